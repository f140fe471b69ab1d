/*
 * Loads the episodes of a podcast from its RSS feed (the podcast's url) into the podcast screen:
 * the episode list, the cover (the feed's image when the podcast has none) and the state line
 * (empty or error). The progress bar is hidden in every case.
 *
 * Request and XML: GET <podcast url>. RSS 2.0: channel/title, channel/image/url or itunes:image
 * href; per item: title, description (or itunes:summary), enclosure url, itunes:season,
 * itunes:episode, itunes:image href.
 */
package guide

import android.util.Xml
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.guide.ChannelRecord
import app.guide.Episode
import app.guide.PageFetchJob
import app.ui.MultiTypeAdapter
import com.bumptech.glide.Glide
import com.lorromex.samiptv.PodcastActivity
import com.lorromex.samiptv.R
import java.io.StringReader
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

/**
 * Fetches and parses the feed on the IO dispatcher, then fills the screen's views in the caller's
 * coroutine context. The episode list and the cover url are handed back through the Ref holders
 * the screen shares, so the screen can read them after this task. Any failure other than
 * cancellation becomes the status text, and the finally block hides the spinner on every path.
 */
class PodcastLoadTask(
    private val podcast: ChannelRecord,
    private val imageRef: Ref.ObjectRef<String>,
    private val activity: PodcastActivity,
    private val cover: ImageView,
    private val episodes: Ref.ObjectRef<List<Episode>>,
    private val adapter: MultiTypeAdapter,
    private val status: TextView,
    private val list: RecyclerView,
    private val progress: ProgressBar,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val (image, items) = withContext(Dispatchers.IO) { parse(PageFetchJob(podcast.url)) }
            // The podcast's own image wins; the feed image is used and kept in imageRef only when
            // the podcast has none.
            if (imageRef.element.isNullOrBlank() && image.isNotBlank()) {
                imageRef.element = image
                Glide.with(activity).load(image).placeholder(R.drawable.ic_placeholder_podcast).into(cover)
            }
            episodes.element = items
            adapter.items = items
            adapter.notifyDataSetChanged()
            if (items.isEmpty()) {
                status.setText(R.string.empty_list)
                status.visibility = View.VISIBLE
            } else {
                status.visibility = View.GONE
                // Posted so focus goes to the first row after the RecyclerView has laid out the
                // new items; before that, getChildAt(0) can be null.
                list.post { list.getChildAt(0)?.requestFocus() }
            }
        } catch (e: CancellationException) {
            // Rethrown so that leaving the screen ends the task quietly instead of showing an
            // error.
            throw e
        } catch (e: Exception) {
            status.text = e.message ?: activity.getString(R.string.catalog_error)
            status.visibility = View.VISIBLE
        } finally {
            progress.visibility = View.GONE
        }
    }

    /** The feed's image and its episodes, in feed order; items without an enclosure are dropped. */
    private fun parse(xml: String): Pair<String, List<Episode>> {
        val parser = Xml.newPullParser()
        // With namespaces off, prefixed names arrive literally, such as "itunes:image", which the
        // name checks below compare against.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        var feedImage = ""
        val out = ArrayList<Episode>()
        var inItem = false
        var inImage = false
        // Holds the element whose text is being read; it is cleared at each end tag so text after
        // a closing tag is not taken for it.
        var tag = ""
        var title = ""; var description = ""; var url = ""; var image = ""; var season = 0; var number = 0
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name
                    when {
                        tag == "item" -> {
                            inItem = true
                            // Clears the previous item's values so that a field missing in this
                            // item stays empty or zero.
                            title = ""; description = ""; url = ""; image = ""; season = 0; number = 0
                        }
                        tag == "image" -> inImage = true
                        tag == "enclosure" && inItem -> url = parser.getAttributeValue(null, "url").orEmpty().trim()
                        tag == "itunes:image" -> {
                            val href = parser.getAttributeValue(null, "href").orEmpty().trim()
                            // Inside an item the href becomes the episode's image; outside one,
                            // only the first feed-level image is kept.
                            if (inItem) image = href else if (feedImage.isEmpty()) feedImage = href
                        }
                    }
                }
                XmlPullParser.TEXT -> {
                    val text = parser.text?.trim().orEmpty()
                    if (text.isNotEmpty()) when {
                        inItem && tag == "title" -> title = text
                        // The description always replaces, while itunes:summary fills in only
                        // while no description has been seen, so the description wins whichever
                        // comes first.
                        inItem && (tag == "description" || (tag == "itunes:summary" && description.isEmpty())) -> description = text
                        inItem && tag == "itunes:season" -> season = text.toIntOrNull() ?: 0
                        inItem && tag == "itunes:episode" -> number = text.toIntOrNull() ?: 0
                        // Only a url inside a channel-level image element counts, and only if no
                        // itunes:image set the feed image first.
                        !inItem && inImage && tag == "url" && feedImage.isEmpty() -> feedImage = text
                    }
                }
                XmlPullParser.END_TAG -> {
                    when (parser.name) {
                        "item" -> {
                            // An episode without a positive number gets its place among the kept
                            // episodes; for example, the third kept item becomes episode 3 even if
                            // an earlier item was dropped.
                            if (url.isNotEmpty()) out.add(Episode(title, season, number.takeIf { it > 0 } ?: (out.size + 1), url, description, image))
                            inItem = false
                        }
                        "image" -> inImage = false
                    }
                    tag = ""
                }
            }
            event = parser.next()
        }
        return feedImage to out
    }
}
