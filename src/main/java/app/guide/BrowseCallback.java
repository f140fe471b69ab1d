/*
 * Forwards a pair of integers to BrowseActivity by posting a UiUpdateTask to its UI thread, with
 * the first value and this callback's fixed total.
 */
package app.guide;

import com.lorromex.samiptv.BrowseActivity;

import app.ui.UiUpdateTask;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class BrowseCallback implements Function2 {
    public final int total;
    public final BrowseActivity activity;

    public BrowseCallback(BrowseActivity browseActivity, int total) {
        this.activity = browseActivity;
        this.total = total;
    }

    @Override
    public final Object invoke(Object done, Object all) {
        // The second Integer is only cast and null-checked through getClass(); its value is never
        // used.
        int doneCount = (Integer) done;
        ((Integer) all).getClass();
        int total = this.total;
        BrowseActivity browseActivity = this.activity;
        browseActivity.runOnUiThread(new UiUpdateTask(browseActivity, doneCount, total, 1));
        return Unit.INSTANCE;
    }
}
