package net.ixletro.android.taskerm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A DocFile backed by a document in a tree that the user granted (DocumentsContract).
 */
class TreeDocFile extends DocFile {
    private final Context context;
    private final Uri uri;

    TreeDocFile(DocFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    private String queryString(String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } catch (Exception e) {
            TaskerLog.logInfo("DocumentFile", "query " + column + ": " + uri + ": " + e.getMessage());
            return null;
        }
    }

    private long queryLong(String column) {
        String value = queryString(column);
        return value == null ? 0 : Long.parseLong(value);
    }

    @Override
    public DocFile createFile(String mimeType, String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
            return created == null ? null : new TreeDocFile(this, context, created);
        } catch (Exception e) {
            TaskerLog.logInfo("DocumentFile", "createFile: " + displayName + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public DocFile child(String name) {
        return findChild(name);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getMimeType() {
        String type = queryString(Document.COLUMN_MIME_TYPE);
        return Document.MIME_TYPE_DIR.equals(type) ? null : type;
    }

    @Override
    public String getName() {
        return queryString(Document.COLUMN_DISPLAY_NAME);
    }

    @Override
    public boolean canRead() {
        return context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED
                && !TextUtils.isEmpty(queryString(Document.COLUMN_MIME_TYPE));
    }

    @Override
    public boolean canWrite() {
        return canRead() && (queryLong(Document.COLUMN_FLAGS) & (Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE)) != 0;
    }

    @Override
    public long length() {
        return queryLong(Document.COLUMN_SIZE);
    }

    @Override
    public long lastModified() {
        return queryLong(Document.COLUMN_LAST_MODIFIED);
    }

    @Override
    public boolean exists() {
        return queryString(Document.COLUMN_DOCUMENT_ID) != null;
    }

    @Override
    public boolean isDirectory() {
        return Document.MIME_TYPE_DIR.equals(queryString(Document.COLUMN_MIME_TYPE));
    }

    @Override
    public boolean isFile() {
        String type = queryString(Document.COLUMN_MIME_TYPE);
        return !Document.MIME_TYPE_DIR.equals(type) && !TextUtils.isEmpty(type);
    }

    @Override
    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public DocFile[] listFiles() {
        ContentResolver resolver = context.getContentResolver();
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        ArrayList<DocFile> results = new ArrayList<>();
        try (Cursor c = resolver.query(children, new String[]{Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (c != null && c.moveToNext())
                results.add(new TreeDocFile(this, context, DocumentsContract.buildDocumentUriUsingTree(uri, c.getString(0))));
        } catch (Exception e) {
            TaskerLog.logInfo("DocumentFile", "listFiles: " + uri + ": " + e.getMessage());
        }
        return results.toArray(new DocFile[0]);
    }
}
