final class Actor implements TileTable, TileCounts, Screen, Collidable {
	int kind;
	int serial;
	int posX, posY;
	int frameIndex;
	int phase2;
	int cooldown3;
	int velocityX, velocityY;
	int timer;
	int counters[];
	int params[] = null;
	private Actor[] children = null;
	int bounds[];
	int flags3;
	int state;
	public int health;
	public int age;
	public int score;
	Animation animator;
	int targetX;
	int offsetY;
	int checksum = 0xFADEBEAD;

	private boolean dragging = false;
	
	private static int frameDelay2 = 15;
	private static int MODE_SIX = 6;
	private static boolean canMoveLeft;
	private static boolean fireHeld;
	public static int cameraX, cameraY;
	static int animTick;
	static int scale = 256;
	public static int speedFactor = 1;
	static Actor player;
	static Actor target;
	private static int boundsA[] = new int[4];
	private static Actor[] activeList = new Actor[64];
	static int pathBuffer[] = new int[297];
	static int cosTable[] = new int[297];
	static int lockCount = 0;
	private static int cooldown = (697 + 19);
	private static int baseWidth;
	public static boolean triggered;
	protected boolean alive = false;
	
	public static boolean paused;
	public static boolean canMoveUp;
	private static int elapsedSeconds;
	public static final int[] categoryKinds;
	public static boolean visible;
	public static final int[] colorTable;
	public static final int[] valueTable;
	public static final int[] levelTable;
	public static final int[] typeTable;
	public static final int[] flagTable;
	
	/**
	 * Event handler for one actor kind. Event 0 is the per-tick update, 3 is the state entry, and
	 * -1 or -2 is the init. It returns 1 when the event is handled and -1 when it is not.
	 */
	private int advanceState(int what) {
		switch(what) {
		case -2:
		case -1:
			addStateFlag(0x40000000);
			this.counters[2] = 0;
			break;
		case 0:
			switch(this.state) {
			case 0:
				// The move is skipped while the player's frame lies in 52..69 inclusive.
				if (counters[2] == 0 && (player.getFrame() < 52
						|| player.getFrame() > 69))
					resolveMove(true, false, hasExtraFlag(4), 0);
				if (!hasExtraFlag(16384) && getSecondChild() != null) {
					if (getSecondChild() == player)
						this.setZ(1);
				}
				break;
			case 1:
				if (counters[2] == 0 && (player.getFrame() < 52
						|| player.getFrame() > 69))
					resolveMove(true, false, hasExtraFlag(4), 0);
				if (this.age >= 25)
					this.setZ(2);
				break;
			case 2:
				if (this.age <= 5) {
					if (counters[2] == 0)
						resolveMove(true, false, hasExtraFlag(4), 0);
				}
				if (hasExtraFlag(16384) && rectsOverlap(player.bounds, getBounds()))
					player.handleCommand(2006, 64, 0, 0, this);
				// On the last frame an actor with extra flag 2048 is released. Otherwise it is
				// marked with state flag 64, and one with extra flag 16384 returns to state 0 and
				// skips the checks below.
				if (isLastFrame()) {
					if (hasExtraFlag(2048))
						release();
					else {
						addStateFlag(64);
						if (this.hasExtraFlag(16384)) {
							this.setZ(0);
							break;
						}
					}
				}
				if (getSecondChild() == player)
					player.linkNorth(null);
				if (this.age >= 50)
					this.setZ(3);
				break;
			}
			this.flushPendingMove();
			break;
		case 3:
			switch(this.state) {
			case 0:
				this.setAnim(params[3]);
				break;
			case 1:
				this.setAnim(getFrame() + 1);
				break;
			case 2:
				this.setAnim(getFrame() + 1);
				// The first call's result is discarded; only the second call decides whether the
				// sound plays.
				boundsOverlapScreen(this.bounds);
				if (boundsOverlapScreen(this.bounds))
					GameCanvas.playSound(26);
				break;
			case 3:
				removeStateFlag(64);
				this.setSequence(getFrame() + 1, 0);
				break;
			}
			break;
		default:
			return -1;
		}
		return 1;
	}
	
	public final boolean isInvulnerable() {
	    return dragging;
	}
	
	public final void setInvulnerable(boolean toggle) {
	    dragging = toggle;
	}
	
