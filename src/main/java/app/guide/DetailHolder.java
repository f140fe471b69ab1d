/*
 * Looks up a title text view and a detail text view in a list item once, at construction, and
 * keeps them in final fields for binding.
 */
package app.guide;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.samiptv.R;

public final class DetailHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView detailView;

    public DetailHolder(View itemView) {
        super(itemView);
        View title = itemView.findViewById(R.id.movie_title);
        this.titleView = (TextView) title;
        View detail = itemView.findViewById(R.id.movie_detail);
        this.detailView = (TextView) detail;
    }
}
