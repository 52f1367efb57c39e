/*
 * Runs a timed challenge in episodes of 216000 server ticks, split into three 72000-tick phases.
 * The first and last phases keep players in the world under key field_25180, and the middle one
 * lets them into field_25179 with a one-time warning. A vote opened by initiateVote calls
 * startChallenge once as many distinct voters as players present at its opening have voted ready.
 * startChallenge builds the spawn in field_25180 if it is not yet built, rebuilds a portal in
 * field_25179, and moves players to that spawn. A single tick handler counts down the vote and the
 * episode, broadcasts the phase, applies the phase rule and rolls over to the next episode, where
 * updateDifficulty and the respawn handler raise the stakes. Timer, episode, start flag and spawn
 * position go to a JSON file under the world directory when the server stops, and are read back
 * when it starts.
 */
package name.modid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.CommandDispatcher;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2423;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fabric creates this through the no-argument constructor, which also publishes it as INSTANCE;
 * all challenge state lives in the instance fields below.
 */
public class TheGreatNetherChallenge implements ModInitializer {
    private static final Logger LOGGER = LogManager.getLogger("TheGreatNetherChallenge");
    /**
     * Pretty printing makes the state file indented JSON, and Gson's default of omitting null
     * fields means a null spawn position is simply left out.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Holds the part of the state that survives a restart; vote progress and the three warning
     * flags are not in it, so loadState resets them instead.
     */
    private static class SavedState {
        int episodeTime;
        int episode;
        boolean timerPaused;
        boolean challengeStarted;
        boolean netherSpawnCreated;
        /**
         * Stored as x, y, z in that order; loadState accepts it only with exactly three entries.
         */
        int[] netherSpawnPos;
    }

    /**
     * Counted down once per tick while the challenge runs unpaused; the thresholds 144000 and
     * 72000 split it into three 72000-tick phases, one hour each at the 20 ticks a second that
     * getVoteTimeRemainingSeconds assumes.
     */
    private int episodeTime = 216000; // 3 hours in ticks
    private int episode = 1;
    private boolean timerPaused = false;
    private boolean challengeStarted = false;
    private boolean netherSpawnCreated = false;
    /**
     * Set by createNetherSpawn or loadState; while it is null, teleportToNetherSpawn only logs an
     * error.
     */
    private class_2338 netherSpawnPos = null;

    /**
     * Each flag makes its warning a once-per-episode event; the tick handler clears all three at
     * rollover and loadState clears them on server start.
     */
    private boolean overworldWarningSent = false;
    private boolean tenMinutePhaseWarningSent = false;
    private boolean tenMinuteEpisodeWarningSent = false;

    /**
     * voteTimeRemaining is in ticks, totalPlayersAtVote is the player count taken when the vote
     * opened and also the number of ready votes needed, and readyVoters keeps each name already
     * counted.
     */
    private boolean voteInProgress = false;
    private int voteTimeRemaining = 0;
    private int readyVotes = 0;
    private int totalPlayersAtVote = 0;
    private final Set<String> readyVoters = new HashSet<>();

    /**
     * Set by the one-argument constructor or on server start; updateDifficulty returns early while
     * it is null, and incrementReadyVote passes it on to completeVote.
     */
    private MinecraftServer server;

    /**
     * Last instance made by the no-argument constructor; the respawn handler reads it through
     * getInstance.
     */
    private static TheGreatNetherChallenge INSTANCE;

    /**
     * Forwards the damage type entry to class_1282 unchanged; enforceNetherRestriction builds its
     * damage source through it.
     */
    public static class CustomDamageSource extends class_1282 {
        public CustomDamageSource(class_6880<class_8110> damageTypeEntry) {
            super(damageTypeEntry);
        }
    }

