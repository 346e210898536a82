/*
 * Unchecked base for settings errors; the shown subclasses add only their type.
 */
package com.fenvolia.taskerm.settings;

public class SettingsException extends RuntimeException {

    public SettingsException(String message) {
        super(message);
    }
}
