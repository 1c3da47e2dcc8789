/*
 * Edits one reserved wake-up in a form and saves it by writing the whole list back to the device.
 * The caller hands over the full current list as a JSON extra. The screen copies it, replaces or
 * appends the edited entry, wakes the doorbell, and only after a successful wake-up writes the
 * list through CallRepository. The screen closes only when the write succeeds, so on a failure the
 * user stays on the form with their input.
 */
package com.sydevia.devset.idr.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.sydevia.devset.FormViews;
import com.sydevia.devset.idr.IDRCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 新增（mode 0）或修改（mode 1）一个预约唤醒，保存时写回整个列表
 */
public class CallSetActivity extends BaseActivity {
    /**
     * Shared by parsing and writing: parsing an existing entry expects this pattern, and save
     * produces the same shape with zero-padded fields.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    private String mDevId;
    private int mMode;
    private int mPos;
    /**
     * The list as received from the caller; it is never modified, and save works on a copy, so a
     * failed write leaves it as it came.
     */
    private List<ReserveWakeUp.Parameter> mCalls;
    private CallRepository mRepository;
    private EditText mEtName;
    private DatePicker mDpDate;
    private TimePicker mTpTime;
    private Switch mSwLoop;
    private Switch mSwDoorBell;
    private Switch mSwSnap;
    private Switch mSwRecord;
    private Switch mSwPush;

    /**
     * @param mode 0：新增，1：修改第 pos 项
     */
    public static void actionStart(Activity activity, String devId, int mode, ArrayList<ReserveWakeUp.Parameter> calls, int pos) {
        // The list travels as a JSON string, and MyOnCreate parses it back into Parameter objects.
        Intent intent = new Intent(activity, CallSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("mode", mode);
        intent.putExtra("calls", JSON.toJSONString(calls));
        intent.putExtra("pos", pos);
        activity.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mDevId = intent.getStringExtra("devId");
        mMode = intent.getIntExtra("mode", 0);
        mPos = intent.getIntExtra("pos", -1);
        mCalls = JSON.parseArray(intent.getStringExtra("calls"), ReserveWakeUp.Parameter.class);
        // A missing calls extra gives null here; it is replaced with an empty list so that add
        // mode still works.
        if (mCalls == null) {
            mCalls = new ArrayList<>();
        }
        // Edit mode needs a valid index; mode 1 with pos -1 or past the end gets no entry, shows
        // the add title and later appends, as add mode does.
        ReserveWakeUp.Parameter call = mMode == 1 && mPos >= 0 && mPos < mCalls.size() ? mCalls.get(mPos) : null;

        LinearLayout form = FormViews.setUp(this, FunSDK.TS(call == null ? "Add_Call_Reservation" : "Edit_Call_Reservation"));
        mEtName = new EditText(this);
        mEtName.setHint(FunSDK.TS("Name"));
        form.addView(mEtName);
        mDpDate = new DatePicker(this);
        form.addView(mDpDate);
        mTpTime = new TimePicker(this);
        mTpTime.setIs24HourView(true);
        form.addView(mTpTime);
        mSwLoop = FormViews.addSwitch(form, FunSDK.TS("Every_day"), false);
        mSwDoorBell = FormViews.addSwitch(form, FunSDK.TS("Door_Bell_Ring"), true);
        mSwSnap = FormViews.addSwitch(form, FunSDK.TS("Snapshot"), false);
        mSwRecord = FormViews.addSwitch(form, FunSDK.TS("Record"), false);
        mSwPush = FormViews.addSwitch(form, FunSDK.TS("Push_Msg"), true);
        // Fields are filled only when editing; in add mode the pickers keep the current date and
        // time, and the switch defaults above apply.
        if (call != null) {
            mEtName.setText(call.Name);
            try {
                Calendar date = Calendar.getInstance();
                // Parse errors and a null DateTime are caught, so a bad stored time only leaves
                // the pickers at their defaults; the name and switches below are still filled.
                date.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(call.DateTime));
                mDpDate.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                mTpTime.setHour(date.get(Calendar.HOUR_OF_DAY));
                mTpTime.setMinute(date.get(Calendar.MINUTE));
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            mSwLoop.setChecked(call.Loop);
            mSwDoorBell.setChecked(call.DoorBellEnable);
            mSwSnap.setChecked(call.SnapEnable);
            mSwRecord.setChecked(call.RecordEnable);
            mSwPush.setChecked(call.PushMsg);
        }
        FormViews.addButton(form, FunSDK.TS("Save"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mRepository = new CallRepository();
    }

    private void save() {
        // An empty or blank name stops the save with a prompt, and nothing is sent to the device.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, FunSDK.TS("TR_Input_Name"), Toast.LENGTH_SHORT).show();
            return;
        }
        ReserveWakeUp.Parameter call = new ReserveWakeUp.Parameter();
        call.Name = name;
        // DatePicker months start at 0, hence the +1; hour 7 and minute 5 end the string as
        // "07:05".
        call.DateTime = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d", mDpDate.getYear(), mDpDate.getMonth() + 1,
                mDpDate.getDayOfMonth(), mTpTime.getHour(), mTpTime.getMinute());
        call.Loop = mSwLoop.isChecked();
        call.DoorBellEnable = mSwDoorBell.isChecked();
        call.SnapEnable = mSwSnap.isChecked();
        call.RecordEnable = mSwRecord.isChecked();
        call.PushMsg = mSwPush.isChecked();
        final List<ReserveWakeUp.Parameter> calls = new ArrayList<>(mCalls);
        // Same index check as in MyOnCreate: a valid edit index replaces that entry in place,
        // anything else appends, so in add mode the list grows by one.
        if (mMode == 1 && mPos >= 0 && mPos < calls.size()) {
            calls.set(mPos, call);
        } else {
            calls.add(call);
        }
        getLoadingDlg().show();
        // The doorbell is woken first, and the list is written only after the wake-up succeeds; a
        // failed wake-up dismisses the loading dialog and shows a message without writing.
        mRepository.idrWakeUp(mDevId, new IDRCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                mRepository.saveCallList(mDevId, calls, new IDRCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        getLoadingDlg().dismiss();
                        Toast.makeText(CallSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errText) {
                        getLoadingDlg().dismiss();
                        // The error dialog needs both the SDK message and its content; when either
                        // is missing, the failure is silent apart from the dismissed dialog.
                        if (msg != null && ex != null) {
                            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                        }
                    }
                });
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errText) {
                getLoadingDlg().dismiss();
                Toast.makeText(CallSetActivity.this, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        mRepository.onDestroy();
        super.onDestroy();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
