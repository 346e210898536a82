package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Action sceneAction(int code, String scene, Object... args) {
        Action a = new Action(code);
        a.setString(0, scene);
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) a.setInt(i + 1, (Integer) args[i]);
            else if (args[i] instanceof Boolean) a.setBool(i + 1, (Boolean) args[i]);
            else if (args[i] != null) a.setString(i + 1, (String) args[i]);
        }
        return a;
    }

    private boolean run(ExecuteService service, Action... actions) {
        Task task = ProfileStore.createTask();
        for (Action a : actions) task.addAction(a);
        return service.runTask(task, new Bundle());
    }

    private Scene storeScene(String name, SceneHolder... elements) {
        Scene scene = new Scene(name, 300, 200);
        for (SceneHolder sh : elements) scene.addElement(sh);
        ProfileStore.getInstance(app).addScene(scene);
        return scene;
    }

    /** Shows the created scene as the show-scene action does, and starts the activity it asked for. */
    private SceneActivity show(String name, Scene.WindowType type, int hOffset) {
        SceneManager.showScene(app, name, type, hOffset, 0, Scene.ExitAnimation.None, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SceneActivity.class, started).setup().get();
    }

    @Test
    public void aSceneShownByItsActionsTakesMenuChoicesElementChangesAndClosesOnHide() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        Scene stored = storeScene("menu scene", new SceneHolder("label", SceneHolder.SceneType.TEXT, 100, 40));
        EditItem power = new EditItem();
        power.setLabel("Power");
        Action powerOn = new Action(175);
        powerOn.setInt(0, 1);
        power.setAction(powerOn);
        stored.addMenuItem(power);
        stored.addTab("first");
        assertTrue(ProfileStore.getInstance(app).save(app));
        ProfileStore.load(app);
        ExecuteService service = Robolectric.setupService(ExecuteService.class);

        // create, then show as "activity" (display type 7), carrying on at once
        assertTrue(run(service, sceneAction(46, "menu scene"),
                sceneAction(47, "menu scene", 7, 100, 100, null, false, null, true)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ActivityFullWindow", started.getStringExtra("tp"));
        SceneActivity activity = Robolectric.buildActivity(SceneActivity.class, started).setup().get();
        Scene scene = SceneManager.getScene("menu scene");
        assertSame(scene.getView(), ((ViewGroup) activity.findViewById(R.id.root_layout)).getChildAt(0));
        assertEquals(1, activity.getActionBar().getTabCount());

        assertTrue(run(service, sceneAction(51, "menu scene", "label", 0, "hello"),
                sceneAction(54, "menu scene", "label", "#ff0000")));
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = (TextView) scene.getElement("label").getView();
        assertEquals("hello", label.getText().toString());
        assertEquals(0xffff0000, label.getCurrentTextColor());
        Bundle badColour = new Bundle();
        Task colourTask = ProfileStore.createTask();
        colourTask.addAction(sceneAction(54, "menu scene", "label", "red"));
        assertFalse(service.runTask(colourTask, badColour));
        assertTrue(badColour.getString("%errmsg").startsWith("bad colour"));

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Power", menu.getItem(0).getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
        awaitLowPower();

        assertTrue(run(service, sceneAction(48, "menu scene")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        assertTrue(run(service, sceneAction(49, "menu scene")));
        Bundle vars = new Bundle();
        Task task = ProfileStore.createTask();
        task.addAction(sceneAction(48, "menu scene"));
        assertFalse(service.runTask(task, vars));
        assertEquals("scene menu scene not created", vars.getString("%errmsg"));
    }

    @Test
    public void anOverlaySceneShowsInAnOverlayWindowTakesElementChangesAndGoesOnHide() {
        storeScene("over", new SceneHolder("label", SceneHolder.SceneType.TEXT, 100, 40));
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        // display type 0 (overlay) at the right edge, carrying on at once
        Action show = sceneAction(47, "over", 0, 200, 100, null, false, null, true);
        ShadowSettings.setCanDrawOverlays(false);
        Bundle vars = new Bundle();
        Task task = ProfileStore.createTask();
        task.addAction(show);
        assertFalse(service.runTask(task, vars));
        assertEquals(app.getString(R.string.dc_need_draw_over_apps_permission), vars.getString("%errmsg"));

        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(run(service, show, sceneAction(51, "over", "label", 0, "hello")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        View view = SceneManager.getScene("over").getView();
        assertTrue(view.isAttachedToWindow());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        Point display = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(display);
        assertEquals(display.x - 300, lp.x, 1);
        assertEquals(300, lp.width);
        assertEquals(200, lp.height);
        TextView label = (TextView) SceneManager.getScene("over").getElement("label").getView();
        assertSame(view, label.getParent());
        assertEquals("hello", label.getText().toString());

        assertTrue(run(service, sceneAction(48, "over")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void listItemEditReturnsTheEditedItem() {
        EditItem item = new EditItem();
        item.setLabel("old");
        Intent intent = new Intent(app, ListItemEdit.class)
                .putExtra("item", item.toPacked(0).getBundle()).putExtra("showSelect", true);
        ActivityController<ListItemEdit> controller = Robolectric.buildActivity(ListItemEdit.class, intent).setup();
        ListItemEdit edit = controller.get();
        assertEquals("old", edit.editTexts[0].getText().toString());

        edit.focusViews[2].performClick();
        Intent actionEdit = shadowOf(edit).getNextStartedActivity();
        assertEquals(ActionEdit.class.getName(), actionEdit.getComponent().getClassName());
        shadowOf(edit).receiveResult(actionEdit, Activity.RESULT_OK,
                new Intent().putExtra(ActionEdit.EXTRA_ACTION, new Action(175).getBundleString(0)));
        edit.editTexts[0].setText("new");
        edit.checkBoxes[3].setChecked(true);
        edit.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        EditItem result = new EditItem(new PackedObject(shadowOf(edit).getResultIntent().getBundleExtra("item")));
        assertEquals("new", result.getLabel());
        assertTrue(result.isSelected());
        assertEquals(175, result.getAction().getCode());
    }

    @Test
    public void aMarkerOnASceneMapIsPlacedMovedShownAndHidden() {
        storeScene("map scene");
        SceneManager.createScene(app, "map scene");
        show("map scene", Scene.WindowType.Dialog, 0);
        Scene scene = SceneManager.getScene("map scene");
        // a map element added while the scene shows (CE) is brought up with it
        assertTrue(SceneManager.createElement(app, "map scene", new SceneHolder("map", SceneHolder.SceneType.MAP, 200, 200)));
        shadowOf(Looper.getMainLooper()).idle();
        MyMapView map = (MyMapView) scene.getElement("map").getView();
        assertSame(scene.getView(), map.getParent());
        assertEquals(MyMapView.MapLifecycleEvent.Resume, map.getState());

        MapMarker marker = new MapMarker(new LatLng(51.5, -0.1), 50f, MapMarker.DEFAULT_FILL_COLOR, "home", -1);
        map.addMarker(marker);
        assertEquals(1, map.getMap().markers.size());
        assertEquals(1, map.getMap().circles.size());
        marker.setPosition(52.0, 0.5);
        assertEquals(52.0, map.getMap().markers.get(0).getPosition().latitude, 0);
        assertEquals(52.0, map.getMap().circles.get(0).getCenter().latitude, 0);

        marker.hideMarker();
        marker.hideCircle();
        assertFalse(map.getMap().markers.get(0).isVisible());
        assertFalse(map.getMap().circles.get(0).isVisible());
        marker.showMarker();
        assertTrue(map.getMap().markers.get(0).isVisible());
        assertEquals(0, MapMarker.removeByTitle(map.getMarkers(), "away"));
        assertEquals(1, MapMarker.removeByTitle(map.getMarkers(), "home"));
        assertTrue(map.getMap().markers.isEmpty());

        assertTrue(SceneManager.destroyElement(app, "map scene", "map"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, scene.getElement("map"));
        assertEquals(null, map.getParent());
    }

    @Test
    public void keysGoToTheSceneBeforeBackClosesIt() {
        storeScene("plain");
        SceneManager.createScene(app, "plain");
        SceneActivity plain = show("plain", Scene.WindowType.Dialog, 0);
        assertTrue(plain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(plain.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        Scene keyed = storeScene("keyed");
        Action powerOn = new Action(175);
        powerOn.setInt(0, 1);
        keyed.setKeyAction(powerOn);
        SceneManager.createScene(app, "keyed");
        SceneActivity activity = show("keyed", Scene.WindowType.Dialog, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        awaitLowPower();
    }

    private void awaitLowPower() {
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && Settings.Global.getString(app.getContentResolver(), "low_power") == null; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals("1", Settings.Global.getString(app.getContentResolver(), "low_power"));
    }

    @Test
    public void windowTypesSetTheirFlagsAndPlace() {
        storeScene("dim");
        SceneManager.createScene(app, "dim");
        WindowManager.LayoutParams dim = show("dim", Scene.WindowType.DialogDimBehind, -100).getWindow().getAttributes();
        assertTrue((dim.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        assertEquals(0.7f, dim.dimAmount, 0.001f);
        assertEquals(0, dim.x);
        assertEquals(300, dim.width);

        storeScene("full");
        SceneManager.createScene(app, "full");
        WindowManager.LayoutParams full = show("full", Scene.WindowType.ActivityFullDisplayNoTitle, 0).getWindow().getAttributes();
        assertTrue((full.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(0, full.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Test
    public void theSceneKeepsItsOrientationAndPlacesElementsForIt() {
        SceneHolder box = new SceneHolder("box", SceneHolder.SceneType.RECT, 50, 50);
        box.setPosition(0, 10, 20);
        box.setPosition(1, 200, 30);
        Scene stored = storeScene("turn", box);
        stored.setOrientationSetting(Scene.ORIENTATION_PORTRAIT);
        SceneManager.createScene(app, "turn");
        SceneActivity activity = show("turn", Scene.WindowType.ActivityFullWindowNoTitle, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Scene scene = SceneManager.getScene("turn");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scene.getElement("box").getView().getLayoutParams();
        assertEquals(10, lp.leftMargin);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertEquals(Scene.SceneOrientation.Landscape, scene.getKeptOrientation());
        lp = (RelativeLayout.LayoutParams) scene.getElement("box").getView().getLayoutParams();
        assertEquals(200, lp.leftMargin);
        assertEquals(30, lp.topMargin);
    }
}
