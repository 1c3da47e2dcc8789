/*
 * Shows a device's reservation entries (ReserveWakeUp.Parameter) and lets the user open, add or
 * delete one. Loading runs through CallRepository, triggered from createWeakResult,
 * restartWeakResult and onSendMsg. The fetched list becomes the single list object shared by this
 * activity and CallListAdapter. Deleting first calls idrWakeUp for IDR-type devices, then removes
 * the entry on the device and, after success, from that shared list.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.devset.IDRBaseActivity;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.manager.PwdErrorManager;

import java.util.ArrayList;
import java.util.List;

public class CallListActivity extends IDRBaseActivity implements PwdErrorManager.OnRepeatSendMsgListener {

    /**
     * Cap on entries; adding is refused once the list holds this many.
     */
    private static final int CALL_TIME_LIST_MAX = 5;
    private ImageView emptyView;
    private List<ReserveWakeUp.Parameter> datas = new ArrayList<>();

    private String devId;
    private CallRepository repository;
    private RecyclerView list;
    private CallListAdapter adapter;

    @Override
    protected void initActivity() {
        setContentView(R.layout.idr_call_list_act);
        devId = GetCurDevId();
        initView();
    }

    private void initView() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // With 5 entries the toast is shown and CallSetActivity is not opened. With 4
                // entries it opens in mode 0 with position -1, whereas item clicks use mode 1 and
                // the clicked position. The literal 1 passed to makeText equals Toast.LENGTH_LONG.
                if (datas != null && datas.size() >= CALL_TIME_LIST_MAX) {
                    Toast.makeText(CallListActivity.this, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), 1).show();
                    return;
                }
                CallSetActivity.actionStart(CallListActivity.this, devId, 0, (ArrayList) datas, -1);
            }
        });

        emptyView = (ImageView) findViewById(R.id.empty_iv);
        list = (RecyclerView) findViewById(R.id.call_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the same empty list object as datas.
        adapter = new CallListAdapter(datas);
        list.setAdapter(adapter);
        adapter.setListener(listener);
    }

    private CallListAdapter.OnItemListener listener = new CallListAdapter.OnItemListener() {
        @Override
        public void onClick(View v, final int pos) {
            CallSetActivity.actionStart(CallListActivity.this, devId, 1, (ArrayList) datas, pos);
        }

        @Override
        public void onDelete(View v, int pos) {
            deleteCall(pos);
        }
    };

    /**
     * The repository is created lazily here, so deleteCall relies on at least one load having run
     * before it.
     */
    private void initData() {
        if (repository == null) {
            repository = new CallRepository();
        }
        getLoadingDlg().show();
        repository.getCallList(devId, new IDRCallback<List<ReserveWakeUp.Parameter>>() {
            @Override
            public void onSuccess(List<ReserveWakeUp.Parameter> result) {
                getLoadingDlg().dismiss();
                if (result != null) {
                    // datas is replaced by the result and the same object is handed to the
                    // adapter, which keeps the remove and notifyItemRemoved in realDeleteCall
                    // working on one list. An empty result shows the empty image and hides the
                    // tip; a null result only shows the empty image and leaves the previous
                    // entries in place.
                    datas = result;
                    adapter.setDatas(datas);
                    emptyView.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                    SetViewVisibility(R.id.call_reservation_list_tip, datas.size() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                getLoadingDlg().dismiss();
                // Uses the SDK error display when msg and ex exist, otherwise falls back to the
                // plain error text, and shows nothing when both are missing.
                if (msg != null && ex != null) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true, CallListActivity.this);
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(CallListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void createWeakResult(boolean bSuccess) {
        initData();
    }

    @Override
    protected void restartWeakResult(boolean bSuccess) {
        super.restartWeakResult(bSuccess);
        // The empty image is hidden before reloading, so a result from an earlier empty load is
        // not shown while the new load runs.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        initData();
    }

    @Override
    public void onDestroy() {
        // The repository only exists after initData has run, hence the null check.
        if (repository != null) {
            repository.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Resend requests from PwdErrorManager simply reload the list.
     */
    @Override
    public void onSendMsg(int msgId) {
        initData();
    }

    private void deleteCall(final int pos) {
        getLoadingDlg().show();
        // For IDR-type devices idrWakeUp must succeed before the delete is sent; a wake failure
        // dismisses the loading dialog and shows a toast, and other devices delete directly.
        if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId))) {
            repository.idrWakeUp(devId, new SimpleCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    realDeleteCall(pos);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(CallListActivity.this, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            realDeleteCall(pos);
        }
    }

    private void realDeleteCall(final int pos) {
        // pos is captured when the delete starts, and the entry at that index is removed only
        // after success; failures go through SimpleCallback.onFailed, which leaves the list
        // unchanged.
        repository.deleteCall(devId, datas.get(pos), new SimpleCallback() {

            @Override
            public void onSuccess(Object result) {
                getLoadingDlg().dismiss();
                datas.remove(pos);
                adapter.notifyItemRemoved(pos);
                emptyView.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                SetViewVisibility(R.id.call_reservation_list_tip, datas.size() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Shared failure handling for the delete steps: dismisses the loading dialog and shows the
     * same errors as initData, so subclasses only implement onSuccess. The idrWakeUp callback in
     * deleteCall overrides onFailed with its own toast.
     */
    private abstract class SimpleCallback<T> implements IDRCallback<T> {
        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            getLoadingDlg().dismiss();
            if (msg != null && ex != null) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true, CallListActivity.this);
            } else if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(CallListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
