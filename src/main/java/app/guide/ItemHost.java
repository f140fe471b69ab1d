/*
 * Root of the IPTV screens, on top of the TV density scaling of ScaledBaseActivity: it hosts the
 * app's preferences store (favourites, parental PIN, device id), built once per screen on first
 * use. base.BaseActivity, guide.BaseActivity, BrowseBase, ActivityBase and core.BaseActivity all
 * extend it.
 */
package app.guide;

import java.util.ArrayList;

import app.ui.ScaledBaseActivity;

public abstract class ItemHost extends ScaledBaseActivity {
    private AddItemDialog store;

    /** The preferences store of this screen. */
    public AddItemDialog prefs() {
        if (store == null) {
            store = new AddItemDialog(this);
        }
        return store;
    }

    /** The same store, as the screens that read a prefs property see it. */
    public AddItemDialog getPrefs() {
        return prefs();
    }

    /** Favourites of every content type. */
    public ArrayList<ChannelRecord> favorites() {
        return prefs().allFavorites();
    }
}
