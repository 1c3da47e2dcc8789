/*
 * Asks for a password and sends a remote unlock request for one door lock through
 * DoorLockRepository. The caller must call update with the device and lock ids before unlocking,
 * because unLock does nothing while devId is empty. Unlocking starts from the OK button, which is
 * enabled at six or more characters, or from the Enter key. The Integer result is turned into a
 * localized toast, and only a success closes the dialog. When the view is destroyed, the
 * repository's listeners are cleared.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseDialogFragment;
import com.mobile.base.ErrorManager;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.widget.PasswordView;

public class DoorlockUnlockDialog extends BaseDialogFragment {

    private PasswordView psdView;
    private BtnColorBK okBtn;
    private String devId;
    private String doorlockId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.doorlock_remote_unlock, container, false);
        final XTitleBar titleBar = (XTitleBar) rootLayout.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Hides the soft keyboard before closing, using the title bar's window token.
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(titleBar.getApplicationWindowToken(), 0);
                dismiss();
            }
        });
        psdView = (PasswordView) rootLayout.findViewById(R.id.psd_view);
        okBtn = (BtnColorBK) rootLayout.findViewById(R.id.btn_sure);
        okBtn.setEnabled(false);

        psdView.setPassword("");
        psdView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String password, boolean isChanged) {
                // Checks the length again on every change, so deleting back below six characters
                // disables the button.
                okBtn.setEnabled(psdView.getPassword().length() >= 6);
            }

            @Override
            public void passwordComplete(String password) {

            }

            @Override
            public void keyEnterPress(String password, boolean showPwd) {
                // The Enter key uses the same six-character minimum as the OK button.
                if (password.length() >= 6) {
                    unLock();
                }
            }

            @Override
            public void onKeyBack() {
                dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(psdView.getApplicationWindowToken(), 0);
                unLock();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    private void unLock() {
        // Without a device id no request is sent and no loading dialog is shown.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        LoadingDialog.getInstance(getActivity()).show();
        DoorLockRepository.getInstance().remoteUnlock(devId, doorlockId, psdView.getPassword(), new IDRCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // Once the fragment is detached, getActivity is null, so the callback returns
                // before touching any UI.
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.getInstance(getActivity()).dismiss();

                // 100 means success and closes the dialog. 103, 108 and 120 show an unlock
                // failure, and 116 shows a no-device message. Any other value, including the 0 the
                // repository sends for an empty reply, shows nothing and leaves the dialog open.
                switch (integer) {
                    case 100:
                        Toast.makeText(getActivity(), FunSDK.TS("Unlock_Succeed"), Toast.LENGTH_LONG).show();
                        dismiss();
                        break;
                    case 103:
                    case 108:
                    case 120:
                        Toast.makeText(getActivity(), FunSDK.TS("Unlock_Failed"), Toast.LENGTH_LONG).show();
                        break;
                    case 116:
                        Toast.makeText(getActivity(), FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
                        break;

                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorStr) {
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.getInstance(getActivity()).dismiss();
                // Failures go to ErrorManager using the message code, the error value in arg1 and
                // the command name.
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);

            }
        });
    }


    /**
     * May be called before the view exists. The password is cleared only when psdView has already
     * been created.
     */
    public void update(String devId, String doorlockId) {
        this.devId = devId;
        this.doorlockId = doorlockId;
        if (psdView != null) {
            psdView.setPassword("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting the focus and keyboard request delays it until the view is attached, so
        // showSoftInput has a window to target.
        psdView.post(new Runnable() {
            @Override
            public void run() {
                psdView.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(psdView, 0);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // This clears every listener in the shared repository, including those from other screens.
        DoorLockRepository.getInstance().onDestroy();
        super.onDestroyView();
    }
}
