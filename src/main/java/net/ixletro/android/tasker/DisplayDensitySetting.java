/*
 * Asks the external settings app to change the display density and returns a Single that later
 * emits success or failure. The companion method builds a localized feature name and hands the
 * input to the shared setting-request path.
 */
package net.ixletro.android.tasker;

import io.reactivex.Single;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import net.ixletro.android.taskerm.R;

public final class DisplayDensitySetting {
    public static final Companion companion = new Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        public final Single<ExecutionResult> requestDisplayDensity(Context context, InputDisplayDensity input) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(input, "input");
            // "DisplayDensity" is sent as the request type extra, and the input is sent as JSON.
            // The last two strings are the reason shown in the prompt and the error used when the
            // app is absent.
            return PluginSettingRequests.sendSettingRequest(context, TaskerUtilKt.getFormattedString(R.string.an_display_density, context, new Object[0]), "DisplayDensity", input, "change the display size setting", "Can't change display density");
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
