/*
 * Runs the blocking loop behind ScreenState.getStateWhen. Each pass builds a new ScreenState and
 * returns it once the condition accepts it; otherwise it sleeps pollMillis and tries again. The
 * shared cancelled flag is checked before every pass.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class ScreenStateWaiter extends Lambda<ScreenState> implements Function0<ScreenState> {
    final Ref.BooleanRef cancelled;
    final Context context;
    final Function1<? super ScreenState, Boolean> condition;
    final long pollMillis;

    ScreenStateWaiter(Ref.BooleanRef booleanRef, Context context, Function1<? super ScreenState, Boolean> function1, long j) {
        super(0);
        this.cancelled = booleanRef;
        this.context = context;
        this.condition = function1;
        this.pollMillis = j;
    }

    public final ScreenState pollScreenState() {
        try {
            ScreenState screenState = (ScreenState) null;
            while (!this.cancelled.element) {
                screenState = new ScreenState(this.context);
                if (this.condition.invoke(screenState).booleanValue()) {
                    break;
                }
                Thread.sleep(this.pollMillis);
            }
            // The flag is checked again after the loop. A cancel that lands just as the condition
            // passes therefore still throws rather than returning.
            if (this.cancelled.element) {
                throw new RuntimeException("Couldn't get screen state with condition: cancelled");
            }
            // The fallback covers screenState still being null, so a successful return is never
            // null.
            return screenState != null ? screenState : new ScreenState(this.context);
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    @Override
    public ScreenState invoke() {
        return pollScreenState();
    }

    // Rethrows checked exceptions such as InterruptedException unchanged, without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
