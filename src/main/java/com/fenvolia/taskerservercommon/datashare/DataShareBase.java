/*
 * Base for the data-share types: one nullable string id that alone decides equality and hashing,
 * so any two instances with the same id compare equal whatever their other fields hold.
 */
package com.fenvolia.taskerservercommon.datashare;

import java.io.Serializable;
import java.util.Objects;

abstract public class DataShareBase implements Serializable {
    private String id;

    public DataShareBase(String id) {
        this.id = id;
    }

    public DataShareBase() {
        this(null);
    }


    @Override
    public boolean equals(final Object obj) {
        // Any DataShareBase subclass qualifies, so a DataShareData and a DataShareStats with one
        // id are equal.
        return obj instanceof DataShareBase && Objects.equals(((DataShareBase) obj).id, this.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }
}
