/*
 * The favourites button of the series screen: adds the series to the favourites of its type or
 * removes it, then labels the button by what the store now holds (favorites_remove while it is a
 * favourite, favorites_add otherwise).
 */
package app.guide;

import android.view.View;
import android.widget.Button;

import com.lorromex.samiptv.R;
import com.lorromex.samiptv.SeriesActivity;

public final class EpisodeClickListener implements View.OnClickListener {
    public final SeriesActivity activity;
    public final ChannelRecord record;
    public final Button button;
    public final int kind;

    public EpisodeClickListener(SeriesActivity activity, ChannelRecord record, Button button, int kind) {
        this.activity = activity;
        this.record = record;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        AddItemDialog store = activity.prefs();
        store.toggle(record);
        button.setText(store.contains(record) ? R.string.favorites_remove : R.string.favorites_add);
    }
}
