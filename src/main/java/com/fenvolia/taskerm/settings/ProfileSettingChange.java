/*
 * Event object that pairs a setting's current value with the profile it belongs to.
 * SettingObserver.refresh builds one per read and pushes it to a PublishSubject.
 */
package com.fenvolia.taskerm.settings;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileSettingChange {
    private final SecureSettingValue setting;
    /**
     * Profile identifier copied from the SettingObserver that produced the event.
     */
    private final int profileId;
    private final boolean refreshOnly;

    /**
     * @param refreshOnly whether this only reports the current value of the setting rather than an actual change
     */
    public ProfileSettingChange(SecureSettingValue secureSettingWithValue, int profileId, boolean refreshOnly) {
        // Only the setting is null-checked; profileId is stored as given, with no range check.
        Intrinsics.checkParameterIsNotNull(secureSettingWithValue, "secureSettingWithValue");
        this.setting = secureSettingWithValue;
        this.profileId = profileId;
        this.refreshOnly = refreshOnly;
    }

    public final SecureSettingValue getSetting() {
        return setting;
    }

    public final int getProfileId() {
        return profileId;
    }

    /**
     * @return whether this only reports the current value of the setting rather than an actual change
     */
    public final boolean isRefreshOnly() {
        return refreshOnly;
    }
}
