/*
 * Stores and reads single values in the app's "Exam" SharedPreferences file, opened lazily from
 * the application context on first use. The runtime type of the value, or of the default when
 * reading, selects the typed accessor, so a key must be read with the same type it was written
 * with.
 */
package com.lanrolix.exam.Global.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.lanrolix.exam.Global.UI.BaseApplication;

/**
 * 存放Preference对象
 */
public class PreferenceUtils {
    private static SharedPreferences preferences;

    public static void putPreference(String key, Object value) {
        if (preferences == null) {
            preferences = BaseApplication.getAppContext().getSharedPreferences("Exam", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Types other than String, Integer, Boolean, Float and Long are saved as their toString
        // text, and a null value throws NullPointerException. apply writes to disk asynchronously.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static Object getPreference(String key, Object defval) {
        if (preferences == null) {
            preferences = BaseApplication.getAppContext().getSharedPreferences("Exam", Context.MODE_PRIVATE);
        }
        if (defval instanceof String) {
            return preferences.getString(key, (String) defval);
        } else if (defval instanceof Integer) {
            return preferences.getInt(key, (Integer) defval);
        } else if (defval instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defval);
        } else if (defval instanceof Float) {
            return preferences.getFloat(key, (Float) defval);
        } else if (defval instanceof Long) {
            return preferences.getLong(key, (Long) defval);
        } else {
            // Any other default type, including null, returns null without reading the file.
            return null;
        }
    }
}
