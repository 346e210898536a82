package net.ixletro.android.taskerm;

/**
 * Names shared across the app: the app's folder name and its preference files.
 */
public class TaskerConstants {
    public static final String appName = "Tasker";
    /** The main preference file. */
    public static final String preffyAction = "net.ixletro.android.taskerm_preferences";
    /** App state: licence and first-run values. */
    public static final String stateyAction = "net.ixletro.android.taskerm.state";
    /** Widget and shortcut tasks, keyed by widget id. */
    public static final String widgyAction = "net.ixletro.android.taskerm.widgets";
    public static final String otherPreferencesName = "net.ixletro.android.taskerm.other";

    public static class ProfileDefaults {
        /** When the licence was validated. */
        public static final String vddKey = "vdd";
        /** When the app was installed. */
        public static final String idtKey = "idt";
    }

    public static class MailAppPackages {
        public static final String[] mailPackages = {"com.google.android.gm", "com.android.email"};
    }
}
