/*
 * Keeps request's url and label between steps; k records the delivered value and calls request
 * again with this object and null for both other arguments.
 */
package app.guide;

// Continuation state for ContentRepository.request
public final class ContinuationR extends h2.c_2 {
    public String url;
    public Object result;
    public int label;
    public final ContentRepository owner;

    public ContinuationR(ContentRepository contentRepository, h2.c_2 completion) {
        super(completion);
        this.owner = contentRepository;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Only the sign bit is added, so label 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.owner.request(null, null, this);
    }
}
