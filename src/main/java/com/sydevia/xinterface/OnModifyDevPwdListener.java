/*
 * Reports the new password set for a given device id.
 */
package com.sydevia.xinterface;

public interface OnModifyDevPwdListener {
    void onModifyDevPwd(String devId, String pwd);
}
