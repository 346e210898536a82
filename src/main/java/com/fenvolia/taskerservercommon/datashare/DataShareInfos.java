/*
 * An ArrayList of DataShareInfoWithUrl. Its typed contains, indexOf, lastIndexOf and remove
 * overloads delegate to ArrayList, while the Object overloads check the type first and answer
 * false or -1 for any other object. remove(int) goes through removeAt and size() through getSize,
 * so overriding either of those changes both paths.
 */
package com.fenvolia.taskerservercommon.datashare;

import java.util.ArrayList;
import java.util.List;

public final class DataShareInfos extends ArrayList<DataShareInfoWithUrl> {
    /**
     * Copies the elements of list; a null list throws NullPointerException.
     */
    public DataShareInfos(List<DataShareInfoWithUrl> list) {
        super(list);
    }

    public DataShareInfos() {
    }

    public boolean contains(DataShareInfoWithUrl dataShareInfoWithUrl) {
        return super.contains(dataShareInfoWithUrl);
    }

    public final /* bridge */ boolean contains(Object dataShareInfoWithUrl) {
        // Matching uses DataShareBase equality, so an element with id "a" matches any other
        // DataShareInfoWithUrl built with id "a".
        return dataShareInfoWithUrl instanceof DataShareInfoWithUrl ? contains((DataShareInfoWithUrl) dataShareInfoWithUrl) : false;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(DataShareInfoWithUrl dataShareInfoWithUrl) {
        return super.indexOf(dataShareInfoWithUrl);
    }

    public final /* bridge */ int indexOf(Object dataShareInfoWithUrl) {
        return dataShareInfoWithUrl instanceof DataShareInfoWithUrl ? indexOf((DataShareInfoWithUrl) dataShareInfoWithUrl) : -1;
    }

    public int lastIndexOf(DataShareInfoWithUrl dataShareInfoWithUrl) {
        return super.lastIndexOf(dataShareInfoWithUrl);
    }

    public final /* bridge */ int lastIndexOf(Object dataShareInfoWithUrl) {
        return dataShareInfoWithUrl instanceof DataShareInfoWithUrl ? lastIndexOf((DataShareInfoWithUrl) dataShareInfoWithUrl) : -1;
    }

    /**
     * Removes by position and returns the removed element; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public final DataShareInfoWithUrl remove(int i) {
        return removeAt(i);
    }

    public boolean remove(DataShareInfoWithUrl dataShareInfoWithUrl) {
        return super.remove(dataShareInfoWithUrl);
    }

    public final /* bridge */ boolean remove(Object dataShareInfoWithUrl) {
        return dataShareInfoWithUrl instanceof DataShareInfoWithUrl ? remove((DataShareInfoWithUrl) dataShareInfoWithUrl) : false;
    }

    public DataShareInfoWithUrl removeAt(int i) {
        return super.remove(i);
    }

    public final /* bridge */ int size() {
        return getSize();
    }
}
