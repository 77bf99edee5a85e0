/*
 * Starts the game MIDlet once in a headless MicroEmulator host, then checks, in method-name order,
 * that frames run, that pausing stops them, that starting again resumes the same Game object, and
 * that destroying ends the loop. Frames are measured through the shared Settings.frameCounter,
 * read before and after a sleep. The steps depend on their order: step3 destroys the MIDlet that
 * the earlier steps use.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator with no window, as the host starts, pauses, resumes and
 * destroys it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletLifecycleTest {

    @BeforeClass
    public static void startHost() {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "240", "GloftSCRT"});
    }

    /**
     * Polls the condition every 20 ms and fails the test with the given name once the deadline
     * passes; an exception from the condition propagates.
     */
    static void waitFor(String what, long millis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Counts only the frames the frame thread finishes during the sleep.
     */
    static int framesIn(long millis) throws InterruptedException {
        int before = Settings.frameCounter;
        Thread.sleep(millis);
        return Settings.frameCounter - before;
    }

    @Test
    public void step1StartShowsTheGameAndRunsFrames() throws Exception {
        waitFor("frames", 5000, () -> Settings.frameCounter > 2);
        Game game = GloftSCRT.game;
        assertSame(game, Display.getDisplay(GloftSCRT.instance).getCurrent());
        assertTrue(framesIn(500) >= 3);
        assertTrue(Collision.frameDelta >= Screen.frameDelay - 5);
        assertEquals(240, Collision.displayHeight);
    }

    @Test
    public void step2PauseStopsFramesAndStartResumesTheSameGame() throws Exception {
        Game game = GloftSCRT.game;
        MIDletAccess access = MIDletBridge.getMIDletAccess(GloftSCRT.instance);
        access.pauseApp();
        // Gives the frame thread time to stop before the 300 ms count, which must then be zero.
        Thread.sleep(200);
        assertEquals(0, framesIn(300));
        access.startApp();
        assertSame(game, GloftSCRT.game);
        assertTrue(framesIn(500) >= 3);
    }

    @Test
    public void step3DestroyEndsTheLoop() throws Exception {
        MIDletBridge.getMIDletAccess(GloftSCRT.instance).destroyApp(true);
        assertEquals(-1, Collision.exitCode);
        Thread.sleep(200);
        assertEquals(0, framesIn(300));
    }
}
