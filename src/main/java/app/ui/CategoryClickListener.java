/*
 * Tab click listener for HomeActivity. Both kinds do the same thing: they switch selectedCategory
 * to this listener's Category and redraw. Enum constants are single instances, so the reference
 * test is enough to catch a tap on the tab already chosen, which does nothing.
 */
package app.ui;

import android.view.View;

import com.lorromex.samflix.HomeActivity;

// 다른 분류 탭을 누르면 선택을 바꾸고 화면을 다시 그린다.
public final class CategoryClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeActivity activity;
    public final Category category;

    public CategoryClickListener(HomeActivity homeActivity, Category category, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
        this.category = category;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeActivity activity = this.activity;
        Category category = this.category;
        switch (this.kind) {
            case 0:
                if (category != activity.selectedCategory) {
                    // selectedCategory changes before refreshTabStyles, loadTopRows and loadRows,
                    // so all three run with the new tab already in place.
                    activity.selectedCategory = category;
                    activity.refreshTabStyles();
                    activity.loadTopRows();
                    activity.loadRows();
                    return;
                }
                return;
            default:
                if (category != activity.selectedCategory) {
                    activity.selectedCategory = category;
                    activity.refreshTabStyles();
                    activity.loadTopRows();
                    activity.loadRows();
                    return;
                }
                return;
        }
    }
}
