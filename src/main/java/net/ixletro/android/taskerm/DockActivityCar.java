package net.ixletro.android.taskerm;

import android.app.Activity;

/** The app's own car dock screen; the app picker keeps it off its list. */
public class DockActivityCar extends Activity {
}