	/**
	 * Dispatcher for another actor kind. Event 13 returns 1 or 0 depending on whether the actor
	 * matches boundsA, and -1 marks an unhandled event.
	 */
	private int processAction(int what) {
		switch(what) {
		case 0:
			switch(this.state) {
			case 0:
				if (!hasHeldItem()
						&& getDefinition().typeOf(this.params[3]) == 1
						&& this.animator.currentAnim != 57
						&& this.animator.currentAnim != 39
						&& this.animator.currentAnim != 83
						)
					addStateFlag(512);
				if (hasExtraFlag(0x80000000))
					GameCanvas.markDirty(this);
				if (categoryKinds[this.params[6]] == 3) {
					int frame = hasHeldItem() ? this.params[3] : this.getFrame();
					if (frame == 14 || frame == 15) {
						this.updateCharge();
						if (overlapsSprite(player)) {
							this.beginCharge();
							player.handleCommand(2006, 64, 0, 0, this);
						} else {
							// activeList is scanned only up to its first null slot, so entries
							// after a gap are never checked.
							for(int i = 0; i < activeList.length; i++) {
								Actor t;
								if ((t = activeList[i]) == null)
									break;
								if (t.kind == 23) {
									if (overlapsSprite(t)) {
										release();
										// Touching the first kind-23 actor releases this one and
										// stops the scan.
										break;
									}
								}
							}
						}
					}
				}
				if (this.params[8] >= 0) {
					if (overlapsSprite(player))
						this.setZ(1);
				}
				if (hasStateFlag(256)) {
					if (overlapsSprite(player)
							&& animator != null)
					{
						if (this.animator.currentAnim == 57) {
							GameCanvas.playSound(34);
							this.animator.play(83, 1);
						} else if (this.animator.currentAnim != 57
								&& this.animator.currentAnim != 83) {
							this.release();
						}
					}
				}
				if (!hasHeldItem() && this.animator.currentAnim == 83) {
					if(this.animator.isFinished())
						this.release();
				}
				break;
			case 1:
				this.flushPendingMove();
				break;
			case 2:
				this.setAnim(params[3] + 2);
				break;
			}
			break;
		case 1:
			if (hasExtraFlag(0x80000000)) {
				this.animator.fadeLevel = 220;
				this.animator.fadeStep = 20;
				this.animator.startFade();
				this.animator.setMode(Collision.fadeMode);
			} else
				this.renderSprite();
			break;
		case -2:
		case -1:
			if (this.hasStateFlag(0x80))
				this.addStateFlag(0x40000000);
			if (this.hasHeldItem()) {
				this.frameIndex = 69;
			} else
				this.frameIndex = this.params[9];
			if (this.params[10] >= 0) {
				// children is null unless it was set elsewhere; this write expects it to be
				// allocated whenever params[10] >= 0.
				this.children[0] = this.findActor(this.params[10]);
			}
			break;
		case 3:
			switch(this.state) {
			case 0:
				this.setAnim(params[3]);
				break;
			case 1:
				/* each decimal digit of params[8] spawns one item, spread over an arc */
				int value = this.params[8];
				int count = 0;
				while (value > 0) {
					count++;
					value /= 10;
				}
				int kinds = this.params[8];
				int startAngle = 0;
				int angleStep = 0;
				// Start angle and step centre the spread on 270: one item straight at 270, two at
				// 225 and 315, three at 210, 270 and 330, four at 216 through 324 in steps of 36.
				// Counts above 4 keep angle 0 and step 0, so every item goes the same way.
				switch(count) {
				case 1:
					startAngle = 270;
					angleStep = 0;
					break;
				case 2:
					startAngle = 225;
					angleStep = 90;
					break;
				case 3:
					startAngle = 210;
					angleStep = 60;
					break;
				case 4:
					startAngle = 216;
					angleStep = 36;
					break;
				}
				// Digits are used from least significant up, so for params[8] = 31 the first item
				// (i = 0) takes digit 1 and the second takes digit 3.
				for(int i = 0; i < count; i++) {
					Actor item;
					// A digit of 3 spawns kind 72 with its own data layout; any other digit spawns
					// the -8 kind, with type 0 for digit 1 and 5 otherwise.
					if (kinds % 10 == 3) {
						int[] data = {this.serial, this.params[1], this.bounds[3], 3, 0, 0, -1, -1};
						item = this.spawnWith(72, 0, data, GameCanvas.frames[8]);
						item.addStateFlag(0x10000000);
						// Degrees are scaled to the Collision.angleSteps unit before the polar
						// conversion, for example 225 degrees becomes 225 * angleSteps / 360.
						int[] v = polarToVector(5017, (startAngle + angleStep * i) * Collision.angleSteps / 360);
						item.setVelocity(v[0], v[1]);
						item.setZ(9);
					} else {
						int[] data = {this.serial, this.params[1], this.bounds[3], kinds % 10 == 1 ? 0 : 5, 0, 0};
						item = this.spawnWith(0xfffffff8, 0, data, GameCanvas.frames[8]);
						item.addStateFlag(0x10000000);
						int[] v = polarToVector(5017, (startAngle + angleStep * i) * Collision.angleSteps / 360);
						item.setVelocity(v[0], v[1]);
						item.setZ(11);
					}
					item.frameIndex = this.frameIndex + 1;
					if (kinds % 10 != 3)
						item.counters[0] = i * 200;
					kinds /= 10;
				}
				this.setSequence(this.params[3] + 1, 2);
				break;
			case 2:
				this.setAnim(this.params[3] + 2);
				break;
			}
			break;
		case 13:
			if (this.matchesBounds(Actor.boundsA))
				return 1;
			return 0;
		case -4:
			this.drawCircleAt(kind, 0, 0);
			this.setCost(kind, 0x70);
			break;
		default:
			return -1;
		}
		return 1;
	}

