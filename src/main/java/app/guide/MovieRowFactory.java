/*
 * Click on a card of an event page's movie or series row: the entry opens its detail screen, the
 * film sheet (VodDetailActivity) or the series screen (SeriesActivity), with the entry as JSON
 * under "entry". The entry's own type decides; isMovie, the row's kind, stands in for an entry
 * that names neither.
 */
package app.guide;

import android.content.Intent;

import com.lorromex.samiptv.EventActivity;
import com.lorromex.samiptv.SeriesActivity;
import com.lorromex.samiptv.VodDetailActivity;

public final class MovieRowFactory implements ChannelClickListener {
    public final boolean isMovie;
    public final EventActivity activity;

    public MovieRowFactory(boolean isMovie, EventActivity activity) {
        this.isMovie = isMovie;
        this.activity = activity;
    }

    @Override
    public void onEntryClick(VodEntry entry) {
        ChannelRecord record = (ChannelRecord) entry;
        boolean movie = record.type.equals("vod") || (!record.type.equals("series") && isMovie);
        activity.startActivity(new Intent(activity, movie ? VodDetailActivity.class : SeriesActivity.class)
                .putExtra("entry", record.toJson().toString()));
    }
}
