/*
 * Thin wrapper over the app's default SharedPreferences; BillingHelper edits the same store
 * through getPrefs().
 */
package com.valbenix.businesscardmaker.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    private SharedPreferences prefs;

    public PrefsHelper(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    /**
     * Exposes the underlying store, so callers can batch several edits and choose commit() over
     * apply().
     */
    public SharedPreferences getPrefs() {
        return this.prefs;
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    public String getString(String key) {
        return this.prefs.getString(key, "");
    }

    public String getStorageDir(String key) {
        return getString(key);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, unlike the commit()
     * used for the premium flags.
     */
    public void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putStringPref(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }
}
