// Actor movement and collision helpers.
final class Actor implements GameConstants, GraphicsConstants, ActorTypes, SoundConstants {
    public static int cameraY;
    public static int speedFactor = 1;

    static Actor player;
    static Actor target;

    private static int[] boundsB = new int[4];
    private static int[] boundsB2 = new int[4];

    private static Actor[] cache2 = new Actor[32];

    int kind;

    // Position
    int posX;
    int posY;

    int velocityY;

    int[] counters;
    private Actor[] children = null;

    int[] bounds;

    int flags3;

    int state;
    public int score;

    Animation animator;

    int targetX;
    int offsetY;
    private int cycleX;
    private int cycleY;
    private static boolean initialized = false;
    private static int defaultSpeed = 7;
    private static int indexB = 13;
    private static int frameDelay2 = 15;

    private static int indexD = 9;
    private static boolean blocking;

    public static boolean debugMode = false;
    private static Hitbox backupTerrain = null;

    static int spawnCount = 0;

    private static int cooldown = 716;
    // Fixed-point copies of the position (8 fractional bits)
    private int fixedX;
    private int fixedY;

    public static boolean alerted;
    private static boolean guardActive;
    public static boolean frozen;
    private static boolean paused2;
    private static int frameCount;
    public static boolean paused;
    public static boolean hidden;
    public static boolean locked;
    private static boolean onRamp;
    public static final int[] angleTable2;

    public static final int[] blueTiles;

    private void applyLift() {
        int code = -1;
        switch (kind) {
        case 0:
            code = 26;
            break;
        }
        if (code == -1) {
            return;
        }
        Animation anim;
        drawLayerTile(8, 26, posX, posY, animator.cursor, (anim = animator).frameIndex);
        guardActive = false;
    }

    public final boolean isDead() {
        if (kind == 76) {
            return true;
        }
        return false;
    }

    private static boolean isPaused() {
        return paused2;
    }

    private static void setDirtyFlag(final boolean value) {
        // Every change of the pause flag restarts the frame counter.
        frameCount = 0;
        paused2 = value;
    }

