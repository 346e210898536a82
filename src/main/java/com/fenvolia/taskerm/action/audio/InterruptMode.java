/*
 * Lists the four interrupt modes: None, Priority, All and Alarms.
 */
package com.fenvolia.taskerm.action.audio;

public enum InterruptMode {
    None,
    Priority,
    All,
    Alarms;
}
