/*
 * True when the CyanogenMod platform SDK level is at least 2.
 */
package net.ixletro.android.taskerm;

import cyanogenmod.os.Build;

public class CyanogenModCheck {
	public static boolean isCyanogenModAvailable()
	{
	    return Build.CM_VERSION.SDK_INT >= 2;
	}
}
