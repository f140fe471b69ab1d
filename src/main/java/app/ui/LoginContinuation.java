/*
 * Keeps the suspended state of AccountClient.login between resumptions: an AuthState, a String, a
 * RegisterResult and an AccountClient, plus the last result and the label.
 */
package app.ui;

import auth.AuthState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoginContinuation extends ContinuationImpl {
    public AuthState L$0;
    public String L$1;
    public RegisterResult L$2;
    public AccountClient L$3;
    public Object result;
    public int label;
    public final AccountClient this$0;

    public LoginContinuation(AccountClient client, ContinuationImpl completion) {
        super(completion);
        this.this$0 = client;
    }

    /**
     * Stores the resumed value, sets the sign bit of label by Kotlin coroutine convention, and
     * calls login again with this object as its continuation.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.login(null, null, this);
    }
}
