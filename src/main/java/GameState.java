import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen layer over GameView: boot and title, stage loading, the HUD, menus, dialogs and the
 * town and progress screens. GameView hands it the frames of screenState 3 and calls its HUD
 * methods in play; `action` names the current screen (-1 boot, 5 title, 13 stage loading, 25
 * stage intro, 0 play, 3 dialog, 11 pause; the others are listed where they are handled).
 */
public final class GameState {

    // KeyState masks: the digits, the arrows and the soft and fire keys.
    private static final int KEY_0 = 0x1;
    private static final int KEY_UP = 0x1000 | 0x4;
    private static final int KEY_DOWN = 0x2000 | 0x100;
    private static final int KEY_LEFT = 0x4000 | 0x10;
    private static final int KEY_RIGHT = 0x8000 | 0x40;
    private static final int KEY_FIRE = 0x40000 | 0x20;
    private static final int KEY_LSOFT = 0x10000;
    private static final int KEY_RSOFT = 0x20000;

    GameView view;
    CameraController camera;
    private gameMidlet midlet;
    /** The integer table reader, shared with the effects. */
    GameData loader;

    int action;
    int menuState;
    int menuArg;
    int exitChoice;
    int loadRequested;
    /** Step of the boot (-1) and of the stage loader (13). */
    int loadStep;
    int pendingScene;
    int sceneStep;
    int pageIndex;
    int npcId;
    String dialogText;
    /** Pages of the open dialog as speaker, text pairs. */
    private String[] dialogPages;
    int chatId;
    int sellId;
    int skillId;
    /** Furthest stage opened for travel (0: none yet, so exits lead to the town). */
    short openedStage;
    int titleIndex;
    int settings;
    int soundLevel;
    int purchaseState;
    /** Purchases: [k][0] bought, [k][1] needed; row 10 keeps a use counter in [2]. */
    short[][] buyData = { { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 },
            { 0, 1 }, { 0, 1 }, { 0, 1, 0 } };
    /** Row of buyData (less 4) that unlocks each town slot. */
    int[] progressIndex = { 0, 1, 2, 3 };
    int levelUpPet;
    int[] newStats = new int[10];
    /** Statistics for the achievements: minutes, kills, -, last boss, pets, top level, -, -, item 68. */
    int[] records = new int[9];
    int recordLimit = 9999;
    /**
     * Pet (petStats row, hero - 1) of the d-th pet to join, which is also the town slot it lives
     * in: the hatched egg first, then the three skill rewards in the demo's order.
     */
    int[] petOrder = { 2, 1, 3, 0 };
    int achievementId = -1;
    int[] achievementLevels = new int[9];
    int[][][] achievementGoals;
    Image achieveImage;
    int[][] achieveModules;
    int[][][] achieveFrames;
    int[] achievementAnim = new int[4];
    int animFrame;
    /** Cutscene dialog status: 1 while it runs, 2 when it has closed. */
    int phase;
    int actionPhase;
    int bossAtk;
    int bonusCount;
    boolean invincible;
    /** Experience multiplier for kills. */
    int expMultiplier = 1;
    int activeJob = -1;
    int[][][] jobTable;
    int lastChoice;
    int targetIndex;
    int[][] bossDrops;

    String messageText;
    int messageTimer;
    int warningTimer;
    String[] warningTexts;
    int marqueeX;
    int marqueeIndex;
    String[] marqueeTexts;
    int charWidth;
    int blinkFrame;
    int frameDelay;
    int arrowFrame;
    int areaId;
    int[] potionPower = { 3, 5, 10, 3, 10 };
    int itemLimit;
    Image[] smallImages;
    String[][] tips;
    int tipIndex;
    int tipLayout;
    /** Dialog box: x, width, y. */
    int[] textArea = { 70, 160, 240 };
    int lineHeight;
    int[] colors = { 0xFFFFFF, 0x000000, 0xFFCC00, 0xFFFFFF, 0xFF0000, 0x00FF00, 0xFFFFFF, 0xFFFFFF };
    String[] storyTexts;
    String[][] introLines;
    String skipHint;
    String[] itemNames;
    Image[] icons;
    Image[] frames;
    Image[] texts;
    Image[] faces;
    int[][] facePos = { { 4, 316 }, { 4, 316 } };
    Image[] portraits;
    int[][] portraitPos = { { 180, 236 }, { 180, 236 } };
    Menu dialogFrame;
    int listTop;
    int listCursor;
    int listIndex;
    int listOffset;
    int choice;
    int bookId;

    int[][] equipSlots = new int[3][];
    int[] equipIds = { -1, -1, -1 };
    int[] equipIcons = { -1, -1, -1 };
    /** Equipment definitions for item ids 48 and up: icon, slot kind, then the bonus per stat. */
    int[][] equipTable;

    Menu currentMenu;
    Menu hudMenu;
    Menu pauseMenu;
    Menu levelUpMenu;
    Menu equipMenu;
    Menu jobMenu;
    Menu travelMenu;
    private Menu titleMenu;
    private Menu deathMenu;
    /**
     * Rows of the menu definition table: hud, level-up, equipment, jobs, travel, pause, title,
     * death, purchase prompt, boss result, healer.
     */
    int[] menuIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    private String[][] menuTexts;
    private ProgressBar progressBar;
    /** Short texts of the screens, and the names of achievements, jobs, pets, stats, slots and areas. */
    private String[] messages;
    private String[] achievementNames;
    private String[] jobNames;
    private String[] petNames;
    private String[] statNames;
    private String[] slotNames;
    private String[] stageNames;
    /** Row of buyData the open purchase prompt offers. */
    private int promptRow;
    /** Entries of the list screens (travel, jobs). */
    private int listCount;
    /** Gold the healer asks. */
    private int healCost;
    /** Item shop rows: item code, price in gold (item 68). */
    private int[][] shopTable;
    /** Purchases go through the operator's billing, which here is the stand-in in stubs/. */
    SmsBilling billing = new SmsBilling();
    /** Hero (1 to 4) that fights on the stages, chosen at the pet slots. */
    int battleHero = 3;
    /** The state openPrompt returns to. */
    private int[] promptReturn;

