/*
 * Runs one HTTP call described by an ApiRequest and turns the response into a typed result or an
 * exception. doHttpSync first checks the status, then builds the connection: basic auth from the
 * URL, a bearer header, extra headers, and then the prepareConnection hook. It reads the body
 * through the result converter and reports the response code and headers to an optional
 * RequestConfig. Error responses are parsed from the error stream into exceptions. doHttpAsync
 * wraps the same path in a Single.
 */
package com.fenvolia.taskerm.net

import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.util.ErrorInfo
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.SuccessResult
import com.fenvolia.taskerm.util.parseError
import io.reactivex.Single
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

open class HttpRequest<
        TArgs : ApiRequest<TResult, TResultError>,
        TResult,
        TResultError : ErrorInfo>(val args: TArgs) {
    /**
     * Subclasses can override this with a FailureResult, which makes doHttpSync throw before any
     * connection is opened.
     */
    protected open val status: ExecutionResult = SuccessResult()

    /**
     * Runs the request on the calling thread. When [requestConfig] is given it receives the
     * response code and headers.
     */
    fun doHttpSync(requestConfig: RequestConfig? = null): TResult {
        (status as? FailureResult)?.let {
            throw RuntimeException(it.message)
        }
        val url = URL(args.url)
        val requestMethod: String = args.method
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = requestMethod
        connection.setBasicAuth(url)

        // The value emitted by bodySource is sent as a bearer token, and blockingGet waits on the
        // calling thread for it; a null value adds no header.
        args.bodySource?.blockingGet()?.let {
            val (headerName, headerValue) = bearerAuthHeader(it)
            connection.setRequestProperty(headerName, headerValue)
        }

        // These are applied after the bearer header, so an "Authorization" entry here overwrites
        // it.
        args.headers?.forEach { (headerName, headerValue) ->
            connection.setRequestProperty(headerName, headerValue)
        }

        // The hook runs after all headers are set and before the response is read; by default it
        // only zeroes the callback timeout.
        connection.prepareConnection()

        var stream: InputStream? = null

        return try {
            try {
                val callback = args.callback
                if (callback != null) {
                    // Only a length of exactly 0 skips the callback, so an unknown length of -1 is
                    // still passed on.
                    val contentLength = connection.getContentLengthCompat()
                    if (contentLength != 0L) {
                        callback.setValue(contentLength)
                        callback.setTimeoutMillis(0)
                    }
                }
                // For response codes of 400 and above this throws, which sends control to the
                // catch block.
                stream = connection.inputStream
                val result = args.resultConverter.read(stream, callback) as TResult
                requestConfig?.setTimeout(connection.responseCode)
                // The null key holds the status line and is dropped. Each header's values are
                // joined with ", ", so ["a","b"] becomes "a, b".
                requestConfig?.setHeaders(connection.headerFields
                    .filterKeys { it != null }
                    .map { (key, outerList) -> key to outerList.joinToString() }
                    .toMap())
                result
            } catch (e: Exception) {
                e.printStackTrace()
                // With no error body, the original exception is rethrown unchanged.
                val errorStream = connection.errorStream ?: throw e
                val errorValue = errorStream.parseError(args.errorClass)
                // A parse failure throws the parser's message, and a parsed payload becomes a
                // ResultErrorException whose message is the payload's errorMessage.
                if (!errorValue.isSuccess) {
                    throw RuntimeException(errorValue.error?.errorMessage ?: "Unknown error")
                }
                errorValue.payload?.let {
                    throw ResultErrorException(it) { error -> (error as ErrorInfo).errorMessage }
                }
                throw RuntimeException("Unknown error")
            }
        } finally {
            // This runs on both success and failure, so the callback is submitted either way.
            args.callback?.submitWithDefault()

            if (!args.resultConverter.isCacheable) stream?.close()
        }
    }

    open fun HttpURLConnection.prepareConnection() {
        args.callback?.setTimeoutMillis(0)
    }

    fun doHttpAsync(): Single<TResult> {
        // Calls doHttpSync with no RequestConfig, so the response code and headers are not
        // reported.
        return fromCallableInBackground { doHttpSync() }
    }
}
