/*
 * Holds the state of one game level in a J2ME program: image arrays, counters, timers, per-slot
 * values and many constant tables for stats, prices, sprite regions and layouts, frame actions and
 * tile rules. The constructor fills every table with literal values. It keeps the GameView,
 * CameraController and StageMap it is handed, and builds its own GameData, AnimationTable and
 * Random. Most fields have package access, so classes in the same package can read and change this
 * state directly; the private tables are reachable only from inside Level.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Level {
	/**
	 * Four x,y pairs, one per slot. Every y is 216 and the last three x values sit 92 apart (203,
	 * 295, 387). The four-entry arrays levelFlags, petExp, petExpNeeded, frameTimers, slotActive and bossAnimState
	 * line up with these rows by index.
	 *
	 * Pairs of x and y per slot. Only the x values are read, by the stage 0 slot test.
	 *
	 * World x and y of the four slots drawn in stage 0. For culling, drawBack treats each slot as
	 * 91 pixels wide.
	 */
	int[][] slotPositions = {{44, 216}, {203, 216}, {295, 216}, {387, 216}};
	GameData tableLoader;
	int pauseTimer;
	boolean[] slotActive;
	int[] drawOrder;
	AnimationTable spriteData;
	int[] itemCounts;
	int[] petExp;
	int[] petExpNeeded;
	/**
	 * Rows have seven entries against ten in petStats, so by index they pair only with the first
	 * seven columns of petStats.
	 *
	 * Per-slot upper limits for the profile values.
	 */
	int[][] statCaps;
	int[] prices;
	int[][][] solidTileRanges;
	int[][] bodySizes;
	private int scrollX;
	private int scrollY;
	private int scrollLimit;
	private int blinkTimer;
	private boolean blinking;
	private boolean shaking;
	private int shakeX;
	private int shakeY;
	private int comboLevel;
	byte actionCooldown;
	private int resultTimer;

	/**
	 * The GameView, camera and map are stored as given and never created here; every other object
	 * the level holds is built inside this constructor.
	 */
	public Level(GameView game, CameraController camera, StageMap stageMap) {
		// hintIndex and doorIndex both start at -1 rather than 0, a value no table here can
		// be indexed with.
		this.hintIndex = -1;
		this.loadQueued = new boolean[5];
		this.loadQueue = new int[25];
		this.loadQueueSize = 0;
		this.enemyList = new int[25];
		this.lowTypes = new int[25];
		this.highTypes = new int[20];
		this.enemyCount = 0;
		this.lowTypeCount = 0;
		this.highTypeCount = 0;
		this.currentIndex = 0;
		this.levelState = 0;
		this.pauseTimer = 0;
		// Starting per-slot values: levelFlags, petExp and frameTimers are 0, every slot's petExpNeeded is 100,
		// and no slot is active.
		this.levelFlags = new int[]{0, 0, 0, 0};
		this.slotActive = new boolean[]{false, false, false, false};
		this.moveSpeeds = new int[][]{{8, 5}, {10, 6}, {11, 5}, {11, 6}, {11, 6}};
		// 56 entries drawn from 0 to 56, each appearing at most once; 29 is the one value in that
		// range that is absent.
		this.drawOrder = new int[]{53, 11, 5, 6, 8, 9, 12, 13, 15, 16, 36, 37, 17, 19, 20, 21, 18, 22, 23, 24, 7, 28, 30, 31, 32, 35, 38, 39, 43, 44, 45, 46, 47, 48, 49, 50, 10, 55, 33, 34, 40, 41, 25, 26, 1, 4, 3, 2, 0, 27, 14, 42, 52, 51, 54, 56};
		this.statBonus = new int[]{0, 0, 0, 0, 0};
		this.statDivisors = new int[]{20, 15};
		this.petExp = new int[]{0, 0, 0, 0};
		this.petExpNeeded = new int[]{100, 100, 100, 100};
		this.frameTimers = new int[]{0, 0, 0, 0};
		this.skillCosts = new int[][]{{10, 10, 50, 80}, {10, 10, 50, 80}, {80, 120, 60, 90}, {50, 70, 60, 90}};
		// Each row has ten values, and in every row columns 8 and 9 repeat columns 0 and 1. For
		// example, row 0 holds 1150, 700 both at its start and at its end.
		this.currentStats = new int[][]{{1150, 700, 340, 190, 350, 26, 31, 31, 1150, 700}, {750, 300, 100, 70, 110, 6, 7, 11, 750, 300}, {200, 400, 50, 40, 40, 3, 4, 1, 200, 400}, {850, 1300, 220, 200, 170, 13, 14, 21, 850, 1300}};
		// A second literal rather than a reference to currentStats, so the two arrays start equal but
		// are not shared. Writing into petStats leaves currentStats holding the starting values.
		this.petStats = new int[][]{{1150, 700, 340, 190, 350, 26, 31, 31, 1150, 700}, {750, 300, 100, 70, 110, 6, 7, 11, 750, 300}, {200, 400, 50, 40, 40, 3, 4, 1, 200, 400}, {850, 1300, 220, 200, 170, 13, 14, 21, 850, 1300}};
		this.toss = 0;
		this.gainStep = 1;
		this.gains = new int[]{0, 0, 0, 0, 0};
		this.gainWeights = new int[]{5, 10, 2, 1, 1};
		this.bossDefeats = new short[]{0, 0, 0};
		// No pet has been reborn yet.
		this.rebirths = new int[]{0, 0, 0, 0};
		this.gainTiers = new int[][]{{2, 1, 2, 2, 3}, {3, 1, 2, 2, 2}, {1, 2, 3, 2, 1}, {2, 2, 2, 3, 2}};
		this.statCaps = new int[][]{{8000, 4000, 4000, 800, 999, 50, 55}, {9999, 4000, 4000, 800, 400, 30, 35}, {4000, 8000, 8000, 800, 400, 15, 20}, {8000, 8000, 4000, 999, 400, 30, 35}};
		this.prices = new int[]{40000, 5500, 28500, 13500, 55000, 1500, 2000, 1500, 900, 800, 1350, 50, 150, 250, 2500, 3500, 3000, 4500, 5000, 4000};
		// Four sets of six index groups. The first three sets are identical; only the fourth
		// differs, for example its first group is 0, 13 instead of 4, 13.
		this.solidTileRanges = new int[][][]{{{4, 13}, {0, 6}, {0, 1}, {0, 11}, {0, 6, 10, 12}, {4, 5}}, {{4, 13}, {0, 6}, {0, 1}, {0, 11}, {0, 6, 10, 12}, {4, 5}}, {{4, 13}, {0, 6}, {0, 1}, {0, 11}, {0, 6, 10, 12}, {4, 5}}, {{0, 13}, {0, 14}, {0, 8}, {0, 13}, {0, 12}, {0, 1}}};
		this.bodySizes = new int[][]{{1, 13}, {0, 27}, {0, 27}, {24, 44}, {15, 48}, {0, 27}, {0, 27}, {24, 44}, {15, 48}, {12, 46}, {1, 27}, {0, 42}, {7, 24}, {4, 30}, {4, 30}, {11, 40}, {0, 14}, {0, 23}, {0, 30}, {0, 30}, {0, 37}, {0, 14}, {5, 30}, {0, 20}, {0, 20}};
		// Rows 5 and 7 hold the single value -1 while many others are empty arrays, so a row may
		// be empty, hold just -1, or list several values.
		this.actorParams = new int[][]{{12, 0, 3}, {12, 0, 2, 3}, {12, 0, 3, 11}, {12, 0, 3}, {12, 11, 16, 3, 17, 19}, {-1}, {12, 0, 3}, {-1}, {12, 0, 5, 16, 17}, new int[0], {12, 0, 3, 15}, {12, 0, 1, 3, 15}, {12, 0, 3, 15}, {10, 0, 16, 17}, {12, 7, 8, 9, 10}, {11, 0, 1, 3, 7, 8, 9, 10}, {12, 0, 3, 15}, {10, 0, 1, 16, 17}, {12, 0, 1, 3, 15}, {11, 0, 1, 2, 3, 15}, {12, 0, 1, 3, 15}, {11, 0, 1, 2}, {12, 0, 1, 3, 15}, {11, 1, 2}, {11, 0, 15}, new int[0], new int[0], {13, 5, 7}, new int[0], new int[0], {11, 0, 3}, new int[0], {0, 7}, new int[0], {14, 7}, {14, 0, 3, 7, 8, 9, 10}, new int[0], new int[0], new int[0], new int[0], new int[0], {13, 3, 5}, new int[0], new int[0], new int[0], new int[0], new int[0], {1, 0}, {1, 0}, {13, 0}, new int[0], new int[0], new int[0], new int[0], {12, 0, 3, 7, 8, 9}, new int[0], new int[0]};
		this.aiParams = new int[][]{new int[0], {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30, 31, 32, 33, 34, 35, 36, 38, 39, 40, 41, 42, 43, 44, 45, 52, 54, 56}, new int[0], {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 30, 31, 32, 33, 34, 35, 36, 38, 39, 40, 41, 42, 43, 44, 45, 52, 54, 56}, new int[0], {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], {26, 27, 30, 32, 41}, new int[0], new int[0], {26, 27, 30, 32, 41}, new int[0], {26, 30, 41}, new int[0], {30}, {30}, new int[0], new int[0], new int[0], new int[0], new int[0], {26, 27, 30, 32, 41, 56}, new int[0], new int[0], new int[0], new int[0], new int[0], {25, 26, 27, 28}, {2}, {25, 26, 27, 28}, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0]};
		this.leftMargin = 10;
		this.rightMargin = 10;
		this.topMargin = 10;
		this.bottomMargin = 15;
		this.slot5Tiles = new int[]{3, 17, 8, 8, 14};
		// Two rows of four values. The second row starts 336 further along in its first and third
		// values, and both rows share 128 and 308 as their second and fourth values.
		this.wallBoxes = new int[][]{{0, 128, 32, 308}, {336, 128, 368, 308}};
		this.slot5States = new int[]{18, 7};
		this.slot6Rows = new int[]{10, 13, 15, 18};
		this.attackZones = new int[][]{{3, 18}, {9, 12}, {17, 5}, {3, 19}};
		this.attackStates = new int[]{8, 1};
		this.jumpThresholds = new int[]{9, 12, 15, 19};
		this.patrolZones = new int[][]{{4, 16}, {3, 18}, {1, 18}, {1, 18}};
		this.slot9Rows = new int[]{8, 16};
		this.attackChoices = new int[]{14, 17};
		this.slot9Weights = new int[][]{{0, 40, 20, 40}, {30, 30, 30, 10}};
		this.slot9States = new int[]{21, 7, 8, 19};
		this.movePaths = new int[][][]{{{1, 17, 18}, {1, 10, 17, 18}}, {{1, 17, 13}, {1, 17, 13}}, {{1, 17, 14}, {1, 17, 14}}, {{1, 17, 13}, {1, 17, 13}}};
		this.activeFlags = new int[][]{{1, 0, 0, 0, 3}, {1, 0, 0, 0, 3}};
		this.bossAnimState = new int[]{0, 0, 0, 0};
		this.bossAnimating = false;
		// image index, x, y, width, height
		this.overlayModules = new int[][]{{0, 0, 0, 75, 28}, {0, 0, 28, 87, 24}, {0, 0, 52, 82, 24}, {0, 0, 76, 87, 26}, {0, 0, 103, 54, 13}, {0, 54, 102, 38, 14}, {0, 0, 116, 83, 28}, {0, 0, 168, 15, 17}, {0, 0, 144, 95, 24}, {0, 0, 185, 17, 40}, {0, 20, 168, 29, 36}, {0, 50, 166, 44, 50}, {0, 20, 209, 10, 12}, {0, 0, 226, 35, 19}, {0, 32, 208, 17, 11}, {0, 0, 247, 35, 19}, {0, 37, 219, 57, 39}, {0, 43, 258, 27, 9}};
		// Each entry has four values, and the first picks a row of overlayModules (0 to 17). Pairs
		// such as {4, -32, -38, 0} and {4, 21, -38, 4} reuse the same region at two x offsets,
		// with the fourth value changed from 0 to 4.
		this.overlayParts = new int[][][]{{{1, -24, -19, 0}, {0, -18, -21, 0}}, {{3, -24, -33, 0}, {2, -21, -26, 0}, {4, -32, -38, 0}, {4, 21, -38, 4}}, {{8, -31, -37, 0}, {4, -32, -44, 0}, {4, 21, -44, 4}, {6, -31, -36, 0}}, {{8, -31, -40, 0}, {6, -31, -41, 0}, {5, -15, -61, 0}, {5, 19, -61, 4}}, {{7, -33, -52, 0}, {7, -25, -46, 0}, {7, 45, -50, 4}, {7, 62, -52, 0}, {11, -3, -84, 0}}, {{10, 10, -81, 0}}, {{10, 10, -82, 0}}, {{9, 22, -90, 0}}, {{12, 27, -78, 0}}, {{16, -6, -39, 0}}, {{16, -6, -39, 0}, {17, 8, -40, 0}, {17, 8, -49, 0}, {13, -10, -51, 0}, {15, -3, -62, 0}, {13, 15, -49, 0}}, {{17, 8, -66, 0}, {16, -6, -39, 0}, {17, 8, -40, 0}, {17, 8, -49, 0}, {17, 8, -57, 0}, {13, -11, -59, 0}, {15, -3, -73, 0}, {13, 16, -58, 0}}, {{17, 8, -74, 0}, {17, 8, -66, 0}, {16, -6, -39, 0}, {17, 8, -40, 0}, {17, 8, -49, 0}, {17, 8, -74, 0}, {17, 8, -57, 0}, {13, -11, -63, 0}, {15, -3, -77, 0}, {13, 16, -62, 0}}, {{16, -6, -39, 0}, {13, -11, -77, 0}, {15, -3, -91, 0}, {13, 16, -76, 0}, {15, 7, -83, 0}, {13, 17, -83, 0}, {13, 3, -80, 0}, {13, 3, -93, 0}, {14, -20, -79, 0}, {14, 43, -93, 0}, {13, -17, -95, 0}, {13, 20, -95, 0}, {4, -32, -17, 0}, {4, 21, -17, 4}}, {{16, -6, -39, 0}, {15, -15, -81, 0}, {15, 22, -81, 0}, {14, -12, -70, 0}, {14, 41, -83, 0}, {4, -32, -23, 0}, {4, 21, -23, 4}}, {{16, -6, -39, 0}, {4, -32, -27, 0}, {4, 21, -27, 4}}, {{16, -6, -39, 0}, {4, -32, -33, 0}, {4, 21, -33, 4}}, {{16, -6, -39, 0}, {4, -32, -38, 0}, {4, 21, -38, 4}}, {{16, -6, -39, 0}, {4, -32, -44, 0}, {4, 21, -44, 4}}, {{5, -15, -57, 0}, {5, 19, -57, 4}, {16, -6, -39, 0}}, {{11, -3, -80, 0}}, {{10, 10, -77, 0}}, {{10, 10, -78, 0}}};
		// The second value in each pair runs from 0 to 8 in order. The first value is 2 only in
		// the first row and 1 in all the others.
		this.animFrameTable = new int[][]{{2, 0}, {1, 1}, {1, 2}, {1, 3}, {1, 4}, {1, 5}, {1, 6}, {1, 7}, {1, 8}};
		// Seven entries, with only the first set to 1 at the start.
		this.heroAnimRef = new int[]{1, 0, 0, 0, 0, 0, 0};
		// Fourteen pairs. The second values count up from 9 to 22 without gaps, and the first
		// value is 1 except in rows 0 and 4.
		this.rainbowFrameTable = new int[][]{{10, 9}, {1, 10}, {1, 11}, {1, 12}, {2, 13}, {1, 14}, {1, 15}, {1, 16}, {1, 17}, {1, 18}, {1, 19}, {1, 20}, {1, 21}, {1, 22}};
		this.activeIndex = 0;
		this.playerAttacked = false;
		this.actionCooldown = 0;
		this.resultTimer = 0;
		this.doorIndex = -1;
		this.game = game;
		this.camera = camera;
		this.stageMap = stageMap;
		// GameData must exist before the next line runs, because AnimationTable is constructed
		// from it.
		this.tableLoader = new GameData();
		this.spriteData = new AnimationTable(this.tableLoader);
		// Created without a seed, so java.util.Random chooses its own seed for each Level and the
		// random values differ between runs.
		this.random = new Random();
	}

	/*
	 * Builds a stage's fighter roster from an event table whose rows hold a type, a 0/1 flag, an x and
	 * y position and a parameter. allocateSlots runs first. It counts the rows per type, creates a
	 * slot array for each type present and for the companion types they bring, and records every new
	 * type in enemyList. applyEvents then walks the same rows and sets up the fighters in those slots,
	 * so the arrays must hold Fighter objects before it runs. Both methods branch on game.stage, and
	 * the small helpers turn direction, state and frame codes into private fields.
	 */

	Image[]		imageMem1;
	Image[]		imageMem2;
	Image[]		imageMem3;

	/**
	 * Types created by allocateSlots in creation order; it writes only the first enemyCount
	 * entries.
	 *
	 * enemyList holds enemyCount types; step 7 splits them into highTypes (type 30 and up) and
	 * lowTypes, with their own counts.
	 */
	int[]		enemyList;
	int			enemyCount;
	int[]		levelData;
	private int	baseSheet;

	// Apply level event settings to the allocated fighters
	private void applyEvents(int[][] event)
	{
		// Per-type counter: the nth row of a type sets slot n of that type, e.g. the third type-12
		// row sets actors[12][2].
		int[] nextSlot = new int[spriteParams.length];
		for (int i = 0; i < event.length; i++)
		{
			// Turns any nonzero flag into 1 in place, so the caller's table changes as well.
			if (event[i][1] != 0)
				event[i][1] = 1;
			// Types above 4 are enemies and items, the rest is the player
			if (event[i][0] > 4)
			{
				actors[event[i][0]][nextSlot[event[i][0]]].state[2] = event[i][1];
				actors[event[i][0]][nextSlot[event[i][0]]].setPosition(event[i][2], event[i][3], true);
				// Read after setPosition, so it keeps whatever that call leaves in state[5].
				actors[event[i][0]][nextSlot[event[i][0]]].state[29] = actors[event[i][0]][nextSlot[event[i][0]]].state[5];
				if (event[i][0] == 17)
				{
					actors[event[i][0]][nextSlot[event[i][0]]].state[2] = 1;
					// Type 37 is sized from type 17, so the same index places its partner 15 lower
					// in x and 8 lower in y.
					actors[37][nextSlot[event[i][0]]].setPosition(event[i][2] - 15, event[i][3] - 8, true);
				}
			}
			else
			{
				// Rows of any type 0..4 all configure slot 0 of currentIndex.
				actors[currentIndex][0].state[2] = 1;
				actors[currentIndex][0].setPosition(event[i][2], event[i][3], true);
				if (currentIndex == 4 && flagSet)
					actors[currentIndex][0].state[1] = 16;
				else
					actors[currentIndex][0].state[1] = 0;
				actors[currentIndex][0].state[20] = 0;
				actors[currentIndex][0].state[17] = 0;
				actors[currentIndex][0].canCounter = true;
				actors[currentIndex][0].onPlatform = false;
				// Stages 26 and 25 create an extra type-3 or type-0 fighter, which loses counter
				// and block unless it is the chosen player.
				if (game.stage == 26 && currentIndex != 3 && actors[3] != null)
				{
					actors[3][0].canCounter = false;
					actors[3][0].onPlatform = false;
				}
				else if (game.stage == 25 && currentIndex != 0 && actors[0] != null)
				{
					actors[0][0].canCounter = false;
					actors[0][0].onPlatform = false;
				}
			}
			// Type specific settings
			switch (event[i][0])
			{
				case 9:
					actors[event[i][0]][nextSlot[event[i][0]]].active = false;
					if (game.stage == 27)
						actors[event[i][0]][nextSlot[event[i][0]]].state[1] = 24;
					// With inventory.flags[0] above 1 the type-9 fighter gets no input.
					if (game.inventory.flags[0] > 1)
						actors[event[i][0]][nextSlot[event[i][0]]].hasInput = false;
					else
						actors[event[i][0]][nextSlot[event[i][0]]].hasInput = true;
					break;
				case 5:
					actors[5][0].state[18] = 0;
					actors[5][0].active = false;
					if (7 == game.screenState)
					{
						actors[5][0].state[5] = 900000;
						actors[5][0].state[6] = 900000;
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
						actors[event[i][0]][nextSlot[event[i][0]]].hasInput = true;
					// Only the last two digits are kept: a parameter of 305 gives 5.
					actors[event[i][0]][nextSlot[event[i][0]]].state[13] = event[i][4] % 100;
					actors[event[i][0]][nextSlot[event[i][0]]].state[23] = event[i][1];
					break;
				case 13:
				case 17:
					actors[event[i][0]][nextSlot[event[i][0]]].state[13] = event[i][4] % 100;
					if (game.stage > 25)
						actors[event[i][0]][nextSlot[event[i][0]]].hasInput = true;
					break;
				case 6:
				case 7:
					actors[event[i][0]][nextSlot[event[i][0]]].stats[16] = 0;
					actors[event[i][0]][nextSlot[event[i][0]]].active = false;
					if (7 == game.screenState)
					{
						actors[event[i][0]][0].state[5] = 900000;
						actors[event[i][0]][0].state[6] = 900000;
					}
					break;
				case 8:
					actors[event[i][0]][nextSlot[event[i][0]]].state[24] = 1;
					actors[event[i][0]][nextSlot[event[i][0]]].active = false;
					if (7 == game.screenState)
					{
						actors[8][0].state[5] = 900000;
						actors[8][0].state[6] = 900000;
					}
					break;
				case 29:
					if (game.stage == 26)
					{
						// On stage 26 a type-29 row places the extra type-3 fighter 10 to its left
						// with state[2] at 0, and the break skips the type-29 setup below.
						actors[3][0].state[2] = 0;
						actors[3][0].setPosition(event[i][2] - 10, event[i][3], true);
						actors[3][0].state[1] = 0;
						actors[3][0].state[20] = 0;
						actors[3][0].state[17] = 0;
						actors[3][0].canCounter = false;
						actors[3][0].onPlatform = false;
						break;
					}
					actors[29][0].state[1] = 14;
					actors[29][0].canCounter = false;
					actors[29][0].onPlatform = false;
					break;
				case 54:
					actors[event[i][0]][nextSlot[event[i][0]]].state[13] = event[i][4] % 100;
					// The hundreds digit chooses state[23]: 305 gives state[13] 5 and state[23] 3,
					// while 105 takes the row's 0/1 flag instead.
					if (event[i][4] / 100 == 1)
						actors[event[i][0]][nextSlot[event[i][0]]].state[23] = event[i][1];
					else
						actors[event[i][0]][nextSlot[event[i][0]]].state[23] = event[i][4] / 100;
					break;
				case 24:
					if (game.stage > 25)
						actors[event[i][0]][nextSlot[event[i][0]]].hasInput = true;
					break;
				case 41:
					actors[event[i][0]][nextSlot[event[i][0]]].state[1] = 0;
					// Evaluated left to right, so 237 gives 37 then 370.
					actors[event[i][0]][nextSlot[event[i][0]]].state[14] = event[i][4] % 100 * 10;
					break;
			}
			// Every fifth stage up to 25 has the extra type 55 slots
			if (game.stage > 0 && game.stage < 26)
			{
				// Runs again for every row, so on stages 5, 10, 15, 20 and 25 all type-55 slots
				// end with state[1] 14 and no input.
				if (game.stage % 5 == 0 && actors[55] != null)
				{
					for (int j = 0; j < actors[55].length; j++)
					{
						actors[55][j].state[1] = 14;
						actors[55][j].hasInput = false;
					}
				}
			}
			// Also advances for player rows, although those always use slot 0.
			nextSlot[event[i][0]]++;
		}
	}

	// Memory assignment of the fighter array
	private void allocateSlots(int[][] event)
	{
		enemyCount = lowTypeCount = highTypeCount = 0;
		int[] rowCounts = new int[spriteParams.length];
		for (int i = 0; i < event.length; i++)
		{
			// Type values index the array directly, so each one must be below spriteParams.length.
			rowCounts[event[i][0]]++;
		}
		for (int i = 0; i < rowCounts.length; i++)
		{
			// A type that already has an array keeps it and is not added to enemyList again.
			if (rowCounts[i] != 0 && actors[i] == null)
			{
				if (i > 4)
				{
					if (i == 41)
					{
						// Type 41 gets two slots beyond its rows, e.g. 3 rows make 5 slots.
						actors[i] = new Fighter[rowCounts[i] + 2];
					}
					else
						actors[i] = new Fighter[rowCounts[i]];
					enemyList[enemyCount] = i;
					enemyCount++;
				}
				else
				{
					// Any row of type 0..4 creates the single player slot at currentIndex, not at
					// the row's own type.
					actors[currentIndex] = new Fighter[1];
					enemyList[enemyCount] = currentIndex;
					enemyCount++;
					if (game.stage == 26)
					{
						actors[3] = new Fighter[1];
						enemyList[enemyCount] = 3;
						enemyCount++;

						actors[23] = new Fighter[4];
						enemyList[enemyCount] = 23;
						enemyCount++;
					}
					else if (game.stage == 25 && levelFlags[0] == 0)
					{
						actors[0] = new Fighter[1];
						enemyList[enemyCount] = 0;
						enemyCount++;
					}
				}
			}
		}
		// Stage 0 always gets one type-29 slot, even with no type-29 row.
		if (game.stage == 0)
		{
			actors[29] = new Fighter[1];
			enemyList[enemyCount] = 29;
			enemyCount++;
		}
		else if (game.stage > 0 && game.stage < 26)
		{
			if (game.stage % 5 == 0)
			{
				actors[55] = new Fighter[8];
				enemyList[enemyCount] = 55;
				enemyCount++;
			}
		}
		// Companion slots for the types present
		if (actors[1] != null || actors[5] != null)
		{
			actors[30] = new Fighter[12];
			enemyList[enemyCount] = 30;
			enemyCount++;

			actors[31] = new Fighter[30];
			enemyList[enemyCount] = 31;
			enemyCount++;
		}
		if (actors[2] != null || actors[6] != null)
		{
			actors[56] = new Fighter[3];
			enemyList[enemyCount] = 56;
			enemyCount++;
		}
		if (actors[3] != null || actors[7] != null)
		{
			actors[25] = new Fighter[2];
			enemyList[enemyCount] = 25;
			enemyCount++;

			actors[26] = new Fighter[6];
			enemyList[enemyCount] = 26;
			enemyCount++;

			actors[27] = new Fighter[8];
			enemyList[enemyCount] = 27;
			enemyCount++;

			actors[28] = new Fighter[30];
			enemyList[enemyCount] = 28;
			enemyCount++;
		}
		if (actors[4] != null || actors[8] != null)
		{
			actors[32] = new Fighter[4];
			enemyList[enemyCount] = 32;
			enemyCount++;

			actors[40] = new Fighter[10];
			enemyList[enemyCount] = 40;
			enemyCount++;
		}
		if (actors[9] != null)
		{
			actors[39] = new Fighter[1];
			enemyList[enemyCount] = 39;
			enemyCount++;

			actors[42] = new Fighter[16];
			enemyList[enemyCount] = 42;
			enemyCount++;

			actors[43] = new Fighter[2];
			enemyList[enemyCount] = 43;
			enemyCount++;

			actors[44] = new Fighter[4];
			enemyList[enemyCount] = 44;
			enemyCount++;
		}
		if (actors[13] != null)
		{
			actors[33] = new Fighter[4];
			enemyList[enemyCount] = 33;
			enemyCount++;
		}
		if (actors[17] != null)
		{
			actors[36] = new Fighter[4];
			enemyList[enemyCount] = 36;
			enemyCount++;

			// Matched in length to type 17 so applyEvents can use one index for both.
			actors[37] = new Fighter[actors[17].length];
			enemyList[enemyCount] = 37;
			enemyCount++;
		}
		if (actors[20] != null)
		{
			actors[38] = new Fighter[2];
			enemyList[enemyCount] = 38;
			enemyCount++;
		}
		if (actors[21] != null)
		{
			actors[34] = new Fighter[3];
			enemyList[enemyCount] = 34;
			enemyCount++;
		}
		if (actors[24] != null)
		{
			actors[35] = new Fighter[3];
			enemyList[enemyCount] = 35;
			enemyCount++;
		}
		if (actors[51] != null)
		{
			actors[52] = new Fighter[3];
			enemyList[enemyCount] = 52;
			enemyCount++;
		}
	}

	/**
	 * Decodes the bytes into images[index]; any exception, such as undecodable data, is printed
	 * and the slot keeps its previous value.
	 */
	public static void decodeImage(Image[] images, byte[] data, int index)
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
	private void setFacing(int mode, int direction)
	{
		// Mode 0 uses one permutation of 0..7 and any other mode uses another: direction 3 gives 7 in
		// mode 0 and 6 otherwise. A direction outside 0..7 leaves facing unchanged.
		if (mode == 0)
		{
			switch (direction)
			{
				case 0:
					facing = 2;
					break;
				case 1:
					facing = 4;
					break;
				case 2:
					facing = 1;
					break;
				case 3:
					facing = 7;
					break;
				case 4:
					facing = 0;
					break;
				case 5:
					facing = 5;
					break;
				case 6:
					facing = 3;
					break;
				case 7:
					facing = 6;
					break;
			}
		}
		else
		{
			switch (direction)
			{
				case 0:
					facing = 0;
					break;
				case 1:
					facing = 5;
					break;
				case 2:
					facing = 3;
					break;
				case 3:
					facing = 6;
					break;
				case 4:
					facing = 2;
					break;
				case 5:
					facing = 7;
					break;
				case 6:
					facing = 1;
					break;
				case 7:
					facing = 4;
					break;
			}
		}
	}

	private void setModule(int type, int[] module)
	{
		// module[0] 1 groups types into parts 0..3, and module[0] 2 sets part 0 only for types 1 and
		// 3. Any other pairing leaves baseSheet as it was.
		switch (module[0])
		{
			case 0:
				baseSheet = module[0];
				break;
			case 1:
				switch (type)
				{
					case 1:
					case 5:
						baseSheet = 1;
						break;
					case 2:
					case 4:
						baseSheet = 0;
						break;
					case 3:
					case 7:
						baseSheet = 2;
						break;
					case 9:
						baseSheet = 3;
						break;
				}
				break;
			case 2:
				switch (type)
				{
					case 1:
					case 3:
						baseSheet = 0;
						break;
				}
				break;
		}
		// module must have at least five entries; entries 1..4 always become the box.
		clipX = module[1];
		clipY = module[2];
		clipWidth = module[3];
		clipHeight = module[4];
	}

	private void setSheet(int type)
	{
		// Types 5..8 shift down to 1..4 (7 gives 3), 24 becomes 23, and every other type passes
		// through unchanged.
		switch (type)
		{
			case 24:
				sheetIndex = 23;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				sheetIndex = type - 4;
				break;
			default:
				sheetIndex = type;
				break;
		}
	}

	/*
	 * Loads and tears down one battle scene in steps chosen by game.stateTimer, so each call to load
	 * does only the work of its current step. Steps 4 and 5 allocate arrays and load UI images and
	 * tables. Step 6 queues the sprite sheets that the present actor types need, steps 7 to 11 have
	 * spriteData fill its per-type data, and steps 12 to 14 decode sheet images. Steps 15 to 19 build
	 * Fighter objects, their per-actor arrays and the AI. Tables loaded in steps 4 and 16 are used in
	 * step 17 and dropped in step 18, so the steps must run in that order. reset clears a finished
	 * game, including the actors array, while release frees images and AI but keeps the actors array
	 * for reuse.
	 */

    Image[] upgradeFireImages;
    Image[] selectedImages;
    Image[] handImages;
    Image[] laneImages;
    Image[] spriteImages;
    Image[] baseSpriteImages;

    /**
     * Five guards, one per shared sheet group (sheets 1, 2, 3, 4 and 23 in that order), that stop
     * step 6 from queueing a shared sheet twice; all are cleared at the start of step 6.
     */
    private boolean[] loadQueued;
    /**
     * Sprite indices whose sheets still have to be filled and decoded; step 6 appends to it, step
     * 11 consumes it and step 15 empties it by setting loadQueueSize to 0.
     *
     * loadQueue, enemyList and lowTypes are all built with 25 entries, so an index valid in one is
     * valid in the other two; resizing only one of them would break that.
     */
    int[] loadQueue;
    int loadQueueSize;
    // Fighter slots per type: players at 0..4, others above
    /**
     * One Fighter array per actor type, 57 types; a null entry means that type is absent, and
     * every loop in load skips it.
     *
     * Indexed by slot in startAction, which reads or changes only element 0 of each row. A non-null
     * row 6 is one of the two conditions for setting playerAttacked, so the outer array must have at
     * least seven rows. Rows for the slots being driven must hold a fighter at index 0, or the
     * first state check throws.
     *
     * Indexed [type][slot]; applyState reads a source entry and writes spawned entries in the same
     * table, and expects every addressed slot to hold an object already.
     *
     * Indexed [group][member]; the boss slots 5 to 9 act through member 0 only, while pool groups
     * are walked member by member.
     *
     * Indexed by character slot; updateActor touches only element 0 of the given slot's row, so that
     * entry must be non-null before the call.
     *
     * 角色.
     *
     * Only entry [currentIndex][0] is read or written here.
     *
     * Rows 0–4 hold the heroes: `currentIndex` picks one, and the others run as companions when it
     * is 0. Rows 5 and up are fed through `updateCell`. A null row is skipped everywhere except
     * the player's row, which `refresh` dereferences directly.
     *
     * Indexed first by group number and then by instance; a null group is skipped by every drawing
     * loop.
     */
    Fighter[][] actors;
    /**
     * updateActor only decrements its pauseTimer, and only for slot 2.
     */
    EnemyAi mainAi;
    EnemyAi extraAi;
    int[] lowTypes;
    int[] highTypes;
    int lowTypeCount;
    int highTypeCount;
    /**
     * Type whose first Fighter drives mainAi in step 18; reset sets it back to 0.
     *
     * Row of actors whose slot 0 is read as the player in cases 38 and 40.
     *
     * Group index of the player; only member 0 is read, for its position, facing and row.
     *
     * Selects the group whose first member is the reference actor; the value 3 also changes which
     * sub-states kind 21 is held in during the first pass.
     *
     * Slot of the current player in actors, or 0 if there is none.
     */
    int currentIndex;
    int levelState;
    /**
     * Per-actor arrays parallel to actors, so animIndices[j][k] belongs to actors[j][k]; they are
     * rebuilt zeroed in step 17 and nulled in reset and release.
     *
     * animIndices, stepTicks, animSteps, lastStates and startFacings all run parallel to actors,
     * indexed [classId][actorIndex], and are written only by updateAnimation.
     */
    int[][] animIndices;
    int[][] stepTicks;
    int[][] animSteps;
    int[][] lastStates;
    int[][] startFacings;
    /**
     * Rows indexed by actor type and passed to Fighter.loadState in step 17; step 18 drops both
     * tables, and the null checks in steps 4 and 16 reload them on the next load.
     *
     * Only its length is read here: it sizes the per-type counters, so every event type must be
     * below it.
     */
    int[][] spriteParams;
    int[][] skillParams;
    /**
     * Step 17 overwrites currentStats from petStats entry by entry, so every row of petStats
     * must be at least as long as the matching row here.
     */
    int[][] currentStats;
    /**
     * How often bosses 6, 8 and 5 have fallen, counted up to 3; saved, and reset zeroes only the
     * first three entries.
     */
    short[] bossDefeats;
    /**
     * Built with 57 rows, indexes 0 to 56. drawOrder holds values from that same range, so each
     * drawOrder value is a valid row index here and in aiParams.
     */
    int[][] actorParams;
    /**
     * Also built with 57 rows. Many rows are empty, and every listed value lies between 1 and 56,
     * the same index range as actorParams.
     */
    int[][] aiParams;
    /**
     * Wave and bonus counters, all restarted in step 4 with a limit of 3 waves.
     */
    private int waveIndex;
    private int waveTimer;
    private int spawnTimer;
    private boolean waveDone;
    private int bonusCount;
    private int bonusTimer;
    private int killCount;

    /** 场景初始化, 按加载步骤分步执行 */
    public final void load(int[][] events) {

        // Each value of stateTimer is one load step; any value not listed does nothing.
        switch(game.stateTimer) {
            case 4:
                {
                    this.activeFlags[0][0] = 1;
                    this.activeFlags[1][0] = 1;

                    if (spriteImages == null) {
                        spriteImages = new Image[57];
                    }

                    if (bossImages == null)
                    {
                        bossImages = new Image[5];

                        game.loadImageArray(bossImages, "/qt/bossnuimg.bin", 0);
                    }

                    if (baseSpriteImages == null) {
                        baseSpriteImages = new Image[5];
                    }

                    // After release the actors array survives with empty slots and is reused here;
                    // after reset it is null and is rebuilt with 57 slots, matching spriteImages.
                    if (actors == null){
                        actors = new Fighter[57][];
                    }

                    // Lane images load only for level 0. One try wraps the whole loop, so an
                    // IOException stops the remaining lanes. Lane 1 is skipped when seat 3 holds
                    // anyone: with seats {3, 2, 0, 5}, lanes 0 and 2 load.
                    if (game.stage == 0 && laneImages == null)
                    {
                        laneImages = new Image[3];
                        int i = 0;
                        try
                        {
                            while (i < laneImages.length)
                            {
                                if ((i != 1 || levelFlags[3] <= 0))
                                    laneImages[i] = Image.createImage(new StringBuffer().append("/qt/lan")
                                                                               .append(i)
                                                                               .append(".png").toString());
                                i++;
                            }
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (game.stage == 0 && handImages == null)
                    {
                        handImages = new Image[4];
                        for (int i = 0; i < handImages.length; ++i)
                            try
                            {
                                // Hand 0 always loads, and the others only for occupied seats. The
                                // try is per image, so one failure does not stop the rest. With
                                // seats {3, 2, 0, 5}, hands 0, 1 and 3 load.
                                if (levelFlags[i] > 0 || i == 0) {
                                    // 各图片在 shou.bin 中的偏移
                                    int offset = 0;
                                    switch (i) {
                                    case 1:
                                        offset = 916;
                                        break;
                                    case 2:
                                        offset = 1858;
                                        break;
                                    case 3:
                                        offset = 2650;
                                        break;
                                    default:
                                        break;
                                    }
                                    handImages[i] = game.loadImageAt("/Prop/longdan/shou.bin", offset);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                    }

                    if (game.stage == 0 && selectedImages == null)
                    {
                        selectedImages = new Image[4];
                        // With fewer than 3 in seat 0, only selected image 0 loads. Otherwise
                        // images 1 to 3 load for seats that hold 1 or 2, so seats {3, 2, 0, 5}
                        // load only image 1.
                        if (levelFlags[0] < 3) {
                            try
                            {
                                selectedImages[0] = loadImage(0); } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            for (int i = 1; i < selectedImages.length; ++i)
                                try
                                {
                                    if ((levelFlags[i] <= 0) || (levelFlags[i] >= 3)) continue;
                                    selectedImages[i] = loadImage(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                    waveTimer = 0; waveIndex = 0; healthDivisor = 3; spawnTimer = 0; killCount = 0; waveDone = false; bonusCount = 0; bonusTimer = 0;
                    if ((game.stage >= 6) && (game.stage <= 10))
                        flagSet = true;
                    else {
                        flagSet = false;
                    }

                    if (spriteParams == null) {
                        spriteParams = this.tableLoader.loadTable("/uinum/spnum.txt");
                    }
                    // allocateSlots gets the same event table that applyEvents receives in step 17.
                    allocateSlots(events);
                }
                break;
            case 5:
                if (itemCounts == null) {
                    itemCounts = new int[81];
                }

                break;
            case 6:
                // Clear the five group guards so this pass can queue each shared sheet once.
                this.loadQueued[0] = false;
                this.loadQueued[1] = false;
                this.loadQueued[2] = false;
                this.loadQueued[3] = false;
                this.loadQueued[4] = false;

                // Base sheet 0 always loads; base sheets 1, 2 and 3 load only when a type that
                // uses them is present.
                if (baseSpriteImages[0] == null) {
                    try
                    {
                        baseSpriteImages[0] = Image.createImage("/SpriteImage/0.png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Types that share a sheet collapse onto one queue entry: types 5 to 8 use sheets
                // 1 to 4, and type 24 uses 23. For example, with types 2 and 6 both present, only
                // index 2 is queued, guarded by loadQueued[1].
                for (int i = 0; i < actors.length; ++i)
                    if (actors[i] != null) {
                        switch (i)
                        {
                        // Type 9 also needs base sheet 3. It queues its own index with no guard,
                        // since the loop visits it only once.
                        case 9:
                            if (baseSpriteImages[3] == null) {
                                try {
                                    baseSpriteImages[3] = Image.createImage("/SpriteImage/3.png");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (spriteImages[i] == null) {
                                loadQueue[loadQueueSize] = i;
                                loadQueueSize += 1;
                            }
                            break;
                        case 2:
                        case 6:
                            if (spriteImages[2] == null) {
                                if (!this.loadQueued[1]) {
                                    loadQueue[loadQueueSize] = 2;
                                    loadQueueSize += 1;

                                    this.loadQueued[1] = true;
                                }
                            }
                            break;
                        case 3:
                        case 7:
                            if (baseSpriteImages[2] == null) {
                                try {
                                    baseSpriteImages[2] = Image.createImage("/SpriteImage/2.png");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            if (spriteImages[3] == null) {
                                if (!this.loadQueued[2]) {
                                    loadQueue[loadQueueSize] = 3;
                                    loadQueueSize += 1;

                                    this.loadQueued[2] = true;
                                }
                            }
                            break;
                        case 4:
                        case 8:
                            if (spriteImages[4] == null) {
                                if (!this.loadQueued[3]) {
                                    loadQueue[loadQueueSize] = 4;
                                    loadQueueSize += 1;

                                    this.loadQueued[3] = true;
                                }
                            }
                            break;
                        case 1:
                        case 5:
                            if (baseSpriteImages[1] == null) {
                                try {
                                    baseSpriteImages[1] = Image.createImage("/SpriteImage/1.png");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (spriteImages[1] == null) {
                                if (!this.loadQueued[0]) {
                                    loadQueue[loadQueueSize] = 1;
                                    loadQueueSize += 1;

                                    this.loadQueued[0] = true;
                                }
                            }
                            break;
                        // Types 23 and 24 share sheet 23, guarded by loadQueued[4].
                        case 23:
                        case 24:
                            if (spriteImages[23] == null) {
                                if (!this.loadQueued[4]) {
                                    loadQueue[loadQueueSize] = 23;
                                    loadQueueSize += 1;

                                    this.loadQueued[4] = true;
                                }
                            }
                            break;
                        // Any other present type without a decoded sheet is queued under its own
                        // index.
                        default:
                            if (spriteImages[i] != null) break;
                            loadQueue[loadQueueSize] = i;
                            loadQueueSize += 1;
                        }
                    }
                break;
            case 7:
                // Types 30 and above go to highTypes and the rest to lowTypes. Type 24 is left out
                // when type 23 is present, because step 10 gives it 23's data. Both lists are
                // appended after their current counts.
                for (int j = 0; j < enemyCount; j++) {
                    if (enemyList[j] >= 30) {
                        highTypes[highTypeCount] = enemyList[j];
                        highTypeCount += 1;
                    }
                    else {
                        if ( (enemyList[j] != 24) || (this.actors[23] == null)) {
                            lowTypes[this.lowTypeCount] = enemyList[j];
                            this.lowTypeCount += 1;
                        }
                    }
                }

                // Low types are filled with last argument 0 here; step 8 fills the high types with
                // 1.
                this.spriteData.loadModules(lowTypes, this.lowTypeCount, this.actors.length, 0);

                break;
            case 8:
                this.spriteData.loadModules(highTypes, highTypeCount, this.actors.length, 1);

                break;
            case 9:
                this.spriteData.loadBattleTables(enemyList, enemyCount, this.actors.length);
                break;
            case 10:
                // When both are present, type 24 takes type 23's animation, part, module and box
                // entries by reference, which is why step 7 left 24 out.
                if ((this.actors[23] != null) && (this.actors[24] != null)) {
                    this.spriteData.animations[24] = this.spriteData.animations[23];

                    this.spriteData.animParts[24] = this.spriteData.animParts[23];

                    this.spriteData.moduleTable[24] = this.spriteData.moduleTable[23];

                    this.spriteData.boxes[24] = this.spriteData.boxes[23];
                }
                break;
            case 11:
                // Reads only the sheets that step 6 queued.
                this.spriteData.loadImages(loadQueue, loadQueueSize);
                break;
            case 12:
                // Decoding is split over steps 12 to 14 by index range: 0–11, 12–34, and 35 up.
                // Types 5 to 8 decode into slots 1 to 4, so type 6 uses spriteImages[2]. Each used
                // spriteData image entry is then set to null, and the null check on spriteImages
                // keeps a shared slot from decoding twice.
                for (int j = 0; j < 12; j++) {
                    if (this.actors[j] != null)
                    {
                        if ((j > 4) && (j < 9)) {
                            if (spriteImages[j - 4] == null) {
                                decodeImage(spriteImages, this.spriteData.images[(j - 4)], j - 4);
                                this.spriteData.images[(j - 4)] = null;
                            }
                        }
                        else if (spriteImages[j] == null) {
                            decodeImage(spriteImages, this.spriteData.images[j], j);
                            this.spriteData.images[j] = null;
                        }
                    }
                }
                break;
            case 13:
                for (int j = 12; j < 35; j++) {
                    if (this.actors[j] != null)
                    {
                        // Types 23 and 24 both decode into slot 23.
                        if ((j > 22) && (j < 25)) {
                            if (spriteImages[23] == null) {
                                decodeImage(spriteImages, this.spriteData.images[23], 23);

                                this.spriteData.images[23] = null;
                            }
                        }
                        else if (spriteImages[j] == null) {
                            decodeImage(spriteImages, this.spriteData.images[j], j);
                            this.spriteData.images[j] = null;
                        }
                    }
                }
                break;
            case 14:
                for (int j = 35; j < this.actors.length; j++) {
                    if ((this.actors[j] != null) && (spriteImages[j] == null)) {
                        decodeImage(spriteImages, this.spriteData.images[j], j);
                        this.spriteData.images[j] = null;
                    }
                }
                break;
            case 15:
                // The queue was consumed in step 11, so empty it for the next load.
                this.loadQueueSize = 0;
                if (upgradeFireImages == null) {
                    upgradeFireImages = new Image[1];
                    try {
                        upgradeFireImages[0] = Image.createImage("/SpriteImage/upfir.png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 16:
                if (skillParams == null) {
                    skillParams = this.tableLoader.loadTable("/uinum/sk.txt");
                }
                break;
            case 17:
                // A Fighter is created only for an empty slot. This needs spriteParams from step 4
                // and skillParams from step 16, which stay loaded until step 18.
                for (int j = 0; j < this.actors.length; j++) {
                    if ((this.actors[j] != null)) {
                        for (int k = 0; k < this.actors[j].length; k++) {
                            if (this.actors[j][k] == null) {
                                this.actors[j][k] = new Fighter(stageMap, game, random, solidTileRanges, bodySizes);

                                this.actors[j][k].loadState(spriteParams[j], skillParams[j]);
                            }
                        }
                    }
                }
                applyEvents(events);
                // On level 26, every type 23 fighter gets hasInput set and fixed values in state
                // entries 1, 5, 13 and 23.
                if ((game.stage == 26) && (this.actors[23] != null)) {
                    for (int k = 0; k < this.actors[23].length; k++) {
                        this.actors[23][k].hasInput = true;

                        this.actors[23][k].state[1] = 14;

                        this.actors[23][k].state[5] = 0;

                        this.actors[23][k].state[13] = 10;

                        this.actors[23][k].state[23] = 1;
                    }
                }

                for (int j = 0; j < this.currentStats.length; j++)
                    for (int k = 0; k < this.currentStats[j].length; k++) {
                        this.currentStats[j][k] = this.petStats[j][k];
                    }
                this.bossAnimating = false;

                // These are rebuilt on each load so each row's length matches that type's fighter
                // count; absent types keep null rows.
                this.animIndices = new int[this.actors.length][];

                this.stepTicks = new int[this.actors.length][];

                this.animSteps = new int[this.actors.length][];

                this.lastStates = new int[this.actors.length][];

                this.startFacings = new int[this.actors.length][];

                for (int j = 0; j < this.actors.length; j++) {
                    if (this.actors[j] != null)
                    {
                        this.animIndices[j] = new int[this.actors[j].length];

                        this.stepTicks[j] = new int[this.actors[j].length];

                        this.animSteps[j] = new int[this.actors[j].length];

                        this.lastStates[j] = new int[this.actors[j].length];

                        this.startFacings[j] = new int[this.actors[j].length];

                        for (int k = 0; k < this.actors[j].length; k++) {
                            this.animIndices[j][k] = 0;

                            this.stepTicks[j][k] = 0;

                            this.animSteps[j][k] = 0;

                            this.lastStates[j][k] = 0;

                            this.startFacings[j][k] = 0;
                        }
                    }
                }
                break;
            case 18:
                // The parameter tables are not needed after step 17; the null checks in steps 4
                // and 16 reload them next time.
                this.spriteParams = null;
                this.skillParams = null;
                // hitBoxes refers to the spriteData box array itself, so types 23 and 24 share one
                // after step 10.
                for (int j = 0; j < this.actors.length; j++) {
                    if (this.actors[j] != null)
                        for (int k = 0; k < this.actors[j].length; k++)
                            this.actors[j][k].hitBoxes = this.spriteData.boxes[j];
                }
                // mainAi follows the leader's first fighter. It uses aiParams[3] when the leader
                // is type 3 and aiParams[1] otherwise.
                if (this.actors[this.currentIndex] != null)
                {
                    this.mainAi = new EnemyAi(this.actors[this.currentIndex][0], this.actors, this.tableLoader, this.random);

                    if (this.currentIndex == 3) {
                        this.mainAi.init(this.spriteData.events[this.currentIndex], this.spriteData.triggers[this.currentIndex], this.actorParams[this.currentIndex], this.aiParams[3]);
                    }
                    else
                    {
                        this.mainAi.init(this.spriteData.events[this.currentIndex], this.spriteData.triggers[this.currentIndex], this.actorParams[this.currentIndex], this.aiParams[1]);
                    }
                }

                // A second AI drives type 3's first fighter when type 3 is present but is not the
                // leader.
                if ( (this.currentIndex == 3) || (this.actors[3] == null)) break;
                this.extraAi = new EnemyAi(this.actors[3][0], this.actors, this.tableLoader, this.random);

                this.extraAi.init(this.spriteData.events[3], this.spriteData.triggers[3], this.actorParams[3], this.aiParams[3]);

                break;
            case 19:
                // Types 0 to 4 never start a battle here. Types 11 to 24, 51 and 54 use
                // aiParams[11], and every other type uses its own row: type 13 uses row 11 and
                // type 9 uses row 9. Types 31, 34, 39, 42, 44 and 50 match no case and get no
                // battle. The case groups differ only in which of events, rules and triggers they
                // attach.
                for (int j = 5; j < this.actors.length; j++) {
                    if (this.actors[j] != null)
                    {
                        for (int k = 0; k < this.actors[j].length; k++) {
                            switch (j)
                            {
                            // This group attaches events and triggers, but no rules.
                            case 5:
                            case 9:
                            case 13:
                            case 14:
                            case 17:
                            case 18:
                            case 26:
                            case 27:
                            case 30:
                            case 32:
                            case 33:
                            case 36:
                            case 38:
                            case 41:
                                if ((j > 10) && (j < 25)) {
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                else {
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[j]);
                                }
                                this.actors[j][k].battle.events = this.spriteData.events[j];

                                this.actors[j][k].battle.triggers = this.spriteData.triggers[j];
                                break;
                            // This group attaches events, rules and triggers.
                            case 6:
                            case 7:
                            case 8:
                            case 15:
                            case 19:
                            case 20:
                            case 22:
                            case 23:
                                if ((j > 10) && (j < 25)) {
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                else {
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[j]);
                                }
                                this.actors[j][k].battle.events = this.spriteData.events[j];

                                this.actors[j][k].battle.rules = this.spriteData.rules[j];

                                this.actors[j][k].battle.triggers = this.spriteData.triggers[j];
                                break;
                            // This group attaches events and rules, but no triggers.
                            case 10:
                            case 11:
                            case 12:
                            case 24:
                                if ((j > 10) && (j < 25)) {
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                else {
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[j]);
                                }
                                this.actors[j][k].battle.events = this.spriteData.events[j];

                                this.actors[j][k].battle.rules = this.spriteData.rules[j];
                                break;
                            // This group attaches events only.
                            case 16:
                            case 21:
                            case 25:
                            case 28:
                            case 29:
                            case 35:
                            case 37:
                            case 40:
                            case 43:
                            case 45:
                            case 46:
                            case 47:
                            case 48:
                            case 49:
                            case 51:
                            case 52:
                            case 53:
                            case 54:
                            case 55:
                            case 56:
                                if ((j > 10) && (j < 25)) {
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                else if ((j != 51) && (j != 54))
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[j]);
                                else {
                                    this.actors[j][k].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                this.actors[j][k].battle.events = this.spriteData.events[j];
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }
            }

    /** 重设, 清空开始游戏的数据 */
    public final void reset() {
        spriteImages = null;

        laneImages = null;

        handImages = null;

        selectedImages = null;

        baseSpriteImages = null;

        bossImages = null;
        // The actors array is dropped entirely, so the next step 4 allocates a fresh one.
        actors = null;

        itemCounts = null;

        mainAi = null; extraAi = null;

        upgradeFireImages = null;

        this.animIndices = null;
        this.stepTicks = null;
        this.animSteps = null;
        this.lastStates = null;
        this.startFacings = null;

        levelState = 0;

        currentIndex = 0;

        // Only the first three boss counts are cleared, so bossDefeats must hold at least three
        // entries.
        bossDefeats[0] = 0; bossDefeats[1] = 0; bossDefeats[2] = 0;

        // The seat 0 count is kept; every other seat is emptied.
        for (int i = 1; i < levelFlags.length; ++i) levelFlags[i] = 0;

        // The loop runs over petExp's length, so petExpNeeded and frameTimers
        // must be at least as long. Start energy returns to 100.
        for (int i = 0; i < petExp.length; ++i)
        {
            petExp[i] = 0; petExpNeeded[i] = 100; frameTimers[i] = 0;
        }

        this.spriteData.reset();
    }

    /** 场景销毁 */
    public final void release() {
        spriteImages = null;

        laneImages = null;

        handImages = null;

        selectedImages = null;

        // Each type slot is emptied but the array is kept, so the next step 4 reuses it with every
        // type absent. Unlike reset, release leaves itemCounts, seats, stage times and counters
        // untouched.
        if (actors != null) {
            for (int i = 0; i < actors.length; ++i)
                actors[i] = null;
        }
        bossImages = null;

        baseSpriteImages = null;

        mainAi = null; extraAi = null;

        upgradeFireImages = null;

        this.animIndices = null;
        this.stepTicks = null;
        this.animSteps = null;
        this.lastStates = null;
        this.startFacings = null;

        this.spriteData.reset();
    }

	/*
	 * Turns an incoming transition code into changes on one fighter: its state array, its motion
	 * values, its facing, and its grounded and onPlatform flags. startAction only ever touches
	 * actors[slot][0]. An outer switch picks the transition, an inner switch picks the slot, and an
	 * innermost switch picks the fighter's current state[1]. Several transitions spend a resource kept
	 * in state[7] against a cost from skillCosts; when the fighter cannot pay, they write a warning timer and
	 * text into game.gameState instead. Many branches also set playerAttacked and clear attackTicks when
	 * actors[6] exists and cooldown is 0. moveSpeeds, skillCosts and rebirths must be filled for
	 * every slot used before any call.
	 */

    /**
     * Supplies screenState, where the value 7 changes or skips the cost check, and gameState,
     * which gets warningTimer 50 and warningTexts[4] as messageText whenever a paid move cannot be
     * afforded.
     *
     * Read for stage and strongShake; strongShake is cleared here whenever this code starts a camera
     * shake.
     */
    GameView game;
    /**
     * Added to moveSpeeds[slot][1] when transitions 4 and 6 move a fighter into state 3. With the
     * default 2 and a table value of 6, state[16] becomes 8.
     */
    private int moveOffset = 2;
    /**
     * Its height is set to 160 only when transition 0 takes an airborne fighter out of state 3.
     *
     * A shake is started only while shaking is false, always with shakeFrames 3; cameraX and
     * viewWidth bound the window for the group 41 spawners.
     *
     * 观察镜头对象.
     */
    CameraController camera;
    /**
     * Read only by transition 5 for slot 4. When true, entering state 20 also zeroes state[17] and
     * sets vertical accel to 1.
     *
     * True only for levels 6 through 10, set in step 4.
     *
     * Read only by the state 10 rule for slot 4; when true, that slot gets no grounded push.
     */
    boolean flagSet;
    /**
     * A pair of values per slot. Column 0 is copied into state[16] when a grounded fighter moves
     * or re-enters state 17. Column 1, plus moveOffset, is the state[16] value a fighter gets on
     * entering state 3.
     */
    private int[][] moveSpeeds;
    /**
     * Indexed by slot - 1. A value of 0 selects the first cost of the pair in skillCosts and any
     * other value selects the second. For slot 3 it also decides whether chainUsed gets set.
     *
     * In applyState only rebirths[0] is read, to decide whether case 31 also fills slot+3 and slot+4.
     */
    int[] rebirths;
    /**
     * Row slot - 1 holds four costs. Transitions 7 and 8 use columns 0 and 1, and transition 9
     * uses columns 2 and 3, each pair chosen by rebirths. Every row used needs at least four
     * columns.
     */
    private int[][] skillCosts;
    /**
     * startAction only ever sets this to true, always together with attackTicks = 0, and only
     * when actors[6] is non-null and cooldown is 0.
     *
     * Works with cooldown and attackTicks to gate slot 6's turn into state 9; it is cleared once
     * attackTicks passes 2 or when that state is entered.
     */
    private boolean playerAttacked;
    /**
     * Gates slot 3's chain from state 19 into state 17 under transition 9. It is set when
     * rebirths[2] is 0 and cleared when slot 3 pays to enter state 16.
     */
    private boolean chainUsed;
    /**
     * startAction reads it but never changes it. Any non-zero value stops every branch there from
     * setting playerAttacked.
     *
     * Counts down by one per call while slot 6 is loaded; set to 200 when slot 6 reaches state 20
     * with stats[7] still raised.
     */
    private int cooldown;
    /**
     * Zeroed at exactly the points where playerAttacked becomes true.
     *
     * Counts the calls on which the gated slot 6 check runs; see its post-increment test.
     */
    private int attackTicks;

    // Changes the state of the fighter in the given slot according to the incoming transition code.
    public final void startAction(int transition, int direction, int slot) {
        // A fighter in state 14 ignores every transition. Otherwise all branches test state[1],
        // and every branch that replaces state[1] also zeroes state[19], so that counter restarts
        // with each new state. A slot outside the actors array, or a null actors[slot][0], makes
        // this first access throw.
        if(this.actors[slot][0].state[1] != 14) {
            switch(transition) {
                // Transition 0 never changes facing or onPlatform and ends with a return. Only the
                // current state decides what happens, plus the slot for the states 11, 17 and 19
                // cases.
                case 0:
                    switch(this.actors[slot][0].state[1]) {
                        case 3:
                            // An airborne fighter drops from state 3 back to state 0 with
                            // state[16] and horizontal accel cleared. A grounded fighter stays in
                            // state 3 unchanged.
                            if(!this.actors[slot][0].grounded) {
                                this.actors[slot][0].state[1] = 0;
                                this.actors[slot][0].state[19] = 0;
                                this.actors[slot][0].state[16] = 0;
                                this.actors[slot][0].setHorizontalAccel(0);
                                this.camera.height = 160;
                            }
                            break;
                        case 4:
                        case 5:
                            // A grounded fighter in state 4 or 5 has state[16] reduced by 3 and
                            // clamped at 0, so 7 becomes 4, then 1, then 0. Vertical accel is set
                            // to 4 even when state[16] was already 0, and an airborne fighter is
                            // left alone.
                            if(this.actors[slot][0].grounded) {
                                if(this.actors[slot][0].state[16] != 0) {
                                    this.actors[slot][0].state[16] -= 3;
                                    if(this.actors[slot][0].state[16] < 0) {
                                        this.actors[slot][0].state[16] = 0;
                                    }
                                }

                                this.actors[slot][0].setVerticalAccel(4);
                            }
                            break;
                        case 11:
                        case 19:
                            // Slot 4 goes to state 16. For slot 2 the extra test rules out state
                            // 11, so only state 19 returns to 0. Other slots, and slot 2 in state
                            // 11, are unchanged.
                            if(slot == 4) {
                                this.actors[slot][0].state[1] = 16;
                                this.actors[slot][0].state[19] = 0;
                            } else if(slot == 2 && this.actors[slot][0].state[1] != 11) {
                                this.actors[slot][0].state[1] = 0;
                                this.actors[slot][0].state[19] = 0;
                            }
                            break;
                        case 17:
                            // Slot 3 is skipped. Slot 4 moves to state 16 but keeps its motion,
                            // while every other slot also has state[16], state[17] and both accels
                            // zeroed.
                            if(slot != 3) {
                                this.actors[slot][0].state[1] = 16;
                                this.actors[slot][0].state[19] = 0;
                                if(slot != 4) {
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].setVerticalAccel(0);
                                }
                            }
                    }

                    return;
                // Transitions 1 and 3 are handled identically. The slot picks the response, and
                // slots without a case of their own, including 3, fall to the default branch.
                case 1:
                case 3:
                    switch(slot) {
                        case 1:
                            // Slot 1 from state 0, 2 or 3 enters state 1 with all motion zeroed.
                            // From 16 or 17 it re-enters 17 with state[17] = -10 and keeps
                            // state[16] and its accels.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 1;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    break;
                                case 16:
                                case 17:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = -10;
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                    // Slot 2 enters state 4 only if grounded was false, giving
                                    // state[17] = -25 and vertical accel 4. The grounded test
                                    // stops a repeat call from restarting the move.
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].grounded = true;
                                        this.actors[slot][0].state[1] = 4;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[17] = -25;
                                        this.actors[slot][0].setVerticalAccel(4);
                                    }
                            }
                            break;
                        case 4:
                            // Slot 4 enters state 4 from 0 or 3 without the grounded test that
                            // slot 2 has. From the air states 11, 16, 17 or 19 it enters 17
                            // instead.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 4;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = -25;
                                    this.actors[slot][0].setVerticalAccel(4);
                                    break;
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    // When direction is not 2 and differs from state[2], 4 is
                                    // added to state[16] and the sign is flipped, so 6 becomes -10
                                    // and -2 becomes -2.
                                    if(direction != 2 && this.actors[slot][0].state[2] != direction) {
                                        this.actors[slot][0].state[16] += 4;
                                        this.actors[slot][0].state[16] = -this.actors[slot][0].state[16];
                                    }

                                    // state[17] is capped at 4 but may stay below it, so -25 is
                                    // kept and 9 becomes 4.
                                    if(this.actors[slot][0].state[17] >= 5) {
                                        this.actors[slot][0].state[17] = 4;
                                    }

                                    this.actors[slot][0].setHorizontalAccel(2);
                                    this.actors[slot][0].setVerticalAccel(-2);
                            }
                            break;
                        default:
                            // Slot 3 and any other unlisted slot follow the slot-2 rule, but
                            // without state 11 as a starting state.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].grounded = true;
                                        this.actors[slot][0].state[1] = 4;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[17] = -25;
                                        this.actors[slot][0].setVerticalAccel(4);
                                    }
                            }
                    }

                    // Only fighters whose grounded flag is true at this point are turned or given
                    // a new state[16]. That includes those just set true in the branches above.
                    if(this.actors[slot][0].grounded) {
                        // Facing stays fixed for slot 3 in states 7, 10, 16, 17 and 18, for slot 4
                        // in state 21 and for slot 2 in state 7. Every other pair of slot and
                        // state turns to direction.
                        if((slot != 3 || this.actors[slot][0].state[1] != 7 && this.actors[slot][0].state[1] != 10 && this.actors[slot][0].state[1] != 16 && this.actors[slot][0].state[1] != 17 && this.actors[slot][0].state[1] != 18) && (slot != 4 || this.actors[slot][0].state[1] != 21) && (slot != 2 || this.actors[slot][0].state[1] != 7)) {
                            this.actors[slot][0].setFacing(direction);
                        }
                        // Slot 4 in state 17 and slot 1 in state 1 keep their state[16]. That
                        // protects slot 4's reversed value from the branch above and slot 1's
                        // zero.
                        if((slot != 4 || this.actors[slot][0].state[1] != 17) && (slot != 1 || this.actors[slot][0].state[1] != 1)) {
                            this.actors[slot][0].state[16] = this.moveSpeeds[slot][0];
                            this.actors[slot][0].setHorizontalAccel(0);
                        }
                    }

                    // onPlatform is cleared on every path through transitions 1 and 3, whether or
                    // not anything else changed.
                    this.actors[slot][0].onPlatform = false;
                    return;
                // Transition 2 mirrors transitions 1 and 3 with three differences: slot 4's air
                // states go to 11 without reversing state[16], there is no facing change, and
                // state[16] with horizontal accel is zeroed for every slot afterwards.
                case 2:
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 1;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    break;
                                case 16:
                                case 17:
                                    // Slot 1 re-enters 17 here just as in transitions 1 and 3, but
                                    // the shared tail below then clears its state[16].
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = -10;
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].grounded = true;
                                        this.actors[slot][0].state[1] = 4;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[17] = -25;
                                        this.actors[slot][0].setVerticalAccel(4);
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 4;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = -25;
                                    this.actors[slot][0].setVerticalAccel(4);
                                    break;
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // Slot 4 airborne enters state 11 and, unlike transitions 1
                                    // and 3, gets only vertical accel -2 with no horizontal
                                    // change.
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 11;
                                    this.actors[slot][0].state[19] = 0;
                                    if(this.actors[slot][0].state[17] >= 5) {
                                        this.actors[slot][0].state[17] = 4;
                                    }

                                    this.actors[slot][0].setVerticalAccel(-2);
                            }
                            break;
                        default:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].grounded = true;
                                        this.actors[slot][0].state[1] = 4;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[17] = -25;
                                        this.actors[slot][0].setVerticalAccel(4);
                                    }
                            }
                    }

                    // Runs for every slot and state, so even a fighter that no branch changed
                    // loses its state[16] and horizontal accel.
                    this.actors[slot][0].state[16] = 0;
                    this.actors[slot][0].setHorizontalAccel(0);
                    this.actors[slot][0].onPlatform = false;
                    return;
                // Transitions 4 and 6 put most slots into state 3 with state[16] =
                // moveSpeeds[slot][1] + moveOffset. The break only leaves the switch, and nothing
                // runs after it.
                case 4:
                case 6:
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    this.actors[slot][0].state[1] = 3;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.moveSpeeds[slot][1] + this.moveOffset;
                                    break;
                                // From 16 or 17, slot 1 re-enters 17 and keeps its motion values.
                                // The facing and state[16] step below may still change them.
                                case 16:
                                case 17:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                            }
                            break;
                        case 2:
                            // Slot 2 also accepts states 6 and 11 and has no airborne branch here,
                            // so it gets state 3 in the air as well.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 6:
                                case 11:
                                    this.actors[slot][0].state[1] = 3;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.moveSpeeds[slot][1] + this.moveOffset;
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 6:
                                    this.actors[slot][0].state[1] = 3;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.moveSpeeds[slot][1] + this.moveOffset;
                                    break;
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // An airborne slot 4 re-enters 17 with horizontal accel 2 and
                                    // vertical accel 1. It also gets the same reversal as
                                    // transitions 1 and 3, so a state[16] of 3 becomes -7 when
                                    // direction opposes state[2].
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].setHorizontalAccel(2);
                                    this.actors[slot][0].setVerticalAccel(1);
                                    if(direction != 2 && this.actors[slot][0].state[2] != direction) {
                                        this.actors[slot][0].state[16] += 4;
                                        this.actors[slot][0].state[16] = -this.actors[slot][0].state[16];
                                    }
                            }
                            break;
                        default:
                            // Slot 3 and any unlisted slot enter state 3 from 0, 3 or 6.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 6:
                                    this.actors[slot][0].state[1] = 3;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.moveSpeeds[slot][1] + this.moveOffset;
                            }
                    }

                    // A direction of 2 leaves both facing and state[16] as the branch above set
                    // them.
                    if(direction != 2) {
                        // Slot 1 turns only while state[1] is below 5 or is 16 or 17. The other
                        // exclusions match transitions 1 and 3.
                        if((slot != 1 || this.actors[slot][0].state[1] < 5 || this.actors[slot][0].state[1] == 16 || this.actors[slot][0].state[1] == 17) && (slot != 3 || this.actors[slot][0].state[1] != 7 && this.actors[slot][0].state[1] != 10 && this.actors[slot][0].state[1] != 16 && this.actors[slot][0].state[1] != 17 && this.actors[slot][0].state[1] != 18) && (slot != 4 || this.actors[slot][0].state[1] != 21) && (slot != 2 || this.actors[slot][0].state[1] != 7)) {
                            this.actors[slot][0].setFacing(direction);
                        }
                        // state[16] is reset from moveSpeeds[slot][0] only for a grounded
                        // fighter, and only if slot 1 is in 17, slot 4 is neither 17 nor 7 to 10,
                        // and slot 3 is below 16 and not 7. For grounded slots 2, 3 and 4 this
                        // replaces the state-3 value just written.
                        if(this.actors[slot][0].grounded && (slot != 1 || this.actors[slot][0].state[1] == 17) && (slot != 4 || this.actors[slot][0].state[1] != 17 && (this.actors[slot][0].state[1] < 7 || this.actors[slot][0].state[1] > 10)) && (slot != 3 || this.actors[slot][0].state[1] < 16 && this.actors[slot][0].state[1] != 7)) {
                            this.actors[slot][0].state[16] = this.moveSpeeds[slot][0];
                        }
                    }
                    break;
                case 5:
                    // Transition 5 moves each slot into its own states: 8 or 9, then 7 to 9, then
                    // 7, then 20. Each entry sets playerAttacked and zeroes attackTicks when actors[6]
                    // exists and cooldown is 0. Slots outside 1 to 4 are left unchanged.
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    // Slot 1 enters 8 from states 0, 2 or 3, and enters 9 from 16
                                    // or 17. Both stop all motion before the playerAttacked check.
                                    this.actors[slot][0].state[1] = 8;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.playerAttacked = true;
                                        this.attackTicks = 0;
                                    }
                                    break;
                                case 16:
                                case 17:
                                    this.actors[slot][0].state[1] = 9;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.playerAttacked = true;
                                        this.attackTicks = 0;
                                    }
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                    // state[14] picks the state when it is positive and the
                                    // fighter is airborne. Above 5 gives state 9 and resets
                                    // state[14] to 0; 1 to 5 gives state 8 and sets it to 11.
                                    // Otherwise the result is state 7 with state[14] = 5. For
                                    // example, 5 in the air yields state 8 and 11, and a later
                                    // call from state 0, 3 or 11 with 11 yields state 9 and 0.
                                    if(this.actors[slot][0].state[14] > 0 && !this.actors[slot][0].grounded) {
                                        if(this.actors[slot][0].state[14] > 5) {
                                            this.actors[slot][0].state[1] = 9;
                                            this.actors[slot][0].state[14] = 0;
                                        } else {
                                            this.actors[slot][0].state[1] = 8;
                                            this.actors[slot][0].state[14] = 11;
                                        }
                                    } else {
                                        this.actors[slot][0].state[1] = 7;
                                        this.actors[slot][0].state[14] = 5;
                                    }

                                    this.actors[slot][0].state[19] = 0;
                                    // Motion is stopped only for an airborne fighter. On the
                                    // ground, state[16], state[17] and both accels carry over into
                                    // the new state.
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                    }

                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.playerAttacked = true;
                                        this.attackTicks = 0;
                                    }
                                    break;
                                case 4:
                                case 5:
                                case 16:
                                    // From 4, 5 or 16, slot 2 always enters 7 with state[14] = 5
                                    // and leaves every motion value alone.
                                    this.actors[slot][0].state[1] = 7;
                                    this.actors[slot][0].state[14] = 5;
                                    this.actors[slot][0].state[19] = 0;
                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.playerAttacked = true;
                                        this.attackTicks = 0;
                                    }
                            }
                            break;
                        case 3:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    // Slot 3 enters 7 from states 0, 2, 3, 4 or 5. On the ground
                                    // it bleeds state[16] by 3 down to 0, as in transition 0, and
                                    // in the air it zeroes state[16].
                                    this.actors[slot][0].state[1] = 7;
                                    this.actors[slot][0].state[19] = 0;
                                    if(this.actors[slot][0].grounded) {
                                        if(this.actors[slot][0].state[16] != 0) {
                                            this.actors[slot][0].state[16] -= 3;
                                            if(this.actors[slot][0].state[16] < 0) {
                                                this.actors[slot][0].state[16] = 0;
                                            }
                                        }
                                    } else {
                                        this.actors[slot][0].state[16] = 0;
                                    }

                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.playerAttacked = true;
                                        this.attackTicks = 0;
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 4:
                                case 5:
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // Slot 4 enters 20 from the ground states and from every air
                                    // state it uses.
                                    this.actors[slot][0].state[1] = 20;
                                    this.actors[slot][0].state[19] = 0;
                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.playerAttacked = true;
                                        this.attackTicks = 0;
                                    }

                                    if(this.flagSet) {
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setVerticalAccel(1);
                                    }
                            }
                    }
                    break;
                // Transition 7 is a paid move for slots 2 to 4. The cost is skillCosts[slot - 1][0]
                // when rebirths[slot - 1] is 0, else column 1, and it is compared with state[7].
                // When the check fails, the fighter keeps its state and game.gameState gets
                // warningTimer 50 and warningTexts[4] as messageText.
                case 7:
                    switch(slot) {
                        case 1:
                            // Slot 1 pays nothing. From ground states it behaves as in transitions
                            // 1 and 3; from 16 or 17 it also refreshes state[16], sets state[17]
                            // to 10 and turns to direction.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 1;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    break;
                                case 16:
                                case 17:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.moveSpeeds[slot][0];
                                    this.actors[slot][0].state[17] = 10;
                                    this.actors[slot][0].setFacing(direction);
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    // Slot 2 acts only when grounded is false.
                                    if(!this.actors[slot][0].grounded) {
                                        // With screenState 7 the comparison is skipped and
                                        // nothing is paid. Otherwise the move needs cost at most
                                        // state[7] and pays it.
                                        if(this.game.screenState == 7 || this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?0:1] <= this.actors[slot][0].state[7]) {
                                            if(this.game.screenState != 7) {
                                                this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?0:1];
                                            }

                                            this.actors[slot][0].state[1] = 11;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setVerticalAccel(0);
                                        } else {
                                            this.game.gameState.warningTimer = 50;
                                            this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                        }
                                    }
                            }
                            break;
                        case 3:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    // Slot 3 ignores grounded. The cost is subtracted unless
                                    // screenState is 7, so a cost of 4 from state[7] = 10 leaves
                                    // 6, and the fighter enters state 10 with all motion stopped.
                                    if(this.game.screenState == 7 || this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?0:1] <= this.actors[slot][0].state[7]) {
                                        if(this.game.screenState != 7) {
                                            this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?0:1];
                                        }

                                        this.actors[slot][0].state[1] = 10;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                    } else {
                                        this.game.gameState.warningTimer = 50;
                                        this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // Slot 4 has no screenState exemption. It always needs and
                                    // pays the cost, then enters 7 from any listed state and may
                                    // set playerAttacked, which the slot 2 and 3 branches of this
                                    // transition never do.
                                    if(this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?0:1] <= this.actors[slot][0].state[7]) {
                                        this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?0:1];
                                        this.actors[slot][0].state[1] = 7;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                        if(this.actors[6] != null && this.cooldown == 0) {
                                            this.playerAttacked = true;
                                            this.attackTicks = 0;
                                        }
                                    } else {
                                        this.game.gameState.warningTimer = 50;
                                        this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                    }
                            }
                    }
                    break;
                case 8:
                    // Transition 8 reuses transition 7's cost rule for slot 2. Slots 1 and 4 react
                    // only from their air states and pay nothing.
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 16:
                                case 17:
                                    // Slot 1 from 16 or 17 re-enters 17 with state[17] = 10 and
                                    // keeps state[16] and its facing.
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = 10;
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    if(!this.actors[slot][0].grounded) {
                                        // Same rule as transition 7 for slot 2: an airborne
                                        // fighter passes on screenState 7, which pays nothing, or
                                        // when the cost is at most state[7], which pays it.
                                        if(this.game.screenState == 7 || this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?0:1] <= this.actors[slot][0].state[7]) {
                                            if(this.game.screenState != 7) {
                                                this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?0:1];
                                            }

                                            this.actors[slot][0].state[1] = 11;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].setVerticalAccel(0);
                                        } else {
                                            this.game.gameState.warningTimer = 50;
                                            this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                        }
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    this.actors[slot][0].grounded = true;
                                    // Slot 4 airborne enters 19 with state[16] cleared, horizontal
                                    // accel 0 and vertical accel 2.
                                    this.actors[slot][0].state[1] = 19;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    // Only a negative state[17] is raised by 2, so -25 becomes
                                    // -23. Zero and positive values are kept.
                                    if(this.actors[slot][0].state[17] < 0) {
                                        this.actors[slot][0].state[17] += 2;
                                    }

                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(2);
                            }
                    }
                    break;
                case 9:
                    // Transition 9 uses cost columns 2 and 3 of skillCosts, again chosen by
                    // rebirths[slot - 1], with the same fallback to warningTimer 50 and warningTexts[4]
                    // when a fighter cannot pay.
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    // Slot 1 acts only while state[19] is positive, so nothing
                                    // happens right after a state change here, which zeroes it. It
                                    // has no screenState exemption, pays the cost and enters 7.
                                    if(this.actors[slot][0].state[19] > 0) {
                                        if(this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                            this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3];
                                            this.actors[slot][0].state[1] = 7;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].setVerticalAccel(0);
                                            if(this.actors[6] != null && this.cooldown == 0) {
                                                this.playerAttacked = true;
                                                this.attackTicks = 0;
                                            }
                                        } else {
                                            this.game.gameState.warningTimer = 50;
                                            this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                        }
                                    }
                                    break;
                                case 16:
                                case 17:
                                    // From 16 or 17, slot 1 pays nothing and behaves exactly as in
                                    // transition 7.
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.moveSpeeds[slot][0];
                                    this.actors[slot][0].state[17] = 10;
                                    this.actors[slot][0].setFacing(direction);
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                    // Slot 2 acts only in the air. It pays the cost unless
                                    // screenState is 7, then enters 10 and may set playerAttacked.
                                    if(!this.actors[slot][0].grounded) {
                                        if(this.game.screenState == 7 || this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                            if(this.game.screenState != 7) {
                                                this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3];
                                            }

                                            this.actors[slot][0].state[1] = 10;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].setVerticalAccel(0);
                                            if(this.actors[6] != null && this.cooldown == 0) {
                                                this.playerAttacked = true;
                                                this.attackTicks = 0;
                                            }
                                        } else {
                                            this.game.gameState.warningTimer = 50;
                                            this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                        }
                                    }
                            }
                            break;
                        case 3:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    // From 0 or 3, slot 3 pays unless screenState is 7 and enters
                                    // 16. Clearing chainUsed re-opens the chain from state 19.
                                    if(this.game.screenState == 7 || this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                        if(this.game.screenState != 7) {
                                            this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3];
                                        }

                                        this.actors[slot][0].state[1] = 16;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                        if(this.actors[6] != null && this.cooldown == 0) {
                                            this.playerAttacked = true;
                                            this.attackTicks = 0;
                                        }

                                        this.chainUsed = false;
                                    } else {
                                        this.game.gameState.warningTimer = 50;
                                        this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                    }
                                    break;
                                case 19:
                                    // From 19, the chain into 17 runs only while state[19] is at
                                    // most 6 and chainUsed is false. When rebirths[2] is 0,
                                    // chainUsed is set, so without a rebirth one chain runs until
                                    // state 16 is paid for again. Other values never set it.
                                    if(this.actors[slot][0].state[19] <= 6 && !this.chainUsed) {
                                        if(this.game.screenState == 7 || this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                            if(this.game.screenState != 7) {
                                                this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3];
                                            }

                                            if(this.rebirths[slot - 1] == 0) {
                                                this.chainUsed = true;
                                            }

                                            this.actors[slot][0].state[1] = 17;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].setVerticalAccel(0);
                                            if(this.actors[6] != null && this.cooldown == 0) {
                                                this.playerAttacked = true;
                                                this.attackTicks = 0;
                                            }
                                        } else {
                                            this.game.gameState.warningTimer = 50;
                                            this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                        }
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // Slot 4 has no exemption. It pays and enters 21 from any
                                    // listed state, and in 21 it keeps its facing under
                                    // transitions 1, 3, 4 and 6.
                                    if(this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                        this.actors[slot][0].state[7] -= this.skillCosts[slot - 1][this.rebirths[slot - 1] == 0?2:3];
                                        this.actors[slot][0].state[1] = 21;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                        if(this.actors[6] != null && this.cooldown == 0) {
                                            this.playerAttacked = true;
                                            this.attackTicks = 0;
                                        }
                                    } else {
                                        this.game.gameState.warningTimer = 50;
                                        this.game.gameState.messageText = this.game.gameState.warningTexts[4];
                                    }
                            }
                    }
            }

        }
    }

	/*
	 * Places and initialises actors that another actor creates, using the two-dimensional actors table
	 * indexed by type row and slot. applyState first copies a few stats entries from the source into
	 * the new actor, then switches on the new actor's type to set its state entries and move it with
	 * setPosition. Each offset is built from the source's position and its facing value in state[2],
	 * so the result mirrors around the source. Some types fill several consecutive slots at once, so
	 * the caller must reserve that many entries in the row.
	 */

	/**
	 * Row numbers compared against sourceType in applyState; they select special source handling,
	 * not the spawned type.
	 */
	final static int FIGHTER = 1;

	final static int MUSHROOM = 5;
	final static int SPINOSAURUS = 8;
	final static int PHOENIX = 9;

	// Initialises a spawned actor (type, slot) from the actor that created it (sourceType, sourceSlot):
	// copies its stats, sets its state and direction and places it relative to the source.
	private void applyState(int type, int slot, int sourceType, int sourceSlot) {
		// A PHOENIX source is always read from slot 0 of its row whatever sourceSlot is, and its
		// stats[5] is not copied.
		if (sourceType == PHOENIX) {
			actors[type][slot].stats[20] = actors[sourceType][0].stats[20];
			actors[type][slot].stats[1] = actors[sourceType][0].stats[1];
		} else {
			actors[type][slot].stats[20] = actors[sourceType][sourceSlot].stats[20];
			actors[type][slot].stats[1] = actors[sourceType][sourceSlot].stats[1];
			actors[type][slot].stats[5] = actors[sourceType][sourceSlot].stats[5];
		}
		switch (type) {
		case 25:
			actors[type][slot].state[1] = 3;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			// Facing 0 gives x = sourceX - 50 and facing 1 gives sourceX + 72, so the spawn sits
			// on the side the source faces.
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 50
							+ actors[sourceType][sourceSlot].state[2] * 122,
					actors[sourceType][sourceSlot].state[12] - 28,
					true);
			break;
		case 26:
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 45
							+ actors[sourceType][sourceSlot].state[2] * 138,
					actors[sourceType][sourceSlot].state[12] + 34,
					true);
			break;
		case 27:
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 20
							+ actors[sourceType][sourceSlot].state[2] * 77,
					actors[sourceType][sourceSlot].state[12],
					true);
			break;
		case 28:
			actors[type][slot].state[1] = 0;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			// The facing term is subtracted here, so facing 0 gives sourceX + 10 and facing 1
			// gives sourceX - 5.
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] + 10
							- actors[sourceType][sourceSlot].state[2] * 15,
					actors[sourceType][sourceSlot].state[12],
					true);
			break;
		case 30:
			actors[type][slot].state[1] = 0;
			actors[type][slot].state[19] = 0;
			// The direction choice reads the spawned actor's own state[14], which this method
			// never sets; the position below still follows the source's facing either way.
			if (actors[type][slot].state[14] == 0) {
				actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			} else {
				actors[type][slot].state[2] = 0;
			}
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 45
							+ actors[sourceType][sourceSlot].state[2] * 85,
					actors[sourceType][sourceSlot].state[12],
					true);
			break;
		case 31:
			// The shared copy at the top fills only the first slot, so the companions at slot+1
			// and slot+2 get their stats here; the row must have room for slot+2, or slot+4 when
			// rebirths[0] is at least 1.
			actors[type][slot + 1].stats[1] = actors[sourceType][sourceSlot].stats[1];
			actors[type][slot + 1].stats[20] = actors[sourceType][sourceSlot].stats[20];
			actors[type][slot + 1].stats[5] = actors[sourceType][sourceSlot].stats[5];

			actors[type][slot + 2].stats[1] = actors[sourceType][sourceSlot].stats[1];
			actors[type][slot + 2].stats[20] = actors[sourceType][sourceSlot].stats[20];
			actors[type][slot + 2].stats[5] = actors[sourceType][sourceSlot].stats[5];
			if (sourceType == FIGHTER) {
				actors[type][slot].state[1] = 7;
				actors[type][slot + 2].state[1] = 9;

				// state[20] tags each part: 1 for slot, 0 for slot+1, 2 for slot+2, and 5 and 6
				// for the optional extra parts.
				actors[type][slot].state[20] = 1;
				actors[type][slot + 2].state[20] = 2;

				actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
				actors[type][slot + 1].state[2] = actors[sourceType][sourceSlot].state[2];
				actors[type][slot + 2].state[2] = actors[sourceType][sourceSlot].state[2];
				actors[type][slot].grounded = true;
				actors[type][slot + 1].grounded = true;
				actors[type][slot + 2].grounded = true;
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 50
								+ actors[sourceType][sourceSlot].state[2] * 94,
						actors[sourceType][sourceSlot].state[12] - 30,
						true);
				actors[type][slot + 2].setPosition(
						actors[sourceType][sourceSlot].state[11] - 47
								+ actors[sourceType][sourceSlot].state[2] * 90,
						actors[sourceType][sourceSlot].state[12] + 15,
						true);
				actors[type][slot + 1].state[1] = 8;
				actors[type][slot + 1].state[20] = 0;
				actors[type][slot + 1].setPosition(
						actors[sourceType][sourceSlot].state[11] - 43
								+ actors[sourceType][sourceSlot].state[2] * 83,
						actors[sourceType][sourceSlot].state[12] - 48,
						true);
				// The two extra parts are spawned only in this FIGHTER branch; they share x offset
				// -45 + 86 per facing and differ only in height.
				if (rebirths[0] >= 1) {
					actors[type][slot + 3].stats[1] = actors[sourceType][sourceSlot].stats[1];
					actors[type][slot + 3].stats[20] = actors[sourceType][sourceSlot].stats[20];
					actors[type][slot + 3].stats[5] = actors[sourceType][sourceSlot].stats[5];
					actors[type][slot + 3].grounded = true;
					actors[type][slot + 3].state[1] = 3;
					actors[type][slot + 3].state[20] = 5;
					actors[type][slot + 3].state[2] = actors[sourceType][sourceSlot].state[2];
					actors[type][slot + 3].setPosition(actors[sourceType][sourceSlot].state[11]
							- 45
							+ actors[sourceType][sourceSlot].state[2]
							* 86, actors[sourceType][sourceSlot].state[12] - 40, true);
					actors[type][slot + 4].stats[1] = actors[sourceType][sourceSlot].stats[1];
					actors[type][slot + 4].stats[20] = actors[sourceType][sourceSlot].stats[20];
					actors[type][slot + 4].stats[5] = actors[sourceType][sourceSlot].stats[5];
					actors[type][slot + 4].grounded = true;
					actors[type][slot + 4].state[1] = 4;
					actors[type][slot + 4].state[20] = 6;
					actors[type][slot + 4].state[2] = actors[sourceType][sourceSlot].state[2];
					actors[type][slot + 4].setPosition(actors[sourceType][sourceSlot].state[11]
							- 45
							+ actors[sourceType][sourceSlot].state[2]
							* 86, actors[sourceType][sourceSlot].state[12] - 8, true);
				}
			}
			else if (sourceType == MUSHROOM) {
				actors[type][slot].state[1] = 5;
				actors[type][slot + 1].state[1] = 10;
				actors[type][slot + 2].state[1] = 10;

				actors[type][slot].state[20] = 4;
				actors[type][slot + 1].state[20] = 3;
				actors[type][slot + 2].state[20] = 3;

				actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
				actors[type][slot + 1].state[2] = actors[sourceType][sourceSlot].state[2];
				// The third part always faces the other way: a source facing 0 gives 1 and any
				// other value gives 0.
				actors[type][slot + 2].state[2] = actors[sourceType][sourceSlot].state[2] == 0 ? 1 : 0;
				actors[type][slot].grounded = true;
				actors[type][slot + 1].grounded = true;
				actors[type][slot + 2].grounded = true;
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 10
								+ actors[sourceType][sourceSlot].state[2] * 25,
						actors[sourceType][sourceSlot].state[12] + 10,
						true);
				actors[type][slot + 1].setPosition(
						actors[sourceType][sourceSlot].state[11] - 20
								+ actors[sourceType][sourceSlot].state[2] * 45,
						actors[sourceType][sourceSlot].state[12] + 6,
						true);
				// Mirrors the x offset of slot+1: with facing 0 they land at sourceX - 20 and
				// sourceX + 25, with facing 1 at sourceX + 25 and sourceX - 20.
				actors[type][slot + 2].setPosition(
						actors[sourceType][sourceSlot].state[11] + 25
								- actors[sourceType][sourceSlot].state[2] * 45,
						actors[sourceType][sourceSlot].state[12] + 6,
						true);
			}
			// When sourceType is neither FIGHTER nor MUSHROOM only stats are copied, and no state
			// or position is set for the three slots.
			break;
		case 32:
		case 33:
		case 34:
			// These three types share state setup and differ only in their offsets from the
			// source.
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			if (type == 32) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 57
								+ actors[sourceType][sourceSlot].state[2] * 150,
						actors[sourceType][sourceSlot].state[12] - 27,
						true);
			}
			else if (type == 33) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 44
								+ actors[sourceType][sourceSlot].state[2] * 88,
						actors[sourceType][sourceSlot].state[12] - 29,
						true);
			}
			else if (type == 34) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 21
								+ actors[sourceType][sourceSlot].state[2] * 42,
						actors[sourceType][sourceSlot].state[12] - 17,
						true);
			}
			break;
		case 35:
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].state[19] = 0;
			// state[1] is not set in this case, so the value already in the spawned actor picks
			// the offset; any value other than 0, 7 or 9 leaves the position unchanged.
			if (actors[type][slot].state[1] == 0) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 40
								+ actors[sourceType][sourceSlot].state[2] * 77,
						actors[sourceType][sourceSlot].state[12] - 16,
						true);
			}
			else if (actors[type][slot].state[1] == 7) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 27
								+ actors[sourceType][sourceSlot].state[2] * 54,
						actors[sourceType][sourceSlot].state[12] - 36,
						true);
			}
			else if (actors[type][slot].state[1] == 9) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 31
								+ actors[sourceType][sourceSlot].state[2] * 62,
						actors[sourceType][sourceSlot].state[12] + 22,
						true);
			}
			break;
		case 36:
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			// The facing is not copied, so the offset from the source is the same whichever way
			// the source faces.
			actors[type][slot].setPosition(actors[sourceType][sourceSlot].state[11] + 3,
					actors[sourceType][sourceSlot].state[12] + 25,
					true);
			break;
		case 38: {
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].setPosition(actors[sourceType][sourceSlot].state[11],
					actors[sourceType][sourceSlot].state[12] - 65,
					true);
			// state[16] is the horizontal step size used to work out the step count below.
			actors[type][slot].state[16] = 25;
			// number of steps to reach the player horizontally, at least one
			int steps = (Math.abs(actors[currentIndex][0].state[11]
					- actors[type][slot].state[11]) + 20) / actors[type][slot].state[16];
			if (steps == 0) steps = 1;
			// Splits the vertical gap to the player evenly over the steps; integer division drops
			// the remainder, so the actor can end a few pixels off vertically.
			actors[type][slot].state[24] = (actors[currentIndex][0].state[12] - actors[type][slot].state[12]) / steps;
			actors[type][slot].state[17] = 0;
			actors[type][slot].updateHorizontalMotion();
			break;
		}
		case 40:
			// A SPINOSAURUS source spawns the actor at the player's horizontal centre, facing 1,
			// and ignores the source's own position.
			if (sourceType == SPINOSAURUS) {
				actors[type][slot].state[1] = 1;
			}
			else {
				actors[type][slot].state[1] = 0;
			}
			actors[type][slot].state[20] = 0;
			actors[type][slot].state[19] = 0;
			if (sourceType == SPINOSAURUS) {
				actors[type][slot].state[2] = 1;
				actors[type][slot].setPosition(actors[currentIndex][0].state[11] + actors[currentIndex][0].state[3] / 2,
						actors[currentIndex][0].state[12],
						true);
			}
			else {
				actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
				// Centres on the source using its state[3] / 2, then offsets: facing 0 gives
				// centre - 135 and facing 1 gives centre + 100.
				actors[type][slot].setPosition(actors[sourceType][sourceSlot].state[11] + actors[sourceType][sourceSlot].state[3] / 2 - 135
						+ 235 * actors[sourceType][sourceSlot].state[2],
						actors[sourceType][sourceSlot].state[12],
						true);
			}
			break;
		case 41:
			actors[type][slot].state[1] = 0;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			// Uses the source's baseX and groundY rather than its current state[11] and state[12].
			actors[type][slot].setPosition(actors[sourceType][sourceSlot].baseX,
					actors[sourceType][sourceSlot].groundY,
					true);
			break;
		case 42:
			actors[type][slot].state[1] = 3;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			// random horizontal offset from the camera
			actors[type][slot].state[24] = Math.abs(random.nextInt() % 300);
			// Facing 0 puts the x in cameraX + 80..379 and facing 1 in cameraX - 140..159, both
			// starting at y = -10.
			if (actors[type][slot].state[2] == 0) {
				actors[type][slot].setPosition(
						camera.cameraX + 80 + actors[type][slot].state[24],
						-10,
						true);
			} else {
				actors[type][slot].setPosition(
						camera.cameraX - 140 + actors[type][slot].state[24],
						-10,
						true);
			}

			break;
		case 43:
			// The source is always read from slot 0 of its row; sourceSlot only picks the variant,
			// 0 for state 7 above the source and any other value for state 8 below it.
			actors[type][slot].state[2] = actors[sourceType][0].state[2];
			actors[type][slot].state[19] = 0;
			if (sourceSlot == 0) {
				actors[type][slot].state[1] = 7;
				actors[type][slot].setPosition(
						actors[sourceType][0].state[11] - 77
								+ actors[sourceType][0].state[2] * 180,
						actors[sourceType][0].state[12] - 39,
						true);
			}
			else {
				actors[type][slot].state[1] = 8;
				actors[type][slot].setPosition(
						actors[sourceType][0].state[11] - 87
								+ actors[sourceType][0].state[2] * 207,
						actors[sourceType][0].state[12] + 40,
						true);
			}
			break;
		case 44:
			// Fills slot and slot+1 as a pair facing 0 and 1; slot+1 gets stats[1] and stats[20]
			// copied here, but not stats[5].
			actors[type][slot + 1].stats[1] = actors[sourceType][sourceSlot].stats[1];
			actors[type][slot].state[2] = 0;
			actors[type][slot + 1].state[2] = 1;
			actors[type][slot].state[1] = 3;
			actors[type][slot + 1].state[1] = 3;
			actors[type][slot].state[19] = 0;
			actors[type][slot + 1].state[19] = 0;
			actors[type][slot + 1].stats[20] = actors[sourceType][sourceSlot].stats[20];
			// The two halves are always 50 apart: slot at sourceX - 45 * facing and slot+1 at
			// sourceX + 50 - 45 * facing.
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - actors[sourceType][sourceSlot].state[2] * 45,
					actors[sourceType][sourceSlot].state[12],
					true);
			actors[type][slot + 1].setPosition(
					actors[sourceType][sourceSlot].state[11] + 50
							- actors[sourceType][sourceSlot].state[2] * 45,
					actors[sourceType][sourceSlot].state[12],
					true);
			break;
		case 52:
			actors[type][slot].state[1] = 0;
			actors[type][slot].state[19] = 0;
			// Fixed offset of +10, -30 with no facing copied, so it does not depend on which way
			// the source faces.
			actors[type][slot].setPosition(actors[sourceType][sourceSlot].state[11] + 10,
					actors[sourceType][sourceSlot].state[12] - 30,
					true);
			break;
		case 56:
			actors[type][slot].state[1] = 3;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 45
							+ actors[sourceType][sourceSlot].state[2] * 110,
					actors[sourceType][sourceSlot].state[12] + 4,
					true);
			break;
		// Types not listed keep only the stats copied at the top, with state and position left as
		// they were.
		default:
		}
	}

	/*
	 * Runs one call's worth of enemy behaviour over a shared table of Fighter groups. Exactly one boss
	 * branch runs, chosen by the first non-null group among 5, 6, 7, 8, 9 and 13; after it, every
	 * helper group that is present is scanned in a fixed order. Each fighter's int array state uses
	 * slot 1 as its state code and slot 19 as a count that is zeroed whenever slot 1 changes. The code
	 * rewrites these slots and passes idle pool members, marked by state code 14, to applyState.
	 * Rolls, the first-pick flag in pickRoll, and the phase, cooldown and damage counters live in
	 * fields, so they persist from one call to the next.
	 */

  /**
   * Count limit for the timed states: slot 5 state 19, slot 6 state 18, slot 7 state 22 and slot 8
   * state 2 each end once state[19] reaches it.
   *
   * Denominator of the 150-pixel bar in drawFront. For example, with state[19] at 24 the fill
   * is (96 - 24) * 150 / 96 = 112 pixels, and the bar is skipped once state[19] reaches 96.
   */
  private int barMax = 96;
  /**
   * Index into levelFlags used by the group 29 check at the end of updateEnemies.
   *
   * Selects the slot after whose status image drawSelected runs in stage 0; it also indexes
   * selectedImages for that actor's frames.
   */
  int activeIndex;
  /**
   * Only tileWidth and tileHeight are used, to turn the tile coordinates held in the position
   * tables into pixels.
   *
   * Only tileWidth and tileHeight are read from it, as multipliers that turn the tile count in
   * state[13] into an offset from baseX or groundY when the code computes travel limits.
   */
  StageMap stageMap;
  /**
   * The entry at activeIndex is set to 3 by the stage 0 check on group 29 when it already holds 1
   * or more.
   *
   * Per-seat counts that step 4 uses to choose lane, hand and selected images; reset keeps index
   * 0 and clears the rest.
   *
   * One flag per slot: 3 draws handImages, 1 draws an image from game.effects, 0 draws
   * laneImages[1], and any other value draws no status image.
   */
  int[] levelFlags;
  /**
   * Source of every roll; rolls are taken as Math.abs(nextInt() % n), which keeps them in 0..n-1
   * even when nextInt is negative.
   */
  Random random;

  /**
   * Divisor applied to state[6] to get the threshold at which slots 5, 7 and 9 change state[14].
   *
   * Divisor for the low-health threshold state[6] / healthDivisor in drawFront, so it must be nonzero
   * before that branch runs.
   */
  private int healthDivisor;
  /**
   * Scratch value: the player's row index in the slot 7 branch, or a pixel stop bound in slot 9
   * state 9.
   */
  private int scratchValue;
  /**
   * Zero means no opening pick has been made yet; the first pick sets it to 1, and later picks
   * overwrite it with a roll of 1..100 or a path index, so nothing here sets it back to 0.
   */
  private int pickRoll;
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
  /**
   * Tile coordinates for slot 5: indices 0 and 1 are x bounds, indices 2 to 4 are y lines.
   */
  private int[] slot5Tiles;
  /**
   * Two candidate states for slot 5's pick in state 16; the roll chooses index 0 or 1.
   */
  private int[] slot5States;
  /**
   * Row boundaries in tiles for slot 6; index 3 is also the line it lands on from state 19.
   */
  private int[] slot6Rows;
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
  private int[] slot9Rows;
  /**
   * Maps slot 9's picked index in state[28] to the state it enters when state 17 ends.
   */
  private int[] slot9States;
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
  private int[][] slot9Weights;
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
	        // state[6] / healthDivisor or the countdown runs, and 0 otherwise.
	        if (actors[5][0].state[5] <= actors[5][0].state[6] / this.healthDivisor) {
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
	            // Breaks into state 13 when it is above the slot5Tiles[4] line, the group 2
	            // actor is in states 7 to 9, the camera is shaking with strongShake set, and the
	            // two are less than 40 px apart in x.
	            if (actors[5][0].state[12] < this.slot5Tiles[4] * this.stageMap.tileHeight && 
	              this.actors[2] != null && this.camera.shaking && this.game.strongShake && (this.actors[2][0]).state[1] >= 7 && (this.actors[2][0]).state[1] <= 9) {
	              int dist = (this.actors[5][0]).state[11] - (this.actors[2][0]).state[11];
	              if (Math.abs(dist) < 40) {
	                actors[5][0].state[1] = 13;
	                actors[5][0].state[19] = 0;
	              } 
	            }
	            // At count 16, with y past the slot5Tiles[4] line, it clears state[7] and goes
	            // to state 20 with state[28] set to 20.
	            if (actors[5][0].state[19] == 16 && actors[5][0].state[12] > this.slot5Tiles[4] * this.stageMap.tileHeight) {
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
	            // Facing 0 walks toward slot5Tiles[0] and facing 1 toward slot5Tiles[1];
	            // on reaching that bound it is clamped to it and enters state 15. With tileWidth
	            // 16 and slot5Tiles[0] of 2, any x at or below 32 is snapped to 32.
	            if (actors[5][0].state[2] == 0) {
	              if (actors[5][0].state[11] <= this.slot5Tiles[0] * this.stageMap.tileWidth) {
	                actors[5][0].state[1] = 15;
	                actors[5][0].state[19] = 0;
	                actors[5][0].state[11] = this.slot5Tiles[0] * this.stageMap.tileWidth;
	              } 
	              break;
	            } 
	            if (actors[5][0].state[11] >= this.slot5Tiles[1] * this.stageMap.tileWidth) {
	              actors[5][0].state[1] = 15;
	              actors[5][0].state[19] = 0;
	              actors[5][0].state[11] = this.slot5Tiles[1] * this.stageMap.tileWidth;
	            } 
	            break;
	          case 4:
	            // Once it is within 6 px above the slot5Tiles[2] line, state 4 ends in state
	            // 16 if state[7] is above 2, and in state 15 otherwise.
	            if (actors[5][0].state[12] <= this.slot5Tiles[2] * this.stageMap.tileHeight - 6) {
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
	            // slot5Tiles[3] line while facing 1 with the countdown at 0, or being within
	            // 20 px above the slot5Tiles[4] line with state[28] at 7, which is then
	            // cleared.
	            if (actors[5][0].state[7] <= 0)
	              if (actors[5][0].state[12] <= this.slot5Tiles[3] * this.stageMap.tileHeight - 6 && actors[5][0].state[18] == 0 && actors[5][0].state[2] == 1) {
	                actors[5][0].state[1] = 15;
	                actors[5][0].state[19] = 0;
	              } else if (actors[5][0].state[12] >= this.slot5Tiles[4] * this.stageMap.tileHeight - 20 && actors[5][0].state[12] <= this.slot5Tiles[4] * this.stageMap.tileHeight && actors[5][0].state[28] == 7) {
	                  actors[5][0].state[1] = 15;
	                  actors[5][0].state[19] = 0;
	                  actors[5][0].state[28] = 0;
	              } 
	            break;
	          case 8:
	            // Drops to state 9 once it is 40 px below the slot5Tiles[4] line.
	            if (actors[5][0].state[12] >= this.slot5Tiles[4] * this.stageMap.tileHeight + 40) {
	              actors[5][0].state[1] = 9;
	              actors[5][0].state[19] = 0;
	            } 
	            break;
	          case 10:
	            // Uses the same bounds as state 3 but stops short, 30 px inside the left bound and
	            // 20 px inside the right one, and then enters state 11.
	            if (actors[5][0].state[2] == 0) {
	              if (actors[5][0].state[11] <= this.slot5Tiles[0] * this.stageMap.tileWidth + 30) {
	                actors[5][0].state[1] = 11;
	                actors[5][0].state[19] = 0;
	              } 
	              break;
	            } 
	            if (actors[5][0].state[11] >= this.slot5Tiles[1] * this.stageMap.tileWidth - 20) {
	              actors[5][0].state[1] = 11;
	              actors[5][0].state[19] = 0;
	            } 
	            break;
	          case 15:
	            // At count 5 of state 15 the facing flips only if it is already at or past the
	            // bound it faces, so the next walk heads back.
	            if (actors[5][0].state[19] == 5)
	              if (actors[5][0].state[2] == 0 && actors[5][0].state[11] <= this.slot5Tiles[0] * this.stageMap.tileWidth) {
	                actors[5][0].state[2] = 1;
	              } else if (actors[5][0].state[2] == 1 && actors[5][0].state[11] >= this.slot5Tiles[1] * this.stageMap.tileWidth) {
	                actors[5][0].state[2] = 0;
	              }  
	            break;
	          case 16:
	            // At count 10 the follow-up state is chosen into state[28] and state[7] is
	            // cleared; at count 20 that state is entered. The first choice after pickRoll 0
	            // is always state 3. Later choices compare a roll of 1..100 with 100 /
	            // slot5States.length: with two entries, rolls 51..100 take slot5States[1] and
	            // rolls 1..50 take slot5States[0].
	            if (actors[5][0].state[19] == 10) {
	              if (this.pickRoll == 0) {
	                actors[5][0].state[28] = 3;
	                this.pickRoll = 1;
	              } else {
	                this.pickRoll = Math.abs(this.random.nextInt() % 100) + 1;
	                if (this.pickRoll > 100 / this.slot5States.length) {
	                  actors[5][0].state[28] = this.slot5States[1];
	                } else {
	                  actors[5][0].state[28] = this.slot5States[0];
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
	            // State 17 ends once y is within one tile below the slot5Tiles[3] line; y is
	            // snapped to that line and the fighter enters state 6.
	            if (actors[5][0].state[12] < this.slot5Tiles[3] * this.stageMap.tileHeight || actors[5][0].state[12] > this.slot5Tiles[3] * this.stageMap.tileHeight + this.stageMap.tileHeight)
	              break; 
	            actors[5][0].state[1] = 6;
	            actors[5][0].state[12] = this.slot5Tiles[3] * this.stageMap.tileHeight;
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
	        // The turn into state 9 needs cooldown to have run out, playerAttacked to be set and
	        // state[21] to be 0 or less.
	        if (this.cooldown > 0)
	          this.cooldown--; 
	        if (this.playerAttacked && this.cooldown == 0 && 
	          actors[6][0].state[21] <= 0) {
	          // Post-increment: the test sees 0, 1 and 2 and lets them pass. On the call where it
	          // sees 3, attackTicks resets and playerAttacked clears, so at most four calls in a row
	          // reach the switch below.
	          if (this.attackTicks++ > 2) {
	            this.attackTicks = 0;
	            this.playerAttacked = false;
	          } 
	          switch (actors[6][0].state[1]) {
	            case 0:
	            case 3:
	            case 15:
	              // It enters state 9 and drops playerAttacked only when the player is within 20 px
	              // vertically, faces the other way, and is on the side the boss faces: lower x
	              // for facing 0, higher x for facing 1.
	              if (actors[6][0].state[12] > actors[this.currentIndex][0].state[12] + 20 || this.actors[6][0].state[12] < this.actors[this.currentIndex][0].state[12] - 20)
	                break; 
	              if (actors[6][0].state[2] == 0 && this.actors[this.currentIndex][0].state[2] != this.actors[6][0].state[2]) {
	                if (this.actors[this.currentIndex][0].state[11] < this.actors[6][0].state[11]) {
	                  this.actors[6][0].state[1] = 9;
	                  this.actors[6][0].state[19] = 0;
	                  this.playerAttacked = false;
	                } 
	                break;
	              } 
	              if (actors[6][0].state[2] == 1 && this.actors[this.currentIndex][0].state[2] != this.actors[6][0].state[2] && 
	                this.actors[this.currentIndex][0].state[11] > this.actors[6][0].state[11]) {
	                this.actors[6][0].state[1] = 9;
	                this.actors[6][0].state[19] = 0;
	                this.playerAttacked = false;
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
	              for (int m = 0; m < this.slot6Rows.length; m++) {
	                if (actors[6][0].state[12] - 1 <= this.slot6Rows[m] * this.stageMap.tileHeight) {
	                  actors[6][0].state[24] = m;
	                  break;
	                } 
	              } 
	              // attackPhase selects the plan; phase 0 acts only on row 3.
	              switch (this.attackPhase) {
	                case 0:
	                  switch (actors[6][0].state[24]) {
	                    case 3:
	                      // The first pick after pickRoll 0 is fixed: state 3 with phase 1.
	                      // Later picks compare a roll of 1..100 with 100 / attackStates.length;
	                      // above it they take attackStates[1] and phase 2, otherwise
	                      // attackStates[0] and phase 1.
	                      if (this.pickRoll == 0) {
	                        this.attackPhase = 1;
	                        this.actors[6][0].state[28] = 3;
	                        this.pickRoll = 1;
	                        break;
	                      } 
	                      this.pickRoll = Math.abs(this.random.nextInt() % 100) + 1;
	                      if (this.pickRoll > 100 / this.attackStates.length) {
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
	                        if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth) {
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
	                      if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth) {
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
	                        if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth || this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth - this.stageMap.tileWidth) {
	                          this.actors[6][0].state[28] = 3;
	                          break;
	                        } 
	                        this.actors[6][0].state[28] = 1;
	                        break;
	                      } 
	                      if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth || this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth + this.stageMap.tileWidth) {
	                        this.actors[6][0].state[28] = 3;
	                        break;
	                      } 
	                      this.actors[6][0].state[28] = 1;
	                      break;
	                    default:
	                      if (this.actors[6][0].state[2] == 0) {
	                        if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth || this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth - this.stageMap.tileWidth) {
	                          this.actors[6][0].state[28] = 3;
	                          break;
	                        } 
	                        this.actors[6][0].state[28] = 1;
	                        break;
	                      } 
	                      if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth || this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth + this.stageMap.tileWidth) {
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
	                  if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth) {
	                    break;
	                  }
	                  this.attackPhase = 0;
	                  this.actors[6][0].state[1] = 15;
	                  this.actors[6][0].state[19] = 0;
	                  break;
	                } 
	                if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth) {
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
	                      if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth) {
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
	                    if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth) {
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
	                      if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth || this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth - this.stageMap.tileWidth) {
	                        break;
	                      }
	                      this.actors[6][0].state[1] = 1;
	                      this.actors[6][0].state[19] = 0;
	                      break;
	                    } 
	                    if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth || this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth + this.stageMap.tileWidth) {
	                      break;
	                    }
	                    this.actors[6][0].state[1] = 1;
	                    this.actors[6][0].state[19] = 0;
	                    break;
	                  default:
	                    if (this.actors[6][0].state[2] == 0) {
	                      if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth || this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth - this.stageMap.tileWidth) {
	                        // Outside the window, only overshooting its far side ends the walk in
	                        // state 15: below it while facing 0, above it while facing 1. A
	                        // fighter short of the window keeps walking.
	                        if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][0] * this.stageMap.tileWidth - this.stageMap.tileWidth) {
	                          this.actors[6][0].state[1] = 15;
	                          this.actors[6][0].state[19] = 0;
	                        } 
	                        break;
	                      } 
	                      this.actors[6][0].state[1] = 1;
	                      this.actors[6][0].state[19] = 0;
	                      break;
	                    } 
	                    if (this.actors[6][0].state[11] < this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth || this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth + this.stageMap.tileWidth) {
	                      if (this.actors[6][0].state[11] > this.attackZones[actors[6][0].state[24]][1] * this.stageMap.tileWidth + this.stageMap.tileWidth) {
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
	                    if ((this.actors[47][m]).checkHit(this.actors[6][0])) {
	                      (this.actors[47][m]).state[1] = 3;
	                      (this.actors[47][m]).state[19] = 0;
	                    } 
	                  } 
	                } 
	              }   
	            // At state[20] 30 a three-frame camera shake starts unless one is already running,
	            // and game.strongShake is cleared with it.
	            if (actors[6][0].state[20] == 30 && 
	              !this.camera.shaking) {
	              this.camera.shaking = true;
	              this.game.strongShake = false;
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
	            // slot6Rows[3] line, y is snapped to that line, both values are zeroed, the
	            // boss enters state 6, attackPhase resets and a shake starts.
	            if (actors[6][0].state[12] + actors[6][0].state[17] + (actors[6][0]).verticalAccel > this.slot6Rows[3] * this.stageMap.tileHeight) {
	              actors[6][0].state[12] = this.slot6Rows[3] * this.stageMap.tileHeight;
	              actors[6][0].state[1] = 6;
	              actors[6][0].state[19] = 0;
	              actors[6][0].state[17] = 0;
	              actors[6][0].setVerticalAccel(0);
	              this.attackPhase = 0;
	              if (!this.camera.shaking) {
	                this.camera.shaking = true;
	                this.game.strongShake = false;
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
	                if (actors[7][0].state[12] - 1 <= this.jumpThresholds[m] * this.stageMap.tileHeight) {
	                  actors[7][0].state[24] = m;
	                  break;
	                } 
	              } 
	              // The first plan after pickRoll 0 is always state 3.
	              if (this.pickRoll == 0) {
	                actors[7][0].state[28] = 3;
	                this.pickRoll = 1;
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
	              // scratchValue takes the player's row from the same boundaries, for the reach tests
	              // below.
	              for (int m = 0; m < this.jumpThresholds.length; m++) {
	                if (actors[this.currentIndex][0].state[12] - 1 <= this.jumpThresholds[m] * this.stageMap.tileHeight) {
	                  this.scratchValue = m;
	                  break;
	                } 
	              } 
	              switch (actors[7][0].state[24]) {
	                case 0:
	                  // On row 0 the boss rolls 1..100 between attackChoices[1] and
	                  // attackChoices[0] if the player is on row 0 or 1 and within reach. Reach
	                  // means player x at most 20 px beyond its own x while facing 0, or at least
	                  // its x minus 20 while facing 1. Otherwise it plans a walk (3).
	                  if (this.scratchValue < 2 && (
	                    actors[7][0].state[2] == 0 && actors[7][0].state[11] + 20 >= actors[this.currentIndex][0].state[11] || 
	                    actors[7][0].state[2] == 1 && actors[7][0].state[11] - 20 <= actors[this.currentIndex][0].state[11])) {
	                    this.pickRoll = Math.abs(this.random.nextInt() % 100) + 1;
	                    if (this.pickRoll > 100 / this.attackChoices.length) {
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
	                  if (this.scratchValue < 2) {
	                    actors[7][0].state[28] = 1;
	                    break;
	                  } 
	                  actors[7][0].state[28] = 3;
	                  break;
	                case 2:
	                  if (this.scratchValue == 2 && (
	                    actors[7][0].state[2] == 0 && actors[7][0].state[11] + 20 >= actors[this.currentIndex][0].state[11] || 
	                    actors[7][0].state[2] == 1 && actors[7][0].state[11] - 10 <= actors[this.currentIndex][0].state[11])) {
	                    this.pickRoll = Math.abs(this.random.nextInt() % 100) + 1;
	                    if (this.pickRoll > 100 / this.attackChoices.length) {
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
	            // At count 5 the plan is entered. While state[5] is at or below the healthDivisor share
	            // of state[6], entering 16 sets state[14] to 3 and entering 8 sets it to 1.
	            if (actors[7][0].state[19] == 5) {
	              actors[7][0].state[1] = actors[7][0].state[28];
	              actors[7][0].state[19] = 0;
	              if (actors[7][0].state[5] <= actors[7][0].state[6] / this.healthDivisor) {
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
	                actors[7][0].state[11] + 10 < this.patrolZones[actors[7][0].state[24]][1] * this.stageMap.tileWidth)
	                actors[7][0].state[2] = 1; 
	            } 
	            // Patrol: the walk stops in state 15 at the row's x bound for its facing. On row 0
	            // it stops only while the player's y is at or above jumpThresholds[1] scaled by
	            // the tile size, and at the right bound only while stats[19] is not 3.
	            if (actors[7][0].state[2] == 0) {
	              if (actors[7][0].state[11] <= this.patrolZones[actors[7][0].state[24]][0] * this.stageMap.tileWidth && (
	                actors[7][0].state[24] != 0 || actors[this.currentIndex][0].state[12] <= this.jumpThresholds[1] * this.stageMap.tileHeight)) {
	                actors[7][0].state[1] = 15;
	                actors[7][0].state[19] = 0;
	              } 
	              break;
	            } 
	            if (actors[7][0].state[11] >= this.patrolZones[actors[7][0].state[24]][1] * this.stageMap.tileWidth && (actors[7][0].state[24] != 0 || (
	              actors[this.currentIndex][0].state[12] <= this.jumpThresholds[1] * this.stageMap.tileHeight && actors[7][0].stats[19] != 3))) {
	              actors[7][0].state[1] = 15;
	              actors[7][0].state[19] = 0;
	            } 
	            break;
	          case 6:
	            // After one count in state 6 it enters state 2 if at or below the row's line, then
	            // looks its row up again from the new y; if above the line it goes back to state
	            // 0.
	            if (actors[7][0].state[19] >= 1) {
	              if (actors[7][0].state[12] >= this.jumpThresholds[actors[7][0].state[24]] * this.stageMap.tileHeight) {
	                actors[7][0].state[1] = 2;
	                actors[7][0].state[19] = 0;
	                for (int m = 0; m < this.jumpThresholds.length; m++) {
	                  if (actors[7][0].state[12] - 1 <= this.jumpThresholds[m] * this.stageMap.tileHeight) {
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
	            if ((actors[7][0]).state[12] + (actors[7][0]).state[17] + (actors[7][0]).verticalAccel >= this.jumpThresholds[3] * this.stageMap.tileHeight) {
	              actors[7][0].state[12] = this.jumpThresholds[3] * this.stageMap.tileHeight;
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
	                if (actors[7][0].state[12] - 1 <= this.jumpThresholds[m] * this.stageMap.tileHeight) {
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
	              if (this.actors[53][0].checkHit(this.actors[2][0])) {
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
	                      // their state[24] is then set to the slot9Rows[1] line in pixels.
	                      applyState(43, m, 9, 1);
	                      (this.actors[43][m]).state[24] = this.slot9Rows[1] * this.stageMap.tileHeight;
	                      if (actors[9][0].state[14] > 0)
	                        actors[9][0].state[14]--; 
	                      break;
	                    } 
	                  }  
	              }   
	            break;
	          case 9:
	            if (actors[9][0].state[2] == 0) {
	              // scratchValue holds the stop bound. Facing 0 uses 32 px, so any x at or below 132
	              // stops. Facing 1 uses 17 tiles, so with tileWidth 16 (272 px) any x at or above
	              // 150 stops.
	              this.scratchValue = 32;
	              if (actors[9][0].state[11] - 100 <= this.scratchValue) {
	                actors[9][0].state[1] = 0;
	                actors[9][0].state[19] = 0;
	              } 
	              break;
	            } 
	            this.scratchValue = 17 * this.stageMap.tileWidth;
	            if (actors[9][0].state[11] + 122 >= this.scratchValue) {
	              actors[9][0].state[1] = 0;
	              actors[9][0].state[19] = 0;
	            } 
	            break;
	          case 16:
	          case 22:
	            // Planning happens at count 5 of state 16 or count 35 of state 22: the player's
	            // row goes into state[24], then the next move is picked into state[28].
	            if ((actors[9][0].state[1] == 16 && actors[9][0].state[19] == 5) || (actors[9][0].state[1] == 22 && actors[9][0].state[19] == 35)) {
	              for (int m = 0; m < this.slot9Rows.length; m++) {
	                if (actors[this.currentIndex][0].state[12] - 1 <= this.slot9Rows[m] * this.stageMap.tileHeight) {
	                  actors[9][0].state[24] = m;
	                  break;
	                } 
	              } 
	              // Weighted random pick of the next move for the player's current row
	              actors[9][0].state[28] = Math.abs(this.random.nextInt() % 100);
	              // With weights 30 and 70 for the row, a roll of 45 leaves 15 after the first
	              // weight and -55 after the second, so the pick is index 1; a roll of 0 picks
	              // index 0 at once.
	              for (int m = 0; m < (this.slot9Weights[actors[9][0].state[24]]).length; m++) {
	                actors[9][0].state[28] = actors[9][0].state[28] - this.slot9Weights[actors[9][0].state[24]][m];
	                if (actors[9][0].state[28] <= 0) {
	                  actors[9][0].state[28] = m;
	                  break;
	                } 
	              } 
	            } 
	            break;
	          case 17:
	            if (actors[9][0].state[19] == 30) {
	              // At count 30 the picked index becomes a state through slot9States. state[14]
	              // becomes 2 below the healthDivisor share of state[6], and 0 otherwise.
	              actors[9][0].state[1] = this.slot9States[actors[9][0].state[28]];
	              actors[9][0].state[19] = 0;
	              if (actors[9][0].state[5] < actors[9][0].state[6] / this.healthDivisor) {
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
	                actors[9][0].setPosition(this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]][0] * this.stageMap.tileWidth, this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]][1] * this.stageMap.tileHeight, true);
	              } else if ((this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]]).length > 2) {
	                this.pickRoll = Math.abs(this.random.nextInt() % ((this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]]).length - 1));
	                actors[9][0].setPosition(this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]][this.pickRoll] * this.stageMap.tileWidth, this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]][(this.movePaths[actors[9][0].state[28]][actors[9][0].state[24]]).length - 1] * this.stageMap.tileHeight, true);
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
	}

	/*
	 * Level runs per-tick behaviour for groups of Fighter actors stored as actors[classId][index],
	 * with several per-actor arrays indexed the same way. updateActors reads the lead actor of classes
	 * 1 to 4, and every active actor of class 19, and reacts to set state and frame values. Reactions
	 * include changing stats or state, starting a camera shake, or handing the first pooled actor
	 * whose state[1] is 14 to applyState. updateAnimation steps one actor through spriteData.frames,
	 * writing the current frame value into state[20] and the previous one into state[22]. The
	 * "state[20] is X and state[22] is not X" checks in updateActors depend on that pair.
	 */

    /**
     * Entries 0 to 3 act as gates in updateActors; a value of 1 or more enables an extra trigger
     * for actors 1, 2, 3 and 4 respectively.
     */
    int[] frameTimers;    
    /**
     * Indexed by an actor's state[2], so it needs entries for both values 0 and 1 that
     * updateActors tests.
     */
    private int[][] wallBoxes;
    
    /**
     * Counts consecutive calls while actor 1's state[1] is 9, 16 or 17; any other state resets it,
     * so the 12-call interval must be unbroken.
     */
    private int delayCounter;
    
    /**
     * Each block is keyed on one actor's state[1] and usually on its current frame in state[20].
     */
    private void updateActors() {

        if (actors[1] != null) {
            switch (actors[1][0].state[1]) {
                case 9:
                case 16:
                case 17:
                    delayCounter++;
                    // Every 12th call takes 10 from state[7]; from 25 it goes to 15, then 5, then
                    // −5, which clamps to 0 and sets state[1] to 5, leaving the counting states.
                    if( delayCounter >= 12 )
                    {
                        delayCounter = 0;

                        actors[1][0].state[7] -= 10;
                        if( actors[1][0].state[7] < 0 )
                        {
                            actors[1][0].state[7] = 0;
                            actors[1][0].state[1] = 5;
                        }
                    }
                    break;
                default:
                    delayCounter = 0;
                    break;
            }
            // state[1] is read again because the first switch may have just changed it to 5.
            switch (actors[1][0].state[1]) {
                case 1:
                    if (actors[1][0].state[20] == 11) {
                        // Runs on every call while frame 11 is shown, so state[12] falls by 4 each
                        // time; e.g. 3 calls on that frame lower it by 12.
                        actors[1][0].state[12] -= 4;
                    }
                    break;
                case 7:
                    // There is no previous-frame test here, so while frame 27 holds, each call
                    // claims another free class-30 slot, as long as one remains.
                    if (actors[1][0].state[20] == 27) {
                        if (actors[30] != null) {
                            for (int i = 0; i < actors[30].length; i++) {
                                if (actors[30][i].state[1] == 14) {
                                    actors[30][i].state[14] = 0;
                                    applyState(30, i, 1, 0);
                                    break;
                                }
                            }
                        }
                    }
                    // Frame 23 causes the same class-30 reaction, but only while frameTimers[0] is
                    // at least 1.
                    if ((frameTimers[0] >= 1) && (actors[1][0].state[20] == 23)) {
                        if (actors[30] != null) {
                            for (int i = 0; i < actors[30].length; i++) {
                                if (actors[30][i].state[1] == 14) {
                                    actors[30][i].state[14] = 0;
                                    applyState(30, i, 1, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 8:
                case 9:
                    // Fires only on the call that enters frame 43. The loop steps by 5, so only
                    // indices 0, 5, 10 and so on are checked.
                    if (actors[1][0].state[20] == 43 && actors[1][0].state[22] != 43) {
                        if (actors[31] != null) {
                            for (int i = 0; i < actors[31].length; i += 5) {
                                if (actors[31][i].state[1] == 14) {
                                    applyState(31, i, 1, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
            }
        }

        if (actors[2] != null) {

            // Both stats are rewritten on every call, so they always follow the current state:
            // stats[7] is 1 only in state 11, and stats[4] is 20 in state 10 and 10 otherwise.
            if (actors[2][0].state[1] == 11) {
                actors[2][0].stats[7] = 1;
            } else {
                actors[2][0].stats[7] = 0;
            }
            if (actors[2][0].state[1] == 10) {
                actors[2][0].stats[4] = 20;
                // Fires exactly on the move from frame 35 to 36. This shake goes through
                // game.camera, while the later ones use the camera field.
                if ((frameTimers[1] >= 1) && (actors[2][0].state[22] == 35) && (actors[2][0].state[20] == 36)) {
                    game.camera.shaking = true;
                    game.strongShake = true;
                    game.camera.shakeFrames = 3;
                }
            } else {
                actors[2][0].stats[4] = 10;
            }

            switch (actors[2][0].state[1]) {
                case 7:
                    // In cases 7 to 9, state[16] is set only while the actor is not grounded: 1 on
                    // the listed frames, 0 on the rest.
                    if (!actors[2][0].grounded) {
                        if (actors[2][0].state[20] == 16) {
                            actors[2][0].state[16] = 1;
                        } else {
                            actors[2][0].state[16] = 0;
                        }
                    }
                    // Case 7 folds state[14] values above 6 back with modulo 6, e.g. 9 becomes 3
                    // and 12 becomes 0. Case 8 instead lifts 1 to 5 up by 6, e.g. 4 becomes 10.
                    if (actors[2][0].state[14] > 6) {
                        actors[2][0].state[14] %= 6;
                    }
                    if (actors[5] != null) {
                        // Only checked when class 5 exists. The actor must be near the edge it
                        // faces: state[11] below 80 with state[2] equal to 0, or above 210 with
                        // state[2] equal to 1. It must also overlap the panel for that side, and
                        // the !camera.shaking test keeps a running shake from being restarted.
                        if (((actors[2][0].state[11] < 80) && (actors[2][0].state[2] == 0)) || ((actors[2][0].state[11] > 210) && (actors[2][0].state[2] == 1))) {
                            if (actors[2][0].overlapsBox(wallBoxes[actors[2][0].state[2]]) && !camera.shaking) {
                                camera.shaking = true;
                                game.strongShake = true;
                                camera.shakeFrames = 3;
                            }
                        }
                    }
                    break;
                case 8:
                    if (!actors[2][0].grounded) {
                        if ((actors[2][0].state[20] >= 21) && (actors[2][0].state[20] <= 22)) {
                            actors[2][0].state[16] = 1;
                        } else {
                            actors[2][0].state[16] = 0;
                        }
                    }
                    if ((actors[2][0].state[14] > 0) && (actors[2][0].state[14] < 6)) {
                        actors[2][0].state[14] += 6;
                    }
                    if (actors[5] != null) {
                        if (((actors[2][0].state[11] < 80) && (actors[2][0].state[2] == 0)) || ((actors[2][0].state[11] > 210) && (actors[2][0].state[2] == 1))) {
                            if (actors[2][0].overlapsBox(wallBoxes[actors[2][0].state[2]]) && !camera.shaking) {
                                camera.shaking = true;
                                game.strongShake = true;
                                camera.shakeFrames = 3;
                            }
                        }
                    }
                    break;
                case 9:
                    if (!actors[2][0].grounded) {
                        if ((actors[2][0].state[20] >= 27) && (actors[2][0].state[20] <= 29)) {
                            // On frames 27 to 29 an airborne actor is marked grounded. Frame 27
                            // also sets state[17] to −16 and verticalAccel to 7.
                            actors[2][0].grounded = true;
                            actors[2][0].state[16] = 1;
                            if (actors[2][0].state[20] == 27) {
                                actors[2][0].state[17] = -16;
                                actors[2][0].verticalAccel = 7;
                            }
                        } else {
                            actors[2][0].state[16] = 0;
                            // Skipped when screenState is 10. Unlike the other shake triggers,
                            // this one sets strongShake to false.
                            if ((actors[2][0].state[20] == 30) && (!camera.shaking) && (game.screenState != 10)) {
                                camera.shaking = true;
                                game.strongShake = false;
                                camera.shakeFrames = 3;
                            }
                            // Fires only when frame 30 held on the previous call too, so never on
                            // the first call of that frame. actors[56] has no null check, so class
                            // 56 must exist whenever this branch runs.
                            if ((actors[2][0].state[20] == 30) && (actors[2][0].state[22] == 30)) {
                                for (int i = 0; i < actors[56].length; i++) {
                                    if (actors[56][i].state[1] == 14) {
                                        applyState(56, i, 2, 0);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (actors[5] != null) {
                        if (((actors[2][0].state[11] < 80) && (actors[2][0].state[2] == 0)) || ((actors[2][0].state[11] > 210) && (actors[2][0].state[2] == 1))) {
                            if (actors[2][0].overlapsBox(wallBoxes[actors[2][0].state[2]]) && !camera.shaking) {
                                camera.shaking = true;
                                game.strongShake = true;
                                camera.shakeFrames = 3;
                            }
                        }
                    }
                    // state[14] is cleared on every call in state 9, after the edge-shake test.
                    actors[2][0].state[14] = 0;
                    break;
                default:
            }
        }

        if (actors[3] != null) {
            switch (actors[3][0].state[1]) {
                case 7:
                    if (actors[3][0].state[20] == 18) {
                        // Always uses slot 0 of class 25, with no free-slot search, and repeats on
                        // every call while frame 18 holds.
                        applyState(25, 0, 3, 0);
                    }
                    break;
                case 10:
                    // When state[19] reaches 4, class 6 exists and cooldown is 0, playerAttacked is set
                    // and attackTicks is zeroed.
                    if (actors[3][0].state[19] == 4) {
                        if (actors[6] != null) {
                            if ((cooldown == 0)) {
                                playerAttacked = true;
                                attackTicks = 0;
                            }
                        }
                    }
                    // The else branch pairs with the frameTimers[2] test. With the timer at 1 or
                    // more, frames 50 and 52 claim a class-27 slot; without it, only frame 51
                    // does.
                    if ((frameTimers[2] >= 1)) {
                        if ((actors[3][0].state[20] == 50) || (actors[3][0].state[20] == 52)) {
                            if (actors[27] != null) {
                                for (int i = 0; i < actors[27].length; i++) {
                                    if (actors[27][i].state[1] == 14) {
                                        applyState(27, i, 3, 0);
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (actors[3][0].state[20] == 51) {
                        if (actors[27] != null) {
                            for (int i = 0; i < actors[27].length; i++) {
                                if (actors[27][i].state[1] == 14) {
                                    applyState(27, i, 3, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 17:
                    if (actors[3][0].state[20] == 27) {
                        if (actors[26] != null) {
                            for (int i = 0; i < actors[26].length; i++) {
                                if (actors[26][i].state[1] == 14) {
                                    applyState(26, i, 3, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
            }
        }

        if (actors[4] != null) {
            switch (actors[4][0].state[1]) {
                case 2:
                    // When flagSet is true, state[1] becomes 16 without calling tryMove. Otherwise
                    // the tryMove(3) result picks 0 on success and 5 on failure.
                    if (!flagSet) {
                        if (!actors[4][0].tryMove(3)) {
                            actors[4][0].state[1] = 5;
                        } else {
                            actors[4][0].state[1] = 0;
                        }
                    } else {
                        actors[4][0].state[1] = 16;
                    }
                    break;
                case 9:
                    // These values are rewritten on every call while state[1] is 9.
                    actors[4][0].state[16] = 20;

                    actors[4][0].horizontalAccel = -2;
                    break;
                case 10:
                    if (game.screenState != 10) {
                        // Outside screenState 10, once state[19] reaches 2, row 0 of activeFlags
                        // becomes {0,0,0,0,3}, so that row needs at least five entries.
                        if (actors[4][0].state[19] >= 2) {
                            actors[4][0].state[21] = 30;
                            activeFlags[0][0] = 0;
                            activeFlags[0][1] = 0;
                            activeFlags[0][2] = 0;
                            activeFlags[0][3] = 0;
                            activeFlags[0][4] = 3;
                        }
                    }
                    break;
                case 20:
                    // Fires once, on the call that enters frame 12.
                    if ((actors[4][0].state[20] == 12) && (actors[4][0].state[22] != 12)) {
                        if (actors[32] != null) {
                            for (int i = 0; i < actors[32].length; i++) {
                                if (actors[32][i].state[1] == 14) {
                                    applyState(32, i, 4, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 21:
                    if (actors[4][0].state[20] == 8) {
                        if (actors[40] != null) {
                            for (int i = 0; i < actors[40].length; i++) {
                                if (actors[40][i].state[1] == 14) {
                                    applyState(40, i, 4, 0);
                                    break;
                                }
                            }
                        }
                        // With frameTimers[3] at 1 or more, a second search for a free class-40
                        // slot copies stats 20, 1 and 5 and state[2] from actor 4. It then clears
                        // state 1, 19 and 20 on that slot and places it at state[11] + state[3]/2
                        // − 195 + state[2]·355. For example, with state[11] = 100 and state[3] =
                        // 40, x is −75 when state[2] is 0 and 280 when it is 1.
                        if ((frameTimers[3] >= 1) && (actors[40] != null)) {
                            for (int i = 0; i < actors[40].length; i++) {
                                if (actors[40][i].state[1] == 14) {
                                    actors[40][i].stats[20] = actors[4][0].stats[20];
                                    actors[40][i].stats[1] = actors[4][0].stats[1];
                                    actors[40][i].stats[5] = actors[4][0].stats[5];
                                    actors[40][i].state[1] = 0;
                                    actors[40][i].state[20] = 0;
                                    actors[40][i].state[19] = 0;
                                    actors[40][i].state[2] = actors[4][0].state[2];
                                    actors[40][i].setPosition((actors[4][0].state[11] + (actors[4][0].state[3] / 2)) - 195 + (actors[4][0].state[2] * 355), actors[4][0].state[12], true);
                                    break;
                                }
                            }
                        }
                    }
                    break;

                default:
            }
        }

        if (actors[19] != null) {
            for (int i = 0; i < actors[19].length; i++) {
                if (actors[19][i].active) {
                    switch (actors[19][i].state[1]) {
                        case 8:
                            // Moves x by −50 when state[2] is 0 and by +50 when it is 1 (e.g. 200
                            // becomes 150 or 250), and raises the actor by 30. This repeats on
                            // every call while state[1] stays 8.
                            actors[19][i].state[11] = (actors[19][i].state[11] - 50) + (actors[19][i].state[2] * 100);
                            actors[19][i].state[12] = actors[19][i].state[12] - 30;
                            actors[19][i].state[16] = 9;
                            actors[19][i].state[17] = 5;
                            actors[19][i].verticalAccel = 5;
                            actors[19][i].horizontalAccel = -1;
                            actors[19][i].grounded = true;
                            break;

                        default:
                    }
                }
            }
        }
    }
    
    // Advances the animation frame of one actor; restarts it when the actor's state changes
    private void updateAnimation(int classId, int actorIndex) {
        // Classes below 5 are animated whenever active. Higher classes are skipped while state[1]
        // is 14, the free-slot mark that updateActors searches for.
        if (actors[classId] != null && ((classId < 5) || (actors[classId][actorIndex].state[1] != 14)) && actors[classId][actorIndex].active) {
            // lastStates holds the state[1] seen on the last call. A mismatch means the state
            // changed, so step and frame restart at 0, and startFacings records state[2] at that
            // moment.
            if (lastStates[classId][actorIndex] != actors[classId][actorIndex].state[1]) {

                stepTicks[classId][actorIndex] = 0;
                animSteps[classId][actorIndex] = 0;
                lastStates[classId][actorIndex] = actors[classId][actorIndex].state[1];
                startFacings[classId][actorIndex] = actors[classId][actorIndex].state[2];
            }
            // The sequence is looked up again on every call from stateAnims by the current
            // state[1].
            animIndices[classId][actorIndex] = spriteData.stateAnims[classId][actors[classId][actorIndex].state[1]];

            // state[22] must be saved before state[20] is overwritten; updateActors compares the
            // two to detect frame entry.
            actors[classId][actorIndex].state[22] = actors[classId][actorIndex].state[20];
            // Each frame entry holds [0], the number of calls to show it, and [1], the value
            // written to state[20]. For example, {3, 12} shows 12 for three calls before moving
            // on.
            actors[classId][actorIndex].state[20] = spriteData.animations[classId][animIndices[classId][actorIndex]][animSteps[classId][actorIndex]][1];
            stepTicks[classId][actorIndex]++;
            if (stepTicks[classId][actorIndex] >= spriteData.animations[classId][animIndices[classId][actorIndex]][animSteps[classId][actorIndex]][0]) {
                animSteps[classId][actorIndex]++;
                stepTicks[classId][actorIndex] = 0;
                // After the last entry the sequence wraps back to frame 0, so animations loop
                // until state[1] changes.
                if (animSteps[classId][actorIndex] >= spriteData.animations[classId][animIndices[classId][actorIndex]].length) {
                    animSteps[classId][actorIndex] = 0;
                }
            }
        }
    }

	/*
	 * Holds a level's image sets, a table of Fighter records and an EnemyAi helper, and steps one
	 * fighter's state machine per call. Only element 0 of each actors row is used, and slot numbers 1
	 * to 4 choose per-character transition tables. Each call first checks for defeat, then clamps
	 * health and counts down timers, then applies per-state movement rules. Last, it zeroes vertical
	 * acceleration for fighters whose grounded is false and clears platformIndex and platformGroup unless onPlatform.
	 * The defeat switch runs first and can change state[1], so the movement switch acts on that new
	 * state in the same call.
	 */

  // Advances the state machine of the character in slot charId and settles its movement.
  private void updateActor(int charId, int actorIndex)
  {
    // Out of health: switch to the character's defeat sequence.
    if ((actors[charId][0].state[5] <= 0) && (actors[charId][0].state[1] != 14))
    {
      // Every defeated fighter loses state[16] and horizontalAccel before its slot table picks a
      // new state. The guard skips state 14, so once a chain reaches 14 this block no longer runs.
      actors[charId][0].state[16] = 0;
      actors[charId][0].horizontalAccel = 0;
      // Slot numbers outside 1 to 4 get only the reset above.
      switch (charId)
      {
      case 1:
        switch (actors[charId][0].state[1])
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
        case 8:
          // Entering 12 restarts the state[19] counter and restores state[11] and state[12] from
          // state[30] and state[31].
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].horizontalAccel = 0;
          actors[charId][0].state[11] = actors[charId][0].state[30];
          actors[charId][0].state[12] = actors[charId][0].state[31];
          break;
        case 9:
        case 16:
        case 17:
          actors[charId][0].state[1] = 13;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].horizontalAccel = 0;
          break;
        case 11:
          if (actors[charId][0].state[19] >= 8)
          {
            actors[charId][0].state[1] = 14;
            actors[charId][0].state[19] = 0;
          }
          break;
        // State[19] is only reset in this method, so each later step waits for it to reach a
        // threshold. For slot 1, state 12 moves to 19 at 3, and 19 moves to 14 at 14, which ends
        // the chain.
        case 12:
          if (actors[charId][0].state[19] >= 3)
          {
            actors[charId][0].state[1] = 19;
            actors[charId][0].state[19] = 0;
          }
          break;
        case 13:
          if (actors[charId][0].state[19] >= 3)
          {
            // Slot 1 leaves state 13 for 10, not 14.
            actors[charId][0].state[1] = 10;
            actors[charId][0].state[19] = 0;
          }
          break;
        case 19:
          if (actors[charId][0].state[19] >= 14)
          {
            actors[charId][0].state[1] = 14;
            actors[charId][0].state[19] = 0;
          }
          break;
        default:
          break;
        }
        break;
      case 2:
        switch (actors[charId][0].state[1])
        {
        case 0:
        case 1:
        case 3:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 17:
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[11] = actors[charId][0].state[30];
          actors[charId][0].state[12] = actors[charId][0].state[31];
          actors[charId][0].horizontalAccel = 0;
          break;
        // Slots 2 to 4 end their chain at 13 once state[19] reaches 2 for slot 2, or 3 for slots 3
        // and 4.
        case 12:
          if (actors[charId][0].state[19] >= 2)
          {
            actors[charId][0].state[1] = 13;
            actors[charId][0].state[19] = 0;
          }
          break;
        default:
          break;
        }
        break;
      case 3:
        switch (actors[charId][0].state[1])
        {
        case 0:
        case 1:
        case 3:
        case 8:
        case 6:
        case 7:
        case 9:
        case 10:
        case 20:
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[11] = actors[charId][0].state[30];
          actors[charId][0].state[12] = actors[charId][0].state[31];
          actors[charId][0].horizontalAccel = 0;
          break;
        case 12:
          if (actors[charId][0].state[19] >= 3)
          {
            actors[charId][0].state[1] = 13;
            actors[charId][0].state[19] = 0;
          }
          break;
        default:
          break;
        }
        break;
      case 4:
        switch (actors[charId][0].state[1])
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
        case 11:
        case 16:
        case 17:
        case 19:
        case 20:
        case 21:
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[11] = actors[charId][0].state[30];
          actors[charId][0].state[12] = actors[charId][0].state[31];
          actors[charId][0].horizontalAccel = 0;
          break;
        case 12:
          if (actors[charId][0].state[19] >= 3)
          {
            actors[charId][0].state[1] = 13;
            actors[charId][0].state[19] = 0;
          }
          break;
        default:
          break;
        }
        break;
      default:
        break;
      }
    }
    // Health in state[5] may not exceed the cap in state[6]; for example 120 with a cap of 100
    // becomes 100.
    if (actors[charId][0].state[5] > actors[charId][0].state[6])
      actors[charId][0].state[5] = actors[charId][0].state[6];
    // Counts down by one per call and stops at zero.
    if (actors[charId][0].state[21] > 0)
      actors[charId][0].state[21]--;
    // While the shared pause countdown runs, a slot 2 fighter in state 11 drops back to state 0
    // with its counter reset. This still happens on the call that takes the timer from 1 to 0.
    if ((charId == 2) && (mainAi.pauseTimer > 0))
    {
      mainAi.pauseTimer--;
      if (actors[charId][0].state[1] == 11)
      {
        actors[charId][0].state[1] = 0;
        actors[charId][0].state[19] = 0;
      }
    }
    switch (actors[charId][0].state[1])
    {
    default:
      break;
    case 0:
      // Stops horizontal motion; every slot but 4 also loses grounded and vertical motion.
      actors[charId][0].state[16] = 0;
      actors[charId][0].horizontalAccel = 0;
      if (charId != 4)
      {
        actors[charId][0].grounded = false;
        actors[charId][0].verticalAccel = 0;
        actors[charId][0].state[17] = 0;
      }
      break;
    case 6:
      actors[charId][0].horizontalAccel = 0;
      actors[charId][0].verticalAccel = 0;
      actors[charId][0].state[16] = 0;
      actors[charId][0].state[17] = 0;
      actors[charId][0].grounded = false;
      break;
    case 4:
     // Slots 2 and 3 leave state 4 when state[17] is negative and verticalAccel plus state[17] is
     // above -3. For example, state[17] of -2 with verticalAccel 0 gives -2, which switches, while
     // -5 does not. Other slots switch to 5 once state[17] is positive. Either way state[12] is
     // saved to state[23], and verticalAccel is set to 4 even after a switch.
     if (((charId == 2) || (charId == 3)))
      {
        if ((actors[charId][0].state[17] < 0) && ((actors[charId][0].verticalAccel + actors[charId][0].state[17]) > -3))
        {
          if (charId == 2)
          {
            actors[charId][0].state[1] = 16;
            actors[charId][0].state[19] = 0;
          }
          else
          {
            actors[charId][0].state[1] = 2;
            actors[charId][0].state[19] = 0;
          }
          actors[charId][0].state[23] = actors[charId][0].state[12];
        }
      }
      else if (actors[charId][0].state[17] > 0)
      {
        actors[charId][0].state[1] = 5;
        actors[charId][0].state[19] = 0;
        actors[charId][0].state[23] = actors[charId][0].state[12];
      }
      actors[charId][0].verticalAccel = 4;
     break;
    case 5:
      // Grounded and verticalAccel 5 are set only when not onPlatform.
      if (!actors[charId][0].onPlatform)
      {
        actors[charId][0].grounded = true;
        actors[charId][0].verticalAccel = 5;
      }
      break;
    case 20:
    case 21:
      // State 21, or state 20 while not grounded, halts horizontal motion. Vertical motion also
      // halts, except for slot 4 in state 20.
      if ((!actors[charId][0].grounded) || (actors[charId][0].state[1] == 21))
      {
       if ((actors[charId][0].state[1] != 20) || (charId != 4))
       {
         actors[charId][0].verticalAccel = 0;
         actors[charId][0].state[17] = 0;
       }
       actors[charId][0].horizontalAccel = 0;
       actors[charId][0].state[16] = 0;
      } else if (actors[charId][0].state[1] == 20)
      {
        // Grounded state 20 clears a negative state[16] and clamps a positive horizontalAccel to
        // 0; slot 3 is stopped outright.
        if (actors[charId][0].state[16] < 0)
        {
          actors[charId][0].horizontalAccel = 0;
          actors[charId][0].state[16] = 0;
        }
        if (actors[charId][0].horizontalAccel > 0)
          actors[charId][0].horizontalAccel = 0;

        if (charId == 3)
        {
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[17] = 0;
          actors[charId][0].horizontalAccel = 0;
          actors[charId][0].verticalAccel = 0;
        }
      }
      break;
    case 11:
      // Vertical acceleration stops once state[17] is -8 or below.
      if (actors[charId][0].state[17] <= -8)
        actors[charId][0].verticalAccel = 0;
      break;
    case 19:
      // Slot 3 is kept grounded and has its horizontal values cleared when state[16] is below 1.
      // Other slots lose vertical acceleration at state[17] of 8 or more.
      if (charId == 3)
      {
        actors[charId][0].grounded = true;
        if (actors[charId][0].state[16] < 1)
        {
          actors[charId][0].state[16] = 0;
          actors[charId][0].horizontalAccel = 0;
        }
      }
      else if (actors[charId][0].state[17] >= 8)
        actors[charId][0].verticalAccel = 0;
      break;
    case 16:
      if (charId == 4)
      {
        // Uses verticalAccel 1 until state[17] reaches 5, with horizontalAccel -1 while state[16]
        // is positive.
        actors[charId][0].verticalAccel = 1;
        if (actors[charId][0].state[16] > 0)
          actors[charId][0].horizontalAccel = -1;
        if (actors[charId][0].state[17] >= 5)
          actors[charId][0].verticalAccel = 0;
      }
      else if (charId == 3)
      {
       // Launches only on the call where state[19] is exactly 2, setting state[17] to -26 and
       // state[16] to 3.
       if (actors[charId][0].state[19] == 2)
        {
          actors[charId][0].grounded = true;
          actors[charId][0].state[17] = -26;
          actors[charId][0].state[16] = 3;
          actors[charId][0].verticalAccel = 3;
        }
      } else if (charId == 2)
        actors[charId][0].verticalAccel = 5;
       // For every slot, state 16 clears horizontal values only when state[16] is between -2 and
       // 1. Slot 3's launch value of 3 is therefore kept.
       if ((actors[charId][0].state[16] < -2) || (actors[charId][0].state[16] > 1))
        break;
      actors[charId][0].state[16] = 0;
      actors[charId][0].horizontalAccel = 0;
      break;
    case 10:
      // Grounded with verticalAccel 3 once state[19] reaches 2, unless flagSet is true.
      if ((charId == 4) && (!flagSet) && (actors[charId][0].state[19] >= 2))
      {
        actors[charId][0].grounded = true;
        actors[charId][0].verticalAccel = 3;
      }
      break;
    case 17:
      // Horizontal acceleration stops at state[16] of 8 or more. Slot 4 then keeps vertical
      // acceleration only while state[17] is strictly between -8 and 5, and slot 1 loses it at 8
      // and above or -8 and below.
      if (actors[charId][0].state[16] >= 8)
        actors[charId][0].horizontalAccel = 0;
      if (charId == 4)
      {
        if ((actors[charId][0].state[17] < 5) && (actors[charId][0].state[17] > -8))
          break;
        actors[charId][0].verticalAccel = 0;
        break;
      }
      if (((charId == 1) && ((actors[charId][0].state[17] >= 8) || (actors[charId][0].state[17] <= -8))))
      {
        actors[charId][0].verticalAccel = 0;
        break;
      }
      if (charId == 3)
        switch (actors[charId][0].state[20])
        {
        case 27:
          actors[charId][0].grounded = true;
          actors[charId][0].state[16] = -10;
          actors[charId][0].state[17] = -16;
          actors[charId][0].verticalAccel = 3;
          actors[charId][0].horizontalAccel = 1;
          break;
        case 24:
        case 25:
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[17] = 0;
          actors[charId][0].verticalAccel = 0;
          break;
        default:
          break;
        }
      break;
    case 12:
      // Horizontal motion stops only when not grounded.
      if (!actors[charId][0].grounded)
      {
        actors[charId][0].horizontalAccel = 0;
        actors[charId][0].state[16] = 0;
      }
      break;
    }
    // Overrides any vertical acceleration set above whenever grounded is false, for example state
    // 4's value of 4.
    if (!actors[charId][0].grounded)
      actors[charId][0].verticalAccel = 0;
    // platformIndex and platformGroup are kept only while onPlatform.
    if (!actors[charId][0].onPlatform)
    {
      actors[charId][0].platformGroup = 0;
      actors[charId][0].platformIndex = 0;
    }
    // Stores state[5] after the cap is applied, so it never exceeds state[6].
    actors[charId][0].state[29] = actors[charId][0].state[5];
  }

	/*
	 * Drives one Fighter per call through a two-pass state machine kept in its integer state array.
	 * The first pass runs only while state[5] is 0 or less and state[1] is not 14: it forces the
	 * sub-state in state[1] into a set allowed for the kind in state[0]. The second pass sets the
	 * speed pair state[16]/state[17] and the horizontal and vertical accelerations for that sub-state
	 * and kind. Chasing, aiming and turning branches always measure against actors[currentIndex][0],
	 * stageMap supplies tile sizes that scale the tile count in state[13], and camera supplies
	 * cameraY for one ceiling. Each call ends by cancelling vertical motion when grounded is false,
	 * calling updateVerticalMotion and copying state[5] into state[29].
	 */

	/*
	 * No field of Level is assigned in updateCell, so actors, stageMap, camera and currentIndex must
	 * all be in place before updateCell is first called.
	 */

    /**
     * 更新角色.
     *
     * @param groupIndex 角色组索引.
     * @param index      角色索引.
     */
    private void updateCell(int groupIndex, int index) {
        // The labelled block only gives break out a target, which lets every case ending in break
        // out skip the fallback that forces state[1] to 14.
        out:
        {
            // A positive state[5] skips the whole first pass, and so does a sub-state that is
            // already 14, so this pass never moves an actor out of 14.
            if (actors[groupIndex][index].state[5] <= 0 && actors[groupIndex][index].state[1] != 14) {
                // A state[0] value with no case here leaves the switch normally and reaches the
                // fallback below, and break check does the same from inside a case. For example,
                // state[0] = 25 matches nothing, so state[1] becomes 14 on every call in which
                // state[5] is not positive.
                check:
                switch (actors[groupIndex][index].state[0]) {
                    // Kind 5 keeps sub-states 5, 13, 22 and 24 as they are, and keeps 19 only
                    // while state[19] is below 4. Every other sub-state is redirected to 13, with
                    // state[19] reset so that timing restarts.
                    case 5:
                        switch (actors[groupIndex][index].state[1]) {
                            case 5:
                            case 13:
                            case 22:
                            case 24:
                                break;
                            case 19:
                                // With state[19] at 4 or more, this exits switch check rather than
                                // block out, so control reaches the fallback and state[1] becomes
                                // 14. Unlike the redirect in the default branch, state[19] is not
                                // cleared on that path.
                                if (actors[groupIndex][index].state[19] >= 4) break check;
                                break;
                            default:
                                actors[groupIndex][index].state[1] = 13;
                                actors[groupIndex][index].state[19] = 0;
                        }
                        break out;
                    // Kind 6 moves only the listed sub-states to 13. Anything else, including 13
                    // itself and the sub-states 2, 4 and 5, is left as it is.
                    case 6:
                        switch (actors[groupIndex][index].state[1]) {
                            case 0:
                            case 1:
                            case 3:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 12:
                            case 15:
                            case 18:
                            case 23:
                                actors[groupIndex][index].state[1] = 13;
                                actors[groupIndex][index].state[19] = 0;
                                break;
                            default:
                                break;
                        }
                        break out;
                    // Kind 7 has two targets: most listed sub-states go to 12, while 22 alone goes
                    // to 13. Each redirect clears state[19].
                    case 7:
                        switch (actors[groupIndex][index].state[1]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 15:
                            case 20:
                            case 23:
                                actors[groupIndex][index].state[1] = 12;
                                actors[groupIndex][index].state[19] = 0;
                                break;
                            case 22:
                                actors[groupIndex][index].state[1] = 13;
                                actors[groupIndex][index].state[19] = 0;
                                break;
                            default:
                                break;
                        }
                        break out;
                    // Kind 8 keeps only sub-states 2 and 13; every other value becomes 13 with
                    // state[19] cleared.
                    case 8:
                        switch (actors[groupIndex][index].state[1]) {
                            case 2:
                                break;
                            case 13:
                                break;
                            default:
                                actors[groupIndex][index].state[1] = 13;
                                actors[groupIndex][index].state[19] = 0;
                                break;
                        }
                        break out;
                    // Kind 9 sends the first list to sub-state 5 and sends 21 or 22 to sub-state
                    // 10. Values in neither list, such as 1, 2 or 5, are kept.
                    case 9:
                        switch (actors[groupIndex][index].state[1]) {
                            case 0:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 15:
                            case 16:
                            case 17:
                            case 19:
                            case 20:
                            case 23:
                                actors[groupIndex][index].state[1] = 5;
                                actors[groupIndex][index].state[19] = 0;
                                break;
                            case 21:
                            case 22:
                                actors[groupIndex][index].state[1] = 10;
                                actors[groupIndex][index].state[19] = 0;
                                break;
                            default:
                                break;
                        }
                        break out;
                    // These kinds only ever settle on 13. The inequality test avoids resetting
                    // state[19] for an actor already in 13, so its count since entering 13 is
                    // preserved.
                    case 10:
                    case 11:
                    case 16:
                    case 18:
                    case 20:
                    case 22:
                    case 51:
                    case 54:
                        if (actors[groupIndex][index].state[1] != 13) {
                            actors[groupIndex][index].state[1] = 13;
                            actors[groupIndex][index].state[19] = 0;
                        }
                        break out;
                    // Kind 12 is pinned to sub-state 7 by the same rule: state[19] is cleared only
                    // on the call that actually moves it there.
                    case 12:
                        if (actors[groupIndex][index].state[1] != 7) {
                            actors[groupIndex][index].state[1] = 7;
                            actors[groupIndex][index].state[19] = 0;
                        }
                        break out;
                    // Two steps can run in one call. A sub-state outside 10..14 is first moved to
                    // 10, and then a sub-state of 10 with state[19] at 3 or more advances to 11. A
                    // fresh move to 10 leaves state[19] at 0, so the second test cannot also pass
                    // in that same call.
                    case 13:
                        if (actors[groupIndex][index].state[1] < 10 || actors[groupIndex][index].state[1] > 14) {
                            actors[groupIndex][index].state[1] = 10;
                            actors[groupIndex][index].state[19] = 0;
                        }
                        if (actors[groupIndex][index].state[1] == 10 && actors[groupIndex][index].state[19] >= 3) {
                            actors[groupIndex][index].state[1] = 11;
                            actors[groupIndex][index].state[19] = 0;
                        }
                        break out;
                    // This works like kind 13 but between 12 and 13. Any other sub-state starts at
                    // 12, and 12 moves on to 13 once state[19] reaches 3. In this kind, state[19]
                    // is cleared before state[1] is written, which has the same effect as the
                    // reverse order.
                    case 14:
                        if (actors[groupIndex][index].state[1] != 12 && actors[groupIndex][index].state[1] != 13) {
                            actors[groupIndex][index].state[19] = 0;
                            actors[groupIndex][index].state[1] = 12;
                        }
                        if (actors[groupIndex][index].state[1] == 12 && actors[groupIndex][index].state[19] >= 3) {
                            actors[groupIndex][index].state[19] = 0;
                            actors[groupIndex][index].state[1] = 13;
                        }
                        break out;

                    // These kinds are forced into 12 unless they are already in 12 or 13. Nothing
                    // in this pass advances them from 12 to 13.
                    case 15:
                    case 23:
                    case 24:
                        if (actors[groupIndex][index].state[1] != 12 && actors[groupIndex][index].state[1] != 13) {
                            actors[groupIndex][index].state[19] = 0;
                            actors[groupIndex][index].state[1] = 12;
                        }
                        break out;
                    // Kind 17 enters the 10..14 range at 11 rather than 10. Values already inside
                    // the range, including 10, are kept.
                    case 17:
                        if (actors[groupIndex][index].state[1] < 10 || actors[groupIndex][index].state[1] > 14) {
                            actors[groupIndex][index].state[1] = 11;
                            actors[groupIndex][index].state[19] = 0;
                        }
                        break out;
                    // Sub-states 7 through 10 also leave without change, so kind 19 keeps 7..10,
                    // 12 and 13 and sends every other sub-state to 12. For example, state[1] = 8
                    // is kept, while state[1] = 3 becomes 12.
                    case 19:
                        if (actors[groupIndex][index].state[1] != 12 && actors[groupIndex][index].state[1] != 13) {
                            if (actors[groupIndex][index].state[1] >= 7 && actors[groupIndex][index].state[1] <= 10)
                                break out;
                            actors[groupIndex][index].state[19] = 0;
                            actors[groupIndex][index].state[1] = 12;
                        }
                        break out;
                    // Kind 21 depends on currentIndex. When it is 3, the actor is held in 9 or 10,
                    // with 9 as the entry point. Otherwise it is held in 12 or 13, with 12 as the
                    // entry point.
                    case 21:
                        if (currentIndex == 3) {
                            if (actors[groupIndex][index].state[1] != 9 && actors[groupIndex][index].state[1] != 10) {
                                actors[groupIndex][index].state[19] = 0;
                                actors[groupIndex][index].state[1] = 9;
                            }
                        } else if (actors[groupIndex][index].state[1] != 12 && actors[groupIndex][index].state[1] != 13) {
                            actors[groupIndex][index].state[19] = 0;
                            actors[groupIndex][index].state[1] = 12;
                        }
                        break out;
                }
                // This is reached only when no case matched state[0] or when break check fired. It
                // leaves state[19] untouched, unlike the other redirects.
                actors[groupIndex][index].state[1] = 14;
            }
        }
        // state[21] counts down by one per call and stops at 0. Kinds 51 and 54 in sub-state 13
        // restart it at 15 whenever it has run out.
        if (actors[groupIndex][index].state[21] > 0) {
            actors[groupIndex][index].state[21]--;
        }
        // This is the second pass, keyed on the now-settled sub-state. In every branch, state[16]
        // pairs with horizontalAccel and state[17] with verticalAccel, as the kind 30 steering
        // code shows. A kind without a case in a given sub-state keeps whatever speeds it had
        // before.
        switch (actors[groupIndex][index].state[1]) {
            // Sub-state 0 clears grounded and all motion, so the final grounded check also cancels
            // vertical motion. Kind 19 is then passed to setState(15).
            case 0:
                actors[groupIndex][index].grounded = false;
                actors[groupIndex][index].state[17] = 0;
                actors[groupIndex][index].state[16] = 0;
                actors[groupIndex][index].setHorizontalAccel(0);
                actors[groupIndex][index].setVerticalAccel(0);

                if (actors[groupIndex][index].state[0] == 19) actors[groupIndex][index].setState(15);
                else if (actors[groupIndex][index].state[0] == 54) {
                    // Kind 54 flips its travel direction in state[2] on the call where state[19]
                    // is exactly 3. The modulo keeps the value at 0 or 1, so 0 becomes 1, and 1
                    // becomes 2 and then 0. This flip is what reverses the bounded travel in
                    // sub-states 3 and 8.
                    if (actors[groupIndex][index].state[19] == 3) {
                        actors[groupIndex][index].state[2]++;
                        actors[groupIndex][index].state[2] %= 2;
                    }
                }
                break;
            // The long list of kinds stops all motion. Kind 15 gets a backward horizontal
            // acceleration equal to state[16], capped at 3. Any other kind is given state[16] = 2
            // and no vertical speed.
            case 1:
                switch (actors[groupIndex][index].state[0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 29:
                    case 31:
                    case 37:
                    case 40:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 53:
                    case 55:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    case 15:
                        // For example, state[16] = 2 gives setHorizontalAccel(-2), while state[16]
                        // = 5 is capped to -3. State[16] itself is not changed here.
                        if (actors[groupIndex][index].state[16] > 3) {
                            actors[groupIndex][index].setHorizontalAccel(-3);
                        } else {
                            actors[groupIndex][index].setHorizontalAccel(-actors[groupIndex][index].state[16]);
                        }
                        break;
                    default:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 2;
                        break;
                }
                break;
            // Kind 8 probes tryMove(3). When it fails, the actor is made grounded and accelerates
            // vertically by 2 until state[17] reaches 8. When it succeeds, vertical speed and
            // acceleration are both cleared.
            case 2:
                switch (actors[groupIndex][index].state[0]) {
                    case 8:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        if (!actors[groupIndex][index].tryMove(3)) {
                            actors[groupIndex][index].grounded = true;
                            actors[groupIndex][index].setVerticalAccel(2);
                            if (actors[groupIndex][index].state[17] >= 8) {
                                actors[groupIndex][index].setVerticalAccel(0);
                            }
                        } else {
                            actors[groupIndex][index].state[17] = 0;
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 23:
                        actors[groupIndex][index].state[16] = 3;
                        actors[groupIndex][index].setState(16);
                        break;
                    default:
                        actors[groupIndex][index].grounded = false;
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                }
                break;
            // Sub-state 3 has the most kind-specific motion. Several kinds take fixed speeds,
            // while kinds 15, 30, 41 and 54 compute theirs from limits or positions.
            case 3:
                switch (actors[groupIndex][index].state[0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                        actors[groupIndex][index].state[16] = 6;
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
                        // Within this group, kind 15 accelerates by 3, with state[16] raised to at
                        // least 3 and pinned at 8. Kind 23 takes 2; kinds 16, 11, 18 and 20 take
                        // 1; and the remaining kinds 10, 12, 19 and 22 take 3. For example, kind
                        // 15 with state[16] = 9 is pinned to 8 and its acceleration dropped to 0.
                        if (actors[groupIndex][index].state[0] == 15) {
                            actors[groupIndex][index].setHorizontalAccel(3);
                            if (actors[groupIndex][index].state[16] < 3)
                                actors[groupIndex][index].state[16] = 3;
                            if (actors[groupIndex][index].state[16] >= 8) {
                                actors[groupIndex][index].state[16] = 8;
                                actors[groupIndex][index].setHorizontalAccel(0);
                            }
                        } else if (actors[groupIndex][index].state[0] == 23) {
                            actors[groupIndex][index].state[16] = 2;
                        } else {
                            if (actors[groupIndex][index].state[0] == 16 || actors[groupIndex][index].state[0] ==
                                    11 || actors[groupIndex][index].state[0] == 18 || actors[groupIndex][index].state[0] ==
                                    20) {
                                actors[groupIndex][index].state[16] = 1;
                            } else {
                                actors[groupIndex][index].state[16] = 3;
                            }
                        }
                        // The speed is set before the state change: kind 15 goes to setState(1)
                        // and every other kind in this group to setState(15).
                        if (actors[groupIndex][index].state[0] == 15) {
                            actors[groupIndex][index].setState(1);
                        } else {
                            actors[groupIndex][index].setState(15);
                        }

                        // Kind 19 also caps its vertical speed at 12 and drops vertical
                        // acceleration once it passes that value.
                        if (actors[groupIndex][index].state[0] == 19 && actors[groupIndex][index].state[17] > 12) {
                            actors[groupIndex][index].state[17] = 12;
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 25:
                        actors[groupIndex][index].state[16] = 10;
                        break;
                    // Kind 30 has two modes, chosen by state[14]. At 0 it builds horizontal speed
                    // by 2 until state[16] reaches 14. Any other value makes it home in on the
                    // reference actor.
                    case 30:
                        if (actors[groupIndex][index].state[14] == 0) {
                            actors[groupIndex][index].setHorizontalAccel(2);
                            if (actors[groupIndex][index].state[16] >= 14) {
                                actors[groupIndex][index].setHorizontalAccel(0);
                            }
                        } else {
                            actors[groupIndex][index].grounded = true;
                            // The first homing call, with both speeds at 0, seeds them from the
                            // offset to the reference actor divided by 20. The x offset is taken
                            // as own minus target and the y offset as target minus own. If the y
                            // result is 0, the x speed becomes ±8; else if the x result is 0, the
                            // y speed becomes ±8. For example, own x 300 and target x 100 at equal
                            // y give state[16] = 10 and state[17] = 0, and then state[16] is
                            // replaced by 8.
                            if (actors[groupIndex][index].state[16] == 0 && actors[groupIndex][index].state[17] ==
                                    0) {
                                actors[groupIndex][index].state[17] = (actors[currentIndex][0].state[12] -
                                        actors[groupIndex][index].state[12]) / 20;
                                actors[groupIndex][index].state[16] = (actors[groupIndex][index].state[11] -
                                        actors[currentIndex][0].state[11]) / 20;
                                // Integer division truncates toward zero, so any offset smaller
                                // than 20 in either direction yields 0 and triggers the fixed ±8
                                // fallback on the other axis.
                                if (actors[groupIndex][index].state[17] == 0) {
                                    if (actors[groupIndex][index].state[11] > actors[currentIndex][0].state[11]) {
                                        actors[groupIndex][index].state[16] = 8;
                                    } else {
                                        actors[groupIndex][index].state[16] = -8;
                                    }
                                } else if (actors[groupIndex][index].state[16] == 0) {
                                    if (actors[groupIndex][index].state[12] > actors[currentIndex][0].state[12]) {
                                        actors[groupIndex][index].state[17] = -8;
                                    } else {
                                        actors[groupIndex][index].state[17] = 8;
                                    }
                                }
                            } else if (actors[groupIndex][index].state[19] % 8 == 4) {
                                // 每8帧向目标方向调整一次速度
                                actors[groupIndex][index].verticalAccel = (actors[currentIndex][0].state[12] -
                                        actors[groupIndex][index].state[12]) / 20;
                                actors[groupIndex][index].horizontalAccel = (actors[groupIndex][index].state[11] -
                                        actors[currentIndex][0].state[11]) / 20;

                                if (actors[groupIndex][index].state[16] > actors[groupIndex][index].horizontalAccel) {
                                    actors[groupIndex][index].state[16]--;
                                } else if (actors[groupIndex][index].state[16] < actors[groupIndex][index].horizontalAccel) {
                                    actors[groupIndex][index].state[16]++;
                                }

                                if (actors[groupIndex][index].state[17] > actors[groupIndex][index].verticalAccel) {
                                    actors[groupIndex][index].state[17]--;
                                } else if (actors[groupIndex][index].state[17] < actors[groupIndex][index].verticalAccel) {
                                    actors[groupIndex][index].state[17]++;
                                }

                                // Both fields are cleared before leaving, because they held only
                                // the desired speeds above and no acceleration is meant to remain
                                // from this step.
                                actors[groupIndex][index].verticalAccel = 0;
                                actors[groupIndex][index].horizontalAccel = 0;
                            }
                        }
                        break;
                    // Kind 31 is given fixed speeds in this sub-state and in several others below.
                    // Only the values differ from one sub-state to another.
                    case 31:
                        actors[groupIndex][index].state[16] = 16;
                        actors[groupIndex][index].state[17] = -8;
                        break;
                    case 35:
                        actors[groupIndex][index].state[16] = 12;
                        break;
                    // Kind 41 builds horizontal speed by 3 up to 9. When state[24] exceeds 8, it
                    // converts that value into a vertical speed of 2 − state[24]/2 and clears
                    // state[24]. State[24] is filled by kind 41 in sub-state 5 with its vertical
                    // speed. For example, state[24] = 14 gives state[17] = 2 − 7 = −5.
                    case 41:
                        actors[groupIndex][index].setHorizontalAccel(3);
                        if (actors[groupIndex][index].state[16] >= 9) {
                            actors[groupIndex][index].state[16] = 9;
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[groupIndex][index].state[24] > 8) {
                            actors[groupIndex][index].grounded = true;
                            actors[groupIndex][index].state[17] = 2 - actors[groupIndex][index].state[24] / 2;
                            actors[groupIndex][index].state[24] = 0;
                        }
                        break;
                    case 42:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[16] = 8;
                        actors[groupIndex][index].state[17] = 12;
                        break;
                    // When tryMove(3) fails, the sub-state becomes 14. The first pass leaves 14
                    // alone, so from then on the actor stays stopped until something else changes
                    // state[1].
                    case 44:
                        actors[groupIndex][index].state[16] = 8;
                        if (!actors[groupIndex][index].tryMove(3)) {
                            actors[groupIndex][index].state[1] = 14;
                        }
                        break;
                    case 46:
                    case 47:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        break;
                    // Kind 54 travels vertically between two limits measured from groundY. With
                    // state[23] below 2, it only sets state[16] = 2 and calls setState(0).
                    // Otherwise, direction 0 moves at −2 until state[12] is at or below its limit,
                    // and direction 1 moves at +2 until state[12] is at or beyond its limit.
                    // Either limit returns the actor to sub-state 0, where state[2] is flipped.
                    case 54:
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[23] < 2) {
                            actors[groupIndex][index].state[16] = 2;
                            actors[groupIndex][index].setState(0);
                        } else {
                            if (actors[groupIndex][index].state[2] == 0) {
                                actors[groupIndex][index].state[17] = -2;
                                // The span is state[13] × tileWidth. With state[23] = 3 the travel
                                // runs from groundY down to groundY + span; otherwise it runs from
                                // groundY − span to groundY. For example, groundY 200, state[13] =
                                // 2, tileWidth 16 and state[23] = 2 give limits of 168 and 200.
                                if (actors[groupIndex][index].state[12] <= actors[groupIndex][index].groundY + (actors[groupIndex][index].state[23] ==
                                        3 ? 0 : -actors[groupIndex][index].state[13] * stageMap.tileWidth)) {
                                    actors[groupIndex][index].state[17] = 0;
                                    actors[groupIndex][index].state[19] = 0;
                                    actors[groupIndex][index].state[1] = 0;
                                }

                            } else {
                                actors[groupIndex][index].state[17] = 2;
                                if (actors[groupIndex][index].state[12] >= actors[groupIndex][index].groundY + (actors[groupIndex][index].state[23] ==
                                        3 ? actors[groupIndex][index].state[13] * stageMap.tileWidth : 0)) {
                                    actors[groupIndex][index].state[16] = 0;
                                    actors[groupIndex][index].state[19] = 0;
                                    actors[groupIndex][index].state[1] = 0;
                                }
                            }
                        }
                        break;
                    case 55:
                        actors[groupIndex][index].setVerticalAccel(3);
                        break;
                    case 56:
                        actors[groupIndex][index].state[16] = 12;
                        break;
                }
                break;
            // Sub-state 4 covers rising launches for kinds 5, 6 and 7, plus fixed or zero speeds
            // for kinds 23 and 31.
            case 4:
                switch (actors[groupIndex][index].state[0]) {
                    // Kind 5 accelerates by −4 and stops accelerating once state[17] reaches −8 or
                    // less.
                    case 5:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(-4);
                        if (actors[groupIndex][index].state[17] <= -8) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // Kind 6 launches once. When state[17] is 0, it sets −19 with acceleration 3,
                    // and its horizontal speed is 0 if state[24] is 3 and 8 otherwise. While the
                    // speed is negative but verticalAccel + state[17] is above −3, it moves to
                    // sub-state 10. For example, state[17] = −5 with verticalAccel 3 gives −2, so
                    // it switches.
                    case 6:
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[24] == 3) {
                            actors[groupIndex][index].state[16] = 0;
                        } else {
                            actors[groupIndex][index].state[16] = 8;
                        }
                        if (actors[groupIndex][index].state[17] == 0) {
                            actors[groupIndex][index].state[17] = -19;
                            actors[groupIndex][index].setVerticalAccel(3);
                        }
                        if (actors[groupIndex][index].state[17] < 0 && actors[groupIndex][index].verticalAccel +
                                actors[groupIndex][index].state[17] > -3)
                            actors[groupIndex][index].state[1] = 10;
                        break;
                    // Kind 7 mirrors kind 6 with a launch speed of −22 and sub-state 5 as the next
                    // step. Its horizontal speed is 6 only when state[24] is 1.
                    case 7:
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[24] == 1) {
                            actors[groupIndex][index].state[16] = 6;
                        } else {
                            actors[groupIndex][index].state[16] = 0;
                        }
                        if (actors[groupIndex][index].state[17] == 0) {
                            actors[groupIndex][index].state[17] = -22;
                            actors[groupIndex][index].setVerticalAccel(3);
                        }

                        if (actors[groupIndex][index].state[17] < 0 && actors[groupIndex][index].verticalAccel +
                                actors[groupIndex][index].state[17] > -3) {
                            actors[groupIndex][index].state[1] = 5;
                        }
                        break;
                    case 23:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    case 31:
                        actors[groupIndex][index].state[16] = 16;
                        actors[groupIndex][index].state[17] = 8;
                        break;
                }
                break;
            // Sub-state 5 mostly applies positive vertical acceleration with a per-kind cap. In
            // each case grounded is set true so that the final check does not cancel it.
            case 5:
                switch (actors[groupIndex][index].state[0]) {
                    // Kind 5 accelerates by 4 and is pinned at 16. A positive horizontal speed is
                    // cleared, while a negative one is left as it is.
                    case 5:
                        actors[groupIndex][index].setVerticalAccel(4);
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[17] >= 16) {
                            actors[groupIndex][index].state[17] = 16;
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        if (actors[groupIndex][index].state[16] > 0) {
                            actors[groupIndex][index].state[16] = 0;
                        }
                        break;
                    // Kinds 6 and 7 accelerate by 3 and cap their horizontal speed at 3 without
                    // changing its sign.
                    case 6:
                    case 7:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(3);
                        if (actors[groupIndex][index].state[16] > 3) {
                            actors[groupIndex][index].state[16] = 3;
                        }
                        break;
                    case 8:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(2);
                        if (actors[groupIndex][index].state[17] >= 8) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // Kind 9 falls straight: horizontal speed and acceleration are cleared, and
                    // vertical acceleration 3 runs until state[17] reaches 12.
                    case 9:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setVerticalAccel(3);
                        if (actors[groupIndex][index].state[17] >= 12) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // For kinds 27 and 41, positive horizontal speed decays by 1 per application,
                    // and vertical acceleration 4 stops once state[17] exceeds 16. Kind 41 stores
                    // its current vertical speed in state[24] for later use in sub-state 3.
                    case 27:
                    case 41:
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[16] > 0) {
                            actors[groupIndex][index].setHorizontalAccel(-1);
                        } else {
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        actors[groupIndex][index].setVerticalAccel(4);
                        if (actors[groupIndex][index].state[17] > 16) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        if (actors[groupIndex][index].state[0] == 41) {
                            actors[groupIndex][index].state[24] = actors[groupIndex][index].state[17];
                        }
                        break;
                    case 31:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 18;
                        break;
                    case 45:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(4);
                        if (actors[groupIndex][index].state[17] > 16) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                }
                break;
            // Sub-state 6 stops everything and clears grounded, so the final check also keeps
            // vertical motion at zero.
            case 6:
                actors[groupIndex][index].state[16] = 0;
                actors[groupIndex][index].state[17] = 0;
                actors[groupIndex][index].setHorizontalAccel(0);
                actors[groupIndex][index].setVerticalAccel(0);
                actors[groupIndex][index].grounded = false;
                break;
            case 7:
                switch (actors[groupIndex][index].state[0]) {
                    // The listed kinds stop all motion. Kind 12 also clears a positive state[5],
                    // which lets the first pass run again on the next call.
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 15:
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 29:
                    case 37:
                    case 54:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        if (actors[groupIndex][index].state[0] == 12 && actors[groupIndex][index].state[5] > 0) {
                            actors[groupIndex][index].state[5] = 0;
                        }
                        break;
                    // Kind 6 reads state[20]. The values 16, 22, 23, 28 and 29 give a horizontal
                    // speed of 1. The value 27 gives the same speed plus a launch with state[17] =
                    // −9 and acceleration 3. Any other value stops it horizontally.
                    case 6:
                        switch (actors[groupIndex][index].state[20]) {
                            case 16:
                            case 22:
                            case 23:
                                actors[groupIndex][index].state[16] = 1;
                                break;
                            case 27:
                                actors[groupIndex][index].grounded = true;
                                actors[groupIndex][index].state[16] = 1;
                                actors[groupIndex][index].state[17] = -9;
                                actors[groupIndex][index].setVerticalAccel(3);
                                break;
                            case 28:
                            case 29:
                                actors[groupIndex][index].state[16] = 1;
                                break;
                            default:
                                actors[groupIndex][index].state[16] = 0;
                                break;
                        }
                        break;
                    case 13:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    // Kind 14 accelerates by +2 horizontally and −2 vertically, dropping each
                    // acceleration once its speed reaches 4 or −4.
                    case 14:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setHorizontalAccel(2);
                        actors[groupIndex][index].setVerticalAccel(-2);
                        if (actors[groupIndex][index].state[16] >= 4) {
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[groupIndex][index].state[17] <= -4) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // Kind 17 waits stopped until state[19] reaches 10. Then it moves to 17 if
                    // state[12] is at or below groundY, and to 16 otherwise, with state[19]
                    // cleared either way.
                    case 17:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        if (actors[groupIndex][index].state[19] >= 10) {
                            if (actors[groupIndex][index].state[12] <= actors[groupIndex][index].groundY) {
                                actors[groupIndex][index].state[1] = 17;
                                actors[groupIndex][index].state[19] = 0;
                            } else {
                                actors[groupIndex][index].state[1] = 16;
                                actors[groupIndex][index].state[19] = 0;
                            }
                        }
                        break;
                    case 26:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[16] = 8;
                        actors[groupIndex][index].state[17] = 14;
                        break;
                    case 27:
                    case 34:
                        actors[groupIndex][index].state[16] = 12;
                        break;
                    case 31:
                    case 43:
                        actors[groupIndex][index].state[16] = 18;
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    case 32:
                        actors[groupIndex][index].state[16] = 16;
                        break;
                    // Kind 33 reseeds speeds of 10 and −8 only when horizontal speed has fallen
                    // below 2. It then applies accelerations −1 and +1, which sub-states 8 and 9
                    // drop once the speeds pass 2 and 7.
                    case 33:
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[16] < 2) {
                            actors[groupIndex][index].state[16] = 10;
                            actors[groupIndex][index].state[17] = -8;
                        }
                        actors[groupIndex][index].setHorizontalAccel(-1);
                        actors[groupIndex][index].setVerticalAccel(1);
                        break;
                    case 36:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[17] = 6;
                        break;
                    // State[24] acts as a delay. Until state[19] exceeds it, grounded stays false
                    // and the final check holds vertical motion at zero. After that, vertical
                    // acceleration is 2 below speed 16 and 1 above. Horizontal speed decays by 1
                    // while above 1.
                    case 38:
                        if (actors[groupIndex][index].state[19] > actors[groupIndex][index].state[24]) {
                            actors[groupIndex][index].grounded = true;
                            if (actors[groupIndex][index].state[17] < 16) {
                                actors[groupIndex][index].setVerticalAccel(2);
                            } else {
                                actors[groupIndex][index].setVerticalAccel(1);
                            }
                        } else {
                            actors[groupIndex][index].grounded = false;
                        }
                        if (actors[groupIndex][index].state[16] > 1) {
                            actors[groupIndex][index].setHorizontalAccel(-1);
                        } else {
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        break;
                    // Kind 52 accelerates by −2 and stops accelerating once state[17] drops below
                    // −5.
                    case 52:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(-2);
                        if (actors[groupIndex][index].state[17] < -5) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                }
                break;
            // Sub-state 8 also holds the reference-relative decision for kind 14 and the second
            // bounded-travel branch for kind 54.
            case 8:
                switch (actors[groupIndex][index].state[0]) {
                    case 5:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[17] = 26;
                        actors[groupIndex][index].state[16] = 12;
                        break;
                    case 6:
                    case 7:
                    case 9:
                    case 15:
                    case 23:
                    case 29:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        break;
                    case 33:
                        if (actors[groupIndex][index].state[16] < 2) {
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[groupIndex][index].state[17] > 7) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 35:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[16] = 12;
                        actors[groupIndex][index].state[17] = -12;
                        break;
                    // Kind 14 decelerates horizontally to zero and accelerates vertically by 2 up
                    // to 5. Once state[19] reaches 5, it compares its position with
                    // actors[currentIndex][0] to choose the next sub-state.
                    case 14:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setHorizontalAccel(-2);
                        actors[groupIndex][index].setVerticalAccel(2);
                        if (actors[groupIndex][index].state[16] <= 2) {
                            actors[groupIndex][index].state[16] = 0;
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[groupIndex][index].state[17] >= 5) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }

                        if (actors[groupIndex][index].state[19] >= 5) {
                            if (actors[groupIndex][index].state[12] > actors[currentIndex][0].state[12]) {
                                // Each actor spans x from state[11] to state[11] + state[3], and
                                // an overlap must exceed 10 at both edges. If the actor is below
                                // the reference actor (larger state[12]), it goes to 9 when
                                // overlapping and to 7 when not. If it is not below, it goes to 10
                                // only when not overlapping and otherwise stays in 8. For example,
                                // a target spanning 100..140 and this actor spanning 120..150 give
                                // 120 ≤ 130 and 150 ≥ 110, which counts as overlap.
                                if (actors[groupIndex][index].state[11] <= actors[currentIndex][0].state[11] +
                                        actors[currentIndex][0].state[3] - 10 && actors[groupIndex][index].state[11] +
                                        actors[groupIndex][index].state[3] >= actors[currentIndex][0].state[11] + 10) {
                                    actors[groupIndex][index].state[1] = 9;
                                    actors[groupIndex][index].state[19] = 0;
                                } else {
                                    actors[groupIndex][index].state[1] = 7;
                                    actors[groupIndex][index].state[19] = 0;
                                }
                            } else if (actors[groupIndex][index].state[11] > actors[currentIndex][0].state[11] +
                                    actors[currentIndex][0].state[3] - 10 || actors[groupIndex][index].state[11] +
                                    actors[groupIndex][index].state[3] < actors[currentIndex][0].state[11] + 10) {
                                actors[groupIndex][index].state[1] = 10;
                                actors[groupIndex][index].state[19] = 0;
                            }
                        }
                        break;
                    case 31:
                        actors[groupIndex][index].state[16] = 13;
                        actors[groupIndex][index].state[17] = -13;
                        break;
                    case 43:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[16] = 14;
                        actors[groupIndex][index].state[17] = 14;
                        break;
                    case 26:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[16] = 6;
                        actors[groupIndex][index].state[17] = 10;
                        break;
                    // Kind 22 accelerates by 3 until state[16] reaches 12.
                    case 22:
                        if (actors[groupIndex][index].state[16] < 12) {
                            actors[groupIndex][index].setHorizontalAccel(3);
                        } else {
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        break;
                    // Kind 18 accelerates by 4 until state[16] exceeds 11, and it calls
                    // turnAround(8) on every call it spends in this sub-state.
                    case 18:
                        actors[groupIndex][index].setHorizontalAccel(4);
                        if (actors[groupIndex][index].state[16] > 11) {
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        actors[groupIndex][index].turnAround(8);
                        break;
                    // This is the same bounded vertical travel as kind 54 in sub-state 3,
                    // including the state[23] = 3 switch between span placements. Here sub-state 9
                    // is both the short path through setState(9) and the state reached at either
                    // limit. Sub-state 9 then flips state[2] when state[19] equals 3.
                    case 54:
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[23] < 2) {
                            actors[groupIndex][index].state[16] = 2;
                            actors[groupIndex][index].setState(9);
                        } else {
                            if (actors[groupIndex][index].state[2] == 0) {
                                actors[groupIndex][index].state[17] = -2;
                                if (actors[groupIndex][index].state[12] <= actors[groupIndex][index].groundY + (actors[groupIndex][index].state[23] ==
                                        3 ? 0 : -actors[groupIndex][index].state[13] * stageMap.tileWidth)) {
                                    actors[groupIndex][index].state[17] = 0;
                                    actors[groupIndex][index].state[19] = 0;
                                    actors[groupIndex][index].state[1] = 9;
                                }

                            } else {
                                actors[groupIndex][index].state[17] = 2;
                                if (actors[groupIndex][index].state[12] >= actors[groupIndex][index].groundY + (actors[groupIndex][index].state[23] ==
                                        3 ? actors[groupIndex][index].state[13] * stageMap.tileWidth : 0)) {
                                    actors[groupIndex][index].state[16] = 0;
                                    actors[groupIndex][index].state[19] = 0;
                                    actors[groupIndex][index].state[1] = 9;
                                }
                            }
                        }
                        break;
                }
                break;
            // Sub-state 9 sets mostly fixed horizontal speeds per kind, with the direction flip
            // for kind 54 and a bounded horizontal run for kind 23.
            case 9:
                switch (actors[groupIndex][index].state[0]) {
                    case 5:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 26;
                        break;
                    case 22:
                    case 18:
                    case 6:
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].state[16] = 0;
                        break;
                    case 54:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        if (actors[groupIndex][index].state[19] == 3) {
                            actors[groupIndex][index].state[2]++;
                            actors[groupIndex][index].state[2] %= 2;
                        }
                        break;
                    case 7:
                    case 29:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        break;
                    case 9:
                        actors[groupIndex][index].state[16] = 5;
                        break;
                    case 31:
                        actors[groupIndex][index].state[16] = 13;
                        actors[groupIndex][index].state[17] = 13;
                        break;
                    // Kind 8 is given state[16] = 24 again on every call in this sub-state,
                    // together with acceleration −2.
                    case 8:
                        actors[groupIndex][index].state[16] = 24;
                        actors[groupIndex][index].setHorizontalAccel(-2);
                        break;
                    // Kind 14 mirrors its sub-state 8 motion with vertical acceleration −2 down to
                    // −6 instead of +2. Horizontal speed is zeroed once it falls to 2 or less.
                    case 14:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setHorizontalAccel(-2);
                        actors[groupIndex][index].setVerticalAccel(-2);
                        if (actors[groupIndex][index].state[16] <= 2) {
                            actors[groupIndex][index].state[16] = 0;
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[groupIndex][index].state[17] <= -6) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 33:
                        if (actors[groupIndex][index].state[16] < 2) {
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[groupIndex][index].state[17] > 7) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // Kind 23 runs horizontally at 5 and stops at a limit set from baseX and the
                    // span state[13] × tileWidth. With state[23] = 1, direction 0 stops at or
                    // below baseX and direction 1 stops at baseX + span. Otherwise, direction 0
                    // stops at baseX − span and direction 1 stops at baseX. The speed is set to 5
                    // on every call and cleared again while the actor is past the limit.
                    case 23:
                        actors[groupIndex][index].state[16] = 5;
                        if (actors[groupIndex][index].state[2] == 0) {
                            if (actors[groupIndex][index].baseX + (actors[groupIndex][index].state[23] ==
                                    1 ? 0 : -actors[groupIndex][index].state[13] * stageMap.tileWidth) >= actors[groupIndex][index].state[11]) {
                                actors[groupIndex][index].state[16] = 0;
                            }
                        } else {
                            if (actors[groupIndex][index].state[11] >= actors[groupIndex][index].baseX + (actors[groupIndex][index].state[23] ==
                                    1 ? actors[groupIndex][index].state[13] * stageMap.tileWidth : 0)) {
                                actors[groupIndex][index].state[16] = 0;
                            }
                        }
                        break;
                    case 15:
                        actors[groupIndex][index].state[16] = 8;
                        break;
                }
                break;
            // In sub-state 10, kind 5 drops vertical speed and decelerates horizontally by 1,
            // while kind 14 accelerates on both axes by 2 up to 4.
            case 10:
                switch (actors[groupIndex][index].state[0]) {
                    case 5:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setHorizontalAccel(-1);
                        break;
                    case 7:
                    case 15:
                    case 23:
                        actors[groupIndex][index].state[16] = 0;
                        break;
                    case 9:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    case 14:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setHorizontalAccel(2);
                        actors[groupIndex][index].setVerticalAccel(2);
                        if (actors[groupIndex][index].state[16] >= 4) {
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[groupIndex][index].state[17] >= 4) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 13:
                    case 22:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        break;
                    case 31:
                        actors[groupIndex][index].state[16] = 9;
                        actors[groupIndex][index].state[17] = 15;
                        break;
                    case 35:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[16] = 12;
                        actors[groupIndex][index].state[17] = 12;
                        break;
                    case 17:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    // Kind 19 zeroes its horizontal speed and acceleration once state[16] is 5 or
                    // less, and leaves larger speeds unchanged.
                    case 19:
                        if (actors[groupIndex][index].state[16] <= 5) {
                            actors[groupIndex][index].state[16] = 0;
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        break;
                }
                break;
            // In sub-state 11, most kinds stop. Kinds 6, 8, 13 and 17 are grounded and accelerate
            // vertically instead.
            case 11:
                switch (actors[groupIndex][index].state[0]) {
                    case 5:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 4;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        break;
                    // Kind 6 launches at −6 only when vertical speed is 0, and keeps acceleration
                    // 3 on every call.
                    case 6:
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[17] == 0) {
                            actors[groupIndex][index].state[17] = -6;
                        }
                        actors[groupIndex][index].setVerticalAccel(3);
                        break;
                    // Kind 8 accelerates by −2, pinned at −12. Once state[12] falls below 162, its
                    // vertical speed is halved by integer division (−12 becomes −6, −7 becomes −3)
                    // and it moves to sub-state 5, where kind 8 accelerates by +2.
                    case 8:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(-2);
                        if (actors[groupIndex][index].state[17] <= -12) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        if (actors[groupIndex][index].state[12] < 162) {
                            actors[groupIndex][index].state[17] /= 2;
                            actors[groupIndex][index].state[1] = 5;
                        }
                        break;
                    case 30:
                    case 33:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        break;
                    case 7:
                    case 9:
                    case 15:
                    case 19:
                    case 23:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        break;
                    case 13:
                    case 17:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(2);
                        if (actors[groupIndex][index].state[17] >= 10) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;

                }
                break;
            // In sub-state 12, the listed kinds stop. Any kind without its own case loses both
            // accelerations but keeps its speeds.
            case 12:
                switch (actors[groupIndex][index].state[0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 14:
                    case 16:
                    case 17:
                    case 18:
                    case 20:
                    case 22:
                    case 23:
                    case 51:
                    case 54:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    case 13:
                        if (actors[groupIndex][index].state[17] >= 10) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 19:
                        actors[groupIndex][index].state[16] = -2;
                        break;
                    // Kind 15 is grounded and pushed by −1, with no horizontal motion. Reaching
                    // cameraY + 80 or above stops it, which overrides the speed limit check just
                    // before.
                    case 15:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(-1);
                        if (actors[groupIndex][index].state[17] <= -6) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        if (actors[groupIndex][index].state[12] <= camera.cameraY + 80) {
                            actors[groupIndex][index].state[17] = 0;
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    default:
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                }
                break;
            // The first list clears both speeds and vertical acceleration but leaves horizontal
            // acceleration as it was. Kinds 41 and 8 clear it explicitly.
            case 13:
                switch (actors[groupIndex][index].state[0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 26:
                    case 27:
                    case 28:
                    case 36:
                    case 38:
                    case 43:
                    case 49:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    case 13:
                        if (actors[groupIndex][index].state[17] >= 10) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 41:
                    {
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    }
                    // This matches kind 8 in sub-state 2: tryMove(3) decides between a grounded
                    // vertical acceleration capped at 8 and a vertical stop.
                    case 8:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        if (!actors[groupIndex][index].tryMove(3)) {
                            actors[groupIndex][index].grounded = true;
                            actors[groupIndex][index].setVerticalAccel(2);
                            if (actors[groupIndex][index].state[17] >= 8) {
                                actors[groupIndex][index].setVerticalAccel(0);
                            }
                        } else {
                            actors[groupIndex][index].state[17] = 0;
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // For kinds 51 and 54, the state[21] countdown is restarted at 15 only after
                    // it has run out, so repeated calls in this sub-state do not keep extending
                    // it.
                    case 51:
                    case 54:
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].setVerticalAccel(0);
                        if (actors[groupIndex][index].state[21] <= 0) {
                            actors[groupIndex][index].state[21] = 15;
                        }
                        break;

                }
                break;
            // Sub-state 14 stops all motion. Because the first pass skips actors already in 14,
            // only code outside this pass moves them out again.
            case 14:
                actors[groupIndex][index].state[17] = 0;
                actors[groupIndex][index].state[16] = 0;
                actors[groupIndex][index].setHorizontalAccel(0);
                actors[groupIndex][index].setVerticalAccel(0);
                break;
            case 15:
                actors[groupIndex][index].state[17] = 0;
                actors[groupIndex][index].state[16] = 0;
                actors[groupIndex][index].setHorizontalAccel(0);
                actors[groupIndex][index].setVerticalAccel(0);
                break;
            // Sub-states 16 and 17 form a vertical oscillation for kind 13, and they drive kind 17
            // through updateStance.
            case 16:
                switch (actors[groupIndex][index].state[0]) {
                    case 8:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    case 5:
                    case 9:
                    case 19:
                    case 23:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    // Kind 7 launches at −26 with horizontal speed 3 only on the call where
                    // state[19] equals exactly 2.
                    case 7:
                        if (actors[groupIndex][index].state[19] == 2) {
                            actors[groupIndex][index].grounded = true;
                            actors[groupIndex][index].state[17] = -26;
                            actors[groupIndex][index].state[16] = 3;
                            actors[groupIndex][index].setVerticalAccel(3);
                        }
                        break;
                    // Kind 13 accelerates by 1 up to 7 and switches to 17 once state[12] exceeds
                    // groundY. Sub-state 17 pushes back and returns here below groundY − state[13]
                    // × tileHeight. For example, groundY 200, state[13] = 3 and tileHeight 16 give
                    // turning points above 200 and below 152.
                    case 13:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(1);
                        if (actors[groupIndex][index].state[17] > 7) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        if (actors[groupIndex][index].state[12] > actors[groupIndex][index].groundY) {
                            actors[groupIndex][index].state[1] = 17;
                            actors[groupIndex][index].state[19] = 0;
                        }
                        break;
                    // Kind 17 uses acceleration −1 with updateStance(7, 2) here, and +1 with
                    // updateStance(7, 3) in sub-state 17. Each direction stops accelerating past a
                    // speed of 2.
                    case 17:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(-1);
                        if (actors[groupIndex][index].state[17] < -2) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        actors[groupIndex][index].updateStance(7, 2);
                        break;
                }
                break;
            case 17:
                switch (actors[groupIndex][index].state[0]) {
                    case 9:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                        break;
                    // Kind 7 reads state[20] here. The values 24 and 25 stop it vertically, and 27
                    // launches it at −16 vertically and −10 horizontally, with accelerations 3 and
                    // 1. Other values change nothing.
                    case 7:
                        switch (actors[groupIndex][index].state[20]) {
                            case 24:
                            case 25:
                                actors[groupIndex][index].state[17] = 0;
                                actors[groupIndex][index].state[16] = 0;
                                actors[groupIndex][index].setVerticalAccel(0);
                                break;
                            case 27:
                                actors[groupIndex][index].grounded = true;
                                actors[groupIndex][index].state[17] = -16;
                                actors[groupIndex][index].state[16] = -10;
                                actors[groupIndex][index].setVerticalAccel(3);
                                actors[groupIndex][index].setHorizontalAccel(1);
                                break;
                        }
                        break;
                    case 5:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].state[17] = 3;
                        break;
                    // The return leg of the kind 13 oscillation accelerates by −2, pinned at −6,
                    // and its limit uses tileHeight rather than the tileWidth used by the kind 54
                    // and kind 23 limits.
                    case 13:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(-2);
                        if (actors[groupIndex][index].state[17] < -6) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        if (actors[groupIndex][index].state[12] < actors[groupIndex][index].groundY -
                                actors[groupIndex][index].state[13] * stageMap.tileHeight) {
                            actors[groupIndex][index].state[1] = 16;
                            actors[groupIndex][index].state[19] = 0;
                        }
                        break;
                    case 17:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(1);
                        if (actors[groupIndex][index].state[17] > 2) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        actors[groupIndex][index].updateStance(7, 3);
                        break;
                }
                break;
            // In sub-state 18, kind 7 falls with acceleration 3 and no horizontal speed, and the
            // listed kinds only have their speeds cleared.
            case 18:
                switch (actors[groupIndex][index].state[0]) {
                    case 7:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(3);
                        actors[groupIndex][index].state[16] = 0;
                        break;
                    case 5:
                    case 6:
                    case 9:
                    case 19:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        break;
                }
                break;
            // Sub-state 19 gives kinds 6, 7 and 8 grounded motion. Every other kind is fully
            // stopped.
            case 19:
                switch (actors[groupIndex][index].state[0]) {
                    case 7:
                        actors[groupIndex][index].grounded = true;
                        if (actors[groupIndex][index].state[16] < 1) {
                            actors[groupIndex][index].state[16] = 0;
                            actors[groupIndex][index].setHorizontalAccel(0);
                        }
                        break;
                    case 8:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(2);
                        if (actors[groupIndex][index].state[17] >= 12) {
                            actors[groupIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 6:
                        actors[groupIndex][index].grounded = true;
                        actors[groupIndex][index].setVerticalAccel(3);
                        break;
                    default:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                }
                break;
            // Only kind 19 moves in sub-state 20, at a horizontal speed of 3. All other kinds are
            // stopped.
            case 20:
                switch (actors[groupIndex][index].state[0]) {
                    case 19:
                        actors[groupIndex][index].state[16] = 3;
                        break;
                    default:
                        actors[groupIndex][index].state[17] = 0;
                        actors[groupIndex][index].state[16] = 0;
                        actors[groupIndex][index].setHorizontalAccel(0);
                        actors[groupIndex][index].setVerticalAccel(0);
                }
                break;
            case 21:
                actors[groupIndex][index].state[17] = 0;
                actors[groupIndex][index].state[16] = 0;
                actors[groupIndex][index].setHorizontalAccel(0);
                actors[groupIndex][index].setVerticalAccel(0);
                break;
            case 22:
                actors[groupIndex][index].state[17] = 0;
                actors[groupIndex][index].state[16] = 0;
                actors[groupIndex][index].setHorizontalAccel(0);
                actors[groupIndex][index].setVerticalAccel(0);
                break;
            // Sub-state 23 completes a turn within a single call: it flips state[2], clears timing
            // and motion, and returns to sub-state 0 for the next call.
            case 23:
                actors[groupIndex][index].state[2]++;
                actors[groupIndex][index].state[2] %= 2;
                actors[groupIndex][index].state[19] = 0;
                actors[groupIndex][index].state[16] = 0;
                actors[groupIndex][index].state[17] = 0;
                actors[groupIndex][index].setHorizontalAccel(0);
                actors[groupIndex][index].setVerticalAccel(0);
                actors[groupIndex][index].state[1] = 0;
                break;
            // Every kind stops here. Kinds 19 and 23 also flip state[2] and move on, 19 to
            // sub-state 20 and 23 to sub-state 1, while any other kind stays in 24.
            case 24:
                actors[groupIndex][index].state[17] = 0;
                actors[groupIndex][index].state[16] = 0;
                actors[groupIndex][index].setHorizontalAccel(0);
                actors[groupIndex][index].setVerticalAccel(0);
                if (actors[groupIndex][index].state[0] == 19) {
                    actors[groupIndex][index].state[2]++;
                    actors[groupIndex][index].state[2] %= 2;
                    actors[groupIndex][index].state[19] = 0;
                    actors[groupIndex][index].state[1] = 20;
                } else if (actors[groupIndex][index].state[0] == 23) {
                    actors[groupIndex][index].state[2]++;
                    actors[groupIndex][index].state[2] %= 2;
                    actors[groupIndex][index].state[19] = 0;
                    actors[groupIndex][index].state[1] = 1;
                }
                break;
            // Only kind 19 reacts to sub-state 25, by clearing grounded and all motion.
            case 25:
                if (actors[groupIndex][index].state[0] == 19) {
                    actors[groupIndex][index].grounded = false;
                    actors[groupIndex][index].state[17] = 0;
                    actors[groupIndex][index].state[16] = 0;
                    actors[groupIndex][index].setHorizontalAccel(0);
                    actors[groupIndex][index].setVerticalAccel(0);
                }
                break;
        }
        // Grounded is never reset at the start of a call, so a true value set on an earlier call
        // lasts until some branch clears it. Running this check after the switch means that a
        // false value always wins over any vertical speed a branch just set.
        if (!actors[groupIndex][index].grounded) {
            actors[groupIndex][index].state[17] = 0;
            actors[groupIndex][index].setVerticalAccel(0);
        }
        // This runs only once speeds, accelerations and grounded are final for this call.
        actors[groupIndex][index].updateVerticalMotion();
        // State[29] always ends the call equal to this call's state[5], which may already have
        // been cleared above for kind 12 in sub-state 7.
        actors[groupIndex][index].state[29] = actors[groupIndex][index].state[5];
    }

	/*
	 * Grows a slot's profile values by random gains and derives the player fighter's maximums and
	 * stats from them. produce fills gains from the slot's counter, tiers and weights and adds them to
	 * petStats. With addDays it then calls refreshStatus and, for the player's slot, syncDisplay.
	 * Both act only when currentIndex is positive, reading petStats row currentIndex - 1 and writing
	 * actors[currentIndex][0].
	 */

	Image[]	bgs;

	/**
	 * Added to profile values 0 to 4 in refreshStatus before each is capped.
	 */
	int[]	statBonus;

	/** Divisors for the two values derived from index 4 of a profile. */
	int[]	statDivisors;

	/** Per-slot profile values; index 7 is a counter, 8 and 9 mirror the current values. */
	int[][]	petStats;

	private int	toss;
	private int	gainStep;
	/**
	 * Scratch buffer refilled by every produce call; only its first five entries reach the
	 * profile.
	 */
	private int[]	gains;
	private int[]	gainWeights;
	/**
	 * Per-slot tier for each value: 3 gives a fixed factor 5, 2 gives 3 or 4, anything else gives
	 * 1 or 2.
	 */
	private int[][]	gainTiers;

	/**
 	Adds this turn's random gains to the profile of the given slot.
  
	@param who row index in petStats.
	@param levelUp whether to also increment the counter at index 7 and recalculate the bonuses.
 	*/
	public final void produce(int who, boolean levelUp) {

		// The step grows with the counter: up to 10 gives 1, 11 to 30 gives 2, above that 3.
		if (petStats[who][7] <= 10)
			gainStep= 1;
		else
			if (petStats[who][7] <= 30)
				gainStep= 2;
			else
				gainStep= 3;
		for (int j= 0; j < gains.length; j++) {

			// Math.abs of a remainder by 2 is always 0 or 1.
			toss= Math.abs( random.nextInt() % 2);
			if (gainTiers[who][j] == 3) {
				gains[j]=5 * gainStep * gainWeights[j];
			} else 
				if (gainTiers[who][j] == 2) {

					// Example: counter 15 gives step 2; with tier 2, a toss of 1 and weight 1 the
					// gain is (1 + 3) * 2 * 1 = 8.
					gains[j]=(toss + 3) * gainStep * gainWeights[j];
			} else 
				gains[j]=(toss + 1) * gainStep * gainWeights[j];
		}
		// Add points from the toss to players profile.
		petStats[who][0] += gains[0];
		petStats[who][1] += gains[1];
		petStats[who][2] += gains[2];
		petStats[who][3] += gains[3];
		petStats[who][4] += gains[4];

		if (levelUp) {

			petStats[who][7]++;
			// Recalculate bonuses.
			refreshStatus();
			// Refresh the current values if this slot is the player's.
			if (currentIndex == who + 1) {

				// refreshStatus runs first, so the current values are restored to the new maximums
				// rather than the old ones.
				syncDisplay( true);
			}
		}	
	}

	/**
	 * With refill true both current values are refilled; with false only state[5] becomes a tenth
	 * of its maximum by integer division, e.g. 47 gives 4, and state[7] and index 9 are left as
	 * they were.
	 */
	public final void syncDisplay(boolean refill) {

		if (currentIndex > 0) {
			if (refill) {

				// Restore current values to their maximums.
				actors[currentIndex][0].state[5]=actors[currentIndex][0].state[6];
				actors[currentIndex][0].state[7]=actors[currentIndex][0].state[8];
				petStats[currentIndex - 1][8]=actors[currentIndex][0].state[5];
				petStats[currentIndex - 1][9]=actors[currentIndex][0].state[7];
			} else {
				// Set to a tenth of the maximum.
				actors[currentIndex][0].state[5]=actors[currentIndex][0].state[6]/ 10;
				// Sync turn points.
				petStats[currentIndex - 1][8]=actors[currentIndex][0].state[5];
			}
		}
	}

	public final void refreshStatus() {

		// Profile values 0 and 1 set the maximums state[6] and state[8]; values 2 to 4 set
		// stats[1] to stats[3].
		if (currentIndex > 0) {

			// Each value is the profile value plus its bonus, capped by its limit.
			if (petStats[currentIndex - 1][0] + statBonus[0] < statCaps[currentIndex - 1][0])
				actors[currentIndex][0].state[6]=petStats[currentIndex - 1][0] + statBonus[0];
			else
				actors[currentIndex][0].state[6]=statCaps[currentIndex - 1][0];
			if (petStats[currentIndex - 1][1] + statBonus[1] < statCaps[currentIndex - 1][1])
				actors[currentIndex][0].state[8]=petStats[currentIndex - 1][1] + statBonus[1];
			else
				actors[currentIndex][0].state[8]=statCaps[currentIndex - 1][1];
			if (petStats[currentIndex - 1][2] + statBonus[2] < statCaps[currentIndex - 1][2])
				actors[currentIndex][0].stats[1]=petStats[currentIndex - 1][2] + statBonus[2];
			else
				actors[currentIndex][0].stats[1]=statCaps[currentIndex - 1][2];
			if (petStats[currentIndex - 1][3] + statBonus[3] < statCaps[currentIndex - 1][3])
				actors[currentIndex][0].stats[2]=petStats[currentIndex - 1][3] + statBonus[3];
			else
				actors[currentIndex][0].stats[2]=statCaps[currentIndex - 1][3];
			if (petStats[currentIndex - 1][4] + statBonus[4] < statCaps[currentIndex - 1][4])
				actors[currentIndex][0].stats[3]=petStats[currentIndex - 1][4] + statBonus[4];
			else
				actors[currentIndex][0].stats[3]=statCaps[currentIndex - 1][4];
			// Values 5 and 6 derive from value 4 divided by statDivisors.
			if ((petStats[currentIndex - 1][4] + statBonus[4])/ statDivisors[ 0] < statCaps[currentIndex - 1][5])
				petStats[currentIndex - 1][5]=(petStats[currentIndex - 1][4] + statBonus[4])/ statDivisors[ 0];
			else
				petStats[currentIndex - 1][5]=statCaps[currentIndex - 1][5];
			// Both derived values use the uncapped value 4 plus its bonus, so statDivisors entries
			// must be nonzero or the division throws ArithmeticException; e.g. 25 / 4 gives 6.
			if ((petStats[currentIndex - 1][4] + statBonus[4])/ statDivisors[ 1] < statCaps[currentIndex - 1][6])
				petStats[currentIndex - 1][6]=(petStats[currentIndex - 1][4] + statBonus[4])/ statDivisors[ 1];
			else
				petStats[currentIndex - 1][6]=statCaps[currentIndex - 1][6];

			actors[currentIndex][0].stats[5]=petStats[currentIndex - 1][5];
			actors[currentIndex][0].stats[6]=petStats[currentIndex - 1][6];
			actors[currentIndex][0].state[9]=petStats[currentIndex - 1][7];

			// Clamping after the maximums change keeps each current value at or below its new
			// maximum before it is mirrored.
			if (actors[currentIndex][0].state[5] > actors[currentIndex][0].state[6])
				actors[currentIndex][0].state[5]=actors[currentIndex][0].state[6];
			if (actors[currentIndex][0].state[7] > actors[currentIndex][0].state[8])
				actors[currentIndex][0].state[7]=actors[currentIndex][0].state[8];

			petStats[currentIndex - 1][8]=actors[currentIndex][0].state[5];
			petStats[currentIndex - 1][9]=actors[currentIndex][0].state[7];
		}
	}

	/*
	 * Advances one stage by one step per call. It ticks three frame-table animations (a one-shot boss
	 * sequence, repeating flag sequences and a hero sequence that can push values into the effects),
	 * picks the slot the player overlaps on stage 0, and runs the actor groups in `actors`. Groups 5
	 * and up are moved, sorted by distance from the camera view into active, inactive or state 14, and
	 * then handed to their controllers. The player is moved next, along with standing, hazard tiles,
	 * hit checks and death, then groups 1–4 when `currentIndex` is 0. The step is bracketed by
	 * `updateEnemies` and `updateActors`.
	 */

	/*
	 * Holds the `actors` grid and the small int-array animation states. All of them are read and
	 * changed only through `refresh` in this class.
	 */

	/**
	 * Index into `slotPositions` of the slot the player currently overlaps on stage 0, or -1 when
	 * there is none.
	 */
	byte hintIndex;
	Image[] bossImages;

	int[] normalSpawnList;

	int[] bossSpawnList;

	private boolean[] keyStates;

	private int leftMargin;

	private int rightMargin;

	private int topMargin;

	private int bottomMargin;
	/**
	 * Each row is an animation state over `animFrameTable`: [0] is 0 while playing and 1 when
	 * finished, [1] the current frame value, [2] the table row, [3] the tick count within that
	 * row, and [4] the passes left.
	 *
	 * Row 0 controls the overlay for groups below 5 and row 1 the overlay for group 6. Column 0
	 * equal to 0 turns the overlay on, and column 1 picks the overlayParts entry. Row 0 column 0
	 * also affects the blinking test in drawBack.
	 */
	int[][] activeFlags;

	/**
	 * Same layout as an `activeFlags` row, played over `rainbowFrameTable`. Slots [4]–[6] are
	 * copied into `game.effects.cursorPos` whenever the frame value is 19.
	 *
	 * Column 0 equal to 0 enables the overlay drawn by drawSelected, column 1 selects the
	 * overlayParts entry, and columns 4 and 5 give its world x and y.
	 */
	int[] heroAnimRef;
	private int[][] rainbowFrameTable;

	/**
	 * Same [0]–[3] layout as an `activeFlags` row. It plays once and only while `bossAnimating` is
	 * set.
	 *
	 * Column 0 equal to 0 enables the player overlay (bossAnimating must also be true), and column
	 * 1 selects the overlayParts entry.
	 */
	int[] bossAnimState;
	boolean[] keyHeld;

	/**
	 * Index in `actors[55]` of the element lined up with the player's centre, or -1.
	 */
	int doorIndex;
	/**
	 * Cleared in step 17 after currentStats is copied from petStats.
	 */
	boolean bossAnimating;
	private int[][] animFrameTable;

	int[] pendingIds;

	int pendingCount;

	/** Pets owned, in the order of GameState.petOrder. */
	int petCount;

	/** Set for one frame after a screen closes, so its key does not act in play too. */
	boolean inputLocked;

	/**
	 * Once the story has begun: when every slot's task is done (levelFlags 3), the last boss
	 * becomes the end of the game (inventory flag 24 is 2).
	 */
	private void updateEnding() {
		if (game.inventory.flags[24] < 2 && levelFlags[1] == 3 && levelFlags[2] == 3 && levelFlags[3] == 3) {
			game.inventory.flags[24] = 2;
		}
	}

	public final void refresh() {
		// Counts down by one per call and stops at zero.
		if (this.actionCooldown > 0) {
			this.actionCooldown = (byte) (this.actionCooldown - 1);
		}
		// When `flags[0]` is not set, health is topped up to the maximum whenever it falls below
		// half. For example, with state[6] = 200, a health of 99 becomes 200, while 100 is left as
		// it is.
		if (game.inventory.flags[0] > 0) {
			updateEnding();
		} else if (actors[currentIndex][0].state[5] < actors[currentIndex][0].state[6] / 2) {
			actors[currentIndex][0].state[5] = actors[currentIndex][0].state[6];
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
						game.effects.cursorPos[0] = heroAnimRef[4];
						game.effects.cursorPos[1] = heroAnimRef[5];
						game.effects.cursorPos[2] = heroAnimRef[6];
					}
				}
			}
		}
		if (game.stage == 0) {
			// pick the slot the player stands in front of
			this.hintIndex = -1;
			// Every slot is tested, so the last one that matches wins. A slot counts only if it is
			// at least partly in the view, `levelFlags` for it is 3, and the player's span crosses
			// x+27..x+64. For the slot at 203, the player's left must be below 267 and its right
			// above 230.
			for (int i = 0; i < slotPositions.length; i++) {
				if (slotPositions[i][0] + 17 > camera.cameraX
						&& slotPositions[i][0] < camera.cameraX + camera.viewWidth
						&& actors[currentIndex][0].state[11] < slotPositions[i][0] + 64
						&& actors[currentIndex][0].state[11] + actors[currentIndex][0].state[3] > slotPositions[i][0] + 27
						&& levelFlags[i] == 3) {
					this.hintIndex = (byte) i;
				}
			}
		}

		if (game.stage > 0) {
			// While invincible, state[21] is raised to 100 whenever it falls below 10. Flag
			// animation 0 is restarted with three passes if it has finished.
			if (game.stage < 26 && game.gameState.invincible) {
				if (actors[currentIndex][0].state[21] < 10) {
					actors[currentIndex][0].state[21] = 100;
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
		updateEnemies();
		if (actors[55] != null) {
			this.doorIndex = -1;
			if (actors[55] != null) {
				// Scans `actors[55]` for an element in state 0, with `canCounter` set, whose x
				// span holds the player's centre and whose y is within 10 of the player's. For
				// example, a player at x 100 with width 20 has its centre at 110, which an element
				// spanning 100..130 contains. Later matches overwrite earlier ones.
				for (int i = 0; i < actors[55].length; i++) {
					if (actors[55][i].canCounter) {
						if ((actors[55][i].state[1] == 0)
								&& (actors[55][i].state[11] <= actors[currentIndex][0].state[11]
										+ actors[currentIndex][0].state[3] / 2)
								&& ((actors[55][i].state[11] + actors[55][i].state[3]
										>= actors[currentIndex][0].state[11]
												+ actors[currentIndex][0].state[3] / 2)
										&& (actors[55][i].state[12] + 10
												>= actors[currentIndex][0].state[12])
										&& (actors[55][i].state[12] - 10 <= actors[currentIndex][0].state[12])))

						{
							this.doorIndex = i;
						}
					}
				}
			}
		} else {
			this.doorIndex = -1;
		}
		// First pass. Every active actor not in state 14 has state[19] incremented. Only rows
		// above 4 are also steered, moved, collided and given a controller update here; the heroes
		// are moved further down.
		for (int k = 0; k < actors.length; k++) {
			if (actors[k] != null) {
				for (int j = 0; j < actors[k].length; j++) {
					if ((!actors[k][j].active) || (actors[k][j].state[1] == 14))
						continue;
					actors[k][j].state[19]++;
					if (k > 4) {
						updateCell(k, j);
						actors[k][j].updateHorizontalMotion();

						updateAnimation(k, j);
						if (null != actors[k][j].battle) {
							actors[k][j].battle.updateState();
						}
					}
				}
			}
		}
		// Second pass over rows 5 and up. `leftMargin`, `rightMargin`, `topMargin` and `bottomMargin`
		// serve as the left, right, top and bottom widening of the view. Row 43 uses 40/10 and row
		// 48 uses 90/90; every other row uses 10/10, with a top of 10 and a bottom of 15.
		for (int i = 5; i < actors.length; i++)
			if (actors[i] != null) {
				switch (i) {
					case 43:
						this.leftMargin = 40;
						this.rightMargin = 10;

						this.topMargin = 10;

						this.bottomMargin = 15;
						break;
					case 48:
						this.leftMargin = 90;
						this.rightMargin = 90;

						this.topMargin = 10;

						this.bottomMargin = 15;
						break;
					default:
						this.leftMargin = 10;
						this.rightMargin = 10;

						this.topMargin = 10;

						this.bottomMargin = 15;
						break;
				}
				for (int j = 0; j < actors[i].length; j++) {
					// inside the view widened by 100 on each side
					if ((actors[i][j].state[11]
							+ actors[i][j].state[3] + 100 > camera.cameraX - this.leftMargin)
							&& (actors[i][j].state[11]
									- 100 < camera.cameraX + camera.viewWidth
											+ this.rightMargin)
							&& (actors[i][j].state[12] > camera.cameraY
									- this.topMargin)
							&& (actors[i][j].state[12]
									- actors[i][j].state[4] < camera.cameraY + camera.viewHeight
											+ this.bottomMargin)) {
						if ((actors[i][j].state[11]
								+ actors[i][j].state[3] > camera.cameraX - this.leftMargin)
								&& (actors[i][j].state[11] < camera.cameraX + camera.viewWidth
										+ this.rightMargin)
								&& (actors[i][j].state[12] > camera.cameraY
										- this.topMargin)
								&& (actors[i][j].state[12]
										- actors[i][j].state[4] < camera.cameraY + camera.viewHeight
												+ this.bottomMargin)) {
							// These two rows stay unable to counter in the given states, even when
							// they are in view.
							if (i == 46 && actors[i][j].state[1] == 3) {
								actors[i][j].canCounter = false;
							} else if (i == 53 && actors[i][j].state[1] == 1) {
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
									// that state[2] selects: 0 checks the left edge and 1 the
									// right. An actor outside the map width is removed at once.
									if (actors[i][j].state[11]
											+ actors[i][j].state[3] >= 0
											&& actors[i][j].state[11] <= stageMap.gridCols
													* stageMap.tileWidth) {
										if (((actors[i][j].state[2] == 0)
												&& (actors[i][j].state[11]
														+ actors[i][j].state[3] + 120 < camera.cameraX))
												|| ((actors[i][j].state[2] == 1)
														&& (actors[i][j].state[11]
																- 120 > camera.cameraX
																		+ camera.viewWidth))) {
											actors[i][j].state[1] = 14;
										}
										break;
									}

									actors[i][j].state[1] = 14;
									break;
								case 30:
									if (actors[i][j].state[11]
											+ actors[i][j].state[3] >= 0
											&& actors[i][j].state[11] <= stageMap.gridCols
													* stageMap.tileWidth) {

										// When state[14] is 1, the sign of state[16] chooses the
										// edge, with a margin of 10. The actor is also removed if
										// it is more than 10 above or 70 below the view.
										if (actors[i][j].state[14] == 1) {
											if (((actors[i][j].state[16] < 0)
													&& (actors[i][j].state[11]
															+ actors[i][j].state[3] + 10 < camera.cameraX))
													|| ((actors[i][j].state[16] > 0)
															&& (actors[i][j].state[11] > camera.cameraX
																	+ camera.viewWidth))
													|| (actors[i][j].state[12] < camera.cameraY - 10)
													|| (actors[i][j].state[12] > camera.cameraY
															+ camera.viewHeight
															+ 70)) {

												actors[i][j].state[1] = 14;
											}

											break;
										}
										if (((actors[i][j].state[2] == 0)
												&& (actors[i][j].state[11]
														+ actors[i][j].state[3] + 100 < camera.cameraX))
												|| ((actors[i][j].state[2] == 1)
														&& (actors[i][j].state[11]
																- 100 > camera.cameraX
																		+ camera.viewWidth)))

										{
											actors[i][j].state[1] = 14;
										}
										break;
									}
									actors[i][j].state[1] = 14;
									break;
								case 31:

									// Same as the 100-margin rule, plus removal once the actor is
									// more than 30 below the view.
									if (actors[i][j].state[11]
											+ actors[i][j].state[3] >= 0
											&& actors[i][j].state[11] <= stageMap.gridCols
													* stageMap.tileWidth) {
										if (((actors[i][j].state[2] == 0)
												&& (actors[i][j].state[11]
														+ actors[i][j].state[3] + 100 < camera.cameraX))
												|| ((actors[i][j].state[2] == 1)
														&& (actors[i][j].state[11]
																- 100 > camera.cameraX
																		+ camera.viewWidth))
												|| (actors[i][j].state[12] > camera.cameraY
														+ camera.viewHeight +

														30))
											actors[i][j].state[1] = 14;

										break;
									}
									actors[i][j].state[1] = 14;
									break;
								case 36:
								case 45:
									// Only falling more than 50 below the view removes these rows.
									if (actors[i][j].state[12] > camera.cameraY
											+ camera.viewHeight + 50) {
										actors[i][j].state[1] = 14;
									}
									break;
								case 42:
								case 43:
									// Margin of 120 on the state[2] side, or more than 20 below
									// the view.
									if ((actors[i][j].state[11]
											+ actors[i][j].state[3] >= 0) && (actors[i][j].state[11] <= stageMap.gridCols * stageMap.tileWidth)) {
										if (((actors[i][j].state[2] == 0)
												&& (actors[i][j].state[11]
														+ actors[i][j].state[3] + 120 < camera.cameraX))
												|| (actors[i][j].state[12] > camera.cameraY
														+ camera.viewHeight + 20)
												|| ((actors[i][j].state[2] == 1)
														&& (actors[i][j].state[11]
																- 120 > camera.cameraX
																		+ camera.viewWidth)))

										{
											actors[i][j].state[1] = 14;

										}
										break;
									}
									actors[i][j].state[1] = 14;
									break;
								case 51:
									// Row 51 is only deactivated, not set to state 14, when it is
									// more than 50 to either side or 20 above the view. There is
									// no bottom check.
									if ((actors[i][j].state[11]
											+ actors[i][j].state[3] + 50 >= camera.cameraX)
											&& (actors[i][j].state[12] >= camera.cameraY
													- 20)
											&& (actors[i][j].state[11]
													- 50 <= camera.cameraX + camera.viewWidth)) {
										break;
									}
									actors[i][j].active = false;
									break;
								case 52:
									// Row 52 uses a margin of 100 and goes to state 14 instead of
									// being deactivated.
									if ((actors[i][j].state[11]
											+ actors[i][j].state[3] + 100 >= camera.cameraX)
											&& (actors[i][j].state[12] >= camera.cameraY
													- 20)
											&& (actors[i][j].state[11]
													- 100 <= camera.cameraX + camera.viewWidth)) {
										break;
									}
									actors[i][j].state[1] = 14;
									break;
								default:
									actors[i][j].active = true;
									break;
							}
						}
					} else {
						// Outside the widened view. Rows 10–24 with state[5] above 0 are
						// deactivated only past a further band of 240 on the left, 280 on the
						// right and 50 vertically. For example, with `cameraX` 500 and a left
						// margin of 10, that needs a right edge below 250. At state[5] of 0 or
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
								if (actors[i][j].state[5] > 0
										&& ((actors[i][j].state[11]
												+ actors[i][j].state[3] + 240 < camera.cameraX
														- this.leftMargin)
												|| (actors[i][j].state[11] - 280 > camera.cameraX
														+ camera.viewWidth + this.rightMargin)
												|| (actors[i][j].state[12] + 50 < camera.cameraY
														- this.topMargin)
												|| (actors[i][j].state[12] - actors[i][j].state[4] - 50 > camera.cameraY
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
								if (actors[i][j].state[11]
										+ actors[i][j].state[3] >= 0
										&& actors[i][j].state[11] <= stageMap.gridCols
												* stageMap.tileWidth) {
									if (((actors[i][j].state[2] == 0)
											&& (actors[i][j].state[11]
													+ actors[i][j].state[3] + 120 < camera.cameraX))
											|| ((actors[i][j].state[2] == 1)
													&& (actors[i][j].state[11]
															- 120 > camera.cameraX
																	+ camera.viewWidth))) {
										actors[i][j].state[1] = 14;
									}
									break;
								}

								actors[i][j].state[1] = 14;
								break;
							case 30:
								if (actors[i][j].state[11]
										+ actors[i][j].state[3] >= 0
										&& actors[i][j].state[11] <= stageMap.gridCols
												* stageMap.tileWidth) {

									if (actors[i][j].state[14] == 1) {
										if (((actors[i][j].state[16] < 0)
												&& (actors[i][j].state[11]
														+ actors[i][j].state[3] + 10 < camera.cameraX))
												|| ((actors[i][j].state[16] > 0)
														&& (actors[i][j].state[11] > camera.cameraX
																+ camera.viewWidth))
												|| (actors[i][j].state[12] < camera.cameraY - 10)
												|| (actors[i][j].state[12] > camera.cameraY
														+ camera.viewHeight
														+ 70)) {

											actors[i][j].state[1] = 14;
										}

										break;
									}
									if (((actors[i][j].state[2] == 0)
											&& (actors[i][j].state[11]
													+ actors[i][j].state[3] + 100 < camera.cameraX))
											|| ((actors[i][j].state[2] == 1)
													&& (actors[i][j].state[11]
															- 100 > camera.cameraX
																	+ camera.viewWidth)))

									{
										actors[i][j].state[1] = 14;
									}
									break;
								}
								actors[i][j].state[1] = 14;
								break;
							case 31:

								if (actors[i][j].state[11]
										+ actors[i][j].state[3] >= 0
										&& actors[i][j].state[11] <= stageMap.gridCols
												* stageMap.tileWidth) {
									if (((actors[i][j].state[2] == 0)
											&& (actors[i][j].state[11]
													+ actors[i][j].state[3] + 100 < camera.cameraX))
											|| ((actors[i][j].state[2] == 1)
													&& (actors[i][j].state[11]
															- 100 > camera.cameraX
																	+ camera.viewWidth))
											|| (actors[i][j].state[12] > camera.cameraY
													+ camera.viewHeight +

													30))
										actors[i][j].state[1] = 14;

									break;
								}
								actors[i][j].state[1] = 14;
								break;
							case 36:
							case 45:
								if (actors[i][j].state[12] > camera.cameraY
										+ camera.viewHeight + 50) {
									actors[i][j].state[1] = 14;
								}
								break;
							case 37:
							case 48:
							case 49:
							case 50:
							case 55:
								// These rows are deactivated as soon as they leave the widened
								// view, provided state[5] is above 0.
								if (actors[i][j].state[5] > 0) {
									actors[i][j].active = false;
								}
								break;
							case 42:
							case 43:
								// Unlike the in-band case, rows 42 and 43 get no map-width check
								// here.
								if (((actors[i][j].state[2] == 0)
										&& (actors[i][j].state[11]
												+ actors[i][j].state[3] + 120 < camera.cameraX))
										|| (actors[i][j].state[12] > camera.cameraY
												+ camera.viewHeight + 20)
										|| ((actors[i][j].state[2] == 1)
												&& (actors[i][j].state[11]
														- 120 > camera.cameraX
																+ camera.viewWidth)))

								{
									actors[i][j].state[1] = 14;

								}
								break;
							case 51:
								if ((actors[i][j].state[11]
										+ actors[i][j].state[3] + 50 >= camera.cameraX)
										&& (actors[i][j].state[12] >= camera.cameraY
												- 20)
										&& (actors[i][j].state[11]
												- 50 <= camera.cameraX + camera.viewWidth)) {
									break;
								}
								actors[i][j].active = false;
								break;
							case 52:
								if ((actors[i][j].state[11]
										+ actors[i][j].state[3] + 100 >= camera.cameraX)
										&& (actors[i][j].state[12] >= camera.cameraY
												- 20)
										&& (actors[i][j].state[11]
												- 100 <= camera.cameraX + camera.viewWidth)) {
									break;
								}
								actors[i][j].state[1] = 14;
								break;
							default:
								break;
						}
					}

					// Third step: thinking. Most rows pass `currentIndex` as the first argument,
					// the listed rows pass -1, and rows 31, 34, 39, 42, 44 and 50 skip `think`
					// entirely.
					if ((actors[i][j].active) && (actors[i][j].state[1] != 14)) {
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
								actors[i][j].battle.applyRules(currentIndex, 0);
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
								actors[i][j].battle.applyRules(-1, 0);
								break;
							case 31:
							case 34:
							case 39:
							case 42:
							case 44:
							case 50:
								break;
							default:
								actors[i][j].battle.applyRules(currentIndex, 0);
								break;
						}

						if ((actors[i][j].battle != null) && (actors[i][j].battle.transitionPending)) {
							// A finished action normally copies `nextState` into state[1]. Rows
							// 5–22 other than 18, when in state 12, instead consume `savedState`
							// if its kind is 0, 3 or 15. For example, {3, 5} sets state[1] to 3
							// and state[19] to 5, then resets the queue to -1. A kind of -1 falls
							// back to `nextState`.
							if ((i > 4)
									&& (i < 23)
									&& (i != 18)
									&& (actors[i][j].state[1] == 12)) {
								if ((actors[i][j].battle.savedState[0] != 0) && (actors[i][j].battle.savedState[0] != 3) && (actors[i][j].battle.savedState[0] != 15)) {
									actors[i][j].state[1] = actors[i][j].battle.nextState;
								} else {
									actors[i][j].state[1] = 0;
									actors[i][j].state[19] = 0;
									actors[i][j].state[1] += actors[i][j].battle.savedState[0];
									actors[i][j].state[19] += actors[i][j].battle.savedState[1];
									actors[i][j].battle.savedState[0] = -1;
									actors[i][j].battle.savedState[1] = -1;
								}
							} else {
								actors[i][j].state[1] = actors[i][j].battle.nextState;
							}
							// Cleared so that the next transition waits for the controller to
							// report again.
							actors[i][j].battle.transitionPending = false;
						}

						// Records this step's position after thinking.
						actors[i][j].state[30] = actors[i][j].state[11];
						actors[i][j].state[31] = actors[i][j].state[12];
					}
					// Only actors in state 14 reach the handling below.
					if (actors[i][j].state[1] != 14)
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
								if ((actors[i][j].state[19] < 300)
										&& (game.screenState == 2)) {
									actors[i][j].state[19]++;
								}
								if (actors[i][j].state[19] == 200) {
									game.screenState = 3;
									game.gameState.action = 31;
									if ((game.inventory.flags[24] == 2) && (i == 9))
										game.gameState.actionPhase = 1;
									else {
										game.gameState.actionPhase = 0;
									}
									game.gameState.openBossResult();
								}
							}
							break;
						case 40:
							// Row 40 in state 14 has its frame index and counter zeroed.
							actors[i][j].state[20] = 0;
							actors[i][j].state[19] = 0;
							break;
						case 45:
							// Row 45 is revived at its spawn point. Together with the check on
							// falling 50 below the view, this makes it reappear whenever it drops
							// off-screen.
							actors[i][j].state[1] = 0;
							actors[i][j].state[19] = 0;
							actors[i][j].setPosition(actors[i][j].baseX,
									actors[i][j].groundY, true);
							break;
						default:
							break;
					}
				}
			}
		if (actors[currentIndex] != null) {
			if (actors[currentIndex][0].onPlatform) {

				// `platformGroup` and `platformIndex` act as the row and column of the actor the player stands on.
				// The player's y is pinned to that actor's y plus the box offset of its current
				// frame (state[20]). Standing is dropped once that actor is in state 14.
				if (actors[(actors[currentIndex][0].platformGroup)][(actors[currentIndex][0].platformIndex)].state[1] != 14) {
					actors[currentIndex][0].state[12] = actors[(actors[currentIndex][0].platformGroup)][(actors[currentIndex][0].platformIndex)].state[12]
							+ actors[(actors[currentIndex][0].platformGroup)][(actors[currentIndex][0].platformIndex)].hitBoxes[(actors[(actors[currentIndex][0].platformGroup)][(actors[currentIndex][0].platformIndex)].state[20])][1][1];
				} else {
					actors[currentIndex][0].onPlatform = false;
				}
			}

			updateActor(currentIndex, 0);
			// In state 1 the player is neither moved nor animated, but it is still steered.
			if (actors[currentIndex][0].state[1] != 1) {
				actors[currentIndex][0].updateHorizontalMotion();

				actors[currentIndex][0].updateVerticalMotion();
			}

			// Hits are collected first and applied second, after the player has moved.
			mainAi.updateTargets();

			mainAi.updateState();
			if (actors[currentIndex][0].state[21] == 0) {
				if ((game.renderer.layers != null) && (game.renderer.layers[4] != null)) {
					// standing on a hazard tile costs 5% of the maximum health
					Fighter player = actors[currentIndex][0];
					short[][] hazardTiles = game.renderer.layers[4];
					boolean onHazard = false;
					for (int k = 0; k < hazardTiles.length; k++) {
						// The stage's hazard kind sets the rule. Kind 2 hurts on tiles with [2] =
						// 0 unless state[0] is 3; kind 4 hurts on tiles with [2] ≥ 1 unless
						// state[0] is 4. A tile at (64, 200) hurts a player whose span reaches
						// 64..96 and whose y lies in 181..200.
						if ((player.map.levelTypes[player.game.stage] == 2)
								&& (player.state[0] != 3)) {
							if ((hazardTiles[k][2] == 0)
									&& (hazardTiles[k][0] + 32 >= player.state[11])
									&& (hazardTiles[k][0] <= player.state[11]
											+ player.state[3])
									&& (hazardTiles[k][1] - 19 <= player.state[12])
									&& (hazardTiles[k][1] >= player.state[12])) {
								onHazard = true;
								break;
							}
						} else if ((player.map.levelTypes[player.game.stage] == 4)
								&& (player.state[0] != 4)
								&& (hazardTiles[k][2] >= 1)
								&& (hazardTiles[k][0] + 32 >= player.state[11])
								&& (hazardTiles[k][0] <= player.state[11]
										+ player.state[3])
								&& (hazardTiles[k][1] - 19 <= player.state[12])
								&& (hazardTiles[k][1] >= player.state[12])) {
							onHazard = true;

							break;
						}
					}

					if (onHazard) {
						// The multiply comes before the divide. A maximum of 200 costs 10, while a
						// maximum below 20 costs 0.
						actors[currentIndex][0].state[5] -= actors[currentIndex][0].state[6] * 5 / 100;
						// The tile check runs only while state[21] is 0, and this sets it to 30.
						actors[currentIndex][0].state[21] = 30;

						if (game.renderer.levelTypes[game.stage] == 2) {
							actors[currentIndex][0].stats[15] = 1;
						}

						if (game.renderer.levelTypes[game.stage] == 4) {
							actors[currentIndex][0].stats[17] = 1;
						}
					}
				}
			}
			actors[currentIndex][0].state[30] = actors[currentIndex][0].state[11];
			actors[currentIndex][0].state[31] = actors[currentIndex][0].state[12];
			// Changed only when the player is not in a jump (grounded) or stands on an actor
			// (onPlatform); then it is airborne exactly when it stands on no actor. A jumping player
			// that stands on no actor leaves the flag as it was.
			if ((!actors[currentIndex][0].grounded)
					|| (actors[currentIndex][0].onPlatform)) {
				camera.airborne = true;
				if (actors[currentIndex][0].onPlatform) {
					camera.airborne = false;
				}
			}
			if ((actors[currentIndex][0].state[1] == 14)) {
				actors[currentIndex][0].state[19]++;
				// After 15 counted steps in state 14, a player with no health goes to screen 26,
				// saving first. A failed save is printed and the screen change still happens.
				// Otherwise heroes 0–3 return to state 0 and hero 4 to state 2.
				if (actors[currentIndex][0].state[19] >= 15) {
					if (actors[currentIndex][0].state[5] <= 0) {
						game.gameState.bossAtk = 4;
						game.gameState.bonusCount = 0;
						try {
							game.saveGame();
						} catch (Exception e) {
							e.printStackTrace();
						}
						game.screenState = 3;
						game.gameState.action = 26;
					} else {
						switch (currentIndex) {
							case 0:
							case 1:
							case 2:
							case 3:
								actors[currentIndex][0].state[1] = 0;
								break;
							case 4:
								actors[currentIndex][0].state[1] = 2;
						}
					}
				}
			}
		}

		updateAnimation(currentIndex, 0);
		// Only when hero 0 is the player, the other heroes are driven in the same order: steer,
		// move, animate, record position and collide. The overlay update runs once per companion
		// present while `screenState` is 10.
		if (currentIndex == 0) {
			for (int i = 1; i < 5; i++) {
				if (actors[i] != null) {
					updateActor(i, 0);
					actors[i][0].updateHorizontalMotion();
					actors[i][0].updateVerticalMotion();
					actors[i][0].state[30] = actors[i][0].state[11];
					actors[i][0].state[31] = actors[i][0].state[12];
					if (game.screenState == 10) {
						extraAi.update();
					}
					updateAnimation(i, 0);
				}
			}
		}
		// `updateActors` runs after every actor has moved. `mainAi` is advanced only while the
		// player's row exists.
		updateActors();
		if (actors[currentIndex] != null) {
			mainAi.update();
		}

	}

	/*
	 * Draws a level's scene. In stage 0 it first draws the four slots with their status images and
	 * frames; it then draws the actors of the listed groups, one animation part at a time, with
	 * overlay effect animations on top. drawFront is a separate pass that puts health bars and
	 * marker images over the same kind of group list. Each part is drawn by calling setFacing,
	 * setModule and setSheet and then drawSprite, which reads the shared facing, clip and image-index
	 * fields left by those calls, so these fields hold data for only one part at a time. World
	 * positions reach drawSprite together with negated camera offsets.
	 */

    /**
     * Index into bossImages for the marker drawn beside an actor whose health is low, or that has
     * state[14] above zero.
     */
    private short hudImageIndex = 0;
    /**
     * Added to a slot's position only when its handImages entry is drawn (flag 3). For example,
     * slot 0 then draws at (44 - 9, 216 - 29) = (35, 187).
     */
    private int[][] slotOffsets = {{-9, -29}, {18, -25}, {6, -32}, {15, -34}};
    private int[][] overlayModules;
    private int[][][] overlayParts;
    /**
     * Transform passed to drawSprite. For mirrored parts, some values make the right-edge anchor
     * subtract clipHeight instead of clipWidth.
     */
    private int facing;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int sheetIndex;

    // Draws the actor of group 29 and the overlay animation described by heroAnimRef
    private void drawSelected() {
        // Draws nothing when group 29 is absent, when its first instance has state[1] equal to 14,
        // or when canCounter is false.
        if (this.actors[29] != null && this.actors[29][0].state[1] != 14 && this.actors[29][0].canCounter) {
            // Walks the parts of the animation chosen by state[20]. Each part row holds a frame
            // index, an x offset, a y offset and a facing code.
            for (int i = 0; i < this.spriteData.animParts[29][this.actors[29][0].state[20]].length; i++) {
                // When state[2] is 0, the part is anchored at the actor's right edge: x =
                // state[11] + state[3] - width - offset. For example, 100 + 40 - 30 - 5 = 105 with
                // a clip width of 30.
                if (this.actors[29][0].state[2] == 0) {
                    setFacing(0, spriteData.animParts[29][this.actors[29][0].state[20]][i][3]);
                    setModule(29, this.spriteData.moduleTable[29][this.spriteData.animParts[29][this.actors[29][0].state[20]][i][0]]);
                    setSheet(29);
                    // A frame whose first entry is nonzero is drawn from selectedImages[activeIndex];
                    // a zero entry draws from spriteImages[sheetIndex].
                    if (this.spriteData.moduleTable[29][this.spriteData.animParts[29][this.actors[29][0].state[20]][i][0]][0] != 0) {
                        // Facings 4, 5, 6 and 7 use clipHeight in place of clipWidth for the
                        // right-edge anchor.
                        if (this.facing != 4 && this.facing != 7 && this.facing != 5 && this.facing != 6) {
                            this.game.drawSprite(this.selectedImages[this.activeIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[29][0].state[11] + this.actors[29][0].state[3]) - this.clipWidth) - this.spriteData.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.spriteData.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                        } else {
                            this.game.drawSprite(this.selectedImages[this.activeIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[29][0].state[11] + this.actors[29][0].state[3]) - this.clipHeight) - this.spriteData.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.spriteData.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                        }
                    } else if (this.facing != 4 && this.facing != 7 && this.facing != 5 && this.facing != 6) {
                        this.game.drawSprite(this.spriteImages[this.sheetIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[29][0].state[11] + this.actors[29][0].state[3]) - this.clipWidth) - this.spriteData.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.spriteData.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                    } else {
                        this.game.drawSprite(this.spriteImages[this.sheetIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[29][0].state[11] + this.actors[29][0].state[3]) - this.clipHeight) - this.spriteData.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.spriteData.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                    }
                } else {
                    // In the other orientation, the part offset is simply added to the actor's
                    // left x, and no width is subtracted.
                    setFacing(1, spriteData.animParts[29][this.actors[29][0].state[20]][i][3]);
                    setModule(29, this.spriteData.moduleTable[29][this.spriteData.animParts[29][this.actors[29][0].state[20]][i][0]]);
                    setSheet(29);
                    if (this.spriteData.moduleTable[29][this.spriteData.animParts[29][this.actors[29][0].state[20]][i][0]][0] != 0) {
                        this.game.drawSprite(this.selectedImages[this.activeIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[29][0].state[11] + this.spriteData.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.spriteData.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                    } else {
                        this.game.drawSprite(this.spriteImages[this.sheetIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[29][0].state[11] + this.spriteData.animParts[29][this.actors[29][0].state[20]][i][1], this.actors[29][0].state[12] + this.spriteData.animParts[29][this.actors[29][0].state[20]][i][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                    }
                }
            }
        }
        // The bounds check on column 1 keeps an out-of-range animation id from indexing
        // overlayParts. State id 100 tells setModule to read from overlayModules rows rather than a
        // group's frames.
        if (this.heroAnimRef[0] == 0 && this.heroAnimRef[1] < this.overlayParts.length) {
            for (int i = 0; i < this.overlayParts[this.heroAnimRef[1]].length; i++) {
                setFacing(1, this.overlayParts[this.heroAnimRef[1]][i][3]);
                setModule(100, this.overlayModules[this.overlayParts[this.heroAnimRef[1]][i][0]]);
                // Uses game.camera rather than this.camera for the offset, and always draws from
                // upgradeFireImages[0].
                this.game.drawSprite(this.upgradeFireImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.heroAnimRef[4] + this.overlayParts[this.heroAnimRef[1]][i][1], this.heroAnimRef[5] + this.overlayParts[this.heroAnimRef[1]][i][2], 0, this.facing, -this.game.camera.cameraX, -this.game.camera.cameraY);
            }
        }
    }

    /**
     * Draws health bars and markers over living actors whose type (state[0]) is 5 to 24, 51 or 54.
     * It also draws the rising image for groups 2 and 6.
     */
    public final void drawFront(int[] groups) {
        for (int i = 0; i < groups.length; i++) {
            if (this.actors[groups[i]] != null) {
                for (int j = 0; j < this.actors[groups[i]].length; j++) {
                    if (this.actors[groups[i]][j].canCounter) {
                        // state[5] is the current health and must be above 0; state[6] is the
                        // maximum it is compared against.
                        if (((this.actors[groups[i]][j].state[0] > 4 && this.actors[groups[i]][j].state[0] < 25) || this.actors[groups[i]][j].state[0] == 51 || this.actors[groups[i]][j].state[0] == 54) && this.actors[groups[i]][j].state[5] > 0) {
                            // Types below 10 go through the special cases below. Types 10 and
                            // above get only the plain bar in the else branch.
                            if (this.actors[groups[i]][j].state[0] < 10) {
                                // These four type and state pairs show the fixed bar at the bottom
                                // of the screen instead of a bar over the actor.
                                if ((this.actors[groups[i]][j].state[0] == 5 && this.actors[groups[i]][j].state[1] == 19) || ((this.actors[groups[i]][j].state[0] == 6 && this.actors[groups[i]][j].state[1] == 18) || ((this.actors[groups[i]][j].state[0] == 7 && this.actors[groups[i]][j].state[1] == 22) || (this.actors[groups[i]][j].state[0] == 8 && this.actors[groups[i]][j].state[1] == 2)))) {
                                    if (this.barMax - this.actors[groups[i]][j].state[19] > 0) {
                                        // Order matters: the empty strip and icon are drawn first,
                                        // then the clip is narrowed to the strip for the fill and
                                        // end image, and then the full 240 by 320 clip is restored
                                        // for later drawing.
                                        this.game.gameState.fillRect(39, 306, 150, 2, 0);
                                        this.game.drawImageAt(this.bossImages[2], 102, 291, 0, 0, 0);
                                        this.game.graphics.setClip(39, 306, 150, 2);
                                        // The fill starts at x 23, but the clip begins at 39, so
                                        // its first 16 pixels are hidden. At full width (state[19]
                                        // = 0), it spans 23 to 173.
                                        this.game.gameState.fillRect(23, 306, ((this.barMax - this.actors[groups[i]][j].state[19]) * 150) / this.barMax, 3, 40690);
                                        this.game.drawImageAt(this.bossImages[3], (((this.barMax - this.actors[groups[i]][j].state[19]) * 150) / this.barMax) + 23, 306, 0, 0, 0);
                                        this.game.graphics.setClip(0, 0, 240, 320);
                                    }
                                } else if (this.actors[groups[i]][j].state[5] < (this.actors[groups[i]][j].state[6] / this.healthDivisor)) {
                                    // Group 9 in state 18 gets neither marker nor bar; the same
                                    // test is repeated below for the bar.
                                    if (groups[i] != 9 || this.actors[groups[i]][j].state[1] != 18) {
                                        this.game.drawImageAt(this.bossImages[this.hudImageIndex], ((this.actors[groups[i]][j].state[11] - 17) - this.camera.cameraX), this.actors[groups[i]][j].state[12] - 6, 0, 0, 0);
                                    }
                                } else if (this.actors[groups[i]][j].state[14] > 0 && (this.actors[groups[i]][j].state[0] == 5 || this.actors[groups[i]][j].state[0] == 7)) {
                                    this.game.drawImageAt(this.bossImages[this.hudImageIndex], ((this.actors[groups[i]][j].state[11] - 17) - this.camera.cameraX), this.actors[groups[i]][j].state[12] - 6, 0, 0, 0);
                                }
                                if (groups[i] != 9 || this.actors[groups[i]][j].state[1] != 18) {
                                    // First the full-width bar of state[3] pixels is drawn, then
                                    // the filled part scaled as state[3] * health / max. For
                                    // example, 40 * 30 / 120 = 10 pixels. state[6] must be
                                    // nonzero.
                                    this.game.gameState.fillRect(this.actors[groups[i]][j].state[11] - this.camera.cameraX, this.actors[groups[i]][j].state[12] + 3, this.actors[groups[i]][j].state[3], 3, 15704742);
                                    this.game.gameState.fillRect(this.actors[groups[i]][j].state[11] - this.camera.cameraX, this.actors[groups[i]][j].state[12] + 3, (this.actors[groups[i]][j].state[3] * this.actors[groups[i]][j].state[5]) / this.actors[groups[i]][j].state[6], 3, 12189708);
                                }
                            } else {
                                this.game.gameState.fillRect(this.actors[groups[i]][j].state[11] - this.camera.cameraX, this.actors[groups[i]][j].state[12] + 3, this.actors[groups[i]][j].state[3], 3, 15704742);
                                this.game.gameState.fillRect(this.actors[groups[i]][j].state[11] - this.camera.cameraX, this.actors[groups[i]][j].state[12] + 3, (this.actors[groups[i]][j].state[3] * this.actors[groups[i]][j].state[5]) / this.actors[groups[i]][j].state[6], 3, 12189708);
                            }
                        }
                        // Runs even for dead actors. The image rises 2 pixels per step of
                        // state[19] (y = state[12] - 35 - 2 * state[19]) and stops showing once
                        // state[19] reaches 4.
                        if ((groups[i] == 2 && this.actors[groups[i]][j].state[1] == 17 && this.actors[groups[i]][j].state[19] < 4) || (groups[i] == 6 && this.actors[groups[i]][j].state[1] == 20 && this.actors[groups[i]][j].state[19] < 4)) {
                            this.game.drawImageAt(this.bossImages[4], ((this.actors[groups[i]][j].state[11] - 25) - this.camera.cameraX), (this.actors[groups[i]][j].state[12] - 35) - (this.actors[groups[i]][j].state[19] << 1), 0, 0, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Groups are drawn in the order of the array, so later groups cover earlier ones.
     */
    public final void drawBack(int[] groups) {
        // The slot pass runs only in stage 0, and not while screenState is 10.
        if (this.game.stage == 0 && this.game.screenState != 10) {
            for (int i = 0; i < this.slotPositions.length; i++) {
                // A slot is drawn if any part of its 91-pixel span lies inside the view. With
                // cameraX at 200 and a viewWidth of 240, slot 0 (44 + 91 = 135) is culled and slot
                // 1 at 203 is drawn.
                if (this.slotPositions[i][0] + 91 > this.camera.cameraX && this.slotPositions[i][0] < this.camera.cameraX + this.camera.viewWidth) {
                    if (this.levelFlags[i] == 3) {
                        this.game.drawImageAt(this.handImages[i], this.slotPositions[i][0] + this.slotOffsets[i][0], this.slotPositions[i][1] + this.slotOffsets[i][1], 0, -this.camera.cameraX, -this.camera.cameraY);
                    } else if (this.levelFlags[i] == 1) {
                        this.game.drawImageAt(this.game.effects.longdanImages[i], this.slotPositions[i][0] + 17, this.slotPositions[i][1] - 8, 0, -this.camera.cameraX, -this.camera.cameraY);
                    } else if (this.levelFlags[i] == 0) {
                        this.game.drawImageAt(this.laneImages[1], this.slotPositions[i][0] + 30, this.slotPositions[i][1] - 33, 0, -this.camera.cameraX, -this.camera.cameraY);
                    }
                    // The selected actor is drawn after the status image but before the frame, so
                    // the frame covers it.
                    if (this.activeIndex == i) {
                        drawSelected();
                    }
                    // Slot 0 chooses laneImages[0] while its flag is below 3. The other slots
                    // choose it while the first column of their progress row (at progressIndex[i]
                    // + 4) is below the second; otherwise laneImages[2] is used.
                    if ((i == 0 && this.levelFlags[0] < 3) || (i > 0 && this.game.gameState.buyData[this.game.gameState.progressIndex[i] + 4][0] < this.game.gameState.buyData[this.game.gameState.progressIndex[i] + 4][1])) {
                        this.game.drawImageAt(this.laneImages[0], this.slotPositions[i][0], this.slotPositions[i][1], 0, -this.camera.cameraX, -this.camera.cameraY);
                    } else {
                        this.game.drawImageAt(this.laneImages[2], this.slotPositions[i][0], this.slotPositions[i][1], 0, -this.camera.cameraX, -this.camera.cameraY);
                    }
                }
            }
        }
        for (int i = 0; i < groups.length; i++) {
            if (this.actors[groups[i]] != null) {
                for (int j = 0; j < this.actors[groups[i]].length; j++) {
                    if (this.actors[groups[i]][j].canCounter) {
                        // A living group 17 actor gets a 1-pixel vertical line at baseX + 11,
                        // starting at groundY - 32 and running state[12] - groundY pixels.
                        if (groups[i] == 17 && this.actors[groups[i]][j].state[5] > 0) {
                            this.game.gameState.fillRect((this.actors[groups[i]][j].baseX + 11) - this.camera.cameraX, this.actors[groups[i]][j].groundY - 32, 1, this.actors[groups[i]][j].state[12] - this.actors[groups[i]][j].groundY, 16777215);
                        }
                        for (int k = 0; k < this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]].length; k++) {
                            // Group 9 in state 18 is never drawn, and groups 5 and up are never
                            // drawn in state 14. When state[21] % 3 is 2 (for example 5), some
                            // parts are hidden: those of groups 51 and 54 in state 13, and those
                            // of groups below 5 while activeFlags[0][0] is nonzero. This makes
                            // those parts blink.
                            if ((((groups[i] > 4 && ((groups[i] != 51 && groups[i] != 54) || this.actors[groups[i]][j].state[1] != 13)) || (groups[i] < 5 && this.activeFlags[0][0] == 0) || this.actors[groups[i]][j].state[21] % 3 != 2) && (groups[i] < 5 || this.actors[groups[i]][j].state[1] != 14)) && (groups[i] != 9 || this.actors[groups[i]][j].state[1] != 18)) {
                                if (this.actors[groups[i]][j].state[2] == 0) {
                                    setFacing(0, this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][3]);
                                    setModule(groups[i], this.spriteData.moduleTable[groups[i]][this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][0]]);
                                    setSheet(groups[i]);
                                    if (this.spriteData.moduleTable[groups[i]][this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][0]][0] != 0) {
                                        // Group 3 modules with a nonzero first entry are drawn only
                                        // when currentIndex is 3. Zero-entry modules fall through to
                                        // spriteImages regardless.
                                        if (groups[i] != 3 || this.currentIndex == 3) {
                                            // In this pass, only facings 4 and 7 use clipHeight
                                            // for the right-edge anchor.
                                            if (this.facing == 4 || this.facing == 7) {
                                                this.game.drawSprite(this.baseSpriteImages[this.baseSheet], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[groups[i]][j].state[11] + this.actors[groups[i]][j].state[3]) - this.clipHeight) - this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][1], this.actors[groups[i]][j].state[12] + this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                            } else {
                                                this.game.drawSprite(this.baseSpriteImages[this.baseSheet], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[groups[i]][j].state[11] + this.actors[groups[i]][j].state[3]) - this.clipWidth) - this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][1], this.actors[groups[i]][j].state[12] + this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                            }
                                        }
                                    } else if (this.facing == 4 || this.facing == 7) {
                                        this.game.drawSprite(this.spriteImages[this.sheetIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[groups[i]][j].state[11] + this.actors[groups[i]][j].state[3]) - this.clipHeight) - this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][1], this.actors[groups[i]][j].state[12] + this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                    } else {
                                        this.game.drawSprite(this.spriteImages[this.sheetIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, ((this.actors[groups[i]][j].state[11] + this.actors[groups[i]][j].state[3]) - this.clipWidth) - this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][1], this.actors[groups[i]][j].state[12] + this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                    }
                                } else {
                                    setFacing(1, this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][3]);
                                    setModule(groups[i], this.spriteData.moduleTable[groups[i]][this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][0]]);
                                    setSheet(groups[i]);
                                    if (this.spriteData.moduleTable[groups[i]][this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][0]][0] != 0) {
                                        if (groups[i] != 3 || this.currentIndex == 3) {
                                            this.game.drawSprite(this.baseSpriteImages[this.baseSheet], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[groups[i]][j].state[11] + this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][1], this.actors[groups[i]][j].state[12] + this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                        }
                                    } else {
                                        this.game.drawSprite(this.spriteImages[this.sheetIndex], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[groups[i]][j].state[11] + this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][1], this.actors[groups[i]][j].state[12] + this.spriteData.animParts[groups[i]][this.actors[groups[i]][j].state[20]][k][2], 0, this.facing, -this.camera.cameraX, -this.camera.cameraY);
                                    }
                                }
                            }
                        }
                        // The player overlay follows the first instance of the player group. It
                        // needs currentIndex above 0, bossAnimating set, column 0 equal to 0 and an
                        // overlayParts id in range.
                        if (groups[i] == this.currentIndex && this.currentIndex > 0 && this.bossAnimating && this.bossAnimState[0] == 0 && this.bossAnimState[1] < this.overlayParts.length) {
                            for (int k = 0; k < this.overlayParts[this.bossAnimState[1]].length; k++) {
                                setFacing(1, this.overlayParts[this.bossAnimState[1]][k][3]);
                                setModule(100, this.overlayModules[this.overlayParts[this.bossAnimState[1]][k][0]]);
                                // For player 3 with state[2] equal to 0, the camera x argument is
                                // raised by 20 compared with every other case.
                                if (this.currentIndex != 3 || this.actors[this.currentIndex][0].state[2] != 0) {
                                    this.game.drawSprite(this.upgradeFireImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[this.currentIndex][0].state[11] + this.overlayParts[this.bossAnimState[1]][k][1], this.actors[this.currentIndex][0].state[12] + this.overlayParts[this.bossAnimState[1]][k][2], 0, this.facing, -this.game.camera.cameraX, -this.game.camera.cameraY);
                                } else {
                                    this.game.drawSprite(this.upgradeFireImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[this.currentIndex][0].state[11] + this.overlayParts[this.bossAnimState[1]][k][1], this.actors[this.currentIndex][0].state[12] + this.overlayParts[this.bossAnimState[1]][k][2], 0, this.facing, -this.game.camera.cameraX + 20, -this.game.camera.cameraY);
                                }
                            }
                        }
                        // Groups below 5 share the row 0 overlay, and group 6 uses row 1. A group
                        // below 5 never reaches the group 6 branch.
                        if (groups[i] < 5 && this.actors[groups[i]] != null && this.activeFlags[0][0] == 0) {
                            // Each group below 5 in the array draws the row 0 overlay at its own
                            // first instance, so the overlay can appear more than once in a frame.
                            if (this.activeFlags[0][1] < this.overlayParts.length) {
                                for (int k = 0; k < this.overlayParts[this.activeFlags[0][1]].length; k++) {
                                    setFacing(1, this.overlayParts[this.activeFlags[0][1]][k][3]);
                                    setModule(100, this.overlayModules[this.overlayParts[this.activeFlags[0][1]][k][0]]);
                                    if (groups[i] != 3 || this.actors[groups[i]][0].state[2] != 0) {
                                        this.game.drawSprite(this.upgradeFireImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[groups[i]][0].state[11] + this.overlayParts[this.activeFlags[0][1]][k][1], this.actors[groups[i]][0].state[12] + this.overlayParts[this.activeFlags[0][1]][k][2], 0, this.facing, -this.game.camera.cameraX, -this.game.camera.cameraY);
                                    } else {
                                        this.game.drawSprite(this.upgradeFireImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[groups[i]][0].state[11] + this.overlayParts[this.activeFlags[0][1]][k][1], this.actors[groups[i]][0].state[12] + this.overlayParts[this.activeFlags[0][1]][k][2], 0, this.facing, -this.game.camera.cameraX + 20, -this.game.camera.cameraY);
                                    }
                                }
                            }
                        } else if (groups[i] == 6 && this.actors[6] != null && this.activeFlags[1][0] == 0 && this.activeFlags[1][1] < this.overlayParts.length) {
                            for (int k = 0; k < this.overlayParts[this.activeFlags[1][1]].length; k++) {
                                setFacing(1, this.overlayParts[this.activeFlags[1][1]][k][3]);
                                setModule(100, this.overlayModules[this.overlayParts[this.activeFlags[1][1]][k][0]]);
                                this.game.drawSprite(this.upgradeFireImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight, this.actors[6][0].state[11] + this.overlayParts[this.activeFlags[1][1]][k][1], this.actors[6][0].state[12] + this.overlayParts[this.activeFlags[1][1]][k][2], 0, this.facing, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            }
                        }
                    }
                }
            }
        }
        // Outside stage 0, the slot pass is skipped, so drawSelected runs here, after every listed
        // group, and draws on top of them.
        if (this.game.stage != 0) {
            drawSelected();
        }
    }

    // Loads one of the images packed in /qt/long.bin by its byte offset
    private Image loadImage(int key) {
        // Keys 1, 3 and 4 map to fixed byte offsets. Any other key, including 0 and 2, leaves the
        // offset at 0.
        int offset = 0;
        switch (key) {
            case 1:
                offset = 3013;
                break;
            case 3:
                offset = 5731;
                break;
            case 4:
                offset = 8412;
                break;
        }
        return this.game.loadImageAt("/qt/long.bin", offset);
    }
}
