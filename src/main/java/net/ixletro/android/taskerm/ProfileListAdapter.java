/*
 * Feeds a ListView with one row per profile, loaded from a ProfileStore by source and mode, and
 * forwards clicks, long clicks and touches on parts of a row to listeners set by the owner.
 * refresh reloads the profile list and runs the change notification on the main thread. getView
 * then binds each row, choosing the collapsed or expanded layout from the profile's state and
 * filling in its name, enable switch, lock and problem icons, up to four sub-context slots and two
 * task slots. Expanded rows flag problems on each sub-context and task, while collapsed rows show
 * one row-level problem icon. After destroy, the adapter drops its references, and the destroyed
 * flag stops name clicks from being handled.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.taskerm.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SelectionAdapter, whose selected count and selection indicator drive part of the name
 * click handling and each row's selection marker.
 */
public class ProfileListAdapter extends SelectionAdapter
{
    /**
     * Used as the log tag and as the name handed to SelectionAdapter; it also prefixes the key
     * passed when reading the green colour.
     */
    private static final String ACF = ProfileListAdapter.class.getSimpleName();

    /**
     * Current rows, replaced as a whole by refresh; it starts empty, so getCount is zero before
     * the first refresh. Listener callbacks report indexes into this list.
     */
    private List<Profile> profiles = new ArrayList<>();
    /**
     * Supplies both the profiles and the tasks they reference; getView looks up each task ID here,
     * so a store must be set before any row is bound.
     */
    private ProfileStore profileStore;
    private LayoutInflater inflater;
    private PackageManager packageManager;
    private Resources resources;
    /**
     * Sub-context icons loaded once in the constructor and shared by every row.
     */
    private Drawable
            timeIcon,
            locIcon,
            eventIcon,
            stateIcon,
            dayIcon;

    /**
     * Text colours resolved once from the theme; greenColour marks an enabled profile or
     * sub-context that is active.
     */
    private int
            secondaryTextColour,
            primaryTextColour,
            greenColour;

    /**
     * Passed to ProfileStore.getProfiles on each refresh; changing it through setMode only affects
     * the list at the next refresh.
     */
    private int mode = 0;

    /**
     * destroyed is set by destroy and checked by the name click handler; userProfiles records
     * whether the last refresh loaded the User source and is handed to the drag margin setup.
     */
    private boolean destroyed = false, userProfiles;

    /**
     * Set together through setListeners; any of them may be null, and each use in getView checks
     * for null first.
     */
    protected TaskClickListener taskListener = null;
    protected SubContextClickListener subContextListener = null;
    protected ProfileClickListener profileListener = null;
    protected TouchListener touchListener = null;

    /**
     * Read for the pen and animation flags and for the text size; opened in the constructor and
     * nulled by destroy.
     */
    private SharedPreferences prefs;

    /**
     * taskIndex is the task slot, 0 or 1, and longClick is true for a long press.
     */
    public interface TaskClickListener {
        void onTaskClick(View taskView, int pos, int taskIndex, boolean longClick);
    }
    /**
     * scType is the clicked sub-context's type from SubContext.getType, not its slot index.
     */
    public interface SubContextClickListener {
        void onSubContextClick(View subContextView, int pos, int scType, boolean longClick);
    }
    /**
     * type tells which part fired: 0 from the enable switch, 2 from a click on the name and 3 from
     * a long click on it.
     */
    public interface ProfileClickListener {
        void onProfileClick(ListView listView, int type, int pos);
    }
    /**
     * Receives the raw MotionEvent action and coordinates. The enable switch passes event-local
     * coordinates with both flags true, the name passes them with both flags false, and task and
     * sub-context areas pass screen-offset coordinates with both flags false.
     */
    public interface TouchListener {
        boolean onTouch(ListView listView, int pos, int action, float x, float y, boolean taskAllowed, boolean reportActionUp);
    }

    /**
     * Only stores the mode; nothing is reloaded here.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }
    /**
     * Resolves the inflater, package manager, resources, theme icons and colours once for all
     * rows; the list itself stays empty until refresh is called.
     */
    public ProfileListAdapter(Context ctx, ProfileStore profileStore, int mode, Profile.Source profileSource)
    {
        super(ctx, ACF);
        this.profileStore = profileStore;
        this.mode = mode;

        inflater = LayoutInflater.from(ctx);
        packageManager = ctx.getPackageManager();
        resources = ctx.getResources();

        timeIcon = ThemeHelper.getThemedIcon(ctx, R.attr.iconContextTime);
        locIcon = ThemeHelper.getThemedIcon(ctx, R.attr.iconContextLoc);
        eventIcon = ThemeHelper.getThemedIcon(ctx, R.attr.iconContextEvent);
        stateIcon = ThemeHelper.getThemedIcon(ctx, R.attr.iconContextState);
        dayIcon = ThemeHelper.getThemedIcon(ctx, R.attr.iconContextDay);

        secondaryTextColour = ThemeHelper.getSecondaryTextColour(ctx);
        primaryTextColour = ThemeHelper.getPrimaryTextColour(ctx);
        greenColour = ThemeHelper.getThemedColour(ctx, R.attr.colourGreen, ACF + "/ac2");

        // SRC_IN keeps each icon's shape from its alpha and replaces its colours with the theme's
        // icon tint. The filter is set on the shared drawables, so every row that shows them gets
        // the tint.
        if (ThemeHelper.isMaterialTheme())
        {
            for (Drawable d:new Drawable[] { timeIcon, locIcon, eventIcon, stateIcon, dayIcon })
                d.setColorFilter(Colours.getIconTint(ctx), PorterDuff.Mode.SRC_IN);
        }

        // Mode 0 is private access to this preference file.
        prefs = ctx.getSharedPreferences(TaskerConstants.preffyAction, 0);
    }

