/*
 * Tests GuideActivity, the TV guide showing one category's channels over a three-hour window split
 * into six half-hour header labels. Each channel row is a timeline of cells, and the slot airing
 * now is marked activated. The tests open the guide from the browse shortcut or directly, pick
 * categories from its list dialog, and honour the parental lock. They click a lit cell to start
 * the player with the category's channels, and check where cells sit in the window. The private
 * helpers climb from a shown text to its row and read the dialog's choices.
 */
package com.lorromex.samiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.guide.AddItemDialog;
import app.guide.DialogHelper;

/** The TV guide (category pick, 3-hour grid, live slot highlighted, open a channel). */
public class GuideActivityTest extends ContentScreens {

    /**
     * now - now % HALF_HOUR rounds epoch time down to a half-hour mark; in a zone offset by whole
     * half hours, a run at 14:47 expects the labels 14:30 to 17:00.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    /** The guide as the browse screen's "Guide TV" shortcut opens it, on the live category shown. */
    private GuideActivity fromBrowse() throws InterruptedException {
        // Waits for a live channel so browse has its category loaded before the shortcut is
        // pressed.
        BrowseActivity browse = open(BrowseActivity.class, new Intent(application, BrowseActivity.class).putExtra("mode", "live"));
        shown(browse, "Watania 1");
        press(browse, "Guide TV");
        // The guide is launched with the intent browse started, so it receives browse's extras.
        return open(GuideActivity.class, started(GuideActivity.class));
    }

