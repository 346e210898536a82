/*
 * Value type of TrashInput's trashValue argument: Trash or Untrash.
 */
package com.fenvolia.taskerm.action.googledrive;

public enum TrashAction {
    Trash,
    Untrash
}
