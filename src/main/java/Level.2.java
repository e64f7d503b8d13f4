/*
 * Builds a stage's fighter roster from an event table whose rows hold a type, a 0/1 flag, an x and
 * y position and a parameter. allocateSlots runs first. It counts the rows per type, creates a
 * slot array for each type present and for the companion types they bring, and records every new
 * type in enemyList. applyEvents then walks the same rows and sets up the fighters in those slots,
 * so the arrays must hold Fighter objects before it runs. Both methods branch on game.stage, and
 * the small helpers turn direction, state and frame codes into private fields.
 */
import javax.microedition.lcdui.Image;

public final class Level
{
	GameView	game;

	Image[]		imageMem1;
	Image[]		imageMem2;
	Image[]		imageMem3;
	Fighter[][]	enemys;														// Fighter slots per type: players at 0..4, others above

	/**
	 * Types created by allocateSlots in creation order; it writes only the first enemyCount
	 * entries.
	 */
	int[]		enemyList;
	int			enemyCount, sealCount, archCount, playerIndex;
	int[]		levelFlags;
	boolean		flagSet;
	/**
	 * Only its length is read here: it sizes the per-type counters, so every event type must be
	 * below it.
	 */
	int[][]		dropTable;
	int[]		levelData;
	private int	runSpeed, boxX, boxY, boxW, boxH, statePart, stateDur;

