/*
 * Runs service-based generic actions on the IntentService worker thread. For each delivered intent
 * it keeps the service in the foreground, subscribes a placeholder notification through the lazily
 * built helper, and hands the intent to the lazily built GenericActionRunner. The helper's
 * subscriptions are disposed when the service is destroyed.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.helper.BaseHelper;
import com.fenvolia.taskerm.helper.ServiceHelper;
import com.fenvolia.taskerm.util.ForegroundNotifications;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import net.ixletro.android.taskerm.ThemeHelper;

public final class ServiceGenericAction extends IntentService {
    /**
     * Property references for the two lazy delegates below, in the same order.
     */
    static final KProperty[] helperProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ServiceGenericAction.class), "helper", "getHelper()Lcom/fenvolia/taskerm/helper/HelperService;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ServiceGenericAction.class), "helperGenericAction", "getHelperGenericAction()Lcom/fenvolia/taskerm/genericaction/HelperGenericAction;"))};
    private final Lazy helper$delegate = LazyKt.lazy(() -> new ServiceHelper<ServiceGenericAction>(this, "GenericAction"));
    private final Lazy helperGenericAction$delegate = LazyKt.lazy(ServiceActionRunnerFactory.INSTANCE);

    public ServiceGenericAction() {
        super("ServiceGenericAction");
    }

    private final ServiceHelper<ServiceGenericAction> getHelper() {
        Lazy lazy = this.helper$delegate;
        return (ServiceHelper) lazy.getValue();
    }

    private final GenericActionRunner<Service, GenericActionService> getHelperGenericAction() {
        Lazy lazy = this.helperGenericAction$delegate;
        return (GenericActionRunner) lazy.getValue();
    }

    @Override
    public void onCreate() {
        // Foreground status is requested here before super.onCreate and again for each intent in
        // onHandleIntent.
        ForegroundNotifications.startForegroundCompat(this, "GenericAction");
        super.onCreate();
        setTheme(ThemeHelper.getThemeStyle((Context) this));
    }

    @Override
    public void onDestroy() {
        getHelper().dispose();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ForegroundNotifications.startForegroundCompat(this, "GenericAction");
        // A null intent, which IntentService can deliver after a restart, is ignored.
        if (intent != null) {
            // Mask 2 leaves the third argument of the subscribe call at its default. The helper
            // holds the notification subscription until dispose is called in onDestroy.
            BaseHelper.subscribe$default((BaseHelper) getHelper(), ForegroundNotifications.startPlaceholderNotification((Service) this), null, 2, null);
            getHelperGenericAction().runFromIntent((Service) this, intent);
        }
    }
}
