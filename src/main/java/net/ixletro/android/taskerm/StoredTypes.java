package net.ixletro.android.taskerm;

// Types of stored setting objects that PackedObject lists with their highest versions.

final class Vibrate { static String getTypeName() { return "Vibrate"; } static int getVersion() { return 1; } }
final class Notification { static String getTypeName() { return "Notification"; } static int getVersion() { return 1; } }
final class Sound { static String getTypeName() { return "Sound"; } static int getVersion() { return 1; } }
final class Wifi { static String getTypeName() { return "Wifi"; } static int getVersion() { return 1; } }
final class Brightness { static String getTypeName() { return "Brightness"; } static int getVersion() { return 1; } }
final class Volume { static String getTypeName() { return "Volume"; } static int getVersion() { return 1; } }
final class Display { static String getTypeName() { return "Display"; } static int getVersion() { return 1; } }
final class Layout { static String getTypeName() { return "Layout"; } static int getVersion() { return 1; } }
final class Battery { static String getTypeName() { return "Battery"; } static int getVersion() { return 1; } }
final class Airplane { static String getTypeName() { return "Airplane"; } static int getVersion() { return 1; } }
final class Location { static String getTypeName() { return "Location"; } static int getVersion() { return 1; } }
final class Network { static String getTypeName() { return "Network"; } static int getVersion() { return 1; } }
final class Bluetooth { static String getTypeName() { return "Bluetooth"; } static int getVersion() { return 1; } }
final class Camera { static String getTypeName() { return "Camera"; } static int getVersion() { return 1; } }
final class Keyguard { static String getTypeName() { return "Keyguard"; } static int getVersion() { return 1; } }
final class Screen { static String getTypeName() { return "Screen"; } static int getVersion() { return 1; } }
final class Mobile { static String getTypeName() { return "Mobile"; } static int getVersion() { return 1; } }
final class Wallpaper { static String getTypeName() { return "Wallpaper"; } static int getVersion() { return 1; } }
final class Ringer { static String getTypeName() { return "Ringer"; } static int getVersion() { return 1; } }
final class Flashlight { static String getTypeName() { return "Flashlight"; } static int getVersion() { return 1; } }
final class Alarm { static String getTypeName() { return "Alarm"; } static int getVersion() { return 1; } }
final class Sensor { static String getTypeName() { return "Sensor"; } static int getVersion() { return 1; } }
final class Shortcut { static String getTypeName() { return "Shortcut"; } static int getVersion() { return 1; } }
final class Script { static String getTypeName() { return "Script"; } static int getVersion() { return 1; } }

/** Written under its class name with its base name in a base attribute. */
final class TypeInfo {
    static String getTypeName() { return "TypeInfo"; }
    static String getClassName() { return "TypeInfo"; }
    static String getBaseName() { return "Type"; }
    static int getVersion() { return 1; }
}
