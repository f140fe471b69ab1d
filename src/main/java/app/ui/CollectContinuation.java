/*
 * k stores the value it receives, sets the top bit of resumeFlags, and re-enters owner.leaveRoom
 * with itself. If that call returns g2.a_2.COROUTINE_SUSPENDED, the result is passed back
 * unchanged; otherwise it is wrapped in c2.d_2.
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
    public final Object invokeSuspend(Object obj) {
        return k(obj);
    }

    public final Object k(Object obj) {
        this.value = obj;
        this.resumeFlags |= 0x80000000;
        Object outcome = this.owner.leaveRoom(null, null, this);
        return outcome;
    }
}
