/*
 * Two download modes; DownloadActionEdit compares against both to toggle fields 3–5.
 */
package com.fenvolia.taskerm.action.googledrive;

public enum DownloadType {
    FileId,
    RemotePath
}
