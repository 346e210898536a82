package com.fenvolia.taskerm.retrofit

/**
 * An API error body of the form {"error": {"code": ..., "message": ..., "errors": [...]}}.
 */
open class ApiError(val error: TaskerErrorInfo) {
    open fun getErrorMessage(): String = error.message ?: "Error ${error.code}"

    data class TaskerErrorInfo(val errors: Array<TaskerErrorDetail>?, val code: Int, val message: String?)

    data class TaskerErrorDetail(val name: String?, val message: String?, val domain: String?, val reason: String?, val location: String?)
}