	// Apply level event settings to the allocated fighters
	private void applyEvents(int[][] event)
	{
		// Per-type counter: the nth row of a type sets slot n of that type, e.g. the third type-12
		// row sets enemys[12][2].
		int[] nowEnemyType = new int[dropTable.length];
		for (int i = 0; i < event.length; i++)
		{
			// Turns any nonzero flag into 1 in place, so the caller's table changes as well.
			if (event[i][1] != 0)
				event[i][1] = 1;
			// Types above 4 are enemies and items, the rest is the player
			if (event[i][0] > 4)
			{
				enemys[event[i][0]][nowEnemyType[event[i][0]]].state[2] = event[i][1];
				enemys[event[i][0]][nowEnemyType[event[i][0]]].setPosition(event[i][2], event[i][3], true);
				// Read after setPosition, so it keeps whatever that call leaves in state[5].
				enemys[event[i][0]][nowEnemyType[event[i][0]]].state[29] = enemys[event[i][0]][nowEnemyType[event[i][0]]].state[5];
				if (event[i][0] == 17)
				{
					enemys[event[i][0]][nowEnemyType[event[i][0]]].state[2] = 1;
					// Type 37 is sized from type 17, so the same index places its partner 15 lower
					// in x and 8 lower in y.
					enemys[37][nowEnemyType[event[i][0]]].setPosition(event[i][2] - 15, event[i][3] - 8, true);
				}
			}
			else
			{
				// Rows of any type 0..4 all configure slot 0 of playerIndex.
				enemys[playerIndex][0].state[2] = 1;
				enemys[playerIndex][0].setPosition(event[i][2], event[i][3], true);
				if (playerIndex == 4 && flagSet)
					enemys[playerIndex][0].state[1] = 16;
				else
					enemys[playerIndex][0].state[1] = 0;
				enemys[playerIndex][0].state[20] = 0;
				enemys[playerIndex][0].state[17] = 0;
				enemys[playerIndex][0].canCounter = true;
				enemys[playerIndex][0].blocking = false;
				// Stages 26 and 25 create an extra type-3 or type-0 fighter, which loses counter
				// and block unless it is the chosen player.
				if (game.stage == 26 && playerIndex != 3 && enemys[3] != null)
				{
					enemys[3][0].canCounter = false;
					enemys[3][0].blocking = false;
				}
				else if (game.stage == 25 && playerIndex != 0 && enemys[0] != null)
				{
					enemys[0][0].canCounter = false;
					enemys[0][0].blocking = false;
				}
			}
			// Type specific settings
			switch (event[i][0])
			{
				case 9:
					enemys[event[i][0]][nowEnemyType[event[i][0]]].active = false;
					if (game.stage == 27)
						enemys[event[i][0]][nowEnemyType[event[i][0]]].state[1] = 24;
					// With counts[0] above 1 the type-9 fighter gets no input.
					if (game.inventory.counts[0] > 1)
						enemys[event[i][0]][nowEnemyType[event[i][0]]].hasInput = false;
					else
						enemys[event[i][0]][nowEnemyType[event[i][0]]].hasInput = true;
					break;
				case 5:
					enemys[5][0].state[18] = 0;
					enemys[5][0].active = false;
					if (7 == game.screenState)
					{
						enemys[5][0].state[5] = 900000;
						enemys[5][0].state[6] = 900000;
					}
					break;
				case 10:
				case 11:
				case 12:
				case 15:
				case 16:
				case 18:
				case 19:
				case 20:
				case 22:
				case 23:
					if (game.stage > 25)
						enemys[event[i][0]][nowEnemyType[event[i][0]]].hasInput = true;
					// Only the last two digits are kept: a parameter of 305 gives 5.
					enemys[event[i][0]][nowEnemyType[event[i][0]]].state[13] = event[i][4] % 100;
					enemys[event[i][0]][nowEnemyType[event[i][0]]].state[23] = event[i][1];
					break;
				case 13:
				case 17:
					enemys[event[i][0]][nowEnemyType[event[i][0]]].state[13] = event[i][4] % 100;
					if (game.stage > 25)
						enemys[event[i][0]][nowEnemyType[event[i][0]]].hasInput = true;
					break;
				case 6:
				case 7:
					enemys[event[i][0]][nowEnemyType[event[i][0]]].subState[16] = 0;
					enemys[event[i][0]][nowEnemyType[event[i][0]]].active = false;
					if (7 == game.screenState)
					{
						enemys[event[i][0]][0].state[5] = 900000;
						enemys[event[i][0]][0].state[6] = 900000;
					}
					break;
				case 8:
					enemys[event[i][0]][nowEnemyType[event[i][0]]].state[24] = 1;
					enemys[event[i][0]][nowEnemyType[event[i][0]]].active = false;
					if (7 == game.screenState)
					{
						enemys[8][0].state[5] = 900000;
						enemys[8][0].state[6] = 900000;
					}
					break;
				case 29:
					if (game.stage == 26)
					{
						// On stage 26 a type-29 row places the extra type-3 fighter 10 to its left
						// with state[2] at 0, and the break skips the type-29 setup below.
						enemys[3][0].state[2] = 0;
						enemys[3][0].setPosition(event[i][2] - 10, event[i][3], true);
						enemys[3][0].state[1] = 0;
						enemys[3][0].state[20] = 0;
						enemys[3][0].state[17] = 0;
						enemys[3][0].canCounter = false;
						enemys[3][0].blocking = false;
						break;
					}
					enemys[29][0].state[1] = 14;
					enemys[29][0].canCounter = false;
					enemys[29][0].blocking = false;
					break;
				case 54:
					enemys[event[i][0]][nowEnemyType[event[i][0]]].state[13] = event[i][4] % 100;
					// The hundreds digit chooses state[23]: 305 gives state[13] 5 and state[23] 3,
					// while 105 takes the row's 0/1 flag instead.
					if (event[i][4] / 100 == 1)
						enemys[event[i][0]][nowEnemyType[event[i][0]]].state[23] = event[i][1];
					else
						enemys[event[i][0]][nowEnemyType[event[i][0]]].state[23] = event[i][4] / 100;
					break;
				case 24:
					if (game.stage > 25)
						enemys[event[i][0]][nowEnemyType[event[i][0]]].hasInput = true;
					break;
				case 41:
					enemys[event[i][0]][nowEnemyType[event[i][0]]].state[1] = 0;
					// Evaluated left to right, so 237 gives 37 then 370.
					enemys[event[i][0]][nowEnemyType[event[i][0]]].state[14] = event[i][4] % 100 * 10;
					break;
			}
			// Every fifth stage up to 25 has the extra type 55 slots
			if (game.stage > 0 && game.stage < 26)
			{
				// Runs again for every row, so on stages 5, 10, 15, 20 and 25 all type-55 slots
				// end with state[1] 14 and no input.
				if (game.stage % 5 == 0 && enemys[55] != null)
				{
					for (int j = 0; j < enemys[55].length; j++)
					{
						enemys[55][j].state[1] = 14;
						enemys[55][j].hasInput = false;
					}
				}
			}
			// Also advances for player rows, although those always use slot 0.
			nowEnemyType[event[i][0]]++;
		}
	}

