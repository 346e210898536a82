/*
 * Answers questions about the Android release the device runs by comparing the SDK level, read
 * once into sdkInt when the class loads, against fixed API numbers. The outer class's static
 * methods each forward to the shared Checks instance in versionChecks, which holds the
 * comparisons, the level-to-name table and the year bounds. Checks reads sdkInt through the outer
 * class, so every result stays the same for the life of the process. Callers can use either the
 * static forwards or versionChecks directly, and ForegroundNotifications uses the latter.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.os.Build;

import net.ixletro.android.taskerm.R;

import kotlin.jvm.internal.Intrinsics;

public final class AndroidVersion {
    /**
     * Single shared instance that every static forward in this class calls; the marker argument
     * only selects the public constructor.
     */
    public static final Checks versionChecks = new Checks(null);
    /**
     * Captured at class initialization; every check in Checks compares against this device value,
     * not the app's target SDK.
     */
    public static final int sdkInt = Build.VERSION.SDK_INT;

    public static final String versionName(int i) {
        return versionChecks.versionName(i);
    }

    public static final boolean isBeforeMarshmallow() {
        return versionChecks.isBeforeMarshmallow();
    }

    public static final boolean isPie() {
        return versionChecks.isPie();
    }

    public static final boolean isBeforePie() {
        return versionChecks.isBeforePie();
    }

    public static final boolean isBeforeOreo() {
        return versionChecks.isBeforeOreo();
    }

    public static final boolean isMarshmallowOrLater() {
        return versionChecks.isMarshmallowOrLater();
    }

    public static final boolean isOreoOrLater() {
        return versionChecks.isOreoOrLater();
    }

    public static final int getMinDateYear() {
        return versionChecks.getMinDateYear();
    }

    public static final int getMaxDateYear() {
        return versionChecks.getMaxDateYear();
    }

    public static final class Checks {
        private Checks() {
        }

        public Checks(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isLollipopOrLater() {
            return isAtLeast(21);
        }

        /**
         * Inclusive bound: on API 26, isAtLeast(26) is true while isBefore(26) is false, so pairs
         * such as isOreoOrLater and isBeforeOreo never agree.
         */
        public final boolean isAtLeast(int i) {
            return AndroidVersion.sdkInt >= i;
        }

        /**
         * Yields true only when both i and the device level are 26 or more, so i = 23 on an API 28
         * device gives false and i = 28 on an API 26 device gives true.
         */
        public final boolean isAtLeastApi(Context context, int i) {
            Intrinsics.checkNotNullParameter(context, "context");
            return i >= 26 && AndroidVersion.sdkInt >= 26;
        }

        /**
         * Fills the tip_need_min_api string with the name from versionName, so a level missing
         * from that table shows as Unknown in the message.
         */
        public final String needMinApiMessage(Context context, int i) {
            Intrinsics.checkNotNullParameter(context, "context");
            return TaskerUtilKt.getFormattedString(R.string.tip_need_min_api, context, new Object[]{AndroidVersion.versionChecks.versionName(i)});
        }

        public final boolean isLollipopMr1OrLater() {
            return isAtLeast(22);
        }

        public final boolean isAtMost(int i) {
            return AndroidVersion.sdkInt <= i;
        }

        public final boolean isBeforeLollipopMr1() {
            return isBefore(22);
        }

        public final boolean isBefore(int i) {
            return AndroidVersion.sdkInt < i;
        }

        /**
         * Only the listed levels have names; gaps such as 6, 10, 12, 13, 15 and 20, and anything
         * above 28, fall to Unknown, e.g. versionName(20) returns Unknown.
         */
        public final String versionName(int i) {
            switch (i) {
                case 4:
                    return "Donut";
                case 5:
                    return "Eclair (2.0)";
                case 7:
                    return "Eclair (2.1)";
                case 8:
                    return "Froyo (2.2.x)";
                case 9:
                    return "Gingerbread (2.3 - 2.3.7)";
                case 11:
                    return "Honeycomb (3.0)";
                case 14:
                    return "Ice Cream Sandwich (4.0.1 - 4.0.4)";
                case 16:
                    return "Jelly Bean (4.1.x)";
                case 17:
                    return "Jelly Bean (4.2.x)";
                case 18:
                    return "Jelly Bean (4.3.x)";
                case 19:
                    return "KitKat (4.4 - 4.4.4)";
                case 21:
                    return "Lollipop (5.0)";
                case 22:
                    return "Lollipop (5.1)";
                case 23:
                    return "Marshmallow (6.0)";
                case 24:
                    return "Nougat (7.0)";
                case 25:
                    return "Nougat (7.1)";
                case 26:
                    return "Oreo (8.0)";
                case 27:
                    return "Oreo (8.1)";
                case 28:
                    return "P (9.0)";
                default:
                    return "Unknown";
            }
        }

        public final boolean isBeforeMarshmallow() {
            return isBefore(23);
        }

        /**
         * Despite the exact-sounding name this is an at-least test, true on 28 and every later
         * level.
         */
        public final boolean isPie() {
            return isAtLeast(28);
        }

        public final boolean isBeforePie() {
            return isBefore(28);
        }

        public final boolean isBeforeOreo() {
            return isBefore(26);
        }

        public final boolean isMarshmallowOrLater() {
            return isAtLeast(23);
        }

        public final boolean isOreoOrLater() {
            return isAtLeast(26);
        }

        public final boolean isOreoMr1OrLater() {
            return isAtLeast(27);
        }

        public final boolean isNougatOrLater() {
            return isAtLeast(24);
        }

        // Overlay window type: system alert before Oreo, application overlay from Oreo on
        public final int getMinDateYear() {
            // Depends only on the device level: 2003 below API 26, 2038 from 26 on.
            return AndroidVersion.versionChecks.isBeforeOreo() ? 2003 : 2038;
        }

        // Overlay window type: system overlay before Oreo, application overlay from Oreo on
        public final int getMaxDateYear() {
            // Likewise 2006 below API 26 and 2038 from 26 on, so from Oreo on both bounds are the
            // same year.
            return AndroidVersion.versionChecks.isBeforeOreo() ? 2006 : 2038;
        }
    }
}
