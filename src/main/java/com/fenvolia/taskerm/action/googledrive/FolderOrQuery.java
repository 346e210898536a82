/*
 * Two-valued setting whose constants RemoteFolder and Query have ordinals 0 and 1.
 */
package com.fenvolia.taskerm.action.googledrive;

public enum FolderOrQuery {
    RemoteFolder,
    Query
}
