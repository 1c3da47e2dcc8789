/*
 * Runs the record step as a chain of asynchronous FunSDK requests. getRecordSet asks for
 * "StorageInfo"; that reply, whether it succeeded or not, triggers the "Record" request for
 * channel 0, whose reply fills recordParamBean and reaches the view. storageState changes only
 * when a storage reply parses, so it stays -1 until then. saveRecordSet edits the loaded bean in
 * place and writes it back, and getRecordMode maps the same bean to the contract's 0/1/2 modes.
 * setDevId must come before every other call.
 */
package com.sydevia.activity.adddevice.guide.presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.adddevice.guide.contract.DevRecordSetGuideContract;
import com.xm.device.idr.define.IdrDefine;

import java.util.List;

/**
 * Reads the storage state and the "Record" config of channel 0 and saves the chosen record mode.
 */
public class DevRecordSetGuidePresenter implements DevRecordSetGuideContract.IDevRecordSetGuidePresenter, IFunSDKResult {

    private static final int MODE_ALWAYS = 0;
    private static final int MODE_ALARM = 1;
    private static final int MODE_CLOSE = 2;

    private DevRecordSetGuideContract.IDevRecordSetGuideView iView;
    private int userId;
    private String devId;
    private RecordParamBean recordParamBean;
    /**
     * Stays -1 until dealWithStorageInfo parses a storage reply, which sets it to 0, 1 or 2.
     */
    private int storageState = -1;

