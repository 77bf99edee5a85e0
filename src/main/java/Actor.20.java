/**
 * Actor logic; each run*Event method returns 1 when it handles the command, -1 for an unknown
 * command (so the caller can try another handler), and 0 in a few cases that stop further
 * processing.
 */
final class Actor implements TileTable, TileCounts, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    private static int activeSlot;
    private static int flags;
    static int scale = 256;
    public static int speedFactor = 1;

    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static Actor[] activePool = new Actor[64];
    Actor next;
    private Actor parent;
    int kind;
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
    public int age;
    public int score;
    Animation animator;
    int targetX;
    int offsetY;
    static Actor[] heads = new Actor[3];
    static int[] cache = null;
    private static short[] shortTableA;
    private static int MODE_TWO = 2;
    private static boolean canMoveLeft;
    private static boolean autoSteerLeft;
    private static boolean autoSteerRight;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean fireHeld;
    private static boolean altHeld;
    private static int[] resultBuffer = new int[4];
    static int[] pathBuffer = new int[297];
    static int spawnCount = 0;
    private static boolean actionLatched = false;
    static int lockCount = 0;
    static boolean alertFlag = false;
    public static boolean paused;
    public static boolean vibrateOn;
    public static boolean canMoveUp;
    public static boolean canMoveDown;
    public static boolean enabled;
    public static final int[] typeTable;
    protected boolean active = false;
    protected boolean alive = false;
    public static final int[] angleTable;
    private static int savedPhase;
    private static int savedCooldown;
    public static final int[] valueTable;

    /**
     * Looks for a solid tile (value 20 or more) on the line from the target point to the centre,
     * or at the centre alone, and returns {found, x, y} in a shared buffer.
     */
    private int[] findTargetCell(boolean checkVisibility) {
        int tileFlag = 0;
        int targetX = 0;
        int targetY = 0;

        if (checkVisibility && this.age != 0) {
            // The path runs from the target point, shifted by the same offset as this actor's
            // anchor and centre, back to the anchor and centre, so the first solid tile found is
            // the one nearest the target.
            int[] path = this.buildLinePath(this.targetX + this.getAnchor2() - this.posX, this.offsetY + this.getCenterY() - this.posY, this.getAnchor2(), this.getCenterY());

            // path[0] holds the number of cells; each later entry packs a cell as x in the high 16
            // bits and y in the low 16 bits.
            for (int i = 1; i <= path[0]; i++) {
                int pathX = path[i] >> 16;
                int pathY = path[i] & 0xFFFF;

                if (GameCanvas.tileAt(pathX, pathY) >= 20) {
                    tileFlag = 1;
                    // Tiles are 14 units wide, so the hit is reported at the cell centre: cell 3
                    // gives 3 * 14 + 7 = 49.
                    targetX = pathX * 14 + 7;
                    targetY = pathY * 14 + 7;
                    break;
                }
            }
        } else {
            int x = this.getAnchor2();
            int y = this.getCenterY();
            if (this.getTileAt(x, y) >= 20) {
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

    private int runAction(int command, int event) {
        switch (command) {
            case 0: {
                // With no first child, or with a negative id in params[10], the player is tracked
                // instead.
                if (children[0] == null || params[10] < 0) {
                    children[0] = player;
                }
                switch (state) {
                    case 0: {
                        setZ(1);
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
                            setZ(2);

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
                            setZ(2);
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
                                setZ(3);
                                addStateFlag(0x100000);
                            } else {
                                setZ(1);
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
                animator.screenX = pawnX;
                animator.screenY = pawnY;
                animator.update();
                // Bounds are refreshed after the animator moves so collision checks use the new
                // screen position.
                syncBounds();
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
                // params[8..9]; with it they come from the current frame at the animator's anchor.
                if ((params[5] & 8) == 0) {
                    bounds[0] = params[6];
                    bounds[1] = params[7];
                    bounds[2] = params[6] + params[8];
                    bounds[3] = params[7] + params[9];
                } else {
                    Frame frame = getDefinition();
                    if (frame != null) {
                        fillBounds(frame, bounds, animator.anchorX, animator.anchorY, -1, 0);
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

    private int runSlotEvent(int command) {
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
                        if (c.kind == targetKind && c != this && containsPoint(c.posX, c.posY, boundsA)) {
                            c.addStateFlag(0x1000000);

                            // Copy the area into the matching actor's counters.
                            int offset = counterOffset(c.kind, 13);
                            c.counters[offset] = boundsA[0];
                            c.counters[offset + 1] = boundsA[1];
                            c.counters[offset + 2] = boundsA[2];
                            c.counters[offset + 3] = boundsA[3];
                        }
                    }
                }
                // The event finishes this actor whether or not the named actor is found.
                finish();
                return 1;
            }
            default: {
                return -1;
            }
        }
    }

    private int runSpawnEvent(int command) {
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
                                    GameCanvas.playSound(36);
                                    setZ(1);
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
                            setZ(0);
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
                        player.changeState(131072, 209);
                        player.setFlag(536870912);
                        if (!hasExtraFlag(1)) {
                            player.setFlag(268435456);
                        } else {
                            player.clearFlag(268435456);
                        }
                        player.setSpeedY(0);
                        player.setSpeedX(0);
                        player.stopMotion();
                        // Phase and cooldown are saved only when a cooldown is running, so a later
                        // restore does not overwrite them with zero.
                        if (player.cooldown3 != 0) {
                            savedPhase = player.phase2;
                            savedCooldown = player.cooldown3;
                        }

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
                                player.moveToFixed(this.fixedX, this.fixedY);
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
                            player.setPosX(range[0]);
                            return 1;
                        }
                        if (player.posX > range[2]) {
                            player.setPosX(range[2]);
                        }
                        return 1;
                    }
                    default:
                        return 1;
                }
            }

            case -4: {
                releaseSlot(kind, 4);
                releaseSlots(kind, 16);
                break;
            }

            default: {
                return -1;
            }
        }

        return 1;
    }

    private int runMoveEvent(int command, int arg) {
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
                            setZ(1);
                        }
                        // A collision count of at least 64 means the player stands on it; the
                        // player is placed 5 units above the bottom edge and stopped.
                        if (overlapsSprite(player) && player.getCollisionCount() >= 64) {
                            if (player.state == 204 || player.state == 210) {
                                GameCanvas.playSound(-1);
                            }
                            if (player.flags3 != 0 || player.state != 0) {
                                player.changeState(0, 0);
                            }
                            if (player.getFrame() == 134) {
                                player.setAnim(1);
                            }
                            player.setPosition(this.posX, this.bounds[3] - 5);
                            player.syncPosition();
                            player.setSpeedX(0);
                            player.setSpeedY(0);
                            setActiveFlag(16384);
                            if (hasExtraFlag(8)) {
                                setZ(1);
                            }
                        }
                        break;
                    }

                    case 1: {
                        if (overlapsSprite(player) && player.getCollisionCount() >= 64) {
                            if (player.state == 204) {
                                GameCanvas.playSound(-1);
                            }
                            if (player.flags3 != 0 || player.state != 0) {
                                player.changeState(0, 0);
                            }
                            player.syncPosition();
                            player.setSpeedX(0);
                            player.setSpeedY(0);
                            player.setPosition(this.posX, this.bounds[3] - 5);
                            setActiveFlag(16384);
                            // Pressing left, fire or alt stops the ride and puts the player back
                            // into its normal state.
                            if (canMoveLeft || fireHeld || altHeld) {
                                player.changeState(0, 16);
                                setZ(2);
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
                        // The pool is scanned up to the first null or non-waiting entry; a waiting
                        // actor of kind 13 overlapping this one halts it.
                        for (int i = 0; (dest = activePool[i]) != null && dest.isWaiting(); i++) {
                            if (activePool[i].kind == 13 && overlapsSprite(activePool[i])) {
                                setZ(2);
                            }
                        }

                        boolean flag1 = hasExtraFlag(2) && hasActiveFlag(512);
                        // The ride also stops once the player sinks 10 or more units below the top
                        // edge, unless extra flag 2 and active flag 512 are both set.
                        if (overlapsSprite(player) && player.posY >= this.bounds[1] + 10 && !flag1) {
                            setZ(2);
                        }

                        moveStep(true, true, false);
                        // Reaching the second child's exact position ends the move.
                        if (this.posX == children[1].posX && this.posY == children[1].posY) {
                            setZ(2);
                        }
                        break;
                    }

                    case 2: {
                        if (hasArrived()) {
                            setZ(3);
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
                            setZ(0);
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
                        GameCanvas.playSound(20);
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
                        if (lockCount <= 0 && player.getCollisionCount() > 64) {
                            player.handleTurnEnd();

                            if (player.getCollisionCount() < 64) {
                                return 0;
                            }

                            claimFocus();
                            player.changeState(196608, 306);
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
                releaseSlot(kind, 5);
                releaseSlot(kind, 13);
                drawCircleAt(kind, 0, 2);
                break;
            }

            default: {
                return -1;
            }
        }

        return 1;
    }

}
