/*
 * Two focus behaviours, chosen by kind. Kind 0 scales the focused view to 1.12 over 160 ms and
 * switches the label colour, and restores scale 1 and the other colour on blur. Other kinds swap
 * the label between a longer and a shorter replay caption.
 */
package app.guide;

import android.view.View;
import android.widget.TextView;

public final class LabelFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TextView label;

    public LabelFocusListener(TextView textView, int kind) {
        this.kind = kind;
        this.label = textView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        TextView textView = this.label;
        switch (this.kind) {
            case 0:
                float scale = 1.0f;
                // The animation starts from the view's current scale, so a quick focus change
                // reverses smoothly between 1.0 and 1.12.
                if (hasFocus) {
                    scale = 1.12f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(160L).start();
                textView.setTextColor(hasFocus ? -1 : -3616543);
                return;
            default:
                if (hasFocus) {
                    // The label is the TextView given at construction, which need not be the view
                    // whose focus changed.
                    textView.setText("▶ Revoir le match");
                    return;
                } else {
                    textView.setText("▶ Revoir");
                    return;
                }
        }
    }
}
