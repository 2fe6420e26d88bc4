/*
 * Drives GGHelper's sign-in, leaderboards and saved games, with the player and cloud saves set
 * through games properties, and checks the Unity messages. login hands the sign-in screen's intent
 * back with RESULT_OK, which reaches GGHelper through GameActivity.onActivityResult. save writes
 * the cloud's saves to a temporary file before logging in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.games.helper.game.GGHelper;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

public class PlayGamesTest extends GameTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GGHelper games;

    @Before
    public void getHelper() {
        games = GGHelper.getInstance();
    }

    /** Logs in through the sign-in screen, which hands its answer back to the activity. */
    private void login(String player) {
        // A null player leaves games.player unset, which is how the no-account case is produced.
        if (player != null) System.setProperty("games.player", player);
        games.callLogin();
        idle();
        // Receiving the started screen as the activity's result is what runs GGHelper.onActResult.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
        idle();
    }

    /** Logs in with the cloud holding the given saves, saves the text and answers the last message. */
    private String save(String cloud, String text) throws Exception {
        File saves = folder.newFile();
        Files.writeString(saves.toPath(), cloud);
        System.setProperty("games.saves", saves.getPath());
        login("p1");
        // "P1" differs from the signed-in p1 only in case, yet the save still goes through, unlike
        // p2 in saveForAnotherPlayerIsDropped.
        games.loadSaveGame(text, "P1");
        return messages().get(messages().size() - 1);
    }

    @Test
    public void silentSignInFailsBeforeAnyLogin() {
        System.setProperty("games.player", "p1");
        games.callResume();
        // Without an earlier screen login, the silent sign-in fails with 2.
        assertEquals(Collections.singletonList("MyApp.nativeOnLoginFail 2"), messages());
    }

    @Test
    public void loginThroughTheScreenThenSilentSignInSendsNothingMore() {
        login("p1");
        games.callResume();
        // After a screen login, resume signs in silently without sending a second success message.
        assertEquals(Collections.singletonList("MyApp.nativeOnLoginSuccess p1"), messages());
    }

    @Test
    public void loginWithoutADeviceAccountFails() {
        login(null);
        assertEquals(Collections.singletonList("MyApp.nativeOnLoginFail 2"), messages());
    }

    @Test
    public void logoutTellsTheGame() {
        login("p1");
        games.callLogout();
        assertEquals("MyApp.nativeOnLogout 1", messages().get(1));
        // After logout the leaderboard refuses to open.
        assertFalse(games.callShowLeaderBoard(0));
    }

    @Test
    public void leaderboardsOpenAndKeepScores() {
        assertFalse(games.callShowLeaderBoard(0));
        login("p1");
        games.callSubmitScore(1200, 0);
        // Index 0 opens a leaderboard by its ID and carries the submitted score; index 1 starts
        // the SHOW_LEADERBOARDS action instead.
        assertTrue(games.callShowLeaderBoard(0));
        idle();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals("CgkI_5CB8ZgGEAIQAA", board.getStringExtra("leaderboard"));
        assertEquals(1200, board.getLongExtra("score", 0));
        assertTrue(games.callShowLeaderBoard(1));
        idle();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void firstSaveIsWrittenAndANewerCloudCopyIsHandedBack() throws Exception {
        String first = "{\"conflict\":\"s-1-1-1-5\"}";
        // With an empty cloud the first save is written and nothing is handed back. The later save
        // ends in 4, lower than the stored 5, so the stored copy comes back.
        assertEquals("MyApp.nativeDataSaveGameSuccess ", save("", first));
        games.loadSaveGame("{\"conflict\":\"s-1-1-1-4\"}", "p1");
        assertEquals("MyApp.nativeDataSaveGameSuccess " + first, messages().get(messages().size() - 1));
    }

    @Test
    public void conflictKeepsTheNewerServerCopy() throws Exception {
        // The cloud holds a server copy and a copy under its .conflict key. The server's 3 beats
        // the conflict's 2, so the server copy is kept and sent back.
        String cloud = "hsv1234567890={\"coins\":1,\"conflict\":\"s-1-1-1-3\"}\nhsv1234567890.conflict={\"coins\":2,\"conflict\":\"s-1-1-1-2\"}";
        assertEquals("MyApp.nativeDataSaveGameSuccess {\"coins\":1,\"conflict\":\"s-1-1-1-3\"}", save(cloud, "{\"conflict\":\"s-1-1-1-0\"}"));
    }

    @Test
    public void conflictTieKeepsTheConflictingCopy() throws Exception {
        // When both end in 2, the conflicting copy wins the tie.
        String cloud = "hsv1234567890={\"coins\":1,\"conflict\":\"s-1-1-1-2\"}\nhsv1234567890.conflict={\"coins\":2,\"conflict\":\"s-1-1-1-2\"}";
        assertEquals("MyApp.nativeDataSaveGameSuccess {\"coins\":2,\"conflict\":\"s-1-1-1-2\"}", save(cloud, "{\"conflict\":\"s-1-1-1-0\"}"));
    }

    @Test
    public void saveForAnotherPlayerIsDropped() {
        login("p1");
        // The save names p2 while p1 is signed in, so nothing follows the login message.
        games.loadSaveGame("{}", "p2");
        assertEquals(Collections.singletonList("MyApp.nativeOnLoginSuccess p1"), messages());
    }
}
