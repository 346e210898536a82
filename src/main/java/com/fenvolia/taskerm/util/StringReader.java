/*
 * Turns the buffered stream bytes into a String through TaskerUtilKt.decodeUtf8.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.Intrinsics;

public final class StringReader extends BaseByteReader {
    @Override
    public String convert(byte[] bytes) {
        Intrinsics.checkParameterIsNotNull(bytes, "receiver$0");
        return TaskerUtilKt.decodeUtf8(bytes);
    }
}
