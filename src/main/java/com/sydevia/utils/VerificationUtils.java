/*
 * Checks account names and passwords and rates password strength. getPwdLevel counts character
 * kinds and drives both the validity checks, which need level 1 or more plus an upper length
 * limit, and the live strength label in showPwdLevel. isNeedHintModifyDevPassword compares a
 * version stored per device with the current one.
 */
package com.sydevia.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;

/**
 * Rules for account names and passwords (account and device).
 */
public class VerificationUtils {
    /** 0 weak, 1 medium, 2 strong: one point per kind of character (letters, digits, others) */
    private static int getPwdLevel(String pwd) {
        // Under 8 characters the password is weak whatever its mix.
        if (pwd == null || pwd.length() < 8) {
            return 0;
        }
        int kinds = 0;
        if (pwd.matches(".*[A-Za-z].*")) {
            kinds++;
        }
        if (pwd.matches(".*\\d.*")) {
            kinds++;
        }
        if (pwd.matches(".*[^A-Za-z\\d].*")) {
            kinds++;
        }
        // Any string of 8 or more characters has at least one kind, so the result stays in 0 to 2:
        // "abcdefgh" gives 0, "abcd1234" gives 1 and "abc123!@" gives 2.
        return kinds - 1;
    }

    /**
     * Account password: 8 to 32 characters of at least two kinds.
     */
    public static boolean isCorrectPassword(Context context, String pwd, boolean showTip) {
        // The 8-character minimum comes from getPwdLevel returning 0 below it; only the
        // 32-character maximum is checked here.
        boolean ok = pwd != null && pwd.length() <= 32 && getPwdLevel(pwd) >= 1;
        if (!ok && showTip) {
            Toast.makeText(context, FunSDK.TS("TR_Pwd_Rule_Tip"), Toast.LENGTH_LONG).show();
        }
        return ok;
    }

    /**
     * Device password: 8 to 64 characters of at least two kinds.
     */
    public static boolean isCorrectDevPassword(Context context, String pwd, boolean showTip) {
        // Same rule as the account password, with a 64-character maximum and its own tip.
        boolean ok = pwd != null && pwd.length() <= 64 && getPwdLevel(pwd) >= 1;
        if (!ok && showTip) {
            Toast.makeText(context, FunSDK.TS("TR_Dev_Pwd_Rule_Tip"), Toast.LENGTH_LONG).show();
        }
        return ok;
    }

    /**
     * A weak device password is pointed out until its prompt is cancelled in this app version
     * (XMPromptDlg's cancel stores the version under "need_hint_modify_dev_pwd_version" + SN).
     */
    public static boolean isNeedHintModifyDevPassword(Context context, String devId) {
        // When nothing is stored the lookup gives null, which never equals the version, so a
        // device keeps its hint until a cancel stores the current XUtils.getVersion value, and the
        // hint comes back after that value changes.
        return devId != null && !XUtils.getVersion(context).equals(
                SPUtil.getInstance(context).getSettingParam("need_hint_modify_dev_pwd_version" + devId, null));
    }

    /**
     * Shows the strength of what is typed in the password field.
     */
    public static void showPwdLevel(Context context, EditText editText, TextView levelView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field empties the label instead of showing weak.
                if (s.length() == 0) {
                    levelView.setText("");
                    return;
                }
                // Runs after every edit: fewer than 8 characters shows red weak, level 1 shows
                // orange medium and level 2 shows green strong.
                switch (getPwdLevel(s.toString())) {
                    case 0:
                        levelView.setText(FunSDK.TS("TR_Pwd_Level_Weak"));
                        levelView.setTextColor(Color.RED);
                        break;
                    case 1:
                        levelView.setText(FunSDK.TS("TR_Pwd_Level_Medium"));
                        levelView.setTextColor(Color.rgb(0xFF, 0x98, 0x00));
                        break;
                    default:
                        levelView.setText(FunSDK.TS("TR_Pwd_Level_Strong"));
                        levelView.setTextColor(Color.rgb(0x4C, 0xAF, 0x50));
                        break;
                }
            }
        });
    }

    /** Account name: 4 to 32 letters, digits or _ , starting with a letter */
    public static boolean isXMAccountUserNameCorrect(String userName) {
        // A letter first plus 3 to 31 more makes 4 to 32 characters in all: "a_12" passes, while
        // "1abc" and "abc" fail.
        return userName != null && userName.matches("^[A-Za-z][A-Za-z0-9_]{3,31}$");
    }

    /** Keeps letters (any script), digits, spaces and , . ! ? */
    public static String filterSpecialCharacter(String text) {
        if (text == null) {
            return null;
        }
        // Everything except letters, digits, spaces and the ASCII and full-width , . ! ? is
        // removed before trimming: "Hi@there! " gives "Hithere!".
        return text.replaceAll("[^\\p{L}\\p{N} ,.!?，。！？]", "").trim();
    }
}
