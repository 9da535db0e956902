/*
 * Static helpers that map SDK language codes to Java locale codes and check whether the device's
 * primary language is Arabic.
 */
package com.netease.ntunisdk.sharecompat;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Matching is case-insensitive. "zh-Hans" and "ZH_CN" give SIMPLIFIED_CHINESE, and "zh-Hant",
     * "ZH_HK" and "ZH_TW" give TRADITIONAL_CHINESE. Any other code goes to new Locale, which
     * lowercases it ("FR" becomes "fr") and throws NullPointerException on null.
     */
    public static Locale createLocal(String language){
        Locale locale;

        if ("zh-Hans".equalsIgnoreCase(language) || "ZH_CN".equalsIgnoreCase(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("zh-Hant".equalsIgnoreCase(language) || "ZH_HK".equalsIgnoreCase(language) || "ZH_TW".equalsIgnoreCase(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(language);
        }

        return locale;
    }

    /**
     * Returns null for empty or "AUTO". It maps "id" to "in", the older Java code for Indonesian,
     * and turns "ES_EUR" into "ES" and "PT_EUR" into "PT". Anything else is returned unchanged,
     * case included.
     */
    public static String languageMap(String language){
        if (TextUtils.isEmpty(language) || "AUTO".equalsIgnoreCase(language)){
            language = null;
        } else if ("id".equalsIgnoreCase(language)){
            language = "in";
        } else if ("ES_EUR".equalsIgnoreCase(language)){
            language = "ES";
        } else if ("PT_EUR".equalsIgnoreCase(language)){
            language = "PT";
        }

        return language;
    }


    /**
     * Only the first, highest-priority locale is checked. On API 24+ an empty LocaleList yields
     * false.
     */
    public static boolean isAr(Context context){
        boolean isAr = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            LocaleList locales = context.getResources().getConfiguration().getLocales();
            if (locales.size() > 0){
                isAr = "ar".equalsIgnoreCase(locales.get(0).getLanguage());
            }

        } else {
            isAr = "ar".equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
        }

        return isAr;
    }
}
