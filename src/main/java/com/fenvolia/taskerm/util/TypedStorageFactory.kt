/*
 * Chooses a stream handler by the requested class: bitmaps, strings, files and byte arrays each
 * get a dedicated handler, and any other class gets an ObjectReader. The result is cast to
 * StreamReader<T> without a check.
 */
@file:JvmName("TypedStorageFactory")

package com.fenvolia.taskerm.util

import android.graphics.Bitmap

import java.io.File

@Suppress("UNCHECKED_CAST")
fun <T: Any> createHandler(clzz: Class<T>, o: T?) =
    when (clzz) {
        Bitmap::class.java -> BitmapReader()
        String::class.java -> StringReader()
        // Only this branch uses o, and it must be a non-null File, because the cast fails on null.
        File::class.java -> FileSaver(o as File)
        ByteArray::class.java -> ByteArrayReader()
        else -> ObjectReader(clzz)
    } as StreamReader<T>