    /**
     * Defaults to true when the key is absent. When true, getView shows details on every row, so
     * the enable switch stays visible even on collapsed rows and the collapse animation does not
     * fade it.
     */
    public static boolean isPenEnabled(SharedPreferences prefs)
    {
        return prefs.getBoolean("pen", true);
    }

    /**
     * Builds one line of task text for an action: its label if set; otherwise its name followed by
     * a description of its conditions for codes 37 and 43, or by argument text for all other
     * codes.
     */
    private String buildActionText(Resources res, Action action, boolean showAll)
    {
        String pt;
        if (action.hasLabel())
            pt = action.getLabel();
        else
        {
            pt = action.getName();
            int code = action.getCode();
            switch (code)
            {
                // Codes 37 and 43 add only their conditions, never their arguments, and only when
                // conditions exist; each case breaks so it does not fall into the argument
                // listing.
                case 37: if (action.hasConditions()) pt += " " + action.getConditions().describe(res); break;
                case 43: if (action.hasConditions()) pt += " " + action.getConditions().describe(res); break;
                default:
                    if (showAll)
                    {
                        for (int i = 0; i < action.getArgCount(); i++)
                        {
                            if (action.hasArg(i))
                            {
                                // With showAll (wide screens) every set argument is listed.
                                // Example: name N with arguments 0 and 2 set to texts A and C
                                // gives "N A, C", since index 0 is preceded by a space and later
                                // indexes by a comma.
                                pt += (i == 0) ? " " : ", ";
                                pt += (action.getArgText(res, i));
                            }
                        }
                    }
                    else if (action.getArgCount() > 0)
                    {
                        // Compact form: only argument 0's text, then " ..." when hasArgsFrom(1)
                        // reports later arguments, giving for example "N A ...".
                        pt += " " + action.getArgText(res, 0);
                        if (action.hasArgsFrom(1))
                            pt += " ...";
                    }
            }
        }
        return pt;
    }

    /**
     * Reached only through refresh, and only when a non-null store is passed.
     */
    private void setProfileStore(ProfileStore profileStore)
    {
        this.profileStore = profileStore;
    }

    private boolean hasProfileClickListener()
    {
        return profileListener != null;
    }

    /**
     * A mode change alone does not reload; only with showDetails true is refresh called, and its
     * null store argument keeps the current store.
     */
    public void setModeAndDetails(int mode, Profile.Source profileSource, boolean showDetails)
    {
        setMode(mode);
        if (showDetails)
            refresh("setShowDetails", profileSource, null);
    }

    /**
     * Replaces all four callbacks at once; passing null for one silences that kind of callback,
     * since every use checks for null.
     */
    public void setListeners(ProfileClickListener p,
                             SubContextClickListener sc,
                             TaskClickListener t,
                             TouchListener touch)
    {
        profileListener = p;
        subContextListener = sc;
        taskListener = t;
        touchListener = touch;
    }

    /**
     * Defaults to false; it is read on each name click, so a change takes effect without
     * rebuilding rows.
     */
    public boolean isAnimationEnabled()
    {
        return prefs.getBoolean("anm", false);
    }

    /**
     * Reloads the whole list for the given source with the current mode, first swapping in a new
     * store if one is passed; a null store keeps the current one. The change notification runs on
     * the main thread through RxUtils.
     */
    public void refresh(String id, Profile.Source profileSource, ProfileStore profileStore)
    {
        // Any source other than User gives false; getView hands this to the drag margin setup.
        userProfiles = profileSource == Profile.Source.User;
        if (profileStore != null)
            setProfileStore(profileStore);
        profiles = this.profileStore.getProfiles(context, profileSource, mode);

        RxUtils.runOnMainThread(this::notifyDataSetChanged);
    }

    /**
     * Linear scan by profile ID; returns the first matching index, or -1 when none matches or the
     * list is empty.
     */
    public int positionOfId(int id)
    {
        int pos = 0;
        for (Profile p : profiles)
        {
            if (p.getId() == id)
                return pos;
            pos++;
        }
        return -1;
    }

    /**
     * Click and touch closures already attached to rows read these fields when events arrive, so
     * after this they find null listeners and do nothing; the name click handler also checks
     * destroyed before anything else.
     */
    @Override
    public void destroy()
    {
        super.destroy();

        inflater = null;
        profileStore = null;
        packageManager = null;
        resources = null;
        timeIcon = null;
        locIcon = null;
        eventIcon = null;
        dayIcon = null;
        stateIcon = null;

        taskListener = null;
        subContextListener = null;
        profileListener = null;
        touchListener = null;
        prefs = null;

        destroyed = true;
    }

    @Override
    public int getCount()
    {
        return profiles.size();
    }

