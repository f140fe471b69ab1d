/*
 * Resumption object for StreamRepository.refreshSession: k keeps the resumed value in result,
 * raises the sign bit of state and re-enters refreshSession with itself; first and second are not
 * read here.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PairContinuation extends ContinuationImpl {
    public StreamRepository first;
    public StreamRepository second;
    public Object result;
    public int state;
    public final StreamRepository owner;

    public PairContinuation(StreamRepository owner, Continuation completion) {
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
        return this.owner.refreshSession(null, this);
    }
}
