final class Actor implements Drawable, Updatable, Screen, Collidable {

    public static int globalState;
    static int unitScale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor secondaryActor;
    private static int[] boundsA = new int[4];
    private static int[] boundsB = new int[4];
    private static Actor[] activePool = new Actor[64];
    private static Actor[] reservePool = new Actor[32];

    // --- Scalar fields ---
    int kind;
    int serial;
    int posX;
    int posY;
    int frameIndex;
    int velocityX;
    int velocityY;
    int timer;
    int flags2;

    int[] counters;
    int[] params           = null;
    private Actor[] children   = null;

    int[] bounds;
    int flags3;
    int state;

    public int health;
    public int age;
    public int score;
    Animator animator;
    int targetX;
    int offsetY;
    private int cycleY;
    private static boolean upKeyHeld;
    private static boolean rightKeyAltHeld;
    private static boolean leftKeyAltHeld;
    private static boolean rightKeyHeld;
    private static boolean leftKeyHeld;
    private static boolean jumpKeyHeld;
    private static boolean jumpKeyAltHeld;
    static int activeCount = 0;
    public static boolean paused;
    public static boolean muted;
    private static int[] landingZone;
    public static boolean debugMode;

    /** Current action index in the action table (-1 = idle). */
    protected int lastAction = -1;

    public static final int[] colorTable;
    private boolean dragging = false;
    protected boolean active = false;
    protected boolean alive = false;
    private static boolean debugMode2;

    // Dispatches an event code to the behaviour chosen by this actor's type.
    // Returns 1 when the event was handled, -1 when it was not.
    private int handleEvent2(int xPos, int yPos, int arg) {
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
                                    && (this.getSecondChild() == player)
                                    && player.state == 0x10) {
                                // -5376 is -21 * 256, an upward launch given to the player only
                                // while it is in state 0x10 and a jump or up key is held.
                                player.velocityY = -5376;
                            }

