/*
 * Maps accessibility global actions to and from their codes and runs one through the accessibility
 * service. allActions follows GlobalAction declaration order and feeds every lookup and the static
 * block that derives taskerCodes and specs, so all three keep the same order.
 * toggleAccessibilityService enables the service, waits for that result, performs the action, and
 * disables the service again when the enable result's value is true. Errors while enabling or
 * disabling are logged and turned into a false Result instead of propagating.
 */
package com.fenvolia.taskerm.accessibility;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import android.content.Context;

import com.fenvolia.taskerm.accessibility.AccessibilityServiceManager.Result;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.AndroidVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.MyAccessibilityService;
import net.ixletro.android.taskerm.TaskerLog;

public final class GlobalActions {

    /**
     * The steps live in Toggle and are handed to RxUtils.fromCallableInBackground, which produces
     * the returned Single; its value is the boolean from performing the action.
     */
    public static final Single<Boolean> toggleAccessibilityService(final Context context, final int action) {
        Intrinsics.checkNotNullParameter(context, "context");

        class Toggle extends Lambda implements Function0 {
            Toggle() {
                super(0);
            }

            public final boolean toggle() {
                AccessibilityServiceState state = new AccessibilityServiceState(context);

                // Blocks until enable() settles; an error there becomes Result(false) through
                // blockingResult, so execution still reaches the running check.
                Result result = GlobalActions.awaitToggleResult(state.enable());

                // Without a running service the action cannot be sent, so the Single fails here;
                // because this throw comes first, no disable is attempted.
                if (!MyAccessibilityService.isServiceRunning(context)) throw new RuntimeException("Accessibility service not running");

                boolean success = MyAccessibilityService.performGlobalActionStatic(action);

                // The service is disabled again only when the enable result's value is true; with
                // false, for example after a logged failure, no disable is attempted.
                if (result.getValue()) GlobalActions.awaitToggleResult(state.disable());

                return success;
            }

            @Override
            public Object invoke() {
                return toggle();
            }
        }
        return RxUtils.fromCallableInBackground(new Toggle());
    }

    /**
     * Takes a raw Single and blocks the calling thread through blockingGet until a Result is
     * available.
     */
    public static final Result awaitToggleResult(Single single) {
        return blockingResult(single);
    }

    /**
     * Keeps, in enum order rather than set order, each action whose tasker code is in the set; an
     * empty set gives an empty list, and codes matching no action are ignored.
     */
    public static final List<GlobalAction> actionsForCodes(Set<Integer> taskerActionCodes) {
        Intrinsics.checkNotNullParameter(taskerActionCodes, "taskerActionCodes");

        Iterable actions = allActions;
        Collection result = (Collection) (new ArrayList());

        for (Object element : actions) {
            if (taskerActionCodes.contains(Integer.valueOf(((GlobalAction) element).getActionSpec().code))) {
                result.add(element);
            }
        }

        return (List) result;
    }

    public static final boolean hasTaskerCode(int actionCode) {
        // Checks the precomputed taskerCodes array, so exactly the tasker codes of the enum
        // constants match.
        return ArraysKt.contains(taskerCodes, actionCode);
    }

    public static final boolean isAvailableOn(int actionCode, int api) {
        // Code 8 is accepted on Marshmallow or later whatever api is passed; it matches no
        // constant, so on earlier versions it falls through and gives false.
        if (actionCode == 8 && AndroidVersion.versionChecks.isMarshmallowOrLater()) {
            return true;
        }
        GlobalAction globalAction = findByCode(actionCode);

        // Unknown codes give false; for example code 9 (Screenshot, minApi 28) with api 27 gives
        // false.
        return globalAction != null && globalAction.isAvailableOnApi(api);
    }

    /**
     * Linear scan of allActions that returns the first constant with this code, or null when none
     * matches; the codes are distinct, so at most one can match.
     */
    public static final GlobalAction findByCode(int actionCode) {
        Iterator iterator = ((Iterable) allActions).iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while (((GlobalAction) element).getCode() != actionCode);

        return (GlobalAction) element;
    }

    /**
     * Same scan as findByCode, but comparing the code of each ActionSpec.
     */
    public static final GlobalAction findByTaskerCode(int taskerCode) {
        Iterator iterator = ((Iterable) allActions).iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while (((GlobalAction) element).getActionSpec().code != taskerCode);

        return (GlobalAction) element;
    }

    public static final Integer codeForTaskerCode(int taskerCode) {
        GlobalAction globalAction = findByTaskerCode(taskerCode);

        // Translates a tasker code to the action's own code, or null when no constant has that
        // tasker code.
        return globalAction != null ? Integer.valueOf(globalAction.getCode()) : null;
    }

    private static final Result blockingResult(Single<Result> single) {
        // onErrorResumeNext swaps any error for Result(false) via ToggleFailureHandler, so
        // blockingGet returns instead of throwing.
        return (Result) single.onErrorResumeNext((Function) GlobalActions.ToggleFailureHandler.INSTANCE).blockingGet();
    }

    /**
     * Must stay above the static block, which reads it: static initialisers run in text order, so
     * moving it below would leave it null there.
     */
    public static final List<GlobalAction> allActions = ArraysKt.toMutableList(GlobalAction.values());

    /**
     * Index i holds the tasker code of allActions element i.
     */
    public static final int[] taskerCodes;
    /**
     * Parallel to allActions index by index, holding each constant's ActionSpec.
     */
    public static final List<ActionSpec> specs;

    static {
        Iterable actions = allActions;
        Collection codes = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(actions, 10)));

        for (Object item : actions) {
            int taskerCode = ((GlobalAction) item).getActionSpec().code;

            codes.add(Integer.valueOf(taskerCode));
        }

        taskerCodes = CollectionsKt.toIntArray((Collection) (List) codes);
        Iterable specActions = allActions;
        Collection actionSpecs = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(specActions, 10)));

        for (Object element : specActions) {
            ActionSpec actionSpec = ((GlobalAction) element).getActionSpec();

            actionSpecs.add(actionSpec);
        }

        specs = (List) actionSpecs;
    }

    /**
     * Error fallback for every blocking wait: it logs the throwable and substitutes a Result of
     * false.
     */
    final static class ToggleFailureHandler implements Function {
        public static final GlobalActions.ToggleFailureHandler INSTANCE = new GlobalActions.ToggleFailureHandler();

        public final Single<Result> handleError(Throwable it) {
            Intrinsics.checkNotNullParameter(it, "it");
            TaskerLog.logThrowableInfo("AccessibilityGlobalAction", "Couldn\'t toggle accessibility service", it);
            return Single.just(new Result(false));
        }

        @Override
        public Object apply(Object param) {
            return handleError((Throwable) param);
        }
    }
}
