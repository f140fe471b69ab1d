/*
 * One leg of the shake played on the PIN dots after a wrong PIN. legs counts the legs still to
 * play: each one moves the row 10 dp to the other side in 60 ms and chains the next, and the
 * last one brings the row back to its place.
 */
package anim;

import android.view.View;

import app.guide.ListenerHolder;

public final class ViewRunnable implements Runnable {
    public final View view;
    public final int legs;
    public final ListenerHolder holder;

    public ViewRunnable(View view, int legs, ListenerHolder holder) {
        this.view = view;
        this.legs = legs;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (legs <= 1) {
            view.animate().translationX(0f).setDuration(60L).start();
            return;
        }
        float offset = legs % 2 == 1 ? -holder.dp(10) : holder.dp(10);
        view.animate().translationX(offset).setDuration(60L).withEndAction(new ViewRunnable(view, legs - 1, holder)).start();
    }
}
