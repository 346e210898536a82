package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen the user builds: elements (SceneHolder) placed per orientation on a background, an
 * optional action bar with tabs and menu items (EditItem), shown by SceneActivity in a window type.
 */
public class Scene implements Storable {
    public static String getTypeName() { return "Scene"; }
    public static int getVersion() { return 1; }

    /** In the show-scene action's display-type order (SceneDisplay.TYPE_NAMES) up to the last. */
    public enum WindowType {
        Overlay, OverlayBlocking, OverlayBlockingFullDisplay, Dialog, DialogDimBehind, DialogDimBehindHeavy,
        DialogBlurBehind, ActivityFullWindow, ActivityFullWindowNoTitle, ActivityFullDisplayNoTitle,
        ActivityFullDisplayNoTitleNoNav, ActivityFullDisplay
    }

    public enum ExitAnimation { System, None, Fade, Left, Right }
    public enum SceneOrientation { Portrait, Landscape }
    public enum SortOrder { Alpha }

    public static final ExitAnimation DEFAULT_ANIMATION = ExitAnimation.Fade;

    /** Orientation settings: follow the system, or keep portrait or landscape. */
    public static final int ORIENTATION_SYSTEM = 0, ORIENTATION_PORTRAIT = 1, ORIENTATION_LANDSCAPE = 2;

    public interface ActionBarListener {
        void onTabsChanged();
        void onTitleChanged();
        void onSubtitleChanged();
        void onMenuChanged();
    }

    private final String name;
    // definition size: [0] portrait, [1] landscape
    private final int[] defWidth = new int[2], defHeight = new int[2];
    private boolean fixedSize;
    private int width, height;
    private int backgroundColour = 0xffffffff;
    private int orientationSetting = ORIENTATION_SYSTEM;
    private SceneOrientation orientation = SceneOrientation.Portrait;
    private final List<SceneHolder> elements = new ArrayList<>();
    private final List<EditItem> menuItems = new ArrayList<>();
    private final List<String> tabNames = new ArrayList<>();
    private int selectedTabIndex = -1;
    private String title, subtitle;
    private boolean showTitle = true, showSubtitle = false, showIcon = false, homeButton = false;
    private ActionIcon icon;
    private Action keyAction;
    private final Bundle variables = new Bundle();

    private WindowType windowType = WindowType.Dialog;
    private ActionBarListener actionBarListener;
    private Activity activity;
    private MyRelativeLayout view;
    private boolean active, pendingSetup = true;
    private int hOffset, vOffset;

    public Scene(String name, int width, int height) {
        this.name = name;
        defWidth[0] = defHeight[1] = width;
        defHeight[0] = defWidth[1] = height;
        fixedSize = true;
        resetDisplay();
    }

    public Scene(PackedObject po) {
        name = po.getString("name", "");
        for (int o = 0; o < 2; o++) {
            defWidth[o] = po.getInt("w" + o, 300);
            defHeight[o] = po.getInt("h" + o, 300);
        }
        fixedSize = po.getBoolean("fixed", true);
        backgroundColour = po.getInt("bg", backgroundColour);
        orientationSetting = po.getInt("ori", ORIENTATION_SYSTEM);
        title = po.getString("title", null);
        subtitle = po.getString("subtitle", null);
        showTitle = po.getBoolean("showTitle", true);
        showSubtitle = po.getBoolean("showSubtitle", false);
        showIcon = po.getBoolean("showIcon", false);
        homeButton = po.getBoolean("home", false);
        if (po.containsKey("icon")) icon = new ActionIcon(po.getObject("icon"));
        if (po.containsKey("keyAction")) keyAction = new Action(po.getObject("keyAction"));
        for (int i = 0; po.containsKey("el" + i); i++) elements.add(new SceneHolder(po.getObject("el" + i)));
        for (int i = 0; po.containsKey("menu" + i); i++) menuItems.add(new EditItem(po.getObject("menu" + i)));
        ArrayList<String> tabs = po.getStringList("tabs");
        if (tabs != null) tabNames.addAll(tabs);
        resetDisplay();
    }

