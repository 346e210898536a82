/*
 * Mutable input holder for the trash action. User arguments are exposed through getters tagged
 * with MethodInput, whose getIndex values 1–7 match the argument positions in
 * GoogleDriveTrashAction's ActionSpec. outputClass has no index and only names the result type.
 * The ten-parameter constructor takes a defaults mask: each set bit of i replaces the matching
 * argument with its default.
 */
package com.fenvolia.taskerm.action.googledrive;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TrashInput {
    private String account;
    private String fileId;
    /**
     * Defaults to DriveMetadataV3.class rather than null, through bit 128 of the mask.
     */
    private Class<DriveMetadataV3> outputClass;
    private String remoteFileName;
    private String remoteFolder;
    private String remoteName;
    private TrashAction trashValue;
    private FileIdOrPath type;

    public TrashInput() {
        // Mask 255 (binary 11111111) covers all eight parameters, so every field takes its
        // default.
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    public TrashInput(String account, FileIdOrPath type, String fileId, String remoteFolder, String remoteFileName, String remoteName, TrashAction trashValue, Class<DriveMetadataV3> outputClass) {
        this.account = account;
        this.type = type;
        this.fileId = fileId;
        this.remoteFolder = remoteFolder;
        this.remoteFileName = remoteFileName;
        this.remoteName = remoteName;
        this.trashValue = trashValue;
        this.outputClass = outputClass;
    }

    @MethodInput(getIndex = 1)
    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    @MethodInput(getIndex = 3)
    public final FileIdOrPath getType() {
        return this.type;
    }

    public final void setType(FileIdOrPath type) {
        this.type = type;
    }

    @MethodInput(getIndex = 4)
    public final String getFileId() {
        return this.fileId;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @MethodInput(getIndex = 5)
    public final String getRemoteFolder() {
        return this.remoteFolder;
    }

    public final void setRemoteFolder(String remoteFolder) {
        this.remoteFolder = remoteFolder;
    }

    @MethodInput(getIndex = 6)
    public final String getRemoteFileName() {
        return this.remoteFileName;
    }

    public final void setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
    }

    @MethodInput(getIndex = 7)
    public final String getRemoteName() {
        return this.remoteName;
    }

    public final void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    /**
     * Index 2 sits between account and type, mirroring the spec, where the trash value comes
     * before the type.
     */
    @MethodInput(getIndex = 2)
    public final TrashAction getTrashValue() {
        return this.trashValue;
    }

    public final void setTrashValue(TrashAction trashValue) {
        this.trashValue = trashValue;
    }

    /**
     * Has no MethodInput annotation, so it has no argument position.
     */
    public final Class<DriveMetadataV3> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<DriveMetadataV3> outputClass) {
        this.outputClass = outputClass;
    }

    public TrashInput(String account, FileIdOrPath type, String fileId, String remoteFolder, String remoteFileName, String remoteName, TrashAction trashValue, Class outputClass, int i, DefaultConstructorMarker marker) {
        // Bit n of i, counting from 1, stands for the nth parameter. Example: i = 9 (bits 1 and 8)
        // nulls account and remoteFolder and keeps the rest as passed. i = 128 keeps all but
        // outputClass, which becomes DriveMetadataV3.class.
        this((i & 1) != 0 ? (String) null : account,
                (i & 2) != 0 ? (FileIdOrPath) null : type,
                (i & 4) != 0 ? (String) null : fileId,
                (i & 8) != 0 ? (String) null : remoteFolder,
                (i & 16) != 0 ? (String) null : remoteFileName,
                (i & 32) != 0 ? (String) null : remoteName,
                (i & 64) != 0 ? (TrashAction) null : trashValue,
                (i & 128) != 0 ? DriveMetadataV3.class : outputClass);
    }
}
