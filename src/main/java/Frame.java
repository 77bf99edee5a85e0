import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

/**
 * One sprite set's definition: its palettes, its images (size, offset from the anchor, pixels,
 * boxes) and its sequences, each a list of steps (image, milliseconds shown, x and y offsets,
 * transform). A transform has three bits: 4 turns a quarter turn (the point x, y goes to -y, x),
 * then 1 mirrors x and 2 mirrors y about the anchor.
 */
final class Frame {

    /**
     * ARGB colours, one list per mode; a colour with no alpha is not drawn, as the blank art's
     * colour key 0xFF00FF.
     */
    private int[][] palettes;

    /**
     * Per image: its size and the offsets of its top-left corner from the anchor.
     */
    private int[] widths;

    private int[] heights;

    private int[] lefts;

    private int[] tops;

    /**
     * Per image: one palette index per pixel, row after row.
     */
    private byte[][] pixels;

    /**
     * Per image: four values per box: left and top from the anchor, width and height.
     */
    private short[][] boxes;

    /**
     * Per sequence: five values per step: image, milliseconds shown, x and y offsets, transform.
     */
    private short[][] steps;

    /**
     * The palette drawn where callers pass mode -1.
     */
    private int mode;

    /**
     * One buffer for every definition. It only grows, to the largest image drawn so far.
     */
    private static int[] scratch = new int[0];

    private static final int[] rect = new int[4];

    /**
     * Reads one definition: a count of palettes, each a count of colours and the colours; a count
     * of images, each as width, height, left and top, its pixels as runs (a length, then the
     * palette index it repeats) and a count of boxes with four values each; a count of sequences,
     * each a count of steps with five values each.
     */
    Frame(DataInputStream in) throws IOException {
        palettes = new int[in.readUnsignedByte()][];
        for (int p = 0; p < palettes.length; p++) {
            palettes[p] = new int[in.readUnsignedByte()];
            for (int c = 0; c < palettes[p].length; c++)
                palettes[p][c] = in.readInt();
        }
        int count = in.readUnsignedShort();
        widths = new int[count];
        heights = new int[count];
        lefts = new int[count];
        tops = new int[count];
        pixels = new byte[count][];
        boxes = new short[count][];
        for (int i = 0; i < count; i++) {
            widths[i] = in.readUnsignedShort();
            heights[i] = in.readUnsignedShort();
            lefts[i] = in.readShort();
            tops[i] = in.readShort();
            byte[] image = pixels[i] = new byte[widths[i] * heights[i]];
            // The runs must add up to exactly width * height. A run of 0 writes nothing, and a run
            // past the end throws.
            for (int at = 0; at < image.length;) {
                int run = in.readUnsignedByte();
                // The index is read signed; renderRgb and copyPixels mask it with 255, giving 0 to
                // 255.
                byte index = in.readByte();
                while (run-- > 0)
                    image[at++] = index;
            }
            // Counts are unsigned bytes, so an image has at most 255 boxes and a sequence at most
            // 255 steps.
            boxes[i] = new short[in.readUnsignedByte() * 4];
            for (int b = 0; b < boxes[i].length; b++)
                boxes[i][b] = in.readShort();
        }
        steps = new short[in.readUnsignedShort()][];
        for (int s = 0; s < steps.length; s++) {
            steps[s] = new short[in.readUnsignedByte() * 5];
            for (int k = 0; k < steps[s].length; k++)
                steps[s][k] = in.readShort();
        }
    }

    /**
     * The definition of one image of another, drawn in the given mode; it has no sequences.
     */
    private Frame(Frame from, int image, int mode) {
        // The new definition shares from's arrays rather than copying them. Its mode field stays
        // 0, so -1 draws its single palette.
        palettes = new int[][] {from.palettes[mode == -1 ? from.mode : mode]};
        widths = new int[] {from.widths[image]};
        heights = new int[] {from.heights[image]};
        lefts = new int[] {from.lefts[image]};
        tops = new int[] {from.tops[image]};
        pixels = new byte[][] {from.pixels[image]};
        boxes = new short[][] {from.boxes[image]};
        steps = new short[0][];
    }