    @Override
    public PackedObject serialize(int flags) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        po.putString("name", name);
        for (int o = 0; o < 2; o++) {
            po.putInt("w" + o, defWidth[o]);
            po.putInt("h" + o, defHeight[o]);
        }
        po.putBoolean("fixed", fixedSize);
        po.putInt("bg", backgroundColour);
        po.putInt("ori", orientationSetting);
        if (title != null) po.putString("title", title);
        if (subtitle != null) po.putString("subtitle", subtitle);
        po.putBoolean("showTitle", showTitle);
        po.putBoolean("showSubtitle", showSubtitle);
        po.putBoolean("showIcon", showIcon);
        po.putBoolean("home", homeButton);
        if (icon != null) po.putObject("icon", icon.pack(flags));
        if (keyAction != null) po.putObject("keyAction", keyAction.serialize(flags));
        po.putObjectList("el", elements, flags);
        po.putObjectList("menu", menuItems, flags);
        if (!tabNames.isEmpty()) po.putStringList("tabs", new ArrayList<>(tabNames));
        return po;
    }

    /** A copy made from the stored definition, so showing it changes nothing stored. */
    public Scene copy() {
        return new Scene(serialize(0));
    }

    public static boolean isOverlayMode(WindowType type) {
        return type == WindowType.Overlay || type == WindowType.OverlayBlocking || type == WindowType.OverlayBlockingFullDisplay;
    }

    public static boolean isOverlayDisplay(WindowType type) {
        return isOverlayMode(type);
    }

    /** Hiding the navigation bar (immersive sticky) needs Android 4.4. */
    public static boolean supportsImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getEnterAnimRes(ExitAnimation anim) {
        switch (anim) {
            case Fade: return R.anim.fadein;
            case Left: return R.anim.moveleft;
            case Right: return R.anim.moveright;
            default: return 0;
        }
    }

    public static int getExitAnimRes(ExitAnimation anim) {
        switch (anim) {
            case Fade: return R.anim.fadeout;
            case Left: return R.anim.moveleft;
            case Right: return R.anim.moveright;
            default: return 0;
        }
    }

    public String getName() { return name; }
    public Bundle getVariables() { return variables; }

    // --- window and size

    public void setWindowType(WindowType type) { windowType = type; }
    public WindowType getDisplayMode() { return windowType; }
    public boolean isOverlay() { return isOverlayMode(windowType); }

    public boolean isActivityWindow() {
        return windowType.name().startsWith("Activity");
    }

    public int getThemeRes(Context context) {
        switch (windowType) {
            case ActivityFullWindow:
            case ActivityFullDisplay:
                return android.R.style.Theme_DeviceDefault;
            case ActivityFullWindowNoTitle:
                return android.R.style.Theme_DeviceDefault_NoActionBar;
            case ActivityFullDisplayNoTitle:
            case ActivityFullDisplayNoTitleNoNav:
                return android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen;
            default:
                // translucent and not dimmed: the window's own flags say how it dims
                return android.R.style.Theme_Translucent_NoTitleBar;
        }
    }

    public boolean hasFixedSize() { return fixedSize; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /** Back to the defined size for the current orientation. */
    public void resetDisplay() {
        int o = orientation.ordinal();
        width = defWidth[o];
        height = defHeight[o];
    }

    public void setOffsets(int h, int v) {
        hOffset = h;
        vOffset = v;
    }

    public int getBackgroundColour(Context context) { return backgroundColour; }

    // --- orientation

    public int getOrientationSetting() { return orientationSetting; }
    public void setOrientationSetting(int setting) { orientationSetting = setting; }

    /** The orientation the elements are laid out for. */
    public SceneOrientation getKeptOrientation() { return orientation; }

    public SceneOrientation orientationForConfig(int configOrientation) {
        return configOrientation == Configuration.ORIENTATION_LANDSCAPE ? SceneOrientation.Landscape : SceneOrientation.Portrait;
    }

    public void setConfigOrientation(int configOrientation) {
        setOrientation(orientationForConfig(configOrientation));
    }

    /** Switches to o's size and element places. */
    public void setOrientation(SceneOrientation o) {
        orientation = o;
        if (fixedSize)
            resetDisplay();
        layoutElements();
    }

    public void update(SceneUpdateReason reason) {
        TaskerLog.logInfo("Scene", name + ": update: " + reason);
        pendingSetup = true;
    }

    // --- view

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setActive(boolean active) { this.active = active; }

    /** The scene's view, made on first use with the attached activity. */
    public View getView() {
        if (view == null) recreateView(activity);
        return view;
    }

    public void recreateView(Context context) {
        view = new MyRelativeLayout(context);
        for (SceneHolder sh : elements) view.addView(sh.createView(context));
        layoutElements();
    }

    public void layoutElements() {
        for (SceneHolder sh : elements) sh.layout(orientation.ordinal());
        if (view != null) view.requestLayout();
    }

    public boolean hasPendingSetup() { return pendingSetup; }

    public void runPendingSetup() {
        pendingSetup = false;
        for (SceneHolder sh : elements) sh.refresh(false, false);
        layoutElements();
    }

    /** No element asks for the first focus. */
    public boolean requestInitialFocus(Activity activity) { return false; }

    // --- elements

    public SceneHolder getElement(String elementName) {
        for (SceneHolder sh : elements)
            if (sh.getName().equals(elementName)) return sh;
        return null;
    }

    /** Adds the element, and its view when the scene has one. */
    public void addElement(SceneHolder sh) {
        elements.add(sh);
        if (view != null) {
            view.addView(sh.createView(view.getContext()));
            sh.layout(orientation.ordinal());
        }
    }

    public boolean removeElement(String elementName) {
        SceneHolder sh = getElement(elementName);
        if (sh == null) return false;
        elements.remove(sh);
        if (view != null && sh.getView() != null) view.removeView(sh.getView());
        return true;
    }

    public boolean hasHolderOfType(SceneHolder.SceneType type) {
        for (SceneHolder sh : elements)
            if (sh.getType() == type) return true;
        return false;
    }

    /** The element whose view has the focus, if any. */
    public SceneHolder getActiveHolder() {
        for (SceneHolder sh : elements)
            if (sh.getView() != null && sh.getView().hasFocus()) return sh;
        return null;
    }

    public void dispatchMapEvent(MyMapView.MapLifecycleEvent event, Bundle savedState) {
        for (SceneHolder sh : elements)
            if (sh.getView() instanceof MyMapView)
                ((MyMapView) sh.getView()).dispatch(event, savedState);
    }

    // --- action bar

    public void setActionBarListener(ActionBarListener listener) { actionBarListener = listener; }

    public boolean showsTitle() { return showTitle; }
    public boolean showsSubtitle() { return showSubtitle; }
    public boolean showsIcon() { return showIcon; }
    public boolean homeButtonEnabled() { return homeButton; }

    public String getActionBarTitle(Context context) {
        return title == null ? name : EditConstants.replaceVars(context, title, variables);
    }

    public String getActionBarSubtitle(Context context) {
        return subtitle == null ? null : EditConstants.replaceVars(context, subtitle, variables);
    }

    public Drawable getIcon(Context context) {
        return icon == null ? null : icon.getDrawable(context);
    }

    public String[] getTabNames(Context context) {
        String[] names = new String[tabNames.size()];
        for (int i = 0; i < names.length; i++) names[i] = EditConstants.replaceVars(context, tabNames.get(i), variables);
        return names;
    }

    public void addTab(String tabName) {
        tabNames.add(tabName);
        if (actionBarListener != null) actionBarListener.onTabsChanged();
    }

    public int getSelectedTabIndex() { return selectedTabIndex; }
    public void setSelectedTabIndex(int index) { selectedTabIndex = index; }

    /** position counts from 1. */
    public void handleTabSelected(int position, String tabName) {
        selectedTabIndex = position - 1;
        TaskerLog.logInfo("Scene", name + ": tab " + position + " " + tabName);
    }

    public boolean hasMenuItems() { return !menuItems.isEmpty(); }
    public List<EditItem> getMenuItems() { return menuItems; }

    public void addMenuItem(EditItem item) {
        menuItems.add(item);
        if (actionBarListener != null) actionBarListener.onMenuChanged();
    }

    /** Runs the action of the menu item at index. */
    public boolean handleMenuItem(Context context, int index, String itemTitle) {
        if (index < 0 || index >= menuItems.size()) return false;
        EditItem item = menuItems.get(index);
        if (item.hasAction()) runAction(context, item.getAction(), "menu " + itemTitle);
        return true;
    }

    /** The up button leaves the scene. */
    public boolean handleHome() {
        if (activity == null) return false;
        activity.finish();
        return true;
    }

    public void setKeyAction(Action action) { keyAction = action; }

    /** A scene with a key action takes every key (it runs the action on the first press). */
    public boolean handleKey(Context context, KeyEvent event) {
        if (keyAction == null) return false;
        if (event.getRepeatCount() == 0) runAction(context, keyAction, "key " + event.getKeyCode());
        return true;
    }

    private void runAction(Context context, Action action, String what) {
        Task task = ProfileStore.createTask();
        task.setName(name + ":" + what);
        task.addAction(action);
        ExecuteService.executeTask(context, task, 5, -1, -1, -1, null, new Bundle(variables), null, null);
    }

    public void saveState(Bundle b) {
        b.putInt("selectedTab", selectedTabIndex);
    }
}
