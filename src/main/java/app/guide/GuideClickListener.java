/*
 * Click on a TV guide cell: the cell's channel plays live in the player, with the guide's whole
 * channel list (logos, EPG ids) and its category, so the player can zap through them. slot is the
 * cell's programme (null for the placeholder cell); live TV has no catch-up, so any cell of a row
 * opens the channel as it airs now.
 */
package app.guide;

import android.view.View;

import com.lorromex.samiptv.GuideActivity;

import java.util.ArrayList;
import java.util.List;

public final class GuideClickListener implements View.OnClickListener {
    public final ProgramSlot slot;
    public final GuideActivity activity;
    public final ChannelPrograms row;
    public final int kind;

    public GuideClickListener(ProgramSlot slot, GuideActivity activity, ChannelPrograms row, int kind) {
        this.slot = slot;
        this.activity = activity;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        play(activity, row);
    }

    /** Plays row's channel from the activity's rows, live, under the selected category. */
    public static void play(GuideActivity activity, ChannelPrograms row) {
        List<ChannelPrograms> rows = activity.programs;
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> logos = new ArrayList<>();
        ArrayList<String> epg = new ArrayList<>();
        for (ChannelPrograms r : rows) {
            urls.add(r.channel.url);
            names.add(r.channel.name);
            logos.add(r.channel.logo);
            epg.add(r.channel.streamId);
        }
        int index = Math.max(rows.indexOf(row), 0);
        String cat = activity.selectedCategory == null ? null : activity.selectedCategory.id;
        DialogHelper.openPlayer(activity, urls, names, index, true, false, logos, cat, false, null, false, epg, false, null, 0);
    }
}
