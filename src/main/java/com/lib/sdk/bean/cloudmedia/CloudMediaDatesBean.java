package com.lib.sdk.bean.cloudmedia;

public class CloudMediaDatesBean {
}
