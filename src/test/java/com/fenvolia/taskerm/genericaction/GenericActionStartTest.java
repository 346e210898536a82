package com.fenvolia.taskerm.genericaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.Single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenericActionStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRunnerThatFinishesAtOnceStillCompletesTheCallersSingle() {
        InstantAction action = new InstantAction();
        Single<ExecutionResult> result = action.run(app);

        assertTrue(result.blockingGet().isSuccess());
        assertEquals("instant", action.started.getStringExtra("EXTRA_ID"));
        assertSame(action, action.started.getParcelableExtra("EXTRA_GENERIC_ACTION"));
        assertEquals(InstantAction.class.getName(), action.started.getComponent().getClassName());
    }

    /** Runs itself through the real runner as soon as it is started. */
    private static final class InstantAction extends GenericAction<Context> {
        Intent started;

        InstantAction() {
            super("instant");
        }

        @Override
        public Class<?> getRunnerClass() {
            return InstantAction.class;
        }

        @Override
        public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(Context context) {
            return Single.just(new com.fenvolia.taskerm.util.SuccessResult());
        }

        @Override
        public void startRunning(Context context, Intent startIntent) {
            started = startIntent;
            new GenericActionRunner<Context, InstantAction>().runFromIntent(context, startIntent);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
        }
    }
}
