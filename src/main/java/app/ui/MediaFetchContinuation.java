/*
 * Keeps the suspended state of MediaRepository.fetch between resumptions, holding two
 * MediaRepository slots, the last result and the label.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MediaFetchContinuation extends ContinuationImpl {
    public MediaRepository first;
    public MediaRepository second;
    public Object result;
    public int label;
    public final MediaRepository owner;

    public MediaFetchContinuation(MediaRepository repository, ContinuationImpl completion) {
        super(completion);
        this.owner = repository;
    }

    /**
     * Stores the resumed value, sets the sign bit of label by Kotlin coroutine convention, and
     * re-enters fetch with this object as its continuation.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetch(null, this);
    }
}
