/*
 * Resume record for DetailActivity.loadDetails: reenter keeps the value it gets, sets the sign bit of
 * label, and calls loadDetails with the owning activity and this object. savedActivity is a public
 * slot that reenter does not touch.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.lorromex.samflix.DetailActivity;

// DetailActivity.loadDetails 재개용 continuation.
public final class DetailContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public DetailActivity savedActivity;
    public final DetailActivity owner;

    public DetailContinuation(DetailActivity detailActivity, Continuation continuation) {
        super(continuation);
        this.owner = detailActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return reenter(result);
    }

    public final Object reenter(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return DetailActivity.loadDetails(this.owner, this);
    }
}
