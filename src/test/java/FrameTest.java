/*
 * Writes a small Frame definition byte by byte in the order Frame's stream constructor reads it.
 * The tests then check what Frame derives from it: step timing, offsets and flags, image sizes and
 * boxes, bounds under transforms, pixels per colour mode, and clipped drawing. Recorder subclasses
 * Graphics so the last drawRGB call can be inspected, and AnimationTest reuses both definition()
 * and Recorder.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Graphics;
import org.junit.Test;

/**
 * Frame's definitions read from data: their steps, bounds, pixels and drawing.
 */
public class FrameTest {

    static final int A = 0xFF112233;
    static final int B = 0xFF445566;
    /**
     * KEY is the first colour in each mode's list and has alpha 0; renderRgb returns it for every
     * pixel other than A and B.
     */
    static final int KEY = 0x00FF00FF;

    /**
     * Two modes; image 0 is 2 x 3 with its top row A, B (anchor 2 right of and 3 below its top-left
     * corner, two boxes), image 1 is 4 x 2 of A with no box; sequence 0 shows 0, 1 (turned), 0 for
     * 100, 50, 100 ms, its first step moved by 5, -2; sequence 1 shows 1 for 30 ms.
     */
    static Frame definition() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Every write must match Frame's read order, because one field out of place shifts all the
        // fields after it. Each mode writes a colour count and then that many ints.
        out.writeByte(2);
        out.writeByte(3);
        out.writeInt(KEY);
        out.writeInt(A);
        out.writeInt(B);
        out.writeByte(3);
        out.writeInt(KEY);
        out.writeInt(0xFFAAAAAA);
        out.writeInt(0xFFBBBBBB);
        out.writeShort(2);
        writeShorts(out, 2, 3, -2, -3);
        out.write(new byte[] {1, 1, 1, 2, 4, 0});
        out.writeByte(2);
        writeShorts(out, -2, -3, 2, 3, 0, -2, 4, 1);
        writeShorts(out, 4, 2, 0, 0);
        out.write(new byte[] {8, 1, 0});
        out.writeShort(2);
        out.writeByte(3);
        // Each step is five shorts: image, duration in ms, x and y offset, and flags. The middle
        // step's flags value of 4 is what turns image 1.
        writeShorts(out, 0, 100, 5, -2, 0, 1, 50, 0, 0, 4, 0, 100, 0, 0, 0);
        out.writeByte(1);
        writeShorts(out, 1, 30, 0, 0, 0);
        return new Frame(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    static void writeShorts(DataOutputStream out, int... values) throws Exception {
        for (int value : values)
            out.writeShort(value);
    }

    /** Keeps the last drawRGB call. */
    static final class Recorder extends Graphics {
        int[] rgb;
        int x, y, width, height, offset;
        int clipWidth = 1000;

        public int getClipX() {
            return 0;
        }

        public int getClipY() {
            return 0;
        }

        public int getClipWidth() {
            return clipWidth;
        }

        public int getClipHeight() {
            return 1000;
        }

        public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height, boolean alpha) {
            // The array is cloned so the recorded pixels stay as drawn even if the caller reuses
            // its array.
            this.rgb = rgb.clone();
            this.offset = offset;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    @Test
    public void aDefinitionAndTheShippedPackLoadFromData() throws Exception {
        Frame frame = definition();
        assertEquals(3, frame.frameCount(0));
        assertEquals(1, frame.frameCount(1));
        assertEquals(1, frame.frameAt(0, 1));
        assertEquals(50, frame.duration(0, 1));
        assertEquals(5, frame.getOffsetX(0, 0));
        assertEquals(-2, frame.getOffsetY(0, 0));
        assertEquals(4, frame.getFlags(0, 1));
        assertEquals(4, frame.width(1));
        assertEquals(3, frame.height(0));
        assertEquals(2, frame.boxCount(0));
        assertEquals(0, frame.boxCount(1));

        // Reads the packaged sprite sets from the classpath; a missing pack yields null rather
        // than throwing.
        Frame[] sets = Frame.load("/sprites");
        assertEquals(41, sets.length);
        assertTrue(sets[22].frameCount(141) > 0);
        assertNull(Frame.load("/no-such-pack"));
    }

    @Test
    public void boundsComeFromTheImageTheStepAndTheTransform() throws Exception {
        Frame frame = definition();
        int[] bounds = new int[5];
        // x is 100 - 2 + 5 = 103, with the right edge at 103 + 2, and y is 50 - 3 - 2 = 45, with
        // the bottom at 45 + 3. Transform 1 mirrors this about x 100, which gives 95 to 97.
        frame.getDefaultBounds(bounds, 0, 0, 100, 50, 0);
        assertArrayEquals(new int[] {103, 45, 105, 48, 0}, bounds);
        frame.getDefaultBounds(bounds, 0, 0, 100, 50, 1);
        assertArrayEquals(new int[] {95, 45, 97, 48, 0}, bounds);
        // Step 1 carries flag 4, so the 4 x 2 image spans 2 wide and 4 high. Adding transform 4
        // gives back 4 x 2.
        frame.getDefaultBounds(bounds, 0, 1, 0, 0, 0);
        assertArrayEquals(new int[] {-2, 0, 0, 4, 0}, bounds);
        frame.getDefaultBounds(bounds, 0, 1, 0, 0, 4);
        assertArrayEquals(new int[] {0, 0, 4, 2, 0}, bounds);
        frame.computeBounds(0, 2, 1, bounds, 1, false);
        assertArrayEquals(new int[] {0, 0, -2, 4, 1}, bounds);
        frame.computeBounds(0, 2, 1, bounds, 1, true);
        assertArrayEquals(new int[] {0, -4, -2, 4, 1}, bounds);
    }

    @Test
    public void pixelsAreTransformedInTheirModeAndDrawnAtTheAnchor() throws Exception {
        Frame frame = definition();
        assertArrayEquals(new int[] {A, B, KEY, KEY, KEY, KEY}, frame.renderRgb(0, -1, null, 0, 0));
        // Transform 1 reverses the row to B, A. Transform 4 turns the 2 x 3 image into a 3 x 2
        // result whose right-hand column holds A over B.
        assertArrayEquals(new int[] {B, A, KEY, KEY, KEY, KEY}, frame.renderRgb(0, 0, null, 1, 0));
        assertArrayEquals(new int[] {KEY, KEY, A, KEY, KEY, B}, frame.renderRgb(0, 0, null, 4, 0));
        // Mode 1 selects the second colour list, so A's pixel now reads 0xFFAAAAAA, and drawing
        // below uses the same mode.
        frame.setMode(1);
        assertEquals(0xFFAAAAAA, frame.renderRgb(0, -1, null, 0, 0)[0]);

        Recorder g = new Recorder();
        frame.drawFrame(g, 0, 0, 100, 50, 0);
        assertEquals(103, g.x);
        assertEquals(45, g.y);
        assertEquals(2, g.width);
        assertEquals(3, g.height);
        assertEquals(0xFFAAAAAA, g.rgb[0]);
        // the host draws RGB data unclipped, so only the part inside the clip is passed on
        g.clipWidth = 104;
        // A clip ending at 104 leaves only column 103. At 103 nothing is visible, and the width
        // zeroed beforehand shows that drawRGB was not called.
        frame.drawFrame(g, 0, 0, 100, 50, 0);
        assertEquals(1, g.width);
        assertEquals(3, g.height);
        g.clipWidth = 103;
        g.width = 0;
        frame.drawFrame(g, 0, 0, 100, 50, 0);
        assertEquals(0, g.width);
        g.clipWidth = 1000;
        // At x -4 the image would start at column -1, so its first column is skipped, which gives
        // offset 1, width 1 and x 0.
        frame.drawFrame(g, 0, 0, -4, 50, 0);
        assertEquals(0, g.x);
        assertEquals(1, g.offset);
        assertEquals(1, g.width);

        assertNull(frame.getFrame(2, 0));
        int[] copy = new int[4];
        // The top row A, B is copied into the array from index 1, and the other entries stay 0.
        frame.getFrame(0, 0).copyPixels(copy, 1, 2, 0, 0, 2, 1);
        assertArrayEquals(new int[] {0, A, B, 0}, copy);
    }
}
