/*
 * The app's own dialog, built in code over a plain android Dialog: an optional row of two icons, a
 * title, a message, a content area for extra views (PIN pad, profile tiles, form fields) and a row
 * of buttons. The positive button runs primaryAction and the negative one secondaryAction through
 * DialogButtonListener, after the dialog is dismissed; other buttons dismiss it and then call
 * their click listener. dismissAction runs on every dismissal except the one made by onSuccess.
 * ListenerHolder is the same dialog under the name the PIN pad and the YouTube resume prompt use.
 */
package app.guide;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LoadingDialog {
    public final Activity activity;
    public final Dialog dialog;
    /** Run by the positive button, and by onSuccess. */
    public Function0 primaryAction;
    /** Run by the negative button. */
    public Function0 secondaryAction;
    /** Run when the dialog goes away without onSuccess (back key, cancel, any button). */
    public Runnable dismissAction;

    public final LinearLayout content;
    private final LinearLayout iconRow;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonRow;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = px(24);
        root.setPadding(pad, pad, pad, px(18));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF151A2E);
        background.setCornerRadius(px(20));
        background.setStroke(px(1), 0x33FFFFFF);
        root.setBackground(background);

        iconRow = new LinearLayout(activity);
        iconRow.setOrientation(LinearLayout.HORIZONTAL);
        iconRow.setGravity(Gravity.CENTER_VERTICAL);
        iconRow.setVisibility(View.GONE);
        root.addView(iconRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(activity);
        messageView.setTextColor(0xCCFFFFFF);
        messageView.setTextSize(15f);
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = px(8);
        root.addView(messageView, messageParams);

        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.END);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = px(20);
        root.addView(buttonRow, rowParams);

        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogDismissListener(this));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            int width = activity.getResources().getDisplayMetrics().widthPixels - px(48);
            window.setLayout(Math.min(width, px(560)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int px(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    /** dp converted to pixels for this screen. */
    public float dp(int value) {
        return value * activity.getResources().getDisplayMetrics().density;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void title(int res) {
        setTitle(activity.getString(res));
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void message(String message) {
        setMessage(message);
    }

    /** Shows two drawables above the title, one at each end. */
    public void setIcons(int startIcon, int endIcon) {
        iconRow.removeAllViews();
        ImageView start = new ImageView(activity);
        start.setImageResource(startIcon);
        iconRow.addView(start, new LinearLayout.LayoutParams(px(40), px(40)));
        View gap = new View(activity);
        iconRow.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        ImageView end = new ImageView(activity);
        end.setImageResource(endIcon);
        iconRow.addView(end, new LinearLayout.LayoutParams(px(32), px(32)));
        iconRow.setVisibility(View.VISIBLE);
    }

    /** Adds a view under the message. */
    public void addContent(View view) {
        content.addView(view);
    }

    // ── Buttons ──────────────────────────────────────────────────────────────

    private TextView newButton(String text, BackgroundStyle style) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(15f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setFocusable(true);
        button.setClickable(true);
        button.setPadding(px(18), px(10), px(18), px(10));
        int[] colors;
        if (style == BackgroundStyle.GRADIENT) {
            colors = new int[]{0xFFFF7A18, 0xFFE0115F};
        } else if (style == BackgroundStyle.DANGER) {
            colors = new int[]{0xFFD32F2F, 0xFFB71C1C};
        } else {
            colors = new int[]{0x33FFFFFF, 0x33FFFFFF};
        }
        StateListDrawable states = new StateListDrawable();
        GradientDrawable focused = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        focused.setCornerRadius(px(18));
        focused.setStroke(px(3), Color.WHITE);
        states.addState(new int[]{android.R.attr.state_focused}, focused);
        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        normal.setCornerRadius(px(18));
        states.addState(new int[0], normal);
        button.setBackground(states);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(px(10));
        buttonRow.addView(button, params);
        return button;
    }

    /** Button that runs primaryAction after the dialog is dismissed. */
    public TextView setPositive(String text, BackgroundStyle style, Function0<Unit> action) {
        primaryAction = action;
        TextView button = newButton(text, style);
        button.setOnClickListener(new DialogButtonListener(this, 0));
        return button;
    }

    /** Button that runs secondaryAction after the dialog is dismissed. */
    public TextView setNegative(int textRes, Function0<Unit> action) {
        secondaryAction = action;
        TextView button = newButton(activity.getString(textRes), null);
        button.setOnClickListener(new DialogButtonListener(this, 1));
        buttonRow.removeView(button);
        buttonRow.addView(button, 0, button.getLayoutParams());
        return button;
    }

    public TextView setPositiveButton(String text, BackgroundStyle style, Function0<Unit> action) {
        return setPositive(text, style, action);
    }

    public TextView setNegativeButton(int textRes, Function0<Unit> action) {
        return setNegative(textRes, action);
    }

    public TextView positiveButton(int textRes, BackgroundStyle style, Function0<Unit> action) {
        return setPositive(activity.getString(textRes), style, action);
    }

    /**
     * Java form of positiveButton(textRes, style = GRADIENT, action): bit 1 of mask set means the
     * default style, bit 2 set means no action.
     */
    public static TextView positiveButton(LoadingDialog dialog, int textRes, Function0<Unit> action, int mask) {
        return dialog.positiveButton(textRes, BackgroundStyle.GRADIENT, (mask & 4) != 0 ? null : action);
    }

    public TextView negativeButton(int textRes, Function0<Unit> action) {
        return setNegative(textRes, action);
    }

    /** Button that dismisses the dialog, then passes the click on to listener when there is one. */
    public TextView addButton(int textRes, View.OnClickListener listener, BackgroundStyle style) {
        TextView button = newButton(activity.getString(textRes), style);
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return button;
    }

    public TextView addButton(int textRes, View.OnClickListener listener) {
        return addButton(textRes, listener, BackgroundStyle.GRADIENT);
    }

    /**
     * Java form of addButton(textRes, listener = null, style = GRADIENT): bit 1 of mask set means
     * no listener; the style is always the default one here.
     */
    public static TextView addButton(LoadingDialog dialog, int textRes, View.OnClickListener listener, int mask) {
        return dialog.addButton(textRes, (mask & 2) != 0 ? null : listener, BackgroundStyle.GRADIENT);
    }

    /** Plain button, e.g. "later", that dismisses the dialog before its listener runs. */
    public TextView addNeutralButton(int textRes, View.OnClickListener listener) {
        return addButton(textRes, listener, null);
    }

    // ── Showing and closing ──────────────────────────────────────────────────

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        View focus = content.findFocus();
        if (focus == null && buttonRow.getChildCount() > 0) {
            buttonRow.getChildAt(buttonRow.getChildCount() - 1).requestFocus();
        }
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    /** Closes the dialog as completed (dismissAction does not run) and runs primaryAction. */
    public void onSuccess() {
        Function0 action = primaryAction;
        dismissAction = null;
        dismiss();
        if (action != null) {
            action.invoke();
        }
    }
}
