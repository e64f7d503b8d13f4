/*
 * Advances one stage by one step per call. It ticks three frame-table animations (a one-shot boss
 * sequence, repeating flag sequences and a hero sequence that can push values into the effects),
 * picks the slot the player overlaps on stage 0, and runs the actor groups in `actors`. Groups 5
 * and up are moved, sorted by distance from the camera view into active, inactive or state 14, and
 * then handed to their controllers. The player is moved next, along with standing, hazard tiles,
 * hit checks and death, then groups 1–4 when `playerIndex` is 0. The step is bracketed by
 * `preUpdate` and `postUpdate`.
 */
import javax.microedition.lcdui.Image;

/**
 * Holds the `actors` grid and the small int-array animation states. All of them are read and
 * changed only through `update` in this class.
 */
public final class Level {
	GameView game;

	EnemyAi effects;

	EnemyAi overlaySprites;

	StageMap imageCache;

	CameraController camera;

	private short hudImageIndex = 0;
	/**
	 * Rows 0–4 hold the heroes: `playerIndex` picks one, and the others run as companions when it
	 * is 0. Rows 5 and up are fed through `controlEnemy`. A null row is skipped everywhere except
	 * the player's row, which `update` dereferences directly.
	 */
	Fighter[][] actors;

	Image[] backImages;

	Image[] baseImages;

	Image[] effectImages;

	Image[] effectImages2;

	Image[] effectImages3;

	/**
	 * Index into `slotPositions` of the slot the player currently overlaps on stage 0, or -1 when
	 * there is none.
	 */
	byte mode;
	Image[] enemyImages;
	Image[] bossImages;

	int playerIndex;
	int[] normalSpawnList;

	int[] bossSpawnList;

	int[] levelFlags;
	private boolean[] keyStates;

	int[][] animIndex;

	int[] frameTimers;

	private int gridRows;

	private int gridCols;

	private int cellSize;

	private int bottomMargin;
	/**
	 * Each row is an animation state over `animFrameTable`: [0] is 0 while playing and 1 when
	 * finished, [1] the current frame value, [2] the table row, [3] the tick count within that
	 * row, and [4] the passes left.
	 */
	int[][] activeFlags;

	/**
	 * Same layout as an `activeFlags` row, played over `rainbowFrameTable`. Slots [4]–[6] are
	 * copied into `game.effects.params` whenever the frame value is 19.
	 */
	int[] heroAnimRef;
	private int[][] rainbowFrameTable;
	byte difficulty;

	/**
	 * Same [0]–[3] layout as an `activeFlags` row. It plays once and only while `bossAnimating` is
	 * set.
	 */
	int[] bossAnimState;
	boolean[] keyHeld;

	/**
	 * Index in `actors[55]` of the element lined up with the player's centre, or -1.
	 */
	int lastKey;
	boolean bossAnimating;
	private int[][] animFrameTable;

	int[] pendingIds;

	int pendingCount;


	/**
	 * Pairs of x and y per slot. Only the x values are read, by the stage 0 slot test.
	 */
	int[][] slotPositions = { { 44, 216 }, { 203, 216 }, { 295, 216 }, { 387, 216 } };

