/*
 * Holds the image and label views of one row, looked up once by id when the holder is built so
 * that binding can reuse them.
 */
package app.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorromex.samiptv.R;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView label;

    public ItemViewHolder(View view) {
        super(view);
        // Both ids must exist in the row layout; a missing one fails this not-null check at
        // construction, not later during binding.
        View findViewById = view.findViewById(R.id.image);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.image = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.label);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.label = (TextView) findViewById2;
    }
}
