package app.guide

import androidx.recyclerview.widget.RecyclerView
import com.lorromex.samiptv.GuideActivity
import com.lorromex.samiptv.R
import nav.NavDrive
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the programme grid for a category: fetches its channels, loads the EPG, then each
 * channel's schedule, and hands the per-channel rows to the activity's adapter.
 *
 * <p>Any failure is shown to the user as a message.
 */
class GuideLoader(
    private val source: CategoryClickEvent,
    private val activity: GuideActivity
) : suspend (CoroutineScope) -> Unit {
    constructor(source: CategoryClickEvent, activity: GuideActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(source, activity)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        try {
            val channels = ContentRepository.loadChannels(source.id)
            EpgRepository.load()
            val rows = ArrayList<ChannelPrograms>(channels.size)
            for (channel in channels) {
                rows.add(ChannelPrograms(channel, EpgRepository.programsFor(channel)))
            }
            activity.programs = rows
            activity.setLoading(false)
            activity.adapter.refresh()
            // If every row is empty, no EPG data could be loaded: say so explicitly,
            // with the recorded reason when there is one.
            val anyData = activity.programs.any { it.programs.isNotEmpty() }
            if (!anyData) {
                val reason = EpgRepository.lastError
                val suffix = if (reason == null) "" else "\n\n($reason)"
                activity.showMessage(activity.getString(R.string.guide_programme_unavailable_epg) + suffix)
            }
            activity.findViewById<RecyclerView>(R.id.guide_rail).post(NavDrive(activity, 8))
        } catch (e: java.lang.Exception) {
            activity.setLoading(false)
            activity.showMessage(e.message ?: activity.getString(R.string.guide_programme_unavailable))
        }
    }
}
