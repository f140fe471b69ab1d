/*
 * The rubrique screen's list callback: it hands the list and the tapped position to an
 * ActivityAction of the same kind, whose default kind plays the tapped live item of the list.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function2;

public final class ListHelper implements Function2 {
    public final ActivityAction action;

    public ListHelper(AppCompatActivity activity, int kind) {
        this.action = new ActivityAction(activity, kind);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object list, Object position) {
        return this.action.invoke(list, position);
    }
}
