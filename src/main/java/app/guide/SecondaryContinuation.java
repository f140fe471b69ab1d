/*
 * Suspension state for SeriesRepository.refresh: result, label and savedRepository hold the call's
 * progress between resumptions.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SecondaryContinuation extends ContinuationImpl {
    public Object result;
    public final SeriesRepository repository;
    public int label;
    public SeriesRepository savedRepository;

    public SecondaryContinuation(SeriesRepository seriesRepository, Continuation completion) {
        super(completion);
        this.repository = seriesRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label, then re-enters refresh with this object so it continues from
        // the saved fields.
        this.label |= Integer.MIN_VALUE;
        return this.repository.refresh(null, this);
    }
}
