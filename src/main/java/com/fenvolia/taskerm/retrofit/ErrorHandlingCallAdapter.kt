/*
 * Wraps Retrofit's RxJava2 Single adapter so every call is subscribed in the background through
 * RxUtils. Clients whose args carry an error handler also have HTTP error bodies converted, via
 * Retrofit's converter for errorType, into the client's error object. That object is then wrapped
 * in ApiErrorException; any error that cannot be parsed passes through unchanged.
 */
package com.fenvolia.taskerm.retrofit

import com.fenvolia.taskerm.rx.RxUtils
import io.reactivex.Single
import io.reactivex.SingleTransformer
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import java.lang.reflect.Type

class ErrorHandlingCallAdapter(private val args: ClientArgs<*>, private val retrofit: Retrofit, private val original: CallAdapter<Single<*>, Single<*>>) : CallAdapter<Single<*>, Any> {

    /**
     * Yields null when the args have no handler, the error is not an HttpException, there is no
     * error body, or the converter returns null.
     */
    private fun Throwable.parseError(): ApiErrorException? {
        fun parseApiError(client: ClientArgsWithErrorHandler<*, Any>) = this.let { it as? HttpException }?.response()?.errorBody()?.let {
            val errorConverter =
                retrofit.responseBodyConverter<Any>(client.errorType(), arrayOfNulls(0))
            val errorObject = errorConverter.convert(it) ?: return@let null
            client.errorParser()(errorObject).let {
                // Keeps the HTTP status code and the original exception alongside the parsed
                // error.
                ApiErrorException((this as HttpException).code(), it, this)
            }
        }
        return (args as? ClientArgsWithErrorHandler<*, *>)?.let { client ->
            parseApiError(client as ClientArgsWithErrorHandler<*, Any>)
        }
    }

    private object BackgroundTransformer : SingleTransformer<Any, Any> {
        override fun apply(upstream: Single<Any>): Single<Any> = RxUtils.subscribeInBackground(upstream)
    }

    /**
     * Delegated so Retrofit picks the body converter for the same type as the wrapped adapter.
     */
    override fun responseType(): Type = original.responseType()

    override fun adapt(call: Call<Single<*>>): Single<*> =
        (original.adapt(call) as Single<Any>).compose(BackgroundTransformer).let {
            if (args is ClientArgsWithErrorHandler<*, *>) {
                // Only clients with an error handler get this mapping; all other errors reach
                // subscribers as thrown.
                it.onErrorResumeNext {
                    Single.error(it.parseError() ?: it)
                }
            } else it
        }


}
