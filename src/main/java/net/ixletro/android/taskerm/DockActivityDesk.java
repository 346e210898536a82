package net.ixletro.android.taskerm;

import android.app.Activity;

/** The app's own desk dock screen; the app picker keeps it off its list. */
public class DockActivityDesk extends Activity {
}
