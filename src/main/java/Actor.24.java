/**
 * Actor behaviour is split into runState* handlers. Each one takes an event code and returns 1
 * when it handled the code, or -1 when it did not. runStateTwo also answers code 18 with 912.
 */
final class Actor implements TileTable, TileCounts, Screen, Collidable {

    private static final int MAX_CHILDREN = 32;
    private static final int COLLISION_SELF = -8;

    public static int cameraX;
    public static int cameraY;

    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static Actor[] cache2 = new Actor[MAX_CHILDREN];
    int kind;
    int serial;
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
    public int health;
    public int age;
    public int score;
    private boolean dead = false;
    Animation animator;
    int targetX;
    int offsetY;
    private int cycleX;
    private int cycleY;
    int checksum = -86065491;
    private static Actor[] headQueue = new Actor[3];
    private boolean dead2 = false;
    private static int frameDelay2 = 15;
    private static int MODE_TWO = 2;
    private static boolean autoSteerRight;
    private static boolean fireHeld;
    static int spawnCount = 0;
    private static int cooldown = 716;
    public static boolean pendingAttack;
    private static boolean hasTarget2;
    public static boolean paused;
    public static boolean moveUpEnabled;
    public static boolean moveDownEnabled;
    private static boolean rememberPosition;
    private boolean dragging = false;
    protected boolean active = false;
    protected boolean alive = false;

    public static final int[] categoryKinds;
    public static final int[] angleTable;
    private static boolean debugMode2;
    public static final int[] blueTiles;
    private static boolean hasJumped;
    private Actor pendingChild = null;
    private Actor lastChild = null;
    int lastX = 0;
    int lastY = 0;
    private int attackStep = 0;
    private static boolean ignoreWalls;
    public static final int[] costTable;

