package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HTMLViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File guide;

    /** A downloaded English user guide: its version marker and two pages. */
    @Before
    public void storeGuide() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtil.getPrefs(app).edit().putString("lang", "en").commit();
        guide = HTMLView.getUserguideFile("en");
        assertTrue(guide.mkdirs());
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
    public void searchFindsTheMatchingPagesWithExcerpts() {
        List<DocEntry> found = new ArrayList<>();
        HTMLView.searchDocs(app, new TextMatcher(TextMatcher.MatchMode.Contains, "TORCH"), null,
                DocEntry.DocEntryType.UserGuide, found);

        assertEquals(1, found.size());
        assertEquals("torch.html", found.get(0).file);
        assertEquals(1, found.get(0).children.size());
        assertTrue(found.get(0).children.get(0).text.contains("The torch action"));
    }
}
