/*
 * Describes a list-selection dialog over items of type T. It holds a title resource id, the items,
 * whether several items may be picked, a function that maps each item to its DialogItem, and an
 * optional preselected index, and it exposes each of these through a getter.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ItemListDialog<T> extends DialogBase {

    private final int titleId;
    private final boolean multiSelect;
    /**
     * Maps each item to the name and icon it is shown with.
     */
    private final Function1<T, DialogItem> detailsGetter;
    /**
     * Nullable; the mask constructor sets it to null when bit 0x20 is given.
     */
    private final Integer selectedIndex;

    public ItemListDialog(Activity activity, int titleId, List items, boolean multiSelect, Function1 detailsGetter, Integer selectedIndex, int defaults, DefaultConstructorMarker marker) {
        // Bit 8 forces multiSelect to true, bit 0x10 substitutes DefaultDetailsGetter so items
        // show their string form, and bit 0x20 clears selectedIndex. For example, mask 0x30 keeps
        // the caller's multiSelect, uses string names and has no selection.
        this(activity, titleId, items,
                (defaults & 8) != 0 ? true : multiSelect,
                (defaults & 0x10) != 0 ? (Function1) DefaultDetailsGetter.INSTANCE : detailsGetter,
                (defaults & 0x20) != 0 ? (Integer) null : selectedIndex);
    }

    public ItemListDialog(Activity activity, int titleId, List<? extends T> items, boolean multiSelect, Function1<? super T, DialogItem> detailsGetter, Integer selectedIndex) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The items and the details getter must be non-null; selectedIndex may be null.
        Intrinsics.checkNotNullParameter(items, "collection");
        Intrinsics.checkNotNullParameter(detailsGetter, "detailsGetter");
        this.titleId = titleId;
        // The caller's list is stored without a copy, so later changes to it show through
        // getItems.
        this.items = (List<T>) items;
        this.multiSelect = multiSelect;
        this.detailsGetter = (Function1<T, DialogItem>) detailsGetter;
        this.selectedIndex = selectedIndex;
    }

    public final int getTitleId() {
        return this.titleId;
    }

    public final List<T> getItems() {
        return this.items;
    }

    public final boolean isMultiSelect() {
        return this.multiSelect;
    }

    public final Function1<T, DialogItem> getDetailsGetter() {
        return this.detailsGetter;
    }

    public final Integer getSelectedIndex() {
        return this.selectedIndex;
    }

    private final List<T> items;
}
