/*
 * An ArrayList of ExportMenuItem whose Object-typed lookup and removal methods first check the
 * argument's type, then hand off to typed helpers that call the ArrayList code directly. Anything
 * that is not an ExportMenuItem, null included, is reported as absent without a search.
 */
package com.fenvolia.taskerm.datashare.export;

import java.util.ArrayList;

final class ExportMenuItemList extends ArrayList<ExportMenuItem> {
    public ExportMenuItemList() {}

    public int count() {
        return super.size();
    }

    public boolean containsItem(ExportMenuItem exportMenuItem) {
        // Calls super rather than the overridden contains, so this helper and the final override
        // never call each other in a loop.
        return super.contains(exportMenuItem);
    }

    public int indexOfItem(ExportMenuItem exportMenuItem) {
        return super.indexOf(exportMenuItem);
    }

    public int lastIndexOfItem(ExportMenuItem exportMenuItem) {
        return super.lastIndexOf(exportMenuItem);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof ExportMenuItem)) {
            return false;
        }
        return containsItem((ExportMenuItem) obj);
    }

    public boolean removeItem(ExportMenuItem exportMenuItem) {
        return super.remove(exportMenuItem);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof ExportMenuItem)) {
            return -1;
        }
        return indexOfItem((ExportMenuItem) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ExportMenuItem)) {
            return -1;
        }
        return lastIndexOfItem((ExportMenuItem) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof ExportMenuItem)) {
            return false;
        }
        return removeItem((ExportMenuItem) obj);
    }

    @Override
    public final int size() {
        // count() reads super.size(), so this override adds no state and cannot recurse.
        return count();
    }
}
