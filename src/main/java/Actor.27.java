import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

/**
 * A single actor class for every object kind; behaviour is picked by per-kind event handlers that
 * answer an event code and return -1 for codes they do not handle.
 */
final class Actor implements GameDefs, ActorDefs, Screen, Collidable {
   public static int cameraX;
   public static int cameraY;
   static int animTick;
   static int unitScale = 256;
   static Actor player;
   static Actor activeActor;
   /**
    * Fixed pool of 200 actors. The scan in handleDrawEvent stops at the first null slot, so live
    * actors must stay packed at the front.
    */
   private static Actor[] actors = new Actor[200];
   int kind;
   int posX;
   int posY;
   int frameIndex;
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
   /**
    * Initial value of a per-instance check field; code that compares or updates it has to start
    * from this same constant.
    */
   int checksum = -86065491;
   private boolean dead2 = false;
   private static int[] blockFlags = null;
   private static short[] shortTableA;
   private static short[] shortTableB;
   private static boolean initialized = false;
   public static int speedFactor = 1;
   private static int defaultSpeed = 7;
   private static boolean altHeld;
   private static boolean fireOrLeft;
   private static boolean altOrRight;
   private static boolean jumpA;
   private static boolean hasItems;
   static int spawnCount = 0;
   static int lockCount = 0;
   private static boolean enabledFlag;
   private static int[] boundsA = new int[4];
   /**
    * Filled in by the static initializer, so it is only read after class loading; nothing here
    * writes it again.
    */
   public static final int[] angleTable;

   /**
    * Picks the scroll direction from which side of the left limit (counters[13]) plus half a
    * screen the actor sits on, then lines up parts 2 and 3 behind their anchors. The gap between
    * each part and its anchor is the anchor's width plus counters[4].
    */
   private void alignParts() {
      if (this.posX > this.counters[13] + Screen.halfScreenW) {
         // 896 is 3.5 units at the 256-per-unit scale, so the parts move three and a half units
         // per step.
         this.counters[5] = 896;
      } else {
         this.counters[5] = -896;
      }

      if (this.counters[5] > 0) {
         // Moving right: part 1's position is counters[13] minus its own width, so it starts just
         // left of the left limit.
         this.children[1].setPrimary(this.counters[13] - (this.children[1].bounds[2] - this.children[1].bounds[0]));
         this.children[2].setPrimary(
            this.children[2].getAnchor().posX
               - (this.children[2].getAnchor().bounds[2] - this.children[2].getAnchor().bounds[0])
               - this.counters[4]
         );
         this.children[3].setPrimary(
            this.children[3].getAnchor().posX
               - (this.children[3].getAnchor().bounds[2] - this.children[3].getAnchor().bounds[0])
               - this.counters[4]
         );
      } else if (this.counters[5] < 0) {
         // Moving left: mirrored, part 1's position is counters[14] plus its own width, just right
         // of the right limit.
         this.children[1].setPrimary(this.counters[14] + (this.children[1].bounds[2] - this.children[1].bounds[0]));
         this.children[2].setPrimary(
            this.children[2].getAnchor().posX
               + (this.children[2].getAnchor().bounds[2] - this.children[2].getAnchor().bounds[0])
               + this.counters[4]
         );
         this.children[3].setPrimary(
            this.children[3].getAnchor().posX
               + (this.children[3].getAnchor().bounds[2] - this.children[3].getAnchor().bounds[0])
               + this.counters[4]
         );
      }
   }

   /**
    * Parts 1 to 3 all get the same velocity as counters[5], so they scroll as one strip. Any part
    * that has left the screen is then moved back behind its anchor.
    */
   private void applyVelocityToParts() {
      this.children[1].velocityX = this.counters[5];
      this.children[2].velocityX = this.counters[5];
      this.children[3].velocityX = this.counters[5];
      this.children[1].addStateFlag(65536);
      this.children[2].addStateFlag(65536);
      this.children[3].addStateFlag(65536);
      this.clampPart(this.children[1]);
      this.clampPart(this.children[2]);
      this.clampPart(this.children[3]);
   }

