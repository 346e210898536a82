/*
 * Two authentication kinds, Credentials then Biometric; ordinal() follows this order.
 */
package com.fenvolia.taskerm.action.device;

public enum AuthenticationType {
    Credentials,
    Biometric;

    private AuthenticationType() {
    }
}
