/*
 * Holds the views of one rubrique_item card (a video of a rubrique row): image, title and the
 * subtitle line.
 */
package app.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.samiptv.R;

public final class GridRowHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView title;
    public final TextView sub;

    public GridRowHolder(View view) {
        super(view);
        this.image = view.findViewById(R.id.image);
        this.title = view.findViewById(R.id.title);
        this.sub = view.findViewById(R.id.sub);
    }
}