   /**
    * Moves a part back behind its anchor, which lets three parts cycle endlessly. This only
    * happens once the part is off screen and more than 80 past the far limit, so it is never seen
    * to jump.
    */
   private void clampPart(Actor part) {
      if (this.counters[5] > 0) {
         if (!boundsOverlapScreen(part.bounds) && part.posX > this.counters[14] + 80) {
            part.setPrimary(
               part.getAnchor().posX - (part.getAnchor().bounds[2] - part.getAnchor().bounds[0]) - this.counters[4]
            );
         }
      } else if (this.counters[5] < 0 && !boundsOverlapScreen(part.bounds) && part.posX < this.counters[13] - 80) {
         part.setPrimary(part.getAnchor().posX + (part.getAnchor().bounds[2] - part.getAnchor().bounds[0]) + this.counters[4]);
      }
   }

   /**
    * Finds the part furthest along the direction of travel. Motion stops (counters[5] = 0) when
    * that part's leading edge crosses the matching limit. If counters[5] is already 0, nothing
    * changes.
    */
   private void checkLimit() {
      Actor edge = this.children[1];
      if (this.counters[5] > 0) {
         if (edge.posX < this.children[2].posX) {
            edge = this.children[2];
         }

         if (edge.posX < this.children[3].posX) {
            edge = this.children[3];
         }

         if (edge.bounds[2] > this.counters[14]) {
            this.counters[5] = 0;
         }
      } else if (this.counters[5] < 0) {
         if (edge.posX > this.children[2].posX) {
            edge = this.children[2];
         }

         if (edge.posX > this.children[3].posX) {
            edge = this.children[3];
         }

         if (edge.bounds[0] < this.counters[13]) {
            this.counters[5] = 0;
         }
      }
   }

   private Actor getAnchor() {
      return getActor(this.counters[1]);
   }

   /**
    * Parts 10 to 15 are the effect slots; children must have at least 16 entries when this runs.
    */
   private void resetEffects() {
      for (int index = 0; index < 6; index++) {
         this.children[index + 10].setPosition(0, 0);
         this.children[index + 10].setOffset(0, 0);
      }
   }

   /**
    * Links up to three actors by the ids in params[8..10], where -1 means none. On event 0 it
    * marks each linked actor that lacks flag 1048576 as dead.
    */
   private int handleStateEvent(int event) {
      switch (event) {
         case -4:
            drawCircleAt(this.kind, 0, 3);
            break;
         case -2:
         case -1:
            this.addStateFlag(1073741824);
            if (this.params[8] != -1) {
               this.children[0] = getActor(this.params[8]);
            }

            if (this.params[9] != -1) {
               this.children[1] = getActor(this.params[9]);
            }

            if (this.params[10] != -1) {
               this.children[2] = getActor(this.params[10]);
            }
            break;
         case 0:
            if (this.children[0] != null) {
               if (!this.children[0].hasStateFlag(1048576)) {
                  this.children[0].dead2 = true;
               }
            }

            if (this.children[1] != null) {
               if (!this.children[1].hasStateFlag(1048576)) {
                  this.children[1].dead2 = true;
               }
            }

            if (this.children[2] != null) {
               if (!this.children[2].hasStateFlag(1048576)) {
                  this.children[2].dead2 = true;
               }
            }
            break;
         default:
            return -1;
         case 3:
         case 5:
            break;
         case 8:
            // Event 8 copies the rectangle in params[4..7] into bounds; the click, hit and draw
            // handlers use the same layout.
            this.bounds[0] = this.params[4];
            this.bounds[1] = this.params[5];
            this.bounds[2] = this.params[6];
            this.bounds[3] = this.params[7];
      }

      return 1;
   }

   /**
    * When the player stands inside bounds, params[8] == 1 sets the shared enabledFlag and any
    * other value clears it. params[9] == 1 also sets the dirty flag.
    */
   private int handleClickEvent(int event) {
      switch (event) {
         case -4:
         case -2:
         case -1:
         case 3:
         case 5:
            break;
         case 0:
            if (pointInRect(player.posX, player.posY, this.bounds)) {
               if (this.params[8] == 1) {
                  enabledFlag = true;
               } else {
                  enabledFlag = false;
               }

               if (this.params[9] == 1) {
                  this.setDirtyFlag(true);
               }
            }
            break;
         case 8:
            this.bounds[0] = this.params[4];
            this.bounds[1] = this.params[5];
            this.bounds[2] = this.params[6];
            this.bounds[3] = this.params[7];
            break;
         default:
            return -1;
      }

      return 1;
   }

