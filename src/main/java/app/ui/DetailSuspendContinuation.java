/*
 * Resume record for DetailActivity.loadEpisodes: reenter stores the incoming value, sets the sign bit of
 * label, re-enters loadEpisodes with the owner and this object, and returns what it returns.
 * savedActivity and targetActivity are public slots that reenter does not touch.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.lorromex.samflix.DetailActivity;

// DetailActivity.loadEpisodes 재개용 continuation.
public final class DetailSuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public DetailActivity savedActivity;
    public DetailActivity targetActivity;
    public final DetailActivity owner;

    public DetailSuspendContinuation(DetailActivity detailActivity, Continuation continuation) {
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
        return DetailActivity.loadEpisodes(this.owner, this);
    }
}
