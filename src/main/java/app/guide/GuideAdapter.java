/*
 * Fills the guide list, one row per entry in the activity's programs list. onCreateViewHolder inflates a row and
 * wraps it in a GuideChannelHolder; onBindViewHolder writes the row number, channel name and logo, then fills the
 * timeline with program cells clipped to the activity's window of windowStart plus windowDuration.
 * createProgramView builds each cell as a focusable, clickable TextView carrying its time span as
 * a tag, with focus and click listeners tied to the activity, the channel and the slot. When no
 * program overlaps the window, a single placeholder cell covering the whole window stands in.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorromex.samiptv.GuideActivity;
import com.lorromex.samiptv.R;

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
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GuideChannelHolder guideChannelHolder = (GuideChannelHolder) holder;
        final GuideActivity guideActivity = this.activity;
        final ChannelPrograms channelPrograms = (ChannelPrograms) guideActivity.programs.get(position);
        // Rows are numbered from 1: position 0 shows 1.
        guideChannelHolder.numberView.setText(String.valueOf(position + 1));
        guideChannelHolder.nameView.setText(channelPrograms.channel.name);
        // When StringsKt.isBlank is true for the logo URL, Glide is given null instead of the URL.
        Glide.with(guideChannelHolder.logoView).load(StringsKt.isBlank(channelPrograms.channel.logoUrl) ? null : channelPrograms.channel.logoUrl).into(guideChannelHolder.logoView);
        final long windowStart = guideActivity.windowStart;
        long windowDuration = guideActivity.windowDuration;
        final long windowEnd = windowStart + windowDuration;
        guideChannelHolder.timelineView.setWindowStart(windowStart);
        guideChannelHolder.timelineView.setWindowEnd(windowEnd);
        // A holder bound again would otherwise keep the cells of the channel it showed before, so
        // they are cleared before new ones are added.
        guideChannelHolder.timelineView.removeAllViews();
        // Keep only the programs that overlap the visible time window
        final ArrayList visibleSlots = new ArrayList();
        for (Object program : channelPrograms.programs) {
            ProgramSlot programSlot = (ProgramSlot) program;
            // A slot is kept when it ends after the window starts and starts before the window
            // ends. For a 10:00 to 12:00 window, 9:30 to 10:15 is kept and 12:00 to 13:00 is
            // dropped.
            if (programSlot.end > guideActivity.windowStart && programSlot.start < windowEnd) {
                visibleSlots.add(program);
            }
        }
        // One timestamp is taken for the whole row, so every cell is judged live against the same
        // instant.
        final long now = System.currentTimeMillis();
        if (visibleSlots.isEmpty()) {
            guideChannelHolder.timelineView.addView(createProgramView(channelPrograms, null, guideActivity.windowStart, windowEnd, now));
        } else {
            for (ProgramSlot visibleSlot : (ArrayList<ProgramSlot>) visibleSlots) {
                // Cells get the slot's own start and end, which may reach past the window bounds
                // given to the timeline.
                guideChannelHolder.timelineView.addView(createProgramView(channelPrograms, visibleSlot, visibleSlot.start, visibleSlot.end, now));
            }
        }
        guideChannelHolder.timelineView.requestLayout();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_row, parent, false);
        return new GuideChannelHolder(row);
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
        String title;
        final TextView textView = new TextView(this.activity);
        // A missing slot or a slot with a null title both fall back to the same string resource.
        if (programSlot == null || (title = programSlot.title) == null) {
            title = this.activity.getString(R.string.epg_no_info);
        }
        textView.setText(title);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Ten density-independent units are turned into pixels and truncated: density 2.0 gives
        // 20, density 1.75 gives 17.
        int padding = (int) (10 * textView.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setBackgroundResource(R.drawable.bg_guide_cell);
        // Highlight the slot that is airing now
        textView.setActivated(programSlot != null && programSlot.isLiveAt(now) || programSlot == null && start <= now && now <= end);
        textView.setFocusable(true);
        textView.setClickable(true);
        // The start and end travel with the view as a kotlin.Pair of two Longs, so later code can read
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
