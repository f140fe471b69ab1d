/*
 * Runs one of four unrelated actions, picked by the kind number fixed at construction: confirming
 * a repeated PIN and storing it, opening a playback dialog for a list of podcast episodes,
 * applying a chosen profile option, or saving a profile code and then running a follow-up
 * supplier. The three generic Object fields hold different things for each kind, and each branch
 * of invoke casts them to the types it expects. A handler built with values that don't match its
 * kind fails with ClassCastException only when invoke runs. Kinds 2 and 3 have their own
 * constructors; other kinds come through the four-argument one.
 */
package app.guide;

import android.app.Activity;
import android.widget.Toast;

import com.lorromex.samiptv.PodcastActivity;
import com.lorromex.samiptv.ProfileSettingsActivity;
import com.lorromex.samiptv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SettingsActionHandler implements Function1 {
    /**
     * Selects the branch in invoke: 0 confirms a PIN, 1 plays episodes, 2 applies a profile
     * option, and any other value saves a profile.
     */
    public final int kind;
    public final Object third;
    public final Object first;
    public final Object second;

    /**
     * Builds a kind 3 handler: the activity goes in third, the string that is later passed as the
     * second argument of ProfileRepository.saveProfile goes in first, and the supplier to run
     * afterwards goes in second.
     */
    public SettingsActionHandler(Activity activity, String name, Function0 resultSupplier) {
        this.kind = 3;
        this.third = activity;
        this.first = name;
        this.second = resultSupplier;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        // This is the kind 0 result, and it stays false unless the two entries match.
        boolean saved = false;
        Object secondArg = this.second;
        Object firstArg = this.first;
        Object thirdArg = this.third;
        switch (this.kind) {
            case 0:
                // Kind 0 receives the PIN typed the second time and compares it with the first
                // entry held in first; on a mismatch nothing is written and false is returned.
                String entered = (String) arg;
                Intrinsics.checkNotNullParameter(entered, "p2");
                String pin = (String) firstArg;
                if (entered.equals(pin)) {
                    AddItemDialog addItemDialog = (AddItemDialog) secondArg;
                    Intrinsics.checkNotNullParameter(pin, "v");
                    // The PIN is written under the "pin" key with apply, so the write is
                    // asynchronous; the confirmation toast is shown before it reaches storage.
                    addItemDialog.prefs.edit().putString("pin", pin).apply();
                    Toast.makeText((Activity) thirdArg, R.string.pin_saved, Toast.LENGTH_SHORT).show();
                    saved = true;
                }
                return saved;
            case 1:
                // Kind 1 receives the position of the tapped episode, which becomes the start
                // index of the player dialog.
                int position = ((Number) arg).intValue();
                Ref.ObjectRef episodesRef = (Ref.ObjectRef) secondArg;
                // The episode list is read from the Ref.ObjectRef's element three times, once for each
                // parallel list. Titles, descriptions and urls stay index-aligned only because
                // each pass walks the same list in the same order, so element must not be replaced
                // between the passes.
                Iterable titleSource = (Iterable) episodesRef.element;
                ArrayList titles = new ArrayList(CollectionsKt.collectionSizeOrDefault(titleSource, 10));
                Iterator titleIt = titleSource.iterator();
                while (titleIt.hasNext()) {
                    titles.add(((Episode) titleIt.next()).title);
                }
                Iterable descriptionSource = (Iterable) episodesRef.element;
                ArrayList descriptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(descriptionSource, 10));
                Iterator descriptionIt = descriptionSource.iterator();
                while (descriptionIt.hasNext()) {
                    // Only the text before the first newline of each description is kept; for
                    // example, "Part 1\nGuests" becomes "Part 1".
                    String description = ((Episode) descriptionIt.next()).description;
                    descriptions.add(StringsKt.substringBefore(description, '\n', description));
                }
                Iterable urlSource = (Iterable) episodesRef.element;
                ArrayList urls = new ArrayList(CollectionsKt.collectionSizeOrDefault(urlSource, 10));
                Iterator urlIt = urlSource.iterator();
                while (urlIt.hasNext()) {
                    Episode episode = (Episode) urlIt.next();
                    String url = episode.url;
                    // An episode whose url is blank falls back to the shared value held in third,
                    // so every position has a url to play.
                    if (StringsKt.isBlank(url)) {
                        url = (String) ((Ref.ObjectRef) thirdArg).element;
                    }
                    urls.add(url);
                }
                PodcastActivity podcastActivity = (PodcastActivity) firstArg;
                String menuTitle = podcastActivity.getString(R.string.podcast_kind);
                Intrinsics.checkNotNullExpressionValue(menuTitle, "getString(...)");
                DialogHelper.play(podcastActivity, titles, descriptions, position, false, true, urls, null, true, menuTitle, false, null, false, null, 15488);
                return Unit.INSTANCE;
            case 2:
                int index = ((Number) arg).intValue();
                // Kind 2 uses arg as an index into the list of (option key, string resource) pairs
                // held in third; an index outside that list throws IndexOutOfBoundsException.
                String optionKey = (String) ((Pair) ((List) thirdArg).get(index)).getFirst();
                int labelRes = ((Number) ((Pair) ((List) thirdArg).get(index)).getSecond()).intValue();
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) secondArg;
                String label = profileSettingsActivity.getString(labelRes);
                Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                // The resolved label text, not the resource id, is handed to applyOption together
                // with the string held in first.
                profileSettingsActivity.applyOption((String) firstArg, optionKey, label);
                return Unit.INSTANCE;
            default:
                // The default branch (kind 3) takes arg as the code to store. The supplier in
                // second runs only after saveProfile has returned.
                String code = (String) arg;
                Intrinsics.checkNotNullParameter(code, "code");
                ProfileRepository.saveProfile((Activity) thirdArg, (String) firstArg, false, code);
                ((Function0) secondArg).invoke();
                return Unit.INSTANCE;
        }
    }

    /**
     * Generic constructor: the caller must pick values whose types match what the branch for this
     * kind casts them to.
     */
    public SettingsActionHandler(Object firstValue, Object secondValue, Object thirdValue, int kind) {
        this.kind = kind;
        this.first = firstValue;
        this.second = secondValue;
        this.third = thirdValue;
    }

    /**
     * Builds a kind 2 handler. The activity goes in second and the option list in third, which is
     * the reverse of the kind 3 layout.
     */
    public SettingsActionHandler(ProfileSettingsActivity activity, String profileId, List options) {
        this.kind = 2;
        this.second = activity;
        this.first = profileId;
        this.third = options;
    }
}
