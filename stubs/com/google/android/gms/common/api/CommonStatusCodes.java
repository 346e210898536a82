// Stand-in for Play services' com.google.android.gms.common.api.CommonStatusCodes (the code its callers read).
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
}
