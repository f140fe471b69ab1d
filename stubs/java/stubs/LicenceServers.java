/*
 * Stands in for the licence servers, which here refuse every request, whatever it holds:
 * - portal.example/iptv/register.php and restore.php (IPTV device activation, CoroutineOwner);
 * - portal.example/api/register.php and restore.php (SamFlix activation, StreamRepository), and
 *   content.example/login.php, the SamFlix login link that only an accepted registration hands out;
 * - pro.example/api/register_pro.php and restore_pro.php (ProMax codes, restore and trial).
 * A refusal is what the code reads as one: HTTP 200 with success "0" and a msg (no code, no links,
 * no services, no codes). Nothing here reads a data file or a setting.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

final class LicenceServers {
    private LicenceServers() {}

    static void register(StubServer s) {
        s.on("portal.example", r -> r.path.startsWith("/iptv/")
            ? refuse(r.path.endsWith("/restore.php") ? "Aucun code n'est enregistré pour cet appareil."
                : "Code d'activation refusé.")
            : refuse(r.path.endsWith("/restore.php") ? "ما لقينا حتى كود للجهاز هذا." : "الكود هذا موش مقبول."));
        s.on("pro.example", r -> StubServer.Reply.json(new JSONObject().put("success", "0")
            .put("msg", "trial".equals(r.param("action")) ? "التجربة موش متوفّرة." : "الكود هذا موش مقبول.")
            .put("codes", new JSONArray())));
    }

    /** The refusal every licence endpoint gives. */
    static StubServer.Reply refuse(String msg) throws Exception {
        return StubServer.Reply.json(new JSONObject().put("success", "0").put("msg", msg));
    }
}
