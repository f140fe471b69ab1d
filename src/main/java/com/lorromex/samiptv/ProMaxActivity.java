/*
 * Builds, entirely in code, a subscription home screen with three service tiles, plus a
 * full-screen code-entry dialog, an exit confirmation and an info dialog. onCreate makes an RTL
 * root FrameLayout and calls buildContent. It then launches a ProMaxRefreshTask coroutine and an
 * update check. buildContent reads SubscriptionManager state and replaces every view under
 * rootLayout, and onResume does this again. The activation dialog keeps the typed code in one
 * StringBuilder, which the keypad keys, the remote key listener and the activate action all share;
 * after each change, renderPinBoxes redraws the digit boxes. createText, createButton,
 * createGradient and dp are the helpers every screen part is built with.
 */
package com.lorromex.samiptv;

import base.BaseActivity;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import focus.FocusRunnable;

import kotlin.jvm.functions.Function0;

import app.guide.ActionTask;
import app.guide.AppUpdater;
import guide.ButtonClickListener;
import guide.DialogButtonListener;
import guide.DialogExitAction;
import app.guide.KeyPressTask;
import app.guide.ProMaxRefreshTask;
import app.guide.RemoteKeyListener;
import guide.ServiceItem;
import app.guide.SubscriptionManager;
import guide.TileClickListener;

import tasks.RefreshRunnable;

import app.ui.ActionClickListener;
import app.ui.DelegatingClickListener;
import app.ui.FocusEffectListener;

