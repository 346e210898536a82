/*
 * Returns details for one notification channel or for all of them as the action's result. A
 * non-empty channel id gives a single NotificationChannelInfoForAction, and otherwise
 * NotificationChannelHelper supplies the channel list, with each channel mapped to its own info
 * object through its id.
 */
package com.fenvolia.taskerm.action.audio

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import com.fenvolia.taskerm.action.ActionBase
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper
import com.fenvolia.taskerm.notification.NotificationChannelHelper
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.Result
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ExecuteService

class NotificationChannelListAction(
    service: ExecuteService,
    action: Action,
    taskVars: Bundle,
    actionBase: ActionBase<NotificationChannelConfig, *, *>
) : SettingExecuteHelper<NotificationChannelConfig>(service, action, taskVars, actionBase) {
    // Without a channel id, info for every notification channel is returned
    @TargetApi(Build.VERSION_CODES.O)
    override fun execute(input: NotificationChannelConfig): ExecutionResult =
        input.channelId?.takeIf { it.isNotEmpty() }.let {
            // takeIf turns an empty id into null, so an empty id also falls through to the full
            // listing; if getChannels returns null the result value is null, yet Result is still
            // built with true.
            it?.let { NotificationChannelInfoForAction(service, it) } ?: NotificationChannelHelper.getChannels(service, null)
                ?.map { NotificationChannelInfoForAction(service, it.id) }?.toTypedArray()
        }.let { Result(true, it, null) }

    /**
     * Always reports false to the base helper.
     */
    override fun shouldRun(): Boolean = false
}
