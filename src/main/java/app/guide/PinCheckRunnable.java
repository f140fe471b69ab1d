/*
 * Checks a PIN once at least four characters have been typed. The collected text goes to the
 * validator callback: on success the listener is told, and on failure the buffer is cleared, the
 * dots are redrawn empty, the error text is shown and the dots row starts to shake. The
 * StringBuilder is shared with the input code, so clearing it here also resets the buffer the
 * caller appends to next.
 */
package app.guide;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import anim.ViewRunnable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PinCheckRunnable implements Runnable {
    public final StringBuilder entered;
    public final Function1 validator;
    public final ListenerHolder listener;
    public final TextView errorText;
    public final LinearLayout dotsRow;
    public final ArrayList dots;

    public PinCheckRunnable(LinearLayout dotsRow, TextView errorText, ListenerHolder listener, StringBuilder entered, ArrayList dots, Function1 validator) {
        this.entered = entered;
        this.validator = validator;
        this.listener = listener;
        this.errorText = errorText;
        this.dotsRow = dotsRow;
        this.dots = dots;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StringBuilder sb = this.entered;
        // With fewer than four characters nothing happens, so run can safely be posted after every
        // key press.
        if (sb.length() >= 4) {
            String pin = sb.toString();
            Intrinsics.checkNotNullExpressionValue(pin, "toString(...)");
            // The validator must return a Boolean; any other result type throws
            // ClassCastException.
            if (((Boolean) this.validator.invoke(pin)).booleanValue()) {
                this.listener.onSuccess();
            } else {
                sb.setLength(0);
                DialogHelper.renderPin(this.dots, sb);
                this.errorText.setVisibility(View.VISIBLE);
                View row = this.dotsRow;
                // This is the first leg of the shake: the row slides right by 10 dp over 60 ms,
                // and the ViewRunnable built with code 7 takes over when that leg ends.
                row.animate().translationX(this.listener.dp(10)).setDuration(60L).withEndAction(new ViewRunnable(row, 7, this.listener)).start();
            }
        }
    }
}
