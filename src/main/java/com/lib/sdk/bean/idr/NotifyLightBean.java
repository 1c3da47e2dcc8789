package com.lib.sdk.bean.idr;

public class NotifyLightBean {
}
