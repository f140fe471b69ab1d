/*
 * Immutable pair of a code and a message with value equality, a hash and a readable toString;
 * either field may be null.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public class RestoreResult {
    public final String code;
    public final String msg;

    public RestoreResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RestoreResult)) {
            return false;
        }
        RestoreResult restoreResult = (RestoreResult) obj;
        // Fields are compared through Intrinsics.areEqual, code first, and the first mismatch returns false.
        if (!Intrinsics.areEqual(this.code, restoreResult.code)) {
            return false;
        }
        return Intrinsics.areEqual(this.msg, restoreResult.msg);
    }

    @Override
    public final int hashCode() {
        String str = this.code;
        // Null fields hash as 0; for code null and msg "a" the result is 0 * 31 + 97 = 97.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.msg;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "RestoreResult(code=" + this.code + ", msg=" + this.msg + ")";
    }
}