    public GameState(GameView view, CameraController camera) {
        this.view = view;
        this.camera = camera;
        this.loader = new GameData();
        this.action = -1;
        this.equipSlots[0] = new int[15];
        this.equipSlots[1] = new int[33];
        this.equipSlots[2] = new int[30];
        for (int i = 0; i < this.equipSlots.length; i++) {
            for (int j = 0; j < this.equipSlots[i].length; j++) {
                this.equipSlots[i][j] = -1;
            }
        }
        this.progressBar = new ProgressBar("load", 20, 180, 200, 8);
        this.initMenus();
    }

    // ---------------------------------------------------------------- text and drawing helpers

    private Font font() {
        return this.view.font;
    }

    /** Splits the text into lines no wider than width; a line feed also breaks. */
    private String[] wrap(String text, int width) {
        java.util.Vector lines = new java.util.Vector();
        Font font = this.font();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Number of lines the text takes when wrapped to width. */
    public final int measureText(String text, int width) {
        return text == null ? 0 : this.wrap(text, width).length;
    }

    /** Draws lines firstLine .. firstLine + lines - 1 of the wrapped text, one lineHeight apart. */
    public final void drawText(String text, int x, int y, int width, int firstLine, int lines, int color, int anchor) {
        this.drawTextPartial(text, x, y, width, firstLine, lines, color, anchor, text == null ? 0 : text.length());
    }

    /** As drawText, showing only the first chars characters (typewriter). */
    public final void drawTextPartial(String text, int x, int y, int width, int firstLine, int lines, int color, int anchor, int chars) {
        if (text == null) {
            return;
        }
        String[] wrapped = this.wrap(text.substring(0, Math.min(chars, text.length())), width);
        Graphics g = this.view.graphics;
        g.setColor(color);
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        for (int i = firstLine; i < wrapped.length && i < firstLine + lines; i++) {
            g.drawString(wrapped[i], x, y + (i - firstLine) * this.lineHeight, anchor);
        }
    }

    /** The blinking "press a key" hint. */
    public final void drawHint(String text, int x, int y, int anchor) {
        if (this.blinkFrame < 5) {
            this.drawLabel(text, x, y, this.colors[6], anchor);
        }
    }

    public final void drawLabel(String text, int x, int y, int color, int anchor) {
        Graphics g = this.view.graphics;
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public final void drawOutlinedText(String text, int x, int y, int anchor) {
        this.drawOutlinedTextColor(text, x, y, anchor, 0xFFFFFF, 0);
    }

    public final void drawOutlinedTextColor(String text, int x, int y, int anchor, int color, int outline) {
        Graphics g = this.view.graphics;
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public final void fillRect(int x, int y, int width, int height, int color) {
        Graphics g = this.view.graphics;
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /** Lays out the dialog panel at the bottom of the screen. */
    public final void prepareDialogBox() {
        if (this.dialogFrame == null) {
            this.dialogFrame = new Menu("", 0, this.textArea[2] - 6, 240, 320 - this.textArea[2] + 6);
        }
    }

    /** Reloads the story texts, which the cutscenes free when they are done with them. */
    public final void prepare() {
        if (this.storyTexts == null) {
            this.storyTexts = ShortArrayReader.readStringTable("/text/ui.txt")[0];
        }
    }

    // ---------------------------------------------------------------- boot, title and loading

    /** Loads the UI's texts, images and tables one step a frame, then shows the title. */
    private void boot() {
        switch (this.loadStep) {
            case 0: {
                String[][] ui = ShortArrayReader.readStringTable("/text/ui.txt");
                this.storyTexts = ui[0];
                this.warningTexts = ui[1];
                this.marqueeTexts = ui[2];
                this.itemNames = ui[3];
                this.skipHint = ui[4][0];
                this.introLines = new String[][] { ui[5] };
                this.tips = new String[6][];
                System.arraycopy(ui, 6, this.tips, 0, 6);
                this.messages = ui[12];
                this.achievementNames = ui[13];
                this.jobNames = ui[14];
                this.petNames = ui[15];
                this.statNames = ui[16];
                this.slotNames = ui[17];
                this.stageNames = ui[18];
                this.menuTexts = ShortArrayReader.readStringTable("/text/menu.txt");
                this.lineHeight = this.font().getHeight();
                this.charWidth = this.font().charWidth('M');
                break;
            }
            case 1:
                this.icons = new Image[40];
                this.view.loadImageArray(this.icons, "/ui/icon.bin", 0);
                this.faces = new Image[2];
                this.view.loadImageArray(this.faces, "/ui/face.bin", 0);
                this.portraits = new Image[7];
                this.view.loadImageArray(this.portraits, "/ui/portrait.bin", 0);
                break;
            case 2:
                this.equipTable = this.loader.loadTable("/uinum/equip.txt");
                this.jobTable = this.loader.loadFrames("/uinum/task.txt");
                this.achievementGoals = this.loader.loadFrames("/uinum/achieve.txt");
                break;
            default:
                // The sound option is kept in the save, so it holds before Continue is chosen.
                if (this.view.saveVersion == 1) {
                    this.settings = this.view.saveData[314];
                }
                this.soundLevel = this.settings;
                this.initMenus();
                this.openTitle();
                return;
        }
        this.loadStep++;
    }

    private void openTitle() {
        this.view.screenState = 3;
        this.action = 5;
        this.loadStep = 0;
        this.titleMenu = this.createMenu(this.menuIds[6]);
        this.currentMenu = this.titleMenu;
    }

    /** Starts loading view.stage. */
    private void startLoading() {
        this.view.screenState = 3;
        this.action = 13;
        this.loadStep = 0;
    }

    /**
     * Loads view.stage one step a frame: the map and its scenery, the effects, the cutscene data,
     * then the level's own steps 4 to 19 (which read their step from view.stateTimer), the saved
     * progress and the camera; then the transition opens the stage.
     */
    private void loadStage() {
        GameView v = this.view;
        switch (this.loadStep) {
            case 0:
                // Out of town the chosen pet fights; the town is walked on layer 0, however the
                // player came back to it; the story stages set their own.
                if (v.stage == 0) {
                    v.level.currentIndex = 0;
                } else if (v.stage > 0 && v.stage < 26 && v.level.currentIndex == 0) {
                    v.level.currentIndex = this.battleHero;
                }
                v.level.release();
                v.renderer.reset();
                v.effects.clearStage();
                break;
            case 1:
                v.renderer.loadMap(v.stage);
                break;
            case 2:
                v.effects.loadImages();
                v.effects.initStage(v.renderer.spawns);
                v.effects.initActors(v.renderer.items);
                // The town's NPCs stand at its door records; their sheets and the selection and
                // target marks come with them.
                if (v.stage == 0) {
                    v.effects.monsterSlots = v.renderer.doors;
                    v.effects.monsterImages = new Image[5];
                    v.loadImageArray(v.effects.monsterImages, "/npc/npc.bin", 0);
                    v.effects.effectImages = new Image[7];
                    v.loadImageArray(v.effects.effectImages, "/npc/mark.bin", 0);
                }
                break;
            case 3:
                v.cutscene.initData();
                break;
            default:
                if (this.loadStep <= 19) {
                    v.stateTimer = this.loadStep;
                    v.level.load(v.renderer.events);
                    break;
                }
                v.script.exitArea = v.renderer.exitBox;
                // The game is saved at every exit and death, so each stage starts from the save;
                // a new game starts from an empty one.
                v.restoreState();
                this.camera.follow(v.level.actors[v.level.currentIndex][0], 4000, 4000, v.renderer);
                this.bossDrops = null;
                if (v.stage % 5 == 0 && v.stage > 0 && v.stage < 26) {
                    this.bossDrops = new int[8][2];
                    for (int i = 0; i < this.bossDrops.length; i++) {
                        this.bossDrops[i][0] = -1;
                    }
                }
                this.loadStep = 0;
                v.fadeOffset = 0;
                v.fadingIn = true;
                v.screenState = 5;
                return;
        }
        this.loadStep++;
    }

    /**
     * Starts a new game from stage 26 with an empty save image; the sound option (slot 314) and
     * the purchases (slots 316 on) are kept.
     */
    private void newGame() {
        this.view.inventory = new Inventory();
        for (int i = 0; i < 314; i++) {
            this.view.saveData[i] = 0;
        }
        this.view.saveData[314] = this.settings;
        this.view.stage = 26;
        this.view.nextStage = 26;
        this.startLoading();
    }

    /** Continues the saved game: GameView picks the stage from the save. */
    private void continueGame() {
        this.loadRequested = 1;
        this.view.checkLevelState();
        this.startLoading();
    }

    /** Back to play with the HUD menu; the key that closed the screen does not act in play. */
    private void resume() {
        this.view.level.inputLocked = true;
        this.view.screenState = 2;
        this.action = 0;
        this.currentMenu = this.hudMenu;
    }

    // ---------------------------------------------------------------- per-frame entry points

    /** Key handling of the UI screens, of the HUD in play and of dialogs in cutscenes. */
    public final void handleInput(gameMidlet midlet) {
        this.midlet = midlet;
        // A town service takes keys from the frame after it has made its lists.
        if (this.menuState == -1) {
            return;
        }
        switch (this.action) {
            case -1:
            case 13:
            case 25:
            case 29:
                break;
            case 0:
                // In play the soft keys open the pause menu.
                if (this.view.screenState == 2 && (KeyState.wasPressed(KEY_LSOFT) || KeyState.wasPressed(KEY_RSOFT))) {
                    this.view.level.startAction(0, 2, this.view.level.currentIndex);
                    this.view.screenState = 3;
                    this.action = 11;
                    this.pauseMenu = this.createMenu(this.menuIds[5]);
                    this.currentMenu = this.pauseMenu;
                }
                break;
            case 3:
            case 8:
            case 14:
                if (KeyState.wasPressed(KEY_FIRE | KEY_LSOFT)) {
                    this.command("ok");
                }
                break;
            case 23:
                if (this.menuState == 3) {
                    if (KeyState.wasPressed(KEY_FIRE | KEY_LSOFT | KEY_RSOFT)) {
                        this.command("ok");
                    }
                    break;
                }
                this.listInput(this.achievementLevels.length);
                this.menuInput();
                break;
            case 9:
                this.listInput(this.equipSlots[this.listOffset].length);
                if (KeyState.wasPressed(KEY_LEFT | KEY_RIGHT)) {
                    // Left and right change the slot kind; the list starts again at its top.
                    this.listOffset = (this.listOffset + (KeyState.wasPressed(KEY_LEFT) ? 2 : 1)) % 3;
                    this.listIndex = 0;
                }
                this.menuInput();
                break;
            case 10:
            case 28:
                this.listInput(this.listCount);
                this.menuInput();
                break;
            case 30:
                this.listInput(this.shopTable.length);
                this.menuInput();
                break;
            default:
                this.menuInput();
                break;
        }
    }

    /** Up and down move the cursor of a list screen over count entries. */
    private void listInput(int count) {
        if (KeyState.wasPressed(KEY_UP) && this.listIndex > 0) {
            this.listIndex--;
        } else if (KeyState.wasPressed(KEY_DOWN) && this.listIndex < count - 1) {
            this.listIndex++;
        }
    }

    /** Per-frame logic of the current screen. */
    public final void updateUI() {
        this.animFrame++;
        this.blinkFrame = (this.blinkFrame + 1) % 7;
        this.arrowFrame = this.animFrame / 4 % 2;
        if (this.messageTimer > 0) {
            this.messageTimer--;
        }
        switch (this.action) {
            case -1:
                this.boot();
                break;
            case 13:
                this.loadStage();
                break;
            case 25:
                this.resume();
                break;
            case 23:
                if (this.menuState == 3 && ++this.achievementAnim[1] >= 4) {
                    this.achievementAnim[1] = 0;
                    this.achievementAnim[0] = (this.achievementAnim[0] + 1) % this.achieveFrames.length;
                }
                break;
            case 26:
                if (this.currentMenu != this.deathMenu) {
                    this.currentMenu = this.deathMenu;
                    this.currentMenu.selectedIndex = this.bonusCount;
                }
                break;
            default:
                break;
        }
        // A town service opens with menuState -1: its lists are made on its first frame.
        if (this.menuState == -1) {
            this.menuState = 0;
            if (this.action == 9) {
                this.listEquipment();
            } else if (this.action == 30) {
                if (this.shopTable == null) {
                    this.shopTable = this.loader.loadTable("/uinum/shop.txt");
                }
                this.listIndex = 0;
            }
        }
    }

    /** Per-frame HUD logic in play; the message timers and the ticker are GameView's. */
    public final void updateHud() {
        this.animFrame++;
    }

    /** Draws the current screen on view.graphics. */
    public final void paintUI() {
        Graphics g = this.view.graphics;
        Level level = this.view.level;
        switch (this.action) {
            case -1:
            case 13: {
                int percent = this.action == -1 ? this.loadStep * 25 : this.loadStep * 100 / 21;
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                this.progressBar.setValue(String.valueOf(percent));
                this.progressBar.paint(g, 0, 0);
                this.drawLabel("读取：" + percent + "%", 120, 170, this.colors[6], 33);
                break;
            }
            case 0:
            case 29:
                this.paintHud(g);
                if (this.action == 29 && this.view.stage != 0) {
                    this.drawHint(this.messages[13], 120, 318, 33);
                }
                break;
            case 3:
                this.paintDialog();
                break;
            case 5:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                this.paintMenu(g);
                break;
            case 8: {
                String[] rows = new String[this.newStats.length];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = this.statNames[i] + " " + this.newStats[i];
                }
                this.paintList(this.petNames[this.levelUpPet] + this.messages[12], rows, -1);
                break;
            }
            case 9: {
                String[] rows = new String[this.equipSlots[this.listOffset].length];
                for (int i = 0; i < rows.length; i++) {
                    int id = this.equipSlots[this.listOffset][i];
                    rows[i] = id < 0 ? "-" : this.itemNames[id] + (id == this.equipIds[this.listOffset] ? " *" : "");
                }
                this.paintList(this.slotNames[this.listOffset], rows, this.listIndex);
                break;
            }
            case 10: {
                String[] rows = new String[this.listCount];
                for (int i = 0; i < rows.length; i++) {
                    int job = i + 1;
                    rows[i] = this.jobNames[job] + " " + this.jobTable[0][job][0] + " "
                            + (this.view.inventory.flags[job] == 2 ? this.messages[3] : this.view.inventory.flags[job] == 1 ? String.valueOf(this.view.inventory.progress) : "");
                }
                this.paintList(this.tips[4][this.tipIndex], rows, this.listIndex);
                break;
            }
            case 11:
            case 26:
            case 31:
            case 34:
                if (this.action == 31 && this.bossDrops != null) {
                    String[] rows = new String[this.bossDrops.length];
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = this.bossDrops[i][0] < 0 ? "-" : this.itemNames[this.bossDrops[i][0]] + "×" + this.bossDrops[i][1];
                    }
                    this.paintList(this.messages[14], rows, -1);
                } else if (this.action == 34) {
                    this.paintList(this.messages[15], new String[] { this.itemNames[68] + " " + this.buyData[this.promptRow][1] }, -1);
                }
                this.paintMenu(g);
                break;
            case 14:
                this.paintList(this.messages[7], new String[] { this.petNames[this.petOrder[Math.min(level.petCount, 3)]] }, -1);
                break;
            case 18: {
                int pet = this.petOrder[this.bookId];
                boolean locked = this.bookId == 0 ? level.levelFlags[0] < 3 : this.buyData[this.progressIndex[this.bookId] + 4][0] < this.buyData[this.progressIndex[this.bookId] + 4][1];
                this.paintList(this.tips[5][this.tipIndex], new String[] { this.petNames[pet], locked ? this.messages[9] : this.messages[10] }, -1);
                this.view.drawImageAt(this.portraits[pet], 120, 150, 33, 0, 0);
                break;
            }
            case 19:
                this.paintList(this.tips[3][this.tipIndex], new String[] { this.itemNames[68] + " " + this.healCost }, -1);
                this.paintMenu(g);
                break;
            case 23: {
                if (this.menuState == 3) {
                    this.paintList(this.messages[8], new String[] { this.achievementNames[this.achievementId] }, -1);
                    // The achievement's animation: frame achievementAnim[0], its parts cut from
                    // achieveImage by their module rows.
                    int[][] frame = this.achieveFrames[this.achievementAnim[0]];
                    for (int i = 0; i < frame.length; i++) {
                        int[] module = this.achieveModules[frame[i][0]];
                        this.view.drawSprite(this.achieveImage, module[1], module[2], module[3], module[4], 112 + frame[i][1], 120 + frame[i][2], 20, frame[i][3], 0, 0);
                    }
                    break;
                }
                String[] rows = new String[this.achievementLevels.length];
                for (int i = 0; i < rows.length; i++) {
                    int tier = this.achievementLevels[i];
                    rows[i] = this.achievementNames[i] + " " + tier + " "
                            + (tier < this.achievementGoals[i].length ? this.records[i] + "/" + this.achievementGoals[i][tier][0] : "");
                }
                this.paintList(this.tips[1][this.tipIndex], rows, this.listIndex);
                break;
            }
            case 28: {
                String[] rows = new String[this.listCount];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = this.stageNames[i / 5] + " " + (i % 5 + 1);
                }
                this.paintList(this.messages[16], rows, this.listIndex);
                break;
            }
            case 30: {
                String[] rows = new String[this.shopTable == null ? 0 : this.shopTable.length];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = this.itemNames[this.shopTable[i][0]] + " " + this.shopTable[i][1] + " (" + level.itemCounts[this.shopTable[i][0]] + ")";
                }
                this.paintList(this.tips[0][this.tipIndex] + " " + this.itemNames[68] + " " + level.itemCounts[68], rows, this.listIndex);
                if (this.smallImages != null && this.listIndex < this.smallImages.length) {
                    this.view.drawImageAt(this.smallImages[this.listIndex], 220, 40, 24, 0, 0);
                }
                break;
            }
            default:
                this.paintMenu(g);
                break;
        }
        if (this.view.screenState == 3 && this.messageTimer > 0 && this.messageText != null) {
            this.drawOutlinedTextColor(this.messageText, 120, 300, 33, this.colors[2], 0);
        }
    }

