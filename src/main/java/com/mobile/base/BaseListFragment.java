/*
 * List fragment base that takes its view from the subclass's MyOnCreate, styles the status bar and
 * applies language processing to the root layout. The status bar gets light icons and transparency
 * on Android 6.0 and later and a black colour below that, with exceptions only printed. The root
 * used for language processing is the layoutRoot view if present, otherwise the topmost ViewGroup
 * above the activity's focused view.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.ListFragment;

import com.xm.csee.R;
import com.sydevia.utils.StatusBarUtils;

public abstract class BaseListFragment extends ListFragment{
	
	protected View mLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ListFragment's own view is created and then replaced by the subclass view, so the
		// returned layout is always the one from MyOnCreate.
		mLayout = super.onCreateView(inflater, container, savedInstanceState);
		mLayout = MyOnCreate(inflater, container, savedInstanceState);
		initStatusBar();
		BaseActivity.initItemLaguage(GetRootLayout(mLayout));
		return mLayout;
	}
	
	
	public abstract View MyOnCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
	
	/**
     * <p>
     * 返回根布局
     */
    protected ViewGroup GetRootLayout(View v)
    {
        // layoutRoot inside v takes precedence over walking up from the focused view.
        ViewGroup vgRoot = (ViewGroup) v.findViewById(R.id.layoutRoot);
        if (vgRoot == null)
        {
        	
            // Requires an attached activity, since getActivity is called without a null check.
            View currFocusView = this.getActivity().getCurrentFocus();
            if (currFocusView != null)
            {
                ViewParent parent = currFocusView.getParent();
                if (parent == null)
                {
                    // A focused view without a parent becomes the root itself and is cast to
                    // ViewGroup.
                    vgRoot = (ViewGroup) currFocusView;
                }
                else
                {
                    vgRoot = (ViewGroup) parent;
                    // Stops at the first parent that is not a ViewGroup, leaving the topmost
                    // ViewGroup ancestor.
                    do
                    {
                        parent = vgRoot.getParent();
                        if (parent instanceof ViewGroup)
                        {
                            vgRoot = (ViewGroup) parent;
                        }
                        else
                        {
                            break;
                        }
                    }
                    while (true);
                }
            }
        }
        return vgRoot;
    }
    
    /* ============================统一状态栏设置============================ */
    //初始化状态栏
 	private void initStatusBar() {
 		// Unlike BaseFragment there is no flag here, so styling always runs, and errors are caught
 		// so view creation continues.
 		try {
             // 6.0以上版本
             if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                 StatusBarUtils.setLightStatusBar(getActivity(), true);
                 StatusBarUtils.transparentStatusBar(getActivity());
             }else{
                 StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
             }
             StatusBarUtils.setRootView((ViewGroup) mLayout);
         } catch (Exception e) {
             e.printStackTrace();
         }
 	}
 	/* ============================统一状态栏设置============================ */
}
