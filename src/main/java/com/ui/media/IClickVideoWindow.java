/*
 * Callbacks from the video windows; VideoWndCtrl passes false to OnClickWnd for a click and true
 * for a double tap.
 */
package com.ui.media;

import android.view.View;

/**
 * 播放窗口的点击、显示和滚动回调
 */
public interface IClickVideoWindow {

    void OnClickWnd(Object sender, boolean doubleClick);

    /**
     * 点了窗口上的播放状态按钮
     */
    void onClickPlayBtn(View view, int index);

    void OnVisibility(Object sender, boolean visibility);

    int OnWndRoll(int index, int xoffset, int yoffset);
}