    private void paintMenu(Graphics g) {
        if (this.currentMenu != null && this.currentMenu != this.hudMenu) {
            this.currentMenu.paint(g, 0, 0);
        }
    }

    /**
     * A panel with a title and rows, the cursor row highlighted (-1 for none); long lists scroll
     * so that the cursor stays in view.
     */
    private void paintList(String title, String[] rows, int cursor) {
        Graphics g = this.view.graphics;
        int rowHeight = this.lineHeight + 2;
        int visible = 12;
        int top = Math.max(0, Math.min(cursor - visible / 2, rows.length - visible));
        g.setColor(0x202040);
        g.fillRect(10, 20, 220, 40 + visible * rowHeight);
        g.setColor(this.colors[0]);
        g.drawRect(10, 20, 219, 39 + visible * rowHeight);
        this.drawText(title, 120, 24, 210, 0, 2, this.colors[2], 17);
        for (int i = top; i < rows.length && i < top + visible; i++) {
            int y = 24 + 2 * this.lineHeight + (i - top) * rowHeight;
            if (i == cursor) {
                this.fillRect(14, y - 1, 212, rowHeight, 0x606080);
            }
            this.drawLabel(rows[i], 18, y, this.colors[0], 20);
        }
    }

    /** The player's health and mana, the messages, the town ticker and the boss area mark. */
    private void paintHud(Graphics g) {
        Level level = this.view.level;
        if (level.actors != null && level.actors[level.currentIndex] != null && level.currentIndex > 0) {
            Fighter player = level.actors[level.currentIndex][0];
            this.fillRect(4, 4, 80, 5, 0x400000);
            this.fillRect(4, 4, 80 * Math.max(0, player.state[5]) / Math.max(1, player.state[6]), 5, 0xE00000);
            this.fillRect(4, 11, 80, 5, 0x000040);
            this.fillRect(4, 11, 80 * Math.max(0, player.state[7]) / Math.max(1, player.state[8]), 5, 0x0060FF);
        }
        if (this.areaId > 0 && this.icons != null) {
            this.view.drawImageAt(this.icons[this.areaId], 236, 4, 24, 0, 0);
        }
        if (this.view.stage == 0 && this.marqueeTexts != null) {
            g.setClip(0, 20, 240, this.lineHeight);
            this.drawLabel(this.marqueeTexts[this.marqueeIndex], 240 - this.marqueeX, 20, this.colors[2], 20);
            g.setClip(0, 0, 240, 320);
        }
        // Warnings and messages share the text; a running warning shows it in the warning colour.
        if (this.messageText != null && (this.warningTimer > 0 || this.messageTimer > 0)) {
            this.drawOutlinedTextColor(this.messageText, 120, 290, 33, this.colors[this.warningTimer > 0 ? 4 : 0], 0);
        }
    }

