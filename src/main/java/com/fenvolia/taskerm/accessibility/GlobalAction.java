/*
 * Lists the system-wide actions the accessibility service can perform. Each constant carries its
 * own numeric code, a minimum API level, a description and the ActionSpec under which the action
 * is offered. GlobalActions builds its lookups by either code, and its API-level availability
 * check, on these constants.
 */
package com.fenvolia.taskerm.accessibility;

import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.R;

public enum GlobalAction {
    Back(
            1,
            16,
            "back button",
            new ActionSpec(
                    245,
                    R.string.an_back_button,
                    55,
                    4,
                    null
            )
    ),
    LongPower(
            6,
            21,
            "long power",
            new ActionSpec(
                    246,
                    R.string.an_long_power,
                    55,
                    4,
                    null
            )
    ),
    ShowRecents(
            3,
            16,
            "show recents",
            new ActionSpec(
                    247,
                    R.string.an_show_recents,
                    15,
                    4,
                    null
            )
    ),
    ToggleAppDock(
            7,
            24,
            "toggle app dock",
            new ActionSpec(
                    244,
                    R.string.an_toggle_app_dock,
                    15,
                    4,
                    "toggle_app_dock"
            )
    ),
    QuickSettings(
            5,
            17,
            "quick settings",
            new ActionSpec(
                    219,
                    R.string.an_quick_settings,
                    30,
                    4,
                    null
            )
    ),
    Screenshot(
            9,
            28,
            "screenshot",
            new ActionSpec(249,
                    R.string.an_accessibility_take_screenshot, 55, 4, null)
    );

    /**
     * Distinct across the six constants, so a lookup by this code matches at most one of them.
     */
    private final int code;
    /**
     * Lowest API level the action may run on; isAvailableOnApi compares against it inclusively.
     */
    private final int minApi;
    private final String description;
    /**
     * Its code field is the tasker code that GlobalActions looks up, filters on and collects into
     * taskerCodes; it too differs for every constant.
     */
    private final ActionSpec actionSpec;

    GlobalAction(int code, int minApi, String description, ActionSpec actionSpec) {
        this.code = code;
        this.minApi = minApi;
        this.description = description;
        this.actionSpec = actionSpec;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Inclusive test: Screenshot has minApi 28, so api 27 gives false and api 28 gives true.
     */
    public final boolean isAvailableOnApi(int api) {
        return api >= minApi;
    }

    public final String getDescription() {
        return description;
    }

    public final ActionSpec getActionSpec() {
        return actionSpec;
    }
}
