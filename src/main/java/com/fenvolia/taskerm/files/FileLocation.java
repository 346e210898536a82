package com.fenvolia.taskerm.files;

/**
 * Immutable holder: all fields are final and set only in the constructor.
 */
public final class FileLocation {

    /**
     * The folder in which to save the file.
     */
    private final String folder;
    /**
     * The name of the file.
     */
    private final String fileName;
    private final boolean overwrite;


    /**
     * Values are stored as passed, with no null or emptiness checks.
     */
    public FileLocation(String folderToSaveIn, String fileName, boolean overwrite) {
        super();
        this.folder = folderToSaveIn;
        this.fileName = fileName;
        this.overwrite = overwrite;
    }

    public final String getFolder() {
        return folder;
    }

    public final String getFileName() {
        return fileName;
    }

    public final boolean getOverwrite() {
        return overwrite;
    }

}
