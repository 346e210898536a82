/*
 * Returns the buffered stream bytes as they are, in the same array.
 */
package com.fenvolia.taskerm.util;

public final class ByteArrayReader extends BaseByteReader<byte[]> {
    @Override
    public byte[] convert(byte[] bytes) {
        return bytes;
    }
}
