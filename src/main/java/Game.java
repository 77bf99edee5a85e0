import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

/**
 * The game's canvas and its frame thread: a frame every Screen.frameDelay milliseconds while the
 * game is neither paused nor exiting. It also holds the state the actors read: the game state, the
 * level's tile map and records, the timers, the keys, sound requests and the save data.
 */
final class Game extends Canvas implements Runnable {

    public static boolean soundOn = true;

    /**
     * Whether a pending sound plays once its delay runs out.
     */
    public static boolean replayPending = true;

    /**
     * The sprite definitions, by sprite-set index.
     */
    public static Frame[] sprites;

    /**
     * The game state in which a level plays. openScreen shows another state (0 to 2 are menus with
     * a cursor) until a key is pressed.
     */
    static final int STATE_PLAY = 15;

    static int state = STATE_PLAY;

    /**
     * Counts down to 0 by the frame time while a level plays.
     */
    static int tickCounter;

    static boolean comboActive;

    static int comboCount;

    static int comboValue;

    /**
     * Tiles are 14 pixels square; the map is mapWidth x mapHeight pixels. Tiles of 9 or more block
     * (11 only from above), 12 to 17 are slopes, 20 or more also block the sight.
     */
    static int mapWidth;

    static int mapHeight;

    private static int mapColumns;

    private static int mapRows;

    private static byte[] tiles;

    /**
     * The level's records by group: group 0 holds the actors' values (serial, x, y, sequence,
     * timer, flags2, then each kind's params) with their kinds in levelKinds; group 11 the screen
     * anchors pickups fly to (2, 3: x, y on screen; 10 is set to 1 when one arrives).
     */
    static int[][][] levelData;

    static int[][] levelKinds;

    /**
     * Set once the level's actors are made; the frame runs and draws them from then on.
     */
    static boolean levelStarted;

    /**
     * Set when a level is loaded from the save, until the next frame.
     */
    private static boolean restarting;

    /**
     * Selecting a level (setLevel) loads it at the next frame that plays.
     */
    static boolean resetPending;

    /**
     * The HUD is to be drawn again; the next paint clears it.
     */
    static boolean refreshPending;

    /**
     * The play time in milliseconds, counted while a level plays.
     */
    static int savedState;

    /**
     * The level's time limit in milliseconds; it counts down to 0 while the level plays.
     */
    static int timeLimit;

    /**
     * Counts down to 0 while the level plays; callers extend a running one.
     */
    static int bonusTimer;

    /**
     * Counts up by the frame time once a caller starts it above 0.
     */
    static int effectTimer;

    /**
     * Counts up by the frame time while the level plays; callers reset it.
     */
    static int holdTimer;

    /**
     * Frames the screen still shakes.
     */
    private static int shakeTimer;

    static boolean letterbox;

    /**
     * Set by a key pressed while the last frame drew the letterbox; cleared by a frame without it.
     */
    static boolean skipping;

    static boolean skipFades;

    static boolean markerShown;

    static int markerX;

    static int markerY;

    static int pendingChoice = -1;

    static int lives = Settings.startLives;

    /**
     * The life the player starts each life with.
     */
    static int startLife = 320;

    /**
     * The inventory, ten slots.
     */
    static int[] savedSlots = new int[10];

    /**
     * One bit per item collected, per level.
     */
    static int[] collectedFlags = new int[10];

    /**
     * Save layout: the play time (int) at byte 0, the level at 4, the lives at 6, the time limit
     * (int) at 7, a collision count (short) at 12, the ten inventory slots from 14; from byte 24
     * each saved actor as five ints: serial, x, y, timer, flags2.
     */
    static final int SAVE_HEADER = 24;

    static byte[] saveData = new byte[SAVE_HEADER];

    private static int saveSize;

    /**
     * The game action of the key held, and of the key pressed for this frame; -1 for none.
     */
    private static int heldKey = -1;

    private static int pressedKey = -1;

    private static int latchedKey = -1;

    /**
     * The milliseconds a dead player lies before the level starts again.
     */
    static final int DEATH_TIME = 2000;

    private static final int PRIORITY_EFFECT = 1;

    private static final int PRIORITY_MUSIC = 5;

    private final GloftSCRT midlet;

    private final Display display;

    /**
     * The running frame thread; a thread that is no longer this one ends its loop.
     */
    private Thread thread;

