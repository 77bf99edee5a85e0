final class Actor implements TileTable, TileCounts, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    static int scale = 256;

    static Actor player;
    static Actor target;

    int offsetY;
    int targetX;
    private Actor[] children = null;

    private boolean blocked = false;
    private static Hitbox backupTerrain = null;
    private static int cursorIndex;
    private static Actor focused;
    private static Actor[] activePool = new Actor[64];
    private static Actor[] cache2 = new Actor[64];
    private static Actor[] activeList = new Actor[32];
    private static int activeSlot;
    static int animTick;

    public static boolean visible;
    public static boolean enabled;

    int[] bounds;
    int kind;
    int state;
    public int index;

    int posX;
    int posY;
    int[] counters;
    private int subX;
    private int subY;
    Animation animator;
    private Actor owner;
    private Actor parent;
    private static int borderX = screenWidth;
    private static int borderY = screenHeight;
    private static Hitbox activeListener = null;
    private static boolean touched = false;
    private static boolean pressed = false;
    private static boolean actionLatched = false;
    private static boolean focusRequested = false;
    private static boolean repaintNeeded = false;
    public static byte[] buffer;
    private static boolean cancelPending = false;
    static int lockCount = 0;
    private static int pendingFlags = 0;
    private static int activeFlags = 0;
    protected int lastAction = -1;
    protected boolean removed = false;
    protected boolean hidden = false;
    private static int cooldown = 716;
    public static final int[] colorTable;
    private static int[] backupTable;

    public static final int[] categoryKinds;

    private static final int[][] lookupTable;


    private static void lockAxes(boolean lockX, boolean lockY) {
        if (lockX) {
            target.counters[6] = 1;
        }
        if (lockY) {
            target.counters[7] = 1;
        }
    }

    private int handleEvent(int event) {
        switch (event) {
            case -1:
                target = this;
                // Creates the 17-slot counter block that every other case indexes. Event -1 must
                // therefore come before any other event.
                this.counters = new int[17];
                resetViewport();
                this.setZ(0);
                break;
            case 0:
                int cx = this.counters[0];
                int cy = this.counters[1];
                // Clamps the desired point into the box counters[2]..[3] on x and counters[4]..[5]
                // on y. If a minimum exceeds its maximum, the maximum wins because it is applied
                // last.
                if (cx < this.counters[2]) {
                    cx = this.counters[2];
                }

                if (cy < this.counters[4]) {
                    cy = this.counters[4];
                }

                if (cx > this.counters[3]) {
                    cx = this.counters[3];
                }

                if (cy > this.counters[5]) {
                    cy = this.counters[5];
                }

                if (Math.abs(cx - this.posX) > Math.abs(cy - this.posY)) {
                    int dx = cx - this.posX;
                    int dy = this.posX - this.targetX;
                    // horizontal direction reversed: restart from the base speed
                    if ((dx < 0 || dy < 0) && (dx > 0 || dy > 0)) {
                        this.counters[12] = this.counters[8];
                        target.counters[9] = paramTable[8];
                        target.counters[10] = paramTable[9];
                    }
                }

                // Stores the pre-move position. The acceleration check below compares against it,
                // and the next frame's reversal test reads targetX.
                this.targetX = this.posX;
                this.offsetY = this.posY;
                switch (this.state) {
                    case 0:
                        boolean lockX = this.counters[6] == 1;
                        boolean lockY = this.counters[7] == 1;
                        if (lockX) {
                            cx = this.posX;
                        }

                        if (lockY) {
                            cy = this.posY;
                        }

                        int step = this.counters[12];
                        int WIDTH = Collision.frameDelay;
                        // Caps the delay so one long frame can move the camera at most four times
                        // the base step.
                        if (WIDTH > 264) {
                            WIDTH = 264;
                        } else if (Math.abs(WIDTH - 66) <= 16) {
                            WIDTH = 66;
                        }

                        // scale the step relative to the 66 base frame delay
                        if (WIDTH != 66) {
                            // Example: a frame delay of 132 doubles the step (132/66) and 264
                            // quadruples it. Values within 16 of 66 snap to 66, so small jitter
                            // leaves the step unchanged.
                            step = step * WIDTH / 66;
                        }

                        // Each axis moves at most step toward the clamped point. The result is
                        // clamped again into counters[2..5], so the position never leaves the
                        // bounds.
                        int nx = this.posX + clampAbs(cx - this.posX, step);
                        int ny = this.posY + clampAbs(cy - this.posY, step);
                        if (nx < this.counters[2]) {
                            nx = this.counters[2];
                        }

                        if (ny < this.counters[4]) {
                            ny = this.counters[4];
                        }

                        if (nx > this.counters[3]) {
                            nx = this.counters[3];
                        }

                        if (ny > this.counters[5]) {
                            ny = this.counters[5];
                        }

                        this.setPrimary(nx);
                        this.setY(ny);
                        break;
                    case 1:
                        this.setPosition(cx, cy);
                        this.setZ(0);
                }

                cameraX = this.posX;
                cameraY = this.posY;
                // If nothing moved, the speed drops back to counters[8]. Otherwise it grows by
                // counters[10] each frame, capped at counters[9].
                if (this.targetX == this.posX && this.offsetY == this.posY) {
                    this.counters[12] = this.counters[8];
                } else {
                    this.counters[12] += this.counters[10];
                    if (this.counters[12] >= this.counters[9]) {
                        this.counters[12] = this.counters[9];
                    }
                }

                updateShake();
                resetViewport();
                break;
            case 8:
                // Reports a box from the origin to borderX by borderY, which start at the screen
                // size.
                this.bounds[0] = 0;
                this.bounds[1] = 0;
                this.bounds[2] = borderX;
                this.bounds[3] = borderY;
                return 1;
            case 11:
                updateShake();
                resetViewport();
                break;
            case 18:
                return 910;
            case 8388608:
                cameraX = this.posX;
                cameraY = this.posY;
                resetViewport();
                break;
            default:
                return -1;
        }

        return 1;
    }

    private static boolean isDragging() {
        return player.status == 458752;
    }

    private static boolean isHolding() {
        return player.status == 196608;
    }

    private static void setActiveListener(Hitbox listener) {
        // Setting the same listener again keeps the previous backup intact.
        if (activeListener != listener) {
            backupTerrain = activeListener;
            activeListener = listener;
        }

    }

    private static boolean forwardKey(int key) {
        return activeListener != null && activeListener.handleKey(key);
    }

    /**
     * No focus is taken while the player status is 458752, the same value isDragging tests.
     */
    private boolean claimFocus() {
        if (player.status == 458752) {
            return false;
        } else {
            focused = this;
            focusRequested = true;
            player.sendEvent(Integer.MIN_VALUE);
            return true;
        }
    }

    private static void markSuspended() {
        actionLatched = true;
    }

    private static boolean hasPendingFlag(int flag) {
        return (pendingFlags & flag) != 0;
    }

    private static boolean hasActiveFlag(int flag) {
        return (activeFlags & flag) != 0;
    }

    private static void addPendingFlag(int flag) {
        pendingFlags |= flag;
    }

    private static void setViewportHeight(int height) {
        cooldown = height;
    }

    public static void restoreTable() {
        // Copies only backupTable.length entries, so paramTable must be at least that long.
        System.arraycopy(backupTable, 0, paramTable, 0, backupTable.length);
    }

    private static void clearListeners() {
        setActiveListener((Hitbox) null);
        backupTerrain = null;
    }

    private int currentStateCode() {
        return this.lookupState(this.state);
    }

    private int lookupState(int code) {
        int row = -1;
        switch (this.kind) {
            case -9999:
                row = 0;
                break;
            case 0:
                row = 4;
                break;
            case 76:
                row = 5;
        }

        // Kinds other than -9999, 0 and 76 leave row at -1, and indexing lookupTable with it
        // throws.
        int[] params = lookupTable[row];

        // Each row holds flat code/value pairs. The first matching code wins, and -1 means there
        // is no entry.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i] == code) {
                return params[i + 1];
            }
        }

        return -1;
    }

    private void resetFrame() {
        touched = false;
        pressed = false;
        focusRequested = false;
        repaintNeeded = false;
        cancelPending = false;
        // Reads the tile one row below bounds[3], the bottom edge.
        cursorIndex = getTileType(this.posX, this.bounds[3] + 1);
        // lockCount counts down once per frame and stops at zero.
        if (lockCount > 0) {
            --lockCount;
        }

        // Only flags that were active last frame but not re-requested this frame are examined
        // here.
        if ((activeFlags & ~pendingFlags) != 0) {
            int flags = activeFlags & ~pendingFlags;
            if ((flags & 4) != 0) {
                // Flag 4 stays alive for ceil(256/scale) ticks after activeSlot, after which scale
                // resets to 256. Example: scale 64 keeps it for 4 ticks, and scale 256 for 1 tick.
                if (animTick - activeSlot < (256 + scale - 1) / scale) {
                    pendingFlags |= 4;
                } else {
                    scale = 256;
                }
            }
        }

        // Requests raised during this frame become the active set, and the pending set restarts
        // empty.
        activeFlags = pendingFlags;
        pendingFlags = 0;
    }
}
