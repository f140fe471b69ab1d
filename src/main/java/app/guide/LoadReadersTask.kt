/*
 * Loads the Quran reciters into the reciter list of the Quran screen, then selects the reciter
 * chosen last time (preference "quran_reciter") or the first one. A failure leaves the message in
 * the status line.
 *
 * Request and JSON: GET https://media.example/quran/reciters.json. Reply {reciters: [{id, name,
 * url (base of the audio files: <url>/<001..114>.mp3), surahs ([1, 2, ...] or "1,2,..."; empty =
 * all 114)}]}.
 */
package app.guide

import android.content.SharedPreferences
import android.view.View
import android.widget.ProgressBar
import com.lorromex.samiptv.QuranActivity
import com.lorromex.samiptv.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LoadReadersTask(
    private val activity: QuranActivity,
    private val progress: ProgressBar,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val act = activity
        val reciters = try {
            parse(withContext(Dispatchers.IO) { PageFetchJob("https://media.example/quran/reciters.json") })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            progress.visibility = View.GONE
            act.status.text = e.message ?: act.getString(R.string.catalog_error)
            act.status.visibility = View.VISIBLE
            return
        }
        progress.visibility = View.GONE
        act.reciters = reciters
        act.readerAdapter.submit(reciters)
        if (reciters.isEmpty()) {
            act.status.setText(R.string.empty_list)
            act.status.visibility = View.VISIBLE
            return
        }
        val saved = (act.prefs.value as SharedPreferences).getString("quran_reciter", null)
        act.selectReciter(reciters.firstOrNull { it.id == saved } ?: reciters[0])
    }

    private fun parse(text: String): List<Reciter> {
        val arr = JSONObject(text).optJSONArray("reciters") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            val id = o.optString("id").trim()
            if (id.isEmpty()) return@mapNotNull null
            val listed = o.optJSONArray("surahs")?.let { a -> (0 until a.length()).map { a.optInt(it) } }
                ?: o.optString("surahs").split(',').mapNotNull { it.trim().toIntOrNull() }
            val surahs = listed.filter { it in 1..114 }.distinct().sorted().ifEmpty { (1..114).toList() }
            Reciter(id, o.optString("name").ifBlank { id }, o.optString("url").trimEnd('/'), surahs)
        }
    }
}
