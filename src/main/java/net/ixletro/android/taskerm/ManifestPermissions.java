package net.ixletro.android.taskerm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.OverlayPermissions;
import com.fenvolia.taskerm.util.SuccessResult;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The platform's permissions and the special ones (draw overlays, write settings) granted in the
 * system settings rather than by a dialog.
 */
public class ManifestPermissions {
    /** Every permission the platform names in android.Manifest.permission. */
    public static final String[] KNOWN_PERMS = knownPermissions();

    private static String[] knownPermissions() {
        ArrayList<String> names = new ArrayList<>();
        for (Field field : Manifest.permission.class.getFields()) {
            try {
                names.add((String) field.get(null));
            } catch (Exception e) {
                // not a string constant
            }
        }
        return names.toArray(new String[0]);
    }

    public static boolean haveDrawOverlaysPermission(Context context) {
        return OverlayPermissions.canDrawOverlays(context);
    }

    public static ExecutionResult haveDrawOverlaysPermissionSimpleResult(Context context) {
        return haveDrawOverlaysPermission(context) ? new SuccessResult() : new FailureResult("No permission to draw over other apps");
    }

    public static boolean haveWriteSettingsPermission(Context context) {
        return Settings.System.canWrite(context);
    }

    /** The app's page in the system settings, where its special permissions are granted. */
    public static Intent getManagementIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }
}