    private boolean hitsGoal() {
        // Scans every tile that overlaps the bounds grown by 2 pixels on each side, with tiles 14
        // pixels square. It stops at the first tile of type 22 and reports it to the player once.
        for (int tileX = (bounds[0] - 2) / 14; tileX <= (bounds[2] + 2) / 14; ++tileX) {
            for (int i = (bounds[1] - 2) / 14; i <= (bounds[3] + 2) / 14; ++i) {
                final int row = i;
                final int column = tileX;
                if (TileMap.tileAt(tileX, row) == 22) {
                    Actor.player.handleCommand(2006, 64, 0, 0, this);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isBlockedKind(int kindToFind) {
        // cycleX and cycleY carry 8 fractional bits, so 13 << 8 means 13 pixels. Below that, seven
        // probe points around the hitbox are enough, because a step shorter than one 14-pixel tile
        // cannot skip a tile.
        if (Actor.player.cycleY <= 13 << 8 && Actor.player.cycleX <= 13 << 8) {
            if (getTileType(Actor.player.bounds[0], Actor.player.bounds[3] + 1) != kindToFind
                    && getTileType(Actor.player.bounds[2], Actor.player.bounds[3] + 1) != kindToFind
                    && getTileType(Actor.player.getAnchor2(), Actor.player.bounds[3] + 1) != kindToFind
                    && getTileType(Actor.player.getAnchor2(), Actor.player.bounds[1]) != kindToFind
                    && getTileType(Actor.player.bounds[0], Actor.player.getCenterY()) != kindToFind
                    && getTileType(Actor.player.bounds[2], Actor.player.getCenterY()) != kindToFind
                    && getTileType(Actor.player.posX, Actor.player.posY) != kindToFind) {
                return false;
            }
            return true;
        }
        // Fast movement: check every tile along the path travelled this frame
        final int[] path =
                buildLinePath(Actor.player.targetX, Actor.player.offsetY, Actor.player.posX, Actor.player.posY);
        for (int i = 1; i <= path[0]; ++i) {
            final int n2 = path[i];
            final int tileX = n2 >> 16;
            final int tileY = n2 & '\uffff';
            final int n4 = tileX;
            if (TileMap.tileAt(tileX, tileY) == kindToFind) {
                return true;
            }
        }
        return false;
    }

    private boolean canMoveDown() {
        if (velocityY < 0) {
            return false;
        }
        return isBlockedTile(posX, bounds[3] + 1);
    }

    public final int computeSlide() {
        getBounds();
        int slide = 0;
        // The sign of cooldown picks the gravity direction. For cooldown >= 0 the feet are at
        // bounds[3] and the probe is one pixel below them. For a negative value everything is
        // mirrored, and the result is negated at the end.
        final int top = (cooldown >= 0) ? bounds[1] : bounds[3];
        final int aimT = (cooldown >= 0) ? (bounds[3] + 1) : (bounds[1] - 1);

        onRamp = (cycleY != 0);

        final int column = posX / 14;

        final int t1 = TileMap.tileAt(column, top / 14);
        final int t2 = TileMap.tileAt(column, top / 14 + 1);
        int i = TileMap.tileAt(column, aimT / 14);
        final int j = TileMap.tileAt(column, aimT / 14 + ((cooldown >= 0) ? -1 : 1));
        if (this == Actor.player && flags3 == 131072) {
            if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                return 0;
            }
        }

        // Tile types 9 and below never produce a slide.
        if (i < 9 || i == 9) {
            return 0;
        }
        // Depth of the probe point inside its tile. For example, aimT = 45 gives 45 % 14 = 3.
        slide = ((cooldown >= 0) ? (aimT % 14) : (13 - aimT % 14));
        if (t1 >= 9 && t2 >= 9) {
            if (cooldown > 0) {
                onRamp = false;
            }
        }
        else if (j >= 9) {
            slide += 14;
            i = j;
        }
        final int r23 = posX % 14;
        // Tiles 14–17 are half-height slopes, because the offset is halved. For example, with posX
        // % 14 = 6, tile 15 gives r24 = 20, so the slide is reduced by 10.
        if (i >= 14 && i <= 17) {
            int r24;
            if (i == 14) {
                r24 = r23;
            }
            else if (i == 15) {
                r24 = 14 + r23;
            }
            else if (i == 16) {
                r24 = 28 - r23;
            }
            else if (i == 17) {
                r24 = 14 - r23;
            }
            else {
                r24 = r23;
            }
            slide -= r24 >> 1;
            onRamp = true;
        }
        else if (i == 12 && velocityY >= 0) {
            slide -= 14 - (14 - r23);
            onRamp = true;
        }
        else if (i == 13 && velocityY >= 0) {
            slide -= 14 - r23;
            onRamp = true;
        }

        if (cooldown < 0) {
            slide = -slide;
        }
        return slide;
    }

    private boolean snapToTile(final int[] path, final boolean b, final boolean b2, final boolean b3) {
        // Starts at index 2, skipping the tile the trace starts in, so an actor already touching a
        // tile is not snapped back onto it. Only the first tile of type 9 or higher is used.
        for (int i = 2; i <= path[0]; ++i) {
            final int n = path[i];
            final int n2 = n >> 16;
            final int tileY = n & '\uffff';
            final int n3 = tileY;
            final int n4 = n2;
            final int tileAt;
            if ((tileAt = TileMap.tileAt(n2, n3)) >= 9) {
                final int n5 = n2 * 14;
                final int n6 = tileY * 14;
                final int n7;
                final int n8;
                // A solid tile that is not being traced upward centres the actor on the tile
                // vertically (tile origin + 7). It centres horizontally only when vertical
                // resolution is on.
                if (isSolid(tileAt) && !b) {
                    if (!b3) {
                        n7 = posX;
                    }
                    else {
                        n7 = n5 + 7;
                    }
                    n8 = n6 + 7;
                }
                else {
                    // When the start point is already inside a solid tile, the snap is shifted a
                    // whole tile (14 pixels) so the actor lands beside it rather than in it.
                    final int n9 = (isSolid(getTileType(targetX, offsetY))) ? 14 : 0;
                    if (posX >= targetX) {
                        n7 = n5 + n9 + 1 + (posX - bounds[2]);
                    }
                    else {
                        n7 = n5 + 14 - n9 - 2 + (posX - bounds[0]);
                    }
                    if (!b) {
                        n8 = n6 + 1 + (posY - bounds[3]);
                    }
                    else if (posY >= offsetY) {
                        n8 = n6 + 1 + (posY - bounds[3]);
                    }
                    else {
                        n8 = n6 + 14 - 2 + (posY - bounds[1]);
                    }
                }
                // After moving, the fixed-point copy must be reloaded from the integer position.
                // Otherwise the next sub-pixel step would undo the snap.
                if (b2) {
                    setPrimary(n7);
                    fixedX = posX << 8;
                }
                if (b3) {
                    setY(n8);
                    fixedY = posY << 8;
                }
                return true;
            }
        }
        return false;
    }

    private void move(final boolean resolveSides, final boolean resolveVertical) {
        int startX = targetX;
        final int startY = offsetY;
        final int[] frameBounds = boundsB;
        if (hasFlag2(14)) {
            final int shiftX = targetX - posX;
            final int shiftY = offsetY - posY;
            final int offset = dataOffset(kind, 14);
            System.arraycopy(counters, offset, frameBounds, 0, 4);
            // The frame hitbox is wider than the current one: push it out of any wall it would enter
            if (frameBounds[0] - targetX != bounds[0] - posX || frameBounds[2] - targetX != bounds[2] - posX) {
                final int[] movedBounds = boundsB2;
                System.arraycopy(bounds, 0, boundsB2, 0, 4);
                movedBounds[0] += shiftX;
                movedBounds[2] += shiftX;
                movedBounds[1] += shiftY;
                movedBounds[3] += shiftY;
                final int firstRow = movedBounds[1] / 14;
                // The last row stays clear of the bottom tile row, so floor tiles under the feet
                // do not count as walls. When the frame stands on solid ground, one more row is
                // excluded.
                int lastRow = (movedBounds[3] - 14 + 1) / 14;
                if (isSolid(getTileType(targetX, frameBounds[3] + 1))) {
                    lastRow = (movedBounds[3] - 14) / 14;
                }
                int pushRight = 0;
                int pushLeft = 0;
                for (int row = firstRow; row <= lastRow; ++row) {
                    for (int k = frameBounds[0]; k >= movedBounds[0]; k -= 14) {
                        final int tileAt;
                        if (isWalkable(tileAt = TileMap.tileAt(k / 14, row)) && !isSolid(tileAt)) {
                            // This is the distance needed to clear the blocking tile on the left.
                            // For example, k = 30 gives 14 - 44 % 14 = 12.
                            pushRight = Math.max(14 - (k + 14) % 14, pushRight);
                            break;
                        }
                    }
                    for (int l = frameBounds[2]; l <= movedBounds[2]; l += 14) {
                        final int tileAt2;
                        if (isWalkable(tileAt2 = TileMap.tileAt(l / 14, row)) && !isSolid(tileAt2)) {
                            pushLeft = Math.max(l % 14 + 1, pushLeft);
                            break;
                        }
                    }
                }
                // A left-side push takes priority, so the actor is never pushed both ways in one
                // frame.
                if (pushRight != 0) {
                    setPrimary(posX + pushRight);
                    frameBounds[0] += pushRight;
                    frameBounds[2] += pushRight;
                    startX += pushRight;
                }
                else if (pushLeft != 0) {
                    setPrimary(posX - pushLeft);
                    frameBounds[0] -= pushLeft;
                    frameBounds[2] -= pushLeft;
                    startX -= pushLeft;
                }
            }
        }
        // A move of 13 or more pixels on an axis, in either velocity or displacement, can skip a
        // tile. Such moves are traced tile by tile with buildLinePath.
        final boolean b5 = Math.abs(cycleX) >= 13 << 8 || Math.abs(posX - targetX) >= 13;
        final boolean b3 = (Math.abs(cycleY) >= 13 << 8 || Math.abs(posY - offsetY) >= 13) & resolveVertical;
        if (b5 || b3) {
            // Moved far in one step: trace the path tile by tile
            final boolean b6 = b3 && this == Actor.player && flags3 == 131072 && cycleY < 0;
            final boolean b7 = b5 && (cycleX < 0 || posX < targetX);
            final boolean b8 = b5 && (cycleX > 0 || posX > targetX);
            final boolean b9 = (b7 || b8) && !b3;
            final int n15 = startX;
            int n16 = startY;
            if (b6) {
                if (cycleY < 0 && posY <= offsetY) {
                    if (hasFlag2(14)) {
                        n16 = frameBounds[1];
                    }
                    else {
                        n16 = startY + bounds[1] - posY;
                    }
                }
            }
            int endX;
            if (b9) {
                if (b7) {
                    endX = bounds[0];
                }
                else {
                    endX = bounds[2];
                }
            }
            else {
                endX = getAnchor2();
            }
            int n17;
            if (b6 && velocityY < 0) {
                n17 = bounds[1];
            }
            else {
                n17 = posY;
            }
            // For a purely horizontal trace, the path runs one pixel below the top of the tile row
            // the anchor is in (y - 13).
            if (b9) {
                n16 = offsetY - 14 + 1;
                n17 = posY - 14 + 1;
            }
            if (!snapToTile(buildLinePath(n15, n16, endX, n17), b6, b5, b3) && b5 && !b3) {
                if (getTileType(posX, getCenterY()) >= 9) {
                    snapToTile(buildLinePath(n15, n16 + (posY - getCenterY()), endX, getCenterY()), false, b5, false);
                }
                else if (getTileType(posX, bounds[1]) >= 9 && cooldown > 0) {
                    snapToTile(buildLinePath(n15, n16 + (bounds[1] - posY), endX, bounds[1]), true, b5, false);
                }
            }
        }
        final int savedY = this.posY;
        final int computeSlide = computeSlide();
        onRamp &= resolveVertical;
        final int ceilingY = bounds[1];
        int leftBlocked = 0;
        int rightBlocked = 0;
        int leftTile = 0;
        int rightTile = 0;
        int above = TileMap.tileAt(posX / 14, (bounds[1] - 1) / 14);
        int below = TileMap.tileAt(posX / 14, (bounds[3] + 1) / 14);
        if (cooldown < 0) {
            final int swap = above;
            above = below;
            below = swap;
        }
        if (onRamp) {
            if (below >= 9 && (velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                // Lifts the actor onto the slope plus one extra pixel to probe for a hitbox there.
                // If none is found, the extra pixel is given back.
                setY(posY - computeSlide - 1);
                Hitbox hitbox = findTargetAtPosition();
                if (canTriggerAction(state) && hitbox == backupTerrain) {
                    hitbox = null;
                }
                if (hitbox != null) {
                    // A hitbox whose angle is within angleTolerance of the movement direction is
                    // ignored, so the actor glides along it instead of attaching.
                    if (inRangeInclusive(computeAngle(cycleX, cycleY) - hitbox.getAngle(),
                            -Collision.angleTolerance, Collision.angleTolerance)) {
                        hitbox = null;
                    }
                }
                if (hitbox != null) {
                    setActiveListener(hitbox);
                    Actor.player.counters[6] = spawnCount;
                }
                else {
                    setY(posY + 1);
                }
                // Moving against gravity while landing or bumping halves vertical speed. With an
                // arithmetic shift, -5 becomes -3.
                if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                    velocityY >>= 1;
                }
            }
            else if (above >= 9 && above != 23) {
                setY(posY + (14 - (ceilingY - 1) % 14));
                if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                    velocityY >>= 1;
                }
            }
        }
        final int leftX = bounds[0] - 1;
        final int rightX = bounds[2] + 1;
        final int topY = bounds[1];
        // The lowest 7 pixels are left out of the side scan, so slope and step tiles under the
        // feet do not block sideways movement.
        final int bottomY = bounds[3] - 7;
        int rightOverlap = 0;
        int leftGap = 0;
        for (int row = topY / 14; row <= bottomY / 14; ++row) {
            final int tileLeft;
            // Only a higher tile type replaces the remembered one, so leftTile and rightTile end
            // up as the highest type seen on each side.
            if ((tileLeft = TileMap.tileAt(leftX / 14, row)) > leftTile) {
                leftTile = tileLeft;
                if (tileLeft >= 9 && !isSolid(leftTile) && leftTile != 23) {
                    leftBlocked = 1;
                }
            }
            final int tileRight;
            if ((tileRight = TileMap.tileAt(rightX / 14, row)) > rightTile) {
                rightTile = tileRight;
                if (tileRight >= 9 && !isSolid(rightTile) && rightTile != 23) {
                    rightBlocked = 1;
                }
            }
            // Kind 88, and kind 55 with extra flag 16, keep the block flags but get no push
            // distances.
            if ((leftBlocked != 0 || rightBlocked != 0) && (this.kind != 55 || !hasExtraFlag(16)) && this.kind != 88) {
                rightOverlap = rightX % 14;
                // This is the gap between leftX and the next tile edge. For example, leftX = 27
                // gives 14 - 41 % 14 - 1 = 0.
                leftGap = 14 - (leftX + 14) % 14 - 1;
                break;
            }
        }
        if (resolveSides) {
            // Blocked on both sides, or on neither, means there is no side correction.
            if (leftBlocked == rightBlocked) {
                rightBlocked = 0;
                leftBlocked = 0;
            }
            else if (posX <= targetX) {
                if (leftBlocked != 0) {
                    setPrimary(posX + leftGap);
                    // Vertical position is restored to its value before the slope step, and the
                    // slope is then recomputed at the corrected X.
                    setY(savedY);
                    final int floorTile = TileMap.tileAt(posX / 14, (bounds[3] + 1) / 14);
                    final int roofTile = TileMap.tileAt(posX / 14, (bounds[1] - 1) / 14);
                    final int computeSlide2 = computeSlide();
                    if (onRamp &= resolveVertical) {
                        if (floorTile >= 9) {
                            setY(posY - computeSlide2);
                        }
                        else if (roofTile >= 9) {
                            setY(posY + (14 - (topY - 1) % 14));
                            if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                                velocityY >>= 1;
                            }
                        }
                    }
                }
                else {
                    setPrimary(posX - rightOverlap);
                    setY(savedY);
                    final int floorTile = TileMap.tileAt(posX / 14, (bounds[3] + 1) / 14);
                    final int roofTile = TileMap.tileAt(posX / 14, (bounds[1] - 1) / 14);
                    final int computeSlide3 = computeSlide();
                    if (onRamp &= resolveVertical) {
                        if (floorTile >= 9) {
                            setY(posY - computeSlide3);
                        }
                        else if (roofTile >= 9) {
                            setY(posY + (14 - (topY - 1) % 14));
                            if (!(velocityY >= 0 && cooldown >= 0 || velocityY <= 0 && cooldown <= 0)) {
                                velocityY >>= 1;
                            }
                        }
                    }
                }
            }
            else if (rightBlocked != 0) {
                setPrimary(posX - rightOverlap);
                final int computeSlide4 = computeSlide();
                if ((onRamp &= resolveVertical) && below >= 9) {
                    setY(posY - computeSlide4);
                }
            }
            else {
                setPrimary(posX + leftGap);
                final int computeSlide5 = computeSlide();
                if ((onRamp &= resolveVertical) && below >= 9) {
                    setY(posY - computeSlide5);
                }
            }
        }
        // Bounds are refreshed so the player-only checks below see the final position.
        getBounds();
        if (this != Actor.player) {
            return;
        }
        // Player checks are done in this order: turning kind 76 into target handling, then the
        // turn animation for kind 0 in states 1 and 18.
        if (Actor.player.kind == 76 && rightBlocked != 0 && Actor.player.isFacingLeft() && rightTile >= 18) {
            if (!rectsOverlap(Actor.target.bounds, Actor.player.bounds)) {
                Actor.player.canMoveTo(458752, 705);
            }
            else if (!isDragging()) {
                if (getTileType(posX, bounds[3] + 1) >= 18 || getTileType(posX, bounds[3] + 1) == 0) {
                    Actor.player.setZ(231);
                }
            }
        }
        if (Actor.player.kind != 0 || (state != 18 && state != 1)) {
            return;
        }
        if ((Actor.player.isFacingRight() && leftBlocked != 0 && leftTile >= 18)
                || (Actor.player.isFacingLeft() && rightBlocked != 0 && rightTile >= 18)) {
            // A turn happens only over tile types 18 and above or over empty space.
            if (getTileType(posX, bounds[3] + 1) >= 18 || getTileType(posX, bounds[3] + 1) == 0) {
                beginTurn();
                Actor.player.setAnim(137);
                return;
            }
        }
        else if (Actor.player.getFrame() != 139 && Actor.player.getFrame() != 137) {
            Actor.player.setAnim(currentStateCode());
        }
    }

    private static void checkBlocked() {
        // Tile type 9 is checked before type 2, though both give the same response.
        if (Actor.isBlockedKind(9)) {
            Actor.player.canMoveTo(458752, 701);
            return;
        }
        if (Actor.isBlockedKind(2)) {
            Actor.player.canMoveTo(458752, 701);
            return;
        }
    }

    private int applyForce(int forceCode) {
        return handleCommand(forceCode, -1, -1, -1, this);
    }
}
