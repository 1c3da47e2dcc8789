/*
 * Builds the list of phone country codes once from a string-array resource, picks a default entry
 * and hands both to a listener synchronously. Each item is split on '|' into ISO code, name,
 * dialling number and number rule, and the ISO code is compared with the country of the phone's
 * locale. The list stays cached in the singleton until release, and when the SUPPORT_GLOBAL_TEL
 * macro is off nothing is loaded at all.
 */
package com.sydevia.manager.countrycode.presenter;

import android.content.Context;

import com.lib.sdk.bean.account.CountryFlagBean;
import com.sydevia.utils.MacroUtils;
import com.xm.csee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Phone country codes for phone-number accounts (macro SUPPORT_GLOBAL_TEL). The list comes from
 * the app's resources (core_country_codes: "ISO|name|code|number rule"); the default entry is the
 * phone's country, else the first.
 */
public class CountryCodeManager {
    private static CountryCodeManager instance;
    private Context context;
    private List<CountryFlagBean> supportAeraCodeList;
    private CountryFlagBean defaultAeraCode;

    private CountryCodeManager(Context context) {
        // The application context is kept, so the singleton holds no screen alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized CountryCodeManager getInstance(Context context) {
        if (instance == null) {
            instance = new CountryCodeManager(context);
        }
        return instance;
    }

    public boolean isSupport() {
        return MacroUtils.getBoolean(context, "SUPPORT_GLOBAL_TEL");
    }

    /**
     * Always answers: without support the list is empty and the default null.
     */
    public void getSupportAeraCodeList(OnSupportAeraCodeListener listener) {
        if (!isSupport()) {
            if (listener != null) {
                listener.onResult(new ArrayList<>(), null);
            }
            return;
        }
        // The list is loaded only on the first supported call; the listener then gets the cached
        // list itself, not a copy.
        if (supportAeraCodeList == null) {
            loadList();
        }
        if (listener != null) {
            listener.onResult(supportAeraCodeList, defaultAeraCode);
        }
    }

    private void loadList() {
        supportAeraCodeList = new ArrayList<>();
        defaultAeraCode = null;
        String country = Locale.getDefault().getCountry();
        for (String item : context.getResources().getStringArray(R.array.core_country_codes)) {
            // The bar is escaped because split takes a regular expression; an item
            // "AA|Name|1|rule" gives the fields AA, Name, 1 and rule.
            String[] fields = item.split("\\|");
            CountryFlagBean bean = new CountryFlagBean();
            bean.setCountryRemark(fields[1]);
            bean.setCountryNum(fields[2]);
            bean.setPhoneNumberRule(fields[3]);
            // Only the first matching entry becomes the default, so the same ISO code repeated
            // later in the list is not marked.
            if (defaultAeraCode == null && fields[0].equalsIgnoreCase(country)) {
                bean.setDefalutCountry(true);
                defaultAeraCode = bean;
            }
            supportAeraCodeList.add(bean);
        }
        // With no locale match, the first entry is marked as default; an empty resource leaves the
        // default null.
        if (defaultAeraCode == null && !supportAeraCodeList.isEmpty()) {
            defaultAeraCode = supportAeraCodeList.get(0);
            defaultAeraCode.setDefalutCountry(true);
        }
    }

    /**
     * Forgets the list (on logout); the next request loads it again.
     */
    public void release() {
        supportAeraCodeList = null;
        defaultAeraCode = null;
    }

    public interface OnSupportAeraCodeListener {
        void onResult(List<CountryFlagBean> supportAeraCodeList, CountryFlagBean defaultAeraCode);
    }
}
