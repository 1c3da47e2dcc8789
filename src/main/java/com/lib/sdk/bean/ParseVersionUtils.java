package com.lib.sdk.bean;

public class ParseVersionUtils {
}
