/*
 * Keeps the state of a suspended ContentRepository.reloadLiveChannels call: state, repository and
 * otherRepository hold values across the suspension. invokeSuspend records the resumed value and
 * re-enters reloadLiveChannels with null for its first three arguments, so anything needed after a resume has
 * to live in these fields.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReloadContinuation extends ContinuationImpl {
    public final ContentRepository owner;
    public Object result;
    public int label;
    public CoroutineState state;
    public ContentRepository repository;
    public ContentRepository otherRepository;

    public ReloadContinuation(ContentRepository contentRepository, Continuation completion) {
        super(completion);
        this.owner = contentRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.reloadLiveChannels(null, null, null, this);
    }
}
