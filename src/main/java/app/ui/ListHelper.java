/*
 * The rubrique screen's list callback: an ActivityAction, whose default kind plays the tapped live
 * item of the list.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

public final class ListHelper extends ActivityAction {
    public ListHelper(AppCompatActivity activity, int kind) {
        super(activity, kind);
    }
}
