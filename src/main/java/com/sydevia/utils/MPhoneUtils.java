/*
 * Checks whether the phone's language is Chinese and whether the phone is in mainland China.
 */
package com.sydevia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** Phone locale / region checks */
public class MPhoneUtils {

    public static boolean isChineseLanguage(Context context) {
        // Only the language part of the configuration's primary locale is compared, so zh_CN and
        // zh_TW both count.
        return "zh".equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The phone is in mainland China: by its SIM, else by its locale.
     */
    public static boolean isMPhoneInChina(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        // With no SIM or no reported country, the default locale decides: no SIM and locale zh_CN
        // gives true, while a SIM reporting "tw" gives false whatever the locale.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }
}
