/*
 * Holds process-wide objects that any context reaches through Context.taskerApp. Most of them are
 * lazy and are built on first access. onCreate sets up preferences and then starts a background
 * licence check. It then forces the clipboard manager and locale to be built, and subscribes to
 * the cached init so that the crash handler is installed once root init finishes. Last, it hands
 * creation of the code lists to the main thread.
 */
package com.fenvolia.taskerm.util

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import com.fenvolia.taskerm.licensing.TaskerLicenseChecker
import com.fenvolia.taskerm.rx.asRxFunction
import com.fenvolia.taskerm.rx.asRxFunctionWithOnSuccess
import com.fenvolia.taskerm.rx.RxUtils.newNamedScheduler
import com.fenvolia.taskerm.rx.observeInBackground
import com.fenvolia.taskerm.rx.RxUtils.runOnMainThread
import com.fenvolia.taskerm.rx.subscribeLogged
import com.fenvolia.taskerm.files.ScreenCapturer
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import net.ixletro.android.taskerm.CompatHelper
import net.ixletro.android.taskerm.CrashHandler
import net.ixletro.android.taskerm.Kid
import net.ixletro.android.taskerm.PackageTools
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.RootInit
import net.ixletro.android.taskerm.TaskerLog
import net.ixletro.android.taskerm.ThemeHelper

class TaskerApp : Application() {
    val logTag: String get() = "TaskerApp"

    val targetApi: Int by lazy {
        // 28 is used only when applicationInfo is null.
        applicationInfo?.targetSdkVersion ?: 28
    }

    val systemLocale: Locale by lazy {
        // Takes the configuration's primary locale through CompatHelper, or the JVM default when
        // resources or the configuration are null.
        resources?.configuration?.let { CompatHelper.getPrimaryLocale(it) } ?: Locale.getDefault()
    }

    val defaultStatusBarIcon: Int by lazy {
        // A standalone build uses the app's own icon resource, and otherwise the themed
        // iconTaskerHome attribute.
        if (Kid.checkStandalone(this))
            PackageTools.getAppIconResource(this)
        else
            ThemeHelper.getThemedIconId(this, R.attr.iconTaskerHome)
    }

    val screenCapturer by lazy { ScreenCapturer(this) }

    val licenceChecker by lazy {
        TaskerLicenseChecker(
            this,
            "YOUR_LICENSE_PUBLIC_KEY"
        )
    }

    /**
     * cache() runs RootInit.init on the first subscription and replays the stored outcome to later
     * subscribers instead of running it again.
     */
    val init = { RootInit.init(this, "TaskerApp") }
        .asRxFunctionWithOnSuccess()
        .cache()

    override fun onCreate() {
        super.onCreate()
        Kid.initPreferences(this)

        // with() makes the background-observed check the receiver of subscribeLogged; the callback
        // only logs the result's payload name, which is null when there is no payload.
        with(licenceChecker.checkLicense(true).observeInBackground()) {
            subscribeLogged(this@TaskerApp) { result ->
                TaskerLog.logInfo(
                    "LicenseCheckerTasker",
                    "License check result: ${result.payload?.name}"
                )
            }
        }
        // create these lazy values now instead of on first use
        clipboardManager
        systemLocale
        init.subscribeLogged(this) {
            // once the log is up, a crash is written to crash.txt and reported
            CrashHandler.install(this, logTag)
            TaskerLog.logInfo(logTag, "------------------ TASKERAPP ASYNC STARTUP COMPLETE -----------------")
        }
        // Builds the three NewCodeList code sets in the order action, main, secondary, each given
        // this app as context.
        runOnMainThread {
            with (NewCodeList) {
                this.createActionCodes(this@TaskerApp)
                this.createMainCodes(this@TaskerApp)
                this.createSecondaryCodes(this@TaskerApp)
            }
        }
    }

    val clipboardManager: ClipboardManager by lazy {
        // The thread name is logged once, on first access, which onCreate forces.
        Log.d(logTag, "getClipText: trying with rx from TaskerApp: ${Thread.currentThread().name}")
        // blockingGet waits for the service lookup to finish, so the lazy value is always a ready
        // ClipboardManager.
        asRxFunction { getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }.cache().blockingGet()
    }

    val executeThread: Scheduler by lazy {
        // Named "Execute" and given the priority from getThreadPriority; it is created only when
        // first used.
        newNamedScheduler(getThreadPriority(this), "Execute")
    }

    /**
     * Built eagerly and shared; it is the RxJava io pool.
     */
    val ioScheduler: Scheduler = Schedulers.io()

    /**
     * Built eagerly through LazyFactory under the name "ServiceStart".
     */
    val serviceStart: LazyNamedHandler = LazyFactory.namedHandler("ServiceStart")

}

/** The app object, reached from any of its contexts. */
val Context.taskerApp: TaskerApp get() = applicationContext as TaskerApp

/** The Execute scheduler runs on one thread, so tasks handed to it run one after another. */
internal fun getThreadPriority(context: Context): Int = 1
