/*
 * Callback whose kind decides what owner.element holds. Kinds 0 and 1 treat it as a Dialog and dismiss
 * it, and other kinds treat it as a Job and pass it to Job.cancel. A missing dialog throws the
 * uninitialized-property exception for "dlg", while a missing Job is skipped and Unit is still
 * returned.
 */
package app.ui;

import android.app.Dialog;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.Job;

public final class DismissAction implements Function0 {
    public final int kind;
    public final Ref.ObjectRef owner;

    public DismissAction(Ref.ObjectRef holder, int kind) {
        this.kind = kind;
        this.owner = holder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // For these kinds owner.element must hold a Dialog, or the cast throws
                // ClassCastException.
                Dialog dialog = (Dialog) this.owner.element;
                if (dialog != null) {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dlg");
                throw null;
            case 1:
                Dialog dialog2 = (Dialog) this.owner.element;
                if (dialog2 != null) {
                    dialog2.dismiss();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dlg");
                throw null;
            default:
                Job job = (Job) this.owner.element;
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                return Unit.INSTANCE;
        }
    }
}
