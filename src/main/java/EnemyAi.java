/*
 * Runs the per-update behaviour of one Fighter. update picks a new action from the rules for its
 * pose (state[15]), resolves its hits on fighters in the units rows listed in groupIndices, then
 * scans triggers for a condition or strike that switches the action. updateTargets keeps
 * onPlatform, platformGroup and platformIndex current, and updateState changes actions from
 * tryMove results. All of them share fighter.state, where state[1] holds the action and state[19]
 * the epoch that rules test and action changes reset to 0. init must supply rules before update
 * runs, as update indexes rules without a null check.
 */
import java.util.Random;

public final class EnemyAi
{
	/**
	 * Indexed as rules[pose][i]; each rule reads [0] the action to switch to, [1] the action the
	 * fighter must be in, [2] the period in epochs, [3] the percent chance (100 always fires), [4]
	 * the required stance (2 for any) and [5] a conditionTable row or -1.
	 */
	private int[][][] rules;
	private Fighter fighter; // enemy object that AI controls
	private Fighter[][] units; // enemy array
	private int[][] triggers; // [ pose (-1,any), new action (-1,none), condition (-1,none), row to strike (-1,none), required action (-1,any), stance (2,any) ]
	private Random random;
	
	/**
	 * With comboTimer, remembers the target of the last hitKind 6 hit so it is skipped while the
	 * timer runs; -1 means none.
	 */
	private byte lastTargetRow = -1;
	private byte lastTargetCol = -1;
	private byte comboTimer = 0;
	private byte comboWindow = 10; // updates a hit is valid for
	/**
	 * updateTargets reads row 2 (units rows 48 and 50) for platforms and row 0 (rows 48 and 49)
	 * for stance checks.
	 */
	private int[][] targetGroups =
	{
		{ 48, 49 }, { 48 }, { 48, 50 }
	};
	/**
	 * Row 0 holds only when state[14] is 0; row 1 when state[14] lies in 1..20.
	 */
	private int[][] conditionTable =
	{
		{ 14, 0, 0 }, { 14, 20, 1 }
	};

	/**
	 * Hits are only resolved while this is 0; a multihit sets it to 30.
	 */
	int pauseTimer = 0;
	private int[] resetIds; // actions interrupted when this fighter lands a hit (first element is the action to switch to)
	private int[] groupIndices; // rows of the unit matrix that this unit's enemies are on
	
	public EnemyAi( Fighter fighter, Fighter[][] units, GameData data, Random random )
	{
		this.fighter = fighter;
		this.units = units;
		this.random = random;
		pauseTimer = 0;
	}
	
	/**
	 * Ids 0 and 1 pass when the fighter can move in its stance direction state[2]; 2 and 3 when it
	 * can move in direction id; 4 and 5 also need the stance to equal id - 4; 6 and 7 pass when
	 * direction id - 4 is blocked, so id 7 passes when tryMove(3) fails. Other ids fail.
	 */
	private boolean checkCondition( int id )
	{
		switch ( id )
		{
			case ( 0 ):
			case ( 1 ):
				if ( fighter.tryMove( fighter.state[2] ) )
				{
					return true;
				}
				break;
			case ( 2 ):
			case ( 3 ):
				if ( fighter.tryMove( id ) )
				{
					return true;
				}
				break;
			case ( 4 ):
			case ( 5 ):
				if ( fighter.state[2] == ( id - 4 ) && fighter.tryMove( fighter.state[2] ) )
				{
					return true;
				}
				break;
			case ( 6 ):
			case ( 7 ):
				if ( !fighter.tryMove( ( id - 4 ) ) )
				{
					return true;
				}
				break;
		}
		return false;
	}
	
