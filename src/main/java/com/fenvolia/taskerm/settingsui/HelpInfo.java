/*
 * Pairs the view id of a setting's help button with the string resource id of the help text; both
 * values are fixed at construction.
 */
package com.fenvolia.taskerm.settingsui;

public final class HelpInfo {
    private final int buttonId;
    private final int textId;

    public final int getButtonId() {
        return this.buttonId;
    }

    public final int getTextId() {
        return this.textId;
    }

    public HelpInfo(int buttonId, int textId) {
        this.buttonId = buttonId;
        this.textId = textId;
    }
}
