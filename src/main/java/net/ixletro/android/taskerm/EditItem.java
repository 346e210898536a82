package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

/**
 * One item of a scene's list or menu: a label, an icon, the action a tap runs and a selected flag.
 */
public class EditItem implements Storable {
    public static String getTypeName() { return "EditItem"; }
    public static int getVersion() { return 1; }

    private String label;
    private ActionIcon icon;
    private Action action;
    private boolean selected;

    public EditItem() {
    }

    public EditItem(PackedObject po) {
        label = po.getString("label", null);
        if (po.containsKey("icon")) icon = new ActionIcon(po.getObject("icon"));
        if (po.containsKey("action")) action = new Action(po.getObject("action"));
        selected = po.getBoolean("sel", false);
    }

    public PackedObject toPacked(int flags) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        if (label != null) po.putString("label", label);
        if (icon != null) po.putObject("icon", icon.pack(flags));
        if (action != null) po.putObject("action", action.serialize(flags));
        if (selected) po.putBoolean("sel", true);
        return po;
    }

    @Override
    public PackedObject serialize(int flags) { return toPacked(flags); }

    public String getLabel() { return label; }

    /** The label with the variables in it replaced. */
    public String getLabel(Context context, Bundle vars) {
        return label == null ? "" : EditConstants.replaceVars(context, label, vars);
    }

    public void setLabel(String label) { this.label = label; }

    /** A menu item shows its label when it has one. */
    public boolean showLabel() { return label != null && label.length() > 0; }

    public boolean hasIcon() { return icon != null && !icon.isEmpty(); }
    public ActionIcon getIcon() { return icon; }
    public void setIcon(ActionIcon icon) { this.icon = icon; }

    public boolean hasAction() { return action != null; }
    public Action getAction() { return action; }
    public void setAction(Action action) { this.action = action; }

    public boolean isSelected() { return selected; }
    public void select() { selected = true; }
    public void unselect() { selected = false; }
}