	// Memory assignment of the fighter array
	private void allocateSlots(int[][] event)
	{
		enemyCount = sealCount = archCount = 0;
		int[] enemyExist = new int[dropTable.length];
		for (int i = 0; i < event.length; i++)
		{
			// Type values index the array directly, so each one must be below dropTable.length.
			enemyExist[event[i][0]]++;
		}
		for (int i = 0; i < enemyExist.length; i++)
		{
			// A type that already has an array keeps it and is not added to enemyList again.
			if (enemyExist[i] != 0 && enemys[i] == null)
			{
				if (i > 4)
				{
					if (i == 41)
					{
						// Type 41 gets two slots beyond its rows, e.g. 3 rows make 5 slots.
						enemys[i] = new Fighter[enemyExist[i] + 2];
					}
					else
						enemys[i] = new Fighter[enemyExist[i]];
					enemyList[enemyCount] = i;
					enemyCount++;
				}
				else
				{
					// Any row of type 0..4 creates the single player slot at playerIndex, not at
					// the row's own type.
					enemys[playerIndex] = new Fighter[1];
					enemyList[enemyCount] = playerIndex;
					enemyCount++;
					if (game.stage == 26)
					{
						enemys[3] = new Fighter[1];
						enemyList[enemyCount] = 3;
						enemyCount++;

						enemys[23] = new Fighter[4];
						enemyList[enemyCount] = 23;
						enemyCount++;
					}
					else if (game.stage == 25 && levelFlags[0] == 0)
					{
						enemys[0] = new Fighter[1];
						enemyList[enemyCount] = 0;
						enemyCount++;
					}
				}
			}
		}
		// Stage 0 always gets one type-29 slot, even with no type-29 row.
		if (game.stage == 0)
		{
			enemys[29] = new Fighter[1];
			enemyList[enemyCount] = 29;
			enemyCount++;
		}
		else if (game.stage > 0 && game.stage < 26)
		{
			if (game.stage % 5 == 0)
			{
				enemys[55] = new Fighter[8];
				enemyList[enemyCount] = 55;
				enemyCount++;
			}
		}
		// Companion slots for the types present
		if (enemys[1] != null || enemys[5] != null)
		{
			enemys[30] = new Fighter[12];
			enemyList[enemyCount] = 30;
			enemyCount++;

			enemys[31] = new Fighter[30];
			enemyList[enemyCount] = 31;
			enemyCount++;
		}
		if (enemys[2] != null || enemys[6] != null)
		{
			enemys[56] = new Fighter[3];
			enemyList[enemyCount] = 56;
			enemyCount++;
		}
		if (enemys[3] != null || enemys[7] != null)
		{
			enemys[25] = new Fighter[2];
			enemyList[enemyCount] = 25;
			enemyCount++;

			enemys[26] = new Fighter[6];
			enemyList[enemyCount] = 26;
			enemyCount++;

			enemys[27] = new Fighter[8];
			enemyList[enemyCount] = 27;
			enemyCount++;

			enemys[28] = new Fighter[30];
			enemyList[enemyCount] = 28;
			enemyCount++;
		}
		if (enemys[4] != null || enemys[8] != null)
		{
			enemys[32] = new Fighter[4];
			enemyList[enemyCount] = 32;
			enemyCount++;

			enemys[40] = new Fighter[10];
			enemyList[enemyCount] = 40;
			enemyCount++;
		}
		if (enemys[9] != null)
		{
			enemys[39] = new Fighter[1];
			enemyList[enemyCount] = 39;
			enemyCount++;

			enemys[42] = new Fighter[16];
			enemyList[enemyCount] = 42;
			enemyCount++;

			enemys[43] = new Fighter[2];
			enemyList[enemyCount] = 43;
			enemyCount++;

			enemys[44] = new Fighter[4];
			enemyList[enemyCount] = 44;
			enemyCount++;
		}
		if (enemys[13] != null)
		{
			enemys[33] = new Fighter[4];
			enemyList[enemyCount] = 33;
			enemyCount++;
		}
		if (enemys[17] != null)
		{
			enemys[36] = new Fighter[4];
			enemyList[enemyCount] = 36;
			enemyCount++;

			// Matched in length to type 17 so applyEvents can use one index for both.
			enemys[37] = new Fighter[enemys[17].length];
			enemyList[enemyCount] = 37;
			enemyCount++;
		}
		if (enemys[20] != null)
		{
			enemys[38] = new Fighter[2];
			enemyList[enemyCount] = 38;
			enemyCount++;
		}
		if (enemys[21] != null)
		{
			enemys[34] = new Fighter[3];
			enemyList[enemyCount] = 34;
			enemyCount++;
		}
		if (enemys[24] != null)
		{
			enemys[35] = new Fighter[3];
			enemyList[enemyCount] = 35;
			enemyCount++;
		}
		if (enemys[51] != null)
		{
			enemys[52] = new Fighter[3];
			enemyList[enemyCount] = 52;
			enemyCount++;
		}
	}

