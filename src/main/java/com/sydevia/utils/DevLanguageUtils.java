/*
 * Maps the phone's default locale to the device language numbers 0, 1 and 2.
 */
package com.sydevia.utils;

import java.util.Locale;

/**
 * The language number a device's web/alarm texts use for the phone's language.
 */
public class DevLanguageUtils {
    public static final int LANGUAGE_ENGLISH = 0;
    public static final int LANGUAGE_SIMPLIFIED_CHINESE = 1;
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 2;

    public static int getLanguageType() {
        Locale locale = Locale.getDefault();
        // Chinese gives traditional for Taiwan, Hong Kong or Macau and simplified for every other
        // country, including none. Any other language gives English.
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return LANGUAGE_TRADITIONAL_CHINESE;
            }
            return LANGUAGE_SIMPLIFIED_CHINESE;
        }
        return LANGUAGE_ENGLISH;
    }
}
