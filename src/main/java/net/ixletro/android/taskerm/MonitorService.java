package net.ixletro.android.taskerm;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import com.fenvolia.taskerm.helper.MonitorServiceHelper;
import com.fenvolia.taskerm.media.VolumeKeyMonitor;
import com.fenvolia.taskerm.settings.CustomSettingListener;
import com.fenvolia.taskerm.util.ForegroundNotifications;
import com.fenvolia.taskerm.util.StaticReceivers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Completable;

/**
 * Watches events and states for the profiles. Everything that reports an event starts it with an
 * intent: extras eventType (9995 start, 9996 assist, ...), or eventAct and eventExt carrying a
 * system intent's action and extras, and profileId for a profile's own receiver.
 */
public class MonitorService extends Service {
    private static final Set<Integer> activeProfileIds = new LinkedHashSet<>();

    /** Intents waiting to be handled; MonitorServiceHelper's inbox thread adds them. */
    public final List<Intent> intentInbox = new ArrayList<>();
    /** The profiles the monitor works from, loaded when it starts or is asked to update. */
    public ProfileStore profileStore;
    /** The enabled profiles waiting for each event code. */
    public Map<Integer, List<Integer>> profileIdsByEvent;
    /** Receivers registered at runtime for the profiles' intents. */
    public final List<ReceiverDynamic> dynamicReceivers = new ArrayList<>();
    /** The receivers of the profiles' own intents, by profile id. */
    private final Map<Integer, ReceiverDynamicUser> profileReceivers = new HashMap<>();
    private final Map<Integer, String> stateValues = new HashMap<>();
    private MonitorServiceHelper helper;
    private CustomSettingListener customSettingListener;

    public static boolean isEnabled(Context context) {
        return StorageUtil.getPrefs(context).getBoolean("mEnabled", true);
    }

    public static void setStarted(Context context, boolean started) {
        StorageUtil.getStatePrefs(context).edit().putBoolean("mStarted", started).commit();
    }

    public static boolean isRunning(Context context) {
        return StorageUtil.isServiceRunning(context, MonitorService.class.getName());
    }

    public static void startWithIntent(Context context, Intent intent) {
        startWithIntent(context, intent, -1);
    }

    public static void startWithIntent(Context context, Intent intent, int profileId) {
        intent.setClass(context, MonitorService.class);
        if (profileId != -1)
            intent.putExtra("profileId", profileId);
        context.startService(intent);
    }

    /** A system intent reported as an event, for all profiles or for one (profileId). */
    public static void handleIntent(Context context, Intent systemIntent, int profileId) {
        Intent intent = new Intent(context, MonitorService.class);
        intent.putExtra("eventAct", systemIntent.getAction());
        intent.putExtra("eventExt", systemIntent.getExtras());
        startWithIntent(context, intent, profileId);
    }

    public static void handleMediaButton(Context context, Intent mediaButtonIntent, int profileId) {
        handleIntent(context, mediaButtonIntent, profileId);
    }

