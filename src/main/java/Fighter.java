/*
 * Simulates one fighter on a tile stage, keeping its position, speeds and action codes in the
 * state array. updateHorizontalMotion and updateVerticalMotion turn speed and acceleration into a
 * new x and y. tryMove then compares that position in state[11]/state[12] with the earlier one in
 * state[30]/state[31], finds the tiles crossed between them, and pushes the body back out of
 * walls, ceilings, floors and map edges. The hit, overlap and grab tests build rectangles from
 * per-frame hitBoxes offsets, mirrored by facing, and write them into shared box fields on
 * GameView, so those fields hold only the last test's values. turnAround, setState and
 * updateStance keep movement within a span measured from baseX and groundY, which setPosition
 * fixes.
 */
import java.util.Random;

public final class Fighter
{

  /**
   * Supplies tile size, grid dimensions, the tile grid and per-stage level types for all collision
   * tests.
   */
  StageMap                   map;
  /**
   * Shared game object. tryMove writes the active solid tile ranges into it, the box tests leave
   * their rectangles in its ownBox and otherBox fields, and its screenState and stage change how
   * edges and floors are handled.
   */
  GameView                   game;
  /**
   * Only passed on to the BattleScript made by startBattle.
   */
  private Random             random;
  boolean                    hasInput;
  /**
   * Must be true for the special case in checkHit that reports a hit from a kind-2 fighter without
   * comparing boxes.
   */
  boolean                    canCounter                       = false;
  boolean                    active                           = true;
  /**
   * Per-fighter values by index, as this class uses them: 0 kind, 1 action code, 2 facing (0 moves
   * toward lower x, 1 toward higher), 3 width, 4 height, 11 x, 12 feet y, 13 a span in tiles, 16
   * horizontal speed, 17 vertical speed, 19 frame counter, 20 hitBoxes frame, 30 and 31 the
   * position before the current move.
   */
  int[]                      state                            = new int[32];
  /**
   * Filled by loadState; index 20 is then overwritten from the kind.
   */
  int[]                      stats                            = new int[21];
  /**
   * Horizontal anchor for the span used by turnAround and setState; set by setPosition.
   */
  int                        baseX;
  /**
   * Vertical anchor set by setPosition. updateStance bounds movement from it, and stage 0 in
   * screenState 10 uses it as the floor.
   */
  int                        groundY;
  boolean                    hitConfirmed                     = false;
  /**
   * Indexed [frame from state[20]][box 0 or 1][left, top, right, bottom]. The x offsets are from x
   * for facing 1 and are mirrored for facing 0, and the y offsets are added to the feet y. A box
   * whose left and right offsets are both 0 is treated as absent.
   */
  int[][][]                  hitBoxes;
  /**
   * tryMove sets this false on a landing when vertical acceleration is not negative, and checkGrab
   * sets it false on top of another fighter's box. While it is false, wall hits also zero
   * horizontal speed.
   */
  boolean                    grounded                         = false;
  /**
   * Read only by the downward branch of tryMove.
   */
  boolean                    onPlatform                         = false;
  int                        platformIndex;
  int                        platformGroup;
  /**
   * Added to state[17] by each updateVerticalMotion. Landings zero it, and a ceiling hit in
   * tryMove sets it to 3.
   */
  int                        verticalAccel                    = 0;
  /**
   * Added to state[16] by each updateHorizontalMotion; wall and edge hits clear it.
   */
  int                        horizontalAccel                  = 0;
  int                        hitKind                       = 0;
  BattleScript               battle;
  /**
   * Indexed [direction][level type]; tryMove copies the matching entry into game before every tile
   * scan.
   */
  private int[][][]          solidTileRanges;
  /**
   * Indexed by kind as [left, right] body extent in pixels from x; updateBounds insets each by 4.
   */
  private int[][]            bodySizes;
  /**
   * Written by checkHit on a hit as [left, top, right, bottom] of the contact area plus, at index
   * 4, the other fighter's kind. A miss leaves the earlier values in place.
   */
  int[]                      hitResult                        = { 0, 0, 0, 0, 0 };
  /**
   * Horizontal body extent from x, used by tryMove and checkGrab; valid only after updateBounds.
   */
  private int                leftOffset;
  private int                rightOffset;

  public Fighter(StageMap map, GameView game, Random random, int[][][] solidTileRanges, int[][] bodySizes)
  {
    this.map = map;
    this.game = game;
    this.random = random;
    this.solidTileRanges = solidTileRanges;
    this.bodySizes = bodySizes;
  }

  public final void startBattle(Fighter[][] fighters, int[] resetIds, int[] targetGroups)
  {
    // Replaces any earlier BattleScript. The new one gets this fighter, the fighter table, the
    // shared Random and both id arrays.
    battle = new BattleScript(this, fighters, random, resetIds, targetGroups);
  }

  public final void setFacing(int facing)
  {
    // updateHorizontalMotion moves the fighter only for 0 and 1; any other value leaves x
    // unchanged there.
    state[2] = facing;
  }

  public final void updateHorizontalMotion()
  {
    // Speed is a magnitude: acceleration is added to it, and facing then picks whether x shrinks
    // or grows.
    state[16] += horizontalAccel;
    if (state[2] == 0)
    {
      state[11] -= state[16];
    }
    else if (state[2] == 1)
    {
      state[11] += state[16];
    }
    // Friction applies to a grounded fighter in action 4 or 5 with speed 1 to 7, taking 1 off on
    // even frame counts only. For example, speed 6 over frame counts 0 to 5 drops to 3. Speeds of
    // 8 or more are not slowed.
    if (state[16] < 8 && state[16] > 0)
    {
      if (grounded)
      {
        if (state[1] >= 4 && state[1] <= 5 && state[19] % 2 == 0)
        {
          state[16]--;
          if (state[16] <= 0)
          {
            state[16] = 0;
          }
        }
      }
    }
  }

