package com.fenvolia.taskerm.sms

import android.content.Context
import android.telephony.SubscriptionManager

class SmsHelper {
    companion object {
        /** Display names of the active SIM cards; none without the phone state permission. */
        fun getSimNames(context: Context): Array<String> {
            val manager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?
            val subscriptions = try {
                manager?.activeSubscriptionInfoList
            } catch (e: SecurityException) {
                null
            }
            return subscriptions?.map { it.displayName.toString() }?.toTypedArray() ?: arrayOf()
        }
    }
}
