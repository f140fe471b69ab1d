/*
 * Lets a remote or keyboard enter the PIN typed into the dialog. It feeds the same buffer and
 * redraw helpers as the on-screen keypad. Only key-down events are acted on, so each press counts
 * once. It returns true only for digit and delete keys, so other keys keep their default handling.
 */
package app.guide;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorromex.samiptv.ProMaxActivity;

public final class RemoteKeyListener implements DialogInterface.OnKeyListener {
    public final boolean hidden;
    public final boolean upper;
    public final int limit;
    public final TextView display;
    public final LinearLayout container;
    public final StringBuilder input;
    public final ProMaxActivity activity;
    public final int mode;

    /**
     * The constructor maps visible to hidden, minLength to limit, block to upper and actionType to
     * mode, matching the keypad task.
     */
    public RemoteKeyListener(StringBuilder input, TextView display, LinearLayout container, boolean visible, int minLength, ProMaxActivity activity, boolean block, int actionType) {
        this.input = input;
        this.display = display;
        this.container = container;
        this.hidden = visible;
        this.limit = minLength;
        this.activity = activity;
        this.upper = block;
        this.mode = actionType;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        int stability = ProMaxActivity.STABILITY;
        boolean handled = false;
        // 0 is KeyEvent.ACTION_DOWN. Key-up events fall through and report unhandled.
        if (event.getAction() == 0) {
            StringBuilder sb = this.input;
            TextView tv = this.display;
            LinearLayout layout = this.container;
            boolean visible = this.hidden;
            int minLength = this.limit;
            ProMaxActivity activity = this.activity;
            boolean block = this.upper;
            int actionType = this.mode;

            // Digit keys, numpad digit keys, then delete
            if (7 <= keyCode && keyCode < 17) {
                // KEYCODE_0 to KEYCODE_9 are 7 to 16, so subtracting 7 and adding '0' (48) gives
                // the digit. For example, 10 gives 51, which is '3'.
                char digit = (char) ((keyCode + 48) - 7);
                ProMaxActivity.appendChar(sb, tv, layout, visible, minLength, activity, block, actionType, digit);
                handled = true;
            } else if (144 <= keyCode && keyCode < 154) {
                // Numpad digits are 144 to 153. For example, 147 - 144 + 48 = 51, which is '3'.
                char digit = (char) ((keyCode + 48) - 144);
                ProMaxActivity.appendChar(sb, tv, layout, visible, minLength, activity, block, actionType, digit);
                handled = true;
            } else if (keyCode == 67) {
                // 67 is KEYCODE_DEL. It is consumed even when the buffer is empty, and then
                // nothing is redrawn.
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                    ProMaxActivity.renderPinBoxes(layout, sb, visible, minLength, activity, block, actionType);
                }
                handled = true;
            }
        }
        return handled;
    }
}
