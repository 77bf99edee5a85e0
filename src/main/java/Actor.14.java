import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

final class Actor implements Renderable, Updatable, Screen, Collidable {

    public static int cameraX;
    public static int cameraY;

    private static int activeSlot;

    static int scale;

    public static int speedFactor;

    static Actor player;
    static Actor target;

    private static int[] boundsA;
    private static int[] boundsB2;

    private static Actor[][] actorGroups;

    private static Actor[] cache2;
    Actor next;
    private Actor owner;

    int kind;

    int serial;

    int posX;
    int posY;

    private int fixedX;
    private int fixedY;

    int timer;

    int flags2;
    int[] params = null;

    private Actor[] children = null;

    int[] bounds;

    int flags3;

    int state;

    public int age;
    public int score;
    int targetX;
    int offsetY;

    // -86065491 is used as the "unset" marker
    int checksum = -86065491;

    static Actor[] heads;
    static int[] cache;
    private static int MODE_ONE;

    private static int MODE_TWO;

    private static boolean canMoveLeft;

    private static boolean climbing;

    private static boolean autoSteerLeft;

    private static boolean autoSteerRight;

    private static boolean leftHeld;

    private static boolean rightHeld;

    private static boolean fireHeld;

    private static boolean altHeld;

    private static boolean crouchHeld;

    private static boolean dropHeld;

    private static boolean attackQueued;

    private static int[] resultBuffer;

    static int[] pathBuffer;

    public static boolean debugMode;

    private static Actor focused;

    public static boolean alerted;

    private static boolean blockedAhead;

    private static boolean playerBelowScreen;

    public static boolean canMoveUp;

    public static byte[] buffer;

    private static int fallbackTimer;

    private static boolean hasTarget;

    private static int hitStreak;

    private static int minValue;

    private static int particleTop;

    private static int particleBottom;

    private static int particleLeft;

    private static int endX;

    private static boolean particleVertical;

    private static int emitCooldown;

    private static int[] cursorPos;

    public static final int[] categoryKinds;

    public static final int[] angleTable;

    public static final int[] blueTiles;

    public static final int[] costTable;

    public static boolean active2;

    private void attachSlot(Actor other, boolean updateTimer) {
        Actor[] slots = this.children;
        int slotKind = this.kind;
        int index = 5;
        int offset = slotKind;
        slots[0 + getCostB(slotKind, index)] = other;
        if (updateTimer) {
            int hp;
            // The slot's fallback timer is params[8] scaled into 8.8 fixed point and divided by
            // 15; params[8] = 30 gives (30 << 8) / 15 = 512.
            Actor.fallbackTimer = ((hp = other.params[8]) << 8) / 15;
        }
    }

    private int slotIndex() {
        int index;
        if (this.kind == 520) {
            index = 0;
        } else if (this.kind == 31) {
            index = 0;
        } else {
            int slotKind = this.kind;
            int shift = 5;
            int offset = slotKind;
            index = 0 + getCostB(slotKind, shift);
        }
        return index;
    }

    private Actor currentSlotUnit() {
        return this.children[slotIndex()];
    }

