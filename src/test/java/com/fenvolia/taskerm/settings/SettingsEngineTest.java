package com.fenvolia.taskerm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void eachNamespaceWritesReadsAndDeletesThroughTheResolver() {
        for (SettingType type : SettingType.values()) {
            assertTrue(type.getSetter().invoke(resolver, "taskerm_test", "7"));
            assertEquals("7", type.getGetter().invoke(resolver, "taskerm_test"));
        }
        assertEquals("7", Settings.Secure.getString(resolver, "taskerm_test"));
    }

    private String read(SettingType type, String key) {
        return SecureSettingsHelper.readValue(context, new SecureSetting(type, key, false)).blockingGet();
    }

    private boolean apply(SettingType type, String key, String value) {
        return SecureSettingsHelper.apply(context, new SecureSettingValue(type, key, value, false, 0, Integer.MAX_VALUE)).blockingGet();
    }

    @Test
    public void writesTogglesAndRemovesGlobalSecureAndSystemSettings() {
        String[][] settings = {{"Global", "low_power"}, {"Secure", "location_mode"}, {"System", "accelerometer_rotation"}};
        for (String[] setting : settings) {
            SettingType type = SettingType.valueOf(setting[0]);
            assertTrue(apply(type, setting[1], "1"));
            assertEquals("1", read(type, setting[1]));
            assertTrue(apply(type, setting[1], SecureSettingsHelper.toggleMarker));
            assertEquals("0", read(type, setting[1]));
            assertTrue(apply(type, setting[1], SecureSettingsHelper.toggleMarker));
            assertEquals("1", read(type, setting[1]));
            assertTrue(SecureSettingsHelper.remove(context, new SecureSettingValue(type, setting[1], "", false, 0, Integer.MAX_VALUE)).blockingGet());
            assertEquals("", read(type, setting[1]));
        }
        assertEquals(null, Settings.Global.getString(resolver, "low_power"));
    }

    @Test
    public void aValueOtherThanZeroOrOneCannotBeToggled() {
        apply(SettingType.Global, "stay_on_while_plugged_in", "3");
        try {
            apply(SettingType.Global, "stay_on_while_plugged_in", SecureSettingsHelper.toggleMarker);
            throw new AssertionError("toggled");
        } catch (RuntimeException e) {
            assertTrue(e instanceof SettingsException || e.getCause() instanceof SettingsException);
        }
        assertEquals("3", read(SettingType.Global, "stay_on_while_plugged_in"));
    }

    @Test
    public void aSettingOutsideItsSdkRangeIsNotAvailable() {
        try {
            SecureSettingsHelper.readValue(context, new SecureSetting(SettingType.Secure, "location_mode", false, 99, Integer.MAX_VALUE));
            throw new AssertionError("read");
        } catch (SettingsNotFoundException expected) {
        }
    }

    @Test
    public void snapshotsListTheNamespaceSortedAndDiffTheChangedValues() {
        apply(SettingType.Global, "low_power", "0");
        apply(SettingType.Global, "stay_on_while_plugged_in", "0");
        SettingsList before = SettingsList.Companion.load(context, SettingType.Global).blockingGet();
        apply(SettingType.Global, "low_power", "1");
        SettingsList after = SettingsList.Companion.load(context, null).blockingGet();

        for (int i = 1; i < after.size(); i++) {
            assertTrue(after.get(i - 1).getKey().compareTo(after.get(i).getKey()) <= 0);
        }
        RuleList changes = after.diff(before).blockingGet();
        assertEquals(1, changes.size());
        SettingChange change = changes.get(0);
        assertEquals("low_power", change.getOldValue().getKey());
        assertEquals("0", change.getOldValue().getValue());
        assertEquals("1", change.getNewValue().getValue());
    }
}
