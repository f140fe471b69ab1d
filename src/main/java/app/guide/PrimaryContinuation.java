/*
 * Suspension state for SeriesRepository.load: result, label, savedText and savedIterator carry the
 * call's progress between resumptions.
 */
package app.guide;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

public final class PrimaryContinuation extends ContinuationImpl {
    public Object result;
    public final SeriesRepository repository;
    public int label;
    public String savedText;
    public Iterator savedIterator;

    public PrimaryContinuation(SeriesRepository seriesRepository, Continuation completion) {
        super(completion);
        this.repository = seriesRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label, then re-enters load with this object, which continues from
        // the saved fields.
        this.label |= Integer.MIN_VALUE;
        return this.repository.load(null, this);
    }
}