    Game(GloftSCRT midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        setFullScreenMode(true);
        Collision.displayHeight = getHeight();
    }

    public void initialize() {
        sprites = Frame.load("/sprites");
        SoundPlayer.init(53);
        SoundPlayer.activate();
        SoundPlayer.loadMenuSounds();
        // The per-kind setup: each kind registers its counters and slots, then the tables are built.
        Actor.initKinds();
        Actor.initTables();
        readSave();
        state = STATE_PLAY;
        loadLevel(Settings.currentLevel);
        startLevel();
    }

    public void resumeGame() {
        Collision.paused = false;
        display.setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        long last = System.currentTimeMillis();
        // The loop ends when resumeGame has started a newer thread, on pause, or once an exit code
        // is set. A pause only leaves the loop; resumeGame starts a fresh thread.
        while (thread == Thread.currentThread() && !Collision.paused && Collision.exitCode == 0) {
            long start = System.currentTimeMillis();
            Collision.frameDelta = (int) (start - last);
            last = start;
            Settings.frameCounter++;
            update(Collision.frameDelta);
            SoundPlayer.playQueued();
            SoundPlayer.updatePending();
            repaint();
            serviceRepaints();
            // A frame that overran its delay still sleeps 1 ms, so the event thread gets a chance
            // to deliver keys and paints.
            long wait = Screen.frameDelay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException ex) {
            }
        }
        // Only an exit destroys the MIDlet; a pause keeps everything for resumeGame.
        if (Collision.exitCode != 0) {
            SoundPlayer.deactivate();
            midlet.notifyDestroyed();
        }
    }

    /**
     * The game's own part of a frame: keys, a screen closed by a key, a level selected, the
     * timers, the letterbox skip and a save waiting to be written.
     */
    static void update(int delta) {
        Collision.updateKeys();
        // keyPressed runs on the event thread and only latches the key. The frame takes it here,
        // so pressedKey holds for exactly one frame. Of two presses between frames only the last
        // is seen.
        pressedKey = latchedKey;
        latchedKey = -1;
        // Any key closes a screen, and that same key still counts as pressed for the rest of this
        // frame.
        if (state != STATE_PLAY && pressedKey != -1) {
            state = STATE_PLAY;
        }
        // A selected level waits while a screen shows and loads on the first playing frame.
        if (resetPending && state == STATE_PLAY) {
            resetPending = false;
            loadLevel(Settings.currentLevel);
            startLevel();
        } else {
            // restarting stays set for the rest of the frame that loaded the level and is cleared
            // by the frame after it.
            restarting = false;
        }
        if (state == STATE_PLAY) {
            savedState += delta;
            // The countdowns stop at 0 instead of going negative when a frame is longer than what
            // is left.
            timeLimit = timeLimit > delta ? timeLimit - delta : 0;
            tickCounter = tickCounter > delta ? tickCounter - delta : 0;
            bonusTimer = bonusTimer > delta ? bonusTimer - delta : 0;
            if (effectTimer > 0) {
                effectTimer += delta;
            }
            holdTimer += delta;
            if (shakeTimer > 0) {
                shakeTimer--;
            }
        }
        if (levelStarted) {
            runActors();
        }
        // letterbox still holds what the last paint drew. skipping stays set only while every
        // frame draws the letterbox.
        skipping = letterbox && (skipping || pressedKey != -1);
        letterbox = false;
        // The save is written after the actors ran, so actors saved by a checkpoint during this
        // frame are in it.
        if (Settings.savePending) {
            writeSave();
        }
    }

    protected void paint(Graphics g) {
        Collision.graphics = g;
        // A shaking screen moves 2 pixels up and down every other frame.
        int shake = shakeTimer > 0 ? ((shakeTimer & 2) - 1) * 2 : 0;
        // With shakeTimer at 4, 3, 2, 1 the offset is -2, 2, 2, -2.
        g.translate(0, shake);
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (levelStarted) {
            // The actors in depth order, each with its effects; the layer actors draw the map.
            Actor.rebuildActiveLists();
        }
        // A frame time of 0 would divide by zero.
        if (Settings.showFps && Collision.frameDelta > 0) {
            g.setColor(0xFFFFFF);
            g.drawString(1000 / Collision.frameDelta + " fps", 2, 2, Graphics.TOP | Graphics.LEFT);
        }
        // The shake offset is undone so translations do not add up from one paint to the next.
        g.translate(0, -shake);
        refreshPending = false;
    }

    protected void keyPressed(int keyCode) {
        // While input is locked a key reaches neither Collision nor the latch, so it is lost
        // rather than deferred.
        if (Actor.inputLocked) {
            return;
        }
        Collision.keyPressed(keyCode);
        // Both are set, so a key pressed and released within one frame still shows as pressed in
        // that frame.
        heldKey = latchedKey = getGameAction(keyCode);
    }

    protected void keyReleased(int keyCode) {
        Collision.keyReleased(keyCode);
        // Releasing a key other than the held one leaves the held key as it is.
        if (getGameAction(keyCode) == heldKey) {
            heldKey = -1;
        }
    }

    static int getHeldKey() {
        return heldKey;
    }

    static int getPressedKey() {
        return pressedKey;
    }

    static boolean isRestarting() {
        return restarting;
    }

    static void openScreen(int screen) {
        state = screen;
    }

    static void setLevel(int level) {
        Settings.currentLevel = level;
        resetPending = true;
    }

    /**
     * Reads the level's file: the map's columns and rows (shorts), its tiles a byte each row by
     * row, the number of groups (byte), then per group its record count (short) and per record its
     * kind (short), its field count (byte) and the fields (ints). A save of this level then
     * overwrites the saved actors' records, and the level restarts from it.
     */
    static void loadLevel(int level) {
        int columns;
        int rows;
        byte[] map;
        int[][][] data;
        int[][] kinds;
        try {
            // Everything is read into locals first. A missing or short file ends the load here,
            // before any field changes, and the previous level stays.
            DataInputStream in = new DataInputStream(Game.class.getResourceAsStream("/level" + level));
            columns = in.readShort();
            rows = in.readShort();
            in.readFully(map = new byte[columns * rows]);
            // Group and field counts are signed bytes and record counts signed shorts. A count
            // over 127 or 32767 reads negative, and the whole load is dropped.
            data = new int[in.readByte()][][];
            kinds = new int[data.length][];
            for (int group = 0; group < data.length; group++) {
                data[group] = new int[in.readShort()][];
                kinds[group] = new int[data[group].length];
                for (int record = 0; record < data[group].length; record++) {
                    kinds[group][record] = in.readShort();
                    int[] fields = data[group][record] = new int[in.readByte()];
                    for (int field = 0; field < fields.length; field++) {
                        fields[field] = in.readInt();
                    }
                }
            }
            in.close();
        } catch (Exception ex) {
            return;
        }
        mapColumns = columns;
        mapRows = rows;
        tiles = map;
        mapWidth = columns * 14;
        mapHeight = rows * 14;
        levelData = data;
        levelKinds = kinds;
        // The save only applies when it was made in this same level.
        restarting = Settings.hasSave && saveData[4] == level;
        if (restarting) {
            // Each saved actor takes 20 bytes: with two saved, saveSize is 64 and they start at 24
            // and 44.
            for (int at = SAVE_HEADER; at < saveSize; at += 20) {
                int serial = Collision.readInt(saveData, at);
                // There is no break: every record with the saved serial gets the saved values.
                for (int record = 0; record < data[0].length; record++) {
                    int[] fields = data[0][record];
                    if (fields[0] == serial) {
                        // The timer's field stays: several kinds read it as data (a child's
                        // serial, a chain's next point, a region's left edge), and the saved
                        // flags hold passing states. Only what the checkpoint marked to leave the
                        // level (kind 23 with 0x10000000) gets its saved flags back, and stays out.
                        fields[1] = Collision.readInt(saveData, at + 4);
                        fields[2] = Collision.readInt(saveData, at + 8);
                        fields[5] = Collision.readInt(saveData, at + 16);
                        int timer = Collision.readInt(saveData, at + 12);
                        if (kinds[0][record] == 23 && (timer & 0x10000000) != 0) {
                            fields[4] = timer;
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the loaded level's actors. The lists, the camera and the hitboxes are cleared, the
     * physics table restored, the key state dropped and the level's sounds loaded; layer 1 gets
     * the tile map. Each record of group 0 becomes an actor (the surface points, kinds 1 and 2, go
     * to lists 1 and 2); then the points, the chain heads and the actors get their init event
     * (-1) in that order, and the player also its restore event (-2) when the level restarts
     * from the save.
     */
    static void startLevel() {
        Actor.resetGameState();
        Actor.onLoad();
        Actor.restoreTable();
        Actor.cancelAction();
        Actor.initKeyFlags();
        SoundPlayer.unloadAll();
        SoundPlayer.loadSoundsForLevel(Settings.currentLevel);
        // Cell n of the map is at layer[15 + n]; layer[0] holds that offset 15.
        int[] layer = Animation.anchorX[1] = new int[15 + tiles.length];
        layer[0] = 15;
        layer[1] = mapColumns;
        layer[2] = mapRows;
        for (int cell = 0; cell < tiles.length; cell++) {
            // Tile 0 becomes -1, an empty cell; other tiles read unsigned, 1 to 255.
            layer[15 + cell] = tiles[cell] == 0 ? -1 : tiles[cell] & 255;
        }
        for (int record = 0; record < levelData[0].length; record++) {
            /**
             * With more than one kind 0 record, the last one sets the camera.
             */
            if (levelKinds[0][record] == 0) {
                // The view starts on the player, whose init takes it as the player once it sees
                // itself on screen.
                Actor.cameraX = levelData[0][record][1] - Screen.halfScreenW;
                Actor.cameraY = levelData[0][record][2] - Screen.halfScreenH;
            }
        }
        for (int record = 0; record < levelData[0].length; record++) {
            Actor.create(levelKinds[0][record], levelData[0][record]);
        }
        // The lists get their init event in this order: list 2, then list 1, then the actors in
        // list 0.
        Actor.releaseBucket(2);
        Actor.releaseBucket(1);
        Actor.releaseBucket(0);
        // The restore event comes after every init, so the player's saved state is not overwritten
        // by its own init.
        if (restarting && Actor.player != null) {
            Actor.player.query(-2);
        }
        // Set last: the frame and paint touch the actors only once all of them are made.
        levelStarted = true;
    }

    /**
     * One frame of the level: the keys are read for the player, then, while the level plays,
     * the lists are rebuilt and every listed actor runs its frame event (the camera actor moves
     * the camera after the player); while a screen shows, the actors only stay culled.
     */
    static void runActors() {
        Actor.initKeyFlags();
        if (state == STATE_PLAY) {
            Actor.resetState();
            Actor.animTick++;
        } else {
            Actor.processPending(0);
        }
        // A player that has lain dead (mode 458752, state 702) for two seconds costs a life and
        // the level starts again, from the last checkpoint's save if there is one; with no life
        // left the lives are full again and the level starts from its beginning.
        Actor player = Actor.player;
        // The player's score counts the milliseconds it has lain dead.
        if (player != null && player.flags3 == 458752 && player.state == 702 && player.score >= DEATH_TIME) {
            // The last life resets the lives and drops the save, so the next load ignores the
            // checkpoint.
            if (--lives <= 0) {
                lives = Settings.startLives;
                Settings.hasSave = false;
            }
            setLevel(Settings.currentLevel);
        }
    }

    /**
     * The tile of a cell; a cell outside the map reads as the nearest cell on its edge.
     */
    static int getTile(int column, int row) {
        // With column -3 and 20 columns the cell read is column 0; column 25 reads column 19.
        column = column < 0 ? 0 : column >= mapColumns ? mapColumns - 1 : column;
        row = row < 0 ? 0 : row >= mapRows ? mapRows - 1 : row;
        // The byte is read unsigned, so tiles run from 0 to 255.
        return tiles[row * mapColumns + column] & 255;
    }

    /**
     * The x of the near side of the first wall tile (9 or more, but not 11) in the row of y,
     * scanning from x to the right when rightward is set and to the left otherwise; the map's edge
     * when there is none.
     */
    static int scanEdge(int x, int y, boolean rightward) {
        int step = rightward ? 1 : -1;
        for (int column = x / 14; column >= 0 && column < mapColumns; column += step) {
            int tile = getTile(column, y / 14);
            if (tile >= 9 && tile != 11) {
                // A wall in column 5 gives 70 when scanning rightward and 84 when scanning
                // leftward.
                return rightward ? column * 14 : column * 14 + 14;
            }
        }
        return rightward ? mapWidth : 0;
    }

    /**
     * Queues a sound once, above music; -1 stops what plays.
     */
    static void playSound(int soundId) {
        if (soundId == -1) {
            SoundPlayer.releasePlayer();
        } else if (soundOn) {
            SoundPlayer.play(0, soundId, 0, SoundPlayer.volumes[soundId], PRIORITY_EFFECT);
        }
    }

    /**
     * Queues a sound that loops until stopped or replaced by a sound.
     */
    static void playMusic(int soundId) {
        if (soundOn) {
            SoundPlayer.play(0, soundId, 1, SoundPlayer.volumes[soundId], PRIORITY_MUSIC);
        }
    }

    static void stopMusic() {
        SoundPlayer.releasePlayer();
    }

    public static int getSoundDuration(int soundId) {
        Collision.readSoundBytes(soundId);
        return Collision.soundDuration;
    }

    /**
     * Shakes the screen for this many frames.
     */
    static void startShake(int frames) {
        shakeTimer = frames;
    }

    /**
     * A disc of this radius around x, y in the first ARGB colour, with the given degrees of it,
     * from twelve o'clock, in the second.
     */
    static void drawTimerRing(int x, int y, int radius, int color, int timeColor, int degrees) {
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(Collision.graphics);
        directGraphics.setARGBColor(color);
        Collision.fillArc(Collision.graphics, x - radius, y - radius, radius * 2, radius * 2, 0, 360, true);
        directGraphics.setARGBColor(timeColor);
        Collision.fillArc(Collision.graphics, x - radius, y - radius, radius * 2, radius * 2, 90, degrees, true);
        // The colour is left opaque black so later drawing does not keep the time colour.
        directGraphics.setARGBColor(-16777216);
    }

    /**
     * Asks for the actor's bounds on screen to be painted again.
     */
    static void markDirty(Actor actor) {
        // Bounds are inclusive, so a box from 10 to 19 is 10 pixels wide. Level coordinates become
        // screen ones by subtracting the camera.
        GloftSCRT.game.repaint(actor.bounds[0] - Actor.cameraX, actor.bounds[1] - Actor.cameraY,
                actor.bounds[2] - actor.bounds[0] + 1, actor.bounds[3] - actor.bounds[1] + 1);
    }

    /**
     * Starts a new save of the current level: the header is cleared and no actor is saved yet.
     * The save is written to the record store at the next frame.
     */
    static void resetSaveData() {
        for (int i = 0; i < SAVE_HEADER; i++) {
            saveData[i] = 0;
        }
        saveSize = SAVE_HEADER;
        // The level is kept as one byte; readSave reads it back signed.
        Collision.writeByte(saveData, 4, (byte) Settings.currentLevel);
        // Actors saved with saveActor later in this frame are still included, since the write
        // waits for the frame's end.
        Settings.savePending = true;
    }

    static void saveActor(Actor actor) {
        // Growing to twice plus 20 always leaves room for one more actor: a 24-byte save grows to
        // 68.
        if (saveSize + 20 > saveData.length) {
            byte[] grown = new byte[saveData.length * 2 + 20];
            System.arraycopy(saveData, 0, grown, 0, saveSize);
            saveData = grown;
        }
        Collision.writeInt(saveData, saveSize, actor.serial);
        Collision.writeInt(saveData, saveSize + 4, actor.posX);
        Collision.writeInt(saveData, saveSize + 8, actor.posY);
        Collision.writeInt(saveData, saveSize + 12, actor.timer);
        Collision.writeInt(saveData, saveSize + 16, actor.flags2);
        saveSize += 20;
    }

    /**
     * The save is record 1 of the record store "save".
     */
    static void writeSave() {
        // Cleared first, so a write that fails is not tried again every frame.
        Settings.savePending = false;
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            // The first record added to a new store gets id 1, which later saves overwrite.
            if (store.getNumRecords() == 0) {
                store.addRecord(saveData, 0, saveSize);
            } else {
                store.setRecord(1, saveData, 0, saveSize);
            }
            store.closeRecordStore();
            // hasSave is set only once the record is written.
            Settings.hasSave = true;
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the save, when there is one: its level becomes the current level and its lives the
     * lives.
     */
    static void readSave() {
        try {
            // The store is not created here. When it is missing, the call throws and the defaults
            // stay.
            RecordStore store = RecordStore.openRecordStore("save", false);
            if (store.getNumRecords() > 0) {
                // The save's length becomes its size, so later saveActor calls add after the
                // actors read back.
                saveData = store.getRecord(1);
                saveSize = saveData.length;
                Settings.hasSave = true;
                Settings.currentLevel = saveData[4];
                lives = saveData[6];
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
