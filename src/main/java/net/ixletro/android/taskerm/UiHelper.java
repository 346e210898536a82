/*
 * Helpers for Android UI and device chores: showing message dialogs, naming key codes, adjusting
 * view padding, appending styled text, sending media-button broadcasts, opening a store page and
 * prompting to download a missing plugin. The message helpers form one chain in which each
 * overload fills in defaults and resolves resource ids before handing off to
 * showMessageWithHandler. promptPluginDownload ends in that dialog too and, through its handler,
 * in openMarketPage. Most methods are stateless and share nothing.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class UiHelper {
    /**
     * Despite its name, returns the serial number of the calling process's user, looked up by
     * reflection; -1 when either reflected method is absent or either lookup yields null.
     */
    public static long getCellId(Context context) {
        if (!ReflectUtil.ProcessUserReflect.hasMyUserHandle() || !ReflectUtil.UserManagerReflect.hasGetSerialNumberForUser()) {
            return -1;
        }
        Object myUserHandle = ReflectUtil.ProcessUserReflect.getMyUserHandle();
        Object userManager = ReflectUtil.UserManagerReflect.getUserManager(context);
        if (myUserHandle == null || userManager == null) {
            return -1;
        }
        return ReflectUtil.UserManagerReflect.getSerialNumberForUser(userManager, myUserHandle);
    }

    /**
     * Any exception from getSystemService is logged under stag with a message built from the
     * prefix and service name, and null is returned, so callers must null-check.
     */
    public static Object getSystemServiceSafe(Context context, String serviceName, String stag, String stagModNamePrefix) {
        Object service = null;
        try {
            Object service2 = context.getSystemService(serviceName);
            service = service2;
        } catch (Exception e) {
            TaskerLog.logException(stag, stagModNamePrefix + ": getSystemService: " + serviceName + ": ", e);
        }
        return service;
    }

    public static String getKeycodePrefix() {
        return "KEYCODE_";
    }

    /**
     * keyCodeToString returns a bare decimal string for codes it does not know, so digit-only or
     * empty results become "unknown"; otherwise the prefix is stripped, e.g. KEYCODE_VOLUME_UP
     * gives "volume_up".
     */
    public static String keyCodeName(int kc) {
        String kName = KeyEvent.keyCodeToString(kc);
        if (TextUtils.isEmpty(kName) || TextUtils.isDigitsOnly(kName)) {
            kName = "unknown";
        } else if (kName.startsWith(getKeycodePrefix())) {
            kName = kName.substring(getKeycodePrefix().length());
        }
        return kName.toLowerCase();
    }

    public static void showResMessage(Activity activity, int resTitleId, int resMsgId) {
        showResTitledMessage(activity, resTitleId, AppResources.getString(activity, resMsgId, new Object[0]));
    }

    public static void showResMessageWithHandler(Activity activity, int resTitleId, int resMsgId, Handler handler) {
        showResTitledMessageWithHandler(activity, resTitleId, AppResources.getString(activity, resMsgId, new Object[0]), handler);
    }

    public static void showResTitledMessage(Activity activity, int resTitleId, String msg) {
        showResTitledMessageWithHandler(activity, resTitleId, msg, null);
    }

    public static void showResTitledMessageWithHandler(Activity activity, int resTitleId, String msg, Handler handler) {
        showMessageWithHandler(activity, AppResources.getString(activity, resTitleId, new Object[0]), msg, handler);
    }

    public static void showMessage(Activity activity, String title, String msg) {
        showMessageWithHandler(activity, title, msg, null);
    }

    /**
     * Newlines are rewritten as <br> before the text reaches the dialog; msg must not be null. The
     * handler may be null, as the overloads without one pass.
     */
    public static void showMessageWithHandler(Activity activity, String title, String msg, Handler handler) {
        TextInputDialog tid = TextInputDialog.newInstance(handler, title, msg.replace("\n", "<br>"), AppResources.getString(activity, R.string.button_label_ok, new Object[0]), null, null, 518);
        tid.show(activity);
    }

    public static boolean isTelevision(Context context) {
        // "uimode" is the UiModeManager service name, and 4 is the television mode type.
        int uiMode = ((UiModeManager) context.getSystemService("uimode")).getCurrentModeType();
        boolean tv = uiMode == 4;
        return tv;
    }

    public static boolean openMarketPage(Context context, String packageName) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
        // Checking first avoids starting an activity no app can handle; the result tells the
        // caller whether the page was opened.
        boolean canHandle = StorageUtil.canHandleIntent(context, intent);
        if (canHandle) {
            context.startActivity(intent);
        }
        return canHandle;
    }

    public static boolean requestCellLocationUpdate() {
        boolean ok = true;
        try {
            // Failures are swallowed and reported only through the false return and a debug log.
            CellLocation.requestLocationUpdate();
        } catch (Exception e) {
            TaskerLog.logDebug("PU", "requestLocationUpdate failed: maybe try Use New Cell API ?");
            ok = false;
        }
        return ok;
    }

    public static boolean isCellIdUnset(Context context) {
        long cellId = getCellId(context);
        return cellId == 0 || cellId == -1;
    }

    /**
     * Each setPadding* helper replaces one side and re-reads the other three so they are kept; a
     * null view is ignored.
     */
    public static void setPaddingLeft(View view, int padding) {
        if (view != null) {
            int right = view.getPaddingRight();
            view.setPadding(padding, view.getPaddingTop(), right, view.getPaddingBottom());
        }
    }

    public static void setPaddingRight(View view, int padding) {
        if (view != null) {
            int left = view.getPaddingLeft();
            view.setPadding(left, view.getPaddingTop(), padding, view.getPaddingBottom());
        }
    }

    public static void setPaddingTop(View view, int padding) {
        if (view != null) {
            int left = view.getPaddingLeft();
            view.setPadding(left, padding, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void setPaddingBottom(View view, int padding) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
        }
    }

    public static void setContentType(TextView tv, int ip) {
        try {
            // Exceptions from setInputType are logged with the value tried instead of propagating.
            tv.setInputType(ip);
        } catch (Exception e) {
            TaskerLog.logException("PU", "setContentType: ip " + ip, e);
        }
    }

    public static void sendMediaKeyEvent(Context mContext, String pkg, long downTime, long eventTime, int action, int code, int repeatCount) {
        Intent i = new Intent("android.intent.action.MEDIA_BUTTON", null);
        KeyEvent event = new KeyEvent(downTime, eventTime, action, code, repeatCount);
        i.putExtra("android.intent.extra.KEY_EVENT", event);
        // With a package set, only that app receives the key event; with null, the ordered
        // broadcast goes to every matching receiver.
        if (pkg != null) {
            i.setPackage(pkg);
        }
        mContext.sendOrderedBroadcast(i, null);
    }

    public static void appendSpan(SpannableStringBuilder sb, String str, Object span) {
        // The start is taken before appending so the span covers exactly the new text, e.g. "ab"
        // plus "cd" spans 2 to 4; 33 is the exclusive-exclusive flag, so text typed at either edge
        // is not absorbed.
        int start = sb.length();
        sb.append(str);
        sb.setSpan(span, start, start + str.length(), 33);
    }

    public static void promptPluginDownload(Activity activity, TaskAction ta, PluginRegistry.PluginInfo pi, int index, int priorIndex) {
        final String pluginName = ta.getItem(index).getName();
        String taskName = ta.getItem(priorIndex).getName();
        final String description = PluginRegistry.getMissingComponentName(pi, pluginName, taskName, pluginName);
        // Without a description or plugin name there is nothing to offer for download, so a
        // generic missing-plugin error is shown instead.
        if (TextUtils.isEmpty(description) || TextUtils.isEmpty(pluginName)) {
            StorageUtil.showMessage(activity, R.string.err_missing_plugin, new Object[0]);
            return;
        }
        final String str = AppResources.getString(activity, R.string.cn_plugin, new Object[0]);
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // looper thread such as the UI thread.
        Handler refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int pos = message.what;
                // Only what == 0 opens the store, using the plugin name as the package id; other
                // values do nothing.
                if (pos == 0) {
                    UiHelper.openMarketPage(activity, pluginName);
                }
            }
        };
        String message = AppResources.getString(activity, R.string.dc_missing_component_can_download, str.toLowerCase(), description);
        TextInputDialog setupUI = TextInputDialog.newInstanceFromResources(activity, refreshHandler, R.string.dt_missing_app, message, R.string.button_label_ok, R.string.button_label_cancel, -1, 516);
        setupUI.show(activity);
    }
}
