/*
 * Suspension frame for Repository.requestActivation, keeping its state label, last result and
 * AddItemDialog between resumptions.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
    public final Repository owner;
    public AddItemDialog session;
    public int label;
    public Object result;

    public StepContinuation(Repository syncManager, Continuation continuation) {
        super(continuation);
        this.owner = syncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label flags this frame as resumed. The call passes null because the
        // state now lives in the frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestActivation(null, this);
    }
}
