package com.lib.sdk.bean.share;

public class DevShareQrCodeInfo {
}
