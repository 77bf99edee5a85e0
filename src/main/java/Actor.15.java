final class Actor implements ActorConstants, GameConstants, MapConstants, UiConstants {

    public static int totalCount;
    public static int speedFactor = 1;

    static Actor player;
    static Actor target;

    private Actor parent;
    int kind;
    int posX;
    int posY;
    int frameIndex;
    int height;
    int velocityX;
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
    int checksum = -86065491;
    private static int MODE_TWO = 2;
    private static int MODE_SIX = 6;
    private static boolean canMoveLeft;
    private static boolean inDrag;
    private static boolean autoSteerLeft;
    private static boolean autoSteerRight;
    private static boolean leftHeld;
    private static boolean rightHeld;
    static int spawnCount = 0;
    public static boolean paused;
    public static boolean vibrateOn;
    public static boolean canMoveUp;
    public static final int[] categoryKinds;
    public static boolean active2;
    public static boolean debug;
    public static final int[] palette;

    /**
     * The child's start state is entranceState + 3 * index. For example index 2 with entranceState
     * 1 gives 7. The slot in children is picked by getCostB(kind, 15), not by index, so a later
     * spawn with the same result replaces the earlier child.
     */
    private Actor spawnChild(int index, int yPos, int entranceState, int originX, int trailSlot) {
        Actor child = createActor(-5, originX, trailSlot, entranceState + 3 * index, 0, GameCanvas.templates[19]);
        child.applyFlag(65536);
        child.flags3 = yPos;
        children[0 + getCostB(kind, 15)] = child;
        child.frameIndex = 400;
        return child;
    }

    /**
     * Returns 1 for a handled code and -1 for any other. Code 3 picks the animation for the
     * current state, and code 0 runs the current state's behaviour.
     */
    private int runStageStateA(int stateUpdate) {
        switch (stateUpdate) {
            case -4:
                setBaseCost(kind, 4);
                cellForIndex(kind, 2, 0);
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
                            if (getParent() == player && Math.abs(posX - player.posX) < 14) {
                                setState(1);
                            }
                        }
                        break;
                    case 1:
                        if (velocityX != 0) {
                            advance(true, true);
                        }

                        if (isTrigger(player.state)) {
                            resolveMove(false, false, false, 0);
                            setState(0);
                            flushState();
                            break;
                        }

                        resolveMove(true, true, false, 0);
                        // With no speed and no parent the actor drops back to idle. The range
                        // checks below still run this tick.
                        if (velocityX == 0 && getParent() == null) {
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
                        advance(true, true);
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

    private int runStageStateB(int stateUpdate) {
        switch (stateUpdate) {
            case -4:
                setBaseCost(kind, 3);
                setCost(kind, 62);
                break;
            case -2:
            case -1:
                frameIndex = 205;
                setState(0);
                removeFlag(65536);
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
                        removeFlag(65536);
                        break;
                    case 1:
                        if (hasSlot(0)) {
                            sendEvent(0, 0);
                            setAnim(5);
                        }
                        else if (hasSlot(1)) {
                            sendEvent(716, 0);
                            setAnim(1);
                        }
                        else {
                            sendEvent(0, 0);
                            setAnim(9);
                        }
                        removeFlag(65536);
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
                            sendEvent(0, 0);
                            setSequence(6, 4);
                        }
                        else if (hasSlot(1)) {
                            sendEvent(716, 0);
                            setAnim(2);
                        }
                        else {
                            sendEvent(0, 0);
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
                        addFlag(65536);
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
                        if (onScreen(bounds)) GameCanvas.playSound(45);
                        break;
                    case 6:
                        addFlag(65536);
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
                        addFlag(65536);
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
                        if (onScreen(bounds)) GameCanvas.playSound(45);
                        if (hasSlot(0)) {
                            playLoopSingle(7);
                        }
                        else if (hasSlot(1)) {
                            playLoopSingle(3);
                        }
                        else {
                            playLoopSingle(11);
                        }
                        addFlag(65536);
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
                    flushState();
                    setState(5);
                }
                break;
            case 2013:
            case 2015:
            case 2019:
                if (canAct()) {
                    setState(8);
                    setLimit(posX, posY);
                }
                break;
            case 0:
                updateCharge();
                switch (state) {
                    case 0:
                        if (onScreen(bounds)) setState(1);
                        // Contact pushes the player with command 2006. The one exception is a
                        // player in state 204 whose flags3 equals 131072.
                        if (collidesWith(player) && (player.state != 204 || player.flags3 != 131072)) {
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
                            sendEvent(716, 0);
                            if (posX < params[1] + params[6]) posX = params[1] + params[6];
                            else if (posX > params[1] + params[7]) posX = params[1] + params[7];
                            break;
                        }
                        if (collidesWith(player) && (player.state != 204 || player.flags3 != 131072)) {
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
                            if (player.isCollidingWith(this) && horizontalGapTo(player) < 84) {
                                setState(2);
                                break;
                            }
                            // Only slots 0, 1 and 2 react to the player being in range. Any other
                            // params[8] stays in state 1.
                            if (inRangeInclusive(player.posX, params[1] + params[6], params[1] + params[7])) {
                                if (hasSlot(0)) {
                                    player.resetState(this);
                                    setState(2);
                                }
                                else if (hasSlot(1)) {
                                    player.resetState(this);
                                    setState(2);
                                }
                                else if (hasSlot(2)) {
                                    player.resetState(this);
                                    setState(2);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (collidesWith(player) && (player.state != 204 || player.flags3 != 131072)) {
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
                        if (collidesWith(player) && (player.state != 204 || player.flags3 != 131072)) {
                            int loop2;
                            if (beginCharge() || hasExtraFlag(3)) {
                                // In states 2 and 3 no push is sent while the player is in state
                                // 312.
                                if (collidesWith(player) && player.state != 312) {
                                    player.handleCommand(2006, 64, 0, 0, this);
                                    beginCharge();
                                }
                            }
                            else if (collidesWith(player) && player.state != 312) {
                                if (player.isFacingLeft()) loop2 = -896;
                                else loop2 = 896;
                                player.handleCommand(2008, 64, loop2, 0, this);
                            }
                        }
                        else {
                            horizontalGapTo(player);
                        }
                        // This sound plays only for slot 2 and only when age equals 2.
                        if (getSlot() == 2 && age == 2) {
                            GameCanvas.playSound(-1);
                        }
                        // Slot 2 past level 2 drops an item at the centre of bounds set 2 while
                        // the animation is still running.
                        if (hasSlot(2) && getLevel() > 2) {
                            if (!animator.isFinished()) {
                                GameCanvas.playSound(-1);
                                int[] dropBounds = getBoundsAt(2);
                                spawnByType(3, centerXOf(dropBounds), centerYOf(dropBounds));
                            }
                        }
                        break;
                    case 6:
                        if (collidesWith(player)) {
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

    private int runStageStateC(int stateUpdate) {
        switch (stateUpdate) {
            case -4:
                setBaseCost(kind, 3);
                setCost(kind, 62);
                break;
            case -2:
            case -1:
                frameIndex = 205;
                setState(0);
                removeFlag(65536);
                handleTap();
                break;
            case 5:
                break;
            // Unlike the other behaviour, 2004 and 2009 also record the position, and every event
            // listed here leads to state 5.
            case 2004:
            case 2009:
                if (canAct()) {
                    flushState();
                    setState(5);
                    setLimit(posX, posY);
                }
                break;
            case 2015:
            case 2019:
            case 2013:
                if (canAct()) {
                    setState(5);
                    setLimit(posX, posY);
                }
                break;
            case 0:
                updateCharge();
                Actor anchor = lookupActor(3334);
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
                        if (onScreen(bounds)) setState(1);
                        break;
                    case 1:
                        if (!inRangeInclusive(posX, facingLeft, facingRight)) {
                            faceTowardsTarget();
                            sendEvent(716, 0);
                            if (posX < facingLeft) posX = facingLeft;
                            else if (posX > facingRight) posX = facingRight;
                            break;
                        }

                        if (collidesWith(player)) {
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
                                player.resetState(this);
                                setState(2);
                            }
                        }
                        break;
                    case 2:
                        if (collidesWith(player)) {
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
                        if (!collidesWith(player) && !overlaps(getBoundsAt(1), player.getBounds())) {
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
                        addFlag(65536);
                        break;
                    case 1:
                        if (isSlotZero(0)) {
                            sendEvent(716, 0);
                            setAnim(1);
                        }
                        addFlag(65536);
                        break;
                    case 2:
                        beginTurn();
                        if (isSlotZero(0)) setSequence(3, 3);
                        removeFlag(65536);
                        break;
                    case 3:
                        if (isSlotZero(0)) {
                            sendEvent(716, 0);
                            setAnim(4);
                        }
                        removeFlag(65536);
                        break;
                    case 4:
                        beginTurn();
                        if (isSlotZero(0)) setSequence(5, 1);
                        removeFlag(65536);
                        break;
                    case 5:
                        beginTurn();
                        if (isSlotZero(0)) {
                            playLoopSingle(7);
                            GameCanvas.playSound(45);
                        }
                        addFlag(65536);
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

}