    // ---------------------------------------------------------------- dialogs (action 3)

    /** Opens dialog npcId: its pages are speaker, text pairs in the dialog table. */
    public final void startDialog() {
        this.dialogPages = ShortArrayReader.readStringTable("/text/dialog.txt")[this.npcId];
        this.dialogText = this.dialogPages[1];
        this.pageIndex = 0;
        this.phase = 1;
        this.prepareDialogBox();
    }

    /**
     * Closes the dialog: a cutscene learns it from phase 2 and goes on by itself; an NPC event
     * returns to play with its queued scene cleared, so the town task check can fire.
     */
    private void endDialog() {
        this.dialogText = null;
        if (this.view.screenState == 4) {
            this.phase = 2;
            this.action = 0;
            this.currentMenu = this.hudMenu;
        } else {
            // A chat raises its story flag, a sale opens travel up to its stage; the queued
            // scene is cleared so that the town task check can fire.
            if (this.chatId > 0) {
                this.view.inventory.flags[this.chatId] = 1;
            }
            if (this.openedStage < this.sellId) {
                this.openedStage = (short) this.sellId;
            }
            this.chatId = 0;
            this.sellId = 0;
            this.pendingScene = 0;
            this.resume();
        }
    }

    private void paintDialog() {
        int speaker = Integer.parseInt(this.dialogPages[this.pageIndex * 2]);
        int side = speaker == 0 ? 0 : 1;
        this.prepareDialogBox();
        this.dialogFrame.paint(this.view.graphics, 0, 0);
        this.view.drawImageAt(this.faces[side], this.facePos[side][0], this.facePos[side][1], 36, 0, 0);
        this.view.drawImageAt(this.portraits[speaker], this.portraitPos[side][0], this.portraitPos[side][1], 36, 0, 0);
        this.drawText(this.dialogPages[this.pageIndex * 2 + 1], this.textArea[0], this.textArea[2] + 5, this.textArea[1], 0, 3, this.colors[7], 0);
        if (this.arrowFrame == 0) {
            this.view.drawImageAt(this.icons[39], 120, 314, 33, 0, 0);
        }
    }

