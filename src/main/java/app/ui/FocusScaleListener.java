/*
 * Focus listener that scales a view to 108% over 150 ms and raises it by 12 dp of elevation, for
 * example 24 px at density 2; losing focus reverses both.
 */
package app.ui;

import android.view.View;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final float density;

    public FocusScaleListener(float density) {
        this.density = density;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        view.animate().scaleX(hasFocus ? 1.08f : 1.0f).scaleY(hasFocus ? 1.08f : 1.0f).setDuration(150L).start();
        view.setElevation(hasFocus ? this.density * 12 : 0.0f);
    }
}
