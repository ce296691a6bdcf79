/*
 * Holds one app-private SharedPreferences file and writes long values to it. init must run first,
 * because preferences stays null until then.
 */
package com.velsavex.Local;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalTools {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("local_data", Context.MODE_PRIVATE);
    }

    public static void setLocalDataLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