	/**
	 * Decodes the bytes into images[index]; any exception, such as undecodable data, is printed
	 * and the slot keeps its previous value.
	 */
	public static void loadImage(Image[] images, byte[] data, int index)
	{
		try
		{
			images[index] = Image.createImage(data, 0, data.length);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Map a direction index to the table used by the given mode
	private void setFacing(int state, int md)
	{
		// Mode 0 uses one permutation of 0..7 and any other mode uses another: md 3 gives 7 in
		// mode 0 and 6 otherwise. An md outside 0..7 leaves runSpeed unchanged.
		if (state == 0)
		{
			switch (md)
			{
				case 0:
					runSpeed = 2;
					break;
				case 1:
					runSpeed = 4;
					break;
				case 2:
					runSpeed = 1;
					break;
				case 3:
					runSpeed = 7;
					break;
				case 4:
					runSpeed = 0;
					break;
				case 5:
					runSpeed = 5;
					break;
				case 6:
					runSpeed = 3;
					break;
				case 7:
					runSpeed = 6;
					break;
			}
		}
		else
		{
			switch (md)
			{
				case 0:
					runSpeed = 0;
					break;
				case 1:
					runSpeed = 5;
					break;
				case 2:
					runSpeed = 3;
					break;
				case 3:
					runSpeed = 6;
					break;
				case 4:
					runSpeed = 2;
					break;
				case 5:
					runSpeed = 7;
					break;
				case 6:
					runSpeed = 1;
					break;
				case 7:
					runSpeed = 4;
					break;
			}
		}
	}

	private void setState(int isHero, int[] flag)
	{
		// flag[0] 1 groups types into parts 0..3, and flag[0] 2 sets part 0 only for types 1 and
		// 3. Any other pairing leaves statePart as it was.
		switch (flag[0])
		{
			case 0:
				statePart = flag[0];
				break;
			case 1:
				switch (isHero)
				{
					case 1:
					case 5:
						statePart = 1;
						break;
					case 2:
					case 4:
						statePart = 0;
						break;
					case 3:
					case 7:
						statePart = 2;
						break;
					case 9:
						statePart = 3;
						break;
				}
				break;
			case 2:
				switch (isHero)
				{
					case 1:
					case 3:
						statePart = 0;
						break;
				}
				break;
		}
		// flag must have at least five entries; entries 1..4 always become the box.
		boxX = flag[1];
		boxY = flag[2];
		boxW = flag[3];
		boxH = flag[4];
	}

	private void setFrame(int state1)
	{
		// Codes 5..8 shift down to 1..4 (7 gives 3), 24 becomes 23, and every other code passes
		// through unchanged.
		switch (state1)
		{
			case 24:
				stateDur = 23;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				stateDur = state1 - 4;
				break;
			default:
				stateDur = state1;
				break;
		}
	}
}
