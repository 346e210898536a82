/*
 * Collects every Bluetooth device currently connected on any of the profile ids listed by
 * BluetoothUtil, asking the Bluetooth manager once per profile.
 */
package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BluetoothUtils {
    public static Set<BluetoothDevice> getConnectedBluetoothDevices(Context c)
    {
        BluetoothManager bluetoothManager = (BluetoothManager) UiHelper.getSystemServiceSafe(c, Context.BLUETOOTH_SERVICE, "V18", "getConnectedDevices");
        // A set is used so that a device connected over several profiles is returned once; an
        // empty set means nothing is connected.
        Set<BluetoothDevice> result = new HashSet<>();

        for (int profile : BluetoothUtil.profileIds)
        {
            try
            {
                List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(profile);
                // Null or empty device lists are skipped, so only profiles that have connections
                // are logged.
                if (!StorageUtil.isNullOrEmpty((Collection) devices))
                {
                    TaskerLog.logInfo("V18", "have connected profile ID " + profile);
                    for (BluetoothDevice device : devices)
                        result.add(device);
                }
            }
            catch (IllegalArgumentException e)
            {
                // an unsupported profile
                TaskerLog.logInfo("V18", "unsupported profile: " + profile);
            }
        }
        return result;
    }
}
