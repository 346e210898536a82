/*
 * Records the device screen to an MP4 file using MediaProjection and MediaRecorder, and hands the
 * finished file back asynchronously. start builds a cached background Single that asks for capture
 * permission, configures the recorder, mirrors the screen onto the recorder's surface through a
 * virtual display, and then yields a SingleSubject that resolves only when stop is called. The
 * fields hold the live recorder, projection, output file, subject and pending Single between start
 * and stop. stop and failAndReset clear all of them, so the next start begins from scratch.
 */
package com.fenvolia.taskerm.files

import android.content.Context
import android.hardware.display.DisplayManager
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.util.Log
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestScreenCapture
import com.fenvolia.taskerm.rx.RxUtils.singleInBackground
import com.fenvolia.taskerm.rx.RxUtils.runOnMainThread
import com.fenvolia.taskerm.util.StringErrorInfo
import com.fenvolia.taskerm.util.MessageException
import com.fenvolia.taskerm.util.Result
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.StorageUtil
import java.io.File

class ScreenCapturer(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var projection: MediaProjection? = null
    private var outputFile: File? = null
    /**
     * Resolved with the output file by stop, or failed by failAndReset.
     */
    private var fileSubject: SingleSubject<File>? = null
    /**
     * Kept so that repeated start calls share one capture instead of opening a second recorder.
     */
    private var recording: Single<File>? = null

    /**
     * The block's own Single (an error or the subject) becomes the result, and cache() makes every
     * subscriber share this single run.
     */
    private fun startCapture(screenCaptureParameters: FileLocation, subject: SingleSubject<File>): Single<File> {
        return singleInBackground {
            // Blocks this background thread until the permission request returns; the payload is
            // null when capture was not granted.
            projection = (GenericActionActivityRequestScreenCapture().run(context).blockingGet() as Result<MediaProjection, StringErrorInfo>).payload
            val mProjection = projection ?: run {
                // Cleared so the next start retries instead of replaying this cached error.
                recording = null
                return@singleInBackground errorSingleWithMessage(context.getString(R.string.dc_screen_capture_no_permissions))
            }
            Thread.sleep(1000)

            // The same pixel size is used for the encoded video and for the virtual display, so
            // frames are not scaled.
            val realDisplaySize = StorageUtil.getScreenSize(context)
            val mScreenWidth = realDisplaySize.x
            val mScreenHeight = realDisplaySize.y

            val outputFile = screenCaptureParameters.fileName + ".mp4"
            // The folder is joined without a separator, so folder "/sdcard/Movies/" with fileName
            // "clip" gives "/sdcard/Movies/clip.mp4", and the folder must end with a slash.
            val fullPathOutputFile = screenCaptureParameters.folder + outputFile

            val mediaRecorder = MediaRecorder()
            mediaRecorder.apply {
                // Runtime recorder errors fail the subject and tear everything down through stop.
                setOnErrorListener { _, what, extra -> failWithMessage("Error: $what:$extra") }
                setOnInfoListener { _, what, extra -> Log.v("ScreenCapturer", "Info: $what:$extra") }

                // MediaRecorder needs sources set before setOutputFormat and encoders set after
                // it, which is the order used here.
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                if (screenCaptureParameters.overwrite) {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                }

                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

                if (screenCaptureParameters.overwrite) {
                    setAudioEncodingBitRate(96000)
                    setAudioChannels(1)
                    setAudioSamplingRate(48000)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                }

                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                setVideoFrameRate(30) // 30 fps
                setVideoSize(mScreenWidth, mScreenHeight)
                setVideoEncodingBitRate(5000000)
                // A value of zero leaves recording without a time limit, so it runs until stop.
                setMaxDuration(0)

                val file = File(fullPathOutputFile)
                // Stored on the instance so stop can deliver it to the subject.
                this@ScreenCapturer.outputFile = file
                file.parentFile?.mkdirs()
                setOutputFile(fullPathOutputFile)
            }

            try {
                // prepare must come before reading surface, because a SURFACE video source only
                // has its input surface after prepare.
                mediaRecorder.prepare()

                val surface = mediaRecorder.surface

                mProjection.createVirtualDisplay("ScreenSharingDemo",
                        mScreenWidth,
                        mScreenHeight,
                        context.resources.displayMetrics.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        surface, null, null
                )

                mediaRecorder.start()
            } catch (e: Exception) {
                mediaRecorder.release()
                failAndReset(e)
                return@singleInBackground errorSingle(e)
            }
            // Stored only after start succeeds, so stop never stops a recorder that failed to
            // start.
            recorder = mediaRecorder
            subject
        }.cache()
    }

    fun start(screenCaptureParameters: FileLocation): Single<File> {
        // A capture already in progress is returned as is.
        recording?.also { return it }
        val subject = SingleSubject.create<File>()
        fileSubject = subject
        val singleInBackground = startCapture(screenCaptureParameters, subject)
        recording = singleInBackground
        return singleInBackground
    }

    /**
     * Returns the subject captured before teardown, or null if start was never called; the
     * teardown itself runs later on the main thread.
     */
    fun stop(): Single<File>? {
        val subject = fileSubject
        runOnMainThread {
            try {
                try {
                    try {
                        // Exceptions from stopping are ignored, and the finally block still
                        // releases the recorder.
                        recorder?.stop()
                    } catch (e: Exception) {
                    }
                } finally {
                    recorder?.release()
                }

                try {
                    projection?.stop()
                } catch (e: Exception) {
                    // The fileSubject checks stop a teardown started by failAndReset, which has
                    // already cleared the subject, from reporting a second time.
                    if (fileSubject != null) failAndReset(e)
                    return@runOnMainThread
                }

                val file = outputFile
                if (file == null) {
                    if (fileSubject != null) failWithMessage("No File To Save")
                    return@runOnMainThread
                }

                if (fileSubject != null) notifySuccess(file)
            } finally {
                // Every field is reset whatever the outcome, so the next start creates a new
                // recorder, projection and subject.
                fileSubject = null
                recorder = null
                projection = null
                outputFile = null
                recording = null
            }
        }
        return subject
    }

    private fun notifySuccess(file: File) = fileSubject?.onSuccess(file)

    private fun failWithMessage(message: String) {
        failAndReset(MessageException(message))
    }

    private fun failAndReset(throwable: Throwable) {
        val subject = fileSubject
        // The error is emitted only while the subject has observers; otherwise it is dropped.
        if (subject != null && subject.hasObservers()) {
            subject.onError(throwable)
        }
        fileSubject = null
        // Releases the recorder and projection; the nested stop emits nothing because fileSubject
        // is already null.
        stop()
    }

    private fun errorSingleWithMessage(message: String): Single<File> = Single.error(MessageException(message))

    private fun errorSingle(throwable: Throwable): Single<File> = Single.error<File>(throwable)
}
