package com.lib.sdk.bean.ad;

public class XMAdvertInfo {
}