    // ---------------------------------------------------------------- menus

    /** Builds the menus that GameView and the cutscenes name. */
    public final void initMenus() {
        if (this.menuTexts == null) {
            this.menuTexts = ShortArrayReader.readStringTable("/text/menu.txt");
        }
        this.hudMenu = this.createMenu(this.menuIds[0]);
        this.levelUpMenu = this.createMenu(this.menuIds[1]);
        this.equipMenu = this.createMenu(this.menuIds[2]);
        this.jobMenu = this.createMenu(this.menuIds[3]);
        this.travelMenu = this.createMenu(this.menuIds[4]);
        this.deathMenu = this.createMenu(this.menuIds[7]);
        this.currentMenu = this.hudMenu;
    }

    /**
     * Builds menu id from its definition row: the title, then name and label pairs. A label made
     * of comma-terminated entries is a choice among them (a ComboBox); an entry that names no save
     * to continue is left out.
     */
    public final Menu createMenu(int id) {
        String[] row = this.menuTexts[id];
        ItemData[] data = new ItemData[(row.length - 1) / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = new ItemData();
            data[i].setTitle(row[0]);
            data[i].setName(row[1 + 2 * i]);
            data[i].setLabel(row[2 + 2 * i]);
            data[i].setPath("/icon/" + (i + 1) + ".png");
            // A choice box opens its list beside itself, as wide as itself less its arrow, so it
            // takes a width whose list still ends on the 240-pixel screen.
            data[i].setWidth(data[i].getLabel().endsWith(",") ? 110 : 160);
            data[i].setCount(data.length);
        }
        return this.createMenu(row[0], data);
    }

