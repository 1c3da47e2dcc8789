package com.lib.sdk.bean;

public class Dev4GInfoBean {
}