	// each entry of the condition row is a triple [ state index, maximum, minimum ]; all must hold
	private boolean meetsConditions( int index )
	{
		if ( conditionTable != null )
		{
			// With row 1 {14, 20, 1}, state[14] = 5 passes and returns true at the last triple,
			// while 0 is below the minimum and fails. A row with no triples never enters the loop
			// and returns false.
			for ( int k = 0; k < conditionTable[index].length; k += 3 )
			{
				if ( fighter.state[conditionTable[index][k]] > conditionTable[index][k + 1] || fighter.state[conditionTable[index][k]] < conditionTable[index][k + 2] )
				{
					return false;
				}
				if ( k >= conditionTable[index].length - 3 )
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Stores the tables as given; triggers, resetIds and groupIndices may be null, which update
	 * treats as nothing to do.
	 */
	public final void init( int[][][] rules, int[][] triggers, int[] resetIds, int[] groupIndices )
	{
		this.rules = rules;
		this.triggers = triggers;
		this.resetIds = resetIds;
		this.groupIndices = groupIndices;
	}
	
	public final void update() // decide current action
	{
		boolean condition;
		// Rules for the current pose are tried in order; the first that changes the action ends
		// the scan.
		for ( int i = 0; i < rules[fighter.state[15]].length; i++ )
		{
			// The modulo runs before the action test, so every rule's period must be nonzero or it
			// throws ArithmeticException; with period 4, epochs 4, 8 and 12 qualify and epoch 0
			// never does.
			if ( fighter.state[19] != 0 && fighter.state[19] % rules[fighter.state[15]][i][2] == 0 && fighter.state[1] == rules[fighter.state[15]][i][1] ) // epoch is a multiple of this rule's period and fighter is in this rule's action
			{
				if ( rules[fighter.state[15]][i][4] != 2 && rules[fighter.state[15]][i][4] != fighter.state[2] )
				{
					continue;
				}
				if ( rules[fighter.state[15]][i][3] == 100 ) // if effect will take place at every epoch that the fighter does this pose
				{
					// skip to finer analysis
				}
				else // if effect will take place with greater randomness
				{
					// nextInt() % 100 falls in -99..99 and abs maps it to 0..99, so a chance of 30
					// passes for 30 of 100 values; the value 100 is handled separately above.
					condition = Math.abs( random.nextInt() % 100 ) < rules[fighter.state[15]][i][3];
					if ( !condition )
					{
						continue;
					}
				}
				if ( rules[fighter.state[15]][i][5] == -1 )
				{
					fighter.state[19] = 0;
					fighter.state[1] = rules[fighter.state[15]][i][0]; // set action, reset epoch
					break;
				}
				else // must meet condition
				{
					condition = this.meetsConditions( rules[fighter.state[15]][i][5] );
					if ( condition == true )
					{
						fighter.state[19] = 0;
						fighter.state[1] = rules[fighter.state[15]][i][0]; // set action, reset epoch
						break;
					}
				}
			}
		}
		if ( fighter.state[0] != 0 )
		{
			if ( fighter.state[1] != 14 && fighter.state[5] > 0 && null != groupIndices )
			{
				for ( int i = 0; i < groupIndices.length; i++ )
				{
					if ( units[groupIndices[i]] == null )
					{
						continue;
					}
					for ( int j = 0; j < units[groupIndices[i]].length; j++ )
					{
						if ( units[groupIndices[i]][j].state[1] == 14 || units[groupIndices[i]][j].active == false || fighter.stats[20] == units[groupIndices[i]][j].stats[20] || ( groupIndices[i] == 45 && units[groupIndices[i]][j].state[1] <= 2 ) ) // target is dead or inactive or on the same team as this fighter
						{
							continue;
						}
						if ( !( fighter.state[ 21 ] <= 0 ) ) // if fighter was already hit
						{
							continue;
						}
						// A target hit by a hitKind 6 hit is passed over until comboTimer runs
						// out; other targets can still be hit.
						if ( this.pauseTimer == 0 && ( this.comboTimer == 0 || this.lastTargetRow != groupIndices[i] || this.lastTargetCol != j ) )
						{
							if ( !fighter.checkHit( units[groupIndices[i]][j] ) )
							{
								continue;
							}
							// Multihit spends 10 of state[7], so from 25 it drops to 15 and
							// another multihit waits until state[7] is back at 20.
							if ( fighter.stats[16] == 0 && fighter.stats[19] != 1 && fighter.stats[7] == 1 && units[ groupIndices[ i ] ][ j ].stats[9] == 0 && fighter.state[7] >= 20 ) // multihit
							{
								this.fighter.hitKind = 7;
								units[ groupIndices[ i ] ][ j ].state[ 10 ] = 0;
								this.fighter.state[ 7 ] -= 10;
								this.pauseTimer = 30;
								this.fighter.game.level.activeFlags[0][0] = 0;
								this.fighter.game.level.activeFlags[0][1] = 0;
								this.fighter.game.level.activeFlags[0][2] = 0;
								this.fighter.game.level.activeFlags[0][3] = 0;
								this.fighter.game.level.activeFlags[0][4] = 3;
							}
							else if ( fighter.stats[16] == 0 && fighter.stats[19] != 1 && fighter.stats[6] != 0 && fighter.stats[6] >= this.nextRandom( 100 ) )
							{
								// nextRandom(100) yields 0..99, so stats[6] = 30 passes for 31 of
								// 100 values; the target's value is 0 and the combo window starts
								// on it.
								this.fighter.hitKind = 6;
								units[groupIndices[i]][j].state[10] = 0;
								lastTargetRow = (byte) groupIndices[i];
								lastTargetCol = (byte) j;
								comboTimer = comboWindow;
							}
							else
							{
								// Example: target stats[1] = 50 and stats[4] = 20 with fighter
								// stats[2] = 40 give 50*20/10 - 40 = 60; below 11 a result becomes
								// a random 1..10, otherwise it is scaled by 100..109 percent, so
								// 60 becomes 60..65.
								this.fighter.hitKind = 0;
								units[groupIndices[i]][j].state[10] = units[groupIndices[i]][j].stats[1] * units[groupIndices[i]][j].stats[4] / 10 - fighter.stats[2];
								if ( units[groupIndices[i]][j].state[10] < 11 )
								{
									units[groupIndices[i]][j].state[10] = 1 + nextRandom( 10 );
								}
								else
								{
									units[groupIndices[i]][j].state[10] *= 100 + nextRandom( 10 );
									units[groupIndices[i]][j].state[10] /= 100;
								}
								// Different nonzero stats[0] on both sides raise the value by
								// half, so 60 becomes 90.
								if ( fighter.stats[0] != 0 && units[groupIndices[i]][j].stats[0] != 0 )
								{
									if ( fighter.stats[0] != units[groupIndices[i]][j].stats[0] )
									{
										units[groupIndices[i]][j].state[10] *= 15;
										units[groupIndices[i]][j].state[10] /= 10;
									}
								}
								if ( this.fighter.stats[8] == 1 )
								{
									if ( units[groupIndices[i]][j].stats[10] == 0 )
									{
										units[groupIndices[i]][j].state[10] /= 2;
									}
								}
								// A fighter with stats[16] = 1 or stats[19] = 1 always ends here,
								// as both earlier branches need those flags clear; the shift
								// doubles 90 to 180.
								if ( fighter.stats[16] == 1 || fighter.stats[19] == 1 || ( units[groupIndices[i]][j].stats[5] != 0 && units[groupIndices[i]][j].stats[5] >= nextRandom( 100 ) ) )
								{
									this.fighter.hitKind = 5;
									units[groupIndices[i]][j].state[10] <<= 1;
								}
							}
							// Target flags stats[11] and stats[13] set flags on this fighter,
							// except when its state[0] is 7 or 10 (for stats[15]) or 8 or 17 (for
							// stats[17]).
							if ( units[groupIndices[i]][j].stats[11] == 1 )
							{
								switch ( fighter.state[0] )
								{
									case ( 7 ):
									case ( 10 ):
										break;
									default:
										fighter.stats[15] = 1;
										break;
								}
							}
							if ( units[groupIndices[i]][j].stats[13] == 1 )
							{
								switch ( fighter.state[0] )
								{
									case ( 8 ):
									case ( 17 ):
										break;
									default:
										fighter.stats[17] = 1;
										break;
								}
							}
							// Values above 9999 are clamped to 9999.
							if ( units[groupIndices[i]][j].state[10] > 9999 )
							{
								units[groupIndices[i]][j].state[10] = 9999;
							}
							// Only kinds 0 and 5 take the value from this fighter's state[5] and
							// set state[21] to 20, which blocks further hits until state[21] is 0
							// or below.
							if ( this.fighter.hitKind == 0 || this.fighter.hitKind == 5 )
							{
								fighter.state[5] -= units[groupIndices[i]][j].state[10];
								fighter.state[21] = 20;
							}
							// This if has no braces, so it guards the whole null check and loop
							// below; resetIds[0] is the new action and the scan starts at 1.
							if ( this.fighter.hitKind != 7 ) // no reset for multihit combo
							if ( null != resetIds )
							{
								for ( int k = 1; k < resetIds.length; k++ )
								{
									if ( fighter.state[1] == resetIds[k] )
									{
										fighter.state[1] = resetIds[0];
										fighter.state[19] = 0;
										break;
									}
								}
							}
							// Only targets whose state[0] is one of these three values have their
							// own action interrupted.
							switch ( units[groupIndices[i]][j].state[0] )
							{
								case ( 0x1B ):
								case ( 0x20 ):
								case ( 0x29 ):
									if ( null != units[groupIndices[i]][j].battle.resetIds )
									{
										// The target's resetIds has the same layout as this one: element 0 is
										// the action switched to, the rest are the actions it
										// interrupts.
										for ( int k = 1; k < units[groupIndices[i]][j].battle.resetIds.length; k++ )
										{
											if ( units[groupIndices[i]][j].state[1] == units[groupIndices[i]][j].battle.resetIds[k] )
											{
												units[groupIndices[i]][j].state[1] = units[groupIndices[i]][j].battle.resetIds[0];
												units[groupIndices[i]][j].state[19] = 0;
												break;
											}
										}
									}
									break;
							}
						}
					}
				}
			}
			// A kind 6 hit sets the timer to 10 and it drops to 9 in the same update, so that
			// target stays skipped for the next 9 updates and is cleared when the timer reaches 0.
			if ( this.comboTimer > 0 )
			this.comboTimer--;
			if ( this.comboTimer <= 0 )
			{
				lastTargetRow = -1;
				lastTargetCol = -1;
			}
		}
		if ( triggers == null || fighter.state[1] == 14 )
		{
			return; // stop ai loop if there are no conditions in this state or if fighter is dead
		}
		// Triggers are tried in order, filtered by pose [0], action [4] and stance [5]; the first
		// whose condition or strike succeeds ends the update. A trigger with both condition and
		// row at -1 does nothing.
		for ( int i = 0; i < triggers.length; i++ )
		{
			if ( triggers[i][0] == -1 || fighter.state[15] == triggers[i][0] ) // trigger pose
			{
				if ( triggers[i][4] == -1 || fighter.state[1] == triggers[i][4] ) // action
				{
					if ( triggers[i][5] == 2 || fighter.state[2] == triggers[i][5] ) // pose alignment
					{
						if ( triggers[i][2] != -1 ) // condition
						{
							if ( triggers[i][3] != -1 ) // row to strike
							{
								// The strike only runs once the condition passes, which matters
								// because tryStrike changes state[5], state[21] and onPlatform.
								if ( checkCondition( triggers[i][2] ) && tryStrike( triggers[i][3] ) )
								{
									if ( triggers[i][1] != -1 ) // new action
									{
										fighter.state[1] = triggers[i][1];
										fighter.state[19] = 0;
									}
									return;
								}
							}
							else
							{
								if ( checkCondition( triggers[i][2] ) )
								{
									if ( triggers[i][1] != -1 )
									{
										fighter.state[1] = triggers[i][1];
										fighter.state[19] = 0;
									}
									return;
								}
							}
						}
						else // no condition
						{
							if ( triggers[i][3] != -1 ) // row to strike
							{
								if ( tryStrike( triggers[i][3] ) )
								{
									if ( triggers[i][1] != -1 )
									{
										fighter.state[1] = triggers[i][1];
										fighter.state[19] = 0;
									}
									return;
								}
							}
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Row entries must be non-null. The first counterable target with action other than 14 that
	 * checkHit reports, while state[21] is not positive, costs this fighter 20 of state[5], sets
	 * state[21] to 25 and clears onPlatform; otherwise the result is false.
	 */
	private boolean tryStrike( int row )
	{
		if ( units[row] == null )
		{
			return false;
		}
		for ( int j = 0; j < units[row].length; j++ )
		{
			if ( units[row][j].canCounter == false || units[row][j].state[1] == 14 )
			{
				continue;
			}
			if ( fighter.checkHit( units[row][j] ) )
			{
				if ( !( fighter.state[21] <= 0 ) ) // if fighter was already hit
				{
					continue;
				}
				fighter.state[5] -= 20;
				fighter.state[21] = 25;
				fighter.onPlatform = false;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rows come from targetGroups; row 2 in that table sets onPlatform and stores the blocker's
	 * position in platformGroup/platformIndex, which later checks depend on.
	 */
	public final void updateTargets() // update guard state against any surrounding enemy threats
	{
		if ( fighter.state[17] + fighter.verticalAccel > 0 )
		{
			if ( !fighter.onPlatform )
			{
				// Takes a counterable unit in rows 48 and 50 whose checkGrab with mode 3 succeeds.
				for ( int i = 0; i < targetGroups[2].length; i++ )
				{
					if ( units[targetGroups[2][i]] == null )
					{
						continue;
					}
					for ( int j = 0; j < units[targetGroups[2][i]].length; j++ )
					{
						if ( units[targetGroups[2][i]][j].canCounter && fighter.checkGrab( units[targetGroups[2][i]][j], 3 ) )
						{
							fighter.onPlatform = true;
							fighter.platformIndex = j;
							fighter.platformGroup = targetGroups[2][i];
							// This break leaves only the inner loop, so a later row may overwrite
							// platformIndex/platformGroup.
							break;
						}
					}
				}
			}
			else if ( fighter.onPlatform )
			{
				if ( !units[fighter.platformGroup][fighter.platformIndex].canCounter || !fighter.checkGrab( units[fighter.platformGroup][fighter.platformIndex], 3 ) )
				{
					fighter.onPlatform = false;
				}
			}
			for ( int i = 0; i < targetGroups[0].length; i++ ) // enemies attacking within range of current stance
			{
				if ( units[targetGroups[0][i]] == null )
				{
					continue;
				}
				for ( int j = 0; j < units[targetGroups[0][i]].length; j++ )
				{
					if ( units[targetGroups[0][i]][j].canCounter && fighter.checkGrab( units[targetGroups[0][i]][j], fighter.state[2] ) )
					{
						break;
					}
				}
			}
		}
		if ( fighter.state[16] + fighter.horizontalAccel != 0 )
		{
			if ( fighter.onPlatform )
			{
				if ( !units[fighter.platformGroup][fighter.platformIndex].canCounter || !fighter.checkGrab( units[fighter.platformGroup][fighter.platformIndex], 3 ) )
				{
					fighter.onPlatform = false;
				}
			}
			for ( int i = 0; i < targetGroups[0].length; i++ ) // enemies attacking within range of current stance
			{
				if ( units[targetGroups[0][i]] == null )
				{
					continue;
				}
				for ( int j = 0; j < units[targetGroups[0][i]].length; j++ )
				{
					if ( units[targetGroups[0][i]][j].canCounter && fighter.checkGrab( units[targetGroups[0][i]][j], fighter.state[2] ) )
					{
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Changes the action state[1] from tryMove results in directions 2 and 3; each listed action
	 * except 19 then drops the platform when the fighter can move in its stance direction but
	 * fails checkGrab on the platform unit.
	 */
	public final void updateState()
	{
		// Several branches index units[platformGroup][platformIndex] while onPlatform; this relies on updateTargets
		// having stored a valid position first.
		switch ( fighter.state[1] )
		{
			case ( 2 ):
			
			case ( 0 ):
			
			case ( 3 ):
				if ( !fighter.tryMove( 3 ) )
				{
					if ( fighter.state[0] == 1 ) // 1 denotes player id
					{
						fighter.state[1] = 17;
						fighter.grounded = true;
					}
					else
					{
						// The action stays 2 only when state[0] is 4 and the action is 2; every
						// other case becomes 5.
						if ( !( fighter.state[0] == 4 ) || !( fighter.state[1] == 2 ) )
						{
							fighter.state[1] = 5;
						}
					}
					fighter.state[19] = 0;
				}
				if ( fighter.tryMove( fighter.state[2] ) && fighter.onPlatform && !fighter.checkGrab( units[fighter.platformGroup][fighter.platformIndex], 3 ) )
				{
					fighter.onPlatform = false;
					break;
				}
				break;
			case ( 4 ):
				if ( fighter.tryMove( 2 ) )
				{
					fighter.state[1] = 5;
					fighter.state[23] = fighter.state[12];
				}
				if ( fighter.tryMove( fighter.state[2] ) && fighter.onPlatform && !fighter.checkGrab( units[fighter.platformGroup][fighter.platformIndex], 3 ) )
				{
					fighter.onPlatform = false;
					break;
				}
				break;
			case ( 5 ):
			
			case ( 12 ):
			
			case ( 14 ):
				// Actions 12 and 14 never change here; action 5 goes to 11 for a player with
				// state[5] at or below 0, to 0 for other players and to 6 for non-players.
				if ( fighter.tryMove( 3 ) )
				{
					if ( fighter.state[0] == 1 )
					{
						if ( fighter.state[1] == 5 )
						{
							if ( fighter.state[5] <= 0 )
							{
								fighter.state[1] = 11;
							}
							else
							{
								fighter.state[1] = 0;
							}
							fighter.state[19] = 0;
						}
					}
					else
					{
						if ( fighter.state[1] == 5 )
						{
							fighter.state[1] = 6;
							fighter.state[19] = 0;
						}
					}
				}
				if ( fighter.tryMove( fighter.state[2] ) && fighter.onPlatform && !fighter.checkGrab( units[fighter.platformGroup][fighter.platformIndex], 3 ) )
				{
					fighter.onPlatform = false;
					break;
				}
				break;
			case ( 6 ):
				if ( fighter.tryMove( fighter.state[2] ) && fighter.onPlatform && !fighter.checkGrab( units[fighter.platformGroup][fighter.platformIndex], 3 ) )
				{
					fighter.onPlatform = false;
					break;
				}
				break;
			case ( 7 ):
			
			case ( 8 ):
			
			case ( 9 ):
			
			case ( 10 ):
			
			case ( 11 ):
			
			case ( 16 ):
			
			case ( 17 ):
			
			case ( 20 ):
				if ( fighter.tryMove( 2 ) )
				{
					fighter.state[23] = fighter.state[12];
				}
				// A player in action 17 goes to action 6 with state[16] zeroed once the vertical
				// sum is positive and direction 3 is open.
				if ( fighter.state[0] == 1 && fighter.state[1] == 17 )
				{
					if ( fighter.state[17] + fighter.verticalAccel > 0 )
					{
						if ( fighter.tryMove( 3 ) )
						{
							fighter.grounded = false;
							fighter.state[1] = 6;
							fighter.state[19] = 0;
							fighter.state[16] = 0;
						}
					}
				}
				else 
				{
					if ( fighter.state[17] + fighter.verticalAccel >= 0 )
					{
						if ( fighter.tryMove( 3 ) )
						{
							if ( fighter.state[1] == 7 )
							{
								fighter.grounded = false;
								fighter.state[16] = 0;
							}
						}
						else if ( fighter.state[1] == 7 )
						{
							// For state[0] 2 or 3, grounding into action 5 needs state[19] of at
							// least 9 - state[0], so 7 epochs for 2 and 6 for 3.
							if ( !( fighter.state[0] < 2 || fighter.state[0] > 3 ) )
							{
								if ( !( fighter.state[19] < 9 - fighter.state[0] ) )
								{
									fighter.grounded = true;
									fighter.state[1] = 5;
								}
							}
							if ( fighter.verticalAccel == 0 )
							{
								fighter.verticalAccel = 5;
							}
						}
					}
				}
				if ( fighter.tryMove( fighter.state[2] ) && fighter.onPlatform && !fighter.checkGrab( units[fighter.platformGroup][fighter.platformIndex], 3 ) )
				{
					fighter.onPlatform = false;
					break;
				}
				break;
			// With state[0] 3 the action becomes 20 once direction 3 is open; otherwise tryMove(3)
			// runs and its result is ignored.
			case ( 19 ):
				if ( fighter.state[0] == 3 )
				{
					if ( fighter.tryMove( 3 ) )
					{
						fighter.state[1] = 20;
						fighter.state[19] = 0;
						break;
					}
				}
				else
				{
					fighter.tryMove( 3 );
					break;
				}
		}
	}
	
	/**
	 * Returns 0..cap-1 for a positive cap; a cap of 0 is treated as 1 and always gives 0.
	 */
	private int nextRandom( int cap )
	{
		if ( cap == 0 )
		{
			cap = 1;
		}
		return Math.abs( random.nextInt() % cap );
	}
}
