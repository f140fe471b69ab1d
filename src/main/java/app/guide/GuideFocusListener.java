/*
 * Focus listener of a TV guide cell: the channel row whose cell takes the focus becomes the one
 * the "Regarder" button plays. slot is the cell's programme (null for the placeholder cell).
 */
package app.guide;

import android.view.View;

import com.lorromex.samiptv.GuideActivity;

public final class GuideFocusListener implements View.OnFocusChangeListener {
    public final GuideActivity activity;
    public final ChannelPrograms row;
    public final ProgramSlot slot;
    public final int kind;

    public GuideFocusListener(GuideActivity activity, ChannelPrograms row, ProgramSlot slot, int kind) {
        this.activity = activity;
        this.row = row;
        this.slot = slot;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.focusedRow = row;
        }
    }
}
