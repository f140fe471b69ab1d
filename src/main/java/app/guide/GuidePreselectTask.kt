/*
 * Loads the live channels allowed for the current profile, minus hidden ids, and stores them as
 * the offeredCategories list. It then shows the channel whose key matches the "cat" extra, or else the
 * first one, or none when the list is empty.
 */
package app.guide

import com.lorromex.samiptv.GuideActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Charge les chaînes live non masquées puis sélectionne la cible initiale du guide. */
suspend fun preselectGuideChannel(activity: GuideActivity) {
    val visible = try {
        ContentRepository.fetchChannels().let { all ->
            ProfileRepository.filterForProfile(activity, "live", all).filter { it.channelId !in activity.hiddenChannels() }
        }
    } catch (_: Exception) {
        // Any failure while fetching or filtering leaves an empty list.
        emptyList()
    }

    activity.offeredCategories = visible
    val target = activity.intent.getStringExtra("cat")
    val initialCategory = activity.offeredCategories.firstOrNull { it.key == target } ?: activity.offeredCategories.firstOrNull()
    activity.showChannel(initialCategory)
}

/**
 * The preselection as the guide launches it. With no category to offer (none visible, or the
 * list could not be read) the guide shows its "choose a category" hint instead.
 */
class GuidePreselectTask(
    private val activity: GuideActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = preselectGuideChannel(activity)
}
