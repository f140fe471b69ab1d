/*
 * Click listener that runs a Function0 callback once per click and drops its return value. Every
 * kind ends in the same single call. It pairs with the Function0 classes here: DelegatingClickListener(0, new
 * NavigationAction(home, 3)) opens the account dialog, and one wrapping a LogoutAction signs the
 * user out.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

// 클릭을 전달받은 액션에 위임한다.
public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * action is fixed at construction, so one listener always runs the same callback; a null
     * action makes every click throw NullPointerException.
     */
    public final Function0 action;

    public DelegatingClickListener(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function0 action = this.action;
        switch (this.kind) {
            case 0:
                action.invoke();
                return;
            case 1:
                action.invoke();
                return;
            case 2:
                action.invoke();
                return;
            case 3:
                action.invoke();
                return;
            case 4:
                action.invoke();
                return;
            case 5:
                action.invoke();
                return;
            case 6:
                action.invoke();
                return;
            case 7:
                action.invoke();
                return;
            case 8:
                action.invoke();
                return;
            case 9:
                action.invoke();
                return;
            default:
                action.invoke();
                return;
        }
    }
}
