/*
 * Works out which password-recovery methods each device supports (security questions, QR-code
 * verification, both or neither) by reading its GetSafetyAbility config without logging in.
 * getSafetyAbility keeps at most one pending request per device, tracked by devId.hashCode(),
 * which is also the request seq. OnFunSDKResult parses the reply and condenses its Question and
 * VerifyQRCode values into one RETRIEVE_PWD_* code. It stores that code with the SetResetUser
 * value under the device serial. The isSupport* checks read these maps and return false until a
 * reply is stored.
 */
package com.sydevia.manager.device;

import android.os.Message;
import android.text.TextUtils;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetSafetyAbility;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashMap;
import java.util.Map;

public class RetrievePasswordManager implements IFunSDKResult {
    /**
     * These codes are kept in mRetrievePwdAbility. Codes 1 and 4 mean questions are set up, and
     * every code above 2 includes QR-code verification.
     */
    public static int RETRIEVE_PWD_NO_SUPPORT = 0;
    public static int RETRIEVE_PWD_SUPPORT_QUESTION = 1; //支持密保问题
    public static int RETRIEVE_PWD_SUPPORT_QUESTION_NOT_SET = 2; //支持设置密保问题
    public static int RETRIEVE_PWD_SUPPORT_QRCODE_NOT_QUESTION = 3; //支持二维码
    public static int RETRIEVE_PWD_SUPPORT_QRCODE_AND_QUESTION = 4; //支持二维码和密保问题
    public static int RETRIEVE_PWD_SUPPORT_QRCODE_AND_QUESTION_NOT_SET = 5; //支持二维码和设置密保问题

    private static RetrievePasswordManager retrievePasswordManager;

    private Map<String, Integer> mRetrievePwdAbility;

    /**
     * SetResetUser value per serial. A value of 0 makes every isSupport* check return false when
     * the local user name is set and is not admin.
     */
    private Map<String, Integer> mSetResetUser;

    /**
     * Pending GetSafetyAbility requests keyed by devId.hashCode(), which is also the request seq.
     */
    private Map<Integer, String> mRequestList;

    /**
     * GetId hands this value to FunSDK.GetId and keeps the result; getSafetyAbility calls GetId
     * before every request.
     */
    private int _msgId = 0xFF00FF;

    public RetrievePasswordManager() {
        GetId();
        mRetrievePwdAbility = new HashMap<String, Integer>();
        mSetResetUser = new HashMap<String, Integer>();
        mRequestList = new HashMap<Integer, String>();
    }

    public synchronized int GetId() {
        _msgId = FunSDK.GetId(_msgId, this);
        return _msgId;
    }

    public static RetrievePasswordManager getInstance() {
        if (null == retrievePasswordManager) {
            retrievePasswordManager = new RetrievePasswordManager();
        }
        return retrievePasswordManager;
    }

    /**
     * Once the maps are nulled, the null guards in the other methods make them return early or
     * return false. The next getInstance creates a new registered manager.
     */
    public void release() {
        FunSDK.UnRegUser(_msgId);
        retrievePasswordManager = null;
        mRetrievePwdAbility.clear();
        mSetResetUser.clear();
        mRequestList.clear();
        mRetrievePwdAbility = null;
        mSetResetUser = null;
        mRequestList = null;
    }

    /**
     * Skips devices whose code is already known or whose request is still pending, so each device
     * is asked once until a reply clears its entry.
     */
    public void getSafetyAbility(String devId) {
        if (null != mRetrievePwdAbility && mRetrievePwdAbility.containsKey(devId))
            return;
        if (null != mRequestList && mRequestList.containsKey(devId.hashCode()))
            return;
        if (null != mRequestList)
            mRequestList.put(devId.hashCode(), devId);
        // The seq devId.hashCode() lets OnFunSDKResult find the device through DataCenter and
        // clear the pending entry.
        FunSDK.DevConfigJsonNotLogin(GetId(), devId, "GetSafetyAbility", "", 1650, -1, 0, 5000, devId.hashCode());
    }

    public boolean isSupportRetrievePassword(String devId) {
        if (null == devId) {
            return false;
        }
        String user = FunSDK.DevGetLocalUserName(devId);
        // With SetResetUser 0, a set non-admin local user name means no support. An empty or admin
        // name falls through to the ability code.
        if (null != mSetResetUser && mSetResetUser.containsKey(devId) && mSetResetUser.get(devId) == 0 &&
                !TextUtils.isEmpty(user) && !"admin".equals(user))
            return false;
        if (null == mRetrievePwdAbility) {
            return false;
        }
        // Unknown devices give false. Codes 1 and 3 to 5 give true, while 0 and 2 (questions
        // supported but not set) give false.
        if (null == mRetrievePwdAbility.get(devId))
            return false;
        else if (mRetrievePwdAbility.get(devId) == RETRIEVE_PWD_SUPPORT_QUESTION || mRetrievePwdAbility.get(devId) > RETRIEVE_PWD_SUPPORT_QUESTION_NOT_SET)
            return true;
        else
            return false;
    }

