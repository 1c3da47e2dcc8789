package com.lib.sdk.bean.tour;

public class PTZTourBean {
}
