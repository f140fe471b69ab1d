/*
 * Clicks of the Quran screen. Kind 0 is the reciter list: the clicked row selects that reciter.
 * Kind 1 is the surah grid: onItemClick(n) plays surah n of the selected reciter
 * (<reciter url>/<nnn>.mp3, audio only), with the other surahs shown in the grid after it in the
 * player's list.
 */
package app.guide

import com.lorromex.samiptv.QuranActivity
import com.lorromex.samiptv.R
import java.util.Locale

class ReaderCallback(private val activity: QuranActivity, private val kind: Int) : (CategoryClickEvent) -> Unit {

    /** A reciter row was clicked (kind 0). */
    override fun invoke(event: CategoryClickEvent) {
        val reciter = activity.reciters.filterIsInstance<Reciter>().firstOrNull { it.id == event.id } ?: return
        activity.selectReciter(reciter)
    }

    /** A surah tile was clicked (kind 1): number is the surah's number, 1 to 114. */
    fun onItemClick(number: Int) {
        val reciter = activity.reciter ?: return
        val shown = (activity.surahAdapter.extra as List<*>).filterIsInstance<Int>().ifEmpty { listOf(number) }
        val start = shown.indexOf(number).coerceAtLeast(0)
        DialogHelper.openPlayer(
            activity,
            shown.map { reciter.url + "/" + String.format(Locale.US, "%03d", it) + ".mp3" },
            shown.map { it.toString() + ". " + SurahNames.names[it - 1] + " · " + reciter.name },
            start,
            live = false,
            audio = true,
            resume = true,
            kind = activity.getString(R.string.quran_heading)
        )
    }
}