    public boolean isSupportQuestion(String devId) {
        if (null == devId) {
            return false;
        }
        String user = FunSDK.DevGetLocalUserName(devId);
        if (null != mSetResetUser && null != mSetResetUser.get(devId) && mSetResetUser.get(devId) == 0 &&
                !TextUtils.isEmpty(user) && !"admin".equals(user))
            return false;
        if (null == mRetrievePwdAbility) {
            return false;
        }
        if (!mRetrievePwdAbility.containsKey(devId))
            return false;
        else {
            // True only for codes 1 and 4, where questions are supported and set.
            if (mRetrievePwdAbility.get(devId) == RETRIEVE_PWD_SUPPORT_QUESTION || mRetrievePwdAbility.get(devId) == RETRIEVE_PWD_SUPPORT_QRCODE_AND_QUESTION) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportVerifyQRCode(String devId) {
        if (null == devId) {
            return false;
        }
        String user = FunSDK.DevGetLocalUserName(devId);
        if (null != mSetResetUser && null != mSetResetUser.get(devId) && mSetResetUser.get(devId) == 0 &&
                !TextUtils.isEmpty(user) && !"admin".equals(user))
            return false;
        if (null == mRetrievePwdAbility) {
            return false;
        }
        if (!mRetrievePwdAbility.containsKey(devId))
            return false;
        else {
            if (mRetrievePwdAbility.get(devId) > RETRIEVE_PWD_SUPPORT_QUESTION_NOT_SET) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5150: {
                // Only a non-negative GetSafetyAbility result is parsed. A failed one just clears
                // the pending entry, so getSafetyAbility can ask again.
                if ("GetSafetyAbility".equals(ex.str) && msg.arg1 >= 0) {
                    // Results are stored under this record's getSN(), while the isSupport* checks
                    // look them up by devId.
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(ex.seq);
                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(G.ToString(ex.pData), GetSafetyAbility.class)) {
                        if (deviceInfo != null) {
                            GetSafetyAbility safetyAbility = (GetSafetyAbility) data.getObj();
                            // Both values at most 0 give code 0. VerifyQRCode 0 or 2 with Question
                            // 0, 1 or 2 gives 0, 1 or 2, and VerifyQRCode 1 gives 3, 4 or 5. For
                            // example, Question 1 with VerifyQRCode 1 stores 4. Other pairs leave
                            // any earlier code in place.
                            if (safetyAbility.getQuestion() <= 0 && safetyAbility.getVerifyQRCode() <= 0) {
                                mRetrievePwdAbility.put(deviceInfo.getSN(), RETRIEVE_PWD_NO_SUPPORT);
                            } else if (safetyAbility.getVerifyQRCode() == 0 || safetyAbility.getVerifyQRCode() == 2) {
                                if (safetyAbility.getQuestion() == 0) {
                                    mRetrievePwdAbility.put(deviceInfo.getSN(), RETRIEVE_PWD_NO_SUPPORT);
                                } else if (safetyAbility.getQuestion() == 1) {
                                    mRetrievePwdAbility.put(deviceInfo.getSN(), RETRIEVE_PWD_SUPPORT_QUESTION);
                                } else if (safetyAbility.getQuestion() == 2) {
                                    mRetrievePwdAbility.put(deviceInfo.getSN(), RETRIEVE_PWD_SUPPORT_QUESTION_NOT_SET);
                                }
                            } else if (safetyAbility.getVerifyQRCode() == 1) {
                                if (safetyAbility.getQuestion() == 0) {
                                    mRetrievePwdAbility.put(deviceInfo.getSN(), RETRIEVE_PWD_SUPPORT_QRCODE_NOT_QUESTION);
                                } else if (safetyAbility.getQuestion() == 1) {
                                    mRetrievePwdAbility.put(deviceInfo.getSN(), RETRIEVE_PWD_SUPPORT_QRCODE_AND_QUESTION);
                                } else if (safetyAbility.getQuestion() == 2) {
                                    mRetrievePwdAbility.put(deviceInfo.getSN(), RETRIEVE_PWD_SUPPORT_QRCODE_AND_QUESTION_NOT_SET);
                                }
                            }
                            // Stored even when no ability code was written above.
                            mSetResetUser.put(deviceInfo.getSN(), safetyAbility.getSetResetUser());
                        }
                    }
                    // Cleared whether or not parsing succeeded or the device was found.
                    if (null != mRequestList)
                        mRequestList.remove(ex.seq);
                } else if ("GetSafetyAbility".equals(ex.str) && null != mRequestList) {
                    mRequestList.remove(ex.seq);
                }
            }
            break;
        }
        return 0;
    }

}
