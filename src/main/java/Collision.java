import java.io.DataInputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static services shared by the game and its actors: frame timing, the pause and exit flags, the
 * resource pack the sounds are read from, the frame's Graphics and its draw wrappers, angles,
 * random numbers, segment intersection with its hit point, key state and byte helpers.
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

    /**
     * The Graphics the frame paints with; Game's paint sets it before anything draws.
     */
    public static Graphics graphics;

    /**
     * Angles count steps of a turn: angleSteps make a full turn, and callers turn whole degrees
     * into steps as degrees * angleSteps / 360.
     */
    public static final int angleSteps = 256;

    public static final int quarterAngle = angleSteps / 4;

    public static final int angle180 = angleSteps / 2;

    public static final int threeQuarterTurn = angleSteps * 3 / 4;

    /**
     * The largest angle in [0, angleSteps).
     */
    public static final int maxAngle = angleSteps - 1;

    /**
     * A hitbox within this many steps of the movement's direction is glided along, not caught.
     */
    public static final int angleTolerance = angleSteps / 32;

    /**
     * The mode an animation fades out in: -1, its definition's own palette; the fade lowers the
     * alpha.
     */
    public static final int fadeMode = -1;

    /**
     * The hitbox kinds an actor catching a hit snaps to: kinds above rangeMid align with its right
     * edge, and a kind past rangeStart also snaps its top.
     */
    public static int rangeStart = 0;

    public static int rangeMid = 1;

    public static int rangeEnd = 2;

    /**
     * In 8-bit fixed point (256 is 1), sine(a) is 256 at 0, 0 at quarterAngle and -256 at
     * angle180: the cosine of a. A swing a steps from straight down, as ropes and slopes take it,
     * is x = r * sine(quarterAngle - a) >> 8, y = r * sine(a) >> 8, so a = 0 hangs straight down;
     * an angle a from the x axis (y grows downward), as tan measures it, is the vector
     * (r * sine(a), r * sine(quarterAngle - a)) >> 8.
     */
    private static final int[] sineTable = new int[angleSteps];

    /**
     * The tangent of 0 .. quarterAngle in 8-bit fixed point, rising; the quarter turn holds the
     * largest int.
     */
    private static final int[] tanTable = new int[quarterAngle + 1];

    static {
        for (int a = 0; a < angleSteps; a++) {
            // Adding 0.5 before floor rounds to the nearest whole number. The table holds the
            // cosine: step 64 gives 0, step 128 gives -256.
            sineTable[a] = (int) Math.floor(256 * Math.cos(a * 2 * Math.PI / angleSteps) + 0.5);
        }
        // Stops short of the quarter turn, where the tangent has no finite value. The step after
        // the loop stores the largest int there.
        for (int a = 0; a < quarterAngle; a++) {
            tanTable[a] = (int) Math.floor(256 * Math.tan(a * 2 * Math.PI / angleSteps) + 0.5);
        }
        tanTable[quarterAngle] = Integer.MAX_VALUE;
    }

    /**
     * The generator behind every random number; callers may replace or reseed it.
     */
    public static Random random = new Random();

    /**
     * The point where the last intersected lines cross.
     */
    private static int hitX;

    private static int hitY;

    /**
     * The raw key code of each key index: 1 up, 2 down, 3 left, 4 right, 5 fire, 6 .. 15 the keys
     * 0 .. 9, 16 the star key. Index 0 is no key.
     */
    private static final int[] keyCodes = {0, -1, -2, -3, -4, -5, Canvas.KEY_NUM0, Canvas.KEY_NUM1,
            Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6,
            Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9, Canvas.KEY_STAR};

    private static final boolean[] keyHeld = new boolean[keyCodes.length];

    /**
     * Presses seen since the last updateKeys, and those that updateKeys took for this frame.
     */
    private static final boolean[] keyLatched = new boolean[keyCodes.length];

    private static final boolean[] keyPressed = new boolean[keyCodes.length];

    /**
     * The clip the draw wrappers put back after drawing within the screen.
     */
    private static int clipX, clipY, clipW, clipH;

    public static void pauseGame() {
        paused = true;
        // Pausing also releases the sound player.
        SoundPlayer.releasePlayer();
    }

    public static void loadResource(String name) {
        try {
            // The pack is an unsigned short count, then each entry as an int length followed by
            // that many bytes. Any failure while reading leaves pack null.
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
        // An entry must hold at least its three header bytes. The sound's bytes are whatever
        // follows them.
        byte[] bytes = new byte[entry.length - 3];
        System.arraycopy(entry, 3, bytes, 0, bytes.length);
        soundType = entry[0];
        // Masking with 255 stops a signed byte from extending its sign. Bytes 0x01 and 0x2C give
        // 300 ms.
        soundDuration = (entry[1] & 255) << 8 | entry[2] & 255;
        return bytes;
    }

    public static String mimeType(int type) {
        // Any type other than 0 is taken as WAV.
        return type == 0 ? "audio/midi" : "audio/x-wav";
    }

    public static void releaseAll() {
        pack = null;
    }

    /**
     * Sets the clip; with onScreen it is also kept within the game's screen.
     */
    public static void setClip(Graphics g, int x, int y, int width, int height, boolean onScreen) {
        g.setClip(x, y, width, height);
        if (onScreen) {
            g.clipRect(0, 0, Screen.screenW, Screen.screenH);
        }
    }

    /**
     * The draw wrappers draw within the current clip; with onScreen, also within the game's
     * screen, and the clip is then put back as it was.
     */
    private static void enterScreen(Graphics g, boolean onScreen) {
        // There is one saved clip, so screen-bounded draws must not nest. The saved clip is taken
        // before narrowing, so leaveScreen can put it back.
        if (onScreen) {
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipW = g.getClipWidth();
            clipH = g.getClipHeight();
            g.clipRect(0, 0, Screen.screenW, Screen.screenH);
        }
    }

    private static void leaveScreen(Graphics g, boolean onScreen) {
        if (onScreen) {
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, boolean onScreen) {
        enterScreen(g, onScreen);
        g.fillRect(x, y, width, height);
        leaveScreen(g, onScreen);
    }

    public static void drawRect(Graphics g, int x, int y, int width, int height, boolean onScreen) {
        enterScreen(g, onScreen);
        g.drawRect(x, y, width, height);
        leaveScreen(g, onScreen);
    }

    /**
     * Angles in degrees, as Graphics.fillArc takes them.
     */
    public static void fillArc(Graphics g, int x, int y, int width, int height, int startAngle,
            int arcAngle, boolean onScreen) {
        enterScreen(g, onScreen);
        g.fillArc(x, y, width, height, startAngle, arcAngle);
        leaveScreen(g, onScreen);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, boolean onScreen) {
        enterScreen(g, onScreen);
        g.drawLine(x1, y1, x2, y2);
        leaveScreen(g, onScreen);
    }

    /**
     * The arguments of Graphics.drawRegion: source area, transform, destination and anchor.
     */
    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height,
            int transform, int x, int y, int anchor, boolean onScreen) {
        enterScreen(g, onScreen);
        g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
        leaveScreen(g, onScreen);
    }

    /**
     * The arguments of Graphics.drawRGB; its one caller passes true, 0 and -1 for the three values
     * after processAlpha, and no caller shows them changing the drawing.
     */
    public static void drawRgb(Graphics g, int[] rgb, int offset, int scanlength, int x, int y,
            int width, int height, boolean processAlpha, boolean flag, int first, int last,
            boolean onScreen) {
        enterScreen(g, onScreen);
        g.drawRGB(rgb, offset, scanlength, x, y, width, height, processAlpha);
        leaveScreen(g, onScreen);
    }

    /**
     * The sine table's value of the angle, wrapped into one turn (see sineTable).
     */
    public static int sine(int angle) {
        // Masking works because angleSteps is a power of two, and it also wraps negative angles:
        // -1 becomes 255.
        return sineTable[angle & maxAngle];
    }

    /**
     * The tangent in 8-bit fixed point: the tangent of an eighth of a turn is 256.
     */
    public static int tan(int angle) {
        // The tangent repeats every half turn. For -32: -32 & 255 = 224, 224 % 128 = 96, and 96 is
        // past the quarter turn, so the result is -tanTable[32] = -256.
        angle = (angle & maxAngle) % angle180;
        return angle <= quarterAngle ? tanTable[angle] : -tanTable[angle180 - angle];
    }

    /**
     * Turns whole degrees into steps, both in 8-bit fixed point: 45 << 8 becomes an eighth of a
     * turn, shifted left by 8.
     */
    public static int scaleAngle(int degrees) {
        // The product overflows for degrees beyond about 8388607. Whole degrees work too: 90 gives
        // 64.
        return degrees * angleSteps / 360;
    }

    /**
     * A whole number from min to max, both included; max at or below min gives min.
     */
    public static int randomRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Intersects segment (x1, y1)-(x2, y2) with segment (x3, y3)-(x4, y4). Unless they are
     * parallel, the point where their lines cross becomes the hit point, even when it lies outside
     * a segment. Returns 1 when it lies on both segments, ends included, and 0 otherwise; parallel
     * segments leave the hit point as it was.
     */
    public static int segmentsIntersect(int x1, int y1, int x2, int y2, int x3, int y3, int x4,
            int y4) {
        // The products below are taken in long, so large coordinates do not overflow them.
        long dx1 = x2 - x1;
        long dy1 = y2 - y1;
        long dx2 = x4 - x3;
        long dy2 = y4 - y3;
        // A zero denominator means the segments are parallel or lie on one line. The hit point is
        // not touched then.
        long den = dx1 * dy2 - dy1 * dx2;
        if (den == 0) {
            return 0;
        }
        long ex = x3 - x1;
        long ey = y3 - y1;
        // The crossing lies t / den along the first segment and u / den along the second.
        long t = ex * dy2 - ey * dx2;
        long u = ex * dy1 - ey * dx1;
        // The hit point is set before the signs are normalised; t / den is the same either way.
        // For (0,0)-(10,0) against (5,-5)-(5,5): den = 100, t = 50 and u = 50, so the hit is (5,
        // 0) and the result is 1.
        hitX = (int) (x1 + dx1 * t / den);
        hitY = (int) (y1 + dy1 * t / den);
        // Making den positive lets both ratios be checked as 0 <= t, u <= den.
        if (den < 0) {
            den = -den;
            t = -t;
            u = -u;
        }
        return t >= 0 && t <= den && u >= 0 && u <= den ? 1 : 0;
    }

    public static int hitX() {
        return hitX;
    }

    public static int hitY() {
        return hitY;
    }

    public static void setHitX(int x) {
        hitX = x;
    }

    public static void setHitY(int y) {
        hitY = y;
    }

    /**
     * Game's Canvas passes its key events here with the raw key code; keys with no index are
     * ignored.
     */
    public static synchronized void keyPressed(int keyCode) {
        int index = keyIndex(keyCode);
        if (index > 0) {
            keyHeld[index] = true;
            keyLatched[index] = true;
        }
    }

    public static synchronized void keyReleased(int keyCode) {
        // An unknown code maps to index 0, the no-key slot that no press sets.
        keyHeld[keyIndex(keyCode)] = false;
    }

    private static int keyIndex(int keyCode) {
        // Searches down to index 1 only; 0 is the answer for no match.
        for (int index = keyCodes.length - 1; index > 0; index--) {
            if (keyCodes[index] == keyCode) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Game's frame loop calls this once at the start of every frame: the keys pressed since the
     * last call are the ones isKeyDown reports during this frame.
     */
    public static synchronized void updateKeys() {
        for (int index = 0; index < keyCodes.length; index++) {
            // Latched presses move into this frame's set and are then cleared. A tap made between
            // frames is reported for exactly one frame, even if it is released before that frame.
            keyPressed[index] = keyLatched[index];
            keyLatched[index] = false;
        }
    }

    /**
     * Whether the key of this index went down in time for this frame: a press the actors take
     * once (pollKeys consumes it), as a jump or an attack.
     */
    public static boolean isKeyDown(int index) {
        // Reads the copy updateKeys made for this frame, so key events during the frame do not
        // change it.
        return keyPressed[index];
    }

    /**
     * Whether the key of this index is held now, or was tapped since the last frame: what keeps
     * a walk or a climb going.
     */
    public static boolean wasKeyPressed(int index) {
        // keyHeld follows key events as they arrive. A quick tap still counts for its frame
        // through keyPressed.
        return keyHeld[index] || keyPressed[index];
    }

    /**
     * Forgets every held key and press.
     */
    public static synchronized void reset() {
        for (int index = 0; index < keyCodes.length; index++) {
            keyHeld[index] = false;
            keyLatched[index] = false;
            keyPressed[index] = false;
        }
    }

    /**
     * The byte helpers store numbers high byte first.
     */
    public static int readInt(byte[] data, int offset) {
        // Each byte is masked with 255 before shifting, so bytes 0, 0, 1, 44 read as 300.
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16
                | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    public static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    public static void writeShort(byte[] data, int offset, short value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    public static void writeByte(byte[] data, int offset, byte value) {
        data[offset] = value;
    }
}
