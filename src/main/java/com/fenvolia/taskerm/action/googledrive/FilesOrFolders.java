/*
 * Three-valued setting, Both, Files or Folders, with ordinals 0, 1 and 2.
 */
package com.fenvolia.taskerm.action.googledrive;

public enum FilesOrFolders {
    Both,
    Files,
    Folders
}
