package com.fenvolia.taskerm.retrofit

import okhttp3.Authenticator

/**
 * What a Retrofit client is built from: the API interface, its base URL and an optional
 * authenticator that adds credentials when the server asks for them.
 */
open class ClientArgs<T>(val apiClass: Class<T>, val baseUrl: String, val authenticator: Authenticator? = null)

/**
 * Client arguments whose error bodies are read as errorClass and turned into a message by
 * errorParser.
 */
class ClientArgsWithErrorHandler<T, E>(
    apiClass: Class<T>,
    baseUrl: String,
    private val errorClass: Class<E>,
    private val parser: (E) -> String,
    authenticator: Authenticator? = null
) : ClientArgs<T>(apiClass, baseUrl, authenticator) {
    fun errorType(): Class<E> = errorClass

    fun errorParser(): (E) -> String = parser
}
