/*
 * Resumption object for StreamRepository.loadConfig: reenter stores the resumed value, ORs
 * Integer.MIN_VALUE into state and calls loadConfig(null, this); reenter leaves config, first and second
 * unchanged.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigContinuation extends ContinuationImpl {
    public Object config; // spilled local of loadConfig; its type is not in the tree
    public StreamRepository first;
    public StreamRepository second;
    public Object result;
    public int state;
    public final StreamRepository owner;

    public ConfigContinuation(StreamRepository owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return reenter(result);
    }

    public final Object reenter(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadConfig(null, this);
    }
}
