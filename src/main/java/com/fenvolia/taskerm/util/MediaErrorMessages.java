/*
 * Turns a nullable integer error code into a readable message through the shared Lookup instance,
 * which the static getMessage calls.
 */
package com.fenvolia.taskerm.util;

public final class MediaErrorMessages {
    public static final Lookup companion = new Lookup(null);

    public static final String getMessage(Integer num) {
        return companion.describe(num);
    }

    public static final class Lookup {
        private Lookup() {
        }

        public Lookup(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final String describe(Integer num) {
            // Null yields an empty string, each listed code yields its fixed text and any other
            // value yields Unknown, e.g. describe(-1004) returns File or network and describe(1)
            // returns Unknown.
            return num == null ? "" : num.intValue() == -1004 ? "File or network" : num.intValue() == -1007 ? "Bitstream is not conforming to the related coding standard or file spec" : num.intValue() == 200 ? "The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file." : num.intValue() == 100 ? "Media server died" : num.intValue() == -110 ? "Some operation takes too long to complete, usually more than 3-5 seconds" : num.intValue() == -1010 ? "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature." : num.intValue() == Integer.MIN_VALUE ? "low-level system error" : "Unknown";
        }
    }
}
