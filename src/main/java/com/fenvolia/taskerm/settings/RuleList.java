/*
 * Restricts an ArrayList to SettingChange elements by overriding the Object-taking lookups:
 * contains, indexOf, lastIndexOf and remove first reject any argument that is not a SettingChange,
 * answering false or -1, and otherwise pass it to a typed Item method that calls the ArrayList
 * version, while size goes through count.
 */
package com.fenvolia.taskerm.settings;

import java.util.ArrayList;

public final class RuleList extends ArrayList<SettingChange> {


    /**
     * Each typed helper calls super rather than this, because the overrides below call these
     * helpers and would otherwise recurse forever.
     */
    public int count() {
        return super.size();
    }

    public boolean containsItem(SettingChange element) {
        return super.contains(element);
    }

    public int indexOfItem(SettingChange element) {
        return super.indexOf(element);
    }

    public int lastIndexOfItem(SettingChange element) {
        return super.lastIndexOf(element);
    }

    @Override
    public final boolean contains(Object element) {
        // A null argument fails instanceof, so it is rejected here rather than searched for.
        if (!(element instanceof SettingChange)) {
            return false;
        } else {
            return this.containsItem((SettingChange) element);
        }
    }

    public boolean removeItem(SettingChange element) {
        return super.remove(element);
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof SettingChange)) {
            return -1;
        } else {
            return this.indexOfItem((SettingChange) element);
        }
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof SettingChange)) {
            return -1;
        } else {
            return this.lastIndexOfItem((SettingChange) element);
        }
    }

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof SettingChange)) {
            return false;
        } else {
            return this.removeItem((SettingChange) element);
        }
    }

    @Override
    public final int size() {
        return this.count();
    }
}
