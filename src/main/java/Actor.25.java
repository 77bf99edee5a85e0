final class Actor implements GameConstants, ActorConstants, Screen, Collidable {

	public static int cameraX;

	public static int cameraY;

	public static int speedFactor = 1;

	static Actor player;

	static Actor target;

	private static int[] boundsA = new int[4];

	int kind;

	int serial;

	int posX;

	int posY;

	int frameIndex;

	int velocityX;

	int timer;

	int[] counters;

	int[] params = null;

	private Actor[] children = null;

	int[] bounds;

	int flags3;

	int state;

	public int score;

	private boolean dead = false;

	int arg5 = -86065491;

	// screen width rounded up to whole 14-pixel tiles, plus one spare tile
	private static int alignedX = Screen.screenW + (Screen.screenW % 14 == 0 ? 1 : 2) * 14 - Screen.screenW % 14;

	private static int alignedY = Screen.screenH + (Screen.screenH % 14 == 0 ? 1 : 2) * 14 - Screen.screenH % 14;

	private static int allocCount = 0;

	private static int gridOffset = 0;

	private static int cacheIndex = 0;

	public static boolean canMoveUp;

	public static boolean canMoveDown;

	private boolean dragging = false;

	protected boolean active = false;

	protected boolean alive = false;

	public static final int[] angleTable;

	private boolean grabbing = false;

	private static double holdTimer;

	private int updateEvents(int event) {
		switch (event) {
		case -4:
			preload(kind, 0, 6);
			break;

		case -2:
		case 0xffffffff:
			// Child slots are looked up from params[9..14]; children must be allocated with at
			// least six entries before this event.
			children[0] = findActor(params[9]);
			children[1] = findActor(params[10]);
			children[2] = findActor(params[11]);
			children[3] = findActor(params[12]);
			children[4] = findActor(params[13]);
			children[5] = findActor(params[14]);

			switch (params[8]) {
			case 0x0:
				setZ(0);
				notifyChildren(0);
				break;

			case 0x1:
				setZ(2);
				notifyChildren(2);
				break;
			}
			break;

		case 0x0:
			// Follows children[5] when present, so that slot acts as an anchor rather than a
			// dependent.
			if (children[5] != null)
				setPosition(children[5].posX, children[5].posY);

			switch (state) {
			case 0x0:
				// Switches to state 1 only when enabled and score passes params[5]; a zero or
				// negative params[5] disables the switch.
				if ((params[7] != 0) && (params[5] > 0) && (score > params[5])) {
					setZ(1);
					notifyChildren(1);
				}

				if (overlapsSprite(player))
					player.handleCommand(2006, 0x40, 0, 0, this);
				break;

			case 0x1:
				if (overlapsSprite(player))
					player.handleCommand(2006, 0x40, 0, 0, this);
				break;

			case 0x2:
				if ((params[7] != 0) && (params[6] > 0) && (score > params[6])) {
					setZ(3);
					notifyChildren(3);
				}
				break;

			case 0x3:
				if (overlapsSprite(player))
					player.handleCommand(2006, 0x40, 0, 0, this);
				break;
			}
			break;

		case 0x3:
			switch (state) {
			case 0x0:
				setAnim(6);
				break;

			case 0x1:
				setSequence(7, 2);
				break;

			case 0x2:
				setAnim(4);
				break;

			case 0x3:
				setSequence(5, 0);
				break;
			}
			break;

		default:
			return 0xffffffff;
		}

		return 1;
	}

	private void notifyChildren(int event) {
		for (int slot = 0; slot < 6; slot++) {
			if (children[slot] != null)
				children[slot].setZ(event);
		}
	}

	private int updateGroup(int event) {
		switch (event) {
		case -4:
			preload(kind, 2, 10);
			setCost(kind, 62);
			break;

		case -2:
		case 0xffffffff:
			for (int idx = 0; idx < params[9]; idx++) {
				// The angle is always 0 here, so spawned children start in a horizontal row spaced
				// params[7] apart.
				int angle = 0 * Collision.fullAngle / 360;

				// Bit idx of counters[1] marks a child as gone, so it is never recreated or
				// repositioned after a restart.
				if (((counters[1] >> idx) & 0x1) == 0) {
					// Sine values are scaled by 256, hence the shift by 8: with spacing 10 and idx
					// 2 at angle 0, px is params[1] + 20.
					int px = params[1] + ((params[7] * idx) * Collision.sin(Collision.quarterAngle - angle) >> 8);
					int py = params[2] + ((params[7] * idx) * Collision.sin(angle) >> 8);
					int[] args = { serial, px, py, 0, 0, 0 };

					if (children[idx] == null)
						children[idx] = createChild(-9, 0, args, GameCanvas.spriteSets[18]);

					children[idx].frameIndex = 207;
				}
			}
			counters[0] = 0;
			break;

		case 0x0:
			counters[0] += params[8];

			int centerIdx = 0;

			if (params[6] == 0)
				centerIdx = ((params[9] % 2 == 0) ? (params[9] / 2) : (params[9] / 2 + 1)) - 1;

			for (int idx = 0; idx < params[9]; idx++) {
				// The same angle is used for every child, so the row rotates as a rigid line while
				// counters[0] advances by params[8] each update.
				int angle = (counters[0] + 360 / params[9]) * Collision.fullAngle / 360;

				if ((children[idx] != null) && !(children[idx].hasStateFlag(0x100000))
						&& (((counters[1] >> idx) & 0x1) == 0)) {
					if (children[idx].state == 0) {
						if (params[5] == 1)
							children[idx].setPosition(params[1] + ((params[7] * (idx - centerIdx))

									* Collision.sin(Collision.quarterAngle - angle) >> 8), params[2]
									+ ((params[7] * (idx - centerIdx)) * Collision.sin(angle) >> 8));

						if (rectsOverlap(children[idx].bounds, player.bounds))
							player.handleCommand(2006, 0x40, 0, 0, this);
					}
				} else {
					// remember that this child is gone
					counters[1] |= (0x1 << idx);
				}
			}
			break;

		case 0x1:
		case 0x3:
			break;

		case 18:
			return 912;

		default:
			return 0xffffffff;
		}

		return 1;
	}

	private int updateMode(int event) {
		switch (event) {
		case -4:
			preload(kind, 1, 0);
			return 1;

		case 0xffffffff:
			frameIndex = player.frameIndex;
			return 1;

		case 0x0:
			break;

		case 0x3:
			switch (state) {
			case 0x1:
				velocityX = -3942;
				setAnim(params[3]);
				GameCanvas.playSound(18);
				break;

			case 0x2:
				counters[0] = params[6];
				setAnim(2);
				break;
			}
			break;

		default:
			return 0xffffffff;
		}

		switch (state) {
		case 0x0:
			// Snaps to the right edge of the target's bounds when they first overlap, then enters
			// state 2 or 1 depending on params[5].
			if (rectsOverlap(getBounds(), target.bounds)) {
				setZ((params[5] == 1) ? 2 : 1);
				setPosition(target.bounds[2], posY);
			}
			break;

		case 0x1:
			if (rectsOverlap(bounds, player.bounds))
				player.handleCommand(2006, 0x40, 0, 0, this);

			if (!rectsOverlap(getBounds(), target.bounds))
				release();
			break;

		case 0x2:
			setPosition(target.bounds[2], posY);

			// Stays pinned for params[6] updates before falling back to state 1.
			if (counters[0] > 0) {
				counters[0]--;
				break;
			}

			setZ(1);
			break;
		}

		return 1;
	}

	private int updateTarget(int event) {
		switch (event) {
		case -4:
			preload(kind, 4, 0);
			break;

		case -2:
		case 0xffffffff:
			counters[0] = (params[1] + params[7]);
			counters[1] = (params[2] + params[8]);
			counters[2] = params[9];
			counters[3] = params[10];
			break;

		case 0x0:
			pushAside(false, true);

			// The sign of params[5] sets the travel direction: while dragging, move params[6] per
			// update toward params[2] + params[5]; otherwise return to params[2].
			if (!alive)
				if (dragging)
					if (params[5] > 0)
						if (posY < (params[2] + params[5]))
							setY(posY + params[6]);
						else {
							setY(params[2] + params[5]);
							dead = true;
						}
					else if (posY > (params[2] + params[5]))
						setY(posY - params[6]);
					else {
						setY(params[2] + params[5]);
						dead = true;
					}
				else if (params[5] > 0)
					if (posY > params[2])
						setY(posY - params[6]);
					else {
						setY(params[2]);
						dead = false;
					}
				else if (posY < params[2])
					setY(posY + params[6]);
				else {
					setY(params[2]);
					dead = false;
				}

			// Grabbing requires the player to be in state 1 or 18, no more than 14 pixels below
			// this actor's top, touching a wall and colliding.
			if (rectsOverlap(bounds, player.getBoundsAt(1)) && (player.state == 1 || player.state == 18)
					&& (posY - 14) <= player.posY && touchesWall() && isCollidingWith(player)) {
				// holdTimer is static and shared by all actors; release below needs at least two
				// grab updates so it exceeds 0.5.
				holdTimer += 0.5D;
				grabbing = true;
				player.setAnim(0x89);
				player.beginTurn();
			}

			if (!rectsOverlap(bounds, player.getBoundsAt(1)) && (player.state == 1 || player.state == 18) && grabbing
					&& (holdTimer > 0.5D)) {
				grabbing = false;
				holdTimer = 0.0D;

				player.setAnim(player.currentStateCode());
			}
			break;

		case 0x1:
			// draw clipped to the stored rectangle, then restore the full-screen clip
			int sx = counters[0] - cameraX;
			int sy = counters[1] - cameraY;
			int sw = counters[2];
			int sh = counters[3];

			// Coordinates are converted to screen space by subtracting the camera position.
			Collision.setClip(Collision.graphics, sx, sy, sw, sh, true);

			render();

			sw = Screen.screenW;
			sh = Screen.screenH;

			Collision.setClip(Collision.graphics, 0, 0, sw, sh, true);
			break;

		case 0x3:
			dragging = false;
			alive = false;
			break;

		case 0x7E1:
			addFlag(0x100000);

			if (active && !alive && dragging)
				alive = true;

			// Each 0x7E1 toggles dragging; alive latches only when the toggle happens while
			// already dragging and active.
			dragging = !dragging;
			break;

		case 0x7E2:
			removeFlag(0x100000);
			break;

		default:
			return 0xffffffff;
		}

		return 1;
	}

}
