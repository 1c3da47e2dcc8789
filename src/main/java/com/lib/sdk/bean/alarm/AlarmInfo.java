package com.lib.sdk.bean.alarm;

public class AlarmInfo {
}
