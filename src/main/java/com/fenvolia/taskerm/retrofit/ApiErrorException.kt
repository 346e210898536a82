package com.fenvolia.taskerm.retrofit

import retrofit2.HttpException

/**
 * An HTTP error whose body was parsed into a message.
 */
class ApiErrorException(val errorCode: Int, val errorMessage: String, cause: HttpException) : RuntimeException(errorMessage, cause)
