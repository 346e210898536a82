/*
 * Holds a notification channel id together with output class info. Both fields are mutable. The
 * no-argument constructor passes mask 3, so it builds a fresh OutputClassInfo and leaves the
 * channel id null.
 */
package com.fenvolia.taskerm.action.audio;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.inputoutput.OutputClassInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NotificationChannelConfig {
    private OutputClassInfo outputClass;
    private String channelId;

    public NotificationChannelConfig(OutputClassInfo outputInfo, String str) {
        this.outputClass = outputInfo;
        this.channelId = str;
    }

    public NotificationChannelConfig(OutputClassInfo outputInfo, String str, int i, DefaultConstructorMarker marker) {
        // Bit 1 gives each instance its own new OutputClassInfo. Bit 2 leaves the channel id null.
        this((i & 1) != 0 ? new OutputClassInfo() : outputInfo, (i & 2) != 0 ? null : str);
    }

    /**
     * The channel id is registered through MethodInput as input index 1.
     */
    @MethodInput(getIndex = 1)
    public final String getChannelId() {
        return this.channelId;
    }

    public NotificationChannelConfig() {
        this(null, null, 3, null);
    }

    public final OutputClassInfo getOutputClass() {
        return this.outputClass;
    }

    public final void setChannelId(String str) {
        this.channelId = str;
    }

    public final void setOutputClass(OutputClassInfo outputInfo) {
        this.outputClass = outputInfo;
    }
}
