/*
 * Focus animation shared by two activities. A view that gains focus grows and lifts, and a view
 * that loses focus returns to scale 1 and zero elevation.
 */
package app.guide;

import android.view.View;

import com.lorromex.samiptv.AcademyActivity;
import com.lorromex.samiptv.JilActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final int kind;
    public final AppCompatActivity host;

    public FocusScaleListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.host = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float scale = 1.0f;
        float zScale = 0.0f;
        AppCompatActivity host = this.host;

        // Kind 0 expects an AcademyActivity and scales to 1.08. Any other kind expects a
        // JilActivity and scales to 1.06. The host cast runs only on focus gain, so a mismatched
        // host throws only then.
        switch (this.kind) {
            case 0:
                // Both branches lift the view by 12dp of translationZ, converted by the host's
                // dpToPx.
                if (hasFocus) scale = 1.08f;
                if (hasFocus) zScale = ((AcademyActivity) host).dpToPx(12.0f);
                // Each call starts a new 160 ms animation. Quick focus changes begin each
                // animation from the view's current state.
                view.animate().scaleX(scale).scaleY(scale).translationZ(zScale).setDuration(160L).start();
                break;
            default:
                if (hasFocus) scale = 1.06f;
                if (hasFocus) zScale = ((JilActivity) host).dpToPx(12.0f);
                view.animate().scaleX(scale).scaleY(scale).translationZ(zScale).setDuration(160L).start();
                break;
        }
    }
}
