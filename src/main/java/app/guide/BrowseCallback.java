/*
 * Forwards a pair of integers to BrowseActivity by posting a UiUpdateTask to its UI thread, with
 * the first value and this callback's fixed index.
 */
package app.guide;

import com.lorromex.samiptv.BrowseActivity;

import app.ui.UiUpdateTask;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class BrowseCallback implements Function2 {
    public final int index;
    public final BrowseActivity activity;

    public BrowseCallback(BrowseActivity browseActivity, int index) {
        this.activity = browseActivity;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second Integer is only cast and null-checked through getClass(); its value is never
        // used.
        int intValue = (Integer) obj;
        ((Integer) obj2).getClass();
        int index = this.index;
        BrowseActivity browseActivity = this.activity;
        browseActivity.runOnUiThread(new UiUpdateTask(browseActivity, intValue, index, 1));
        return Unit.INSTANCE;
    }
}
