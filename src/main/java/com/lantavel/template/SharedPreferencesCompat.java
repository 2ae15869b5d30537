package com.lantavel.template;

import android.content.SharedPreferences;

/**
 * Stores the changes of a settings editor, as every settings screen does after its puts.
 */
public class SharedPreferencesCompat {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
