import java.io.DataInputStream;

/**
 * Static services shared by the game and its actors: frame timing, the pause and exit flags, and
 * the resource pack the sounds are read from.
 */
final class Collision {

    /**
     * 0 while the game runs; destroyApp sets -1, and the frame loop then ends.
     */
    public static int exitCode = 0;

    /**
     * Set by pauseGame; the frame loop ends while it is set, and resumeGame clears it.
     */
    public static boolean paused = false;

    /**
     * The canvas height, set when the game is built; Layout reads it once.
     */
    public static int displayHeight;

    /**
     * The milliseconds the last frame took.
     */
    public static int frameDelta;

    /**
     * The type of the bytes readSoundBytes returned last, as mimeType takes it.
     */
    public static int soundType;

    /**
     * The playing time in milliseconds of the sound readSoundBytes returned last.
     */
    public static int soundDuration;

    /**
     * The entries of the loaded pack: a count, then each entry as its length and its bytes.
     */
    private static byte[][] pack;

    public static void pauseGame() {
        paused = true;
        SoundPlayer.releasePlayer();
    }

    public static void loadResource(String name) {
        try {
            DataInputStream in = new DataInputStream(Collision.class.getResourceAsStream(name));
            pack = new byte[in.readUnsignedShort()][];
            for (int i = 0; i < pack.length; i++) {
                in.readFully(pack[i] = new byte[in.readInt()]);
            }
            in.close();
        } catch (Exception ex) {
            pack = null;
        }
    }

    /**
     * A sound entry is its type byte and its playing time in milliseconds (two bytes, high first),
     * followed by the sound's bytes.
     */
    public static byte[] readSoundBytes(int soundId) {
        byte[] entry = pack[soundId];
        byte[] bytes = new byte[entry.length - 3];
        System.arraycopy(entry, 3, bytes, 0, bytes.length);
        soundType = entry[0];
        soundDuration = (entry[1] & 255) << 8 | entry[2] & 255;
        return bytes;
    }

    public static String mimeType(int type) {
        return type == 0 ? "audio/midi" : "audio/x-wav";
    }

    public static void releaseAll() {
        pack = null;
    }
}
