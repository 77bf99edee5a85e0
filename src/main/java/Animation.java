import javax.microedition.lcdui.Graphics;

/**
 * An actor's animation over a sprite definition: the sequence it plays and the step it shows,
 * where and how it is drawn, and its fade. Drawing shows the current step and then advances time
 * by rate * speed / 256 milliseconds; a step stays for its duration from the definition.
 *
 * The static part holds the background layers, which the level fills.
 */
final class Animation {

    /**
     * The layers, one array each: [0] the index in Game.sprites of its tiles' definition (a tile
     * is an image, all as large as image 0), [1] columns, [2] rows, [3] and [4] the shifts that
     * slow its scrolling against the camera in x and y, [13] and [14] its origin (the level point
     * at the screen's top-left corner, set by prepare), and from [15] its tiles row after row, -1
     * for none. Until the level sets a layer it has no tiles.
     */
    static int[][] anchorX = new int[6][15];

    Frame definition;

    /**
     * The sequence played, -1 for none; nothing is drawn then.
     */
    int currentAnim = -1;

    /**
     * The step shown, within the sequence.
     */
    int frame;

    /**
     * The milliseconds the current step has been shown.
     */
    int delay;

    /**
     * Scales the time that drawing advances: 256 is normal speed, 0 stops.
     */
    int speed = 256;

    /**
     * Drawn with this transform (Frame's three bits) and at this screen point.
     */
    int transform;

    int x;

    int y;

    /**
     * While fading, the alpha it is drawn with (0 to 255), and how much lower each drawing makes
     * it.
     */
    int fadeLevel = 255;

    int fadeStep;

    private boolean fading;

    /**
     * The milliseconds each drawing advances at speed 256.
     */
    private int rate = Screen.frameDelay;

    /**
     * The passes of the sequence still to play, -1 for no end; at 0 the last step stays.
     */
    private int loops = -1;

    /**
     * The palette drawn with, -1 for the definition's.
     */
    private int mode = -1;

    /**
     * Set once the sequence has passed its last step since it started.
     */
    private boolean finished;

    Animation(Frame definition, int x, int y) {
        this.definition = definition;
        this.x = x;
        this.y = y;
    }

    void setDefinition(Frame definition) {
        this.definition = definition;
    }

    /**
     * Plays a sequence loops times (-1: with no end). A sequence already playing goes on where it
     * is; stopping with -1 keeps the step and delay, so playing again after -1 restarts.
     */
    void play(int sequence, int loops) {
        // Playing the sequence already shown keeps its step and delay, and changes only the loops.
        if (sequence != currentAnim) {
            currentAnim = sequence;
            if (sequence != -1) {
                frame = 0;
                delay = 0;
                finished = false;
            }
        }
        this.loops = loops;
    }

    /**
     * Shows a step from its start; the step is taken modulo the sequence's length, so -1 is the
     * last one.
     */
    void setFrame(int frame) {
        int count = frameCount();
        // Java's % keeps the sign of the left operand, so the count is added before a second
        // modulo. With count 4, frame -1 gives -1 % 4 = -1, then (-1 + 4) % 4 = 3.
        this.frame = (frame % count + count) % count;
        delay = 0;
    }

    void setRate(int rate) {
        this.rate = rate;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void startFade() {
        fading = true;
    }

    void reset() {
        currentAnim = -1;
        frame = 0;
        delay = 0;
        speed = 256;
        transform = 0;
        fadeLevel = 255;
        fading = false;
        rate = Screen.frameDelay;
        loops = -1;
        mode = -1;
        finished = false;
    }

    boolean isFinished() {
        return finished;
    }

    int frameCount() {
        return definition.frameCount(currentAnim);
    }

    /**
     * The image the current step shows.
     */
    int currentFrame() {
        return definition.frameAt(currentAnim, frame);
    }

    /**
     * Draws the current step at x, y through Collision.graphics, then advances the time; while
     * fading, each drawing lowers the alpha by fadeStep down to 0.
     */
    void draw() {
        if (currentAnim == -1)
            return;
        definition.paint(Collision.graphics, currentAnim, frame, mode, x, y, transform, fading ? fadeLevel : 255);
        // The alpha drops after drawing, so the first faded drawing still uses fadeLevel as it was
        // set.
        if (fading)
            fadeLevel = Math.max(0, fadeLevel - fadeStep);
        // With no passes left, the last step keeps being drawn and time no longer advances.
        if (loops == 0)
            return;
        // Multiplication binds before the shift. With rate 40 and speed 128, one drawing adds 40 *
        // 128 >> 8 = 20 ms.
        delay += rate * speed >> 8;
        int count = frameCount();
        // One drawing can pass several steps. Time left over after a step carries into the next
        // one.
        for (int shown; delay >= (shown = definition.duration(currentAnim, frame));) {
            delay -= shown;
            if (++frame == count) {
                finished = true;
                // Passes are counted only when the sequence wraps. Once the last pass ends, the
                // step stays on the last one, and loops at 0 stops further advance.
                if (loops > 0 && --loops == 0) {
                    frame = count - 1;
                    delay = 0;
                    return;
                }
                frame = 0;
            }
        }
    }

    /**
     * The y of a layer's origin; its x is anchorX[layer][13].
     */
    static int anchorY(int layer) {
        return anchorX[layer][14];
    }

    /**
     * Sets a layer's origin from the camera, each coordinate shifted by the layer's shift.
     */
    static void prepare(int layer, int cameraX, int cameraY) {
        int[] data = anchorX[layer];
        // Each shift slows the layer by half: with shift 1, camera x 200 gives origin x 100.
        data[13] = cameraX >> data[3];
        data[14] = cameraY >> data[4];
    }

    /**
     * The tile at a column and row of a layer; -1 outside the layer.
     */
    static int tileIndex(int layer, int col, int row) {
        int[] data = anchorX[layer];
        // Columns and rows are checked before indexing. Tiles are stored row after row from index
        // 15, so column 2, row 1 of a 10-column layer is data[27].
        return col < 0 || row < 0 || col >= data[1] || row >= data[2] ? -1 : data[15 + row * data[1] + col];
    }

    /**
     * Draws the tiles of a layer that the screen shows from its origin, moved by x, y.
     */
    static void draw(Graphics g, int x, int y, int layer) {
        int[] data = anchorX[layer];
        Frame tiles = Game.sprites[data[0]];
        int w = tiles.width(0);
        int h = tiles.height(0);
        // Starts at the row that holds the origin and stops once a row's top passes the screen's
        // bottom. With origin y 50, tile height 16 and screen height 100, rows 3 to 9 are drawn.
        for (int row = data[14] / h; row * h < data[14] + Screen.screenH; row++) {
            for (int col = data[13] / w; col * w < data[13] + Screen.screenW; col++) {
                int tile = tileIndex(layer, col, row);
                if (tile != -1)
                    tiles.draw(g, tile, -1, x + col * w - data[13], y + row * h - data[14], 0);
            }
        }
    }

    /**
     * Draws an image of a definition at a point of a layer (a screen point when onScreen) through
     * Collision.graphics, with the low three bits of transform.
     */
    static void drawSprite(int layer, Frame definition, int image, int x, int y, int transform, boolean onScreen) {
        if (!onScreen) {
            // A level point becomes a screen point by subtracting the layer's origin.
            x -= anchorX[layer][13];
            y -= anchorY(layer);
        }
        definition.draw(Collision.graphics, image, -1, x, y, transform);
    }
}
