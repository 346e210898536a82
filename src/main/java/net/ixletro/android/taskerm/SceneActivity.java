/*
 * Shows one named scene, looked up in SceneManager by name, inside an activity window whose style,
 * offsets, enter animation and overlay flag are read by restoreState, either from the launch
 * extras written by putSceneExtras or from the state saved in onSaveInstanceState. onCreate
 * configures the window, action bar and tabs, then wraps the scene's view in a MyScrollView whose
 * scroll callback drives handleSizeChange to resize the scene and reposition the window. A
 * broadcast receiver, registered last in onCreate, lets hide, create and destroy requests reach
 * the activity whose scene name matches. finishScene is the shared teardown reached from the hide
 * broadcast, the back key, the user-leave hint and onDestroy. Activity lifecycle callbacks are
 * forwarded to the scene as map lifecycle events.
 */
package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.fenvolia.taskerm.util.TaskerUtilKt;

public class SceneActivity extends Activity {
	/**
	 * Options menu item ids are this base plus the item's index, and onOptionsItemSelected
	 * subtracts it again to recover the index.
	 */
	private static int menuIdBase = android.R.id.selectTextMode;

	/**
	 * Key for every SceneManager lookup and for matching the "sn" extra of incoming broadcasts.
	 */
	private String sceneName;
	/**
	 * Starts as Dialog in the constructor and is replaced by restoreState in onCreate.
	 */
	private Scene.WindowType windowType;
	/**
	 * Offset settings that SceneManager.calcOffset combines with display and scene sizes to place
	 * non-fullscreen windows.
	 */
	private int horizontalOffset;
	private int verticalOffset;
	/**
	 * Null here means the scene default animation is used when the transition is applied.
	 */
	private Scene.ExitAnimation enterAnim = null;
	private Scene.ExitAnimation exitAnim = null;
	/**
	 * Posts the 38 second notifier-release timeout; finishScene removes that message and nulls the
	 * field.
	 */
	private Handler timeoutHandler = null;
	/**
	 * Non-null only while registered, so registration and unregistration each happen at most once.
	 */
	private BroadcastReceiver receiver = null;
	private boolean overlayRequested;
	/**
	 * Gates the tab listeners so tab changes made while rebuilding tabs are not reported to the
	 * scene.
	 */
	private boolean tabSelectionEnabled = false;
	private MyScrollView scrollView = null;
	/**
	 * -1 marks "no size reported yet"; the scroll callback treats it as a reason to run
	 * handleSizeChange.
	 */
	private int lastWidth = -1;
	private int lastHeight = -1;

	public SceneActivity() {
		windowType = Scene.WindowType.Dialog;
	}

	/**
	 * Whether the last key press was consumed; repeats, long presses, multiples and key-up events
	 * reuse this answer instead of being dispatched again.
	 */
	private boolean keyHandled = false;

