/*
 * Requests and the JSON each call reads (licence server; its stand-in always refuses):
 * - register: POST https://pro.example/api/register_pro.php, form {code, stbid, model, service}
 *   (User-Agent "SamIPTV/1.0 (Android) SamProMax", QueryRequestJob). 404 = wrong code. Reply
 *   {success: "1" | ..., msg, kind, code, services: {iptv|score|flix: {expire (epoch seconds)}}}.
 * - restore: POST https://pro.example/api/restore_pro.php, form {action: "restore", stbid}. Reply
 *   (read only on 200) {codes: ["<code>", ...]}.
 * - trial: POST https://pro.example/api/restore_pro.php, form {action: "trial", service, stbid,
 *   model}. Reply as register.
 */
package app.guide

import android.content.Context
import com.lorromex.samiptv.ProMaxActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Keeps per-service licence state in the "promax" shared preferences under code_, exp_ and kind_
 * keys. parseRegisterResponse is the only writer of those keys here, and restoreSubscriptions the
 * only remover.
 */
object SubscriptionManager {
    /**
     * Every loop over services in this object iterates this list.
     */
    @JvmField
    val PRO_SERVICES = listOf("iptv", "score", "flix")

    @JvmStatic
    fun getCode(context: Context, service: String): String? {
        return context.getSharedPreferences("promax", Context.MODE_PRIVATE).getString("code_$service", null)
    }

    @JvmStatic
    fun getExpiry(context: Context, service: String): Long {
        return context.getSharedPreferences("promax", Context.MODE_PRIVATE).getLong("exp_$service", 0L)
    }

    @JvmStatic
    fun isActive(context: Context, service: String): Boolean {
        // Expiry is stored in epoch seconds and scaled to milliseconds. For example, 1700000000
        // becomes 1700000000000 ms. A missing expiry reads 0, so it is never active.
        return getCode(context, service) != null && getExpiry(context, service) * 1000L > System.currentTimeMillis()
    }

    /** isActive under the name the account line uses. */
    @JvmStatic
    fun isUnlocked(context: Context, service: String): Boolean = isActive(context, service)

    /** getExpiry under the name the account line uses (epoch seconds). */
    @JvmStatic
    fun getExpirySeconds(context: Context, service: String): Long = getExpiry(context, service)

    @JvmStatic
    fun getKind(activity: ProMaxActivity, service: String): String {
        // A missing kind reads as an empty string.
        return activity.getSharedPreferences("promax", Context.MODE_PRIVATE).getString("kind_$service", "") ?: ""
    }

    @JvmStatic
    fun parseRegisterResponse(context: Context, status: Int, body: String): TrialStatus {
        // A 404 is treated as a wrong code before the body is parsed.
        if (status == 404) {
            return TrialStatus("الكود غالط. ثبّت في الأرقام وعاود.", "", false)
        }
        // A body that is not a JSON object yields a failure status.
        val json = runCatching { JSONObject(body) }.getOrNull()
            ?: return TrialStatus("صار مشكل في السيرفر، عاود بعد شوية.", "", false)
        // optString turns a numeric 1 into "1", so either form counts as success.
        if (json.optString("success") != "1") {
            val msg = json.optString("msg", "صار مشكل، عاود.")
            return TrialStatus(msg, "", false)
        }
        val kind = json.optString("kind")
        val code = json.optString("code")
        val services = json.optJSONObject("services")
        if (services != null) {
            val editor = context.getSharedPreferences("promax", Context.MODE_PRIVATE).edit()
            for (svc in PRO_SERVICES) {
                val s = services.optJSONObject(svc) ?: continue
                // A non-numeric or missing expire becomes 0, which stores an already expired
                // entry.
                val expire = s.optString("expire").toLongOrNull() ?: 0L
                val existingCode = getCode(context, svc)
                // A different code already stored for a service is kept when its expiry is later.
                // For example, a stored 2000 against a new 1500 is skipped. The same code is
                // always overwritten.
                if (existingCode != null && existingCode != code && getExpiry(context, svc) > expire) {
                    continue
                }
                editor.putString("code_$svc", code)
                    .putLong("exp_$svc", expire)
                    .putString("kind_$svc", kind)
            }
            // apply writes in the background, but later getCode and isActive calls see the new
            // values at once.
            editor.apply()
        }
        val message = json.optString("msg")
        // On success, the message and kind are whatever the server sent, possibly empty.
        return TrialStatus(message, json.optString("kind"), true)
    }

