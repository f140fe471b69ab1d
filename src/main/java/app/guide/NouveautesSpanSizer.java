/*
 * Sets how many grid columns each position takes, reading the activity's adapter on every call so
 * the answer follows whatever list it currently holds.
 */
package app.guide;

import com.lorromex.samiptv.NouveautesActivity;

import java.util.List;

import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NouveautesSpanSizer extends GridLayoutManager.SpanSizeLookup {
    public final NouveautesActivity activity;
    public final int headerSpan;

    public NouveautesSpanSizer(NouveautesActivity nouveautesActivity, int span) {
        this.activity = nouveautesActivity;
        this.headerSpan = span;
    }

    /**
     * For example, with headerSpan 3, a String at position 0 takes 3 columns and an item at
     * position 1 takes one.
     */
    @Override
    public final int getSpanSize(int position) {
        MediaListAdapter nouveautesAdapter = this.activity.adapter;
        // With no adapter set, the throwUninitializedPropertyAccessException call and the throw null end the lookup with an
        // exception instead of returning a span.
        if (nouveautesAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Section headers (strings) take the header span, items take one cell
        return CollectionsKt.getOrNull((List) nouveautesAdapter.selectedId, position) instanceof String ? this.headerSpan : 1;
    }
}
