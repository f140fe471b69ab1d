/*
 * Favourite button of the podcast page (kind 3, the only one): a click adds the podcast to the
 * favourites of its type or removes it (the store behind PodcastActivity.favorites), and the
 * button then reads "remove" while it is a favourite, "add" otherwise.
 */
package guide;

import android.view.View;
import android.widget.Button;

import app.guide.AddItemDialog;
import app.guide.ChannelRecord;

import com.lorromex.samiptv.PodcastActivity;
import com.lorromex.samiptv.R;

public final class FavoriteClickListener implements View.OnClickListener {
    public final PodcastActivity activity;
    public final ChannelRecord entry;
    public final Button button;
    public final int kind;

    public FavoriteClickListener(PodcastActivity activity, ChannelRecord entry, Button button, int kind) {
        this.activity = activity;
        this.entry = entry;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        boolean added = ((AddItemDialog) this.activity.favorites.getValue()).toggle(this.entry);
        this.button.setText(added ? R.string.favorites_remove : R.string.favorites_add);
    }
}
