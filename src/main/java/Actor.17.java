import java.util.Random;

final class Actor implements Drawable, Updatable, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsB = new int[4];
    private static Actor[] actors = new Actor[200];
    private Actor parent;
    int kind;
    int posX;
    int posY;
    int frameIndex;
    int velocityX;
    int velocityY;
    int timer;
    int[] counters;
    int[] params = null;
    private Actor[] children = null;
    int[] bounds;
    int flags3;
    int state;
    public int age;
    private boolean dead = false;
    Animation animator;
    int targetX;
    int offsetY;
    private int cycleX;
    int checksum = -86065491;
    private static boolean canMoveLeft;
    private static boolean climbing;
    private static boolean autoSteerLeft;
    private static boolean autoSteerRight;
    private static boolean fireHeld;
    private static boolean altHeld;
    private static boolean guardQueued;
    private static int[] scratchBuffer = null;
    private static int[] fillRow = new int[256];
    private static int[] tmpArray = new int[4];
    public static boolean debugMode = false;
    static int spawnCount = 0;
    private static boolean actionLatched = false;
    static int lockCount = 0;
    static boolean alertFlag = false;
    private static int cooldown = 716;
    public static boolean paused;
    public static boolean vibrateOn;
    private static int initialTimer;
    private static int lastY;
    private static int[] particleData;
    private static int scrollStep;
    protected int lastAction = -1;
    private int drawY = 0;
    private static boolean resetPending;
    public static final int[] colorTable;
    private boolean dragging = false;
    protected boolean active = false;
    protected boolean alive = false;
    public static final int[] angleTable;

    /**
     * Handles one event for this actor and returns 1 if the event was handled, -1 if not.
     * params[8] picks the variant, and variants 2, 3, 4 and 6 answer most events themselves.
     * Events -4 and -5 never reach those branches and always go to the shared switch below.
     * Variants 1 and 5 and the default variant also fall through to the shared switch for every
     * event.
     */
    private int handleStep(int event, int arg1, int arg2) {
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
                                            && Gfx.segmentsIntersect(startX, startY, endX, endY, player.posX,
                                                    player.offsetY + (player.bounds[1] - player.posY), player.posX,
                                                    player.bounds[1] + 5) == 1
                                            && player.flags3 == 131072 && player.getCollisionCount() >= 64) {
                                        setZ(1);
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
                                    if (!hasFlagStatic(player.posX, startX, endX)) {
                                        setZ(0);
                                        if (player.flags3 == 196608) {
                                            player.canMoveTo(131072, player.state != 201 && player.state != 217 ? 210 : 204);
                                        }
                                    } else if (canMoveLeft || fireHeld || altHeld || guardQueued) {
                                        // leaving the line: pick the jump direction from the held keys
                                        int newVelocity = player.velocityX >> 1;
                                        int[] area = player.create(tmpArray, 1);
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
                                        int topTile = getTileType(player.getAnchor2(), player.bounds[1] - 7);
                                        // A solid tile beside the player cancels the jump. The
                                        // player is shifted by its own width toward the facing
                                        // side and loses horizontal speed.
                                        if (sideTile >= 12) {
                                            player.canMoveTo(131072, 201);
                                            setZ(0);
                                            player.alignX(playerFacingRight ? player.bounds[2] - player.bounds[0]
                                                    : -(player.bounds[2] - player.bounds[0]), 0);
                                            player.stopHorizontal();
                                            break;
                                        }
                                        // A solid tile above pushes the player down by its own
                                        // height and raises alertFlag.
                                        if (topTile >= 12) {
                                            player.canMoveTo(131072, 201);
                                            setZ(0);
                                            player.alignY(player.bounds[3] - player.bounds[1], 0);
                                            alertFlag = true;
                                            break;
                                        }
                                        int centerY = centerYOf(area);
                                        player.canMoveTo(131072, 201);
                                        player.stopHorizontal();
                                        player.velocityX = newVelocity;
                                        // The player's Y is re-anchored on the grip point before
                                        // the jump velocity takes effect.
                                        player.alignY(centerY, player.posY);
                                        setZ(0);
                                        break;
                                    }
                                    int sideTile = getTileType(playerFacingRight ? player.bounds[0] - 1 : player.bounds[2] + 1,
                                            player.posY - 7);
                                    int topTile = getTileType(player.getAnchor2(), player.bounds[1] - 7);
                                    // This runs only while the player is still within the span and
                                    // no jump key is held. A wall beside the player stops
                                    // horizontal motion, and a wall beside with open space above
                                    // starts a ledge grab.
                                    if ((sideTile >= 12 || topTile >= 12) && hasFlagStatic(player.posX, startX, endX)) {
                                        if (sideTile >= 12) {
                                            player.stopHorizontal();
                                        }
                                        if (sideTile >= 12 && topTile < 12) {
                                            player.grabLedge();
                                        }
                                        if (topTile >= 12) {
                                            alertFlag = true;
                                        }
                                        if (climbing) {
                                            player.canMoveTo(131072, 204);
                                            setZ(0);
                                        }
                                    }
                                    // Any player state other than 310, the attached state set on
                                    // grab, releases the line.
                                    if (player.state != 310) {
                                        setZ(0);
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
                            Gfx.graphics.setColor(outerColor);
                            int lineOffset = 0;
                            switch (state) {
                                case 0:
                                    // When idle the line is drawn as six 1-pixel strokes offset 0
                                    // to 5 down, which gives a 6-pixel-thick band.
                                    Gfx.drawLine(Gfx.graphics, startX - cameraX, startY - cameraY, endX - cameraX,
                                            endY - cameraY, true);
                                    Gfx.graphics.setColor(middleColor);
                                    Gfx.drawLine(Gfx.graphics, startX - cameraX, startY - cameraY + 1, endX - cameraX,
                                            endY - cameraY + 1, true);
                                    Gfx.graphics.setColor(innerColor);
                                    Gfx.drawLine(Gfx.graphics, startX - cameraX, startY - cameraY + 2, endX - cameraX,
                                            endY - cameraY + 2, true);
                                    Gfx.drawLine(Gfx.graphics, startX - cameraX, startY - cameraY + 3, endX - cameraX,
                                            endY - cameraY + 3, true);
                                    Gfx.drawLine(Gfx.graphics, startX - cameraX, startY - cameraY + 4, endX - cameraX,
                                            endY - cameraY + 4, true);
                                    Gfx.drawLine(Gfx.graphics, startX - cameraX, startY - cameraY + 5, endX - cameraX,
                                            endY - cameraY + 5, true);
                                    break;
                                case 1: {
                                    // the line bends at the player's grip point
                                    int[] area = player.create(tmpArray, 1);
                                    int midX = centerXOf(area);
                                    int midY = centerYOf(area);
                                    // While held, only five strokes are drawn, offsets 0 to 4,
                                    // each bent through the grip point. That makes the held line
                                    // one pixel thinner than the idle one.
                                    for (int line = 0; line < 5; line++) {
                                        if (line == 1) {
                                            Gfx.graphics.setColor(middleColor);
                                        } else if (line == 0) {
                                            Gfx.graphics.setColor(outerColor);
                                        } else if (line == 2) {
                                            Gfx.graphics.setColor(innerColor);
                                        }
                                        Gfx.drawLine(Gfx.graphics, startX - cameraX, startY - cameraY + lineOffset,
                                                midX - cameraX, midY - cameraY + lineOffset, true);
                                        Gfx.drawLine(Gfx.graphics, midX - cameraX, midY - cameraY + lineOffset,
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
                                    int[] area = player.create(tmpArray, 1);
                                    int midX = centerXOf(area);
                                    int midY = centerYOf(area);
                                    player.alignX(Gfx.hitX(), midX);
                                    player.alignY(Gfx.hitY(), midY);
                                    // The launch speed is halved to 1536 when extra flag 1 is set.
                                    // The velocity points along the line from its start toward its
                                    // end.
                                    int launchSpeed = 3072;
                                    if (hasExtraFlag(1)) {
                                        launchSpeed = 1536;
                                    }
                                    int[] velocity = deltaVector(launchSpeed, startX, startY, endX, endY);
                                    player.stopMotion();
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
                                            && Gfx.segmentsIntersect(startX, startY, endX, endY, player.posX,
                                                    player.offsetY + (player.bounds[1] - player.posY), player.posX,
                                                    player.bounds[1] + 15) == 1
                                            && player.flags3 == 131072) {
                                        setZ(1);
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
                                        player.stopMotion();
                                        player.setAnim(71);
                                    }
                                    // The player stays attached while its X is inside the span,
                                    // its state is not 14, and flags3 is non-zero. Otherwise the
                                    // grip ends, and the player is sent to state 204 or 210 only
                                    // when flags3 is 196608 or the state is 14.
                                    if (hasFlagStatic(player.posX, startX, endX) && player.state != 14 && player.flags3 != 0) {
                                        break;
                                    }
                                    setZ(0);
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
                                    int[] area = player.create(tmpArray, 1);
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
                                    int[] area = player.create(tmpArray, 1);
                                    int midX = centerXOf(area);
                                    int midY = centerYOf(area);
                                    player.alignX(Gfx.hitX(), midX);
                                    // The extra 15 puts the grip 15 pixels below the player's hit
                                    // point. This matches the sag drawn under the grip.
                                    player.alignY(Gfx.hitY() + 15, midY);
                                    player.stopMotion();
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
                                            && (!inRangeInclusive(player.getAnchor2(), bounds[0], bounds[2])
                                                    || !inRangeInclusive(player.getCenterY(), bounds[1], bounds[3]))
                                            || player.posY <= posY + (params[7] << 1) / 3) {
                                        break;
                                    }
                                    setZ(1);
                                    break;
                                case 1:
                                    // Once the player's animation reaches its last frame, the
                                    // player is released. It is thrown away from this actor's
                                    // facing at horizontal speed 1280.
                                    if (player.isLastFrame()) {
                                        setZ(0);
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
                                        setZ(0);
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
                                    player.setPrimary(getAnchor2());
                                    player.stopMotion();
                                    player.setSlot2(0);
                                    player.setSlot3(0);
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
                            spawnEffect(-2, player.posX, this.bounds[1], 15, 0, Game.sprites[16]);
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
                                spawnEffect(-2, other.posX, this.bounds[1], 16, 0, Game.sprites[16]);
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
                                    Game.notifyEvent(-1);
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
                                    particleData[p * 6 + 1] = (!hasExtraFlag(8) ? 0 : Screen.screenH) + cameraY;
                                    particleData[p * 6] = Gfx.randomBetween(this.bounds[0] + p * 40,
                                            this.bounds[0] + 40 * (p + 1)) + 30;
                                    particleData[p * 6 + 4] = hasExtraFlag(8) ? Gfx.randomBetween(-20, -10)
                                            : Gfx.randomBetween(10, 20);
                                }
                            } else if (!hasExtraFlag(8) && (particleData[p * 6] > cameraX + Screen.screenW || particleData[p * 6 + 4] <= 0)
                                    || hasExtraFlag(8) && (particleData[p * 6] < cameraX || particleData[p * 6 + 4] >= 0)) {
                                particleData[p * 6] = (!hasExtraFlag(8) ? 0 : Screen.screenW) + cameraX;
                                particleData[p * 6 + 1] = Gfx.randomBetween(this.bounds[1] + p * 40,
                                        this.bounds[1] + 40 * (p + 1)) + 30;
                                particleData[p * 6 + 4] = hasExtraFlag(8) ? Gfx.randomBetween(-20, -10)
                                        : Gfx.randomBetween(10, 20);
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
                        int tileW = Game.sprites[15].frameWidth(0);
                        int tileH = Game.sprites[15].frameHeight(0);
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
                        if (hasExtraFlag(32) && !Game.frozen) {
                            if (params[9] == 0) {
                                if (dragging) {
                                    // lastAction accumulates the total scroll distance. Adding it
                                    // to drawY and subtracting it from height keeps the fill's
                                    // bottom edge fixed while the top moves.
                                    if (this.posY < params[2] + params[2] - cameraY + tileH) {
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
                        fillRect(screenX, drawY, width, height, 1344355727);
                        if (drawSurface) {
                            Gfx.setClip(Gfx.graphics, screenX, 0, width, Screen.screenH, true);
                            for (int tile = 0; tile < tileCount; tile++) {
                                if (this.posY >= cameraY && posX + tile * tileW >= cameraX - tileW
                                        && posX + tile * tileW - cameraX < Screen.screenW) {
                                    drawSprite(15, 0, posX + tile * tileW, this.posY, 0, -1);
                                }
                            }
                            Gfx.setClip(Gfx.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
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
                        Gfx.setClip(Gfx.graphics, clipX, clipY, clipW, clipH, true);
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
                            counters[0] = counters[0] + Gfx.randomBetween(-6, 8);
                        }
                        counters[0] = clamp(counters[0], 80, 120);
                        int scale = counters[0];
                        int[] area = boundsB;
                        int frameArgA = player.counters[1];
                        int frameArgB = player.counters[2];
                        frameBounds(player.getFrameId(), area, frameArgA, frameArgB, -1, player.timer & 7);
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
                                        SpriteFrame frame;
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
                            if (Gfx.random == null) {
                                Gfx.random = new Random(seed);
                            } else {
                                Gfx.random.setSeed(seed);
                            }
                            int[] warped = player.warpPixels(player.counters[1], player.counters[2], scratchBuffer,
                                    area[0] - regionX, area[1] - regionY, regionW, scale, 6);
                            // The clip is 6 pixels wider on each side, matching the 6 passed to
                            // warpPixels, so the warped edges stay visible.
                            Gfx.setClip(Gfx.graphics, area[0] - cameraX - 6, area[1] - cameraY, area[2] - area[0] + 12,
                                    area[3] - area[1], true);
                            Gfx.drawRgb(Gfx.graphics, warped, 0, regionW, regionX - cameraX, regionY - cameraY, regionW,
                                    regionH, true, true, 0, -1, true);
                            Gfx.setClip(Gfx.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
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
                            Sound.play(52, 2000);
                        }
                        dragging = !dragging;
                        alive = true;
                    }
                } else {
                    if (Game.soundOn) {
                        Sound.play(52, 2000);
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
}
