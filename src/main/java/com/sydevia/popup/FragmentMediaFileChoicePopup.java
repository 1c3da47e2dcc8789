/*
 * Builds a bottom popup of four full-width buttons in code and passes all their clicks to one
 * listener. The buttons carry the resource ids popup_album, popup_cloud, popup_record and
 * popup_cancel, so the listener can tell them apart by view id. Their labels come from FunSDK.TS
 * keys. Clicks do not close the window, so the listener has to call onDissmiss.
 */
package com.sydevia.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lib.FunSDK;
import com.xm.csee.R;

/**
 * Bottom popup of the live view to open the device's media: phone album, cloud videos, device
 * records, cancel (view ids popup_album, popup_cloud, popup_record, popup_cancel).
 */
public class FragmentMediaFileChoicePopup {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private Button mBtnAlbum;
    private Button mBtnCloud;
    private Button mBtnRecord;
    private Button mBtnCancel;

    public FragmentMediaFileChoicePopup(Activity activity) {
        mActivity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        mBtnAlbum = addButton(layout, R.id.popup_album, FunSDK.TS("Album"));
        mBtnCloud = addButton(layout, R.id.popup_cloud, FunSDK.TS("Cloud_Video"));
        mBtnRecord = addButton(layout, R.id.popup_record, FunSDK.TS("Record_Playback"));
        mBtnCancel = addButton(layout, R.id.popup_cancel, FunSDK.TS("Cancel"));
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable together with outside touch lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    private Button addButton(LinearLayout layout, int id, String text) {
        Button button = new Button(mActivity);
        // The shared click listener switches on this id.
        button.setId(id);
        button.setText(text);
        // The label keeps the case it was given, instead of the button default of all caps.
        button.setAllCaps(false);
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // One listener serves all four buttons, and calling this again replaces it on each of
        // them.
        mBtnAlbum.setOnClickListener(listener);
        mBtnCloud.setOnClickListener(listener);
        mBtnRecord.setOnClickListener(listener);
        mBtnCancel.setOnClickListener(listener);
    }

    public void setPopupCloudVisiable(boolean visible) {
        // GONE is used rather than INVISIBLE, so the cloud row takes no space when hidden.
        mBtnCloud.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onShowPopup() {
        // Nothing is shown for a finishing activity or while the popup is already showing.
        if (!mActivity.isFinishing() && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void onDissmiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
