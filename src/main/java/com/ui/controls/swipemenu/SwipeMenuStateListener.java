package com.ui.controls.swipemenu;

/**
 * 侧滑菜单的状态
 */
public interface SwipeMenuStateListener {

    /**
     * 菜单打开或关闭
     */
    void menuIsOpen(boolean isOpen);

    /**
     * 现在是否允许侧滑
     */
    boolean isEnableSwipe();
}
