/*
 * The preferences and device store (AddItemDialog) under the name the subscription code uses:
 * deviceId() gives the stbid and deviceModel() the model sent to the ProMax licence server.
 */
package app.guide;

import android.content.Context;

public class PreferenceStore extends AddItemDialog {
    public PreferenceStore(Context context) {
        super(context);
    }

    public static String deviceModel() {
        return AddItemDialog.getModel();
    }
}
