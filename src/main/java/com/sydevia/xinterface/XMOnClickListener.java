/*
 * Two click callbacks: one by position and event code, one by view and position.
 */
package com.sydevia.xinterface;

import android.view.View;

public interface XMOnClickListener {
    void onClick(int position, int event);

    void onClick(View v, int position);
}
