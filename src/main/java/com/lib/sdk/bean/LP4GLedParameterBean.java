package com.lib.sdk.bean;

public class LP4GLedParameterBean {
}
