package com.sydevia.activity.monitor.presenter;

import android.content.Context;
import android.widget.Toast;

import com.lib.FunSDK;
import com.ui.controls.dialog.LoadingDialog;
import com.sydevia.activity.monitor.listener.CloudCalendarContract;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;

import java.util.Map;

/**
 * Checks the cloud storage state of a device (or channel) before its cloud calendar opens.
 */
public class CloudCalendarPresenter implements CloudCalendarContract.ICloudCalendarPresenter {

    /** SysAbilityManager.getDevCloudStorageState: in use. */
    private static final int CLOUD_STATE_NORMAL = 1;

    /**
     * The view that receives the result; it is called from the ability callback.
     */
    private CloudCalendarContract.ICloudCalendarView iView;

    public CloudCalendarPresenter(CloudCalendarContract.ICloudCalendarView iView) {
        this.iView = iView;
    }

    @Override
    public void checkSupportCloud(Context context, String devId, int fileType, int chnId) {
        // chnId -1 means the whole device; any channel of 0 or above is passed to the view as
        // isNvr.
        final boolean isNvr = chnId >= 0;
        LoadingDialog.getInstance(context).show();
        SysAbilityManager.getInstance().isSupports(context, devId, false, new OnSysAbilityResultLisener<Map<String, Object>>() {
            @Override
            public void onSupportResult(Map<String, Object> map) {
                LoadingDialog.getInstance(context).dismiss();
                // Without ability data the state cannot be read, so only a toast is shown and
                // neither view callback runs.
                if (map == null) {
                    Toast.makeText(context, FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                    return;
                }
                int state;
                try {
                    state = SysAbilityManager.getInstance().getDevCloudStorageState(map, chnId);
                } catch (Exception e) {
                    e.printStackTrace();
                    state = 0;
                }
                if (state == CLOUD_STATE_NORMAL) {
                    iView.onShowCloudCalendar(devId, fileType, isNvr);
                } else {
                    iView.onTurnToCloudWeb(devId, isNvr);
                }
            }
        }, "xmc.service.support", "xmc.css.vid.support", "xmc.css.vid.enable", "xmc.css.vid.normal",
                "xmc.css.vid.expirationtime", "xmc.css.vid.enable.channels", "xmc.css.vid.expirationtime.channels");
    }
}
