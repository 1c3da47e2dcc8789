/*
 * Wraps the list of voice tip entries the device reports, kept under the field name VoiceTip.
 */
package com.lib.sdk.bean;

import java.util.List;

// "Ability.LocalVoiceTipType": the voices stored on the device itself.
public class AbilityLocalVoiceTipType {

    public List<VoiceTipBean> VoiceTip;
}