import views.FirstFocusRunnable;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.ranges.RangesKt;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ProMaxActivity extends BaseActivity {
    /**
     * Root of the whole screen; buildContent clears and refills it, and setLoading adds or removes
     * its overlay on top of the content.
     */
    public FrameLayout rootLayout;
    /**
     * Vertical column inside the scroll view; it is null until the first buildContent, which is
     * what onResume checks before rebuilding.
     */
    public LinearLayout contentLayout;
    public LinearLayout tilesLayout;
    /**
     * Empty when built; kept in a field so it can be changed without rebuilding the screen.
     */
    public TextView headerStatus;
    /**
     * The one loading overlay currently attached, or null; setLoading keeps at most one of them in
     * rootLayout.
     */
    public FrameLayout loadingOverlay;
    /**
     * Tiles are drawn in this list's order. showActivationDialog finds an entry by its id, so the
     * ids iptv, score and flix are the only service ids it can resolve.
     */
    public final List services = CollectionsKt.listOf(new ServiceItem[]{
            new ServiceItem("iptv", "Sam IPTV", "قنوات مباشرة · +5000 قناة", "📺", -16723201, -12948481, "📺 قنوات HD و 4K", R.drawable.promax_iptv),
            new ServiceItem("score", "Sam Score TV", "كل الماتشوات مباشرة ⚽", "⚽", -14751622, -16019635, "🔴 الماتشوات مباشرة", R.drawable.promax_score),
            new ServiceItem("flix", "SamFlix", "أفلام ومسلسلات بلا حدود 🎬", "🎬", -49810, -5959094, "🔥 أفلام ومسلسلات", R.drawable.promax_flix)
    });
    public final int accentColor = -14275;
    public final int highlightColor = -7558;
    public final int unlockedColor = -13762661;
    /**
     * Pinned to Locale.US so the expiry date is formatted with that locale's digits, whatever the
     * device locale is.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * Bound to the main looper, so refreshTask runs on the UI thread. onPause removes it again.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshRunnable refreshTask = new RefreshRunnable(this, 6);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Every child inherits RTL; the pin boxes and the keypad set LTR themselves.
        root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        this.rootLayout = root;
        setContentView(root);
        // Builds the views before the coroutine starts, so rootLayout already exists when the
        // refresh task or setLoading touches it.
        buildContent();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProMaxRefreshTask(this, null));
        AppUpdater.checkForUpdate(this, LifecycleOwnerKt.getLifecycleScope(this), true);
    }

    /**
     * Searches depth-first and returns the first focusable leaf view. A focusable ViewGroup is
     * never returned; its children are searched instead. Returns null when nothing in the subtree
     * can take focus.
     */
    public static View findFirstFocusable(View view) {
        if (view.isFocusable() && !(view instanceof ViewGroup)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                View found = findFirstFocusable(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds one typed character, but only while the code is shorter than 20 chars, so the buffer
     * never exceeds 20 and renderPinBoxes never has to draw more than 20 boxes. Clearing messageView
     * removes any earlier error message as soon as the user types. The argument list matches what
     * KeyPressTask and RemoteKeyListener are built with in showActivationDialog.
     */
    public static final void appendChar(StringBuilder code, TextView messageView, LinearLayout boxes, boolean compact, int availableWidth, ProMaxActivity proMaxActivity, boolean isProMaxService, int accentColor, char c) {
        // At the limit the key press is dropped silently: the boxes are not redrawn and the
        // message is kept.
        if (code.length() < 20) {
            code.append(c);
            messageView.setText("");
            renderPinBoxes(boxes, code, compact, availableWidth, proMaxActivity, isProMaxService, accentColor);
        }
    }

    /**
     * MATCH_PARENT wide and WRAP_CONTENT tall. A new instance is returned on each
     * call, so callers can set margins on it without affecting other views.
     */
    public static LinearLayout.LayoutParams matchWrapParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Redraws the whole row from scratch on every call. It shows at least 12 boxes and at most 20:
     * one box per typed character, plus a cursor box right after the last one.
     */
    public static final void renderPinBoxes(final LinearLayout boxes, StringBuilder code, boolean compact, int availableWidth, ProMaxActivity proMaxActivity, boolean isProMaxService, int accentColor) {
        int strokeWidth;
        int boxesCount;
        int maxBoxWidth;
        int boxWidth;
        boxes.removeAllViews();
        int dashWidth = 12;
        // For example, 5 typed chars give max(12, 6) = 12 boxes, and 15 typed chars give 16 boxes.
        int wantedBoxes = Math.max(12, code.length() + 1);
        if (wantedBoxes > 20) {
            boxesCount = 20;
        } else {
            boxesCount = wantedBoxes;
        }
        if (compact) {
            maxBoxWidth = 32;
        } else {
            maxBoxWidth = 26;
        }
        // 30 is reserved for padding, and 4 per box covers the 2 dp margins on each side. Example:
        // 12 boxes, availableWidth 467, not compact: (467-30)/12-4 = 36-4 = 32, min(26, 32) = 26
        // wide, and text size 15. With 20 boxes at width 300: 270/20-4 = 9, raised to the floor of
        // 13, and text size 12.
        int fittedWidth = Math.min(maxBoxWidth, (availableWidth - 30) / boxesCount - 4);
        if (fittedWidth < 13) {
            boxWidth = 13;
        } else {
            boxWidth = fittedWidth;
        }
        for (int index = 0; index < boxesCount; index++) {
            // a dash between every group of four boxes
            if (index > 0 && index % 4 == 0) {
                // With 12 boxes the dashes land before boxes 4 and 8, so two dashes appear, each
                // dashWidth = 12 dp wide.
                boxes.addView(proMaxActivity.createText("-", 22.0f, 1728053247, true), new LinearLayout.LayoutParams(proMaxActivity.dp(dashWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int length = code.length();
            // The box at index length is the cursor slot: it shows "|" and gets a thicker 3 dp
            // white stroke. Boxes after it are blank.
            final boolean boxHasDigit = index < length;
            final boolean boxIsActive = index == length;
            final String label = index < code.length() ? String.valueOf(code.charAt(index)) : index == code.length() ? "|" : "";
            float fontSize;
            if (boxWidth >= 28) {
                fontSize = 22.0f;
            } else {
                if (boxWidth >= 20) {
                    fontSize = 15.0f;
                } else {
                    fontSize = 12.0f;
                }
            }
            int textColor;
            if (boxHasDigit) {
                // Typed digits take highlightColor in the promax dialog and the service accent
                // otherwise. Empty boxes and the cursor are white.
                if (isProMaxService) {
                    textColor = proMaxActivity.highlightColor;
                } else {
                    textColor = accentColor;
                }
            } else {
                textColor = Color.WHITE;
            }
            TextView box = proMaxActivity.createText(label, fontSize, textColor, true);
            box.setGravity(Gravity.CENTER);
            GradientDrawable boxBackground = new GradientDrawable();
            boxBackground.setCornerRadius(proMaxActivity.dp(10));
            if (boxHasDigit) {
                // Masking with 0xFFFFFF keeps the accent's RGB and replaces its alpha with 0x1A,
                // which gives a faint tint of the same hue behind filled boxes.
                boxBackground.setColor((16777215 & accentColor) | 0x1a000000);
            } else {
                boxBackground.setColor(285212671);
            }
            if (boxIsActive) {
                strokeWidth = 3;
            } else {
                strokeWidth = 2;
            }
            boxBackground.setStroke(proMaxActivity.dp(strokeWidth), boxIsActive ? Color.WHITE : boxHasDigit ? accentColor : 654311423);
            box.setBackground(boxBackground);
            // Boxes are 1.35 times as tall as they are wide; a 26 dp box is (int)35.1 = 35 dp
            // tall.
            ViewGroup.MarginLayoutParams boxParams = new LinearLayout.LayoutParams(proMaxActivity.dp(boxWidth), proMaxActivity.dp((int) (boxWidth * 1.35)));
            boxParams.setMargins(proMaxActivity.dp(2), 0, proMaxActivity.dp(2), 0);
            boxes.addView(box, boxParams);
        }
    }

    /**
     * The arguments are text colour, pill background colour and label, in that order. The text is
     * 13 sp on screens isTablet() reports wide, 10 sp otherwise.
     */
    public final TextView createBadge(int textColor, int backgroundColor, String label) {
        TextView badge = createText(label, isTablet() ? 13.0f : 10.0f, textColor, true);
        badge.setPadding(dp(10), dp(3), dp(10), dp(3));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setColor(backgroundColor);
        badge.setBackground(background);
        return badge;
    }

    /**
     * Pass either promax or one of the service ids in services. The non-promax branches read
     * serviceItem's iconRes, title and subtitle, so they rely on the lookup below finding a match.
     * The dialog is full screen, with the info column on the left and the keypad on the right.
     */
    public final void showActivationDialog(String serviceId) {
        int verticalPadding;
        Configuration configuration = getResources().getConfiguration();
        // A stricter test than isTablet(): here the screen also has to be at least 520 dp tall
        // before the larger sizes and paddings are used.
        final boolean isTablet = configuration.screenWidthDp >= 900 && configuration.screenHeightDp >= 520;
        int horizontalPadding = 14;
        if (isTablet) {
            verticalPadding = 40;
        } else {
            verticalPadding = 6;
        }
        if (isTablet) {
            horizontalPadding = 70;
        }
        int screenWidth = configuration.screenWidthDp;
        // innerWidth is the width inside the side padding. On a 960 dp wide tablet: 960-140-20 = 800. The
        // left column takes 1.7 of the 2.7 weight units, giving (int)(800*1.7/2.7) = 503, and
        // 503-36 = 467 is passed to renderPinBoxes.
        int innerWidth = (screenWidth - (horizontalPadding * 2)) - 20;
        // width left for the pin boxes in the left column
        final int pinRowWidth = ((int) ((innerWidth * 1.7f) / 2.7f)) - 36;
        int headerHeight = isTablet ? 46 : 36;
        // keypad key height, fitted to the screen height
        int keyHeight = RangesKt.coerceIn((configuration.screenHeightDp - (verticalPadding * 2) - 40 - (headerHeight * 2) - 14) / 4 - 8, 30, isTablet ? 64 : 48);
        final boolean isProMax = serviceId.equals("promax");
        // A linear search for the first entry with this id. It leaves null when nothing matches,
        // which is always the case for promax, since no entry has that id.
        Iterator it = this.services.iterator();
        Object next;
        while (true) {
            if (it.hasNext()) {
                next = it.next();
                if (((ServiceItem) next).id.equals(serviceId)) {
                    break;
                }
            } else {
                next = null;
                break;
            }
        }
        final ServiceItem serviceItem = (ServiceItem) next;
        // With no matching entry, as for promax, the accent falls back to highlightColor and the
        // secondary colour to -20480.
        final int serviceColor = serviceItem != null ? serviceItem.accentColor : this.highlightColor;
        final int secondaryColor = serviceItem != null ? serviceItem.secondaryColor : -20480;
        int activateTextColor = Color.WHITE;
        // Text colour for the activate button: -15068672 for promax and score, and white for
        // the other services.
        if (isProMax || serviceId.equals("score")) {
            activateTextColor = -15068672;
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The single buffer for the typed code. Keypad tasks, the remote key listener and
        // ActionTask all hold this same instance, so digits from any input source add up in one
        // code.
        final StringBuilder code = new StringBuilder();
        LinearLayout pinBoxes = new LinearLayout(this);
        pinBoxes.setOrientation(LinearLayout.HORIZONTAL);
        pinBoxes.setGravity(Gravity.CENTER);
        // Forced to left-to-right so boxes fill from the left, even though the activity root is
        // RTL.
        pinBoxes.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Message line below the boxes. It starts empty, appendChar clears it on every typed
        // character, and ActionTask receives it as well.
        final TextView messageView = createText("", 16.0f, -38016, true);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout infoColumn = new LinearLayout(this);
        infoColumn.setOrientation(LinearLayout.VERTICAL);
        infoColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        infoColumn.setPadding(dp(18), dp(10), dp(18), dp(10));
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        if (isProMax) {
            ImageView logo = new ImageView(this);
            logo.setImageResource(R.drawable.promax_wordmark);
            headerRow.addView(logo, new LinearLayout.LayoutParams(dp(isTablet ? 90 : 54), dp(isTablet ? 90 : 54)));
        } else {
            ImageView icon = new ImageView(this);
            icon.setImageResource(serviceItem.iconRes);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            headerRow.addView(icon, new LinearLayout.LayoutParams(dp(isTablet ? 84 : 52), dp(isTablet ? 84 : 52)));
        }
        LinearLayout titleColumn = new LinearLayout(this);
        titleColumn.setOrientation(LinearLayout.VERTICAL);
        titleColumn.setPadding(dp(14), 0, dp(14), 0);
        titleColumn.addView(createText(isProMax ? "👑 VIP · فعّل الاشتراك الذهبي" : "فعّل الكود متاعك", isTablet ? 18.0f : 13.0f, isProMax ? this.highlightColor : serviceColor, true));
        String title;
        if (isProMax) {
            title = "Sam Pro Max";
        } else {
            title = serviceItem.title;
        }
        TextView titleView = createText(title, isTablet ? 42.0f : 26.0f, isProMax ? this.highlightColor : Color.WHITE, true);
        // LTR keeps the Latin title in its own order inside the RTL layout.
        titleView.setTextDirection(View.TEXT_DIRECTION_LTR);
        titleView.setLetterSpacing(isProMax ? 0.1f : 0.0f);
        titleColumn.addView(titleView);
        String subtitle;
        if (isProMax) {
            subtitle = "كود واحد يحلّ الثلاثة 👑";
        } else {
            subtitle = serviceItem.subtitle;
        }
        titleColumn.addView(createText(subtitle, isTablet ? 16.0f : 12.0f, -1426063361, false));
        headerRow.addView(titleColumn);
        infoColumn.addView(headerRow);
        LinearLayout.LayoutParams pinBoxesParams = matchWrapParams();
        pinBoxesParams.topMargin = dp(18);
        infoColumn.addView(pinBoxes, pinBoxesParams);
        TextView hintView = createText("استعمل أرقام التيليكوموند ولا الكلافيي", isTablet ? 15.0f : 11.0f, -1996488705, false);
        hintView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintParams = matchWrapParams();
        hintParams.topMargin = dp(6);
        infoColumn.addView(hintView, hintParams);
        LinearLayout.LayoutParams messageParams = matchWrapParams();
        messageParams.topMargin = dp(6);
        infoColumn.addView(messageView, messageParams);
        String note;
        if (isProMax) {
            note = "Sam IPTV ✔   ·   Sam Score TV ✔   ·   SamFlix ✔";
        } else {
            note = "\u2139\ufe0f الكود هذا يحلّ " + serviceItem.title + " برك.\n👑 عندك كود Sam Pro Max؟ فعّلو من بوتون «فعّل كود» في الشاشة الرئيسية";
        }
        TextView noteView = createText(note, isTablet ? 16.0f : 11.5f, isProMax ? this.highlightColor : -855638017, isProMax);
        noteView.setGravity(Gravity.CENTER);
        noteView.setPadding(dp(14), dp(10), dp(14), dp(10));
        // The fill comes from two fixed translucent colours. The border reuses the accent's RGB
        // with alpha 0x55, so each service's note is outlined in its own colour.
        noteView.setBackground(createGradient(234881023, 100663295, 18, (serviceColor & 16777215) | 0x55000000));
        LinearLayout.LayoutParams noteParams = matchWrapParams();
        noteParams.topMargin = dp(10);
        infoColumn.addView(noteView, noteParams);
        TextView contactView = createText("💬 ما عندكش كود؟ اتصل بالريفوندور متاعك", isTablet ? 15.0f : 11.5f, isProMax ? this.highlightColor : serviceColor, true);
        contactView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contactParams = matchWrapParams();
        contactParams.topMargin = dp(10);
        infoColumn.addView(contactView, contactParams);
        LinearLayout keypad = new LinearLayout(this);
        keypad.setOrientation(LinearLayout.VERTICAL);
        // The keypad column is LTR so that 1-2-3 runs left to right, as on a phone keypad.
        keypad.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        keypad.setPadding(dp(14), dp(10), dp(14), dp(10));
        keypad.setBackground(createGradient((serviceColor & 16777215) | 0x22000000, 150994943, 0, 0));
        // Twelve labels in reading order. Row r, column c picks index r*3+c; for example row 3,
        // column 0 is index 9, the backspace key.
        List keyLabels = CollectionsKt.listOf(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "⌫", "0", "✕"});
        for (int row = 0; row < 4; row++) {
            LinearLayout keyRow = new LinearLayout(this);
            keyRow.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < 3; column++) {
                final String label = (String) keyLabels.get((row * 3) + column);
                // Each key gets its own task carrying its label and the shared buffer, box row and
                // message line. ActionClickListener then runs that task when the key is clicked.
                KeyPressTask keyPress = new KeyPressTask(label, code, pinBoxes, isTablet, pinRowWidth, this, isProMax, serviceColor, messageView);
                TextView key = createText(label, isTablet() ? 28.0f : 18.0f, Color.WHITE, true);
                key.setGravity(Gravity.CENTER);
                key.setFocusable(true);
                key.setClickable(true);
                StateListDrawable keyBackground = new StateListDrawable();
                GradientDrawable focusedBackground = new GradientDrawable();
                focusedBackground.setCornerRadius(dp(16));
                focusedBackground.setColor(Color.WHITE);
                // The StateListDrawable takes the first state that matches, so the focused state
                // comes before the default one. A remote-focused key turns solid white, while
                // other keys stay translucent with a thin border.
                keyBackground.addState(new int[]{android.R.attr.state_focused}, focusedBackground);
                GradientDrawable idleBackground = new GradientDrawable();
                idleBackground.setCornerRadius(dp(16));
                idleBackground.setColor(352321535);
                idleBackground.setStroke(dp(1), 587202559);
                keyBackground.addState(new int[0], idleBackground);
                key.setBackground(keyBackground);
                key.setOnFocusChangeListener(new FocusEffectListener(5));
                key.setOnClickListener(new ActionClickListener(keyPress, 7));
                // This replaces the size chosen through isTablet() a few lines above. Key text
                // size follows the computed key height instead: 28 sp from 56 dp up, otherwise 18
                // sp.
                if (keyHeight >= 56) {
                    key.setTextSize(28.0f);
                } else {
                    key.setTextSize(18.0f);
                }
                // Width 0 with weight 1 splits each row into three equal keys, whatever the labels
                // are.
                ViewGroup.MarginLayoutParams keyParams = new LinearLayout.LayoutParams(0, dp(keyHeight), 1.0f);
                keyParams.setMargins(dp(4), dp(4), dp(4), dp(4));
                keyRow.addView(key, keyParams);
            }
            keypad.addView(keyRow, matchWrapParams());
        }
        String activateLabel;
        if (isProMax) {
            activateLabel = "👑  فعّل Sam Pro Max";
        } else {
            activateLabel = "✔  فعّل";
        }
        // ActionTask receives the code buffer, the message line, the service id and the dialog, so
        // the submitted code is checked against the service the dialog was opened for.
        final TextView activateButton = createButton(activateLabel, isProMax ? this.highlightColor : serviceColor, isProMax ? -20480 : secondaryColor, activateTextColor, new ActionTask(code, messageView, this, serviceId, dialog, 0));
        float activateTextSize;
        if (isTablet) {
            activateTextSize = 17.0f;
        } else {
            activateTextSize = 13.0f;
        }
        activateButton.setTextSize(activateTextSize);
        LinearLayout.LayoutParams activateParams = matchWrapParams();
        activateParams.topMargin = dp(8);
        keypad.addView(activateButton, activateParams);
        final TextView backButton = createButton("رجوع", 587202559, 301989887, Color.WHITE, new DialogButtonListener(dialog, 1));
        float backTextSize;
        if (isTablet) {
            backTextSize = 17.0f;
        } else {
            backTextSize = 13.0f;
        }
        backButton.setTextSize(backTextSize);
        LinearLayout.LayoutParams backParams = matchWrapParams();
        backParams.topMargin = dp(6);
        keypad.addView(backButton, backParams);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(dp(10), dp(10), dp(10), dp(10));
        // The promax dialog uses a fixed pair of colours. Other services start from their
        // secondary colour at alpha 0x66 and fade into a fixed dark end colour.
        GradientDrawable cardBackground = new GradientDrawable(GradientDrawable.Orientation.TL_BR, isProMax ? new int[]{-14017018, -16120061} : new int[]{(16777215 & secondaryColor) | 1711276032, -16316140});
        cardBackground.setCornerRadius(dp(30));
        cardBackground.setStroke(dp(isProMax ? 3 : 2), serviceColor);
        card.setBackground(cardBackground);
        ScrollView infoScroll = new ScrollView(this);
        infoScroll.setFillViewport(true);
        infoScroll.addView(infoColumn);
        // Weights 1.7 and 1.0 split the width between the info column and the keypad. The box
        // width pinRowWidth above is computed from the same 1.7/2.7 share.
        card.addView(infoScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.7f));
        ScrollView keypadScroll = new ScrollView(this);
        keypadScroll.setFillViewport(true);
        keypadScroll.addView(keypad);
        card.addView(keypadScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        FrameLayout dialogRoot = new FrameLayout(this);
        dialogRoot.setBackgroundColor(-436075768);
        dialogRoot.setPadding(dp(horizontalPadding), dp(verticalPadding), dp(horizontalPadding), dp(verticalPadding));
        dialogRoot.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(dialogRoot);
        // The key listener holds the same buffer and box row as the on-screen keypad, so remote
        // digit keys type into the same code.
        dialog.setOnKeyListener(new RemoteKeyListener(code, messageView, pinBoxes, isTablet, pinRowWidth, this, isProMax, serviceColor));
        // The first draw happens before show: 12 empty boxes, with the cursor on the first one.
        renderPinBoxes(pinBoxes, code, isTablet, pinRowWidth, this, isProMax, serviceColor);
        dialog.show();
        // Posted so that it runs on a later pass of the main loop, after the dialog has been shown
        // and laid out.
        keypad.post(new FirstFocusRunnable(this, 5, keypad));
    }

    /**
     * Every text view on these screens goes through this helper. The size is in sp, and a true
     * last flag makes the text bold.
     */
    public final TextView createText(String text, float size, int color, boolean bold) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(size);
        textView.setTextColor(color);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textView;
    }

    /**
     * A left-to-right two-colour fill. The radius is given in dp. A stroke of 0 means no border;
     * any other value draws a 1 dp border in that colour.
     */
    public final GradientDrawable createGradient(int start, int end, int radius, int stroke) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
        gradientDrawable.setCornerRadius(dp(radius));
        if (stroke != 0) {
            gradientDrawable.setStroke(dp(1), stroke);
        }
        return gradientDrawable;
    }

    /**
     * Multiplies by display density and truncates. At density 1.5, dp(10) = 15 and dp(3) =
     * (int)4.5 = 4.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Checks width only. showActivationDialog uses its own stricter test that also requires
     * height.
     */
    public final boolean isTablet() {
        return getResources().getConfiguration().screenWidthDp >= 900;
    }

    @Override
    public final void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        content.setPadding(dp(28), dp(24), dp(28), dp(22));
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-14015664, -15394253, -16316140});
        background.setCornerRadius(dp(30));
        background.setStroke(dp(2), -1711290307);
        content.setBackground(background);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.promax_wordmark);
        content.addView(logo, new LinearLayout.LayoutParams(dp(isTablet() ? 96 : 72), dp(isTablet() ? 96 : 72)));
        int titleSize = isTablet() ? 26 : 20;
        TextView titleView = createText("تحب تخرج من Sam Pro Max؟", titleSize, Color.WHITE, true);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = matchWrapParams();
        titleParams.topMargin = dp(14);
        content.addView(titleView, titleParams);
        int messageSize = isTablet() ? 16 : 13;
        TextView messageView = createText("نستنّاوك ترجع تتفرّج معانا 👋", messageSize, -1426063361, false);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = matchWrapParams();
        messageParams.topMargin = dp(4);
        content.addView(messageView, messageParams);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final TextView btnStay = createButton("✔  نقعد", this.highlightColor, -20480, -15068672, new DialogButtonListener(dialog, 3));
        ViewGroup.MarginLayoutParams stayParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        stayParams.setMarginEnd(dp(8));
        row.addView(btnStay, stayParams);
        final TextView btnExit = createButton("🚪  نخرج", 872361301, 536816981, -30052, new DialogExitAction(dialog, this, 5));
        ViewGroup.MarginLayoutParams exitParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        exitParams.setMarginStart(dp(8));
        row.addView(btnExit, exitParams);
        LinearLayout.LayoutParams rowParams = matchWrapParams();
        rowParams.topMargin = dp(20);
        content.addView(row, rowParams);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded gradient corners show instead of a
            // rectangular frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Window sizedWindow = dialog.getWindow();
        if (sizedWindow != null) {
            sizedWindow.setLayout(dp(isTablet() ? 520 : 340), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        // Called after show, so the stay button starts with focus and a remote OK press keeps the
        // app open by default.
        btnStay.requestFocus();
    }

    /**
     * The old overlay is always removed first, so repeated true calls never stack overlays, and
     * false only removes. The new overlay fills rootLayout and is clickable and focusable, so
     * touches and remote focus do not reach the content underneath.
     */
    public final void setLoading(boolean isLoading) {
        FrameLayout oldOverlay = this.loadingOverlay;
        if (oldOverlay != null) {
            this.rootLayout.removeView(oldOverlay);
        }
        this.loadingOverlay = null;
        if (isLoading) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setBackgroundColor(-1442840576);
            overlay.setClickable(true);
            overlay.setFocusable(true);
            overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(dp(60), dp(60), Gravity.CENTER));
            this.loadingOverlay = overlay;
            this.rootLayout.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** setLoading under the name the trial checks (ProMaxTrialCheck, ProMaxStatusCheck) use. */
    public final void isLoading(boolean isLoading) {
        setLoading(isLoading);
    }

    /** buildContent under the name the trial checks use. */
    public final void showContent() {
        buildContent();
    }

    /**
     * Throws away and rebuilds the whole view tree under rootLayout from the current
     * SubscriptionManager state. It runs from onCreate and again on every onResume. It also resets
     * contentLayout, tilesLayout and headerStatus to the new views.
     */
    public final void buildContent() {
        int badgeTextColor;
        int enterStartColor;
        int enterEndColor;
        List list = SubscriptionManager.PRO_SERVICES;
        // true when every service is active and was unlocked with a Pro Max code
        boolean z;
        // An empty PRO_SERVICES list counts as all-promax, so z is true.
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    String str = (String) it.next();
                    if (!SubscriptionManager.isActive(this, str) || !SubscriptionManager.getKind(this, str).equals("promax")) {
                        z = false;
                        break;
                    }
                } else {
                    z = true;
                    break;
                }
            }
        } else {
            z = true;
        }
        this.rootLayout.removeAllViews();
        // z chooses between two background gradients, and the same flag also recolours tile
        // borders and buttons and hides the trial button further down.
        this.rootLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, z ? new int[]{-14017018, -15922683, -16448509} : new int[]{-16113344, -16316140, -15071464}));
        LinearLayout contentColumn = new LinearLayout(this);
        contentColumn.setOrientation(LinearLayout.VERTICAL);
        contentColumn.setPadding(dp(isTablet() ? 36 : 18), dp(isTablet() ? 16 : 8), dp(isTablet() ? 36 : 18), dp(isTablet() ? 12 : 6));
        this.contentLayout = contentColumn;
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(this.contentLayout);
        this.rootLayout.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.promax_wordmark);
        headerRow.addView(logo, new LinearLayout.LayoutParams(dp(isTablet() ? 54 : 40), dp(isTablet() ? 54 : 40)));
        SpannableString spannableString = new SpannableString("SAM PRO MAX");
        // Range 0-3 colours the first word of the
        // 11-character title, and range 4-11 colours the last two words with accentColor.
        spannableString.setSpan(new ForegroundColorSpan(-10489089), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(this.accentColor), 4, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LinearLayout titleColumn = new LinearLayout(this);
        titleColumn.setOrientation(LinearLayout.VERTICAL);
        titleColumn.setPadding(dp(12), 0, dp(12), 0);
        TextView brandTitle = new TextView(this);
        brandTitle.setText(spannableString);
        brandTitle.setTextSize(isTablet() ? 26.0f : 20.0f);
        brandTitle.setTypeface(Typeface.DEFAULT_BOLD);
        brandTitle.setLetterSpacing(0.08f);
        brandTitle.setTextDirection(View.TEXT_DIRECTION_LTR);
        titleColumn.addView(brandTitle);
        titleColumn.addView(createText("كل الترفيه في تطبيق واحد", isTablet() ? 14.0f : 11.0f, -1711276033, false));
        headerRow.addView(titleColumn);
        // An empty view with weight 1 takes the leftover width, which pushes headerStatus to the
        // far end of the header row.
        headerRow.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1.0f));
        TextView statusView = createText("", isTablet() ? 34.0f : 22.0f, Color.WHITE, true);
        headerRow.addView(statusView);
        this.headerStatus = statusView;
        this.contentLayout.addView(headerRow);
        if (z) {
            LinearLayout banner = new LinearLayout(this);
            banner.setOrientation(LinearLayout.HORIZONTAL);
            banner.setGravity(Gravity.CENTER_VERTICAL);
            banner.setPadding(dp(16), dp(8), dp(16), dp(8));
            banner.setBackground(createGradient(872407674, 352301056, 18, -1996502979));
            // Only the iptv expiry is read for this banner. Expiry is stored in seconds, and
            // multiplying by 1000 gives milliseconds for Date and for the subtraction.
            long expiry = SubscriptionManager.getExpiry(this, "iptv") * 1000L;
            // whole days left, rounded up and never negative
            long k2 = RangesKt.coerceAtLeast(((expiry - System.currentTimeMillis()) + 86399999L) / 86400000L, 0L);
            banner.addView(createText("👑", 26.0f, Color.WHITE, false));
            LinearLayout bannerText = new LinearLayout(this);
            bannerText.setOrientation(LinearLayout.VERTICAL);
            bannerText.setPadding(dp(12), 0, 0, 0);
            bannerText.addView(createText("Sam Pro Max مفعّل", isTablet() ? 20.0f : 16.0f, this.highlightColor, true));
            bannerText.addView(createText("باقي " + k2 + " يوم · ينتهي " + this.dateFormat.format(new Date(expiry)), isTablet() ? 14.0f : 12.0f, -1140850689, false));
            banner.addView(bannerText);
            LinearLayout.LayoutParams bannerParams = matchWrapParams();
            bannerParams.topMargin = dp(8);
            this.contentLayout.addView(banner, bannerParams);
        } else {
            TextView welcomeText = createText("مرحبا بيك 👋  اختار الخدمة اللي تحب تتفرّج فيها", isTablet() ? 20.0f : 15.0f, -855638017, true);
            LinearLayout.LayoutParams welcomeParams = matchWrapParams();
            welcomeParams.topMargin = dp(8);
            this.contentLayout.addView(welcomeText, welcomeParams);
        }
        LinearLayout tilesRow = new LinearLayout(this);
        tilesRow.setOrientation(LinearLayout.HORIZONTAL);
        tilesRow.setGravity(Gravity.CENTER);
        tilesRow.setClipChildren(false);
        tilesRow.setClipToPadding(false);
        this.tilesLayout = tilesRow;
        Iterator serviceIterator = this.services.iterator();
        while (serviceIterator.hasNext()) {
            ServiceItem serviceItem = (ServiceItem) serviceIterator.next();
            boolean isActive = SubscriptionManager.isActive(this, serviceItem.id);
            LinearLayout tile = new LinearLayout(this);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            tile.setPadding(dp(14), dp(12), dp(14), dp(12));
            GradientDrawable tileBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{(16777215 & serviceItem.accentColor) | 1073741824, 352321535, 184549375});
            tileBackground.setCornerRadius(dp(26));
            // Border colour: under z every tile gets the same fixed colour; an active service gets
            // its accent at alpha 0xCC; a locked one gets a faint fixed colour.
            tileBackground.setStroke(dp(2), z ? -1711290307 : isActive ? (16777215 & serviceItem.accentColor) | 0xcc000000 : 587202559);
            tile.setBackground(tileBackground);
            LinearLayout tileBadgeRow = new LinearLayout(this);
            tileBadgeRow.setOrientation(LinearLayout.HORIZONTAL);
            if (isActive) {
                badgeTextColor = this.unlockedColor;
            } else {
                badgeTextColor = Color.WHITE;
            }
            tileBadgeRow.addView(createBadge(badgeTextColor, 1711276032, isActive ? "✔ محلول" : "🔒 مقفول"));
            tileBadgeRow.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1.0f));
            // The crown badge appears only on tiles whose active subscription was granted by a
            // promax code.
            if (isActive && SubscriptionManager.getKind(this, serviceItem.id).equals("promax")) {
                tileBadgeRow.addView(createBadge(-15068672, this.accentColor, "👑 Sam Pro Max"));
            }
            tile.addView(tileBadgeRow, matchWrapParams());
            ImageView tileIcon = new ImageView(this);
            tileIcon.setImageResource(serviceItem.iconRes);
            tileIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tileIcon.setAlpha(isActive ? 1.0f : 0.85f);
            LinearLayout.LayoutParams tileIconParams = new LinearLayout.LayoutParams(dp(isTablet() ? 78 : 56), dp(isTablet() ? 78 : 56));
            tileIconParams.topMargin = dp(4);
            tile.addView(tileIcon, tileIconParams);
            TextView tileTitle = createText(serviceItem.title, isTablet() ? 24.0f : 18.0f, Color.WHITE, true);
            tileTitle.setGravity(Gravity.CENTER);
            tileTitle.setTextDirection(View.TEXT_DIRECTION_LTR);
            LinearLayout.LayoutParams tileTitleParams = matchWrapParams();
            tileTitleParams.topMargin = dp(8);
            tile.addView(tileTitle, tileTitleParams);
            TextView tileSubtitle = createText(serviceItem.subtitle, isTablet() ? 15.0f : 11.5f, -1426063361, false);
            tileSubtitle.setGravity(Gravity.CENTER);
            tile.addView(tileSubtitle, matchWrapParams());
            View tileSpacer = new View(this);
            // A vertical spacer with weight 1 pushes the expiry line and buttons to the bottom of
            // each tile, so buttons line up across tiles of equal height.
            tileSpacer.setLayoutParams(new LinearLayout.LayoutParams(1, 0, 1.0f));
            tile.addView(tileSpacer);
            if (isActive) {
                long expiry2 = SubscriptionManager.getExpiry(this, serviceItem.id) * 1000L;
                // Per-tile expiry is shown only when z is false, because the promax banner above
                // already shows the date.
                if (!z) {
                    TextView tileExpiryText = createText("ينتهي ".concat(this.dateFormat.format(new Date(expiry2))), isTablet() ? 15.0f : 11.5f, this.unlockedColor, true);
                    tileExpiryText.setGravity(Gravity.CENTER);
                    tile.addView(tileExpiryText, matchWrapParams());
                }
                String tileEnterLabel = serviceItem.id.equals("score") ? "▶  شوف الماتشوات" : "▶  ادخل تفرّج";
                if (z) {
                    enterStartColor = this.highlightColor;
                } else {
                    enterStartColor = serviceItem.accentColor;
                }
                if (z) {
                    enterEndColor = -20480;
                } else {
                    enterEndColor = serviceItem.secondaryColor;
                }
                // TileClickListener's last argument tells the actions apart: 0 for an active tile,
                // 1 for the trial button and 2 for the enter-code button.
                TextView tileEnterButton = createButton(tileEnterLabel, enterStartColor, enterEndColor, z ? -15068672 : -1, new TileClickListener(this, serviceItem, 0));
                LinearLayout.LayoutParams tileEnterParams = matchWrapParams();
                tileEnterParams.topMargin = dp(6);
                tile.addView(tileEnterButton, tileEnterParams);
            } else {
                TextView badgeText = createText(serviceItem.badge, isTablet() ? 14.0f : 11.0f, Color.WHITE, true);
                badgeText.setGravity(Gravity.CENTER);
                tile.addView(badgeText, matchWrapParams());
                TextView tileTrialButton = createButton("🎁  جرّب 3 أيام مجانًا", -12288, -27392, -15068672, new TileClickListener(this, serviceItem, 1));
                LinearLayout.LayoutParams tileTrialParams = matchWrapParams();
                tileTrialParams.topMargin = dp(6);
                tile.addView(tileTrialButton, tileTrialParams);
                TextView tileCodeButton = createButton("🔑  عندي كود — فعّل", 587202559, 301989887, Color.WHITE, new TileClickListener(this, serviceItem, 2));
                LinearLayout.LayoutParams tileCodeParams = matchWrapParams();
                tileCodeParams.topMargin = dp(6);
                tile.addView(tileCodeButton, tileCodeParams);
            }
            // Width 0 with weight 1 gives the three tiles equal widths, and MATCH_PARENT makes them
            // all as tall as the row.
            ViewGroup.MarginLayoutParams tileParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            tileParams.setMargins(dp(8), dp(6), dp(8), dp(6));
            this.tilesLayout.addView(tile, tileParams);
        }
        // Height 0 with weight 1 lets the tile row take all the vertical space left in the column.
        // This works because the ScrollView fills the viewport.
        LinearLayout.LayoutParams tilesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        tilesParams.topMargin = dp(10);
        this.contentLayout.addView(this.tilesLayout, tilesParams);

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView btnCode = createButton("🔑  فعّل كود", this.highlightColor, -20480, -15068672, new ButtonClickListener(this, 0));
        row.addView(btnCode, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The trial offer appears only when z is false.
        if (!z) {
            TextView trial = createButton("🎁  جرّب Sam Pro Max 3 أيام", 872400957, 536841216, -10390, new ButtonClickListener(this, 1));
            ViewGroup.MarginLayoutParams trialParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            trialParams.setMarginStart(dp(10));
            row.addView(trial, trialParams);
        }
        TextView refresh = createButton("⟳  استرجاع", 858652571, 338558875, -8519744, new ButtonClickListener(this, 2));
        ViewGroup.MarginLayoutParams refreshParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshParams.setMarginStart(dp(10));
        row.addView(refresh, refreshParams);
        TextView account = createButton("👤  حسابي", 587202559, 301989887, Color.WHITE, new ButtonClickListener(this, 3));
        ViewGroup.MarginLayoutParams accountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountParams.setMarginStart(dp(10));
        row.addView(account, accountParams);
        TextView update = createButton("⟳  تحديث", 587202559, 301989887, Color.WHITE, new ButtonClickListener(this, 4));
        ViewGroup.MarginLayoutParams updateParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateParams.setMarginStart(dp(10));
        row.addView(update, updateParams);
        View spacer = new View(this);
        row.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1.0f));
        // The hint is added only on screens isTablet() reports wide and only when z is true.
        if (isTablet() && z) {
            String hintText = "👑 كود Sam Pro Max يحلّ الثلاثة — اسأل الريفوندور متاعك";
            if (z) {
                hintText = "👑 اشتراكك Sam Pro Max: الثلاثة محلولين بكود واحد";
            }
            TextView hint = createText(hintText, 15.0f, -855638017, false);
            hint.setPadding(dp(16), dp(10), dp(16), dp(10));
            hint.setBackground(createGradient(872361351, 863722751, 16, 654311423));
            row.addView(hint);
        }
        LinearLayout.LayoutParams rowParams = matchWrapParams();
        rowParams.topMargin = dp(10);
        this.contentLayout.addView(row, rowParams);
        // Starts the periodic task again, because removeAllViews above left the new headerStatus
        // empty.
        this.handler.post(this.refreshTask);
        // Posted on the new tile row so that it runs after that row has been laid out.
        this.tilesLayout.post(new FocusRunnable(this, 11));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops refreshTask while paused, and onResume posts it again.
        this.handler.removeCallbacks(this.refreshTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.handler.post(this.refreshTask);
        // onCreate has already run buildContent, so this is true on every resume and the screen is
        // rebuilt from fresh SubscriptionManager state each time.
        if (this.contentLayout != null) {
            buildContent();
        }
    }

    /**
     * All buttons share this one look: a left-to-right gradient between the two colours, rounded
     * corners, focus scaling, and a click that is handed to supplier through
     * DelegatingClickListener.
     */
    public final TextView createButton(String text, int startColor, int endColor, int textColor, final Function0 supplier) {
        TextView button = createText(text, isTablet() ? 17.0f : 13.0f, textColor, true);
        button.setGravity(Gravity.CENTER);
        button.setFocusable(true);
        button.setClickable(true);
        button.setPadding(dp(18), dp(isTablet() ? 9 : 7), dp(18), dp(isTablet() ? 9 : 7));
        StateListDrawable background = new StateListDrawable();
        // OR-ing with 0xFF000000 forces full alpha, so translucent button colours turn opaque with
        // a white border while the button has focus.
        GradientDrawable focusedBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor | -16777216, endColor | -16777216});
        focusedBackground.setCornerRadius(dp(18));
        focusedBackground.setStroke(dp(3), Color.WHITE);
        background.addState(new int[]{android.R.attr.state_focused}, focusedBackground);
        GradientDrawable pressedBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        pressedBackground.setCornerRadius(dp(18));
        pressedBackground.setStroke(dp(3), Color.WHITE);
        // The focused state is listed first, so a view that is both focused and pressed shows the
        // focused look. The pressed look appears only without focus.
        background.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        GradientDrawable idleBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        idleBackground.setCornerRadius(dp(18));
        // An empty state set matches anything and must come last, otherwise it would hide the
        // focused and pressed entries.
        background.addState(new int[0], idleBackground);
        button.setBackground(background);
        button.setOnFocusChangeListener(new FocusEffectListener(6));
        button.setOnClickListener(new DelegatingClickListener(9, supplier));
        return button;
    }

    /**
     * A modal with title, message and one button, sized to a fixed width in the same way as the
     * exit dialog. The title uses highlightColor and the button is 180 dp wide.
     */
    public final void showInfoDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        content.setPadding(dp(26), dp(22), dp(26), dp(20));
        content.setBackground(createGradient(-15394253, -16316140, 26, 1442826301));
        TextView titleView = createText(title, 22.0f, this.highlightColor, true);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);
        TextView messageView = createText(message, 17.0f, Color.WHITE, false);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(10), 0, dp(14));
        content.addView(messageView);
        content.addView(createButton("باهي", this.highlightColor, -20480, -15068672, new DialogButtonListener(dialog, 2)), new LinearLayout.LayoutParams(dp(180), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Window sizedWindow = dialog.getWindow();
        if (sizedWindow != null) {
            sizedWindow.setLayout(dp(isTablet() ? 560 : 340), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