	private int handleEvent3(int what, int j, int j1) {
		int i1, i2, i3;

		// Actors carrying extra flag 4 use a separate, smaller event table and never reach the
		// general switch below.
		if (hasExtraFlag(4)) {
			switch(what) {
			case 0:
				this.updateFacing(true, true);
				if (Actor.player.velocityX != 0)
					this.velocityX = velocityTable[14];
				if (this.overlapsSprite(Actor.player)) {
					Actor.player.applyForce(2011);
					this.setExtraFlag(0x80000000);
					this.release();
					if (this.params[6] > 0)
						ActorRegistry.trigger(this.params[6], 0);
				} else {
					if (!this.hasExtraFlag(0x40000000)) {
						// Unless extra flag 0x40000000 is set, x is clamped to at least 56 past
						// the player and at most the right edge of the camera view.
						if (this.posX <= Actor.player.posX + 56)
							this.posX = Actor.player.posX + 56;	/* CLIP */
						if (this.posX >= cameraX + Screen.screenW)
							this.posX = cameraX + Screen.screenW;
					}
					if (Actor.player.isFacingLeft()) {
						if (this.posX < player.posX) {
							Actor.player.setOffset(-(Actor.player.velocityX >> 1), 0);
						}
					}
					if (!touchesWall()) {
						// Each tick away from a wall reloads cooldown3 from the shared cooldown
						// value.
						this.cooldown3 = Actor.cooldown;
					} else
					    onWallHit();
				}
				break;
			case -2:
			case -1:
				this.snapToFloor();
				this.frameIndex = 210;
				break;
			case 8:
				this.bounds[0] = -12;
				this.bounds[1] = -20;
				this.bounds[2] = 12;
				this.bounds[3] = 0;
				break;
			case 1010:
				this.setExtraFlag(0x40000000);
				break;
			default:
				return -1;
			}
			return 1;
		}
		switch(what) {
		case 0:
			if (this.kind == -8
					&& this.hasStateFlag(1 << 21))
				this.markMoved();
			if (this.hasExtraFlag(64)
					&& this.children[0] != null) {
				if (!this.children[0].hasStateFlag(1 << 20)) {
					this.setPosition(this.children[0].posX + 30, this.children[0].posY - 50);
				}
			}
			switch(this.state) {
			case 0:
				if (this.params[3] == 0) {
					if (Actor.visible)
						this.setAnim(18);
					else
						this.setAnim(0);
				}
				int[] bc = player.getBoundsAt(1);
				if (this.bounds[0] - Actor.player.bounds[2] < 70
						&& Math.abs(bc[2] - bc[0]) > 120
						&& this.hasExtraFlag(2)
						&& !this.touchesWall())
					this.setZ(7);
				if (this.hasExtraFlag(64)) {
					if (this.children[0] != null) {
						if (this.children[0].hasStateFlag(1 << 20)) {
							if (!this.touchesWall())
								this.setZ(7);
						}
					}
				} else if (this.hasExtraFlag(0x80)
						&& this.children[0] != null
						&& this.children[0].kind == 9) {
					this.tryMove(true, true, false);
				}
				if (this.children[0] == null
						|| this.children[0].hasStateFlag(1 << 20)) {
					// Besides direct overlap, three segments from the player's previous position
					// (targetX, offsetY) to the current one, at head, middle and feet height, are
					// tested so a fast player cannot pass through in a single tick.
					if ((rectsOverlap(Actor.player.bounds, this.bounds)
							|| this.segmentOverlapsRect(Actor.player.targetX,
									Actor.player.offsetY - (Actor.player.bounds[3] - Actor.player.bounds[1]),
									Actor.player.posX,
									Actor.player.posY - (Actor.player.bounds[3] - Actor.player.bounds[1]),
									this.bounds)
							|| this.segmentOverlapsRect(Actor.player.targetX,
									Actor.player.offsetY - (Actor.player.bounds[3] - Actor.player.bounds[1]) / 2,
									Actor.player.posX,
									Actor.player.getMidY(),
									this.bounds)
							|| this.segmentOverlapsRect(Actor.player.targetX,
									Actor.player.offsetY,
									Actor.player.posX,
									Actor.player.posY,
									this.bounds))) {
						if (this.velocityY >= 0) {
							// Pickup happens only when the player's collision count is at least 64
							// and none of extra flags 8, 16 or 32 is set.
							if (Actor.player.getCollisionCount() >= 64) {
								if (!this.hasExtraFlag(16)
										&& !this.hasExtraFlag(8)
										&& !this.hasExtraFlag(32)) {
								switch(this.params[3]) {
								case 0:
								case 21:
									this.setZ(1);
									break;
								case 5:
								case 20:
									if (SoundPlayer.currentTrack >= 2
											&& SoundPlayer.currentTrack <= 6) {
										GameCanvas.stopMusic();
									}
									GameCanvas.playSound(27);

									// Below the limit the pickup adds health; at or above it, the
									// pickup spawns a kind-72 actor instead.
									if (Actor.player
											.getCollisionCount() < Actor.player
											.getFacingAngle()) {
										Actor.player.addHealth(64);
									} else {
										int[] rs = {this.serial, this.posX, this.posY, 16, 0, 0x8000, -1, -1};
										Actor d = this.spawnWith(72, 0, rs, GameCanvas.frames[8]);
										d.addStateFlag(0x10000000);
										int[] v = polarToVector(0, 0 * Collision.angleSteps / 360);
										d.setVelocity(v[0], v[1]);
										d.setZ(3);
										d.frameIndex = this.frameIndex + 1;
										if (Actor.player.counters[10] > 0)
											Actor.player.counters[10] += 30;
									}
									Actor shard = this.spawnAt(0xfffffffe, this.posX, this.posY, 24, 0, GameCanvas.frames[8]);
									shard.setOwner(this);
									shard.frameIndex = 211;
									this.release();
									break;
								case 7:
									GameCanvas.playSound(32);
									player.counters[4] = 0;
									if (this.kind != -8)
										this.setZ(5);
									break;
								case 25:
									this.setZ(9);
									break;
								case 29:
									this.setZ(14);
									if (GameCanvas.bonusTimer > 0)
										GameCanvas.bonusTimer += 10000;
									break;
								}
								}
							}
						}
					}
				}
				break;
			case 2:
				this.setPosition(Actor.cameraX
						+ GameCanvas.levelData[11][1][2],
						Actor.cameraY
						+ GameCanvas.levelData[11][1][3]);
				this.flushPendingMove();
				if (this.state == 2) {
				}
				break;
			case 5:
				i1 = Actor.cameraX + GameCanvas.levelData[11][15][2];
				i2 = Actor.cameraY + GameCanvas.levelData[11][15][3];
				i3 = 50;
				// Target coordinates and the step size are shifted left by 8 into the same
				// fixed-point scale (256) that scale uses.
				if (this.tryMoveBy(i1 << 8, i2 << 8, i3 << 8)) {
					this.release();
					GameCanvas.levelData[11][15][10] = 1;
				}
				break;
			case 7:
				if (this.hasLanded()) {
					this.beginTurn();
					this.setY(this.offsetY);
					this.snapToFloor();
				}
				if (this.velocityY == 0)
					this.setZ(0);
				// Falling speed is capped at 4000.
				if (this.velocityY > 4000)
					this.velocityY = 4000;
				break;
			case 1:
				i1 = Actor.cameraX
						+ GameCanvas.levelData[11][1][2];
				i2 = Actor.cameraY
						+ GameCanvas.levelData[11][1][3];
				i3 = 50;

				if (this.tryMoveBy(i1 << 8,
						i2 << 8,
						i3 << 8)) {
					if (this.getFrame() == 0
							|| this.getFrame() == 21)
						this.setZ(2);
				}
				break;
			case 15:
				i1 = Actor.cameraX
						+ GameCanvas.levelData[11][1][2];
				i2 = Actor.cameraY
						+ GameCanvas.levelData[11][1][3];
				i3 = 50;
				if (this.tryMoveBy(i1 << 8,
						i2 << 8,
						i3 << 8)) {
					if (this.getFrame() == 0
							|| this.getFrame() == 21) {
						this.setZ(2);
					}
				}
				break;
			case 11:
				if (this.score >= this.counters[0]) {
					this.setPosition(this.targetX,
							this.offsetY);
					this.setZ(12);
					this.cooldown3 = 0;
				} else {
					this.setPosition(this.targetX,
						this.offsetY);
					this.addStateFlag(0x40000);
				}
				break;
			case 12:
				if (this.score >= 200)
					this.setZ(0);
				break;
			}
			this.flushPendingMove();
			break;
		case 1:
			if (GameCanvas.effectTimer > 4250
					&& GameCanvas.effectTimer < 8500
					&& this.getFrame() == 18) {
				if (this.age % 3 != 0)
					this.renderSprite();
			} else
				this.renderSprite();
			break;
		case -2:
		case -1:
			if (this.hasExtraFlag(32))
				this.frameIndex = 69;
			else if (this.hasExtraFlag(16))
				this.frameIndex = 208;
			else if (this.hasExtraFlag(8))
				this.frameIndex = 398;
			else
				this.frameIndex = 70;
			if (this.kind != -8) {
				if (this.params[7] > 0)
					this.children[0] = findActor(this.params[7]);
			}
			break;
		case 18:
			return 0x38f;
		case 3:
			switch(this.state) {
			case 0:
				this.beginTurn();
				break;
			case 7:
				this.velocityY = 0;
				this.cooldown3 = 179;
				break;
			case 1:
				this.setAnim(0);

				if (Actor.visible
						&& (this.kind != -8
								|| !this.hasExtraFlag(0x40000000))) {
					addProgress(2);
					Actor spark = this.spawnAt(-10, this.posX,
							player.bounds[1], 0, 0, GameCanvas.frames[8]);
					spark.setAnim(17);
					spark.setZ(1);
				} else
					addProgress(1);
				Actor drop = this.spawnAt(0xfffffffe, this.posX,
						this.posY,
						player.kind == 0 ? 24 : 23, 0, GameCanvas.frames[8]);
				drop.setOwner(this);
				drop.frameIndex = 211;
				break;
			case 6:
				this.release();
				break;
			case 5:
				Actor.visible = true;
				GameCanvas.effectTimer = 0;
				player.counters[4] = Actor.animTick;
				break;
			case 9:
				// Flags are tested in order, so the first one set picks the bit; when none is set,
				// bit 0 is used.
				i1 = 0;
				if (this.hasExtraFlag(1 << 8))
					i1 = 0;
				else if (this.hasExtraFlag(1 << 9))
					i1 = 1;
				else if (this.hasExtraFlag(1 << 10))
					i1 = 2;
				else if (this.hasExtraFlag(1 << 13))
					i1 = 3;
				else if (this.hasExtraFlag(1 << 14))
					i1 = 4;
				// Records the collected bit for the current level before the HUD refresh shows it.
				GameCanvas.collectedFlags[GameCanvas.currentLevel] |= (1 << i1);
				if (SoundPlayer.isPlaying(42)
						|| SoundPlayer.isPlaying(37))
					GameCanvas.stopMusic();
				GameCanvas.playSound(13);
				GameCanvas.refreshHud();
				this.setPosition(player.getAnchor2(), player.bounds[1] - 20);
				this.setSequence(26, 10);
				break;
			case 10:
				this.release();
				break;
			case 14:
				this.setSequence(30, 10);
				break;
			case 15:
				this.setAnim(0);
				addProgress(10);
				Actor reward = this.spawnAt(0xfffffffe, this.posX, this.posY,
						player.kind == 0 ? 24 : 23, 0, GameCanvas.frames[8]);
				reward.setOwner(this);
				reward.frameIndex = 211;
				break;
			case 2:
				this.frameIndex = 400;
				this.setSequence(9, 6);
				GameCanvas.playSound(14);
				break;
			}
			break;
		case 2010:
			this.removeStateFlag(1 << 20);
			this.removeStateFlag(64);
			this.placeAt(this.params[1], this.params[2]);
			this.resetAnim(this.params[3]);
			this.beginTurn();
			this.setZ(0);
			break;
		case -4:
			this.drawCircleAt(kind, 1, 1);
			break;
		default:
			return -1;
		}
		return 1;
	}


