/*
 * Supplies data for HomeActivity according to kind. Kind 0 returns the home categories visible to
 * the current profile, and other kinds refresh the message badge and return Unit. Visibility
 * applies two filters: the category must not be blocked by DialogHelper and must be in the
 * profile's allowed id set. Looser fallbacks follow, so the result is never empty while any
 * category exists.
 */
package app.guide;

import com.lorromex.samiptv.HomeActivity;

import java.util.ArrayList;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeItemsSupplier implements Function0 {
    public final int kind;
    public final HomeActivity activity;

    public HomeItemsSupplier(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            case 0:
                Iterable categories = homeActivity.categories;
                ArrayList allowed = new ArrayList();
                for (Object item : categories) {
                    HomeItem homeItem = (HomeItem) item;
                    if (!DialogHelper.isBlocked(homeActivity, homeItem.id)) {
                        // The current profile is looked up again for every category inside the
                        // loop.
                        Set allowedIds = ProfileRepository.currentProfile(homeActivity).allowedIds;
                        // no id set means every category is allowed
                        if (allowedIds != null ? allowedIds.contains(homeItem.id) : true) {
                            allowed.add(homeItem);
                        }
                    }
                }
                // Fallbacks: if the profile allows only blocked ids, every unblocked category is
                // returned; if every category is blocked, the full list is returned unchanged.
                if (!allowed.isEmpty()) {
                    return allowed;
                }
                ArrayList unblocked = new ArrayList();
                Iterable allCategories = homeActivity.categories;
                for (Object item : allCategories) {
                    if (!DialogHelper.isBlocked(homeActivity, ((HomeItem) item).id)) {
                        unblocked.add(item);
                    }
                }
                return unblocked.isEmpty() ? allCategories : unblocked;
            default:
                homeActivity.updateMessageBadge();
                return Unit.INSTANCE;
        }
    }
}
