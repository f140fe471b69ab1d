package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import stubs.StubServer;

/** The server setting: with sam.server set, a request to a code-named host through the app's one client reaches the stubs. */
public class ServerSettingTest {
    @Test
    public void codeNamedHostReachesTheStubs() throws Exception {
        StubServer stub = StubServer.start();
        System.setProperty("sam.server", stub.base());
        try (Response resp = ContentRepository.client.newCall(new Request.Builder().url("https://catalog.example/feeds/app.json").build()).execute()) {
            assertEquals(200, resp.code());
            assertTrue(resp.body().string().contains("\"banners\""));
        } finally {
            System.clearProperty("sam.server");
        }
        assertFalse(stub.seen("GET /catalog.example/feeds/app.json").isEmpty());
    }
}
