final class Actor implements GameDefs, ActorDefs, Screen, Collidable
{
	public static int cameraX;
	public static int cameraY;
	private static int flags;
	public static int speedFactor = 1;
	static Actor player;
	static Actor target;
	private static int[] boundsB = new int[4];
	private static Actor[] cache2 = new Actor[32];
	Actor next;
	int kind;
	int serial;
	int posX;
	int posY;
	int frameIndex;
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
	int targetX;
	int offsetY;
	private int cycleX;
	private int cycleY;
	static Actor heads[] = new Actor[3];
	private static int MODE_ONE = 1;
	private static int MODE_TWO = 2;
	private static int MODE_SIX = 6;
	private static boolean canMoveLeft;
	private static boolean climbing;
	private static boolean inDrag;
	private static boolean blocking;
	private static boolean autoSteerLeft;
	private static boolean autoSteerRight;
	public static boolean debugMode = false;
	private static Hitbox backupTerrain = null;
	static int spawnCount = 0;
	static int lockCount = 0;
	static boolean alertFlag = false;
	public static boolean paused;
	public static boolean vibrateOn;
	private static int initialTimer;
	private static int lastY;
	private static int tmpBounds[];
	private static int chargeStep;
	public static byte buffer[];
	private static boolean pendingAttack;
	public static boolean enabled;
	private static int particleLimit;
	private static int particleDirX;
	private static int particleSpeedMin;
	private static int emitCooldown;
	public static final int colorTable[];
	protected boolean active = false;
	private static boolean cancelled;

    public static final int [] blueTiles;

	int lastX = 0;
	int hits = 0;
        
	public static final int costTable[];

