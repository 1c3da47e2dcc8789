/*
 * Shows one of two share lists in the shared container fl_share_manager_dev_list and switches
 * between them when one of the two tab labels is clicked. Both fragments are tagged with their
 * class name, so an instance already held by the FragmentManager (for example after the activity
 * is recreated) is reused rather than added a second time. The show and hide helpers take the same
 * steps: resolve the fragment, then add it or change its visibility, then toggle the matching tab.
 * The tab whose list is showing is disabled, and the "my share" list is refreshed when the
 * activity restarts.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * 分享管理
 */
public class ShareManagerActivity extends BaseActivity {

    private XTitleBar mTitleBar;
    /**
     * Tab labels; each one is disabled while its own list is showing.
     */
    private TextView mTvMyShare;
    private TextView mTvOtherShare;

    /**
     * Cached fragment references, filled lazily by the helpers below, first from the
     * FragmentManager by tag and then by creating a new instance.
     */
    private MyShareDevListFragment mMyShareDevListFragment;
    private OtherShareDevListFragment mOtherShareDevListFragment;

    @Override
    public void MyOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_share_mananger);
        // initView must run before initListener because the listeners are attached to the views it
        // looks up.
        initView();
        initListener();
    }

    private void initView(){
        mTitleBar = findViewById(R.id.xb_share_manager);
        mTvMyShare = findViewById(R.id.tv_share_manager_my_share);
        mTvOtherShare = findViewById(R.id.tv_share_manager_other_share);
        // The "my share" list is the first list shown when the page opens.
        showMyShareDevList();
    }

    private void initListener(){
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        // These two view ids are the ones handled in OnClicked.
        mTvMyShare.setOnClickListener(this);
        mTvOtherShare.setOnClickListener(this);
    }

    private void showMyShareDevList(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The custom animations apply to the add, show or hide that this transaction carries.
        transaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in,com.ui.libs.R.anim.quick_left_out);
        // Looking the fragment up by tag picks up an instance the FragmentManager restored, so the
        // field and the attached fragment stay the same object.
        if(mMyShareDevListFragment == null){
            mMyShareDevListFragment = (MyShareDevListFragment) fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName());
        }
        if(mMyShareDevListFragment == null){
            mMyShareDevListFragment = new MyShareDevListFragment();
        }
        // If nothing with this tag is attached, the fragment is added. If it is attached, it is
        // shown only when hidden. When it is already visible nothing is committed and the
        // transaction is simply dropped.
        if(fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName()) == null){
            transaction.add(R.id.fl_share_manager_dev_list, mMyShareDevListFragment, MyShareDevListFragment.class.getName()).commit();
        }else if(mMyShareDevListFragment.isHidden()){
            transaction.show(mMyShareDevListFragment).commit();
        }
        // Disabling the label marks the current list and makes repeated clicks on it have no
        // visible effect.
        mTvMyShare.setEnabled(false);
    }

    private void hideMyShareDevList(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in,com.ui.libs.R.anim.quick_left_out);
        if(mMyShareDevListFragment == null){
            mMyShareDevListFragment = (MyShareDevListFragment) fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName());
        }
        if(mMyShareDevListFragment == null){
            mMyShareDevListFragment = new MyShareDevListFragment();
        }
        if(fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName()) == null){
            transaction.add(R.id.fl_share_manager_dev_list, mMyShareDevListFragment, MyShareDevListFragment.class.getName()).commit();
        }else if(!mMyShareDevListFragment.isHidden()){
            transaction.hide(mMyShareDevListFragment).commit();
        }
        // Re-enabling the label lets the user switch back to this list.
        mTvMyShare.setEnabled(true);
    }

    private void showOtherShareDevList(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in,com.ui.libs.R.anim.quick_left_out);
        if(mOtherShareDevListFragment == null){
            mOtherShareDevListFragment = (OtherShareDevListFragment) fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName());
        }
        if(mOtherShareDevListFragment == null){
            mOtherShareDevListFragment = new OtherShareDevListFragment();
        }
        if(fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null){
            transaction.add(R.id.fl_share_manager_dev_list, mOtherShareDevListFragment, OtherShareDevListFragment.class.getName()).commit();
        }else if(mOtherShareDevListFragment.isHidden()){
            transaction.show(mOtherShareDevListFragment).commit();
        }
        mTvOtherShare.setEnabled(false);
    }

    private void hideOtherShareDevList(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in,com.ui.libs.R.anim.quick_left_out);
        if(mOtherShareDevListFragment == null){
            mOtherShareDevListFragment = (OtherShareDevListFragment) fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName());
        }
        if(mOtherShareDevListFragment == null){
            mOtherShareDevListFragment = new OtherShareDevListFragment();
        }
        if(fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null){
            transaction.add(R.id.fl_share_manager_dev_list, mOtherShareDevListFragment, OtherShareDevListFragment.class.getName()).commit();
        }else if(!mOtherShareDevListFragment.isHidden()){
            transaction.hide(mOtherShareDevListFragment).commit();
        }
        mTvOtherShare.setEnabled(true);
    }

    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.tv_share_manager_my_share:
                showMyShareDevList();
                // The selected list is shown first and the other one hidden next. Each runs as its
                // own transaction on the same container.
                hideOtherShareDevList();
                break;
            case R.id.tv_share_manager_other_share:
                showOtherShareDevList();
                hideMyShareDevList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // initView always sets this fragment through showMyShareDevList, so the reference is
        // non-null when the user returns to the page.
        mMyShareDevListFragment.updateData();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK messages are handled here.
        return 0;
    }
}
