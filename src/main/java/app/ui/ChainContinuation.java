/*
 * Resumption object for StreamRepository.register: k records the resumed value, ORs
 * Integer.MIN_VALUE into state and calls register with three nulls and itself; first, second and
 * third are not touched by k.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChainContinuation extends ContinuationImpl {
    public StreamRepository first;
    public RegisterResult second;
    public StreamRepository third;
    public Object result;
    public int state;
    public final StreamRepository owner;

    public ChainContinuation(StreamRepository owner, Continuation completion) {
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
        return this.owner.register(null, null, null, this);
    }
}
