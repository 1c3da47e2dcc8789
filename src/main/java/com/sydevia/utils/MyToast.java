/*
 * Shows a long toast, optionally centred on the screen.
 */
package com.sydevia.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {
    /** A long toast, in the middle of the screen if isCenter */
    public static void makeTextLong(Context context, String text, boolean isCenter) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        if (isCenter) {
            // Centre gravity with zero offsets replaces the system's default bottom position.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