	public final void update() {
		// Counts down by one per call and stops at zero.
		if (this.difficulty > 0) {
			this.difficulty = (byte) (this.difficulty - 1);
		}
		// When `flags[0]` is not set, health is topped up to the maximum whenever it falls below
		// half. For example, with attrs[6] = 200, a health of 99 becomes 200, while 100 is left as
		// it is.
		if (game.inventory.flags[0] > 0) {
			updateEnding();
		} else if (actors[playerIndex][0].attrs[5] < actors[playerIndex][0].attrs[6] / 2) {
			actors[playerIndex][0].attrs[5] = actors[playerIndex][0].attrs[6];
		}
		// Frame-table animations run only on stages 1–25 and 28.
		if ((game.stage > 0 && game.stage < 26) || game.stage == 28) {
			if (bossAnimating && bossAnimState[0] == 0) {
				bossAnimState[3]++;
				// Each table row is {ticks, value}. A row {3, 7} holds frame value 7 for three
				// calls before moving to the next row.
				if (bossAnimState[3] >= animFrameTable[bossAnimState[2]][0]) {
					bossAnimState[3] = 0;
					bossAnimState[2]++;
					// Past the last row the animation rewinds and marks itself finished. Clearing
					// `bossAnimating` means it stays stopped until something sets the flag again.
					if (bossAnimState[2] >= animFrameTable.length) {
						bossAnimState[2] = 0;
						bossAnimState[0] = 1;
						bossAnimating = false;
					}
				}
				// This is rechecked because the sequence may have just finished, which leaves [1]
				// at the last row's value.
				if (bossAnimState[0] == 0) {
					bossAnimState[1] = animFrameTable[bossAnimState[2]][1];
				}
			}
			for (int i = 0; i < activeFlags.length; i++) {
				if (activeFlags[i][0] == 0) {
					activeFlags[i][3]++;
					if (activeFlags[i][3] >= animFrameTable[activeFlags[i][2]][0]) {
						activeFlags[i][3] = 0;
						activeFlags[i][2]++;
						if (activeFlags[i][2] >= animFrameTable.length) {
							activeFlags[i][2] = 0;
							// The pass counter decides whether to replay. With [4] = 3 the count
							// drops to 2, then 1, then 0, so the sequence plays three times and
							// then sets [0] to 1.
							activeFlags[i][4]--;
							if (activeFlags[i][4] > 0) {
								activeFlags[i][0] = 0;
							} else {
								activeFlags[i][0] = 1;
							}
						}
					}
					if (activeFlags[i][0] == 0) {
						activeFlags[i][1] = animFrameTable[activeFlags[i][2]][1];
					}
				}
			}
		}

		// Stage 0 also passes this test, because 0 % 5 is 0.
		if (game.stage % 5 == 0) {
			if (heroAnimRef[0] == 0) {
				heroAnimRef[3]++;
				if (heroAnimRef[3] >= rainbowFrameTable[heroAnimRef[2]][0]) {
					heroAnimRef[3] = 0;
					heroAnimRef[2]++;
					if (heroAnimRef[2] >= rainbowFrameTable.length) {
						heroAnimRef[2] = 0;
						heroAnimRef[0] = 1;
						// Finishing the hero sequence also clears `bossAnimating`.
						bossAnimating = false;
					}
				}
				if (heroAnimRef[0] == 0) {
					heroAnimRef[1] = rainbowFrameTable[heroAnimRef[2]][1];
					// Frame value 19 is the only one that copies the stored parameters into the
					// effects.
					if (heroAnimRef[1] == 19) {
						game.effects.params[0] = heroAnimRef[4];
						game.effects.params[1] = heroAnimRef[5];
						game.effects.params[2] = heroAnimRef[6];
					}
				}
			}
		}
		if (game.stage == 0) {
			// pick the slot the player stands in front of
			this.mode = -1;
			// Every slot is tested, so the last one that matches wins. A slot counts only if it is
			// at least partly in the view, `levelFlags` for it is 3, and the player's span crosses
			// x+27..x+64. For the slot at 203, the player's left must be below 267 and its right
			// above 230.
			for (int i = 0; i < slotPositions.length; i++) {
				if (slotPositions[i][0] + 17 > camera.cameraX
						&& slotPositions[i][0] < camera.cameraX + camera.viewWidth
						&& actors[playerIndex][0].attrs[11] < slotPositions[i][0] + 64
						&& actors[playerIndex][0].attrs[11] + actors[playerIndex][0].attrs[3] > slotPositions[i][0] + 27
						&& levelFlags[i] == 3) {
					this.mode = (byte) i;
				}
			}
		}

		if (game.stage > 0) {
			// While invincible, attrs[21] is raised to 100 whenever it falls below 10. Flag
			// animation 0 is restarted with three passes if it has finished.
			if (game.stage < 26 && game.gameState.invincible) {
				if (actors[playerIndex][0].attrs[21] < 10) {
					actors[playerIndex][0].attrs[21] = 100;
				}
				if (activeFlags[0][0] != 0) {
					activeFlags[0][0] = 0;
					activeFlags[0][1] = 0;
					activeFlags[0][2] = 0;
					activeFlags[0][3] = 0;
					activeFlags[0][4] = 3;
				}
			}
		}
		// Alternates between 0 and 1 each call while any of rows 5–9 exists.
		if (actors[5] != null || actors[6] != null || actors[7] != null || actors[8] != null || actors[9] != null) {
			this.hudImageIndex += 1;
			this.hudImageIndex = (short) (this.hudImageIndex % 2);
		}
		// This must run before any actor moves in this step.
		preUpdate();
		if (actors[55] != null) {
			this.lastKey = -1;
			if (actors[55] != null) {
				// Scans `actors[55]` for an element in state 0, with `canCounter` set, whose x
				// span holds the player's centre and whose y is within 10 of the player's. For
				// example, a player at x 100 with width 20 has its centre at 110, which an element
				// spanning 100..130 contains. Later matches overwrite earlier ones.
				for (int i = 0; i < actors[55].length; i++) {
					if (actors[55][i].canCounter) {
						if ((actors[55][i].attrs[1] == 0)
								&& (actors[55][i].attrs[11] <= actors[playerIndex][0].attrs[11]
										+ actors[playerIndex][0].attrs[3] / 2)
								&& ((actors[55][i].attrs[11] + actors[55][i].attrs[3]
										>= actors[playerIndex][0].attrs[11]
												+ actors[playerIndex][0].attrs[3] / 2)
										&& (actors[55][i].attrs[12] + 10
												>= actors[playerIndex][0].attrs[12])
										&& (actors[55][i].attrs[12] - 10 <= actors[playerIndex][0].attrs[12])))

						{
							this.lastKey = i;
						}
					}
				}
			}
		} else {
			this.lastKey = -1;
		}
		// First pass. Every active actor not in state 14 has attrs[19] incremented. Only rows
		// above 4 are also steered, moved, collided and given a controller update here; the heroes
		// are moved further down.
		for (int k = 0; k < actors.length; k++) {
			if (actors[k] != null) {
				for (int j = 0; j < actors[k].length; j++) {
					if ((!actors[k][j].active) || (actors[k][j].attrs[1] == 14))
						continue;
					actors[k][j].attrs[19]++;
					if (k > 4) {
						controlEnemy(k, j);
						actors[k][j].move();

						resolveCollision(k, j);
						if (null != actors[k][j].controller) {
							actors[k][j].controller.update();
						}
					}
				}
			}
		}
		// Second pass over rows 5 and up. `gridRows`, `gridCols`, `cellSize` and `bottomMargin`
		// serve as the left, right, top and bottom widening of the view. Row 43 uses 40/10 and row
		// 48 uses 90/90; every other row uses 10/10, with a top of 10 and a bottom of 15.
		for (int i = 5; i < actors.length; i++)
			if (actors[i] != null) {
				switch (i) {
					case 43:
						this.gridRows = 40;
						this.gridCols = 10;

						this.cellSize = 10;

						this.bottomMargin = 15;
						break;
					case 48:
						this.gridRows = 90;
						this.gridCols = 90;

						this.cellSize = 10;

						this.bottomMargin = 15;
						break;
					default:
						this.gridRows = 10;
						this.gridCols = 10;

						this.cellSize = 10;

						this.bottomMargin = 15;
						break;
				}
				for (int j = 0; j < actors[i].length; j++) {
					// inside the view widened by 100 on each side
					if ((actors[i][j].attrs[11]
							+ actors[i][j].attrs[3] + 100 > camera.cameraX - this.gridRows)
							&& (actors[i][j].attrs[11]
									- 100 < camera.cameraX + camera.viewWidth
											+ this.gridCols)
							&& (actors[i][j].attrs[12] > camera.cameraY
									- this.cellSize)
							&& (actors[i][j].attrs[12]
									- actors[i][j].attrs[4] < camera.cameraY + camera.viewHeight
											+ this.bottomMargin)) {
						if ((actors[i][j].attrs[11]
								+ actors[i][j].attrs[3] > camera.cameraX - this.gridRows)
								&& (actors[i][j].attrs[11] < camera.cameraX + camera.viewWidth
										+ this.gridCols)
								&& (actors[i][j].attrs[12] > camera.cameraY
										- this.cellSize)
								&& (actors[i][j].attrs[12]
										- actors[i][j].attrs[4] < camera.cameraY + camera.viewHeight
												+ this.bottomMargin)) {
							// These two rows stay unable to counter in the given states, even when
							// they are in view.
							if (i == 46 && actors[i][j].attrs[1] == 3) {
								actors[i][j].canCounter = false;
							} else if (i == 53 && actors[i][j].attrs[1] == 1) {
								actors[i][j].canCounter = false;
							} else {
								actors[i][j].canCounter = true;
							}
							actors[i][j].active = true;
						} else {
							actors[i][j].canCounter = false;
							if (i == 21) {
								actors[i][j].active = false;
							}
						}
						// Rows above 9 apply their own removal rule. State 14 makes the first pass
						// skip the actor and routes it to the state 14 handling at the end of this
						// loop. Rows not listed are forced active.
						if (i > 9) {
							switch (i) {
								case 21:
									break;
								case 26:
								case 27:
								case 28:
								case 32:
								case 33:
								case 34:
								case 35:
								case 38:
								case 41:
								case 44:
								case 56:
									// Inside the map width (`gridCols` × `tileWidth`), removal
									// happens only once the actor is 120 beyond the camera edge
									// that attrs[2] selects: 0 checks the left edge and 1 the
									// right. An actor outside the map width is removed at once.
									if (actors[i][j].attrs[11]
											+ actors[i][j].attrs[3] >= 0
											&& actors[i][j].attrs[11] <= imageCache.gridCols
													* imageCache.tileWidth) {
										if (((actors[i][j].attrs[2] == 0)
												&& (actors[i][j].attrs[11]
														+ actors[i][j].attrs[3] + 120 < camera.cameraX))
												|| ((actors[i][j].attrs[2] == 1)
														&& (actors[i][j].attrs[11]
																- 120 > camera.cameraX
																		+ camera.viewWidth))) {
											actors[i][j].attrs[1] = 14;
										}
										break;
									}

									actors[i][j].attrs[1] = 14;
									break;
								case 30:
									if (actors[i][j].attrs[11]
											+ actors[i][j].attrs[3] >= 0
											&& actors[i][j].attrs[11] <= imageCache.gridCols
													* imageCache.tileWidth) {

										// When attrs[14] is 1, the sign of attrs[16] chooses the
										// edge, with a margin of 10. The actor is also removed if
										// it is more than 10 above or 70 below the view.
										if (actors[i][j].attrs[14] == 1) {
											if (((actors[i][j].attrs[16] < 0)
													&& (actors[i][j].attrs[11]
															+ actors[i][j].attrs[3] + 10 < camera.cameraX))
													|| ((actors[i][j].attrs[16] > 0)
															&& (actors[i][j].attrs[11] > camera.cameraX
																	+ camera.viewWidth))
													|| (actors[i][j].attrs[12] < camera.cameraY - 10)
													|| (actors[i][j].attrs[12] > camera.cameraY
															+ camera.viewHeight
															+ 70)) {

												actors[i][j].attrs[1] = 14;
											}

											break;
										}
										if (((actors[i][j].attrs[2] == 0)
												&& (actors[i][j].attrs[11]
														+ actors[i][j].attrs[3] + 100 < camera.cameraX))
												|| ((actors[i][j].attrs[2] == 1)
														&& (actors[i][j].attrs[11]
																- 100 > camera.cameraX
																		+ camera.viewWidth)))

										{
											actors[i][j].attrs[1] = 14;
										}
										break;
									}
									actors[i][j].attrs[1] = 14;
									break;
								case 31:

									// Same as the 100-margin rule, plus removal once the actor is
									// more than 30 below the view.
									if (actors[i][j].attrs[11]
											+ actors[i][j].attrs[3] >= 0
											&& actors[i][j].attrs[11] <= imageCache.gridCols
													* imageCache.tileWidth) {
										if (((actors[i][j].attrs[2] == 0)
												&& (actors[i][j].attrs[11]
														+ actors[i][j].attrs[3] + 100 < camera.cameraX))
												|| ((actors[i][j].attrs[2] == 1)
														&& (actors[i][j].attrs[11]
																- 100 > camera.cameraX
																		+ camera.viewWidth))
												|| (actors[i][j].attrs[12] > camera.cameraY
														+ camera.viewHeight +

														30))
											actors[i][j].attrs[1] = 14;

										break;
									}
									actors[i][j].attrs[1] = 14;
									break;
								case 36:
								case 45:
									// Only falling more than 50 below the view removes these rows.
									if (actors[i][j].attrs[12] > camera.cameraY
											+ camera.viewHeight + 50) {
										actors[i][j].attrs[1] = 14;
									}
									break;
								case 42:
								case 43:
									// Margin of 120 on the attrs[2] side, or more than 20 below
									// the view.
									if ((actors[i][j].attrs[11]
											+ actors[i][j].attrs[3] >= 0) && (actors[i][j].attrs[11] <= imageCache.gridCols * imageCache.tileWidth)) {
										if (((actors[i][j].attrs[2] == 0)
												&& (actors[i][j].attrs[11]
														+ actors[i][j].attrs[3] + 120 < camera.cameraX))
												|| (actors[i][j].attrs[12] > camera.cameraY
														+ camera.viewHeight + 20)
												|| ((actors[i][j].attrs[2] == 1)
														&& (actors[i][j].attrs[11]
																- 120 > camera.cameraX
																		+ camera.viewWidth)))

										{
											actors[i][j].attrs[1] = 14;

										}
										break;
									}
									actors[i][j].attrs[1] = 14;
									break;
								case 51:
									// Row 51 is only deactivated, not set to state 14, when it is
									// more than 50 to either side or 20 above the view. There is
									// no bottom check.
									if ((actors[i][j].attrs[11]
											+ actors[i][j].attrs[3] + 50 >= camera.cameraX)
											&& (actors[i][j].attrs[12] >= camera.cameraY
													- 20)
											&& (actors[i][j].attrs[11]
													- 50 <= camera.cameraX + camera.viewWidth)) {
										break;
									}
									actors[i][j].active = false;
									break;
								case 52:
									// Row 52 uses a margin of 100 and goes to state 14 instead of
									// being deactivated.
									if ((actors[i][j].attrs[11]
											+ actors[i][j].attrs[3] + 100 >= camera.cameraX)
											&& (actors[i][j].attrs[12] >= camera.cameraY
													- 20)
											&& (actors[i][j].attrs[11]
													- 100 <= camera.cameraX + camera.viewWidth)) {
										break;
									}
									actors[i][j].attrs[1] = 14;
									break;
								default:
									actors[i][j].active = true;
									break;
							}
						}
					} else {
						// Outside the widened view. Rows 10–24 with attrs[5] above 0 are
						// deactivated only past a further band of 240 on the left, 280 on the
						// right and 50 vertically. For example, with `cameraX` 500 and a left
						// margin of 10, that needs a right edge below 250. At attrs[5] of 0 or
						// less they keep their active flag.
						actors[i][j].canCounter = false;
						switch (i) {
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 20:
							case 21:
							case 22:
							case 23:
							case 24:
								if (actors[i][j].attrs[5] > 0
										&& ((actors[i][j].attrs[11]
												+ actors[i][j].attrs[3] + 240 < camera.cameraX
														- this.gridRows)
												|| (actors[i][j].attrs[11] - 280 > camera.cameraX
														+ camera.viewWidth + this.gridCols)
												|| (actors[i][j].attrs[12] + 50 < camera.cameraY
														- this.cellSize)
												|| (actors[i][j].attrs[12] - actors[i][j].attrs[4] - 50 > camera.cameraY
														+ camera.viewHeight
														+ this.bottomMargin))) {
									actors[i][j].active = false;
								}
								break;
							case 26:
							case 27:
							case 28:
							case 32:
							case 33:
							case 34:
							case 35:
							case 38:
							case 41:
							case 44:
							case 56:
								// The removal rules from here on repeat the in-band ones, so an
								// actor far off-screen is judged the same way.
								if (actors[i][j].attrs[11]
										+ actors[i][j].attrs[3] >= 0
										&& actors[i][j].attrs[11] <= imageCache.gridCols
												* imageCache.tileWidth) {
									if (((actors[i][j].attrs[2] == 0)
											&& (actors[i][j].attrs[11]
													+ actors[i][j].attrs[3] + 120 < camera.cameraX))
											|| ((actors[i][j].attrs[2] == 1)
													&& (actors[i][j].attrs[11]
															- 120 > camera.cameraX
																	+ camera.viewWidth))) {
										actors[i][j].attrs[1] = 14;
									}
									break;
								}

								actors[i][j].attrs[1] = 14;
								break;
							case 30:
								if (actors[i][j].attrs[11]
										+ actors[i][j].attrs[3] >= 0
										&& actors[i][j].attrs[11] <= imageCache.gridCols
												* imageCache.tileWidth) {

									if (actors[i][j].attrs[14] == 1) {
										if (((actors[i][j].attrs[16] < 0)
												&& (actors[i][j].attrs[11]
														+ actors[i][j].attrs[3] + 10 < camera.cameraX))
												|| ((actors[i][j].attrs[16] > 0)
														&& (actors[i][j].attrs[11] > camera.cameraX
																+ camera.viewWidth))
												|| (actors[i][j].attrs[12] < camera.cameraY - 10)
												|| (actors[i][j].attrs[12] > camera.cameraY
														+ camera.viewHeight
														+ 70)) {

											actors[i][j].attrs[1] = 14;
										}

										break;
									}
									if (((actors[i][j].attrs[2] == 0)
											&& (actors[i][j].attrs[11]
													+ actors[i][j].attrs[3] + 100 < camera.cameraX))
											|| ((actors[i][j].attrs[2] == 1)
													&& (actors[i][j].attrs[11]
															- 100 > camera.cameraX
																	+ camera.viewWidth)))

									{
										actors[i][j].attrs[1] = 14;
									}
									break;
								}
								actors[i][j].attrs[1] = 14;
								break;
							case 31:

								if (actors[i][j].attrs[11]
										+ actors[i][j].attrs[3] >= 0
										&& actors[i][j].attrs[11] <= imageCache.gridCols
												* imageCache.tileWidth) {
									if (((actors[i][j].attrs[2] == 0)
											&& (actors[i][j].attrs[11]
													+ actors[i][j].attrs[3] + 100 < camera.cameraX))
											|| ((actors[i][j].attrs[2] == 1)
													&& (actors[i][j].attrs[11]
															- 100 > camera.cameraX
																	+ camera.viewWidth))
											|| (actors[i][j].attrs[12] > camera.cameraY
													+ camera.viewHeight +

													30))
										actors[i][j].attrs[1] = 14;

									break;
								}
								actors[i][j].attrs[1] = 14;
								break;
							case 36:
							case 45:
								if (actors[i][j].attrs[12] > camera.cameraY
										+ camera.viewHeight + 50) {
									actors[i][j].attrs[1] = 14;
								}
								break;
							case 37:
							case 48:
							case 49:
							case 50:
							case 55:
								// These rows are deactivated as soon as they leave the widened
								// view, provided attrs[5] is above 0.
								if (actors[i][j].attrs[5] > 0) {
									actors[i][j].active = false;
								}
								break;
							case 42:
							case 43:
								// Unlike the in-band case, rows 42 and 43 get no map-width check
								// here.
								if (((actors[i][j].attrs[2] == 0)
										&& (actors[i][j].attrs[11]
												+ actors[i][j].attrs[3] + 120 < camera.cameraX))
										|| (actors[i][j].attrs[12] > camera.cameraY
												+ camera.viewHeight + 20)
										|| ((actors[i][j].attrs[2] == 1)
												&& (actors[i][j].attrs[11]
														- 120 > camera.cameraX
																+ camera.viewWidth)))

								{
									actors[i][j].attrs[1] = 14;

								}
								break;
							case 51:
								if ((actors[i][j].attrs[11]
										+ actors[i][j].attrs[3] + 50 >= camera.cameraX)
										&& (actors[i][j].attrs[12] >= camera.cameraY
												- 20)
										&& (actors[i][j].attrs[11]
												- 50 <= camera.cameraX + camera.viewWidth)) {
									break;
								}
								actors[i][j].active = false;
								break;
							case 52:
								if ((actors[i][j].attrs[11]
										+ actors[i][j].attrs[3] + 100 >= camera.cameraX)
										&& (actors[i][j].attrs[12] >= camera.cameraY
												- 20)
										&& (actors[i][j].attrs[11]
												- 100 <= camera.cameraX + camera.viewWidth)) {
									break;
								}
								actors[i][j].attrs[1] = 14;
								break;
							default:
								break;
						}
					}

					// Third step: thinking. Most rows pass `playerIndex` as the first argument,
					// the listed rows pass -1, and rows 31, 34, 39, 42, 44 and 50 skip `think`
					// entirely.
					if ((actors[i][j].active) && (actors[i][j].attrs[1] != 14)) {
						switch (i) {
							case 5:
							case 6:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 17:
							case 19:
							case 20:
							case 21:
							case 22:
							case 23:
							case 24:
								actors[i][j].controller.think(playerIndex, 0);
								break;
							case 16:
							case 18:
							case 25:
							case 26:
							case 27:
							case 28:
							case 33:
							case 35:
							case 36:
							case 37:
							case 38:
							case 41:
							case 43:
							case 55:
							case 56:
								actors[i][j].controller.think(-1, 0);
								break;
							case 31:
							case 34:
							case 39:
							case 42:
							case 44:
							case 50:
								break;
							default:
								actors[i][j].controller.think(playerIndex, 0);
								break;
						}

						if ((actors[i][j].controller != null) && (actors[i][j].controller.actionDone)) {
							// A finished action normally copies `nextAction` into attrs[1]. Rows
							// 5–22 other than 18, when in state 12, instead consume `queuedAction`
							// if its kind is 0, 3 or 15. For example, {3, 5} sets attrs[1] to 3
							// and attrs[19] to 5, then resets the queue to -1. A kind of -1 falls
							// back to `nextAction`.
							if ((i > 4)
									&& (i < 23)
									&& (i != 18)
									&& (actors[i][j].attrs[1] == 12)) {
								if ((actors[i][j].controller.queuedAction[0] != 0) && (actors[i][j].controller.queuedAction[0] != 3) && (actors[i][j].controller.queuedAction[0] != 15)) {
									actors[i][j].attrs[1] = actors[i][j].controller.nextAction;
								} else {
									actors[i][j].attrs[1] = 0;
									actors[i][j].attrs[19] = 0;
									actors[i][j].attrs[1] += actors[i][j].controller.queuedAction[0];
									actors[i][j].attrs[19] += actors[i][j].controller.queuedAction[1];
									actors[i][j].controller.queuedAction[0] = -1;
									actors[i][j].controller.queuedAction[1] = -1;
								}
							} else {
								actors[i][j].attrs[1] = actors[i][j].controller.nextAction;
							}
							// Cleared so that the next transition waits for the controller to
							// report again.
							actors[i][j].controller.actionDone = false;
						}

						// Records this step's position after thinking.
						actors[i][j].attrs[30] = actors[i][j].attrs[11];
						actors[i][j].attrs[31] = actors[i][j].attrs[12];
					}
					// Only actors in state 14 reach the handling below.
					if (actors[i][j].attrs[1] != 14)
						continue;
					switch (i) {
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							// During the ending, a counter runs only while `screenState` is 2 and
							// stays below 300. Because the check is for exactly 200, the switch to
							// screen 31 fires once. `actionPhase` becomes 1 only for row 9 when
							// `flags[24]` is 2.
							if (game.inventory.flags[0] > 0) {
								if ((actors[i][j].attrs[19] < 300)
										&& (game.screenState == 2)) {
									actors[i][j].attrs[19]++;
								}
								if (actors[i][j].attrs[19] == 200) {
									game.screenState = 3;
									game.gameState.nextScreen = 31;
									if ((game.inventory.flags[24] == 2) && (i == 9))
										game.gameState.actionPhase = 1;
									else {
										game.gameState.actionPhase = 0;
									}
									game.gameState.changeScreen();
								}
							}
							break;
						case 40:
							// Row 40 in state 14 has its frame index and counter zeroed.
							actors[i][j].attrs[20] = 0;
							actors[i][j].attrs[19] = 0;
							break;
						case 45:
							// Row 45 is revived at its spawn point. Together with the check on
							// falling 50 below the view, this makes it reappear whenever it drops
							// off-screen.
							actors[i][j].attrs[1] = 0;
							actors[i][j].attrs[19] = 0;
							actors[i][j].setPosition(actors[i][j].spawnX,
									actors[i][j].spawnY, true);
							break;
						default:
							break;
					}
				}
			}
		if (actors[playerIndex] != null) {
			if (actors[playerIndex][0].grounded) {

				// `lastY` and `lastX` act as the row and column of the actor the player stands on.
				// The player's y is pinned to that actor's y plus the box offset of its current
				// frame (attrs[20]). Standing is dropped once that actor is in state 14.
				if (actors[(actors[playerIndex][0].lastY)][(actors[playerIndex][0].lastX)].attrs[1] != 14) {
					actors[playerIndex][0].attrs[12] = actors[(actors[playerIndex][0].lastY)][(actors[playerIndex][0].lastX)].attrs[12]
							+ actors[(actors[playerIndex][0].lastY)][(actors[playerIndex][0].lastX)].frameBoxes[(actors[(actors[playerIndex][0].lastY)][(actors[playerIndex][0].lastX)].attrs[20])][1][1];
				} else {
					actors[playerIndex][0].grounded = false;
				}
			}

			controlHero(playerIndex, 0);
			// In state 1 the player is neither moved nor animated, but it is still steered.
			if (actors[playerIndex][0].attrs[1] != 1) {
				actors[playerIndex][0].move();

				actors[playerIndex][0].animate();
			}

			// Hits are collected first and applied second, after the player has moved.
			effects.checkHits();

			effects.applyHits();
			if (actors[playerIndex][0].attrs[21] == 0) {
				if ((game.renderer.tileLayers != null) && (game.renderer.tileLayers[4] != null)) {
					// standing on a hazard tile costs 5% of the maximum health
					Fighter temp = actors[playerIndex][0];
					short[][] wep = game.renderer.tileLayers[4];
					boolean flag = false;
					Fighter player = temp;
					short[][] weapon = wep;
					for (int k = 0; k < weapon.length; k++) {
						// The stage's hazard kind sets the rule. Kind 2 hurts on tiles with [2] =
						// 0 unless attrs[0] is 3; kind 4 hurts on tiles with [2] ≥ 1 unless
						// attrs[0] is 4. A tile at (64, 200) hurts a player whose span reaches
						// 64..96 and whose y lies in 181..200.
						if ((player.renderer.stageHazards[player.game.stage] == 2)
								&& (player.attrs[0] != 3)) {
							if ((weapon[k][2] == 0)
									&& (weapon[k][0] + 32 >= player.attrs[11])
									&& (weapon[k][0] <= player.attrs[11]
											+ player.attrs[3])
									&& (weapon[k][1] - 19 <= player.attrs[12])
									&& (weapon[k][1] >= player.attrs[12])) {
								flag = true;
								break;
							}
						} else if ((player.renderer.stageHazards[player.game.stage] == 4)
								&& (player.attrs[0] != 4)
								&& (weapon[k][2] >= 1)
								&& (weapon[k][0] + 32 >= player.attrs[11])
								&& (weapon[k][0] <= player.attrs[11]
										+ player.attrs[3])
								&& (weapon[k][1] - 19 <= player.attrs[12])
								&& (weapon[k][1] >= player.attrs[12])) {
							flag = true;

							break;
						}
					}

					if (flag) {
						// The multiply comes before the divide. A maximum of 200 costs 10, while a
						// maximum below 20 costs 0.
						actors[playerIndex][0].attrs[5] -= actors[playerIndex][0].attrs[6] * 5 / 100;
						// The tile check runs only while attrs[21] is 0, and this sets it to 30.
						actors[playerIndex][0].attrs[21] = 30;

						if (game.renderer.stageHazards[game.stage] == 2) {
							actors[playerIndex][0].statusFlags[15] = 1;
						}

						if (game.renderer.stageHazards[game.stage] == 4) {
							actors[playerIndex][0].statusFlags[17] = 1;
						}
					}
				}
			}
			actors[playerIndex][0].attrs[30] = actors[playerIndex][0].attrs[11];
			actors[playerIndex][0].attrs[31] = actors[playerIndex][0].attrs[12];
			// Changed only when the player is not landed or is grounded; then it is airborne
			// exactly when not grounded. A landed player that is not grounded leaves the flag as
			// it was.
			if ((!actors[playerIndex][0].landed)
					|| (actors[playerIndex][0].grounded)) {
				camera.airborne = true;
				if (actors[playerIndex][0].grounded) {
					camera.airborne = false;
				}
			}
			if ((actors[playerIndex][0].attrs[1] == 14)) {
				actors[playerIndex][0].attrs[19]++;
				// After 15 counted steps in state 14, a player with no health goes to screen 26,
				// saving first. A failed save is printed and the screen change still happens.
				// Otherwise heroes 0–3 return to state 0 and hero 4 to state 2.
				if (actors[playerIndex][0].attrs[19] >= 15) {
					if (actors[playerIndex][0].attrs[5] <= 0) {
						game.gameState.bossAtk = 4;
						game.gameState.bonusCount = 0;
						try {
							game.saveGame();
						} catch (Exception e) {
							e.printStackTrace();
						}
						game.screenState = 3;
						game.gameState.nextScreen = 26;
					} else {
						switch (playerIndex) {
							case 0:
							case 1:
							case 2:
							case 3:
								actors[playerIndex][0].attrs[1] = 0;
								break;
							case 4:
								actors[playerIndex][0].attrs[1] = 2;
						}
					}
				}
			}
		}

		resolveCollision(playerIndex, 0);
		// Only when hero 0 is the player, the other heroes are driven in the same order: steer,
		// move, animate, record position and collide. The overlay update runs once per companion
		// present while `screenState` is 10.
		if (playerIndex == 0) {
			for (int i = 1; i < 5; i++) {
				if (actors[i] != null) {
					int id = i;
					controlHero(id, 0);
					actors[id][0].move();
					actors[id][0].animate();
					actors[id][0].attrs[30] = actors[id][0].attrs[11];
					actors[id][0].attrs[31] = actors[id][0].attrs[12];
					if (game.screenState == 10) {
						overlaySprites.update();
					}
					resolveCollision(id, 0);
				}
			}
		}
		// `postUpdate` runs after every actor has moved. The effects are advanced only while the
		// player's row exists.
		postUpdate();
		if (actors[playerIndex] != null) {
			effects.update();
		}

	}
}
