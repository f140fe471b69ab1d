/*
 * Resumption object for RoomHelper.pushProgress: reenter records the resumed value, sets the top bit of
 * state, and calls pushProgress again with null, zero and false arguments plus itself.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WrapperContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final RoomHelper source;

    public WrapperContinuation(RoomHelper source, Continuation completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return reenter(result);
    }

    public final Object reenter(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.source.pushProgress(null, null, 0L, false, null, null, this);
    }
}
