/*
 * Each public field maps to a JSON key of the same name, whether a section or a flag.
 */
package com.lib.sdk.bean;

// "SystemFunction": what the device supports, section by section; an absent section reads all false.
public class SystemFunctionBean {

    /**
     * Created here so that a reply without "AlarmFunction" still reads every alarm flag as false
     * instead of meeting null.
     */
    public AlarmFunction AlarmFunction = new AlarmFunction();

    public NetServerFunction NetServerFunction = new NetServerFunction();

    public OtherFunction OtherFunction = new OtherFunction();

    /**
     * Only these named flags are kept; other keys inside the section are ignored when it is
     * parsed.
     */
    public static class AlarmFunction {
        public boolean ConsumerRemote;
        public boolean IntellAlertAlarm;
        public boolean ManuIntellAlertAlarm;
        public boolean PEAInHumanPed;
        public boolean SensorAlarmCenter;
    }

    /**
     * Also created up front by its field, so Net4GSignalLevel reads false when the section is
     * absent.
     */
    public static class NetServerFunction {
        public boolean Net4GSignalLevel;
    }

    /**
     * Every flag is a primitive boolean, so a key the device leaves out reads false, the same as
     * an explicit false.
     */
    public static class OtherFunction {
        public boolean LP4GSupportDoubleLightSwitch;
        public boolean MultiLensThreeSensor;
        public boolean MultiLensTwoSensor;
        public boolean SupportAPPCtrlWifiNVRPairIPC;
        public boolean SupportAPPDeleteDigitalChannel;
        public boolean SupportAppBindFlag;
        public boolean SupportBallTelescopic;
        public boolean SupportCapturePriority;
        public boolean SupportChargeNoShutdown;
        public boolean SupportConsSensorAlarmLink;
        public boolean SupportCorridorMode;
        public boolean SupportDNChangeByImage;
        public boolean SupportDetectTrack;
        public boolean SupportDevRingControl;
        public boolean SupportDoorLock;
        public boolean SupportForceDismantleSwitch;
        public boolean SupportForceShutDownControl;
        public boolean SupportGetMcuVersion;
        public boolean SupportIntervalWakeUp;
        public boolean SupportKeySwitchManager;
        public boolean SupportLPWorkModeSwitch;
        public boolean SupportLowLuxMode;
        public boolean SupportNoDisturbing;
        public boolean SupportNotifyLight;
        public boolean SupportOneKeyMaskVideo;
        public boolean SupportPIRMicrowaveAlarm;
        public boolean SupportPirAlarm;
        public boolean SupportPirTimeSection;
        public boolean SupportPushLowBatteryMsg;
        public boolean SupportQuickReply;
        public boolean SupportReserveWakeUp;
        public boolean SupportScaleThreeLens;
        public boolean SupportScaleTwoLens;
        public boolean SupportSetSnapFormat;
        public boolean SupportSetVolume;
        public boolean SupportStatusLed;
        public boolean SupportTimingSleep;
        public boolean SupportWifiHotSpot;
        public boolean SupportWifiSmartWakeup;
        /**
         * Matched to the JSON key exactly as it is spelled here.
         */
        public boolean SupprotBaseStationModeChange;
    }
}
