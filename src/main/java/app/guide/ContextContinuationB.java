/*
 * Keeps restoreSubscriptions' helper, context, state, url and label between steps; k stores the
 * delivered value in result and calls restoreSubscriptions again with this object and a null first
 * argument.
 */
package app.guide;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for SubscriptionManager.restoreSubscriptions
public final class ContextContinuationB extends ContinuationImpl {
    public SubscriptionManager helper;
    public Context context;
    public Object state;
    public String url;
    public Object result;
    public int label;
    public final SubscriptionManager owner;

    public ContextContinuationB(SubscriptionManager subscriptionManager, Continuation completion) {
        super(completion);
        this.owner = subscriptionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        return k(obj);
    }

    public final Object k(Object obj) {
        this.result = obj;
        // Only the sign bit is added, so the low bits of label keep their value.
        this.label |= Integer.MIN_VALUE;
        return this.owner.restoreSubscriptions(null, this);
    }
}
