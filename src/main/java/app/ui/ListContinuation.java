/*
 * Resumption object for StreamRepository.loadList: reenter saves the resumed value in result, sets the
 * top bit of state (0 becomes Integer.MIN_VALUE) and re-enters loadList with three nulls and
 * itself.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListContinuation extends ContinuationImpl {
    public StreamRepository first;
    public StreamRepository second;
    public Object result;
    public int state;
    public final StreamRepository owner;

    public ListContinuation(StreamRepository owner, Continuation completion) {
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
        return this.owner.loadList(null, null, null, this);
    }
}
