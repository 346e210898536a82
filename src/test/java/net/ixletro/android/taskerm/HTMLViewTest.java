package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import net.ixletro.android.taskerm.stubserver.UserGuideServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HTMLViewTest {
    /** The guide the app ships; the stand-in host serves the same pages. */
    private static final File SHIPPED = new File("src/main/assets/en");
    private static final UserGuideServer docs;

    static {
        try {
            docs = new UserGuideServer(SHIPPED);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("taskerm.docs.url", docs.getBaseUrl());
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private File guide;

    /** A downloaded English user guide: its version marker and two pages. */
    @Before
    public void storeGuide() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtil.getPrefs(app).edit().putString("lang", "en").commit();
        guide = HTMLView.getUserguideFile("en");
        assertTrue(guide.mkdirs() || guide.isDirectory());
        assertTrue(StorageUtil.writeToFile("", new File(guide, "v1"), false));
        assertTrue(StorageUtil.writeToFile("<html><title>Torch</title>\n<p>The torch action\nturns the light on.</p>\n</html>\n",
                new File(guide, "torch.html"), false));
        assertTrue(StorageUtil.writeToFile("<html><title>Wait</title>\n<p>Waits a while.</p>\n</html>\n",
                new File(guide, "wait.html"), false));
    }

    @Test
    public void opensAPageOfTheDownloadedGuide() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HTMLView view = Robolectric.buildActivity(HTMLView.class,
                HTMLView.createIntent(caller, "torch.html", HTMLView.DisplayStyle.Inform)).setup().get();

        ViewGroup layout = (ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) layout.getChildAt(0);
        assertEquals("file:///" + new File(guide, "torch.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theTimeEditorsHelpShowsItsShippedPage() {
        TimeSelect editor = Robolectric.buildActivity(TimeSelect.class, TimeSelect.createIntent(new TimeContext())).setup().get();
        shadowOf(editor).clickMenuItem(12);
        HTMLView view = Robolectric.buildActivity(HTMLView.class, shadowOf(editor).getNextStartedActivity()).setup().get();

        WebView web = (WebView) ((ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("file:///android_asset/en/timecontext.html", shadowOf(web).getLastLoadedUrl());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aMissingGuideIsDownloadedWhenTheUserPicksDownloadAndThePageShown() throws Exception {
        StorageUtil.getPrefs(app).edit().putString("lang", "de").commit();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HTMLView view = Robolectric.buildActivity(HTMLView.class,
                HTMLView.createIntent(caller, "timecontext.html", HTMLView.DisplayStyle.Inform)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the doc-source dialog: read online this time, always online, download
        ListView sources = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(sources).performItemClick(2);
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 200 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        File german = HTMLView.getUserguideFile("de");
        assertEquals("file:///" + new File(german, "timecontext.html"), shadowOf(web).getLastLoadedUrl());
        assertEquals(StorageUtil.readFile(new File(SHIPPED, "timecontext.html")),
                StorageUtil.readFile(new File(german, "timecontext.html")));
        assertTrue(HTMLView.isDocsAvailable(app));
    }

    @Test
    public void searchFindsTheMatchingPagesWithExcerpts() {
        List<DocEntry> found = new ArrayList<>();
        HTMLView.searchDocs(app, new TextMatcher(TextMatcher.MatchMode.Contains, "TORCH"), null,
                DocEntry.DocEntryType.UserGuide, found);

        assertEquals(1, found.size());
        assertEquals("torch.html", found.get(0).file);
        assertEquals(1, found.get(0).children.size());
        assertTrue(found.get(0).children.get(0).text.contains("The torch action"));

        found.clear();
        HTMLView.searchDocs(app, new TextMatcher(TextMatcher.MatchMode.Contains, "zebra"), null,
                DocEntry.DocEntryType.UserGuide, found);
        assertTrue(found.isEmpty());
    }
}
