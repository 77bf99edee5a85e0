/*
 * Loads sound bytes into one in-memory stream per id and plays them one at a time through a single
 * shared MMAPI Player. Callers queue requests with play, which keeps up to three per round.
 * playQueued starts the entry with the smallest priority number and then empties the queue.
 * startPlayback replaces the current sound only for a lower priority number and a different id,
 * and it releases the old player first. init must run before anything else because it creates the
 * per-id arrays for ids 0 to 52.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    /**
     * Start volume for every id, picked in init from the platform name; 0 until init runs.
     */
    public static int platformVolume = 0;

    /**
     * One stream per id, null when not loaded. Each startPlayback rewinds it and feeds it to a new
     * Player, so the bytes stay in memory until the id is unloaded.
     */
    private static ByteArrayInputStream[] streams;

    /**
     * Type code per id, taken from Collision.soundType at load time and set to -1 on unload. It is
     * passed through Collision.mimeType to createPlayer.
     */
    private static int[] streamTypes;

    private static Player player;

    private static VolumeControl volumeControl;

    static int currentSound;

    /**
     * A lower number wins. 9999 marks that no sound is playing, so any request below 9999 can
     * start.
     */
    public static int currentPriority;

    /**
     * Filled with platformVolume by init and clamped to 0..100 by setVolume. A level is applied
     * only when a new player fetches its volume control.
     */
    public static int[] volumes;

    /**
     * Set before a playback thread starts and only set in this class. While it is set, threaded
     * requests are dropped.
     */
    public static boolean busy;

    // each entry: [sound, priority, loops]
    private static byte[][] queue = new byte[3][3];

    private static byte queueSize = 0;

    /**
     * Ids in every group must stay within 0..52, the size of the per-id arrays.
     */
    private static int[] levelGroupA = {29, 30, 31};

    private static int[] levelGroupB = {13, 14, 27, 35, 39, 40};

    private static int[] levelGroupC = {16, 24, 32, 36, 37, 42, 44, 45, 46, 47, 17};

    private static int[] menuGroup = {7, 6};

    private static int[] menuGroupExtra = {7, 6, 12};

    /**
     * One row per level 0..9. A level outside that range makes the lookup throw; the error is
     * caught, so only the shared groups load.
     */
    private static int[][] tileGroups = {{0, 1, 4, 11}, {2, 11}, {8, 3, 9, 4, 11, 0}, {0, 1}, {8, 2, 11, 4}, {8, 3, 9, 4, 11, 0}, {0, 8, 5, 1, 9, 4}, {2}, {10, 3, 8}, {0, 1, 9, 4, 10}};

    private static int[][] tileGroupLinks = {{34, 26}, {34, 26}, {34, 19, 26}, {45, 22, 23, 51}, {21, 26}, {21, 26}, {20, 21, 49, 52, 26, 45}, {18, 45, 22, 23, 51}, {20, 21, 49, 52, 26}, {20, 21, 49, 17, 52, 28, 26}};

    private static boolean active = false;

    /**
     * The size argument is not read. init empties the queue and gives every id the platform
     * volume.
     */
    public static void init(int size) {
        currentSound = -1;
        currentPriority = 9999;
        volumes = new int[53];
        String property;
        // default volume depends on the device model
        if ((property = System.getProperty("microedition.platform")).toUpperCase().indexOf("C3-00") != -1) {
            platformVolume = 70;
        } else if (property.toUpperCase().indexOf("X2-01") != -1) {
            platformVolume = 80;
        } else if (property.toUpperCase().indexOf("E5-00") != -1) {
            platformVolume = 50;
        } else if (property.toUpperCase().indexOf("E63") != -1 || property.toUpperCase().indexOf("E71") != -1) {
            platformVolume = 60;
        } else if (property.toUpperCase().indexOf("NOKIA201") != -1 || property.toUpperCase().indexOf("NOKIA302") != -1) {
            platformVolume = 70;
        } else {
            platformVolume = 100;
        }
        for (int i = 0; i < 53; i++) {
            volumes[i] = platformVolume;
        }
        streams = new ByteArrayInputStream[53];
        streamTypes = new int[53];
        clearQueue();
    }

    /**
     * Any exception is swallowed and leaves the slot as it was, so a failed load shows only
     * through isLoaded.
     */
    public static void loadSound(int soundId) {
        try {
            streams[soundId] = new ByteArrayInputStream(Collision.readSoundBytes(soundId));
            if (streams[soundId] == null) {
                return;
            }
            streamTypes[soundId] = Collision.soundType;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    private static boolean isLoaded(int soundId) {
        int loaded;
        if ((loaded = streams[soundId] != null ? 1 : 0) != 0) {
            return true;
        }
        return false;
    }

    private static void unloadSound(int soundId) {
        streams[soundId] = null;
        streamTypes[soundId] = -1;
    }

    /**
     * currentSound and currentPriority are reset even when there is no player, but a throwing
     * player call skips that reset.
     */
    public static void releasePlayer() {
        try {
            if (player != null) {
                // Simple mode runs the whole shutdown. Otherwise each step runs only from its
                // matching Player state (400 started, 300 prefetched, 200 realized or 100
                // unrealized), and the reference and its volume control are dropped only once the
                // player reaches state 0.
                if (PlayerOptions.simpleMode) {
                    player.stop();
                    player.deallocate();
                    player.close();
                    player = null;
                    volumeControl = null;
                } else {
                    // Each check re-reads the state, so one call takes a started player from 400
                    // to 300 to 200 to 0: stop leaves it prefetched, deallocate leaves it realized
                    // and close ends it.
                    if (player.getState() == 400) {
                        player.stop();
                    }
                    if (player.getState() == 300) {
                        player.deallocate();
                    }
                    if (player.getState() == 200 || player.getState() == 100) {
                        player.close();
                    }
                    if (player.getState() == 0) {
                        player = null;
                        volumeControl = null;
                    }
                }
            }
            currentSound = -1;
            currentPriority = 9999;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public static void playQueued() {
        int playing = 0;
        if (player != null && player.getState() == 400) {
            playing = 1;
        }
        // If the player is not started, the current id and priority are cleared so that any queued
        // entry can start.
        if (playing == 0) {
            currentSound = -1;
            currentPriority = 9999;
        }
        // Only priority numbers below 10 can win, and strict < keeps the earlier row on a tie.
        // Example: rows (5,3,0) and (7,1,1) pick sound 7 at priority 1 with third byte 1.
        byte bestPriority = 10;
        byte bestSound = -1;
        byte bestVolume = 0;
        for (int i = 0; i < queue.length; i++) {
            if (queue[i][0] > -1 && queue[i][1] < bestPriority) {
                bestPriority = queue[i][1];
                bestSound = queue[i][0];
                bestVolume = queue[i][2];
            }
        }
        if (bestSound > -1) {
            // The third queue byte goes in as loops, and the volume argument is fixed at 100.
            playOrQueue(0, bestSound, bestVolume, 100, bestPriority, false);
        }
        // Losing rows are cleared as well, so they are never retried.
        clearQueue();
    }

    /**
     * A row counts as empty when its sound byte is -1. The third byte is left as it is.
     */
    private static void clearQueue() {
        queueSize = 0;
        for (int i = 0; i < queue.length; i++) {
            queue[i][1] = -1;
            queue[i][0] = -1;
        }
    }

    /**
     * play only queues: channel and volume are ignored, and nothing sounds until playQueued runs.
     * Bytes wrap any value outside -128..127.
     */
    public static void play(int channel, int soundId, int loops, int volume, int priority) {
        playOrQueue(0, soundId, loops, volume, priority, true);
    }

    private static void playOrQueue(int channel, int soundId, int loops, int volume, int priority, boolean queueOnly) {
        if (queueOnly) {
            int queuedLoops = loops;
            int queuedPriority = priority;
            int queuedSound = soundId;
            if (queueSize < queue.length) {
                queue[queueSize][0] = (byte) queuedSound;
                queue[queueSize][1] = (byte) queuedPriority;
                queue[queueSize][2] = (byte) queuedLoops;
                queueSize++;
            }
            return;
        }
        // A request that finds busy set gets one yield; if busy is still set, the request is
        // dropped.
        if (PlayerOptions.threadedPlayback) {
            try {
                if (busy) {
                    Thread.yield();
                    if (busy) {
                        return;
                    }
                }
                busy = true;
                new Thread(new PlayTask(channel, soundId, loops, volume, priority)).start();
                Thread.yield();
                return;
            } catch (Exception ex) {
                return;
            }
        }
        startPlayback(channel, soundId, loops, priority);
    }

    /**
     * Example: sound 5 is playing at priority 3. Sound 8 at priority 2 replaces it. Sound 8 at
     * priority 3 is refused, and so is sound 5 at priority 1, because it is the same id.
     */
    public static void startPlayback(int channel, int soundId, int loops, int priority) {
        if (currentPriority > priority && currentSound != soundId) {
            releasePlayer();
            try {
                // For an unloaded id, reset throws. The old sound is already released, so nothing
                // plays.
                if (streams != null) {
                    // ByteArrayInputStream.reset moves back to the first byte, so a replayed sound
                    // starts from the beginning.
                    streams[soundId].reset();
                    // A new player is built only when the release step dropped the old one.
                    if (player == null && (player = Manager.createPlayer(streams[soundId], Collision.mimeType(streamTypes[soundId]))) != null) {
                        // loops 1 plays without end (-1); any other value plays once.
                        player.setLoopCount(loops == 1 ? -1 : 1);
                        if (PlayerOptions.simpleMode) {
                            // Without realizeEarly, simple mode never fetches the volume control,
                            // so volumes[soundId] is not applied.
                            if (PlayerOptions.realizeEarly && player.getState() == 100) {
                                player.realize();
                                // Each new player fetches its own volume control, which is
                                // dropped with the player, and gets this sound's level.
                                if (volumeControl == null) {
                                    if ((volumeControl = (VolumeControl) ((Controllable) player)
                                            .getControl("VolumeControl")) != null) {
                                        volumeControl.setLevel(volumes[soundId]);
                                    }
                                }
                            }
                            player.realize();
                            player.prefetch();
                            player.start();
                        } else {
                            // Each step tests the state left by the previous step.
                            if (player.getState() == 100) {
                                player.realize();
                                if (volumeControl == null) {
                                    if ((volumeControl = (VolumeControl) ((Controllable) player)
                                            .getControl("VolumeControl")) != null) {
                                        volumeControl.setLevel(volumes[soundId]);
                                    }
                                }
                            }
                            if (player.getState() == 200) {
                                player.prefetch();
                            }
                            if (player.getState() == 300) {
                                player.start();
                            }
                        }
                    }
                    // Recorded whenever streams exists and nothing threw, so later requests
                    // compare against this priority.
                    currentSound = soundId;
                    currentPriority = priority;
                }
                return;
            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Clamps to 0..100, for example 130 to 100 and -5 to 0. A sound already playing keeps its
     * level; only later players get the new one.
     */
    public static void setVolume(int soundId, int volume) {
        volumes[soundId] = volume;
        int tooHigh = volumes[soundId] > 100 ? 1 : 0;
        int tooLow = volumes[soundId] < 0 ? 1 : 0;
        if (tooHigh != 0) {
            volumes[soundId] = 100;
        }
        if (tooLow != 0) {
            volumes[soundId] = 0;
        }
    }

    /**
     * Only ids 0..12 count; any higher id gives false even while playing.
     */
    public static boolean isCurrentlyPlaying() {
        if (currentSound >= 0 && currentSound <= 12) {
            return isPlayingSound(currentSound);
        }
        return false;
    }

    /**
     * True only in the started state (400) with this id current.
     */
    public static boolean isPlayingSound(int soundId) {
        if (player != null && player.getState() == 400 && currentSound == soundId) {
            return true;
        }
        return false;
    }

    public static void loadLevelSounds() {
        try {
            for (int i = 0; i < levelGroupA.length; i++) {
                if (!isLoaded(levelGroupA[i])) {
                    loadSound(levelGroupA[i]);
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public static void loadMenuSounds() {
        try {
            for (int i = 0; i < menuGroup.length; i++) {
                if (!isLoaded(menuGroup[i])) {
                    loadSound(menuGroup[i]);
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * menuGroupExtra repeats menuGroup's ids and adds 12.
     */
    private static void loadExtraSounds() {
        try {
            for (int i = 0; i < menuGroupExtra.length; i++) {
                if (!isLoaded(menuGroupExtra[i])) {
                    loadSound(menuGroupExtra[i]);
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Empties all 53 slots, then loads the level's row, the extra group, groups A and B, group C
     * except for levels 3 and 7, and then the link row. Example: level 9 first loads ids 0, 1, 9,
     * 4 and 10.
     */
    public static void loadSoundsForLevel(int level) {
        int i = 0;
        for (i = 0; i < 53; i++) {
            unloadSound(i);
        }
        int m = level;
        try {
            // Each group has its own try, so a bad level skips only the row-based groups.
            for (i = 0; i < tileGroups[m].length; i++) {
                if (!isLoaded(tileGroups[m][i])) {
                    loadSound(tileGroups[m][i]);
                }
            }
        } catch (Exception ex) {
        }
        loadExtraSounds();
        loadLevelSounds();
        i = 0;
        try {
            for (; i < levelGroupB.length; i++) {
                if (!isLoaded(levelGroupB[i])) {
                    loadSound(levelGroupB[i]);
                }
            }
        } catch (Exception ex) {
        }
        if (level != 3 && level != 7) {
            try {
                for (i = 0; i < levelGroupC.length; i++) {
                    if (levelGroupC[i] != -1) {
                        if (!isLoaded(levelGroupC[i])) {
                            loadSound(levelGroupC[i]);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        try {
            // There is no isLoaded check here, so an id already loaded is read again, for example
            // 17 on level 9, which is also in levelGroupC.
            for (i = 0; i < tileGroupLinks[m].length; i++) {
                loadSound(tileGroupLinks[m][i]);
            }
        } catch (Exception ex) {
        }
        System.gc();
    }

    /**
     * Drops every stream, then reloads menuGroupExtra and levelGroupA, so those ids stay
     * available.
     */
    public static void unloadAll() {
        for (int i = 0; i < 53; i++) {
            unloadSound(i);
        }
        loadExtraSounds();
        loadLevelSounds();
        System.gc();
    }

    /**
     * Loads "/2" once; later calls do nothing until deactivate clears the flag.
     */
    public static void activate() {
        if (!active) {
            Collision.loadResource("/2");
            active = true;
        }
    }

    public static void deactivate() {
        Collision.releaseAll();
        active = false;
    }

    private static int pendingDelay = -1;

    private static int pendingSound = -1;

    /**
     * Replaces any earlier pending sound. The delay counts down by Collision.frameDelta.
     */
    public static void setPendingSound(int soundId, int delay) {
        pendingDelay = delay;
        pendingSound = soundId;
    }

    /**
     * Fires once the count reaches -1 or below. Example: a delay of 100 with frameDelta 66 goes to
     * 34, then -32, and fires on the second call.
     */
    public static void updatePending() {
        // With sound off, the countdown pauses but is not cancelled.
        if (!Game.soundOn) {
            return;
        }
        if (pendingDelay > -1 && (pendingDelay -= Collision.frameDelta) <= -1) {
            if (pendingSound != -1) {
                // Without replayPending, the sound is dropped when the countdown ends.
                if (Game.replayPending) {
                    // The sound is queued and also started at once, with Game.getSoundDuration's
                    // value used as the priority number.
                    SoundPlayer.play(0, pendingSound, 0, volumes[pendingSound], Game.getSoundDuration(pendingSound));
                    SoundPlayer.startPlayback(0, pendingSound, 0, Game.getSoundDuration(pendingSound));
                }
                // The count stays at -1 or below, so nothing fires again until setPendingSound
                // runs.
                pendingSound = -1;
            }
        }
    }
}
