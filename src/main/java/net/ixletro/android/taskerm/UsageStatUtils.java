package net.ixletro.android.taskerm;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

/** Usage access, granted in the system settings. */
public class UsageStatUtils {

    public static boolean haveSettingsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static ExecutionResult haveSettingsPermissionSimpleResult(Context context) {
        return haveSettingsPermission(context) ? new SuccessResult() : new FailureResult("No usage access");
    }
}
