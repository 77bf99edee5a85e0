/**
 * Single class for every moving object; static fields hold shared frame state (camera, input keys,
 * scratch arrays), so only one world is updated at a time.
 */
final class Actor implements TileTable, TileCounts, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    private static int tickCounter;
    static int speedScale = 256;
    public static int frameStep = 1;
    static Actor player;
    static Actor camera;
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
    Actor next;
    int kind;
    int id;
    int posX;
    int posY;
    int targetValue;
    int impulse;
    int velX;
    int velY;
    private int trackPosition;
    private int trackSegment;
    int[] stats;
    int[] attributes = null;
    private Actor[] attached = null;
    int[] bounds;
    int equipped;
    int state;
    public int counter;
    public int substate;
    public int timer;
    Animator animator;
    int prevX;
    int prevY;
    private int deltaX;
    private int deltaY;
    int hashKey = -86065491;
    /**
     * Three intrusive linked lists chained through next; slot 0 is the one scanned for linked
     * actors of kind 9.
     */
    static Actor[] listHeads = new Actor[3];
    private static Actor[] listTails = new Actor[3];
    private boolean marked = false;
    // screen size rounded up past the next 14-pixel tile boundary
    private static int paddedWidth = Screen.WIDTH + (Screen.WIDTH % 14 == 0 ? 1 : 2) * 14 - Screen.WIDTH % 14;
    /**
     * Same rounding as the width: a 320-pixel height gives 320 % 14 = 12, so 320 + 28 - 12 = 336,
     * which is a multiple of 14 and at least one tile taller.
     */
    private static int paddedHeight = Screen.HEIGHT + (Screen.HEIGHT % 14 == 0 ? 1 : 2) * 14 - Screen.HEIGHT % 14;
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
    private static Surface surface = null;
    private static Surface lastSurface = null;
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
    protected boolean active = false;
    public static final int[] FLAG_TABLE;
    public static boolean alerted;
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
            if (target.getCharge() < 64) {
                if (target.posY > cameraY + Screen.HEIGHT) {
                    belowScreen = true;
                }
                return;
            }
            belowScreen = false;
        }
        if (cameraFrozen) {
            return;
        }
        boolean left = target.facingLeft();
        // State 13 turns the facing the other way, so the lead is placed as if the target faced
        // the other direction.
        if (this.state == 13) {
            left = !left;
        }
        // keep the target a quarter of the screen away from the edge it faces
        int viewX = target.posX - (left ? Screen.WIDTH * 3 >> 2 : Screen.WIDTH >> 2);
        int viewY = target.posY - (Screen.HEIGHT * 3 >> 2);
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
                                int base = target.posX - player.getSprite().getExtent(0);
                                viewX = base + (lead * (5 << 8) >> 8 >> 1);
                            } else {
                                int base = target.posX + player.getSprite().getExtent(0) - Screen.WIDTH;
                                viewX = base + (lead * (5 << 8) >> 8 >> 1);
                            }
                        } else {
                            int base = target.posX - (Screen.WIDTH >> 1);
                            viewX = base + (lead * (5 << 8) >> 8 >> 1);
                        }
                        cameraRecenter = false;
                    } else {
                        int base = target.posX - (Screen.WIDTH >> 1);
                        viewX = base + (lead * (5 << 8) >> 8 >> 1);
                    }
                    // For kind 0 this replaces the three-quarter vertical offset: the target sits
                    // 75% of the way down the screen.
                    viewY = target.posY - Screen.HEIGHT * 75 / 100;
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
                if (!player.isLocked() && player.stats[5] == 1 && (posX == prevX || substate <= 1) && !cameraSnap) {
                    viewX = cameraX;
                }
                if (target.kind == 0) {
                    if (target.getPlatform() != null) {
                        int platformSpeedX = Math.abs(target.getPlatform().velX >> 8);
                        int platformSpeedY = Math.abs(target.getPlatform().velY >> 8);
                        int platformSpeed = Math.max(platformSpeedX, platformSpeedY);
                        // On a platform the scroll speed must reach at least the platform's
                        // fastest axis, or the view would fall behind the ride.
                        setScrollSpeed(Math.max(platformSpeed, camera.stats[12]));
                        break;
                    }
                    setScrollSpeed(camera.stats[12]);
                }
                break;
            case 1:
                if (player.stats[5] == 1 && player.substate <= 1) {
                    viewX = cameraX;
                    break;
                }
                player.stats[5] = 0;
                break;
            case 13:
                viewX = cameraX;
                break;
            case 212:
            case 214:
                // Moving up, once the platform's velocity offset is included, keeps the target 168
                // px below the top edge; otherwise it is placed 70 px above the bottom edge.
                if (target.velY + target.getVelocityOffset()[1] < 0) {
                    viewY = target.posY - 168;
                    break;
                }
                viewY = target.posY - (Screen.HEIGHT - 70);
                break;
            default:
                break;
        }
        // A snap jumps straight to the view once and then clears itself; all other frames scroll
        // smoothly.
        if (cameraSnap) {
            camera.moveTo(viewX, viewY);
            cameraSnap = false;
        } else {
            scrollTo(viewX, viewY);
        }
        // The weight scales with how far the target moved this frame and only raises stats[9],
        // never lowers it. After the first call it is reset to 2.
        int weight = distance(target.posX - target.prevX, target.posY - target.prevY) * cameraWeight;
        camera.stats[9] = Math.max(camera.stats[9], weight);
        // The clamp keeps the view inside the target's bounds, so the screen never shows past
        // bounds[2]/bounds[3].
        clampView(target.bounds[2] - Screen.WIDTH, target.bounds[3] - Screen.HEIGHT, target.bounds[0], target.bounds[1]);
        cameraWeight = 2;
    }

    /**
     * Moves an actor riding a surface by its speed for one frame, then handles the outcome code
     * the surface returns in moveResult[2].
     */
    private void moveAlongSurface() {
        if (surface != null) {
            if (getBoostState() == 1) {
                int boost = getBoost();
                // A boost is added only for this frame. It is removed again after the travel
                // distance is worked out (see below), so it moves the actor this frame but does
                // not build up speed.
                setBoost(boost + stats[3 + statIndex(kind, 2)]);
                setSpeed(getSpeed() + getBoost());
            } else {
                setBoost(0);
                stats[3 + statIndex(kind, 2)] = 0;
            }
            int slopeBoost = 0;
            if (surfaceHas(2048)) {
                slopeBoost = toVector(runSpeed * 5 / 12, surface.getAngle())[1];
            } else if (getSpeed() < 0 && player.facingRight()) {
                slopeBoost = 0 + toVector(runSpeed >> 1, surface.getAngle())[1];
            }
            // frame time in ms, normalised to a 66 ms frame
            int frameTime;
            // Frames longer than 264 ms (four normal frames) are capped so that one long stall
            // cannot fling the actor. Times within 16 ms of 66 count as exactly 66 to smooth out
            // jitter.
            if ((frameTime = Game.frameTime) > 264) {
                frameTime = 264;
            } else if (Math.abs(frameTime - 66) <= 16) {
                frameTime = 66;
            }
            if (speedScale != 256) {
                // speedScale is 8.8 fixed point: 256 means 1.0, and 128 halves the effective frame
                // time.
                frameTime = speedScale * frameTime >> 8;
            }
            int accel = (stats[1 + statIndex(kind, 2)] + slopeBoost) * frameTime / 66;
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
            Surface reached = surface.advance(trackPosition, trackSegment, Math.abs(travel), result, travel < 0);
            switch (result[2]) {
                case 0:
                    setSurface(reached);
                    setTrackPosition(result[0], result[1]);
                    break;
                case 1:
                case 6:
                    {
                        setSurface(reached);
                        setTrackPosition(result[0], result[1]);
                        if (result[2] == 6) {
                            // Outcome 6 updates the camera right away, before the surface may
                            // switch again below.
                            updateCamera(getFollowTarget());
                        }
                        Surface found;
                        if (hasStatus(64) && (found = findSurface(28, 14, true)) != null) {
                            setSurface(found);
                            player.stats[6] = surfaceBase;
                            moveTo(Game.getContactX(), Game.getContactY());
                        }
                        setFlag(8192);
                        break;
                    }
                case 2:
                    setSurface(reached);
                    setTrackPosition(result[0], result[1]);
                    setSpeed(0);
                    setFallSpeed(0);
                    break;
                case 3:
                    if (surface != reached) {
                        // Outcomes 3 and 4 move up or down one layer in player.stats[6], but only
                        // when a different surface is actually reached.
                        player.stats[6]++;
                    }
                    setSurface(reached);
                    setTrackPosition(result[0], result[1]);
                    break;
                case 4:
                    if (surface != reached) {
                        player.stats[6]--;
                    }
                    setSurface(reached);
                    setTrackPosition(result[0], result[1]);
                    break;
                case 5:
                case 7:
                    if (surfaceHas(16384)) {
                        player.setStatusBit(268435456);
                    }
                    if (state != 33) {
                        if (result[2] == 7) {
                            // Outcome 7 only changes state to 33 and keeps the surface. Outcome 5
                            // detaches and starts the fall state; states 201 and 217 fall into 204
                            // instead of 210.
                            changeState(0, 33);
                            break;
                        }
                        setSurface((Surface) null);
                        setTrackPosition(result[0], result[1]);
                        setSpeed(0);
                        setFallSpeed(0);
                        changeState(131072, state != 201 && state != 217 ? 210 : 204);
                    }
                    break;
                default:
                    break;
            }
            if (surface == null) {
                // left the surface: carry the speed on as a velocity along its angle
                int angle = lastSurface.getAngle();
                int[] velocity = toVector(getSpeed(), angle);
                setVelocity(velocity[0], velocity[1]);
                setSpeed(0);
                setFallSpeed(0);
            }
            // Movement this frame, in 8.8 units; tryLand uses it to tell glancing contact apart
            // from real contact.
            deltaX = (posX - prevX) << 8;
            deltaY = (posY - prevY) << 8;
        }
    }

    /**
     * With power above 1, every actor in collisionList whose bounds overlap attack box 1 gets
     * hit(2015).
     */
    private void hitOverlapping() {
        if (getPower() > 1) {
            Actor other;
            for (int index = 0; (other = collisionList[index]) != null; index++) {
                if (overlaps(other.bounds, getAttackBox(1))) {
                    other.hit(2015);
                }
            }
        }
    }

    public static boolean isPlayerFast() {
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
    private void updateState() {
        if (World.restarting) {
            hanging = false;
        }
        int tile;
        // Water checks look just under the feet and 7 px to each side, one tile-half up, so a
        // diagonal edge still counts. State 8 is already swimming.
        if (hasStatus(2) && (isSwimTile(tile = tileAt(posX, bounds[3] + 1)) || isSwimTile(tileAt(posX + 7, bounds[3] + 1 - 7)) || isSwimTile(tileAt(posX - 7, bounds[3] + 1 - 7))) && state != 8) {
            resetMotion();
            if (!flowsLeft(tile) && !flowsLeft(tileAt(posX + 7, bounds[3] + 1 - 7)) && !flowsLeft(tileAt(posX - 7, bounds[3] + 1 - 7))) {
                faceRight(1);
            } else {
                faceLeft(1);
            }
            trySetState(8);
        }
        Actor platform = getPlatform();
        if (surface != null) {
            if (surfaceHas(8) && !surfaceHas(4)) {
                int tilt = surface.getTilt();
                int angle;
                // Converts the tilt into an angle measured from vertical and wraps negatives into
                // [0, fullTurn).
                if ((angle = Game.quarterTurn - tilt) < 0) {
                    angle += Game.fullTurn;
                }
                int slide = 501 * Game.sin(angle) >> 8;
                int drag = 67 * (501 * Game.sin(Game.quarterTurn - angle)) >> 8 >> 8;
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
                int tilt = surface.getTilt();
                int angle;
                if ((angle = Game.quarterTurn - tilt) < 0) {
                    angle += Game.fullTurn;
                }
                int slide = 358 * Game.sin(angle) >> 8;
                int drag = 16 * (358 * Game.sin(Game.quarterTurn - angle)) >> 8 >> 8;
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
                if (angle != Game.quarterTurn && state == 0) {
                    trySetState(1);
                }
                if (getSpeed() > 0) {
                    faceRight(1);
                } else if (getSpeed() < 0) {
                    faceLeft(1);
                }
            }
        }
        switch (state) {
            case 0:
                {
                    if (!isControlled() && platform == null && surface == null && !hasStatus(16384) && !hasEffect(16384)) {
                        changeState(131072, 210);
                        return;
                    }
                    if (autoWalk) {
                        faceRight(1);
                        trySetState(1);
                    }
                    if (isControlled() && player.stats[10] >= 20 && getAnimation() != 16 && chargeReady) {
                        setAnimation(16);
                        // Inside this area of stage 5 the event is delayed by 600 rather than
                        // fired immediately.
                        if (World.stage == 5 && player.posX > 2600 && player.posX < 3000 && player.posY > 3200 && player.posY < 3600) {
                            Events.schedule(47, 600);
                        } else {
                            World.trigger(47);
                        }
                    } else if (player.stats[10] > 0 && player.stats[10] < 20) {
                        setAnimation(1);
                    }
                    if (!keyJump && !keyAction && !keySelect && !keyFire) {
                        if (keyRight) {
                            if (!hasStatus(16384) && !hasEffect(16384)) {
                                trySetState(1);
                            }
                            if (player.stats[10] > 0) {
                                chargeReady = false;
                                return;
                            }
                            break;
                        }
                        if (keyLeft) {
                            if (!hasStatus(16384) && !hasEffect(16384)) {
                                trySetState(1);
                            }
                            if (player.stats[10] > 0) {
                                chargeReady = false;
                                return;
                            }
                            break;
                        }
                        if (keyDown) {
                            if (!crouchLocked) {
                                trySetState(6);
                            }
                            if (player.stats[10] > 0) {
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
                                faceRight(1);
                            } else {
                                faceLeft(1);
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
                    if (player.stats[10] > 0) {
                        chargeReady = false;
                        return;
                    }
                    break;
                }
            case 1:
            case 18:
            case 19:
                {
                    Surface found;
                    if (surface == null && (found = probeSurface()) != null && (found.hasFlag(256) || found.hasFlag(32))) {
                        setSurface(found);
                        player.stats[6] = surfaceBase;
                    }
                    if (autoWalk && !facingRight()) {
                        faceRight(1);
                    }
                    if (surfaceHas(256) && getSpeed() > 0 || surfaceHas(32) && getSpeed() < 0) {
                        if (lastSurface != null && !lastSurface.hasFlag(288)) {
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
                if (surface != null && state == 24) {
                    int animation;
                    if (surfaceHas(1)) {
                        animation = 6;
                    } else {
                        animation = animationFor(24);
                    }
                    setAnimation(animation);
                }
                if (keyJump || keyAction || keySelect || keyFire) {
                    trySetState(16);
                    return;
                }
                if (keyDown && !crouchLocked && trySetState(6)) {
                    break;
                }
            case 30:
                if (!isSolidAt(posX, bounds[3] + 1) && getPlatform() == null && surface == null) {
                    if (isWaterTile(pendingTile)) {
                        int bottom;
                        // Rounds the bottom up to the last pixel row of its 14-pixel tile. For
                        // example, bottom 30 gives (43 / 14) * 14 - 1 = 41.
                        alignBottom((bottom = bounds[3] + 14 - 1) / 14 * 14 - 1);
                    }
                    if (!canHover()) {
                        changeState(131072, 210);
                    }
                    if (getSpeed() > 0) {
                        faceRight(1);
                    }
                    if (getSpeed() < 0) {
                        faceLeft(1);
                        return;
                    }
                } else if ((keyRight && facingRight() || keyLeft && facingLeft() || state == 24 || state == 30 || ((!keyRight || !facingLeft()) && (!keyLeft || !facingRight())
                        || !surfaceHas(4) && !surfaceHas(64)) && (state != 19 || !trySetState(18)) && (autoWalk || state != 18 || player.getAnimation() == 137 || !trySetState(20))
                        && (state != 18 || player.getAnimation() != 137 || !trySetState(0)) && (state != 20 || !trySetState(0)) && (state != 1 || !trySetState(0))) && !isBusy()) {
                    if (state == 24) {
                        if (!surfaceHas(288)) {
                            if (keyRight && facingLeft() || keyLeft && facingRight()) {
                                setFallSpeed(0);
                                setSpeed(0);
                            }
                            trySetState(1);
                        }
                    } else if (state == 30) {
                        if (!surfaceHas(512)) {
                            if (keyRight && facingLeft() || keyLeft && facingRight()) {
                                setFallSpeed(0);
                                setSpeed(0);
                            }
                            trySetState(1);
                        } else if (surface != null) {
                            if (surface.leansRight()) {
                                faceRight(1);
                            } else {
                                faceLeft(1);
                            }
                        }
                    }
                    if ((state == 1 || state == 18) && isControlled() && Game.getHeldKey() == -1 && Game.getPressedKey() == -1) {
                        // Idle with no key held: rest only if there is ground one tile ahead in
                        // the facing direction. Otherwise, unless walking automatically, switch to
                        // state 20.
                        if (!hasFlag(1) || tileAt(posX - 14, bounds[3] + 7) != 0) {
                            if (hasFlag(1) || tileAt(posX + 14, bounds[3] + 7) != 0) {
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
                if (!isControlled() && platform == null && surface == null) {
                    changeState(131072, 204);
                    return;
                }
                hitOverlapping();
                return;
            case 4:
                {
                    if (getAnimation() == 7 || getAnimation() == 132) {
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
                if (Math.abs(velX) + Math.abs(impulse) >= LIMITS[12]) {
                    setMomentum(0, 0);
                    limitVelocity(LIMITS[12], 0);
                }
                if (!isWaterTile(tileAt(posX, bounds[3] + 1))) {
                    changeState(131072, 210);
                    return;
                }
                if (!isSwimTile(tileAt(posX, bounds[3] + 1)) && !isSwimTile(tileAt(bounds[0], bounds[3] + 1)) && !isSwimTile(tileAt(bounds[2], bounds[3] + 1))) {
                    // Goes back to last frame's height before climbing out, so the bounds do not
                    // start inside the ledge.
                    alignBottom(prevY);
                    updateBounds();
                    trySetState(9);
                    return;
                }
                break;
            case 10:
                {
                    updatePhysics(true, true, false);
                    Actor linked;
                    if ((linked = findLinkedActor()) == null) {
                        trySetState(0);
                    }
                    Actor node;
                    // Finds the kind-9 actor in list 0 whose attributes[6] matches the linked
                    // actor's id; the loop body is empty because the condition does all the work.
                    for (node = listHeads[0]; node != null && linked != null && (node.kind != 9 || node.attributes[6] != linked.id); node = node.next) {}
                    if (node != null && linked != null) {
                        stats[2 + statIndex(kind, 16)] = 100;
                        targetValue = linked.attributes[12];
                        return;
                    }
                    break;
                }
            case 14:
            case 15:
                if (substate == 1) {
                    World.trigger(40);
                }
                break;
            case 20:
                {
                    if (!keyJump && !keyAction && !keySelect && !keyFire) {
                        if (keyRight) {
                            if (!hasStatus(16384) && !hasEffect(16384)) {
                                trySetState(1);
                                return;
                            }
                            break;
                        }
                        if (keyLeft && !hasStatus(16384) && !hasEffect(16384)) {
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
                        if (keyRight && facingRight() || keyLeft && facingLeft()) {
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
    private void tryLand(int step) {
        boolean grounded = checkGround();
        Actor platform;
        if ((platform = getPlatform()) != null && getPlatform().hasFlag(32)) {
            setPlatform(null);
            platform = null;
        }
        Surface found = probeSurface();
        // While climbing, the surface just left is not caught again at once.
        if (isClimbState(state) && found == lastSurface) {
            found = null;
        }
        if (found != null && !found.hasFlag(512)) {
            int dx = this.deltaX;
            int dy = this.deltaY;
            // ignore surfaces the motion runs along instead of into
            if (inRange(angleOf(dx, dy) - found.getDirection(), -Game.quarterTurn, Game.quarterTurn)) {
                found = null;
            }
        }
        if (found != null) {
            setSurface(found);
            player.stats[6] = surfaceBase;
        }
        boolean onPlatform = platform != null;
        if (found != null) {
            changeState(0, 4);
            if (state == 30) {
                // State 30 lands one tile (14 px) below the contact point.
                moveTo(Game.getContactX(), Game.getContactY() + 14);
                return;
            }
            moveTo(Game.getContactX(), Game.getContactY());
            return;
        }
        if (!onPlatform && grounded) {
            int oldBottom = bounds[3];
            updateBounds();
            if (autoWalk) {
                hanging = false;
                changeState(0, 1);
            } else {
                changeState(0, 4);
            }
            // Keeps the vertical position consistent when the bounds change size on landing.
            nudgeVertical(oldBottom, bounds[3]);
            updateBounds();
        }
    }

    private boolean hasTileAbove() {
        // Below charge 64, neither this check nor touchesWallTile ever succeeds.
        if (player.getCharge() < 64) {
            return false;
        }
        int reach = 0;
        // With item 524288 the ceiling probe reaches one tile further in the facing direction.
        if (player.equipped == 524288) {
            reach = 14;
        }
        if (tileAt(getCenterX() + (facingLeft() ? -reach : reach), bounds[1] - 7) == 24) {
            return true;
        }
        return false;
    }

    private boolean touchesWallTile() {
        if (player.getCharge() < 64) {
            return false;
        }
        int leftTile = tileAt(bounds[0] - 1, posY - 7);
        int rightTile = tileAt(bounds[2] + 1, posY - 7);
        if (leftTile == 18 && facingLeft() || rightTile == 18 && facingRight()) {
            return true;
        }
        return false;
    }

    /**
     * Pushes the player half its width sideways out of a solid side tile (12 and up). Failing
     * that, it pushes half its height down off a ceiling tile and sets hanging. Returns whether
     * any push happened.
     */
    private static boolean pushOutOfWall() {
        boolean left = player.facingLeft();
        int sideTile = tileAt(player.bounds[2] + 1, player.posY + (left ? 7 : -7));
        int headTile = tileAt(player.getCenterX(), player.bounds[1] - 7);
        if (sideTile >= 12) {
            player.nudgeHorizontal(left ? (player.bounds[2] - player.bounds[0]) / 2 : -((player.bounds[2] - player.bounds[0]) / 2), 0);
            return true;
        }
        if (headTile >= 12) {
            player.nudgeVertical((player.bounds[3] - player.bounds[1]) / 2, 0);
            hanging = true;
            return true;
        }
        return false;
    }
}
