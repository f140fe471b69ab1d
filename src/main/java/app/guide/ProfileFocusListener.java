/*
 * Keeps the selected profile in ProfileSettingsActivity in step with focus. When a profile row
 * gains focus and its name differs from the current selection, the name becomes the activity's
 * selected value and the activity refreshes. Every row in the list layout is then marked selected
 * or unselected by comparing freshly loaded profile names with the new selection. Profiles are
 * reloaded from ProfileRepository on each such change, and profile i is matched to layout child
 * i+1. Losing focus changes nothing.
 */
package app.guide;

import android.view.View;
import android.widget.LinearLayout;

import com.lorromex.samiptv.ProfileSettingsActivity;
import com.lorromex.samiptv.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileFocusListener implements View.OnFocusChangeListener {
    public final ProfileSettingsActivity activity;
    public final ProfileItem profile;

    public ProfileFocusListener(ProfileSettingsActivity activity, ProfileItem profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ProfileSettingsActivity activity = this.activity;
            String current = activity.selected;
            ProfileItem profile = this.profile;
            // When the focused row's name already matches the selection, the refresh and the
            // reload of profiles are both skipped.
            if (!Intrinsics.areEqual(current, profile.name)) {
                activity.selected = profile.name;
                activity.refresh();
                LinearLayout listLayout = (LinearLayout) activity.findViewById(R.id.listLayout);
                Iterable profiles = ProfileRepository.loadProfiles(activity);
                ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(profiles, 10));
                Iterator iterator = profiles.iterator();
                while (iterator.hasNext()) {
                    names.add(((ProfileItem) iterator.next()).name);
                }
                // Holds the zero-based profile index; the guard below throws if the counter has
                // wrapped to a negative value.
                int index = 0;
                for (Object name : names) {
                    int next = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // child 0 is not a profile entry, so profiles start at index 1
                    View row = listLayout.getChildAt(next);
                    if (row != null) {
                        // For example, with three profiles and the second one selected, children
                        // 1, 2 and 3 get false, true and false; a child that does not exist (null)
                        // is skipped.
                        row.setSelected(Intrinsics.areEqual(name, activity.selected));
                    }
                    index = next;
                }
            }
        }
    }
}
