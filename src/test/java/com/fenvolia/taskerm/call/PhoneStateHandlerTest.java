package com.fenvolia.taskerm.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone state broadcasts as the monitor receives them (Android 9 sends ringing twice). */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateHandlerTest {
    private static final String PHONE_STATE = "android.intent.action.PHONE_STATE";

    private static Bundle extras(String state, String number) {
        Bundle b = new Bundle();
        b.putString(TelephonyManager.EXTRA_STATE, state);
        if (number != null)
            b.putString("incoming_number", number);
        return b;
    }

    @Test
    public void aRingingStateWithoutNumberGivesWayToTheOneWithIt() throws Exception {
        PhoneStateHandler handler = new PhoneStateHandler();
        List<PhoneStateHandler.PhoneState> seen = Collections.synchronizedList(new ArrayList<>());
        handler.observePhoneState(RuntimeEnvironment.getApplication(), delayed -> Unit.INSTANCE).subscribe(seen::add);

        assertTrue(handler.onPhoneStateEvent(PHONE_STATE, extras(TelephonyManager.EXTRA_STATE_RINGING, null)));
        assertTrue(handler.onPhoneStateEvent(PHONE_STATE, extras(TelephonyManager.EXTRA_STATE_RINGING, "5551234")));
        Thread.sleep(1500);

        assertEquals(1, seen.size());
        assertEquals("5551234", seen.get(0).getIncomingNumber());
        assertEquals(Integer.valueOf(6), seen.get(0).getStateCode());
    }

    @Test
    public void aRepeatedStateWithinThreeSecondsIsDroppedButAnotherStatePasses() {
        PhoneStateHandler handler = new PhoneStateHandler();
        List<PhoneStateHandler.PhoneState> seen = Collections.synchronizedList(new ArrayList<>());
        handler.observePhoneState(RuntimeEnvironment.getApplication(), delayed -> Unit.INSTANCE).subscribe(seen::add);

        handler.onPhoneStateEvent(PHONE_STATE, extras(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        handler.onPhoneStateEvent(PHONE_STATE, extras(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        handler.onPhoneStateEvent(PHONE_STATE, extras(TelephonyManager.EXTRA_STATE_IDLE, null));

        assertEquals(2, seen.size());
        assertEquals(TelephonyManager.EXTRA_STATE_IDLE, seen.get(1).getState());
    }

    @Test
    public void onlyPhoneStateBroadcastsWithExtrasCount() {
        PhoneStateHandler handler = new PhoneStateHandler();
        assertFalse(handler.onPhoneStateEvent("android.intent.action.SCREEN_ON", extras(TelephonyManager.EXTRA_STATE_IDLE, null)));
        assertFalse(handler.onPhoneStateEvent(PHONE_STATE, null));
    }
}
