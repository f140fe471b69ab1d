/*
 * Looks up a title text view and a detail text view in a list item once, at construction, and
 * keeps them in final fields for binding.
 */
package app.guide;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DetailHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView detailView;

    public DetailHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(2131362068);
        this.titleView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(2131362058);
        this.detailView = (TextView) findViewById2;
    }
}
