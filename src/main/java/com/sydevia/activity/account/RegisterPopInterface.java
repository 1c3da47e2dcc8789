/*
 * Lets a country-code popup hand back the picked CountryFlagBean and report that it was dismissed.
 */
package com.sydevia.activity.account;

import com.lib.sdk.bean.account.CountryFlagBean;

/**
 * Callbacks of the country-code popup list.
 */
public interface RegisterPopInterface {

    void showCountryInfo(CountryFlagBean info);

    void popWindowDismiss();
}
