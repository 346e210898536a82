/*
 * Gathers the USB class codes of connected devices, maps them to display names, finds a device by
 * class and subclass, and watches device paths for attach and detach. collectDeviceClasses merges
 * classes from UsbManager and from a walk of sysfs into the caller's set, then removes the hub
 * class. The sysfs walk splits HID interfaces into pseudo-codes 65521 (mouse) and 65522 (keyboard)
 * by their boot protocol. setMonitoring puts FileObservers on fixed paths and forwards their
 * events, at most once per 1500 ms, to MonitorService as attach or detach intents; the activity
 * forwards system attach and detach intents the same way.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.FileObserver;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class USBHandler extends Activity {
	private final static String LOGTAG = "USBHandler";

	// directory name prefixes not searched in sysfs
	private final static String[] skipDirNames = { "subsystem", "power", "driver", "usb_device", "ep_", "statistics" };
	private final static String[] watchedPaths   = { "/storage/emulated", "/dev/input", "/sys/bus/usb/devices", "/dev/usb", "/dev/bus/usb" };
	/**
	 * Paired by index with watchedPaths; the array is static, so setMonitoring stops earlier
	 * observers before it installs new ones.
	 */
	private static final FileObserver[] observers = new FileObserver[watchedPaths.length];

	// 65520: any class, 65521: HID mouse, 65522: HID keyboard
	private final static int[] CLASS_CODES = {
		65520,
		UsbConstants.USB_CLASS_APP_SPEC,
		UsbConstants.USB_CLASS_AUDIO,
		UsbConstants.USB_CLASS_CDC_DATA,
		UsbConstants.USB_CLASS_COMM,
		UsbConstants.USB_CLASS_CONTENT_SEC,
		UsbConstants.USB_CLASS_CSCID,
		65522,
		65521,
		UsbConstants.USB_CLASS_HID,
		UsbConstants.USB_CLASS_MASS_STORAGE,
		UsbConstants.USB_CLASS_MISC,
		UsbConstants.USB_CLASS_PER_INTERFACE,
		UsbConstants.USB_CLASS_PHYSICA,
		UsbConstants.USB_CLASS_PRINTER,
		UsbConstants.USB_CLASS_STILL_IMAGE,
		UsbConstants.USB_CLASS_VENDOR_SPEC,
		UsbConstants.USB_CLASS_VIDEO,
		UsbConstants.USB_CLASS_WIRELESS_CONTROLLER,
	};

	/**
	 * The index is a position in CLASS_CODES, which lines up with names, so the same index also
	 * gives the class label.
	 */
	public static int classCodeAt(int i) { return CLASS_CODES[i]; }

	/**
	 * Returns -1 when the file is missing, cannot be read or does not hold an integer.
	 */
	private static int readInterfaceProtocol(File dir) {
		int rc = -1;
		File protocolFile = new File(dir, "bInterfaceProtocol");
		
		if (protocolFile.exists()) {
			String protocolStr = StorageUtil.readFile(protocolFile);
			if (protocolStr != null) {
				Integer pInt = StorageUtil.parseInteger(protocolStr.trim());
				if (pInt != null)
					rc = pInt;
				else
					TaskerLog.logDebug(LOGTAG, "bad protocol file contents " + dir + ": " + protocolStr);
			}
		}

		return rc;
	}

	/**
	 * Returns the first matching device in the map's iteration order, or null when there is no
	 * manager or no match. A device whose class is per-interface matches when any one interface
	 * has the target class and subclass; any other device is compared on its own class and
	 * subclass.
	 */
	public static UsbDevice findDeviceByClass(UsbManager manager, final int targetClass, final int targetSubClass) {
		UsbDevice rc = null;

		if (manager == null)
			TaskerLog.logWarningMessage(LOGTAG, "getDeviceWithClass: no manager ", false);
		else {
			Map<String,UsbDevice> deviceMap = manager.getDeviceList();

			for (Map.Entry<String,UsbDevice> me: deviceMap.entrySet()) {
				String deviceName = me.getKey();
				UsbDevice d = me.getValue();
				int dclass = d.getDeviceClass();
				int dsubclass = d.getDeviceSubclass();
				boolean matched = false;

				TaskerLog.logDebug(LOGTAG, "gdwc: device: " + deviceName + " class " + dclass + " sub " + d.getDeviceSubclass());
				
				if (dclass == UsbConstants.USB_CLASS_PER_INTERFACE) {
					for (int ii = 0; ii < d.getInterfaceCount(); ii++) {
						UsbInterface intf = d.getInterface(ii);
						int iclass = intf.getInterfaceClass();
						int isubclass = intf.getInterfaceSubclass();
							
						TaskerLog.logDebug(LOGTAG, "gdwc:   test interface " + ii + " class " + iclass + " sub " + isubclass);

						if (iclass == targetClass && isubclass == targetSubClass) {
							matched = true;
							TaskerLog.logDebug(LOGTAG, "gdwc:   match interface");
							break;
						}
					}
				} else if (dclass == targetClass && dsubclass == targetSubClass) {
					matched = true;
					TaskerLog.logDebug(LOGTAG, "gdwc: match device");
				}

				if (matched) {
					rc = d;
					break;
				}
			}
		}

		return rc;
	}

	public static UsbManager getUsbManager(Context c) {
		return (UsbManager) UiHelper.getSystemServiceSafe(c, Context.USB_SERVICE, LOGTAG, "getMan");
	}

	/**
	 * The hub class is removed last, so it is dropped whichever source added it.
	 */
	public static void collectDeviceClasses(android.content.Context context, java.util.Set<Integer> structures) {
		collectFromManager(context, structures);
		scanSysDevices(structures);
		structures.remove(UsbConstants.USB_CLASS_HUB);
	}			

	public static void scanSysDevices(final java.util.Set<Integer> structures) {
		// search the sysfs device tree for device and interface classes
		File searchDir = new File( "/sys/bus/usb/devices" );
		if (searchDir.exists())
			scanDirectory(searchDir, structures, 0);
		else
			TaskerLog.logDebug(LOGTAG, "no dir: /sys/bus/usb/devices");
	}

	/**
	 * Skips directories whose names start with any skipDirNames prefix and recurses only while
	 * depth is at most 4, so files are read down to depth 5. Only bInterfaceClass and bDeviceClass
	 * are read. Contents that fail to parse leave value 0, which equals the per-interface class
	 * code of the USB standard and so is never added.
	 */
	public static void scanDirectory(final File searchDir, final java.util.Set<Integer> structures, final int depth) {
		boolean skip = startsWithAny(searchDir.getName(), skipDirNames);

		if (!skip) {
			File[] files = searchDir.listFiles();

			if (!StorageUtil.isEmpty(files))
				for (File f: files) {
					if (f.isDirectory()) {
						if (depth <= 4)
							scanDirectory(f, structures, depth + 1);
					} else {
						String name = f.getName();
						boolean ifaceLevel = name.equals("bInterfaceClass");
						boolean devLevel = name.equals("bDeviceClass");

						if (ifaceLevel || devLevel) {
							String contents = StorageUtil.readFile(f);
							if (!TextUtils.isEmpty(contents)) {

								int value = 0;
								Integer vInt = StorageUtil.parseClassCode(contents.trim());
								if (vInt != null)
									value = vInt;
								else 
									TaskerLog.logWarningMessage(LOGTAG, "gccldd: non-integer contents: " + f, false);

								String note = "";
								// For an interface-level HID, the boot protocol file in the same
								// directory decides: 2 maps to 65521, 1 maps to 65522, and any
								// other value adds plain HID and skips to the next file.
								if (value == UsbConstants.USB_CLASS_HID && ifaceLevel) {
									int protocol = readInterfaceProtocol(searchDir);
									// HID boot protocol 2: mouse, 1: keyboard
									if (protocol == 2) {
										value = 65521;
										note = "gla_mouse";
									} else if (protocol == 1) {
										value = 65522;
										note = "gla_key";
									} else {
										addDevice(structures, f, value, "gla_hid");
										continue;
									}
								} else if (value != 0) // don't add errors
									note = "gla_default";

								if (value != UsbConstants.USB_CLASS_PER_INTERFACE)
									addDevice(structures, f, value, note);
							}
						}
					}
				}
		}
	}
	
	
	private static void addDevice(java.util.Set<Integer>structures, final File f, final int value, final String note) {
		structures.add(value);
		TaskerLog.logDebug(LOGTAG, "addDevice: " + note + " from: " + f + ": added " + value);
	}

	private static boolean startsWithAny(final String str, final String[] prefixes) {
		boolean starts = false;

		for (String s: prefixes)
			if (str.startsWith(s)) {
				starts = true;
				break;
			}

		return starts;
	}


	/**
	 * Labels paired by index with CLASS_CODES; both arrays must keep the same length and order for
	 * getClassNames and indexOfClass.
	 */
	private static int names[] = {
		R.string.word_any,
		R.string.usb_class_app_spec,
		R.string.usb_class_audio,
		R.string.usb_class_cdc_data,
		R.string.usb_class_comm,
		R.string.usb_class_content_sec,
		R.string.usb_class_cscid,
		R.string.usb_class_hid_keyboard,
		R.string.usb_class_hid_mouse,
		R.string.usb_class_hid_other,
		R.string.usb_class_mass_storage,
		R.string.usb_class_wireless_misc,
		R.string.usb_class_per_interface,
		R.string.usb_class_physical,
		R.string.usb_class_printer,
		R.string.usb_class_still_image,
		R.string.usb_class_vendor_spec,
		R.string.usb_class_video,
		R.string.usb_class_wireless_controller,				
	};
	
	public static String[] getClassNames(Resources r) {
		return AppResources.getStrings(r, USBHandler.names);
	}

	/**
	 * A linear search over CLASS_CODES; for example, 65522 gives 7. An unknown class logs a
	 * warning and falls back to the index of USB_CLASS_MISC, which is in the table, so the
	 * recursion ends after one step.
	 */
	public static int indexOfClass(int thisClass) {
		int rc = -1;
		for (int i = 0; i < CLASS_CODES.length; i++)
			if (CLASS_CODES[i] == thisClass) {
				rc = i;
				break;
			}

		if (rc == -1) {
			TaskerLog.logWarningMessage(LOGTAG, "cti: unknown device class: " + thisClass, false);
			rc = indexOfClass(UsbConstants.USB_CLASS_MISC);
		}

		return rc;			
	}

	
	/**
	 * Adds every device class and every interface class as reported, with no HID split, and logs
	 * them without a file.
	 */
	public static void collectFromManager(android.content.Context context, java.util.Set<Integer> structures) {
		UsbManager manager = (UsbManager)UiHelper.getSystemServiceSafe(context, Context.USB_SERVICE, LOGTAG, "gcca");

		if (manager == null)
			return;

		Map<String,UsbDevice> deviceMap = manager.getDeviceList();
		Iterator<UsbDevice> deviceIter = deviceMap.values().iterator();

		while (deviceIter.hasNext()) {
			UsbDevice device = deviceIter.next();

			int dclass = device.getDeviceClass();
			TaskerLog.logDebug(LOGTAG, "gca: dclass: " + dclass);
			addDevice(structures, null, dclass, "gca");
			
			for (int i = 0; i < device.getInterfaceCount(); i++) {
				UsbInterface intface = device.getInterface(i);
				int iclass = intface.getInterfaceClass();
				TaskerLog.logDebug(LOGTAG, "gca: iface " + i + " class " + iclass);
				addDevice(structures, null, iclass, "gca");
			}
		}
	}

	/**
	 * Shared by all observers, so an event within 1500 ms of the last forwarded one is dropped
	 * whichever path it came from.
	 */
	private static long lastEventMillis = 0;
	
	/**
	 * Always stops and clears existing observers first, so false only stops monitoring. Only paths
	 * that exist at the time of the call are watched.
	 */
	public static void setMonitoring(final Context c, boolean monitor) {
		for (int i = 0; i < observers.length; i++)
			if (observers[i] != null) {
				observers[i].stopWatching();
				observers[i] = null;
			}

		if (monitor) {
			for (int i = 0; i < watchedPaths.length; i++) {
				File f = new File(watchedPaths[i]);
				if (f.exists()) {
					TaskerLog.logDebug(LOGTAG, "add monitor for " + watchedPaths[i]);
					
					class UsbEventObserver extends FileObserver {
						public UsbEventObserver (String path, int mask) {
							super(path, mask);
						}
						@Override
						public void onEvent(int event, String path) {
							// 32768: watch removed (inotify IN_IGNORED)
							if (event != 32768) {
								long now = System.currentTimeMillis(); 
								if (now - lastEventMillis > 1500) {
									Intent intent = new Intent(c, ReceiverStaticInternal.class);
									// A DELETE event is sent as a detach; any other event (CREATE,
									// given the mask) is sent as an attach.
									intent.setAction(event == FileObserver.DELETE ? UsbManager.ACTION_USB_DEVICE_DETACHED : UsbManager.ACTION_USB_DEVICE_ATTACHED);
									MonitorService.startWithIntent(c, intent, -1);
									lastEventMillis = now;
								}
							}
						}
					}
					observers[i] = new UsbEventObserver(watchedPaths[i], FileObserver.CREATE | FileObserver.DELETE);
					observers[i].startWatching();
				}
			}
		}
	}

	/**
	 * Attach and detach intents are passed on to MonitorService; any other action is logged and
	 * dropped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED))
			TaskerLog.logDebug(LOGTAG, action);
		else if (!action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
			TaskerLog.logError(LOGTAG, "unexpected action " + action);
			return;
		}

		MonitorService.startWithIntent(this, intent, -1);
	}		
}
