/*
 * Timer task base that adds a public, initially false, active flag.
 */
package net.ixletro.android.taskerm;

import java.util.TimerTask;

abstract class ActiveTask extends TimerTask
{
    public boolean active = false;
}
