/*
 * The browse screen's category list callbacks. Kind 0 is the list's mapper: true for a category
 * the parental PIN protects (the row shows a lock). Kind 1 is the row click, handed to
 * BrowseActivity.onCategoryClick (which asks the PIN for a protected category).
 */
package app.guide;

import com.lorromex.samiptv.BrowseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CategoryCallback implements Function1 {
    public final BrowseActivity activity;
    public final int kind;

    public CategoryCallback(BrowseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj) {
        CategoryClickEvent category = (CategoryClickEvent) obj;
        if (kind == 0) {
            return activity.prefs().isProtected(category.name);
        }
        activity.onCategoryClick(category);
        return Unit.INSTANCE;
    }
}
