/*
 * Drives an Animation built from FrameTest's definition at (100, 50) and reads back its frame and
 * delay, and the last pixels and position it drew through the Recorder set as Collision.graphics.
 * Each test builds a new animation, but Collision.graphics and Animation.anchorX are static and
 * shared by all of them.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Animation's frame advance, looping and completion, fade, and the layers' origins and tiles.
 */
public class AnimationTest {

    FrameTest.Recorder g = new FrameTest.Recorder();

    Animation animation;

    @Before
    public void build() throws Exception {
        Collision.graphics = g;
        animation = new Animation(FrameTest.definition(), 100, 50);
        animation.setRate(60);
    }

    void draw(int times) {
        while (times-- > 0)
            animation.draw();
    }

    @Test
    public void stepsAdvanceByTheirDurationsAndAOnceSequenceHoldsItsLastStep() {
        // Sequence 0 has three steps of 100, 50 and 100 ms. Played once, it stops on step 2,
        // reports finished two drawings after reaching it, and then reads a delay of 0.
        animation.play(0, 1);
        draw(1);
        assertEquals(0, animation.frame);
        draw(1);
        assertEquals(1, animation.frame);
        assertEquals(20, animation.delay);
        draw(1);
        assertEquals(2, animation.frame);
        assertFalse(animation.isFinished());
        draw(2);
        assertTrue(animation.isFinished());
        assertEquals(2, animation.frame);
        draw(3);
        assertEquals(2, animation.frame);
        assertEquals(0, animation.delay);

        animation.play(-1, -1);
        animation.play(0, -1);
        // After a restart at speed 128, four drawings reach step 1, which took two drawings at the
        // default speed.
        animation.speed = 128;
        draw(4);
        assertEquals(1, animation.frame);
    }

    @Test
    public void aSequenceWithNoEndWrapsAndIsFinishedAfterItsFirstPass() {
        // Played with loops -1, the sequence wraps back to step 0 after five drawings and already
        // counts as finished.
        animation.play(0, -1);
        draw(5);
        assertTrue(animation.isFinished());
        assertEquals(0, animation.frame);
        assertEquals(50, animation.delay);
    }

    @Test
    public void replayingGoesOnAndStoppingFirstRestarts() {
        animation.play(0, -1);
        draw(2);
        // Playing the running sequence again keeps its place, and play(-1, -1) freezes frame and
        // delay. While frozen, a drawing passes no pixels, as the null rgb shows.
        animation.play(0, 1);
        assertEquals(1, animation.frame);
        animation.play(-1, -1);
        assertEquals(1, animation.frame);
        assertEquals(20, animation.delay);
        g.rgb = null;
        draw(1);
        assertNull(g.rgb);
        animation.play(0, -1);
        assertEquals(0, animation.frame);
        animation.setFrame(-1);
        assertEquals(2, animation.frame);
    }

    @Test
    public void aFadeLowersTheAlphaEachDrawing() {
        animation.play(0, -1);
        // The first drawing is opaque at 100 - 2 + 5 = 103 and 50 - 3 - 2 = 45, that is the image
        // anchor and then the step offset. After startFade the alpha starts at fadeLevel 220 and
        // drops by fadeStep 20 on each drawing.
        animation.fadeLevel = 220;
        animation.fadeStep = 20;
        draw(1);
        assertEquals(255, g.rgb[0] >>> 24);
        assertEquals(103, g.x);
        assertEquals(45, g.y);
        animation.startFade();
        draw(1);
        assertEquals(220, g.rgb[0] >>> 24);
        draw(1);
        assertEquals(200, g.rgb[0] >>> 24);
    }

    @Test
    public void aLayerTakesItsOriginFromTheCameraAndHoldsItsTiles() {
        // anchorX[2] is static, so it is swapped for a test row here and put back at the end.
        int[] saved = Animation.anchorX[2];
        Animation.anchorX[2] = new int[] {0, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 11, 12, 13, 14, 15};
        Animation.prepare(2, 100, 40);
        assertEquals(50, Animation.anchorX[2][13]);
        assertEquals(40, Animation.anchorY(2));
        assertEquals(14, Animation.tileIndex(2, 1, 1));
        assertEquals(-1, Animation.tileIndex(2, 3, 0));
        assertEquals(-1, Animation.tileIndex(2, 0, -1));
        Animation.drawSprite(2, animation.definition, 1, 60, 50, 1, false);
        assertEquals(6, g.x);
        assertEquals(10, g.y);
        Animation.drawSprite(2, animation.definition, 1, 60, 50, 0, true);
        assertEquals(60, g.x);
        Animation.anchorX[2] = saved;
    }
}
