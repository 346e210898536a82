/*
 * Holds the one registry of all actions, built as an ActionMap on the first getAllActions call.
 * The static block records Kotlin property metadata and wraps AllActionsFactory in a Kotlin Lazy.
 * Its default mode is synchronized, so concurrent first calls construct the actions only once, and
 * later calls return the same ActionMap. If building throws, Lazy stores no value and the next
 * getAllActions call tries again.
 */
package com.fenvolia.taskerm.action;

import com.fenvolia.taskerm.action.audio.InterruptModeAction;
import com.fenvolia.taskerm.action.audio.NotificationChannelInfoAction;
import com.fenvolia.taskerm.action.backup.DataBackupAction;
import com.fenvolia.taskerm.action.display.DisplayDensityAction;
import com.fenvolia.taskerm.action.display.ForceRotationAction;
import com.fenvolia.taskerm.action.display.ImmersiveModeAction;
import com.fenvolia.taskerm.action.display.PokeDisplayAction;
import com.fenvolia.taskerm.action.display.ScreenLockAction;
import com.fenvolia.taskerm.action.display.StatusBarIconsAction;
import com.fenvolia.taskerm.action.googledrive.GoogleDriveDownloadAction;
import com.fenvolia.taskerm.action.googledrive.GoogleDriveListAction;
import com.fenvolia.taskerm.action.googledrive.GoogleDriveSignInAction;
import com.fenvolia.taskerm.action.googledrive.GoogleDriveTrashAction;
import com.fenvolia.taskerm.action.googledrive.GoogleDriveUploadFileAction;
import com.fenvolia.taskerm.action.device.AuthenticationDialogAction;
import com.fenvolia.taskerm.action.device.KeyboardAction;
import com.fenvolia.taskerm.action.device.NavigationBarAction;
import com.fenvolia.taskerm.action.net.NfcStatusAction;
import com.fenvolia.taskerm.action.net.NfcTagAction;
import com.fenvolia.taskerm.action.net.PingAction;
import com.fenvolia.taskerm.action.net.PingAirplaneAction;
import com.fenvolia.taskerm.action.notification.NotificationSettingsAction;
import com.fenvolia.taskerm.action.permission.AskPermissionsAction;
import com.fenvolia.taskerm.action.wavenet.SayWavenetAction;
import com.fenvolia.taskerm.helper.setting.LocationModeActionHelper;
import com.fenvolia.taskerm.helper.setting.NotificationPulseActionHelper;
import com.fenvolia.taskerm.helper.setting.PowerModeActionHelper;
import com.fenvolia.taskerm.helper.setting.RingerModeActionHelper;
import com.fenvolia.taskerm.helper.setting.SmsAppActionHelper;
import com.fenvolia.taskerm.helper.setting.StayOnActionHelper;
import com.fenvolia.taskerm.helper.setting.TorchActionHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ActionRegistry {
    /**
     * Holds a single reference describing the allActions property, filled in the static block
     * below.
     */
    static final KProperty[] delegatedProperties;
    /**
     * Typed as a raw Lazy, so getAllActions casts its value to ActionMap; the factory must keep
     * returning an ActionMap for that cast to hold.
     */
    private static final Lazy allActionsLazy;

    /**
     * The first call runs the constructor of every listed action; later calls return the stored
     * instance without building again.
     */
    public static final ActionMap getAllActions() {
        return (ActionMap) allActionsLazy.getValue();
    }

    static {
        // Property metadata for allActions. The name and descriptor strings mirror getAllActions
        // and its ActionMap return type, so they must change together with that getter.
        delegatedProperties = new KProperty[]{(KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(ActionRegistry.class, "app_marketRemoteServerPostOreoRelease"), "allActions", "getAllActions()Lcom/fenvolia/taskerm/action/ActionMap;"))};
        // Only the factory is stored here; no action is constructed until getAllActions is first
        // called.
        allActionsLazy = LazyKt.lazy((Function0) ActionRegistry.AllActionsFactory.INSTANCE);
    }

    /**
     * Factory object handed to Lazy: invoke is what Lazy calls, and it delegates to
     * createAllActions.
     */
    private final static class AllActionsFactory extends Lambda implements Function0 {
        /**
         * Created once when the class initialises and holds no state, so the same instance serves
         * every use.
         */
        public static final ActionRegistry.AllActionsFactory INSTANCE = new ActionRegistry.AllActionsFactory();

        AllActionsFactory() {
            super(0);
        }

        /**
         * Only actions listed here appear in ActionMap, in this order. Every action's constructor
         * runs here, so one that throws prevents the whole set from being built.
         */
        public final ActionMap createAllActions() {
            return new ActionMap((ActionBase) (new ImmersiveModeAction()), (ActionBase) (new AuthenticationDialogAction()), (ActionBase) (new PowerModeActionHelper()), (ActionBase) (new NotificationPulseActionHelper()), (ActionBase) (new StayOnActionHelper()), (ActionBase) (new LocationModeActionHelper()), (ActionBase) (new SmsAppActionHelper()), (ActionBase) (new RingerModeActionHelper()), (ActionBase) (new TorchActionHelper()), (ActionBase) (new DisplayDensityAction()), (ActionBase) (new NfcStatusAction()), (ActionBase) (new StatusBarIconsAction()), (ActionBase) (new ForceRotationAction()), (ActionBase) (new AskPermissionsAction()), (ActionBase) (new PingAction()), (ActionBase) (new InterruptModeAction()), (ActionBase) (new GoogleDriveUploadFileAction()), (ActionBase) (new PingAirplaneAction()), (ActionBase) (new DataBackupAction()), (ActionBase) (new PokeDisplayAction()), (ActionBase) (new GoogleDriveDownloadAction()), (ActionBase) (new GoogleDriveListAction()), (ActionBase) (new GoogleDriveTrashAction()), (ActionBase) (new GoogleDriveSignInAction()), (ActionBase) (new KeyboardAction()), (ActionBase) (new NavigationBarAction()), (ActionBase) (new NfcTagAction()), (ActionBase) (new SayWavenetAction()), (ActionBase) (new ScreenLockAction()), (ActionBase) (new NotificationSettingsAction()), (ActionBase) (new NotificationChannelInfoAction()));
        }

        @Override
        public Object invoke() {
            return (Object) createAllActions();
        }
    }
}