    /**
     * Stores the server but, unlike the no-argument constructor, leaves INSTANCE as it was.
     */
    public TheGreatNetherChallenge(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Returns null until the no-argument constructor has run.
     */
    public static TheGreatNetherChallenge getInstance() {
        return INSTANCE;
    }

    public TheGreatNetherChallenge() {
        INSTANCE = this;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Runs on every tick of phases 1 and 3: each player whose world key is not field_25180 takes
     * 1000 damage of type field_42347, looked up in that player's own world registry, and is then
     * passed to teleportToNetherSpawn.
     */
    private void enforceNetherRestriction(MinecraftServer server) {
        server.method_3760().method_14571().forEach(player -> {
            if (player.method_37908().method_27983() != class_1937.field_25180) {
                class_3218 currentWorld = (class_3218) player.method_37908();
                class_2378<class_8110> damageRegistry = currentWorld.method_30349().method_30530(class_7924.field_42534);
                class_6880<class_8110> outOfWorldEntry = damageRegistry.method_46747(class_8111.field_42347);
                class_1282 damageSource = new CustomDamageSource(outOfWorldEntry);
                // The damage comes before the teleport, in the world being left; if the spawn
                // position is still null the teleport only logs, so the player takes this damage
                // again on each tick.
                player.method_64397(currentWorld, damageSource, 1000.0F);
                teleportToNetherSpawn(player);
            }
        });
    }

    /**
     * Warns only the players who are in field_25179 on the first call of an episode's phase 2,
     * because the flag is set after that single pass whether or not anyone was warned; later calls
     * in the same episode do nothing.
     */
    private void enforceOverworldCheck(MinecraftServer server) {
        if (!overworldWarningSent) {
            server.method_3760().method_14571().forEach(player -> {
                if (player.method_37908().method_27983() == class_1937.field_25179) {
                    player.method_7353(class_2561.method_43470("Warning: You must return to the Nether before the phase ends or else you will die!"), false);
                }
            });
            overworldWarningSent = true;
        }
    }

    /**
     * Sets the velocity of each listed player to zero once, at episode end; other entities are not
     * touched, and nothing here keeps the velocity at zero afterwards.
     */
    private void freezeAllEntities(MinecraftServer server) {
        server.method_3760().method_14571().forEach(player -> player.method_18800(0.0, 0.0, 0.0));
    }

    /**
     * Does nothing while a vote is open, so a second call cannot reset the count. The quorum is
     * fixed at the number of players present now, and players who join later do not raise it.
     */
    public void initiateVote(MinecraftServer server) {
        if (!voteInProgress) {
            voteInProgress = true;
            // The tick handler counts this down, and getVoteTimeRemainingSeconds reports it as
            // 1200 / 20 = 60 at the start.
            voteTimeRemaining = 1200; // 60 seconds
            readyVotes = 0;
            // readyVoters is cleared only here, so names from an earlier vote stay in the set
            // until the next vote opens.
            readyVoters.clear();
            totalPlayersAtVote = server.method_3760().method_14571().size();
            server.method_3760().method_14571().forEach(player ->
                    player.method_7353(class_2561.method_43470("Vote initiated: Are you ready? Type /portal begin if you are ready or /portal notready if not. Vote ends in 60 seconds."), false)
            );
        }
    }

    /**
     * Counts a ready vote while a vote is open and ends the vote as soon as the count reaches the
     * quorum; with 3 players at opening, the third distinct name calls completeVote, which then
     * passes.
     */
    public void incrementReadyVote(String voter) {
        // Each voter counts once, so one player cannot fill the quorum alone.
        if (voteInProgress && readyVoters.add(voter)) {
            readyVotes++;
            // With no players at opening the quorum is 0, and this test keeps any vote from
            // passing against it.
            if (readyVotes >= totalPlayersAtVote && totalPlayersAtVote > 0) {
                // Uses the field server rather than a parameter, so it depends on the server-start
                // callback having run.
                completeVote(server);
            }
        }
    }

    /**
     * Ends the vote without starting anything and tells players it was cancelled; readyVoters is
     * left for initiateVote to clear.
     */
    public void cancelVote(MinecraftServer server) {
        voteInProgress = false;
        readyVotes = 0;
        totalPlayersAtVote = 0;
        voteTimeRemaining = 0;
        server.method_3760().method_14571().forEach(player ->
                player.method_7353(class_2561.method_43470("Vote cancelled: Not all players are ready. Please type /portal begin when everyone is ready."), false)
        );
    }

    /**
     * Reached from incrementReadyVote when the quorum is met, or from the tick handler when the 60
     * seconds run out. The vote passes only if the ready votes reached the count taken at opening,
     * and startChallenge then runs; both branches reset the counters afterwards.
     */
    public void completeVote(MinecraftServer server) {
        // Cleared before anything else, so the tick handler stops counting down this vote.
        voteInProgress = false;
        if (readyVotes >= totalPlayersAtVote && totalPlayersAtVote > 0) {
            server.method_3760().method_14571().forEach(player ->
                    player.method_7353(class_2561.method_43470("Vote passed. The Nether Challenge is starting!"), false)
            );
            startChallenge(server);
        } else {
            server.method_3760().method_14571().forEach(player ->
                    player.method_7353(class_2561.method_43470("Vote failed: Not all players were ready. Challenge will not start."), false)
            );
        }
        readyVotes = 0;
        totalPlayersAtVote = 0;
        voteTimeRemaining = 0;
    }

    public boolean isVoteInProgress() {
        return voteInProgress;
    }

    /**
     * Integer division by 20 rounds down, so 1199 ticks left shows as 59.
     */
    public int getVoteTimeRemainingSeconds() {
        return voteTimeRemaining / 20;
    }

    /**
     * Only the server-start callback receives the server, so commands and state loading wait for
     * it, while the respawn, tick and stop handlers are registered here.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("Initializing The Great Nether Challenge...");

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // The threshold of 6 matches the top branch of updateDifficulty. From that episode on,
            // every respawn after a death is switched to spectator.
            if (!alive && TheGreatNetherChallenge.getInstance().getEpisode() >= 6) {
                // Simulated hardcore: respawned players become spectators
                newPlayer.method_7336(class_1934.field_9219);
                newPlayer.method_7353(class_2561.method_43470("Hardcore mode active: You are now in Spectator mode."), false);
            }
            // A player who respawns outside the Nether in a Nether-only phase is sent to the Nether
            // spawn, so that the restriction does not kill the player again on arrival.
            if (challengeStarted && (episodeTime > 144000 || episodeTime <= 72000)
                    && newPlayer.method_37908().method_27983() != class_1937.field_25180) {
                teleportToNetherSpawn(newPlayer);
            }
        });

        ServerLifecycleEvents.SERVER_STARTED.register(srv -> {
            // A later start in the same game replaces the stored server, so methods using the
            // field reach the current one.
            server = srv;
            // Commands are registered only after the server has started, so that `server` is
            // already set when they run.
            PortalCommands.registerCommands(this);
            // Saved state is loaded before the server's first tick, so that tick already uses the
            // restored timer.
            loadState(srv);
        });
        // The tick handler is registered once, as a server started again in the same game would
        // otherwise count down once more for each start.
        setupTickHandler();

        // State is written only here, on each server stop, so changes made since the last stop are
        // not on disk before it.
        ServerLifecycleEvents.SERVER_STOPPING.register(this::saveState);
    }



    /**
     * Returns the dispatcher reached through the server's method_3734 and registers nothing
     * itself.
     */
    public CommandDispatcher<class_2168> getCommandDispatcher(MinecraftServer server) {
        return server.method_3734().method_9235();
    }

    /**
     * Order inside a tick: the vote countdown, then one decrement of episodeTime, the phase action
     * bar, the two ten-minute warnings, the phase rule for the new value, and finally the rollover
     * at 0.
     */
    private void setupTickHandler() {
        ServerTickEvents.START_SERVER_TICK.register(srv -> {
            // An open vote counts down whether or not the challenge has started, and ends through
            // completeVote when its 60 seconds are up.
            if (voteInProgress && --voteTimeRemaining <= 0) {
                completeVote(srv);
            }

            // Once episodeTime is 0 this condition fails, so the rollover below is reached only on
            // the tick that takes it from 1 to 0.
            if (challengeStarted && episodeTime > 0 && !timerPaused) {
                episodeTime--;
                updateEpisodePhase(srv);

                // 156000 is 144000 + 12000, that is 12000 ticks or ten minutes before phase 2. The
                // equality alone picks the tick, and the flag stops a second message if setTime
                // puts the timer back above that value in the same episode.
                if (episodeTime <= 216000 && episodeTime > 144000 && episodeTime == 156000 && !tenMinutePhaseWarningSent) {
                    srv.method_3760().method_14571().forEach(player ->
                            player.method_7353(class_2561.method_43470("Warning: 10 minutes remain until the Overworld phase begins. Prepare accordingly!"), false)
                    );
                    tenMinutePhaseWarningSent = true;
                }

                // 12000 ticks before the end of phase 3, the same ten minutes before the episode
                // ends.
                if (episodeTime <= 72000 && episodeTime > 0 && episodeTime == 12000 && !tenMinuteEpisodeWarningSent) {
                    srv.method_3760().method_14571().forEach(player ->
                            player.method_7353(class_2561.method_43470("Warning: 10 minutes remain until the episode ends. Prepare accordingly!"), false)
                    );
                    tenMinuteEpisodeWarningSent = true;
                }

                // Picks the rule for the phase the new value falls in: above 144000 is phase 1,
                // 72001 to 144000 phase 2 with its warning, 1 to 72000 phase 3; at exactly 0 none
                // of them runs.
                if (episodeTime > 144000) {
                    enforceNetherRestriction(srv);
                } else if (episodeTime <= 144000 && episodeTime > 72000) {
                    enforceOverworldCheck(srv);
                } else if (episodeTime <= 72000 && episodeTime > 0) {
                    enforceNetherRestriction(srv);
                }

                // On the tick the countdown hits 0, the episode is logged and announced and
                // players are stopped, and then the counters move to a new full episode.
                if (episodeTime == 0) {
                    LOGGER.info("Episode " + episode + " finalized.");
                    broadcastActionbar(srv, "Episode " + episode + " finalized! All entities frozen.");
                    freezeAllEntities(srv);

                    // The increment comes before updateDifficulty, so reaching episode 3 switches
                    // to field_5807 at this very rollover.
                    episode++;
                    episodeTime = 216000;
                    overworldWarningSent = false;
                    tenMinutePhaseWarningSent = false;
                    tenMinuteEpisodeWarningSent = false;
                    updateDifficulty();
                    srv.method_3760().method_43514(class_2561.method_30163("Episode " + episode + " has started!"), false);
                }
            }
        });
    }

    /**
     * Builds the action bar shown on each running tick. At episodeTime 150000 it is phase 1 with
     * 150000 - 144000 = 6000 ticks, shown as 300s; at 100000 it is phase 2 with 28000 ticks, shown
     * as 1400s.
     */
    private void updateEpisodePhase(MinecraftServer srv) {
        String phase;
        int phaseTimeLeft;

        if (episodeTime > 144000) {
            phase = "Phase 1 (Nether only)";
            phaseTimeLeft = episodeTime - 144000;
        } else if (episodeTime <= 144000 && episodeTime > 72000) {
            phase = "Phase 2 (Overworld allowed)";
            phaseTimeLeft = episodeTime - 72000;
        } else {
            phase = "Phase 3 (Nether only)";
            phaseTimeLeft = episodeTime;
        }

        String message = "Episode: " + episode + " | " + phase + " | Next phase in: " + (phaseTimeLeft / 20) + "s";
        broadcastActionbar(srv, message);
    }

    /**
     * Passes true as the second argument of method_7353, where the other messages in this class
     * pass false.
     */
    private void broadcastActionbar(MinecraftServer server, String message) {
        for (class_3222 player : server.method_3760().method_14571()) {

            player.method_7353(class_2561.method_43470(message), true);
        }
    }

    /**
     * A second call only logs a warning. Otherwise it resets timer and episode, builds the spawn
     * in field_25180 if not yet built, rebuilds the portal in field_25179, and moves each player
     * outside field_25180 to the spawn.
     */
    public void startChallenge(MinecraftServer server) {
        if (challengeStarted) {
            LOGGER.warn("Challenge is already started!");
            return;
        }

        LOGGER.info("Starting the Nether Challenge...");
        challengeStarted = true;
        episodeTime = 216000;
        episode = 1;

        // The spawn has to exist before the loop below, as teleportToNetherSpawn does nothing
        // while netherSpawnPos is null.
        createNetherSpawn(server);
        createOverworldPortal(server);

        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_37908().method_27983() != class_1937.field_25180) {
                teleportToNetherSpawn(player);
            }
        }

        server.method_3760().method_43514(class_2561.method_30163("The Nether Challenge has started!"), false);
    }

