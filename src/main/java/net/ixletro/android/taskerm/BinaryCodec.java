package net.ixletro.android.taskerm;

import android.util.Base64;

/** Binary data as text (Base64) and back. */
public class BinaryCodec {
    public static byte[] encode(byte[] data) { return Base64.encode(data, Base64.NO_WRAP); }

    public static byte[] decode(String text) { return Base64.decode(text, Base64.DEFAULT); }
}
