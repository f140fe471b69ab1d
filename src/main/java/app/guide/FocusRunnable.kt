/*
 * Runnable that requests focus from whatever the Ref holds when it runs, so a value assigned after
 * posting is still used.
 */
package app.guide

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * Mode 0 expects a RecyclerView in the Ref; any other mode expects a View or null.
 */
class FocusRunnable(private val target: Ref.ObjectRef<*>, private val mode: Int) : Runnable {
    /** The form for a view already at hand (the event page's rows post it with their list). */
    constructor(view: View, mode: Int) : this(Ref.ObjectRef<View>().apply { element = view }, mode)

    override fun run() {
        if (mode == 0) {
            val list = target.element as RecyclerView
            // Null when the list has no attached children, in which case nothing gets focus.
            val childAt = list.getChildAt(0)
            childAt?.requestFocus()
        } else {
            (target.element as View?)?.requestFocus()
        }
    }
}
