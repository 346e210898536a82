/*
 * Holds the inputs of a Drive download action: an account, a DownloadType, a file id, a remote
 * folder and file name, a local path, and the output class. The getters are declared
 * alphabetically, but their MethodInput indices 1 to 6 follow the field order: account,
 * downloadType, fileId, remoteFolder, remoteFileName, localPath. The no-argument constructor uses
 * mask 127, so every field starts null except outputClass, which is set to
 * GoogleDriveDownloadOutput.class.
 */
package com.fenvolia.taskerm.action.googledrive;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GoogleDriveDownloadInput {
    private String account;
    private DownloadType downloadType;
    private String fileId;
    private String remoteFolder;
    private String remoteFileName;
    private String localPath;
    /**
     * The only field that gets a non-null default in the masked constructor.
     */
    private Class<GoogleDriveDownloadOutput> outputClass;

    public GoogleDriveDownloadInput() {
        // 127 is binary 1111111, one bit for each of the seven arguments.
        this(null, null, null, null, null, null, null, 127, null);
    }

    /**
     * Assigns all seven arguments without checks; to get the default output class, a caller has to
     * go through the masked constructor.
     */
    public GoogleDriveDownloadInput(String account, DownloadType downloadType, String fileId, String remoteFolder, String remoteFileName, String localPath, Class<GoogleDriveDownloadOutput> outputClass) {
        this.account = account;
        this.downloadType = downloadType;
        this.fileId = fileId;
        this.remoteFolder = remoteFolder;
        this.remoteFileName = remoteFileName;
        this.localPath = localPath;
        this.outputClass = outputClass;
    }

    // Every argument whose bit is set in mask takes its default value instead
    public GoogleDriveDownloadInput(String account, DownloadType downloadType, String fileId, String remoteFolder, String remoteFileName, String localPath, Class outputClass, int mask, DefaultConstructorMarker marker) {
        // Bits map to argument position: 1 account, 2 downloadType, 4 fileId, 8 remoteFolder, 0x10
        // remoteFileName, 0x20 localPath, 0x40 outputClass. Example: mask 0x40 keeps the first six
        // arguments and sets outputClass to GoogleDriveDownloadOutput.class.
        this((mask & 1) != 0 ? null : account, (mask & 2) != 0 ? null : downloadType, (mask & 4) != 0 ? null : fileId,
                (mask & 8) != 0 ? null : remoteFolder, (mask & 0x10) != 0 ? null : remoteFileName,
                (mask & 0x20) != 0 ? null : localPath, (mask & 0x40) != 0 ? GoogleDriveDownloadOutput.class : outputClass);
    }

    public static void account$annotations() {
    }

    public static void downloadType$annotations() {
    }

    public static void fileId$annotations() {
    }

    public static void localPath$annotations() {
    }

    public static void outputClass$annotations() {
    }

    public static void remoteFileName$annotations() {
    }

    public static void remoteFolder$annotations() {
    }

    @MethodInput(getIndex = 1)
    public final String getAccount() {
        return this.account;
    }

    @MethodInput(getIndex = 2)
    public final DownloadType getDownloadType() {
        return this.downloadType;
    }

    @MethodInput(getIndex = 3)
    public final String getFileId() {
        return this.fileId;
    }

    /**
     * Index 6 makes the local path the last numbered input, even though its getter is declared
     * before the remote ones.
     */
    @MethodInput(getIndex = 6)
    public final String getLocalPath() {
        return this.localPath;
    }

    public final Class<GoogleDriveDownloadOutput> getOutputClass() {
        return this.outputClass;
    }

    @MethodInput(getIndex = 5)
    public final String getRemoteFileName() {
        return this.remoteFileName;
    }

    @MethodInput(getIndex = 4)
    public final String getRemoteFolder() {
        return this.remoteFolder;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setDownloadType(DownloadType downloadType) {
        this.downloadType = downloadType;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void setOutputClass(Class<GoogleDriveDownloadOutput> outputClass) {
        this.outputClass = outputClass;
    }

    public final void setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
    }

    public final void setRemoteFolder(String remoteFolder) {
        this.remoteFolder = remoteFolder;
    }
}
