package com.lib.sdk.bean.cloudmedia;

public class CloudMediaFilesBean {
}
