/*
 * Plays a watch party between two boxes inside one Robolectric process by switching the device id
 * in shared preferences before each side acts. host creates the room from a detail screen and
 * returns the host player intent, which carries room and key. join types that room into the join
 * screen and returns the guest player intent. Because PlayerActivity.pendingEpisodes is static and
 * shared, a test must restore the host's list before it builds the host player. The stub server's
 * party requests are then checked by their action parameter.
 */
package com.lorromex.samflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.ui.Media;
import app.ui.WatchMemory;
import stubs.StubServer;

/** Watch party: the host starts it from a detail screen, a friend joins with the code, both players sync, a wrong code is refused. */
public class PartyJoinActivityTest extends SamflixScreenTest {

    @Before
    public void session() {
        seedSamflixSession();
    }

    private PartyJoinActivity openJoin() {
        // The intent of the home screen's "سهرية" entry (NavigationAction kind 1).
        return Robolectric.buildActivity(PartyJoinActivity.class, new Intent(application, PartyJoinActivity.class)).setup().get();
    }

    /** Makes this installation the device id: the host and the friend are two boxes. */
    private void device(String id) {
        // commit writes immediately, so the screen built next reads the new id.
        application.getSharedPreferences(app.guide.AddItemDialog.FILE, 0).edit().putString("device_id", id).commit();
    }

    private static EditText input(PartyJoinActivity a) {
        // The join screen's code field is the first EditText found.
        return editText(a.getWindow().getDecorView());
    }

