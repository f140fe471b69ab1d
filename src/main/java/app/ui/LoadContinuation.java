/*
 * Keeps the suspended state of MediaRepository.load between resumptions, holding three
 * MediaRepository slots, the last result and the label.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public MediaRepository L$0;
    public MediaRepository L$1;
    public MediaRepository L$2;
    public Object result;
    public int label;
    public final MediaRepository this$0;

    public LoadContinuation(MediaRepository repository, ContinuationImpl completion) {
        super(completion);
        this.this$0 = repository;
    }

    /**
     * Stores the resumed value, sets the sign bit of label by Kotlin coroutine convention, and
     * calls load again with this object as its continuation.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.load(null, this);
    }
}