    private Menu createMenu(String title, ItemData[] data) {
        int rowHeight = this.view.font.getHeight() + 6;
        Menu menu = new Menu(title, 40, 160 - data.length * rowHeight / 2, 160, data.length * rowHeight + 4);
        menu.capacity = data.length + 1;
        menu.prefix = title + ":";
        menu.background = 0x202040;
        menu.border = 1;
        menu.setListener(this);
        ImageLookup images = new ImageLookup(this);
        for (int i = 0; i < data.length; i++) {
            if (data[i].getName().equals("continue") && this.view.saveVersion != 1) {
                continue;
            }
            Widget item;
            if (data[i].getLabel().endsWith(",")) {
                ComboBox box = new ComboBox(menu, data[i].getLabel(), 0, 2 + menu.count * rowHeight, data[i].getWidth(), rowHeight);
                box.setText(data[i].getLabel());
                box.setListener(this);
                box.prefix = data[i].getName() + ":";
                box.selectedIndex = this.soundLevel;
                box.setItemStyle(1);
                item = box;
            } else {
                item = new TextItem(data[i].getLabel(), 0, 2 + menu.count * rowHeight, data[i].getWidth(), rowHeight);
                item.setItemStyle(1);
            }
            item.id = data[i].getName();
            item.image = images.getImage(data[i].getPath());
            menu.addItem(item);
        }
        menu.updateState();
        return menu;
    }

    /** Hands this frame's key presses to the current menu as widget key codes. */
    private void menuInput() {
        Menu menu = this.currentMenu;
        if (menu == null) {
            return;
        }
        int key = 0;
        if (KeyState.wasPressed(KEY_UP)) {
            key = Widget.KEY_UP;
        } else if (KeyState.wasPressed(KEY_DOWN)) {
            key = Widget.KEY_DOWN;
        } else if (KeyState.wasPressed(KEY_LEFT)) {
            key = Widget.KEY_LEFT;
        } else if (KeyState.wasPressed(KEY_RIGHT)) {
            key = Widget.KEY_RIGHT;
        } else if (KeyState.wasPressed(KEY_FIRE)) {
            // Fire opens a choice box, or chooses a plain entry as the left soft key does.
            int index = menu.findItem(menu.selectedIndex);
            key = index >= 0 && menu.items[index] instanceof ComboBox ? Widget.KEY_FIRE : Widget.KEY_LSOFT;
        } else if (KeyState.wasPressed(KEY_LSOFT)) {
            key = Widget.KEY_LSOFT;
        } else if (KeyState.wasPressed(KEY_RSOFT)) {
            key = Widget.KEY_RSOFT;
        }
        if (key != 0) {
            menu.handleKeyPress(key);
        }
    }

    /**
     * Commands from the menus and choice boxes: a menu sends its prefix and LSOFT (choose the
     * selected entry) or RSOFT (back), a choice box its prefix and the chosen entry, whose index
     * becomes the choice.
     */
    final void sendMessage(String message) {
        String prefix = message.substring(0, message.indexOf(':'));
        String command = message.substring(message.indexOf(':') + 1);
        Menu menu = this.currentMenu;
        int index = menu.findItem(menu.selectedIndex);
        if (command.equals("LSOFT")) {
            // A menu without entries is a list screen whose cursor GameState keeps.
            this.command(index >= 0 ? menu.items[index].id : "ok");
        } else if (command.equals("RSOFT")) {
            this.command("back");
        } else {
            this.choice = menu.items[index].selectedIndex;
            if (prefix.equals("sound")) {
                this.soundLevel = this.choice;
                this.settings = this.soundLevel;
                if (this.soundLevel == 0) {
                    this.view.music.release();
                }
            } else {
                this.command(prefix);
            }
        }
    }