    /**
     * Handler for this.kind's first behaviour. Code -4 preloads resources, -1 and -2 initialise, 0
     * runs the per-frame update, 1 renders, 3 is the entry for a state change, and 2009 and 2015
     * trigger an effect.
     */
    private int runStateOne( int code ) {
        int x;
        switch ( code ) {
            case -4:
                preloadResource( this.kind, 3 );
                preloadData( this.kind, 62 );
                drawCircleAt( this.kind, 0, 1 );
                break;
            case -2:
            case -1:
                frameIndex = 71;
                if ( this.params[9] > -1 ) {
                    // params[9] is an actor id, and -1 or below means no anchor. children[0] may
                    // still be null afterwards, so the frame update checks it before following it.
                    this.children[0] = findActorById( this.params[9] );
                    break;
                }
                break;
            case 0:
                if ( this.children[0] != null ) {
                    setPosition( this.children[0].posX, this.children[0].posY );
                }
                switch ( this.state ) {
                    case 0:
                        // d is the player's bounding-box width. The test point moves half a width
                        // from the player's position toward this actor, so it lands on the
                        // player's near edge. For example, with a width of 20 and the player to
                        // the left, x grows by 10.
                        int d = player.bounds[2] - player.bounds[0];
                        x = player.posX;
                        if ( x < this.posX ) {
                            x += d >> 1;
                        } else {
                            x -= d >> 1;
                        }
                        // The range is the spawn x (params[1]) offset by params[6] to params[7].
                        // Once the player's edge is inside it, the actor goes to state 1, either
                        // every 20th frame of age or at once when its tile is blue.
                        if ( overlapsRange( x, this.params[1] + this.params[6], this.params[1] + this.params[7] ) && ( this.age % 20 == 0 || isOnBlueTile() ) ) {
                            setZ( 1 );
                        }
                        // hasTarget2 stops contact damage in states 0 and 1. State 2 hits the
                        // player whether or not it is set.
                        if ( overlapsSprite( player ) && !hasTarget2 ) {
                            Actor hitPlayer = player;
                            // cancelAction runs before handleCommand, so any action the player had
                            // in progress cannot override the hit reaction.
                            player.cancelAction();
                            hitPlayer.handleCommand( 2008, 64, 896, 0, this );
                        }
                        if ( this.serial == 169 && GameCanvas.mode == 5 ) {
                            debugMode2 = false;
                        }
                        break;
                    case 1:
                        if ( overlapsSprite( player ) && !hasTarget2 ) {
                            Actor hitPlayer = player;
                            player.cancelAction();
                            hitPlayer.handleCommand( 2008, 64, 896, 0, this );
                        }
                        break;
                    case 2:
                        if ( getMoveCost() > 1 && !this.animator.isComplete() ) {
                            int bb[] = getBoundsAt( 1 );
                            // Event 21 is raised only when the actor's position lies strictly
                            // inside the camera rectangle. The spawn below still happens off
                            // screen.
                            if ( posX > cameraX && posX < cameraX + Screen.screenW && this.posY > cameraY && this.posY < cameraY + Screen.screenH ) {
                                GameCanvas.triggerEvent( 21 );
                            }
                            spawnByType( 4, centerXOf( bb ), centerYOf( bb ) );
                        }
                        if ( overlapsSprite( player ) ) {
                            Actor hitPlayer = player;
                            player.cancelAction();
                            hitPlayer.handleCommand( 2008, 64, 896, 0, this );
                        }
                        break;
                    case 5:
                        if ( this.animator.isComplete() ) {
                            release();
                        }
                        break;
                }
                break;
            case 1:
                if ( this.animator != null ) {
                    // params[5] pins the displayed frame before every render and overrides
                    // whatever the animator advanced to.
                    this.animator.currentFrame = this.params[5];
                }
                renderSprite();
                break;
            case 2009:
            case 2015:
                if ( canAct() ) {
                    clearSpawnCount();
                    setZ( 3 );
                    int px = this.posX;
                    spawnEffectAt( px, this.posY );
                }
                break;
            // Code 3 is the entry to a new state. Blue and non-blue tiles pick different
            // animations, and states 3 to 5 clear flag bit 65536, which states 0 and 1 set.
            case 3:
                switch ( this.state ) {
                    case 0:
                        // In states 0 and 1 the result is ignored. The call only has to evaluate
                        // the tile lookup.
                        isOnBlueTile();
                        setAnim( 0 );
                        enableFlagBit( 65536 );
                        break;
                    case 1:
                        isOnBlueTile();
                        setSequence( 1, 2 );
                        enableFlagBit( 65536 );
                        break;
                    case 2:
                        if ( isOnBlueTile() ) {
                            setSequence( 2, 0 );
                            break;
                        } else {
                            setSequence( 3, 0 );
                            break;
                        }
                    case 3:
                        if ( boundsOverlapScreen( this.bounds ) ) {
                            GameCanvas.triggerEvent( 45 );
                        }
                        if ( isOnBlueTile() ) {
                            setZ( 4 );
                        } else {
                            setSequence( 4, 4 );
                        }
                        disableFlagBit( 65536 );
                        break;
                    case 4:
                        if ( isOnBlueTile() ) {
                            setZ( 5 );
                        } else {
                            setSequence( 4, 5 );
                        }
                        if ( this.serial == 169 && GameCanvas.mode == 5 ) {
                            debugMode2 = true;
                        }
                        disableFlagBit( 65536 );
                        break;
                    case 5:
                        if ( isOnBlueTile() ) {
                            playLoop( 3 );
                        } else {
                            playLoop( 5 );
                        }
                        disableFlagBit( 65536 );
                        break;
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    private boolean isOnBlueTile() {
        // params[8] indexes blueTiles, and an entry equal to 10 counts as blue. params[8] must be
        // a valid index into that table.
        if ( blueTiles[this.params[8]] == 10 ) {
            return true;
        }
        return false;
    }

    /**
     * Ring handler. params[8] children are placed on a circle around (params[1], params[2]).
     * params[6] is the radius and params[7] the step per frame. A positive params[10] makes the
     * radius pulse instead of rotating the ring.
     */
    private int runStateTwo( int code ) {
        int x;
        int y;
        int deg;
        switch ( code ) {
            case -4:
                drawCircleAt( this.kind, 2, 10 );
                preloadData( this.kind, 62 );
                break;
            case -2:
            case -1:
                // spawn the children evenly spaced on a circle around the anchor point
                int d = 0;
                // params[8] must be non-zero, because it divides here. When 360 is not a multiple
                // of it, the spacing rounds down and leaves a larger gap before the first child.
                // For example, 7 children are 51 degrees apart.
                int increment = 360 / this.params[8];
                for ( int i = this.params[9]; i < this.params[8]; i++ ) {
                    // Converts whole degrees into Collision's angle units before the table lookup.
                    deg = ( d * Collision.angleScale ) / 360;
                    // Bit i of counters[1] marks slot i as gone, and such a slot is never
                    // respawned. Because the mask is one int, params[8] can be at most 32, which
                    // matches MAX_CHILDREN.
                    if ( ( 1 & ( this.counters[1] >> i ) ) == 0 ) {
                        this.children[i] = spawnWithPath( COLLISION_SELF, 0, new int[]{
                            this.serial, this.params[1] + ( ( this.params[6] * Collision.sinLookup( Collision.quarterAngle - deg ) ) >> 8 ), this.params[2] + ( ( this.params[6] * Collision.sinLookup( deg ) ) >> 8), 0, 0, 0
                        }, GameCanvas.frameTables[8] );
                        this.children[i].addStateFlag( 268435456 );
                        this.children[i].frameIndex = 207;
                    }
                    d += increment;
                }
                // counters[0] starts at 0. It holds the rotation angle in the rotating mode and
                // the current radius in the pulsing mode.
                this.counters[0] = 0;
                break;
            case 0:
                if ( this.params[10] <= 0 ) {
                    // fixed radius, rotating circle
                    this.counters[0] = this.counters[0] + this.params[7];
                    for ( int i2 = 0; i2 < this.params[8]; i2++ ) {
                        // Each child's angle is the shared rotation plus its even share of the
                        // circle. With 4 children and counters[0] at 10, child 1 sits at 10 + 90 =
                        // 100 degrees.
                        deg = ( ( this.counters[0] + ( ( i2 * 360 ) / this.params[8] ) ) * Collision.angleScale ) / 360;
                        // A missing child, or one carrying flag 1048576, is recorded in the mask
                        // and skipped from then on. Children that are not in state 0 keep their
                        // own position.
                        if ( this.children[i2] == null || this.children[i2].hasStateFlag( 1048576 ) || ( ( this.counters[1] >> i2 ) & 1 ) != 0 ) {
                            this.counters[1] = this.counters[1] | ( 1 << i2 );
                        } else if ( this.children[i2].state == 0 ) {
                            Actor actor2 = this.children[i2];
                            x = this.params[1] + ( ( this.params[6] * Collision.sinLookup( Collision.quarterAngle - deg ) ) >> 8 );
                            y = this.params[2] + ( ( this.params[6] * Collision.sinLookup( deg ) ) >> 8 );
                            actor2.setPosition( x, y );
                        }
                    }
                    break;
                }
                // radius pulses between params[6] and params[10]
                if ( this.counters[0] <= this.params[6] ) {
                    enableFlagBit( Integer.MIN_VALUE );
                    this.counters[0] = this.params[6];
                } else if ( this.counters[0] >= this.params[10] ) {
                    disableFlagBit( Integer.MIN_VALUE );
                    this.counters[0] = this.params[10];
                }
                // Note that the flag set at the lower limit makes the radius shrink on this step.
                // The clamp on the next frame then puts it back at params[6].
                if ( hasExtraFlag( Integer.MIN_VALUE ) ) {
                    this.counters[0] = this.counters[0] - this.params[7];
                } else {
                    this.counters[0] = this.counters[0] + this.params[7];
                }
                int d2 = 0;
                int increment2 = 360 / this.params[8];
                for ( int i3 = this.params[9]; i3 < this.params[8]; i3++ ) {
                    deg = ( d2 * Collision.angleScale ) / 360;
                    if ( this.children[i3] == null || this.children[i3].hasStateFlag( 1048576 ) || ( ( this.counters[1] >> i3 ) & 1 ) != 0 ) {
                        this.counters[1] = this.counters[1] | ( 1 << i3 );
                    } else if ( this.children[i3].state == 0 ) {
                        Actor actor3 = this.children[i3];
                        x = this.params[1] + ( ( this.counters[0] * Collision.sinLookup( Collision.quarterAngle - deg ) ) >> 8 );
                        y = this.params[2] + ( ( this.counters[0] * Collision.sinLookup( deg ) ) >> 8 );
                        actor3.setPosition( x, y );
                    }
                    d2 += increment2;
                }
                break;
            case 1:
            case 3:
                break;
            case 18:
                return 912;
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Switch handler. children[0] and children[1] are linked actors found by the ids in params[6]
     * and params[8]. A negative id means none. params[7] == 0 marks the targets active and holds
     * back force while a target is alive. counters[0] selects which child acts next, and
     * counters[1] is a toggled indicator.
     */
    private int runStateThree( int code ) {
        switch ( code ) {
            case -4:
                preloadResource( this.kind, 4 );
                drawCircleAt( this.kind, 2, 3 );
                break;
            case -2:
            case -1:
                this.counters[0] = 1;
                this.counters[1] = 0;
                if ( this.params[6] >= 0 ) {
                    this.children[0] = findActorById( this.params[6] );
                    if ( this.children[0] != null && this.params[7] == 0 ) {
                        this.children[0].active = true;
                    }
                }
                if ( this.params[8] >= 0 ) {
                    this.children[1] = findActorById( this.params[8] );
                    if ( this.children[1] != null && this.params[7] == 0 ) {
                        this.children[1].active = true;
                    }
                }
                break;
            case 0:
                tryMove( true, false, false, 0 );
                if ( getSecondChild() != player ) {
                    pushAside( false, false );
                }
                if ( this.params[8] >= 0 ) {
                    // This only runs when a second link exists. Either child may be null here if
                    // its id was not found.
                    if ( this.counters[0] == 0 && this.children[0].dead && !this.children[1].dragging ) {
                        if ( this.params[7] == 0 && this.children[1].alive ) {
                            break;
                        }
                        this.children[1].applyForce( 2017 );
                    } else if ( this.counters[0] == 1 && !this.children[1].dead && this.children[0].dragging ) {
                        if ( this.params[7] == 0 && this.children[0].alive ) {
                            break;
                        }
                        this.children[0].applyForce( 2017 );
                    }
                }
                switch ( this.state ) {
                    case 0:
                        if ( getSecondChild() == player && overlapsRange( player.posX, this.bounds[0], this.bounds[2] ) ) {
                            // children[2] holds the actor standing on this switch, so state 2 can
                            // tell when it has stepped off.
                            this.children[2] = player;
                            setZ( 1 );
                            if ( this.params[8] >= 0 ) {
                                // counters[0] is flipped between 0 and 1 on each press, so the two
                                // linked children take turns.
                                this.counters[0] = this.counters[0] == 0 ? (byte) 1 : 0;
                            }
                        }
                        break;
                    case 1:
                        // In state 1 the player is held at the top of this actor's bounds.
                        player.setY( this.bounds[1] );
                        break;
                    case 2:
                        // The switch is released only once the rider no longer overlaps. If the
                        // rider is the player, the player must also be back in state 0.
                        if ( this.children[2] != null && !overlapsSprite( this.children[2] ) && ( this.children[2] != player || player.state == 0 ) ) {
                            this.children[2] = null;
                            setZ( 3 );
                            break;
                        }
                        break;
                }
                flushPendingMove();
                break;
            case 3:
                switch ( this.state ) {
                    case 0:
                        if ( this.counters[1] == 0 ) {
                            setAnim( this.params[3] );
                            break;
                        } else {
                            setAnim( this.params[3] + 2 );
                            break;
                        }
                    case 1:
                        GameCanvas.triggerEvent( 49 );
                        setSequence( this.params[3] + 1, 2 );
                        break;
                    case 2:
                        setAnim( this.params[3] + 2 );
                        // With no second link, children[0] must be non-null here. The same holds
                        // in state 3 below, where children[0] is used without a check.
                        if ( this.params[8] == -1 ) {
                            if ( this.params[7] == 0 && this.children[0].alive ) {
                                break;
                            }
                            this.children[0].applyForce( 2017 );
                            if ( this.params[7] == 0 ) {
                                this.counters[1] = 1;
                                break;
                            } else {
                                this.counters[1] = this.counters[1] == 0 ? (byte) 1 : 0;
                                break;
                            }
                        } else if ( this.counters[0] == 0 ) {
                            if ( this.params[7] == 0 && this.children[0].alive ) {
                                break;
                            }
                            this.children[0].applyForce( 2017 );
                            if ( this.params[7] == 0 ) {
                                this.counters[1] = 1;
                                break;
                            } else {
                                this.counters[1] = this.counters[1] == 0 ? (byte) 1 : 0;
                                break;
                            }
                        } else {
                            if ( this.params[7] == 0 && this.children[1].alive ) {
                                break;
                            }
                            this.children[1].applyForce( 2017 );
                            if ( this.params[7] == 0 ) {
                                this.counters[1] = 1;
                                break;
                            } else {
                                this.counters[1] = this.counters[1] == 0 ? (byte) 1 : 0;
                                break;
                            }
                        }
                    case 3:
                        setSequence( this.params[3] + 2, 0 );
                        this.children[0].applyForce( 2018 );
                        if ( this.children[1] != null ) {
                            this.children[1].applyForce( 2018 );
                            break;
                        } else {
                            break;
                        }
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Companion handler that follows the player, falls, and spawns a burst of child actors.
     */
    private int runStateFour( int code ) {
        Actor leaderPlayer = player;
        switch ( code ) {
            case -4:
                drawCircleAt( this.kind, 0, 11 );
                break;
            case -2:
            case -1:
                addStateFlag( 65536 );
                this.frameIndex = 71;
                break;
            case 0:
                if ( this.kind == COLLISION_SELF && hasStateFlag( 2097152 ) ) {
                    markMoved();
                }
                switch ( this.state ) {
                    case 0:
                        int[] eb = player.getBoundsAt( 1 );
                        // The width check runs only when this actor's left edge is less than 70
                        // units right of the player's right edge.
                        if ( this.bounds[0] - player.bounds[2] < 70 ) {
                            int wi = eb[2] - eb[0];
                            if ( Math.abs( wi ) > 120 && hasExtraFlag( 2 ) && !touchesWall() ) {
                                setZ( 7 );
                            }
                        }
                        if ( hasExtraFlag( 64 ) && this.children[10] != null && this.children[10].hasStateFlag( 1048576 ) && !touchesWall() ) {
                            setZ( 7 );
                        }
                        // Contact is tested as a box overlap, and also as the player's movement
                        // segments from (targetX, offsetY) to its current position at the head,
                        // the middle and the feet. This catches a fast player that passes through
                        // the actor between two frames.
                        if ( rectsOverlap( leaderPlayer.bounds, this.bounds ) || segmentOverlapsRect( player.targetX, player.offsetY - ( player.bounds[3] - player.bounds[1] ), player.posX, player.posY - ( player.bounds[3] - player.bounds[1] ), this.bounds ) || segmentOverlapsRect( player.targetX, player.offsetY - ( ( player.bounds[3] - player.bounds[1] ) / 2 ), player.posX, player.getCenterY(), this.bounds ) || segmentOverlapsRect( player.targetX, player.offsetY, player.posX, player.posY, this.bounds ) ) {
                            // The actor is not collected while it is moving upward.
                            if ( this.velocityY < 0 ) {
                                break;
                            }
                            if ( SoundPlayer.isPlayingSound( 42 ) || SoundPlayer.isPlayingSound( 37 ) ) {
                                GameCanvas.flushInput();
                            }
                            GameCanvas.triggerEvent( 16 );
                            setZ( 4 );
                            // 40 is the number of frames this actor follows the player in state 4.
                            player.counters[10] = 40;
                            hasJumped = true;
                            break;
                        }
                        break;
                    case 1:
                        int x2 = cameraX + GameCanvas.offsetTable[11][1][2];
                        // Target coordinates are shifted left by 8 to put them in the units
                        // tryMoveBy expects. The speed of 50 is converted the same way.
                        int x3 = x2 << 8;
                        int y2 = cameraY + GameCanvas.offsetTable[11][1][3];
                        if ( tryMoveBy( x3, y2 << 8, 50 << 8 ) && ( getFrame() == 0 || getFrame() == 21 ) ) {
                            setZ( 2 );
                            break;
                        }
                        break;
                    case 3:
                        // One child is released every second frame. On age 1 the first is
                        // released, on age 3 the second, and so on, up to amt children.
                        int bi = ( this.age - 1 ) / 2;
                        int i = bi;
                        int amt = 10;
                        if ( hasExtraFlag( 1024 ) ) {
                            amt = 1;
                        }
                        // The check i < amt runs first, so children[bi] is never read past the
                        // children spawned in state 3.
                        if ( i < amt && ( this.age - 1 ) % 2 == 0 && this.children[bi].state != 1 && this.children[bi].setZ( 1 ) ) {
                            this.children[bi].setPosition( this.posX, this.posY );
                        }
                        if ( this.animator.isComplete() ) {
                            release();
                            break;
                        }
                        break;
                    case 4:
                        // Bit 32768 in player.counters[10] sends this actor back to its spawn
                        // point in state 0 and clears the counter.
                        if ( ( player.counters[10] & 32768 ) > 0 ) {
                            setPosition( this.params[1], this.params[2] );
                            setZ( 0 );
                            player.counters[10] = 0;
                            break;
                        } else if ( player.counters[10] > 0 ) {
                            player.counters[10] = player.counters[10] - 1;
                            // follow a point beside the player's head
                            int tx = player.posX + ( player.hasStateFlag( 1 ) ? 35 : -35 );
                            int ty = player.posY - 45;
                            // Within 2 units it snaps into place. Otherwise it moves a quarter of
                            // the remaining distance each frame. For example, a distance of 40
                            // gives a speed of 10.
                            if ( approxDistance( tx - this.posX, ty - this.posY ) <= 2 ) {
                                setPosition( tx, ty );
                                break;
                            } else {
                                int speed = approxDistance( tx - this.posX, ty - this.posY ) >> 2;
                                tryMoveBy( tx << 8, ty << 8, speed << 8 );
                                break;
                            }
                        } else {
                            setZ( 3 );
                            hasJumped = false;
                            break;
                        }
                    case 7:
                        if ( canMoveDown() ) {
                            beginTurn();
                        }
                        if ( this.velocityY == 0 ) {
                            setZ( 0 );
                        }
                        // Falling speed is capped at 4000.
                        if ( this.velocityY > 4000 ) {
                            this.velocityY = 4000;
                            break;
                        }
                        break;
                    case 8:
                        setZ( 9 );
                        this.cooldown3 = 0;
                        break;
                    case 9:
                        if ( this.score >= 200 ) {
                            setZ( 0 );
                        }
                        break;
                }
                flushPendingMove();
                break;
            case 1:
                renderSprite();
                break;
            case 3:
                switch ( this.state ) {
                    case 0:
                        beginTurn();
                        break;
                    case 1:
                        setAnim( 0 );
                        Actor spawned = spawnAt( -2, this.posX, this.posY, player.kind == 0 ? 24 : 23, 0, GameCanvas.frameTables[8] );
                        spawned.isInRange( this );
                        spawned.frameIndex = 211;
                        break;
                    case 2:
                        this.velocityX = player.velocityX;
                        this.velocityY = player.velocityY;
                        setSequence( 9, 6 );
                        break;
                    case 3:
                        setSequence( hasExtraFlag( 32768 ) ? 35 : 4, 1 );
                        beginTurn();
                        int amt = 10;
                        if ( hasExtraFlag( 1024 ) ) {
                            amt = 1;
                        }
                        // Exactly amt children are created, either 10 or 1 depending on flag 1024.
                        // State 3's frame update relies on this count.
                        for ( int i2 = 0; i2 < amt; i2++ ) {
                            this.children[i2] = spawnAt( COLLISION_SELF, this.posX, this.posY, 1, 0, GameCanvas.frameTables[8] );
                            this.children[i2].disableFlagBit( 1073741824 );
                            getBoundsAt( 1 );
                            this.children[i2].isInRange( this );
                        }
                        break;
                    case 4:
                        setAnim( 33 );
                        break;
                    case 6:
                        release();
                        break;
                    case 7:
                        this.velocityY = 0;
                        this.cooldown3 = cooldown;
                        break;
                }
                break;
            // Code 2010 resets the actor: it clears flags 1048576 and 64, returns it to its spawn
            // point and restarts its animation in state 0.
            case 2010:
                removeStateFlag( 1048576 );
                removeStateFlag( 64 );
                setPositionRaw( this.params[1], this.params[2] );
                resetAnim( this.params[3] );
                beginTurn();
                setZ( 0 );
                break;
            default:
                return -1;
        }
        return 1;
    }

    private int runStateFive( int code ) {
        switch ( code ) {
            case -4:
                preloadResource( this.kind, 5 );
                drawCircleAt( this.kind, 0, 0 );
                break;
            // Only -1 allocates the arrays. Code -2 reuses the existing ones and then joins the
            // shared setup below.
            case -1:
                allocateArrays();
                // falls through
            case -2:
                removeStateFlag( 32 );
                addStateFlag( 65536 );
                // A remembered child from an earlier run takes priority over the id in params[4].
                if ( this.lastChild != null ) {
                    this.children[0] = this.lastChild;
                    attachSlot( this.children[0], true );
                } else if ( this.params[4] >= 0 ) {
                    this.children[0] = findActorById( this.params[4] );
                    attachSlot( this.children[0], true );
                }
                this.pendingChild = null;
                break;
            case 0:
                // While paused, the slot unit is stored in pendingChild when an attack was
                // pending, and pendingAttack is cleared. After the pause, that unit is reattached
                // once no unit is in the slot and no attack is pending.
                if ( GameCanvas.isPaused ) {
                    if ( pendingAttack ) {
                        this.pendingChild = currentSlotUnit();
                    }
                    pendingAttack = false;
                } else if ( currentSlotUnit() != null ) {
                    tryMove( true, true, true );
                    pendingAttack = true;
                } else if ( !pendingAttack ) {
                    attachSlot( this.pendingChild, true );
                }
                setLimits( this.posX, this.posY );
                // With rememberPosition set, the position and child are stored on every frame, for
                // use by the next -2 initialisation.
                if ( rememberPosition ) {
                    this.lastX = this.posX;
                    this.lastY = this.posY;
                    this.lastChild = this.children[0];
                    break;
                }
                break;
            case 8:
                break;
            default:
                return -1;
        }
        return 1;
    }

    private int runStateSix( int code ) {
        switch ( code ) {
            case -4:
            case 5:
                break;
            case -2:
            case -1:
                this.frameIndex = 205;
                setZ( 0 );
                enableFlagBit( 65536 );
                break;
            case 0:
                switch ( this.state ) {
                    case 0:
                        // Contact with the player sends command 2006. This is skipped while
                        // dragging, or while player.flags3 equals 458752.
                        if ( rectsOverlap( getBoundsAt( 0 ), player.getBounds() ) && !isDragging() && player.flags3 != 458752 ) {
                            player.handleCommand( 2006, 64, 0, 0, this );
                        }
                        break;
                    case 1:
                        if ( rectsOverlap( getBoundsAt( 0 ), player.getBounds() ) && !isDragging() && player.flags3 != 458752 ) {
                            player.handleCommand( 2006, 64, 0, 0, this );
                        }
                        break;
                }
                break;
            case 1:
                renderSprite();
                break;
            case 3:
                switch ( this.state ) {
                    case 0:
                        setAnim( 30 );
                        break;
                    case 1:
                        setAnim( 31 );
                        break;
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    /**
     * Moving platform. State 0 waits params[6] frames, state 1 moves down until it is params[8]
     * below the spawn point, state 2 waits params[7] frames, and state 3 moves back up until it is
     * within params[9] of the spawn point.
     */
    private int runStateSeven( int code ) {
        switch ( code ) {
            case -4:
                break;
            case -2:
            case -1:
                this.frameIndex = 210;
                setZ( 0 );
                break;
            case 0:
                pushAside( false, true );
                // When the player no longer overlaps target, canMoveTo is called on the player
                // with 458752, the value the overlap checks compare against player.flags3.
                if ( !rectsOverlap( target.bounds, player.bounds ) ) {
                    player.canMoveTo( 458752, 705 );
                }
                // ignoreWalls is a static field shared by all actors and is rewritten on every
                // frame. With several of these actors running, the last one updated decides its
                // value.
                if ( rectsOverlap( this.bounds, player.bounds ) && isCollidingWith( player ) && !isDragging() ) {
                    ignoreWalls = true;
                } else {
                    ignoreWalls = false;
                }
                switch ( this.state ) {
                    case 0:
                        if ( this.age > this.params[6] ) {
                            setZ( 1 );
                            break;
                        }
                        break;
                    case 1:
                        if ( this.posY - this.params[2] > this.params[8] ) {
                            beginTurn();
                            setZ( 2 );
                        }
                        break;
                    case 2:
                        if ( this.age > this.params[7] ) {
                            setZ( 3 );
                            break;
                        }
                        break;
                    case 3:
                        int dist = this.posY - this.params[2];
                        if ( dist >= 0 && dist <= this.params[9] ) {
                            beginTurn();
                            setZ( 0 );
                            break;
                        }
                        break;
                }
                flushPendingMove();
                break;
            case 3:
                switch ( this.state ) {
                    case 0:
                    case 2:
                        // age is reset so that the wait timers in states 0 and 2 count from the
                        // moment the state is entered.
                        this.age = 0;
                        break;
                    case 1:
                        // The speed is params[9] in the shifted velocity units. The return leg
                        // uses the same speed, negated.
                        this.velocityY = this.params[9] << 8;
                        break;
                    case 3:
                        this.velocityY = -( this.params[9] << 8 );
                        break;
                }
                break;
            default:
                return -1;
        }
        return 1;
    }

    private int runStateEight( int code ) {
        switch ( code ) {
            case -2:
            case -1:
                this.frameIndex = 205;
                setZ( 0 );
                enableFlagBit( 65536 );
                // attackStep counts down from 3 each time the animation finishes in state 1. At 0
                // the actor moves to state 2 and is released.
                this.attackStep = 3;
                break;
            case 0:
                pushAside( false, true );
                if ( !rectsOverlap( target.bounds, player.bounds ) ) {
                    player.canMoveTo( 458752, 705 );
                }
                if ( !rectsOverlap( this.bounds, player.bounds ) || !isCollidingWith( player ) || isDragging() ) {
                    ignoreWalls = false;
                } else {
                    ignoreWalls = true;
                }
                switch ( this.state ) {
                    case 1:
                        if ( this.attackStep <= 0 ) {
                            setZ( 2 );
                            break;
                        } else {
                            if ( this.animator.isComplete() ) {
                                this.attackStep--;
                                break;
                            }
                            break;
                        }
                    case 2:
                        release();
                        break;
                }
                break;
            case 1:
                renderSprite();
                break;
            case 3:
                // costTable indexed by params[6] picks between two animation sets, 34 or 18. Any
                // other value changes no animation.
                if ( costTable[this.params[6]] == 34 ) {
                    switch ( this.state ) {
                        case 0:
                            setAnim( 0 );
                            break;
                        case 1:
                            // The sequence is chosen by how many attack steps remain, so each
                            // finished animation moves on to the next one.
                            switch ( this.attackStep ) {
                                case 1:
                                    GameCanvas.triggerEvent( 51 );
                                    setSequence( 3, 2 );
                                    break;
                                case 2:
                                    setSequence( 2, 0 );
                                    break;
                                case 3:
                                    setSequence( 1, 0 );
                                    break;
                                default:
                                    setSequence( 4, 2 );
                                    break;
                            }
                            break;
                        case 2:
                            setSequence( 4, 2 );
                            break;
                    }
                } else if ( costTable[this.params[6]] == 18 ) {
                    switch ( this.state ) {
                        case 0:
                            setAnim( 4 );
                            break;
                        case 1:
                            switch ( this.attackStep ) {
                                case 1:
                                    setSequence( 7, 2 );
                                    break;
                                case 2:
                                    setSequence( 6, 0 );
                                    break;
                                case 3:
                                    setSequence( 5, 0 );
                                    break;
                                default:
                                    setSequence( 7, 2 );
                                    break;
                            }
                            break;
                        case 2:
                            setSequence( 8, 2 );
                            break;
                    }
                }
                break;
            case 21:
                break;
            // Code 2009 starts the attack by entering state 1.
            case 2009:
                setZ( 1 );
                break;
            default:
                return -1;
        }
        return 1;
    }
}
