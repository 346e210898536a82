/*
 * Sends the system search long-press broadcast once and finishes immediately, so starting this
 * activity only fires that broadcast.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LongPressSearch extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent("android.intent.action.SEARCH_LONG_PRESS"));
        finish();
    }
}
