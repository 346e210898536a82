/*
 * Final message-only subclass of SettingsException, catchable apart from other settings errors.
 */
package com.fenvolia.taskerm.settings;

public final class SettingsNotFoundException extends SettingsException {

    public SettingsNotFoundException(String message) {
        super(message);
    }
}
