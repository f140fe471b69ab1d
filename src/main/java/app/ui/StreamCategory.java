/*
 * Value pair of id and name with field-wise equality; toString prints it as Category(...).
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class StreamCategory {
    public final String id;
    public final String name;

    public StreamCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Intrinsics.areEqual lets equals compare null ids or names without throwing.
     */
    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StreamCategory)) {
            return false;
        }
        StreamCategory category = (StreamCategory) other;
        if (!Intrinsics.areEqual(this.id, category.id)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, category.name);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The name hash plus 31 times the id hash: id "a" and name "b" give 98 + 31 * 97 = 3105.
        // Both fields must be non-null here.
        return this.name.hashCode() + (this.id.hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Category(id=" + this.id + ", name=" + this.name + ')';
    }
}
