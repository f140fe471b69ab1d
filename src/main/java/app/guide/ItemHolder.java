/*
 * Holds the views of one activity_item card (rubrique live row): title, subtitle, image and the
 * progress view shown until the image arrives.
 */
package app.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.samiptv.R;

public final class ItemHolder extends RecyclerView.ViewHolder implements MediaRowHolder {
    public final TextView title;
    public final TextView sub;
    public final ImageView image;
    public final View progress;

    public ItemHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.sub = view.findViewById(R.id.sub);
        this.image = view.findViewById(R.id.image);
        this.progress = view.findViewById(R.id.progress);
    }
}