    /** The host's box: its detail screen's "سهرية" button creates the room; the player intent it opens. */
    private Intent host(String type, String id, String name, String url) throws Exception {
        device("b0b0b0b0host0001");
        // The detail screen opens without autoplay, so the test presses the party button itself.
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, new Intent(application, DetailActivity.class).putExtra("t", type)
            .putExtra("i", id).putExtra("n", name).putExtra("p", "").putExtra("u", url).putExtra("autoplay", false)).setup().get();
        // find matched text containing the four-character play label, so a length above four waits
        // until the detail screen has added more to that button.
        assertTrue(settleUntil(() -> find(d, "شغّل") != null && find(d, "شغّل").getText().length() > 4));
        click(d, "سهرية");
        // The party button creates the room and opens the host's player directly.
        Intent host = nextStarted();
        assertEquals(PlayerActivity.class.getName(), host.getComponent().getClassName());
        return host;
    }

    /** The friend's box joins room with the code; the player intent it opens. */
    private Intent join(String room) throws Exception {
        // Switches to the guest id before the join screen exists.
        device("f0f0f0f0guest002");
        PartyJoinActivity join = openJoin();
        input(join).setText(room);
        click(join, "ادخل للسهرية");
        Intent guest = nextStarted();
        // The join screen finishes once it hands over to the player.
        assertTrue(join.isFinishing());
        return guest;
    }

    @Test
    public void aFriendJoinsTheHostsPartyWithItsCodeAndBothPlayersFollowTheRoom() throws Exception {
        String film = stub.base() + "/movie/sam/iptv/201.m3u8";
        Intent host = host("vod", "201", "Le Puits", film);
        // The last party request is the create call that the party button made.
        StubServer.Req create = lastSeen("POST /api.example/party.php");
        assertEquals("create", create.param("action"));
        assertEquals("201", create.param("i"));
        assertEquals(film, create.param("u"));
        assertEquals("b0b0b0b0host0001", create.param("stbid"));
        String room = host.getStringExtra("room");
        // The room code must be exactly six digits, and the message shows the code on failure.
        assertTrue(room, room.matches("\\d{6}"));
        // Only the host gets a key; the guest intent below must have none.
        assertNotNull(host.getStringExtra("key"));

        Intent guest = join(room);
        assertEquals(PlayerActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals(room, guest.getStringExtra("room"));
        assertNull(guest.getStringExtra("key"));
        // The room's stream under this session's own credentials.
        assertEquals(List.of(new Media(stub.base() + "/movie/u/p/201.m3u8", "Le Puits")), PlayerActivity.pendingEpisodes);

        // The guest player is built first, and its episode bar stays hidden.
        ActivityController<PlayerActivity> g = Robolectric.buildActivity(PlayerActivity.class, guest).setup();
        assertEquals(View.GONE, g.get().epBar.getVisibility());
        // The label counts two viewers once the guest is in the room.
        assertTrue(g.get().codeLabel.getText().toString(), settleUntil(() -> g.get().codeLabel.getText().toString().equals("سهرية · 2 يتفرّجو مع بعضهم")));

        // The host's box opens its player with the list its detail screen handed over.
        PlayerActivity.pendingEpisodes = List.of(new Media(film, "Le Puits"));
        // Built after pendingEpisodes is restored, because join replaced it with the guest's list.
        ActivityController<PlayerActivity> h = Robolectric.buildActivity(PlayerActivity.class, host).setup();
        assertTrue(settleUntil(() -> h.get().codeLabel.getText().toString().equals("سهرية · الكود " + room + " · 1 معاك")));
        // The first push for this room must carry the host's key and the url sent at create.
        StubServer.Req push = stub.seen("POST /api.example/party.php").stream().filter(r -> r.param("action").equals("push") && r.param("room").equals(room)).findFirst().get();
        assertEquals(host.getStringExtra("key"), push.param("key"));
        assertEquals(film, push.param("u"));

        // The host leaving closes the room, which the guest's player then tells.
        device("b0b0b0b0host0001");
        h.get().finish();
        // The activity is finished, paused and stopped; the wait below then expects a leave
        // request for the room.
        h.pause().stop();
        assertTrue(settleUntil(() -> stub.seen("POST /api.example/party.php").stream().anyMatch(r -> r.param("action").equals("leave") && r.param("room").equals(room))));
        // After the room is closed, the guest's player shows the same message as for a wrong code.
        assertTrue(settleUntil(() -> g.get().codeLabel.getText().toString().equals("الكود هذا موش صحيح، ولا السهرية وفات.")));
    }

    @Test
    public void aWrongCodeIsRefusedAndAnEmptyOneIsAskedFor() throws Exception {
        PartyJoinActivity join = openJoin();
        // The request count is taken before any click, and both checks below compare against it.
        int asked = stub.seen("POST /api.example/party.php").size();
        click(join, "ادخل للسهرية");
        assertNotNull(find(join, "دخّل كود السهرية اللي بعثهولك صاحبك."));
        // An empty code gets a prompt and sends no request.
        assertEquals(asked, stub.seen("POST /api.example/party.php").size());

        // A code with a letter in it still goes to the server, and the refusal comes from the
        // reply.
        input(join).setText("00000x");
        click(join, "ادخل للسهرية");
        assertTrue(settleUntil(() -> find(join, "الكود هذا موش صحيح، ولا السهرية وفات.") != null));
        // Index asked is the first party request after the count: the state query for this code.
        StubServer.Req state = stub.seen("POST /api.example/party.php").get(asked);
        assertEquals("state", state.param("action"));
        assertEquals("00000x", state.param("room"));
        assertFalse(join.isFinishing());
        // No screen is started, and the typed code stays in the field.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertTrue(texts(join).contains("00000x"));
    }

    @Test
    public void theGuestFollowsTheHostsEpisodePositionAndPauseButNotItsOwnSavedPosition() throws Exception {
        // A series with an empty url; the list the detail screen builds for the host has 6
        // episodes.
        Intent host = host("series", "301", "La Famille Ben Salah", "");
        List<?> hostList = PlayerActivity.pendingEpisodes;
        assertEquals(6, hostList.size());
        String room = host.getStringExtra("room");
        String second = stub.base() + "/series/u/p/301-1-2.m3u8";
        // Saves 9 s for episode 2 under the guest's url, so a guest that resumed its own memory
        // would land past 9000.
        WatchMemory.saveProgress(application, second, 9000, 10_000);

        Intent guest = join(room);
        ActivityController<PlayerActivity> g = Robolectric.buildActivity(PlayerActivity.class, guest).setup();
        // Restores the host's list, which join replaced before the host player is built.
        PlayerActivity.pendingEpisodes = hostList;
        ActivityController<PlayerActivity> h = Robolectric.buildActivity(PlayerActivity.class, host).setup();
        PlayerActivity hp = h.get(), gp = g.get();
        // Both players must have a duration before the host acts.
        assertTrue(settleUntil(() -> hp.player.getDuration() > 0 && gp.player.getDuration() > 0));

        // The host goes to the next episode, to 7 s, and pauses.
        hp.view.showController();
        click(hp, "الحلقة الجاية");
        settle(2);
        hp.player.seekTo(7000);
        hp.player.setPlayWhenReady(false);
        // The 6000 bound leaves a second of slack below the host's 7000 for timing.
        assertTrue(settleUntil(() -> gp.episodes.get(0).url.equals(second) && !gp.player.getPlayWhenReady()
            && gp.player.getCurrentPosition() >= 6000));
        assertEquals("الموسم 1 · الحلقة 2", gp.episodes.get(0).label);
        // The guest's player ignores the position it saved itself for that episode.
        assertTrue(gp.player.getCurrentPosition() < 9000);
    }
}
