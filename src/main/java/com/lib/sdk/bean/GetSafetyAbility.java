/*
 * Three integer ability flags bound to their device keys; the class only carries them, and callers
 * decide which reset path to offer from their values. A key missing from the reply leaves its flag
 * at 0.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "GetSafetyAbility": how a forgotten device password can be reset (question / QR code) and whether the user may be reset.
public class GetSafetyAbility {

    @JSONField(name = "Question")
    private int question;

    @JSONField(name = "VerifyQRCode")
    private int verifyQRCode;

    /**
     * The field name already begins with set, so its setter reads setSetResetUser.
     */
    @JSONField(name = "SetResetUser")
    private int setResetUser;

    public int getQuestion() {
        return question;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public int getVerifyQRCode() {
        return verifyQRCode;
    }

    public void setVerifyQRCode(int verifyQRCode) {
        this.verifyQRCode = verifyQRCode;
    }

    public int getSetResetUser() {
        return setResetUser;
    }

    public void setSetResetUser(int setResetUser) {
        this.setResetUser = setResetUser;
    }
}
