package com.sydevia.devset.preset.listener;

/**
 * 云台预置点
 */
public interface PresetContract {

    interface IPresetPresenter {
        /** 读取设备已有的预置点 */
        void initPreset();

        /** 把当前位置保存为预置点 */
        void addPreset(int preset);

        /** 转到预置点 */
        void turnPreset(int preset);

        /** 不再接收 SDK 回调：预置点界面被替换或销毁时调用 */
        void release();
    }
}
