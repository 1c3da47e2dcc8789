/*
 * Asks a view to show a direction arrow, given as an int or as an ArrowView.Direction.
 */
package com.sydevia.xinterface;

import com.sydevia.widget.ArrowView;

public interface PtzControlListener {
    void showDirectionArrow(int direction);

    void showDirectionArrow(ArrowView.Direction direction);
}