	public final int handleCommand(int cmd, int arg1, int arg2, int arg3, Actor other)
	{
        Actor self;

        // Every command overwrites these shared statics with arg1 and arg2, including commands
        // that do not use them; case 1020 and case 1211 pass initialTimer on to the player.
        initialTimer = arg1;
        lastY = arg2;
        switch(cmd){
        	case 1000:
        	case 1017:
        	case 1203:
        		break;
        	case 1006:
        		self = this;
        		(self).addStateFlag(32);
        		break;
        	case 1008:
        		self = this;
        		(self).addStateFlag(64);
        		break;
        	case 1005:
        		self = this;
        		(self).removeStateFlag(32);
        		break;
        	case 1007:
        		self = this;
        		(self).removeStateFlag(64);
        		break;
        case 1003:
        	self = this;
        	(self).removeStateFlag(64);
        	self = this;
        	(self).removeStateFlag(32);
        	break;
        case 1001:
        	self = this;
        	(self).addStateFlag(1);
        	break;
        case 1002:
        	self = this;
        	(self).removeStateFlag(1);
        	break;
        case 1004:
        	self = this;
        	(self).addStateFlag(32);
        	self = this;
        	(self).addStateFlag(64);
        	break;
        case 1012:
        {
        	// The level goes into the high bits and arg1/arg2 into the low bits, so ids are per
        	// level; with a shift of 8, level 2 and arg1 5 gives (3 << 8) | 5 = 773. The addition
        	// binds tighter than the shift, so the whole 1 + level is shifted.
        	int fromId = (1 + GameCanvas.level << Config.levelShift) | arg1;
        	int toId = (1 + GameCanvas.level << Config.levelShift) | arg2;
        	Actor portal = spawn(-6, cameraX, cameraY);
        	// The spawned params are copied into a ten-slot array so slots 6 to 9 can carry the
        	// from id, the to id, arg3 and a set marker; the copy assumes the spawned params hold
        	// at most ten entries.
        	int[] extended = new int[10];
        	System.arraycopy(portal.params, 0, extended, 0, portal.params.length);
        	extended[6] = fromId;
        	extended[7] = toId;
        	extended[8] = arg3;
        	extended[9] = 1;
        	portal.params = extended;
        	portal.triggerEvent(-4, -1, -1);
        	portal.addExtraFlag(Integer.MIN_VALUE);
        	portal.frameIndex = 399;
        }
        // falls through
        case 1013:
        {
        	Actor linked = findBySerial(arg2);
        	bindTo(linked, false);
        	canMoveTo(0, 10);
        	break;
        }
        case 1015:
        	GameCanvas.openScreen(25);
        	GameCanvas.refreshPending = true;
        	GameCanvas.resetPending = true;
        	// The level is advanced by one and capped at 9.
        	GameCanvas.setLevel(GameCanvas.level < 9 ? GameCanvas.level + 1 : 9);
        	break;
        case 1016:
        {
        	Actor source = null;
        	Actor mover = null;
        	Actor holder = null;
        	if (arg1 > 0)
        		source = findBySerial(arg1);
        	if (arg2 > 0)
        		mover = findBySerial(arg2);
        	if (arg3 > 0)
        		holder = findBySerial(arg3);
        	// Only holder is checked; source and mover are dereferenced as well, so a 1016 command
        	// needs all three serials to resolve to actors.
        	if (holder != null)
        	{
        		holder.children[0] = source;
        		mover.postEvent(2001);
        		mover.removeStateFlag(1);
        		mover.counters[3] = source.counters[3];
        	}
        	break;
        }
        case 1019:
        	GameCanvas.openScreen(23);
        	break;
        case 1023:
        case 1039:
        	if (arg3 != 0)
        	{
        		setLayout(false, true, 0, Screen.screenW, arg1,
        				arg2, arg3);
        		Actor newActor = spawn(-4, 0, 0);
        		newActor.canMoveTo(cmd == 1023 ? 4 : 18, 0);
        		newActor.triggerEvent(-1, -1, -1);
        		if (particleDirX < 0)
        			newActor.addStateFlag(2);
        		break;
        	}
        	emitCooldown = 0;
        	break;
        case 1037:
        case 1040:
        	if (arg3 != 0)
        	{
        		setLayout(true, false, 0, Screen.screenH, arg1,
        				arg2, arg3);
        		Actor newActor_2 = spawn(-4, 0, 0);
        		newActor_2.canMoveTo(cmd == 1037 ? 4 : 18, 0);
        		newActor_2.triggerEvent(-1, -1, -1);
        		if (particleDirX < 0)
        			newActor_2.addStateFlag(1);
        		break;
        	}
        	emitCooldown = 0;
        	break;
        case 1020:
            player.handleCommand(2012, initialTimer, 0, 0, this);
            break;
        case 1022:
        case 1038:
            // particleDirX takes the smaller value, particleSpeedMin the larger
            if(arg1 < arg2)
            {
            	int tmpVar0 = arg1;
            	arg1 = arg2;
            	arg2 = tmpVar0;
            }
            particleLimit = arg3;
            particleDirX = arg2;
            particleSpeedMin = arg1;
            break;
        case 1027:
            int flagVal = speedFactor;
            flags = flags | flagVal;
        	break;
        case 1032:
        	player.addExtraFlag(134217728);
        	GameCanvas.holdTimer = 0;
        	player.counters[7] = initialTimer;
        	break;
        case 1033:
        	player.removeExtraFlag(134217728);
        	break;
        case 1042:
        	self = this;
        	frameIndex = arg1;
        	break;
        case 1043:
            if((GameCanvas.timeLimit = arg1 * 1000) < 10000)
            {
            }
            break;
        case 1041:
        	Progress.slot = arg1;
        	player.assignSlot(arg1, -1);
            break;
        case 1044:
            GameCanvas.markerShown = true;
            GameCanvas.markerX = arg1;
            GameCanvas.markerY = arg2;
            break;
        case 1047:
        	player.setZ(0);
        	player.trackCamera(player.currentStateCode());
            break;
        case 1049:
        	Actor newActor_4 = spawn(-4, 0, 0);
            short word0 = 2;
        	(newActor_4).canMoveTo(word0, 0);
        	byte byte1 = 15;
        	newActor_4.state = byte1;
        	break;
        case 1048:
        	Actor newActor_5 = spawn(-4, 0, 0);
            word0 = 1;
        	(newActor_5).canMoveTo(word0, 0);
        	byte1 = 15;
        	newActor_5.state = byte1;
        	break;
        case 1054:
			cancelled = true;
        	break;
        case 1202:
            addPendingFlag(2);
            break;

        case 1212:
            addPendingFlag(1024);
            break;

        case 1213:
            addPendingFlag(2048);
            break;

        case 1211:
            if(player.flags3 == 131072)
            	player.handleCommand(2012, initialTimer, 0, 0, this);
        	break;
        default:
        	// Unhandled codes of 1000 and above are forwarded as events and their result returned;
        	// everything else returns -1.
        	if(cmd >= 1000)
        		return triggerEvent(cmd, -1, -1);
            break;
		}

        return -1;
    }

