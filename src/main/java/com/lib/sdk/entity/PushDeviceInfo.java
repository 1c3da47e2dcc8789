package com.lib.sdk.entity;

public class PushDeviceInfo {
}