    public DevRecordSetGuidePresenter(DevRecordSetGuideContract.IDevRecordSetGuideView iView) {
        this.iView = iView;
        // Gets the id that tags this presenter's requests, with this object as the receiver of
        // their results.
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public boolean isIdrDevice() {
        // Depends on the device type held in DataCenter. getRecordMode uses it to decide whether a
        // closed record is reported as closed.
        return IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId));
    }

    /**
     * Storage first, then the record config.
     */
    @Override
    public void getRecordSet() {
        // Only the storage request is sent here. OnFunSDKResult sends the "Record" request when
        // the storage reply arrives.
        FunSDK.DevGetConfigByJson(userId, devId, "StorageInfo", 1024, -1, 8000, 0);
    }

    @Override
    public void saveRecordSet(int mode) {
        // Saving needs the bean from a successful load. Without it the save fails with -1 and
        // nothing is sent.
        if (recordParamBean == null) {
            iView.onSaveRecordSetResult(false, -1);
            return;
        }
        if (mode == MODE_CLOSE) {
            // Closing changes only the mode string; masks and time sections keep their loaded
            // values.
            recordParamBean.RecordMode = "ClosedRecord";
        } else {
            recordParamBean.RecordMode = "ConfigRecord";
            // Rewrites only the first entry of each of the 7 day rows, so the arrays must hold at
            // least 7 rows. Other entries in a row keep their loaded values.
            for (int i = 0; i < 7; i++) {
                if (recordParamBean.Mask != null) {
                    // Mask 7 for MODE_ALWAYS and 6 for MODE_ALARM, stored in hex form.
                    // getRecordMode reads 7 back as always and anything else as alarm, so mode 1
                    // round-trips to 1.
                    recordParamBean.Mask[i][0] = G.getHexFromInt(mode == MODE_ALWAYS ? 7 : 6);
                }
                if (recordParamBean.TimeSection != null) {
                    recordParamBean.TimeSection[i][0] = "1 00:00:00-24:00:00";
                }
            }
        }
        String data = HandleConfigData.getSendData(HandleConfigData.getFullName("Record", 0), recordParamBean);
        // The reply arrives as 5129 for "Record" and goes to onSaveRecordSetResult.
        FunSDK.DevSetConfigByJson(userId, devId, "Record", data, 0, 8000, 0);
    }

    @Override
    public int getRecordMode() {
        // Before any load, or with no mode string, the view sees always.
        if (recordParamBean == null || recordParamBean.RecordMode == null) {
            return MODE_ALWAYS;
        }
        if ("ConfigRecord".equals(recordParamBean.RecordMode)) {
            // Only the first mask of the first day decides. A value of 7 gives always; any other
            // value, or missing masks, gives alarm.
            if (recordParamBean.Mask != null && G.getIntFromHex(recordParamBean.Mask[0][0]) == 7) {
                return MODE_ALWAYS;
            }
            return MODE_ALARM;
        } else if ("ManualRecord".equals(recordParamBean.RecordMode)) {
            // Manual record is shown as always.
            return MODE_ALWAYS;
        }
        // A closed record shows as "alarm" where the close choice is not offered.
        return isIdrDevice() ? MODE_CLOSE : MODE_ALARM;
    }

    @Override
    public int getStorageState() {
        return storageState;
    }

    /**
     * Starts from 1 and reaches 0 only when the summed partition space is positive. The disk array
     * is read from the key named by the reply's "Name" field. Any partition with a non-zero Status
     * ends the scan with 2, and so does any parse exception.
     */
    private void dealWithStorageInfo(byte[] data) {
        storageState = 1;
        try {
            JSONObject json = JSON.parseObject(G.ToString(data));
            JSONArray array = json.getJSONArray(json.getString("Name"));
            long space = 0L;
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                int partNumber = item.getIntValue("PartNumber");
                JSONArray partitions = item.getJSONArray("Partition");
                // Reads at most PartNumber partitions and never past the end of the array. For
                // example, PartNumber 2 with three entries reads only the first two.
                for (int j = 0; j < partNumber && partitions != null && j < partitions.size(); j++) {
                    JSONObject partition = partitions.getJSONObject(j);
                    if (partition.getIntValue("Status") != 0) {
                        storageState = 2;
                        return;
                    }
                    // TotalSpace is parsed from hex. For example, hex 10 and 20 add up to 48, so
                    // storageState becomes 0; all-zero sizes leave it at 1.
                    space += G.getLongFromHex(partition.getString("TotalSpace"));
                }
            }
            storageState = space > 0 ? 0 : 1;
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that cannot be parsed counts as a storage error, not as no card.
            storageState = 2;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128) {
            if ("StorageInfo".equals(ex.str)) {
                if (msg.arg1 >= 0 && ex.pData != null) {
                    dealWithStorageInfo(ex.pData);
                }
                // Sent whatever the storage reply held, so a storage failure still leads to the
                // record load. In that case storageState keeps its earlier value, -1 on the first
                // pass.
                FunSDK.DevGetConfigByJson(userId, devId, "Record", 1024, 0, 8000, 0);
            } else if ("Record".equals(ex.str)) {
                boolean isSuccess = false;
                if (msg.arg1 >= 0 && ex.pData != null) {
                    HandleConfigData configData = new HandleConfigData();
                    if (configData.getDataObj(G.ToString(ex.pData), RecordParamBean.class)) {
                        Object obj = configData.getObj();
                        // The parsed object may be a list or a single bean. Only the first element
                        // of a list is kept, and an empty list clears recordParamBean.
                        if (obj instanceof List) {
                            List list = (List) obj;
                            recordParamBean = list.isEmpty() ? null : (RecordParamBean) list.get(0);
                        } else {
                            recordParamBean = (RecordParamBean) obj;
                        }
                        // Success means a bean came from this reply. A failed parse leaves the
                        // previous bean in place and reports false.
                        isSuccess = recordParamBean != null;
                    }
                }
                // The raw arg1 goes to the view in both the success and the failure case.
                iView.onGetRecordSetResult(isSuccess, msg.arg1);
            }
        } else if (msg.what == 5129 && "Record".equals(ex.str)) {
            iView.onSaveRecordSetResult(msg.arg1 >= 0, msg.arg1);
        }
        return 0;
    }
}
