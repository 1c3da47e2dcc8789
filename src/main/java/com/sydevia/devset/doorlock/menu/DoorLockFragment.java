/*
 * Builds two buttons in code for the lock shown in preview. Remote unlock opens a
 * DoorlockUnlockDialog, and lock messages opens DoorLockMsgActivity with the notify type. Both
 * buttons use the serial number, lock id and type last passed to update, which are null and 0
 * until update is called. Subclasses override isVertical to switch from a side-by-side row to a
 * full-width column.
 */
package com.sydevia.devset.doorlock.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;

/**
 * 预览界面底部的门锁操作：远程开锁、门锁消息
 */
public class DoorLockFragment extends Fragment {
    private static final String ARG_IS_DOOR_LOCK_DEV = "is_door_lock_dev";

    private String mSn;
    private String mDoorLockId;
    private int mType;
    private DoorlockUnlockDialog mUnlockDialog;

    /**
     * @param isDoorLockDev true：门锁门铃预览界面，false：摄像机上连接的门锁
     */
    public static DoorLockFragment newInstance(boolean isDoorLockDev) {
        DoorLockFragment fragment = new DoorLockFragment();
        fragment.setArguments(createArgs(isDoorLockDev));
        return fragment;
    }

    /**
     * Shared with subclass factories so that every variant gets the same arguments.
     */
    protected static Bundle createArgs(boolean isDoorLockDev) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DOOR_LOCK_DEV, isDoorLockDev);
        return args;
    }

    /**
     * 当前显示的设备和门锁
     *
     * @param type 设备类型
     */
    public void update(String sn, String doorLockId, int type) {
        // Only stores the values and changes nothing on screen; they are read when a button is
        // tapped.
        mSn = sn;
        mDoorLockId = doorLockId;
        mType = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        Button btnUnlock = new Button(inflater.getContext());
        btnUnlock.setText(FunSDK.TS("Remote_Unlock"));
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One dialog is kept and reused; update runs on each tap, so the dialog always
                // gets the current ids.
                if (mUnlockDialog == null) {
                    mUnlockDialog = new DoorlockUnlockDialog();
                }
                mUnlockDialog.update(mSn, mDoorLockId);
                mUnlockDialog.show(getChildFragmentManager(), DoorlockUnlockDialog.class.getName());
            }
        });
        Button btnMsg = new Button(inflater.getContext());
        btnMsg.setText(FunSDK.TS("Door_Lock_Message"));
        btnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always opens the notify message list; the exception list is reached only through
                // DoorLockMsgPreActivity.
                DoorLockMsgActivity.actionStart(getContext(), mSn, mDoorLockId, mType, false, DoorLockMsgActivity.TYPE_NOTIFY);
            }
        });
        // In a horizontal row, zero width with weight 1 gives each button half of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (isVertical()) {
            // In a vertical column, each button spans the full width at its natural height.
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layout.addView(btnUnlock, lp);
        layout.addView(btnMsg, lp);
        return layout;
    }

    /** 竖屏界面中按钮竖排 */
    protected boolean isVertical() {
        return false;
    }
}
