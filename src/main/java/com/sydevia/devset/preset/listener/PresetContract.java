/*
 * Groups the preset presenter's calls: load the list, save the current position, and go to a
 * numbered preset.
 */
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
    }
}
