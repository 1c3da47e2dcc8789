/*
 * Tour starts as an empty list, so adding points needs no null check.
 */
package com.lib.sdk.bean.tour;

import java.util.ArrayList;
import java.util.List;

// A PTZ tour: its id and the preset points it visits, sorted by preset id.
public class PTZTourBean {

    public int Id;
    public List<TourBean> Tour = new ArrayList<>();
}
