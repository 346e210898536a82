// Stand-in for the licensing library's LicenseChecker. There is no licensing service here: every check answers
// NOT_LICENSED (561) through dontAllow, later and from another thread, as the real service answers after binding.
// It never allows.
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LicenseChecker {
    private static final int NOT_LICENSED = 561;
    private static final long BIND_DELAY_MILLIS = 500;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        new Thread(() -> {
            try {
                Thread.sleep(BIND_DELAY_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            callback.dontAllow(NOT_LICENSED, null);
        }, "LicenseChecker").start();
    }

    /** The store page where the app's licence is bought. */
    public Intent getPurchaseIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
    }
}
