/*
 * doFinally action from AsyncDialog.show that sets the flag back to false once the dialog's Single
 * ends.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.functions.Action;

final class Dismiss implements Action {
    final DialogArgs args;

    Dismiss(DialogArgs args) {
        this.args = args;
    }

    @Override
    public final void run() {
        AppPreferencesKt.setSadFlag(this.args.getContext(), false);
    }
}
