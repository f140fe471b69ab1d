/*
 * Keeps the suspended state of MediaRepository.load between resumptions, holding three
 * MediaRepository slots, the last result and the label.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public MediaRepository first;
    public MediaRepository second;
    public MediaRepository third;
    public Object result;
    public int label;
    public final MediaRepository owner;

    public LoadContinuation(MediaRepository repository, ContinuationImpl completion) {
        super(completion);
        this.owner = repository;
    }

    /**
     * Stores the resumed value, sets the sign bit of label by Kotlin coroutine convention, and
     * calls load again with this object as its continuation.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}
