/*
 * Immutable value of eight fields: six strings plus start and expire as longs. equals compares all
 * of them in declaration order, with Intrinsics.areEqual accepting nulls in the string fields.
 * hashCode and toString cover the same fields in the same order.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class RegisterResult {
    public final long expire;
    public final String loginLink;
    public final String msg;
    public final String pass;
    public final String product;
    public final long start;
    public final String token;
    public final String user;

    public RegisterResult(String user, String pass, String token, String loginLink, String msg, String product, long start, long expire) {
        this.user = user;
        this.pass = pass;
        this.token = token;
        this.loginLink = loginLink;
        this.msg = msg;
        this.product = product;
        this.start = start;
        this.expire = expire;
    }

    /**
     * Returns false on the first field that differs; the two longs are compared last, by value.
     */
    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RegisterResult)) {
            return false;
        }
        RegisterResult registerResult = (RegisterResult) other;
        if (!Intrinsics.areEqual(this.user, registerResult.user)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pass, registerResult.pass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.token, registerResult.token)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loginLink, registerResult.loginLink)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.msg, registerResult.msg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.product, registerResult.product)) {
            return false;
        }
        if (this.start != registerResult.start) {
            return false;
        }
        return this.expire == registerResult.expire;
    }

    /**
     * user.hashCode() is called directly, so user must be non-null here; the other strings go
     * through RecordParts.hashStep with factor 31.
     */
    @Override // java.lang.Object
    public final int hashCode() {
        int hash = RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep(RecordParts.hashStep(this.user.hashCode() * 31, 31, this.pass), 31, this.token), 31, this.loginLink), 31, this.msg), 31, this.product);
        // Each long is folded by XOR-ing its upper and lower 32 bits: a start of 1L << 32 folds to
        // 1. expire is added after one more multiply by 31.
        return (hash + (int) (this.start ^ (this.start >>> 32))) * 31 + (int) (this.expire ^ (this.expire >>> 32));
    }

    @Override // java.lang.Object
    public final String toString() {
        return "RegisterResult(user=" + this.user + ", pass=" + this.pass + ", token=" + this.token + ", loginLink=" + this.loginLink + ", msg=" + this.msg + ", product=" + this.product + ", start=" + this.start + ", expire=" + this.expire + ')';
    }
}
