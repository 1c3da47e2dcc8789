/*
 * Shows a device's notification settings as a column of toggle rows and sends them to the device
 * when the title bar's right icon is tapped. The rows start disabled. createWeakResult enables the
 * local rows and fills them from SPUtil and IdrDefine, then asks the presenter for the device
 * config. The presenter's View callbacks later show and set the WX, Line, device-ring and
 * force-dismantle rows. saveConfig stores the alarm and shock flags locally before passing every
 * row's state to the presenter, and onSaveSuccess closes the screen. hasModified is set by any
 * right-image tap and makes Back ask for confirmation, but an open ring-picker fragment is popped
 * first.
 */
package com.sydevia.devset.idr.notice;

import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.utils.RingUtils;
import com.sydevia.devset.idr.MVPBaseActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.IDRSelectRingFragment;

import java.util.List;

/**
 * 通知设置
 */
public class NoticeActivity extends MVPBaseActivity<NoticeContract.Presenter> implements NoticeContract.View {

    /**
     * Row state is read through getRightValue, where 1 means on, and is written with
     * setRightImage(1 or 0).
     */
    ListSelectItem lsiAlarm, lsiWXAlarm, lsiLineSwitch, lsiRing, lsiShock, lsiDevRing,lsiForceDismantle;

    /**
     * Cleared only in onSaveSuccess. onBackPressed reads it to decide whether to show the save
     * prompt.
     */
    private boolean hasModified = false;
    /**
     * Shared by the alarm, WX, Line, shock and device-ring rows. lsiForceDismantle is not
     * registered with it.
     */
    private ListSelectItem.OnRightImageClickListener onRightImageClickListener = new ListSelectItem.OnRightImageClickListener() {
        @Override
        public void onClick(ListSelectItem ls, View view) {
            hasModified = true;
            // performClick runs the row's own click handling before the WX check below reads the
            // row's right value.
            ls.performClick();
            if(ls.getId() == R.id.notice_wx_alarm) {
                // The guide dialog is shown only when the WX row is now on. A value of 0 ends the
                // handler here.
                if(ls.getRightValue() == 0) {
                    return;
                }

                // Created once and reused on later taps. Both listener methods are empty, so
                // confirming or cancelling only dismisses the dialog.
                if(mAlarmGuideDialog == null) {
                    mAlarmGuideDialog = new AlarmGuideDialog();
                    mAlarmGuideDialog.setOperateListener(new AlarmGuideDialog.RespondResultListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // Guards against showing the same dialog fragment twice on quick repeated taps.
                // Adding an already-added fragment would throw.
                if(!mAlarmGuideDialog.isAdded()) {
                    mAlarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
                }
            }

        }
    };

    @Override
    protected void initActivity() {
        super.initActivity();
        // The layout must be set before initView looks up the rows.
        setContentView(R.layout.idrset_notice_act);
        initView();
    }

    private void initView() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });
        lsiAlarm = findViewById(R.id.notice_alarm);
        lsiWXAlarm = findViewById(R.id.notice_wx_alarm);
        lsiLineSwitch = findViewById(R.id.lsi_push_line);
        lsiRing = findViewById(R.id.notice_ring);
        lsiShock = findViewById(R.id.notice_shock);
        lsiDevRing = findViewById(R.id.notice_dev_ring_ctrl);
        lsiForceDismantle=findViewById(R.id.lis_force_dismantle);
        lsiRing.setOnClickListener(this);
        lsiAlarm.setOnRightClick(onRightImageClickListener);
        lsiWXAlarm.setOnRightClick(onRightImageClickListener);
        lsiLineSwitch.setOnRightClick(onRightImageClickListener);
        lsiShock.setOnRightClick(onRightImageClickListener);
        lsiDevRing.setOnRightClick(onRightImageClickListener);

        // These rows stay disabled until config loading begins. createWeakResult enables alarm,
        // ring and shock, and onUpdateWXAlarm and onUpdateLineAlarm enable their own rows.
        lsiAlarm.setEnabled(false);
        lsiWXAlarm.setEnabled(false);
        lsiLineSwitch.setEnabled(false);
        lsiRing.setEnabled(false);
        lsiShock.setEnabled(false);

