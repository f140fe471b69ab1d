/*
 * Keeps register's context, helper and label between steps; k re-enters register with this object
 * when a value arrives.
 */
package app.guide;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for SubscriptionManager.register
public final class ContextContinuationA extends ContinuationImpl {
    public Context context;
    public SubscriptionManager helper;
    public Object result;
    public int label;
    public final SubscriptionManager owner;

    public ContextContinuationA(SubscriptionManager subscriptionManager, Continuation completion) {
        super(completion);
        this.owner = subscriptionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        return k(obj);
    }

    public final Object k(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets only the sign bit, so label 1 becomes -2147483647 with
        // its low bits kept.
        this.label |= Integer.MIN_VALUE;
        return this.owner.register(null, null, null, this);
    }
}
