final class Actor implements Tickable, TileCounts, Screen, Collidable {

    public static int cameraY;
    static int scale = 0x100;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] screenRect = new int[4];
    private Actor owner;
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
    public int age;
    public int score;
    int offsetY;
    int checksum = -86065491;
    private static int MODE_TWO = 0x00000002;
    private static int MODE_SIX = 0x00000006;
    private static boolean canMoveLeft;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean fireHeld;
    private static boolean altHeld;
    private static boolean attackQueued;
    static int spawnCount = 0;
    static int lockCount = 0;
    static boolean alertFlag = false;
    public static boolean paused;
    public static boolean optionFlag;
    public static boolean canMoveUp;
    public static boolean enabled;
    public static final int[] angleTable;

    /**
     * Dispatches one event code for this actor and returns 1 when handled, -1 when the code is not
     * handled; event -4 is checked first, so it never reaches either branch below.
     */
    private int handleEvent(int event, int arg1, int arg2) {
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
                                setSlot2(1433, 0);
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
                    renderSprite();
                    break;
                // Event 3 runs the entry setup for the state that was just set.
                case 3:
                    switch (state) {
                        case 0:
                            setAnim(6);
                            break;
                        case 8:
                            setSlot2(1433, 0);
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
                            applyImpulse(-counters[0], -counters[1]);
                            break;
                        case 12:
                            beginTurn();
                            setSequence(6, 13);
                            if (canMoveTo()) {
                                GameCanvas.playSound(45);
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
                            setSlot2(value, -3584);
                            cooldown3 = 896;
                            setAnim(8);
                            GameCanvas.playSound(45);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    break;
                case 2004:
                case 2009:
                    clearMotion();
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
                    children[0] = findById(params[6]);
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
                            Actor splash = drawLayerTile(-2, posX, actor2.bounds[1], 0, 0, GameCanvas.spriteData[16]);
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
                            Actor splash = drawLayerTile(-2, posX, actor3.bounds[1], 1, 0, GameCanvas.spriteData[16]);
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
                        resetPhysics();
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
                        setSlot2(0, params[11] << 8);
                        // cooldown3 is the per-tick deceleration: for params[11] 4 and params[12]
                        // 8 this gives -(1024)/8 = -128; params[12] must be non-zero or the
                        // division throws.
                        value = -(params[11] << 8) / params[12];
                        cooldown3 = value;
                        setAnim(1);
                        break;
                    case 2:
                        setSlot2(0, params[11] << 8);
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
                        resetPhysics();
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
                            applyImpulse(-1792, -3584);
                        } else {
                            applyImpulse(1792, -3584);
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
                    clearMotion();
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
    private int handleLauncherEvent(int event) {
        switch (event) {
            case -4:
                drawCircleAt(kind, 1, 1);
                registerKind(kind, 4);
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
                    children[0] = findById(params[7]);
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
                                } else if (getStandingActor() == Actor.player) {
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
                                actor2.setAction(131072, 201);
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
                                actor2.setAction(131072, 201);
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
                            actor4.setAction(131072, 201);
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
                            actor4.setAction(131072, 201);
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
                            // The updraft adds 1.5 times params[12] per tick in fixed point; e.g.
                            // params[12] 4 adds 6 << 8 = 1536.
                            actor5.velocityY += ((params[12] * 3) / 2) << 8;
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
                                actor8.setAction(131072, 201);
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
                                actor8.setAction(131072, 201);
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
                                actor6.setAction(131072, 201);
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
                bounds[1] -= Screen.scrollOffset;
                if (rectsOverlap(screenRect, bounds)) {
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

}
