/*
 * Immutable record of one update offer. equals and hashCode are built over all seven fields, so
 * two instances made from the same values compare equal and hash alike, and toString prints every
 * field.
 */
package app.guide;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateInfo {
    public final long versionCode;
    public final String versionName;
    public final String apkUrl;
    public final String notes;
    public final boolean force;
    public final String sha256;
    public final boolean popup;

    public UpdateInfo(long versionCode, String versionName, String apkUrl, String notes, boolean force, String sha256, boolean popup) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.notes = notes;
        this.force = force;
        this.sha256 = sha256;
        this.popup = popup;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo that = (UpdateInfo) other;
        // The cheap long compare runs first, so offers with different versionCode values are
        // rejected before any string is compared.
        if (this.versionCode != that.versionCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.versionName, that.versionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apkUrl, that.apkUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.notes, that.notes)) {
            return false;
        }
        if (this.force != that.force) {
            return false;
        }
        return Intrinsics.areEqual(this.sha256, that.sha256) && this.popup == that.popup;
    }

    @Override
    public final int hashCode() {
        long code = this.versionCode;
        // The long is folded into an int by XORing its high half into the low half: versionCode
        // 4294967301 (2^32 + 5) gives 1 XOR 5, which is 4.
        int result = (int) (code ^ (code >>> 32));
        // A null string adds 0, so the hash works with any of the string fields left null.
        int result2 = (((((result * 31) + (this.versionName == null ? 0 : this.versionName.hashCode())) * 31) + (this.apkUrl == null ? 0 : this.apkUrl.hashCode())) * 31) + (this.notes == null ? 0 : this.notes.hashCode());
        // A boolean adds 1231 when true and 1237 when false.
        int result3 = (result2 * 31) + (this.force ? 1231 : 1237);
        return (((result3 * 31) + (this.sha256 == null ? 0 : this.sha256.hashCode())) * 31) + (this.popup ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // apkUrl and sha256 are printed in full, so whatever logs this string also records them.
        return "UpdateInfo(versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", apkUrl=" + this.apkUrl + ", notes=" + this.notes + ", force=" + this.force + ", sha256=" + this.sha256 + ", popup=" + this.popup + ")";
    }
}
