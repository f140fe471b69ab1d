/*
 * Loads the available education levels into the activity, dims tiles whose keys are missing from
 * them and moves focus to the first available tile in section order.
 */
package app.guide

import android.view.View
import com.lorromex.samiptv.AcademyActivity

class AcademyFocusUpdate {
    private val activity: AcademyActivity

    constructor(activity: AcademyActivity) { this.activity = activity }

    suspend fun run() {
        activity.availableKeys = FeedRepository.loadEducationLevels()
        // A null result leaves every tile and the focus unchanged.
        val s = activity.availableKeys ?: return
        activity.tileViews.forEach { (k, v) -> (v as View).alpha = if (k in s) 1f else 0.45f }
        // Sections are flattened in order, so the first available key in the earliest section
        // wins.
        val first = activity.sections.flatMap(fun(it: SectionGroup): List<SectionItem> { return it.items }).firstOrNull { it.key in s }
        first?.let { activity.tileViews[it.key]?.requestFocus() }
    }
}
