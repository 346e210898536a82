package net.ixletro.android.taskerm;

/**
 * The app's notification listener: the system binds it once the user grants notification access,
 * and the app edits its own channels through it.
 */
public class NotificationListenerService extends android.service.notification.NotificationListenerService {
}
