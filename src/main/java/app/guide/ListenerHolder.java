/*
 * The app dialog (LoadingDialog) under the name the PIN pad and the YouTube resume prompt use.
 */
package app.guide;

import android.app.Activity;

public class ListenerHolder extends LoadingDialog {
    public ListenerHolder(Activity activity) {
        super(activity);
    }
}
