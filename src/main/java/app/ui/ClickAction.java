/*
 * Handles two kinds of click, each tied to a position. Kind 0 picks a season on a
 * DetailActivity, and kind 1 forwards the position to the ReaderCallback held in a
 * MultiTypeAdapter's items. Other kinds do nothing.
 */
package app.ui;

import android.view.View;

import app.guide.ReaderCallback;

import com.lorromex.samflix.DetailActivity;

public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;

    public ClickAction(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DetailActivity detailActivity = (DetailActivity) this.target;
                // The season is stored first so that renderSeasons and renderEpisodes both draw
                // from the new choice.
                detailActivity.selectedSeason = this.position;
                detailActivity.renderSeasons();
                detailActivity.renderEpisodes();
                return;
            case 1:
                ((ReaderCallback) ((MultiTypeAdapter) this.target).items).onItemClick(this.position);
                return;
        }
    }
}
