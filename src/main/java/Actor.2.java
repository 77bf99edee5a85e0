final class Actor implements TileTable, TileCounts, Screen, Collidable {

    /**
     * Left edge of the visible area
     */
    public static int cameraX;
    /**
     * Top edge of the visible area
     */
    public static int cameraY;

    /**
     * Scale applied to the rate given to animations, 256 being unscaled
     */
    static int scale = 256;

    public static int speedFactor = 1;

    static Actor player;
    static Actor target;
    /**
     * Visible area, widened by 7 on each side
     */
    private static int[] boundsA = new int[4];
    /**
     * Scratch bounding box
     */
    private static int[] boundsB = new int[4];
    /**
     * Pools of reusable actors, indexed by the negated kind
     */
    private static Actor[][] actorGroups = new Actor[12][];
    /**
     * Next Actor in list
     */
    Actor next;
    /**
     * Previous Actor in list
     */
    Actor prev;
    private Actor owner;
    private Actor parent;
    /**
     * Actor type
     */
    int kind;
    /**
     * Unique id given on creation
     */
    int serial;

    /**
     * Actor x position
     */
    int posX;
    /**
     * Actor y position
     */
    int posY;

    int frameIndex;
    private int fixedX;
    private int fixedY;
    int timer;
    int flags2;
    int[] counters;
    /**
     * Actor attributes
     */
    int[] params = null;
    private Actor[] children = null;
    /**
     * Bounding box in level coordinates
     */
    int[] bounds;
    int flags3;
    int state;

    public int health;
    public int age;

    public int score;

    Animation animator;
    int targetX;
    int offsetY;

    private int cycleX;
    private int cycleY;

    /**
     * -86065491 marks an unset value
     */
    int checksum = -86065491;

    /**
     * Heads of the actor lists, kept sorted by visible()
     */
    static Actor[] heads = new Actor[3];

    private static Actor[] headQueue = new Actor[3];
    /**
     * Screen width padded past the next multiple of 14
     */
    private static int alignedX = Screen.screenW + (Screen.screenW % 14 == 0 ? 1 : 2) * 14 - Screen.screenW % 14;
    /**
     * Screen height padded past the next multiple of 14
     */
    private static int alignedY = Screen.screenH + (Screen.screenH % 14 == 0 ? 1 : 2) * 14 - Screen.screenH % 14;
    private static int allocCount = 0;
    private static int gridOffset = 0;
    private static int cacheIndex = 0;
    /**
     * Triples of kind and two base values, filled by recordEntry
     */
    private static int[] cachedValues = null;
    static int[] cache = null;
    private static int[] blockFlags = null;
    private static short[] shortTableA;
    private static short[] shortTableB;
    public static boolean debugMode = false;
    static int lockCount = 0;
    public static boolean resetFlag;
    public static byte[] buffer;
    public static boolean enabled;
    protected int lastAction = -1;

    public static final int[] colorTable;

    protected boolean active = false;
    protected boolean onGround = false;

    public static final int[] variantFrames;

    public static boolean visibleOverride;

    public static final int[] scoreTable;

    public static final int[] angleTable;

    public static final int[] colOffsets;

    public static final int[] angleTable2;

    public static final int[] blueTiles;

    public static final int[] costTable;

    public static final int[] palette;

    /**
     * Inserts the actor into list index, keeping it sorted ascending by visible(); an actor ties
     * after existing equal values, so earlier insertions of the same visibility stay in front.
     * Both neighbours are relinked, so the actor must not already be linked in any list.
     */
    static void applyOffset(Actor actor, int index) {
        Actor before = null;
        Actor after;
        for (after = heads[index]; after != null
                && actor.visible() > after.visible(); after = after.next)
            before = after;
        actor.prev = before;
        actor.next = after;

        if (before != null) {
            before.next = actor;
        } else {
            heads[index] = actor;
        }

        if (after != null) {
            after.prev = actor;
        }
    }

    /**
     * State flag 262144 is dropped only once canMoveTo reports the actor overlapping the widened
     * visible area.
     */
    private void clearMoveFlag() {
        if (hasStateFlag(262144) && canMoveTo()) {
            removeStateFlag(262144);
        }
    }

    /**
     * True when the actor's box overlaps the visible area widened by 7 on each side. Kinds 32, 43,
     * 47 and 69 use getBounds; other kinds compute a box from the current frame into boundsB,
     * falling back to the stored bounds. With no box at all the answer is false.
     */
    private boolean canMoveTo() {
        if (GameCanvas.frames != null
                && (GameCanvas.frames[23] != null || GameCanvas.frames[10] != null)) {
            boolean flag = getDefinition() == GameCanvas.frames[23]
                    || getDefinition() == GameCanvas.frames[10];
            // Actors drawn with frame 23 or 10 count as overlapping whenever timer bit 0x200000 is
            // set, before any box is computed.
            if ((timer & 0x200000) != 0 && flag)
                return true;
        }
        // boundsA is shared static scratch, so this method is not reentrant across actors.
        int[] area = Actor.boundsA;
        area[0] = cameraX - 7;
        area[1] = cameraY - 7;
        area[2] = cameraX + Actor.alignedX + 7;
        area[3] = cameraY + Actor.alignedY + 7;
        // With timer bit 0x2000000 set the result comes solely from computeScreenOffset(17, 0, 0)
        // returning 1.
        if ((timer & 0x2000000) != 0) {
            return 1 == computeScreenOffset(17, 0, 0);
        }
        Actor actor = this;
        int[] box;
        switch (kind) {
        case 32:
        case 43:
        case 47:
        case 69:
            box = actor.getBounds();
            break;

        default:
            box = null;
            Frame frame;
            if ((frame = actor.getDefinition()) != null) {
                int sequence;
                int frameNumber;
                // A held item has no animator, so its sequence comes from params[3] at frame 0.
                if (actor.hasHeldItem()) {
                    sequence = actor.params[3];
                    frameNumber = 0;
                } else {
                    sequence = actor.animator.sequence;
                    frameNumber = actor.animator.frame;
                }
                int[] scratch = Actor.boundsB;
                // The low three bits of timer are passed as the orientation for the box.
                actor.fillBounds(frame, scratch, sequence, frameNumber, -1, actor.timer & 7);
                scratch[0] += actor.posX;
                scratch[1] += actor.posY;
                scratch[2] += actor.posX;
                scratch[3] += actor.posY;
                box = scratch;
            }
            break;
        }
        int[] checked = box;
        if (box == null && bounds != null)
            checked = bounds;
        if (checked == null) {
            return false;
        }
        return rectsOverlap(area, checked);
    }

    final void clearTrail() {
        unlink(0);
    }

    /**
     * Removes the actor from both the display list i and the owner/parent queue, repairing the
     * neighbours and the list heads. Setting timer bit 0x100000 marks the actor as free for reuse
     * by spawnAt.
     */
    private void unlink(int i) {
        computeScreenOffset(9, 0, 0);
        // Only pooled actors (flag 0x200000, serial below -3000 as given by spawnAt) are counted
        // in allocCount.
        if (hasStateFlag(0x200000) && serial < -3000)
            Actor.allocCount--;
        timer |= 0x100000;
        if (prev != null) {
            prev.next = next;
        } else {
            heads[i] = next;
        }
        if (next != null) {
            next.prev = prev;
        }
        next = null;
        prev = null;
        if (parent != null) {
            parent.owner = owner;
        } else {
            headQueue[i] = owner;
        }
        if (owner != null) {
            owner.parent = parent;
        }
        owner = null;
        parent = null;
    }

    /**
     * Array sizes come from slot 19 of the per-kind tables built by initTables, so initTables must
     * run before any actor is created. A size of 0 or less leaves the array null.
     */
    public final void allocateArrays() {
        int childCount = getCostB(kind, 19);
        int counterCount = cellForIndex(kind, 19);
        if (childCount > 0)
            children = new Actor[childCount];
        if (counterCount > 0) {
            counters = new int[counterCount];
        }
    }

    /**
     * values is kept as params, not copied; later writes to params change the caller's array.
     * Layout used here: 0 serial, 1 x, 2 y, 3 start sequence, 4 timer, 5 flags2, higher slots per
     * kind.
     */
    private void init(int kind, int[] values, Frame frame, boolean arrays) {
        this.kind = kind;
        serial = values[0];
        targetX = posX = values[1];
        offsetY = posY = values[2];
        // Positions are also kept in 24.8 fixed point, e.g. x 10 becomes 2560.
        fixedX = posX << 8;
        fixedY = posY << 8;
        beginTurn();
        timer = values[4];
        flags2 = values[5];
        frameIndex = 70;
        params = values;
        if (this.kind == 29
                && GameCanvas.frames[variantFrames[params[6]]].sequenceLength(params[3]) == 1
                && params[3] != 57 && params[3] != 39 && params[3] != 83
                && variantFrames[params[6]] != 17 && variantFrames[params[6]] != 13
                && variantFrames[params[6]] != 3 && variantFrames[params[6]] != 21
                && variantFrames[params[6]] != 7 && variantFrames[params[6]] != 12) {
            // Kind 29 whose sequence is a single frame is marked static in params[11], except for
            // the listed sequences and frame sets.
            params[11] = 1;
        }
        if (this.kind == 44 && colOffsets[params[6]] != 9 && colOffsets[params[6]] != 36)
            params[8] = 1;
        if (arrays)
            allocateArrays();
        Frame definition = frame;
        // When no frame is given, kinds 0 to 499 pick their frame set from tileIndices, with some
        // kinds choosing by a param through a lookup table; -1 means no frame.
        if (frame == null && this.kind > -1 && this.kind < 500) {
            int i = TileTable.tileIndices[this.kind];
            if (this.kind == 29) {
                i = variantFrames[params[6]];
            } else if (this.kind == 23) {
                i = colorTable[params[6]];
            } else if (this.kind == 80) {
                i = Actor.costTable[params[6]];
            } else if (this.kind == 37) {
                i = Actor.angleTable[params[8]];
            } else if (this.kind == 49) {
                i = Actor.angleTable2[params[8]];
            } else if (this.kind == 44) {
                i = Actor.colOffsets[params[6]];
            } else if (this.kind == 20) {
                i = Actor.palette[params[9]];
            } else if (this.kind == 32) {
                i = Actor.scoreTable[params[14]];
            } else if (this.kind == 56) {
                i = Actor.blueTiles[params[8]];
            }
            if (i != -1)
                definition = GameCanvas.frames[i];
        }
        if (definition != null && !hasHeldItem()) {
            // Fresh actors get a new Animation; recycled ones keep theirs and only swap the
            // definition, so animator must already exist when arrays is false.
            if (arrays)
                animator = new Animation(definition, posX, posY);
            else
                animator.setDefinition(definition);

            if (animator != null)
                setAnim(values[3]);
        }

        computeScreenOffset(-5, -1, -1);
        getBounds();
        switch (this.kind) {
        default:
            break;

        case 29:
            if (!hasHeldItem())
                animator.speed = values[7];
            break;

        case 37:
            animator.speed = params[11];
            break;

        case 49:
            animator.speed = values[7];
            break;

        case 57:
            if (GameCanvas.mode == 6)
                definition.setMode(1);
            break;
        }
        // Kinds 0 to 499 and 520 get a zero move right after creation.
        if (this.kind > -1 && this.kind < 500 || this.kind == 520)
            move(0, 0);
    }

    public static Actor create(int i, int[] values) {
        return construct(i, 0, values, null);
    }

    public static Actor spawn(int i, int j, int k) {
        return spawnAt(i, j, k, 0, 0, (Frame) null);
    }

    /**
     * Spawns a temporary actor of negative kind type, reusing a freed pooled actor when one
     * exists. Each kind keeps at most 16 pooled actors; beyond that new actors are created but not
     * pooled. Serials count down from -3000 by gridOffset, which restarts at allocCount once it
     * passes 1024 or when nothing is allocated.
     */
    private static Actor spawnAt(int type, int x, int y, int sequence, int unused, Frame frame) {
        if (allocCount == 0 || gridOffset > 1024)
            gridOffset = allocCount;
        int newSerial = -3000 - gridOffset;
        // 6291456 is 0x600000, setting both the pooled bit 0x200000 and the free bit 0x100000 in
        // timer.
        int newFlags = 6291456;
        // type must be between -11 and 0 to index actorGroups.
        int group = -type;
        if (Actor.actorGroups[group] == null) {
            Actor.actorGroups[group] = new Actor[16];
        }
        Actor reusable = null;
        int used = 0;
        for (int slot = 0; slot < 16; slot++)
            if (Actor.actorGroups[group][slot] != null) {
                used++;
                // The first freed pooled actor wins; the used count only covers slots seen before
                // it.
                if (Actor.actorGroups[group][slot].hasStateFlag(0x100000)) {
                    reusable = Actor.actorGroups[group][slot];
                    break;
                }
            }

        Actor actor;
        if (reusable == null) {
            if (used < 16) {
                int[] values = {newSerial, x, y, sequence, newFlags, 0};
                actor = construct(type, 0, values, frame);
                Actor.actorGroups[group][used] = actor;
            } else {
                int[] values = {newSerial, x, y, sequence, newFlags, 0};
                actor = construct(type, 0, values, frame);
            }
        } else {
            // The freed actor is detached again from whatever lists still hold it before
            // reinitialisation.
            Actor nextActor = reusable.next;
            Actor prevActor = reusable.prev;
            reusable.next = null;
            reusable.prev = null;
            if (prevActor != null) {
                prevActor.next = nextActor;
            }
            if (nextActor != null) {
                nextActor.prev = prevActor;
            }
            Actor ownerActor = reusable.owner;
            Actor parentActor = reusable.parent;
            reusable.owner = null;
            reusable.parent = null;
            if (parentActor != null) {
                parentActor.owner = ownerActor;
            }
            if (ownerActor != null) {
                ownerActor.parent = parentActor;
            }
            reusable.frameIndex = 0;
            reusable.beginTurn();
            reusable.cycleY = 0;
            reusable.cycleX = 0;
            reusable.score = 0;
            reusable.age = 0;
            reusable.health = 0;
            reusable.state = 0;
            reusable.flags3 = 0;
            reusable.checksum = -86065491;
            if (reusable.counters != null) {
                for (int j4 = 0; j4 < reusable.counters.length; j4++)
                    reusable.counters[j4] = 0;
            }
            if (reusable.children != null) {
                for (int k4 = 0; k4 < reusable.children.length; k4++)
                    reusable.children[k4] = null;
            }
            if (reusable.animator != null)
                reusable.animator.reset();
            // The params array is reused in place, so stale values past index 5 remain from the
            // previous life.
            int[] values;
            (values = reusable.params)[0] = newSerial;
            values[1] = x;
            values[2] = y;
            values[3] = sequence;
            values[4] = newFlags;
            values[5] = 0;
            reusable.init(type, values, frame, false);
            applyOffset(reusable, 0);
            actor = reusable;
        }
        allocCount++;
        gridOffset++;
        actor.computeScreenOffset(-1, -1, -1);
        return actor;
    }

    private static Actor construct(int i, int j, int[] values, Frame frame) {
        Actor actor = new Actor();
        actor.init(i, values, frame, true);
        applyOffset(actor, 0);
        return actor;
    }

    /**
     * Appends a kind and its two base values. The array starts at 32 triples and doubles when
     * full; unused triples have kind -86065491 so lookups never match them.
     */
    private static void recordEntry(int i, int j, int k) {
        if (Actor.cachedValues == null) {
            Actor.cachedValues = new int[96];
            for (int l = 0; l < Actor.cachedValues.length; l += 3)
                Actor.cachedValues[l] = -86065491;
        }
        Actor.cachedValues[Actor.cacheIndex * 3] = i;
        Actor.cachedValues[Actor.cacheIndex * 3 + 1] = j;
        Actor.cachedValues[Actor.cacheIndex * 3 + 2] = k;
        if (++Actor.cacheIndex * 3 == Actor.cachedValues.length) {
            int[] grown = new int[Actor.cachedValues.length << 1];
            for (int l = 0; l < Actor.cachedValues.length; l += 3)
                grown[l] = -86065491;
            System.arraycopy(Actor.cachedValues, 0, grown, 0,
                    Actor.cachedValues.length);
            Actor.cachedValues = grown;
        }
    }

    /**
     * Kinds below zero map past the non-negative range, e.g. kind -1 to row tileCount, kind -11 to
     * tileCount+10.
     */
    private static void setFlagBit(int i, int j) {
        if (Actor.blockFlags == null)
            Actor.blockFlags = new int[TileCounts.tileCount + 11];
        int k = i >= 0 ? i : -i + TileCounts.tileCount - 1;
        Actor.blockFlags[k] |= 1 << j;
    }

    /**
     * Unset entries default to 384; i must be a non-negative kind below tileCount.
     */
    private static void setCost(int i, int j) {
        if (Actor.cache == null) {
            Actor.cache = new int[TileCounts.tileCount];
            for (int k = 0; k < Actor.cache.length; k++)
                Actor.cache[k] = 384;
        }
        Actor.cache[i] = j;
    }

    /**
     * Runs the per-kind setup for kinds -11 to tileCount-1 and 500 to 519 on one shared actor.
     */
    public static void initKinds() {
        Actor actor = new Actor();
        for (int i = -11; i < TileCounts.tileCount; i++) {
            actor.kind = i;
            actor.computeScreenOffset(-4, -1, -1);
        }

        for (int j = 500; j < 520; j++) {
            actor.kind = j;
            actor.computeScreenOffset(-4, -1, -1);
        }
    }

    /**
     * Reads blockFlags, which must already be allocated by setFlagBit.
     */
    private boolean hasFlag2(int i) {
        int j;
        if ((j = kind >= 0 ? kind : -kind + TileCounts.tileCount - 1) < TileCounts.tileCount + 11) {
            if ((Actor.blockFlags[j] & 1 << i) != 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    private static boolean hasFlagStatic(int i, int j) {
        int k;
        if ((k = i >= 0 ? i : -i + TileCounts.tileCount - 1) < TileCounts.tileCount + 11) {
            if ((Actor.blockFlags[k] & 1 << j) != 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Builds per-kind offset rows. Each row holds one entry per size pair and a final total; a
     * flagged slot gets the base from recordEntry plus the sizes of earlier flagged slots, an
     * unflagged slot gets -1. Table A uses the even entries of sizes, table B the odd ones.
     * cachedValues must be non-null.
     */
    public static void initTables() {
        int stride = (Collidable.sizes.length + 1) / 2 + 1;
        Actor.shortTableA = new short[(TileCounts.tileCount + 11) * stride];
        Actor.shortTableB = new short[(TileCounts.tileCount + 11) * stride];
        int kindId = -11;
        do {
            if (kindId >= TileCounts.tileCount)
                break;
            int row;
            if ((row = kindId) < 0)
                row = -row + TileCounts.tileCount - 1;
            int base = 0;
            int lookupKind = kindId;
            int total = 0;
            for (int entry = 0; entry < Actor.cachedValues.length; entry += 3)
                if (lookupKind == Actor.cachedValues[entry]) {
                    total = 0 + Actor.cachedValues[entry + 1];
                    break;
                }

            int sum = total;
            int slotCount = (Collidable.sizes.length + 1) / 2;
            for (int slot = 0; slot < slotCount; slot++)
                if (Actor.hasFlagStatic(lookupKind, slot))
                    sum += Collidable.sizes[slot << 1];

            total = sum;
            for (int entry = 0; entry < Actor.cachedValues.length; entry += 3)
                if (kindId == Actor.cachedValues[entry]) {
                    base = 0 + Actor.cachedValues[entry + 1];
                    break;
                }

            int offset = 0;
            int slots = (Collidable.sizes.length + 1) / 2;
            for (int slot = 0; slot < slots; slot++)
                if (Actor.hasFlagStatic(kindId, slot)) {
                    Actor.shortTableA[row * stride + slot] = (short) (base + offset);
                    offset += Collidable.sizes[slot << 1];
                } else {
                    Actor.shortTableA[row * stride + slot] = -1;
                }
            // Table A stores the base plus all flagged sizes as its total.
            Actor.shortTableA[row * stride + stride - 1] = (short) sum;
            kindId++;
        } while (true);
        kindId = -11;
        do {
            if (kindId >= TileCounts.tileCount)
                break;
            int row;
            if ((row = kindId) < 0)
                row = -row + TileCounts.tileCount - 1;
            int base = 0;
            int lookupKind = kindId;
            int total = 0;
            for (int entry = 0; entry < Actor.cachedValues.length; entry += 3)
                if (lookupKind == Actor.cachedValues[entry]) {
                    total = Actor.cachedValues[entry + 2];
                    break;
                }

            int sum = total;
            int slotCount = (Collidable.sizes.length + 1) / 2;
            for (int slot = 0; slot < slotCount; slot++)
                if (Actor.hasFlagStatic(lookupKind, slot))
                    sum += Collidable.sizes[(slot << 1) + 1];

            total = sum;
            for (int entry = 0; entry < Actor.cachedValues.length; entry += 3)
                if (kindId == Actor.cachedValues[entry]) {
                    base = Actor.cachedValues[entry + 2];
                    break;
                }

            int offset = 0;
            int slots = (Collidable.sizes.length + 1) / 2;
            for (int slot = 0; slot < slots; slot++)
                if (Actor.hasFlagStatic(kindId, slot)) {
                    Actor.shortTableB[row * stride + slot] = (short) (base + offset);
                    offset += Collidable.sizes[(slot << 1) + 1];
                } else {
                    Actor.shortTableB[row * stride + slot] = -1;
                }
            // Table B also stores the base plus all flagged sizes, held in total after the loop.
            Actor.shortTableB[row * stride + stride - 1] = (short) total;
            kindId++;
        } while (true);
    }

    public static int getCost(int i, int j) {
        return cellForIndex(i, j);
    }

    /**
     * Kinds past the mapped range yield 0.
     */
    private static int getCostB(int i, int j) {
        int k = i >= 0 ? i : -i + TileCounts.tileCount - 1;
        int l = (Collidable.sizes.length + 1) / 2 + 1;
        if (k < TileCounts.tileCount + 11) {
            return Actor.shortTableB[k * l + j];
        } else {
            return 0;
        }
    }

    public static int cellForIndex(int i, int j) {
        int k = i >= 0 ? i : -i + TileCounts.tileCount - 1;
        int l = (Collidable.sizes.length + 1) / 2 + 1;
        if (k < TileCounts.tileCount + 11) {
            return Actor.shortTableA[k * l + j];
        } else {
            return 0;
        }
    }

    /**
     * Sets the animation rate from Collision.threshold when that is 99 or more or 42 or less,
     * otherwise from frameDelay, each scaled by scale/256; e.g. threshold 100 at scale 128 gives
     * 50. Skipped in state 15 while tickCounter is positive.
     */
    private static void applyVolume(Actor actor) {
        if (GameCanvas.state == 15 && GameCanvas.tickCounter > 0)
            return;
        int factor = 256;
        if (Actor.scale != 256)
            factor = Actor.scale;
        if (actor.animator != null) {
            int rate;
            if (Collision.threshold >= 99 || Collision.threshold <= 42) {
                rate = factor != 256 ? Collision.threshold * factor >> 8
                        : Collision.threshold;
            } else {
                rate = factor != 256 ? Screen.frameDelay * factor >> 8
                        : Screen.frameDelay;
            }
            actor.animator.setRate(rate);
        }
    }

    final int getFrame() {
        if (animator == null) {
            return params[3];
        } else {
            return animator.sequence;
        }
    }

    private int getFrameIndex() {
        return animator.frame;
    }

    final void setAnim(int i) {
        playSequence(i, -86065491, -86065491);
    }

    final void stopAnim(int i) {
        if (animator != null) {
            animator.play(-1, -1);
            setAnim(i);
            if (Actor.lockCount > 0 && i == 16)
                Actor.lockCount = 0;
        }
        computeScreenOffset(7, 0, 0);
    }

    private void setSequence(int i, int j) {
        if (j != -86065491)
            playSequence(i, flags3, j);
        else
            setAnim(i);
    }

    /**
     * Plays sequence i. When both j and k are set, the play uses mode 1, stores k in the low 16
     * bits of checksum ORed with j, and restarts the same sequence at its current frame and delay.
     * Otherwise bit 0x20000000 marks a plain play. Kind 0 sequence 28 is forced to j 0 and k 18.
     * Actors holding an item are skipped.
     */
    public final void playSequence(int i, int j, int k) {
        if (kind == 0 && i == 28) {
            j = 0;
            k = 18;
        }
        if (hasHeldItem())
            return;
        int current = animator.sequence;
        int mode = -1;
        int delay = 0;
        int frame = 0;
        if (j != -86065491 && k != -86065491) {
            if (current == i) {
                animator.play(-1, -1);
                delay = animator.delay;
                frame = animator.frame;
            }
            checksum = k & 0xffff | j;
            mode = 1;
        }
        if (current == i && !hasStateFlag(0x20000000) && mode == -1)
            animator.play(-1, -1);
        if (mode == -1)
            addStateFlag(0x20000000);
        else
            removeStateFlag(0x20000000);
        animator.play(i, mode);
        if (current == i && mode == 1) {
            animator.setFrame(frame);
            animator.delay = delay;
        }
        if (current != i && i != -1)
            animator.setRate(Screen.frameDelay);
        if (current != i && i != -1)
            notifyAnimChange();
    }

    /**
     * Plays i in mode 1; replaying the current sequence restarts it at frame 0.
     */
    private void playLoop(int i) {
        int current;
        if ((current = animator.sequence) == i
                && !hasStateFlag(0x20000000))
            animator.play(-1, 1);
        if (hasStateFlag(0x20000000))
            removeStateFlag(0x20000000);
        animator.play(i, 1);
        if (current == i) {
            animator.setFrame(0);
            animator.delay = 0;
        }
        if (current != i && i != -1)
            animator.setRate(Screen.frameDelay);
        if (current != i && i != -1)
            notifyAnimChange();
    }

    /**
     * Playing -1 first forces i to restart even if already current.
     */
    private void resetAnim(int i) {
        checksum = -86065491;
        setAnim(-1);
        setAnim(i);
    }

    private Frame getDefinition() {
        if (animator != null)
            return animator.definition;
        if (hasHeldItem())
            return GameCanvas.frames[kind == 29 ? variantFrames[params[6]]
                    : colOffsets[params[6]]];
        else
            return null;
    }

    private boolean isAnimDone() {
        return animator.isFinished();
    }

    private boolean isLastFrame() {
        if (animator.frame == animator.frameCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the box in level coordinates, sorted so index 0 and 1 are the low edges. A non -1
     * result from computeScreenOffset(8) means the box was filled there and is mirrored for flags
     * 1 and 2; otherwise it comes from the frame, and null is returned when there is no frame.
     */
    public final int[] getBounds() {
        if (bounds == null) {
            bounds = new int[4];
        }
        int mode;
        if (-1 != (mode = computeScreenOffset(8, -1, -1))) {
            if (1 == mode && hasStateFlag(1)) {
                int left = bounds[0];
                bounds[0] = -bounds[2];
                bounds[2] = -left;
            }
            if (hasStateFlag(2)) {
                int top = bounds[1];
                bounds[1] = -bounds[3];
                bounds[3] = -top;
            }
        } else {
            Actor actor = this;
            boolean flag = (actor.animator != null || actor.hasHeldItem())
                    && actor.getDefinition() != null;
            if (flag) {
                if (bounds == null) {
                    bounds = new int[4];
                }
                Frame frame;
                frame = getDefinition();
                int sequence = animator == null ? params[3]
                        : animator.sequence;
                int frameNumber = animator == null ? 0
                        : animator.frame;
                // Frames without boxes use box index -1; others use the first box.
                if (frame.boxCount(frame.frameAt(sequence, frameNumber)) <= 0) {
                    fillBounds(frame, bounds, sequence, frameNumber, -1, timer & 7);
                } else {
                    fillBounds(frame, bounds, sequence, frameNumber, 0, timer & 7);
                }
            }
            if (!flag) {
                return null;
            }
        }
        bounds[0] += posX;
        bounds[1] += posY;
        bounds[2] += posX;
        bounds[3] += posY;
        if (bounds[0] > bounds[2]) {
            int left = bounds[0];
            bounds[0] = bounds[2];
            bounds[2] = left;
        }
        if (bounds[1] > bounds[3]) {
            int top = bounds[1];
            bounds[1] = bounds[3];
            bounds[3] = top;
        }
        return bounds;
    }

    private int[] getBoundsAt(int i) {
        return computeBounds(Actor.boundsB, i);
    }

    /**
     * Fills box in place and returns it; getBoundsAt shares boundsB with canMoveTo.
     */
    private int[] computeBounds(int[] box, int i) {
        fillBounds(getDefinition(), box,
                animator.sequence, animator.frame, i,
                timer & 7);
        box[0] += posX;
        box[1] += posY;
        box[2] += posX;
        box[3] += posY;
        return box;
    }

    private int getMoveCost() {
        int i = animator.definition.boxCount(animator.definition.frameAt(getFrame(),
                animator.frame));
        return i;
    }
}
