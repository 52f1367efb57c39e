/*
 * Plays the challenge through server ticks: the timed ready vote, the structures and teleports at
 * start, the three phases of an episode, the ten-minute warnings, the end of an episode, spectator
 * mode from episode 6 and the saved state. Most tests use /portal settime to jump the remaining
 * time to just above a boundary, so that one tick crosses it.
 */
package name.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.class_1267;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2423;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class TheGreatNetherChallengeTest extends ServerTestBase {
    // The stand-in's Nether has its nearest crimson forest at x 40 and netherrack up to y 63, so the
    // spawn is at (40, 64, -40); its overworld ground ends at y 63.
    private static final class_2338 NETHER_SPAWN = new class_2338(40, 64, -40);

    /**
     * The expected position is NETHER_SPAWN shifted by (0.5, 0, 1.5): x goes from 40 to 40.5, y
     * stays 64, and z goes from -40 to -38.5.
     */
    private void assertInNetherAtSpawn(class_3222 player) {
        assertEquals(class_1937.field_25180, player.method_37908().method_27983());
        assertEquals(40.5, player.x);
        assertEquals(64, player.y);
        assertEquals(-38.5, player.z);
    }

    @Test
    void openVoteFailsAfterSixtySeconds() {
        // Only one begin is sent, so the vote fails on tick 1200 (60 seconds at 20 ticks a second)
        // and the countdown never starts.
        run("/portal start", "/portal begin");
        assertFalse(tick(1199).contains("Vote failed"));
        assertTrue(tick(1).contains("[Alex] Vote failed: Not all players were ready. Challenge will not start."));
        tick(20);
        assertEquals(status(1, 216000, false), run("/portal status"));
        assertEquals("No vote in progress.\n", run("/portal begin"));
    }

    @Test
    void challengeStartBuildsNetherSpawnAndOverworldPortalAndMovesPlayers() {
        startChallenge();
        class_2680 obsidian = class_2246.field_10540.method_9564();
        class_2680 portal = class_2246.field_10316.method_9564().method_11657(class_2423.field_11310, class_2350.class_2351.field_11048);
        for (class_1937 world : new class_1937[]{server.method_3847(class_1937.field_25180), server.method_3847(class_1937.field_25179)}) {
            class_2338 base = world.method_27983() == class_1937.field_25180 ? NETHER_SPAWN : new class_2338(0, 64, 0);
            // Here y is 54, which is ground in both worlds' terrain, so air there shows the area
            // was cleared.
            assertTrue(world.method_8320(base.method_10069(-10, -10, 10)).method_26215());
            assertEquals(obsidian, world.method_8320(base.method_10069(-5, -1, 5)));
            // The base and (3, 4, 0) are opposite corners of the frame. (1, 1, 0) and (2, 3, 0)
            // are opposite corners of its portal-filled inside, and (4, 1, 0) lies outside it.
            assertEquals(obsidian, world.method_8320(base));
            assertEquals(obsidian, world.method_8320(base.method_10069(3, 4, 0)));
            assertEquals(portal, world.method_8320(base.method_10069(1, 1, 0)));
            assertEquals(portal, world.method_8320(base.method_10069(2, 3, 0)));
            assertTrue(world.method_8320(base.method_10069(4, 1, 0)).method_26215());
        }
        assertInNetherAtSpawn(player("Alex"));
        assertInNetherAtSpawn(player("Steve"));
    }

    @Test
    void passingVoteAgainDoesNotRestartAStartedChallenge() {
        startChallenge();
        run("/portal setepisode 4");
        // A second passed vote leaves episode 4 and its full time, so it neither resets the
        // episode nor restarts the countdown.
        startChallenge();
        assertEquals(status(4, 216000, false), run("/portal status"));
    }

    @Test
    void countdownRunsOnlyOnceStartedAndShowsThePhase() {
        tick(5);
        assertEquals(status(1, 216000, false), run("/portal status"));
        startChallenge();
        // After one tick 215999 remain. Phase 1 ends at 144000, and (215999 - 144000) / 20 =
        // 3599.95, which is shown as 3599 s.
        assertTrue(tick(1).contains("[Alex] (action bar) Episode: 1 | Phase 1 (Nether only) | Next phase in: 3599s"));
        assertEquals(status(1, 215999, false), run("/portal status"));
    }

    @Test
    void phasesOneAndThreeForceTheNetherAndPhaseTwoWarnsOnce() {
        startChallenge();
        moveToOverworld("Alex");
        tick(1);
        assertInNetherAtSpawn(player("Alex"));

        // settime 144001 plus one tick gives 144000, the first tick of phase 2. Its 72000 ticks to
        // the next boundary show as 3600 s.
        run("/portal settime 144001");
        class_3222 alex = moveToOverworld("Alex");
        String phaseTwo = tick(1);
        assertTrue(phaseTwo.contains("[Alex] Warning: You must return to the Nether before the phase ends or else you will die!"), phaseTwo);
        assertTrue(phaseTwo.contains("Phase 2 (Overworld allowed) | Next phase in: 3600s"), phaseTwo);
        assertFalse(tick(1).contains("Warning"));
        assertEquals(class_1937.field_25179, alex.method_37908().method_27983());

        // 72001 plus one tick gives 72000, where phase 3 starts and Alex is moved back to the
        // Nether spawn.
        run("/portal settime 72001");
        assertTrue(tick(1).contains("Phase 3 (Nether only) | Next phase in: 3600s"));
        assertInNetherAtSpawn(player("Alex"));
        assertFalse(tick(1).contains("Alex died"));
    }

    @Test
    void tenMinuteWarningsComeOnceBeforePhaseTwoAndBeforeTheEnd() {
        startChallenge();
        // 156000 remaining is 12000 ticks, or 600 s, before phase 2 at 144000. Setting the same
        // time again gives no second warning.
        run("/portal settime 156001");
        assertTrue(tick(1).contains("[Alex] Warning: 10 minutes remain until the Overworld phase begins."));
        run("/portal settime 156001");
        assertFalse(tick(1).contains("Warning"));
        run("/portal settime 12001");
        assertTrue(tick(1).contains("[Steve] Warning: 10 minutes remain until the episode ends."));
    }

    @Test
    void episodeEndFreezesPlayersAndStartsTheNextEpisode() {
        startChallenge();
        run("/portal setepisode 2", "/portal settime 156001");
        // This tick fires episode 2's phase warning, so the check at the end shows that warnings
        // are reset for episode 3.
        tick(1);
        player("Alex").method_18800(1.0, 2.0, 3.0);
        // settime 1 and one tick reach 0, which finishes episode 2, starts episode 3 at full time
        // and sets class_1267.field_5807.
        run("/portal settime 1");
        String end = tick(1);
        assertTrue(end.contains("[Alex] (action bar) Episode 2 finalized! All entities frozen."), end);
        assertTrue(end.contains("[Steve] Episode 3 has started!"), end);
        assertEquals(0.0, player("Alex").velocityX + player("Alex").velocityY + player("Alex").velocityZ);
        assertEquals(class_1267.field_5807, server.difficulty);
        assertEquals(status(3, 216000, false), run("/portal status"));
        run("/portal settime 156001");
        assertTrue(tick(1).contains("Warning: 10 minutes remain until the Overworld phase begins."));
    }

    @Test
    void fromEpisodeSixRespawnedPlayersBecomeSpectators() {
        startChallenge();
        run("/portal setepisode 5");
        moveToOverworld("Alex");
        tick(1);
        assertNull(player("Alex").gameMode);

        run("/portal setepisode 6");
        moveToOverworld("Alex");
        // Unlike episode 5, episode 6 turns the same overworld move into game mode
        // class_1934.field_9219.
        assertTrue(tick(1).contains("[Alex] Hardcore mode active: You are now in Spectator mode."));
        assertEquals(class_1934.field_9219, player("Alex").gameMode);
    }

    @Test
    void stateSavedOnStopIsLoadedOnNextStart() throws Exception {
        startChallenge();
        run("/portal settime 1000", "/portal pause");
        server.stop();
        assertTrue(Files.exists(worldDir.resolve("config/thegreatnetherchallenge_state.json")));

        startServer();
        // Episode, time and pause come back, and so does the started state: after resume, one tick
        // returns Alex to the Nether spawn.
        assertEquals(status(1, 1000, true), run("/portal status"));
        run("/portal resume");
        tick(1);
        assertInNetherAtSpawn(player("Alex"));
    }

    @Test
    void emptyOrBrokenStateFileStartsFresh() throws Exception {
        // An empty file and a lone '{' are both read as no saved state, so a new vote and one tick
        // give the usual 215999.
        for (String content : new String[]{"", "{"}) {
            Files.writeString(worldDir.resolve("config/thegreatnetherchallenge_state.json"), content);
            startServer();
            startChallenge();
            tick(1);
            assertEquals(status(1, 215999, false), run("/portal status"));
        }
    }
}
