/*
 * Drives the /portal command and checks the exact console text it gives, on a fresh server per
 * test with Alex and Steve online. The ready vote is followed to a pass or a cancel. Pause,
 * settime and setepisode are then checked through the status line that ServerTestBase.status
 * builds. Rejected arguments are matched only by their 'Command failed: ' prefix.
 */
package name.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1267;

import org.junit.jupiter.api.Test;

class PortalCommandsTest extends ServerTestBase {
    @Test
    void hostLoadsModAndPortalAloneShowsUsage() {
        assertEquals("Use /portal <start|pause|resume|settime|setepisode|status>\n", run("/portal"));
    }

    @Test
    void readyVotePassesWhenEveryPlayerOnlineAtItsStartIsReady() {
        // Opening the vote messages each online player, so both name tags must appear.
        String opened = run("/portal start");
        assertTrue(opened.contains("[Alex] Vote initiated: Are you ready?"), opened);
        assertTrue(opened.contains("[Steve] Vote initiated: Are you ready?"), opened);
        assertEquals("You have voted 'ready'.\n", run("Alex /portal begin"));
        // A second begin from Alex is not counted again, and the vote still waits for Steve.
        assertFalse(run("Alex /portal begin").contains("Vote passed"));

        String passed = run("Steve /portal begin");
        assertTrue(passed.contains("[Steve] Vote passed. The Nether Challenge is starting!"), passed);
        assertTrue(passed.contains("[Alex] The Nether Challenge has started!"), passed);
        assertEquals("No vote in progress.\n", run("/portal begin"));
    }

    @Test
    void notReadyCancelsTheVoteAndNeedsOne() {
        assertEquals("No vote in progress.\n", run("/portal notready"));
        run("/portal start");
        // One notready is enough to cancel. The players' messages come first and the sender's
        // feedback is the last line.
        String cancelled = run("/portal notready");
        assertTrue(cancelled.contains("[Alex] Vote cancelled: Not all players are ready."), cancelled);
        assertTrue(cancelled.endsWith("Vote cancelled because at least one player is not ready.\n"), cancelled);
        assertEquals("No vote in progress.\n", run("/portal begin"));
    }

    @Test
    void pauseStopsTheCountdownAndResumeGoesOn() {
        startChallenge();
        assertEquals("The Nether Challenge has been paused!\n", run("/portal pause"));
        // Twenty ticks while paused leave the full 216000 ticks. After resume the same twenty take
        // it to 215980, one tick off per server tick.
        tick(20);
        assertEquals(status(1, 216000, true), run("/portal status"));
        assertEquals("The Nether Challenge has resumed!\n", run("/portal resume"));
        tick(20);
        assertEquals(status(1, 215980, false), run("/portal status"));
    }

    @Test
    void settimeTakesOnlyOneEpisodesTicks() {
        assertEquals("Time set to 156005 ticks.\n", run("/portal settime 156005"));
        // The range is 0 to 216000 inclusive, so 216001 and -1 fail and leave the earlier 156005
        // in place.
        assertTrue(run("/portal settime 216001").startsWith("Command failed: "));
        assertTrue(run("/portal settime -1").startsWith("Command failed: "));
        assertEquals(status(1, 156005, false), run("/portal status"));
        assertEquals("Time set to 0 ticks.\n", run("/portal settime 0"));
        assertEquals("Time set to 216000 ticks.\n", run("/portal settime 216000"));
    }

    @Test
    void setepisodeRestartsTheEpisodeWithItsDifficulty() {
        run("/portal settime 100");
        assertEquals("Episode set to 2.\n", run("/portal setepisode 2"));
        assertEquals(class_1267.field_5802, server.difficulty);
        assertEquals("Episode set to 3.\n", run("/portal setepisode 3"));
        assertEquals(class_1267.field_5807, server.difficulty);
        assertTrue(run("/portal setepisode 0").startsWith("Command failed: "));
        // Episode 3 shows 216000, not the 100 set at the start, so setepisode refills the time as
        // well as setting the difficulty.
        assertEquals(status(3, 216000, false), run("/portal status"));
    }

    @Test
    void statusTellsEpisodeTimeAndPause() {
        assertEquals(status(1, 216000, false), run("/portal status"));
    }
}
