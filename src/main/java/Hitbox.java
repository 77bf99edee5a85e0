/**
 * The collision surfaces of a level: line segments between level points, joined into chains that
 * actors land on, run along, probe and sweep against. Each one is kept under the id that create
 * or createSegment returns, until reset.
 *
 * A segment runs from its start point to its end point, and its outer side (the side actors stand
 * on) is the left of that direction on screen, where y grows downward: a floor runs to the right,
 * a ceiling to the left. Angles are those of Actor.angleOf: 0 along +x, a quarter turn along +y
 * (down).
 */
final class Hitbox {

    /**
     * Every shape of the level, indexed by its id; the array grows as shapes are added.
     */
    private static Hitbox[] shapes = new Hitbox[64];

    /**
     * The number of shapes, which is also the id the next shape gets.
     */
    private static int count;

    int startX;

    int startY;

    int endX;

    int endY;

    /**
     * The level's kind for this shape, taken from the point's style.
     */
    private int kind;

    /**
     * The surface flags, taken from the point's flags (params[5]); hasFlag tests them.
     */
    private int flags;

    /**
     * A chain end, made by create: it has no line, is never hit and is skipped when a chain is
     * walked. A closed chain passes through it from its last segment back to its first.
     */
    private boolean end;

    /**
     * The place of a segment in its chain, 0 for the first one; a hit writes it to
     * Actor.spawnCount.
     */
    private int index;

    private Hitbox link;

    private Hitbox previous;

    /**
     * The length in whole pixels, the angle from start to end, and the angle the outer side faces.
     */
    private int length;

    private int angle;

    private int direction;

    /**
     * The signed distance, in 8.8 fixed point per frame, of the last advance that ended here;
     * negative when it ran from the end toward the start.
     */
    private int speed;

    private Hitbox(int x1, int y1, int x2, int y2, int kind, boolean end, int flags) {
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
        this.kind = kind;
        this.end = end;
        this.flags = flags;
        int dx = x2 - x1;
        int dy = y2 - y1;
        // The squares are taken as long so long segments do not overflow. The root rounds down: a
        // 3 by 4 segment is 5 long, a 1 by 1 one is 1.
        length = root((long) dx * dx + (long) dy * dy);
        angle = Actor.angleOf(dx, dy);
        // the outer side faces the way of (dy, -dx), a quarter turn back from the segment
        direction = Actor.angleOf(dy, -dx);
    }

    /**
     * Adds a chain end with the given style and returns its id.
     */
    static int create(int style) {
        return add(new Hitbox(0, 0, 0, 0, style, true, 0));
    }

    /**
     * Adds the segment from (x1, y1) to (x2, y2) and returns its id.
     */
    static int createSegment(int x1, int y1, int x2, int y2, int style, boolean end, int flags) {
        return add(new Hitbox(x1, y1, x2, y2, style, end, flags));
    }

    private static int add(Hitbox shape) {
        if (count == shapes.length) {
            // The array starts at 64, so doubling never leaves it empty.
            Hitbox[] grown = new Hitbox[count << 1];
            System.arraycopy(shapes, 0, grown, 0, count);
            shapes = grown;
        }
        shapes[count] = shape;
        return count++;
    }

    static Hitbox forId(int id) {
        return shapes[id];
    }

    /**
     * Drops every shape; ids start again at 0.
     */
    static void reset() {
        // The array keeps its grown size; only the references go, so the old level's shapes can be
        // collected.
        for (int i = 0; i < count; i++) {
            shapes[i] = null;
        }
        count = 0;
    }

    static boolean hasHitboxes() {
        return count > 0;
    }

    /**
     * Makes other the shape after this one in its chain. A segment after a chain end is the
     * chain's first, and every later one counts one more.
     */
    void link(Hitbox other) {
        link = other;
        other.previous = this;
        if (!other.end) {
            // An end, then a, b and c linked in turn, gives a, b and c the places 0, 1 and 2. An
            // end keeps its own index.
            other.index = end ? 0 : index + 1;
        }
    }

    boolean isEnd() {
        return end;
    }

    /**
     * The segment after this one, or null at the end of the chain.
     */
    Hitbox next() {
        // A walk stops at a chain end, so even a closed chain is walked once.
        return link != null && !link.end ? link : null;
    }

