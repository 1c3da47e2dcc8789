/*
 * Stacks a full-size ListView and a centred info icon in one FrameLayout. The icon starts hidden,
 * and callers use the two getters to fill the list and to show or hide the icon themselves.
 */
package com.sydevia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;


/**
 * One page of the file manager: the file list, and an image shown when there is nothing to list.
 */
public class FileManagerListLayout extends FrameLayout {
    private final ListView mListView;
    private final ImageView mImageView;

    public FileManagerListLayout(Context context) {
        super(context);
        mListView = new ListView(context);
        // Added first, so it fills the page and is drawn below the icon.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView = new ImageView(context);
        mImageView.setImageResource(android.R.drawable.ic_menu_info_details);
        // Starts hidden and nothing here shows it, so a caller must make it visible through
        // getImageView when there is nothing to list.
        mImageView.setVisibility(View.GONE);
        // Added after the list so it is drawn above it, centred by the gravity in its
        // LayoutParams.
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ListView getListView() {
        return mListView;
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
