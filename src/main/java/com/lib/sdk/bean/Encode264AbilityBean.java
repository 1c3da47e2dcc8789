package com.lib.sdk.bean;

public class Encode264AbilityBean {
}
