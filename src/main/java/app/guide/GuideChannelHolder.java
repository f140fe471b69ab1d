/*
 * Holds the four child views of one guide row so they are looked up once per holder. GuideAdapter
 * writes the row number into numberView, the channel name into nameView and the logo into
 * logoView, and fills timelineView with one cell per program.
 */
package app.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.samiptv.R;
import com.lorromex.samiptv.TimelineLayout;

public final class GuideChannelHolder extends RecyclerView.ViewHolder {
    public final TextView numberView;
    public final ImageView logoView;
    public final TextView nameView;
    public final TimelineLayout timelineView;

    public GuideChannelHolder(View itemView) {
        super(itemView);
        // Each cast runs at construction, so a layout holding another view type under one of these
        // ids fails here with ClassCastException rather than later during binding.
        View number = itemView.findViewById(R.id.guide_number);
        this.numberView = (TextView) number;
        View logo = itemView.findViewById(R.id.guide_logo);
        this.logoView = (ImageView) logo;
        View name = itemView.findViewById(R.id.guide_name);
        this.nameView = (TextView) name;
        View timeline = itemView.findViewById(R.id.guide_timeline);
        this.timelineView = (TimelineLayout) timeline;
    }
}
