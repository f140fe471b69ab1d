/*
 * Immutable record of the five sponsorship fields, with equals and hashCode over all of them.
 * toString labels the record ParrainInfo and prints shortName as short.
 */
package app.guide;

import kotlin.jvm.internal.Intrinsics;

public final class SponsorInfo {
    public final boolean eligible;
    public final String shortName;
    public final int count;
    public final int months;
    public final String expire;

    public SponsorInfo(boolean eligible, String shortName, int count, int months, String expire) {
        this.eligible = eligible;
        this.shortName = shortName;
        this.count = count;
        this.months = months;
        this.expire = expire;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SponsorInfo)) {
            return false;
        }
        SponsorInfo that = (SponsorInfo) other;
        if (this.eligible != that.eligible) {
            return false;
        }
        // Strings are compared through Intrinsics.areEqual, while count and months use plain int equality.
        if (!Intrinsics.areEqual(this.shortName, that.shortName)) {
            return false;
        }
        if (this.count != that.count) {
            return false;
        }
        return this.months == that.months && Intrinsics.areEqual(this.expire, that.expire);
    }

    @Override
    public final int hashCode() {
        // hashCode requires shortName and expire to be non-null, since it calls hashCode on both;
        // eligible adds 1231 when true and 1237 when false.
        int result = ((this.eligible ? 1231 : 1237) * 31) + this.shortName.hashCode();
        // The int fields go in as is: with count 2 and months 3 the hash takes (prev * 31 + 2) *
        // 31 + 3 before expire.
        return (((((result * 31) + this.count) * 31) + this.months) * 31) + this.expire.hashCode();
    }

    @Override
    public final String toString() {
        return "ParrainInfo(eligible=" + this.eligible + ", short=" + this.shortName + ", count=" + this.count + ", months=" + this.months + ", expire=" + this.expire + ")";
    }
}