    /** Acts on a chosen entry (by its name in the menu table), "ok" on a list screen, or "back". */
    private void command(String name) {
        GameView v = this.view;
        Level level = v.level;
        boolean back = name.equals("back");
        switch (this.action) {
            case 3:
                this.pageIndex++;
                if (this.pageIndex * 2 >= this.dialogPages.length) {
                    this.endDialog();
                }
                break;
            case 5:
                if (name.equals("new")) {
                    this.newGame();
                } else if (name.equals("continue")) {
                    this.continueGame();
                } else if (name.equals("exit")) {
                    v.running = false;
                    this.midlet.destroy();
                }
                break;
            case 8:
                this.resume();
                break;
            case 9:
                if (back) {
                    this.resume();
                } else if (this.equipSlots[this.listOffset][this.listIndex] >= 48) {
                    int id = this.equipSlots[this.listOffset][this.listIndex];
                    this.equipIds[this.listOffset] = id;
                    this.equipIcons[this.listOffset] = this.equipTable[id - 48][0];
                    this.applyEquipment();
                    this.say(6);
                }
                break;
            case 10:
                if (back) {
                    this.resume();
                } else if (this.activeJob == -1 && v.inventory.flags[this.listIndex + 1] == 0) {
                    // Taking a job starts its kill count; the effects count the kills.
                    this.activeJob = this.listIndex + 1;
                    v.inventory.flags[this.activeJob] = 1;
                    v.inventory.progress = 0;
                    this.say(11);
                }
                break;
            case 11:
                if (name.equals("title")) {
                    this.quitToTitle();
                } else {
                    this.resume();
                }
                break;
            case 14:
                this.newPet();
                break;
            case 18:
                if (back) {
                    this.resume();
                } else if (this.bookId > 0 && this.buyData[this.progressIndex[this.bookId] + 4][0] < this.buyData[this.progressIndex[this.bookId] + 4][1]) {
                    this.openPrompt(2, 0, 0, 0, 2, this.progressIndex[this.bookId] + 4, 0);
                } else {
                    // The pet of this slot goes into the next fight.
                    this.battleHero = this.petOrder[this.bookId] + 1;
                    this.say(10);
                }
                break;
            case 19:
                if (name.equals("heal") && this.choice == 0 && level.itemCounts[68] >= this.healCost) {
                    level.itemCounts[68] -= this.healCost;
                    for (int p = 0; p < level.petStats.length; p++) {
                        level.petStats[p][8] = level.petStats[p][0];
                        level.petStats[p][9] = level.petStats[p][1];
                    }
                    this.refreshItems();
                    this.say(4);
                } else if (name.equals("heal") && this.choice == 0) {
                    this.say(1);
                } else {
                    this.resume();
                }
                break;
            case 23:
                if (this.menuState == 3) {
                    // The reached tier is recorded, or the same goal would fire again, and paid.
                    this.achievementLevels[this.achievementId]++;
                    this.addItemCount(68, 100 * this.achievementLevels[this.achievementId]);
                    this.titleIndex = Math.max(this.titleIndex, this.achievementLevels[this.achievementId]);
                }
                this.resume();
                break;
            case 26:
                if (name.equals("retry") || name.equals("town")) {
                    this.exitChoice = name.equals("retry") ? 3 : 2;
                    this.leave();
                }
                break;
            case 28:
                if (back) {
                    // Back where the player left: turned away from the edge or the exit.
                    Fighter player = level.actors[level.currentIndex][0];
                    player.state[11] = v.stage == 0 ? 24 : v.script.exitArea[0] - player.state[3] - 8;
                    player.state[2] = v.stage == 0 ? 1 : 0;
                    this.resume();
                } else {
                    v.nextStage = this.listIndex + 1;
                    this.exitChoice = 0;
                    this.leave();
                }
                break;
            case 30:
                if (back) {
                    this.resume();
                } else {
                    this.buy(this.shopTable[this.listIndex][0], this.shopTable[this.listIndex][1]);
                }
                break;
            case 31:
                // A beaten boss opens the next area; the last boss leads on to the ending.
                if (v.stage < 25 && this.openedStage <= v.stage) {
                    this.openedStage = (short) (v.stage + 1);
                }
                this.exitChoice = this.actionPhase == 1 ? 0 : 2;
                // Saved as every exit is, since the next stage starts from the save.
                v.saveGame();
                this.leave();
                break;
            case 34:
                if (name.equals("buy") && this.billing.pay(this.promptRow)) {
                    this.buyData[this.promptRow][0]++;
                    this.purchaseState = 1;
                    v.saveBuyData();
                    this.say(0);
                } else if (name.equals("buy")) {
                    this.say(5);
                }
                this.closePrompt();
                break;
            default:
                break;
        }
    }

    /** Shows message k of the screens' texts for a while. */
    private void say(int k) {
        this.messageText = this.messages[k];
        this.messageTimer = 30;
    }

    /** Buys one of item code for price gold, refused without the gold or at the limit. */
    private void buy(int code, int price) {
        Level level = this.view.level;
        if (level.itemCounts[code] >= this.itemLimit) {
            this.say(2);
        } else if (level.itemCounts[68] < price) {
            this.say(1);
        } else {
            level.itemCounts[68] -= price;
            level.itemCounts[code]++;
            this.refreshItems();
            this.say(0);
        }
    }

    /** Leaves the stage by the transition, which acts on exitChoice. */
    private void leave() {
        this.view.script.transitionState = 0;
        this.view.fadingIn = false;
        this.view.screenState = 5;
        this.currentMenu = this.hudMenu;
    }

    /** Returns to the state the purchase prompt was opened from. */
    private void closePrompt() {
        this.view.screenState = this.promptReturn[0];
        this.action = this.promptReturn[1];
        this.menuState = this.promptReturn[2];
        this.menuArg = this.promptReturn[3];
        this.currentMenu = this.hudMenu;
    }

    /**
     * A new pet joins and the story counter rises with the pet count. A pet that came as a skill
     * reward (skillId 1 to 3) shows its skills in the demo that GameView runs in screenState 10,
     * which returns to play by itself; the hatched egg goes straight back to play.
     */
    private void newPet() {
        Level level = this.view.level;
        if (level.petCount < this.petOrder.length) {
            level.petCount++;
            this.view.inventory.flags[0] = level.petCount;
        }
        if (this.skillId > 0) {
            this.view.cutscene.pendingSlot = this.skillId - 1;
            this.view.cutscene.subState = 0;
            this.view.cutscene.counters[0] = 0;
            this.skillId = 0;
            this.view.screenState = 10;
            this.action = 0;
            this.currentMenu = this.hudMenu;
        } else {
            this.resume();
        }
    }

