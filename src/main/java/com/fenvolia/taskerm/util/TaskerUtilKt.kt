/*
 * Top-level helpers that copy and parse streams into Result values, turn Play services Tasks and
 * MediaPlayer completion into RxJava Single and Completable values, build view intents, read
 * classes by reflection, encode bytes, and compare booleans, collections and IntentFilters. Most
 * functions stand alone. parseError builds on parseStream; the Play Store intent goes through the
 * string overload to the Uri overload of applyViewIntent; and isSameAs relies on contentsDiffer,
 * which relies on sameContents.
 */
@file:JvmName("TaskerUtilKt")

package com.fenvolia.taskerm.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.widget.EditText
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.fenvolia.taskerm.json.GsonProvider
import com.fenvolia.taskerm.navigationbar.IconProvider
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.SingleSubject
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import net.ixletro.android.taskerm.AppResources
import net.ixletro.android.taskerm.TaskerLog
import net.ixletro.android.taskerm.TaskerData
import net.ixletro.android.taskerm.EditConstants

/**
 * Raises value to min first, then lowers it to max: clamp(5f, 0f, 3f) gives 3f and clamp(-1f, 0f,
 * 3f) gives 0f. If min exceeds max, max wins.
 */
fun clamp(value: Float, min: Float, max: Float): Float {
    return minOf(maxOf(value, min), max)
}

// Reports the number of bytes copied to the listener at most once per interval
@JvmOverloads
fun InputStream.copyWithProgress(out: OutputStream, listener: LongCallbackStep?, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {

    // Without a listener the copy uses the standard library copyTo with the same buffer size, so
    // the returned byte count is the same either way.
    if (listener == null) return this.copyTo(out, bufferSize)

    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    // The listener's progressId is read as the minimum number of milliseconds between reports;
    // with 500, setTimeoutMillis receives the running total at most about twice a second.
    val interval = listener.progressId.toLong()
    var lastTime = System.currentTimeMillis()
    // read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes nothing and
    // keeps looping.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        // The clock starts before the first write, so nothing is reported until more than interval
        // ms have passed; a copy that finishes sooner never calls the listener, and no report
        // follows the loop.
        if ((System.currentTimeMillis() - lastTime) > interval) {
            lastTime = System.currentTimeMillis()
            listener.setTimeoutMillis(bytesCopied)
        }
        bytes = read(buffer)
    }
    return bytesCopied
}
fun MediaPlayer.whenPlaybackCompletes(): Completable {
    // A player that is not playing completes at once, so callers do not wait on a listener that
    // would have nothing to fire for.
    if(!isPlaying) return Completable.complete()
    val result = CompletableSubject.create()
    // Setting this listener replaces any completion listener set earlier on the player.
    setOnCompletionListener {
        result.onComplete()
    }
    return result
}
fun <T> Task<T>.taskToSingle(): Single<T> {
    // An already successful task is wrapped directly; otherwise the subject waits for the
    // completion callback.
    if (this.isSuccessful) return Single.just(this.result)
    val result = SingleSubject.create<T>()
    this.addOnCompleteListener {
        try {
            // getResult throws the task's failure, so the catch below passes it to onError.
            val res = it.getResult(ApiException::class.java)
            // A successful task with a null result is still reported as an error, since a Single
            // cannot emit null.
            if (res != null) {
                result.onSuccess(res)
            } else {
                result.onError(RuntimeException("Result was empty"))
            }
        } catch (e: Exception) {
            result.onError(e)
        }
    }
    return result
}

fun Task<Void>.voidTaskToResult(): Single<SuccessResult> {
    if (this.isSuccessful) return Single.just(SuccessResult())
    val result = SingleSubject.create<SuccessResult>()
    addOnCompleteListener {
        try {
            // The Void result is discarded; the call only serves to throw on failure, so success
            // maps to a fresh SuccessResult.
            it.getResult(ApiException::class.java)
            result.onSuccess(SuccessResult())
        } catch (e: Exception) {
            result.onError(e)
        }
    }
    return result
}

fun Intent.applyViewIntent(context: Context, uri: Uri, forceBrowser: Boolean): Intent {
    action = Intent.ACTION_VIEW
    data = uri
    //Prevent a choice so that it always goes to the web browser
    if (forceBrowser) {
        // When no browser component is found, the intent gets no explicit component and the system
        // resolves it as usual.
        AppUtils.getWebBrowserComponent(context)?.let {
            component = it
        }
    }
    return this
}

fun Intent.applyViewIntent(context: Context, url: String, forceBrowser: Boolean): Intent {
    val uri = Uri.parse(url)
    return applyViewIntent(context, uri, forceBrowser)
}

fun Intent.applyPlayStoreIntent(context: Context, packageName: String, forceBrowser: Boolean): Intent {
    // Builds the store's web details URL, so the same view path works with or without the store
    // app, and forceBrowser sends it to the browser.
    return applyViewIntent(context, "https://play.google.com/store/apps/details?id=$packageName", forceBrowser)
}

