package app.guide

import android.widget.Toast
import com.lorromex.samiptv.ProfileSettingsActivity

private suspend fun LoadContentJob(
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
        Toast.makeText(activity, e.message ?: activity.getString(R.string.err_generic), Toast.LENGTH_LONG).show()
        return
    }
    activity.contents[contentType] = items
    activity.showContent(profileId, contentType, profileName)
}