    /**
     * Three tiers by episode: 1 and 2 get field_5802, 3 to 5 get field_5807, and 6 onward also get
     * field_5807, where the respawn handler turns dead players into spectators. Called at each
     * rollover and from setEpisode.
     */
    private void updateDifficulty() {

        // The server stays null until the server-start callback or the one-argument constructor
        // sets it.
        if (server == null) {
            LOGGER.warn("Server is null; cannot update difficulty.");
            return;
        }

        if (episode < 3) {
            server.method_3776(class_1267.field_5802, true);
            LOGGER.info("Difficulty set to NORMAL; hardcore mode off.");
        } else if (episode >= 3 && episode < 6) {
            server.method_3776(class_1267.field_5807, true);
            LOGGER.info("Difficulty set to HARD; hardcore mode off.");
        } else { // Episode 6 and above
            server.method_3776(class_1267.field_5807, true);
            // Simulating hardcore: each death results in spectator mode.
            LOGGER.info("Difficulty set to HARD; hardcore mode simulated (players will respawn as spectators).");
        }
    }

    /**
     * Lays a square of field_10540 one block below center: size 10 gives half 5 and offsets from
     * -5 to 5, so 11 by 11 blocks; an odd size gives the same square as the even size below it.
     */
    private void createPlatform(class_3218 world, class_2338 center, int size) {
        int half = size / 2;
        int y = center.method_10264() - 1;

        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                class_2338 pos = center.method_10069(dx, 0, dz);
                world.method_8501(new class_2338(pos.method_10263(), y, pos.method_10260()), class_2246.field_10540.method_9564());
            }
        }
    }

    /**
     * Works on the column at x 0, z 0: only basePos's x and z go into the heightmap query, so its
     * y of 100 is not used. There is no built-once flag, so each call clears and rebuilds here.
     */
    public void createOverworldPortal(MinecraftServer server) {
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        if (overworld == null) {
            LOGGER.error("Overworld is null. Cannot create portal.");
            return;
        }

        class_2338 basePos = new class_2338(0, 100, 0);
        class_2338 surfacePos = overworld.method_8598(
                class_2902.class_2903.field_13202,
                new class_2338(basePos.method_10263(), 0, basePos.method_10260())
        );

        // Clearing comes first because its cube reaches ten blocks below surfacePos and covers the
        // platform layer; laying the platform afterwards keeps it.
        clearArea(overworld, surfacePos, 10);
        createPlatform(overworld, surfacePos, 10);
        createPortal(overworld, surfacePos);

        LOGGER.info("Overworld portal created at: " + surfacePos);
    }

    /**
     * Builds the spawn only once per challenge state: a biome search picks x and z, a downward
     * scan picks y, and the area is then cleared, floored and given a portal. If the world is
     * missing, the flag stays false so a later call can try again.
     */
    public void createNetherSpawn(MinecraftServer server) {
        if (!netherSpawnCreated) {
            class_3218 nether = server.method_3847(class_1937.field_25180);
            if (nether == null) {
                LOGGER.error("Nether world is null. Cannot create Nether spawn.");
                return;
            }

            class_2338 basePos = new class_2338(0, 80, 0);

            // The biome search keeps y at 80, so the surface scan below starts from that height.
            basePos = findDesiredBiomeSpawn(nether, basePos);
            netherSpawnPos = findSuitableNetherSurface(nether, basePos);
            clearArea(nether, netherSpawnPos, 10);
            createPlatform(nether, netherSpawnPos, 10);
            createPortal(nether, netherSpawnPos);
            netherSpawnCreated = true;
            LOGGER.info("Nether spawn created at: " + netherSpawnPos);
        }
    }

    /**
     * Scans squares of growing radius around original, at its y, for the first column whose biome
     * id is crimson_forest or warped_forest. Since each square of radius r - 1 was already checked
     * without success, a match always lies on the ring at distance r, the nearest by the larger of
     * dx and dz. With no match, the rescans total about 4.6 million lookups before original comes
     * back.
     */
    private class_2338 findDesiredBiomeSpawn(class_3218 world, class_2338 original) {
        int searchRadius = 150;
        Optional<class_2378<class_1959>> optionalRegistry =
                world.method_30349().method_46759(class_7924.field_41236);
        if (optionalRegistry.isEmpty()) {
            return original;
        }
        class_2378<class_1959> biomeRegistry = optionalRegistry.get();
        for (int r = 0; r <= searchRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    class_2338 pos = original.method_10069(dx, 0, dz);
                    class_6880<class_1959> biomeEntry =
                            world.method_23753(pos);
                    class_1959 biome = biomeEntry.comp_349();

                    // Get the identifier for the biome from the biome registry.
                    class_2960 biomeId = biomeRegistry.method_10221(biome);
                    if (biomeId != null) {
                        String idString = biomeId.toString();
                        if (idString.equals("minecraft:crimson_forest") ||
                                idString.equals("minecraft:warped_forest")) {
                            return pos;
                        }
                    }
                }
            }
        }
        return original;
    }

    /**
     * Walks down from pos's y to 32 and stops at the first block that is not method_26215, is
     * neither field_10164 nor field_9987, and passes method_26225, returning method_10084 of that
     * position. If none qualifies, pos comes back unchanged, which for createNetherSpawn means y
     * 80.
     */
    private class_2338 findSuitableNetherSurface(class_3218 nether, class_2338 pos) {
        for (int y = pos.method_10264(); y > 31; y--) {
            class_2338 checkPos = new class_2338(pos.method_10263(), y, pos.method_10260());
            class_2680 state = nether.method_8320(checkPos);

            if (!state.method_26215() && state.method_26204() != class_2246.field_10164 && state.method_26204() != class_2246.field_9987 &&
                    state.method_26225()) {
                return checkPos.method_10084();
            }
        }
        return pos;
    }

    /**
     * Sets every block in a cube of side 2 * radius + 1 around center to field_10124; radius 10
     * gives 21 blocks a side, 9261 in all.
     */
    private void clearArea(class_3218 world, class_2338 center, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 pos = center.method_10069(x, y, z);
                    world.method_8501(pos, class_2246.field_10124.method_9564());
                }
            }
        }
    }

    /**
     * Builds a frame four wide (dx 0 to 3) and five tall (dy 0 to 4) along x at pos, then fills
     * the inner two by three with field_10316, its class_2423.field_11310 property set to
     * field_11048.
     */
    private void createPortal(class_3218 world, class_2338 pos) {
        for (int dx = 0; dx < 4; dx++) {
            world.method_8501(pos.method_10069(dx, 0, 0), class_2246.field_10540.method_9564());
            world.method_8501(pos.method_10069(dx, 4, 0), class_2246.field_10540.method_9564());
        }

        // The sides fill rows 1 to 3 at dx 0 and 3; the corners already come from the bottom and
        // top rows above.
        for (int dy = 1; dy < 4; dy++) {
            world.method_8501(pos.method_10069(0, dy, 0), class_2246.field_10540.method_9564());
            world.method_8501(pos.method_10069(3, dy, 0), class_2246.field_10540.method_9564());
        }

        class_2680 portalState = class_2246.field_10316.method_9564()
                .method_11657(class_2423.field_11310, class_2350.class_2351.field_11048);
        for (int dx = 1; dx < 3; dx++) {
            for (int dy = 1; dy < 4; dy++) {
                world.method_8501(pos.method_10069(dx, dy, 0), portalState);
            }
        }
    }

    /**
     * Moves the player to the block beside the portal base at z + 1, centred with + 0.5 on x and
     * z, at netherSpawnPos's y, which sits on the platform laid one block lower. Each null check
     * logs and returns without moving the player.
     */
    public void teleportToNetherSpawn(class_3222 player) {
        if (netherSpawnPos == null) {
            LOGGER.error("Nether spawn position is null. Cannot teleport player.");
            return;
        }

        MinecraftServer playerServer = player.method_5682();
        if (playerServer == null) {
            LOGGER.error("Player's server is null. Cannot teleport player.");
            return;
        }

        class_3218 nether = playerServer.method_3847(class_1937.field_25180);
        if (nether == null) {
            LOGGER.error("Nether world is null. Cannot teleport player.");
            return;
        }

        class_2338 spawnPos = netherSpawnPos.method_10069(0, 0, 1);
        // The player's current method_36454 and method_36455 values are passed through unchanged.
        player.method_48105(
                nether,
                spawnPos.method_10263() + 0.5,
                spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5,
                Set.of(),
                player.method_36454(),
                player.method_36455(),
                false
        );

        LOGGER.info("Player " + player.method_5477().getString() + " teleported to Nether spawn at " + spawnPos);
    }

    /**
     * Only flips the flag that the tick handler checks, so a paused episode keeps its time while
     * an open vote still counts down.
     */
    public void pauseTimer(MinecraftServer server) {
        if (timerPaused) {
            LOGGER.warn("Timer is already paused!");
            return;
        }
        timerPaused = true;
        LOGGER.info("Timer paused.");
    }

    public void resumeTimer(MinecraftServer server) {
        if (!timerPaused) {
            LOGGER.warn("Timer is already running!");
            return;
        }
        timerPaused = false;
        LOGGER.info("Timer resumed.");
    }

    /**
     * Accepts 0 to 216000 inclusive and throws otherwise. Setting 0 halts the countdown without a
     * rollover, as the tick handler only decrements and rolls over while episodeTime is above 0.
     */
    public void setTime(int ticks) {
        if (ticks < 0 || ticks > 216000) {
            throw new IllegalArgumentException("Time must be between 0 and 216,000 ticks.");
        }
        this.episodeTime = ticks;
        LOGGER.info("Time set to: " + ticks + " ticks.");
    }

    /**
     * Also restarts the episode from a full 216000 ticks and reapplies difficulty for the new
     * number.
     */
    public void setEpisode(int episode) {
        if (episode < 1) {
            throw new IllegalArgumentException("Episode must be at least 1.");
        }
        this.episode = episode;
        this.episodeTime = 216000;
        updateDifficulty();
        LOGGER.info("Episode set to: " + episode);
    }

    public int getEpisode() {
        return episode;
    }

    public int getTime() {
        return episodeTime;
    }

    public boolean isTimerPaused() {
        return timerPaused;
    }

    /**
     * Builds a fresh SavedState on each stop, and FileWriter replaces any earlier content of the
     * file; a write failure is only logged.
     */
    private void saveState(MinecraftServer server) {
        File stateFile = getStateFile(server);
        if (stateFile == null) {
            LOGGER.error("State file path is null. Cannot save state.");
            return;
        }

        try (FileWriter writer = new FileWriter(stateFile)) {
            SavedState state = new SavedState();
            state.episodeTime = this.episodeTime;
            state.episode = this.episode;
            state.timerPaused = this.timerPaused;
            state.challengeStarted = this.challengeStarted;
            state.netherSpawnCreated = this.netherSpawnCreated;
            // A null spawn leaves the array null, and Gson then leaves it out of the file.
            if (netherSpawnPos != null) {
                state.netherSpawnPos = new int[]{ netherSpawnPos.method_10263(), netherSpawnPos.method_10264(), netherSpawnPos.method_10260() };
            }
            GSON.toJson(state, writer);
            LOGGER.info("Game state saved to: " + stateFile.getAbsolutePath());
        } catch (IOException e) {
            LOGGER.error("Failed to save game state to: " + stateFile.getAbsolutePath(), e);
        }
    }

    private void loadState(MinecraftServer server) {
        // Every server start begins from a new challenge, so a world loaded after another in the
        // same game keeps nothing of it. A readable state file then restores what was saved.
        episodeTime = 216000;
        episode = 1;
        timerPaused = false;
        challengeStarted = false;
        netherSpawnCreated = false;
        netherSpawnPos = null;
        overworldWarningSent = false;
        tenMinutePhaseWarningSent = false;
        tenMinuteEpisodeWarningSent = false;
        voteInProgress = false;
        File stateFile = getStateFile(server);
        if (stateFile == null) {
            LOGGER.error("State file path is null. Cannot load state.");
            return;
        }
        if (!stateFile.exists()) {
            LOGGER.info("No previous state found at: " + stateFile.getAbsolutePath() + ". Starting fresh.");
            return;
        }

        // Fields are copied only after fromJson returns, so a parse error leaves the reset values
        // above in place.
        try (FileReader reader = new FileReader(stateFile)) {
            SavedState loadedState = GSON.fromJson(reader, SavedState.class);
            if (loadedState == null) {
                LOGGER.error("State file is empty: " + stateFile.getAbsolutePath() + ". Starting fresh.");
                return;
            }
            // A field absent from the JSON keeps the SavedState default of 0 or false, so a file
            // without episodeTime loads as 0.
            this.episodeTime = loadedState.episodeTime;
            this.episode = loadedState.episode;
            this.timerPaused = loadedState.timerPaused;
            this.challengeStarted = loadedState.challengeStarted;
            this.netherSpawnCreated = loadedState.netherSpawnCreated;
            // A missing array, or one of another length, leaves netherSpawnPos null even when
            // netherSpawnCreated was read as true.
            if (loadedState.netherSpawnPos != null && loadedState.netherSpawnPos.length == 3) {
                this.netherSpawnPos = new class_2338(
                        loadedState.netherSpawnPos[0],
                        loadedState.netherSpawnPos[1],
                        loadedState.netherSpawnPos[2]
                );
            }
            LOGGER.info("Game state loaded from: " + stateFile.getAbsolutePath());
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to load game state from: " + stateFile.getAbsolutePath(), e);
        }
    }

    /**
     * Resolves to config/thegreatnetherchallenge_state.json under the directory from
     * method_27050(class_5218.field_24188), creating config when absent. Any exception becomes
     * null, which both callers log and then stop on.
     */
    private File getStateFile(MinecraftServer server) {
        try {
            File worldDir = server.method_27050(class_5218.field_24188).toFile();
            File configDir = new File(worldDir, "config");
            if (!configDir.exists()) {
                configDir.mkdirs();
            }
            return new File(configDir, "thegreatnetherchallenge_state.json");
        } catch (Exception e) {
            LOGGER.error("Failed to determine world-specific config path.", e);
            return null;
        }
    }
}
