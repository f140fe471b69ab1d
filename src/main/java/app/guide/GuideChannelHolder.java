/*
 * Holds the four child views of one guide row so they are looked up once per holder. GuideAdapter
 * writes the row number into titleView, the channel name into subtitleView and the logo into
 * logoView, and fills timelineView with one cell per program.
 */
package app.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.samiptv.TimelineLayout;

public final class GuideChannelHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageView logoView;
    public final TextView subtitleView;
    public final TimelineLayout timelineView;

    public GuideChannelHolder(View itemView) {
        super(itemView);
        // Each cast runs at construction, so a layout holding another view type under one of these
        // ids fails here with ClassCastException rather than later during binding.
        View findViewById = itemView.findViewById(2131362009);
        this.titleView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(2131362000);
        this.logoView = (ImageView) findViewById2;
        View findViewById3 = itemView.findViewById(2131362001);
        this.subtitleView = (TextView) findViewById3;
        View findViewById4 = itemView.findViewById(2131362015);
        this.timelineView = (TimelineLayout) findViewById4;
    }
}
