import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

final class Actor implements GameConstants, TileCounts, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    static int frameCounter;
    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] rectBuffer = new int[4];
    int kind;
    int posX;
    int posY;
    int layer;
    int phase;
    int velocityX;
    int velocityY;
    private int fixedX;
    private int fixedY;
    int timer;
    int auxTimer;
    int[] counters; // per-kind property slots, located through slotOffset()
    int[] params = null;
    private Actor[] children = null;
    int[] bounds;
    int subState;
    int mode;
    public int score;
    public int health;
    public int state;
    Animation animator;
    int targetX;
    int targetY;
    int color = -86065491;
    static Actor[] heads = new Actor[3];
    static int[] cache = null;
    private static int stepCount = 1;
    private static int[] resultBuffer = new int[4];
    static int[] pathBuffer = new int[297];
    static int[] pathBuffer2 = new int[297];
    static int blinkTimer = 0;
    public static final int[] angleTable;
    public static boolean active;
    public static final int[] colOffsets;
    public static final int[] tileTable;
    public static final int[] colorTable;
    public static final int[] angleTable2;
    public static final int[] scoreTable;
    int lastX = 0;
    int hits = 0;
    public static final int[] costTable;
    public static boolean visible;
    public static boolean enabled;
    public static final int[] limitTable;

    // Packs the layer and the rounded cell of the fixed-point position into one key.
    private int cellKey() {
        // The position is shifted right by 4 and then rounded to the nearest cell. Layer, row and
        // column each take 10-bit fields, so row and column must stay below 1024.
        int cellY = (fixedY >> 4) + (1 << Settings.fixedShift - 1) >> Settings.fixedShift;
        int cellX = (fixedX >> 4) + (1 << Settings.fixedShift - 1) >> Settings.fixedShift;
        return (layer << 20) + (cellY << 10) + cellX;
    }

    private void paint() {
        boolean alwaysShadow = kind == 92 || kind == 19;
        boolean loadedShadow = kind == 78 && counters != null && counters[0] > 0;
        boolean groundShadow = isGrounded() && kind != 56 && kind != 52 && kind != 79 && kind != 78 && kind != 80 && kind != 12;
        boolean hoverShadow = kind == 55 && hasAttribute(16) && hasAttribute(8) && mode != 4;
        if (alwaysShadow || groundShadow || hoverShadow || loadedShadow) {
            int[] box;
            if (kind == 55) {
                box = hitBox(0);
            } else {
                box = bounds;
            }
            // Width is the box width plus 15, with a minimum of 2 pixels.
            int shadowWidth = box[2] - box[0] + 15;
            int shadowX = box[0] + box[2] >> 1;
            int shadowColor = 1509949440;
            if (shadowWidth < 2) {
                shadowWidth = 2;
            }
            boolean skip = false;
            // The search starts from the tile row at or just below the feet.
            int shadowY = (posY + 1) / 14 * 14;
            // drop down tile by tile until solid ground is found
            while (tileAt(shadowX, shadowY) < 9 || tileAt(shadowX, shadowY) == 11) {
                shadowY += 14;
                if (!inClipRange(shadowY, cameraY, cameraY + Screen.screenH)) {
                    skip = true;
                    break;
                }
            }
            int tile;
            // Tiles 12 to 17 are slopes. The shadow is moved to where a vertical line through its
            // centre meets the slope surface.
            if ((tile = tileAt(shadowX, shadowY)) >= 12 && tile <= 17) {
                int[] rect = rectBuffer;
                rect[0] = shadowX / 14 * 14;
                rect[1] = shadowY - 1;
                rect[2] = rect[0] + 14;
                rect[3] = shadowY + 14;
                int[] hit;
                if ((hit = slopeIntersection(tile, shadowX, shadowY, shadowX, shadowY + 14, rect)) != null) {
                    shadowY = hit[1];
                }
            }
            // Kind 92, and actors with capability 3 holding a first child, draw the shadow at
            // their own y instead of on the ground. Kind 88 draws none in the other case.
            if (kind != 92 && (!hasCapability(3) || getFirstChild() == null)) {
                if (kind == 88) {
                    skip = true;
                }
            } else {
                shadowY = posY;
            }
            if (!skip) {
                DirectGraphics directGraphics;
                (directGraphics = DirectUtils.getDirectGraphics(Collision.graphics)).setARGBColor(shadowColor);
                int left = shadowX - cameraX - shadowWidth / 2;
                int top = shadowY - cameraY - 5;
                Collision.fillArc(Collision.graphics, left, top, shadowWidth, 10, 0, 360, true);
                // The clip is reset after the arc so later drawing can use the whole screen.
                Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
                // The ARGB colour is put back to opaque black so the translucent shadow colour
                // does not leak into later draws.
                directGraphics.setARGBColor(-16777216);
            }
        }
        if (kind == 0 || kind == 76) {
            // While blinkTimer runs, kinds 0 and 76 are drawn only on even health, which makes
            // them flicker.
            if (blinkTimer <= 0) {
                paintBody();
            } else if (health % 2 == 0) {
                paintBody();
            }
        } else {
            paintBody();
        }
        applyStateHook();
    }

    private boolean hasHeldItem() {
        switch (kind) {
            case 29:
                if (params[11] > 0) {
                    return true;
                }
                return false;
            case 44:
                if (params[8] > 0) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void paintBody() {
        if (animator != null || hasHeldItem()) {
            int screenX = posX - cameraX;
            int screenY = posY - cameraY;
            if (!hasHeldItem()) {
                Animation animation;
                (animation = animator).x = screenX;
                animation.y = screenY;
            }
            if (hasHeldItem()) {
                Animation.drawSprite(1, getSpriteSet(), hasHeldItem() ? getSpriteSet().frameFor(params[3], 0) : animator.currentFrame(), posX, posY, timer, false);
                return;
            }
            animator.draw();
        }
    }

    private void applyStateHook() {
        if (Game.state == 15 && !Game.paused) {
            updateStateHook(this);
        }
    }

    private static void drawSpriteFrame(int setIndex, int sequence, int x, int y, int drawFlags, int frame) {
        SpriteSet spriteSet = Game.spriteSets[setIndex];
        int frameCount;
        if ((frameCount = spriteSet.frameCount(sequence)) != 0) {
            int frameIndex = frame == -1 ? frameCounter % frameCount : frame % frameCount;
            spriteSet.drawFrame(Collision.graphics, sequence, frameIndex, x - Animation.offsets[1][13], y - Animation.offsetOf(1), drawFlags);
        }
    }

    public static int fixedToInt(int value) {
        return value >> 8;
    }

    public static int intToFixed(int value) {
        return value << 8;
    }

    // Octagonal approximation of the length of (dx, dy).
    public static final int approxDistance(int dx, int dy) {
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        int min;
        int max;
        if (dx < dy) {
            min = dx;
            max = dy;
        } else {
            min = dy;
            max = dx;
        }
        // Octagonal length: the larger part is weighted by 230/256 and the smaller by 102/256,
        // with no square root. Example: (3, 4) gives (4*230 + 3*102) >> 8 = 1226 >> 8 = 4.
        return (max << 8) + (max << 3) - (max << 4) - (max << 1) + (min << 7) - (min << 5) + (min << 3) - (min << 1) >> 8;
    }

    private boolean tryMoveTo(int destX, int destY, int speed) {
        // Snap distance is about 5/8 of the speed plus one. Example: speed 16 gives 8 + 2 + 1 =
        // 11, so a single step can never jump past the point without snapping.
        return tryMoveWithLimit(destX, destY, speed, (Math.abs(speed) >> 1) + (Math.abs(speed) >> 3) + 1, true, true, fixedX, fixedY);
    }

    private boolean tryMoveTo(int destX, int destY, int speed, boolean moveX, boolean moveY) {
        return tryMoveWithLimit(destX, destY, speed, (Math.abs(speed) >> 1) + (Math.abs(speed) >> 3) + 1, moveX, moveY, fixedX, fixedY);
    }

    private boolean tryMoveWithLimit(int destX, int destY, int speed, int snapDistance, boolean moveX, boolean moveY, int fromX, int fromY) {
        int dx = destX - fromX;
        int dy = destY - fromY;
        int distance;
        boolean arrived = (distance = approxDistance(moveX ? dx : 0, moveY ? dy : 0)) <= snapDistance;
        if (!arrived) {
            // Flag 67108864 marks that a move step was already taken. If the step now points away
            // from (targetX, targetY), the target was passed, so the move counts as arrived and
            // does not oscillate around it.
            if (hasFlag(67108864)) {
                // dot product against the direction to the stored target point
                int stepX = moveX ? (fromX >> 8) - (destX >> 8) : 0;
                int stepY = moveY ? (fromY >> 8) - (destY >> 8) : 0;
                int toTargetX = targetX - (this.fixedX >> 8);
                int toTargetY = targetY - (this.fixedY >> 8);
                if (stepX * toTargetX + stepY * toTargetY < 0) {
                    arrived = true;
                }
            }
            // Set on every step that has not arrived, so the next call can run the overshoot test
            // above.
            setFlag(67108864);
        }
        if (arrived) {
            clearFlag(67108864);
        }
        if (arrived) {
            // With capability 4 the remaining offset becomes the velocity and the position is left
            // as it is. Otherwise motion stops and the actor snaps exactly onto the destination.
            if (hasCapability(4)) {
                if (moveX) {
                    velocityX = dx;
                }
                if (moveY) {
                    velocityY = dy;
                }
            } else {
                resetMotion();
                if (moveX) {
                    // The destination is measured from fromX and fromY, so the same offset is
                    // applied to the real fixed position.
                    setFixedPosition(destX + this.fixedX - fromX, this.fixedY);
                }
                if (moveY) {
                    setFixedPosition(this.fixedX, destY + this.fixedY - fromY);
                }
            }
            return true;
        }
        if (dx != 0 && moveX) {
            // Scale first, then divide by distance, so the result is speed * dx / distance rounded
            // to the nearest unit. The long arithmetic keeps the shift from overflowing int.
            int scaled = (int) ((long) speed * dx + (1 << Settings.fixedShift - 1) >> Settings.fixedShift);
            // Shifting one bit further, adding one and shifting back rounds half up instead of
            // truncating.
            velocityX = (int) (((long) scaled << Settings.fixedShift << 1) / distance + 1L) >> 1;
        }
        if (dy != 0 && moveY) {
            int scaled = (int) ((long) speed * dy + (1 << Settings.fixedShift - 1) >> Settings.fixedShift);
            velocityY = (int) (((long) scaled << Settings.fixedShift << 1) / distance + 1L) >> 1;
        }
        return false;
    }

    private int horizontalGap(Actor other) {
        // Gap between facing edges, measured on the side where the other actor lies. If the boxes
        // overlap, the absolute value still gives a positive size.
        return Math.abs(other.centerX() > centerX() ? other.bounds[0] - bounds[2] : bounds[0] - other.bounds[2]);
    }

    private static boolean rectsOverlap(int[] first, int[] second) {
        if (first != null && second != null) {
            if (first[0] > second[2]) {
                return false;
            }
            if (first[2] < second[0]) {
                return false;
            }
            if (first[1] > second[3]) {
                return false;
            }
            if (first[3] < second[1]) {
                return false;
            }
            // A rectangle with no size (both corners equal) never overlaps, even when it lies
            // inside the other one. Edges that touch do count as overlap.
            if (first[0] == first[2] && first[1] == first[3]) {
                return false;
            }
            if (second[0] == second[2] && second[1] == second[3]) {
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean overlaps(Actor other) {
        return rectsOverlap(bounds, other.bounds);
    }

    private static boolean containsPoint(int x, int y, int[] rect) {
        if (rect == null) {
            return false;
        }
        if (x < rect[0]) {
            return false;
        }
        if (x > rect[2]) {
            return false;
        }
        if (y < rect[1]) {
            return false;
        }
        if (y > rect[3]) {
            return false;
        }
        return true;
    }

    private static boolean isOnScreen(int[] rect) {
        if (rect == null) {
            return false;
        }
        rectBuffer[0] = cameraX;
        rectBuffer[1] = cameraY;
        rectBuffer[2] = rectBuffer[0] + Screen.screenW;
        rectBuffer[3] = rectBuffer[1] + Screen.screenH;
        return rectsOverlap(rectBuffer, rect);
    }

    // Tests the segment against each of the four edges of the rectangle.
    static boolean segmentCrossesRect(int x1, int y1, int x2, int y2, int[] rect) {
        // The segment is stored in the shared rectBuffer, so this method is not reentrant with
        // isOnScreen or paint. Only edge crossings are tested, so a segment lying wholly inside
        // rect returns false.
        rectBuffer[0] = x1;
        rectBuffer[1] = y1;
        rectBuffer[2] = x2;
        rectBuffer[3] = y2;
        int[] segment = rectBuffer;
        if (Collision.segmentsIntersect(segment[0], segment[1], segment[2], segment[3], rect[0], rect[1], rect[0], rect[3]) == 1) {
            return true;
        }
        if (Collision.segmentsIntersect(segment[0], segment[1], segment[2], segment[3], rect[2], rect[1], rect[2], rect[3]) == 1) {
            return true;
        }
        if (Collision.segmentsIntersect(segment[0], segment[1], segment[2], segment[3], rect[0], rect[1], rect[2], rect[1]) == 1) {
            return true;
        }
        if (Collision.segmentsIntersect(segment[0], segment[1], segment[2], segment[3], rect[0], rect[3], rect[2], rect[3]) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Accepts the bounds in either order.
     */
    private static boolean inClipRange(int value, int first, int second) {
        if (value >= first && value <= second || value >= second && value <= first) {
            return true;
        }
        return false;
    }

    // Collects the 14-pixel cells crossed by a line; path[0] holds the count,
    // each entry is (column << 16) + row.
    private static int[] buildLinePath(int x1, int y1, int x2, int y2) {
        int[] path;
        (path = pathBuffer)[0] = 0;
        int count = 1;
        boolean steep;
        // For a steep line, x and y are swapped so the walk always steps along the major axis.
        // Cells are unswapped when they are packed.
        if (steep = Math.abs(y2 - y1) > Math.abs(x2 - x1)) {
            int swap = x1;
            x1 = y1;
            y1 = swap;
            swap = x2;
            x2 = y2;
            y2 = swap;
        }
        boolean reversed;
        if (reversed = x1 > x2) {
            int swap = x1;
            x1 = x2;
            x2 = swap;
            swap = y1;
            y1 = y2;
            y2 = swap;
        }
        int deltaX = x2 - x1;
        int deltaY = Math.abs(y2 - y1);
        int startX = x1;
        int startY = y1;
        int startCell;
        if (steep) {
            startCell = (startY / 14 << 16) + startX / 14;
        } else {
            startCell = (startX / 14 << 16) + startY / 14;
        }
        count++;
        path[1] = startCell;
        path[0] = 1;
        // A zero-length major axis yields only the start cell.
        if (deltaX == 0) {
            return path;
        }
        int firstStep;
        if (reversed) {
            firstStep = startX % 14;
        } else {
            firstStep = 14 - startX % 14;
        }
        int x = startX + firstStep;
        // The first step aligns x to the next 14-pixel column edge. The error is pre-charged with
        // that partial step so later steps can be a whole 14 pixels.
        int error = deltaX / 2 - deltaY * firstStep;
        int yOffset = Math.abs(error / deltaX);
        if (error % deltaX != 0 && deltaY != 0) {
            yOffset++;
        }
        int y = startY + (y1 < y2 ? yOffset : -yOffset);
        int row = y / 14;
        int accumulated = error % deltaX;
        boolean lastStep = false;
        // lastStep forces one more pass, clamped to x2, so the cell holding the end point is
        // included even when x2 is not on a column edge.
        for (; x <= x2 || lastStep; x += 14) {
            if (lastStep) {
                x = x2;
                lastStep = false;
            } else if (x + 14 > x2) {
                lastStep = true;
            }
            int cell;
            if (steep) {
                cell = (y / 14 << 16) + x / 14;
            } else {
                cell = (x / 14 << 16) + y / 14;
            }
            path[count++] = cell;
            path[0] = count - 1;
            // The error term tells how far y has moved from startY. The extra (deltaX - 1) makes
            // the division round up.
            int offset = Math.abs(((accumulated -= deltaY * 14) - (deltaX - 1)) / deltaX);
            // A new row is recorded only when y actually changes row and stays inside the
            // segment's span, so the same cell is never added twice.
            if ((y = startY + (y1 < y2 ? offset : -offset)) / 14 != row && y >= Math.min(y1, y2) && y <= Math.max(y1, y2)) {
                // Crossings that land exactly on a cell edge are skipped because the next column
                // step already covers that row.
                if (y1 < y2 ? y % 14 != 0 : Math.abs(y % 14) != 13) {
                    int crossCell;
                    if (steep) {
                        crossCell = (y / 14 << 16) + x / 14;
                    } else {
                        crossCell = (x / 14 << 16) + y / 14;
                    }
                    path[count++] = crossCell;
                    path[0] = count - 1;
                }
                row = y / 14;
            }
        }
        // The ends were swapped for the walk, so the cells are reversed to keep the order from
        // (x1, y1) to (x2, y2).
        if (reversed) {
            int last = path[0];
            for (int index = 1; index < 1 + last / 2; index++) {
                int swap = path[index];
                path[index] = path[last + 1 - index];
                path[last + 1 - index] = swap;
            }
        }
        return path;
    }

    public static int getAngleIndex(int dx, int dy) {
        return atan2(dx, dy);
    }

    // Angle of (dx, dy), found by binary search in the tangent table.
    private static int atan2(int dx, int dy) {
        int one = 1 << Settings.fixedShift;
        if (dx == 0) {
            if (dy >= 0) {
                return Collision.angle90;
            }
            return Collision.angle270;
        }
        boolean negativeX = false;
        if (dx < 0) {
            dx = -dx;
            negativeX = true;
        }
        boolean negativeY = false;
        if (dy < 0) {
            dy = -dy;
            negativeY = true;
        }
        // Example: when fixedShift is 8, (dx 4, dy 4) gives ratio 256, the tangent of 45 degrees
        // in table units.
        int ratio = dy * one / dx;
        int low = 0;
        int high = Collision.angle90;
        // Binary search for the largest table angle whose tangent does not exceed the ratio. It
        // needs tan to rise over 0 to angle90.
        while (low + 1 < high) {
            int middle = low + high >> 1;
            if (ratio > Collision.tan(middle)) {
                low = middle;
                continue;
            }
            high = middle;
        }
        int base;
        int angle = base = ratio >= Collision.tan(high) ? high : low;
        if (negativeX) {
            // Mirroring into the other quadrants takes one more step off when the ratio fell
            // between two entries, so the rounding keeps the same direction.
            angle = Collision.angle180 - base;
            if (ratio != Collision.tan(base)) {
                angle--;
            }
        }
        if (negativeY) {
            int mirrored = -angle;
            if (ratio != Collision.tan(base)) {
                mirrored--;
            }
            angle = mirrored + Collision.angle360;
        }
        return angle;
    }

    /**
     * Returns resultBuffer, which is shared with scaledPair. Callers must copy the values before
     * the next call.
     */
    private static int[] deltaVector(int length, int x1, int y1, int x2, int y2) {
        int[] vector = resultBuffer;
        int dx = x2 - x1;
        int dy = y2 - y1;
        int distance;
        // Equal points give a zero vector instead of a division by zero.
        if ((distance = approxDistance(dx, dy)) == 0) {
            vector[0] = 0;
            vector[1] = 0;
            return vector;
        }
        int scaledX = (int) ((long) length * dx + (1 << Settings.fixedShift - 1) >> Settings.fixedShift);
        int unitX = (int) (((long) scaledX << Settings.fixedShift << 1) / distance + 1L) >> 1;
        int scaledY = (int) ((long) length * dy + (1 << Settings.fixedShift - 1) >> Settings.fixedShift);
        int unitY = (int) (((long) scaledY << Settings.fixedShift << 1) / distance + 1L) >> 1;
        vector[0] = unitX;
        vector[1] = unitY;
        return vector;
    }

    private static int[] scaledPair(int length, int angle) {
        int[] pair = resultBuffer;
        // The first value uses sin and the second uses the complementary angle (cosine), both
        // scaled by length/256.
        int first = length * Collision.sin(angle) >> 8;
        int second = length * Collision.sin(Collision.angle90 - angle) >> 8;
        pair[0] = first;
        pair[1] = second;
        return pair;
    }

    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    private static boolean inRange(int value, int min, int max) {
        if (value >= min && value <= max) {
            return true;
        }
        return false;
    }

    private static boolean inRangeUnordered(int value, int first, int second) {
        int min = Math.min(first, second);
        int max = Math.max(first, second);
        if (value >= min && value <= max) {
            return true;
        }
        return false;
    }

    public final int centerX() {
        return bounds[0] + bounds[2] >> 1;
    }

    public final int centerY() {
        return bounds[1] + bounds[3] >> 1;
    }

    private static int rectCenterX(int[] rect) {
        return rect[0] + rect[2] >> 1;
    }

    private static int rectCenterY(int[] rect) {
        return rect[1] + rect[3] >> 1;
    }

    public final void setLocked(boolean locked) {
        if (locked) {
            setFlag(524288);
            return;
        }
        clearFlag(524288);
    }

    public final boolean isRemoved() {
        return hasFlag(1048576);
    }

    /**
     * Removal also sets flag 262144 along with the removed flag.
     */
    public final void remove() {
        setFlag(1048576);
        setFlag(262144);
    }

    private void enable() {
        clearFlag(32);
    }

    public final void disable() {
        setFlag(32);
    }

    public final boolean isEnabled() {
        if (!hasFlag(32)) {
            return true;
        }
        return false;
    }

    public final void block() {
        setFlag(64);
    }

    private boolean isNotBlocked() {
        if (!hasFlag(64)) {
            return true;
        }
        return false;
    }

    public final void blockAndDisable() {
        setFlag(64);
        setFlag(32);
    }

    private void flagForCleanup() {
        // Only actors that are not already removed are flagged, so cleanup is not queued twice.
        if (!hasFlag(1048576)) {
            setFlag(4194304);
        }
    }

    private boolean isPinned() {
        return hasFlag(8388608);
    }

    /**
     * Values live in counters at a per-kind base from slotOffset. Group 2 uses base +0 through +5,
     * and group 9 uses base and base+1.
     */
    private int getValue0() {
        return counters[slotOffset(kind, 2)];
    }

    public final void setValue0(int value) {
        counters[slotOffset(kind, 2)] = value;
    }

    private void addValue0(int amount) {
        counters[slotOffset(kind, 2)] += amount;
    }

    private void setValue1(int value) {
        counters[1 + slotOffset(kind, 2)] = value;
    }

    private int getValue2() {
        return counters[2 + slotOffset(kind, 2)];
    }

    private void setValue2(int value) {
        counters[2 + slotOffset(kind, 2)] = value;
    }

    private int getValue4() {
        return counters[4 + slotOffset(kind, 2)];
    }

    private void setValue4(int value) {
        counters[4 + slotOffset(kind, 2)] = value;
    }

    private int getValue5() {
        return counters[5 + slotOffset(kind, 2)];
    }

    private void setValue5(int value) {
        counters[5 + slotOffset(kind, 2)] = value;
    }

    public final int getEnergy() {
        return counters[slotOffset(kind, 9)];
    }

    private void setEnergy(int value) {
        counters[slotOffset(kind, 9)] = value;
    }

    /**
     * The result is clamped to the range 0 to the maximum energy stored in the next slot.
     */
    private void addEnergy(int amount) {
        int index = slotOffset(kind, 9);
        counters[index] += amount;
        if (counters[index] < 0) {
            counters[index] = 0;
        }
        if (counters[index] > getMaxEnergy()) {
            counters[index] = getMaxEnergy();
        }
    }

    private int getMaxEnergy() {
        return counters[1 + slotOffset(kind, 9)];
    }

    /**
     * The stored maximum is offset by 128.
     */
    public final int getExtraEnergy() {
        return counters[1 + slotOffset(kind, 9)] - 128;
    }

    private void incrementTally(int value) {
        counters[slotOffset(kind, 12)]++;
    }

    private Actor getFirstChild() {
        return children[childOffset(kind, 3)];
    }

    private Actor getSecondChild() {
        return children[childOffset(kind, 4)];
    }
}
