/*
 * Holds a single preset id in a field named as its JSON key.
 */
package com.lib.sdk.bean.tour;

// One point of a PTZ tour: the preset id.
public class TourBean {

    public int Id;
}
