package com.lib.sdk.bean.preset;

public class PresetBean {
}
