/*
 * Suspension frame for GradientPalette.resolve, holding its state label, pending url and last
 * result between resumptions.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LinkResolveContinuation extends ContinuationImpl {
    public final GradientPalette source;
    public int label;
    public String url;
    public Object result;

    public LinkResolveContinuation(GradientPalette gradientPalette, Continuation continuation) {
        super(continuation);
        this.source = gradientPalette;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the frame as resumed through the sign bit and re-enters resolve with null, since
        // its inputs are kept here.
        this.label |= Integer.MIN_VALUE;
        return this.source.resolve(null, this);
    }
}
