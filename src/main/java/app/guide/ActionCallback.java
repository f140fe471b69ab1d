/*
 * Single-argument callback where action selects one of two uses, and the first, second, third and
 * serializable slots are read differently in each. Action 0 takes a Boolean for EventActivity: it
 * reveals a title and a list, updates two ProgressCounters, and shows a status string only when
 * both counters reach zero. Any other action takes an episode index for SeriesActivity and opens
 * the episode picker.
 */
package app.guide;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.samiptv.EventActivity;
import com.lorromex.samiptv.SeriesActivity;

import java.io.Serializable;
import java.util.List;

import collections.ListUtilsKt;
import compat.CompatActivity;
import functions.ValueCallback;
import intrinsics.KotlinIntrinsics;
import intrinsics.ProgressCounter;
import intrinsics.Regex;
import intrinsics.ValueRef;
import lang.UnitValue;

public final class ActionCallback implements ValueCallback {
    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Serializable serializable;
    public final CompatActivity activity;

    public ActionCallback(Object first, Object second, CompatActivity activity, Object third, Serializable serializable, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.activity = activity;
        this.third = third;
        this.serializable = serializable;
    }

    @Override
    public final Object invoke(Object obj) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.action) {
            case 0: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                int defaultMode = EventActivity.DEFAULT_MODE;
                EventActivity eventActivity = (EventActivity) this.activity;
                // On true both views become visible (0). If nothing inside rows has focus, a
                // FocusRunnable posted to the list moves focus into it on a later pass of the UI
                // queue.
                if (booleanValue) {
                    ((TextView) this.first).setVisibility(0);
                    RecyclerView recyclerView = (RecyclerView) this.second;
                    recyclerView.setVisibility(0);
                    View view = eventActivity.rows;
                    if (view == null) {
                        KotlinIntrinsics.throwUninitializedProperty("rows");
                        throw null;
                    }
                    if (view.findFocus() == null) {
                        recyclerView.post(new FocusRunnable(recyclerView, 0));
                    }
                }
                ProgressCounter progressCounter = (ProgressCounter) this.third;
                // third decreases on every call and serializable increases only on true. The
                // status shows the resource string only when both are 0, e.g. starting at 2 and 0,
                // two false results end at 0 and 0; any true result leaves it empty.
                progressCounter.count--;
                ProgressCounter progressCounter2 = (ProgressCounter) this.serializable;
                if (booleanValue) {
                    progressCounter2.count++;
                }
                TextView textView = eventActivity.status;
                if (textView != null) {
                    textView.setText(progressCounter.count == 0 && progressCounter2.count == 0 ? eventActivity.getString(2131820882) : "");
                    return unit;
                }
                KotlinIntrinsics.throwUninitializedProperty("status");
                throw null;
            }
            default: {
                int intValue = (Integer) obj;
                Regex sharedState = SeriesActivity.SHARED_STATE;
                // An index outside the episode list gives null, and nothing opens.
                Episode episode = (Episode) ListUtilsKt.getOrNull(intValue, (List) ((Regex) this.first).value);
                if (episode != null) {
                    SeriesActivity.showEpisodePicker((Regex) this.second, (SeriesActivity) this.activity, (ChannelRecord) this.third, (ValueRef) this.serializable, episode);
                }
                return unit;
            }
        }
    }
}
