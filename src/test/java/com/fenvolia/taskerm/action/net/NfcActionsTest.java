package com.fenvolia.taskerm.action.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;

import com.fenvolia.taskerm.nfc.NfcTaskerManager;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.TaskerIntent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;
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
        scan(Tag.createMockTag(id, new int[]{1 /* NfcA */}, new Bundle[]{new Bundle()}, 0));
    }

    private void scan(Tag tag) {
        Intent scanned = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        new NfcTaskerManager(app).handleIntent(scanned, false, null).blockingAwait();
    }

    @Test
    public void nfcTagReportsTheScannedTagAndItsUriRecord() {
        // an NDEF tag whose record is a URI: not a text record, so the payload is read as the URI
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createUri("https://example.org/tag")));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 64);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        scan(Tag.createMockTag(new byte[]{0x04, (byte) 0xA1}, new int[]{6 /* Ndef */}, new Bundle[]{ndef}, 0));
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), run(new Action(330), vars));
        assertEquals("04A1", vars.getString("%nfc_id"));
        assertEquals("true", vars.getString("%nfc_present"));
        assertEquals("https://example.org/tag", vars.getString("%nfc_payload"));
    }

    /** Runs NFC tag (330) writing text on the service's own runner thread, as the task runs in the app; its completion. */
    private Intent write(String text, Bundle vars) throws InterruptedException {
        Action write = new Action(330);
        write.setString(1, text);
        write.setString(2, "Text");
        Task task = ProfileStore.createTask();
        task.setName("write tag");
        task.addAction(write);
        List<Intent> done = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent);
            }
        }, TaskerIntent.createTaskCompleteFilter("write tag"), Context.RECEIVER_NOT_EXPORTED);
        ExecuteService.executeTask(app, task, 5, -1, -1, -1, null, vars, null, null);
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        // the write itself is posted to the main thread
        for (int i = 0; i < 100 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.get(0);
    }

    @Test
    public void writingATagWithoutNdefFailsAndForgetsTheTag() throws InterruptedException {
        scan(new byte[]{0x01});
        Bundle vars = new Bundle();
        assertFalse(write("hello", vars).getBooleanExtra("success", true));
        assertTrue(vars.getString("%errmsg"), vars.getString("%errmsg").contains("can't be written"));
        assertNull(new NfcTaskerManager(app).getCurrentTag());
    }

    /** The tag's side of an NDEF write, which Robolectric's mock tag lacks: it keeps the message. */
    @Implements(Ndef.class)
    public static class ShadowWritableNdef extends ShadowBasicTagTechnology {
        static NdefMessage written;

        @Implementation
        protected void writeNdefMessage(NdefMessage message) {
            written = message;
        }
    }

    @Test
    @Config(shadows = ShadowWritableNdef.class)
    public void writingTextToAWritableNdefTagPutsATextRecordOnIt() throws InterruptedException {
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 64);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        scan(Tag.createMockTag(new byte[]{0x02}, new int[]{6 /* Ndef */}, new Bundle[]{ndef}, 0));
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), write("hello", vars).getBooleanExtra("success", false));
        NdefRecord record = ShadowWritableNdef.written.getRecords()[0];
        assertTrue(java.util.Arrays.equals(NdefRecord.RTD_TEXT, record.getType()));
        assertTrue(new String(record.getPayload(), java.nio.charset.StandardCharsets.UTF_8).endsWith("hello"));
    }
}
