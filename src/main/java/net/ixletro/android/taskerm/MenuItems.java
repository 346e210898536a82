/*
 * Static helpers that add action-bar menu items and prepare an activity's ActionBar. Most add
 * methods resolve a string resource for the title and a theme attribute for the icon. They then go
 * through addMenuItemForResources or addMenuItemWithIcon down to addMenuItem, which adds the item
 * and applies its show-as-action flags and icon. The flags decide placement: ALWAYS keeps an item
 * on the bar, IF_ROOM lets it spill into overflow, and WITH_TEXT shows the title beside the icon.
 * addEnableToggle and addSharing show a caller's view instead of an icon, and addSelectAll keeps
 * its item in overflow with no icon.
 */
package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ImageView;

public class MenuItems
{
    
    /**
     * Kept on the bar with its title; the item is not returned, so later changes need a lookup by
     * id.
     */
    public static void addDragTo(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_drag_to, R.attr.iconDragAB, 
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    
    /**
     * Same result as addMenuItemForResources with ALWAYS and WITH_TEXT, but built by hand.
     */
    public static void addReselectTask(Context c, int id, Menu menu)
    {
        addMenuItem(id, menu,
                    AppResources.getString(c, R.string.ml_reselect_task),
                    ThemeHelper.getThemedIconId(c, R.attr.iconReselectAB),
                    MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    
    
    /**
     * May return null; the problem is then logged and shown to the user as a message, and the
     * caller must still handle the null.
     */
    public static ActionBar getActionBarOrWarn(Activity a, String src)
    {
        ActionBar ab = a.getActionBar();
        
        if (ab == null)
        {
            TaskerLog.logDebug("ABU", src + ": no action bar, using xposed ?");
            
            StorageUtil.showMessage(a, "getting action bar errors, using xposed ?");
        }
        
        return ab;
    }
    
    /**
     * Builds one option word and applies it with setDisplayOptions(int), which replaces every
     * display option, so anything not set here is cleared. Example: a material theme with home
     * true gives DISPLAY_HOME_AS_UP | DISPLAY_SHOW_TITLE. Any other theme with home false gives
     * DISPLAY_SHOW_HOME | DISPLAY_HOME_AS_UP and hides the title. Returns the bar, or null when
     * the activity has none.
     */
    public static ActionBar setupActionBar(Activity a, boolean home)
    {
        ActionBar acBar = a.getActionBar();
        
        if (acBar == null)
            TaskerLog.logDebug("ABU", "setup: no actionbar");
        else
        {
            int options = 0;
            
            if (ThemeHelper.isMaterialTheme())
                options = ActionBar.DISPLAY_HOME_AS_UP;
            else
            {
                // Only non-material themes enable the home button explicitly.
                acBar.setHomeButtonEnabled(true);

                options = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP;
            }

            if (home)
                options |= ActionBar.DISPLAY_SHOW_TITLE;

            acBar.setDisplayOptions(options);

        }
        return acBar;
    }
    
    /**
     * Every item gets group NONE and order 0, so items added here appear in the order they are
     * added. iconId must already be a drawable resource id, not a theme attribute.
     */
    public static MenuItem addMenuItem(int id, Menu menu, String title, int iconId, int showFlags)
    {
        MenuItem mi = menu.add(Menu.NONE, id, 0, title);
        mi.setShowAsActionFlags (showFlags);
        mi.setIcon(iconId);
        return mi;
    }
    
    /**
     * Default placement for secondary actions: on the bar only if there is room, with text.
     */
    public static MenuItem addMenuItemWithIcon(
            Context c, int id, Menu menu, int stringId, int iconId)
    {
        return addMenuItemForResources(
                c, id, menu, stringId, iconId, 
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }
    
    // a title id of -1 gives an empty title
    public static MenuItem addMenuItemForResources(
            Context c, int id, Menu menu, int titleId, int iconResId, int showFlags)
    {
        String title = titleId == -1 ? "" : AppResources.getString(c, titleId);
        // iconResId is a theme attribute such as R.attr.iconExportAB; ThemeHelper turns it into
        // the icon resource for the current theme before addMenuItem sets it.
        return addMenuItem(id, menu, title, ThemeHelper.getThemedIconId(c, iconResId), showFlags);
    }

    /**
     * Add a export menu item
     * @param c context
     * @param id menu items id
     * @param alwaysShow if true, always show
     * @param menu to add item to
     */
    public static MenuItem addExport(Context c, int id, boolean alwaysShow,  Menu menu)
    {
        // alwaysShow true gives ALWAYS | WITH_TEXT and false gives IF_ROOM | WITH_TEXT; addLock
        // and addUnlock choose their flags the same way.
        return addMenuItemForResources(
                c, id, menu, R.string.ml_export, R.attr.iconExportAB, 
                (alwaysShow ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_IF_ROOM) |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT
                );
    }
    
    /**
     * Flags and label come from the caller; only the cancel icon is fixed.
     */
    public static void addCancel(Context c, int id, int flags, int stringId, Menu menu)
    {
        addMenuItemForResources(c, id, menu, stringId, R.attr.iconCancelAB, flags);
    }
    
    public static void addAccept(Context c, int id, int stringId, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, stringId, R.attr.iconAcceptAB);
    }
    
    /**
     * Reuses the cancel icon with the clear label, always on the bar.
     */
    public static void addClear(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.button_label_clear, R.attr.iconCancelAB, 
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }
    
    /**
     * Takes an already resolved title, but iconId is still a theme attribute that is resolved
     * here.
     */
    public static void addMenuItemByLabel(Context c, int id, Menu menu, String title, int iconId)
    {
        addMenuItem(id, menu, title, ThemeHelper.getThemedIconId(c, iconId), 
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    
    /**
     * The switch becomes the item's action view and is shown in place of an icon; its checked
     * state and listener stay with the caller.
     */
    public static void addEnableToggle(Context c, int id, CompoundButton switchButton, Menu menu)
    {
        MenuItem mi = menu.add (Menu.NONE, id, 0,
                AppResources.getString(c, R.string.pl_enable));
        mi.setActionView (switchButton).setShowAsActionFlags (MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    
    /**
     * Like addEnableToggle but with an image view, shown only if there is room.
     */
    public static void addSharing(Context c, int id, ImageView iv, Menu menu)
    {
        MenuItem mi = menu.add (Menu.NONE, id, 0,
                AppResources.getString(c, R.string.ml_sharing));
        mi.setActionView (iv).setShowAsActionFlags (MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }
    
    /**
     * nameId is resolved first and inserted into the bl_switch_x format string; the icon is the
     * same one addReselectTask uses.
     */
    public static void addSwitchTo(Context c, int id, int nameId, Menu menu)
    {
        addMenuItem(id, menu, 
                AppResources.getString(c, R.string.bl_switch_x, AppResources.getString(c, nameId)), 
                ThemeHelper.getThemedIconId(c, R.attr.iconReselectAB), 
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }
    
    /**
     * Fixes the label to cancel and the placement to IF_ROOM | WITH_TEXT.
     */
    public static void addCancelButton(Context c, int id, Menu menu)
    {
   		addCancel(c, id, 
   				      MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT,
   				      R.string.button_label_cancel,
   			    	  menu);
     }
    
    public static void addLock(Context c, int id, boolean alwaysShow, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_lock, 
                R.attr.iconLockedAB, 
                (alwaysShow ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_IF_ROOM) |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT
                );
    }
    
    /**
     * ALWAYS without WITH_TEXT, so the bar normally shows only the search icon.
     */
    public static void addSearch(Context c, int id, Menu menu)
    {
    	addMenuItemForResources(
                c, id, menu, 
                R.string.an_search,
                R.attr.iconSearchAB, 
                MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    
    public static void addUnlock(Context c, int id, boolean alwaysShow, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_unlock, 
                R.attr.iconUnlockedAB, 
                (alwaysShow ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_IF_ROOM) |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT
                );
    }
        
    /**
     * addBack and addUp use IF_ROOM through addMenuItemWithIcon, so they may end up in overflow.
     */
    public static void addBack(Context c, int id, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, R.string.button_label_back, R.attr.iconBackAB);
    }

    public static void addUp(Context c, int id, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, R.string.word_up, R.attr.iconDirUpAB);
    }

    public static void addEditElement(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_edit_element_direct, R.attr.iconSortTwoAB, 
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }
    
    public static void addCopy(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_copy, R.attr.iconCopyAB, 
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }

    /**
     * WITH_TEXT alone, with neither ALWAYS nor IF_ROOM, leaves the item in the overflow menu; it
     * shares its icon with addCopy.
     */
    public static void addClone(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_clone, R.attr.iconCopyAB, 
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }

    
    public static void addDelete(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.button_label_delete, R.attr.iconTrashAB, 
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    
    public static void addName(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.pl_name, R.attr.iconNameAB,
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    public static void addPlay(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.word_play, R.attr.iconPlayAB,
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }
    
    public static void addProperties(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.button_label_properties, R.attr.iconPrefsAB,
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);                
    }
    
    /**
     * Bypasses the helpers: no icon, and SHOW_AS_ACTION_NEVER keeps it in overflow.
     */
    public static void addSelectAll(Context c, int id, Menu menu)
    {
        menu.add(Menu.NONE, id, 0, 
                AppResources.getString(c, R.string.ml_select_all))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    public static void addCut(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_cut, R.attr.iconCutAB, 
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }

    /**
     * Uses the stop icon and only takes bar space if there is room.
     */
    public static void addDestroy(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_destroy, 
                R.attr.iconStopAB,
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    
    public static void addPaste(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_paste, R.attr.iconPasteAB,
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }
    
    /**
     * Same icon as addPaste but, unlike it, only shown on the bar if there is room.
     */
    public static void addPasteBelow(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_paste_below,
                R.attr.iconPasteAB,
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    
    public static void addEnable(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.pl_enable, R.attr.iconEnableAB,
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }

    public static void addDisable(Context c, int id, Menu menu)
    {
        addMenuItemForResources(
                c, id, menu, R.string.ml_disable, R.attr.iconDisableAB, 
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);        
    }

    /**
     * Both location items go through addMenuItemWithIcon, so they are placed only if there is
     * room.
     */
    public static void addStopLocation(Context c, int id, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, R.string.pl_stop, R.attr.iconStopLocationAB);
    }
    
    public static void addGrabLocation(Context c, int id, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, R.string.pl_grab, R.attr.iconGetLocationAB);                
    }

    public static void addGestureSettings(Context c, int id, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, R.string.settings_button_label_gesture_prefs, R.attr.iconPrefsAB); 
    }

    public static void addForward(Context c, int id, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, R.string.button_label_forward, R.attr.iconForwardAB);
        
    }   
    
    public static void addHelp(Context c, int id, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, R.string.help, R.attr.iconHelpAB);
        
    }   
    
    public static void addNow(Context c, int id, Menu menu)
    {
        addMenuItemWithIcon(c, id, menu, R.string.button_label_now, R.attr.iconTimeAB);
    }

    /**
     * Resolves the word top into the ml_move_to_x format string and passes the finished title to
     * addMenuItemByLabel, which still resolves the icon attribute.
     */
    public static void addMoveToTop(Context c, int id, Menu menu)
    {
        addMenuItemByLabel(
                c, id, menu, AppResources.getString(c, R.string.ml_move_to_x, AppResources.getString(c, R.string.word_top)),
                R.attr.iconSolidUp);
    }
}
