/*
 * Runs once the PIN of a protected category was accepted on the browse screen: the category id
 * is remembered for this screen, so it does not ask again, and the category is opened.
 */
package app.guide;

import com.lorromex.samiptv.BrowseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CategoryConfirmListener implements Function0<Unit> {
    public final BrowseActivity activity;
    public final CategoryClickEvent category;
    public final int kind;

    public CategoryConfirmListener(BrowseActivity activity, CategoryClickEvent category, int kind) {
        this.activity = activity;
        this.category = category;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        activity.confirmedIds.add(category.id);
        activity.onCategoryClick(category);
        return Unit.INSTANCE;
    }
}