    /**
     * Advances this actor toward the waypoint held in its current slot. Returns true when there is
     * no usable waypoint (empty slot, flag 32 set, or no successor), and false while movement is
     * still in progress or the waypoint has just been reached.
     */
    private boolean tryMove(boolean horizontal, boolean vertical, boolean force) {
        Actor other;
        if ((other = this.currentSlotUnit()) == null) {
            return true;
        }
        if (other.hasStateFlag(32)) {
            return true;
        }
        // A waypoint in state 4 is skipped: the slot is rewritten to the actor named by its
        // params[6] before anything else reads it.
        if (other.state == 4) {
            other = Actor.findActor(other.params[6]);
            this.children[this.slotIndex()] = other;
        }
        if (other == null || other.hasStateFlag(32)) {
            if (force) {
                Actor.fallbackTimer = 0;
            }
            return true;
        }
        // States 1 and 2 mean the waypoint is already in use or consumed, so this call makes no
        // move.
        if (other.state == 1 || other.state == 2) {
            return false;
        }
        int hp;
        // Speed components are params[8] and params[9], each turned into 8.8 fixed point and
        // divided by 15; the vertical part is multiplied by age before being added to the
        // horizontal one.
        int moveX = ((hp = other.params[8]) << 8) / 15;
        int mp;
        int moveY = ((mp = other.params[9]) << 8) / 15;
        if (this.tryMoveAxes(other.fixedX, other.fixedY, moveX + moveY * this.age,
                horizontal, vertical)) {
            // A nonzero params[7] marks a terminal waypoint: the actor snaps onto it, the waypoint
            // is set to state 2 and the cursor is reset.
            if (other.params[7] != 0) {
                if (this.hasFlag2(4)) {
                    // setPosition overwrites targetX, so it is saved first and put back
                    // afterwards.
                    final int savedX = this.targetX;
                    this.setPosition(other.posX, other.posY);
                    this.targetX = savedX;
                    final Actor[] slots = Actor.player.children;
                    final int slotKind = Actor.player.kind;
                    final int index = 3;
                    final int offset = slotKind;
                    // When the player is held in slot 3 of its own children and is in none of the
                    // listed states, the player is moved with this platform so its bottom edge
                    // stays one pixel under this actor's top edge.
                    if (slots[0 + getCostB(slotKind, index)] == this
                            && Actor.player.flags3 != 131072
                            && !Actor.player.canTriggerAction(Actor.player.state)
                            && Actor.player.state != 5) {
                        Actor.player.setY(
                                Actor.player.posY - Actor.player.bounds[3] + this.bounds[1] + 1);
                    }
                } else {
                    this.setPosition(other.posX, other.posY);
                }
                other.setState(2);
                resetCursor();
                return false;
            }
            // For a waypoint that is not terminal, the chain continues at the waypoint whose id is
            // params[6], and the slot is updated before the next move is tried.
            Actor next = Actor.findActor(other.params[6]);
            this.children[this.slotIndex()] = next;
            if (next == null || next.hasStateFlag(32)) {
                if (force) {
                    Actor.fallbackTimer = 0;
                }
                return true;
            }
            int nextHp;
            final int nextX = ((nextHp = next.params[8]) << 8) / 15;
            if (force) {
                Actor.fallbackTimer = nextX;
            }
            this.tryMoveAxes(next.fixedX, next.fixedY, nextX, horizontal, vertical);
            return false;
        }
        return false;
    }

