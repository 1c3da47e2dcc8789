/*
 * A horizontally scrollable row of radio buttons, one per data item and labelled with
 * String.valueOf of that item. All buttons sit in a single RadioGroup, the scroll view's only
 * child. setData rebuilds the buttons. The group's check listener, this view, turns a checked
 * button id into its position and reports both.
 */
package com.ui.controls.rollerradiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的单选组：每个数据一个选项，选中时回调OnRollerListener
 */
public class RollerRadioGroup extends HorizontalScrollView implements RadioGroup.OnCheckedChangeListener {

    private final RadioGroup mRadioGroup;
    private List<Object> mData = new ArrayList<>();
    private OnRollerListener mListener;

    public RollerRadioGroup(Context context) {
        this(context, null);
    }

    public RollerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRadioGroup = new RadioGroup(context);
        mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
        mRadioGroup.setOnCheckedChangeListener(this);
        addView(mRadioGroup);
    }

    public void setData(List<?> data) {
        // The list is copied, so later changes to the caller's list do not reach the buttons; data
        // must not be null.
        mData = new ArrayList<>(data);
        // Clearing the check fires onCheckedChanged with -1, which the guard below ignores, so no
        // selection is reported while the buttons are rebuilt.
        mRadioGroup.clearCheck();
        mRadioGroup.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            RadioButton rb = new RadioButton(getContext());
            // RadioGroup uses -1 for no selection, so ids start at 1: button i gets id i + 1.
            rb.setId(i + 1);
            rb.setText(String.valueOf(mData.get(i)));
            mRadioGroup.addView(rb);
        }
    }

    public List<Object> getData() {
        return mData;
    }

    public void setOnRollerListener(OnRollerListener listener) {
        mListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId <= 0) {
            return;
        }
        // The position is the button's index in the group, e.g. id 3 gives position 2.
        int pos = group.indexOfChild(group.findViewById(checkedId));
        if (mListener != null && pos >= 0) {
            mListener.onItemSelected(this, pos, checkedId);
        }
    }

    public interface OnRollerListener {
        void onItemSelected(RollerRadioGroup rollerRadioGroup, int pos, int id);
    }
}
