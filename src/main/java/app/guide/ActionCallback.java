/*
 * Single-argument callback where action selects one of two uses, and the first, second, third and
 * serializable slots are read differently in each. Action 0 takes a Boolean for EventActivity: it
 * reveals a title and a list, updates two counters, and shows a status string only when
 * both counters reach zero. Any other action takes an episode index for SeriesActivity and opens
 * the episode picker.
 */
package app.guide;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.samiptv.EventActivity;
import com.lorromex.samiptv.R;
import com.lorromex.samiptv.SeriesActivity;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

public final class ActionCallback implements Function1 {
    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Serializable serializable;
    public final AppCompatActivity activity;

    public ActionCallback(Object first, Object second, AppCompatActivity activity, Object third, Serializable serializable, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.activity = activity;
        this.third = third;
        this.serializable = serializable;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.action) {
            case 0: {
                boolean loaded = ((Boolean) obj).booleanValue();
                EventActivity eventActivity = (EventActivity) this.activity;
                // On true both views become visible (0). If nothing inside rows has focus, a
                // FocusRunnable posted to the list moves focus into it on a later pass of the UI
                // queue.
                if (loaded) {
                    ((TextView) this.first).setVisibility(View.VISIBLE);
                    RecyclerView recyclerView = (RecyclerView) this.second;
                    recyclerView.setVisibility(View.VISIBLE);
                    View view = eventActivity.rows;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rows");
                        throw null;
                    }
                    if (view.findFocus() == null) {
                        recyclerView.post(new FocusRunnable(recyclerView, 0));
                    }
                }
                Ref.IntRef total = (Ref.IntRef) this.third;
                // third decreases on every call and serializable increases only on true. The
                // status shows the resource string only when both are 0, e.g. starting at 2 and 0,
                // two false results end at 0 and 0; any true result leaves it empty.
                total.element--;
                Ref.IntRef completed = (Ref.IntRef) this.serializable;
                if (loaded) {
                    completed.element++;
                }
                TextView textView = eventActivity.status;
                if (textView != null) {
                    textView.setText(total.element == 0 && completed.element == 0 ? eventActivity.getString(R.string.rubrique_empty) : "");
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("status");
                throw null;
            }
            default: {
                int position = (Integer) obj;
                // An index outside the episode list gives null, and nothing opens.
                Episode episode = (Episode) CollectionsKt.getOrNull((List) ((Ref.ObjectRef) this.first).element, position);
                if (episode != null) {
                    SeriesActivity.showEpisodePicker((Ref.ObjectRef) this.second, (SeriesActivity) this.activity, (ChannelRecord) this.third, (Ref.BooleanRef) this.serializable, episode);
                }
                return unit;
            }
        }
    }
}
