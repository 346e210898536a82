package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Set;

/**
 * Bluetooth lookups for the Test actions: the adapter, a device by address or name, paired and
 * connected devices, and the name of a device's major class.
 */
public class BluetoothUtil {
    /** The profiles whose connected devices count as connected. */
    public static final int[] profileIds = { BluetoothProfile.HEADSET, BluetoothProfile.A2DP, BluetoothProfile.GATT, BluetoothProfile.GATT_SERVER };

    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) UiHelper.getSystemServiceSafe(context, Context.BLUETOOTH_SERVICE, "BTU", "getAdapter");
        return manager == null ? null : manager.getAdapter();
    }

    /** The device with this address, or the paired device with this name; null if none. */
    public static BluetoothDevice getDevice(BluetoothAdapter adapter, String addressOrName) {
        if (adapter == null || addressOrName == null) return null;
        if (BluetoothAdapter.checkBluetoothAddress(addressOrName.toUpperCase())) return adapter.getRemoteDevice(addressOrName.toUpperCase());
        try {
            for (BluetoothDevice device : adapter.getBondedDevices())
                if (addressOrName.equals(device.getName())) return device;
        } catch (SecurityException e) {
            TaskerLog.logError("BTU", "getDevice: " + e);
        }
        return null;
    }

    /** The addresses of the paired devices (with withNames, "name=address"); null without an adapter. */
    public static String[] getPeerAddresses(boolean withNames, boolean paired) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !paired) return null;
        ArrayList<String> result = new ArrayList<>();
        try {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            if (devices != null)
                for (BluetoothDevice device : devices)
                    result.add(withNames ? device.getName() + "=" + device.getAddress() : device.getAddress());
        } catch (SecurityException e) {
            TaskerLog.logError("BTU", "getPeerAddresses: " + e);
        }
        return result.toArray(new String[0]);
    }

    /** Whether a device with this address or name is connected over one of profileIds. */
    public static boolean isConnected(Context context, String addressOrName) {
        if (addressOrName == null) return false;
        for (BluetoothDevice device : BluetoothUtils.getConnectedBluetoothDevices(context))
            if (addressOrName.equalsIgnoreCase(device.getAddress()) || addressOrName.equals(device.getName())) return true;
        return false;
    }

    /** The major device class as a word ("phone", "audio_video", ...). */
    public static String getMajorClassName(Resources resources, int majorClass) {
        switch (majorClass) {
            case BluetoothClass.Device.Major.COMPUTER: return "computer";
            case BluetoothClass.Device.Major.PHONE: return "phone";
            case BluetoothClass.Device.Major.NETWORKING: return "networking";
            case BluetoothClass.Device.Major.AUDIO_VIDEO: return "audio_video";
            case BluetoothClass.Device.Major.PERIPHERAL: return "peripheral";
            case BluetoothClass.Device.Major.IMAGING: return "imaging";
            case BluetoothClass.Device.Major.WEARABLE: return "wearable";
            case BluetoothClass.Device.Major.TOY: return "toy";
            case BluetoothClass.Device.Major.HEALTH: return "health";
            case BluetoothClass.Device.Major.MISC: return "misc";
            default: return "uncategorized";
        }
    }
}
