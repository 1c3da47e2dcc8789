package com.sydevia.media.monitor;
public class MonitorPlayer {
}
