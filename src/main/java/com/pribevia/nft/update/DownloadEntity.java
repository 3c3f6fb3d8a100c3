/*
 * Holds one update offer: a required download URL, an optional message and a force flag. equals
 * and hashCode compare all three fields. UpdateManager reads the flag and the message to pick a
 * dialog, and opens the URL.
 */
package com.pribevia.nft.update;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadEntity {
    private final String downloadUrl;
    private final boolean force;
    private String message;

    public DownloadEntity(String downloadUrl, String message, boolean force) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        this.downloadUrl = downloadUrl;
        this.message = message;
        this.force = force;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final boolean getForce() {
        return this.force;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadEntity)) {
            return false;
        }
        DownloadEntity downloadEntity = (DownloadEntity) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two entities with null messages can
        // still be equal.
        if (!Intrinsics.areEqual(this.downloadUrl, downloadEntity.downloadUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, downloadEntity.message)) {
            return false;
        }
        return this.force == downloadEntity.force;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as hash * 31 + next, with a null message counting as 0 and force
        // counting as 1 or 0. Example: url hash 1, message null, force true gives (1*31 + 0) * 31
        // + 1 = 962.
        int urlHash = this.downloadUrl.hashCode() * 31;
        String msg = this.message;
        int combined = (urlHash + (msg == null ? 0 : msg.hashCode())) * 31;
        int forceBit = this.force ? 1 : 0;
        return combined + forceBit;
    }

    @Override
    public String toString() {
        return "DownloadEntity(downloadUrl=" + this.downloadUrl + ", message=" + this.message + ", force=" + this.force + ')';
    }
}
