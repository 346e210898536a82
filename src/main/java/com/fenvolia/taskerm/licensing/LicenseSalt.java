package com.fenvolia.taskerm.licensing;

public final class LicenseSalt {
    // Salt for the obfuscator of the stored license data; set a value of your own
    private static final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    public static final byte[] getSalt() {
        return salt;
    }
}
