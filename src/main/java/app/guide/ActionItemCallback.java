/*
 * Gate between a prompt and the action behind it. Kind 1 wants the parental PIN of the store:
 * the entered text must match it, and when no PIN is set there is nothing to check, so the
 * action runs without a prompt. Other kinds accept any answer. A null result is a cancelled
 * prompt and runs nothing.
 */
package app.guide;

import kotlin.jvm.functions.Function0;

public final class ActionItemCallback {
    public final AddItemDialog store;
    public final int kind;
    public final Object action;

    public ActionItemCallback(AddItemDialog store, int kind, Object action) {
        this.store = store;
        this.kind = kind;
        this.action = action;
    }

    /** True when a PIN has to be typed before the action may run. */
    public boolean needsPin() {
        return kind == 1 && store.hasPin();
    }

    public boolean accepts(Object result) {
        if (result == null) {
            return false;
        }
        return !needsPin() || (result instanceof String && store.verifyPin((String) result));
    }

    public void run() {
        ((Function0) action).invoke();
    }

    /** Runs the action when the prompt's result passes; returns whether it did. */
    public boolean onResult(Object result) {
        if (!accepts(result)) {
            return false;
        }
        run();
        return true;
    }
}
