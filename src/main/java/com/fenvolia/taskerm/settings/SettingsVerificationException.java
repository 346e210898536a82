/*
 * Thrown by SystemSettings when a value read back after a failed write differs.
 */
package com.fenvolia.taskerm.settings;

public class SettingsVerificationException extends SettingsException {
    public SettingsVerificationException(String message) {
        super(message);
    }
}
