/*
 * Immutable value pairing a display label and subtitle with a Channel. Equality, hash and text
 * form all cover the three fields.
 */
package app.guide;

import kotlin.jvm.internal.Intrinsics;

public final class SelectOption {
    public final String label;
    public final String sub;
    public final Channel entry;

    public SelectOption(String label, String sub, Channel entry) {
        this.label = label;
        this.sub = sub;
        this.entry = entry;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SelectOption)) return false;
        SelectOption other = (SelectOption) obj;
        return Intrinsics.areEqual(this.label, other.label) &&
               Intrinsics.areEqual(this.sub, other.sub) &&
               Intrinsics.areEqual(this.entry, other.entry);
    }

    @Override
    public final int hashCode() {
        // Starts from label.hashCode()*31, folds in sub with multiplier 31, then adds entry's
        // hash. A null label or entry throws here.
        return this.entry.hashCode() + (((this.label.hashCode() * 31) + this.sub.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "Option(label=" + this.label + ", sub=" + this.sub + ", entry=" + this.entry + ")";
    }
}
