/*
 * Keeps request's url and label between steps; reenter records the delivered value and calls request
 * again with this object and null for both other arguments.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for ContentRepository.request
public final class ContentRequestContinuation extends ContinuationImpl {
    public String url;
    public Object result;
    public int label;
    public final ContentRepository owner;

    public ContentRequestContinuation(ContentRepository contentRepository, Continuation completion) {
        super(completion);
        this.owner = contentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        return reenter(obj);
    }

    public final Object reenter(Object obj) {
        this.result = obj;
        // Only the sign bit is added, so label 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.owner.request(null, null, this);
    }
}
