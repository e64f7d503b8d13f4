/*
 * Loads and tears down one battle scene in steps chosen by mainLevel.major, so each call to load
 * does only the work of its current step. Steps 4 and 5 allocate arrays and load UI images and
 * tables. Step 6 queues the sprite sheets that the present actor types need, steps 7 to 11 have
 * spriteData fill its per-type data, and steps 12 to 14 decode sheet images. Steps 15 to 19 build
 * Fighter objects, their per-actor arrays and the AI. Tables loaded in steps 4 and 16 are used in
 * step 17 and dropped in step 18, so the steps must run in that order. reset clears a finished
 * game, including the actors array, while release frees images and AI but keeps the actors array
 * for reuse.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Level {

    MainLevel mainLevel;
    Image[] upgradeFireImages;
    Image[] selectedImages;
    Image[] handImages;
    Image[] laneImages;
    Image[] spriteImages;
    Image[] baseSpriteImages;
    Image[] bossNumberImages;
    private short frameCounter = 0;

    /**
     * Four {x, y} slot positions, all on the same row y = 216.
     */
    int[][] slotPositions = {{44, 216},
                                {203, 216},
                                {295, 216},
                                {387, 216}};

    byte mode;
    /**
     * Five guards, one per shared sheet group (sheets 1, 2, 3, 4 and 23 in that order), that stop
     * step 6 from queueing a shared sheet twice; all are cleared at the start of step 6.
     */
    private boolean[] loadQueued;
    /**
     * Sprite indices whose sheets still have to be filled and decoded; step 6 appends to it, step
     * 11 consumes it and step 15 empties it by setting loadQueueSize to 0.
     */
    int[] loadQueue;
    int loadQueueSize;
    /**
     * One Fighter array per actor type, 57 types; a null entry means that type is absent, and
     * every loop in load skips it.
     */
    Fighter[][] actors;
    TableLoader tableLoader;
    EnemyAi mainAi;
    EnemyAi extraAi;
    Arena arena;
    Random random;
    /**
     * typeList holds typeCount types; step 7 splits them into highTypes (type 30 and up) and
     * lowTypes, with their own counts.
     */
    int[] typeList;
    int[] lowTypes;
    int[] highTypes;
    int typeCount;
    int lowTypeCount;
    int highTypeCount;
    /**
     * Type whose first Fighter drives mainAi in step 18; reset sets it back to 0.
     */
    int leaderType;
    int levelState;
    /**
     * Per-seat counts that step 4 uses to choose lane, hand and selected images; reset keeps index
     * 0 and clears the rest.
     */
    int[] selectManCountSeat;
    /**
     * True only for levels 6 through 10, set in step 4.
     */
    boolean flars;
    SpriteData spriteData;
    /**
     * Per-actor arrays parallel to actors, so actorTimers[j][k] belongs to actors[j][k]; they are
     * rebuilt zeroed in step 17 and nulled in reset and release.
     */
    int[][] actorTimers;
    int[][] actorStates;
    int[][] actorSteps;
    int[][] actorFlags;
    int[][] actorValues;
    /**
     * Rows indexed by actor type and passed to Fighter.loadState in step 17; step 18 drops both
     * tables, and the null checks in steps 4 and 16 reload them on the next load.
     */
    int[][] spriteParams;
    int[][] skillParams;
    int[] moveTable;
    int[] auxValues;
    int[] generalGrowthNumber;
    int[] startEnergyValue;
    int[] enemyLuckForce;
    /**
     * Step 17 overwrites currentStats from baseStats entry by entry, so every row of baseStats
     * must be at least as long as the matching row here.
     */
    int[][] currentStats;
    int[][] baseStats;
    /**
     * reset zeroes only the first three entries.
     */
    short[] stageTime;
    int[][][] actionTable;
    int[][] actionInfo;
    int[][] actorParams;
    int[][] aiParams;
    /**
     * Wave and bonus counters, all restarted in step 4 with a limit of 3 waves.
     */
    private int waveLimit;
    private int waveIndex;
    private int waveTimer;
    private int spawnTimer;
    private boolean waveDone;
    private int bonusCount;
    private int bonusTimer;
    private int killCount;
    int[][] flagTable;
    /**
     * Cleared in step 17 after currentStats is copied from baseStats.
     */
    boolean statsReset;

    /** 场景初始化, 按加载步骤分步执行 */
    public final void load(int[][] scoreWithSpirit) {

        // step and o are both zero, so every loop below that starts from them begins at the first
        // index.
        int step = 0, o = 0;

        // Each value of major is one load step; any value not listed does nothing.
        switch(mainLevel.major) {
            case 4:
                {
                    this.flagTable[0][0] = 1;
                    this.flagTable[1][0] = 1;

                    if (spriteImages == null) {
                        spriteImages = new Image[57];
                    }

                    if (bossNumberImages == null)
                    {
                        bossNumberImages = new Image[5];

                        mainLevel.loadImageArray(bossNumberImages, "/qt/bossnuimg.bin", 0);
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
                    if (mainLevel.levelId == 0 && laneImages == null)
                    {
                        laneImages = new Image[3];
                        int i = 0;
                        try
                        {
                            while (i < laneImages.length)
                            {
                                if ((i != 1 || selectManCountSeat[3] <= 0))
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

                    if (mainLevel.levelId == 0 && handImages == null)
                    {
                        handImages = new Image[4];
                        for (int i = 0; i < handImages.length; ++i)
                            try
                            {
                                // Hand 0 always loads, and the others only for occupied seats. The
                                // try is per image, so one failure does not stop the rest. With
                                // seats {3, 2, 0, 5}, hands 0, 1 and 3 load.
                                if (selectManCountSeat[i] > 0 || i == 0) {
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
                                    handImages[i] = mainLevel.loadImageAt("/Prop/longdan/shou.bin", offset);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                    }

                    if (mainLevel.levelId == 0 && selectedImages == null)
                    {
                        selectedImages = new Image[4];
                        // With fewer than 3 in seat 0, only selected image 0 loads. Otherwise
                        // images 1 to 3 load for seats that hold 1 or 2, so seats {3, 2, 0, 5}
                        // load only image 1.
                        if (selectManCountSeat[0] < 3) {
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
                                    if ((selectManCountSeat[i] <= 0) || (selectManCountSeat[i] >= 3)) continue;
                                    selectedImages[i] = loadImage(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                    waveTimer = 0; waveIndex = 0; waveLimit = 3; spawnTimer = 0; killCount = 0; waveDone = false; bonusCount = 0; bonusTimer = 0;
                    if ((mainLevel.levelId >= 6) && (mainLevel.levelId <= 10))
                        flars = true;
                    else {
                        flars = false;
                    }

                    if (spriteParams == null) {
                        spriteParams = this.tableLoader.load("/uinum/spnum.txt");
                    }
                    // initScene gets the same scores table that placeActors receives in step 17.
                    initScene(scoreWithSpirit);
                }
                break;
            case 5:
                if (moveTable == null) {
                    moveTable = new int[81];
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
                for (int j = step; j < typeCount; j++) {
                    if (typeList[j] >= 30) {
                        highTypes[highTypeCount] = typeList[j];
                        highTypeCount += 1;
                    }
                    else {
                        if ( (typeList[j] != 24) || (this.actors[23] == null)) {
                            lowTypes[this.lowTypeCount] = typeList[j];
                            this.lowTypeCount += 1;
                        }
                    }
                }

                // Low types are filled with last argument 0 here; step 8 fills the high types with
                // 1.
                this.spriteData.fill(lowTypes, this.lowTypeCount, this.actors.length, 0);

                break;
            case 8:
                this.spriteData.fill(highTypes, highTypeCount, this.actors.length, 1);

                break;
            case 9:
                this.spriteData.fill(typeList, typeCount, this.actors.length);
                break;
            case 10:
                // When both are present, type 24 takes type 23's frame, flag, offset and box
                // entries by reference, which is why step 7 left 24 out.
                if ((this.actors[23] != null) && (this.actors[24] != null)) {
                    this.spriteData.frames[24] = this.spriteData.frames[23];

                    this.spriteData.flags[24] = this.spriteData.flags[23];

                    this.spriteData.offsets[24] = this.spriteData.offsets[23];

                    this.spriteData.boxes[24] = this.spriteData.boxes[23];
                }
                break;
            case 11:
                // Fills only the sheets that step 6 queued.
                this.spriteData.fill(loadQueue, loadQueueSize);
                break;
            case 12:
                // Decoding is split over steps 12 to 14 by index range: 0–11, 12–34, and 35 up.
                // Types 5 to 8 decode into slots 1 to 4, so type 6 uses spriteImages[2]. Each used
                // spriteData image entry is then set to null, and the null check on spriteImages
                // keeps a shared slot from decoding twice.
                for (int j = step; j < 12; j++) {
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
                    skillParams = this.tableLoader.load("/uinum/sk.txt");
                }
                break;
            case 17:
                // A Fighter is created only for an empty slot. This needs spriteParams from step 4
                // and skillParams from step 16, which stay loaded until step 18.
                for (int j = step; j < this.actors.length; j++) {
                    if ((this.actors[j] != null)) {
                        for (int o1 = o; o1 < this.actors[j].length; o1++) {
                            if (this.actors[j][o1] == null) {
                                this.actors[j][o1] = new Fighter(arena, mainLevel, random, actionTable, actionInfo);

                                this.actors[j][o1].loadState(spriteParams[j], skillParams[j]);
                            }
                        }
                    }
                }
                placeActors(scoreWithSpirit);
                // On level 26, every type 23 fighter gets hasInput set and fixed values in state
                // entries 1, 5, 13 and 23.
                if ((mainLevel.levelId == 26) && (this.actors[23] != null)) {
                    for (int o1 = o; o1 < this.actors[23].length; o1++) {
                        this.actors[23][o1].hasInput = true;

                        this.actors[23][o1].state[1] = 14;

                        this.actors[23][o1].state[5] = 0;

                        this.actors[23][o1].state[13] = 10;

                        this.actors[23][o1].state[23] = 1;
                    }
                }

                for (int j = step; j < this.currentStats.length; j++)
                    for (int o1 = o; o1 < this.currentStats[j].length; o1++) {
                        this.currentStats[j][o1] = this.baseStats[j][o1];
                    }
                this.statsReset = false;

                // These are rebuilt on each load so each row's length matches that type's fighter
                // count; absent types keep null rows.
                this.actorTimers = new int[this.actors.length][];

                this.actorStates = new int[this.actors.length][];

                this.actorSteps = new int[this.actors.length][];

                this.actorFlags = new int[this.actors.length][];

                this.actorValues = new int[this.actors.length][];

                for (int j = step; j < this.actors.length; j++) {
                    if (this.actors[j] != null)
                    {
                        this.actorTimers[j] = new int[this.actors[j].length];

                        this.actorStates[j] = new int[this.actors[j].length];

                        this.actorSteps[j] = new int[this.actors[j].length];

                        this.actorFlags[j] = new int[this.actors[j].length];

                        this.actorValues[j] = new int[this.actors[j].length];

                        for (int o1 = o; o1 < this.actors[j].length; o1++) {
                            this.actorTimers[j][o1] = 0;

                            this.actorStates[j][o1] = 0;

                            this.actorSteps[j][o1] = 0;

                            this.actorFlags[j][o1] = 0;

                            this.actorValues[j][o1] = 0;
                        }
                    }
                }
                break;
            case 18:
                // The parameter tables are not needed after step 17; the null checks in steps 4
                // and 16 reload them next time.
                this.spriteParams = (null);
                this.skillParams = (null);
                // hitBoxes refers to the spriteData box array itself, so types 23 and 24 share one
                // after step 10.
                for (int j = step; j < this.actors.length; j++) {
                    if (this.actors[j] != null)
                        for (int o1 = o; o1 < this.actors[j].length; o1++)
                            this.actors[j][o1].hitBoxes = this.spriteData.boxes[j];
                }
                // mainAi follows the leader's first fighter. It uses aiParams[3] when the leader
                // is type 3 and aiParams[1] otherwise.
                if (this.actors[this.leaderType] != null)
                {
                    this.mainAi = new EnemyAi(this.actors[this.leaderType][0], this.actors, this.tableLoader, this.random);

                    if (this.leaderType == 3) {
                        this.mainAi.init(this.spriteData.events[this.leaderType], this.spriteData.triggers[this.leaderType], this.actorParams[this.leaderType], this.aiParams[3]);
                    }
                    else
                    {
                        this.mainAi.init(this.spriteData.events[this.leaderType], this.spriteData.triggers[this.leaderType], this.actorParams[this.leaderType], this.aiParams[1]);
                    }
                }

                // A second AI drives type 3's first fighter when type 3 is present but is not the
                // leader.
                if ( (this.leaderType == 3) || (this.actors[3] == null)) break;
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
                        for (int o1 = o; o1 < this.actors[j].length; o1++) {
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
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                else {
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[j]);
                                }
                                this.actors[j][o1].battle.events = this.spriteData.events[j];

                                this.actors[j][o1].battle.triggers = this.spriteData.triggers[j];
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
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                else {
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[j]);
                                }
                                this.actors[j][o1].battle.events = this.spriteData.events[j];

                                this.actors[j][o1].battle.rules = this.spriteData.rules[j];

                                this.actors[j][o1].battle.triggers = this.spriteData.triggers[j];
                                break;
                            // This group attaches events and rules, but no triggers.
                            case 10:
                            case 11:
                            case 12:
                            case 24:
                                if ((j > 10) && (j < 25)) {
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                else {
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[j]);
                                }
                                this.actors[j][o1].battle.events = this.spriteData.events[j];

                                this.actors[j][o1].battle.rules = this.spriteData.rules[j];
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
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                else if ((j != 51) && (j != 54))
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[j]);
                                else {
                                    this.actors[j][o1].startBattle(this.actors, this.actorParams[j], this.aiParams[11]);
                                }
                                this.actors[j][o1].battle.events = this.spriteData.events[j];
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

        bossNumberImages = null;
        // The actors array is dropped entirely, so the next step 4 allocates a fresh one.
        actors = null;

        moveTable = null;

        mainAi = null; extraAi = null;

        upgradeFireImages = null;

        this.actorTimers = null;
        this.actorStates = null;
        this.actorSteps = null;
        this.actorFlags = null;
        this.actorValues = null;

        levelState = 0;

        leaderType = 0;

        // Only the first three stage times are cleared, so stageTime must hold at least three
        // entries.
        stageTime[0] = 0; stageTime[1] = 0; stageTime[2] = 0;

        // The seat 0 count is kept; every other seat is emptied.
        for (int i = 1; i < selectManCountSeat.length; ++i) selectManCountSeat[i] = 0;

        // The loop runs over generalGrowthNumber's length, so startEnergyValue and enemyLuckForce
        // must be at least as long. Start energy returns to 100.
        for (int i = 0; i < generalGrowthNumber.length; ++i)
        {
            generalGrowthNumber[i] = 0; startEnergyValue[i] = 100; enemyLuckForce[i] = 0;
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
        // type absent. Unlike reset, release leaves moveTable, seats, stage times and counters
        // untouched.
        if (actors != null) {
            for (int i = 0; i < actors.length; ++i)
                actors[i] = null;
        }
        bossNumberImages = null;

        baseSpriteImages = null;

        mainAi = null; extraAi = null;

        upgradeFireImages = null;

        this.actorTimers = null;
        this.actorStates = null;
        this.actorSteps = null;
        this.actorFlags = null;
        this.actorValues = null;

        this.spriteData.reset();
    }

}
