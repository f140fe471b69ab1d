/*
 * Fills the guide list, one row per entry in the activity's programs list. g inflates a row and
 * wraps it in a GuideChannelHolder; e writes the row number, channel name and logo, then fills the
 * timeline with program cells clipped to the activity's window of windowStart plus windowDuration.
 * createProgramView builds each cell as a focusable, clickable TextView carrying its time span as
 * a tag, with focus and click listeners tied to the activity, the channel and the slot. When no
 * program overlaps the window, a single placeholder cell covering the whole window stands in.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorromex.samiptv.GuideActivity;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class GuideAdapter extends RecyclerView.Adapter {
    public final GuideActivity activity;

    public GuideAdapter(GuideActivity guideActivity) {
        this.activity = guideActivity;
    }

    @Override
    public final int getItemCount() {
        // The row count is read live from the activity, so programs must not change size between
        // this call and the binds that follow.
        return this.activity.programs.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final GuideChannelHolder guideChannelHolder = (GuideChannelHolder) holder;
        long windowDuration;
        final GuideActivity guideActivity = this.activity;
        final ChannelPrograms channelPrograms = (ChannelPrograms) guideActivity.programs.get(i);
        // Rows are numbered from 1: position 0 shows 1.
        guideChannelHolder.titleView.setText(String.valueOf(i + 1));
        guideChannelHolder.subtitleView.setText(channelPrograms.channel.name);
        // When s2.g_2.g0 is true for the logo URL, Glide is given null instead of the URL.
        Glide.with(guideChannelHolder.logoView).load(StringsKt.isBlank(channelPrograms.channel.logoUrl) ? null : channelPrograms.channel.logoUrl).into(guideChannelHolder.logoView);
        final long windowStart = guideActivity.windowStart;
        windowDuration = guideActivity.windowDuration;
        final long windowEnd = windowStart + windowDuration;
        guideChannelHolder.timelineView.setWindowStart(windowStart);
        guideChannelHolder.timelineView.setWindowEnd(windowEnd);
        // A holder bound again would otherwise keep the cells of the channel it showed before, so
        // they are cleared before new ones are added.
        guideChannelHolder.timelineView.removeAllViews();
        // Keep only the programs that overlap the visible time window
        final ArrayList arrayList = new ArrayList();
        for (Object obj : channelPrograms.programs) {
            ProgramSlot programSlot = (ProgramSlot) obj;
            // A slot is kept when it ends after the window starts and starts before the window
            // ends. For a 10:00 to 12:00 window, 9:30 to 10:15 is kept and 12:00 to 13:00 is
            // dropped.
            if (programSlot.end > guideActivity.windowStart && programSlot.start < windowEnd) {
                arrayList.add(obj);
            }
        }
        // One timestamp is taken for the whole row, so every cell is judged live against the same
        // instant.
        final long currentTimeMillis = System.currentTimeMillis();
        if (arrayList.isEmpty()) {
            guideChannelHolder.timelineView.addView(createProgramView(channelPrograms, null, guideActivity.windowStart, windowEnd, currentTimeMillis));
        } else {
            for (ProgramSlot programSlot2 : (ArrayList<ProgramSlot>) arrayList) {
                // Cells get the slot's own start and end, which may reach past the window bounds
                // given to the timeline.
                guideChannelHolder.timelineView.addView(createProgramView(channelPrograms, programSlot2, programSlot2.start, programSlot2.end, currentTimeMillis));
            }
        }
        guideChannelHolder.timelineView.requestLayout();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131558474, viewGroup, false);
        return new GuideChannelHolder(inflate);
    }

    /** Redraws every row after the activity's programs list was replaced. */
    @SuppressLint("NotifyDataSetChanged")
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * programSlot is null only for the placeholder cell; start and end are then the window bounds.
     */
    public final TextView createProgramView(final ChannelPrograms channelPrograms, final ProgramSlot programSlot, long start, long end, long now) {
        String str;
        final TextView textView = new TextView(this.activity);
        // A missing slot or a slot with a null title both fall back to the same string resource.
        if (programSlot == null || (str = programSlot.title) == null) {
            str = this.activity.getString(2131820630);
        }
        textView.setText(str);
        textView.setTextColor(-1);
        textView.setTextSize(2, 12.0f);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(16);
        // Ten density-independent units are turned into pixels and truncated: density 2.0 gives
        // 20, density 1.75 gives 17.
        int attributeSet = (int) (10 * textView.getResources().getDisplayMetrics().density);
        textView.setPadding(attributeSet, 0, attributeSet, 0);
        textView.setBackgroundResource(2131230845);
        // Highlight the slot that is airing now
        textView.setActivated(programSlot != null && programSlot.isLiveAt(now) || programSlot == null && start <= now && now <= end);
        textView.setFocusable(true);
        textView.setClickable(true);
        // The start and end travel with the view as a c2.b_2 of two Longs, so later code can read
        // the cell's span from the view.
        textView.setTag(new Pair(Long.valueOf(start), Long.valueOf(end)));
        final GuideActivity guideActivity = this.activity;
        // Both listeners get the slot, which is null for the placeholder; the focus listener is
        // built with 0 and the click listener with 2.
        final GuideFocusListener guideFocusListener = new GuideFocusListener(guideActivity, channelPrograms, programSlot, 0);
        textView.setOnFocusChangeListener(guideFocusListener);
        textView.setOnClickListener(new GuideClickListener(programSlot, guideActivity, channelPrograms, 2));
        return textView;
    }
}
