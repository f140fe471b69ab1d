/*
 * Keeps getSubscriptionSummary's context and label between steps; k stores the delivered value and
 * calls the method again with this object and a null context.
 */
package app.guide;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for SubscriptionManager.getSubscriptionSummary
public final class ContextContinuationC extends ContinuationImpl {
    public Context context;
    public Object result;
    public int label;
    public final SubscriptionManager owner;

    public ContextContinuationC(SubscriptionManager subscriptionManager, Continuation completion) {
        super(completion);
        this.owner = subscriptionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        return k(obj);
    }

    public final Object k(Object obj) {
        this.result = obj;
        // Setting the sign bit leaves the low bits of label as they were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getSubscriptionSummary(null, this);
    }
}
