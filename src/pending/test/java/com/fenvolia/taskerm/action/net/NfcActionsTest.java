package com.fenvolia.taskerm.action.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.fenvolia.taskerm.nfc.NfcTaskerManager;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

/** NFC status (317) switches the adapter; NFC tag (330) reports and writes the last scanned tag. */
@RunWith(RobolectricTestRunner.class)
public class NfcActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ExecuteService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.NFC, Manifest.permission.WRITE_SECURE_SETTINGS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        service = Robolectric.setupService(ExecuteService.class);
    }

    private boolean run(Action action, Bundle vars) {
        Task task = ProfileStore.createTask();
        task.addAction(action);
        return service.runTask(task, vars);
    }

    @Test
    public void nfcStatusTurnsTheAdapterOffAndTogglesItBackOn() {
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(app));
        adapter.setEnabled(true);
        Action off = new Action(317);
        off.setSwitch(0, 0);
        assertTrue(run(off, new Bundle()));
        assertFalse(NfcAdapter.getDefaultAdapter(app).isEnabled());
        Action toggle = new Action(317);
        toggle.setSwitch(0, 2);
        assertTrue(run(toggle, new Bundle()));
        assertTrue(NfcAdapter.getDefaultAdapter(app).isEnabled());
    }

    private void scan(byte[] id) {
        Tag tag = Tag.createMockTag(id, new int[]{1 /* NfcA */}, new Bundle[]{new Bundle()}, 0);
        Intent scanned = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        new NfcTaskerManager(app).handleIntent(scanned, false, null).blockingAwait();
    }

    @Test
    public void nfcTagReportsTheScannedTag() {
        scan(new byte[]{0x04, (byte) 0xA1});
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), run(new Action(330), vars));
        assertEquals("04A1", vars.getString("%nfc_id"));
        assertEquals("true", vars.getString("%nfc_present"));
    }

    @Test
    public void writingATagWithoutNdefFailsAndForgetsTheTag() {
        scan(new byte[]{0x01});
        Action write = new Action(330);
        write.setString(1, "hello");
        write.setString(2, "Text");
        Bundle vars = new Bundle();
        assertFalse(run(write, vars));
        assertTrue(vars.getString("%errmsg"), vars.getString("%errmsg").contains("can't be written"));
        assertNull(new NfcTaskerManager(app).getCurrentTag());
    }
}
