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
        View imageView = view.findViewById(R.id.image);
        Intrinsics.checkNotNullExpressionValue(imageView, "findViewById(...)");
        this.image = (ImageView) imageView;
        View labelView = view.findViewById(R.id.label);
        Intrinsics.checkNotNullExpressionValue(labelView, "findViewById(...)");
        this.label = (TextView) labelView;
    }
}
