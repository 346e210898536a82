// Stand-in for the licensing library's ServerManagedPolicy. It keeps no licence response: the stand-in checker never allows.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
