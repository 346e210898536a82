@file:JvmName("RxKt")

package com.fenvolia.taskerm.rx

import android.content.Context
import com.fenvolia.taskerm.util.ScheduledHandlerOwner
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

// RxUtils' members in the receiver form Kotlin callers use.

fun Context.handleError(error: Throwable) = RxUtils.handleError(this, error)

fun <T> Single<T>.subscribeLogged(context: Context, onSuccess: (T) -> Unit) = RxUtils.subscribeLogged(this, context, onSuccess)

fun Completable.subscribeLogged(context: Context, onComplete: () -> Unit) = RxUtils.subscribeLogged(this, context, onComplete)

fun <T> Single<T>.observeInBackground(): Single<T> = RxUtils.observeInBackground(this)

fun <T> Observable<T>.observeInBackground(): Observable<T> = RxUtils.observeInBackground(this)

fun <T> Single<T>.observeInMain(): Single<T> = RxUtils.observeInMain(this)

fun <T> Observable<T>.subscribeInBackground(): Observable<T> = RxUtils.subscribeInBackground(this)

fun <T> Observable<T>.observeInHandler(handler: ScheduledHandlerOwner<*>): Observable<T> = RxUtils.observeInHandler(this, handler)

fun <T, TKey> Observable<T>.debounce(value: Int, timeUnit: TimeUnit, groupKeyGetter: (T) -> TKey): Observable<T> =
    RxUtils.debounceByGroup(this, value, timeUnit, groupKeyGetter)

/** A value computed on the main thread (inline there), as a Single. */
fun <T> asRxFunction(block: () -> T): Single<T> = RxUtils.runSingle(block)

/** The function run in the background when the Completable is subscribed. */
fun (() -> Unit).asRxFunctionWithOnSuccess(): Completable = RxUtils.runInBackgroundCompletable(this)
