/*
 * Runs the short-lived visuals around combat and the stage map: collectible item drops, floating
 * damage numbers, hit sparks, bouncing item icons, a recent-pickup list, hint bubbles, animated
 * map decorations and the idle animation of stage 0 NPCs. loadImages, initStage and initActors
 * fill the image arrays, data tables and actor pools before play, and clearStage nulls the
 * stage-specific ones so the next initStage reloads them. Each frame update(Level) reads the
 * level's fighter groups to start numbers, sparks and loot, moves drops against the tile map,
 * collects them when they touch the player, and advances every animation counter. The draw methods
 * only read what update left behind. They share the scratch fields frameDirection and clipX to
 * clipHeight, which mapDirection and setClip fill just before each drawSprite call, so those two calls
 * must come right before the draw they feed.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Item drops, damage numbers, hit effects and stage decorations
public final class EffectManager {

    // Item drops placed on the map and spawned from defeated monsters
    Actor[] drops;

    // Floating damage numbers
    Actor[] damageNumbers;

    // UI elements and references
    Image[] propImages;
    /**
     * Five frames loaded once and kept across stages: 0 and 1 alternate as the overlay above an
     * uncollected item, and 2 to 4 play the pickup animation, chosen as 2 + age / 2 by
     * drawSprites.
     */
    Image[] elfImages;
    /**
     * One sheet per monsterSlots row, assigned outside this class; drawTownEffects draws nothing
     * while it is null, and clearStage nulls it.
     */
    Image[] monsterImages;
    /**
     * Index 0 is the sheet for the selection animation, index selectedMonster + 1 the image above
     * the selected NPC, and index 6 the marker for game.script.targetNpc, so drawTownEffects needs at
     * least seven entries.
     */
    Image[] effectImages;
    /**
     * Images for damage numbers: 0, 1 and 8 are digit strips, 2 the backdrop of blinking numbers,
     * 3 to 6 tag icons and 9 the icon in front of small numbers.
     */
    private Image[] npcMenImages;
    /**
     * Index 0 is the bubble frame, 1 the bobbing arrow and 2 the sheet for type 7 decorations; 3
     * to 6 are static images drawn for map object types 8 to 11 as type minus 5.
     */
    private Image[] flcaoImages;
    /**
     * Ten digit images indexed directly by the bubble number, so drawBubble only draws numbers
     * that end up in 0 to 9 after its reduction by 100.
     */
    private Image[] numberImages;

    /**
     * Four slots indexed by cursorPos[2] in drawCursor; loadImages loads only the slot for the
     * current imageSet.
     */
    Image[] longdanImages;
    /**
     * Sheet 0 draws the state 0 hit effects and sheet 1 the state 1 effects in drawHitEffects; a
     * failed load leaves its slot null.
     */
    Image[] textureImages;

    // UI properties
    int imageSet;
    /**
     * Counts 0 to 3 in stage 0 and is added to the y of the scripted target marker, so it bobs by
     * up to 3 pixels.
     */
    private int markerTick;

    // --- Effect Data Tables ---

    private int[] monsterOffsets = new int[] { 8, 1, 6, -1, -7 };
    /**
     * Entries 0 and 1 are the clip widths of the blinking-number backdrop for three or more digits
     * and for fewer digits, and entry 2 its height.
     */
    private int[] clipSizes = new int[] { 69, 51, 35 };
    /**
     * Indexed by digit count minus one in drawNumber to shift the blinking backdrop left of the
     * number.
     */
    private int[] digitOffsets = new int[] { -16, -10, -11, -5 };

    /**
     * Pairs of cell width and height passed to drawNumber: row 0 for ordinary large numbers, row 1
     * for blinking ones.
     */
    private int[][] cellSizes = new int[][] {
            { 13, 16 },
            { 18, 22 }
    };
    /**
     * Stage 0 rows of [x, y, shown flag]; row order must match npcFrames, npcActions, npcModules,
     * monsterImages, npcAnimState and monsterOffsets, which all index by the same slot.
     */
    int[][] monsterSlots;
    /**
     * Index of the first monsterSlots row whose x is near the player, rebuilt every stage 0
     * update; -1 means no selection overlay.
     */
    int selectedMonster;
    /**
     * Source rectangles in textureImages[0]: setClip copies columns 1 to 4 as x, y, width and
     * height, and column 0 is never read.
     */
    private int[][] hitTable = new int[][] {
            { 0, 0, 0, 34, 43 },
            { 0, 0, 43, 34, 55 }
    };

    // Animation arrays
    private short[][][] hitFrames = new short[][][] {
            {
                    { 0, -17, -22, 0 }
            },
            {
                    { 1, -16, -28, 0 }
            }
    };
    /**
     * Steps of the state 0 hit effect as {tick threshold, hitFrames index}; the threshold is
     * compared with a tick counter that update never resets between steps.
     */
    private short[][] hitActionIndex = new short[][] {
            { 3, 0 },
            { 1, 1 }
    };
    /**
     * Source rectangles in textureImages[1], read by setClip in the same column order as
     * hitTable.
     */
    private int[][] spriteTable = new int[][] {
            { 0, 0, 0, 18, 33 },
            { 0, 18, 10, 14, 20 },
            { 0, 0, 33, 32, 40 }
    };
    /**
     * Frames of the state 1 effect, each a list of pieces {spriteTable row, x offset, y offset,
     * mapDirection code} drawn relative to the slot's centre.
     */
    private short[][][] spriteFrames = new short[][][] {
            {
                    { 1, 1, (short) -12, 0 },
                    { 1, -11, -8, 2 }
            },
            {
                    { 0, 1, (short) -12, 0 },
                    { 0, -16, -17, 2 }
            },
            {
                    { 2, 2, (short) -14, 0 },
                    { 2, -31, -25, 2 }
            }
    };
    /**
     * Steps of the state 1 effect as {tick threshold, spriteFrames index}; once the step passes
     * the last row the slot returns to free.
     */
    private short[][] spriteActionIndex = new short[][] {
            { 3, 0 },
            { 1, 1 },
            { 1, 2 }
    };
    /**
     * Six spark slots of [state, step, tick, x, y]: state 0 plays hitFrames, 1 plays spriteFrames
     * and 2 is free; initStage resets every state to 2.
     */
    private int[][] effectSlots = new int[][] {
            { 2, 0, 0, 0, 0 },
            { 2, 0, 0, 0, 0 },
            { 2, 0, 0, 0, 0 },
            { 2, 0, 0, 0, 0 },
            { 2, 0, 0, 0, 0 },
            { 2, 0, 0, 0, 0 }
    };
    /**
     * hitResult[4] values that start a state 0 spark when a fighter in groups 5 to 24, 51 or 54
     * loses state[5].
     */
    private int[] trackedCodes = new int[] { 2, 4, 26, 27, 30, 31 };
    /**
     * Write index while initStage copies decorations; afterwards it equals mapObjects.length.
     */
    private int mapObjectCount;
    /**
     * Copies of map object rows whose type, column 2, is 6 or more, as [x, y, type, flip, number];
     * types below 6 are dropped by initStage.
     */
    int[][] mapObjects;

    // Animation data
    private int animTick;
    /**
     * [0] current pieceFrames index, [1] ticks in the current step, [2] current pieceAnim step.
     */
    private int[] sceneAnim;
    /**
     * Source rectangles in flcaoImages[2], chosen by column 0 of each pieceFrames entry.
     */
    private int[][] pieceTable;
    /**
     * Frames of the type 7 decoration, each a list of pieces {pieceTable row, x offset, y offset,
     * unread}.
     */
    private int[][][] pieceFrames;
    /**
     * Steps as {duration, frame}; every duration is 1, so the decoration shows frames 0 to 4 in
     * turn, one per update.
     */
    private int[][] pieceAnim;

    // Recently collected item counters
    private int[] floatingCodes;
    /**
     * Updates since each pickup line appeared; a line is cleared once this reaches floatingLife.
     */
    private int[] floatingTimers;
    /**
     * Amounts shown after the item name; drawCounters skips a line whose amount is 0 or less.
     */
    private int[] floatingValues;
    /**
     * Slot overwritten next when all three lines are busy; it cycles 0, 1, 2 and resets to 0
     * whenever a free line is used.
     */
    private int floatingNext;
    /**
     * Each pickup line stays for 20 updates.
     */
    private int floatingLife;

    // Monster/NPC sprite data module references
    int[][] dropGroupWeights;
    /**
     * Drop tables: table t holds groups, each with [0] item codes and [1] weights in percent;
     * tables 0 to 19 serve fighter groups 5 to 24 and table 20 serves group 55.
     */
    short[][][][] dropTables;
    /**
     * Per-NPC source rectangles, chosen by column 0 of each npcFrames piece.
     */
    int[][][] npcModules;
    /**
     * Per NPC, per frame, the pieces {npcModules row, x offset, y offset, mapDirection code}.
     */
    short[][][][] npcFrames;
    /**
     * Per NPC, per action, steps of {duration, frame}; action 0 is the idle state that update
     * rolls out of at random.
     */
    short[][][][] npcActions;
    /**
     * Source rectangles in effectImages[0] for the selection animation.
     */
    int[][] eventModules;
    /**
     * Frames of the selection animation indexed by selectAnimState[0], with pieces laid out like
     * npcFrames.
     */
    int[][][] eventFrames;
    /**
     * Steps as {duration, frame}: frames 0, 1, 2, 1, one update each, then repeat.
     */
    private int[][] selectTiming;

    // --- Animation State ---

    private int[][] npcAnimState;
    /**
     * [0] frame into eventFrames, [1] ticks in the step, [2] step in selectTiming.
     */
    private int[] selectAnimState;
    /**
     * Two bouncing icons as [prop index or -1 when free, x, y, age]; spawn claims them and
     * update ends them at age 25.
     */
    private int[][] bounceIcons;
    /**
     * Digit count left by drawNumber's counting loop; it is reset to 1 at each call.
     */
    private int digitCount;
    /**
     * Power of ten used while counting digits in drawNumber.
     */
    private int powerOfTen;

    // Specs
    private int actorWidth;
    /**
     * Drops store the top of a box of this height; images are drawn at y + actorHeight so they sit
     * on the box's bottom edge.
     */
    private int actorHeight;
    /**
     * Added to a damage number's y every update, so it moves up 4 pixels per update.
     */
    private int numberSpeed;
    /**
     * Gravity is added to a drop's vertical speed only while the speed is below this value.
     */
    private int maxSpeed;
    /**
     * A damage number is freed once its age passes 15, so it lives 16 updates.
     */
    private int hitLifeFrames;
    /**
     * A spawned drop stays in state 5 for 300 updates, then starts fading.
     */
    private int flyFrames;
    /**
     * A fading drop, state 3, is freed after 30 more updates.
     */
    private int fadeFrames;

    // Spawn configuration
    private int spawnCount;
    /**
     * Lowest tile id a drop lands on, read from solidTileRanges[3] for the stage's level type.
     */
    private int rangeLow;
    /**
     * Highest tile id a drop lands on; with rangeLow it bounds an inclusive range.
     */
    private int rangeHigh;
    /**
     * Result of rollDrop: 0 to 99 is an item code placed in a drop slot, above 100
     * revives a group 55 fighter, and -1 does nothing.
     */
    private int dropCode;
    /**
     * Second roll of rollDrop, reused to hold the chosen index within a group.
     */
    private int itemRoll;

    // Random amount ranges for item codes 68 and up
    private int[][] amountRanges;

    /**
     * Transform passed to drawSprite; set by mapDirection or drawMapObjects right before each
     * draw.
     */
    private int frameDirection;
    /**
     * clipX, clipY, clipWidth and clipHeight hold the source x, y, width and height copied by setClip for
     * the next drawSprite call.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Shared game view; supplies stage, camera, graphics, level, gameState and the draw
     * helpers used throughout.
     */
    GameView game;
    private StageMap map;
    /**
     * Single generator for drop amounts, velocities, loot rolls and NPC idle chances.
     */
    private Random random;
    /**
     * First roll of rollDrop, then the chosen group index.
     */
    private int groupRoll;

    /**
     * Sets every pool to its empty state: bouncing icons and pickup lines at -1, no selected NPC,
     * cursor hidden by cursorPos[2] = -1, and fixed physics and lifetime values for drops and
     * numbers.
     */
    public EffectManager(GameView gameView, StageMap stageMap) {
        this.animTick = 0;
        this.sceneAnim = new int[] { 0, 0, 0 };
        this.cursorPos = new int[] { 0, 0, -1 };
        this.markerTick = 0;
        this.selectedMonster = -1;
        this.selectTiming = new int[][] {
                { 1, 0 },
                { 1, 1 },
                { 1, 2 },
                { 1, 1 }
        };
        this.selectAnimState = new int[] { 0, 0, 0 };
        this.bounceIcons = new int[][] {
                { -1, 0, 0, 0 },
                { -1, 0, 0, 0 }
        };
        this.digitCount = 1;
        this.powerOfTen = 1;
        this.random = new Random();
        this.actorWidth = 25;
        this.actorHeight = 25;
        this.numberSpeed = -4;
        this.maxSpeed = 12;
        this.hitLifeFrames = 15;
        this.flyFrames = 300;
        this.fadeFrames = 30;
        this.spawnCount = 0;
        this.itemRoll = 0;
        this.amountRanges = new int[][] {
                { 1, 5 },
                { 20, 30 },
                { 1, 10 }
        };
        this.npcAnimState = new int[][] {
                { 0, 0, 0, 0 },
                { 0, 0, 0, 0 },
                { 0, 0, 0, 0 },
                { 0, 0, 0, 0 },
                { 0, 0, 0, 0 }
        };
        this.pieceTable = new int[][] {
                { 0, 0, 0, 37, 27 },
                { 0, 37, 4, 10, 17 },
                { 0, 0, 27, 28, 19 },
                { 0, 0, 43, 21, 20 },
                { 0, 35, 27, 12, 20 },
                { 0, 31, 52, 16, 11 }
        };
        this.pieceFrames = new int[][][] {
                {
                        { 0, 0, -24, 0 },
                        { 1, -13, -19, 0 }
                },
                {
                        { 0, 1, -25, 0 },
                        { 4, -17, -21, 0 }
                },
                {
                        { 0, 2, -25, 0 },
                        { 2, -24, -22, 0 }
                },
                {
                        { 0, 3, -24, 0 },
                        { 3, -24, -21, 0 }
                },
                {
                        { 0, 2, -24, 0 },
                        { 5, -23, -14, 0 }
                }
        };
        this.pieceAnim = new int[][] {
                { 1, 0 },
                { 1, 1 },
                { 1, 2 },
                { 1, 3 },
                { 1, 4 }
        };
        this.floatingCodes = new int[] { -1, -1, -1 };
        this.floatingTimers = new int[] { 0, 0, 0 };
        this.floatingValues = new int[] { 0, 0, 0 };
        this.floatingNext = 0;
        this.floatingLife = 20;
        this.game = gameView;
        this.map = stageMap;
    }

    /**
     * Loads shared images once, picks imageSet from the stage, loads that set's cursor image, and
     * hands out ten damage-number slots that are reset to free on every call.
     */
    public final void loadImages() {
        // Load universal props like elves
        if (null == this.propImages) {
            this.propImages = new Image[81];
            this.game.loadImageArray(this.propImages, "/Prop/Prop.bin", 0);
        }
        if (this.elfImages == null) {
            this.elfImages = new Image[5];
            this.game.loadImageArray(this.elfImages, "/Prop/elf/elf.bin", 0);
        }

        // Stages 5, 10, 20 and 25 use fixed sets; stage 0 chooses from level.levelFlags;
        // any other stage gets set 4, which loads no cursor image.
        switch (this.game.stage) {
            case 0 : {
                // When levelFlags[3] has reached 3, stage 0 uses set 4; otherwise the first flag
                // still below 3 picks the set.
                if (this.game.level.levelFlags[3] >= 3) {
                    this.imageSet = 4;
                } else {
                    // Determine location slice within the sprite sets
                    for (int i = 0; i < this.game.level.levelFlags.length; i++) {
                        if (this.game.level.levelFlags[i] < 3) {
                            this.imageSet = i;
                            break;
                        }
                    }
                }
                break;
            }
            case 5 : {
                this.imageSet = 1;
                break;
            }
            case 10 : {
                this.imageSet = 2;
                break;
            }
            case 20 : {
                this.imageSet = 3;
                break;
            }
            case 25 : {
                this.imageSet = 0;
                break;
            }
            default: {
                this.imageSet = 4;
                break;
            }
        }

        if (this.longdanImages == null) {
            this.longdanImages = new Image[4];
        }
        // Set 4 skips the load, so drawCursor has no image for it; a failed load is printed and
        // leaves the slot as it was.
        if (this.imageSet < 4) {
            try {
                // Each set's image sits at its own fixed offset inside the shared longdan.bin,
                // passed to loadImageAt.
                int imageOffset = 0;
                switch (this.imageSet) {
                    case 0 : {
                        imageOffset = 0;
                        break;
                    }
                    case 1 : {
                        imageOffset = 485;
                        break;
                    }
                    case 2 : {
                        imageOffset = 963;
                        break;
                    }
                    case 3 : {
                        imageOffset = 1442;
                        break;
                    }
                }
                // Extract longdan texture from master binary
                this.longdanImages[this.imageSet] = this.game.loadImageAt("/Prop/longdan/longdan.bin", imageOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both effect sheets load once; a missing file is printed and leaves its slot null rather
        // than stopping the load of the other.
        if (textureImages == null) {
            textureImages = new Image[2];
            for (int i = 0; i < textureImages.length; i++) {
                try {
                    textureImages[i] = Image.createImage("/Prop/texiao/" + i + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Initialize damage number slots
        if (null == this.damageNumbers) {
            // A fixed pool of ten damage numbers: when all ten are active, new hits show no
            // number.
            this.damageNumbers = new Actor[10];
            for (int i = 0; i < this.damageNumbers.length; i++) {
                this.damageNumbers[i] = new Actor();
            }
        }
        // Every call frees all numbers, so numbers from a previous stage never carry over.
        for (int i = 0; i < this.damageNumbers.length; i++) {
            this.damageNumbers[i].health = 0;
        }
    }

    /**
     * Builds the drop pool: one slot per layout row, from columns 0, 2 and 3, for items placed on
     * the map, then ten more slots of which the last nine hold drops spawned at runtime.
     */
    public final void initActors(int[][] layout) {
        if (layout != null) {
            // The ten extra slots follow the layout rows; the spawn loops visit only the last nine
            // and the map loops stop before the ten, so index layout.length stays null and must
            // not be touched.
            this.drops = new Actor[layout.length + 10];
            for (int i = 0; i < layout.length; i++) {
                if (this.drops[i] == null) {
                    this.drops[i] = new Actor();
                }
                this.drops[i].power = layout[i][0];
                // Codes 68 and up get a random amount: amountRanges row code - 68 gives base +
                // abs(random % span); for code 69 that is 20 + 0..29, so 20 to 49; lower codes
                // always count 1.
                if (this.drops[i].power > 67) {
                    this.drops[i].level = this.amountRanges[this.drops[i].power - 68][0]
                            + Math.abs(this.random.nextInt()
                                    % this.amountRanges[this.drops[i].power - 68][1]);
                    if (this.drops[i].level == 0) {
                        this.drops[i].level = 1;
                    }
                } else {
                    this.drops[i].level = 1;
                }
                // State 1 marks a placed item waiting to be picked up; stats[4] is its age, which
                // drives the overlay bobbing.
                this.drops[i].health = 1;
                this.drops[i].stats[4] = 0;
                this.drops[i].stats[2] = this.actorWidth;
                this.drops[i].stats[3] = this.actorHeight;
                // Layout column 3 is the item's bottom, so the stored top is that value minus
                // actorHeight: 200 becomes 175.
                this.drops[i].stats[0] = layout[i][2];
                this.drops[i].stats[1] = layout[i][3]
                        - this.drops[i].stats[3];
            }

            // Creates the nine runtime drop slots; each starts at health 0, free, so the spawn
            // loops can claim it.
            for (int i = this.drops.length - 9; i < this.drops.length; i++) {
                if (this.drops[i] == null) {
                    this.drops[i] = new Actor();
                }
            }
        } else {
            // With no layout there are no placed items: all ten slots are created, the map loop
            // runs zero times and the spawn loops use indices 1 to 9.
            this.drops = new Actor[10];
            for (int i = 0; i < this.drops.length; i++) {
                if (this.drops[i] == null) {
                    this.drops[i] = new Actor();
                }
            }
        }
        // Clears both bouncing icons so none survive into the new layout.
        this.bounceIcons[0][0] = -1;
        this.bounceIcons[1][0] = -1;
    }

    /**
     * Loads the stage's data tables once: stage 0 loads NPC animation tables, other stages load
     * the drop tables. Then it frees all spark slots and copies the map objects of type 6 and up
     * into mapObjects.
     */
    public final void initStage(int[][] mapObjs) {
        if (this.game.stage == 0) {
            // Each table is read only while null, so a repeated call keeps what is loaded;
            // clearStage nulls them so the next stage reads fresh ones.
            if (this.npcModules == null) {
                this.npcModules = this.game.gameState.loader.loadFrames("/uinum/npcmodule.txt");
            }
            if (this.npcFrames == null) {
                this.npcFrames = new ShortArrayReader(this
                        .getClass().getResourceAsStream("/uinum/npcframes.txt")).readShortArray4D();
            }
            if (this.npcActions == null) {
                this.npcActions = new ShortArrayReader(this
                        .getClass().getResourceAsStream("/uinum/npcaction.txt")).readShortArray4D();
            }
            if (this.eventModules == null) {
                this.eventModules = this.game.gameState.loader.loadTable("/uinum/npcevemodule.txt");
            }
            if (this.eventFrames == null) {
                this.eventFrames = this.game.gameState.loader.loadFrames("/uinum/npceveframe.txt");
            }
        } else {
            // Other stages load the random drop tables
            if (this.dropTables == null) {
                this.dropTables = new ShortArrayReader(this
                        .getClass().getResourceAsStream("/uinum/randporpid.txt")).readShortArray4D();
            }
            if (this.dropGroupWeights == null) {
                this.dropGroupWeights = this.game.gameState.loader.loadTable("/uinum/randporplist.txt");
            }
        }

        // These image sets are not cleared by clearStage, so they load once for the whole game.
        if (this.npcMenImages == null) {
            this.npcMenImages = new Image[10];
            this.game.loadImageArray(this.npcMenImages, "/npcmennum/npcmennum.bin", 0);
        }

        // State 2 frees every spark slot, so none leak from the previous stage.
        if (this.effectSlots != null) {
            for (int i = 0; i < this.effectSlots.length; i++) {
                this.effectSlots[i][0] = 2;
            }
        }

        if (this.flcaoImages == null) {
            this.flcaoImages = new Image[7];
            this.game.loadImageArray(this.flcaoImages, "/qt/flcaoimg.bin", 0);
        }
        if (this.numberImages == null) {
            this.numberImages = new Image[10];
            this.game.loadImageArray(this.numberImages, "/qtnum/qtnum.bin", 0);
        }

        // Collect map decorations (type 6 and up)
        this.mapObjectCount = 0;
        // First pass counts qualifying rows to size mapObjects exactly, and the second pass copies
        // them in order; a null argument keeps the previous mapObjects.
        if (mapObjs != null) {
            for (int i = 0; i < mapObjs.length; i++) {
                if (mapObjs[i][2] >= 6) {
                    this.mapObjectCount++;
                }
            }

            this.mapObjects = new int[this.mapObjectCount][5];
            this.mapObjectCount = 0;
            for (int i = 0; i < mapObjs.length; i++) {
                if (mapObjs[i][2] >= 6) {
                    this.mapObjects[this.mapObjectCount][0] = mapObjs[i][0];
                    this.mapObjects[this.mapObjectCount][1] = mapObjs[i][1];
                    this.mapObjects[this.mapObjectCount][2] = mapObjs[i][2];
                    this.mapObjects[this.mapObjectCount][3] = mapObjs[i][3];
                    this.mapObjects[this.mapObjectCount][4] = mapObjs[i][4];
                    this.mapObjectCount++;
                }
            }

        }
        // Hides the cursor until something outside this class sets cursorPos[2] to a set index.
        this.cursorPos[2] = -1;
    }

    /**
     * Drops stage-only resources; images shared by all stages (props, elf, textures, number and
     * bubble images) and the damage-number pool stay loaded for reuse.
     */
    public final void clearStage() {
        this.drops = null;
        this.monsterSlots = null;
        this.mapObjects = null;
        this.monsterImages = null;
        this.longdanImages = null;
        this.effectImages = null;

        // Release sprite reference arrays
        this.npcModules = null;
        this.npcFrames = null;
        this.npcActions = null;
        this.eventModules = null;
        this.eventFrames = null;
        this.dropTables = null;
        this.dropGroupWeights = null;
    }

    /**
     * Claims the first free of the two bouncing icons at the given world position with age 0; when
     * both are busy the request is ignored.
     */
    public final void spawn(int propIndex, int xPos, int yPos) {
        for (int i = 0; i < this.bounceIcons.length; i++) {
            if (this.bounceIcons[i][0] == -1) {
                this.bounceIcons[i][0] = propIndex;
                this.bounceIcons[i][1] = xPos;
                this.bounceIcons[i][2] = yPos;
                this.bounceIcons[i][3] = 0;
                break;
            }
        }
    }

    /**
     * Adds a pickup to the per-stage combo totals and to the three-line pickup list shown by
     * drawCounters.
     */
    private void recordPickup(int itemCode, int dropAmount) {
        // Totals are kept only on stages 5, 10, 15, 20 and 25: multiples of 5 above 0 and below
        // 26.
        if (this.game.stage % 5 == 0 && this.game.stage > 0 && this.game.stage < 26) {
            if (this.game.gameState.bossDrops != null) {
                // Scans for a row already holding the code, or the first free row marked -1; an
                // earlier match wins, and if the table is full with no match the pickup is not
                // totalled.
                for (int i = 0; i < this.game.gameState.bossDrops.length; i++) {
                    if (this.game.gameState.bossDrops[i][0] == itemCode) {
                        this.game.gameState.bossDrops[i][1] += dropAmount;
                        break;
                    } else if (this.game.gameState.bossDrops[i][0] == -1) {
                        this.game.gameState.bossDrops[i][0] = itemCode;
                        this.game.gameState.bossDrops[i][1] += dropAmount;
                        break;
                    }
                }
            }
        }
        // A free line always takes priority and resets floatingNext to 0, so the round robin
        // restarts after any gap.
        if (this.floatingCodes[0] == -1) {
            this.floatingCodes[0] = itemCode;
            this.floatingTimers[0] = 0;
            this.floatingValues[0] = dropAmount;
            this.floatingNext = 0;
        } else if (this.floatingCodes[1] == -1) {
            this.floatingCodes[1] = itemCode;
            this.floatingTimers[1] = 0;
            this.floatingValues[1] = dropAmount;
            this.floatingNext = 0;
        } else if (this.floatingCodes[2] == -1) {
            this.floatingCodes[2] = itemCode;
            this.floatingTimers[2] = 0;
            this.floatingValues[2] = dropAmount;
            this.floatingNext = 0;
        } else {
            this.floatingCodes[this.floatingNext] = itemCode;
            this.floatingTimers[this.floatingNext] = 0;
            this.floatingValues[this.floatingNext] = dropAmount;
            this.floatingNext++;
            this.floatingNext %= 3;
        }
    }

    // Updates damage numbers, hit effects, item drops and NPC animations
    public final void update(Level level) {
        // Spawn damage numbers for actors that took damage
        if (this.damageNumbers != null) {
            int group;
            // Groups 1 to 4 get damage numbers only on stages below 29; every fighter in a group
            // is checked each update.
            for (group = 1; group < 5; group++) {
                if (level.actors[group] != null
                        && this.game.stage < 29) {
                    for (int targetIdx = 0; targetIdx < level.actors[group].length; targetIdx++) {
                        // A number starts when state[29] exceeds state[5], or when hitKind is 6
                        // or 7, which show an icon even with no loss.
                        if (level.actors[group][targetIdx].state[29] > level.actors[group][targetIdx].state[5]
                                || level.actors[group][targetIdx].hitKind == 7
                                || level.actors[group][targetIdx].hitKind == 6) {
                            // Takes the first free number; the loop breaks after the first claim
                            // in every branch, so one hit uses at most one slot.
                            for (int k = 0; k < this.damageNumbers.length; k++) {
                                if (this.damageNumbers[k].health == 0) {
                                    this.damageNumbers[k].health = 2;
                                    // The number starts at the fighter's x and its top, state[12]
                                    // minus height state[4], and keeps the fighter's width in
                                    // stats[2].
                                    this.damageNumbers[k].stats[0] = level.actors[group][targetIdx].state[11];
                                    this.damageNumbers[k].stats[2] = level.actors[group][targetIdx].state[3];
                                    this.damageNumbers[k].stats[1] = level.actors[group][targetIdx].state[12]
                                            - level.actors[group][targetIdx].state[4];
                                    // The value shown is state[29] - state[5]; it is 0 for
                                    // combo-only events, which drawSprites draws as an icon
                                    // without digits.
                                    this.damageNumbers[k].level = level.actors[group][targetIdx].state[29]
                                            - level.actors[group][targetIdx].state[5];
                                    this.damageNumbers[k].stats[6] = this.numberSpeed;
                                    this.damageNumbers[k].stats[4] = 0;
                                    // power keeps the group index; drawSprites draws groups below
                                    // 5 with the small digit strip and icon 9.
                                    this.damageNumbers[k].power = group;
                                    this.damageNumbers[k].isDoubled = false;
                                    this.damageNumbers[k].isActive = false;
                                    this.damageNumbers[k].isHidden = false;
                                    this.damageNumbers[k].isFlipped = false;
                                    this.damageNumbers[k].isSelected = false;

                                    // Only one tag is set, in this order: hitKind 7, then 6,
                                    // then stats[15] (skipped for group 3), then stats[17]
                                    // (skipped for group 4). The counter that caused it is cleared
                                    // so it does not repeat next update.
                                    if (level.actors[group][targetIdx].hitKind == 7) {
                                        this.damageNumbers[k].isActive = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        break;
                                    } else if (level.actors[group][targetIdx].hitKind == 6) {
                                        this.damageNumbers[k].isHidden = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        break;
                                    } else if (level.actors[group][targetIdx].stats[15] > 0
                                            && group != 3) {
                                        this.damageNumbers[k].isFlipped = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        level.actors[group][targetIdx].stats[15] = 0;
                                        break;
                                    } else if (level.actors[group][targetIdx].stats[17] > 0
                                            && group != 4) {
                                        this.damageNumbers[k].isSelected = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        level.actors[group][targetIdx].stats[17] = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Walks groups 5 to 24, then group 51 for i = 25 and group 54 for i = 26; only
            // fighters with canCounter set are checked.
            group = 0;
            for (int i = 5; i < 27; i++) {
                if (i < 25) {
                    group = i;
                } else if (i == 25) {
                    group = 51;
                } else if (i == 26) {
                    group = 54;
                }
                if (level.actors[group] != null) {
                    for (int targetIdx = 0; targetIdx < level.actors[group].length; targetIdx++) {
                        if (level.actors[group][targetIdx].canCounter
                                && (level.actors[group][targetIdx].state[29] > level.actors[group][targetIdx].state[5]
                                        || level.actors[group][targetIdx].hitKind == 7
                                        || level.actors[group][targetIdx].hitKind == 6)) {
                            boolean isTracked = false;

                            // Looks for a free spark slot: hitKind 7 starts a state 1 effect,
                            // and a loss whose hitResult[4] is in trackedCodes starts a state 0
                            // effect. Both centre on the midpoint of hitResult[0] and hitResult[2]
                            // at y hitResult[1], and at most one slot is used per fighter.
                            for (int j = 0; j < this.effectSlots.length && !isTracked; j++) {
                                if (this.effectSlots[j][0] < 2) {
                                    continue;
                                }
                                if (level.actors[group][targetIdx].hitKind == 7) {
                                    this.effectSlots[j][0] = 1;
                                    this.effectSlots[j][1] = 0;
                                    this.effectSlots[j][2] = 0;
                                    this.effectSlots[j][3] = (level.actors[group][targetIdx].hitResult[0]
                                            + level.actors[group][targetIdx].hitResult[2]) / 2;
                                    this.effectSlots[j][4] = level.actors[group][targetIdx].hitResult[1];
                                    break;
                                }
                                if (level.actors[group][targetIdx].state[29] > level.actors[group][targetIdx].state[5]) {
                                    for (int k = 0; k < this.trackedCodes.length; k++) {
                                        if (level.actors[group][targetIdx].hitResult[4] == this.trackedCodes[k]) {
                                            this.effectSlots[j][0] = 0;
                                            this.effectSlots[j][1] = 0;
                                            this.effectSlots[j][2] = 0;
                                            this.effectSlots[j][3] = (level.actors[group][targetIdx].hitResult[0]
                                                    + level.actors[group][targetIdx].hitResult[2]) / 2;
                                            this.effectSlots[j][4] = level.actors[group][targetIdx].hitResult[1];
                                            isTracked = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Same number pool and rules as groups 1 to 4, plus hitKind 5,
                            // which sets isDoubled and is only reachable for these groups.
                            for (int j = 0; j < this.damageNumbers.length; j++) {
                                if (this.damageNumbers[j].health == 0) {
                                    this.damageNumbers[j].health = 2;
                                    this.damageNumbers[j].stats[0] = level.actors[group][targetIdx].state[11];
                                    this.damageNumbers[j].stats[2] = level.actors[group][targetIdx].state[3];
                                    this.damageNumbers[j].stats[1] = level.actors[group][targetIdx].state[12]
                                            - level.actors[group][targetIdx].state[4];
                                    this.damageNumbers[j].level = level.actors[group][targetIdx].state[29]
                                            - level.actors[group][targetIdx].state[5];
                                    this.damageNumbers[j].stats[6] = this.numberSpeed;
                                    this.damageNumbers[j].stats[4] = 0;
                                    this.damageNumbers[j].power = group;
                                    this.damageNumbers[j].isDoubled = false;
                                    this.damageNumbers[j].isActive = false;
                                    this.damageNumbers[j].isHidden = false;
                                    this.damageNumbers[j].isFlipped = false;
                                    this.damageNumbers[j].isSelected = false;

                                    if (level.actors[group][targetIdx].hitKind == 5) {
                                        this.damageNumbers[j].isDoubled = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        break;
                                    } else if (level.actors[group][targetIdx].hitKind == 7) {
                                        this.damageNumbers[j].isActive = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        break;
                                    } else if (level.actors[group][targetIdx].hitKind == 6) {
                                        this.damageNumbers[j].isHidden = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        break;
                                    } else if (level.actors[group][targetIdx].stats[15] > 0) {
                                        this.damageNumbers[j].isFlipped = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        level.actors[group][targetIdx].stats[15] = 0;
                                        break;
                                    } else if (level.actors[group][targetIdx].stats[17] > 0) {
                                        this.damageNumbers[j].isSelected = true;
                                        level.actors[group][targetIdx].hitKind = 0;
                                        level.actors[group][targetIdx].stats[17] = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Active numbers, health 2, move by stats[6] and age by one; once the age passes
            // hitLifeFrames the slot is freed, so with speed -4 a number climbs about 64 pixels
            // over its 16 updates.
            for (int j = 0; j < this.damageNumbers.length; j++) {
                if (this.damageNumbers[j].health == 2) {
                    this.damageNumbers[j].stats[1] += this.damageNumbers[j].stats[6];
                    this.damageNumbers[j].stats[4]++;

                    if (this.damageNumbers[j].stats[4] > this.hitLifeFrames) {
                        this.damageNumbers[j].stats[4] = 0;
                        this.damageNumbers[j].health = 0;
                    }
                }
            }
        }

        // Advance hit effect frame counters
        if (this.effectSlots != null) {
            // Sparks advance on a tick that is not reset between steps. For state 0: ticks 1 and 2
            // stay on step 0, tick 3 reaches its threshold 3 and moves to step 1, and tick 4
            // reaches step 1's threshold 1, runs past the last step and frees the slot.
            for (int i = 0; i < this.effectSlots.length; i++) {
                if (this.effectSlots[i][0] == 0) {
                    this.effectSlots[i][2]++;
                    if (this.effectSlots[i][2] >= this.hitActionIndex[this.effectSlots[i][1]][0]) {
                        this.effectSlots[i][1]++;
                        if (this.effectSlots[i][1] >= this.hitActionIndex.length) {
                            this.effectSlots[i][1] = 0;
                            this.effectSlots[i][0] = 2;
                        }
                    }
                } else if (this.effectSlots[i][0] == 1) {
                    this.effectSlots[i][2]++;
                    if (this.effectSlots[i][2] >= this.spriteActionIndex[this.effectSlots[i][1]][0]) {
                        this.effectSlots[i][1]++;
                        if (this.effectSlots[i][1] >= this.spriteActionIndex.length) {
                            this.effectSlots[i][1] = 0;
                            this.effectSlots[i][0] = 2;
                        }
                    }
                }
            }
        }

        // Drop items from defeated monsters and move item drops
        if (this.drops != null) {
            // A fighter in groups 5 to 24 with canCounter set and state[5] at 0 or below is
            // handled as defeated here on every update, until hasInput marks its loot as already
            // rolled.
            for (int group = 5; group < 25; group++) {
                if (level.actors[group] != null) {
                    for (int targetIdx = 0; targetIdx < level.actors[group].length; targetIdx++) {
                        if (level.actors[group][targetIdx].canCounter
                                && level.actors[group][targetIdx].state[5] <= 0) {
                            // Groups 5 to 9 start the game's dialog with a 20-tick delay, once,
                            // while no dialog is showing.
                            if (group < 10
                                    && !this.game.showDialog) {
                                this.game.tickDelay = 20;
                                this.game.showDialog = true;
                            }

                            // Loot waits until tickDelay is 0, so for groups 5 to 9 it is rolled
                            // only after the delay set above has run down.
                            if (!level.actors[group][targetIdx].hasInput
                                    && this.game.tickDelay == 0) {
                                // Groups 5, 6 and 8 each raise their own bossDefeats counter up to
                                // 3. On the first raise they set a level flag and, if
                                // heroAnimRef[0] is nonzero, restart heroAnimRef 4 pixels left of
                                // the fighter with marker 3, 1 or 2.
                                if (group == 5
                                        && level.bossDefeats[2] < 3) {
                                    level.bossDefeats[2]++;
                                    if (level.bossDefeats[2] == 1) {
                                        if (level.heroAnimRef[0] != 0) {
                                            level.heroAnimRef[0] = 0;
                                            level.heroAnimRef[1] = 0;
                                            level.heroAnimRef[2] = 0;
                                            level.heroAnimRef[3] = 0;
                                            level.heroAnimRef[4] = level.actors[group][targetIdx].state[11]
                                                    - 4;
                                            level.heroAnimRef[5] = level.actors[group][targetIdx].state[12];
                                            level.heroAnimRef[6] = 3;
                                        }
                                        level.levelFlags[3] = 1;
                                    }
                                } else if (group == 6
                                        && level.bossDefeats[0] < 3) {
                                    level.bossDefeats[0]++;
                                    if (level.bossDefeats[0] == 1) {
                                        if (level.heroAnimRef[0] != 0) {
                                            level.heroAnimRef[0] = 0;
                                            level.heroAnimRef[1] = 0;
                                            level.heroAnimRef[2] = 0;
                                            level.heroAnimRef[3] = 0;
                                            level.heroAnimRef[4] = level.actors[group][targetIdx].state[11]
                                                    - 4;
                                            level.heroAnimRef[5] = level.actors[group][targetIdx].state[12];
                                            level.heroAnimRef[6] = 1;
                                        }
                                        level.levelFlags[1] = 1;
                                    }
                                } else if (group == 8
                                        && level.bossDefeats[1] < 3) {
                                    level.bossDefeats[1]++;
                                    if (level.bossDefeats[1] == 1) {
                                        if (level.heroAnimRef[0] != 0) {
                                            level.heroAnimRef[0] = 0;
                                            level.heroAnimRef[1] = 0;
                                            level.heroAnimRef[2] = 0;
                                            level.heroAnimRef[3] = 0;
                                            level.heroAnimRef[4] = level.actors[group][targetIdx].state[11]
                                                    - 4;
                                            level.heroAnimRef[5] = level.actors[group][targetIdx].state[12];
                                            level.heroAnimRef[6] = 2;
                                        }
                                        level.levelFlags[2] = 1;
                                    }
                                }
                                final GameState gameState = this.game.gameState;
                                // Groups 10 and up add to records[1]; groups 5 to 9 record their
                                // group number in records[3].
                                if (group > 9) {
                                    gameState.records[1]++;
                                } else {
                                    gameState.records[3] = group;
                                }
                                // When the current player slot is above 0, its goal value exceeds
                                // 10 and its first fighter still has state[5] above 0, the
                                // fighter's prices entry times expMultiplier is added to that
                                // slot's penalty.
                                if (gameState.view.level.currentIndex > 0
                                        && gameState.view.level.petExpNeeded[gameState.view.level.currentIndex
                                                - 1] > 10
                                        && gameState.view.level.actors[gameState.view.level.currentIndex][0].state[5] > 0) {
                                    gameState.view.level.petExp[gameState.view.level.currentIndex
                                            - 1] += gameState.view.level.prices[group
                                            - 5] * gameState.expMultiplier;
                                }
                                // When the last action's unit is owned, its stat row [2] exceeds
                                // 100, progress is below its limit and this group equals that
                                // stat minus 100, the count rises by one and requirements are
                                // rechecked.
                                if (gameState.activeJob != -1) {
                                    if (gameState.view.inventory.flags[gameState.activeJob] == 1
                                            && gameState.jobTable[2][gameState.activeJob][0] > 100
                                            && gameState.view.inventory.progress < gameState.jobTable[0][gameState.activeJob][0]
                                            && group == gameState.jobTable[2][gameState.activeJob][0] - 100) {
                                        ++gameState.view.inventory.progress;
                                        gameState.checkRequirements(gameState.activeJob);
                                    }
                                }
                                // Groups 5 to 9 roll eight times and other groups twice; each roll
                                // may yield nothing.
                                if (group < 10) {
                                    this.spawnCount = 8;
                                } else {
                                    this.spawnCount = 2;
                                }

                                // Set before rolling so the loot is rolled only once, even when a
                                // roll finds no free slot.
                                level.actors[group][targetIdx].hasInput = true;
                                for (int i = 0; i < this.spawnCount; i++) {
                                    this.dropCode = this.rollDrop(group);

                                    // Codes 0 to 99 take the first free runtime slot; when all
                                    // nine are busy the item is lost. A roll of exactly 100 does
                                    // nothing.
                                    if (this.dropCode >= 0 && this.dropCode < 100) {
                                        for (int j = this.drops.length - 9; j < this.drops.length; j++) {
                                            if (this.drops[j].health == 0) {
                                                this.drops[j].power = this.dropCode;
                                                if (this.drops[j].power != -1
                                                        && this.drops[j].power < 100) {
                                                    this.drops[j].health = 5;
                                                    // State 5 marks a fresh drop; stats[4] restarts at 0
                                                    // and counts toward flyFrames.
                                                    this.drops[j].stats[4] = 0;

                                                    if (this.drops[j].power > 67) {
                                                        this.drops[j].level = this.amountRanges[this.drops[j].power
                                                                - 68][0]
                                                                + Math.abs(this.random.nextInt()
                                                                        % this.amountRanges[this.drops[j].power
                                                                                - 68][1]);
                                                    } else {
                                                        this.drops[j].level = 1;
                                                    }

                                                    this.drops[j].stats[2] = this.actorWidth;
                                                    this.drops[j].stats[3] = this.actorHeight;
                                                    // Centres the drop horizontally on the fighter and
                                                    // puts its bottom at the fighter's vertical middle,
                                                    // state[12] - state[4] / 2.
                                                    this.drops[j].stats[0] = level.actors[group][targetIdx].state[11]
                                                            + level.actors[group][targetIdx].state[3] / 2
                                                            - this.drops[j].stats[2] / 2;
                                                    this.drops[j].stats[1] = level.actors[group][targetIdx].state[12]
                                                            - level.actors[group][targetIdx].state[4] / 2
                                                            - this.drops[j].stats[3];
                                                    // Horizontal speed is random % 7, so -6 to 6, with 0
                                                    // replaced by -3 so every drop drifts sideways.
                                                    // Vertical speed is -12 to -8, so it pops upward,
                                                    // and stats[7] adds gravity 3 per update.
                                                    this.drops[j].stats[5] = this.random.nextInt() % 7;
                                                    if (this.drops[j].stats[5] == 0) {
                                                        this.drops[j].stats[5] = -3;
                                                    }
                                                    this.drops[j].stats[6] = Math
                                                            .abs(this.random.nextInt() % 5)
                                                            - 12;
                                                    this.drops[j].stats[7] = 3;
                                                }
                                                break;
                                            }
                                        }
                                    } else if (this.dropCode > 100
                                            && level.actors[55] != null) {
                                        // Revives the first group 55 fighter whose state[1] is 14,
                                        // placing it at the defeated fighter's centre; when none
                                        // is in state 14 the result is ignored.
                                        for (int j = 0; j < level.actors[55].length; j++) {
                                            if (level.actors[55][j].state[1] == 14) {
                                                level.actors[55][j].state[1] = 3;
                                                level.actors[55][j].state[19] = 0;
                                                level.actors[55][j].setPosition(level.actors[group][targetIdx].state[11]
                                                        + level.actors[group][targetIdx].state[3] / 2
                                                        - level.actors[55][j].state[3] / 2,
                                                        level.actors[group][targetIdx].state[12]
                                                                - level.actors[group][targetIdx].state[4] / 2,
                                                        true);
                                                // random % 4 gives -3 to 3; a negative value sets
                                                // state[2] to 0 and is made positive, so state[16]
                                                // keeps a 0 to 3 magnitude and state[2] the side.
                                                level.actors[55][j].state[16] = this.random.nextInt()
                                                        % 4;

                                                if (level.actors[55][j].state[16] < 0) {
                                                    level.actors[55][j].state[2] = 0;
                                                    level.actors[55][j].state[16] = -level.actors[55][j].state[16];
                                                } else {
                                                    level.actors[55][j].state[2] = 1;
                                                }

                                                level.actors[55][j].grounded = true;
                                                level.actors[55][j].state[17] = Math
                                                        .abs(this.random.nextInt() % 5)
                                                        - 12;
                                                level.actors[55][j].setVerticalAccel(3);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A group 55 fighter with state[1] 1, state[20] 4, canCounter set and hasInput unset
            // releases three rolls once.
            if (level.actors[55] != null) {
                for (int i = 0; i < level.actors[55].length; i++) {
                    if (level.actors[55][i].canCounter
                            && level.actors[55][i].state[1] == 1
                            && level.actors[55][i].state[20] == 4
                            && !level.actors[55][i].hasInput) {
                        this.spawnCount = 3;

                        for (int j = 0; j < this.spawnCount; j++) {
                            for (int k = this.drops.length - 9; k < this.drops.length; k++) {
                                if (this.drops[k].health == 0) {
                                    // hasInput is set only when a free slot exists, so a full pool
                                    // leaves the fighter to try again on the next update.
                                    level.actors[55][i].hasInput = true;

                                    this.drops[k].power = this.rollDrop(55);
                                    if (this.drops[k].power != -1) {
                                        this.drops[k].health = 5;
                                        this.drops[k].stats[4] = 0;

                                        if (this.drops[k].power > 67) {
                                            this.drops[k].level = this.amountRanges[this.drops[k].power
                                                    - 68][0]
                                                    + Math.abs(this.random.nextInt()
                                                    % this.amountRanges[this.drops[k].power
                                                    - 68][1]);
                                        } else {
                                            this.drops[k].level = 1;
                                        }

                                        this.drops[k].stats[2] = this.actorWidth;
                                        this.drops[k].stats[3] = this.actorHeight;
                                        // Drops start centred over the fighter with their bottom
                                        // 15 pixels above its base.
                                        this.drops[k].stats[0] = level.actors[55][i].state[11]
                                                + level.actors[55][i].state[3] / 2
                                                - this.drops[k].stats[2] / 2;
                                        this.drops[k].stats[1] = level.actors[55][i].state[12]
                                                - 15 - this.drops[k].stats[3];
                                        // Speeds are gentler than monster loot: sideways -3 to 3,
                                        // with 0 replaced by -1; upward -8 to -5; gravity 2.
                                        this.drops[k].stats[5] = this.random.nextInt() % 4;
                                        if (this.drops[k].stats[5] == 0) {
                                            this.drops[k].stats[5] = -1;
                                        }
                                        this.drops[k].stats[6] = Math
                                                .abs(this.random.nextInt() % 4)
                                                - 8;
                                        this.drops[k].stats[7] = 2;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The player is the first fighter of the level's player group; both pickup loops test
            // against it.
            final Fighter player = level.actors[level.currentIndex][0];
            for (int i = this.drops.length - 9; i < this.drops.length; i++) {
                // States 1, 3 and 5 can be collected; a fresh state 5 drop only after its age
                // exceeds 4, so it is not grabbed the moment it spawns.
                if (this.drops[i].health == 1
                        || this.drops[i].health == 3
                        || this.drops[i].health == 5) {
                    // The drop must lie at least partly inside the camera view before the overlap
                    // test, so drops off screen are never collected.
                    if (this.drops[i].stats[0] + this.drops[i].stats[2]
                            - this.game.camera.cameraX >= 0
                            && this.drops[i].stats[0] <= this.game.camera.cameraX
                                    + this.game.camera.viewWidth
                            && this.drops[i].stats[1] + this.drops[i].stats[3] >= this.game.camera.cameraY
                            && this.drops[i].stats[1] <= this.game.camera.cameraY
                                    + this.game.camera.viewHeight
                            && (this.drops[i].health != 5
                                    || this.drops[i].stats[4] > 4)
                            && collides(i, player, this.drops, 0, 0)) {
                        // State 2 starts the six-update pickup animation; recordPickup, recordKey and
                        // addItemCount then credit the code with its amount.
                        this.drops[i].health = 2;
                        this.drops[i].stats[4] = 0;
                        this.recordPickup(this.drops[i].power, this.drops[i].level);
                        // recordKey is called only for codes whose itemCounts entry is 0 or less.
                        if (this.game.level.itemCounts[this.drops[i].power] <= 0) {
                            this.game.gameState.recordKey(this.drops[i].power);
                        }
                        this.game.gameState.addItemCount(this.drops[i].power, this.drops[i].level);
                    }

                    // After flyFrames updates a flying drop switches to fading state 3, but keeps
                    // its position and is still collectable.
                    if (this.drops[i].health == 5) {
                        this.drops[i].stats[4]++;
                        if (this.drops[i].stats[4] >= this.flyFrames) {
                            this.drops[i].stats[4] = 0;
                            this.drops[i].health = 3;
                        }

                        // Physics runs only while any of the horizontal speed, vertical speed or
                        // gravity is nonzero; landing zeroes all three, so a landed drop stops
                        // being processed.
                        if (this.drops[i].stats[5] != 0
                                || this.drops[i].stats[6] != 0
                                || this.drops[i].stats[7] != 0) {
                            this.drops[i].stats[0] += this.drops[i].stats[5];
                            this.drops[i].stats[1] += this.drops[i].stats[6];
                            // drop is this slot's actor; the checks below keep it between x 0 and the
                            // right edge of the second-to-last column, and stop sideways motion
                            // that pushes into either edge.
                            final Actor drop = this.drops[i];

                            // Check level collisions/bounds
                            if (drop.stats[0] + drop.stats[2] > (this.map.gridCols - 1)
                                    * this.map.tileWidth) {
                                drop.stats[0] = (this.map.gridCols - 1)
                                        * this.map.tileWidth
                                        - drop.stats[2];
                                if (drop.stats[5] > 0) {
                                    drop.stats[5] = 0;
                                }
                            } else if (drop.stats[0] < 0) {
                                drop.stats[0] = 0;
                                if (drop.stats[5] < 0) {
                                    drop.stats[5] = 0;
                                }
                            }

                            // Clamps to the top of the map and cancels upward speed, so a drop
                            // thrown high starts falling from y 0.
                            if (drop.stats[1] < 0) {
                                drop.stats[1] = 0;
                                if (drop.stats[6] < 0) {
                                    drop.stats[6] = 0;
                                }
                            }

                            // Landing is tested only while the drop is above the map's bottom and
                            // falling or level, so a rising drop passes through floors.
                            if (drop.stats[1] < this.map.gridRows * this.map.tileHeight && drop.stats[6] >= 0) {
                                if (this.game.stage == 0) {
                                    // Stage 0 has no tile floor test: the bottom of the drop stops
                                    // at y 256.
                                    if (drop.stats[1] + drop.stats[6] + drop.stats[3] >= 256) {
                                        drop.stats[1] = 256 - drop.stats[3];
                                        drop.stats[6] = 0;
                                        drop.stats[5] = 0;
                                        drop.stats[7] = 0;
                                    }
                                } else {
                                    // Other stages land on any tile whose id lies in the inclusive
                                    // range taken from solidTileRanges[3] for this stage's level type; a
                                    // -1 start disables landing.
                                    this.rangeLow = this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][0];
                                    this.rangeHigh = this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][1];
                                    // Scans every tile row the box spans, top to bottom; a later
                                    // solid row overrides an earlier snap.
                                    for (int j = drop.stats[1] / this.map.tileHeight; j <= (drop.stats[1]
                                            + drop.stats[3]) / this.map.tileHeight; j++) {
                                        if (j >= 0 && j < this.map.gridRows) {
                                            // Columns are inset 2 pixels on each side so a drop
                                            // touching a wall edge does not land on it; the index
                                            // is clamped into the grid.
                                            for (int k = (drop.stats[0] + 2) / this.map.tileWidth; k <= (drop.stats[0]
                                                    + drop.stats[2] - 2) / this.map.tileWidth; k++) {
                                                if (k < 0) {
                                                    k = 0;
                                                } else if (k > this.map.gridCols - 1) {
                                                    k = this.map.gridCols - 1;
                                                }

                                                if (this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][0] != -1
                                                        && this.map.tileGrid[k][j][0] != -1
                                                        && this.map.tileGrid[k][j][0] >= this.rangeLow
                                                        && this.map.tileGrid[k][j][0] <= this.rangeHigh) {
                                                    // Snaps the drop's bottom to the top of that tile
                                                    // row and stops all motion: a 25-pixel drop over row
                                                    // 6 with 32-pixel tiles ends at y 167.
                                                    drop.stats[1] = j * this.map.tileHeight
                                                            - drop.stats[3];
                                                    drop.stats[6] = 0;
                                                    drop.stats[5] = 0;
                                                    drop.stats[7] = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Moving left, columns are scanned from the right edge down to the
                            // left edge; a solid tile in range stops the drop only when it is the
                            // first column or the column to its left is also non-empty.
                            if (drop.stats[5] < 0) {
                                for (int j = (drop.stats[0] + drop.stats[2])
                                        / this.map.tileWidth; j >= 0
                                        && j >= drop.stats[0] / this.map.tileWidth; j--) {
                                    if (j < 0) {
                                        drop.stats[0] = 0;
                                        drop.stats[5] = 0;
                                        break;
                                    } else if (j > this.map.gridCols - 1) {
                                        drop.stats[0] = (this.map.gridCols - 1)
                                                * this.map.tileWidth - drop.stats[2];
                                        drop.stats[5] = 0;
                                        break;
                                    }

                                    for (int k = (drop.stats[1] - 2)
                                            / this.map.tileHeight; k <= (drop.stats[1]
                                                    + drop.stats[3] - 4)
                                                            / this.map.tileHeight; k++) {
                                        if (k >= 0 && k < this.map.gridRows
                                                && this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][0] != -1
                                                && this.map.tileGrid[j][k][0] != -1) {
                                            if (((this.map.tileGrid[j][k][0] >= this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][0]
                                                    && this.map.tileGrid[j][k][0] <= this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][1])
                                                    || (this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]].length > 2)
                                                    && (this.map.tileGrid[j][k][0] >= this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][2]
                                                            && this.map.tileGrid[j][k][0] <= this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][3]))
                                                    && (j == 0
                                                            || this.map.tileGrid[j - 1][k][0] != -1)) {
                                                // Pushes the drop to the right side of the blocking
                                                // column: column 3 with 32-pixel tiles puts x at
                                                // 128.
                                                drop.stats[0] = (j + 1) * this.map.tileWidth;
                                                drop.stats[5] = 0;
                                            }
                                        }
                                    }
                                }
                            } else if (drop.stats[5] > 0) {
                                // Moving right mirrors the left case: the column to the right must
                                // be non-empty, or the column must be the last, and the drop is
                                // pushed to the column's left side.
                                for (int j = drop.stats[0]
                                        / this.map.tileWidth; j < this.map.tileGrid.length
                                                && j <= (drop.stats[0]
                                                        + drop.stats[2]) / this.map.tileWidth; j++) {
                                    if (j < 0) {
                                        drop.stats[0] = 0;
                                        drop.stats[5] = 0;
                                        break;
                                    }
                                    if (j > this.map.gridCols - 1) {
                                        drop.stats[0] = (this.map.gridCols - 1) * this.map.tileWidth
                                                - drop.stats[2];
                                        drop.stats[5] = 0;
                                        break;
                                    }

                                    // Rows are narrowed to the box's height from 2 above its top
                                    // to 4 above its bottom, so the floor under the drop does not
                                    // count as a wall.
                                    for (int k = (drop.stats[1] - 2)
                                            / this.map.tileHeight; k <= (drop.stats[1]
                                                    + drop.stats[3] - 4)
                                                            / this.map.tileHeight; k++) {
                                        if (k >= 0 && k < this.map.gridRows
                                                && this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][0] != -1
                                                && this.map.tileGrid[j][k][0] != -1) {
                                            if (((this.map.tileGrid[j][k][0] >= this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][0]
                                                    && this.map.tileGrid[j][k][0] <= this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][1])
                                                    || (this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]].length > 2)
                                                    && (this.map.tileGrid[j][k][0] >= this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][2]
                                                            && this.map.tileGrid[j][k][0] <= this.game.level.solidTileRanges[3][this.map.levelTypes[this.game.stage]][3]))
                                                    && (j >= this.map.gridCols - 1
                                                            || this.map.tileGrid[j + 1][k][0] != -1)) {
                                                drop.stats[0] = j * this.map.tileWidth
                                                        - drop.stats[2];
                                                drop.stats[5] = 0;
                                            }
                                        }
                                    }
                                }
                            }

                            // Gravity applies while the speed is under maxSpeed, so from -10 with
                            // gravity 3 the speeds run -7, -4, -1, 2, 5, 8, 11, 14 and then stay
                            // at 14.
                            if (this.drops[i].stats[6] < this.maxSpeed) {
                                this.drops[i].stats[6] += this.drops[i].stats[7];
                            }
                        }
                    } else if (this.drops[i].health == 3) {
                        // Fading drops just age; drawSprites shows them one update in three, and
                        // at fadeFrames the slot is freed.
                        this.drops[i].stats[4]++;
                        if (this.drops[i].stats[4] >= this.fadeFrames) {
                            this.drops[i].stats[4] = 0;
                            this.drops[i].health = 0;
                        }
                    }
                } else if (this.drops[i].health == 2) {
                    // A collected drop stays in state 2 for six updates to play its pickup frames,
                    // then its slot is freed.
                    this.drops[i].stats[4]++;

                    if (this.drops[i].stats[4] >= 6) {
                        this.drops[i].stats[4] = 0;
                        this.drops[i].health = 0;
                    }
                }
            }

            // Pick up item drops placed on the map
            if (this.drops != null) {
                // Placed items occupy the first layout.length slots; they never move, and are
                // tested only while visible and in state 1.
                for (int i = 0; i < this.drops.length - 10; i++) {
                    if (this.drops[i].stats[0] + this.drops[i].stats[2]
                            - this.game.camera.cameraX >= 0
                            && this.drops[i].stats[0] <= this.game.camera.cameraX
                                    + this.game.camera.viewWidth
                            && this.drops[i].stats[1] + this.drops[i].stats[3] >= this.game.camera.cameraY
                            && this.drops[i].stats[1] <= this.game.camera.cameraY
                                    + this.game.camera.viewHeight
                            && this.drops[i].health == 1) {
                        // The age only feeds the overlay bob, so it wraps back to 0 after 500.
                        this.drops[i].stats[4]++;
                        if (this.drops[i].stats[4] > 500) {
                            this.drops[i].stats[4] = 0;
                        }

                        if (collides(i, player, this.drops, 0, 0)) {
                            this.drops[i].health = 2;
                            this.drops[i].stats[4] = 0;
                            this.recordPickup(this.drops[i].power, this.drops[i].level);
                            if (this.game.level.itemCounts[this.drops[i].power] <= 0) {
                                this.game.gameState.recordKey(this.drops[i].power);
                            }
                            this.game.gameState.addItemCount(this.drops[i].power, this.drops[i].level);
                        }
                    }
                    if (this.drops[i].health == 2) {
                        this.drops[i].stats[4]++;
                        if (this.drops[i].stats[4] >= 6) {
                            this.drops[i].stats[4] = 0;
                            this.drops[i].health = 0;
                        }
                    }
                }
            }

            // Move bouncing item icons
            for (int i = 0; i < this.bounceIcons.length; i++) {
                if (this.bounceIcons[i][0] != -1) {
                    this.bounceIcons[i][3]++;

                    // Icons move down for ages 1 to 3, adding the age, then move up by twice (age
                    // - 4) each update: age 10 lifts the icon by 12. At age 25 the slot is freed.
                    if (this.bounceIcons[i][3] < 4) {
                        this.bounceIcons[i][2] += this.bounceIcons[i][3];
                    } else if (this.bounceIcons[i][3] < 25) {
                        this.bounceIcons[i][2] -= this.bounceIcons[i][3] - 4 << 1;
                    } else {
                        this.bounceIcons[i][0] = -1;
                        this.bounceIcons[i][3] = 0;
                    }
                }
            }

            // Each pickup line ages by one update and is cleared after floatingLife updates;
            // floatingValues is left as it is until the line is reused.
            for (int i = 0; i < this.floatingCodes.length; i++) {
                if (this.floatingCodes[i] >= 0) {
                    ++this.floatingTimers[i];
                    if (this.floatingTimers[i] >= this.floatingLife) {
                        this.floatingCodes[i] = -1;
                        this.floatingTimers[i] = 0;
                    }
                }
            }
        }

        // Advance decoration animation
        ++this.animTick;
        // animTick cycles 0 to 3 and bobs the bubble arrows by that many pixels.
        this.animTick %= 4;

        // sceneAnim steps through pieceAnim; sceneAnim[0] always ends up holding a valid
        // pieceFrames index for drawMapObjects.
        if (this.pieceAnim != null) {
            ++this.sceneAnim[1];
            if (this.sceneAnim[1] >= this.pieceAnim[this.sceneAnim[2]][0]) {
                this.sceneAnim[1] = 0;
                ++this.sceneAnim[2];
                if (this.sceneAnim[2] >= this.pieceAnim.length) {
                    this.sceneAnim[2] = 0;
                }
            }
            this.sceneAnim[0] = this.pieceAnim[this.sceneAnim[2]][1];
        }

        // Advance ambient NPC/monster idle behavior animations
        if (this.game.stage == 0) {
            // Stage 0 only: selection, the selection animation and NPC idle animation all need
            // monsterSlots, which is set outside this class.
            if (this.monsterSlots != null) {
                this.markerTick++;
                this.markerTick %= 4;

                this.selectedMonster = -1;

                // The first slot whose x lies within 20 pixels left or 60 pixels right of the
                // player's x is selected: with slot x 400, player x 380 to 460 selects it.
                for (int i = 0; i < this.monsterSlots.length; i++) {
                    if (this.game.level.actors[this.game.level.currentIndex][0].state[11] >= this.monsterSlots[i][0] - 20
                            && this.game.level.actors[this.game.level.currentIndex][0].state[11] <= this.monsterSlots[i][0] + 60) {
                        this.selectedMonster = i;
                        break;
                    }
                }

                // The selection animation advances only while some NPC is selected; otherwise it
                // stays on its current frame.
                if (this.selectedMonster != -1) {
                    ++this.selectAnimState[1];
                    if (this.selectAnimState[1] >= this.selectTiming[this.selectAnimState[2]][0]) {
                        this.selectAnimState[1] = 0;
                        ++this.selectAnimState[2];
                        if (this.selectAnimState[2] >= this.selectTiming.length) {
                            this.selectAnimState[2] = 0;
                        }
                    }
                    this.selectAnimState[0] = this.selectTiming[this.selectAnimState[2]][1];
                }

                // Only shown NPCs close to the view, within 50 pixels left and 10 right of its
                // edges, animate, so off-screen NPCs keep their state.
                for (int i = 0; i < this.monsterSlots.length; i++) {
                    if (this.monsterSlots[i][2] == 1
                            && this.monsterSlots[i][0] + 50 >= this.game.camera.cameraX - 4
                            && this.monsterSlots[i][0] - 10 <= this.game.camera.cameraX
                            + this.game.camera.viewWidth) {
                        ++this.npcAnimState[i][2];
                        if (this.npcAnimState[i][0] == 0) {
                            this.npcAnimState[i][3] = 0;
                            // Idle NPCs, action 0, get a chance every tenth tick: abs(random %
                            // 100) > 50 holds for 49 of the 100 values, so about half the chances
                            // start action 1.
                            if (this.npcAnimState[i][2] % 10 == 0
                                    && Math.abs(this.random
                                            .nextInt() % 100) > 50) {
                                this.npcAnimState[i][0] = 1;
                                this.npcAnimState[i][2] = 0;
                            }
                        } else {
                            // Column 2 counts ticks in the step; when it reaches the step's
                            // duration the step advances, and after the last step the NPC returns
                            // to idle at step 0.
                            if (this.npcAnimState[i][2] >= this.npcActions[i][this.npcAnimState[i][0]][this.npcAnimState[i][3]][0]) {
                                ++this.npcAnimState[i][3];
                                this.npcAnimState[i][2] = 0;
                                if (this.npcAnimState[i][3] >= this.npcActions[i][this.npcAnimState[i][0]].length) {
                                    this.npcAnimState[i][3] = 0;
                                    this.npcAnimState[i][0] = 0;
                                    this.npcAnimState[i][2] = 0;
                                }
                            }
                        }
                        // Column 1 is the frame drawTownEffects reads; it is rewritten every update
                        // from the current action and step.
                        this.npcAnimState[i][1] = this.npcActions[i][this.npcAnimState[i][0]][this.npcAnimState[i][3]][1];
                    }
                }
            }
        }
    }

    /**
     * Overlap of the player's box with a drop's box, with edges inclusive, so touching counts. The
     * player box spans x state[11] to state[11] + state[3] and from its feet at y state[12] up by
     * state[4]; the drop box spans stats[0] and stats[1] by stats[2] and stats[3].
     */
    private static boolean collides(int index, Fighter player, Actor[] actorList, int depthX, int depthY) {
        if (player.state[11] + player.state[3] >= actorList[index].stats[0]
                && player.state[11] <= actorList[index].stats[0]
                + actorList[index].stats[2]
                && player.state[12] >= actorList[index].stats[1]
                && player.state[12] - player.state[4] <= actorList[index].stats[1]
                + actorList[index].stats[3]) {
            return true;
        }
        return false;
    }

    /**
     * Draws runtime drops, placed items, bouncing icons and damage numbers, in that order, so
     * damage numbers end up on top.
     */
    public final void drawSprites() {
        // Render spawned item drops
        if (this.drops != null) {
            // Only the last nine slots hold runtime drops; each is drawn only when its box meets
            // the camera view.
            for (int i = this.drops.length - 9; i < this.drops.length; i++) {
                if (this.drops[i].stats[0] + this.drops[i].stats[2] >= this.game.camera.cameraX
                        && this.drops[i].stats[0] <= this.game.camera.cameraX + this.game.camera.viewWidth
                        && this.drops[i].stats[1] + this.drops[i].stats[3] >= this.game.camera.cameraY
                        && this.drops[i].stats[1] <= this.game.camera.cameraY + this.game.camera.viewHeight) {
                    if (this.drops[i].health == 5) {
                        this.game.drawImageAt(this.propImages[this.drops[i].power], this.drops[i].stats[0],
                                this.drops[i].stats[1] + this.actorHeight, 36, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        // The overlay alternates between elf frames 0 and 1 every two ages and
                        // rises by age % 4 pixels: age 6 uses frame 0 lifted 2 pixels.
                        if (this.drops[i].stats[4] % 4 > 1) {
                            this.game.drawImageAt(this.elfImages[0], this.drops[i].stats[0],
                                    this.drops[i].stats[1] - this.drops[i].stats[4] % 4, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        } else {
                            this.game.drawImageAt(this.elfImages[1], this.drops[i].stats[0],
                                    this.drops[i].stats[1] - this.drops[i].stats[4] % 4, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        }
                    } else if (this.drops[i].health == 3) {
                        // Fading drops are drawn only when age % 3 is 1, so they blink, showing
                        // one update in three.
                        if (this.drops[i].stats[4] % 3 == 1) {
                            this.game.drawImageAt(this.propImages[this.drops[i].power], this.drops[i].stats[0],
                                    this.drops[i].stats[1] + this.actorHeight, 36, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            if (this.drops[i].stats[4] % 4 > 1) {
                                this.game.drawImageAt(this.elfImages[0], this.drops[i].stats[0],
                                        this.drops[i].stats[1] - this.drops[i].stats[4] % 4, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            } else {
                                this.game.drawImageAt(this.elfImages[1], this.drops[i].stats[0],
                                        this.drops[i].stats[1] - this.drops[i].stats[4] % 4, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            }
                        }
                    } else if (this.drops[i].health == 2) {
                        if (this.drops[i].stats[4] < 6) {
                            if (this.drops[i].stats[4] <= 0) {
                                this.game.drawImageAt(this.elfImages[2], this.drops[i].stats[0] - 8,
                                        this.drops[i].stats[1] - 7, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            } else {
                                // The pickup frame is elfImages[2 + age / 2]: ages 1 to 5 give 2,
                                // 3, 3, 4, 4, and age 0 uses 2.
                                this.game.drawImageAt(this.elfImages[2 + (this.drops[i].stats[4])
                                        / 2], this.drops[i].stats[0] - 8, this.drops[i].stats[1] - 7, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            }
                        }
                    }
                }
            }
        }

        // Render item drops placed on the map
        if (this.drops != null) {
            // Placed items are the first layout.length slots; they draw the same image and overlay
            // as flying drops, but only in state 1.
            for (int i = 0; i < this.drops.length - 10; i++) {
                if (this.drops[i].stats[0] + this.drops[i].stats[2] >= this.game.camera.cameraX
                        && this.drops[i].stats[0] <= this.game.camera.cameraX + this.game.camera.viewWidth
                        && this.drops[i].stats[1] + this.drops[i].stats[3] >= this.game.camera.cameraY
                        && this.drops[i].stats[1] <= this.game.camera.cameraY + this.game.camera.viewHeight) {
                    if (this.drops[i].health == 1) {
                        this.game.drawImageAt(this.propImages[this.drops[i].power], this.drops[i].stats[0],
                                this.drops[i].stats[1] + this.actorHeight, 36, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        if (this.drops[i].stats[4] % 4 > 1) {
                            this.game.drawImageAt(this.elfImages[0], this.drops[i].stats[0],
                                    this.drops[i].stats[1] - this.drops[i].stats[4] % 4, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        } else {
                            this.game.drawImageAt(this.elfImages[1], this.drops[i].stats[0],
                                    this.drops[i].stats[1] - this.drops[i].stats[4] % 4, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        }
                    }

                    if (this.drops[i].health == 2) {
                        if (this.drops[i].stats[4] < 6) {
                            if (this.drops[i].stats[4] <= 0) {
                                this.game.drawImageAt(this.elfImages[2], this.drops[i].stats[0] - 8,
                                        this.drops[i].stats[1] - 7, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            } else {
                                this.game.drawImageAt(this.elfImages[2 + (this.drops[i].stats[4])
                                        / 2], this.drops[i].stats[0] - 8, this.drops[i].stats[1] - 7, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            }
                        }
                    }
                }
            }
        }

        // Render bouncing item icons
        for (int i = 0; i < this.bounceIcons.length; i++) {
            // Icons use the same bottom alignment as drops, at y + actorHeight.
            if (this.bounceIcons[i][0] != -1) {
                this.game.drawImageAt(this.propImages[this.bounceIcons[i][0]], this.bounceIcons[i][1],
                        this.bounceIcons[i][2] + this.actorHeight, 36, -this.game.camera.cameraX, -this.game.camera.cameraY);
            }
        }

        // Render damage numbers
        if (this.damageNumbers != null) {
            for (int i = 0; i < this.damageNumbers.length; i++) {
                // Damage numbers get a 20-pixel margin around the view, so numbers near an edge
                // still draw as they move.
                if (this.damageNumbers[i].stats[0] + 20 >= this.game.camera.cameraX - 20
                        && this.damageNumbers[i].stats[0] <= this.game.camera.cameraX + this.game.camera.viewWidth
                        && this.damageNumbers[i].stats[1] + 10 >= this.game.camera.cameraY - 20
                        && this.damageNumbers[i].stats[1] <= this.game.camera.cameraY + this.game.camera.viewHeight + 20) {
                    if (this.damageNumbers[i].health != 0) {
                        // isDoubled numbers use the blinking mode of drawNumber with the row 1 cell
                        // size; the other tags are ignored for them.
                        if (this.damageNumbers[i].isDoubled) {
                            this.drawNumber(this.damageNumbers[i].level, this.damageNumbers[i].stats[0] - this.game.camera.cameraX,
                                    this.damageNumbers[i].stats[1] - this.game.camera.cameraY, this.cellSizes[1][0], this.cellSizes[1][1],
                                    this.npcMenImages[1], this.damageNumbers[i].stats[4], this.damageNumbers[i].isDoubled);
                        } else if (this.damageNumbers[i].level == 0) {
                            // A value of 0 draws only the combo icon, 3 or 6, with no digits.
                            if (this.damageNumbers[i].isHidden) {
                                this.game.drawImageAt(this.npcMenImages[3], this.damageNumbers[i].stats[0] - this.game.camera.cameraX,
                                        this.damageNumbers[i].stats[1] - this.game.camera.cameraY, 0, 0, 0);
                            }
                            if (this.damageNumbers[i].isActive) {
                                this.game.drawImageAt(this.npcMenImages[6], this.damageNumbers[i].stats[0] - this.game.camera.cameraX,
                                        this.damageNumbers[i].stats[1] - this.game.camera.cameraY, 0, 0, 0);
                            }
                        } else {
                            // isFlipped and isSelected are exclusive tags drawn 16 or 24 pixels
                            // left of the digits.
                            if (this.damageNumbers[i].isFlipped) {
                                this.game.drawImageAt(this.npcMenImages[4], this.damageNumbers[i].stats[0] - 16 - this.game.camera.cameraX,
                                        this.damageNumbers[i].stats[1] - this.game.camera.cameraY, 0, 0, 0);
                            } else if (this.damageNumbers[i].isSelected) {
                                this.game.drawImageAt(this.npcMenImages[5], this.damageNumbers[i].stats[0] - 24 - this.game.camera.cameraX,
                                        this.damageNumbers[i].stats[1] - this.game.camera.cameraY, 0, 0, 0);
                            }
                            // Groups 1 to 4 show icon 9 with the 7 by 11 digit strip 9 pixels to
                            // its right; other groups use the row 0 cell size and strip 0.
                            if (this.damageNumbers[i].power < 5) {
                                this.game.drawImageAt(this.npcMenImages[9], this.damageNumbers[i].stats[0] - this.game.camera.cameraX,
                                        this.damageNumbers[i].stats[1] + 4 - this.game.camera.cameraY, 0, 0, 0);
                                this.drawNumber(this.damageNumbers[i].level, this.damageNumbers[i].stats[0] + 9 - this.game.camera.cameraX,
                                        this.damageNumbers[i].stats[1] - this.game.camera.cameraY, 7, 11, this.npcMenImages[8],
                                        this.damageNumbers[i].stats[4], this.damageNumbers[i].isDoubled);
                            } else {
                                this.drawNumber(this.damageNumbers[i].level, this.damageNumbers[i].stats[0] - this.game.camera.cameraX,
                                        this.damageNumbers[i].stats[1] - this.game.camera.cameraY, this.cellSizes[0][0], this.cellSizes[0][1],
                                        this.npcMenImages[0], this.damageNumbers[i].stats[4], this.damageNumbers[i].isDoubled);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * [x, y, image set index]; drawCursor draws only for an index of 0 to 3, and initStage hides
     * it with -1.
     */
    int[] cursorPos = new int[] { 0, 0, -1 };

    // Draws markers and map decorations near the camera
    public final void drawMapObjects() {
        // A hint bubble with number 5 is drawn above the group 55 fighter picked by doorIndex
        // while its state[1] is 0, and in stage 0 at slotPositions[hintIndex].
        if (this.game.level.actors[55] != null && this.game.level.doorIndex >= 0
                && this.game.level.actors[55][this.game.level.doorIndex].state[1] == 0) {
            this.drawBubble(this.game.level.actors[55][this.game.level.doorIndex].state[11] + 4,
                    this.game.level.actors[55][this.game.level.doorIndex].state[12] - 44, 5);
        }
        if (this.game.stage == 0 && this.game.level.hintIndex != -1) {
            this.drawBubble(this.game.level.slotPositions[this.game.level.hintIndex][0] + 38,
                    this.game.level.slotPositions[this.game.level.hintIndex][1] - 50, 5);
        }
        if (this.mapObjects != null) {
            for (int i = 0; i < this.mapObjects.length; i++) {
                if (this.mapObjects[i][2] == 7) {
                    // Type 7 decorations are drawn while the camera x lies between 242 pixels left
                    // of the object and 52 pixels right of it.
                    if (this.mapObjects[i][0] - 240 - 2 < this.game.camera.cameraX
                            && this.mapObjects[i][0] + 52 > this.game.camera.cameraX) {
                        int objX = this.mapObjects[i][0];
                        int objY = this.mapObjects[i][1];
                        int flip = this.mapObjects[i][3];
                        // Each piece of the current frame is cut from flcaoImages[2] by its
                        // pieceTable row and placed at the object plus the piece offset.
                        for (int j = 0; j < this.pieceFrames[this.sceneAnim[0]].length; j++) {
                            if (flip != 0) {
                                this.frameDirection = Sprite.TRANS_MIRROR;
                            } else {
                                this.frameDirection = Sprite.TRANS_NONE;
                            }
                            this.setClip(this.pieceTable[this.pieceFrames[this.sceneAnim[0]][j][0]]);
                            if (this.frameDirection == Sprite.TRANS_NONE) {
                                this.game.drawSprite(this.flcaoImages[2], this.clipX, this.clipY, this.clipWidth, this.clipHeight,
                                        objX + this.pieceFrames[this.sceneAnim[0]][j][1],
                                        objY + this.pieceFrames[this.sceneAnim[0]][j][2],
                                        0, this.frameDirection, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            } else {
                                // A nonzero flip mirrors each piece inside a 30-pixel-wide area: a
                                // piece at offset 0 with width 21 lands at objX + 9.
                                this.game.drawSprite(this.flcaoImages[2], this.clipX, this.clipY, this.clipWidth, this.clipHeight,
                                        objX + 30 - this.clipWidth - this.pieceFrames[this.sceneAnim[0]][j][1],
                                        objY + this.pieceFrames[this.sceneAnim[0]][j][2],
                                        0, this.frameDirection, -this.game.camera.cameraX, -this.game.camera.cameraY);
                            }
                        }
                    }
                } else if (this.mapObjects[i][0] - 240 - 2 < this.game.camera.cameraX
                        && this.mapObjects[i][0] + 25 > this.game.camera.cameraX) {
                    // Types 6 and 8 and up use a narrower 25-pixel right margin; type 6 draws a
                    // bubble with column 4's number, and types 8 and up draw flcaoImages[type -
                    // 5].
                    if (this.mapObjects[i][2] == 6) {
                        this.drawBubble(this.mapObjects[i][0], this.mapObjects[i][1], this.mapObjects[i][4]);
                    } else if (this.mapObjects[i][2] > 7) {
                        this.game.drawImageAt(this.flcaoImages[this.mapObjects[i][2] - 5], this.mapObjects[i][0],
                                this.mapObjects[i][1], 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                    }
                }
            }
        }
    }

    // Draws a marker with a number icon; values of 100 and up are reduced by 100
    private void drawBubble(int xPos, int yPos, int number) {
        // Numbers of 100 and up are shown as the number minus 100: 105 draws digit 5.
        if (number >= 100) {
            number -= 100;
        }
        this.game.drawImageAt(this.flcaoImages[0], xPos, yPos, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
        this.game.drawImageAt(this.numberImages[number], xPos + 5, yPos + 3, 0, -this.game.camera.cameraX,
                -this.game.camera.cameraY);
        this.game.drawImageAt(this.flcaoImages[1], xPos + 2, yPos - 11 + this.animTick, 0, -this.game.camera.cameraX,
                -this.game.camera.cameraY);
    }

    /**
     * Draws the loaded cursor image 7 pixels left of and 39 pixels above cursorPos in world
     * coordinates, only while cursorPos[2] is 0 to 3.
     */
    public final void drawCursor() {
        if (this.cursorPos[2] >= 0 && this.cursorPos[2] <= 3) {
            this.game.drawImageAt(this.longdanImages[this.cursorPos[2]], this.cursorPos[0] - 7,
                    this.cursorPos[1] - 39, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
        }
    }

    /**
     * Draws each busy spark slot's current frame as pieces cut from its texture; state 0 uses
     * hitFrames with hitTable, state 1 uses spriteFrames with spriteTable.
     */
    public final void drawHitEffects() {
        if (this.effectSlots != null) {
            for (int i = 0; i < this.effectSlots.length; i++) {
                if (this.effectSlots[i][0] == 0) {
                    // Steps past the frame list are not drawn; update frees such a slot on the
                    // same tick the step runs out.
                    if (this.effectSlots[i][1] < this.hitFrames.length) {
                        for (int j = 0; j < this.hitFrames[this.hitActionIndex[this.effectSlots[i][1]][1]].length; j++) {
                            // mapDirection and setClip must run in this order right before
                            // drawSprite, because they only leave their results in the shared
                            // scratch fields.
                            this.mapDirection(this.hitFrames[this.hitActionIndex[this.effectSlots[i][1]][1]][j][3]);
                            this.setClip(this.hitTable[this.hitFrames[this.hitActionIndex[this.effectSlots[i][1]][1]][j][0]]);
                            this.game.drawSprite(this.textureImages[0],
                                    this.clipX, this.clipY, this.clipWidth, this.clipHeight,
                                    this.effectSlots[i][3] + this.hitFrames[this.hitActionIndex[this.effectSlots[i][1]][1]][j][1],
                                    this.effectSlots[i][4] + this.hitFrames[this.hitActionIndex[this.effectSlots[i][1]][1]][j][2],
                                    0, this.frameDirection, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        }
                    }
                } else if (this.effectSlots[i][0] == 1) {
                    if (this.effectSlots[i][1] < this.spriteFrames.length) {
                        for (int j = 0; j < this.spriteFrames[this.spriteActionIndex[this.effectSlots[i][1]][1]].length; j++) {
                            this.mapDirection(this.spriteFrames[this.spriteActionIndex[this.effectSlots[i][1]][1]][j][3]);
                            this.setClip(this.spriteTable[this.spriteFrames[this.spriteActionIndex[this.effectSlots[i][1]][1]][j][0]]);
                            this.game.drawSprite(this.textureImages[1],
                                    this.clipX, this.clipY, this.clipWidth, this.clipHeight,
                                    this.effectSlots[i][3] + this.spriteFrames[this.spriteActionIndex[this.effectSlots[i][1]][1]][j][1],
                                    this.effectSlots[i][4] + this.spriteFrames[this.spriteActionIndex[this.effectSlots[i][1]][1]][j][2],
                                    0, this.frameDirection, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        }
                    }
                }
            }
        }
    }

    public final void drawCounters() {
        for (int i = 0; i < this.floatingCodes.length; i++) {
            if (this.floatingCodes[i] >= 0 && this.floatingValues[i] > 0) {
                // Item codes 5 to 14 use the coloured outline variant; all other codes use the
                // plain one.
                if (this.floatingCodes[i] >= 5
                        && this.floatingCodes[i] <= 14) {
                    this.game.gameState.drawOutlinedTextColor(this.game.gameState.itemNames[this.floatingCodes[i]] + "×"
                            + this.floatingValues[i], 230, 300 - i * 22, 40, 16711680, 0);
                } else {
                    this.game.gameState.drawOutlinedText(this.game.gameState.itemNames[this.floatingCodes[i]] + "×"
                            + this.floatingValues[i], 230, 300 - i * 22, 40);
                }
            }
        }
    }

    // Draws a number digit by digit from a digit strip image
    private void drawNumber(int value, int xPos, int yPos, int cw, int ch, Image sprite, int age, boolean blinking) {
        // Draws value digit by digit from a strip holding 0 to 9 side by side: each digit clips a
        // cw by ch window at its position and shifts the strip left by cw times the digit.
        this.digitCount = 1;
        this.powerOfTen = 1;

        // Counts digits by raising a power of ten until it exceeds the value: for 345 the power
        // goes 10, 100, 1000, so digitCount is 3. The count stops at 5.
        for (int digit = 0; digit < 4; digit++) {
            this.powerOfTen *= 10;

            if (value < this.powerOfTen) {
                break;
            }
            ++this.digitCount;
        }

        // Blinking numbers first draw the backdrop from npcMenImages[2]: a wider window for three
        // or more digits, otherwise a narrower window that shows the part of the image to the
        // right of the wide one.
        if (blinking) {
            if (this.digitCount > 2) {
                this.game.graphics.setClip(xPos + this.digitOffsets[this.digitCount - 1], yPos - 6, this.clipSizes[0], this.clipSizes[2]);
                this.game.drawImageAt(this.npcMenImages[2],
                        xPos + this.digitOffsets[this.digitCount - 1], yPos - 6, 0, 0, 0);
            } else {
                this.game.graphics.setClip(xPos + this.digitOffsets[this.digitCount - 1], yPos - 6, this.clipSizes[1], this.clipSizes[2]);
                this.game.drawImageAt(this.npcMenImages[2],
                        xPos + this.digitOffsets[this.digitCount - 1] - this.clipSizes[0], yPos - 6, 0, 0, 0);
            }

            // Each digit is found by removing higher digits and dividing: for 345, 345 % 1000 /
            // 100 = 3, 45 % 100 / 10 = 4, 5 % 10 / 1 = 5. Blinking digits sit 14 pixels apart.
            for (int digit = 0; digit < this.digitCount; digit++) {
                value %= pow10(10, this.digitCount - digit);
                if (this.digitCount - 1 != 0) {
                    this.game.graphics.setClip(xPos + digit * 14, yPos, cw, ch);
                    this.game.drawImageAt(sprite,
                            0 - cw * (value / pow10(10, this.digitCount - digit - 1)) + xPos + digit * 14, yPos, 0, 0, 0);
                } else {
                    this.game.graphics.setClip(xPos + cw * digit, yPos, cw, ch);
                    this.game.drawImageAt(sprite,
                            0 - cw * value + xPos + cw * digit, yPos, 0, 0, 0);
                }
            }
        } else {
            // Ordinary numbers reveal one more digit per update of age: the first digit always
            // shows, and digit d shows once age reaches d.
            for (int digit = 0; digit < this.digitCount; digit++) {
                value %= pow10(10, this.digitCount - digit);

                if (this.digitCount - 1 != 0) {
                    // While age is 1 to 7, digits are spaced cw apart and dropped by digit
                    // × (8 - age) pixels, so at age 2 the third digit of 345 sits 12 pixels
                    // low and rises as the age grows.
                    if (digit == 0 || (age > 0) && digit <= age) {
                        if (age > 0 && age < 8) {
                            this.game.graphics.setClip(xPos + cw * digit, yPos + digit * (8 - age), cw, ch);
                            this.game.drawImageAt(sprite,
                                    0 - cw * (value / pow10(10, this.digitCount - digit - 1)) + xPos + cw * digit, yPos + digit * (8 - age), 0, 0,
                                    0);
                        } else {
                            // From age 8 on, digits settle 2 pixels closer than the cell width;
                            // single-digit values always use the plain cw spacing.
                            this.game.graphics.setClip(xPos + (cw - 2) * digit, yPos, cw, ch);
                            this.game.drawImageAt(sprite,
                                    0 - cw * (value / pow10(10, this.digitCount - digit - 1)) + xPos + (cw - 2) * digit, yPos, 0, 0, 0);
                        }
                    }
                } else {
                    this.game.graphics.setClip(xPos + cw * digit, yPos, cw, ch);
                    this.game.drawImageAt(sprite,
                            0 - cw * value + xPos + cw * digit, yPos, 0, 0, 0);
                }
            }
        }
        // Restores the clip to the full 240 by 320 area, since every digit draw narrowed it.
        this.game.graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Returns 10 raised to exp by repeated multiplication; exp 0 or any negative exp gives 1.
     */
    private static int pow10(int base, int exp) {
        int result = 1;

        if (exp == 0) {
            return 1;
        }
        if (exp >= 1) {
            for (int i = 0; i < exp; i++) {
                result *= 10;
            }
        }
        return result;
    }

    // Translates sprite slot overrides into a generic direction mapping
    private void mapDirection(int direction) {
        // Maps the 0 to 7 transform codes stored in frame tables to the values passed to
        // drawSprite, for example code 4 to 2; an unknown code keeps the previous frameDirection.
        switch (direction) {
            case 0 : {
                this.frameDirection = Sprite.TRANS_NONE;
                break;
            }
            case 1 : {
                this.frameDirection = Sprite.TRANS_ROT90;
                break;
            }
            case 2 : {
                this.frameDirection = Sprite.TRANS_ROT180;
                break;
            }
            case 3 : {
                this.frameDirection = Sprite.TRANS_ROT270;
                break;
            }
            case 4 : {
                this.frameDirection = Sprite.TRANS_MIRROR;
                break;
            }
            case 5 : {
                this.frameDirection = Sprite.TRANS_MIRROR_ROT90;
                break;
            }
            case 6 : {
                this.frameDirection = Sprite.TRANS_MIRROR_ROT180;
                break;
            }
            case 7 : {
                this.frameDirection = Sprite.TRANS_MIRROR_ROT270;
                break;
            }
        }
    }

    // Apply frame mapping clip data list
    private void setClip(int[] block) {
        // Copies columns 1 to 4 of a table row into the scratch source rectangle; column 0 is
        // ignored, and the next drawSprite reads the result.
        this.clipX = block[1];
        this.clipY = block[2];
        this.clipWidth = block[3];
        this.clipHeight = block[4];
    }

    // Render town NPC sprites and selection overlays
    public final void drawTownEffects() {
        // Stage 0 only: draws each shown NPC near the view with its current frame, then the
        // selection animation and label over the selected NPC, then the marker over the scripted
        // target.
        if (this.game.stage == 0) {
            if (this.monsterImages != null) {
                for (int i = 0; i < this.monsterSlots.length; i++) {
                    if (this.monsterSlots[i][2] == 1
                            && this.monsterSlots[i][0] + 50 >= this.game.camera.cameraX - 4
                            && this.monsterSlots[i][0] - 10 <= this.game.camera.cameraX
                                    + this.game.camera.viewWidth) {
                        // Frame pieces come from npcFrames for the NPC's current frame, each cut
                        // by its npcModules row and offset from the slot's position.
                        for (int j = 0; j < this.npcFrames[i][this.npcAnimState[i][1]].length; j++) {
                            this.mapDirection(this.npcFrames[i][this.npcAnimState[i][1]][j][3]);
                            this.setClip(this.npcModules[i][this.npcFrames[i][this.npcAnimState[i][1]][j][0]]);
                            this.game.drawSprite(this.monsterImages[i], this.clipX, this.clipY, this.clipWidth, this.clipHeight,
                                    this.monsterSlots[i][0] + this.npcFrames[i][this.npcAnimState[i][1]][j][1],
                                    this.monsterSlots[i][1] + this.npcFrames[i][this.npcAnimState[i][1]][j][2],
                                    0, this.frameDirection, -this.game.camera.cameraX, -this.game.camera.cameraY);
                        }
                    }
                }

                // The selection animation is placed 27 pixels left and 63 pixels above the slot,
                // shifted by monsterOffsets, with its label 96 pixels above the slot.
                if (this.selectedMonster != -1) {
                    for (int i = 0; i < this.eventFrames[this.selectAnimState[0]].length; i++) {
                        this.mapDirection(this.eventFrames[this.selectAnimState[0]][i][3]);
                        this.setClip(this.eventModules[this.eventFrames[this.selectAnimState[0]][i][0]]);
                        this.game.drawSprite(this.effectImages[0], this.clipX, this.clipY, this.clipWidth, this.clipHeight,
                                this.monsterSlots[this.selectedMonster][0] + this.eventFrames[this.selectAnimState[0]][i][1] - 27 + this.monsterOffsets[this.selectedMonster],
                                this.monsterSlots[this.selectedMonster][1] + this.eventFrames[this.selectAnimState[0]][i][2] - 63,
                                0, this.frameDirection, -this.game.camera.cameraX, -this.game.camera.cameraY);
                    }
                    this.game.drawImageAt(this.effectImages[this.selectedMonster + 1],
                            this.monsterSlots[this.selectedMonster][0] + this.monsterOffsets[this.selectedMonster] - 11,
                            this.monsterSlots[this.selectedMonster][1] - 96, 0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                }
                // Targets 0 to 4 get effectImages[6] 85 pixels above the slot, bobbing with
                // markerTick.
                if (this.game.script.targetNpc >= 0 && this.game.script.targetNpc < 5) {
                    this.game.drawImageAt(this.effectImages[6],
                            this.monsterSlots[this.game.script.targetNpc][0] + this.monsterOffsets[this.game.script.targetNpc],
                            this.monsterSlots[this.game.script.targetNpc][1] - 85 + this.markerTick,
                            0, -this.game.camera.cameraX, -this.game.camera.cameraY);
                }
            }
        }
    }

    // Picks a random item drop for a monster type by its weight tables; -1 if none
    private int rollDrop(int group) {
        // Two weighted rolls: the first picks a group by subtracting the weights from a 0 to 99
        // roll until it reaches 0 or less, and the second picks an item within that group the same
        // way. With weights {30, 50, 20}, a roll of 45 leaves 15 after the first weight and -35
        // after the second, so group 1 is picked.
        this.groupRoll = Math.abs(this.random.nextInt() % 100);

        // Group 55 always uses table 20; the rolls run only when the drop tables are loaded, which
        // initStage does only outside stage 0.
        if (group == 55) {
            if (this.dropTables != null && this.dropTables.length > 20) {
                for (int k = 0; k < this.dropGroupWeights[20].length; k++) {
                    this.groupRoll -= this.dropGroupWeights[20][k];

                    if (this.groupRoll <= 0) {
                        this.groupRoll = k;
                        break;
                    }
                }

                this.itemRoll = Math.abs(this.random.nextInt() % 100);
                for (int k = 0; k < this.dropTables[20][this.groupRoll][1].length; k++) {
                    this.itemRoll -= this.dropTables[20][this.groupRoll][1][k];

                    if (this.itemRoll <= 0) {
                        this.itemRoll = k;
                        break;
                    }
                }
                // Returns the item code at the chosen position in the group's code list; update
                // treats it as a drop code, a revive request above 100, or nothing.
                return this.dropTables[20][this.groupRoll][0][this.itemRoll];
            }
        } else if (this.dropTables != null && this.dropTables.length > 19) {
            // Fighter groups 5 to 24 use tables 0 to 19, so the group number minus 5 selects both
            // the weights row and the group list.
            for (int k = 0; k < this.dropGroupWeights[group - 5].length; k++) {
                this.groupRoll -= this.dropGroupWeights[group - 5][k];

                if (this.groupRoll <= 0) {
                    this.groupRoll = k;
                    break;
                }
            }

            this.itemRoll = Math.abs(this.random.nextInt() % 100);
            for (int k = 0; k < this.dropTables[group - 5][this.groupRoll][1].length; k++) {
                this.itemRoll -= this.dropTables[group - 5][this.groupRoll][1][k];

                if (this.itemRoll <= 0) {
                    this.itemRoll = k;
                    break;
                }
            }
            return this.dropTables[group - 5][this.groupRoll][0][this.itemRoll];
        }
        // Reached when the drop tables are not loaded, as in stage 0; callers treat -1 as no drop.
        return -1;
    }
}
