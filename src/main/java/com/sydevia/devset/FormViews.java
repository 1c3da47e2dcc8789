package com.sydevia.devset;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * 简单设置界面：标题栏（返回）加一列设置项
 */
public class FormViews {

    /**
     * 设置界面布局和标题
     *
     * @return 放设置项的容器
     */
    public static LinearLayout setUp(final Activity activity, String title) {
        activity.setContentView(R.layout.screensb_form);
        XTitleBar titleBar = activity.findViewById(R.id.screensb_title);
        titleBar.setTitleText(title);
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(activity::onBackPressed);
        return activity.findViewById(R.id.screensb_form);
    }

    public static TextView addText(LinearLayout form, String text) {
        TextView tv = new TextView(form.getContext());
        tv.setText(text);
        tv.setTextColor(0xFF333333);
        tv.setPadding(0, 12, 0, 12);
        form.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public static Switch addSwitch(LinearLayout form, String title, boolean checked) {
        Switch sw = new Switch(form.getContext());
        sw.setText(title);
        sw.setChecked(checked);
        sw.setPadding(0, 12, 0, 12);
        form.addView(sw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return sw;
    }

    public static Spinner addChoice(LinearLayout form, String title, String[] items, int selected) {
        addText(form, title);
        Spinner spinner = new Spinner(form.getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(form.getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (selected >= 0 && selected < items.length) {
            spinner.setSelection(selected);
        }
        form.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return spinner;
    }

    /**
     * 一行可点击的设置项：标题和当前值
     */
    public static TextView addRow(LinearLayout form, String title, String value, View.OnClickListener listener) {
        TextView tv = addText(form, value == null ? title : title + "    " + value);
        tv.setOnClickListener(listener);
        return tv;
    }

    public static Button addButton(LinearLayout form, String text, View.OnClickListener listener) {
        Button button = new Button(form.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        form.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
