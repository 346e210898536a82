/*
 * Mutable input holder for the upload action. Getters tagged with MethodInput expose arguments
 * 1–7, in the same order as GoogleDriveUploadFileAction's ActionSpec, while outputClass carries no
 * index. The ten-parameter constructor applies a defaults mask in which bit 1 stands for account
 * and bit 128 for outputClass. The no-argument constructor passes 255 to take every default.
 */
package com.fenvolia.taskerm.action.googledrive;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.inputoutput.OutputClassInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UploadFileInput {
    private String account;
    private String contentName;
    private String dataOrFile;
    private String fileName;
    private String folder;
    /**
     * The only field whose default is not null: the mask gives it a new OutputClassInfo instance.
     */
    private OutputClassInfo outputClass;
    /**
     * overwriteIfExists and publiclyShareFile are boxed Booleans, so an unset value stays null
     * instead of turning into false. The default constructor leaves both null.
     */
    private Boolean overwriteIfExists;
    private Boolean publiclyShareFile;

    public UploadFileInput() {
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    public UploadFileInput(String account, String dataOrFile, String fileName, String folder, String contentName, Boolean overwriteIfExists, Boolean publiclyShareFile, OutputClassInfo outputClass) {
        this.account = account;
        this.dataOrFile = dataOrFile;
        this.fileName = fileName;
        this.folder = folder;
        this.contentName = contentName;
        this.overwriteIfExists = overwriteIfExists;
        this.publiclyShareFile = publiclyShareFile;
        this.outputClass = outputClass;
    }

    @MethodInput(getIndex = 1)
    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    @MethodInput(getIndex = 2)
    public final String getDataOrFile() {
        return this.dataOrFile;
    }

    public final void setDataOrFile(String dataOrFile) {
        this.dataOrFile = dataOrFile;
    }

    @MethodInput(getIndex = 3)
    public final String getFileName() {
        return this.fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @MethodInput(getIndex = 4)
    public final String getFolder() {
        return this.folder;
    }

    public final void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * Index 5 lines up with the content description label in the spec, although the field is named
     * contentName.
     */
    @MethodInput(getIndex = 5)
    public final String getContentName() {
        return this.contentName;
    }

    public final void setContentName(String contentName) {
        this.contentName = contentName;
    }

    @MethodInput(getIndex = 6)
    public final Boolean getOverwriteIfExists() {
        return this.overwriteIfExists;
    }

    public final void setOverwriteIfExists(Boolean overwriteIfExists) {
        this.overwriteIfExists = overwriteIfExists;
    }

    @MethodInput(getIndex = 7)
    public final Boolean getPubliclyShareFile() {
        return this.publiclyShareFile;
    }

    public final void setPubliclyShareFile(Boolean publiclyShareFile) {
        this.publiclyShareFile = publiclyShareFile;
    }

    /**
     * Has no MethodInput annotation, so it has no argument position.
     */
    public final OutputClassInfo getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(OutputClassInfo outputClass) {
        this.outputClass = outputClass;
    }

    public UploadFileInput(String account, String dataOrFile, String fileName, String folder, String contentName, Boolean overwriteIfExists, Boolean publiclyShareFile, OutputClassInfo outputClass, int i, DefaultConstructorMarker marker) {
        // Example: i = 32 (binary 100000) nulls only overwriteIfExists. i = 128 keeps the first
        // seven arguments and swaps outputClass for a new OutputClassInfo. i = 0 uses every
        // argument as passed.
        this((i & 1) != 0 ? (String) null : account,
                (i & 2) != 0 ? (String) null : dataOrFile,
                (i & 4) != 0 ? (String) null : fileName,
                (i & 8) != 0 ? (String) null : folder,
                (i & 16) != 0 ? (String) null : contentName,
                (i & 32) != 0 ? (Boolean) null : overwriteIfExists,
                (i & 64) != 0 ? (Boolean) null : publiclyShareFile,
                (i & 128) != 0 ? new OutputClassInfo() : outputClass);
    }
}
