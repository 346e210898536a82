package net.ixletro.android.taskerm;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Document ids and URIs of a tree that the user granted through the document picker.
 */
public class TreeDocumentHelper {
    public static String getTreeDocumentId(Uri treeUri) {
        return DocumentsContract.getTreeDocumentId(treeUri);
    }

    /** The URI of the tree's root document. */
    public static Uri toDocumentUri(Uri treeUri) {
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, getTreeDocumentId(treeUri));
    }
}
