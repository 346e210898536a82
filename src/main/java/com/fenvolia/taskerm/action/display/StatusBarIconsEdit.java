/*
 * Editor for the action that hides status bar icons. show puts a tip dialog after the normal
 * screen. handleArgs builds a picker from a fixed list of icon ids and preselects the current
 * value; each id is shown with a readable label but kept as its raw id. canDo allows every index.
 */
package com.fenvolia.taskerm.action.display;

import java.util.ArrayList;
import java.util.List;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.action.notification.PromptHelperEdit;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.StringSource;

import kotlin.collections.CollectionsKt;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.R;

public final class StatusBarIconsEdit extends PromptHelperEdit<IconsInput> {
    public StatusBarIconsEdit(ActionEdit actionEdit, PromptActionBase<IconsInput> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public void show() {
        super.show();
        ActionEditHelper.showTipDialog(this, R.string.tip_status_bar_icons, 0, 2, null);
    }

    /**
     * List entry that pairs an id with a label: getString gives the id as the value, and toString
     * gives the label.
     */
    private static final class IconItem implements StringSource {
        private final String id;
        private final String name;

        public IconItem(String id) {
            // The label is derived from the id by TextFormatKt.toReadableText.
            this(id, TextFormatKt.toReadableText(id));
        }

        public IconItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getString() {
            return this.id;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    @Override
    public void handleArgs(ArgsHolder args, ActionEditActivityHelper helperActivityActionEdit, IconsInput input) {
        // Entries reach pickFromList in this order, and each id is used as it stands as the chosen
        // value.
        String[] icons = new String[]{"airplane", "alarm_clock", "battery", "bluetooth", "cast", "cdma_eri", "clock", "com.samsung.rcs", "data_connection", "data_saver", "ethernet", "face", "felica_lock", "femtoicon", "gesture", "glove", "gps", "headset", "hotspot", "ime", "ims_volte", "keyguard_wakeup", "knox_container", "lbs", "location", "managed_profile", "mobile", "mute", "nfc", "nfc_on", "phone_evdo_signal", "phone_signal", "phone_signal_second_sub", "popup", "power_saver", "private_mode", "rotate", "safezone", "secure", "smart_bonding", "smart_network", "smart_scroll", "speakerphone", "sync_active", "sync_failing", "toddler", "tty", "volte", "volume", "vowifi", "wearable_gear", "wifi", "wifi_ap", "wifi_oxygen", "wifi_p2p", "wimax", "zen"};
        List<String> iconIds = CollectionsKt.listOf(icons);
        // A list is a collection, so the capacity is its size, 57, and the default of 10 is not
        // used.
        List<IconItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iconIds, 10));
        for (String iconId : iconIds) {
            items.add(new IconItem(iconId));
        }
        // Preselects the raw getIconsToHide value, not the "null" form used when running, and
        // passes the position of the argument being edited from args.
        ActionEditHelper.pickFromList(this, (List) items, R.string.dt_icon_to_hide, args.getPosition(), helperActivityActionEdit, input.getIconsToHide(), null, false, null, null, 240, null);
    }

    @Override
    public boolean canDo(int index) {
        // Every argument index is allowed.
        return true;
    }
}