    /** Leaves the game for the title, dropping the stage as the ending does. */
    private void quitToTitle() {
        this.view.level.reset();
        this.view.script.reset();
        this.view.effects.clearStage();
        this.view.renderer.reset();
        this.view.cutscene.clearState();
        this.view.music.release();
        this.openTitle();
    }

    // ---------------------------------------------------------------- calls from play

    /** Credits a pickup: its count rises by amount. */
    public final void addItemCount(int code, int amount) {
        this.view.level.itemCounts[code] += amount;
        this.refreshItems();
    }

    /** Counts the first pickup of an item kind. */
    public final void recordKey(int code) {
        this.records[2]++;
    }

    /** Keeps what depends on the item counts up to date: the gold record. */
    public final void refreshItems() {
        this.records[8] = this.view.level.itemCounts[68];
    }

    /** A town service opened: play is held while its screen is up. */
    public final void pauseHud() {
        this.messageTimer = 0;
        this.warningTimer = 0;
    }

    // ---------------------------------------------------------------- screens opened by others

    /** Remembers the state to return to and opens the purchase prompt (action 34). */
    public final void openPrompt(int screen, int action, int menuState, int menuArg, int type, int a, int b) {
        this.promptReturn = new int[] { screen, action, menuState, menuArg, type, a, b };
        this.promptRow = a;
        this.view.screenState = 3;
        this.action = 34;
        this.menuState = 0;
        this.currentMenu = this.createMenu(this.menuIds[8]);
    }

    /** Sets up the achievement screen; its images load on first use. */
    public final void openAchievements() {
        if (this.achieveImage == null) {
            try {
                this.achieveImage = Image.createImage("/qt/achieve.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.achieveModules == null) {
            this.achieveModules = this.loader.loadTable("/uinum/achievemodule.txt");
        }
        if (this.achieveFrames == null) {
            this.achieveFrames = this.loader.loadFrames("/uinum/achieveframes.txt");
        }
        this.currentMenu = this.hudMenu;
    }

    /**
     * The destinations reached so far: stages 1 to openedStage, the furthest one opened. Leaving a stage
     * by its exit opens the next one, saved as the exit's own save was, since every stage starts
     * from the save.
     */
    public final void prepareTravel() {
        if (this.view.stage > 0 && this.view.stage < 25 && this.openedStage <= this.view.stage) {
            this.openedStage = (short) (this.view.stage + 1);
            this.view.saveGame();
        }
        this.listIndex = 0;
        this.listCount = Math.min(25, this.openedStage);
    }

    /** The healer restores every owned pet for 20 gold a pet. */
    public final void prepareHealing() {
        this.healCost = 20 * Math.max(1, this.view.level.petCount);
        this.currentMenu = this.createMenu(this.menuIds[10]);
    }

    /** Lists the jobs of the job table; a job is taken when its flag is 1 and done at 2. */
    public final void setupJobs(boolean open) {
        this.listCount = this.jobTable[0].length - 1;
        if (open) {
            this.listIndex = 0;
        }
    }

    public final void clearBook() {
        this.listIndex = 0;
        this.choice = 0;
    }

    /** The slot's pet is free for slot 0 once hatched; slots 1 to 3 must be bought first. */
    public final void prepareBook() {
        this.currentMenu = this.hudMenu;
    }

    /** The pet portraits drawn on the slot screen. */
    public final void loadBook() {
        if (this.portraits == null) {
            this.portraits = new Image[7];
            this.view.loadImageArray(this.portraits, "/ui/portrait.bin", 0);
        }
    }

    /** Rebuilds the owned equipment per slot kind (ids 48 and up), ending each list with -1. */
    private void listEquipment() {
        int[] counts = new int[this.equipSlots.length];
        for (int i = 0; i < this.equipSlots.length; i++) {
            for (int j = 0; j < this.equipSlots[i].length; j++) {
                this.equipSlots[i][j] = -1;
            }
        }
        for (int id = 48; id < 48 + this.equipTable.length; id++) {
            int kind = this.equipTable[id - 48][1];
            if (this.view.level.itemCounts[id] > 0 && counts[kind] < this.equipSlots[kind].length - 1) {
                this.equipSlots[kind][counts[kind]++] = id;
            }
        }
    }

    /** Puts the equipped items' bonuses into the level's stat bonus. */
    public final void applyEquipment() {
        int[] bonus = this.view.level.statBonus;
        for (int k = 0; k < bonus.length; k++) {
            bonus[k] = 0;
        }
        for (int i = 0; i < this.equipIds.length; i++) {
            if (this.equipIds[i] >= 48) {
                int[] row = this.equipTable[this.equipIds[i] - 48];
                for (int k = 2; k < row.length && k - 2 < bonus.length; k++) {
                    bonus[k - 2] += row[k];
                }
            }
        }
    }

    /** Frees the UI's images after the ending; the boot loads them again. */
    public final void releaseResources() {
        this.icons = null;
        this.faces = null;
        this.portraits = null;
        this.smallImages = null;
        this.achieveImage = null;
        this.achieveModules = null;
        this.achieveFrames = null;
        this.dialogFrame = null;
    }

    /** Opens the boss result (action 31). */
    public final void openBossResult() {
        this.pauseHud();
        this.currentMenu = this.createMenu(this.menuIds[9]);
    }

    /** Completes job when its kill count is reached: the flag goes to 2 and the gold is paid. */
    public final void checkRequirements(int job) {
        if (this.view.inventory.progress >= this.jobTable[0][job][0]) {
            this.view.inventory.flags[job] = 2;
            this.addItemCount(68, this.jobTable[1][job][0]);
            this.activeJob = -1;
            this.say(3);
        }
    }
}
