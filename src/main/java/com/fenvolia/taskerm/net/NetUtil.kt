/*
 * Helpers for HttpURLConnection requests. They write multipart bodies, set auth and content-type
 * headers, probe content size and open download streams. The multipart writers return the number
 * of bytes they wrote, so a caller can add them up into a body length. Passing a null stream lets
 * the same calls size a body without sending it.
 */
@file:JvmName("NetUtil")

package com.fenvolia.taskerm.net

import android.annotation.TargetApi
import android.os.Build
import android.util.Log
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.encodeBase64
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * Sets up a multipart request header to use the boundary value
 */
fun HttpURLConnection.setMultipartHeader() {
    setRequestProperty(
        contentTypeHeaderName,
        "multipart/related; boundary=\"${boundaryValue}\""
    )
}

fun URLConnection.setBasicAuth(url: URL) {
    val userInfo = url.userInfo
    if (userInfo.isNullOrEmpty()) return
    setRequestProperty("Authorization", "Basic " + userInfo.toByteArray().encodeBase64())
}

/**
 * Body boundary lines are the header's boundary value with "--" in front, and the closing line
 * also adds "--" at the end.
 */
private fun getBoundary() = "--${boundaryValue}"
private val boundaryValue get() = "sampleDevTaskerMOTHERFOCKERMUAHAHA"

private val TAG get() = "UtilNet"

fun writeBoundary(stream: OutputStream?): Long = writeString(stream, getBoundary() + "\n")

fun writeClosingBoundary(stream: OutputStream?): Long =
    writeString(stream, "\n" + getBoundary() + "--")

/**
 * The count is the UTF-8 byte length, not the character count, so "é" counts 2. A null stream
 * writes nothing but still returns the count.
 */
fun writeString(stream: OutputStream?, body: String): Long {
    val bytes = body.toByteArray(Charsets.UTF_8)
    stream?.write(bytes)
    return bytes.size.toLong()
}


/**
 * This returns the header bytes plus the body bytes: the header line is 46 bytes and body "{}"
 * adds 5, giving 51.
 */
fun writeJsonPart(stream: OutputStream?, body: String): Long {
    var length = 0L
    length += writeString(stream, "Content-Type: application/json; charset=UTF-8\n")
    length += writeString(stream, "\n" + body + "\n\n")
    return length
}

/**
 * This is the header used for bearer auth
 */
fun bearerAuthHeader(token: String): Pair<String, String> =
    "Authorization" to "Bearer $token"

/**
 * The Content-Type header name
 */
val contentTypeHeaderName get() = "Content-Type"

/**
 * The size comes from the Content-Length of a GET; an unknown length (-1) and any thrown error
 * both give null.
 */
fun getContentSize(url: String): Long? = try {
    Log.v(TAG, "Checking " + url + " content size...")
    val urlObject = URL(url)
    val connection = urlObject.openConnection() as HttpURLConnection
    val length = try {
        connection.requestMethod = "GET"
        connection.connect()
        connection.contentLength.toLong().apply {
            Log.v(TAG, "Found size: $this")
        }
    } finally {
        connection.disconnect()
        // Errors from closing either stream are swallowed, so cleanup never replaces the length or
        // the original error.
        try {
            connection.inputStream.close()
        } catch (ignored: Exception) {
        }
        try {
            connection.outputStream.close()
        } catch (ignored: Exception) {
        }
    }
    if (length == -1L) null else length
} catch (throwable: Throwable) {
    Log.v(TAG, "Error finding size: " + throwable)
    null
}

@Throws(IOException::class)
fun openUrlStream(fileUrl: String): InputStream {
    var connection: HttpURLConnection? = null
    try {
        connection = URL(fileUrl).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connect()
        return connection.inputStream
    } catch (e: IOException) {
        // An error body from the server is wrapped together with the URL; otherwise the
        // IOException is rethrown. On success the connection stays open behind the returned
        // stream.
        connection?.errorStream?.let {
            throw InputStreamUnavailableException(fileUrl, it)
        }
        throw e
    }
}

@TargetApi(Build.VERSION_CODES.N)
fun URLConnection.getContentLengthCompat(): Long =
    if (AndroidVersion.versionChecks.isNougatOrLater()) contentLengthLong
    else contentLength.toLong()
