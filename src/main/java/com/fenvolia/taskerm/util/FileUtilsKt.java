/*
 * Extension-style helpers for files: viewing or sharing a file through intents, building shareable
 * URIs with permission grants, locating cache and SD-card paths, and reading or writing whole
 * files as text. Each $default twin takes an int mask in which 1 marks the first parameter after
 * the receiver, 2 the second, 4 the third, and so on; a set bit replaces the passed value with the
 * default. The view and share paths all end in getSharedFileUri, which chooses between a plain
 * file URI and a FileProvider URI. The text helpers rethrow checked IO errors unchecked through
 * sneakyThrow.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.StorageUtil;

public final class FileUtilsKt {
    public static final void setAllPermissions(File receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // Passing false for ownerOnly applies each permission to all users, not just the file's
        // owner.
        receiver$0.setExecutable(true, false);
        receiver$0.setReadable(true, false);
        receiver$0.setWritable(true, false);
    }

    public static final void viewFile(File receiver$0, Context context) {
        viewFileWithMime$default(receiver$0, context, null, 2, null);
    }

    public static final void viewFileWithMime(File receiver$0, Context context, String mimeType) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mimeType, "mimeType");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // Mask 10 is 2 + 8: packageNames becomes null and write becomes true. The intent bit 4 is
        // clear, so this intent itself receives the URI grant flags.
        intent.setDataAndType(getSharedFileUri$default(receiver$0, context, null, intent, false, 10, null), mimeType);
        // When no activity can handle the view intent, the user gets a message instead of an
        // exception.
        if (!StorageUtil.tryStartActivity(context, intent)) {
            StorageUtil.showMessage(context, "no viewer activity found", new Object[0]);
        }
    }

    /**
     * Only bit 2, the mime type, has a default here, so viewFile opens files as plain text unless
     * a type is given.
     */
    public static void viewFileWithMime$default(File file, Context context, String str, int mask, Object obj) {
        if ((mask & 2) != 0) {
            str = "text/plain";
        }
        viewFileWithMime(file, context, str);
    }

    public static final Intent createShareIntent(File receiver$0, Context context, String mimeType, String action, Function1<? super String, Unit> onError, boolean showPicker, String pickerTitle) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // An empty or null mime type is replaced by the type StorageUtil derives from the file.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = StorageUtil.getMimeType(receiver$0);
        }
        Intent i = new Intent(action);
        // If no type can be found, onError is told why and the intent is returned without any
        // stream extra or data. Callers therefore still get an intent they may start.
        if (TextUtils.isEmpty(mimeType)) {
            if (onError != null) {
                onError.invoke("couldn't determine MIME type of " + receiver$0);
            }
        } else {
            // Mask 10 again: no package grants and write access requested, with the flags added to
            // this intent before it may be wrapped in a chooser.
            Uri uri = getSharedFileUri$default(receiver$0, context, null, i, false, 10, null);
            i.putExtra("android.intent.extra.STREAM", (Parcelable) uri);
            i.setDataAndType(uri, mimeType);
        }
        if (showPicker) {
            // Wrapping replaces i with the chooser intent. The data and grant flags stay on the
            // inner intent, and a null title falls back to "Select App".
            i = Intent.createChooser(i, pickerTitle != null ? (CharSequence) pickerTitle : (CharSequence) "Select App");
            Intrinsics.checkExpressionValueIsNotNull((Object) i, "Intent.createChooser(i, \u2026serTitle ?: \"Select App\")");
        }
        return i;
    }

    /**
     * Bits map as follows: 2 mime type to null, 4 action to SEND, 8 onError to null, 16 showPicker
     * to false, 32 pickerTitle to null.
     */
    public static Intent createShareIntent$default(File file, Context context, String str, String str2, Function1 onError, boolean showPicker, String str3, int mask, Object obj) {
        if ((mask & 2) != 0) {
            str = null;
        }
        if ((mask & 4) != 0) {
            str2 = "android.intent.action.SEND";
        }
        String string = str2;
        int i2 = mask;
        Function1<? super String, Unit> errorCallback = onError;
        if ((i2 & 8) != 0) {
            errorCallback = null;
        }

        i2 = mask;
        boolean z2 = showPicker;
        if ((i2 & 16) != 0) {
            z2 = false;
        }

        i2 = mask;
        String str4 = str3;
        if ((i2 & 32) != 0) {
            str4 = null;
        }

        return createShareIntent(file, context, str, string, errorCallback, z2, str4);
    }

    public static final boolean shareFileWithChooser(File receiver$0, Context context, boolean showPicker, String pickerTitle, String mimeType, Function1<? super String, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(pickerTitle, "pickerTitle");
        // Mask 4 sets only the action to SEND. The mime type, error callback, picker flag and
        // title pass through exactly as the caller gave them.
        return StorageUtil.tryStartActivity(context, createShareIntent$default(receiver$0, context, mimeType, null, onError, showPicker, pickerTitle, 4, null));
    }

    /**
     * Defaults: showPicker true, pickerTitle an empty string, mimeType null, onError null.
     */
    public static boolean shareFileWithChooser$default(File file, Context context, boolean showPicker, String str, String str2, Function1 onError, int mask, Object obj) {
        if ((mask & 2) != 0) {
            showPicker = true;
        }
        if ((mask & 4) != 0) {
            str = "";
        }
        if ((mask & 8) != 0) {
            str2 = null;
        }
        if ((mask & 16) != 0) {
            onError = null;
        }
        return shareFileWithChooser(file, context, showPicker, str, str2, onError);
    }

    public static final boolean shareFile(File receiver$0, Context context, boolean showPicker, String pickerTitle) {
        // Mask 24 is 8 + 16, so mimeType and onError default to null. The caller's showPicker and
        // pickerTitle are kept, and the result tells whether an activity was started.
        return shareFileWithChooser$default(receiver$0, context, showPicker, pickerTitle, null, null, 24, null);
    }

    public static final Uri getFileUriForIntent(File receiver$0, Context context, String[] packageNames, Intent intent) {
        // Mask 8 forces write to true, so the caller's intent gets both read and write grants.
        return getSharedFileUri$default(receiver$0, context, packageNames, intent, false, 8, null);
    }

    public static final Uri getFileUri(File receiver$0, Context context, String[] packageNames) {
        // Mask 12 is 4 + 8: no intent to flag and write forced true. Grants then go only to the
        // listed packages.
        return getSharedFileUri$default(receiver$0, context, packageNames, null, false, 12, null);
    }

    /**
     * Bit 2 nulls packageNames, bit 4 nulls the intent, and bit 8 forces write to true rather than
     * false.
     */
    public static Uri getSharedFileUri$default(File file, Context context, String[] strings, Intent intent, boolean write, int mask, Object obj) {
        if ((mask & 2) != 0) {
            strings = null;
        }
        Intent intent2 = intent;
        if ((mask & 4) != 0) {
            intent2 = null;
        }
        Intent intent4 = intent2;
        boolean z2 = write;
        if ((mask & 8) != 0) {
            z2 = true;
        }
        return getSharedFileUri(file, context, strings, intent4, z2);
    }

    public static final Uri getSharedFileUri(File receiver$0, Context context, String[] packageNames, Intent intent, boolean write) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Uri uri;
        // Below Marshmallow a plain file URI is returned, with no flags added and no grants made.
        if (ForegroundNotifications.isBeforeMarshmallow(context)) {
            uri = Uri.fromFile(receiver$0);
            Intrinsics.checkExpressionValueIsNotNull((Object) uri, "Uri.fromFile(this)");
        } else {
            // The authority is the app's own package name plus ".fileprovider". FileProvider can
            // only map files under the paths its provider configuration exposes.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", receiver$0);
            Intrinsics.checkExpressionValueIsNotNull((Object) uri, "FileProvider.getUriForFi…ionFlags)\n        }\n    }");
            // read + persistable grant, with write grant added when requested
            int permissionFlags = 65;
            if (write) {
                // Write access adds the value 2 to the grant, turning 65 into 67.
                permissionFlags = 67;
            }
            if (intent != null) {
                // Flags on the intent grant access to whichever app handles that intent.
                intent.addFlags(permissionFlags);
            }
            if (packageNames != null) {
                // Each named package also gets an explicit grant for this URI with the same flags.
                for (String packageName : packageNames) {
                    context.grantUriPermission(packageName, uri, permissionFlags);
                }
            }
        }
        return uri;
    }

    public static File getCacheFileInDir$default(Context context, String str, String str2, int mask, Object obj) {
        if ((mask & 2) != 0) {
            str2 = null;
        }
        return getCacheFileInDir(context, str, str2);
    }

    public static final File getCacheFileInDir(Context receiver$0, String name, String subfolder) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(name, "name");
        // The subfolder is joined with "/" into the path, and no directory is created. For
        // example, name "a.txt" with subfolder "img" gives cacheDir/img/a.txt.
        if (subfolder != null) {
            return new File(receiver$0.getCacheDir() + "/" + subfolder, name);
        }
        return new File(receiver$0.getCacheDir(), name);
    }

    public static boolean deleteCacheFileInDir$default(Context context, String str, String str2, int mask, Object obj) {
        if ((mask & 2) != 0) {
            str2 = null;
        }
        return deleteCacheFileInDir(context, str, str2);
    }

    public static final boolean deleteCacheFileInDir(Context receiver$0, String name, String subfolder) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(name, "name");
        File file = getCacheFileInDir(receiver$0, name, subfolder);
        // Returns false when the file is missing, otherwise whatever delete reports.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static final File getCacheFile(Context context, String name) {
        return getCacheFileInDir$default(context, name, null, 2, null);
    }

    public static final boolean deleteCacheFile(Context context, String name) {
        return deleteCacheFileInDir$default(context, name, null, 2, null);
    }

    public static final File resolveSdFile(String path) {
        // A null or empty path yields null.
        if (path == null || path.length() == 0) {
            return null;
        }
        File sdroot = StorageUtil.getSDRoot();
        // Without an SD root the result is null, even for an absolute path, because this check
        // runs first.
        if (sdroot == null) {
            return null;
        }
        String separator = File.separator;
        Intrinsics.checkExpressionValueIsNotNull((Object) separator, "File.separator");
        // An absolute path is used as given; a relative one is resolved under the SD root. For
        // example, "Tasker/x.txt" becomes sdroot/Tasker/x.txt.
        File retval = StringsKt.startsWith(path, separator, false) ? new File(path) : new File(sdroot, path);
        return retval;

    }

    public static final String readFile(File receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // A missing file yields null rather than an exception.
        if (!receiver$0.exists()) {
            return null;
        }
        Closeable closeable;
        try {
            closeable = new BufferedInputStream((InputStream) new FileInputStream(receiver$0));
        } catch (FileNotFoundException e) {
            // A file that exists but cannot be opened surfaces as an unchecked
            // FileNotFoundException.
            throw sneakyThrow(e);
        }
        Throwable cause = null;
        try {
            BufferedInputStream it = (BufferedInputStream) closeable;
            // The whole file is decoded as UTF-8, and readStreamToString closes the stream itself
            // as well.
            return readStreamToString((InputStream) it);
        } catch (Throwable e) {
            cause = e;
            throw e;
        } finally {
            // closeFinally closes the stream. If reading already failed, a close error is added to
            // that failure as suppressed instead of replacing it.
            CloseableKt.closeFinally(closeable, cause);
        }
    }

    public static final void writeText(File receiver$0, String content) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Closeable closeable;
        try {
            // FileWriter replaces any existing content and encodes with the platform default
            // charset.
            closeable = new BufferedWriter((Writer) new FileWriter(receiver$0));
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        Throwable cause = null;
        try {
            BufferedWriter it = (BufferedWriter) closeable;
            it.write(content);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable e) {
            cause = e;
            // Any failure during the write, including IOException, is rethrown unchecked after
            // being recorded as the cause for closeFinally.
            throw sneakyThrow(e);
        } finally {
            CloseableKt.closeFinally(closeable, cause);
        }
    }

    public static final String readStreamToString(InputStream receiver$0) {
        // A null stream yields null.
        if (receiver$0 == null) {
            return null;
        }
        // The text is decoded as UTF-8 through an 8192-character buffer.
        Reader reader = (Reader) new BufferedReader(new InputStreamReader(receiver$0, Charsets.UTF_8), 8192);
        Closeable closeable = reader;
        Throwable cause = null;
        try {
            // readText consumes the stream to its end, and closing the reader also closes the
            // given stream.
            return TextStreamsKt.readText(reader);
        } catch (Throwable e) {
            cause = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(closeable, cause);
        }
    }

    // Rethrows a checked exception without declaring it, so these methods keep their unchecked signatures
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
