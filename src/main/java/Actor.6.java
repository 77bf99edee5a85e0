final class Actor implements TileTable, TileCounts, Screen, Collidable {

	public static int cameraX;
	public static int cameraY;

	static int animTick;

	private static int activeSlot;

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
	private static Actor[] activePool = new Actor[64];

	private static Actor[][] actorGroups = new Actor[12][];

	int kind;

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
	int[] counters;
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
	private int cycleX;
	private int cycleY;
	private static int[] tmpAttrs = new int[4];
	private static int[] blendBuffer = null;
	private static int[] fillRow = new int[256];

	private static int[] resultBuffer = new int[4];

	private static int[] lifetimeTable = {
			20,
			30,
			40,
			301,
			15,
			10,
			16
	};

	private static int borderX = Actor.viewWidth;
	private static int borderY = Actor.viewHeight;

	public static boolean debugMode = false;

	static int spawnCount = 0;
	static int lockCount = 0;

	static boolean alertFlag = false;

	private static int cooldown = 716;

	public static boolean alerted;
	public static boolean hovered;
	public static boolean paused;
	public static boolean vibrateOn;
	public static boolean canMoveUp;

	public static boolean canMoveDown;

	private static int minValue;

	public static final int[] colorTable;

	private void linkNorth(Actor other) {
		if (this == player && other != null) {
			setActiveListener((Listener) null);
		}
		children[0 + getAngleIndex(kind, 3)] = other;
	}

	private void linkSouth(Actor other) {
		children[0 + getAngleIndex(kind, 4)] = other;
	}

	private void linkAt(Actor other, int index) {
		children[0 + getAngleIndex(kind, 18) + index] = other;
	}

	private boolean canTriggerAction(int type) {
		return player.velocityY <= 0
				&& (type == 201 || type == 16 || state == 206);
	}

	private static boolean isTrigger(int type) {
		return type == 11 || type == 12 || type == 5;
	}

	private static boolean isVerticalKey(int type) {
		return type == 1 || type == 18 || type == 19;
	}

	/**
	 * Returns a shared buffer that is overwritten by the next call, or null when no contact is
	 * found; a null other means the player.
	 */
	private int[] findContact(Actor other) {
		if (other == null) {
			other = player;
		}
		int[] result = resultBuffer;
		boolean found = false;
		// Both bounds are shifted back to last frame's position before the sweep tests and are
		// rebuilt by updateBounds at the end, so the caller sees current bounds again.
		shiftToPrevious(bounds);
		other.shiftToPrevious(other.bounds);
		int[] sweep = boundsWithDrift(boundsBottom);
		int[] otherSweep = other.boundsWithDrift(boundsB);
		if (rectsOverlap(bounds, other.bounds)) {
			result[0] = contactX();
			result[1] = contactY();
			found = true;
		} else if (rectsOverlap(sweep, otherSweep)) {
			// Comparing whole pixels of the step picks the resolution axis; when both axes differ
			// the movement is sampled at eight equal fractions and the first overlapping fraction
			// wins.
			if (cycleX >> 8 == other.cycleX >> 8) {
				// Same horizontal step: resolve the contact along y.
				int dy = cycleY - other.cycleY;
				int gap = dy > 0 ? other.bounds[1] - bounds[3] : bounds[1] - other.bounds[3];
				// A contact counts only if the gap is positive and no larger than the relative
				// step in pixels, so the actors really closed it this frame.
				if (gap > 0 && Math.abs(gap) <= Math.abs(dy >> 8)) {
					result[0] = targetX;
					result[1] = offsetY + (dy > 0 ? gap : -gap);
					found = true;
				}
			} else if (cycleY >> 8 != other.cycleY >> 8) {
				// Both axes differ: step both movements in eighths until they meet.
				int stepX = cycleX >> 3;
				int stepY = cycleY >> 3;
				int otherStepX = other.cycleX >> 3;
				int otherStepY = other.cycleY >> 3;
				for (int step = 1; step <= 8; step++) {
					if (rectsOverlap(boundsAt(boundsB, stepX * step, stepY * step),
							other.boundsAt(boundsB2, otherStepX * step, otherStepY * step))) {
						result[0] = targetX + ((stepX * step) >> 8);
						result[1] = offsetY + ((stepY * step) >> 8);
						found = true;
						break;
					}
				}
			} else {
				// Same vertical step: resolve the contact along x.
				int dx = cycleX - other.cycleX;
				int gap = dx > 0 ? other.bounds[0] - bounds[2] : bounds[0] - other.bounds[2];
				if (gap > 0 && Math.abs(gap) <= Math.abs(dx >> 8)) {
					result[0] = targetX + (dx > 0 ? gap : -gap);
					result[1] = offsetY;
					found = true;
				}
			}
		}
		updateBounds();
		other.updateBounds();
		if (found) {
			return result;
		}
		return null;
	}

	/**
	 * Writes the bounds as they were at the previous position (targetX, offsetY), keeping the box
	 * size unchanged.
	 */
	private int[] shiftToPrevious(int[] out) {
		int dx = posX - targetX;
		int dy = posY - offsetY;
		out[0] = bounds[0] - dx;
		out[2] = bounds[2] - dx;
		out[1] = bounds[1] - dy;
		out[3] = bounds[3] - dy;
		return out;
	}

	private static boolean isRisingSlope(int tile) {
		return tile == 13 || tile == 17 || tile == 16;
	}

	private static boolean isFallingSlope(int tile) {
		return tile == 12 || tile == 14 || tile == 15;
	}

	private static boolean isSolid(int tile) {
		return isRisingSlope(tile) || isFallingSlope(tile);
	}

	private boolean tryGrabEdge() {
		int dir = cooldown >= 0 ? 1 : -1;
		// Tiles are 14 pixels; the 7-pixel bias picks the row half a tile beyond the top or bottom
		// edge, depending on the sign of cooldown.
		int row = cooldown >= 0 ? (bounds[1] - 7) / 14 + 1 : (bounds[3] + 7) / 14 - 1;
		int col;
		int inner;
		int outer;
		if (isFacingLeft()) {
			col = (bounds[0] - 7) / 14;
			inner = col + 1;
			outer = col - 1;
		} else {
			col = (bounds[2] + 7) / 14;
			inner = col - 1;
			outer = col + 1;
		}
		if (GameCanvas.getTile(col, row) < 18) {
			row += cooldown >= 0 ? 1 : -1;
		}
		int tile = GameCanvas.getTile(col, row);
		// A grab needs one of tiles 21, 23 or 25 at the edge with open space above it and beside
		// it; any blocking neighbour cancels it.
		if ((tile != 21 && tile != 23 && tile != 25)
				|| GameCanvas.getTile(col, row - dir) >= 9
				|| GameCanvas.getTile(inner, row) >= 9
				|| GameCanvas.getTile(inner, row - dir) >= 9
				|| GameCanvas.getTile(outer, row - dir) >= 18
				|| GameCanvas.getTile(inner, row + dir) >= 9) {
			return false;
		}
		if (checkState(0, 5)) {
			// Hangs the actor 6 pixels inside the tile edge on the side it faces and 1 pixel above
			// the tile row.
			setPosX(isFacingLeft() ? col * 14 + 14 - 6 : col * 14 + 6);
			setPosY(row * 14 - 1);
			placeAt(posX, posY);
			settle();
			return true;
		}
		return false;
	}

	public final void snapToFloor() {
		updateBounds();
		int cx = (bounds[0] + bounds[2]) >> 1;
		int startY = bounds[3] + 1;
		// Baseline scan at the horizontal center: find the first tile at or below the feet.
		int y = startY;
		int tileAtFeet = 0;
		// Scans downwards one tile at a time; if no blocking tile is found before the map bottom,
		// y ends at or below mapHeight and the snap goes to that row.
		while (y < GameCanvas.mapHeight) {
			tileAtFeet = getTileType(cx, y);
			if (isBlockingTile(tileAtFeet))
				break;
			y += 14;
		}
		int snapY;
		{
			final Actor $this = this;
			// Snap to the top of the found tile row: aligned top = (tileRow*14 - 1).
			int target = y / 14 * 14 - 1;
			// Correction from the bottom bound to current posY.
			target = target + (posY - bounds[3]);

			// If the tile is a slope, refine the target with a segment intersection
			// against the slope's surface.
			if (Actor.isSolid(tileAtFeet)) {
    			// The tile's 14x14 box in pixels, reused from a shared buffer.
    			int[] shape = Actor.boundsB;
    			shape[0] = cx / 14 * 14;
    			shape[1] = y / 14 * 14;
    			shape[2] = shape[0] + 14;
    			shape[3] = shape[1] + 14;

    			int x1 = $this.posX;
    			int y1 = bounds[3] + 1;
    			int x2 = $this.posX;
    			// A vertical probe two tiles long starts one pixel below the feet and is
    			// intersected with the slope's surface line.
    			int y2 = bounds[3] + 1 + 28;

    			int[] result = resultBuffer;
    			int[] resolved = null;

    			int typ = tileAtFeet;
    			// Tiles 16 and 17 are the two halves of a shallow rising slope and 14 and 15 of a
    			// falling one, each covering 7 pixels of height; 12 and 13 are the full diagonals.
    			if (typ == 16) {
    				if (1 == Collision.intersect(x1, y1, x2, y2, shape[0], shape[3], shape[2], shape[3] - 7)) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 17) {
    				if (1 == Collision.intersect(x1, y1, x2, y2, shape[0], shape[3] - 7, shape[2], shape[3] - 14)) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 14) {
    				if (1 == Collision.intersect(x1, y1, x2, y2, shape[0], shape[3] - 14, shape[2], shape[3] - 7)) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 15) {
    				if (1 == Collision.intersect(x1, y1, x2, y2, shape[0], shape[3] - 7, shape[2], shape[3])) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 12) {
    				if (1 == Collision.intersect(x1, y1, x2, y2, shape[0], shape[1], shape[2], shape[3])) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			} else if (typ == 13) {
    				if (1 == Collision.intersect(x1, y1, x2, y2, shape[0], shape[3], shape[2], shape[1])) {
    					result[0] = Collision.hitX();
    					result[1] = Collision.hitY();
    					resolved = result;
    				}
    			}

    			int[] sl = resolved;
    			// If slope collision found a refined top, use its Y (sl[1]) as target.
    			if (sl != null) {
    				target = sl[1];
    			}
    		}

    		snapY = target;
		}

		{
			moveTo(this.posX, snapY);
			endTurn();
		}
	}

	private boolean matchesBounds(int[] other) {
		int i = 0 + counterOffset(kind, 13);
		tmpAttrs[0] = counters[i];
		tmpAttrs[1] = counters[i + 1];
		tmpAttrs[2] = counters[i + 2];
		tmpAttrs[3] = counters[i + 3];

		return rectsOverlap(other, tmpAttrs);
	}

	private int[] drawBlended(int sequence, int frameNo, int[] rgbData, int offset,
			int top, int stride, int scalePct, int alphaPct) {
		// The frame is scaled by scalePct percent, e.g. 50 turns a 40x30 frame into 20x15.
		int sz = getDefinition().indexOf(sequence, frameNo);

		int w = getDefinition().width(sz);
		int h = getDefinition().height(sz);
		w = w * scalePct / 100;
		h = h * scalePct / 100;

		if (blendBuffer == null) {
			blendBuffer = new int[8100];
		}

		int[] buffer = blendBuffer;

		Frame frame = getDefinition();
		int frameIndex = frame.indexOf(sequence, frameNo);
		frame.width(frameIndex);
		frame.height(frameIndex);
		int ptr = 0;
		// Clears the shared 8100-int scratch buffer by copying fillRow in 256-int pieces, then
		// copies the remainder.
		while (ptr + fillRow.length < buffer.length) {
			System.arraycopy(fillRow, 0, buffer, ptr, fillRow.length);
			ptr += fillRow.length;
		}
		System.arraycopy(fillRow, 0, buffer, ptr, buffer.length - ptr);

		int[] subRgb = frame.renderRgb(frameIndex, 0, buffer, 2, 0);

		int dstOffset = offset + top * stride;

		// Odd timer values read the source mirrored horizontally.
		int derrStart = ((timer & 1) != 0 ? w - 1 : 0);

		int derr = derrStart;
		int derrDir = ((timer & 1) != 0 ? -1 : 1);
		int derrReset = ((timer & 1) != 0 ? w + w : 0);

		int adjustDir = 1;
		final int adjustMax = 6;
		final int adjustStart = -6;
		// Rows get a horizontal wobble of -6..6 pixels that bounces between the limits every
		// second row; it falls back to 0 whenever it would index outside rgbData.
		int adjust = Collision.random(adjustStart, adjustMax);

		if (dstOffset + adjust < 0) {
			adjust = 0;
		}
		if (dstOffset + adjust >= rgbData.length) {
			adjust = 0;
		}

		for (int row = top; row < top + h; row += 1) {
			if ((row & 1) == 0) {
				if (adjust >= adjustMax) adjustDir = -adjustDir;
				if (adjust <= adjustStart) adjustDir = -adjustDir;

				adjust += adjustDir;

				if (dstOffset + adjust < 0) {
					adjust = 0;
				}
				if (dstOffset + adjust >= rgbData.length) {
					adjust = 0;
				}
			}

			for (int x = offset; x < offset + w;) {
				// Only pixels that already have alpha are drawn; 0xFF00FF in the source is
				// transparent, and other pixels average source and destination per channel by
				// halving both.
				if ((rgbData[dstOffset + adjust] & 0xFF000000) != 0) {
					rgbData[dstOffset + adjust] = ((subRgb[derr] & 0xFFFFFF) == 0xFF00FF) ? rgbData[dstOffset
																									+ adjust]
							: 0xFF000000
									| ((subRgb[derr] >> 1) & 0x7F7F7F)
									+ ((rgbData[dstOffset + adjust] >> 1) & 0x7F7F7F);
				}
				dstOffset++;
				x++;
				derr += derrDir;
			}
			dstOffset += stride - w;
			derr += derrReset;
		}
		return rgbData;
	}

	private void updatePhysics2() {
		this.fixedX += (posX - (this.fixedX >> 8)) << 8;
		this.fixedY += (posY - (this.fixedY >> 8)) << 8;
		// A pending one-frame offset from setOffset is added to velocity for this step only and
		// subtracted again below, so it moves the actor without changing its lasting speed.
		if (hasStateFlag(0x8000000)) {
			int[] var_ = getOffsetVector();
			velocityX += var_[0];
			velocityY += var_[1];
		}
		if ((velocityX == 0 && velocityY == 0) && phase2 == 0 && cooldown3 == 0) {
			cycleY = 0;
			cycleX = 0;
			return;
		}
		Actor this_ = this;
		boolean var_2 = (velocityX != 0)
				&& ((this == Actor.player && this.flags3 != 0x20000)
						|| (this_.kind == 14 && this_.hasExtraFlag(1))
						|| (this_.kind == 31 && this_.hasExtraFlag(4)));
		// Movement is scaled by the measured frame time relative to 66.
		int trig = Collision.frameDelta;
		if (trig > 264) {
			trig = 264;
		} else if (Math.abs(trig - 66) <= 24) {
			trig = 66;
		}
		if (scale != 256) {
			trig = (trig * scale) >> 8;
		}

		int accelX = phase2;
		int accelY = cooldown3;
		// Half the acceleration goes into this step's displacement, so the move is v + a/2 per
		// frame before v is increased by a.
		cycleX = ((velocityX << 1) + phase2) >> 1;
		cycleY = ((velocityY << 1) + cooldown3) >> 1;

		if (66 != trig) {
			accelX = phase2 * trig / 66;
			accelY = cooldown3 * trig / 66;
			cycleX = (((velocityX * trig / 66) << 1) + accelX * trig / 66) >> 1;
			cycleY = (((velocityY * trig / 66) << 1) + accelY * trig / 66) >> 1;
		}

		// On slope tiles the vertical step follows the horizontal one: 45-degree tiles move one
		// pixel of y per pixel of x, the half-height tiles half that; the sign depends on rising
		// or falling.
		if (var_2) {
			int slope = this_.getTileType(posX, this_.bounds[3] + 1);
			// If nothing is directly under the feet, the tile one row lower is checked so walking
			// down a slope stays attached.
			if (slope == 0) {
				slope = this_.getTileType(this_.posX, this_.bounds[3] + 14 + 1);
			}
			if (slope == 20 && this_.velocityX != 0) {
				slope = this_.getTileType(this_.posX + (this_.velocityX > 0
						? 1
						: -1),
						this_.bounds[3] + 1);
			}
			switch (slope) {
				case 13:
					this_.cycleY = -this_.cycleX;
					break;
				case 12:
					this_.cycleY = this_.cycleX;
					break;
				case 16:
				case 17:
					this_.cycleY = -this_.cycleX >> 1;
					break;
				case 14:
				case 15:
					this_.cycleY = this_.cycleX >> 1;
					break;
			}
		}
		fixedX += cycleX;
		fixedY += cycleY;
		velocityX += accelX;
		velocityY += accelY;
		posX = this.fixedX >> 8;
		posY = this.fixedY >> 8;
		if (hasStateFlag(0x8000000)) {
			int[] var_ = getOffsetVector();
			velocityX -= var_[0];
			velocityY -= var_[1];
			removeStateFlag(0x8000000);
		}
	}

	private int[] getOffsetVector() {
		int[] r = resultBuffer;
		int i = 0 + counterOffset(kind, 10);
		r[0] = counters[i];
		r[1] = counters[i + 1];
		return r;
	}

	/**
	 * Offsets set more than once in the same frame add up until updatePhysics2 applies and clears
	 * them.
	 */
	private void setOffset(int x, int y) {
		if (hasStateFlag(0x8000000)) {
			x += getOffsetVector()[0];
			y += getOffsetVector()[1];
		}
		int i = 0 + counterOffset(kind, 10);
		counters[i] = x;
		counters[i + 1] = y;
		addStateFlag(0x8000000);
	}

	/**
	 * Grows the box to cover both the current bounds and the bounds after this frame's step, so a
	 * fast actor cannot skip past another.
	 */
	private int[] boundsWithDrift(int[] out) {
		if (cycleX == 0 && cycleY == 0) {
			System.arraycopy(bounds, 0, out, 0, 4);
			return out;
		}
		System.arraycopy(bounds, 0, out, 0, 4);
		out[0] = Math.min(out[0] + (cycleX >> 8), out[0]);
		out[2] = Math.max(out[2] + (cycleX >> 8), out[2]);
		out[1] = Math.min(out[1] + (cycleY >> 8), out[1]);
		out[3] = Math.max(out[3] + (cycleY >> 8), out[3]);
		return out;
	}

	private int[] boundsAt(int[] out, int fx, int fy) {
		// With no movement this step, fractional offsets are ignored and the current bounds are
		// returned.
		if (cycleX == 0 && cycleY == 0) {
			System.arraycopy(bounds, 0, out, 0, 4);
			return out;
		}
		System.arraycopy(bounds, 0, out, 0, 4);
		out[0] += ((fx + fixedX) >> 8) - posX;
		out[2] += ((fx + fixedX) >> 8) - posX;
		out[1] += ((fy + fixedY) >> 8) - posY;
		out[3] += ((fy + fixedY) >> 8) - posY;
		return out;
	}

	private static boolean isBlockedTile(int pixelX, int pixelY) {
		// Tile 11 is excluded from blocking here and in the wall checks.
		return getTileType(pixelX, pixelY) >= 9
				&& getTileType(pixelX, pixelY) != 11;
	}

	private boolean touchesWall() {
		// Actors wider than 15 pixels are tested at both bottom corners, narrower ones only under
		// posX.
		if ((bounds[2] - bounds[0]) > 15) {
			return isBlockedTile(bounds[0], bounds[3] + 1)
					|| isBlockedTile(bounds[2], bounds[3] + 1);
		}
		return isBlockedTile(posX, bounds[3] + 1);
	}

	private boolean overlapsOther() {
		Actor otherActor = null;
		return (otherActor = getFirstChild()) != null && rectsOverlap(otherActor.bounds, bounds);
	}

	private boolean isGrounded() {
		return touchesWall() || overlapsOther();
	}

	private boolean hitsLeftWall() {
		return ((!isSolid(getTileType(bounds[0], bounds[1] + 1))
				&& getTileType(bounds[0], bounds[1] + 1) >= 9)
				|| (!isSolid(getTileType(bounds[0], bounds[3] - 1))
						&& getTileType(bounds[0], bounds[3] - 1) >= 9))
				&& getTileType(bounds[0], bounds[1] + 1) != 11
				&& getTileType(bounds[0], bounds[3] - 1) != 11;
	}

	private boolean hitsRightWall() {
		return ((!isSolid(getTileType(bounds[2], bounds[1] + 1))
				&& getTileType(bounds[2], bounds[1] + 1) >= 9)
				|| (!isSolid(getTileType(bounds[2], bounds[3] - 1))
						&& getTileType(bounds[2], bounds[3] - 1) >= 9))
				&& getTileType(bounds[2], bounds[1] + 1) != 11
				&& getTileType(bounds[2], bounds[3] - 1) != 11;
	}

	private static boolean isBlockingTile(int tile) {
		return tile >= 9;
	}

	private static int getTileType(int pixelX, int pixelY) {
		int tileX = pixelX / 14;
		int tileY = pixelY / 14;

		return GameCanvas.getTile(tileX, tileY);
	}

	private int onAction(int getHurtType) {
		position: switch (getHurtType) {
			case -1: {
				// Types 501 and up index lifetimeTable, so kind must be in 501..507.
				frameIndex = lifetimeTable[kind - 501];
				break;
			}
			case 0: {
				if (this.age <= 1) {

				} else {
					break position;
				}
			}
				break;
			case 1: {
				if (kind == 505) {
					return 1;
				}
				Animation.prepare(((kind - 502) + 1), cameraX, cameraY);
				Animation.draw(Collision.graphics, 0, 0, ((kind - 502) + 1));
				return 1;
			}
			case 18: {
				return 15;
			}
		}
		return -1;
	}

	/**
	 * A negative amount ends any shake at once; duration is used as the pixel size of each jolt.
	 */
	static void startShake(int amount, int duration, boolean horizontal) {
		if (amount < 0) {
			target.counters[13] = -1;
			return;
		}
		target.counters[14] = (horizontal ? 1 : 0);
		target.counters[13] = Math.abs(amount);
		target.counters[15] = duration;
		target.counters[16] = target.counters[13];
	}

	private static void updateShake() {
		if (target.counters[13] > 0) {
			if (target.counters[14] == 1) {
				// The horizontal-flag mode jolts on alternate ticks only during the last 17 ticks
				// of every 30; the other mode fades the offset linearly as the count runs down
				// from its start value.
				int phase = animTick % 30;
				int offset = (((animTick & 1) == 1) ? target.counters[15] : -target.counters[15]);
				if (phase < 13) {
					offset = 0;
				}
				cameraY += offset;
			} else {
				int baseOffset = ((target.counters[16] == 0) ? target.counters[15] : target.counters[15] * target.counters[13]
						/ target.counters[16]);
				int offset = ((target.counters[13] & 1) != 0 ? -baseOffset : baseOffset);
				cameraY += offset;
				target.counters[13]--;
			}
		}
		// Keeps the shaken camera from showing past the bottom of the map.
		if (cameraY + Screen.screenH > GameCanvas.mapHeight) {
			cameraY = GameCanvas.mapHeight - Screen.screenH;
		}
	}

	private static void setLimitLeft(int left) {
		if (isLocked()) {
			return;
		}
		target.counters[0] = left;
	}

	private static void setLimitTop(int top) {
		if (isLocked()) {
			return;
		}
		target.counters[1] = top;
	}

	private static void expandBounds(int minX, int minY, int maxX, int maxY) {
		// 0xFADEBEAD marks an argument to leave unchanged; the other values can only narrow the
		// range.
		if (minX != 0xFADEBEAD) target.counters[2] = Math.max(minX, target.counters[2]);
		if (minY != 0xFADEBEAD) target.counters[4] = Math.max(minY, target.counters[4]);
		if (maxX != 0xFADEBEAD) target.counters[3] = Math.min(maxX, target.counters[3]);
		if (maxY != 0xFADEBEAD) target.counters[5] = Math.min(maxY, target.counters[5]);
	}

	public static void setLimits(int left, int top) {
		if (left != 0xFADEBEAD) setLimitLeft(left);
		if (top != 0xFADEBEAD) setLimitTop(top);
	}

	private static void setMaxValue(int value) {
		// The stored value is never below minValue.
		target.counters[12] = Math.max(value, minValue);
	}

	private static void resetViewport() {
		target.counters[6] = 0;
		target.counters[7] = 0;
		target.counters[2] = 0;
		target.counters[3] = GameCanvas.mapWidth - borderX;
		target.counters[4] = 0;
		target.counters[5] = GameCanvas.mapHeight - borderY;
		target.counters[8] = levelParams[7];
		target.counters[9] = levelParams[8];
		target.counters[10] = levelParams[9];
		// Keeps counters[12] at least as large as the level value just loaded into counters[8].
		if (target.counters[12] < target.counters[8]) {
			target.counters[12] = target.counters[8];
		}
	}

	private static int clampAbs(final int value, int maximum) {
		int result = value;
		if (value > maximum) {
			result = maximum;
		} else if (value < -maximum) {
			result = -maximum;
		}
		
		return result;
	}

	private static boolean isLocked() {
		return target.state == 1 || target.counters[6] == 1
				|| target.counters[7] == 1;
	}

}
