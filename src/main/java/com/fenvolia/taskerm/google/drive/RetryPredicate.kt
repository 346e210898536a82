package com.fenvolia.taskerm.google.drive

// Never asks for a retry, whatever the count.
internal object RetryPredicate : a.a.d.c_2<Int, Throwable> {
    /**
     * The result ignores both parameters, so the throwable's type never matters.
     */
    override fun a(retryCount: Int, throwable: Throwable): Boolean {
        if (retryCount > 1) {
        }
        return false
    }
}
