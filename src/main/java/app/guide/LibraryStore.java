/*
 * The preferences store (AddItemDialog) as the detail screens' library: toggle and contains work
 * on the favourites of the record's own type.
 */
package app.guide;

import android.content.Context;

public class LibraryStore extends AddItemDialog {
    public LibraryStore(Context context) {
        super(context);
    }
}
