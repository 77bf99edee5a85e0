import javax.microedition.lcdui.Graphics;

final class Actor
        implements Updatable, Drawable, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static int[] boundsB2 = new int[4];
    private static Actor[] actors = new Actor[200];
    private Actor parent;
    int kind;
    int posX;
    int posY;
    int velocityX;
    int[] counters;
    int[] params = null;
    private Actor[] children = null;
    int[] bounds;
    int flags3;
    int state;
    public int age;
    int checksum = -86065491;
    private static boolean initialized = false;
    private static boolean canMoveLeft;
    private static boolean autoSteerLeft;
    private static boolean autoSteerRight;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean fireHeld;
    private static boolean altHeld;
    private static boolean attackQueued;
    public static boolean paused;
    public static boolean vibrateOn;
    public static boolean canMoveUp;
    public static boolean canMoveDown;
    private static int trackPos;

    private int handleCommand(int command) {
        switch (command) {
            case -4:
                this.drawCircleAt(this.kind, 6, 1);
                break;
            case -2:
            case -1:
                // counters[0] is the rope length in 8.8 fixed point pixels, and params[6] counts
                // ten-pixel units. For example, params[6] = 12 gives 120 px, stored as 30720.
                // counters[2] is the angle and counters[3] the angular velocity, both reset to
                // hang straight down.
                this.counters[0] = this.params[6] * 10 * 256;
                this.counters[2] = 0;
                this.counters[3] = 0;
                if (this.params[11] >= 0) {
                    this.children[0] = this.createChild(this.params[11]);
                }

                this.addStateFlag(1073741824);
                if (this.hasExtraFlag(4)) {
                    this.setZ(3);
                    this.setExtraState(Integer.MIN_VALUE);
                    this.flags3 = 0;
                }
                break;
            case 0:
                switch (this.state) {
                    case 0: {
                        if (this.children[0] == null) {
                            int length = this.counters[0];
                            if (player.flags3 == 131072
                                    && segmentOverlapsRect(this.posX, this.posY, this.posX + 14, this.posY + (length >> 8),
                                    player.bounds)) {
                                this.claimFocus();
                                player.canMoveTo(196608, 311);
                                this.counters[0] = this.params[6] * 10 * 256;
                                this.counters[2] = 0;
                                this.counters[3] = 0;
                                this.setZ(1);
                            }
                            break;
                        }

                        if (this.hasExtraFlag(2)
                                || this.children[0].kind == 23
                                && this.children[0].getSecondChild() != null) {
                            this.counters[3] = 0;
                            this.counters[2] = 0;
                            this.setZ(1);
                        }

                        int radius = trackPos >> 8;
                        int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                        int offsetX = radius * Collision.sine(Collision.quarterAngle - direction) >> 8;
                        int offsetY = radius * Collision.sine(direction) >> 8;
                        this.children[0].setPrimary(this.posX + offsetX);
                        this.children[0].setY(this.posY + offsetY);
                        break;
                    }
                    case 1: {
                        Actor holder = player;
                        if (this.hasExtraFlag(8)) {
                            Actor actor;
                            // The actors array is scanned only up to the first null, so live
                            // actors must be packed at the front. The last actor of kind 73 found
                            // becomes the holder instead of the player.
                            for (int index = 0; index < actors.length && (actor = actors[index]) != null; ++index) {
                                if (actor.kind == 73) {
                                    holder = actor;
                                }
                            }
                        }

                        int angularVelocity = this.counters[3];
                        int angle = this.counters[2];
                        // pendulum step: gravity pulls the swing back towards the vertical
                        if (angularVelocity != 0 || angle != 0) {
                            angle += angularVelocity << 1;
                            // Gravity uses the sine of the quarter angle minus the current angle.
                            // Position advances by twice the velocity and velocity loses twice
                            // that sine, so both change at the same doubled rate each tick.
                            angularVelocity -= Collision.sine(Collision.quarterAngle - (angle >> 8)) << 1;
                            int previousSide = this.flags3;
                            this.flags3 = angle > 0 ? 1 : -1;
                            // flags3 holds the side of the vertical, 1 or -1, only during this
                            // swing step. Each time the sign flips, an eighth of the velocity is
                            // removed as damping. Extra flag 1 turns that damping off, so the
                            // swing never decays while the player is on it.
                            if (!this.hasExtraFlag(1) && previousSide != this.flags3) {
                                angularVelocity -= angularVelocity >> 3;
                            }
                        }

                        // For the first params[10] ticks of the state, params[9] whole units are
                        // added to the angle in the direction the holder faces. This gives the
                        // initial push-off. The holder's facing decides the sign.
                        if (this.age < this.params[10]) {
                            if (holder.isFacingRight()) {
                                angle -= this.params[9] << 8;
                            } else {
                                angle += this.params[9] << 8;
                            }

                            initialized = true;
                        }

                        // trackPos grows down from the anchor. Input is read only once the
                        // unrolled length (trackPos - posY) reaches counters[0] in whole pixels,
                        // so the player cannot let go mid-unroll. Extra flag 8 skips all input
                        // handling.
                        if (!this.hasExtraFlag(8) && trackPos - this.posY >= this.counters[0] >> 8) {
                            if (this.children[0] != null) {
                                if (this.children[0].kind == 23 && this.children[0].getSecondChild() != null) {
                                    if (fireHeld) {
                                        holder.addStateFlag(1);
                                        player.canMoveTo(131072, 201);
                                        this.setZ(2);
                                        break;
                                    }

                                    if (altHeld) {
                                        holder.removeStateFlag(1);
                                        player.canMoveTo(131072, 201);
                                        this.setZ(2);
                                        break;
                                    }

                                    if (leftHeld) {
                                        holder.addStateFlag(1);
                                    } else if (rightHeld) {
                                        holder.removeStateFlag(1);
                                    } else if (canMoveLeft || attackQueued) {
                                        player.canMoveTo(131072, 201);
                                        this.setZ(2);
                                        break;
                                    }
                                }
                            } else if (this.hasExtraFlag(1)) {
                                if (fireHeld) {
                                    // When swing damping is off (flag 1), the release carries
                                    // momentum. The player's horizontal velocity becomes a quarter
                                    // of the angle, so letting go at angle 2048 gives velocityX
                                    // 512. The swing state is stored before the break because the
                                    // break skips the common store further down.
                                    player.velocityX = angle >> 2;
                                    holder.addStateFlag(1);
                                    player.canMoveTo(131072, 201);
                                    this.setZ(2);
                                    this.counters[3] = angularVelocity;
                                    this.counters[2] = angle;
                                    break;
                                }

                                if (altHeld) {
                                    player.velocityX = angle >> 2;
                                    holder.removeStateFlag(1);
                                    player.canMoveTo(131072, 201);
                                    this.setZ(2);
                                    this.counters[3] = angularVelocity;
                                    this.counters[2] = angle;
                                    break;
                                }

                                if (leftHeld) {
                                    holder.addStateFlag(1);
                                } else if (rightHeld) {
                                    holder.removeStateFlag(1);
                                } else if (canMoveLeft || attackQueued) {
                                    player.velocityX = angle >> 2;
                                    player.canMoveTo(131072, 201);
                                    this.setZ(2);
                                    this.counters[3] = angularVelocity;
                                    this.counters[2] = angle;
                                    break;
                                }
                            } else {
                                if (fireHeld) {
                                    holder.addStateFlag(1);
                                    player.canMoveTo(131072, 201);
                                    this.setZ(2);
                                    break;
                                }

                                if (altHeld) {
                                    holder.removeStateFlag(1);
                                    player.canMoveTo(131072, 201);
                                    this.setZ(2);
                                    break;
                                }

                                if (autoSteerLeft) {
                                    // The steer only applies while the rope sits on the opposite
                                    // side and is not already moving the requested way. Without
                                    // that check, holding the steer every tick would keep adding
                                    // energy.
                                    if (angle >= 0 && angularVelocity <= 0) {
                                        if (angle >= 0 && angle < 1280) {
                                            angle = -1280;
                                        } else {
                                            angle -= 512;
                                        }

                                        // Auto-steer gives a kick toward the far side that is
                                        // larger the nearer the rope is to the limit. At angle 0
                                        // it subtracts 11520/45 = 256 from the velocity. A
                                        // near-zero angle is first jumped to -1280 (5 units) so
                                        // the push never starts from dead centre.
                                        angularVelocity -= (11520 - angle) / 45;
                                    }
                                } else if (autoSteerRight && angle <= 0 && angularVelocity >= 0) {
                                    if (angle <= 0 && angle > -1280) {
                                        angle = 1280;
                                    } else {
                                        angle += 512;
                                    }

                                    // This mirrors the left steer. At angle 0 the kick adds
                                    // 11520/45 = 256, and near-zero angles are first jumped to
                                    // +1280.
                                    angularVelocity += (angle + 11520) / 45;
                                }
                            }
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        // The length is clamped to 40..260 px, stored as 10240..66560, on every
                        // tick of the swinging states. This holds whatever params[6] was set to.
                        if (this.counters[0] > 260 << 8) {
                            this.counters[0] = 260 << 8;
                        }

                        if (this.counters[0] < 40 << 8) {
                            this.counters[0] = 40 << 8;
                        }

                        int length = this.counters[0] >> 8;
                        int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                        if (this.children[0] == null) {
                            if (this.counters[5] == 0) {
                                this.counters[5] = trackPos;
                            }

                            // counters[5] holds the trackPos value this rope last unrolled to. It
                            // is seeded from the shared trackPos the first time, so the end point
                            // uses that length rather than the full length. A value of 0 means not
                            // yet seeded.
                            int endX = (this.counters[5] - this.posY) * Collision.sine(Collision.quarterAngle - direction) >> 8;
                            int endY = (this.counters[5] - this.posY) * Collision.sine(direction) >> 8;
                            // the rope unrolls 14 pixels per tick up to its full length
                            if (trackPos - this.posY < length) {
                                trackPos += 14;
                                this.counters[5] = trackPos;
                                if (trackPos > this.posY + length) {
                                    trackPos = this.posY + length;
                                    this.counters[5] = this.posY + length;
                                }
                            }

                            int oldX = holder.posX;
                            int oldY = holder.posY;
                            if (this.hasExtraFlag(8)) {
                                holder.placeX(this.posX + endX, oldX);
                                holder.placeY(this.posY + endY, oldY);
                                holder.beginTurn();
                            } else if (player.getCollisionCount() > 0) {
                                // While the rope is still unrolling, the holder is placed at the
                                // 10 px step matching the current unrolled length. That step's
                                // bend is scaled by step*10/length, so the partly out rope curves
                                // instead of snapping to the full swing angle. A zero direction
                                // gets one extra step so the end point is included.
                                int steps = direction == 0 ? length / 10 + 1 : length / 10;
                                if ((trackPos - this.posY) / 10 < steps) {
                                    for (int step = 0; step < steps; ++step) {
                                        direction = (Collision.scaleAngle(this.counters[2]) >> 8) * step * 10 / length;
                                        int stepX = 10 * (step + 1) * Collision.sine(Collision.quarterAngle - direction) >> 8;
                                        int stepY = 10 * (step + 1) * Collision.sine(direction) >> 8;
                                        if (step == (trackPos - this.posY) / 10) {
                                            holder.placeX(this.posX + stepX, oldX);
                                            holder.placeY(this.posY + stepY, oldY);
                                            break;
                                        }
                                    }
                                } else {
                                    holder.placeX(this.posX + endX, oldX);
                                    holder.placeY(this.posY + endY, oldY);
                                }

                                holder.beginTurn();
                                if (holder.isFacingLeft()) {
                                    // The hanging frame is chosen from the base pose plus the
                                    // swing direction in eighths: 56 when swinging one way and 65
                                    // the other. The sign flips with facing, so the sprite leans
                                    // with the rope.
                                    holder.setAnim((angularVelocity > 0 ? 56 : 65) + direction / 8);
                                } else {
                                    holder.setAnim((angularVelocity > 0 ? 56 : 65) - direction / 8);
                                }
                            }
                        } else {
                            int endX = length * Collision.sine(Collision.quarterAngle - direction) >> 8;
                            int endY = length * Collision.sine(direction) >> 8;
                            this.children[0].setPrimary(this.posX + endX);
                            this.children[0].setY(this.posY + endY);
                        }

                        if (this.children[0] != null && this.children[0].kind == 23) {
                            this.children[0].resolveMove(true, false, false, 0);
                        }

                        // The angle is kept within ±11520, which is 45 whole units in 8.8 fixed
                        // point. Hitting either limit also zeroes the velocity, so the rope stops
                        // dead there instead of bouncing back.
                        if (angle < -11520) {
                            angle = -11520;
                            angularVelocity = 0;
                        }

                        if (angle > 11520) {
                            angle = 11520;
                            angularVelocity = 0;
                        }

                        // Angle and angular velocity are both 8.8 fixed point, so masking with
                        // -128 tests whether each lies in 0..127, under half a unit. Both must be
                        // that small before the swing snaps to rest; a slow swing through the
                        // vertical keeps going. Negative values never pass the mask.
                        if ((angle & -128) == 0 && (angularVelocity & -128) == 0) {
                            angularVelocity = 0;
                            angle = 0;
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        // The top limit follows the rope only when the player rides it directly,
                        // or when the child is kind 23 carrying a second child. A child of any
                        // other kind ends the step here.
                        if (this.children[0] != null
                                && (this.children[0].kind != 23
                                || this.children[0].getSecondChild() == null)) {
                            break;
                        }

                        this.setLimitTop(this.posY + this.params[8]);
                        break;
                    }
                    case 2: {
                        // When counters[3] falls within -1..1, the rope has all but stopped. Angle
                        // and velocity are reset to zero and the state is set to 0.
                        if (this.counters[3] > -2 && this.counters[3] < 2) {
                            this.counters[3] = 0;
                            this.counters[2] = 0;
                            this.setZ(0);
                        }

                        int angularVelocity = this.counters[3];
                        int angle = this.counters[2];
                        if (angularVelocity != 0 || angle != 0) {
                            angle += angularVelocity << 1;
                            angularVelocity -= Collision.sine(Collision.quarterAngle - (angle >> 8)) << 1;
                            int previousSide = this.flags3;
                            this.flags3 = angle > 0 ? 1 : -1;
                            if (previousSide != this.flags3) {
                                angularVelocity -= angularVelocity >> 3;
                            }
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        if (this.counters[0] > 260 << 8) {
                            this.counters[0] = 260 << 8;
                        }

                        if (this.counters[0] < 40 << 8) {
                            this.counters[0] = 40 << 8;
                        }

                        if ((angle & -128) == 0 && (angularVelocity & -128) == 0) {
                            angularVelocity = 0;
                            angle = 0;
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        --this.counters[4];
                        int length = this.counters[0];
                        // Grabbing from this state is allowed only after 15 ticks. This keeps the
                        // player from catching the same rope again the moment they let go. The
                        // test uses the straight rope from posX to posX + 14 along its current
                        // length.
                        if (player.flags3 == 131072 && this.age >= 15) {
                            if (segmentOverlapsRect(this.posX, this.posY, this.posX + 14, this.posY + (length >> 8),
                                    player.bounds)) {
                                this.claimFocus();
                                player.canMoveTo(196608, 311);
                                this.counters[0] = this.params[6] * 10 * 256;
                                this.counters[2] = 0;
                                this.counters[3] = 0;
                                this.setZ(1);
                            }
                        }

                        if (this.children[0] != null) {
                            int ropeLength = this.counters[0] >> 8;
                            int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                            int endX = ropeLength * Collision.sine(Collision.quarterAngle - direction) >> 8;
                            int endY = ropeLength * Collision.sine(direction) >> 8;
                            this.children[0].setPrimary(this.posX + endX);
                            this.children[0].setY(this.posY + endY);
                        }
                        break;
                    }
                    case 3: {
                        int angularVelocity = this.counters[3];
                        int angle = this.counters[2];
                        if (angularVelocity != 0 || angle != 0) {
                            angle += angularVelocity << 1;
                            angularVelocity -= Collision.sine(Collision.quarterAngle - (angle >> 8)) << 1;
                        }

                        if (this.age < this.params[10]) {
                            angle += this.params[9] << 8;
                        }

                        this.counters[3] = angularVelocity;
                        this.counters[2] = angle;
                        if (this.counters[0] > 260 << 8) {
                            this.counters[0] = 260 << 8;
                        }

                        if (this.counters[0] < 40 << 8) {
                            this.counters[0] = 40 << 8;
                        }

                        int length = this.counters[0] >> 8;
                        int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                        if (this.hasExtraFlag(Integer.MIN_VALUE)) {
                            if (fireHeld) {
                                player.addStateFlag(1);
                                player.canMoveTo(131072, 201);
                                this.setExtraState(Integer.MIN_VALUE);
                                this.flags3 = -10;
                                break;
                            }

                            if (altHeld) {
                                player.removeStateFlag(1);
                                player.canMoveTo(131072, 201);
                                this.setExtraState(Integer.MIN_VALUE);
                                this.flags3 = -10;
                                break;
                            }

                            // This mirrors the unroll in state 1, but always moves the player
                            // directly, with no other holder.
                            if (this.counters[5] == 0) {
                                this.counters[5] = trackPos;
                            }

                            int endX = (this.counters[5] - this.posY) * Collision.sine(Collision.quarterAngle - direction) >> 8;
                            int endY = (this.counters[5] - this.posY) * Collision.sine(direction) >> 8;
                            if (trackPos - this.posY < length) {
                                trackPos += 14;
                                this.counters[5] = trackPos;
                                if (trackPos > this.posY + length) {
                                    trackPos = this.posY + length;
                                    this.counters[5] = this.posY + length;
                                }
                            }

                            int oldX = player.posX;
                            int oldY = player.posY;
                            player.placeX(this.posX + endX, oldX);
                            player.placeY(this.posY + endY, oldY);
                            player.beginTurn();
                            if (player.isFacingLeft()) {
                                player.setAnim((angularVelocity > 0 ? 56 : 65) + direction / 8);
                                break;
                            }

                            player.setAnim((angularVelocity > 0 ? 56 : 65) - direction / 8);
                            break;
                        }

                        // a negative value counts down the delay before the player can grab again
                        if (this.flags3 < 0) {
                            ++this.flags3;
                            break;
                        }

                        if (player.flags3 == 131072) {
                            // The copy keeps the player's own bounds untouched. Only the copy's
                            // bottom edge is raised 14 px for the grab test along the rope's
                            // current angle.
                            System.arraycopy(player.bounds, 0, boundsB2, 0, 4);
                            boundsB2[3] -= 14;
                            if (segmentOverlapsRect(this.posX, this.posY,
                                    this.posX + (length * Collision.sine(Collision.quarterAngle - direction) >> 8),
                                    this.posY + (length * Collision.sine(direction) >> 8), boundsB2)) {
                                this.claimFocus();
                                player.canMoveTo(196608, 311);
                                if (player.isFacingLeft()) {
                                    player.setAnim((angularVelocity > 0 ? 56 : 65) + direction / 8);
                                } else {
                                    player.setAnim((angularVelocity > 0 ? 56 : 65) - direction / 8);
                                }

                                int oldX = player.posX;
                                int oldY = player.posY;
                                // Passing the current position as both the new and old value runs
                                // the placement logic on the grab tick without moving the player.
                                player.placeX(player.posX, oldX);
                                player.placeY(player.posY, oldY);
                                this.addExtraFlag(Integer.MIN_VALUE);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 1: {
                int length = this.counters[0] >> 8;
                int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                int endX = length * Collision.sine(Collision.quarterAngle - direction) >> 8;
                int endY = length * Collision.sine(direction) >> 8;
                int previousX = 0;
                int previousY = 0;
                // A straight rope gets one extra segment so the line reaches its full length. The
                // loop draws one-pixel segments, each with three strands offset by 0, 1 and 2 px
                // in x.
                int segments = direction == 0 ? length + 1 : length;
                int color0 = -15397873;
                int color1 = -9287641;
                int color2 = -5804484;
                int color3 = -936078;

                for (int segment = 0; segment < segments - 1; ++segment) {
                    int segmentAngle = Collision.scaleAngle(this.counters[2]) >> 8;
                    endX = 1 * (segment + 1) * Collision.sine(Collision.quarterAngle - segmentAngle) >> 8;
                    endY = 1 * (segment + 1) * Collision.sine(segmentAngle) >> 8;

                    // three side-by-side lines in different shades make up the rope
                    for (int strand = 0; strand < 3; ++strand) {
                        if (strand == 1) {
                            Collision.graphics.setColor(color1);
                        } else if (strand == 0) {
                            Collision.graphics.setColor(color0);
                        } else if (strand == 2) {
                            Collision.graphics.setColor(color2);
                        } else if (strand == 3) {
                            Collision.graphics.setColor(color3);
                        }

                        int startScreenX = this.posX + previousX - cameraX;
                        int startScreenY = this.posY + previousY - cameraY;
                        int endScreenX = this.posX + endX - cameraX;
                        int endScreenY = this.posY + endY - cameraY;
                        Collision.drawLine(Collision.graphics, startScreenX + strand, startScreenY, endScreenX + strand, endScreenY, true);
                    }

                    previousX = endX;
                    previousY = endY;
                }

                // The end weight is drawn as a sprite repeated every 10 px (2560 in 8.8) from the
                // last segment point to the rope end.
                this.drawSegment(Resources.frames[9], 7, 0, this.posX + previousX << 8, this.posY + previousY << 8,
                        this.posX + endX << 8, this.posY + endY << 8, 2560 >> 8, 2560 >> 8);
                if (this.children[0] == null && this.state == 1) {
                    // The slack is the configured length minus the current length, in 8.8. Extra
                    // weight sprites are drawn only while the player rides in state 1 and the
                    // slack exceeds 10 px.
                    int slack = this.params[6] * 10 * 256 - this.counters[0];
                    slack -= 0 << 8;
                    int repeats = (slack >> 8) / (2560 >> 8);
                    if (slack > 2560) {
                        this.drawSegment(Resources.frames[9], 7, 0, this.posX + endX << 8,
                                (this.posY + endY << 8) + repeats * 2560,
                                this.posX + endX << 8, this.posY + endY << 8, 2560 >> 8, 2560 >> 8);
                    }
                }
                break;
            }
            case 3:
                switch (this.state) {
                    case 2:
                        if (!this.hasExtraFlag(2)) {
                            this.counters[0] = this.params[6] * 10 * 256;
                            this.counters[2] = 0;
                            this.counters[3] = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 8: {
                int direction = Collision.scaleAngle(this.counters[2]) >> 8;
                // Bounds span the horizontal reach of the swing, ±params[6] * 10 px scaled by the
                // angle's cosine term. The vertical reach runs from 0 to params[6] * 10 px below
                // the anchor.
                int extent = Collision.sine(Collision.quarterAngle - direction) * this.params[6];
                this.bounds[0] = -(extent * (2560 >> 8)) >> 8;
                this.bounds[1] = 0;
                this.bounds[2] = -this.bounds[0];
                this.bounds[3] = this.params[6] * (2560 >> 8);
                break;
            }
            case 16:
                switch (player.state) {
                    case 311:
                        player.beginTurn();
                        player.setAnim(0);
                        player.setPrimary(this.posX);
                        // On grab, the rope starts unrolling from the top of the view. The player
                        // is placed 14 px below it, and counters[4] is set to 45.
                        trackPos = Collision.topY();
                        player.setY(trackPos + 14);
                        this.counters[4] = 45;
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
     * Steps from start to end in 8.8 coordinates, drawing the frame every stepSize pixels. The
     * axis with the larger step decides when to stop. At least one frame is always drawn and at
     * most 128, so bad endpoints cannot loop forever.
     */
    private void drawSegment(Frame frame, int frameIndex, int layer, int startX, int startY, int endX, int endY, int stepSize, int stepSizeY) {
        int x = startX;
        int y = startY;
        int[] delta = deltaVector(stepSize << 8, startX, startY, endX, endY);
        int deltaX = delta[0];
        int deltaY = delta[1];
        // On a vertical or horizontal run, the step along that axis is forced to the full step
        // size. The sign is kept from the delta vector.
        if (endX == startX) {
            deltaY = delta[1] > 0 ? stepSize << 8 : -(stepSize << 8);
        }

        if (endY == startY) {
            deltaX = delta[0] > 0 ? stepSize << 8 : -(stepSize << 8);
        }

        int count = 0;
        boolean horizontal = Math.abs(deltaX) >= Math.abs(deltaY);

        do {
            Graphics graphics = Collision.graphics;
            frame.draw(graphics, frameIndex, 0, (x >> 8) - cameraX, (y >> 8) - cameraY, 0);
            ++count;
            x += deltaX;
            y += deltaY;
        } while ((horizontal ? (deltaX > 0 ? x < endX : x > endX) : (deltaY > 0 ? y < endY : y > endY)) && count < 128);

        Collision.fillRect(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
    }
}
