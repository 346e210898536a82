/*
 * Message-only subclass of SettingsException, catchable apart from other settings errors.
 */
package com.fenvolia.taskerm.settings;

public class SettingsWriteException extends SettingsException {

    public SettingsWriteException(String message) {
        super(message);
    }
}
