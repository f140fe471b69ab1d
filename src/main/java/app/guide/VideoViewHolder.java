/*
 * Caches the thumbnail, title, subtitle and progress views of one video list row, so binding code
 * does not search the view tree again for each item. Each lookup is checked for non-null, so a row
 * layout missing any of these ids fails when the holder is built rather than later during binding.
 */
package app.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorromex.samiptv.R;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class VideoViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;

    public final TextView subtitle;

    public final ProgressBar progress;

    public final ImageView thumbnail;

    /**
     * item must come from a layout that holds all four ids with matching view types; otherwise a
     * cast here throws ClassCastException.
     */
    public VideoViewHolder(View item) {
        super(item);
        View thumbnailView = item.findViewById(R.id.thumbnail);
        Intrinsics.checkNotNullExpressionValue(thumbnailView, "findViewById(...)");
        this.thumbnail = (ImageView) thumbnailView;
        View titleView = item.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
        View subtitleView = item.findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleView, "findViewById(...)");
        this.subtitle = (TextView) subtitleView;
        View progressView = item.findViewById(R.id.progress);
        Intrinsics.checkNotNullExpressionValue(progressView, "findViewById(...)");
        this.progress = (ProgressBar) progressView;
    }
}
