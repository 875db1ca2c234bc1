/*
 * Stores a single first-launch flag in the private "SmartPrivacyManager" preferences file. The
 * flag reads true until setFirstTimeLaunch(false) is saved. Writes use commit, so they are on disk
 * before the call returns.
 */
package com.zenrerel.smartprivacymanager.firstrun;

import android.content.Context;
import android.content.SharedPreferences;

class FirstRunPrefs {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;
    private int mode = Context.MODE_PRIVATE;

    FirstRunPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("SmartPrivacyManager", mode);
        editor = prefs.edit();
    }

    void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }

    boolean isFirstTimeLaunch() {
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }
}
