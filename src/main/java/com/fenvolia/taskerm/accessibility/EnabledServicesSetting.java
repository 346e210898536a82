/*
 * Describes the secure setting enabled_accessibility_services through the SecureSetting base;
 * every other constructor argument is fixed, so all instances are alike.
 */
package com.fenvolia.taskerm.accessibility;

import com.fenvolia.taskerm.settings.SecureSetting;
import com.fenvolia.taskerm.settings.SettingType;

final class EnabledServicesSetting extends SecureSetting {
    public EnabledServicesSetting() {
        super(
                SettingType.Secure,
                "enabled_accessibility_services",
                false,
                0,
                0,
                24,
                null
        );
    }
}
