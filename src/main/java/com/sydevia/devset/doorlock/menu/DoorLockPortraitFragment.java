package com.sydevia.devset.doorlock.menu;

/**
 * 竖屏门锁预览界面的门锁操作
 */
public class DoorLockPortraitFragment extends DoorLockFragment {

    public static DoorLockPortraitFragment newInstance(boolean isDoorLockDev) {
        DoorLockPortraitFragment fragment = new DoorLockPortraitFragment();
        fragment.setArguments(createArgs(isDoorLockDev));
        return fragment;
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