	/**
	 * Adds n to the player's progress counter (counters[3]) and restores health each time a
	 * hundred boundary is crossed.
	 */
	private static void addProgress(int n) {
		int ca;
		int cc;

		ca = player.counters[3];
		player.counters[3] += n;
		/* crossing a multiple of 100 restores health */
		if ((player.counters[3] / 100) > (ca / 100)) {
			// Both values are in units of 64; when the count is below the limit, health rises by
			// the gap plus one more unit of 64, otherwise by a single unit.
			cc = player.getCollisionCount() / 64;
			ca = player.getFacingAngle() / 64;
			if (cc < ca) {
				player.addHealth(64 * (ca - cc));
				player.addHealth(64);
			} else if (cc >= ca)
				player.addHealth(64);
		}
	}
	
	

	/**
	 * Spawns a kind-72 actor at (x, y) with zero velocity in state 3, drawn one layer above this
	 * actor.
	 */
	public final Actor spawnBullet(int x, int y) {
		int[] ec = {this.serial, x, y, 16, 0, 0x8400, -1, -1};
		Frame frame = GameCanvas.frames[8];
		Actor bullet = this.spawnWith(72, 0, ec, frame);
		bullet.addStateFlag(0x10000000);
		int[] v = polarToVector(0, 0 * Collision.angleSteps / 360);
		bullet.setVelocity(v[0], v[1]);
		bullet.setZ(3);
		bullet.frameIndex = this.frameIndex + 1;
		return bullet;
	}
	
