/*
 * Stands in for the stream and image hosts that the lists name (IPTV streams, posters, logos, radio,
 * podcast and Quran audio): the stub data points those URLs at the stub itself, under /live, /movie,
 * /series (IPTV style: /live/USER/PASS/ID.m3u8) and /media. Files are made from the request:
 * - *.png, *.jpg: a small PNG, its colour taken from the name;
 * - *.mp3: a few seconds of silent MPEG-1 Layer III audio;
 * - *.m3u8: an HLS playlist of 2-second segments (under /live a sliding live window, else 5
 *   segments and an end); *.ts: one segment, MPEG-TS carrying the silent audio.
 */
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

final class MediaFiles {
    private MediaFiles() {}

    private static final int FRAME = 417; // 128 kbit/s, 44.1 kHz, mono, no padding
    private static final int FRAMES_PER_SEGMENT = 77; // 2 s of 1152-sample frames

    static void register(StubServer s) {
        for (String host : new String[] {"live", "movie", "series", "media"}) s.on(host, MediaFiles::file);
    }

    private static StubServer.Reply file(StubServer.Req r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (name.endsWith(".png") || name.endsWith(".jpg")) return new StubServer.Reply(200, "image/png", png(r.path));
        if (name.endsWith(".mp3")) return new StubServer.Reply(200, "audio/mpeg", mp3(FRAMES_PER_SEGMENT * 3));
        if (name.endsWith(".m3u8")) return StubServer.Reply.text("application/vnd.apple.mpegurl", playlist(r.host.equals("live"), name));
        if (name.endsWith(".ts")) {
            long seq = Long.parseLong(name.substring(0, name.length() - 3));
            return new StubServer.Reply(200, "video/mp2t", segment(seq));
        }
        return StubServer.Reply.notFound();
    }

    /** A 320x180 PNG in one colour from the path, with a lighter band. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.55f, 0.6f);
        for (int y = 0; y < 180; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, (y > 120 && y < 150 ? c.brighter() : c).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** frames silent MP3 frames: a header and zero side info decode as silence. */
    static byte[] mp3(int frames) {
        byte[] out = new byte[frames * FRAME];
        for (int i = 0; i < frames; i++) {
            out[i * FRAME] = (byte) 0xFF; out[i * FRAME + 1] = (byte) 0xFB; out[i * FRAME + 2] = (byte) 0x90; out[i * FRAME + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** The playlist of ID.m3u8: segments ID/SEQ.ts; live gives the 3 latest of the clock. */
    static String playlist(boolean live, String name) {
        String id = name.substring(0, name.length() - 5);
        long first = live ? System.currentTimeMillis() / 2000 - 3 : 0;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long i = first; i < first + (live ? 3 : 5); i++) sb.append("#EXTINF:2.0,\n").append(id).append('/').append(i).append(".ts\n");
        return live ? sb.toString() : sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** Segment seq: PAT, PMT (one MPEG audio stream on PID 0x100) and one PES of silent frames. */
    static byte[] segment(long seq) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] cc = new int[3];
        packets(out, 0, cc, 0, psi(new byte[] {0, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0}), true);
        packets(out, 0x1000, cc, 1, psi(new byte[] {2, (byte) 0xB0, 18, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 0, (byte) 0xF0, 0,
            3, (byte) 0xE1, 0, (byte) 0xF0, 0}), true);
        byte[] audio = mp3(FRAMES_PER_SEGMENT);
        long pts = 90000L * 2 * seq + 90000L;
        byte[] pes = new byte[14 + audio.length];
        int len = 8 + audio.length;
        byte[] head = {0, 0, 1, (byte) 0xC0, (byte) (len >> 8), (byte) len, (byte) 0x80, (byte) 0x80, 5,
            (byte) (0x21 | ((pts >> 29) & 0x0E)), (byte) (pts >> 22), (byte) (0x01 | ((pts >> 14) & 0xFE)), (byte) (pts >> 7), (byte) (0x01 | ((pts << 1) & 0xFE))};
        System.arraycopy(head, 0, pes, 0, 14);
        System.arraycopy(audio, 0, pes, 14, audio.length);
        packets(out, 0x100, cc, 2, pes, false);
        return out.toByteArray();
    }

    /** A PSI section (pointer field first) with its CRC-32/MPEG-2. */
    private static byte[] psi(byte[] section) {
        int crc = 0xFFFFFFFF;
        for (byte b : section) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        byte[] out = new byte[section.length + 5];
        System.arraycopy(section, 0, out, 1, section.length);
        for (int k = 0; k < 4; k++) out[section.length + 1 + k] = (byte) (crc >> (24 - 8 * k));
        return out;
    }

    /** payload cut into 188-byte packets on pid; short tails are filled (0xFF after a section, else adaptation stuffing). */
    private static void packets(ByteArrayOutputStream out, int pid, int[] cc, int ccIndex, byte[] payload, boolean section) {
        for (int pos = 0; pos < payload.length; pos += 184) {
            int n = Math.min(184, payload.length - pos);
            byte[] p = new byte[188];
            java.util.Arrays.fill(p, (byte) 0xFF);
            p[0] = 0x47; p[1] = (byte) ((pos == 0 ? 0x40 : 0) | (pid >> 8)); p[2] = (byte) pid;
            int at = 4;
            if (n < 184 && !section) {
                int af = 183 - n;
                p[4] = (byte) af;
                if (af > 0) p[5] = 0;
                at = 5 + af;
                p[3] = (byte) (0x30 | cc[ccIndex]);
            } else {
                p[3] = (byte) (0x10 | cc[ccIndex]);
            }
            cc[ccIndex] = (cc[ccIndex] + 1) & 0x0F;
            System.arraycopy(payload, pos, p, at, n);
            out.write(p, 0, 188);
        }
    }
}
