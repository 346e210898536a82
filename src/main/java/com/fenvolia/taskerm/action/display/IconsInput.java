/*
 * Holds the status bar icons string chosen in the editor. getIconsToHide is method input 0 and is
 * what the editor preselects, while getIconsToHideForExecute gives the form used at run time.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.annotations.InputObject;
import com.fenvolia.taskerm.inputoutput.MethodInput;

import com.fenvolia.taskerm.helper.setting.SettingInput;

import kotlin.jvm.internal.DefaultConstructorMarker;

@InputObject
public final class IconsInput extends SettingInput {

    private String iconsToHide;

    @MethodInput(getIndex = 0)
    public final String getIconsToHide() {
        return iconsToHide;
    }

    public final String getIconsToHideForExecute() {
        String icons = this.iconsToHide;
        // For example, null or "" gives the four-letter text "null", and "wifi" stays "wifi".
        return icons != null && icons.length() != 0 ? icons : "null";
    }


    public final void setIconsToHide(String iconsToHide) {
        this.iconsToHide = iconsToHide;
    }

    public IconsInput(String iconsToHide) {
        this.iconsToHide = iconsToHide;
    }

    public IconsInput() {
        this(null, 0x01, null);
    }

    public IconsInput(String iconsToHide, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask makes iconsToHide null; the no-argument constructor passes 0x01.
        this((mask & 1) != 0 ? (String) null : iconsToHide);
    }

}
