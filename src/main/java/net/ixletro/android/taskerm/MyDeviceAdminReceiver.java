/*
 * Helpers for this app's device admin component. They build its ComponentName, report whether
 * admin is active, lock the screen through DevicePolicyManager.lockNow, and build the intent that
 * asks the user to grant admin. Each helper identifies the admin as this class within the app's
 * own package.
 */
package net.ixletro.android.taskerm;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

public class MyDeviceAdminReceiver extends DeviceAdminReceiver
{
    public static ComponentName componentName(Context c) {
		return new ComponentName(c.getPackageName(), MyDeviceAdminReceiver.class.getName());
	}

    public static ExecutionResult getAdminPermission(Context c) {
        if (isAdminActive(c)) {
            return new SuccessResult();
        } else {
            return new FailureResult("No permission to be device admin");
        }
    }

    /**
     * Asks DevicePolicyManager whether the component from componentName is an active admin.
     */
    public static boolean isAdminActive(Context context) {
        return ((DevicePolicyManager) UiHelper.getSystemServiceSafe(
                context, Context.DEVICE_POLICY_SERVICE, "MyDeviceAdminReceiver", "en"))
            .isAdminActive(componentName(context));
    }

    /**
     * Returns true only if lockNow returns without an exception. A SecurityException is logged at
     * debug level, and a NullPointerException, such as from a null manager, is logged as an error;
     * both give false.
     */
    public static boolean lockScreen(Context c) {
        DevicePolicyManager dpm = (DevicePolicyManager) UiHelper.getSystemServiceSafe(
                c, Context.DEVICE_POLICY_SERVICE, "MyDeviceAdminReceiver", "lock");
        boolean success = false;
        try {
            dpm.lockNow();
            success = true;
        } catch (SecurityException se) {
            TaskerLog.logDebug("MyDeviceAdminReceiver", "lockNow: security exception");
        } catch (NullPointerException npe) {
            TaskerLog.logThrowableError("MyDeviceAdminReceiver", "lockNow", npe);
        }
        return success;
    }

	/**
	 * The returned intent has no activity flags; the caller must start it from a suitable context.
	 */
	public static Intent addAdminIntent(Context c) {
		return new Intent (DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
				.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName(c));
	}
}
