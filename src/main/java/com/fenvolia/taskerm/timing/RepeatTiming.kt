package com.fenvolia.taskerm.timing

/** A repeated trigger's timing as one argument text: the wait before it starts, then the time it stops at. */
class RepeatTiming {
    companion object {
        fun format(wait: String, stop: String) = "$wait,$stop"
    }
}
