/*
 * Decides at start-up whether a start-up ad may be shown, which area the phone is in and which ad
 * platform to use, then hands all three to a listener synchronously. The third-party choice is a
 * user setting stored through SPUtil, and it defaults to on.
 */
package com.sydevia.manager.ad;

import android.content.Context;

import com.mobile.utils.SPUtil;
import com.sydevia.utils.MPhoneUtils;
import com.sydevia.utils.MacroUtils;

/**
 * Which start-up ad to show: the app's own ads (ad server) or a third-party (Google) ad, which the
 * user can turn off.
 */
public class AdManager {
    private static final String KEY_THIRD_PARTY_AD_SHOW = "is_show_third_party_ad";

    public enum AD_AREA_TYPE {
        CHINA, OVERSEAS
    }

    public enum AD_PLATFORM_TYPE {
        AD_XM, AD_GOOGLE
    }

    private Context mContext;

    public AdManager(Context context) {
        mContext = context;
    }

    /**
     * Decides the ad platform; not OK when the app shows no start-up ads.
     */
    public void initManager(OnAdManagerListener listener) {
        // Comes only from the app's build macro; the area and platform are still worked out and
        // reported when it is false.
        boolean isOK = MacroUtils.getBoolean(mContext, "SUPPORT_START_UP_AD");
        AD_AREA_TYPE areaType = MPhoneUtils.isMPhoneInChina(mContext) ? AD_AREA_TYPE.CHINA : AD_AREA_TYPE.OVERSEAS;
        // Third-party ads are chosen only overseas with the setting on; a phone in China always
        // gets AD_XM, and so does an overseas phone with the setting off.
        AD_PLATFORM_TYPE platformType = areaType == AD_AREA_TYPE.OVERSEAS && isThirdPartyAdShow(mContext)
                ? AD_PLATFORM_TYPE.AD_GOOGLE : AD_PLATFORM_TYPE.AD_XM;
        if (listener != null) {
            listener.initAdResult(isOK, areaType, platformType);
        }
    }

    public static boolean isThirdPartyAdShow(Context context) {
        // True when the setting was never written, so third-party ads are allowed until the user
        // turns them off.
        return SPUtil.getInstance(context).getSettingParam(KEY_THIRD_PARTY_AD_SHOW, true);
    }

    public static void setThirdPartyAdShow(Context context, boolean isShow) {
        SPUtil.getInstance(context).setSettingParam(KEY_THIRD_PARTY_AD_SHOW, isShow);
    }

    /** Third-party ads are shown again (after an app update) */
    public static void resetThirdPartyAdShow(Context context) {
        setThirdPartyAdShow(context, true);
    }

    public interface OnAdManagerListener {
        void initAdResult(boolean isOK, AD_AREA_TYPE areaType, AD_PLATFORM_TYPE platformType);
    }
}
