/*
 * Callback whose kind decides what owner.i holds. Kinds 0 and 1 treat it as a Dialog and dismiss
 * it, and other kinds treat it as a t2.a0_2 and pass it to t2.z_2.c. A missing dialog throws the
 * uninitialized-property exception for "dlg", while a missing t2.a0_2 is skipped and Unit is still
 * returned.
 */
package app.ui;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DismissAction implements n2.a_2 {
    public final int kind;
    public final o2.n_2 owner;

    public DismissAction(o2.n_2 holder, int kind) {
        this.kind = kind;
        this.owner = holder;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                // For these kinds owner.i must hold a Dialog, or the cast throws
                // ClassCastException.
                Dialog dialog = (Dialog) this.owner.i;
                if (dialog != null) {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dlg");
                throw null;
            case 1:
                Dialog dialog2 = (Dialog) this.owner.i;
                if (dialog2 != null) {
                    dialog2.dismiss();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dlg");
                throw null;
            default:
                t2.a0_2 job = (t2.a0_2) this.owner.i;
                if (job != null) {
                    t2.z_2.c(job);
                }
                return Unit.INSTANCE;
        }
    }
}
