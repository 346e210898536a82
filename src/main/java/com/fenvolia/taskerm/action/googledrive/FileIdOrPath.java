/*
 * Value type of TrashInput's type argument, with the constants FileId and RemotePath.
 */
package com.fenvolia.taskerm.action.googledrive;

public enum FileIdOrPath {
    FileId,
    RemotePath
}
