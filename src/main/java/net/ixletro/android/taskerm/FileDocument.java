/*
 * Implements DocFile on top of a plain java.io.File, forwarding each query to the matching File
 * call. Child and listed entries are wrapped as new FileDocument objects whose parent is this one.
 * Deleting a directory removes its contents depth-first before the directory itself.
 */
package net.ixletro.android.taskerm;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class FileDocument extends DocFile {
    private File mFile;

    FileDocument(DocFile parent, File file) {
        super(parent);
        mFile = file;
    }

    /**
     * Recurses into subdirectories before deleting each entry, because File.delete fails on a
     * non-empty directory. A failure is logged and turns the result false, but the remaining
     * entries are still tried.
     */
    private static boolean deleteContents(File dir) {
        boolean success = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    TaskerLog.logDebug("RDF", "Failed to delete " + file);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Takes the text after the last dot, lowercased; for example, "Photo.JPG" gives "jpg", which
     * is looked up in MimeTypeMap. A name with no dot, or an extension the map does not know,
     * gives "application/octet-stream".
     */
    private static String mimeTypeOf(String filePath) {
        int LAST_DOT_POS = filePath.lastIndexOf('.');
        if (LAST_DOT_POS >= 0) {
            // mime type lookup uses the lowercase extension
            String extension = filePath
                    .substring(LAST_DOT_POS + 1).toLowerCase();

            String result = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension);

            if (result != null) return result;
        }

        // generic binary type for files with unidentified mime-type
        return "application/octet-stream";
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(mFile);
    }

    @Override
    public DocFile child(String displayName) {
        File target = new File(mFile, displayName);
        if (!target.isDirectory() && !target.mkdir()) {
            return null;
        } else {
            return new FileDocument(this, target);
        }
    }

    @Override
    public DocFile createFile(String mimeType, String displayName) {
        File target = new File(mFile, displayName);
        try {
            target.createNewFile();
            return new FileDocument(this, target);
        } catch (IOException e) {
            TaskerLog.logDebug("RDF", "Failed to createFile: " + e);
            return null;
        }
    }

    @Override
    public String getName() {
        return mFile.getName();
    }

    @Override
    public String getMimeType() {
        // Directories report a null MIME type, and only files go through the extension lookup.
        if (mFile.isDirectory()) {
            return null;
        } else {
            return mimeTypeOf(mFile.getName());
        }
    }

    @Override
    public boolean isDirectory() {
        return mFile.isDirectory();
    }

    @Override
    public boolean canRead() {
        return mFile.canRead();
    }

    @Override
    public boolean canWrite() {
        return mFile.canWrite();
    }

    @Override
    public boolean isFile() {
        return mFile.isFile();
    }

    @Override
    public long lastModified() {
        return mFile.lastModified();
    }

    @Override
    public long length() {
        return mFile.length();
    }

    @Override
    public boolean delete() {
        deleteContents(mFile);
        return mFile.delete();
    }

    @Override
    public boolean exists() {
        return mFile.exists();
    }

    @Override
    public DocFile[] listFiles() {
        final ArrayList<DocFile> results = new ArrayList<>();
        final File[] files = mFile.listFiles();
        if (files != null) {
            for (File file : files) {
                results.add(new FileDocument(this, file));
            }
        }
        return results.toArray(new DocFile[results.size()]);
    }
}
