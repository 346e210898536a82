package com.fenvolia.taskerm.genericaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GenericActionRunTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void runStartsItsRunnerActivityWhichCompletesTheCallersSingle() {
        Single<ExecutionResult> result = new GenericActionActivityTurnOnScreen(0).run(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityGenericAction.class.getName(), started.getComponent().getClassName());
        ActivityController<ActivityGenericAction> runner = Robolectric.buildActivity(ActivityGenericAction.class, started).create();

        assertTrue(result.timeout(10, TimeUnit.SECONDS).blockingGet().isSuccess());
        // The runner posts its finish to the main thread only after it has completed the result
        for (long end = System.currentTimeMillis() + 10000; !runner.get().isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(runner.get().isFinishing());
    }

    @Test
    public void forResultActionFailsWhenTheResultIsNotOk() {
        GenericActionActivityForResultForIntent action = new GenericActionActivityForResultForIntent(new Intent("taskerm.test.PICK"));
        Single<ExecutionResult> result = action.run(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityGenericActionForResult.class.getName(), started.getComponent().getClassName());
        ActivityController<ActivityGenericActionForResult> runner = Robolectric.buildActivity(ActivityGenericActionForResult.class, started).create();

        Intent request = null;
        for (long end = System.currentTimeMillis() + 10000; request == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            request = shadowOf(runner.get()).getNextStartedActivity();
        }
        assertEquals("taskerm.test.PICK", request.getAction());
        shadowOf(runner.get()).receiveResult(request, 0, null);

        ExecutionResult executionResult = result.timeout(10, TimeUnit.SECONDS).blockingGet();
        assertFalse(executionResult.isSuccess());
        assertEquals(action.getErrorOnResultNotOk(), ((FailureResult) executionResult).getMessage());
    }

    @Test
    public void theActionSurvivesItsParcel() {
        Parcel parcel = Parcel.obtain();
        new GenericActionActivityTurnOnScreen(1000).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GenericActionActivityTurnOnScreen back = (GenericActionActivityTurnOnScreen) GenericActionActivityTurnOnScreen.CREATOR.createFromParcel(parcel);
        assertEquals(Integer.valueOf(1000), back.getBlockMs());
    }
}
