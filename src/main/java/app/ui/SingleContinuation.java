/*
 * Resumption object for StreamRepository.checkStatus: k stores the value, sets the sign bit of
 * state while leaving its lower bits intact, and calls checkStatus(null, this).
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SingleContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final StreamRepository owner;

    public SingleContinuation(StreamRepository owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        return k(obj);
    }

    public final Object k(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.checkStatus(null, this);
    }
}
