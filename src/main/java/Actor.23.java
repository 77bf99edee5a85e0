final class Actor implements TileTable, TileCounts, Screen, Collidable {

    public static int cameraX;
    public static int cameraY;
    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static int[] boundsB2 = new int[4];

    private static Actor[] actors = new Actor[200];
    private static Actor[] activeList = new Actor[64];
    private static Actor[] cache2 = new Actor[32];

    private Actor parent;
    private Actor partner;

    int kind;
    int serial;
    int posX;
    int posY;
    int frameIndex;
    int phase2;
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
    public int health;
    public int age;
    public int score;
    Animation animator;
    int targetX;
    int offsetY;

    private static int frameDelay2 = 15;
    private static int MODE_TWO = 2;

    private static boolean rightHeld;
    static int spawnCount = 0;
    static int lockCount = 0;
    static boolean alertFlag = false;
    private static int cooldown = 716;
    public static boolean alerted;
    public static boolean paused;
    public static boolean vibrateOn;
    private static int initialTimer;
    public static final int[] colorTable;
    public static final int[] angleTable;
    private Actor companion = null;

    /**
     * Checks whether params[6] holds the given id.
     */
    private boolean isTargetId(int id) {
        if (params[6] == id) {
            return true;
        } else {
            return false;
        }
    }

    private int dispatchTick(int code) {
        switch (code) {
        case -4:
            this.drawCircleAt(this.kind, 3, 0);
            break;
        case -2:
        case -1:
            // params[7] of -1 means no companion. Any other value must resolve through findActor,
            // because the result is used without a null check.
            if (this.params[7] > -1) {
                this.companion = findActor(this.params[7]);
                this.companion.removeStateFlag(64);
            }

            this.frameIndex = 205;
            this.setZ(0);
            this.addStateFlag(65536);
            // Sets the number of hits that state 13 counts down before the actor moves to state
            // 14.
            this.counters[0] = 5;
            break;
        case 0:
            // counters[2] is the grace period set to 60 ticks by state 13. Contact damage to the
            // player resumes only after it reaches zero and no global lock is held.
            if (this.counters[2] > 0) {
                this.counters[2]--;
            }

            if (this.counters[2] <= 0 && lockCount <= 0 && this.state != 6 && this.state != 13 && this.state != 14
                    && (rectsOverlap(player.bounds, this.getBoundsAt(0)) || rectsOverlap(player.bounds, this.getBoundsAt(1)))) {
                player.handleCommand(2006, 64, 0, 0, this);
            }

            // keep the companion marker at the screen edge while chasing the player off-screen
            if (this.params[7] > -1 && this.posX - cameraX < screenW << 1) {
                if (!this.boundsOverlapScreen(this.bounds) && (this.state == 2 || this.state == 3) && player.isCollidingWith(this) && (this.isFacingRight() && this.bounds[2] > target.bounds[2] || this.isFacingLeft() && this.bounds[0] < target.bounds[0])) {
                    // The marker is pinned 28 px inside whichever screen edge the actor is past,
                    // at the actor's top.
                    this.companion.setPosition(this.posX < cameraX ? cameraX + 28 : cameraX + screenW - 28, this.bounds[1]);
                } else {
                    this.companion.setPosition(0, 0);
                }
            }

            int[] box;
            switch (this.state) {
            case 0:
                this.setZ(1);
                break;
            case 2:
                // Sets the acceleration against the facing direction; 1075 is about 4.2 px per
                // tick squared in the same 1/256 units.
                this.phase2 = this.isFacingLeft() ? 1075 : -1075;
                box = this.getBoundsAt(2);
                // Velocities are in 1/256 px, so velocityX >> 8 is the distance covered in one
                // tick, for example 2621 >> 8 = 10 px. The actor stops once the scanned wall is
                // within one tick's travel, so it does not step past it.
                if (Math.abs(GameCanvas.scanEdge(box[this.isFacingLeft() ? 2 : 0], box[1], this.isFacingLeft()) - box[this.isFacingLeft() ? 2 : 0]) <= Math.abs(this.velocityX) >> 8) {
                    this.phase2 = 0;
                    this.setZ(4);
                } else {
                    if (Math.abs(this.velocityX) >= 1971) {
                        this.setZ(3);
                    }
                }
                break;
            case 3:
                box = this.getBoundsAt(2);
                this.phase2 = 0;
                if (Math.abs(GameCanvas.scanEdge(box[this.isFacingLeft() ? 2 : 0], box[1], this.isFacingLeft()) - box[this.isFacingLeft() ? 2 : 0]) <= Math.abs(this.velocityX) >> 8) {
                    this.setZ(4);
                }
                break;
            case 4:
                box = this.getBoundsAt(2);
                // The box edge is converted to tile coordinates, with 14 px per tile; a distance
                // of 9 tiles or more ends the backing-off phase.
                if (GameCanvas.tileDistance(box[this.isFacingLeft() ? 2 : 0] / 14, box[1] / 14) >= 9) {
                    this.setZ(5);
                } else if (this.velocityX > 896) {
                    this.phase2 = this.isFacingLeft() ? -1075 : 1075;
                } else {
                    this.velocityX = this.isFacingLeft() ? 896 : -896;
                }
                break;
            case 5:
                this.flushPendingMove();
                break;
            case 6:
                if (this.age > 90) {
                    this.setZ(15);
                }
                break;
            case 7:
                if (this.animator.isFinished()) {
                    if (this.isFacingLeft()) {
                        this.addStateFlag(1);
                    } else {
                        this.removeStateFlag(1);
                    }

                    // With fewer than 3 hits left the actor enters the repeat chain through state
                    // 9 with 2 repeats. Otherwise it returns to idle.
                    if (this.counters[0] < 3) {
                        this.setZ(9);
                        this.counters[1] = 2;
                    } else {
                        this.setZ(1);
                    }
                }
                break;
            case 8:
                if (this.animator.isFinished()) {
                    if (this.isFacingLeft()) {
                        this.addStateFlag(1);
                    } else {
                        this.removeStateFlag(1);
                    }

                    this.setZ(1);
                }
                break;
            case 12:
                if (this.animator.isFinished()) {
                    if (this.counters[1] <= 0) {
                        if (player.posX > this.posX && this.isFacingRight() || player.posX < this.posX && this.isFacingLeft()) {
                            this.setZ(8);
                        } else {
                            this.setZ(1);
                        }
                    } else {
                        this.setZ(10);
                    }
                }
                break;
            case 14:
                if (this.animator.isFinished()) {
                    int id = this.params[6];
                    // Posts 8198 only for an id of -1 or above whose registry entry is not ready
                    // yet, and only once the final animation has finished.
                    if (id >= -1 && !ActorRegistry.get(id).isReady()) {
                        ActorRegistry.post(id, 8198);
                    }
                }
                break;
            default:
                break;
            }
            break;
        case 1:
            this.handleHit();
            break;
        case 3:
            switch (this.state) {
            case 0:
                this.setAnim(0);
                break;
            case 1:
                this.setSequence(1, 2);
                break;
            case 2:
                this.setAnim(2);
                break;
            case 3:
                this.setAnim(3);
                this.phase2 = 0;
                break;
            case 4:
                this.setAnim(4);
                break;
            case 5:
                this.beginTurn();
                GameCanvas.playSfx(19);
                this.setSequence(5, 6);
                break;
            case 6:
                this.age = 0;
                this.setAnim(6);
                break;
            case 7:
            case 8:
                this.playLoop(22);
                break;
            case 9:
                this.setSequence(8, 10);
                break;
            case 10:
                // Each pass through state 10 uses up one repeat. State 12 loops back to 10 until
                // counters[1] reaches zero.
                this.counters[1]--;
                this.setSequence(9, 11);
                break;
            case 11:
                this.velocityX = this.isFacingLeft() ? 716 : -716;
                this.setSequence(10, 12);
                break;
            case 12:
                this.beginTurn();
                this.playLoop(11);
                break;
            case 13:
                // Each hit uses up one of the counters[0] hits. The last one moves to state 14,
                // and earlier ones start the 60-tick grace period.
                this.counters[0]--;
                if (this.counters[0] <= 0) {
                    this.setZ(14);
                } else {
                    this.counters[2] = 60;
                    this.setSequence(12, 15);
                }
                break;
            case 14:
                this.beginTurn();
                this.playLoop(13);
                break;
            case 15:
                this.setSequence(7, 7);
                break;
            default:
                break;
            }
            break;
        case 5:
            break;
        case 2015:
            if (this.canAct()) {
                GameCanvas.playSfx(19);
                this.setZ(13);
            }
            break;
        default:
            return -1;
        }

        return 1;
    }

    /**
     * Returns 1 when the code is handled and -1 when it is not. The exceptions are code 13, which
     * answers 1 or 0 from the bounds test, and code 18, which always answers 201.
     */
    private int dispatchCommand(int code) {
        switch (code) {
            case -4:
                this.drawCircleAt(this.kind, 3, 2);
                this.setFlagBit(this.kind, 4);
                this.setFlagBit(this.kind, 3);
                this.setFlagBit(this.kind, 17);
                this.setFlagBit(this.kind, 13);
                this.setCost(this.kind, 62);
                break;
            case -1:
            case -2:
                if (this.hasExtraFlag(32)) {
                    this.addStateFlag(65536);
                }

                this.frameIndex = this.params[6];
                if (this.params[14] > -1) {
                    this.children[1] = Actor.findActor(this.params[14]);
                    this.children[1].removeStateFlag(64);
                    this.children[1].setPosition(0, 0);
                }
                break;
            case 0:
                this.setLockMask(-2147483648);
                switch (this.state) {
                case 0: {
                    // The linked actor in params[13] (where -1 means none) releases this one while
                    // it is in state 1, 2 or 3, or while its counters[1] equals 1.
                    if (this.params[13] > -1 && Actor.findActor(this.params[13]).state == 2 || this.params[13] > -1 && Actor.findActor(this.params[13]).state == 1 || this.params[13] > -1 && Actor.findActor(this.params[13]).state == 3 || this.params[13] > -1 && Actor.findActor(this.params[13]).counters[1] == 1) {
                        this.release();
                    }

                    this.beginTurn();
                    if (!this.hasExtraFlag(16)) {
                        this.updatePhysics(true, true);
                        this.resolveMove(true, false, true, 0);
                    }

                    // Set to 1 when this actor overlaps any kind-23 actor. With flag 128 the first
                    // sub-box is tested instead of the full bounds. A platform overlap prevents
                    // falling.
                    int onPlatform = 0;

                    for (int i = 0; i < actors.length; ++i) {
                        Actor other;
                        if ((other = actors[i]) != null && other.kind == 23) {
                            if (!this.hasExtraFlag(128)) {
                                if (rectsOverlap(this.getBounds(), other.getBoundsAt(0))) {
                                    onPlatform = 1;
                                    break;
                                }
                            } else if (rectsOverlap(this.getBoundsAt(0), other.getBoundsAt(0))) {
                                onPlatform = 1;
                                break;
                            }
                        }
                    }

                    if (!this.hasExtraFlag(16) && this.boundsOverlapScreen(this.getBoundsAt(0)) && !this.isGrounded() && onPlatform == 0) {
                        this.setZ(2);
                    }

                    if (this.hasExtraFlag(1) && !this.hasExtraFlag(1073741824)) {
                        // The player must be in state 1 or 18, overlap the player's sub-box 1,
                        // stand no more than 14 px (one tile) above this actor, and this actor
                        // must be supported by a wall or a lower actor.
                        if (rectsOverlap(this.bounds, player.getBoundsAt(1)) && (player.state == 1 || player.state == 18) && this.posY - 14 <= player.posY && (this.touchesWall() || this.findNearbyActor(true) != null)) {
                            if (this.isCollidingWith(player)) {
                                this.setZ(1);
                                player.beginTurn();
                                player.setAnim(139);
                                GameCanvas.playSfx(44);
                            }
                        }
                    } else if (rectsOverlap(this.bounds, player.getBoundsAt(1)) && (player.state == 1 || player.state == 18) && this.posY - 14 <= player.posY && (this.touchesWall() || this.findNearbyActor(true) != null)) {
                        if (this.isCollidingWith(player)) {
                            player.setAnim(139);
                            player.beginTurn();
                            GameCanvas.playSfx(44);
                        }
                    }

                    if (this.hasExtraFlag(2)) {
                        if (!this.hasExtraFlag(16)) {
                            this.computeBounds(this.bounds, 0);
                        } else {
                            this.getBounds();
                        }

                        if (rectsOverlap(this.bounds, player.getBoundsAt(1))) {
                            this.setZ(1);
                        }
                    }

                    if (this.hasExtraFlag(4)) {
                        --this.counters[1];
                        if (this.counters[1] <= 0) {
                            this.setZ(1);
                        }
                    }

                    // The probe points are the bottom-centre x and 7 px (half a tile) below and
                    // above the bottom edge. For example, bounds 28..56 give x = 42, because +
                    // binds tighter than >>.
                    int tileBelow = this.getTileType(this.bounds[0] + this.bounds[2] >> 1, this.bounds[3] + 7);
                    int tileAbove = this.getTileType(this.bounds[0] + this.bounds[2] >> 1, this.bounds[3] - 7);
                    if (!this.hasExtraFlag(16) && (this.isSolid(tileBelow) || this.isSolid(tileAbove))) {
                        this.setZ(1);
                    }

                    // Standing on a wall with an empty tile half a tile below either side (one
                    // tile away) counts as support that ends the idle state.
                    if (!this.hasExtraFlag(16) && this.touchesWall() && (this.getTileType(this.posX - 14, this.bounds[3] + 7) == 0 || this.getTileType(this.posX + 14, this.bounds[3] + 7) == 0)) {
                        this.setZ(1);
                    }

                    if (!this.hasExtraFlag(16) && this.acquireTarget(true) && !this.touchesWall() && (this.findNearbyActor(true) == null || this.posX > this.findNearbyActor(true).bounds[2] || this.posX < this.findNearbyActor(true).bounds[0])) {
                        this.setZ(1);
                    }
                    break;
                }
                case 1: {
                    int[] playerBox = player.getBoundsAt(1);
                    if (this.hasExtraFlag(16)) {
                        this.updatePhysics(true, true);
                        this.snapToFloor();
                        if (this.hasExtraFlag(2) && rectsOverlap(this.bounds, player.bounds)) {
                            if (this.hasExtraFlag(64)) {
                                player.handleCommand(1018, 64, 0, 0, this);
                            } else {
                                player.handleCommand(2006, 64, 0, 0, this);
                            }
                        }
                    } else if (this.hasExtraFlag(2)) {
                        if (rectsOverlap(this.bounds, playerBox)) {
                            if (this.hasExtraFlag(64)) {
                                player.handleCommand(1018, 64, 0, 0, this);
                            } else {
                                player.handleCommand(2006, 64, 0, 0, this);
                            }
                        }

                        if (!this.isGrounded()) {
                            this.setZ(2);
                        }

                        if (this.scanNeighbours() == 4) {
                            this.resetAttack();
                            this.setZ(0);
                        }
                    } else if (rectsOverlap(this.bounds, playerBox) && (player.isFacingRight() && player.bounds[0] > this.bounds[0] || player.isFacingLeft() && player.bounds[2] < this.bounds[2])) {
                        // pushed along by the player
                        this.velocityX = player.velocityX;
                        // Pushing copies the player's speed but clamps it to 2621 (about 10 px per
                        // tick), with the sign taken from the player's facing.
                        if (Math.abs(this.velocityX) > 2621) {
                            this.velocityX = player.isFacingLeft() ? 2621 : -2621;
                        }

                        if (this.velocityX > 0 && player.isFacingLeft() && player.bounds[2] < this.bounds[2]) {
                            // Moves the player back so that the player's box touches this actor's
                            // edge with a 2 px gap, which stops the player sinking into it while
                            // pushing.
                            player.setPrimary(player.posX - playerBox[2] + this.bounds[0] + 2);
                        } else if (this.velocityX < 0 && player.isFacingRight() && player.bounds[0] > this.bounds[0]) {
                            player.setPrimary(player.posX - playerBox[0] + this.bounds[2] - 2);
                        }

                        if (this.scanNeighbours() == 2) {
                            this.resetAttack();
                            this.setZ(0);
                        }
                    } else {
                        // Friction: the acceleration opposes the motion at 1 px per tick squared,
                        // and the actor settles to idle below 1 px per tick.
                        this.phase2 = this.velocityX < 0 ? 256 : -256;
                        if (Math.abs(this.velocityX) < 256) {
                            this.setZ(0);
                            this.beginTurn();
                        }
                    }

                    int tileBelow = this.getTileType(this.bounds[0] + this.bounds[2] >> 1, this.bounds[3] + 7);
                    int tileAbove = this.getTileType(this.bounds[0] + this.bounds[2] >> 1, this.bounds[3] - 7);
                    if (!this.hasExtraFlag(16) && (this.isSolid(tileBelow) || this.isSolid(tileAbove))) {
                        this.phase2 = !this.isPlatform(tileBelow) && !this.isPlatform(tileAbove) ? -256 : 256;
                        this.snapToFloor();
                    }

                    // A non-zero counters[0] is an x limit. Crossing it starts a fall and snaps
                    // the leading edge onto it. Zero switches to probing the tile ahead for a
                    // drop.
                    if (this.counters[0] != 0) {
                        if (this.velocityX < 0 && this.bounds[0] <= this.counters[0]) {
                            this.setZ(2);
                            this.snapEdge(this.counters[0], this.bounds[0]);
                        } else if (this.velocityX > 0 && this.bounds[2] >= this.counters[0]) {
                            this.setZ(2);
                            this.snapEdge(this.counters[0], this.bounds[2]);
                        }
                    } else {
                        int edgeX;
                        int aheadX;
                        if (this.velocityX > 0) {
                            edgeX = this.bounds[0];
                            aheadX = this.bounds[0] + this.targetX - this.posX;
                        } else {
                            edgeX = this.bounds[2];
                            aheadX = this.bounds[2] + this.targetX - this.posX;
                        }

                        if (!this.isBlockedTile(edgeX, this.bounds[3] + 1) && this.isBlockedTile(aheadX, this.bounds[3] + 1)) {
                            this.setZ(2);
                        }
                    }

                    if (!this.hasExtraFlag(16)) {
                        for (int i = 0; i < activeList.length && activeList[i] != null; ++i) {
                            // A moving actor that hits another of the same kind (with a different
                            // serial and without flag 1048576) hands its speed over and stops
                            // itself.
                            if (!activeList[i].hasActiveFlag(1048576) && activeList[i].kind == this.kind && activeList[i].serial != this.serial && this.overlapsSprite(activeList[i])) {
                                activeList[i].setZ(1);
                                activeList[i].velocityX = this.velocityX;
                                this.setZ(0);
                                this.beginTurn();
                            }
                        }
                    }

                    // Tile types of 9 and above just beyond the leading edge, at half a tile above
                    // posY, count as blocking and stop the slide.
                    if (!this.hasExtraFlag(16) && (this.velocityX < 0 && this.getTileType(this.bounds[0] - 1, this.posY - 7) >= 9 || this.velocityX > 0 && this.getTileType(this.bounds[2] - 1, this.posY - 7) >= 9)) {
                        this.resetAttack();
                        this.setZ(0);
                    }

                    if (this.touchesWall() && !this.hasExtraFlag(16)) {
                        if (this.getTileType(this.bounds[0], this.bounds[3] + 7) == 0) {
                            this.velocityX = -2621;
                        } else if (this.getTileType(this.bounds[2], this.bounds[3] + 7) == 0) {
                            this.velocityX = 2621;
                        }
                    }

                    if (this.velocityX > 0) {
                        this.setAnim(84);
                    } else if (this.velocityX < 0) {
                        this.setAnim(85);
                    }

                    if (!this.hasExtraFlag(16) && !this.touchesWall()) {
                        Actor platform;
                        if ((platform = this.findNearbyActor(true)) != null && platform.kind == 23) {
                            this.resetGuard();
                            this.setY(platform.bounds[1] + 3);
                            if (this.posX < platform.bounds[0]) {
                                this.velocityX = -2621;
                            } else if (this.posX > platform.bounds[2]) {
                                this.velocityX = 2621;
                            }
                        } else {
                            this.setZ(2);
                        }
                    }
                    break;
                }
                case 2: {
                    if (this.children[1] != null) {
                        if (this.posY < cameraY) {
                            this.children[1].setPrimary(this.posX);
                            this.children[1].setY(cameraY + (screenH >> 2));
                        } else {
                            this.children[1].setPosition(0, 0);
                        }
                    }

                    // Vertical speed is held at a fixed 2621 magnitude, keeping its sign, with
                    // zero treated as upward.
                    this.velocityY = this.velocityY > 0 ? 2621 : -2621;
                    if (this.hasExtraFlag(2)) {
                        this.getBounds();
                        if (rectsOverlap(this.bounds, player.getBoundsAt(1))) {
                            if (this.hasExtraFlag(64)) {
                                player.handleCommand(1018, 64, 0, 0, this);
                            } else {
                                player.handleCommand(2006, 64, 0, 0, this);
                            }

                            if (this.hasExtraFlag(16) && this.hasExtraFlag(2) && this.hasExtraFlag(8)) {
                                this.setZ(4);
                                this.resetGuard();
                            }
                        }
                    }

                    if (!this.hasExtraFlag(16) && (this.velocityX < 0 && this.getTileType(this.bounds[0] - 1, this.posY - 7) >= 9 || this.velocityX > 0 && this.getTileType(this.bounds[2] - 1, this.posY - 7) >= 9)) {
                        this.resetAttack();
                    }

                    int onPlatform = 0;

                    for (int i = 0; i < actors.length; ++i) {
                        Actor other;
                        if ((other = actors[i]) != null && other.kind == 23) {
                            if (!this.hasExtraFlag(128)) {
                                if (rectsOverlap(this.getBounds(), other.getBoundsAt(0))) {
                                    onPlatform = 1;
                                    break;
                                }
                            } else if (rectsOverlap(this.getBoundsAt(0), other.getBoundsAt(0))) {
                                onPlatform = 1;
                                break;
                            }
                        }
                    }

                    // Leaving this block early skips landing; falling through it means the actor
                    // has landed or has support.
                    landing: {
                        if (!this.canMoveDown()) {
                            boolean resting;
                            if (this.children[0] != null && this.velocityY >= 0) {
                                Actor rider = this.children[0];
                                SpriteSheet sheet = rider.getSpriteSheet();
                                int frame = rider.getSpriteSheet().frameFor(rider.animator.sequence, rider.animator.frame);
                                sheet.loadFrame(frame, null, 0, -1);
                                resting = this.velocityY == 0 && this.cooldown3 == 0;
                            } else {
                                resting = false;
                            }

                            // When there is no resting rider, flag 8 plus support from a wall, a
                            // lower actor or a platform is required before landing counts.
                            if (!resting && (!this.hasExtraFlag(8) || !this.acquireTarget(true) && (onPlatform == 0 || this.hasExtraFlag(16)))) {
                                break landing;
                            }
                        }

                        if (this.hasExtraFlag(2)) {
                            if (this.hasExtraFlag(8)) {
                                this.setZ(4);
                            } else {
                                this.setZ(1);
                                this.snapToFloor();
                            }

                            this.resetGuard();
                        } else {
                            this.setZ(0);
                        }
                    }

                    if (this.scanNeighbours() == 1) {
                        this.setZ(3);
                    }

                    if (this.hasExtraFlag(4) && this.posY >= this.counters[2]) {
                        this.beginTurn();
                        this.setZ(0);
                    }
                    break;
                }
                case 3:
                    this.resolveMove(true, false, true, 0);
                    // Caps the downward speed at 2 px per tick while in state 3.
                    if (this.velocityY > 512) {
                        this.velocityY = 512;
                    }

                    // With flag 4, counters[2] holds the y at which the descent ends, copied in
                    // state 0 from the linked actor's params[2].
                    if (!this.hasExtraFlag(4) || this.posY < this.counters[2]) {
                        this.resetAttack();
                    } else {
                        this.beginTurn();
                        if (this.params[13] > -1 && Actor.findActor(this.params[13]).state == 2 || this.params[13] > -1 && Actor.findActor(this.params[13]).state == 1 || this.params[13] > -1 && Actor.findActor(this.params[13]).state == 3 || this.params[13] > -1 && Actor.findActor(this.params[13]).counters[1] == 1) {
                            this.release();
                        } else {
                            this.setZ(0);
                        }
                    }
                    break;
                case 4:
                    if (this.animator.isFinished()) {
                        if (this.hasExtraFlag(16)) {
                            // Places the actor 200 px above the view, which takes it off-screen
                            // before it resets or releases.
                            int topY = cameraY - 200;
                            this.setY(topY);
                            if (this.posY <= topY) {
                                this.setZ(0);
                            }
                        } else {
                            this.setY(cameraY - 200);
                            this.release();
                        }
                    }
                    break;
                default:
                    break;
                }

                // Type-2 actors that are not in flag-16 mode are limited to about 5.1 px per tick
                // horizontally; the sign is kept.
                if (Math.abs(this.velocityX) > 1310 && this.velocityX != 0 && this.hasExtraFlag(2) && !this.hasExtraFlag(16)) {
                    this.velocityX = this.velocityX > 0 ? 1310 : -1310;
                }

                // The queued move is applied after every state has adjusted its velocity, so it
                // runs exactly once per tick.
                this.flushPendingMove();
                break;
            case 3:
                switch (this.state) {
                case 0:
                    this.setAnim(this.params[3]);
                    if (this.hasExtraFlag(4)) {
                        this.counters[1] = this.params[11];
                        this.counters[2] = Actor.findActor(this.params[12]).params[2];
                        this.setPosition(this.params[1], this.params[2]);
                    }
                    break;
                case 2:
                    this.setAnim(this.params[3]);
                    if (this.wallContact() == 1) {
                        // align the leading edge to the tile grid (14 px tiles)
                        if (this.velocityX > 0) {
                            this.snapEdge(this.bounds[0] / 14 * 14 + 1, this.bounds[0]);
                        } else {
                            this.snapEdge((this.bounds[2] / 14 + 1) * 14 - 1, this.bounds[2]);
                        }
                    }

                    this.cooldown3 = cooldown;
                    // A slide that starts slower than 3 px per tick is raised to that minimum,
                    // keeping its direction.
                    if (this.velocityX > 0 && this.velocityX < 768) {
                        this.velocityX = 768;
                    } else if (this.velocityX < 0 && this.velocityX > -768) {
                        this.velocityX = -768;
                    }
                    break;
                case 4:
                    GameCanvas.playSfx(26);
                    this.animator.setAnimation(89, 1);
                    break;
                default:
                    break;
                }
                break;
            // This applies only to a type-2 actor without flag 4 that is in state 0. The bounds
            // are rebuilt from params as left, top, left+width and top+height, for example 7=28,
            // 8=14, 9=42, 10=28 give 28,14,70,42. Otherwise the code reports unhandled.
            case 8:
                if (this.hasExtraFlag(2) && !this.hasExtraFlag(4) && this.state == 0) {
                    this.bounds[0] = this.params[7];
                    this.bounds[1] = this.params[8];
                    this.bounds[2] = this.params[9] + this.params[7];
                    this.bounds[3] = this.params[10] + this.params[8];
                    break;
                }
                return -1;
            case 13:
                if (this.matchesBounds(boundsA)) {
                    return 1;
                }

                return 0;
            case 18:
                return 201;
            case 1010:
                this.setFlagMask(-2147483648);
                this.setFlagMask(1073741824);
                break;
            // There is no break here, so code 1028 stores initialTimer and then falls into
            // default, still reporting -1.
            case 1028:
                this.counters[0] = initialTimer;
            default:
                return -1;
        }

        return 1;
    }

    /**
     * Returns true when the actor ends up resting on a wall or on a lower actor, and snaps it onto
     * that surface. Otherwise it reloads cooldown3 and returns false.
     */
    private boolean acquireTarget(boolean enabled) {
        if (this.touchesWall()) {
            this.resetGuard();
            this.setY(this.offsetY);
            this.snapToFloor();
            return true;
        } else {
            if (this.state != 1) {
                this.resetAttack();
            }

            Actor platform;
            if ((platform = this.findNearbyActor(true)) == null) {
                this.cooldown3 = cooldown;
                return false;
            } else {
                this.resetGuard();
                this.setY(platform.bounds[1] + 3);
                return true;
            }
        }
    }

    private Actor findNearbyActor(boolean search) {
        Actor found = null;
        if (search) {
            // stops at the first active actor below this one that overlaps it, or at the end of the list
            for (int i = 0; i < activeList.length && (found = activeList[i]) != null && (found.kind == 57 || found == this || !this.overlapsSprite(found) || found.posY <= this.posY); ++i) {
            }
        }

        return found;
    }

    /**
     * Only the first overlapping actor in the table decides the result, and the checks run in a
     * fixed order: kind 22 with params[8] == 1 gives 1, kind 44 gives 2, kind 87 gives 4, and any
     * other active actor is sent event 2015 and gives 3. Callers compare against these codes, so
     * renumbering them changes the transitions in dispatchCommand.
     */
    private int scanNeighbours() {
        for (int i = 0; i < actors.length; ++i) {
            if (actors[i] != null && rectsOverlap(actors[i].getBounds(), this.getBounds())) {
                if (actors[i].kind == 22 && actors[i].params[8] == 1) {
                    return 1;
                }

                if (actors[i].kind == 44) {
                    return 2;
                }

                if (actors[i].kind == 87) {
                    return 4;
                }

                // Sending 2015 moves a receiver that can act into state 13, so this scan can start
                // another actor's hit sequence as a side effect.
                if (actors[i].isActive()) {
                    actors[i].sendEvent(2015);
                    return 3;
                }
            }
        }

        return 0;
    }
}
