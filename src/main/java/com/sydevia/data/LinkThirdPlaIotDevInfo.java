package com.sydevia.data;

/**
 * A device as handed to a third-party IoT platform page (JSON by field name).
 */
public class LinkThirdPlaIotDevInfo {
    public String devId;
    public String devName;
    /** device user name and password */
    public String u;
    public String p;
}
