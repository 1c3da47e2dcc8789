package com.sydevia.data;

import java.util.List;

/**
 * The device list given to a web page (JSON by field name).
 */
public class H5getDevListWrapper {
    public List<LinkThirdPlaIotDevInfo> devInfo;
    public String encryptType;
}
