package net.ixletro.android.taskerm;

import android.content.res.Resources;

import java.text.DateFormatSymbols;

/** Names of months and days in the language of the app's resources. */
public class DateNames {
    /** The short name of month index (0 January). */
    public static String getMonthName(Resources res, int index) {
        return DateFormatSymbols.getInstance(res.getConfiguration().getLocales().get(0)).getShortMonths()[index];
    }

    /** Day index of a month (0 the first) as shown: its number. */
    public static String getDayOfMonthName(Resources res, int index) {
        return String.format(res.getConfiguration().getLocales().get(0), "%d", index + 1);
    }
}
