/*
 * Keeps restoreSubscriptions' helper, context, state, url and label between steps; k stores the
 * delivered value in result and calls restoreSubscriptions again with this object and a null first
 * argument.
 */
package app.guide;

import android.content.Context;

// Continuation state for SubscriptionManager.restoreSubscriptions
public final class ContextContinuationB extends h2.c_2 {
    public SubscriptionManager helper;
    public Context context;
    public Object state;
    public String url;
    public Object result;
    public int label;
    public final SubscriptionManager owner;

    public ContextContinuationB(SubscriptionManager subscriptionManager, h2.c_2 completion) {
        super(completion);
        this.owner = subscriptionManager;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Only the sign bit is added, so the low bits of label keep their value.
        this.label |= Integer.MIN_VALUE;
        return this.owner.restoreSubscriptions(null, this);
    }
}
