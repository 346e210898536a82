/*
 * Picks an SmsManager for a SIM given by display name and lists the display names of active SIMs,
 * both based on the active subscriptions from SubscriptionManager. Before Pie, getSmsManager
 * always returns the default manager and getSimDisplayNames returns an empty array.
 */
package com.fenvolia.taskerm.sms

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import com.fenvolia.taskerm.util.AndroidVersion

class SmsHelper {
    companion object {
        private fun getDefaultSmsManager(): SmsManager? {
            return SmsManager.getDefault()
        }


        private fun getSubscriptionManager(context: Context): SubscriptionManager {
            return context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        }

        @JvmStatic
        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        fun getSmsManager(context: Context, simName:String?): SmsManager? {
            // No SIM name, or a version before Pie, means the default manager is used without
            // looking at subscriptions.
            if(AndroidVersion.versionChecks.isBeforePie||simName.isNullOrEmpty())
                return getDefaultSmsManager()

            val subscriptionManager = getSubscriptionManager(context)
            // The list is null when there are no active subscriptions
            val subscriptions = subscriptionManager.activeSubscriptionInfoList
            // A subscription whose display name equals simName wins; otherwise the first active
            // one is used. For example, "Work" with subscriptions "Personal" and "Other" picks
            // "Personal".
            val subscription = subscriptions?.firstOrNull { it.displayName ==  simName}?: subscriptions?.firstOrNull()
            // A null or empty subscription list leaves subscription null here.
            if(subscription==null) return getDefaultSmsManager()

            val subId = subscription.subscriptionId
            // If no manager comes back for that id, the default manager is returned instead.
            return SmsManager.getSmsManagerForSubscriptionId(subId) ?: getDefaultSmsManager()
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        fun getSimDisplayNames(context: Context):Array<String>{
            if(AndroidVersion.versionChecks.isBeforePie) {
                return arrayOf()
            }
            // Null when there are no active subscriptions, which gives an empty array.
            val subscriptions = getSubscriptionManager(context).activeSubscriptionInfoList ?: return arrayOf()
            // mapNotNull drops subscriptions that have no display name, so the array can be
            // shorter than the subscription list.
            return subscriptions.mapNotNull {
                it.displayName?.toString()
            }.toTypedArray()
        }
    }
}
