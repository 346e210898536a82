// Stand-in for RxAndroid's AndroidSchedulers: RxJava schedulers that run work on an Android Looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return from(Looper.getMainLooper());
    }

    public static Scheduler from(Looper looper) {
        return Schedulers.from(new Handler(looper)::post);
    }
}
