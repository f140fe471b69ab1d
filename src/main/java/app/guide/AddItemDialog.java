/*
 * The app's private preferences store ("samiptv") and its one device identity. It keeps the
 * parental PIN ("pin"), the categories locked behind it, the favourites of each content type, the
 * activation code, the active rubrique chosen by the user, the home weather city, and the device id sent to the
 * activation and subscription servers. Despite the name it shows no dialog; PreferenceStore,
 * core.PreferenceStore and LibraryStore are the same store under the names other screens use.
 *
 * Favourites are stored per type ("live", "vod", "series", "radio", "podcast"...) under
 * "fav_<type>" as a JSON array of ChannelRecord.toJson() objects ({type,id,title,image,url,epg});
 * a record is identified by its id, or by its url when the id is blank.
 */
package app.guide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AddItemDialog {
    /** Name of the preferences file; QuranActivity reads the same file for its reciter. */
    public static final String FILE = "samiptv";

    /** ANDROID_ID reported by a whole series of old devices, so it identifies nothing. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    /** Name the user gave the device in the system settings, read by the last constructor call. */
    private static volatile String systemDeviceName = "";

    public final Context context;
    public final SharedPreferences prefs;

    public AddItemDialog(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String name = readSystemDeviceName(this.context.getContentResolver());
        if (name != null) {
            systemDeviceName = name.trim();
        }
    }

    /** The preferences themselves (PlayerActivity keeps its resize mode there). */
    public SharedPreferences getPreferences() {
        return prefs;
    }

    // ── Device identity ──────────────────────────────────────────────────────

    /**
     * The device id ("stbid") of this installation: the system's ANDROID_ID in lower-case hex, or,
     * when the system gives none (or the value shared by many old devices), 16 random hex digits.
     * The first value is kept in the store, so the id never changes afterwards.
     */
    public static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String stored = prefs.getString("device_id", null);
        if (stored != null && !stored.isEmpty()) {
            return stored;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
            // Some boxes refuse the secure settings; a random id is used instead.
        }
        if (id == null || id.trim().isEmpty() || SHARED_ANDROID_ID.equalsIgnoreCase(id.trim())) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        id = id.trim().toLowerCase(Locale.ROOT);
        prefs.edit().putString("device_id", id).commit();
        return id;
    }

    public String deviceId() {
        return deviceId(context);
    }

    /** Same id under the name the activation request uses. */
    public String getStbId() {
        return deviceId(context);
    }

    /** Model sent with the device id, e.g. "MiBOX4". */
    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim();
    }

    /** Name the user gave the device in the system settings, or "" when it has none. */
    public static String deviceName() {
        return systemDeviceName;
    }

    private static String readSystemDeviceName(ContentResolver resolver) {
        try {
            String name = Settings.Global.getString(resolver, "device_name");
            if (name == null || name.trim().isEmpty()) {
                name = Settings.Secure.getString(resolver, "bluetooth_name");
            }
            return name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ── Activation code ──────────────────────────────────────────────────────

    /** Activation code of this device, or null before activation. */
    public String code() {
        return prefs.getString("code", null);
    }

    /** Stores the activation code; null forgets it, so activation is asked again. */
    public void setCode(String code) {
        prefs.edit().putString("code", code).apply();
    }

    // ── Rubrique ─────────────────────────────────────────────────────────────

    /** Rubrique the user picked (key "rubrique"), or null when none was picked. */
    public String getInput() {
        String value = prefs.getString("rubrique", null);
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /** Rubrique the app configuration names as default, or null. */
    public String getDefault() {
        return DialogHelper.getString(context, "rubrique");
    }

    /** Picks the rubrique (the settings screen); null goes back to the default. */
    public void setInput(String rubrique) {
        prefs.edit().putString("rubrique", rubrique).apply();
    }

    // ── Weather city ─────────────────────────────────────────────────────────

    /** City of the home weather (key "city"), or "" when none was chosen. */
    public String cityName() {
        return prefs.getString("city", "");
    }

    public void setCityName(String city) {
        prefs.edit().putString("city", city).apply();
    }

    // ── Parental PIN and locked categories ───────────────────────────────────

    public boolean hasPin() {
        String pin = prefs.getString("pin", null);
        return pin != null && !pin.isEmpty();
    }

    public boolean verifyPin(String pin) {
        String stored = prefs.getString("pin", null);
        return stored != null && !stored.isEmpty() && stored.equals(pin);
    }

    /**
     * True when the category is behind the parental PIN: a PIN is set and the key (a category id
     * or name) is in the locked set of the store (StringSet "locked") or in the "locked" values of
     * the app configuration. Without a PIN nothing is locked.
     */
    public boolean isLocked(String key) {
        if (key == null || !hasPin()) {
            return false;
        }
        Set<String> locked = prefs.getStringSet("locked", Collections.<String>emptySet());
        return (locked != null && locked.contains(key)) || DialogHelper.getValues(context, "locked").contains(key);
    }

    /** Same test by category name (BrowseActivity asks by name, PlayerActivity by id). */
    public boolean isProtected(String name) {
        return isLocked(name);
    }

    // ── Favourites ───────────────────────────────────────────────────────────

    public ArrayList<ChannelRecord> favoritesOf(String type) {
        ArrayList<ChannelRecord> list = new ArrayList<>();
        JSONArray array = readArray("fav_" + type);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                list.add(new ChannelRecord(o.optString("type", type), o.optString("id"), o.optString("title"),
                        o.optString("image"), o.optString("url"), o.optString("epg")));
            }
        }
        return list;
    }

    public ArrayList<ChannelRecord> favorites(String type) {
        return favoritesOf(type);
    }

    public ArrayList<ChannelRecord> loadFavorites(String type) {
        return favoritesOf(type);
    }

    /** Favourites of every type, in type order then insertion order. */
    public ArrayList<ChannelRecord> allFavorites() {
        ArrayList<ChannelRecord> all = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("fav_")) {
                all.addAll(favoritesOf(entry.getKey().substring(4)));
            }
        }
        return all;
    }

    public boolean isFavorite(ChannelRecord record) {
        JSONObject json = record.toJson();
        return indexOf(readArray("fav_" + json.optString("type")), key(json)) >= 0;
    }

    public boolean contains(ChannelRecord record) {
        return isFavorite(record);
    }

    /** Adds the record to the favourites of its type, or removes it; returns true when added. */
    public boolean toggle(ChannelRecord record) {
        JSONObject json = record.toJson();
        String prefKey = "fav_" + json.optString("type");
        JSONArray array = readArray(prefKey);
        int index = indexOf(array, key(json));
        if (index >= 0) {
            array.remove(index);
        } else {
            array.put(json);
        }
        prefs.edit().putString(prefKey, array.toString()).apply();
        return index < 0;
    }

    /** Library form: every VodEntry is a ChannelRecord. */
    public boolean toggle(VodEntry entry) {
        return toggle((ChannelRecord) entry);
    }

    public boolean contains(VodEntry entry) {
        return isFavorite((ChannelRecord) entry);
    }

    private static String key(JSONObject json) {
        String id = json.optString("id");
        return id.trim().isEmpty() ? "url:" + json.optString("url") : id;
    }

    private static int indexOf(JSONArray array, String key) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && key.equals(key(o))) {
                return i;
            }
        }
        return -1;
    }

    private JSONArray readArray(String prefKey) {
        String raw = prefs.getString(prefKey, null);
        if (raw == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(raw);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
