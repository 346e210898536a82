/*
 * A HashMap from string keys to DriveMetadatasV3 values whose Map overrides check argument types
 * before delegating. Each override passes a correctly typed key or value to a named method, which
 * calls the HashMap version through super, so the two layers never call back into each other. Keys
 * that are not strings, and values that are not DriveMetadatasV3, give false, null or the supplied
 * default instead of a lookup.
 */
package com.fenvolia.taskerm.google.drive;

import com.fenvolia.taskerm.google.drive.io.DriveMetadatasV3;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MetadataMap extends HashMap<String, DriveMetadatasV3> {
    public DriveMetadatasV3 getMetadataOr(String id, DriveMetadatasV3 defaultValue) {
        return super.getOrDefault(id, defaultValue);
    }

    /**
     * Returns HashMap's entry view, which is backed by the map, so removing through it changes
     * this map.
     */
    public Set<Map.Entry<String, DriveMetadatasV3>> entries() {
        return super.entrySet();
    }

    public boolean containsMetadata(DriveMetadatasV3 metadata) {
        return super.containsValue(metadata);
    }

    public boolean hasId(String id) {
        return super.containsKey(id);
    }

    public DriveMetadatasV3 findMetadata(String id) {
        // This calls super directly; going through this.get would loop back into findMetadata
        // through the override.
        return super.get((Object) id);
    }

    public Set<String> ids() {
        return super.keySet();
    }

    public boolean removeIfMatch(String id, DriveMetadatasV3 metadata) {
        return super.remove(id, metadata);
    }

    public DriveMetadatasV3 removeMetadata(String id) {
        return super.remove((Object) id);
    }

    public Collection<DriveMetadatasV3> metadatas() {
        return super.values();
    }

    @Override
    public final boolean containsKey(Object key) {
        if (key instanceof String) {
            return hasId((String) key);
        }
        return false;
    }

    @Override
    public final boolean containsValue(Object value) {
        if (value instanceof DriveMetadatasV3) {
            return containsMetadata((DriveMetadatasV3) value);
        }
        return false;
    }

    public int count() {
        return super.size();
    }

    @Override
    public final Set<Map.Entry<String, DriveMetadatasV3>> entrySet() {
        return entries();
    }

    @Override
    public final DriveMetadatasV3 get(Object key) {
        // A non-string key such as 42 skips the lookup and yields null.
        if (key instanceof String) {
            return findMetadata((String) key);
        }
        return null;
    }

    @Override
    public final DriveMetadatasV3 getOrDefault(Object key, DriveMetadatasV3 defaultValue) {
        if (key instanceof String) {
            return getMetadataOr((String) key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public final Set<String> keySet() {
        return ids();
    }

    @Override
    public final DriveMetadatasV3 remove(Object key) {
        if (key instanceof String) {
            return removeMetadata((String) key);
        }
        return null;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        // Both arguments must have the right types; a string key with a value of another type
        // returns false and leaves the entry in place.
        if (key instanceof String && value instanceof DriveMetadatasV3) {
            return removeIfMatch((String) key, (DriveMetadatasV3) value);
        }
        return false;
    }

    @Override
    public final int size() {
        return count();
    }

    @Override
    public final Collection<DriveMetadatasV3> values() {
        return metadatas();
    }
}
