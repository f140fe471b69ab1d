/*
 * Suspension frame for GradientPalette.fetch, holding only the state label and last result.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public final GradientPalette source;
    public Object result;
    public int label;

    public FetchContinuation(GradientPalette gradientPalette, Continuation continuation) {
        super(continuation);
        this.source = gradientPalette;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the frame as resumed before re-entering fetch with it.
        this.label |= Integer.MIN_VALUE;
        return this.source.fetch(this);
    }
}
