/*
 * Handles one press on the on-screen PIN keypad by editing the shared input buffer and redrawing
 * through ProMaxActivity's static helpers. The key's text picks the action: one symbol deletes the
 * last character, a second clears the buffer, and any other key appends its first character. Every
 * view, option and the StringBuilder are captured at construction. Tasks built for the same dialog
 * therefore all edit one buffer, which the remote-key listener also uses.
 */
package app.guide;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorromex.samiptv.ProMaxActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class KeyPressTask implements Function0 {
    public final boolean hidden;
    public final boolean upper;
    public final int limit;
    public final String key;
    public final TextView display;
    public final LinearLayout container;
    public final StringBuilder input;
    public final ProMaxActivity activity;
    public final int mode;

    /**
     * Parameters are stored under other names: visible goes into hidden, minLength into limit,
     * block into upper and actionType into mode. They are passed back to the helpers in that same
     * order.
     */
    public KeyPressTask(String key, StringBuilder input, LinearLayout container, boolean visible, int minLength, ProMaxActivity activity, boolean block, int actionType, TextView display) {
        this.key = key;
        this.input = input;
        this.container = container;
        this.hidden = visible;
        this.limit = minLength;
        this.activity = activity;
        this.upper = block;
        this.mode = actionType;
        this.display = display;
    }

    @Override
    public final Object invoke() {
        int stability = ProMaxActivity.STABILITY;
        if (Intrinsics.areEqual(this.key, "\u232b")) {
            StringBuilder sb = this.input;
            // Deleting from an empty buffer does nothing and skips the redraw.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
                LinearLayout layout = this.container;
                boolean visible = this.hidden;
                int minLength = this.limit;
                ProMaxActivity activity = this.activity;
                boolean block = this.upper;
                int actionType = this.mode;
                ProMaxActivity.renderPinBoxes(layout, sb, visible, minLength, activity, block, actionType);
            }
        } else {
            if (Intrinsics.areEqual(this.key, "\u2715")) {
                StringBuilder sb = this.input;
                // Clearing always redraws the boxes, even when the buffer was already empty.
                sb.setLength(0);
                LinearLayout layout = this.container;
                boolean visible = this.hidden;
                int minLength = this.limit;
                ProMaxActivity activity = this.activity;
                boolean block = this.upper;
                int actionType = this.mode;
                ProMaxActivity.renderPinBoxes(layout, sb, visible, minLength, activity, block, actionType);
            } else {
                // Only the first character of the key label is appended. An empty key string would
                // throw StringIndexOutOfBoundsException here.
                char charAt = this.key.charAt(0);
                ProMaxActivity.appendChar(this.input, this.display, this.container, this.hidden, this.limit, this.activity, this.upper, this.mode, charAt);
            }
        }
        return Unit.INSTANCE;
    }

    /** invoke under the name the keypad's click listener (ActionClickListener 7) calls. */
    public final Object execute() {
        return invoke();
    }
}
