/*
 * The viewer profiles of this device, kept in the private preferences "samiptv_profiles":
 * "profiles" holds a JSON array of
 *   {id, name, color, restricted, pin, selected: {type: [ids]}, allowed: [ids] | absent, all: {type: [ids]}}
 * "current" the id of the profile in use, and "rev" the time of the last change of the current
 * profile or of the profile switched to, which HomeActivity compares to rebuild itself. There is
 * always at least one profile: a first unrestricted one is created (and "rev" set) on first use.
 */
package app.guide

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

object ProfileRepository {
    private const val FILE = "samiptv_profiles"

    /** Avatar colours given in turn to new profiles. */
    private val COLORS = intArrayOf(
        0xFFE53935.toInt(), 0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFFB8C00.toInt(),
        0xFF8E24AA.toInt(), 0xFF00ACC1.toInt(), 0xFFD81B60.toInt(), 0xFF6D4C41.toInt()
    )

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun loadProfiles(context: Context): List<ProfileItem> {
        val stored = readAll(prefs(context))
        if (stored.isNotEmpty()) return stored
        val first = newProfile("Principal", 0, false, null)
        writeAll(context, listOf(first))
        prefs(context).edit().putString("current", first.id).putLong("rev", System.currentTimeMillis()).apply()
        return listOf(first)
    }

    @JvmStatic
    fun getProfiles(context: Context): List<ProfileItem> = loadProfiles(context)

    @JvmStatic
    fun findProfile(context: Context, id: String?): ProfileItem? = loadProfiles(context).firstOrNull { it.id == id }

    /** The profile in use; the first one when none was chosen or the chosen one is gone. */
    @JvmStatic
    fun currentProfile(context: Context): ProfileItem {
        val all = loadProfiles(context)
        val id = prefs(context).getString("current", null)
        return all.firstOrNull { it.id == id } ?: all.first()
    }

    @JvmStatic
    fun getCurrent(context: Context): ProfileItem = currentProfile(context)

    /** Makes the profile the one in use and bumps "rev" so open home screens rebuild. */
    @JvmStatic
    fun setCurrent(context: Context, id: String) {
        prefs(context).edit().putString("current", id).putLong("rev", System.currentTimeMillis()).apply()
    }

    /** Replaces the stored profile with the same id (or adds it). */
    @JvmStatic
    fun saveProfile(context: Context, profile: ProfileItem) {
        val all = loadProfiles(context).toMutableList()
        val index = all.indexOfFirst { it.id == profile.id }
        if (index >= 0) all[index] = profile else all.add(profile)
        writeAll(context, all)
        if (profile.id == currentProfile(context).id) {
            prefs(context).edit().putLong("rev", System.currentTimeMillis()).apply()
        }
    }

    /** Creates a profile protected by the code just entered. */
    @JvmStatic
    fun saveProfile(context: Context, name: String, restricted: Boolean, pin: String?): ProfileItem =
        createProfile(context, name, restricted, pin)

    /** Adds a profile at the end of the list; a blank PIN means none. */
    @JvmStatic
    fun createProfile(context: Context, name: String, restricted: Boolean, pin: String?): ProfileItem {
        val all = loadProfiles(context)
        val profile = newProfile(name.trim(), all.size, restricted, pin?.takeIf { it.isNotBlank() })
        writeAll(context, all + profile)
        return profile
    }

    /**
     * Keeps the items of the content type the current profile may see: an item chosen for it, or
     * one that was not yet listed when the choice was made. A type without a choice keeps all.
     */
    @JvmStatic
    fun <T> filterForProfile(context: Context, type: String, items: List<T>): List<T> {
        val profile = currentProfile(context)
        val chosen = profile.selectedIds[type]?.toSet() ?: return items
        val listed = profile.allIds[type].orEmpty().toSet()
        return items.filter { item ->
            val id = idOf(item)
            id == null || id in chosen || id !in listed
        }
    }

    private fun idOf(item: Any?): String? = when (item) {
        is ChannelRecord -> item.toJson().optString("id")
        is CategoryClickEvent -> item.id
        is String -> item
        else -> null
    }

    private fun newProfile(name: String, index: Int, restricted: Boolean, pin: String?) = ProfileItem(
        UUID.randomUUID().toString().replace("-", "").take(12),
        name,
        COLORS[index % COLORS.size],
        restricted,
        pin,
        emptyMap(),
        null,
        emptyMap()
    )

    private fun readAll(prefs: SharedPreferences): List<ProfileItem> {
        val array = runCatching { JSONArray(prefs.getString("profiles", null) ?: return emptyList()) }
            .getOrNull() ?: return emptyList()
        return (0 until array.length()).mapNotNull { i ->
            array.optJSONObject(i)?.let { o ->
                ProfileItem(
                    o.optString("id"),
                    o.optString("name"),
                    o.optInt("color", COLORS[i % COLORS.size]),
                    o.optBoolean("restricted"),
                    o.optString("pin").takeIf { it.isNotEmpty() },
                    readIdMap(o.optJSONObject("selected")),
                    o.optJSONArray("allowed")?.let { a -> (0 until a.length()).map { a.optString(it) }.toSet() },
                    readIdMap(o.optJSONObject("all"))
                )
            }
        }
    }

    private fun writeAll(context: Context, profiles: List<ProfileItem>) {
        val array = JSONArray()
        for (p in profiles) {
            val o = JSONObject()
                .put("id", p.id)
                .put("name", p.name)
                .put("color", p.color)
                .put("restricted", p.restricted)
                .put("selected", writeIdMap(p.selectedIds))
                .put("all", writeIdMap(p.allIds))
            p.pin?.let { o.put("pin", it) }
            p.allowedIds?.let { o.put("allowed", JSONArray(it.toList())) }
            array.put(o)
        }
        prefs(context).edit().putString("profiles", array.toString()).apply()
    }

    private fun readIdMap(o: JSONObject?): Map<String, List<String>> {
        if (o == null) return emptyMap()
        val map = LinkedHashMap<String, List<String>>()
        for (key in o.keys()) {
            val a = o.optJSONArray(key) ?: continue
            map[key] = (0 until a.length()).map { a.optString(it) }
        }
        return map
    }

    private fun writeIdMap(map: Map<String, List<String>>): JSONObject {
        val o = JSONObject()
        for ((key, ids) in map) o.put(key, JSONArray(ids))
        return o
    }
}
