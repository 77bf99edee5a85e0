import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

/**
 * The level of /level0 played the way Game plays it: the MIDlet starts in MicroEmulator, its
 * frame thread is paused, and the test runs Game's frames itself (update, then paint) with the
 * keys pressed on the canvas. The player starts at x 42 on the floor (y 238); right of it come an
 * enemy (serial 100), a ring (101), a flag (102), a floor switch (103), its door (48), a
 * checkpoint (105) and a spiked block (104); near the end a trigger (240) opens level 1.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {

    /**
     * The tests share this game and run as step1 to step9 in name order, each going on from where
     * the last left the level; step7a to step7d sort after step7W and before step8.
     */
    static Game game;

    static Graphics graphics;

    @BeforeClass
    public static void startAndPause() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "240", "GloftSCRT"});
        // Waits until the loop has run a frame, so the level is loaded before the pause; fails
        // after 5 seconds.
        MidletLifecycleTest.waitFor("frames", 5000, () -> Settings.frameCounter > 0);
        // The sleep gives the frame thread time to leave its loop, so only the test updates and
        // paints from here on.
        Collision.pauseGame();
        Thread.sleep(200);
        // the frame thread has ended; the frames the test runs are those of a running game
        Collision.paused = false;
        game = GloftSCRT.game;
        // The off-screen image is as large as the 320 by 240 device screen that the host was
        // given.
        graphics = Image.createImage(320, 240).getGraphics();
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Every frame is given the same delay, so counts of frames stand for fixed spans of
            // game time.
            Collision.frameDelta = Screen.frameDelay;
            Game.update(Screen.frameDelay);
            game.paint(graphics);
        }
    }

    /**
     * Holds right until the player passes x, or the frames run out.
     */
    static void walkTo(int x) {
        // -4 is the right key among the usual device key codes, -1 up and -5 fire.
        game.keyPressed(-4);
        // The cap of 400 frames ends the walk if the player is stopped; walkTo asserts nothing, so
        // callers check where the player got to.
        for (int i = 0; i < 400 && Actor.player.posX < x; i++) {
            frames(1);
        }
        game.keyReleased(-4);
        // One more frame lets the game see the release.
        frames(1);
    }

    static int life() {
        // Life starts at 320, and each hit below takes 64: 256 after the enemy, 192 after the
        // spikes.
        return Actor.player.getCollisionCount();
    }

    @Test
    public void step1TheLevelBecomesActorsOfEveryKindAndAFrameRunsThem() {
        for (int record = 0; record < Game.levelKinds[0].length; record++) {
            int kind = Game.levelKinds[0][record];
            Actor found = null;
            /**
             * Kinds 1 and 2 have lists of their own in heads; every other kind is on heads[0].
             */
            for (Actor actor = Actor.heads[kind == 1 || kind == 2 ? kind : 0]; actor != null; actor = actor.next) {
                if (actor.serial == Game.levelData[0][record][0] && actor.kind == kind) {
                    found = actor;
                }
            }
            // kind 33 does its setup at init and takes itself out
            assertTrue("kind " + kind, found != null || kind == 33);
        }
        assertEquals(0, Actor.player.kind);
        assertEquals(500, Actor.target.kind);
        // the player's init put it on the floor's surface chain
        assertEquals(237, Actor.player.posY);
        assertEquals(320, life());
        Actor enemy = Actor.findActor(100);
        int x = enemy.posX;
        int age = enemy.age;
        // Three frames age the enemy by exactly three, so a frame runs each actor once.
        frames(3);
        assertEquals(age + 3, enemy.age);
        assertNotEquals(x, enemy.posX);
    }

    @Test
    public void step2KeysMoveAndJumpThePlayer() {
        int x = Actor.player.posX;
        game.keyPressed(-4);
        frames(6);
        game.keyReleased(-4);
        assertTrue(Actor.player.posX > x + 20);
        // Thirty frames let the player come to rest (state 0) before the jump.
        frames(30);
        assertEquals(0, Actor.player.state);
        game.keyPressed(-1);
        frames(4);
        game.keyReleased(-1);
        assertEquals(131072, Actor.player.flags3);
        assertTrue(Actor.player.posY < 237 - 20);
        frames(30);
        assertEquals(0, Actor.player.flags3);
        assertTrue(Actor.player.posY >= 237);
    }

    @Test
    public void step3WalkingRightMeetsTheEnemyPickupsSwitchDoorAndSpikes() {
        walkTo(250);
        // the enemy walking to and fro hurt the player
        assertEquals(320 - 64, life());
        walkTo(360);
        // the ring flew to the screen and counts, the flag is collected for level 0
        assertNull(Actor.findActor(101));
        assertEquals(1, Actor.player.counters[3]);
        assertEquals(1, Game.collectedFlags[0]);
        Actor door = Actor.findActor(48);
        walkTo(470);
        // stepping on the switch sent 2017 to the door: it stands open (no longer run or drawn)
        assertEquals(2, Actor.findActor(103).state);
        assertTrue(door.hasStateFlag(0x100000));
        // standing on the switch at x 535 sends 2017 to the platform (107) left of the checkpoint
        walkTo(530);
        Actor platform = Actor.findActor(107);
        // The platform takes a few frames to open, so this polls for up to 30 frames before the
        // assert.
        for (int i = 0; i < 30 && !platform.hasStateFlag(0x100000); i++) {
            frames(1);
        }
        assertTrue(platform.hasStateFlag(0x100000));
        walkTo(600);
        assertTrue(Actor.player.posX >= 600);
        walkTo(660);
        // the spiked block hurt the player once more
        assertEquals(320 - 128, life());
    }

    @Test
    public void step4TheCheckpointSaveOutlivesALostLifeAndARestart() throws Exception {
        // the checkpoint at x 560 saved the level through RMS when the player passed it
        assertTrue(Settings.hasSave);
        int lives = Game.lives;
        // Sending 1018 starts the player's death; DEATH_TIME over the frame delay is the death in
        // frames, and 20 frames more cover the restart.
        Actor.player.query(1018);
        frames(5);
        assertEquals(458752, Actor.player.flags3);
        frames(Game.DEATH_TIME / Screen.frameDelay + 20);
        assertEquals(lives - 1, Game.lives);
        assertEquals(320, life());
        int checkpointX = Actor.player.posX;
        assertTrue(checkpointX > 500 && checkpointX < 600);
        // the checkpoint marked the switched platform (107) left of it to leave the level: it
        // stays out, while the other kind 23 (211) is back
        assertNull(Actor.findActor(107));
        assertNotNull(Actor.findActor(211));

        // a new start reads the save back from the record store; the restart stood the player on
        // the checkpoint, which saved again with the lives left
        Game.saveData = new byte[Game.SAVE_HEADER];
        Settings.hasSave = false;
        Game.lives = 9;
        Game.readSave();
        Game.loadLevel(Settings.currentLevel);
        Game.startLevel();
        frames(1);
        assertEquals(lives - 1, Game.lives);
        // The restart may leave the player one pixel off the saved position.
        assertTrue(Math.abs(checkpointX - Actor.player.posX) <= 1);
        assertNull(Actor.findActor(107));

        // with no life left the level starts over without the save
        Game.lives = 1;
        Actor.player.query(1018);
        frames(Game.DEATH_TIME / Screen.frameDelay + 30);
        assertEquals(Settings.startLives, Game.lives);
        assertTrue(Actor.player.posX < 50);
    }

    @Test
    public void step5TheBossTakesSevenHitsThroughItsPhasesAndEnds() {
        // the boss (serial 237) counts hits down in counters[0]; a hit (2015, as a stomp or an
        // attack sends it) counts only in the states where the boss can be hit
        Actor boss = Actor.findActor(237);
        for (int hits = 7; hits > 0; hits--) {
            // Hits count only in some of the boss's states, so it is hit every frame, for up to
            // 900 frames, until the count drops.
            for (int i = 0; i < 900 && boss.counters[0] == hits; i++) {
                boss.query(2015);
                frames(1);
            }
            // One hit per pass, never two at once.
            assertEquals(hits - 1, boss.counters[0]);
        }
        // Sixty frames after the last hit give the boss time to reach state 11.
        frames(60);
        assertEquals(11, boss.state);
    }

    /**
     * The share in percent, of the sampled screen points where the map has a tile, that a frame
     * painted as Game paints it leaves black (the stand-in draws the actors' shadows black too).
     */
    static int blankTiles() {
        Image image = Image.createImage(320, 240);
        game.paint(image.getGraphics());
        int[] pixel = new int[1];
        int tiles = 0;
        int blank = 0;
        // This samples every 7 pixels: 35 rows by 46 columns, 1610 points.
        for (int y = 0; y < 240; y += 7) {
            for (int x = 0; x < 320; x += 7) {
                image.getRGB(pixel, 0, 1, x, y, 1, 1);
                // A screen point is moved by the layer's scroll and divided by the tile size of
                // 14; for example, x 21 with an anchor of 100 is column 8.
                int column = (x + Animation.anchorX[1][13]) / 14;
                int row = (y + Animation.anchorY(1)) / 14;
                // Only points where the map has a tile count; -1 is an empty cell.
                if (Animation.tileIndex(1, column, row) != -1) {
                    tiles++;
                    // Alpha is masked off, so only an RGB of 0 counts as black.
                    blank += (pixel[0] & 0xFFFFFF) == 0 ? 1 : 0;
                }
            }
        }
        // If no sampled point has a tile, this divides by zero and throws.
        return blank * 100 / tiles;
    }

    @Test
    public void step6TheMapIsDrawnAsTheViewMoves() {
        assertTrue(blankTiles() < 5);
        int x = Animation.anchorX[1][13];
        walkTo(Actor.player.posX + 400);
        assertTrue(blankTiles() < 5);
        // While the player walks 400, the view must have scrolled more than 200.
        assertTrue(Animation.anchorX[1][13] > x + 200);
    }

    @Test
    public void step7WalkingRightTheViewKeepsThePlayerInTheMiddle() {
        game.keyPressed(-4);
        for (int i = 0; i < 60; i++) {
            frames(1);
            int onScreen = Actor.player.posX - Actor.cameraX;
            // On a 320-pixel screen the player must stay between x 80 and 240.
            assertTrue("at " + onScreen, onScreen > Screen.screenW / 4 && onScreen < Screen.screenW * 3 / 4);
        }
        game.keyReleased(-4);
    }

    @Test
    public void step7aTheBarrelCarriesThePlayerToTheNextWhichShootsItOut() {
        Actor.player.setPosition(1800, 237);
        game.keyPressed(-4);
        frames(7);
        game.keyReleased(-4);
        game.keyPressed(-1);
        // The jump is held until the player is in the barrel (state 209), for at most 20 frames.
        for (int i = 0; i < 20 && Actor.player.state != 209; i++) {
            frames(1);
        }
        game.keyReleased(-1);
        // barrel 216 moves the player toward barrel 120 (1890, 158) a step a frame
        frames(2);
        assertEquals(209, Actor.player.state);
        assertTrue("at " + Actor.player.posX, Actor.player.posX < 1870);
        // barrel 120 launches it with the fall it had before the first barrel
        for (int i = 0; i < 100 && Actor.player.state == 209; i++) {
            frames(1);
        }
        frames(10);
        // A y below 200 means the shot player fell back toward the floor at 237.
        assertTrue("at " + Actor.player.posY, Actor.player.posY > 200);
    }

    @Test
    public void step7bTheLiftClipsItsRopeAndFillsNoneOfTheView() {
        Actor.player.setPosition(1950, 237);
        walkTo(2100);
        int onScreen = Actor.findActor(220).posX - Actor.cameraX;
        assertTrue(onScreen > 0 && onScreen < Screen.screenW);
        assertTrue(blankTiles() < 5);
    }

    @Test
    public void step7cTheMenuCursorBringsSnowThatTheWindMoves() {
        // The cursor is spawned as it is in state 0, then the state goes back to play so the
        // frames run the level; the step passes if 100 frames run without throwing.
        Game.state = 0;
        Actor.spawnCursor();
        Game.state = Game.STATE_PLAY;
        // the wind picks a new strength in the cursor's range every 80 ticks
        frames(100);
    }

    @Test
    public void step7dRulesThatOtherParamsReach() {
        // a ring (kind 61) given an upper radius in params[10] pulses up from params[6]
        Actor ring = Actor.heads[0];
        // This assumes heads[0] has a kind 61.
        while (ring.kind != 61) {
            ring = ring.next;
        }
        ring.params[10] = 50;
        ring.counters[0] = 0;
        int largest = 0;
        for (int i = 0; i < 40; i++) {
            ring.query(0);
            largest = Math.max(largest, ring.counters[0]);
        }
        assertTrue(largest > ring.params[6]);
        // slowed to a quarter, an actor ages one tick in four
        Actor.scale = 64;
        int age = ring.age;
        for (int i = 0; i < 8; i++) {
            Actor.animTick++;
            ring.query(0);
        }
        // Full speed is restored so that later steps run unslowed.
        Actor.scale = 256;
        assertEquals(2, ring.age - age);
        // a launcher (kind 17) in mode 6 is an updraft that lifts the player
        Actor updraft = Actor.findActor(208);
        updraft.params[6] = 6;
        updraft.params[12] = 4;
        // Querying -1 sets the launcher up again with the new params, which puts it in state 5.
        updraft.query(-1);
        assertEquals(5, updraft.state);
        Actor.player.setPosition(updraft.posX, updraft.getBounds()[3] - 1);
        // The returned bounds are unused; the call is made for its effect after the move.
        Actor.player.getBounds();
        // With no speed of its own, any upward speed comes from the updraft.
        Actor.player.velocityY = 0;
        updraft.query(0);
        assertTrue(Actor.player.velocityY < 0);
        // kind 29 links the actor that params[10] names
        Actor item = Actor.findActor(212);
        item.params[10] = 100;
        assertEquals(1, item.query(-1));
        // the same launcher is on screen where the view holds it
        Actor.player.setPosition(updraft.posX, 237);
        frames(20);
        // The launcher is put 50 below the middle of the view and 24 tall, inside what the view
        // shows.
        updraft.bounds[1] = Actor.cameraY + Screen.halfScreenH + 50;
        updraft.bounds[3] = updraft.bounds[1] + 24;
        assertEquals(1, updraft.query(13));
    }

    @Test
    public void step8TheLevelsEndLeadsIntoLevel1WhereKind75HoldsTheView() {
        // the trigger at x 3770 sends 1015: screen 25 shows until a key is pressed
        Actor.player.setPosition(3700, 237);
        walkTo(3790);
        assertEquals(25, Game.state);
        game.keyPressed(-5);
        game.keyReleased(-5);
        // Ten frames let screen 25 end and level 1 load.
        frames(10);
        assertEquals(Game.STATE_PLAY, Game.state);
        assertEquals(1, Settings.currentLevel);
        Actor holder = Actor.findActor(200);
        assertEquals(75, holder.kind);
        assertTrue(holder.posX > 0);
        // The camera stands at the holder's x.
        assertEquals(holder.posX, Actor.cameraX);
        // a save made here names level 1, and a new start reads it back into level 1
        Game.resetSaveData();
        frames(1);
        // Level 0 is set here, so only readSave can bring back level 1.
        Settings.currentLevel = 0;
        Game.readSave();
        Game.loadLevel(Settings.currentLevel);
        Game.startLevel();
        assertEquals(75, Actor.findActor(200).kind);
    }

    @Test
    public void step9TheBoxSlidingOrFallingRightStopsAtTheWall() {
        // Without the save flag, level 0 starts from its beginning, not from the checkpoint.
        Settings.hasSave = false;
        Game.loadLevel(0);
        Game.startLevel();
        Actor box = Actor.findActor(3334);
        Actor.player.setPosition(4000, 237);
        // Twenty frames bring the view to the box, so the box runs.
        frames(20);
        for (int state = 1; state <= 2; state++) {
            box.setPosition(4150, state == 1 ? 238 : 150);
            // This puts the box's right edge at 4176, 10 short of the wall at 4186; the first pass
            // slides on the floor, the second falls from y 150.
            box.setPosition(box.posX + 4176 - box.getBounds()[2], box.posY);
            box.setState(state);
            box.velocityX = 2621;
            frames(3);
            assertEquals(4186, box.getBounds()[2]);
        }
    }
}
