/*
 * Runs one call's worth of enemy behaviour over a shared table of Fighter groups. Exactly one boss
 * branch runs, chosen by the first non-null group among 5, 6, 7, 8, 9 and 13; after it, every
 * helper group that is present is scanned in a fixed order. Each fighter's int array state uses
 * slot 1 as its state code and slot 19 as a count that is zeroed whenever slot 1 changes. The code
 * rewrites these slots and passes idle pool members, marked by state code 14, to applyState.
 * Rolls, the first-pick flag in boardWidth, and the phase, cooldown and damage counters live in
 * fields, so they persist from one call to the next.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Level {
  /**
   * Read for stage and redrawFlag; redrawFlag is cleared here whenever this code starts a camera
   * shake.
   */
  GameView game;
  /**
   * Count limit for the timed states: slot 5 state 19, slot 6 state 18, slot 7 state 22 and slot 8
   * state 2 each end once state[19] reaches it.
   */
  private int barMax = 96;
  /**
   * Group index of the player; only member 0 is read, for its position, facing and row.
   */
  int playerIndex;
  /**
   * Index into levelFlags used by the group 29 check at the end of updateEnemies.
   */
  int activeIndex;
  /**
   * Indexed [group][member]; the boss slots 5 to 9 act through member 0 only, while pool groups
   * are walked member by member.
   */
  Fighter[][] actors;
  /**
   * Only tileWidth and tileHeight are used, to turn the tile coordinates held in the position
   * tables into pixels.
   */
  StageMap imageCache;
  /**
   * The entry at activeIndex is set to 3 by the stage 0 check on group 29 when it already holds 1
   * or more.
   */
  int[] levelFlags;
  int[] frameTimers;
  /**
   * Source of every roll; rolls are taken as Math.abs(nextInt() % n), which keeps them in 0..n-1
   * even when nextInt is negative.
   */
  Random random;
  /**
   * A shake is started only while shaking is false, always with shakeFrames 3; cameraX and
   * viewWidth bound the window for the group 41 spawners.
   */
  CameraController camera;

  /**
   * Divisor applied to state[6] to get the threshold at which slots 5, 7 and 9 change state[14].
   */
  private int boardX;
  /**
   * Works with cooldown and fieldWidth to gate slot 6's turn into state 9; it is cleared once
   * fieldWidth passes 2 or when that state is entered.
   */
  private boolean finished;
  /**
   * Scratch value: the player's row index in the slot 7 branch, or a pixel stop bound in slot 9
   * state 9.
   */
  private int boardY;
  /**
   * Zero means no opening pick has been made yet; the first pick sets it to 1, and later picks
   * overwrite it with a roll of 1..100 or a path index, so nothing here sets it back to 0.
   */
  private int boardWidth;
  /**
   * Counts down by one per call while slot 6 is loaded; set to 200 when slot 6 reaches state 20
   * with stats[7] still raised.
   */
  private int cooldown;
  /**
   * Counts the calls on which the gated slot 6 check runs; see its post-increment test.
   */
  private int fieldWidth;
  /**
   * Slot 6 plan: 0 chooses, 1 walks to the zone edge and stops, 2 uses the row-specific approach,
   * 3 commits to state 8 and then 11; it is reset to 0 on leaving state 3 in phase 1 and on
   * landing from state 19.
   */
  private int attackPhase;
  /**
   * Running total for slot 7; reaching a tenth of state[29] arms the interrupt, and state 24
   * clears it.
   */
  private int damageTaken;
  Image[] enemyImages;
  /**
   * Tile coordinates for slot 5: indices 0 and 1 are x bounds, indices 2 to 4 are y lines.
   */
  private int[] startPositions;
  /**
   * Two candidate states for slot 5's pick in state 16; the roll chooses index 0 or 1.
   */
  private int[] cursorStart;
  /**
   * Row boundaries in tiles for slot 6; index 3 is also the line it lands on from state 19.
   */
  private int[] buttonPositions;
  /**
   * Per row, x edges in tiles: [0] is used while state[2] is 0, [1] while it is 1.
   */
  private int[][] attackZones;
  /**
   * Two candidate states for slot 6's phase 0 pick; index 1 also selects phase 2, index 0 phase 1.
   */
  private int[] attackStates;
  /**
   * Row boundaries for slot 7; index 1 also gates patrol stops, and index 3 is the line it lands
   * on from state 18.
   */
  private int[] jumpThresholds;
  /**
   * Row boundaries for slot 9's move pick; index 1 also gives the y stored into group 43 members
   * spawned from state 7.
   */
  private int[] holdPosition;
  /**
   * Maps slot 9's picked index in state[28] to the state it enters when state 17 ends.
   */
  private int[] infoPositions;
  /**
   * Two candidate states for slot 7 when the player is within reach.
   */
  private int[] attackChoices;
  /**
   * Per row x bounds in tiles for slot 7's state 3 walk.
   */
  private int[][] patrolZones;
  /**
   * Per row weights for slot 9's weighted pick; index m wins once the running subtraction reaches
   * 0 or less.
   */
  private int[][] messagePositions;
  /**
   * Tile coordinates indexed [pick][row] for slot 9's state 18 jump: an entry of two is x then y,
   * and a longer entry lists x choices followed by one y.
   */
  private int[][][] movePaths;

  // Drives the AI of whichever boss slot is loaded, then lets helper groups spawn their projectiles and effects.
  private void updateEnemies() {
	  // Slot 5 branch. state[18] is a countdown that holds state[14] at 1 while it is positive,
	  // and state 2 reloads it to 360.
	  if (actors[5] != null) {
	        if (actors[5][0].state[18] > 0)
	          actors[5][0].state[18]--;
	        // state[14] is recomputed on every call: it is 1 while state[5] is at or below
	        // state[6] / boardX or the countdown runs, and 0 otherwise.
	        if (actors[5][0].state[5] <= actors[5][0].state[6] / this.boardX) {
	          actors[5][0].state[14] = 1;
	        } else if (actors[5][0].state[18] > 0) {
	          actors[5][0].state[14] = 1;
	        } else {
	          actors[5][0].state[14] = 0;
	        }
	        // Each case either tunes per-state values or, when a position or count condition
	        // holds, moves to another state by writing state[1] and zeroing state[19].
	        switch (actors[5][0].state[1]) {
	          case 0:
	            actors[5][0].state[7] = 5;
	            // The facing flips at x 110 and 256, so state 0 paces between them: below 110 it
	            // becomes 1, above 256 it becomes 0, and in between it keeps its value.
	            if (actors[5][0].state[11] < 110)
	              actors[5][0].state[2] = 1;
	            else if (actors[5][0].state[11] > 256)
	              actors[5][0].state[2] = 0;
	            // Breaks into state 13 when it is above the startPositions[4] line, the group 2
	            // actor is in states 7 to 9, the camera is shaking with redrawFlag set, and the
	            // two are less than 40 px apart in x.
	            if (actors[5][0].state[12] < this.startPositions[4] * this.imageCache.tileHeight && 
	              this.actors[2] != null && this.camera.shaking && this.game.redrawFlag && (this.actors[2][0]).state[1] >= 7 && (this.actors[2][0]).state[1] <= 9) {
	              int dist = (this.actors[5][0]).state[11] - (this.actors[2][0]).state[11];
	              if (Math.abs(dist) < 40) {
	                actors[5][0].state[1] = 13;
	                actors[5][0].state[19] = 0;
	              } 
	            }
	            // At count 16, with y past the startPositions[4] line, it clears state[7] and goes
	            // to state 20 with state[28] set to 20.
	            if (actors[5][0].state[19] == 16 && actors[5][0].state[12] > this.startPositions[4] * this.imageCache.tileHeight) {
	              actors[5][0].state[7] = 0;
	              actors[5][0].state[1] = 20;
	              actors[5][0].state[19] = 0;
	              actors[5][0].state[28] = 20;
	            } 
	            break;
	          case 2:
	            actors[5][0].state[7] = 5;
	            actors[5][0].state[18] = 360;
	            break;
	          case 3:
	            // Facing 0 walks toward startPositions[0] and facing 1 toward startPositions[1];
	            // on reaching that bound it is clamped to it and enters state 15. With tileWidth
	            // 16 and startPositions[0] of 2, any x at or below 32 is snapped to 32.
	            if (actors[5][0].state[2] == 0) {
	              if (actors[5][0].state[11] <= this.startPositions[0] * this.imageCache.tileWidth) {
	                actors[5][0].state[1] = 15;
	                actors[5][0].state[19] = 0;
	                actors[5][0].state[11] = this.startPositions[0] * this.imageCache.tileWidth;
	              } 
	              break;
	            } 
	            if (actors[5][0].state[11] >= this.startPositions[1] * this.imageCache.tileWidth) {
	              actors[5][0].state[1] = 15;
	              actors[5][0].state[19] = 0;
	              actors[5][0].state[11] = this.startPositions[1] * this.imageCache.tileWidth;
	            } 
	            break;
	          case 4:
	            // Once it is within 6 px above the startPositions[2] line, state 4 ends in state
	            // 16 if state[7] is above 2, and in state 15 otherwise.
	            if (actors[5][0].state[12] <= this.startPositions[2] * this.imageCache.tileHeight - 6) {
	              if (actors[5][0].state[7] > 2) {
	                actors[5][0].state[1] = 16;
	                actors[5][0].state[19] = 0;
	              } else {
	                actors[5][0].state[1] = 15;
	                actors[5][0].state[19] = 0;
	              } 
	              break;
	            } 
	            // When state[7] has run out, two other exits lead to 15: reaching the
	            // startPositions[3] line while facing 1 with the countdown at 0, or being within
	            // 20 px above the startPositions[4] line with state[28] at 7, which is then
	            // cleared.
	            if (actors[5][0].state[7] <= 0)
	              if (actors[5][0].state[12] <= this.startPositions[3] * this.imageCache.tileHeight - 6 && actors[5][0].state[18] == 0 && actors[5][0].state[2] == 1) {
	                actors[5][0].state[1] = 15;
	                actors[5][0].state[19] = 0;
	              } else if (actors[5][0].state[12] >= this.startPositions[4] * this.imageCache.tileHeight - 20 && actors[5][0].state[12] <= this.startPositions[4] * this.imageCache.tileHeight && actors[5][0].state[28] == 7) {
	                  actors[5][0].state[1] = 15;
	                  actors[5][0].state[19] = 0;
	                  actors[5][0].state[28] = 0;
	              } 
	            break;
	          case 8:
	            // Drops to state 9 once it is 40 px below the startPositions[4] line.
	            if (actors[5][0].state[12] >= this.startPositions[4] * this.imageCache.tileHeight + 40) {
	              actors[5][0].state[1] = 9;
	              actors[5][0].state[19] = 0;
	            } 
	            break;
	          case 10:
	            // Uses the same bounds as state 3 but stops short, 30 px inside the left bound and
	            // 20 px inside the right one, and then enters state 11.
	            if (actors[5][0].state[2] == 0) {
	              if (actors[5][0].state[11] <= this.startPositions[0] * this.imageCache.tileWidth + 30) {
	                actors[5][0].state[1] = 11;
	                actors[5][0].state[19] = 0;
	              } 
	              break;
	            } 
	            if (actors[5][0].state[11] >= this.startPositions[1] * this.imageCache.tileWidth - 20) {
	              actors[5][0].state[1] = 11;
	              actors[5][0].state[19] = 0;
	            } 
	            break;
	          case 15:
	            // At count 5 of state 15 the facing flips only if it is already at or past the
	            // bound it faces, so the next walk heads back.
	            if (actors[5][0].state[19] == 5)
	              if (actors[5][0].state[2] == 0 && actors[5][0].state[11] <= this.startPositions[0] * this.imageCache.tileWidth) {
	                actors[5][0].state[2] = 1;
	              } else if (actors[5][0].state[2] == 1 && actors[5][0].state[11] >= this.startPositions[1] * this.imageCache.tileWidth) {
	                actors[5][0].state[2] = 0;
	              }  
	            break;
	          case 16:
	            // At count 10 the follow-up state is chosen into state[28] and state[7] is
	            // cleared; at count 20 that state is entered. The first choice after boardWidth 0
	            // is always state 3. Later choices compare a roll of 1..100 with 100 /
	            // cursorStart.length: with two entries, rolls 51..100 take cursorStart[1] and
	            // rolls 1..50 take cursorStart[0].
	            if (actors[5][0].state[19] == 10) {
	              if (this.boardWidth == 0) {
	                actors[5][0].state[28] = 3;
	                this.boardWidth = 1;
	              } else {
	                this.boardWidth = Math.abs(this.random.nextInt() % 100) + 1;
	                if (this.boardWidth > 100 / this.cursorStart.length) {
	                  actors[5][0].state[28] = this.cursorStart[1];
	                } else {
	                  actors[5][0].state[28] = this.cursorStart[0];
	                } 
	              } 
	              actors[5][0].state[7] = 0;
	              break;
	            } 
	            if (actors[5][0].state[19] == 20) {
	              actors[5][0].state[1] = actors[5][0].state[28];
	              actors[5][0].state[19] = 0;
	            } 
	            break;
	          case 17:
	            // State 17 ends once y is within one tile below the startPositions[3] line; y is
	            // snapped to that line and the fighter enters state 6.
	            if (actors[5][0].state[12] < this.startPositions[3] * this.imageCache.tileHeight || actors[5][0].state[12] > this.startPositions[3] * this.imageCache.tileHeight + this.imageCache.tileHeight)
	              break; 
	            actors[5][0].state[1] = 6;
	            actors[5][0].state[12] = this.startPositions[3] * this.imageCache.tileHeight;
	            actors[5][0].state[19] = 0;
	            break;
	          case 18:
	          case 20:
	            // Shared by states 18 and 20. At state[20] 40, unless state[22] also reads 40, the
	            // first group 30 member in state 14 gets state[14] 1 for state 18 or 0 for state
	            // 20, then goes to applyState with the slot 5 boss as source.
	            if (actors[5][0].state[20] == 40) {
	              if (actors[5][0].state[22] != 40 && 
	                this.actors[30] != null) {
	                for (int m = 0; m < this.actors[30].length; m++) {
	                  if ((this.actors[30][m]).state[1] == 14) {
	                    if (actors[5][0].state[1] == 18) {
	                      (this.actors[30][m]).state[14] = 1;
	                    } else {
	                      (this.actors[30][m]).state[14] = 0;
	                    } 
	                    applyState(30, m, 5, 0);
	                    break;
	                  } 
	                } 
	              } 
	              break;
	            } 
	            break;
	          case 19:
	            // stats[16] stays 1 throughout state 19. After barMax counts it is cleared and the
	            // boss returns to state 2, which restarts the 360 countdown.
	            this.actors[5][0].stats[16] = 1;
	            if (actors[5][0].state[19] >= this.barMax) {
	              actors[5][0].stats[16] = 0;
	              actors[5][0].state[1] = 2;
	              actors[5][0].state[19] = 0;
	            } 
	            break;
	          case 21:
	            if (actors[5][0].state[20] == 49)
	              if (actors[5][0].state[22] != 49 && 
	                this.actors[31] != null) {
	                // Only every fifth member of group 31 is tried: members 0, 5, 10 and so on.
	                for (int m = 0; m < this.actors[31].length; m += 5) {
	                  if ((this.actors[31][m]).state[1] == 14) {
	                    applyState(31, m, 5, 0);
	                    break;
	                  } 
	                } 
	              }  
	            break;
	          case 24:
	            // At count 5 of state 24 it goes to state 14 if state[5] is 0 or less, and
	            // otherwise to state 19.
	            if (actors[5][0].state[19] == 5) {
	              if (actors[5][0].state[5] <= 0) {
	                actors[5][0].state[1] = 14;
	              } else {
	                actors[5][0].state[1] = 19;
	                actors[5][0].state[19] = 0;
	              } 
	            } 
	            break;
	        } 
	      } else if (actors[6] != null) {
	        // Slot 6 branch. stats[4] is 15 while in state 8 and 10 otherwise, rewritten on every
	        // call.
	        if (actors[6][0].state[1] == 8) {
	          actors[6][0].stats[4] = 15;
	        } else {
	          actors[6][0].stats[4] = 10;
	        } 
	        // stats[19] 1 is set by the group 46 sequence further down. It forces the boss from
	        // any of these states into state 18, and state 18 clears the flag after barMax counts.
	        if (actors[6][0].stats[19] == 1)
	          switch (actors[6][0].state[1]) {
	            case 0:
	            case 3:
	            case 6:
	            case 7:
	            case 8:
	            case 9:
	            case 12:
	            case 15:
	            case 20:
	              actors[6][0].state[1] = 18;
	              actors[6][0].state[19] = 0;
	              break;
	          } 
	        // The turn into state 9 needs cooldown to have run out, finished to be set and
	        // state[21] to be 0 or less.
	        if (this.cooldown > 0)
	          this.cooldown--; 
	        if (this.finished && this.cooldown == 0 && 
	          actors[6][0].state[21] <= 0) {
	          // Post-increment: the test sees 0, 1 and 2 and lets them pass. On the call where it
	          // sees 3, fieldWidth resets and finished clears, so at most four calls in a row
	          // reach the switch below.
	          if (this.fieldWidth++ > 2) {
	            this.fieldWidth = 0;
	            this.finished = false;
	          } 
	          switch (actors[6][0].state[1]) {
	            case 0:
	            case 3:
	            case 15:
	              // It enters state 9 and drops finished only when the player is within 20 px
	              // vertically, faces the other way, and is on the side the boss faces: lower x
	              // for facing 0, higher x for facing 1.
	              if (actors[6][0].state[12] > actors[this.playerIndex][0].state[12] + 20 || this.actors[6][0].state[12] < this.actors[this.playerIndex][0].state[12] - 20)
	                break; 
	              if (actors[6][0].state[2] == 0 && this.actors[this.playerIndex][0].state[2] != this.actors[6][0].state[2]) {
	                if (this.actors[this.playerIndex][0].state[11] < this.actors[6][0].state[11]) {
	                  this.actors[6][0].state[1] = 9;
	                  this.actors[6][0].state[19] = 0;
	                  this.finished = false;
	                } 
	                break;
	              } 
	              if (actors[6][0].state[2] == 1 && this.actors[this.playerIndex][0].state[2] != this.actors[6][0].state[2] && 
	                this.actors[this.playerIndex][0].state[11] > this.actors[6][0].state[11]) {
	                this.actors[6][0].state[1] = 9;
	                this.actors[6][0].state[19] = 0;
	                this.finished = false;
	              } 
	              break;
	          } 
	        } 
	        // stats[7] is raised on every call in state 9. If it is still raised when state 20 is
	        // reached, a 200-call cooldown starts and the flag is lowered.
	        if (this.actors[6][0].stats[7] == 1 && 
	          this.actors[6][0].state[1] == 20) {
	          this.cooldown = 200;
	          this.actors[6][0].stats[7] = 0;
	        } 
	        // Main slot 6 switch. In state 0 the plan is made at count 2 and entered at count 4
	        // through state[28].
	        switch (actors[6][0].state[1]) {
	          case 0:
	            this.actors[6][0].stats[7] = 0;
	            if (actors[6][0].state[19] == 2) {
	              // Row lookup takes the first index whose boundary in pixels is at or below y -
	              // 1. With tileHeight 16 and boundaries of 5, 10 and 15 tiles, y 150 gives 149,
	              // which fails 80 and passes 160, so the row is 1. If no boundary matches,
	              // state[24] keeps its old value.
	              for (int m = 0; m < this.buttonPositions.length; m++) {
	                if (actors[6][0].state[12] - 1 <= this.buttonPositions[m] * this.imageCache.tileHeight) {
	                  actors[6][0].state[24] = m;
	                  break;
	                } 
	              } 
	              // attackPhase selects the plan; phase 0 acts only on row 3.
	              switch (this.attackPhase) {
	                case 0:
	                  switch (actors[6][0].state[24]) {
	                    case 3:
	                      // The first pick after boardWidth 0 is fixed: state 3 with phase 1.
	                      // Later picks compare a roll of 1..100 with 100 / attackStates.length;
	                      // above it they take attackStates[1] and phase 2, otherwise
	                      // attackStates[0] and phase 1.
	                      if (this.boardWidth == 0) {
	                        this.attackPhase = 1;
	                        this.actors[6][0].state[28] = 3;
	                        this.boardWidth = 1;
	                        break;
	                      } 
	                      this.boardWidth = Math.abs(this.random.nextInt() % 100) + 1;
	                      if (this.boardWidth > 100 / this.attackStates.length) {
	                        this.actors[6][0].state[28] = this.attackStates[1];
	                        this.attackPhase = 2;
	                        break;
	                      } 
	                      this.actors[6][0].state[28] = this.attackStates[0];
	                      this.attackPhase = 1;
	                      break;
	                  } 
	                  break;
	                case 1:
	                  // Phase 1 keeps planning the walk in state 3 unless state 8 is already
	                  // planned.
	                  if (this.actors[6][0].state[28] != 8)
	                    this.actors[6][0].state[28] = 3; 
	                  break;
	                case 2:
	                  // Phase 2 on row 0 plans a walk (3) until it has passed the zone edge for
	                  // its facing. Past the edge, it plans state 7 if either group 47 member in
	                  // state 2 lies ahead; otherwise it plans 15 and moves to phase 3.
	                  switch (actors[6][0].state[24]) {
	                    case 0:
	                      if (this.actors[6][0].state[2] == 0) {
	                        if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth) {
	                          this.actors[6][0].state[28] = 3;
	                          break;
	                        } 
	                        // Ahead means lower x while facing 0 and higher x while facing 1, the
	                        // same side as the edge test above.
	                        if (this.actors[47] != null && ((
	                          this.actors[47][0].state[11] < this.actors[6][0].state[11] && 
	                          this.actors[47][0].state[1] == 2) || (
	                          this.actors[47][1].state[11] < this.actors[6][0].state[11] && 
	                          this.actors[47][1].state[1] == 2))) {
	                          this.actors[6][0].state[28] = 7;
	                          break;
	                        } 
	                        this.actors[6][0].state[28] = 15;
	                        this.attackPhase = 3;
	                        break;
	                      } 
	                      if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth) {
	                        this.actors[6][0].state[28] = 3;
	                        break;
	                      } 
	                      if (this.actors[47] != null && ((
	                        this.actors[47][0].state[11] > this.actors[6][0].state[11] && 
	                        this.actors[47][0].state[1] == 2) || (
	                        this.actors[47][1].state[11] > this.actors[6][0].state[11] && 
	                        this.actors[47][1].state[1] == 2))) {
	                        this.actors[6][0].state[28] = 7;
	                        break;
	                      } 
	                      this.actors[6][0].state[28] = 15;
	                      this.attackPhase = 3;
	                      break;
	                    case 3:
	                      // On row 3 and the other rows, a one-tile window at the zone edge plans
	                      // state 1 and anything outside it plans 3. With tileWidth 16 and an edge
	                      // of 10 tiles, facing 0 accepts x 144..160 and facing 1 accepts x
	                      // 160..176.
	                      if (this.actors[6][0].state[2] == 0) {
	                        if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth || this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth - this.imageCache.tileWidth) {
	                          this.actors[6][0].state[28] = 3;
	                          break;
	                        } 
	                        this.actors[6][0].state[28] = 1;
	                        break;
	                      } 
	                      if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth || this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth + this.imageCache.tileWidth) {
	                        this.actors[6][0].state[28] = 3;
	                        break;
	                      } 
	                      this.actors[6][0].state[28] = 1;
	                      break;
	                    default:
	                      if (this.actors[6][0].state[2] == 0) {
	                        if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth || this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth - this.imageCache.tileWidth) {
	                          this.actors[6][0].state[28] = 3;
	                          break;
	                        } 
	                        this.actors[6][0].state[28] = 1;
	                        break;
	                      } 
	                      if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth || this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth + this.imageCache.tileWidth) {
	                        this.actors[6][0].state[28] = 3;
	                        break;
	                      } 
	                      this.actors[6][0].state[28] = 1;
	                      break;
	                  } 
	                  break;
	                case 3:
	                  // Phase 3 turns the next count-2 decision straight into state 8.
	                  this.actors[6][0].state[1] = 8;
	                  this.actors[6][0].state[19] = 0;
	                  break;
	              } 
	            } else if (actors[6][0].state[19] == 4) {
	              // Commit: the state planned two counts earlier replaces state[1].
	              this.actors[6][0].state[1] = this.actors[6][0].state[28];
	              this.actors[6][0].state[19] = 0;
	            } 
	            break;
	          case 3:
	            // While walking, the phase decides where to stop. Phase 1 stops at the zone edge
	            // for its row and facing, then returns to phase 0 and state 15.
	            switch (this.attackPhase) {
	              case 1:
	                if (this.actors[6][0].state[2] == 0) {
	                  if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth) {
	                    break;
	                  }
	                  this.attackPhase = 0;
	                  this.actors[6][0].state[1] = 15;
	                  this.actors[6][0].state[19] = 0;
	                  break;
	                } 
	                if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth) {
	                  break;
	                }
	                this.attackPhase = 0;
	                this.actors[6][0].state[1] = 15;
	                this.actors[6][0].state[19] = 0;
	                break;
	              case 2:
	                switch (actors[6][0].state[24]) {
	                  // Phase 2 repeats the planning tests on every call, so the walk stops as
	                  // soon as the edge or window is reached rather than at the next state 0.
	                  case 0:
	                    if (this.actors[6][0].state[2] == 0) {
	                      if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth) {
	                        break;
	                      }
	                      if (this.actors[47] != null && ((
	                        this.actors[47][0].state[11] < this.actors[6][0].state[11] && 
	                        this.actors[47][0].state[1] == 2) || (
	                        this.actors[47][1].state[11] < this.actors[6][0].state[11] && 
	                        this.actors[47][1].state[1] == 2))) {
	                        this.actors[6][0].state[1] = 7;
	                        this.actors[6][0].state[19] = 0;
	                        break;
	                      } 
	                      this.actors[6][0].state[1] = 15;
	                      this.actors[6][0].state[19] = 0;
	                      this.attackPhase = 3;
	                      break;
	                    } 
	                    if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth) {
	                      break;
	                    }
	                    if (this.actors[47] != null && ((
	                      this.actors[47][0].state[11] > this.actors[6][0].state[11] && 
	                      this.actors[47][0].state[1] == 2) || (
	                      this.actors[47][1].state[11] > this.actors[6][0].state[11] && 
	                      this.actors[47][1].state[1] == 2))) {
	                      this.actors[6][0].state[1] = 7;
	                      this.actors[6][0].state[19] = 0;
	                      break;
	                    } 
	                    this.actors[6][0].state[1] = 15;
	                    this.actors[6][0].state[19] = 0;
	                    this.attackPhase = 3;
	                    break;
	                  case 3:
	                    if (this.actors[6][0].state[2] == 0) {
	                      if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth || this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth - this.imageCache.tileWidth) {
	                        break;
	                      }
	                      this.actors[6][0].state[1] = 1;
	                      this.actors[6][0].state[19] = 0;
	                      break;
	                    } 
	                    if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth || this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth + this.imageCache.tileWidth) {
	                      break;
	                    }
	                    this.actors[6][0].state[1] = 1;
	                    this.actors[6][0].state[19] = 0;
	                    break;
	                  default:
	                    if (this.actors[6][0].state[2] == 0) {
	                      if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth || this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth - this.imageCache.tileWidth) {
	                        // Outside the window, only overshooting its far side ends the walk in
	                        // state 15: below it while facing 0, above it while facing 1. A
	                        // fighter short of the window keeps walking.
	                        if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.imageCache.tileWidth - this.imageCache.tileWidth) {
	                          this.actors[6][0].state[1] = 15;
	                          this.actors[6][0].state[19] = 0;
	                        } 
	                        break;
	                      } 
	                      this.actors[6][0].state[1] = 1;
	                      this.actors[6][0].state[19] = 0;
	                      break;
	                    } 
	                    if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth || this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth + this.imageCache.tileWidth) {
	                      if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.imageCache.tileWidth + this.imageCache.tileWidth) {
	                        this.actors[6][0].state[1] = 15;
	                        this.actors[6][0].state[19] = 0;
	                      } 
	                      break;
	                    } 
	                    this.actors[6][0].state[1] = 1;
	                    this.actors[6][0].state[19] = 0;
	                    break;
	                } 
	                break;
	            } 
	            break;
	          case 7:
	            // From state[20] 27 on, each group 47 member in state 2 is tested with checkHit
	            // against the boss and moved to state 3 on a hit; the boss's own state is left
	            // alone.
	            if (actors[6][0].state[20] >= 27)
	              if (actors[47] != null) {
	                for (int m = 0; m < this.actors[47].length; m++) {
	                  if ((this.actors[47][m]).state[1] == 2) {
	                    Fighter p = this.actors[6][0];
	                    if ((this.actors[47][m]).checkHit(p)) {
	                      (this.actors[47][m]).state[1] = 3;
	                      (this.actors[47][m]).state[19] = 0;
	                    } 
	                  } 
	                } 
	              }   
	            // At state[20] 30 a three-frame camera shake starts unless one is already running,
	            // and game.redrawFlag is cleared with it.
	            if (actors[6][0].state[20] == 30 && 
	              !this.camera.shaking) {
	              this.camera.shaking = true;
	              this.game.redrawFlag = false;
	              this.camera.shakeFrames = 3;
	            } 
	            // The group 56 spawn happens only on a call where state[20] reads 30 and state[22]
	            // reads 29.
	            if (actors[6][0].state[20] == 30 && 
	              this.actors[6][0].state[22] == 29)
	              for (int m = 0; m < this.actors[56].length; m++) {
	                if ((this.actors[56][m]).state[1] == 14) {
	                  applyState(56, m, 6, 0);
	                  break;
	                } 
	              }  
	            break;
	          case 8:
	            // state[28] is cleared on every call in state 8.
	            this.actors[6][0].state[28] = 0;
	            // At state[22] 40 with state[20] 38, every group 45 member in state 0 is moved to
	            // state 1 at once, not just the first.
	            if (actors[6][0].state[22] == 40 && actors[6][0].state[20] == 38)
	              if (this.actors[45] != null)
	                for (int m = 0; m < this.actors[45].length; m++) {
	                  if ((this.actors[45][m]).state[1] == 0) {
	                    (this.actors[45][m]).state[1] = 1;
	                    (this.actors[45][m]).state[19] = 0;
	                  } 
	                }  
	            // After 12 counts, phase 3 leads to state 11 and any other phase leads back to
	            // walking in state 3.
	            if (actors[6][0].state[19] >= 12)
	              if (this.attackPhase == 3) {
	                actors[6][0].state[1] = 11;
	                actors[6][0].state[19] = 0;
	              } else {
	                actors[6][0].state[1] = 3;
	                actors[6][0].state[19] = 0;
	              }  
	            break;
	          case 9:
	            this.actors[6][0].stats[7] = 1;
	            if (actors[6][0].state[21] > 0) {
	              this.actors[6][0].stats[7] = 0;
	              actors[6][0].state[1] = 0;
	              actors[6][0].state[19] = 0;
	            } 
	            break;
	          case 18:
	            // The forced state 18 ends after barMax counts; clearing stats[19] on the way out
	            // keeps the interrupt above from firing again at once.
	            if (actors[6][0].state[19] >= this.barMax) {
	              actors[6][0].state[1] = 0;
	              actors[6][0].state[19] = 0;
	              actors[6][0].stats[19] = 0;
	            } 
	            break;
	          case 19:
	            // Landing test: if y plus state[17] plus verticalAccel passes the
	            // buttonPositions[3] line, y is snapped to that line, both values are zeroed, the
	            // boss enters state 6, attackPhase resets and a shake starts.
	            if (actors[6][0].state[12] + actors[6][0].state[17] + (actors[6][0]).verticalAccel > this.buttonPositions[3] * this.imageCache.tileHeight) {
	              actors[6][0].state[12] = this.buttonPositions[3] * this.imageCache.tileHeight;
	              actors[6][0].state[1] = 6;
	              actors[6][0].state[19] = 0;
	              actors[6][0].state[17] = 0;
	              actors[6][0].setVerticalAccel(0);
	              this.attackPhase = 0;
	              if (!this.camera.shaking) {
	                this.camera.shaking = true;
	                this.game.redrawFlag = false;
	                this.camera.shakeFrames = 3;
	              } 
	            } 
	            break;
	        } 
	      } else if (actors[7] != null) {
	        // Slot 7 branch. While group 4 exists and stats[19] is 0, the gap between state[29]
	        // and state[5] is added to damageTaken on each call. Once the total reaches state[29]
	        // / 10, for example 20 when state[29] is 200, stats[19] becomes 2.
	        if (actors[4] != null && 
	          actors[7][0].stats[19] == 0 && actors[7][0].state[29] > actors[7][0].state[5]) {
	          this.damageTaken += actors[7][0].state[29] - actors[7][0].state[5];
	          if (this.damageTaken >= actors[7][0].state[29] / 10)
	            actors[7][0].stats[19] = 2; 
	        } 
	        // stats[19] 2 interrupts these states into state 21 and moves the flag to 1. State 22
	        // later sets it to 3, and state 24 sets it back to 0 with damageTaken cleared.
	        if (actors[7][0].stats[19] == 2)
	          switch (actors[7][0].state[1]) {
	            case 0:
	            case 1:
	            case 2:
	            case 3:
	            case 11:
	            case 15:
	              actors[7][0].state[1] = 21;
	              actors[7][0].state[19] = 0;
	              actors[7][0].stats[19] = 1;
	              break;
	          } 
	        switch (actors[7][0].state[1]) {
	          case 0:
	            // At count 3 of state 0 the next state is planned into state[28]; it is entered at
	            // count 5.
	            if (actors[7][0].state[19] == 3) {
	              for (int m = 0; m < this.jumpThresholds.length; m++) {
	                if (actors[7][0].state[12] - 1 <= this.jumpThresholds[m] * this.imageCache.tileHeight) {
	                  actors[7][0].state[24] = m;
	                  break;
	                } 
	              } 
	              // The first plan after boardWidth 0 is always state 3.
	              if (this.boardWidth == 0) {
	                actors[7][0].state[28] = 3;
	                this.boardWidth = 1;
	                break;
	              } 
	              // With stats[19] 3, direct moves replace the plan. On rows 0 and 2 it walks in
	              // state 3 facing 1 while left of baseX, and row 2 otherwise enters state 18. On
	              // row 1 it walks facing 1 below x 110 and facing 0 from 110 up.
	              if (actors[7][0].stats[19] == 3) {
	                switch (actors[7][0].state[24]) {
	                  case 0:
	                    if (actors[7][0].state[11] < (actors[7][0]).baseX) {
	                      actors[7][0].state[1] = 3;
	                      actors[7][0].state[2] = 1;
	                      actors[7][0].state[19] = 0;
	                    } 
	                    break;
	                  case 1:
	                    actors[7][0].state[1] = 3;
	                    actors[7][0].state[19] = 0;
	                    if (actors[7][0].state[11] < 110) {
	                      actors[7][0].state[2] = 1;
	                      break;
	                    } 
	                    actors[7][0].state[2] = 0;
	                    break;
	                  case 2:
	                    if (actors[7][0].state[11] < (actors[7][0]).baseX) {
	                      actors[7][0].state[1] = 3;
	                      actors[7][0].state[2] = 1;
	                      actors[7][0].state[19] = 0;
	                    } else {
	                      actors[7][0].state[1] = 18;
	                    } 
	                    break;
	                } 
	                break;
	              } 
	              // boardY takes the player's row from the same boundaries, for the reach tests
	              // below.
	              for (int m = 0; m < this.jumpThresholds.length; m++) {
	                if (actors[this.playerIndex][0].state[12] - 1 <= this.jumpThresholds[m] * this.imageCache.tileHeight) {
	                  this.boardY = m;
	                  break;
	                } 
	              } 
	              switch (actors[7][0].state[24]) {
	                case 0:
	                  // On row 0 the boss rolls 1..100 between attackChoices[1] and
	                  // attackChoices[0] if the player is on row 0 or 1 and within reach. Reach
	                  // means player x at most 20 px beyond its own x while facing 0, or at least
	                  // its x minus 20 while facing 1. Otherwise it plans a walk (3).
	                  if (this.boardY < 2 && (
	                    actors[7][0].state[2] == 0 && actors[7][0].state[11] + 20 >= actors[this.playerIndex][0].state[11] || 
	                    actors[7][0].state[2] == 1 && actors[7][0].state[11] - 20 <= actors[this.playerIndex][0].state[11])) {
	                    this.boardWidth = Math.abs(this.random.nextInt() % 100) + 1;
	                    if (this.boardWidth > 100 / this.attackChoices.length) {
	                      actors[7][0].state[28] = this.attackChoices[1];
	                    } else {
	                      actors[7][0].state[28] = this.attackChoices[0];
	                    } 
	                    break;
	                  } 
	                  actors[7][0].state[28] = 3;
	                  break;
	                case 1:
	                  // Row 1 plans state 1 while the player is on row 0 or 1, else a walk. Row 2
	                  // rolls the same way when the player is on row 2 and close (10 px reach
	                  // while facing 1), else plans 1. Row 3 always plans 1.
	                  if (this.boardY < 2) {
	                    actors[7][0].state[28] = 1;
	                    break;
	                  } 
	                  actors[7][0].state[28] = 3;
	                  break;
	                case 2:
	                  if (this.boardY == 2 && (
	                    actors[7][0].state[2] == 0 && actors[7][0].state[11] + 20 >= actors[this.playerIndex][0].state[11] || 
	                    actors[7][0].state[2] == 1 && actors[7][0].state[11] - 10 <= actors[this.playerIndex][0].state[11])) {
	                    this.boardWidth = Math.abs(this.random.nextInt() % 100) + 1;
	                    if (this.boardWidth > 100 / this.attackChoices.length) {
	                      actors[7][0].state[28] = this.attackChoices[1];
	                    } else {
	                      actors[7][0].state[28] = this.attackChoices[0];
	                    } 
	                    break;
	                  } 
	                  actors[7][0].state[28] = 1;
	                  break;
	                case 3:
	                  actors[7][0].state[28] = 1;
	                  break;
	              } 

	              break;
	            } 
	            // At count 5 the plan is entered. While state[5] is at or below the boardX share
	            // of state[6], entering 16 sets state[14] to 3 and entering 8 sets it to 1.
	            if (actors[7][0].state[19] == 5) {
	              actors[7][0].state[1] = actors[7][0].state[28];
	              actors[7][0].state[19] = 0;
	              if (actors[7][0].state[5] <= actors[7][0].state[6] / this.boardX) {
	                if (actors[7][0].state[1] == 16) {
	                  actors[7][0].state[14] = 3;
	                  break;
	                } 
	                if (actors[7][0].state[1] == 8)
	                  actors[7][0].state[14] = 1; 
	              } 
	            } 
	            break;
	          case 3:
	            // With stats[19] 3 the count is pinned at 1 and the facing is re-aimed. Row 1
	            // faces away from x 110; row 2 turns to facing 1 when it is facing 0 and more than
	            // 10 px short of its right bound.
	            if (actors[7][0].stats[19] == 3) {
	              actors[7][0].state[19] = 1;
	              if (actors[7][0].state[24] == 1) {
	                if (actors[7][0].state[11] < 110) {
	                  actors[7][0].state[2] = 1;
	                } else {
	                  actors[7][0].state[2] = 0;
	                } 
	              } else if (actors[7][0].state[24] == 2 && 
	                actors[7][0].state[2] == 0 && 
	                actors[7][0].state[11] + 10 < this.patrolZones[actors[7][0].state[24]][1] * this.imageCache.tileWidth)
	                actors[7][0].state[2] = 1; 
	            } 
	            // Patrol: the walk stops in state 15 at the row's x bound for its facing. On row 0
	            // it stops only while the player's y is at or above jumpThresholds[1] scaled by
	            // the tile size, and at the right bound only while stats[19] is not 3.
	            if (actors[7][0].state[2] == 0) {
	              if (actors[7][0].state[11] <= this.patrolZones[actors[7][0].state[24]][0] * this.imageCache.tileWidth && (
	                actors[7][0].state[24] != 0 || actors[this.playerIndex][0].state[12] <= this.jumpThresholds[1] * this.imageCache.tileWidth)) {
	                actors[7][0].state[1] = 15;
	                actors[7][0].state[19] = 0;
	              } 
	              break;
	            } 
	            if (actors[7][0].state[11] >= this.patrolZones[actors[7][0].state[24]][1] * this.imageCache.tileWidth && (actors[7][0].state[24] != 0 || (
	              actors[this.playerIndex][0].state[12] <= this.jumpThresholds[1] * this.imageCache.tileHeight && actors[7][0].stats[19] != 3))) {
	              actors[7][0].state[1] = 15;
	              actors[7][0].state[19] = 0;
	            } 
	            break;
	          case 6:
	            // After one count in state 6 it enters state 2 if at or below the row's line, then
	            // looks its row up again from the new y; if above the line it goes back to state
	            // 0.
	            if (actors[7][0].state[19] >= 1) {
	              if (actors[7][0].state[12] >= this.jumpThresholds[actors[7][0].state[24]] * this.imageCache.tileHeight) {
	                actors[7][0].state[1] = 2;
	                actors[7][0].state[19] = 0;
	                for (int m = 0; m < this.jumpThresholds.length; m++) {
	                  if (actors[7][0].state[12] - 1 <= this.jumpThresholds[m] * this.imageCache.tileHeight) {
	                    actors[7][0].state[24] = m;
	                    break;
	                  } 
	                } 
	                break;
	              } 
	              actors[7][0].state[1] = 0;
	              actors[7][0].state[19] = 0;
	            } 
	            break;
	          case 7:
	            // At state[20] 18, member 1 of group 25 is passed to applyState directly, without
	            // checking its state.
	            if (actors[7][0].state[20] == 18)
	              applyState(25, 1, 7, 0); 
	            break;
	          case 10:
	            // At state[20] 51 the first free group 27 member is used; group 27's own loop
	            // further down then feeds group 28.
	            if (actors[7][0].state[20] == 51 && 
	              this.actors[27] != null)
	              for (int m = 0; m < this.actors[27].length; m++) {
	                if ((this.actors[27][m]).state[1] == 14) {
	                  applyState(27, m, 7, 0);
	                  break;
	                } 
	              }  
	            break;
	          case 17:
	            // Each spawn at state[20] 27 in state 17 also lowers state[14] by one, never below
	            // 0.
	            if (actors[7][0].state[20] == 27)
	              if (actors[7][0].state[22] != 27) {
	                if (actors[7][0].state[14] > 0)
	                  actors[7][0].state[14]--; 
	                if (this.actors[26] != null)
	                  for (int m = 0; m < this.actors[26].length; m++) {
	                    if ((this.actors[26][m]).state[1] == 14) {
	                      applyState(26, m, 7, 0);
	                      break;
	                    } 
	                  }  
	              }  
	            break;
	          case 18:
	            // Landing from state 18 on the jumpThresholds[3] line leads to state 24. Its count
	            // 5 sets facing 0, and its count 30 ends the damage cycle.
	            if ((actors[7][0]).state[12] + (actors[7][0]).state[17] + (actors[7][0]).verticalAccel >= this.jumpThresholds[3] * this.imageCache.tileHeight) {
	              actors[7][0].state[12] = this.jumpThresholds[3] * this.imageCache.tileHeight;
	              actors[7][0].state[1] = 24;
	              actors[7][0].state[17] = 0;
	              actors[7][0].setVerticalAccel(0);
	              actors[7][0].state[19] = 0;
	            } 
	            break;
	          case 20:
	            // The row is refreshed at count 2 of state 20.
	            if (actors[7][0].state[19] == 2)
	              for (int m = 0; m < this.jumpThresholds.length; m++) {
	                if (actors[7][0].state[12] - 1 <= this.jumpThresholds[m] * this.imageCache.tileHeight) {
	                  actors[7][0].state[24] = m;
	                  break;
	                } 
	              }  
	            break;
	          case 22:
	            if (actors[7][0].state[19] >= this.barMax) {
	              actors[7][0].state[1] = 0;
	              actors[7][0].state[19] = 0;
	              actors[7][0].stats[19] = 3;
	            } 
	            break;
	          case 24:
	            if (actors[7][0].state[19] == 5) {
	              actors[7][0].state[2] = 0;
	              break;
	            } 
	            if (actors[7][0].state[19] == 30) {
	              this.damageTaken = 0;
	              actors[7][0].stats[19] = 0;
	              actors[7][0].state[1] = 1;
	              actors[7][0].state[19] = 0;
	            } 
	            break;
	        } 
	      } else if (actors[8] != null) {
	        // Slot 8 branch. While stats[16] is 0, the boss has state[5] above 0 and the first
	        // group 53 member is in state 0, a hit by that member on the group 2 actor at state 10
	        // (state[20] 36, state[22] 38) raises stats[16] and starts the member in state 1.
	        if (this.actors[2] != null) {
	          if (actors[8][0].stats[16] == 0 && actors[8][0].state[5] > 0 && this.actors[53] != null && (
	            this.actors[53][0]).state[1] == 0)
	            if (this.actors[2][0].state[1] == 10 && 
	              this.actors[2][0].state[22] == 38 && 
	              this.actors[2][0].state[20] == 36) {
	              Fighter p = this.actors[53][0];
	              Fighter m = this.actors[2][0];
	              if (p.checkHit(m)) {
	                actors[8][0].stats[16] = 1;
	                (this.actors[53][0]).state[1] = 1;
	                (this.actors[53][0]).state[19] = 0;
	              } 
	            }    
	          // stats[16] 1 sends the boss from any listed state into 13 with stats[19] 1; state 2
	          // clears both flags after barMax counts.
	          if (actors[8][0].stats[16] == 1)
	            switch (actors[8][0].state[1]) {
	              case 0:
	              case 5:
	              case 7:
	              case 8:
	              case 11:
	              case 12:
	              case 16:
	              case 17:
	              case 19:
	              case 20:
	              case 21:
	              case 22:
	                actors[8][0].stats[19] = 1;
	                actors[8][0].state[1] = 13;
	                actors[8][0].state[19] = 0;
	                break;
	            }  
	        } 
	        switch (actors[8][0].state[1]) {
	          case 0:
	            // state[24] is cleared on every call in state 0; state 10 sets it to 1 or 2, and
	            // state 16 reads it.
	            actors[8][0].state[24] = 0;
	            if (actors[8][0].state[19] >= 6) {
	              // From count 6, state[14] rises as state[5] falls. With state[6] 90, a value of
	              // 30 or less gives 3, 31..60 gives 2, and above 60 leaves it unchanged. The
	              // facing then turns toward x 120.
	              if (actors[8][0].state[5] <= actors[8][0].state[6] / 3) {
	                actors[8][0].state[14] = 3;
	              } else if (actors[8][0].state[5] <= (actors[8][0].state[6] << 1) / 3) {
	                actors[8][0].state[14] = 2;
	              } 
	              if (actors[8][0].state[2] == 0 && actors[8][0].state[11] < 120) {
	                actors[8][0].state[2] = 1;
	                break;
	              } 
	              if (actors[8][0].state[2] == 1 && actors[8][0].state[11] > 120)
	                actors[8][0].state[2] = 0; 
	            } 
	            break;
	          case 2:
	            if (actors[8][0].state[19] >= this.barMax) {
	              actors[8][0].state[1] = 1;
	              actors[8][0].state[19] = 0;
	              actors[8][0].stats[16] = 0;
	              actors[8][0].stats[19] = 0;
	            } 
	            break;
	          case 10:
	            // state[24] becomes 1 while y is more than 60 px above groundY fails, that is when
	            // y is past groundY - 60, and 2 otherwise.
	            if (actors[8][0].state[12] > actors[8][0].groundY - 60) {
	              actors[8][0].state[24] = 1;
	              break;
	            } 
	            actors[8][0].state[24] = 2;
	            break;
	          case 12:
	            if (actors[8][0].state[5] > 0) {
	              // Entering 16 with the count already at 6 makes its count-6 facing test apply
	              // from the first call.
	              if (actors[8][0].state[19] >= 2) {
	                actors[8][0].state[1] = 16;
	                actors[8][0].state[19] = 6;
	              } 
	            } 
	            break;
	          case 16:
	            if (actors[8][0].state[19] >= 6) {
	              if (actors[8][0].state[2] == 0 && actors[8][0].state[11] < 120) {
	                actors[8][0].state[2] = 1;
	              } else if (actors[8][0].state[2] == 1 && actors[8][0].state[11] > 120) {
	                actors[8][0].state[2] = 0;
	              } 
	            } 
	            // From count 8 of state 16 the follow-up is chosen without resetting state[19].
	            // state[15] 1 returns to 0; state[24] 1 gives 11 when y is over 160 and 5
	            // otherwise; state[24] 2 gives 19; anything else gives 0.
	            if (actors[8][0].state[19] >= 8)
	              if (actors[8][0].state[15] == 1) {
	                actors[8][0].state[1] = 0;
	              } else if (actors[8][0].state[24] == 1) {
	                if (actors[8][0].state[12] > 160) {
	                  actors[8][0].state[1] = 11;
	                } else {
	                  actors[8][0].state[1] = 5;
	                } 
	              } else if (actors[8][0].state[24] == 2) {
	                actors[8][0].state[1] = 19;
	              } else {
	                actors[8][0].state[1] = 0;
	              }  
	            break;
	          case 20:
	            // Spawns: state 20 uses group 32 at state[20] 11, and state 21 uses group 40 at
	            // state[20] 8 after lowering state[14].
	            if (actors[8][0].state[20] == 11)
	              if (this.actors[32] != null)
	                for (int m = 0; m < this.actors[32].length; m++) {
	                  if ((this.actors[32][m]).state[1] == 14) {
	                    applyState(32, m, 8, 0);
	                    break;
	                  } 
	                }  
	            break;
	          case 21:
	            if (actors[8][0].state[20] == 8) {
	              if (actors[8][0].state[14] > 0)
	                actors[8][0].state[14]--; 
	              if (this.actors[40] != null)
	                for (int m = 0; m < this.actors[40].length; m++) {
	                  if ((this.actors[40][m]).state[1] == 14) {
	                    applyState(40, m, 8, 0);
	                    break;
	                  } 
	                }  
	            } 
	            break;
	        } 
	      } else if (actors[9] != null) {
	        // Slot 9 branch. On stage 27, state[5] is topped up to state[6] on every call.
	        if (this.game.stage == 27 && 
	          actors[9][0].state[5] < actors[9][0].state[6])
	          actors[9][0].state[5] = actors[9][0].state[6]; 
	        switch (actors[9][0].state[1]) {
	          case 3:
	            // The walk bounds are fixed pixels, 16 while facing 0 and 272 while facing 1;
	            // reaching one returns the boss to state 0.
	            if (actors[9][0].state[2] == 0) {
	              if (actors[9][0].state[11] <= 16) {
	                actors[9][0].state[1] = 0;
	                actors[9][0].state[19] = 0;
	              } 
	              break;
	            } 
	            if (actors[9][0].state[11] >= 272) {
	              actors[9][0].state[1] = 0;
	              actors[9][0].state[19] = 0;
	            } 
	            break;
	          case 7:
	            if (actors[9][0].state[20] == 14)
	              if (actors[9][0].state[22] != 14) {
	                if (this.actors[43] != null)
	                  for (int m = 0; m < this.actors[43].length; m++) {
	                    if ((this.actors[43][m]).state[1] == 14) {
	                      // Group 43 members spawned from state 7 pass 1 as the last argument, and
	                      // their state[24] is then set to the holdPosition[1] line in pixels.
	                      applyState(43, m, 9, 1);
	                      (this.actors[43][m]).state[24] = this.holdPosition[1] * this.imageCache.tileHeight;
	                      if (actors[9][0].state[14] > 0)
	                        actors[9][0].state[14]--; 
	                      break;
	                    } 
	                  }  
	              }   
	            break;
	          case 9:
	            if (actors[9][0].state[2] == 0) {
	              // boardY holds the stop bound. Facing 0 uses 32 px, so any x at or below 132
	              // stops. Facing 1 uses 17 tiles, so with tileWidth 16 (272 px) any x at or above
	              // 150 stops.
	              this.boardY = 32;
	              if (actors[9][0].state[11] - 100 <= this.boardY) {
	                actors[9][0].state[1] = 0;
	                actors[9][0].state[19] = 0;
	              } 
	              break;
	            } 
	            this.boardY = 17 * this.imageCache.tileWidth;
	            if (actors[9][0].state[11] + 122 >= this.boardY) {
	              actors[9][0].state[1] = 0;
	              actors[9][0].state[19] = 0;
	            } 
	            break;
	          case 16:
	          case 22:
	            // Planning happens at count 5 of state 16 or count 35 of state 22: the player's
	            // row goes into state[24], then the next move is picked into state[28].
	            if ((actors[9][0].state[1] == 16 && actors[9][0].state[19] == 5) || (actors[9][0].state[1] == 22 && actors[9][0].state[19] == 35)) {
	              for (int m = 0; m < this.holdPosition.length; m++) {
	                if (actors[this.playerIndex][0].state[12] - 1 <= this.holdPosition[m] * this.imageCache.tileHeight) {
	                  actors[9][0].state[24] = m;
	                  break;
	                } 
	              } 
	              // Weighted random pick of the next move for the player's current row
	              actors[9][0].state[28] = Math.abs(this.random.nextInt() % 100);
	              // With weights 30 and 70 for the row, a roll of 45 leaves 15 after the first
	              // weight and -55 after the second, so the pick is index 1; a roll of 0 picks
	              // index 0 at once.
	              for (int m = 0; m < (this.messagePositions[actors[9][0].state[24]]).length; m++) {
	                actors[9][0].state[28] = actors[9][0].state[28] - this.messagePositions[actors[9][0].state[24]][m];
	                if (actors[9][0].state[28] <= 0) {
	                  actors[9][0].state[28] = m;
	                  break;
	                } 
	              } 
	            } 
	            break;
	          case 17:
	            if (actors[9][0].state[19] == 30) {
	              // At count 30 the picked index becomes a state through infoPositions. state[14]
	              // becomes 2 below the boardX share of state[6], and 0 otherwise.
	              actors[9][0].state[1] = this.infoPositions[actors[9][0].state[28]];
	              actors[9][0].state[19] = 0;
	              if (actors[9][0].state[5] < actors[9][0].state[6] / this.boardX) {
	                actors[9][0].state[14] = 2;
	                break;
	              } 
	              actors[9][0].state[14] = 0;
	            } 
	            break;
	          case 18:
	            if (actors[9][0].state[19] == 5) {
	              // Teleport at count 5 using movePaths[pick][row]. For an entry of 3, 9, 12 the
	              // index is a roll in 0..1, so x is 3 or 9 tiles and y is 12 tiles. Afterwards
	              // the facing turns toward the middle: 0 above x 160, 1 below x 65.
	              if ((this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]]).length == 2) {
	                actors[9][0].setPosition(this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]][0] * this.imageCache.tileWidth, this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]][1] * this.imageCache.tileHeight, true);
	              } else if ((this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]]).length > 2) {
	                this.boardWidth = Math.abs(this.random.nextInt() % ((this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]]).length - 1));
	                actors[9][0].setPosition(this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]][this.boardWidth] * this.imageCache.tileWidth, this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]][(this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]]).length - 1] * this.imageCache.tileHeight, true);
	              } 
	              if (actors[9][0].state[11] > 160) {
	                actors[9][0].state[2] = 0;
	                break;
	              } 
	              if (actors[9][0].state[11] < 65)
	                actors[9][0].state[2] = 1; 
	            } 
	            break;
	          case 20:
	            // Fires when state[19] mod (9 - state[14]) is 3. With state[14] 0 that is counts
	            // 3, 12 and 21; with 2 it is counts 3, 10 and 17, so a higher state[14] fires more
	            // often.
	            if (actors[9][0].state[19] % (9 - actors[9][0].state[14]) == 3 && 
	              this.actors[42] != null)
	              for (int m = 0; m < this.actors[42].length; m++) {
	                if ((this.actors[42][m]).state[1] == 14) {
	                  applyState(42, m, 9, 0);
	                  break;
	                } 
	              }  
	            break;
	          case 21:
	            // At state[20] 39, state 21 uses group 43 with the default last argument and
	            // lowers state[14].
	            if (actors[9][0].state[20] == 39 && 
	              this.actors[43] != null) {
	              for (int m = 0; m < this.actors[43].length; m++) {
	                if ((this.actors[43][m]).state[1] == 14) {
	                  applyState(43, m, 9, 0);
	                  if (actors[9][0].state[14] > 0)
	                    actors[9][0].state[14]--; 
	                  break;
	                } 
	              } 
	            }
	            break;
	        } 
	      } else if (actors[13] != null) {
	        // The group 13 branch handles every active member, each spawning from group 33 at
	        // state[20] 15 of state 7.
	        for (int m = 0; m < this.actors[13].length; m++) {
	          if ((this.actors[13][m]).active)
	            switch ((this.actors[13][m]).state[1]) {
	              case 7:
	                if ((this.actors[13][m]).state[20] == 15 && 
	                  this.actors[33] != null)
	                  for (int n = 0; n < this.actors[33].length; n++) {
	                    if ((this.actors[33][n]).state[1] == 14) {
	                      applyState(33, n, 13, m);
	                      break;
	                    } 
	                  }  
	                break;
	              default:
	                break;
	            }  
	        } 
	      }

	      // Group 17 members drive the group 37 members at the same index. States 0, 1, 11 and 12
	      // pull a partner above 1 back to 0, and every other state raises a partner below 2 to 7.
	      if (this.actors[17] != null) {
	        for (int m = 0; m < this.actors[17].length; m++) {
	          if ((this.actors[17][m]).active) {
	            switch ((this.actors[17][m]).state[1]) {
	              case 0:
	              case 1:
	              case 11:
	              case 12:
	                if (this.actors[37][m].state[1] > 1) {
	                  this.actors[37][m].state[1] = 0;
	                  this.actors[37][m].state[19] = 0;
	                } 
	                break;
	              case 7:
	                if (this.actors[37][m].state[1] < 2)
	                  this.actors[37][m].state[1] = 7; 
	                // In state 7 a group 36 member is used at state[20] 6 unless state[22] also
	                // reads 6.
	                if ((this.actors[17][m]).state[20] == 6)
	                  if ((this.actors[17][m]).state[22] != 6)
	                    for (int n = 0; n < this.actors[36].length; n++) {
	                      if ((this.actors[36][n]).state[1] == 14) {
	                        applyState(36, n, 17, m);
	                        break;
	                      } 
	                    }  
	                break;
	              default:
	                if (this.actors[37][m].state[1] < 2)
	                  this.actors[37][m].state[1] = 7; 
	                break;
	            } 
	          }
	        } 
	      }

	      // Group 20 spawns into group 38 at state[20] 22 of state 7.
	      if (this.actors[20] != null) {
	        for (int m = 0; m < this.actors[20].length; m++) {
	          if ((this.actors[20][m]).active)
	            switch ((this.actors[20][m]).state[1]) {
	              case 7:
	                if ((this.actors[20][m]).state[20] == 22 && 
	                  this.actors[38] != null)
	                  for (int n = 0; n < this.actors[38].length; n++) {
	                    if ((this.actors[38][n]).state[1] == 14) {
	                      applyState(38, n, 20, m);
	                      break;
	                    } 
	                  }  
	                break;
	              default:
	                break;
	            }  
	        } 
	      }

	      // Group 21 spawns into group 34 at state[20] 8 of state 7.
	      if (this.actors[21] != null) {
	        for (int m = 0; m < this.actors[21].length; m++) {
	          if ((this.actors[21][m]).active)
	            switch ((this.actors[21][m]).state[1]) {
	              case 7:
	                if ((this.actors[21][m]).state[20] == 8 && 
	                  this.actors[34] != null) {
	                  for (int n = 0; n < this.actors[34].length; n++) {
	                    if ((this.actors[34][n]).state[1] == 14) {
	                      applyState(34, n, 21, m);
	                      break;
	                    } 
	                  } 
	                }

	                break;
	            }  
	        } 
	      }

	      if (this.actors[24] != null) {
	        for (int m = 0; m < this.actors[24].length; m++) {
	          if ((this.actors[24][m]).active)
	            switch ((this.actors[24][m]).state[1]) {
	              case 7:
	                // Each attack state of group 24 spawns from group 35 at one frame, and only
	                // when state[22] is one less than state[20]. The spawned member's state[1] is
	                // set to 0, 7 or 9 before applyState runs.
	                if ((this.actors[24][m]).state[20] == 48 && (this.actors[24][m]).state[22] == 47 && 
	                  this.actors[35] != null)
	                  for (int n = 0; n < this.actors[35].length; n++) {
	                    if ((this.actors[35][n]).state[1] == 14) {
	                      (this.actors[35][n]).state[1] = 0;
	                      applyState(35, n, 24, m);
	                      break;
	                    } 
	                  }  
	                break;
	              case 8:
	                if ((this.actors[24][m]).state[20] == 52 && (this.actors[24][m]).state[22] == 51 && 
	                  this.actors[35] != null)
	                  for (int n = 0; n < this.actors[35].length; n++) {
	                    if ((this.actors[35][n]).state[1] == 14) {
	                      (this.actors[35][n]).state[1] = 7;
	                      applyState(35, n, 24, m);
	                      break;
	                    } 
	                  }  
	                break;
	              case 9:
	                if ((this.actors[24][m]).state[20] == 44 && (this.actors[24][m]).state[22] == 43 && 
	                  this.actors[35] != null)
	                  for (int n = 0; n < this.actors[35].length; n++) {
	                    if ((this.actors[35][n]).state[1] == 14) {
	                      (this.actors[35][n]).state[1] = 9;
	                      applyState(35, n, 24, m);
	                      break;
	                    } 
	                  }  
	                break;
	              default:
	                break;
	            }  
	        } 
	      }

	      if (this.actors[27] != null) {
	        for (int m = 0; m < this.actors[27].length; m++) {
	          if ((this.actors[27][m]).active)
	            switch ((this.actors[27][m]).state[1]) {
	              // In state 7, group 27 feeds one group 28 member per call for as long as free
	              // ones remain; in state 13 it does so only at state[20] 4.
	              case 7:
	                if (this.actors[28] != null)
	                  for (int n = 0; n < this.actors[28].length; n++) {
	                    if ((this.actors[28][n]).state[1] == 14) {
	                      applyState(28, n, 27, m);
	                      break;
	                    } 
	                  }  
	                break;
	              case 13:
	                if ((this.actors[27][m]).state[20] == 4 && 
	                  this.actors[28] != null)
	                  for (int n = 0; n < this.actors[28].length; n++) {
	                    if ((this.actors[28][n]).state[1] == 14) {
	                      applyState(28, n, 27, m);
	                      break;
	                    } 
	                  }  
	                break;
	            }  
	        } 
	      }

	      // On stage 0, group 29 at state[20] 10 of state 8 raises levelFlags at activeIndex to 3
	      // when it is already at least 1.
	      if (this.actors[29] != null && 
	        (this.actors[29][0]).state[1] == 8 && (this.actors[29][0]).state[20] == 10 && 
	        this.game.stage == 0 && this.levelFlags[this.activeIndex] >= 1)
	        this.levelFlags[this.activeIndex] = 3; 
	      // Group 39 follows slot 9 while it is in state 9. It sits at x - 47 while facing 0 or x
	      // + 73 while facing 1, and 58 px lower; setPosition is used only on the first call out
	      // of state 14, after which x and y are written directly. When slot 9 leaves state 9, it
	      // goes back to 14.
	      if (this.actors[39] != null && 
	        this.actors[9] != null)
	        if (this.actors[9][0].state[1] == 9) {
	          if (this.actors[39][0].state[1] == 14) {
	            this.actors[39][0].state[1] = 0;
	            this.actors[39][0].state[2] = this.actors[9][0].state[2];
	            this.actors[39][0].setPosition(this.actors[9][0].state[11] - 47 + this.actors[9][0].state[2] * 120, this.actors[9][0].state[12] + 58, true);
	          } else {
	            this.actors[39][0].state[11] = this.actors[9][0].state[11] - 47 + this.actors[9][0].state[2] * 120;
	            this.actors[39][0].state[12] = this.actors[9][0].state[12] + 58;
	          } 
	        } else {
	          this.actors[39][0].state[1] = 14;
	        }   
	      // Periodic spawners near the camera; the last two slots of the group are their shots
	      if (this.actors[41] != null)
	        for (int m = 0; m < this.actors[41].length - 2; m++) {
	          // Each spawner within the window from cameraX to three viewWidths past it counts
	          // state[18] up and resets it on reaching state[14], so a state[14] of 60 triggers
	          // once every 60 calls. An active spawner passes a free one of the last two members
	          // to applyState; a spawner in state 14 passes itself.
	          if (this.actors[41][m].baseX >= this.camera.cameraX && this.actors[41][m].baseX < this.camera.cameraX + this.camera.viewWidth * 3) {
	            this.actors[41][m].state[18] = this.actors[41][m].state[18] + 1;
	            if (this.actors[41][m].state[18] >= this.actors[41][m].state[14]) {
	              this.actors[41][m].state[18] = 0;
	              if (this.actors[41][m].state[1] != 14) {
	                for (int n = this.actors[41].length - 2; n < this.actors[41].length; n++) {
	                  if ((this.actors[41][n]).state[1] == 14) {
	                    applyState(41, n, 41, m);
	                    break;
	                  } 
	                } 
	                continue;
	              } 
	              applyState(41, m, 41, m);
	            } 
	          } 
	        }   
	      if (this.actors[43] != null)
	        for (int m = 0; m < this.actors[43].length; m++) {
	          if ((this.actors[43][m]).active)
	            switch ((this.actors[43][m]).state[1]) {
	              case 13:
	                if ((this.actors[43][m]).state[20] == 5 && 
	                  this.actors[44] != null)
	                  for (int n = 0; n < this.actors[44].length; n += 2) {
	                    if ((this.actors[44][n]).state[1] == 14 && 
	                      (this.actors[44][n + 1]).state[1] == 14) {
	                      applyState(44, n, 43, m);
	                      break;
	                    } 
	                  }  
	                break;
	            }  
	        } 
	      // Group 46 coordinates group 47's first two members. In state 0 it moves to 1 once both
	      // are in state 2, and puts any member in state 14 back at state 0 with state[20] 11. In
	      // state 2, at state[20] 12, both are set to 14 and slot 6 gets stats[19] 1, which forces
	      // it into state 18.
	      if (this.actors[46] != null)
	        switch (this.actors[46][0].state[1]) {
	          case 0:
	            if (this.actors[47] != null) {
	              if ((this.actors[47][0]).state[1] == 2 && (
	                this.actors[47][1]).state[1] == 2) {
	                this.actors[46][0].state[1] = 1;
	                this.actors[46][0].state[19] = 0;
	              } 
	              if ((this.actors[47][0]).state[1] == 14) {
	                (this.actors[47][0]).state[1] = 0;
	                (this.actors[47][0]).state[20] = 11;
	                (this.actors[47][0]).state[19] = 0;
	              } 
	              if ((this.actors[47][1]).state[1] == 14) {
	                (this.actors[47][1]).state[1] = 0;
	                (this.actors[47][1]).state[20] = 11;
	                (this.actors[47][1]).state[19] = 0;
	              } 
	            } 
	            break;
	          case 2:
	            if (actors[46][0].state[20] == 12) {
	              this.actors[47][0].state[1] = 14;
	              this.actors[47][1].state[1] = 14;
	              if (this.actors[6] != null)
	                this.actors[6][0].stats[19] = 1; 
	            } 
	            break;
	        }  
	      // Group 51 members in state 7 spawn from group 52 at count 6.
	      if (this.actors[51] != null) {
	        for (int m = 0; m < this.actors[51].length; m++) {
	          if ((this.actors[51][m]).active && 
	            (this.actors[51][m]).state[1] == 7)
	            if ((this.actors[51][m]).state[19] == 6)
	              if (this.actors[52] != null)
	                for (int n = 0; n < this.actors[52].length; n++) {
	                  if ((this.actors[52][n]).state[1] == 14) {
	                    applyState(52, n, 51, m);
	                    break;
	                  } 
	                }  
	        } 
	      }

	      // Group 54 members below state 6 count up state[7]. On the call where the count exceeds
	      // 10, eleven calls after starting from 0, they move to state 7 with state[19] zeroed.
	      if (this.actors[54] != null) {
	        for (int m = 0; m < this.actors[54].length; m++) {
	          if ((this.actors[54][m]).active && 
	            (this.actors[54][m]).state[1] < 6) {
	            (this.actors[54][m]).state[7] = (this.actors[54][m]).state[7] + 1;
	            if ((this.actors[54][m]).state[7] > 10) {
	              (this.actors[54][m]).state[1] = 7;
	              (this.actors[54][m]).state[19] = 0;
	            } 
	          } 
	        } 
	      }
	} }