    /**
     * Resolves contact between this actor and the player. When the player rides this actor it is
     * carried along by this actor's horizontal movement since the last frame; otherwise the player
     * is tested for landing on top (b5), grabbing a side edge (b6) or being pushed out sideways
     * (b7), in that priority order.
     */
    private void resolveMove(boolean b, boolean b2, boolean b3, int n) {
        final Actor player = Actor.player;
        final boolean b4 = ((this.getRider() == player) ? 1 : 0) != 0;
        final int state = player.state;
        if (b4) {
            player.setX(this.posX - this.targetX + player.posX);
        }
        if (!b4) {
            boolean b5 = false;
            boolean b6 = false;
            boolean b7 = false;
            final int[] tmpBounds = Actor.tmpBounds;
            tmpBounds[0] = player.bounds[0];
            // A strip covering only the bottom 20 units of the player, used to test for feet
            // touching this actor's top edge.
            tmpBounds[1] = player.bounds[3] - 20;
            tmpBounds[2] = player.bounds[2];
            tmpBounds[3] = player.bounds[3];
            if (!isBetween(player.posX, this.bounds[0], this.bounds[2])) {
                b = false;
            }
            if (b && !player.isLockedState(state)) {
                boolean b8;
                if (rectsOverlap(tmpBounds, this.bounds) && this.bounds[1] >= tmpBounds[1] && this.bounds[1] <= tmpBounds[3]) {
                    b8 = true;
                }
                else {
                    b8 = false;
                }
                // When falling fast or having dropped 13 or more units this frame, the movement
                // segment from the previous position is swept against the top edge so a fast fall
                // cannot tunnel through a thin platform.
                boolean b9 = Actor.player.cycleY >= 3328 || Actor.player.posY - Actor.player.offsetY >= 13;
                if (b9 && !b8) {
                    if (Collision.segmentsIntersect(Actor.player.targetX, Actor.player.offsetY, Actor.player.posX, Actor.player.posY, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[1]) == 1) {
                        b8 = true;
                    }
                    else if (this.offsetY > this.posY && Collision.segmentsIntersect(Actor.player.targetX, Actor.player.offsetY, Actor.player.posX, Actor.player.posY, this.bounds[0], this.bounds[1] + this.offsetY - this.posY, this.bounds[2], this.bounds[1] + this.offsetY - this.posY) == 1) {
                        b8 = true;
                    }
                }
                b5 = b8;
            }
            if (!b5) {
                // The grab test widens the player box by 7 horizontally and 20 vertically so a
                // ledge just out of reach still counts.
                tmpBounds[0] = player.bounds[0] - 7;
                tmpBounds[1] = player.bounds[1] - 20;
                tmpBounds[2] = player.bounds[2] + 7;
                tmpBounds[3] = player.bounds[3] + 20;
                if (b2 && (player.velocityX != 0 || player.isLockedState(state)) && rectsOverlap(tmpBounds, this.bounds) && this.bounds[1] >= tmpBounds[1] && this.bounds[1] <= tmpBounds[3] && ((player.isFacingLeft() && player.posX < this.bounds[0]) || (player.isFacingRight() && player.posX > this.bounds[2]))) {
                    b6 = true;
                }
            }
            if (b5 || b6) {
                b7 = false;
            }
            else if (b3) {
                b7 = true;
            }
            // In state 5 the player may only land on the actor it is already linked to.
            if (player == Actor.player && player.state == 5 && player.getFirstChild() != this) {
                b5 = false;
            }
            if (b5) {
                this.linkSouth(player);
                player.linkNorth(this);
                if (player == Actor.player) {
                    if (player.state == 210) {
                        Actor.player.stopMotion();
                    }
                    if (player.state == 204) {
                        if (Actor.debugMode) {
                            player.canMoveTo(0, 1);
                        }
                        else {
                            player.canMoveTo(0, 4);
                        }
                    }
                    else if (player.state == 9) {
                        player.canMoveTo(0, 0);
                    }
                    else if (!isBetween(player.state, 6, 7)) {
                        if (Actor.autoSteerRight || Actor.autoSteerLeft) {
                            if (player.state != 29) {
                                player.canMoveTo(0, 1);
                            }
                        }
                        else if (player.state != 3 && player.state != 29) {
                            player.canMoveTo(0, 0);
                        }
                    }
                }
                // Places the player's bottom 3 units below this actor's top edge so the overlap
                // test keeps succeeding on the next frame.
                player.setY(player.posY - player.bounds[3] + this.bounds[1] + 3);
            }
            else if (b6) {
                final Actor firstChild = player.getFirstChild();
                this.linkSouth(player);
                player.linkNorth(this);
                if (player.canMoveTo(0, 5)) {
                    player.stopMotion();
                    player.setX(player.isFacingLeft() ? (this.bounds[0] + 1) : (this.bounds[2] - 1));
                    player.alignEdge(this.bounds[1] + 1, player.bounds[3]);
                }
                else {
                    // When the grab state is refused, the previous links are restored so the
                    // player keeps whatever it stood on before.
                    this.linkSouth(null);
                    player.linkNorth(firstChild);
                }
            }
            else if (b7) {
                this.pushAside(false, false);
            }
        }
        else {
            if (player.isLockedState(state)) {
                b = false;
            }
            if (player == Actor.player) {
                if (!isBetween(player.posX, this.bounds[0], this.bounds[2])) {
                    b = false;
                }
            }
            else if (!isBetween(player.posX, this.bounds[0], this.bounds[2])) {
                b = false;
            }
            final boolean rectsOverlap = rectsOverlap(player.getBoundsAt(0), this.getBoundsAt(0));
            boolean b5 = player.state == 5 || (player.getNextState() == 5 && player.age <= 1 && player.bounds[3] >= this.bounds[1]);
            final boolean b6 = b5 && player.getFirstChild() == this;
            // b5 is reused here: it becomes true when the platform moved up this frame, and then
            // the top of a copy of the bounds is raised by that distance so a rising platform does
            // not slip out from under the player.
            if (b5 = (player.flags3 != 131072 && this.posY - this.offsetY > 0)) {
                System.arraycopy(this.bounds, 0, Actor.boundsB, 0, 4);
                final int[] boundsB = Actor.boundsB;
                final int n2 = 1;
                boundsB[n2] -= this.posY - this.offsetY;
                b5 &= rectsOverlap(player.bounds, Actor.boundsB);
            }
            if ((b || b) && (rectsOverlap || b5 || b6)) {
                if (player.getFirstChild() == null) {
                    player.linkNorth(this);
                    this.linkSouth(player);
                    if (player.velocityY >= 0 && player == Actor.player) {
                        player.canMoveTo(0, 0);
                    }
                }
                if (!player.isLockedState(state)) {
                    if (player.state != 5) {
                        player.setY(player.posY - player.bounds[3] + this.bounds[1] + 3);
                    }
                    else if (this.offsetY != this.posY) {
                        // In state 5 the player is moved by the same vertical step as the
                        // platform, then clamped so its bottom never sits above the top edge plus
                        // 3.
                        player.setY(player.posY + this.posY - this.offsetY);
                        if (player.bounds[3] < this.bounds[1] + 3) {
                            player.setY(player.posY - player.bounds[3] + this.bounds[1] + 3);
                        }
                    }
                }
            }
            else {
                this.linkSouth(null);
                if (player.getFirstChild() == this) {
                    player.linkNorth(null);
                }
            }
        }
        // The landing height is recorded in counters[9] only for actors the player is not standing
        // on.
        if (player.getFirstChild() != this) {
            this.copyStatsFrom(this.bounds);
        }
    }

