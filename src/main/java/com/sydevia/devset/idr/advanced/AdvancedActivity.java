/*
 * Doorbell advanced settings page on the MVP base. initActivity builds the form with a Save button
 * and two info texts. After the base wake step, createWeakResult asks the presenter for config,
 * and the presenter fills the page through the onUpdate callbacks. Each callback creates its row
 * the first time and only updates it after that. Save gathers the current choices into a SaveBean
 * and passes it to presenter.saveConfig on channel 0. onSaveSuccess shows a toast and closes the
 * page.
 */
package com.sydevia.devset.idr.advanced;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.sydevia.devset.FormViews;
import com.sydevia.devset.idr.MVPBaseActivity;

/**
 * 门铃高级设置：录像/抓图画质与存储、PIR录像时长、推送间隔、WiFi唤醒、低电量推送等
 */
public class AdvancedActivity extends MVPBaseActivity<AdvancedContract.Presenter> implements AdvancedContract.View {
    /**
     * A spinner position is sent back as the quality value, so index 0 is Worst and 5 is Best. The
     * array order must match the quality numbers the presenter passes in.
     */
    private static final String[] QUALITY_KEYS = {"Worst", "Bad", "General", "Good", "Better", "Best"};
    /**
     * Default choices in seconds. A device value not listed here is added in front by ValueChoice.
     */
    private static final int[] PIR_RECORD_LENGTHS = {5, 10, 15, 20, 30};
    private static final int[] PUSH_INTERVALS = {30, 60, 120, 180, 300, 600};

    private LinearLayout mForm;
    private TextView mTvStorage;
    private TextView mTvRecordType;
    private Spinner mSpRecordQuality;
    private Spinner mSpCaptureQuality;
    private ValueChoice mPirRecordLength;
    private ValueChoice mPushInterval;
    private Spinner mSpCapturePriority;
    private Spinner mSpWifiWake;
    private Spinner mSpShutDownMode;
    private Switch mSwRecordLocalSave;
    private Switch mSwCaptureLocalSave;
    private Switch mSwBatteryPush;
    private Switch mSwNotifyLight;
    private Switch mSwChargeNoShutDown;

    /** 可选的数值，设备当前值不在其中时加在最前 */
    private class ValueChoice {
        private int[] values;
        private Spinner spinner;
        private final String title;
        private final String unit;

        ValueChoice(String title, int[] values, String unit) {
            this.title = title;
            this.values = values;
            this.unit = unit;
        }

        void setValue(int value) {
            int pos = -1;
            // With no duplicates, at most one index matches. With duplicates, the last match wins.
            for (int i = 0; i < values.length; i++) {
                if (values[i] == value) {
                    pos = i;
                }
            }
            // Example: with values {5,10,15,20,30} and a device value of 25, values becomes
            // {25,5,10,15,20,30} and 25 is selected. A new array is made, so the static defaults
            // are left unchanged.
            if (pos < 0) {
                int[] newValues = new int[values.length + 1];
                newValues[0] = value;
                System.arraycopy(values, 0, newValues, 1, values.length);
                values = newValues;
                pos = 0;
            }
            String[] items = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = values[i] + unit;
            }
            // The old spinner is removed and a new one is added, so after each update this row
            // moves to the end of the form.
            if (spinner != null) {
                mForm.removeView(spinner);
            }
            spinner = FormViews.addChoice(mForm, title, items, pos);
        }