    /**
     * Event handler for actors that walk the player to a point and then fire command 2002. It
     * returns -1 for codes it does not handle, 20 for code 18, 0 or 1 for the overlap query (13),
     * and 1 otherwise.
     */
    private int handleTriggerEvent(final int code, final int arg) {
        switch (code) {
            case -4:
                this.signal(this.kind, 0, 1);
                break;
            case 8:
                // Each pair of terms cancels, so bounds become local: (0, 0) up to (params[6],
                // params[7]).
                this.bounds[0] = this.posX - this.posX;
                this.bounds[1] = this.posY - this.posY;
                this.bounds[2] = this.posX + this.params[6] - this.posX;
                this.bounds[3] = this.posY + this.params[7] - this.posY;
                break;

            case -1:
                // An actor id in params[8] is resolved into children[0] only once, the first time
                // the slot is empty. A value of zero or below leaves the player as the default
                // subject.
                if (this.children[0] == null && this.params[8] > 0) {
                    this.children[0] = Actor.findActor(this.params[8]);
                }
                if (this.params[3] == 1) {
                    this.addStateFlag(16777216);
                }
                this.addStateFlag(1073741824);
                break;

            case 5:
                if ((arg & 0x20) != 0x0) {
                    final Actor screen7;
                    (screen7 = this).addStateFlag(64);
                }
                break;

            case 18:
                return 20;

            case 2002:
                // params[9] is used as the registry key under which flags2 is stored. Extra flag
                // 16 makes the trigger repeatable by parking it in state 2 instead of releasing
                // it.
                ActorRegistry.store(this.params[9], this.flags2);
                final boolean repeat;
                if (repeat = this.hasExtraFlag(16)) {
                    this.setState(2);
                } else {
                    this.release();
                }
                break;

            case 13: {
                Actor other;
                if ((other = this.children[0]) == null) {
                    other = Actor.player;
                }
                // The overlap query matches when boundsA meets either this trigger's bounds or its
                // subject's bounds. The subject falls back to the player when no actor is linked.
                if (rectsOverlap(Actor.boundsA, this.bounds) || (other != null
                        && rectsOverlap(Actor.boundsA, other.bounds))) {
                    return 1;
                }
                return 0;
            }

            case 1:
                this.resetCursorState();
                break;

            case 0:
                if (!this.isDragging()) {
                    Actor other;
                    if ((other = this.children[0]) == null) {
                        other = Actor.player;
                    }
                    switch (this.state) {
                        case 0: {
                            boolean triggered = false;
                            // params[3] picks the trigger test: 0 is rectangle overlap, 1 is the
                            // touch check, 2 is overlap plus a key press, 4 is point in rect, 5 is
                            // the target overlapping, and 7 is the subject having flag 1048576.
                            switch (this.params[3]) {
                                case 0: {
                                    if (rectsOverlap(other.bounds, this.bounds)) {
                                        triggered = true;
                                    }
                                    break;
                                }
                                case 1: {
                                    // The full recheck runs at most once every five ticks, and age
                                    // is cleared when it does. The cheaper check runs on the ticks
                                    // in between.
                                    if (this.age >= 5) {
                                        triggered = canBeTouched(other, true);
                                        this.age = 0;
                                        break;
                                    }
                                    triggered = canBeTouched(other, false);
                                    break;
                                }
                                case 4: {
                                    if (pointInRect(other.posX, other.posY, this.bounds)) {
                                        triggered = true;
                                        break;
                                    }
                                    break;
                                }
                                case 5: {
                                    if (rectsOverlap(Actor.target.bounds, this.bounds)) {
                                        triggered = true;
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (rectsOverlap(other.bounds, this.bounds)
                                            && pollKeys(
                                                    this.params[10],
                                                    !this.hasExtraFlag(512))) {
                                        triggered = true;
                                        break;
                                    }
                                    break;
                                }
                                case 7: {
                                    if (other.hasStateFlag(1048576)) {
                                        triggered = true;
                                        break;
                                    }
                                    break;
                                }
                            }
                            if (triggered) {
                                // A walk-to-point can only happen when extra flag 64 is clear, an
                                // actor is focused, and the player's flags3 is 0 or 131072.
                                int canWalk = (!this.hasExtraFlag(64) ? 1 : 0)
                                        & (Actor.focused != null
                                                && (Actor.player.flags3 == 0
                                                || Actor.player.flags3 == 131072) ? 1 : 0);
                                int hasPoint = 0;
                                int[] point = null;
                                final ActorRegistry lookup;
                                if (canWalk != 0 && (point = (lookup = ActorRegistry
                                        .lookup(this.params[9])).locate(Actor.resultBuffer)) != null) {
                                    hasPoint = 1;
                                }
                                if (hasPoint != 0) {
                                    // The player's checksum still holding the -86065491 unset
                                    // marker means no move is pending. Only then is a new walk
                                    // started, or the command fired right away when the player is
                                    // already within speedTable[0] >> 8 pixels of the point.
                                    if (Actor.player.checksum == -86065491) {
                                        if (approxDistance(
                                                Actor.player.posX - point[0],
                                                Actor.player.posY - point[1]) <= speedTable[0]
                                                        >> 8) {
                                            this.issueAttackOrder(2002);
                                            break;
                                        }
                                        Actor.player
                                                .setAnim(Actor.player.lookupState(1));
                                        // Flag 1 is the facing bit. It is cleared when the point
                                        // is to the right and set when it is to the left.
                                        if (Actor.player.posX < point[0]) {
                                            Actor.player.removeStateFlag(1);
                                        } else {
                                            Actor.player.addStateFlag(1);
                                        }
                                        Actor.player.tryMoveBy(
                                                point[0] << 8,
                                                point[1] << 8, speedTable[0]);
                                    }
                                    Actor.player.setHighlight(true);
                                    // State 4 drives the walk on the ticks that follow, until the
                                    // player arrives.
                                    this.setState(4);
                                    break;
                                }
                                int canFire;
                                // Extra flag 32 defers firing to state 1, which waits for the
                                // player to land, unless the player is against a wall with flags3
                                // equal to 0.
                                if ((canFire = (this.hasExtraFlag(32) && (!Actor.player
                                        .touchesWall() || Actor.player.flags3 != 0) ?
                                        1 :
                                        0)) != 0) {
                                    this.setState(1);
                                    break;
                                }
                                this.issueAttackOrder(2002);
                            }
                            break;
                        }
                        case 1: {
                            // A deferred trigger fires once the player is grounded, is not in
                            // flags3 states 458752 or 196608, and this trigger is not being held.
                            if (Actor.player.isGrounded() && Actor.player.flags3 != 458752
                                    && Actor.player.flags3 != 196608
                                    && !this.isHolding()) {
                                this.issueAttackOrder(2002);
                                break;
                            }
                            break;
                        }
                        case 2: {
                            // State 2 re-arms the trigger only after the subject has left its
                            // area, which stops it firing every tick while the subject stands
                            // inside.
                            if (!rectsOverlap(other.bounds, this.bounds)) {
                                this.setState(0);
                                break;
                            }
                            break;
                        }
                        case 4: {
                            Actor.player.setHighlight(true);
                            Actor.player.updatePhysics2();
                            // While a move is pending it is flushed first. If that completes the
                            // move, the distance to the point is checked again so arrival is
                            // handled on this same tick.
                            if (Actor.player.checksum != -86065491) {
                                Actor.player.flushPendingMove();
                                if (Actor.player.checksum == -86065491) {
                                    final int[] point = ActorRegistry.lookup(this.params[9])
                                            .locate(Actor.resultBuffer);
                                    if (approxDistance(
                                            Actor.player.posX - point[0],
                                            Actor.player.posY - point[1]) <= speedTable[0] >> 8) {
                                        Actor.player.setAnim(Actor.player.lookupState(0));
                                        Actor.player.placeAt(point[0], point[1]);
                                        this.issueAttackOrder(2002);
                                        break;
                                    }
                                    Actor.player.setAnim(Actor.player.lookupState(1));
                                    if (Actor.player.posX < point[0]) {
                                        Actor.player.removeStateFlag(1);
                                        break;
                                    }
                                    Actor.player.addStateFlag(1);
                                }
                                break;
                            }
                            final int[] point = ActorRegistry.lookup(this.params[9])
                                    .locate(Actor.resultBuffer);
                            // Arrival is reported by tryMoveBy returning true. The player is then
                            // snapped exactly onto the point, because the fixed-point steps may
                            // stop short of it.
                            if (Actor.player.tryMoveBy(point[0] << 8, point[1] << 8,
                                    speedTable[0])) {
                                Actor.player.placeAt(point[0], point[1]);
                                if (Actor.player.checksum == -86065491) {
                                    Actor.player.setAnim(Actor.player.lookupState(0));
                                    this.issueAttackOrder(2002);
                                }
                            }
                            break;
                        }
                    }
                }
                break;

            default:
                return -1;
        }

        return 1;
    }

    /**
     * Returns true when any input named in the mask bits is active. With consume set, the boolean
     * latches that were tested are cleared so the same press is reported only once. Bits 0x400 and
     * 0x1 query Collision.test and are never cleared here.
     */
    public static boolean pollKeys(final int mask, final boolean consume) {
        boolean pressed = false;
        if ((mask & 0x2) != 0x0) {
            pressed |= Actor.fireHeld;
            // Using &= !consume clears the latch when consume is true and leaves it unchanged when
            // consume is false.
            Actor.fireHeld &= !consume;
        }
        if ((mask & 0x4) != 0x0) {
            pressed |= Actor.canMoveLeft;
            Actor.canMoveLeft &= !consume;
        }
        if ((mask & 0x8) != 0x0) {
            pressed |= Actor.altHeld;
            Actor.altHeld &= !consume;
        }
        if ((mask & 0x10) != 0x0) {
            pressed |= Actor.leftHeld;
            Actor.leftHeld &= !consume;
        }
        if ((mask & 0x20) != 0x0) {
            pressed |= Actor.attackQueued;
            Actor.attackQueued &= !consume;
        }
        if ((mask & 0x40) != 0x0) {
            pressed |= Actor.rightHeld;
            Actor.rightHeld &= !consume;
        }
        if ((mask & 0x80) != 0x0) {
            pressed |= Actor.crouchHeld;
            Actor.crouchHeld &= !consume;
        }
        if ((mask & 0x100) != 0x0) {
            pressed |= Actor.climbing;
            Actor.climbing &= !consume;
        }
        if ((mask & 0x200) != 0x0) {
            pressed |= Actor.dropHeld;
            Actor.dropHeld &= !consume;
        }
        if ((mask & 0x400) != 0x0) {
            pressed |= Collision.test(16);
        }

        if ((mask & 0x1) != 0x0) {
            pressed |= Collision.test(6);
        }
        return pressed;
    }

    /**
     * Event handler for script triggers. When fired, command 2002 forwards params[10] to
     * params[13] to a subject actor. Return values follow the same convention as
     * handleTriggerEvent.
     */
    private int handleScriptEvent(final int code, final int arg) {
        switch (code) {
            case -4:
                this.signal(this.kind, 0, 1);
                break;
            case 8:
                // Bounds are local, from the origin to (params[6], params[7]).
                this.bounds[0] = 0;
                this.bounds[1] = 0;
                this.bounds[2] = this.params[6];
                this.bounds[3] = this.params[7];
                break;
            case -2:
            case -1:
                if (this.children[0] == null && this.params[8] > 0) {
                    this.children[0] = Actor.findActor(this.params[8]);
                }
                if (this.params[3] == 1) {
                    this.addStateFlag(16777216);
                }
                // A params[10] value of 1200 or more switches the trigger into phase 1 when it is
                // set up.
                if (this.params[10] >= 1200) {
                    this.setPhase(1);
                }
                this.addStateFlag(1073741824);
                break;
            case 5:
                if ((arg & 0x20) != 0x0) {
                    final Actor screen7;
                    (screen7 = this).addStateFlag(64);
                }
                break;
            case 18:
                return 20;
            case 2002: {
                Actor other;
                if ((other = this.children[0]) == null) {
                    other = Actor.player;
                }
                Actor subject;
                // A params[9] of zero or below means the player. If the id cannot be resolved, the
                // fallback is the linked or default subject.
                if (this.params[9] <= 0) {
                    subject = Actor.player;
                } else {
                    subject = Actor.findActor(this.params[9]);
                }
                if (subject == null) {
                    subject = other;
                }
                subject.handleCommand(this.params[10], this.params[11], this.params[12],
                        this.params[13], this);
                final boolean repeat;
                // Extra flag 1 makes the trigger repeatable by returning it to state 0. Without
                // that flag, the trigger is released after firing once.
                if (repeat = this.hasExtraFlag(1)) {
                    this.setState(0);
                } else {
                    this.release();
                }
                break;
            }
            case 13: {
                Actor other;
                if ((other = this.children[0]) == null) {
                    other = Actor.player;
                }
                if (rectsOverlap(Actor.boundsA, this.bounds)
                        || (other != null && rectsOverlap(Actor.boundsA, other.bounds))) {
                    return 1;
                }
                return 0;
            }
            case 0: {
                Actor other;
                if ((other = this.children[0]) == null) {
                    other = Actor.player;
                }
                switch (this.state) {
                    case 0: {
                        boolean triggered = false;
                        switch (this.params[3]) {
                            case 0: {
                                if (rectsOverlap(other.bounds, this.bounds)) {
                                    triggered = true;
                                }
                                break;
                            }
                            case 6: {
                                Actor subject;
                                // In this branch and in case 7, a lookup that fails leaves subject
                                // null and the next dereference throws, so params[9] must name an
                                // actor that exists.
                                if (this.params[9] <= 0) {
                                    subject = Actor.player;
                                } else {
                                    subject = Actor.findActor(this.params[9]);
                                }
                                if (rectsOverlap(other.bounds, this.bounds)
                                        && rectsOverlap(subject.bounds, this.bounds)) {
                                    triggered = true;
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                if (this.age >= 5) {
                                    triggered = canBeTouched(other, true);
                                    this.age = 0;
                                    break;
                                }
                                triggered = canBeTouched(other, false);
                                break;
                            }
                            case 4: {
                                triggered = pointInRect(other.posX, other.posY, this.bounds);
                                break;
                            }
                            case 5: {
                                if (rectsOverlap(Actor.target.bounds, this.bounds)) {
                                    triggered = true;
                                    break;
                                }
                                break;
                            }
                            case 7: {
                                Actor subject;
                                if (this.params[9] <= 0) {
                                    subject = Actor.player;
                                } else {
                                    subject = Actor.findActor(this.params[9]);
                                }
                                if (subject.hasStateFlag(1048576)) {
                                    triggered = true;
                                    break;
                                }
                                break;
                            }
                        }
                        if (triggered) {
                            int canFire;
                            if ((canFire = (this.hasExtraFlag(32) && (!Actor.player.touchesWall()
                                    || Actor.player.flags3 != 0) ? 1 : 0)) != 0) {
                                this.setState(1);
                                break;
                            }
                            // Extra flag 2 sends the trigger to state 5, which fires only when the
                            // subject crosses the path segment.
                            if (this.hasExtraFlag(2)) {
                                this.setState(5);
                                break;
                            }
                            this.handleCommand(2002, 0, 0, 0, this);
                            break;
                        } else {
                            break;
                        }
                    }
                    case 5: {
                        // State 5 walks the waypoint chain that starts at params[11] and is linked
                        // through params[6], for as long as each start point stays inside the
                        // bounds. The first segment the subject's bounds touch is stored in
                        // params[12] before the command is fired.
                        Actor from = Actor.findActor(this.params[11]);
                        Actor to = Actor.findActor(from.params[6]);
                        if (!ActorRegistry.isEmpty()) {
                            // The chain must leave the bounds or end in a segment that gets hit.
                            // Otherwise a null link throws, and a cycle that stays inside the
                            // bounds never ends.
                            while (pointInRect(from.posX, from.posY, this.bounds)) {
                                if (segmentOverlapsRect(from.posX, from.posY,
                                        to.posX, to.posY, other.bounds)) {
                                    this.params[12] = to.serial;
                                    this.handleCommand(2002, 0, 0, 0, this);
                                    break;
                                }
                                from = to;
                                to = Actor.findActor(to.params[6]);
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (Actor.player.isGrounded()) {
                            this.handleCommand(2002, 0, 0, 0, this);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            default:
                return -1;
        }
        return 1;
    }

    /**
     * For kind 7, the actor counts as touched only on a recheck with no mobile, active, unflagged
     * actor standing inside its bounds. Any other kind counts as touched when it has flag 1048576
     * or 32 set, or is mobile but cannot act. The player's flags3 state 458752 blocks touching
     * altogether.
     */
    private static boolean canBeTouched(final Actor actor, final boolean recheck) {
        if (Actor.player.flags3 == 458752) {
            return false;
        }
        boolean touched;
        if (actor.kind == 7) {
            if (!recheck) {
                return false;
            }
            Actor other = Actor.heads[0];
            int count = 0;
            for (; other != null; other = other.next) {
                if (other.isMobile() && !other.hasStateFlag(1048576) && !other
                        .hasStateFlag(32)) {
                    if (other.canAct() && pointInRect(other.posX,
                            other.posY, actor.bounds)) {
                        ++count;
                    }
                }
            }
            touched = (count == 0);
        } else {
            touched = (actor.hasStateFlag(1048576) || (actor.isMobile() && !actor.canAct()) || actor
                    .hasStateFlag(32));
        }
        return touched;
    }

    /**
     * Event handler for camera regions. params[10] selects the mode: 0 clamps the camera to the
     * region bounds, 1 follows the player with an offset, and 3 sets a top limit.
     */
    private int handleUpdate(final int code) {
        switch (code) {
            case -1:
            case -2:
                this.addStateFlag(1073741824);
                break;
            case 18: {
                int id;
                if (this.params[10] == 1) {
                    id = 898;
                } else {
                    id = 899;
                }
                return id;
            }
            case 8:
                this.bounds[0] = this.params[6];
                this.bounds[1] = this.params[7];
                this.bounds[2] = this.params[8];
                this.bounds[3] = this.params[9];
                break;
            case 0: {
                final Actor actor;
                // With fewer than 64 collisions, the camera alert is raised, and the region is
                // skipped unless extra flag 512 is set.
                if ((actor = Actor.player).getCollisionCount() < 64) {
                    Actor.alerted = true;
                    if (actor.posY > cameraY + Screen.screenH) {
                        Actor.playerBelowScreen = true;
                    }
                    if (!this.hasExtraFlag(512)) {
                        break;
                    }
                } else {
                    Actor.playerBelowScreen = false;
                }
                if (pointInRect(actor.posX, actor.posY, this.bounds)) {
                    Actor.hasTarget = true;
                    // While the player is inside, the region sets the shared steering values. A
                    // params[16] of zero or below falls back to a minimum of 12.
                    if (this.params[14] == 0) {
                        Actor.blockedAhead = false;
                    } else {
                        Actor.blockedAhead = true;
                    }
                    Actor.hitStreak = this.params[15];
                    if (this.params[16] > 0) {
                        Actor.minValue = this.params[16];
                    } else {
                        Actor.minValue = 12;
                    }
                }
                switch (this.params[10]) {
                    default: {
                        break;
                    }
                    case 0: {
                        if (this.hasExtraFlag(256)) {
                            if (this.hasExtraFlag(512)) {
                                Actor.active2 = true;
                            }
                            // Extra flag 256 holds the player's target point inside the region,
                            // pushing the player back to any edge whose bit is set in params[11]:
                            // 1 left, 2 top, 4 right, 8 bottom.
                            if (pointInRect(actor.targetX, actor.offsetY, this.bounds)) {
                                Actor.alerted = false;
                                if (!pointInRect(actor.posX, actor.posY, this.bounds)) {
                                    if (((actor.posX < this.bounds[0] && (this.params[11] & 0x1) != 0x0) || (actor.posX > this.bounds[2]
                                            && (this.params[11] & 0x4) != 0x0))) {
                                        actor.setPrimary(
                                                (actor.posX < this.bounds[0]) ? this.bounds[0] :
                                                        this.bounds[2]);
                                        actor.clearMoveFlag();
                                    }
                                    if (((actor.posY < this.bounds[1] && (this.params[11]
                                            & 0x2) != 0x0) || (actor.posY > this.bounds[3]
                                                    && (this.params[11] & 0x8) != 0x0))) {
                                        actor.setY((actor.posY < this.bounds[1]) ? this.bounds[1] :
                                                this.bounds[3]);
                                        actor.clearMoveFlag();
                                    }
                                }
                            }
                            // A region narrower than one eighth of the screen width, for example
                            // under 30 pixels on a 240-pixel screen, only holds the player in and
                            // never clamps the camera.
                            if (this.bounds[2] - this.bounds[0] < Screen.screenW >> 3) {
                                break;
                            }
                        }
                        if (pointInRect(actor.posX, actor.posY, this.bounds)) {
                            Actor.alerted = false;
                            this.setPosition2(this.hasExtraFlag(2), this.hasExtraFlag(4));
                            if (this.state == 0) {
                                this.setState(1);
                            }
                            int left = this.bounds[0];
                            int right = this.bounds[2];
                            int top = this.bounds[1];
                            int bottom = this.bounds[3];
                            if (this.state == 1) {
                                if (this.age == 0 && this.isLocked()) {
                                    this.setState(2);
                                } else if (this.score > 675) {
                                    this.setState(2);
                                } else {
                                    // State 1 eases the camera limits from their current position
                                    // toward the region edges, with score running from 0 to 675.
                                    // At score 337 the limit sits about halfway; past 675 the
                                    // state becomes 2 and the edges apply in full.
                                    left = cameraX + (left - cameraX) * this.score / 675;
                                    top = cameraY + (top - cameraY) * this.score / 675;
                                    right = cameraX + Screen.screenW + (right - cameraX - Screen.screenW)
                                            * this.score / 675;
                                    bottom = cameraY + Screen.screenH + (bottom - cameraY - Screen.screenH)
                                            * this.score / 675;
                                }
                            }
                            // -86065491 marks an axis limit as unset, so only the edges whose
                            // params[11] bit is on get constrained. Right and bottom are turned
                            // into camera origins by subtracting the screen size.
                            this.setBounds(
                                    ((this.params[11] & 0x1) != 0x0) ? left : -86065491,
                                    ((this.params[11] & 0x2) != 0x0) ? top : -86065491,
                                    ((this.params[11] & 0x4) != 0x0) ? (right - Screen.screenW)
                                            : -86065491,
                                    ((this.params[11] & 0x8) != 0x0) ? (bottom - Screen.screenH)
                                            : -86065491);
                            break;
                        } else {
                            if (this.state != 0) {
                                this.setState(0);
                                break;
                            }
                            break;
                        }
                    }
                    case 1: {
                        if (pointInRect(actor.posX, actor.posY, this.bounds)) {
                            Actor.alerted = false;
                            this.setPosition2(this.hasExtraFlag(2), this.hasExtraFlag(4));
                            if (this.state == 0) {
                                this.setState(1);
                            }
                            // Bits 0x5 (left or right) enable following on X, and bits 0xA (top or
                            // bottom) enable it on Y. When neither is set, both axes follow.
                            boolean followX = (this.params[11] & 0x5) != 0x0;
                            boolean followY = (this.params[11] & 0xA) != 0x0;
                            if (!followX && !followY) {
                                followY = (followX = true);
                            }
                            int newX = actor.posX + this.params[12];
                            int newY = actor.posY + this.params[13];
                            if (this.state == 1) {
                                if (this.score > 675) {
                                    this.setState(2);
                                } else {
                                    newX = cameraX + (newX - cameraX) * this.score / 675;
                                    newY = cameraY + (newY - cameraY) * this.score / 675;
                                }
                            }
                            this.setPosition3(followX ? newX : -86065491,
                                    followY ? newY : -86065491);
                            break;
                        } else {
                            if (this.state != 0) {
                                this.setState(0);
                                break;
                            }
                            break;
                        }
                    }
                    case 3: {
                        if (pointInRect(actor.posX, actor.posY, this.bounds)) {
                            Actor.alerted = true;
                            // The top limit is set so the bottom of the screen lines up with
                            // bounds[3].
                            this.setLimitTop(cameraY + (this.bounds[3] - cameraY
                                    - Screen.screenH));
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Only the vertical flag, end, top, bottom and cooldown are stored. particleLeft always
     * restarts at 0.
     */
    private static void configureParticles(final boolean unusedFlag, final boolean vertical,
            final int unusedValue, final int end, final int top, final int bottom,
            final int cooldown) {
        Actor.particleVertical = vertical;
        Actor.particleLeft = 0;
        Actor.endX = end;
        Actor.particleTop = top;
        Actor.particleBottom = bottom;
        Actor.emitCooldown = cooldown;
    }

    /**
     * Fills the rectangle with the given ARGB colour, then restores opaque black (-16777216) so
     * later drawing is not tinted.
     */
    public static void fillOverlay(final int x, final int y, final int width, final int height,
            final int argb) {
        final DirectGraphics directGraphics;
        (directGraphics = DirectUtils.getDirectGraphics(Collision.graphics))
                .setARGBColor(argb);
        Collision.fillRect(Collision.graphics, x, y, width, height, true);
        Collision.drawRect(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
        directGraphics.setARGBColor(-16777216);
    }

    public static void spawnCursor() {
        // A cursor actor is created only in canvas modes 0 to 2.
        if (GameCanvas.mode == 0 || GameCanvas.mode == 1 || GameCanvas.mode == 2) {
            final Actor cursor;
            (cursor = createActor(-4, 0, 0)).dispatch(5, 0);
            cursor.configure(-1, -1, -1);
            Actor.cursorPos[0] = -7;
            Actor.cursorPos[1] = 8;
        }
    }

    /**
     * The linked actor lives in the children slot chosen by getCostB(kind, 15). setLinked and
     * clearSlot use the same index.
     */
    public final Actor getLinked() {
        final int kind = this.kind;
        final int shift = 15;
        final int offset = kind;
        return this.children[0 + getCostB(kind, shift)];
    }

    public final void setLinked(final Actor actor) {
        final int kind = this.kind;
        final int shift = 15;
        final int offset = kind;
        this.children[0 + getCostB(kind, shift)] = actor;
    }

    private void clearSlot() {
        final int kind = this.kind;
        final int shift = 15;
        final int offset = kind;
        this.children[0 + getCostB(kind, shift)] = null;
    }

    public final void prepareLinked() {
        Actor linked;
        if ((linked = this.getLinked()) != null && linked.state == 0 && !linked.hasStateFlag(1048576)) {
            linked.issueMoveOrder();
        }
    }

    /**
     * The linked actor is moved to state 1 only if it is still idle in state 0 and lacks flag
     * 1048576. The link is cleared in every case.
     */
    public final void releaseLinked() {
        this.prepareLinked();
        Actor linked;
        if ((linked = this.getLinked()) != null && linked.state == 0 && !linked.hasStateFlag(1048576)) {
            linked.setState(1);
        }
        this.clearSlot();
    }

    /**
     * Works like releaseLinked, except the linked actor is moved to state 2 instead of state 1.
     */
    public final void finishLinked() {
        this.prepareLinked();
        Actor linked;
        if ((linked = this.getLinked()) != null && linked.state == 0 && !linked.hasStateFlag(1048576)) {
            linked.setState(2);
        }
        this.clearSlot();
    }

    public final Actor probeNear(final int id, final int range) {
        // The search starts 28 pixels above the top of the bounds. The near probe uses mode 13
        // with the given range, and the far probe uses mode 47 with no range limit (-1).
        return this.searchAt(id, range, 13, this.posX, this.bounds[1] - 28);
    }

    public final Actor probeFar(final int id, final int range) {
        return this.searchAt(id, -1, 47, this.posX, this.bounds[1] - 28);
    }

    static {
        Actor.scale = 256;
        Actor.speedFactor = 1;
        Actor.boundsA = new int[4];
        Actor.boundsB2 = new int[4];
        Actor.actorGroups = new Actor[12][];
        Actor.cache2 = new Actor[32];
        Actor.heads = new Actor[3];
        Actor.cache = null;
        Actor.MODE_ONE = 1;
        Actor.MODE_TWO = 2;
        Actor.resultBuffer = new int[4];
        // Buffer of fixed size, holding 297 entries.
        Actor.pathBuffer = new int[297];
        Actor.debugMode = false;
    }
}
