package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fenvolia.taskerm.util.AndroidVersion;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The scenes in use, by name: made from the stored ones (ProfileStore), shown by starting
 * SceneActivity (an overlay scene in an overlay window of its own), hidden by its HS intent, and changed by the scene actions that tasks and
 * JavaScript (tk.createScene, showScene, elem...) send.
 */
public class SceneManager {
    private static final String TAG = "SM";
    public static final String ACTION_HIDE = "net.ixletro.android.tasker.HS",
            ACTION_CREATE_ELEMENT = "net.ixletro.android.tasker.CE", ACTION_DESTROY_ELEMENT = "net.ixletro.android.tasker.DE";

    static final int CODE_CREATE = 46, CODE_SHOW = 47, CODE_HIDE = 48, CODE_DESTROY = 49, CODE_ELEMENT_TEXT = 51,
            CODE_ELEMENT_TEXT_COLOUR = 54, CODE_ELEMENT_BACK_COLOUR = 55, CODE_ELEMENT_BORDER = 56,
            CODE_ELEMENT_POSITION = 57, CODE_ELEMENT_VISIBILITY = 65, CODE_ELEMENT_TEXT_SIZE = 71;

    private static final Map<String, Scene> scenes = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, Activity> activities = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, View> overlays = Collections.synchronizedMap(new HashMap<>());
    private static final Set<String> visible = Collections.synchronizedSet(new HashSet<>());

    public static Scene getScene(String name) {
        return name == null ? null : scenes.get(name);
    }

    /** Makes the stored scene name ready to show; false when there is none. */
    public static boolean createScene(Context context, String name) {
        if (scenes.containsKey(name)) return true;
        Scene stored = ProfileStore.getInstance(context).getScene(name);
        if (stored == null) return false;
        scenes.put(name, stored.copy());
        return true;
    }

