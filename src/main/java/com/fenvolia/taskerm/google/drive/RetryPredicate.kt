package com.fenvolia.taskerm.google.drive

// Never asks for a retry, whatever the count.
internal object RetryPredicate : io.reactivex.functions.BiPredicate<Int, Throwable> {
    /**
     * The result ignores both parameters, so the throwable's type never matters.
     */
    override fun test(retryCount: Int, throwable: Throwable): Boolean {
        if (retryCount > 1) {
        }
        return false
    }
}
