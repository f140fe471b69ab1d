/*
 * Normalises an activation-code field while it is edited. Arabic-Indic digits are mapped to ASCII,
 * every character that is not a digit is dropped, and the digits are joined and passed to
 * s2.g_2.r0 with 12. The result is written back only when it differs from the current text. After
 * that, the message view is hidden and the boxes are refreshed, and once the code holds 12
 * characters the keyboard is hidden and focus moves to the activate button.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorromex.samflix.ActivationActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActivationCodeWatcher implements TextWatcher {
    public final ActivationActivity activity;
    /**
     * Set while this watcher rewrites the text, so that the nested afterTextChanged call returns
     * immediately.
     */
    public boolean isUpdating;

    public ActivationCodeWatcher(ActivationActivity activationActivity) {
        this.activity = activationActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "s");
        if (this.isUpdating) {
            return;
        }
        // Map Arabic-Indic and extended Arabic-Indic digits to ASCII digits
        ArrayList chars = new ArrayList(editable.length());
        int index = 0;
        while (index < editable.length()) {
            char ch = editable.charAt(index);
            // 1632 is U+0660 and 1776 is U+06F0, and subtracting 1584 or 1728 lands on 48, which
            // is ASCII '0'. For example, U+0663 (1635) becomes 51, which is '3'.
            if (1632 <= ch && ch < 1642) {
                ch -= 1584;
            } else if (1776 <= ch && ch < 1786) {
                ch -= 1728;
            }
            chars.add(Character.valueOf(ch));
            index++;
        }
        ArrayList digitChars = new ArrayList();
        Iterator iterator = chars.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            char digit = ((Character) next).charValue();
            // ':' is the character right after '9', so this test keeps exactly '0' through '9'.
            if ('0' <= digit && digit < ':') {
                digitChars.add(next);
            }
        }
        String code = StringsKt.take(CollectionsKt.joinToString(digitChars, "", "", "", -1, "...", null), 12);
        if (!code.equals(editable.toString())) {
            // replace notifies text watchers again, including this one, and the flag makes that
            // nested call return at the top instead of reprocessing the text.
            this.isUpdating = true;
            editable.replace(0, editable.length(), code);
            this.isUpdating = false;
        }
        ActivationActivity activationActivity = this.activity;
        View messageView = activationActivity.message;
        if (messageView != null) {
            // 8 is View.GONE, so any earlier message disappears as soon as the code changes.
            messageView.setVisibility(8);
            activationActivity.updateBoxes();
            if (code.length() == 12) {
                activationActivity.hideKeyboard();
                View activateBtnView = activationActivity.activateBtn;
                if (activateBtnView != null) {
                    activateBtnView.requestFocus();
                    return;
                }
                // If activateBtn or message is unset, o2.g_2.h receives the field name and the
                // method throws NullPointerException.
                Intrinsics.throwUninitializedPropertyAccessException("activateBtn");
                throw null;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("message");
        throw null;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
