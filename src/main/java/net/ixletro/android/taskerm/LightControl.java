package net.ixletro.android.taskerm;

import android.content.Context;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import java.io.File;

import io.reactivex.Single;

/**
 * The device's LEDs, reached through the kernel's /sys/class/leds with root.
 */
public class LightControl {
    private static final File LEDS = new File("/sys/class/leds");

    public static LightControl getInstance(Context context) {
        return new LightControl();
    }

    public boolean isAvailable() {
        String[] leds = LEDS.list();
        return leds != null && leds.length > 0;
    }

    public static Single<ExecutionResult> checkSimpleResult(Context context) {
        return RootInit.canRoot(context).map(root -> root && getInstance(context).isAvailable()
                ? new SuccessResult() : new FailureResult("No root, or no light control on this device"));
    }
}
