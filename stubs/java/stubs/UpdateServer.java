/*
 * Stands in for the update and download servers:
 *   GET  updates.example/samiptv/update.json -> {versionCode, versionName, apkUrl, notes, force, sha256, popup}
 *        from stubs/data/update.json; apkUrl is https://downloads.example/<apk>, sha256 that of the file
 *   GET  downloads.example/<apk> -> the APK named in update.json (a small zip made here, "application/vnd.android.package-archive")
 *   POST updates.example/reports/crash.php {stbid, model, v, sdk, tv, trace} -> {success: "1"}; kept in seen()
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONObject;

final class UpdateServer {
    private UpdateServer() {}

    static void register(StubServer s) {
        s.on("updates.example", r -> {
            if (r.path.equals("/samiptv/update.json") && "GET".equals(r.method)) {
                JSONObject u = s.dataJson(r, "update.json");
                StringBuilder sha = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(apk(u))) sha.append(String.format("%02x", b));
                return StubServer.Reply.json(new JSONObject().put("versionCode", u.getLong("versionCode")).put("versionName", u.getString("versionName"))
                    .put("apkUrl", "https://downloads.example/" + u.getString("apk")).put("notes", u.getString("notes"))
                    .put("force", u.getBoolean("force")).put("sha256", sha.toString()).put("popup", u.getBoolean("popup")));
            }
            if (r.path.equals("/reports/crash.php") && "POST".equals(r.method)) {
                if (r.param("trace").isEmpty()) return StubServer.Reply.json(400, new JSONObject().put("success", "0").put("msg", "trace manquante"));
                return StubServer.Reply.json(new JSONObject().put("success", "1"));
            }
            return null;
        });
        s.on("downloads.example", r -> {
            JSONObject u = s.dataJson(r, "update.json");
            return r.path.equals("/" + u.getString("apk")) ? new StubServer.Reply(200, "application/vnd.android.package-archive", apk(u)) : null;
        });
    }

    /** The update's APK: a zip holding its manifest text and the notes. */
    static byte[] apk(JSONObject u) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("AndroidManifest.xml");
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write(("<manifest package=\"com.lorromex.samiptv\" android:versionCode=\"" + u.getLong("versionCode")
                + "\" android:versionName=\"" + u.getString("versionName") + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            e = new ZipEntry("assets/notes.txt");
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write(u.getString("notes").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
