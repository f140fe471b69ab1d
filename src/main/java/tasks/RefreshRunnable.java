/*
 * Header clock of the ProMax hub: writes the time (HH:mm) into headerStatus and runs again at the
 * start of the next minute on the activity's main-looper handler. Repeated posts collapse into
 * one, and onPause removes it.
 */
package tasks;

import android.widget.TextView;

import com.lorromex.samiptv.ProMaxActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RefreshRunnable implements Runnable {
    public final ProMaxActivity activity;
    public final int kind;
    private final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public RefreshRunnable(ProMaxActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        TextView status = this.activity.headerStatus;
        long now = System.currentTimeMillis();
        if (status != null) {
            status.setText(this.clockFormat.format(new Date(now)));
        }
        this.activity.handler.removeCallbacks(this);
        this.activity.handler.postDelayed(this, 60000L - now % 60000L);
    }
}
