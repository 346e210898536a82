package net.ixletro.android.taskerm;

import java.nio.charset.StandardCharsets;

/** Bytes sent between the app's parts as UTF-8 text. */
public class ByteConvert {
    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
