/*
 * Keeps the suspended state of ContentRepository.loadLiveChannels between resumptions. items and label
 * carry progress across a suspension, and invokeSuspend stores the resumed value and re-enters
 * loadLiveChannels with this same object.
 */
package app.guide;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public final ContentRepository owner;
    public Object result;
    public int label;
    public List items;

    public LoadContinuation(ContentRepository contentRepository, Continuation completion) {
        super(completion);
        this.owner = contentRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label is set on every resume before loadLiveChannels is re-entered; the lower bits
        // keep the step number.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadLiveChannels(this);
    }
}
