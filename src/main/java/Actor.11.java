import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

final class Actor implements Constants, LifecycleTarget, Screen, Collidable {

    protected boolean active = false;
    public static int cameraX;
    public static int cameraY;
    public static final int[] colorTable;
    public static final int[] categoryKinds;
    public static final int[] scoreTable;
    public static final int[] angleTable;
    public static final int[] valueTable;
    static int animTick;
    private static int activeSlot;
    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static int[] boundsB = new int[4];
    private static int[] boundsB2 = new int[4];
    private static Actor[] cache2 = new Actor[32];
    private Actor parent;
    int kind;
    int posX, posY;
    int frameIndex;
    int phase2;
    int cooldown3;
    int velocityX, velocityY;
    int[] counters;
    int[] params = null;
    private Actor[] children = null;
    int[] bounds;
    int flags3;
    int state;
    public int health;
    public int age;
    Animation animator;
    int targetX, offsetY;
    static final int PROJECTILE_FACING = -86065491;
    int checksum = -86065491;
    private static int[] cachedValues = null;
    static int[] cache = null;
    private static int[] blockFlags = null;
    private static short[] shortTableA;
    private static short[] shortTableB;
    private static boolean blocking;
    private static boolean autoSteerLeft;
    private static boolean autoSteerRight;
    private static boolean fireHeld;
    private static boolean altHeld;
    private static boolean fireOrLeft;
    private static boolean altOrRight;
    private static int[] resultBuffer = new int[4];
    static int[] pathBuffer = new int[297];
    public static boolean debugMode = false;
    private static Hitbox activeListener = null;
    static int spawnCount = 0;
    private static boolean eventLatch = false;
    static int lockCount = 0;
    private static boolean cancelPending = false;
    static boolean alertFlag = false;
    private static int cooldown = 716;
    private static boolean blockedAhead;
    public static boolean guardFlag;
    private static boolean enabledFlag;
    public static boolean paused;
    public static boolean vibrateOn;
    public static boolean canMoveUp;
    private static int initialTimer;
    private static int lastY;
    private static boolean ignoreWalls;
    public static boolean debug;
    public static boolean enabled;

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
                setHealth(0);
                GameCanvas.playSound(39);
                return;

