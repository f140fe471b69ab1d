/*
 * Stands in for the IPTV content server behind the session links (app.guide.LoginLinks for
 * SamIPTV, app.ui.LoginLinks for SamFlix), under the host content.example, and for the referral
 * figures of api.example/parrainage.php. Its data: stubs/data/content.json. Every call is a form
 * POST with a non-blank token (else 403), as ContentRepository and StreamRepository send it:
 *   /content.example/{live|vod|series}/categories.php -> [{category_id, category_name, kids}]
 *   /content.example/live/streams.php[?category_id=]   -> [{stream_id, name, stream_icon, url, epg_channel_id}]
 *   /content.example/vod/streams.php[?category_id=]    -> [{stream_id, name, stream_icon, url}]
 *   /content.example/series/streams.php[?category_id=] -> [{series_id, name, cover}]
 *   /content.example/live/epg.php  -> {epg_listings: [{channel_id, title, start_timestamp, stop_timestamp}]},
 *       one-hour slots from 3 hours ago to 9 hours ahead, titles taken in turn from the channel's list
 *   /content.example/vod/info.php?vod_id=        -> {info: {name, image, plot, duration, genre, year, rating, cast, director}}
 *   /content.example/series/info.php?series_id=  -> {episodes: {"<season>": [{episode_num, title, url, image, plot}]}}
 *   api.example/parrainage.php {token, m3u} -> {success, eligible, short, count, months, expire}
 * Session links for a test: token any text, e.g. catLink https://content.example/live/categories.php.
 * content.example/login.php (the SamFlix login link) is a licence step: LicenceServers refuses it.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

final class ContentServer {
    private ContentServer() {}

    static void register(StubServer s) {
        s.on("content.example", r -> content(s, r));
        s.on("api.example", r -> r.path.equals("/parrainage.php") ? sponsor(s, r) : null);
    }

    private static StubServer.Reply content(StubServer s, StubServer.Req r) throws Exception {
        if (r.path.equals("/login.php")) return LicenceServers.refuse("الكود هذا موش مقبول.");
        if (!"POST".equals(r.method)) return StubServer.Reply.notFound();
        if (r.param("token").isBlank()) return StubServer.Reply.json(403, new JSONObject().put("success", "0").put("msg", "token manquant"));
        JSONObject data = s.dataJson(r, "content.json");
        String[] p = r.path.substring(1).split("/");
        if (p.length != 2 || data.optJSONArray(p[0]) == null) return StubServer.Reply.notFound();
        String type = p[0], call = p[1];
        String creds = r.base + "/" + (type.equals("vod") ? "movie" : type) + "/sam/iptv/";
        switch (call) {
            case "categories.php":
                return StubServer.Reply.json(data.getJSONObject("categories").getJSONArray(type));
            case "streams.php": {
                JSONArray out = new JSONArray();
                for (JSONObject o : StubServer.objects(data.getJSONArray(type))) {
                    if (!r.param("category_id").isEmpty() && !r.param("category_id").equals(o.optString("category_id"))) continue;
                    out.put(item(r, type, o, creds));
                }
                return StubServer.Reply.json(out);
            }
            case "epg.php":
                if (!type.equals("live")) break;
                return StubServer.Reply.json(new JSONObject().put("epg_listings", epg(data.getJSONArray("live"))));
            case "info.php": {
                String id = r.param(type.equals("vod") ? "vod_id" : "series_id");
                for (JSONObject o : StubServer.objects(data.getJSONArray(type))) {
                    if (!id.equals(o.optString(type.equals("vod") ? "stream_id" : "series_id"))) continue;
                    return StubServer.Reply.json(type.equals("vod") ? new JSONObject().put("info", info(r, o))
                        : new JSONObject().put("info", info(r, o)).put("episodes", episodes(r, o, creds)));
                }
                return StubServer.Reply.notFound();
            }
            default:
        }
        return StubServer.Reply.notFound();
    }

    /** One list entry as the content server gives it. */
    private static JSONObject item(StubServer.Req r, String type, JSONObject o, String creds) throws Exception {
        String img = r.base + "/media/img/" + type + "-" + o.optString(type.equals("series") ? "series_id" : "stream_id") + ".png";
        if (type.equals("series")) return new JSONObject().put("series_id", o.get("series_id")).put("name", o.get("name")).put("cover", img)
            .put("category_id", o.get("category_id"));
        JSONObject out = new JSONObject().put("stream_id", o.get("stream_id")).put("name", o.get("name")).put("stream_icon", img)
            .put("url", creds + o.get("stream_id") + ".m3u8").put("category_id", o.get("category_id"));
        return type.equals("live") ? out.put("epg_channel_id", o.optString("epg")) : out;
    }

    private static JSONObject info(StubServer.Req r, JSONObject o) throws Exception {
        JSONObject info = new JSONObject().put("name", o.get("name"))
            .put("image", r.base + "/media/img/" + (o.has("series_id") ? "series-" + o.get("series_id") : "vod-" + o.get("stream_id")) + ".png");
        for (String k : new String[] {"plot", "duration", "genre", "year", "rating", "cast", "director"}) info.put(k, o.optString(k));
        return info;
    }

    /** Seasons of a series: "seasons" holds one list of episode titles per season. */
    private static JSONObject episodes(StubServer.Req r, JSONObject o, String creds) throws Exception {
        JSONObject out = new JSONObject();
        JSONArray seasons = o.getJSONArray("seasons");
        for (int s = 0; s < seasons.length(); s++) {
            JSONArray titles = seasons.getJSONArray(s), eps = new JSONArray();
            for (int e = 0; e < titles.length(); e++) {
                String id = o.get("series_id") + "-" + (s + 1) + "-" + (e + 1);
                eps.put(new JSONObject().put("episode_num", e + 1).put("title", titles.getString(e)).put("url", creds + id + ".m3u8")
                    .put("image", r.base + "/media/img/ep-" + id + ".png").put("plot", o.optString("name") + " : " + titles.getString(e)));
            }
            out.put(String.valueOf(s + 1), eps);
        }
        return out;
    }

    private static JSONArray epg(JSONArray live) throws Exception {
        JSONArray out = new JSONArray();
        long hour = System.currentTimeMillis() / 3_600_000L * 3600L;
        for (JSONObject ch : StubServer.objects(live)) {
            JSONArray titles = ch.optJSONArray("programmes");
            if (ch.optString("epg").isEmpty() || titles == null || titles.length() == 0) continue;
            for (int i = -3; i < 9; i++) {
                long start = hour + i * 3600L;
                out.put(new JSONObject().put("channel_id", ch.getString("epg")).put("start_timestamp", start).put("stop_timestamp", start + 3600)
                    .put("title", titles.getString((int) ((start / 3600) % titles.length()))));
            }
        }
        return out;
    }

    /** Referral figures of the account behind token: count from content.json "sponsor", one month each. */
    private static StubServer.Reply sponsor(StubServer s, StubServer.Req r) throws Exception {
        if (r.param("token").isBlank()) return StubServer.Reply.json(new JSONObject().put("success", "0").put("msg", "Session inconnue."));
        JSONObject sp = s.dataJson(r, "content.json").getJSONObject("sponsor");
        int count = sp.getInt("count"), months = count * sp.getInt("months_per_referral");
        String code = sp.getString("prefix") + Integer.toString(Math.floorMod(r.param("token").hashCode(), 46656), 36).toUpperCase(Locale.ROOT);
        String expire = months == 0 ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE)
            .format(new Date(System.currentTimeMillis() + months * 30L * 86_400_000L));
        return StubServer.Reply.json(new JSONObject().put("success", "1").put("eligible", sp.getBoolean("eligible")).put("short", code)
            .put("count", count).put("months", months).put("expire", expire));
    }
}
