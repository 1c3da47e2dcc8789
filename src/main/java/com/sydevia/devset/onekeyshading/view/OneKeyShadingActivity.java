/*
 * Screen with a single on/off item for one-key masking and a title bar whose right action saves.
 * The item's right value (1 on, 0 off) is its only state. Tapping flips it locally, the presenter
 * fills it from the device on start, and saving sends whatever it shows.
 */
package com.sydevia.devset.onekeyshading.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.onekeyshading.persenter.OneKeyShadingPersenter;

public class OneKeyShadingActivity extends BaseActivity implements IOneKeyShadingView {
    private OneKeyShadingPersenter mPersenter;
    private ListSelectItem mListOpenShelter;
    private XTitleBar mXTitleBar;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_one_key_shading);
        initView();
        initListener();
        // initData runs after initView, so mListOpenShelter exists before the presenter's reply
        // can reach onUpdateView.
        initData();
    }

    private void initView() {
        mListOpenShelter = (ListSelectItem) findViewById(R.id.open_shelter);
        mXTitleBar = (XTitleBar) findViewById(R.id.one_key_shading_title);

        mXTitleBar.setLeftClick(()->{
            finish();
        });

        mXTitleBar.setRightTvClick(()->{
            // Saves the switch as currently shown, whether that value came from the device or from
            // a local tap.
            mPersenter.saveConfig(mListOpenShelter.getRightValue() == 1);
        });
    }

    private void initListener() {
        mListOpenShelter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the image, and nothing is sent until the title bar's save action.
                mListOpenShelter.setRightImage(mListOpenShelter.getRightValue() == 1 ? 0 : 1);
            }
        });
    }

    private void initData() {
        mPersenter = new OneKeyShadingPersenter(GetCurDevId(), this);
        mPersenter.getConfig();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onUpdateView(boolean isOpen) {
        mListOpenShelter.setRightImage(isOpen ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        // Unregisters the presenter from ConfigManager before the activity is torn down.
        mPersenter.onDestory();
        super.onDestroy();
    }
}
