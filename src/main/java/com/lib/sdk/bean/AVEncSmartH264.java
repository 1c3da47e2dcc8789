package com.lib.sdk.bean;

public class AVEncSmartH264 {
}
