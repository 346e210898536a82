package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * An icon: a drawable resource of the app (by name, optionally tinted with the theme), an image
 * file, or an app's (or activity's) icon. An icon with none of these is empty.
 */
public class ActionIcon extends ArgBase {
    private String resName, filePath, packageName, className;
    private boolean tinted;

    public static String getTypeName() { return "Img"; }
    public static int getVersion() { return 1; }

    public ActionIcon() {
    }

    public ActionIcon(String resName) {
        this.resName = resName;
    }

    public ActionIcon(Resources res, int resId) {
        this(res.getResourceEntryName(resId));
    }

    public ActionIcon(PackedObject po) {
        super(po, getTypeName(), getVersion());
        if (po != null) {
            resName = po.getString("res", null);
            tinted = po.getBoolean("tint", false);
            filePath = po.getString("file", null);
            packageName = po.getString("pkg", null);
            className = po.getString("cls", null);
        }
    }

    public boolean isEmpty() { return resName == null && filePath == null && packageName == null; }
    public boolean isResource() { return resName != null && packageName == null; }
    public boolean isFile() { return filePath != null; }
    public boolean isPackage() { return packageName != null; }
    /** A picture file or an app's icon can be scaled to any size. */
    public boolean isScalable() { return isFile() || isPackage(); }
    public String getResourceName() { return resName; }
    public String getPackageName() { return packageName; }
    public String getFilePath() { return filePath; }
    public boolean isTinted() { return tinted; }

    /** An image file that is no longer there. */
    public boolean isMissing() { return filePath != null && (filePath.startsWith("/") || Uri.parse(filePath).getScheme() == null) && !new File(filePath).exists(); }

    /** The id of the app's drawable, or 0. */
    public int getResId(Context context) {
        return resName == null ? 0 : context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    public void setResourceName(String name, boolean tinted) {
        clear();
        resName = name;
        this.tinted = tinted;
    }

    public void setFilePath(String path) {
        clear();
        filePath = path;
    }

    /** Points the icon at the image uri names; false when it can't be read. */
    public boolean loadFromUri(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) return false;
        } catch (Exception e) {
            TaskerLog.logDebug("ActionIcon", "loadFromUri: " + uri + ": " + e);
            return false;
        }
        setFilePath("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        return true;
    }

    /** A drawable of an icon pack: its package and the drawable's name. */
    public void setPackage(String packageName, String drawableName) {
        clear();
        this.packageName = packageName;
        resName = drawableName;
    }

    public void setActivity(String packageName, String className) {
        clear();
        this.packageName = packageName;
        this.className = className;
    }

    private void clear() {
        resName = filePath = packageName = className = null;
        tinted = false;
    }

    /** For a resource icon: 1 its dark-theme variant (hd_), 2 its light one (hl_), else 0. */
    public int getVariant() {
        if (resName == null) return 0;
        return resName.startsWith("hd_") ? 1 : resName.startsWith("hl_") ? 2 : 0;
    }

    /** The icon drawn on a width x height bitmap (tinted icons with the theme's tint); null when it has nothing to draw. */
    public Bitmap createBitmap(Context context, int width, int height, String logTag) {
        Drawable d = getDrawable(context, width, height);
        if (d == null) {
            TaskerLog.logDebug(logTag, "createBitmap: no drawable for " + pack(0));
            return null;
        }
        if (tinted) d.setTint(Colours.getTint(context));
        Bitmap bitmap = BitmapUtils.createBitmap(width, height);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The drawable sized to width x height pixels; null as for getDrawable(Context). */
    public Drawable getDrawable(Context context, int width, int height) {
        Drawable d = getDrawable(context);
        if (d != null) d.setBounds(0, 0, width, height);
        return d;
    }

    /** The icon drawn into a width x height bitmap; null (logged under tag) without a drawable. */
    public Bitmap toBitmap(Context context, int width, int height, String tag) {
        Drawable d = getDrawable(context, width, height);
        Bitmap b = d == null ? null : BitmapUtils.createBitmap(width, height);
        if (b == null) {
            TaskerLog.logError(tag, "no bitmap for icon " + this);
            return null;
        }
        d.draw(new Canvas(b));
        return b;
    }

    /** Null when the icon is empty or its source is gone. */
    public Drawable getDrawable(Context context) {
        try {
            if (resName != null && packageName != null) {
                android.content.res.Resources res = context.getPackageManager().getResourcesForApplication(packageName);
                return res.getDrawable(res.getIdentifier(resName, "drawable", packageName), null);
            }
            if (resName != null) {
                int id = getResId(context);
                return id == 0 ? null : context.getDrawable(id);
            }
            if (filePath != null) return !filePath.startsWith("/") && Uri.parse(filePath).getScheme() != null ? drawableFromUri(context, filePath) : Drawable.createFromPath(filePath);
            if (packageName != null) {
                return className == null ? context.getPackageManager().getApplicationIcon(packageName)
                        : context.getPackageManager().getActivityIcon(new ComponentName(packageName, className));
            }
        } catch (Exception e) {
            TaskerLog.logDebug("ActionIcon", "getDrawable: " + e);
        }
        return null;
    }

    private static Drawable drawableFromUri(Context context, String uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return in == null ? null : Drawable.createFromStream(in, uri);
        }
    }

    @Override
    public PackedObject pack(int parentVersion) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        packBase(po, parentVersion);
        if (resName != null) po.putString("res", resName);
        if (tinted) po.putBoolean("tint", true);
        if (filePath != null) po.putString("file", filePath);
        if (packageName != null) po.putString("pkg", packageName);
        if (className != null) po.putString("cls", className);
        return po;
    }
}