	private void registerIntentReceiver() {
		// Guard so a second call does not register a second receiver for the same activity.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					Bundle e = intent.getExtras();
					String sn = e.getString("sn");

					// Every open scene activity receives these broadcasts, so the "sn" extra
					// decides which one acts; the others only log.
					if (sceneName.equals(sn)) {
						if ("net.ixletro.android.tasker.HS".equals(action)) {
							// The animation travels as an enum ordinal; a value outside the enum
							// range, such as 99 with fewer constants, falls back to None.
							int exitAnimCode = intent.getIntExtra("exit_anim", Scene.ExitAnimation.None.ordinal());
							Scene.ExitAnimation[] anims = Scene.ExitAnimation.values();
							exitAnim = (exitAnimCode >= 0 && exitAnimCode < anims.length) ? anims[exitAnimCode] : Scene.ExitAnimation.None;
							finishScene("stop_intent");
						} else {
							String m;
							if ("net.ixletro.android.tasker.CE".equals(action)) {
								Scene scene = SceneManager.getScene(sceneName);
								// Whether the scene already had a map is read before the create
								// request runs, so map initialisation and the Create/Resume events
								// fire only when the first map element is added.
								boolean isMap = scene != null ? scene.hasHolderOfType(SceneHolder.SceneType.MAP) : false;
								SceneHolder sh = SceneManager.handleCreateIntent(SceneActivity.this, sceneName, intent);
								if (sh != null) {
									if (!isMap && sh.getType() == SceneHolder.SceneType.MAP) {
										com.google.android.gms.maps.MapsInitializer.initialize(SceneActivity.this);
										scene.dispatchMapEvent(MyMapView.MapLifecycleEvent.Create, null);
										scene.dispatchMapEvent(MyMapView.MapLifecycleEvent.Resume, null);
									}
								}
							} else if ("net.ixletro.android.tasker.DE".equals(action))
								SceneManager.handleDestroyIntent(SceneActivity.this, sceneName, intent);
							else {
								m = "intent action " + action + ", hmm, what to do ?";
								TaskerLog.logInfo("SceneActivity", m);
							}
						}
					} else {
						String m = "ignoring " + action + " for " + sn + " I'm " + sceneName;
						TaskerLog.logInfo("SceneActivity", m);
					}
				}
			};
			IntentFilter filter = new IntentFilter("net.ixletro.android.tasker.HS");
			filter.addAction("net.ixletro.android.tasker.SS");
			filter.addAction("net.ixletro.android.tasker.CE");
			filter.addAction("net.ixletro.android.tasker.DE");
			// From Android 13 a runtime receiver must declare its export state; not exported
			// limits delivery to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				registerReceiver(receiver, filter);
		}
	}

	/**
	 * Called from the scroll callback with the reported container size; it resizes the scene,
	 * updates the window for non-overlay scenes, lays the scene out again and restores focus.
	 */
	private void handleSizeChange(final int newWidth, final int newHeight) {
		Scene scene = SceneManager.getScene(sceneName);
		if (scene == null) {
			TaskerLog.logInfo("SceneActivity", "scene not present in manager, already destroyed ?");
		} else {
			// Captured before resizing, because relayout can move focus away and it is restored at
			// the end.
			final View currentFocus = getCurrentFocus();
			
			boolean sceneIsOverlay = Scene.isOverlayMode(scene.getDisplayMode());
			
			// Fixed-size scenes keep their own size; only flexible ones adopt the reported size
			// and, outside overlay mode, get their window reposition and resize.
			if (!scene.hasFixedSize()) {
				scene.setSize(newWidth, newHeight);
				
				if (!sceneIsOverlay) {
					Window window = getWindow();
					WindowManager.LayoutParams wlp = window.getAttributes();
					
					applyWindowParams(window, scene, wlp);
					window.setAttributes(wlp);
				}
			}

			// ignore size reports whose aspect doesn't match the display orientation
			if (sceneIsOverlay && newWidth != newHeight && newWidth != 0 && newHeight != 0) {
				// Example: a report of 800x480 is landscape; if the configuration says portrait,
				// the report is logged and dropped. Square or zero-sized reports skip this check.
				boolean dimsLandscape = newWidth > newHeight;
				boolean dispLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
				if (!(dimsLandscape == dispLandscape)) {
					TaskerLog.logInfo("SceneActivity", "dimension/orientation mismatch " + newWidth + "x" + newHeight + " dimsland: " + dimsLandscape + " dispLand: " + dispLandscape);
					return;
				}
			}

			// Overlay mode is looked up again here and passed in to choose how SceneManager
			// resizes.
			SceneManager.resizeScene(this, scene, newWidth, newHeight, Scene.isOverlayMode(scene.getDisplayMode()), "handleSizeChange");

			// provide opportunity to resume map that may be there
			scene.dispatchMapEvent(MyMapView.MapLifecycleEvent.Resume, null);

			// pass dimensions onto scene
			SceneManager.applySceneSize(this, scene);

			if (scrollView != null) {
				// Posted rather than run now so the layout request happens after the current
				// layout pass finishes.
				scrollView.post(() -> {
                    relayoutScroll();
                });
			}

			// If the scene does not claim initial focus itself, the view that had focus before the
			// resize gets it back.
			if (!scene.requestInitialFocus(this))
				// focus may need redoing after a size change
				if (currentFocus != null)
					currentFocus.requestFocus();
		}
	}

	/**
	 * Reads the keys written by putSceneExtras. The enter animation is indexed by ordinal and the
	 * window type is parsed by enum name, so both must match the values that were stored.
	 */
	private void restoreState(Bundle extras) {
		enterAnim = Scene.ExitAnimation.values()[extras.getInt("enter_anim")];
		overlayRequested = extras.getBoolean("ok");
		sceneName = extras.getString("sn");
		windowType = Scene.WindowType.valueOf(extras.getString("tp"));
		horizontalOffset = extras.getInt("ho");
		verticalOffset = extras.getInt("vo");
		// Overlay window types are only logged; setup goes on with the type as given.
		if (Scene.isOverlayDisplay(windowType)) {
			TaskerLog.logError("SceneActivity", "oops, got an overlay display...");
		}
	}

	/**
	 * Counterpart of restoreState: the window type is stored by name and the enter animation by
	 * ordinal, so reordering the animation enum changes what stored ordinals mean.
	 */
	public static void putSceneExtras(Bundle b, Scene.WindowType wt, String scene, int hoff, int voff, Scene.ExitAnimation enterAnim, boolean overlayOK) {
		b.putString("tp", wt.toString());
		b.putString("sn", scene);
		b.putInt("ho", hoff);
		b.putInt("vo", voff);
		b.putBoolean("ok", overlayOK);
		b.putInt("enter_anim", enterAnim.ordinal());
	}

	private void applyBackground(Window window, Scene scene) {
		Drawable bgDrawable = new ColorDrawable(scene.getBackgroundColour(this));
		window.setBackgroundDrawable(bgDrawable);
	}

	/**
	 * Fills position and size for a scene window that does not fill the screen; callers must still
	 * call window.setAttributes for the change to take effect.
	 */
	private void applyWindowParams(Window window, Scene scene, WindowManager.LayoutParams wlp) {
		Display display = window.getWindowManager().getDefaultDisplay(); 
		Point containerSize = new Point();
		display.getSize(containerSize);

		TaskerLog.logInfo("SceneActivity", "display dim: " + containerSize.x + "," + containerSize.y);
		TaskerLog.logInfo("SceneActivity", "scene dim: " + scene.getWidth() + "," + scene.getHeight());

		// Top-left gravity makes x and y absolute distances from the display's top-left corner.
		wlp.gravity = Gravity.TOP|Gravity.LEFT;
		wlp.x = SceneManager.calcOffset(containerSize.x, scene.getWidth(), horizontalOffset);
		wlp.y = SceneManager.calcOffset(containerSize.y, scene.getHeight(), verticalOffset);

		// A scene larger than the display gets -1, which is MATCH_PARENT; for example a 1200 px
		// wide scene on a 1080 px display fills the width.
		wlp.width = scene.getWidth() > containerSize.x ? -1 : scene.getWidth();
		wlp.height = scene.getHeight() > containerSize.y ? -1 : scene.getHeight();

		TaskerLog.logInfo("SceneActivity", "set window attrs: w/h " + wlp.width + "x" + wlp.height);
	}

	/**
	 * Teardown that can run more than once, for example on back and then again from onDestroy; the
	 * receiver null check and isFinishing guard keep unregistering, finishing and the exit
	 * transition to the first call.
	 */
	private void finishScene(String method) {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		SceneManager.releaseScene(this, sceneName);

		if (!isFinishing()) {
			finish();

		    // overridePendingTransition must follow finish() directly to affect the closing
		    // transition; System leaves the platform animation in place.
		    if (exitAnim == null)
		    	exitAnim = Scene.DEFAULT_ANIMATION;

			if (exitAnim != Scene.ExitAnimation.System)
				overridePendingTransition(0, Scene.getExitAnimRes(exitAnim));
		}

		// If overlay mode was requested but is not enabled yet, it is requested again once
		// OverlayHelper is ready, and the flag is cleared so later calls do not repeat the
		// request.
		if (overlayRequested && !OverlayHelper.isEnabled()) {
			if (OverlayHelper.canUse(this))
                OverlayHelper.runWhenReady(this, new OverlayHelper.OverlayCallback() {
                    @Override
                    public void onReady() {
                        OverlayHelper.request(SceneActivity.this, SceneActivity.this.sceneName, true);
                    }
                });

			overlayRequested = false;
		}

		if(timeoutHandler != null)	{
			// Cancels the pending timeout so it cannot release the notifier a second time after
			// this method does.
			timeoutHandler.removeMessages(1);
			timeoutHandler = null;
		}

		TaskerLog.logInfo("SceneActivity", "onfinish done");
			
		SceneNotifier.release(this, sceneName);
	}

	private void setDesiredOrientation(Scene scene) {
        // Failures while applying orientation are logged and not rethrown, so onCreate carries on
        // with the current orientation.
        try {
			TaskerUtilKt.setOrientationSafely(this, OrientationMapper.toActivityOrientation(scene.getOrientationSetting()), "SceneActivity:setDesiredOrientation");
        }
        catch (Exception e) {
            TaskerLog.logThrowableInfo("SceneActivity", "setDesiredOrientation", e);
        }
	}

	private void relayoutScroll() {
		if (scrollView != null) {
		// just forcing a redraw doesn't fix aspect ratio settings for image views
			scrollView.requestLayout();
		}
	}

	/**
	 * Rebuilds the action bar tabs from the scene's tab names and reselects the tab that was
	 * selected before when a tab with the same text still exists. Positions are passed to the
	 * scene counting from 1.
	 */
	public void setupTabs(final ActionBar actionBar, final Scene scene, boolean clear) {
		// Remembered by text, not position, because the rebuilt tab list can change order.
		final String currentTab = actionBar.getTabCount() > 0 ? actionBar.getSelectedTab().getText().toString() : null;

		if (clear)
			actionBar.removeAllTabs();

		String [] tabNames = scene.getTabNames(this);

		int tabNav = ActionBar.NAVIGATION_MODE_STANDARD; 
		int tabId = -1;
		int tabI = 0;

		if (tabNames.length > 0) {

			tabNav = ActionBar.NAVIGATION_MODE_TABS;

			// Listeners stay silent while tabs are added and the navigation mode and selection
			// change below; the handler re-enables them 200 ms later.
			tabSelectionEnabled = false;
			for (String tabName: tabNames) {
				ActionBar.Tab tab = actionBar.newTab();
				tab.setText(tabName);
				tab.setTabListener(new ActionBar.TabListener() {

					@Override
					public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
						if (tabSelectionEnabled)
							scene.handleTabSelected(tab.getPosition() + 1, tab.getText().toString());
					}

					@Override
					public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
						if (tabSelectionEnabled)
							scene.handleTabSelected(tab.getPosition() + 1, tab.getText().toString());
					}

					@Override
					public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
					}
				});
				actionBar.addTab(tab);
				if (tabName.equals(currentTab))
					tabId = tabI;

				tabI++;
			}

			new Handler() {// delay tab listener setting so we don't get false reports
				// for tab ending up on top after setNavigationMode()
				// or when setting selected item
				@Override
				public void handleMessage(Message msg) {
					tabSelectionEnabled = true;
				}
			}.sendEmptyMessageDelayed(0, 200);
		}

		actionBar.setNavigationMode(tabNav);
		// Example: "B" selected among ["A","B"], rebuilt as ["C","B"], gives index 1, which is
		// selected and stored in the scene; with no name match the scene's stored index is used,
		// and -1 leaves the selection alone.
		if (tabId != -1) {
			actionBar.setSelectedNavigationItem(tabId);
			scene.setSelectedTabIndex(tabId);
		} else {
			int stored = scene.getSelectedTabIndex();
			if (stored != -1)
				actionBar.setSelectedNavigationItem(stored);
		}
	}

	// catches orientation/position changes
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// With lastHeight at -1, the next scroll report with the view scrolled to the top and a
		// height above 99 px passes the growth test and runs handleSizeChange.
		lastHeight = -1;
		
		Scene scene = SceneManager.getScene(sceneName);
		if (scene == null) {
			TaskerLog.logInfo("SceneActivity", "onConfigChanged: null scene: " + sceneName);
		} else {	
			Scene.SceneOrientation keepO = scene.getKeptOrientation();
			Scene.SceneOrientation currO = scene.orientationForConfig(newConfig.orientation);
			// The scene is only told of an orientation change when the new configuration maps to a
			// different orientation than the kept one.
			boolean oChange = currO != keepO;

			if (oChange) {
				scene.update(SceneUpdateReason.OrientationChange);
			}

			// save so we can do surface view stuff after display reset
			SceneHolder sh = scene.getActiveHolder();

			// Sizes before resetDisplay, compared below with the sizes after it.
			int oldW = scene.getWidth();
			int oldH = scene.getHeight();

			scene.resetDisplay();

			// switch layout immediately
			scene.setOrientation(currO);

			// Only activity windows have their attributes reworked: fixed-size scenes are placed
			// through applyWindowParams, others fill the screen.
			if (scene.isActivityWindow()) {
			// warp and fill dimensions for fullscreen stuff
				Window window = getWindow();
				WindowManager.LayoutParams wlp = window.getAttributes();

				if (scene.hasFixedSize()) {
					applyWindowParams(window, scene, wlp);
				} else {
					wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
					wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
				}

				window.setAttributes(wlp);

				applyBackground(window, scene);
			}	

			final int newW = scene.getWidth();
			final int newH = scene.getHeight();

			// When the reset leaves the size unchanged, a scroll notification with those sizes is
			// posted so the scroll callback still sees the configuration change.
			if (scrollView != null && newW == oldW && newH == oldH) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						// onDestroy nulls scrollView, and it can do so before this posted runnable
						// runs.
						if (scrollView == null)
							TaskerLog.logInfo("SceneActivity", "run: null container");
						else
							scrollView.notifyScroll(newW, newH);
					}
				});
			}

			// some scene views (e.g. maps) need some recovery help on config change
			if (sh != null &&
				sh.needsConfigRecovery())
				sh.getView().postDelayed(new Runnable() {
					@Override
					public void run() {
						sh.refresh(false, true);
					}
				}, 200);									
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A saved state, when present, replaces the launch extras; both carry the same keys.
		restoreState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

		TaskerLog.logInfo("SceneActivity", "onCreate: " + sceneName);
		TaskerLog.logMemoryUsage("SceneActivity", "onCreate start");

		SceneNotifier.setShowing(this, sceneName, false);

		// MUST fetch AFTER restoring state
		final Scene scene = SceneManager.getScene(sceneName);
		// The activity is registered under the scene name before the scene is checked, so the
		// registration exists even for an unknown scene.
		SceneManager.registerActivity(sceneName, this);
		if (scene == null) {
			TaskerLog.logError("SceneActivity", "onCreate: unknown scene: " + sceneName);
			// super.onCreate must be called before returning, or the platform rejects the
			// activity; finish then closes it straight away.
			super.onCreate(savedInstanceState);
			finish();
			return;
		}


		setDesiredOrientation(scene);

		// timeout just in case
		timeoutHandler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				if (m.what == 1) {
					SceneNotifier.release(SceneActivity.this, sceneName);
				}
			}
		};
		timeoutHandler.sendEmptyMessageDelayed(1, 38000);
		
		if (scene.hasHolderOfType(SceneHolder.SceneType.MAP))
			com.google.android.gms.maps.MapsInitializer.initialize(this);
		
		if (overlayRequested && !OverlayHelper.isEnabled() && OverlayHelper.canUse(this))
            OverlayHelper.request(this, sceneName, false);

		int wFlags = 0;
		int vFlags = 0;
		float dimFactor = 0;
		boolean fullscreen;		
		
		switch (windowType) {
		case ActivityFullWindow:
		case ActivityFullWindowNoTitle:
			fullscreen = true;
			break;
		// With immersive support this adds layout and translucent navigation flags and hiding of
		// the system navigation, then falls through to the full-display cases, which add
		// FLAG_FULLSCREEN and mark the window fullscreen.
		case ActivityFullDisplayNoTitleNoNav:
			if (Scene.supportsImmersive()) {
				wFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
				vFlags =    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			} else {
				TaskerLog.logInfo("SceneActivity", "hiding navigation requires Android 4.4+");
			}					
		case ActivityFullDisplay:
		case ActivityFullDisplayNoTitle:
			wFlags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			fullscreen = true;
			break;
		case Dialog:
			fullscreen = false;
			break;
		// Both dimmed dialog variants dim through FLAG_DIM_BEHIND; they differ only in dim amount,
		// 0.7 against 0.95.
		case DialogDimBehind:
			dimFactor = 0.7f;
			fullscreen = false;
			wFlags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			break;
		case DialogBlurBehind:
			dimFactor = 0.95f;
			fullscreen = false;
			wFlags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			break;
		default:
			TaskerLog.logError("SceneActivity", "unknown type: " + windowType);				
			fullscreen = false;
		}
		// An enabled overlay lets the scene window show above the lock screen.
		if (overlayRequested && OverlayHelper.isEnabled())
			wFlags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

		scene.setWindowType(windowType);

		// The theme must be set before super.onCreate so the window is created with it.
		setTheme(scene.getThemeRes(this));

		super.onCreate(savedInstanceState);

		Window window = getWindow();

		// Only these two window types get an action bar with title, subtitle, icon, tabs and menu
		// updates; all other types request no title, which must happen before setContentView.
		if (windowType == Scene.WindowType.ActivityFullDisplay || windowType == Scene.WindowType.ActivityFullWindow) {

			scene.setActionBarListener(new Scene.ActionBarListener() {
				@Override
				public void onTabsChanged() {
					setupTabs(getActionBar(), scene, true);
				}

				@Override
				public void onTitleChanged() {
					getActionBar().setTitle(scene.getActionBarTitle(SceneActivity.this));
				}

				@Override
				public void onSubtitleChanged() {
					getActionBar().setSubtitle(scene.getActionBarSubtitle(SceneActivity.this));
				}

				@Override
				public void onMenuChanged() {
					invalidateOptionsMenu();
				}
			});
			
			ActionBar actionBar = getActionBar();
			int options = 0;
			if (scene.showsTitle()) {
				setTitle(scene.getActionBarTitle(this));
				options |= ActionBar.DISPLAY_SHOW_TITLE;
			}
			if (scene.showsSubtitle()) {
				// A subtitle is only drawn when the title display option is set, so it is added
				// here as well.
				options |= ActionBar.DISPLAY_SHOW_TITLE;
				actionBar.setSubtitle(scene.getActionBarSubtitle(SceneActivity.this));
			}
			if (scene.showsIcon()) {
				options |= ActionBar.DISPLAY_SHOW_HOME;
				Drawable d = scene.getIcon(SceneActivity.this);
				if (d != null)
					actionBar.setIcon(d);
			} else {
				if (Kid.checkStandalone(this))
					options |= ActionBar.DISPLAY_SHOW_HOME;
			}

			setupTabs(actionBar, scene, false);
			
			actionBar.setDisplayOptions(options);
			actionBar.setHomeButtonEnabled(scene.homeButtonEnabled());

		} else {
			setTitle(scene.getName());
			window.requestFeature(Window.FEATURE_NO_TITLE);
		} 

		// Overlay scenes are not shown in an activity, so the activity finishes at once and skips
		// view setup.
		if (scene.isOverlay()) {
			TaskerLog.logError("SceneActivity", "onCreate: scene is overlay: " + sceneName);
			finish();
		} else {
		    if (enterAnim == null)
		    	enterAnim = Scene.DEFAULT_ANIMATION;

		    if (enterAnim != Scene.ExitAnimation.System)
		    	overridePendingTransition(Scene.getEnterAnimRes(enterAnim), 0);

			scene.dispatchMapEvent(MyMapView.MapLifecycleEvent.Create, savedInstanceState);

			scene.attachActivity(this);
			scene.setActive(true);
			
			Configuration config = getResources().getConfiguration();

			scene.setConfigOrientation(config.orientation);

		    scene.setOffsets(horizontalOffset, verticalOffset);
			
			WindowManager.LayoutParams wlp = window.getAttributes();			
			// The window flags are replaced outright by the computed flags plus hardware
			// acceleration, not combined with the flags the window had.
			wlp.flags = wFlags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			
			wlp.dimAmount = dimFactor;

			// Fullscreen types keep the theme's size and position; only dialog-style windows are
			// sized and placed from the scene.
			if (!fullscreen)
				applyWindowParams(window, scene, wlp);

			wlp.format = PixelFormat.TRANSLUCENT;

			window.setAttributes(wlp);
			
			applyBackground(window, scene);

			// add parent view.  take care that it gets removed if called again
			if (scrollView != null) {
				MyActivity.detachFromParent(scrollView, false);
			}

			scrollView = new MyScrollView(this);
			
			if (vFlags != 0)
				scrollView.setSystemUiVisibility(vFlags);

			scrollView.setNestingWorkaround(true);
			scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			scrollView.setOnChangeCallback(new MyScrollView.OnChangeCallback() {
				@Override
				public void onScroll(int w, int h) {
					// Read before the checks because the growth test below only applies while the
					// view is scrolled to the top.
					int scrollY = scrollView.getScrollY();

					if (!isFinishing()) {
						// Resizes when the view has no size yet, when the width changed or is
						// unknown, or when the height grew by more than 100 px at the top;
						// example: lastHeight 500, h 650 gives 150 and a resize, while h 560 does
						// not.
						if (scrollView.getWidth() == 0 ||
							scrollView.getHeight() == 0 ||
							lastWidth != w ||
							lastWidth == -1 ||
							(lastHeight < h && scrollY == 0 && h - lastHeight > 100)) // somehow window got way too small at some point
							handleSizeChange(w, h);
					}

					// Stored even when no resize happened, so the next report is compared with the
					// latest size.
					lastWidth = w;
					lastHeight = h;
				}
				@Override
				public void onSizeChange(int w, int h, int ow, int oh) {
		        }
			});

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			scrollView.setLayoutParams(rlp);

			try {
				// addView throws if the scene view still has a parent from an earlier activity;
				// the scene then builds a fresh view, which is added instead.
				scrollView.addView(scene.getView());
			} catch (Exception e1) {
				TaskerLog.logDebug("SceneActivity", "scene parent still used, recreate");
				scene.recreateView(SceneActivity.this);
				scrollView.addView(scene.getView());
			}

			// setContentView resets the window dimensions, so restore them afterwards
			int oldWidth = wlp.width;
			int oldHeight = wlp.height;		

			scrollView.setId(R.id.root_layout);
			setContentView(scrollView);

			wlp.width = oldWidth;
			wlp.height = oldHeight;

			window.setAttributes(wlp);

			TaskerLog.logInfo("SceneActivity", "win params now x,y " + wlp.x + "/" + wlp.y + " dims " + wlp.width + "," + wlp.height);

			// Setup the scene had queued runs here, after its view is attached and the window is
			// configured.
			if (scene.hasPendingSetup()) {
				scene.runPendingSetup();
			}
			scene.setActive(true);			
			
			// Registered last so broadcasts only reach an activity whose scene view is in place.
			registerIntentReceiver();
		}
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		Scene scene = SceneManager.getScene(sceneName);

		if (scene != null && scene.hasMenuItems()) {
			int itemIndex = 0;

			// Items are added in scene order, so index n gets id menuIdBase + n, matching the
			// index handleMenuItem receives.
			for (EditItem item : scene.getMenuItems()) {
			   	boolean showTitle = item.showLabel();

				MenuItem menuItem =
			   			menu.add(
			   					Menu.NONE,
			   					menuIdBase + itemIndex,
			   					Menu.NONE,
			   					(showTitle ? item.getLabel(this, scene.getVariables()) : ""));

			   	int showAsAction = MenuItem.SHOW_AS_ACTION_NEVER;
				if (item.hasIcon()) {
					ActionIcon ai = item.getIcon();

					Drawable icon = null;

					// Resource or non-scalable icons are drawn at their own size; scalable ones
					// are rendered at 24 dp square.
					if (ai.isResource() || !ai.isScalable()) {
						icon = ai.getDrawable(this);
					} else {
						int dimen = StorageUtil.dpToPx(24);
						icon = ai.getDrawable(this, dimen, dimen);
					}
						
					// An icon that cannot be loaded shows the warning drawable instead of no icon.
					if (icon != null)
						menuItem.setIcon(icon);
					else
						menuItem.setIcon(R.drawable.cust_warning);

			   		// Icon items sit in the action bar: labelled ones when there is room and with
			   		// text, unlabelled ones always; items without icons stay in the overflow menu.
			   		showAsAction = (showTitle ?
			   				MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT :
						    MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
				
				menuItem.setShowAsActionFlags(showAsAction);
				
				itemIndex++;
			}		
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters and releases the scene if no earlier path did, then the scene view is
		// detached from this container.
		finishScene("destroy");

		if (scrollView != null) {
			scrollView.removeAllViews();
			scrollView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int repeat = event.getRepeatCount();
		boolean haveRepeat = repeat > 0;

		TaskerLog.logInfo("SceneActivity", "keydown " + keyCode + " rep: " + repeat + " ign: " + keyHandled);

		// Repeats of a key that was already consumed are swallowed without asking the scene again.
		if (haveRepeat && keyHandled) {
			return true;
		}

		boolean handled = false;
		// Cleared before dispatch so a key no one handles leaves the follow-up key events
		// unconsumed.
		keyHandled = false;

		Scene scene = SceneManager.getScene(sceneName);

		if (scene != null) {
			handled = scene.handleKey(this, event);
		}

		// Back closes the scene only when the scene did not handle the key itself.
		if (!handled && keyCode == KeyEvent.KEYCODE_BACK) {
			finishScene("back");

			handled = true;
		}

		if (!handled)
			handled = super.onKeyDown(keyCode, event);

		TaskerLog.logInfo("SceneActivity", "handled: " + handled);

		if (handled)
			keyHandled = true;

		return handled;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		TaskerLog.logInfo("SceneActivity", "keylong " + keyHandled);
		return keyHandled;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		TaskerLog.logInfo("SceneActivity", "keymulti " + keyHandled + " " + repeatCount);
		return keyHandled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		TaskerLog.logInfo("SceneActivity", "keyup " + keyHandled);
		return keyHandled;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Scene scene = SceneManager.getScene(sceneName);

		if (scene != null) {
			scene.dispatchMapEvent(MyMapView.MapLifecycleEvent.LowMemory, null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		int itemId = mi.getItemId();
		Scene scene = SceneManager.getScene(sceneName);

		if (scene != null) {
			if (itemId == android.R.id.home) {
				return scene.handleHome();
			} else if (scene.hasMenuItems()) {
				// Subtracting the base turns the item id back into the scene's menu index, for
				// example menuIdBase + 2 into index 2.
				return scene.handleMenuItem(this, itemId - menuIdBase, StorageUtil.asString(mi.getTitle()));
			}
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		Scene scene = SceneManager.getScene(sceneName);
		if (scene != null)
			scene.dispatchMapEvent(MyMapView.MapLifecycleEvent.Pause, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		Scene scene = SceneManager.getScene(sceneName);
		if (scene != null)
			scene.dispatchMapEvent(MyMapView.MapLifecycleEvent.Resume, null);
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);

		// The same keys as the launch extras, so restoreState can read either bundle.
		putSceneExtras(b, windowType, sceneName, horizontalOffset, verticalOffset, enterAnim, overlayRequested);

		Scene scene = SceneManager.getScene(sceneName);
		if (scene != null)
			scene.saveState(b);
	}

	@Override
	public void onStart() {
		super.onStart();
		SceneManager.setVisible(sceneName, true);
	}

	@Override
	public void onStop() {
		super.onStop();
		SceneManager.setVisible(sceneName, false);
	}

	@Override
	protected void onUserLeaveHint () {
		super.onUserLeaveHint();
		// Leaving by user choice, for example through Home, closes the scene unless the standalone
		// check passes.
		if (!Kid.checkStandalone(this))
			finishScene("leave hint");
	}
}
