package net.ixletro.android.taskerm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.os.IBinder;
import android.speech.RecognizerIntent;

import com.fenvolia.taskerm.accessibility.GlobalActions;
import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ActionRegistry;
import com.fenvolia.taskerm.helper.ExecuteServiceHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.helper.setting.TetheringAction;
import com.fenvolia.taskerm.notification.NotificationButton;
import com.fenvolia.taskerm.notification.TaskerNotification;
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;
import com.fenvolia.taskerm.util.ExecutionResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs tasks: each action in order, through its registered ActionBase's execute helper (-5
 * success, -3 error). A failed action sets %errmsg and stops the task unless its status says to
 * go on. When a task ends, ACTION_TASK_COMPLETE is broadcast with data task:<name> and the extras
 * success and output.
 */
public class ExecuteService extends Service {
    /** How a helper activity (camera, voice) ended the action it ran for. */
    public enum Result { None, Error, Cancelled }

    public static final String ACTION_TASK_COMPLETE = "net.ixletro.android.tasker.ACTION_TASK_COMPLETE";
    static final int CODE_PERFORM_TASK = 130, CODE_JAVASCRIPTLET = 129, CODE_JAVASCRIPT = 131;
    static final int CODE_TAKE_PHOTO = 101, CODE_GET_VOICE = 903;
    /** What the voice recognizer's result comes back as (from VoiceProxy). */
    static final String ACTION_VOICE_RESULT = "net.ixletro.android.tasker.RECCY";
    static final int CODE_WIFI_TETHER = 113;
    private static final int SUCCESS = -5, ERROR = -3;
    private static final String TAG = "E";

    /** A task's collision handling (Task.getCollision) when it is started while it runs; else both run. */
    static final int COLLISION_ABORT_NEW = 0, COLLISION_ABORT_EXISTING = 1;
    /** The task runs going on now. */
    private static final List<Run> runs = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong nextRequest = new AtomicLong();
    /** Tasks waiting their turn: the higher priority first, then the earlier start. */
    private static final PriorityBlockingQueue<Request> queue = new PriorityBlockingQueue<>(11, (a, b) ->
            a.task.getPriority() != b.task.getPriority() ? b.task.getPriority() - a.task.getPriority() : Long.compare(a.order, b.order));
    private static Result proxyResult;
    private static Bundle proxyExtras;

    /** Scripts running now, by id; their bridges take the scripts' tk calls. */
    static final Map<Integer, JsBridge> runningScripts = new ConcurrentHashMap<>();
    private static final AtomicInteger nextScriptId = new AtomicInteger(JsBridge.TASK_JSI_ID_START);

    /** Plugin actions waiting for their plugin's report, by their completion intent's data. */
    private static final Map<String, BlockingQueue<Intent>> pluginReports = new ConcurrentHashMap<>();
    private static final AtomicInteger nextPluginId = new AtomicInteger();
    private static final int PLUGIN_TIMEOUT_SECS = 60;

    // a task that waits for the tasks it sends (a script's tk calls) needs another thread for them
    private final ExecutorService runner = Executors.newCachedThreadPool();
    /** The runs not yet done, and the latest start: the service stops when the last run ends. */
    private final AtomicInteger busy = new AtomicInteger();
    private volatile int lastStartId;
    public final Permissions permissions = new Permissions();
    public final NotificationHandler notificationHandler = new NotificationHandler();
    /** Runs the Custom Setting action. */
    public ExecuteServiceHelper helper;

    /** A run of a task; once stopped (a new start, abort existing) it ends before its next action. */
    private static final class Run {
        final String name;
        volatile boolean stopped;

        Run(String name) {
            this.name = name;
        }
    }

    private static final class Request {
        final long order = nextRequest.getAndIncrement();
        final Task task;
        final Bundle vars;
        final String caller;
        final Bundle callerVars;

        Request(Task task, Bundle vars, String caller, Bundle callerVars) {
            this.task = task;
            this.vars = vars;
            this.caller = caller;
            this.callerVars = callerVars;
        }
    }

    /**
     * Queues task to run with taskVars (or a copy of callerVars). A caller "name:..." gets the
     * task's value of that variable back in callerVars and as the broadcast's output.
     */
    public static void executeTask(Context context, Task task, int priority, int profileId, int actionIndex,
                                   int timeout, Object source, Bundle taskVars, String caller, Bundle callerVars) {
        queue.add(new Request(task, taskVars != null ? taskVars : EditConstants.getVarsForTask(callerVars), caller, callerVars));
        startCompat(context, new Intent(context, ExecuteService.class));
    }

