/*
 * Builds two input method entries, one for this package and one for another package, and publishes
 * the enabled list through the shadow InputMethodManager. It then writes one entry's id to the
 * secure settings as the default input method. The other keyboard is enabled in every case, so the
 * list is never empty and the default falls back to it whenever ours is not chosen.
 */
package com.lantavel.template;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sets the host's keyboard state, as a user would in the system settings. */
public class HostKeyboard {

    public static void set(boolean enabled, boolean isDefault) {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodInfo ours = new InputMethodInfo(context.getPackageName(), "com.lantavel.template.Keyboard", "Keyboard", null);
        InputMethodInfo other = new InputMethodInfo("com.example.other", "com.example.other.Ime", "Other", null);
        List<InputMethodInfo> list = new ArrayList<>();
        list.add(other);
        if (enabled) {
            list.add(ours);
        }
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(list);
        // The default is stored as the chosen entry's id, which is the form the secure setting
        // holds.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (isDefault ? ours : other).getId());
    }
}
