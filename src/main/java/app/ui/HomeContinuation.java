/*
 * k stores the value it receives in result, sets the top bit of labelBits, and re-enters
 * HomeActivity.bindHeroBox with this object, returning whatever that call returns.
 */
package app.ui;

import com.lorromex.samflix.HomeActivity;

public final class HomeContinuation extends h2.c_2 {
    public HomeActivity homeRef;

    public c2.b_2 savedState;

    public Object result;
    public int labelBits;
    public final HomeActivity activity;

    public HomeContinuation(HomeActivity homeActivity, h2.c_2 completion) {
        super(completion);
        this.activity = homeActivity;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.labelBits |= 0x80000000;
        return HomeActivity.bindHeroBox(this.activity, this);
    }
}