    /**
     * Records in player counters[9] the top of these bounds plus 3 as a landing height, when the
     * player is within the horizontal span, at most 112 units above and no more than 3 below the
     * top, and no tile of value 20 or more lies on the vertical line between them. A lower
     * existing value is replaced, as is the sentinel -86065491.
     */
    private void copyStatsFrom(final int[] bounds) {
        if (!isBetween(Actor.player.posX, bounds[0], bounds[2])) {
            return;
        }
        if (Actor.player.posY > bounds[1] + 3) {
            return;
        }
        if (Actor.player.posY < bounds[1] - 112) {
            return;
        }
        boolean b = false;
        final int[] linePath = buildLinePath(Actor.player.posX, Actor.player.posY, Actor.player.posX, bounds[1]);
        for (int i = 1; i <= linePath[0]; i++) {
            final int n = linePath[i] >> 16;
            if (GameCanvas.getTile(n, linePath[i] & 0xFFFF) >= 20) {
                b = true;
                break;
            }
        }
        if (!b && (Actor.player.counters[9] == -86065491 || Actor.player.counters[9] > bounds[1])) {
            Actor.player.counters[9] = bounds[1] + 3;
        }
    }

    /**
     * Separates the player from this actor. With b false the player is moved; with b true this
     * actor is moved instead. With b2 true a second pass runs if they still overlap afterwards.
     */
    private void pushAside(final boolean b, final boolean b2) {
        final int[] bounds = this.bounds;
        final boolean b3 = b2;
        final boolean b4 = b;
        final Actor actor = this;
        final int n = centerX(bounds);
        final int n2 = Actor.player.bounds[0] + Actor.player.bounds[2] >> 1;
        // A zero-width box has nothing to push against.
        if (bounds[0] == bounds[2]) {
            return;
        }
        if (!rectsOverlap(bounds, Actor.player.bounds)) {
            return;
        }
        // When the player lies fully within the horizontal span and its previous top is below this
        // actor's bottom, it hit the underside, so it is placed under the actor and its vertical
        // speed stopped.
        if (Actor.player.bounds[0] >= bounds[0] && Actor.player.bounds[2] <= bounds[2] && Actor.player.offsetY + Actor.player.bounds[1] - Actor.player.bounds[3] > bounds[3]) {
            Actor.player.alignEdge(bounds[3] + 1, Actor.player.bounds[1]);
            Actor.player.velocityY = 0;
        }
        else if (!b4) {
            if (actor.kind == 81 && actor.posY < Actor.player.posY) {
                Actor.player.setY(actor.bounds[3] + Actor.player.bounds[3] - Actor.player.bounds[1]);
                // Tile coordinates are world positions divided by 14, the tile size used here;
                // tile values of 9 or more block movement.
                if (GameCanvas.getTile(Actor.player.posX / 14, Actor.player.posY / 14) >= 9) {
                    Actor.player.canMoveTo(458752, 705);
                }
            }
            else if ((n2 > n && (Actor.player.targetX == Actor.player.posX || Actor.player.targetX > bounds[0] + 1)) || Actor.player.cycleX <= 0) {
                if ((n2 >= n || (Actor.player.targetX != Actor.player.posX && Actor.player.targetX >= bounds[2] - 1)) && Actor.player.cycleX < 0) {
                    Actor.player.setX(Actor.player.posX + (bounds[2] - Actor.player.bounds[0]));
                    // If pushing the player would put it into a blocking tile while the actor
                    // moves toward it, the actor is sent back to its previous x instead.
                    if (GameCanvas.getTile((Actor.player.bounds[2] + (bounds[2] - Actor.player.bounds[0])) / 14, Actor.player.bounds[1] / 14) >= 9 && actor.velocityX > 0) {
                        actor.setX(actor.targetX);
                    }
                }
            }
            else {
                Actor.player.setX(Actor.player.posX - (Actor.player.bounds[2] - bounds[0]));
                if (GameCanvas.getTile((Actor.player.bounds[0] - (Actor.player.bounds[2] - bounds[0])) / 14, Actor.player.bounds[1] / 14) >= 9 && actor.velocityX < 0) {
                    actor.setX(actor.targetX);
                }
                if (actor.kind == 81 || actor.kind == 80) {
                    if (!this.isDragging()) {
                        Actor.player.setZ(231);
                    }
                }
            }
        }
        else if (b4) {
            if (n2 <= n) {
                actor.setX(actor.posX + (Actor.player.bounds[2] - bounds[0]));
            }
            else {
                actor.setX(actor.posX - (bounds[2] - Actor.player.bounds[0]));
            }
        }
        if (b3 && rectsOverlap(bounds, Actor.player.bounds)) {
            if (actor.kind == 81 && actor.posY < Actor.player.posY) {
                Actor.player.setY(actor.bounds[3] + Actor.player.bounds[3] - Actor.player.bounds[1]);
                if (GameCanvas.getTile(Actor.player.posX / 14, Actor.player.posY / 14) >= 9) {
                    Actor.player.canMoveTo(458752, 705);
                }
            }
            else if (n2 <= n) {
                if (GameCanvas.getTile((Actor.player.bounds[0] - (Actor.player.bounds[2] - bounds[0])) / 14, Actor.player.bounds[1] / 14) >= 9 && actor.velocityX < 0) {
                    actor.setX(actor.posX + (Actor.player.bounds[2] - bounds[0]));
                }
                else {
                    Actor.player.setX(Actor.player.posX - (Actor.player.bounds[2] - bounds[0]));
                }
                if (actor.kind == 81 || actor.kind == 80) {
                    if (!this.isDragging()) {
                        Actor.player.setZ(231);
                    }
                }
            }
            else if (n2 >= n) {
                if (GameCanvas.getTile((Actor.player.bounds[2] + (bounds[2] - Actor.player.bounds[0])) / 14, Actor.player.bounds[1] / 14) >= 9 && actor.velocityX > 0) {
                    actor.setX(actor.posX - (bounds[2] - Actor.player.bounds[0]));
                }
                else {
                    Actor.player.setX(Actor.player.posX + (bounds[2] - Actor.player.bounds[0]));
                }
            }
        }
        Actor.player.trackCamera(Actor.player);
    }

