/*
 * Holds the options for a Drive listing action as mutable fields: an account, a FolderOrQuery
 * type, a FilesOrFolders choice, a remote folder, a query, and the class used for the output. The
 * getters tagged with MethodInput number the inputs from 1 (account) through 5 (query), and
 * outputClass carries no index. The no-argument constructor hands mask 63 to the masked
 * constructor, so every field starts null except outputClass, which becomes
 * DriveMetadatasV3.class.
 */
package com.fenvolia.taskerm.action.googledrive;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.google.drive.io.DriveMetadatasV3;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DriveListOptions {
    private String account;
    private FolderOrQuery type;
    private FilesOrFolders filesOrFolders;
    private String remoteFolder;
    private String query;
    private Class<DriveMetadatasV3> outputClass;

    public DriveListOptions() {
        // 63 is binary 111111, which sets all six mask bits, so each argument given here is
        // replaced by its default.
        this(null, null, null, null, null, null, 63, null);
    }

    /**
     * Stores each argument as given, with no null checks, so a null outputClass stays null here,
     * unlike in the masked constructor.
     */
    public DriveListOptions(String account, FolderOrQuery type, FilesOrFolders filesOrFolders, String remoteFolder, String query, Class<DriveMetadatasV3> outputClass) {
        this.account = account;
        this.type = type;
        this.filesOrFolders = filesOrFolders;
        this.remoteFolder = remoteFolder;
        this.query = query;
        this.outputClass = outputClass;
    }

    // Every argument whose bit is set in mask takes its default value instead
    public DriveListOptions(String account, FolderOrQuery type, FilesOrFolders filesOrFolders, String remoteFolder, String query, Class outputClass, int mask, DefaultConstructorMarker marker) {
        // Example: mask 0x21 (33) sets bits 1 and 0x20, so account becomes null and outputClass
        // becomes DriveMetadatasV3.class, while the other four arguments are kept. The marker
        // argument is not read.
        this((mask & 1) != 0 ? null : account, (mask & 2) != 0 ? null : type, (mask & 4) != 0 ? null : filesOrFolders,
                (mask & 8) != 0 ? null : remoteFolder, (mask & 0x10) != 0 ? null : query,
                (mask & 0x20) != 0 ? DriveMetadatasV3.class : outputClass);
    }

    public static void account$annotations() {
    }

    public static void filesOrFolders$annotations() {
    }

    public static void outputClass$annotations() {
    }

    public static void query$annotations() {
    }

    public static void remoteFolder$annotations() {
    }

    public static void type$annotations() {
    }

    @MethodInput(getIndex = 1)
    public final String getAccount() {
        return this.account;
    }

    @MethodInput(getIndex = 3)
    public final FilesOrFolders getFilesOrFolders() {
        return this.filesOrFolders;
    }

    /**
     * Has no MethodInput index, so it is not among the numbered inputs.
     */
    public final Class<DriveMetadatasV3> getOutputClass() {
        return this.outputClass;
    }

    @MethodInput(getIndex = 5)
    public final String getQuery() {
        return this.query;
    }

    @MethodInput(getIndex = 4)
    public final String getRemoteFolder() {
        return this.remoteFolder;
    }

    @MethodInput(getIndex = 2)
    public final FolderOrQuery getType() {
        return this.type;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setFilesOrFolders(FilesOrFolders filesOrFolders) {
        this.filesOrFolders = filesOrFolders;
    }

    public final void setOutputClass(Class<DriveMetadatasV3> outputClass) {
        this.outputClass = outputClass;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setRemoteFolder(String remoteFolder) {
        this.remoteFolder = remoteFolder;
    }

    public final void setType(FolderOrQuery type) {
        this.type = type;
    }
}
