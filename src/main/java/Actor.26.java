final class Actor implements TileTable, TileCounts, Screen, Collidable {
    public static int cameraX;
    public static int cameraY;
    public static int defaultCount = 1;
    static Actor player;
    static Actor focused;
    int kind;
    int posX;
    int posY;
    int frameIndex;
    int phase2;
    int velocityX;
    int velocityY;
    int timer;
    int auxValue;
    int[] counters;
    int[] params = null;
    private Actor[] children = null;
    int[] bounds;
    int state;
    public int extraValue;
    public int age;
    public int score;
    Animator animator;
    private static int[] cachedValues = null;
    private static int stageMode = 2;
    private static boolean alertFlag;
    private static boolean holdFlag;
    private static boolean skipFlag;
    private static boolean waitFlag;
    static int actorCount = 0;
    static boolean globalFlag = false;
    public static final int[] offsetTable;
    public static final int[] stepTable;
    private static Actor[] menuItems;
    private static int selectedIndex;
    int auxCount = 0;
    private boolean retreating = false;
    private int stepCount = 0;
    public static boolean active2;
    public static boolean debug;

    /**
     * Handles one event for this actor and returns 1 when handled, or -1 for an event code with no
     * case. The trailing block at the end also runs for events -2, 0, 1 and 3.
     */
    private int updateState(final int event) {
        switch (event) {
            case -4: {
                // Event -4 only sets flag bit 3 and draws a circle for this kind. It does not
                // touch state, counters or the linked actors.
                setFlagBit(this.kind, 3);
                drawCircleAt(this.kind, 21, 18);
                break;
            }
            // Events -2 and -1 share the setup path. The trailing block runs after -2 but not
            // after -1, so only -2 also shows or hides the linked parts.
            case -2:
            case -1: {
                // initialisation: resolve the linked actors and reset the counters
                stepCount = 0;
                setFixedSpeed(65536);
                frameIndex = 205;
                setZ(0);
                // counters[0] is the remaining hit count. Event 3 in state 10 lowers it by one per
                // hit. State 1 switches to state 6 at 3 or less, state 12 switches to state 8 at 2
                // or less, and state 10 ends in state 11 at 0.
                counters[0] = 7; // 血条
                debug = false;
                counters[1] = 1075; // 移动速度
                // counters[3] is the score threshold that state 1 must pass before it starts a
                // sweep into state 2 or 3.
                counters[3] = 5000;
                counters[4] = Screen.scaledWidth;
                // counters[6] is the signed horizontal speed given to children[17] in states 4 and
                // 5. Its sign picks the direction and its magnitude stays 1433.
                counters[6] = 1433; // 移动速度
                counters[7] = 0;
                // counters[8] == -1 means the type-7 spawn has not happened yet in this pass. It
                // is set to 1 after spawning, and states 5 and 9 reset it to -1.
                counters[8] = -1;
                counters[20] = 0;
                // A params slot of -1 means there is no linked actor. The matching children entry
                // is then left as it was.
                if (this.params[6] != -1) {
                    this.children[0] = findActor(this.params[6]);
                }
                if (this.params[7] != -1) {
                    this.children[1] = findActor(this.params[7]);
                    this.children[1].addStateFlag(64);
                }
                if (this.params[8] != -1) {
                    this.children[2] = findActor(this.params[8]);
                    this.children[2].addStateFlag(64);
                }
                if (this.params[9] != -1) {
                    this.children[3] = findActor(this.params[9]);
                    this.children[3].addStateFlag(64);
                }
                if (this.params[10] != -1) {
                    this.children[4] = findActor(this.params[10]);
                }
                if (this.params[11] != -1) {
                    this.children[5] = findActor(this.params[11]);
                }
                if (this.params[20] != -1) {
                    this.children[6] = findActor(this.params[20]);
                }
                if (this.params[21] != -1) {
                    this.children[7] = findActor(this.params[21]);
                }
                if (this.params[22] != -1) {
                    this.children[8] = findActor(this.params[22]);
                }
                // For children 9 to 12, the starting Y is also saved in counters[9..12]. State 9
                // uses counters[9] as the floor that children[9] returns to.
                if (this.params[12] != -1) {
                    this.children[9] = findActor(this.params[12]);
                    this.counters[9] = this.children[9].posY;
                }
                if (this.params[13] != -1) {
                    this.children[10] = findActor(this.params[13]);
                    this.counters[10] = this.children[10].posY;
                }
                if (this.params[14] != -1) {
                    this.children[11] = findActor(this.params[14]);
                    this.counters[11] = this.children[11].posY;
                }
                if (this.params[15] != -1) {
                    this.children[12] = findActor(this.params[15]);
                    this.counters[12] = this.children[12].posY;
                }
                if (this.params[23] != -1) {
                    this.children[13] = findActor(this.params[23]);
                }
                if (this.params[24] != -1) {
                    this.children[14] = findActor(this.params[24]);
                }
                if (this.params[25] != -1) {
                    this.children[15] = findActor(this.params[25]);
                }
                // counters[13] and counters[14] are the left and right X edges taken from the
                // actor at params[17]. counters[15] is their midpoint, and state 4 stops
                // children[17] there. Example: edges 100 and 548 give a midpoint of 324.
                // counters[16] is the left edge and counters[17] is the base Y, and state 8 places
                // parts relative to both.
                if (this.params[17] != -1) {
                    this.counters[13] = findActor(this.params[17]).posX + findActor(this.params[17]).params[6];
                    this.counters[14] = findActor(this.params[17]).posX + findActor(this.params[17]).params[8];
                    this.counters[15] = (this.counters[13] + this.counters[14]) / 2;
                    this.counters[16] = this.counters[13];
                    this.counters[17] = findActor(this.params[17]).posY;
                    this.counters[18] = findActor(this.params[17]).params[8];
                    this.counters[19] = findActor(this.params[17]).params[9];
                }
                // params[18] and params[19] are tested with > -1. This has the same effect as !=
                // -1 for every value except those below -1.
                if (this.params[18] > -1) {
                    this.children[16] = findActor(this.params[18]);
                    this.children[16].removeStateFlag(64);
                }
                if (this.params[19] > -1) {
                    this.children[17] = findActor(this.params[19]);
                }
                // These lines run with no null check. children[1], [2] and [3] must already be
                // linked through params[7..9], or setup throws. Note the crossed mapping: child 3
                // gets params[8] and child 1 gets params[9].
                this.children[3].counters[1] = this.params[8];
                this.children[2].counters[1] = this.params[7];
                this.children[1].counters[1] = this.params[9];
                resetEffects();
                this.retreating = false;
                break;
            }
            case 0: {
                // counters[2] is a cooldown after a hit, set to 60 in event 3 state 10. The player
                // takes contact damage only after it reaches 0, and never during states 10 and 11.
                if (this.counters[2] > 0) {
                    --this.counters[2];
                }
                if (this.counters[2] <= 0
                    && actorCount <= 0 && this.state != 10 && this.state != 11
                    && (rectsOverlap(player.bounds, getBoundsAt(0)) || rectsOverlap(player.bounds, getBoundsAt(1)))) {
                    player.handleCommand(2006, 64, 0, 0, this);
                }
                // Event 0 runs the per-frame logic for the current state. setZ changes the state,
                // and event 3 then runs that state's entry code.
                switch (this.state) {
                    case 0: {
                        this.setY(this.children[0].posY - 80);
                        this.setPrimary(this.children[0].posX);
                        alignParts();
                        this.setZ(1);
                        break;
                    }
                    case 1: {
                        this.setY(this.children[0].posY - 80);
                        this.setPrimary(this.children[0].posX);
                        applyVelocityToParts();
                        // The low-health check runs before the retreat and sweep checks, so at 3
                        // hits or fewer state 6 always takes priority.
                        if (this.counters[0] <= 3) {
                            this.setZ(6);
                            break;
                        }
                        // After five sweeps (counters[7] is raised on each entry to state 2 or 3),
                        // or after being hit, the actor moves to state 4.
                        if (this.counters[7] >= 5 || this.retreating) {
                            this.counters[7] = 0;
                            this.setZ(4);
                            break;
                        }
                        // The sweep direction goes away from the current side. If children[0] is
                        // right of the left edge, state 2 moves it left; otherwise state 3 moves
                        // it right.
                        if (this.score > this.counters[3]) {
                            if (this.children[0].posX > this.counters[13]) {
                                this.setZ(2);
                            } else {
                                this.setZ(3);
                            }
                        }
                        break;
                    }
                    case 2: {
                        // While this actor is off the right side of the screen, children[16] is
                        // kept 28 pixels inside the right edge. Otherwise children[16] is parked
                        // at X 0.
                        if (this.posX > cameraX + Screen.screenW) {
                            this.children[16].setPrimary(cameraX + Screen.screenW - 28);
                        } else {
                            this.children[16].setPrimary(0);
                        }
                        this.setY(this.children[0].posY - 80);
                        this.setPrimary(this.children[0].posX);
                        applyVelocityToParts();
                        // The leftward sweep ends 80 pixels past the left edge and goes back to
                        // state 1.
                        if (this.posX < this.counters[13] - 80) {
                            this.setZ(1);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.posX < cameraX) {
                            this.children[16].setPrimary(cameraX + 28);
                        } else {
                            this.children[16].setPrimary(0);
                        }
                        this.setY(this.children[0].posY - 80);
                        this.setPrimary(this.children[0].posX);
                        applyVelocityToParts();
                        // The rightward sweep ends 80 pixels past the right edge and goes back to
                        // state 1.
                        if (this.posX > this.counters[14] + 80) {
                            this.setZ(1);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        checkLimit();
                        applyVelocityToParts();
                        this.children[17].velocityX = this.counters[6];
                        // children[17] is snapped onto the midpoint the first frame it would pass
                        // it in its direction of travel, and then it stops.
                        if (this.counters[6] < 0) {
                            if (this.children[17].velocityX != 0 && this.children[17].posX < this.counters[15]) {
                                this.children[17].posX = this.counters[15];
                                this.children[17].velocityX = 0;
                            }
                        } else if (this.children[17].velocityX != 0 && this.children[17].posX > this.counters[15]) {
                            this.children[17].posX = this.counters[15];
                            this.children[17].velocityX = 0;
                        }
                        this.setPrimary(this.children[17].posX);
                        // The spawn needs children[17] to be stopped and the animator still
                        // running. It fires once per pass because counters[8] must be -1.
                        if (this.children[17].velocityX == 0 && getMoveCost() > 1 && !this.animator.isFinished() && this.counters[8] == -1) {
                            final int[] bounds2 = this.getBoundsAt(1);
                            spawnByType(7, centerXOf(bounds2), centerYOf(bounds2));
                            this.counters[8] = 1;
                        }
                        // If children[1] reports blocked, the actor leaves state 4 for state 5
                        // before it starts the three parts.
                        if (!this.children[1].isNotBlocked()) {
                            this.setZ(5);
                            break;
                        }
                        if (this.counters[8] == 1
                            && this.children[1].state == 0 && this.children[1].isNotBlocked()) {
                            this.children[1].setZ(1);
                            this.children[2].setZ(1);
                            this.children[3].setZ(1);
                            break;
                        }
                        break;
                    }
                    case 5: {
                        applyVelocityToParts();
                        this.children[17].velocityX = this.counters[6];
                        this.setPrimary(this.children[17].posX);
                        if ((this.children[17].velocityX < 0 && this.children[17].posX < this.counters[13] - 80) || (this.children[17].velocityX > 0 && this.children[17].posX > this.counters[14] + 80)) {
                            this.setZ(1);
                            this.children[0].setPrimary(this.children[17].posX);
                            this.children[0].setY(this.children[17].posY);
                            alignParts();
                            break;
                        }
                        break;
                    }
                    case 6: {
                        checkLimit();
                        applyVelocityToParts();
                        if (this.children[1].state == 0 && this.counters[5] == 0) {
                            this.children[1].setZ(1);
                            this.children[2].setZ(1);
                            this.children[3].setZ(1);
                        }
                        if (!this.children[1].isNotBlocked()) {
                            this.setZ(7);
                            alignParts();
                            break;
                        }
                        break;
                    }
                    case 7: {
                        this.children[9].setY(0);
                        // After two rounds of selection, the actor waits until age is over 50 and
                        // then moves to state 8.
                        if (this.stepCount >= 2) {
                            if (this.age > 50) {
                                this.setZ(8);
                                break;
                            }
                            break;
                        }
                        // true only when no listed actor of kind 55 is still active
                        boolean noneActive = false;
                        if (menuItems != null) {
                            noneActive = true;
                            for (int n5 = 0; n5 < menuItems.length; ++n5) {
                                if (menuItems[n5] != null && menuItems[n5].kind == 55 && menuItems[n5].state != 0) {
                                    noneActive = false;
                                    break;
                                }
                            }
                        }
                        // A new round starts only when no listed kind-55 actor is active and age /
                        // 25 > 1, meaning age is 50 or more. One random child among 4 to 6 gets
                        // state 0 and is recorded in selectedIndex; the others, plus children 7
                        // and 8, get state 2.
                        if (noneActive && this.age / 25 > 1) {
                            this.age = 0;
                            final int b2 = Collision.randomBetween(0, 2);
                            for (int i = 0; i < 3; ++i) {
                                if (i != b2) {
                                    this.children[i + 4].setZ(2);
                                } else {
                                    selectedIndex = i + 4;
                                    this.children[i + 4].setZ(0);
                                }
                            }
                            this.children[7].setZ(2);
                            this.children[8].setZ(2);
                            ++this.stepCount;
                        }
                        // This loop indexes menuItems with no null check, so menuItems must be set
                        // before state 7 runs. The selected child is left out of the list, which
                        // is why the check above does not count it.
                        for (int j = 4; j <= 8; ++j) {
                            if (j != selectedIndex) {
                                menuItems[j - 4] = this.children[j];
                            } else {
                                menuItems[j - 4] = null;
                            }
                        }
                        break;
                    }
                    case 8: {
                        // The actor's Y is set to half the height of children[9] above that
                        // child's position. Example: bounds 10 to 50 give an offset of 20.
                        this.setY(this.children[9].posY - (this.children[9].bounds[3] - this.children[9].bounds[1] >> 1));
                        this.setPrimary(this.children[9].posX);
                        if (this.children[9].posY > cameraY + Screen.halfScreenH) {
                            this.children[9].velocityY = 0;
                            this.setFixedSpeed(65536);
                        }
                        // counters[20] picks one of three part layouts and cycles 0, 1, 2. Each
                        // part stops once it reaches its target relative to counters[16] and
                        // counters[17]. These targets match the start positions and velocities set
                        // in event 3, state 8.
                        if (this.counters[20] == 0) {
                            if (this.children[10].posX > this.counters[16] + 50) {
                                this.children[10].velocityX = 0;
                            }
                            if (this.children[11].posX < this.counters[16] + 388) {
                                this.children[11].velocityX = 0;
                            }
                            if (this.children[12].posY < this.counters[17] + 240) {
                                this.children[12].velocityY = 0;
                            }
                            if (this.children[13].posY < this.counters[17] + 240) {
                                this.children[13].velocityY = 0;
                            }
                        } else if (this.counters[20] == 1) {
                            if (this.children[10].posX > this.counters[16] + 100) {
                                this.children[10].velocityX = 0;
                            }
                            if (this.children[11].posX < this.counters[16] + 348) {
                                this.children[11].velocityX = 0;
                            }
                            if (this.children[12].posX > this.counters[16] + 130) {
                                this.children[12].velocityX = 0;
                            }
                            if (this.children[13].posX < this.counters[16] + 318) {
                                this.children[13].velocityX = 0;
                            }
                            if (this.children[14].posY < this.counters[17] + 250) {
                                this.children[14].velocityY = 0;
                            }
                            if (this.children[15].posY < this.counters[17] + 250) {
                                this.children[15].velocityY = 0;
                            }
                        } else if (this.counters[20] == 2) {
                            if (this.children[10].posX > this.counters[16] + 20) {
                                this.children[10].velocityX = 0;
                            }
                            if (this.children[11].posX < this.counters[16] + 428) {
                                this.children[11].velocityX = 0;
                            }
                            if (this.children[12].posY > this.counters[17] + 160) {
                                this.children[12].velocityY = 0;
                            }
                            if (this.children[13].posY > this.counters[17] + 160) {
                                this.children[13].velocityY = 0;
                            }
                            if (this.children[14].posY < this.counters[17] + 250) {
                                this.children[14].velocityY = 0;
                            }
                            if (this.children[15].posY < this.counters[17] + 250) {
                                this.children[15].velocityY = 0;
                            }
                        }
                        // Being hit, or age over 250, restarts the fixed offset and animation 8
                        // and allows one type-7 spawn.
                        if (this.retreating || this.age > 250) {
                            this.setFixedOffset(65536);
                            this.setAnim(8);
                            if (getMoveCost() > 1 && !this.animator.isFinished() && this.counters[8] == -1) {
                                final int[] bounds3 = this.getBoundsAt(1);
                                spawnByType(7, centerXOf(bounds3), centerYOf(bounds3));
                                this.counters[8] = 1;
                            }
                            this.retreating = false;
                        }
                        // If any part reports blocked, the pattern ends: the actor goes to state 9
                        // and every part is parked at (0, 0).
                        if (this.children[10].isNotBlocked() && this.children[11].isNotBlocked() && this.children[12].isNotBlocked() && this.children[13].isNotBlocked() && this.children[14].isNotBlocked() && this.children[15].isNotBlocked()) {
                            if (this.counters[8] == 1
                                && this.children[10].state == 0 && this.children[10].isNotBlocked() && (getMode() == 12 || this.age > 250)) {
                                this.children[10].setZ(1);
                                this.children[11].setZ(1);
                                this.children[12].setZ(1);
                                this.children[13].setZ(1);
                                if (this.counters[20] > 0) {
                                    this.children[14].setZ(1);
                                    this.children[15].setZ(1);
                                    break;
                                }
                                break;
                            } else {
                                break;
                            }
                        } else {
                            this.setZ(9);
                            this.children[10].setPosition(0, 0);
                            this.children[11].setPosition(0, 0);
                            this.children[12].setPosition(0, 0);
                            this.children[13].setPosition(0, 0);
                            this.children[14].setPosition(0, 0);
                            this.children[15].setPosition(0, 0);
                            break;
                        }
                    }
                    // State 9 runs only through setZ(9) from state 8, because every path in state
                    // 8 ends with a break.
                    case 9: {
                        this.setY(this.children[9].posY - (this.children[9].bounds[3] - this.children[9].bounds[1] >> 1));
                        this.setPrimary(this.children[9].posX);
                        // children[9] rises back to its saved starting Y, and then the cycle
                        // returns to state 7.
                        if (this.children[9].posY < this.counters[9]) {
                            this.children[9].setY(this.counters[9]);
                            this.children[9].velocityY = 0;
                            this.setZ(7);
                        }
                        resetEffects();
                        final Actor firstChild = player.getFirstChild();
                        // If the player is riding children[9] and is above the base Y, the player
                        // is carried along.
                        if (this.children[9] == firstChild && firstChild != null && rectsOverlap(firstChild.bounds, player.bounds) && player.posY < this.counters[17]) {
                            player.canMoveTo(131072, 201);
                            break;
                        }
                        break;
                    }
                    case 10: {
                        // In modes 2 and 3 the actor falls with children[0] and unlinks from it.
                        if (getMode() == 2 || getMode() == 3) {
                            this.velocityY = 1433;
                            this.children[0].velocityY = 1792;
                            linkNorth(null);
                        }
                        if (this.counters[0] <= 0) {
                            debug = true;
                            this.setZ(11);
                            break;
                        }
                        if (getMode() != 2 && getMode() != 3) {
                            if (this.age > 10) {
                                this.setZ(12);
                            }
                            break;
                        }
                        // While falling, the actor leaves through state 12 once it has dropped a
                        // full body height past the base Y plus params[9] of the params[17] actor.
                        if (this.posY > this.counters[17] + this.counters[19] + (this.bounds[3] - this.bounds[1])) {
                            this.setZ(12);
                        }
                        break;
                    }
                    case 11: {
                        if (this.animator.isFinished()) {
                            // The test is >= -1, so a params[16] of -1 still fires trigger -1.
                            if (this.params[16] >= -1) {
                                Triggers.fire(this.params[16], 6);
                            }
                            deactivate();
                        }
                        break;
                    }
                    case 12: {
                        refresh();
                        if (this.counters[0] <= 2) {
                            this.setZ(8);
                            break;
                        }
                        reset();
                        this.children[0].reset();
                        // The actor re-enters at a random side, 80 pixels outside the left or
                        // right edge.
                        if (Collision.randomBetween(1, 10) >= 5) {
                            this.posX = this.counters[13] - 80;
                        } else {
                            this.posX = this.counters[14] + 80;
                        }
                        this.children[0].setPrimary(this.posX);
                        this.children[0].setY(this.children[17].posY);
                        this.setZ(1);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 1: {
                draw();
                break;
            }
            // Event 3 runs the entry code for the state just set.
            case 3: {
                switch (this.state) {
                    case 0: {
                        this.setFixedSpeed(65536);
                        this.setAnim(0);
                        break;
                    }
                    case 1: {
                        this.children[1].removeStateFlag(64);
                        this.children[2].removeStateFlag(64);
                        this.children[3].removeStateFlag(64);
                        this.setAnim(0);
                        this.children[0].setZ(0);
                        linkNorth(null);
                        break;
                    }
                    case 2: {
                        if (getMode() == 12) {
                            this.setFixedOffset(65536);
                        } else {
                            this.setFixedSpeed(65536);
                        }
                        this.setAnim(3);
                        this.addStateFlag(1);
                        this.children[0].velocityX = -this.counters[1];
                        this.children[0].setZ(1);
                        linkNorth(this.children[0]);
                        ++this.counters[7];
                        break;
                    }
                    case 3: {
                        if (getMode() == 12) {
                            this.setFixedOffset(65536);
                        } else {
                            this.setFixedSpeed(65536);
                        }
                        this.setAnim(3);
                        this.removeStateFlag(1);
                        this.children[0].velocityX = this.counters[1];
                        this.children[0].setZ(1);
                        linkNorth(this.children[0]);
                        ++this.counters[7];
                        break;
                    }
                    case 4: {
                        this.setFixedOffset(65536);
                        this.retreating = false;
                        // In state 4 the actor heads toward the centre: left if it is more than
                        // half a screen right of the left edge, otherwise right.
                        if (this.posX > this.counters[13] + Screen.halfScreenW) {
                            this.counters[6] = -1433;
                            this.setFacingLeft(true);
                        } else {
                            this.counters[6] = 1433;
                            this.setFacingLeft(false);
                        }
                        this.children[17].velocityX = this.counters[6];
                        this.children[17].setPrimary(this.posX);
                        linkNorth(this.children[17]);
                        this.setAnim(0);
                        this.setY(this.children[17].posY);
                        break;
                    }
                    case 5: {
                        this.retreating = false;
                        this.setFixedOffset(65536);
                        this.setAnim(0);
                        this.counters[8] = -1;
                        if (Collision.randomBetween(1, 10) >= 5) {
                            this.counters[6] = -1433;
                            this.setFacingLeft(true);
                        } else {
                            this.counters[6] = 1433;
                            this.setFacingLeft(false);
                        }
                        this.children[17].velocityX = this.counters[6];
                        // Each of the three parts is placed so that its right edge lines up with
                        // the left edge in counters[13].
                        this.children[1].setPrimary(this.counters[13] - (this.children[1].bounds[2] - this.children[1].bounds[0]));
                        this.children[2].setPrimary(this.counters[13] - (this.children[2].bounds[2] - this.children[2].bounds[0]));
                        this.children[3].setPrimary(this.counters[13] - (this.children[3].bounds[2] - this.children[3].bounds[0]));
                        break;
                    }
                    case 6: {
                        linkNorth(null);
                        this.velocityX = 0;
                        break;
                    }
                    case 7: {
                        this.children[9].setY(0);
                        // The selectable children are moved 200 pixels above the camera, out of
                        // sight, before they drop in.
                        for (int k = 4; k <= 8; ++k) {
                            this.children[k].setY(cameraY - 200);
                        }
                        this.stepCount = 0;
                        this.children[9].removeStateFlag(64);
                        this.children[10].removeStateFlag(64);
                        this.children[11].removeStateFlag(64);
                        this.children[12].removeStateFlag(64);
                        linkNorth(null);
                        break;
                    }
                    case 8: {
                        if (getMode() != 12) {
                            this.retreating = false;
                        }
                        this.setAnim(0);
                        this.setFixedOffset(65536);
                        this.setY(this.children[9].posY - (this.children[9].bounds[3] - this.children[9].bounds[1] >> 1));
                        this.setPrimary(this.children[9].posX);
                        this.children[9].velocityY = 1433;
                        if (getMode() != 12) {
                            if (this.counters[20] == 0) {
                                this.children[10].velocityX = 896;
                                this.children[11].velocityX = -896;
                                this.children[12].velocityY = -1433;
                                this.children[13].velocityY = -1433;
                                this.children[10].setPosition(this.counters[16] - 50, this.counters[17] + 160);
                                this.children[11].setPosition(this.counters[16] + 498, this.counters[17] + 160);
                                this.children[12].setPosition(this.counters[16] + 100, this.counters[17] + 370);
                                this.children[13].setPosition(this.counters[16] + 348, this.counters[17] + 370);
                            } else if (this.counters[20] == 1) {
                                this.children[10].velocityX = 896;
                                this.children[11].velocityX = -896;
                                this.children[12].velocityX = 1433;
                                this.children[13].velocityX = -1433;
                                this.children[14].velocityY = -1433;
                                this.children[15].velocityY = -1433;
                                this.children[10].setPosition(this.counters[16] - 50, this.counters[17] + 140);
                                this.children[11].setPosition(this.counters[16] + 498, this.counters[17] + 140);
                                this.children[12].setPosition(this.counters[16] - 50, this.counters[17] + 210);
                                this.children[13].setPosition(this.counters[16] + 498, this.counters[17] + 210);
                                this.children[14].setPosition(this.counters[16] + 100, this.counters[17] + 340);
                                this.children[15].setPosition(this.counters[16] + 348, this.counters[17] + 340);
                            } else if (this.counters[20] == 2) {
                                this.children[10].velocityX = 896;
                                this.children[11].velocityX = -896;
                                this.children[12].velocityY = 1433;
                                this.children[13].velocityY = 1433;
                                this.children[14].velocityY = -1433;
                                this.children[15].velocityY = -1433;
                                this.children[10].setPosition(this.counters[16] - 50, this.counters[17] + 160);
                                this.children[11].setPosition(this.counters[16] + 498, this.counters[17] + 160);
                                this.children[12].setPosition(this.counters[16] + 130, this.counters[17] - 100);
                                this.children[13].setPosition(this.counters[16] + 318, this.counters[17] - 100);
                                this.children[14].setPosition(this.counters[16] + 200, this.counters[17] + 420);
                                this.children[15].setPosition(this.counters[16] + 300, this.counters[17] + 420);
                            }
                        }
                        this.children[10].removeStateFlag(64);
                        this.children[11].removeStateFlag(64);
                        this.children[12].removeStateFlag(64);
                        this.children[13].removeStateFlag(64);
                        this.children[14].removeStateFlag(64);
                        this.children[15].removeStateFlag(64);
                        linkNorth(this.children[9]);
                        break;
                    }
                    case 9: {
                        this.setFixedOffset(65536);
                        this.setAnim(0);
                        this.counters[8] = -1;
                        this.children[9].velocityY = -1433;
                        // This advances the layout index: 0 becomes 1, 1 becomes 2, and 2 wraps
                        // back to 0.
                        if (this.counters[20] >= 2) {
                            this.counters[20] = 0;
                            break;
                        }
                        ++this.counters[20];
                        break;
                    }
                    case 10: {
                        AudioManager.play(17);
                        this.setFixedOffset(65536);
                        // A hit costs one hit count and starts a 60-frame contact cooldown. Any
                        // hit that does not finish the actor sets retreating.
                        --this.counters[0];
                        this.counters[2] = 60;
                        this.setAnim(4);
                        if (this.counters[0] > 0) {
                            this.retreating = true;
                        }
                        if (getMode() == 2 || getMode() == 3) {
                            this.children[0].setZ(0);
                            break;
                        }
                        break;
                    }
                    case 11: {
                        beginTurn();
                        this.playLoop(6);
                        break;
                    }
                    case 12: {
                        this.setFixedOffset(65536);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 5: {
                break;
            }
            case 2015: {
                if (isHit()) {
                    this.setZ(10);
                }
                break;
            }
            default:
                return -1;
        }
        // When active2 is set and flag 8388608 is clear, the parts are shown, and they are
        // realigned if all three sit at X 0. Otherwise they are hidden, parked at X 0, and
        // counters[5] is cleared. Both paths check only children[3] for null.
        if (event == -2 || event == 3 || event == 0 || event == 1) {
            if (active2 && !this.hasStateFlag(8388608)) {
                if (this.children[3] != null) {
                    this.children[3].removeStateFlag(64);
                    this.children[2].removeStateFlag(64);
                    this.children[1].removeStateFlag(64);
                    if (active2 && this.children[1].posX == 0 && this.children[2].posX == 0 && this.children[3].posX == 0) {
                        alignParts();
                    }
                    this.children[16].removeStateFlag(64);
                    this.children[17].removeStateFlag(64);
                }
                return 1;
            }
            if (this.children[3] != null) {
                this.children[3].addStateFlag(64);
                this.children[2].addStateFlag(64);
                this.children[1].addStateFlag(64);
                this.children[3].setPrimary(0);
                this.children[2].setPrimary(0);
                this.children[1].setPrimary(0);
                this.children[16].addStateFlag(64);
                this.children[17].addStateFlag(64);
                this.counters[5] = 0;
            }
        }
        return 1;
    }
}