    /**
     * Positions at or past the end are logged and return null rather than throwing; with 3
     * profiles, pos 3 logs "requesting item 3, there are only 3 profiles".
     */
    @Override
    public Object getItem(int pos)
    {
        if (pos < getCount())
            return profiles.get(pos);
        else
        {
            TaskerLog.logError(ACF, "requesting item " + pos + ", there are only " + profiles.size() + " profiles");
            return null;
        }
    }
    /**
     * The ID is the row position, so it changes when rows move and does not identify a profile;
     * positionOfId maps a profile ID to a position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row. A recycled view is reused only if it was built for the same collapsed state
     * as the profile; otherwise the matching layout is inflated and its views cached in a new
     * ViewHolder. The row is then filled from the profile, its sub-contexts and its tasks, and
     * every listener captures position so callbacks report this row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        final Profile profile = profiles.get(position);
        // With pen enabled this is true for every row; with pen off, a collapsed profile gives
        // false, which hides the enable switch.
        final boolean showDetails = isPenEnabled(prefs) || !profile.isCollapsed();

        // Attached to the enable switch: event-local coordinates with both flags true.
        final View.OnTouchListener rowTouch = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return touchListener != null && touchListener.onTouch((ListView) parent, position, event.getAction(), event.getX(), event.getY(), true, true);
            }
        };
        // Attached to task and sub-context areas: adds the touched view's screen origin to the
        // event coordinates, so a touch at (10, 5) in a view at (100, 400) is reported as (110,
        // 405).
        final View.OnTouchListener rowTouchLocated = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    return touchListener.onTouch((ListView) parent, position, event.getAction(), event.getX() + loc[0], event.getY() + loc[1], false, false);
                }
                return false;
            }
        };

        // A fresh holder has a null name, which forces inflation below; a recycled view brings its
        // holder in its tag.
        if (convertView == null)
            viewHolder = new ViewHolder();
        else
            viewHolder = (ViewHolder) convertView.getTag();

        // Re-inflate when the holder is empty or was built for the other layout, because holders
        // built for collapsed rows have no sub-context or task arrays.
        if (viewHolder.name == null || viewHolder.collapsed != profile.isCollapsed())
        {
            // Inflated without a parent, so layout params on the XML root are not applied to the
            // row.
            convertView = inflater.inflate(profile.isCollapsed() ? R.layout.profile_list_item_collapsed : R.layout.profile_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.collapsed = profile.isCollapsed();

            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.list_item);

            viewHolder.indicatorLayout = (LinearLayout) convertView.findViewById(R.id.indicator_layout);

            viewHolder.name = convertView.findViewById(R.id.profile_name);
            applyItemTextStyle(viewHolder.name);

            viewHolder.lockIcon = convertView.findViewById(R.id.icon_lock);
            Colours.tintImage(context, viewHolder.lockIcon, ThemeHelper.getPrimaryTextColour(context));

            viewHolder.problemIcon = (ImageView) convertView.findViewById(R.id.problem_icon);

            viewHolder.enabledSwitch = convertView.findViewById(R.id.button_enabled);
            viewHolder.enabledSwitch.setTextOff(AppResources.getString(context, R.string.word_off));
            viewHolder.enabledSwitch.setTextOn(AppResources.getString(context, R.string.word_on));

            viewHolder.dragMargin = convertView.findViewById(R.id.drag_margin);

            // Only the expanded layout has these views; collapsed holders leave all these arrays
            // null, which the click handler and the binding below handle by checking for null or
            // for collapsed.
            if (!profile.isCollapsed())
            {
                // Three logic icons sit between up to four sub-context slots.
                viewHolder.logicIcons = new TextView[3];
                viewHolder.logicIcons[0] = convertView.findViewById(R.id.logic_icon_one);
                viewHolder.logicIcons[1] = convertView.findViewById(R.id.logic_icon_two);
                viewHolder.logicIcons[2] = convertView.findViewById(R.id.logic_icon_three);

                viewHolder.contextLayouts = new LinearLayout[4];
                viewHolder.contextProblemIcons = new ImageView[4];
                viewHolder.icons = new ImageView[4];
                viewHolder.texts = new TextView[4];

                viewHolder.contextLayouts[0] = convertView.findViewById(R.id.context_layout_one);
                viewHolder.contextLayouts[1] = convertView.findViewById(R.id.context_layout_two);
                viewHolder.contextLayouts[2] = convertView.findViewById(R.id.context_layout_three);
                viewHolder.contextLayouts[3] = convertView.findViewById(R.id.context_layout_four);

                viewHolder.texts[0] = convertView.findViewById(R.id.context_text_one);
                viewHolder.texts[1] = convertView.findViewById(R.id.context_text_two);
                viewHolder.texts[2] = convertView.findViewById(R.id.context_text_three);
                viewHolder.texts[3] = convertView.findViewById(R.id.context_text_four);

                viewHolder.icons[0] = convertView.findViewById(R.id.icon_one);
                viewHolder.icons[1] = convertView.findViewById(R.id.icon_two);
                viewHolder.icons[2] = convertView.findViewById(R.id.icon_three);
                viewHolder.icons[3] = convertView.findViewById(R.id.icon_four);

                viewHolder.contextProblemIcons[0] = convertView.findViewById(R.id.context_problem_icon_one);
                viewHolder.contextProblemIcons[1] = convertView.findViewById(R.id.context_problem_icon_two);
                viewHolder.contextProblemIcons[2] = convertView.findViewById(R.id.context_problem_icon_three);
                viewHolder.contextProblemIcons[3] = convertView.findViewById(R.id.context_problem_icon_four);

                viewHolder.taskLayouts = new LinearLayout[2];
                viewHolder.taskIcons = new ImageView[2];
                viewHolder.taskEnterExit = new ImageView[2];

                // Two task slots, each with three text lines.
                viewHolder.taskTexts = new TextView[2][3];
                viewHolder.taskProblemIcons = new ImageView[2];
                viewHolder.taskLockIcons = new ImageView[2];

                viewHolder.taskLayouts[0] = convertView.findViewById(R.id.task_layout_one);
                viewHolder.taskLayouts[1] = convertView.findViewById(R.id.task_layout_two);

                // click listeners done later with other config

                viewHolder.taskTexts[0][0] = convertView.findViewById(R.id.task_text_one_line_one);
                viewHolder.taskTexts[0][1] = convertView.findViewById(R.id.task_text_one_line_two);
                viewHolder.taskTexts[0][2] = convertView.findViewById(R.id.task_text_one_line_three);

                viewHolder.taskTexts[1][0] = convertView.findViewById(R.id.task_text_two_line_one);
                viewHolder.taskTexts[1][1] = convertView.findViewById(R.id.task_text_two_line_two);
                viewHolder.taskTexts[1][2] = convertView.findViewById(R.id.task_text_two_line_three);

                // Task text colour is set once at inflation, unlike sub-context text, whose colour
                // is set again on each bind from its active state.
                for (int i = 0; i < viewHolder.taskTexts.length; i++)
                    for (int j = 0; j < viewHolder.taskTexts[i].length; j++)
                        viewHolder.taskTexts[i][j].setTextColor(secondaryTextColour);

                viewHolder.taskEnterExit[0] = convertView.findViewById(R.id.icon_context_enter);
                viewHolder.taskEnterExit[1] = convertView.findViewById(R.id.icon_context_exit);

                viewHolder.taskIcons[0] = convertView.findViewById(R.id.task_icon_one);
                viewHolder.taskIcons[1] = convertView.findViewById(R.id.task_icon_two);

                viewHolder.taskProblemIcons[0] = convertView.findViewById(R.id.task_problem_icon_one);
                viewHolder.taskProblemIcons[1] = convertView.findViewById(R.id.task_problem_icon_two);

                viewHolder.taskLockIcons[0] = convertView.findViewById(R.id.task_lock_icon_one);
                viewHolder.taskLockIcons[1] = convertView.findViewById(R.id.task_lock_icon_two);
                // Task lock icons get the primary text tint once at inflation, like the row lock
                // icon.
                for (ImageView i : viewHolder.taskLockIcons) Colours.tintImage(context, i, ThemeHelper.getPrimaryTextColour(context));

                // Under the material theme the clickable sub-context and task areas get the
                // theme's selectable item background.
                if (ThemeHelper.isMaterialTheme())
                {
                    int resourceId = ThemeHelper.getThemedIconId(context, android.R.attr.selectableItemBackground);
                    for (LinearLayout l : viewHolder.contextLayouts)
                        l.setBackgroundResource(resourceId);
                    for (LinearLayout l : viewHolder.taskLayouts)
                        l.setBackgroundResource(resourceId);
                }
            }

            // Stored on the view so that a later recycle of it finds this holder.
            convertView.setTag(viewHolder);
        }

        // Final copy of the holder for the name click closure.
        final ViewHolder holder = viewHolder;

        if (ThemeHelper.isMaterialTheme())
            viewHolder.name.setBackgroundResource(ThemeHelper.getThemedIconId(context, android.R.attr.selectableItemBackground));

        // SelectionAdapter marks the row's indicator according to whether its position is
        // selected.
        setSelectionIndicator(position, viewHolder.indicatorLayout);

        DragHelper.setupDragMargin(context, viewHolder.dragMargin, userProfiles, parent.getWidth(), 52, ThemeHelper.getDragMarginColour(context));

        // Green only when the profile is both enabled and active; an enabled but inactive profile
        // uses the primary text colour.
        viewHolder.name.setTextColor(profile.isEnabled() && profile.isActive() ? greenColour : primaryTextColour);

        boolean wide = StorageUtil.isWideScreen(resources);

        ThemeHelper.applyTextSize(prefs, viewHolder.name);

        // Unnamed profiles show a generated description instead.
        viewHolder.name.setText(profile.hasName() ? profile.getName() : profile.describe(context, true, false, false));

        final Context ctx = context;

        // Touches on the name go to the touch listener with both flags false, while clicks and
        // long clicks are handled by the listeners below.
        viewHolder.name.setHapticFeedbackEnabled(false);
        viewHolder.name.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                return touchListener != null && touchListener.onTouch((ListView) parent, position, event.getAction(), event.getX(), event.getY(), false, false);
            }
        });

        // With rows selected this reports type 2 at once. Otherwise, if animation is on and the
        // row is expanded, it plays the collapse animations and reports after 200 ms; if not, it
        // reports after 200 ms under the material theme and at once under other themes.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!destroyed) {

                    if (profile != null)
                        TaskerLog.logInfo(ACF, "collapsed: " + profile.isCollapsed());

                    // getSelectedCount comes from SelectionAdapter; zero or less means no
                    // multi-selection is in progress.
                    if (getSelectedCount() <= 0) {
                        if (isAnimationEnabled() && profile != null && !profile.isCollapsed()) {
                            TaskerLog.logInfo(ACF, "animated and open, do collapse anim");
                            if (holder != null) {
                                // With pen enabled the switch stays visible on collapsed rows, so
                                // it is not faded.
                                if (!isPenEnabled(prefs))
                                    AnimationHelper.startAnimation(ctx, holder.enabledSwitch, R.anim.fadeout);
                                // Only visible slots are animated, sub-contexts to the left and
                                // tasks to the right; logic icons are hidden at once instead.
                                if (holder.contextLayouts != null) {
                                    for (int i = 0; i < holder.contextLayouts.length; i++) {
                                        View l = holder.contextLayouts[i];
                                        if (l != null && l.getVisibility() == View.VISIBLE) {
                                            AnimationHelper.startAnimation(ctx, l, R.anim.moveleft);
                                        }
                                    }
                                }
                                if (holder.taskLayouts != null) {
                                    for (int i = 0; i < holder.taskLayouts.length; i++) {
                                        View l = holder.taskLayouts[i];
                                        if (l != null && l.getVisibility() == View.VISIBLE) {
                                            AnimationHelper.startAnimation(ctx, l, R.anim.moveright);
                                        }
                                    }
                                }
                                if (holder.logicIcons != null) {
                                    for (int i = 0; i < holder.logicIcons.length; i++) {
                                        View t = holder.logicIcons[i];
                                        if (t != null)
                                            t.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // The report waits 200 ms for the animations; the listener is checked
                            // again inside because destroy may clear it meanwhile.
                            parent.postDelayed(new Runnable() {
                                public void run() {
                                    if (hasProfileClickListener())
                                        profileListener.onProfileClick((ListView) parent, 2, position);
                                }
                            }, 200);
                            return;
                        } else {
                            if (!hasProfileClickListener())
                                return;

                            TaskerLog.logInfo(ACF, "not animated, or collapsed, do delayed click");

                            // Under the material theme the report is also delayed by 200 ms; other
                            // themes fall through to the immediate call below.
                            if (ThemeHelper.isMaterialTheme()) {
                                parent.postDelayed(new Runnable() {
                                    public void run() {
                                        if (hasProfileClickListener())
                                            profileListener.onProfileClick((ListView) parent, 2, position);
                                    }
                                }, 200);
                                return;
                            }
                        }
                    }
                    else
                    {
                        if (!hasProfileClickListener())
                            return;
                    }

                    // Reached with rows selected, or with no animation under a non-material theme;
                    // both paths have already checked the listener.
                    profileListener.onProfileClick((ListView) parent, 2, position);
                }
            }
        });

        // Reports type 3 and consumes the long click even when no listener is set.
        viewHolder.name.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                if (hasProfileClickListener())
                    profileListener.onProfileClick((ListView) parent, 3, position);
                return true;
            }
        });

        viewHolder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // Outside drag mode the switch forwards its touches to the touch listener; in drag mode no
        // touch listener is set here.
        if (!DragHelper.isDragMode(context))
            viewHolder.enabledSwitch.setOnTouchListener(rowTouch);

        // Lock display depends on the profile's lock state and mode, on whether a lock code exists
        // and on whether the UI is currently unlocked.
        UiLockDialog.applyLockIcon(context, viewHolder.lockIcon,
                profile.getLockState(),
                profile.getLockMode(),
                UiLockDialog.hasLockCode(context),
                UiLockDialog.isUnlocked());

        // Hidden only when pen is disabled and the row is collapsed.
        StorageUtil.setVisible(viewHolder.enabledSwitch, showDetails);

        // Syncs the switch to the profile only when they differ, through setCheckedNoSignal; at
        // this point a recycled row may still carry the change listener from its previous binding,
        // which is replaced just below.
        if (viewHolder.enabledSwitch.isChecked() != profile.isEnabled())
            viewHolder.enabledSwitch.setCheckedNoSignal(profile.isEnabled(), false);

        // A toggle only reports type 0 for this position; the profile's enabled state is not
        // changed here.
        viewHolder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton ct, boolean value) {
                if (hasProfileClickListener())
                    profileListener.onProfileClick((ListView) parent, 0, position);
            }
        });

        // if profile has sub-context
        AppSelectResult appContext = (AppSelectResult) profile.getSubContextOfType(0);
        // Each type is looked up once and cast to the class used for it; types 4, 5 and 6 are all
        // ConditionContext. The switch below checks each for null before use.
        LocationContext locationContext = (LocationContext) profile.getSubContextOfType(1);

        GeoUtil geoUtil = (GeoUtil) profile.getSubContextOfType(3);
        EventContext eventUtil = (EventContext) profile.getSubContextOfType(7);

        ConditionContext cUtil1 = (ConditionContext) profile.getSubContextOfType(4);
        ConditionContext cUtil2 = (ConditionContext) profile.getSubContextOfType(5);
        ConditionContext cUtil3 = (ConditionContext) profile.getSubContextOfType(6);

        TimeContext timeUtil = (TimeContext) profile.getSubContextOfType(2);

        // Next free sub-context slot in the expanded layout; at the end it also counts the shown
        // sub-contexts for the logic icons.
        int scViewCount = 0;

        // visibility of the row's problem icon
        int showSC = View.GONE;

        // Collapsed rows have no per-item problem icons, so a problem in any sub-context makes the
        // row-level icon visible.
        if (profile.isCollapsed())
        {
            for (int scclap = 0; scclap < profile.getSubContextCount(); scclap++)
            {
                SubContext sc = profile.getSubContext(scclap);
                if (sc.hasProblem())
                    showSC = View.VISIBLE;
            }
        }
        else
        {
            for (int t = 0; t < profile.getSubContextCount(); t++) {
                final SubContext sc = profile.getSubContext(t);
                int type = sc.getType();

                // Slots fill in the profile's sub-context order, not by type: sub-contexts of
                // types 3 then 0 put type 3 in slot 0 and type 0 in slot 1.
                int index = scViewCount++;
                viewHolder.contextProblemIcons[index].setVisibility(sc.hasProblem() ? View.VISIBLE : View.GONE);

                // Green only when the profile is enabled and this sub-context is active.
                viewHolder.texts[index].setTextColor(profile.isEnabled() && sc.isActive() ? greenColour : secondaryTextColour);

                switch (type) {
                    case 0:
                        if (appContext != null) {
                            // The app's icon comes from the package manager; when none loads, the
                            // warning drawable is shown instead.
                            Drawable icon = new AppArg(appContext.getPackageName(), appContext.getClassName(), null).loadIcon(packageManager);
                            if (icon == null)
                                viewHolder.icons[index].setImageResource(R.drawable.cust_warning);
                            else
                                viewHolder.icons[index].setImageDrawable(icon);
                            viewHolder.texts[index].setText(appContext.hasName() ?
                                    appContext.getName() : appContext.describe(context));
                        }
                        break;

                    case 2:
                        if (timeUtil != null)
                        {
                            viewHolder.icons[index].setImageDrawable(dayIcon);
                            viewHolder.texts[index].setText(timeUtil.hasName() ?
                                    timeUtil.getName() : timeUtil.describe(context));
                        }
                        break;

                    case 3:
                        if (geoUtil != null)
                        {
                            viewHolder.icons[index].setImageDrawable(locIcon);
                            viewHolder.texts[index].setText(
                                    geoUtil.hasName() ? geoUtil.getName() : geoUtil.describe(context));
                        }
                        break;

                    case 7:
                        if (eventUtil != null) {

                            Drawable i = null;
                            // A known plugin event shows its plugin's icon; unknown codes, or a
                            // plugin icon that does not load, fall back to the generic event icon.
                            if (PluginRegistry.isKnown(PluginRegistry.PluginInfo.Event, eventUtil.getCode()))
                                i = PluginRegistry.getPluginIcon(PluginRegistry.PluginInfo.Event, packageManager, eventUtil.getCode());

                            if (i == null)
                                i = eventIcon;

                            viewHolder.icons[index].setImageDrawable(i);

                            String text;
                            // A custom name replaces the text; otherwise the description is
                            // followed by the configuration on a new line when that is not empty.
                            if (eventUtil.hasName())
                                text = eventUtil.getName();
                            else {
                                text = eventUtil.describe(resources);
                                String config = eventUtil.describeConfig(resources, false);
                                if (!TextUtils.isEmpty(config))
                                    text += "\n" + config;
                            }
                            viewHolder.texts[index].setText(text);
                        }
                        break;
                    case 1:
                        if (locationContext != null)
                        {
                            viewHolder.icons[index].setImageDrawable(timeIcon);
                            viewHolder.texts[index].setText(locationContext.hasName() ? locationContext.getName() : locationContext.describe(context));
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        {
                            // Types 4, 5 and 6 share one path and differ only in which looked-up
                            // ConditionContext they use.
                            ConditionContext u;
                            if (type == 4)
                                u = cUtil1;
                            else if (type == 5)
                                u = cUtil2;
                            else
                                u = cUtil3;

                            if (u != null) {

                                Drawable i = null;
                                if (PluginRegistry.isKnown(PluginRegistry.PluginInfo.Condition, u.getCode()))
                                    i = PluginRegistry.getPluginIcon(PluginRegistry.PluginInfo.Condition, packageManager, u.getCode());

                                if (i == null)
                                    i = stateIcon;

                                viewHolder.icons[index].setImageDrawable(i);

                                String text;
                                if (u.hasName())
                                    text = u.getName();
                                else {
                                    text = u.describe(resources);

                                    String config = u.describeConfig(resources, false);
                                    if (!TextUtils.isEmpty(config))
                                        text += "\n" + config;
                                }

                                viewHolder.texts[index].setText(text);
                            }

                        }
                        break;

                    // An unknown type is logged, but its slot is still made visible and wired
                    // below.
                    default:
                        TaskerLog.logError(ACF, "getView: bad subcontext type");
                }

                // The slot is shown whatever its type, and its click and long-click listeners
                // report the sub-context's type.
                viewHolder.contextLayouts[index].setVisibility(View.VISIBLE);

                final View.OnClickListener scClick = new View.OnClickListener() {
                    public void onClick(View v) {
                        if (subContextListener != null)
                            subContextListener.onSubContextClick(v, position, type, false);
                    }
                };
                final View.OnLongClickListener scLongClick = new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        if (subContextListener != null)
                            subContextListener.onSubContextClick(v, position, type, true);
                        return true;
                    }
                };
                // In drag mode the sub-context areas forward touches with screen coordinates;
                // outside drag mode they get no touch listener here, while the task areas below
                // get one only outside drag mode.
                if (DragHelper.isDragMode(context)) {
                    viewHolder.contextLayouts[index].setOnTouchListener(rowTouchLocated);
                    viewHolder.icons[index].setOnTouchListener(rowTouchLocated);
                }
                viewHolder.contextLayouts[index].setOnClickListener(scClick);
                viewHolder.contextLayouts[index].setOnLongClickListener(scLongClick);

                viewHolder.icons[index].setOnClickListener(scClick);
                viewHolder.icons[index].setOnLongClickListener(scLongClick);
            }

            // Slots past the last one used are hidden, so two sub-contexts hide slots 2 and 3.
            if (!profile.isCollapsed()) {
                for (int t = scViewCount; t < 4; t++)
                    viewHolder.contextLayouts[t].setVisibility(View.GONE);
                // One logic icon between each pair of shown sub-contexts: 3 sub-contexts give 2
                // visible icons, 1 gives 0, and 0 gives -1, which still hides all three.
                int logicIconCount = profile.isCollapsed() ? 0 : scViewCount - 1;
                for (int t = 0; t < viewHolder.logicIcons.length; t++)
                    viewHolder.logicIcons[t].setVisibility((t >= logicIconCount) ? View.GONE : View.VISIBLE);
            }
        }

        final boolean collapsed = profile.isCollapsed();

        // Two task slots per profile; only expanded rows touch the task views, while collapsed
        // rows use task problems only for the row-level icon.
        for (int taskIndex = 0; taskIndex < 2; taskIndex++) {
            int taskVis = View.GONE; // initially, don't show
            if (profile.hasTask(taskIndex)) {
                int taskID = profile.getTaskId(taskIndex);
                Task task = profileStore.getTask(taskID);
                // A task ID the store does not know is logged and its slot hidden; continue skips
                // the visibility update at the end of the loop.
                if (task == null) {
                    TaskerLog.logError(ACF, "getView: profile " + profile.getLabel() + ": task type " + taskIndex + ": ref to unknown task with ID " + taskID);
                    // the task layout is hidden
                    if (!collapsed)
                        viewHolder.taskLayouts[taskIndex].setVisibility(View.GONE);
                    continue;
                } else {
                    taskVis = View.VISIBLE;

                    if (!collapsed)
                        UiLockDialog.applyLockIcon(context, viewHolder.taskLockIcons[taskIndex],
                                task.getLockState(),
                                task.getLockMode(),
                                UiLockDialog.hasLockCode(context),
                                UiLockDialog.isUnlocked());

                    if (task.hasProblem(context)) {
                        if (!collapsed)
                            viewHolder.taskProblemIcons[taskIndex].setVisibility(View.VISIBLE);
                        // Only kept for collapsed rows, since expanded rows set it back to GONE
                        // below.
                        showSC = View.VISIBLE;
                    }
                    else if (!collapsed)
                        viewHolder.taskProblemIcons[taskIndex].setVisibility(View.GONE);

                    if (!collapsed) {
                        // Captured copy of the loop index for the task listeners.
                        final int taskIndexFinal = taskIndex;
                        View.OnClickListener taskClickListener = new View.OnClickListener() {
                            public void onClick(View v)
                            {
                                // Exceptions from the task listener are logged and swallowed, so a
                                // failing handler does not escape the click.
                                if (taskListener != null)
                                    try { taskListener.onTaskClick(v, position, taskIndexFinal, false); }
                                    catch (Exception e) { TaskerLog.logException(ACF, "onTaskClick", e); }
                            }
                        };
                        View.OnLongClickListener taskLongClickListener = new View.OnLongClickListener() {
                            public boolean onLongClick(View v)
                            {
                                if (taskListener != null)
                                    try { taskListener.onTaskClick(v, position, taskIndexFinal, true); }
                                    catch (Exception e) { TaskerLog.logException(ACF, "onTaskClick, long", e); }
                                return true;
                            }
                        };

                        // Task areas forward screen-offset touches only outside drag mode.
                        if (!DragHelper.isDragMode(context)) {
                            viewHolder.taskLayouts[taskIndex].setOnTouchListener(rowTouchLocated);
                            viewHolder.taskIcons[taskIndex].setOnTouchListener(rowTouchLocated);
                        }

                        viewHolder.taskLayouts[taskIndex].setOnClickListener(taskClickListener);
                        viewHolder.taskLayouts[taskIndex].setOnLongClickListener(taskLongClickListener);
                        viewHolder.taskEnterExit[taskIndex].setOnClickListener(taskClickListener);
                        viewHolder.taskEnterExit[taskIndex].setOnLongClickListener(taskLongClickListener);

                        // Only the second slot's enter/exit image is set, from whether the profile
                        // uses the enter icon.
                        if (taskIndex == 1)
                            viewHolder.taskEnterExit[taskIndex].setImageResource(ThemeHelper.getThemedIconId(context, profile.usesEnterIcon(context) ? R.attr.iconProfileEnter : R.attr.iconProfileExit));

                        Drawable icon = null;
                        float alpha = 1.0f;

                        ActionIcon actionIcon = task.getIcon();
                        if (!actionIcon.isEmpty()) {
                            try {
                                // For a resource icon whose name is a theme name, the
                                // theme-matched name is tried first; if it loads and differs from
                                // the stored name, the icon is drawn at 0.4 alpha.
                                if (actionIcon.isResource() && ThemeHelper.isThemeName(actionIcon.getResourceName())) {
                                    // try the theme-specific form of the icon name
                                    String themeOnlyPrefix = ThemeHelper.matchThemePrefix(context, actionIcon.getResourceName());
                                    icon = new ActionIcon(themeOnlyPrefix).getDrawable(context);
                                    if (icon != null) {
                                        if (!themeOnlyPrefix.equals(actionIcon.getResourceName()))
                                            alpha = 0.4f;
                                    }
                                }

                                // Falls back to the stored icon when the themed attempt was
                                // skipped or loaded nothing.
                                if (icon == null)
                                    icon = actionIcon.getDrawable(context);
                                Colours.tintIcon(context, actionIcon, icon, ThemeHelper.getPrimaryTextColour(context));
                            } catch (Exception e) {
                                // keep whatever icon was loaded so far
                            }
                        }

                        // With no icon yet, a task whose first action has code 20 uses the app
                        // icon of that action's first app argument.
                        if (icon == null && task.getActionCount() > 0) {
                            Action action = task.getAction(0);
                            if (action.getCode() == 20)
                                icon = action.getAppArg(0).loadIcon(packageManager);
                        }

                        // Hides the icon view when there is no icon, so no previous row's image
                        // stays visible.
                        if (icon == null)
                            viewHolder.taskIcons[taskIndex].setVisibility(View.GONE);
                        else {
                            viewHolder.taskIcons[taskIndex].setImageDrawable(icon);
                            viewHolder.taskIcons[taskIndex].setAlpha(alpha);
                            viewHolder.taskIcons[taskIndex].setVisibility(View.VISIBLE);
                        }
                        // set task text
                        int taskTextViewCount = viewHolder.taskTexts[taskIndex].length;
                        // A named task shows only its name, on the first line.
                        if (task.isNamed()) {
                            viewHolder.taskTexts[taskIndex][0].setText(task.getName());
                            viewHolder.taskTexts[taskIndex][0].setVisibility(View.VISIBLE);
                            for (int i = 1; i < taskTextViewCount; i++)
                                viewHolder.taskTexts[taskIndex][i].setVisibility(View.GONE);
                        } else {
                            int actionCount = task.getActionCount();
                            // Unnamed tasks show one action per line, and when there are more
                            // actions than lines the last line shows "...". With three lines: 5
                            // actions show actions 0 and 1 then "..."; 3 actions show all three; 2
                            // actions show two and hide the third line.
                            for (int i = 0; i < viewHolder.taskTexts[taskIndex].length; i++) {
                                int vis = View.GONE;
                                if (actionCount > i) {
                                    String str = null;
                                    if (i == (taskTextViewCount - 1) && actionCount > taskTextViewCount)
                                        str = "...";
                                    else {
                                        Action action = task.getAction(i);
                                        // Code 664 shows its short text, code 30 its summary, and
                                        // every other code the text from buildActionText, which
                                        // lists all arguments only on wide screens.
                                        if (action.getCode() == 664)
                                            str = action.getShortText();
                                        else {
                                            if (action.getCode() == 30)
                                                str = action.getSummary(resources);
                                            else
                                                str = buildActionText(resources, action, wide);
                                        }
                                    }
                                    viewHolder.taskTexts[taskIndex][i].setText(str);
                                    vis = View.VISIBLE;
                                }
                                viewHolder.taskTexts[taskIndex][i].setVisibility(vis);
                            }
                        }

                        // expanded rows show problems on the individual items instead
                        showSC = View.GONE;
                    }
                }
            }

            // Collapsed rows have no task layouts; expanded rows show the slot only when the task
            // exists.
            if (!collapsed)
                viewHolder.taskLayouts[taskIndex].setVisibility(taskVis);
        }

        // Visible only for collapsed rows with a sub-context or task problem; expanded rows always
        // end with it GONE because they flag problems per item.
        viewHolder.problemIcon.setVisibility(showSC);

        return convertView;
    }

    /**
     * Caches a row's views and is kept in the view's tag. collapsed records which layout it was
     * built for, and the arrays stay null for collapsed rows.
     */
    class ViewHolder {
        boolean collapsed;

        TextView name;
        ImageView problemIcon;
        MySwitch enabledSwitch;
        ImageView lockIcon;

        TextView[] logicIcons;

        LinearLayout itemLayout;
        LinearLayout indicatorLayout;

        // at most four profile level sub-contexts
        LinearLayout[] contextLayouts;
        ImageView[] icons;
        TextView[] texts;
        ImageView[] contextProblemIcons;

        LinearLayout[] taskLayouts;
        ImageView[] taskIcons;
        ImageView[] taskEnterExit;
        ImageView[] taskProblemIcons;
        ImageView[] taskLockIcons;
        TextView[][] taskTexts;

        View dragMargin;
    }
}