   /**
    * One-shot pickup: when the player enters bounds it plays sound 22, sets the dirty flag and
    * releases this actor.
    */
   private int handleHitEvent(int event) {
      switch (event) {
         case -4:
         case -2:
         case -1:
         case 3:
         case 5:
            break;
         case 0:
            if (pointInRect(player.posX, player.posY, this.bounds)) {
               GameCanvas.playSound(22);
               this.setDirtyFlag(true);
               this.release();
            }
            break;
         default:
            return -1;
      }

      return 1;
   }

   private int handleDrawEvent(int event) {
      switch (event) {
         case -4:
            drawCircleAt(this.kind, 0, 1);
            break;
         case -2:
         case -1:
            this.frameIndex = 206;
            this.addStateFlag(1073741824);
            if (this.params[8] != -1) {
               this.children[0] = getActor(this.params[8]);
            }
            break;
         case 0:
         case 3:
         case 5:
            break;
         case 1:
            if (pointInRect(player.posX, player.posY, this.bounds)) {
               // children[0] must be linked (params[8] != -1), or the calls below throw on null.
               for (int index = 0; index < actors.length && actors[index] != null; index++) {
                  if (actors[index].kind == 23 && !this.children[0].hasStateFlag(1048576) && this.children[0].posY < actors[index].posY) {
                     // translucent shadow ellipse, scaled to the screen width
                     int shadowWidth = 50 * Screen.screenW / 240;
                     int shadowX = this.children[0].posX;
                     int shadowY = actors[index].bounds[1];
                     if (shadowWidth < 2) {
                        shadowWidth = 2;
                     }

                     DirectGraphics directGraphics = DirectUtils.getDirectGraphics(Collision.graphics);
                     // 1509949440 is 0x5A000000, a partly transparent black. The colour is reset
                     // to opaque black afterwards so later drawing is not tinted.
                     directGraphics.setARGBColor(1509949440);
                     Collision.fillArc(Collision.graphics, shadowX - cameraX - shadowWidth / 2, shadowY - cameraY - 5, shadowWidth, 10, 0, 360, true);
                     Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
                     directGraphics.setARGBColor(-16777216);
                  }

                  // When the linked actor is more than 7 above the top of the view, a looping
                  // marker is drawn at a quarter of the screen height. The frame count is checked
                  // for 0 before the modulo, which would otherwise divide by zero.
                  if (this.children[0].bounds[3] + 7 < cameraY) {
                     int frames = GameCanvas.sprites[19].frameCount(11);
                     if (frames != 0) {
                        int frame = animTick % frames;
                        GameCanvas.sprites[19].drawFrame(Collision.graphics, 11, frame, this.children[0].posX - cameraX, Screen.screenH >> 2, this.timer);
                     }
                  }
               }
            }
            break;
         case 8:
            this.bounds[0] = this.params[4];
            this.bounds[1] = this.params[5];
            this.bounds[2] = this.params[6];
            this.bounds[3] = this.params[7];
            break;
         default:
            return -1;
      }

      return 1;
   }

