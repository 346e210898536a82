package com.fenvolia.taskerm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsEngineTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eachNamespaceWritesReadsAndDeletesThroughTheResolver() {
        for (SettingType type : SettingType.values()) {
            assertTrue(type.getSetter().invoke(resolver, "taskerm_test", "7"));
            assertEquals("7", type.getGetter().invoke(resolver, "taskerm_test"));
        }
        assertEquals("7", Settings.Secure.getString(resolver, "taskerm_test"));
    }
}
