/*
 * Stands in for the SamFlix watch-party server: POST api.example/party.php, form {action, ...}, rooms
 * kept in memory (RoomHelper reads these replies):
 *   create {stbid, t, i, n, p, u, l} -> {success, msg, room (6 digits), key}
 *   push   {room, key, pos, playing, u, l} -> {success, members}; a wrong key is refused
 *   state  {room, stbid} -> {success, msg, t, i, n, p, u, l, pos, playing, at, now, members}; the asker joins
 *   leave  {room, stbid} -> {success}; the host leaving closes the room
 * An unknown room gives success "0" with a msg. at and now are epoch milliseconds.
 */
package stubs;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

final class PartyServer {
    private PartyServer() {}

    private static final class Room {
        String host, key, url, label, pos = "0", playing = "0";
        long at = System.currentTimeMillis();
        final Map<String, String> item = new HashMap<>();
        final Set<String> members = new LinkedHashSet<>();
    }

    private static final Map<String, Room> rooms = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register(StubServer s) {
        s.on("api.example", r -> r.path.equals("/party.php") && "POST".equals(r.method) ? party(r) : null);
    }

    private static synchronized StubServer.Reply party(StubServer.Req r) throws Exception {
        JSONObject out = new JSONObject().put("success", "1");
        Room room = rooms.get(r.param("room"));
        switch (r.param("action")) {
            case "create": {
                if (r.param("stbid").isEmpty() || r.param("u").isEmpty()) return fail("ناقص معلومات باش نحلّو السهرية.");
                String code;
                do code = String.format("%06d", random.nextInt(1_000_000)); while (rooms.containsKey(code));
                room = new Room();
                room.host = r.param("stbid");
                room.key = Long.toHexString(random.nextLong());
                for (String k : new String[] {"t", "i", "n", "p"}) room.item.put(k, r.param(k));
                room.url = r.param("u"); room.label = r.param("l");
                room.members.add(room.host);
                rooms.put(code, room);
                return StubServer.Reply.json(out.put("msg", "").put("room", code).put("key", room.key));
            }
            case "push":
                if (room == null || !room.key.equals(r.param("key"))) return fail("السهرية هذي موش متاعك.");
                room.pos = r.param("pos"); room.playing = r.param("playing"); room.at = System.currentTimeMillis();
                if (!r.param("u").isEmpty()) { room.url = r.param("u"); room.label = r.param("l"); }
                return StubServer.Reply.json(out.put("members", room.members.size()));
            case "state":
                if (room == null) return fail("الكود هذا موش صحيح، ولا السهرية وفات.");
                if (!r.param("stbid").isEmpty()) room.members.add(r.param("stbid"));
                for (Map.Entry<String, String> e : room.item.entrySet()) out.put(e.getKey(), e.getValue());
                return StubServer.Reply.json(out.put("msg", "").put("u", room.url).put("l", room.label).put("pos", Long.parseLong("0" + room.pos.replaceAll("\\D", "")))
                    .put("playing", room.playing).put("at", room.at).put("now", System.currentTimeMillis()).put("members", room.members.size()));
            case "leave":
                if (room == null) return fail("السهرية وفات.");
                if (room.host.equals(r.param("stbid"))) rooms.remove(r.param("room"));
                else room.members.remove(r.param("stbid"));
                return StubServer.Reply.json(out);
            default:
                return fail("action inconnue");
        }
    }

    private static StubServer.Reply fail(String msg) throws Exception {
        return StubServer.Reply.json(new JSONObject().put("success", "0").put("msg", msg));
    }
}
