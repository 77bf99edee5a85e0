final class Actor implements TileTable, TileCounts, Screen, Collidable {
    public static int cameraY;
    private static int activeSlot;
    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    Actor next;
    int posY;
    int phase2;
    int flags3;
    int state;
    public int health;
    public int age;
    public int score;
    Animation animator;
    // -86065491 marks "no pending move"
    int checksum = -86065491;
    static Actor[] heads = new Actor[3];
    private static boolean initialized = false;
    private static int defaultSpeed = 7;
    private static int indexB = 13;
    private static int frameDelay2 = 15;
    private static int indexD = 9;
    private static int MODE_ONE = 1;
    private static int MODE_TWO = 2;
    private static boolean canMoveLeft;
    private static boolean climbing;
    private static boolean inDrag;
    private static boolean blocking;
    private static boolean autoSteerLeft;
    private static boolean autoSteerRight;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean fireHeld;
    private static boolean altHeld;
    private static boolean fireOrLeft;
    private static boolean altOrRight;
    private static boolean jumpA;
    private static boolean hasItems;
    private static boolean crouchHeld;
    private static boolean dropHeld;
    private static boolean attackQueued;
    private static boolean guardQueued;
    static boolean alertFlag = false;
    public static boolean visible;

    private void fillBounds(Frame frame, int[] bounds, int x, int y, int limit, int extra) {
        // Frames with no more than limit modules get all-zero bounds.
        if (frame.getModuleCount(frame.getFrameId(x, y)) <= limit) {
            for (int idx = 0; idx < 4; idx++) {
                bounds[idx] = 0;
            }
            return;
        } else {
            if (limit != -1) {
                int[] bounds1 = bounds;
                Frame frame1 = frame;
                if (Settings.preciseBounds) {
                    frame1.computeBounds(x, y, limit, bounds1, 0, false);
                }
                // These read bounds as input. Without preciseBounds they are whatever the caller
                // passed in.
                int left = bounds[0];
                int top = bounds[1];
                int width = bounds[2];
                int height = bounds[3];
                int flags = frame.getFlags(x, y);
                int dx = frame.getOffsetX(x, y);
                int dy = frame.getOffsetY(x, y);
                if (hasStateFlag(1)) {
                    dx = -dx;
                }
                if (hasStateFlag(2)) {
                    dy = -dy;
                }
                // flag 4: the bounds are rotated by a quarter turn
                if ((flags & 4) != 0) {
                    // Rebuilds the box as corners and turns it a quarter turn. For left 2, top 3,
                    // width 4 and height 5, the corners [2,3,6,8] become [-8,2,-3,6].
                    bounds[0] = left;
                    bounds[2] = left + width;
                    bounds[1] = top;
                    bounds[3] = top + height;
                    int temp = bounds[3];
                    bounds[3] = bounds[2];
                    bounds[2] = -bounds[1];
                    bounds[1] = bounds[0];
                    bounds[0] = -temp;
                    if (hasStateFlag(1)) {
                        int temp2 = bounds[0];
                        // Mirrors the x edges about left and swaps them so that bounds[0] stays
                        // the smaller one.
                        bounds[0] = -(bounds[2] - left) - left;
                        bounds[2] = -(temp2 - left) - left;
                    }
                    if (hasStateFlag(2)) {
                        int temp2 = bounds[1];
                        bounds[1] = -(bounds[3] - top) - top;
                        bounds[3] = -(temp2 - top) - top;
                    }
                    bounds[0] += dx;
                    bounds[2] += dx;
                    bounds[1] += dy;
                    bounds[3] += dy;
                } else {
                    bounds[0] = left + dx;
                    bounds[2] = left + width + dx;
                    bounds[1] = top + dy;
                    bounds[3] = top + height + dy;
                    // Unrotated frames mirror only horizontally here, though dy is still negated
                    // under flag 2.
                    if (hasStateFlag(1)) {
                        int temp = bounds[0];
                        bounds[0] = -(bounds[2] - left) - left;
                        bounds[2] = -(temp - left) - left;
                    }
                }
            } else {
                frame.getDefaultBounds(bounds, x, y, 0, 0, extra);
            }
            return;
        }
    }

    public static void markForReset() {
        initialized = true;
    }

    public static void initKeyFlags() {
        // After markForReset, a single call clears every input flag and resets Collision. The next
        // call reads keys again.
        if (initialized) {
            initialized = false;
            int a = 1;
            canMoveLeft = false;
            climbing = false;
            inDrag = false;
            blocking = false;
            fireHeld = false;
            altHeld = false;
            fireOrLeft = false;
            altOrRight = false;
            autoSteerLeft = false;
            autoSteerRight = false;
            leftHeld = false;
            rightHeld = false;
            attackQueued = false;
            guardQueued = false;
            jumpA = false;
            hasItems = false;
            crouchHeld = false;
            dropHeld = false;
            Collision.reset();
        } else {
            // The key codes are restored on every read, so changes made elsewhere last only until
            // this call.
            defaultSpeed = 7;
            indexB = 13;
            frameDelay2 = 15;
            indexD = 9;
            MODE_ONE = 1;
            MODE_TWO = 2;
            canMoveLeft = Collision.isKeyDown(MODE_ONE) || Collision.isKeyDown(8);
            climbing = Collision.isKeyDown(MODE_TWO) || Collision.isKeyDown(14);
            inDrag = Collision.wasKeyPressed(MODE_ONE) || Collision.wasKeyPressed(8);
            blocking = Collision.wasKeyPressed(MODE_TWO) || Collision.wasKeyPressed(14);
            fireHeld = Collision.isKeyDown(defaultSpeed);
            altHeld = Collision.isKeyDown(indexD);
            autoSteerLeft = Collision.wasKeyPressed(3) || Collision.wasKeyPressed(10);
            autoSteerRight = Collision.wasKeyPressed(4) || Collision.wasKeyPressed(12);
            // Non-short-circuit &: this also fires when a steer key and a drag key are both
            // pressed in the same frame.
            fireOrLeft = Collision.wasKeyPressed(defaultSpeed) || autoSteerLeft & inDrag;
            altOrRight = Collision.wasKeyPressed(indexD) || autoSteerRight & inDrag;
            leftHeld = Collision.isKeyDown(3) || Collision.isKeyDown(10);
            rightHeld = Collision.isKeyDown(4) || Collision.isKeyDown(12);
            attackQueued = Collision.isKeyDown(5) || Collision.isKeyDown(11);
            guardQueued = Collision.wasKeyPressed(5) || Collision.wasKeyPressed(11);
            jumpA = Collision.wasKeyPressed(indexB) || Collision.wasKeyPressed(3) && Collision.wasKeyPressed(2);
            hasItems = Collision.wasKeyPressed(frameDelay2) || Collision.wasKeyPressed(4) && Collision.wasKeyPressed(2);
            crouchHeld = Collision.isKeyDown(indexB);
            dropHeld = Collision.isKeyDown(frameDelay2);
        }

    }

    private int readDelay() {
        // Falls back to 200 when query 18 returns -1.
        int delay = 200;
        int result = computeScreenOffset(18, -1, -1);
        if (-1 != result) {
            delay = result;
        }
        return delay;
    }

    final boolean refreshIfCurrent(int x, int y) {
        if (this == player) {
            canMoveTo(x, y);
        }
        // Always returns false, whether or not a move happened.
        return false;
    }

    final boolean setZ(int x) {
        // Keeps flags3 and uses x as the new state.
        return setPosition(flags3, x, -1, -86065491, -86065491);
    }

    final boolean canMoveTo(int x, int y) {
        return setPosition(x, y, -1, -86065491, -86065491);
    }

    /**
     * Rejects the move when it changes nothing or when hook 2 returns 0. Otherwise it commits the
     * new pair before hook 3 runs, so a 0 from hook 3 still leaves the move in place and only
     * makes this return false.
     */
    private boolean setPosition(int y, int z, int extra1, int extra2, int extra3) {
        // Moving to y 196608 clears alertFlag, even if the move is later rejected.
        if (y == 196608) {
            alertFlag = false;
        }
        if (flags3 == y && state == z) {
            return false;
        }
        if (0 == computeScreenOffset(2, y, z)) {
            return false;
        }
        // Hook 3 receives -1 for each coordinate that did not change, so it can tell which one
        // moved.
        int changedY = flags3 != y ? y : -1;
        int changedZ = state != z ? z : -1;
        // health keeps the sum of the previous pair, taken before it is overwritten.
        health = flags3 + state;
        flags3 = y;
        state = z;
        // Any pending move is dropped once a move is applied, and age and score restart from 0.
        checksum = -86065491;
        int result = computeScreenOffset(3, changedY, changedZ);
        age = 0;
        score = 0;
        if (result == 0) {
            return false;
        }
        return true;
    }

    final void flushPendingMove() {
        if (animator != null && checksum != -86065491) {
            Actor self = this;
            if (animator.isFinished()) {
                int pending = checksum;
                // checksum packs y in the high bits, masked in place and not shifted, and z in the
                // low 16 bits. If the pending pair equals the current one, state is lowered by one
                // so setPosition does not reject it as unchanged. For example, checksum 0x00030005
                // with flags3 0x30000 and state 5 sets state to 4, and the move to (0x30000, 5)
                // then goes through.
                if ((checksum & ~0xffff) == flags3 && (checksum & 0xffff) == state) {
                    --state;
                }
                // Cleared before the move so the same pending value cannot be applied twice.
                checksum = -86065491;
                canMoveTo(pending & ~0xffff, pending & 0xffff);
            }
        }
    }

    public static boolean releaseBucket(int index) {
        Actor actor = heads[index];
        while (actor != null) {
            // next is read first so the walk goes on even if processing changes the link.
            Actor actor2 = actor.next;
            // Actors with flag 1048576 are skipped, and failures in the others are swallowed so
            // one actor cannot stop the walk. This always returns true.
            if (!actor.hasStateFlag(1048576)) {
                try {
                    actor.computeScreenOffset(-1, 0, 0);
                    actor.getBounds();
                } catch (Exception ex) {
                }
            }

            actor = actor2;
        }
        return true;
    }

    final void reset() {
        updatePhysics2();
        getBounds();
        computeScreenOffset(0, -1, -1);
        flushPendingMove();
    }

    public final int query(int value) {
        return computeScreenOffset(value, -1, -1);
    }

}
