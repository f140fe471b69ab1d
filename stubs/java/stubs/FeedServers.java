/*
 * Stands in for the feed servers whose answers depend on the request (the plain JSON feeds of
 * catalog.example and media.example are data files under stubs/data/<host>/, sent as they are):
 *   catalog.example/feeds/emissions_feed.php -> {sections: [{title, channels: [{name, id, videos: [{id, title, published (ISO)}]}]}]}
 *       the sections of emissions.json with the videos of stubs/data/youtube.json
 *   catalog.example/feeds/ytfeed.php?id=&p=  -> {name, videos: [{id, title, published (epoch s)}]}, 10 videos a page; 404 for an unknown id
 *   catalog.example/feeds/nouveautes.json    -> {items: [{id, type, title, image, details, status, added, season, episode, default_season}]}
 *       the content.json entries that carry "new_hours", newest first
 *   catalog.example/feeds/score.json -> {matches: [{id, competition, home, away, home_score, away_score, start, status, minute,
 *       channel, url, replay, logo}]} from stubs/data/score.json, times counted from now
 *   catalog.example/feeds/podcasts/<lang>.json -> {podcasts: [{id, title, image, url}]} (stubs/data/podcasts.json)
 *   catalog.example/feeds/podcasts/rss/<id>.xml -> RSS 2.0 with itunes tags, one item per episode
 *   www.youtube.com/feeds/videos.xml?channel_id= | ?playlist_id= -> Atom feed (title; entry: yt:videoId, title, published)
 *   www.youtube.com/@<handle> -> channel page holding "externalId":"UC…"
 *   api.met.no/weatherapi/locationforecast/2.0/compact?lat=&lon= -> {properties: {timeseries: [{time, data:
 *       {instant: {details: {air_temperature}}, next_1_hours: {summary: {symbol_code}}}}]}}, made from lat, lon and the hour
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

final class FeedServers {
    private FeedServers() {}

    private static final String[] SKY = {"clearsky", "fair", "partlycloudy", "cloudy", "lightrain", "rain"};

    static void register(StubServer s) {
        s.on("catalog.example", r -> catalog(s, r));
        s.on("www.youtube.com", r -> youtube(s, r));
        s.on("api.met.no", FeedServers::weather);
    }

    private static StubServer.Reply catalog(StubServer s, StubServer.Req r) throws Exception {
        if (r.path.equals("/feeds/ytfeed.php")) {
            JSONObject ch = channel(s, r, "id", r.param("id"));
            if (ch == null) return StubServer.Reply.notFound();
            int page = Math.max(1, Math.min(4, parseInt(r.param("p"))));
            JSONArray out = new JSONArray();
            for (JSONObject v : videos(ch)) if (out.length() < 10 * page) out.put(new JSONObject(v.toString()).put("published", v.getLong("published") / 1000));
            return StubServer.Reply.json(new JSONObject().put("name", ch.getString("name")).put("videos", out));
        }
        if (r.path.equals("/feeds/emissions_feed.php")) {
            JSONArray sections = new JSONArray();
            for (JSONObject sec : StubServer.objects(s.dataJson(r, "catalog.example/feeds/emissions.json").optJSONArray("sections"))) {
                JSONArray chans = new JSONArray();
                for (JSONObject c : StubServer.objects(sec.optJSONArray("channels"))) {
                    JSONObject ch = c.optString("type").isEmpty() ? channel(s, r, "id", c.optString("id")) : null;
                    if (ch == null) continue;
                    JSONArray vids = new JSONArray();
                    for (JSONObject v : videos(ch)) vids.put(new JSONObject(v.toString()).put("published", iso(v.getLong("published"))));
                    chans.put(new JSONObject().put("name", c.getString("name")).put("id", ch.getString("id")).put("videos", vids));
                }
                sections.put(new JSONObject().put("title", sec.getString("title")).put("channels", chans));
            }
            return StubServer.Reply.json(new JSONObject().put("sections", sections));
        }
        if (r.path.equals("/feeds/nouveautes.json")) return StubServer.Reply.json(new JSONObject().put("items", news(s.dataJson(r, "content.json"), r.base)));
        if (r.path.startsWith("/feeds/podcasts/")) return podcasts(s, r);
        if (r.path.equals("/feeds/score.json")) return StubServer.Reply.json(new JSONObject().put("matches", matches(s.dataJson(r, "score.json"), r.base)));
        return null;
    }

    /** Matches of score.json, started start_minutes from now (5-minute steps): upcoming, live for 105 minutes, then finished with a replay. */
    private static JSONArray matches(JSONObject data, String base) throws Exception {
        JSONArray out = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject m : StubServer.objects(data.getJSONArray("matches"))) {
            long start = now / 300 * 300 + m.getLong("start_minutes") * 60;
            long played = (now - start) / 60;
            String status = played < 0 ? "upcoming" : played < 105 ? "live" : "finished";
            JSONArray score = m.getJSONArray("score");
            double part = status.equals("live") ? played / 105.0 : 1;
            String id = m.getString("id");
            out.put(new JSONObject().put("id", id).put("competition", m.getString("competition")).put("home", m.getString("home")).put("away", m.getString("away"))
                .put("home_score", played < 0 ? "" : String.valueOf((int) (score.getInt(0) * part))).put("away_score", played < 0 ? "" : String.valueOf((int) (score.getInt(1) * part)))
                .put("start", start).put("status", status).put("minute", status.equals("live") ? Math.min(90, played) + "'" : "").put("channel", m.getString("channel"))
                .put("url", status.equals("finished") ? "" : base + "/live/score/tv/" + id + ".m3u8").put("replay", status.equals("finished") ? base + "/movie/score/tv/" + id + ".m3u8" : "")
                .put("logo", base + "/media/img/score-" + id + ".png"));
        }
        return out;
    }

    /** New films, series and episodes: the content.json entries with "new_hours", newest first. */
    private static JSONArray news(JSONObject data, String base) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (String type : new String[] {"vod", "series"}) {
            for (JSONObject o : StubServer.objects(data.getJSONArray(type))) {
                if (!o.has("new_hours")) continue;
                boolean film = type.equals("vod");
                String id = o.getString(film ? "stream_id" : "series_id");
                JSONArray ep = o.optJSONArray("new_episode");
                items.add(new JSONObject().put("id", id).put("type", film ? "film" : ep != null ? "episode" : "serie").put("title", o.getString("name"))
                    .put("image", base + "/media/img/" + type + "-" + id + ".png").put("details", o.optString("genre") + " · " + o.optString("year"))
                    .put("status", ep != null ? "Nouvel épisode" : "Nouveau").put("added", now - o.getLong("new_hours") * 3600)
                    .put("season", ep != null ? ep.getInt(0) : 0).put("episode", ep != null ? ep.getInt(1) : 0).put("default_season", ep != null ? ep.getInt(0) : 1));
            }
        }
        items.sort((a, b) -> Long.compare(b.optLong("added"), a.optLong("added")));
        return new JSONArray(items);
    }

    private static StubServer.Reply podcasts(StubServer s, StubServer.Req r) throws Exception {
        JSONObject data = s.dataJson(r, "podcasts.json");
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.path.startsWith("/feeds/podcasts/rss/") && name.endsWith(".xml")) {
            for (java.util.Iterator<String> langs = data.keys(); langs.hasNext(); ) {
                for (JSONObject p : StubServer.objects(data.getJSONArray(langs.next()))) {
                    if (!name.equals(p.getString("id") + ".xml")) continue;
                    StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n<channel>\n<title>")
                        .append(xml(p.getString("title"))).append("</title>\n<image><url>").append(r.base).append("/media/img/podcast-").append(p.getString("id")).append(".png</url></image>\n");
                    JSONArray eps = p.getJSONArray("episodes");
                    for (int i = 0; i < eps.length(); i++) {
                        rss.append("<item><title>").append(xml(eps.getString(i))).append("</title><description>").append(xml(p.getString("title") + " – " + eps.getString(i)))
                            .append("</description><enclosure url=\"").append(r.base).append("/media/audio/").append(p.getString("id")).append('-').append(i + 1)
                            .append(".mp3\" type=\"audio/mpeg\"/><itunes:season>1</itunes:season><itunes:episode>").append(i + 1).append("</itunes:episode></item>\n");
                    }
                    return StubServer.Reply.text("application/rss+xml; charset=utf-8", rss.append("</channel>\n</rss>\n").toString());
                }
            }
            return StubServer.Reply.notFound();
        }
        JSONArray list = data.optJSONArray(name.replace(".json", ""));
        if (list == null) return StubServer.Reply.notFound();
        JSONArray out = new JSONArray();
        for (JSONObject p : StubServer.objects(list)) {
            out.put(new JSONObject().put("id", p.getString("id")).put("title", p.getString("title")).put("image", r.base + "/media/img/podcast-" + p.getString("id") + ".png")
                .put("url", "https://catalog.example/feeds/podcasts/rss/" + p.getString("id") + ".xml"));
        }
        return StubServer.Reply.json(new JSONObject().put("podcasts", out));
    }

    private static StubServer.Reply youtube(StubServer s, StubServer.Req r) throws Exception {
        if (r.path.startsWith("/@")) {
            JSONObject ch = channel(s, r, "handle", r.path.substring(1));
            if (ch == null) return StubServer.Reply.notFound();
            // The handle page is a minimal HTML page holding just the canonical link and a
            // ytInitialData with the channel title and externalId; the public YouTube page carries
            // far more.
            return StubServer.Reply.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + xml(ch.getString("name"))
                + " - YouTube</title><link rel=\"canonical\" href=\"https://www.youtube.com/channel/" + ch.getString("id") + "\"></head><body><script>var ytInitialData = "
                + new JSONObject().put("metadata", new JSONObject().put("channelMetadataRenderer", new JSONObject().put("title", ch.getString("name"))
                    .put("externalId", ch.getString("id")))) + ";</script></body></html>");
        }
        if (!r.path.equals("/feeds/videos.xml")) return null;
        JSONObject ch = channel(s, r, "id", r.param(r.query.containsKey("channel_id") ? "channel_id" : "playlist_id"));
        if (ch == null) return StubServer.Reply.notFound();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\" xmlns=\"http://www.w3.org/2005/Atom\">\n<title>")
            .append(xml(ch.getString("name"))).append("</title>\n");
        List<JSONObject> vids = videos(ch);
        for (JSONObject v : vids.subList(0, Math.min(15, vids.size()))) {
            // Each entry holds only id, yt:videoId, title and published; the public YouTube feed
            // also gives link, author, updated and media:group per entry, which this stub leaves
            // out.
            sb.append("<entry><id>yt:video:").append(v.getString("id")).append("</id><yt:videoId>").append(v.getString("id")).append("</yt:videoId><title>")
                .append(xml(v.getString("title"))).append("</title><published>").append(iso(v.getLong("published"))).append("</published></entry>\n");
        }
        return StubServer.Reply.text("application/atom+xml; charset=utf-8", sb.append("</feed>\n").toString());
    }

    private static StubServer.Reply weather(StubServer.Req r) throws Exception {
        double lat, lon;
        // No User-Agent check is made here, unlike api.met.no, which refuses requests without an
        // identifying one.
        try { lat = Double.parseDouble(r.param("lat")); lon = Double.parseDouble(r.param("lon")); }
        catch (NumberFormatException e) { return StubServer.Reply.json(400, new JSONObject().put("error", "lat and lon are required")); }
        long hour = System.currentTimeMillis() / 3_600_000L;
        int local = (int) Math.floorMod(hour + Math.round(lon / 15), 24L);
        double temp = Math.round((32 - 0.6 * Math.abs(lat) + 5 * Math.sin((local - 9) * Math.PI / 12)) * 10) / 10.0;
        String sky = SKY[(int) Math.floorMod(hour / 6 + Math.round(lat * 7 + lon * 3), (long) SKY.length)];
        String symbol = sky.equals("clearsky") || sky.equals("fair") || sky.equals("partlycloudy") ? sky + (local >= 7 && local < 19 ? "_day" : "_night") : sky;
        JSONObject data = new JSONObject().put("instant", new JSONObject().put("details", new JSONObject().put("air_temperature", temp)))
            .put("next_1_hours", new JSONObject().put("summary", new JSONObject().put("symbol_code", symbol)));
        // Only one timeseries entry, for the current hour, is returned, with values derived from
        // lat, lon and the hour; the public locationforecast gives a series running days ahead
        // with more fields per entry.
        return StubServer.Reply.json(new JSONObject().put("type", "Feature")
            .put("properties", new JSONObject().put("timeseries", new JSONArray().put(new JSONObject().put("time", iso(hour * 3_600_000L)).put("data", data)))));
    }

    /** The channel or playlist of youtube.json whose key (id or handle) is value; null when none. */
    private static JSONObject channel(StubServer s, StubServer.Req r, String key, String value) throws Exception {
        for (JSONObject ch : StubServer.objects(s.dataJson(r, "youtube.json").getJSONArray("channels"))) if (ch.optString(key).equals(value)) return ch;
        return null;
    }

    /** A channel's videos, newest first: the titles of youtube.json, one a day, ids made from channel and title. */
    private static List<JSONObject> videos(JSONObject ch) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        long day = System.currentTimeMillis() / 86_400_000L * 86_400_000L;
        JSONArray titles = ch.getJSONArray("videos");
        for (int i = 0; i < titles.length(); i++) {
            byte[] h = Integer.toHexString((ch.getString("id") + titles.getString(i)).hashCode()).getBytes();
            String id = (Base64.getUrlEncoder().withoutPadding().encodeToString(h) + "AAAAAAAAAAA").substring(0, 11);
            out.add(new JSONObject().put("id", id).put("title", titles.getString(i)).put("published", day - i * 86_400_000L - 7_200_000L));
        }
        return out;
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 1; }
    }
}
