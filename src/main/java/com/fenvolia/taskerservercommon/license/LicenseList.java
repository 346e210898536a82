/*
 * An ArrayList of License with a lookup from key to androidId. The typed contains, indexOf,
 * lastIndexOf and remove overloads delegate to ArrayList, and the Object overloads return false or
 * -1 for arguments that are not a License. size() and remove(int) route through getSize and
 * removeAt.
 */
package com.fenvolia.taskerservercommon.license;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class LicenseList extends ArrayList<License> {
    public LicenseList(List<License> list) {
        super(list);
    }

    /**
     * Only sets the starting storage size; the list still starts empty.
     */
    public LicenseList(int capacity) {
        super(capacity);
    }

    public LicenseList() {
    }

    public final /* bridge */ boolean contains(Object license) {
        return license instanceof License ? contains((License) license) : false;
    }

    public boolean contains(License license) {
        return super.contains(license);
    }

    /**
     * Scans in list order and returns the androidId of the first license whose key equals key,
     * with a null key matching a null key. Throws NoSuchElementException when none match, for
     * example get("x") on an empty list.
     */
    public final String get(String key) {
        for (License license : this) {
            if (Objects.equals(license.getKey(), key)) {
                return license.getAndroidId();
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public int getSize() {
        return super.size();
    }

    public final /* bridge */ int indexOf(Object license) {
        return license instanceof License ? indexOf((License) license) : -1;
    }

    public int indexOf(License license) {
        return super.indexOf(license);
    }

    public final /* bridge */ int lastIndexOf(Object license) {
        return license instanceof License ? lastIndexOf((License) license) : -1;
    }

    public int lastIndexOf(License license) {
        return super.lastIndexOf(license);
    }

    public final License remove(int i) {
        return removeAt(i);
    }

    public final /* bridge */ boolean remove(Object license) {
        return license instanceof License ? remove((License) license) : false;
    }

    public boolean remove(License license) {
        return super.remove(license);
    }

    public License removeAt(int i) {
        return super.remove(i);
    }

    public final /* bridge */ int size() {
        return getSize();
    }
}
