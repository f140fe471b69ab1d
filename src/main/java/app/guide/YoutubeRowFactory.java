/*
 * Click on a video of an event page's YouTube row: the row's videos play in order from the tapped
 * one (no resume prompt for the list), filed under the event's title in continue-watching.
 */
package app.guide;

import com.lorromex.samiptv.EventActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class YoutubeRowFactory implements Function2 {
    public final EventActivity activity;
    public final EventData event;

    public YoutubeRowFactory(EventActivity activity, EventData event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object videos, Object position) {
        Repository.INSTANCE.play(activity, (List<Movie>) videos, (Integer) position, true, event.title, false);
        return Unit.INSTANCE;
    }
}
