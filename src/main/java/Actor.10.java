final class Actor implements Updatable, Drawable, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    private static int flags;
    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static int[] boundsBottom = new int[4];
    private static Actor[] actors = new Actor[200];
    Actor next;
    private Actor parent;
    int kind;
    int posX;
    int posY;
    int phase2;
    int cooldown3;
    int velocityX;
    int velocityY;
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
    private int cycleY;
    int checksum = -86065491;
    static Actor[] heads = new Actor[3];
    private boolean dead2 = false;
    private static int alignedX = Screen.w + (Screen.w % 14 == 0 ? 1 : 2) * 14 - Screen.w % 14;
    private static int alignedY = Screen.h + (Screen.h % 14 == 0 ? 1 : 2) * 14 - Screen.h % 14;
    private static int allocCount = 0;
    private static int gridOffset = 0;
    private static int cacheIndex = 0;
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
    private static boolean attackQueued;
    private static boolean guardQueued;
    private static boolean touchingLeftWall;
    private static boolean touchingRightWall;
    private static boolean touchingCeiling;
    private static boolean touchingFloor;
    public static boolean debugMode = false;
    private static Hitbox activeListener = null;
    static int spawnCount = 0;
    private static boolean actionLatched = false;
    static int lockCount = 0;
    private static boolean facingRight = false;
    static boolean alertFlag = false;
    private static int cooldown = 716;
    private static boolean blockedAhead;
    private static boolean guardActive;
    public static boolean teamMode;
    private static int cooldown2;
    private static boolean paused2;
    public static boolean paused;
    public static boolean vibrateOn;
    public static boolean canMoveUp;
    public static boolean canMoveDown;
    public static byte[] buffer;
    public static boolean enabled;
    private static int fallbackTimer;
    protected int lastAction = -1;
    private static boolean resetPending;
    protected boolean alive = false;
    public static final int[] categoryKinds;
    public static boolean secondaryMode;
    private static final int offsetX;
    private static final int offsetY2;
    private static final int offsetZ;
    private static boolean ignoreWalls;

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
            if (overlaps(candidate) && (hit = candidate.getShape().intersect(box)) != null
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
            setPosX(Collision.hitX(), edge > Collision.rangeMid ? this.bounds[2] : this.bounds[0]);
            // Y is snapped only for kinds past rangeStart, and never when the range holds a single
            // kind.
            if (edge != Collision.rangeStart && Collision.rangeStart != Collision.rangeEnd) {
                setPosY(Collision.hitY(), this.bounds[1]);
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
    private void updatePhysics() {
        // Flag 268435456 or state 232 suppresses all horizontal input handling for this frame.
        if (!hasFlag(268435456) && this.state != 232) {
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
                    if (debugMode && (this.state != 201 || getQueuedState() != 221)) {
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
                } else if (!hasFlag(1073741824)) {
                    this.phase2 = 0;
                }
                // Stops accelerating once speed reaches the cap (physics[34] while flag 1073741824
                // is set, physics[24] otherwise), but only when phase2 pushes the same way as
                // velocityX; pushing the other way is still allowed so the actor can slow down.
                if (hasFlag(1073741824)) {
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
                    // Shots spawn only when more than one slot unit is available; spread mode adds
                    // two more shots using the offsetY2 and offsetZ slot offsets.
                    if (currentSlotUnit() > 1) {
                        int[] boundsAt = getBoundsAt(1);
                        int centerX = centerXOf(boundsAt);
                        int centerY = centerYOf(boundsAt);
                        boolean spread = paused2;
                        Actor shot = drawLayerTile(-7, centerX, centerY, 0, 0, Game.settings[33]);
                        shot.setAnim(7);
                        // Each shot gets counters[5] = 64, isBlocked(this) and cooldown3 = 0 in
                        // the same way, so the three shots differ only in their slot offset.
                        shot.counters[5] = 64;
                        shot.isBlocked(this);
                        shot.setSlot2(offsetX, 0);
                        shot.cooldown3 = 0;
                        if (spread) {
                            Actor upperShot = drawLayerTile(-7, centerX, centerY, 0, 0, Game.settings[33]);
                            upperShot.setAnim(7);
                            upperShot.counters[5] = 64;
                            upperShot.isBlocked(this);
                            upperShot.setSlot2(offsetX, offsetY2);
                            upperShot.cooldown3 = 0;
                            Actor lowerShot = drawLayerTile(-7, centerX, centerY, 0, 0, Game.settings[33]);
                            lowerShot.setAnim(7);
                            lowerShot.counters[5] = 64;
                            lowerShot.isBlocked(this);
                            lowerShot.setSlot2(offsetX, offsetZ);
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
                if (this.posX > cameraX + Screen.w - (box[2] - box[0])) {
                    touchingRightWall = true;
                }
                if (this.posY < cameraY + (box[3] - box[1])) {
                    touchingCeiling = true;
                }
                if (this.posY > cameraY + Screen.h) {
                    touchingFloor = true;
                }
            }
            // Only the first matching branch sets the next state, so the order of these checks
            // sets which input wins when several are held.
            if (inDrag && !touchingCeiling && vibrateOn) {
                setZ(224);
            } else if (fireOrLeft && !touchingLeftWall && !touchingCeiling && !hitsLeftWall() && canMoveUp) {
                setZ(227);
            } else if (altOrRight && !touchingRightWall && !touchingCeiling && !hitsRightWall() && canMoveUp) {
                setZ(226);
            } else if (autoSteerRight && !touchingRightWall && !hitsRightWall() && !ignoreWalls && getTileType(this.bounds[2] + 1, this.bounds[3] - 1) != 20 && paused) {
                setZ(222);
            } else if (hasItems && !touchingRightWall && !touchingFloor && !hitsRightWall() && !touchesWall() && canMoveUp) {
                setZ(228);
            } else if (jumpA && !touchingLeftWall && !touchingFloor && !hitsLeftWall() && !touchesWall() && canMoveUp) {
                setZ(229);
            } else if (autoSteerLeft && !touchingLeftWall && !hitsLeftWall() && paused) {
                setZ(223);
            } else if (blocking && !touchingFloor && !touchesWall() && vibrateOn) {
                setZ(225);
            } else if (this.state != 0 && this.state != 230 && this.state != 14 && this.state != 231) {
                setZ(0);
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
                        player.setX(cameraX + (box2[2] - box2[0]));
                    }
                    if (touchingRightWall) {
                        player.setX(cameraX + Screen.w - (box2[2] - box2[0]));
                    }
                    if (touchingCeiling) {
                        player.setY(cameraY + (box2[3] - box2[1]));
                    }
                    if (touchingFloor) {
                        player.setY(cameraY + Screen.h);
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
                                    setZ(217);
                                    // Attack input starts state 217, unless alertFlag is already
                                    // set; facingRight holds whether canMoveLeft or attackQueued
                                    // caused it.
                                    break finished;
                                }
                                if (setZ(204)) {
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
                            setZ(217);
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
                            if (hasStatus(4096)) {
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
                            player.setFlag(536870912);
                            // State 214 goes back to ground state 204 as soon as status 4096
                            // clears, and skips setting the anchor.
                            if (this.state == 214) {
                                if (!hasStatus(4096)) {
                                    setZ(204);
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
                                if (!this.animator.isFinished() && !isActionDone() && this.cycleY < 0) {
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
                                } else if (setZ(204)) {
                                    if (this.cooldown3 > 0) {
                                        chaseNearestTarget();
                                    }
                                    // A solid tile right next to either side stops horizontal
                                    // motion after landing.
                                    if (isSolidTile(getTileType(this.bounds[0] - 1, this.posY)) || isSolidTile(getTileType(this.bounds[2] + 1, this.posY))) {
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
                            && this.cycleY >= 0 && setZ(204)) {
                        break finished;
                    }
                }
                // Fewer than 64 collisions: touching a wall, a child that is not kind 41, or
                // blockedAhead moves to state 701, and state 210 with blockedAhead also moves the
                // player to 702. Otherwise the player's cooldown3 is reset to 716.
                if (player.getCollisionCount() < 64) {
                    if (player.touchesWall() || (player.getFirstChild() != null && player.getFirstChild().kind != 41) || blockedAhead) {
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
                    setZ(217);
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
                        if (this.animator.isFinished() || player.isActionDone()) {
                            switchAnim(96);
                        }
                    } else if (getFrame() == 96 && (this.animator.isFinished() || player.isActionDone())) {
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
    private void updateState2() {
        switch (this.state) {
            case 218: {
                stopY();
                if (!chaseNearestTarget()) {
                    if (autoSteerRight || rightHeld || autoSteerLeft || leftHeld) {
                        setZ(219);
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
                    setZ(218);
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
                setZ(218);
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
                        setZ(221);
                        cooldown2 = 300;
                        break;
                    }
                    cooldown2 -= Collision.frameDelta;
                    break;
                }
                if (isFacingRight()) {
                    removeStateFlag(1);
                    beginTurn();
                    player.setFlag(1073741824);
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
                    player.setFlag(1073741824);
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
                if (forwardKey(288)) {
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
                        player.setFlag(1073741824);
                        this.phase2 = 512;
                        facingRight = false;
                        canMoveTo(131072, 201);
                        break;
                    }
                    if (isFacingLeft()) {
                        addStateFlag(1);
                        beginTurn();
                        player.setFlag(1073741824);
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
}
