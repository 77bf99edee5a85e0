import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

final class Actor implements TileTable, TileCounts, Screen, Collidable
{
    public static int cameraX;
    public static int cameraY;
    static int animTick;
    private static int scaleStartTick;
    private static int flags;
    static int scale = 256;
    public static int speedFactor = 1;
    static Actor player;
    static Actor target;
    private static int[] boundsA = new int[4];
    private static int[] boundsB = new int[4];
    private static int[] boundsB2 = new int[4];
    private static int[] boundsBottom = new int[4];
    private static Actor[] actors = new Actor[200];
    private static Actor[] activeList = new Actor[64];
    private static Actor[][] actorGroups = new Actor[12][];
    private static Actor[] cache2 = new Actor[32];
    Actor next;
    private Actor owner;
    private Actor parent;
    int kind;
    int posX;
    int posY;
    int frameIndex;
    int offsetY;
    int velocityX;
    int velocityY;
    private int fixedX;
    private int fixedY;
    int style;
    int auxValue;
    int[] counters;
    int[] params = null;
    private Actor[] children = null;
    int[] bounds;
    int subtype;
    int state;
    public int lastTick;
    public int tick;
    public int elapsed;
    private boolean dead = false;
    Animation anim;
    int originX;
    int originY;
    private int cycleX;
    private int cycleY;
    int colorValue = -86065491;
    static Actor[] listHeads = new Actor[3];
    private static Actor[] headQueue = new Actor[3];
    private boolean dead2 = false;
    private static int alignedX = Screen.screenW + (Screen.screenW % 14 == 0 ? 1 : 2) * 14 - Screen.screenW % 14;
    private static int allocCount = 0;
    private static int gridOffset = 0;
    private static int cacheIndex = 0;
    private static int[] cachedValues = null;
    static int[] sharedTable = null;
    private static int[] blockFlags = null;
    private static short[] shortTableA;
    private static short[] shortTableB;
    private static boolean initialized = false;
    private static int defaultMode = 7;
    private static int MODE_ONE = 1;
    private static int MODE_TWO = 2;
    private static boolean climbing;
    private static int[] colorRamp;
    static int[] valueTable = new int[297];
    private static int borderX = ((Actor) null).borderWidth;
    private static int borderY = ((Actor) null).borderHeight;
    public static boolean globalFlag;
    private static int frameCount;
    public static boolean sceneFlag;
    public static boolean triggerFlag;
    public static byte[] dataBytes;
    public static boolean extraFlag;
    private static int particleLimit;
    private static int particleDirX;
    private static int particleSpeedMin;
    private static int particleTop;
    private static int particleBottom;
    private static int particleLeft;
    private static int endX;
    private static int[] particleData;
    private static boolean particleVertical;
    private static int emitCooldown;
    private static ActorRegistry rainbowCache;
    private static int[] flakeX;
    private static int[] flakeY;
    private static int[] flakeDrift;
    private static byte[] flakeSize;
    private static int[] cursorPos;
    public static final int[] frameTable;
    protected boolean enabled = false;
    public static boolean displayFlag;
    private static int elapsedSeconds;
    private static int bestSeconds;
    public static final int[] offsetTable;
    public static final int[] sizeTable;
    int auxCounter = 0;
    public static final int[] colorTable;
    public static boolean modeFlag;
    public static boolean animFlag;

