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
        val available = activity.availableKeys ?: return
        activity.tileViews.forEach { (key, tile) -> (tile as View).alpha = if (key in available) 1f else 0.45f }
        // Sections are flattened in order, so the first available key in the earliest section
        // wins.
        val first = activity.sections.flatMap(fun(it: SectionGroup): List<SectionItem> { return it.items }).firstOrNull { it.key in available }
        first?.let { activity.tileViews[it.key]?.requestFocus() }
    }
}
