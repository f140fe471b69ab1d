/*
 * Loads, for the profile being edited, the list of one content type ("live", "vod" or "series")
 * so the settings screen can show which entries the profile may see (LoadContentJob).
 */
package app.guide

import androidx.lifecycle.lifecycleScope
import com.lorromex.samiptv.ProfileSettingsActivity
import kotlinx.coroutines.launch

class ProfileTask(
    private val activity: ProfileSettingsActivity,
    private val contentType: String,
    private val profileId: String,
    private val profileName: String,
) {
    fun execute() {
        activity.lifecycleScope.launch(block = LoadContentJob(contentType, activity, profileId, profileName, null))
    }
}
