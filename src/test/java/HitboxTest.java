import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Hitbox's rules as actors use them: the store and its chains, the angles of a surface, box
 * intersection, probing and sweeping with their hit point, and movement along a chain.
 */
public class HitboxTest {

    private Hitbox head;

    private Hitbox floor;

    private Hitbox ramp;

    /**
     * A chain end, a floor from (0, 100) to (100, 100), then a ramp rising to (200, 50).
     */
    @Before
    public void buildChain() {
        // After reset ids start again from 0.
        Hitbox.reset();
        head = Hitbox.forId(Hitbox.create(0));
        floor = Hitbox.forId(Hitbox.createSegment(0, 100, 100, 100, 0, false, 32 | 4096));
        ramp = Hitbox.forId(Hitbox.createSegment(100, 100, 200, 50, 0, false, 0));
        head.link(floor);
        floor.link(ramp);
    }

    private static Actor at(int x, int y) {
        Actor actor = new Actor();
        actor.posX = x;
        actor.posY = y;
        return actor;
    }

    @Test
    public void storeKeepsShapesByIdAndChainsEndAtTheirLastSegment() {
        assertTrue(Hitbox.hasHitboxes());
        assertTrue(head.isEnd());
        assertSame(floor, head.next());
        assertSame(ramp, floor.next());
        assertNull(ramp.next());
        // a closed chain still ends its walk at its last segment
        ramp.link(head);
        assertNull(ramp.next());
        Hitbox.reset();
        assertFalse(Hitbox.hasHitboxes());
        assertEquals(0, Hitbox.create(0));
    }

    @Test
    public void surfaceAnglesFlagsAndLean() {
        assertEquals(0, floor.getAngle());
        assertEquals(Collision.threeQuarterTurn, floor.getDirection());
        assertEquals(Collision.quarterAngle, Hitbox.forId(Hitbox.createSegment(0, 0, 0, 50, 0, false, 0)).getAngle());
        // hasFlag is true when any of the given bits is set: the floor has 32, not 256.
        assertTrue(floor.hasFlag(32 | 256));
        assertFalse(floor.hasFlag(256));
        // (0, 0) to (10, 10) descends on screen, y growing downward; the ramp climbs instead.
        assertTrue(Hitbox.forId(Hitbox.createSegment(0, 0, 10, 10, 0, false, 0)).leansRight());
        assertFalse(ramp.leansRight());
    }

    @Test
    public void intersectFindsTheSegmentCrossingTheBox() {
        assertSame(ramp, head.intersect(new int[] {140, 60, 160, 90}));
        assertEquals(140, Collision.hitX());
        // At x 140 the ramp is at 100 - 40 / 2 = 80.
        assertEquals(80, Collision.hitY());
        assertNull(head.intersect(new int[] {300, 0, 310, 10}));
    }

    @Test
    public void probeFindsTheSegmentInTheColumnAndItsPlaceInTheChain() {
        assertSame(floor, head.probe(at(50, 95), 10, 20));
        assertEquals(50, Collision.hitX());
        assertEquals(100, Collision.hitY());
        // Actor.spawnCount receives the found segment's place after head: 0 for the floor, 1 for
        // the ramp.
        assertEquals(0, Actor.spawnCount);
        assertSame(ramp, head.probe(at(150, 70), 10, 20));
        // At x 150 the ramp is at 100 - 50 / 2 = 75.
        assertEquals(75, Collision.hitY());
        assertEquals(1, Actor.spawnCount);
        // the column stops short of the floor
        assertNull(head.probe(at(50, 60), 10, 20));
    }

    @Test
    public void sweepCatchesTheFirstCrossingAndOuterOnlySkipsLeaving() {
        // a fall from (50, 80) to (50, 120) crosses the floor from its outer side
        assertSame(floor, head.sweep(50, 120, 50, 80, true));
        assertEquals(100, Collision.hitY());
        // rising back through it crosses it from below
        assertSame(floor, head.sweep(50, 80, 50, 120, false));
        // Outer only: crossing from below, the side it leaves by, does not count.
        assertNull(head.sweep(50, 80, 50, 120, true));
    }