            case 702:
                setAnim(currentStateCode());
                // Steps the frame back by one right after setAnim, so playback resumes one frame
                // earlier.
                animator.setFrame(animator.getFrame() - 1);
                GameCanvas.playMusic(23);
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
            if (canMoveTo(256 + 32)) {
                setSlot3(24);
                return;
            }
            if (canMoveTo(256 + 256)) {
                setSlot3(30);
                return;
            }
            setAnim(currentStateCode());
            if (autoSteerRight && state == 1
                    && getAlertLevel() != 3) {
                if (isFacingRight()) {
                    counters[5] = 1;
                    tryMove(true, false);
                }
                if (canMoveTo(8192)) {
                    setSlot4(1);
                } else {
                    setLimitTop(1);
                }
            } else if (autoSteerLeft && state == 1
                    && getAlertLevel() != 3
                    && !debugMode) {
                if (isFacingLeft()) {
                    counters[5] = 1;
                    tryMove(true, false);
                }
                if (canMoveTo(8192)) {
                    setLimitTop(1);
                } else {
                    setSlot4(1);
                }
            }
            if (activeListener != null) {
                if (getFacingAngle() == 0 && state == 1) {
                    setPosition2(isFacingLeft() ? tuning[5]
                            : -tuning[5]);
                    setTargetX(isFacingLeft() ? tuning[6]
                            : -tuning[6]);
                }
            } else if (velocityX == 0 && state == 1) {
                setPosition(0, 0);
                phase2 = isFacingLeft() ? tuning[6]
                        : -tuning[6];
                setPosition2(tuning[0], 0);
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
                    tryMove(true, false);
                }
                setLimitTop(1);
            } else if (autoSteerLeft) {
                if (isFacingLeft()) {
                    counters[5] = 1;
                    tryMove(true, false);
                }
                setSlot4(1);
            }
            setPosition2(8 << 8, 0);
            return;

        case 21:
            setAnim(currentStateCode());
            setPosition2(0);
            setTargetX(0);
            beginTurn();
            return;

        case 23: // '\027'
        case 27: // '\033'
        case 26: // '\032'
            setSequence(lookupState(24), 19);
            return;

        case 30: // '\036'
            setAnim(47);
            setTargetX(0);
            beginTurn();
            setPosition2(3942);
            setLimitTop(1);
            break;

        case 24: // '\030'
            setAnim(lookupState(24));
            setTargetX(0);
            beginTurn();
            setPosition2(activeListener != null
                    ? activeListener.getSpeed()
                    : tuning[26]);
            setLimitTop(1);
            if (canMoveTo(256)) {
                setPosition2(-tuning[26]);
                setSlot4(1);
                return;
            }
            break;

        case 0: // '\0'
            if (canMoveTo(256 + 32)) {
                beginTurn();
                setSlot3(24);
            } else if (canMoveTo(256 + 256)) {
                beginTurn();
                setSlot3(30);
            } else {
                setAnim(currentStateCode());
                setPosition2(0);
                setTargetX(0);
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
            setFlags(0x20000000);
            if (canMoveTo(1)) {
                setSlot3(206);
                return;
            }
            if (canMoveTo(256 + 32)) {
                setSlot3(24);
                return;
            }
            if (canMoveTo(256 + 256)) {
                setSlot3(30);
                return;
            }
            beginTurn();
            if (currentStateCode2() == 6) {
                setSequence(7, 0);
                GameCanvas.playSound(24);
                return;
            } else {
                setSequence(currentStateCode2() == 131 ? 132
                        : currentStateCode(), 0);
                return;
            }

        case 9: // '\t'
            // Shifting right by 2 divides horizontal speed by 4; a negative speed rounds toward
            // negative infinity.
            velocityX >>= 2;
            setPosition(0, 0);
            setSequence(currentStateCode(), 0);
            return;

        case 10: // '\n'
            beginTurn();
            setAnim(currentStateCode());
            return;

        case 13: // '\r'
            counters[5] = 1;
            tryMove(true, false);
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
                player.setPosition2(0);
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
                setLimitTop(1);
                cancelPending = false;
            } else if (fireOrLeft || fireHeld) {
                setSlot4(1);
                cancelPending = false;
            } else {
                cancelPending = true;
            }
            if (!debugMode) {
                beginTurn();
            }
            setSequence2(currentStateCode(), 0x20000, 201);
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
                    setPosition2(0);
                    return;
                } else {
                    setPosition2(0);
                    return;
                }
            } else {
                beginTurn();
                setPosition2(0, 0);
            }
            return;

        case 8: // '\b'
            setAnim(currentStateCode());
            setPosition2(tuning[10], 0);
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
            handleStateEvent(currentStateCode());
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
                if (player.isAnimDone2() || player.getFirstChild() != null
                        && player.getFirstChild().kind != 41 || blockedAhead) {
                    if (state == 210 && blockedAhead) {
                        player.canMoveTo2(458752, 702);
                    }
                    canMoveTo2(458752, 701);
                } else {
                    player.cooldown3 = 716;
                }
            }
            setAnim(currentStateCode());
            if (velocityX < 0) {
                setSlot4(1);
            } else if (velocityX > 0) {
                setLimitTop(1);
            }
            break;

        case 212: 
        case 214: 
            setAnim(currentStateCode());
            if (state == 212 && getAlertLevel() != 213) {
                clearLockCount();
                player.setPosition3(lastY << 8, initialTimer << 8);
            }
            break;

        case 213: {
            int code = currentStateCode();
            int level = getAlertLevel();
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
                if (currentStateCode2() != 1) {
                    setAnim(1);
                }
                break;
            } else {
                if (kind == 0 && player.getCollisionCount() < 64) {
                    setSlot3(210);
                    break;
                }
            }

            setAnim(currentStateCode());
            break;

        case 206: 
        case 215: 
        case 217: 
        case 201: {
            if (canMoveTo(16384)) {
                player.setFlags2(0x10000000);
            }
            if (state != 201 && state != 215 && state != 217) {
                setAnim(currentStateCode());
            } else {
                if (state == 217) {
                    handleStateEvent(currentStateCode());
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
                int launchAngle = activeListener.getLaunchAngle();
                int moveAngle = activeListener.getMoveAngle();
                if (state != 206 && !canMoveTo(1)) {
                    int x1 = getFacingAngle();
                    int i = x1;
                    int x2 = boundsAt(i, moveAngle)[0] + (isFacingRight() ? -param1 : param1);
                    velocityX = x2;
                    velocityY = param2;
                } else if (canMoveTo(1)) {
                    int x1 = getFacingAngle();
                    int i = x1;
                    int x2 = boundsAt(i, moveAngle)[0] + (isFacingRight() ? -param1 : param1);
                    velocityX = x2;
                    velocityY = param2;
                } else {
                    int abs = Math.abs(param2);
                    int i = abs;
                    int vector[] = boundsAt(i, launchAngle);
                    // boundsAt returns a vector whose [0] and [1] are used as x and y velocity;
                    // the 0 + is a no-op.
                    int x = 0 + vector[0];
                    int y = 0 + vector[1];
                    setVelocity(x, y);
                    if (canMoveTo(16384)) {
                        int x1 = getFacingAngle();
                        i = x1;
                        vector = boundsAt(i, moveAngle);
                        x += vector[0];
                        y += vector[1];
                        setVelocity(x, y);
                        cooldown3 = 0;
                    }
                }
                // Facing follows the sign of the resulting velocity; zero leaves facing unchanged.
                if (velocityX < 0) {
                    setSlot4(1);
                } else if (velocityX > 0) {
                    setLimitTop(1);
                }
            } else {
                // Without a listener, the horizontal speed is at least tuning[2], but a faster
                // existing speed is kept.
                int i = Math.max(Math.abs(velocityX),
                        param1);
                int j = param2;
                setPosition2(i, j);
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
            player.setFlags(0x40000000);
            player.setFlags(0x10000000);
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
            setPosition2(0);
            setTargetX(0);
            break;
        }
        return 1;
    }

    /**
     * Codes below 1000 are not handled here and return -1. Unmatched codes of 1000 and above also
     * return -1, while handled codes return 1.
     */
    private int getKindSlot(int param1) {
        if (param1 < 1000) {
            return -1;
        }
        switch (param1) {
        case 1018:
            addHealth(-640);
            if (flags3 != 0x70000) {
                if (player.kind == 76) {
                    if (state == 14) {
                        canMoveTo2(458752, 704);
                    } else if (state == 231) {
                        canMoveTo2(458752, 705);
                    }
                } else {
                    canMoveTo2(458752, 701);
                }
            }
            return 1;

        case 2006: 
            if (counters[10] > 0) {
                player.counters[10] |= 0x8000;
            }
            if (flags3 == 0x20000
                    && (state == 212 || state == 214)) {
                setSlot3(213);
            } else if (flags3 != 0x70000) {
                if (kind == 76) {
                    canMoveTo2(0x20000, 14);
                } else {
                    canMoveTo2(0, 14);
                }
            }
            return 1;

        case 2014: 
            if (flags3 == 0x20000) {
                setSlot3(207);
            }
            return 1;

        case 1210: 
            addPendingFlag(256);
            setAnim(47);
            claimFocus();
            return 1;

        case 2008: 
            canMoveTo2(0, 15);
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
            player.canMoveTo2(0x20000, 201);
            player.cooldown3 = cooldown;
            player.velocityY = initialTimer;
            player.velocityX = 0;
            player.counters[9] = player.posY;
            return 1;

        case 1029: 
            if (initialTimer != 0) {
                if (player.state != 212) {
                    canMoveTo2(0x20000, 212);
                } else {
                    // The cell index comes from cellForIndex, and the following cell (cell + 1) is
                    // cleared as well, so both must exist in counters.
                    int cell = cellForIndex(player.kind, 10);
                    player.counters[cell] = 0;
                    player.counters[cell + 1] = 0;
                    player.setPosition3(lastY << 8,
                            initialTimer << 8);
                }
            } else if (state == 212 || state == 213) {
                canMoveTo2(0x20000, 210);
                cooldown3 = cooldown;
            }
            return 1;

        case 1209: 
            if (state == 30 || state == 24) {
                return 1;
            }
            if (GameCanvas.isModeActive() && activeListener != null) {
                player.setHighlight2(1);
                player.setPosition4(initialTimer << 8);
            } else {
                player.setPosition3(initialTimer << 8,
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
                    canMoveTo2(0x20000, 214);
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
        if (!hasFlag(0x4000000)) {
            addHealth(-damage);
        }
        // When the counter for this kind reaches zero or below, the actor is sent to state 701;
        // otherwise sound 40 plays.
        if (counters[cellForIndex(kind,
                9)] <= 0) {
            canMoveTo2(458752, 701);
        } else {
            GameCanvas.playSound(40);
        }
        // A collision count below 64 gates the follow-up reaction. Kind 76 has its own outcomes
        // (704 or 705) depending on whether the state is 14 or 231.
        if (getCollisionCount() < 64) {
            if (player.kind == 76) {
                if (state == 14) {
                    canMoveTo2(458752, 704);
                } else if (state == 231) {
                    canMoveTo2(458752, 705);
                }
            } else if (!player.isAnimDone2() && activeListener == null
                    && !player.isOverlapping()) {
                if (getTileType(player.posX, player.posY) == 0) {
                    player.cooldown3 = 716;
                    canMoveTo2(0x20000, 210);
                }
            } else {
                canMoveTo2(458752, 701);
            }
        }
        startShake(6, 3, false);
        // Spawns an effect actor at the player's bounds with frameIndex 400 and a fixed negative
        // offset.
        Actor gFx = drawLayerTile(-2, player.getBounds2(),
                player.bounds[1], 0, 0, GameCanvas.sprites[30]);
        gFx.frameIndex = 400;
        gFx.setBounds2(player);
        gFx.setPosition2(-1536, -1536);
    }

    // Draws a translucent ellipse on the ground below the actor.
    private void drawSelection() {
        // No shadow is drawn in states 317 and 315, in mode 0x40000, or when canMoveTo(1) holds.
        if (state == 317 || flags3 == 0x40000
                || canMoveTo(1) || state == 315) {
            return;
        }
        if (hasFlagStatic2(0x800000) && kind == 0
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
                && (hasFlagStatic2(0x800000)
                || kind != 0 || currentStateCode2() != 110)) {
            // A stored counters[9] is used once and then reset to the PROJECTILE_FACING sentinel,
            // so later frames fall back to probing for the ground.
            if (counters[9] != PROJECTILE_FACING) {
                topY = counters[9];
                counters[9] = PROJECTILE_FACING;
            } else {
                Hitbox hb = null;
                if (kind == 0) {
                    // findTargetAtPosition2 overwrites the shared Collision result. The previous X
                    // and Y are saved here and restored after its Y has been read, so other
                    // readers of that result are not disturbed.
                    int savedX = Collision.getResultX();
                    int savedY = Collision.getResultY();
                    hb = findTargetAtPosition2(0, 119, false);
                    topY = Collision.getResultY();
                    Collision.setResultX(savedX);
                    Collision.setResultY(savedY);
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
                    // top. The tile box is rebuilt from x snapped to 14 and handed to drawShape.
                    if (shape >= 12 && shape <= 17) {
                        boundsB[0] = (x / 14) * 14;
                        boundsB[1] = (topY - 1);
                        boundsB[2] = boundsB[0] + 14;
                        boundsB[3] = topY + 14;
                        int hit[] = drawShape(shape, x, topY, x, topY + 14,
                                boundsB);
                        if (hit != null) {
                            topY = hit[1];
                        }
                    }
                }
            }
        } else if (hasFlagStatic2(0x800000) && hasFlagStatic2(2)) {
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
     * Intersects the segment (x, topY)-(bottomY, y) with the surface line of a sloped tile and
     * returns the hit point, or null when size is not a slope shape 12 to 17. The parameter names
     * do not match their roles: the third argument is the segment's end x and the fourth its end
     * y.
     */
    private static int[] drawShape(int size, int x, int topY,
            int bottomY, int y, int box[]) {
        // The returned array is the shared static resultBuffer, so each call overwrites the
        // previous result; callers must read the values before calling again. It is not safe to
        // use from more than one thread.
        int results[] = resultBuffer;
        // Shapes 14 to 17 are half-height ramps over a 14-pixel tile, with 7 as the midpoint. For
        // example, shape 16 runs from (box[0], box[3]) to (box[2], box[3] - 7).
        if (size == 16) {
            Collision.intersectLines(x, topY, bottomY, y, box[0],
                    box[3], box[2],
                    box[3] - 7);
            results[0] = Collision.getResultX();
            results[1] = Collision.getResultY();
            return results;
        }
        if (size == 17) {
            Collision.intersectLines(x, topY, bottomY, y, box[0],
                    box[3] - 7, box[2],
                    box[3] - 14);
            results[0] = Collision.getResultX();
            results[1] = Collision.getResultY();
            return results;
        }
        if (size == 14) {
            Collision.intersectLines(x, topY, bottomY, y, box[0],
                    box[3] - 14, box[2],
                    box[3] - 7);
            results[0] = Collision.getResultX();
            results[1] = Collision.getResultY();
            return results;
        }
        if (size == 15) {
            Collision.intersectLines(x, topY, bottomY, y, box[0],
                    box[3] - 7, box[2],
                    box[3]);
            results[0] = Collision.getResultX();
            results[1] = Collision.getResultY();
            return results;
        }
        // Shapes 12 and 13 are full-height diagonals between the box's top and bottom edges, in
        // opposite directions.
        if (size == 12) {
            Collision.intersectLines(x, topY, bottomY, y, box[0],
                    box[1], box[2],
                    box[3]);
            results[0] = Collision.getResultX();
            results[1] = Collision.getResultY();
            return results;
        }
        if (size == 13) {
            Collision.intersectLines(x, topY, bottomY, y, box[0],
                    box[3], box[2],
                    box[1]);
            results[0] = Collision.getResultX();
            results[1] = Collision.getResultY();
            return results;
        }
        return null;
    }

}
