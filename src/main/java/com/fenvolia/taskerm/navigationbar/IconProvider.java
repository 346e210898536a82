/*
 * Content provider that serves icons as PNG streams. The first path segment of a URI picks a
 * resolver for files, apps or tasks, and the remaining segments, rejoined with "/", form the value
 * it resolves. The bitmap is compressed into a pipe whose read end is returned. UriBuilder makes
 * URIs of this shape for each type. Queries return null and update, delete and insert throw, so
 * opening the asset file is the only supported access.
 */
package com.fenvolia.taskerm.navigationbar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fenvolia.taskerm.util.ContextExtensionsKt;
import com.fenvolia.taskerm.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import kotlin.NotImplementedError;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class IconProvider extends ContentProvider {

    /**
     * Shared instance; its constructor is private, so this is the only way to build icon URIs.
     */
    public final static UriBuilder uriBuilder = new UriBuilder();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // One MIME type for every URI, though the stream holds PNG data.
        return "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // NO cursor support
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) {
        try {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            List<String> pathSegments = uri.getPathSegments();
            // Needs at least one path segment, otherwise get(0) throws. Example: segments ["app",
            // "com.a.b"] give type "app" and value "com.a.b".
            String iconType = pathSegments.get(0);
            String iconValue = String.join("/", CollectionsKt.drop(pathSegments, 1));
            // Every icon is requested as a square of 24 dp converted to pixels.
            int defaultIconSize = ContextExtensionsKt.dpToPx(context, 24);
            // An unknown type or a null bitmap both make the provider return null instead of a
            // stream.
            IconResolver iconResolver = resolverFor(iconType);
            if (iconResolver == null) {
                return null;
            }
            Bitmap bitmap = iconResolver.resolve(context, iconValue, defaultIconSize);
            if (bitmap == null) {
                return null;
            }
            // Index 1 is the write end and index 0 the read end; closing the writer marks end of
            // stream for the reader.
            ParcelFileDescriptor[] parcelFileDescriptors = ParcelFileDescriptor.createPipe();
            ParcelFileDescriptor.AutoCloseOutputStream to = new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptors[1]);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, to);
            to.flush();
            to.close();
            // A length of -1 declares the length unknown, so readers consume until end of stream.
            return new AssetFileDescriptor(parcelFileDescriptors[0], 0, -1);
        } catch (IOException e) {
            // An IOException from the pipe or the write escapes unchecked, since this override
            // declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a new resolver on each call; the type match is exact and case-sensitive.
     */
    private IconResolver resolverFor(String iconType) {
        switch (iconType) {
            case "file":
                return new FileIconResolver();
            case "app":
                return new AppIconResolver();
            case "task":
                return new TaskIconResolver();
            default:
                return null;
        }
    }

    public static final class UriBuilder {
        private UriBuilder() {
        }

        /**
         * A null name gives a null URI; encoding keeps "/" so path separators in the name become
         * separate segments again.
         */
        private String buildUri(String type, String name) {
            if (name == null) {
                return null;
            }
            return "content://net.ixletro.android.taskerm.iconprovider//" + type + "/" + Uri.encode(name, "/");
        }

        public String fileUri(File file) {
            return buildUri("file", file != null ? StringUtil.removePrefix(file.getAbsolutePath(), "file://") : null);
        }

        public String fileUriFromPath(String s) {
            // A null path gives null instead of a File.
            return (s != null) ? uriBuilder.fileUri(new File(s)) : (String) null;
        }

        public String taskUri(String taskName) {
            return buildUri("task", taskName);
        }

        public String appUri(String appName) {
            return buildUri("app", appName);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    // rethrows a checked exception that the overridden signature does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
