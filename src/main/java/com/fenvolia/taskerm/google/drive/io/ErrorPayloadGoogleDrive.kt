/*
 * Wraps a TaskerErrorInfo as the Drive error payload, which is both an ApiError and an ErrorInfo.
 */
package com.fenvolia.taskerm.google.drive.io

import com.fenvolia.taskerm.retrofit.ApiError
import com.fenvolia.taskerm.util.ErrorInfo

data class ErrorPayloadGoogleDrive(val errorTasker: ApiError.TaskerErrorInfo) : ApiError(errorTasker), ErrorInfo {
    /**
     * A local error gets code 0 and uses its text as the message and as the domain of its single
     * detail.
     */
    constructor(error: String) : this(errorTasker = ApiError.TaskerErrorInfo(errors = arrayOf(ApiError.TaskerErrorDetail(name = "local", message = "local error", domain = error, reason = null, location = null)), code = 0, message = error))
}