    /**
     * Starts SceneActivity for the scene (created first if needed), or shows an overlay type in
     * an overlay window; hOffset and vOffset in -100..100.
     */
    public static boolean showScene(Context context, String name, Scene.WindowType type, int hOffset, int vOffset,
                                    Scene.ExitAnimation enterAnim, boolean overlayOK) {
        if (!createScene(context, name)) return false;
        if (Scene.isOverlayDisplay(type)) {
            // SceneActivity hosts no overlay; the window's views belong to the main thread
            new Handler(Looper.getMainLooper()).post(() -> showOverlay(context.getApplicationContext(), name, type, hOffset, vOffset));
            return true;
        }
        Bundle extras = new Bundle();
        SceneActivity.putSceneExtras(extras, type, name, hOffset, vOffset, enterAnim, overlayOK);
        Intent intent = new Intent(context, SceneActivity.class).putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * The scene's view in a window over other apps, added as OverlayController adds its window, at
     * the scene's size and offsets; a plain overlay lets touches beside it through and takes no keys.
     */
    private static void showOverlay(Context context, String name, Scene.WindowType type, int hOffset, int vOffset) {
        Scene scene = getScene(name);
        if (scene == null) return;
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        scene.setWindowType(type);
        scene.setConfigOrientation(context.getResources().getConfiguration().orientation);
        scene.setOffsets(hOffset, vOffset);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = AndroidVersion.isBeforeOreo() ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        lp.flags = type == Scene.WindowType.Overlay ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE : 0;
        if (type == Scene.WindowType.OverlayBlockingFullDisplay) lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        lp.format = PixelFormat.TRANSLUCENT;
        Point display = new Point();
        windows.getDefaultDisplay().getSize(display);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = calcOffset(display.x, scene.getWidth(), hOffset);
        lp.y = calcOffset(display.y, scene.getHeight(), vOffset);
        lp.width = scene.getWidth() > display.x ? WindowManager.LayoutParams.MATCH_PARENT : scene.getWidth();
        lp.height = scene.getHeight() > display.y ? WindowManager.LayoutParams.MATCH_PARENT : scene.getHeight();
        View shown = overlays.get(name);
        if (shown != null) {
            windows.updateViewLayout(shown, lp);
            return;
        }
        scene.recreateView(context);
        View view = scene.getView();
        view.setBackgroundColor(scene.getBackgroundColour(context));
        windows.addView(view, lp);
        overlays.put(name, view);
        scene.setActive(true);
        setVisible(name, true);
    }

    /** Takes the scene's overlay window away, if it has one. */
    private static void hideOverlay(Context context, String name) {
        View view = overlays.remove(name);
        if (view == null) return;
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        setVisible(name, false);
        Scene scene = getScene(name);
        if (scene != null) scene.setActive(false);
        SceneNotifier.release(context, name);
    }

    /** Asks the scene's activity to close (the HS intent), or takes its overlay window away. */
    public static void hideScene(Context context, String name, Scene.ExitAnimation exitAnim) {
        new Handler(Looper.getMainLooper()).post(() -> hideOverlay(context, name));
        Intent intent = new Intent(ACTION_HIDE).setPackage(context.getPackageName());
        intent.putExtra("sn", name);
        intent.putExtra("exit_anim", exitAnim.ordinal());
        context.sendBroadcast(intent);
    }

    public static boolean destroyScene(Context context, String name) {
        if (activities.containsKey(name) || overlays.containsKey(name)) hideScene(context, name, Scene.DEFAULT_ANIMATION);
        return scenes.remove(name) != null;
    }

    public static void registerActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    /** The activity ended: the scene stays created but isn't shown. */
    public static void releaseScene(Activity activity, String name) {
        if (activities.get(name) != activity) return;
        activities.remove(name);
        Scene scene = getScene(name);
        if (scene != null) {
            scene.setActive(false);
            scene.attachActivity(null);
        }
    }

    public static void setVisible(String name, boolean isVisible) {
        if (isVisible) visible.add(name);
        else visible.remove(name);
    }

    public static boolean isVisible(String name) {
        return visible.contains(name);
    }

    /**
     * Where a scene of size goes in a container: centred at offset 0, at the start at -100, at
     * the end at 100.
     */
    public static int calcOffset(int containerSize, int size, int offset) {
        int free = containerSize - size;
        return free / 2 + (free / 2) * offset / 100;
    }

    public static void resizeScene(Activity activity, Scene scene, int width, int height, boolean overlay, String reason) {
        TaskerLog.logInfo(TAG, "resize " + scene.getName() + " " + width + "x" + height + " overlay " + overlay + " (" + reason + ")");
        if (!scene.hasFixedSize()) scene.setSize(width, height);
    }

    /** Lays the elements out again for the scene's present size and orientation. */
    public static void applySceneSize(Activity activity, Scene scene) {
        scene.layoutElements();
    }

    /** CE: extra "el" holds the new element (packed). */
    public static SceneHolder handleCreateIntent(Activity activity, String name, Intent intent) {
        Scene scene = getScene(name);
        Bundle el = intent.getBundleExtra("el");
        if (scene == null || el == null) return null;
        SceneHolder sh = new SceneHolder(new PackedObject(el));
        scene.addElement(sh);
        return sh;
    }

    /** DE: extra "el" names the element. */
    public static void handleDestroyIntent(Activity activity, String name, Intent intent) {
        Scene scene = getScene(name);
        if (scene != null) scene.removeElement(intent.getStringExtra("el"));
    }

    /** Adds an element: through the scene's activity (CE) when it is shown, else straight away. */
    public static boolean createElement(Context context, String name, SceneHolder sh) {
        Scene scene = getScene(name);
        if (scene == null) return false;
        if (activities.containsKey(name)) {
            Intent intent = new Intent(ACTION_CREATE_ELEMENT).setPackage(context.getPackageName());
            intent.putExtra("sn", name);
            intent.putExtra("el", sh.serialize(0).getBundle());
            context.sendBroadcast(intent);
        } else scene.addElement(sh);
        return true;
    }

    public static boolean destroyElement(Context context, String name, String element) {
        Scene scene = getScene(name);
        if (scene == null || scene.getElement(element) == null) return false;
        if (activities.containsKey(name)) {
            Intent intent = new Intent(ACTION_DESTROY_ELEMENT).setPackage(context.getPackageName());
            intent.putExtra("sn", name);
            intent.putExtra("el", element);
            context.sendBroadcast(intent);
        } else scene.removeElement(element);
        return true;
    }

    public static boolean handlesAction(int code) {
        switch (code) {
            case CODE_CREATE: case CODE_SHOW: case CODE_HIDE: case CODE_DESTROY: case CODE_ELEMENT_TEXT:
            case CODE_ELEMENT_TEXT_COLOUR: case CODE_ELEMENT_BACK_COLOUR: case CODE_ELEMENT_BORDER:
            case CODE_ELEMENT_POSITION: case CODE_ELEMENT_VISIBILITY: case CODE_ELEMENT_TEXT_SIZE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Runs a scene action for service: arg 0 the scene, arg 1 the element (element actions).
     * Null when done, else the error.
     */
    public static String runAction(ExecuteService service, Action action, Bundle vars) {
        int code = action.getCode();
        String name = service.getStringArg(action, 0, vars);
        if (name == null || name.length() == 0) return "no scene name";
        switch (code) {
            case CODE_CREATE:
                return createScene(service, name) ? null : "no scene named " + name;
            case CODE_SHOW: {
                int type = service.getIntArg(action, 1);
                if (type < 0 || type >= Scene.WindowType.values().length) return "bad display type " + type;
                if (Scene.isOverlayDisplay(Scene.WindowType.values()[type]) && !OverlayHelper.canUse(service))
                    return service.getString(R.string.dc_need_draw_over_apps_permission);
                boolean carryOn = Boolean.TRUE.equals(service.getBooleanArg(action, 7));
                if (!carryOn) SceneNotifier.prepare(name);
                if (!showScene(service, name, Scene.WindowType.values()[type], service.getIntArg(action, 2) - 100,
                        service.getIntArg(action, 3) - 100, Scene.DEFAULT_ANIMATION, false))
                    return "no scene named " + name;
                if (!carryOn) SceneNotifier.await(name);
                return null;
            }
            case CODE_HIDE:
                if (getScene(name) == null) return "scene " + name + " not created";
                hideScene(service, name, Scene.DEFAULT_ANIMATION);
                return null;
            case CODE_DESTROY:
                destroyScene(service, name);
                return null;
        }
        Scene scene = getScene(name);
        if (scene == null) return "scene " + name + " not created";
        String element = service.getStringArg(action, 1, vars);
        SceneHolder sh = scene.getElement(element);
        if (sh == null) return "scene " + name + " has no element " + element;
        try {
            setElement(service, action, vars, sh);
        } catch (NumberFormatException e) {
            return "bad colour: " + e.getMessage();
        }
        // the views belong to the main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            sh.refresh(true, false);
            scene.layoutElements();
        });
        return null;
    }

    private static void setElement(ExecuteService service, Action action, Bundle vars, SceneHolder sh) {
        switch (action.getCode()) {
            case CODE_ELEMENT_TEXT:
                sh.setText(service.getIntArg(action, 2), nullToEmpty(service.getStringArg(action, 3, vars)));
                break;
            case CODE_ELEMENT_TEXT_COLOUR:
                sh.setTextColour(parseColour(service.getStringArg(action, 2, vars)));
                break;
            case CODE_ELEMENT_BACK_COLOUR:
                sh.setBackColour(parseColour(service.getStringArg(action, 2, vars)), parseColour(service.getStringArg(action, 3, vars)));
                break;
            case CODE_ELEMENT_BORDER:
                sh.setBorder(service.getIntArg(action, 2), parseColour(service.getStringArg(action, 3, vars)));
                break;
            case CODE_ELEMENT_POSITION:
                sh.setPosition(service.getIntArg(action, 2), service.getIntArg(action, 3), service.getIntArg(action, 4));
                break;
            case CODE_ELEMENT_VISIBILITY:
                sh.setVisible(Boolean.TRUE.equals(service.getBooleanArg(action, 2)));
                break;
            case CODE_ELEMENT_TEXT_SIZE:
                sh.setTextSize(service.getIntArg(action, 2));
                break;
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** RRGGBB or AARRGGBB, with or without #; empty gives 0 (none). */
    static int parseColour(String s) {
        if (s == null) return 0;
        s = s.trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (s.length() == 0) return 0;
        long value = Long.parseLong(s, 16);
        return (int) (s.length() <= 6 ? value | 0xff000000L : value);
    }
}