    suspend fun register(context: Context, code: String, service: String): TrialStatus {
        return try {
            val postData = mapOf(
                "code" to code,
                "stbid" to PreferenceStore(context).deviceId(),
                "model" to PreferenceStore.deviceModel(),
                "service" to service
            )
            val response = withContext(Dispatchers.IO) {
                // The reply is read as a pair of HTTP status (first) and body (second).
                QueryRequestJob("https://pro.example/api/register_pro.php", postData)
            }
            parseRegisterResponse(context, response.first, response.second)
        } catch (t: Throwable) {
            TrialStatus("ما فماش انترنت ولا السيرفر ما جاوبش. عاود.", "", false)
        }
    }

    suspend fun restoreSubscriptions(context: Context) {
        // A set ensures that a code shared by several services is re-registered only once.
        val codes = mutableSetOf<String>()
        for (svc in PRO_SERVICES) {
            getCode(context, svc)?.let { codes.add(it) }
        }
        val preferenceStore = PreferenceStore(context)
        try {
            val postData = mapOf(
                "action" to "restore",
                "stbid" to preferenceStore.deviceId()
            )
            val response = withContext(Dispatchers.IO) {
                QueryRequestJob("https://pro.example/api/restore_pro.php", postData)
            }
            // Only a 200 reply adds server codes. Other statuses leave just the locally stored
            // ones.
            if (response?.first == 200) {
                val arr = runCatching { JSONObject(response.second).optJSONArray("codes") }.getOrNull()
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val c = arr.optString(i)
                        if (c.isNotBlank()) codes.add(c)
                    }
                }
            }
        } catch (t: Throwable) {}
        for (code in codes) {
            // Registering with service "any" lets parseRegisterResponse refresh every service the
            // reply lists.
            val result = register(context, code, "any")
            if (!result.success) {
                val msg = result.message
                // Only failures whose message contains one of these three phrases clear state.
                // Other failures, such as the offline message, keep the stored code.
                if (msg.contains("وفى") || msg.contains("جهاز آخر") || msg.contains("غالط")) {
                    // Matching services are collected first, then each one's code, expiry and kind
                    // are removed.
                    val staleServices = mutableListOf<String>()
                    for (svc in PRO_SERVICES) {
                        if (getCode(context, svc) == code) {
                            staleServices.add(svc)
                        }
                    }
                    for (svc in staleServices) {
                        context.getSharedPreferences("promax", Context.MODE_PRIVATE).edit()
                            .remove("code_$svc")
                            .remove("exp_$svc")
                            .remove("kind_$svc")
                            .apply()
                    }
                }
            }
        }
    }

    suspend fun getSubscriptionSummary(context: Context): String {
        // Restoring first means the summary reads state refreshed from the server.
        restoreSubscriptions(context)
        
        val labels = mapOf(
            "iptv" to "Sam IPTV",
            "score" to "Sam Score TV",
            "flix" to "SamFlix"
        )
        
        val activeServices = PRO_SERVICES.filter { isActive(context, it) }
        // labels covers every entry of PRO_SERVICES, so the non-null assertion holds.
        val activeLabels = activeServices.map { labels[it]!! }
        
        return if (activeLabels.isEmpty()) {
            "ما لقينا حتى اشتراك على الجهاز هذا.\nاتصل بالريفوندور متاعك."
        } else {
            "رجعولك الاشتراكات: " + activeLabels.joinToString("، ")
        }
    }

    suspend fun startTrial(context: Context, service: String): TrialStatus {
        return try {
            val postData = mapOf(
                "action" to "trial",
                "service" to service,
                "stbid" to PreferenceStore(context).deviceId(),
                "model" to PreferenceStore.deviceModel()
            )
            val response = withContext(Dispatchers.IO) {
                // A trial uses the restore endpoint with action "trial", and its reply is parsed
                // exactly like a registration, including the 404 case.
                QueryRequestJob("https://pro.example/api/restore_pro.php", postData)
            }
            parseRegisterResponse(context, response.first, response.second)
        } catch (t: Throwable) {
            TrialStatus("ما فماش انترنت ولا السيرفر ما جاوبش. عاود.", "", false)
        }
    }
}
