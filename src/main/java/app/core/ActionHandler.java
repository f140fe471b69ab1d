/*
 * A single one-argument function whose type, fixed at construction, picks one of eleven small
 * actions on the captured target. Some types compare list items
 * by type and id, by id, or by normalized name. The rest open screens, convert dp to pixels,
 * choose a category, format a subscription label, store a player mode, or render a collection
 * element. Each case casts both its argument and target to the classes that case expects.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwnerKt;

import app.guide.CategoryClickEvent;
import app.guide.ChannelRecord;
import app.guide.LoadingDialog;
import app.guide.NouveautesItem;
import app.guide.OpenEntryTask;
import app.guide.ProService;
import app.guide.SubscriptionManager;
import app.ui.MediaItem;

import com.lorromex.samflix.DetailActivity;
import com.lorromex.samflix.SearchActivity;
import com.lorromex.samiptv.GuideActivity;
import com.lorromex.samiptv.NouveautesActivity;
import com.lorromex.samiptv.OnlineBrowseActivity;
import com.lorromex.samiptv.ProMaxActivity;
import com.lorromex.samiptv.R;
import com.lorromex.samiptv.SettingsActivity;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActionHandler implements Function1 {
    /**
     * A type paired with a target of the wrong class fails with ClassCastException when invoke
     * runs.
     */
    public final int type;
    public final Object target;

    public ActionHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object o) {
        switch (type) {
            case 1:
                {
                    MediaItem item = (MediaItem) o;
                    MediaItem other = (MediaItem) target;
                    // Returns true only when both type and id match. Intrinsics.areEqual treats
                    // two nulls as equal. For example, a ("movie", "7") item matches another
                    // ("movie", "7") item but not ("series", "7").
                    return Intrinsics.areEqual(item.type, other.type) && Intrinsics.areEqual(item.id, other.id);
                }
            case 2:
                {
                    MediaItem item = (MediaItem) o;
                    Context context = (SearchActivity) target;
                    // DetailActivity receives the item's fields under short keys, with autoplay
                    // explicitly false.
                    context.startActivity(new Intent(context, DetailActivity.class).putExtra("t", item.type).putExtra("i", item.id)
                            .putExtra("n", item.name).putExtra("p", item.poster).putExtra("u", item.url).putExtra("autoplay", false));
                    return Unit.INSTANCE;
                }
            case 3:
                // Converts dp to pixels and truncates toward zero. For example, 10 at density 2.0
                // gives 20, and 3 at density 1.5 gives 4.5, which becomes 4.
                return (int) (((Integer) o).intValue() * ((Activity) target).getResources().getDisplayMetrics().density);
            case 4:
                {
                    int position = (Integer) o;
                    GuideActivity activity = (GuideActivity) target;
                    // The position indexes the activity's categories list. A position outside it
                    // throws IndexOutOfBoundsException.
                    activity.showCategory((CategoryClickEvent) ((List) activity.categories).get(position));
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    NouveautesItem item = (NouveautesItem) o;
                    NouveautesActivity activity = (NouveautesActivity) target;
                    // The loading flag ignores taps while an entry is already opening. It is set
                    // before the task starts, so a second quick tap does nothing.
                    if (!activity.loading) {
                        activity.loading = true;
                        ((ProgressBar) activity.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OpenEntryTask(item, activity, null));
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    CategoryClickEvent category = (CategoryClickEvent) o;
                    ((OnlineBrowseActivity) target).openCategory(category);
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    ChannelRecord channel = (ChannelRecord) o;
                    // Channels match by id alone.
                    return Intrinsics.areEqual(channel.getId(), ((ChannelRecord) target).getId());
                }
            case 8:
                {
                    ProService service = (ProService) o;
                    int init = ProMaxActivity.STATIC_INIT;
                    SubscriptionManager manager = SubscriptionManager.INSTANCE;
                    String id = service.id;
                    ProMaxActivity activity = (ProMaxActivity) target;
                    String code = SubscriptionManager.getCode(activity, id);
                    String name = service.name;
                    // With a code present and the service unlocked, the label is the name, the
                    // expiry date and the Arabic word for "code" followed by the code. Otherwise
                    // it is the name with the Arabic word for "locked". The expiry in seconds is
                    // multiplied by 1000L in long arithmetic, so 86400 seconds becomes 86400000
                    // milliseconds.
                    return code != null && SubscriptionManager.isUnlocked(activity, id)
                            ? name + " : " + activity.dateFormat.format(new Date(SubscriptionManager.getExpirySeconds(activity, id) * 1000L)) + "  \u00b7  \u0643\u0648\u062f "
                            + code : name.concat(" : \u0645\u0642\u0641\u0648\u0644");
                }
            case 9:
                {
                    int choice = (Integer) o;
                    int mode;
                    // A choice of 1 stores mode 2, and every other value stores mode 1.
                    if (choice == 1) {
                        mode = 2;
                    } else {
                        mode = 1;
                    }
                    SettingsActivity activity = (SettingsActivity) target;
                    activity.getSharedPreferences("samiptv_player", Context.MODE_PRIVATE).edit().putInt("mode", mode).apply();
                    // The dialog appears only for mode 2 and only when ExternalPlayers.installed returns an empty
                    // collection. It has a single button.
                    if (mode != 1 && ExternalPlayers.installed(activity).isEmpty()) {
                        String title = activity.getString(R.string.player_system_title);
                        String message = activity.getString(R.string.player_system_warning);
                        LoadingDialog dialog = new LoadingDialog(activity);
                        dialog.setTitle(title);
                        dialog.setMessage(message);
                        LoadingDialog.addButton(dialog, R.string.dialog_ok, null, 6);
                        dialog.show();
                    }
                    // Runs for both modes, after the preference write has been queued with apply.
                    activity.refresh();
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    ChannelRecord channel = (ChannelRecord) o;
                    String name = channel.name;
                    String lower = name.toLowerCase(Locale.ROOT);
                    Pattern pattern = Pattern.compile("\\s+");
                    // Lowercasing with Locale.ROOT plus collapsing whitespace runs means "Foo \t
                    // TV" becomes "foo tv" before trim is applied. The target must be in that same
                    // form to match.
                    String collapsed = pattern.matcher(lower).replaceAll(" ");
                    return Intrinsics.areEqual(StringsKt.trim((CharSequence) collapsed).toString(), (String) target);
                }
            default:
                // Compares by reference. Only the target object itself prints as "(this
                // Collection)"; every other element prints through String.valueOf.
                return o == (AbstractCollection) target ? "(this Collection)" : String.valueOf(o);
        }
    }
}
