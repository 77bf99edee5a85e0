import static org.junit.Assert.*;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Collision's rules as its callers use them: intersection and its hit point, the angle tables,
 * random ranges, the byte order of the save helpers, and held against pressed keys.
 */
public class CollisionTest {

    @Test
    public void crossingSegmentsHitAtTheirCrossingPoint() {
        // a vertical probe through a rising diagonal tile, as the ground probe sends it
        assertEquals(1, Collision.segmentsIntersect(7, 1, 7, 29, 0, 14, 14, 0));
        // The diagonal runs y = 14 - x, so at x 7 it is at y 7.
        assertEquals(7, Collision.hitX());
        assertEquals(7, Collision.hitY());
        // the lines cross beyond the second segment: no hit, but the crossing point is kept
        assertEquals(0, Collision.segmentsIntersect(0, 0, 10, 10, 20, 0, 20, 5));
        // y = x meets x = 20 at (20, 20), outside the second segment's y range 0 to 5.
        assertEquals(20, Collision.hitX());
        assertEquals(20, Collision.hitY());
    }

    @Test
    public void parallelSegmentsNeverHitAndLeaveTheHitPoint() {
        Collision.setHitX(3);
        Collision.setHitY(4);
        assertEquals(0, Collision.segmentsIntersect(0, 0, 10, 0, 0, 5, 10, 5));
        // Overlapping segments on one line count as parallel too.
        assertEquals(0, Collision.segmentsIntersect(0, 0, 10, 0, 5, 0, 20, 0));
        assertEquals(3, Collision.hitX());
        assertEquals(4, Collision.hitY());
    }

    @Test
    public void touchingAtAnEndIsAHit() {
        assertEquals(1, Collision.segmentsIntersect(0, 0, 10, 0, 10, -5, 10, 5));
        assertEquals(10, Collision.hitX());
        assertEquals(0, Collision.hitY());
        // Ending one short of the vertical line is a miss.
        assertEquals(0, Collision.segmentsIntersect(0, 0, 9, 0, 10, -5, 10, 5));
    }

    @Test
    public void anglesFollowTheCallersUnits() {
        // callers turn degrees into steps as degrees * angleSteps / 360
        assertEquals(Collision.angleSteps / 4, Collision.quarterAngle);
        assertEquals(Collision.angleSteps - 1, Collision.maxAngle);
        // scaleAngle keeps the 8.8 form: 45 degrees becomes an eighth of a turn.
        assertEquals(Collision.angleSteps / 8, Collision.scaleAngle(45 << 8) >> 8);
        // a hanging rope (direction 0) ends straight below its anchor: x 0, y the length
        assertEquals(0, Collision.sine(Collision.quarterAngle - 0));
        assertEquals(256, Collision.sine(0));
        assertEquals(-256, Collision.sine(Collision.angle180));
        // a turn later, or before, is the same angle
        assertEquals(Collision.sine(10), Collision.sine(10 + Collision.angleSteps));
        assertEquals(Collision.sine(Collision.angleSteps - 10), Collision.sine(-10));
        // the atan search: 256 is the tangent of 45 degrees, rising to the quarter turn
        assertEquals(0, Collision.tan(0));
        assertEquals(256, Collision.tan(Collision.angleSteps / 8));
        for (int a = 0; a < Collision.quarterAngle; a++) {
            assertTrue(Collision.tan(a) < Collision.tan(a + 1));
        }
    }

    @Test
    public void randomRangesIncludeBothBounds() {
        // Seeded so every run draws the same values, both bounds among them.
        Collision.random = new Random(1);
        boolean low = false, high = false;
        for (int i = 0; i < 200; i++) {
            int value = Collision.randomRange(-6, 6);
            assertTrue(value >= -6 && value <= 6);
            low |= value == -6;
            high |= value == 6;
        }
        assertTrue(low && high);
        assertEquals(0, Collision.randomRange(0, 0));
        // A minimum above the maximum returns the minimum.
        assertEquals(5, Collision.randomRange(5, 2));
    }

    @Test
    public void bytesAreWrittenAndReadHighFirst() {
        byte[] data = new byte[14];
        Collision.writeInt(data, 0, 0x01020304);
        Collision.writeByte(data, 6, (byte) 3);
        Collision.writeInt(data, 7, -2);
        Collision.writeShort(data, 12, (short) 0x0A0B);
        // -2 is written FF FF FF FE; bytes 4, 5 and 11 are never written and stay 0.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 0, 0, 3, -1, -1, -1, -2, 0, 10, 11}, data);
        assertEquals(0x01020304, Collision.readInt(data, 0));
        assertEquals(-2, Collision.readInt(data, 7));
    }

    @Test
    public void aPressShowsForOneFrameWhileTheKeyStaysHeld() {
        Collision.reset();
        Collision.keyPressed(Canvas.KEY_NUM5);
        Collision.keyPressed(-3);
        assertTrue(Collision.wasKeyPressed(11));
        // The press shows in wasKeyPressed at once, but in isKeyDown only after updateKeys.
        assertFalse(Collision.isKeyDown(11));
        Collision.updateKeys();
        // KEY_NUM5 reads as 11 and code -3 as 3.
        assertTrue(Collision.isKeyDown(11));
        assertTrue(Collision.isKeyDown(3));
        Collision.updateKeys();
        // isKeyDown holds for one frame only; wasKeyPressed stays true while the key is held.
        assertFalse(Collision.isKeyDown(11));
        assertTrue(Collision.wasKeyPressed(11));
        // a tap between two frames is still pressed once, though no longer held
        Collision.keyReleased(Canvas.KEY_NUM5);
        Collision.keyPressed(Canvas.KEY_STAR);
        Collision.keyReleased(Canvas.KEY_STAR);
        Collision.updateKeys();
        assertTrue(Collision.isKeyDown(16) && Collision.wasKeyPressed(16));
        // Key 11 was released before this update, so it is no longer held.
        assertFalse(Collision.wasKeyPressed(11));
        Collision.reset();
        assertFalse(Collision.wasKeyPressed(3) || Collision.isKeyDown(16));
    }
}