    @Test
    public void advanceRunsAlongTheChain() {
        int[] result = new int[4];
        // along the floor, 10 pixels in 8.8
        assertSame(floor, floor.advance(50 << 8, 100 << 8, 10 << 8, result, false));
        assertEquals(60 << 8, result[0]);
        assertEquals(100 << 8, result[1]);
        // result[2] is the outcome: 0 stayed, 3 went to the next segment, 4 to the previous, 5
        // left the chain.
        assertEquals(0, result[2]);
        assertEquals(10 << 8, floor.getSpeed());
        // past the joint onto the ramp, whose length is 111 pixels
        assertSame(ramp, floor.advance(95 << 8, 100 << 8, 16 << 8, result, false));
        // 95 + 16 passes the joint at 100 by 11; the ramp is 111 long, hence x 100 + 100 * 11 /
        // 111.
        assertEquals(3, result[2]);
        assertEquals((100 << 8) + 100 * (11 << 8) / 111, result[0]);
        // back from the ramp onto the floor
        assertSame(floor, ramp.advance(100 << 8, 100 << 8, 5 << 8, result, true));
        assertEquals(4, result[2]);
        assertEquals(95 << 8, result[0]);
        // The speed keeps its sign: moving back stores it negative.
        assertEquals(-5 << 8, floor.getSpeed());
        // off the open start of the chain: it stops at the end point and leaves
        assertSame(floor, floor.advance(3 << 8, 100 << 8, 5 << 8, result, true));
        assertEquals(5, result[2]);
        assertEquals(0, result[0]);
    }

    @Test
    public void advanceStopsAtWallsLeavesOuterCornersWrapsClosedChainsAndSlips() {
        int[] result = new int[4];
        // the floor meets a wall rising from (100, 100): it stops at the joint
        Hitbox wall = Hitbox.forId(Hitbox.createSegment(100, 100, 100, 50, 0, false, 0));
        floor.link(wall);
        assertSame(floor, floor.advance(90 << 8, 100 << 8, 30 << 8, result, false));
        // Outcome 2: stopped at the joint against the wall.
        assertEquals(2, result[2]);
        assertEquals(100 << 8, result[0]);
        // standing still on the wall: it cannot stand there
        wall.advance(100 << 8, 70 << 8, 0, result, false);
        assertEquals(7, result[2]);
        // the floor drops away down a wall from (100, 100): it leaves at the corner
        floor.link(Hitbox.forId(Hitbox.createSegment(100, 100, 100, 150, 0, false, 0)));
        floor.advance(90 << 8, 100 << 8, 30 << 8, result, false);
        assertEquals(5, result[2]);
        // a closed pentagon: past its last segment the run goes on along its first
        Hitbox.reset();
        int[] x = {0, 100, 130, 50, -30};
        int[] y = {0, 0, 90, 150, 90};
        Hitbox end = Hitbox.forId(Hitbox.create(0));
        Hitbox last = end;
        for (int i = 0; i < 5; i++) {
            Hitbox side = Hitbox.forId(Hitbox.createSegment(x[i], y[i], x[(i + 1) % 5], y[(i + 1) % 5], 0, false, 0));
            last.link(side);
            last = side;
        }
        last.link(end);
        // Outcome 1: from the last side's end (0, 0) it wraps onto the first side along y 0.
        assertSame(end.next(), last.advance(0, 0, 10 << 8, result, false));
        assertEquals(1, result[2]);
        assertEquals(0, result[1]);
        assertSame(last, end.next().advance(2 << 8, 0, 10 << 8, result, true));
        // Outcome 6: going back past the first side's start, it wraps onto the last side.
        assertEquals(6, result[2]);
    }
}
