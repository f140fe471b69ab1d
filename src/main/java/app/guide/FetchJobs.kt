/*
 * Blocking call forms of the request jobs, as CatalogUtils and SubscriptionManager call them: a
 * page fetch (PageFetchJob), a form POST (QueryRequestJob with a map) and a YouTube Data API query
 * (QueryRequestJob with a context). Each runs on the calling thread through the one
 * ContentRepository.client; callers put them on Dispatchers.IO.
 *
 * YouTube Data API (used only when CatalogUtils has an API key): GET
 * https://www.googleapis.com/youtube/v3/<path>&key=<key> with X-Android-Package; the JSON read is
 * described where CatalogUtils parses it.
 */
package app.guide

import android.content.Context
import okhttp3.Request

/** The text at url (PageFetchJob headers); a failure is remembered in CatalogUtils.lastUrl. */
fun PageFetchJob(url: String): String = try {
    PageFetchJob(url, null).invokeSuspend(Unit) as String
} catch (e: Exception) {
    CatalogUtils.lastUrl = url
    throw e
}

/** POSTs params as a form to url; the status code paired with the reply text. */
@Suppress("UNCHECKED_CAST")
fun QueryRequestJob(url: String, params: Map<String, String>): Pair<Int, String> =
    QueryRequestJob(null, url, params).invokeSuspend(Unit) as Pair<Int, String>

/** The YouTube Data API reply for path (e.g. "channels?part=id&forHandle=@x"); a status other than 2xx throws. */
fun QueryRequestJob(path: String, context: Context): String {
    val req = Request.Builder()
        .url("https://www.googleapis.com/youtube/v3/" + path + "&key=" + CatalogUtils.apiKey)
        .header("X-Android-Package", context.packageName)
        .build()
    ContentRepository.client.newCall(req).execute().use { resp ->
        if (!resp.isSuccessful) throw FeedException("HTTP " + resp.code, resp.code)
        return resp.body?.string().orEmpty()
    }
}
