/*
 * The plan is kept as the device's string; no set of allowed values is enforced.
 */
package com.lib.sdk.bean;

// "NetWork.NetCommon": the device's stream transfer plan.
public class NetCommon {

    public String TransferPlan;
}
