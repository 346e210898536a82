/*
 * Produces function call text by asking the user for the argument in an OK/Cancel dialog titled
 * with prettyName. invoke maps the dialog's MessageState into a string. When isZero holds, the
 * entered text is wrapped into a call on functionName through FunctionCallFormatter.
 */
package com.fenvolia.taskerm.keyboard;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageState;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DialogValueGetter extends Lambda<Single<String>> implements Function1<Activity, Single<String>> {
    final String prettyName;
    final String functionName;

    DialogValueGetter(String prettyName, String functionName) {
        // The arity passed to Lambda is one, matching the single Activity parameter of invoke.
        super(1);
        this.prettyName = prettyName;
        this.functionName = functionName;
    }

    // Asks for the argument in a dialog; a cancelled dialog yields an empty string
    @Override
    public final Single<String> invoke(Activity it) {
        Single<String> b = DialogsKt.showTitledOkCancelDialog$default(it, this.prettyName, (String)null, 0, true, 8, (Object)null).map(new Function<MessageState, String>() {
            @Override
            public String apply(MessageState dialogMessage) {
                // For example, functionName "delay" with entered text "500" gives "delay(500)";
                // any state where isZero is false gives "".
                return dialogMessage.isZero() ? FunctionCallFormatter.buildFunctionCall(functionName, dialogMessage.getText()) : "";
            }
        });
        return b;
    }
}
