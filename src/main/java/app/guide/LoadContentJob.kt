package app.guide

import android.widget.Toast
import com.lorromex.samiptv.R
import com.lorromex.samiptv.ProfileSettingsActivity

private suspend fun loadContent(
    contentType: String,
    activity: ProfileSettingsActivity,
    profileId: String,
    profileName: String
) {
    @Suppress("UNCHECKED_CAST")
    val items = try {
        when (contentType) {
            "vod" -> CoroutineOwner.load(CoroutineOwner.getConfig().vod)
            "series" -> CoroutineOwner.load(CoroutineOwner.getConfig().series)
            else -> CoroutineOwner.loadAll()
        }
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        Toast.makeText(activity, e.message ?: activity.getString(R.string.err_generic), Toast.LENGTH_LONG).show()
        return
    }
    activity.contents[contentType] = items
    activity.showContent(profileId, contentType, profileName)
}

/**
 * Loads the items of one content type ("vod", "series", else live) that a profile can allow, and
 * shows them on the profile screen; launched as a block (the continuation argument is unused).
 */
class LoadContentJob(
    private val contentType: String,
    private val activity: ProfileSettingsActivity,
    private val profileId: String,
    private val profileName: String,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) = loadContent(contentType, activity, profileId, profileName)
}
