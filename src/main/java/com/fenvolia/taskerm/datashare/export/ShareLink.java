/*
 * Immutable result of parsing a share link: the encoded user and share id that address the share
 * on the server, and the fetched share data, which parseShareUri has already checked is a task,
 * profile or project URI. All three constructor arguments must be non-null.
 */
package com.fenvolia.taskerm.datashare.export;

import kotlin.jvm.internal.Intrinsics;

public final class ShareLink {
    private final String dataUri;
    private final String encryptedUser;
    private final String shareId;

    public ShareLink(String encodedEncryptedUser, String encodedShareId, String dataUri) {
        Intrinsics.checkNotNullParameter(encodedEncryptedUser, "encodedEncryptedUser");
        Intrinsics.checkNotNullParameter(encodedShareId, "encodedShareId");
        Intrinsics.checkNotNullParameter(dataUri, "dataUri");
        this.encryptedUser = encodedEncryptedUser;
        this.shareId = encodedShareId;
        this.dataUri = dataUri;
    }

    public final String getDataUri() {
        return this.dataUri;
    }

    public final String getEncryptedUser() {
        return this.encryptedUser;
    }

    public final String getShareId() {
        return this.shareId;
    }
}
