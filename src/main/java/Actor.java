final class Actor implements GameConstants, ActorConstants, Screen, LevelConstants {

    public static int cameraX;
    public static int cameraY;
    static int pendingSerial;
    private static int activeSlot;
    private static int flags;
    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static int[] boundsB = new int[4];
    private static int[] boundsB2 = new int[4];
    private static int[] boundsBottom = new int[4];
    private static Actor[] actors = new Actor[200];
    private static Actor[] activeList = new Actor[64];
    private static Actor[] activePool = new Actor[64];
    private static Actor[][] actorGroups = new Actor[12][];
    private static Actor[] cache2 = new Actor[32];
    Actor next;
    Actor prev;
    private Actor owner;
    private Actor parent;
    int kind;
    int serial;
    int posX;
    int posY;
    int frameIndex;
    int phase2;
    int cooldown3;
    int velocityX;
    int velocityY;
    private int fixedX;
    private int fixedY;
    int timer;
    int flags2;
    int[] counters;
    int[] params = null;
    private Actor[] children = null;
    int[] bounds;
    int flags3;
    int state;
    public int health;
    public int age;
    public int score;
    private boolean dead = false;
    Animation animator;
    int targetX;
    int offsetY;
    private int cycleX;
    private int cycleY;
    int checksum = -86065491;
    static Actor[] heads = new Actor[3];
    private static Actor[] headQueue = new Actor[3];
    private boolean dead2 = false;
    /**
     * Rounds the screen width up past the next multiple of 14. For example, width 240 has
     * remainder 2, giving 240 + 28 - 2 = 266. An exact multiple such as 238 gives 252, one full
     * step past it.
     */
    private static int alignedX = Screen.screenW
            + (Screen.screenW % 14 == 0 ? 1 : 2) * 14 - Screen.screenW % 14;
    private static int alignedY = Screen.screenH
            + (Screen.screenH % 14 == 0 ? 1 : 2) * 14 - Screen.screenH % 14;
    private static int allocCount = 0;
    private static int gridOffset = 0;
    private static int cacheIndex = 0;
    private static int[] cachedValues = null;
    static int[] cache = null;
    private static int[] blockFlags = null;
    private static short[] shortTableA;
    private static short[] shortTableB;
    private static boolean initialized = false;
    private static int defaultSpeed = 7;
    private static int indexB = 13;
    private static int frameDelay2 = 15;
    private static int indexD = 9;
    private static int MODE_ONE = 1;
    private static int MODE_TWO = 2;
    private static int MODE_SIX = 6;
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
    private static boolean touchingLeftWall;
    private static boolean touchingRightWall;
    private static boolean touchingCeiling;
    private static boolean touchingFloor;
    private static int[] tmpAttrs = new int[4];
    private static int[] colorRamp;
    private static int[] blendBuffer = null;
    private static int[] scratchBuffer = null;
    private static int[] fillRow = new int[256];
    private static int[] resultBuffer = new int[4];
    private static int[] tmpArray = new int[4];
    static int[] pathBuffer = new int[297];
    static int[] cosTable = new int[297];
    private static int[] lifetimeTable = { 20, 30, 40, 301, 15, 10, 16 };
    private static int baseScreenW = Screen.screenW;
    private static int baseScreenH = Screen.screenH;
    private static int borderX = baseScreenW;
    private static int borderY = baseScreenH;
    private static int scaledBaseW = 358 * Screen.screenW / 240;
    public static boolean debugMode = false;
    private static boolean alerted = true;
    private static Terrain activeListener = null;
    private static Terrain backupTerrain = null;
    static int spawnCount = 0;
    private static boolean touched = false;
    private static boolean pressed = false;
    private static boolean actionLatched = false;
    private static boolean stickyFlag = false;
    private static boolean lockedFlag = false;
    private static boolean focusRequested = false;
    private static boolean repaintNeeded = false;
    private static boolean cancelPending = false;
    static int lockCount = 0;
    private static boolean facingRight = false;
    private static int cursorIndex;
    static boolean alertFlag = false;
    private static Actor focused;
    private static int pendingFlags = 0;
    private static int activeFlags = 0;
    private static int cooldown = 716;
    private static int[] backupTable = new int[]{1612, 0, 1254, -3763, 716,
            1128, 0, 12, 20, 3, 1536, 512, 6144, 1, 2600, 2800, 256, 4480,
            268, 2150, 2508, 358, 0, 0, 1254, 0, 3225, 2867, 1433, 179, 2867,
            1433, 0, 2867, 1433 };
    /**
     * Sized to match backupTable so the two tables can be indexed alike.
     */
    static int[] cellTable = new int[backupTable.length];
    private static final int[][] lookupTable;
    public static boolean inputLocked;
    private static boolean scrollLocked;
    private static boolean shakeActive;
    private static boolean fadeActive;
    private static boolean fadeOut;
    public static boolean cutsceneActive;
    private static int fadeDuration;
    private static int rangeFar;
    private static int rangeNear;
    private static int rangeHalf;
    private static boolean shakeQueued;
    private static int shakeTimer;
    private static boolean shakeVertical;
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public static boolean vibrationEnabled;
    public static boolean hintsEnabled;
    private static boolean tutorialShown;
    private static int tutorialStep;
    private static int tutorialTimer;
    private static int[] tutorialArgs;
    private static int tutorialIndex;
    public static byte[] buffer;
    private static boolean bufferDirty;
    public static boolean worldFrozen;
    private static int freezeTimer;
    private static boolean slowMotion;
    private static int slowFactor;
    private static int particleLife;
    private static int particleCount;
    private static int particleSpread;
    private static int particleSpeed;
    private static int horizonY;
    private static int horizonWidth;
    private static int particleCursor;
    private static int particleRight;
    private static int[] particleData;
    private static boolean particlesEnabled;
    private static int effectTimer;
    private static Graphic effectGraphic;
    private static int[] trailX;
    private static int[] trailY;
    private static int[] trailFrame;
    private static byte[] trailType;
    private static int[] pairBuffer;
    private static int pairCount;
    protected int selectedIndex = -1;
    private int selectionTimer = 0;
    private static boolean selectionLocked;
    public static final int[] TARGET_KINDS;
    private boolean marked = false;
    protected boolean hidden = false;
    protected boolean frozen = false;
    public static final int[] BLOCKING_KINDS;
    public static boolean visible;
    private static final int maxTravel;
    private static final int liftMax;
    private static final int liftMin;
    private static int travelLeft;
    private static int travelTimer;
    private static int travelPhase;
    public static final int[] PICKUP_KINDS;
    public static final int[] TRIGGER_KINDS;
    private static int bonusCount;
    private static int bonusTimer;
    private static int bonusPhase;
    public static final int[] DOOR_KINDS;
    private static int landingOffset;
    private int hitCount = 0;
    private static boolean hitLocked;
    public static final int[] SPAWNER_KINDS;
    private static int reachX;
    private static boolean chainActive;
    private Actor linked = null;
    private static Actor[] chain;
    private static int chainIndex;
    private static boolean chainBroken;
    public static final int[] SWITCH_KINDS;
    private static boolean carrying;
    private Actor carried = null;
    private Actor carrier = null;
    int carryX = 0;
    int carryY = 0;
    private int carryTimer = 0;
    private static boolean dropRequested;
    public static final int[] CARRY_KINDS;
    private boolean swinging = false;
    private static double swingAngle;
    private boolean swingReverse = false;
    private int swingTimer = 0;
    public static boolean bossActive;
    public static boolean bossDefeated;
    public static final int[] HAZARD_KINDS;

    static {
        int[] levels = {150, 100, 50};
        lookupTable = new int[][]{new int[0],
                {0, 0, 1, 2, 204, 6, 4, 7, 201, 5, 16, 4, 217, 130, 15, 11, 14, 11, 701, 13, 702, 14}, new int[0],
                new int[0],
                {0, 1, 1, 2, 18, 2, 19, 30, 20, 45, 204, 33, 4, 34, 5, 105, 201, 32, 206, 32, 209, 32, 16, 31, 21, 46,
                22, 47, 3, 10, 212, 47, 213, 12, 214, 100, 14, 11, 15, 11, 701, 13, 702, 14, 23, 30, 24, 35, 310, 73,
                207, 70, 208, 74, 313, 71, 210, 6, 26, 51, 27, 98, 217, 130, 218, 71, 219, 72, 220, 128, 221, 129},
                {0, 0, 222, 12, 223, 13, 224, 9, 225, 10, 226, 12, 227, 13, 228, 12, 229, 13, 230, 1, 231, 2, 14, 3,
                704, 6, 705, 5, 706, 5, 701, 2, 702, 6}};
        inputLocked = false;
        scrollLocked = false;
        shakeActive = false;
        fadeActive = false;
        fadeOut = false;
        cutsceneActive = false;
        fadeDuration = 300;
        // These ranges scale design values for a 320-pixel-high screen to the real height; for
        // example 358 * 480 / 320 = 537 on a 480-pixel screen.
        rangeFar = 1433 * Screen.screenH / 320;
        rangeNear = 358 * Screen.screenH / 320;
        rangeHalf = 179 * Screen.screenH / 320;
        shakeQueued = false;
        shakeTimer = 0;
        shakeVertical = false;
        soundEnabled = true;
        musicEnabled = true;
        vibrationEnabled = true;
        hintsEnabled = true;
        tutorialArgs = new int[4];
        buffer = new byte[64];
        bufferDirty = false;
        worldFrozen = false;
        freezeTimer = 0;
        slowMotion = false;
        slowFactor = 2;
        particleLife = 12;
        particleCount = 32;
        particleSpread = 15;
        particleSpeed = 30;
        horizonY = 145;
        horizonWidth = 240;
        particleCursor = 0;
        particleRight = Screen.screenW;
        // Each particle takes 6 ints, so 32 particles need 192 slots.
        particleData = new int[particleCount * 6];
        particlesEnabled = true;
        effectTimer = 0;
        trailX = new int[80];
        trailY = new int[80];
        trailFrame = new int[80];
        trailType = new byte[80];
        pairBuffer = new int[2];
        pairCount = 2;
        selectionLocked = false;
        TARGET_KINDS = new int[]{-1, 3, 7, 9, 13, 21, 16, 36};
        BLOCKING_KINDS = new int[]{3, 7, 21, 9, 12, 25, 13, 17, 33, 36};
        visible = false;
        // This width-based value scales from a 240-pixel-wide screen; at 480 wide it becomes 8600.
        maxTravel = 4300 * Screen.screenW / 240;
        liftMax = 358 * Screen.screenH / 320;
        liftMin = -358 * Screen.screenH / 320;
        travelLeft = maxTravel;
        travelTimer = 0;
        travelPhase = 0;
        PICKUP_KINDS = new int[]{19, 33};
        TRIGGER_KINDS = new int[]{24, 13};
        bonusCount = 0;
        bonusTimer = 0;
        bonusPhase = 0;
        DOOR_KINDS = new int[]{36, 34};
        landingOffset = 82 * Screen.screenH / 320;
        hitLocked = false;
        SPAWNER_KINDS = new int[]{3, 12, 17};
        reachX = 70 * Screen.screenW / 240;
        chainActive = false;
        chain = new Actor[5];
        chainIndex = -1;
        chainBroken = false;
        SWITCH_KINDS = new int[]{23, 10};
        carrying = false;
        dropRequested = false;
        CARRY_KINDS = new int[]{34, 18};
        swingAngle = 0.0;
        bossActive = false;
        bossDefeated = false;
        HAZARD_KINDS = new int[]{9, 13};
    }

    static void applyFilter(int x, int y) {
        cameraX = x;
        cameraY = y;
        updateCameraX(x);
        updateCameraY(y);
    }

    public static boolean hasFlag(int mask) {
        if ((flags & mask) != 0)
            return true;
        return false;
    }

    public static void clearFlag(int mask) {
        flags &= ~mask;
    }

    /**
     * Child links of the player are released by resetSpecialRefs first, while player is still set,
     * and the grouped actors are released before the arrays are cleared.
     */
    static void resetGameState() {
        flags = 0;
        resetSpecialRefs();
        for (int i = 0; i < cache2.length; i++)
            cache2[i] = null;
        for (int i = 0; i < actorGroups.length; i++) {
            if (actorGroups[i] != null) {
                for (int j = 0; j < actorGroups[i].length; j++)
                    if (actorGroups[i][j] != null)
                        actorGroups[i][j].release();
            }
        }
        for (int i = 0; i < actors.length; i++)
            actors[i] = null;
        for (int i = 0; i < activeList.length; i++)
            activeList[i] = null;
        for (int i = 0; i < activePool.length; i++)
            activePool[i] = null;
        target = null;
        player = null;
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = 0;
        Terrain.reset();
        blendBuffer = null;
        scratchBuffer = null;
    }

    static void resetSpecialRefs() {
        if (player != null) {
            if (player.getFirstChild() != null) {
                player.getFirstChild().setHolder(null);
                player.setFirstChild(null);
            }
        }
        if (target != null) {
            // Zeroes counters 13 to 16 of the target, so its counters array must have at least 17
            // entries.
            target.counters[14] = 0;
            target.counters[13] = 0;
            target.counters[15] = 0;
            target.counters[16] = 0;
        }
        scale = 256;
        effectTimer = 0;
        Selector.index = -1;
        visible = false;
        GameState.comboValue = 0;
        GameState.comboCount = 0;
        GameState.comboActive = false;
    }

    final void setPosition(int x, int y) {
        setPrimary(x);
        setY(y);
    }

    /**
     * Moves X by x minus y.
     */
    private void shiftX(int x, int y) {
        setPrimary(posX - y + x);
    }

    private void shiftY(int x, int y) {
        setY(posY - y + x);
    }

    final void setPrimary(int posX) {
        // Skipping an unchanged value also skips the bounds refresh.
        if (posX == this.posX)
            return;
        this.posX = posX;
        // Keeps the fixed-point copy in step with the integer position, so later fixed-point moves
        // start from this pixel with a zero fraction.
        fixedX = posX << 8;
        refreshBounds();
    }

    final void setY(int posY) {
        if (posY == this.posY)
            return;
        this.posY = posY;
        fixedY = posY << 8;
        refreshBounds();
    }

    private void setPositionAndTarget(int x, int y) {
        int i3 = x;
        Actor self = this;
        self.setPrimary(i3);
        self.targetX = self.posX;
        int i4 = y;
        Actor same = this;
        same.setY(i4);
        same.offsetY = same.posY;
    }

    private void moveByOffset(boolean z, boolean z1) {
        int dx = getDefinition().getOffsetX(getFrame(), getFrameIndex());
        int dy = getDefinition().getOffsetY(getFrame(), getFrameIndex());
        setPosition(posX + (isFacingRight() ? -dx : dx),
                z1 ? dy + posY : posY);
    }

    private void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    final void setVelocityY(int velocityY) {
        this.velocityY = velocityY;
    }

    /** sets the position from 8.8 fixed-point coordinates */
    private void setFixedPos(int posX, int fixedY) {
        // Takes X and Y both in 8.8 fixed point, so the early return compares the raw argument
        // against fixedX rather than posX.
        if (posX == fixedX && fixedY == this.fixedY)
            return;
        this.posX = posX;
        this.fixedX = posX;
        this.fixedY = fixedY;
        // Drops the 8 fraction bits to get the whole-pixel position; for example fixedX 0x1280
        // gives posX 0x12 (18).
        this.posX = posX >> 8;
        this.posY = fixedY >> 8;
        refreshBounds();
    }

    private void refreshBounds() {
        // Only actors that already own a bounds array get it recomputed.
        if (bounds != null)
            getBounds();
    }

    private void setVelocity(int i1, int i2) {
        int i3 = i1;
        Actor self = this;
        self.velocityX = i3;
        int i4 = i2;
        Actor same = this;
        same.velocityY = i4;
    }

    private void resetPhase(int i1, int i2) {
        int i3 = 0;
        Actor self = this;
        self.phase2 = i3;
        int i4 = i2;
        Actor same = this;
        same.cooldown3 = i4;
    }

    private void setPhase2(int phase) {
        this.phase2 = phase;
    }

    private void setCooldown3(int cooldown3) {
        this.cooldown3 = cooldown3;
    }

    private void resetVelocityAndPhase() {
        int i1 = 0;
        Actor self = this;
        self.velocityX = i1;
        int i2 = 0;
        Actor same = this;
        same.phase2 = i2;
    }

    private void resetVelocityY() {
        int i1 = 0;
        Actor self = this;
        self.velocityY = i1;
        int i2 = 0;
        Actor same = this;
        same.cooldown3 = i2;
    }

    final void beginTurn() {
        resetVelocityAndPhase();
        resetVelocityY();
    }

    private int getHealthLow() {
        return health & 0xffff;
    }

    /**
     * Negates X when facing right and Y when state bit 2 is set.
     */
    private void setVelocityFacing(int i1, int i2) {
        int i3 = 0;
        int i4 = 0;
        int i5 = i2;
        int i6 = i1;
        Actor self = this;
        if (self.isFacingRight())
            i6 = -i6;
        if (self.hasStateFlag(2))
            i5 = -i5;
        self.setVelocity(i6, i5);
    }

    public final boolean hasExtraFlag(int i1) {
        if ((flags2 & i1) != 0)
            return true;
        return false;
    }

    private void addExtraFlag(int i1) {
        flags2 |= i1;
    }

    private void clearExtraFlag(int i1) {
        flags2 &= ~i1;
    }

    public final boolean hasStateFlag(int i1) {
        if ((timer & i1) != 0)
            return true;
        return false;
    }

    /**
     * Setting bit 32 or 1048576 reports computeScreenOffset(4)'s result; any other bit returns 1.
     */
    public final int addStateFlag(int i1) {
        timer |= i1;
        if (i1 == 32) {
            return computeScreenOffset(4, i1, 0);
        } else if (i1 == 1048576) {
            return computeScreenOffset(4, i1, 0);
        }
        return 1;
    }

    public final void removeStateFlag(int i1) {
        timer &= ~i1;
        if (i1 == 32) {
            computeScreenOffset(5, i1, 0);
        }
    }

    private boolean isActive() {
        return hasStateFlag(1);
    }

    public final void setActive(boolean z) {
        if (z) {
            addStateFlag(1);
            return;
        }
        removeStateFlag(1);
    }

    private void deactivateFlag() {
        removeStateFlag(1);
    }

    private void activateFlag() {
        addStateFlag(1);
    }

    private void setFacingFrom(Actor other) {
        if (other.isFacingRight()) {
            Actor self = this;
            self.addStateFlag(1);
            return;
        }
        Actor self = this;
        self.removeStateFlag(1);
    }

    /**
     * Bit 1 of timer doubles as the active flag and the facing direction. A clear bit means facing
     * left.
     */
    private boolean isFacingLeft() {
        if (!hasStateFlag(1))
            return true;
        return false;
    }

    private boolean isFacingRight() {
        if (!isFacingLeft())
            return true;
        return false;
    }

    /**
     * True when the other actor faces this one. It compares getPosXValue positions, so equal
     * positions count in either direction.
     */
    private boolean isCollidingWith(Actor other) {
        if (other.isFacingLeft() && other.getPosXValue() <= getPosXValue())
            return true;
        if (other.isFacingRight() && other.getPosXValue() >= getPosXValue())
            return true;
        return false;
    }

    private void flipTowards(Actor other) {
        if (!isCollidingWith(other)) {
            Actor turned = other;
            turned.setActive(!turned.hasStateFlag(1));
        }
    }

    private void faceTowards(Actor other) {
        if (!other.isCollidingWith(this)) {
            Actor self = this;
            self.setActive(!self.hasStateFlag(1));
        }
    }

    private void faceTowardsTarget() {
        Actor self = this;
        self.setActive(!self.hasStateFlag(1));
    }

    /**
     * Rebuilds the null-terminated actors, activeList and activePool arrays from the main list. It
     * then sweeps the list again to reset, hide or unlink each actor from its flags. The arrays
     * hold 200, 64 and 64 slots, and the terminator also needs a slot, so the counts must stay
     * below those sizes.
     */
    static void resetState() {
        int i1 = 0;
        int i2 = 0;
        int i3 = 0;
        Actor actor = heads[0];
        while (actor != null) {
            int i4 = 1;
            // Actors with none of the 0x20, 0x100000 or 0x200000 bits set are collected, unless
            // their kind is 500 or higher.
            if ((actor.timer & 0x20) == 0
                    && (actor.timer & 0x100000) == 0
                    && (actor.timer & 0x200000) == 0) {
                if (actor.kind >= 500)
                    i4 = 0;
            } else {
                actor.targetX = actor.posX;
                actor.offsetY = actor.posY;
                // Actors with 0x20 or 0x100000 set are skipped entirely once their start position
                // is recorded. Only the 0x200000-only case goes on to the on-screen check.
                if ((actor.timer & 0x20) != 0
                        || (actor.timer & 0x100000) != 0) {
                    actor = actor.next;
                    continue;
                }
                i4 = 0;
            }
            int i5;
            if ((i5 = (actor.timer & 0x10000) != 0
                    || actor.isOnScreen() ? 1 : 0) != 0) {
                // 0x8000 marks an actor as seen in this pass, and the second sweep reads and
                // clears it.
                actor.timer |= 0x8000;
                if (i4 == 0) {
                    actor = actor.next;
                    continue;
                }
                actors[i1++] = actor;
                if (actor.hasFlag2(4))
                    activeList[i2++] = actor;
                if (actor.isMobile())
                    activePool[i3++] = actor;
                actor.targetX = actor.posX;
                actor.offsetY = actor.posY;
                if (actor.hasFlag2(14)) {
                    Actor source = actor;
                    int kind = source.kind;
                    int i6 = 14;
                    int i7 = kind;
                    // Copies the four bound values into counters at the slot given by
                    // cellForIndex. The counters array must have at least four entries from that
                    // offset.
                    int i8 = 0 + cellForIndex(kind, i6);
                    System.arraycopy(source.bounds, 0,
                            source.counters, i8, 4);
                }
            }
            actor = actor.next;
        }
        // Terminates each array with null so readers can stop without a separate count.
        actors[i1] = null;
        activeList[i2] = null;
        activePool[i3] = null;
        int i4 = 0;
        Actor current = heads[0];
        while (current != null) {
            // next is saved first because unlink below may detach the current node.
            Actor nextActor = current.next;
            if ((current.timer & 0x20) == 0
                    && (current.timer & 0x100000) == 0) {
                int i5;
                if ((i5 = (current.timer & 0x10000) != 0
                        || (current.timer & 0x8000) != 0 ? 1 : 0) != 0) {
                    current.removeStateFlag(32768);
                    if (current.hasStateFlag(524288)) {
                        current.setHighlight(false);
                        current.computeScreenOffset(11, -1, -1);
                    } else
                        current.reset();
                } else if ((current.timer & 0x20000) == 0)
                    current.timer |= 0x40000;
            } else {
                if ((current.timer & 0x100000) != 0) {
                    current.timer |= 0x40000;
                } else if ((current.timer & 0x20000) == 0
                        && ((current.timer & 0x40) != 0 || !current.canMoveTo())) {
                    current.timer |= 0x40000;
                    if ((current.timer & 0x40) == 0)
                        applyVolume(current);
                }
                // An actor with 0x10000000 is removed from the list here. It therefore never
                // reaches the 0x200000 handling below.
                if ((current.timer & 0x10000000) != 0) {
                    current.unlink(0);
                    current = nextActor;
                    continue;
                }
            }
            if ((current.timer & 0x200000) != 0) {
                if ((current.timer & 0x400000) != 0)
                    current.removeStateFlag(4194304);
                else if (0 != current.addStateFlag(1048576)) {
                    current.unlink(0);
                }
            }
            current = nextActor;
        }
        if (player != null)
            player.computeScreenOffset(12, -1, -1);
        // The Integer.MIN_VALUE extra flag survives only one pass. When it is not set, focused is
        // cleared.
        if (player != null && player.hasExtraFlag(Integer.MIN_VALUE))
            player.clearExtraFlag(Integer.MIN_VALUE);
        else
            focused = null;
    }

    /** scans actor list and marks each actor for destruction or keep */
    public static void processPending(int i1) {
        Actor nextActor;
        for (Actor actor = heads[0]; actor != null; actor = nextActor) {
            // next is captured before this actor's flags change.
            nextActor = actor.next;
            if (actor.hasStateFlag(1048576))
                actor.addStateFlag(262144);
            else {
                int i2;
                if ((i2 = (actor.timer & 0x10000) != 0
                        || actor.isOnScreen() ? 1 : 0) != 0) {
                    if (!actor.hasStateFlag(131072)
                            && !actor.canMoveTo()) {
                        actor.addStateFlag(262144);
                        if (GameState.frameStage == 15)
                            applyVolume(actor);
                    }
                } else if (!actor.hasStateFlag(131072))
                    actor.addStateFlag(262144);
            }
        }
    }

    private boolean isOnScreen() {
        // The visible area extends half a screen beyond the camera on every side, so actors just
        // off screen still count.
        int i1 = ((posX >= (cameraX - Screen.halfScreenW))
                && posX <= (
                cameraX
                        + Screen.halfScreenW
                        + Screen.screenW)
                && posY >= (cameraY - Screen.halfScreenH)
                && posY <= (
                cameraY
                        + Screen.halfScreenH
                        + Screen.screenH)) ? 1
                : 0;
        int i2 = (timer & 0x40000000) != 0 ? 1 : 0;
        int i3 = (timer & 0x1000000) != 0 ? 1 : 0;
        // dead2 actors always count as on screen.
        if (dead2)
            return true;
        if (i1 != 0)
            return true;
        // With 0x1000000 set, the answer comes from computeScreenOffset(13). Otherwise, with
        // 0x40000000 set, the bounds rectangle is tested against the widened view, and zero-area
        // bounds count as off screen.
        if (i3 != 0) {
            if (1 == computeScreenOffset(13, 0, 0))
                return true;
        } else if (i2 != 0) {
            // The bounds array is read here without a null check, so actors that carry bit
            // 0x40000000 need it set.
            if ((cameraX - Screen.halfScreenW) > bounds[2])
                return false;
            if ((cameraX + Screen.halfScreenW + Screen.screenW) < bounds[0])
                return false;
            if ((cameraY - Screen.halfScreenH) > bounds[3])
                return false;
            if ((cameraY + Screen.halfScreenH + Screen.screenH) < bounds[1])
                return false;
            if (((cameraX - Screen.halfScreenW) == (cameraX + Screen.halfScreenW + Screen.screenW))
                    && ((cameraY - Screen.halfScreenH) == (cameraY
                    + Screen.halfScreenH + Screen.screenH)))
                return false;
            if (bounds[0] == bounds[2] && bounds[1] == bounds[3])
                return false;
            return true;
        }
        return false;
    }

    /** inserts node into priority queue sorted by packed cell */
    private static void insertSorted(Actor node, int i1) {
        Actor before = null;
        Actor after;
        for (after = headQueue[0]; after != null
                && (node.packedCell() > after.packedCell()); after = after.owner)
            before = after;
        node.parent = before;
        node.owner = after;
        if (before == null)
            headQueue[0] = node;
        else
            before.owner = node;
        if (after != null)
            after.parent = node;
    }

    /** rebuilds the sorted draw queue from the actor list and draws it */
    static void rebuildActiveLists() {
        headQueue[0] = null;
        for (Actor actor = heads[0]; actor != null; actor = actor.next) {
            if (!actor.dead2) {
                if ((actor.timer & 0x40000) != 0) {
                    actor.timer &= ~0x40000;
                    continue;
                }
                if ((actor.timer & 0x40) != 0) {
                    applyVolume(actor);
                    continue;
                }
                if ((actor.timer & 0x20000) == 0
                        && !actor.canMoveTo()) {
                    applyVolume(actor);
                    continue;
                }
            }
            actor.parent = null;
            actor.owner = null;
            insertSorted(actor, 0);
        }
        int i1 = 0;
        for (Actor queued = headQueue[0]; queued != null; queued = queued.owner) {
            if (queued.animator != null) {
                // The low three state bits select the animation mode.
                queued.animator.mode = queued.timer & 0x7;
            }
            // The sprite is drawn only when computeScreenOffset(1) returns -1.
            if (-1 == queued.computeScreenOffset(1, -1, -1)) {
                queued.renderSprite();
            }
        }
    }

    /** unlinks every actor from the actor lists and the draw queues */
    public static void onLoad() {
        for (int i1 = 0; i1 < 3; i1++) {
            int i2 = i1;
            while (heads[i2] != null)
                heads[i2].unlink(i2);
            while (headQueue[i2] != null)
                headQueue[i2].unlink(i2);
        }
    }

    /** finds an actor in the main list by its serial number */
    public static Actor findBySerial(int i1) {
        int i2 = 0;
        int i3 = i1;
        if (i1 >= 0) {
            for (Actor actor = heads[0]; actor != null; actor = actor.next) {
                if (actor.serial == i3)
                    return actor;
            }
        }
        return null;
    }

    /** finds an actor by serial number in the given list */
    private static Actor findBySerialIn(int i1, int i2) {
        Actor actor;
        if (i1 < 0)
            return null;
        for (actor = heads[i2]; actor != null; actor = actor.next) {
            if (actor.serial == i1)
                break;
        }
        return actor;
    }

}
