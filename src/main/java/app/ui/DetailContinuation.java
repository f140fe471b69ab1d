/*
 * Resume record for DetailActivity.loadDetails: k keeps the value it gets, sets the sign bit of
 * label, and calls loadDetails with the owning activity and this object. savedActivity is a public
 * slot that k does not touch.
 */
package app.ui;

import com.lorromex.samflix.DetailActivity;

// DetailActivity.loadDetails 재개용 continuation.
public final class DetailContinuation extends h2.c_2 {
    public Object result;
    public int label;
    public DetailActivity savedActivity;
    public final DetailActivity owner;

    public DetailContinuation(DetailActivity detailActivity, h2.c_2 continuation) {
        super(continuation);
        this.owner = detailActivity;
    }

    @Override
    public final Object k(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return DetailActivity.loadDetails(this.owner, this);
    }
}
