/*
 * reenter stores the value it receives, sets the top bit of resumeFlags, and re-enters owner.leaveRoom
 * with itself, and returns what that call returns.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
    public Object value;
    public int resumeFlags;
    public final RoomHelper owner;

    public CollectContinuation(RoomHelper roomHelper, Continuation completion) {
        super(completion);
        this.owner = roomHelper;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        return reenter(value);
    }

    public final Object reenter(Object value) {
        this.value = value;
        this.resumeFlags |= 0x80000000;
        Object outcome = this.owner.leaveRoom(null, null, this);
        return outcome;
    }
}
