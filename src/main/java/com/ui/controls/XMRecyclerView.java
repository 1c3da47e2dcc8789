/*
 * A RecyclerView subclass that adds no behaviour; both constructors pass straight to RecyclerView.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 项目里用的RecyclerView
 */
public class XMRecyclerView extends RecyclerView {

    public XMRecyclerView(Context context) {
        this(context, null);
    }

    public XMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
