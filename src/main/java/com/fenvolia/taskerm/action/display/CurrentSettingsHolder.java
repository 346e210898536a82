/*
 * Keeps one OverlayController in a static field shared by the whole process. It is null until
 * setOverlayController is called, and each call replaces the previous controller.
 */
package com.fenvolia.taskerm.action.display;

public final class CurrentSettingsHolder {
    private static OverlayController overlayController;

    public static final OverlayController getOverlayController() {
        return overlayController;
    }

    public static final void setOverlayController(OverlayController controller) {
        overlayController = controller;
    }
}
