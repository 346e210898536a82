package net.ixletro.android.taskerm;

/** How a scene is shown, by the names scripts use, in the show-scene action's order. */
public class SceneDisplay {
    public static final String[] TYPE_NAMES = { "overlay", "overlayblocking", "overlayblockfulldisplay", "dialog",
            "dialogdim", "dialogdimheavy", "dialogblur", "activity", "activitynobar", "activitynostatus",
            "activitynostatusnonav" };
}
