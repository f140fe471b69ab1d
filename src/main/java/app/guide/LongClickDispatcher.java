/*
 * Long-click counterpart of ClickDispatcher: the kind picks the action and first and second carry
 * the adapter and the pressed item. Kind 2: a continue-watching card, handed to the long-click
 * callback MediaListAdapter keeps in data. Kind 8: a category row, handed to the CategoryAdapter's
 * secondary action. Returns true when the press was used.
 */
package app.guide;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class LongClickDispatcher implements View.OnLongClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public LongClickDispatcher(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (this.kind) {
            case 2:
                ((Function1) ((MediaListAdapter) this.first).getData()).invoke(this.second);
                return true;
            case 8:
                Function1 action = ((CategoryAdapter) this.first).onClick;
                if (action == null) {
                    return false;
                }
                action.invoke(this.second);
                return true;
            default:
                return false;
        }
    }
}
