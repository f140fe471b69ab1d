/*
 * Posted to the TV guide's programme list once a load has filled it: unless the user already moved
 * into the list, it puts the remote's focus on the first channel row, on the cell airing now (the
 * activated one), else on that row's first cell. kind is the guide's code for this drive (8: after
 * a load).
 */
package nav;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.GuideChannelHolder;

import com.lorromex.samiptv.GuideActivity;
import com.lorromex.samiptv.R;

public final class NavDrive implements Runnable {
    public final GuideActivity activity;
    public final int kind;

    public NavDrive(GuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        RecyclerView list = activity.findViewById(R.id.rv_programs);
        if (list == null || list.getFocusedChild() != null) {
            return;
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        if (!(holder instanceof GuideChannelHolder)) {
            return;
        }
        ViewGroup cells = ((GuideChannelHolder) holder).timelineView;
        View target = null;
        for (int i = 0; i < cells.getChildCount() && target == null; i++) {
            if (cells.getChildAt(i).isActivated()) target = cells.getChildAt(i);
        }
        if (target == null && cells.getChildCount() > 0) {
            target = cells.getChildAt(0);
        }
        if (target != null) {
            target.requestFocus();
        }
    }
}