    // Handles one event (dir) for this actor, dispatching on its kind.
    public final int getBoundsAt(int dir, int frame, int phase)
    {
        // Advance the tick counters; when the time scale is slowed, only every few ticks.
        if (dir == 0)
        {
            // Ticks and elapsed time advance only on the per-frame event (dir 0), before the
            // kind-specific handling reads them.
            if (scale != 256)
            {
                // A scale of 0 would divide by zero below, so it is raised to 1, the slowest rate:
                // one tick per 256 animation ticks.
                if (scale == 0)
                    scale = 1;

                // With scale 256 meaning normal speed, a slowed actor advances once per
                // ceil(256/scale) animation ticks; scale 64 gives (256+63)/64 = 4, so one tick in
                // four.
                if (animTick - scaleStartTick >= (256 + scale - 1) / scale)
                {
                    this.tick++;
                    this.elapsed += Collision.frameDelta;

                    if (this.isSpeeding())
                        frameCount++;
                }
            }
            else
            {
                this.tick++;
                this.elapsed += Collision.frameDelta;

                if (this.isSpeeding())
                    frameCount++;
            }
        }

        Actor local;
        switch (this.kind)
        {
            case -10:
                local = this;
                switch (dir)
                {
                    case -4:
                    case -1:
                        break;

                    case 0:
                        switch (local.state)
                        {
                            case 1:
                                if (local.posY - cameraY < Screen.screenH / 3)
                                    local.setState(2);

                                if (local.canMoveTo())
                                    local.resetFrame();
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                        switch (local.state)
                        {
                            case 1:
                                local.setVelocity(0, -1000);
                                break;

                            case 2:
                                local.remove();
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        return -1;
                }

                return 1;

            case -9:
                local = this;
                switch (dir)
                {
                    case -4:
                        loadResources(local.kind, 8, 0);
                        break;

                    case -1:
                        local.setDepth(204);
                        local.setPhase(1);
                        break;

                    case 0:
                        switch (local.state)
                        {
                            case 1:
                            {
                                int collideMode = 0;
                                Actor actor = player;

                                // Types 2 and 3 stop on terrain only: when the probe reports
                                // terrain (1), the branch below settles the actor at its origin
                                // height.
                                if (local.counters[4] != 2 && local.counters[4] != 3
                                        || local.probeTerrain(true)[0] != 1)
                                {
                                    if (overlaps(local.bounds, actor.bounds))
                                        collideMode = 1;
                                    else
                                    {
                                        int[] edge;

                                        // If the boxes do not overlap this tick, a swept test
                                        // between the last and current position catches fast
                                        // movers; it is skipped on the first tick.
                                        if (local.tick != 0 && (edge = local.sweepHit(actor)) != null)
                                        {
                                            // The hit point is kept inside the player's horizontal
                                            // extent.
                                            edge[0] = clamp(edge[0], actor.bounds[0], actor.bounds[2]);
                                            local.setPosition(edge[0], edge[1]);
                                            collideMode = 1;
                                        }
                                    }

                                    // Type 7 passes through instead of stopping on contact.
                                    if (collideMode != 0 && local.counters[4] != 7)
                                    {
                                        local.stop();
                                        local.setState(2);
                                        actor.sendEvent(2006, local.counters[5], 0, 0, local);
                                        // Extra flag 1 marks that this hit was already sent, so
                                        // the touch check in state 2 does not send it again.
                                        local.setExtraFlag(1);
                                    }

                                    if (local.canMoveTo() || local.counters[4] == 2 && local.posY < actor.posY)
                                        local.resetFrame();

                                    // Type 4 ends after a time-based gap; elapsedSeconds is
                                    // shifted into the same fixed-point units as fixedY, and 8960
                                    // is 35 in those units.
                                    if (local.counters[4] == 4 && (elapsedSeconds << 8) - local.fixedY >= 8960)
                                    {
                                        if (local.currentSprite() == GameCanvas.sprites[10])
                                            bestSeconds = player.posY;

                                        local.setState(2);
                                    }

                                    if (local.counters[4] == 7 && local.animFinished())
                                        local.setState(2);

                                    break;
                                }

                                // Landed on terrain: settle at the origin height.
                                local.setY(local.originY);
                                local.resetMotion();
                                local.setState(2);
                                local.resetFrame();
                                break;
                            }

                            case 2:
                            {
                                if (local.touches(player) && !local.hasExtraFlag(1))
                                    player.sendEvent(2006, local.counters[5], 0, 0, local);

                                if (local.canMoveTo() && local.counters[4] != 7)
                                    local.resetFrame();

                                if (local.counters[4] == 4 && local.currentSprite() == GameCanvas.sprites[10])
                                {
                                    int savedY = bestSeconds;
                                    int lowestY = player.posY > savedY ? player.posY : savedY;

                                    // The checked tile column starts at the player and reaches the
                                    // lower of the two heights.
                                    if (local.tilesBlocked(toTile(player.posX), toTile(lowestY), toTile(12)))
                                        local.resetFrame();
                                }

                                boolean terrainHit = local.probeTerrain(true)[0] == 1;
                                boolean touchingOther = false;
                                Actor other;

                                // The actor array is scanned only up to the first null, so it must
                                // stay packed.
                                for (int index = 0; index < actors.length && (other = actors[index]) != null; index++)
                                {
                                    // Touching any actor of kind 23 counts as a hit for type 4.
                                    if (other.kind == 23 && local.touches(other))
                                    {
                                        touchingOther = true;
                                        break;
                                    }
                                }

                                if (local.counters[4] == 4 && (local.touches(player) || terrainHit || touchingOther)
                                        && local.currentSprite() == GameCanvas.sprites[10]
                                        && local.getAnimation() != 5)
                                    local.switchAnimation(5);

                                if (local.anim.isFinished())
                                    local.setState(3);

                                break;
                            }

                            default:
                                break;
                        }
                        break;

                    case 3:
                        switch (local.state)
                        {
                            case 0:
                                local.setPhase(1);
                                break;

                            case 1:
                                local.setDepth(206);
                                break;

                            case 2:
                                local.stop();

                                if (local.counters[4] != 2 && local.counters[4] != 3 && local.counters[4] != 1)
                                {
                                    if (local.counters[4] == 4)
                                    {
                                        if (local.currentSprite() != GameCanvas.sprites[10])
                                        {
                                            local.playAnimation(10, 3);
                                            int[] point = local.anchorPoint(1);
                                            local.spawnEffect(5, pointX(point), pointY(point));
                                            local.spawnEffect(6, pointX(point), pointY(point));
                                            break;
                                        }

                                        // The bounce goes away from the player on the horizontal
                                        // axis.
                                        if (player.posX <= local.posX)
                                        {
                                            local.launch(-896, 358);
                                            break;
                                        }

                                        local.launch(896, 358);
                                        break;
                                    }

                                    if (local.counters[4] != 5 && local.counters[4] != 6)
                                        break;

                                    local.playAnimation(8, 3);
                                    break;
                                }

                                local.playAnimation(local.getAnimation(), 3);
                                break;

                            case 3:
                                local.remove();
                                break;

                            default:
                                break;
                        }
                        break;

                    case 8:
                        // Custom bounds are used only when the stored box has non-zero width;
                        // otherwise -1 tells the caller to use the default.
                        if (local.counters[0] != local.counters[2])
                        {
                            local.bounds[0] = local.counters[0];
                            local.bounds[1] = local.counters[1];
                            local.bounds[2] = local.counters[2];
                            local.bounds[3] = local.counters[3];
                            break;
                        }

                        return -1;

                    default:
                        return -1;
                }

                return 1;

            case -8:
                return updateKind31(dir, frame, phase);

            case -7:
                local = this;
                switch (dir)
                {
                    case -4:
                        loadResources(local.kind, 8, 0);
                        break;

                    case -1:
                        // Drawn just behind the player when created, then just in front of it from
                        // the first update on.
                        local.setDepth(player.frameIndex - 1);
                        break;

                    case 0:
                    {
                        local.setDepth(player.frameIndex + 1);

                        boolean hit = false;
                        Actor hb = null;
                        int px = local.posX;
                        int py = local.posY;
                        int wSub = local.counters[5];
                        Actor b;

                        // Finds the first solid, targetable actor that this one hits; actors
                        // flagged 262144 or that cannot move are marked 262144 and skipped.
                        for (int bIndex = 0; bIndex < actors.length && (b = actors[bIndex]) != null; bIndex++)
                        {
                            if (b.isSolid() && b.isTargetable())
                            {
                                if (!b.hasFlag(262144) && b.canMoveTo())
                                {
                                    if (overlaps(local.bounds, b.bounds))
                                        hit = true;
                                    else
                                    {
                                        int[] bcEdge;

                                        if (local.tick != 0 && (bcEdge = local.sweepHit(b)) != null)
                                        {
                                            px = bcEdge[0];
                                            py = bcEdge[1];
                                            hit = true;
                                            hb = b;
                                        }
                                    }

                                    if (hit)
                                    {
                                        int[] ay;

                                        if ((ay = local.probeTerrain(true))[0] == 1)
                                        {
                                            int objX = ay[1];
                                            int iNum = ay[2];
                                            // Distance from the origin to the terrain hit point,
                                            // used to decide whether the terrain or the actor was
                                            // reached first.
                                            int curDist = distance(objX - local.originX, iNum - local.originY);
                                            boolean xGreater = local.centerX() <= b.centerX();
                                            boolean yGreater = local.centerY() <= b.centerY();

                                            // Snap to the side of the target along the main direction of travel.
                                            if (Math.abs(local.velocityX) > Math.abs(local.velocityY))
                                                px = xGreater ? b.bounds[2] : b.bounds[0];
                                            else
                                                py = yGreater ? b.bounds[1] : b.bounds[3];

                                            // If the snapped point lies beyond the terrain hit,
                                            // the terrain is hit first, so this actor is left
                                            // alone.
                                            if (distance(px - local.originX, py - local.originY) > curDist)
                                                break;
                                        }

                                        // The impact point is kept within the target's horizontal
                                        // extent.
                                        px = clamp(px, b.bounds[0], b.bounds[2]);
                                        local.setPosition(px, py);
                                        hb = b;
                                        break;
                                    }
                                }
                                else
                                    b.setFlag(262144);
                            }
                        }

                        if (hit)
                        {
                            if (hb != null)
                                hb.sendEvent(2009, wSub, 0, 0, local);

                            local.clearFlag(4194304);
                            // An impact effect is spawned at the hit point, attached to this actor
                            // and drawn above it at depth 401.
                            Actor objA = spawn(-2, px, py, 7, 0, GameCanvas.sprites[33]);
                            objA.attachTo(local);
                            objA.setDepth(401);
                            local.stop();
                            // Flag 1048576 keeps the spent actor out of later hit checks and of
                            // the other-view drawing.
                            local.setFlag(1048576);
                            break;
                        }

                        int[] ay = local.probeTerrain(true);

                        if (ay[0] != 1 && local.canMoveTo())
                            local.resetFrame();

                        break;
                    }

                    case 8:
                        if (local.counters[0] != local.counters[2])
                        {
                            local.bounds[0] = local.counters[0];
                            local.bounds[1] = local.counters[1];
                            local.bounds[2] = local.counters[2];
                            local.bounds[3] = local.counters[3];
                            break;
                        }

                        return -1;

                    default:
                        return -1;
                }

                return 1;

            case -5:
                local = this;
                switch (dir)
                {
                    case -1:
                        local.counters = new int[2];
                        break;

                    case 0:
                        switch (local.state)
                        {
                            case 1:
                            case 2:
                                if (!local.animFinished())
                                    local.resetFrame();
                                break;

                            default:
                                break;
                        }
                        break;

                    case 1:
                    {
                        int limit = local.subtype;

                        if (local.state == 0 && limit != -1)
                        {
                            // Keeps tick strictly rising between draws even when no update ran in
                            // between.
                            if (local.tick == local.lastTick)
                                local.tick++;

                            local.lastTick = local.tick;

                            int degreesLeft;

                            // A zero total would divide by zero, so the ring is full unless both
                            // counters are zero.
                            if (local.counters[0] == 0)
                            {
                                if (local.counters[0] == local.counters[1])
                                    degreesLeft = 0;
                                else
                                    degreesLeft = 360;
                            }
                            else
                                degreesLeft = 360 * (local.counters[0] - local.counters[1]) / local.counters[0];

                            // Past the limit the ring is drawn empty.
                            if (local.tick > limit)
                                degreesLeft = 0;

                            GameCanvas.drawTimerRing(local.posX - cameraX, local.posY - cameraY, limit - local.tick + 20, -1134377219, -1139777664, degreesLeft);
                        }

                        // Draw at normal speed regardless of the current time scale.
                        int cbScale = scale;
                        // The timer sprite is drawn with scale forced to 256 and the old value
                        // restored right after, so a slowed world does not slow this drawing; an
                        // exception in drawSprite would leave scale at 256.
                        scale = 256;
                        local.drawSprite();
                        scale = cbScale;
                        break;
                    }

                    case 3:
                        switch (local.state)
                        {
                            case 1:
                                GameCanvas.startShake(30);
                                local.playAnimation(local.getAnimation() + 1, 3);
                                break;

                            case 2:
                                local.playAnimation(local.getAnimation() + 2, 3);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 4:
                        if ((frame & 0x100000) != 0)
                        {
                            int frameType = local.getAnimation();

                            // Only animations 13, 16, 19 up to 40 (every third from 13) end the
                            // idle state here; the range test alone would also let through
                            // animations that are not on that step.
                            if (local.state == 0 && (frameType - 13) % 3 == 0 && frameType >= 13 && frameType <= 40)
                            {
                                local.clearFlag(1048576);
                                local.clearFlag(262144);
                                local.resetFrame();
                                local.setState(2);
                                return 0;
                            }
                        }
                        break;

                    default:
                        return -1;
                }

                return 1;

            case -4:
                local = this;
                switch (dir)
                {
                    case -1:
                    {
                        local.setFlag(196608);
                        local.setDepth(1000);

                        switch (local.subtype)
                        {
                            case 4:
                            case 18:
                                // Each particle takes six ints: x, y, trail end x, trail end y,
                                // speed and a sprite frame; the loop stops at particleData.length
                                // / 6 so a partial record is never touched.
                                for (int p = 0; p < particleData.length / 6; p++)
                                {
                                    particleData[p * 6] = Collision.randomRange(particleLeft, endX);

                                    if (particleVertical)
                                    {
                                        if (local.subtype == 4)
                                            particleData[p * 6 + 5] = Collision.randomRange(3, 6);

                                        particleData[p * 6] = Collision.randomRange(particleLeft, endX);
                                        // Vertical particles start scattered beyond the top or
                                        // bottom edge, depending on direction, so they enter over
                                        // time rather than all at once.
                                        particleData[p * 6 + 1] = particleDirX < 0
                                                ? particleBottom + Collision.randomRange(particleTop, particleBottom)
                                                : particleTop - Collision.randomRange(particleTop, particleBottom);
                                        particleData[p * 6 + 2] = particleData[p * 6] + Collision.randomRange(8, 32);
                                        particleData[p * 6 + 3] = particleData[p * 6 + 1];
                                        particleData[p * 6 + 4] = Collision.randomRange(particleDirX, particleSpeedMin);
                                    }
                                    else
                                    {
                                        if (local.subtype == 4)
                                            particleData[p * 6 + 5] = Collision.randomRange(0, 3);

                                        particleData[p * 6] = particleDirX > 0 ? particleLeft : endX;
                                        particleData[p * 6 + 2] = particleData[p * 6] + Collision.randomRange(8, 32);
                                        particleData[p * 6 + 1] = Collision.randomRange(particleTop, particleBottom);
                                        particleData[p * 6 + 3] = particleData[p * 6 + 1];
                                        particleData[p * 6 + 4] = Collision.randomRange(particleDirX, particleSpeedMin);
                                    }
                                }
                                break;

                            case 5:
                            {
                                // Camera coordinates are rounded from fixed point to whole pixels
                                // by adding half a unit before the shift.
                                int startX = cameraX + (1 << FixedPoint.fractionBits - 1) >> FixedPoint.fractionBits;
                                int startY = cameraY + (1 << FixedPoint.fractionBits - 1) >> FixedPoint.fractionBits;

                                for (int f = 0; f < 80; f++)
                                {
                                    flakeX[f] = Collision.randomRange(0, Screen.screenW) + startX;
                                    flakeY[f] = Collision.randomRange(0, Screen.screenH) + startY;
                                    // Drift is the remainder of a random int by 2, so it is -1, 0
                                    // or 1.
                                    flakeDrift[f] = Collision.random.nextInt() % 2;

                                    // About one flake in six is size 2, and of the rest about one
                                    // in three is size 1.
                                    if (Collision.randomRange(0, 6) == 0)
                                        flakeSize[f] = 2;
                                    else if (Collision.randomRange(0, 3) == 0)
                                        flakeSize[f] = 1;
                                    else
                                        flakeSize[f] = 0;
                                }

                                local.setState(0);
                                break;
                            }

                            case 11:
                            case 16:
                            case 22:
                            {
                                // Only one effect of each of these subtypes may exist.
                                int sub = local.subtype;
                                Actor scan = listHeads[0];
                                Actor found;

                                // Scans the active list for the first effect with the same
                                // subtype; if it is another actor, this new one removes itself, so
                                // only the earlier one remains.
                                while (true)
                                {
                                    if (scan == null)
                                    {
                                        found = null;
                                        break;
                                    }

                                    if (scan.kind == -4 && scan.subtype == sub)
                                    {
                                        found = scan;
                                        break;
                                    }

                                    scan = scan.next;
                                }

                                if (found != null && found != local)
                                    local.remove();

                                break;
                            }

                            default:
                                break;
                        }

                        return 1;
                    }

                    case 0:
                        switch (local.subtype)
                        {
                            case 1:
                            case 2:
                            case 17:
                                if (local.tick < local.state)
                                    local.resetFrame();
                                break;

                            case 3:
                            {
                                // state packs three byte durations: bits 16-23 fade in, bits 8-15
                                // hold, bits 0-7 fade out; 0x0A140A means 10 in, 20 hold, 10 out,
                                // 40 ticks in all.
                                int fadeIn = local.state >> 16 & 0xff;
                                int hold = local.state >> 8 & 0xff;
                                int fadeOut = local.state & 0xff;

                                if (local.tick < fadeIn + hold + fadeOut)
                                    local.resetFrame();
                                break;
                            }

                            case 4:
                            case 18:
                                // A negative cooldown keeps the emitter alive without counting
                                // down; a positive one counts down to zero, after which the effect
                                // stops being kept.
                                if (emitCooldown < 0 || emitCooldown > 0)
                                {
                                    local.resetFrame();

                                    if (emitCooldown > 0)
                                        emitCooldown--;
                                }

                                for (int p = 0; p < particleData.length / 6; p++)
                                {
                                    if (!particleVertical)
                                    {
                                        // Only the first particleLimit particles are moved; the
                                        // rest keep their last data.
                                        if (p >= particleLimit)
                                            break;

                                        particleData[p * 6] += particleData[p * 6 + 4];

                                        // A particle that passes the far edge is respawned at the
                                        // near edge with a new row, trail length and speed.
                                        if (particleDirX > 0 ? particleData[p * 6] >= endX : particleData[p * 6] <= particleLeft)
                                        {
                                            if (local.subtype == 4)
                                                particleData[p * 6 + 5] = Collision.randomRange(0, 3);

                                            particleData[p * 6] = particleDirX > 0 ? particleLeft : endX;
                                            particleData[p * 6 + 2] = particleData[p * 6] + Collision.randomRange(8, 32);
                                            particleData[p * 6 + 1] = Collision.randomRange(particleTop, particleBottom);
                                            particleData[p * 6 + 3] = particleData[p * 6 + 1];
                                            particleData[p * 6 + 4] = Collision.randomRange(particleDirX, particleSpeedMin);
                                        }
                                    }
                                    else
                                    {
                                        if (p >= particleLimit)
                                            break;

                                        particleData[p * 6 + 1] += particleData[p * 6 + 4];

                                        // Same wrap for vertical motion, checked against the top
                                        // or bottom edge by direction.
                                        if (particleDirX < 0 ? particleData[p * 6 + 1] <= particleTop : particleData[p * 6 + 1] >= particleBottom)
                                        {
                                            if (local.subtype == 4)
                                                particleData[p * 6 + 5] = Collision.randomRange(3, 6);

                                            particleData[p * 6] = Collision.randomRange(particleLeft, endX);
                                            particleData[p * 6 + 1] = particleDirX < 0 ? particleBottom : particleTop;
                                            particleData[p * 6 + 2] = particleData[p * 6] + Collision.randomRange(8, 32);
                                            particleData[p * 6 + 3] = particleData[p * 6 + 1];
                                            particleData[p * 6 + 4] = Collision.randomRange(particleDirX, particleSpeedMin);
                                        }
                                    }
                                }
                                break;

                            case 5:
                                // Change the wind every 80 ticks, easing through zero when it reverses.
                                if (local.tick >= 80 || !between(local.state, cursorPos[0], cursorPos[1]))
                                {
                                    // When the wind range spans both signs, the current wind steps
                                    // by one toward zero every few ticks (tick set to 77) before a
                                    // new value is picked, so reversals pass through calm.
                                    if (local.state != 0 && cursorPos[0] * cursorPos[1] < 0)
                                    {
                                        local.state -= local.state > 0 ? 1 : -1;
                                        local.tick = 77;

                                        if (local.state == 0)
                                            local.tick = -(Collision.random.nextInt() % 30);
                                    }
                                    else
                                    {
                                        local.tick = -(Collision.random.nextInt() % 30);
                                        local.state = Collision.randomRange(cursorPos[0], cursorPos[1]);
                                    }
                                }

                                for (int f = 0; f < 80; f++)
                                {
                                    flakeX[f] += flakeDrift[f] + local.state;
                                    flakeY[f]++;

                                    // Size-0 flakes fall two pixels per tick, others one.
                                    if (flakeSize[f] == 0)
                                        flakeY[f]++;

                                    // Flakes wrap around the screen relative to the camera; adding
                                    // the screen size first keeps the remainder non-negative for
                                    // drift of up to one screen.
                                    flakeX[f] = (flakeX[f] - cameraX + Screen.screenW) % Screen.screenW + cameraX;
                                    flakeY[f] = (flakeY[f] - cameraY + Screen.screenH) % Screen.screenH + cameraY;
                                }

                                local.resetFrame();
                                break;

                            case 6:
                                if (local.tick <= 20)
                                    local.resetFrame();
                                break;

                            case 9:
                                if (local.state > local.elapsed)
                                    local.resetFrame();
                                break;

                            case 12:
                                if (SwitchState.forId(local.posX).isSet())
                                    local.resetFrame();
                                break;

                            case 16:
                                if (local.hasExtraFlag(Integer.MIN_VALUE))
                                {
                                    if (local.tick <= Screen.playHeight / 15)
                                        local.resetFrame();
                                    break;
                                }

                                local.resetFrame();
                                break;

                            case 22:
                                if (local.tick <= local.state)
                                    local.resetFrame();
                                break;

                            default:
                                break;
                        }

                        return 1;

                    case 1:
                    {
                        Actor effect = local;
                        DirectUtils.getDirectGraphics(Collision.graphics);

                        switch (effect.subtype)
                        {
                            case 1:
                                if (!GameCanvas.skipFades)
                                {
                                    // Alpha falls from 255 toward 0 as tick nears state; state
                                    // must be non-zero or this divides by zero.
                                    int color = 0 | (255 * (effect.state - effect.tick + 1) / effect.state & 0xff) << 24;

                                    if (effect.tick < effect.state)
                                        fillAlphaRect(0, 0, Screen.screenW, Screen.screenH, color);
                                }
                                break;

                            case 2:
                                if (!GameCanvas.skipFades)
                                {
                                    // Alpha rises with tick, reaching 255 when tick + 1 equals
                                    // state; state must be non-zero.
                                    int color = 0 | ((effect.tick + 1) * 255 / effect.state & 0xff) << 24;
                                    fillAlphaRect(0, 0, Screen.screenW, Screen.screenH, color);
                                }
                                break;

                            case 3:
                            {
                                int fadeIn = effect.state >> 16 & 0xff;
                                int hold = effect.state >> 8 & 0xff;
                                int fadeOut = effect.state & 0xff;

                                if (GameCanvas.skipping)
                                {
                                    effect.tick++;

                                    if (effect.tick < fadeIn + hold + fadeOut)
                                        effect.remove();
                                    break;
                                }

                                int alpha;

                                if (effect.tick <= fadeIn)
                                {
                                    // A zero fade length is bumped to 1 so the division below
                                    // cannot fail; with tick also 0 the alpha is 0.
                                    if (fadeIn == 0)
                                        fadeIn = 1;

                                    alpha = effect.tick * 255 / fadeIn;
                                }
                                else if (effect.tick <= hold + fadeIn)
                                    alpha = 255;
                                else
                                {
                                    // Past the full duration nothing is drawn.
                                    if (effect.tick > fadeOut + hold + fadeIn)
                                        break;

                                    if (fadeOut == 0)
                                        fadeOut = 1;

                                    // Fade out counts down from 255; with hold 20, fade in 10,
                                    // fade out 10 and tick 35 this is 255 - 5*255/10 = 128.
                                    alpha = 255 - ((effect.tick - hold - fadeIn) * 255 / fadeOut & 0xff);
                                }

                                // Only the alpha byte is set, so the overlay is black at the
                                // computed opacity.
                                int color = 0 | (alpha & 0xff) << 24;
                                fillAlphaRect(0, 0, Screen.screenW, Screen.screenH, color);
                                break;
                            }

                            case 4:
                            case 18:
                                // With the cooldown at zero the particles are not drawn.
                                if (emitCooldown != 0)
                                {
                                    for (int p = 0; p < particleData.length / 6 && p < particleLimit; p++)
                                    {
                                        int transform = effect.style & 7;
                                        drawEffect(20, particleData[p * 6 + 5], particleData[p * 6] + Animation.anchorX[1][13],
                                                particleData[p * 6 + 1] + Animation.anchorY(1), transform, -1);
                                    }
                                }
                                break;

                            case 5:
                                Collision.graphics.setColor(-1);

                                for (int f = 0; f < 80; f++)
                                {
                                    // In strong wind (beyond 7 in the lower range bound) flakes
                                    // are drawn bigger.
                                    int smallSize = Math.abs(cursorPos[0]) > Math.abs(-7) ? 2 : 1;
                                    int largeSize = smallSize + 1;

                                    // Size-0 flakes are drawn one pixel larger than the rest.
                                    if (flakeSize[f] != 0)
                                        Collision.fillRect(Collision.graphics, flakeX[f] - cameraX, flakeY[f] - cameraY, smallSize, smallSize, true);
                                    else
                                        Collision.fillRect(Collision.graphics, flakeX[f] - cameraX, flakeY[f] - cameraY, largeSize, largeSize, true);
                                }
                                break;

                            case 6:
                            {
                                int inset = 20 - effect.tick;
                                ActorRegistry image = rainbowCache;

                                // Build the 20-pixel edge gradient once and reuse it.
                                if (rainbowCache == null)
                                {
                                    if (colorRamp == null)
                                        colorRamp = new int[ImageBuffer.size];

                                    int[] ramp = colorRamp;

                                    for (int row = 0; row < borderY; row++)
                                    {
                                        if (row == 0)
                                        {
                                            for (int col = 0; col < 20; col++)
                                            {
                                                // Only the alpha changes across the 20 columns, from
                                                // 255 down by 255/20 per column; the colour channels
                                                // stay constant.
                                                ramp[col + row * 20] = (255 - col * 255 / 20 & 0xff) << 24
                                                        | (202 - col * 0 / 20 & 0xff) << 16
                                                        | (119 - col * 0 / 20 & 0xff) << 8
                                                        | 59 - col * 0 / 20 & 0xff;
                                            }
                                        }
                                        else
                                            System.arraycopy(ramp, 0, ramp, row * 20, 20);
                                    }

                                    image = ActorRegistry.fromRgb(ramp, 20, borderY, true);
                                }

                                // The strip slides in from each edge as tick rises; at tick 20 the
                                // inset is 0 and the left strip sits fully off screen at -20.
                                int leftX = inset - 20;
                                // The same image is drawn with four transforms to cover the left,
                                // right, top and bottom edges.
                                Collision.drawRegion(Collision.graphics, image, 0, 0, 20, borderY, 0, leftX, 0, 0, true);
                                Collision.drawRegion(Collision.graphics, image, 0, 0, 20, borderY, 2, borderX - inset, 0, 0, true);
                                Collision.drawRegion(Collision.graphics, image, 0, 0, 20, borderX, 5, 0, leftX, 0, true);
                                Collision.drawRegion(Collision.graphics, image, 0, 0, 20, borderX, 7, 0, borderY - inset, 0, true);
                                rainbowCache = image;
                                break;
                            }

                            case 12:
                            {
                                if (GameCanvas.mode == 15 && GameCanvas.modeTimer > 0)
                                    break;

                                Collision.graphics.setColor(0);
                                Collision.fillRect(Collision.graphics, 0, 0, Screen.screenW, effect.state, true);
                                Collision.fillRect(Collision.graphics, 0, Screen.screenH - effect.state, Screen.screenW, effect.state, true);
                                GameCanvas.letterbox = true;
                                break;
                            }

                            case 16:
                            {
                                // state packs the other view's camera origin: x in the high 16
                                // bits, y in the low 16.
                                int viewX = effect.state >> 16 & 0xffff;
                                int viewY = effect.state & 0xffff;
                                int count = 0;
                                Actor following;

                                // Collect the actors visible in the other view.
                                for (Actor other = listHeads[0]; other != null; other = following)
                                {
                                    following = other.next;

                                    if (other != effect && !other.hasFlag(32) && !other.hasFlag(1048576))
                                    {
                                        int[] view = boundsBottom;
                                        view[0] = viewX;
                                        view[1] = viewY;
                                        view[2] = viewX + Screen.screenW;
                                        view[3] = viewY + Screen.screenH;

                                        boolean visible = overlaps(view, other.bounds);
                                        boolean always = inRange(other.kind, 501, 505);

                                        // Kinds 501 to 505 are drawn even when they are outside
                                        // the other view.
                                        if (visible || always)
                                            cache2[count++] = other;
                                    }
                                }

                                // Sort them by depth.
                                int slot = 0;

                                // Selection sort by sortDepth so lower depths are drawn first and
                                // appear behind.
                                for (int pass = 0; pass < count; pass++)
                                {
                                    Actor lowest = cache2[slot];
                                    int lowestIndex = slot;

                                    for (int k = slot + 1; k < count; k++)
                                    {
                                        if (cache2[k].sortDepth() < lowest.sortDepth())
                                        {
                                            lowest = cache2[k];
                                            lowestIndex = k;
                                        }
                                    }

                                    if (lowestIndex != slot)
                                    {
                                        Actor swap = cache2[slot];
                                        cache2[slot] = lowest;
                                        cache2[lowestIndex] = swap;
                                    }

                                    slot++;
                                }

                                // The revealed band grows by 15 pixels per tick up to the play
                                // height, or shrinks at the same rate once the closing flag is
                                // set.
                                int revealH = Math.min(effect.tick * 15, Screen.playHeight);

                                if (effect.hasExtraFlag(Integer.MIN_VALUE))
                                    revealH = Math.min(Screen.playHeight - effect.tick * 15, Screen.playHeight);

                                Graphics graphics = Collision.graphics;
                                Collision.setClip(graphics, 0, 0, Screen.screenW, revealH, true);

                                int savedX = cameraX;
                                int savedY = cameraY;
                                // The camera is swapped to the other view while its actors draw,
                                // then restored so later drawing uses the real view.
                                cameraX = viewX;
                                cameraY = viewY;

                                for (int index = 0; index < count; index++)
                                {
                                    if (cache2[index].anim != null)
                                        cache2[index].anim.transform = cache2[index].style & 7;

                                    // Each collected actor is drawn through the draw event (dir 1)
                                    // of this same dispatcher.
                                    cache2[index].getBoundsAt(1, -1, -1);
                                }

                                cameraX = savedX;
                                cameraY = savedY;

                                // A three-pixel line (dark, white, dark) marks the lower edge of
                                // the revealed band.
                                Collision.graphics.setColor(-14606047);
                                Collision.fillRect(Collision.graphics, 0, revealH - 3, Screen.screenW, 1, true);
                                Collision.graphics.setColor(-1);
                                Collision.fillRect(Collision.graphics, 0, revealH - 2, Screen.screenW, 1, true);
                                Collision.graphics.setColor(-14606047);
                                Collision.fillRect(Collision.graphics, 0, revealH - 1, Screen.screenW, 1, true);

                                Graphics fullGraphics = Collision.graphics;
                                // The clip is reset to the full screen so later drawing is not cut
                                // to the band.
                                Collision.setClip(fullGraphics, 0, 0, Screen.screenW, Screen.screenH, true);
                                break;
                            }

                            case 22:
                                // Nothing is drawn for this effect.
                                if (effect.tick <= 0)
                                {
                                }
                                break;

                            default:
                                break;
                        }

                        return 1;
                    }

                    case 9:
                        switch (local.subtype)
                        {
                            case 4:
                            case 18:
                                // Stopping sets the cooldown to zero so the emitter winds down.
                                emitCooldown = 0;
                                return -1;

                            default:
                                return -1;
                        }

                    case 1010:
                        if (local.subtype == 16)
                        {
                            // Restarting tick with the flag set turns the reveal into the closing
                            // phase.
                            local.tick = 0;
                            local.setExtraFlag(Integer.MIN_VALUE);
                        }
                        break;

                    default:
                        break;
                }

                return -1;

            case -2:
                local = this;
                switch (dir)
                {
                    case -5:
                        local.playAnimation(local.getAnimation(), -1);
                        break;

                    case 0:
                        if (!local.anim.isFinished())
                        {
                            local.resetFrame();

                            // With this flag the effect follows the screen, keeping its offset
                            // from params[1] and params[2] relative to the camera.
                            if (local.hasExtraFlag(Integer.MIN_VALUE))
                            {
                                local.setX(local.params[1] + cameraX);
                                local.setY(local.params[2] + cameraY);
                            }
                        }
                        break;

                    default:
                        return -1;
                }

                return 1;

            case 0:
            case 76:
                return updateKind0(dir, frame, phase);

            case 1:
                local = this;
                switch (dir)
                {
                    case -4:
                        loadResources(local.kind, 1, 0);
                        break;

                    case -1:
                    {
                        // Each chain point gets its own hitbox, indexed by counters[0].
                        local.counters[0] = Hitbox.create(local.style);

                        Actor a;

                        if ((a = findLinked(local.params[4], 2)) == null)
                            return 0;

                        Hitbox.get(local.counters[0]).link(Hitbox.get(a.counters[0]));

                        // Walk the chain of linked points, joining their hitboxes and growing the bounds.
                        Actor b1 = a;
                        Actor following = findLinked(a.params[4], 2);

                        if (local.bounds == null)
                            local.bounds = new int[4];

                        // Bounds start inverted (max at MAX_VALUE, min at -1) so the first min and
                        // max adopt the first point.
                        local.bounds[0] = Integer.MAX_VALUE;
                        local.bounds[2] = -1;
                        local.bounds[1] = Integer.MAX_VALUE;
                        local.bounds[3] = -1;

                        while (following.params[4] >= 0)
                        {
                            boolean a1;

                            if (a1 = b1.getHitbox().isEnd())
                                b1 = findLinked(b1.params[4], 2);

                            local.bounds[0] = Math.min(local.bounds[0], b1.posX);
                            local.bounds[1] = Math.min(local.bounds[1], b1.posY);
                            local.bounds[2] = Math.max(local.bounds[2], b1.posX);
                            local.bounds[3] = Math.max(local.bounds[3], b1.posY);

                            // Stops after adding the end point so it is not linked onward.
                            if (a1)
                                break;

                            b1.getHitbox().link(following.getHitbox());
                            b1 = following;

                            // When no next point of kind 2 is found the chain falls back to a
                            // kind-1 link.
                            if ((following = findLinked(following.params[4], 2)) == null)
                                following = findLinked(b1.params[4], 1);
                        }

                        local.bounds[0] = Math.min(local.bounds[0], b1.posX);
                        local.bounds[1] = Math.min(local.bounds[1], b1.posY);
                        local.bounds[2] = Math.max(local.bounds[2], b1.posX);
                        local.bounds[3] = Math.max(local.bounds[3], b1.posY);
                        // Both the last visited point and the one after it are added so the bounds
                        // hold the whole chain.
                        local.bounds[0] = Math.min(local.bounds[0], following.posX);
                        local.bounds[1] = Math.min(local.bounds[1], following.posY);
                        local.bounds[2] = Math.max(local.bounds[2], following.posX);
                        local.bounds[3] = Math.max(local.bounds[3], following.posY);

                        // With flag 2 the bounds are widened by 14 each side and 56 up and down.
                        if (local.hasFlag(2))
                        {
                            local.bounds[0] -= 14;
                            local.bounds[1] -= 56;
                            local.bounds[2] += 14;
                            local.bounds[3] += 56;
                        }
                        break;
                    }

                    case 1:
                        break;

                    default:
                        return -1;
                }

                return 1;

            case 2:
                local = this;
                switch (dir)
                {
                    case -4:
                        loadResources(local.kind, 2, 0);
                        break;

                    case -1:
                        if (local.params[4] >= 0)
                        {
                            Actor a2;

                            // The segment's far end is the linked point of kind 2, or kind 1 if
                            // none; a kind-1 result is followed one more step to its own kind-2
                            // link.
                            if ((a2 = findLinked(local.params[4], 2)) == null)
                                a2 = findLinked(local.params[4], 1);

                            if (a2.kind == 1)
                                a2 = findLinked(a2.params[4], 2);

                            // The segment hitbox runs from this point to the linked one.
                            local.counters[0] = Hitbox.createSegment(local.posX, local.posY, a2.posX, a2.posY, local.style, false, local.params[5]);
                        }
                        break;

                    default:
                        return -1;
                }

                return 1;

            case 3:
                return updateKind3(dir);

            case 5:
                return updateKind5(dir, frame);

            case 6:
                return updateKind6(dir, frame);

            case 7:
                return updateKind7(dir);

            case 9:
                local = this;
                switch (dir)
                {
                    case -2:
                    case -1:
                    case 1:
                        break;

                    case 0:
                        switch (local.state)
                        {
                            case 1:
                            {
                                local.setFlag(65536);
                                int targetC = local.params[10];

                                if (local.elapsed >= targetC)
                                    local.setState(0);

                                return 1;
                            }

                            case 2:
                            {
                                local.setFlag(65536);
                                int targetC2 = local.params[7];

                                if (local.elapsed >= targetC2)
                                    local.setState(4);

                                return 1;
                            }

                            case 4:
                                local.setState(0);
                                local.clearFlag(65536);
                                return 1;

                            default:
                                return 1;
                        }

                    case 5:
                        if ((frame & 0x20) != 0 && local.params[10] != 0)
                            local.setState(1);
                        break;

                    case 8:
                        local.bounds[0] = 0;
                        local.bounds[1] = 0;
                        local.bounds[2] = 7;
                        local.bounds[3] = 7;
                        break;

                    default:
                        return 1;
                }

                return 1;

            case 10:
                return updateKind10(dir);

            case 12:
                return updateKind12(dir);

            case 13:
                return updateKind13(dir, frame, phase);

            case 17:
                return updateKind17(dir);

            case 20:
                return updateKind20(dir);

            case 22:
                return updateKind22(dir, frame, phase);

            case 23:
                return updateKind23(dir, frame, phase);

            case 29:
                return updateKind29(dir);

            case 31:
                return updateKind31(dir, frame, phase);

            case 32:
                return updateKind32(dir, frame);

            case 33:
                return updateKind33(dir);

            case 37:
                return updateKind37(dir);

            case 41:
                return updateKind41(dir, phase);

            case 43:
                return updateKind43(dir);

            case 44:
                return updateKind44(dir);

            case 46:
                return updateKind46(dir);

            case 47:
                return updateKind47(dir);

            case 49:
                return updateKind49(dir);

            case 52:
                return updateKind52(dir);

            case 55:
                return updateKind55(dir);

            case 56:
                return updateKind56(dir);

            case 61:
                return updateKind61(dir);

            case 63:
                return updateKind63(dir);

            case 72:
                return updateKind72(dir);

            case 75:
                return updateKind75(dir);

            case 77:
                return updateKind77(dir);

            case 78:
                return updateKind78(dir);

            case 79:
                return updateKind79(dir);

            case 80:
                return updateKind80(dir);

            case 81:
                return updateKind81(dir);

            case 83:
                return updateKind83(dir);

            case 84:
                return updateKind84(dir);

            case 85:
                return updateKind85(dir);

            case 86:
                return updateKind86(dir);

            case 87:
                return updateKind87(dir);

            case 88:
                return updateKind88(dir);

            case 89:
                return updateKind89(dir);

            case 90:
                return updateKind90(dir);

            case 91:
                return updateKind91(dir);

            case 93:
                return updateKind93(dir);

            default:
                switch (this.kind)
                {
                    case 500:
                        return updateKind500(dir);

                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 506:
                        return updateKind501(dir);

                    default:
                        // Unhandled kinds just keep their animation at the actor's position.
                        if (dir == 0)
                        {
                            // The animation is placed with the same anchor offset used by the
                            // particle drawing.
                            int x = this.posX - Animation.anchorX[1][13];
                            int y = this.posY - Animation.anchorY(1);

                            if (this.anim != null)
                            {
                                this.anim.x = x;
                                this.anim.y = y;
                            }

                            return -1;
                        }

                        return -1;
                }
        }
    }
}
