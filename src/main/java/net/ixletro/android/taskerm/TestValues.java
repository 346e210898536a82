/*
 * Resolves the value a Test action asks for. getValue turns an action code from 341 to 349 into a
 * call on one of nine nested classes. Each class maps its element index to its own enum with
 * values()[element], computes a TestResult holding one string, a list of strings, or nothing, and
 * lists labels through getPropertyNames from a resource array kept in the same order as its enum.
 * Most classes also map older numeric codes to ordinals with toPropertyIndex, returning -1 when a
 * code is unmapped. Apart from static lookup tables there is no shared state, but AppTest's
 * calendar properties write their values into the caller's Bundle under varName instead of
 * returning them.
 */
package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.fenvolia.taskerm.util.Md5Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Static entry points only; each nested class is self-contained and is reached either through
 * getValue or directly by callers that already know which class they need.
 */
public class TestValues
{
    /**
     * The value a Test action asks for: 341 network, 342 file, 343 media, 344 app, 345 string,
     * 346 contact, 347 app state, 348 display, 349 system (the order of the old test codes),
     * element the property, param its data; varName the variable a list property fills.
     */
    public static TestResult getValue(ExecuteService service, int code, int element, String param, String varName, Bundle vars)
    {
        // The caller name, e.g. "test342" for a file test, is only used as a prefix in log lines
        // written by the nested classes.
        String caller = "test" + code;
        switch (code)
        {
            case 341: return NetworkTest.getValue(service, caller, element, param, vars);
            // A null param returns an empty result without touching the file system; otherwise the
            // path is resolved first, and both boolean flags are false, so the root-shell branches
            // in FileTest are never taken from this path.
            case 342: return param == null ? new TestResult() : FileTest.getValue(service, caller, element, new File(StorageUtil.resolvePath(param)), false, false, vars);
            // MediaTest.class serves as the lock and no player is passed, so MusicPlayingPosition
            // always yields a result with a null value when reached through here.
            case 343: return MediaTest.getValue(service, caller, element, param, MediaTest.class, null, false, vars);
            // AppTest is the only class given varName, which it uses as the array name for its
            // calendar properties.
            case 344: return AppTest.getValue(service, caller, element, param, vars, varName);
            case 345: return StringTest.getValue(service, caller, element, param, vars);
            case 346: return ContactTest.getValue(service, caller, element, param, vars);
            case 347: return TaskerStateTest.getValue(service, caller, element, param, vars);
            case 348: return DisplayTest.getValue(service, caller, element, param, vars);
            case 349: return SystemTest.getValue(service, caller, element, param, vars);
            // Any code outside 341..349 yields an empty TestResult instead of an error.
            default: return new TestResult();
        }
    }

    /**
     * True exactly for the nine codes getValue dispatches, so the two switches must list the same
     * codes.
     */
    public static boolean isTestId(int code)
    {
        switch (code)
        {
            case 341:
            case 342:
            case 343:
            case 344:
            case 345:
            case 346:
            case 347:
            case 348:
            case 349:
                return true;

            default:
                return false;
        }
    }

