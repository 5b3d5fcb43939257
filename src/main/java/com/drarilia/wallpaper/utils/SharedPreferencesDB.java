/*
 * Reads string settings from the private "wallpaper" preferences file. Each getter returns an
 * empty string when its key is unset.
 */
package com.drarilia.wallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDB {
    private final SharedPreferences preferences;

    public SharedPreferencesDB(Context context) {
        preferences = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return preferences.getString("user_id", "");
    }

    public String getCPCode() {
        return preferences.getString("cp_code", "");
    }

    public String getJiLiCode() {
        return preferences.getString("jili_code", "");
    }
}
