/*
 * Routes every click to one of many actions chosen by an integer kind fixed at construction, so
 * one listener class serves lists, dialogs and detail screens. The two Object fields carry
 * whatever the chosen branch needs, usually an adapter or activity in first and the clicked item
 * or a view in second, and each branch casts them to the types it expects. A kind paired with the
 * wrong objects fails with ClassCastException at click time, not at construction. Any exception
 * thrown inside a branch, checked or not, leaves onClick through rethrow.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import app.core.ActionHandler;
import app.core.ActivityAction;

import app.guide.AcademyLevel;
import app.guide.AppUpdater;
import app.guide.CatalogItem;
import app.guide.CategoryAdapter;
import app.guide.CategoryClickEvent;
import app.guide.ChannelRowHolder;
import app.guide.DialogHelper;
import app.guide.EntryClickListener;
import app.guide.FeedItem;
import app.guide.GridRowHolder;
import app.guide.GridSelectionHandler;
import app.guide.ItemClickListener;
import app.guide.LibraryStore;
import app.guide.LoadingDialog;
import app.guide.MediaListAdapter;
import app.guide.MediaRowHolder;
import app.guide.ProfileItem;
import app.guide.ProfileRepository;
import app.guide.ProfileSwitchDialog;
import app.guide.ResultAdapter;
import app.guide.ResultItem;
import app.guide.ResultRowHolder;
import app.guide.ScoreRepository;
import app.guide.SelectionEntry;
import app.guide.TeamItem;
import app.guide.VodEntry;

import app.util.DeferredAction;

import com.lorromex.samflix.DetailActivity;
import com.lorromex.samflix.HomeActivity;
import com.lorromex.samiptv.AcademyActivity;
import com.lorromex.samiptv.ActivationActivity;
import com.lorromex.samiptv.EmissionsActivity;
import com.lorromex.samiptv.NouveautesActivity;
import com.lorromex.samiptv.ProMaxActivity;
import com.lorromex.samiptv.ProfilesActivity;
import com.lorromex.samiptv.R;
import com.lorromex.samiptv.ScoreHomeActivity;
import com.lorromex.samiptv.VodDetailActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClickDispatcher implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 22 have their own case and every other value,
     * including negatives, falls to the default branch that toggles a library entry.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Note the argument order: first, then kind, then second. Nothing is checked here, so
     * mismatched objects surface only when the view is clicked.
     */
    public ClickDispatcher(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            switch (this.kind) {
                case 0:
                    ((Function1) ((ClickableAdapter) this.first).listener).invoke(this.second);
                    return;
                case 1:
                    // Case 1 toggles the detail screen's item in a saved list: the stored list is
                    // read, the call with the ActionHandler predicate reports whether anything was
                    // taken out, and when nothing was, the item is put at index 0, so a newly
                    // added entry always appears first.
                    DetailActivity detailActivity = (DetailActivity) this.second;
                    MediaItem mediaItem = detailActivity.item;
                    // A null item throws before the stored list is touched, so nothing is
                    // rewritten.
                    if (mediaItem == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("item");
                        throw null;
                    }
                    List list = CollectionsKt.toMutableList(WatchMemory.myList(detailActivity));
                    boolean removed = CollectionsKt.removeAll(list, new ActionHandler(mediaItem, 1));
                    if (!removed) {
                        list.add(0, mediaItem);
                    }
                    // The whole list is written back as a JSON array of objects with the short
                    // keys t, i, n, p and u; anything reading the mylist preference must use the
                    // same keys.
                    JSONArray array = new JSONArray();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        MediaItem listItem = (MediaItem) it.next();
                        array.put(new JSONObject().put("t", listItem.type).put("i", listItem.id).put("n", listItem.title).put("p", listItem.image).put("u", listItem.url));
                    }
                    // The label set next follows the removed flag, showing the checked text after
                    // an add and the plus text after a removal.
                    detailActivity.getSharedPreferences("samflix_memory", Context.MODE_PRIVATE).edit().putString("mylist", array.toString()).apply();
                    ((TextView) this.first).setText(!removed ? "\u2713 في قائمتي" : "+ قائمتي");
                    return;
                case 2:
                    ((DetailActivity) this.first).playEpisode((Episode) this.second);
                    return;
                case 3:
                    // Case 3 closes the dialog held by first before anything else; if that field
                    // is still null the branch throws and nothing after it runs.
                    Object dialog = ((Ref.ObjectRef) this.first).element;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dlg");
                        throw null;
                    }
                    ((Dialog) dialog).dismiss();
                    HomeActivity homeActivity = (HomeActivity) this.second;
                    // The update row then asks for the update by hand (not automatic), in the
                    // home screen's lifecycle scope.
                    AppUpdater.checkForUpdate(homeActivity, LifecycleOwnerKt.getLifecycleScope(homeActivity), false);
                    return;
                case 4:
                    ((HomeActivity) this.first).openDetail((MediaItem) this.second);
                    return;
                case 5:
                    ((ContentAdapter) this.first).callback.invoke((MediaItem) this.second);
                    return;
                case 6:
                    AcademyActivity academyActivity = (AcademyActivity) this.first;
                    Set set = academyActivity.unlockedLevels;
                    AcademyLevel academyLevel = (AcademyLevel) this.second;
                    // A null unlockedLevels set lets every level through; otherwise a level
                    // missing from the set only shows a toast built from a string resource and the
                    // level title, and no screen opens.
                    if (set != null && !set.contains(academyLevel.level)) {
                        Toast.makeText(academyActivity, academyActivity.getString(R.string.academy_level_locked, academyLevel.title), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Unlocked levels open EmissionsActivity in academy mode, passing the
                        // level number and title as extras.
                        academyActivity.startActivity(new Intent(academyActivity, EmissionsActivity.class).putExtra("mode", "academy").putExtra("level", academyLevel.level).putExtra("title", academyLevel.title));
                        return;
                    }
                case 7:
                    String keyLabel = (String) this.first;
                    // Case 7 serves a keypad: the backspace symbol removes a digit, the check mark
                    // submits the PIN, and any other label appends its first character, so a key
                    // labelled 7 appends '7'. An empty label would throw from charAt(0).
                    boolean isBackspace = Intrinsics.areEqual(keyLabel, "\u232b");
                    ActivationActivity activationActivity = (ActivationActivity) this.second;
                    if (isBackspace) {
                        activationActivity.deleteDigit();
                        return;
                    } else if (Intrinsics.areEqual(keyLabel, "\u2713")) {
                        activationActivity.submitPin();
                        return;
                    } else {
                        activationActivity.appendDigit(keyLabel.charAt(0));
                        return;
                    }
                case 8:
                    ((CategoryAdapter) this.first).listener.invoke((CategoryClickEvent) this.second);
                    return;
                case 9:
                    ((Function1) ((MediaListAdapter) this.first).getListener()).invoke((ResultItem) this.second);
                    return;
                case 10:
                    ((Function1) ((ClickableAdapter) this.first).listener).invoke(((androidx.recyclerview.widget.RecyclerView.ViewHolder) this.second).getBindingAdapterPosition());
                    return;
                case 11:
                    ((Dialog) this.first).dismiss();
                    Activity activity = (Activity) this.second;
                    activity.startActivity(new Intent(activity, ProMaxActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return;
                case 12:
                    ((ItemClickListener) ((ClickableAdapter) this.first).listener).onItemClick(this.second);
                    return;
                case 13:
                    ResultAdapter resultAdapter = (ResultAdapter) this.first;
                    ((ListSelectionHandler) resultAdapter.listener).onSelected(resultAdapter.items, ((MediaRowHolder) this.second).getBindingAdapterPosition());
                    return;
                case 14:
                    ((NouveautesActivity) this.first).filterByType((String) this.second);
                    return;
                case 15:
                    ((ActionHandler) ((MediaListAdapter) this.first).getListener()).invoke((FeedItem) this.second);
                    return;
                case 16:
                    MediaListAdapter mediaListAdapter = (MediaListAdapter) this.first;
                    ((Function1) mediaListAdapter.getListener()).invoke(((ResultRowHolder) this.second).getBindingAdapterPosition());
                    return;
                case 17:
                    ((EntryClickListener) ((ClickableAdapter) this.first).listener).onEntryClick((VodEntry) this.second);
                    return;
                case 18:
                    ((LoadingDialog) this.first).hide();
                    Activity host = (Activity) this.second;
                    DialogHelper.show(host, new ActivityAction(host, 8));
                    return;
                case 19:
                    Activity profilesActivity = (ProfilesActivity) this.first;
                    ProfileItem profile = (ProfileItem) this.second;
                    // Case 19 compares the current profile's id with the tapped one so the switch
                    // dialog knows whether the tapped profile is already active.
                    ProfileItem currentProfile = ProfileRepository.getCurrent(profilesActivity);
                    LibraryStore profileStore = new LibraryStore(profilesActivity);
                    boolean isCurrent = Intrinsics.areEqual(currentProfile.id, profile.id);
                    ProfileSwitchDialog switchDialog = new ProfileSwitchDialog(profile, isCurrent, profilesActivity, profileStore, true, currentProfile);
                    // Showing the dialog is posted to the decor view, so it runs from the main
                    // thread's queue after this click handler returns rather than inside it.
                    profilesActivity.getWindow().getDecorView().post(new DeferredAction(switchDialog, profilesActivity, profile, 4));
                    return;
                case 20:
                    ResultAdapter gridAdapter = (ResultAdapter) this.first;
                    ((GridSelectionHandler) gridAdapter.listener).onSelected((List) gridAdapter.items, ((GridRowHolder) this.second).getBindingAdapterPosition());
                    return;
                case 21:
                    ScoreHomeActivity scoreActivity = (ScoreHomeActivity) this.first;
                    String favoriteTeam = ScoreRepository.getFavoriteTeam(scoreActivity);
                    String teamName = ((TeamItem) this.second).name;
                    String newFavorite;
                    // Case 21 toggles the favourite team: tapping the team already stored clears
                    // the value to an empty string, any other team replaces it. Example: stored
                    // value 'A', tapping 'A' stores '', tapping 'B' stores 'B'.
                    if (favoriteTeam.equals(teamName)) {
                        newFavorite = "";
                    } else {
                        newFavorite = teamName;
                    }
                    scoreActivity.getSharedPreferences("samiptv_score", Context.MODE_PRIVATE).edit().putString("fav", newFavorite).apply();
                    Toast.makeText(scoreActivity, StringsKt.isBlank(newFavorite) ? "Équipe retirée" : "★ " + teamName + " : mon équipe", Toast.LENGTH_SHORT).show();
                    // apply() updates the in-memory preferences at once, so refresh already sees
                    // the new favourite even before the disk write finishes.
                    scoreActivity.refresh();
                    return;
                case 22:
                    ((ContentAdapter) this.first).callback.invoke((SelectionEntry) this.second);
                    return;
                default:
                    // Any kind without its own case lands here: the entry is toggled in the
                    // library and the button label is then chosen by asking the library again, so
                    // the text reflects the stored state. A null entry throws before either step.
                    VodDetailActivity vodActivity = (VodDetailActivity) this.first;
                    LibraryStore library = vodActivity.getLibrary();
                    VodEntry entry = vodActivity.entry;
                    if (entry == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("entry");
                        throw null;
                    }
                    library.toggle(entry);
                    TextView button = (Button) this.second;
                    button.setText(library.contains(entry) ? R.string.favorites_remove : R.string.favorites_add);
                    return;
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw in front of it only tells the compiler
            // this path ends.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
