/*
 * Reacts to edits in search fields across several screens, with the integer kind picking which
 * screen's filtering runs once the text has changed. The activity field holds the owning screen
 * and each branch casts it to the type that kind expects, so a mismatch fails with
 * ClassCastException on the first edit. Only afterTextChanged does work; the other two callbacks
 * do nothing for any kind.
 */
package app.ui;

import android.os.Handler;
import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.guide.CategoryAdapter;
import app.guide.CategoryClickEvent;

import app.util.SearchRunnable;

import com.lorromex.samflix.SearchActivity;
import com.lorromex.samiptv.BrowseActivity;
import com.lorromex.samiptv.EmissionsActivity;
import com.lorromex.samiptv.OnlineBrowseActivity;
import com.lorromex.samiptv.QuranActivity;

import java.util.Iterator;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class TextChangeDispatcher implements android.text.TextWatcher {
    /**
     * 0 selects the delayed search job on SearchActivity, 1 BrowseActivity, 2 EmissionsActivity, 3
     * OnlineBrowseActivity, and every other value QuranActivity.
     */
    public final int kind;
    public final AppCompatActivity activity;

    public TextChangeDispatcher(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        Object match;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(s, "s");
                SearchActivity searchActivity = (SearchActivity) this.activity;
                // Each edit replaces the stored searchJob with a new one built on
                // SearchDelayJob; the previous handle, if any, is passed to Job.cancel first, and
                // the null handle before the first keystroke is skipped.
                Job job = searchActivity.searchJob;
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                searchActivity.searchJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(searchActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SearchDelayJob(searchActivity, null));
                break;
            case 1:
                BrowseActivity browseActivity = (BrowseActivity) this.activity;
                Handler handler = browseActivity.uiHandler;
                SearchRunnable searchRunnable = browseActivity.refreshTask;
                // Removing the pending refreshTask before any reposting means only the last edit
                // within a 450 ms window reaches it: typing 'ab' then 'abc' 300 ms later drops the
                // first posting and runs once, 450 ms after 'abc'.
                handler.removeCallbacks(searchRunnable);
                EditText editText = browseActivity.search;
                // A null search field throws here, after the pending task has already been
                // removed.
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("search");
                    throw null;
                }
                // The length test uses the search field's text after passing through StringsKt.trim,
                // not the Editable argument.
                String query = StringsKt.trim(editText.getText().toString()).toString();
                // Two or more characters call filterEntries at once and also schedule refreshTask;
                // shorter text never schedules it.
                if (query.length() >= 2) {
                    browseActivity.filterEntries();
                    handler.postDelayed(searchRunnable, 450L);
                    break;
                } else {
                    Job filterJob = browseActivity.filterJob;
                    if (filterJob != null) {
                        filterJob.cancel((CancellationException) null);
                    }
                    // When loading is set, it is cleared and the category whose id matches the
                    // adapter's selectedId is reloaded; finding one returns early without
                    // filterEntries. No selection or no match falls through to filterEntries.
                    if (browseActivity.loading) {
                        browseActivity.loading = false;
                        CategoryAdapter categoryAdapter = browseActivity.catAdapter;
                        if (categoryAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("catAdapter");
                            throw null;
                        }
                        String selectedId = categoryAdapter.selectedId;
                        if (selectedId != null) {
                            Iterator it = ((Iterable) browseActivity.listedCategories).iterator();
                            while (true) {
                                if (it.hasNext()) {
                                    match = it.next();
                                    if (Intrinsics.areEqual(((CategoryClickEvent) match).id, selectedId)) {
                                        break;
                                    }
                                } else {
                                    match = null;
                                    break;
                                }
                            }
                            CategoryClickEvent category = (CategoryClickEvent) match;
                            if (category != null) {
                                browseActivity.loadCategory(category);
                                return;
                            }
                        }
                    }
                    browseActivity.filterEntries();
                    break;
                }
            case 2:
                EmissionsActivity.applySearchFilter((EmissionsActivity) this.activity);
                break;
            case 3:
                ((OnlineBrowseActivity) this.activity).applySearchFilter();
                break;
            default:
                ((QuranActivity) this.activity).filterSurahs();
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
