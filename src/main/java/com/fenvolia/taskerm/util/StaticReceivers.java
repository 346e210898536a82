/*
 * Registers three lazily created broadcast receivers with the MonitorService at runtime, each
 * under one or more intent filters, and unregisters them again. registerReceivers builds a filter
 * per action group, optionally narrowed by a data-scheme configurer, and every registration
 * delivers on one named Handler. The receivers are created once per process through Kotlin lazy
 * values, so unregisterReceivers removes the very instances that were registered.
 * unregisterReceivers touches all three receivers and tolerates any that were never registered, so
 * it may be called without a prior registerReceivers.
 */
package com.fenvolia.taskerm.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.ReceiverStaticAlwaysOn;
import net.ixletro.android.taskerm.ReceiverStaticInternal;
import net.ixletro.android.taskerm.ReceiverStaticRunTasks;
import net.ixletro.android.taskerm.TaskerLog;

public final class StaticReceivers {
    public static final void registerReceivers(MonitorService receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // Nothing is registered on devices or targets below Oreo, but unregisterReceivers still
        // runs there. Failures for receivers that were never registered are caught and logged.
        if (!AndroidVersion.versionChecks.isBeforeOreo() && !ForegroundNotifications.isTargetBelow(receiver$0, 26)) {
            TaskerLog.logInfo("M", "static receivers");
            // Package broadcasts carry package data, so this filter is narrowed to the package
            // scheme.
            registerAlwaysOn(receiver$0, new String[]{"android.intent.action.PACKAGE_ADDED", "android.intent.action.PACKAGE_REPLACED", "android.intent.action.PACKAGE_REMOVED"}, PackageFilterConfigurer.INSTANCE);
            // The same receiver is registered again under a separate filter, so this action is not
            // tied to the package scheme.
            registerAlwaysOn(receiver$0, new String[]{"android.intent.action.MY_PACKAGE_REPLACED"}, null);
            registerAlwaysOn(receiver$0, new String[]{"android.hardware.usb.action.USB_DEVICE_ATTACHED", "android.hardware.usb.action.USB_DEVICE_DETACHED", "android.hardware.usb.action.USB_ACCESSORY_ATTACHED", "android.hardware.usb.action.USB_ACCESSORY_DETACHED"}, null);
            registerInternal(receiver$0, new String[]{"com.twofortyfouram.locale.intent.action.REQUEST_QUERY", "android.intent.action.DATE_CHANGED"}, null);
            // A filter without a scheme only matches intents with no data, so this registration
            // catches ACTION_TASK sent without a URI.
            registerRunTasks(receiver$0, new String[]{"net.ixletro.android.tasker.ACTION_TASK"}, null);
            // This second filter catches ACTION_TASK carrying an "id" URI. The same receiver is
            // registered under both filters.
            registerRunTasks(receiver$0, new String[]{"net.ixletro.android.tasker.ACTION_TASK"}, IdFilterConfigurer.INSTANCE);
        }
    }

    public static final void unregisterReceivers(MonitorService receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // allReceivers forces creation of all three receivers, even ones never registered.
        for (NamedReceiver namedReceiver : allReceivers()) {
            try {
                // Unregistering a receiver that was never registered throws; this is caught and
                // logged per receiver so the loop still reaches the rest.
                receiver$0.unregisterReceiver(namedReceiver.getReceiver());
            } catch (Exception e) {
                TaskerLog.logThrowableInfo("M", "Couldn't unregister static receiver " + namedReceiver.getTag(), e);
            }
        }
    }

    /**
     * Every registration here passes the Handler from this object, so broadcasts to these
     * receivers run on that Handler's thread.
     */
    private static final LazyNamedHandler namedHandler = LazyFactory.namedHandler("StaticReceiver");
    /**
     * Each lazy value builds its receiver on the first getValue and returns the same instance
     * afterwards, so registration and unregistration agree. Kotlin's default lazy mode
     * synchronizes that first creation.
     */
    private static final Lazy alwaysOnLazy = LazyKt.lazy(AlwaysOnFactory.INSTANCE);
    private static final Lazy internalLazy = LazyKt.lazy(InternalFactory.INSTANCE);
    private static final Lazy runTasksLazy = LazyKt.lazy(RunTasksFactory.INSTANCE);
    /**
     * Kotlin reflection descriptors for the three lazily delegated receiver properties, in the
     * order alwaysOn, internal, runTasks.
     */
    static final KProperty[] receiverProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinPackage(StaticReceivers.class, "app_marketRemoteServerPostOreoRelease"), "alwaysOn", "getAlwaysOn()Lnet/ixletro/android/taskerm/ReceiverStaticAlwaysOn;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinPackage(StaticReceivers.class, "app_marketRemoteServerPostOreoRelease"), "internal", "getInternal()Lnet/ixletro/android/taskerm/ReceiverStaticInternal;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinPackage(StaticReceivers.class, "app_marketRemoteServerPostOreoRelease"), "runTasks", "getRunTasks()Lnet/ixletro/android/taskerm/ReceiverStaticRunTasks;"))};

    /**
     * Adds every action first and then applies the optional configurer, so a scheme limits all
     * actions in this one filter. Each call makes a new filter and a new registration.
     */
    private static final void registerWithFilter(MonitorService receiver$0, BroadcastReceiver receiver, String[] actions, Function1<? super IntentFilter, Unit> configurer) {
        IntentFilter intentFilter = new IntentFilter();
        for (String str : actions) {
            intentFilter.addAction(str);
        }
        if (configurer != null) {
            configurer.invoke(intentFilter);
        }
        receiver$0.registerReceiver(receiver, intentFilter, null, namedHandler.getHandler());
    }

    private static final void registerAlwaysOn(MonitorService receiver$0, String[] actions, Function1<? super IntentFilter, Unit> configurer) {
        registerWithFilter(receiver$0, getAlwaysOnReceiver(), actions, configurer);
    }

    /**
     * Each call builds fresh NamedReceiver wrappers, but the receivers inside are the shared lazy
     * instances.
     */
    private static final NamedReceiver[] allReceivers() {
        return new NamedReceiver[]{new NamedReceiver("alwaysOn", getAlwaysOnReceiver()), new NamedReceiver("internal", getInternalReceiver()), new NamedReceiver("runTasks", getRunTasksReceiver())};
    }

    private static final ReceiverStaticAlwaysOn getAlwaysOnReceiver() {
        Lazy lazy = alwaysOnLazy;
        return (ReceiverStaticAlwaysOn) lazy.getValue();
    }

    private static final void registerInternal(MonitorService receiver$0, String[] actions, Function1<? super IntentFilter, Unit> configurer) {
        registerWithFilter(receiver$0, getInternalReceiver(), actions, configurer);
    }

    private static final ReceiverStaticInternal getInternalReceiver() {
        Lazy lazy = internalLazy;
        return (ReceiverStaticInternal) lazy.getValue();
    }

    private static final void registerRunTasks(MonitorService receiver$0, String[] actions, Function1<? super IntentFilter, Unit> configurer) {
        registerWithFilter(receiver$0, getRunTasksReceiver(), actions, configurer);
    }

    private static final ReceiverStaticRunTasks getRunTasksReceiver() {
        Lazy lazy = runTasksLazy;
        return (ReceiverStaticRunTasks) lazy.getValue();
    }
}
