/*
 * Tests the plugin end to end through the stub Server. Each test writes a config.yml into a fresh
 * temporary folder, starts the server, then feeds it console lines and real-time waits. It
 * compares the printed lines with the expected output. All output goes to one buffer that run
 * drains, so each assertion sees only what was printed since the previous start or run call. The
 * timing checks depend on the stub's 50 ms ticks, so waits are chosen with a margin over each
 * boundary.
 */
package org.Zennonix.enderpearlCooldown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnderpearlCooldownTest {
    
    /**
     * These match the line Server.launch prints after the event has been dispatched, so any
     * message the plugin sends during the event appears before them.
     */
    private static final String LAUNCHED = "Steve threw ENDER_PEARL: launched\n";
    private static final String CANCELLED = "Steve threw ENDER_PEARL: cancelled\n";
    
    /**
     * A new folder for each test means no config.yml exists unless the test writes one.
     */
    @TempDir
    Path folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    
    /**
     * The config has to be written before the Server is constructed, because the constructor
     * already calls onEnable. The returned text includes anything printed while enabling, such as
     * a startup warning.
     */
    private String start(String config) throws Exception {
        if (config != null) {
            write(config);
        }
        server = new Server(folder.toFile(), new PrintStream(out, true));
        return run();
    }
    
    /**
     * The path matches the stub's plugins/<name>/config.yml, assuming plugin.yml names the plugin
     * EnderpearlCooldown. With null it only creates the folders and returns the path, so a test
     * can read the file the plugin saved.
     */
    private Path write(String config) throws Exception {
        Path file = Files.createDirectories(folder.resolve("plugins/EnderpearlCooldown")).resolve("config.yml");
        return config == null ? file : Files.writeString(file, config);
    }
    
    /** Runs console lines ("wait MS" sleeps); returns what was printed since the last call. */
    private String run(String... lines) throws Exception {
        for (String line : lines) {
            if (line.startsWith("wait ")) {
                // Waits here are in milliseconds, unlike Server.main, which takes seconds. At 50
                // ms a tick, 300 ms is about six ticks.
                Thread.sleep(Long.parseLong(line.substring(5)));
            } else {
                server.console(line);
            }
        }
        // Ticks print from the Timer thread while holding the server lock, so reading and clearing
        // under the same lock cannot split or lose a line.
        synchronized (server) {
            String printed = out.toString();
            out.reset();
            return printed;
        }
    }
    
    @Test
    void startWritesDefaultConfigAndStopHidesBars() throws Exception {
        start(null);
        assertTrue(Files.readString(write(null)).contains("message-type: ACTIONBAR"));
        // Expects the default ten-second cooldown in the action bar, serialized with & colour
        // codes.
        assertTrue(run("throw Steve", "wait 300").contains("Steve action bar: &cEnderpearl cooldown: &e10"));
        // A reload to BOSSBAR mid-cooldown brings the bar up.
        write("message-type: BOSSBAR");
        assertTrue(run("epcreload", "wait 1100").contains("Steve boss bar RED PROGRESS 1.0"));
        server.stop();
        // The 1100 ms wait shows that nothing more is printed after the bar is hidden and the
        // plugin is disabled.
        assertEquals("Steve boss bar hidden\n[EnderpearlCooldown] INFO: EnderpearlCooldown has been disabled!\n", run("wait 1100"));
    }
    
    @Test
    void pearlWithinCooldownIsCancelledSilentlyUnderNoneOthersNever() throws Exception {
        start("cooldown-duration: 1\nmessage-type: NONE");
        // The shooter is a plain String, not a Player, and both pearls are expected to launch, so
        // the cooldown only applies to players.
        server.launch("Dispenser", EntityType.ENDER_PEARL);
        server.launch("Dispenser", EntityType.ENDER_PEARL);
        // Steve's second pearl, 100 ms later, is cancelled with no message under NONE, and a
        // snowball is never held back.
        assertEquals("Dispenser threw ENDER_PEARL: launched\n".repeat(2) + LAUNCHED + CANCELLED + "Steve threw SNOWBALL: launched\n",
                run("throw Steve", "wait 100", "throw Steve", "throw Steve snowball"));
        // About 1100 ms after the first pearl, the one-second cooldown has passed.
        assertEquals(LAUNCHED, run("wait 1000", "throw Steve"));
    }
    
    @Test
    void chatShowsRoundedUpSecondsAndReloadChangesThem() throws Exception {
        start("message-type: chat\ncooldown-message: '{time}'");
        // 100 ms into a 10 s cooldown leaves 9.9 s, which is shown as 10, so the time is rounded
        // up. The lower-case message type is expected to be accepted.
        assertEquals(LAUNCHED + "Steve chat: 10\n" + CANCELLED, run("throw Steve", "wait 100", "throw Steve"));
        write("message-type: CHAT\ncooldown-message: '{time} s'");
        // The cooldown survives the reload, and the new message format applies at once.
        assertEquals("CONSOLE chat: &aEnderpearlCooldown config reloaded!\nSteve chat: 10 s\n" + CANCELLED, run("epcreload", "throw Steve"));
        // The trailing space yields one empty argument, because Server.console splits with limit
        // -1.
        assertEquals("Completions: []\n", run("tab epcreload "));
    }
    
    @Test
    void bossBarFallsAndHidesAtTheEnd() throws Exception {
        start("cooldown-duration: 2\nmessage-type: BOSSBAR\nbossbar:\n  title: '{time}'\n  color: BLUE\n  style: NOTCHED_10");
        // With a two-second bar, the title reads 2 at launch. After one second it reads 1 and the
        // progress is 0.5, then the bar is hidden, all within 2500 ms.
        assertEquals("Steve boss bar BLUE NOTCHED_10 1.0: 2\n" + LAUNCHED + "Steve boss bar: 1\nSteve boss bar progress: 0.5\nSteve boss bar hidden\n",
                run("throw Steve", "wait 2500"));
    }
    
    @Test
    void unknownNamesFallBack() throws Exception {
        // An unknown message type is expected to log a warning and fall back to the action bar.
        assertTrue(start("message-type: FOO").contains("WARNING: Invalid message-type"));
        write("message-type: BOSSBAR\nbossbar:\n  color: FOO\n  style: SOLID");
        // Steve throws under the old fallback config, and the reload comes after, so he still gets
        // an action bar.
        assertTrue(run("throw Steve", "wait 300", "epcreload").contains("Steve action bar"));
        // After the reload, the unknown colour falls back to RED, and the SOLID style is expected
        // to show as the PROGRESS overlay.
        assertTrue(run("throw Alex").contains("Alex boss bar RED PROGRESS 1.0"));
    }
    
    @Test
    void leavingMidCooldownEndsTimerAndDropsBar() throws Exception {
        start("message-type: BOSSBAR\nbossbar:\n  title: bar");
        run("throw Steve", "quit Steve", "wait 300");
        // The rejoined Steve gets the same id, so his cooldown still holds, and a new bar is
        // shown. Nothing printed during the 300 ms wait, which means the old timer had stopped.
        assertEquals("Steve boss bar RED PROGRESS 1.0: bar\n" + CANCELLED, run("throw Steve"));
    }
}
