/*
 * reenter stores the value it receives in result, sets the top bit of labelBits, and re-enters
 * HomeActivity.bindHeroBox with this object, returning whatever that call returns.
 */
package app.ui;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.lorromex.samflix.HomeActivity;

public final class HomeContinuation extends ContinuationImpl {
    public HomeActivity homeRef;

    public Pair savedState;

    public Object result;
    public int labelBits;
    public final HomeActivity activity;

    public HomeContinuation(HomeActivity homeActivity, Continuation completion) {
        super(completion);
        this.activity = homeActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return reenter(result);
    }

    public final Object reenter(Object result) {
        this.result = result;
        this.labelBits |= 0x80000000;
        return HomeActivity.bindHeroBox(this.activity, this);
    }
}
