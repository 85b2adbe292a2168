package com.quavito.quavito.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's stored settings, in its default SharedPreferences.
 */
public class SharedPreferencesUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * @return the value stored under key, or "读不到key" when there is none
     */
    public static String get(String key) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, "读不到key");
    }
}
