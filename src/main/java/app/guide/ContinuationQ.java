/*
 * Keeps fetch's url and label between steps; k records the delivered value and calls fetch again
 * with this object and a null first argument.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for FeedRepository.fetch
public final class ContinuationQ extends ContinuationImpl {
    public String url;
    public Object result;
    public int label;
    public final FeedRepository owner;

    public ContinuationQ(FeedRepository feedRepository, Continuation completion) {
        super(completion);
        this.owner = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        return k(obj);
    }

    public final Object k(Object obj) {
        this.result = obj;
        // Only the sign bit is set, so label 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetch(null, this);
    }
}
