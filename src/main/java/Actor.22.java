import javax.microedition.lcdui.Graphics;

// State handlers for the individual actor kinds, plus a small waiting check.

final class Actor implements Updatable, Poolable, Screen, Collidable {

    public static int cameraX;
    public static int cameraY;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    
    // Scratch bounds arrays
    private static int[] boundsA = new int[4];
    private static int[] boundsB = new int[4];
    private static int[] boundsB2 = new int[4];
    private static int[] boundsBottom = new int[4];
    private static Actor[] actors = new Actor[200];
    private static Actor[] activeList = new Actor[64];
    private static Actor[] activePool = new Actor[64];
    private static Actor[][] actorGroups = new Actor[12][];
    private static Actor[] cache2 = new Actor[32];
    private Actor parent;
    int kind;
    int posX;
    int posY;
    int frameIndex;
    int cooldown3;
    int velocityX;
    int velocityY;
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
    Animation animator;
    int targetX;
    int offsetY;
    int checksum = 0xFADEBEAD;
    private static int MODE_TWO = 2;
    private static int MODE_SIX = 6;
    private static boolean canMoveLeft;
    private static boolean climbing;
    private static boolean autoSteerLeft;
    private static boolean autoSteerRight;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean fireHeld;
    private static boolean altHeld;
    static int[] cosTable = new int[297];
        private static Hitbox activeListener = null;
        static int spawnCount = 0;
     private static boolean actionLatched = false;
    static int lockCount = 0;
    private static boolean hasTarget2;

    public static boolean paused;

    public static boolean vibrateOn;

    public static boolean canMoveUp;
    public static final int[] colorTable;
    protected boolean alive = false;
    public static final int[] angleTable;
    public static final int[] colOffsets;
    private static int stepSize;
    private int phase = 0;
    private static boolean chasing;
    private static int offset;
    private static boolean cancelled;
    private Actor companion = null;
    int hits = 0;

