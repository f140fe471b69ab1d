/*
 * Resumption object for StreamRepository.fetchLink: reenter saves the value, ORs Integer.MIN_VALUE into
 * state while keeping the low bits, and calls fetchLink with two nulls and itself.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UrlContinuation extends ContinuationImpl {
    public String url;
    public Object result;
    public int state;
    public final StreamRepository owner;

    public UrlContinuation(StreamRepository owner, Continuation completion) {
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
        return this.owner.fetchLink(null, null, this);
    }
}
