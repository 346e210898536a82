/*
 * Decides whether a spec code can run on the current Android version by looking the code up in a
 * map from code to minimum API level. Each subclass supplies a base map through buildMinApis. The
 * constructor wraps the merge of that map with registry data in a lazy value, so the map is built
 * on the first resolve, hasMinApi, showDialogIfNeeded or getUnsupportedCodes call rather than at
 * construction. The two concrete gates are themselves created lazily and shared through static
 * getters. A code with no entry in the map counts as supported.
 */
package com.fenvolia.taskerm.util;

import android.app.Activity;
import android.content.Context;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ActionRegistry;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.rx.RxUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class ApiLevelGate {
    public static final Companion Companion = new Companion(null);

    /**
     * Its factory runs only when the companion first reads it, and the same MinApisActions is
     * reused after that.
     */
    private static final Lazy minApisActionsLazy = LazyKt.lazy(MinApisActionsFactory.INSTANCE);

    private static final Lazy minApisEventsLazy = LazyKt.lazy(MinApisEventsFactory.INSTANCE);

    private final Lazy minApisLazy;

    private final HashMap<Integer, Integer> fetchMinApis() {
        return (HashMap<Integer, Integer>) minApisLazy.getValue();
    }

    /**
     * Runs once per instance, from the lazy merge. The merge writes registry entries into the
     * returned map, so the map must be mutable and owned by this gate.
     */
    protected abstract HashMap<Integer, Integer> buildMinApis();

    public static final Lazy getMinApisActionsLazy() {
        return minApisActionsLazy;
    }

    public static final Lazy getMinApisEventsLazy() {
        return minApisEventsLazy;
    }

    public static final MinApisActions getMinApisActions() {
        return Companion.getMinApisActions();
    }

    public static final MinApisEvents getMinApisEvents() {
        return Companion.getMinApisEvents();
    }

    public ApiLevelGate() {
        // Merges the subclass's minimum API levels with those declared by the actions themselves
        final class MinApisSupplier extends Lambda implements Function0 {
            MinApisSupplier() {
                super(0);
            }

            public final HashMap<Integer, Integer> computeMinApis() {
                HashMap<Integer, Integer> apis = buildMinApis();
                Map<Object, Object> allActions = (Map) ActionRegistry.getAllActions();
                Map<Object, Object> actionsWithDescription = new LinkedHashMap<>();
                // Keeps only registry entries whose getDefaultDescription is non-null. The
                // LinkedHashMap preserves the registry's iteration order for the pairs built next.
                for (Map.Entry<Object, Object> entry : allActions.entrySet()) {
                    if (((ActionBase) entry.getValue()).getDefaultDescription() != null) {
                        actionsWithDescription.put(entry.getKey(), entry.getValue());
                    }
                }
                Collection actionMinVersions = new ArrayList(actionsWithDescription.size());
                for (Map.Entry<Object, Object> entry : actionsWithDescription.entrySet()) {
                    Integer minApi = ((ActionBase) entry.getValue()).getDefaultDescription();
                    actionMinVersions.add(new Pair(entry.getKey(), minApi != null ? minApi.intValue() : 0)
                    );
                }
                // The registry values are written after buildMinApis, so for a code present in
                // both, the registry value replaces the subclass value. The merge lives in this
                // base class, so MinApisEvents receives the same registry entries.
                MapsKt.putAll((Map) apis, (Iterable) ((List) actionMinVersions));
                return apis;
            }

            @Override
            public Object invoke() {
                return computeMinApis();
            }
        }
        // Because the merge is deferred, buildMinApis runs only after the subclass is fully
        // constructed, and ActionRegistry is read on first use.
        minApisLazy = LazyKt.lazy(new MinApisSupplier());
    }

    /**
     * Returns whether the code is enabled on this device, together with its minimum API. For
     * example, with 731 mapped to 26 on a device below API 26, the result is enabled false with
     * count 26. A code with no entry gives enabled true with count 0.
     */
    public final ToggleCount resolve(int code) {
        Integer minApi = fetchMinApis().get(code);
        ToggleCount toggleCount;
        if (minApi != null) {
            Intrinsics.checkExpressionValueIsNotNull(minApi, "it");
            int it = minApi;
            boolean atLeast = AndroidVersion.versionChecks.isAtLeast(it);
            Integer numb = minApi;
            toggleCount = new ToggleCount(atLeast, numb);
        } else {
            toggleCount = new ToggleCount(true, 0);
        }
        return toggleCount;
    }

    /**
     * The return value says whether the code has a minimum API entry, not whether a dialog was
     * shown. The warning appears only when the device is not at least that level, and
     * EmptyDialogHandler discards the dialog's result.
     */
    public final boolean showDialogIfNeeded(Activity activity, int code) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        boolean hasMinApi = hasMinApi(code);
        if (hasMinApi) {
            ToggleCount toggle = resolve(code);
            if (!toggle.isEnabled()) {
                RxUtils.subscribeLogged(DialogsKt.showWarningDialog(activity, toggle.getCount()), (Context) activity,
                        EmptyDialogHandler.INSTANCE);
            }
        }
        return hasMinApi;
    }

    /**
     * Lists every mapped code whose minimum API the device does not reach. The order follows the
     * HashMap's iteration order, not the code values. An empty list means every mapped code is
     * supported.
     */
    public final List<Integer> getUnsupportedCodes() {
        Map<Integer, Integer> minApis = fetchMinApis();
        Map<Object, Object> unsupported = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> entry : minApis.entrySet()) {
            if (!AndroidVersion.versionChecks.isAtLeast(((Number) entry.getValue()).intValue())) {
                unsupported.put(entry.getKey(), entry.getValue());
            }
        }
        Collection<Integer> codes = new ArrayList<>(unsupported.size());
        for (Map.Entry<Object, Object> entry : unsupported.entrySet()) {
            codes.add(((Number) entry.getKey()).intValue());
        }
        return (List<Integer>) codes;
    }

    /**
     * Checks only whether a mapping exists; the device version is not consulted.
     */
    public final boolean hasMinApi(int code) {
        Integer num = fetchMinApis().get(code);
        return num != null;
    }

    public static final class Companion {
        /**
         * Property references for the companion's two lazy gate properties, one for actions and
         * one for events.
         */
        static final KProperty[] minApisProperties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiLevelGate.Companion.class), "minApisActions", "getMinApisActions()Lcom/fenvolia/taskerm/util/MinApisActions;")),
                (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiLevelGate.Companion.class), "minApisEvents", "getMinApisEvents()Lcom/fenvolia/taskerm/util/MinApisEvents;"))};

        public final MinApisActions getMinApisActions() {
            return (MinApisActions) getMinApisActionsLazy().getValue();
        }

        public final MinApisEvents getMinApisEvents() {
            return (MinApisEvents) getMinApisEventsLazy().getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
