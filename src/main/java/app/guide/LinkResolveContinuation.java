/*
 * Suspension frame for GradientPalette.resolve, holding its state label, pending url and last
 * result between resumptions.
 */
package app.guide;

import suspending.ContinuationFrame;

public final class LinkResolveContinuation extends ContinuationFrame {
    public final GradientPalette source;
    public int label;
    public String url;
    public Object result;

    public LinkResolveContinuation(GradientPalette gradientPalette, ContinuationFrame continuation) {
        super(continuation);
        this.source = gradientPalette;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the frame as resumed through the sign bit and re-enters resolve with null, since
        // its inputs are kept here.
        this.label |= Integer.MIN_VALUE;
        return this.source.resolve(null, this);
    }
}