    /**
     * Reads the pack of all definitions, a count and then each definition; null when it cannot.
     */
    static Frame[] load(String name) {
        try {
            DataInputStream in = new DataInputStream(Frame.class.getResourceAsStream(name));
            Frame[] sets = new Frame[in.readUnsignedShort()];
            for (int i = 0; i < sets.length; i++)
                sets[i] = new Frame(in);
            in.close();
            return sets;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * A field of a step. Sequence -1 (an animation stopped, or a state with no animation) has one
     * still step of image 0, so an actor showing it keeps the shape of the first image.
     */
    private int step(int sequence, int frame, int field) {
        // Steps are five shorts each, so field f of step n is at n * 5 + f.
        return sequence < 0 ? 0 : steps[sequence][frame * 5 + field];
    }

    int frameCount(int sequence) {
        return sequence < 0 ? 1 : steps[sequence].length / 5;
    }

    /**
     * The image shown at a step of a sequence.
     */
    int frameAt(int sequence, int frame) {
        return step(sequence, frame, 0);
    }

    int duration(int sequence, int frame) {
        return step(sequence, frame, 1);
    }

    int getOffsetX(int sequence, int frame) {
        return step(sequence, frame, 2);
    }

    int getOffsetY(int sequence, int frame) {
        return step(sequence, frame, 3);
    }

    int getFlags(int sequence, int frame) {
        return step(sequence, frame, 4);
    }

    int width(int image) {
        return widths[image];
    }

    int height(int image) {
        return heights[image];
    }

    int boxCount(int image) {
        return boxes[image].length / 4;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Writes box number box of the image at a step as left, top, width and height from the
     * anchor, at offset in bounds; mirrored, the left edge is mirrored about the anchor.
     */
    void computeBounds(int sequence, int frame, int box, int[] bounds, int offset, boolean mirrored) {
        short[] list = boxes[frameAt(sequence, frame)];
        int left = list[box * 4];
        int width = list[box * 4 + 2];
        // Mirroring about the anchor: left 2 and width 6 span 2 to 8, and mirrored they span -8 to
        // -2, so the left edge becomes -8.
        bounds[offset] = mirrored ? -left - width : left;
        bounds[offset + 1] = list[box * 4 + 1];
        bounds[offset + 2] = width;
        bounds[offset + 3] = list[box * 4 + 3];
    }

    /**
     * Writes the left, top, right and bottom edges of the image a step shows, drawn at x, y with
     * the given transform (see drawFrame).
     */
    void getDefaultBounds(int[] bounds, int sequence, int frame, int x, int y, int transform) {
        int dx = getOffsetX(sequence, frame);
        int dy = getOffsetY(sequence, frame);
        // Only the mirror bits flip the offsets; the turn bit leaves them as they are.
        x += (transform & 1) != 0 ? -dx : dx;
        y += (transform & 2) != 0 ? -dy : dy;
        // XOR toggles bits: a step mirrored in x, drawn with transform 1, is drawn unmirrored.
        edges(frameAt(sequence, frame), getFlags(sequence, frame) ^ transform, bounds);
        bounds[0] += x;
        bounds[1] += y;
        bounds[2] += x;
        bounds[3] += y;
    }

    /**
     * Draws a step at x, y: the step's offsets are mirrored with the transform, and the step's own
     * transform bits toggle those of the given one.
     */
    void drawFrame(Graphics g, int sequence, int frame, int x, int y, int transform) {
        paint(g, sequence, frame, -1, x, y, transform, 255);
    }

    /**
     * Draws a step in a mode (-1: the definition's), its colours' alpha scaled by alpha / 255.
     */
    void paint(Graphics g, int sequence, int frame, int mode, int x, int y, int transform, int alpha) {
        int dx = getOffsetX(sequence, frame);
        int dy = getOffsetY(sequence, frame);
        paintImage(g, frameAt(sequence, frame), mode, x + ((transform & 1) != 0 ? -dx : dx),
                y + ((transform & 2) != 0 ? -dy : dy), getFlags(sequence, frame) ^ transform, alpha);
    }

    /**
     * Draws an image, its anchor at x, y, in a mode (-1: the definition's) and a transform.
     */
    void draw(Graphics g, int image, int mode, int x, int y, int transform) {
        paintImage(g, image, mode, x, y, transform, 255);
    }

    private void paintImage(Graphics g, int image, int mode, int x, int y, int transform, int alpha) {
        int size = widths[image] * heights[image];
        if (scratch.length < size)
            scratch = new int[size];
        renderRgb(image, mode, scratch, transform, 0);
        if (alpha < 255) {
            for (int i = 0; i < size; i++)
                scratch[i] = (scratch[i] >>> 24) * alpha / 255 << 24 | scratch[i] & 0xFFFFFF;
        }
        edges(image, transform, rect);
        // Rows in scratch are as wide as the transformed image, so a turned image's rows are its
        // height.
        int width = rect[2] - rect[0];
        // The host writes RGB data unclipped and fails past the screen, so only the part inside
        // the clip is drawn.
        int left = Math.max(x + rect[0], g.getClipX());
        int top = Math.max(y + rect[1], g.getClipY());
        int right = Math.min(x + rect[2], g.getClipX() + g.getClipWidth());
        int bottom = Math.min(y + rect[3], g.getClipY() + g.getClipHeight());
        if (right > left && bottom > top)
            g.drawRGB(scratch, (top - y - rect[1]) * width + left - x - rect[0], width, left, top, right - left, bottom - top, true);
    }

    /**
     * Writes an image's colours in a mode (-1: the definition's) with a transform into rgb from
     * offset (a new array when rgb is null), rows as wide as the transformed image; returns rgb.
     */
    int[] renderRgb(int image, int mode, int[] rgb, int transform, int offset) {
        int w = widths[image];
        int h = heights[image];
        boolean turned = (transform & 4) != 0;
        int tw = turned ? h : w;
        int th = turned ? w : h;
        if (rgb == null)
            rgb = new int[offset + w * h];
        // Mode -1 takes the definition's own palette.
        int[] palette = palettes[mode == -1 ? this.mode : mode];
        byte[] source = pixels[image];
        for (int y = 0; y < th; y++) {
            // Mirroring is done by walking the destination in reverse, so a turned image is
            // mirrored after it is turned.
            int ty = (transform & 2) != 0 ? th - 1 - y : y;
            for (int x = 0; x < tw; x++) {
                int tx = (transform & 1) != 0 ? tw - 1 - x : x;
                // A turned pixel at tx, ty comes from ty, h - 1 - tx.
                rgb[offset++] = palette[source[turned ? (h - 1 - tx) * w + ty : ty * w + tx] & 255];
            }
        }
        return rgb;
    }

    /**
     * The definition of one image in a mode (-1: this one's), or null when there is no such image.
     */
    Frame getFrame(int image, int mode) {
        return image < 0 || image >= widths.length ? null : new Frame(this, image, mode);
    }

    /**
     * Copies a w by h region at x, y of the first image into rgb from offset, rows stride apart.
     */
    void copyPixels(int[] rgb, int offset, int stride, int x, int y, int w, int h) {
        // The palette comes from the mode field directly, with no -1 case; it is 0 until setMode.
        int[] palette = palettes[mode];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++)
                rgb[offset + row * stride + col] = palette[pixels[0][(y + row) * widths[0] + x + col] & 255];
        }
    }

    /**
     * The left, top, right and bottom edges of an image under a transform, from its anchor.
     */
    private void edges(int image, int transform, int[] bounds) {
        int left = lefts[image];
        int top = tops[image];
        int right = left + widths[image];
        int bottom = top + heights[image];
        // Turning maps x, y to -y, x. An image 4 wide and 2 high at left -2, top -1 (right 2,
        // bottom 1) becomes left -1, top -2, right 1, bottom 2.
        if ((transform & 4) != 0) {
            int oldLeft = left;
            int oldTop = top;
            left = -bottom;
            top = oldLeft;
            bottom = right;
            right = -oldTop;
        }
        // Mirroring in x swaps and negates the left and right edges; turning comes first, as in
        // renderRgb.
        if ((transform & 1) != 0) {
            int oldLeft = left;
            left = -right;
            right = -oldLeft;
        }
        if ((transform & 2) != 0) {
            int oldTop = top;
            top = -bottom;
            bottom = -oldTop;
        }
        bounds[0] = left;
        bounds[1] = top;
        bounds[2] = right;
        bounds[3] = bottom;
    }
}
