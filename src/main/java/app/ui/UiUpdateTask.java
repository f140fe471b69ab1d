/*
 * Runnable that carries a count pair onto the UI thread for one of two activities. The mode
 * decides which activity type it casts to and which view it writes, so the mode and the activity
 * passed in must match.
 */
package app.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorromex.samflix.SearchActivity;
import com.lorromex.samiptv.BrowseActivity;
import com.lorromex.samiptv.R;

// Mode 0 updates the search loader, any other mode shows the browse status text.
public final class UiUpdateTask implements Runnable {
    public final int mode;
    public final AppCompatActivity activity;
    public final int current;
    public final int total;

    public UiUpdateTask(AppCompatActivity activity, int current, int total, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.current = current;
        this.total = total;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int total = this.total;
        AppCompatActivity hostActivity = this.activity;
        int current = this.current;
        switch (this.mode) {
            case 0:
                ProgressBar progressBar = ((SearchActivity) hostActivity).loader;
                // Total is clamped to at least 1 to avoid dividing by zero: 3 of 12 gives 25, and
                // 3 of 0 gives 300.
                if (total < 1) {
                    total = 1;
                }
                progressBar.setProgress((current * 100) / total);
                return;
            default:
                BrowseActivity browseActivity = (BrowseActivity) hostActivity;
                TextView statusView = browseActivity.status;
                // current and total are formatted into a string resource, and the status view is
                // made visible.
                statusView.setText(browseActivity.getString(R.string.search_progress, new Object[]{Integer.valueOf(current), Integer.valueOf(total)}));
                statusView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
