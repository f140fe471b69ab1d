/*
 * Resumption object for RoomHelper.fetchRoomState: reenter stores the incoming value in result, sets the
 * top bit of state (1 becomes 0x80000001) and re-enters fetchRoomState with itself; source is not
 * touched here.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ObjectContinuation extends ContinuationImpl {
    public RoomHelper source;
    public Object result;
    public int state;
    public final RoomHelper owner;

    public ObjectContinuation(RoomHelper owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return reenter(result);
    }

    public final Object reenter(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchRoomState(null, null, this);
    }
}