   private int handleMoveEvent(int event) {
      switch (event) {
         case -4:
            setFlagBit(this.kind, 4);
            setFlagBit(this.kind, 13);
            drawCircleAt(this.kind, 4, 0);
            break;
         case -2:
         case -1:
            // params[10] selects the direction: 0 down, 1 up, 2 left, 3 right
            if (this.params[10] == 1) {
               // params[6] is a speed in whole units; shifting left by 8 converts it to the
               // 256-per-unit fixed-point scale.
               this.velocityY = -this.params[6] << 8;
            } else if (this.params[10] == 0) {
               this.velocityY = this.params[6] << 8;
            } else if (this.params[10] == 2) {
               this.velocityX = -this.params[6] << 8;
            } else if (this.params[10] == 3) {
               this.velocityX = this.params[6] << 8;
            }

            // travel limits: [0]/[1] vertical, [2]/[3] horizontal
            this.counters[0] = this.posY + this.params[7];
            this.counters[2] = this.posX + this.params[11];
            this.counters[1] = this.posY + this.params[7] + this.params[8];
            this.counters[3] = this.posX + this.params[11] + this.params[12];
            this.addStateFlag(1073741824);
            this.frameIndex = 70;
            break;
         case 0:
            // State 0 waits for a rider, state 1 carries one, state 2 has stopped. Passing the
            // limit for the current direction moves to state 2.
            switch (this.state) {
               case 0:
                  if (this.bounds[1] > this.counters[0] + 14) {
                     this.resolveMove(true, this.hasExtraFlag(1), false, 0);
                  }

                  // Once the player is attached, moving to state 1 keeps the ride going.
                  if (this.getSecondChild() == player) {
                     this.setZ(1);
                  }

                  if (this.params[10] == 1) {
                     if (this.posY < this.counters[0]) {
                        this.setZ(2);
                     }
                  } else if (this.params[10] == 0) {
                     if (this.posY > this.counters[1]) {
                        this.setZ(2);
                     }
                  } else if (this.params[10] == 2) {
                     if (this.posX < this.counters[2]) {
                        this.setZ(2);
                     }
                  } else if (this.params[10] == 3 && this.posX > this.counters[3]) {
                     this.setZ(2);
                  }
                  break;
               case 1:
                  if (this.getSecondChild() == null) {
                     this.setZ(0);
                  }

                  this.resolveMove(true, false, false, 0);
                  if (this.params[10] == 1) {
                     if (this.posY < this.counters[0]) {
                        this.setZ(2);
                     }
                  } else if (this.params[10] == 0) {
                     if (this.posY > this.counters[1]) {
                        this.setZ(2);
                     }
                  } else if (this.params[10] == 2) {
                     if (this.posX < this.counters[2]) {
                        this.setZ(2);
                     }
                  } else if (this.params[10] == 3 && this.posX > this.counters[3]) {
                     this.setZ(2);
                  }
                  break;
               case 2:
                  // When extra flag 2 is set, touching the stopped platform sends the player
                  // command 2006.
                  if (this.hasExtraFlag(2) && this.overlapsSprite(player)) {
                     player.handleCommand(2006, 64, 0, 0, this);
                  }
            }
            break;
         case 1:
            // Moving right from counters[2], the drawing is clipped to the area right of and below
            // the start point, so the platform seems to come out from behind. The full-screen clip
            // is always restored after rendering.
            if (this.params[10] == 3 && cameraX < this.counters[2]) {
               Collision.setClip(
                  Collision.graphics, this.counters[2] - cameraX, this.counters[0] - cameraY, cameraX + Screen.screenW - this.counters[2], cameraY + Screen.screenH - this.counters[0], true
               );
            } else {
               Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
            }

            this.render();
            Collision.setClip(Collision.graphics, 0, 0, Screen.screenW, Screen.screenH, true);
            break;
         case 3:
            switch (this.state) {
               case 0:
                  this.setAnim(this.params[3]);
                  if (this.params[10] == 1) {
                     this.velocityY = -this.params[6] << 8;
                  } else if (this.params[10] == 0) {
                     this.velocityY = this.params[6] << 8;
                  } else if (this.params[10] == 2) {
                     this.velocityX = -this.params[6] << 8;
                  } else if (this.params[10] == 3) {
                     this.velocityX = this.params[6] << 8;
                  }
                  break;
               case 1:
                  this.setAnim(this.params[3]);
                  break;
               case 2:
                  // On stopping, only the axis of travel is halted; directions 0 and 1 are
                  // vertical. An attached player is detached on both sides of the link.
                  this.setSequence(this.params[3] + 2, 3);
                  if (this.params[10] < 2) {
                     this.stopVertical();
                  } else {
                     this.stopHorizontal();
                  }

                  if (this.getSecondChild() == player) {
                     player.canMoveTo(131072, 204);
                     this.linkSouth(null);
                     player.linkNorth(null);
                  }

                  if (boundsOverlapScreen(this.bounds)) {
                     GameCanvas.playSound(26);
                  }
                  break;
               // State 3 puts the platform back at its starting limit for the current direction,
               // so the ride can run again.
               case 3:
                  if (this.params[10] == 1) {
                     this.setY(this.counters[1]);
                  } else if (this.params[10] == 0) {
                     this.setY(this.counters[0]);
                  } else if (this.params[10] == 2) {
                     this.setPrimary(this.counters[3]);
                  } else if (this.params[10] == 3) {
                     this.setPrimary(this.counters[2] - (this.bounds[2] - this.bounds[0]) / 2);
                  }

                  this.setSequence(this.params[3], 0);
            }
            break;
         case 13:
            if (this.matchesBounds(boundsA)) {
               return 1;
            }

            return 0;
         default:
            return -1;
      }

      return 1;
   }
}