        int getValue(int def) {
            // Returns def until the first setValue has created the spinner.
            return spinner == null ? def : values[spinner.getSelectedItemPosition()];
        }
    }

    @Override
    protected void initActivity() {
        super.initActivity();
        mForm = FormViews.setUp(this, FunSDK.TS("Advanced_Setting"));
        // The Save button is added first, so it stays above every row the presenter creates later.
        FormViews.addButton(mForm, FunSDK.TS("Save"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveConfig(GetCurDevId(), 0, getSaveBean());
            }
        });
        // Empty placeholders keep storage and record type near the top, before the rows added by
        // the presenter callbacks.
        mTvStorage = FormViews.addText(mForm, "");
        mTvRecordType = FormViews.addText(mForm, "");
        mPirRecordLength = new ValueChoice(FunSDK.TS("PIR_Record_Length"), PIR_RECORD_LENGTHS, FunSDK.TS("s"));
        mPushInterval = new ValueChoice(FunSDK.TS("Push_Interval"), PUSH_INTERVALS, FunSDK.TS("s"));
    }

    /** 重新读取配置时只更新已有的选项 */
    private Spinner choice(Spinner spinner, String title, String[] items, int selected) {
        if (spinner == null) {
            return FormViews.addChoice(mForm, title, items, selected);
        }
        if (selected >= 0 && selected < items.length) {
            spinner.setSelection(selected);
        }
        return spinner;
    }

    /**
     * Like choice: the first call adds the switch, and later calls only set its state.
     */
    private Switch switchRow(Switch sw, String title, boolean checked) {
        if (sw == null) {
            return FormViews.addSwitch(mForm, title, checked);
        }
        sw.setChecked(checked);
        return sw;
    }

    private String[] qualityItems() {
        String[] items = new String[QUALITY_KEYS.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = FunSDK.TS(QUALITY_KEYS[i]);
        }
        return items;
    }

    /**
     * Rows never created contribute 0 or false. Spinner positions are stored as values: capture
     * priority 0 is video and 1 is picture, WiFi wake 0 is closed and 1 is open, and shut-down
     * mode is the index of its option.
     */
    private SaveBean getSaveBean() {
        SaveBean bean = new SaveBean();
        bean.record.quality = mSpRecordQuality == null ? 0 : mSpRecordQuality.getSelectedItemPosition();
        bean.record.PIRRecordLength = mPirRecordLength.getValue(0);
        bean.record.recordLocalSave = mSwRecordLocalSave != null && mSwRecordLocalSave.isChecked();
        bean.capture.quality = mSpCaptureQuality == null ? 0 : mSpCaptureQuality.getSelectedItemPosition();
        bean.capture.priority = mSpCapturePriority == null ? 0 : mSpCapturePriority.getSelectedItemPosition();
        bean.capture.captureLoaclSave = mSwCaptureLocalSave != null && mSwCaptureLocalSave.isChecked();
        bean.other.pushIntervals = mPushInterval.getValue(0);
        bean.other.wifiWake = mSpWifiWake == null ? 0 : mSpWifiWake.getSelectedItemPosition();
        bean.other.enableLowBatteryPush = mSwBatteryPush != null && mSwBatteryPush.isChecked();
        bean.other.shutDownMode = mSpShutDownMode == null ? 0 : mSpShutDownMode.getSelectedItemPosition();
        bean.other.enableNotifyLight = mSwNotifyLight != null && mSwNotifyLight.isChecked();
        bean.other.enableChargeNoShutDown = mSwChargeNoShutDown != null && mSwChargeNoShutDown.isChecked();
        return bean;
    }

    @Override
    protected void createWeakResult(boolean success) {
        // Config is reloaded whatever the success flag is.
        presenter.getConfig(GetCurDevId(), 0);
    }

    @Override
    public AdvancedContract.Presenter createPresenter() {
        return new AdvancedPresenter(this, this);
    }

    @Override
    public void onUpdateRecordQuality(int quality) {
        mSpRecordQuality = choice(mSpRecordQuality, FunSDK.TS("Record_Quality"), qualityItems(), quality);
    }

    @Override
    public void onUpdateCaptureQuality(int quality) {
        mSpCaptureQuality = choice(mSpCaptureQuality, FunSDK.TS("Capture_Quality"), qualityItems(), quality);
    }

    @Override
    public void onUpdateStorage(int totalSpace) {
        // Example: a totalSpace of 512 shows "Total_Capacity: 512M". Zero or a negative value
        // shows No_SDcard.
        mTvStorage.setText(totalSpace > 0 ? FunSDK.TS("Total_Capacity") + ": " + totalSpace + "M" : FunSDK.TS("No_SDcard"));
    }

    @Override
    public void onUpdateRecordType(int type) {
        // Only 0 means Always_Record. Any other value shows Alarm_Record.
        mTvRecordType.setText(FunSDK.TS(type == 0 ? "Always_Record" : "Alarm_Record"));
    }

    @Override
    public void onUpdatePushIntervals(int seconds) {
        // This goes through ValueChoice, so an unlisted interval is added in front and selected.
        mPushInterval.setValue(seconds);
    }

    @Override
    public void onUpdateCapturePriority(int priority) {
        mSpCapturePriority = choice(mSpCapturePriority, FunSDK.TS("Capture_Priority"),
                new String[]{FunSDK.TS("Video_Priority"), FunSDK.TS("Picture_Priority")}, priority);
    }

    @Override
    public void onUpdateWifiWake(int type) {
        // Index 0 is closed and 1 is open, matching the value getSaveBean sends back.
        mSpWifiWake = choice(mSpWifiWake, FunSDK.TS("WiFi_Wake_Up"),
                new String[]{FunSDK.TS("close"), FunSDK.TS("TR_Open")}, type);
    }

    @Override
    public void onUpdateBatteryPush(boolean enable) {
        mSwBatteryPush = switchRow(mSwBatteryPush, FunSDK.TS("Low_Battery_Push"), enable);
    }

    @Override
    public void onUpdateShutDownMode(int mode) {
        mSpShutDownMode = choice(mSpShutDownMode, FunSDK.TS("Shut_Down_Mode"),
                new String[]{FunSDK.TS("Shut_Down_Mode_0"), FunSDK.TS("Shut_Down_Mode_1")}, mode);
    }

    @Override
    public void onUpdateNotifyLight(boolean enable) {
        mSwNotifyLight = switchRow(mSwNotifyLight, FunSDK.TS("Notify_Light"), enable);
    }

    @Override
    public void onUpdatePIRRecordLength(int seconds) {
        mPirRecordLength.setValue(seconds);
    }

    @Override
    public void onUpdateRecordLocalSave(boolean enable) {
        mSwRecordLocalSave = switchRow(mSwRecordLocalSave, FunSDK.TS("Record_Local_Save"), enable);
    }

    @Override
    public void onUpdateCaptureLocalSave(boolean enable) {
        mSwCaptureLocalSave = switchRow(mSwCaptureLocalSave, FunSDK.TS("Capture_Local_Save"), enable);
    }

    @Override
    public void onUpdateChargeNoShutDown(boolean enable) {
        mSwChargeNoShutDown = switchRow(mSwChargeNoShutDown, FunSDK.TS("Charge_No_Shut_Down"), enable);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        // The page closes after a successful save.
        finish();
    }
}
