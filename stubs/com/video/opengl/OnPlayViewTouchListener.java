// Stand-in for the video renderer library's OnPlayViewTouchListener (zoom/pan gestures on a play view).
package com.video.opengl;

import android.view.MotionEvent;
import android.view.View;

public interface OnPlayViewTouchListener {
    void onScale(float scale, float diffTime, View v, MotionEvent e);

    void onTrans(float distanceX, float distanceY);

    void onBoundary(boolean ifLeft, boolean ifTop);
}
