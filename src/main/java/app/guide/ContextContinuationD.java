/*
 * Keeps startTrial's context, helper and label between steps; k stores the delivered value and
 * calls startTrial again with this object and null for both other arguments.
 */
package app.guide;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for SubscriptionManager.startTrial
public final class ContextContinuationD extends ContinuationImpl {
    public Context context;
    public SubscriptionManager helper;
    public Object result;
    public int label;
    public final SubscriptionManager owner;

    public ContextContinuationD(SubscriptionManager subscriptionManager, Continuation completion) {
        super(completion);
        this.owner = subscriptionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        return k(obj);
    }

    public final Object k(Object obj) {
        this.result = obj;
        // ORing with Integer.MIN_VALUE makes label negative while keeping its low 31 bits.
        this.label |= Integer.MIN_VALUE;
        return this.owner.startTrial(null, null, this);
    }
}