fun <T> InputStream.parseStream(clazz: Class<T>): Result<T, out ErrorInfo> {
    try {
        // Reads the whole stream as text first so that, if parsing fails, the raw text can become
        // the error message.
        val string = bufferedReader().readText()
        return try {
            // String targets get the text unchanged; any other class is deserialized with the
            // shared Gson instance.
            ResultFactory.success(
                if (clazz == String::class.java) string as T
                else GsonProvider.getGson().fromJson(string, clazz)
            )
        } catch (e: Exception) {
            // A parse failure yields an error result whose message is the raw text, such as a
            // plain-text server error body.
            ResultFactory.fromMessage(string) as Result<T, out ErrorInfo>
        }
    } catch (e: Exception) {
        // Failures while reading the stream become an error result built from the exception.
        return ResultFactory.fromException(e) as Result<T, out ErrorInfo>
    }
}

fun <TError : ErrorInfo> InputStream.parseError(clzz: Class<TError>): Result<TError, out ErrorInfo> {
    // use closes the stream whether parsing succeeds or fails.
    return use {
        try {
            val parsed = it.parseStream(clzz)
            // An error result from parseStream passes through unchanged; on success the payload is
            // cast to the requested error type.
            if (!parsed.isSuccess) return@use parsed
            ResultFactory.success(parsed.payload as TError)
        } catch (e: IOException) {
            e.printStackTrace()
            ResultFactory.fromMessage("Error getting error: $e") as Result<TError, out ErrorInfo>
        }
    }
}

fun <T> Int.enumFromIndex(clzz: Class<*>): T {
    if (!clzz.isEnum) throw ClassCastException("${clzz.name} is not an enum")
    val all: Array<T> = clzz.enumConstants as Array<T>
    return when {
        // Negative indexes fall back to the first constant. On a three-constant enum, -1 returns
        // the first, while 3 throws saying the enum doesn't have 4 elements.
        this < 0 -> all[0]
        all.size <= this -> throw IndexOutOfBoundsException("${clzz.name} enum doesn't have ${this + 1} elements")
        else -> all[this]
    }
}

fun Int.getFormattedString(context: Context, vararg paramsForFormat: Any?): String =
    AppResources.getString(context, this, *paramsForFormat)

fun Int.getStringOrNull(context: Context, vararg paramsForFormat: Any?): String? {
    // -1 means no string resource, so null is returned without a lookup.
    if (this == -1) return null
    return getFormattedString(context, *paramsForFormat)
}

@SuppressLint("SimpleDateFormat")
fun Long.formatDate(format: String = "yyyy-MM-dd HH:mm"): String {
    // A new formatter is built on each call with the default locale and time zone, so the same
    // millis can print differently on devices in other zones.
    val formatter = SimpleDateFormat(format)
    return formatter.format(Date(this))
}

@JvmOverloads
inline fun <T> Iterable<T>.join(
        separator: CharSequence = ", ",
        noinline transform: ((T) -> CharSequence)? = null
) = joinToString(separator = separator, transform = transform)


fun Any.toJson() = GsonProvider.getGson().toJson(this)


// Builds "key=value" pairs joined with "&", with URL-encoded values
fun HashMap<out Any, out Any>?.toQueryString(): String? {
    // A null map gives null, not an empty string. Keys are written unencoded, and pair order
    // follows the HashMap's iteration order.
    return this?.toList()?.join("&") { "${it.first}=${StringUtil.urlEncode(it.second.toString())}" }
}

fun TaskerData.getIconForTask(taskName: String) = IconProvider.uriBuilder.taskUri(taskName)

fun ByteArray.decodeUtf8() = toString(Charsets.UTF_8)

fun <T> ArrayList<T>?.addOrCreate(item:T): ArrayList<T> {
    // A null receiver gets a new list, so callers must keep the returned list rather than their
    // original reference.
    val listResult = this ?: arrayListOf()
    listResult += item
    return listResult
}

fun File.listFilesRecursively(): List<File> {
    val files = arrayListOf<File>()
    fun process(dir: File) {
        // listFiles returns null for a non-directory or an unreadable one, which quietly ends that
        // branch; a plain file as receiver gives an empty list.
        val listLocal = dir.listFiles() ?: return
        files.addAll(listLocal.filter { it.isFile })
        // A directory's files are added before its subdirectories are descended into.
        listLocal.filter { it.isDirectory }.forEach { process(it) }
    }
    process(this)
    return files
}


fun <T> Iterator<T>?.toList() = this?.asSequence()?.toList()

/**
 * Any exception from setting the orientation is logged under the tag instead of propagating.
 */
fun Activity.setOrientationSafely(orientation:Int, tag:String) = try {
            requestedOrientation = orientation
        } catch (e: Exception) {
            TaskerLog.logThrowableInfo(tag, "Can't set orientation", e)
        }

fun MediaPlayer.playBase64Audio(base64EncodedString: String, streamType: Int?) {
    // Prepare and start playback of base64 encoded audio data
    val dataUri = "data:audio/mp3;base64,$base64EncodedString"
    // A null streamType falls back to the music stream, mapped to attributes through the legacy
    // stream type.
    val audioAttrsBuilder = AudioAttributes.Builder()
    @Suppress("DEPRECATION")
    audioAttrsBuilder.setLegacyStreamType(streamType ?: AudioManager.STREAM_MUSIC)
    val audioAttributes = audioAttrsBuilder.build()
    setAudioAttributes(audioAttributes)
    // The audio is given as a data URI labelled mp3. prepare is synchronous, blocks until the data
    // is ready, and must come before start.
    setDataSource(dataUri)
    prepare()
    start()
}