    /**
     * Handles one event code for the chase-type actor. -4 sets up per-kind flags, -2 and -1
     * initialise from params, 0 is the per-frame update. It returns 1 when the event is handled
     * and -1 when the caller should treat it as unhandled.
     */
    private int handleChaseState(int result) {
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
                        children[0] = getActor(params[7]);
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
                                    if (player.touchesWall() || activeListener != null) {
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
                            if (overlapsSprite(player) || pathCrosses(player.targetX, player.offsetY, player.posX,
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
                                // crosses the top line, with intersectSegment returning 1.
                                int plY = player.offsetY - plOff;
                                boolean intersectTop = plY > bounds[3]
                                        && Collision.intersectSegment(bounds[0], bounds[3], bounds[2], bounds[3],
                                                player.posX, player.posY - plOff, player.targetX, player.offsetY - plOff) == 1;

                                if (intersectTop) {
                                    // Moves the player one unit past the intersection point so the
                                    // next frame does not report the same crossing again.
                                    player.moveTo(Collision.getY() + 1, player.bounds[1]);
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
    private int handlePatrolState(int result) {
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
                            setZ(1);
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
                                moveBy(0, speed);
                            } else {
                                moveBy(speed, 0);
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
    private int handleAttackState(int result) {
        switch (result) {
            case -4:
                drawCircleAt(kind, 1, 1);
                setFlagBit(kind, 4);
                break;

            case -2:
            case -1: {
                    if (params[8] >= 0) {
                        children[0] = getActor(params[8]);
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
                            setZ(2);
                            if (children[0] != null) {
                                children[0].setZ(1);
                            }
                        }
                        break;

                    case 1:
                        // 1433 is the travel speed in both directions. In phase 1, upward motion
                        // sets cooldown3 to 179 instead of switching state.
                        if (velocityY <= -1433) {
                            if (phase == 0) {
                                setZ(2);
                                if (children[0] != null) {
                                    children[0].setZ(1);
                                }
                            } else {
                                cooldown3 = 179;
                            }
                        }
                        if (velocityY > 1433) {
                            setZ(2);
                            if (children[0] != null) {
                                children[0].setZ(1);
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
                                        clearTarget();
                                        if (children[0] != null && rectsOverlap(children[0].getBoundsAt(0), player
                                                .getBounds())) {
                                            if (hasStateFlag(0x80000000)) {
                                                removeStateFlag(0x80000000);
                                                setZ(3);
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
                                        setZ(3);
                                    }
                                } else {
                                    int[] bound = getBoundsAt(0);
                                    // Downward phase: the stop is counters[0] plus params[7],
                                    // measured against the bottom of frame-0 bounds.
                                    if (bound[3] >= counters[0] + params[7]) {
                                        clearTarget();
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
                                        setZ(3);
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
                            setZ(0);
                            if (children[0] != null) {
                                children[0].setZ(0);
                            }
                            clearTarget();
                        } else {
                            phase = 1;
                            removeStateFlag(0x80000000);
                            setZ(2);
                            if (children[0] != null) {
                                children[0].setZ(1);
                            }
                        }
                        break;
                }
                applyMotion();
                break;

            case 1: {
                    int fillY = bounds[1] - cameraY;
                    Collision.fillRect(Collision.graphics, 0, fillY, screenW, posY + 14, true);
                    // Draws rope tiles upward from the actor to the top stop, one tile every
                    // stepSize units. A stepSize of 0 or less never ends this loop.
                    for (int tileY = posY - stepSize; tileY + stepSize >= counters[0]; tileY -= stepSize) {
                        GameCanvas.sprites[9].drawFrame(Collision.graphics, 21, 0, posX - cameraX, tileY - cameraY, 0);
                    }

                    renderSprite();
                    Collision.fillRect(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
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
                        clearTarget();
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
    private int handleRetreatState(int result) {
        switch (result) {
            case -4:
                drawCircleAt(kind, 0, 1);
                break;

            case -2:
            case -1: {
                    if (params[6] > 0) {
                        children[0] = getActor(params[6]);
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
                                && inRangeInclusive(player.getAnchorY(), bounds[1], bounds[3])
                                && player.state != 314) {
                            claimFocus();
                            player.canMoveTo(0x30000, 314);
                            player.beginTurn();
                            setZ(1);
                            GameCanvas.inputLocked = false;
                            Actor fx = spawnChild(-4, 0, 0);
                            fx.canMoveTo(2, 0);
                            fx.state = 15;
                        }
                        break;

                    case 1: {
                            player.addStateFlag(64);
                            player.setAnim(0);
                            setZ(2);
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
                            player.haltVelocity();
                            player.canMoveTo(0, 0);
                            // Resetting the previous position to the new one keeps swept collision
                            // tests from seeing a jump across the level.
                            player.targetX = player.posX;
                            player.offsetY = player.posY;

                            setZ(3);
                            GameCanvas.inputLocked = false;
                            Actor fx = spawnChild(-4, 0, 0);
                            fx.canMoveTo(1, 0);
                            fx.state = 15;
                            cancelled = true;
                        }
                        break;

                    case 3:
                        setZ(0);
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
 private int handleIdleState(int result) {
    switch (result) {
        case -4:
            setFlagBit(kind, 12);
            drawCircleAt(kind, 1, 0);
            break;

        case -2:
        case -1: {
                frameIndex = 205;
                setZ(0);
                addFlags(0x10000);
                break;
            }

        case 0:
            switch (state) {
                default:
                    break;

                case 0:
                    if (boundsOverlapScreen(bounds)) {
                        setZ(1);
                    }
                    if (overlapsSprite(player) && player.state != 204) {
                        player.handleCommand(2006, 0x40, 0, 0, this);
                    }
                    break;

                case 1: {
                    if (!inRangeInclusive(posX, params[1] + params[6], params[1] + params[7])) {
                        resetLink();
                        int speed = params[8];
                        moveBy(speed << 8, 0);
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
                        boolean ready = counters[counterOffset(kind, 12)] == params[9] / 2 + counters[0];
                        if (ready) {
                            setZ(2);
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
                    if (GameCanvas.hasHitboxes()) {
                        // Uses hitboxes when any exist. Otherwise it tests the tile one unit below
                        // the bottom edge.
                        Hitbox hit = findNear(velocityY >> 8);
                        if (hit != null) {
                            setPosition(Collision.getX(), Collision.getY());
                            setZ(5);
                        }
                    } else if (isBlockedTile(posX, bounds[3] + 1)) {
                        haltVelocity();
                        setZ(5);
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
                    renderSprite();
                }
            } else {
                renderSprite();
            }
            break;

        case 3:
            switch (state) {
                case 0:
                    setAnim(0);
                    addFlags(0x10000);
                    break;

                case 1: {
                    if (!isWaiting(0)) {
                        int speed = params[8];
                        moveBy(speed << 8, 0);
                    }

                    setAnim(0);
                    addFlags(0x10000);
                    break;
                }

                case 2: {
                    beginTurn();
                    if (!isWaiting(0)) {
                        setSequence(1, 1);
                    }

                    counters[counterOffset(kind, 12)] = 0;
                    // Clamped random delay in the range 0..params[9]/2, added to the drop
                    // threshold above.
                    counters[0] = Collision.clampRange(0, params[9] / 2);
                    break;
                }

                case 3: {
                    beginTurn();
                    blockFlags(0x10000);
                    setSequence(2, 4);
                    break;
                }

                case 4: {
                    GameCanvas.playSound(45);
                    setAnim(3);
                    beginTurn();
                    cooldown3 = 0x166;
                    blockFlags(0x10000);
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
            setZ(4);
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
    private int handleSpecialState(int result) {
        switch (result) {
            case -4:
                setFlagBit(kind, 5);
                setFlagBit(kind, 12);
                drawCircleAt(kind, 1, 0);
                break;

                case -2:
            case -1:
                frameIndex = 205;
                setZ(0);
                addFlags(0x10000);
                removeStateFlag(32);

                // Unlike the other handlers, this check also accepts -1, so getActor may be called
                // with -1.
                if (params[7] >= -1) {
                    children[0] = getActor(params[7]);
                    attachSlot(children[0], false);
                }

                companion = getActor(params[8]);
                // Target 0 activates when on screen. Target 1 activates when on screen if there is
                // no companion, otherwise once the companion has reached state 1 or beyond.
                if (isTargetId(0) && boundsOverlapScreen(bounds)
                        || isTargetId(1) && ((companion == null && boundsOverlapScreen(bounds))
                                || companion != null && companion.state >= 1)) {
                    setZ(1);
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
                            setZ(1);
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
                                moveBy(-1792, 0);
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
                        renderSprite();
                    }
                } else {
                    renderSprite();
                }
                break;

            case 3: // '\003'
                switch (state) {
                    default:
                        break;

                    case 0: // '\0'
                        setAnim(0);
                        addFlags(0x10000);
                        break;

                    case 1: // '\001'
                        setAnim(0);
                        addFlags(0x10000);
                        break;

                    case 2: // '\002'
                        beginTurn();
                        blockFlags(0x10000);
                        setSequence(2, 4);
                        GameCanvas.playSound(45);
                        break;

                    case 4: // '\004'
                        beginTurn();
                        setDelay(4);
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

                GameCanvas.playSound(45);
                clearPending();
                setZ(4);
                spawnBullet(posX, posY);
                break;

            default:
                return -1;
        }

        return 1;
    }
}
