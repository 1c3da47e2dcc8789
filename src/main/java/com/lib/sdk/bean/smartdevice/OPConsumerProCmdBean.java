package com.lib.sdk.bean.smartdevice;

public class OPConsumerProCmdBean {
}