    /** From Oreo a service started from the background has to go to the foreground. */
    public static Completable startCompat(Context context, Intent intent) {
        return Completable.fromAction(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent);
            else
                context.startService(intent);
        });
    }

    /** Asks the monitor to check its profiles again. */
    public static void requestUpdate(Context context) {
        Intent intent = new Intent(context, MonitorService.class);
        intent.putExtra("eventType", 9995);
        startWithIntent(context, intent);
    }

    public static void restart(Context context, boolean update) {
        context.stopService(new Intent(context, MonitorService.class));
        if (update)
            requestUpdate(context);
        else
            context.startService(new Intent(context, MonitorService.class));
    }

    public static int[] getActiveProfileIds() {
        synchronized (activeProfileIds) {
            int[] ids = new int[activeProfileIds.size()];
            int i = 0;
            for (int id : activeProfileIds)
                ids[i++] = id;
            return ids;
        }
    }

    /** Reports an intent to the monitor's own receiver (ReceiverStaticInternal), for all profiles or one. */
    public static void sendIntent(Context context, Intent intent, int profileId) {
        if (profileId != -1)
            intent.putExtra("profileId", profileId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ForegroundNotifications.startForegroundCompat(this, "M");
        setStarted(this, true);
        helper = new MonitorServiceHelper(this);
        helper.onCreate();
        customSettingListener = new CustomSettingListener(this);
        loadProfiles();
        helper.startListening();
        StaticReceivers.registerReceivers(this);
        RunLog.addMonitor(this, RunLog.RunStatus.Start);
    }

    @Override
    public void onDestroy() {
        setStarted(this, false);
        dropProfileReceivers();
        StaticReceivers.unregisterReceivers(this);
        if (MediaButtonSession.isGrabbed()) MediaButtonSession.release();
        helper.stopListening();
        customSettingListener.clear();
        helper.dispose();
        RunLog.addMonitor(this, RunLog.RunStatus.Stop);
        ForegroundNotifications.stopForegroundCompat(this, "M");
        super.onDestroy();
    }

    /** Indexes the enabled profiles by the event they wait for and listens for what they need. */
    private void loadProfiles() {
        profileStore = ProfileStore.getInstance(this);
        Map<Integer, List<Integer>> byEvent = new HashMap<>();
        boolean mediaButtons = false;
        dropProfileReceivers();
        for (int id : profileStore.getProfileIds()) {
            Profile profile = profileStore.getProfile(id);
            EventContext event = profile.isEnabled() ? (EventContext) profile.getSubContextOfType(7) : null;
            if (event != null) {
                mediaButtons |= Intent.ACTION_MEDIA_BUTTON.equals(event.getStringArg(0).getValue());
                registerProfileReceiver(profile, event.getStringArg(0).getValue());
                if (!byEvent.containsKey(event.getCode()))
                    byEvent.put(event.getCode(), new ArrayList<>());
                byEvent.get(event.getCode()).add(id);
            }
        }
        profileIdsByEvent = byEvent;
        MonitorServiceHelper.Companion.setEventIds(byEvent.keySet());
        helper.listenForSecureSettings(profileStore, customSettingListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            helper.refreshVolumeKeyListening();
        // media buttons come to the app through its media session while a profile waits for them
        if (mediaButtons) MediaButtonSession.grab(this);
        else if (MediaButtonSession.isGrabbed()) MediaButtonSession.release();
    }

    /** A profile whose event names an action no entry of the app takes gets a receiver of its own for it. */
    private void registerProfileReceiver(Profile profile, String action) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        if (action.length() == 0 || !getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()
                || !getPackageManager().queryIntentActivities(intent, 0).isEmpty())
            return;
        ReceiverDynamicUser receiver = new ReceiverDynamicUser(false, profile);
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(receiver, new IntentFilter(action), RECEIVER_EXPORTED);
        else
            registerReceiver(receiver, new IntentFilter(action));
        profileReceivers.put(profile.getId(), receiver);
    }

    private void dropProfileReceivers() {
        for (ReceiverDynamicUser receiver : profileReceivers.values())
            unregisterReceiver(receiver);
        profileReceivers.clear();
    }

    public boolean isEventActive(int code) {
        return profileIdsByEvent != null && profileIdsByEvent.containsKey(code);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            TaskerLog.logInfo("M", "event " + intent.getIntExtra("eventType", -1) + " " + intent.getStringExtra("eventAct"));
            helper.sendIntentMessage(intent, intent.getIntExtra("eventType", -1), true);
        }
        return START_STICKY;
    }

    /** The inbox got an intent: each waiting one is handled on the profiles' thread. */
    public void onIntentQueued(int eventId) {
        List<Intent> intents;
        synchronized (intentInbox) {
            intents = new ArrayList<>(intentInbox);
            intentInbox.clear();
        }
        for (Intent intent : intents)
            runOnHandler(() -> handleQueuedIntent(intent), "inbox " + eventId);
    }

    public void runOnHandler(Runnable runnable, String tag) {
        if (!helper.getProfilesHandler().getHandler().post(runnable))
            TaskerLog.logWarningMessage("M", "runOnHandler: not posted: " + tag, false);
    }

    private void handleQueuedIntent(Intent intent) {
        if (intent.getIntExtra("eventType", -1) == 9995) {
            loadProfiles();
            return;
        }
        String eventAction = intent.hasExtra("eventAct") ? intent.getStringExtra("eventAct") : intent.getAction();
        Bundle extras = intent.hasExtra("eventAct") ? intent.getBundleExtra("eventExt") : intent.getExtras();
        int profileId = intent.getIntExtra("profileId", -1);
        int eventType = intent.getIntExtra("eventType", -1);
        if (eventType != -1) {
            // an event type of its own (9996 assist, 9982 plugin query)
            handleEvent(profileId, new EventContext(eventType));
            return;
        }
        if (eventAction == null || helper.handleEventAction(eventAction, extras))
            return;
        if (eventAction.equals("net.ixletro.android.tasker.CUSSETCHNG") && extras != null) {
            EventContext event = new EventContext(2075);
            event.putData(0, extras.getInt("stttyp"));
            event.putData(1, extras.getString("sttname"));
            event.putData(2, extras.getString("stvalue"));
            handleEvent(profileId, event);
        } else if (eventAction.equals("net.ixletro.android.tasker.NFCTSCN")) {
            ArrayList<EventContext> events = new ArrayList<>();
            helper.addNfcEvent(events, extras);
            for (EventContext event : events)
                handleEvent(profileId, event);
        } else {
            KeyEvent key = extras == null ? null : (KeyEvent) extras.getParcelable(Intent.EXTRA_KEY_EVENT);
            // a media button press counts once, when its key comes up
            if (key == null || key.getAction() == KeyEvent.ACTION_UP)
                handleIntentEvent(profileId, eventAction);
        }
    }

    /**
     * Any other intent (USB, media button, search long press, a profile's own receiver): the
     * profile it was received for runs, or each enabled profile whose event names its action and
     * that has no receiver of its own for it.
     */
    private void handleIntentEvent(int profileId, String action) {
        for (int id : profileId != -1 ? Collections.singleton(profileId) : profileStore.getProfileIds()) {
            Profile profile = profileStore.getProfile(id);
            EventContext wanted = profile == null ? null : (EventContext) profile.getSubContextOfType(7);
            if (wanted != null && profile.isEnabled() && (profileId != -1 || !profileReceivers.containsKey(id) && action.equals(wanted.getStringArg(0).getValue())))
                runTask(profile, 0);
        }
    }

    /** An event occurred: each enabled profile waiting for it (or the one named) whose arguments match runs its task. */
    public void handleEvent(int profileId, EventContext event) {
        List<Integer> ids = profileId != -1 ? Collections.singletonList(profileId) : profileIdsByEvent == null ? null : profileIdsByEvent.get(event.getCode());
        if (ids == null)
            return;
        for (int id : ids) {
            Profile profile = profileStore.getProfile(id);
            EventContext wanted = profile == null ? null : (EventContext) profile.getSubContextOfType(7);
            if (wanted != null && profile.isEnabled() && wanted.getCode() == event.getCode() && argumentsMatch(wanted, event))
                runTask(profile, 0);
        }
    }

    /**
     * An empty argument matches anything, otherwise the occurred value must be the same as the
     * argument with its variables expanded. A volume key long press (2079) matches its key (0 up,
     * 1 down, 2 both) and its count text.
     */
    private boolean argumentsMatch(EventContext wanted, EventContext occurred) {
        if (wanted.getCode() == 2079) {
            int key = wanted.getIntArg(0).getValue();
            String count = wanted.getStringArg(1).getValue();
            return (key == 2 || key == occurred.getIntArg(0).getValue())
                    && (count.length() == 0 || VolumeKeyMonitor.matchesCount(occurred.getStringArg(1).getValue(), count));
        }
        for (int i = 0; wanted.data.containsKey("arg" + i); i++) {
            String value = EditConstants.replaceVars(this, wanted.getStringArg(i).getValue(), null);
            if (value.length() > 0 && !value.equals(occurred.getStringArg(i).getValue()))
                return false;
        }
        return true;
    }

    /** Task 0 is the profile's enter task, task 1 its exit task. */
    private void runTask(Profile profile, int which) {
        Task task = profile.hasTask(which) ? profileStore.getTask(profile.getTaskId(which)) : null;
        if (task != null)
            ExecuteService.runTask(this, task);
    }

    public EventContext createCallEvent(String number) {
        EventContext event = new EventContext(6);
        event.putData(0, number);
        return event;
    }

    public void updateState(int code, String value, boolean check) {
        synchronized (stateValues) {
            stateValues.put(code, value);
        }
        if (check)
            checkState(code, true);
    }

    /**
     * Checks the profiles that need the state with this code again: a profile becomes active (its
     * enter task runs) when the value matches its argument, and inactive (its exit task runs) when
     * not.
     */
    public void checkState(int code, boolean runTasks) {
        if (profileStore == null)
            return;
        for (int id : profileStore.getProfileIds()) {
            Profile profile = profileStore.getProfile(id);
            for (int type = 4; type <= 6; type++) {
                ConditionContext state = (ConditionContext) profile.getSubContextOfType(type);
                if (state == null || state.getCode() != code || !profile.isEnabled())
                    continue;
                String value;
                if (code == 186) {
                    value = helper.getSecureSettingValues(state)[0];
                } else {
                    synchronized (stateValues) {
                        value = stateValues.get(code);
                    }
                }
                String wanted = state.getStringArg(2).getValue();
                boolean active = value != null && (wanted.length() == 0 || wanted.equals(value));
                boolean changed;
                synchronized (activeProfileIds) {
                    changed = active ? activeProfileIds.add(id) : activeProfileIds.remove(id);
                }
                if (changed) RunLog.addProfile(this, profile, active);
                if (changed && runTasks)
                    runTask(profile, active ? 0 : 1);
            }
        }
    }

    /** A Bluetooth device was seen near: its address is the value of that state. */
    public Completable handleBluetoothDevice(BluetoothDevice device, int stateCode, String tag) {
        return Completable.fromAction(() -> updateState(stateCode, device.getAddress(), true));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
