/*
 * Base screen that owns a presenter and maps the view contract's loading and failure calls onto
 * the shared loading dialog, ErrorManager and toasts. The presenter is created in initActivity and
 * released in onDestroy. An ErrorManager retry comes back to onSendMsg.
 */
package com.sydevia.devset.idr;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.sydevia.devset.IDRBaseActivity;
import com.sydevia.manager.PwdErrorManager;

/**
 * 持有 presenter 的 MVP 基础界面
 */
public abstract class MVPBaseActivity<P extends IDRBaseContract.BasePresenter> extends IDRBaseActivity implements IDRBaseContract.BaseView<P>, PwdErrorManager.OnRepeatSendMsgListener {
    protected P presenter;

    @Override
    protected void initActivity() {
        presenter = createPresenter();
    }

    @Override
    public void showLoading(boolean cancelable, String text) {
        if (text == null) {
            getLoadingDlg().show();
        } else {
            getLoadingDlg().show(text);
        }
        getLoadingDlg().setCancelable(cancelable);
    }

    @Override
    public void dismissLoading() {
        getLoadingDlg().dismiss();
    }

    @Override
    public void onFailed(Message msg, MsgContent ex, String errText) {
        if (msg != null && ex != null) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true, this);
        } else if (!TextUtils.isEmpty(errText)) {
            Toast.makeText(this, errText, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSendMsg(int msgId) {
        // The retry passes the model's current resumed state to createWeakResult.
        createWeakResult(mIDRModel.isResumed());
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass teardown and is used without a null
        // check, so initActivity must have run first.
        presenter.onDestroy();
        super.onDestroy();
    }
}
