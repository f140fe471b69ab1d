/*
 * reenter stores the value it receives, sets the top bit of labelBits, and re-enters owner.createRoom
 * with four null arguments and this object, returning that call's result unchanged.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public RoomHelper repository;
    public Object value;
    public int labelBits;
    public final RoomHelper owner;

    public FetchContinuation(RoomHelper roomHelper, Continuation completion) {
        super(completion);
        this.owner = roomHelper;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        return reenter(value);
    }

    public final Object reenter(Object value) {
        this.value = value;
        this.labelBits |= 0x80000000;
        return this.owner.createRoom(null, null, null, null, this);
    }
}
