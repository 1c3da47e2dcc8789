package com.sydevia.config;

public class Config {
    /** Prefix of a file name while it is still being downloaded */
    public static final String TEMP_PREFIX = "temp_";
}
