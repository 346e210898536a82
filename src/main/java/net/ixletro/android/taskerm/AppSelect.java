/*
 * Lets the user pick one or more apps or activities from a grid and returns the choice as result
 * extras. Launcher, dock and car-dock activities, plus default-category ones when the All toggle
 * is on, are queried from the package manager. They are merged with home activities, sorted by
 * label and kept in one of two static caches that outlive each instance until invalidateCache
 * marks them stale. Options arrive through intent extras or saved state under the same keys and
 * pass through applyOptions, which needs initViews to have run first. Loading runs on an AsyncTask
 * whenever the cache for the chosen mode is empty.
 */
package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppSelect extends MyActivity implements AdapterView.OnItemClickListener {
	/**
	 * Static caches shared by every instance: cachedApps holds results without the default
	 * category and cachedDockApps holds results with it. loadApps fills them in place, so the list
	 * it returns is the cache itself.
	 */
	private static List<AppInfo> cachedApps = new ArrayList<AppInfo>();
    private static List<AppInfo> cachedDockApps = new ArrayList<AppInfo>();
    /**
     * Static, so the last applied value carries over to later instances; while it is false the
     * adapter hides this app's own package.
     */
    private static boolean showActivities = false;
    /**
     * Remembers the All toggle across instances; onCreate shows the list for this mode.
     */
    private static boolean allChecked = false;
    /**
     * Set by invalidateCache; the next cachedApps call empties both lists and reports nothing
     * cached, which forces a reload.
     */
    private static boolean cacheStale = false;
	private List<AppInfo> shownApps;
	private PackageManager packageManager;
	private GridView gridView;
	private LayoutInflater inflater;
	private AppSelectResult selection = null;
	private ArrayList<String> packageFilter = null;
    private boolean showInvert = false;
    private boolean singleSelect = false;
	private boolean longClickEnabled = false;
    private boolean showServices = false;
    private boolean requireSelection = false;
    private ToggleButton invertToggle, allToggle, servicesToggle, appToggle;
    private ImageView placeholderIcon;
    private LoadAppsTask loadTask = null;
    private TextView loadingText = null;

	/**
	 * Shortens an activity class name for display by dropping the package prefix and the Settings$
	 * marker; e.g. package a.b with activity a.b.Settings$Wifi gives Wifi.
	 */
	private static String stripPackagePrefix(String pkg, String act)
	{
		return act.replace(pkg + ".", "").replace("Settings$", "").replace("com.samsung.", " Samsung ");
	}

	/**
	 * An empty label falls back to the shortened class name, with the Settings word and a newline
	 * in front for the system settings package. A label equal to the Settings or Phone word gets
	 * the shortened class name on a second line, so several such entries can be told apart.
	 */
	private static String buildLabel(Context context, String pkg,
		String actName, String actLabel, String settingsLabel, String phoneLabel)
	{
		if (TextUtils.isEmpty(actLabel))
		{
			String extra = "";

			if (pkg.equals("com.android.settings"))
				extra = settingsLabel + "\n";

			actLabel = extra + stripPackagePrefix(pkg, actName);
		}
		else if (actLabel.equals(settingsLabel) || actLabel.equals(phoneLabel))
			actLabel += "\n" + stripPackagePrefix(pkg, actName);

		return actLabel;
	}

	/**
	 * Synchronized on the class, as cachedApps is, so concurrent loads queue. A non-empty cache
	 * for the requested mode is returned at once, without querying the package manager.
	 */
	public synchronized static List<AppInfo> loadApps(Context context,
		PackageManager pm, boolean all)
	{
        String settingsLabel = AppResources.getString(context, R.string.word_settings);
        String phoneLabel = AppResources.getString(context, R.string.cn_phone);

        List<AppInfo> list = cachedApps(all);
        if (list != null)
            return list;

		Intent intent;
		List<ResolveInfo> homeActivities;

		Set<String> categories = new HashSet<String>();
        categories.add(android.content.Intent.CATEGORY_DESK_DOCK);
        categories.add("android.intent.category.LE_DESK_DOCK");
        categories.add("android.intent.category.HE_DESK_DOCK");
        categories.add("android.intent.category.CAR_DOCK");
        categories.add(android.content.Intent.CATEGORY_LAUNCHER);
        if (all)
        {
        	categories.add(android.content.Intent.CATEGORY_DEFAULT);
        }

        // labels in sorted order, parallel to the result list
        List<String> nameList = new ArrayList<String>();

        // Keys already added, each a package plus class name. The set is seeded with this app's
        // two dock activities so they never appear, and it drops an activity that several
        // categories match.
        Set<String> names = new HashSet<String>();

        // exclude self
        names.add(qualifiedName(context.getPackageName(), DockActivityCar.class.getName()));
        names.add(qualifiedName(context.getPackageName(), DockActivityDesk.class.getName()));

        Iterator<String> it = categories.iterator();

        // separate cache when the default category is included
        List<AppInfo> resultList = all ? cachedDockApps : cachedApps;

        // Queried once and appended to every category's result; the names set then keeps only the
        // first copy of each.
        homeActivities = PackageTools.queryHomeActivities(pm);

        while (it.hasNext())
        {
            intent = new Intent(android.content.Intent.ACTION_MAIN);
            intent.addCategory(it.next());

			List<ResolveInfo> activities = null;

			try
			{
				// A failing query is logged and that category is skipped, so the rest of the load
				// goes on.
				activities = pm.queryIntentActivities(intent, 0);
			}
			catch (Exception e)
			{
				TaskerLog.logDebug("AS", "system failed to return app list");
			}

			if (activities != null)
			{
				if (!StorageUtil.isNullOrEmpty(homeActivities))
				{
					try
					{
						// The returned list may not allow addAll; in that case the home activities
						// are logged and left out for this category only.
						activities.addAll(homeActivities);
					}
					catch (UnsupportedOperationException e)
					{
						TaskerLog.logException("AS", "getAppList", e);
					}
				}

	            for (ResolveInfo resInf : activities)
	            {
	    			ActivityInfo ai = resInf.activityInfo;

	    			if (ai != null)
	    			{
	    				String name = ai.name;

	    				// skip duplicate name
	    				String key = qualifiedName(ai.packageName, name);
	    				if (names.contains(key))
	    					continue;
	    				names.add(key);

						CharSequence label = ai.loadLabel(pm);
	    				String nameLabel = StorageUtil.asString(label);
	    				nameLabel = buildLabel(context, ai.packageName, name, nameLabel, settingsLabel, phoneLabel);

	    				// find location to insert into sorted array
	    				int p;
	    				int size = nameList.size();
	    				// Linear insertion sort by case-insensitive label: p stops at the first
	    				// label that sorts after the new one, so equal labels keep their arrival
	    				// order; e.g. inserting b into [A, c] gives p = 1 and [A, b, c].
	    				for (p = 0; p < size; p++)
	    				{
	    					if (nameLabel.compareToIgnoreCase(nameList.get(p)) < 0)
	    						break;
	    				}

	    				// Both lists are inserted at the same p to keep them parallel, and this
	    				// writes straight into the static cache.
	    				resultList.add(p, new AppInfo(ai.packageName, name, nameLabel));
	    				nameList.add(p, nameLabel);
	    			}
	            }
			}
        }

        return resultList;
    }

	/**
	 * Returns the cache for the mode if it has entries, else null. When stale, both caches are
	 * emptied and null is returned for either mode, so the caller reloads.
	 */
	private static synchronized List<AppInfo> cachedApps(boolean all)
    {
        if (cacheStale)
        {
            cachedApps.clear();
            cachedDockApps.clear();
            cacheStale = false;
        }
        else if (all)
        {
            if (cachedDockApps.size() > 0)
                return cachedDockApps;
        }
        else if (cachedApps.size() > 0)
            return cachedApps;

        return null;
    }

    public static void invalidateCache()
    {
        cacheStale = true;
    }

    /**
     * Builds the launch intent for this activity. Its extra keys are the ones restoreState reads,
     * so the caller's options arrive exactly as a saved state would. The selection is packed into
     * a bundle only when one is given.
     */
    public static Intent createResultIntent(boolean single,
        boolean pick, boolean services, boolean invert,
        boolean atOnly, boolean requireSelection,
        ArrayList<String> packageFilter, AppSelectResult selection)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PackageTools.getAppPackageName(), AppSelect.class.getName()));

        if (selection != null)
            intent.putExtra("ssc", selection.pack(0).getBundle());
        intent.putExtra("a", pick); // activityPicker
        intent.putExtra("sv", services); // showServices
        intent.putExtra("ns", requireSelection);
        intent.putExtra("s", invert);
        intent.putExtra("o", single); // only one
        intent.putExtra("at", atOnly); // include own package
        if (packageFilter != null)
            intent.putStringArrayListExtra("pkgs", packageFilter);

        return intent;
    }

    /**
     * Duplicate key for the names set; e.g. package p with class p.Main gives p.p.Main.
     */
    private static String qualifiedName(String pkg, String act)
    {
		return pkg + "." + act;

    }

	/**
	 * Writes options under the keys createResultIntent uses, so the bundle serves both as saved
	 * state and as result extras. Toggle states are copied into the selection first, but only for
	 * toggles that are shown.
	 */
	private void saveState(Bundle oState)
	{
		oState.putBoolean("a", longClickEnabled);
        oState.putBoolean("sv", showServices);
        oState.putBoolean("ns", requireSelection);
		oState.putBoolean("s", showInvert);
		oState.putBoolean("o", singleSelect);
        oState.putBoolean("at", showActivities);
        if (packageFilter != null)
            oState.putStringArrayList("pkgs", packageFilter);

		if (selection != null)
		{
			if (showInvert)
				selection.setInverted(invertToggle.isChecked());
            if (showServices)
            {
                selection.setIncludesServices(servicesToggle.isChecked());
                selection.setIncludesActivities(appToggle.isChecked());
            }

			oState.putBundle("ssc", selection.pack(0).getBundle());
		}
	}

	/**
	 * Reads either saved state or launch extras, and a missing boolean reads as false. The value
	 * under o is passed on as singleSelect. The packed selection is rebuilt only when the ssc key
	 * exists.
	 */
	private void restoreState(Bundle oState)
	{
        boolean excludeSelf = oState.getBoolean("o");
		boolean making = oState.getBoolean("a");
        boolean showServices = oState.getBoolean("sv");
        boolean atOnly = oState.getBoolean("at");
		boolean showInvert = oState.getBoolean("s");
        boolean requireSelection = oState.getBoolean("ns");

		ArrayList<String> packageFilter = oState.getStringArrayList("pkgs");

        AppSelectResult selectionResult = null;
		if (oState.containsKey("ssc"))
			selectionResult = new AppSelectResult(new PackedObject(oState.getBundle("ssc")));

        applyOptions(excludeSelf, making, showServices, atOnly,
                     showInvert, requireSelection, packageFilter, selectionResult);
	}

    /**
     * Lists the activities of one package in a radio dialog; picking one adds it to the selection
     * and finishes with a result at once. Three parallel arrays hold the component string, the
     * icon and a detail label for each activity.
     */
    private void showActivityPicker(final String s_pkgName, final String s_appName)
    {
		PackageManager pm = this.getPackageManager();
		final List<ResolveInfo> list = PackageTools.getPackageActivities(pm, s_pkgName);

		if (StorageUtil.isNullOrEmpty(list))
			StorageUtil.showMessage(this, StorageUtil.format(AppResources.getString(this, R.string.f_nothing_found)));
		else
		{
			int count = list.size();

			final String[] argsList = new String[count];
			ActionIcon[] iconList = new ActionIcon[count];
			final String[] detailsList = new String[count];

			int ix = 0;
			for (ResolveInfo resInf : list)
			{
				ActivityInfo ai = resInf.activityInfo;
				argsList[ix] = StorageUtil.joinComponent(s_pkgName, ai.name);
				ActionIcon icon = new ActionIcon();
				icon.setActivity(s_pkgName, ai.name);
				iconList[ix] = icon;

                CharSequence label = resInf.loadLabel(pm);
                // The detail is blank when the activity has no label or shares the app's label, so
                // the dialog only shows names that differ.
                detailsList[ix] = (TextUtils.isEmpty(label) || s_appName.equals(label) ? "" : label.toString());

				++ix;
			}

			Handler handler = new Handler() {
				@Override public void handleMessage(Message mesg)
				{
					switch(mesg.what)
					{
					// Message 1 carries the picked row under index, which points into the same
					// list the arrays were built from.
					case 1:
						int ix2 = mesg.getData().getInt("index");

						ResolveInfo resInf2 = list.get(ix2);
						ActivityInfo ai2 = resInf2.activityInfo;


						// The label is the app name, a colon, then the detail or, when that is
						// blank, the component string.
						String label = s_appName + ":" +
							(detailsList[ix2].length() > 0 ? detailsList[ix2] : argsList[ix2]);

						selection.addApp(s_pkgName, ai2.name, label);
						setResultExtras();
						finish();
					break;
					}
				}
			};

			RadioListDialog.newInstance(handler, s_appName).
                setItems(argsList, iconList).
                setDetails(detailsList).
                clearFilter().
                show(this);
        }
    }

    /**
     * Shows the cached list for the mode, or starts a background load that leaves it cached. The
     * All toggle stays unclickable until onAppsLoaded turns it back on.
     */
    private void showAppList(boolean refresh)
    {
        List<AppInfo> appList = cachedApps(refresh);
        if (appList == null)
        {
            // nothing cached - needs loading
            // which will leave it cached
            allToggle.setClickable(false);
            setLoading(true);

            loadTask = new LoadAppsTask();
            loadTask.execute(refresh);
        }
        else
        {
            setLoading(false);

            shownApps = appList;
            gridView.setAdapter(new AppListAdapter());
        }
    }

    /**
     * One column per 100 dp of display width; e.g. 1080 px at 3 px per dp gives 1080 / 300 = 3
     * columns. A result of zero falls back to 3. This runs again on configuration changes.
     */
    private void updateColumns()
    {
        if (gridView != null)
        {
            Point ds = new Point();
            getWindowManager().getDefaultDisplay().getSize(ds);
            int cols = ds.x / StorageUtil.dpToPx(100);
            if (cols == 0)
                cols = 3;

            gridView.setNumColumns(cols);
        }
    }

    /**
     * Swaps the wait text and the grid. The null checks cover calls made after onDestroy has
     * cleared the views.
     */
    private void setLoading(boolean loading)
    {
        if (loading)
        {
            if (loadingText != null)
                loadingText.setVisibility(View.VISIBLE);
            if (gridView == null)
                return;
            gridView.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (loadingText != null)
                loadingText.setVisibility(View.GONE);
            if (gridView == null)
                return;
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the layout and wires the toggles, each of which shows the same text when on and
     * off. It must run before applyOptions and showAppList, which use these fields.
     */
    private void initViews()
    {
        setContentView(R.layout.appselect);

        if (ThemeHelper.isMaterialTheme())
        {
            findViewById(R.id.layout_bottom_tools).setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.header_bar_bottom).setVisibility(View.VISIBLE);
        }

        loadingText = (TextView) findViewById(R.id.please_wait_text);
        loadingText.setText(AppResources.getString(this, R.string.loading_apps_text));
        loadingText.setTextColor(ThemeHelper.getPrimaryTextColour(this));

        invertToggle = (ToggleButton) findViewById(R.id.button_invert);
        servicesToggle = (ToggleButton) findViewById(R.id.button_services);
        appToggle = (ToggleButton) findViewById(R.id.button_app);

        String toggleDiscard = AppResources.getString(this, R.string.bl_services);
        servicesToggle.setTextOn(toggleDiscard);
        servicesToggle.setTextOff(toggleDiscard);
        toggleDiscard = AppResources.getString(this, R.string.word_activity);
        appToggle.setTextOn(toggleDiscard);
        appToggle.setTextOff(toggleDiscard);
        toggleDiscard = AppResources.getString(this, R.string.word_invert);
        invertToggle.setTextOn(toggleDiscard);
        invertToggle.setTextOff(toggleDiscard);

        // Image view that is never attached; selection.showIcon fills it and the sharing menu item
        // uses it.
        placeholderIcon = new ImageView(this);

        allToggle = (ToggleButton) findViewById(R.id.button_all);
        toggleDiscard = AppResources.getString(this, R.string.bl_all);
        allToggle.setTextOn(toggleDiscard);
        allToggle.setTextOff(toggleDiscard);
        allToggle.setChecked(allChecked);
        allToggle.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View pV)
            {
                // Stores the choice statically and switches to the cache for that mode, loading it
                // if it is empty.
                allChecked = allToggle.isChecked();
                showAppList(allChecked);           
            }
        });
        
		gridView = (GridView) findViewById(R.id.target_grid);
		gridView.setOnItemClickListener(this);

        if (ThemeHelper.isMaterialTheme())
        {
            int spacing = ThemeHelper.getDimensionInt(this, R.dimen.app_select_item_spacing);
            gridView.setVerticalSpacing(spacing);
            gridView.setHorizontalSpacing(spacing);
            View toolsShadow = findViewById(R.id.bottom_tools_shadow);
            Colours.applyShadow(toolsShadow);
        }
    }

    /**
     * Packs the current state as RESULT_OK extras, under the same keys restoreState reads.
     */
    private void setResultExtras()
    {
        Intent intent = new Intent();
        Bundle oState = new Bundle();
        saveState(oState);

        intent.putExtras(oState);
        setResult(RESULT_OK, intent);
    }

    /**
     * Checks the state before returning a result and returns whether it finished. An empty
     * selection passes unless a selection is required. Otherwise, if activity picking or services
     * are enabled, at least one of the activity and services toggles must be on. An activity
     * selection that needs accessibility or usage-stats access the app lacks opens a dialog
     * instead of finishing.
     */
    private boolean handleBack()
    {
        boolean ok = true;
        if (selection.count() == 0)
        {
            if (requireSelection) {
                StorageUtil.showMessage(this, R.string.msg_select_app);
                return false;
            }
        }
        else if ((longClickEnabled || showServices) && !servicesToggle.isChecked() && !appToggle.isChecked())
        {
        	StorageUtil.showMessage(this, R.string.f_select_at_least_one_of, appToggle.getText(), servicesToggle.getText());
        	return false;
        }
		else if (appToggle.isChecked() && AppSelectResult.needsAccessibility(this) &&
                 !MyAccessibilityService.isServiceRunning(this))
		{
			ok = false;
			showAccessibilityDialog();
		}
		else if (appToggle.isChecked() && AppSelectResult.needsUsageStats(this) && !AppUsageStatsPermission.isGranted(this))
		{
			ok = false;
			showUsageStatsDialog();
		}

        if (ok)
            finishWithResult();

        return ok;
    }

    /**
     * Cancels any running load before finishing, so its onPostExecute is not delivered to a closed
     * activity.
     */
    private void finishWithResult()
	{
		cancelLoading();

		setResultExtras();
		finish();
	}

	private void showAccessibilityDialog()
	{
		// Button 0 opens accessibility settings and keeps this screen open; any other choice
		// finishes with the selection as it is.
		Handler handler = new Handler() {
			@Override public void handleMessage(Message mesg)
			{
				if (mesg.what == 0)
					MyAccessibilityService.openSettings(AppSelect.this);
				else
					finishWithResult();
			}
		};

		TextInputDialog.newInstanceFromResources(this, handler, R.string.dialog_title_need_accessibility, AppResources.getString(this, R.string.dc_need_accessibility),
					 R.string.button_label_ok, R.string.button_label_no, -1, 0).show(this);
    }

	private void showUsageStatsDialog()
	{
		// As in the accessibility dialog: 0 requests usage-stats access, and any other choice
		// finishes anyway.
		Handler handler = new Handler() {
			@Override public void handleMessage(Message mesg)
			{
				if (mesg.what == 0)
					AppUsageStatsPermission.request(AppSelect.this);
				else
					finishWithResult();
			}
		};

		TextInputDialog.newInstanceFromResources(this, handler, R.string.word_warning, AppResources.getString(this, R.string.dc_need_usage_stats),
                                                 R.string.button_label_ok, R.string.button_label_no, -1, 0).show(this);
	}

    private void cancelLoading()
    {
        if (loadTask != null)
            loadTask.cancel(true);
    }

    private boolean canShowSubselect()
    {
        return showInvert && IconUtil.isUnsupported(packageManager);
    }

    /**
     * Copies the given selection and resolves its names through the package manager, then sets the
     * fields and matches each toggle's visibility and state to them. Needs initViews to have run,
     * because it touches the toggles, the grid and the action bar.
     */
    public void applyOptions(boolean singleSelect, boolean longClick, boolean services,
                             boolean activities, boolean invert, boolean requireSelection,
                             ArrayList<String> packageFilter, AppSelectResult selectionResult)
    {
        if (selectionResult == null)
            selection = new AppSelectResult();
        else
        {
            selection = selectionResult.copy();
            selection.resolveNames(packageManager);
        }

        longClickEnabled = longClick;
        this.packageFilter = packageFilter;
        this.singleSelect = singleSelect;
        showInvert = invert;
        showActivities = activities;
        showServices = services;
        this.requireSelection = requireSelection;

		if (showInvert)
		{
			invertToggle.setChecked(selection.isInverted());
            invertToggle.setVisibility(View.VISIBLE);
        } else
			invertToggle.setVisibility(View.GONE);

		if (longClick)
		{
			// prompt user to select activity within an app
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> gv, View view, int pos, long id)
				{
					AppListAdapter appAdapter = (AppListAdapter)gv.getAdapter(); 
					AppInfo appInfo = (AppInfo)appAdapter.getItem(pos);

					String pkg = appInfo.packageName;
					String appLabel = appInfo.label;
					showActivityPicker(pkg, appLabel);

					return true;
				}
			});
		}

        if (canShowSubselect())
            selection.showIcon(this, placeholderIcon);

        if (showServices)
        {
            servicesToggle.setChecked(selection.includesServices());
            appToggle.setChecked(selection.includesActivities());
            servicesToggle.setVisibility(View.VISIBLE);
            appToggle.setVisibility(View.VISIBLE);
        }
        else
        {
            servicesToggle.setVisibility(View.GONE);
            appToggle.setVisibility(View.GONE);
        }

        ActionBar actionBar = getActionBar();
        if (selection.hasSubtitle())
            actionBar.setSubtitle(selection.getSubtitle());

		// Only outside the material theme: single-select mode hides the up arrow.
		if (!ThemeHelper.isMaterialTheme())
		{
			actionBar.setHomeButtonEnabled(!singleSelect);
			int flags = ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_HOME;
			if (!singleSelect)
				flags |= ActionBar.DISPLAY_HOME_AS_UP;
			actionBar.setDisplayOptions(flags);
		}
	}

	@Override
	public void onBackPressed()
	{
        handleBack();
	}

	@Override
	public void onConfigurationChanged(Configuration pConfig)
	{
		super.onConfigurationChanged(pConfig);
        updateColumns();
	}

	@Override
	public void onCreate(Bundle oState)
	{
		super.onCreate(oState);

		// The default result, so leaving without a checked back press or a picked item reports a
		// cancel.
		setResult(RESULT_CANCELED);

		packageManager = getPackageManager();
		inflater = LayoutInflater.from(this);

        initViews();

        MenuItems.setupActionBar(this, true).setTitle(AppResources.getString(this, R.string.at_app_edit));

		// A first launch reads the intent extras and a recreated one reads saved state; both use
		// the same keys.
		restoreState(oState == null ? getIntent().getExtras() : oState);

        updateColumns();

		showAppList(allChecked);

		if (longClickEnabled)
		{
			// A preference can turn activity picking off after restoreState turned it on, so the
			// long-press listener is removed again.
			if (Settings.restrictsActivitySelection(StorageUtil.getPrefs(this)))
			{
				longClickEnabled = false;
				gridView.setOnItemLongClickListener(null);
			}
			else
				TipHelper.showTip(this, R.string.tip_activities);
		}
	}

    /**
     * Drops view and data references; a load that finishes later finds null fields and skips the
     * grid update.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        shownApps = null;
        gridView = null;
        packageManager = null;
        selection = null;
        inflater = null;
        invertToggle = null;
        servicesToggle = null;
        appToggle = null;
        allToggle = null;
        placeholderIcon = null;
        loadTask = null;
        loadingText = null;
    }

	public void onItemClick(AdapterView<?> gv, View view, int pos, long id)
	{
		AppListAdapter appAdapter = (AppListAdapter)gv.getAdapter();
		AppInfo appInfo = (AppInfo)appAdapter.getItem(pos);

        TaskerLog.logInfo("AS", "NAME:" + appInfo.className);
        TaskerLog.logInfo("AS", "PKG:" + appInfo.packageName);

		// A click toggles membership: a selected app is removed and any other is added.
		if (selection.hasApp(appInfo.packageName, appInfo.className))
			selection.removeApp(appInfo.packageName, appInfo.className);
		else			
			selection.addApp(appInfo.packageName, appInfo.className, appInfo.label);

        // In single-select mode a click returns straight away and skips handleBack's checks.
        if (singleSelect)
        {
            setResultExtras();
            finish();
        }
        else
        {
            // Redraws so the selection borders update, and keeps the clicked item in view.
            appAdapter.notifyDataSetChanged();
            gridView.setSelection(pos);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The cancel item added in onPrepareOptionsMenu; finish leaves the cancelled result set in
		// onCreate.
		case 5:
			finish();
			break;
		case android.R.id.home:
            handleBack();
			break;
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// The menu is rebuilt on every prepare, so the sharing item follows the current
		// canShowSubselect value.
		menu.clear();

        if (canShowSubselect())
            MenuItems.addSharing(this, 8, placeholderIcon, menu );

		MenuItems.addCancelButton(this, 5, menu);

		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle oState)
	{
		super.onRestoreInstanceState(oState);
		restoreState(oState);
	}

	@Override
	public void onSaveInstanceState(Bundle oState)
	{
		super.onSaveInstanceState(oState);
		saveState(oState);
	}

	/**
	 * Adapter over a filtered copy of shownApps, built once per adapter; a new adapter is set
	 * whenever the list changes.
	 */
	public class AppListAdapter extends BaseAdapter {
		private List<AppInfo> visibleItems;

		class ViewHolder {
			TextView labelView;
			ImageView iconView;
            ImageView subselectView;
            View rootView;
		}

		public AppListAdapter()
		{
			visibleItems = new ArrayList<AppInfo>();

			String myPkg = getPackageName();

			for (AppInfo item : shownApps)
			{
                // This app's own entries are hidden unless showActivities is on.
                if (!showActivities && item.packageName.equals(myPkg))
                    continue;

				// With a package filter only the listed packages are kept, so an empty filter
				// hides every item.
				if (packageFilter != null)
				{
					boolean pkgMatch = false;
					for (String s : packageFilter)
					{
						if (item.packageName.equals(s))
						{
							pkgMatch = true;
							break;
						}
					}
					if (!pkgMatch)
						continue;
				}

				visibleItems.add(item);
			}
		}

		public final int getCount()
		{
			return visibleItems.size();
		}

		public final Object getItem(int pos)
		{
			return visibleItems.get(pos);
		}
	
		public final long getItemId(int pos)
		{
			return pos;
		}
	
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// Holder reuse: each inflated row's views are looked up once and kept in its tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.appselect_item, null);

				holder = new ViewHolder();
				holder.labelView = (TextView)convertView.findViewById(R.id.text);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.subselectView = (ImageView) convertView.findViewById(R.id.subselect);
                holder.rootView = convertView.findViewById(R.id.subroot);

                if (ThemeHelper.isMaterialTheme())
                {
                    Colours.applyItemBackground(convertView);
                    holder.iconView.setBackgroundColor(Color.TRANSPARENT);
                }
				convertView.setTag(holder);
			}
			
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			AppInfo info = visibleItems.get(pos);
			Bitmap iconBM = info.getIcon(packageManager);
			
			// A missing icon shows a warning drawable instead.
			if (iconBM == null)
				holder.iconView.setImageResource(R.drawable.cust_warning);
			else
				holder.iconView.setImageBitmap(iconBM);
			
			holder.labelView.setText(info.label);

			if (longClickEnabled)
                holder.subselectView.setVisibility(View.VISIBLE);
			else
			    holder.subselectView.setVisibility(View.GONE);

            // Selection borders are drawn only in multi-select mode.
            if (!singleSelect)
            {
                boolean selected = selection.hasApp(info.packageName, info.className);
                holder.rootView.setBackgroundResource(ThemeHelper.getSelectionBorderId(AppSelect.this, selected));
            }

			return convertView;
		}
	}

    /**
     * Loads the list off the main thread and assigns shownApps there, then builds the adapter on
     * the main thread in onPostExecute. The Boolean argument picks the mode, like allChecked.
     */
    public class LoadAppsTask extends AsyncTask<Boolean, Void, Boolean>
    {
        public Boolean loadInBackground(Boolean... forDock)
        {
            shownApps = loadApps(AppSelect.this, packageManager, forDock[0]);

            return true;
        }

        protected void onAppsLoaded(Boolean loaded)
        {
            TaskerLog.logInfo("AS", "app list loaded");
            loadTask = null;
            setLoading(false);
            // gridView is null once onDestroy has run, so the adapter is only set while the
            // activity is alive.
            if (loaded && (gridView != null))
            {
                AppListAdapter appAdapter = new AppListAdapter();
                gridView.setAdapter(appAdapter);
            }
            if (allToggle != null)
                allToggle.setClickable(true);
        }

        @Override
        protected Boolean doInBackground(Boolean... forDock)
        {
            return loadInBackground(forDock);
        }

        @Override
        protected void onPostExecute(Boolean loaded)
        {
            onAppsLoaded(loaded);
        }
    }
	
}