fun Bundle.putBundleValue(context:Context, key:String, value:String, uriBaseString: String? = null) {
    EditConstants.setVariable(context, key, value, true, this, "putBundleValue")
}

fun EditText.appendPathSegment(pathSegment:String?) {
    // A null or empty segment leaves the text untouched.
    if(pathSegment.isNullOrEmpty()) return
    var newText = text?.toString()
    newText = when {
        newText.isNullOrEmpty() -> pathSegment
        // A trailing slash is dropped before joining, so exactly one slash separates the parts:
        // "a/" plus "b" gives "a/b", as does "a" plus "b".
        newText.endsWith("/") -> "${newText.substring(0, newText.length-1)}/$pathSegment"
        else -> "$newText/$pathSegment"
    }
    setText(newText)
}

// True only if actions, types, schemes and categories all have the same contents
fun IntentFilter.isSameAs(other: IntentFilter) = when {
    // Checks run in order and the first difference decides. A kind that has no list on one filter
    // matches only a kind that has no list on the other.
    contentsDiffer(this.actionsIterator(), other.actionsIterator()) -> false
    contentsDiffer(this.typesIterator(), other.typesIterator()) -> false
    contentsDiffer(this.schemesIterator(), other.schemesIterator()) -> false
    contentsDiffer(this.categoriesIterator(), other.categoriesIterator()) -> false
    else -> true
}

fun Boolean?.isNullOrFalse(): Boolean {
    return this == null || this == false
}

fun Boolean?.isNullOrTrue(): Boolean {
    // Treats a missing value as true, unlike isNullOrFalse.
    return this == null || this == true
}

fun Boolean?.isTrue(): Boolean {
    return this == true
}

fun Any?.isAnyOf(vararg other:Any?): Boolean {
    // Compares with equals, so null matches a null argument, and no arguments gives false.
    return other.any { this == it }
}

fun <T> sameContents(collection: Collection<T>?, collection1: Collection<T?>?) = when {
    // Two nulls count as the same; null against a collection counts as different.
    collection1 == null -> collection == null
    collection == null -> false
    // Equal size plus containsAll in one direction decides, so [a, b] and [b, a] match.
    collection.size != collection1.size -> false
    else -> collection.containsAll(collection1)
}
/**
 * The iterators are drained into lists, so the ones passed in are used up.
 */
fun <T> contentsDiffer(iterator: Iterator<T>?, iterator1: Iterator<T?>?) = contentsDiffer(iterator.toList(), iterator1.toList())
fun <T> contentsDiffer(collection: Collection<T>?, collection1: Collection<T?>?) = !sameContents(collection, collection1)

fun <T> Iterable<T?>.allNull() = all { it == null }
fun <T> Iterable<T?>.anyNull() = any { it == null }

/**
 * Each byte becomes two uppercase hex digits, with negative bytes printed unsigned: bytes 10 and
 * -1 give "0AFF".
 */
fun ByteArray.toHexString() =
    joinToString(separator = "") { b -> String.format("%02X", b) }

/**
 * NO_WRAP yields a single line without line breaks, which decodeBase64 with DEFAULT also accepts.
 */
fun ByteArray.encodeBase64() = String(Base64.encode(this, Base64.NO_WRAP))

fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)

/**
 * The part of this path below root, for example "/a/b" for "/root/a/b" under "/root"; a path
 * outside root is returned whole.
 */
fun String.getParentPathUntil(root: String) = removePrefix(root.removeSuffix("/"))

fun String?.orDefault(default: String) = this ?: default

/**
 * A static method of this class found by name, called with one argument.
 */
fun Class<*>.callMethod(name: String): (Any?) -> Any? {
    // first throws NoSuchElementException when no public method has this name; among overloads it
    // takes whichever the reflection array lists first.
    val method = methods.first { it.name == name }
    // The method is looked up once here. The returned function invokes it with a null receiver, so
    // it works only for static methods.
    return { argument -> method.invoke(null, argument) }
}

/**
 * Opens the url in the app that views it, or in the web browser when forceBrowser is set.
 */
@JvmOverloads
fun Context.openUrl(url: String, forceBrowser: Boolean = false) =
    startActivity(Intent().applyViewIntent(this, url, forceBrowser).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

/**
 * Opens this app's launcher screen.
 */
fun Context.launchTasker() {
    // getLaunchIntentForPackage returns null when the package has no launcher activity, and then
    // nothing starts. NEW_TASK allows starting from a context that is not an activity.
    packageManager.getLaunchIntentForPackage(packageName)?.let {
        startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/**
 * The values of this class's static fields by field name.
 */
fun Class<*>.staticFieldValues(): Map<String, Any?> =
    fields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) }.associate { it.name to it.get(null) }
