package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;

import com.fenvolia.taskerm.nfc.ActivityNFCTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The event editor's tag scan fills the NFC event's tag id; save keeps it. */
@RunWith(RobolectricTestRunner.class)
public class EventEditTest {
    @Test
    public void aScannedTagFillsTheEventsTagIdAndSaveKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        PackedObject event = new PackedObject(EventContext.getTypeName(), 1);
        event.putInt("code", 2076);
        PackedObject data = new PackedObject(Profile.getTypeName(), Profile.getVersion());
        data.putInt("id", 1);
        data.putObject("ctx0", event);
        Profile profile = new Profile(data);
        ProfileStore.getInstance(app).profiles.put(1, profile);

        Intent editIntent = new Intent(app, EventEdit.class).putExtra(ContextEdit.EXTRA_PROFILE, 1).putExtra(ContextEdit.EXTRA_TYPE, 7);
        EventEdit edit = Robolectric.buildActivity(EventEdit.class, editIntent).setup().get();
        edit.getArgButton(0).onClick(null);

        Intent scan = null;
        for (int i = 0; i < 50 && scan == null; i++) {
            Thread.sleep(100);
            scan = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<ActivityNFCTag> scanner = Robolectric.buildActivity(ActivityNFCTag.class, scan).setup();
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createTextRecord("en", "hi")));
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Tag tag = Tag.createMockTag(new byte[]{0x0B, 0x2C}, new int[]{6 /* Ndef */}, new Bundle[]{ndef}, 0);
        scanner.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        for (int i = 0; i < 50 && edit.argEditTextViews[0].length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0B2C", edit.argEditTextViews[0].getText().toString());

        edit.save();
        assertEquals("0B2C", ((EventContext) profile.getSubContextOfType(7)).getStringArg(0).getValue());
    }
}