    private boolean isMobile() {
        return this.kind == 12 || this.kind == 13 || this.kind == 52 || this.kind == 54 || this.kind == 70 || this.kind == 56 || this.kind == 78 || this.kind == 79 || this.kind == 80 || this.kind == 83 || this.kind == 88;
    }

    private boolean canAct() {
        return !this.hasStateFlag(1048576) && !this.hasStateFlag(32) && !this.hasExtraFlag(65536);
    }

    /**
     * Starts a five-step charge only when none is running and lockCount is zero; returns whether
     * it started.
     */
    private boolean beginCharge() {
        if (!this.hasExtraFlag(131072) && Actor.lockCount == 0) {
            Actor.chargeStep = 0;
            this.addExtraFlag(131072);
            return true;
        }
        return false;
    }

    /**
     * Each call sets the player speed to 1024 plus chargeStep fifths of the excess captured at
     * that call, then clears the charge after five steps. For velocity 2024 the excess per step is
     * 200, so step 2 gives 1424.
     */
    private void updateCharge() {
        if (this.hasExtraFlag(131072)) {
            final int n = (Actor.player.velocityX - 1024) / 5;
            if (GameCanvas.isTouchMode()) {
                final int n2 = (Actor.player.getSpeed() - 1024) / 5;
                Actor.player.selectSpeedMode(1);
                Actor.player.addSpeed(-Actor.player.getSpeed() + (Actor.chargeStep * n2 + 1024));
            }
            else {
                Actor.player.addVelocity(-Actor.player.velocityX + (Actor.chargeStep * n + 1024), 0);
            }
            if (++Actor.chargeStep >= 5) {
                Actor.chargeStep = 0;
                this.removeExtraFlag(131072);
            }
        }
    }

