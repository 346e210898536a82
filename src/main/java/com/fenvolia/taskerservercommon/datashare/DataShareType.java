/*
 * The three kinds of item a share can hold: Task, Profile or Project.
 */
package com.fenvolia.taskerservercommon.datashare;

public enum DataShareType {
    Task,
    Profile,
    Project
}
