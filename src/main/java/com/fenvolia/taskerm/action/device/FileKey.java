/*
 * Keys a file path plus a key number with a fixed weight of 1.0, and builds its key string once in
 * the constructor.
 */
package com.fenvolia.taskerm.action.device;

public final class FileKey extends KeyBase {
    private final String filePath;
    private final int keyNumber;
    private final String keyString;

    public FileKey(String str, int i) {
        super(1.0f);
        this.filePath = str;
        this.keyNumber = i;
        // For example, path a.txt with number 3 gives key(3:a.txt), and getString then adds the
        // weight to give key(3:a.txt)[1.0].
        this.keyString = "key(" + this.keyNumber + ":" + this.filePath + ")";
    }

    @Override
    public String getKeyString() {
        return this.keyString;
    }

    @Override
    public String toString() {
        return "File: " + this.filePath + "; Key: " + this.keyNumber + ";";
    }
}
