package com.lantavel.template.services;

import android.app.IntentService;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lantavel.template.activities.MainActivity;

/**
 * Started just before the user is sent to the system's input method settings. It watches for a
 * keyboard of this package to be enabled there and then brings MainActivity back, so the user
 * lands on the next step.
 */
public class MyIntentService extends IntentService {

    // The check runs every half second for at most two minutes.
    private static final long CHECK_INTERVAL_MS = 500;
    private static final int MAX_CHECKS = 240;

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        for (int i = 0; i < MAX_CHECKS; i++) {
            for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
                if (imi.getPackageName().equals(getPackageName())) {
                    Intent main = new Intent(this, MainActivity.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);
                    return;
                }
            }
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
