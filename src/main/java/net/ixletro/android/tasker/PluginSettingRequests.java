/*
 * Builds requests for the external settings app's back-compat service and sends them through the
 * shared external-app helper. Each request carries a type string and a JSON-encoded input object
 * as intent extras.
 */
package net.ixletro.android.tasker;

import io.reactivex.Single;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.DebugReportsKt;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

public final class PluginSettingRequests {
    public static final Single sendSettingRequest(Context context, String featureName, String type,
                                                              Object input, String reasonAppIsNeeded, String errorWhenAppDoesntExist) {
        return buildSettingRequest(context, featureName, type, input, reasonAppIsNeeded, errorWhenAppDoesntExist);
    }

    private static final Single<ExecutionResult> buildSettingRequest(Context context,
                                                                String featureName, final String type, final Object input, String reasonAppIsNeeded, String errorWhenAppDoesntExist) {
        // The timeout is in seconds: 5 normally, or 1,000,000 when debug logging is on, so a slow
        // reply under debugging does not time out. The source is Developer, so a missing app leads
        // to a developer-contact prompt rather than an install link.
        PluginRequest request = new PluginRequest(context, "Tasker Settings", "com.fenvolia.taskersettings", "com.fenvolia.taskersettings.ServiceBackCompat", reasonAppIsNeeded, errorWhenAppDoesntExist, featureName, DebugReportsKt.isDebugLogEnabled() ? 1000000L : 5L, AppSource.Developer, new Function1() {

                    @Override
            public Object invoke(Object value) {
                invoke((Intent)value);
                return Unit.INSTANCE;
            }

            // Adds the request type and the input, serialized to JSON, to the outgoing intent.
            public final void invoke(Intent receiver) {
                Intrinsics.checkNotNullParameter(receiver, "receiver$0");
                receiver.putExtra("com.fenvolia.taskersettings.EXTRA_TYPE", type);
                receiver.putExtra("com.fenvolia.taskersettings.EXTRA_INPUT", TaskerUtilKt.toJson(input));
            }
        });
        return ExternalAppHelper.sendRequest(request);
    }
}