	/**
	 * Spawns a projectile whose resource, animation, speed and acceleration depend on type.
	 * Unlisted types keep the defaults: resource 26, animation 5, x speed baseWidth, and no
	 * acceleration.
	 */
	private Actor spawnByType(int type, int x, int y) {
		int res = 26;
		int frm = 0;
		int voice = 5;
		int x2 = baseWidth;
		int y2 = 0;

		switch(type) {
		case 5:
			res = 23;
			frm = 179;
			voice = 6;
			x2 = -896;
			y2 = 358;
			break;
		case 6:
			res = 23;
			frm = 179;
			voice = 6;
			x2 = 896;
			y2 = 358;
			break;
		case 1:
			res = 26;
			frm = 179;
			voice = 5;
			x2 = 179;
			y2 = 358;
			break;
		case 4:
			if (this.usesFireShot()) {
				res = 10;
				voice = 4;
				frm = 0;
			} else {
				res = 23;
				voice = 7;
				frm = 0;
			}
			x2 = 0;
			y2 = -896 * 6;
			break;
		case 3:
			res = 4;
			frm = 0;
			voice = 12;
			x2 = 895 + 180;
			y2 = 0;
			break;
		case 7:
			res = 14;
			frm = 0;
			voice = 19;
			x2 = 0;
			y2 = 0;
			GameCanvas.playSound(28);
			break;
		}
		Actor t = this.spawnAt(0xfffffff7, x, y, 0, 0, GameCanvas.frames[res]);
		// Type 7 loops its animation instead of playing it once.
		if (type == 7)
			t.playLoop(voice);
		else
			t.setAnim(voice);
		t.counters[4] = type;
		t.counters[5] = 64;
		t.setOwner(this);
		t.setSpeed(x2, y2);
		t.setAcceleration(0, frm);
		t.setZ(1);
		// Stores the spawn y in elapsedSeconds as the code stands.
		Actor.elapsedSeconds = y;
		return t;
	}
}