    /**
     * Returns 1 when the serial is handled and -1 for unknown serials.
     */
    private int runState(final int serial) {
    	switch(serial)
    	{
    		case -2:
    		case -1:
    			break;
    		case 0:
                switch (this.state) {
                    case 0: {
                        if (rectsOverlap(this.bounds, Actor.player.bounds)) {
                            this.setZ(1);
                            Actor.pendingAttack = true;
                            break;
                        }
                        break;
                    }
                }
            	this.flushPendingMove();
            	break;
            case 3:
            	switch(state)
            	{
            		case 0:
                        this.setAnim(this.params[3]);
            			return 1;
            		case 1:
                    	if(params[3] != 3) {
                        	GameCanvas.startEffect(35);
                        	GameCanvas.effectTimer = 1000;
            				this.setSequence(this.getFrame()+1, 2);
            			}

                        // The checkpoint record stores this serial and the player position,
                        // collision count and state flag 1 at fixed byte offsets in buffer.
                        Collision.writeShort(buffer, 0, (short) this.serial);
                        Collision.writeShort(buffer, 2, (short) Actor.player.posX);
                        Collision.writeShort(buffer, 4, (short) Actor.player.posY);
                        Collision.writeShort(buffer, 8, (short) Actor.player.getCollisionCount());
                        Collision.writeShort(buffer, 10, (short) (Actor.player.hasStateFlag(1)?1:0));

                        Actor actor = Actor.heads[0];
                        GameCanvas.resetSaveData();
                        Collision.writeInt(GameCanvas.saveData, 0, GameCanvas.playTime);
                        Collision.writeInt(GameCanvas.saveData, 7, GameCanvas.timeLimit);
                        Collision.writeByte(GameCanvas.saveData, 6, (byte)GameCanvas.lives);
                        Collision.writeShort(GameCanvas.saveData, 12, (short)Actor.player.getCollisionCount());
                        
                        for(int i = 0; i < 10; i++)
                        	GameCanvas.saveData[14+i] = (byte)GameCanvas.inventory[i];
                        
                        while (actor != null) {
                            if (actor.kind == 23) {
                                // Before saving, kind 23 actors left of this checkpoint that are
                                // flagged are marked with state flag 268435456; those with colour
                                // 3 and param 61 or 63 are marked only in state 1.
                                if (actor.hasExtraFlag(2048) && actor.hasStateFlag(1048576) && ((Actor.colorTable[actor.params[6]] == 3 && (actor.params[3] == 61 || actor.params[3] == 63) && actor.state == 1) || Actor.colorTable[actor.params[6]] != 3 || (actor.params[3] != 61 && actor.params[3] != 63)) && actor.posX < this.posX) {
                                    actor.addStateFlag(268435456);
                                }
                            }
                            // Only actors with a positive serial are saved.
                            if (actor.serial > 0) {
                                GameCanvas.saveActor(actor);
                            }
                            actor = actor.next;
                        }
            			return 1;
            		case 2:
        				Actor.pendingAttack = false;
        				Actor.enabled = true;
                    	if(params[3] != 3) {
        				    this.setAnim(this.getFrame() + 1);
    				    }
            			return 1;
            		default:
            			return 1;
            	}
            default:
            	return -1;
    	}
    	return 1;
    }