  public final void updateVerticalMotion()
  {
    // Acceleration is forced to 2 once speed passes 12. Past 25 the speed is capped at 25 and
    // acceleration cleared. For example, speed 24 with acceleration 2 becomes 26 and is cut to 25,
    // and later calls add nothing until acceleration is set again.
    state[17] += verticalAccel;
    if (state[17] > 12)
    {
      verticalAccel = 2;
    }
    if (state[17] > 25)
    {
      // Kind 5 keeps a speed above 25 but stops accelerating.
      if (state[0] != 5)
      {
        state[17] = 25;
      }
      verticalAccel = 0;
    }
    // Positive vertical speed grows y, which is the direction floors are found in.
    state[12] += state[17];
  }

  public final void setVerticalAccel(int accel)
  {
    verticalAccel = accel;
  }

  public final void setHorizontalAccel(int accel)
  {
    horizontalAccel = accel;
  }

  public final void loadState(int[] values, int[] statValues)
  {
    // Copies every value except facing, so the current facing survives a reload. values may hold
    // at most 32 entries and statValues at most 21.
    for (int i = 0; i < values.length; i++)
    {
      if (i != 2)
      {
        state[i] = values[i];
      }
    }
    if (statValues != null)
    {
      for (int j = 0; j < statValues.length; j++)
      {
        stats[j] = statValues[j];
      }
      // Kinds below 5 get stats[20] = 1 and the rest get 0, overriding whatever statValues held
      // there.
      if (state[0] < 5)
      {
        stats[20] = 1;
      }
      else
      {
        stats[20] = 0;
      }
    }
    // Runs even when statValues is null.
    state[29] = state[5];
  }

  public final void setPosition(int x, int y, boolean unused)
  {
    // Current and previous position are set together, so the next tryMove sees no movement. baseX
    // and groundY become the anchors for the patrol and stance checks. The third argument is
    // ignored.
    state[11] = x;
    state[12] = y;
    state[30] = x;
    state[31] = y;
    baseX = x;
    groundY = y;
  }

  private void updateBounds()
  {
    // Uses the kind's bodySizes entry when there is one, otherwise the full width. Either way the
    // body is inset by 4 pixels per side; for example, width 32 gives offsets 4 and 28.
    if (bodySizes.length > state[0])
    {
      leftOffset = bodySizes[state[0]][0] + 4;
      rightOffset = bodySizes[state[0]][1] - 4;
    }
    else
    {
      leftOffset = 4;
      rightOffset = state[3] - 4;
    }
  }