                            if ((this.hasExtraFlag(16)) && this.getSecondChild() != null && (this.getSecondChild() == player)) {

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
                                        player.enterState(0x20000, ((player.state == 0xc9) || (player.state == 0xd9)) ? 0xcc : 0xd2);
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

                                this.setZ(1);

                                // Each child slot is optional, so it is checked before being
                                // advanced with this actor.
                                if (this.children[0] != null) {
                                    this.children[0].setZ(1);
                                }

                                if (this.children[1] != null) {
                                    this.children[1].setZ(1);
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

                                        if ((this.currentFrame() == 5) && (player.getFirstChild() == this)) {
                                            this.linkSouth(null);
                                            player.linkNorth(null);
                                            player.enterState(0x20000, ((player.state == 0xc9) || (player.state == 0xd9)) ? 0xcc : 0xd2);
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
                                    this.children[0] = actorAt(this.params[7]);
                                }

                                if (this.params[8] >= 0) {
                                    this.children[1] = actorAt(this.params[8]);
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

                                        if ((this.getSecondChild() != null) && (this.getSecondChild() == player)) {
                                            this.setZ(1);
                                        }

                                        break;
                                    case 1:
                                        this.resolveMove(true, false, this.hasExtraFlag(4), 0);
                                        // After 25 ticks in state 1 the actor goes to state 2.
                                        // After 50 ticks in state 2 it goes to state 3.
                                        if (this.age >= 25) {
                                            this.setZ(2);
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
                                        if (this.getSecondChild() == player) {
                                            player.linkNorth(null);
                                        }

                                        if (this.age >= 50) {
                                            this.setZ(3);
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
                                        GameCanvas.playEffect(0x1a);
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
                                            this.setZ(1);
                                        }
                                        break;
                                    case 1:

                                        if (this.animator.isFinished()) {
                                            this.setZ(2);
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
                                        GameCanvas.playEffect(0x1a);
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
                                                if (this.isCollidingWith(player)) {
                                                    player.setAnim(137);
                                                } else {
                                                    player.setAnim(player.currentStateCode());
                                                }
                                            }

                                        } else if ((!this.hasStateFlag(8388608)) && (rectsOverlap(this.getBounds(), player.getBounds()))) {
                                            this.setZ(1);
                                        }

                                        break;
                                    }
                                    case 1:


                                        // The countdown from params[11] delays the fall by that
                                        // many ticks before state 2.
                                        if (this.counters[0] > 0) {
                                            this.counters[0]--;
                                        } else {
                                            this.setZ(2);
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

                                            this.setZ(4);
                                        }

                                        break;
                                    case 3:

                                        if (this.animator.isFinished()) {
                                            this.setZ(4);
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
                                                player.setZ(0);

                                            } else if (!(rightKeyHeld || rightKeyAltHeld || leftKeyHeld || leftKeyAltHeld)) {
                                                player.setAnim(player.currentStateCode());
                                            } else if (player.isFacingLeft() && this.isCollidingWith(player) && (leftKeyHeld || leftKeyAltHeld)) {

                                                player.velocityX = 0;
                                                if (player.getFrame() != 137) {
                                                    player.setAnim(137);
                                                }

                                            } else if (player.isFacingRight() && this.isCollidingWith(player) && (rightKeyHeld || rightKeyAltHeld)) {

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
                                        if (isOnScreen(this.bounds) && !ActorRegistry.isEmpty()) {
                                            GameCanvas.playEffect(0x1a);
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
                                    int childIndex = cellIndex(this.kind, 18);
                                    // stays the base slot when no matching or free slot is found
                                    int idx = childIndex;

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
                                                    = Collision.segmentHits(activePool[i].targetX, activePool[i].offsetY, activePool[i].posX, activePool[i].posY, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[1]);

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
                            this.setY((actorAt(this.params[14])).posY);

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
                                            this.setZ(1);
                                            if (this.active && !this.alive && this.dragging) {

                                                this.alive       = true;
                                            }
                                        }


                                    } else if (this.hasExtraFlag(128)) {

                                        if (this.getSecondChild() == player && (this.serial != 47 || debugMode2 || GameCanvas.mode != 5)) {
                                            this.setZ(1);
                                        }
                                    } else {
                                        this.setZ(1);
                                    }

                                    break;
                                case 1:

                                    // A zero offset in params[7] and params[8] skips the outward
                                    // leg and goes straight to the return state.
                                    if (this.params[7] == 0 && this.params[8] == 0) {
                                        this.setZ(3);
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
                                                    this.setZ(2);
                                                } else {
                                                    this.setZ(0);
                                                }
                                            } else if (this.params[17] > 0) {
                                                this.setZ(4);
                                            } else {

                                                this.setZ(2);
                                            }
                                        }
                                    }
                                    break;

                                case 2:

                                    if (this.hasExtraFlag(32)) {
                                        this.beginTurn();
                                        this.setZ(1);

                                        // Flag 32 makes the second leg jump straight to the far
                                        // waypoint instead of travelling to it.
                                        this.setPosition(this.params[1] + this.params[7] + this.params[9], this.params[2] + this.params[8] + this.params[10]);

                                    } else if (this.params[9] == 0 && this.params[10] == 0) {
                                        this.setZ(3);
                                    } else {
                                        int v10 = approxDistance(this.params[1] + this.params[7] + this.params[9] - this.posX, this.params[2] + this.params[8] + this.params[10] - this.posY);

                                        if (v10 > this.params[11]) {
                                            this.tryMoveBy((this.params[1] + this.params[7] + this.params[9]) << 8, (this.params[2] + this.params[8] + this.params[10]) << 8, this.params[11] << 8);

                                        } else {
                                            this.setPosition(this.params[1] + this.params[7] + this.params[9], this.params[2] + this.params[8] + this.params[10]);

                                            this.setZ(3);
                                        }
                                    }
                                    break;

                                case 3:

                                    if (this.hasExtraFlag(0x40)) {
                                        this.beginTurn();
                                        this.setZ(1);
                                        if (this.hasExtraFlag(0x1000) && this.active) {
                                            // At the return point, flag 0x1000 on an active actor
                                            // flips dragging, which switches the next outward leg
                                            // between the shifted and unshifted targets.
                                            this.dragging = !this.dragging;
                                        }

                                    } else if (this.getSecondChild() == null && (this.posX != this.params[1] || this.posY != this.params[2])) {
                                        this.tryMoveBy(this.params[1] << 8, this.params[2] << 8, this.params[11] << 8);
                                    } else if ((this.velocityX != 0 || this.velocityY != 0) && approxDistance(this.params[1] - this.posX, this.params[2] - this.posY) <= this.params[11]) {
                                        this.setPosition(this.params[1], this.params[2]);
                                        this.beginTurn();
                                        this.setZ(0);
                                    }

                                    break;

                                case 4: {
                                    if (this.score > this.params[17]) {
                                        if (this.params[7] == 0 && this.params[8] == 0) {
                                            this.setZ(3);
                                        } else {
                                            this.setZ(2);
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
                        if (this.params[7] > 0 || this.params[8] > 0 || this.params[8] > 0 || this.params[9] > 0) {
                            this.addStateFlag(65536);
                        }

                        if (this.params[12] >= 0) {
                            this.children[0] = actorAt(this.params[12]);
                        }

                        if (this.params[13] >= 0) {
                            this.children[2] = actorAt(this.params[13]);
                        }

                        // Flag 16777216 records that child slot 0 was resolved.
                        if (this.children[0] != null) {
                            this.addStateFlag(16777216);
                        }

                        // The actor named by params[16] is linked to slot 3 and attached. The same
                        // attach is repeated each tick on event 3.
                        if (this.params[16] > -1) {
                            this.children[3] = actorAt(this.params[16]);
                            this.attachSlot(this.children[3], false);
                        }

                        this.frameIndex = this.params[15];
                        return 1;

                    case 2018:
                        this.clearFlagBits(1048576);
                        return 1;

                    case 13:

                        // Event 13 answers 1 when the box matches or the player stands inside
                        // child 0's box. Otherwise it answers 0 rather than -1.
                        if (this.matchesBounds(boundsA) || this.children[0] != null && rectsOverlapPoint(player.posX, player.posY, this.children[0].bounds)) {
                            return 1;
                        }
                        return 0;

                    case 2017:


                        // Event 2017 sets flag 1048576 and flips dragging. Event 2018 clears that
                        // flag and leaves dragging as it is.
                        this.setFlagBits(1048576);
                        this.dragging = !this.dragging;
                        return 1;
                }
                return -1;
            default:


                return -1;
        }
    }
}
