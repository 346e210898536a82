package com.fenvolia.taskerm.util

/**
 * One progress report: how far a transfer has come out of an optional maximum, whether it is
 * done, and an optional text to show instead of the counts.
 */
class ProgressInfo(
    val max: Long? = null,
    val progress: Long = 0,
    val finished: Boolean = false,
    val message: String? = null
)
