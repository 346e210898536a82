/*
 * Holds the values used to create a Drive item: name, MIME type, parent ids, description and
 * trashed flag. The shorter constructors chain down to the five-argument one and fill each value
 * they omit with null. Only the MIME type can change after construction, through setMimeType.
 */
package com.fenvolia.taskerm.google.drive.io;

public class DriveCreationOptions {
    private final String name;
    private String mimeType;
    private final String[] parents;
    private final String description;
    private final Boolean trashed;

    public DriveCreationOptions(String name, String mimeType, String[] parents, String description, Boolean trashed) {
        this.name = name;
        this.mimeType = mimeType;
        this.parents = parents;
        this.description = description;
        this.trashed = trashed;
    }

    public DriveCreationOptions(String name, String mimeType, String[] parents, String description) {
        this(name, mimeType, parents, description, null);
    }

    /**
     * Delegates to the three-argument constructor with a null description, so the MIME type and
     * trashed flag also end up null.
     */
    public DriveCreationOptions(String name, String parent) {
        this(name, parent, (String) null);
    }

    public DriveCreationOptions(String name, String parent, String description) {
        // A null parent becomes an empty array rather than null, so getParents never returns null
        // for objects built through this path.
        this(name, null, parent == null ? new String[0] : new String[]{parent}, description);
    }

    public final String getDescription() {
        return description;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getName() {
        return name;
    }

    public final String[] getParents() {
        return parents;
    }

    public final Boolean getTrashed() {
        return trashed;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
