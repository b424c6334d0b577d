/*
 * Lazy singleton over the private "cloudconfig" SharedPreferences file, with typed get and put
 * methods. The constructor takes its Context from CloudConfigManager, so CloudConfigManager.init
 * must have stored a non-null Context before the first getInstance. Otherwise getSharedPreferences
 * is called on null and throws NullPointerException. Writes use commit, which blocks the calling
 * thread until the disk write ends.
 */
package com.drarivik.cloudconfig.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivik.cloudconfig.core.CloudConfigManager;

public class CloudConfigPrefs {
    private Context context;
    private static CloudConfigPrefs instance;
    private final String prefsName = "cloudconfig";
    private SharedPreferences prefs;

    private CloudConfigPrefs() {
        context = CloudConfigManager.getContext();
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static CloudConfigPrefs getInstance() {
        // The inner check stops two threads that both passed the outer check from each building an
        // instance.
        if (instance == null) {
            synchronized (CloudConfigPrefs.class) {
                if (instance == null) {
                    instance = new CloudConfigPrefs();
                }
            }
        }
        return instance;
    }

    public long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = prefs.edit();
        // value is unboxed here, so passing null throws NullPointerException.
        editor.putLong(key, value);
        // commit returns a success flag that this method does not pass on.
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }
}
