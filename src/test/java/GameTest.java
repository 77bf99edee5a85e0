import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The level file read into records and the tile map, the tile queries, and the save written to
 * and read back from the host's record store.
 */
public class GameTest {

    static final int[] SWITCH_KINDS = {0, 1, 2, 3, 5, 6, 7, 9, 10, 12, 13, 17, 20, 22, 23, 29,
            31, 32, 33, 37, 41, 43, 44, 46, 47, 49, 52, 55, 56, 61, 63, 72, 77, 78, 79, 80, 81,
            83, 84, 85, 86, 87, 88, 89, 90, 91, 93, 500, 501, 502, 503, 504, 506};

    @BeforeClass
    public static void recordStoreInMemory() {
        // The save test stores into this in-memory record store instead of the host's.
        final RecordStoreManager manager = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return manager;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                return null;
            }

            public void notifyDestroyed(MIDletContext context) {
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            public int checkPermission(String permission) {
                // In MIDP 1 means allowed, so record store access is never refused.
                return 1;
            }

            public boolean platformRequest(String url) {
                return false;
            }
        });
    }

    static int recordOf(int kind) {
        int record = 0;
        // The kind must be in level 0; otherwise this runs off the array and throws.
        while (Game.levelKinds[0][record] != kind) {
            record++;
        }
        return record;
    }

    @Test
    public void theLevelFileBecomesTheMapAndTheRecords() {
        Settings.hasSave = false;
        Game.loadLevel(0);
        // 300 by 20 tiles of 14 pixels.
        assertEquals(300 * 14, Game.mapWidth);
        assertEquals(20 * 14, Game.mapHeight);
        int[] player = Game.levelData[0][recordOf(0)];
        // Serial 999 at (42, 224); fields 1 and 2 are the position, as the save test shows.
        assertArrayEquals(new int[] {999, 42, 224, 0, 0, 0}, java.util.Arrays.copyOf(player, 6));
        // the camera's record follows the player's, so its init comes first (see Game.startLevel)
        assertEquals(recordOf(0) + 1, recordOf(500));
        for (int kind : SWITCH_KINDS) {
            int found = 0;
            for (int record = 0; record < Game.levelKinds[0].length; record++) {
                if (Game.levelKinds[0][record] == kind) {
                    // Left at 0 when the kind is missing, so the check below fails for it.
                    found = Game.levelData[0][record].length;
                }
            }
            assertEquals("kind " + kind, 26, found);
        }
        // the screen anchors pickups fly to
        assertEquals(34, Game.levelData[11][1][2]);
        assertEquals(12, Game.levelData[11][1][3]);
        assertEquals(11, Game.levelData[11][15].length);
        assertFalse(Game.isRestarting());
    }

    @Test
    public void tileQueries() {
        Game.loadLevel(0);
        assertEquals(0, Game.getTile(5, 5));
        assertEquals(20, Game.getTile(5, 17));
        assertEquals(22, Game.getTile(50, 17));
        // cells off the map read as the nearest cell on its edge
        assertEquals(20, Game.getTile(-3, 5));
        assertEquals(20, Game.getTile(5, 40));
        assertEquals(0, Game.getTile(5, -2));
        // a wall's near side, scanning either way along a row
        assertEquals(299 * 14, Game.scanEdge(20, 230, true));
        // Scanning left, the wall is column 0, whose near side is its right edge at 14.
        assertEquals(14, Game.scanEdge(100, 230, false));
        assertEquals(299 * 14, Game.scanEdge(20, 70, true));
    }

    @Test
    public void theSaveIsWrittenAtTheNextFrameAndReadBackIntoTheLevel() {
        Settings.currentLevel = 0;
        Game.resetSaveData();
        Collision.writeInt(Game.saveData, 0, 54321);
        // Byte 6 holds the lives; readSave brings Game.lives back to 2 from it.
        Collision.writeByte(Game.saveData, 6, (byte) 2);
        Actor actor = new Actor();
        actor.serial = 999;
        actor.posX = 700;
        actor.posY = 120;
        actor.timer = 0x50000000;
        actor.flags2 = 32;
        for (int i = 0; i < 40; i++) {
            // enough actors to grow the buffer; the last one saved for serial 999 wins
            Game.saveActor(actor);
        }
        // The frame writes the pending save and clears the flag.
        Game.update(66);
        assertFalse(Settings.savePending);

        // An empty header, so everything checked next comes from the record store.
        Game.saveData = new byte[Game.SAVE_HEADER];
        Settings.hasSave = false;
        Settings.currentLevel = 5;
        Game.lives = 9;
        Game.readSave();
        assertTrue(Settings.hasSave);
        // Forty actors of 20 bytes each after the header.
        assertEquals(Game.SAVE_HEADER + 40 * 20, Game.saveData.length);
        assertEquals(54321, Collision.readInt(Game.saveData, 0));
        assertEquals(0, Settings.currentLevel);
        assertEquals(2, Game.lives);

        Game.loadLevel(0);
        assertTrue(Game.isRestarting());
        int[] record = Game.levelData[0][recordOf(0)];
        assertEquals(999, record[0]);
        assertEquals(700, record[1]);
        assertEquals(120, record[2]);
        // the timer's field is data for several kinds, so it keeps the level's value
        assertEquals(0, record[4]);
        assertEquals(32, record[5]);
        // the flag lasts until the next frame, and a save of another level is not applied
        Game.update(66);
        assertFalse(Game.isRestarting());
        // Byte 4 names the save's level; 1 no longer matches level 0.
        Game.saveData[4] = 1;
        Game.loadLevel(0);
        assertFalse(Game.isRestarting());
        assertEquals(42, Game.levelData[0][recordOf(0)][1]);
        Settings.hasSave = false;
    }
}
