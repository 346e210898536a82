/*
 * Handles a broadcast for one profile, or for none. When built with the abort flag, it may stop an
 * ordered broadcast from reaching later receivers. It then always hands the intent to
 * MonitorService, with the profile's id or -1 when there is no profile.
 */
package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverDynamicUser extends BroadcastReceiver {
    public Profile pr = null;
    public boolean abortOrdered = false;

    public ReceiverDynamicUser(boolean orderAbort, Profile profile) {
        abortOrdered = orderAbort;
        pr = profile;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        TaskerLog.logInfo("RDU",
                            "onReceive: pID: " + ((pr == null) ? "-" : pr.getId()) +
                            " abort: " + abortOrdered);

        // handle abort option
        if (abortOrdered) {
            TaskerLog.logInfo("RDU", "abort: haveProfile: " + (pr != null));

            // With no profile the abort always happens; otherwise it needs the profile enabled and
            // at most one context not met.
            boolean doit = true;

            if (pr == null)
                TaskerLog.logInfo("RDU", "abort: profile null");
            else if (!pr.isEnabled() || (pr.getInactiveCount() > 1))
                doit = false;
            else
                TaskerLog.logInfo("RDU",
                                        "abort: enabled: " + pr.isEnabled() +
                                                " inactive: " + pr.getInactiveCount());

            if (doit) {
                // The catch keeps an exception here from skipping the MonitorService call below.
                try {
                    TaskerLog.logInfo("RDU", "abort: doit");
                    abortBroadcast();
                }
                catch (Exception e) {
                    TaskerLog.logError("RDU", "abortBroadcast error: " +
                    		e.toString());
                }
            }
        }
        // Runs whether or not the broadcast was aborted, since aborting only affects later
        // receivers.
        MonitorService.handleIntent(context, i, (pr == null) ? -1 : pr.getId());
    }

}
