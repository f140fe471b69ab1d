/*
 * Suspension frame for CategoryJob.load, holding the key, cursor and Channel entry that load keeps
 * between suspensions.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EntryContinuation extends ContinuationImpl {
    public final CategoryJob source;
    public int label;
    public Object result;
    public String key;
    public CategoryJob cursor;
    public Channel entry;

    public EntryContinuation(CategoryJob categoryJob, Continuation continuation) {
        super(continuation);
        this.source = categoryJob;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the frame as resumed and re-enters load with null and 0, since its real arguments
        // are read from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.source.load(null, 0, this);
    }
}
