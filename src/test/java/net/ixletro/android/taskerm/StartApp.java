package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher activity, as a user's tap on the icon does, and prints what the
 * screen holds: the view tree as text and a screenshot in target/start-screen.png.
 * Run: mvn -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The launcher's intent for this app, as the home screen asks the package manager for it.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String launcherName = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(launcherName).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher activity " + launcherName + " is not in the build yet (it waits in src/pending).");
            Assume.assumeNoException(e);
            return;
        }
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of the app's own work (the licence check answers from another thread).
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = main.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder("Screen of " + main.getClass().getName() + (main.isFinishing() ? " (finishing)" : "") + ":\n");
        dump(root, 0, sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("Dialog on top:\n");
            dump(dialog.getWindow().getDecorView(), 1, sb);
        }
        Intent next = Shadows.shadowOf(main).peekNextStartedActivity();
        if (next != null) sb.append("Started: ").append(next).append('\n');
        System.out.println(sb);

        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { sb.append(" #").append(v.getId()); }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        sb.append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
    }
}
