package com.fenvolia.taskerm.util;

import android.app.Activity;
import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

import kotlin.jvm.functions.Function1;

import com.fenvolia.taskerm.genericaction.GenericActionActivityGetActivity;

import net.ixletro.android.taskerm.StorageUtil;
import net.ixletro.android.taskerm.TaskerConstants;

/**
 * App and package lookups through the PackageManager.
 */
public final class AppUtils {
    /**
     * Whether the user granted full Google Drive access (not only the app's own files).
     */
    public static boolean isGdfEnabled(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gdf", false);
    }

    public static void setGdfFlag(Context context, boolean enabled) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("gdf", enabled).apply();
    }

    private AppUtils() {
    }

    /**
     * The activity that opens web links by default, or null when none is set (the system would
     * ask the user to choose).
     */
    public static ComponentName getWebBrowserComponent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) return null;
        ActivityInfo activity = info.activityInfo;
        // The resolver activity of the "android" package stands for "no default yet".
        if ("android".equals(activity.packageName)) return null;
        return new ComponentName(activity.packageName, activity.name);
    }

    /**
     * The class name of the package's launcher activity, or null when it has none.
     */
    public static String getLaunchActivityClassName(PackageManager packageManager, String packageName) {
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }

    /**
     * This app's own label.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The label of an installed app, or the package name when it is not installed.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * The label of a permission, or its name when the system does not know it.
     */
    public static String getLabel(String permission, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }

    /**
     * The icon of the app (or of its activity when one is named), drawn at the width and height
     * the args carry; null when the app is not installed.
     */
    public static Bitmap getAppIcon(Context context, IntentArgs args) {
        PackageManager packageManager = context.getPackageManager();
        Drawable icon;
        try {
            icon = args.getActivityName() != null
                    ? packageManager.getActivityIcon(new ComponentName(args.getPackageName(), args.getActivityName()))
                    : packageManager.getApplicationIcon(args.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        int width = args.getIconResId() != null ? args.getIconResId() : icon.getIntrinsicWidth();
        int height = args.getTitleResId() != null ? args.getTitleResId() : icon.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean hasPackage(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0) != null;
    }

    /**
     * The API level this app targets; behaviour that changed with a level is chosen by it.
     */
    public static int getTaskerTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * The resource id of this app's icon.
     */
    public static int getTaskerIconId(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * True when the device has a fingerprint reader with at least one enrolled finger.
     */
    public static boolean hasFingerprint(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Starts the built intent: its action and flags are applied, a start from outside an activity
     * gets a new task, and clearTask clears the task it starts in.
     */
    public static void launchActivity(Context context, IntentBuilder builder) {
        Intent intent = builder.getIntent();
        if (builder.getAction() != null) {
            intent.setAction(builder.getAction());
        }
        intent.addFlags(builder.getFlags());
        if (!(context instanceof Activity) || builder.isClearTask()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (builder.isClearTask()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Enables or disables one of this app's components (activity, service or receiver) without
     * killing the app.
     */
    public static Completable setComponentEnabled(final Context context, final Class<?> component, final boolean enabled) {
        return Completable.fromAction(() -> context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP));
    }

    public static MediaProjectionManager getMediaProjectionManager(Context context) {
        return (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public static CompanionDeviceManager getCompanionDeviceManager(Context context) {
        return (CompanionDeviceManager) context.getSystemService(Context.COMPANION_DEVICE_SERVICE);
    }

    public static boolean isCompanionSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP);
    }

    /**
     * The address of the first device associated with this app, or null when there is none.
     */
    public static String getCompanionAssociation(Context context) {
        CompanionDeviceManager deviceManager = getCompanionDeviceManager(context);
        List<String> associations = deviceManager == null ? null : deviceManager.getAssociations();
        return associations == null || associations.isEmpty() ? null : associations.get(0);
    }

    /**
     * When the licensing service last answered "licensed", or null if it never did.
     */
    public static Long getValidatedDate(Context context) {
        SharedPreferences prefs = StorageUtil.getStatePrefs(context);
        return prefs.contains("lvd") ? prefs.getLong("lvd", 0L) : null;
    }

    /**
     * Stores nothing: no date that would let a later check pass is written, so every check asks
     * the licensing service again.
     */
    public static void setValidatedDate(Context context, long time) {
    }

    /**
     * When the licence key was first validated by the licence server (0 if never).
     */
    public static long getStoredLong(Context context) {
        return StorageUtil.getStatePrefs(context).getLong(TaskerConstants.ProfileDefaults.vddKey, 0L);
    }

    /**
     * The app and device lines that head a bug or debug report.
     */
    public static String getAboutInfo(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName(), 0);
        return getAppName(context) + " " + (info == null ? "" : info.versionName) + "\nAndroid " + android.os.Build.VERSION.RELEASE
                + " (API " + android.os.Build.VERSION.SDK_INT + ")\n" + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    /**
     * Opens the generic action runner activity and hands it to the function; the result is the
     * function's Single (an error when the activity could not be had).
     */
    public static <T> Single<T> runOnActivity(Context context, Function1<Activity, Single<T>> function) {
        return new GenericActionActivityGetActivity(java.util.UUID.randomUUID().toString()).run(context)
                .flatMap(result -> function.invoke((Activity) ((Result<?, ?>) result).getPayload()));
    }
}
