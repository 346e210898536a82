package com.fenvolia.taskerm.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.fenvolia.taskerm.helper.MonitorServiceHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tag the system hands to ActivityNFCTag reaches the monitor as the NFC tag event (2076). */
@RunWith(RobolectricTestRunner.class)
public class ActivityNFCTagTest {
    @Test
    public void aScannedTagIsReportedToTheMonitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MonitorServiceHelper.Companion.setEventIds(Collections.singleton(2076));
        Tag tag = Tag.createMockTag(new byte[]{0x0B, 0x2C}, new int[]{1 /* NfcA */}, new Bundle[]{new Bundle()}, 0);
        Intent scanned = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        Robolectric.buildActivity(ActivityNFCTag.class, scanned).create();

        Intent event = null;
        for (int i = 0; i < 50 && event == null; i++) {
            event = shadowOf(app).getNextStartedService();
            if (event == null) Thread.sleep(100);
        }
        assertEquals("net.ixletro.android.tasker.NFCTSCN", event.getStringExtra("eventAct"));
        assertEquals("0B2C", event.getBundleExtra("eventExt").getString("nfctvalue"));
        for (int i = 0; i < 50 && NfcTagUtil.getCurrentTag() == null; i++) Thread.sleep(100);
        assertEquals("0B2C", NfcTagUtil.getCurrentTag().getTasker().getIdString());
    }
}
