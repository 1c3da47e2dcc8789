/*
 * Adapter-style factory that builds the view for a given position.
 */
package com.sydevia.xinterface;

import android.view.View;

public interface ViewFactory {
    View makeView(int position);
}
