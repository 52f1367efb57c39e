/*
 * Registers one Brigadier command tree rooted at the literal "portal", whose subcommands forward
 * to methods on the TheGreatNetherChallenge instance passed in. Each subcommand's executes lambda
 * calls into the mod, passes a reply string to method_9226 on the context source, and returns 1 on
 * success. Most branches wrap their work in try/catch, so a thrown exception becomes an error
 * reply, a logged stack trace and a result of 0. The two branches that set values have no such
 * wrapper. The vote flow spans three branches: start opens a vote, begin records a ready vote, and
 * notready cancels it.
 */
package name.modid;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.class_2170;
import net.minecraft.class_2561;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PortalCommands {
    /**
     * Shared by every catch block below, so all failures of this command land under one logger
     * name.
     */
    private static final Logger LOGGER = LogManager.getLogger("PortalCommands");

    /**
     * Builds the whole literal tree in one chained expression and registers it once with the
     * dispatcher returned for mod.getServer(); siblings attached with then are alternatives, while
     * the nested then under settime and setepisode require an argument.
     */
    public static void registerCommands(TheGreatNetherChallenge mod) {
        mod.getCommandDispatcher(mod.getServer()).register(
            class_2170.method_9247("portal")
                .requires(source -> source.method_9259(0))
                .executes(context -> {
                    // Runs only for a bare "/portal" with no subcommand and just replies with a
                    // usage hint.
                    context.getSource().method_9226(() -> class_2561.method_43470("Use /portal <start|pause|resume|settime|setepisode|status>"), false);
                    return 1;
                })
                .then(class_2170.method_9247("start")
                    .executes(context -> {
                        try {
                            // No success reply is sent from here; only the failure path below
                            // replies.
                            mod.initiateVote(context.getSource().method_9211());
                            return 1;
                        } catch (Exception e) {
                            context.getSource().method_9226(() -> class_2561.method_43470("An error occurred while initiating the vote!"), false);
                            LOGGER.error("Error while executing /portal start (vote initiation): ", e);
                            return 0;
                        }
                    })
                )
                .then(class_2170.method_9247("pause")
                    .executes(context -> {
                        try {
                            // The confirmation on the next line is reached only if pauseTimer
                            // returns normally, so a thrown exception never produces both the
                            // success and the error reply.
                            mod.pauseTimer(context.getSource().method_9211());
                            context.getSource().method_9226(() -> class_2561.method_43470("The Nether Challenge has been paused!"), false);
                            return 1;
                        } catch (Exception e) {
                            context.getSource().method_9226(() -> class_2561.method_43470("An error occurred while pausing the challenge!"), false);
                            LOGGER.error("Error while executing /portal pause: ", e);
                            return 0;
                        }
                    })
                )
                .then(class_2170.method_9247("resume")
                    .executes(context -> {
                        try {
                            mod.resumeTimer(context.getSource().method_9211());
                            context.getSource().method_9226(() -> class_2561.method_43470("The Nether Challenge has resumed!"), false);
                            return 1;
                        } catch (Exception e) {
                            context.getSource().method_9226(() -> class_2561.method_43470("An error occurred while resuming the challenge!"), false);
                            LOGGER.error("Error while executing /portal resume: ", e);
                            return 0;
                        }
                    })
                ).then(class_2170.method_9247("begin")
                    .executes(context -> {
                        try {
                            // Returns 1 whether or not a vote is running, so "No vote in progress"
                            // counts as a successful execution rather than a failure.
                            if (mod.isVoteInProgress()) {
                                // Unlike the other branches, which pass method_9211, this passes
                                // method_9214 of the source so the vote is tied to that value.
                                mod.incrementReadyVote(context.getSource().method_9214());
                                context.getSource().method_9226(() -> class_2561.method_43470("You have voted 'ready'."), false);
                            } else {
                                context.getSource().method_9226(() -> class_2561.method_43470("No vote in progress."), false);
                            }
                            return 1;
                        } catch (Exception e) {
                            context.getSource().method_9226(() -> class_2561.method_43470("Error processing your vote."), false);
                            LOGGER.error("Error in /portal begin", e);
                            return 0;
                        }
                    })
                ).then(class_2170.method_9247("notready")
                    .executes(context -> {
                        try {
                            if (mod.isVoteInProgress()) {
                                // A single notready from anyone cancels the entire vote rather
                                // than subtracting one vote.
                                mod.cancelVote(context.getSource().method_9211());
                                context.getSource().method_9226(() -> class_2561.method_43470("Vote cancelled because at least one player is not ready."), false);
                            } else {
                                context.getSource().method_9226(() -> class_2561.method_43470("No vote in progress."), false);
                            }
                            return 1;
                        } catch (Exception e) {
                            context.getSource().method_9226(() -> class_2561.method_43470("Error processing not-ready response."), false);
                            LOGGER.error("Error in /portal notready", e);
                            return 0;
                        }
                    })
                ).then(class_2170.method_9247("settime")
                    .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(0, 216000))
                        .executes(context -> {
                            // ticks is effectively final, which the reply supplier lambda below
                            // needs in order to capture it; for input 600 the reply reads "Time
                            // set to 600 ticks.".
                            int ticks = IntegerArgumentType.getInteger(context, "ticks");
                            // No try/catch here, so an exception from setTime propagates to the
                            // dispatcher instead of producing a custom error reply and log entry.
                            mod.setTime(ticks);
                            context.getSource().method_9226(() -> class_2561.method_43470("Time set to " + ticks + " ticks."), false);
                            return 1;
                        })
                    )
                )
                .then(class_2170.method_9247("setepisode")
                    .then(class_2170.method_9244("episode", IntegerArgumentType.integer(1))
                        .executes(context -> {
                            int episode = IntegerArgumentType.getInteger(context, "episode");
                            mod.setEpisode(episode);
                            context.getSource().method_9226(() -> class_2561.method_43470("Episode set to " + episode + "."), false);
                            return 1;
                        })
                    )
                )
                .then(class_2170.method_9247("status")
                    .executes(context -> {
                        try {
                            // All three values are read before the reply is built, so the line
                            // reflects one snapshot; e.g. episode 2, time 1200, not paused gives
                            // "Current Status: Episode 2, Time Remaining: 1200 ticks, Paused:
                            // false".
                            int episode = mod.getEpisode();
                            int time = mod.getTime();
                            boolean paused = mod.isTimerPaused();
                            context.getSource().method_9226(() -> class_2561.method_43470("Current Status: Episode " + episode + ", Time Remaining: " + time + " ticks, Paused: " + paused), false);
                            return 1;
                        } catch (Exception e) {
                            context.getSource().method_9226(() -> class_2561.method_43470("An error occurred while retrieving the status!"), false);
                            LOGGER.error("Error while executing /portal status: ", e);
                            return 0;
                        }
                    })
                )
        );
    }
}
