package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.ConditionVariable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tells a show-scene action that waits when its scene is done: SceneActivity releases the scene
 * when it finishes (or after its timeout).
 */
public class SceneNotifier {
    private static final long MAX_WAIT_MS = 60000;
    private static final Map<String, ConditionVariable> waits = Collections.synchronizedMap(new HashMap<>());
    private static final Set<String> showing = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> pending = Collections.synchronizedSet(new HashSet<>());

    /** Called before the scene is started, so a release that comes first isn't missed. */
    public static void prepare(String name) {
        waits.put(name, new ConditionVariable());
    }

    /** Waits for the release of name after prepare. */
    public static void await(String name) {
        ConditionVariable cv = waits.get(name);
        if (cv != null) cv.block(MAX_WAIT_MS);
        waits.remove(name);
    }

    public static void release(Context context, String name) {
        ConditionVariable cv = waits.get(name);
        if (cv != null) cv.open();
    }

    public static void setShowing(Context context, String name, boolean isShowing) {
        if (isShowing) showing.add(name);
        else showing.remove(name);
    }

    public static boolean isShowing(String name) {
        return showing.contains(name);
    }

    /** Whether a change to path (a watched content) waits to be taken up. */
    public static boolean isPending(String path) {
        return pending.contains(path);
    }

    public static void setPending(Context context, String path) {
        pending.add(path);
    }

    public static void clearPending(Context context, String path) {
        pending.remove(path);
    }
}
