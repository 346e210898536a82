package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * What follows a licence key check (LicenceCheckTask).
 */
final class Licence {
    private Licence() {
    }

    static void onFirstValidation(Context context) {
        TaskerLog.logInfo("Licence", "key validated for " + context.getPackageName());
    }

    static void onCheckFinished() {
        TaskerLog.logInfo("Licence", "key check finished");
    }
}
