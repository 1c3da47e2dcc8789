/*
 * Screen for choosing which account is the master contact of the current device. When
 * createWeakResult runs, it asks the presenter for the device's users; onUpdateContacts then
 * reshapes that list and installs a new adapter. Row clicks toggle a single selection, update the
 * current-contact label and mark the page modified. Save hands the selected account to the
 * presenter, which answers through onSaveSuccess or onFailed. Leaving with unsaved changes asks
 * for confirmation first.
 */
package com.sydevia.devset.idr.contacts;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.idr.MVPBaseActivity;
import com.sydevia.dialog.XMPromptDlg;

import java.util.List;

public class ContactsActivity extends MVPBaseActivity<ContactsContract.Presenter> implements ContactsContract.View {

    private BtnColorBK  saveBtn;
    private ListSelectItem lsiCurrentContact; // 当前联系人
    private RecyclerView contactsList;

    private ContactListAdapter adapter;
    /**
     * Set by any row click and cleared only in onSaveSuccess. It decides whether pressing back
     * shows the prompt.
     */
    private boolean hasModified = false;
    /**
     * Starts as the local login name, read from a different settings key depending on the login
     * type. onUpdateContacts may overwrite it with the device's current master name, which is then
     * shown whenever the selection is cleared.
     */
    private String userName;

    @Override
    protected void initActivity() {
        super.initActivity();
        setContentView(R.layout.idrset_contacts_act);
        initView();
    }

    private void initView() {
        XTitleBar xTitleBar = findViewById(R.id.dev_set_title);
        xTitleBar.setLeftClick(() -> ContactsActivity.this.onBackPressed());

        saveBtn = findViewById(R.id.modify_ok_btn);
        lsiCurrentContact = findViewById(R.id.current_contact);

        contactsList = findViewById(R.id.contacts_list);

        if(DataCenter.getInstance().isLoginByOtherAccount(this)){
            userName = SPUtil.getInstance(this).getSettingParam("user_sys_username_wechat", "");
        }else{
            userName = SPUtil.getInstance(this).getSettingParam("user_username", "");
        }

        saveBtn.setOnClickListener(view -> saveConfig());
    }

    private void saveConfig() {
        if(adapter != null){
            // With no selection the master is left unchanged, so no request is sent; this takes
            // the success path, which also closes the screen.
            if(adapter.getSelectedPosition() == -1){
                onSaveSuccess();
            }else{
                UserInfo account = adapter.getDatas().get(adapter.getSelectedPosition());
                presenter.setMasterAccount(GetCurDevId(), account);
            }

        }else{
            // A null adapter means onUpdateContacts never ran, so there is no list to save from.
            onFailed(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    @Override
    protected void createWeakResult(boolean success) {
        // The user list is requested only from this callback, so the adapter stays null until it
        // runs.
        presenter.getUserInfo(GetCurDevId());
    }

    @Override
    protected void restartWeakResult(boolean success) {
        super.restartWeakResult(success);
    }

    @Override
    public void onBackPressed() {
        if(hasModified){
            XMPromptDlg.onShow(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm action discards the changes and closes without saving; the
                    // cancel action is null.
                    finish();
                }
            }, null);
        }else{
            super.onBackPressed();
        }
    }

    private ContactListAdapter.OnItemClickListener onContactClickLs = new ContactListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int i) {
            if(adapter != null){
                hasModified = true;
                // Clicking the checked row again clears it. For example, with row 2 selected,
                // clicking 2 gives -1 and the label reverts to userName; clicking 3 instead
                // selects 3 and shows that user's name.
                int selected = i == adapter.getSelectedPosition() ? -1 : i;
                adapter.setSelectedPosition(selected);
                if(selected != -1){
                    lsiCurrentContact.setTitle(adapter.getDatas().get(selected).username);
                }else{
                    lsiCurrentContact.setTitle(userName);
                }
            }
        }
    };

    @Override
    public ContactsContract.Presenter createPresenter() {
        return new ContactsPresenter(this, this);
    }

    // region View 的接口
    @Override
    public void onSaveSuccess() {
        hasModified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onUpdateContacts(List<UserInfo> contacts) {
        // The local account is inserted with maccount false, so the loop below cannot pick it. The
        // first entry flagged maccount is taken as the current master: it is shown in the label
        // and removed. Example: [A(master), B] becomes [local, A, B], A is found at index 1, and
        // the list ends as [local, B] with label A.
        if(!presenter.isMasterAccount(GetCurDevId())){ // 本地账号不是主账号时，把本地账号加到列表首位
            UserInfo mainAccount = new UserInfo();
            mainAccount.username = userName;
            mainAccount.userId = FunSDK.GetFunStrAttr(12);
            mainAccount.maccount = false;
            contacts.add(0, mainAccount);
            int index = -1;
            // 获取当前主账户
            for(int i = 0; i < contacts.size(); i++){
                if(contacts.get(i).maccount ){
                    // 获取当前门铃已经设置的主账户
                    userName = contacts.get(i).username;
                    lsiCurrentContact.setTitle(userName);
                    index =i;
                    break;
                }
            }

            // If no entry is flagged, the list keeps the inserted local account, the label is left
            // untouched, and only a log line is written.
            if(index == -1){
                Log.e("ccy", "更改联系人-->当前门铃没有主账号！sn = " + GetCurDevId());
            }else{
                contacts.remove(index);
            }

        }else{
            // When the local account is master, the received list is used unchanged and the label
            // shows the local name.
            lsiCurrentContact.setTitle(userName);
        }

        // A fresh adapter is built on every update, so any earlier selection resets to -1.
        adapter = new ContactListAdapter(contacts);
        adapter.setOnItemClickListener(onContactClickLs);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);

    }
    // endregion
}
