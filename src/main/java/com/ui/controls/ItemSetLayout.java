/*
 * Builds a vertical group with an optional title row and an optional content layout inflated from
 * the MainLayout attribute. The title is hidden when empty. The content is inflated with this view
 * as parent, so its layout params apply, and then added after the title, keeping
 * title-then-content order. getMainLayout falls back to the group itself when no layout id was
 * given, so callers always get a non-null view.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 带标题的设置分组：上面一行标题，下面是MainLayout属性指定的布局
 */
public class ItemSetLayout extends LinearLayout {

    private TextView mTvTitle;
    private View mMainLayout;

    public ItemSetLayout(Context context) {
        this(context, null);
    }

    public ItemSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemSetLayout);
        String title = ta.getString(R.styleable.ItemSetLayout_ItemSetTitle);
        int mainLayoutId = ta.getResourceId(R.styleable.ItemSetLayout_MainLayout, 0);
        ta.recycle();

        // 15dp, halved vertically: at density 2 that gives 30px on the sides and 15px above and
        // below.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvTitle.setTextColor(0xFF888888);
        mTvTitle.setPadding(pad, pad / 2, pad, pad / 2);
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        addView(mTvTitle);

        if (mainLayoutId != 0) {
            // attachToRoot is false so the following addView is the only attach.
            mMainLayout = LayoutInflater.from(context).inflate(mainLayoutId, this, false);
            addView(mMainLayout);
        }
    }

    /**
     * 分组内容布局
     */
    public View getMainLayout() {
        return mMainLayout != null ? mMainLayout : this;
    }
}
