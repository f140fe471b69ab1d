/*
 * Follows the channel the user typed (a link, @handle or id) in the activity's catalog and shows its
 * name in a short toast. It then asks the activity to reload its videos.
 */
package app.guide

import android.widget.Toast
import com.lorromex.samiptv.EmissionsActivity
import com.lorromex.samiptv.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class FollowChannelTask(
    private val activity: EmissionsActivity,
    private val input: String
) : suspend (CoroutineScope) -> Unit {
    constructor(activity: EmissionsActivity, input: String, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(activity, input)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        try {
            val catalog = activity.catalog
            val entry = CatalogUtils.loadCatalogEntry(activity, catalog, input)

            Toast.makeText(
                activity,
                activity.getString(R.string.group_selected_toast, entry.name),
                Toast.LENGTH_SHORT
            ).show()

            // This line is reached only after the entry loads, so a failed lookup never triggers a
            // reload.
            activity.loadVideos(fromCache = false)
        } catch (exc: Exception) {
            // Loading is cleared here because loadVideos was never reached.
            activity.setLoading(false)
            Toast.makeText(
                activity,
                exc.message ?: activity.getString(R.string.emissions_error),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

/** EmissionsActivity.loadVideos under the parameter name this loader calls it with. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
internal fun EmissionsActivity.loadVideos(fromCache: Boolean) = loadVideos(autoPlay = fromCache)
