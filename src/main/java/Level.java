/*
 * Holds the state of one game level in a J2ME program: image arrays, counters, timers, per-slot
 * values and many constant tables for stats, prices, sprite regions and layouts, frame actions and
 * tile rules. The constructor fills every table with literal values. It keeps the GameView,
 * CameraController and StageMap it is handed, and builds its own GameData, AnimationTable and
 * Random. Most fields have package access, so classes in the same package can read and change this
 * state directly; the private tables are reachable only from inside Level.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Level {
	GameView game;
	Image[] playerImages;
	Image[] enemyImages;
	Image[] bombImages;
	Image[] effectImages;
	Image[] itemImages;
	Image[] tileImages;
	Image[] uiImages;
	private short frameCounter = 0;
	private int baseOffset = 96;
	private int step = 2;
	/**
	 * Four x,y pairs, one per slot. Every y is 216 and the last three x values sit 92 apart (203,
	 * 295, 387). The four-entry arrays scores, bonus, health, damage, slotActive and bonusCounts
	 * line up with these rows by index.
	 */
	int[][] slotPositions = {{44, 216}, {203, 216}, {295, 216}, {387, 216}};
	private int[][] slotOffsets = {{-9, -29}, {18, -25}, {6, -32}, {15, -34}};
	byte selectedIndex;
	private boolean[] flags;
	/**
	 * bomb, bombTime and bombRange are all built with 25 entries, so an index valid in one is
	 * valid in the other two; resizing only one of them would break that.
	 */
	int[] bomb;
	int blockCount;
	Cell[][] cells;
	GameData gameData;
	Actor mainActor;
	Actor partnerActor;
	StageMap stageMap;
	CameraController camera;
	Random random;
	int[] bombTime;
	int[] bombRange;
	int[] timers;
	int comboCount;
	int stepCount;
	int bossCount;
	int playerIndex;
	int lockTimer;
	int pauseTimer;
	int[] scores;
	boolean active;
	boolean[] slotActive;
	private int[][] frameSizes;
	int[] drawOrder;
	AnimationTable animations;
	int[][] tilePositions;
	int[][] enemyPositions;
	int[][] itemPositions;
	int[][] effectPositions;
	int[][] spawnPoints;
	int[][] pathPoints;
	int[][] hitBoxes;
	int[] levelValues;
	int[] counts;
	int[] margins;
	int[] bonus;
	int[] health;
	int[] damage;
	private int[][] chances;
	int[][] baseStats;
	int[][] stats;
	private int statIndex;
	private int multiplier;
	private int[] itemCounts;
	private int[] itemLimits;
	short[] levelFlags;
	private int[][] weights;
	/**
	 * Rows have seven entries against ten in stats, so by index they pair only with the first
	 * seven columns of stats.
	 */
	int[][] maxStats;
	int[] prices;
	int[][][] animationSets;
	int[][] frameRanges;
	/**
	 * Built with 57 rows, indexes 0 to 56. drawOrder holds values from that same range, so each
	 * drawOrder value is a valid row index here and in allowedTiles.
	 */
	int[][] frameActions;
	/**
	 * Also built with 57 rows. Many rows are empty, and every listed value lies between 1 and 56,
	 * the same index range as frameActions.
	 */
	int[][] allowedTiles;
	private int spawnDelay;
	private int spawnInterval;
	private int moveSpeed;
	private int jumpSpeed;
	private int scrollX;
	private int scrollY;
	private int scrollLimit;
	private int[] effectFrames;
	private int[][] screenBounds;
	private int[] iconSize;
	private int[] levelThresholds;
	private int[][] spawnRanges;
	private int[] blinkTiming;
	private int blinkTimer;
	private boolean blinking;
	private boolean shaking;
	private int shakeX;
	private int shakeY;
	private int[] comboThresholds;
	private int comboLevel;
	private int[][] dropRanges;
	private int[] fallSpeeds;
	private int[] arrowFrames;
	private int[][] arrowOffsets;
	private int[] heroFrames;
	private int[][][] frameSequences;
	int[][] itemStates;
	int[] bonusCounts;
	boolean paused;
	private int[][] spriteRegions;
	private int[][][] spriteLayouts;
	private int[][] tileSets;
	int[] unlocked;
	private int[][] menuItems;
	private int menuIndex;
	int selection;
	private int animX;
	private int animY;
	private int animFrame;
	private int animTimer;
	private int animStep;
	private int animLimit;
	boolean finished;
	byte resultType;
	private int resultTimer;
	int pendingIndex;

	/**
	 * The GameView, camera and map are stored as given and never created here; every other object
	 * the level holds is built inside this constructor.
	 */
	public Level(GameView game, CameraController camera, StageMap stageMap) {
		int[] offsets = new int[]{109, 54, 79, 61};
		// selectedIndex and pendingIndex both start at -1 rather than 0, a value no table here can
		// be indexed with.
		this.selectedIndex = -1;
		this.flags = new boolean[5];
		this.bomb = new int[25];
		this.blockCount = 0;
		this.bombTime = new int[25];
		this.bombRange = new int[25];
		this.timers = new int[20];
		this.comboCount = 0;
		this.stepCount = 0;
		this.bossCount = 0;
		this.playerIndex = 0;
		this.lockTimer = 0;
		this.pauseTimer = 0;
		// Starting per-slot values: scores, bonus and damage are 0, every slot's health is 100,
		// and no slot is active.
		this.scores = new int[]{0, 0, 0, 0};
		this.slotActive = new boolean[]{false, false, false, false};
		this.frameSizes = new int[][]{{8, 5}, {10, 6}, {11, 5}, {11, 6}, {11, 6}};
		// 56 entries drawn from 0 to 56, each appearing at most once; 29 is the one value in that
		// range that is absent.
		this.drawOrder = new int[]{53, 11, 5, 6, 8, 9, 12, 13, 15, 16, 36, 37, 17, 19, 20, 21, 18, 22, 23, 24, 7, 28, 30, 31, 32, 35, 38, 39, 43, 44, 45, 46, 47, 48, 49, 50, 10, 55, 33, 34, 40, 41, 25, 26, 1, 4, 3, 2, 0, 27, 14, 42, 52, 51, 54, 56};
		this.counts = new int[]{0, 0, 0, 0, 0};
		this.margins = new int[]{20, 15};
		this.bonus = new int[]{0, 0, 0, 0};
		this.health = new int[]{100, 100, 100, 100};
		this.damage = new int[]{0, 0, 0, 0};
		this.chances = new int[][]{{10, 10, 50, 80}, {10, 10, 50, 80}, {80, 120, 60, 90}, {50, 70, 60, 90}};
		// Each row has ten values, and in every row columns 8 and 9 repeat columns 0 and 1. For
		// example, row 0 holds 1150, 700 both at its start and at its end.
		this.baseStats = new int[][]{{1150, 700, 340, 190, 350, 26, 31, 31, 1150, 700}, {750, 300, 100, 70, 110, 6, 7, 11, 750, 300}, {200, 400, 50, 40, 40, 3, 4, 1, 200, 400}, {850, 1300, 220, 200, 170, 13, 14, 21, 850, 1300}};
		// A second literal rather than a reference to baseStats, so the two arrays start equal but
		// are not shared. Writing into stats leaves baseStats holding the starting values.
		this.stats = new int[][]{{1150, 700, 340, 190, 350, 26, 31, 31, 1150, 700}, {750, 300, 100, 70, 110, 6, 7, 11, 750, 300}, {200, 400, 50, 40, 40, 3, 4, 1, 200, 400}, {850, 1300, 220, 200, 170, 13, 14, 21, 850, 1300}};
		this.statIndex = 0;
		this.multiplier = 1;
		this.itemCounts = new int[]{0, 0, 0, 0, 0};
		this.itemLimits = new int[]{5, 10, 2, 1, 1};
		this.levelFlags = new short[]{0, 0, 0};
		this.weights = new int[][]{{2, 1, 2, 2, 3}, {3, 1, 2, 2, 2}, {1, 2, 3, 2, 1}, {2, 2, 2, 3, 2}};
		this.maxStats = new int[][]{{8000, 4000, 4000, 800, 999, 50, 55}, {9999, 4000, 4000, 800, 400, 30, 35}, {4000, 8000, 8000, 800, 400, 15, 20}, {8000, 8000, 4000, 999, 400, 30, 35}};
		this.prices = new int[]{40000, 5500, 28500, 13500, 55000, 1500, 2000, 1500, 900, 800, 1350, 50, 150, 250, 2500, 3500, 3000, 4500, 5000, 4000};
		// Four sets of six index groups. The first three sets are identical; only the fourth
		// differs, for example its first group is 0, 13 instead of 4, 13.
		this.animationSets = new int[][][]{{{4, 13}, {0, 6}, {0, 1}, {0, 11}, {0, 6, 10, 12}, {4, 5}}, {{4, 13}, {0, 6}, {0, 1}, {0, 11}, {0, 6, 10, 12}, {4, 5}}, {{4, 13}, {0, 6}, {0, 1}, {0, 11}, {0, 6, 10, 12}, {4, 5}}, {{0, 13}, {0, 14}, {0, 8}, {0, 13}, {0, 12}, {0, 1}}};
		this.frameRanges = new int[][]{{1, 13}, {0, 27}, {0, 27}, {24, 44}, {15, 48}, {0, 27}, {0, 27}, {24, 44}, {15, 48}, {12, 46}, {1, 27}, {0, 42}, {7, 24}, {4, 30}, {4, 30}, {11, 40}, {0, 14}, {0, 23}, {0, 30}, {0, 30}, {0, 37}, {0, 14}, {5, 30}, {0, 20}, {0, 20}};
		// Rows 5 and 7 hold the single value -1 while many others are empty arrays, so a row may
		// be empty, hold just -1, or list several values.
		this.frameActions = new int[][]{{12, 0, 3}, {12, 0, 2, 3}, {12, 0, 3, 11}, {12, 0, 3}, {12, 11, 16, 3, 17, 19}, {-1}, {12, 0, 3}, {-1}, {12, 0, 5, 16, 17}, new int[0], {12, 0, 3, 15}, {12, 0, 1, 3, 15}, {12, 0, 3, 15}, {10, 0, 16, 17}, {12, 7, 8, 9, 10}, {11, 0, 1, 3, 7, 8, 9, 10}, {12, 0, 3, 15}, {10, 0, 1, 16, 17}, {12, 0, 1, 3, 15}, {11, 0, 1, 2, 3, 15}, {12, 0, 1, 3, 15}, {11, 0, 1, 2}, {12, 0, 1, 3, 15}, {11, 1, 2}, {11, 0, 15}, new int[0], new int[0], {13, 5, 7}, new int[0], new int[0], {11, 0, 3}, new int[0], {0, 7}, new int[0], {14, 7}, {14, 0, 3, 7, 8, 9, 10}, new int[0], new int[0], new int[0], new int[0], new int[0], {13, 3, 5}, new int[0], new int[0], new int[0], new int[0], new int[0], {1, 0}, {1, 0}, {13, 0}, new int[0], new int[0], new int[0], new int[0], {12, 0, 3, 7, 8, 9}, new int[0], new int[0]};
		this.allowedTiles = new int[][]{new int[0], {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30, 31, 32, 33, 34, 35, 36, 38, 39, 40, 41, 42, 43, 44, 45, 52, 54, 56}, new int[0], {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 30, 31, 32, 33, 34, 35, 36, 38, 39, 40, 41, 42, 43, 44, 45, 52, 54, 56}, new int[0], {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 30, 31, 32, 40, 56}, {1, 2, 3, 4, 25, 26, 27, 28, 30, 31, 32, 40, 56}, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], {26, 27, 30, 32, 41}, new int[0], new int[0], {26, 27, 30, 32, 41}, new int[0], {26, 30, 41}, new int[0], {30}, {30}, new int[0], new int[0], new int[0], new int[0], new int[0], {26, 27, 30, 32, 41, 56}, new int[0], new int[0], new int[0], new int[0], new int[0], {25, 26, 27, 28}, {2}, {25, 26, 27, 28}, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0]};
		this.spawnDelay = 10;
		this.spawnInterval = 10;
		this.moveSpeed = 10;
		this.jumpSpeed = 15;
		this.effectFrames = new int[]{3, 17, 8, 8, 14};
		// Two rows of four values. The second row starts 336 further along in its first and third
		// values, and both rows share 128 and 308 as their second and fourth values.
		this.screenBounds = new int[][]{{0, 128, 32, 308}, {336, 128, 368, 308}};
		this.iconSize = new int[]{18, 7};
		this.levelThresholds = new int[]{10, 13, 15, 18};
		this.spawnRanges = new int[][]{{3, 18}, {9, 12}, {17, 5}, {3, 19}};
		this.blinkTiming = new int[]{8, 1};
		this.comboThresholds = new int[]{9, 12, 15, 19};
		this.dropRanges = new int[][]{{4, 16}, {3, 18}, {1, 18}, {1, 18}};
		this.fallSpeeds = new int[]{8, 16};
		this.arrowFrames = new int[]{14, 17};
		this.arrowOffsets = new int[][]{{0, 40, 20, 40}, {30, 30, 30, 10}};
		this.heroFrames = new int[]{21, 7, 8, 19};
		this.frameSequences = new int[][][]{{{1, 17, 18}, {1, 10, 17, 18}}, {{1, 17, 13}, {1, 17, 13}}, {{1, 17, 14}, {1, 17, 14}}, {{1, 17, 13}, {1, 17, 13}}};
		this.itemStates = new int[][]{{1, 0, 0, 0, 3}, {1, 0, 0, 0, 3}};
		this.bonusCounts = new int[]{0, 0, 0, 0};
		this.paused = false;
		// image index, x, y, width, height
		this.spriteRegions = new int[][]{{0, 0, 0, 75, 28}, {0, 0, 28, 87, 24}, {0, 0, 52, 82, 24}, {0, 0, 76, 87, 26}, {0, 0, 103, 54, 13}, {0, 54, 102, 38, 14}, {0, 0, 116, 83, 28}, {0, 0, 168, 15, 17}, {0, 0, 144, 95, 24}, {0, 0, 185, 17, 40}, {0, 20, 168, 29, 36}, {0, 50, 166, 44, 50}, {0, 20, 209, 10, 12}, {0, 0, 226, 35, 19}, {0, 32, 208, 17, 11}, {0, 0, 247, 35, 19}, {0, 37, 219, 57, 39}, {0, 43, 258, 27, 9}};
		// Each entry has four values, and the first picks a row of spriteRegions (0 to 17). Pairs
		// such as {4, -32, -38, 0} and {4, 21, -38, 4} reuse the same region at two x offsets,
		// with the fourth value changed from 0 to 4.
		this.spriteLayouts = new int[][][]{{{1, -24, -19, 0}, {0, -18, -21, 0}}, {{3, -24, -33, 0}, {2, -21, -26, 0}, {4, -32, -38, 0}, {4, 21, -38, 4}}, {{8, -31, -37, 0}, {4, -32, -44, 0}, {4, 21, -44, 4}, {6, -31, -36, 0}}, {{8, -31, -40, 0}, {6, -31, -41, 0}, {5, -15, -61, 0}, {5, 19, -61, 4}}, {{7, -33, -52, 0}, {7, -25, -46, 0}, {7, 45, -50, 4}, {7, 62, -52, 0}, {11, -3, -84, 0}}, {{10, 10, -81, 0}}, {{10, 10, -82, 0}}, {{9, 22, -90, 0}}, {{12, 27, -78, 0}}, {{16, -6, -39, 0}}, {{16, -6, -39, 0}, {17, 8, -40, 0}, {17, 8, -49, 0}, {13, -10, -51, 0}, {15, -3, -62, 0}, {13, 15, -49, 0}}, {{17, 8, -66, 0}, {16, -6, -39, 0}, {17, 8, -40, 0}, {17, 8, -49, 0}, {17, 8, -57, 0}, {13, -11, -59, 0}, {15, -3, -73, 0}, {13, 16, -58, 0}}, {{17, 8, -74, 0}, {17, 8, -66, 0}, {16, -6, -39, 0}, {17, 8, -40, 0}, {17, 8, -49, 0}, {17, 8, -74, 0}, {17, 8, -57, 0}, {13, -11, -63, 0}, {15, -3, -77, 0}, {13, 16, -62, 0}}, {{16, -6, -39, 0}, {13, -11, -77, 0}, {15, -3, -91, 0}, {13, 16, -76, 0}, {15, 7, -83, 0}, {13, 17, -83, 0}, {13, 3, -80, 0}, {13, 3, -93, 0}, {14, -20, -79, 0}, {14, 43, -93, 0}, {13, -17, -95, 0}, {13, 20, -95, 0}, {4, -32, -17, 0}, {4, 21, -17, 4}}, {{16, -6, -39, 0}, {15, -15, -81, 0}, {15, 22, -81, 0}, {14, -12, -70, 0}, {14, 41, -83, 0}, {4, -32, -23, 0}, {4, 21, -23, 4}}, {{16, -6, -39, 0}, {4, -32, -27, 0}, {4, 21, -27, 4}}, {{16, -6, -39, 0}, {4, -32, -33, 0}, {4, 21, -33, 4}}, {{16, -6, -39, 0}, {4, -32, -38, 0}, {4, 21, -38, 4}}, {{16, -6, -39, 0}, {4, -32, -44, 0}, {4, 21, -44, 4}}, {{5, -15, -57, 0}, {5, 19, -57, 4}, {16, -6, -39, 0}}, {{11, -3, -80, 0}}, {{10, 10, -77, 0}}, {{10, 10, -78, 0}}};
		// The second value in each pair runs from 0 to 8 in order. The first value is 2 only in
		// the first row and 1 in all the others.
		this.tileSets = new int[][]{{2, 0}, {1, 1}, {1, 2}, {1, 3}, {1, 4}, {1, 5}, {1, 6}, {1, 7}, {1, 8}};
		// Seven entries, with only the first set to 1 at the start.
		this.unlocked = new int[]{1, 0, 0, 0, 0, 0, 0};
		// Fourteen pairs. The second values count up from 9 to 22 without gaps, and the first
		// value is 1 except in rows 0 and 4.
		this.menuItems = new int[][]{{10, 9}, {1, 10}, {1, 11}, {1, 12}, {2, 13}, {1, 14}, {1, 15}, {1, 16}, {1, 17}, {1, 18}, {1, 19}, {1, 20}, {1, 21}, {1, 22}};
		short[][] regionTable = {{0, 0, 0, 24, 20}, {0, 0, 20, 24, 14}, {0, 0, 34, 24, 26}, {0, 24, 0, 37, 24}, {0, 24, 24, 13, 22}, {0, 27, 46, 29, 14}, {0, 37, 31, 24, 15}};
		short[][][] layoutTable = {{{3, 0, -24, 0}}, {{2, 0, -26, 0}, {4, 24, -24, 0}}, {{5, 0, -14, 0}, {6, 5, -29, 0}}, {{0, -11, -20, 0}, {0, 13, -20, 4}}, {{1, -12, -20, 0}, {1, 11, -20, 4}}};
		short[][][] groupTable = {{{1, 0}, {1, 1}, {1, 2}}, {{1, 3}, {1, 4}}};
		short[][] flagTable = {{0, 0, 0, 0, 0, 0}, {0}, {0}};
		this.selection = 0;
		this.finished = false;
		this.resultType = 0;
		this.resultTimer = 0;
		this.pendingIndex = -1;
		this.game = game;
		this.camera = camera;
		this.stageMap = stageMap;
		// GameData must exist before the next line runs, because AnimationTable is constructed
		// from it.
		this.gameData = new GameData();
		this.animations = new AnimationTable(this.gameData);
		// Created without a seed, so java.util.Random chooses its own seed for each Level and the
		// random values differ between runs.
		this.random = new Random();
	}

}
