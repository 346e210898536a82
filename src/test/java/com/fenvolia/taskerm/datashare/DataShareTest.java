package com.fenvolia.taskerm.datashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvolia.taskerm.datashare.export.DataShareExport;
import com.fenvolia.taskerm.datashare.export.ShareDataConfig;
import com.fenvolia.taskerm.datashare.export.ShareExtras;
import com.fenvolia.taskerm.datashare.import_.ActivityImportTaskerDataFromUri;
import com.fenvolia.taskerm.datashare.import_.ActivityImportTaskerDataFromXml;
import com.fenvolia.taskerm.genericaction.ActivityGenericAction;
import com.fenvolia.taskerm.signin.GoogleSignInConfig;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExportableItem;
import net.ixletro.android.taskerm.HTMLView;
import net.ixletro.android.taskerm.PackedObject;
import net.ixletro.android.taskerm.Profile;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.StorageUtil;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.TaskerProject;
import net.ixletro.android.taskerm.stubserver.DataShareServer;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** share a task and import it from the link; import from an XML file; the import's rules. */
@RunWith(RobolectricTestRunner.class)
public class DataShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DataShareServer server;

    @Before
    public void signInAndAgree() throws Exception {
        server = new DataShareServer();
        System.setProperty("taskerm.datashare.url", server.getBaseUrl());
        GoogleSignIn.getClient(app, new GoogleSignInConfig().buildSignInOptions()).getSignInIntent();
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("authAccount", "me@example.com"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("userAgreedToShareConditions", true).commit();
        StorageUtil.getStatePrefs(app).edit().putBoolean("dscl", true).commit();
        emptyStore();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("taskerm.datashare.url");
    }

    @Test
    public void sharedTaskImportsFromItsLinkIntoAnEmptyStore() {
        ProfileStore store = ProfileStore.getInstance(app);
        Task task = greetTask();
        store.addTask(task);

        importLink(share(task, store, "Says hello"));
        Task imported = ProfileStore.load(app).getTaskByName("Greet");
        assertNotNull(imported);
        assertEquals(559, imported.getAction(0).getCode());
        assertEquals("Says hello", imported.getShareExtras().getDescription());
    }

    @Test
    public void sharedProjectImportsWithItsProfileAndTask() {
        assertTrue(StorageUtil.writeToFile("<TaskerData sr=\"\" ve=\"1\"><Task sr=\"task1\" ve=\"1\"><id>1</id><name>Greet</name></Task>"
                + "<Profile sr=\"prof2\" ve=\"1\"><id>2</id><name>Home</name><tid0>1</tid0><Event sr=\"ctx0\" ve=\"1\"><code>2075</code></Event></Profile>"
                + "<TaskerProject sr=\"proj0\" ve=\"1\"><name>Daily</name><tids0>1</tids0><pids0>2</pids0></TaskerProject></TaskerData>",
                new File(app.getFilesDir(), "data.xml"), false));
        ProfileStore store = ProfileStore.load(app);

        importLink(share(store.getProject(0), store, "My day"));
        ProfileStore saved = ProfileStore.load(app);
        TaskerProject project = saved.getProjectByName("Daily");
        Profile home = saved.getProfile(project.getProfileIds().iterator().next());
        assertEquals("Home", home.getName());
        assertEquals("Greet", saved.getTask(home.getTaskId(0)).getName());
        assertTrue(project.getTaskIds().contains(home.getTaskId(0)));
    }

    /** Shares item as Main does (its share screen, whose result shares it) and returns the link copied from the answer. */
    private String share(ExportableItem item, ProfileStore store, String description) {
        Activity host = Robolectric.setupActivity(Activity.class);
        DataShareExport.INSTANCE.exportItem(host, item, store, 2, false);
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        until(() -> started.updateAndGet(s -> s != null ? s : shadowOf(host).getNextStartedActivityForResult()) != null);
        assertEquals(ShareDataConfig.class.getName(), started.get().intent.getComponent().getClassName());
        ShareDataConfig config = Robolectric.buildActivity(ShareDataConfig.class, started.get().intent).setup().get();
        until(() -> config.findViewById(66603) != null);
        ((EditText) config.findViewById(66603)).setText(description);
        config.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        // as Main hands the screen's result on
        ShareExtras extras = ShareExtras.parseBundle(new PackedObject(shadowOf(config).getResultIntent().getBundleExtra(DataShareExport.INSTANCE.getImportExtraKey())));
        item.setShareExtras(extras);
        DataShareExport.INSTANCE.shareItem(host, store, item, extras);
        press(R.string.ml_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        until(clipboard::hasPrimaryClip);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(link, ShadowToast.getTextOfLatestToast());
        assertTrue(link, ProfileStore.isShareUri(link));
        return link;
    }

    /** Opens the link into an empty store and accepts the import. */
    private void importLink(String link) {
        emptyStore();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        assertEquals(ActivityImportTaskerDataFromUri.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity importer = Robolectric.buildActivity(ActivityImportTaskerDataFromUri.class, view).setup().get();
        press(R.string.button_label_yes);
        runPermissionRequest();
        press(R.string.button_label_no);
        until(importer::isFinishing);
        // every progress dialog of the import is gone
        until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void theShareScreenAsksConsentWithItsShippedPage() {
        ShareDataConfig config = answerConsentPage(3);
        until(() -> config.findViewById(66603) != null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("userAgreedToShareConditions", false));
    }

    @Test
    public void cancellingTheConsentPageSharesNothingAndAsksAgain() {
        ShareDataConfig config = answerConsentPage(0);
        until(config::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertNull(config.findViewById(66603));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("userAgreedToShareConditions", false));
    }

    /** Opens the share screen without consent and answers its page with the menu item (3 accept, 0 cancel). */
    private ShareDataConfig answerConsentPage(int menuItem) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("userAgreedToShareConditions", false).commit();
        Intent share = new Intent(app, ShareDataConfig.class).putExtra(DataShareExport.INSTANCE.getExportExtraKey(), greetTask().getPacked());
        ShareDataConfig config = Robolectric.buildActivity(ShareDataConfig.class, share).setup().get();
        AtomicReference<Intent> started = new AtomicReference<>();
        // the page's asker, not another flow's activity that started first
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "ActionDialogHTML".equals(next.getStringExtra("EXTRA_ID"))) started.set(next);
            return started.get() != null;
        });
        ActivityGenericAction asker = Robolectric.buildActivity(ActivityGenericAction.class, started.get()).setup().get();
        Intent page = shadowOf(asker).getNextStartedActivityForResult().intent;
        HTMLView view = Robolectric.buildActivity(HTMLView.class, page).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("file:///android_asset/en/disclaimer_share.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(view).clickMenuItem(menuItem);
        shadowOf(asker).receiveResult(page, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        return config;
    }

    @Test
    public void exportedXmlFileImportsThroughTheActivitysIntent() {
        ProfileStore other = ProfileStore.getNewWithEmptyProject(app);
        other.addTask(greetTask());
        Profile home = new Profile(new PackedObject("<TaskerData sr=\"\" ve=\"1\"><Profile sr=\"prof4\" ve=\"1\"><id>4</id><name>Home</name>"
                + "<tid0>1</tid0><Event sr=\"ctx0\" ve=\"1\"><code>2075</code></Event></Profile></TaskerData>").getObject("prof4"));
        File file = new File(app.getCacheDir(), "Home.prf.xml");
        assertTrue(StorageUtil.writeToFile(other.getAsXml(home, 0), file, false));
        ProfileStore store = ProfileStore.getInstance(app);
        store.addTask(ProfileStore.createTask());

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/xml").setPackage(app.getPackageName());
        assertEquals(ActivityImportTaskerDataFromXml.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity importer = Robolectric.buildActivity(ActivityImportTaskerDataFromXml.class, view).setup().get();
        press(R.string.button_label_yes);
        runPermissionRequest();
        press(R.string.button_label_no);
        until(importer::isFinishing);

        ProfileStore saved = ProfileStore.load(app);
        Profile profile = saved.getProfileByName("Home");
        assertNotNull(profile);
        assertFalse(profile.isEnabled());
        assertEquals("Greet", saved.getTask(profile.getTaskId(0)).getName());
        assertEquals(2, profile.getTaskId(0));
    }

    @Test
    public void aLinkThatIsNotAShareLinkImportsNothing() {
        Activity host = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/Greet"))).setup().get();
        ExecutionResult result = await(DataShareExport.INSTANCE.importFromLink(host));
        assertFalse(result.isSuccess());
        assertEquals(app.getString(R.string.err_import_data, "https://example.com/Greet"), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "data.xml").exists());
    }

    @Test
    public void decliningThePreviewImportsNothing() {
        ProfileStore other = ProfileStore.getNewWithEmptyProject(app);
        Task task = greetTask();
        other.addTask(task);
        Activity host = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(other.getAsUrl(app, task, 0)))).setup().get();
        AtomicReference<ExecutionResult> result = new AtomicReference<>();
        DataShareExport.INSTANCE.importFromLink(host).subscribe(result::set);
        press(R.string.button_label_no);
        until(() -> result.get() != null);
        assertFalse(result.get().isSuccess());
        assertNull(ProfileStore.getInstance(app).getTaskByName("Greet"));
        assertFalse(new File(app.getFilesDir(), "data.xml").exists());
    }

    private static Task greetTask() {
        Task task = ProfileStore.createTask();
        task.setName("Greet");
        task.addAction(new Action(559));
        return task;
    }

    private void emptyStore() {
        new File(app.getFilesDir(), "data.xml").delete();
        ProfileStore.load(app);
    }

    /** Runs the permission request that the import starts (nothing is missing, so it succeeds at once). */
    private void runPermissionRequest() {
        AtomicReference<Intent> started = new AtomicReference<>();
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ActivityGenericAction.class.getName().equals(next.getComponent().getClassName())) started.set(next);
            return started.get() != null;
        });
        Robolectric.buildActivity(ActivityGenericAction.class, started.get()).setup();
    }

    private static <T> T await(io.reactivex.Single<T> single) {
        AtomicReference<T> result = new AtomicReference<>();
        single.subscribe(result::set);
        until(() -> result.get() != null);
        return result.get();
    }

    /** Presses the button with this label on the dialog that shows it, once one does. */
    private void press(int labelId) {
        String label = app.getString(labelId);
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!(d instanceof AlertDialog) || !d.isShowing()) continue;
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button button = ((AlertDialog) d).getButton(which);
                    if (button != null && label.contentEquals(button.getText())) {
                        button.performClick();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
