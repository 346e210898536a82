/*
 * Launch activity for a standalone pack. On creation it loads the profile store and checks that
 * the needed plugins, apps and text-to-speech engines are installed. If all are present, it
 * enables and starts the monitor service and runs the pack's configured launch task. A check that
 * finds something missing shows a dialog and returns false; the dialog's dismiss and cancel
 * listeners then finish the activity, so onCreate returns early without calling finish. Static
 * helpers do one-time preference setup for standalone packages and copy bundled scripts from
 * assets to external storage, with two static fields caching the standalone test and the init flag
 * for the process.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Kid extends Activity {

	/**
	 * Context codes, index-aligned with componentPackages and componentLabels: a profile using
	 * featureCodes[i] needs componentPackages[i], which the dialog names with componentLabels[i].
	 * All three arrays hold seven entries and must stay the same length, since checkRequiredApps
	 * indexes them together.
	 */
	private static int[] featureCodes = {
		446,
		428,
		427,
		444,
		445,
		447,
		426
		};


	private static String[] componentPackages = {
		"com.mobitobi.android.gentlealarm",
		"org.kaloersoftware.kaloerclock",
		"com.smartmadsoft.openwatch",
		"net.artifix.pomodroido",			
		"com.ventel.android.radardroid2",			
		"com.gray101.redditnotify",	
		"com.teslacoilsw.widgetlocker"
		};

	private static int[] componentLabels = {
		R.string.en_gentlealarm,
		R.string.en_kaloer_clock,
		R.string.en_openwatch,
		R.string.en_pomodroido,
		R.string.en_radardroid,
		R.string.en_redditnotify,
		R.string.en_widgetlocker		
		};


	
	// codes that need a specific app installed
	private static int[] appCodes = {
		450,
		112,
		558,
		371,
		555,
		568,
		599,
		911,
		456,
		395,
		556,
		643,
		442,
		553,
		444,
		458
		};

	/**
	 * Parallel to appCodes, appLabels and appDownloadUrls, sixteen entries each. checkRequiredApps
	 * bounds its loop by this array, so the others must be at least as long. One package can
	 * appear at two indices when two action codes need it.
	 */
	private static String[] appPackages = {
		"com.codecarpet.apndroid.pro",
		"com.googlecode.android_scripting",
		"org.damazio.notifier",
		"com.timsu.astrid",
		"mobi.beyondpod",
		"com.dailyroads.v",
		"com.lakeridge.DueToday",
		"com.mobitobi.android.gentlealarm",
		"com.latedroid.juicedefender",
		"com.latedroid.juicedefender",
		"com.grazerss",
		"ocs.android.pro",
		"com.lslk.sleepbot",
		"com.zegoggles.smssync",
		"com.teslacoilsw.flashlight",
		"com.teslacoilsw.widgetlocker"                                      
	};

	private static int[] appLabels = {
		R.string.apndroid_label,
		R.string.sl4a_label,
		R.string.an_android_notifier,
		R.string.an_astrid,
		R.string.an_beyondpod,
		R.string.an_dailyroads,
		R.string.an_duetoday,
		R.string.an_gentlealarm,
		R.string.jd_label,
		R.string.jd_label,
		R.string.an_newsrob,
		R.string.an_officetalk,
		R.string.an_sleepbot,
		R.string.an_smsbackup,
		R.string.an_teslaled,
		R.string.an_widgetlocker
	};


	/**
	 * A null entry means there is no download link, so the missing-app dialog offers only OK,
	 * which just closes it and the activity.
	 */
	private static String[] appDownloadUrls = {
		"https://play.google.com/store/apps/details?id=com.codecarpet.apndroid.pro",
		"https://code.google.com/p/android-scripting/downloads/list",
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
	};
	

	/**
	 * Guards initPreferences so its work happens once per process; it is set even when the package
	 * is not standalone.
	 */
	private static boolean initializedOnceOnly = false;	
	/**
	 * Null until checkStandalone computes it; after that it caches whether the running package
	 * name lacks the main app's prefix.
	 */
	private static Boolean notTaskerPackage = null;

	/**
	 * Turns separators into dots before sanitising, so with a '/' separator 'a/b' becomes 'a.b'
	 * before toSafeName runs.
	 */
	public static String toDottedPath(String path0) { return StorageUtil.toSafeName(path0.replace(File.separatorChar, '.')); }

	/**
	 * Both dismiss and cancel finish the activity, so every way out of a check dialog ends it;
	 * onCreate relies on this after returning early.
	 */
	private void finishOnDismissOrCancel(Dialog d) {
    	d.setOnDismissListener(new DialogInterface.OnDismissListener() { 
    		@Override
    		public void onDismiss(DialogInterface di) { finish(); } } ); 
    	
    	d.setOnCancelListener(new DialogInterface.OnCancelListener() { 
    		@Override
			public void onCancel(DialogInterface di) { finish(); } } );    	
    }

	/**
	 * With a download URL, the dialog asks whether to download and offers No and OK, and OK opens
	 * the URL with a view intent and finishes. Without a URL, only OK is shown, with no click
	 * action beyond closing.
	 */
	private void showMissingComponentDialog(String packageLabel, final String downloadUrl) {
		final Context c = this;
    	AlertDialog.Builder d = new AlertDialog.Builder(c);
    	boolean canDownload = downloadUrl != null;

    	String errMsg = canDownload ?
    			AppResources.getString(c, R.string.dc_kid_missing_component_can_download,
    					AppResources.getString(c, R.string.word_application).toLowerCase(), packageLabel) :
    			AppResources.getString(c, R.string.dc_kid_missing_component,
    					AppResources.getString(c, R.string.word_application).toLowerCase(), packageLabel);

    	d.setMessage(errMsg); 

    	if (canDownload)
    		d.setNegativeButton(R.string.button_label_no, null);
    	
    	d.setPositiveButton(R.string.button_label_ok, 
    		canDownload ?
    			new DialogInterface.OnClickListener() { 
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    	    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
    	    			StorageUtil.tryStartActivity(c, intent);
    					finish(); 
    				} } :
    			null );
    	     		
    	Dialog dialog = d.create(); 
     	finishOnDismissOrCancel(dialog); 
     	dialog.show();    			

	}	

	/**
	 * Returns false until checkStandalone has run once in this process, because the cached value
	 * is still null.
	 */
	public static boolean getStandaloneFlag() { return notTaskerPackage == null ? false : notTaskerPackage; }
	
	/**
	 * Computes the flag from the package name only on the first call and returns the cache
	 * afterward. Any name beginning with the prefix, including one with more letters after it,
	 * counts as not standalone.
	 */
	public static boolean checkStandalone(Context c) {
		if (notTaskerPackage == null)
			notTaskerPackage = !c.getPackageName().startsWith("net.ixletro.android.tasker");

		return notTaskerPackage;
	}

	/**
	 * Walks the map in its iteration order and stops at the first package that is not installed,
	 * showing one dialog and returning false. Keys are package names, values are the names shown
	 * in the message, and ptype is the lower-cased kind word. An empty map returns true with no
	 * dialog.
	 */
	private boolean checkMissingPlugins(HashMap<String, String> requiredPlugins, String ptype) {
		PackageManager pm = getPackageManager();
		for (Map.Entry<String, String> entry : requiredPlugins.entrySet()) { 
			String pkg = entry.getKey();
			if (!PackageTools.isPackageInstalled(pm, pkg)) {
				// When a market app is present, OK opens its details page for the missing package;
				// otherwise OK only finishes.
				final boolean canMarketSearch = PackageTools.hasMarket(pm);
				AlertDialog.Builder b = new AlertDialog.Builder(this);

				String errMsg = AppResources.getString(this,
						canMarketSearch ?
								R.string.dc_kid_missing_component_can_download :
									R.string.dc_kid_missing_component,
									ptype, entry.getValue());
				b.setMessage(errMsg); 
				b.setNegativeButton(R.string.button_label_no, null).setPositiveButton(R.string.button_label_ok, 
						new DialogInterface.OnClickListener() { 
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (canMarketSearch) {
									Intent mi = new Intent(Intent.ACTION_VIEW); 
									mi.setData(Uri.parse("market://details?id=" + pkg)); 
									startActivity(mi); 
								} 
								finish(); 
							} } );
				Dialog dialog = b.create();
				finishOnDismissOrCancel(dialog);
				dialog.show();
				return false;
			}
		}		
		return true;
	}
	
	/**
	 * Checks the action-code table, the zoom companion, the context-code components and two
	 * mail-dependent context codes, clearing ok and showing a dialog whenever something is
	 * missing.
	 */
	private boolean checkRequiredApps(ProfileStore profileStore) {
		boolean ok = true;

		PackageManager pm = getPackageManager();

		// The ok condition ends the loop right after the first missing app, so this table produces
		// at most one dialog.
		for (int c = 0; c < appPackages.length && ok; c++) {
			if (profileStore.hasAction(appCodes[c])) {
				boolean installed = PackageTools.isPackageInstalled(pm, appPackages[c]);
				TaskerLog.logInfo("Kid", "checkApp: code: " + appCodes[c] + " pkg: " + appPackages[c] + " have: " + installed);
				if (!installed) {
					showMissingComponentDialog(AppResources.getString(this, appLabels[c]), appDownloadUrls[c]);
					ok = false;
				}
			}
		}
		
		// The download link is a market details URI when a market app exists, otherwise a direct
		// download address.
		if (ok && (profileStore.usesZoom() || profileStore.hasContextCode(3071))) {
			boolean haveZoom = PackageTools.isPackageInstalled(pm, "net.ixletro.android.zoom");
			if (!haveZoom) {
				String downloadUrl = PackageTools.hasMarket(pm) ?
						"market://details?id=net.ixletro.android.zoom" : "http://downloads.example/Zoom.apk";
				showMissingComponentDialog(AppResources.getString(this, R.string.cn_zoom), downloadUrl);
				ok = false;
			}
		}

		// check other apps
		if (ok) {

            // Reached only when the earlier checks passed; break stops at the first missing
            // component.
            for (int c = 0; c < componentPackages.length; c++) {
				if (profileStore.hasContextCode(featureCodes[c])) {
					if (!PackageTools.isPackageInstalled(pm, componentPackages[c])) {
						showMissingComponentDialog(AppResources.getString(this, componentLabels[c]), null);
						ok = false;
						break;
					}
				}
			}
		}
		
		// email received needs one of the mail apps
		if (profileStore.hasContextCode(425) && 
			!PackageTools.hasAnyInstalledPackage(pm, TaskerConstants.MailAppPackages.mailPackages)) {

			showMissingComponentDialog(
				AppResources.getString(this, R.string.en_email_received), null);

			ok = false;
		}

		// screebl is checked against the same package list
		if (profileStore.hasContextCode(424) && 
			!PackageTools.hasAnyInstalledPackage(pm, TaskerConstants.MailAppPackages.mailPackages)) {

			showMissingComponentDialog(
				AppResources.getString(this, R.string.en_screebl), null);

			ok = false;
		}
		
		return ok;
	}	
	

	/**
	 * Takes the plugin packages the profiles use, drops those the pack config says it includes,
	 * and requires the rest to be installed.
	 */
	private boolean checkPlugins(ProfileStore profileStore, PackConfig packConfig) {
		HashMap<String, String> nonPacks = 
			profileStore.getPluginPackages(getPackageManager(), false);

		HashMap<String, String> missing = new HashMap<String, String>();

		// keep the plugins the pack config doesn't include
		for (Map.Entry<String, String> entry : nonPacks.entrySet()) { 
			String pkg = entry.getKey();
			if (!packConfig.includes(pkg))
				missing.put(entry.getKey(), entry.getValue());
		}

		// ensure these plugins are installed
		return checkMissingPlugins(missing, 
			AppResources.getString(this, R.string.cn_plugin).toLowerCase());
	}

	/**
	 * Scans actions with code 559 or 699 in getTasks(0) and reads string arg 1, keeping only the
	 * part before the first colon, so 'pkg:voice' yields 'pkg'. 'default' and built-in names are
	 * skipped. The map uses the package as both key and display name, so duplicates collapse.
	 */
	private HashMap<String, String> collectPluginPackages(ProfileStore profileStore) {
		HashMap<String, String> required = new HashMap<String, String>();

		// Stores with neither action skip walking every task.
		if (profileStore.hasAction(559) ||
				profileStore.hasAction(699)) {

			for (Task task: profileStore.getTasks(0)) {
				for (Action a: task.getActions()) {
					int aid = a.getCode();
					if (aid == 559 ||
							aid == 699) {

						String fullName = a.getStringArg(1).getValue();

						// extract just the package name
						int colonPosn = fullName.indexOf(':');
						if (colonPosn != -1)
							fullName = fullName.substring(0, colonPosn);

						boolean checkRequired = 
							!fullName.equals("default") && !EditConstants.isBuiltIn(fullName);

							
						if (checkRequired)
							required.put(fullName, fullName);
					}
				}
			}
		}
		return required;
	}

	
	/**
	 * Starts the service only when it is enabled but not already running, tagging the intent with
	 * event type 9995.
	 */
	private void startMonitorIfEnabled() {
		boolean enabled = MonitorService.isEnabled(this);
		boolean running = StorageUtil.isServiceRunning(this, MonitorService.class.getName());

		TaskerLog.logInfo("Kid", "enabled: " + enabled + " running: " + running);

		if (enabled && !running) {
			Intent intent = new Intent(this, MonitorService.class);

			intent.putExtra("eventType", 9995);

			MonitorService.startWithIntent(this, intent);
		}
	}


	/**
	 * Changes nothing unless the package is standalone. On first run, marked by no 'dscl' key in
	 * state prefs, it stores two timestamps and that marker and clears mFn. It then aligns mSi
	 * with its default, mirrors the pack's enable flag into five keys, commits, and unpacks
	 * scripts.
	 */
	public static void initPreferences(Context c) {
		if (!initializedOnceOnly) {

			if (checkStandalone(c)) { // only allowed for standalone packs

				SharedPreferences prefsPlaces = StorageUtil.getStatePrefs(c);

				boolean firstRun = !prefsPlaces.contains("dscl");

				if (firstRun) {
					SharedPreferences.Editor e = prefsPlaces.edit();
					e.putLong(TaskerConstants.ProfileDefaults.vddKey, System.currentTimeMillis());
					e.putLong(TaskerConstants.ProfileDefaults.idtKey, System.currentTimeMillis());

					e.putBoolean("dscl", true);
					e.commit();
				}

				SharedPreferences prefs = StorageUtil.getPrefs(c);
				SharedPreferences.Editor editor = prefs.edit();

				boolean macDefault;
				if (firstRun) {
					editor.putBoolean("mFn", false);
					macDefault = false;
				} else
					macDefault = Settings.getSiDefault(c, prefs);

				// Written only when it differs from the stored value.
				if (Settings.getSi(prefs) != macDefault)
					editor.putBoolean("mSi", macDefault);

				
				ProfileStore profileStore = ProfileStore.load(c);
				if (profileStore != null) {
					PackConfig packConfig = profileStore.getEntry(0).getPackConfig();
					boolean newLState = packConfig.getEnableFlag();
					// The default is the opposite of newLState, so a missing key always compares
					// unequal and gets written. For example, newLState true with no stored key
					// reads false, so all five keys are set to true.
					if (newLState != prefs.getBoolean("lEnable", !newLState)) {
						editor.putBoolean("lEnable", newLState);
						editor.putBoolean("leEnle", newLState);
						editor.putBoolean("dsd", newLState);
						editor.putBoolean("lpa", newLState);
						editor.putBoolean("tEnable", newLState);
					}
				}
				// This is the only commit of editor, so mFn and mSi are saved whether or not
				// a profile store loads.
				editor.commit();

				// Runs after preferences are committed; its result is not used here.
				unpackScripts(c);

			}
				
			initializedOnceOnly = true;
		}
	}

	/**
	 * Copies each asset under kid/sl4a into sl4a/scripts on external storage, dropping the last
	 * four characters of its name. Returns true only when assets exist, the folder is ensured and
	 * no copy failed.
	 */
	public static boolean unpackScripts(Context c) {
		boolean ok = false;

		File root = StorageUtil.getExternalStorageDir();

		if (root == null)
			TaskerLog.logInfo("Kid", "not unpacking scripts, no external storage");
		else {
			AssetManager am  = c.getAssets();
			if (am != null) {
				try {
					String[] assetNames = am.list("kid/sl4a");
					if (!StorageUtil.isEmpty((Object[]) assetNames)) {
						File scriptFolder = new File(root, "sl4a/scripts");
						if (StorageUtil.ensureDir(scriptFolder)) {

							boolean haveCopyError = false; 
							int suffixLen = ".mp3".length();
							for (String fullAssetName : assetNames) {

								// strip the .mp3 suffix
								String fullAssetName2 = fullAssetName.substring(0, fullAssetName.length() - suffixLen);

								String srcPath = "kid/sl4a" + File.separator + fullAssetName;

								// Every asset name must be longer than four characters;
								// 'run.py.mp3' gives 'run.py'. Only the suffix length is used, not
								// its text.
								File dest = new File(scriptFolder, fullAssetName2);

								// -66 marks a missing destination so it always gets copied
								long destLen = (dest.exists() ? dest.length() : -66);

								TaskerLog.logInfo("Kid", srcPath + " -> " + dest);

								// An IOException from this or from listing assets is caught
								// outside the loop, which ends it with ok still false.
								AssetFileDescriptor fd = am.openFd(srcPath);
								long assetSize = fd.getLength();
								fd.close();

								// Copies only when the sizes differ, so a same-size file with
								// different content is left alone; -66 never equals a real length.
								boolean needCopy = ( destLen != assetSize);

								if (needCopy) {
									InputStream in = null;
									try {
										in = am.open(srcPath);
										// A FileNotFoundException from opening either side is
										// logged and marks a copy error, but the loop continues
										// with the next asset.
										if (StorageUtil.copyStreamFailed(in, new FileOutputStream(dest)))
											haveCopyError = true;
									} catch (FileNotFoundException fnfe) {
										if (in != null)
											in.close();
										TaskerLog.logDebug("Kid", "unpackScripts: " + fnfe.getMessage());
										haveCopyError = true;
									}
								}
							}
							ok = !haveCopyError;
						}
					}					
				} catch (IOException ioe) {
					TaskerLog.logThrowableInfo("Kid", "unpackScripts: ", ioe);
				}
			} else 
				TaskerLog.logInfo("Kid", "init: no assets");
		}
		return ok;
	}
	
	/**
	 * Uses the lower-cased text-to-speech selection title as the kind word in the missing-package
	 * dialog.
	 */
	private boolean checkTtsEngines(ProfileStore profileStore) {
		HashMap<String, String> requiredPlugins; 
		requiredPlugins = collectPluginPackages(profileStore);
		
		// ensure all these plugins are installed
		return checkMissingPlugins(requiredPlugins, 
				AppResources.getString(this, R.string.ttsengineselect_title).toLowerCase());

	}

	public static String toDottedName(String path0) { return StorageUtil.toSafeName(path0.replace(File.separatorChar, '.')); }


	/**
	 * True only when the device runs Lollipop or later and this package also targets at least
	 * Lollipop.
	 */
	public static boolean supportsFeature(Context context) {
		int targetSdk = PackageTools.getOwnTargetSdk(context);

		return ThemeHelper.isLollipopOrLater() && ThemeHelper.isApiAtLeastLollipop(targetSdk);
	}

	
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        RootInit.init(this, "Kid.onCreate");
		CrashHandler.install(this, "Kid");
        
        ProfileStore profileStore = ProfileStore.load(this);
        if (profileStore != null) {
        	// prepare runs before any check or lookup on the store.
        	profileStore.prepare();
        	
        	PackConfig packConfig = profileStore.getEntry(0).getPackConfig();

    		// a failed check leaves a dialog up, which finishes the activity itself
    		if ( 
					!checkPlugins(profileStore, packConfig) ||
					!checkRequiredApps(profileStore) ||
					!checkTtsEngines(profileStore) 
					)
				return;

			// Reached only when all three checks passed. The monitor is marked started and the app
			// enabled before the service start is attempted.
			MonitorService.setStarted(this, true);

			StorageUtil.setEnabled(this, true);

			startMonitorIfEnabled();
		
			// launch main app task

			int startUuid = packConfig.getLaunchTaskId();

			// The launch task id comes from the pack config; an id missing from the store is
			// logged and no task runs.
			if (profileStore.hasTask(startUuid)) {
				Task lTask = profileStore.getTask(startUuid);
				Bundle vars = null;
				Intent intent = getIntent();
				// Whenever there is an intent, a bundle is passed; %launch_data is set only when
				// the intent carries a data URI.
				if (intent != null) {
					vars = new Bundle();
					Uri data = intent.getData();
					if (data != null)
						vars.putString("%launch_data", data.toString());
				}
				ExecuteService.executeTask(this, lTask, 1, -1, -1, -1, 
					null, null, "launch", vars);
			} else {
	        	TaskerLog.logError("Kid", "unknown launch task ID " + startUuid);

			}
        }
        // Finishes on every path that did not return early, including when the store fails to
        // load.
        finish();
    }


}
