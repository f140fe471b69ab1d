/*
 * Click handler of two screens, told apart by the constructor used.
 * - TV guide buttons (GuideActivity, kind): 0 "Regarder" plays the channel row that had the focus
 *   last (the first row when none had), 1 "Catégories" lists the categories to pick one from
 *   (ActionHandler kind 4), 2 the category button moves on to the next category.
 * - Event page live grid cards (index, kind 0, EventActivity, items): plays the grid's channels
 *   (ProgramItem) from the tapped one, live, with their logos and EPG ids.
 */
package app.guide;

import android.app.AlertDialog;
import android.view.View;

import app.core.ActionHandler;

import com.lorromex.samiptv.EventActivity;
import com.lorromex.samiptv.GuideActivity;
import com.lorromex.samiptv.R;

import java.util.ArrayList;
import java.util.List;

public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final GuideActivity guide;
    public final int index;
    public final EventActivity event;
    public final List items;

    public ClickListener(GuideActivity guide, int kind) {
        this.guide = guide;
        this.kind = kind;
        this.index = 0;
        this.event = null;
        this.items = null;
    }

    public ClickListener(int index, int kind, EventActivity event, List items) {
        this.guide = null;
        this.kind = kind;
        this.index = index;
        this.event = event;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        if (guide == null) {
            playEventItems();
            return;
        }
        List categories = (List) guide.categories;
        switch (kind) {
            case 0: {
                List<ChannelPrograms> rows = guide.programs;
                if (!rows.isEmpty()) {
                    GuideClickListener.play(guide, guide.focusedRow != null && rows.contains(guide.focusedRow) ? guide.focusedRow : rows.get(0));
                }
                return;
            }
            case 1: {
                String[] names = new String[categories.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = ((CategoryClickEvent) categories.get(i)).name;
                }
                ActionHandler pick = new ActionHandler(guide, 4);
                new AlertDialog.Builder(guide)
                        .setTitle(R.string.guide_pick_channel)
                        .setItems(names, (dialog, which) -> pick.invoke(which))
                        .show();
                return;
            }
            default: {
                if (!categories.isEmpty()) {
                    int next = (categories.indexOf(guide.selectedCategory) + 1) % categories.size();
                    guide.showCategory((CategoryClickEvent) categories.get(next));
                }
            }
        }
    }

    private void playEventItems() {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> logos = new ArrayList<>();
        ArrayList<String> epg = new ArrayList<>();
        for (Object o : items) {
            LiveItem item = (LiveItem) o;
            urls.add(item.url);
            names.add(item.name);
            logos.add(item.image);
            epg.add(item.epg);
        }
        DialogHelper.openPlayer(event, urls, names, index, true, false, logos, null, false, null, false, epg, false, null, 0);
    }
}