  // Keeps the fighter inside the stage and resolves tile collisions for the given direction
  public final boolean tryMove(int direction)
  {
    // Offsets must match the current kind before any edge or tile test below.
    updateBounds();
    // Right-edge overflow. Kinds 0 to 4 in screenState 5 may leave the map instead of being clamped. Kinds
    // 26 to 41 in the list report no hit, and kind 44 always reports a hit.
    if ((state[11] + rightOffset) / map.tileWidth > map.gridCols - 1)
    {
      switch (state[0])
      {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        if (game.screenState == 5)
        {
          // In screenState 5, horizontal and upward moves report no hit. A downward move reports a
          // hit, except kind 1 in action 9, 16 or 17. Any case that breaks here goes on to the
          // tile tests unclamped.
          if (direction < 2)
          {
            return false;
          }
          if (direction == 3)
          {
            if (state[0] != 1)
            {
              return true;
            }
            if (state[1] >= 16 && state[1] <= 17 || state[1] == 9)
            {
              return false;
            }
            return true;
          }
          if (direction == 2)
          {
            return false;
          }
          break;
        }
        // Keeps the right body edge 2 pixels inside the map. For example, 20 columns of 16 pixels
        // with rightOffset 28 give x 290.
        state[11] = map.gridCols * map.tileWidth - rightOffset - 2;
        break;
      case 26:
      case 27:
      case 29:
      case 30:
      case 31:
      case 32:
      case 34:
      case 35:
      case 41:
        return false;
      case 44:
        return true;
      default:
        state[11] = map.gridCols * map.tileWidth - rightOffset - 2;
        break;
      }
    }
    // The left edge mirrors the right. Kinds 0 to 4 are clamped to x 2 and end a horizontal move
    // at once; in screenState 5 they instead report no hit for horizontal moves, and vertical
    // moves carry on unclamped.
    if (state[11] < 0)
    {
      switch (state[0])
      {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        if (game.screenState == 5)
        {
          if (direction < 2)
          {
            return false;
          }
          break;
        }
        state[11] = 2;
        if (direction < 2)
        {
          if (!grounded)
          {
            state[16] = 0;
            horizontalAccel = 0;
          }
          return true;
        }
        break;
      case 26:
      case 27:
      case 29:
      case 30:
      case 31:
      case 32:
      case 34:
      case 35:
      case 41:
        return false;
      case 44:
        return true;
      default:
        state[11] = 0;
        break;
      }
    }
    // Kind 7 moving down cannot pass the top of the last tile row. Reaching it clears all speed
    // and acceleration and reports a hit; for example, 15 rows of 16 pixels give a limit y of 224.
    if (state[0] == 7 && direction == 3)
    {
      if (state[12] >= map.gridRows * map.tileHeight - map.tileHeight)
      {
        state[12] = map.gridRows * map.tileHeight - map.tileHeight;
        verticalAccel = 0;
        horizontalAccel = 0;
        state[17] = 0;
        state[16] = 0;
        return true;
      }
    }
    // On stage 0, horizontal moves keep x + rightOffset at or below 983.
    if (game.stage == 0)
    {
      if (direction < 2)
      {
        if (state[11] + rightOffset > 983)
        {
          state[11] = 983 - rightOffset;
        }
      }
    }
    // solidTileRanges[direction][levelType] holds the solid tile index range [lo, hi]. An optional
    // second range [lo2, hi2] turns on mode 2 (solidRangeCount = 2). A lo of -1 disables tile collision.
    game.solidTileMin = solidTileRanges[direction][map.levelTypes[game.stage]][0];
    game.solidTileMax = solidTileRanges[direction][map.levelTypes[game.stage]][1];
    if (solidTileRanges[direction][map.levelTypes[game.stage]].length > 2)
    {
      // solidRangeCount is reset on every call, so a second range set for one direction never
      // carries over to another.
      game.solidRangeCount = 2;
      game.secondTileMin = solidTileRanges[direction][map.levelTypes[game.stage]][2];
      game.secondTileMax = solidTileRanges[direction][map.levelTypes[game.stage]][3];
    }
    else
    {
      game.solidRangeCount = 1;
    }
    // Tile scans run only if the previous or the current feet y lies above the bottom of the map.
    if (state[31] < map.gridRows * map.tileHeight || state[12] < map.gridRows * map.tileHeight)
    {
      // A head above the map top is pushed down so the top of the body sits at y 0.
      if (state[12] - state[4] < 0)
      {
        state[12] = state[4];
      }
      if (direction == 2)
      {
        // Upward move. Rows run from the previous head row up to the current one, nearest first,
        // so the lowest ceiling crossed is met first. Columns span the body from x + 2 to x +
        // rightOffset.
        for (int row = (state[31] - state[4]) / map.tileHeight; row >= (state[12] - state[4])
            / map.tileHeight && row >= 0; row--)
        {
          if (row >= 0 && row < map.gridRows)
          {
            for (int col = (state[11] + 2) / map.tileWidth; col <= (state[11] + rightOffset)
                / map.tileWidth; col++)
            {
              // Column indexes are kept inside the grid, so an overhang past the map edge tests
              // the edge column.
              if (col < 0)
              {
                col = 0;
              }
              else if (col > map.gridCols - 1)
              {
                col = map.gridCols - 1;
              }
              // A solid tile counts as a ceiling only when its underside is open. The tile below
              // must be empty, below the first range, above it when only one range is set, or in
              // the gap between the two ranges.
              if (game.solidTileMin != -1 && map.tileGrid[col][row][0] != -1)
              {
                if ( (map.tileGrid[col][row][0] >= game.solidTileMin && map.tileGrid[col][row][0] <= game.solidTileMax)
                    || game.solidRangeCount == 2
                        && (map.tileGrid[col][row][0] >= game.secondTileMin && map.tileGrid[col][row][0] <= game.secondTileMax))
                {
                  if (map.tileGrid[col][row + 1][0] != -1)
                  {
                    if (map.tileGrid[col][row + 1][0] < game.solidTileMin
                        || map.tileGrid[col][row + 1][0] > game.solidTileMax && game.solidRangeCount == 1
                        || game.solidRangeCount == 2
                            && (map.tileGrid[col][row + 1][0] > game.solidTileMax && map.tileGrid[col][row + 1][0] < game.secondTileMin))
                    {
                      // Puts the head at the tile's bottom edge; for example, row 3 with 16-pixel
                      // tiles and height 32 gives y 96. Acceleration 3 then turns the fighter back
                      // toward larger y.
                      state[12] = (row + 1) * map.tileHeight + state[4];
                      verticalAccel = 3;
                      state[17] = 0;
                      return true;
                    }
                  }
                  else if (map.tileGrid[col][row + 1][0] == -1)
                  {
                    state[12] = (row + 1) * map.tileHeight + state[4];
                    // Kinds 1 and 5 keep their acceleration when the tile below is empty.
                    if (state[0] != 1 && state[0] != 5)
                    {
                      verticalAccel = 3;
                    }
                    state[17] = 0;
                    return true;
                  }
                }
              }
            }
          }
        }

      }
      else if (direction == 3)
      {
        // While onPlatform, downward motion is reported as stopped and no floor is looked for.
        if (onPlatform)
        {
          return true;
        }
        if (game.stage == 0)
        {
          if (game.screenState == 10)
          {
            // Stage 0 has no tile floor. In screenState 10 the floor is groundY, otherwise it is y 256. A
            // landing checks the position expected on the next tick, so the fighter stops before
            // it would pass through the floor.
            if (state[12] + state[17] + verticalAccel >= groundY)
            {
              state[12] = groundY;
              state[17] = 0;
              // A negative acceleration is kept, and grounded is left as it was in that case.
              if (verticalAccel >= 0)
              {
                verticalAccel = 0;
                grounded = false;
              }
              return true;
            }
          }
          else if (state[12] + state[17] + verticalAccel >= 256)
          {
            state[12] = 256;
            state[17] = 0;
            if (verticalAccel >= 0)
            {
              verticalAccel = 0;
              grounded = false;
            }
            return true;
          }
        }
        else
        {
          // Kinds 1 and 5 in action 16 or 17 whose next step is upward or zero skip the floor scan
          // and report no hit.
          if ( (state[0] == 1 || state[0] == 5) && state[1] >= 16 && state[1] <= 17
              && state[17] + verticalAccel <= 0)
          {
            return false;
          }
          // In level type 1, kinds 13 to 15 and kinds 4 or 8 in action 19 use the range 0 to 6 for
          // this floor scan instead of the direction's own range.
          if (map.levelTypes[game.stage] == 1
              && (state[1] == 19 && (state[0] == 4 || state[0] == 8) || state[0] > 12
                  && state[0] < 16))
          {
            game.solidTileMin = 0;
            game.solidTileMax = 6;
          }
          // Rows from just below the previous feet to the current feet are scanned top down, so
          // the highest floor crossed wins; rows outside the grid are skipped. Only the first
          // solid range is tested on the way down.
          for (int row = (state[31] + 1) / map.tileHeight; row <= state[12] / map.tileHeight; row++)
          {
            if (row < 0 || row >= map.gridRows)
            {
              continue;
            }
            // Columns cover the span swept since the previous x and are walked in the direction of
            // travel, so a diagonal fall still meets the tiles it crossed.
            if (state[11] >= state[30])
            {
              for (int col = (state[30] + leftOffset) / map.tileWidth; col <= (state[11] + rightOffset)
                  / map.tileWidth; col++)
              {
                if (col < 0)
                {
                  col = 0;
                }
                else if (col > map.gridCols - 1)
                {
                  col = map.gridCols - 1;
                }
                // Kinds other than 1 and 5 land only if their feet were at or above the tile top
                // before the move, so they rise through such tiles from below. The tile above must
                // be empty or not solid. For example, with 16-pixel tiles, previous y 60 and new y
                // 70, rows 3 and 4 are scanned: row 3's top of 48 is above the old feet and is
                // skipped, and row 4's top of 64 catches the fighter at y 64.
                if (game.solidTileMin != -1 && map.tileGrid[col][row][0] != -1
                    && (state[0] == 1 || state[0] == 5 || state[31] <= row * map.tileHeight)
                    && map.tileGrid[col][row][0] >= game.solidTileMin
                    && map.tileGrid[col][row][0] <= game.solidTileMax)
                {
                  if (map.tileGrid[col][row - 1][0] != -1)
                  {
                    if (map.tileGrid[col][row - 1][0] < game.solidTileMin
                        || map.tileGrid[col][row - 1][0] > game.solidTileMax)
                    {
                      // Only a falling or resting fighter is snapped. A rising one still gets true
                      // but keeps its y.
                      if (state[17] >= 0)
                      {
                        state[12] = row * map.tileHeight;
                        state[17] = 0;
                        if (verticalAccel >= 0)
                        {
                          verticalAccel = 0;
                          grounded = false;
                        }
                      }
                      return true;
                    }
                  }
                  else if (map.tileGrid[col][row - 1][0] == -1)
                  {
                    if (state[17] >= 0)
                    {
                      state[12] = row * map.tileHeight;
                      state[17] = 0;
                      if (verticalAccel >= 0)
                      {
                        verticalAccel = 0;
                        grounded = false;
                      }
                    }
                    return true;
                  }
                }
              }

            }
            else
            {
              // Moving toward lower x, the sweep runs from the previous right side down to the
              // current left side.
              for (int col = (state[30] + rightOffset) / map.tileWidth; col >= (state[11] + leftOffset)
                  / map.tileWidth; col--)
              {
                if (col < 0)
                {
                  col = 0;
                }
                else if (col > map.gridCols - 1)
                {
                  col = map.gridCols - 1;
                }
                if (game.solidTileMin != -1 && map.tileGrid[col][row][0] != -1
                    && (state[0] == 1 || state[0] == 5 || state[31] <= row * map.tileHeight)
                    && map.tileGrid[col][row][0] >= game.solidTileMin
                    && map.tileGrid[col][row][0] <= game.solidTileMax)
                {
                  if (map.tileGrid[col][row - 1][0] != -1)
                  {
                    if (map.tileGrid[col][row - 1][0] < game.solidTileMin
                        || map.tileGrid[col][row - 1][0] > game.solidTileMax)
                    {
                      if (state[17] >= 0)
                      {
                        state[12] = row * map.tileHeight;
                        state[17] = 0;
                        if (verticalAccel >= 0)
                        {
                          verticalAccel = 0;
                          grounded = false;
                        }
                      }
                      return true;
                    }
                  }
                  else if (map.tileGrid[col][row - 1][0] == -1)
                  {
                    if (state[17] >= 0)
                    {
                      state[12] = row * map.tileHeight;
                      state[17] = 0;
                      if (verticalAccel >= 0)
                      {
                        verticalAccel = 0;
                        grounded = false;
                      }
                    }
                    return true;
                  }
                }
              }

            }
          }

        }
      }
      else if (direction == 0)
      {
        // Direction 0 when x did not grow. Columns are walked from the previous left edge toward
        // lower x, nearest first.
        if (state[30] >= state[11])
        {
          for (int col = (state[30] + leftOffset + 1) / map.tileWidth; col >= 0
              && col >= (state[11] + leftOffset) / map.tileWidth; col--)
          {
            if (col < 0)
            {
              col = 0;
            }
            else if (col > map.gridCols - 1)
            {
              col = map.gridCols - 1;
            }
            // Rows cover the body height but leave a 4 or 5 pixel margin at the feet and head, so
            // floor and ceiling tiles are not taken for walls. They are walked from feet to head
            // when y did not grow, and from head to feet when it grew.
            if (state[31] >= state[12])
            {
              for (int row = (state[12] - 4) / map.tileHeight; row >= (state[12] - state[4] + 5)
                  / map.tileHeight; row--)
              {
                if ( (row >= 0 && row < map.gridRows) && game.solidTileMin != -1
                    && map.tileGrid[col][row][0] != -1
                    && ( (map.tileGrid[col][row][0] >= game.solidTileMin && map.tileGrid[col][row][0] <= game.solidTileMax) || game.solidRangeCount == 2
                        && (map.tileGrid[col][row][0] >= game.secondTileMin && map.tileGrid[col][row][0] <= game.secondTileMax)))
                {
                  // Puts the left body edge on the tile's right side; for example, column 5 of
                  // 16-pixel tiles with leftOffset 4 gives x 92.
                  state[11] = (col + 1) * map.tileWidth - leftOffset;
                  if (!grounded)
                  {
                    state[16] = 0;
                    horizontalAccel = 0;
                  }
                  return true;
                }
              }

            }
            else
            {
              for (int row = (state[12] - state[4] + 4) / map.tileHeight; row <= (state[12] - 4)
                  / map.tileHeight; row++)
              {
                if ( (row >= 0 && row < map.gridRows) && game.solidTileMin != -1
                    && map.tileGrid[col][row][0] != -1
                    && ( (map.tileGrid[col][row][0] >= game.solidTileMin && map.tileGrid[col][row][0] <= game.solidTileMax) || game.solidRangeCount == 2
                        && (map.tileGrid[col][row][0] >= game.secondTileMin && map.tileGrid[col][row][0] <= game.secondTileMax)))
                {
                  state[11] = (col + 1) * map.tileWidth - leftOffset;
                  if (!grounded)
                  {
                    state[16] = 0;
                    horizontalAccel = 0;
                  }
                  return true;
                }
              }

            }
          }

          // After the scan x is kept at 2 or more, and every kind except 0 then reports a hit.
          if (state[11] < 2)
          {
            state[11] = 2;
            state[16] = 0;
            horizontalAccel = 0;
            if (state[0] != 0)
            {
              return true;
            }
          }
        }
        else
        {
          // x grew during a direction 0 call. Columns are walked toward higher x, and a hit puts
          // the right body edge on the tile's left side.
          for (int col = (state[30] + leftOffset - 1) / map.tileWidth; col < map.tileGrid.length
              && col <= (state[11] + rightOffset - 1) / map.tileWidth; col++)
          {
            if (col < 0)
            {
              col = 0;
            }
            else if (col > map.gridCols - 1)
            {
              col = map.gridCols - 1;
            }
            if (state[31] >= state[12])
            {
              for (int row = (state[12] - 4) / map.tileHeight; row >= (state[12] - state[4] + 5)
                  / map.tileHeight; row--)
              {
                if ( (row >= 0 && row < map.gridRows) && game.solidTileMin != -1
                    && map.tileGrid[col][row][0] != -1
                    && (map.tileGrid[col][row][0] >= game.solidTileMin && map.tileGrid[col][row][0] <= game.solidTileMax || game.solidRangeCount == 2
                        && (map.tileGrid[col][row][0] >= game.secondTileMin && map.tileGrid[col][row][0] <= game.secondTileMax)))
                {
                  state[11] = col * map.tileWidth - rightOffset;
                  if (!grounded)
                  {
                    state[16] = 0;
                    horizontalAccel = 0;
                  }
                  return true;
                }
              }

            }
            else
            {
              for (int row = (state[12] - state[4] + 4) / map.tileHeight; row <= (state[12] - 4)
                  / map.tileHeight && row < map.gridRows; row++)
              {
                if ( (row >= 0 && row < map.gridRows) && game.solidTileMin != -1
                    && map.tileGrid[col][row][0] != -1
                    && (map.tileGrid[col][row][0] >= game.solidTileMin && map.tileGrid[col][row][0] <= game.solidTileMax || game.solidRangeCount == 2
                        && (map.tileGrid[col][row][0] >= game.secondTileMin && map.tileGrid[col][row][0] <= game.secondTileMax)))
                {
                  state[11] = col * map.tileWidth - rightOffset;
                  if (!grounded)
                  {
                    state[16] = 0;
                    horizontalAccel = 0;
                  }
                  return true;
                }
              }

            }
          }

          // Outside screenState 5 the right map edge clamps x and stops motion, but no hit is
          // reported here.
          if (state[11] + rightOffset > map.gridCols * map.tileWidth)
          {
            if (game.screenState != 5)
            {
              state[11] = map.gridCols * map.tileWidth - rightOffset - 2;
              state[16] = 0;
              horizontalAccel = 0;
            }
          }
        }
      }
      else if (direction == 1)
      {
        // Direction 1 mirrors direction 0. When x grew, the right body edge stops 2 pixels short
        // of the wall column; for example, column 10 of 16-pixel tiles with rightOffset 28 gives x
        // 130.
        if (state[11] >= state[30])
        {
          for (int col = (state[30] + rightOffset - 1) / map.tileWidth; col < map.tileGrid.length
              && col <= (state[11] + rightOffset) / map.tileWidth; col++)
          {
            if (col < 0)
            {
              col = 0;
            }
            else if (col > map.gridCols - 1)
            {
              col = map.gridCols - 1;
            }
            if (state[31] >= state[12])
            {
              for (int row = (state[12] - 4) / map.tileHeight; row >= (state[12] - state[4] + 5)
                  / map.tileHeight; row--)
              {
                // Skips any cell that is outside the grid, empty, or in neither solid range; the
                // first cell left over is the wall.
                if ( (row < 0 || row >= map.gridRows) || game.solidTileMin == -1
                    || map.tileGrid[col][row][0] == -1
                    || (map.tileGrid[col][row][0] < game.solidTileMin || map.tileGrid[col][row][0] > game.solidTileMax)
                    && (game.solidRangeCount != 2 || map.tileGrid[col][row][0] < game.secondTileMin || map.tileGrid[col][row][0] > game.secondTileMax))
                {
                  continue;
                }
                state[11] = col * map.tileWidth - rightOffset - 2;
                if (!grounded)
                {
                  state[16] = 0;
                  horizontalAccel = 0;
                }
                return true;
              }

            }
            else
            {
              for (int row = (state[12] - state[4] + 4) / map.tileHeight; row <= (state[12] - 4)
                  / map.tileHeight; row++)
              {
                if ( (row < 0 || row >= map.gridRows) || game.solidTileMin == -1
                    || map.tileGrid[col][row][0] == -1
                    || (map.tileGrid[col][row][0] < game.solidTileMin || map.tileGrid[col][row][0] > game.solidTileMax)
                    && (game.solidRangeCount != 2 || map.tileGrid[col][row][0] < game.secondTileMin || map.tileGrid[col][row][0] > game.secondTileMax))
                {
                  continue;
                }
                state[11] = col * map.tileWidth - rightOffset - 2;
                if (!grounded)
                {
                  state[16] = 0;
                  horizontalAccel = 0;
                }
                return true;
              }

            }
          }

          // At the right map edge, x is clamped outside screenState 5, and every kind except 0
          // reports a hit.
          if (state[11] + rightOffset > map.gridCols * map.tileWidth)
          {
            if (game.screenState != 5)
            {
              state[11] = map.gridCols * map.tileWidth - rightOffset - 2;
              state[16] = 0;
              horizontalAccel = 0;
              if (state[0] != 0)
              {
                return true;
              }
            }
          }
        }
        else
        {
          // x shrank during a direction 1 call. This is handled like direction 0 moving toward
          // lower x, except that the final clamp to x 2 reports no hit.
          for (int col = (state[30] + leftOffset + 1) / map.tileWidth; col >= 0
              && col >= (state[11] + leftOffset) / map.tileWidth; col--)
          {
            if (col < 0)
            {
              col = 0;
            }
            else if (col > map.gridCols - 1)
            {
              col = map.gridCols - 1;
            }
            if (state[31] >= state[12])
            {
              for (int row = (state[12] - 4) / map.tileHeight; row >= (state[12] - state[4] + 5)
                  / map.tileHeight; row--)
              {
                if ( (row >= 0 && row < map.gridRows) && game.solidTileMin != -1
                    && map.tileGrid[col][row][0] != -1
                    && (map.tileGrid[col][row][0] >= game.solidTileMin && map.tileGrid[col][row][0] <= game.solidTileMax || game.solidRangeCount == 2
                        && (map.tileGrid[col][row][0] >= game.secondTileMin && map.tileGrid[col][row][0] <= game.secondTileMax)))
                {
                  state[11] = (col + 1) * map.tileWidth - leftOffset;
                  if (!grounded)
                  {
                    state[16] = 0;
                    horizontalAccel = 0;
                  }
                  return true;
                }
              }

            }
            else
            {
              for (int row = (state[12] - state[4] + 4) / map.tileHeight; row <= (state[12] - 4)
                  / map.tileHeight; row++)
              {
                if ( (row >= 0 && row < map.gridRows) && game.solidTileMin != -1
                    && map.tileGrid[col][row][0] != -1
                    && (map.tileGrid[col][row][0] >= game.solidTileMin && map.tileGrid[col][row][0] <= game.solidTileMax || game.solidRangeCount == 2
                        && (map.tileGrid[col][row][0] >= game.secondTileMin && map.tileGrid[col][row][0] <= game.secondTileMax)))
                {
                  state[11] = (col + 1) * map.tileWidth - leftOffset;
                  if (!grounded)
                  {
                    state[16] = 0;
                    horizontalAccel = 0;
                  }
                  return true;
                }
              }

            }
          }

          if (state[11] < 2)
          {
            state[11] = 2;
            state[16] = 0;
            horizontalAccel = 0;
          }
        }
      }
    }
    // A body whose head is below the last row gets action 14, except kind 0. The hit and grab
    // tests in this class ignore fighters in action 14.
    if ( (state[12] - state[4]) / map.tileHeight >= map.gridRows && state[0] != 0)
    {
      state[1] = 14;
    }
    // Final edge clamp for kinds below 10. A hit is reported only when the fighter faces the edge
    // it was stopped at, and never for kind 0.
    if (state[0] < 10)
    {
      if (state[11] < 0)
      {
        state[11] = 0;
        if (state[0] != 0 && state[2] == 0)
        {
          return true;
        }
      }
      else if (state[11] + rightOffset > map.gridCols * map.tileWidth)
      {
        if (game.screenState != 5)
        {
          state[11] = map.gridCols * map.tileWidth - rightOffset - 2;
          if (state[0] != 0 && state[2] == 1)
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  public final boolean checkAttackHit(Fighter other)
  {
    // With the same facing this defers to checkHit. With opposite facing it tests one fighter's
    // box 0 against the other's box 1 and reports only whether they overlap, without touching
    // hitResult.
    if (other.state[2] == state[2])
    {
      if (checkHit(other))
      {
        return true;
      }
    }
    else if (other.state[1] != 14
        && (other.hitBoxes[other.state[20]][0][0] != 0 || other.hitBoxes[other.state[20]][0][2] != 0))
    {
      // When this fighter is at or right of the other, the other's box 0 is tested against this
      // fighter's box 1.
      if (state[11] >= other.state[11])
      {
        // Facing 0 mirrors x offsets by adding (facing - 1) * (left + right - width). With width
        // 32 and offsets 4 and 20, facing 1 gives x+4 to x+20 and facing 0 gives x+12 to x+28.
        // Here the left edge uses the current x and the right edge the previous x, so movement
        // since then widens or narrows the box.
        game.otherBoxLeft = other.state[11]
            + other.hitBoxes[other.state[20]][0][0]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][0][0] + other.hitBoxes[other.state[20]][0][2] - other.state[3]));
        game.otherBoxTop = other.state[12] + other.hitBoxes[other.state[20]][0][1];
        game.otherBoxRight = other.state[30]
            + other.hitBoxes[other.state[20]][0][2]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][0][0] + other.hitBoxes[other.state[20]][0][2] - other.state[3]));
        game.otherBoxBottom = other.state[12] + other.hitBoxes[other.state[20]][0][3];
        // The own box does the reverse: its left edge uses the previous x and its right edge the
        // current x.
        game.ownBoxLeft = state[30]
            + hitBoxes[state[20]][1][0]
            + ( (state[2] - 1) * (hitBoxes[state[20]][1][0] + hitBoxes[state[20]][1][2] - state[3]));
        game.ownBoxTop = state[12] + hitBoxes[state[20]][1][1];
        game.ownBoxRight = state[11] + hitBoxes[state[20]][1][2]
            + ( (state[2] - 1) * (hitBoxes[state[20]][1][0] + hitBoxes[state[20]][1][2] - state[3]));
        game.ownBoxBottom = state[12] + hitBoxes[state[20]][1][3];
        // Edges that only touch count as overlap, since every comparison is inclusive.
        if (game.ownBoxRight >= game.otherBoxLeft && game.ownBoxLeft <= game.otherBoxRight
            && game.ownBoxTop <= game.otherBoxBottom && game.ownBoxBottom >= game.otherBoxTop)
        {
          return true;
        }
      }
      else
      {
        // With this fighter to the left, the roles swap: the other's box 1 is tested against this
        // fighter's box 0, with the same mix of previous and current x.
        game.otherBoxLeft = other.state[30]
            + other.hitBoxes[other.state[20]][1][0]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]));
        game.otherBoxTop = other.state[12] + other.hitBoxes[other.state[20]][1][1];
        game.otherBoxRight = other.state[11]
            + other.hitBoxes[other.state[20]][1][2]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]));
        game.otherBoxBottom = other.state[12] + other.hitBoxes[other.state[20]][1][3];
        game.ownBoxLeft = state[11] + hitBoxes[state[20]][0][0]
            + ( (state[2] - 1) * (hitBoxes[state[20]][0][0] + hitBoxes[state[20]][0][2] - state[3]));
        game.ownBoxTop = state[12] + hitBoxes[state[20]][0][1];
        game.ownBoxRight = state[30] + hitBoxes[state[20]][0][2]
            + ( (state[2] - 1) * (hitBoxes[state[20]][0][0] + hitBoxes[state[20]][0][2] - state[3]));
        game.ownBoxBottom = state[12] + hitBoxes[state[20]][0][3];
        if (game.otherBoxRight >= game.ownBoxLeft && game.otherBoxLeft <= game.ownBoxRight
            && game.otherBoxTop <= game.ownBoxBottom && game.otherBoxBottom >= game.ownBoxTop)
        {
          return true;
        }
      }
    }
    return false;
  }

  public final boolean overlapsBox(int[] box)
  {
    // box is [left, top, right, bottom] in stage coordinates and is tested against this fighter's
    // box 0 for the current frame. The computed rectangle stays in game's own box fields.
    if (hitBoxes[state[20]][0][0] != 0 || hitBoxes[state[20]][0][2] != 0)
    {
      game.ownBoxLeft = state[11] + hitBoxes[state[20]][0][0]
          + ( (state[2] - 1) * (hitBoxes[state[20]][0][0] + hitBoxes[state[20]][0][2] - state[3]));
      game.ownBoxTop = state[12] + hitBoxes[state[20]][0][1];
      game.ownBoxRight = state[11] + hitBoxes[state[20]][0][2]
          + ( (state[2] - 1) * (hitBoxes[state[20]][0][0] + hitBoxes[state[20]][0][2] - state[3]));
      game.ownBoxBottom = state[12] + hitBoxes[state[20]][0][3];
      if (box[2] >= game.ownBoxLeft && box[0] <= game.ownBoxRight && box[1] <= game.ownBoxBottom
          && box[3] >= game.ownBoxTop)
      {
        return true;
      }
    }
    return false;
  }

  public final boolean checkHit(Fighter other)
  {
    // Special hit with no box test. It needs a kind-2 opponent in action 10 at frame 6 or later,
    // game.level.frameTimers[1] of at least 1 and canCounter set. Kind 9 in action 18 is excluded.
    if (other.state[0] == 2 && game.level.frameTimers[1] >= 1 && other.state[1] == 10
        && other.state[19] >= 6 && canCounter && (state[0] != 9 || state[1] != 18))
    {
      hitResult[4] = other.state[0];
      hitResult[0] = state[11];
      // The reported area is the lower half of this body; for example, height 31 gives (31 + 1) /
      // 2 = 16 pixels above the feet.
      hitResult[1] = state[12] - (state[4] + 1) / 2;
      hitResult[2] = state[11] + state[3];
      hitResult[3] = state[12];
      return true;
    }
    else if (other.state[1] != 14
        && (other.hitBoxes[other.state[20]][0][0] != 0 || other.hitBoxes[other.state[20]][0][2] != 0))
    {
      // Unlike checkAttackHit, both boxes use only the current x: the other fighter's box 0 is
      // compared with this fighter's box 1.
      game.otherBoxLeft = other.state[11]
          + other.hitBoxes[other.state[20]][0][0]
          + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][0][0] + other.hitBoxes[other.state[20]][0][2] - other.state[3]));
      game.otherBoxTop = other.state[12] + other.hitBoxes[other.state[20]][0][1];
      game.otherBoxRight = other.state[11]
          + other.hitBoxes[other.state[20]][0][2]
          + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][0][0] + other.hitBoxes[other.state[20]][0][2] - other.state[3]));
      game.otherBoxBottom = other.state[12] + other.hitBoxes[other.state[20]][0][3];
      game.ownBoxLeft = state[11]
          + hitBoxes[state[20]][1][0]
          + ( (state[2] - 1) * (hitBoxes[state[20]][1][0] + hitBoxes[state[20]][1][2] - state[3]));
      game.ownBoxTop = state[12] + hitBoxes[state[20]][1][1];
      game.ownBoxRight = state[11] + hitBoxes[state[20]][1][2]
          + ( (state[2] - 1) * (hitBoxes[state[20]][1][0] + hitBoxes[state[20]][1][2] - state[3]));
      game.ownBoxBottom = state[12] + hitBoxes[state[20]][1][3];
      if (game.ownBoxRight >= game.otherBoxLeft && game.ownBoxLeft <= game.otherBoxRight
          && game.ownBoxTop <= game.otherBoxBottom && game.ownBoxBottom >= game.otherBoxTop)
      {
        hitResult[4] = other.state[0];
        // hitResult becomes the intersection of the two boxes: the larger left and top, and the
        // smaller right and bottom.
        if (game.ownBoxLeft >= game.otherBoxLeft)
        {
          hitResult[0] = game.ownBoxLeft;
        }
        else
        {
          hitResult[0] = game.otherBoxLeft;
        }
        if (game.ownBoxRight <= game.otherBoxRight)
        {
          hitResult[2] = game.ownBoxRight;
        }
        else
        {
          hitResult[2] = game.otherBoxRight;
        }
        if (game.ownBoxTop >= game.otherBoxTop)
        {
          hitResult[1] = game.ownBoxTop;
        }
        else
        {
          hitResult[1] = game.otherBoxTop;
        }
        if (game.ownBoxBottom <= game.otherBoxBottom)
        {
          hitResult[3] = game.ownBoxBottom;
        }
        else
        {
          hitResult[3] = game.otherBoxBottom;
        }
        return true;
      }
    }
    return false;
  }

  public final boolean checkGrab(Fighter other, int direction)
  {
    // Treats the other fighter's box 1 as a solid block and, on contact, moves this fighter flush
    // against it. Direction 2 has no branch and returns false.
    if (other.state[1] != 14
        && (other.hitBoxes[other.state[20]][1][0] != 0 || other.hitBoxes[other.state[20]][1][2] != 0))
    {
      updateBounds();
      // Downward: the body must overlap the box horizontally, with feet at or below its top and
      // head above its bottom. The feet are then set on the box top and vertical motion stops,
      // just as on a tile landing.
      if (direction == 3)
      {
        if (state[11] + rightOffset > other.state[11] + other.hitBoxes[other.state[20]][1][0]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
            && (state[11] + leftOffset < other.state[11] + other.hitBoxes[other.state[20]][1][2]
                + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
                && state[12] >= other.state[12] + other.hitBoxes[other.state[20]][1][1] && state[12] - state[4]
                + 4 < other.state[12] + other.hitBoxes[other.state[20]][1][3]))
        {
          state[12] = other.state[12] + other.hitBoxes[other.state[20]][1][1];
          state[17] = 0;
          grounded = false;
          verticalAccel = 0;
          return true;
        }
      }
      else if (direction == 0)
      {
        // Coming from the right: if the previous right side, less 2, was past the box's right edge
        // and x is now at or inside that edge, x is set to it.
        if (state[30] + state[3] - 2 > other.state[11] + other.hitBoxes[other.state[20]][1][2]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
            && (state[11] <= other.state[11] + other.hitBoxes[other.state[20]][1][2]
                + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
                && state[12] - 2 >= other.state[12] + other.hitBoxes[other.state[20]][1][1] && state[12]
                - state[4] + 4 <= other.state[12] + other.hitBoxes[other.state[20]][1][3]))
        {
          if (!grounded)
          {
            state[16] = 0;
          }
          state[11] = other.state[11] + other.hitBoxes[other.state[20]][1][2]
              + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]));
          return true;
        }
        // Otherwise, a body that overlaps the box's left edge from the left is pushed out so its
        // right side ends 3 pixels inside that edge.
        if (state[30] + state[3] - 4 < other.state[11] + other.hitBoxes[other.state[20]][1][2]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
            && (state[11] + state[3] - 3 > other.state[11] + other.hitBoxes[other.state[20]][1][0]
                + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
                && state[12] - 4 >= other.state[12] + other.hitBoxes[other.state[20]][1][1] && state[12]
                - state[4] + 4 <= other.state[12] + other.hitBoxes[other.state[20]][1][3]))
        {
          if (!grounded)
          {
            state[16] = 0;
          }
          state[11] = other.state[11] + other.hitBoxes[other.state[20]][1][0]
              + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
              - state[3] + 3;
          return true;
        }
      }
      else if (direction == 1)
      {
        // Moving toward higher x, a body that started left of the box and now reaches it is set so
        // its right side lies 3 pixels past the left edge. One that started inside moves to the
        // box's right edge.
        if (state[30] < other.state[11] + other.hitBoxes[other.state[20]][1][0]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
            && (state[11] + state[3] - 4 >= other.state[11] + other.hitBoxes[other.state[20]][1][0]
                + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
                && state[12] - 4 >= other.state[12] + other.hitBoxes[other.state[20]][1][1] && state[12]
                - state[4] + 4 <= other.state[12] + other.hitBoxes[other.state[20]][1][3]))
        {
          if (!grounded)
          {
            state[16] = 0;
          }
          state[11] = other.state[11] + other.hitBoxes[other.state[20]][1][0]
              + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
              - state[3] + 3;
          return true;
        }
        if (state[30] > other.state[11] + other.hitBoxes[other.state[20]][1][0]
            + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
            && (state[11] < other.state[11] + other.hitBoxes[other.state[20]][1][2]
                + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]))
                && state[12] - 4 >= other.state[12] + other.hitBoxes[other.state[20]][1][1] && state[12]
                - state[4] + 4 <= other.state[12] + other.hitBoxes[other.state[20]][1][3]))
        {
          if (!grounded)
          {
            state[16] = 0;
          }
          state[11] = other.state[11] + other.hitBoxes[other.state[20]][1][2]
              + ( (other.state[2] - 1) * (other.hitBoxes[other.state[20]][1][0] + other.hitBoxes[other.state[20]][1][2] - other.state[3]));
          return true;
        }
      }
    }
    return false;
  }

  public final boolean intersects(int[] box, int unusedX, int unusedY)
  {
    // Tests the whole body, x to x + width and y - height to y, against box [left, top, right,
    // bottom] inclusively; the feet must be at or below the box top. The last two arguments are
    // ignored.
    if (state[11] + state[3] >= box[0] && state[11] <= box[2] && state[12] >= box[1]
        && state[12] - state[4] <= box[3])
    {
      return true;
    }
    return false;
  }

  public final void updateStance(int unused, int direction)
  {
    // Bounds vertical travel: moving up it stops at groundY, and moving down at state[13] tiles
    // below it. For example, 3 tiles of 16 pixels put the lower limit at groundY + 48. Either
    // limit sets action 7 and restarts the frame counter.
    if (direction == 2)
    {
      if (state[12] <= groundY)
      {
        state[1] = 7;
        state[19] = 0;
      }
    }
    else if (direction == 3)
    {
      if (state[12] >= groundY + state[13] * map.tileHeight)
      {
        state[1] = 7;
        state[19] = 0;
      }
    }
  }

  public final void turnAround(int unused)
  {
    // Patrol turn. The span is state[13] tiles wide and lies right of baseX when state[23] is 1,
    // otherwise left of it. For example, baseX 100 with 4 tiles of 16 pixels and state[23] at 1
    // gives turn points 100 and 164. Reaching one flips facing and sets action 8, and any facing
    // other than 0 is handled as 1.
    if (state[2] == 0)
    {
      if (state[11] <= baseX + ( (state[23] == 1) ? 0 : -state[13] * map.tileWidth))
      {
        state[2] = 1;
        state[1] = 8;
      }
    }
    else if (state[11] >= baseX + ( (state[23] == 1) ? state[13] * map.tileWidth : 0))
    {
      state[2] = 0;
      state[1] = 8;
    }
  }

  public final void setState(int newState)
  {
    // Uses the same span ends as turnAround, but instead of turning it stops horizontal speed,
    // restarts the frame counter and switches to newState. Facing is left unchanged.
    if (state[2] == 0)
    {
      if (state[11] <= baseX + ( (state[23] == 1) ? 0 : -state[13] * map.tileWidth))
      {
        state[16] = 0;
        state[19] = 0;
        state[1] = newState;
      }
    }
    else if (state[11] >= baseX + ( (state[23] == 1) ? state[13] * map.tileWidth : 0))
    {
      state[16] = 0;
      state[19] = 0;
      state[1] = newState;
    }
  }
}