    private Hitbox getShape() {
        switch (this.kind) {
            case 1: {
                return Hitbox.forId(this.counters[0]);
            }

            default: {
                return Hitbox.forId(this.counters[0]);
            }
        }
    }

    private boolean overlaps(final Actor actor) {
        return pointInRect(this.posX, this.posY, actor.bounds) || pointInRect(this.targetX, this.offsetY, actor.bounds) || segmentOverlapsRect(this.targetX, this.offsetY, this.posX, this.posY, actor.bounds);
    }

    private void handleTap() {
        if (GameCanvas.isTouchMode() && this.findNearestTarget(10, 40, true) != null) {
            this.setPosition(Collision.hitX(), Collision.hitY());
        }
    }

    private Hitbox findNear(final int n) {
        return this.findNearestTarget(0, n, true);
    }

    /**
     * Searches a one-unit-wide column from n above to n2 below this actor's position and returns
     * the nearest hit shape; when b is false only shapes within the accepted angle range count.
     * The winning hit point is written back because each probe overwrites it.
     */
    private Hitbox findNearestTarget(final int n, final int n2, boolean b) {
        Actor actor = Actor.heads[1];
        int n3 = Integer.MAX_VALUE;
        Hitbox hitbox = null;
        int bestX = 0;
        int bestY = 0;
        final int[] boundsB = Actor.boundsB;
        boundsB[0] = this.posX - 1;
        boundsB[2] = this.posX + 1;
        boundsB[1] = this.posY - n;
        boundsB[3] = this.posY + n2;
        while (actor != null) {
            if (rectsOverlap(boundsB, actor.bounds)) {
                final Hitbox shape = actor.getShape().probe(this, n, n2);
                if (shape != null && (b || isInRange(shape))) {
                    final int approxDistance = approxDistance(Collision.hitX() - this.posX, Collision.hitY() - this.posY);
                    if (approxDistance < n3) {
                        n3 = approxDistance;
                        hitbox = shape;
                        bestX = Collision.hitX();
                        bestY = Collision.hitY();
                    }
                }
            }
            actor = actor.next;
        }
        if (hitbox != null) {
            Collision.setHitX(bestX);
            Collision.setHitY(bestY);
        }
        return hitbox;
    }

