package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothProfile;

/**
 * The Bluetooth profiles whose connected devices BluetoothUtils gathers.
 */
public class BluetoothUtil {
    public static final int[] profileIds = {
            BluetoothProfile.HEADSET, BluetoothProfile.A2DP, BluetoothProfile.HID_DEVICE,
            BluetoothProfile.HEARING_AID, BluetoothProfile.SAP, BluetoothProfile.GATT, BluetoothProfile.GATT_SERVER
    };
}