    boolean hasFlag(int mask) {
        return (flags & mask) != 0;
    }

    int getKind() {
        return kind;
    }

    /**
     * The angle from start to end: 0 for a flat floor, a quarter turn for a wall running down.
     */
    int getAngle() {
        return angle;
    }

    /**
     * The angle the outer side faces: a quarter turn back from the segment's angle, so straight up
     * for a floor. Actors jump off along it, and a move within a quarter turn of it runs away
     * from the surface.
     */
    int getDirection() {
        return direction;
    }

    int getSpeed() {
        return speed;
    }

    /**
     * Whether the lower end is the right one, so an actor hanging on the segment slides right.
     */
    boolean leansRight() {
        // A segment from (0, 0) to (10, 5) leans right. A flat or upright one does not, since the
        // product is 0.
        return (endX - startX) * (endY - startY) > 0;
    }

    private Hitbox first() {
        // A chain end's first segment is the one linked after it.
        return end ? next() : this;
    }

    /**
     * The first segment of this chain that crosses an edge of box (left, top, right, bottom);
     * Collision holds the crossing point. Null when none does.
     */
    Hitbox intersect(int[] box) {
        for (Hitbox s = first(); s != null; s = s.next()) {
            if (Actor.segmentOverlapsRect(s.startX, s.startY, s.endX, s.endY, box)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The segment of this chain that the column at the actor's x, from above pixels over its y to
     * below pixels under it, meets nearest to the actor's y. Collision holds the point met and
     * Actor.spawnCount the segment's place in its chain. Null when none is met.
     */
    Hitbox probe(Actor actor, int above, int below) {
        int x = actor.posX;
        Hitbox best = null;
        int bestDistance = Integer.MAX_VALUE;
        int bestX = 0;
        int bestY = 0;
        for (Hitbox s = first(); s != null; s = s.next()) {
            // The column is upright, so distance is measured in y alone. The strict < keeps the
            // earlier segment on a tie.
            if (Collision.segmentsIntersect(x, actor.posY - above, x, actor.posY + below, s.startX, s.startY, s.endX, s.endY) == 1
                    && Math.abs(Collision.hitY() - actor.posY) < bestDistance) {
                bestDistance = Math.abs(Collision.hitY() - actor.posY);
                best = s;
                bestX = Collision.hitX();
                bestY = Collision.hitY();
            }
        }
        return keep(best, bestX, bestY);
    }

    /**
     * The segment of this chain that the move from (x2, y2) to (x1, y1) crosses nearest to
     * (x2, y2), where the move started. With outerOnly (the chain of the surface last left) a
     * segment counts only when the move runs into its outer side, so leaving it does not catch
     * it again. Collision holds the point crossed and Actor.spawnCount the segment's place in its
     * chain. Null when none is crossed.
     */
    Hitbox sweep(int x1, int y1, int x2, int y2, boolean outerOnly) {
        Hitbox best = null;
        int bestDistance = Integer.MAX_VALUE;
        int bestX = 0;
        int bestY = 0;
        for (Hitbox s = first(); s != null; s = s.next()) {
            // the move against the outer side's direction (dy, -dx) is negative when it runs in
            if (outerOnly && (long) (x1 - x2) * (s.endY - s.startY) - (long) (y1 - y2) * (s.endX - s.startX) >= 0) {
                continue;
            }
            if (Collision.segmentsIntersect(x1, y1, x2, y2, s.startX, s.startY, s.endX, s.endY) == 1
                    && Actor.approxDistance(Collision.hitX() - x2, Collision.hitY() - y2) < bestDistance) {
                bestDistance = Actor.approxDistance(Collision.hitX() - x2, Collision.hitY() - y2);
                best = s;
                bestX = Collision.hitX();
                bestY = Collision.hitY();
            }
        }
        return keep(best, bestX, bestY);
    }

    /**
     * When nothing is hit, Collision and spawnCount keep their old values.
     */
    private static Hitbox keep(Hitbox best, int x, int y) {
        if (best != null) {
            Collision.setHitX(x);
            Collision.setHitY(y);
            Actor.spawnCount = best.index;
        }
        return best;
    }

    /**
     * Moves an actor at (x, y), 8.8 fixed point, distance (8.8) along the chain from this segment,
     * toward the end point or with backward toward the start point. Writes the new position
     * (8.8) into result[0] and result[1] and an outcome into result[2], and returns the segment
     * the actor is on:
     * 0 it stayed on this segment; 3 it went on to a following segment, 4 to a preceding one;
     * 1 and 6 the same through the end of a closed chain, forward and backward;
     * 2 the next segment turns a quarter turn or more toward the outer side (a wall): it stops at
     * the joint; 5 the chain ends, or turns a quarter turn or more away: it stops at that end and
     * leaves; 7 it did not move and the segment is no floor (steeper than an eighth turn, or
     * facing down): it cannot stand there.
     */
    Hitbox advance(int x, int y, int distance, int[] result, boolean backward) {
        Hitbox on = this;
        int outcome = 0;
        // A point halfway along a 20-pixel segment is at 2560. Moving 3 pixels (768) forward gives
        // 3328.
        int at = on.along(x, y) + (backward ? -distance : distance);
        // Each pass either moves to a neighbour and carries the rest of the distance, or stops at
        // a joint; the stop ends the loop.
        while (at < 0 || at > on.length << 8) {
            boolean forward = at > 0;
            Hitbox to = forward ? on.link : on.previous;
            int code = forward ? 3 : 4;
            if (to != null && to.end) {
                // The walk passes through a chain end. When nothing is linked past it, to is null
                // and the actor leaves.
                to = forward ? to.link : to.previous;
                code = forward ? 1 : 6;
            }
            int dx = on.endX - on.startX;
            int dy = on.endY - on.startY;
            // A dot product of 0 or less means the next segment turns a quarter turn or more.
            if (to == null) {
                outcome = 5;
            } else if ((long) dx * (to.endX - to.startX) + (long) dy * (to.endY - to.startY) <= 0) {
                // a turn toward the outer side is one that bends the way of (dy, -dx)
                long cross = (long) dx * (to.endY - to.startY) - (long) dy * (to.endX - to.startX);
                // A floor from (0, 0) to (10, 0) followed by one going up, (0, -10), gives cross
                // -100: a wall, and the actor stops (2). One going down gives +100: it leaves (5).
                outcome = (forward ? cross < 0 : cross > 0) ? 2 : 5;
            } else {
                // Forward, 11 pixels on a 10-pixel segment carries 1 pixel (256) onto the next
                // one. Backward, the negative rest is counted from the next segment's far end.
                at = forward ? at - (on.length << 8) : at + (to.length << 8);
                on = to;
                outcome = code;
                continue;
            }
            // Clamped to the joint, the position is in range and the loop ends.
            at = forward ? on.length << 8 : 0;
        }
        int dx = on.endX - on.startX;
        int dy = on.endY - on.startY;
        // dx * at / length places the point along the segment. On a 20-pixel flat segment at 2560
        // it is 10 pixels (2560) from the start. A zero-length segment keeps the start.
        result[0] = (on.startX << 8) + (on.length == 0 ? 0 : (int) ((long) dx * at / on.length));
        result[1] = (on.startY << 8) + (on.length == 0 ? 0 : (int) ((long) dy * at / on.length));
        // dx <= 0 covers walls and surfaces facing down; |dy| > dx means steeper than an eighth
        // turn.
        if (outcome == 0 && distance == 0 && (dx <= 0 || Math.abs(dy) > dx)) {
            outcome = 7;
        }
        result[2] = outcome;
        // The speed is kept on the segment the actor ended on, not on this one.
        on.speed = backward ? -distance : distance;
        return on;
    }

    /**
     * How far along from the start point (x, y) lies, both 8.8 fixed point.
     */
    private int along(int x, int y) {
        if (length == 0) {
            return 0;
        }
        // Projecting onto the segment and dividing by its length keeps the result in 8.8. On a
        // flat 20-pixel segment, x 10 pixels past the start gives 2560.
        return (int) (((long) (x - (startX << 8)) * (endX - startX) + (long) (y - (startY << 8)) * (endY - startY)) / length);
    }

    /**
     * The integer square root, rounded down: root(50) is 7. n is a sum of squares, so never
     * negative.
     */
    private static int root(long n) {
        long r = 0;
        long bit = 1L << 62;
        // bit starts at the highest power of four not above n.
        while (bit > n) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (n >= r + bit) {
                n -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
            bit >>= 2;
        }
        return (int) r;
    }
}
