/*
 * ByteArrayContent built from a string encoded with the charset in Charsets.UTF_8. An empty string
 * gives an empty array and therefore invalid content.
 */
package com.fenvolia.taskerm.net;

import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public class StringContent extends ByteArrayContent {
    private final String content;

    public StringContent(String str) {
        // toBytes runs inside the super call, before any other statement of this constructor,
        // which is why it has to be static.
        super(toBytes(str));
        Intrinsics.checkNotNullParameter(str, "content");
        this.content = str;
    }

    private static byte[] toBytes(String str) {
        Charset charset = Charsets.UTF_8;
        byte[] bytes = str.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue((Object) bytes, "(this as java.lang.String).getBytes(charset)");
        return bytes;
    }
}