    private Hitbox findTargetAtPosition() {
        return this.findTargetInArea(this.posX, this.posY, this.targetX, this.offsetY);
    }

    /**
     * The first pass finds the actor whose shape chain contains backupTerrain so the sweep can
     * treat it specially; the second pass keeps the hit nearest to the previous position.
     */
    private Hitbox findTargetInArea(final int n, final int n2, final int n3, final int n4) {
        Actor actor = Actor.heads[1];
        Actor actor2 = null;
        Actor actor3 = null;
        while (actor != null) {
            if (this.overlaps(actor)) {
                for (Hitbox shape = actor.getShape(); shape != null; shape = shape.next()) {
                    if (shape == Actor.backupTerrain) {
                        actor2 = actor;
                        break;
                    }
                }
                if (actor2 != null) {
                    break;
                }
            }
            actor = actor.next;
        }
        actor = Actor.heads[1];
        int n5 = Integer.MAX_VALUE;
        Hitbox best = null;
        int bestX = 0;
        int bestY = 0;
        int spawnCount = 0;
        while (actor != null) {
            if (this.overlaps(actor)) {
                final Hitbox shape = actor.getShape().sweep(n, n2, n3, n4, actor == actor2);
                if (shape != null) {
                    final int approxDistance = approxDistance(Collision.hitX() - this.targetX, Collision.hitY() - this.offsetY);
                    if (approxDistance < n5) {
                        n5 = approxDistance;
                        best = shape;
                        bestX = Collision.hitX();
                        bestY = Collision.hitY();
                        actor3 = actor;
                        // spawnCount is captured with the best hit and written back only if a hit
                        // was found, so earlier sweeps cannot leave their value behind.
                        spawnCount = Actor.spawnCount;
                    }
                }
            }
            actor = actor.next;
        }
        if (actor3 != null) {
            Actor.spawnCount = spawnCount;
        }
        if (best != null) {
            Collision.setHitX(bestX);
            Collision.setHitY(bestY);
        }
        return best;
    }

    /**
     * Accepts angles from 0 up to but not including 70 degrees, and those above 290 degrees,
     * scaled to the units of Collision.fullCircle.
     */
    private static boolean isInRange(final Hitbox hitbox) {
        if (hitbox != null) {
            final int e = hitbox.getAngle();
            if (e >= 0 && e < 70 * Collision.fullCircle / 360) {
                return true;
            }
            if (e <= Collision.maxAngle && e > 290 * Collision.fullCircle / 360) {
                return true;
            }
        }
        return false;
    }
}
