/*
 * Reads the update offer of the update server, as UpdateInfo.
 *
 * Request and JSON: GET https://updates.example/samiptv/update.json. Reply {versionCode (long),
 * versionName, apkUrl (https://downloads.example/....apk), notes, force (bool), sha256 (64 lowercase
 * hex or ""), popup (bool: automatic checks show the offer only when true)}. A reply without
 * versionCode or apkUrl is no offer (null); a status other than 2xx throws.
 */
package app.guide

import okhttp3.Request
import org.json.JSONObject

/** The current offer, or null when the server has none; blocking, callers run it on Dispatchers.IO. */
fun fetchLatestUpdate(): UpdateInfo? {
    val req = Request.Builder().url("https://updates.example/samiptv/update.json")
        .header("User-Agent", "SamIPTV/1.0 (Android)").header("Cache-Control", "no-cache").build()
    val text = ContentRepository.client.newCall(req).execute().use { resp ->
        if (!resp.isSuccessful) throw FeedException("HTTP " + resp.code, resp.code)
        resp.body?.string().orEmpty()
    }
    val j = JSONObject(text)
    val versionCode = j.optLong("versionCode", 0L)
    val apkUrl = j.optString("apkUrl").trim()
    if (versionCode <= 0L || apkUrl.isEmpty()) return null
    return UpdateInfo(versionCode, j.optString("versionName"), apkUrl, j.optString("notes"),
        j.optBoolean("force", false), j.optString("sha256").trim().lowercase(), j.optBoolean("popup", false))
}
