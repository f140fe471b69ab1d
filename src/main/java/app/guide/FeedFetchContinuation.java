/*
 * Keeps fetch's url and label between steps; reenter records the delivered value and calls fetch again
 * with this object and a null first argument.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for FeedRepository.fetch
public final class FeedFetchContinuation extends ContinuationImpl {
    public String url;
    public Object result;
    public int label;
    public final FeedRepository owner;

    public FeedFetchContinuation(FeedRepository feedRepository, Continuation completion) {
        super(completion);
        this.owner = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        return reenter(obj);
    }

    public final Object reenter(Object obj) {
        this.result = obj;
        // Only the sign bit is set, so label 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetch(null, this);
    }
}
