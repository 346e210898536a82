/*
 * Looks up the stored task entry for the first category of the launching intent's selector, runs
 * one of its task names and then finishes. An entry with one name runs at once. With several
 * names, each handled intent pushes the entry into a shared subject, and the number of pushes
 * collected in a 500 ms window picks which name runs. Both onCreate and onNewIntent route to
 * handleIntent on the main thread, so intents delivered while the activity lives count as extra
 * clicks. The one click subscription is kept in a field and disposed in onDestroy.
 */
package com.fenvolia.taskerm.navigationbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.rx.RxUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.TaskerLog;

/**
 * Runs the tasks assigned to the category of the selector of the intent it was started with.
 */
public final class ActivityReceiveKey extends Activity {

    /**
     * Resolved on first read and cached, so later intents reaching onNewIntent reuse the category
     * found at that first read.
     */
    private final Lazy<String> category;

    private final String getCategory() {
        return category.getValue();
    }

    private final void logWithCategory(String message) {
        TaskerLog.logInfo("KEYTASKS", message + ": from category " + getCategory());
    }
    /**
     * Publisher limited to 500 ms from subscription; the time-limited take completes the stream,
     * which lets toList emit the collected batch.
     */
    private final Lazy<Observable<NavigationBarTask>> clickListener;
    private final Lazy<PublishSubject<NavigationBarTask>> publisher;
    /**
     * Null until the first multi-name intent subscribes; reset in onDestroy.
     */
    private Disposable disposable;

    public ActivityReceiveKey() {
        // Yields null when the intent, its selector or its categories are missing; with several
        // categories only the first in the set's iteration order is used.
        category = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                Intent intent = getIntent();
                if (intent != null) {
                    Intent selector = intent.getSelector();
                    if (selector != null) {
                        Set<String> categories = selector.getCategories();
                        if (categories != null) {
                            return CollectionsKt.firstOrNull(categories);
                        }
                    }
                }
                return null;
            }
        });
        publisher = LazyKt.lazy(InitialPublisher.INSTANCE);
        clickListener = LazyKt.lazy(new Function0<Observable<NavigationBarTask>>() {
            @Override
            public Observable<NavigationBarTask> invoke() {
                // The window is timed from the single subscription, not from each click, so every
                // push within 500 ms of the first one is counted.
                return getPublisher().take(500L, TimeUnit.MILLISECONDS);
            }
        });
    }

    private final PublishSubject<NavigationBarTask> getPublisher() {
        return publisher.getValue();
    }

    private final Observable<NavigationBarTask> getClickListener() {
        return clickListener.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
    }

    @Override
    protected void onDestroy() {
        // Disposing ends a pending click window, so its list never arrives and no task runs for a
        // destroyed activity.
        Disposable current = disposable;
        if (current != null) {
            current.dispose();
        }
        disposable = null;
        super.onDestroy();
    }

    private Disposable subscribeClicks() {
        // Runs once per window with every task pushed during it; the finally block finishes the
        // activity whatever branch is taken.
        return RxUtils.subscribeLogged(getClickListener().toList(), this, new Function1<List<NavigationBarTask>, Unit>() {
            @Override
            public Unit invoke(List<NavigationBarTask> it) {
                try {
                    int clicks = it.size();
                    // Only the first pushed entry is used for the names, while the list size gives
                    // the click count.
                    NavigationBarTask navigationBarTask = CollectionsKt.firstOrNull(it);
                    if (navigationBarTask == null) {
                        logWithCategory("No task for multi-click (" + clicks + ")");
                    } else {
                        String[] taskNames = navigationBarTask.getTaskNames();
                        if (taskNames == null) {
                            logAndFinish("task names for multi-click (" + clicks + ") to execute is null. Can't execute");
                            return Unit.INSTANCE;
                        }
                        if (taskNames.length == 0) {
                            logWithCategory("No task names for multi-click (" + clicks + ")");
                        } else {
                            // Example: names {A, B, C}; 2 clicks gives index 1, so B; 5 clicks
                            // gives null from getOrNull, so the last name, C, runs.
                            String nameOfTaskToExecute = ArraysKt.getOrNull(taskNames, clicks - 1);
                            if (nameOfTaskToExecute == null) {
                                nameOfTaskToExecute = ArraysKt.last(taskNames);
                            }
                            logWithCategory("Executing task for multi-click (" + clicks + ") " + nameOfTaskToExecute);
                            ExecuteService.executeTask(ActivityReceiveKey.this, nameOfTaskToExecute);
                        }
                    }
                } finally {
                    finish();
                }
                return Unit.INSTANCE;
            }
        });
    }

    private final void handleIntent() {
        RxUtils.runOnMainThread(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The category may be null here when the intent carried none.
                NavigationBarTask task = new NavigationBarTaskStore(ActivityReceiveKey.this).findTaskByCategory(getCategory());
                if (task == null) {
                    logAndFinish("Not found executing task");
                    return Unit.INSTANCE;
                }
                String[] taskNames = task.getTaskNames();
                if (taskNames == null) {
                    logAndFinish("task names to execute is null. Can't execute");
                    return Unit.INSTANCE;
                }
                if (taskNames.length == 0) {
                    logAndFinish("No task names to execute");
                    return Unit.INSTANCE;
                }
                if (taskNames.length > 1) {
                    // several tasks: the number of quick clicks chooses the one to run
                    if (disposable == null) {
                        disposable = subscribeClicks();
                    }
                    getPublisher().onNext(task);
                    return Unit.INSTANCE;
                }
                // Reached only with exactly one name, so this is null only when that array element
                // is null.
                String nameOfTaskToExecute = ArraysKt.firstOrNull(taskNames);
                if (nameOfTaskToExecute == null) {
                    logAndFinish("No first task name to execute");
                    return Unit.INSTANCE;
                }
                logWithCategory("Executing task " + nameOfTaskToExecute);
                ExecuteService.executeTask(ActivityReceiveKey.this, nameOfTaskToExecute);
                finish();
                return Unit.INSTANCE;
            }
        });
    }

    private final void logAndFinish(String message) {
        logWithCategory(message);
        finish();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent();
    }

}
