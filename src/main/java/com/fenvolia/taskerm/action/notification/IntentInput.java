/*
 * Supplies an Intent plus two flags that choose how IntentAction runs it.
 */
package com.fenvolia.taskerm.action.notification;

import android.content.Context;
import android.content.Intent;

public interface IntentInput {
    boolean getErrorOnCancel();

    Intent getIntent(Context context);

    boolean getWaitForResult();
}
