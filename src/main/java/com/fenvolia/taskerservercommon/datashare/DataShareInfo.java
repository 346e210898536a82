/*
 * Describes a shared item by its DataShareType, name, description and a Long date, plus the
 * inherited id. Each shorter constructor forwards to the five-argument one with null for the
 * trailing fields, so a no-argument instance has every field null. The class is not final, so
 * DataShareInfoWithUrl can extend it, but its getters and setters are final.
 */
package com.fenvolia.taskerservercommon.datashare;

public class DataShareInfo extends DataShareBase {
    /**
     * Null unless given, for example after DataShareInfo(id).
     */
    private DataShareType type;
    private String name;
    private String description;
    /**
     * Boxed so an absent date stays null; unboxing a null date into a long throws
     * NullPointerException.
     */
    private Long date;

    public DataShareInfo(String id, DataShareType type, String name, String description, Long date) {
        super(id);
        this.type = type;
        this.name = name;
        this.description = description;
        this.date = date;
    }

    public DataShareInfo(String id, DataShareType type, String name, String description) {
        this(id, type, name, description, null);
    }

    public DataShareInfo(String id, DataShareType type, String name) {
        this(id, type, name, null, null);
    }

    public DataShareInfo(String id, DataShareType type) {
        this(id, type, null, null, null);
    }

    public DataShareInfo(String id) {
        this(id, null, null, null, null);
    }

    public DataShareInfo() {
        this(null, null, null, null, null);
    }

    public final DataShareType getType() {
        return type;
    }

    public final void setType(DataShareType type) {
        this.type = type;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final Long getDate() {
        return date;
    }

    public final void setDate(Long date) {
        this.date = date;
    }
}
