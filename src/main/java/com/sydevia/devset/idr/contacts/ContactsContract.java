/*
 * Pairs the contacts screen's callbacks with the presenter operations it uses. The view receives
 * the loaded user list and the save result. The presenter loads users, saves a master account and
 * reports whether the local account is master.
 */
package com.sydevia.devset.idr.contacts;

import com.sydevia.devset.idr.IDRBaseContract;

import java.util.List;

/**
 * 联系人
 */
public class ContactsContract {
    public interface View extends IDRBaseContract.BaseView<Presenter>{

        void onSaveSuccess();

        void onUpdateContacts(List<UserInfo> contacts);
    }

    public interface Presenter extends IDRBaseContract.BasePresenter{
        String getDevComment(String sn);

        void getUserInfo(String sn);

        void setMasterAccount(String sn, UserInfo userInfo);

        boolean isMasterAccount(String sn);
    }
}
