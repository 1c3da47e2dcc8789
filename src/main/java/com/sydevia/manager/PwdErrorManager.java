/*
 * Holds only the callback through which a request refused for a wrong password is sent again, by
 * its message id, once the password has been entered again.
 */
package com.sydevia.manager;

/**
 * After a device refused a request for its password (and the user entered it again in the
 * password dialog), the request is sent again through this listener.
 */
public class PwdErrorManager {

    public interface OnRepeatSendMsgListener {
        /** msgId: the message id of the refused request */
        void onSendMsg(int msgId);
    }
}
