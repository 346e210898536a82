/*
 * Receives accessibility events and forwards selected ones to the rest of the app. Notification
 * changes go straight to EventRouter.fireEvent. View clicks, long clicks and window changes are
 * packed into ordered broadcasts that are limited to this app's own package. The static instance
 * field is set in onServiceConnected and cleared in onUnbind, and the static helpers test it to
 * decide whether the service is ready. The static eventTypes mask is applied to the service info
 * on connect and on every setEventTypes call, so it decides which event types arrive. Enabling and
 * disabling are announced as marker objects on EventBus.
 */
package net.ixletro.android.taskerm;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.fenvolia.taskerm.accessibility.AccessibilityServiceManager;
import com.fenvolia.taskerm.accessibility.GlobalActions;
import com.fenvolia.taskerm.helper.AccessibilityEventHandler;
import com.fenvolia.taskerm.rx.EventBus;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.ForegroundNotifications;
import com.fenvolia.taskerm.util.SuccessResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccessibilityService extends AccessibilityService {
    public static String logTag = "MAS";
    /**
     * The connected service. It is non-null only between onServiceConnected and onUnbind, and the
     * static methods treat null as "service not running".
     */
    private static AccessibilityService instance = null;
    /**
     * One helper per service object; its onCreate and dispose calls are tied to this service's
     * onCreate and onDestroy.
     */
    private AccessibilityEventHandler helper = new AccessibilityEventHandler(this);
    /**
     * Registered in onServiceConnected and unregistered by removeStateListener during onDestroy.
     */
    private AccessibilityManager.AccessibilityStateChangeListener stateListener = null;

    /**
     * Bit mask of AccessibilityEvent types that setInfo copies into the service info. It is zero
     * until setEventTypes is called.
     */
    private static int eventTypes = 0;

    /**
     * Names are only used for logging, and only these four types have one.
     */
    private static Map<Integer, String> eventNames = new HashMap<>();
    static {
        eventNames.put(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "NOTIFICATION_STATE_CHANGED");
        eventNames.put(AccessibilityEvent.TYPE_VIEW_CLICKED, "VIEW_CLICKED");
        eventNames.put(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED, "VIEW_LONG_CLICKED");
        eventNames.put(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "WINDOW_STATE_CHANGED");
    }

    public static String eventTypeName(int et)
    {
        // Any type not in the map, for example TYPE_VIEW_FOCUSED, gives "UNKNOWN".
        return eventNames.containsKey(et) ? eventNames.get(et) :  "UNKNOWN";
    }

    /**
     * Reads the package behind the notification's content PendingIntent. It uses getTargetPackage
     * when ReflectUtil reports that method exists, and getCreatorPackage otherwise. Any exception
     * is logged and leaves pkg null, which is then turned into an empty string. This covers a
     * parcelable that is not a Notification, and a null one, which fails when contentIntent is
     * read. The caller therefore always gets a non-null string.
     */
    private String getTargetPackage(Parcelable parcelable) {
        String pkg = null;

        try {
            if (parcelable != null) {
                TaskerLog.logInfo(logTag, parcelable.toString());

            }

            Notification notification = (Notification) parcelable;
            if (ReflectUtil.PendingIntentReflect.hasGetTargetPackage()) {
                pkg = ReflectUtil.PendingIntentReflect.getTargetPackage(notification.contentIntent);
            } else {
                pkg = ReflectUtil.PendingIntentReflect.getCreatorPackage(notification.contentIntent);
            }

        } catch (Exception e) {
            TaskerLog.logInfo(logTag, e.toString());
        }

        // An empty result still counts as a failure for logging, and the caller compares it with
        // equals without a null check.
        if (pkg == null) pkg = "";

        if (TextUtils.isEmpty(pkg)) {
            TaskerLog.logInfo(logTag, "getTargetPack: failed");
        }

        return pkg;
    }

    /**
     * Tries three sources in order: the first event text, then the notification's tickerText, then
     * "". For example, texts ["Hi", "there"] give "Hi". An empty list with a null ticker throws
     * inside the try, is logged, and gives "".
     */
    private String getNotificationTitle(Parcelable parcelable, List<CharSequence> texts) {
        String title = null;

        if (!StorageUtil.isNullOrEmpty(texts)) {
            title = texts.get(0).toString();
            TaskerLog.logInfo(logTag, "use first text for notification title ");
        }

        // Also taken when the first text exists but is empty, so an empty first entry falls back
        // to the ticker.
        if (TextUtils.isEmpty(title)) {
            TaskerLog.logInfo(logTag, "no first text, try notification ticker");
            try {
                Notification notification = (Notification) parcelable;
                title = notification.tickerText.toString();
            } catch (Exception e) {
                TaskerLog.logInfo(logTag, e.toString());
            }
        }

        if (title == null) {
            title = "";
            TaskerLog.logInfo(logTag, "failed to get ticker text");
        } else {
            TaskerLog.logInfo(logTag, "got title: " + title);
        }

        return title;
    }

    /**
     * Builds a fresh AccessibilityServiceInfo on every call from the current eventTypes mask, with
     * generic feedback. A null packageNames means events from all packages. The method is
     * synchronized on the class, so calls from setEventTypes and onServiceConnected cannot
     * interleave. Without a service it only logs msg, and the mask waits until the next connect.
     */
    private static synchronized void setInfo(AccessibilityService as, String msg) {
		if (as == null) {
            TaskerLog.logInfo(logTag, "setInfo: " + msg + ": no service");

        } else {
            AccessibilityServiceInfo info = new AccessibilityServiceInfo();
            info.eventTypes = MyAccessibilityService.eventTypes;
            info.flags = AccessibilityServiceInfo.DEFAULT;
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
            info.packageNames = null;
            as.setServiceInfo(info);
        }
	}

    public static void openSettings(Activity a) {
        StorageUtil.tryStartActivity(a, accessibilitySettingsIntent());
    }

    public static void init(Context c) {}

    public static boolean isAvailable() {
        return true;
    }

    /**
     * Returns false when ReflectUtil finds no performGlobalAction, or when GlobalActions says
     * minVersionCode is not available on the current SDK. The reason is logged with contextMsg as
     * prefix, conditionally on userInitiated.
     */
    public static boolean checkSupported(int minVersionCode, boolean userInitiated, String contextMsg) {
        if (!ReflectUtil.GlobalActionReflect.hasPerformGlobalAction()) {
            TaskerLog.logConditionalDebug(logTag, userInitiated, contextMsg + "no API");

        } else if (isApiSupported(minVersionCode)) {
            return true;

        } else {
            TaskerLog.logConditionalDebug(logTag, userInitiated, contextMsg + "unsupported");
        }
        return false;
	}

    public static Intent accessibilitySettingsIntent() {
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /**
     * The same int api is passed to checkServiceReady as the version requirement and to
     * performGlobalAction as the action code. The result is true only when the service is ready
     * and the reflective call reports success.
     */
    public static boolean performGlobalActionStatic(int api) {
        final String contextMsg = "performGlobalAction: " + api + ": ";

        if (checkServiceReady(api, true, contextMsg)) {
            if (ReflectUtil.GlobalActionReflect.performGlobalAction(instance, api)) {
                return true;

            } else {
                TaskerLog.logDebug(logTag, "performGlobalAction: failed");
            }
        }
        return false;
    }

    /**
     * Checks API support before the instance, so a missing API is reported in preference to a
     * disabled service.
     */
    public static boolean checkServiceReady(int minVersionCode, boolean userInitiated, String contextMsg) {
        if (checkSupported(minVersionCode, userInitiated, contextMsg)) {
            if (instance != null) {
                return true;

            } else {
                TaskerLog.logConditionalDebug(logTag, userInitiated, contextMsg + "no instance, accessibility service disabled ?");
            }
        }
        return false;
    }

    /**
     * Reports whether accessibility is enabled in the system as a whole, not whether this service
     * is connected; a null manager counts as disabled.
     */
    public static boolean isEnabled(Context c) {
        AccessibilityManager manager = getAccessibilityManager(c);
        return (manager != null) && manager.isEnabled();
    }

    public static ExecutionResult getPermissionStatus(Context c) {
        // Based on the static instance alone, so the result changes exactly at onServiceConnected
        // and onUnbind.
        if (MyAccessibilityService.isServiceRunning(c)) {
            return new SuccessResult();
        } else {
            return new FailureResult("no permission to access accessibility");
        }
    }

    /**
     * Stores the mask and reapplies it to a running instance at once. With no instance, setInfo
     * only logs, and onServiceConnected applies the stored mask later.
     */
    public static void setEventTypes(int t) { eventTypes = t; setInfo(instance, "sa"); }

    public static boolean isApiSupported(int minVersionCode) {
        return GlobalActions.isAvailableOn(minVersionCode, StorageUtil.sdkVersion());
    }

    public static boolean isServiceRunning(Context c) {
        // The context is not used; only the static instance is checked.
        return (instance != null);
    }

    private static AccessibilityManager getAccessibilityManager(Context c) {
        return (AccessibilityManager) UiHelper.getSystemServiceSafe(c, Context.ACCESSIBILITY_SERVICE, logTag, "getMan");
    }

    /**
     * A null list gives an empty array, and null entries become "". For example, ["a", null] gives
     * {"a", ""}. The array keeps the list's size and order.
     */
    public String[] textsToStrings(List<CharSequence> lt) {
        String [] strings;

        if (lt == null) {
            strings = new String[0];
        } else {
            strings = new String[lt.size()];
            int i = 0;
            for (CharSequence cs : lt) {
                strings[i] = (cs == null ? "" : cs.toString());
                i++;
            }
        }
        return strings;
    }

    protected void notifyDisabled() {
        // Called by the state listener once the system reports accessibility disabled.
        EventBus.post(new AccessibilityServiceManager.DisabledMarker());
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int accEventType = event.getEventType();

        // Nulls become "" so EventRouter.matches and the equals checks below never see null.
        String pack = StorageUtil.nullToEmpty(event.getPackageName());
        String cls = StorageUtil.nullToEmpty(event.getClassName());

        if (EventRouter.matches(this, pack, cls)) {
            List<CharSequence> lt = event.getText();

            switch (accEventType) {
                case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED: {
                    // While EventRouter is paused, notification events are dropped; click and
                    // window events still pass.
                    if (EventRouter.isPaused()) {
                        return;
                    }

                    EventRouter.fireEvent(this, pack, cls, getNotificationTitle(event.getParcelableData(),
                            lt), null, null, null, null, null, true);

                    break;
                } case AccessibilityEvent.TYPE_VIEW_CLICKED: // drop into
                  case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED: {

                    // Detects taps on status-bar notification rows: either one of the two row
                    // class names, or on SDK 18 and later a FrameLayout from the system UI
                    // package. Only plain clicks qualify, not long clicks. A matched tap sends one
                    // extra broadcast and then continues to the general click broadcast below.
                    if ( (accEventType == AccessibilityEvent.TYPE_VIEW_CLICKED) &&
                      (cls.equals("com.android.server.status.LatestItemView") ||
                       cls.equals("com.android.systemui.statusbar.LatestItemView") ||
                       ( (StorageUtil.sdkVersion() >= 18) && cls.equals("android.widget.FrameLayout") && pack.equals("com.android.systemui") ) ) ) {
                        Parcelable parcelable = event.getParcelableData();

                        String targetpack = getTargetPackage(parcelable);
                        TaskerLog.logInfo(logTag, "xxx:targetpackage " + targetpack);

                        // Skips notifications whose content intent belongs to this app. A failed
                        // lookup gives "", which never equals the package name, so the broadcast
                        // is still sent with an empty pkg.
                        if (!targetpack.equals(getPackageName())) {
                            Intent intent = new Intent("net.ixletro.android.tasker.NOTORUM")
                                  .setPackage(getPackageName())
                                  .putExtra("title", getNotificationTitle(parcelable, lt))
                                  .putExtra("pkg", targetpack);

                            sendOrderedBroadcast(intent, null);
                        }
                    }

                    // Sent for every matched click and long click, including notification taps
                    // that already triggered the broadcast above.
                    Intent intent = new Intent("net.ixletro.android.tasker.ACCESSY")
                        .setPackage(getPackageName())
                        .putExtra("acct", accEventType)
                        .putExtra("cls", cls)

                        .putExtra("strgns", textsToStrings(lt))
                        .putExtra("ckd", event.isChecked());

                    sendOrderedBroadcast(intent, null);

                    break;

                } case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: {

                    // Unlike the click branch, pkg and cls here carry the raw CharSequence values
                    // from the event, which may be null.
                    Intent intent = new Intent("net.ixletro.android.tasker.NWINNY")
                        .setPackage(getPackageName())
                        .putExtra("strgns", textsToStrings(lt))
                        .putExtra("fscr", event.isFullScreen());

                    intent.putExtra("pkg", event.getPackageName())
                          .putExtra("cls", event.getClassName());

                    helper.logDebug( "winsource: " + event.getPackageName() + " / " + event.getClassName(), null );
                    sendOrderedBroadcast(intent, null);

                    break;

                } default : {}

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        helper.onCreate();
    }

    @Override
    public void onDestroy() {
        // Foreground state, the state listener and the helper are released before
        // super.onDestroy().
        ForegroundNotifications.stopForegroundCompat(this, logTag);
        removeStateListener();
        helper.dispose();
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
        TaskerLog.logInfo(logTag, "interrupt");
    }

    @Override
	public synchronized void onServiceConnected() {
        TaskerLog.logInfo(logTag, "onServiceConnected");
        // A second connect only logs; the newer service object replaces the older one.
        if (instance != null) {
            TaskerLog.logInfo(logTag, "onServiceConnected: hmm, already have an instance");
        }
		instance = this;
        setInfo(instance, "osc");
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // When accessibility turns off, the listener unregisters itself and posts DisabledMarker,
        // so later state changes do not reach it.
        stateListener = new AccessibilityManager.AccessibilityStateChangeListener() {
            @Override
            public void onAccessibilityStateChanged(boolean enabled) {
                if (!enabled) {
                    manager.removeAccessibilityStateChangeListener(this);
                    notifyDisabled();
                }
            }
        };
        manager.addAccessibilityStateChangeListener(stateListener);
        // Posted after instance and the listener are set, so receivers see a ready service.
        EventBus.post(new AccessibilityServiceManager.EnabledMarker());
	}

    @Override
    public synchronized boolean onUnbind(Intent intent) {
        TaskerLog.logInfo(logTag, "unbind");
        if (instance == null) {
            TaskerLog.logDebug(logTag, "onUnbind: hmm, no instance");
        }
        instance = null;
        return false;
    }

    /**
     * Nulls the field after removal, so a second call does nothing.
     */
    private void removeStateListener() {
        if (stateListener != null) {
            AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager != null) {
                manager.removeAccessibilityStateChangeListener(stateListener);
            }
            stateListener = null;
        }
    }


}