    /** Runs the stored task with this name. */
    public static void executeTask(Context context, String taskName) {
        Task task = ProfileStore.getInstance(context).getTaskByName(taskName);
        if (task == null) TaskerLog.logError(TAG, "executeTask: no task " + taskName);
        else runTask(context, task);
    }

    public static void runTask(Context context, Task task) {
        executeTask(context, task, 5, -1, -1, -1, null, null, null, null);
    }

    public static void startCompat(Context context, Intent intent) {
        context.startService(intent);
    }

    public static List<String> getRunningTaskNames() {
        Set<String> names = new LinkedHashSet<>();
        synchronized (runs) {
            for (Run run : runs) if (run.name != null) names.add(run.name);
        }
        return new ArrayList<>(names);
    }

    /** A helper activity hands back how the action it ran for ended. */
    public static synchronized void handleResult(Context context, Result result, Bundle extras) {
        proxyResult = result;
        proxyExtras = extras;
        ExecuteService.class.notifyAll();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        helper = new ExecuteServiceHelper(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_VOICE_RESULT.equals(intent.getAction()))
            handleResult(this, intent.hasExtra(RecognizerIntent.EXTRA_RESULTS) ? Result.None : Result.Cancelled, intent.getExtras());
        BlockingQueue<Intent> pluginReport = intent != null && PluginRegistry.ACTION_FINISHED.equals(intent.getAction()) ? pluginReports.get(String.valueOf(intent.getDataString())) : null;
        if (pluginReport != null) pluginReport.offer(intent);
        busy.incrementAndGet();
        lastStartId = startId;
        runner.execute(() -> {
            Request r;
            while ((r = queue.poll()) != null) runRequest(r);
            // a later start (a plugin's report, a script's tk call) must not stop a task still running
            if (busy.decrementAndGet() == 0) stopSelf(lastStartId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        runner.shutdown();
        helper.dispose();
        super.onDestroy();
    }

    private void runRequest(Request r) {
        Run run = start(r.task, true);
        boolean success = run != null && runTask(r.task, r.vars, run);
        String output = null;
        if (r.caller != null && r.caller.indexOf(':') > 0) {
            String returnVar = r.caller.substring(0, r.caller.indexOf(':'));
            output = r.vars.getString(returnVar);
            if (output != null && r.callerVars != null) EditConstants.setVariable(this, returnVar, output, true, r.callerVars, r.caller);
        }
        if (output == null) output = r.vars.getString(CoreActions.OUTPUT);
        Intent done = new Intent(ACTION_TASK_COMPLETE, Uri.fromParts("task", r.task.getName() == null ? "" : r.task.getName(), null));
        done.setPackage(getPackageName());
        done.putExtra("success", success);
        if (output != null) done.putExtra("output", output.getBytes(StandardCharsets.UTF_8));
        sendBroadcast(done);
    }

    /**
     * Registers a run of task. A start that collides with a run of the same task is dropped (null)
     * when the task aborts new runs, or stops the running ones when it aborts existing runs.
     */
    private static Run start(Task task, boolean collide) {
        synchronized (runs) {
            for (Run other : runs) {
                if (!collide || task.getName() == null || !task.getName().equals(other.name)) continue;
                if (task.getCollision() == COLLISION_ABORT_NEW) return null;
                if (task.getCollision() == COLLISION_ABORT_EXISTING) other.stopped = true;
            }
            Run run = new Run(task.getName());
            runs.add(run);
            return run;
        }
    }

    /** Runs the task's actions in order with vars; false when one failed and stopped it. */
    public boolean runTask(Task task, Bundle vars) {
        return runTask(task, vars, start(task, false));
    }

    private boolean runTask(Task task, Bundle vars, Run run) {
        String name = task.getName();
        String wakeLock = TAG + ":" + name + ":" + System.identityHashCode(run);
        if (task.isStayAwake()) WakeLocks.acquire(this, wakeLock);
        RunLog.addTask(this, task, Task.Status.Running);
        boolean ok = false;
        try {
            for (Action action : task.getActions()) {
                if (run.stopped) {
                    TaskerLog.logError(TAG, name + ": stopped, the task was started again");
                    return false;
                }
                if (action.getStatus() == Action.Status.Disabled || !conditionsHold(action, vars)) continue;
                boolean failed = runAction(action, vars) == ERROR;
                RunLog.addAction(this, task, action, failed);
                if (failed && action.getStatus() != Action.Status.IfFail) {
                    TaskerLog.logError(TAG, name + ": stopped at " + action.getName() + ": " + vars.getString("%errmsg"));
                    return false;
                }
            }
            ok = true;
            return true;
        } finally {
            runs.remove(run);
            if (task.isStayAwake()) WakeLocks.release(this, wakeLock);
            RunLog.addTask(this, task, ok ? Task.Status.ExitOK : Task.Status.ExitErr);
        }
    }

    /** Whether all of the action's conditions hold with vars. */
    private boolean conditionsHold(Action action, Bundle vars) {
        for (Condition c : action.getConditions()) if (!c.evaluate(this, true, c.getOp(), null, vars, TAG)) return false;
        return true;
    }

    /** Runs the action; an exception from its code or its inputs fails it with the exception's message. */
    private int runAction(Action action, Bundle vars) {
        try {
            return runCode(action, vars);
        } catch (RuntimeException e) {
            TaskerLog.logError(TAG, action.getName() + ": " + e);
            return fail(vars, action.getName() + ": " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }

    private int runCode(Action action, Bundle vars) {
        int code = action.getCode();
        if (code == CODE_PERFORM_TASK) {
            String taskName = getStringArg(action, 0, vars);
            Task task = ProfileStore.getInstance(this).getTaskByName(taskName);
            if (task == null) return fail(vars, "no task named " + taskName);
            // arg 1 priority (the called task runs now, inside this one), args 2 and 3 its %par1 and %par2
            Bundle taskVars = EditConstants.getVarsForTask(vars);
            for (int i = 1; i <= 2; i++) {
                String par = getStringArg(action, i + 1, vars);
                if (par == null || par.isEmpty()) taskVars.remove("%par" + i);
                else taskVars.putString("%par" + i, par);
            }
            return runTask(task, taskVars) ? SUCCESS : fail(vars, "task " + taskName + " failed");
        }
        if (code == CODE_JAVASCRIPTLET || code == CODE_JAVASCRIPT) return runScript(action, vars);
        if (code == CODE_WIFI_TETHER) return runWifiTether(action, vars);
        if (code >= PluginRegistry.FIRST_CODE) return runPlugin(action, vars);
        if (code == ActionSpecs.CUSTOM_SETTING.code)
            return helper.execute(action.getName(), action, vars) == ERROR ? fail(vars, action.getName() + " failed") : SUCCESS;
        if (GlobalActions.hasTaskerCode(code)) return runGlobalAction(action, vars);
        if (SceneManager.handlesAction(code)) {
            String error = SceneManager.runAction(this, action, vars);
            return error == null ? SUCCESS : fail(vars, error);
        }
        try {
            if (CoreActions.run(this, action, vars)) return SUCCESS;
        } catch (Exception e) {
            return fail(vars, action.getName() + ": " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
        if (TestValues.isTestId(code)) return runTest(action, vars);
        if (code == CODE_TAKE_PHOTO)
            return runProxy(new Intent(this, CameraProxy.class).putExtra("aci", action.serialize(0).getBundle()).putExtra("lvars", vars), 60, vars) == null ? ERROR : SUCCESS;
        if (code == CODE_GET_VOICE) return getVoice(action, vars);
        ActionBase actionBase = ActionRegistry.getAllActions().getAction(code);
        if (actionBase == null) return fail(vars, "unknown action " + code);
        SettingExecuteHelper helper = actionBase.createExecuteHelper(this, resolveVariables(action, vars), vars);
        int rc = helper.run();
        // a helper made without the task's variables keeps %errmsg in its own
        if (rc == ERROR && helper.getTaskVars() != vars) {
            String message = helper.getTaskVars() == null ? null : helper.getTaskVars().getString("%errmsg");
            fail(vars, message == null ? action.getName() + " failed" : message);
        }
        return rc;
    }

    /**
     * Runs a script (arg 0 its code for 129, its file for 131; arg 1 libraries, arg 2 auto exit,
     * arg 3 timeout seconds) in a web view on the main thread, with vars as its locals, until it
     * exits, reports an error or times out.
     */
    private int runScript(Action action, Bundle vars) {
        String script = JsBridge.getScriptFromAction(this, action, vars);
        if (script == null) return fail(vars, "no script");
        String libs = action.hasArg(1) ? action.getStringArg(1).getValue() : "";
        boolean autoExit = !action.hasArg(2) || action.getBoolArg(2).getBoolean();
        int timeoutSecs = action.hasArg(3) ? action.getIntArg(3).getValue() : 45;
        int id = nextScriptId.getAndIncrement();
        ConditionVariable ended = new ConditionVariable();
        String[] error = new String[1];
        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == JsBridge.WHAT_ERROR) error[0] = JsBridge.formatConsoleMessageForLog(ExecuteService.this, msg.getData());
                if (msg.what == JsBridge.WHAT_WARNING) TaskerLog.logWarningMessage(TAG, JsBridge.formatConsoleMessageForLog(ExecuteService.this, msg.getData()), true);
                if (msg.what == JsBridge.WHAT_EXIT || msg.what == JsBridge.WHAT_ERROR) ended.open();
            }
        };
        handler.post(() -> {
            JsBridge bridge = JsBridge.runPureScript(this, id, null, timeoutSecs, autoExit, script, libs, vars, handler);
            if (bridge == null) {
                error[0] = "script didn't start";
                ended.open();
            } else runningScripts.put(id, bridge);
        });
        boolean exited = ended.block(timeoutSecs * 1000L);
        JsBridge bridge = runningScripts.remove(id);
        if (bridge != null) handler.post(bridge::_stop);
        if (!exited) return fail(vars, "script timed out after " + timeoutSecs + "s");
        return error[0] == null ? SUCCESS : fail(vars, error[0]);
    }

    /** A system action (Back, Recents, ...) done by the app's accessibility service, enabled for the time it takes. */
    private int runGlobalAction(Action action, Bundle vars) {
        try {
            boolean done = GlobalActions.toggleAccessibilityService(this, GlobalActions.codeForTaskerCode(action.getCode())).blockingGet();
            return done ? SUCCESS : fail(vars, action.getName() + " failed");
        } catch (RuntimeException e) {
            return fail(vars, action.getName() + ": " + e.getMessage());
        }
    }

    /**
     * Starts a helper activity (camera, voice) and waits up to timeoutSecs for it to hand back its
     * result; the result's extras (an empty bundle for none), or null when it failed.
     */
    private Bundle runProxy(Intent intent, int timeoutSecs, Bundle vars) {
        Result result;
        Bundle extras;
        synchronized (ExecuteService.class) {
            proxyResult = null;
            launchActivity(intent, true);
            long end = System.currentTimeMillis() + timeoutSecs * 1000L;
            try {
                while (proxyResult == null && System.currentTimeMillis() < end)
                    ExecuteService.class.wait(end - System.currentTimeMillis());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            result = proxyResult;
            extras = proxyExtras;
            proxyResult = null;
        }
        if (result == Result.None) return extras == null ? new Bundle() : extras;
        String proxy = intent.getComponent().getClassName();
        fail(vars, proxy.substring(proxy.lastIndexOf('.') + 1) + ": " + (result == null ? "timed out" : result.name().toLowerCase()));
        return null;
    }

    /**
     * Get Voice: arg 0 prompt, arg 1 model (0 free form, 1 web search), arg 3 most results, arg 4
     * timeout seconds; the best match goes into %voice and is the action's output.
     */
    private int getVoice(Action action, Bundle vars) {
        Intent intent = new Intent(this, VoiceProxy.class)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, getArgIndex(action, 1) == 1 ? RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH : RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, action.hasArg(3) ? getIntArg(action, 3) : 1);
        String prompt = getStringArg(action, 0, vars);
        if (prompt != null && prompt.length() > 0) intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        Bundle extras = runProxy(intent, action.hasArg(4) ? getIntArg(action, 4) : 60, vars);
        if (extras == null) return ERROR;
        java.util.ArrayList<String> matches = extras.getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
        if (matches == null || matches.isEmpty()) return fail(vars, "no speech recognised");
        EditConstants.setVariable(this, "%voice", matches.get(0), true, vars, TAG);
        vars.putString(CoreActions.OUTPUT, matches.get(0));
        return SUCCESS;
    }

    /** A Test action: arg 0 the value asked for, arg 1 its data, arg 2 the variable it goes into (an array for a list). */
    private int runTest(Action action, Bundle vars) {
        String varName = getVariableNameArg(action, 2, vars);
        if (varName == null) return fail(vars, "no variable to store the result in");
        TestResult result = TestValues.getValue(this, action.getCode(), getArgIndex(action, 0), getStringArg(action, 1, vars), varName, vars);
        if (result == null) return fail(vars, action.getName() + ": no value for " + getStringArg(action, 1, vars));
        if (result.values != null) EditConstants.setArray(this, varName, result.values, vars);
        else if (result.value != null) EditConstants.setVariable(this, varName, result.value, true, vars, TAG);
        return SUCCESS;
    }

    /**
     * A plugin action: sends the plugin PluginRegistry names for its code its bundle, with the task's
     * variables replaced in it; where the plugin answers that it will report back, waits up to
     * PLUGIN_TIMEOUT_SECS for the report ServicePluginFinished forwards and takes its result and variables.
     */
    private int runPlugin(Action action, Bundle vars) {
        ResolveInfo plugin = PluginRegistry.get(PluginRegistry.PluginInfo.Action, getPackageManager(), action.getCode());
        if (plugin == null) return fail(vars, "no plugin for action " + action.getCode());
        String name = String.valueOf(plugin.loadLabel(getPackageManager()));
        Bundle bundle = new Bundle();
        for (int i = 0; i < action.getArgCount(); i++)
            if (action.getArg(i) instanceof BundleArg && ((BundleArg) action.getArg(i)).hasBundle()) bundle = ((BundleArg) action.getArg(i)).withReplacements(this, name, vars);
        Intent completion = new Intent(PluginRegistry.ACTION_FINISHED, Uri.fromParts("plugin", String.valueOf(nextPluginId.getAndIncrement()), null))
                .setClass(this, com.fenvolia.taskerm.plugin.ServicePluginFinished.class);
        BlockingQueue<Intent> reports = new ArrayBlockingQueue<>(1);
        pluginReports.put(completion.getDataString(), reports);
        try {
            int[] answer = {PluginRegistry.RESULT_UNKNOWN};
            ConditionVariable answered = new ConditionVariable();
            sendOrderedBroadcast(new Intent(PluginRegistry.ACTION_FIRE_SETTING).setPackage(plugin.activityInfo.packageName)
                    .putExtra(PluginRegistry.EXTRA_BUNDLE, bundle).putExtra(PluginRegistry.EXTRA_COMPLETION_INTENT, completion.toUri(0)), null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    answer[0] = getResultCode();
                    answered.open();
                }
            }, new Handler(getMainLooper()), PluginRegistry.RESULT_UNKNOWN, null, null);
            if (!answered.block(PLUGIN_TIMEOUT_SECS * 1000L)) return fail(vars, name + ": no answer");
            if (answer[0] == PluginRegistry.RESULT_FAILED) return fail(vars, name + " failed");
            if (answer[0] != PluginRegistry.RESULT_PENDING) return SUCCESS;
            Intent report = reports.poll(PLUGIN_TIMEOUT_SECS, java.util.concurrent.TimeUnit.SECONDS);
            if (report == null) return fail(vars, name + ": timed out");
            Bundle set = report.getBundleExtra(PluginRegistry.EXTRA_VARIABLES);
            if (set != null) for (String var : set.keySet())
                if (EditConstants.isLocalName(var)) EditConstants.setVariable(this, var, set.getString(var), true, vars, name);
            if (report.getIntExtra(PluginRegistry.EXTRA_RESULT_CODE, PluginRegistry.RESULT_FAILED) == PluginRegistry.RESULT_OK) return SUCCESS;
            return fail(vars, set != null && set.getString("%errmsg") != null ? set.getString("%errmsg") : name + " failed");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return fail(vars, name + ": interrupted");
        } finally {
            pluginReports.remove(completion.getDataString());
        }
    }

    /** Wi-Fi tether on or off (switch arg 0) through the tethering helper; it logs each way that failed. */
    private int runWifiTether(Action action, Bundle vars) {
        boolean on = Boolean.TRUE.equals(getBooleanArg(action, 0));
        ExecutionResult result = new TetheringAction(this, action, message -> {
            TaskerLog.logDebug(TAG, message);
            return kotlin.Unit.INSTANCE;
        }).setTethering((WifiManager) getSystemService(WIFI_SERVICE), on);
        return result.isSuccess() ? SUCCESS : fail(vars, result.toString());
    }

    /** A copy of action whose number arguments hold their variables' values, where they are numbers. */
    private Action resolveVariables(Action action, Bundle vars) {
        ActionSpec spec = ActionSpecs.get(action.getCode());
        if (spec == null) return action;
        Action resolved = new Action(action.serialize(0));
        for (int i = 0; i < spec.getArgCount(); i++) {
            if (spec.getArgType(i) != 0 || !action.hasArg(i)) continue;
            Integer value = action.getIntArg(i).resolve(this, vars);
            if (value != null) resolved.setInt(i, value);
        }
        return resolved;
    }

    private int fail(Bundle vars, String message) {
        EditConstants.setVariable(this, "%errmsg", message, true, vars, TAG);
        return ERROR;
    }

    /** Text argument i with the variables in it replaced. */
    public String getStringArg(Action action, int i, Bundle vars) {
        if (!action.hasArg(i)) return null;
        return EditConstants.replaceVars(this, action.getStringArg(i).getValue(), vars);
    }

    /** The variable named by text argument i, with an array reference such as %arr(%i) resolved. */
    public String getVariableNameArg(Action action, int i, Bundle vars) {
        if (!action.hasArg(i) || action.getStringArg(i).getValue() == null) return null;
        return EditConstants.resolveLocalName(this, action.getStringArg(i).getValue(), vars, TAG);
    }

    /** The position picked in choice argument i. */
    public int getArgIndex(Action action, int i) {
        return action.hasArg(i) ? action.getIntArg(i).getValue() : 0;
    }

    public Boolean getBooleanArg(Action action, int i) {
        return action.hasArg(i) ? action.getBoolArg(i).getBoolean() : null;
    }

    /** Number argument i (0 when unset): the same value as getArgIndex. */
    public int getIntArg(Action action, int i) {
        return getArgIndex(action, i);
    }

    public void launchActivity(Intent intent, boolean newTask) {
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** The file a path argument names (relative to external storage), checked as checkFile does; null if it fails. */
    public java.io.File resolveFile(String path, String caller, boolean permissionHack, boolean rootContext,
                                    boolean mustExist, boolean logMissing, boolean allowDir) {
        if (path == null || path.trim().length() == 0) return null;
        java.io.File file = new java.io.File(StorageUtil.resolvePath(path.trim()));
        return checkFile(file, caller, permissionHack, rootContext, mustExist, logMissing, allowDir) ? file : null;
    }

    /** With mustExist, the file must exist (and may be a folder only with allowDir); root reads are left to the shell. */
    public boolean checkFile(java.io.File file, String caller, boolean permissionHack, boolean rootContext,
                             boolean mustExist, boolean logMissing, boolean allowDir) {
        if (rootContext || !mustExist) return true;
        boolean ok = file.exists() && (allowDir || !file.isDirectory());
        if (!ok && logMissing) TaskerLog.logError(TAG, caller + ": no file " + file);
        return ok;
    }

    /** A media file's tag (title, artist, duration in ms), or the text of defaultRes. */
    public String getMediaTag(java.io.File file, String key, int defaultRes) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        String value = null;
        try {
            retriever.setDataSource(file.getPath());
            value = retriever.extractMetadata("title".equals(key) ? android.media.MediaMetadataRetriever.METADATA_KEY_TITLE
                    : "artist".equals(key) ? android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST
                    : android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            TaskerLog.logError(TAG, "getMediaTag: " + file + ": " + e);
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }
        return value == null ? getString(defaultRes) : value;
    }

    public final class Permissions {
        /** Whether the app holds permission; if not, a notification with button asks for it. */
        public boolean checkOrNotify(String permission, NotificationButton button) {
            boolean granted = android.Manifest.permission.WRITE_SETTINGS.equals(permission)
                    ? android.provider.Settings.System.canWrite(ExecuteService.this)
                    : checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) notificationHandler.show(new String[]{permission}, button);
            return granted;
        }
    }

    /** Warnings whose tap runs button: about missing permissions, or about an action by its code. */
    public final class NotificationHandler {
        public void show(String[] permissions, NotificationButton button) {
            String names = android.text.TextUtils.join(", ", permissions);
            post(names, getString(R.string.dt_missing_permissions), names, button);
        }

        public void show(int code, NotificationButton button) {
            post("action" + code, ActionSpecs.getActionName(code), null, button);
        }

        private void post(String key, String title, String text, NotificationButton button) {
            // its "stop reminding" button set this key
            if (PreferenceUtilsKt.getBoolean(ExecuteService.this, key, false, PreferenceUtilsKt.getPreferences(ExecuteService.this))) return;
            TaskerNotification notification = TaskerNotification.companion.createWarning(ExecuteService.this, key, title, text, null);
            notification.setContentAction(button);
            notification.post().subscribe();
        }
    }
}