    /**
     * Delegates per code: 341 is true only for the Bluetooth device properties, 344 is false only
     * for TaskerPackage, 347 is true for the three availability checks and TimerRemaining, and 348
     * and 349 are false whatever the element. Codes 342, 343, 345 and 346 and every unknown code
     * fall to the default and are true.
     */
    public static boolean isValueAvailable(int code, int element)
    {
        switch (code)
        {
        case 341:
        	return TestValues.NetworkTest.needsDeviceLookup(element);
            
        case 344:
        	return TestValues.AppTest.isTaskerSafe(element);
            
        case 347:
        	return TestValues.TaskerStateTest.isAvailableProperty(element);
            
        case 348:
        	return TestValues.DisplayTest.isSupported(element);
            
        case 349:
        	return TestValues.SystemTest.isSupported(element);
            
        default:
            return true;
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////////////
    
    public static class NetworkTest
    {
        /**
         * Ordinals are the element indices callers pass in and must stay in the same order as
         * nameResIds; appending at the end keeps existing indices valid, reordering does not.
         */
        enum NetworkProperty
        {
            ConnectionType,
            MobileDataEnabled,
            WifiHidden, WifiMAC, WifiRSSI, WifiSSID,
            BluetoothPeerAddresses, BluetoothDeviceConnected, BluetoothDeviceName,
            BluetoothDeviceMajorClassName,
            MasterSync,
        };

        /**
         * Returned for ConnectionType when there is no connected active network; nothing assigns
         * to it after initialisation.
         */
        private static String defaultConnection = "none";

        // indexed by NetworkInfo type
        private static String connectionTypeNames[] =
    		{"mobile", "wifi", "mms", "supl", "dun", "hipri",
    		"wimax", "bluetooth", "dummy", "ethernet", null,
    		"vpn"
    		};


        /**
         * True only for the three properties whose param names a Bluetooth device that getValue
         * looks up; an element outside the enum throws from toProperty.
         */
        public static boolean needsDeviceLookup(int element)
        {
            switch (toProperty(element))
            {
            case BluetoothDeviceConnected:
            case BluetoothDeviceName:
            case BluetoothDeviceMajorClassName:
                return true;
                
            default:
                return false;
            }
        }

        ///////////////////////////////

        private static NetworkInfo getNetworkInfo(Context context)
        {
            // Stays null on every failure path, so a null return covers a missing service, a
            // thrown exception and a network that is present but not connected.
            NetworkInfo ni = null;

            // The safe lookup can return null, which is why the rest of the method is guarded by
            // the null check below.
            ConnectivityManager cm = (ConnectivityManager)
            	UiHelper.getSystemServiceSafe(context, Context.CONNECTIVITY_SERVICE, "Test.Net", "hnce");
            
            if (cm != null)
            {
            	try
            	{
            		// Any exception from the platform is caught and logged, leaving ni null so the
            		// caller sees the same result as for no network.
            		ni = cm.getActiveNetworkInfo();
            	}
            	catch (Exception e)
            	{
            		TaskerLog.logDebug("Test.Net", "networkConnectEvent: getNetInfo: " + e.toString());
            	}
            	
            	if (ni != null)
            	{
            		// Dropping an unconnected network means a connection that is still being set
            		// up is reported like no connection at all.
            		if (!ni.isConnected())
            			ni = null;
            	}
            }

            return ni;
        }

        /**
         * name is only used in the log message; a null return means no WifiManager was available.
         */
        private static WifiInfo getWifiInfo(Context context, String name)
        {
        	WifiInfo wi = null;
        	
        	WifiManager wm = (WifiManager)
            	UiHelper.getSystemServiceSafe(context, Context.WIFI_SERVICE, name, "getWifiInfo");
            
            if (wm == null)
            {
        		TaskerLog.logDebug("Test.Net", name + " no wifi manager");
            }
            else
            {
            	wi = wm.getConnectionInfo();
            }

        	return wi;
        }

        /**
         * Bluetooth and sync properties are answered without any network state; every remaining
         * property fetches the active connected network first, and the Wi-Fi properties are only
         * read when such a network exists. Only BluetoothPeerAddresses fills values; all others
         * set s, which may stay null.
         */
        public static TestResult getValue(Context context, String contextName,
        		int element, String param, Bundle localExtraData)
        {
        	List<String> values = null;
            String s = null;

            NetworkProperty property = toProperty(element);
            // Always produces a list, empty when no peer addresses are returned, so the caller
            // gets a list result rather than a null value.
            if (property == NetworkProperty.BluetoothPeerAddresses)
            {
            	values = new ArrayList<String>();
        		String[] addresses = BluetoothUtil.getPeerAddresses(false, true);
        		if (!StorageUtil.isEmpty(addresses))
        			for (String address: addresses)
        				values.add(address);
            }
            else if (property == NetworkProperty.BluetoothDeviceName)
            {
            	// param identifies the device; an unknown device leaves s null rather than
            	// producing an empty name.
            	BluetoothDevice device = BluetoothUtil.getDevice(BluetoothUtil.getAdapter(context), param);
            	if (device != null)
            		s = device.getName();
            }
            else if (property == NetworkProperty.BluetoothDeviceMajorClassName)
            {
            	BluetoothDevice device = BluetoothUtil.getDevice(BluetoothUtil.getAdapter(context), param);
            	if (device != null)
            	{
            		BluetoothClass btClass = device.getBluetoothClass();
            		if (btClass != null)
            		{
            			// The platform's integer major class is turned into a readable name using
            			// the context's resources; a device with no class information leaves s
            			// null.
            			int icode = btClass.getMajorDeviceClass();

            			s = BluetoothUtil.getMajorClassName(context.getResources(), icode);
            		}
            	}
            }
            else if (property == NetworkProperty.BluetoothDeviceConnected)
            {
            	// Never null: a lookup failure inside isConnected can only show up here as "no".
            	boolean connected = BluetoothUtil.isConnected(context, param);
            	s = (connected ? "yes" : "no");
            }
            else if (property == NetworkProperty.MasterSync)
            {
            	// Reads the platform's global automatic-sync flag, which needs neither a network
            	// nor a device, and reports it as "yes" or "no".
            	boolean masterSync = ContentResolver.getMasterSyncAutomatically();            	
            	s = (masterSync ? "yes" : "no");
            }
            else
            {
            	// Fetched before the branch below, so connectivity is queried for every property
            	// that reaches this point.
            	NetworkInfo ni = getNetworkInfo(context);

            	if (property == NetworkProperty.MobileDataEnabled)
            	{
            		// The mobile-data getter is reached through reflection; when it is absent the
            		// value stays null and the condition is only logged.
            		if (!ReflectUtil.ConnectivityReflect.hasGetMobileDataEnabled())            			
            		{
               			TaskerLog.logDebug("Test.Net", property.toString() + ": function not available");
            		}
            		else
            		{
                		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                		// "yes" needs both the reflected flag and the telephony feature, so a
                		// device without telephony always reports "no" even if the flag reads
                		// true.
                		if (ReflectUtil.ConnectivityReflect.isMobileDataEnabled(cm) && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
                		{
                			s = "yes";
                		}
                		else
                		{
                			s = "no";
                		}
            		}
            	}
            	else
            	{
            		// With no connected network only ConnectionType gets a value ("none"); MAC,
            		// RSSI, hidden and SSID all stay null even if Wi-Fi information could be read.
            		if (ni == null)
            		{
            			if (property == NetworkProperty.ConnectionType)
            				s = defaultConnection;
            		}
            		else
            		{
            			switch (property)
            			{
            			case ConnectionType:
            				{
            					int ntype = ni.getType();
            					// The type indexes connectionTypeNames: type 1 gives "wifi", type
            					// 11 gives "vpn", while type 10 (a null slot), a negative type or
            					// any type of 12 or more is logged and yields null.
            					if ((ntype < 0) || (ntype >= connectionTypeNames.length) || (connectionTypeNames[ntype] == null))
            					{
            						TaskerLog.logDebug("Test.Net", contextName + ": bad net type: " + ntype);
            						s = null;
            					}
            					else
            						s = connectionTypeNames[ntype];
            				}
            				break;

            			case WifiMAC:
            				{
            					// The value is whatever getBSSID returns for the current
            					// connection, not the device's own address.
            					WifiInfo wi = getWifiInfo(context, contextName);
            					if (wi != null)
            						s = wi.getBSSID();  
            				}
            				break;

            			case WifiRSSI:
            				{
            					WifiInfo wi = getWifiInfo(context, contextName);
            					// Formatted as a plain decimal, so a signal of -60 becomes "-60".
            					if (wi != null)
            						s = String.valueOf(wi.getRssi());
            				}
            				break;

            			case WifiHidden:
            			{
            				WifiInfo info = getWifiInfo(context, contextName);
            				if (info != null)
            				{
            					// Reported as "yes" or "no" from the platform's hidden-network
            					// flag for the current connection.
            					s = info.getHiddenSSID() ? "yes" : "no";
            				}
            			}
            			break;

            			case WifiSSID:
            				{
            					WifiInfo wi = getWifiInfo(context, contextName);
            					if (wi != null)
            					{
            						// On API 17 and later a quoted SSID such as "\"Home\"" becomes
            						// Home; the length check keeps a lone quote character from
            						// being cut to an invalid range.
            						s = wi.getSSID();
            						// strip the surrounding quotes added on newer API levels
            						if ((StorageUtil.sdkVersion() >= 17) && (s != null) && (s.length() > 1) && s.startsWith("\"") && s.endsWith("\""))
            							s = s.substring(1, s.length() - 1);
            					}
            				}
            				break;
            			}
            		}
            	}
            }

            // values is non-null only for BluetoothPeerAddresses, so every other property returns
            // a single, possibly null, string.
            return (values != null) 
                    ? new TestResult(values) 
                    : new TestResult(s);
        }

        /**
         * The returned names are in enum order, so name i labels element i.
         */
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, nameResIds);
        }

        private static final int nameResIds[] =
            {R.string.test_net_connection_type, R.string.test_net_mobile_data_enabled, 
                R.string.test_net_wifi_hidden, R.string.test_net_wifi_mac, R.string.test_net_wifi_rssi, R.string.test_net_wifi_ssid, R.string.test_net_bluetooth_peer_addresses,
                R.string.test_net_bluetooth_device_connected, R.string.test_net_bluetooth_device_name,
                R.string.test_net_bluetooth_device_major_class_name, R.string.an_auto_sync};

        public static NetworkProperty toProperty(int element)
        {
            // element must lie between 0 and the property count minus one; anything else throws
            // ArrayIndexOutOfBoundsException, and every method here that calls toProperty inherits
            // that precondition.
            return NetworkProperty.values()[element];
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////
    
    public static class SystemTest
    {
        /**
         * The ordinal order must match labelResIds, whose entries sit at the same positions.
         */
        enum SystemProperty
        {
            AndroidID,
            UserID
        };

        /**
         * Both properties produce a single string; param and localExtraData are not read.
         */
        public static TestResult getValue(Context context, String contextName,
        		int element, String param, Bundle localExtraData)
        {
        	String testResult = null;
        	
            SystemProperty property = toProperty(element);
            switch (property)
            {
            case AndroidID:
            	// Reads the secure setting "android_id" through the context's content resolver; a
            	// missing value leaves the result null.
            	testResult = StorageUtil.getSecureString(context.getContentResolver(), "android_id");
            	break;
            	
            case UserID:
            	// The value is the decimal string of whatever UiHelper.getCellId returns, so it is
            	// never null here.
            	testResult = String.valueOf(UiHelper.getCellId(context));
            	break;
            }
            
        	return new TestResult(testResult);
        }
        
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, labelResIds);
        }
        
        /**
         * False for every element, so isValueAvailable reports false for code 349 without looking
         * at the element.
         */
        public static boolean isSupported(int element)
        {
            return false;
        }


        private static final int labelResIds[] = 
            {R.string.test_system_androidID, R.string.test_system_userid};

        /**
         * Same range rule as the other toProperty methods: an element outside the two ordinals
         * throws.
         */
        public static SystemProperty toProperty(int element)
        {
            return SystemProperty.values()[element];
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    
    public static class ContactTest
    {
        /**
         * Ordinals are the element indices and must line up with labelResIds.
         */
        enum ContactProperty
        {
            ContactAddressHome, ContactAddressWork, ContactBirthday, ContactEmail,
            ContactName, ContactNickname, ContactOrg, ContactPhotoURI, ContactPhotoThumbURI
        };

        /**
         * Maps an older numeric code to an ordinal: 28 gives ContactName (4), 20 gives
         * ContactPhotoURI (7); the address and birthday properties have no code, so any other
         * input returns -1.
         */
        public static int toPropertyIndex(int code)
        {
            ContactProperty property = null;

            switch (code)
            {
                case 28: property = ContactProperty.ContactName; break;
                case 29: property = ContactProperty.ContactNickname; break;
                case 27: property = ContactProperty.ContactEmail; break;
                case 30: property = ContactProperty.ContactOrg; break;
                case 20: property = ContactProperty.ContactPhotoURI; break;
                case 21: property = ContactProperty.ContactPhotoThumbURI; break;
            }

            return (property == null) ? -1 : property.ordinal();
        }


        /**
         * param is handed unchanged to ContactUtil for every property; list-valued fields are
         * joined into one string with StorageUtil.join, and a null list leaves the result null.
         */
        public static TestResult getValue(Context context, String contextName,
            int element, String param, Bundle localExtraData)
        {
            TestResult testResult = null;
            
        	ContactProperty property = toProperty(element);

            String s = null;

            switch (property)
            {
                case ContactName:
                {
                	// Reads the "display_name" field for the contact that param identifies.
                	s = ContactUtil.getField(context, param, "display_name");
                    	
                    if (s == null)
                    	s= null;
                }
                break;

                case ContactNickname:
                {
                	// A null list means no answer and gives a null value, while a non-null list,
                	// even an empty one, goes through join.
                	List<String> values = ContactUtil.getNicknames(context, param);
                    if (values == null)
                        s = null;
                    else
                        s = StorageUtil.join(values);
                }
                break;

                case ContactEmail:
                {
                	// Same null-versus-list rule as nicknames: only a null list leaves the value
                	// null.
                	List<String> values = ContactUtil.getEmails(context, param);
                    if (values == null)
                        s = null;
                    else
                        s = StorageUtil.join(values);
                }
                break;

                case ContactOrg:
                {
            	   // Organisations follow the same rule: null stays null, any list is joined into
            	   // one string.
            	   List<String> values = ContactUtil.getOrganisations(context, param);
                    if (values == null)
                        s = null;
                    else
                        s = StorageUtil.join(values);                }
                break;

                case ContactPhotoURI:
                case ContactPhotoThumbURI:
                {
                    // The boolean picks the full photo (true) or the thumbnail (false) for the two
                    // properties sharing this branch.
                    Uri uri = ContactUtil.getPhotoUri(context, param, property == ContactProperty.ContactPhotoURI);
                    if (uri == null)
                    {
                        // A missing photo is logged at info level and returns a null value, not an
                        // empty string.
                        TaskerLog.logInfo("Test", contextName + ": no URI found");
                        s = null;
                    }
                    else
                        s = uri.toString();
                }
                break;

                case ContactBirthday:
                {
            	   // Birthdays are joined like the other list fields, so several entries become
            	   // one string.
            	   List<String> values = ContactUtil.getBirthdays(context, param);
               		if (values == null)
               				s = null;
               		else
               			s = StorageUtil.join(values);
                }
               		break;


                case ContactAddressHome:
                case ContactAddressWork:
                {
                	// address type: 1 = home, 2 = work
                	List<String> values = ContactUtil.getAddresses(context, 
                		param, (property == ContactProperty.ContactAddressHome) ?
                		1 : 2);
                	// A null address list leaves the value null; otherwise every address of the
                	// chosen type is joined into one string.
                	if (values == null)
                		s = null;
                	else
                		s = StorageUtil.join(values);
                }
                	break;

            }

            // Always returns a TestResult, with a null value when nothing was found.
            testResult = new TestResult(s);
            return testResult;
        }

        /**
         * The returned names follow enum order, so name i labels element i.
         */
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, labelResIds);
        }

        private static final int labelResIds[] =
            {R.string.test_phone_address_home, R.string.test_phone_address_work,
                R.string.test_phone_birthday, R.string.test_phone_email,
                R.string.test_phone_name, R.string.test_phone_nickname, R.string.test_phone_org,
                R.string.test_phone_photo_uri, R.string.test_phone_thumb_uri};


        /**
         * element must be a valid ContactProperty ordinal, otherwise values() indexing throws.
         */
        public static ContactProperty toProperty(int element)
        {
            return ContactProperty.values()[element];
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////

    public static class StringTest
    {
        /**
         * A single property; its ordinal 0 is what code 11 maps to.
         */
        enum StringProperty
        {
            Length
        };

        /**
         * Only code 11 is mapped, to Length (0); every other code returns -1.
         */
        public static int toPropertyIndex(int code)
        {
            StringProperty property = null;

            switch (code)
            {
                case 11: property = StringProperty.Length; break;
            }

            return (property == null) ? -1 : property.ordinal();
        }

        /**
         * param is the string being measured; a null param yields a null value rather than "0".
         */
        public static TestResult getValue(Context context, String contextName,
        		int element, String param, Bundle localExtraData)
        {
            String s = null;

            StringProperty property = toProperty(element);
            switch (property)
            {
                case Length:
                    // Counts UTF-16 chars, so "abc" gives "3" and the empty string gives "0".
                    if (param != null)
                        s = String.valueOf(param.length());
                    break;
            }

            return new TestResult(s);
        }

        /**
         * One label, in the same position as Length.
         */
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, labelResIds);
        }

        private static final int labelResIds[] =
            {R.string.pl_length};

        /**
         * Any element other than 0 throws, since the enum has one value.
         */
        public static StringProperty toProperty(int element)
        {
            return StringProperty.values()[element];
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////

    public static class DisplayTest
    {
        /**
         * Ordinal order must match labelResIds: AutoRotate 0 through ResolutionFull 4.
         */
        enum DisplayProperty
        {
            AutoRotate, Orientation, DPI, Resolution, ResolutionFull
        };

        /**
         * False for every element, so isValueAvailable reports false for code 348.
         */
        public static boolean isSupported(int element)
        {
        	return false;
        }

        /**
         * Code 25 maps to Resolution (3) and 26 to DPI (2); other codes return -1.
         */
        public static int toPropertyIndex(int code)
        {
            DisplayProperty property = null;

            switch (code)
            {
            	case 25: property = DisplayProperty.Resolution; break;
            	case 26: property = DisplayProperty.DPI; break;
            }

            return (property == null) ? -1 : property.ordinal();
        }


        /**
         * Each property yields one string; param and localExtraData are not read.
         */
        public static TestResult getValue(Context context, String contextName,
        		int element, String param, Bundle localExtraData)
        {
            String s = null;

            DisplayProperty property = toProperty(element);
            switch (property)
            {
            	case ResolutionFull:
            	{
            		// The full size is reported as width then height as getScreenSize returns
            		// them, e.g. "1080x2340", with no orientation adjustment.
            		Point p = StorageUtil.getScreenSize(context);
                    s = new StringBuilder()
            			.append(String.valueOf(p.x))
            			.append('x')
            			.append(String.valueOf(p.y)).toString();
            	}
                break;
            	
            	case AutoRotate:
            	{
            		// Any non-zero setting value counts as enabled; the text comes from
            		// EditConstants.formatBoolean.
            		int flag = StorageUtil.getSettingInt(context.getContentResolver(), 822);
            		boolean autoRotate = (flag != 0);
            		s = EditConstants.formatBoolean(autoRotate);
            	}
            	break;

            	case Orientation:
            	{
            		int ori = 0;

                	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                	Display display = wm.getDefaultDisplay();
                	// The display rotation is combined with the configured orientation to tell
                	// normal from reversed.
                	int s_ori = display.getRotation();

                	// Only ORIENTATION_LANDSCAPE takes the first branch; any other configured
                	// orientation is reported as one of the portrait values.
                	ori = StorageUtil.getOrientation(context);

            		TaskerLog.logInfo("Test", "ori: " + ori + " surface: " + s_ori);

                	if (ori == Configuration.ORIENTATION_LANDSCAPE)
                	{
                		// Landscape with ROTATION_270 gives "landscape-reverse", with ROTATION_90
                		// gives "landscape".
                		s = ((s_ori == Surface.ROTATION_180) || (s_ori == Surface.ROTATION_270)) ? "landscape-reverse" : "landscape";
                	}
                	else
                	{
                		// Portrait with ROTATION_0 gives "portrait", with ROTATION_180 or
                		// ROTATION_90 gives "portrait-reverse".
                		s = ((s_ori == Surface.ROTATION_180) || (s_ori == Surface.ROTATION_90)) ? "portrait-reverse" : "portrait";
                	}
            	}
            	break;

            	case Resolution:
            	case DPI:
            	{
                    int width = 0, height = 0, x = 0, y = 0;

                    // Refreshes the stored metrics first so the width, height and dpi read next
                    // reflect the current display.
                    StorageUtil.updateDisplayMetrics(context);

                    width = (int) StorageUtil.getDisplayWidth();
                    height = (int) StorageUtil.getDisplayHeight();

                    boolean landscape = StorageUtil.isLandscape(context);

                    // swap the axes when the metrics don't match the current orientation
                    if ((landscape && (width > height)) ||
                    	(!landscape && (width < height)))
                    {
                    	// The branches order the axes to match orientation: in landscape, 1920 by
                    	// 1080 stays "1920x1080" and 1080 by 1920 becomes "1920x1080"; in
                    	// portrait, either order becomes "1080x1920". DPI follows the same pairing
                    	// with xdpi and ydpi, truncated to ints.
                    	if (property == DisplayProperty.Resolution)
                    	{
                    		x = width;
                    		y = height;
                    	}
                    	else
                    	{
                    		x = (int) StorageUtil.getXdpi();
                    		y = (int) StorageUtil.getYdpi();
                    	}
                    }
                    else if (property == DisplayProperty.Resolution)
                    {
                    	x = height;
                    	y = width;
                    }
                    else
                    {
                    	x = (int) StorageUtil.getYdpi();
                    	y = (int) StorageUtil.getXdpi();
                    }

                    // Both properties produce "XxY", e.g. "1080x1920" for Resolution or "420x420"
                    // for DPI.
                    s = new StringBuilder()
                    	.append(String.valueOf(x))
                    	.append('x')
                    	.append(String.valueOf(y)).toString();
            	}
                break;
            }

            return new TestResult(s);
        }


        /**
         * Names are returned in enum order.
         */
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, labelResIds);
        }

        private static final int labelResIds[] =
            {R.string.ml_autorotate, R.string.sn_orientation, R.string.word_dpi,
            	R.string.pl_available_resolution, R.string.pl_hardware_resolution};


        /**
         * element must be 0..4, otherwise values() indexing throws.
         */
        public static DisplayProperty toProperty(int element)
        {
            return DisplayProperty.values()[element];
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////

    public static class TaskerStateTest
    {
        /**
         * Ordinals are the element indices and must match labelResIds; ActionAvailable through
         * StateAvailable are also the targets of toPropertyIndex.
         */
        enum TaskerStateProperty
        {
            ActionAvailable, EventAvailable, StateAvailable,
            GlobalVars, LocalVars,
            Profiles, Scenes, Tasks,
            TimerRemaining
        };

        /**
         * Unlike the other classes, this can return null: the availability checks leave testResult
         * null when param does not parse or is not a valid code, so callers must handle a null
         * result as well as a null value.
         */
        public static TestResult getValue(Context context, String contextName,
        		int element, String param, Bundle localExtraData)
        {
            TestResult testResult = null;

            TaskerStateProperty property = toProperty(element);
            boolean available = false;
            Integer code = null;
            switch (property)
            {
                case Profiles:
                {
                    // The list result holds the profile names that ProfileStore returns.
                    testResult = new TestResult(ProfileStore.getInstance(context).getProfileNames());
                }
                break;
                
                case Tasks:
                {
                    testResult = new TestResult(ProfileStore.getInstance(context).getTaskNames());
                }
                break;
                
                case Scenes:
                {
                    // The arguments are passed as they stand; the resulting names come back in the
                    // order ProfileStore produces for Scene.SortOrder.Alpha.
                    testResult = new TestResult(ProfileStore.getInstance(context).getSceneNames(-2, Scene.SortOrder.Alpha, true));
                }
                break;
                
                case TimerRemaining:
                {
                	// A return of -1 leaves the result with no value; any other count of seconds
                	// becomes its decimal string.
                	int remainingSeconds = TaskerAppWidgetConfigure.getTimerValueForTask(context, param);
                	
                	testResult = new TestResult();
                	if (remainingSeconds != -1)
                		testResult.value = String.valueOf(remainingSeconds);
                }
                break;
                
                case ActionAvailable:
                {
                    // param must be an integer code, e.g. "37"; non-numeric text gives null and
                    // the check below falls through.
                    code = StorageUtil.parseInteger(param);
                    if ((code != null) && ActionSpecs.isValidCode(code))
                    {
                    	// Only codes that ActionSpecs accepts as valid are answered "yes" or "no".
                    	available = ActionSpecs.isAvailable(code);
                        testResult = new TestResult(available ? "yes" : "no");
                    }
                }
                break;

                case EventAvailable:
                {
                    code = StorageUtil.parseInteger(param);
                    if ((code != null) && EventSpecs.isValidCode(code))
                    {
                        // Same rule as actions, checked against EventSpecs.
                        available = EventSpecs.isAvailable(code);
                        testResult =  new TestResult(available ? "yes" : "no");
                    }
                }
                break;

                case StateAvailable:
                {
                     code = StorageUtil.parseInteger(param);
                    if ((code != null) && StateSpecs.isValidCode(code))
                    {
                        // Same rule again, checked against StateSpecs.
                        available = StateSpecs.isAvailable(code);
                        testResult =  new TestResult(available ? "yes" : "no");
                    }
                }
                break;
                
                case GlobalVars:
                {
                	List<String> varNames = new ArrayList<String>();
                	
                    testResult = new TestResult();
                	
                	// Copied into a list; an empty list is not attached, so the result then
                	// carries neither value nor values.
                	for (String varName: EditConstants.getGlobalVarNames(context))
                		varNames.add(varName);
                	if (varNames.size() > 0)
                		testResult.values = varNames;
                }
                break;
                
                case LocalVars:
                {
                	// localExtraData must be non-null here because keySet is called on it
                	// directly; the names come back in the Bundle's iteration order.
                	Set<String> localVarNames = localExtraData.keySet();
                	
                    testResult = new TestResult();
                	// As with global variables, an empty Bundle gives a result with no values
                	// attached.
                	if (localVarNames.size() > 0)
                	{
                		List<String> varNames = new ArrayList<String>();
                		for (String localVarName: localVarNames)
                			varNames.add(localVarName);
                		testResult.values = varNames;
                	}                	
                }
                break;
            }

            return testResult;
        }

        /**
         * Returns 8193 for TimerRemaining and 2 for every other element; the numbers are returned
         * as they stand.
         */
        public static int getUpdateFlags(int element)
        {
        	int flags = 0;
        	if (element == TaskerStateProperty.TimerRemaining.ordinal())
        		flags = 8193; 
        	else
        		flags = 2;
        	
        	return flags;
        }
        
        /**
         * True for the three availability checks and TimerRemaining, false for the list
         * properties; an out-of-range element throws.
         */
        public static boolean isAvailableProperty(int element)
        {
            TaskerStateProperty property = toProperty(element);
            switch (property)
            {
            	case ActionAvailable:
                case EventAvailable:
                case StateAvailable:
                case TimerRemaining:
                	return true;
                	
                default:
                	return false;
            }
        }
        
        /**
         * Names are returned in enum order.
         */
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, labelResIds);
        }

        private static final int labelResIds[] =
            {R.string.test_tasker_action_avail, R.string.test_tasker_event_avail,
            	R.string.test_tasker_state_avail, R.string.test_tasker_global_vars,
            	R.string.test_tasker_local_vars, R.string.word_profiles,
            	R.string.word_scenes, R.string.word_tasks, R.string.ml_timer_widget_remaining};


        /**
         * Codes 22, 23 and 24 map to the three availability properties (ordinals 0, 1, 2); every
         * other code returns -1.
         */
        public static int toPropertyIndex(int code)
        {
            TaskerStateProperty property = null;

            switch (code)
            {
                case 22: property = TaskerStateProperty.ActionAvailable; break;
                case 23: property = TaskerStateProperty.EventAvailable; break;
                case 24: property = TaskerStateProperty.StateAvailable; break;
            }

            return (property == null) ? -1 : property.ordinal();
        }


        /**
         * element must be a valid ordinal (0..8), otherwise values() indexing throws.
         */
        public static TaskerStateProperty toProperty(int element)
        {
            return TaskerStateProperty.values()[element];
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    
    public static class AppTest
    {
        /**
         * The eight calendar properties must stay together from CalCal to CalAvail, since the
         * index helpers and isCalendarProperty depend on that; the order must also match
         * labelResIds.
         */
        enum AppProperty
        {
            CalCal, CalTitle, CalDescr, CalLocation, CalStart, CalEnd, CalAllDay, CalAvail,
            PackageName, PackageVersion, PackageVersionLabel, TaskerPackage};

        /**
         * Ordinal 0; with getCalendarEndIndex it gives the inclusive range 0..7 of calendar
         * elements.
         */
        public static int getCalendarStartIndex()
        {
            return AppProperty.CalCal.ordinal();
        }

        /**
         * Ordinal 7, the last calendar property; inserting a property before CalAvail shifts this
         * bound.
         */
        public static int getCalendarEndIndex()
        {
            return AppProperty.CalAvail.ordinal();
        }



        /**
         * False only for TaskerPackage; every other property, calendar ones included, is true.
         */
        public static boolean isTaskerSafe(int element)
        {
            switch (toProperty(element))
            {
                case TaskerPackage: return false;

                default: return true;
            }
        }

        /**
         * Defined by exclusion, so any property added to the enum counts as a calendar property
         * unless it is added to this list.
         */
        public static boolean isCalendarProperty(AppProperty property)
        {
            return !((property == AppProperty.TaskerPackage) ||
                (property == AppProperty.PackageName) ||
                (property == AppProperty.PackageVersion) ||
                (property == AppProperty.PackageVersionLabel));
        }

        /**
         * The package properties return one string built from param; the calendar properties
         * return no value but fill the array named varNamePrefix in localExtraData and set
         * multiValued.
         */
        public static TestResult getValue(Context context, String contextName,
        		int element, String param, Bundle localExtraData, 
        		String varNamePrefix)
        {
            String testResult = null;

            boolean multiValued = false;

            AppProperty property = toProperty(element);

            switch (property)
            {
                case PackageName:
                    // The value is the application label for the package, after param goes through
                    // StorageUtil.toPackageName.
                    testResult = PackageTools.getAppLabel(context.getPackageManager(), 
                    	StorageUtil.toPackageName(param));
                    break;

                case PackageVersion:
                {
                    int versionCode = PackageTools.getVersionCode(context.getPackageManager(), 
                    	StorageUtil.toPackageName(param));

                	// -1 leaves the value null; any other version code becomes its decimal string.
                	if (versionCode != -1)
                		testResult = String.valueOf(versionCode);
                }
                break;

                case PackageVersionLabel:
                	testResult = PackageTools.getVersionName(context.getPackageManager(), 
                		StorageUtil.toPackageName(param));
                    break;

                case TaskerPackage:
                	// The package name of the context running the action, independent of param.
                	testResult = context.getPackageName();
                	break;

                case CalCal:
                case CalTitle:
                case CalDescr:
                case CalLocation:
                case CalStart:
                case CalEnd:
                case CalAllDay:
                case CalAvail:
                    {
						// The target array is cleared before anything is parsed, so even a bad
						// param leaves it empty rather than holding earlier values.
						EditConstants.clearVarArray(context, varNamePrefix, localExtraData);

                    	// param is the time in seconds; non-numeric text is logged and no events
                    	// are read.
                    	Long seconds = StorageUtil.toLong(param);
						if (seconds == null)
						{
							TaskerLog.logDebug("Test", contextName + ": bad seconds spec for cal: " + param);
						}
						else
						{
							// One array element is written for each event TimeFormat.getEvents
							// returns, in that order, and only the field chosen by property is
							// taken from it.
							for (CalendarEvent evInfo : TimeFormat.getEvents(context, seconds))
							{
								String value = "";
								switch (property)
								{
									case CalCal:
										value = evInfo.calendar;
										break;

									case CalTitle:
										value = evInfo.title;
										break;

									case CalDescr:
										value = evInfo.description;
										break;

									case CalLocation:
										value = evInfo.location;
										break;

									case CalStart:
										value = String.valueOf(evInfo.start);
										break;

									case CalEnd:
										value = String.valueOf(evInfo.end);
										break;

									case CalAllDay:
										// Only the stored value 1 is "yes"; any other value reads
										// as "no".
										value = (evInfo.allDay == 1) ? "yes" : "no";
										break;

									case CalAvail:
										value = (evInfo.availability == 1) ? "yes" : "no";
										break;
								}

								// Null fields become empty strings so every event still occupies
								// one array element and the positions stay aligned across
								// properties.
								if (value == null)
									value = "";

								// Every element is written with Integer.MAX_VALUE as the index and
								// false as the flag, the same for each event.
								EditConstants.setArrayElement(context, varNamePrefix, Integer.MAX_VALUE,
										value, false, localExtraData);
							}
						}
                    }
					// Set for all calendar properties, even when param failed to parse, so the
					// result always reports multiple values with a null single value.
					multiValued = true;
                	break;
            }

            // For calendar properties testResult is still null here, so the only output is the
            // array filled above.
            TestResult result = new TestResult(testResult);
            result.multiValued = multiValued;

            return result;
        }
        
        /**
         * Names are returned in enum order, calendar labels first.
         */
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, labelResIds);
        }

        private static final int labelResIds[] =
        	{R.string.test_app_cal_cal, R.string.test_app_cal_title, R.string.test_app_cal_descr,
        	R.string.test_app_cal_loc, R.string.test_app_cal_start, R.string.test_app_cal_end,
        	R.string.test_app_cal_all_day, R.string.test_app_cal_avail,
        	R.string.test_app_name, R.string.test_app_version, R.string.test_app_version_label,
        	R.string.test_app_tasker_package};
        
        /**
         * Codes 12..19 map to the calendar ordinals 0..7 and 8..10 to the three package
         * properties, so code 9 gives PackageVersion (9); TaskerPackage has no code and other
         * codes return -1.
         */
        public static int toPropertyIndex(int code)
        {
            AppProperty property = null;

            switch (code)
            {
            	case 12: property = AppProperty.CalCal; break;
            	case 13: property = AppProperty.CalTitle; break;
            	case 14: property = AppProperty.CalDescr; break;
            	case 15: property = AppProperty.CalLocation; break;
            	case 16: property = AppProperty.CalStart; break;
            	case 17: property = AppProperty.CalEnd; break;
            	case 18: property = AppProperty.CalAllDay; break;
            	case 19: property = AppProperty.CalAvail; break;
            	case 8: property = AppProperty.PackageName; break;
            	case 9: property = AppProperty.PackageVersion; break;
            	case 10: property = AppProperty.PackageVersionLabel; break;
            }

            return (property == null) ? -1 : property.ordinal();
        }


        /**
         * element must be 0..11, otherwise values() indexing throws.
         */
        public static AppProperty toProperty(int element)
        {
            return AppProperty.values()[element];
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    
    public static class MediaTest
    {
        /**
         * Ordinal order must match labelResIds; MusicPlayingPosition has no old code.
         */
        enum MediaProperty
        {
            MusicArtist, MusicDuration, MusicTitle, MusicPlayingPosition
        };

        /**
         * Code 7 maps to MusicTitle (2), 5 to MusicArtist (0) and 6 to MusicDuration (1); any
         * other code returns -1.
         */
        public static int toPropertyIndex(int code)
        {
            MediaProperty property = null;

            switch (code)
            {
            	case 7: property = MediaProperty.MusicTitle; break;
            	case 5: property = MediaProperty.MusicArtist; break;
            	case 6: property = MediaProperty.MusicDuration; break;
            }

            return (property == null) ? -1 : property.ordinal();
        }

        /**
         * The playing position is read from the supplied player; the other three properties read a
         * tag from the file that param names.
         */
        public static TestResult getValue(ExecuteService context, String contextName,
        		int element, String param, Object playerLock, MediaPlayer mediaPlayer,
                boolean permissionHack, Bundle localExtraData)
        {
		  	TestResult result = null;
            String testResult = null;

            MediaProperty property = toProperty(element);

            if (property == MediaProperty.MusicPlayingPosition)
            {
                // The position is read while holding playerLock; a null player leaves the value
                // null, and 61500 ms becomes "61" through integer division.
                synchronized(playerLock)
                {
                    if (mediaPlayer != null)
                        testResult = String.valueOf(mediaPlayer.getCurrentPosition() / 1000);
                }
            }
            else
            {
                // A file that cannot be resolved yields a null value without reading any tags.
                File mediaFile = context.resolveFile(
                    param, contextName, permissionHack, false, true, true, false);

                if (mediaFile != null)
                {
                    String key;
                    // Only MusicDuration reaches the final else, so it reads the "duration" tag.
                    if (property == MediaProperty.MusicTitle)
                        key = "title";
                    else if (property == MediaProperty.MusicArtist)
                        key = "artist";
                    else
                        key = "duration";

                    testResult = context.getMediaTag(
                        mediaFile, key, 
                        R.string.word_unknown);

                    // The duration tag holds milliseconds: 215000 becomes "3:35" and 65000 becomes
                    // "1:5", since seconds are not zero-padded; a non-numeric tag is returned
                    // unchanged.
                    if (property == MediaProperty.MusicDuration)
                    {
                        Integer ival = StorageUtil.parseInteger(testResult);
                        if (ival != null)
                        {
                            int seconds = ival / 1000;
                            testResult = (seconds / 60) + ":" + (seconds % 60);
                        }
                    }
                }
            }

            result = new TestResult(testResult);
            return result;
        }
        
        /**
         * Names are returned in enum order.
         */
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, labelResIds);
        }

        private static final int labelResIds[] =
            {R.string.test_media_music_artist, R.string.test_media_music_duration, R.string.test_media_music_title,
                R.string.test_media_music_playing_position};

        /**
         * element must be 0..3, otherwise values() indexing throws.
         */
        public static MediaProperty toProperty(int element)
        {
            return MediaProperty.values()[element];
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    
    public static class FileTest
    {
        /**
         * Ordinal order must match labelResIds; Exists and MD5 have no old code.
         */
        enum FileProperty
        {
            ParentDir, Modified, Name, Size, Type, Exists, MD5
        };

        /**
         * Codes 0..4 map to the ordinals with the same numbers (ParentDir through Type); any other
         * code, including 5 and 6, returns -1.
         */
        public static int toPropertyIndex(int code)
        {
            FileProperty property = null;

            switch (code)
            {
                case 0: property = FileProperty.ParentDir; break;
                case 2: property = FileProperty.Name; break;
                case 4: property = FileProperty.Type; break;
                case 1: property = FileProperty.Modified; break;
                case 3: property = FileProperty.Size; break;
            }

            return (property == null) ? -1 : property.ordinal();
        }

        /**
         * Wraps the path in single quotes and turns each embedded quote into '\'' (close, escaped
         * quote, reopen), so /sdcard/it's becomes '/sdcard/it'\''s' and the shell sees one
         * argument.
         */
        private static String shellQuote(File file)
        {
            return "'" + file.toString().replace("'", "'\\''") + "'";
        }


        /**
         * With rootContext set, Modified, Size, Type and Exists run shell commands with a timeout;
         * otherwise they go through UriPermissions. Every path that cannot produce an answer
         * leaves the value null, except Size, which falls back to "0".
         */
        public static TestResult getValue(ExecuteService context, String contextName,
        		int element, File testFile, boolean permissionHack,
                boolean rootContext, Bundle localExtraData)
        {
            String testResult = null;

            FileProperty property = toProperty(element);

            // The fifth flag is false only for Name, ParentDir and Exists, and true for every
            // other property.
            boolean statOK = context.checkFile(testFile, contextName,
                permissionHack, rootContext, 
                property != FileProperty.Name &&
                property != FileProperty.ParentDir &&
                property != FileProperty.Exists, true, true);

            // A failed check leaves testResult null for every property.
            if (statOK)
            {
                switch (property)
                {
                    case ParentDir:
                        testResult = testFile.getParent();
                    	break;

                    case Name:
                    	testResult = testFile.getName();
                        break;

                    case Modified:
                    {
                        if (rootContext)
                        {
                            List<String> output = new ArrayList<String>();

                            // A single ls -ld with a 3000 ms timeout; its one output line supplies
                            // the modification time.
                            int code = ShellExecutor.runCommands(
                                true, 3000L,
                                new String[] { "ls -ld " + shellQuote(testFile) }, output, null);

                            if (code == 0)
                            {
                                if (output.size() == 1)
                                {
                                    String[] vals = output.get(0).split("\\s+");
                                    // Seven fields have the date in field 4 and the time in field 5;
                                    // the eight-field layout shifts both by one. Together they are
                                    // parsed into epoch seconds.
                                    if ((vals != null) && ((vals.length == 7) || (vals.length == 8)))
                                    {
                                        // off is 0 for seven fields and 1 for eight, so the date
                                        // and time are read from fields 4 and 5 or from 5 and 6.
                                        int off = vals.length - 7;
                                        Calendar modCal = TimeFormat.parseDateTime(context, vals[4 + off] + " " + vals[5 + off]);

                                        // Converted from milliseconds to whole seconds; an
                                        // unparsable date leaves the value null.
                                        if (modCal != null)
                                            testResult = String.valueOf(modCal.getTimeInMillis() / 1000);
                                    }
                                    else
                                        TaskerLog.logDebug("Test", contextName + ": test mtime: bad ls output: " +
                                            output.get(0));
                                }
                                else
                                    TaskerLog.logDebug("Test", contextName + ": test mtime: 0 response code but no entry");
                            }
                        }
                        else
                            testResult = String.valueOf(UriPermissions.lastModified(context, testFile) / 1000);
                    }
                    break;

                    case Size:
                    {
                    	// Stays 0 whenever no size can be read, so the result is "0" rather than
                    	// null on those paths.
                    	long fileSize = 0;

                        boolean isDir = false;

                        if (rootContext)
                        {
                            // A non-error, non-zero exit code means not a directory; an error code
                            // is logged and the path is also treated as a plain file.
                            int code = ShellExecutor.runCommand(true, 3000L, "test -d " + shellQuote(testFile));
                            if (code == 0)
                                isDir = true;
                            else
                            {
                                if (ShellExecutor.isError(code))
                                    TaskerLog.logDebug("Test", contextName + ": error code testing file type: " + code);
                            }
                         }
                        else
                            isDir = UriPermissions.isDirectory(context, testFile);

                        // for a directory, the size is the number of entries
                        if (isDir)
                        {
                            if (rootContext)
                            {
                                List<String> output = new ArrayList<String>();

                                // Each output line of plain ls counts as one entry; this listing
                                // gets 8000 ms instead of 3000.
                                int code = ShellExecutor.runCommands(
                                    true, 8000L,
                                    new String[] { "ls " + shellQuote(testFile) }, output, null);

                                if (code == 0)
                                    fileSize = output.size();
                            }
                            else
                            {
                                // A null listing keeps the count at 0.
                                String[] children = UriPermissions.listFiles(context, testFile, (FilenameFilter) null);

                                if (children != null)
                                    fileSize = children.length;
                            }
                        }
                        else if (rootContext)
                        {
                            List<String> output = new ArrayList<String>();

                            int code = ShellExecutor.runCommands(
                                true, 3000L, new String[] { "ls -ld " + shellQuote(testFile) }, output, null);

                            if (code == 0)
                            {
                                if (output.size() == 1)
                                {
                                    String[] vals = output.get(0).split("\\s+");
                                    if ((vals != null) && ((vals.length == 7) || (vals.length == 8)))
                                    {
                                    	// The size is taken from field 3, or from field 4 when
                                    	// field 3 is not a number, to cover both listing layouts;
                                    	// if neither parses, the size stays 0.
                                    	Long val = StorageUtil.toLong(vals[3]);
                                    	if (val == null)
                                    		val = StorageUtil.toLong(vals[4]); 
                                    	
                                   		if (val != null)
                                        		fileSize = val;
                                        else
                                        	TaskerLog.logDebug("Test", contextName + ": test size: bad ls output: " + vals[3]);
                                    }
                                    else
                                    	TaskerLog.logDebug("Test", contextName + ": test size: bad ls output: " + output.get(0));
                                }
                                else
                                	TaskerLog.logDebug("Test", contextName + ": test size: 0 response code but no entry");
                            }
                        }
                        else
                        	fileSize = UriPermissions.length(context, testFile);
                        
                        // Always set, so Size never returns a null value once the file check
                        // passes.
                        testResult = String.valueOf(fileSize);
                    }
                    break;

                    case Type:
                    {
                        String type = null;

                        if (rootContext)
                        {
                            int code = ShellExecutor.runCommand(true, 3000L,
                                "test -d " + shellQuote(testFile));

                            // Exit 0 gives "dir", any other non-error exit gives "file", and an
                            // error code leaves the value null.
                            if (code == 0)
                                type = "dir";
                            else if (ShellExecutor.isError(code))
                                TaskerLog.logDebug("Test", contextName + ": error code testing file type: " + code);
                            else
                                type = "file";
                        }
                        else if (UriPermissions.isDirectory(context, testFile))
                        	type = "dir";
                        else
                        	type = "file";

                        testResult = type;
                     }
                     break;

                    case Exists:
                        if (rootContext)
                        {
                            // Mirrors the Type logic: exit 0 is "true", a non-error failure is
                            // "false", and an error code leaves the value null.
                            int code = ShellExecutor.runCommand(true, 3000L, "test -e " + shellQuote(testFile));
                            if (code == 0)
                                testResult = "true";
                            else if (ShellExecutor.isError(code))
                                TaskerLog.logDebug("Test", contextName + ": error code testing file existence: " + code);
                            else
                                testResult = "false";
                        }
                        else
                     	   	if (UriPermissions.exists(context, testFile))
                        		testResult = "true";
                        	else
                        		testResult = "false";
                        
                        break;


                    case MD5:
                        // Computed with Md5Util directly on the file in both modes; the shell is
                        // not used.
                        testResult = Md5Util.getMd5(testFile);
                        break;
                }
            }

            return new TestResult(testResult);
        }

        /**
         * Names are returned in enum order.
         */
        public static String[] getPropertyNames(Resources resources)
        {
            return AppResources.getStrings(resources, labelResIds);
        }

        private static final int labelResIds[] =
            {R.string.test_file_parent_dir, R.string.word_modified, R.string.pl_name,
                R.string.word_size, R.string.word_type, R.string.word_exists, R.string.test_file_md5};

        /**
         * element must be 0..6, otherwise values() indexing throws.
         */
        public static FileProperty toProperty(int element)
        {
            return FileProperty.values()[element];
        }
    }    
}
