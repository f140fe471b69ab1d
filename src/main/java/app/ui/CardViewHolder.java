/*
 * Holder for ContentAdapter's code-built poster card: the container carries background, focus and
 * clicks, and the image and title are stacked inside it.
 */
package app.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final FrameLayout container;
    public final ImageView image;
    public final TextView title;

    public CardViewHolder(FrameLayout container, ImageView image, TextView title) {
        super(container);
        this.container = container;
        this.image = image;
        this.title = title;
    }
}
