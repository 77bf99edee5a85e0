final class Actor implements Entity, Renderable, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    static int animTick;
    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static int[] boundsB = new int[4];
    private static int[] boundsB2 = new int[4];
    private static Actor[] activePool = new Actor[64];
    private static Actor[] cache2 = new Actor[32];
    int kind;
    int posX;
    int posY;
    int phase2;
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
    int checksum = -86065491;
    private static Actor[] headQueue = new Actor[3];
    private static int gridOffset = 0;
    private static int cacheIndex = 0;
    private static int[] cachedValues = null;
    static int[] lookupTable = null;
    private static int[] blockFlags = null;
    private static short[] shortTableA;
    private static short[] shortTableB;
    private static boolean initialized = false;
    private static int defaultSpeed = 7;
    private static int indexB = 13;
    private static int indexD = 9;
    private static int MODE_TWO = 2;
    private static boolean inDrag;
    private static boolean blocking;
    private static boolean autoSteerLeft;
    private static boolean autoSteerRight;
    private static boolean fireHeld;
    private static boolean altHeld;
    private static boolean attackQueued;
    private static boolean touchingRightWall;
    private static int viewWidth = 358 * Screen.screenW / 240;
    public static boolean debugMode = false;
    private static boolean moveAllowed = true;
    private static Platform activeListener = null;
    private static Platform backupTerrain = null;
    static int spawnCount = 0;
    private static boolean actionLatched = false;
    private static boolean turnLatched = false;
    private static boolean attackLatched = false;
    private static boolean focusRequested = false;
    static int lockCount = 0;
    private static boolean fireReleased = false;
    private static int cursorIndex;
    static boolean alertFlag = false;
    private static Actor focused;
    private static int cooldown = 716;
    public static boolean hasInput;
    private static boolean hasTarget2;
    private static boolean guardActive;
    public static boolean turning;
    private static int speedA;
    private static int speedB;
    private static int speedC;
    private static boolean paused2;
    private static int frameCount;
    public static boolean jumpHeld;
    public static boolean canMoveDown;
    private static int lastY;
    public static boolean enabled;
    private static int fallbackTimer;
    protected int lastAction = -1;
    public static final int[] colorTable;
    protected boolean active = false;
    protected boolean alive = false;
    public static final int[] categoryKinds;
    public static final int[] scoreTable;
    public static final int[] angleTable;
    public static final int[] colOffsets;
    public static final int[] blueTiles;
    int lastX = 0;
    int hits = 0;
    private static boolean ignoreWalls;
    public static boolean active2;
    public static boolean debug;

    /**
     * Drives one actor through a numbered step; key and value are only read by steps 2 and 3. A
     * shared pre-pass runs first, then a handler chosen by kind (-9999, 0 or 76), and the common
     * handler after the switch runs only when that handler returns -1 or -2. Any other result is
     * returned at once, and for step 0 it comes after resetFrame and query(2003).
     */
    private int dispatchState(int step, int key, int value) {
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
                                    if (other.overlaps(player) && self.velocityY > 0 && (self.state == 204 || self.state == 210)) {
                                        other.triggerEvent(2015);
                                        alertFlag = false;
                                        self.canMoveTo(131072, 201);
                                        guardActive = true;
                                    }
                                } else if (other.overlaps(player) && player.bounds[3] - (player.bounds[3] - player.bounds[1] >> 1) <= other.bounds[1] && self.velocityY > 0
                                        && (self.state == 204 || self.state == 210)) {
                                    other.triggerEvent(2015);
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
                                int[] otherBounds = activePool[index].getBounds(1);
                                // The two toggleWorldBounds calls are paired so the bounds can be
                                // compared in world space and then switched back. The second call
                                // has to run on every path, so adding an early exit between them
                                // would leave the bounds shifted.
                                self.toggleWorldBounds();
                                if (intersects(self.bounds, otherBounds) && (self.state == 204 || self.state == 210)) {
                                    other.triggerEvent(2015);
                                    alertFlag = false;
                                    self.canMoveTo(131072, 201);
                                    guardActive = true;
                                }
                                self.toggleWorldBounds();
                            }
                        }
                    }
                    if (flags3 == 0) {
                        self.resetGroundState();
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
                    if (focused != null && (reply = focused.process(21, key, value)) != -1 && reply != -2) {
                        return reply;
                    }
                    break;
                }
            case 3:
                {
                    int reply;
                    // Step 3 goes to the focused actor as message 16. Unlike step 2, a -2 reply
                    // here is returned and not passed through.
                    if (focused != null && (reply = focused.process(16, key, value)) != -1) {
                        return reply;
                    }
                    switch (key) {
                        case 131072:
                            // A mode-131072 event resets the vertical speed to cooldown, except
                            // for value 232 or when the actor is boosted.
                            if (value != 232 && !self.isBoosted()) {
                                self.setVerticalSpeed(cooldown);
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
                            // setMaxValue reads physics[4], so it has to come after the write just
                            // above it.
                            setMaxValue(physics[4]);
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
                                    setMaxValue(physics[4]);
                                    physics[3] = -4586;
                                    physics[2] = 1792;
                                    physics[6] = 179;
                                    physics[19] = 2150;
                                    // posX % 14 places the actor inside a 14-pixel tile. Below 7
                                    // means the left half and above 7 means the right half, and
                                    // each is checked against the empty tile on that side. For a
                                    // negative posX the remainder is negative too, so the
                                    // left-half test passes.
                                    if (self.touchesWall() && (self.isActive() && self.posX % 14 < 7 && getTileType(self.posX - 14, self.bounds[3] + 1) == 0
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
                                if (self.touchesWall() && !onSolid) {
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
                                if (ActionQueue.isEmpty()) {
                                    moveAllowed = true;
                                }
                                if (!self.touchesWall() && activeListener != null) {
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
                                if (!self.touchesWall() && self.overlapsOther()) {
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
                                if (onSolid || ActionQueue.isEmpty()) {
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
                                                        self.setZ(18);
                                                        break;
                                                    }
                                                case 3:
                                                    outcome = -2;
                                                    break kindZero;
                                                case 18:
                                                case 19:
                                                    break;
                                                case 33:
                                                    if (!self.touchesWall() && activeListener == null) {
                                                        self.canMoveTo(131072, 210);
                                                    } else if (!forwardKey(4096)) {
                                                        self.setZ(1);
                                                    } else if (activeListener != null) {
                                                        if (activeListener.getAngle() != Collision.quarterTurn && activeListener.getAngle() != Collision.threeQuarterTurn) {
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
                                            boolean facing = self.isFacing();
                                            // The forward key 8192, or a flagged backup terrain
                                            // while no listener is active, reverses the facing
                                            // that the auto-steer test uses.
                                            if (forwardKey(8192) || activeListener == null && backupTerrain != null && backupTerrain.hasFlag(8192)) {
                                                facing = !facing;
                                            }
                                            if (autoSteerRight && facing || autoSteerLeft && !facing || debugMode) {
                                                // Auto-steer pushes at physics[6] only while both
                                                // ground speed and horizontal velocity are under
                                                // physics[20]. At that cap the speed is set to zero.
                                                // Movement on a platform goes through setSlot3, and
                                                // free movement goes through velocityX.
                                                if (Math.abs(self.getGroundSpeed()) < physics[20] && Math.abs(self.velocityX) < physics[20]) {
                                                    if (activeListener != null) {
                                                        self.setSlot3(self.isFacing() ? physics[6] : -physics[6]);
                                                    } else {
                                                        self.setVelocityX(self.isFacing() ? physics[6] : -physics[6]);
                                                    }
                                                } else if (activeListener != null) {
                                                    self.setSlot3(0);
                                                } else {
                                                    self.setVelocityX(0);
                                                }
                                                outcome = -2;
                                                break;
                                            }
                                            if ((!autoSteerLeft || !facing) && (!autoSteerRight || facing)) {
                                                if (forwardKey(4) || forwardKey(64)) {
                                                    self.setSlot3(0);
                                                } else if (activeListener != null) {
                                                    // Without steering input, a push of physics[18]
                                                    // opposite to the current motion brakes the actor. A
                                                    // speed of exactly zero gets a positive push.
                                                    self.setSlot3(self.getGroundSpeed() > 0 ? -physics[18] : physics[18]);
                                                } else {
                                                    self.setVelocityX(self.velocityX > 0 ? -physics[18] : physics[18]);
                                                }
                                                outcome = -2;
                                                break;
                                            }
                                            if (forwardKey(64)) {
                                                // This only dereferences activeListener when forward
                                                // key 64 is held, so that key has to imply a
                                                // platform is attached. Adding a full turn keeps the
                                                // difference non-negative before it is compared with
                                                // a quarter turn.
                                                int rotation = activeListener.getRotation();
                                                int delta;
                                                if ((delta = Collision.quarterTurn - rotation) < 0) {
                                                    delta += Collision.fullTurn;
                                                }
                                                if (delta == Collision.quarterTurn) {
                                                    // Example: with physics[6] at 179, the push is 179
                                                    // << 2 = 716, against the facing direction.
                                                    self.setSlot3(self.isFacing() ? -physics[6] << 2 : physics[6] << 2);
                                                }
                                                outcome = -2;
                                                break;
                                            }
                                            if (forwardKey(4)) {
                                                self.setSlot3(0);
                                            }
                                            self.setSlot2(0);
                                            self.setSlot3(0);
                                            self.stopMoving();
                                            self.setZ(0);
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
                            self.renderSprite();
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
                                                if (lookupState(oldState) && activeListener != null) {
                                                    int speed;
                                                    if ((speed = Math.abs(self.getGroundSpeed())) != 0 && forwardKey(64)) {
                                                        outcome = 0;
                                                        break kindZero;
                                                    }
                                                    if (speed > physics[21]) {
                                                        outcome = 0;
                                                        break kindZero;
                                                    }
                                                }
                                                if (lookupState(oldState) && activeListener == null && physics[21] != 0
                                                        && Math.abs(self.velocityX) > physics[21]) {
                                                    outcome = 0;
                                                    break kindZero;
                                                }
                                                break checks;
                                            }
                                        case 1:
                                            // Entering state 1 straight from state 0 is refused
                                            // when the tile in the steering direction, at
                                            // mid-height, carries the flag.
                                            if (oldState == 0 && (autoSteerLeft && hasFlagStatic(getTileType(self.bounds[0] - 1, self.getCenterY()))
                                                    || autoSteerRight && hasFlagStatic(getTileType(self.bounds[2] + 1, self.getCenterY())))) {
                                                outcome = 0;
                                                break kindZero;
                                            }
                                            // The kind 0 version refuses at physics[19], but
                                            // free-air velocity is only allowed to trip it when
                                            // flag 512 is not pending or the velocity has reached
                                            // twice the limit. For example, with a limit of 2150,
                                            // a pending 512 lets up to 4299 through.
                                            if (lookupState(oldState) && (Math.abs(self.getGroundSpeed()) > physics[19] || Math.abs(self.velocityX) > physics[19]
                                                    && (!hasPendingFlag(512) || Math.abs(self.velocityX) >= physics[19] << 1))) {
                                                outcome = 0;
                                                break kindZero;
                                            }
                                            break checks;
                                        case 3:
                                            if (!forwardKey(4096) && (!hasPendingFlag(8192) || activeListener != null || backupTerrain == null || !backupTerrain.hasFlag(4096))) {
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
                                            if (!altHeld && !fireHeld || !forwardKey(128)) {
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
                                // feet. The detach has to come first so tryMove runs unattached.
                                // Other states must pass checkTransition.
                                switch (oldState) {
                                    case 5:
                                        {
                                            setActiveListener(null);
                                            self.tryMove(true, false);
                                            Platform platform;
                                            if ((platform = self.findPlatformBetween(self.posX, self.bounds[1], self.posX, self.bounds[3] + 14)) != null) {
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
                                                self.stopMoving2();
                                                self.setSlot3(0);
                                                // The ladder state picks the sequence's follow-up
                                                // state only when lookupState accepts it; otherwise
                                                // the sequence returns to 0.
                                                if (lookupState(self.getLadderState())) {
                                                    self.setSequence(self.getStateAnim(self.state), self.getLadderState());
                                                    break;
                                                }
                                                self.setSequence(self.getStateAnim(self.state), 0);
                                                break;
                                            case 4:
                                                {
                                                    Platform platform;
                                                    if (activeListener == null && (platform = self.getHit()) != null) {
                                                        setActiveListener(platform);
                                                        player.counters[6] = spawnCount;
                                                    }
                                                    self.setExtraFlag(536870912);
                                                    if (forwardKey(1)) {
                                                        self.setZ(206);
                                                        break;
                                                    }
                                                    if (forwardKey(288)) {
                                                        self.setZ(24);
                                                        break;
                                                    }
                                                    if (forwardKey(512)) {
                                                        self.setZ(30);
                                                        break;
                                                    }
                                                    // While sliding faster than physics[21] toward a
                                                    // target that has not been reached, a skid plays
                                                    // instead of the plain turn start.
                                                    if (Math.abs(self.velocityX) > physics[21] && self.posX != self.targetX) {
                                                        if (self.getFrame() == 6) {
                                                            Game.playEffect(24);
                                                        }
                                                        self.playLoop(self.getFrame() == 6 ? 7 : 132);
                                                        self.beginTurn();
                                                        self.setSlot2(0);
                                                        self.setSlot3(0);
                                                        if (activeListener == null) {
                                                            self.stopMoving2();
                                                            // Velocity is zeroed before the sign checks, so in
                                                            // this free-air branch moveRight and resetDirection
                                                            // are not reached whenever setVelocityX sets the
                                                            // field.
                                                            self.setVelocityX(0);
                                                            if (self.velocityX > 0) {
                                                                self.moveRight();
                                                            }
                                                            if (self.velocityX < 0) {
                                                                self.resetDirection();
                                                            }
                                                            break;
                                                        }
                                                        if (self.getGroundSpeed() > 0) {
                                                            self.moveRight();
                                                        }
                                                        if (self.getGroundSpeed() < 0) {
                                                            self.resetDirection();
                                                        }
                                                        break;
                                                    }
                                                    if (!debugMode) {
                                                        self.handleTurnStart();
                                                    }
                                                    self.beginTurn();
                                                    self.setSlot2(0);
                                                    self.setSlot3(0);
                                                    break;
                                                }
                                            case 5:
                                                Game.playEffect(44);
                                                moveAllowed = false;
                                                clearListeners2();
                                                self.playSequence(self.currentStateCode(), 0, 0);
                                                break;
                                            case 15:
                                                // The turn-end sequence only runs once the player's
                                                // charge reaches 64. The same threshold decides the
                                                // step 0 check further down.
                                                if (player.getCharge() >= 64) {
                                                    self.setSequence(self.currentStateCode(), 0);
                                                    self.handleTurnEnd();
                                                    self.beginTurn();
                                                    self.setSlot2(lastY);
                                                    self.setSlot3(0);
                                                }
                                                break;
                                            case 16:
                                                {
                                                    if (fireHeld && !debugMode) {
                                                        self.resetDirection();
                                                        fireReleased = false;
                                                    } else if (!altHeld && !debugMode) {
                                                        fireReleased = true;
                                                    } else {
                                                        self.moveRight();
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
                                                if (activeListener.getAngle() != Collision.quarterTurn && activeListener.getAngle() != Collision.threeQuarterTurn) {
                                                    if (inRange(activeListener.getAngle(), Collision.quarterTurn, Collision.threeQuarterTurn)) {
                                                        self.canMoveTo(131072, 210);
                                                        self.stopMoving();
                                                        self.setVerticalRange(self.bounds[3], self.bounds[1]);
                                                        break;
                                                    }
                                                    self.setAnim(117);
                                                } else {
                                                    self.setAnim(116);
                                                }
                                                // The slope direction picks the sign of the 2867
                                                // push: positive for angles within a quarter turn of
                                                // zero, negative otherwise.
                                                if (inRange(activeListener.getAngle(), -Collision.quarterTurn, Collision.quarterTurn)) {
                                                    self.setSlot2(2867);
                                                    break;
                                                }
                                                self.setSlot2(-2867);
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
                                                if (forwardKey(1)) {
                                                    moveAllowed = false;
                                                    self.setZ(206);
                                                    break;
                                                }
                                                self.land();
                                                self.setLandingAnim(self.getFrame());
                                                break;
                                            case 204:
                                                self.setAnim(self.getLadderState() == 217 ? 131 : self.currentStateCode());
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
                                    setIdleMode(false);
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
                                                self.setAim(fallbackTimer, 0);
                                                outcome = -2;
                                                break;
                                            case 14:
                                                if (self.isAnimDone()) {
                                                    self.setZ(0);
                                                }
                                                outcome = -2;
                                                break;
                                            case 222:
                                                self.setAim(physics[30], 0);
                                                outcome = -2;
                                                break;
                                            case 223:
                                                self.setAim(-physics[30], 0);
                                                outcome = -2;
                                                break;
                                            case 224:
                                                self.setAim(fallbackTimer, -physics[33]);
                                                outcome = -2;
                                                break;
                                            case 225:
                                                self.setAim(fallbackTimer, physics[33]);
                                                outcome = -2;
                                                break;
                                            case 226:
                                                self.setAim(physics[30], -physics[33]);
                                                outcome = -2;
                                                break;
                                            case 227:
                                                self.setAim(-physics[30], -physics[33]);
                                                outcome = -2;
                                                break;
                                            case 228:
                                                self.setAim(physics[30], physics[33]);
                                                outcome = -2;
                                                break;
                                            case 229:
                                                self.setAim(-physics[30], physics[33]);
                                                outcome = -2;
                                                break;
                                            case 230:
                                                if (self.age == 1 && paused2) {
                                                    Game.playEffect(23);
                                                }
                                                self.setAim(fallbackTimer, 0);
                                                outcome = -2;
                                                break;
                                            case 231:
                                                if (inDrag) {
                                                    self.setAim(fallbackTimer, -physics[33]);
                                                } else if (blocking) {
                                                    self.setAim(fallbackTimer, physics[33]);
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
                                                        player.setZ(0);
                                                    } else {
                                                        player.setZ(0);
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
                                                    self.setZ(701);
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
                            self.renderSprite();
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
                                                if (lookupState(oldState) && activeListener != null) {
                                                    int speed;
                                                    if ((speed = Math.abs(self.getGroundSpeed())) != 0 && forwardKey(64)) {
                                                        outcome = 0;
                                                        break kind76;
                                                    }
                                                    if (speed > physics[21]) {
                                                        outcome = 0;
                                                        break kind76;
                                                    }
                                                }
                                                if (lookupState(oldState) && activeListener == null && physics[21] != 0
                                                        && Math.abs(self.velocityX) > physics[21]) {
                                                    outcome = 0;
                                                    break kind76;
                                                }
                                                break checks76;
                                            }
                                        case 1:
                                            if (oldState == 0 && (autoSteerLeft && hasFlagStatic(getTileType(self.bounds[0] - 1, self.getCenterY()))
                                                    || autoSteerRight && hasFlagStatic(getTileType(self.bounds[2] + 1, self.getCenterY())))) {
                                                outcome = 0;
                                                break kind76;
                                            }
                                            // Kind 76 has no flag-512 allowance, so either speed
                                            // above physics[19] refuses state 1.
                                            if (lookupState(oldState) && (Math.abs(self.getGroundSpeed()) > physics[19] || Math.abs(self.velocityX) > physics[19])) {
                                                outcome = 0;
                                                break kind76;
                                            }
                                            break checks76;
                                        case 3:
                                            if (!forwardKey(4096) && (!hasPendingFlag(8192) || activeListener != null || backupTerrain == null || !backupTerrain.hasFlag(4096))) {
                                                break checks76;
                                            }
                                            outcome = 0;
                                            break kind76;
                                        case 6:
                                            outcome = 0;
                                            break kind76;
                                        case 16:
                                            if (!altHeld && !fireHeld || !forwardKey(128)) {
                                                break;
                                            }
                                            outcome = 0;
                                            break kind76;
                                        // Only kind 76 blocks state 18, and only above
                                        // physics[20].
                                        case 18:
                                            if (lookupState(oldState) && (Math.abs(self.getGroundSpeed()) > physics[20] || Math.abs(self.velocityX) > physics[20])) {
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
                                            self.tryMove(true, false);
                                            Platform platform;
                                            if ((platform = self.findPlatformBetween(self.posX, self.bounds[1], self.posX, self.bounds[3] + 14)) != null) {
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
                                                    Game.playEffect(23);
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
                                setIdleMode(false);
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
                preloadGraphics(kind, 26, 0);
                preloadAnimation(kind, 3);
                preloadAnimation(kind, 2);
                preloadAnimation(kind, 14);
                preloadAnimation(kind, 9);
                preloadAnimation(kind, 16);
                preloadAnimation(kind, 5);
                preloadAnimation(kind, 10);
                preloadAnimation(kind, 6);
                preloadAnimation(kind, 15);
                preloadAnimation(kind, 17);
                preloadSounds(kind, 62);
                break;
            case -2:
                // Save layout: a state int at byte 0, a progress int at byte 7, and ten slot bytes
                // from byte 14.
                Game.savedState = Collision.readInt(Game.saveData, 0);
                Game.savedProgress = Collision.readInt(Game.saveData, 7);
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
                    int slot = 1 + counterIndex(self.kind, 9);
                    self.counters[slot] = 320;
                    self.setLife(320);
                    setLife(Game.startLife);
                    setDelay(210);
                    if (step == -1) {
                        if (kind == 0) {
                            if (!Game.isRestarting()) {
                                Platform platform;
                                // Collision.lastHitX and lastHitY are used as the spawn point even
                                // when findPlatformBelow returns null.
                                setActiveListener(platform = findPlatformBelow(4096));
                                setPosition(Collision.lastHitX(), Collision.lastHitY());
                                if (platform != null) {
                                    player.counters[6] = spawnCount;
                                }
                            }
                        } else {
                            fireAction();
                        }
                    }
                    if (isOnScreen()) {
                        focusCamera(this);
                        // target is read right after focusCamera, so focusCamera is expected to
                        // have set it.
                        target.setZ(1);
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
                    if (player.getCharge() < 64 && player.flags3 != 458752 && (player.touchesWall() || player.overlapsOther()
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
                                                player.setVerticalSpeed(cooldown);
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
                    renderSprite();
                    if (guardActive) {
                        updateGuard();
                    }
                    int frameTotal;
                    // Only draws the overlay when sprite 9 has frames for animation 28, which also
                    // prevents a modulo by zero. Example: with 8 frames, tick 19 draws frame 3.
                    if (flags3 == 131072 && (this.state == 212 || this.state == 213) && (frameTotal = Game.sprites[9].getFrameCount(28)) != 0) {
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
                    int centerY = getCenterYAt();
                    setPosY2(this.posY - centerY);
                    if (getFrame() != 2 && getFrame() != 19) {
                        if (this.state != 212) {
                            Platform platform;
                            setActiveListener(platform = findPlatformBelow(6));
                            if (platform != null) {
                                setPosition(Collision.lastHitX(), Collision.lastHitY());
                            }
                            beginTurn();
                            setSlot3(0);
                            setSlot2(0);
                            if (kind != 76) {
                                canMoveTo(0, 0);
                                break;
                            }
                            canMoveTo(131072, 0);
                        }
                        break;
                    }
                    setZ(1);
                    break;
                }
            case 1011:
                return query(2001);
            case 2003:
                focusCamera(this);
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
}
