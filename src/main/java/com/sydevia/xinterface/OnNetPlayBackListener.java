package com.sydevia.xinterface;

public interface OnNetPlayBackListener {
    void onSeekToTime(Class<?> caller, int time);

    void onLive(boolean isLive);

    boolean isSortFileShow();

    boolean isSeekToLastPlay();

    boolean isSeekToFirstPlay();

    boolean isUnNormalPlay();
}
