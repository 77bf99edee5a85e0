import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final
class Actor implements TileTable, TileCounts, Screen, Collidable {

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
    public int timer;
    int flags2;
    int[] counters;
    int[] params = null;
    private Actor[] children = null;
    int[] bounds;
    int flags3;
    public int state;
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
    private static Hitbox activeListener = null;
    private static Hitbox backupTerrain = null;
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
    static Actor focused;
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
    /**
     * The same table under the names its readers use. restoreTable refills it in place, so every
     * name sees the values it copies.
     */
    static int[] physics = cellTable;
    static int[] tuning = cellTable;
    static int[] paramTable = cellTable;
    static int[] speedTable = cellTable;
    static int[] velocityTable = cellTable;
    static int[] levelParams = cellTable;
    static int[] LIMITS = cellTable;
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
    private static Animation effectGraphic;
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
        flakeX = new int[80];
        flakeY = new int[80];
        flakeDrift = new int[80];
        flakeSize = new byte[80];
        cursorPos = new int[2];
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

    static void centerView(int x, int y) {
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
        Hitbox.reset();
        blendBuffer = null;
        scratchBuffer = null;
    }

    static void resetSpecialRefs() {
        if (player != null) {
            if (player.getFirstChild() != null) {
                player.getFirstChild().linkSouth(null);
                player.linkNorth(null);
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
        Settings.selectedSlot = -1;
        visible = false;
        Game.comboValue = 0;
        Game.comboCount = 0;
        Game.comboActive = false;
    }

    final void setPosition(int x, int y) {
        setPrimary(x);
        setY(y);
    }

    /**
     * Moves X by x minus y.
     */
    private void placeX(int x, int y) {
        setPrimary(posX - y + x);
    }

    private void placeY(int x, int y) {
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

    private void placeAt(int x, int y) {
        int i3 = x;
        Actor self = this;
        self.setPrimary(i3);
        self.targetX = self.posX;
        int i4 = y;
        Actor same = this;
        same.setY(i4);
        same.offsetY = same.posY;
    }

    private void updateFacing(boolean z, boolean z1) {
        int dx = getDefinition().getOffsetX(getFrame(), getFrameIndex());
        int dy = getDefinition().getOffsetY(getFrame(), getFrameIndex());
        setPosition(posX + (isFacingRight() ? -dx : dx),
                z1 ? dy + posY : posY);
    }

    private void setDepth(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    final void setSpeedY(int velocityY) {
        this.velocityY = velocityY;
    }

    /** sets the position from 8.8 fixed-point coordinates */
    private void setFixedPosition(int posX, int fixedY) {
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

    private void setAcceleration(int i1, int i2) {
        int i3 = 0;
        Actor self = this;
        self.phase2 = i3;
        int i4 = i2;
        Actor same = this;
        same.cooldown3 = i4;
    }

    private void setCooldown3(int cooldown3) {
        this.cooldown3 = cooldown3;
    }

    private void stopX() {
        int i1 = 0;
        Actor self = this;
        self.velocityX = i1;
        int i2 = 0;
        Actor same = this;
        same.phase2 = i2;
    }

    private void stopY() {
        int i1 = 0;
        Actor self = this;
        self.velocityY = i1;
        int i2 = 0;
        Actor same = this;
        same.cooldown3 = i2;
    }

    final void beginTurn() {
        stopX();
        stopY();
    }

    // The state the actor left: setPosition keeps the previous mode plus state in health.
    private int getPreviousState() {
        return health & 0xffff;
    }

    /**
     * Negates X when facing right and Y when state bit 2 is set.
     */
    private void setRelativeVelocity(int dx, int dy) {
        if (isFacingRight())
            dx = -dx;
        if (hasStateFlag(2))
            dy = -dy;
        setVelocity(dx, dy);
    }

    public final boolean hasExtraFlag(int i1) {
        if ((flags2 & i1) != 0)
            return true;
        return false;
    }

    private void setExtraFlag(int i1) {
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

    // Left is the facing of state bit 1, the one used while moving toward negative x.
    public final void setFacingLeft(boolean z) {
        if (z) {
            addStateFlag(1);
            return;
        }
        removeStateFlag(1);
    }

    private void clearFacing() {
        removeStateFlag(1);
    }

    private void setFacing() {
        addStateFlag(1);
    }

    // Takes the facing of other, as a shot takes its owner's.
    private void copyFacing(Actor other) {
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
     * True when the other actor faces this one. It compares posX positions, so equal
     * positions count in either direction.
     */
    private boolean isFacedBy(Actor other) {
        if (other.isFacingLeft() && other.posX <= posX)
            return true;
        if (other.isFacingRight() && other.posX >= posX)
            return true;
        return false;
    }

    private void flipTowards(Actor other) {
        if (!isFacedBy(other)) {
            Actor turned = other;
            turned.setFacingLeft(!turned.hasStateFlag(1));
        }
    }

    private void faceActor(Actor other) {
        if (!other.isFacedBy(this)) {
            Actor self = this;
            self.setFacingLeft(!self.hasStateFlag(1));
        }
    }

    private void faceTowardsTarget() {
        Actor self = this;
        self.setFacingLeft(!self.hasStateFlag(1));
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
                if (actor.hasCapability(4))
                    activeList[i2++] = actor;
                if (actor.isMobile())
                    activePool[i3++] = actor;
                actor.targetX = actor.posX;
                actor.offsetY = actor.posY;
                if (actor.hasCapability(14)) {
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
                        updateAnimationRate(current);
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
                        if (Game.state == 15)
                            updateAnimationRate(actor);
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
                    updateAnimationRate(actor);
                    continue;
                }
                if ((actor.timer & 0x20000) == 0
                        && !actor.canMoveTo()) {
                    updateAnimationRate(actor);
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
                queued.animator.transform = queued.timer & 0x7;
            }
            // The sprite is drawn only when computeScreenOffset(1) returns -1.
            if (-1 == queued.computeScreenOffset(1, -1, -1)) {
                queued.drawShadow();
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
    public static Actor findActor(int i1) {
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
    private static Actor findLinked(int i1, int i2) {
        Actor actor;
        if (i1 < 0)
            return null;
        for (actor = heads[i2]; actor != null; actor = actor.next) {
            if (actor.serial == i1)
                break;
        }
        return actor;
    }
    public static boolean resetFlag;
    public static boolean enabled;
    protected int lastAction = -1;

    public static final int[] colorTable;

    protected boolean active = false;
    protected boolean onGround = false;

    public static final int[] variantFrames;

    public static boolean visibleOverride;

    public static final int[] scoreTable;

    public static final int[] angleTable;

    public static final int[] colOffsets;

    public static final int[] angleTable2;

    public static final int[] blueTiles;

    public static final int[] costTable;

    public static final int[] palette;

    /**
     * Inserts the actor into list index, keeping it sorted ascending by sortDepth(); an actor ties
     * before existing equal values, so later insertions of the same visibility go in front.
     * Both neighbours are relinked, so the actor must not already be linked in any list.
     */
    static void applyOffset(Actor actor, int index) {
        Actor before = null;
        Actor after;
        for (after = heads[index]; after != null
                && actor.sortDepth() > after.sortDepth(); after = after.next)
            before = after;
        actor.prev = before;
        actor.next = after;

        if (before != null) {
            before.next = actor;
        } else {
            heads[index] = actor;
        }

        if (after != null) {
            after.prev = actor;
        }
    }

    /**
     * State flag 262144 is dropped only once canMoveTo reports the actor overlapping the widened
     * visible area.
     */
    private void clearMoveFlag() {
        if (hasStateFlag(262144) && canMoveTo()) {
            removeStateFlag(262144);
        }
    }

    /**
     * True when the actor's box overlaps the visible area widened by 7 on each side. Kinds 32, 43,
     * 47 and 69 use getBounds; other kinds compute a box from the current frame into boundsB,
     * falling back to the stored bounds. With no box at all the answer is false.
     */
    private boolean canMoveTo() {
        if (Game.sprites != null
                && (Game.sprites[23] != null || Game.sprites[10] != null)) {
            boolean flag = getDefinition() == Game.sprites[23]
                    || getDefinition() == Game.sprites[10];
            // Actors drawn with frame 23 or 10 count as overlapping whenever timer bit 0x200000 is
            // set, before any box is computed.
            if ((timer & 0x200000) != 0 && flag)
                return true;
        }
        // boundsA is shared static scratch, so this method is not reentrant across actors.
        int[] area = Actor.boundsA;
        area[0] = cameraX - 7;
        area[1] = cameraY - 7;
        area[2] = cameraX + Actor.alignedX + 7;
        area[3] = cameraY + Actor.alignedY + 7;
        // With timer bit 0x2000000 set the result comes solely from computeScreenOffset(17, 0, 0)
        // returning 1.
        if ((timer & 0x2000000) != 0) {
            return 1 == computeScreenOffset(17, 0, 0);
        }
        Actor actor = this;
        int[] box;
        switch (kind) {
        case 32:
        case 43:
        case 47:
        case 69:
            box = actor.getBounds();
            break;

        default:
            box = null;
            Frame frame;
            if ((frame = actor.getDefinition()) != null) {
                int sequence;
                int frameNumber;
                // A held item has no animator, so its sequence comes from params[3] at frame 0.
                if (actor.hasHeldItem()) {
                    sequence = actor.params[3];
                    frameNumber = 0;
                } else {
                    sequence = actor.animator.currentAnim;
                    frameNumber = actor.animator.frame;
                }
                int[] scratch = Actor.boundsB;
                // The low three bits of timer are passed as the orientation for the box.
                actor.fillBounds(frame, scratch, sequence, frameNumber, -1, actor.timer & 7);
                scratch[0] += actor.posX;
                scratch[1] += actor.posY;
                scratch[2] += actor.posX;
                scratch[3] += actor.posY;
                box = scratch;
            }
            break;
        }
        int[] checked = box;
        if (box == null && bounds != null)
            checked = bounds;
        if (checked == null) {
            return false;
        }
        return rectsOverlap(area, checked);
    }

    final void release() {
        unlink(0);
    }

    /**
     * Removes the actor from both the display list i and the owner/parent queue, repairing the
     * neighbours and the list heads. Setting timer bit 0x100000 marks the actor as free for reuse
     * by spawnAt.
     */
    private void unlink(int i) {
        computeScreenOffset(9, 0, 0);
        // Only pooled actors (flag 0x200000, serial -3000 or below as given by spawnAt) are
        // counted in allocCount.
        if (hasStateFlag(0x200000) && serial <= -3000)
            Actor.allocCount--;
        timer |= 0x100000;
        if (prev != null) {
            prev.next = next;
        } else {
            heads[i] = next;
        }
        if (next != null) {
            next.prev = prev;
        }
        next = null;
        prev = null;
        if (parent != null) {
            parent.owner = owner;
        } else {
            headQueue[i] = owner;
        }
        if (owner != null) {
            owner.parent = parent;
        }
        owner = null;
        parent = null;
    }

    /**
     * Array sizes come from slot 19 of the per-kind tables built by initTables, so initTables must
     * run before any actor is created. A size of 0 or less leaves the array null.
     */
    public final void allocateArrays() {
        int childCount = getCostB(kind, 19);
        int counterCount = cellForIndex(kind, 19);
        if (childCount > 0)
            children = new Actor[childCount];
        if (counterCount > 0) {
            counters = new int[counterCount];
        }
    }

    /**
     * values is kept as params, not copied; later writes to params change the caller's array.
     * Layout used here: 0 serial, 1 x, 2 y, 3 start sequence, 4 timer, 5 flags2, higher slots per
     * kind.
     */
    private void init(int kind, int[] values, Frame frame, boolean arrays) {
        this.kind = kind;
        serial = values[0];
        targetX = posX = values[1];
        offsetY = posY = values[2];
        // Positions are also kept in 24.8 fixed point, e.g. x 10 becomes 2560.
        fixedX = posX << 8;
        fixedY = posY << 8;
        beginTurn();
        timer = values[4];
        flags2 = values[5];
        frameIndex = 70;
        params = values;
        if (this.kind == 29
                && Game.sprites[variantFrames[params[6]]].frameCount(params[3]) == 1
                && params[3] != 57 && params[3] != 39 && params[3] != 83
                && variantFrames[params[6]] != 17 && variantFrames[params[6]] != 13
                && variantFrames[params[6]] != 3 && variantFrames[params[6]] != 21
                && variantFrames[params[6]] != 7 && variantFrames[params[6]] != 12) {
            // Kind 29 whose sequence is a single frame is marked static in params[11], except for
            // the listed sequences and frame sets.
            params[11] = 1;
        }
        if (this.kind == 44 && colOffsets[params[6]] != 9 && colOffsets[params[6]] != 36)
            params[8] = 1;
        if (arrays)
            allocateArrays();
        Frame definition = frame;
        // When no frame is given, kinds 0 to 499 pick their frame set from tileIndices, with some
        // kinds choosing by a param through a lookup table; -1 means no frame.
        if (frame == null && this.kind > -1 && this.kind < 500) {
            int i = TileTable.tileIndices[this.kind];
            if (this.kind == 29) {
                i = variantFrames[params[6]];
            } else if (this.kind == 23) {
                i = colorTable[params[6]];
            } else if (this.kind == 80) {
                i = Actor.costTable[params[6]];
            } else if (this.kind == 37) {
                i = Actor.angleTable[params[8]];
            } else if (this.kind == 49) {
                i = Actor.angleTable2[params[8]];
            } else if (this.kind == 44) {
                i = Actor.colOffsets[params[6]];
            } else if (this.kind == 20) {
                i = Actor.palette[params[9]];
            } else if (this.kind == 32) {
                i = Actor.scoreTable[params[14]];
            } else if (this.kind == 56) {
                i = Actor.blueTiles[params[8]];
            }
            if (i != -1)
                definition = Game.sprites[i];
        }
        if (definition != null && !hasHeldItem()) {
            // Fresh actors get a new Animation; recycled ones keep theirs and only swap the
            // definition, so animator must already exist when arrays is false.
            if (arrays)
                animator = new Animation(definition, posX, posY);
            else
                animator.setDefinition(definition);

            if (animator != null)
                setAnim(values[3]);
        }

        computeScreenOffset(-5, -1, -1);
        getBounds();
        switch (this.kind) {
        default:
            break;

        case 29:
            if (!hasHeldItem())
                animator.speed = values[7];
            break;

        case 37:
            animator.speed = params[11];
            break;

        case 49:
            animator.speed = values[7];
            break;

        case 57:
            if (Game.state == 6)
                definition.setMode(1);
            break;
        }
        // Kinds 0 to 499 and 520 get a zero move right after creation.
        if (this.kind > -1 && this.kind < 500 || this.kind == 520)
            move(false, false);
    }

    public static Actor create(int i, int[] values) {
        return construct(i, 0, values, null);
    }

    public static Actor spawn(int i, int j, int k) {
        return spawnAt(i, j, k, 0, 0, (Frame) null);
    }

    /**
     * Spawns a temporary actor of negative kind type, reusing a freed pooled actor when one
     * exists. Each kind keeps at most 16 pooled actors; beyond that new actors are created but not
     * pooled. Serials count down from -3000 by gridOffset, which restarts at allocCount once it
     * passes 1024 or when nothing is allocated.
     */
    private static Actor spawnAt(int type, int x, int y, int sequence, int unused, Frame frame) {
        if (allocCount == 0 || gridOffset > 1024)
            gridOffset = allocCount;
        int newSerial = -3000 - gridOffset;
        // 6291456 is 0x600000, setting both the pooled bit 0x200000 and the free bit 0x100000 in
        // timer.
        int newFlags = 6291456;
        // type must be between -11 and 0 to index actorGroups.
        int group = -type;
        if (Actor.actorGroups[group] == null) {
            Actor.actorGroups[group] = new Actor[16];
        }
        Actor reusable = null;
        int used = 0;
        for (int slot = 0; slot < 16; slot++)
            if (Actor.actorGroups[group][slot] != null) {
                used++;
                // The first freed pooled actor wins; the used count only covers slots seen before
                // it.
                if (Actor.actorGroups[group][slot].hasStateFlag(0x100000)) {
                    reusable = Actor.actorGroups[group][slot];
                    break;
                }
            }

        Actor actor;
        if (reusable == null) {
            if (used < 16) {
                int[] values = {newSerial, x, y, sequence, newFlags, 0};
                actor = construct(type, 0, values, frame);
                Actor.actorGroups[group][used] = actor;
            } else {
                int[] values = {newSerial, x, y, sequence, newFlags, 0};
                actor = construct(type, 0, values, frame);
            }
        } else {
            // The freed actor is detached again from whatever lists still hold it before
            // reinitialisation.
            Actor nextActor = reusable.next;
            Actor prevActor = reusable.prev;
            reusable.next = null;
            reusable.prev = null;
            if (prevActor != null) {
                prevActor.next = nextActor;
            }
            if (nextActor != null) {
                nextActor.prev = prevActor;
            }
            Actor ownerActor = reusable.owner;
            Actor parentActor = reusable.parent;
            reusable.owner = null;
            reusable.parent = null;
            if (parentActor != null) {
                parentActor.owner = ownerActor;
            }
            if (ownerActor != null) {
                ownerActor.parent = parentActor;
            }
            reusable.frameIndex = 0;
            reusable.beginTurn();
            reusable.cycleY = 0;
            reusable.cycleX = 0;
            reusable.score = 0;
            reusable.age = 0;
            reusable.health = 0;
            reusable.state = 0;
            reusable.flags3 = 0;
            reusable.checksum = -86065491;
            if (reusable.counters != null) {
                for (int j4 = 0; j4 < reusable.counters.length; j4++)
                    reusable.counters[j4] = 0;
            }
            if (reusable.children != null) {
                for (int k4 = 0; k4 < reusable.children.length; k4++)
                    reusable.children[k4] = null;
            }
            if (reusable.animator != null)
                reusable.animator.reset();
            // The params array is reused in place, so stale values past index 5 remain from the
            // previous life.
            int[] values;
            (values = reusable.params)[0] = newSerial;
            values[1] = x;
            values[2] = y;
            values[3] = sequence;
            values[4] = newFlags;
            values[5] = 0;
            reusable.init(type, values, frame, false);
            applyOffset(reusable, 0);
            actor = reusable;
        }
        allocCount++;
        gridOffset++;
        actor.computeScreenOffset(-1, -1, -1);
        return actor;
    }

    private static Actor construct(int i, int j, int[] values, Frame frame) {
        Actor actor = new Actor();
        actor.init(i, values, frame, true);
        // Surface chain heads (kind 1) and points (kind 2) go to lists 1 and 2, where the probes
        // and findLinked look for them; every other actor to list 0.
        applyOffset(actor, i == 1 || i == 2 ? i : 0);
        return actor;
    }

    /**
     * Appends a kind and its two base values. The array starts at 32 triples and doubles when
     * full; unused triples have kind -86065491 so lookups never match them.
     */
    private static void drawCircleAt(int i, int j, int k) {
        if (Actor.cachedValues == null) {
            Actor.cachedValues = new int[96];
            for (int l = 0; l < Actor.cachedValues.length; l += 3)
                Actor.cachedValues[l] = -86065491;
        }
        Actor.cachedValues[Actor.cacheIndex * 3] = i;
        Actor.cachedValues[Actor.cacheIndex * 3 + 1] = j;
        Actor.cachedValues[Actor.cacheIndex * 3 + 2] = k;
        if (++Actor.cacheIndex * 3 == Actor.cachedValues.length) {
            int[] grown = new int[Actor.cachedValues.length << 1];
            for (int l = 0; l < Actor.cachedValues.length; l += 3)
                grown[l] = -86065491;
            System.arraycopy(Actor.cachedValues, 0, grown, 0,
                    Actor.cachedValues.length);
            Actor.cachedValues = grown;
        }
    }

    /**
     * Kinds below zero map past the non-negative range, e.g. kind -1 to row tileCount, kind -11 to
     * tileCount+10.
     */
    private static void setFlagBit(int i, int j) {
        if (Actor.blockFlags == null)
            Actor.blockFlags = new int[TileCounts.tileCount + 11];
        int k = i >= 0 ? i : -i + TileCounts.tileCount - 1;
        Actor.blockFlags[k] |= 1 << j;
    }

    /**
     * Unset entries default to 384; i must be a non-negative kind below tileCount.
     */
    private static void setCost(int i, int j) {
        if (Actor.cache == null) {
            Actor.cache = new int[TileCounts.tileCount];
            for (int k = 0; k < Actor.cache.length; k++)
                Actor.cache[k] = 384;
        }
        Actor.cache[i] = j;
    }

    /**
     * Runs the per-kind setup for kinds -11 to tileCount-1 and 500 to 519 on one shared actor.
     */
    public static void initKinds() {
        Actor actor = new Actor();
        for (int i = -11; i < TileCounts.tileCount; i++) {
            actor.kind = i;
            actor.computeScreenOffset(-4, -1, -1);
        }

        for (int j = 500; j < 520; j++) {
            actor.kind = j;
            actor.computeScreenOffset(-4, -1, -1);
        }
    }

    /**
     * Whether the kind registered slot i with setFlagBit; slot 3 holds the first child. Reads
     * blockFlags, which must already be allocated by setFlagBit.
     */
    private boolean hasCapability(int i) {
        int j;
        if ((j = kind >= 0 ? kind : -kind + TileCounts.tileCount - 1) < TileCounts.tileCount + 11) {
            if ((Actor.blockFlags[j] & 1 << i) != 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    private static boolean hasFlagStatic(int i, int j) {
        int k;
        if ((k = i >= 0 ? i : -i + TileCounts.tileCount - 1) < TileCounts.tileCount + 11) {
            if ((Actor.blockFlags[k] & 1 << j) != 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Builds per-kind offset rows. Each row holds one entry per size pair and a final total; a
     * flagged slot gets the base from drawCircleAt plus the sizes of earlier flagged slots, an
     * unflagged slot gets -1. Table A uses the even entries of sizes, table B the odd ones.
     * cachedValues must be non-null.
     */
    public static void initTables() {
        int stride = (Collidable.sizes.length + 1) / 2 + 1;
        Actor.shortTableA = new short[(TileCounts.tileCount + 11) * stride];
        Actor.shortTableB = new short[(TileCounts.tileCount + 11) * stride];
        int kindId = -11;
        do {
            if (kindId >= TileCounts.tileCount)
                break;
            int row;
            if ((row = kindId) < 0)
                row = -row + TileCounts.tileCount - 1;
            int base = 0;
            int lookupKind = kindId;
            int total = 0;
            for (int entry = 0; entry < Actor.cachedValues.length; entry += 3)
                if (lookupKind == Actor.cachedValues[entry]) {
                    total = 0 + Actor.cachedValues[entry + 1];
                    break;
                }

            int sum = total;
            int slotCount = (Collidable.sizes.length + 1) / 2;
            for (int slot = 0; slot < slotCount; slot++)
                if (Actor.hasFlagStatic(lookupKind, slot))
                    sum += Collidable.sizes[slot << 1];

            total = sum;
            for (int entry = 0; entry < Actor.cachedValues.length; entry += 3)
                if (kindId == Actor.cachedValues[entry]) {
                    base = 0 + Actor.cachedValues[entry + 1];
                    break;
                }

            int offset = 0;
            int slots = (Collidable.sizes.length + 1) / 2;
            for (int slot = 0; slot < slots; slot++)
                if (Actor.hasFlagStatic(kindId, slot)) {
                    Actor.shortTableA[row * stride + slot] = (short) (base + offset);
                    offset += Collidable.sizes[slot << 1];
                } else {
                    Actor.shortTableA[row * stride + slot] = -1;
                }
            // Table A stores the base plus all flagged sizes as its total.
            Actor.shortTableA[row * stride + stride - 1] = (short) sum;
            kindId++;
        } while (true);
        kindId = -11;
        do {
            if (kindId >= TileCounts.tileCount)
                break;
            int row;
            if ((row = kindId) < 0)
                row = -row + TileCounts.tileCount - 1;
            int base = 0;
            int lookupKind = kindId;
            int total = 0;
            for (int entry = 0; entry < Actor.cachedValues.length; entry += 3)
                if (lookupKind == Actor.cachedValues[entry]) {
                    total = Actor.cachedValues[entry + 2];
                    break;
                }

            int sum = total;
            int slotCount = (Collidable.sizes.length + 1) / 2;
            for (int slot = 0; slot < slotCount; slot++)
                if (Actor.hasFlagStatic(lookupKind, slot))
                    sum += Collidable.sizes[(slot << 1) + 1];

            total = sum;
            for (int entry = 0; entry < Actor.cachedValues.length; entry += 3)
                if (kindId == Actor.cachedValues[entry]) {
                    base = Actor.cachedValues[entry + 2];
                    break;
                }

            int offset = 0;
            int slots = (Collidable.sizes.length + 1) / 2;
            for (int slot = 0; slot < slots; slot++)
                if (Actor.hasFlagStatic(kindId, slot)) {
                    Actor.shortTableB[row * stride + slot] = (short) (base + offset);
                    offset += Collidable.sizes[(slot << 1) + 1];
                } else {
                    Actor.shortTableB[row * stride + slot] = -1;
                }
            // Table B also stores the base plus all flagged sizes, held in total after the loop.
            Actor.shortTableB[row * stride + stride - 1] = (short) total;
            kindId++;
        } while (true);
    }

    public static int slotOffset(int i, int j) {
        return cellForIndex(i, j);
    }

    /**
     * Kinds past the mapped range yield 0.
     */
    private static int getCostB(int i, int j) {
        int k = i >= 0 ? i : -i + TileCounts.tileCount - 1;
        int l = (Collidable.sizes.length + 1) / 2 + 1;
        if (k < TileCounts.tileCount + 11) {
            return Actor.shortTableB[k * l + j];
        } else {
            return 0;
        }
    }

    public static int cellForIndex(int i, int j) {
        int k = i >= 0 ? i : -i + TileCounts.tileCount - 1;
        int l = (Collidable.sizes.length + 1) / 2 + 1;
        if (k < TileCounts.tileCount + 11) {
            return Actor.shortTableA[k * l + j];
        } else {
            return 0;
        }
    }

    /**
     * Sets the animation rate from Collision.frameDelta when that is 99 or more or 42 or less,
     * otherwise from frameDelay, each scaled by scale/256; e.g. threshold 100 at scale 128 gives
     * 50. Skipped in state 15 while tickCounter is positive.
     */
    private static void updateAnimationRate(Actor actor) {
        if (Game.state == 15 && Game.tickCounter > 0)
            return;
        int factor = 256;
        if (Actor.scale != 256)
            factor = Actor.scale;
        if (actor.animator != null) {
            int rate;
            if (Collision.frameDelta >= 99 || Collision.frameDelta <= 42) {
                rate = factor != 256 ? Collision.frameDelta * factor >> 8
                        : Collision.frameDelta;
            } else {
                rate = factor != 256 ? Screen.frameDelay * factor >> 8
                        : Screen.frameDelay;
            }
            actor.animator.setRate(rate);
        }
    }

    final int getFrame() {
        if (animator == null) {
            return params[3];
        } else {
            return animator.currentAnim;
        }
    }

    private int getFrameIndex() {
        return animator.frame;
    }

    final void setAnim(int i) {
        playSequence(i, -86065491, -86065491);
    }

    final void switchAnim(int i) {
        if (animator != null) {
            animator.play(-1, -1);
            setAnim(i);
            if (Actor.lockCount > 0 && i == 16)
                Actor.lockCount = 0;
        }
        computeScreenOffset(7, 0, 0);
    }

    private void setSequence(int i, int j) {
        if (j != -86065491)
            playSequence(i, flags3, j);
        else
            setAnim(i);
    }

    /**
     * Plays sequence i. When both j and k are set, the play uses mode 1, stores k in the low 16
     * bits of checksum ORed with j, and restarts the same sequence at its current frame and delay.
     * Otherwise bit 0x20000000 marks a plain play. Kind 0 sequence 28 is forced to j 0 and k 18.
     * Actors holding an item are skipped.
     */
    public final void playSequence(int i, int j, int k) {
        if (kind == 0 && i == 28) {
            j = 0;
            k = 18;
        }
        if (hasHeldItem())
            return;
        int current = animator.currentAnim;
        int mode = -1;
        int delay = 0;
        int frame = 0;
        if (j != -86065491 && k != -86065491) {
            if (current == i) {
                animator.play(-1, -1);
                delay = animator.delay;
                frame = animator.frame;
            }
            checksum = k & 0xffff | j;
            mode = 1;
        }
        if (current == i && !hasStateFlag(0x20000000) && mode == -1)
            animator.play(-1, -1);
        if (mode == -1)
            addStateFlag(0x20000000);
        else
            removeStateFlag(0x20000000);
        animator.play(i, mode);
        if (current == i && mode == 1) {
            animator.setFrame(frame);
            animator.delay = delay;
        }
        if (current != i && i != -1)
            animator.setRate(Screen.frameDelay);
        if (current != i && i != -1)
            notifyAnimChange();
    }

    /**
     * Plays i in mode 1; replaying the current sequence restarts it at frame 0.
     */
    private void playLoop(int i) {
        int current;
        if ((current = animator.currentAnim) == i
                && !hasStateFlag(0x20000000))
            animator.play(-1, 1);
        if (hasStateFlag(0x20000000))
            removeStateFlag(0x20000000);
        animator.play(i, 1);
        if (current == i) {
            animator.setFrame(0);
            animator.delay = 0;
        }
        if (current != i && i != -1)
            animator.setRate(Screen.frameDelay);
        if (current != i && i != -1)
            notifyAnimChange();
    }

    /**
     * Playing -1 first forces i to restart even if already current.
     */
    private void resetAnim(int i) {
        checksum = -86065491;
        setAnim(-1);
        setAnim(i);
    }

    private Frame getDefinition() {
        if (animator != null)
            return animator.definition;
        if (hasHeldItem())
            return Game.sprites[kind == 29 ? variantFrames[params[6]]
                    : colOffsets[params[6]]];
        else
            return null;
    }

    private boolean isAnimDone() {
        return animator.isFinished();
    }

    private boolean isLastFrame() {
        if (animator.frame == animator.frameCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the box in level coordinates, sorted so index 0 and 1 are the low edges. A non -1
     * result from computeScreenOffset(8) means the box was filled there and is mirrored for flags
     * 1 and 2; otherwise it comes from the frame, and null is returned when there is no frame.
     */
    public final int[] getBounds() {
        if (bounds == null) {
            bounds = new int[4];
        }
        int mode;
        if (-1 != (mode = computeScreenOffset(8, -1, -1))) {
            if (1 == mode && hasStateFlag(1)) {
                int left = bounds[0];
                bounds[0] = -bounds[2];
                bounds[2] = -left;
            }
            if (hasStateFlag(2)) {
                int top = bounds[1];
                bounds[1] = -bounds[3];
                bounds[3] = -top;
            }
        } else {
            Actor actor = this;
            boolean flag = (actor.animator != null || actor.hasHeldItem())
                    && actor.getDefinition() != null;
            if (flag) {
                if (bounds == null) {
                    bounds = new int[4];
                }
                Frame frame;
                frame = getDefinition();
                int sequence = animator == null ? params[3]
                        : animator.currentAnim;
                int frameNumber = animator == null ? 0
                        : animator.frame;
                // Frames without boxes use box index -1; others use the first box.
                if (frame.boxCount(frame.frameAt(sequence, frameNumber)) <= 0) {
                    fillBounds(frame, bounds, sequence, frameNumber, -1, timer & 7);
                } else {
                    fillBounds(frame, bounds, sequence, frameNumber, 0, timer & 7);
                }
            }
            if (!flag) {
                return null;
            }
        }
        bounds[0] += posX;
        bounds[1] += posY;
        bounds[2] += posX;
        bounds[3] += posY;
        if (bounds[0] > bounds[2]) {
            int left = bounds[0];
            bounds[0] = bounds[2];
            bounds[2] = left;
        }
        if (bounds[1] > bounds[3]) {
            int top = bounds[1];
            bounds[1] = bounds[3];
            bounds[3] = top;
        }
        return bounds;
    }

    private int[] getBoundsAt(int i) {
        return computeBounds(Actor.boundsB, i);
    }

    /**
     * Fills box in place and returns it; getBoundsAt shares boundsB with canMoveTo.
     */
    private int[] computeBounds(int[] box, int i) {
        fillBounds(getDefinition(), box,
                animator.currentAnim, animator.frame, i,
                timer & 7);
        box[0] += posX;
        box[1] += posY;
        box[2] += posX;
        box[3] += posY;
        return box;
    }

    private int getMoveCost() {
        int i = animator.definition.boxCount(animator.definition.frameAt(getFrame(),
                animator.frame));
        return i;
    }

    private void fillBounds(Frame frame, int[] bounds, int x, int y, int limit, int extra) {
        // Frames with no more than limit modules get all-zero bounds.
        if (frame.boxCount(frame.frameAt(x, y)) <= limit) {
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

    public static void cancelAction() {
        initialized = true;
    }

    public static void initKeyFlags() {
        // After cancelAction, a single call clears every input flag and resets Collision. The next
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
            // The ground states read the same keys by these names: the jumps (up, the up
            // diagonals, fire), the walk and the crouch, each held or pressed this frame.
            keyJump = canMoveLeft || inDrag;
            keyAction = fireHeld || fireOrLeft;
            keySelect = altHeld || altOrRight;
            keyFire = attackQueued || guardQueued;
            keyLeft = leftHeld || autoSteerLeft;
            keyRight = rightHeld || autoSteerRight;
            keyDown = climbing || blocking;
            keyUpLeft = crouchHeld || jumpA;
            keyUpRight = dropHeld || hasItems;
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

    final boolean setState(int x) {
        // Keeps flags3 and uses x as the new state.
        return setPosition(flags3, x, -1, -86065491, -86065491);
    }

    final boolean trySetState(int state) {
        return setState(state);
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
    static int animTick;
    private static int scaleStartTick;
    int auxValue;
    public int lastTick;
    int colorValue = -86065491;
    static Actor[] listHeads = heads;
    static int[] sharedTable = null;
    private static int defaultMode = 7;
    static int[] valueTable = new int[297];
    public static boolean globalFlag;
    private static int frameCount;
    public static boolean sceneFlag;
    public static boolean triggerFlag;
    public static byte[] dataBytes;
    public static boolean extraFlag;
    private static int particleLimit;
    private static int particleDirX;
    private static int particleSpeedMin;
    private static int particleTop;
    private static int particleBottom;
    private static int particleLeft;
    private static int endX;
    private static boolean particleVertical;
    private static int emitCooldown;
    private static Image rainbowCache;
    private static int[] flakeX;
    private static int[] flakeY;
    private static int[] flakeDrift;
    private static byte[] flakeSize;
    private static int[] cursorPos;
    public static final int[] frameTable;
    public static boolean displayFlag;
    private static int elapsedSeconds;
    private static int bestSeconds;
    public static final int[] offsetTable;
    public static final int[] sizeTable;
    int auxCounter = 0;
    public static boolean modeFlag;
    public static boolean animFlag;

    // Handles one event (dir) for this actor, dispatching on its kind.
    public final int computeScreenOffset(int dir, int frame, int phase)
    {
        // Advance the tick counters; when the time scale is slowed, only every few ticks.
        if (dir == 0)
        {
            // Ticks and elapsed time advance only on the per-frame event (dir 0), before the
            // kind-specific handling reads them.
            if (scale != 256)
            {
                // A scale of 0 would divide by zero below, so it is raised to 1, the slowest rate:
                // one tick per 256 animation ticks.
                if (scale == 0)
                    scale = 1;

                // With scale 256 meaning normal speed, a slowed actor advances once per
                // ceil(256/scale) animation ticks; scale 64 gives (256+63)/64 = 4, so one tick in
                // four.
                if ((animTick - scaleStartTick) % ((256 + scale - 1) / scale) == 0)
                {
                    this.age++;
                    this.score += Collision.frameDelta;

                    if (this.isSpeeding())
                        frameCount++;
                }
            }
            else
            {
                this.age++;
                this.score += Collision.frameDelta;

                if (this.isSpeeding())
                    frameCount++;
            }
        }

        Actor local;
        switch (this.kind)
        {
            case -10:
                local = this;
                switch (dir)
                {
                    case -4:
                    case -1:
                        break;

                    case 0:
                        switch (local.state)
                        {
                            case 1:
                                if (local.posY - cameraY < Screen.screenH / 3)
                                    local.setState(2);

                                if (local.canMoveTo())
                                    local.keepAlive();
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                        switch (local.state)
                        {
                            case 1:
                                local.setVelocity(0, -1000);
                                break;

                            case 2:
                                local.remove();
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        return -1;
                }

                return 1;

            case -9:
                local = this;
                switch (dir)
                {
                    case -4:
                        drawCircleAt(local.kind, 8, 0);
                        break;

                    case -1:
                        local.setDepth(204);
                        local.setState(1);
                        break;

                    case 0:
                        switch (local.state)
                        {
                            case 1:
                            {
                                int collideMode = 0;
                                Actor actor = player;

                                // Types 2 and 3 stop on terrain only: when the probe reports
                                // terrain (1), the branch below settles the actor at its origin
                                // height.
                                if (local.counters[4] != 2 && local.counters[4] != 3
                                        || local.probeTerrain(true)[0] != 1)
                                {
                                    if (rectsOverlap(local.bounds, actor.bounds))
                                        collideMode = 1;
                                    else
                                    {
                                        int[] edge;

                                        // If the boxes do not overlap this tick, a swept test
                                        // between the last and current position catches fast
                                        // movers; it is skipped on the first tick.
                                        if (local.age != 0 && (edge = local.sweepHit(actor)) != null)
                                        {
                                            // The hit point is kept inside the player's horizontal
                                            // extent.
                                            edge[0] = clamp(edge[0], actor.bounds[0], actor.bounds[2]);
                                            local.setPosition(edge[0], edge[1]);
                                            collideMode = 1;
                                        }
                                    }

                                    // Type 7 passes through instead of stopping on contact.
                                    if (collideMode != 0 && local.counters[4] != 7)
                                    {
                                        local.beginTurn();
                                        local.setState(2);
                                        actor.handleCommand(2006, local.counters[5], 0, 0, local);
                                        // Extra flag 1 marks that this hit was already sent, so
                                        // the touch check in state 2 does not send it again.
                                        local.setExtraFlag(1);
                                    }

                                    if (local.canMoveTo() || local.counters[4] == 2 && local.posY < actor.posY)
                                        local.keepAlive();

                                    // Type 4 ends after a time-based gap; elapsedSeconds is
                                    // shifted into the same fixed-point units as fixedY, and 8960
                                    // is 35 in those units.
                                    if (local.counters[4] == 4 && (elapsedSeconds << 8) - local.fixedY >= 8960)
                                    {
                                        if (local.getDefinition() == Game.sprites[10])
                                            bestSeconds = player.posY;

                                        local.setState(2);
                                    }

                                    if (local.counters[4] == 7 && local.isAnimDone())
                                        local.setState(2);

                                    break;
                                }

                                // Landed on terrain: settle at the origin height.
                                local.setY(local.offsetY);
                                local.beginTurn();
                                local.setState(2);
                                local.keepAlive();
                                break;
                            }

                            case 2:
                            {
                                if (local.overlapsSprite(player) && !local.hasExtraFlag(1))
                                    player.handleCommand(2006, local.counters[5], 0, 0, local);

                                if (local.canMoveTo() && local.counters[4] != 7)
                                    local.keepAlive();

                                if (local.counters[4] == 4 && local.getDefinition() == Game.sprites[10])
                                {
                                    int savedY = bestSeconds;
                                    int lowestY = player.posY > savedY ? player.posY : savedY;

                                    // The checked tile column starts at the player and reaches the
                                    // lower of the two heights.
                                    if (local.tilesBlocked(toTile(player.posX), toTile(lowestY), toTile(12)))
                                        local.keepAlive();
                                }

                                boolean terrainHit = local.probeTerrain(true)[0] == 1;
                                boolean touchingOther = false;
                                Actor other;

                                // The actor array is scanned only up to the first null, so it must
                                // stay packed.
                                for (int index = 0; index < actors.length && (other = actors[index]) != null; index++)
                                {
                                    // Touching any actor of kind 23 counts as a hit for type 4.
                                    if (other.kind == 23 && local.overlapsSprite(other))
                                    {
                                        touchingOther = true;
                                        break;
                                    }
                                }

                                if (local.counters[4] == 4 && (local.overlapsSprite(player) || terrainHit || touchingOther)
                                        && local.getDefinition() == Game.sprites[10]
                                        && local.getFrame() != 5)
                                    local.setAnim(5);

                                if (local.animator.isFinished())
                                    local.setState(3);

                                break;
                            }

                            default:
                                break;
                        }
                        break;

                    case 3:
                        switch (local.state)
                        {
                            case 0:
                                local.setState(1);
                                break;

                            case 1:
                                local.setDepth(206);
                                break;

                            case 2:
                                local.beginTurn();

                                if (local.counters[4] != 2 && local.counters[4] != 3 && local.counters[4] != 1)
                                {
                                    if (local.counters[4] == 4)
                                    {
                                        if (local.getDefinition() != Game.sprites[10])
                                        {
                                            local.playAnimation(10, 3);
                                            int[] point = local.anchorPoint(1);
                                            local.spawnByType(5, pointX(point), pointY(point));
                                            local.spawnByType(6, pointX(point), pointY(point));
                                            break;
                                        }

                                        // The bounce goes away from the player on the horizontal
                                        // axis.
                                        if (player.posX <= local.posX)
                                        {
                                            local.setVelocity(-896, 358);
                                            break;
                                        }

                                        local.setVelocity(896, 358);
                                        break;
                                    }

                                    if (local.counters[4] != 5 && local.counters[4] != 6)
                                        break;

                                    local.playAnimation(8, 3);
                                    break;
                                }

                                local.playAnimation(local.getFrame(), 3);
                                break;

                            case 3:
                                local.remove();
                                break;

                            default:
                                break;
                        }
                        break;

                    case 8:
                        // Custom bounds are used only when the stored box has non-zero width;
                        // otherwise -1 tells the caller to use the default.
                        if (local.counters[0] != local.counters[2])
                        {
                            local.bounds[0] = local.counters[0];
                            local.bounds[1] = local.counters[1];
                            local.bounds[2] = local.counters[2];
                            local.bounds[3] = local.counters[3];
                            break;
                        }

                        return -1;

                    default:
                        return -1;
                }

                return 1;

            case -8:
                return updateKind31(dir, frame, phase);

            case -7:
                local = this;
                switch (dir)
                {
                    case -4:
                        drawCircleAt(local.kind, 8, 0);
                        break;

                    case -1:
                        // Drawn just behind the player when created, then just in front of it from
                        // the first update on.
                        local.setDepth(player.frameIndex - 1);
                        break;

                    case 0:
                    {
                        local.setDepth(player.frameIndex + 1);

                        boolean hit = false;
                        Actor hb = null;
                        int px = local.posX;
                        int py = local.posY;
                        int wSub = local.counters[5];
                        Actor b;

                        // Finds the first solid, targetable actor that this one hits; actors
                        // flagged 262144 or that cannot move are marked 262144 and skipped.
                        for (int bIndex = 0; bIndex < actors.length && (b = actors[bIndex]) != null; bIndex++)
                        {
                            if (b.isMobile() && b.canAct())
                            {
                                if (!b.hasStateFlag(262144) && b.canMoveTo())
                                {
                                    if (rectsOverlap(local.bounds, b.bounds))
                                        hit = true;
                                    else
                                    {
                                        int[] bcEdge;

                                        if (local.age != 0 && (bcEdge = local.sweepHit(b)) != null)
                                        {
                                            px = bcEdge[0];
                                            py = bcEdge[1];
                                            hit = true;
                                            hb = b;
                                        }
                                    }

                                    if (hit)
                                    {
                                        int[] ay;

                                        if ((ay = local.probeTerrain(true))[0] == 1)
                                        {
                                            int objX = ay[1];
                                            int iNum = ay[2];
                                            // Distance from the origin to the terrain hit point,
                                            // used to decide whether the terrain or the actor was
                                            // reached first.
                                            int curDist = approxDistance(objX - local.targetX, iNum - local.offsetY);
                                            boolean xGreater = local.centerX() <= b.centerX();
                                            boolean yGreater = local.getCenterY() <= b.getCenterY();

                                            // Snap to the side of the target along the main direction of travel.
                                            if (Math.abs(local.velocityX) > Math.abs(local.velocityY))
                                                px = xGreater ? b.bounds[0] : b.bounds[2];
                                            else
                                                py = yGreater ? b.bounds[1] : b.bounds[3];

                                            // If the snapped point lies beyond the terrain hit,
                                            // the terrain is hit first, so this actor is left
                                            // alone.
                                            if (approxDistance(px - local.targetX, py - local.offsetY) > curDist)
                                            {
                                                hit = false;
                                                break;
                                            }
                                        }

                                        // The impact point is kept within the target's horizontal
                                        // extent.
                                        px = clamp(px, b.bounds[0], b.bounds[2]);
                                        local.setPosition(px, py);
                                        hb = b;
                                        break;
                                    }
                                }
                                else
                                    b.addStateFlag(262144);
                            }
                        }

                        if (hit)
                        {
                            if (hb != null)
                                hb.handleCommand(2009, wSub, 0, 0, local);

                            local.removeStateFlag(4194304);
                            // An impact effect is spawned at the hit point, attached to this actor
                            // and drawn above it at depth 401.
                            Actor objA = spawnAt(-2, px, py, 7, 0, Game.sprites[33]);
                            objA.copyFacing(local);
                            objA.setDepth(401);
                            local.beginTurn();
                            // Flag 1048576 keeps the spent actor out of later hit checks and of
                            // the other-view drawing.
                            local.addStateFlag(1048576);
                            break;
                        }

                        int[] ay = local.probeTerrain(true);

                        if (ay[0] != 1 && local.canMoveTo())
                            local.keepAlive();

                        break;
                    }

                    case 8:
                        if (local.counters[0] != local.counters[2])
                        {
                            local.bounds[0] = local.counters[0];
                            local.bounds[1] = local.counters[1];
                            local.bounds[2] = local.counters[2];
                            local.bounds[3] = local.counters[3];
                            break;
                        }

                        return -1;

                    default:
                        return -1;
                }

                return 1;

            case -5:
                local = this;
                switch (dir)
                {
                    case -1:
                        local.counters = new int[2];
                        break;

                    case 0:
                        switch (local.state)
                        {
                            case 1:
                            case 2:
                                if (!local.isAnimDone())
                                    local.keepAlive();
                                break;

                            default:
                                break;
                        }
                        break;

                    case 1:
                    {
                        int limit = local.flags3;

                        if (local.state == 0 && limit != -1)
                        {
                            // Keeps tick strictly rising between draws even when no update ran in
                            // between.
                            if (local.age == local.lastTick)
                                local.age++;

                            local.lastTick = local.age;

                            int degreesLeft;

                            // A zero total would divide by zero, so the ring is full unless both
                            // counters are zero.
                            if (local.counters[0] == 0)
                            {
                                if (local.counters[0] == local.counters[1])
                                    degreesLeft = 0;
                                else
                                    degreesLeft = 360;
                            }
                            else
                                degreesLeft = 360 * (local.counters[0] - local.counters[1]) / local.counters[0];

                            // Past the limit the ring is drawn empty.
                            if (local.age > limit)
                                degreesLeft = 0;

                            Game.drawTimerRing(local.posX - cameraX, local.posY - cameraY, limit - local.age + 20, -1134377219, -1139777664, degreesLeft);
                        }

                        // Draw at normal speed regardless of the current time scale.
                        int cbScale = scale;
                        // The timer sprite is drawn with scale forced to 256 and the old value
                        // restored right after, so a slowed world does not slow this drawing; an
                        // exception in drawShadow would leave scale at 256.
                        scale = 256;
                        local.drawShadow();
                        scale = cbScale;
                        break;
                    }

                    case 3:
                        switch (local.state)
                        {
                            case 1:
                                Game.startShake(30);
                                local.playAnimation(local.getFrame() + 1, 3);
                                break;

                            case 2:
                                local.playAnimation(local.getFrame() + 2, 3);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 4:
                        if ((frame & 0x100000) != 0)
                        {
                            int frameType = local.getFrame();

                            // Only animations 13, 16, 19 up to 40 (every third from 13) end the
                            // idle state here; the range test alone would also let through
                            // animations that are not on that step.
                            if (local.state == 0 && (frameType - 13) % 3 == 0 && frameType >= 13 && frameType <= 40)
                            {
                                local.removeStateFlag(1048576);
                                local.removeStateFlag(262144);
                                local.keepAlive();
                                local.setState(2);
                                return 0;
                            }
                        }
                        break;

                    default:
                        return -1;
                }

                return 1;

            case -4:
                local = this;
                switch (dir)
                {
                    case -1:
                    {
                        local.addStateFlag(196608);
                        local.setDepth(1000);

                        switch (local.flags3)
                        {
                            case 4:
                            case 18:
                                // Each particle takes six ints: x, y, trail end x, trail end y,
                                // speed and a sprite frame; the loop stops at particleData.length
                                // / 6 so a partial record is never touched.
                                for (int p = 0; p < particleData.length / 6; p++)
                                {
                                    particleData[p * 6] = Collision.randomRange(particleLeft, endX);

                                    if (particleVertical)
                                    {
                                        if (local.flags3 == 4)
                                            particleData[p * 6 + 5] = Collision.randomRange(3, 6);

                                        particleData[p * 6] = Collision.randomRange(particleLeft, endX);
                                        // Vertical particles start scattered beyond the top or
                                        // bottom edge, depending on direction, so they enter over
                                        // time rather than all at once.
                                        particleData[p * 6 + 1] = particleDirX < 0
                                                ? particleBottom + Collision.randomRange(particleTop, particleBottom)
                                                : particleTop - Collision.randomRange(particleTop, particleBottom);
                                        particleData[p * 6 + 2] = particleData[p * 6] + Collision.randomRange(8, 32);
                                        particleData[p * 6 + 3] = particleData[p * 6 + 1];
                                        particleData[p * 6 + 4] = Collision.randomRange(particleDirX, particleSpeedMin);
                                    }
                                    else
                                    {
                                        if (local.flags3 == 4)
                                            particleData[p * 6 + 5] = Collision.randomRange(0, 3);

                                        particleData[p * 6] = particleDirX > 0 ? particleLeft : endX;
                                        particleData[p * 6 + 2] = particleData[p * 6] + Collision.randomRange(8, 32);
                                        particleData[p * 6 + 1] = Collision.randomRange(particleTop, particleBottom);
                                        particleData[p * 6 + 3] = particleData[p * 6 + 1];
                                        particleData[p * 6 + 4] = Collision.randomRange(particleDirX, particleSpeedMin);
                                    }
                                }
                                break;

                            case 5:
                            {
                                // Camera coordinates are rounded from fixed point to whole pixels
                                // by adding half a unit before the shift.
                                int startX = cameraX + (1 << Settings.fixedShift - 1) >> Settings.fixedShift;
                                int startY = cameraY + (1 << Settings.fixedShift - 1) >> Settings.fixedShift;

                                for (int f = 0; f < 80; f++)
                                {
                                    flakeX[f] = Collision.randomRange(0, Screen.screenW) + startX;
                                    flakeY[f] = Collision.randomRange(0, Screen.screenH) + startY;
                                    // Drift is the remainder of a random int by 2, so it is -1, 0
                                    // or 1.
                                    flakeDrift[f] = Collision.random.nextInt() % 2;

                                    // About one flake in six is size 2, and of the rest about one
                                    // in three is size 1.
                                    if (Collision.randomRange(0, 6) == 0)
                                        flakeSize[f] = 2;
                                    else if (Collision.randomRange(0, 3) == 0)
                                        flakeSize[f] = 1;
                                    else
                                        flakeSize[f] = 0;
                                }

                                local.setState(0);
                                break;
                            }

                            case 11:
                            case 16:
                            case 22:
                            {
                                // Only one effect of each of these subtypes may exist.
                                int sub = local.flags3;
                                Actor scan = listHeads[0];
                                Actor found;

                                // Scans the active list for the first effect with the same
                                // subtype; if it is another actor, this new one removes itself, so
                                // only the earlier one remains.
                                while (true)
                                {
                                    if (scan == null)
                                    {
                                        found = null;
                                        break;
                                    }

                                    if (scan.kind == -4 && scan.flags3 == sub)
                                    {
                                        found = scan;
                                        break;
                                    }

                                    scan = scan.next;
                                }

                                if (found != null && found != local)
                                    local.remove();

                                break;
                            }

                            default:
                                break;
                        }

                        return 1;
                    }

                    case 0:
                        switch (local.flags3)
                        {
                            case 1:
                            case 2:
                            case 17:
                                if (local.age < local.state)
                                    local.keepAlive();
                                break;

                            case 3:
                            {
                                // state packs three byte durations: bits 16-23 fade in, bits 8-15
                                // hold, bits 0-7 fade out; 0x0A140A means 10 in, 20 hold, 10 out,
                                // 40 ticks in all.
                                int fadeIn = local.state >> 16 & 0xff;
                                int hold = local.state >> 8 & 0xff;
                                int fadeOut = local.state & 0xff;

                                if (local.age < fadeIn + hold + fadeOut)
                                    local.keepAlive();
                                break;
                            }

                            case 4:
                            case 18:
                                // A negative cooldown keeps the emitter alive without counting
                                // down; a positive one counts down to zero, after which the effect
                                // stops being kept.
                                if (emitCooldown < 0 || emitCooldown > 0)
                                {
                                    local.keepAlive();

                                    if (emitCooldown > 0)
                                        emitCooldown--;
                                }

                                for (int p = 0; p < particleData.length / 6; p++)
                                {
                                    if (!particleVertical)
                                    {
                                        // Only the first particleLimit particles are moved; the
                                        // rest keep their last data.
                                        if (p >= particleLimit)
                                            break;

                                        particleData[p * 6] += particleData[p * 6 + 4];

                                        // A particle that passes the far edge is respawned at the
                                        // near edge with a new row, trail length and speed.
                                        if (particleDirX > 0 ? particleData[p * 6] >= endX : particleData[p * 6] <= particleLeft)
                                        {
                                            if (local.flags3 == 4)
                                                particleData[p * 6 + 5] = Collision.randomRange(0, 3);

                                            particleData[p * 6] = particleDirX > 0 ? particleLeft : endX;
                                            particleData[p * 6 + 2] = particleData[p * 6] + Collision.randomRange(8, 32);
                                            particleData[p * 6 + 1] = Collision.randomRange(particleTop, particleBottom);
                                            particleData[p * 6 + 3] = particleData[p * 6 + 1];
                                            particleData[p * 6 + 4] = Collision.randomRange(particleDirX, particleSpeedMin);
                                        }
                                    }
                                    else
                                    {
                                        if (p >= particleLimit)
                                            break;

                                        particleData[p * 6 + 1] += particleData[p * 6 + 4];

                                        // Same wrap for vertical motion, checked against the top
                                        // or bottom edge by direction.
                                        if (particleDirX < 0 ? particleData[p * 6 + 1] <= particleTop : particleData[p * 6 + 1] >= particleBottom)
                                        {
                                            if (local.flags3 == 4)
                                                particleData[p * 6 + 5] = Collision.randomRange(3, 6);

                                            particleData[p * 6] = Collision.randomRange(particleLeft, endX);
                                            particleData[p * 6 + 1] = particleDirX < 0 ? particleBottom : particleTop;
                                            particleData[p * 6 + 2] = particleData[p * 6] + Collision.randomRange(8, 32);
                                            particleData[p * 6 + 3] = particleData[p * 6 + 1];
                                            particleData[p * 6 + 4] = Collision.randomRange(particleDirX, particleSpeedMin);
                                        }
                                    }
                                }
                                break;

                            case 5:
                                // Change the wind every 80 ticks, easing through zero when it reverses.
                                if (local.age >= 80 || !inRangeInclusive(local.state, cursorPos[0], cursorPos[1]))
                                {
                                    // When the wind range spans both signs, the current wind steps
                                    // by one toward zero every few ticks (tick set to 77) before a
                                    // new value is picked, so reversals pass through calm.
                                    if (local.state != 0 && cursorPos[0] * cursorPos[1] < 0)
                                    {
                                        local.state -= local.state > 0 ? 1 : -1;
                                        local.age = 77;

                                        if (local.state == 0)
                                            local.age = -(Collision.random.nextInt() % 30);
                                    }
                                    else
                                    {
                                        local.age = -(Collision.random.nextInt() % 30);
                                        local.state = Collision.randomRange(cursorPos[0], cursorPos[1]);
                                    }
                                }

                                for (int f = 0; f < 80; f++)
                                {
                                    flakeX[f] += flakeDrift[f] + local.state;
                                    flakeY[f]++;

                                    // Size-0 flakes fall two pixels per tick, others one.
                                    if (flakeSize[f] == 0)
                                        flakeY[f]++;

                                    // Flakes wrap around the screen relative to the camera; adding
                                    // the screen size first keeps the remainder non-negative for
                                    // drift of up to one screen.
                                    flakeX[f] = (flakeX[f] - cameraX + Screen.screenW) % Screen.screenW + cameraX;
                                    flakeY[f] = (flakeY[f] - cameraY + Screen.screenH) % Screen.screenH + cameraY;
                                }

                                local.keepAlive();
                                break;

                            case 6:
                                if (local.age <= 20)
                                    local.keepAlive();
                                break;

                            case 9:
                                if (local.state > local.score)
                                    local.keepAlive();
                                break;

                            case 12:
                                if (ActorRegistry.lookup(local.posX).isReady())
                                    local.keepAlive();
                                break;

                            case 16:
                                if (local.hasExtraFlag(Integer.MIN_VALUE))
                                {
                                    if (local.age <= Screen.screenH / 15)
                                        local.keepAlive();
                                    break;
                                }

                                local.keepAlive();
                                break;

                            case 22:
                                if (local.age <= local.state)
                                    local.keepAlive();
                                break;

                            default:
                                break;
                        }

                        return 1;

                    case 1:
                    {
                        Actor effect = local;
                        DirectUtils.getDirectGraphics(Collision.graphics);

                        switch (effect.flags3)
                        {
                            case 1:
                                if (!Game.skipFades)
                                {
                                    // Alpha falls from 255 toward 0 as tick nears state; state
                                    // must be non-zero or this divides by zero.
                                    int color = 0 | (255 * (effect.state - effect.age + 1) / effect.state & 0xff) << 24;

                                    if (effect.age < effect.state)
                                        fillAlphaRect(0, 0, Screen.screenW, Screen.screenH, color);
                                }
                                break;

                            case 2:
                                if (!Game.skipFades)
                                {
                                    // Alpha rises with tick, reaching 255 when tick + 1 equals
                                    // state; state must be non-zero.
                                    int color = 0 | ((effect.age + 1) * 255 / effect.state & 0xff) << 24;
                                    fillAlphaRect(0, 0, Screen.screenW, Screen.screenH, color);
                                }
                                break;

                            case 3:
                            {
                                int fadeIn = effect.state >> 16 & 0xff;
                                int hold = effect.state >> 8 & 0xff;
                                int fadeOut = effect.state & 0xff;

                                if (Game.skipping)
                                {
                                    effect.age++;

                                    if (effect.age < fadeIn + hold + fadeOut)
                                        effect.remove();
                                    break;
                                }

                                int alpha;

                                if (effect.age <= fadeIn)
                                {
                                    // A zero fade length is bumped to 1 so the division below
                                    // cannot fail; with tick also 0 the alpha is 0.
                                    if (fadeIn == 0)
                                        fadeIn = 1;

                                    alpha = effect.age * 255 / fadeIn;
                                }
                                else if (effect.age <= hold + fadeIn)
                                    alpha = 255;
                                else
                                {
                                    // Past the full duration nothing is drawn.
                                    if (effect.age > fadeOut + hold + fadeIn)
                                        break;

                                    if (fadeOut == 0)
                                        fadeOut = 1;

                                    // Fade out counts down from 255; with hold 20, fade in 10,
                                    // fade out 10 and tick 35 this is 255 - 5*255/10 = 128.
                                    alpha = 255 - ((effect.age - hold - fadeIn) * 255 / fadeOut & 0xff);
                                }

                                // Only the alpha byte is set, so the overlay is black at the
                                // computed opacity.
                                int color = 0 | (alpha & 0xff) << 24;
                                fillAlphaRect(0, 0, Screen.screenW, Screen.screenH, color);
                                break;
                            }

                            case 4:
                            case 18:
                                // With the cooldown at zero the particles are not drawn.
                                if (emitCooldown != 0)
                                {
                                    for (int p = 0; p < particleData.length / 6 && p < particleLimit; p++)
                                    {
                                        int transform = effect.timer & 7;
                                        drawSprite(20, particleData[p * 6 + 5], particleData[p * 6] + Animation.anchorX[1][13],
                                                particleData[p * 6 + 1] + Animation.anchorY(1), transform, -1);
                                    }
                                }
                                break;

                            case 5:
                                Collision.graphics.setColor(-1);

                                for (int f = 0; f < 80; f++)
                                {
                                    // In strong wind (beyond 7 in the lower range bound) flakes
                                    // are drawn bigger.
                                    int smallSize = Math.abs(cursorPos[0]) > Math.abs(-7) ? 2 : 1;
                                    int largeSize = smallSize + 1;

                                    // Size-0 flakes are drawn one pixel larger than the rest.
                                    if (flakeSize[f] != 0)
                                        Collision.fillRect(Collision.graphics, flakeX[f] - cameraX, flakeY[f] - cameraY, smallSize, smallSize, true);
                                    else
                                        Collision.fillRect(Collision.graphics, flakeX[f] - cameraX, flakeY[f] - cameraY, largeSize, largeSize, true);
                                }
                                break;

                            case 6:
                            {
                                int inset = 20 - effect.age;
                                Image image = rainbowCache;

                                // Build the 20-pixel edge gradient once and reuse it.
                                if (rainbowCache == null)
                                {
                                    if (colorRamp == null)
                                        colorRamp = new int[20 * borderY];

                                    int[] ramp = colorRamp;

                                    for (int row = 0; row < borderY; row++)
                                    {
                                        if (row == 0)
                                        {
                                            for (int col = 0; col < 20; col++)
                                            {
                                                // Only the alpha changes across the 20 columns, from
                                                // 255 down by 255/20 per column; the colour channels
                                                // stay constant.
                                                ramp[col + row * 20] = (255 - col * 255 / 20 & 0xff) << 24
                                                        | (202 - col * 0 / 20 & 0xff) << 16
                                                        | (119 - col * 0 / 20 & 0xff) << 8
                                                        | 59 - col * 0 / 20 & 0xff;
                                            }
                                        }
                                        else
                                            System.arraycopy(ramp, 0, ramp, row * 20, 20);
                                    }

                                    image = Image.createRGBImage(ramp, 20, borderY, true);
                                }

                                // The strip slides in from each edge as tick rises; at tick 20 the
                                // inset is 0 and the left strip sits fully off screen at -20.
                                int leftX = inset - 20;
                                // The same image is drawn with four transforms to cover the left,
                                // right, top and bottom edges.
                                Collision.drawRegion(Collision.graphics, image, 0, 0, 20, borderY, 0, leftX, 0, 0, true);
                                Collision.drawRegion(Collision.graphics, image, 0, 0, 20, borderY, 2, borderX - inset, 0, 0, true);
                                Collision.drawRegion(Collision.graphics, image, 0, 0, 20, borderX, 5, 0, leftX, 0, true);
                                Collision.drawRegion(Collision.graphics, image, 0, 0, 20, borderX, 7, 0, borderY - inset, 0, true);
                                rainbowCache = image;
                                break;
                            }

                            case 12:
                            {
                                if (Game.state == 15 && Game.tickCounter > 0)
                                    break;

                                Collision.graphics.setColor(0);
                                Collision.fillRect(Collision.graphics, 0, 0, Screen.screenW, effect.state, true);
                                Collision.fillRect(Collision.graphics, 0, Screen.screenH - effect.state, Screen.screenW, effect.state, true);
                                Game.letterbox = true;
                                break;
                            }

                            case 16:
                            {
                                // state packs the other view's camera origin: x in the high 16
                                // bits, y in the low 16.
                                int viewX = effect.state >> 16 & 0xffff;
                                int viewY = effect.state & 0xffff;
                                int count = 0;
                                Actor following;

                                // Collect the actors visible in the other view.
                                for (Actor other = listHeads[0]; other != null; other = following)
                                {
                                    following = other.next;

                                    if (other != effect && !other.hasStateFlag(32) && !other.hasStateFlag(1048576))
                                    {
                                        int[] view = boundsBottom;
                                        view[0] = viewX;
                                        view[1] = viewY;
                                        view[2] = viewX + Screen.screenW;
                                        view[3] = viewY + Screen.screenH;

                                        boolean visible = rectsOverlap(view, other.bounds);
                                        boolean always = inRangeInclusive(other.kind, 501, 505);

                                        // Kinds 501 to 505 are drawn even when they are outside
                                        // the other view.
                                        if (visible || always)
                                            cache2[count++] = other;
                                    }
                                }

                                // Sort them by depth.
                                int slot = 0;

                                // Selection sort by sortDepth so lower depths are drawn first and
                                // appear behind.
                                for (int pass = 0; pass < count; pass++)
                                {
                                    Actor lowest = cache2[slot];
                                    int lowestIndex = slot;

                                    for (int k = slot + 1; k < count; k++)
                                    {
                                        if (cache2[k].sortDepth() < lowest.sortDepth())
                                        {
                                            lowest = cache2[k];
                                            lowestIndex = k;
                                        }
                                    }

                                    if (lowestIndex != slot)
                                    {
                                        Actor swap = cache2[slot];
                                        cache2[slot] = lowest;
                                        cache2[lowestIndex] = swap;
                                    }

                                    slot++;
                                }

                                // The revealed band grows by 15 pixels per tick up to the play
                                // height, or shrinks at the same rate once the closing flag is
                                // set.
                                int revealH = Math.min(effect.age * 15, Screen.screenH);

                                if (effect.hasExtraFlag(Integer.MIN_VALUE))
                                    revealH = Math.min(Screen.screenH - effect.age * 15, Screen.screenH);

                                Graphics graphics = Collision.graphics;
                                Collision.setClip(graphics, 0, 0, Screen.screenW, revealH, true);

                                int savedX = cameraX;
                                int savedY = cameraY;
                                // The camera is swapped to the other view while its actors draw,
                                // then restored so later drawing uses the real view.
                                cameraX = viewX;
                                cameraY = viewY;

                                for (int index = 0; index < count; index++)
                                {
                                    if (cache2[index].animator != null)
                                        cache2[index].animator.transform = cache2[index].timer & 7;

                                    // Each collected actor is drawn through the draw event (dir 1)
                                    // of this same dispatcher.
                                    cache2[index].computeScreenOffset(1, -1, -1);
                                }

                                cameraX = savedX;
                                cameraY = savedY;

                                // A three-pixel line (dark, white, dark) marks the lower edge of
                                // the revealed band.
                                Collision.graphics.setColor(-14606047);
                                Collision.fillRect(Collision.graphics, 0, revealH - 3, Screen.screenW, 1, true);
                                Collision.graphics.setColor(-1);
                                Collision.fillRect(Collision.graphics, 0, revealH - 2, Screen.screenW, 1, true);
                                Collision.graphics.setColor(-14606047);
                                Collision.fillRect(Collision.graphics, 0, revealH - 1, Screen.screenW, 1, true);

                                Graphics fullGraphics = Collision.graphics;
                                // The clip is reset to the full screen so later drawing is not cut
                                // to the band.
                                Collision.setClip(fullGraphics, 0, 0, Screen.screenW, Screen.screenH, true);
                                break;
                            }

                            case 22:
                                // Nothing is drawn for this effect.
                                if (effect.age <= 0)
                                {
                                }
                                break;

                            default:
                                break;
                        }

                        return 1;
                    }

                    case 9:
                        switch (local.flags3)
                        {
                            case 4:
                            case 18:
                                // Stopping sets the cooldown to zero so the emitter winds down.
                                emitCooldown = 0;
                                return -1;

                            default:
                                return -1;
                        }

                    case 1010:
                        if (local.flags3 == 16)
                        {
                            // Restarting tick with the flag set turns the reveal into the closing
                            // phase.
                            local.age = 0;
                            local.setExtraFlag(Integer.MIN_VALUE);
                        }
                        break;

                    default:
                        break;
                }

                return -1;

            case -2:
                local = this;
                switch (dir)
                {
                    case -5:
                        local.playAnimation(local.getFrame(), -1);
                        break;

                    case 0:
                        if (!local.animator.isFinished())
                        {
                            local.keepAlive();

                            // With this flag the effect follows the screen, keeping its offset
                            // from params[1] and params[2] relative to the camera.
                            if (local.hasExtraFlag(Integer.MIN_VALUE))
                            {
                                local.setPrimary(local.params[1] + cameraX);
                                local.setY(local.params[2] + cameraY);
                            }
                        }
                        break;

                    default:
                        return -1;
                }

                return 1;

            case 0:
            case 76:
                return updateKind0(dir, frame, phase);

            case 1:
                local = this;
                switch (dir)
                {
                    case -4:
                        drawCircleAt(local.kind, 1, 0);
                        break;

                    case -1:
                    {
                        // Each chain point gets its own hitbox, indexed by counters[0].
                        local.counters[0] = Hitbox.create(local.timer);

                        Actor a;

                        if ((a = findLinked(local.params[4], 2)) == null)
                            return 0;

                        Hitbox.forId(local.counters[0]).link(Hitbox.forId(a.counters[0]));

                        // Walk the chain of linked points, joining their hitboxes and growing the bounds.
                        Actor b1 = a;
                        Actor following = findLinked(a.params[4], 2);

                        if (local.bounds == null)
                            local.bounds = new int[4];

                        // Bounds start inverted (max at MAX_VALUE, min at -1) so the first min and
                        // max adopt the first point.
                        local.bounds[0] = Integer.MAX_VALUE;
                        local.bounds[2] = -1;
                        local.bounds[1] = Integer.MAX_VALUE;
                        local.bounds[3] = -1;

                        while (following.params[4] >= 0)
                        {
                            boolean a1;

                            if (a1 = b1.getShape().isEnd())
                                b1 = findLinked(b1.params[4], 2);

                            local.bounds[0] = Math.min(local.bounds[0], b1.posX);
                            local.bounds[1] = Math.min(local.bounds[1], b1.posY);
                            local.bounds[2] = Math.max(local.bounds[2], b1.posX);
                            local.bounds[3] = Math.max(local.bounds[3], b1.posY);

                            // Stops after adding the end point so it is not linked onward.
                            if (a1)
                                break;

                            b1.getShape().link(following.getShape());
                            b1 = following;

                            // When no next point of kind 2 is found the chain falls back to a
                            // kind-1 link.
                            if ((following = findLinked(following.params[4], 2)) == null)
                                following = findLinked(b1.params[4], 1);
                        }

                        local.bounds[0] = Math.min(local.bounds[0], b1.posX);
                        local.bounds[1] = Math.min(local.bounds[1], b1.posY);
                        local.bounds[2] = Math.max(local.bounds[2], b1.posX);
                        local.bounds[3] = Math.max(local.bounds[3], b1.posY);
                        // Both the last visited point and the one after it are added so the bounds
                        // hold the whole chain.
                        local.bounds[0] = Math.min(local.bounds[0], following.posX);
                        local.bounds[1] = Math.min(local.bounds[1], following.posY);
                        local.bounds[2] = Math.max(local.bounds[2], following.posX);
                        local.bounds[3] = Math.max(local.bounds[3], following.posY);

                        // With flag 2 the bounds are widened by 14 each side and 56 up and down.
                        if (local.hasStateFlag(2))
                        {
                            local.bounds[0] -= 14;
                            local.bounds[1] -= 56;
                            local.bounds[2] += 14;
                            local.bounds[3] += 56;
                        }
                        break;
                    }

                    case 1:
                        break;

                    default:
                        return -1;
                }

                return 1;

            case 2:
                local = this;
                switch (dir)
                {
                    case -4:
                        drawCircleAt(local.kind, 2, 0);
                        break;

                    case -1:
                        if (local.params[4] >= 0)
                        {
                            Actor a2;

                            // The segment's far end is the linked point of kind 2, or kind 1 if
                            // none; a kind-1 result is followed one more step to its own kind-2
                            // link.
                            if ((a2 = findLinked(local.params[4], 2)) == null)
                                a2 = findLinked(local.params[4], 1);

                            if (a2.kind == 1)
                                a2 = findLinked(a2.params[4], 2);

                            // The segment hitbox runs from this point to the linked one.
                            local.counters[0] = Hitbox.createSegment(local.posX, local.posY, a2.posX, a2.posY, local.timer, false, local.params[5]);
                        }
                        break;

                    default:
                        return -1;
                }

                return 1;

            case 3:
                return updateKind3(dir);

            case 5:
                return updateKind5(dir, frame);

            case 6:
                return updateKind6(dir, frame);

            case 7:
                return updateKind7(dir);

            case 9:
                local = this;
                switch (dir)
                {
                    case -2:
                    case -1:
                    case 1:
                        break;

                    case 0:
                        switch (local.state)
                        {
                            case 1:
                            {
                                local.addStateFlag(65536);
                                int targetC = local.params[10];

                                if (local.score >= targetC)
                                    local.setState(0);

                                return 1;
                            }

                            case 2:
                            {
                                local.addStateFlag(65536);
                                int targetC2 = local.params[7];

                                if (local.score >= targetC2)
                                    local.setState(4);

                                return 1;
                            }

                            case 4:
                                local.setState(0);
                                local.removeStateFlag(65536);
                                return 1;

                            default:
                                return 1;
                        }

                    case 5:
                        if ((frame & 0x20) != 0 && local.params[10] != 0)
                            local.setState(1);
                        break;

                    case 8:
                        local.bounds[0] = 0;
                        local.bounds[1] = 0;
                        local.bounds[2] = 7;
                        local.bounds[3] = 7;
                        break;

                    default:
                        return 1;
                }

                return 1;

            case 10:
                return updateKind10(dir);

            case 12:
                return updateKind12(dir);

            case 13:
                return updateKind13(dir, frame, phase);

            case 17:
                return updateKind17(dir);

            case 20:
                return updateKind20(dir);

            case 22:
                return updateKind22(dir, frame, phase);

            case 23:
                return updateKind23(dir, frame, phase);

            case 29:
                return updateKind29(dir);

            case 31:
                return updateKind31(dir, frame, phase);

            case 32:
                return updateKind32(dir, frame);

            case 33:
                return updateKind33(dir);

            case 37:
                return updateKind37(dir);

            case 41:
                return updateKind41(dir, phase);

            case 43:
                return updateKind43(dir);

            case 44:
                return updateKind44(dir);

            case 46:
                return updateKind46(dir);

            case 47:
                return updateKind47(dir);

            case 49:
                return updateKind49(dir);

            case 52:
                return updateKind52(dir);

            case 55:
                return updateKind55(dir);

            case 56:
                return updateKind56(dir);

            case 61:
                return updateKind61(dir);

            case 63:
                return updateKind63(dir);

            case 72:
                return updateKind72(dir);

            case 75:
                return updateKind75(dir);

            case 77:
                return updateKind77(dir);

            case 78:
                return updateKind78(dir);

            case 79:
                return updateKind79(dir);

            case 80:
                return updateKind80(dir);

            case 81:
                return updateKind81(dir);

            case 83:
                return updateKind83(dir);

            case 84:
                return updateKind84(dir);

            case 85:
                return updateKind85(dir);

            case 86:
                return updateKind86(dir);

            case 87:
                return updateKind87(dir);

            case 88:
                return updateKind88(dir);

            case 89:
                return updateKind89(dir);

            case 90:
                return updateKind90(dir);

            case 91:
                return updateKind91(dir);

            case 93:
                return updateKind93(dir);

            default:
                switch (this.kind)
                {
                    case 500:
                        return updateKind500(dir);

                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 506:
                        return updateKind501(dir);

                    default:
                        // Unhandled kinds just keep their animation at the actor's position.
                        if (dir == 0)
                        {
                            // The animation is placed with the same anchor offset used by the
                            // particle drawing.
                            int x = this.posX - Animation.anchorX[1][13];
                            int y = this.posY - Animation.anchorY(1);

                            if (this.animator != null)
                            {
                                this.animator.x = x;
                                this.animator.y = y;
                            }

                            return -1;
                        }

                        return -1;
                }
        }
    }
    static int frameCounter;
    private static int[] rectBuffer = new int[4];
    int layer;
    int phase;
    int auxTimer;
    int subState;
    int mode;
    int color = -86065491;
    private int stepCount = 0;
    static int[] pathBuffer2 = new int[297];
    static int blinkTimer = 0;
    public static final int[] tileTable;
    int lastX = 0;
    int lastPosY = 0;
    int hits = 0;
    public static final int[] limitTable;

    // Packs the layer (the depth, frameIndex) and the rounded cell of the fixed-point position
    // into one key.
    private int packedCell() {
        // The position is shifted right by 4 and then rounded to the nearest cell. Layer, row and
        // column each take 10-bit fields, so row and column must stay below 1024.
        int cellY = (fixedY >> 4) + (1 << Settings.fixedShift - 1) >> Settings.fixedShift;
        int cellX = (fixedX >> 4) + (1 << Settings.fixedShift - 1) >> Settings.fixedShift;
        return (frameIndex << 20) + (cellY << 10) + cellX;
    }

    private void drawShadow() {
        boolean alwaysShadow = kind == 92 || kind == 19;
        boolean loadedShadow = kind == 78 && counters != null && counters[0] > 0;
        boolean groundShadow = isGrounded() && kind != 56 && kind != 52 && kind != 79 && kind != 78 && kind != 80 && kind != 12;
        boolean hoverShadow = kind == 55 && hasExtraFlag(16) && hasExtraFlag(8) && mode != 4;
        if (alwaysShadow || groundShadow || hoverShadow || loadedShadow) {
            int[] box;
            if (kind == 55) {
                box = getBoundsAt(0);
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
            while (getTileType(shadowX, shadowY) < 9 || getTileType(shadowX, shadowY) == 11) {
                shadowY += 14;
                if (!inClipRange(shadowY, cameraY, cameraY + Screen.screenH)) {
                    skip = true;
                    break;
                }
            }
            int tile;
            // Tiles 12 to 17 are slopes. The shadow is moved to where a vertical line through its
            // centre meets the slope surface.
            if ((tile = getTileType(shadowX, shadowY)) >= 12 && tile <= 17) {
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
                Animation.drawSprite(1, getDefinition(), hasHeldItem() ? getDefinition().frameAt(params[3], 0) : animator.currentFrame(), posX, posY, timer, false);
                return;
            }
            animator.draw();
        }
    }

    private void applyStateHook() {
        if (Game.state == 15 && !Collision.paused) {
            updateAnimationRate(this);
        }
    }

    private static void drawSprite(int setIndex, int sequence, int x, int y, int drawFlags, int frame) {
        Frame spriteSet = Game.sprites[setIndex];
        int frameCount;
        if ((frameCount = spriteSet.frameCount(sequence)) != 0) {
            int frameIndex = frame == -1 ? frameCounter % frameCount : frame % frameCount;
            spriteSet.drawFrame(Collision.graphics, sequence, frameIndex, x - Animation.anchorX[1][13], y - Animation.anchorY(1), drawFlags);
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

    private boolean tryMoveBy(int destX, int destY, int speed) {
        // Snap distance is about 5/8 of the speed plus one. Example: speed 16 gives 8 + 2 + 1 =
        // 11, so a single step can never jump past the point without snapping.
        return tryMoveWithLimit(destX, destY, speed, (Math.abs(speed) >> 1) + (Math.abs(speed) >> 3) + 1, true, true, fixedX, fixedY);
    }

    private boolean tryMoveAxes(int destX, int destY, int speed, boolean moveX, boolean moveY) {
        return tryMoveWithLimit(destX, destY, speed, (Math.abs(speed) >> 1) + (Math.abs(speed) >> 3) + 1, moveX, moveY, fixedX, fixedY);
    }

    private boolean tryMoveWithLimit(int destX, int destY, int speed, int snapDistance, boolean moveX, boolean moveY, int fromX, int fromY) {
        int dx = destX - fromX;
        int dy = destY - fromY;
        int distance;
        boolean arrived = (distance = approxDistance(moveX ? dx : 0, moveY ? dy : 0)) <= snapDistance;
        if (!arrived) {
            // Flag 67108864 marks that a move step was already taken. If that step, from the
            // previous position (targetX, offsetY), points away from the destination, it was
            // passed, so the move counts as arrived and does not oscillate around it.
            if (hasStateFlag(67108864)) {
                // dot product of that step with the direction to the destination
                int stepX = moveX ? (fromX >> 8) - (destX >> 8) : 0;
                int stepY = moveY ? (fromY >> 8) - (destY >> 8) : 0;
                int toTargetX = targetX - (this.fixedX >> 8);
                int toTargetY = offsetY - (this.fixedY >> 8);
                if (stepX * toTargetX + stepY * toTargetY < 0) {
                    arrived = true;
                }
            }
            // Set on every step that has not arrived, so the next call can run the overshoot test
            // above.
            addStateFlag(67108864);
        }
        if (arrived) {
            removeStateFlag(67108864);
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
                beginTurn();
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

    private int horizontalGapTo(Actor other) {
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

    private boolean overlapsSprite(Actor other) {
        return rectsOverlap(bounds, other.bounds);
    }

    private boolean overlaps(final Actor actor) {
        return pointInRect(this.posX, this.posY, actor.bounds) || pointInRect(this.targetX, this.offsetY, actor.bounds) || segmentOverlapsRect(this.targetX, this.offsetY, this.posX, this.posY, actor.bounds);
    }

    private static boolean pointInRect(int x, int y, int[] rect) {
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

    private static boolean boundsOverlapScreen(int[] rect) {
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
    static boolean segmentOverlapsRect(int x1, int y1, int x2, int y2, int[] rect) {
        // The segment is stored in the shared rectBuffer, so this method is not reentrant with
        // boundsOverlapScreen or drawShadow. Only edge crossings count: a segment wholly inside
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

    public static int angleOf(int dx, int dy) {
        return atan2(dx, dy);
    }

    // Angle of (dx, dy), found by binary search in the tangent table.
    private static int atan2(int dx, int dy) {
        int one = 1 << Settings.fixedShift;
        if (dx == 0) {
            if (dy >= 0) {
                return Collision.quarterAngle;
            }
            return Collision.threeQuarterTurn;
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
        int high = Collision.quarterAngle;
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
            angle = mirrored + Collision.angleSteps;
        }
        return angle;
    }

    /**
     * Returns resultBuffer, which is shared with toVector. Callers must copy the values before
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

    private static int[] toVector(int length, int angle) {
        int[] pair = resultBuffer;
        // The first value uses sin and the second uses the complementary angle (cosine), both
        // scaled by length/256.
        int first = length * Collision.sine(angle) >> 8;
        int second = length * Collision.sine(Collision.quarterAngle - angle) >> 8;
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

    private static boolean inRangeInclusive(int value, int min, int max) {
        if (value >= min && value <= max) {
            return true;
        }
        return false;
    }

    private static boolean isBetween(int value, int first, int second) {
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

    public final int getCenterY() {
        return bounds[1] + bounds[3] >> 1;
    }

    private static int centerXOf(int[] rect) {
        return rect[0] + rect[2] >> 1;
    }

    private static int centerYOf(int[] rect) {
        return rect[1] + rect[3] >> 1;
    }

    public final void setHighlight(boolean locked) {
        if (locked) {
            addStateFlag(524288);
            return;
        }
        removeStateFlag(524288);
    }

    public final boolean isRemoved() {
        return hasStateFlag(1048576);
    }

    /**
     * Removal also sets flag 262144 along with the removed flag.
     */
    public final void remove() {
        addStateFlag(1048576);
        addStateFlag(262144);
    }

    private void issueMoveOrder() {
        removeStateFlag(32);
    }

    public final void deactivate() {
        addStateFlag(32);
    }

    public final boolean isInPlay() {
        if (!hasStateFlag(32)) {
            return true;
        }
        return false;
    }

    public final void block() {
        addStateFlag(64);
    }

    private boolean isNotBlocked() {
        if (!hasStateFlag(64)) {
            return true;
        }
        return false;
    }

    public final void blockAndDisable() {
        addStateFlag(64);
        addStateFlag(32);
    }

    private void keepAlive() {
        // Keeps a pooled actor for one more pass of resetState; a removed actor is not kept.
        if (!hasStateFlag(1048576)) {
            addStateFlag(4194304);
        }
    }

    private boolean isPinned() {
        return hasStateFlag(8388608);
    }

    /**
     * Values live in counters at a per-kind base from slotOffset. Group 2 uses base +0 through +5,
     * and group 9 uses base and base+1.
     */
    private int getSpeed() {
        return counters[slotOffset(kind, 2)];
    }

    public final void setSpeed(int value) {
        counters[slotOffset(kind, 2)] = value;
    }

    private void addSpeed(int amount) {
        counters[slotOffset(kind, 2)] += amount;
    }

    private void setFallSpeed(int value) {
        counters[1 + slotOffset(kind, 2)] = value;
    }

    private int getBoost() {
        return counters[2 + slotOffset(kind, 2)];
    }

    private void setBoost(int value) {
        counters[2 + slotOffset(kind, 2)] = value;
    }

    private int getBoostState() {
        return counters[4 + slotOffset(kind, 2)];
    }

    private void setBoostState(int value) {
        counters[4 + slotOffset(kind, 2)] = value;
    }

    private int getPush() {
        return counters[5 + slotOffset(kind, 2)];
    }

    private void setPush(int value) {
        counters[5 + slotOffset(kind, 2)] = value;
    }

    public final int getCollisionCount() {
        return counters[slotOffset(kind, 9)];
    }

    private void setLife(int value) {
        counters[slotOffset(kind, 9)] = value;
    }

    /**
     * The result is clamped to the range 0 to the maximum energy stored in the next slot.
     */
    private void addHealth(int amount) {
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

    private void incrementCounter(int value) {
        counters[slotOffset(kind, 12)]++;
    }

    private Actor getFirstChild() {
        return children[getCostB(kind, 3)];
    }

    // The actor standing on this one.
    private Actor getRider() {
        return children[getCostB(kind, 4)];
    }
	public static boolean hovered;
	public static boolean paused;
	public static boolean vibrateOn;
	public static boolean canMoveUp;

	public static boolean canMoveDown;

	private static int minValue;

	private void linkNorth(Actor other) {
		if (this == player && other != null) {
			setActiveListener((Hitbox) null);
		}
		children[0 + getCostB(kind, 3)] = other;
	}

	private void linkSouth(Actor other) {
		children[0 + getCostB(kind, 4)] = other;
	}

	private void linkAt(Actor other, int index) {
		children[0 + getCostB(kind, 18) + index] = other;
	}

	private boolean canTriggerAction(int type) {
		return player.velocityY <= 0
				&& (type == 201 || type == 16 || state == 206);
	}

	private static boolean isTrigger(int type) {
		return type == 11 || type == 12 || type == 5;
	}

	private static boolean isRunState(int type) {
		return type == 1 || type == 18 || type == 19;
	}

	/**
	 * Returns a shared buffer that is overwritten by the next call, or null when no contact is
	 * found; a null other means the player.
	 */
	private int[] sweepHit(Actor other) {
		if (other == null) {
			other = player;
		}
		int[] result = resultBuffer;
		boolean found = false;
		// Both bounds are shifted back to last frame's position before the sweep tests and are
		// rebuilt by getBounds at the end, so the caller sees current bounds again.
		shiftToPrevious(bounds);
		other.shiftToPrevious(other.bounds);
		int[] sweep = boundsWithDrift(boundsBottom);
		int[] otherSweep = other.boundsWithDrift(boundsB);
		if (rectsOverlap(bounds, other.bounds)) {
			result[0] = contactX();
			result[1] = contactY();
			found = true;
		} else if (rectsOverlap(sweep, otherSweep)) {
			// Comparing whole pixels of the step picks the resolution axis; when both axes differ
			// the movement is sampled at eight equal fractions and the first overlapping fraction
			// wins.
			if (cycleX >> 8 == other.cycleX >> 8) {
				// Same horizontal step: resolve the contact along y.
				int dy = cycleY - other.cycleY;
				int gap = dy > 0 ? other.bounds[1] - bounds[3] : bounds[1] - other.bounds[3];
				// A contact counts only if the gap is positive and no larger than the relative
				// step in pixels, so the actors really closed it this frame.
				if (gap > 0 && Math.abs(gap) <= Math.abs(dy >> 8)) {
					result[0] = targetX;
					result[1] = offsetY + (dy > 0 ? gap : -gap);
					found = true;
				}
			} else if (cycleY >> 8 != other.cycleY >> 8) {
				// Both axes differ: step both movements in eighths until they meet.
				int stepX = cycleX >> 3;
				int stepY = cycleY >> 3;
				int otherStepX = other.cycleX >> 3;
				int otherStepY = other.cycleY >> 3;
				for (int step = 1; step <= 8; step++) {
					if (rectsOverlap(boundsAt(boundsB, stepX * step, stepY * step),
							other.boundsAt(boundsB2, otherStepX * step, otherStepY * step))) {
						result[0] = targetX + ((stepX * step) >> 8);
						result[1] = offsetY + ((stepY * step) >> 8);
						found = true;
						break;
					}
				}
			} else {
				// Same vertical step: resolve the contact along x.
				int dx = cycleX - other.cycleX;
				int gap = dx > 0 ? other.bounds[0] - bounds[2] : bounds[0] - other.bounds[2];
				if (gap > 0 && Math.abs(gap) <= Math.abs(dx >> 8)) {
					result[0] = targetX + (dx > 0 ? gap : -gap);
					result[1] = offsetY;
					found = true;
				}
			}
		}
		getBounds();
		other.getBounds();
		if (found) {
			return result;
		}
		return null;
	}

	/**
	 * Writes the bounds as they were at the previous position (targetX, offsetY), keeping the box
	 * size unchanged.
	 */
	private int[] shiftToPrevious(int[] out) {
		int dx = posX - targetX;
		int dy = posY - offsetY;
		out[0] = bounds[0] - dx;
		out[2] = bounds[2] - dx;
		out[1] = bounds[1] - dy;
		out[3] = bounds[3] - dy;
		return out;
	}

	private static boolean isRisingSlope(int tile) {
		return tile == 13 || tile == 17 || tile == 16;
	}

	private static boolean isFallingSlope(int tile) {
		return tile == 12 || tile == 14 || tile == 15;
	}

	private static boolean isSolid(int tile) {
		return isRisingSlope(tile) || isFallingSlope(tile);
	}

	private boolean tryStandOnLedge() {
		int dir = cooldown >= 0 ? 1 : -1;
		// Tiles are 14 pixels; the 7-pixel bias picks the row half a tile beyond the top or bottom
		// edge, depending on the sign of cooldown.
		int row = cooldown >= 0 ? (bounds[1] - 7) / 14 + 1 : (bounds[3] + 7) / 14 - 1;
		int col;
		int inner;
		int outer;
		if (isFacingLeft()) {
			col = (bounds[0] - 7) / 14;
			inner = col + 1;
			outer = col - 1;
		} else {
			col = (bounds[2] + 7) / 14;
			inner = col - 1;
			outer = col + 1;
		}
		if (Game.getTile(col, row) < 18) {
			row += cooldown >= 0 ? 1 : -1;
		}
		int tile = Game.getTile(col, row);
		// A grab needs one of tiles 21, 23 or 25 at the edge with open space above it and beside
		// it; any blocking neighbour cancels it.
		if ((tile != 21 && tile != 23 && tile != 25)
				|| Game.getTile(col, row - dir) >= 9
				|| Game.getTile(inner, row) >= 9
				|| Game.getTile(inner, row - dir) >= 9
				|| Game.getTile(outer, row - dir) >= 18
				|| Game.getTile(inner, row + dir) >= 9) {
			return false;
		}
		if (canMoveTo(0, 5)) {
			// Hangs the actor 6 pixels inside the tile edge on the side it faces and 1 pixel above
			// the tile row.
			setPrimary(isFacingLeft() ? col * 14 + 14 - 6 : col * 14 + 6);
			setY(row * 14 - 1);
			placeAt(posX, posY);
			beginTurn();
			return true;
		}
		return false;
	}

	public final void snapToFloor() {
		getBounds();
		int cx = (bounds[0] + bounds[2]) >> 1;
		int startY = bounds[3] + 1;
		// Baseline scan at the horizontal center: find the first tile at or below the feet.
		int y = startY;
		int tileAtFeet = 0;
		// Scans downwards one tile at a time; if no blocking tile is found before the map bottom,
		// y ends at or below mapHeight and the snap goes to that row.
		while (y < Game.mapHeight) {
			tileAtFeet = getTileType(cx, y);
			if (isBlockingTile(tileAtFeet))
				break;
			y += 14;
		}
		int snapY;
		{
			final Actor $this = this;
			// Snap to the top of the found tile row: aligned top = (tileRow*14 - 1).
			int target = y / 14 * 14 - 1;
			// Correction from the bottom bound to current posY.
			target = target + (posY - bounds[3]);

			// If the tile is a slope, refine the target with a segment intersection
			// against the slope's surface.
			if (Actor.isSolid(tileAtFeet)) {
    			// The tile's 14x14 box in pixels, reused from a shared buffer.
    			int[] shape = Actor.boundsB;
    			shape[0] = cx / 14 * 14;
    			shape[1] = y / 14 * 14;
    			shape[2] = shape[0] + 14;
    			shape[3] = shape[1] + 14;

    			int x1 = $this.posX;
    			int y1 = bounds[3] + 1;
    			int x2 = $this.posX;
    			// A vertical probe two tiles long starts one pixel below the feet and is
    			// intersected with the slope's surface line.
    			int y2 = bounds[3] + 1 + 28;

    			int[] result = resultBuffer;
    			int[] resolved = null;

    			int typ = tileAtFeet;
    			// Tiles 16 and 17 are the two halves of a shallow rising slope and 14 and 15 of a
    			// falling one, each covering 7 pixels of height; 12 and 13 are the full diagonals.
    			if (typ == 16) {
    				if (1 == Collision.segmentsIntersect(x1, y1, x2, y2, shape[0], shape[3], shape[2], shape[3] - 7)) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 17) {
    				if (1 == Collision.segmentsIntersect(x1, y1, x2, y2, shape[0], shape[3] - 7, shape[2], shape[3] - 14)) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 14) {
    				if (1 == Collision.segmentsIntersect(x1, y1, x2, y2, shape[0], shape[3] - 14, shape[2], shape[3] - 7)) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 15) {
    				if (1 == Collision.segmentsIntersect(x1, y1, x2, y2, shape[0], shape[3] - 7, shape[2], shape[3])) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 12) {
    				if (1 == Collision.segmentsIntersect(x1, y1, x2, y2, shape[0], shape[1], shape[2], shape[3])) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 13) {
    				if (1 == Collision.segmentsIntersect(x1, y1, x2, y2, shape[0], shape[3], shape[2], shape[1])) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			}

    			int[] sl = resolved;
    			// If slope collision found a refined top, use its Y (sl[1]) as target.
    			if (sl != null) {
    				target = sl[1];
    			}
    		}

    		snapY = target;
		}

		{
			setPosition(this.posX, snapY);
			syncPosition();
		}
	}

	private boolean matchesBounds(int[] other) {
		int i = 0 + cellForIndex(kind, 13);
		tmpAttrs[0] = counters[i];
		tmpAttrs[1] = counters[i + 1];
		tmpAttrs[2] = counters[i + 2];
		tmpAttrs[3] = counters[i + 3];

		return rectsOverlap(other, tmpAttrs);
	}

	private int[] warpPixels(int sequence, int frameNo, int[] rgbData, int offset,
			int top, int stride, int scalePct, int alphaPct) {
		// The frame is scaled by scalePct percent, e.g. 50 turns a 40x30 frame into 20x15.
		int sz = getDefinition().frameAt(sequence, frameNo);

		int w = getDefinition().width(sz);
		int h = getDefinition().height(sz);
		w = w * scalePct / 100;
		h = h * scalePct / 100;

		if (blendBuffer == null) {
			blendBuffer = new int[8100];
		}

		int[] buffer = blendBuffer;

		Frame frame = getDefinition();
		int frameIndex = frame.frameAt(sequence, frameNo);
		int srcW = frame.width(frameIndex);
		frame.height(frameIndex);
		int ptr = 0;
		// Clears the shared 8100-int scratch buffer by copying fillRow in 256-int pieces, then
		// copies the remainder.
		while (ptr + fillRow.length < buffer.length) {
			System.arraycopy(fillRow, 0, buffer, ptr, fillRow.length);
			ptr += fillRow.length;
		}
		System.arraycopy(fillRow, 0, buffer, ptr, buffer.length - ptr);

		int[] subRgb = frame.renderRgb(frameIndex, 0, buffer, 2, 0);

		int dstOffset = offset + top * stride;

		// Odd timer values read the source mirrored horizontally.
		int derrStart = ((timer & 1) != 0 ? w - 1 : 0);

		int derr = derrStart;
		int derrDir = ((timer & 1) != 0 ? -1 : 1);
		int derrReset = ((timer & 1) != 0 ? w + w : 0);

		int adjustDir = 1;
		final int adjustMax = 6;
		final int adjustStart = -6;
		// Rows get a horizontal wobble of -6..6 pixels that bounces between the limits every
		// second row; it falls back to 0 whenever it would index outside rgbData.
		int adjust = Collision.randomRange(adjustStart, adjustMax);

		if (dstOffset + adjust < 0) {
			adjust = 0;
		}
		if (dstOffset + adjust >= rgbData.length) {
			adjust = 0;
		}

		for (int row = top; row < top + h; row += 1) {
			if ((row & 1) == 0) {
				if (adjust >= adjustMax) adjustDir = -adjustDir;
				if (adjust <= adjustStart) adjustDir = -adjustDir;

				adjust += adjustDir;

				if (dstOffset + adjust < 0) {
					adjust = 0;
				}
				if (dstOffset + adjust >= rgbData.length) {
					adjust = 0;
				}
			}

			for (int x = offset; x < offset + w;) {
				// Only pixels that already have alpha are drawn; 0xFF00FF in the source is
				// transparent, and other pixels average source and destination per channel by
				// halving both.
				int src = derr / w * 100 / scalePct * srcW + derr % w * 100 / scalePct;
				if ((rgbData[dstOffset + adjust] & 0xFF000000) != 0) {
					rgbData[dstOffset + adjust] = ((subRgb[src] & 0xFFFFFF) == 0xFF00FF) ? rgbData[dstOffset
																									+ adjust]
							: 0xFF000000
									| ((subRgb[src] >> 1) & 0x7F7F7F)
									+ ((rgbData[dstOffset + adjust] >> 1) & 0x7F7F7F);
				}
				dstOffset++;
				x++;
				derr += derrDir;
			}
			dstOffset += stride - w;
			derr += derrReset;
		}
		return rgbData;
	}

	private void updatePhysics2() {
		this.fixedX += (posX - (this.fixedX >> 8)) << 8;
		this.fixedY += (posY - (this.fixedY >> 8)) << 8;
		// A pending one-frame offset from setOffset is added to velocity for this step only and
		// subtracted again below, so it moves the actor without changing its lasting speed.
		if (hasStateFlag(0x8000000)) {
			int[] var_ = getOffsetVector();
			velocityX += var_[0];
			velocityY += var_[1];
		}
		if ((velocityX == 0 && velocityY == 0) && phase2 == 0 && cooldown3 == 0) {
			cycleY = 0;
			cycleX = 0;
			return;
		}
		Actor this_ = this;
		boolean var_2 = (velocityX != 0)
				&& ((this == Actor.player && this.flags3 != 0x20000)
						|| (this_.kind == 14 && this_.hasExtraFlag(1))
						|| (this_.kind == 31 && this_.hasExtraFlag(4)));
		// Movement is scaled by the measured frame time relative to 66.
		int trig = Collision.frameDelta;
		if (trig > 264) {
			trig = 264;
		} else if (Math.abs(trig - 66) <= 24) {
			trig = 66;
		}
		if (scale != 256) {
			trig = (trig * scale) >> 8;
		}

		int accelX = phase2;
		int accelY = cooldown3;
		// Half the acceleration goes into this step's displacement, so the move is v + a/2 per
		// frame before v is increased by a.
		cycleX = ((velocityX << 1) + phase2) >> 1;
		cycleY = ((velocityY << 1) + cooldown3) >> 1;

		if (66 != trig) {
			accelX = phase2 * trig / 66;
			accelY = cooldown3 * trig / 66;
			cycleX = (((velocityX * trig / 66) << 1) + accelX * trig / 66) >> 1;
			cycleY = (((velocityY * trig / 66) << 1) + accelY * trig / 66) >> 1;
		}

		// On slope tiles the vertical step follows the horizontal one: 45-degree tiles move one
		// pixel of y per pixel of x, the half-height tiles half that; the sign depends on rising
		// or falling.
		if (var_2) {
			int slope = this_.getTileType(posX, this_.bounds[3] + 1);
			// If nothing is directly under the feet, the tile one row lower is checked so walking
			// down a slope stays attached.
			if (slope == 0) {
				slope = this_.getTileType(this_.posX, this_.bounds[3] + 14 + 1);
			}
			if (slope == 20 && this_.velocityX != 0) {
				slope = this_.getTileType(this_.posX + (this_.velocityX > 0
						? 1
						: -1),
						this_.bounds[3] + 1);
			}
			switch (slope) {
				case 13:
					this_.cycleY = -this_.cycleX;
					break;
				case 12:
					this_.cycleY = this_.cycleX;
					break;
				case 16:
				case 17:
					this_.cycleY = -this_.cycleX >> 1;
					break;
				case 14:
				case 15:
					this_.cycleY = this_.cycleX >> 1;
					break;
			}
		}
		fixedX += cycleX;
		fixedY += cycleY;
		velocityX += accelX;
		velocityY += accelY;
		posX = this.fixedX >> 8;
		posY = this.fixedY >> 8;
		if (hasStateFlag(0x8000000)) {
			int[] var_ = getOffsetVector();
			velocityX -= var_[0];
			velocityY -= var_[1];
			removeStateFlag(0x8000000);
		}
	}

	private int[] getOffsetVector() {
		int[] r = resultBuffer;
		int i = 0 + cellForIndex(kind, 10);
		r[0] = counters[i];
		r[1] = counters[i + 1];
		return r;
	}

	/**
	 * Offsets set more than once in the same frame add up until updatePhysics2 applies and clears
	 * them.
	 */
	private void setOffset(int x, int y) {
		if (hasStateFlag(0x8000000)) {
			x += getOffsetVector()[0];
			y += getOffsetVector()[1];
		}
		int i = 0 + cellForIndex(kind, 10);
		counters[i] = x;
		counters[i + 1] = y;
		addStateFlag(0x8000000);
	}

	/**
	 * Grows the box to cover both the current bounds and the bounds after this frame's step, so a
	 * fast actor cannot skip past another.
	 */
	private int[] boundsWithDrift(int[] out) {
		if (cycleX == 0 && cycleY == 0) {
			System.arraycopy(bounds, 0, out, 0, 4);
			return out;
		}
		System.arraycopy(bounds, 0, out, 0, 4);
		out[0] = Math.min(out[0] + (cycleX >> 8), out[0]);
		out[2] = Math.max(out[2] + (cycleX >> 8), out[2]);
		out[1] = Math.min(out[1] + (cycleY >> 8), out[1]);
		out[3] = Math.max(out[3] + (cycleY >> 8), out[3]);
		return out;
	}

	private int[] boundsAt(int[] out, int fx, int fy) {
		// With no movement this step, fractional offsets are ignored and the current bounds are
		// returned.
		if (cycleX == 0 && cycleY == 0) {
			System.arraycopy(bounds, 0, out, 0, 4);
			return out;
		}
		System.arraycopy(bounds, 0, out, 0, 4);
		out[0] += ((fx + fixedX) >> 8) - posX;
		out[2] += ((fx + fixedX) >> 8) - posX;
		out[1] += ((fy + fixedY) >> 8) - posY;
		out[3] += ((fy + fixedY) >> 8) - posY;
		return out;
	}

	private static boolean isBlockedTile(int pixelX, int pixelY) {
		// Tile 11 is excluded from blocking here and in the wall checks.
		return getTileType(pixelX, pixelY) >= 9
				&& getTileType(pixelX, pixelY) != 11;
	}

	// Ground under the feet is a blocking tile; platforms are tested apart.
	private boolean onGroundTile() {
		// Actors wider than 15 pixels are tested at both bottom corners, narrower ones only under
		// posX.
		if ((bounds[2] - bounds[0]) > 15) {
			return isBlockedTile(bounds[0], bounds[3] + 1)
					|| isBlockedTile(bounds[2], bounds[3] + 1);
		}
		return isBlockedTile(posX, bounds[3] + 1);
	}

	private boolean overlapsOther() {
		Actor otherActor = null;
		return hasCapability(3) && (otherActor = getFirstChild()) != null && rectsOverlap(otherActor.bounds, bounds);
	}

	private boolean isGrounded() {
		return onGroundTile() || overlapsOther();
	}

	private boolean hitsLeftWall() {
		return ((!isSolid(getTileType(bounds[0], bounds[1] + 1))
				&& getTileType(bounds[0], bounds[1] + 1) >= 9)
				|| (!isSolid(getTileType(bounds[0], bounds[3] - 1))
						&& getTileType(bounds[0], bounds[3] - 1) >= 9))
				&& getTileType(bounds[0], bounds[1] + 1) != 11
				&& getTileType(bounds[0], bounds[3] - 1) != 11;
	}

	private boolean hitsRightWall() {
		return ((!isSolid(getTileType(bounds[2], bounds[1] + 1))
				&& getTileType(bounds[2], bounds[1] + 1) >= 9)
				|| (!isSolid(getTileType(bounds[2], bounds[3] - 1))
						&& getTileType(bounds[2], bounds[3] - 1) >= 9))
				&& getTileType(bounds[2], bounds[1] + 1) != 11
				&& getTileType(bounds[2], bounds[3] - 1) != 11;
	}

	private static boolean isBlockingTile(int tile) {
		return tile >= 9;
	}

	private static int getTileType(int pixelX, int pixelY) {
		int tileX = pixelX / 14;
		int tileY = pixelY / 14;

		return Game.getTile(tileX, tileY);
	}

	private int updateKind501(int getHurtType) {
		position: switch (getHurtType) {
			case -1: {
				// Types 501 and up index lifetimeTable, so kind must be in 501..507.
				frameIndex = lifetimeTable[kind - 501];
				break;
			}
			case 0: {
				if (this.age <= 1) {

				} else {
					break position;
				}
			}
				break;
			case 1: {
				if (kind == 505) {
					return 1;
				}
				Animation.prepare(((kind - 502) + 1), cameraX, cameraY);
				Animation.draw(Collision.graphics, 0, 0, ((kind - 502) + 1));
				return 1;
			}
			case 18: {
				return 15;
			}
		}
		return -1;
	}

	/**
	 * A negative amount ends any shake at once; duration is used as the pixel size of each jolt.
	 */
	static void startShake(int amount, int duration, boolean horizontal) {
		if (amount < 0) {
			target.counters[13] = -1;
			return;
		}
		target.counters[14] = (horizontal ? 1 : 0);
		target.counters[13] = Math.abs(amount);
		target.counters[15] = duration;
		target.counters[16] = target.counters[13];
	}

	private static void updateShake() {
		if (target.counters[13] > 0) {
			if (target.counters[14] == 1) {
				// The horizontal-flag mode jolts on alternate ticks only during the last 17 ticks
				// of every 30; the other mode fades the offset linearly as the count runs down
				// from its start value.
				int phase = animTick % 30;
				int offset = (((animTick & 1) == 1) ? target.counters[15] : -target.counters[15]);
				if (phase < 13) {
					offset = 0;
				}
				cameraY += offset;
			} else {
				int baseOffset = ((target.counters[16] == 0) ? target.counters[15] : target.counters[15] * target.counters[13]
						/ target.counters[16]);
				int offset = ((target.counters[13] & 1) != 0 ? -baseOffset : baseOffset);
				cameraY += offset;
				target.counters[13]--;
			}
		}
		// Keeps the shaken camera from showing past the bottom of the map.
		if (cameraY + Screen.screenH > Game.mapHeight) {
			cameraY = Game.mapHeight - Screen.screenH;
		}
	}

	private static void setLimitLeft(int left) {
		if (isLocked()) {
			return;
		}
		target.counters[0] = left;
	}

	private static void setLimitTop(int top) {
		if (isLocked()) {
			return;
		}
		target.counters[1] = top;
	}

	private static void clampView(int minX, int minY, int maxX, int maxY) {
		// 0xFADEBEAD marks an argument to leave unchanged; the other values can only narrow the
		// range.
		if (minX != 0xFADEBEAD) target.counters[2] = Math.max(minX, target.counters[2]);
		if (minY != 0xFADEBEAD) target.counters[4] = Math.max(minY, target.counters[4]);
		if (maxX != 0xFADEBEAD) target.counters[3] = Math.min(maxX, target.counters[3]);
		if (maxY != 0xFADEBEAD) target.counters[5] = Math.min(maxY, target.counters[5]);
	}

	public static void setLimits(int left, int top) {
		if (left != 0xFADEBEAD) setLimitLeft(left);
		if (top != 0xFADEBEAD) setLimitTop(top);
	}

	// The camera's scroll step per frame.
	private static void setScrollSpeed(int value) {
		// The stored value is never below minValue.
		target.counters[12] = Math.max(value, minValue);
	}

	private static void resetViewport() {
		target.counters[6] = 0;
		target.counters[7] = 0;
		target.counters[2] = 0;
		target.counters[3] = Game.mapWidth - borderX;
		target.counters[4] = 0;
		target.counters[5] = Game.mapHeight - borderY;
		target.counters[8] = levelParams[7];
		target.counters[9] = levelParams[8];
		target.counters[10] = levelParams[9];
		// Keeps counters[12] at least as large as the level value just loaded into counters[8].
		if (target.counters[12] < target.counters[8]) {
			target.counters[12] = target.counters[8];
		}
	}

	private static int clampAbs(final int value, int maximum) {
		int result = value;
		if (value > maximum) {
			result = maximum;
		} else if (value < -maximum) {
			result = -maximum;
		}
		
		return result;
	}

	private static boolean isLocked() {
		return target.state == 1 || target.counters[6] == 1
				|| target.counters[7] == 1;
	}

    private boolean blocked = false;
    public int index;
    private int subX;
    private int subY;
    protected boolean removed = false;

    public static final int[] categoryKinds;


    private static void lockAxes(boolean lockX, boolean lockY) {
        if (lockX) {
            target.counters[6] = 1;
        }
        if (lockY) {
            target.counters[7] = 1;
        }
    }

    private int updateKind500(int event) {
        switch (event) {
            case -1:
                target = this;
                // Creates the 17-slot counter block that every other case indexes. Event -1 must
                // therefore come before any other event.
                this.counters = new int[17];
                resetViewport();
                this.setState(0);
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
                        int WIDTH = Collision.frameDelta;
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
                        this.setState(0);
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
        return player.flags3 == 458752;
    }

    private static boolean isHolding() {
        return player.flags3 == 196608;
    }

    private static void setActiveListener(Hitbox listener) {
        // Setting the same listener again keeps the previous backup intact.
        if (activeListener != listener) {
            backupTerrain = activeListener;
            activeListener = listener;
        }

    }

    // Whether the surface the actor stands on has any of the flag bits.
    private static boolean surfaceHas(int key) {
        return activeListener != null && activeListener.hasFlag(key);
    }

    /**
     * No focus is taken while the player status is 458752, the same value isDragging tests.
     */
    private boolean claimFocus() {
        if (player.flags3 == 458752) {
            return false;
        } else {
            focused = this;
            focusRequested = true;
            player.setExtraFlag(Integer.MIN_VALUE);
            return true;
        }
    }

    private static void fireAction() {
        actionLatched = true;
    }

    // A pending flag is raised this frame; it becomes active on the next frame.
    private static boolean hasPendingFlag(int flag) {
        return (pendingFlags & flag) != 0;
    }

    // An active flag was raised during the last frame, so it does not depend on update order.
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
    private static int viewWidth = 358 * Screen.screenW / 240;
    private static boolean moveAllowed = true;
    private static boolean turnLatched = false;
    private static boolean attackLatched = false;
    private static boolean fireReleased = false;
    public static boolean hasInput;
    private static boolean hasTarget2;
    private static boolean guardActive;
    public static boolean turning;
    private static int speedA;
    private static int speedB;
    private static int speedC;
    private static boolean paused2;
    public static boolean jumpHeld;
    private static int lastY;
    private static int fallbackTimer;
    protected boolean alive = false;
    private static boolean ignoreWalls;
    public static boolean active2;
    public static boolean debug;

    /**
     * Drives one actor through a numbered step; key and value are only read by steps 2 and 3. A
     * shared pre-pass runs first, then a handler chosen by kind (-9999, 0 or 76), and the common
     * handler after the switch runs only when that handler returns -1 or -2. Any other result is
     * returned at once, and for step 0 it comes after resetFrame and query(2003).
     */
    private int updateKind0(int step, int key, int value) {
        Actor self = this;
        int result = -1;
        switch (step) {
            // Step 0 pre-pass. While hasTarget2 is set, the pool is scanned for stomp-style
            // contact with the player. Any hit sends event 2015 to the other actor and puts the
            // actor into mode 131072, state 201.
            case 0:
                {
                    if (hasTarget2) {
                        Actor other;
                        // The scan stops at the first null slot or the first slot not in use, so
                        // the pool has to stay packed from index 0 or later actors are never
                        // checked. If all 64 slots are filled and in use, the index runs past the
                        // end and throws.
                        for (int index = 0; (other = activePool[index]) != null && other.isInUse(); index++) {
                            if (activePool[index].kind != 78 && activePool[index].kind != 88) {
                                // Kinds 13, 83, 52, and 56 while blocking only count as hit when
                                // the player's vertical midpoint is at or above their top edge.
                                // The other kinds count any overlap while the actor is falling.
                                if (other.kind != 13 && other.kind != 83 && (other.kind != 56 || !other.isBlocking()) && other.kind != 52) {
                                    if (other.overlapsSprite(player) && self.velocityY > 0 && (self.state == 204 || self.state == 210)) {
                                        other.query(2015);
                                        alertFlag = false;
                                        self.canMoveTo(131072, 201);
                                        guardActive = true;
                                    }
                                } else if (other.overlapsSprite(player) && player.bounds[3] - (player.bounds[3] - player.bounds[1] >> 1) <= other.bounds[1] && self.velocityY > 0
                                        && (self.state == 204 || self.state == 210)) {
                                    other.query(2015);
                                    alertFlag = false;
                                    self.canMoveTo(131072, 201);
                                    guardActive = true;
                                }
                            } else {
                                // Kind 78 ends the whole scan unless it is in state 6 and the
                                // actor is not rising. Actors after it in the pool are not checked
                                // on that frame.
                                if (activePool[index].kind == 78 && (activePool[index].state != 6 || self.velocityY < 0)) {
                                    break;
                                }
                                int[] otherBounds = activePool[index].getBoundsAt(1);
                                // The two toggleWorldBounds calls are paired so the bounds can be
                                // compared in world space and then switched back. The second call
                                // has to run on every path, so adding an early exit between them
                                // would leave the bounds shifted.
                                self.toggleWorldBounds();
                                if (rectsOverlap(self.bounds, otherBounds) && (self.state == 204 || self.state == 210)) {
                                    other.query(2015);
                                    alertFlag = false;
                                    self.canMoveTo(131072, 201);
                                    guardActive = true;
                                }
                                self.toggleWorldBounds();
                            }
                        }
                    }
                    if (flags3 == 0) {
                        self.stopY();
                    }
                    // When an action was latched this frame, movement is not applied. Collisions
                    // and animation still update. All three latches are cleared afterward, so each
                    // one lasts for a single frame.
                    if (!actionLatched) {
                        self.applyMovement(true, true);
                        updateCollisions();
                        self.updateAnimation();
                    } else {
                        updateCollisions();
                        self.updateAnimation();
                    }
                    actionLatched = false;
                    turnLatched = false;
                    attackLatched = false;
                    // A focus request finishes the frame right here and returns 1, so the per-kind
                    // handlers do not run for this step.
                    if (focusRequested) {
                        resetFrame();
                        query(2003);
                        return 1;
                    }
                    break;
                }
            case 2:
                {
                    int reply;
                    // The focused actor gets step 2 as message 21. A reply of -1 or -2 lets normal
                    // handling continue, and any other reply is returned directly.
                    if (focused != null && (reply = focused.computeScreenOffset(21, key, value)) != -1 && reply != -2) {
                        return reply;
                    }
                    break;
                }
            case 3:
                {
                    int reply;
                    // Step 3 goes to the focused actor as message 16. Unlike step 2, a -2 reply
                    // here is returned and not passed through.
                    if (focused != null && (reply = focused.computeScreenOffset(16, key, value)) != -1) {
                        return reply;
                    }
                    switch (key) {
                        case 131072:
                            // A mode-131072 event resets the vertical speed to cooldown, except
                            // for value 232 or when the actor is boosted.
                            if (value != 232 && !self.isBoosted()) {
                                self.setSpeedY(cooldown);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
            default:
                break;
        }
        // The per-kind handlers use -1 for "not handled here" and -2 for "handled, but still run
        // the common handler". Any other value ends the method. Adding a case that returns 0 or 1
        // skips the common step work below, which includes the frame reset for step 0.
        switch (kind) {
            case -9999:
                {
                    int outcome;
                    // Kind -9999 reports handled (1) in step 0 only in state 201 under mode 0 or
                    // 131072. Every other combination falls through to the common handler.
                    sensor: switch (step) {
                        case 0:
                            {
                                switch (self.flags3) {
                                    case 0:
                                        switch (self.state) {
                                            case 201:
                                                break;
                                            default:
                                                outcome = -1;
                                                break sensor;
                                        }
                                        break;
                                    case 131072:
                                        switch (self.state) {
                                            case 201:
                                                break;
                                            default:
                                                outcome = -1;
                                                break sensor;
                                        }
                                        break;
                                    default:
                                        outcome = -1;
                                        break sensor;
                                }
                                outcome = 1;
                                break;
                            }
                        case 2:
                            {
                                // Both old values take the checksum sentinel -86065491 when they
                                // do not change. Later code that receives oldMode or oldState
                                // cannot tell "unchanged" apart from a real mode or state with
                                // that value.
                                int oldMode = self.flags3 != key ? self.flags3 : -86065491;
                                int oldState = self.state != value ? self.state : -86065491;
                                // Moving to state 201 is always refused. Other targets must pass
                                // canProceed and checkTransition, and applyEffect runs between the
                                // two checks.
                                switch (value) {
                                    case 201:
                                        outcome = 0;
                                        break;
                                    default:
                                        {
                                            if (0 == self.canProceed(value)) {
                                                outcome = 0;
                                                break;
                                            }
                                            self.applyEffect(oldMode);
                                            outcome = 0 == self.checkTransition(oldState, key, value) ? 0 : 1;
                                            break;
                                        }
                                }
                                break;
                            }
                        case 3:
                            {
                                switch (self.flags3) {
                                    case 131072:
                                        switch (self.state) {
                                            case 201:
                                                outcome = 1;
                                                break;
                                            default:
                                                outcome = -1;
                                                break;
                                        }
                                        break;
                                    default:
                                        outcome = -1;
                                        break;
                                }
                                break;
                            }
                        // Step 8 sets the collision box relative to the actor's position: 18 wide
                        // and 58 tall with the origin at the feet. Any mode other than 0 or 131072
                        // leaves the box as it is and returns -1.
                        case 8:
                            {
                                int fitted;
                                switch (self.flags3) {
                                    case 0:
                                        self.bounds[0] = -9;
                                        self.bounds[1] = -58;
                                        self.bounds[2] = 9;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                    case 131072:
                                        self.bounds[0] = -9;
                                        self.bounds[1] = -58;
                                        self.bounds[2] = 9;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                    default:
                                        fitted = 0;
                                        break;
                                }
                                if (fitted == 0) {
                                    outcome = -1;
                                    break;
                                }
                                outcome = 1;
                                break;
                            }
                        // 2001 makes this actor the controlled player. The previous player's
                        // facing is set, this actor's facing is cleared, listeners are cleared,
                        // the table is restored, and then this kind's physics constants are
                        // written.
                        case 2001:
                            player.setFacing();
                            self.clearFacing();
                            player = self;
                            clearListeners();
                            restoreTable();
                            physics[0] = 1612;
                            physics[4] = 716;
                            physics[5] = 1128;
                            // setScrollSpeed reads physics[4], so it has to come after the write
                            // just above it.
                            setScrollSpeed(physics[4]);
                            outcome = 1;
                            break;
                        default:
                            outcome = step >= 100 ? self.handleExtended(step) : -1;
                            break;
                    }
                    result = outcome;
                    break;
                }
            case 0:
                {
                    int outcome;
                    kindZero: switch (step) {
                        case 0:
                            {
                                // The kind 0 ground tuning is reapplied every frame unless flag
                                // 512 is set or pending. physics[6] is raised from 179 to 537 near
                                // an open tile edge on the facing side.
                                if (!hasFlag(512) && !hasPendingFlag(512)) {
                                    setScrollSpeed(physics[4]);
                                    physics[3] = -4586;
                                    physics[2] = 1792;
                                    physics[6] = 179;
                                    physics[19] = 2150;
                                    // posX % 14 places the actor inside a 14-pixel tile. Below 7
                                    // means the left half and above 7 means the right half, and
                                    // each is checked against the empty tile on that side. For a
                                    // negative posX the remainder is negative too, so the
                                    // left-half test passes.
                                    if (self.onGroundTile() && (self.isActive() && self.posX % 14 < 7 && getTileType(self.posX - 14, self.bounds[3] + 1) == 0
                                            || !self.isActive() && self.posX % 14 > 7 && getTileType(self.posX + 14, self.bounds[3] + 1) == 0)) {
                                        physics[6] = 537;
                                    }
                                }
                                // Everything from here to the state switch works out moveAllowed.
                                // Later assignments replace earlier ones, so the order counts:
                                // wall edge, then listener edge, then child edge. Standing on
                                // solid ground or having an empty action queue overrides all of
                                // them.
                                boolean onSolid = isSolid(getTileType(self.posX, self.bounds[3] + 1));
                                if (self.onGroundTile() && !onSolid) {
                                    if (self.isActive() && getTileType(self.posX - 14, self.bounds[3] + 7) == 0
                                            || !self.isActive() && getTileType(self.posX + 14, self.bounds[3] + 7) == 0) {
                                        if (self.state == 0) {
                                            self.setAnim(134);
                                        }
                                        moveAllowed = false;
                                    } else if (self.state == 5) {
                                        moveAllowed = false;
                                    } else {
                                        moveAllowed = true;
                                    }
                                }
                                if ((Game.getHeldKey() == -1 && Game.getPressedKey() == -1)) {
                                    moveAllowed = true;
                                }
                                if (!self.onGroundTile() && activeListener != null) {
                                    // The listener's span can run in either direction, so its ends
                                    // are ordered before the 14-pixel edge test.
                                    int minX = activeListener.startX < activeListener.endX ? activeListener.startX : activeListener.endX;
                                    int maxX = activeListener.startX > activeListener.endX ? activeListener.startX : activeListener.endX;
                                    if (!self.isActive() && maxX - self.posX < 14 && getTileType(self.posX + 14, self.bounds[3] + 1) == 0
                                            || self.isActive() && self.posX - minX < 14 && getTileType(self.posX - 14, self.bounds[3] + 1) == 0) {
                                        if (self.state == 0) {
                                            self.setAnim(134);
                                        }
                                        moveAllowed = false;
                                    } else {
                                        moveAllowed = true;
                                    }
                                }
                                if (!self.onGroundTile() && self.overlapsOther()) {
                                    Actor below = self.getFirstChild();
                                    int minX = below.bounds[0];
                                    // This equals below.bounds[2]. An overlapping actor is
                                    // expected to have a first child here; if it has none, this
                                    // throws.
                                    int maxX = minX + (below.bounds[2] - minX);
                                    if (!self.isActive() && maxX - self.posX < 14 && getTileType(self.posX + 28, self.bounds[3] + 7) == 0
                                            || self.isActive() && self.posX - minX < 14 && getTileType(self.posX - 28, self.bounds[3] + 7) == 0) {
                                        if (self.state == 0) {
                                            self.setAnim(134);
                                        }
                                        moveAllowed = false;
                                    } else {
                                        moveAllowed = true;
                                    }
                                }
                                if (onSolid || (Game.getHeldKey() == -1 && Game.getPressedKey() == -1)) {
                                    moveAllowed = true;
                                }
                                switch (self.flags3) {
                                    case 0:
                                        // Labelled block: state -999 skips the steering code and
                                        // still returns 1. States 3 and 33 and unknown states
                                        // leave the handler with their own outcome.
                                        groundStates: {
                                            switch (self.state) {
                                                case -999:
                                                    break groundStates;
                                                case 1:
                                                    {
                                                        if (!player.isLastFrame() && !player.isAnimDone() || player.getFrame() == 137) {
                                                            break;
                                                        }
                                                        self.setState(18);
                                                        break;
                                                    }
                                                case 3:
                                                    outcome = -2;
                                                    break kindZero;
                                                case 18:
                                                case 19:
                                                    break;
                                                case 33:
                                                    if (!self.onGroundTile() && activeListener == null) {
                                                        self.canMoveTo(131072, 210);
                                                    } else if (!surfaceHas(4096)) {
                                                        self.setState(1);
                                                    } else if (activeListener != null) {
                                                        if (activeListener.getAngle() != Collision.quarterAngle && activeListener.getAngle() != Collision.threeQuarterTurn) {
                                                            self.setAnim(117);
                                                        } else {
                                                            self.setAnim(116);
                                                        }
                                                    }
                                                    outcome = 1;
                                                    break kindZero;
                                                default:
                                                    outcome = -1;
                                                    break kindZero;
                                            }
                                            boolean facing = self.isFacingLeft();
                                            // The forward key 8192, or a flagged backup terrain
                                            // while no listener is active, reverses the facing
                                            // that the auto-steer test uses.
                                            if (surfaceHas(8192) || activeListener == null && backupTerrain != null && backupTerrain.hasFlag(8192)) {
                                                facing = !facing;
                                            }
                                            if (autoSteerRight && facing || autoSteerLeft && !facing || debugMode) {
                                                // Auto-steer pushes at physics[6] only while both
                                                // ground speed and horizontal velocity are under
                                                // physics[20]. At that cap the speed is set to zero.
                                                // Movement on a platform goes through setState, and
                                                // free movement goes through velocityX.
                                                if (Math.abs(self.getSpeed()) < physics[20] && Math.abs(self.velocityX) < physics[20]) {
                                                    if (activeListener != null) {
                                                        self.setFallSpeed(self.isFacingLeft() ? physics[6] : -physics[6]);
                                                    } else {
                                                        self.setSpeedX(self.isFacingLeft() ? physics[6] : -physics[6]);
                                                    }
                                                } else if (activeListener != null) {
                                                    self.setFallSpeed(0);
                                                } else {
                                                    self.setSpeedX(0);
                                                }
                                                outcome = -2;
                                                break;
                                            }
                                            if ((!autoSteerLeft || !facing) && (!autoSteerRight || facing)) {
                                                if (surfaceHas(4) || surfaceHas(64)) {
                                                    self.setFallSpeed(0);
                                                } else if (activeListener != null) {
                                                    // Without steering input, a push of physics[18]
                                                    // opposite to the current motion brakes the actor. A
                                                    // speed of exactly zero gets a positive push.
                                                    self.setFallSpeed(self.getSpeed() > 0 ? -physics[18] : physics[18]);
                                                } else {
                                                    self.setSpeedX(self.velocityX > 0 ? -physics[18] : physics[18]);
                                                }
                                                outcome = -2;
                                                break;
                                            }
                                            if (surfaceHas(64)) {
                                                // This only dereferences activeListener when forward
                                                // key 64 is held, so that key has to imply a
                                                // platform is attached. Adding a full turn keeps the
                                                // difference non-negative before it is compared with
                                                // a quarter turn.
                                                int rotation = activeListener.getAngle();
                                                int delta;
                                                if ((delta = Collision.quarterAngle - rotation) < 0) {
                                                    delta += Collision.angleSteps;
                                                }
                                                if (delta == Collision.quarterAngle) {
                                                    // Example: with physics[6] at 179, the push is 179
                                                    // << 2 = 716, against the facing direction.
                                                    self.setFallSpeed(self.isFacingLeft() ? -physics[6] << 2 : physics[6] << 2);
                                                }
                                                outcome = -2;
                                                break;
                                            }
                                            if (surfaceHas(4)) {
                                                self.setFallSpeed(0);
                                            }
                                            self.setSpeed(0);
                                            self.setFallSpeed(0);
                                            self.stopX();
                                            self.setState(0);
                                        }
                                        outcome = 1;
                                        break;
                                    default:
                                        outcome = -1;
                                        break;
                                }
                                break;
                            }
                        case 1:
                            // Counters 1 and 2 keep this frame's animation frame and collision
                            // count for code that reads them later. Lift is skipped while movement
                            // is blocked or while the player is in state 209.
                            self.counters[1] = self.getFrame();
                            self.counters[2] = self.getCollisionCount();
                            if (moveAllowed && player.state != 209) {
                                self.applyLift();
                            }
                            self.drawShadow();
                            if (guardActive) {
                                self.updateGuard();
                            }
                            outcome = 1;
                            break;
                        case 2:
                            {
                                int oldMode = self.flags3 != key ? self.flags3 : -86065491;
                                int oldState = self.state != value ? self.state : -86065491;
                                checks: {
                                    switch (value) {
                                        case 0:
                                            {
                                                // Entering state 0 is refused while still moving
                                                // faster than physics[21]. On a platform, any speed
                                                // at all with forward key 64 held also refuses it.
                                                if (isRunState(oldState) && activeListener != null) {
                                                    int speed;
                                                    if ((speed = Math.abs(self.getSpeed())) != 0 && surfaceHas(64)) {
                                                        outcome = 0;
                                                        break kindZero;
                                                    }
                                                    if (speed > physics[21]) {
                                                        outcome = 0;
                                                        break kindZero;
                                                    }
                                                }
                                                if (isRunState(oldState) && activeListener == null && physics[21] != 0
                                                        && Math.abs(self.velocityX) > physics[21]) {
                                                    outcome = 0;
                                                    break kindZero;
                                                }
                                                break checks;
                                            }
                                        case 1:
                                            // Entering state 1 straight from state 0 is refused
                                            // when the tile in the steering direction, at
                                            // mid-height, is a wall tile.
                                            if (oldState == 0 && (autoSteerLeft && isBlockingTile(getTileType(self.bounds[0] - 1, self.getCenterY()))
                                                    || autoSteerRight && isBlockingTile(getTileType(self.bounds[2] + 1, self.getCenterY())))) {
                                                outcome = 0;
                                                break kindZero;
                                            }
                                            // The kind 0 version refuses at physics[19], but
                                            // free-air velocity is only allowed to trip it when
                                            // flag 512 is not pending or the velocity has reached
                                            // twice the limit. For example, with a limit of 2150,
                                            // a pending 512 lets up to 4299 through.
                                            if (isRunState(oldState) && (Math.abs(self.getSpeed()) > physics[19] || Math.abs(self.velocityX) > physics[19]
                                                    && (!hasPendingFlag(512) || Math.abs(self.velocityX) >= physics[19] << 1))) {
                                                outcome = 0;
                                                break kindZero;
                                            }
                                            break checks;
                                        case 3:
                                            if (!surfaceHas(4096) && (!hasPendingFlag(8192) || activeListener != null || backupTerrain == null || !backupTerrain.hasFlag(4096))) {
                                                break checks;
                                            }
                                            outcome = 0;
                                            break kindZero;
                                        case 6:
                                            outcome = 0;
                                            break kindZero;
                                        case 16:
                                            // State 16 is refused only when alt or fire is held
                                            // together with forward key 128. In every other case
                                            // this breaks out to the canProceed check.
                                            if (!altHeld && !fireHeld || !surfaceHas(128)) {
                                                break;
                                            }
                                            outcome = 0;
                                            break kindZero;
                                        default:
                                            break;
                                    }
                                    if (0 == self.canProceed(value)) {
                                        outcome = 0;
                                        break kindZero;
                                    }
                                }
                                self.applyEffect(oldMode);
                                // Leaving state 5 detaches from the listener and then searches for
                                // a platform from the top of the box down to 14 pixels under the
                                // feet. The detach has to come first so move runs unattached.
                                // Other states must pass checkTransition.
                                switch (oldState) {
                                    case 5:
                                        {
                                            setActiveListener(null);
                                            self.move(true, false);
                                            Hitbox platform;
                                            if ((platform = self.findTargetInArea(self.posX, self.bounds[1], self.posX, self.bounds[3] + 14)) != null) {
                                                setActiveListener(platform);
                                                // Counter 6 records spawnCount whenever a platform
                                                // is attached. The same line appears at every attach
                                                // point.
                                                player.counters[6] = spawnCount;
                                            }
                                            break;
                                        }
                                    default:
                                        if (0 == self.checkTransition(oldState, key, value)) {
                                            outcome = 0;
                                            break kindZero;
                                        }
                                        break;
                                }
                                outcome = 1;
                                break;
                            }
                        case 3:
                            {
                                switch (self.flags3) {
                                    case 0:
                                        switch (self.state) {
                                            case -999:
                                                break;
                                            case 3:
                                                self.stopY();
                                                self.setFallSpeed(0);
                                                // The ladder state picks the sequence's follow-up
                                                // state only when isRunState accepts it; otherwise
                                                // the sequence returns to 0.
                                                if (isRunState(self.getPreviousState())) {
                                                    self.setSequence(self.lookupState(self.state), self.getPreviousState());
                                                    break;
                                                }
                                                self.setSequence(self.lookupState(self.state), 0);
                                                break;
                                            case 4:
                                                {
                                                    Hitbox platform;
                                                    if (activeListener == null && (platform = self.findTargetAtPosition()) != null) {
                                                        setActiveListener(platform);
                                                        player.counters[6] = spawnCount;
                                                    }
                                                    self.setExtraFlag(536870912);
                                                    if (surfaceHas(1)) {
                                                        self.setState(206);
                                                        break;
                                                    }
                                                    if (surfaceHas(288)) {
                                                        self.setState(24);
                                                        break;
                                                    }
                                                    if (surfaceHas(512)) {
                                                        self.setState(30);
                                                        break;
                                                    }
                                                    // While sliding faster than physics[21] toward a
                                                    // target that has not been reached, a skid plays
                                                    // instead of the plain turn start.
                                                    if (Math.abs(self.velocityX) > physics[21] && self.posX != self.targetX) {
                                                        if (self.getFrame() == 6) {
                                                            Game.playSound(24);
                                                        }
                                                        self.playLoop(self.getFrame() == 6 ? 7 : 132);
                                                        self.beginTurn();
                                                        self.setSpeed(0);
                                                        self.setFallSpeed(0);
                                                        if (activeListener == null) {
                                                            self.stopY();
                                                            // Velocity is zeroed before the sign checks, so in
                                                            // this free-air branch clearFacing and setFacing
                                                            // are not reached whenever setSpeedX sets the
                                                            // field.
                                                            self.setSpeedX(0);
                                                            if (self.velocityX > 0) {
                                                                self.clearFacing();
                                                            }
                                                            if (self.velocityX < 0) {
                                                                self.setFacing();
                                                            }
                                                            break;
                                                        }
                                                        if (self.getSpeed() > 0) {
                                                            self.clearFacing();
                                                        }
                                                        if (self.getSpeed() < 0) {
                                                            self.setFacing();
                                                        }
                                                        break;
                                                    }
                                                    if (!debugMode) {
                                                        self.handleTurnStart();
                                                    }
                                                    self.beginTurn();
                                                    self.setSpeed(0);
                                                    self.setFallSpeed(0);
                                                    break;
                                                }
                                            case 5:
                                                Game.playSound(44);
                                                moveAllowed = false;
                                                clearListeners();
                                                self.playSequence(self.currentStateCode(), 0, 0);
                                                break;
                                            case 15:
                                                // The turn-end sequence only runs once the player's
                                                // charge reaches 64. The same threshold decides the
                                                // step 0 check further down.
                                                if (player.getCollisionCount() >= 64) {
                                                    self.setSequence(self.currentStateCode(), 0);
                                                    self.handleTurnEnd();
                                                    self.beginTurn();
                                                    self.setSpeed(lastY);
                                                    self.setFallSpeed(0);
                                                }
                                                break;
                                            case 16:
                                                {
                                                    if (fireHeld && !debugMode) {
                                                        self.setFacing();
                                                        fireReleased = false;
                                                    } else if (!altHeld && !debugMode) {
                                                        fireReleased = true;
                                                    } else {
                                                        self.clearFacing();
                                                        fireReleased = false;
                                                    }
                                                    self.canMoveTo(131072, 201);
                                                    hasTarget2 = true;
                                                    break;
                                                }
                                            case 33:
                                                // This dereferences activeListener, so state 33 is
                                                // only entered while attached. If the angle lies
                                                // strictly between a quarter and three-quarter turn,
                                                // the actor drops into mode 131072 state 210 and
                                                // keeps its vertical range.
                                                if (activeListener.getAngle() != Collision.quarterAngle && activeListener.getAngle() != Collision.threeQuarterTurn) {
                                                    if (inRangeInclusive(activeListener.getAngle(), Collision.quarterAngle, Collision.threeQuarterTurn)) {
                                                        self.canMoveTo(131072, 210);
                                                        self.stopX();
                                                        self.placeY(self.bounds[3], self.bounds[1]);
                                                        break;
                                                    }
                                                    self.setAnim(117);
                                                } else {
                                                    self.setAnim(116);
                                                }
                                                // The slope direction picks the sign of the 2867
                                                // push: positive for angles within a quarter turn of
                                                // zero, negative otherwise.
                                                if (inRangeInclusive(activeListener.getAngle(), -Collision.quarterAngle, Collision.quarterAngle)) {
                                                    self.setSpeed(2867);
                                                    break;
                                                }
                                                self.setSpeed(-2867);
                                                break;
                                            default:
                                                outcome = -1;
                                                break kindZero;
                                        }
                                        break;
                                    case 131072:
                                        switch (self.state) {
                                            case -999:
                                                break;
                                            case 201:
                                            case 217:
                                                hasTarget2 = true;
                                                if (surfaceHas(1)) {
                                                    moveAllowed = false;
                                                    self.setState(206);
                                                    break;
                                                }
                                                self.land();
                                                self.setLandingAnim(self.getFrame());
                                                break;
                                            case 204:
                                                self.setAnim(self.getPreviousState() == 217 ? 131 : self.currentStateCode());
                                                hasTarget2 = true;
                                                break;
                                            case 208:
                                                outcome = -2;
                                                break kindZero;
                                            case 210:
                                                self.setAnim(self.currentStateCode());
                                                hasTarget2 = true;
                                                break;
                                            default:
                                                outcome = -1;
                                                break kindZero;
                                        }
                                        break;
                                    case 524288:
                                        alertFlag = false;
                                        break;
                                    default:
                                        outcome = -1;
                                        break kindZero;
                                }
                                outcome = 1;
                                break;
                            }
                        case 8:
                            {
                                int fitted;
                                // States listed per mode only keep a box while isInPlay holds.
                                // Otherwise -1 is returned and the bounds keep their old values.
                                boxes: switch (self.flags3) {
                                    case 0:
                                        switch (self.state) {
                                            case 1:
                                            case 18:
                                            case 19:
                                                if (!self.isInPlay()) {
                                                    fitted = 0;
                                                    break boxes;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // Frame 134 is the edge-teeter frame set above, and it
                                        // widens the box on the right only, to 46 pixels.
                                        if (player.getFrame() == 134) {
                                            self.bounds[0] = -12;
                                            self.bounds[1] = -40;
                                            self.bounds[2] = 34;
                                            self.bounds[3] = 0;
                                            fitted = 1;
                                            break;
                                        }
                                        self.bounds[0] = -12;
                                        self.bounds[1] = -40;
                                        self.bounds[2] = 12;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                    case 131072:
                                        switch (self.state) {
                                            case 209:
                                                if (!self.isInPlay()) {
                                                    fitted = 0;
                                                    break boxes;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        self.bounds[0] = -12;
                                        self.bounds[1] = -40;
                                        self.bounds[2] = 12;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                    case 196608:
                                        switch (self.state) {
                                            case 311:
                                            case 313:
                                            case 316:
                                            case 318:
                                            case 319:
                                            case 320:
                                            case 321:
                                                if (!self.isInPlay()) {
                                                    fitted = 0;
                                                    break boxes;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        self.bounds[0] = -12;
                                        self.bounds[1] = -40;
                                        self.bounds[2] = 12;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                    default:
                                        self.bounds[0] = -12;
                                        self.bounds[1] = -40;
                                        self.bounds[2] = 12;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                }
                                if (fitted == 0) {
                                    outcome = -1;
                                    break;
                                }
                                outcome = 1;
                                break;
                            }
                        case 2001:
                            {
                                player.setFacing();
                                self.clearFacing();
                                player = self;
                                clearListeners();
                                restoreTable();
                                // The kind 0 and kind 76 takeovers add state flag 196608 and write
                                // physics slots 22 to 25 and 31 to 34. Kind 76 differs only in
                                // physics[33] and in clearing idle mode.
                                self.addStateFlag(196608);
                                physics[0] = 1433;
                                physics[5] = 1433;
                                physics[6] = 179;
                                physics[22] = viewWidth;
                                physics[23] = 358;
                                physics[24] = 1254;
                                physics[25] = 1;
                                physics[2] = 1792;
                                physics[3] = -4586;
                                physics[31] = speedB;
                                physics[32] = speedC;
                                physics[33] = speedA;
                                physics[34] = 1433;
                                outcome = 1;
                                break;
                            }
                        default:
                            outcome = step >= 100 ? self.handleExtended(step) : -1;
                            break;
                    }
                    result = outcome;
                    break;
                }
            case 76:
                {
                    int outcome;
                    kind76: switch (step) {
                        case 0:
                            {
                                // Idle mode is cleared once frameCount goes past 30000.
                                if (isIdle() && frameCount > 30000) {
                                    setPaused(false);
                                }
                                switch (self.flags3) {
                                    case 131072:
                                        // hasTarget2 follows the turning flag from the previous
                                        // frame. A queued attack with downward movement allowed
                                        // then flips turning.
                                        hasTarget2 = turning;
                                        if (attackQueued && canMoveDown) {
                                            turning = !turning;
                                        }
                                        switch (self.state) {
                                            case -999:
                                                outcome = 1;
                                                break;
                                            case 0:
                                                // The aim states 222 to 229 combine plus or minus
                                                // physics[30] horizontally with plus or minus
                                                // physics[33] vertically. States 0, 224, 225 and 230
                                                // use fallbackTimer for x.
                                                self.setVelocity(fallbackTimer, 0);
                                                outcome = -2;
                                                break;
                                            case 14:
                                                if (self.isAnimDone()) {
                                                    self.setState(0);
                                                }
                                                outcome = -2;
                                                break;
                                            case 222:
                                                self.setVelocity(physics[30], 0);
                                                outcome = -2;
                                                break;
                                            case 223:
                                                self.setVelocity(-physics[30], 0);
                                                outcome = -2;
                                                break;
                                            case 224:
                                                self.setVelocity(fallbackTimer, -physics[33]);
                                                outcome = -2;
                                                break;
                                            case 225:
                                                self.setVelocity(fallbackTimer, physics[33]);
                                                outcome = -2;
                                                break;
                                            case 226:
                                                self.setVelocity(physics[30], -physics[33]);
                                                outcome = -2;
                                                break;
                                            case 227:
                                                self.setVelocity(-physics[30], -physics[33]);
                                                outcome = -2;
                                                break;
                                            case 228:
                                                self.setVelocity(physics[30], physics[33]);
                                                outcome = -2;
                                                break;
                                            case 229:
                                                self.setVelocity(-physics[30], physics[33]);
                                                outcome = -2;
                                                break;
                                            case 230:
                                                if (self.age == 1 && paused2) {
                                                    Game.playSound(23);
                                                }
                                                self.setVelocity(fallbackTimer, 0);
                                                outcome = -2;
                                                break;
                                            case 231:
                                                if (inDrag) {
                                                    self.setVelocity(fallbackTimer, -physics[33]);
                                                } else if (blocking) {
                                                    self.setVelocity(fallbackTimer, physics[33]);
                                                } else {
                                                    self.beginTurn();
                                                }
                                                // On frame 2 of state 231 facing right, the player
                                                // is released to state 0 unless a solid tile is
                                                // found just right of the box at the top or bottom
                                                // edge. If touchingRightWall is set, the player is
                                                // released regardless.
                                                if (!ignoreWalls && player.getFrame() == 2 && !isFacingLeftStatic() && player.state == 231) {
                                                    if (!touchingRightWall) {
                                                        if (getTileType(self.bounds[2] + 1, self.bounds[1]) != 0
                                                                || getTileType(self.bounds[2] + 1, self.bounds[3]) != 0) {
                                                            outcome = -2;
                                                            break;
                                                        }
                                                        player.setState(0);
                                                    } else {
                                                        player.setState(0);
                                                    }
                                                }
                                                outcome = -2;
                                                break;
                                            default:
                                                outcome = -1;
                                                break;
                                        }
                                        break;
                                    case 458752:
                                        switch (self.state) {
                                            case 704:
                                                // In state 704, tile types 9 and up under the feet
                                                // switch to state 701.
                                                if (getTileType(self.posX, self.bounds[3] + 1) >= 9) {
                                                    self.setState(701);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        ignoreWalls = false;
                                        self.flushPendingMove();
                                        outcome = -2;
                                        break;
                                    default:
                                        outcome = -1;
                                        break;
                                }
                                break;
                            }
                        case 1:
                            self.counters[1] = self.getFrame();
                            self.counters[2] = self.getCollisionCount();
                            self.applyLift();
                            self.drawShadow();
                            outcome = 1;
                            break;
                        case 2:
                            {
                                int oldMode = self.flags3 != key ? self.flags3 : -86065491;
                                int oldState = self.state != value ? self.state : -86065491;
                                checks76: {
                                    switch (value) {
                                        case 0:
                                            {
                                                if (isRunState(oldState) && activeListener != null) {
                                                    int speed;
                                                    if ((speed = Math.abs(self.getSpeed())) != 0 && surfaceHas(64)) {
                                                        outcome = 0;
                                                        break kind76;
                                                    }
                                                    if (speed > physics[21]) {
                                                        outcome = 0;
                                                        break kind76;
                                                    }
                                                }
                                                if (isRunState(oldState) && activeListener == null && physics[21] != 0
                                                        && Math.abs(self.velocityX) > physics[21]) {
                                                    outcome = 0;
                                                    break kind76;
                                                }
                                                break checks76;
                                            }
                                        case 1:
                                            if (oldState == 0 && (autoSteerLeft && isBlockingTile(getTileType(self.bounds[0] - 1, self.getCenterY()))
                                                    || autoSteerRight && isBlockingTile(getTileType(self.bounds[2] + 1, self.getCenterY())))) {
                                                outcome = 0;
                                                break kind76;
                                            }
                                            // Kind 76 has no flag-512 allowance, so either speed
                                            // above physics[19] refuses state 1.
                                            if (isRunState(oldState) && (Math.abs(self.getSpeed()) > physics[19] || Math.abs(self.velocityX) > physics[19])) {
                                                outcome = 0;
                                                break kind76;
                                            }
                                            break checks76;
                                        case 3:
                                            if (!surfaceHas(4096) && (!hasPendingFlag(8192) || activeListener != null || backupTerrain == null || !backupTerrain.hasFlag(4096))) {
                                                break checks76;
                                            }
                                            outcome = 0;
                                            break kind76;
                                        case 6:
                                            outcome = 0;
                                            break kind76;
                                        case 16:
                                            if (!altHeld && !fireHeld || !surfaceHas(128)) {
                                                break;
                                            }
                                            outcome = 0;
                                            break kind76;
                                        // Only kind 76 blocks state 18, and only above
                                        // physics[20].
                                        case 18:
                                            if (isRunState(oldState) && (Math.abs(self.getSpeed()) > physics[20] || Math.abs(self.velocityX) > physics[20])) {
                                                outcome = 0;
                                                break kind76;
                                            }
                                            break checks76;
                                        default:
                                            break;
                                    }
                                    if (0 == self.canProceed(value)) {
                                        outcome = 0;
                                        break kind76;
                                    }
                                }
                                self.applyEffect(oldMode);
                                switch (oldState) {
                                    case 5:
                                        {
                                            setActiveListener(null);
                                            self.move(true, false);
                                            Hitbox platform;
                                            if ((platform = self.findTargetInArea(self.posX, self.bounds[1], self.posX, self.bounds[3] + 14)) != null) {
                                                setActiveListener(platform);
                                                player.counters[6] = spawnCount;
                                            }
                                            break;
                                        }
                                    default:
                                        if (0 == self.checkTransition(oldState, key, value)) {
                                            outcome = 0;
                                            break kind76;
                                        }
                                        break;
                                }
                                outcome = 1;
                                break;
                            }
                        case 3:
                            {
                                // A mode 131072 handler exits with its own outcome. Mode 458752
                                // forwards the event and returns 1, and state -999 also gives 1.
                                modes76: switch (self.flags3) {
                                    case 131072:
                                        switch (self.state) {
                                            case -999:
                                                break modes76;
                                            case 230:
                                                if (paused2) {
                                                    Game.playSound(23);
                                                }
                                                outcome = -2;
                                                break;
                                            default:
                                                outcome = -1;
                                                break;
                                        }
                                        break kind76;
                                    case 458752:
                                        self.dispatchEvent(key, value);
                                        break;
                                    default:
                                        outcome = -1;
                                        break kind76;
                                }
                                outcome = 1;
                                break;
                            }
                        case 8:
                            {
                                int fitted;
                                boxes76: switch (self.flags3) {
                                    case 0:
                                        switch (self.state) {
                                            case 1:
                                            case 18:
                                            case 19:
                                                if (!self.isInPlay()) {
                                                    fitted = 0;
                                                    break boxes76;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        self.bounds[0] = -12;
                                        self.bounds[1] = -40;
                                        self.bounds[2] = 12;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                    case 131072:
                                        switch (self.state) {
                                            case 209:
                                                if (!self.isInPlay()) {
                                                    fitted = 0;
                                                    break boxes76;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        self.bounds[0] = -12;
                                        // In mode 131072, kind 76 uses a lower, wider box: 38 wide
                                        // and 25 tall.
                                        self.bounds[1] = -25;
                                        self.bounds[2] = 26;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                    case 196608:
                                        switch (self.state) {
                                            case 311:
                                            case 313:
                                            case 316:
                                            case 318:
                                            case 319:
                                            case 320:
                                            case 321:
                                                if (!self.isInPlay()) {
                                                    fitted = 0;
                                                    break boxes76;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        self.bounds[0] = -12;
                                        self.bounds[1] = -40;
                                        self.bounds[2] = 12;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                    default:
                                        self.bounds[0] = -12;
                                        self.bounds[1] = -40;
                                        self.bounds[2] = 12;
                                        self.bounds[3] = 0;
                                        fitted = 1;
                                        break;
                                }
                                if (fitted == 0) {
                                    outcome = -1;
                                    break;
                                }
                                outcome = 1;
                                break;
                            }
                        case 2001:
                            {
                                player.setFacing();
                                self.clearFacing();
                                player = self;
                                clearListeners();
                                restoreTable();
                                self.addStateFlag(196608);
                                physics[0] = 1433;
                                physics[5] = 1433;
                                physics[6] = 179;
                                physics[22] = viewWidth;
                                physics[23] = 358;
                                physics[24] = 1254;
                                physics[25] = 1;
                                physics[2] = 1792;
                                physics[3] = -4586;
                                physics[31] = speedB;
                                physics[32] = speedC;
                                physics[33] = self.isBoosted() ? 2867 : speedA;
                                setPaused(false);
                                outcome = 1;
                                break;
                            }
                        default:
                            outcome = step >= 100 ? self.handleExtended(step) : -1;
                            break;
                    }
                    result = outcome;
                    break;
                }
            default:
                break;
        }
        // -1 and -2 both fall through to the common switch, so a kind handler can do its own work
        // and still keep the shared per-step behaviour.
        if (result != -1 && result != -2) {
            if (step == 0) {
                resetFrame();
                query(2003);
            }
            return result;
        }
        switch (step) {
            case -5:
                if (isOnScreen()) {
                    player = this;
                }
                break;
            case -4:
                drawCircleAt(kind, 26, 0);
                setFlagBit(kind, 3);
                setFlagBit(kind, 2);
                setFlagBit(kind, 14);
                setFlagBit(kind, 9);
                setFlagBit(kind, 16);
                setFlagBit(kind, 5);
                setFlagBit(kind, 10);
                setFlagBit(kind, 6);
                setFlagBit(kind, 15);
                setFlagBit(kind, 17);
                setCost(kind, 62);
                break;
            case -2:
                // Save layout: a state int at byte 0, a progress int at byte 7, and ten slot bytes
                // from byte 14.
                Game.savedState = Collision.readInt(Game.saveData, 0);
                Game.timeLimit = Collision.readInt(Game.saveData, 7);
                for (int index = 0; index < 10; index++) {
                    Game.savedSlots[index] = Game.saveData[index + 14];
                }
                // falls through: restoring from save continues with the common reset
            case -1:
                {
                    Game.pendingChoice = -1;
                    if (isOnScreen()) {
                        query(2001);
                        clearListeners();
                    }
                    if (step != -2) {
                        if (flags3 != 131072 && flags3 != 0 || kind == 76) {
                            canMoveTo(131072, 0);
                        } else {
                            canMoveTo(0, 0);
                        }
                    }
                    // The sentinel marks counter 9 as unset. setLife is called twice, and the
                    // second call with Game.startLife is the one that stays.
                    counters[9] = -86065491;
                    int slot = 1 + cellForIndex(self.kind, 9);
                    self.counters[slot] = 320;
                    self.setLife(320);
                    setLife(Game.startLife);
                    setDepth(210);
                    if (step == -1) {
                        if (kind == 0) {
                            if (!Game.isRestarting()) {
                                Hitbox platform;
                                // Collision.hitX() and hitY() are used as the spawn point even
                                // when findNear returns null.
                                setActiveListener(platform = findNear(4096));
                                setPosition(Collision.hitX(), Collision.hitY());
                                if (platform != null) {
                                    player.counters[6] = spawnCount;
                                }
                            }
                        } else {
                            fireAction();
                        }
                    }
                    if (isOnScreen()) {
                        updateCamera(this);
                        // target is read right after updateCamera, so updateCamera is expected to
                        // have set it.
                        target.setState(1);
                        target.query(0);
                        centerView(target.posX, target.posY);
                        cursorIndex = 0;
                    }
                    break;
                }
            case 0:
                {
                    // Below a charge of 64, being pinned by a wall, an overlapping actor, or a
                    // child whose kind is not 41 forces mode 458752, state 701.
                    if (player.getCollisionCount() < 64 && player.flags3 != 458752 && (player.onGroundTile() || player.overlapsOther()
                            || player.getFirstChild() != null && player.getFirstChild().kind != 41)) {
                        self.canMoveTo(458752, 701);
                    }
                    switch (self.flags3) {
                        case 0:
                            hasTarget2 = false;
                            self.updateGroundMotion();
                            break;
                        case 131072:
                            self.fixAxis();
                            break;
                        case 458752:
                            switch (player.state) {
                                case 701:
                                    if (player.kind == 0) {
                                        // In state 701, a player above mid-screen is bounced with
                                        // the cooldown speed while airborne. A grounded player, or
                                        // one below mid-screen, plays sequence 13 and moves to
                                        // 702. Frame 13 guards against restarting it.
                                        if (player.posY < cameraY + Screen.halfScreenH) {
                                            if (!self.isGrounded() && player.getFrame() != 13) {
                                                player.setAnim(6);
                                                player.setSpeedY(cooldown);
                                            } else if (player.getFrame() != 13) {
                                                player.setSequence(13, 702);
                                            }
                                        } else if (player.getFrame() != 13) {
                                            self.beginTurn();
                                            player.setSequence(13, 702);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 524288:
                            self.clearMoveHistory();
                            break;
                        default:
                            break;
                    }
                    resetFrame();
                    query(2003);
                    break;
                }
            case 1:
                {
                    counters[1] = getFrame();
                    counters[2] = getCollisionCount();
                    applyLift();
                    drawShadow();
                    if (guardActive) {
                        updateGuard();
                    }
                    int frameTotal;
                    // Only draws the overlay when sprite 9 has frames for animation 28, which also
                    // prevents a modulo by zero. Example: with 8 frames, tick 19 draws frame 3.
                    if (flags3 == 131072 && (this.state == 212 || this.state == 213) && (frameTotal = Game.sprites[9].frameCount(28)) != 0) {
                        int frame = animTick % frameTotal;
                        Game.sprites[9].drawFrame(Collision.graphics, 28, frame, posX - cameraX, this.posY - cameraY, timer);
                    }
                    break;
                }
            case 2:
                {
                    // Same sentinel rule as the kind handlers: an unchanged mode or state is
                    // passed as -86065491.
                    int oldMode = flags3 != key ? self.flags3 : -86065491;
                    int oldState = self.state != value ? self.state : -86065491;
                    if (0 == self.canProceed(value)) {
                        return 0;
                    }
                    self.applyEffect(oldMode);
                    if (0 == self.checkTransition(oldState, key, value)) {
                        return 0;
                    }
                    return 1;
                }
            case 3:
                dispatchEvent(key, value);
                return 1;
            case 18:
                return 100;
            case 22:
                {
                    if (player.flags3 != 0 && player.flags3 != 131072) {
                        break;
                    }
                    // Repositions the actor on the ground below it. Frames 2 and 19 switch to
                    // state 1 instead, and state 212 keeps its placement. Kind 76 resets into mode
                    // 131072, while the others reset into mode 0.
                    setPosY(-1);
                    int centerY = getCenterY();
                    moveUp(this.posY - centerY);
                    if (getFrame() != 2 && getFrame() != 19) {
                        if (this.state != 212) {
                            Hitbox platform;
                            setActiveListener(platform = findNear(6));
                            if (platform != null) {
                                setPosition(Collision.hitX(), Collision.hitY());
                            }
                            beginTurn();
                            setFallSpeed(0);
                            setSpeed(0);
                            if (kind != 76) {
                                canMoveTo(0, 0);
                                break;
                            }
                            canMoveTo(131072, 0);
                        }
                        break;
                    }
                    setState(1);
                    break;
                }
            case 1011:
                return query(2001);
            case 2003:
                updateCamera(this);
                break;
            default:
                // Steps from 100 up go to handleExtended, and other unknown steps return -1.
                if (step >= 100) {
                    return handleExtended(step);
                }
                return -1;
        }
        return 1;
    }
    private static int tickCounter;
    public static int frameStep = 1;
    /**
     * Scratch rectangles and result arrays are shared statics, so callers must use their contents
     * before the next call overwrites them.
     */
    private static int[] hitRect = new int[4];
    private static int[] overlapRect = new int[4];
    private static int[] clipRect = new int[4];
    /**
     * Scanned until the first null entry, so the list must keep a null after its last actor; 64
     * slots leave room for at most 63 actors.
     */
    private static Actor[] collisionList = new Actor[64];
    int targetValue;
    int impulse;
    private Actor[] attached = null;
    public int counter;
    private int deltaX;
    private int deltaY;
    int hashKey = -86065491;
    private static Actor[] listTails = new Actor[3];
    // screen size rounded up past the next 14-pixel tile boundary
    private static int paddedWidth = Screen.screenW + (Screen.screenW % 14 == 0 ? 1 : 2) * 14 - Screen.screenW % 14;
    /**
     * Same rounding as the width: a 320-pixel height gives 320 % 14 = 12, so 320 + 28 - 12 = 336,
     * which is a multiple of 14 and at least one tile taller.
     */
    private static int paddedHeight = Screen.screenH + (Screen.screenH % 14 == 0 ? 1 : 2) * 14 - Screen.screenH % 14;
    private static int baseStep = 15;
    private static boolean keyJump;
    private static boolean keyDown;
    private static boolean keyAttack;
    private static boolean keyLeft;
    private static boolean keyRight;
    private static boolean keyUpLeft;
    private static boolean keyUpRight;
    private static boolean keyAction;
    private static boolean keySelect;
    private static boolean keyFire;
    private static int[] moveResult = new int[4];
    public static boolean autoWalk = false;
    static int surfaceBase = 0;
    private static boolean signalled = false;
    private static boolean crouchLocked = false;
    private static int pendingTile;
    static boolean hanging = false;
    private static int runSpeed = 716;
    public static boolean cameraFrozen;
    private static boolean cameraUseEdge;
    private static boolean belowScreen;
    public static boolean optionSound;
    public static boolean optionMusic;
    public static boolean optionVibration;
    public static boolean optionHints;
    public static boolean optionTutorial;
    private static boolean cameraRecenter;
    private static int cameraWeight;
    protected int linkIndex = -1;
    public static final int[] OFFSET_TABLE;
    public static final int[] FLAG_TABLE;
    private static boolean cameraSnap;
    public static final int[] VALUE_TABLE;
    private static boolean chargeReady;
    public static boolean halted;
    public static final int[] STEP_TABLE;

    /**
     * Works out where the view should go for the target, then scrolls or snaps the camera there
     * and clamps it to the target's bounds. Kind 0 with charge under 64 never moves the camera; it
     * only records that the target dropped below the visible area.
     */
    private void updateCamera(Actor target) {
        if (target.kind == 0) {
            if (target.getCollisionCount() < 64) {
                if (target.posY > cameraY + Screen.screenH) {
                    belowScreen = true;
                }
                return;
            }
            belowScreen = false;
        }
        if (cameraFrozen) {
            return;
        }
        boolean left = target.isFacingLeft();
        // State 13 turns the facing the other way, so the lead is placed as if the target faced
        // the other direction.
        if (this.state == 13) {
            left = !left;
        }
        // keep the target a quarter of the screen away from the edge it faces
        int viewX = target.posX - (left ? Screen.screenW * 3 >> 2 : Screen.screenW >> 2);
        int viewY = target.posY - (Screen.screenH * 3 >> 2);
        switch (target.kind) {
            case 0:
                {
                    // Speed is 8.8 fixed point, so shifting by 8 gives whole pixels. The lead
                    // added below works out to lead * 5 / 2 pixels, e.g. 10 px/frame moves the
                    // view 25 px.
                    int lead = player.getSpeed() >> 8;
                    // States 220 and 221 skip the one-shot recenter and keep the flag set, so the
                    // recenter is applied on the first frame outside those states.
                    if (cameraRecenter && target.state != 220 && target.state != 221) {
                        if (cameraUseEdge) {
                            if (!left) {
                                int base = target.posX - player.getDefinition().width(0);
                                viewX = base + (lead * (5 << 8) >> 8 >> 1);
                            } else {
                                int base = target.posX + player.getDefinition().width(0) - Screen.screenW;
                                viewX = base + (lead * (5 << 8) >> 8 >> 1);
                            }
                        } else {
                            int base = target.posX - (Screen.screenW >> 1);
                            viewX = base + (lead * (5 << 8) >> 8 >> 1);
                        }
                        cameraRecenter = false;
                    } else {
                        int base = target.posX - (Screen.screenW >> 1);
                        viewX = base + (lead * (5 << 8) >> 8 >> 1);
                    }
                    // For kind 0 this replaces the three-quarter vertical offset: the target sits
                    // 75% of the way down the screen.
                    viewY = target.posY - Screen.screenH * 75 / 100;
                    cameraUseEdge = false;
                    break;
                }
            default:
                break;
        }
        switch (target.state) {
            case 0:
                // While locked to the current x, the horizontal scroll is held so that idling or
                // small steps do not shake the view. A pending snap always overrides the hold.
                if (!player.isLocked() && player.counters[5] == 1 && (posX == targetX || age <= 1) && !cameraSnap) {
                    viewX = cameraX;
                }
                if (target.kind == 0) {
                    if (target.getFirstChild() != null) {
                        int platformSpeedX = Math.abs(target.getFirstChild().velocityX >> 8);
                        int platformSpeedY = Math.abs(target.getFirstChild().velocityY >> 8);
                        int platformSpeed = Math.max(platformSpeedX, platformSpeedY);
                        // On a platform the scroll speed must reach at least the platform's
                        // fastest axis, or the view would fall behind the ride.
                        setScrollSpeed(Math.max(platformSpeed, Actor.target.counters[12]));
                        break;
                    }
                    setScrollSpeed(Actor.target.counters[12]);
                }
                break;
            case 1:
                if (player.counters[5] == 1 && player.age <= 1) {
                    viewX = cameraX;
                    break;
                }
                player.counters[5] = 0;
                break;
            case 13:
                viewX = cameraX;
                break;
            case 212:
            case 214:
                // Moving up, once the platform's velocity offset is included, keeps the target 168
                // px below the top edge; otherwise it is placed 70 px above the bottom edge.
                if (target.velocityY + target.getOffsetVector()[1] < 0) {
                    viewY = target.posY - 168;
                    break;
                }
                viewY = target.posY - (Screen.screenH - 70);
                break;
            default:
                break;
        }
        // A snap jumps straight to the view once and then clears itself; all other frames scroll
        // smoothly.
        if (cameraSnap) {
            Actor.target.setPosition(viewX, viewY);
            cameraSnap = false;
        } else {
            setLimits(viewX, viewY);
        }
        // The weight scales with how far the target moved this frame and only raises counters[9],
        // never lowers it. After the first call it is reset to 2.
        int weight = approxDistance(target.posX - target.targetX, target.posY - target.offsetY) * cameraWeight;
        Actor.target.counters[9] = Math.max(Actor.target.counters[9], weight);
        // The clamp keeps the view inside the target's bounds, so the screen never shows past
        // bounds[2]/bounds[3].
        clampView(target.bounds[2] - Screen.screenW, target.bounds[3] - Screen.screenH, target.bounds[0], target.bounds[1]);
        cameraWeight = 2;
    }

    /**
     * Moves an actor riding a surface by its speed for one frame, then handles the outcome code
     * the surface returns in moveResult[2].
     */
    private void moveAlongSurface() {
        if (activeListener != null) {
            if (getBoostState() == 1) {
                int boost = getBoost();
                // A boost is added only for this frame. It is removed again after the travel
                // distance is worked out (see below), so it moves the actor this frame but does
                // not build up speed.
                setBoost(boost + counters[3 + cellForIndex(kind, 2)]);
                setSpeed(getSpeed() + getBoost());
            } else {
                setBoost(0);
                counters[3 + cellForIndex(kind, 2)] = 0;
            }
            int slopeBoost = 0;
            if (surfaceHas(2048)) {
                slopeBoost = toVector(runSpeed * 5 / 12, activeListener.getAngle())[1];
            } else if (getSpeed() < 0 && player.isFacingRight()) {
                slopeBoost = 0 + toVector(runSpeed >> 1, activeListener.getAngle())[1];
            }
            // frame time in ms, normalised to a 66 ms frame
            int frameTime;
            // Frames longer than 264 ms (four normal frames) are capped so that one long stall
            // cannot fling the actor. Times within 16 ms of 66 count as exactly 66 to smooth out
            // jitter.
            if ((frameTime = Collision.frameDelta) > 264) {
                frameTime = 264;
            } else if (Math.abs(frameTime - 66) <= 16) {
                frameTime = 66;
            }
            if (scale != 256) {
                // scale is 8.8 fixed point: 256 means 1.0, and 128 halves the effective frame
                // time.
                frameTime = scale * frameTime >> 8;
            }
            int accel = (counters[1 + cellForIndex(kind, 2)] + slopeBoost) * frameTime / 66;
            // Speed is capped at ±4480 (17.5 px/frame), but only against acceleration that pushes
            // further past the cap; braking still applies.
            if (getSpeed() >= 4480 && accel > 0) {
                setSpeed(4480);
                accel = 0;
            }
            if (getSpeed() <= -4480 && accel < 0) {
                setSpeed(-4480);
                accel = 0;
            }
            // Distance is speed*t + accel*t/2, with t as a fraction of 66 ms, in 8.8 units: the
            // doubled speed term plus accel, then halved.
            int travel = (getSpeed() * frameTime / 66 << 1) + accel * frameTime / 66 >> 1;
            setSpeed(accel + getSpeed());
            if (getBoostState() == 1) {
                setSpeed(getSpeed() - getBoost());
                setBoostState(0);
            }
            if (getPush() != 0) {
                setSpeed(getSpeed() + getPush());
                setPush(0);
            }
            setFallSpeed(0);
            setPush(0);
            int[] result = moveResult;
            // The result receives the new track position (0, 1) and an outcome code (2). A
            // negative travel means moving backward along the track.
            Hitbox reached = activeListener.advance(fixedX, fixedY, Math.abs(travel), result, travel < 0);
            switch (result[2]) {
                case 0:
                    setActiveListener(reached);
                    setFixedPosition(result[0], result[1]);
                    break;
                case 1:
                case 6:
                    {
                        setActiveListener(reached);
                        setFixedPosition(result[0], result[1]);
                        if (result[2] == 6) {
                            // Outcome 6 updates the camera right away, before the surface may
                            // switch again below.
                            updateCamera(player);
                        }
                        Hitbox found;
                        if (hasActiveFlag(64) && (found = findNearestTarget(28, 14, true)) != null) {
                            setActiveListener(found);
                            player.counters[6] = surfaceBase;
                            setPosition(Collision.hitX(), Collision.hitY());
                        }
                        addPendingFlag(8192);
                        break;
                    }
                case 2:
                    setActiveListener(reached);
                    setFixedPosition(result[0], result[1]);
                    setSpeed(0);
                    setFallSpeed(0);
                    break;
                case 3:
                    if (activeListener != reached) {
                        // Outcomes 3 and 4 move up or down one layer in player.counters[6], but only
                        // when a different surface is actually reached.
                        player.counters[6]++;
                    }
                    setActiveListener(reached);
                    setFixedPosition(result[0], result[1]);
                    break;
                case 4:
                    if (activeListener != reached) {
                        player.counters[6]--;
                    }
                    setActiveListener(reached);
                    setFixedPosition(result[0], result[1]);
                    break;
                case 5:
                case 7:
                    if (surfaceHas(16384)) {
                        player.addStateFlag(268435456);
                    }
                    if (state != 33) {
                        if (result[2] == 7) {
                            // Outcome 7 only changes state to 33 and keeps the surface. Outcome 5
                            // detaches and starts the fall state; states 201 and 217 fall into 204
                            // instead of 210.
                            canMoveTo(0, 33);
                            break;
                        }
                        setActiveListener((Hitbox) null);
                        setFixedPosition(result[0], result[1]);
                        setSpeed(0);
                        setFallSpeed(0);
                        canMoveTo(131072, state != 201 && state != 217 ? 210 : 204);
                    }
                    break;
                default:
                    break;
            }
            if (activeListener == null) {
                // left the surface: carry the speed on as a velocity along its angle
                int angle = backupTerrain.getAngle();
                int[] velocity = toVector(getSpeed(), angle);
                setVelocity(velocity[0], velocity[1]);
                setSpeed(0);
                setFallSpeed(0);
            }
            // Movement this frame, in 8.8 units; tryLand uses it to tell glancing contact apart
            // from real contact.
            deltaX = (posX - targetX) << 8;
            deltaY = (posY - offsetY) << 8;
        }
    }

    /**
     * With power above 1, every actor in collisionList whose bounds overlap attack box 1 gets
     * query(2015).
     */
    private void hitOverlapping() {
        if (getMoveCost() > 1) {
            Actor other;
            for (int index = 0; (other = collisionList[index]) != null; index++) {
                if (rectsOverlap(other.bounds, getBoundsAt(1))) {
                    other.query(2015);
                }
            }
        }
    }

    public static boolean isBoosted() {
        // 2867 in 8.8 units is about 11.2 px/frame, 64% of the 4480 cap.
        if (Math.abs(player.getSpeed()) >= 2867) {
            return true;
        }
        return false;
    }

    /**
     * Per-frame state machine for the actor, driven by surface flags and the held keys. Several
     * cases fall through on purpose (1/18/19 into 24 into 30).
     */
    private void updateGroundMotion() {
        if (Game.isRestarting()) {
            hanging = false;
        }
        int tile;
        // Water checks look just under the feet and 7 px to each side, one tile-half up, so a
        // diagonal edge still counts. State 8 is already swimming.
        if (hasActiveFlag(2) && (isWaterTile(tile = getTileType(posX, bounds[3] + 1)) || isWaterTile(getTileType(posX + 7, bounds[3] + 1 - 7)) || isWaterTile(getTileType(posX - 7, bounds[3] + 1 - 7))) && state != 8) {
            beginTurn();
            if (!isRisingSlope(tile) && !isRisingSlope(getTileType(posX + 7, bounds[3] + 1 - 7)) && !isRisingSlope(getTileType(posX - 7, bounds[3] + 1 - 7))) {
                removeStateFlag(1);
            } else {
                addStateFlag(1);
            }
            trySetState(8);
        }
        Actor platform = getFirstChild();
        if (activeListener != null) {
            if (surfaceHas(8) && !surfaceHas(4)) {
                int tilt = activeListener.getAngle();
                int angle;
                // Converts the tilt into an angle measured from vertical and wraps negatives into
                // [0, fullTurn).
                if ((angle = Collision.quarterAngle - tilt) < 0) {
                    angle += Collision.angleSteps;
                }
                int slide = 501 * Collision.sine(angle) >> 8;
                int drag = 67 * (501 * Collision.sine(Collision.quarterAngle - angle)) >> 8 >> 8;
                int push = drag;
                // Drag always opposes the slide. It is only applied while it is weaker than the
                // slide, so these surfaces never push the actor uphill.
                if (drag >= 0 && slide >= 0 || drag <= 0 && slide <= 0) {
                    push = -push;
                }
                if (Math.abs(push) < Math.abs(slide)) {
                    setPush(slide + push);
                }
            }
            if (surfaceHas(64)) {
                int tilt = activeListener.getAngle();
                int angle;
                if ((angle = Collision.quarterAngle - tilt) < 0) {
                    angle += Collision.angleSteps;
                }
                int slide = 358 * Collision.sine(angle) >> 8;
                int drag = 16 * (358 * Collision.sine(Collision.quarterAngle - angle)) >> 8 >> 8;
                addSpeed(slide);
                int speed = getSpeed();
                if (drag >= 0 && speed >= 0 || drag <= 0 && speed <= 0) {
                    drag = -drag;
                }
                // Friction may stop the actor but never reverse its direction.
                if (Math.abs(drag) >= Math.abs(getSpeed())) {
                    setSpeed(0);
                } else {
                    addSpeed(drag);
                }
                if (angle != Collision.quarterAngle && state == 0) {
                    trySetState(1);
                }
                if (getSpeed() > 0) {
                    removeStateFlag(1);
                } else if (getSpeed() < 0) {
                    addStateFlag(1);
                }
            }
        }
        switch (state) {
            case 0:
                {
                    if (!onGroundTile() && platform == null && activeListener == null && !hasActiveFlag(16384) && !hasPendingFlag(16384)) {
                        canMoveTo(131072, 210);
                        return;
                    }
                    if (autoWalk) {
                        removeStateFlag(1);
                        trySetState(1);
                    }
                    if (onGroundTile() && player.counters[10] >= 20 && getFrame() != 16 && chargeReady) {
                        setAnim(16);
                        // Inside this area of stage 5 the event is delayed by 600 rather than
                        // fired immediately.
                        if (Settings.currentLevel == 5 && player.posX > 2600 && player.posX < 3000 && player.posY > 3200 && player.posY < 3600) {
                            SoundPlayer.setPendingSound(47, 600);
                        } else {
                            Game.playSound(47);
                        }
                    } else if (player.counters[10] > 0 && player.counters[10] < 20) {
                        setAnim(1);
                    }
                    if (!keyJump && !keyAction && !keySelect && !keyFire) {
                        if (keyRight) {
                            if (!hasActiveFlag(16384) && !hasPendingFlag(16384)) {
                                trySetState(1);
                            }
                            if (player.counters[10] > 0) {
                                chargeReady = false;
                                return;
                            }
                            break;
                        }
                        if (keyLeft) {
                            if (!hasActiveFlag(16384) && !hasPendingFlag(16384)) {
                                trySetState(1);
                            }
                            if (player.counters[10] > 0) {
                                chargeReady = false;
                                return;
                            }
                            break;
                        }
                        if (keyDown) {
                            if (!crouchLocked) {
                                trySetState(6);
                            }
                            if (player.counters[10] > 0) {
                                chargeReady = false;
                                return;
                            }
                            break;
                        }
                        if (surfaceHas(512)) {
                            trySetState(30);
                            return;
                        }
                        // Above the idle speed limit the actor turns to face its motion and starts
                        // walking instead of sliding in place.
                        if (Math.abs(getSpeed()) > LIMITS[19]) {
                            if (getSpeed() > 0) {
                                removeStateFlag(1);
                            } else {
                                addStateFlag(1);
                            }
                            trySetState(1);
                            return;
                        }
                        // Leftover speed is cleared on plain ground, but not while being pushed or
                        // on 2048 surfaces, where the slope has to keep carrying the actor.
                        if (getSpeed() != 0 && getPush() == 0 && !surfaceHas(2048)) {
                            setSpeed(0);
                            return;
                        }
                        break;
                    }
                    trySetState(16);
                    if (player.counters[10] > 0) {
                        chargeReady = false;
                        return;
                    }
                    break;
                }
            case 1:
            case 18:
            case 19:
                {
                    Hitbox found;
                    if (activeListener == null && (found = findTargetAtPosition()) != null && (found.hasFlag(256) || found.hasFlag(32))) {
                        setActiveListener(found);
                        player.counters[6] = surfaceBase;
                    }
                    if (autoWalk && !isFacingRight()) {
                        removeStateFlag(1);
                    }
                    if (surfaceHas(256) && getSpeed() > 0 || surfaceHas(32) && getSpeed() < 0) {
                        if (backupTerrain != null && !backupTerrain.hasFlag(288)) {
                            // bounce back off the surface edge
                            player.setFallSpeed(0);
                            // Reverses and amplifies the speed by 1.5x, moves once to clear the
                            // edge, then stops completely.
                            player.setSpeed(-player.getSpeed() * 3 / 2);
                            moveAlongSurface();
                            trySetState(1);
                            player.setFallSpeed(0);
                            player.setSpeed(0);
                            player.state = player.state;
                            return;
                        }
                        break;
                    }
                    if (surfaceHas(256) && getSpeed() < 0 || surfaceHas(32) && getSpeed() > 0) {
                        trySetState(24);
                    } else if (surfaceHas(512)) {
                        trySetState(30);
                        return;
                    }
                    if (surfaceHas(288)) {
                        trySetState(24);
                        return;
                    }
                }
            case 24:
                if (activeListener != null && state == 24) {
                    int animation;
                    if (surfaceHas(1)) {
                        animation = 6;
                    } else {
                        animation = lookupState(24);
                    }
                    setAnim(animation);
                }
                if (keyJump || keyAction || keySelect || keyFire) {
                    trySetState(16);
                    return;
                }
                if (keyDown && !crouchLocked && trySetState(6)) {
                    break;
                }
            case 30:
                if (!isBlockedTile(posX, bounds[3] + 1) && getFirstChild() == null && activeListener == null) {
                    if (isWaterTile(pendingTile)) {
                        int bottom;
                        // Rounds the bottom up to the last pixel row of its 14-pixel tile. For
                        // example, bottom 30 gives (43 / 14) * 14 - 1 = 41.
                        alignBottom((bottom = bounds[3] + 14 - 1) / 14 * 14 - 1);
                    }
                    if (!canHover()) {
                        canMoveTo(131072, 210);
                    }
                    if (getSpeed() > 0) {
                        removeStateFlag(1);
                    }
                    if (getSpeed() < 0) {
                        addStateFlag(1);
                        return;
                    }
                } else if ((keyRight && isFacingRight() || keyLeft && isFacingLeft() || state == 24 || state == 30 || ((!keyRight || !isFacingLeft()) && (!keyLeft || !isFacingRight())
                        || !surfaceHas(4) && !surfaceHas(64)) && (state != 19 || !trySetState(18)) && (autoWalk || state != 18 || player.getFrame() == 137 || !trySetState(20))
                        && (state != 18 || player.getFrame() != 137 || !trySetState(0)) && (state != 20 || !trySetState(0)) && (state != 1 || !trySetState(0))) && !isBusy()) {
                    if (state == 24) {
                        if (!surfaceHas(288)) {
                            if (keyRight && isFacingLeft() || keyLeft && isFacingRight()) {
                                setFallSpeed(0);
                                setSpeed(0);
                            }
                            trySetState(1);
                        }
                    } else if (state == 30) {
                        if (!surfaceHas(512)) {
                            if (keyRight && isFacingLeft() || keyLeft && isFacingRight()) {
                                setFallSpeed(0);
                                setSpeed(0);
                            }
                            trySetState(1);
                        } else if (activeListener != null) {
                            if (activeListener.leansRight()) {
                                removeStateFlag(1);
                            } else {
                                addStateFlag(1);
                            }
                        }
                    }
                    if ((state == 1 || state == 18) && onGroundTile() && Game.getHeldKey() == -1 && Game.getPressedKey() == -1) {
                        // Idle with no key held: rest only if there is ground one tile ahead in
                        // the facing direction. Otherwise, unless walking automatically, switch to
                        // state 20.
                        if (!hasStateFlag(1) || getTileType(posX - 14, bounds[3] + 7) != 0) {
                            if (hasStateFlag(1) || getTileType(posX + 14, bounds[3] + 7) != 0) {
                                break;
                            }
                        }
                        if (!autoWalk) {
                            trySetState(20);
                            return;
                        }
                    }
                }
                break;
            case 3:
                if (!onGroundTile() && platform == null && activeListener == null) {
                    canMoveTo(131072, 204);
                    return;
                }
                hitOverlapping();
                return;
            case 4:
                {
                    if (getFrame() == 7 || getFrame() == 132) {
                        if (animator.isFinished()) {
                            trySetState(0);
                        }
                    }
                    if (!keyJump && !keyAction && !keySelect && !keyFire) {
                        if (!keyUpLeft && !keyLeft && !keyUpRight && !keyRight) {
                            break;
                        }
                        trySetState(1);
                        return;
                    }
                    hanging = false;
                    trySetState(16);
                    return;
                }
            case 5:
                signalled = true;
                return;
            case 8:
                // While swimming, combined speed is capped at LIMITS[12]. Leaving water falls;
                // reaching the shallows climbs out via state 9.
                if (Math.abs(velocityX) + Math.abs(impulse) >= LIMITS[12]) {
                    setMomentum(0, 0);
                    limitVelocity(LIMITS[12], 0);
                }
                if (!isWaterTile(getTileType(posX, bounds[3] + 1))) {
                    canMoveTo(131072, 210);
                    return;
                }
                if (!isWaterTile(getTileType(posX, bounds[3] + 1)) && !isWaterTile(getTileType(bounds[0], bounds[3] + 1)) && !isWaterTile(getTileType(bounds[2], bounds[3] + 1))) {
                    // Goes back to last frame's height before climbing out, so the bounds do not
                    // start inside the ledge.
                    alignBottom(offsetY);
                    getBounds();
                    trySetState(9);
                    return;
                }
                break;
            case 10:
                {
                    tryMove(true, true, false);
                    Actor linked;
                    if ((linked = currentSlotUnit()) == null) {
                        trySetState(0);
                    }
                    Actor node;
                    // Finds the kind-9 actor in list 0 whose params[6] matches the linked
                    // actor's serial; the loop body is empty because the condition does all the work.
                    for (node = listHeads[0]; node != null && linked != null && (node.kind != 9 || node.params[6] != linked.serial); node = node.next) {}
                    if (node != null && linked != null) {
                        counters[2 + cellForIndex(kind, 16)] = 100;
                        targetValue = linked.params[12];
                        return;
                    }
                    break;
                }
            case 14:
            case 15:
                if (age == 1) {
                    Game.playSound(40);
                }
                break;
            case 20:
                {
                    if (!keyJump && !keyAction && !keySelect && !keyFire) {
                        if (keyRight) {
                            if (!hasActiveFlag(16384) && !hasPendingFlag(16384)) {
                                trySetState(1);
                                return;
                            }
                            break;
                        }
                        if (keyLeft && !hasActiveFlag(16384) && !hasPendingFlag(16384)) {
                            trySetState(1);
                            return;
                        }
                        break;
                    }
                    trySetState(16);
                    return;
                }
            case 21:
                {
                    if (!keyJump && !keyAction && !keySelect && !keyFire) {
                        if (keyRight) {
                            trySetState(22);
                            return;
                        }
                        if (keyLeft) {
                            trySetState(22);
                            return;
                        }
                        break;
                    }
                    trySetState(16);
                    return;
                }
            case 22:
                {
                    if (!keyJump && !keyAction && !keySelect && !keyFire) {
                        if (keyRight && isFacingRight() || keyLeft && isFacingLeft()) {
                            break;
                        }
                        trySetState(21);
                        return;
                    }
                    trySetState(16);
                    return;
                }
            default:
                break;
        }
    }

    /**
     * Ends a jump or fall. Landing on a surface wins over landing on plain ground; a platform
     * flagged 32 is dropped first.
     */
    private void resolveTarget(int step) {
        boolean grounded = onGroundTile();
        Actor platform;
        if ((platform = getFirstChild()) != null && getFirstChild().hasFlag(32)) {
            linkNorth(null);
            platform = null;
        }
        Hitbox found = findTargetAtPosition();
        // While climbing, the surface just left is not caught again at once.
        if (isClimbState(state) && found == backupTerrain) {
            found = null;
        }
        if (found != null && !found.hasFlag(512)) {
            int dx = this.deltaX;
            int dy = this.deltaY;
            // ignore surfaces the motion runs along instead of into
            if (inRangeInclusive(angleOf(dx, dy) - found.getDirection(), -Collision.quarterAngle, Collision.quarterAngle)) {
                found = null;
            }
        }
        if (found != null) {
            setActiveListener(found);
            player.counters[6] = surfaceBase;
        }
        boolean onPlatform = platform != null;
        if (found != null) {
            canMoveTo(0, 4);
            if (state == 30) {
                // State 30 lands one tile (14 px) below the contact point.
                setPosition(Collision.hitX(), Collision.hitY() + 14);
                return;
            }
            setPosition(Collision.hitX(), Collision.hitY());
            return;
        }
        if (!onPlatform && grounded) {
            int oldBottom = bounds[3];
            getBounds();
            if (autoWalk) {
                hanging = false;
                canMoveTo(0, 1);
            } else {
                canMoveTo(0, 4);
            }
            // Keeps the vertical position consistent when the bounds change size on landing.
            placeY(oldBottom, bounds[3]);
            getBounds();
        }
    }

    private boolean isOnLadder() {
        // Below charge 64, neither this check nor isNearWall ever succeeds.
        if (player.getCollisionCount() < 64) {
            return false;
        }
        int reach = 0;
        // With item 524288 the ceiling probe reaches one tile further in the facing direction.
        if (player.flags3 == 524288) {
            reach = 14;
        }
        if (getTileType(centerX() + (isFacingLeft() ? -reach : reach), bounds[1] - 7) == 24) {
            return true;
        }
        return false;
    }

    private boolean isNearWall() {
        if (player.getCollisionCount() < 64) {
            return false;
        }
        int leftTile = getTileType(bounds[0] - 1, posY - 7);
        int rightTile = getTileType(bounds[2] + 1, posY - 7);
        if (leftTile == 18 && isFacingLeft() || rightTile == 18 && isFacingRight()) {
            return true;
        }
        return false;
    }

    /**
     * Pushes the player half its width sideways out of a solid side tile (12 and up). Failing
     * that, it pushes half its height down off a ceiling tile and sets hanging. Returns whether
     * any push happened.
     */
    private static boolean snapToWall() {
        boolean left = player.isFacingLeft();
        int sideTile = getTileType(player.bounds[2] + 1, player.posY + (left ? 7 : -7));
        int headTile = getTileType(player.centerX(), player.bounds[1] - 7);
        if (sideTile >= 12) {
            player.placeX(left ? (player.bounds[2] - player.bounds[0]) / 2 : -((player.bounds[2] - player.bounds[0]) / 2), 0);
            return true;
        }
        if (headTile >= 12) {
            player.placeY((player.bounds[3] - player.bounds[1]) / 2, 0);
            hanging = true;
            return true;
        }
        return false;
    }
    private static boolean blockedAhead;
    public static boolean teamMode;
    private static int cooldown2;
    private static boolean resetPending;
    public static boolean secondaryMode;
    private static final int offsetX;
    private static final int offsetY2;
    private static final int offsetZ;

    /**
     * Picks, among actors in the heads[1] list that overlap this one, the shape hit closest to
     * (targetX, offsetY), then snaps to it. Returns true only when a hit was found and its kind
     * lies in Collision.rangeStart..rangeEnd inclusive; otherwise position is left alone.
     */
    private boolean chaseNearestTarget() {
        int[] box = this.bounds;
        Actor candidate = heads[1];
        int bestDistance = Integer.MAX_VALUE;
        Hitbox best = null;
        int bestX = 0;
        int bestY = 0;
        // Each intersect call overwrites Collision.hitX/hitY, so the winning coordinates are
        // copied into bestX/bestY as they are found.
        for (; candidate != null; candidate = candidate.next) {
            Hitbox hit;
            int distance;
            if (overlapsSprite(candidate) && (hit = candidate.getShape().intersect(box)) != null
                    && (distance = approxDistance(Collision.hitX() - targetX, Collision.hitY() - offsetY)) < bestDistance) {
                bestDistance = distance;
                best = hit;
                bestX = Collision.hitX();
                bestY = Collision.hitY();
            }
        }
        // Restores the best hit into Collision, because later candidates in the loop have
        // overwritten it with their own, possibly farther, hits.
        if (best != null) {
            Collision.setHitX(bestX);
            Collision.setHitY(bestY);
        }
        // With no hit the kind stays 0, so the range check below also needs best != null to avoid
        // matching a range that starts at 0.
        int edge = 0;
        if (best != null) {
            edge = best.getKind();
        }
        if (best != null && inRangeInclusive(edge, Collision.rangeStart, Collision.rangeEnd)) {
            this.cooldown3 = cooldown;
            // Kinds above rangeMid align the hit with the right edge (bounds[2]); others with the
            // left edge (bounds[0]).
            placeX(Collision.hitX(), edge > Collision.rangeMid ? this.bounds[2] : this.bounds[0]);
            // Y is snapped only for kinds past rangeStart, and never when the range holds a single
            // kind.
            if (edge != Collision.rangeStart && Collision.rangeStart != Collision.rangeEnd) {
                placeY(Collision.hitY(), this.bounds[1]);
            }
            return true;
        }
        return false;
    }

    /**
     * Per-frame movement for the controlled actor: horizontal input sets the acceleration in
     * phase2, kind 76 handles its firing and screen-edge clamping, then the state switch picks the
     * next state.
     */
    private void fixAxis() {
        // Flag 268435456 or state 232 suppresses all horizontal input handling for this frame.
        if (!hasStateFlag(268435456) && this.state != 232) {
            boolean left;
            // Both branches compute the same value, so dead or alive the left and right inputs
            // read the same keys.
            if (isDead()) {
                left = (leftHeld || autoSteerLeft || fireHeld || fireOrLeft);
            } else {
                left = (leftHeld || autoSteerLeft || fireHeld || fireOrLeft);
            }
            boolean right;
            if (isDead()) {
                right = (rightHeld || autoSteerRight || altHeld || altOrRight);
            } else {
                right = (rightHeld || autoSteerRight || altHeld || altOrRight);
            }
            if (isDead()) {
                this.phase2 = 0;
            } else {
                // This runs only in the not-dead branch, so isDead() is false here and these wall
                // checks never clear an input.
                if (isDead() && touchingLeftWall) {
                    left = false;
                }
                if (isDead() && touchingRightWall) {
                    right = false;
                }
                // Both directions held, or debug mode, counts as no steering; only debug mode
                // outside the 201-to-221 transition pushes right.
                if (left && right || debugMode) {
                    if (debugMode && (this.state != 201 || getPreviousState() != 221)) {
                        if (this.velocityX >= 0) {
                            removeStateFlag(1);
                        }
                        if (this.phase2 == 0) {
                            // The first frame of a push uses the start value physics[22]; later
                            // frames add physics[23] to what is already there.
                            this.phase2 = physics[22];
                        } else {
                            this.phase2 = this.phase2 + physics[23];
                        }
                    }
                } else if (left) {
                    // For kind 0 a reversal first stops the current motion, so turning is not
                    // slowed by leftover velocity.
                    if (player.kind == 0 && !isDead() && this.velocityX > 0) {
                        this.velocityX = 0;
                    }
                    if (this.velocityX <= 0 && !isDead()) {
                        addStateFlag(1);
                    }
                    if (this.phase2 == 0) {
                        // phase2 is 0 here, so this equals -physics[22], the mirror of the
                        // rightward start value.
                        this.phase2 = this.phase2 - physics[22];
                    } else {
                        this.phase2 = this.phase2 - physics[23];
                    }
                } else if (right) {
                    if (player.kind == 0 && !isDead() && this.velocityX < 0) {
                        this.velocityX = 0;
                    }
                    if (this.velocityX >= 0) {
                        removeStateFlag(1);
                    }
                    if (this.phase2 == 0) {
                        this.phase2 = physics[22];
                    } else {
                        this.phase2 = this.phase2 + physics[23];
                    }
                } else if (!hasStateFlag(1073741824)) {
                    this.phase2 = 0;
                }
                // Stops accelerating once speed reaches the cap (physics[34] while flag 1073741824
                // is set, physics[24] otherwise), but only when phase2 pushes the same way as
                // velocityX; pushing the other way is still allowed so the actor can slow down.
                if (hasStateFlag(1073741824)) {
                    if (Math.abs(this.velocityX) >= physics[34]) {
                        if ((this.velocityX >= 0 && this.phase2 >= 0) || (this.velocityX <= 0 && this.phase2 <= 0)) {
                            this.phase2 = 0;
                        }
                    }
                } else if (Math.abs(this.velocityX) >= physics[24]) {
                    if ((this.velocityX >= 0 && this.phase2 >= 0) || (this.velocityX <= 0 && this.phase2 <= 0)) {
                        this.phase2 = 0;
                    }
                }
            }
        }
        if (this.kind == 76) {
            // Firing is skipped in the listed hit, turn and 70x states, and needs canMoveDown.
            if (this.state != 231 && this.state != 14 && this.state != 704 && this.state != 705 && this.state != 706 && this.state != 701 && this.state != 702 && canMoveDown) {
                if (teamMode) {
                    if (paused2) {
                        Game.playSound(23);
                    } else {
                        Game.playSound(-1);
                    }
                    if (getFrame() != 1) {
                        setAnim(1);
                    }
                    // Shots spawn only when the frame has more than one box; spread mode adds
                    // two more shots using the offsetY2 and offsetZ slot offsets.
                    if (getMoveCost() > 1) {
                        int[] boundsAt = getBoundsAt(1);
                        int centerX = centerXOf(boundsAt);
                        int centerY = centerYOf(boundsAt);
                        boolean spread = paused2;
                        Actor shot = spawnAt(-7, centerX, centerY, 0, 0, Game.sprites[33]);
                        shot.setAnim(7);
                        // Each shot gets counters[5] = 64, copyFacing(this) and cooldown3 = 0 in
                        // the same way, so the three shots differ only in their slot offset.
                        shot.counters[5] = 64;
                        shot.copyFacing(this);
                        shot.setVelocity(offsetX, 0);
                        shot.cooldown3 = 0;
                        if (spread) {
                            Actor upperShot = spawnAt(-7, centerX, centerY, 0, 0, Game.sprites[33]);
                            upperShot.setAnim(7);
                            upperShot.counters[5] = 64;
                            upperShot.copyFacing(this);
                            upperShot.setVelocity(offsetX, offsetY2);
                            upperShot.cooldown3 = 0;
                            Actor lowerShot = spawnAt(-7, centerX, centerY, 0, 0, Game.sprites[33]);
                            lowerShot.setAnim(7);
                            lowerShot.counters[5] = 64;
                            lowerShot.copyFacing(this);
                            lowerShot.setVelocity(offsetX, offsetZ);
                            lowerShot.cooldown3 = 0;
                        }
                    }
                } else {
                    setAnim(currentStateCode());
                }
            }
            final int[] box = this.bounds;
            if (box != null) {
                touchingLeftWall = false;
                touchingRightWall = false;
                touchingCeiling = false;
                touchingFloor = false;
                // Edge flags compare the position with the camera view, using the box width or
                // height as the margin. The floor check has no margin.
                if (this.posX < cameraX + (box[2] - box[0])) {
                    touchingLeftWall = true;
                }
                if (this.posX > cameraX + Screen.screenW - (box[2] - box[0])) {
                    touchingRightWall = true;
                }
                if (this.posY < cameraY + (box[3] - box[1])) {
                    touchingCeiling = true;
                }
                if (this.posY > cameraY + Screen.screenH) {
                    touchingFloor = true;
                }
            }
            // Only the first matching branch sets the next state, so the order of these checks
            // sets which input wins when several are held.
            if (inDrag && !touchingCeiling && vibrateOn) {
                setState(224);
            } else if (fireOrLeft && !touchingLeftWall && !touchingCeiling && !hitsLeftWall() && canMoveUp) {
                setState(227);
            } else if (altOrRight && !touchingRightWall && !touchingCeiling && !hitsRightWall() && canMoveUp) {
                setState(226);
            } else if (autoSteerRight && !touchingRightWall && !hitsRightWall() && !ignoreWalls && getTileType(this.bounds[2] + 1, this.bounds[3] - 1) != 20 && paused) {
                setState(222);
            } else if (hasItems && !touchingRightWall && !touchingFloor && !hitsRightWall() && !onGroundTile() && canMoveUp) {
                setState(228);
            } else if (jumpA && !touchingLeftWall && !touchingFloor && !hitsLeftWall() && !onGroundTile() && canMoveUp) {
                setState(229);
            } else if (autoSteerLeft && !touchingLeftWall && !hitsLeftWall() && paused) {
                setState(223);
            } else if (blocking && !touchingFloor && !onGroundTile() && vibrateOn) {
                setState(225);
            } else if (this.state != 0 && this.state != 230 && this.state != 14 && this.state != 231) {
                setState(0);
            }
            if (this.state != 231) {
                final int[] box2 = this.bounds;
                // Tile type 15 at the upper right replaces the screen clamp with a vertical
                // velocity from fallbackTimer.
                if (getTileType(this.bounds[2] + 1, this.posY - (this.bounds[3] - this.bounds[1])) == 15) {
                    this.velocityY = fallbackTimer;
                } else {
                    // Clamps the player back inside the camera view on each edge it touched. The
                    // left clamp is skipped when a right wall is hit or walls are ignored.
                    if (touchingLeftWall && !hitsRightWall() && !ignoreWalls) {
                        player.setPrimary(cameraX + (box2[2] - box2[0]));
                    }
                    if (touchingRightWall) {
                        player.setPrimary(cameraX + Screen.screenW - (box2[2] - box2[0]));
                    }
                    if (touchingCeiling) {
                        player.setY(cameraY + (box2[3] - box2[1]));
                    }
                    if (touchingFloor) {
                        player.setY(cameraY + Screen.screenH);
                    }
                }
            }
        }
        // Labels: "finished" skips all shared handling, "toTail" runs only the shared tail,
        // "toGround" runs the ground checks followed by the shared tail.
        finished: {
            toTail: {
                toGround: {
                    switch (this.state) {
                        // Ground states. When the movement checks fall through, the switch ends
                        // and the shared code after it runs (facing, latches and the state 0
                        // check).
                        case 201:
                        case 215: {
                            if (resetPending) {
                                snapToWall();
                                resetPending = false;
                            }
                            if (this.cycleY >= 0) {
                                if ((canMoveLeft || fireHeld || altHeld || attackQueued) && !alertFlag) {
                                    facingRight = (canMoveLeft || attackQueued);
                                    setState(217);
                                    // Attack input starts state 217, unless alertFlag is already
                                    // set; facingRight holds whether canMoveLeft or attackQueued
                                    // caused it.
                                    break finished;
                                }
                                if (setState(204)) {
                                    if (guardActive) {
                                        switchAnim(95);
                                    } else {
                                        setAnim(currentStateCode());
                                    }
                                    if (this.cooldown3 > 0) {
                                        chaseNearestTarget();
                                    }
                                    resolveTarget(4);
                                    break finished;
                                }
                            } else {
                                if (isNearWall()) {
                                    canMoveTo(524288, 220);
                                    setAnim(lookupState(220));
                                    this.phase2 = 0;
                                    this.cooldown3 = 0;
                                    beginTurn();
                                    cooldown2 = 300;
                                    break finished;
                                }
                                if (this.cooldown3 > 0 && chaseNearestTarget()) {
                                    break finished;
                                }
                                if (this.cooldown3 > 0 && isOnLadder()) {
                                    claimFocus();
                                    canMoveTo(524288, 218);
                                    setAnim(lookupState(218));
                                    this.phase2 = 0;
                                    this.cooldown3 = 0;
                                    stopX();
                                    beginTurn();
                                    break finished;
                                }
                            }
                            if (this.age == 1) {
                                Game.playSound(42);
                            }
                            if (!canMoveLeft && !fireHeld && !altHeld && !attackQueued || alertFlag) {
                                break;
                            }
                            facingRight = (canMoveLeft || attackQueued);
                            setState(217);
                            break finished;
                        }
                        // 204, 206 and 210 run the ground checks and then the tail; 207, 208 and
                        // 216 run only the tail; 209, 211 and 232 run the shared code after the
                        // switch.
                        case 204:
                        case 206:
                        case 210:
                            break toGround;
                        case 207:
                        case 208:
                        case 216:
                            break toTail;
                        case 209:
                        case 211:
                        case 232:
                            break;
                        // Free-move states. Held directions set a fixed push of ±physics[28]; with
                        // no input the actor brakes by physics[29] horizontally and physics[32]
                        // vertically, and velocity is set to 0 instead of passing through zero.
                        case 212:
                        case 213:
                        // State 213 never has its animation changed here.
                        case 214: {
                            if (autoSteerRight || rightHeld) {
                                removeStateFlag(1);
                                this.phase2 = physics[28];
                            } else if (autoSteerLeft || leftHeld) {
                                addStateFlag(1);
                                this.phase2 = -physics[28];
                            } else if (this.velocityX > 0) {
                                this.phase2 = -physics[29];
                                if (this.state != 213) {
                                    setAnim(currentStateCode());
                                }
                                if (this.velocityX - physics[29] <= 0) {
                                    stopX();
                                }
                            } else if (this.velocityX < 0) {
                                if (this.state != 213) {
                                    setAnim(currentStateCode());
                                }
                                this.phase2 = physics[29];
                                if (this.velocityX + physics[29] >= 0) {
                                    stopX();
                                }
                            } else if (this.state != 213) {
                                setAnim(currentStateCode());
                            }
                            // Vertical push is ±physics[31] while inputs are held, otherwise
                            // braking like the horizontal case.
                            if (inDrag || canMoveLeft) {
                                this.cooldown3 = -physics[31];
                            } else if (climbing || blocking) {
                                this.cooldown3 = physics[31];
                            } else if (this.velocityY > 0) {
                                this.cooldown3 = -physics[32];
                                if (this.state != 213) {
                                    setAnim(currentStateCode());
                                }
                                if (this.velocityY - physics[32] <= 0) {
                                    stopY();
                                }
                            } else if (this.velocityY < 0) {
                                if (this.state != 213) {
                                    setAnim(currentStateCode());
                                }
                                this.cooldown3 = physics[32];
                                if (this.velocityY + physics[32] >= 0) {
                                    stopY();
                                }
                            } else if (this.state != 213) {
                                setAnim(currentStateCode());
                            }
                            // Status 4096 halves the vertical speed cap, for example a physics[33]
                            // of 512 gives 256.
                            int maxVertical = physics[33];
                            if (hasActiveFlag(4096)) {
                                maxVertical >>= 1;
                            }
                            if (this.velocityX > physics[30]) {
                                this.velocityX = physics[30];
                            } else if (this.velocityX < -physics[30]) {
                                this.velocityX = -physics[30];
                            }
                            if (this.velocityY > maxVertical) {
                                this.velocityY = maxVertical;
                            } else if (this.velocityY < -maxVertical) {
                                this.velocityY = -maxVertical;
                            }
                            player.addStateFlag(536870912);
                            // State 214 goes back to ground state 204 as soon as status 4096
                            // clears, and skips setting the anchor.
                            if (this.state == 214) {
                                if (!hasActiveFlag(4096)) {
                                    setState(204);
                                    this.cooldown3 = cooldown;
                                }
                                break finished;
                            }
                            player.setAnchor(anchorPoint()[0], anchorPoint()[1]);
                            break finished;
                        }
                        // Attack state: the alert sound plays only on the first frame that sets
                        // alertFlag, because the flag stays set after it.
                        case 217:
                            if (resetPending) {
                                snapToWall();
                                resetPending = false;
                            }
                            if (!chaseNearestTarget()) {
                                if (!alertFlag) {
                                    Game.playSound(37);
                                }
                                alertFlag = true;
                                if (!this.animator.isFinished() && !isLastFrame() && this.cycleY < 0) {
                                    if (isNearWall()) {
                                        canMoveTo(524288, 220);
                                        setAnim(lookupState(220));
                                        this.phase2 = 0;
                                        this.cooldown3 = 0;
                                        beginTurn();
                                        cooldown2 = 300;
                                    } else if ((this.cooldown3 <= 0 || !chaseNearestTarget()) && this.cooldown3 > 0 && isOnLadder()) {
                                        claimFocus();
                                        canMoveTo(524288, 218);
                                        setAnim(lookupState(218));
                                        this.phase2 = 0;
                                        this.cooldown3 = 0;
                                        stopX();
                                        beginTurn();
                                    }
                                } else if (setState(204)) {
                                    if (this.cooldown3 > 0) {
                                        chaseNearestTarget();
                                    }
                                    // A solid tile right next to either side stops horizontal
                                    // motion after landing.
                                    if (isBlockingTile(getTileType(this.bounds[0] - 1, this.posY)) || isBlockingTile(getTileType(this.bounds[2] + 1, this.posY))) {
                                        stopX();
                                    }
                                    resolveTarget(4);
                                }
                            }
                            break finished;
                        default:
                            break finished;
                    }
                    // Frame 36 sets facing from the alt and fire inputs; facingRight is true only
                    // when neither is held.
                    if (player.getFrame() == 36) {
                        if (altOrRight || altHeld) {
                            removeStateFlag(1);
                            facingRight = false;
                        } else if (fireOrLeft || fireHeld) {
                            addStateFlag(1);
                            facingRight = false;
                        } else {
                            facingRight = true;
                        }
                    }
                    if (this.state == 211) {
                        actionLatched = true;
                    }
                    if (this.state == 232 && this.age > 30 && this.cooldown3 != cooldown) {
                        this.cooldown3 = cooldown;
                    }
                    // Kind 0 returns to ground state 204 on frames 36–37 and 43, and on 38–42 only
                    // when score is above 350. This is blocked by state flag 67108864 or a
                    // negative cycleY.
                    if (this.kind == 0 && ((inRangeInclusive(getFrame(), 38, 42) && this.score > 350) || inRangeInclusive(getFrame(), 36, 37) || inRangeInclusive(getFrame(), 43, 43)) && !player.hasStateFlag(67108864)
                            && this.cycleY >= 0 && setState(204)) {
                        break finished;
                    }
                }
                // Fewer than 64 collisions: touching a wall, a child that is not kind 41, or
                // blockedAhead moves to state 701, and state 210 with blockedAhead also moves the
                // player to 702. Otherwise the player's cooldown3 is reset to 716.
                if (player.getCollisionCount() < 64) {
                    if (player.onGroundTile() || (player.getFirstChild() != null && player.getFirstChild().kind != 41) || blockedAhead) {
                        if (this.state == 210 && blockedAhead) {
                            player.canMoveTo(458752, 702);
                        }
                        canMoveTo(458752, 701);
                    } else {
                        player.cooldown3 = 716;
                    }
                }
                if (this.cooldown3 > 0) {
                    chaseNearestTarget();
                }
                if (resetPending) {
                    snapToWall();
                    resetPending = false;
                }
                if ((canMoveLeft || fireHeld || altHeld || attackQueued) && !alertFlag) {
                    if (player.state == 210) {
                        player.phase2 = 0;
                        // Starting an attack from state 210 clears the push and caps speed at
                        // ±physics[2].
                        if (player.velocityX > physics[2]) {
                            player.velocityX = physics[2];
                        } else if (player.velocityX < -physics[2]) {
                            player.velocityX = -physics[2];
                        }
                    }
                    facingRight = (canMoveLeft || attackQueued);
                    setState(217);
                    break finished;
                }
                if (isNearWall()) {
                    canMoveTo(524288, 220);
                    setAnim(lookupState(220));
                    this.phase2 = 0;
                    this.cooldown3 = 0;
                    beginTurn();
                    cooldown2 = 300;
                    break finished;
                }
                if (this.state == 204) {
                    // Frame 95 moves on to 96, and 96 moves on to the state animation, each once
                    // the animation or the player's action finishes.
                    if (getFrame() == 95) {
                        if (this.animator.isFinished() || player.isLastFrame()) {
                            switchAnim(96);
                        }
                    } else if (getFrame() == 96 && (this.animator.isFinished() || player.isLastFrame())) {
                        setAnim(currentStateCode());
                    }
                }
            }
            // Once state 207 stops rising, a fixed downward velocity is set: 6 << 8 = 1536, which
            // is 6 pixels when scale is 256.
            if (this.state == 207 && this.velocityY >= 0) {
                setAnim(currentStateCode());
                this.cooldown3 = 0;
                this.velocityY = 6 << 8;
            }
            if (this.state != 209) {
                resolveTarget(4);
            }
            if (this.state == 208) {
                applySpecialMotion();
            }
        }
        tryStandOnLedge();
    }

    /**
     * Ladder and turn states: 218 holds on the ladder, 219 climbs sideways, 220 waits to turn, and
     * 221 waits for a target before going back to 210.
     */
    private void clearMoveHistory() {
        switch (this.state) {
            case 218: {
                stopY();
                if (!chaseNearestTarget()) {
                    if (autoSteerRight || rightHeld || autoSteerLeft || leftHeld) {
                        setState(219);
                        // The climb animation is set only when still on a ladder; otherwise the
                        // state changes but the old animation stays.
                        if (isOnLadder()) {
                            setAnim(lookupState(219));
                        }
                        this.phase2 = 0;
                        stopX();
                    } else if (climbing || blocking || attackQueued || guardQueued) {
                        canMoveTo(131072, 204);
                        this.cooldown3 = cooldown;
                    }
                }
                break;
            }
            case 219: {
                // Off the ladder, the actor drops back to 218 and keeps the held direction as its
                // facing.
                if (!isOnLadder()) {
                    if (autoSteerRight || rightHeld) {
                        removeStateFlag(1);
                    } else if (autoSteerLeft || leftHeld) {
                        addStateFlag(1);
                    }
                    setState(218);
                    setAnim(lookupState(218));
                    this.phase2 = 0;
                    stopX();
                    break;
                }
                if (!chaseNearestTarget()) {
                    if (autoSteerRight || rightHeld) {
                        removeStateFlag(1);
                        this.velocityX = physics[0];
                        break;
                    }
                    if (autoSteerLeft || leftHeld) {
                        addStateFlag(1);
                        this.velocityX = -physics[0];
                        break;
                    }
                }
                setState(218);
                setAnim(lookupState(218));
                this.phase2 = 0;
                stopX();
                break;
            }
            case 220: {
                if (isFacingRight()) {
                    addStateFlag(1);
                } else {
                    removeStateFlag(1);
                }
                // With no attack input in the faced direction, this waits cooldown2 (300 units,
                // counted down by Collision.frameDelta) and then goes to state 221.
                if (!canMoveLeft && (!altHeld || isFacingLeft()) && (!fireHeld || isFacingRight()) && !attackQueued) {
                    this.phase2 = 0;
                    stopX();
                    if (cooldown2 <= 0) {
                        setAnim(lookupState(221));
                        setState(221);
                        cooldown2 = 300;
                        break;
                    }
                    cooldown2 -= Collision.frameDelta;
                    break;
                }
                if (isFacingRight()) {
                    removeStateFlag(1);
                    beginTurn();
                    player.addStateFlag(1073741824);
                    facingRight = false;
                    // Turning sets a fixed start push of ±512 and flag 1073741824, which keeps
                    // that push from being cleared while no input is held.
                    this.phase2 = 512;
                    canMoveTo(131072, 201);
                    break;
                }
                if (isFacingLeft()) {
                    addStateFlag(1);
                    beginTurn();
                    player.addStateFlag(1073741824);
                    facingRight = false;
                    this.phase2 = -512;
                    canMoveTo(131072, 201);
                }
                break;
            }
            case 221: {
                Hitbox found;
                // The first found target becomes the active listener, and the current spawnCount
                // is stored in player counters[6].
                if (activeListener == null && (found = findTargetAtPosition()) != null) {
                    setActiveListener(found);
                    player.counters[6] = spawnCount;
                }
                if (surfaceHas(288)) {
                    canMoveTo(0, 24);
                    break;
                }
                if (isNearWall()) {
                    // Near a wall, cooldown3 is set to 120 and the actor waits or turns as in
                    // state 220; otherwise it returns to state 210 with cooldown3 set and motion
                    // cleared.
                    this.cooldown3 = 120;
                    if (!canMoveLeft && (!altHeld || isFacingLeft()) && (!fireHeld || isFacingRight()) && !attackQueued) {
                        this.phase2 = 0;
                        break;
                    }
                    if (isFacingRight()) {
                        removeStateFlag(1);
                        beginTurn();
                        player.addStateFlag(1073741824);
                        this.phase2 = 512;
                        facingRight = false;
                        canMoveTo(131072, 201);
                        break;
                    }
                    if (isFacingLeft()) {
                        addStateFlag(1);
                        beginTurn();
                        player.addStateFlag(1073741824);
                        this.phase2 = -512;
                        facingRight = false;
                        canMoveTo(131072, 201);
                    }
                    break;
                }
                beginTurn();
                setAnim(lookupState(210));
                canMoveTo(131072, 210);
                this.cooldown3 = cooldown;
                this.phase2 = 0;
                stopX();
                break;
            }
            default:
                break;
        }
        tryStandOnLedge();
    }
    static final int PROJECTILE_FACING = -86065491;
    private static boolean eventLatch = false;
    public static boolean guardFlag;
    private static boolean enabledFlag;
    private static int initialTimer;

    /**
     * Dispatches on the mode in flags3 first. In mode 0, kind 76 takes the action path; otherwise
     * the turn-start path runs unless debugMode is set. Other modes fall through to the death or
     * finish states 701 to 705.
     */
    private void dispatchEvent(int value, int second) {
        switch (flags3) {
        case 0x20000:
            handleAction();
            return;

        case 0x80000:
            return;

        case 0x0: // 0
            if (kind == 76) {
                handleAction();
                return;
            }
            if (!debugMode) {
                handleTurnStart();
                return;
            }
            break;

        default:
            switch (state) {
            default:
                return;

            case 701:
                if (kind == 0) {
                    setSequence(6, 702);
                } else {
                    setSequence(currentStateCode(), 702);
                }
                beginTurn();
                setLife(0);
                Game.playSound(39);
                return;

            case 702:
                setAnim(currentStateCode());
                // Steps the frame back by one right after setAnim, so playback resumes one frame
                // earlier.
                animator.setFrame(animator.frame - 1);
                Game.playMusic(23);
                ignoreWalls = false;
                return;

            case 704:
                player.cooldown3 = 179;
                setAnim(currentStateCode());
                ignoreWalls = false;
                return;

            case 705:
                setSequence(currentStateCode(), 701);
                ignoreWalls = false;
                return;
            }
        }
    }

    /**
     * Clears alertFlag before each turn start, so canProceed(217) is allowed again.
     */
    private void handleTurnStart() {
        alertFlag = false;
        switch (state) {
        default:
            break;

        case 18: // '\022'
        case 19: // '\023'
        case 1: // '\001'
            // Checks 256 + 32 before 256 + 256, so the first matching check wins and determines
            // the chosen slot (24 before 30).
            if (surfaceHas(256 + 32)) {
                setState(24);
                return;
            }
            if (surfaceHas(256 + 256)) {
                setState(30);
                return;
            }
            setAnim(currentStateCode());
            if (autoSteerRight && state == 1
                    && getPreviousState() != 3) {
                if (isFacingRight()) {
                    counters[5] = 1;
                    move(true, false);
                }
                if (surfaceHas(8192)) {
                    addStateFlag(1);
                } else {
                    removeStateFlag(1);
                }
            } else if (autoSteerLeft && state == 1
                    && getPreviousState() != 3
                    && !debugMode) {
                if (isFacingLeft()) {
                    counters[5] = 1;
                    move(true, false);
                }
                if (surfaceHas(8192)) {
                    removeStateFlag(1);
                } else {
                    addStateFlag(1);
                }
            }
            if (activeListener != null) {
                if (getSpeed() == 0 && state == 1) {
                    setSpeed(isFacingLeft() ? tuning[5]
                            : -tuning[5]);
                    setFallSpeed(isFacingLeft() ? tuning[6]
                            : -tuning[6]);
                }
            } else if (velocityX == 0 && state == 1) {
                setAcceleration(0, 0);
                phase2 = isFacingLeft() ? tuning[6]
                        : -tuning[6];
                setVelocity(tuning[0], 0);
            }
            if (activeListener != null) {
                setAnim(lookupState(24));
                return;
            }
            break;

        case 22: // '\026'
            setAnim(currentStateCode());
            if (autoSteerRight) {
                if (isFacingRight()) {
                    counters[5] = 1;
                    move(true, false);
                }
                removeStateFlag(1);
            } else if (autoSteerLeft) {
                if (isFacingLeft()) {
                    counters[5] = 1;
                    move(true, false);
                }
                addStateFlag(1);
            }
            setVelocity(8 << 8, 0);
            return;

        case 21:
            setAnim(currentStateCode());
            setSpeed(0);
            setFallSpeed(0);
            beginTurn();
            return;

        case 23: // '\027'
        case 27: // '\033'
        case 26: // '\032'
            setSequence(lookupState(24), 19);
            return;

        case 30: // '\036'
            setAnim(47);
            setFallSpeed(0);
            beginTurn();
            setSpeed(3942);
            removeStateFlag(1);
            break;

        case 24: // '\030'
            setAnim(lookupState(24));
            setFallSpeed(0);
            beginTurn();
            setSpeed(activeListener != null
                    ? activeListener.getSpeed()
                    : tuning[26]);
            removeStateFlag(1);
            if (surfaceHas(256)) {
                setSpeed(-tuning[26]);
                addStateFlag(1);
                return;
            }
            break;

        case 0: // '\0'
            if (surfaceHas(256 + 32)) {
                beginTurn();
                setState(24);
            } else if (surfaceHas(256 + 256)) {
                beginTurn();
                setState(30);
            } else {
                setAnim(currentStateCode());
                setSpeed(0);
                setFallSpeed(0);
                beginTurn();
            }
            return;

        case 4: // '\004'
            Hitbox hb;
            if (activeListener == null
                    && (hb = findTargetAtPosition()) != null) {
                setActiveListener(hb);
                player.counters[6] = spawnCount;
            }
            addStateFlag(0x20000000);
            if (surfaceHas(1)) {
                setState(206);
                return;
            }
            if (surfaceHas(256 + 32)) {
                setState(24);
                return;
            }
            if (surfaceHas(256 + 256)) {
                setState(30);
                return;
            }
            beginTurn();
            if (getFrame() == 6) {
                setSequence(7, 0);
                Game.playSound(24);
                return;
            } else {
                setSequence(getFrame() == 131 ? 132
                        : currentStateCode(), 0);
                return;
            }

        case 9: // '\t'
            // Shifting right by 2 divides horizontal speed by 4; a negative speed rounds toward
            // negative infinity.
            velocityX >>= 2;
            setAcceleration(0, 0);
            setSequence(currentStateCode(), 0);
            return;

        case 10: // '\n'
            beginTurn();
            setAnim(currentStateCode());
            return;

        case 13: // '\r'
            counters[5] = 1;
            move(true, false);
            faceTowardsTarget();
            setSequence(currentStateCode(), 0);
            return;

        case 14: // '\016'
            handleTurnEnd();
            if (!isDragging()) {
                setSequence(currentStateCode(), 0);
            }
            beginTurn();
            if (activeListener != null) {
                player.setSpeed(0);
            }
            // Pushes the actor out at a fixed speed of 210 when the tile beside its bottom edge, 7
            // pixels out on the side it is facing, matches.
            if (getCollisionCount() > 0
                    && (isFacingRight()
                            && getTileType(bounds[0] - 7,
                                    bounds[3]) == 0 || !isFacingRight()
                            && getTileType(bounds[2] + 7,
                                    bounds[3]) == 9)) {
                velocityX = isFacingRight() ? 210 : -210;
                phase2 = isFacingRight() ? 210 : -210;
                return;
            }
            break;

        case 15: // '\017'
            handleTurnEnd();
            if (!isDragging()) {
                setSequence(currentStateCode(), 0);
            }
            // Restores horizontal speed from lastY, which is shared static state, not this actor's
            // own.
            velocityX = lastY;
            return;

        case 16: // '\020'
            if (altOrRight || altHeld) {
                removeStateFlag(1);
                cancelPending = false;
            } else if (fireOrLeft || fireHeld) {
                addStateFlag(1);
                cancelPending = false;
            } else {
                cancelPending = true;
            }
            if (!debugMode) {
                beginTurn();
            }
            playSequence(currentStateCode(), 0x20000, 201);
            return;

        case 3: // '\003'
            beginTurn();
            setSequence(lookupState(state), 0);
            return;

        case 17: // '\021'
            setSequence(currentStateCode(), 0);
            clearLockCount();
            return;

        case 20: // '\024'
            setSequence(currentStateCode(), 0);
            if (activeListener != null) {
                beginTurn();
                if (isFacingLeft()) {
                    setSpeed(0);
                    return;
                } else {
                    setSpeed(0);
                    return;
                }
            } else {
                beginTurn();
                setVelocity(0, 0);
            }
            return;

        case 8: // '\b'
            setAnim(currentStateCode());
            setVelocity(tuning[10], 0);
            int first = tuning[11];
            phase2 = isFacingRight() ? -first : first;
            return;
        }

    }

    /**
     * setActiveListener(null) at the end runs after every state, including the default case, so
     * each action drops the current listener.
     */
    private void handleAction() {
        switch (state) {
        default:
            break;

        case 14: // '\016'
            handleTurnEnd();
            playLoop(currentStateCode());
            break;

        case 207: 
            if (velocityY >= 0) {
                setAnim(currentStateCode());
                cooldown3 = cooldown >> 2;
            }
            break;

        case 208: 
            setSequence(currentStateCode(), 204);
            break;

        case 216: 
        case 204: 
        case 210: 
            if (player.getCollisionCount() < 64) {
                if (player.isAnimDone() || player.getFirstChild() != null
                        && player.getFirstChild().kind != 41 || blockedAhead) {
                    if (state == 210 && blockedAhead) {
                        player.canMoveTo(458752, 702);
                    }
                    canMoveTo(458752, 701);
                } else {
                    player.cooldown3 = 716;
                }
            }
            setAnim(currentStateCode());
            if (velocityX < 0) {
                addStateFlag(1);
            } else if (velocityX > 0) {
                removeStateFlag(1);
            }
            break;

        case 212: 
        case 214: 
            setAnim(currentStateCode());
            if (state == 212 && getPreviousState() != 213) {
                clearLockCount();
                player.setFixedPosition(lastY << 8, initialTimer << 8);
            }
            break;

        case 213: {
            int code = currentStateCode();
            int level = getPreviousState();
            // The checksum is set to the sentinel before the sequence changes. The code and level
            // are read first because setAnim(-1) may alter them.
            checksum = PROJECTILE_FACING;
            setAnim(-1);
            setSequence(code, level);
            handleTurnEnd();
            break;
        }

        case 230: 
        case 231: 
        case 704: 
        case 705: 
        case 706: 
            setAnim(currentStateCode());
            break;

        case 0: // '\0'
        case 227: 
        case 228: 
        case 229: 
        case 226: 
        case 225: 
        case 224: 
        case 223: 
        case 222: 
            // While enabledFlag or guardFlag is set, the action only forces animation 1 and skips
            // the state-specific reaction.
            if (enabledFlag || guardFlag) {
                if (getFrame() != 1) {
                    setAnim(1);
                }
                break;
            } else {
                if (kind == 0 && player.getCollisionCount() < 64) {
                    setState(210);
                    break;
                }
            }

            setAnim(currentStateCode());
            break;

        case 206: 
        case 215: 
        case 217: 
        case 201: {
            if (surfaceHas(16384)) {
                player.addStateFlag(0x10000000);
            }
            if (state != 201 && state != 215 && state != 217) {
                setAnim(currentStateCode());
            } else {
                if (state == 217) {
                    playLoop(currentStateCode());
                } else {
                    setSequence(currentStateCode(), 203);
                }
            }
            int param1 = tuning[2];
            // When tuning[25] is 1, a pending cancel zeroes the horizontal launch component. The
            // pending cancel is then cleared, so it affects only one launch.
            if (tuning[25] == 1 && cancelPending) {
                param1 = 0;
            }
            cancelPending = false;
            int param2 = tuning[3];
            if (activeListener != null) {
                int launchAngle = activeListener.getDirection();
                int moveAngle = activeListener.getAngle();
                if (state != 206 && !surfaceHas(1)) {
                    int x1 = getSpeed();
                    int i = x1;
                    int x2 = toVector(i, moveAngle)[0] + (isFacingRight() ? -param1 : param1);
                    velocityX = x2;
                    velocityY = param2;
                } else if (surfaceHas(1)) {
                    int x1 = getSpeed();
                    int i = x1;
                    int x2 = toVector(i, moveAngle)[0] + (isFacingRight() ? -param1 : param1);
                    velocityX = x2;
                    velocityY = param2;
                } else {
                    int abs = Math.abs(param2);
                    int i = abs;
                    int vector[] = toVector(i, launchAngle);
                    // toVector returns a vector whose [0] and [1] are used as x and y velocity;
                    // the 0 + is a no-op.
                    int x = 0 + vector[0];
                    int y = 0 + vector[1];
                    setVelocity(x, y);
                    if (surfaceHas(16384)) {
                        int x1 = getSpeed();
                        i = x1;
                        vector = toVector(i, moveAngle);
                        x += vector[0];
                        y += vector[1];
                        setVelocity(x, y);
                        cooldown3 = 0;
                    }
                }
                // Facing follows the sign of the resulting velocity; zero leaves facing unchanged.
                if (velocityX < 0) {
                    addStateFlag(1);
                } else if (velocityX > 0) {
                    removeStateFlag(1);
                }
            } else {
                // Without a listener, the horizontal speed is at least tuning[2], but a faster
                // existing speed is kept.
                int i = Math.max(Math.abs(velocityX),
                        param1);
                int j = param2;
                setVelocity(i, j);
                break;
            }
            break;
        }

        }
        setActiveListener(null);
    }

    private int canProceed(int value) {
        switch (value) {
        case 1: // '\001'
            counters[5] = 0;
            break;
        case 14: // '\016'
        case 15: // '\017'
        case 213:
            // Returns 0 to veto the change while a lock is held or while in mode 0x70000.
            if (lockCount > 0 || flags3 == 0x70000) {
                return 0;
            }
            break;
        case 217: 
            if (alertFlag) {
                return 0;
            }
            break;
        }
        return 1;
    }

    private int applyEffect(int value) {
        switch (value) {
        case 0: // '\0'
            phase2 = 0;
            break;
        case 0x20000:
            player.addStateFlag(0x40000000);
            player.addStateFlag(0x10000000);
            break;
        }
        return 1;
    }

    /**
     * Returns 0 to refuse the transition. 701 is accepted only when the other code is 702 or 703,
     * and 702 or 703 only when the second code is the sentinel -86065491 or 0x70000.
     */
    private int checkTransition(int value, int second, int other) {
        switch (value) {
        case 0: // '\0'
            counters[5] = 0;
            break;
        case 5: // '\005'
            updateFacing(true, false);
            break;
        case 17: 
            updateFacing(true, true);
            break;
        case 701: 
            if (other != 702 && other != 703) {
                return 0;
            }
            break;
        case 702: 
        case 703: 
            if (second != -86065491 && second != 0x70000) {
                return 0;
            }
            break;
        case 20: // '\024'
            setSpeed(0);
            setFallSpeed(0);
            break;
        }
        return 1;
    }

    /**
     * Codes below 1000 are not handled here and return -1. Unmatched codes of 1000 and above also
     * return -1, while handled codes return 1.
     */
    private int handleExtended(int param1) {
        if (param1 < 1000) {
            return -1;
        }
        switch (param1) {
        case 1018:
            addHealth(-640);
            if (flags3 != 0x70000) {
                if (player.kind == 76) {
                    if (state == 14) {
                        canMoveTo(458752, 704);
                    } else if (state == 231) {
                        canMoveTo(458752, 705);
                    }
                } else {
                    canMoveTo(458752, 701);
                }
            }
            return 1;

        case 2006: 
            if (counters[10] > 0) {
                player.counters[10] |= 0x8000;
            }
            if (flags3 == 0x20000
                    && (state == 212 || state == 214)) {
                setState(213);
            } else if (flags3 != 0x70000) {
                if (kind == 76) {
                    canMoveTo(0x20000, 14);
                } else {
                    canMoveTo(0, 14);
                }
            }
            return 1;

        case 2014: 
            if (flags3 == 0x20000) {
                setState(207);
            }
            return 1;

        case 1210: 
            addPendingFlag(256);
            setAnim(47);
            claimFocus();
            return 1;

        case 2008: 
            canMoveTo(0, 15);
            return 1;

        case 1205: 
            addPendingFlag(32);
            return 1;

        case 1206: 
            addPendingFlag(64);
            return 1;

        case 1208: 
            addPendingFlag(128);
            return 1;

        case 2012: 
            // activeSlot records animTick only when scale actually changes, so repeating the same
            // value does not reset it.
            if (scale != initialTimer) {
                activeSlot = animTick;
            }
            addPendingFlag(4);
            scale = initialTimer;
            return 1;

        case 2011: 
            return 1;

        case 2016: 
            player.canMoveTo(0x20000, 201);
            player.cooldown3 = cooldown;
            player.velocityY = initialTimer;
            player.velocityX = 0;
            player.counters[9] = player.posY;
            return 1;

        case 1029: 
            if (initialTimer != 0) {
                if (player.state != 212) {
                    canMoveTo(0x20000, 212);
                } else {
                    // The cell index comes from cellForIndex, and the following cell (cell + 1) is
                    // cleared as well, so both must exist in counters.
                    int cell = cellForIndex(player.kind, 10);
                    player.counters[cell] = 0;
                    player.counters[cell + 1] = 0;
                    player.setFixedPosition(lastY << 8,
                            initialTimer << 8);
                }
            } else if (state == 212 || state == 213) {
                canMoveTo(0x20000, 210);
                cooldown3 = cooldown;
            }
            return 1;

        case 1209: 
            if (state == 30 || state == 24) {
                return 1;
            }
            if (Settings.touchInput && activeListener != null) {
                player.setHighlight(true);
                player.setFixedX(initialTimer << 8);
            } else {
                player.setFixedPosition(initialTimer << 8,
                        lastY << 8);
            }
            return 1;

        case 1207: 
            eventLatch = true;
            return 1;

        case 1215: 
            if (flags3 == 0x20000) {
                cooldown3 = cooldown;
            }
            return 1;

        // The effect applies only when initialTimer is negative, and cooldown3 is then set to that
        // value shifted left by 8.
        case 1214: 
            if (initialTimer < 0) {
                addPendingFlag(4096);
                if (!hasActiveFlag(4096)) {
                    canMoveTo(0x20000, 214);
                }
                cooldown3 = initialTimer << 8;
            }
            return 1;

        case 1216: 
            debugMode = true;
            return 1;

        case 1217: 

            debugMode = false;
            return 1;

        }
        return -1;

    }

    private void handleTurnEnd() {
        // lockCount is set to 69 first, so canProceed refuses transitions 14, 15 and 213 while it
        // stays positive.
        lockCount = 69;
        int damage = initialTimer;
        // Flag 0x4000000 skips the health loss but still lets the rest of the hit handling run.
        if (!hasStateFlag(0x4000000)) {
            addHealth(-damage);
        }
        // When the counter for this kind reaches zero or below, the actor is sent to state 701;
        // otherwise sound 40 plays.
        if (counters[cellForIndex(kind,
                9)] <= 0) {
            canMoveTo(458752, 701);
        } else {
            Game.playSound(40);
        }
        // A collision count below 64 gates the follow-up reaction. Kind 76 has its own outcomes
        // (704 or 705) depending on whether the state is 14 or 231.
        if (getCollisionCount() < 64) {
            if (player.kind == 76) {
                if (state == 14) {
                    canMoveTo(458752, 704);
                } else if (state == 231) {
                    canMoveTo(458752, 705);
                }
            } else if (!player.isAnimDone() && activeListener == null
                    && !player.overlapsOther()) {
                if (getTileType(player.posX, player.posY) == 0) {
                    player.cooldown3 = 716;
                    canMoveTo(0x20000, 210);
                }
            } else {
                canMoveTo(458752, 701);
            }
        }
        startShake(6, 3, false);
        // Spawns an effect actor at the player's bounds with frameIndex 400 and a fixed negative
        // offset.
        Actor gFx = spawnAt(-2, player.centerX(),
                player.bounds[1], 0, 0, Game.sprites[30]);
        gFx.frameIndex = 400;
        gFx.copyFacing(player);
        gFx.setVelocity(-1536, -1536);
    }

    // Draws a translucent ellipse on the ground below the actor.
    private void drawSelection() {
        // No shadow is drawn in states 317 and 315, in mode 0x40000, or when surfaceHas(1) holds.
        if (state == 317 || flags3 == 0x40000
                || surfaceHas(1) || state == 315) {
            return;
        }
        if (hasStateFlag(0x800000) && kind == 0
                && !isGrounded()) {
            return;
        }
        if (kind == 0 && !isGrounded()
                && activeListener == null) {
            return;
        }
        // Shadow width is the actor's bounds width plus 15, clamped to at least 2. For bounds
        // 100..110, width is 25, centred on x = 105.
        int width = (bounds[2] - bounds[0]) + 15;
        int x = (bounds[0] + bounds[2]) >> 1;
        int color = 0x5a000000;
        if (width < 2) {
            width = 2;
        }
        int topY = -1;
        boolean blocked = false;
        if (!isGrounded() && !isBlocked(activeListener)
                && (hasStateFlag(0x800000)
                || kind != 0 || getFrame() != 110)) {
            // A stored counters[9] is used once and then reset to the PROJECTILE_FACING sentinel,
            // so later frames fall back to probing for the ground.
            if (counters[9] != PROJECTILE_FACING) {
                topY = counters[9];
                counters[9] = PROJECTILE_FACING;
            } else {
                Hitbox hb = null;
                if (kind == 0) {
                    // findNearestTarget overwrites the shared Collision result. The previous X
                    // and Y are saved here and restored after its Y has been read, so other
                    // readers of that result are not disturbed.
                    int savedX = Collision.hitX();
                    int savedY = Collision.hitY();
                    hb = findNearestTarget(0, 119, false);
                    topY = Collision.hitY();
                    Collision.setHitX(savedX);
                    Collision.setHitY(savedY);
                }
                if (hb == null) {
                    // Rounds posY + 1 down to a 14-pixel tile row, then steps down one row at a
                    // time while the tile is below 9 or equals 11. For example, posY 30 starts at
                    // row y 28.
                    topY = ((posY + 1) / 14) * 14;
                    while (getTileType(x, topY) < 9
                            || getTileType(x, topY) == 11) {
                        topY += 14;
                        // Stops once the probe leaves the visible vertical range. The shadow is
                        // then skipped, which also stops the loop from running forever over empty
                        // columns.
                        if (!isBetween(topY, cameraY,
                                cameraY + Screen.screenH)) {
                            blocked = true;
                            break;
                        }
                    }

                    int shape = getTileType(x, topY);
                    // On a slope tile the shadow sits on the ramp surface rather than the tile
                    // top. The tile box is rebuilt from x snapped to 14 and handed to
                    // slopeIntersection.
                    if (shape >= 12 && shape <= 17) {
                        boundsB[0] = (x / 14) * 14;
                        boundsB[1] = (topY - 1);
                        boundsB[2] = boundsB[0] + 14;
                        boundsB[3] = topY + 14;
                        int hit[] = slopeIntersection(shape, x, topY, x, topY + 14,
                                boundsB);
                        if (hit != null) {
                            topY = hit[1];
                        }
                    }
                }
            }
        } else if (hasStateFlag(0x800000) && hasStateFlag(2)) {
            topY = posY + (bounds[3] - bounds[1]);
        } else {
            topY = posY;
        }
        // The ARGB colour is set before filling and set back to opaque black afterwards, so later
        // drawing through the same graphics is not translucent. The clip is also reset to the full
        // screen.
        if (!blocked) {
            DirectGraphics dg = DirectUtils
                    .getDirectGraphics(Collision.graphics);
            dg.setARGBColor(color);
            Collision.fillArc(
                    Collision.graphics,
                    x - cameraX - width / 2,
                    topY - cameraY - 5, width,
                    10, 0, 360,
                    true);
            Collision.setClip(Collision.graphics, 0, 0,
                    Screen.screenW, Screen.screenH, true);
            dg.setARGBColor(0xff000000);
        }
    }

    /**
     * Intersects the segment (x1, y1)-(x2, y2) with the surface line of a sloped tile in rect and
     * returns the hit point, or null when tile is not a slope shape 12 to 17.
     */
    private static int[] slopeIntersection(int tile, int x1, int y1,
            int x2, int y2, int rect[]) {
        // The returned array is the shared static resultBuffer, so each call overwrites the
        // previous result; callers must read the values before calling again. It is not safe to
        // use from more than one thread.
        int results[] = resultBuffer;
        // Shapes 14 to 17 are half-height ramps over a 14-pixel tile, with 7 as the midpoint. For
        // example, shape 16 runs from (rect[0], rect[3]) to (rect[2], rect[3] - 7).
        if (tile == 16) {
            Collision.segmentsIntersect(x1, y1, x2, y2, rect[0],
                    rect[3], rect[2],
                    rect[3] - 7);
            results[0] = Collision.hitX();
            results[1] = Collision.hitY();
            return results;
        }
        if (tile == 17) {
            Collision.segmentsIntersect(x1, y1, x2, y2, rect[0],
                    rect[3] - 7, rect[2],
                    rect[3] - 14);
            results[0] = Collision.hitX();
            results[1] = Collision.hitY();
            return results;
        }
        if (tile == 14) {
            Collision.segmentsIntersect(x1, y1, x2, y2, rect[0],
                    rect[3] - 14, rect[2],
                    rect[3] - 7);
            results[0] = Collision.hitX();
            results[1] = Collision.hitY();
            return results;
        }
        if (tile == 15) {
            Collision.segmentsIntersect(x1, y1, x2, y2, rect[0],
                    rect[3] - 7, rect[2],
                    rect[3]);
            results[0] = Collision.hitX();
            results[1] = Collision.hitY();
            return results;
        }
        // Shapes 12 and 13 are full-height diagonals between the rect's top and bottom edges, in
        // opposite directions.
        if (tile == 12) {
            Collision.segmentsIntersect(x1, y1, x2, y2, rect[0],
                    rect[1], rect[2],
                    rect[3]);
            results[0] = Collision.hitX();
            results[1] = Collision.hitY();
            return results;
        }
        if (tile == 13) {
            Collision.segmentsIntersect(x1, y1, x2, y2, rect[0],
                    rect[3], rect[2],
                    rect[1]);
            results[0] = Collision.hitX();
            results[1] = Collision.hitY();
            return results;
        }
        return null;
    }
    public static boolean locked;
    private static boolean onRamp;

    private void applyLift() {
        int code = -1;
        switch (kind) {
        case 0:
            code = 26;
            break;
        }
        if (code == -1) {
            return;
        }
        Animation anim;
        drawSprite(8, 26, posX, posY, animator.currentAnim, (anim = animator).frame);
        guardActive = false;
    }

    public final boolean isDead() {
        if (kind == 76) {
            return true;
        }
        return false;
    }

    private static boolean isIdle() {
        return paused2;
    }

    private static void setPaused(final boolean value) {
        // Every change of the pause flag restarts the frame counter.
        frameCount = 0;
        paused2 = value;
    }

    private boolean hitsGoal() {
        // Scans every tile that overlaps the bounds grown by 2 pixels on each side, with tiles 14
        // pixels square. It stops at the first tile of type 22 and reports it to the player once.
        for (int tileX = (bounds[0] - 2) / 14; tileX <= (bounds[2] + 2) / 14; ++tileX) {
            for (int i = (bounds[1] - 2) / 14; i <= (bounds[3] + 2) / 14; ++i) {
                final int row = i;
                final int column = tileX;
                if (Game.getTile(tileX, row) == 22) {
                    Actor.player.handleCommand(2006, 64, 0, 0, this);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isBlockedKind(int kindToFind) {
        // cycleX and cycleY carry 8 fractional bits, so 13 << 8 means 13 pixels. Below that, seven
        // probe points around the hitbox are enough, because a step shorter than one 14-pixel tile
        // cannot skip a tile.
        if (Math.abs(Actor.player.cycleY) <= 13 << 8 && Math.abs(Actor.player.cycleX) <= 13 << 8) {
            if (getTileType(Actor.player.bounds[0], Actor.player.bounds[3] + 1) != kindToFind
                    && getTileType(Actor.player.bounds[2], Actor.player.bounds[3] + 1) != kindToFind
                    && getTileType(Actor.player.centerX(), Actor.player.bounds[3] + 1) != kindToFind
                    && getTileType(Actor.player.centerX(), Actor.player.bounds[1]) != kindToFind
                    && getTileType(Actor.player.bounds[0], Actor.player.getCenterY()) != kindToFind
                    && getTileType(Actor.player.bounds[2], Actor.player.getCenterY()) != kindToFind
                    && getTileType(Actor.player.posX, Actor.player.posY) != kindToFind) {
                return false;
            }
            return true;
        }
        // Fast movement: check every tile along the path travelled this frame
        final int[] path =
                buildLinePath(Actor.player.targetX, Actor.player.offsetY, Actor.player.posX, Actor.player.posY);
        for (int i = 1; i <= path[0]; ++i) {
            final int n2 = path[i];
            final int tileX = n2 >> 16;
            final int tileY = n2 & '\uffff';
            final int n4 = tileX;
            if (Game.getTile(tileX, tileY) == kindToFind) {
                return true;
            }
        }
        return false;
    }

    private boolean canMoveDown() {
        if (velocityY < 0) {
            return false;
        }
        return isBlockedTile(posX, bounds[3] + 1);
    }

    public final int computeSlide() {
        getBounds();
        int slide = 0;
        // The sign of cooldown picks the gravity direction. For cooldown >= 0 the feet are at
        // bounds[3] and the probe is one pixel below them. For a negative value everything is
        // mirrored, and the result is negated at the end.
        final int top = (cooldown >= 0) ? bounds[1] : bounds[3];
        final int aimT = (cooldown >= 0) ? (bounds[3] + 1) : (bounds[1] - 1);

        onRamp = (cycleY != 0);

        final int column = posX / 14;

        final int t1 = Game.getTile(column, top / 14);
        final int t2 = Game.getTile(column, top / 14 + 1);
        int i = Game.getTile(column, aimT / 14);
        final int j = Game.getTile(column, aimT / 14 + ((cooldown >= 0) ? -1 : 1));
        if (this == Actor.player && flags3 == 131072) {
            if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                return 0;
            }
        }

        // Tile types 9 and below never produce a slide.
        if (i < 9 || i == 9) {
            return 0;
        }
        // Depth of the probe point inside its tile. For example, aimT = 45 gives 45 % 14 = 3.
        slide = ((cooldown >= 0) ? (aimT % 14) : (13 - aimT % 14));
        if (t1 >= 9 && t2 >= 9) {
            if (cooldown > 0) {
                onRamp = false;
            }
        }
        else if (j >= 9) {
            slide += 14;
            i = j;
        }
        final int r23 = posX % 14;
        // Tiles 14–17 are half-height slopes, because the offset is halved. For example, with posX
        // % 14 = 6, tile 15 gives r24 = 20, so the slide is reduced by 10.
        if (i >= 14 && i <= 17) {
            int r24;
            if (i == 14) {
                r24 = r23;
            }
            else if (i == 15) {
                r24 = 14 + r23;
            }
            else if (i == 16) {
                r24 = 28 - r23;
            }
            else if (i == 17) {
                r24 = 14 - r23;
            }
            else {
                r24 = r23;
            }
            slide -= r24 >> 1;
            onRamp = true;
        }
        else if (i == 12 && velocityY >= 0) {
            slide -= 14 - (14 - r23);
            onRamp = true;
        }
        else if (i == 13 && velocityY >= 0) {
            slide -= 14 - r23;
            onRamp = true;
        }

        if (cooldown < 0) {
            slide = -slide;
        }
        return slide;
    }

    private boolean snapToTile(final int[] path, final boolean b, final boolean b2, final boolean b3) {
        // Starts at index 2, skipping the tile the trace starts in, so an actor already touching a
        // tile is not snapped back onto it. Only the first tile of type 9 or higher is used.
        for (int i = 2; i <= path[0]; ++i) {
            final int n = path[i];
            final int n2 = n >> 16;
            final int tileY = n & '\uffff';
            final int n3 = tileY;
            final int n4 = n2;
            final int tileAt;
            if ((tileAt = Game.getTile(n2, n3)) >= 9) {
                final int n5 = n2 * 14;
                final int n6 = tileY * 14;
                final int n7;
                final int n8;
                // A solid tile that is not being traced upward centres the actor on the tile
                // vertically (tile origin + 7). It centres horizontally only when vertical
                // resolution is on.
                if (isSolid(tileAt) && !b) {
                    if (!b3) {
                        n7 = posX;
                    }
                    else {
                        n7 = n5 + 7;
                    }
                    n8 = n6 + 7;
                }
                else {
                    // When the start point is already inside a solid tile, the snap is shifted a
                    // whole tile (14 pixels) so the actor lands beside it rather than in it.
                    final int n9 = (isSolid(getTileType(targetX, offsetY))) ? 14 : 0;
                    if (posX >= targetX) {
                        n7 = n5 + n9 + 1 + (posX - bounds[2]);
                    }
                    else {
                        n7 = n5 + 14 - n9 - 2 + (posX - bounds[0]);
                    }
                    if (!b) {
                        n8 = n6 + 1 + (posY - bounds[3]);
                    }
                    else if (posY >= offsetY) {
                        n8 = n6 + 1 + (posY - bounds[3]);
                    }
                    else {
                        n8 = n6 + 14 - 2 + (posY - bounds[1]);
                    }
                }
                // After moving, the fixed-point copy must be reloaded from the integer position.
                // Otherwise the next sub-pixel step would undo the snap.
                if (b2) {
                    setPrimary(n7);
                    fixedX = posX << 8;
                }
                if (b3) {
                    setY(n8);
                    fixedY = posY << 8;
                }
                return true;
            }
        }
        return false;
    }

    private void move(final boolean resolveSides, final boolean resolveVertical) {
        int startX = targetX;
        final int startY = offsetY;
        final int[] frameBounds = boundsB;
        if (hasCapability(14)) {
            final int shiftX = targetX - posX;
            final int shiftY = offsetY - posY;
            final int offset = cellForIndex(kind, 14);
            System.arraycopy(counters, offset, frameBounds, 0, 4);
            // The frame hitbox is wider than the current one: push it out of any wall it would enter
            if (frameBounds[0] - targetX != bounds[0] - posX || frameBounds[2] - targetX != bounds[2] - posX) {
                final int[] movedBounds = boundsB2;
                System.arraycopy(bounds, 0, boundsB2, 0, 4);
                movedBounds[0] += shiftX;
                movedBounds[2] += shiftX;
                movedBounds[1] += shiftY;
                movedBounds[3] += shiftY;
                final int firstRow = movedBounds[1] / 14;
                // The last row stays clear of the bottom tile row, so floor tiles under the feet
                // do not count as walls. When the frame stands on solid ground, one more row is
                // excluded.
                int lastRow = (movedBounds[3] - 14 + 1) / 14;
                if (isSolid(getTileType(targetX, frameBounds[3] + 1))) {
                    lastRow = (movedBounds[3] - 14) / 14;
                }
                int pushRight = 0;
                int pushLeft = 0;
                for (int row = firstRow; row <= lastRow; ++row) {
                    for (int k = frameBounds[0]; k >= movedBounds[0]; k -= 14) {
                        final int tileAt;
                        if (isBlockingTile(tileAt = Game.getTile(k / 14, row)) && !isSolid(tileAt)) {
                            // This is the distance needed to clear the blocking tile on the left.
                            // For example, k = 30 gives 14 - 44 % 14 = 12.
                            pushRight = Math.max(14 - (k + 14) % 14, pushRight);
                            break;
                        }
                    }
                    for (int l = frameBounds[2]; l <= movedBounds[2]; l += 14) {
                        final int tileAt2;
                        if (isBlockingTile(tileAt2 = Game.getTile(l / 14, row)) && !isSolid(tileAt2)) {
                            pushLeft = Math.max(l % 14 + 1, pushLeft);
                            break;
                        }
                    }
                }
                // A left-side push takes priority, so the actor is never pushed both ways in one
                // frame.
                if (pushRight != 0) {
                    setPrimary(posX + pushRight);
                    frameBounds[0] += pushRight;
                    frameBounds[2] += pushRight;
                    startX += pushRight;
                }
                else if (pushLeft != 0) {
                    setPrimary(posX - pushLeft);
                    frameBounds[0] -= pushLeft;
                    frameBounds[2] -= pushLeft;
                    startX -= pushLeft;
                }
            }
        }
        // A move of 13 or more pixels on an axis, in either velocity or displacement, can skip a
        // tile. Such moves are traced tile by tile with buildLinePath.
        final boolean b5 = Math.abs(cycleX) >= 13 << 8 || Math.abs(posX - targetX) >= 13;
        final boolean b3 = (Math.abs(cycleY) >= 13 << 8 || Math.abs(posY - offsetY) >= 13) & resolveVertical;
        if (b5 || b3) {
            // Moved far in one step: trace the path tile by tile
            final boolean b6 = b3 && this == Actor.player && flags3 == 131072 && cycleY < 0;
            final boolean b7 = b5 && (cycleX < 0 || posX < targetX);
            final boolean b8 = b5 && (cycleX > 0 || posX > targetX);
            final boolean b9 = (b7 || b8) && !b3;
            final int n15 = startX;
            int n16 = startY;
            if (b6) {
                if (cycleY < 0 && posY <= offsetY) {
                    if (hasCapability(14)) {
                        n16 = frameBounds[1];
                    }
                    else {
                        n16 = startY + bounds[1] - posY;
                    }
                }
            }
            int endX;
            if (b9) {
                if (b7) {
                    endX = bounds[0];
                }
                else {
                    endX = bounds[2];
                }
            }
            else {
                endX = centerX();
            }
            int n17;
            if (b6 && velocityY < 0) {
                n17 = bounds[1];
            }
            else {
                n17 = posY;
            }
            // For a purely horizontal trace, the path runs one pixel below the top of the tile row
            // the anchor is in (y - 13).
            if (b9) {
                n16 = offsetY - 14 + 1;
                n17 = posY - 14 + 1;
            }
            if (!snapToTile(buildLinePath(n15, n16, endX, n17), b6, b5, b3) && b5 && !b3) {
                if (getTileType(posX, getCenterY()) >= 9) {
                    snapToTile(buildLinePath(n15, n16 + (posY - getCenterY()), endX, getCenterY()), false, b5, false);
                }
                else if (getTileType(posX, bounds[1]) >= 9 && cooldown > 0) {
                    snapToTile(buildLinePath(n15, n16 + (bounds[1] - posY), endX, bounds[1]), true, b5, false);
                }
            }
        }
        final int savedY = this.posY;
        final int computeSlide = computeSlide();
        onRamp &= resolveVertical;
        final int ceilingY = bounds[1];
        int leftBlocked = 0;
        int rightBlocked = 0;
        int leftTile = 0;
        int rightTile = 0;
        int above = Game.getTile(posX / 14, (bounds[1] - 1) / 14);
        int below = Game.getTile(posX / 14, (bounds[3] + 1) / 14);
        if (cooldown < 0) {
            final int swap = above;
            above = below;
            below = swap;
        }
        if (onRamp) {
            if (below >= 9 && (velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                // Lifts the actor onto the slope plus one extra pixel to probe for a hitbox there.
                // If none is found, the extra pixel is given back.
                setY(posY - computeSlide - 1);
                Hitbox hitbox = findTargetAtPosition();
                if (canTriggerAction(state) && hitbox == backupTerrain) {
                    hitbox = null;
                }
                if (hitbox != null) {
                    // A hitbox whose angle is within angleTolerance of the movement direction is
                    // ignored, so the actor glides along it instead of attaching.
                    if (inRangeInclusive(angleOf(cycleX, cycleY) - hitbox.getAngle(),
                            -Collision.angleTolerance, Collision.angleTolerance)) {
                        hitbox = null;
                    }
                }
                if (hitbox != null) {
                    setActiveListener(hitbox);
                    Actor.player.counters[6] = spawnCount;
                }
                else {
                    setY(posY + 1);
                }
                // Moving against gravity while landing or bumping halves vertical speed. With an
                // arithmetic shift, -5 becomes -3.
                if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                    velocityY >>= 1;
                }
            }
            else if (above >= 9 && above != 23) {
                setY(posY + (14 - (ceilingY - 1) % 14));
                if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                    velocityY >>= 1;
                }
            }
        }
        final int leftX = bounds[0] - 1;
        final int rightX = bounds[2] + 1;
        final int topY = bounds[1];
        // The lowest 7 pixels are left out of the side scan, so slope and step tiles under the
        // feet do not block sideways movement.
        final int bottomY = bounds[3] - 7;
        int rightOverlap = 0;
        int leftGap = 0;
        for (int row = topY / 14; row <= bottomY / 14; ++row) {
            final int tileLeft;
            // Only a higher tile type replaces the remembered one, so leftTile and rightTile end
            // up as the highest type seen on each side.
            if ((tileLeft = Game.getTile(leftX / 14, row)) > leftTile) {
                leftTile = tileLeft;
                if (tileLeft >= 9 && !isSolid(leftTile) && leftTile != 23) {
                    leftBlocked = 1;
                }
            }
            final int tileRight;
            if ((tileRight = Game.getTile(rightX / 14, row)) > rightTile) {
                rightTile = tileRight;
                if (tileRight >= 9 && !isSolid(rightTile) && rightTile != 23) {
                    rightBlocked = 1;
                }
            }
            // Kind 88, and kind 55 with extra flag 16, keep the block flags but get no push
            // distances.
            if ((leftBlocked != 0 || rightBlocked != 0) && (this.kind != 55 || !hasExtraFlag(16)) && this.kind != 88) {
                rightOverlap = rightX % 14;
                // This is the gap between leftX and the next tile edge. For example, leftX = 27
                // gives 14 - 41 % 14 - 1 = 0.
                leftGap = 14 - (leftX + 14) % 14 - 1;
                break;
            }
        }
        if (resolveSides) {
            // Blocked on both sides, or on neither, means there is no side correction.
            if (leftBlocked == rightBlocked) {
                rightBlocked = 0;
                leftBlocked = 0;
            }
            else if (posX <= targetX) {
                if (leftBlocked != 0) {
                    setPrimary(posX + leftGap);
                    // Vertical position is restored to its value before the slope step, and the
                    // slope is then recomputed at the corrected X.
                    setY(savedY);
                    final int floorTile = Game.getTile(posX / 14, (bounds[3] + 1) / 14);
                    final int roofTile = Game.getTile(posX / 14, (bounds[1] - 1) / 14);
                    final int computeSlide2 = computeSlide();
                    if (onRamp &= resolveVertical) {
                        if (floorTile >= 9) {
                            setY(posY - computeSlide2);
                        }
                        else if (roofTile >= 9) {
                            setY(posY + (14 - (topY - 1) % 14));
                            if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                                velocityY >>= 1;
                            }
                        }
                    }
                }
                else {
                    setPrimary(posX - rightOverlap);
                    setY(savedY);
                    final int floorTile = Game.getTile(posX / 14, (bounds[3] + 1) / 14);
                    final int roofTile = Game.getTile(posX / 14, (bounds[1] - 1) / 14);
                    final int computeSlide3 = computeSlide();
                    if (onRamp &= resolveVertical) {
                        if (floorTile >= 9) {
                            setY(posY - computeSlide3);
                        }
                        else if (roofTile >= 9) {
                            setY(posY + (14 - (topY - 1) % 14));
                            if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                                velocityY >>= 1;
                            }
                        }
                    }
                }
            }
            else if (rightBlocked != 0) {
                setPrimary(posX - rightOverlap);
                final int computeSlide4 = computeSlide();
                if ((onRamp &= resolveVertical) && below >= 9) {
                    setY(posY - computeSlide4);
                }
            }
            else {
                setPrimary(posX + leftGap);
                final int computeSlide5 = computeSlide();
                if ((onRamp &= resolveVertical) && below >= 9) {
                    setY(posY - computeSlide5);
                }
            }
        }
        // Bounds are refreshed so the player-only checks below see the final position.
        getBounds();
        if (this != Actor.player) {
            return;
        }
        // Player checks are done in this order: turning kind 76 into target handling, then the
        // turn animation for kind 0 in states 1 and 18.
        if (Actor.player.kind == 76 && rightBlocked != 0 && Actor.player.isFacingLeft() && rightTile >= 18) {
            if (!rectsOverlap(Actor.target.bounds, Actor.player.bounds)) {
                Actor.player.canMoveTo(458752, 705);
            }
            else if (!isDragging()) {
                if (getTileType(posX, bounds[3] + 1) >= 18 || getTileType(posX, bounds[3] + 1) == 0) {
                    Actor.player.setState(231);
                }
            }
        }
        if (Actor.player.kind != 0 || (state != 18 && state != 1)) {
            return;
        }
        if ((Actor.player.isFacingRight() && leftBlocked != 0 && leftTile >= 18)
                || (Actor.player.isFacingLeft() && rightBlocked != 0 && rightTile >= 18)) {
            // A turn happens only over tile types 18 and above or over empty space.
            if (getTileType(posX, bounds[3] + 1) >= 18 || getTileType(posX, bounds[3] + 1) == 0) {
                beginTurn();
                Actor.player.setAnim(137);
                return;
            }
        }
        else if (Actor.player.getFrame() != 139 && Actor.player.getFrame() != 137) {
            Actor.player.setAnim(currentStateCode());
        }
    }

    private static void updateCollisions() {
        // Tile type 9 is checked before type 2, though both give the same response.
        if (Actor.isBlockedKind(9)) {
            Actor.player.canMoveTo(458752, 701);
            return;
        }
        if (Actor.isBlockedKind(2)) {
            Actor.player.canMoveTo(458752, 701);
            return;
        }
    }

    private int applyForce(int forceCode) {
        return handleCommand(forceCode, -1, -1, -1, this);
    }
	private static int tmpBounds[] = new int[4];
	private static int chargeStep;
    public static boolean pendingAttack;
	private static boolean cancelled;

	public final int handleCommand(int cmd, int arg1, int arg2, int arg3, Actor other)
	{
        Actor self;

        // Every command overwrites these shared statics with arg1 and arg2, including commands
        // that do not use them; case 1020 and case 1211 pass initialTimer on to the player.
        initialTimer = arg1;
        lastY = arg2;
        switch(cmd){
        	case 1000:
        	case 1017:
        	case 1203:
        		break;
        	case 1006:
        		self = this;
        		(self).addStateFlag(32);
        		break;
        	case 1008:
        		self = this;
        		(self).addStateFlag(64);
        		break;
        	case 1005:
        		self = this;
        		(self).removeStateFlag(32);
        		break;
        	case 1007:
        		self = this;
        		(self).removeStateFlag(64);
        		break;
        case 1003:
        	self = this;
        	(self).removeStateFlag(64);
        	self = this;
        	(self).removeStateFlag(32);
        	break;
        case 1001:
        	self = this;
        	(self).addStateFlag(1);
        	break;
        case 1002:
        	self = this;
        	(self).removeStateFlag(1);
        	break;
        case 1004:
        	self = this;
        	(self).addStateFlag(32);
        	self = this;
        	(self).addStateFlag(64);
        	break;
        case 1012:
        {
        	// The level goes into the high bits and arg1/arg2 into the low bits, so ids are per
        	// level; with a shift of 8, level 2 and arg1 5 gives (3 << 8) | 5 = 773. The addition
        	// binds tighter than the shift, so the whole 1 + level is shifted.
        	int fromId = (1 + Settings.currentLevel << Config.levelShift) | arg1;
        	int toId = (1 + Settings.currentLevel << Config.levelShift) | arg2;
        	Actor portal = spawn(-6, cameraX, cameraY);
        	// The spawned params are copied into a ten-slot array so slots 6 to 9 can carry the
        	// from id, the to id, arg3 and a set marker; the copy assumes the spawned params hold
        	// at most ten entries.
        	int[] extended = new int[10];
        	System.arraycopy(portal.params, 0, extended, 0, portal.params.length);
        	extended[6] = fromId;
        	extended[7] = toId;
        	extended[8] = arg3;
        	extended[9] = 1;
        	portal.params = extended;
        	portal.computeScreenOffset(-4, -1, -1);
        	portal.setExtraFlag(Integer.MIN_VALUE);
        	portal.frameIndex = 399;
        }
        // falls through
        case 1013:
        {
        	Actor linked = findActor(arg2);
        	attachSlot(linked, false);
        	canMoveTo(0, 10);
        	break;
        }
        case 1015:
        	Game.openScreen(25);
        	Game.refreshPending = true;
        	Game.resetPending = true;
        	// The level is advanced by one and capped at 9.
        	Game.setLevel(Settings.currentLevel < 9 ? Settings.currentLevel + 1 : 9);
        	break;
        case 1016:
        {
        	Actor source = null;
        	Actor mover = null;
        	Actor holder = null;
        	if (arg1 > 0)
        		source = findActor(arg1);
        	if (arg2 > 0)
        		mover = findActor(arg2);
        	if (arg3 > 0)
        		holder = findActor(arg3);
        	// Only holder is checked; source and mover are dereferenced as well, so a 1016 command
        	// needs all three serials to resolve to actors.
        	if (holder != null)
        	{
        		holder.children[0] = source;
        		mover.query(2001);
        		mover.removeStateFlag(1);
        		mover.counters[3] = source.counters[3];
        	}
        	break;
        }
        case 1019:
        	Game.openScreen(23);
        	break;
        case 1023:
        case 1039:
        	if (arg3 != 0)
        	{
        		setLayout(false, true, 0, Screen.screenW, arg1,
        				arg2, arg3);
        		Actor newActor = spawn(-4, 0, 0);
        		newActor.canMoveTo(cmd == 1023 ? 4 : 18, 0);
        		newActor.computeScreenOffset(-1, -1, -1);
        		if (particleDirX < 0)
        			newActor.addStateFlag(2);
        		break;
        	}
        	emitCooldown = 0;
        	break;
        case 1037:
        case 1040:
        	if (arg3 != 0)
        	{
        		setLayout(true, false, 0, Screen.screenH, arg1,
        				arg2, arg3);
        		Actor newActor_2 = spawn(-4, 0, 0);
        		newActor_2.canMoveTo(cmd == 1037 ? 4 : 18, 0);
        		newActor_2.computeScreenOffset(-1, -1, -1);
        		if (particleDirX < 0)
        			newActor_2.addStateFlag(1);
        		break;
        	}
        	emitCooldown = 0;
        	break;
        case 1020:
            player.handleCommand(2012, initialTimer, 0, 0, this);
            break;
        case 1022:
        case 1038:
            // particleDirX takes the smaller value, particleSpeedMin the larger
            if(arg1 < arg2)
            {
            	int tmpVar0 = arg1;
            	arg1 = arg2;
            	arg2 = tmpVar0;
            }
            particleLimit = arg3;
            particleDirX = arg2;
            particleSpeedMin = arg1;
            break;
        case 1027:
            int flagVal = speedFactor;
            flags = flags | flagVal;
        	break;
        case 1032:
        	player.setExtraFlag(134217728);
        	Game.holdTimer = 0;
        	player.counters[7] = initialTimer;
        	break;
        case 1033:
        	player.clearExtraFlag(134217728);
        	break;
        case 1042:
        	self = this;
        	frameIndex = arg1;
        	break;
        case 1043:
            if((Game.timeLimit = arg1 * 1000) < 10000)
            {
            }
            break;
        case 1041:
        	Settings.selectedSlot = arg1;
        	player.assignSlot(arg1, -1);
            break;
        case 1044:
            Game.markerShown = true;
            Game.markerX = arg1;
            Game.markerY = arg2;
            break;
        case 1047:
        	player.setState(0);
        	player.setAnim(player.currentStateCode());
            break;
        case 1049:
        	Actor newActor_4 = spawn(-4, 0, 0);
            short word0 = 2;
        	(newActor_4).canMoveTo(word0, 0);
        	byte byte1 = 15;
        	newActor_4.state = byte1;
        	break;
        case 1048:
        	Actor newActor_5 = spawn(-4, 0, 0);
            word0 = 1;
        	(newActor_5).canMoveTo(word0, 0);
        	byte1 = 15;
        	newActor_5.state = byte1;
        	break;
        case 1054:
			cancelled = true;
        	break;
        case 1202:
            addPendingFlag(2);
            break;

        case 1212:
            addPendingFlag(1024);
            break;

        case 1213:
            addPendingFlag(2048);
            break;

        case 1211:
            if(player.flags3 == 131072)
            	player.handleCommand(2012, initialTimer, 0, 0, this);
        	break;
        default:
        	// Unhandled codes of 1000 and above are forwarded as events and their result returned;
        	// everything else returns -1.
        	if(cmd >= 1000)
        		return computeScreenOffset(cmd, -1, -1);
            break;
		}

        return -1;
    }

    /**
     * Resolves contact between this actor and the player. When the player rides this actor it is
     * carried along by this actor's horizontal movement since the last frame; otherwise the player
     * is tested for landing on top (b5), grabbing a side edge (b6) or being pushed out sideways
     * (b7), in that priority order.
     */
    private void resolveMove(boolean b, boolean b2, boolean b3, int n) {
        final Actor player = Actor.player;
        final boolean b4 = ((this.getRider() == player) ? 1 : 0) != 0;
        final int state = player.state;
        if (b4) {
            player.setPrimary(this.posX - this.targetX + player.posX);
        }
        if (!b4) {
            boolean b5 = false;
            boolean b6 = false;
            boolean b7 = false;
            final int[] tmpBounds = Actor.tmpBounds;
            tmpBounds[0] = player.bounds[0];
            // A strip covering only the bottom 20 units of the player, used to test for feet
            // touching this actor's top edge.
            tmpBounds[1] = player.bounds[3] - 20;
            tmpBounds[2] = player.bounds[2];
            tmpBounds[3] = player.bounds[3];
            if (!isBetween(player.posX, this.bounds[0], this.bounds[2])) {
                b = false;
            }
            if (b && !player.isRunState(state)) {
                boolean b8;
                if (rectsOverlap(tmpBounds, this.bounds) && this.bounds[1] >= tmpBounds[1] && this.bounds[1] <= tmpBounds[3]) {
                    b8 = true;
                }
                else {
                    b8 = false;
                }
                // When falling fast or having dropped 13 or more units this frame, the movement
                // segment from the previous position is swept against the top edge so a fast fall
                // cannot tunnel through a thin platform.
                boolean b9 = Actor.player.cycleY >= 3328 || Actor.player.posY - Actor.player.offsetY >= 13;
                if (b9 && !b8) {
                    if (Collision.segmentsIntersect(Actor.player.targetX, Actor.player.offsetY, Actor.player.posX, Actor.player.posY, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[1]) == 1) {
                        b8 = true;
                    }
                    else if (this.offsetY > this.posY && Collision.segmentsIntersect(Actor.player.targetX, Actor.player.offsetY, Actor.player.posX, Actor.player.posY, this.bounds[0], this.bounds[1] + this.offsetY - this.posY, this.bounds[2], this.bounds[1] + this.offsetY - this.posY) == 1) {
                        b8 = true;
                    }
                }
                b5 = b8;
            }
            if (!b5) {
                // The grab test widens the player box by 7 horizontally and 20 vertically so a
                // ledge just out of reach still counts.
                tmpBounds[0] = player.bounds[0] - 7;
                tmpBounds[1] = player.bounds[1] - 20;
                tmpBounds[2] = player.bounds[2] + 7;
                tmpBounds[3] = player.bounds[3] + 20;
                if (b2 && (player.velocityX != 0 || player.isRunState(state)) && rectsOverlap(tmpBounds, this.bounds) && this.bounds[1] >= tmpBounds[1] && this.bounds[1] <= tmpBounds[3] && ((player.isFacingLeft() && player.posX < this.bounds[0]) || (player.isFacingRight() && player.posX > this.bounds[2]))) {
                    b6 = true;
                }
            }
            if (b5 || b6) {
                b7 = false;
            }
            else if (b3) {
                b7 = true;
            }
            // In state 5 the player may only land on the actor it is already linked to.
            if (player == Actor.player && player.state == 5 && player.getFirstChild() != this) {
                b5 = false;
            }
            if (b5) {
                this.linkSouth(player);
                player.linkNorth(this);
                if (player == Actor.player) {
                    if (player.state == 210) {
                        Actor.player.beginTurn();
                    }
                    if (player.state == 204) {
                        if (Actor.debugMode) {
                            player.canMoveTo(0, 1);
                        }
                        else {
                            player.canMoveTo(0, 4);
                        }
                    }
                    else if (player.state == 9) {
                        player.canMoveTo(0, 0);
                    }
                    else if (!isBetween(player.state, 6, 7)) {
                        if (Actor.autoSteerRight || Actor.autoSteerLeft) {
                            if (player.state != 29) {
                                player.canMoveTo(0, 1);
                            }
                        }
                        else if (player.state != 3 && player.state != 29) {
                            player.canMoveTo(0, 0);
                        }
                    }
                }
                // Places the player's bottom 3 units below this actor's top edge so the overlap
                // test keeps succeeding on the next frame.
                player.setY(player.posY - player.bounds[3] + this.bounds[1] + 3);
            }
            else if (b6) {
                final Actor firstChild = player.getFirstChild();
                this.linkSouth(player);
                player.linkNorth(this);
                if (player.canMoveTo(0, 5)) {
                    player.beginTurn();
                    player.setPrimary(player.isFacingLeft() ? (this.bounds[0] + 1) : (this.bounds[2] - 1));
                    player.placeY(this.bounds[1] + 1, player.bounds[3]);
                }
                else {
                    // When the grab state is refused, the previous links are restored so the
                    // player keeps whatever it stood on before.
                    this.linkSouth(null);
                    player.linkNorth(firstChild);
                }
            }
            else if (b7) {
                this.pushAside(false, false);
            }
        }
        else {
            if (player.isRunState(state)) {
                b = false;
            }
            if (player == Actor.player) {
                if (!isBetween(player.posX, this.bounds[0], this.bounds[2])) {
                    b = false;
                }
            }
            else if (!isBetween(player.posX, this.bounds[0], this.bounds[2])) {
                b = false;
            }
            final boolean rectsOverlap = rectsOverlap(player.getBoundsAt(0), this.getBoundsAt(0));
            boolean b5 = player.state == 5 || (player.getPreviousState() == 5 && player.age <= 1 && player.bounds[3] >= this.bounds[1]);
            final boolean b6 = b5 && player.getFirstChild() == this;
            // b5 is reused here: it becomes true when the platform moved up this frame, and then
            // the top of a copy of the bounds is raised by that distance so a rising platform does
            // not slip out from under the player.
            if (b5 = (player.flags3 != 131072 && this.posY - this.offsetY > 0)) {
                System.arraycopy(this.bounds, 0, Actor.boundsB, 0, 4);
                final int[] boundsB = Actor.boundsB;
                final int n2 = 1;
                boundsB[n2] -= this.posY - this.offsetY;
                b5 &= rectsOverlap(player.bounds, Actor.boundsB);
            }
            if ((b || b) && (rectsOverlap || b5 || b6)) {
                if (player.getFirstChild() == null) {
                    player.linkNorth(this);
                    this.linkSouth(player);
                    if (player.velocityY >= 0 && player == Actor.player) {
                        player.canMoveTo(0, 0);
                    }
                }
                if (!player.isRunState(state)) {
                    if (player.state != 5) {
                        player.setY(player.posY - player.bounds[3] + this.bounds[1] + 3);
                    }
                    else if (this.offsetY != this.posY) {
                        // In state 5 the player is moved by the same vertical step as the
                        // platform, then clamped so its bottom never sits above the top edge plus
                        // 3.
                        player.setY(player.posY + this.posY - this.offsetY);
                        if (player.bounds[3] < this.bounds[1] + 3) {
                            player.setY(player.posY - player.bounds[3] + this.bounds[1] + 3);
                        }
                    }
                }
            }
            else {
                this.linkSouth(null);
                if (player.getFirstChild() == this) {
                    player.linkNorth(null);
                }
            }
        }
        // The landing height is recorded in counters[9] only for actors the player is not standing
        // on.
        if (player.getFirstChild() != this) {
            this.copyStatsFrom(this.bounds);
        }
    }

    /**
     * Records in player counters[9] the top of these bounds plus 3 as a landing height, when the
     * player is within the horizontal span, at most 112 units above and no more than 3 below the
     * top, and no tile of value 20 or more lies on the vertical line between them. A lower
     * existing value is replaced, as is the sentinel -86065491.
     */
    private void copyStatsFrom(final int[] bounds) {
        if (!isBetween(Actor.player.posX, bounds[0], bounds[2])) {
            return;
        }
        if (Actor.player.posY > bounds[1] + 3) {
            return;
        }
        if (Actor.player.posY < bounds[1] - 112) {
            return;
        }
        boolean b = false;
        final int[] linePath = buildLinePath(Actor.player.posX, Actor.player.posY, Actor.player.posX, bounds[1]);
        for (int i = 1; i <= linePath[0]; i++) {
            final int n = linePath[i] >> 16;
            if (Game.getTile(n, linePath[i] & 0xFFFF) >= 20) {
                b = true;
                break;
            }
        }
        if (!b && (Actor.player.counters[9] == -86065491 || Actor.player.counters[9] > bounds[1])) {
            Actor.player.counters[9] = bounds[1] + 3;
        }
    }

    /**
     * Separates the player from this actor. With b false the player is moved; with b true this
     * actor is moved instead. With b2 true a second pass runs if they still overlap afterwards.
     */
    private void pushAside(final boolean b, final boolean b2) {
        final int[] bounds = this.bounds;
        final boolean b3 = b2;
        final boolean b4 = b;
        final Actor actor = this;
        final int n = centerXOf(bounds);
        final int n2 = Actor.player.bounds[0] + Actor.player.bounds[2] >> 1;
        // A zero-width box has nothing to push against.
        if (bounds[0] == bounds[2]) {
            return;
        }
        if (!rectsOverlap(bounds, Actor.player.bounds)) {
            return;
        }
        // When the player lies fully within the horizontal span and its previous top is below this
        // actor's bottom, it hit the underside, so it is placed under the actor and its vertical
        // speed stopped.
        if (Actor.player.bounds[0] >= bounds[0] && Actor.player.bounds[2] <= bounds[2] && Actor.player.offsetY + Actor.player.bounds[1] - Actor.player.bounds[3] > bounds[3]) {
            Actor.player.placeY(bounds[3] + 1, Actor.player.bounds[1]);
            Actor.player.velocityY = 0;
        }
        else if (!b4) {
            if (actor.kind == 81 && actor.posY < Actor.player.posY) {
                Actor.player.setY(actor.bounds[3] + Actor.player.bounds[3] - Actor.player.bounds[1]);
                // Tile coordinates are world positions divided by 14, the tile size used here;
                // tile values of 9 or more block movement.
                if (Game.getTile(Actor.player.posX / 14, Actor.player.posY / 14) >= 9) {
                    Actor.player.canMoveTo(458752, 705);
                }
            }
            else if ((n2 > n && (Actor.player.targetX == Actor.player.posX || Actor.player.targetX > bounds[0] + 1)) || Actor.player.cycleX <= 0) {
                if ((n2 >= n || (Actor.player.targetX != Actor.player.posX && Actor.player.targetX >= bounds[2] - 1)) && Actor.player.cycleX < 0) {
                    Actor.player.setPrimary(Actor.player.posX + (bounds[2] - Actor.player.bounds[0]));
                    // If pushing the player would put it into a blocking tile while the actor
                    // moves toward it, the actor is sent back to its previous x instead.
                    if (Game.getTile((Actor.player.bounds[2] + (bounds[2] - Actor.player.bounds[0])) / 14, Actor.player.bounds[1] / 14) >= 9 && actor.velocityX > 0) {
                        actor.setPrimary(actor.targetX);
                    }
                }
            }
            else {
                Actor.player.setPrimary(Actor.player.posX - (Actor.player.bounds[2] - bounds[0]));
                if (Game.getTile((Actor.player.bounds[0] - (Actor.player.bounds[2] - bounds[0])) / 14, Actor.player.bounds[1] / 14) >= 9 && actor.velocityX < 0) {
                    actor.setPrimary(actor.targetX);
                }
                if (actor.kind == 81 || actor.kind == 80) {
                    if (!this.isDragging()) {
                        Actor.player.setState(231);
                    }
                }
            }
        }
        else if (b4) {
            if (n2 <= n) {
                actor.setPrimary(actor.posX + (Actor.player.bounds[2] - bounds[0]));
            }
            else {
                actor.setPrimary(actor.posX - (bounds[2] - Actor.player.bounds[0]));
            }
        }
        if (b3 && rectsOverlap(bounds, Actor.player.bounds)) {
            if (actor.kind == 81 && actor.posY < Actor.player.posY) {
                Actor.player.setY(actor.bounds[3] + Actor.player.bounds[3] - Actor.player.bounds[1]);
                if (Game.getTile(Actor.player.posX / 14, Actor.player.posY / 14) >= 9) {
                    Actor.player.canMoveTo(458752, 705);
                }
            }
            else if (n2 <= n) {
                if (Game.getTile((Actor.player.bounds[0] - (Actor.player.bounds[2] - bounds[0])) / 14, Actor.player.bounds[1] / 14) >= 9 && actor.velocityX < 0) {
                    actor.setPrimary(actor.posX + (Actor.player.bounds[2] - bounds[0]));
                }
                else {
                    Actor.player.setPrimary(Actor.player.posX - (Actor.player.bounds[2] - bounds[0]));
                }
                if (actor.kind == 81 || actor.kind == 80) {
                    if (!this.isDragging()) {
                        Actor.player.setState(231);
                    }
                }
            }
            else if (n2 >= n) {
                if (Game.getTile((Actor.player.bounds[2] + (bounds[2] - Actor.player.bounds[0])) / 14, Actor.player.bounds[1] / 14) >= 9 && actor.velocityX > 0) {
                    actor.setPrimary(actor.posX - (bounds[2] - Actor.player.bounds[0]));
                }
                else {
                    Actor.player.setPrimary(Actor.player.posX + (bounds[2] - Actor.player.bounds[0]));
                }
            }
        }
        Actor.player.updateCamera(Actor.player);
    }

    private boolean isMobile() {
        return this.kind == 12 || this.kind == 13 || this.kind == 52 || this.kind == 54 || this.kind == 70 || this.kind == 56 || this.kind == 78 || this.kind == 79 || this.kind == 80 || this.kind == 83 || this.kind == 88;
    }

    private boolean canAct() {
        return !this.hasStateFlag(1048576) && !this.hasStateFlag(32) && !this.hasExtraFlag(65536);
    }

    /**
     * Starts a five-step charge only when none is running and lockCount is zero; returns whether
     * it started.
     */
    private boolean beginCharge() {
        if (!this.hasExtraFlag(131072) && Actor.lockCount == 0) {
            Actor.chargeStep = 0;
            this.setExtraFlag(131072);
            return true;
        }
        return false;
    }

    /**
     * Each call sets the player speed to 1024 plus chargeStep fifths of the excess captured at
     * that call, then clears the charge after five steps. For velocity 2024 the excess per step is
     * 200, so step 2 gives 1424.
     */
    private void updateCharge() {
        if (this.hasExtraFlag(131072)) {
            final int n = (Actor.player.velocityX - 1024) / 5;
            if (Settings.touchInput) {
                final int n2 = (Actor.player.getSpeed() - 1024) / 5;
                Actor.player.setBoostState(1);
                Actor.player.addSpeed(-Actor.player.getSpeed() + (Actor.chargeStep * n2 + 1024));
            }
            else {
                Actor.player.addVelocity(-Actor.player.velocityX + (Actor.chargeStep * n + 1024), 0);
            }
            if (++Actor.chargeStep >= 5) {
                Actor.chargeStep = 0;
                this.clearExtraFlag(131072);
            }
        }
    }

    /**
     * Returns 1 when the serial is handled and -1 for unknown serials.
     */
    private int updateKind3(final int serial) {
    	switch(serial)
    	{
    		case -2:
    		case -1:
    			break;
    		case 0:
                switch (this.state) {
                    case 0: {
                        if (rectsOverlap(this.bounds, Actor.player.bounds)) {
                            this.setState(1);
                            Actor.pendingAttack = true;
                            break;
                        }
                        break;
                    }
                }
            	this.flushPendingMove();
            	break;
            case 3:
            	switch(state)
            	{
            		case 0:
                        this.setAnim(this.params[3]);
            			return 1;
            		case 1:
                    	if(params[3] != 3) {
                        	Game.playSound(35);
                        	Game.effectTimer = 1000;
            				this.setSequence(this.getFrame()+1, 2);
            			}

                        // The checkpoint record stores this serial and the player position,
                        // collision count and state flag 1 at fixed byte offsets in buffer.
                        Collision.writeShort(buffer, 0, (short) this.serial);
                        Collision.writeShort(buffer, 2, (short) Actor.player.posX);
                        Collision.writeShort(buffer, 4, (short) Actor.player.posY);
                        Collision.writeShort(buffer, 8, (short) Actor.player.getCollisionCount());
                        Collision.writeShort(buffer, 10, (short) (Actor.player.hasStateFlag(1)?1:0));

                        Actor actor = Actor.heads[0];
                        Game.resetSaveData();
                        Collision.writeInt(Game.saveData, 0, Game.savedState);
                        Collision.writeInt(Game.saveData, 7, Game.timeLimit);
                        Collision.writeByte(Game.saveData, 6, (byte)Game.lives);
                        Collision.writeShort(Game.saveData, 12, (short)Actor.player.getCollisionCount());
                        
                        for(int i = 0; i < 10; i++)
                        	Game.saveData[14+i] = (byte)Game.savedSlots[i];
                        
                        while (actor != null) {
                            if (actor.kind == 23) {
                                // Before saving, kind 23 actors left of this checkpoint that are
                                // flagged are marked with state flag 268435456; those with colour
                                // 3 and param 61 or 63 are marked only in state 1.
                                if (actor.hasExtraFlag(2048) && actor.hasStateFlag(1048576) && ((Actor.colorTable[actor.params[6]] == 3 && (actor.params[3] == 61 || actor.params[3] == 63) && actor.state == 1) || Actor.colorTable[actor.params[6]] != 3 || (actor.params[3] != 61 && actor.params[3] != 63)) && actor.posX < this.posX) {
                                    actor.addStateFlag(268435456);
                                }
                            }
                            // Only actors with a positive serial are saved.
                            if (actor.serial > 0) {
                                Game.saveActor(actor);
                            }
                            actor = actor.next;
                        }
            			return 1;
            		case 2:
        				Actor.pendingAttack = false;
        				Actor.enabled = true;
                    	if(params[3] != 3) {
        				    this.setAnim(this.getFrame() + 1);
    				    }
            			return 1;
            		default:
            			return 1;
            	}
            default:
            	return -1;
    	}
    	return 1;
    }

    private Hitbox getShape() {
        switch (this.kind) {
            case 1: {
                return Hitbox.forId(this.counters[0]);
            }

            default: {
                return Hitbox.forId(this.counters[0]);
            }
        }
    }

    private void handleTap() {
        if (Settings.touchInput && this.findNearestTarget(10, 40, true) != null) {
            this.setPosition(Collision.hitX(), Collision.hitY());
        }
    }

    private Hitbox findNear(final int n) {
        return this.findNearestTarget(0, n, true);
    }

    /**
     * Searches a one-unit-wide column from n above to n2 below this actor's position and returns
     * the nearest hit shape; when b is false only shapes within the accepted angle range count.
     * The winning hit point is written back because each probe overwrites it.
     */
    private Hitbox findNearestTarget(final int n, final int n2, boolean b) {
        Actor actor = Actor.heads[1];
        int n3 = Integer.MAX_VALUE;
        Hitbox hitbox = null;
        int bestX = 0;
        int bestY = 0;
        final int[] boundsB = Actor.boundsB;
        boundsB[0] = this.posX - 1;
        boundsB[2] = this.posX + 1;
        boundsB[1] = this.posY - n;
        boundsB[3] = this.posY + n2;
        while (actor != null) {
            if (rectsOverlap(boundsB, actor.bounds)) {
                final Hitbox shape = actor.getShape().probe(this, n, n2);
                if (shape != null && (b || isInRange(shape))) {
                    final int approxDistance = approxDistance(Collision.hitX() - this.posX, Collision.hitY() - this.posY);
                    if (approxDistance < n3) {
                        n3 = approxDistance;
                        hitbox = shape;
                        bestX = Collision.hitX();
                        bestY = Collision.hitY();
                    }
                }
            }
            actor = actor.next;
        }
        if (hitbox != null) {
            Collision.setHitX(bestX);
            Collision.setHitY(bestY);
        }
        return hitbox;
    }

    private Hitbox findTargetAtPosition() {
        return this.findTargetInArea(this.posX, this.posY, this.targetX, this.offsetY);
    }

    /**
     * The first pass finds the actor whose shape chain contains backupTerrain so the sweep can
     * treat it specially; the second pass keeps the hit nearest to the previous position.
     */
    private Hitbox findTargetInArea(final int n, final int n2, final int n3, final int n4) {
        Actor actor = Actor.heads[1];
        Actor actor2 = null;
        Actor actor3 = null;
        while (actor != null) {
            if (this.overlaps(actor)) {
                for (Hitbox shape = actor.getShape(); shape != null; shape = shape.next()) {
                    if (shape == Actor.backupTerrain) {
                        actor2 = actor;
                        break;
                    }
                }
                if (actor2 != null) {
                    break;
                }
            }
            actor = actor.next;
        }
        actor = Actor.heads[1];
        int n5 = Integer.MAX_VALUE;
        Hitbox best = null;
        int bestX = 0;
        int bestY = 0;
        int spawnCount = 0;
        while (actor != null) {
            if (this.overlaps(actor)) {
                final Hitbox shape = actor.getShape().sweep(n, n2, n3, n4, actor == actor2);
                if (shape != null) {
                    final int approxDistance = approxDistance(Collision.hitX() - this.targetX, Collision.hitY() - this.offsetY);
                    if (approxDistance < n5) {
                        n5 = approxDistance;
                        best = shape;
                        bestX = Collision.hitX();
                        bestY = Collision.hitY();
                        actor3 = actor;
                        // spawnCount is captured with the best hit and written back only if a hit
                        // was found, so earlier sweeps cannot leave their value behind.
                        spawnCount = Actor.spawnCount;
                    }
                }
            }
            actor = actor.next;
        }
        if (actor3 != null) {
            Actor.spawnCount = spawnCount;
        }
        if (best != null) {
            Collision.setHitX(bestX);
            Collision.setHitY(bestY);
        }
        return best;
    }

    /**
     * Accepts angles from 0 up to but not including 70 degrees, and those above 290 degrees,
     * scaled to the units of Collision.angleSteps.
     */
    private static boolean isInRange(final Hitbox hitbox) {
        if (hitbox != null) {
            final int e = hitbox.getAngle();
            if (e >= 0 && e < 70 * Collision.angleSteps / 360) {
                return true;
            }
            if (e <= Collision.maxAngle && e > 290 * Collision.angleSteps / 360) {
                return true;
            }
        }
        return false;
    }

    private static boolean playerBelowScreen;

    private static boolean hasTarget;

    private static int hitStreak;

    private void attachSlot(Actor other, boolean updateTimer) {
        Actor[] slots = this.children;
        int slotKind = this.kind;
        int index = 5;
        int offset = slotKind;
        slots[0 + getCostB(slotKind, index)] = other;
        if (updateTimer) {
            int hp;
            // The slot's fallback timer is params[8] scaled into 8.8 fixed point and divided by
            // 15; params[8] = 30 gives (30 << 8) / 15 = 512.
            Actor.fallbackTimer = ((hp = other.params[8]) << 8) / 15;
        }
    }

    private int slotIndex() {
        int index;
        if (this.kind == 520) {
            index = 0;
        } else if (this.kind == 31) {
            index = 0;
        } else {
            int slotKind = this.kind;
            int shift = 5;
            int offset = slotKind;
            index = 0 + getCostB(slotKind, shift);
        }
        return index;
    }

    private Actor currentSlotUnit() {
        return this.children[slotIndex()];
    }

    /**
     * Advances this actor toward the waypoint held in its current slot. Returns true when there is
     * no usable waypoint (empty slot, flag 32 set, or no successor), and false while movement is
     * still in progress or the waypoint has just been reached.
     */
    private boolean tryMove(boolean horizontal, boolean vertical, boolean force) {
        Actor other;
        if ((other = this.currentSlotUnit()) == null) {
            return true;
        }
        if (other.hasStateFlag(32)) {
            return true;
        }
        // A waypoint in state 4 is skipped: the slot is rewritten to the actor named by its
        // params[6] before anything else reads it.
        if (other.state == 4) {
            other = Actor.findActor(other.params[6]);
            this.children[this.slotIndex()] = other;
        }
        if (other == null || other.hasStateFlag(32)) {
            if (force) {
                Actor.fallbackTimer = 0;
            }
            return true;
        }
        // States 1 and 2 mean the waypoint is already in use or consumed, so this call makes no
        // move.
        if (other.state == 1 || other.state == 2) {
            return false;
        }
        int hp;
        // Speed components are params[8] and params[9], each turned into 8.8 fixed point and
        // divided by 15; the vertical part is multiplied by age before being added to the
        // horizontal one.
        int moveX = ((hp = other.params[8]) << 8) / 15;
        int mp;
        int moveY = ((mp = other.params[9]) << 8) / 15;
        if (this.tryMoveAxes(other.fixedX, other.fixedY, moveX + moveY * this.age,
                horizontal, vertical)) {
            // A nonzero params[7] marks a terminal waypoint: the actor snaps onto it, the waypoint
            // is set to state 2 and the cursor is reset.
            if (other.params[7] != 0) {
                if (this.hasCapability(4)) {
                    // setPosition overwrites targetX, so it is saved first and put back
                    // afterwards.
                    final int savedX = this.targetX;
                    this.setPosition(other.posX, other.posY);
                    this.targetX = savedX;
                    final Actor[] slots = Actor.player.children;
                    final int slotKind = Actor.player.kind;
                    final int index = 3;
                    final int offset = slotKind;
                    // When the player is held in slot 3 of its own children and is in none of the
                    // listed states, the player is moved with this platform so its bottom edge
                    // stays one pixel under this actor's top edge.
                    if (slots[0 + getCostB(slotKind, index)] == this
                            && Actor.player.flags3 != 131072
                            && !Actor.player.canTriggerAction(Actor.player.state)
                            && Actor.player.state != 5) {
                        Actor.player.setY(
                                Actor.player.posY - Actor.player.bounds[3] + this.bounds[1] + 1);
                    }
                } else {
                    this.setPosition(other.posX, other.posY);
                }
                other.setState(2);
                resetCursor();
                return false;
            }
            // For a waypoint that is not terminal, the chain continues at the waypoint whose id is
            // params[6], and the slot is updated before the next move is tried.
            Actor next = Actor.findActor(other.params[6]);
            this.children[this.slotIndex()] = next;
            if (next == null || next.hasStateFlag(32)) {
                if (force) {
                    Actor.fallbackTimer = 0;
                }
                return true;
            }
            int nextHp;
            final int nextX = ((nextHp = next.params[8]) << 8) / 15;
            if (force) {
                Actor.fallbackTimer = nextX;
            }
            this.tryMoveAxes(next.fixedX, next.fixedY, nextX, horizontal, vertical);
            return false;
        }
        return false;
    }

    /**
     * Event handler for actors that walk the player to a point and then fire command 2002. It
     * returns -1 for codes it does not handle, 20 for code 18, 0 or 1 for the overlap query (13),
     * and 1 otherwise.
     */
    private int updateKind5(final int code, final int arg) {
        switch (code) {
            case -4:
                this.drawCircleAt(this.kind, 0, 1);
                break;
            case 8:
                // Each pair of terms cancels, so bounds become local: (0, 0) up to (params[6],
                // params[7]).
                this.bounds[0] = this.posX - this.posX;
                this.bounds[1] = this.posY - this.posY;
                this.bounds[2] = this.posX + this.params[6] - this.posX;
                this.bounds[3] = this.posY + this.params[7] - this.posY;
                break;

            case -1:
                // An actor id in params[8] is resolved into children[0] only once, the first time
                // the slot is empty. A value of zero or below leaves the player as the default
                // subject.
                if (this.children[0] == null && this.params[8] > 0) {
                    this.children[0] = Actor.findActor(this.params[8]);
                }
                if (this.params[3] == 1) {
                    this.addStateFlag(16777216);
                }
                this.addStateFlag(1073741824);
                break;

            case 5:
                if ((arg & 0x20) != 0x0) {
                    final Actor screen7;
                    (screen7 = this).addStateFlag(64);
                }
                break;

            case 18:
                return 20;

            case 2002:
                // params[9] is used as the registry key under which flags2 is stored. Extra flag
                // 16 makes the trigger repeatable by parking it in state 2 instead of releasing
                // it.
                ActorRegistry.store(this.params[9], this.flags2);
                final boolean repeat;
                if (repeat = this.hasExtraFlag(16)) {
                    this.setState(2);
                } else {
                    this.release();
                }
                break;

            case 13: {
                Actor other;
                if ((other = this.children[0]) == null) {
                    other = Actor.player;
                }
                // The overlap query matches when boundsA meets either this trigger's bounds or its
                // subject's bounds. The subject falls back to the player when no actor is linked.
                if (rectsOverlap(Actor.boundsA, this.bounds) || (other != null
                        && rectsOverlap(Actor.boundsA, other.bounds))) {
                    return 1;
                }
                return 0;
            }

            case 1:
                this.resetCursorState();
                break;

            case 0:
                if (!this.isDragging()) {
                    Actor other;
                    if ((other = this.children[0]) == null) {
                        other = Actor.player;
                    }
                    switch (this.state) {
                        case 0: {
                            boolean triggered = false;
                            // params[3] picks the trigger test: 0 is rectangle overlap, 1 is the
                            // touch check, 2 is overlap plus a key press, 4 is point in rect, 5 is
                            // the target overlapping, and 7 is the subject having flag 1048576.
                            switch (this.params[3]) {
                                case 0: {
                                    if (rectsOverlap(other.bounds, this.bounds)) {
                                        triggered = true;
                                    }
                                    break;
                                }
                                case 1: {
                                    // The full recheck runs at most once every five ticks, and age
                                    // is cleared when it does. The cheaper check runs on the ticks
                                    // in between.
                                    if (this.age >= 5) {
                                        triggered = canBeTouched(other, true);
                                        this.age = 0;
                                        break;
                                    }
                                    triggered = canBeTouched(other, false);
                                    break;
                                }
                                case 4: {
                                    if (pointInRect(other.posX, other.posY, this.bounds)) {
                                        triggered = true;
                                        break;
                                    }
                                    break;
                                }
                                case 5: {
                                    if (rectsOverlap(Actor.target.bounds, this.bounds)) {
                                        triggered = true;
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (rectsOverlap(other.bounds, this.bounds)
                                            && pollKeys(
                                                    this.params[10],
                                                    !this.hasExtraFlag(512))) {
                                        triggered = true;
                                        break;
                                    }
                                    break;
                                }
                                case 7: {
                                    if (other.hasStateFlag(1048576)) {
                                        triggered = true;
                                        break;
                                    }
                                    break;
                                }
                            }
                            if (triggered) {
                                // A walk-to-point can only happen when extra flag 64 is clear, an
                                // actor is focused, and the player's flags3 is 0 or 131072.
                                int canWalk = (!this.hasExtraFlag(64) ? 1 : 0)
                                        & (Actor.focused != null
                                                && (Actor.player.flags3 == 0
                                                || Actor.player.flags3 == 131072) ? 1 : 0);
                                int hasPoint = 0;
                                int[] point = null;
                                final ActorRegistry lookup;
                                if (canWalk != 0 && (point = (lookup = ActorRegistry
                                        .lookup(this.params[9])).locate(Actor.resultBuffer)) != null) {
                                    hasPoint = 1;
                                }
                                if (hasPoint != 0) {
                                    // The player's checksum still holding the -86065491 unset
                                    // marker means no move is pending. Only then is a new walk
                                    // started, or the command fired right away when the player is
                                    // already within speedTable[0] >> 8 pixels of the point.
                                    if (Actor.player.checksum == -86065491) {
                                        if (approxDistance(
                                                Actor.player.posX - point[0],
                                                Actor.player.posY - point[1]) <= speedTable[0]
                                                        >> 8) {
                                            this.issueAttackOrder(2002);
                                            break;
                                        }
                                        Actor.player
                                                .setAnim(Actor.player.lookupState(1));
                                        // Flag 1 is the facing bit. It is cleared when the point
                                        // is to the right and set when it is to the left.
                                        if (Actor.player.posX < point[0]) {
                                            Actor.player.removeStateFlag(1);
                                        } else {
                                            Actor.player.addStateFlag(1);
                                        }
                                        Actor.player.tryMoveBy(
                                                point[0] << 8,
                                                point[1] << 8, speedTable[0]);
                                    }
                                    Actor.player.setHighlight(true);
                                    // State 4 drives the walk on the ticks that follow, until the
                                    // player arrives.
                                    this.setState(4);
                                    break;
                                }
                                int canFire;
                                // Extra flag 32 defers firing to state 1, which waits for the
                                // player to land, unless the player is against a wall with flags3
                                // equal to 0.
                                if ((canFire = (this.hasExtraFlag(32) && (!Actor.player
                                        .onGroundTile() || Actor.player.flags3 != 0) ?
                                        1 :
                                        0)) != 0) {
                                    this.setState(1);
                                    break;
                                }
                                this.issueAttackOrder(2002);
                            }
                            break;
                        }
                        case 1: {
                            // A deferred trigger fires once the player is grounded, is not in
                            // flags3 states 458752 or 196608, and this trigger is not being held.
                            if (Actor.player.isGrounded() && Actor.player.flags3 != 458752
                                    && Actor.player.flags3 != 196608
                                    && !this.isHolding()) {
                                this.issueAttackOrder(2002);
                                break;
                            }
                            break;
                        }
                        case 2: {
                            // State 2 re-arms the trigger only after the subject has left its
                            // area, which stops it firing every tick while the subject stands
                            // inside.
                            if (!rectsOverlap(other.bounds, this.bounds)) {
                                this.setState(0);
                                break;
                            }
                            break;
                        }
                        case 4: {
                            Actor.player.setHighlight(true);
                            Actor.player.updatePhysics2();
                            // While a move is pending it is flushed first. If that completes the
                            // move, the distance to the point is checked again so arrival is
                            // handled on this same tick.
                            if (Actor.player.checksum != -86065491) {
                                Actor.player.flushPendingMove();
                                if (Actor.player.checksum == -86065491) {
                                    final int[] point = ActorRegistry.lookup(this.params[9])
                                            .locate(Actor.resultBuffer);
                                    if (approxDistance(
                                            Actor.player.posX - point[0],
                                            Actor.player.posY - point[1]) <= speedTable[0] >> 8) {
                                        Actor.player.setAnim(Actor.player.lookupState(0));
                                        Actor.player.placeAt(point[0], point[1]);
                                        this.issueAttackOrder(2002);
                                        break;
                                    }
                                    Actor.player.setAnim(Actor.player.lookupState(1));
                                    if (Actor.player.posX < point[0]) {
                                        Actor.player.removeStateFlag(1);
                                        break;
                                    }
                                    Actor.player.addStateFlag(1);
                                }
                                break;
                            }
                            final int[] point = ActorRegistry.lookup(this.params[9])
                                    .locate(Actor.resultBuffer);
                            // Arrival is reported by tryMoveBy returning true. The player is then
                            // snapped exactly onto the point, because the fixed-point steps may
                            // stop short of it.
                            if (Actor.player.tryMoveBy(point[0] << 8, point[1] << 8,
                                    speedTable[0])) {
                                Actor.player.placeAt(point[0], point[1]);
                                if (Actor.player.checksum == -86065491) {
                                    Actor.player.setAnim(Actor.player.lookupState(0));
                                    this.issueAttackOrder(2002);
                                }
                            }
                            break;
                        }
                    }
                }
                break;

            default:
                return -1;
        }

        return 1;
    }

    /**
     * Returns true when any input named in the mask bits is active. With consume set, the boolean
     * latches that were tested are cleared so the same press is reported only once. Bits 0x400 and
     * 0x1 query Collision.isKeyDown and are never cleared here.
     */
    public static boolean pollKeys(final int mask, final boolean consume) {
        boolean pressed = false;
        if ((mask & 0x2) != 0x0) {
            pressed |= Actor.fireHeld;
            // Using &= !consume clears the latch when consume is true and leaves it unchanged when
            // consume is false.
            Actor.fireHeld &= !consume;
        }
        if ((mask & 0x4) != 0x0) {
            pressed |= Actor.canMoveLeft;
            Actor.canMoveLeft &= !consume;
        }
        if ((mask & 0x8) != 0x0) {
            pressed |= Actor.altHeld;
            Actor.altHeld &= !consume;
        }
        if ((mask & 0x10) != 0x0) {
            pressed |= Actor.leftHeld;
            Actor.leftHeld &= !consume;
        }
        if ((mask & 0x20) != 0x0) {
            pressed |= Actor.attackQueued;
            Actor.attackQueued &= !consume;
        }
        if ((mask & 0x40) != 0x0) {
            pressed |= Actor.rightHeld;
            Actor.rightHeld &= !consume;
        }
        if ((mask & 0x80) != 0x0) {
            pressed |= Actor.crouchHeld;
            Actor.crouchHeld &= !consume;
        }
        if ((mask & 0x100) != 0x0) {
            pressed |= Actor.climbing;
            Actor.climbing &= !consume;
        }
        if ((mask & 0x200) != 0x0) {
            pressed |= Actor.dropHeld;
            Actor.dropHeld &= !consume;
        }
        if ((mask & 0x400) != 0x0) {
            pressed |= Collision.isKeyDown(16);
        }

        if ((mask & 0x1) != 0x0) {
            pressed |= Collision.isKeyDown(6);
        }
        return pressed;
    }

    /**
     * Event handler for script triggers. When fired, command 2002 forwards params[10] to
     * params[13] to a subject actor. Return values follow the same convention as
     * handleTriggerEvent.
     */
    private int updateKind6(final int code, final int arg) {
        switch (code) {
            case -4:
                this.drawCircleAt(this.kind, 0, 1);
                break;
            case 8:
                // Bounds are local, from the origin to (params[6], params[7]).
                this.bounds[0] = 0;
                this.bounds[1] = 0;
                this.bounds[2] = this.params[6];
                this.bounds[3] = this.params[7];
                break;
            case -2:
            case -1:
                if (this.children[0] == null && this.params[8] > 0) {
                    this.children[0] = Actor.findActor(this.params[8]);
                }
                if (this.params[3] == 1) {
                    this.addStateFlag(16777216);
                }
                // A params[10] value of 1200 or more switches the trigger into phase 1 when it is
                // set up.
                if (this.params[10] >= 1200) {
                    this.setState(1);
                }
                this.addStateFlag(1073741824);
                break;
            case 5:
                if ((arg & 0x20) != 0x0) {
                    final Actor screen7;
                    (screen7 = this).addStateFlag(64);
                }
                break;
            case 18:
                return 20;
            case 2002: {
                Actor other;
                if ((other = this.children[0]) == null) {
                    other = Actor.player;
                }
                Actor subject;
                // A params[9] of zero or below means the player. If the id cannot be resolved, the
                // fallback is the linked or default subject.
                if (this.params[9] <= 0) {
                    subject = Actor.player;
                } else {
                    subject = Actor.findActor(this.params[9]);
                }
                if (subject == null) {
                    subject = other;
                }
                subject.handleCommand(this.params[10], this.params[11], this.params[12],
                        this.params[13], this);
                final boolean repeat;
                // Extra flag 1 makes the trigger repeatable by returning it to state 0. Without
                // that flag, the trigger is released after firing once.
                if (repeat = this.hasExtraFlag(1)) {
                    this.setState(0);
                } else {
                    this.release();
                }
                break;
            }
            case 13: {
                Actor other;
                if ((other = this.children[0]) == null) {
                    other = Actor.player;
                }
                if (rectsOverlap(Actor.boundsA, this.bounds)
                        || (other != null && rectsOverlap(Actor.boundsA, other.bounds))) {
                    return 1;
                }
                return 0;
            }
            case 0: {
                Actor other;
                if ((other = this.children[0]) == null) {
                    other = Actor.player;
                }
                switch (this.state) {
                    case 0: {
                        boolean triggered = false;
                        switch (this.params[3]) {
                            case 0: {
                                if (rectsOverlap(other.bounds, this.bounds)) {
                                    triggered = true;
                                }
                                break;
                            }
                            case 6: {
                                Actor subject;
                                // In this branch and in case 7, a lookup that fails leaves subject
                                // null and the next dereference throws, so params[9] must name an
                                // actor that exists.
                                if (this.params[9] <= 0) {
                                    subject = Actor.player;
                                } else {
                                    subject = Actor.findActor(this.params[9]);
                                }
                                if (rectsOverlap(other.bounds, this.bounds)
                                        && rectsOverlap(subject.bounds, this.bounds)) {
                                    triggered = true;
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                if (this.age >= 5) {
                                    triggered = canBeTouched(other, true);
                                    this.age = 0;
                                    break;
                                }
                                triggered = canBeTouched(other, false);
                                break;
                            }
                            case 4: {
                                triggered = pointInRect(other.posX, other.posY, this.bounds);
                                break;
                            }
                            case 5: {
                                if (rectsOverlap(Actor.target.bounds, this.bounds)) {
                                    triggered = true;
                                    break;
                                }
                                break;
                            }
                            case 7: {
                                Actor subject;
                                if (this.params[9] <= 0) {
                                    subject = Actor.player;
                                } else {
                                    subject = Actor.findActor(this.params[9]);
                                }
                                if (subject.hasStateFlag(1048576)) {
                                    triggered = true;
                                    break;
                                }
                                break;
                            }
                        }
                        if (triggered) {
                            int canFire;
                            if ((canFire = (this.hasExtraFlag(32) && (!Actor.player.onGroundTile()
                                    || Actor.player.flags3 != 0) ? 1 : 0)) != 0) {
                                this.setState(1);
                                break;
                            }
                            // Extra flag 2 sends the trigger to state 5, which fires only when the
                            // subject crosses the path segment.
                            if (this.hasExtraFlag(2)) {
                                this.setState(5);
                                break;
                            }
                            this.handleCommand(2002, 0, 0, 0, this);
                            break;
                        } else {
                            break;
                        }
                    }
                    case 5: {
                        // State 5 walks the waypoint chain that starts at params[11] and is linked
                        // through params[6], for as long as each start point stays inside the
                        // bounds. The first segment the subject's bounds touch is stored in
                        // params[12] before the command is fired.
                        Actor from = Actor.findActor(this.params[11]);
                        Actor to = Actor.findActor(from.params[6]);
                        if (!ActorRegistry.isEmpty()) {
                            // The chain must leave the bounds or end in a segment that gets hit.
                            // Otherwise a null link throws, and a cycle that stays inside the
                            // bounds never ends.
                            while (pointInRect(from.posX, from.posY, this.bounds)) {
                                if (segmentOverlapsRect(from.posX, from.posY,
                                        to.posX, to.posY, other.bounds)) {
                                    this.params[12] = to.serial;
                                    this.handleCommand(2002, 0, 0, 0, this);
                                    break;
                                }
                                from = to;
                                to = Actor.findActor(to.params[6]);
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (Actor.player.isGrounded()) {
                            this.handleCommand(2002, 0, 0, 0, this);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            default:
                return -1;
        }
        return 1;
    }

    /**
     * For kind 7, the actor counts as touched only on a recheck with no mobile, active, unflagged
     * actor standing inside its bounds. Any other kind counts as touched when it has flag 1048576
     * or 32 set, or is mobile but cannot act. The player's flags3 state 458752 blocks touching
     * altogether.
     */
    private static boolean canBeTouched(final Actor actor, final boolean recheck) {
        if (Actor.player.flags3 == 458752) {
            return false;
        }
        boolean touched;
        if (actor.kind == 7) {
            if (!recheck) {
                return false;
            }
            Actor other = Actor.heads[0];
            int count = 0;
            for (; other != null; other = other.next) {
                if (other.isMobile() && !other.hasStateFlag(1048576) && !other
                        .hasStateFlag(32)) {
                    if (other.canAct() && pointInRect(other.posX,
                            other.posY, actor.bounds)) {
                        ++count;
                    }
                }
            }
            touched = (count == 0);
        } else {
            touched = (actor.hasStateFlag(1048576) || (actor.isMobile() && !actor.canAct()) || actor
                    .hasStateFlag(32));
        }
        return touched;
    }

    /**
     * Event handler for camera regions. params[10] selects the mode: 0 clamps the camera to the
     * region bounds, 1 follows the player with an offset, and 3 sets a top limit.
     */
    private int updateKind7(final int code) {
        switch (code) {
            case -1:
            case -2:
                this.addStateFlag(1073741824);
                break;
            case 18: {
                int id;
                if (this.params[10] == 1) {
                    id = 898;
                } else {
                    id = 899;
                }
                return id;
            }
            case 8:
                this.bounds[0] = this.params[6];
                this.bounds[1] = this.params[7];
                this.bounds[2] = this.params[8];
                this.bounds[3] = this.params[9];
                break;
            case 0: {
                final Actor actor;
                // With fewer than 64 collisions, the camera alert is raised, and the region is
                // skipped unless extra flag 512 is set.
                if ((actor = Actor.player).getCollisionCount() < 64) {
                    Actor.alerted = true;
                    if (actor.posY > cameraY + Screen.screenH) {
                        Actor.playerBelowScreen = true;
                    }
                    if (!this.hasExtraFlag(512)) {
                        break;
                    }
                } else {
                    Actor.playerBelowScreen = false;
                }
                if (pointInRect(actor.posX, actor.posY, this.bounds)) {
                    Actor.hasTarget = true;
                    // While the player is inside, the region sets the shared steering values. A
                    // params[16] of zero or below falls back to a minimum of 12.
                    if (this.params[14] == 0) {
                        Actor.blockedAhead = false;
                    } else {
                        Actor.blockedAhead = true;
                    }
                    Actor.hitStreak = this.params[15];
                    if (this.params[16] > 0) {
                        Actor.minValue = this.params[16];
                    } else {
                        Actor.minValue = 12;
                    }
                }
                switch (this.params[10]) {
                    default: {
                        break;
                    }
                    case 0: {
                        if (this.hasExtraFlag(256)) {
                            if (this.hasExtraFlag(512)) {
                                Actor.active2 = true;
                            }
                            // Extra flag 256 holds the player's target point inside the region,
                            // pushing the player back to any edge whose bit is set in params[11]:
                            // 1 left, 2 top, 4 right, 8 bottom.
                            if (pointInRect(actor.targetX, actor.offsetY, this.bounds)) {
                                Actor.alerted = false;
                                if (!pointInRect(actor.posX, actor.posY, this.bounds)) {
                                    if (((actor.posX < this.bounds[0] && (this.params[11] & 0x1) != 0x0) || (actor.posX > this.bounds[2]
                                            && (this.params[11] & 0x4) != 0x0))) {
                                        actor.setPrimary(
                                                (actor.posX < this.bounds[0]) ? this.bounds[0] :
                                                        this.bounds[2]);
                                        actor.clearMoveFlag();
                                    }
                                    if (((actor.posY < this.bounds[1] && (this.params[11]
                                            & 0x2) != 0x0) || (actor.posY > this.bounds[3]
                                                    && (this.params[11] & 0x8) != 0x0))) {
                                        actor.setY((actor.posY < this.bounds[1]) ? this.bounds[1] :
                                                this.bounds[3]);
                                        actor.clearMoveFlag();
                                    }
                                }
                            }
                            // A region narrower than one eighth of the screen width, for example
                            // under 30 pixels on a 240-pixel screen, only holds the player in and
                            // never clamps the camera.
                            if (this.bounds[2] - this.bounds[0] < Screen.screenW >> 3) {
                                break;
                            }
                        }
                        if (pointInRect(actor.posX, actor.posY, this.bounds)) {
                            Actor.alerted = false;
                            this.lockAxes(this.hasExtraFlag(2), this.hasExtraFlag(4));
                            if (this.state == 0) {
                                this.setState(1);
                            }
                            int left = this.bounds[0];
                            int right = this.bounds[2];
                            int top = this.bounds[1];
                            int bottom = this.bounds[3];
                            if (this.state == 1) {
                                if (this.age == 0 && this.isLocked()) {
                                    this.setState(2);
                                } else if (this.score > 675) {
                                    this.setState(2);
                                } else {
                                    // State 1 eases the camera limits from their current position
                                    // toward the region edges, with score running from 0 to 675.
                                    // At score 337 the limit sits about halfway; past 675 the
                                    // state becomes 2 and the edges apply in full.
                                    left = cameraX + (left - cameraX) * this.score / 675;
                                    top = cameraY + (top - cameraY) * this.score / 675;
                                    right = cameraX + Screen.screenW + (right - cameraX - Screen.screenW)
                                            * this.score / 675;
                                    bottom = cameraY + Screen.screenH + (bottom - cameraY - Screen.screenH)
                                            * this.score / 675;
                                }
                            }
                            // -86065491 marks an axis limit as unset, so only the edges whose
                            // params[11] bit is on get constrained. Right and bottom are turned
                            // into camera origins by subtracting the screen size.
                            this.clampView(
                                    ((this.params[11] & 0x1) != 0x0) ? left : -86065491,
                                    ((this.params[11] & 0x2) != 0x0) ? top : -86065491,
                                    ((this.params[11] & 0x4) != 0x0) ? (right - Screen.screenW)
                                            : -86065491,
                                    ((this.params[11] & 0x8) != 0x0) ? (bottom - Screen.screenH)
                                            : -86065491);
                            break;
                        } else {
                            if (this.state != 0) {
                                this.setState(0);
                                break;
                            }
                            break;
                        }
                    }
                    case 1: {
                        if (pointInRect(actor.posX, actor.posY, this.bounds)) {
                            Actor.alerted = false;
                            this.lockAxes(this.hasExtraFlag(2), this.hasExtraFlag(4));
                            if (this.state == 0) {
                                this.setState(1);
                            }
                            // Bits 0x5 (left or right) enable following on X, and bits 0xA (top or
                            // bottom) enable it on Y. When neither is set, both axes follow.
                            boolean followX = (this.params[11] & 0x5) != 0x0;
                            boolean followY = (this.params[11] & 0xA) != 0x0;
                            if (!followX && !followY) {
                                followY = (followX = true);
                            }
                            int newX = actor.posX + this.params[12];
                            int newY = actor.posY + this.params[13];
                            if (this.state == 1) {
                                if (this.score > 675) {
                                    this.setState(2);
                                } else {
                                    newX = cameraX + (newX - cameraX) * this.score / 675;
                                    newY = cameraY + (newY - cameraY) * this.score / 675;
                                }
                            }
                            this.setLimits(followX ? newX : -86065491,
                                    followY ? newY : -86065491);
                            break;
                        } else {
                            if (this.state != 0) {
                                this.setState(0);
                                break;
                            }
                            break;
                        }
                    }
                    case 3: {
                        if (pointInRect(actor.posX, actor.posY, this.bounds)) {
                            Actor.alerted = true;
                            // The top limit is set so the bottom of the screen lines up with
                            // bounds[3].
                            this.setLimitTop(cameraY + (this.bounds[3] - cameraY
                                    - Screen.screenH));
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Only the vertical flag, end, top, bottom and cooldown are stored. particleLeft always
     * restarts at 0.
     */
    private static void setLayout(final boolean unusedFlag, final boolean vertical,
            final int unusedValue, final int end, final int top, final int bottom,
            final int cooldown) {
        Actor.particleVertical = vertical;
        Actor.particleLeft = 0;
        Actor.endX = end;
        Actor.particleTop = top;
        Actor.particleBottom = bottom;
        Actor.emitCooldown = cooldown;
    }

    /**
     * Fills the rectangle with the given ARGB colour, then restores opaque black (-16777216) so
     * later drawing is not tinted.
     */
    public static void fillAlphaRect(final int x, final int y, final int width, final int height,
            final int argb) {
        final DirectGraphics directGraphics;
        (directGraphics = DirectUtils.getDirectGraphics(Collision.graphics))
                .setARGBColor(argb);
        Collision.fillRect(Collision.graphics, x, y, width, height, true);
        Collision.drawRect(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
        directGraphics.setARGBColor(-16777216);
    }

    public static void spawnCursor() {
        // A cursor actor is created only in canvas modes 0 to 2.
        if (Game.state == 0 || Game.state == 1 || Game.state == 2) {
            final Actor cursor;
            (cursor = spawn(-4, 0, 0)).canMoveTo(5, 0);
            cursor.computeScreenOffset(-1, -1, -1);
            Actor.cursorPos[0] = -7;
            Actor.cursorPos[1] = 8;
        }
    }

    /**
     * The linked actor lives in the children slot chosen by getCostB(kind, 15). setLinked and
     * clearSlot use the same index.
     */
    public final Actor getLinked() {
        final int kind = this.kind;
        final int shift = 15;
        final int offset = kind;
        return this.children[0 + getCostB(kind, shift)];
    }

    public final void setLinked(final Actor actor) {
        final int kind = this.kind;
        final int shift = 15;
        final int offset = kind;
        this.children[0 + getCostB(kind, shift)] = actor;
    }

    private void clearSlot() {
        final int kind = this.kind;
        final int shift = 15;
        final int offset = kind;
        this.children[0 + getCostB(kind, shift)] = null;
    }

    public final void prepareLinked() {
        Actor linked;
        if ((linked = this.getLinked()) != null && linked.state == 0 && !linked.hasStateFlag(1048576)) {
            linked.issueMoveOrder();
        }
    }

    /**
     * The linked actor is moved to state 1 only if it is still idle in state 0 and lacks flag
     * 1048576. The link is cleared in every case.
     */
    public final void releaseLinked() {
        this.prepareLinked();
        Actor linked;
        if ((linked = this.getLinked()) != null && linked.state == 0 && !linked.hasStateFlag(1048576)) {
            linked.setState(1);
        }
        this.clearSlot();
    }

    /**
     * Works like releaseLinked, except the linked actor is moved to state 2 instead of state 1.
     */
    public final void finishLinked() {
        this.prepareLinked();
        Actor linked;
        if ((linked = this.getLinked()) != null && linked.state == 0 && !linked.hasStateFlag(1048576)) {
            linked.setState(2);
        }
        this.clearSlot();
    }

    public final Actor probeNear(final int id, final int range) {
        // The search starts 28 pixels above the top of the bounds. The near probe uses mode 13
        // with the given range, and the far probe uses mode 47 with no range limit (-1).
        return this.searchAt(id, range, 13, this.posX, this.bounds[1] - 28);
    }

    public final Actor probeFar(final int id, final int range) {
        return this.searchAt(id, -1, 47, this.posX, this.bounds[1] - 28);
    }

    static {
        Actor.scale = 256;
        Actor.speedFactor = 1;
        Actor.boundsA = new int[4];
        Actor.boundsB2 = new int[4];
        Actor.actorGroups = new Actor[12][];
        Actor.cache2 = new Actor[32];
        Actor.heads = new Actor[3];
        Actor.cache = null;
        Actor.MODE_ONE = 1;
        Actor.MODE_TWO = 2;
        Actor.resultBuffer = new int[4];
        // Buffer of fixed size, holding 297 entries.
        Actor.pathBuffer = new int[297];
        Actor.debugMode = false;
    }

    public static int totalCount;
    int height;

    /**
     * The child's start state is entranceState + 3 * index. For example index 2 with entranceState
     * 1 gives 7. The slot in children is picked by getCostB(kind, 15), not by index, so a later
     * spawn with the same result replaces the earlier child.
     */
    private Actor spawnChild(int index, int yPos, int entranceState, int originX, int trailSlot) {
        Actor child = spawnAt(-5, originX, trailSlot, entranceState + 3 * index, 0, Game.sprites[19]);
        child.addStateFlag(65536);
        child.flags3 = yPos;
        children[0 + getCostB(kind, 15)] = child;
        child.frameIndex = 400;
        return child;
    }

    /**
     * Returns 1 for a handled code and -1 for any other. Code 3 picks the animation for the
     * current state, and code 0 runs the current state's behaviour.
     */
    private int updateKind10(int stateUpdate) {
        switch (stateUpdate) {
            case -4:
                setFlagBit(kind, 4);
                drawCircleAt(kind, 2, 0);
                break;
            case -2:
            case -1:
                // Horizontal range the actor may travel in.
                counters[0] = posX + params[7];
                counters[1] = posX + params[7] + params[8];
                break;
            case 3:
                switch (state) {
                    case 0:
                        if (params[9] == 1) {
                            setAnim(22);
                            break;
                        }
                        setAnim(0);
                        break;
                    case 1:
                        // The velocity is set from the player's facing only when this test holds;
                        // a facing-left player gives +params[6] << 8 and any other facing gives
                        // the negative. For example params[6] = 3 gives a speed of 768 either way.
                        if (posX < counters[1] || posX > counters[0]) {
                            int tempSpeed;
                            if (player.isFacingLeft()) {
                                tempSpeed = params[6] << 8;
                            } else {
                                tempSpeed = -(params[6] << 8);
                            }
                            velocityX = tempSpeed;
                        }

                        if (velocityX > 0) {
                            setAnim(16);
                        }
                        else if (velocityX < 0) {
                            setAnim(17);
                        }
                        else if (params[9] == 1) {
                            setAnim(1);
                        }
                        else {
                            setAnim(23);
                        }

                        // Entering the moving state hands focus to the player and puts it in state
                        // 308 when there is speed, or state 0 when there is none. Its animation
                        // and turn are then refreshed.
                        player.claimFocus();
                        if (velocityX == 0) {
                            player.canMoveTo(0, 0);
                        } else {
                            player.canMoveTo(196608, 308);
                        }
                        player.setAnim(player.currentStateCode());
                        player.beginTurn();
                        break;
                    default:
                        break;
                }
                break;
            case 0:
                switch (state) {
                    case 0:
                        // The actor stays idle while the player is in a trigger state. It starts
                        // moving only when its parent is the player and the two x positions are
                        // less than 14 apart.
                        if (!isTrigger(player.state)) {
                            resolveMove(true, true, false, 0);
                            if (getRider() == player && Math.abs(posX - player.posX) < 14) {
                                setState(1);
                            }
                        }
                        break;
                    case 1:
                        if (velocityX != 0) {
                            move(true, true);
                        }

                        if (isTrigger(player.state)) {
                            resolveMove(false, false, false, 0);
                            setState(0);
                            beginTurn();
                            break;
                        }

                        resolveMove(true, true, false, 0);
                        // With no speed and no parent the actor drops back to idle. The range
                        // checks below still run this tick.
                        if (velocityX == 0 && getRider() == null) {
                            setState(0);
                        }
                        // Keeps moving while inside the range with free tiles on both sides.
                        if (posX < counters[1] && posX > counters[0]
                                && getTileType(bounds[0] - 1, bounds[3]) < 9
                                && getTileType(bounds[2] + 1, bounds[3]) < 9
                                || velocityX == 0
                                || player.getCollisionCount() <= 0) {
                            if (params[9] == 1 && player.getCollisionCount() > 0) {
                                // Holding or auto-steering toward a tile of type 9 or more puts
                                // the player in state 1. Steering against the current motion, or
                                // from rest, puts the actor in turning state 3 and the player in
                                // state 13.
                                if (!leftHeld && !autoSteerLeft) {
                                    if (rightHeld || autoSteerRight) {
                                        if (getTileType(bounds[2] + 1, bounds[3]) >= 9) {
                                            player.canMoveTo(0, 1);
                                        }
                                        else if (velocityX <= 0) {
                                            setState(3);
                                            beginTurn();
                                            player.canMoveTo(0, 13);
                                        }
                                    }
                                }
                                else if (getTileType(bounds[0] - 1, bounds[3]) >= 9) {
                                    player.canMoveTo(0, 1);
                                }
                                else if (velocityX >= 0) {
                                    setState(3);
                                    beginTurn();
                                    player.canMoveTo(0, 13);
                                }
                                // A player still in state 0 while the actor moves is moved to
                                // state 308, the same state used during normal movement.
                                if (player.state == 0 && velocityX != 0) {
                                    player.canMoveTo(196608, 308);
                                    player.setAnim(player.currentStateCode());
                                }
                            }
                        }
                        else {
                            // Reached when the actor leaves its range or meets a blocking tile
                            // while moving and the player still has contacts. Motion stops and the
                            // player is set to state 307.
                            velocityX = 0;
                            setAnim(1);
                            player.setState(307);
                            player.setAnim(player.currentStateCode());
                        }

                        // The player's primary value tracks this actor's x only for variant
                        // params[9] == 1 and only while the player is in state 308.
                        if (params[9] == 1 && player.state == 308) player.setPrimary(posX);
                        break;
                    case 3:
                        // The turn ends once the player has left state 13 and still has contacts.
                        // New speed opposes the player's facing: facing right gives -(params[6] <<
                        // 8). If the player faces neither way, the state and speed stay unchanged.
                        if (player.state != 13 && player.getCollisionCount() > 0) {
                            int tempSpeed;
                            if (player.isFacingRight()) {
                                setState(1);
                                tempSpeed = -(params[6] << 8);
                                velocityX = tempSpeed;
                                setAnim(17);
                            }
                            else if (player.isFacingLeft()) {
                                setState(1);
                                tempSpeed = params[6] << 8;
                                velocityX = tempSpeed;
                                setAnim(16);
                            }

                            player.canMoveTo(196608, 308);
                            player.setAnim(player.currentStateCode());
                        }
                        move(true, true);
                        if (params[9] == 1) player.setPrimary(posX);
                        break;
                    default:
                        break;
                }

                break;
            default:
                return -1;
        }

        return 1;
    }

    private int updateKind12(int stateUpdate) {
        switch (stateUpdate) {
            case -4:
                setFlagBit(kind, 3);
                setCost(kind, 62);
                break;
            case -2:
            case -1:
                frameIndex = 205;
                setState(0);
                removeStateFlag(65536);
                handleTap();
                break;
            case 3:
                switch (state) {
                    case 0:
                        if (hasSlot(0)) {
                            setAnim(5);
                        }
                        else if (hasSlot(1)) {
                            setAnim(0);
                        }
                        else {
                            setAnim(9);
                        }
                        // In this behaviour flag 65536 is cleared in states 0 and 1 and set in
                        // states 5 to 8.
                        removeStateFlag(65536);
                        break;
                    case 1:
                        if (hasSlot(0)) {
                            setRelativeVelocity(0, 0);
                            setAnim(5);
                        }
                        else if (hasSlot(1)) {
                            setRelativeVelocity(716, 0);
                            setAnim(1);
                        }
                        else {
                            setRelativeVelocity(0, 0);
                            setAnim(9);
                        }
                        removeStateFlag(65536);
                        break;
                    case 2:
                        beginTurn();
                        if (hasSlot(0)) {
                            setSequence(5, 3);
                        }
                        else if (hasSlot(1)) {
                            setSequence(0, 3);
                        }
                        else {
                            setSequence(9, 3);
                        }
                        break;
                    case 3:
                        if (hasSlot(0)) {
                            setRelativeVelocity(0, 0);
                            setSequence(6, 4);
                        }
                        else if (hasSlot(1)) {
                            setRelativeVelocity(716, 0);
                            setAnim(2);
                        }
                        else {
                            setRelativeVelocity(0, 0);
                            setSequence(10, 4);
                        }
                        break;
                    case 4:
                        beginTurn();
                        if (hasSlot(0)) {
                            setSequence(5, 1);
                        }
                        else if (hasSlot(1)) {
                            setSequence(0, 1);
                        }
                        else {
                            setSequence(9, 1);
                        }
                        break;
                    case 5:
                        addStateFlag(65536);
                        if (hasSlot(0)) {
                            setSequence(8, 6);
                        }
                        else if (hasSlot(1)) {
                            setSequence(0, 6);
                        }
                        else {
                            setSequence(9, 6);
                        }
                        // The sound plays only when the actor's bounds are on screen.
                        if (boundsOverlapScreen(bounds)) Game.playSound(45);
                        break;
                    case 6:
                        addStateFlag(65536);
                        if (hasSlot(0)) {
                            setAnim(8);
                        }
                        else if (hasSlot(1)) {
                            setAnim(4);
                        }
                        else {
                            setAnim(9);
                        }
                        break;
                    case 7:
                        addStateFlag(65536);
                        if (hasSlot(0)) {
                            setSequence(8, 1);
                        }
                        else if (hasSlot(1)) {
                            setSequence(0, 1);
                        }
                        else {
                            setSequence(9, 1);
                        }
                        break;
                    case 8:
                        beginTurn();
                        if (boundsOverlapScreen(bounds)) Game.playSound(45);
                        if (hasSlot(0)) {
                            playLoop(7);
                        }
                        else if (hasSlot(1)) {
                            playLoop(3);
                        }
                        else {
                            playLoop(11);
                        }
                        addStateFlag(65536);
                        break;
                    default:
                        break;
                }

                break;
            case 5:
                break;
            case 2004:
            case 2009:
                // Events 2004 and 2009 reset and enter state 5. Events 2013, 2015 and 2019 enter
                // state 8 and record the current position. Both take effect only when canAct()
                // allows it.
                if (canAct()) {
                    beginTurn();
                    setState(5);
                }
                break;
            case 2013:
            case 2015:
            case 2019:
                if (canAct()) {
                    setState(8);
                    setLimits(posX, posY);
                }
                break;
            case 0:
                updateCharge();
                switch (state) {
                    case 0:
                        if (boundsOverlapScreen(bounds)) setState(1);
                        // Contact pushes the player with command 2006. The one exception is a
                        // player in state 204 whose flags3 equals 131072.
                        if (overlapsSprite(player) && (player.state != 204 || player.flags3 != 131072)) {
                            player.handleCommand(2006, 64, 0, 0, this);
                        }
                        break;
                    case 1:
                        // The allowed x range is params[1] + params[6] to params[1] + params[7],
                        // both ends included. For example params[1] = 100, params[6] = -20 and
                        // params[7] = 40 give 80 to 140. Outside it the actor turns and is clamped
                        // to the nearer end.
                        if (!inRangeInclusive(posX, params[1] + params[6], params[1] + params[7])) {
                            faceTowardsTarget();
                            setRelativeVelocity(716, 0);
                            if (posX < params[1] + params[6]) posX = params[1] + params[6];
                            else if (posX > params[1] + params[7]) posX = params[1] + params[7];
                            break;
                        }
                        if (overlapsSprite(player) && (player.state != 204 || player.flags3 != 131072)) {
                            int loop;
                            // When a charge can begin or extra flag 3 is set, the player gets
                            // command 2006. Otherwise it gets 2008 with a push of -896 if the
                            // player faces left, else +896.
                            if (beginCharge() || hasExtraFlag(3)) {
                                player.handleCommand(2006, 64, 0, 0, this);
                                beginCharge();
                            }
                            else {
                                if (player.isFacingLeft()) loop = -896;
                                else loop = 896;
                                player.handleCommand(2008, 64, loop, 0, this);
                            }
                        }
                        else {
                            // A player within 84 units horizontally that the actor is colliding
                            // with moves the actor straight to state 2.
                            if (player.isFacedBy(this) && horizontalGapTo(player) < 84) {
                                setState(2);
                                break;
                            }
                            // Only slots 0, 1 and 2 react to the player being in range. Any other
                            // params[8] stays in state 1.
                            if (inRangeInclusive(player.posX, params[1] + params[6], params[1] + params[7])) {
                                if (hasSlot(0)) {
                                    player.flipTowards(this);
                                    setState(2);
                                }
                                else if (hasSlot(1)) {
                                    player.flipTowards(this);
                                    setState(2);
                                }
                                else if (hasSlot(2)) {
                                    player.flipTowards(this);
                                    setState(2);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (overlapsSprite(player) && (player.state != 204 || player.flags3 != 131072)) {
                            int loop1;
                            if (beginCharge() || hasExtraFlag(3)) {
                                player.handleCommand(2006, 64, 0, 0, this);
                                beginCharge();
                            }
                            else {
                                if (player.isFacingLeft()) loop1 = -896;
                                else loop1 = 896;
                                player.handleCommand(2008, 64, loop1, 0, this);
                            }
                        }
                        // falls through to the checks shared with state 3
                    case 3:
                        if (!inRangeInclusive(posX, params[1] + params[6], params[1] + params[7])) {
                            setState(4);
                            break;
                        }
                        if (overlapsSprite(player) && (player.state != 204 || player.flags3 != 131072)) {
                            int loop2;
                            if (beginCharge() || hasExtraFlag(3)) {
                                // In states 2 and 3 no push is sent while the player is in state
                                // 312.
                                if (overlapsSprite(player) && player.state != 312) {
                                    player.handleCommand(2006, 64, 0, 0, this);
                                    beginCharge();
                                }
                            }
                            else if (overlapsSprite(player) && player.state != 312) {
                                if (player.isFacingLeft()) loop2 = -896;
                                else loop2 = 896;
                                player.handleCommand(2008, 64, loop2, 0, this);
                            }
                        }
                        else {
                            horizontalGapTo(player);
                        }
                        // This sound plays only for slot 2 and only when age equals 2.
                        if (getVariant() == 2 && age == 2) {
                            Game.playSound(-1);
                        }
                        // Slot 2 past level 2 drops an item at the centre of bounds set 2 while
                        // the animation is still running.
                        if (hasSlot(2) && getLevel() > 2) {
                            if (!animator.isFinished()) {
                                Game.playSound(-1);
                                int[] dropBounds = getBoundsAt(2);
                                spawnByType(3, centerXOf(dropBounds), centerYOf(dropBounds));
                            }
                        }
                        break;
                    case 6:
                        if (overlapsSprite(player)) {
                            if (player.flags3 == 0) player.setState(32);
                            break;
                        }
                        // State 6 waits with no contact until score passes 2640. At 2640 itself it
                        // stays in state 6.
                        if (score > 2640) {
                            setState(7);
                        }
                        break;
                    case 8:
                        // State 8 ends by releasing the actor once its animation has finished.
                        if (animator.isFinished()) release();
                        break;
                    default:
                        break;
                }
                break;
            default:
                return -1;
        }

        return 1;
    }

    /**
     * params[8] selects the variant. Slots 0, 1 and 2 pick different animations and sequences in
     * each state.
     */
    private boolean hasSlot(int s) {
        if (params[8] == s) return true;
        else return false;
    }

    private int updateKind20(int stateUpdate) {
        switch (stateUpdate) {
            case -4:
                setFlagBit(kind, 3);
                setCost(kind, 62);
                break;
            case -2:
            case -1:
                frameIndex = 205;
                setState(0);
                removeStateFlag(65536);
                handleTap();
                break;
            case 5:
                break;
            // Unlike the other behaviour, 2004 and 2009 also record the position, and every event
            // listed here leads to state 5.
            case 2004:
            case 2009:
                if (canAct()) {
                    beginTurn();
                    setState(5);
                    setLimits(posX, posY);
                }
                break;
            case 2015:
            case 2019:
            case 2013:
                if (canAct()) {
                    setState(5);
                    setLimits(posX, posY);
                }
                break;
            case 0:
                updateCharge();
                Actor anchor = findActor(3334);
                boolean changeState;
                // The range is narrowed only when the anchor's neighbour scan returns exactly 3.
                if (anchor.scanNeighbours() == 3) changeState = true;
                else changeState = false;
                int facingLeft = params[1] + params[6];
                int facingRight = params[1] + params[7];
                int[] targetBounds = anchor.getBounds();
                // Narrows the range to the side of the anchor actor.
                if (changeState) {
                    // An anchor on the left makes its right edge (bounds[2]) the new left limit.
                    // Otherwise its left edge becomes the right limit, so the actor never passes
                    // the anchor.
                    if (anchor.posX < posX) facingLeft = targetBounds[2];
                    else facingRight = targetBounds[0];
                }

                switch (state) {
                    case 0:
                        if (boundsOverlapScreen(bounds)) setState(1);
                        break;
                    case 1:
                        if (!inRangeInclusive(posX, facingLeft, facingRight)) {
                            faceTowardsTarget();
                            setRelativeVelocity(716, 0);
                            if (posX < facingLeft) posX = facingLeft;
                            else if (posX > facingRight) posX = facingRight;
                            break;
                        }

                        if (overlapsSprite(player)) {
                            int loop;
                            if (beginCharge() || hasExtraFlag(3)) {
                                player.handleCommand(2006, 64, 0, 0, this);
                                beginCharge();
                            }
                            else {
                                if (player.isFacingLeft()) loop = -896;
                                else loop = 896;
                                player.handleCommand(2008, 64, loop, 0, this);
                            }
                        }
                        else {
                            // The player-in-range test uses the full range, not the narrowed one.
                            // It also requires slot 0 and a player whose flags3 is not 131072.
                            if (inRangeInclusive(player.posX, params[1] + params[6], params[1] + params[7])
                                    && player.flags3 != 131072 && isSlotZero(0)) {
                                player.flipTowards(this);
                                setState(2);
                            }
                        }
                        break;
                    case 2:
                        if (overlapsSprite(player)) {
                            int loop1;
                            if (beginCharge() || hasExtraFlag(3)) {
                                player.handleCommand(2006, 64, 0, 0, this);
                                beginCharge();
                            }
                            else {
                                if (player.isFacingLeft()) loop1 = -896;
                                else loop1 = 896;
                                player.handleCommand(2008, 64, loop1, 0, this);
                            }
                        }
                        // falls through to the checks shared with state 3
                    case 3:
                        if (!inRangeInclusive(posX, facingLeft, facingRight)) {
                            setState(4);
                            break;
                        }
                        // With no contact and no overlap through bounds set 1, the actor keeps
                        // chasing. It gives up to state 4 only when the gap exceeds the range
                        // width params[7] - params[6], for example 60 for -20 and 40.
                        if (!overlapsSprite(player) && !rectsOverlap(getBoundsAt(1), player.getBounds())) {
                            if (horizontalGapTo(player) > params[7] - params[6]) setState(4);
                            break;
                        }
                        int loop2;
                        if (beginCharge() || hasExtraFlag(3)) {
                            player.handleCommand(2006, 64, 0, 0, this);
                            beginCharge();
                        }
                        else {
                            if (player.isFacingLeft()) loop2 = -896;
                            else loop2 = 896;
                            player.handleCommand(2008, 64, loop2, 0, this);
                        }
                        break;
                    case 5:
                        // State 5 releases the actor once its animation has finished.
                        if (animator.isFinished()) release();
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (state) {
                    case 0:
                        // Here flag 65536 is the reverse of the other behaviour: set in states 0,
                        // 1 and 5 and cleared in states 2 to 4. Animations are chosen only for
                        // slot 0.
                        if (isSlotZero(0)) setAnim(0);
                        addStateFlag(65536);
                        break;
                    case 1:
                        if (isSlotZero(0)) {
                            setRelativeVelocity(716, 0);
                            setAnim(1);
                        }
                        addStateFlag(65536);
                        break;
                    case 2:
                        beginTurn();
                        if (isSlotZero(0)) setSequence(3, 3);
                        removeStateFlag(65536);
                        break;
                    case 3:
                        if (isSlotZero(0)) {
                            setRelativeVelocity(716, 0);
                            setAnim(4);
                        }
                        removeStateFlag(65536);
                        break;
                    case 4:
                        beginTurn();
                        if (isSlotZero(0)) setSequence(5, 1);
                        removeStateFlag(65536);
                        break;
                    case 5:
                        beginTurn();
                        if (isSlotZero(0)) {
                            playLoop(7);
                            Game.playSound(45);
                        }
                        addStateFlag(65536);
                        break;
                    default:
                        break;
                }

                break;
            default:
                return -1;
        }

        return 1;
    }

    // The argument is ignored; only slot 0 is checked.
    private boolean isSlotZero(int s) {
        if (params[8] == 0) return true;
        else return false;
    }
    public static boolean optionFlag;

    /**
     * Dispatches one event code for this actor and returns 1 when handled, -1 when the code is not
     * handled; event -4 is checked first, so it never reaches either branch below.
     */
    private int updateKind13(int event, int arg1, int arg2) {
        int value;
        if (event == -4) {
            drawCircleAt(kind, 4, 1);
            return -1;
        }
        // Actors with extra flag 2 take this separate state machine; everything from here to the
        // matching return yields 1 unless an event falls through to the default.
        if (hasExtraFlag(2)) {
            switch (event) {
                case -2:
                case -1:
                    frameIndex = 205;
                    setState(0);
                    break;
                case 0:
                    switch (state) {
                        case 0:
                            // The trigger area is params[1..2] (origin) plus params[7..8]
                            // (offset), sized by params[9] and params[10]; e.g. origin 100, offset
                            // 20, width 50 gives x range 120..170.
                            bounds[0] = params[1] + params[7];
                            bounds[1] = params[2] + params[8];
                            bounds[2] = bounds[0] + params[9];
                            bounds[3] = bounds[1] + params[10];
                            if (rectsOverlap(Actor.player.bounds, bounds)) {
                                setState(9);
                            }
                            getBounds();
                            break;
                        case 8:
                            // Outside the horizontal trigger span the actor turns back and is
                            // clamped onto the nearest edge, so posX never stays beyond the span
                            // for more than one tick.
                            if (!inRangeInclusive(posX, params[1] + params[7], params[1] + params[7] + params[9])) {
                                faceTowardsTarget();
                                setVelocity(1433, 0);
                                if (posX < params[1] + params[7]) {
                                    posX = params[1] + params[7];
                                } else if (posX > params[1] + params[7] + params[9]) {
                                    posX = params[1] + params[7] + params[9];
                                }
                            } else {
                                bounds[0] = params[1] + params[7];
                                bounds[1] = params[2] + params[8];
                                bounds[2] = bounds[0] + params[9];
                                bounds[3] = bounds[1] + params[10];
                                // A positive lockCount suppresses retriggering from state 8 only;
                                // state 0 ignores it.
                                if (lockCount <= 0 && rectsOverlap(Actor.player.bounds, bounds)) {
                                    setState(9);
                                }
                                getBounds();
                            }
                            break;
                        case 9:
                            // age is zeroed when state 9 is entered, so this waits more than five
                            // ticks before attacking.
                            if (age > 5) {
                                setState(10);
                            }
                            break;
                        case 10:
                            bounds[0] = params[1] + params[7];
                            bounds[1] = params[2] + params[8];
                            bounds[2] = bounds[0] + params[9];
                            bounds[3] = bounds[1] + params[10];
                            // Leaving the area or the span drops back to state 8; the hit check
                            // below still runs on the same tick and may set state 8 again.
                            if (!rectsOverlap(Actor.player.bounds, bounds)
                                    || !inRangeInclusive(posX, params[1] + params[7], params[1] + params[7] + params[9])) {
                                setState(8);
                            }
                            getBounds();
                            if (rectsOverlap(Actor.player.bounds, bounds)) {
                                // Command 2006 with argument 64 is sent to the player with this
                                // actor as source whenever the rectangles overlap in state 10.
                                Actor.player.handleCommand(2006, 64, 0, 0, this);
                                setState(8);
                            }
                            break;
                        case 11:
                            // Returns to state 8 once posY comes within 10 units either side of
                            // params[2], inclusive.
                            if (inRangeInclusive(posY, params[2] - 10, params[2] + 10)) {
                                setState(8);
                            }
                            break;
                        case 12:
                            if (posY > Actor.player.posY) {
                                setState(13);
                            }
                            break;
                        case 13:
                            // State 13 releases the actor after more than 30 ticks; the state 3
                            // setup for 13 does not reset age here.
                            if (age > 30) {
                                release();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    drawShadow();
                    break;
                // Event 3 runs the entry setup for the state that was just set.
                case 3:
                    switch (state) {
                        case 0:
                            setAnim(6);
                            break;
                        case 8:
                            setVelocity(1433, 0);
                            setAnim(17);
                            break;
                        case 9:
                            if (posX < Actor.player.posX) {
                                removeStateFlag(1);
                            } else {
                                addStateFlag(1);
                            }
                            setAnim(2);
                            age = 0;
                            beginTurn();
                            break;
                        case 10:
                            faceActor(Actor.player);
                            addStateFlag(1073741824);
                            // counters[0] holds the signed horizontal speed, 3225 or -3225 by
                            // facing, and is reused negated when state 11 pushes back.
                            counters[0] = isFacingLeft() ? 3225 : -3225;
                            counters[2] = Actor.player.posX;
                            counters[3] = Actor.player.posY;
                            setAnim(11);
                            velocityX = counters[0];
                            break;
                        case 11:
                            if (isFacingRight()) {
                                removeStateFlag(1);
                            } else {
                                addStateFlag(1);
                            }
                            // Cycles the animation 11 to 10, 12 to 10 via 12, and anything else to
                            // 12, based on the current frame.
                            setAnim(getFrame() == 11 ? 11 : getFrame() == 12 ? 10 : 12);
                            setVelocity(-counters[0], -counters[1]);
                            break;
                        case 12:
                            beginTurn();
                            setSequence(6, 13);
                            if (canMoveTo()) {
                                Game.playSound(45);
                            }
                            break;
                        case 13:
                            beginTurn();
                            if (isFacingRight()) {
                                // Picks a horizontal knockback sign of 1792 from facing and player
                                // position; the vertical impulse is always -3584 with cooldown3
                                // 896.
                                if (posX <= Actor.player.posX) {
                                    value = 1792;
                                } else {
                                    value = -1792;
                                }
                            } else if (posX > Actor.player.posX) {
                                value = 1792;
                            } else {
                                value = -1792;
                            }
                            setVelocity(value, -3584);
                            cooldown3 = 896;
                            setAnim(8);
                            Game.playSound(45);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    break;
                case 2004:
                case 2009:
                    beginTurn();
                    // The state guard keeps a repeated hit from resetting state 13 or spawning a
                    // second bullet.
                    if (state != 13) {
                        setState(13);
                        spawnBullet(posX, posY);
                    }
                    break;
                case 2015:
                    if (state != 13) {
                        setState(13);
                        spawnBullet(posX, posY);
                    }
                    break;
                default:
                    return -1;
            }
            return 1;
        }
        switch (event) {
            case -4:
                drawCircleAt(kind, 0, 1);
                break;
            case -2:
            case -1:
                // params[3] equal to 6 selects the alternate frame and animation set used
                // throughout this branch.
                if (params[3] == 6) {
                    frameIndex = 71;
                } else {
                    frameIndex = 49;
                }
                setState(0);
                if (params[3] == 6) {
                    setAnim(6);
                } else {
                    setAnim(17);
                }
                // The linked actor is looked up once, only when no child is set yet and params[6]
                // is positive.
                if (children[0] == null && params[6] > 0) {
                    children[0] = findActor(params[6]);
                }
                // Clears both the hit latch (MIN_VALUE) and the knockback marker (65536) on reset.
                clearExtraFlag(Integer.MIN_VALUE);
                clearExtraFlag(65536);
                break;
            case 0:
                // updateCharge runs before the state switch on every tick of this branch.
                updateCharge();
                switch (state) {
                    case 0:
                        if (params[3] == 6) {
                            if (overlapsSprite(Actor.player)) {
                                beginCharge();
                                Actor.player.handleCommand(2006, 64, 0, 0, this);
                            }
                            break;
                        }
                        if (getVariant() == 6) {
                            // Variant 6 starts by score, when score exceeds params[13], instead of
                            // by area overlap.
                            if (score > params[13]) {
                                setState(1);
                            }
                            break;
                        }
                        bounds[0] = params[1] + params[7];
                        bounds[1] = params[2] + params[8];
                        bounds[2] = bounds[0] + params[9];
                        bounds[3] = bounds[1] + params[10];
                        if (rectsOverlap(Actor.player.bounds, bounds)) {
                            setState(1);
                        }
                        getBounds();
                        break;
                    case 1:
                        setState(2);
                        break;
                    case 2:
                        Actor actor2 = children[0];
                        // Spawns a splash when the actor's top is above the linked actor's top
                        // edge but the offset bottom has passed below it.
                        if (actor2 != null && bounds[1] < actor2.bounds[1]
                                && bounds[1] + offsetY - posY > actor2.bounds[1]) {
                            Actor splash = spawnAt(-2, posX, actor2.bounds[1], 0, 0, Game.sprites[16]);
                            splash.frameIndex = 211;
                        }
                        // The MIN_VALUE flag prevents a second hit on the player until it is
                        // cleared again in state 0.
                        if (overlapsSprite(Actor.player) && !hasExtraFlag(Integer.MIN_VALUE)) {
                            beginCharge();
                            setState(5);
                            Actor.player.handleCommand(2006, 64, 0, 0, this);
                            break;
                        }
                        // Rising ends once the upward velocity plus the per-tick change cooldown3
                        // is no longer negative.
                        if (velocityY + cooldown3 >= 0) {
                            setState(4);
                        }
                        break;
                    case 3:
                        if (overlapsSprite(Actor.player) && !hasExtraFlag(Integer.MIN_VALUE)) {
                            beginCharge();
                            setState(5);
                            Actor.player.handleCommand(2006, 64, 0, 0, this);
                            break;
                        }
                        Actor actor3 = children[0];
                        if (actor3 != null && bounds[3] > actor3.bounds[1] && offsetY < actor3.bounds[1]) {
                            Actor splash = spawnAt(-2, posX, actor3.bounds[1], 1, 0, Game.sprites[16]);
                            splash.frameIndex = 211;
                        }
                        // Landing at or below the start height params[2] snaps posY back to it
                        // before state 6 resets to 0.
                        if (posY >= params[2]) {
                            setState(6);
                            setY(params[2]);
                        }
                        break;
                    case 5:
                        break;
                    default:
                        return -1;
                }
                break;
            case 3:
                switch (state) {
                    case 0:
                        beginTurn();
                        if (params[3] == 6) {
                            setAnim(6);
                        } else {
                            setAnim(17);
                        }
                        removeStateFlag(2);
                        clearExtraFlag(Integer.MIN_VALUE);
                        clearExtraFlag(65536);
                        break;
                    case 1:
                        setVelocity(0, params[11] << 8);
                        // cooldown3 is the per-tick deceleration: for params[11] 4 and params[12]
                        // 8 this gives -(1024)/8 = -128; params[12] must be non-zero or the
                        // division throws.
                        value = -(params[11] << 8) / params[12];
                        cooldown3 = value;
                        setAnim(1);
                        break;
                    case 2:
                        setVelocity(0, params[11] << 8);
                        value = -(params[11] << 8) / params[12];
                        cooldown3 = value;
                        setAnim(1);
                        break;
                    case 3:
                        velocityY = 0;
                        value = -(params[11] << 8) / params[12];
                        cooldown3 = value;
                        setAnim(1);
                        // State flag 2 is set while falling and removed on re-entering state 0.
                        addStateFlag(2);
                        break;
                    case 4:
                        beginTurn();
                        setSequence(4, 3);
                        break;
                    case 5:
                        beginTurn();
                        faceActor(Actor.player);
                        value = -(params[11] << 8) / params[12];
                        cooldown3 = value;
                        setSequence(4, 3);
                        setExtraFlag(Integer.MIN_VALUE);
                        break;
                    case 6:
                        setState(0);
                        break;
                    case 7:
                        setAnim(8);
                        if (Actor.player.isFacingRight()) {
                            setVelocity(-1792, -3584);
                        } else {
                            setVelocity(1792, -3584);
                        }
                        cooldown3 = 896;
                        setExtraFlag(65536);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                break;
            case 2009:
            case 2015:
                // Hits only take effect when canAct allows, and only events 2009 and 2015 also
                // stop current motion.
                if (canAct()) {
                    beginTurn();
                    setState(7);
                }
                break;
            case 2013:
            case 2019:
                if (canAct()) {
                    setState(7);
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Handles launcher events with the same return contract: 1 handled, -1 unknown, and event 13
     * returns 1 or 0 for on or off screen.
     */
    private int updateKind17(int event) {
        switch (event) {
            case -4:
                drawCircleAt(kind, 1, 1);
                setFlagBit(kind, 4);
                break;
            case -2:
            case -1:
                // params[6] equal to 6 makes a fixed updraft that skips linking and goes straight
                // to state 5.
                if (params[6] == 6) {
                    counters[0] = params[6];
                    setState(5);
                    break;
                }
                if (params[7] >= 0) {
                    children[0] = findActor(params[7]);
                }
                // Extra flag 1 or 2 makes the mode cycle, starting at 2; otherwise the mode is
                // fixed at params[6].
                if (hasExtraFlag(1) || hasExtraFlag(2)) {
                    counters[0] = 2;
                } else {
                    counters[0] = params[6];
                }
                // Modes 2 to 5 set state flag 16777216.
                if (counters[0] == 3 || counters[0] == 2 || counters[0] == 4 || counters[0] == 5) {
                    addStateFlag(16777216);
                }
                frameIndex = 30;
                break;
            case 0:
                switch (state) {
                    case 0:
                        // params[10] picks the trigger: 0 immediate, 1 linked actor state 1 or
                        // player standing on it, 2 the MIN_VALUE flag set by event 2017.
                        switch (params[10]) {
                            case 0:
                                setState(1);
                                break;
                            case 1:
                                Actor actor = children[0];
                                if (actor != null) {
                                    if (hasExtraFlag(8)) {
                                        // With extra flag 8 the linked actor must also have a
                                        // score of at least params[9].
                                        if (actor.state == 1 && children[0].score >= params[9]) {
                                            setState(1);
                                        }
                                    } else if (actor.state == 1) {
                                        setState(1);
                                    }
                                } else if (getRider() == Actor.player) {
                                    setState(1);
                                }
                                break;
                            case 2:
                                if (hasExtraFlag(Integer.MIN_VALUE)) {
                                    setState(1);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        Actor actor2 = Actor.player;
                        // Flags3 458752 is excluded so the launch does not apply in that player
                        // action; isHolding also blocks it.
                        if (actor2.flags3 != 458752 && rectsOverlap(getBounds(), actor2.getBounds()) && !isHolding()) {
                            alertFlag = false;
                            if (Actor.player.flags3 != 131072) {
                                actor2.canMoveTo(131072, 201);
                            }
                            // Launch speeds are params[11] and params[12] in whole units, shifted
                            // by 8 into fixed point; e.g. 3 becomes 768.
                            actor2.velocityX = params[11] << 8;
                            actor2.velocityY = -(params[12] << 8);
                            actor2.setY(bounds[1] + 1);
                            actor2.setPrimary(bounds[0] + 1);
                            actor2.setExtraFlag(536870912);
                            actor2.clearExtraFlag(268435456);
                            actor2.clearExtraFlag(1073741824);
                            // Any held input cancels the launch and hands control back by
                            // resetting the player's action and state.
                            if (canMoveLeft || fireHeld || altHeld || attackQueued || leftHeld || rightHeld) {
                                actor2.flags3 = 0;
                                actor2.state = 0;
                                alertFlag = false;
                                actor2.canMoveTo(131072, 201);
                            }
                        }
                        break;
                    case 2:
                        Actor actor4 = Actor.player;
                        if (score >= params[8]) {
                            setState(3);
                            // Once score reaches params[8], a player inside the horizontal span
                            // and no more than 150 above the top is popped upward at 5 units.
                            if (actor4.posX >= bounds[0] && actor4.posX <= bounds[2] && actor4.posY >= bounds[1] - 150) {
                                actor4.velocityY = -(5 << 8);
                            }
                        }
                        // Skips carrying the player when in action 196608 state 310, action
                        // 458752, not overlapping, or at or above 3 units under the top edge.
                        if (actor4.flags3 == 196608 && actor4.state == 310 || actor4.flags3 == 458752
                                || !rectsOverlap(getBounds(), actor4.getBounds()) || actor4.posY <= bounds[1] + 3) {
                            break;
                        }
                        alertFlag = false;
                        if (Actor.player.flags3 != 131072) {
                            actor4.canMoveTo(131072, 201);
                        }
                        // Locking the second axis keeps the carried player from moving vertically
                        // while riding.
                        lockAxes(false, true);
                        actor4.velocityX = params[11] << 8;
                        actor4.setY(bounds[1] + 1);
                        actor4.setPrimary(bounds[0] + 1);
                        actor4.setExtraFlag(536870912);
                        actor4.clearExtraFlag(268435456);
                        actor4.clearExtraFlag(1073741824);
                        if (canMoveLeft || fireHeld || altHeld || attackQueued || leftHeld || rightHeld) {
                            actor4.flags3 = 0;
                            actor4.state = 0;
                            alertFlag = false;
                            actor4.canMoveTo(131072, 201);
                        }
                        break;
                    case 4:
                        if (score >= params[9]) {
                            setState(0);
                            if (hasExtraFlag(1)) {
                                // Flag 1 toggles the mode between 2 and 3; flag 2 steps through 2,
                                // 3, 4 and wraps back to 2.
                                if (counters[0] == 2) {
                                    counters[0] = 3;
                                } else {
                                    counters[0] = 2;
                                }
                            } else if (hasExtraFlag(2)) {
                                counters[0]++;
                                if (counters[0] > 4) {
                                    counters[0] = 2;
                                }
                            }
                        }
                        break;
                    case 5:
                        Actor actor5 = Actor.player;
                        if (rectsOverlap(bounds, actor5.bounds)) {
                            // The updraft lifts by 1.5 times params[12] per tick in fixed point;
                            // e.g. params[12] 4 takes 6 << 8 = 1536 off velocityY.
                            actor5.velocityY -= ((params[12] * 3) / 2) << 8;
                        }
                        break;
                    default:
                        break;
                }
                // Movement is applied after every state on the tick event.
                applyMovement();
                break;
            case 3:
                switch (state) {
                    case 0:
                        setAnim(0);
                        break;
                    case 1:
                        // Animation and sequence ids are laid out three per mode, so counters[0]
                        // selects the block: launch 2+3m, hold 1+3m, end 3+3m.
                        setSequence(2 + counters[0] * 3, 2);
                        Actor actor8 = Actor.player;
                        if (actor8.flags3 != 458752 && rectsOverlap(bounds, actor8.bounds) && !isHolding()) {
                            alertFlag = false;
                            if (actor8.flags3 != 131072) {
                                actor8.canMoveTo(131072, 201);
                            }
                            // Launch speeds apply only with no input held; any input instead
                            // resets the player below.
                            if (!canMoveLeft && !fireHeld && !altHeld && !attackQueued && !leftHeld && !rightHeld) {
                                actor8.velocityY = -(params[12] << 8);
                                actor8.velocityX = params[11] << 8;
                            }
                            actor8.setExtraFlag(536870912);
                            if (canMoveLeft || fireHeld || altHeld || attackQueued || leftHeld || rightHeld) {
                                actor8.flags3 = 0;
                                actor8.state = 0;
                                alertFlag = false;
                                actor8.canMoveTo(131072, 201);
                            }
                        }
                        break;
                    case 2:
                        setAnim(1 + (counters[0] * 3));
                        if (canMoveLeft || fireHeld || altHeld || attackQueued || leftHeld || rightHeld) {
                            Actor actor6 = Actor.player;
                            if (actor6.flags3 != 458752 && rectsOverlap(bounds, actor6.bounds)) {
                                actor6.flags3 = 0;
                                actor6.state = 0;
                                alertFlag = false;
                                actor6.canMoveTo(131072, 201);
                            }
                        }
                        break;
                    case 3:
                        setSequence(3 + counters[0] * 3, 4);
                        break;
                    case 4:
                        setAnim(0);
                        Actor child = children[0];
                        if (child != null) {
                            child.setAnim(0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                // scroll the bounds and report whether they are still on screen
                bounds[1] -= Screen.halfScreenH;
                if (rectsOverlap(boundsA, bounds)) {
                    return 1;
                }
                return 0;
            case 2017:
                setExtraFlag(Integer.MIN_VALUE);
                break;
            case 2018:
                clearExtraFlag(Integer.MIN_VALUE);
                break;
            default:
                return -1;
        }
        return 1;
    }
    private static int scrollStep;
    private int drawY = 0;
    private boolean dragging = false;

    /**
     * Handles one event for this actor and returns 1 if the event was handled, -1 if not.
     * params[8] picks the variant, and variants 2, 3, 4 and 6 answer most events themselves.
     * Events -4 and -5 never reach those branches and always go to the shared switch below.
     * Variants 1 and 5 and the default variant also fall through to the shared switch for every
     * event.
     */
    private int updateKind22(int event, int arg1, int arg2) {
        if (event != -4 && event != -5) {
            switch (params[8]) {
                case 2: {
                    boolean facingLeft = isFacingLeft();
                    // The two ends of the line swap with facing. When facing left the line runs
                    // from bounds[0] to bounds[2], and otherwise from bounds[2] back to bounds[0].
                    int startX = facingLeft ? bounds[0] : bounds[2];
                    int startY = bounds[1];
                    int endX = facingLeft ? bounds[2] : bounds[0];
                    int endY = bounds[3];
                    switch (event) {
                        case -1:
                            addStateFlag(1073741824);
                            break;
                        case 0:
                            switch (state) {
                                case 0:
                                    // Grabbing needs the player in flags3 131072, this actor older
                                    // than 5 ticks, and the player's vertical probe from offsetY
                                    // to 5 below its top crossing the line. It also needs at least
                                    // 64 collisions. The flags3 test is repeated and only the
                                    // first copy matters.
                                    if (player.flags3 == 131072 && age > 5
                                            && Collision.segmentsIntersect(startX, startY, endX, endY, player.posX,
                                                    player.offsetY + (player.bounds[1] - player.posY), player.posX,
                                                    player.bounds[1] + 5) == 1
                                            && player.flags3 == 131072 && player.getCollisionCount() >= 64) {
                                        setState(1);
                                    }
                                    break;
                                case 1: {
                                    boolean playerFacingRight = player.isFacingRight();
                                    // This is set on every tick the player is attached, including
                                    // the tick the player lets go.
                                    resetPending = true;
                                    // If the player's X has left the span between the line's ends,
                                    // the grab ends. A player in flags3 196608 is also put back
                                    // into a falling or hanging state.
                                    if (!isBetween(player.posX, startX, endX)) {
                                        setState(0);
                                        if (player.flags3 == 196608) {
                                            player.canMoveTo(131072, player.state != 201 && player.state != 217 ? 210 : 204);
                                        }
                                    } else if (canMoveLeft || fireHeld || altHeld || guardQueued) {
                                        // leaving the line: pick the jump direction from the held keys
                                        int newVelocity = player.velocityX >> 1;
                                        int[] area = player.computeBounds(tmpArray, 1);
                                        if (playerFacingRight && altHeld || !playerFacingRight && fireHeld) {
                                            newVelocity = -newVelocity;
                                        }
                                        if (canMoveLeft) {
                                            newVelocity = 0;
                                        }
                                        // The side probe samples one pixel outside the player's
                                        // trailing edge, 7 above posY. The top probe samples 7
                                        // above the player's top. A tile type of 12 or more counts
                                        // as solid in both probes.
                                        int sideTile = getTileType(playerFacingRight ? player.bounds[0] - 1 : player.bounds[2] + 1,
                                                player.posY - 7);
                                        int topTile = getTileType(player.centerX(), player.bounds[1] - 7);
                                        // A solid tile beside the player cancels the jump. The
                                        // player is shifted by its own width toward the facing
                                        // side and loses horizontal speed.
                                        if (sideTile >= 12) {
                                            player.canMoveTo(131072, 201);
                                            setState(0);
                                            player.placeX(playerFacingRight ? player.bounds[2] - player.bounds[0]
                                                    : -(player.bounds[2] - player.bounds[0]), 0);
                                            player.stopX();
                                            break;
                                        }
                                        // A solid tile above pushes the player down by its own
                                        // height and raises alertFlag.
                                        if (topTile >= 12) {
                                            player.canMoveTo(131072, 201);
                                            setState(0);
                                            player.placeY(player.bounds[3] - player.bounds[1], 0);
                                            alertFlag = true;
                                            break;
                                        }
                                        int centerY = centerYOf(area);
                                        player.canMoveTo(131072, 201);
                                        player.stopX();
                                        player.velocityX = newVelocity;
                                        // The player's Y is re-anchored on the grip point before
                                        // the jump velocity takes effect.
                                        player.placeY(centerY, player.posY);
                                        setState(0);
                                        break;
                                    }
                                    int sideTile = getTileType(playerFacingRight ? player.bounds[0] - 1 : player.bounds[2] + 1,
                                            player.posY - 7);
                                    int topTile = getTileType(player.centerX(), player.bounds[1] - 7);
                                    // This runs only while the player is still within the span and
                                    // no jump key is held. A wall beside the player stops
                                    // horizontal motion, and a wall beside with open space above
                                    // starts a ledge grab.
                                    if ((sideTile >= 12 || topTile >= 12) && isBetween(player.posX, startX, endX)) {
                                        if (sideTile >= 12) {
                                            player.stopX();
                                        }
                                        if (sideTile >= 12 && topTile < 12) {
                                            player.tryStandOnLedge();
                                        }
                                        if (topTile >= 12) {
                                            alertFlag = true;
                                        }
                                        if (climbing) {
                                            player.canMoveTo(131072, 204);
                                            setState(0);
                                        }
                                    }
                                    // Any player state other than 310, the attached state set on
                                    // grab, releases the line.
                                    if (player.state != 310) {
                                        setState(0);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 1: {
                            // The first line uses outerColor, the second middleColor, and the rest
                            // innerColor. middleColor and innerColor hold the same value, so only
                            // the first line stands out.
                            int outerColor = -6845352;
                            int middleColor = -14340842;
                            int innerColor = -14340842;
                            Collision.graphics.setColor(outerColor);
                            int lineOffset = 0;
                            switch (state) {
                                case 0:
                                    // When idle the line is drawn as six 1-pixel strokes offset 0
                                    // to 5 down, which gives a 6-pixel-thick band.
                                    Collision.drawLine(Collision.graphics, startX - cameraX, startY - cameraY, endX - cameraX,
                                            endY - cameraY, true);
                                    Collision.graphics.setColor(middleColor);
                                    Collision.drawLine(Collision.graphics, startX - cameraX, startY - cameraY + 1, endX - cameraX,
                                            endY - cameraY + 1, true);
                                    Collision.graphics.setColor(innerColor);
                                    Collision.drawLine(Collision.graphics, startX - cameraX, startY - cameraY + 2, endX - cameraX,
                                            endY - cameraY + 2, true);
                                    Collision.drawLine(Collision.graphics, startX - cameraX, startY - cameraY + 3, endX - cameraX,
                                            endY - cameraY + 3, true);
                                    Collision.drawLine(Collision.graphics, startX - cameraX, startY - cameraY + 4, endX - cameraX,
                                            endY - cameraY + 4, true);
                                    Collision.drawLine(Collision.graphics, startX - cameraX, startY - cameraY + 5, endX - cameraX,
                                            endY - cameraY + 5, true);
                                    break;
                                case 1: {
                                    // the line bends at the player's grip point
                                    int[] area = player.computeBounds(tmpArray, 1);
                                    int midX = centerXOf(area);
                                    int midY = centerYOf(area);
                                    // While held, only five strokes are drawn, offsets 0 to 4,
                                    // each bent through the grip point. That makes the held line
                                    // one pixel thinner than the idle one.
                                    for (int line = 0; line < 5; line++) {
                                        if (line == 1) {
                                            Collision.graphics.setColor(middleColor);
                                        } else if (line == 0) {
                                            Collision.graphics.setColor(outerColor);
                                        } else if (line == 2) {
                                            Collision.graphics.setColor(innerColor);
                                        }
                                        Collision.drawLine(Collision.graphics, startX - cameraX, startY - cameraY + lineOffset,
                                                midX - cameraX, midY - cameraY + lineOffset, true);
                                        Collision.drawLine(Collision.graphics, midX - cameraX, midY - cameraY + lineOffset,
                                                endX - cameraX, endY - cameraY + lineOffset, true);
                                        lineOffset++;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 3:
                            switch (state) {
                                case 1: {
                                    // Attaching puts the player into flags3 196608 and state 310,
                                    // which the tick handler above checks to keep the grip. The
                                    // player is then snapped so its hit point lies on the grip
                                    // center.
                                    player.claimFocus();
                                    player.canMoveTo(196608, 310);
                                    player.setAnim(player.currentStateCode());
                                    int[] area = player.computeBounds(tmpArray, 1);
                                    int midX = centerXOf(area);
                                    int midY = centerYOf(area);
                                    player.placeX(Collision.hitX(), midX);
                                    player.placeY(Collision.hitY(), midY);
                                    // The launch speed is halved to 1536 when extra flag 1 is set.
                                    // The velocity points along the line from its start toward its
                                    // end.
                                    int launchSpeed = 3072;
                                    if (hasExtraFlag(1)) {
                                        launchSpeed = 1536;
                                    }
                                    int[] velocity = deltaVector(launchSpeed, startX, startY, endX, endY);
                                    player.beginTurn();
                                    player.setVelocity(velocity[0], velocity[1]);
                                    actionLatched = true;
                                    // The player's facing flag 1 is set to match the line's
                                    // direction, so the player faces along the slide.
                                    if (isFacingLeft()) {
                                        player.removeStateFlag(1);
                                        break;
                                    }
                                    player.addStateFlag(1);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 8:
                            // Bounds are local offsets from the actor: width params[6] and height
                            // params[7]. Facing right mirrors the box to the left of the origin,
                            // so bounds[0] becomes -params[6] and bounds[2] becomes 0.
                            bounds[0] = 0;
                            bounds[1] = 0;
                            bounds[2] = params[6];
                            bounds[3] = params[7];
                            if (isFacingRight()) {
                                bounds[0] = -params[6];
                                bounds[2] = 0;
                            }
                            break;
                        default:
                            return -1;
                    }
                    return 1;
                }
                case 3: {
                    boolean facingLeft = isFacingLeft();
                    int startX = facingLeft ? bounds[0] : bounds[2];
                    int startY = bounds[1];
                    int endX = facingLeft ? bounds[2] : bounds[0];
                    int endY = bounds[3];
                    switch (event) {
                        case -1:
                            addStateFlag(1073741824);
                            break;
                        case 0:
                            switch (state) {
                                case 0:
                                    // Compared with the line above, this grab needs only age over
                                    // 2, and the probe reaches 15 below the player's top instead
                                    // of 5. It has no collision-count test.
                                    if (player.flags3 == 131072 && age > 2
                                            && Collision.segmentsIntersect(startX, startY, endX, endY, player.posX,
                                                    player.offsetY + (player.bounds[1] - player.posY), player.posX,
                                                    player.bounds[1] + 15) == 1
                                            && player.flags3 == 131072) {
                                        setState(1);
                                    }
                                    break;
                                case 1: {
                                    if (autoSteerLeft) {
                                        // The end Y is startY for both steering directions, so the
                                        // steering velocity is always horizontal with magnitude
                                        // 1280. Holding left negates X and sets facing flag 1.
                                        int[] velocity = deltaVector(1280, startX, startY, endX, startY);
                                        player.setVelocity(-velocity[0], velocity[1]);
                                        player.setAnim(72);
                                        player.addStateFlag(1);
                                    } else if (autoSteerRight) {
                                        int[] velocity = deltaVector(1280, startX, startY, endX, startY);
                                        player.setVelocity(velocity[0], velocity[1]);
                                        player.setAnim(72);
                                        player.removeStateFlag(1);
                                    } else {
                                        player.beginTurn();
                                        player.setAnim(71);
                                    }
                                    // The player stays attached while its X is inside the span,
                                    // its state is not 14, and flags3 is non-zero. Otherwise the
                                    // grip ends, and the player is sent to state 204 or 210 only
                                    // when flags3 is 196608 or the state is 14.
                                    if (isBetween(player.posX, startX, endX) && player.state != 14 && player.flags3 != 0) {
                                        break;
                                    }
                                    setState(0);
                                    if (player.flags3 != 196608 && player.state != 14) {
                                        break;
                                    }
                                    player.canMoveTo(131072, player.state != 201 && player.state != 217 ? 210 : 204);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            switch (state) {
                                case 0:
                                    // drawSegment takes coordinates shifted left by 8, so 1 pixel
                                    // equals 256 units. The idle cable is drawn level at startY
                                    // even when endY differs.
                                    drawSegment(Game.sprites[9], 4, 0, startX << 8, startY << 8, endX << 8, startY << 8, 8, 8);
                                    break;
                                case 1: {
                                    // the cable sags around a 30 pixel wide grip under the player
                                    int[] area = player.computeBounds(tmpArray, 1);
                                    int midX = centerXOf(area);
                                    int midY = centerYOf(area);
                                    // The first segment is drawn from the start down to 15 left of
                                    // the grip. The second is level across the grip. The third
                                    // runs from 15 right of the grip back up to startY.
                                    drawSegment(Game.sprites[9], 4, 0, startX << 8, startY << 8, (midX - 15) << 8,
                                            midY << 8, 8, 8);
                                    drawSegment(Game.sprites[9], 4, 0, (midX - 15) << 8, midY << 8, (midX + 15) << 8,
                                            midY << 8, 8, 8);
                                    drawSegment(Game.sprites[9], 4, 0, (midX + 15) << 8, midY << 8, endX << 8,
                                            startY << 8, 8, 8);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 3:
                            switch (state) {
                                case 1: {
                                    player.claimFocus();
                                    player.canMoveTo(196608, 313);
                                    player.setAnim(player.currentStateCode());
                                    int[] area = player.computeBounds(tmpArray, 1);
                                    int midX = centerXOf(area);
                                    int midY = centerYOf(area);
                                    player.placeX(Collision.hitX(), midX);
                                    // The extra 15 puts the grip 15 pixels below the player's hit
                                    // point. This matches the sag drawn under the grip.
                                    player.placeY(Collision.hitY() + 15, midY);
                                    player.beginTurn();
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 8:
                            bounds[0] = 0;
                            bounds[1] = 0;
                            bounds[2] = params[6];
                            bounds[3] = params[7];
                            if (isFacingRight()) {
                                bounds[0] = -params[6];
                                bounds[2] = 0;
                            }
                            break;
                        default:
                            return -1;
                    }
                    return 1;
                }
                case 4: {
                    switch (event) {
                        case -1:
                            addStateFlag(1073741824);
                            break;
                        case 0:
                            switch (state) {
                                case 0:
                                    // This triggers when the player overlaps this actor's sprite,
                                    // or has its anchor and center inside the box. The player must
                                    // also be lower than posY plus two thirds of the height. For
                                    // example, params[7] of 90 requires posY greater than posY +
                                    // 60.
                                    if (!overlapsSprite(player)
                                            && (!inRangeInclusive(player.centerX(), bounds[0], bounds[2])
                                                    || !inRangeInclusive(player.getCenterY(), bounds[1], bounds[3]))
                                            || player.posY <= posY + (params[7] << 1) / 3) {
                                        break;
                                    }
                                    setState(1);
                                    break;
                                case 1:
                                    // Once the player's animation reaches its last frame, the
                                    // player is released. It is thrown away from this actor's
                                    // facing at horizontal speed 1280.
                                    if (player.isLastFrame()) {
                                        setState(0);
                                        player.canMoveTo(131072, 201);
                                        if (isFacingLeft()) {
                                            player.removeStateFlag(1);
                                            player.velocityX = 1280;
                                        } else {
                                            player.addStateFlag(1);
                                            player.velocityX = -1280;
                                        }
                                    }
                                    break;
                                case 2:
                                    if (age > 50) {
                                        setState(0);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            break;
                        case 3:
                            switch (state) {
                                case 1: {
                                    player.canMoveTo(196608, 315);
                                    // The boost animation is chosen by size. A width of 20 or less
                                    // picks the narrow pair, and a height over 300 picks the tall
                                    // animation of each pair.
                                    if (params[6] <= 20) {
                                        player.setAnim(params[7] > 300 ? 103 : 102);
                                    } else {
                                        player.setAnim(params[7] > 300 ? 80 : 79);
                                    }
                                    player.setPrimary(centerX());
                                    player.beginTurn();
                                    player.setSpeed(0);
                                    player.setFallSpeed(0);
                                    if (params[6] <= 20) {
                                        // Upward speed is proportional to the player's distance
                                        // below posY. The divisor is 6 for narrow actors, 48 for
                                        // tall ones and 27 otherwise, and the result is shifted by
                                        // 8. For example, a distance of 54 with divisor 27 gives
                                        // -(2 << 8) = -512.
                                        player.velocityY = -((player.posY - posY) / 6 << 8);
                                        break;
                                    }
                                    if (params[7] > 300) {
                                        player.velocityY = -((player.posY - posY) / 48 << 8);
                                        break;
                                    }
                                    player.velocityY = -((player.posY - posY) / 27 << 8);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 8:
                            bounds[0] = 0;
                            bounds[1] = 0;
                            bounds[2] = params[6];
                            bounds[3] = params[7];
                            if (isFacingRight()) {
                                bounds[0] = -params[6];
                                bounds[2] = 0;
                            }
                            break;
                        default:
                            return -1;
                    }
                    return 1;
                }
                case 6:
                    switch (event) {
                        case 8:
                            // The box height grows by counters[1] on top of params[7].
                            this.bounds[0] = 0;
                            this.bounds[1] = 0;
                            this.bounds[2] = params[6];
                            this.bounds[3] = params[7] + counters[1];
                            return 1;
                        default:
                            return -1;
                    }
                default:
                    break;
            }
        }
        switch (event) {
            case -4:
                // Event -4 always lands here, whatever the variant.
                drawCircleAt(kind, 2, 0);
                break;
            case -1:
                dragging = false;
                alive = false;
                // Frame 300 is used by variant 1 and 302 by every other variant.
                frameIndex = params[8] == 1 ? 300 : 302;
                addStateFlag(1073741824);
                break;
            case 0:
                switch (params[8]) {
                    case 1: {
                        // The player counts as on the surface when its Y is within 7 of this
                        // actor's Y and it is inside the X span. It must also be in a state that
                        // can trigger an action or in state 204, 210 or 217. In that case a splash
                        // is spawned at the surface.
                        if (this.posY - cameraY + 7 > player.posY - cameraY && this.posY - cameraY - 7 < player.posY - cameraY
                                && (canTriggerAction(player.state) || player.state == 204 || player.state == 210
                                        || player.state == 217)
                                && inRangeInclusive(player.posX, this.bounds[0], this.bounds[2])) {
                            spawnAt(-2, player.posX, this.bounds[1], 15, 0, Game.sprites[16]);
                        }
                        // Every actor of kind 55 within 14 pixels of the surface Y and inside the
                        // span also spawns a splash, using a different effect id from the
                        // player's.
                        for (int index = 0; index < actors.length; index++) {
                            Actor other;
                            if ((other = actors[index]) != null && other.kind == 55
                                    && this.posY - cameraY + 14 > other.posY - cameraY
                                    && this.posY - cameraY - 14 < other.posY - cameraY
                                    && inRangeInclusive(other.posX, this.bounds[0], this.bounds[2])) {
                                spawnAt(-2, other.posX, this.bounds[1], 16, 0, Game.sprites[16]);
                            }
                        }
                        // While switched by extra flag 32 without flag 1048576, a dragged surface
                        // skips the player contact below.
                        if (hasExtraFlag(32) && !hasExtraFlag(1048576)) {
                            if (dragging) {
                                break;
                            }
                        }
                        boolean bounce = hasExtraFlag(2) && hasPendingFlag(512);
                        if (overlapsSprite(player) && player.posY >= this.bounds[1] + 10) {
                            // The bounce path marks pending flag 512 and caps downward speed at
                            // 1792. It also writes fixed values into the shared physics table and
                            // resets the static cooldown, which affects all actors.
                            if (bounce) {
                                addPendingFlag(512);
                                cooldown = 626;
                                if (player.velocityY >= 1792) {
                                    player.velocityY = 1792;
                                }
                                physics[3] = -4586;
                                physics[2] = 896;
                                physics[6] = 89;
                                physics[19] = 1075;
                            } else if (player.state != 21 && player.state != 22 && !player.canTriggerAction(player.state)) {
                                // This notifies the game only when state flag 8388608 is clear and
                                // the player's state is non-zero.
                                if (!hasStateFlag(8388608) && player.state != 0) {
                                    Game.playSound(-1);
                                }
                                // Without extra flag 2, the player is forced into state 21 and
                                // held 25 pixels below the surface. Any child linked to the player
                                // is detached from it on both sides.
                                if (!hasExtraFlag(2)) {
                                    player.canMoveTo(0, 21);
                                    player.setY(this.bounds[1] + 25);
                                    if (player.getFirstChild() != null) {
                                        player.getFirstChild().linkSouth(null);
                                        player.linkNorth(null);
                                    }
                                } else {
                                    addPendingFlag(512);
                                }
                            } else if (!hasExtraFlag(2) && !player.canTriggerAction(player.state)) {
                                player.setY(this.bounds[1] + 25);
                            }
                        }
                        break;
                    }
                    case 5: {
                        // one particle per 40 pixels of the area, six ints each
                        int count = !hasExtraFlag(4) ? (this.bounds[3] - this.bounds[1]) / 40
                                : (this.bounds[2] - this.bounds[0]) / 40;
                        for (int p = 0; p < particleData.length / 6 && p < count; p++) {
                            // Slot 0 advances by slot 4 each tick. Flag 4 picks which axis slot 0
                            // stands for, and flag 8 reverses the direction of travel.
                            particleData[p * 6] += particleData[p * 6 + 4];
                            if (hasExtraFlag(4)) {
                                // A particle respawns once it leaves the view on its travel side
                                // or its speed points the wrong way. It restarts at the view edge
                                // inside its own 40 pixel band, plus 30, with a new speed of 10 to
                                // 20 in the travel direction.
                                if (!hasExtraFlag(8) && (particleData[p * 6] > cameraY + Screen.screenH || particleData[p * 6 + 4] <= 0)
                                        || hasExtraFlag(8) && (particleData[p * 6] < cameraY || particleData[p * 6 + 4] >= 0)) {
                                    particleData[p * 6] = (!hasExtraFlag(8) ? 0 : Screen.screenH) + cameraY;
                                    particleData[p * 6 + 1] = Collision.randomRange(this.bounds[0] + p * 40,
                                            this.bounds[0] + 40 * (p + 1)) + 30;
                                    particleData[p * 6 + 4] = hasExtraFlag(8) ? Collision.randomRange(-20, -10)
                                            : Collision.randomRange(10, 20);
                                }
                            } else if (!hasExtraFlag(8) && (particleData[p * 6] > cameraX + Screen.screenW || particleData[p * 6 + 4] <= 0)
                                    || hasExtraFlag(8) && (particleData[p * 6] < cameraX || particleData[p * 6 + 4] >= 0)) {
                                particleData[p * 6] = (!hasExtraFlag(8) ? 0 : Screen.screenW) + cameraX;
                                particleData[p * 6 + 1] = Collision.randomRange(this.bounds[1] + p * 40,
                                        this.bounds[1] + 40 * (p + 1)) + 30;
                                particleData[p * 6 + 4] = hasExtraFlag(8) ? Collision.randomRange(-20, -10)
                                        : Collision.randomRange(10, 20);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 1:
                switch (params[8]) {
                    case 1: {
                        boolean drawSurface = true;
                        int tileW = Game.sprites[15].width(0);
                        int tileH = Game.sprites[15].height(0);
                        // The number of tiles is rounded up, so a partial tile at the right edge
                        // is still drawn.
                        int tileCount = (this.bounds[2] - this.bounds[0]) / tileW;
                        if ((this.bounds[2] - this.bounds[0]) % tileW > 0) {
                            tileCount++;
                        }
                        int screenX = params[1] - cameraX;
                        drawY = params[2] - cameraY + tileH;
                        int width = params[6];
                        int height = params[7] - tileH;
                        // Rows move 2 pixels only on ticks where age is a multiple of 10 /
                        // params[10]. params[10] must be between 1 and 10. A value of 0 throws,
                        // and a value above 10 makes the divisor 0, which also throws.
                        if (age % (10 / params[10]) == 0) {
                            scrollStep = 2;
                        } else {
                            scrollStep = 0;
                        }
                        // the level rises or falls towards params[9] while the switch is on
                        if (hasExtraFlag(32) && !worldFrozen) {
                            if (params[9] == 0) {
                                if (dragging) {
                                    // lastAction accumulates the total scroll distance. Adding it
                                    // to drawY and subtracting it from height keeps the fill's
                                    // bottom edge fixed while the top moves.
                                    if (this.posY < params[2] + params[7] - tileH) {
                                        lastAction += scrollStep;
                                        setY(this.posY + scrollStep);
                                        drawY += lastAction;
                                        height -= lastAction;
                                    } else {
                                        drawY = this.posY + tileH;
                                        height = 0;
                                        drawSurface = false;
                                        // Here dead marks that the level has reached its limit for
                                        // the current switch direction. It is cleared again once
                                        // the level returns to params[2].
                                        dead = true;
                                    }
                                } else if (this.posY > params[2]) {
                                    lastAction -= scrollStep;
                                    setY(this.posY - scrollStep);
                                    drawY = this.posY - cameraY + tileH;
                                    height -= lastAction;
                                } else {
                                    setY(params[2]);
                                    drawY = params[2] - cameraY + tileH;
                                    height = params[7] - tileH;
                                    dead = false;
                                }
                            } else if (params[9] > 0) {
                                if (dragging) {
                                    if (this.posY < params[2] + params[9] + tileH) {
                                        lastAction += scrollStep;
                                        setY(this.posY + scrollStep);
                                        drawY += lastAction;
                                        height -= lastAction;
                                    } else {
                                        drawY = params[2] + params[9] + tileH - cameraY;
                                        height += lastAction;
                                        dead = true;
                                    }
                                } else if (this.posY > params[2]) {
                                    lastAction -= scrollStep;
                                    setY(this.posY - scrollStep);
                                    drawY = this.posY - cameraY + tileH;
                                    height -= lastAction;
                                } else {
                                    setY(params[2]);
                                    drawY = params[2] - cameraY + tileH;
                                    height = params[7] - tileH;
                                    dead = false;
                                }
                            } else {
                                if (dragging) {
                                    // A negative params[9] moves the level up toward params[2] +
                                    // params[9] while dragging, and back down to params[2]
                                    // otherwise.
                                    if (this.posY > params[2] + params[9]) {
                                        lastAction -= scrollStep;
                                        setY(this.posY - scrollStep);
                                        drawY = this.posY - cameraY + tileH;
                                        height -= lastAction;
                                    } else {
                                        setY(params[2] + params[9]);
                                        drawY = params[2] + params[9] - cameraY + tileH;
                                        height = params[7] - params[9];
                                        dead = true;
                                    }
                                } else if (this.posY < params[2]) {
                                    lastAction += scrollStep;
                                    setY(this.posY + scrollStep);
                                    drawY += lastAction;
                                    height -= lastAction;
                                } else {
                                    setY(params[2]);
                                    drawY = params[2] + tileH - cameraY;
                                    height = params[7] - tileH;
                                    dead = false;
                                }
                            }
                        }
                        // The body fill is drawn first and the surface tiles over it. Both are
                        // clipped to the actor's width, and the clip is restored to the full
                        // screen afterwards.
                        fillAlphaRect(screenX, drawY, width, height, 1344355727);
                        if (drawSurface) {
                            Collision.setClip(Collision.graphics, screenX, 0, width, Screen.screenH, true);
                            for (int tile = 0; tile < tileCount; tile++) {
                                if (this.posY >= cameraY && posX + tile * tileW >= cameraX - tileW
                                        && posX + tile * tileW - cameraX < Screen.screenW) {
                                    drawSprite(15, 0, posX + tile * tileW, this.posY, 0, -1);
                                }
                            }
                            Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
                        }
                        break;
                    }
                    case 5: {
                        // The clip is the actor's box in screen space, cut to the screen edges.
                        // The clip is left set, so later drawing is limited to this area.
                        int clipX = this.bounds[0] > cameraX ? this.bounds[0] - cameraX : 0;
                        int clipY = this.bounds[1] > cameraY ? this.bounds[1] - cameraY : 0;
                        int clipW = this.bounds[2] < cameraX + Screen.screenW ? this.bounds[2] - cameraX - clipX
                                : Screen.screenW - clipX;
                        int clipH = this.bounds[3] < cameraY + Screen.screenH ? this.bounds[3] - cameraY - clipY
                                : Screen.screenH - clipY;
                        Collision.setClip(Collision.graphics, clipX, clipY, clipW, clipH, true);
                        break;
                    }
                    default: {
                        // counters[0] is a percent scale held in the range 80 to 120. A value of 0
                        // marks it as unset and starts it at 100. It wanders by -6 to +8 on even
                        // ticks while the player's cycleX is non-zero.
                        if (counters[0] == 0) {
                            counters[0] = 100;
                        }
                        tick();
                        if (player.cycleX != 0 && (age & 1) == 0) {
                            counters[0] = counters[0] + Collision.randomRange(-6, 8);
                        }
                        counters[0] = clamp(counters[0], 80, 120);
                        int scale = counters[0];
                        int[] area = boundsB;
                        int frameArgA = player.counters[1];
                        int frameArgB = player.counters[2];
                        fillBounds(player.getDefinition(), area, frameArgA, frameArgB, -1, player.timer & 7);
                        area[0] += player.posX;
                        area[1] += player.posY;
                        area[2] += player.posX;
                        area[3] += player.posY;
                        // scale the player's box around its position by scale percent
                        area[0] = player.posX + (area[0] - player.posX) * scale / 100;
                        area[1] = player.posY + (area[1] - player.posY) * scale / 100;
                        area[2] = player.posX + (area[2] - player.posX) * scale / 100;
                        area[3] = player.posY + (area[3] - player.posY) * scale / 100;
                        if (rectsOverlap(area, this.bounds)) {
                            // The buffer is allocated once and shared by all actors. Each use
                            // first resets it by copying fillRow in 256-int rows, then copies the
                            // tail that remains.
                            if (scratchBuffer == null) {
                                scratchBuffer = new int[14400];
                            }
                            int[] buffer = scratchBuffer;
                            int[] box = this.bounds;
                            int offset;
                            for (offset = 0; offset + 256 < buffer.length; offset += 256) {
                                System.arraycopy(fillRow, 0, buffer, offset, 256);
                            }
                            System.arraycopy(fillRow, 0, buffer, offset, buffer.length - offset);
                            // copy the 14x14 tiles under the area that lie inside this actor's box
                            int firstCol = area[0] / 14;
                            int lastCol = area[2] / 14;
                            int firstRow = area[1] / 14;
                            int lastRow = area[3] / 14;
                            int boxFirstCol = box[0] / 14;
                            int boxLastCol = box[2] / 14;
                            int boxFirstRow = box[1] / 14;
                            int boxLastRow = box[3] / 14;
                            // The buffer rows are stride ints wide, covering whole 14-pixel tile
                            // columns from firstCol to lastCol. For example, X from 30 to 60
                            // covers columns 2 to 4, so the stride is 42. The area must fit within
                            // 14400 ints.
                            int stride = (lastCol - firstCol + 1) * 14;
                            for (int row = firstRow; row <= lastRow; row++) {
                                for (int col = firstCol; col <= lastCol; col++) {
                                    if (col >= boxFirstCol && col <= boxLastCol && row >= boxFirstRow && row <= boxLastRow) {
                                        int tile = Animation.tileIndex(1, col, row);
                                        Frame frame;
                                        if ((frame = Game.sprites[40].getFrame(tile, 0)) != null) {
                                            frame.copyPixels(buffer, (row - firstRow) * 14 * stride + (col - firstCol) * 14,
                                                    stride, 0, 0, 14, 14);
                                        }
                                    }
                                }
                            }
                            int regionW = (area[2] / 14 - area[0] / 14 + 1) * 14;
                            int regionX = area[0] / 14 * 14;
                            int regionY = area[1] / 14 * 14;
                            int regionH = (area[3] / 14 - area[1] / 14 + 1) * 14;
                            // The random generator is reseeded from the player's X, so the warp
                            // noise is the same every frame while the player stays still.
                            long seed = player.posX;
                            if (Collision.random == null) {
                                Collision.random = new Random(seed);
                            } else {
                                Collision.random.setSeed(seed);
                            }
                            int[] warped = player.warpPixels(player.counters[1], player.counters[2], scratchBuffer,
                                    area[0] - regionX, area[1] - regionY, regionW, scale, 6);
                            // The clip is 6 pixels wider on each side, matching the 6 passed to
                            // warpPixels, so the warped edges stay visible.
                            Collision.setClip(Collision.graphics, area[0] - cameraX - 6, area[1] - cameraY, area[2] - area[0] + 12,
                                    area[3] - area[1], true);
                            Collision.drawRgb(Collision.graphics, warped, 0, regionW, regionX - cameraX, regionY - cameraY, regionW,
                                    regionH, true, true, 0, -1, true);
                            Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
                        }
                        break;
                    }
                }
                break;
            case 8:
                this.bounds[0] = 0;
                this.bounds[1] = 0;
                this.bounds[2] = params[6];
                this.bounds[3] = params[7] + counters[1];
                break;
            case 1028:
                // Event 1028 writes the saved start X and Y back into params[1] and params[2].
                params[1] = initialTimer;
                params[2] = lastY;
                break;
            case 2017: {
                // The extra flag 1048576 stays set until event 2018 clears it, which lets the drag
                // check in the tick handler apply again.
                setExtraFlag(1048576);
                // An active actor toggles only once, latched by alive until event -1 clears it. An
                // inactive actor toggles on every event and plays the sound each time.
                if (active) {
                    if (!alive) {
                        if (Game.soundOn) {
                            SoundPlayer.setPendingSound(52, 2000);
                        }
                        dragging = !dragging;
                        alive = true;
                    }
                } else {
                    if (Game.soundOn) {
                        SoundPlayer.setPendingSound(52, 2000);
                    }
                    dragging = !dragging;
                }
                if (dragging) {
                    // Starting a drag resets the scroll distance that the level tick adds up in
                    // lastAction.
                    lastAction = -1;
                }
                break;
            }
            case 2018:
                clearExtraFlag(1048576);
                break;
            default:
                return -1;
        }
        return 1;
    }

    public static int globalState;
    static int unitScale = 256;
    static Actor secondaryActor;
    private static Actor[] reservePool = new Actor[32];
    private static boolean upKeyHeld;
    private static boolean rightKeyAltHeld;
    private static boolean leftKeyAltHeld;
    private static boolean rightKeyHeld;
    private static boolean leftKeyHeld;
    private static boolean jumpKeyHeld;
    private static boolean jumpKeyAltHeld;
    static int activeCount = 0;
    public static boolean muted;
    private static int[] landingZone = new int[4];
    private static boolean debugMode2;

    // Dispatches an event code to the behaviour chosen by this actor's type.
    // Returns 1 when the event was handled, -1 when it was not.
    private int updateKind23(int xPos, int yPos, int arg) {
        // Events -4 and 11 are answered before colorTable is read, so they never touch params and
        // work for any actor type.
        if (xPos == -4) {
            setFlagBit(this.kind, 4);
            setFlagBit(this.kind, 13);
            setFlagBit(this.kind, 18);
            setFlagBit(this.kind, 5);
            drawCircleAt(this.kind, 3, 4);
            return 1;
        }

        if (xPos == 11) {
            copyStatsFrom(this.bounds);
            return 1;
        }

        // The colour-table entry for params[6] picks the behaviour group. Any group not listed
        // below falls to the default and reports -1.
        int meta5 = colorTable[params[6]];

        switch (meta5) {
            case (-1):
                switch (xPos) {
                    case 0:
                        if (this.state == 0) {

                            if ((this.hasExtraFlag(2))
                                    && (upKeyHeld || jumpKeyHeld || jumpKeyAltHeld)
                                    && (this.getRider() == player)
                                    && player.state == 0x10) {
                                // -5376 is -21 * 256, an upward launch given to the player only
                                // while it is in state 0x10 and a jump or up key is held.
                                player.velocityY = -5376;
                            }

                            if ((this.hasExtraFlag(16)) && this.getRider() != null && (this.getRider() == player)) {

                                if (jumpKeyHeld || jumpKeyAltHeld || upKeyHeld) {

                                    this.resolveMove(true, this.hasExtraFlag(0x8), this.hasExtraFlag(0x4), 0);
                                } else {
                                    if (rightKeyHeld || leftKeyHeld || rightKeyAltHeld || leftKeyAltHeld) {

                                        // While a direction key is held, the linked player sinks
                                        // one unit every 4th tick. With no key held it sinks every
                                        // 2nd tick.
                                        if (this.age % 4 == 0) {
                                            player.setY(player.posY + 1);
                                        }

                                        if (!inRangeInclusive(player.posX, this.bounds[0], this.bounds[2])) {
                                            this.resolveMove(true, this.hasExtraFlag(0x8), this.hasExtraFlag(0x4), 0);
                                        }

                                    } else if (this.age % 2 == 0) {
                                        player.setY(player.posY + 1);
                                    }


                                    // Once the player passes below the bottom edge, the link is
                                    // cleared on both sides so neither actor keeps a stale
                                    // reference.
                                    if (player.posY > this.bounds[3]) {
                                        // States 0xc9 and 0xd9 lead to 0xcc and all other states
                                        // lead to 0xd2. The same choice is made again when the
                                        // frame-5 release happens below.
                                        player.canMoveTo(0x20000, ((player.state == 0xc9) || (player.state == 0xd9)) ? 0xcc : 0xd2);
                                        this.linkSouth(null);
                                        player.linkNorth(null);
                                    }
                                }


                            } else {
                                this.resolveMove(true, this.hasExtraFlag(0x8), this.hasExtraFlag(0x4), 0);
                            }

                        }
                        return 1;

                    case -2:
                    case -1:
                    case 3:
                        break;
                    case -4:
                        setFlagBit(this.kind, 4);
                        break;
                    case 8:
                        // Event 8 rebuilds the box as left=params[7], top=params[8],
                        // right=left+params[9], bottom=top+params[10]. Example: 100, 40, 32, 16
                        // give the box 100, 40, 132, 56.
                        this.bounds[0] = this.params[7];
                        this.bounds[1] = this.params[8];
                        this.bounds[2] = this.params[7] + this.params[9];
                        this.bounds[3] = this.params[8] + this.params[10];
                        break;
                    default:
                        return -1;
                }
                return 1;
            case (3):


                switch (this.params[3]) {
                    case 9:
                        switch (xPos) {
                            case 2004:
                                // The trigger fires only when the player stands on this actor with
                                // nothing solid 7 units below it, or when flag 0x100 is set and
                                // canMoveTo succeeds.
                                if ((player.getFirstChild() == null || player.getFirstChild() != this || isBlockedTile(player.posX, player.posY + 7)) && (!this.hasExtraFlag(0x100) || !this.canMoveTo())) {
                                    break;
                                }

                                this.setState(1);

                                // Each child slot is optional, so it is checked before being
                                // advanced with this actor.
                                if (this.children[0] != null) {
                                    this.children[0].setState(1);
                                }

                                if (this.children[1] != null) {
                                    this.children[1].setState(1);
                                }
                                break;
                            case 0:
                                if ((player.getFirstChild() == this)
                                        && ((this.hasExtraFlag(0x200)) && (player.bounds[0] <= this.bounds[0]) && player.isFacingRight()
                                        || (this.hasExtraFlag(0x400)) && player.bounds[2] >= this.bounds[2] && player.isFacingLeft())) {
                                    player.fireTrigger();

                                }

                                switch (this.state) {
                                    case 0:
                                        this.resolveMove(true, false, false, 0);
                                        break;
                                    case 1:

                                        if ((this.getFrameIndex() == 5) && (player.getFirstChild() == this)) {
                                            this.linkSouth(null);
                                            player.linkNorth(null);
                                            player.canMoveTo(0x20000, ((player.state == 0xc9) || (player.state == 0xd9)) ? 0xcc : 0xd2);
                                        }
                                        this.flushPendingMove();
                                        break;
                                    case 2:
                                }
                                break;
                            case -2:
                            case -1:
                                // A negative id in params[7] or params[8] means no linked actor,
                                // and that slot is left untouched.
                                if (this.params[7] >= 0) {
                                    this.children[0] = findActor(this.params[7]);
                                }

                                if (this.params[8] >= 0) {
                                    this.children[1] = findActor(this.params[8]);
                                }
                                // Both setup events (-1 and -2) mark the actor with bit 30.
                                this.addStateFlag(1073741824);
                                break;
                            case 3:
                                switch (this.state) {
                                    case 0:
                                        this.setAnim(this.params[3]);
                                        break;
                                    case 1:
                                        this.setSequence(this.getFrame() + 1, 2);
                                        break;
                                    case 2:
                                        this.release();
                                }
                                break;
                            default:
                                return -1;
                        }
                        return 1;

                    case 31:
                        switch (xPos) {
                            case 0:
                                switch (this.state) {
                                    case 0:
                                        this.resolveMove(true, false, this.hasExtraFlag(4), 0);

                                        if ((this.getRider() != null) && (this.getRider() == player)) {
                                            this.setState(1);
                                        }

                                        break;
                                    case 1:
                                        this.resolveMove(true, false, this.hasExtraFlag(4), 0);
                                        // After 25 ticks in state 1 the actor goes to state 2.
                                        // After 50 ticks in state 2 it goes to state 3.
                                        if (this.age >= 25) {
                                            this.setState(2);
                                        }

                                        break;
                                    case 2:
                                        if (this.age <= 5) {
                                            this.resolveMove(true, false, this.hasExtraFlag(4), 0);
                                        }

                                        // On the last frame, flag 0x800 releases the actor for
                                        // good. Otherwise it is kept and marked with flag 64,
                                        // which the state-3 setup clears again.
                                        if (this.isLastFrame()) {
                                            if (this.hasExtraFlag(0x800)) {
                                                this.release();
                                            } else {
                                                this.addStateFlag(64);
                                            }
                                        }


                                        // In state 2 the player no longer stands on this actor.
                                        if (this.getRider() == player) {
                                            player.linkNorth(null);
                                        }

                                        if (this.age >= 50) {
                                            this.setState(3);
                                        }

                                }
                                this.flushPendingMove();
                                return 1;


                            case 3:

                                switch (this.state) {
                                    case 0:
                                        this.setAnim(this.params[3]);
                                        break;
                                    case 1:
                                        this.setAnim(this.getFrame() + 1);
                                        break;
                                    case 2:
                                        this.setAnim(this.getFrame() + 1);
                                        Game.playSound(0x1a);
                                        break;
                                    case 3:
                                        this.removeStateFlag(64);
                                        this.setSequence(this.getFrame() + 1, 0);
                                }
                                return 1;

                            case -2:
                            case -1:
                                this.addStateFlag(1073741824);
                                break;
                            default:
                                return -1;
                        }
                        return 1;


                    case 63:
                    case 61:

                        switch (xPos) {
                            case 0:
                                switch (this.state) {
                                    case 0:


                                        if (rectsOverlap(this.getBounds(), player.getBounds())) {
                                            this.setState(1);
                                        }
                                        break;
                                    case 1:

                                        if (this.animator.isFinished()) {
                                            this.setState(2);
                                        }

                                        break;
                                    case 2:


                                        if (this.isLastFrame()) {

                                            if (this.hasExtraFlag(0x800)) {
                                                this.release();
                                            } else {
                                                this.addStateFlag(64);
                                            }
                                        }
                                }
                                this.flushPendingMove();
                                return 1;

                            case 3:

                                switch (this.state) {
                                    case 0:
                                        this.setAnim(this.params[3]);
                                        break;
                                    case 1:
                                        Game.playSound(0x1a);
                                        this.setSequence(this.getFrame() + 1, 1);
                                }
                                return 1;

                            case 8:
                                // In state 2 the box is left as it is, and -1 reports the event as
                                // unhandled.
                                if (this.state == 2) {
                                    return -1;
                                }

                                this.bounds[0] = this.params[7];
                                this.bounds[1] = this.params[8];
                                this.bounds[2] = this.params[7] + this.params[9];
                                this.bounds[3] = this.params[8] + this.params[10];
                                return 1;

                            case -2:
                            case -1:
                                this.addStateFlag(1073741824);
                                // counters[0] starts at -1 and is loaded from params[11] on entry
                                // to state 1.
                                this.counters[0] = -1;
                                this.frameIndex = this.params[15];
                                return 1;
                        }
                        return -1;

                    case 71:
                    case 75:
                    case 76:

                        switch (xPos) {
                            case 0:
                                switch (this.state) {
                                    case 0: {
                                        // Frame 75 is a resting form: it blocks the player with
                                        // animation 137 when they collide, and it never starts the
                                        // fall sequence.
                                        if (this.getFrame() == 75) {
                                            this.computeBounds(this.bounds, 0);
                                            this.resolveMove(true, false, true, 0);

                                            if ((rectsOverlap(this.bounds, player.getBoundsAt(1))) && player.bounds[1] > this.bounds[1]) {
                                                if (this.isFacedBy(player)) {
                                                    player.setAnim(137);
                                                } else {
                                                    player.setAnim(player.currentStateCode());
                                                }
                                            }

                                        } else if ((!this.hasStateFlag(8388608)) && (rectsOverlap(this.getBounds(), player.getBounds()))) {
                                            this.setState(1);
                                        }

                                        break;
                                    }
                                    case 1:


                                        // The countdown from params[11] delays the fall by that
                                        // many ticks before state 2.
                                        if (this.counters[0] > 0) {
                                            this.counters[0]--;
                                        } else {
                                            this.setState(2);
                                        }

                                        break;
                                    case 2:


                                        // The actor falls at 5120 (20 * 256) while the tile just
                                        // below its box is free. Once that tile is blocked it
                                        // lands in state 4.
                                        if (!this.isBlockedTile(this.posX, this.getBounds()[3] + 1)) {
                                            this.velocityY = 5120;
                                            this.computeBounds(boundsB, 1);
                                            if (rectsOverlap(boundsB, player.getBounds())) {
                                                // A player under the falling actor is knocked back
                                                // by 896 (3.5 * 256), pointed opposite to the way
                                                // the player faces.
                                                player.handleCommand(2008, 64, player.isFacingLeft() ? -896 : 896, 0, this);

                                            }
                                        } else {

                                            this.setState(4);
                                        }

                                        break;
                                    case 3:

                                        if (this.animator.isFinished()) {
                                            this.setState(4);
                                        }

                                        break;
                                    case 4:
                                        this.resolveMove(true, false, true, 0);
                                        // The shift binds looser than the addition, so this is
                                        // (top + bottom) / 2. The player's vertical midpoint must
                                        // lie below this actor's top edge before anything is
                                        // pushed or blocked.
                                        if (!this.isDragging() && rectsOverlap(this.bounds, player.getBoundsAt(1)) && (player.bounds[1] + player.bounds[3] >> 1 > this.bounds[1])) {

                                            // The player is nudged 14 units away from the centre:
                                            // left half -14, right half +14, and an exact centre
                                            // gives 0. Example: bounds[0]=100, length=64, centre
                                            // 132; posX 120 gives -14, 140 gives +14, 132 gives 0.
                                            int length = this.bounds[2] - this.bounds[0];
                                            int step = 0;

                                            if ((player.posX > this.bounds[0]) && (player.posX < this.bounds[0] + length)) {
                                                if (player.posX < this.bounds[0] + (length >> 1)) {
                                                    step -= 14;
                                                } else if ((player.posX > this.bounds[0] + (length >> 1)) && (player.posX < this.bounds[0] + length)) {
                                                    step += 14;
                                                }

                                                player.setPosition(player.posX + step, player.posY);
                                                player.setState(0);

                                            } else if (!(rightKeyHeld || rightKeyAltHeld || leftKeyHeld || leftKeyAltHeld)) {
                                                player.setAnim(player.currentStateCode());
                                            } else if (player.isFacingLeft() && this.isFacedBy(player) && (leftKeyHeld || leftKeyAltHeld)) {

                                                player.velocityX = 0;
                                                if (player.getFrame() != 137) {
                                                    player.setAnim(137);
                                                }

                                            } else if (player.isFacingRight() && this.isFacedBy(player) && (rightKeyHeld || rightKeyAltHeld)) {

                                                player.velocityX = 0;
                                                if (player.getFrame() != 137) {
                                                    player.setAnim(137);
                                                }

                                            } else {
                                                player.setAnim(player.currentStateCode());
                                            }

                                        }
                                }
                                this.flushPendingMove();
                                return 1;

                            case 3:
                                switch (this.state) {
                                    case 0:
                                        this.setAnim(this.params[3]);
                                        break;
                                    case 1:
                                        this.setAnim(this.getFrame() + 1);
                                        this.counters[0] = this.params[11];
                                        break;
                                    case 2:
                                        this.setAnim(this.getFrame() + 1);
                                        break;
                                    case 3:
                                        this.setSequence(this.getFrame() + 1, 1);
                                        this.velocityY = 0;
                                        this.snapToFloor();
                                        break;
                                    case 4:


                                        // The landing effect plays only when the box is on screen
                                        // and the registry holds at least one actor.
                                        if (boundsOverlapScreen(this.bounds) && !ActorRegistry.isEmpty()) {
                                            Game.playSound(0x1a);
                                        }

                                        // Landing advances the frame by two, not one.
                                        this.setAnim(this.getFrame() + 2);
                                        this.velocityY = 0;
                                        this.snapToFloor();
                                        this.getBounds();

                                }
                                return 1;

                            case 8:
                                // In states 2 and 4 the box follows the actor's movement and is
                                // not rebuilt from params.
                                if (this.state != 4 && this.state != 2) {
                                    this.bounds[0] = this.params[7];
                                    this.bounds[1] = this.params[8];
                                    this.bounds[2] = this.params[7] + this.params[9];
                                    this.bounds[3] = this.params[8] + this.params[10];
                                    return 1;
                                }
                                return -1;

                            case -2:
                            case -1:
                                this.addStateFlag(1073741824);
                                this.counters[0] = -1;
                                return 1;
                        }
                        return -1;

                }
                return -1;

            case (9):
            case (13):
            case 21:

                switch (this.params[3]) {
                    case 42:
                        return this.advanceState(xPos);
                }


                // Type 42, or flag 0x4000, hands the whole event to advanceState and skips the
                // platform logic.
                if (this.hasExtraFlag(0x4000)) {
                    return this.advanceState(xPos);
                }

                switch (xPos) {
                    case 0:
                        // The scan stops at the first empty slot, so actors stored after a gap in
                        // activePool are never checked as riders.
                        for (int i = 0; i < activePool.length; i++) {

                            if (activePool[i] == null) {
                                break;
                            }

                            // Only pooled actors that hold a children array are treated as riders,
                            // and kind 88 is always excluded.
                            if (activePool[i].children != null && activePool[i].kind != 88) {

//Platform - Player

                                int rnd = 0;
                                boolean isOnSlope = true;

                                if (activePool[i].kind != 13) {


                                    boolean isFound = false;
                                    // Each actor's rider links use two adjacent child slots
                                    // starting at this base index.
                                    int childIndex = getCostB(this.kind, 18);
                                    // stays the base slot when no matching or free slot is found
                                    int idx = 0;

                                    for (int j = 0; j < 2; j++) {
                                        if (this.children[childIndex + j] == activePool[i]) {
                                            isFound = true;
                                            idx = j;
                                            break;
                                        }
                                    }


                                    if (!isFound) {
                                        for (int j = 0; j < 2; j++) {
                                            if (this.children[childIndex + j] == null) {
                                                idx = j;
                                                break;
                                            }
                                        }
                                    } else {
                                        // A rider already linked is carried sideways by this
                                        // actor's movement since the last tick (posX - targetX).
                                        activePool[i].setPrimary(this.posX - this.targetX + activePool[i].posX);
                                    }


                                    if (isFound) {


                                        isOnSlope = inRangeInclusive(activePool[i].posX, this.bounds[0], this.bounds[2]);

                                        boolean onLane = rectsOverlap(activePool[i].bounds, this.bounds);

                                        boolean isBelow = false;
                                        // When this actor has moved down since the last tick, the
                                        // test box is stretched upward by that distance, so a
                                        // rider left slightly above still counts as on it.
                                        if (this.posY - this.offsetY > 0) {
                                            System.arraycopy(this.bounds, 0, boundsB, 0, 4);
                                            boundsB[1] -= this.posY - this.offsetY;

                                            isBelow = rectsOverlap(activePool[i].bounds, boundsB);
                                        }


                                        // The rider is unlinked from both sides when it is off the
                                        // horizontal span, or when it touches neither the current
                                        // box nor the stretched one.
                                        if ((!isOnSlope && !isOnSlope) || !onLane && !isBelow) {
                                            this.linkAt(null, idx);

                                            if (activePool[i].getFirstChild() == this) {
                                                activePool[i].linkNorth(null);
                                            }

                                            continue;
                                        }


                                        if (activePool[i].getFirstChild() == null) {
                                            activePool[i].linkNorth(this);
                                            this.linkAt(activePool[i], idx);
                                        }

                                        // The rider is placed so its bottom sits 3 units into this
                                        // actor's top. Example: posY 200, rider bottom 210, top
                                        // 190 gives 200-210+190+3 = 183, so the rider's bottom
                                        // becomes 193.
                                        activePool[i].setY(activePool[i].posY - activePool[i].bounds[3] + this.bounds[1] + 3);

                                        continue;
                                    }

                                    // The landing zone is the lowest 20 units of the rider's box.
                                    // A landing needs this actor's top edge to fall inside that
                                    // strip.
                                    landingZone[0] = activePool[i].bounds[0];
                                    landingZone[1] = activePool[i].bounds[3] - 20;
                                    landingZone[2] = activePool[i].bounds[2];
                                    landingZone[3] = activePool[i].bounds[3];
                                    isOnSlope = inRangeInclusive(activePool[i].posX, this.bounds[0], this.bounds[2]);


                                    boolean rnd2 = false;

                                    if (isOnSlope) {
                                        rnd2 = rectsOverlap(landingZone, this.bounds) && this.bounds[1] >= landingZone[1] && this.bounds[1] <= landingZone[3];

                                        // A rider falling fast can pass through the top edge
                                        // within one tick. Either cycleY of at least 13 << 8
                                        // (3328) or a drop of 13 or more since offsetY triggers a
                                        // segment test from the previous to the current position
                                        // against this actor's top edge.
                                        if (((activePool[i].cycleY >= 13 << 8) || (activePool[i].posY - activePool[i].offsetY >= 13))

                                                && !rnd2) {
                                            rnd
                                                    = Collision.segmentsIntersect(activePool[i].targetX, activePool[i].offsetY, activePool[i].posX, activePool[i].posY, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[1]);

                                            if (rnd == 1) {
                                                rnd2 = true;

                                            }
                                        }
                                    }


                                    if (rnd2) {


                                        this.linkAt(activePool[i], idx);
                                        activePool[i].linkNorth(this);
                                        activePool[i].setY(activePool[i].posY - activePool[i].bounds[3] + this.bounds[1] + 3);
                                    }
                                }
                            }
                        }
                        // The platform's own movement is paused while the player is in state 209.
                        if (player.state != 209) {
                            this.resolveMove(true, this.hasExtraFlag(8), this.hasExtraFlag(4), 0);
                        }

                        // The vertical position comes from the first source that applies: child
                        // slot 2 under flag 0x2000, then the actor named by params[14], then a
                        // path (params[16]), then the waypoint states.
                        if (this.hasExtraFlag(0x2000) && this.children[2] != null) {
                            this.setY(this.children[2].posY);

                        } else if (this.params[14] >= 0) {
                            this.setY((findActor(this.params[14])).posY);

                        } else if (this.params[16] > -1) {
                            this.tryMove(true, true, false);

                        } else {

                            switch (this.state) {
                                case 0:

                                    if (this.hasExtraFlag(4096)) {
                                        // alive is cleared every tick and set again only while
                                        // active and dragging are both true.
                                        this.alive       = false;
                                        if (this.hasExtraFlag(1048576)) {
                                            this.setState(1);
                                            if (this.active && !this.alive && this.dragging) {

                                                this.alive       = true;
                                            }
                                        }


                                    } else if (this.hasExtraFlag(128)) {

                                        if (this.getRider() == player && (this.serial != 47 || debugMode2 || Game.state != 5)) {
                                            this.setState(1);
                                        }
                                    } else {
                                        this.setState(1);
                                    }

                                    break;
                                case 1:

                                    // A zero offset in params[7] and params[8] skips the outward
                                    // leg and goes straight to the return state.
                                    if (this.params[7] == 0 && this.params[8] == 0) {
                                        this.setState(3);
                                    } else {
                                        // This is the approximate distance to the first waypoint,
                                        // params[1..2] shifted by params[7..8]. Under flag 0x1000
                                        // without dragging, the unshifted origin is used instead.
                                        int v3 = approxDistance(this.params[1] - this.posX + this.params[7], this.params[2] - this.posY + this.params[8]);

                                        if (this.hasExtraFlag(0x1000)
                                                && this.dragging) {
                                            v3 = approxDistance(this.params[1] - this.posX + this.params[7], this.params[2] - this.posY + this.params[8]);

                                        } else if (this.hasExtraFlag(0x1000)) {
                                            v3 = approxDistance(this.params[1] - this.posX, this.params[2] - this.posY);
                                        }

                                        // params[11] is both the step size and the snap radius.
                                        // Farther than one step, the actor moves. Within it, the
                                        // actor snaps to the target and turns.
                                        if (v3 > this.params[11]) {

                                            if (this.hasExtraFlag(0x1000)
                                                    && this.dragging) {
                                                // Targets and step are shifted left by 8 to match
                                                // the 256-unit fixed-point scale used for movement.
                                                this.tryMoveBy((this.params[1] + this.params[7]) << 8, (this.params[2] + this.params[8]) << 8, this.params[11] << 8);

                                            } else if (this.hasExtraFlag(0x1000)) {
                                                this.tryMoveBy(this.params[1] << 8, this.params[2] << 8, this.params[11] << 8);
                                            } else {
                                                this.tryMoveBy((this.params[1] + this.params[7]) << 8, (this.params[2] + this.params[8]) << 8, this.params[11] << 8);
                                            }

                                        } else {

                                            if (this.hasExtraFlag(0x1000)
                                                    && !this.dragging) {
                                                this.setPosition(this.params[1], this.params[2]);

                                            } else {
                                                if (this.hasExtraFlag(0x1000)) {
                                                    this.setPosition(this.params[1] + this.params[7], this.params[2] + this.params[8]);
                                                } else {
                                                    this.setPosition(this.params[1] + this.params[7], this.params[2] + this.params[8]);
                                                }

                                            }

                                            this.beginTurn();
                                            if (this.hasExtraFlag(0x1000)) {
                                                if (this.active && this.hasExtraFlag(64)) {
                                                    this.setState(2);
                                                } else {
                                                    this.setState(0);
                                                }
                                            } else if (this.params[17] > 0) {
                                                this.setState(4);
                                            } else {

                                                this.setState(2);
                                            }
                                        }
                                    }
                                    break;

                                case 2:

                                    if (this.hasExtraFlag(32)) {
                                        this.beginTurn();
                                        this.setState(1);

                                        // Flag 32 makes the second leg jump straight to the far
                                        // waypoint instead of travelling to it.
                                        this.setPosition(this.params[1] + this.params[7] + this.params[9], this.params[2] + this.params[8] + this.params[10]);

                                    } else if (this.params[9] == 0 && this.params[10] == 0) {
                                        this.setState(3);
                                    } else {
                                        int v10 = approxDistance(this.params[1] + this.params[7] + this.params[9] - this.posX, this.params[2] + this.params[8] + this.params[10] - this.posY);

                                        if (v10 > this.params[11]) {
                                            this.tryMoveBy((this.params[1] + this.params[7] + this.params[9]) << 8, (this.params[2] + this.params[8] + this.params[10]) << 8, this.params[11] << 8);

                                        } else {
                                            this.setPosition(this.params[1] + this.params[7] + this.params[9], this.params[2] + this.params[8] + this.params[10]);

                                            this.setState(3);
                                        }
                                    }
                                    break;

                                case 3:

                                    if (this.hasExtraFlag(0x40)) {
                                        this.beginTurn();
                                        this.setState(1);
                                        if (this.hasExtraFlag(0x1000) && this.active) {
                                            // At the return point, flag 0x1000 on an active actor
                                            // flips dragging, which switches the next outward leg
                                            // between the shifted and unshifted targets.
                                            this.dragging = !this.dragging;
                                        }

                                    } else if (this.getRider() == null && (this.posX != this.params[1] || this.posY != this.params[2])) {
                                        this.tryMoveBy(this.params[1] << 8, this.params[2] << 8, this.params[11] << 8);
                                    } else if ((this.velocityX != 0 || this.velocityY != 0) && approxDistance(this.params[1] - this.posX, this.params[2] - this.posY) <= this.params[11]) {
                                        this.setPosition(this.params[1], this.params[2]);
                                        this.beginTurn();
                                        this.setState(0);
                                    }

                                    break;

                                case 4: {
                                    if (this.score > this.params[17]) {
                                        if (this.params[7] == 0 && this.params[8] == 0) {
                                            this.setState(3);
                                        } else {
                                            this.setState(2);
                                        }

                                    }
                                    break;
                                }
                            }
                        }

                        return 1;

                    case 3:
                        if (this.params[16] > -1) {
                            this.attachSlot(this.children[3], false);
                        }

                        switch (this.state) {
                            case 3:
                                this.beginTurn();
                                break;
                        }


                        return 1;


                    case -2:
                    case -1:
                        this.dragging = false;
                        // Any outward offset marks the actor with flag 65536.
                        if (this.params[7] > 0 || this.params[8] > 0 || this.params[9] > 0 || this.params[10] > 0) {
                            this.addStateFlag(65536);
                        }

                        if (this.params[12] >= 0) {
                            this.children[0] = findActor(this.params[12]);
                        }

                        if (this.params[13] >= 0) {
                            this.children[2] = findActor(this.params[13]);
                        }

                        // Flag 16777216 records that child slot 0 was resolved.
                        if (this.children[0] != null) {
                            this.addStateFlag(16777216);
                        }

                        // The actor named by params[16] is linked to slot 3 and attached. The same
                        // attach is repeated each tick on event 3.
                        if (this.params[16] > -1) {
                            this.children[3] = findActor(this.params[16]);
                            this.attachSlot(this.children[3], false);
                        }

                        this.frameIndex = this.params[15];
                        return 1;

                    case 2018:
                        this.removeStateFlag(1048576);
                        return 1;

                    case 13:

                        // Event 13 answers 1 when the box matches or the player stands inside
                        // child 0's box. Otherwise it answers 0 rather than -1.
                        if (this.matchesBounds(boundsA) || this.children[0] != null && pointInRect(player.posX, player.posY, this.children[0].bounds)) {
                            return 1;
                        }
                        return 0;

                    case 2017:


                        // Event 2017 sets flag 1048576 and flips dragging. Event 2018 clears that
                        // flag and leaves dragging as it is.
                        this.addStateFlag(1048576);
                        this.dragging = !this.dragging;
                        return 1;
                }
                return -1;
            default:


                return -1;
        }
    }
	private static int baseWidth;
	public static boolean triggered;
	public static final int[] levelTable;
	public static final int[] typeTable;
	public static final int[] flagTable;
	
	/**
	 * Event handler for one actor kind. Event 0 is the per-tick update, 3 is the state entry, and
	 * -1 or -2 is the init. It returns 1 when the event is handled and -1 when it is not.
	 */
	private int advanceState(int what) {
		switch(what) {
		case -2:
		case -1:
			addStateFlag(0x40000000);
			this.counters[2] = 0;
			break;
		case 0:
			switch(this.state) {
			case 0:
				// The move is skipped while the player's frame lies in 52..69 inclusive.
				if (counters[2] == 0 && (player.getFrame() < 52
						|| player.getFrame() > 69))
					resolveMove(true, false, hasExtraFlag(4), 0);
				if (!hasExtraFlag(16384) && getRider() != null) {
					if (getRider() == player)
						this.setState(1);
				}
				break;
			case 1:
				if (counters[2] == 0 && (player.getFrame() < 52
						|| player.getFrame() > 69))
					resolveMove(true, false, hasExtraFlag(4), 0);
				if (this.age >= 25)
					this.setState(2);
				break;
			case 2:
				if (this.age <= 5) {
					if (counters[2] == 0)
						resolveMove(true, false, hasExtraFlag(4), 0);
				}
				if (hasExtraFlag(16384) && rectsOverlap(player.bounds, getBounds()))
					player.handleCommand(2006, 64, 0, 0, this);
				// On the last frame an actor with extra flag 2048 is released. Otherwise it is
				// marked with state flag 64, and one with extra flag 16384 returns to state 0 and
				// skips the checks below.
				if (isLastFrame()) {
					if (hasExtraFlag(2048))
						release();
					else {
						addStateFlag(64);
						if (this.hasExtraFlag(16384)) {
							this.setState(0);
							break;
						}
					}
				}
				if (getRider() == player)
					player.linkNorth(null);
				if (this.age >= 50)
					this.setState(3);
				break;
			}
			this.flushPendingMove();
			break;
		case 3:
			switch(this.state) {
			case 0:
				this.setAnim(params[3]);
				break;
			case 1:
				this.setAnim(getFrame() + 1);
				break;
			case 2:
				this.setAnim(getFrame() + 1);
				// The first call's result is discarded; only the second call decides whether the
				// sound plays.
				boundsOverlapScreen(this.bounds);
				if (boundsOverlapScreen(this.bounds))
					Game.playSound(26);
				break;
			case 3:
				removeStateFlag(64);
				this.setSequence(getFrame() + 1, 0);
				break;
			}
			break;
		default:
			return -1;
		}
		return 1;
	}
	
	public final boolean isInvulnerable() {
	    return dragging;
	}
	
	public final void setInvulnerable(boolean toggle) {
	    dragging = toggle;
	}
	
	/**
	 * Dispatcher for another actor kind. Event 13 returns 1 or 0 depending on whether the actor
	 * matches boundsA, and -1 marks an unhandled event.
	 */
	private int updateKind29(int what) {
		switch(what) {
		case 0:
			switch(this.state) {
			case 0:
				if (!hasHeldItem()
						&& getDefinition().frameCount(this.params[3]) == 1
						&& this.animator.currentAnim != 57
						&& this.animator.currentAnim != 39
						&& this.animator.currentAnim != 83
						)
					addStateFlag(512);
				if (hasExtraFlag(0x80000000))
					Game.markDirty(this);
				if (categoryKinds[this.params[6]] == 3) {
					int frame = hasHeldItem() ? this.params[3] : this.getFrame();
					if (frame == 14 || frame == 15) {
						this.updateCharge();
						if (overlapsSprite(player)) {
							this.beginCharge();
							player.handleCommand(2006, 64, 0, 0, this);
						} else {
							// activeList is scanned only up to its first null slot, so entries
							// after a gap are never checked.
							for(int i = 0; i < activeList.length; i++) {
								Actor t;
								if ((t = activeList[i]) == null)
									break;
								if (t.kind == 23) {
									if (overlapsSprite(t)) {
										release();
										// Touching the first kind-23 actor releases this one and
										// stops the scan.
										break;
									}
								}
							}
						}
					}
				}
				if (this.params[8] >= 0) {
					if (overlapsSprite(player))
						this.setState(1);
				}
				if (hasStateFlag(256)) {
					if (overlapsSprite(player)
							&& animator != null)
					{
						if (this.animator.currentAnim == 57) {
							Game.playSound(34);
							this.animator.play(83, 1);
						} else if (this.animator.currentAnim != 57
								&& this.animator.currentAnim != 83) {
							this.release();
						}
					}
				}
				if (!hasHeldItem() && this.animator.currentAnim == 83) {
					if(this.animator.isFinished())
						this.release();
				}
				break;
			case 1:
				this.flushPendingMove();
				break;
			case 2:
				this.setAnim(params[3] + 2);
				break;
			}
			break;
		case 1:
			if (hasExtraFlag(0x80000000)) {
				this.animator.fadeLevel = 220;
				this.animator.fadeStep = 20;
				this.animator.startFade();
				this.animator.setMode(Collision.fadeMode);
			} else
				this.drawShadow();
			break;
		case -2:
		case -1:
			if (this.hasStateFlag(0x80))
				this.addStateFlag(0x40000000);
			if (this.hasHeldItem()) {
				this.frameIndex = 69;
			} else
				this.frameIndex = this.params[9];
			if (this.params[10] >= 0) {
				// children[0] is the free child slot that event -4 reserves for this link.
				this.children[0] = this.findActor(this.params[10]);
			}
			break;
		case 3:
			switch(this.state) {
			case 0:
				this.setAnim(params[3]);
				break;
			case 1:
				/* each decimal digit of params[8] spawns one item, spread over an arc */
				int value = this.params[8];
				int count = 0;
				while (value > 0) {
					count++;
					value /= 10;
				}
				int kinds = this.params[8];
				int startAngle = 0;
				int angleStep = 0;
				// Start angle and step centre the spread on 270: one item straight at 270, two at
				// 225 and 315, three at 210, 270 and 330, four at 216 through 324 in steps of 36.
				// Counts above 4 keep angle 0 and step 0, so every item goes the same way.
				switch(count) {
				case 1:
					startAngle = 270;
					angleStep = 0;
					break;
				case 2:
					startAngle = 225;
					angleStep = 90;
					break;
				case 3:
					startAngle = 210;
					angleStep = 60;
					break;
				case 4:
					startAngle = 216;
					angleStep = 36;
					break;
				}
				// Digits are used from least significant up, so for params[8] = 31 the first item
				// (i = 0) takes digit 1 and the second takes digit 3.
				for(int i = 0; i < count; i++) {
					Actor item;
					// A digit of 3 spawns kind 72 with its own data layout; any other digit spawns
					// the -8 kind, with type 0 for digit 1 and 5 otherwise.
					if (kinds % 10 == 3) {
						int[] data = {this.serial, this.params[1], this.bounds[3], 3, 0, 0, -1, -1};
						item = this.construct(72, 0, data, Game.sprites[8]);
						item.addStateFlag(0x10000000);
						// Degrees are scaled to the Collision.angleSteps unit before the polar
						// conversion, for example 225 degrees becomes 225 * angleSteps / 360.
						int[] v = toVector(5017, (startAngle + angleStep * i) * Collision.angleSteps / 360);
						item.setVelocity(v[0], v[1]);
						item.setState(9);
					} else {
						int[] data = {this.serial, this.params[1], this.bounds[3], kinds % 10 == 1 ? 0 : 5, 0, 0};
						item = this.construct(0xfffffff8, 0, data, Game.sprites[8]);
						item.addStateFlag(0x10000000);
						int[] v = toVector(5017, (startAngle + angleStep * i) * Collision.angleSteps / 360);
						item.setVelocity(v[0], v[1]);
						item.setState(11);
					}
					item.frameIndex = this.frameIndex + 1;
					if (kinds % 10 != 3)
						item.counters[0] = i * 200;
					kinds /= 10;
				}
				this.setSequence(this.params[3] + 1, 2);
				break;
			case 2:
				this.setAnim(this.params[3] + 2);
				break;
			}
			break;
		case 13:
			if (this.matchesBounds(Actor.boundsA))
				return 1;
			return 0;
		case -4:
			this.drawCircleAt(kind, 0, 1);
			this.setCost(kind, 0x70);
			break;
		default:
			return -1;
		}
		return 1;
	}

	private int updateKind31(int what, int j, int j1) {
		int i1, i2, i3;

		// Actors carrying extra flag 4 use a separate, smaller event table and never reach the
		// general switch below.
		if (hasExtraFlag(4)) {
			switch(what) {
			case 0:
				this.updateFacing(true, true);
				if (Actor.player.velocityX != 0)
					this.velocityX = velocityTable[14];
				if (this.overlapsSprite(Actor.player)) {
					Actor.player.applyForce(2011);
					this.setExtraFlag(0x80000000);
					this.release();
					if (this.params[6] > 0)
						ActorRegistry.store(this.params[6], 0);
				} else {
					if (!this.hasExtraFlag(0x40000000)) {
						// Unless extra flag 0x40000000 is set, x is clamped to at least 56 past
						// the player and at most the right edge of the camera view.
						if (this.posX <= Actor.player.posX + 56)
							this.posX = Actor.player.posX + 56;	/* CLIP */
						if (this.posX >= cameraX + Screen.screenW)
							this.posX = cameraX + Screen.screenW;
					}
					if (Actor.player.isFacingLeft()) {
						if (this.posX < player.posX) {
							Actor.player.setOffset(-(Actor.player.velocityX >> 1), 0);
						}
					}
					if (!onGroundTile()) {
						// Each tick away from a wall reloads cooldown3 from the shared cooldown
						// value.
						this.cooldown3 = Actor.cooldown;
					} else
					    onWallHit();
				}
				break;
			case -2:
			case -1:
				this.snapToFloor();
				this.frameIndex = 210;
				break;
			case 8:
				this.bounds[0] = -12;
				this.bounds[1] = -20;
				this.bounds[2] = 12;
				this.bounds[3] = 0;
				break;
			case 1010:
				this.setExtraFlag(0x40000000);
				break;
			default:
				return -1;
			}
			return 1;
		}
		switch(what) {
		case 0:
			if (this.kind == -8
					&& this.hasStateFlag(1 << 21))
				this.keepAlive();
			if (this.hasExtraFlag(64)
					&& this.children[0] != null) {
				if (!this.children[0].hasStateFlag(1 << 20)) {
					this.setPosition(this.children[0].posX + 30, this.children[0].posY - 50);
				}
			}
			switch(this.state) {
			case 0:
				if (this.params[3] == 0) {
					if (Actor.visible)
						this.setAnim(18);
					else
						this.setAnim(0);
				}
				int[] bc = player.getBoundsAt(1);
				if (this.bounds[0] - Actor.player.bounds[2] < 70
						&& Math.abs(bc[2] - bc[0]) > 120
						&& this.hasExtraFlag(2)
						&& !this.onGroundTile())
					this.setState(7);
				if (this.hasExtraFlag(64)) {
					if (this.children[0] != null) {
						if (this.children[0].hasStateFlag(1 << 20)) {
							if (!this.onGroundTile())
								this.setState(7);
						}
					}
				} else if (this.hasExtraFlag(0x80)
						&& this.children[0] != null
						&& this.children[0].kind == 9) {
					this.tryMove(true, true, false);
				}
				if (this.children[0] == null
						|| this.children[0].hasStateFlag(1 << 20)) {
					// Besides direct overlap, three segments from the player's previous position
					// (targetX, offsetY) to the current one, at head, middle and feet height, are
					// tested so a fast player cannot pass through in a single tick.
					if ((rectsOverlap(Actor.player.bounds, this.bounds)
							|| this.segmentOverlapsRect(Actor.player.targetX,
									Actor.player.offsetY - (Actor.player.bounds[3] - Actor.player.bounds[1]),
									Actor.player.posX,
									Actor.player.posY - (Actor.player.bounds[3] - Actor.player.bounds[1]),
									this.bounds)
							|| this.segmentOverlapsRect(Actor.player.targetX,
									Actor.player.offsetY - (Actor.player.bounds[3] - Actor.player.bounds[1]) / 2,
									Actor.player.posX,
									Actor.player.getCenterY(),
									this.bounds)
							|| this.segmentOverlapsRect(Actor.player.targetX,
									Actor.player.offsetY,
									Actor.player.posX,
									Actor.player.posY,
									this.bounds))) {
						if (this.velocityY >= 0) {
							// Pickup happens only when the player's collision count is at least 64
							// and none of extra flags 8, 16 or 32 is set.
							if (Actor.player.getCollisionCount() >= 64) {
								if (!this.hasExtraFlag(16)
										&& !this.hasExtraFlag(8)
										&& !this.hasExtraFlag(32)) {
								switch(this.params[3]) {
								case 0:
								case 21:
									this.setState(1);
									break;
								case 5:
								case 20:
									if (SoundPlayer.currentSound >= 2
											&& SoundPlayer.currentSound <= 6) {
										Game.stopMusic();
									}
									Game.playSound(27);

									// Below the limit the pickup adds health; at or above it, the
									// pickup spawns a kind-72 actor instead.
									if (Actor.player
											.getCollisionCount() < Actor.player
											.getMaxEnergy()) {
										Actor.player.addHealth(64);
									} else {
										int[] rs = {this.serial, this.posX, this.posY, 16, 0, 0x8000, -1, -1};
										Actor d = this.construct(72, 0, rs, Game.sprites[8]);
										d.addStateFlag(0x10000000);
										int[] v = toVector(0, 0 * Collision.angleSteps / 360);
										d.setVelocity(v[0], v[1]);
										d.setState(3);
										d.frameIndex = this.frameIndex + 1;
										if (Actor.player.counters[10] > 0)
											Actor.player.counters[10] += 30;
									}
									Actor shard = this.spawnAt(0xfffffffe, this.posX, this.posY, 24, 0, Game.sprites[8]);
									shard.copyFacing(this);
									shard.frameIndex = 211;
									this.release();
									break;
								case 7:
									Game.playSound(32);
									player.counters[4] = 0;
									if (this.kind != -8)
										this.setState(5);
									break;
								case 25:
									this.setState(9);
									break;
								case 29:
									this.setState(14);
									if (Game.bonusTimer > 0)
										Game.bonusTimer += 10000;
									break;
								}
								}
							}
						}
					}
				}
				break;
			case 2:
				this.setPosition(Actor.cameraX
						+ Game.levelData[11][1][2],
						Actor.cameraY
						+ Game.levelData[11][1][3]);
				this.flushPendingMove();
				if (this.state == 2) {
				}
				break;
			case 5:
				i1 = Actor.cameraX + Game.levelData[11][15][2];
				i2 = Actor.cameraY + Game.levelData[11][15][3];
				i3 = 50;
				// Target coordinates and the step size are shifted left by 8 into the same
				// fixed-point scale (256) that scale uses.
				if (this.tryMoveBy(i1 << 8, i2 << 8, i3 << 8)) {
					this.release();
					Game.levelData[11][15][10] = 1;
				}
				break;
			case 7:
				if (this.onGroundTile()) {
					this.beginTurn();
					this.setY(this.offsetY);
					this.snapToFloor();
				}
				if (this.velocityY == 0)
					this.setState(0);
				// Falling speed is capped at 4000.
				if (this.velocityY > 4000)
					this.velocityY = 4000;
				break;
			case 1:
				i1 = Actor.cameraX
						+ Game.levelData[11][1][2];
				i2 = Actor.cameraY
						+ Game.levelData[11][1][3];
				i3 = 50;

				if (this.tryMoveBy(i1 << 8,
						i2 << 8,
						i3 << 8)) {
					if (this.getFrame() == 0
							|| this.getFrame() == 21)
						this.setState(2);
				}
				break;
			case 15:
				i1 = Actor.cameraX
						+ Game.levelData[11][1][2];
				i2 = Actor.cameraY
						+ Game.levelData[11][1][3];
				i3 = 50;
				if (this.tryMoveBy(i1 << 8,
						i2 << 8,
						i3 << 8)) {
					if (this.getFrame() == 0
							|| this.getFrame() == 21) {
						this.setState(2);
					}
				}
				break;
			case 11:
				if (this.score >= this.counters[0]) {
					this.setPosition(this.targetX,
							this.offsetY);
					this.setState(12);
					this.cooldown3 = 0;
				} else {
					this.setPosition(this.targetX,
						this.offsetY);
					this.addStateFlag(0x40000);
				}
				break;
			case 12:
				if (this.score >= 200)
					this.setState(0);
				break;
			}
			this.flushPendingMove();
			break;
		case 1:
			if (Game.effectTimer > 4250
					&& Game.effectTimer < 8500
					&& this.getFrame() == 18) {
				if (this.age % 3 != 0)
					this.drawShadow();
			} else
				this.drawShadow();
			break;
		case -2:
		case -1:
			if (this.hasExtraFlag(32))
				this.frameIndex = 69;
			else if (this.hasExtraFlag(16))
				this.frameIndex = 208;
			else if (this.hasExtraFlag(8))
				this.frameIndex = 398;
			else
				this.frameIndex = 70;
			if (this.kind != -8) {
				if (this.params[7] > 0)
					this.children[0] = findActor(this.params[7]);
			}
			break;
		case 18:
			return 0x38f;
		case 3:
			switch(this.state) {
			case 0:
				this.beginTurn();
				break;
			case 7:
				this.velocityY = 0;
				this.cooldown3 = 179;
				break;
			case 1:
				this.setAnim(0);

				if (Actor.visible
						&& (this.kind != -8
								|| !this.hasExtraFlag(0x40000000))) {
					addProgress(2);
					Actor spark = this.spawnAt(-10, this.posX,
							player.bounds[1], 0, 0, Game.sprites[8]);
					spark.setAnim(17);
					spark.setState(1);
				} else
					addProgress(1);
				Actor drop = this.spawnAt(0xfffffffe, this.posX,
						this.posY,
						player.kind == 0 ? 24 : 23, 0, Game.sprites[8]);
				drop.copyFacing(this);
				drop.frameIndex = 211;
				break;
			case 6:
				this.release();
				break;
			case 5:
				Actor.visible = true;
				Game.effectTimer = 0;
				player.counters[4] = Actor.animTick;
				break;
			case 9:
				// Flags are tested in order, so the first one set picks the bit; when none is set,
				// bit 0 is used.
				i1 = 0;
				if (this.hasExtraFlag(1 << 8))
					i1 = 0;
				else if (this.hasExtraFlag(1 << 9))
					i1 = 1;
				else if (this.hasExtraFlag(1 << 10))
					i1 = 2;
				else if (this.hasExtraFlag(1 << 13))
					i1 = 3;
				else if (this.hasExtraFlag(1 << 14))
					i1 = 4;
				// Records the collected bit for the current level before the HUD refresh shows it.
				Game.collectedFlags[Settings.currentLevel] |= (1 << i1);
				if (SoundPlayer.isPlayingSound(42)
						|| SoundPlayer.isPlayingSound(37))
					Game.stopMusic();
				Game.playSound(13);
				Game.refreshPending = true;
				this.setPosition(player.centerX(), player.bounds[1] - 20);
				this.setSequence(26, 10);
				break;
			case 10:
				this.release();
				break;
			case 14:
				this.setSequence(30, 10);
				break;
			case 15:
				this.setAnim(0);
				addProgress(10);
				Actor reward = this.spawnAt(0xfffffffe, this.posX, this.posY,
						player.kind == 0 ? 24 : 23, 0, Game.sprites[8]);
				reward.copyFacing(this);
				reward.frameIndex = 211;
				break;
			case 2:
				this.frameIndex = 400;
				this.setSequence(9, 6);
				Game.playSound(14);
				break;
			}
			break;
		case 2010:
			this.removeStateFlag(1 << 20);
			this.removeStateFlag(64);
			this.placeAt(this.params[1], this.params[2]);
			this.resetAnim(this.params[3]);
			this.beginTurn();
			this.setState(0);
			break;
		case -4:
			this.drawCircleAt(kind, 1, 1);
			break;
		default:
			return -1;
		}
		return 1;
	}


	/**
	 * Adds n to the player's progress counter (counters[3]) and restores health each time a
	 * hundred boundary is crossed.
	 */
	private static void addProgress(int n) {
		int ca;
		int cc;

		ca = player.counters[3];
		player.counters[3] += n;
		/* crossing a multiple of 100 restores health */
		if ((player.counters[3] / 100) > (ca / 100)) {
			// Both values are in units of 64; when the count is below the limit, health rises by
			// the gap plus one more unit of 64, otherwise by a single unit.
			cc = player.getCollisionCount() / 64;
			ca = player.getMaxEnergy() / 64;
			if (cc < ca) {
				player.addHealth(64 * (ca - cc));
				player.addHealth(64);
			} else if (cc >= ca)
				player.addHealth(64);
		}
	}
	
	

	/**
	 * Spawns a kind-72 actor at (x, y) with zero velocity in state 3, drawn one layer above this
	 * actor.
	 */
	public final Actor spawnBullet(int x, int y) {
		int[] ec = {this.serial, x, y, 16, 0, 0x8400, -1, -1};
		Frame frame = Game.sprites[8];
		Actor bullet = this.construct(72, 0, ec, frame);
		bullet.addStateFlag(0x10000000);
		int[] v = toVector(0, 0 * Collision.angleSteps / 360);
		bullet.setVelocity(v[0], v[1]);
		bullet.setState(3);
		bullet.frameIndex = this.frameIndex + 1;
		return bullet;
	}
	
	/**
	 * Spawns a projectile whose resource, animation, speed and acceleration depend on type.
	 * Unlisted types keep the defaults: resource 26, animation 5, x speed baseWidth, and no
	 * acceleration.
	 */
	private Actor spawnByType(int type, int x, int y) {
		int res = 26;
		int frm = 0;
		int voice = 5;
		int x2 = baseWidth;
		int y2 = 0;

		switch(type) {
		case 5:
			res = 23;
			frm = 179;
			voice = 6;
			x2 = -896;
			y2 = 358;
			break;
		case 6:
			res = 23;
			frm = 179;
			voice = 6;
			x2 = 896;
			y2 = 358;
			break;
		case 1:
			res = 26;
			frm = 179;
			voice = 5;
			x2 = 179;
			y2 = 358;
			break;
		case 4:
			if (this.usesFireShot()) {
				res = 10;
				voice = 4;
				frm = 0;
			} else {
				res = 23;
				voice = 7;
				frm = 0;
			}
			x2 = 0;
			y2 = -896 * 6;
			break;
		case 3:
			res = 4;
			frm = 0;
			voice = 12;
			x2 = 895 + 180;
			y2 = 0;
			break;
		case 7:
			res = 14;
			frm = 0;
			voice = 19;
			x2 = 0;
			y2 = 0;
			Game.playSound(28);
			break;
		}
		Actor t = this.spawnAt(0xfffffff7, x, y, 0, 0, Game.sprites[res]);
		// Type 7 plays its animation once; the others loop.
		if (type == 7)
			t.playLoop(voice);
		else
			t.setAnim(voice);
		t.counters[4] = type;
		t.counters[5] = 64;
		t.copyFacing(this);
		t.setVelocity(x2, y2);
		t.setAcceleration(0, frm);
		t.setState(1);
		// Stores the spawn y in elapsedSeconds as the code stands.
		Actor.elapsedSeconds = y;
		return t;
	}
    private static int savedPhase;
    private static int savedCooldown;

    /**
     * Looks for a solid tile (value 20 or more) on the line from the target point to the centre,
     * or at the centre alone, and returns {found, x, y} in a shared buffer.
     */
    private int[] probeTerrain(boolean checkVisibility) {
        int tileFlag = 0;
        int targetX = 0;
        int targetY = 0;

        if (checkVisibility && this.age != 0) {
            // The path runs from the target point, shifted by the same offset as this actor's
            // anchor and centre, back to the anchor and centre, so the first solid tile found is
            // the one nearest the target.
            int[] path = this.buildLinePath(this.targetX + this.centerX() - this.posX, this.offsetY + this.getCenterY() - this.posY, this.centerX(), this.getCenterY());

            // path[0] holds the number of cells; each later entry packs a cell as x in the high 16
            // bits and y in the low 16 bits.
            for (int i = 1; i <= path[0]; i++) {
                int pathX = path[i] >> 16;
                int pathY = path[i] & 0xFFFF;

                if (Game.getTile(pathX, pathY) >= 20) {
                    tileFlag = 1;
                    // Tiles are 14 units wide, so the hit is reported at the cell centre: cell 3
                    // gives 3 * 14 + 7 = 49.
                    targetX = pathX * 14 + 7;
                    targetY = pathY * 14 + 7;
                    break;
                }
            }
        } else {
            int x = this.centerX();
            int y = this.getCenterY();
            if (this.getTileType(x, y) >= 20) {
                tileFlag = 1;
                targetX = x;
                targetY = y;
            }
        }

        // resultBuffer is shared and static, so the caller must read the result before the next
        // call overwrites it.
        resultBuffer[0] = tileFlag != 0 ? 1 : 0;
        resultBuffer[1] = targetX;
        resultBuffer[2] = targetY;
        return resultBuffer;
    }

    private int updateKind32(int command, int event) {
        switch (command) {
            case 0: {
                // With no first child, or with a negative id in params[10], the player is tracked
                // instead.
                if (children[0] == null || params[10] < 0) {
                    children[0] = player;
                }
                switch (state) {
                    case 0: {
                        setState(1);
                        break;
                    }

                    case 1: {
                        if ((params[5] & 8) == 0) {
                            Actor sprite = children[0];
                            // The trigger stays armed while the tracked actor carries flag
                            // 0x100000, does not overlap, or is the player in state 5.
                            if (sprite.hasStateFlag(1048576) || !rectsOverlap(bounds, sprite.bounds) || sprite == player && player.state == 5) {
                                break;
                            }

                            removeStateFlag(64);
                            setState(2);

                            // Only the first matching extra flag sets a global switch; the flags
                            // are checked in order 32, 64, 128, 256.
                            if (hasExtraFlag(32)) {
                                vibrateOn = true;
                            } else if (hasExtraFlag(64)) {
                                paused = true;
                            } else if (hasExtraFlag(128)) {
                                canMoveUp = true;
                            } else if (hasExtraFlag(256)) {
                                canMoveDown = true;
                            }
                        } else if (rectsOverlap(bounds, target.bounds)) {
                            removeStateFlag(64);
                            setState(2);
                        }
                        break;
                    }

                    case 2: {
                        boolean shouldStateChange = false;

                        if ((params[5] & 8) == 0) {
                            Actor sprite = children[0];
                            if (!sprite.hasStateFlag(1048576) && rectsOverlap(bounds, sprite.bounds)) {
                                removeStateFlag(64);
                            } else {
                                shouldStateChange = true;
                            }
                        } else if (canMoveTo()) {
                            removeStateFlag(64);
                        } else {
                            shouldStateChange = true;
                        }

                        boolean checkCell = false;

                        // A non-zero params[13] names a trigger; firing it forces the exit below
                        // even while still overlapping.
                        if (params[13] != 0 && isTriggered(params[13], false)) {
                            checkCell = true;
                        }

                        if (shouldStateChange || checkCell) {
                            addStateFlag(64);

                            // Bit 1 of params[5], or a fired trigger, sends the actor to state 3
                            // and sets 0x100000; otherwise it re-arms in state 1.
                            if ((params[5] & 1) != 0 || params[13] != 0 && checkCell) {
                                setState(3);
                                addStateFlag(0x100000);
                            } else {
                                setState(1);
                            }
                        }

                        break;
                    }
                }
                break;
            }

            case 1: {
                int pawnX = this.posX - cameraX;
                int pawnY = this.posY - cameraY;

                // Follow the second child while the first one is not flagged.
                if (children[0] != null && !children[0].hasStateFlag(1048576) && children[1] != null) {
                    Actor sprite = children[1];
                    pawnX = sprite.posX - cameraX;
                    pawnY = sprite.bounds[1] - 30 - cameraY;
                }

                // Keep clear of the right screen edge.
                if (hasExtraFlag(16) && pawnX > Screen.screenW - 14) {
                    pawnX = Screen.screenW - 14;
                }
                animator.x = pawnX;
                animator.y = pawnY;
                animator.draw();
                // Bounds are refreshed after the animator moves so collision checks use the new
                // screen position.
                getBounds();
                break;
            }

            case 5: {
                if ((event & 0x0020) != 0) {
                    addStateFlag(64);
                }
                break;
            }

            case 7: {
                removeStateFlag(64);
                break;
            }

            case 8: {
                // Without bit 8 of params[5] the bounds are a fixed box: origin params[6..7], size
                // params[8..9]; with it they come from the animator's current step.
                if ((params[5] & 8) == 0) {
                    bounds[0] = params[6];
                    bounds[1] = params[7];
                    bounds[2] = params[6] + params[8];
                    bounds[3] = params[7] + params[9];
                } else {
                    Frame frame = getDefinition();
                    if (frame != null) {
                        fillBounds(frame, bounds, animator.currentAnim, animator.frame, -1, 0);
                    }
                }
                return 0;
            }

            case -1:
            case -2: {
                // Setup: child ids are resolved only when positive, the start frame comes from
                // params[12], and flag 0x40000000 marks the actor as initialised.
                addStateFlag(64);
                if (params[10] > 0) {
                    children[0] = findActor(params[10]);
                }
                if (params[11] > 0) {
                    children[1] = findActor(params[11]);
                }

                frameIndex = params[12];
                addStateFlag(0x40000000);
                break;
            }

            case -4: {
                drawCircleAt(kind, 0, 2);
                break;
            }

            default:
                return -1;
        }

        return 1;
    }

    private int updateKind33(int command) {
        switch (command) {
            case -3:
            case -2:
            case -1: {
                // params[8] names an actor whose kind selects which actors are tested; the test
                // box starts at this actor's position with size params[6] by params[7].
                Actor parent = findActor(params[8]);
                if (parent != null) {
                    boundsA[0] = posX;
                    boundsA[1] = posY;
                    boundsA[2] = posX + params[6];
                    boundsA[3] = posY + params[7];
                    int targetKind = parent.kind;
                    for (Actor c = heads[0]; c != null; c = c.next) {
                        if (c.kind == targetKind && c != this && pointInRect(c.posX, c.posY, boundsA)) {
                            c.addStateFlag(0x1000000);

                            // Copy the area into the matching actor's counters.
                            int offset = cellForIndex(c.kind, 13);
                            c.counters[offset] = boundsA[0];
                            c.counters[offset + 1] = boundsA[1];
                            c.counters[offset + 2] = boundsA[2];
                            c.counters[offset + 3] = boundsA[3];
                        }
                    }
                }
                // The event finishes this actor whether or not the named actor is found.
                release();
                return 1;
            }
            default: {
                return -1;
            }
        }
    }

    private int updateKind37(int command) {
        switch (command) {
            case 0: {
                switch (this.state) {
                    case 0: {
                        // Only entries 13 and 24 in angleTable, picked by params[8], react to the
                        // player here.
                        switch (angleTable[params[8]]) {
                            case 13:
                            case 24: {
                                if (overlapsSprite(player) && player.getCollisionCount() > 0) {
                                    Game.playSound(36);
                                    setState(1);
                                }
                                break;
                            }
                        }
                        break;
                    }

                    case 1: {
                        // Nothing moves until params[9] names a destination and alertFlag has been
                        // set by the state-1 setup below.
                        if (params[9] == -1 || !alertFlag) {
                            break;
                        }

                        // findActor is not checked for null here; params[9] must name an existing
                        // actor.
                        Actor dest = findActor(params[9]);
                        int destX = dest.fixedX;
                        int destY = dest.fixedY;

                        actionLatched = true;
                        // params[6] and params[7] are shifted into 8-bit fixed point and averaged
                        // to give the move time: 3 and 5 give (768 + 1280) / 2 = 1024.
                        int delta = (int) Math.abs(params[6]) << 8;
                        int delta2 = (int) Math.abs(params[7]) << 8;
                        int time = (delta + delta2) / 2;
                        // Reaching the destination returns this actor to state 0.
                        if (player.tryMoveAxes(destX, destY, time, true, true)) {
                            setState(0);
                        }
                        break;
                    }
                }

                // Pending movement is applied once per update, after the state work, in every
                // state.
                flushPendingMove();

                break;
            }

            case -2:
            case -1:
            case 2: {
                break;
            }

            case 3: {
                switch (state) {
                    case 0:
                        setAnim(params[3]);
                        return 1;
                    case 1: {
                        setSequence(getFrame() + 1, 0);
                        claimFocus();
                        player.canMoveTo(131072, 209);
                        player.addStateFlag(536870912);
                        if (!hasExtraFlag(1)) {
                            player.addStateFlag(268435456);
                        } else {
                            player.removeStateFlag(268435456);
                        }
                        // Phase and cooldown are saved only when a cooldown is running, so a later
                        // restore does not overwrite them with zero.
                        if (player.cooldown3 != 0) {
                            savedPhase = player.phase2;
                            savedCooldown = player.cooldown3;
                        }
                        player.setSpeedY(0);
                        player.setSpeedX(0);
                        player.beginTurn();

                        // A params[9] of -1 means no destination: the player gets back its saved
                        // values and is launched with params[6..7] in fixed point; otherwise the
                        // player is snapped to this actor and alertFlag starts the move in state
                        // 1.
                        if (params[9] == -1) {
                            player.cooldown3 = savedCooldown;
                            player.phase2 = savedPhase;
                            player.removeStateFlag(67108864);
                            player.velocityX = params[6] << 8;
                            player.velocityY = params[7] << 8;
                            alertFlag = false;
                        } else {
                            if (player.hasStateFlag(67108864)) {
                                player.setFixedPosition(this.fixedX, this.fixedY);
                            }
                            player.syncPosition();
                            alertFlag = true;
                        }

                        player.removeStateFlag(1);

                        // params[10] selects animation 36 or 37 and, for values 5 to 7, sets state
                        // flag 1; any other value leaves both as set above.
                        switch (params[10]) {
                            case 0:
                                player.setAnim(36);
                                player.removeStateFlag(1);
                                break;
                            case 1:
                                player.setAnim(36);
                                player.removeStateFlag(1);
                                break;
                            case 2:
                                player.setAnim(36);
                                player.removeStateFlag(1);
                                break;
                            case 3:
                                player.setAnim(37);
                                player.removeStateFlag(1);
                                break;
                            case 4:
                                player.setAnim(37);
                                player.removeStateFlag(1);
                                break;
                            case 5:
                                player.setAnim(37);
                                player.addStateFlag(1);
                                break;
                            case 6:
                                player.setAnim(36);
                                player.addStateFlag(1);
                                break;
                            case 7:
                                player.setAnim(36);
                                player.addStateFlag(1);
                                break;
                            default:
                                break;
                        }

                        // Clamp the player horizontally into the allowed range.
                        int[] range = getBoundsAt(0);
                        // A zero-width range from getBoundsAt(0) falls back to this actor's own
                        // bounds.
                        if (range[0] == range[2]) {
                            range = getBounds();
                        }
                        if (player.posX < range[0]) {
                            player.setPrimary(range[0]);
                            return 1;
                        }
                        if (player.posX > range[2]) {
                            player.setPrimary(range[2]);
                        }
                        return 1;
                    }
                    default:
                        return 1;
                }
            }

            case -4: {
                setFlagBit(kind, 4);
                setFlagBit(kind, 16);
                break;
            }

            default: {
                return -1;
            }
        }

        return 1;
    }

    private int updateKind41(int command, int arg) {
        switch (command) {
            case -2:
            case -1: {
                if (params[6] >= 0) {
                    children[0] = findActor(params[6]);
                    // The second child is the actor named by the first child's params[6], so the
                    // first must exist whenever params[6] is not negative.
                    children[1] = findActor(children[0].params[6]);
                }
                break;
            }

            case 0: {
                switch (this.state) {
                    case 0: {
                        // After 20 ticks in state 0 the platform starts moving unless extra flag 8
                        // makes it wait for the player.
                        if (age > 20 && !hasExtraFlag(8)) {
                            setState(1);
                        }
                        // A collision count of at least 64 means the player stands on it; the
                        // player is placed 5 units above the bottom edge and stopped.
                        if (overlapsSprite(player) && player.getCollisionCount() >= 64) {
                            if (player.state == 204 || player.state == 210) {
                                Game.playSound(-1);
                            }
                            if (player.flags3 != 0 || player.state != 0) {
                                player.canMoveTo(0, 0);
                            }
                            if (player.getFrame() == 134) {
                                player.setAnim(1);
                            }
                            player.setPosition(this.posX, this.bounds[3] - 5);
                            player.syncPosition();
                            player.setSpeedX(0);
                            player.setSpeedY(0);
                            addPendingFlag(16384);
                            if (hasExtraFlag(8)) {
                                setState(1);
                            }
                        }
                        break;
                    }

                    case 1: {
                        if (overlapsSprite(player) && player.getCollisionCount() >= 64) {
                            if (player.state == 204) {
                                Game.playSound(-1);
                            }
                            if (player.flags3 != 0 || player.state != 0) {
                                player.canMoveTo(0, 0);
                            }
                            player.syncPosition();
                            player.setSpeedX(0);
                            player.setSpeedY(0);
                            player.setPosition(this.posX, this.bounds[3] - 5);
                            addPendingFlag(16384);
                            // Pressing left, fire or alt stops the ride and puts the player back
                            // into its normal state.
                            if (canMoveLeft || fireHeld || altHeld) {
                                player.canMoveTo(0, 16);
                                setState(2);
                            }
                            if (!autoSteerRight && !rightHeld) {
                                if (autoSteerLeft || leftHeld) {
                                    player.addStateFlag(1);
                                }
                            } else {
                                player.removeStateFlag(1);
                            }
                        }

                        Actor dest;
                        // The pool is scanned up to the first null or unused entry; an in-use
                        // actor of kind 13 overlapping this one halts it.
                        for (int i = 0; (dest = activePool[i]) != null && dest.isInUse(); i++) {
                            if (activePool[i].kind == 13 && overlapsSprite(activePool[i])) {
                                setState(2);
                            }
                        }

                        boolean flag1 = hasExtraFlag(2) && hasActiveFlag(512);
                        // The ride also stops once the player sinks 10 or more units below the top
                        // edge, unless extra flag 2 and active flag 512 are both set.
                        if (overlapsSprite(player) && player.posY >= this.bounds[1] + 10 && !flag1) {
                            setState(2);
                        }

                        tryMove(true, true, false);
                        // Reaching the second child's exact position ends the move.
                        if (this.posX == children[1].posX && this.posY == children[1].posY) {
                            setState(2);
                        }
                        break;
                    }

                    case 2: {
                        if (isAnimDone()) {
                            setState(3);
                            addStateFlag(64);
                            syncPosition();
                        }
                        break;
                    }

                    case 3: {
                        // After 15 ticks in state 3 the actor is reset and re-armed in state 0.
                        if (age > 15) {
                            syncPosition();
                            removeStateFlag(64);
                            setState(0);
                        }
                        break;
                    }
                }

                flushPendingMove();
                break;
            }

            case 3: {
                switch (this.state) {
                    case 0:
                        setAnim(params[3]);
                        setPosition(params[1], params[2]);
                        syncPosition();
                        age = 0;
                        break;
                    case 1:
                        attachSlot(children[0], false);
                        setAnim(params[3] + 1);
                        break;
                    case 2:
                        setAnim(params[3] + 2);
                        Game.playSound(20);
                        break;
                    case 3:
                        setPosition(params[1], params[2]);
                        age = 0;
                        break;
                }
                break;
            }

            case 13: {
                // Returning 0 rejects the event when the shared box does not match.
                if (!matchesBounds(boundsA)) {
                    return 0;
                }

                break;
            }

            case 21: {
                switch (arg) {
                    case 14:
                    case 15: {
                        // A turn end may drop the collision count below 64; then the player is not
                        // captured.
                        if (lockCount <= 0 && player.getCollisionCount() >= 64) {
                            player.handleTurnEnd();

                            if (player.getCollisionCount() < 64) {
                                return 0;
                            }

                            claimFocus();
                            player.canMoveTo(196608, 306);
                            player.setAnim(1);
                            player.setPosition(this.posX, this.bounds[3] - 5);
                            player.syncPosition();
                            player.setSpeedX(0);
                            player.setSpeedY(0);
                        }
                        return 0;
                    }
                }
                break;
            }

            case -4: {
                setFlagBit(kind, 5);
                setFlagBit(kind, 13);
                drawCircleAt(kind, 0, 2);
                break;
            }

            default: {
                return -1;
            }
        }

        return 1;
    }
    private static int trackPos;

    private int updateKind43(int command) {
        switch (command) {
            case -4:
                this.drawCircleAt(this.kind, 6, 1);
                break;
            case -2:
            case -1:
                // counters[0] is the rope length in 8.8 fixed point pixels, and params[6] counts
                // ten-pixel units. For example, params[6] = 12 gives 120 px, stored as 30720.
                // counters[2] is the angle and counters[3] the angular velocity, both reset to
                // hang straight down.
                this.counters[0] = this.params[6] * 10 * 256;
                this.counters[2] = 0;
                this.counters[3] = 0;
                if (this.params[11] >= 0) {
                    this.children[0] = this.findActor(this.params[11]);
                }

                this.addStateFlag(1073741824);
                if (this.hasExtraFlag(4)) {
                    this.setState(3);
                    this.clearExtraFlag(Integer.MIN_VALUE);
                    this.flags3 = 0;
                }
                break;
            case 0:
                switch (this.state) {
                    case 0: {
                        if (this.children[0] == null) {
                            int length = this.counters[0];
                            if (player.flags3 == 131072
                                    && segmentOverlapsRect(this.posX, this.posY, this.posX + 14, this.posY + (length >> 8),
                                    player.bounds)) {
                                this.claimFocus();
                                player.canMoveTo(196608, 311);
                                this.counters[0] = this.params[6] * 10 * 256;
                                this.counters[2] = 0;
                                this.counters[3] = 0;
                                this.setState(1);
                            }
                            break;
                        }

                        if (this.hasExtraFlag(2)
                                || this.children[0].kind == 23
                                && this.children[0].getRider() != null) {
                            this.counters[3] = 0;
                            this.counters[2] = 0;
                            this.setState(1);
                        }

                        int radius = this.counters[0] >> 8;
                        int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                        int offsetX = radius * Collision.sine(Collision.quarterAngle - direction) >> 8;
                        int offsetY = radius * Collision.sine(direction) >> 8;
                        this.children[0].setPrimary(this.posX + offsetX);
                        this.children[0].setY(this.posY + offsetY);
                        break;
                    }
                    case 1: {
                        Actor holder = player;
                        if (this.hasExtraFlag(8)) {
                            Actor actor;
                            // The actors array is scanned only up to the first null, so live
                            // actors must be packed at the front. The last actor of kind 73 found
                            // becomes the holder instead of the player.
                            for (int index = 0; index < actors.length && (actor = actors[index]) != null; ++index) {
                                if (actor.kind == 73) {
                                    holder = actor;
                                }
                            }
                        }

                        int angularVelocity = this.counters[3];
                        int angle = this.counters[2];
                        // pendulum step: gravity pulls the swing back towards the vertical
                        if (angularVelocity != 0 || angle != 0) {
                            angle += angularVelocity << 1;
                            // Gravity uses the sine of the quarter angle minus the current angle.
                            // Position advances by twice the velocity and velocity loses twice
                            // that sine, so both change at the same doubled rate each tick.
                            angularVelocity -= Collision.sine(Collision.quarterAngle - (angle >> 8)) << 1;
                            int previousSide = this.flags3;
                            this.flags3 = angle > 0 ? 1 : -1;
                            // flags3 holds the side of the vertical, 1 or -1, only during this
                            // swing step. Each time the sign flips, an eighth of the velocity is
                            // removed as damping. Extra flag 1 turns that damping off, so the
                            // swing never decays while the player is on it.
                            if (!this.hasExtraFlag(1) && previousSide != this.flags3) {
                                angularVelocity -= angularVelocity >> 3;
                            }
                        }

                        // For the first params[10] ticks of the state, params[9] whole units are
                        // added to the angle in the direction the holder faces. This gives the
                        // initial push-off. The holder's facing decides the sign.
                        if (this.age < this.params[10]) {
                            if (holder.isFacingRight()) {
                                angle -= this.params[9] << 8;
                            } else {
                                angle += this.params[9] << 8;
                            }

                            initialized = true;
                        }

                        // trackPos grows down from the anchor. Input is read only once the
                        // unrolled length (trackPos - posY) reaches counters[0] in whole pixels,
                        // so the player cannot let go mid-unroll. Extra flag 8 skips all input
                        // handling.
                        if (!this.hasExtraFlag(8) && trackPos - this.posY >= this.counters[0] >> 8) {
                            if (this.children[0] != null) {
                                if (this.children[0].kind == 23 && this.children[0].getRider() != null) {
                                    if (fireHeld) {
                                        holder.addStateFlag(1);
                                        player.canMoveTo(131072, 201);
                                        this.setState(2);
                                        break;
                                    }

                                    if (altHeld) {
                                        holder.removeStateFlag(1);
                                        player.canMoveTo(131072, 201);
                                        this.setState(2);
                                        break;
                                    }

                                    if (leftHeld) {
                                        holder.addStateFlag(1);
                                    } else if (rightHeld) {
                                        holder.removeStateFlag(1);
                                    } else if (canMoveLeft || attackQueued) {
                                        player.canMoveTo(131072, 201);
                                        this.setState(2);
                                        break;
                                    }
                                }
                            } else if (this.hasExtraFlag(1)) {
                                if (fireHeld) {
                                    // When swing damping is off (flag 1), the release carries
                                    // momentum. The player's horizontal velocity becomes a quarter
                                    // of the angle, so letting go at angle 2048 gives velocityX
                                    // 512. The swing state is stored before the break because the
                                    // break skips the common store further down.
                                    player.velocityX = angle >> 2;
                                    holder.addStateFlag(1);
                                    player.canMoveTo(131072, 201);
                                    this.setState(2);
                                    this.counters[3] = angularVelocity;
                                    this.counters[2] = angle;
                                    break;
                                }

                                if (altHeld) {
                                    player.velocityX = angle >> 2;
                                    holder.removeStateFlag(1);
                                    player.canMoveTo(131072, 201);
                                    this.setState(2);
                                    this.counters[3] = angularVelocity;
                                    this.counters[2] = angle;
                                    break;
                                }

                                if (leftHeld) {
                                    holder.addStateFlag(1);
                                } else if (rightHeld) {
                                    holder.removeStateFlag(1);
                                } else if (canMoveLeft || attackQueued) {
                                    player.velocityX = angle >> 2;
                                    player.canMoveTo(131072, 201);
                                    this.setState(2);
                                    this.counters[3] = angularVelocity;
                                    this.counters[2] = angle;
                                    break;
                                }
                            } else {
                                if (fireHeld) {
                                    holder.addStateFlag(1);
                                    player.canMoveTo(131072, 201);
                                    this.setState(2);
                                    break;
                                }

                                if (altHeld) {
                                    holder.removeStateFlag(1);
                                    player.canMoveTo(131072, 201);
                                    this.setState(2);
                                    break;
                                }

                                if (autoSteerLeft) {
                                    // The steer only applies while the rope sits on the opposite
                                    // side and is not already moving the requested way. Without
                                    // that check, holding the steer every tick would keep adding
                                    // energy.
                                    if (angle >= 0 && angularVelocity <= 0) {
                                        if (angle >= 0 && angle < 1280) {
                                            angle = -1280;
                                        } else {
                                            angle -= 512;
                                        }

                                        // Auto-steer gives a kick toward the far side that is
                                        // larger the nearer the rope is to the limit. At angle 0
                                        // it subtracts 11520/45 = 256 from the velocity. A
                                        // near-zero angle is first jumped to -1280 (5 units) so
                                        // the push never starts from dead centre.
                                        angularVelocity -= (11520 - angle) / 45;
                                    }
                                } else if (autoSteerRight && angle <= 0 && angularVelocity >= 0) {
                                    if (angle <= 0 && angle > -1280) {
                                        angle = 1280;
                                    } else {
                                        angle += 512;
                                    }

                                    // This mirrors the left steer. At angle 0 the kick adds
                                    // 11520/45 = 256, and near-zero angles are first jumped to
                                    // +1280.
                                    angularVelocity += (angle + 11520) / 45;
                                }
                            }
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        // The length is clamped to 40..260 px, stored as 10240..66560, on every
                        // tick of the swinging states. This holds whatever params[6] was set to.
                        if (this.counters[0] > 260 << 8) {
                            this.counters[0] = 260 << 8;
                        }

                        if (this.counters[0] < 40 << 8) {
                            this.counters[0] = 40 << 8;
                        }

                        int length = this.counters[0] >> 8;
                        int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                        if (this.children[0] == null) {
                            if (this.counters[5] == 0) {
                                this.counters[5] = trackPos;
                            }

                            // counters[5] holds the trackPos value this rope last unrolled to. It
                            // is seeded from the shared trackPos the first time, so the end point
                            // uses that length rather than the full length. A value of 0 means not
                            // yet seeded.
                            int endX = (this.counters[5] - this.posY) * Collision.sine(Collision.quarterAngle - direction) >> 8;
                            int endY = (this.counters[5] - this.posY) * Collision.sine(direction) >> 8;
                            // the rope unrolls 14 pixels per tick up to its full length
                            if (trackPos - this.posY < length) {
                                trackPos += 14;
                                this.counters[5] = trackPos;
                                if (trackPos > this.posY + length) {
                                    trackPos = this.posY + length;
                                    this.counters[5] = this.posY + length;
                                }
                            }

                            int oldX = holder.posX;
                            int oldY = holder.posY;
                            if (this.hasExtraFlag(8)) {
                                holder.placeX(this.posX + endX, oldX);
                                holder.placeY(this.posY + endY, oldY);
                                holder.beginTurn();
                            } else if (player.getCollisionCount() > 0) {
                                // While the rope is still unrolling, the holder is placed at the
                                // 10 px step matching the current unrolled length. That step's
                                // bend is scaled by step*10/length, so the partly out rope curves
                                // instead of snapping to the full swing angle. A zero direction
                                // gets one extra step so the end point is included.
                                int steps = direction == 0 ? length / 10 + 1 : length / 10;
                                if ((trackPos - this.posY) / 10 < steps) {
                                    for (int step = 0; step < steps; ++step) {
                                        direction = (Collision.scaleAngle(this.counters[2]) >> 8) * step * 10 / length;
                                        int stepX = 10 * (step + 1) * Collision.sine(Collision.quarterAngle - direction) >> 8;
                                        int stepY = 10 * (step + 1) * Collision.sine(direction) >> 8;
                                        if (step == (trackPos - this.posY) / 10) {
                                            holder.placeX(this.posX + stepX, oldX);
                                            holder.placeY(this.posY + stepY, oldY);
                                            break;
                                        }
                                    }
                                } else {
                                    holder.placeX(this.posX + endX, oldX);
                                    holder.placeY(this.posY + endY, oldY);
                                }

                                holder.beginTurn();
                                if (holder.isFacingLeft()) {
                                    // The hanging frame is chosen from the base pose plus the
                                    // swing direction in eighths: 56 when swinging one way and 65
                                    // the other. The sign flips with facing, so the sprite leans
                                    // with the rope.
                                    holder.setAnim((angularVelocity > 0 ? 56 : 65) + direction / 8);
                                } else {
                                    holder.setAnim((angularVelocity > 0 ? 56 : 65) - direction / 8);
                                }
                            }
                        } else {
                            int endX = length * Collision.sine(Collision.quarterAngle - direction) >> 8;
                            int endY = length * Collision.sine(direction) >> 8;
                            this.children[0].setPrimary(this.posX + endX);
                            this.children[0].setY(this.posY + endY);
                        }

                        if (this.children[0] != null && this.children[0].kind == 23) {
                            this.children[0].resolveMove(true, false, false, 0);
                        }

                        // The angle is kept within ±11520, which is 45 whole units in 8.8 fixed
                        // point. Hitting either limit also zeroes the velocity, so the rope stops
                        // dead there instead of bouncing back.
                        if (angle < -11520) {
                            angle = -11520;
                            angularVelocity = 0;
                        }

                        if (angle > 11520) {
                            angle = 11520;
                            angularVelocity = 0;
                        }

                        // Angle and angular velocity are both 8.8 fixed point, so masking with
                        // -128 tests whether each lies in 0..127, under half a unit. Both must be
                        // that small before the swing snaps to rest; a slow swing through the
                        // vertical keeps going. Negative values never pass the mask.
                        if ((angle & -128) == 0 && (angularVelocity & -128) == 0) {
                            angularVelocity = 0;
                            angle = 0;
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        // The top limit follows the rope only when the player rides it directly,
                        // or when the child is kind 23 carrying a second child. A child of any
                        // other kind ends the step here.
                        if (this.children[0] != null
                                && (this.children[0].kind != 23
                                || this.children[0].getRider() == null)) {
                            break;
                        }

                        this.setLimitTop(this.posY + this.params[8]);
                        break;
                    }
                    case 2: {
                        // When counters[3] falls within -1..1, the rope has all but stopped. Angle
                        // and velocity are reset to zero and the state is set to 0.
                        if (this.counters[3] > -2 && this.counters[3] < 2) {
                            this.counters[3] = 0;
                            this.counters[2] = 0;
                            this.setState(0);
                        }

                        int angularVelocity = this.counters[3];
                        int angle = this.counters[2];
                        if (angularVelocity != 0 || angle != 0) {
                            angle += angularVelocity << 1;
                            angularVelocity -= Collision.sine(Collision.quarterAngle - (angle >> 8)) << 1;
                            int previousSide = this.flags3;
                            this.flags3 = angle > 0 ? 1 : -1;
                            if (previousSide != this.flags3) {
                                angularVelocity -= angularVelocity >> 3;
                            }
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        if (this.counters[0] > 260 << 8) {
                            this.counters[0] = 260 << 8;
                        }

                        if (this.counters[0] < 40 << 8) {
                            this.counters[0] = 40 << 8;
                        }

                        if ((angle & -128) == 0 && (angularVelocity & -128) == 0) {
                            angularVelocity = 0;
                            angle = 0;
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        --this.counters[4];
                        int length = this.counters[0];
                        // Grabbing from this state is allowed only after 15 ticks. This keeps the
                        // player from catching the same rope again the moment they let go. The
                        // test uses the straight rope from posX to posX + 14 along its current
                        // length.
                        if (player.flags3 == 131072 && this.age >= 15) {
                            if (segmentOverlapsRect(this.posX, this.posY, this.posX + 14, this.posY + (length >> 8),
                                    player.bounds)) {
                                this.claimFocus();
                                player.canMoveTo(196608, 311);
                                this.counters[0] = this.params[6] * 10 * 256;
                                this.counters[2] = 0;
                                this.counters[3] = 0;
                                this.setState(1);
                            }
                        }

                        if (this.children[0] != null) {
                            int ropeLength = this.counters[0] >> 8;
                            int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                            int endX = ropeLength * Collision.sine(Collision.quarterAngle - direction) >> 8;
                            int endY = ropeLength * Collision.sine(direction) >> 8;
                            this.children[0].setPrimary(this.posX + endX);
                            this.children[0].setY(this.posY + endY);
                        }
                        break;
                    }
                    case 3: {
                        int angularVelocity = this.counters[3];
                        int angle = this.counters[2];
                        if (angularVelocity != 0 || angle != 0) {
                            angle += angularVelocity << 1;
                            angularVelocity -= Collision.sine(Collision.quarterAngle - (angle >> 8)) << 1;
                        }

                        if (this.age < this.params[10]) {
                            angle += this.params[9] << 8;
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        if (this.counters[0] > 260 << 8) {
                            this.counters[0] = 260 << 8;
                        }

                        if (this.counters[0] < 40 << 8) {
                            this.counters[0] = 40 << 8;
                        }

                        int length = this.counters[0] >> 8;
                        int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                        if (this.hasExtraFlag(Integer.MIN_VALUE)) {
                            if (fireHeld) {
                                player.addStateFlag(1);
                                player.canMoveTo(131072, 201);
                                this.clearExtraFlag(Integer.MIN_VALUE);
                                this.flags3 = -10;
                                break;
                            }

                            if (altHeld) {
                                player.removeStateFlag(1);
                                player.canMoveTo(131072, 201);
                                this.clearExtraFlag(Integer.MIN_VALUE);
                                this.flags3 = -10;
                                break;
                            }

                            // This mirrors the unroll in state 1, but always moves the player
                            // directly, with no other holder.
                            if (this.counters[5] == 0) {
                                this.counters[5] = trackPos;
                            }

                            int endX = (this.counters[5] - this.posY) * Collision.sine(Collision.quarterAngle - direction) >> 8;
                            int endY = (this.counters[5] - this.posY) * Collision.sine(direction) >> 8;
                            if (trackPos - this.posY < length) {
                                trackPos += 14;
                                this.counters[5] = trackPos;
                                if (trackPos > this.posY + length) {
                                    trackPos = this.posY + length;
                                    this.counters[5] = this.posY + length;
                                }
                            }

                            int oldX = player.posX;
                            int oldY = player.posY;
                            player.placeX(this.posX + endX, oldX);
                            player.placeY(this.posY + endY, oldY);
                            player.beginTurn();
                            if (player.isFacingLeft()) {
                                player.setAnim((angularVelocity > 0 ? 56 : 65) + direction / 8);
                                break;
                            }

                            player.setAnim((angularVelocity > 0 ? 56 : 65) - direction / 8);
                            break;
                        }

                        // a negative value counts down the delay before the player can grab again
                        if (this.flags3 < 0) {
                            ++this.flags3;
                            break;
                        }

                        if (player.flags3 == 131072) {
                            // The copy keeps the player's own bounds untouched. Only the copy's
                            // bottom edge is raised 14 px for the grab test along the rope's
                            // current angle.
                            System.arraycopy(player.bounds, 0, boundsB2, 0, 4);
                            boundsB2[3] -= 14;
                            if (segmentOverlapsRect(this.posX, this.posY,
                                    this.posX + (length * Collision.sine(Collision.quarterAngle - direction) >> 8),
                                    this.posY + (length * Collision.sine(direction) >> 8), boundsB2)) {
                                this.claimFocus();
                                player.canMoveTo(196608, 311);
                                if (player.isFacingLeft()) {
                                    player.setAnim((angularVelocity > 0 ? 56 : 65) + direction / 8);
                                } else {
                                    player.setAnim((angularVelocity > 0 ? 56 : 65) - direction / 8);
                                }

                                int oldX = player.posX;
                                int oldY = player.posY;
                                // Passing the current position as both the new and old value runs
                                // the placement logic on the grab tick without moving the player.
                                player.placeX(player.posX, oldX);
                                player.placeY(player.posY, oldY);
                                this.setExtraFlag(Integer.MIN_VALUE);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 1: {
                int length = this.counters[0] >> 8;
                int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                int endX = length * Collision.sine(Collision.quarterAngle - direction) >> 8;
                int endY = length * Collision.sine(direction) >> 8;
                int previousX = 0;
                int previousY = 0;
                // A straight rope gets one extra segment so the line reaches its full length. The
                // loop draws one-pixel segments, each with three strands offset by 0, 1 and 2 px
                // in x.
                int segments = direction == 0 ? length + 1 : length;
                int color0 = -15397873;
                int color1 = -9287641;
                int color2 = -5804484;
                int color3 = -936078;

                for (int segment = 0; segment < segments - 1; ++segment) {
                    int segmentAngle = Collision.scaleAngle(this.counters[2]) >> 8;
                    endX = 1 * (segment + 1) * Collision.sine(Collision.quarterAngle - segmentAngle) >> 8;
                    endY = 1 * (segment + 1) * Collision.sine(segmentAngle) >> 8;

                    // three side-by-side lines in different shades make up the rope
                    for (int strand = 0; strand < 3; ++strand) {
                        if (strand == 1) {
                            Collision.graphics.setColor(color1);
                        } else if (strand == 0) {
                            Collision.graphics.setColor(color0);
                        } else if (strand == 2) {
                            Collision.graphics.setColor(color2);
                        } else if (strand == 3) {
                            Collision.graphics.setColor(color3);
                        }

                        int startScreenX = this.posX + previousX - cameraX;
                        int startScreenY = this.posY + previousY - cameraY;
                        int endScreenX = this.posX + endX - cameraX;
                        int endScreenY = this.posY + endY - cameraY;
                        Collision.drawLine(Collision.graphics, startScreenX + strand, startScreenY, endScreenX + strand, endScreenY, true);
                    }

                    previousX = endX;
                    previousY = endY;
                }

                // The end weight is drawn as a sprite repeated every 10 px (2560 in 8.8) from the
                // last segment point to the rope end.
                this.drawSegment(Game.sprites[9], 7, 0, this.posX + previousX << 8, this.posY + previousY << 8,
                        this.posX + endX << 8, this.posY + endY << 8, 2560 >> 8, 2560 >> 8);
                if (this.children[0] == null && this.state == 1) {
                    // The slack is the configured length minus the current length, in 8.8. Extra
                    // weight sprites are drawn only while the player rides in state 1 and the
                    // slack exceeds 10 px.
                    int slack = this.params[6] * 10 * 256 - this.counters[0];
                    slack -= 0 << 8;
                    int repeats = (slack >> 8) / (2560 >> 8);
                    if (slack > 2560) {
                        this.drawSegment(Game.sprites[9], 7, 0, this.posX + endX << 8,
                                (this.posY + endY << 8) + repeats * 2560,
                                this.posX + endX << 8, this.posY + endY << 8, 2560 >> 8, 2560 >> 8);
                    }
                }
                break;
            }
            case 3:
                switch (this.state) {
                    case 2:
                        if (!this.hasExtraFlag(2)) {
                            this.counters[0] = this.params[6] * 10 * 256;
                            this.counters[2] = 0;
                            this.counters[3] = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 8: {
                int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                // Bounds span the horizontal reach of the swing, ±params[6] * 10 px scaled by the
                // angle's cosine term. The vertical reach runs from 0 to params[6] * 10 px below
                // the anchor.
                int extent = Collision.sine(Collision.quarterAngle - direction) * this.params[6];
                this.bounds[0] = -(extent * (2560 >> 8)) >> 8;
                this.bounds[1] = 0;
                this.bounds[2] = -this.bounds[0];
                this.bounds[3] = this.params[6] * (2560 >> 8);
                break;
            }
            case 16:
                switch (player.state) {
                    case 311:
                        player.beginTurn();
                        player.setAnim(0);
                        player.setPrimary(this.posX);
                        // On grab, the rope starts unrolling from the top of the view. The player
                        // is placed 14 px below it, and counters[4] is set to 45.
                        trackPos = Collision.hitY();
                        player.setY(trackPos + 14);
                        this.counters[4] = 45;
                        break;
                    default:
                        break;
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Steps from start to end in 8.8 coordinates, drawing the frame every stepSize pixels. The
     * axis with the larger step decides when to stop. At least one frame is always drawn and at
     * most 128, so bad endpoints cannot loop forever.
     */
    private void drawSegment(Frame frame, int frameIndex, int layer, int startX, int startY, int endX, int endY, int stepSize, int stepSizeY) {
        int x = startX;
        int y = startY;
        int[] delta = deltaVector(stepSize << 8, startX, startY, endX, endY);
        int deltaX = delta[0];
        int deltaY = delta[1];
        // On a vertical or horizontal run, the step along that axis is forced to the full step
        // size. The sign is kept from the delta vector.
        if (endX == startX) {
            deltaY = delta[1] > 0 ? stepSize << 8 : -(stepSize << 8);
        }

        if (endY == startY) {
            deltaX = delta[0] > 0 ? stepSize << 8 : -(stepSize << 8);
        }

        int count = 0;
        boolean horizontal = Math.abs(deltaX) >= Math.abs(deltaY);

        do {
            Graphics graphics = Collision.graphics;
            frame.draw(graphics, frameIndex, 0, (x >> 8) - cameraX, (y >> 8) - cameraY, 0);
            ++count;
            x += deltaX;
            y += deltaY;
        } while ((horizontal ? (deltaX > 0 ? x < endX : x > endX) : (deltaY > 0 ? y < endY : y > endY)) && count < 128);

        Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
    }
    // The lift's rope is drawn, and its stops are kept, in steps of one 14-pixel tile.
    private static int stepSize = 14;
    private static boolean chasing;
    private static int offset;
    private Actor companion = null;

    /**
     * Handles one event code for the chase-type actor. -4 sets up per-kind flags, -2 and -1
     * initialise from params, 0 is the per-frame update. It returns 1 when the event is handled
     * and -1 when the caller should treat it as unhandled.
     */
    private int updateKind44(int result) {
        switch (result) {
                case -4:
                    setFlagBit(kind, 5);
                    drawCircleAt(kind, 1, 1);
                    setCost(kind, 0x10);
                    break;

                    case -2:
                case -1:
                    // The sub-variant is chosen through colOffsets indexed by params[6], so
                    // params[6] must be a valid index into that table.
                    if (colOffsets[params[6]] == 9) {
                        setAnim(params[3]);
                    }
                    // A negative params[7] means there is no linked actor. children[0] is then
                    // left as it was, so it must already be sized or non-null when it is read
                    // later.
                    if (params[7] >= 0) {
                        children[0] = findActor(params[7]);
                        attachSlot(children[0], false);
                    }
                    break;

                    case 0:
                    tryMove(true, true, false);
                    updateCharge();

                    // Variant 9 runs an animation-frame-driven grab sequence. Every other variant
                    // is a contact hazard that pushes the player away.
                    switch (colOffsets[params[6]]) {
                        case 9:
                            switch (getFrame()) {
                                case 2: // '\002'
                                    // Frame 2 only grabs the player while the player is in flags3
                                    // mode 0x20000. On success the actor switches to animation 3,
                                    // the carry phase.
                                    if (overlapsSprite(player) && player.flags3 == 0x20000) {
                                        player.handleCommand(2014, 0, 0, 0, this);
                                        setAnim(3);
                                    }
                                    break;

                                case 3: // '\003'
                                    // While carrying, the actor follows the player. If the player
                                    // hits a wall or a hitbox listener is active, the actor snaps
                                    // back to its spawn point (params[1], params[2]) and gets
                                    // state flag 64.
                                    setPosition(player.posX, player.posY);
                                    if (player.onGroundTile() || activeListener != null) {
                                        setPosition(params[1], params[2]);
                                        addStateFlag(64);
                                    }
                                    // Once the actor is off screen it returns to animation 2 and
                                    // clears flag 64. This is the only exit from the carry phase
                                    // besides the spawn snap.
                                    if (!boundsOverlapScreen(bounds)) {
                                        setAnim(2);
                                        removeStateFlag(64);
                                    };

                                    break;

                                case 24: // '\030'
                                    if (overlapsSprite(player)) {
                                        // Picks animation 25 when the player and this actor face
                                        // each other, otherwise 26. Both branches reduce to
                                        // comparing the two facings.
                                        if (player.isFacingRight()) {
                                            if (isFacingLeft()) {
                                                setAnim(26);
                                            } else {
                                                setAnim(25);
                                            }
                                        } else if (isFacingLeft()) {
                                            setAnim(25);
                                        } else {
                                            setAnim(26);
                                        }
                                    }
                                    break;

                                case 25: // '\031'
                                case 26: // '\032'
                                    // Animations 25 and 26 are one-shot reactions. They fall back
                                    // to the idle animation 24 when they finish.
                                    if (isLastFrame()) {
                                        setAnim(24);
                                    }
                                    break;
                            }
                            break;

                        default: {
                            // plOff is the player's top edge relative to its position. It converts
                            // the player's current and previous positions into top-edge
                            // coordinates for the segment test below.
                            int plOff = player.bounds[1] - player.posY;
                            frameIndex = 71;

                            // The swept test along the player's path from (targetX, offsetY) to
                            // (posX, posY) catches a fast player who passed through the hitbox
                            // between frames, which a plain overlap test alone would miss.
                            if (overlapsSprite(player) || segmentOverlapsRect(player.targetX, player.offsetY, player.posX,
                                    player.posY, bounds)) {
                                if (player.flags3 != 0x40000) {
                                    beginCharge();
                                }
                                // Knockback goes away from the player's facing, 0x1180 sub-units
                                // horizontally.
                                player.handleCommand(2006, 0x40, player.isFacingLeft() ? -0x1180
                                        : 0x1180, 0, this);
                            } else {
                                Actor nearby;
                                // activeList is null-terminated. The scan stops at the first empty
                                // slot or at the array length.
                                for (int basketIdx = 0; basketIdx < activeList.length
                                        && (nearby = activeList[basketIdx]) != null; basketIdx++) {
                                    // Touching a kind-23 actor whose colour class is 3, unless
                                    // that actor shows frame 33, releases this actor. Only the
                                    // first match counts.
                                    if (nearby.kind == 23 && Actor.colorTable[nearby.params[6]] == 3
                                            && nearby.getFrame() != 33 && rectsOverlap(nearby.getBoundsAt(0), getBounds())) {
                                        release();
                                        break;
                                    }
                                }
                            }

                            if (hasExtraFlag(1)) {
                                pushAside(false, false);
                            }

                            if (hasExtraFlag(2)) {
                                // Solid-top variant: a landing registers only when the player's
                                // previous top edge was below bounds[3] and the move segment
                                // crosses the top line, with segmentsIntersect returning 1.
                                int plY = player.offsetY - plOff;
                                boolean intersectTop = plY > bounds[3]
                                        && Collision.segmentsIntersect(bounds[0], bounds[3], bounds[2], bounds[3],
                                                player.posX, player.posY - plOff, player.targetX, player.offsetY - plOff) == 1;

                                if (intersectTop) {
                                    // Moves the player one unit past the intersection point so the
                                    // next frame does not report the same crossing again.
                                    player.placeY(Collision.hitY() + 1, player.bounds[1]);
                                    player.canMoveTo(
                                            0x20000,
                                            player.state == 201 || player.state == 217 ? 204 : 210);
                                }
                            }
                            break;
                        }
                    }
                    break;

                case 1:
                    return -1;

                default:
                    return -1;
        }
        return 1;
    }

    /**
     * Back-and-forth mover. params[1..2] are the origin, params[6..7] the near and far offsets
     * along the axis, and params[8] the speed in whole units.
     */
    private int updateKind46(int result) {
        switch (result) {
            case -4:
                break;

            case -2:
            case -1:
                setAnim(params[3]);
                break;

                case 0:
                switch (state) {
                    default:
                        break;

                    case 0: {
                            setState(1);
                        }
                        break;

                    case 1: {
                            int range = params[8];
                            // Speed is in 8.8 fixed point. For example, params[8] = 3 gives 768
                            // sub-units per frame.
                            int speed = range << 8;

                            // Extra flag 2 selects vertical travel. Without it the actor moves
                            // horizontally.
                            if (hasExtraFlag(2)) {
                                // Velocity reverses only when a bound passes the limit. Inside the
                                // range the current velocity is kept, so the initial direction
                                // comes from elsewhere.
                                if (bounds[1] < params[2] + params[6]) {
                                    velocityY = speed;
                                } else if (bounds[3] > params[2] + params[7]) {
                                    velocityY = -speed;
                                }
                            } else if (bounds[0] < params[1] + params[6]) {
                                velocityX = speed;
                            } else if (bounds[2] > params[1] + params[7]) {
                                velocityX = -speed;
                            }

                            if (overlapsSprite(player)) {
                                player.handleCommand(2006, 0x40, 0, 0, this);
                            }

                            if (hasExtraFlag(1)) {
                                pushAside(false, false);
                            }
                        }
                        break;
                }
                break;

            case 3:
                switch (state) {
                    default:
                        break;

                    case 0: {
                            setAnim(params[3]);
                        }
                        break;

                    case 1: {
                            int range = params[8];
                            int speed = range << 8;

                            if (hasExtraFlag(2)) {
                                // Event 3 in state 1 applies one step along the chosen axis at the
                                // same fixed-point speed.
                                setRelativeVelocity(0, speed);
                            } else {
                                setRelativeVelocity(speed, 0);
                            }
                        }
                        break;
                }
                break;

            default:
                return -1;
        }

        return 1;
    }

    /**
     * Lift or rope-style carrier. counters[0] holds the top stop, and state flag 0x80000000 means
     * the player is currently attached.
     */
    private int updateKind47(int result) {
        switch (result) {
            case -4:
                drawCircleAt(kind, 1, 1);
                setFlagBit(kind, 4);
                break;

            case -2:
            case -1: {
                    if (params[8] >= 0) {
                        children[0] = findActor(params[8]);
                    }
                    // The top stop is fixed at spawn as posY plus params[6]. Phase-0 travel ends
                    // once posY reaches counters[0] minus stepSize.
                    counters[0] = posY + params[6];
                    frameIndex = 69;
                    addStateFlag(1 << 24);
                    break;
                }

            case 0:
                switch (state) {
                    default:
                        break;

                    case 0:
                        // Boarding puts the player into the carried state 312 with animation 73
                        // and sets the attach flag before the actor moves to state 2.
                        if (rectsOverlap(bounds, player.getBounds())) {
                            phase = 0;
                            claimFocus();
                            player.canMoveTo(0x30000, 312);
                            player.setAnim(73);
                            player.beginTurn();
                            addStateFlag(0x80000000);
                            setState(2);
                            if (children[0] != null) {
                                children[0].setState(1);
                            }
                        }
                        break;

                    case 1:
                        // 1433 is the travel speed in both directions. In phase 1, upward motion
                        // sets cooldown3 to 179 instead of switching state.
                        if (velocityY <= -1433) {
                            if (phase == 0) {
                                setState(2);
                                if (children[0] != null) {
                                    children[0].setState(1);
                                }
                            } else {
                                cooldown3 = 179;
                            }
                        }
                        if (velocityY > 1433) {
                            setState(2);
                            if (children[0] != null) {
                                children[0].setState(1);
                            }
                        }

                        if (hasStateFlag(0x80000000)) {
                            // While attached, the player hangs one actor height below posY.
                            player.setPosition(posX, posY + (bounds[3] - bounds[1]));
                        }
                        break;

                    case 2: {
                            boolean animating = false;
                            if (hasStateFlag(0x80000000)) {
                                // If the player is still above the hang point, it is nudged down
                                // by 0xE per frame, and travel pauses until it has settled.
                                if (player.posY - (player.bounds[3] - player.bounds[1]) < posY + stepSize) {
                                    player.posY += 0xE;
                                    player.posX = posX;
                                    chasing = false;
                                    animating = true;
                                } else {
                                    chasing = true;
                                }
                            }

                            if (!animating && chasing) {
                                if (chasing) {
                                    velocityY = phase != 0 ? 1433 : -1433;
                                }

                                if (hasStateFlag(0x80000000) && player.flags3 != 0x70000) {
                                    player.setPosition(posX, posY + stepSize + (player.bounds[3] - player.bounds[1]));
                                    if (player.state != 312) {
                                        player.canMoveTo(0x30000, 312);
                                        player.setAnim(73);
                                    }
                                }

                                if (phase == 0) {
                                    // Upward phase: at the top stop the target is cleared. A
                                    // player who touches the linked child is then detached and
                                    // handed the contact command.
                                    if (posY <= counters[0] - stepSize) {
                                        stopY();
                                        if (children[0] != null && rectsOverlap(children[0].getBoundsAt(0), player
                                                .getBounds())) {
                                            if (hasStateFlag(0x80000000)) {
                                                removeStateFlag(0x80000000);
                                                setState(3);
                                                player.canMoveTo(
                                                        0x20000,
                                                        player.state == 201 || player.state == 217 ? 204 : 210);
                                            }

                                            if (player.flags3 != 0x70000) {
                                                player.handleCommand(2006, 0x40, 0, 0, this);
                                            }
                                        }
                                    }

                                    // Fire, alt or left-move releases the player into state 201.
                                    // fireHeld and altHeld also set or clear the facing bit, flag
                                    // 1, before release.
                                    if (canMoveLeft || fireHeld || altHeld) {
                                        if (hasStateFlag(0x80000000)) {
                                            if (fireHeld) {
                                                player.addStateFlag(1);
                                            } else if (altHeld) {
                                                player.removeStateFlag(1);
                                            }

                                            removeStateFlag(0x80000000);
                                            player.canMoveTo(0x20000, 201);
                                        }
                                    } else if (climbing) {
                                        if (hasStateFlag(0x80000000)) {
                                            removeStateFlag(0x80000000);
                                            player.canMoveTo(
                                                    0x20000,
                                                    player.state == 201 || player.state == 217 ? 204 : 210);
                                        }

                                        if (posY <= counters[0]) {
                                            age = 0;
                                        }
                                    }

                                    // Steering input while attached only changes the player's
                                    // facing bit.
                                    if (leftHeld || autoSteerLeft) {
                                        if (hasStateFlag(0x80000000)) {
                                            player.addStateFlag(1);
                                        }
                                    } else if ((rightHeld || autoSteerRight) && hasStateFlag(0x80000000)) {
                                        player.removeStateFlag(1);
                                    }

                                    if (!hasStateFlag(0x80000000)) {
                                        setState(3);
                                    }
                                } else {
                                    int[] bound = getBoundsAt(0);
                                    // Downward phase: the stop is counters[0] plus params[7],
                                    // measured against the bottom of frame-0 bounds.
                                    if (bound[3] >= counters[0] + params[7]) {
                                        stopY();
                                    }

                                    if (canMoveLeft || fireHeld || altHeld) {
                                        if (hasStateFlag(0x80000000)) {
                                            removeStateFlag(0x80000000);
                                            player.canMoveTo(0x20000, 201);
                                        }
                                    } else if (climbing) {
                                        if (hasStateFlag(0x80000000)) {
                                            removeStateFlag(0x80000000);
                                            player.canMoveTo(
                                                    0x20000,
                                                    player.state == 201 || player.state == 217 ? 204 : 210);
                                        }

                                        if (bound[3] >= counters[0] + params[7]) {
                                            age = 0;
                                        }
                                    }

                                    if (leftHeld || autoSteerLeft) {
                                        if (hasStateFlag(0x80000000)) {
                                            player.addStateFlag(1);
                                        }
                                    } else if ((rightHeld || autoSteerRight) && hasStateFlag(0x80000000)) {
                                        player.removeStateFlag(1);
                                    }

                                    if (!hasStateFlag(0x80000000)) {
                                        setState(3);
                                    }
                                }
                                break;
                            }
                        }
                        // While the player is still being lifted, motion is not applied this frame
                        return 1;

                    case 3:
                        // Re-boarding requires age above 15, which keeps a player who just dropped
                        // off from being caught again at once.
                        if (rectsOverlap(getBounds(), player.getBounds()) && player.state != 312 && age > 15) {
                            addStateFlag(0x80000000);
                            claimFocus();
                            player.canMoveTo(0x30000, 312);
                            player.setAnim(73);
                            player.setPosition(posX, posY + (bounds[3] - bounds[1]));
                            player.beginTurn();
                        }

                        if (!canMoveLeft && !fireHeld && !altHeld || player.state != 312) {
                            if (climbing && player.state == 312) {
                                if (hasStateFlag(0x80000000)) {
                                    removeStateFlag(0x80000000);
                                    player.canMoveTo(0x20000, 204);
                                }

                                age = 0;
                            }
                        } else {
                            if (hasStateFlag(0x80000000)) {
                                removeStateFlag(0x80000000);
                                player.canMoveTo(0x20000, 201);
                            }

                            age = 0;
                        }

                        if (leftHeld || autoSteerLeft) {
                            if (player.state == 312 && hasStateFlag(0x80000000)) {
                                player.addStateFlag(1);
                            }
                        } else if ((rightHeld || autoSteerRight) && player.state == 312 && hasStateFlag(0x80000000)) {
                            player.removeStateFlag(1);
                        }

                        int[] bound = getBoundsAt(0);
                        // Reaching the lower stop parks the actor in state 0. Otherwise it
                        // switches to phase 1 and travels back.
                        if (bound[3] >= counters[0] + params[7]) {
                            removeStateFlag(0x80000000);
                            setState(0);
                            if (children[0] != null) {
                                children[0].setState(0);
                            }
                            stopY();
                        } else {
                            phase = 1;
                            removeStateFlag(0x80000000);
                            setState(2);
                            if (children[0] != null) {
                                children[0].setState(1);
                            }
                        }
                        break;
                }
                applyMotion();
                break;

            case 1: {
                    int fillY = bounds[1] - cameraY;
                    Collision.setClip(Collision.graphics, 0, fillY, screenW, posY + 14, true);
                    // Draws rope tiles upward from the actor to the top stop, one tile every
                    // stepSize units. A stepSize of 0 or less never ends this loop.
                    for (int tileY = posY - stepSize; tileY + stepSize >= counters[0]; tileY -= stepSize) {
                        Game.sprites[9].drawFrame(Collision.graphics, 21, 0, posX - cameraX, tileY - cameraY, 0);
                    }

                    drawShadow();
                    Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
                }
                break;

            case 3:
                switch (state) {
                    default:
                        break;

                    case 1:
                        velocityY = 1433;
                        cooldown3 = -179;
                        return 1;

                    case 2:
                        if (hasStateFlag(0x80000000)) {
                            setActiveListener(null);
                        }
                        stopY();
                        if (chasing) {
                            velocityY = phase == 0 ? -1433 : 1433;
                        }
                        return 1;
                }
                return 1;

            case 8:
                // Event 8 rebuilds the hitbox so it spans from the top stop down to stepSize below
                // posY, 28 units wide.
                bounds[0] = -14;
                bounds[1] = counters[0] - posY;
                bounds[2] = 14;
                bounds[3] = stepSize;
                break;

            case 13:
                // Event 13 answers a collision query against the shared scratch rectangle boundsA:
                // 1 on overlap, 0 otherwise.
                if (rectsOverlap(boundsA, bounds)) {
                    return 1;
                }
                return 0;

            default:
                return -1;
        }

        return 1;
    }

    /**
     * Transport point that moves the player to the linked actor in children[0]. A params[6] of 0
     * or less leaves no link, and state 0 then never triggers.
     */
    private int updateKind49(int result) {
        switch (result) {
            case -4:
                drawCircleAt(kind, 0, 1);
                break;

            case -2:
            case -1: {
                    if (params[6] > 0) {
                        children[0] = findActor(params[6]);
                    }
                    frameIndex = 30;
                    addStateFlag(0x10000);
                    break;
                }

            case 0:
                switch (state) {
                    default:
                        break;

                    case 0:
                        if (children[0] != null && overlapsSprite(player)
                                && inRangeInclusive(player.getCenterY(), bounds[1], bounds[3])
                                && player.state != 314) {
                            claimFocus();
                            player.canMoveTo(0x30000, 314);
                            player.beginTurn();
                            setState(1);
                            inputLocked = false;
                            Actor fx = spawn(-4, 0, 0);
                            fx.canMoveTo(2, 0);
                            fx.state = 15;
                        }
                        break;

                    case 1: {
                            player.addStateFlag(64);
                            player.setAnim(0);
                            setState(2);
                        }
                        break;

                    case 2:
                        actionLatched = true;

                        // After 10 frames the player is placed offset units in front of the
                        // destination, facing opposite to it. State 2 dereferences children[0]
                        // without a check.
                        if (age > 10) {
                            player.removeStateFlag(64);
                            player.setAnim(1);
                            player.setPrimary(children[0].posX + (children[0].hasStateFlag(1) ? offset : -offset));
                            if (children[0].hasStateFlag(1)) {
                                player.removeStateFlag(1);
                            } else {
                                player.addStateFlag(1);
                            }
                            player.setY(children[0].posY);
                            player.beginTurn();
                            player.beginTurn();
                            player.canMoveTo(0, 0);
                            // Resetting the previous position to the new one keeps swept collision
                            // tests from seeing a jump across the level.
                            player.targetX = player.posX;
                            player.offsetY = player.posY;

                            setState(3);
                            inputLocked = false;
                            Actor fx = spawn(-4, 0, 0);
                            fx.canMoveTo(1, 0);
                            fx.state = 15;
                            cancelled = true;
                        }
                        break;

                    case 3:
                        setState(0);
                        break;
                }

                applyMotion();
                break;

            case 3:
                break;

            default:
                return -1;
        }

        return 1;
    }

 /**
  * Falling hazard. It patrols within params[1]+params[6]..params[1]+params[7], then drops and
  * lands on a hitbox or a solid tile.
  */
 private int updateKind52(int result) {
    switch (result) {
        case -4:
            setFlagBit(kind, 12);
            drawCircleAt(kind, 1, 0);
            break;

        case -2:
        case -1: {
                frameIndex = 205;
                setState(0);
                addStateFlag(0x10000);
                break;
            }

        case 0:
            switch (state) {
                default:
                    break;

                case 0:
                    if (boundsOverlapScreen(bounds)) {
                        setState(1);
                    }
                    if (overlapsSprite(player) && player.state != 204) {
                        player.handleCommand(2006, 0x40, 0, 0, this);
                    }
                    break;

                case 1: {
                    if (!inRangeInclusive(posX, params[1] + params[6], params[1] + params[7])) {
                        faceTowardsTarget();
                        int speed = params[8];
                        setRelativeVelocity(speed << 8, 0);
                        // Clamps posX back into the patrol range after an overshooting step.
                        if (posX < params[1] + params[6]) {
                            posX = params[1] + params[6];
                        } else if (posX > params[1] + params[7]) {
                            posX = params[1] + params[7];
                        }
                    } else {
                        if (overlapsSprite(player) && player.state != 204) {
                            player.handleCommand(2006, 0x40, 0, 0, this);
                        }

                        incrementCounter(1);
                        // The actor drops when the per-kind counter reaches half of params[9] plus
                        // the random value stored in counters[0]. The counter is an exact match,
                        // so a skipped value never triggers.
                        boolean ready = counters[cellForIndex(kind, 12)] == params[9] / 2 + counters[0];
                        if (ready) {
                            setState(2);
                        }
                    }
                    break;
                }

                case 2:
                    if (overlapsSprite(player) && player.state != 204) {
                        player.handleCommand(2006, 0x40, 0, 0, this);
                    }
                    break;

                case 4: {
                    if (Hitbox.hasHitboxes()) {
                        // Uses hitboxes when any exist. Otherwise it tests the tile one unit below
                        // the bottom edge.
                        Hitbox hit = findNear(velocityY >> 8);
                        if (hit != null) {
                            setPosition(Collision.hitX(), Collision.hitY());
                            setState(5);
                        }
                    } else if (isBlockedTile(posX, bounds[3] + 1)) {
                        beginTurn();
                        setState(5);
                    }
                    break;
                }

                case 5:
                    // Landed actors are released after 30 frames.
                    if (age > 30) {
                        release();
                    }
                    break;
            }
            break;

        case 1:
            if (state == 5) {
                // Rendering skips every third frame while landed, which makes the actor blink
                // before removal.
                if (age % 3 != 0) {
                    drawShadow();
                }
            } else {
                drawShadow();
            }
            break;

        case 3:
            switch (state) {
                case 0:
                    setAnim(0);
                    addStateFlag(0x10000);
                    break;

                case 1: {
                    if (!isWaiting(0)) {
                        int speed = params[8];
                        setRelativeVelocity(speed << 8, 0);
                    }

                    setAnim(0);
                    addStateFlag(0x10000);
                    break;
                }

                case 2: {
                    beginTurn();
                    if (!isWaiting(0)) {
                        setSequence(1, 1);
                    }

                    counters[cellForIndex(kind, 12)] = 0;
                    // Clamped random delay in the range 0..params[9]/2, added to the drop
                    // threshold above.
                    counters[0] = Collision.randomRange(0, params[9] / 2);
                    break;
                }

                case 3: {
                    beginTurn();
                    removeStateFlag(0x10000);
                    setSequence(2, 4);
                    break;
                }

                case 4: {
                    Game.playSound(45);
                    setAnim(3);
                    beginTurn();
                    cooldown3 = 0x166;
                    removeStateFlag(0x10000);
                    break;
                }

                case 5:
                    beginTurn();
                    setAnim(4);
                    break;
            }
            break;

        // Hit events 2004, 2009 and 2015 always destroy this kind and spawn a projectile at its
        // position.
        case 2004:
        case 2009:
        case 2015:
            clearPending();
            setState(4);
            spawnBullet(posX, posY);
            break;

        case 5:
            break;

        default:
            return -1;
    }

    return 1;
}

    /**
     * index is ignored. The result depends only on whether params[10] is 0.
     */
    private boolean isWaiting(int index) {
        if (params[10] == 0) {
            return true;
        }
        return false;
    }

    /**
     * Timed attacker variant. Activation is decided by isTargetId together with screen visibility
     * or a companion actor's state.
     */
    private int updateKind55(int result) {
        switch (result) {
            case -4:
                setFlagBit(kind, 5);
                setFlagBit(kind, 12);
                drawCircleAt(kind, 1, 0);
                break;

                case -2:
            case -1:
                frameIndex = 205;
                setState(0);
                addStateFlag(0x10000);
                removeStateFlag(32);

                // Unlike the other handlers, this check also accepts -1, so findActor may be called
                // with -1.
                if (params[7] >= -1) {
                    children[0] = findActor(params[7]);
                    attachSlot(children[0], false);
                }

                companion = findActor(params[8]);
                // Target 0 activates when on screen. Target 1 activates when on screen if there is
                // no companion, otherwise once the companion has reached state 1 or beyond.
                if (isTargetId(0) && boundsOverlapScreen(bounds)
                        || isTargetId(1) && ((companion == null && boundsOverlapScreen(bounds))
                                || companion != null && companion.state >= 1)) {
                    setState(1);
                }

                break;

            case 0:
                switch (state) {
                    default:
                        break;

                    case 0: // '\0'
                        if (isTargetId(0) && boundsOverlapScreen(bounds)
                                || isTargetId(1) && ((companion == null && boundsOverlapScreen(bounds))
                                        || companion != null && companion.state >= 1)) {
                            setState(1);
                        }
                        break;

                    case 1: // '\001'
                        // With hasTarget2 set, the contact only hurts when the player is right of
                        // the left edge.
                        if (overlapsSprite(player) && (!hasTarget2 || bounds[0] < player.posX)) {
                            player.handleCommand(2006, 0x40, 0, 0, this);
                        }

                        incrementCounter(1);

                        if (isTargetId(1)) {
                            if (currentSlotUnit() != null) {
                                tryMove(true, true, false);
                            } else {
                                // With no slot unit, the actor drifts left at 7 units per frame
                                // (1792 / 256).
                                setRelativeVelocity(-1792, 0);
                            }
                        }

                        // The actor is released once its right edge scrolls past the camera's left
                        // edge.
                        if (bounds != null && bounds[2] < cameraX) {
                            release();
                        }

                        break;

                    case 4: // '\004'
                        if (animator.isFinished()) {
                            release();
                        }
                        break;
                }
                break;

            case 1: // '\001'
                if (state == 4) {
                    if (age % 3 != 0) {
                        drawShadow();
                    }
                } else {
                    drawShadow();
                }
                break;

            case 3: // '\003'
                switch (state) {
                    default:
                        break;

                    case 0: // '\0'
                        setAnim(0);
                        addStateFlag(0x10000);
                        break;

                    case 1: // '\001'
                        setAnim(0);
                        addStateFlag(0x10000);
                        break;

                    case 2: // '\002'
                        beginTurn();
                        removeStateFlag(0x10000);
                        setSequence(2, 4);
                        Game.playSound(45);
                        break;

                    case 4: // '\004'
                        beginTurn();
                        setDepth(4);
                        break;
                }
                break;

            case 5: // '\005'
                break;

            case 2004:
            case 2009:
            case 2015:
                // Hits are ignored while the actor cannot act or is still dormant in state 0.
                if (!canAct() || state == 0) {
                    break;
                }

                Game.playSound(45);
                clearPending();
                setState(4);
                spawnBullet(posX, posY);
                break;

            default:
                return -1;
        }

        return 1;
    }
    private Actor partner;

    /**
     * Checks whether params[6] holds the given id.
     */
    private boolean isTargetId(int id) {
        if (params[6] == id) {
            return true;
        } else {
            return false;
        }
    }

    private int updateKind78(int code) {
        switch (code) {
        case -4:
            this.drawCircleAt(this.kind, 3, 0);
            break;
        case -2:
        case -1:
            // params[7] of -1 means no companion. Any other value must resolve through findActor,
            // because the result is used without a null check.
            if (this.params[7] > -1) {
                this.companion = findActor(this.params[7]);
                this.companion.removeStateFlag(64);
            }

            this.frameIndex = 205;
            this.setState(0);
            this.addStateFlag(65536);
            // Sets the number of hits that state 13 counts down before the actor moves to state
            // 14.
            this.counters[0] = 5;
            break;
        case 0:
            // counters[2] is the grace period set to 60 ticks by state 13. Contact damage to the
            // player resumes only after it reaches zero and no global lock is held.
            if (this.counters[2] > 0) {
                this.counters[2]--;
            }

            if (this.counters[2] <= 0 && lockCount <= 0 && this.state != 6 && this.state != 13 && this.state != 14
                    && (rectsOverlap(player.bounds, this.getBoundsAt(0)) || rectsOverlap(player.bounds, this.getBoundsAt(1)))) {
                player.handleCommand(2006, 64, 0, 0, this);
            }

            // keep the companion marker at the screen edge while chasing the player off-screen
            if (this.params[7] > -1 && this.posX - cameraX < screenW << 1) {
                if (!this.boundsOverlapScreen(this.bounds) && (this.state == 2 || this.state == 3) && player.isFacedBy(this) && (this.isFacingRight() && this.bounds[2] > target.bounds[2] || this.isFacingLeft() && this.bounds[0] < target.bounds[0])) {
                    // The marker is pinned 28 px inside whichever screen edge the actor is past,
                    // at the actor's top.
                    this.companion.setPosition(this.posX < cameraX ? cameraX + 28 : cameraX + screenW - 28, this.bounds[1]);
                } else {
                    this.companion.setPosition(0, 0);
                }
            }

            int[] box;
            switch (this.state) {
            case 0:
                this.setState(1);
                break;
            case 2:
                // Sets the acceleration against the facing direction; 1075 is about 4.2 px per
                // tick squared in the same 1/256 units.
                this.phase2 = this.isFacingLeft() ? 1075 : -1075;
                box = this.getBoundsAt(2);
                // Velocities are in 1/256 px, so velocityX >> 8 is the distance covered in one
                // tick, for example 2621 >> 8 = 10 px. The actor stops once the scanned wall is
                // within one tick's travel, so it does not step past it.
                if (Math.abs(Game.scanEdge(box[this.isFacingLeft() ? 2 : 0], box[1], this.isFacingLeft()) - box[this.isFacingLeft() ? 2 : 0]) <= Math.abs(this.velocityX) >> 8) {
                    this.phase2 = 0;
                    this.setState(4);
                } else {
                    if (Math.abs(this.velocityX) >= 1971) {
                        this.setState(3);
                    }
                }
                break;
            case 3:
                box = this.getBoundsAt(2);
                this.phase2 = 0;
                if (Math.abs(Game.scanEdge(box[this.isFacingLeft() ? 2 : 0], box[1], this.isFacingLeft()) - box[this.isFacingLeft() ? 2 : 0]) <= Math.abs(this.velocityX) >> 8) {
                    this.setState(4);
                }
                break;
            case 4:
                box = this.getBoundsAt(2);
                // The box edge is converted to tile coordinates, with 14 px per tile; a distance
                // of 9 tiles or more ends the backing-off phase.
                if (Game.getTile(box[this.isFacingLeft() ? 2 : 0] / 14, box[1] / 14) >= 9) {
                    this.setState(5);
                } else if (this.velocityX > 896) {
                    this.phase2 = this.isFacingLeft() ? -1075 : 1075;
                } else {
                    this.velocityX = this.isFacingLeft() ? 896 : -896;
                }
                break;
            case 5:
                this.flushPendingMove();
                break;
            case 6:
                if (this.age > 90) {
                    this.setState(15);
                }
                break;
            case 7:
                if (this.animator.isFinished()) {
                    if (this.isFacingLeft()) {
                        this.addStateFlag(1);
                    } else {
                        this.removeStateFlag(1);
                    }

                    // With fewer than 3 hits left the actor enters the repeat chain through state
                    // 9 with 2 repeats. Otherwise it returns to idle.
                    if (this.counters[0] < 3) {
                        this.setState(9);
                        this.counters[1] = 2;
                    } else {
                        this.setState(1);
                    }
                }
                break;
            case 8:
                if (this.animator.isFinished()) {
                    if (this.isFacingLeft()) {
                        this.addStateFlag(1);
                    } else {
                        this.removeStateFlag(1);
                    }

                    this.setState(1);
                }
                break;
            case 12:
                if (this.animator.isFinished()) {
                    if (this.counters[1] <= 0) {
                        if (player.posX > this.posX && this.isFacingRight() || player.posX < this.posX && this.isFacingLeft()) {
                            this.setState(8);
                        } else {
                            this.setState(1);
                        }
                    } else {
                        this.setState(10);
                    }
                }
                break;
            case 14:
                if (this.animator.isFinished()) {
                    int id = this.params[6];
                    // Posts 8198 only for an id of -1 or above whose registry entry is not ready
                    // yet, and only once the final animation has finished.
                    if (id >= -1 && !ActorRegistry.lookup(id).isReady()) {
                        ActorRegistry.store(id, 8198);
                    }
                }
                break;
            default:
                break;
            }
            break;
        case 1:
            this.drawShadow();
            break;
        case 3:
            switch (this.state) {
            case 0:
                this.setAnim(0);
                break;
            case 1:
                this.setSequence(1, 2);
                break;
            case 2:
                this.setAnim(2);
                break;
            case 3:
                this.setAnim(3);
                this.phase2 = 0;
                break;
            case 4:
                this.setAnim(4);
                break;
            case 5:
                this.beginTurn();
                Game.playSound(19);
                this.setSequence(5, 6);
                break;
            case 6:
                this.age = 0;
                this.setAnim(6);
                break;
            case 7:
            case 8:
                this.playLoop(22);
                break;
            case 9:
                this.setSequence(8, 10);
                break;
            case 10:
                // Each pass through state 10 uses up one repeat. State 12 loops back to 10 until
                // counters[1] reaches zero.
                this.counters[1]--;
                this.setSequence(9, 11);
                break;
            case 11:
                this.velocityX = this.isFacingLeft() ? 716 : -716;
                this.setSequence(10, 12);
                break;
            case 12:
                this.beginTurn();
                this.playLoop(11);
                break;
            case 13:
                // Each hit uses up one of the counters[0] hits. The last one moves to state 14,
                // and earlier ones start the 60-tick grace period.
                this.counters[0]--;
                if (this.counters[0] <= 0) {
                    this.setState(14);
                } else {
                    this.counters[2] = 60;
                    this.setSequence(12, 15);
                }
                break;
            case 14:
                this.beginTurn();
                this.playLoop(13);
                break;
            case 15:
                this.setSequence(7, 7);
                break;
            default:
                break;
            }
            break;
        case 5:
            break;
        case 2015:
            if (this.canAct()) {
                Game.playSound(19);
                this.setState(13);
            }
            break;
        default:
            return -1;
        }

        return 1;
    }

    /**
     * Returns 1 when the code is handled and -1 when it is not. The exceptions are code 13, which
     * answers 1 or 0 from the bounds test, and code 18, which always answers 201.
     */
    private int updateKind88(int code) {
        switch (code) {
            case -4:
                this.drawCircleAt(this.kind, 3, 2);
                this.setFlagBit(this.kind, 4);
                this.setFlagBit(this.kind, 3);
                this.setFlagBit(this.kind, 17);
                this.setFlagBit(this.kind, 13);
                this.setCost(this.kind, 62);
                break;
            case -1:
            case -2:
                if (this.hasExtraFlag(32)) {
                    this.addStateFlag(65536);
                }

                this.frameIndex = this.params[6];
                if (this.params[14] > -1) {
                    this.children[1] = Actor.findActor(this.params[14]);
                    this.children[1].removeStateFlag(64);
                    this.children[1].setPosition(0, 0);
                }
                break;
            case 0:
                this.setExtraFlag(-2147483648);
                switch (this.state) {
                case 0: {
                    // The linked actor in params[13] (where -1 means none) releases this one while
                    // it is in state 1, 2 or 3, or while its counters[1] equals 1.
                    if (this.params[13] > -1 && Actor.findActor(this.params[13]).state == 2 || this.params[13] > -1 && Actor.findActor(this.params[13]).state == 1 || this.params[13] > -1 && Actor.findActor(this.params[13]).state == 3 || this.params[13] > -1 && Actor.findActor(this.params[13]).counters[1] == 1) {
                        this.release();
                    }

                    this.beginTurn();
                    if (!this.hasExtraFlag(16)) {
                        this.move(true, true);
                        this.resolveMove(true, false, true, 0);
                    }

                    // Set to 1 when this actor overlaps any kind-23 actor. With flag 128 the first
                    // sub-box is tested instead of the full bounds. A platform overlap prevents
                    // falling.
                    int onPlatform = 0;

                    for (int i = 0; i < actors.length; ++i) {
                        Actor other;
                        if ((other = actors[i]) != null && other.kind == 23) {
                            if (!this.hasExtraFlag(128)) {
                                if (rectsOverlap(this.getBounds(), other.getBoundsAt(0))) {
                                    onPlatform = 1;
                                    break;
                                }
                            } else if (rectsOverlap(this.getBoundsAt(0), other.getBoundsAt(0))) {
                                onPlatform = 1;
                                break;
                            }
                        }
                    }

                    if (!this.hasExtraFlag(16) && this.boundsOverlapScreen(this.getBoundsAt(0)) && !this.isGrounded() && onPlatform == 0) {
                        this.setState(2);
                    }

                    if (this.hasExtraFlag(1) && !this.hasExtraFlag(1073741824)) {
                        // The player must be in state 1 or 18, overlap the player's sub-box 1,
                        // stand no more than 14 px (one tile) above this actor, and this actor
                        // must be supported by a wall or a lower actor.
                        if (rectsOverlap(this.bounds, player.getBoundsAt(1)) && (player.state == 1 || player.state == 18) && this.posY - 14 <= player.posY && (this.onGroundTile() || this.findNearbyActor(true) != null)) {
                            if (this.isFacedBy(player)) {
                                this.setState(1);
                                player.beginTurn();
                                player.setAnim(139);
                                Game.playSound(44);
                            }
                        }
                    } else if (rectsOverlap(this.bounds, player.getBoundsAt(1)) && (player.state == 1 || player.state == 18) && this.posY - 14 <= player.posY && (this.onGroundTile() || this.findNearbyActor(true) != null)) {
                        if (this.isFacedBy(player)) {
                            player.setAnim(139);
                            player.beginTurn();
                            Game.playSound(44);
                        }
                    }

                    if (this.hasExtraFlag(2)) {
                        if (!this.hasExtraFlag(16)) {
                            this.computeBounds(this.bounds, 0);
                        } else {
                            this.getBounds();
                        }

                        if (rectsOverlap(this.bounds, player.getBoundsAt(1))) {
                            this.setState(1);
                        }
                    }

                    if (this.hasExtraFlag(4)) {
                        --this.counters[1];
                        if (this.counters[1] <= 0) {
                            this.setState(1);
                        }
                    }

                    // The probe points are the bottom-centre x and 7 px (half a tile) below and
                    // above the bottom edge. For example, bounds 28..56 give x = 42, because +
                    // binds tighter than >>.
                    int tileBelow = this.getTileType(this.bounds[0] + this.bounds[2] >> 1, this.bounds[3] + 7);
                    int tileAbove = this.getTileType(this.bounds[0] + this.bounds[2] >> 1, this.bounds[3] - 7);
                    if (!this.hasExtraFlag(16) && (this.isSolid(tileBelow) || this.isSolid(tileAbove))) {
                        this.setState(1);
                    }

                    // Standing on a wall with an empty tile half a tile below either side (one
                    // tile away) counts as support that ends the idle state.
                    if (!this.hasExtraFlag(16) && this.onGroundTile() && (this.getTileType(this.posX - 14, this.bounds[3] + 7) == 0 || this.getTileType(this.posX + 14, this.bounds[3] + 7) == 0)) {
                        this.setState(1);
                    }

                    if (!this.hasExtraFlag(16) && this.acquireTarget(true) && !this.onGroundTile() && (this.findNearbyActor(true) == null || this.posX > this.findNearbyActor(true).bounds[2] || this.posX < this.findNearbyActor(true).bounds[0])) {
                        this.setState(1);
                    }
                    break;
                }
                case 1: {
                    int[] playerBox = player.getBoundsAt(1);
                    if (this.hasExtraFlag(16)) {
                        this.move(true, true);
                        this.snapToFloor();
                        if (this.hasExtraFlag(2) && rectsOverlap(this.bounds, player.bounds)) {
                            if (this.hasExtraFlag(64)) {
                                player.handleCommand(1018, 64, 0, 0, this);
                            } else {
                                player.handleCommand(2006, 64, 0, 0, this);
                            }
                        }
                    } else if (this.hasExtraFlag(2)) {
                        if (rectsOverlap(this.bounds, playerBox)) {
                            if (this.hasExtraFlag(64)) {
                                player.handleCommand(1018, 64, 0, 0, this);
                            } else {
                                player.handleCommand(2006, 64, 0, 0, this);
                            }
                        }

                        if (!this.isGrounded()) {
                            this.setState(2);
                        }

                        if (this.scanNeighbours() == 4) {
                            this.stopX();
                            this.setState(0);
                        }
                    } else if (rectsOverlap(this.bounds, playerBox) && (player.isFacingRight() && player.bounds[0] > this.bounds[0] || player.isFacingLeft() && player.bounds[2] < this.bounds[2])) {
                        // pushed along by the player
                        this.velocityX = player.velocityX;
                        // Pushing copies the player's speed but clamps it to 2621 (about 10 px per
                        // tick), with the sign taken from the player's facing.
                        if (Math.abs(this.velocityX) > 2621) {
                            this.velocityX = player.isFacingLeft() ? 2621 : -2621;
                        }

                        if (this.velocityX > 0 && player.isFacingLeft() && player.bounds[2] < this.bounds[2]) {
                            // Moves the player back so that the player's box touches this actor's
                            // edge with a 2 px gap, which stops the player sinking into it while
                            // pushing.
                            player.setPrimary(player.posX - playerBox[2] + this.bounds[0] + 2);
                        } else if (this.velocityX < 0 && player.isFacingRight() && player.bounds[0] > this.bounds[0]) {
                            player.setPrimary(player.posX - playerBox[0] + this.bounds[2] - 2);
                        }

                        if (this.scanNeighbours() == 2) {
                            this.stopX();
                            this.setState(0);
                        }
                    } else {
                        // Friction: the acceleration opposes the motion at 1 px per tick squared,
                        // and the actor settles to idle below 1 px per tick.
                        this.phase2 = this.velocityX < 0 ? 256 : -256;
                        if (Math.abs(this.velocityX) < 256) {
                            this.setState(0);
                            this.beginTurn();
                        }
                    }

                    int tileBelow = this.getTileType(this.bounds[0] + this.bounds[2] >> 1, this.bounds[3] + 7);
                    int tileAbove = this.getTileType(this.bounds[0] + this.bounds[2] >> 1, this.bounds[3] - 7);
                    if (!this.hasExtraFlag(16) && (this.isSolid(tileBelow) || this.isSolid(tileAbove))) {
                        this.phase2 = !this.isFallingSlope(tileBelow) && !this.isFallingSlope(tileAbove) ? -256 : 256;
                        this.snapToFloor();
                    }

                    // A non-zero counters[0] is an x limit. Crossing it starts a fall and snaps
                    // the leading edge onto it. Zero switches to probing the tile ahead for a
                    // drop.
                    if (this.counters[0] != 0) {
                        if (this.velocityX < 0 && this.bounds[0] <= this.counters[0]) {
                            this.setState(2);
                            this.placeX(this.counters[0], this.bounds[0]);
                        } else if (this.velocityX > 0 && this.bounds[2] >= this.counters[0]) {
                            this.setState(2);
                            this.placeX(this.counters[0], this.bounds[2]);
                        }
                    } else {
                        int edgeX;
                        int aheadX;
                        if (this.velocityX > 0) {
                            edgeX = this.bounds[0];
                            aheadX = this.bounds[0] + this.targetX - this.posX;
                        } else {
                            edgeX = this.bounds[2];
                            aheadX = this.bounds[2] + this.targetX - this.posX;
                        }

                        if (!this.isBlockedTile(edgeX, this.bounds[3] + 1) && this.isBlockedTile(aheadX, this.bounds[3] + 1)) {
                            this.setState(2);
                        }
                    }

                    if (!this.hasExtraFlag(16)) {
                        for (int i = 0; i < activeList.length && activeList[i] != null; ++i) {
                            // A moving actor that hits another of the same kind (with a different
                            // serial and without flag 1048576) hands its speed over and stops
                            // itself.
                            if (!activeList[i].hasActiveFlag(1048576) && activeList[i].kind == this.kind && activeList[i].serial != this.serial && this.overlapsSprite(activeList[i])) {
                                activeList[i].setState(1);
                                activeList[i].velocityX = this.velocityX;
                                this.setState(0);
                                this.beginTurn();
                            }
                        }
                    }

                    // Tile types of 9 and above just beyond the leading edge, at half a tile above
                    // posY, count as blocking and stop the slide.
                    if (!this.hasExtraFlag(16) && (this.velocityX < 0 && this.getTileType(this.bounds[0] - 1, this.posY - 7) >= 9 || this.velocityX > 0 && this.getTileType(this.bounds[2] + 1, this.posY - 7) >= 9)) {
                        this.stopX();
                        this.setState(0);
                    }

                    if (this.onGroundTile() && !this.hasExtraFlag(16)) {
                        if (this.getTileType(this.bounds[0], this.bounds[3] + 7) == 0) {
                            this.velocityX = -2621;
                        } else if (this.getTileType(this.bounds[2], this.bounds[3] + 7) == 0) {
                            this.velocityX = 2621;
                        }
                    }

                    if (this.velocityX > 0) {
                        this.setAnim(84);
                    } else if (this.velocityX < 0) {
                        this.setAnim(85);
                    }

                    if (!this.hasExtraFlag(16) && !this.onGroundTile()) {
                        Actor platform;
                        if ((platform = this.findNearbyActor(true)) != null && platform.kind == 23) {
                            this.stopY();
                            this.setY(platform.bounds[1] + 3);
                            if (this.posX < platform.bounds[0]) {
                                this.velocityX = -2621;
                            } else if (this.posX > platform.bounds[2]) {
                                this.velocityX = 2621;
                            }
                        } else {
                            this.setState(2);
                        }
                    }
                    break;
                }
                case 2: {
                    if (this.children[1] != null) {
                        if (this.posY < cameraY) {
                            this.children[1].setPrimary(this.posX);
                            this.children[1].setY(cameraY + (screenH >> 2));
                        } else {
                            this.children[1].setPosition(0, 0);
                        }
                    }

                    // Vertical speed is held at a fixed 2621 magnitude, keeping its sign, with
                    // zero treated as upward.
                    this.velocityY = this.velocityY > 0 ? 2621 : -2621;
                    if (this.hasExtraFlag(2)) {
                        this.getBounds();
                        if (rectsOverlap(this.bounds, player.getBoundsAt(1))) {
                            if (this.hasExtraFlag(64)) {
                                player.handleCommand(1018, 64, 0, 0, this);
                            } else {
                                player.handleCommand(2006, 64, 0, 0, this);
                            }

                            if (this.hasExtraFlag(16) && this.hasExtraFlag(2) && this.hasExtraFlag(8)) {
                                this.setState(4);
                                this.stopY();
                            }
                        }
                    }

                    if (!this.hasExtraFlag(16) && (this.velocityX < 0 && this.getTileType(this.bounds[0] - 1, this.posY - 7) >= 9 || this.velocityX > 0 && this.getTileType(this.bounds[2] + 1, this.posY - 7) >= 9)) {
                        this.stopX();
                    }

                    int onPlatform = 0;

                    for (int i = 0; i < actors.length; ++i) {
                        Actor other;
                        if ((other = actors[i]) != null && other.kind == 23) {
                            if (!this.hasExtraFlag(128)) {
                                if (rectsOverlap(this.getBounds(), other.getBoundsAt(0))) {
                                    onPlatform = 1;
                                    break;
                                }
                            } else if (rectsOverlap(this.getBoundsAt(0), other.getBoundsAt(0))) {
                                onPlatform = 1;
                                break;
                            }
                        }
                    }

                    // Leaving this block early skips landing; falling through it means the actor
                    // has landed or has support.
                    landing: {
                        if (!this.canMoveDown()) {
                            boolean resting;
                            if (this.children[0] != null && this.velocityY >= 0) {
                                Actor rider = this.children[0];
                                Frame sheet = rider.getDefinition();
                                int frame = rider.getDefinition().frameAt(rider.animator.currentAnim, rider.animator.frame);
                                sheet.renderRgb(frame, -1, null, 0, 0);
                                resting = this.velocityY == 0 && this.cooldown3 == 0;
                            } else {
                                resting = false;
                            }

                            // When there is no resting rider, flag 8 plus support from a wall, a
                            // lower actor or a platform is required before landing counts.
                            if (!resting && (!this.hasExtraFlag(8) || !this.acquireTarget(true) && (onPlatform == 0 || this.hasExtraFlag(16)))) {
                                break landing;
                            }
                        }

                        if (this.hasExtraFlag(2)) {
                            if (this.hasExtraFlag(8)) {
                                this.setState(4);
                            } else {
                                this.setState(1);
                                this.snapToFloor();
                            }

                            this.stopY();
                        } else {
                            this.setState(0);
                        }
                    }

                    if (this.scanNeighbours() == 1) {
                        this.setState(3);
                    }

                    if (this.hasExtraFlag(4) && this.posY >= this.counters[2]) {
                        this.beginTurn();
                        this.setState(0);
                    }
                    break;
                }
                case 3:
                    this.resolveMove(true, false, true, 0);
                    // Caps the downward speed at 2 px per tick while in state 3.
                    if (this.velocityY > 512) {
                        this.velocityY = 512;
                    }

                    // With flag 4, counters[2] holds the y at which the descent ends, copied in
                    // state 0 from the linked actor's params[2].
                    if (!this.hasExtraFlag(4) || this.posY < this.counters[2]) {
                        this.stopX();
                    } else {
                        this.beginTurn();
                        if (this.params[13] > -1 && Actor.findActor(this.params[13]).state == 2 || this.params[13] > -1 && Actor.findActor(this.params[13]).state == 1 || this.params[13] > -1 && Actor.findActor(this.params[13]).state == 3 || this.params[13] > -1 && Actor.findActor(this.params[13]).counters[1] == 1) {
                            this.release();
                        } else {
                            this.setState(0);
                        }
                    }
                    break;
                case 4:
                    if (this.animator.isFinished()) {
                        if (this.hasExtraFlag(16)) {
                            // Places the actor 200 px above the view, which takes it off-screen
                            // before it resets or releases.
                            int topY = cameraY - 200;
                            this.setY(topY);
                            if (this.posY <= topY) {
                                this.setState(0);
                            }
                        } else {
                            this.setY(cameraY - 200);
                            this.release();
                        }
                    }
                    break;
                default:
                    break;
                }

                // Type-2 actors that are not in flag-16 mode are limited to about 5.1 px per tick
                // horizontally; the sign is kept.
                if (Math.abs(this.velocityX) > 1310 && this.velocityX != 0 && this.hasExtraFlag(2) && !this.hasExtraFlag(16)) {
                    this.velocityX = this.velocityX > 0 ? 1310 : -1310;
                }

                // The queued move is applied after every state has adjusted its velocity, so it
                // runs exactly once per tick.
                this.flushPendingMove();
                break;
            case 3:
                switch (this.state) {
                case 0:
                    this.setAnim(this.params[3]);
                    if (this.hasExtraFlag(4)) {
                        this.counters[1] = this.params[11];
                        this.counters[2] = Actor.findActor(this.params[12]).params[2];
                        this.setPosition(this.params[1], this.params[2]);
                    }
                    break;
                case 2:
                    this.setAnim(this.params[3]);
                    if (this.wallContact() == 1) {
                        // align the leading edge to the tile grid (14 px tiles)
                        if (this.velocityX > 0) {
                            this.placeX(this.bounds[0] / 14 * 14 + 1, this.bounds[0]);
                        } else {
                            this.placeX((this.bounds[2] / 14 + 1) * 14 - 1, this.bounds[2]);
                        }
                    }

                    this.cooldown3 = cooldown;
                    // A slide that starts slower than 3 px per tick is raised to that minimum,
                    // keeping its direction.
                    if (this.velocityX > 0 && this.velocityX < 768) {
                        this.velocityX = 768;
                    } else if (this.velocityX < 0 && this.velocityX > -768) {
                        this.velocityX = -768;
                    }
                    break;
                case 4:
                    Game.playSound(26);
                    this.animator.play(89, 1);
                    break;
                default:
                    break;
                }
                break;
            // This applies only to a type-2 actor without flag 4 that is in state 0. The bounds
            // are rebuilt from params as left, top, left+width and top+height, for example 7=28,
            // 8=14, 9=42, 10=28 give 28,14,70,42. Otherwise the code reports unhandled.
            case 8:
                if (this.hasExtraFlag(2) && !this.hasExtraFlag(4) && this.state == 0) {
                    this.bounds[0] = this.params[7];
                    this.bounds[1] = this.params[8];
                    this.bounds[2] = this.params[9] + this.params[7];
                    this.bounds[3] = this.params[10] + this.params[8];
                    break;
                }
                return -1;
            case 13:
                if (this.matchesBounds(boundsA)) {
                    return 1;
                }

                return 0;
            case 18:
                return 201;
            case 1010:
                this.setExtraFlag(-2147483648);
                this.setExtraFlag(1073741824);
                break;
            // There is no break here, so code 1028 stores initialTimer and then falls into
            // default, still reporting -1.
            case 1028:
                this.counters[0] = initialTimer;
            default:
                return -1;
        }

        return 1;
    }

    /**
     * Returns true when the actor ends up resting on a wall or on a lower actor, and snaps it onto
     * that surface. Otherwise it reloads cooldown3 and returns false.
     */
    private boolean acquireTarget(boolean enabled) {
        if (this.onGroundTile()) {
            this.stopY();
            this.setY(this.offsetY);
            this.snapToFloor();
            return true;
        } else {
            if (this.state != 1) {
                this.stopX();
            }

            Actor platform;
            if ((platform = this.findNearbyActor(true)) == null) {
                this.cooldown3 = cooldown;
                return false;
            } else {
                this.stopY();
                this.setY(platform.bounds[1] + 3);
                return true;
            }
        }
    }

    private Actor findNearbyActor(boolean search) {
        Actor found = null;
        if (search) {
            // stops at the first active actor below this one that overlaps it, or at the end of the list
            for (int i = 0; i < activeList.length && (found = activeList[i]) != null && (found.kind == 57 || found == this || !this.overlapsSprite(found) || found.posY <= this.posY); ++i) {
            }
        }

        return found;
    }

    /**
     * Only the first overlapping actor in the table decides the result, and the checks run in a
     * fixed order: kind 22 with params[8] == 1 gives 1, kind 44 gives 2, kind 87 gives 4, and any
     * other active actor is sent event 2015 and gives 3. Callers compare against these codes, so
     * renumbering them changes the transitions in dispatchCommand.
     */
    private int scanNeighbours() {
        for (int i = 0; i < actors.length; ++i) {
            if (actors[i] != null && rectsOverlap(actors[i].getBounds(), this.getBounds())) {
                if (actors[i].kind == 22 && actors[i].params[8] == 1) {
                    return 1;
                }

                if (actors[i].kind == 44) {
                    return 2;
                }

                if (actors[i].kind == 87) {
                    return 4;
                }

                // Sending 2015 moves a receiver that can act into state 13, so this scan can start
                // another actor's hit sequence as a side effect.
                if (actors[i].isActive()) {
                    actors[i].query(2015);
                    return 3;
                }
            }
        }

        return 0;
    }

    private static final int MAX_CHILDREN = 32;
    private static final int COLLISION_SELF = -8;
    public static boolean moveUpEnabled;
    public static boolean moveDownEnabled;
    private static boolean rememberPosition;
    private static boolean hasJumped;
    private Actor pendingChild = null;
    private Actor lastChild = null;
    private int attackStep = 0;

    /**
     * Handler for this.kind's first behaviour. Code -4 preloads resources, -1 and -2 initialise, 0
     * runs the per-frame update, 1 renders, 3 is the entry for a state change, and 2009 and 2015
     * trigger an effect.
     */
    private int updateKind56( int code ) {
        int x;
        switch ( code ) {
            case -4:
                setFlagBit( this.kind, 3 );
                setCost( this.kind, 62 );
                drawCircleAt( this.kind, 0, 1 );
                break;
            case -2:
            case -1:
                frameIndex = 71;
                if ( this.params[9] > -1 ) {
                    // params[9] is an actor id, and -1 or below means no anchor. children[0] may
                    // still be null afterwards, so the frame update checks it before following it.
                    this.children[0] = findActor( this.params[9] );
                    break;
                }
                break;
            case 0:
                if ( this.children[0] != null ) {
                    setPosition( this.children[0].posX, this.children[0].posY );
                }
                switch ( this.state ) {
                    case 0:
                        // d is the player's bounding-box width. The test point moves half a width
                        // from the player's position toward this actor, so it lands on the
                        // player's near edge. For example, with a width of 20 and the player to
                        // the left, x grows by 10.
                        int d = player.bounds[2] - player.bounds[0];
                        x = player.posX;
                        if ( x < this.posX ) {
                            x += d >> 1;
                        } else {
                            x -= d >> 1;
                        }
                        // The range is the spawn x (params[1]) offset by params[6] to params[7].
                        // Once the player's edge is inside it, the actor goes to state 1, either
                        // every 20th frame of age or at once when its tile is blue.
                        if ( inRangeInclusive( x, this.params[1] + this.params[6], this.params[1] + this.params[7] ) && ( this.age % 20 == 0 || isOnBlueTile() ) ) {
                            setState( 1 );
                        }
                        // hasTarget2 stops contact damage in states 0 and 1. State 2 hits the
                        // player whether or not it is set.
                        if ( overlapsSprite( player ) && !hasTarget2 ) {
                            Actor hitPlayer = player;
                            // cancelAction runs before handleCommand, so any action the player had
                            // in progress cannot override the hit reaction.
                            player.cancelAction();
                            hitPlayer.handleCommand( 2008, 64, 896, 0, this );
                        }
                        if ( this.serial == 169 && Game.state == 5 ) {
                            debugMode2 = false;
                        }
                        break;
                    case 1:
                        if ( overlapsSprite( player ) && !hasTarget2 ) {
                            Actor hitPlayer = player;
                            player.cancelAction();
                            hitPlayer.handleCommand( 2008, 64, 896, 0, this );
                        }
                        break;
                    case 2:
                        if ( getMoveCost() > 1 && !this.animator.isFinished() ) {
                            int bb[] = getBoundsAt( 1 );
                            // Event 21 is raised only when the actor's position lies strictly
                            // inside the camera rectangle. The spawn below still happens off
                            // screen.
                            if ( posX > cameraX && posX < cameraX + Screen.screenW && this.posY > cameraY && this.posY < cameraY + Screen.screenH ) {
                                Game.playSound( 21 );
                            }
                            spawnByType( 4, centerXOf( bb ), centerYOf( bb ) );
                        }
                        if ( overlapsSprite( player ) ) {
                            Actor hitPlayer = player;
                            player.cancelAction();
                            hitPlayer.handleCommand( 2008, 64, 896, 0, this );
                        }
                        break;
                    case 5:
                        if ( this.animator.isFinished() ) {
                            release();
                        }
                        break;
                }
                break;
            case 1:
                if ( this.animator != null ) {
                    // params[5] pins the displayed frame before every render and overrides
                    // whatever the animator advanced to.
                    this.animator.frame = this.params[5];
                }
                drawShadow();
                break;
            case 2009:
            case 2015:
                if ( canAct() ) {
                    clearSpawnCount();
                    setState( 3 );
                    int px = this.posX;
                    spawnEffectAt( px, this.posY );
                }
                break;
            // Code 3 is the entry to a new state. Blue and non-blue tiles pick different
            // animations, and states 3 to 5 clear flag bit 65536, which states 0 and 1 set.
            case 3:
                switch ( this.state ) {
                    case 0:
                        // In states 0 and 1 the result is ignored. The call only has to evaluate
                        // the tile lookup.
                        isOnBlueTile();
                        setAnim( 0 );
                        setExtraFlag( 65536 );
                        break;
                    case 1:
                        isOnBlueTile();
                        setSequence( 1, 2 );
                        setExtraFlag( 65536 );
                        break;
                    case 2:
                        if ( isOnBlueTile() ) {
                            setSequence( 2, 0 );
                            break;
                        } else {
                            setSequence( 3, 0 );
                            break;
                        }
                    case 3:
                        if ( boundsOverlapScreen( this.bounds ) ) {
                            Game.playSound( 45 );
                        }
                        if ( isOnBlueTile() ) {
                            setState( 4 );
                        } else {
                            setSequence( 4, 4 );
                        }
                        clearExtraFlag( 65536 );
                        break;
                    case 4:
                        if ( isOnBlueTile() ) {
                            setState( 5 );
                        } else {
                            setSequence( 4, 5 );
                        }
                        if ( this.serial == 169 && Game.state == 5 ) {
                            debugMode2 = true;
                        }
                        clearExtraFlag( 65536 );
                        break;
                    case 5:
                        if ( isOnBlueTile() ) {
                            playLoop( 3 );
                        } else {
                            playLoop( 5 );
                        }
                        clearExtraFlag( 65536 );
                        break;
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    private boolean isOnBlueTile() {
        // params[8] indexes blueTiles, and an entry equal to 10 counts as blue. params[8] must be
        // a valid index into that table.
        if ( blueTiles[this.params[8]] == 10 ) {
            return true;
        }
        return false;
    }

    /**
     * Ring handler. params[8] children are placed on a circle around (params[1], params[2]).
     * params[6] is the radius and params[7] the step per frame. A positive params[10] makes the
     * radius pulse instead of rotating the ring.
     */
    private int updateKind61( int code ) {
        int x;
        int y;
        int deg;
        switch ( code ) {
            case -4:
                drawCircleAt( this.kind, 2, 10 );
                setCost( this.kind, 62 );
                break;
            case -2:
            case -1:
                // spawn the children evenly spaced on a circle around the anchor point
                int d = 0;
                // params[8] must be non-zero, because it divides here. When 360 is not a multiple
                // of it, the spacing rounds down and leaves a larger gap before the first child.
                // For example, 7 children are 51 degrees apart.
                int increment = 360 / this.params[8];
                for ( int i = this.params[9]; i < this.params[8]; i++ ) {
                    // Converts whole degrees into Collision's angle units before the table lookup.
                    deg = ( d * Collision.angleSteps ) / 360;
                    // Bit i of counters[1] marks slot i as gone, and such a slot is never
                    // respawned. Because the mask is one int, params[8] can be at most 32, which
                    // matches MAX_CHILDREN.
                    if ( ( 1 & ( this.counters[1] >> i ) ) == 0 ) {
                        this.children[i] = construct( COLLISION_SELF, 0, new int[]{
                            this.serial, this.params[1] + ( ( this.params[6] * Collision.sine( Collision.quarterAngle - deg ) ) >> 8 ), this.params[2] + ( ( this.params[6] * Collision.sine( deg ) ) >> 8), 0, 0, 0
                        }, Game.sprites[8] );
                        this.children[i].addStateFlag( 268435456 );
                        this.children[i].frameIndex = 207;
                    }
                    d += increment;
                }
                // counters[0] starts at 0. It holds the rotation angle in the rotating mode and
                // the current radius in the pulsing mode.
                this.counters[0] = 0;
                break;
            case 0:
                if ( this.params[10] <= 0 ) {
                    // fixed radius, rotating circle
                    this.counters[0] = this.counters[0] + this.params[7];
                    for ( int i2 = 0; i2 < this.params[8]; i2++ ) {
                        // Each child's angle is the shared rotation plus its even share of the
                        // circle. With 4 children and counters[0] at 10, child 1 sits at 10 + 90 =
                        // 100 degrees.
                        deg = ( ( this.counters[0] + ( ( i2 * 360 ) / this.params[8] ) ) * Collision.angleSteps ) / 360;
                        // A missing child, or one carrying flag 1048576, is recorded in the mask
                        // and skipped from then on. Children that are not in state 0 keep their
                        // own position.
                        if ( this.children[i2] == null || this.children[i2].hasStateFlag( 1048576 ) || ( ( this.counters[1] >> i2 ) & 1 ) != 0 ) {
                            this.counters[1] = this.counters[1] | ( 1 << i2 );
                        } else if ( this.children[i2].state == 0 ) {
                            Actor actor2 = this.children[i2];
                            x = this.params[1] + ( ( this.params[6] * Collision.sine( Collision.quarterAngle - deg ) ) >> 8 );
                            y = this.params[2] + ( ( this.params[6] * Collision.sine( deg ) ) >> 8 );
                            actor2.setPosition( x, y );
                        }
                    }
                    break;
                }
                // radius pulses between params[6] and params[10]
                if ( this.counters[0] <= this.params[6] ) {
                    setExtraFlag( Integer.MIN_VALUE );
                    this.counters[0] = this.params[6];
                } else if ( this.counters[0] >= this.params[10] ) {
                    clearExtraFlag( Integer.MIN_VALUE );
                    this.counters[0] = this.params[10];
                }
                // The flag set at the lower limit makes the radius grow from this step on, and the
                // flag cleared at the upper limit makes it shrink.
                if ( !hasExtraFlag( Integer.MIN_VALUE ) ) {
                    this.counters[0] = this.counters[0] - this.params[7];
                } else {
                    this.counters[0] = this.counters[0] + this.params[7];
                }
                int d2 = 0;
                int increment2 = 360 / this.params[8];
                for ( int i3 = this.params[9]; i3 < this.params[8]; i3++ ) {
                    deg = ( d2 * Collision.angleSteps ) / 360;
                    if ( this.children[i3] == null || this.children[i3].hasStateFlag( 1048576 ) || ( ( this.counters[1] >> i3 ) & 1 ) != 0 ) {
                        this.counters[1] = this.counters[1] | ( 1 << i3 );
                    } else if ( this.children[i3].state == 0 ) {
                        Actor actor3 = this.children[i3];
                        x = this.params[1] + ( ( this.counters[0] * Collision.sine( Collision.quarterAngle - deg ) ) >> 8 );
                        y = this.params[2] + ( ( this.counters[0] * Collision.sine( deg ) ) >> 8 );
                        actor3.setPosition( x, y );
                    }
                    d2 += increment2;
                }
                break;
            case 1:
            case 3:
                break;
            case 18:
                return 912;
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Switch handler. children[0] and children[1] are linked actors found by the ids in params[6]
     * and params[8]. A negative id means none. params[7] == 0 marks the targets active and holds
     * back force while a target is alive. counters[0] selects which child acts next, and
     * counters[1] is a toggled indicator.
     */
    private int updateKind63( int code ) {
        switch ( code ) {
            case -4:
                setFlagBit( this.kind, 4 );
                drawCircleAt( this.kind, 2, 3 );
                break;
            case -2:
            case -1:
                this.counters[0] = 1;
                this.counters[1] = 0;
                if ( this.params[6] >= 0 ) {
                    this.children[0] = findActor( this.params[6] );
                    if ( this.children[0] != null && this.params[7] == 0 ) {
                        this.children[0].active = true;
                    }
                }
                if ( this.params[8] >= 0 ) {
                    this.children[1] = findActor( this.params[8] );
                    if ( this.children[1] != null && this.params[7] == 0 ) {
                        this.children[1].active = true;
                    }
                }
                break;
            case 0:
                resolveMove( true, false, false, 0 );
                if ( getRider() != player ) {
                    pushAside( false, false );
                }
                if ( this.params[8] >= 0 ) {
                    // This only runs when a second link exists. Either child may be null here if
                    // its id was not found.
                    if ( this.counters[0] == 0 && this.children[0].dead && !this.children[1].dragging ) {
                        if ( this.params[7] == 0 && this.children[1].alive ) {
                            break;
                        }
                        this.children[1].applyForce( 2017 );
                    } else if ( this.counters[0] == 1 && !this.children[1].dead && this.children[0].dragging ) {
                        if ( this.params[7] == 0 && this.children[0].alive ) {
                            break;
                        }
                        this.children[0].applyForce( 2017 );
                    }
                }
                switch ( this.state ) {
                    case 0:
                        if ( getRider() == player && inRangeInclusive( player.posX, this.bounds[0], this.bounds[2] ) ) {
                            // children[2] holds the actor standing on this switch, so state 2 can
                            // tell when it has stepped off.
                            this.children[2] = player;
                            setState( 1 );
                            if ( this.params[8] >= 0 ) {
                                // counters[0] is flipped between 0 and 1 on each press, so the two
                                // linked children take turns.
                                this.counters[0] = this.counters[0] == 0 ? (byte) 1 : 0;
                            }
                        }
                        break;
                    case 1:
                        // In state 1 the player is held at the top of this actor's bounds.
                        player.setY( this.bounds[1] );
                        break;
                    case 2:
                        // The switch is released only once the rider no longer overlaps. If the
                        // rider is the player, the player must also be back in state 0.
                        if ( this.children[2] != null && !overlapsSprite( this.children[2] ) && ( this.children[2] != player || player.state == 0 ) ) {
                            this.children[2] = null;
                            setState( 3 );
                            break;
                        }
                        break;
                }
                flushPendingMove();
                break;
            case 3:
                switch ( this.state ) {
                    case 0:
                        if ( this.counters[1] == 0 ) {
                            setAnim( this.params[3] );
                            break;
                        } else {
                            setAnim( this.params[3] + 2 );
                            break;
                        }
                    case 1:
                        Game.playSound( 49 );
                        setSequence( this.params[3] + 1, 2 );
                        break;
                    case 2:
                        setAnim( this.params[3] + 2 );
                        // With no second link, children[0] must be non-null here. The same holds
                        // in state 3 below, where children[0] is used without a check.
                        if ( this.params[8] == -1 ) {
                            if ( this.params[7] == 0 && this.children[0].alive ) {
                                break;
                            }
                            this.children[0].applyForce( 2017 );
                            if ( this.params[7] == 0 ) {
                                this.counters[1] = 1;
                                break;
                            } else {
                                this.counters[1] = this.counters[1] == 0 ? (byte) 1 : 0;
                                break;
                            }
                        } else if ( this.counters[0] == 0 ) {
                            if ( this.params[7] == 0 && this.children[0].alive ) {
                                break;
                            }
                            this.children[0].applyForce( 2017 );
                            if ( this.params[7] == 0 ) {
                                this.counters[1] = 1;
                                break;
                            } else {
                                this.counters[1] = this.counters[1] == 0 ? (byte) 1 : 0;
                                break;
                            }
                        } else {
                            if ( this.params[7] == 0 && this.children[1].alive ) {
                                break;
                            }
                            this.children[1].applyForce( 2017 );
                            if ( this.params[7] == 0 ) {
                                this.counters[1] = 1;
                                break;
                            } else {
                                this.counters[1] = this.counters[1] == 0 ? (byte) 1 : 0;
                                break;
                            }
                        }
                    case 3:
                        setSequence( this.params[3] + 2, 0 );
                        this.children[0].applyForce( 2018 );
                        if ( this.children[1] != null ) {
                            this.children[1].applyForce( 2018 );
                            break;
                        } else {
                            break;
                        }
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Companion handler that follows the player, falls, and spawns a burst of child actors.
     */
    private int updateKind72( int code ) {
        Actor leaderPlayer = player;
        switch ( code ) {
            case -4:
                drawCircleAt( this.kind, 0, 11 );
                break;
            case -2:
            case -1:
                addStateFlag( 65536 );
                this.frameIndex = 71;
                break;
            case 0:
                if ( this.kind == COLLISION_SELF && hasStateFlag( 2097152 ) ) {
                    keepAlive();
                }
                switch ( this.state ) {
                    case 0:
                        int[] eb = player.getBoundsAt( 1 );
                        // The width check runs only when this actor's left edge is less than 70
                        // units right of the player's right edge.
                        if ( this.bounds[0] - player.bounds[2] < 70 ) {
                            int wi = eb[2] - eb[0];
                            if ( Math.abs( wi ) > 120 && hasExtraFlag( 2 ) && !onGroundTile() ) {
                                setState( 7 );
                            }
                        }
                        if ( hasExtraFlag( 64 ) && this.children[10] != null && this.children[10].hasStateFlag( 1048576 ) && !onGroundTile() ) {
                            setState( 7 );
                        }
                        // Contact is tested as a box overlap, and also as the player's movement
                        // segments from (targetX, offsetY) to its current position at the head,
                        // the middle and the feet. This catches a fast player that passes through
                        // the actor between two frames.
                        if ( rectsOverlap( leaderPlayer.bounds, this.bounds ) || segmentOverlapsRect( player.targetX, player.offsetY - ( player.bounds[3] - player.bounds[1] ), player.posX, player.posY - ( player.bounds[3] - player.bounds[1] ), this.bounds ) || segmentOverlapsRect( player.targetX, player.offsetY - ( ( player.bounds[3] - player.bounds[1] ) / 2 ), player.posX, player.getCenterY(), this.bounds ) || segmentOverlapsRect( player.targetX, player.offsetY, player.posX, player.posY, this.bounds ) ) {
                            // The actor is not collected while it is moving upward.
                            if ( this.velocityY < 0 ) {
                                break;
                            }
                            if ( SoundPlayer.isPlayingSound( 42 ) || SoundPlayer.isPlayingSound( 37 ) ) {
                                Game.stopMusic();
                            }
                            Game.playSound( 16 );
                            setState( 4 );
                            // 40 is the number of frames this actor follows the player in state 4.
                            player.counters[10] = 40;
                            hasJumped = true;
                            break;
                        }
                        break;
                    case 1:
                        int x2 = cameraX + Game.levelData[11][1][2];
                        // Target coordinates are shifted left by 8 to put them in the units
                        // tryMoveBy expects. The speed of 50 is converted the same way.
                        int x3 = x2 << 8;
                        int y2 = cameraY + Game.levelData[11][1][3];
                        if ( tryMoveBy( x3, y2 << 8, 50 << 8 ) && ( getFrame() == 0 || getFrame() == 21 ) ) {
                            setState( 2 );
                            break;
                        }
                        break;
                    case 3:
                        // One child is released every second frame. On age 1 the first is
                        // released, on age 3 the second, and so on, up to amt children.
                        int bi = ( this.age - 1 ) / 2;
                        int i = bi;
                        int amt = 10;
                        if ( hasExtraFlag( 1024 ) ) {
                            amt = 1;
                        }
                        // The check i < amt runs first, so children[bi] is never read past the
                        // children spawned in state 3.
                        if ( i < amt && ( this.age - 1 ) % 2 == 0 && this.children[bi].state != 1 && this.children[bi].setState( 1 ) ) {
                            this.children[bi].setPosition( this.posX, this.posY );
                        }
                        if ( this.animator.isFinished() ) {
                            release();
                            break;
                        }
                        break;
                    case 4:
                        // Bit 32768 in player.counters[10] sends this actor back to its spawn
                        // point in state 0 and clears the counter.
                        if ( ( player.counters[10] & 32768 ) > 0 ) {
                            setPosition( this.params[1], this.params[2] );
                            setState( 0 );
                            player.counters[10] = 0;
                            break;
                        } else if ( player.counters[10] > 0 ) {
                            player.counters[10] = player.counters[10] - 1;
                            // follow a point beside the player's head
                            int tx = player.posX + ( player.hasStateFlag( 1 ) ? 35 : -35 );
                            int ty = player.posY - 45;
                            // Within 2 units it snaps into place. Otherwise it moves a quarter of
                            // the remaining distance each frame. For example, a distance of 40
                            // gives a speed of 10.
                            if ( approxDistance( tx - this.posX, ty - this.posY ) <= 2 ) {
                                setPosition( tx, ty );
                                break;
                            } else {
                                int speed = approxDistance( tx - this.posX, ty - this.posY ) >> 2;
                                tryMoveBy( tx << 8, ty << 8, speed << 8 );
                                break;
                            }
                        } else {
                            setState( 3 );
                            hasJumped = false;
                            break;
                        }
                    case 7:
                        if ( canMoveDown() ) {
                            beginTurn();
                        }
                        if ( this.velocityY == 0 ) {
                            setState( 0 );
                        }
                        // Falling speed is capped at 4000.
                        if ( this.velocityY > 4000 ) {
                            this.velocityY = 4000;
                            break;
                        }
                        break;
                    case 8:
                        setState( 9 );
                        this.cooldown3 = 0;
                        break;
                    case 9:
                        if ( this.score >= 200 ) {
                            setState( 0 );
                        }
                        break;
                }
                flushPendingMove();
                break;
            case 1:
                drawShadow();
                break;
            case 3:
                switch ( this.state ) {
                    case 0:
                        beginTurn();
                        break;
                    case 1:
                        setAnim( 0 );
                        Actor spawned = spawnAt( -2, this.posX, this.posY, player.kind == 0 ? 24 : 23, 0, Game.sprites[8] );
                        spawned.copyFacing( this );
                        spawned.frameIndex = 211;
                        break;
                    case 2:
                        this.velocityX = player.velocityX;
                        this.velocityY = player.velocityY;
                        setSequence( 9, 6 );
                        break;
                    case 3:
                        setSequence( hasExtraFlag( 32768 ) ? 35 : 4, 1 );
                        beginTurn();
                        int amt = 10;
                        if ( hasExtraFlag( 1024 ) ) {
                            amt = 1;
                        }
                        // Exactly amt children are created, either 10 or 1 depending on flag 1024.
                        // State 3's frame update relies on this count.
                        for ( int i2 = 0; i2 < amt; i2++ ) {
                            this.children[i2] = spawnAt( COLLISION_SELF, this.posX, this.posY, 1, 0, Game.sprites[8] );
                            this.children[i2].clearExtraFlag( 1073741824 );
                            getBoundsAt( 1 );
                            this.children[i2].copyFacing( this );
                        }
                        break;
                    case 4:
                        setAnim( 33 );
                        break;
                    case 6:
                        release();
                        break;
                    case 7:
                        this.velocityY = 0;
                        this.cooldown3 = cooldown;
                        break;
                }
                break;
            // Code 2010 resets the actor: it clears flags 1048576 and 64, returns it to its spawn
            // point and restarts its animation in state 0.
            case 2010:
                removeStateFlag( 1048576 );
                removeStateFlag( 64 );
                setPosition( this.params[1], this.params[2] );
                resetAnim( this.params[3] );
                beginTurn();
                setState( 0 );
                break;
            default:
                return -1;
        }
        return 1;
    }

    private int updateKind75( int code ) {
        switch ( code ) {
            case -4:
                setFlagBit( this.kind, 5 );
                drawCircleAt( this.kind, 0, 0 );
                break;
            // Only -1 allocates the arrays. Code -2 reuses the existing ones and then joins the
            // shared setup below.
            case -1:
                allocateArrays();
                // falls through
            case -2:
                removeStateFlag( 32 );
                addStateFlag( 65536 );
                // A remembered child from an earlier run takes priority over the id in params[4].
                if ( this.lastChild != null ) {
                    this.children[0] = this.lastChild;
                    attachSlot( this.children[0], true );
                } else if ( this.params[4] >= 0 ) {
                    this.children[0] = findActor( this.params[4] );
                    attachSlot( this.children[0], true );
                }
                this.pendingChild = null;
                break;
            case 0:
                // While paused, the slot unit is stored in pendingChild when an attack was
                // pending, and pendingAttack is cleared. After the pause, that unit is reattached
                // once no unit is in the slot and no attack is pending.
                if ( Collision.paused ) {
                    if ( pendingAttack ) {
                        this.pendingChild = currentSlotUnit();
                    }
                    pendingAttack = false;
                } else if ( currentSlotUnit() != null ) {
                    tryMove( true, true, true );
                    pendingAttack = true;
                } else if ( !pendingAttack ) {
                    attachSlot( this.pendingChild, true );
                }
                setLimits( this.posX, this.posY );
                // With rememberPosition set, the position and child are stored on every frame, for
                // use by the next -2 initialisation.
                if ( rememberPosition ) {
                    this.lastX = this.posX;
                    this.lastPosY = this.posY;
                    this.lastChild = this.children[0];
                    break;
                }
                break;
            case 8:
                break;
            default:
                return -1;
        }
        return 1;
    }

    private int updateKind77( int code ) {
        switch ( code ) {
            case -4:
            case 5:
                break;
            case -2:
            case -1:
                this.frameIndex = 205;
                setState( 0 );
                setExtraFlag( 65536 );
                break;
            case 0:
                switch ( this.state ) {
                    case 0:
                        // Contact with the player sends command 2006. This is skipped while
                        // dragging, or while player.flags3 equals 458752.
                        if ( rectsOverlap( getBoundsAt( 0 ), player.getBounds() ) && !isDragging() && player.flags3 != 458752 ) {
                            player.handleCommand( 2006, 64, 0, 0, this );
                        }
                        break;
                    case 1:
                        if ( rectsOverlap( getBoundsAt( 0 ), player.getBounds() ) && !isDragging() && player.flags3 != 458752 ) {
                            player.handleCommand( 2006, 64, 0, 0, this );
                        }
                        break;
                }
                break;
            case 1:
                drawShadow();
                break;
            case 3:
                switch ( this.state ) {
                    case 0:
                        setAnim( 30 );
                        break;
                    case 1:
                        setAnim( 31 );
                        break;
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Moving platform. State 0 waits params[6] frames, state 1 moves down until it is params[8]
     * below the spawn point, state 2 waits params[7] frames, and state 3 moves back up until it is
     * within params[9] of the spawn point.
     */
    private int updateKind81( int code ) {
        switch ( code ) {
            case -4:
                break;
            case -2:
            case -1:
                this.frameIndex = 210;
                setState( 0 );
                break;
            case 0:
                pushAside( false, true );
                // When the player no longer overlaps target, canMoveTo is called on the player
                // with 458752, the value the overlap checks compare against player.flags3.
                if ( !rectsOverlap( target.bounds, player.bounds ) ) {
                    player.canMoveTo( 458752, 705 );
                }
                // ignoreWalls is a static field shared by all actors and is rewritten on every
                // frame. With several of these actors running, the last one updated decides its
                // value.
                if ( rectsOverlap( this.bounds, player.bounds ) && isFacedBy( player ) && !isDragging() ) {
                    ignoreWalls = true;
                } else {
                    ignoreWalls = false;
                }
                switch ( this.state ) {
                    case 0:
                        if ( this.age > this.params[6] ) {
                            setState( 1 );
                            break;
                        }
                        break;
                    case 1:
                        if ( this.posY - this.params[2] > this.params[8] ) {
                            beginTurn();
                            setState( 2 );
                        }
                        break;
                    case 2:
                        if ( this.age > this.params[7] ) {
                            setState( 3 );
                            break;
                        }
                        break;
                    case 3:
                        int dist = this.posY - this.params[2];
                        if ( dist >= 0 && dist <= this.params[9] ) {
                            beginTurn();
                            setState( 0 );
                            break;
                        }
                        break;
                }
                flushPendingMove();
                break;
            case 3:
                switch ( this.state ) {
                    case 0:
                    case 2:
                        // age is reset so that the wait timers in states 0 and 2 count from the
                        // moment the state is entered.
                        this.age = 0;
                        break;
                    case 1:
                        // The speed is params[9] in the shifted velocity units. The return leg
                        // uses the same speed, negated.
                        this.velocityY = this.params[9] << 8;
                        break;
                    case 3:
                        this.velocityY = -( this.params[9] << 8 );
                        break;
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    private int updateKind80( int code ) {
        switch ( code ) {
            case -2:
            case -1:
                this.frameIndex = 205;
                setState( 0 );
                setExtraFlag( 65536 );
                // attackStep counts down from 3 each time the animation finishes in state 1. At 0
                // the actor moves to state 2 and is released.
                this.attackStep = 3;
                break;
            case 0:
                pushAside( false, true );
                if ( !rectsOverlap( target.bounds, player.bounds ) ) {
                    player.canMoveTo( 458752, 705 );
                }
                if ( !rectsOverlap( this.bounds, player.bounds ) || !isFacedBy( player ) || isDragging() ) {
                    ignoreWalls = false;
                } else {
                    ignoreWalls = true;
                }
                switch ( this.state ) {
                    case 1:
                        if ( this.attackStep <= 0 ) {
                            setState( 2 );
                            break;
                        } else {
                            if ( this.animator.isFinished() ) {
                                this.attackStep--;
                                break;
                            }
                            break;
                        }
                    case 2:
                        release();
                        break;
                }
                break;
            case 1:
                drawShadow();
                break;
            case 3:
                // costTable indexed by params[6] picks between two animation sets, 34 or 18. Any
                // other value changes no animation.
                if ( costTable[this.params[6]] == 34 ) {
                    switch ( this.state ) {
                        case 0:
                            setAnim( 0 );
                            break;
                        case 1:
                            // The sequence is chosen by how many attack steps remain, so each
                            // finished animation moves on to the next one.
                            switch ( this.attackStep ) {
                                case 1:
                                    Game.playSound( 51 );
                                    setSequence( 3, 2 );
                                    break;
                                case 2:
                                    setSequence( 2, 0 );
                                    break;
                                case 3:
                                    setSequence( 1, 0 );
                                    break;
                                default:
                                    setSequence( 4, 2 );
                                    break;
                            }
                            break;
                        case 2:
                            setSequence( 4, 2 );
                            break;
                    }
                } else if ( costTable[this.params[6]] == 18 ) {
                    switch ( this.state ) {
                        case 0:
                            setAnim( 4 );
                            break;
                        case 1:
                            switch ( this.attackStep ) {
                                case 1:
                                    setSequence( 7, 2 );
                                    break;
                                case 2:
                                    setSequence( 6, 0 );
                                    break;
                                case 3:
                                    setSequence( 5, 0 );
                                    break;
                                default:
                                    setSequence( 7, 2 );
                                    break;
                            }
                            break;
                        case 2:
                            setSequence( 8, 2 );
                            break;
                    }
                }
                break;
            case 21:
                break;
            // Code 2009 starts the attack by entering state 1.
            case 2009:
                setState( 1 );
                break;
            default:
                return -1;
        }
        return 1;
    }

	int arg5 = -86065491;

	private boolean grabbing = false;

	private static double holdTimer;

	private int updateKind79(int event) {
		switch (event) {
		case -4:
			drawCircleAt(kind, 0, 6);
			break;

		case -2:
		case 0xffffffff:
			// Child slots are looked up from params[9..14]; children must be allocated with at
			// least six entries before this event.
			children[0] = findActor(params[9]);
			children[1] = findActor(params[10]);
			children[2] = findActor(params[11]);
			children[3] = findActor(params[12]);
			children[4] = findActor(params[13]);
			children[5] = findActor(params[14]);

			switch (params[8]) {
			case 0x0:
				setState(0);
				notifyChildren(0);
				break;

			case 0x1:
				setState(2);
				notifyChildren(2);
				break;
			}
			break;

		case 0x0:
			// Follows children[5] when present, so that slot acts as an anchor rather than a
			// dependent.
			if (children[5] != null)
				setPosition(children[5].posX, children[5].posY);

			switch (state) {
			case 0x0:
				// Switches to state 1 only when enabled and score passes params[5]; a zero or
				// negative params[5] disables the switch.
				if ((params[7] != 0) && (params[5] > 0) && (score > params[5])) {
					setState(1);
					notifyChildren(1);
				}

				if (overlapsSprite(player))
					player.handleCommand(2006, 0x40, 0, 0, this);
				break;

			case 0x1:
				if (overlapsSprite(player))
					player.handleCommand(2006, 0x40, 0, 0, this);
				break;

			case 0x2:
				if ((params[7] != 0) && (params[6] > 0) && (score > params[6])) {
					setState(3);
					notifyChildren(3);
				}
				break;

			case 0x3:
				if (overlapsSprite(player))
					player.handleCommand(2006, 0x40, 0, 0, this);
				break;
			}
			break;

		case 0x3:
			switch (state) {
			case 0x0:
				setAnim(6);
				break;

			case 0x1:
				setSequence(7, 2);
				break;

			case 0x2:
				setAnim(4);
				break;

			case 0x3:
				setSequence(5, 0);
				break;
			}
			break;

		default:
			return 0xffffffff;
		}

		return 1;
	}

	private void notifyChildren(int event) {
		for (int slot = 0; slot < 6; slot++) {
			if (children[slot] != null)
				children[slot].setState(event);
		}
	}

	private int updateKind85(int event) {
		switch (event) {
		case -4:
			drawCircleAt(kind, 2, 10);
			setCost(kind, 62);
			break;

		case -2:
		case 0xffffffff:
			for (int idx = 0; idx < params[9]; idx++) {
				// The angle is always 0 here, so spawned children start in a horizontal row spaced
				// params[7] apart.
				int angle = 0 * Collision.angleSteps / 360;

				// Bit idx of counters[1] marks a child as gone, so it is never recreated or
				// repositioned after a restart.
				if (((counters[1] >> idx) & 0x1) == 0) {
					// Sine values are scaled by 256, hence the shift by 8: with spacing 10 and idx
					// 2 at angle 0, px is params[1] + 20.
					int px = params[1] + ((params[7] * idx) * Collision.sine(Collision.quarterAngle - angle) >> 8);
					int py = params[2] + ((params[7] * idx) * Collision.sine(angle) >> 8);
					int[] args = { serial, px, py, 0, 0, 0 };

					if (children[idx] == null)
						children[idx] = construct(-9, 0, args, Game.sprites[18]);

					children[idx].frameIndex = 207;
				}
			}
			counters[0] = 0;
			break;

		case 0x0:
			counters[0] += params[8];

			int centerIdx = 0;

			if (params[6] == 0)
				centerIdx = ((params[9] % 2 == 0) ? (params[9] / 2) : (params[9] / 2 + 1)) - 1;

			for (int idx = 0; idx < params[9]; idx++) {
				// The same angle is used for every child, so the row rotates as a rigid line while
				// counters[0] advances by params[8] each update.
				int angle = (counters[0] + 360 / params[9]) * Collision.angleSteps / 360;

				if ((children[idx] != null) && !(children[idx].hasStateFlag(0x100000))
						&& (((counters[1] >> idx) & 0x1) == 0)) {
					if (children[idx].state == 0) {
						if (params[5] == 1)
							children[idx].setPosition(params[1] + ((params[7] * (idx - centerIdx))

									* Collision.sine(Collision.quarterAngle - angle) >> 8), params[2]
									+ ((params[7] * (idx - centerIdx)) * Collision.sine(angle) >> 8));

						if (rectsOverlap(children[idx].bounds, player.bounds))
							player.handleCommand(2006, 0x40, 0, 0, this);
					}
				} else {
					// remember that this child is gone
					counters[1] |= (0x1 << idx);
				}
			}
			break;

		case 0x1:
		case 0x3:
			break;

		case 18:
			return 912;

		default:
			return 0xffffffff;
		}

		return 1;
	}

	private int updateKind86(int event) {
		switch (event) {
		case -4:
			drawCircleAt(kind, 1, 0);
			return 1;

		case 0xffffffff:
			frameIndex = player.frameIndex;
			return 1;

		case 0x0:
			break;

		case 0x3:
			switch (state) {
			case 0x1:
				velocityX = -3942;
				setAnim(params[3]);
				Game.playSound(18);
				break;

			case 0x2:
				counters[0] = params[6];
				setAnim(2);
				break;
			}
			break;

		default:
			return 0xffffffff;
		}

		switch (state) {
		case 0x0:
			// Snaps to the right edge of the target's bounds when they first overlap, then enters
			// state 2 or 1 depending on params[5].
			if (rectsOverlap(getBounds(), target.bounds)) {
				setState((params[5] == 1) ? 2 : 1);
				setPosition(target.bounds[2], posY);
			}
			break;

		case 0x1:
			if (rectsOverlap(bounds, player.bounds))
				player.handleCommand(2006, 0x40, 0, 0, this);

			if (!rectsOverlap(getBounds(), target.bounds))
				release();
			break;

		case 0x2:
			setPosition(target.bounds[2], posY);

			// Stays pinned for params[6] updates before falling back to state 1.
			if (counters[0] > 0) {
				counters[0]--;
				break;
			}

			setState(1);
			break;
		}

		return 1;
	}

	private int updateKind87(int event) {
		switch (event) {
		case -4:
			drawCircleAt(kind, 4, 0);
			break;

		case -2:
		case 0xffffffff:
			counters[0] = (params[1] + params[7]);
			counters[1] = (params[2] + params[8]);
			counters[2] = params[9];
			counters[3] = params[10];
			break;

		case 0x0:
			pushAside(false, true);

			// The sign of params[5] sets the travel direction: while dragging, move params[6] per
			// update toward params[2] + params[5]; otherwise return to params[2].
			if (!alive)
				if (dragging)
					if (params[5] > 0)
						if (posY < (params[2] + params[5]))
							setY(posY + params[6]);
						else {
							setY(params[2] + params[5]);
							dead = true;
						}
					else if (posY > (params[2] + params[5]))
						setY(posY - params[6]);
					else {
						setY(params[2] + params[5]);
						dead = true;
					}
				else if (params[5] > 0)
					if (posY > params[2])
						setY(posY - params[6]);
					else {
						setY(params[2]);
						dead = false;
					}
				else if (posY < params[2])
					setY(posY + params[6]);
				else {
					setY(params[2]);
					dead = false;
				}

			// Grabbing requires the player to be in state 1 or 18, no more than 14 pixels below
			// this actor's top, touching a wall and colliding.
			if (rectsOverlap(bounds, player.getBoundsAt(1)) && (player.state == 1 || player.state == 18)
					&& (posY - 14) <= player.posY && onGroundTile() && isFacedBy(player)) {
				// holdTimer is static and shared by all actors; release below needs at least two
				// grab updates so it exceeds 0.5.
				holdTimer += 0.5D;
				grabbing = true;
				player.setAnim(0x89);
				player.beginTurn();
			}

			if (!rectsOverlap(bounds, player.getBoundsAt(1)) && (player.state == 1 || player.state == 18) && grabbing
					&& (holdTimer > 0.5D)) {
				grabbing = false;
				holdTimer = 0.0D;

				player.setAnim(player.currentStateCode());
			}
			break;

		case 0x1:
			// draw clipped to the stored rectangle, then restore the full-screen clip
			int sx = counters[0] - cameraX;
			int sy = counters[1] - cameraY;
			int sw = counters[2];
			int sh = counters[3];

			// Coordinates are converted to screen space by subtracting the camera position.
			Collision.setClip(Collision.graphics, sx, sy, sw, sh, true);

			drawShadow();

			sw = Screen.screenW;
			sh = Screen.screenH;

			Collision.setClip(Collision.graphics, 0, 0, sw, sh, true);
			break;

		case 0x3:
			dragging = false;
			alive = false;
			break;

		case 0x7E1:
			addStateFlag(0x100000);

			if (active && !alive && dragging)
				alive = true;

			// Each 0x7E1 toggles dragging; alive latches only when the toggle happens while
			// already dragging and active.
			dragging = !dragging;
			break;

		case 0x7E2:
			removeStateFlag(0x100000);
			break;

		default:
			return 0xffffffff;
		}

		return 1;
	}
    public static int defaultCount = 1;
    public int extraValue;
    private static int stageMode = 2;
    private static boolean holdFlag;
    private static boolean skipFlag;
    private static boolean waitFlag;
    static int actorCount = 0;
    public static final int[] stepTable;
    private static Actor[] menuItems = new Actor[5];
    int auxCount = 0;
    private boolean retreating = false;

    /**
     * Handles one event for this actor and returns 1 when handled, or -1 for an event code with no
     * case. The trailing block at the end also runs for events -2, 0, 1 and 3.
     */
    private int updateKind83(final int event) {
        switch (event) {
            case -4: {
                // Event -4 only sets flag bit 3 and draws a circle for this kind. It does not
                // touch state, counters or the linked actors.
                setFlagBit(this.kind, 3);
                drawCircleAt(this.kind, 21, 18);
                break;
            }
            // Events -2 and -1 share the setup path. The trailing block runs after -2 but not
            // after -1, so only -2 also shows or hides the linked parts.
            case -2:
            case -1: {
                // initialisation: resolve the linked actors and reset the counters
                stepCount = 0;
                clearExtraFlag(65536);
                frameIndex = 205;
                setState(0);
                // counters[0] is the remaining hit count. Event 3 in state 10 lowers it by one per
                // hit. State 1 switches to state 6 at 3 or less, state 12 switches to state 8 at 2
                // or less, and state 10 ends in state 11 at 0.
                counters[0] = 7; // 血条
                debug = false;
                counters[1] = 1075; // 移动速度
                // counters[3] is the score threshold that state 1 must pass before it starts a
                // sweep into state 2 or 3.
                counters[3] = 5000;
                counters[4] = Screen.scaledWidth;
                // counters[6] is the signed horizontal speed given to children[17] in states 4 and
                // 5. Its sign picks the direction and its magnitude stays 1433.
                counters[6] = 1433; // 移动速度
                counters[7] = 0;
                // counters[8] == -1 means the type-7 spawn has not happened yet in this pass. It
                // is set to 1 after spawning, and states 5 and 9 reset it to -1.
                counters[8] = -1;
                counters[20] = 0;
                // A params slot of -1 means there is no linked actor. The matching children entry
                // is then left as it was.
                if (this.params[6] != -1) {
                    this.children[0] = findActor(this.params[6]);
                }
                if (this.params[7] != -1) {
                    this.children[1] = findActor(this.params[7]);
                    this.children[1].addStateFlag(64);
                }
                if (this.params[8] != -1) {
                    this.children[2] = findActor(this.params[8]);
                    this.children[2].addStateFlag(64);
                }
                if (this.params[9] != -1) {
                    this.children[3] = findActor(this.params[9]);
                    this.children[3].addStateFlag(64);
                }
                if (this.params[10] != -1) {
                    this.children[4] = findActor(this.params[10]);
                }
                if (this.params[11] != -1) {
                    this.children[5] = findActor(this.params[11]);
                }
                if (this.params[20] != -1) {
                    this.children[6] = findActor(this.params[20]);
                }
                if (this.params[21] != -1) {
                    this.children[7] = findActor(this.params[21]);
                }
                if (this.params[22] != -1) {
                    this.children[8] = findActor(this.params[22]);
                }
                // For children 9 to 12, the starting Y is also saved in counters[9..12]. State 9
                // uses counters[9] as the floor that children[9] returns to.
                if (this.params[12] != -1) {
                    this.children[9] = findActor(this.params[12]);
                    this.counters[9] = this.children[9].posY;
                }
                if (this.params[13] != -1) {
                    this.children[10] = findActor(this.params[13]);
                    this.counters[10] = this.children[10].posY;
                }
                if (this.params[14] != -1) {
                    this.children[11] = findActor(this.params[14]);
                    this.counters[11] = this.children[11].posY;
                }
                if (this.params[15] != -1) {
                    this.children[12] = findActor(this.params[15]);
                    this.counters[12] = this.children[12].posY;
                }
                if (this.params[23] != -1) {
                    this.children[13] = findActor(this.params[23]);
                }
                if (this.params[24] != -1) {
                    this.children[14] = findActor(this.params[24]);
                }
                if (this.params[25] != -1) {
                    this.children[15] = findActor(this.params[25]);
                }
                // counters[13] and counters[14] are the left and right X edges taken from the
                // actor at params[17]. counters[15] is their midpoint, and state 4 stops
                // children[17] there. Example: edges 100 and 548 give a midpoint of 324.
                // counters[16] is the left edge and counters[17] is the base Y, and state 8 places
                // parts relative to both.
                if (this.params[17] != -1) {
                    this.counters[13] = findActor(this.params[17]).posX + findActor(this.params[17]).params[6];
                    this.counters[14] = findActor(this.params[17]).posX + findActor(this.params[17]).params[8];
                    this.counters[15] = (this.counters[13] + this.counters[14]) / 2;
                    this.counters[16] = this.counters[13];
                    this.counters[17] = findActor(this.params[17]).posY;
                    this.counters[18] = findActor(this.params[17]).params[8];
                    this.counters[19] = findActor(this.params[17]).params[9];
                }
                // params[18] and params[19] are tested with > -1. This has the same effect as !=
                // -1 for every value except those below -1.
                if (this.params[18] > -1) {
                    this.children[16] = findActor(this.params[18]);
                    this.children[16].removeStateFlag(64);
                }
                if (this.params[19] > -1) {
                    this.children[17] = findActor(this.params[19]);
                }
                // These lines run with no null check. children[1], [2] and [3] must already be
                // linked through params[7..9], or setup throws. Note the crossed mapping: child 3
                // gets params[8] and child 1 gets params[9].
                this.children[3].counters[1] = this.params[8];
                this.children[2].counters[1] = this.params[7];
                this.children[1].counters[1] = this.params[9];
                resetEffects();
                this.retreating = false;
                break;
            }
            case 0: {
                // counters[2] is a cooldown after a hit, set to 60 in event 3 state 10. The player
                // takes contact damage only after it reaches 0, and never during states 10 and 11.
                if (this.counters[2] > 0) {
                    --this.counters[2];
                }
                if (this.counters[2] <= 0
                    && actorCount <= 0 && this.state != 10 && this.state != 11
                    && (rectsOverlap(player.bounds, getBoundsAt(0)) || rectsOverlap(player.bounds, getBoundsAt(1)))) {
                    player.handleCommand(2006, 64, 0, 0, this);
                }
                // Event 0 runs the per-frame logic for the current state. setState changes the state,
                // and event 3 then runs that state's entry code.
                switch (this.state) {
                    case 0: {
                        this.setY(this.children[0].posY - 80);
                        this.setPrimary(this.children[0].posX);
                        alignParts();
                        this.setState(1);
                        break;
                    }
                    case 1: {
                        this.setY(this.children[0].posY - 80);
                        this.setPrimary(this.children[0].posX);
                        applyVelocityToParts();
                        // The low-health check runs before the retreat and sweep checks, so at 3
                        // hits or fewer state 6 always takes priority.
                        if (this.counters[0] <= 3) {
                            this.setState(6);
                            break;
                        }
                        // After five sweeps (counters[7] is raised on each entry to state 2 or 3),
                        // or after being hit, the actor moves to state 4.
                        if (this.counters[7] >= 5 || this.retreating) {
                            this.counters[7] = 0;
                            this.setState(4);
                            break;
                        }
                        // The sweep direction goes away from the current side. If children[0] is
                        // right of the left edge, state 2 moves it left; otherwise state 3 moves
                        // it right.
                        if (this.score > this.counters[3]) {
                            if (this.children[0].posX > this.counters[13]) {
                                this.setState(2);
                            } else {
                                this.setState(3);
                            }
                        }
                        break;
                    }
                    case 2: {
                        // While this actor is off the right side of the screen, children[16] is
                        // kept 28 pixels inside the right edge. Otherwise children[16] is parked
                        // at X 0.
                        if (this.posX > cameraX + Screen.screenW) {
                            this.children[16].setPrimary(cameraX + Screen.screenW - 28);
                        } else {
                            this.children[16].setPrimary(0);
                        }
                        this.setY(this.children[0].posY - 80);
                        this.setPrimary(this.children[0].posX);
                        applyVelocityToParts();
                        // The leftward sweep ends 80 pixels past the left edge and goes back to
                        // state 1.
                        if (this.posX < this.counters[13] - 80) {
                            this.setState(1);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.posX < cameraX) {
                            this.children[16].setPrimary(cameraX + 28);
                        } else {
                            this.children[16].setPrimary(0);
                        }
                        this.setY(this.children[0].posY - 80);
                        this.setPrimary(this.children[0].posX);
                        applyVelocityToParts();
                        // The rightward sweep ends 80 pixels past the right edge and goes back to
                        // state 1.
                        if (this.posX > this.counters[14] + 80) {
                            this.setState(1);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        checkLimit();
                        applyVelocityToParts();
                        this.children[17].velocityX = this.counters[6];
                        // children[17] is snapped onto the midpoint the first frame it would pass
                        // it in its direction of travel, and then it stops.
                        if (this.counters[6] < 0) {
                            if (this.children[17].velocityX != 0 && this.children[17].posX < this.counters[15]) {
                                this.children[17].posX = this.counters[15];
                                this.children[17].velocityX = 0;
                            }
                        } else if (this.children[17].velocityX != 0 && this.children[17].posX > this.counters[15]) {
                            this.children[17].posX = this.counters[15];
                            this.children[17].velocityX = 0;
                        }
                        this.setPrimary(this.children[17].posX);
                        // The spawn needs children[17] to be stopped and the animator still
                        // running. It fires once per pass because counters[8] must be -1.
                        if (this.children[17].velocityX == 0 && getMoveCost() > 1 && !this.animator.isFinished() && this.counters[8] == -1) {
                            final int[] bounds2 = this.getBoundsAt(1);
                            spawnByType(7, centerXOf(bounds2), centerYOf(bounds2));
                            this.counters[8] = 1;
                        }
                        // If children[1] reports blocked, the actor leaves state 4 for state 5
                        // before it starts the three parts.
                        if (!this.children[1].isNotBlocked()) {
                            this.setState(5);
                            break;
                        }
                        if (this.counters[8] == 1
                            && this.children[1].state == 0 && this.children[1].isNotBlocked()) {
                            this.children[1].setState(1);
                            this.children[2].setState(1);
                            this.children[3].setState(1);
                            break;
                        }
                        break;
                    }
                    case 5: {
                        applyVelocityToParts();
                        this.children[17].velocityX = this.counters[6];
                        this.setPrimary(this.children[17].posX);
                        if ((this.children[17].velocityX < 0 && this.children[17].posX < this.counters[13] - 80) || (this.children[17].velocityX > 0 && this.children[17].posX > this.counters[14] + 80)) {
                            this.setState(1);
                            this.children[0].setPrimary(this.children[17].posX);
                            this.children[0].setY(this.children[17].posY);
                            alignParts();
                            break;
                        }
                        break;
                    }
                    case 6: {
                        checkLimit();
                        applyVelocityToParts();
                        if (this.children[1].state == 0 && this.counters[5] == 0) {
                            this.children[1].setState(1);
                            this.children[2].setState(1);
                            this.children[3].setState(1);
                        }
                        if (!this.children[1].isNotBlocked()) {
                            this.setState(7);
                            alignParts();
                            break;
                        }
                        break;
                    }
                    case 7: {
                        this.children[9].setY(0);
                        // After two rounds of selection, the actor waits until age is over 50 and
                        // then moves to state 8.
                        if (this.stepCount >= 2) {
                            if (this.age > 50) {
                                this.setState(8);
                                break;
                            }
                            break;
                        }
                        // true only when no listed actor of kind 55 is still active
                        boolean noneActive = false;
                        if (menuItems != null) {
                            noneActive = true;
                            for (int n5 = 0; n5 < menuItems.length; ++n5) {
                                if (menuItems[n5] != null && menuItems[n5].kind == 55 && menuItems[n5].state != 0) {
                                    noneActive = false;
                                    break;
                                }
                            }
                        }
                        // A new round starts only when no listed kind-55 actor is active and age /
                        // 25 > 1, meaning age is 50 or more. One random child among 4 to 6 gets
                        // state 0 and is recorded in selectedIndex; the others, plus children 7
                        // and 8, get state 2.
                        if (noneActive && this.age / 25 > 1) {
                            this.age = 0;
                            final int b2 = Collision.randomRange(0, 2);
                            for (int i = 0; i < 3; ++i) {
                                if (i != b2) {
                                    this.children[i + 4].setState(2);
                                } else {
                                    selectedIndex = i + 4;
                                    this.children[i + 4].setState(0);
                                }
                            }
                            this.children[7].setState(2);
                            this.children[8].setState(2);
                            ++this.stepCount;
                        }
                        // This loop indexes menuItems with no null check, so menuItems must be set
                        // before state 7 runs. The selected child is left out of the list, which
                        // is why the check above does not count it.
                        for (int j = 4; j <= 8; ++j) {
                            if (j != selectedIndex) {
                                menuItems[j - 4] = this.children[j];
                            } else {
                                menuItems[j - 4] = null;
                            }
                        }
                        break;
                    }
                    case 8: {
                        // The actor's Y is set to half the height of children[9] above that
                        // child's position. Example: bounds 10 to 50 give an offset of 20.
                        this.setY(this.children[9].posY - (this.children[9].bounds[3] - this.children[9].bounds[1] >> 1));
                        this.setPrimary(this.children[9].posX);
                        if (this.children[9].posY > cameraY + Screen.halfScreenH) {
                            this.children[9].velocityY = 0;
                            this.clearExtraFlag(65536);
                        }
                        // counters[20] picks one of three part layouts and cycles 0, 1, 2. Each
                        // part stops once it reaches its target relative to counters[16] and
                        // counters[17]. These targets match the start positions and velocities set
                        // in event 3, state 8.
                        if (this.counters[20] == 0) {
                            if (this.children[10].posX > this.counters[16] + 50) {
                                this.children[10].velocityX = 0;
                            }
                            if (this.children[11].posX < this.counters[16] + 388) {
                                this.children[11].velocityX = 0;
                            }
                            if (this.children[12].posY < this.counters[17] + 240) {
                                this.children[12].velocityY = 0;
                            }
                            if (this.children[13].posY < this.counters[17] + 240) {
                                this.children[13].velocityY = 0;
                            }
                        } else if (this.counters[20] == 1) {
                            if (this.children[10].posX > this.counters[16] + 100) {
                                this.children[10].velocityX = 0;
                            }
                            if (this.children[11].posX < this.counters[16] + 348) {
                                this.children[11].velocityX = 0;
                            }
                            if (this.children[12].posX > this.counters[16] + 130) {
                                this.children[12].velocityX = 0;
                            }
                            if (this.children[13].posX < this.counters[16] + 318) {
                                this.children[13].velocityX = 0;
                            }
                            if (this.children[14].posY < this.counters[17] + 250) {
                                this.children[14].velocityY = 0;
                            }
                            if (this.children[15].posY < this.counters[17] + 250) {
                                this.children[15].velocityY = 0;
                            }
                        } else if (this.counters[20] == 2) {
                            if (this.children[10].posX > this.counters[16] + 20) {
                                this.children[10].velocityX = 0;
                            }
                            if (this.children[11].posX < this.counters[16] + 428) {
                                this.children[11].velocityX = 0;
                            }
                            if (this.children[12].posY > this.counters[17] + 160) {
                                this.children[12].velocityY = 0;
                            }
                            if (this.children[13].posY > this.counters[17] + 160) {
                                this.children[13].velocityY = 0;
                            }
                            if (this.children[14].posY < this.counters[17] + 250) {
                                this.children[14].velocityY = 0;
                            }
                            if (this.children[15].posY < this.counters[17] + 250) {
                                this.children[15].velocityY = 0;
                            }
                        }
                        // Being hit, or age over 250, restarts the fixed offset and animation 8
                        // and allows one type-7 spawn.
                        if (this.retreating || this.age > 250) {
                            this.setExtraFlag(65536);
                            this.setAnim(8);
                            if (getMoveCost() > 1 && !this.animator.isFinished() && this.counters[8] == -1) {
                                final int[] bounds3 = this.getBoundsAt(1);
                                spawnByType(7, centerXOf(bounds3), centerYOf(bounds3));
                                this.counters[8] = 1;
                            }
                            this.retreating = false;
                        }
                        // If any part reports blocked, the pattern ends: the actor goes to state 9
                        // and every part is parked at (0, 0).
                        if (this.children[10].isNotBlocked() && this.children[11].isNotBlocked() && this.children[12].isNotBlocked() && this.children[13].isNotBlocked() && this.children[14].isNotBlocked() && this.children[15].isNotBlocked()) {
                            if (this.counters[8] == 1
                                && this.children[10].state == 0 && this.children[10].isNotBlocked() && (getPreviousState() == 12 || this.age > 250)) {
                                this.children[10].setState(1);
                                this.children[11].setState(1);
                                this.children[12].setState(1);
                                this.children[13].setState(1);
                                if (this.counters[20] > 0) {
                                    this.children[14].setState(1);
                                    this.children[15].setState(1);
                                    break;
                                }
                                break;
                            } else {
                                break;
                            }
                        } else {
                            this.setState(9);
                            this.children[10].setPosition(0, 0);
                            this.children[11].setPosition(0, 0);
                            this.children[12].setPosition(0, 0);
                            this.children[13].setPosition(0, 0);
                            this.children[14].setPosition(0, 0);
                            this.children[15].setPosition(0, 0);
                            break;
                        }
                    }
                    // State 9 runs only through setState(9) from state 8, because every path in state
                    // 8 ends with a break.
                    case 9: {
                        this.setY(this.children[9].posY - (this.children[9].bounds[3] - this.children[9].bounds[1] >> 1));
                        this.setPrimary(this.children[9].posX);
                        // children[9] rises back to its saved starting Y, and then the cycle
                        // returns to state 7.
                        if (this.children[9].posY < this.counters[9]) {
                            this.children[9].setY(this.counters[9]);
                            this.children[9].velocityY = 0;
                            this.setState(7);
                        }
                        resetEffects();
                        final Actor firstChild = player.getFirstChild();
                        // If the player is riding children[9] and is above the base Y, the player
                        // is carried along.
                        if (this.children[9] == firstChild && firstChild != null && rectsOverlap(firstChild.bounds, player.bounds) && player.posY < this.counters[17]) {
                            player.canMoveTo(131072, 201);
                            break;
                        }
                        break;
                    }
                    case 10: {
                        // In modes 2 and 3 the actor falls with children[0] and unlinks from it.
                        if (getPreviousState() == 2 || getPreviousState() == 3) {
                            this.velocityY = 1433;
                            this.children[0].velocityY = 1792;
                            linkNorth(null);
                        }
                        if (this.counters[0] <= 0) {
                            debug = true;
                            this.setState(11);
                            break;
                        }
                        if (getPreviousState() != 2 && getPreviousState() != 3) {
                            if (this.age > 10) {
                                this.setState(12);
                            }
                            break;
                        }
                        // While falling, the actor leaves through state 12 once it has dropped a
                        // full body height past the base Y plus params[9] of the params[17] actor.
                        if (this.posY > this.counters[17] + this.counters[19] + (this.bounds[3] - this.bounds[1])) {
                            this.setState(12);
                        }
                        break;
                    }
                    case 11: {
                        if (this.animator.isFinished()) {
                            // The test is >= -1, so a params[16] of -1 still fires trigger -1.
                            if (this.params[16] >= -1) {
                                ActorRegistry.store(this.params[16], 6);
                            }
                            deactivate();
                        }
                        break;
                    }
                    case 12: {
                        refreshBounds();
                        if (this.counters[0] <= 2) {
                            this.setState(8);
                            break;
                        }
                        beginTurn();
                        this.children[0].beginTurn();
                        // The actor re-enters at a random side, 80 pixels outside the left or
                        // right edge.
                        if (Collision.randomRange(1, 10) >= 5) {
                            this.posX = this.counters[13] - 80;
                        } else {
                            this.posX = this.counters[14] + 80;
                        }
                        this.children[0].setPrimary(this.posX);
                        this.children[0].setY(this.children[17].posY);
                        this.setState(1);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 1: {
                drawShadow();
                break;
            }
            // Event 3 runs the entry code for the state just set.
            case 3: {
                switch (this.state) {
                    case 0: {
                        this.clearExtraFlag(65536);
                        this.setAnim(0);
                        break;
                    }
                    case 1: {
                        this.children[1].removeStateFlag(64);
                        this.children[2].removeStateFlag(64);
                        this.children[3].removeStateFlag(64);
                        this.setAnim(0);
                        this.children[0].setState(0);
                        linkNorth(null);
                        break;
                    }
                    case 2: {
                        if (getPreviousState() == 12) {
                            this.setExtraFlag(65536);
                        } else {
                            this.clearExtraFlag(65536);
                        }
                        this.setAnim(3);
                        this.addStateFlag(1);
                        this.children[0].velocityX = -this.counters[1];
                        this.children[0].setState(1);
                        linkNorth(this.children[0]);
                        ++this.counters[7];
                        break;
                    }
                    case 3: {
                        if (getPreviousState() == 12) {
                            this.setExtraFlag(65536);
                        } else {
                            this.clearExtraFlag(65536);
                        }
                        this.setAnim(3);
                        this.removeStateFlag(1);
                        this.children[0].velocityX = this.counters[1];
                        this.children[0].setState(1);
                        linkNorth(this.children[0]);
                        ++this.counters[7];
                        break;
                    }
                    case 4: {
                        this.setExtraFlag(65536);
                        this.retreating = false;
                        // In state 4 the actor heads toward the centre: left if it is more than
                        // half a screen right of the left edge, otherwise right.
                        if (this.posX > this.counters[13] + Screen.halfScreenW) {
                            this.counters[6] = -1433;
                            this.setFacingLeft(true);
                        } else {
                            this.counters[6] = 1433;
                            this.setFacingLeft(false);
                        }
                        this.children[17].velocityX = this.counters[6];
                        this.children[17].setPrimary(this.posX);
                        linkNorth(this.children[17]);
                        this.setAnim(0);
                        this.setY(this.children[17].posY);
                        break;
                    }
                    case 5: {
                        this.retreating = false;
                        this.setExtraFlag(65536);
                        this.setAnim(0);
                        this.counters[8] = -1;
                        if (Collision.randomRange(1, 10) >= 5) {
                            this.counters[6] = -1433;
                            this.setFacingLeft(true);
                        } else {
                            this.counters[6] = 1433;
                            this.setFacingLeft(false);
                        }
                        this.children[17].velocityX = this.counters[6];
                        // Each of the three parts is placed so that its right edge lines up with
                        // the left edge in counters[13].
                        this.children[1].setPrimary(this.counters[13] - (this.children[1].bounds[2] - this.children[1].bounds[0]));
                        this.children[2].setPrimary(this.counters[13] - (this.children[2].bounds[2] - this.children[2].bounds[0]));
                        this.children[3].setPrimary(this.counters[13] - (this.children[3].bounds[2] - this.children[3].bounds[0]));
                        break;
                    }
                    case 6: {
                        linkNorth(null);
                        this.velocityX = 0;
                        break;
                    }
                    case 7: {
                        this.children[9].setY(0);
                        // The selectable children are moved 200 pixels above the camera, out of
                        // sight, before they drop in.
                        for (int k = 4; k <= 8; ++k) {
                            this.children[k].setY(cameraY - 200);
                        }
                        this.stepCount = 0;
                        this.children[9].removeStateFlag(64);
                        this.children[10].removeStateFlag(64);
                        this.children[11].removeStateFlag(64);
                        this.children[12].removeStateFlag(64);
                        linkNorth(null);
                        break;
                    }
                    case 8: {
                        if (getPreviousState() != 12) {
                            this.retreating = false;
                        }
                        this.setAnim(0);
                        this.setExtraFlag(65536);
                        this.setY(this.children[9].posY - (this.children[9].bounds[3] - this.children[9].bounds[1] >> 1));
                        this.setPrimary(this.children[9].posX);
                        this.children[9].velocityY = 1433;
                        if (getPreviousState() != 12) {
                            if (this.counters[20] == 0) {
                                this.children[10].velocityX = 896;
                                this.children[11].velocityX = -896;
                                this.children[12].velocityY = -1433;
                                this.children[13].velocityY = -1433;
                                this.children[10].setPosition(this.counters[16] - 50, this.counters[17] + 160);
                                this.children[11].setPosition(this.counters[16] + 498, this.counters[17] + 160);
                                this.children[12].setPosition(this.counters[16] + 100, this.counters[17] + 370);
                                this.children[13].setPosition(this.counters[16] + 348, this.counters[17] + 370);
                            } else if (this.counters[20] == 1) {
                                this.children[10].velocityX = 896;
                                this.children[11].velocityX = -896;
                                this.children[12].velocityX = 1433;
                                this.children[13].velocityX = -1433;
                                this.children[14].velocityY = -1433;
                                this.children[15].velocityY = -1433;
                                this.children[10].setPosition(this.counters[16] - 50, this.counters[17] + 140);
                                this.children[11].setPosition(this.counters[16] + 498, this.counters[17] + 140);
                                this.children[12].setPosition(this.counters[16] - 50, this.counters[17] + 210);
                                this.children[13].setPosition(this.counters[16] + 498, this.counters[17] + 210);
                                this.children[14].setPosition(this.counters[16] + 100, this.counters[17] + 340);
                                this.children[15].setPosition(this.counters[16] + 348, this.counters[17] + 340);
                            } else if (this.counters[20] == 2) {
                                this.children[10].velocityX = 896;
                                this.children[11].velocityX = -896;
                                this.children[12].velocityY = 1433;
                                this.children[13].velocityY = 1433;
                                this.children[14].velocityY = -1433;
                                this.children[15].velocityY = -1433;
                                this.children[10].setPosition(this.counters[16] - 50, this.counters[17] + 160);
                                this.children[11].setPosition(this.counters[16] + 498, this.counters[17] + 160);
                                this.children[12].setPosition(this.counters[16] + 130, this.counters[17] - 100);
                                this.children[13].setPosition(this.counters[16] + 318, this.counters[17] - 100);
                                this.children[14].setPosition(this.counters[16] + 200, this.counters[17] + 420);
                                this.children[15].setPosition(this.counters[16] + 300, this.counters[17] + 420);
                            }
                        }
                        this.children[10].removeStateFlag(64);
                        this.children[11].removeStateFlag(64);
                        this.children[12].removeStateFlag(64);
                        this.children[13].removeStateFlag(64);
                        this.children[14].removeStateFlag(64);
                        this.children[15].removeStateFlag(64);
                        linkNorth(this.children[9]);
                        break;
                    }
                    case 9: {
                        this.setExtraFlag(65536);
                        this.setAnim(0);
                        this.counters[8] = -1;
                        this.children[9].velocityY = -1433;
                        // This advances the layout index: 0 becomes 1, 1 becomes 2, and 2 wraps
                        // back to 0.
                        if (this.counters[20] >= 2) {
                            this.counters[20] = 0;
                            break;
                        }
                        ++this.counters[20];
                        break;
                    }
                    case 10: {
                        Game.playSound(17);
                        this.setExtraFlag(65536);
                        // A hit costs one hit count and starts a 60-frame contact cooldown. Any
                        // hit that does not finish the actor sets retreating.
                        --this.counters[0];
                        this.counters[2] = 60;
                        this.setAnim(4);
                        if (this.counters[0] > 0) {
                            this.retreating = true;
                        }
                        if (getPreviousState() == 2 || getPreviousState() == 3) {
                            this.children[0].setState(0);
                            break;
                        }
                        break;
                    }
                    case 11: {
                        beginTurn();
                        this.playLoop(6);
                        break;
                    }
                    case 12: {
                        this.setExtraFlag(65536);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 5: {
                break;
            }
            case 2015: {
                if (canAct()) {
                    this.setState(10);
                }
                break;
            }
            default:
                return -1;
        }
        // When active2 is set and flag 8388608 is clear, the parts are shown, and they are
        // realigned if all three sit at X 0. Otherwise they are hidden, parked at X 0, and
        // counters[5] is cleared. Both paths check only children[3] for null.
        if (event == -2 || event == 3 || event == 0 || event == 1) {
            if (active2 && !this.hasStateFlag(8388608)) {
                if (this.children[3] != null) {
                    this.children[3].removeStateFlag(64);
                    this.children[2].removeStateFlag(64);
                    this.children[1].removeStateFlag(64);
                    if (active2 && this.children[1].posX == 0 && this.children[2].posX == 0 && this.children[3].posX == 0) {
                        alignParts();
                    }
                    this.children[16].removeStateFlag(64);
                    this.children[17].removeStateFlag(64);
                }
                return 1;
            }
            if (this.children[3] != null) {
                this.children[3].addStateFlag(64);
                this.children[2].addStateFlag(64);
                this.children[1].addStateFlag(64);
                this.children[3].setPrimary(0);
                this.children[2].setPrimary(0);
                this.children[1].setPrimary(0);
                this.children[16].addStateFlag(64);
                this.children[17].addStateFlag(64);
                this.counters[5] = 0;
            }
        }
        return 1;
    }
   static Actor activeActor;

   /**
    * Picks the scroll direction from which side of the left limit (counters[13]) plus half a
    * screen the actor sits on, then lines up parts 2 and 3 behind their anchors. The gap between
    * each part and its anchor is the anchor's width plus counters[4].
    */
   private void alignParts() {
      if (this.posX > this.counters[13] + Screen.halfScreenW) {
         // 896 is 3.5 units at the 256-per-unit scale, so the parts move three and a half units
         // per step.
         this.counters[5] = 896;
      } else {
         this.counters[5] = -896;
      }

      if (this.counters[5] > 0) {
         // Moving right: part 1's position is counters[13] minus its own width, so it starts just
         // left of the left limit.
         this.children[1].setPrimary(this.counters[13] - (this.children[1].bounds[2] - this.children[1].bounds[0]));
         this.children[2].setPrimary(
            this.children[2].getAnchor().posX
               - (this.children[2].getAnchor().bounds[2] - this.children[2].getAnchor().bounds[0])
               - this.counters[4]
         );
         this.children[3].setPrimary(
            this.children[3].getAnchor().posX
               - (this.children[3].getAnchor().bounds[2] - this.children[3].getAnchor().bounds[0])
               - this.counters[4]
         );
      } else if (this.counters[5] < 0) {
         // Moving left: mirrored, part 1's position is counters[14] plus its own width, just right
         // of the right limit.
         this.children[1].setPrimary(this.counters[14] + (this.children[1].bounds[2] - this.children[1].bounds[0]));
         this.children[2].setPrimary(
            this.children[2].getAnchor().posX
               + (this.children[2].getAnchor().bounds[2] - this.children[2].getAnchor().bounds[0])
               + this.counters[4]
         );
         this.children[3].setPrimary(
            this.children[3].getAnchor().posX
               + (this.children[3].getAnchor().bounds[2] - this.children[3].getAnchor().bounds[0])
               + this.counters[4]
         );
      }
   }

   /**
    * Parts 1 to 3 all get the same velocity as counters[5], so they scroll as one strip. Any part
    * that has left the screen is then moved back behind its anchor.
    */
   private void applyVelocityToParts() {
      this.children[1].velocityX = this.counters[5];
      this.children[2].velocityX = this.counters[5];
      this.children[3].velocityX = this.counters[5];
      this.children[1].addStateFlag(65536);
      this.children[2].addStateFlag(65536);
      this.children[3].addStateFlag(65536);
      this.clampPart(this.children[1]);
      this.clampPart(this.children[2]);
      this.clampPart(this.children[3]);
   }

   /**
    * Moves a part back behind its anchor, which lets three parts cycle endlessly. This only
    * happens once the part is off screen and more than 80 past the far limit, so it is never seen
    * to jump.
    */
   private void clampPart(Actor part) {
      if (this.counters[5] > 0) {
         if (!boundsOverlapScreen(part.bounds) && part.posX > this.counters[14] + 80) {
            part.setPrimary(
               part.getAnchor().posX - (part.getAnchor().bounds[2] - part.getAnchor().bounds[0]) - this.counters[4]
            );
         }
      } else if (this.counters[5] < 0 && !boundsOverlapScreen(part.bounds) && part.posX < this.counters[13] - 80) {
         part.setPrimary(part.getAnchor().posX + (part.getAnchor().bounds[2] - part.getAnchor().bounds[0]) + this.counters[4]);
      }
   }

   /**
    * Finds the part furthest along the direction of travel. Motion stops (counters[5] = 0) when
    * that part's leading edge crosses the matching limit. If counters[5] is already 0, nothing
    * changes.
    */
   private void checkLimit() {
      Actor edge = this.children[1];
      if (this.counters[5] > 0) {
         if (edge.posX < this.children[2].posX) {
            edge = this.children[2];
         }

         if (edge.posX < this.children[3].posX) {
            edge = this.children[3];
         }

         if (edge.bounds[2] > this.counters[14]) {
            this.counters[5] = 0;
         }
      } else if (this.counters[5] < 0) {
         if (edge.posX > this.children[2].posX) {
            edge = this.children[2];
         }

         if (edge.posX > this.children[3].posX) {
            edge = this.children[3];
         }

         if (edge.bounds[0] < this.counters[13]) {
            this.counters[5] = 0;
         }
      }
   }

   private Actor getAnchor() {
      return findActor(this.counters[1]);
   }

   /**
    * Parts 10 to 15 are the effect slots; children must have at least 16 entries when this runs.
    */
   private void resetEffects() {
      for (int index = 0; index < 6; index++) {
         this.children[index + 10].setPosition(0, 0);
         this.children[index + 10].setOffset(0, 0);
      }
   }

   /**
    * Links up to three actors by the ids in params[8..10], where -1 means none. On event 0 it
    * marks each linked actor that lacks flag 1048576 as dead.
    */
   private int updateKind89(int event) {
      switch (event) {
         case -4:
            drawCircleAt(this.kind, 0, 3);
            break;
         case -2:
         case -1:
            this.addStateFlag(1073741824);
            if (this.params[8] != -1) {
               this.children[0] = findActor(this.params[8]);
            }

            if (this.params[9] != -1) {
               this.children[1] = findActor(this.params[9]);
            }

            if (this.params[10] != -1) {
               this.children[2] = findActor(this.params[10]);
            }
            break;
         case 0:
            if (this.children[0] != null) {
               if (!this.children[0].hasStateFlag(1048576)) {
                  this.children[0].dead2 = true;
               }
            }

            if (this.children[1] != null) {
               if (!this.children[1].hasStateFlag(1048576)) {
                  this.children[1].dead2 = true;
               }
            }

            if (this.children[2] != null) {
               if (!this.children[2].hasStateFlag(1048576)) {
                  this.children[2].dead2 = true;
               }
            }
            break;
         default:
            return -1;
         case 3:
         case 5:
            break;
         case 8:
            // Event 8 copies the rectangle in params[4..7] into bounds; the click, hit and draw
            // handlers use the same layout.
            this.bounds[0] = this.params[4];
            this.bounds[1] = this.params[5];
            this.bounds[2] = this.params[6];
            this.bounds[3] = this.params[7];
      }

      return 1;
   }

   /**
    * When the player stands inside bounds, params[8] == 1 sets the shared enabledFlag and any
    * other value clears it. params[9] == 1 also sets the dirty flag.
    */
   private int updateKind90(int event) {
      switch (event) {
         case -4:
         case -2:
         case -1:
         case 3:
         case 5:
            break;
         case 0:
            if (pointInRect(player.posX, player.posY, this.bounds)) {
               if (this.params[8] == 1) {
                  enabledFlag = true;
               } else {
                  enabledFlag = false;
               }

               if (this.params[9] == 1) {
                  this.setPaused(true);
               }
            }
            break;
         case 8:
            this.bounds[0] = this.params[4];
            this.bounds[1] = this.params[5];
            this.bounds[2] = this.params[6];
            this.bounds[3] = this.params[7];
            break;
         default:
            return -1;
      }

      return 1;
   }

   /**
    * One-shot pickup: when the player enters bounds it plays sound 22, sets the dirty flag and
    * releases this actor.
    */
   private int updateKind91(int event) {
      switch (event) {
         case -4:
         case -2:
         case -1:
         case 3:
         case 5:
            break;
         case 0:
            if (pointInRect(player.posX, player.posY, this.bounds)) {
               Game.playSound(22);
               this.setPaused(true);
               this.release();
            }
            break;
         default:
            return -1;
      }

      return 1;
   }

   private int updateKind93(int event) {
      switch (event) {
         case -4:
            drawCircleAt(this.kind, 0, 1);
            break;
         case -2:
         case -1:
            this.frameIndex = 206;
            this.addStateFlag(1073741824);
            if (this.params[8] != -1) {
               this.children[0] = findActor(this.params[8]);
            }
            break;
         case 0:
         case 3:
         case 5:
            break;
         case 1:
            if (pointInRect(player.posX, player.posY, this.bounds)) {
               // children[0] must be linked (params[8] != -1), or the calls below throw on null.
               for (int index = 0; index < actors.length && actors[index] != null; index++) {
                  if (actors[index].kind == 23 && !this.children[0].hasStateFlag(1048576) && this.children[0].posY < actors[index].posY) {
                     // translucent shadow ellipse, scaled to the screen width
                     int shadowWidth = 50 * Screen.screenW / 240;
                     int shadowX = this.children[0].posX;
                     int shadowY = actors[index].bounds[1];
                     if (shadowWidth < 2) {
                        shadowWidth = 2;
                     }

                     DirectGraphics directGraphics = DirectUtils.getDirectGraphics(Collision.graphics);
                     // 1509949440 is 0x5A000000, a partly transparent black. The colour is reset
                     // to opaque black afterwards so later drawing is not tinted.
                     directGraphics.setARGBColor(1509949440);
                     Collision.fillArc(Collision.graphics, shadowX - cameraX - shadowWidth / 2, shadowY - cameraY - 5, shadowWidth, 10, 0, 360, true);
                     Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
                     directGraphics.setARGBColor(-16777216);
                  }

                  // When the linked actor is more than 7 above the top of the view, a looping
                  // marker is drawn at a quarter of the screen height. The frame count is checked
                  // for 0 before the modulo, which would otherwise divide by zero.
                  if (this.children[0].bounds[3] + 7 < cameraY) {
                     int frames = Game.sprites[19].frameCount(11);
                     if (frames != 0) {
                        int frame = animTick % frames;
                        Game.sprites[19].drawFrame(Collision.graphics, 11, frame, this.children[0].posX - cameraX, Screen.screenH >> 2, this.timer);
                     }
                  }
               }
            }
            break;
         case 8:
            this.bounds[0] = this.params[4];
            this.bounds[1] = this.params[5];
            this.bounds[2] = this.params[6];
            this.bounds[3] = this.params[7];
            break;
         default:
            return -1;
      }

      return 1;
   }

   private int updateKind84(int event) {
      switch (event) {
         case -4:
            setFlagBit(this.kind, 4);
            setFlagBit(this.kind, 13);
            drawCircleAt(this.kind, 4, 0);
            break;
         case -2:
         case -1:
            // params[10] selects the direction: 0 down, 1 up, 2 left, 3 right
            if (this.params[10] == 1) {
               // params[6] is a speed in whole units; shifting left by 8 converts it to the
               // 256-per-unit fixed-point scale.
               this.velocityY = -this.params[6] << 8;
            } else if (this.params[10] == 0) {
               this.velocityY = this.params[6] << 8;
            } else if (this.params[10] == 2) {
               this.velocityX = -this.params[6] << 8;
            } else if (this.params[10] == 3) {
               this.velocityX = this.params[6] << 8;
            }

            // travel limits: [0]/[1] vertical, [2]/[3] horizontal
            this.counters[0] = this.posY + this.params[7];
            this.counters[2] = this.posX + this.params[11];
            this.counters[1] = this.posY + this.params[7] + this.params[8];
            this.counters[3] = this.posX + this.params[11] + this.params[12];
            this.addStateFlag(1073741824);
            this.frameIndex = 70;
            break;
         case 0:
            // State 0 waits for a rider, state 1 carries one, state 2 has stopped. Passing the
            // limit for the current direction moves to state 2.
            switch (this.state) {
               case 0:
                  if (this.bounds[1] > this.counters[0] + 14) {
                     this.resolveMove(true, this.hasExtraFlag(1), false, 0);
                  }

                  // Once the player is attached, moving to state 1 keeps the ride going.
                  if (this.getRider() == player) {
                     this.setState(1);
                  }

                  if (this.params[10] == 1) {
                     if (this.posY < this.counters[0]) {
                        this.setState(2);
                     }
                  } else if (this.params[10] == 0) {
                     if (this.posY > this.counters[1]) {
                        this.setState(2);
                     }
                  } else if (this.params[10] == 2) {
                     if (this.posX < this.counters[2]) {
                        this.setState(2);
                     }
                  } else if (this.params[10] == 3 && this.posX > this.counters[3]) {
                     this.setState(2);
                  }
                  break;
               case 1:
                  if (this.getRider() == null) {
                     this.setState(0);
                  }

                  this.resolveMove(true, false, false, 0);
                  if (this.params[10] == 1) {
                     if (this.posY < this.counters[0]) {
                        this.setState(2);
                     }
                  } else if (this.params[10] == 0) {
                     if (this.posY > this.counters[1]) {
                        this.setState(2);
                     }
                  } else if (this.params[10] == 2) {
                     if (this.posX < this.counters[2]) {
                        this.setState(2);
                     }
                  } else if (this.params[10] == 3 && this.posX > this.counters[3]) {
                     this.setState(2);
                  }
                  break;
               case 2:
                  // When extra flag 2 is set, touching the stopped platform sends the player
                  // command 2006.
                  if (this.hasExtraFlag(2) && this.overlapsSprite(player)) {
                     player.handleCommand(2006, 64, 0, 0, this);
                  }
            }
            break;
         case 1:
            // Moving right from counters[2], the drawing is clipped to the area right of and below
            // the start point, so the platform seems to come out from behind. The full-screen clip
            // is always restored after rendering.
            if (this.params[10] == 3 && cameraX < this.counters[2]) {
               Collision.setClip(
                  Collision.graphics, this.counters[2] - cameraX, this.counters[0] - cameraY, cameraX + Screen.screenW - this.counters[2], cameraY + Screen.screenH - this.counters[0], true
               );
            } else {
               Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
            }

            this.drawShadow();
            Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
            break;
         case 3:
            switch (this.state) {
               case 0:
                  this.setAnim(this.params[3]);
                  if (this.params[10] == 1) {
                     this.velocityY = -this.params[6] << 8;
                  } else if (this.params[10] == 0) {
                     this.velocityY = this.params[6] << 8;
                  } else if (this.params[10] == 2) {
                     this.velocityX = -this.params[6] << 8;
                  } else if (this.params[10] == 3) {
                     this.velocityX = this.params[6] << 8;
                  }
                  break;
               case 1:
                  this.setAnim(this.params[3]);
                  break;
               case 2:
                  // On stopping, only the axis of travel is halted; directions 0 and 1 are
                  // vertical. An attached player is detached on both sides of the link.
                  this.setSequence(this.params[3] + 2, 3);
                  if (this.params[10] < 2) {
                     this.stopY();
                  } else {
                     this.stopX();
                  }

                  if (this.getRider() == player) {
                     player.canMoveTo(131072, 204);
                     this.linkSouth(null);
                     player.linkNorth(null);
                  }

                  if (boundsOverlapScreen(this.bounds)) {
                     Game.playSound(26);
                  }
                  break;
               // State 3 puts the platform back at its starting limit for the current direction,
               // so the ride can run again.
               case 3:
                  if (this.params[10] == 1) {
                     this.setY(this.counters[1]);
                  } else if (this.params[10] == 0) {
                     this.setY(this.counters[0]);
                  } else if (this.params[10] == 2) {
                     this.setPrimary(this.counters[3]);
                  } else if (this.params[10] == 3) {
                     this.setPrimary(this.counters[2] - (this.bounds[2] - this.bounds[0]) / 2);
                  }

                  this.setSequence(this.params[3], 0);
            }
            break;
         case 13:
            if (this.matchesBounds(boundsA)) {
               return 1;
            }

            return 0;
         default:
            return -1;
      }

      return 1;
   }

    // Shared {x, y} buffer of anchorPoint; the next call overwrites it.
    private static int[] pointBuffer = new int[2];

    private void addVelocity(int dx, int dy) {
        velocityX += dx;
        velocityY += dy;
    }

    /**
     * The player's step each frame: along the surface it rides (moveAlongSurface, nothing else
     * calls it each frame), then out of the tiles.
     */
    private void applyMovement(boolean resolveSides, boolean resolveVertical) {
        if (activeListener != null) {
            moveAlongSurface();
        }
        move(resolveSides, resolveVertical);
    }

    // Moves the actor so that the bottom of its bounds lies on row y.
    private void alignBottom(int y) {
        placeY(y, bounds[3]);
    }

    // The anchor is the centre of the bounds.
    private int[] anchorPoint() {
        pointBuffer[0] = centerX();
        pointBuffer[1] = getCenterY();
        return pointBuffer;
    }

    // The anchor of hit box n is its centre.
    private int[] anchorPoint(int n) {
        int[] box = getBoundsAt(n);
        pointBuffer[0] = centerXOf(box);
        pointBuffer[1] = centerYOf(box);
        return pointBuffer;
    }

    /**
     * A platform's step after its own motion: the player lands on it, rides it or drops off it,
     * as resolveMove decides.
     */
    private void applyMovement() {
        resolveMove(true, false, false, 0);
    }

    /**
     * The same step for the carriers; a kind with no rider slot (getCostB -1) carries nobody.
     */
    private void applyMotion() {
        if (getCostB(kind, 4) >= 0) {
            applyMovement();
        }
    }

    // The special state moves by the offsets of its animation steps, vertical ones included.
    private void applySpecialMotion() {
        updateFacing(true, true);
    }

    // Stores a value in an inventory slot; slot -1 means no slot.
    private void assignSlot(int slot, int value) {
        if (slot >= 0) {
            Game.savedSlots[slot] = value;
        }
    }

    // Without ground, platform or surface the actor stays up only as state 0 allows it.
    private boolean canHover() {
        return onGroundTile() || hasActiveFlag(16384) || hasPendingFlag(16384);
    }

    private static void clearLockCount() {
        lockCount = 0;
    }

    // Drops the state move queued for the end of the animation.
    private void clearPending() {
        checksum = -86065491;
    }

    private static void clearSpawnCount() {
        spawnCount = 0;
    }

    // Actors that already overlapped at their previous positions meet there.
    private int contactX() {
        return targetX;
    }

    private int contactY() {
        return offsetY;
    }

    // Over the flagged edge of the platform it stands on, the player drops into the fall state.
    private void fireTrigger() {
        canMoveTo(0x20000, 210);
    }

    private static int getLevel() {
        return Settings.currentLevel;
    }

    // params[8] selects the variant.
    private int getVariant() {
        return params[8];
    }

    /**
     * The active surface is the player's; the player standing on it needs no ground probe.
     */
    private boolean isBlocked(Hitbox surface) {
        return surface != null && this == player;
    }

    // Extra flag 65536 shields the actor (canAct refuses hits while it is set).
    private boolean isBlocking() {
        return hasExtraFlag(65536);
    }

    // A state change waits in checksum until the animation ends.
    private boolean isBusy() {
        return checksum != -86065491;
    }

    // The rising states of a jump, in which the surface just left is not caught again.
    private static boolean isClimbState(int state) {
        return state == 201 || state == 206 || state == 207 || state == 215 || state == 217;
    }

    private static boolean isFacingLeftStatic() {
        return player.isFacingLeft();
    }

    // Removed actors (flag 1048576) are out of use.
    private boolean isInUse() {
        return !isRemoved();
    }

    // Tile 11 is water: it blocks nothing, and shadows fall through it.
    private static boolean isWaterTile(int tile) {
        return tile == 11;
    }

    /**
     * Whether a value was stored under the trigger's key. The second argument is not read.
     */
    private boolean isTriggered(int key, boolean unused) {
        return ActorRegistry.lookup(key).isReady();
    }

    /**
     * Takes off: leaves the surface and any platform and starts rising at physics[3], falling back
     * under the shared gravity.
     */
    private void land() {
        setActiveListener(null);
        linkNorth(null);
        velocityY = physics[3];
        cooldown3 = cooldown;
    }

    // Shows the state's animation unless the one given already is it.
    private void setLandingAnim(int current) {
        int anim = currentStateCode();
        if (current != anim) {
            setAnim(anim);
        }
    }

    // Lands: stops falling and stands on the tile below.
    private void onWallHit() {
        stopY();
        snapToFloor();
    }

    // Keeps each velocity component within plus or minus its limit.
    private void limitVelocity(int maxX, int maxY) {
        velocityX = clampAbs(velocityX, maxX);
        velocityY = clampAbs(velocityY, maxY);
    }

    // The acceleration per frame: phase2 across, cooldown3 down.
    private void setMomentum(int accelX, int accelY) {
        phase2 = accelX;
        cooldown3 = accelY;
    }

    // Event 7: the animation changed.
    private void notifyAnimChange() {
        computeScreenOffset(7, 0, 0);
    }

    /**
     * Plays sequence seq loops times (-1: with no end) from its first frame.
     */
    private void playAnimation(int seq, int loops) {
        animator.play(-1, -1);
        animator.play(seq, loops);
        notifyAnimChange();
    }

    // A point is {x, y}.
    private static int pointX(int[] point) {
        return point[0];
    }

    private static int pointY(int[] point) {
        return point[1];
    }

    // The terminal waypoint is used up, so the slot that held it is cleared.
    private void resetCursor() {
        children[slotIndex()] = null;
    }

    /**
     * Moves the actor down by dy pixels (up when negative).
     */
    private void setPosY(int dy) {
        setY(posY + dy);
    }

    /**
     * Moves the actor up by dy pixels, so posY minus a height puts the actor at that height.
     */
    private void moveUp(int dy) {
        setY(posY - dy);
    }

    /**
     * Moves to x, given in 8.8 fixed point, and keeps the fixed-point y.
     */
    private void setFixedX(int fixedX) {
        setFixedPosition(fixedX, this.fixedY);
    }

    /**
     * Horizontal speed in 8.8 fixed point, the counterpart of setSpeedY.
     */
    final void setSpeedX(int velocityX) {
        this.velocityX = velocityX;
    }

    /**
     * Draw depth: actors with a lower value are drawn first, behind the others.
     */
    final int sortDepth() {
        return frameIndex;
    }

    /**
     * The impact effect (set 33, sequence 7) at (x, y), drawn above the actors at depth 401.
     */
    private static Actor spawnEffectAt(int x, int y) {
        Actor effect = spawnAt(-2, x, y, 7, 0, Game.sprites[33]);
        effect.setDepth(401);
        return effect;
    }

    /**
     * Records the current position as the previous one, so a placement is not swept as a move.
     */
    private void syncPosition() {
        targetX = posX;
        offsetY = posY;
    }

    /**
     * Advances the shared counter that animated tiles (drawSprite with frame -1) are drawn by.
     */
    private static void tick() {
        frameCounter++;
    }

    /**
     * The 14-pixel tile row or column of a pixel coordinate.
     */
    private static int toTile(int pixel) {
        return pixel / 14;
    }

    /**
     * Set while the bounds stand at the previous position.
     */
    private static boolean boundsShifted;

    /**
     * Moves the bounds to the previous position (targetX, offsetY), and on the next call back to
     * the current one, so calls come in pairs.
     */
    private void toggleWorldBounds() {
        int dx = targetX - posX;
        int dy = offsetY - posY;
        if (boundsShifted) {
            dx = -dx;
            dy = -dy;
        }
        bounds[0] += dx;
        bounds[2] += dx;
        bounds[1] += dy;
        bounds[3] += dy;
        boundsShifted = !boundsShifted;
    }

    /**
     * Keeps the animation rate in step with the frame time and the time scale.
     */
    private void updateAnimation() {
        updateAnimationRate(this);
    }

    /**
     * The camera actor follows a camera position set from outside.
     */
    private static void updateCameraX(int x) {
        target.setPrimary(x);
    }

    private static void updateCameraY(int y) {
        target.setY(y);
    }

    /**
     * Ends the bounce shown after a stomp.
     */
    private void updateGuard() {
        guardActive = false;
    }



    /**
     * True for the player while it runs at boosted speed.
     */
    private boolean isSpeeding() {
        return this == player && isBoosted();
    }

    private int issueAttackOrder(int code) {
        return computeScreenOffset(code, -1, -1);
    }

    private static void resetCursorState() {
        cursorIndex = 0;
    }

    /**
     * The actor of the given kind nearest to (x, y) whose serial is id, or of any serial when id
     * is negative; range limits the distance, -1 for none. Null when none is found.
     */
    private Actor searchAt(int id, int range, int kind, int x, int y) {
        Actor best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Actor actor = heads[0]; actor != null; actor = actor.next) {
            if (actor == this || actor.kind != kind || actor.hasStateFlag(1048576)
                    || id >= 0 && actor.serial != id) {
                continue;
            }
            int distance = approxDistance(actor.posX - x, actor.posY - y);
            if ((range < 0 || distance <= range) && distance < bestDistance) {
                bestDistance = distance;
                best = actor;
            }
        }
        return best;
    }



    /**
     * Whether this actor shoots from the fire set 10, the set it is drawn with.
     */
    private boolean usesFireShot() {
        return getDefinition() == Game.sprites[10];
    }

    /**
     * 1 while a wall tile touches the left or right edge, else 0.
     */
    private int wallContact() {
        return hitsLeftWall() || hitsRightWall() ? 1 : 0;
    }

    static {
        // Frame sets per variant, read by init. Kind 23 by params[6]: -1 draws nothing, and its
        // handler tells 3, 9, 13 and 21 apart.
        colorTable = new int[]{-1, 3, 9, 13, 21};
        // Kind 29 by params[6]: the animated sets init names.
        variantFrames = new int[]{3, 7, 12, 13, 17, 21};
        // Kind 29's category by params[6] is its frame set; 3 holds the hazard frames.
        categoryKinds = variantFrames;
        // Kind 32 by params[14]: the marker drawn over the tracked actor.
        scoreTable = new int[]{8};
        // Kind 37 by params[8]: 13 and 24 react to the player.
        angleTable = new int[]{13, 24};
        // Kind 49 by params[8].
        angleTable2 = new int[]{13};
        // Kind 44 by params[6]: 9 grabs the player, 36 is drawn by its animator, the others are
        // held hazards.
        colOffsets = new int[]{9, 36, 13};
        // Kind 56 by params[8]: 10 is blue.
        blueTiles = new int[]{10, 23};
        // Kind 80 by params[6]: its two animation sets.
        costTable = new int[]{34, 18};
        // Kind 20 by params[9]: variants 0 and 1.
        palette = new int[]{3, 4};
        frameTable = FrameTable.frameCounts;
        offsetTable = ValueTables.initialValues;
        OFFSET_TABLE = ValueTables.initialValues;
        VALUE_TABLE = ValueTables.values;
        tileTable = new int[tileIndices.length];
        for (int i = 0; i < tileTable.length; i++) {
            tileTable[i] = tileIndices[i];
        }
        // Nothing reads these.
        sizeTable = new int[0];
        limitTable = new int[0];
        FLAG_TABLE = new int[0];
        STEP_TABLE = new int[0];
        levelTable = new int[0];
        typeTable = new int[0];
        flagTable = new int[0];
        stepTable = new int[0];
        // Kind 76's shots in 8.8 pixels per frame: forward, and the spread's upper and lower.
        offsetX = 2867;
        offsetY2 = -716;
        offsetZ = 716;
    }

    // Moves the actor so that its anchor, the centre of its bounds, lies on x, y.
    private void setAnchor(int x, int y) {
        setPosition(posX + x - centerX(), posY + y - getCenterY());
    }

    // Whether a blocking tile stands in the column, from rows tiles above row down to row.
    private static boolean tilesBlocked(int column, int row, int rows) {
        for (int r = row - rows; r <= row; r++) {
            if (isBlockingTile(Game.getTile(column, r))) {
                return true;
            }
        }
        return false;
    }
}
