/*
 * Wraps one private SharedPreferences file in static methods for reading and writing booleans and
 * strings, plus named flags for ads setup and rate-us state. Every method fetches the file again
 * through the context it is given, so any context of the app reaches the same data.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static String prefsName = "policephotosuit_shared_prefs";

    private static final String KEY_RATE_US = "IsRateUs";
    public static boolean hasKey(Context context, String key){
        // Tells a missing key apart from one stored as false, which getBoolean cannot do.
        return getPrefs(context).contains(key);
    }
    /**
     * Missing keys read as false, or as "" for getString.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean isAdsInitialized(Context context) {
        return getPrefs(context).getBoolean(KEY_ADS_INITIALIZED, false);
    }
    private static  SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    }

    private static final String KEY_ADS_INITIALIZED = "initAds";
    public static String getString(Context context,String key){
        return getPrefs(context).getString(key, "");
    }
    /**
     * The result is discarded. Fetching the file through the application context starts loading it
     * early.
     */
    public static void initPrefs(Context context){
        context.getApplicationContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    public static void putString(Context context, String key, String val){
        // commit writes synchronously and its success flag is ignored here. setAdsInitialized uses
        // apply instead, which writes in the background.
        getPrefs(context).edit().putString(key,val).commit();
    }
    public static void putBoolean(Context context, String key, boolean val){
        getPrefs(context).edit().putBoolean(key,val).commit();
    }
    public static void setAdsInitialized(Context context, boolean done) {
        getPrefs(context).edit().putBoolean(KEY_ADS_INITIALIZED, done).apply();
    }
    public static void setRateUsDone(Context context, boolean done) {
        getPrefs(context).edit().putBoolean(KEY_RATE_US, done).commit();
    }
}
