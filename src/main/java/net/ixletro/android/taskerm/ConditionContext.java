package net.ixletro.android.taskerm;

import android.content.res.Resources;

/** A state the profile needs, by code, with its arguments; a profile has up to three. */
public class ConditionContext extends PackedContext {
    public static String getTypeName() { return "State"; }

    ConditionContext(PackedObject data, int type, int profileId) { super(data, type, profileId); }

    public boolean hasProblem() {
        return getCode() >= PluginRegistry.FIRST_CODE && !PluginRegistry.isKnown(PluginRegistry.PluginInfo.Condition, getCode());
    }

    public String describe(Resources res) { return EventContext.describeCode(data, "State"); }

    public String describeConfig(Resources res, boolean all) { return EventContext.describeArgs(data); }

    String summary(android.content.Context context) { return describe(context.getResources()); }
}
