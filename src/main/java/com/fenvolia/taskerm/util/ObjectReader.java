package com.fenvolia.taskerm.util;

import com.fenvolia.taskerm.json.GsonProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectReader<T> extends BaseByteReader<T> {
    private final Class<T> type;

    public ObjectReader(Class<T> clzz) {
        Intrinsics.checkParameterIsNotNull(clzz, "clzz");
        this.type = clzz;
    }

    /**
     * The bytes are decoded as UTF-8, and the text is passed with the target class to the instance
     * from GsonProvider.getGson().
     */
    public T convert(byte[] bytes) {
        Intrinsics.checkParameterIsNotNull(bytes, "receiver$0");
        return GsonProvider.getGson().fromJson(TaskerUtilKt.decodeUtf8(bytes), this.type);
    }
}
