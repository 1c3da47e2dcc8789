package com.lib.sdk.bean.doorlock;

public class OPDoorLockProCmd {
}