    @Test
    public void threeHoursOfTheCategoryWithTheLiveSlotLitOpenTheChannel() throws Exception {
        GuideActivity guide = fromBrowse();
        shown(guide, "Catégorie : Tunisie");
        View watania = row(shown(guide, "Watania 1"));
        shown(guide, "Nessma");
        // The programmes come from the EPG request, sent by POST.
        assertTrue(stubSaw("POST /content.example/live/epg.php"));

        // Six half-hour labels from the half hour that holds now.
        ViewGroup header = guide.findViewById(R.id.timeline_header);
        assertEquals(6, header.getChildCount());
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        long now = System.currentTimeMillis();
        assertEquals(hhmm.format(now - now % HALF_HOUR), ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals(hhmm.format(now - now % HALF_HOUR + 5 * HALF_HOUR), ((TextView) header.getChildAt(5)).getText().toString());

        // One lit cell a row: the stub's hour slot airing now.
        String[] watania1 = {"Journal", "Feuilleton", "Magazine", "Variétés"};
        // The stub's Watania 1 runs one-hour slots cycling four titles by epoch hour. At epoch
        // hour 481234, 481234 % 4 = 2 expects "Magazine".
        List<TextView> lit = litCells(watania);
        assertEquals(1, lit.size());
        assertEquals(watania1[(int) (now / 3_600_000L % 4)], lit.get(0).getText().toString());

        TextView cell = litCells(row(shown(guide, "Hannibal TV"))).get(0);
        // Clicking Hannibal TV's lit cell plays the whole category in row order, with "index" 1 on
        // Hannibal TV, category "1" and the live flag set.
        cell.performClick();
        Intent player = started(PlayerActivity.class);
        assertEquals(Arrays.asList("Watania 1", "Hannibal TV", "Nessma"), list(player, "titles"));
        assertEquals(1, player.getIntExtra("index", -1));
        assertEquals("1", player.getStringExtra("cat"));
        assertTrue(player.getBooleanExtra("live", false));
    }

    @Test
    public void pickedCategoryWithoutProgrammesSaysSoAndLightsItsWholeWindow() throws Exception {
        // Opened without extras, the guide shows the Tunisie category.
        GuideActivity guide = open(GuideActivity.class, new Intent(application, GuideActivity.class));
        shown(guide, "Catégorie : Tunisie");
        press(guide, "Catégories");
        // Adultes has no programmes: the guide shows the unavailable message, and the row's one
        // lit cell carries the no-information text.
        pick("Adultes");
        shown(guide, "Catégorie : Adultes");
        shown(guide, application.getString(R.string.guide_programme_unavailable_epg));
        List<TextView> lit = litCells(row(shown(guide, "Adultes Nuit")));
        assertEquals(application.getString(R.string.epg_no_info), lit.get(0).getText().toString());

        // "Regarder" plays the category's only channel.
        press(guide, "Regarder");
        assertEquals(Arrays.asList("Adultes Nuit"), list(started(PlayerActivity.class), "titles"));
    }

    @Test
    public void categoriesLockedByTheParentalPinAreLeftOut() throws Exception {
        // Locks Adultes behind a PIN before the guide opens, so its category list must leave it
        // out.
        new AddItemDialog(application).prefs.edit().putString("pin", "4321")
                .putStringSet("locked", new HashSet<>(Arrays.asList("Adultes"))).commit();
        GuideActivity guide = open(GuideActivity.class, new Intent(application, GuideActivity.class).putExtra("cat", "4"));
        shown(guide, "Catégorie : Sport");
        // Pressing the category label moves from Sport to Tunisie before the list is opened.
        press(guide, "Catégorie : Sport");
        shown(guide, "Catégorie : Tunisie");
        press(guide, "Catégories");
        assertFalse(choices().contains("Adultes"));
        assertTrue(choices().contains("Kids"));
    }

    @Test
    public void withNoCategoryToOfferTheGuideAsksToChooseOne() throws Exception {
        // With the login links cleared there is no category to offer, so the guide shows its hint
        // and a dash for the category.
        DialogHelper.INSTANCE.setLoginLinks(null);
        GuideActivity guide = open(GuideActivity.class, new Intent(application, GuideActivity.class));
        shown(guide, application.getString(R.string.guide_select_hint));
        shown(guide, "Catégorie : —");
    }

    @Test
    public void timelineCellsSitWhereTheirTimesFallInTheWindow() throws Exception {
        GuideActivity guide = open(GuideActivity.class, new Intent(application, GuideActivity.class));
        View watania = row(shown(guide, "Watania 1"));
        TimelineLayout header = guide.findViewById(R.id.timeline_header);
        int width = header.getWidth();
        assertTrue(width > 0);
        for (int i = 0; i < 6; i++) {
            // Header labels split the width in sixths with integer division; at a width of 1000,
            // label 1 spans 166 to 333.
            assertEquals(i * width / 6, header.getChildAt(i).getLeft());
            assertEquals((i + 1) * width / 6, header.getChildAt(i).getRight());
        }
        // The programme that began before the window is cut at its left edge.
        TimelineLayout programmes = watania.findViewById(R.id.guide_timeline);
        // The programme that began before the window starts at 0. An hour slot airing now ends at
        // most an hour, a third of the window, after the window opens; the + 1 allows for
        // rounding.
        assertEquals(0, programmes.getChildAt(0).getLeft());
        assertTrue(programmes.getChildAt(0).getRight() <= programmes.getWidth() / 3 + 1);
    }

    /** The guide row (one channel) holding view. */
    private static View row(View view) {
        // Climbs parents until the view directly under the RecyclerView, which is the channel's
        // row.
        View v = view;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Lit cells are the activated children of the row's guide_timeline.
     */
    private static List<TextView> litCells(View row) {
        List<TextView> out = new ArrayList<>();
        ViewGroup cells = row.findViewById(R.id.guide_timeline);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (cells.getChildAt(i).isActivated()) out.add((TextView) cells.getChildAt(i));
        }
        return out;
    }

    private static List<String> choices() {
        // Reads the latest list dialog's items as strings, in adapter order.
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) out.add(String.valueOf(items.getItem(i)));
        return out;
    }

    private static void pick(String name) throws InterruptedException {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int position = choices().indexOf(name);
        // Clicks the item by the position choices() gives, then settles so the guide reloads for
        // the new category.
        list.performItemClick(list.getChildAt(position), position, position);
        settle(2);
    }
}
