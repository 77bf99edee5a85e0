/*
 * Checks SoundPlayer's rules through its static fields: the queue, priorities, per-slot volumes
 * and delayed sounds. Before each test, the player is deactivated, initialised, activated and
 * loaded with level 0's sounds, with sound switched on. As a result, every test starts from that
 * setup even though the state is static.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * SoundPlayer's queue, priority, volume and pending-sound rules, over the sound pack the game
 * ships and the host's Player.
 */
public class SoundPlayerTest {

    @Before
    public void loadPack() {
        System.setProperty("microedition.platform", "MicroEmulator"); // as the host sets it
        SoundPlayer.deactivate();
        SoundPlayer.init(53);
        SoundPlayer.activate();
        SoundPlayer.loadSoundsForLevel(0);
        Game.soundOn = true;
    }

    /**
     * Starts the queued sound, then waits in 5 ms steps until busy clears, so the assertions see
     * the finished result.
     */
    static void playQueued() throws InterruptedException {
        SoundPlayer.playQueued();
        while (SoundPlayer.busy) {
            Thread.sleep(5);
        }
    }

    @Test
    public void theLowestQueuedPriorityPlaysAndTheQueueEmpties() throws Exception {
        SoundPlayer.play(0, 6, 1, 100, 5);
        SoundPlayer.play(0, 7, 1, 100, 2);
        SoundPlayer.play(0, 12, 0, 100, 2);
        // The lowest priority number wins: of the three queued, sound 7 at priority 2 plays rather
        // than 12, which has the same priority but was queued later.
        SoundPlayer.play(0, 13, 0, 100, 0); // the queue holds three: this one is dropped
        playQueued();
        assertEquals(7, SoundPlayer.currentSound);
        assertEquals(2, SoundPlayer.currentPriority);
        // The first call emptied the queue, so this call leaves sound 7 as it is.
        playQueued();
        assertEquals(7, SoundPlayer.currentSound);
    }

    @Test
    public void onlyAStrictlyLowerPriorityReplacesTheCurrentSound() throws Exception {
        SoundPlayer.startPlayback(0, 6, 1, 3);
        // Equal priority 3 doesn't replace sound 6; only priority 2 in the next call does.
        SoundPlayer.startPlayback(0, 7, 0, 3);
        assertEquals(6, SoundPlayer.currentSound);
        assertTrue(SoundPlayer.isPlayingSound(6));
        SoundPlayer.startPlayback(0, 7, 0, 2);
        assertEquals(7, SoundPlayer.currentSound);
        SoundPlayer.releasePlayer();
        assertEquals(-1, SoundPlayer.currentSound);
        assertFalse(SoundPlayer.isPlayingSound(7));
    }

    @Test
    public void volumesAreKeptPerSlotWithinZeroToHundred() {
        SoundPlayer.setVolume(3, 150);
        SoundPlayer.setVolume(4, -5);
        SoundPlayer.setVolume(5, 40);
        assertEquals(100, SoundPlayer.volumes[3]);
        assertEquals(0, SoundPlayer.volumes[4]);
        assertEquals(40, SoundPlayer.volumes[5]);
    }

    @Test
    public void aPendingSoundFiresOnceItsDelayHasPassed() throws Exception {
        Collision.frameDelta = 66;
        // With frameDelta 66, the first update reaches 66 ms, short of 100. The second reaches
        // 132, so the sound fires then.
        SoundPlayer.setPendingSound(13, 100);
        SoundPlayer.updatePending();
        assertEquals(-1, SoundPlayer.currentSound);
        SoundPlayer.updatePending();
        assertEquals(13, SoundPlayer.currentSound);
        // With sound off, even a zero-delay pending sound doesn't start.
        Game.soundOn = false;
        SoundPlayer.releasePlayer();
        SoundPlayer.setPendingSound(14, 0);
        SoundPlayer.updatePending();
        assertEquals(-1, SoundPlayer.currentSound);
    }
}
