package net.ixletro.android.taskerm;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Representation of a document backed by either a
 * {@link TreeDocFile} or a raw {@link File}.
 */
public abstract class DocFile
{
    /**
     * Null for a root made by fromTreeUri or fromFile.
     */
    private final DocFile parent;

    /**
     * Returns null below API 21 or when the lookup throws; a failure is logged with the caller tag
     * and the URI.
     */
    public static String getTreeDocId(Uri uri, String caller)
    {
        String r = null;
        
        if (StorageUtil.sdkVersion() >= 21)
        	try { r = TreeDocumentHelper.getTreeDocumentId(uri); }
        	catch (Exception e) { TaskerLog.logInfo("DocumentFile", "getTreeDocId: caller: " + caller + " uri: " + uri + ": " + e.getMessage()); }
        
        return r;
    }
    
    /**
     * Create a new DocFile representing the filesystem directory
     * tree under the specified "treeUri". Returns null below API 21.
     *
     * @param treeUri The Uri used to access the tree.
     */
    public static DocFile fromTreeUri(Context ctx, Uri treeUri)
    {
        // LOLLIPOP is API 21, the level needed for tree documents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return new TreeDocFile(null, ctx, TreeDocumentHelper.toDocumentUri(treeUri));
        else
            return null;
    }

    /**
     * Create a new DocFile representing the given {@link File}.
     */
    public static DocFile fromFile(File file)
    {
        return new FileDocument(null, file);
    }

    DocFile(DocFile parent)
    {
        this.parent = parent;
    }

    /**
     * Create a new document as a direct child of this directory.
     *
     * @param mimeType The MIME type of the document to be created.
     * @param displayName The name of the document to be created.
     * @return The newly created document.
     */
    public abstract DocFile createFile(String mimeType, String displayName);

    public abstract DocFile child(String name);
 
    public abstract Uri getUri();

    /**
     * Lists the directory again on every call and compares names exactly, so matching is
     * case-sensitive. Returns the first match, or null if nothing matches. name must not be null.
     */
    public DocFile findChild(String name)
    {
    	DocFile r = null;
    	
    	for (DocFile d : listFiles())
    	{
    		if (name.equals(d.getName()))
    		{
    			r = d;
    			break;
    		}
    	}
    	
    	return r;
    }
    
    public abstract String getMimeType();

    public abstract String getName();

    public DocFile getParent() { return parent; }

    /** Indicates if the {@link android.net.Uri} which backs this {@link DocFile}
     * is readable by your application.
     */
    public abstract boolean canRead();

    /** Indicates if the {@link android.net.Uri} which backs this {@link DocFile}
     * is writable by your application.
     */
    public abstract boolean canWrite();

    /**
     * @return size of the underlying file in bytes.
     */
    public abstract long length();

    /**
     * @return last modification time of the underlying file.
     */
    public abstract long lastModified();

    /**
     * @return true if the file represented by this {@link DocFile} exists,
     * otherwise false.
     */
    public abstract boolean exists();

    /** Indicates if the this {@link DocFile} is a directory. */
    public abstract boolean isDirectory();

    /** Indicates if the this {@link DocFile} is a file. */
    public abstract boolean isFile();

    /** Deletes this {@link DocFile}, a directory with its contents. */
    public abstract boolean delete();

    /** Return a list of files beneath this {@link DocFile}. */
    public abstract DocFile[] listFiles();
}