        // For this one device type the ring and shock rows are hidden. Their stored values are
        // still saved by saveConfig.
        if (DataCenter.getInstance().getCurDevType() == 285409282) {
            lsiRing.setVisibility(View.GONE);
            lsiShock.setVisibility(View.GONE);
        }
    }

    private void saveConfig() {
        // The key "device_push_" + devId is also read by the presenter's getConfig, which reopens
        // the alarm on every load while this flag is true.
        SPUtil.getInstance(this).setSettingParam("device_push_" + GetCurDevId(), lsiAlarm.getRightValue() == 1);

        IdrDefine.putCallShock(this, GetCurDevId(), lsiShock.getRightValue() == 1);

        // Row visibility stands in for device support. onUpdateWXAlarm and onUpdateLineAlarm hide
        // unsupported rows, so the presenter skips those channels.
        presenter.saveConfig(GetCurDevId(), lsiAlarm.getRightValue() == 1,
                lsiWXAlarm.getVisibility() == View.VISIBLE, lsiWXAlarm.getRightValue() == 1,
                lsiLineSwitch.getVisibility() == View.VISIBLE, lsiLineSwitch.getRightValue() == 1,
                lsiDevRing.getRightValue() == 1,lsiForceDismantle.getRightValue()==1);
    }

    @Override
    protected void createWeakResult(boolean result) {
        lsiAlarm.setEnabled(true);
        lsiRing.setEnabled(true);
        lsiShock.setEnabled(true);
        initLocalSavedConfig();
        presenter.getConfig(GetCurDevId(), 0);
    }

    private void initLocalSavedConfig() {
        // Defaults to true, so a device that was never saved shows the alarm as on.
        int check = SPUtil.getInstance(this).getSettingParam("device_push_" + GetCurDevId(),
                true) ? 1 : 0;
        lsiAlarm.setRightImage(check);

        initCallRings();

        lsiShock.setRightImage(IdrDefine.getCallShock(this, GetCurDevId()) ? 1 : 0);
    }

    private void initCallRings() {
        // Looks for the ring whose position equals the stored one. For example, a saved value of 3
        // shows the title of the entry with pos 3. If nothing matches, the ring row's text is left
        // as it was.
        List<RingUtils.Ring> systemRings = RingUtils.getSystemRings(this);
        int savedRing = IdrDefine.getRing(this, GetCurDevId());
        for (int i = 0; i < systemRings.size(); i ++) {
            int pos = systemRings.get(i).getPos();
            String title = systemRings.get(i).getTitle();
            if (pos == savedRing) {
                lsiRing.setRightText(title);
                break;
            }
        }
    }

    @Override
    protected void restartWeakResult(boolean result) {
        super.restartWeakResult(result);

    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.notice_ring) {
            IDRSelectRingFragment fragment = new IDRSelectRingFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(IDRSelectRingFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment in android.R.id.content means the ring picker is open. The ring row is
        // re-read from storage before the picker is popped.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            initCallRings();
            super.onBackPressed();
            return;
        }
        if (hasModified) {
            // The positive action discards changes and finishes. Passing null for the other action
            // leaves the screen open.
            XMPromptDlg.onShow(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public NoticeContract.Presenter createPresenter() {
        return new NoticePresenter(this, this);
    }

    /**
     * Created lazily on the first tap that turns WX on.
     */
    AlarmGuideDialog mAlarmGuideDialog;

    @Override
    public void onUpdateWXAlarm(boolean support, boolean wxEnable) {
        lsiWXAlarm.setEnabled(true);
        lsiWXAlarm.setVisibility(support ? View.VISIBLE : View.GONE);
        lsiWXAlarm.setRightImage(wxEnable ? 1: 0);
    }

    @Override
    public void onUpdateLineAlarm(boolean support, boolean wxEnable) {
        lsiLineSwitch.setEnabled(true);
        lsiLineSwitch.setVisibility(support ? View.VISIBLE : View.GONE);
        lsiLineSwitch.setRightImage(wxEnable ? 1: 0);

    }

    @Override
    public void onSaveSuccess() {
        // Cleared before finish so that no save prompt can appear while leaving.
        hasModified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onUpdateDevRingCtrl(boolean support) {
        // Called only after the presenter has read the setting. The argument is the current
        // enabled state, not a support flag.
        lsiDevRing.setVisibility(View.VISIBLE);
        lsiDevRing.setRightImage(support ? 1 : 0);
    }

    @Override
    public void onUpdateForceDismantle(boolean support) {
        lsiForceDismantle.setVisibility(View.VISIBLE);
        lsiForceDismantle.setRightImage(support ? 1 : 0);
    }


}
