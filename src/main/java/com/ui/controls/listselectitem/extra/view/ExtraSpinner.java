/*
 * A RecyclerView showing a vertical list of choices through its own ExtraSpinnerAdapter, which is
 * created with the view and set in the constructor. Every data, selection and listener call is
 * forwarded to that adapter, and the getters read its selected position.
 */
package com.ui.controls.listselectitem.extra.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;

/**
 * 选项列表：initData给出文字和值，setValue按值选中，点击一项回调OnExtraSpinnerItemListener
 */
public class ExtraSpinner<T> extends RecyclerView {

    private final ExtraSpinnerAdapter<T> mAdapter = new ExtraSpinnerAdapter<>();
    private boolean isScrollEnable = true;

    public ExtraSpinner(Context context) {
        this(context, null);
    }

    public ExtraSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical scrolling needs both isScrollEnable and the normal LinearLayoutManager check,
        // so setScrollEnable(false) stops the list without touching the adapter.
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return isScrollEnable && super.canScrollVertically();
            }
        });
        setAdapter(mAdapter);
    }

    public void initData(String[] keys, T[] values) {
        mAdapter.setData(keys, values);
    }

    /**
     * @param itemLayoutId 每项的布局，里面第一个TextView显示文字
     */
    public void initData(String[] keys, T[] values, int itemLayoutId) {
        // The layout id is stored before setData triggers the rebind, so rows created for the new
        // data use it.
        mAdapter.setItemLayoutId(itemLayoutId);
        mAdapter.setData(keys, values);
    }

    public void setOnExtraSpinnerItemListener(ExtraSpinnerAdapter.OnExtraSpinnerItemListener<? super T> listener) {
        mAdapter.setOnExtraSpinnerItemListener(listener);
    }

    /**
     * 按值选中
     */
    public void setValue(Object value) {
        mAdapter.setSelectedValue(value);
    }

    public T getSelectedValue() {
        // With no selection the position is -1, which getValue and getKey turn into null.
        return mAdapter.getValue(mAdapter.getSelectedPos());
    }

    public String getSelectedKey() {
        return mAdapter.getKey(mAdapter.getSelectedPos());
    }

    public String getSelectedName() {
        return getSelectedKey();
    }

    public void setScrollEnable(boolean enable) {
        isScrollEnable = enable;
        // Nested scrolling is switched off along with scrolling, so the list stops passing scroll
        // events on to a scrolling parent.
        setNestedScrollingEnabled(enable);
    }
}
