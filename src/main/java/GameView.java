/*
 * Runs the game on a full-screen canvas. The constructor starts a background thread that loops
 * about every 80 ms: it reads keys, advances the current screen state, applies gameplay rules and
 * repaints. The int screenState picks the mode (2 play, 3 menus, 4 cutscenes, 5 stage transitions,
 * 6 UI only, 7 scripted patterns, 8 ending, 10 skill loading showcase, 888 paused), and run,
 * updateScreen and paint each switch on it, so adding a state means adding a branch to all three.
 * Rules in updateGameLogic start cutscenes, exits, NPC events, pet level-ups and achievements only
 * by changing screenState and gameState.action, which the next frame then acts on. Progress is a
 * flat 350-int array: saveGame writes it to one RMS record and loadGame, checkLevelState and
 * restoreState read it back, in that order.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Runnable lets the constructor start the game loop on this object's own thread. The canvas is
 * used as a 240 by 320 drawing area throughout, and every coordinate below assumes that size.
 */
public final class GameView extends FullCanvas implements Runnable {
    /**
     * The owning MIDlet; it is handed to gameState.handleInput on each input tick of the play,
     * menu and cutscene screens.
     */
    private gameMidlet midlet;
    boolean busy = false;
    int stateTimer;
    /**
     * Save image of 350 ints, split into fixed index ranges that saveGame and restoreState share.
     * Both writers store the whole array, so every slot must already hold a current value before
     * any save is written.
     */
    int[] saveData;
    /**
     * Opened and closed again inside each save or load call; nothing keeps it open between calls.
     */
    private RecordStore recordStore;
    /**
     * Mode switch read by run, updateScreen and paint. It starts at 3, so the first frames go
     * through the menu handlers rather than play.
     */
    int screenState;
    int cursor = 0;
    /**
     * The game starts on 26, and leaving 26 always leads to 27. Multiples of 5 take the NPC-event
     * and town-exit path in updateGameLogic, other stages take the exit-area path. Stages 28 to 30
     * are stopovers entered on the way to some destinations.
     */
    int stage = 26;

    /** Next stage to transition to */
    int nextStage = 26;

    /** Fade transition offset (0-140) */
    int fadeOffset;
    /**
     * Each frame decrements it while it is positive, and input and updates are skipped until it
     * reaches 0. A value of 3 therefore skips two frames. paint shows a red fill on its odd
     * values.
     */
    byte tickDelay = 0;
    boolean showDialog = false;

    /** Save data version */
    short saveVersion;
    /**
     * Picks which half of the screen-5 transition runs: false narrows the gap to black and then
     * changes stage, true widens it again and hands over to the new screen.
     */
    boolean fadingIn;
    /**
     * Passed to camera.update each frame. paint sets it on certain white-flash frames, and
     * checkLevelState clears it.
     */
    boolean strongShake;
    int solidTileMin;
    int solidTileMax;
    int secondTileMin;
    int secondTileMax;
    int solidRangeCount;
    int otherBoxLeft;
    int otherBoxRight;
    int otherBoxTop;
    int otherBoxBottom;
    int ownBoxLeft;
    int ownBoxRight;
    int ownBoxTop;
    int ownBoxBottom;
    Font font;
    /**
     * Holds the trigger, event and exit tables that updateGameLogic reads, plus the walk-off state
     * used during transitions.
     */
    EventRunner script;
    Level level;
    GameState gameState;
    StageMap renderer;
    CameraController camera;
    /**
     * Besides cutscenes, this object also drives the loading showcase (subState, counters,
     * skillSlots, pendingSlot) and the ending (endingPhase).
     */
    AnimalBattleScript cutscene;
    EffectManager effects;

    /** Current graphics context */
    Graphics graphics;
    /**
     * Released whenever a non-playing screen is shown outside the listed actions; run reloads it
     * lazily the next time its player is null.
     */
    MidiPlayer music;

    /** Timestamp of current frame */
    long frameStartTime;

    /**
     * Time at the end of the frame, used with frameStartTime to work out how long the loop sleeps.
     */
    private long lastFrameTime;

    /** Timestamp of last play-time tick */
    long tickStart = 0L;
    /**
     * Holds the progress value and the flag array read by cutscene triggers, events, the town exit
     * prompt and the ending check.
     */
    Inventory inventory;
    /**
     * Clearing it ends the game thread at the top of its next pass and stops repainting.
     */
    boolean running = true;
    /**
     * The layer index that was active before a stopover stage (28, 29 or 30) forced a fixed layer.
     * It is restored when the final destination is reached.
     */
    private int savedLayer;

    /** Resource loading: length of the next chunk */
    private int resourceLength;

    /** Resource loading: current index */
    private int resourceIndex;

    /** Whether music is paused */
    private int musicPaused;

    /** Screen state before pausing */
    private int previousScreen;

    /** Action before pausing */
    private int previousAction;

    /**
     * Creates the game view and initializes all subsystems.
     *
     * @param midlet Reference to the parent MIDlet
     */
    public GameView(gameMidlet midlet) {
        // Field assignments run in a fixed order: each subsystem receives the objects built before
        // it.
        this.midlet = midlet;
        // Starts in the menu state, so the game thread routes its first input through
        // gameState.handleInput.
        this.screenState = 3;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The camera must exist before GameState and Level receive it, and the renderer before
        // Level and EffectManager, so these lines cannot be reordered freely.
        this.camera = new CameraController();
        this.script = new EventRunner();
        this.gameState = new GameState(this, this.camera);
        this.renderer = new StageMap(this);
        this.level = new Level(this, this.camera, this.renderer);
        this.cutscene = new AnimalBattleScript(this);
        this.effects = new EffectManager(this, this.renderer);
        this.music = new MidiPlayer();
        this.inventory = new Inventory();
        // 350 zeroed slots. A missing or unreadable save leaves every slot zero, including the
        // version in slot 0.
        this.saveData = new int[350];
        // Fills saveData from storage; it must run before slot 0 is read on the next lines.
        this.loadGame();
        this.saveVersion = (short) this.saveData[0];
        // The thread starts last, so its first frame sees every subsystem already built. It keeps
        // running until running is cleared.
        new Thread(this).start();
    }

    /**
     * Main game logic update - handles cutscene triggers, stage exits, events, level-ups and achievements.
     */
    private void updateGameLogic() {
        // Rules apply only during play. Each later block checks screenState again because an
        // earlier block may already have switched modes, which keeps the rules to at most one mode
        // change per frame.
        if (screenState != 2) return;

        EventRunner runner = script;
        AnimalBattleScript scene = cutscene;

        // Cutscene trigger check
        for (int c = scene.stage; c < scene.stageStates.length; c++) {
            // Scans rows from scene.stage onward, testing only rows whose state is 0 or 1. Row
            // columns: [0] equal to 1 requires a press of key mask 262176 this frame; [4] is the
            // required stage; [3] names a row that must be at 3; [2] names a row that must still
            // be below 2; [1] is an inventory flag index whose value must equal [5]. A -1 in
            // columns 1 to 3 turns that check off.
            if (scene.stageStates[c] < 2) {
                boolean flag = false;
                if (runner.triggers[c][0] == 1 && !KeyState.wasPressed(262176))
                    flag = false;
                else if (stage != runner.triggers[c][4])
                    flag = false;
                else if (runner.triggers[c][3] != -1 && scene.stageStates[runner.triggers[c][3]] != 3)
                    flag = false;
                else if (runner.triggers[c][2] != -1 && scene.stageStates[runner.triggers[c][2]] >= 2)
                    flag = false;
                else if (runner.triggers[c][1] != -1 && inventory.flags[runner.triggers[c][1]] != runner.triggers[c][5])
                    flag = false;
                else if (level.actors[level.currentIndex] == null) {
                    // With no player actor on the current layer there is nothing to test positions
                    // against, so passing the table checks is enough to fire.
                    flag = true;
                } else if (c == 3) {
                    // Row 3 fires only on layer 3, once members 0 and 2 of actor group 23 both
                    // have state[5] at or below zero.
                    if (level.currentIndex == 3 &&
                            level.actors[23] != null &&
                            level.actors[23][0].state[5] <= 0 &&
                            level.actors[23][2].state[5] <= 0) {
                        flag = true;
                    } else flag = false;
                } else if (c == 6) {
                    // Row 6 ignores the player's position and fires while member 0 of group 9 has
                    // state[1] equal to 5 or 10.
                    if (level.actors[9] != null &&
                            (level.actors[9][0].state[1] == 5 ||
                                    level.actors[9][0].state[1] == 10)) {
                        flag = true;
                    } else flag = false;
                } else {
                    // Every other row fires when the player's first member overlaps
                    // triggerAreas[c].
                    flag = level.actors[level.currentIndex][0].
                            intersects(runner.triggerAreas[c], 0, 0);
                }
                if (flag) {
                    // A fired row maps through pendingSlot to the cutscene that actually plays,
                    // which is marked running (1). Its counters restart at zero, and the loop
                    // stops so only one cutscene starts per frame.
                    scene.counters[0] = 0;
                    scene.counters[1] = 0;
                    scene.stage = runner.pendingSlot[c];
                    screenState = 4;
                    scene.stageStates[scene.stage] = 1;
                    break;
                }
            }
            // A row left at 2 is promoted to 3 here, which lets later rows that require it in
            // column 3 fire. This runs only for rows scanned before a trigger fires in the current
            // pass.
            if (scene.stageStates[c] == 2)
                scene.stageStates[c] = 3;
        }

        // A cutscene that just started ends the rule checks for this frame.
        if (screenState != 2) return;

        // Stage exit check
        if (stage % 5 != 0) {
            // An exit needs a player whose state[5] is above zero, standing inside
            // script.exitArea. Stages below 25 allow it at any time; 26 and 27 allow it only once
            // cutscene row 3 is past 1; 28 and 29 never match here.
            if ((stage < 25 ||
                    (stage == 26 && scene.stageStates[3] > 1) ||
                    (stage == 27 && scene.stageStates[3] > 1)) &&
                    runner.exitArea != null &&
                    level.actors[level.currentIndex][0].state[5] > 0 &&
                    level.actors[level.currentIndex][0].intersects(runner.exitArea, 0, 0)) {

                // Stage 26 leads straight to 27. Elsewhere, with openedStage 0 the target is stage 0.
                // Otherwise -1 opens the travel menu once the transition ends.
                if (stage == 26)
                    nextStage = 27;
                else if (gameState.openedStage < 1)
                    nextStage = 0;
                else
                    nextStage = -1;
                // transitionState 1 starts the walk-off part of screen 5; fadingIn false makes the
                // closing half follow once the walk finishes.
                runner.transitionState = 1;
                screenState = 5;
                fadingIn = false;
                try {
                    // The game saves on every exit. A failed save is only logged, and the
                    // transition continues either way.
                    saveGame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Town exit: once any stage is open, the player leaves town by standing at x below 20
            // with state[2] at 0, the direction value the town walk-off also sets.
            if (stage == 0 && gameState.openedStage > 0) {
                if (level.actors[level.currentIndex][0].state[2] == 0 &&
                        level.actors[level.currentIndex][0].state[11] < 20) {
                    // While purchase entry 0 is below its limit and flag 0 is above 1, a prompt
                    // opens instead of the exit. runner.prompted makes it open once per visit to
                    // the edge, and it resets when the player moves away.
                    if (gameState.buyData[0][0] < gameState.buyData[0][1] &&
                            inventory.flags[0] > 1) {
                        if (!runner.prompted) {
                            level.startAction(0, 2, level.currentIndex);
                            gameState.openPrompt(screenState, gameState.action, gameState.menuState, gameState.menuArg, 2, 0, 0);
                            runner.prompted = true;
                        }
                    } else {
                        // Otherwise the route heads for the travel menu, with its list scrolled
                        // back to the top.
                        nextStage = -1;
                        runner.transitionState = 1;
                        gameState.listTop = 0;
                        gameState.listCursor = 0;
                        screenState = 5;
                        fadingIn = false;
                        try {
                            saveGame();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Leaving the edge zone re-arms the purchase prompt for the next approach.
                    runner.prompted = false;
                }
            }
        }

        if (screenState != 2) return;

        // NPC event check
        if (stage % 5 == 0) {
            // Events run strictly in order, and only the one at eventIndex is looked at each
            // frame. A row already at 2 or 3 is settled to 3 and eventIndex moves on, one row per
            // frame. Columns: [0] stage, [1] NPC id, [2] target, [3] event type, [4] flag index or
            // -1, [5] flag value or parameter, [6] alternate parameter.
            if (runner.eventIndex >= 0 && runner.eventIndex < runner.events.length) {
                if (runner.eventStates[runner.eventIndex] == 2 || runner.eventStates[runner.eventIndex] == 3) {
                    runner.eventStates[runner.eventIndex] = 3;
                    runner.eventIndex++;
                } else {
                    runner.targetNpc = -1;
                    boolean flag;
                    if (runner.events[runner.eventIndex][0] != stage)
                        flag = false;
                    else if (runner.events[runner.eventIndex][4] != -1 &&
                            inventory.flags[runner.events[runner.eventIndex][4]] != runner.events[runner.eventIndex][5])
                        flag = false;
                    else if (level.actors[level.currentIndex] == null)
                        flag = true;
                    else if (runner.events[runner.eventIndex][2] < 6) {
                        // Targets below 6 are monster slots. A target of -1 fires at once.
                        // Otherwise the event fires only in town, with grounded false and the
                        // player's x between slot x - 20 and slot x + 60, so a slot at x 300
                        // accepts x from 280 to 360.
                        runner.targetNpc = runner.events[runner.eventIndex][2];
                        flag = runner.targetNpc == -1 ||
                                (stage == 0 &&
                                        !level.actors[level.currentIndex][0].grounded &&
                                        level.actors[level.currentIndex][0].state[11] >= effects.monsterSlots[runner.events[runner.eventIndex][2]][0] - 20 &&
                                        level.actors[level.currentIndex][0].state[11] <= effects.monsterSlots[runner.events[runner.eventIndex][2]][0] + 60);
                    } else if (runner.events[runner.eventIndex][2] > 5) {
                        // Targets above 5 name actor group target - 10. Target 18 needs only group
                        // 8 to exist. Any other needs the group's first member to stand more than
                        // 30 pixels left of the view's right edge: with cameraX 100 and viewWidth
                        // 240, group 2 (target 12) qualifies once its x is below 310.
                        if (runner.events[runner.eventIndex][2] == 18) {
                            flag = level.actors[runner.events[runner.eventIndex][2] - 10] != null;
                        } else {
                            flag = level.actors[runner.events[runner.eventIndex][2] - 10] != null &&
                                    camera.cameraX + camera.viewWidth >
                                            level.actors[runner.events[runner.eventIndex][2] - 10][0].state[11] + 30;
                        }
                    } else {
                        flag = true;
                    }
                    if (flag) {
                        // NPC 12 plays the mode-1 cutscene dialog for as long as runner.sceneFlag
                        // is false. Every other NPC, and NPC 12 once the flag is set, opens the
                        // dialog screen with that NPC.
                        if (runner.events[runner.eventIndex][1] == 12 && !runner.sceneFlag) {
                            screenState = 4;
                            cutscene.mode = 1;
                        } else {
                            runner.targetNpc = runner.events[runner.eventIndex][2];
                            screenState = 3;
                            gameState.action = 3;
                            gameState.npcId = runner.events[runner.eventIndex][1];
                            gameState.dialogText = null;
                            gameState.startDialog();
                            // State 2 makes the next frame settle this event to 3 and advance
                            // eventIndex.
                            runner.eventStates[runner.eventIndex] = 2;
                            runner.eventType = runner.events[runner.eventIndex][3];
                            // Applies the event payload. Type 1 stores a chat id, 3 a sell id and
                            // 4 a skill id. Type 5 queues the scene in column 5, or in column 6
                            // when column 4 named a flag. Type 2 queues scene 1 and selects task
                            // 1, 2 or 3 for NPCs 30, 46 and 75.
                            switch (runner.eventType) {
                                case 1:
                                    gameState.chatId = runner.events[runner.eventIndex][5];
                                    break;
                                case 2:
                                {
                                    if (runner.events[runner.eventIndex][1] == 30 ||
                                            runner.events[runner.eventIndex][1] == 46 ||
                                            runner.events[runner.eventIndex][1] == 75) {
                                        gameState.pendingScene = 1;
                                        switch (runner.events[runner.eventIndex][1]) {
                                            case 30: level.activeIndex = 1; break;
                                            case 46: level.activeIndex = 2; break;
                                            case 75: level.activeIndex = 3; break;
                                        }
                                    }
                                    break;
                                }
                                case 3:
                                    gameState.sellId = runner.events[runner.eventIndex][5];
                                    break;
                                case 4:
                                    gameState.skillId = runner.events[runner.eventIndex][5];
                                    break;
                                case 5:
                                    if (runner.events[runner.eventIndex][4] == -1)
                                        gameState.pendingScene = runner.events[runner.eventIndex][5];
                                    else
                                        gameState.pendingScene = runner.events[runner.eventIndex][6];
                                    break;
                            }
                        }
                    } else if (gameState.skillId != 0) {
                        // The target test failed, but a skill id is held, so the event is marked 2
                        // anyway. Its payload is applied under action 14 without opening a dialog.
                        screenState = 3;
                        gameState.action = 14;
                        runner.eventStates[runner.eventIndex] = 2;
                        runner.eventType = runner.events[runner.eventIndex][3];
                        switch (runner.eventType) {
                            case 1:
                                gameState.chatId = runner.events[runner.eventIndex][5];
                                break;
                            case 2:
                            {
                                if (runner.events[runner.eventIndex][1] == 30 ||
                                        runner.events[runner.eventIndex][1] == 46 ||
                                        runner.events[runner.eventIndex][1] == 75) {
                                    gameState.pendingScene = 1;
                                    switch (runner.events[runner.eventIndex][1]) {
                                        case 30: level.activeIndex = 1; break;
                                        case 46: level.activeIndex = 2; break;
                                        case 75: level.activeIndex = 3; break;
                                    }
                                }
                                break;
                            }
                            case 3:
                                gameState.sellId = runner.events[runner.eventIndex][5];
                                break;
                            case 4:
                                gameState.skillId = runner.events[runner.eventIndex][5];
                                break;
                            case 5:
                                if (runner.events[runner.eventIndex][4] == -1)
                                    gameState.pendingScene = runner.events[runner.eventIndex][5];
                                else
                                    gameState.pendingScene = runner.events[runner.eventIndex][6];
                                break;
                        }
                    }
                }
            }
            // Once the current task reaches state 1 and no scene is queued, the game moves to the
            // event state (7) back in the town, whose pattern marks the task done. Task 0 never
            // triggers this.
            if (stage == 0 && level.levelFlags[level.activeIndex] == 1 &&
                    gameState.pendingScene == 0 &&
                    level.activeIndex > 0) {
                gameState.sceneStep = 0;
                gameState.pendingScene = 0;
                gameState.pageIndex = 0;
                gameState.currentMenu = gameState.hudMenu;
                screenState = 7;
                gameState.action = 0;
            }
        }

        if (screenState != 2) return;

        // Pet level-up check
        Level party = level;
        // Pets are checked in order, and at most one levels up per frame because of the break
        // below. Entries whose threshold is below 100 are skipped; capped pets get a threshold of
        // 1, so they never level again.
        for (int c = 0; c < party.petExp.length; c++) {
            if (party.petExpNeeded[c] < 100 ||
                    party.petExp[c] < party.petExpNeeded[c])
                continue;
            screenState = 3;
            party.startAction(0, 2, party.currentIndex);
            gameState.action = 8;
            gameState.menuState = 0;
            gameState.currentMenu = gameState.levelUpMenu;
            gameState.levelUpPet = c;
            // Extra experience carries over: 950 with 900 needed leaves 50.
            party.petExp[c] -= party.petExpNeeded[c];
            // newStats previews the values after the level-up. Entries covered by statBonus add
            // the bonus and are capped by statCaps, and the rest are only capped. For example,
            // stat 40 with bonus 5 and cap 42 gives 42.
            for (int d = 0; d < gameState.newStats.length; d++) {
                if (d < party.statBonus.length) {
                    if (d < party.statCaps[gameState.levelUpPet].length &&
                            party.petStats[gameState.levelUpPet][d] + party.statBonus[d] >=
                                    party.statCaps[gameState.levelUpPet][d]) {
                        gameState.newStats[d] = party.statCaps[gameState.levelUpPet][d];
                    } else {
                        gameState.newStats[d] = party.petStats[gameState.levelUpPet][d] + party.statBonus[d];
                    }
                } else if (d < party.statCaps[gameState.levelUpPet].length &&
                        party.petStats[gameState.levelUpPet][d] >= party.statCaps[gameState.levelUpPet][d]) {
                    gameState.newStats[d] = party.statCaps[gameState.levelUpPet][d];
                } else {
                    gameState.newStats[d] = party.petStats[gameState.levelUpPet][d];
                }
            }
            // produce applies the level-up; the new threshold below is computed from
            // petStats[...][7] as it stands after that call.
            party.produce(gameState.levelUpPet, true);
            // The threshold is level squared times 100, so level 3 needs 900. From level 50 on,
            // both threshold and experience are pinned to 1, which the skip test above ignores
            // from then on.
            if (party.petStats[gameState.levelUpPet][7] < 50) {
                party.petExpNeeded[gameState.levelUpPet] = party.petStats[gameState.levelUpPet][7] *
                        party.petStats[gameState.levelUpPet][7] * 100;
            } else {
                party.petExpNeeded[gameState.levelUpPet] = 1;
                party.petExp[gameState.levelUpPet] = 1;
            }
            break;
        }

        // Achievements are checked only during play and only once cutscene.stage is above 0.
        if (screenState != 2 || cutscene.stage <= 0) return;

        // Achievement check
        {
            // Records 4, 5 and 8 are refreshed from live values before the scan: party size, the
            // highest level among the first petCount pets in petOrder (only once flag 0 is above
            // 0), and the count of item 68.
            gameState.records[4] = party.petCount;
            if (inventory.flags[0] > 0) {
                gameState.records[5] = party.petStats[gameState.petOrder[0]][7];
                if (party.petCount > 1) {
                    for (int d = 1; d < party.petCount; d++) {
                        if (party.petStats[gameState.petOrder[d]][7] > gameState.records[5]) {
                            gameState.records[5] = party.petStats[gameState.petOrder[d]][7];
                        }
                    }
                }
            }
            gameState.records[8] = party.itemCounts[68];
            gameState.achievementId = -1;
            // The first achievement whose next goal is met wins; those already past their last
            // goal are skipped. Record 3 must equal its goal exactly, while the others need at
            // least the goal. With a goal of 5, record 3 fires only at 5, and any other record
            // fires at 5 or more.
            for (int d = 0; d < gameState.achievementLevels.length; d++) {
                if (gameState.achievementLevels[d] >= gameState.achievementGoals[d].length || d >= gameState.records.length) continue;
                if (d == 3) {
                    if (gameState.records[d] == gameState.achievementGoals[d][gameState.achievementLevels[d]][0]) {
                        gameState.achievementId = d;
                        break;
                    }
                } else {
                    if (gameState.records[d] >= gameState.achievementGoals[d][gameState.achievementLevels[d]][0]) {
                        gameState.achievementId = d;
                        break;
                    }
                }
            }
            // Opens the achievement popup under action 23. The image and its two tables load on
            // the first popup and stay cached for later ones, and the animation restarts from
            // frame 0.
            if (gameState.achievementId != -1) {
                screenState = 3;
                gameState.action = 23;
                party.startAction(0, 2, party.currentIndex);
                gameState.openAchievements();
                if (gameState.achieveImage == null) {
                    try {
                        gameState.achieveImage = Image.createImage("/qt/achieve.png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (gameState.achieveModules == null) {
                    gameState.achieveModules = gameState.loader.loadTable("/uinum/achievemodule.txt");
                }
                if (gameState.achieveFrames == null) {
                    gameState.achieveFrames = gameState.loader.loadFrames("/uinum/achieveframes.txt");
                }
                for (int c = 0; c < gameState.achievementAnim.length; c++) {
                    gameState.achievementAnim[c] = 0;
                }
                gameState.animFrame = 0;
                gameState.menuState = 3;
            }
        }
    }

    /**
     * Advances the current screen by one frame without reading keys. run calls it after input
     * handling, and only on frames where tickDelay is 0.
     */
    private void updateScreen() {
        switch (screenState) {
            case 2: {  // Main gameplay
                // Play frame order: actors, effects, then the camera tracks the player. The camera
                // uses step 4 while the player's state[16] is 0 and 12 otherwise. HUD, shake and
                // map updates follow the action switch.
                level.refresh();
                effects.update(level);
                if (level.actors[level.currentIndex][0].state[16] == 0) {
                    camera.follow(level.actors[level.currentIndex][0], 4, camera.speed, renderer);
                } else {
                    camera.follow(level.actors[level.currentIndex][0], 12, camera.speed, renderer);
                }
                // Count played minutes
                if (gameState.records[0] <= gameState.recordLimit) {
                    // Counts play time in minutes and stops at recordLimit. The first pass only
                    // sets tickStart. After that, each full 60 s adds one: with tickStart 10000
                    // and a frame at 70000, one minute is added and counting restarts from 70000.
                    // If the clock is found 100 ms or more behind tickStart, tickStart follows it
                    // back.
                    if (frameStartTime - tickStart >= 60000L) {
                        if (tickStart != 0L) {
                            gameState.records[0]++;
                        }
                        tickStart = frameStartTime;
                    } else if (tickStart - frameStartTime >= 100L) {
                        tickStart = frameStartTime;
                    }
                }
                switch (gameState.action) {
                    case 0:
                        if (!busy) {
                            busy = true;
                        }
                        // Message and warning timers count down only during free play (action 0),
                        // so they freeze while a menu is open.
                        if (gameState.messageTimer > 0) {
                            gameState.messageTimer--;
                        }
                        if (gameState.warningTimer > 0) {
                            gameState.warningTimer--;
                        }
                        if (stage == 0) {
                            // The town ticker moves 2 pixels per frame and switches to the next
                            // text once marqueeX is 210 pixels past the text's width. A
                            // 20-character text at charWidth 12 rolls over when marqueeX exceeds
                            // 450, and the index wraps to 0 after the last text.
                            gameState.marqueeX += 2;
                            if (gameState.marqueeX - 210 > gameState.marqueeTexts[gameState.marqueeIndex].length() * gameState.charWidth) {
                                gameState.marqueeX = 0;
                                gameState.marqueeIndex++;
                                if (gameState.marqueeIndex >= gameState.marqueeTexts.length) {
                                    gameState.marqueeIndex = 0;
                                }
                            }
                        }
                        // blinkFrame cycles 0 to 6. arrowFrame flips between 0 and 1 every second
                        // frame, because frameDelay resets once it passes 1.
                        gameState.blinkFrame++;
                        gameState.blinkFrame %= 7;
                        gameState.frameDelay++;
                        if (gameState.frameDelay > 1) {
                            gameState.arrowFrame++;
                            gameState.frameDelay = 0;
                            gameState.arrowFrame %= 2;
                        }
                        // Stages 5, 10, 15, 20 and 25 each map to a fixed areaId; every other
                        // stage gets 0.
                        switch (stage) {
                            case 5:
                                gameState.areaId = 6;
                                break;
                            case 10:
                                gameState.areaId = 8;
                                break;
                            case 15:
                                gameState.areaId = 7;
                                break;
                            case 20:
                                gameState.areaId = 5;
                                break;
                            case 25:
                                gameState.areaId = 9;
                                break;
                            default:
                                gameState.areaId = 0;
                                break;
                        }
                        // Automatic potion use when health or mana runs low
                        if (stage != 0 && level.currentIndex > 0) {
                            // Automatic restore, only outside town with a pet layer active. When
                            // state[5] is above 0 and at most a fifth of state[6], the first item
                            // held among 0, 1 and 2 adds potionPower times a tenth of state[6].
                            // With state[6] 500 and state[5] 100, potionPower[0] = 3 would add
                            // 150.
                            if (level.actors[level.currentIndex][0].state[5] > 0
                                    && level.actors[level.currentIndex][0].state[5]
                                    <= level.actors[level.currentIndex][0].state[6] / 5) {
                                if (level.itemCounts[0] > 0) {
                                    level.actors[level.currentIndex][0].state[5] += gameState.potionPower[0]
                                            * level.actors[level.currentIndex][0].state[6] / 10;
                                    level.refreshStatus();
                                    level.itemCounts[0]--;
                                    gameState.messageText = "使用了一个小血瓶";
                                    gameState.messageTimer = 50;
                                    // Each effect spawns at x plus half of state[3] and at y minus
                                    // state[4] minus 15, the same point for every item used here.
                                    effects.spawn(0,
                                            level.actors[level.currentIndex][0].state[11]
                                                    + level.actors[level.currentIndex][0].state[3] / 2,
                                            level.actors[level.currentIndex][0].state[12]
                                                    - level.actors[level.currentIndex][0].state[4] - 15);
                                } else if (level.itemCounts[1] > 0) {
                                    level.actors[level.currentIndex][0].state[5] += gameState.potionPower[1]
                                            * level.actors[level.currentIndex][0].state[6] / 10;
                                    level.refreshStatus();
                                    level.itemCounts[1]--;
                                    gameState.messageText = "使用了一个中血瓶";
                                    gameState.messageTimer = 50;
                                    effects.spawn(1,
                                            level.actors[level.currentIndex][0].state[11]
                                                    + level.actors[level.currentIndex][0].state[3] / 2,
                                            level.actors[level.currentIndex][0].state[12]
                                                    - level.actors[level.currentIndex][0].state[4] - 15);
                                } else if (level.itemCounts[2] > 0) {
                                    level.actors[level.currentIndex][0].state[5] += gameState.potionPower[2]
                                            * level.actors[level.currentIndex][0].state[6] / 10;
                                    level.refreshStatus();
                                    level.itemCounts[2]--;
                                    gameState.messageText = "使用了一个大血瓶";
                                    gameState.messageTimer = 50;
                                    effects.spawn(2,
                                            level.actors[level.currentIndex][0].state[11]
                                                    + level.actors[level.currentIndex][0].state[3] / 2,
                                            level.actors[level.currentIndex][0].state[12]
                                                    - level.actors[level.currentIndex][0].state[4] - 15);
                                }
                                gameState.refreshItems();
                            }
                            // The state[7] pool is refilled only when it is at most a tenth of
                            // state[8] or at most 120. With state[8] 2000, a value of 150 refills
                            // and 250 does not. The break also skips the trailing refreshItems;
                            // otherwise item 3, then item 4, adds potionPower times a tenth of
                            // state[8].
                            if (level.actors[level.currentIndex][0].state[7]
                                    > level.actors[level.currentIndex][0].state[8] / 10
                                    && level.actors[level.currentIndex][0].state[7] > 120) {
                                break;
                            }
                            if (level.itemCounts[3] > 0) {
                                level.actors[level.currentIndex][0].state[7] += gameState.potionPower[3]
                                        * level.actors[level.currentIndex][0].state[8] / 10;
                                level.refreshStatus();
                                level.itemCounts[3]--;
                                gameState.messageText = "使用了一个小蓝瓶";
                                gameState.messageTimer = 50;
                                effects.spawn(3,
                                        level.actors[level.currentIndex][0].state[11]
                                                + level.actors[level.currentIndex][0].state[3] / 2,
                                        level.actors[level.currentIndex][0].state[12]
                                                - level.actors[level.currentIndex][0].state[4] - 15);
                            } else if (level.itemCounts[4] > 0) {
                                level.actors[level.currentIndex][0].state[7] += gameState.potionPower[4]
                                        * level.actors[level.currentIndex][0].state[8] / 10;
                                level.refreshStatus();
                                level.itemCounts[4]--;
                                gameState.messageText = "使用了一个大蓝瓶";
                                gameState.messageTimer = 50;
                                effects.spawn(4,
                                        level.actors[level.currentIndex][0].state[11]
                                                + level.actors[level.currentIndex][0].state[3] / 2,
                                        level.actors[level.currentIndex][0].state[12]
                                                - level.actors[level.currentIndex][0].state[4] - 15);
                            }
                            gameState.refreshItems();
                        }
                        break;
                    default:
                        break;
                }
                // The HUD, camera shake and map animation update on every play frame, whatever the
                // action.
                gameState.updateHud();
                camera.update(strongShake);
                renderer.update(stage);
                break;
            }

            case 3:  // UI state
                // Menu logic stays frozen while running is false.
                if (!running) break;
                gameState.updateUI();
                break;

            case 4:  // Cutscene state
                // The cutscene step runs first. The dialog UI updates beside it only while action
                // 3 is active.
                cutscene.runStep();
                if (gameState.action == 3) {
                    gameState.updateUI();
                }
                // World actors update for cutscene stages above 0, except during stage 5 and
                // during steps 0, 1 and 3 of stage 6.
                if (cutscene.stage > 0) {
                    effects.update(level);
                    if (cutscene.stage != 5 &&
                            (cutscene.stage != 6 ||
                                    (cutscene.stage == 6 &&
                                            cutscene.step >= 2 &&
                                            cutscene.step != 3))) {
                        level.refresh();
                    }
                }

                // Update camera based on cutscene stage
                if (cutscene.stage == 2) {
                    // Stage 2 follows the player before step 7 and group 3 after it; on step 7 the
                    // camera is not moved. In stage 1 the camera follows from step 4 on, and on
                    // step 4 only once the player's state[2] is 1.
                    if (cutscene.step < 7) {
                        camera.follow(level.actors[level.currentIndex][0], 12, camera.speed, renderer);
                    } else if (cutscene.step > 7) {
                        camera.follow(level.actors[3][0], 10, camera.speed, renderer);
                    }
                    camera.update(strongShake);
                } else if (cutscene.stage == 1 && cutscene.step > 3) {
                    if (cutscene.step != 4 ||
                            level.actors[level.currentIndex][0].state[2] == 1) {
                        camera.follow(level.actors[level.currentIndex][0], 12, camera.speed, renderer);
                    }
                } else if (cutscene.stage == 6 && cutscene.step == 2) {
                    camera.follow(level.actors[level.currentIndex][0], 12, camera.speed, renderer);
                }
                renderer.update(stage);
                break;

            case 5:  // Scene transition
                // First part of the transition: the player walks off screen. In town that is left
                // until x reaches the camera's left edge. Elsewhere it is right until x + 10
                // passes camera.cameraX + 240.
                if (script.transitionState != 0) {
                    // Without a player actor the walk-off is skipped and the fade starts next
                    // frame.
                    if (level.actors == null ||
                            level.actors[level.currentIndex] == null) {
                        script.transitionState = 0;
                    } else if (stage == 0) {
                        // The town walk-off faces state[2] 0, drops state[16] when state[17] is
                        // set, and starts action 4 from idle. It ends once the player's x reaches
                        // the camera's left edge.
                        level.actors[level.currentIndex][0].state[2] = 0;
                        if (level.actors[level.currentIndex][0].state[17] != 0) {
                            level.actors[level.currentIndex][0].state[16] = 0;
                        }
                        if (level.actors[level.currentIndex][0].state[1] == 0) {
                            level.startAction(4, 0, level.currentIndex);
                        }
                        if (level.actors[level.currentIndex][0].state[11] <= camera.cameraX) {
                            script.transitionState = 0;
                        }
                    } else {
                        level.actors[level.currentIndex][0].state[2] = 1;
                        if (level.actors[level.currentIndex][0].state[17] != 0) {
                            level.actors[level.currentIndex][0].state[16] = 0;
                        }
                        if (level.actors[level.currentIndex][0].state[1] == 0 ||
                                level.actors[level.currentIndex][0].state[1] == 3 ||
                                level.actors[level.currentIndex][0].state[1] == 16) {
                            level.startAction(6, 1, level.currentIndex);
                        }
                        // On layer 1, state[17] and vertical acceleration are cleared and action 6
                        // is restarted every frame of the walk.
                        if (level.currentIndex == 1) {
                            level.actors[level.currentIndex][0].state[17] = 0;
                            level.actors[level.currentIndex][0].verticalAccel = 0;
                            level.startAction(6, 1, level.currentIndex);
                        }
                        if (level.actors[level.currentIndex][0].state[11] + 10 > camera.cameraX + 240) {
                            script.transitionState = 0;
                        }
                    }
                    // Actors and camera keep updating during the walk so the player is seen
                    // leaving.
                    level.refresh();
                    camera.follow(level.actors[level.currentIndex][0], 12, camera.speed, renderer);
                } else if (!fadingIn) {
                    // Opening the black bars
                    fadeOffset -= 20;
                    // From 140, the offset reaches 0 after seven frames. On the eighth frame it is
                    // clamped and the code below acts, so the screen is fully black before the
                    // stage changes.
                    if (fadeOffset >= 0) break;
                    fadeOffset = 0;
                    // Choice 0 is the default route. It leads to the ending if cutscene row 7 is
                    // finished and flag 24 is 2, to the travel menu if nextStage is -1, and to a
                    // stage change otherwise.
                    if (gameState.exitChoice == 0) {
                        if (cutscene.stageStates[7] == 3 && inventory.flags[24] == 2) {
                            screenState = 8;
                            break;
                        }
                        if (nextStage == -1) {
                            screenState = 3;
                            gameState.action = 28;
                            gameState.menuState = 0;
                            gameState.prepareTravel();
                            gameState.currentMenu = gameState.travelMenu;
                            break;
                        }
                        // Destinations 2 and 1 pass through stopovers 29 and 30 on layer 3, and
                        // destinations 6 to 9 through 28 on layer 2. The first pass saves the
                        // layer and enters the stopover; the next transition, started there with a
                        // key in screen 7, reaches nextStage and restores the layer. Going from
                        // town to 7 runs 0, then 28, then 7.
                        if (nextStage == 2) {
                            if (stage != 29) {
                                stage = 29;
                                savedLayer = level.currentIndex;
                                level.currentIndex = 3;
                            } else {
                                stage = nextStage;
                                level.currentIndex = savedLayer;
                            }
                        } else if (nextStage == 1) {
                            if (stage != 30) {
                                stage = 30;
                                savedLayer = level.currentIndex;
                                level.currentIndex = 3;
                            } else {
                                stage = nextStage;
                                level.currentIndex = savedLayer;
                            }
                        } else if (nextStage > 5 && nextStage < 10) {
                            if (stage != 28) {
                                stage = 28;
                                savedLayer = level.currentIndex;
                                level.currentIndex = 2;
                            } else {
                                stage = nextStage;
                                level.currentIndex = savedLayer;
                            }
                        } else {
                            stage = nextStage;
                        }
                        // Action 13 leaves the stage load to the menu logic. Town always resets to
                        // layer 0.
                        screenState = 3;
                        gameState.action = 13;
                        if (stage == 0) {
                            level.currentIndex = 0;
                        }
                        break;
                    }
                    // Choice 2 returns to town and choice 3 reloads the current stage. Any other
                    // value holds the black screen, frame after frame, until the choice changes.
                    if (gameState.exitChoice == 2) {
                        stage = 0;
                        nextStage = 0;
                        screenState = 3;
                        gameState.action = 13;
                    } else {
                        if (gameState.exitChoice != 3) break;
                        screenState = 3;
                        gameState.action = 13;
                    }
                    gameState.exitChoice = 0;
                } else {
                    // Closing the black bars
                    if (cutscene.stage == 0 && cutscene.stageStates[cutscene.stage] == 0) {
                        // The first cutscene, if still unplayed, takes over at once. The ending
                        // check from the closing half also applies here.
                        screenState = 4;
                    } else if (cutscene.stageStates[7] == 3 && inventory.flags[24] == 2) {
                        screenState = 8;
                    } else {
                        // The gap widens by 20 per frame only when neither of the cases above
                        // applied.
                        fadeOffset += 20;
                    }
                    // From 0, six frames take the offset to 120. At that point it snaps to 140 and
                    // the next screen is chosen.
                    if (fadeOffset < 114) break;
                    fadeOffset = 140;
                    // Stage 5 with slot 0 active, stage 10 with slot 1, stage 20 with slot 3, and
                    // every stage above 27 go to the pattern screen 7 with action 29. The rest
                    // return to play through action 25.
                    if ((stage == 5 && level.slotActive[0]) ||
                            (stage == 10 && level.slotActive[1]) ||
                            (stage == 20 && level.slotActive[3]) ||
                            (stage > 27)) {
                        screenState = 7;
                        gameState.action = 29;
                        gameState.currentMenu = gameState.hudMenu;
                    } else {
                        screenState = 3;
                        gameState.action = 25;
                        gameState.currentMenu = gameState.hudMenu;
                    }
                    gameState.exitChoice = 0;
                }
                break;

            case 7:
                // Screen 7 runs a scripted pattern over live actors. In town the camera waits
                // until the pattern's subState passes 3.
                effects.update(level);
                cutscene.runPattern(level, stage);
                level.refresh();
                if (stage != 0 || cutscene.subState > 3) {
                    camera.follow(level.actors[level.currentIndex][0], 12, camera.speed, renderer);
                }
                renderer.update(stage);
                break;

            case 8:  // Ending sequence
                // Ending: phase 0 runs until tickCounter reports 20, phase 1 waits for the key
                // read in run, and phase 2 runs 10 more ticks and then tears down.
                switch (cutscene.endingPhase) {
                    case 0:
                        if (AnimalBattleScript.tickCounter(cutscene.counters, 0, 20))
                            cutscene.endingPhase = 1;
                        break;
                    case 1:
                        break;
                    case 2:
                        if (AnimalBattleScript.tickCounter(cutscene.counters, 0, 10)) {
                            // Setting flag 24 to 3 stops the ending from being entered again,
                            // since both entry tests require 2. Every stage resource is then
                            // released and the menus rebuilt before the final save.
                            inventory.flags[24] = 3;
                            cutscene.endingPhase = 0;
                            screenState = 3;
                            gameState.action = -1;
                            level.reset();
                            script.reset();
                            effects.clearStage();
                            renderer.reset();
                            music.release();
                            gameState.releaseResources();
                            System.gc();
                            gameState.pauseMenu = null;
                            gameState.initMenus();
                            gameState.loadStep = 0;
                            try {
                                saveGame();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;

            // Loading showcase for one skill entry. subState 0 loads in numbered steps, one per
            // value of counters[0]. Substates 1, 3 and 5 type out three descriptions while the
            // featured actor demonstrates, and 2, 4 and 6 pause between them. Substate 7 unloads,
            // and 8 returns to play.
            case 10: {  // Loading screen
                AnimalBattleScript scene = cutscene;

                // Actors update only during the showcase substates 1 to 6.
                if (scene.subState > 0 && scene.subState < 7) {
                    level.refresh();
                }

                switch (scene.subState) {
                    case 0: {
                        // slots lists the actor groups for the chosen entry, with the featured
                        // group first. The steps below depend on one another and must keep this
                        // order; counter values with no case do no work.
                        int[] slots = scene.skillSlots[scene.pendingSlot];
                        switch (scene.counters[0]) {
                            case 1: {
                                if (level.baseSpriteImages == null)
                                    level.baseSpriteImages = new Image[5];
                                if (level.spriteParams == null)
                                    level.spriteParams = level.tableLoader.loadTable("/uinum/spnum.txt");

                                int id = slots[0];
                                // Builds enemyList. It holds the featured group when not yet
                                // allocated, plus fixed companion groups picked by which of groups
                                // 1, 2 or 4 exists: 30 and 31, 56, or 32 and 40, tried in that
                                // order.
                                level.enemyCount = 0;
                                level.lowTypeCount = 0;
                                level.highTypeCount = 0;
                                if (level.actors[id] == null) {
                                    level.actors[id] = new Fighter[1];
                                    level.enemyList[level.enemyCount] = id;
                                    level.enemyCount++;
                                }
                                if (level.actors[1] != null) {
                                    level.actors[30] = new Fighter[6];
                                    level.enemyList[level.enemyCount] = 30;
                                    level.enemyCount++;
                                    level.actors[31] = new Fighter[9];
                                    level.enemyList[level.enemyCount] = 31;
                                    level.enemyCount++;
                                } else if (level.actors[2] != null) {
                                    level.actors[56] = new Fighter[2];
                                    level.enemyList[level.enemyCount] = 56;
                                    level.enemyCount++;
                                } else if (level.actors[4] != null) {
                                    level.actors[32] = new Fighter[8];
                                    level.enemyList[level.enemyCount] = 32;
                                    level.enemyCount++;
                                    level.actors[40] = new Fighter[10];
                                    level.enemyList[level.enemyCount] = 40;
                                    level.enemyCount++;
                                }
                                break;
                            }
                            case 2:
                                // Base image 0 is always loaded, image 1 only when slot 1 is
                                // listed. Every slot without a sprite image is queued for step 6.
                                if (level.baseSpriteImages[0] == null) {
                                    try {
                                        level.baseSpriteImages[0] = Image.createImage("/SpriteImage/0.png");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                for (int i = 0; i < slots.length; i++) {
                                    switch (slots[i]) {
                                        case 1:
                                            if (level.baseSpriteImages[1] == null) {
                                                try {
                                                    level.baseSpriteImages[1] = Image.createImage("/SpriteImage/1.png");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (level.spriteImages[slots[i]] == null) {
                                                level.loadQueue[level.loadQueueSize] = slots[i];
                                                level.loadQueueSize++;
                                            }
                                            break;
                                        default:
                                            if (level.spriteImages[slots[i]] == null) {
                                                level.loadQueue[level.loadQueueSize] = slots[i];
                                                level.loadQueueSize++;
                                            }
                                            break;
                                    }
                                }
                                break;
                            case 3:
                                // Groups numbered 30 or more are loaded as module set 1, lower
                                // ones as set 0.
                                for (int i = 0; i < level.enemyCount; i++) {
                                    if (level.enemyList[i] >= 30) {
                                        level.highTypes[level.highTypeCount] = level.enemyList[i];
                                        level.highTypeCount++;
                                    } else {
                                        level.lowTypes[level.lowTypeCount] = level.enemyList[i];
                                        level.lowTypeCount++;
                                    }
                                }
                                level.spriteData.loadModules(level.lowTypes, level.lowTypeCount, level.actors.length, 0);
                                break;
                            case 4:
                                level.spriteData.loadModules(level.highTypes, level.highTypeCount, level.actors.length, 1);
                                break;
                            case 5:
                                level.spriteData.loadBattleTables(level.enemyList, level.enemyCount, level.actors.length);
                                break;
                            case 6:
                                level.spriteData.loadImages(level.loadQueue, level.loadQueueSize);
                                break;
                            case 7:
                                for (int i = 0; i < slots.length; i++) {
                                    if (level.spriteImages[slots[i]] == null) {
                                        // Images are moved into spriteImages, then the loader's copy
                                        // is dropped.
                                        Level.decodeImage(level.spriteImages, level.spriteData.images[slots[i]], slots[i]);
                                        level.spriteData.images[slots[i]] = null;
                                    }
                                }
                                break;
                            case 8:
                                // The queue was used up by steps 6 and 7, so it is emptied for the
                                // next load.
                                level.loadQueueSize = 0;
                                break;
                            case 9:
                                if (level.skillParams == null) {
                                    level.skillParams = level.tableLoader.loadTable("/uinum/sk.txt");
                                }
                                break;
                            case 10:
                                // Creates any missing Fighter and loads it from spriteParams and
                                // skillParams. Step 11 clears those tables, so this step must come
                                // first.
                                for (int i = 0; i < slots.length; i++) {
                                    if (level.actors[slots[i]] != null) {
                                        for (int c = 0; c < level.actors[slots[i]].length; c++) {
                                            if (level.actors[slots[i]][c] == null) {
                                                level.actors[slots[i]][c] = new Fighter(level.stageMap, level.game, level.random, level.solidTileRanges, level.bodySizes);
                                                level.actors[slots[i]][c].loadState(level.spriteParams[slots[i]], level.skillParams[slots[i]]);
                                            }
                                        }
                                    }
                                }
                                // The featured actor is reset to standing, facing forward, at
                                // camera.cameraX + 40 across and 150 down, with no motion.
                                level.actors[slots[0]][0].state[2] = 1;
                                level.actors[slots[0]][0].setPosition(level.camera.cameraX + 40, 150, true);
                                level.actors[slots[0]][0].state[1] = 0;
                                level.actors[slots[0]][0].state[20] = 0;
                                level.actors[slots[0]][0].state[16] = 0;
                                level.actors[slots[0]][0].state[17] = 0;
                                level.actors[slots[0]][0].horizontalAccel = 0;
                                level.actors[slots[0]][0].verticalAccel = 0;
                                level.actors[slots[0]][0].canCounter = true;
                                level.actors[slots[0]][0].onPlatform = false;
                                // Per-member animation arrays are reallocated at each group's size
                                // and zeroed, so leftovers from an earlier load cannot carry over.
                                for (int i = 0; i < slots.length; i++) {
                                    if (level.actors[slots[i]] != null) {
                                        level.animIndices[slots[i]] = new int[level.actors[slots[i]].length];
                                        level.stepTicks[slots[i]] = new int[level.actors[slots[i]].length];
                                        level.animSteps[slots[i]] = new int[level.actors[slots[i]].length];
                                        level.lastStates[slots[i]] = new int[level.actors[slots[i]].length];
                                        level.startFacings[slots[i]] = new int[level.actors[slots[i]].length];
                                        for (int c = 0; c < level.actors[slots[i]].length; c++) {
                                            level.animIndices[slots[i]][c] = 0;
                                            level.stepTicks[slots[i]][c] = 0;
                                            level.animSteps[slots[i]][c] = 0;
                                            level.lastStates[slots[i]][c] = 0;
                                            level.startFacings[slots[i]][c] = 0;
                                        }
                                    }
                                }
                                break;
                            case 11:
                                // The parameter tables are no longer needed after step 10. Hit
                                // boxes are assigned by reference from the loader's arrays.
                                level.spriteParams = null;
                                level.skillParams = null;
                                for (int i = 0; i < slots.length; i++) {
                                    if (level.actors[slots[i]] != null) {
                                        for (int c = 0; c < level.actors[slots[i]].length; c++) {
                                            level.actors[slots[i]][c].hitBoxes = level.spriteData.boxes[slots[i]];
                                        }
                                    }
                                }
                                // Only the featured actor gets its own AI driver, built from its
                                // event and trigger tables and its actor and AI parameters.
                                level.extraAi = new EnemyAi(level.actors[slots[0]][0], level.actors, level.tableLoader, level.random);
                                level.extraAi.init(level.spriteData.events[slots[0]], level.spriteData.triggers[slots[0]], level.actorParams[slots[0]], level.aiParams[slots[0]]);
                                break;
                            case 12:
                                // Companion groups (slots 1 onward) begin battle behaviour. Groups
                                // 26, 27, 30 and 32 also receive trigger tables, groups 25, 28, 40
                                // and 56 only events, and any other id stays idle.
                                for (int i = 1; i < slots.length; i++) {
                                    if (level.actors[slots[i]] != null) {
                                        for (int c = 0; c < level.actors[slots[i]].length; c++) {
                                            switch (slots[i]) {
                                                case 25:
                                                case 40:
                                                case 56:
                                                case 28:
                                                    level.actors[slots[i]][c].startBattle(level.actors, level.actorParams[slots[i]], level.aiParams[slots[i]]);
                                                    level.actors[slots[i]][c].battle.events = level.spriteData.events[slots[i]];
                                                    break;
                                                case 26:
                                                case 32:
                                                case 27:
                                                case 30:
                                                    level.actors[slots[i]][c].startBattle(level.actors, level.actorParams[slots[i]], level.aiParams[slots[i]]);
                                                    level.actors[slots[i]][c].battle.events = level.spriteData.events[slots[i]];
                                                    level.actors[slots[i]][c].battle.triggers = level.spriteData.triggers[slots[i]];
                                                    break;
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                        // Loading ends when tickCounter reports 14 on counter 0. paint shows
                        // counters[0] times 7 as a percentage, so the last step reads 98%.
                        if (AnimalBattleScript.tickCounter(scene.counters, 0, 14))
                            scene.subState++;
                        break;
                    }

                    case 1:
                        // The featured actor repeats action 5 while description 0 types out one
                        // character per frame. Group 2 is held at its baseX.
                        if (level.actors[scene.skillSlots[scene.pendingSlot][0]] != null &&
                                level.actors[scene.skillSlots[scene.pendingSlot][0]][0].state[1] == 0) {
                            level.startAction(5, 2, scene.skillSlots[scene.pendingSlot][0]);
                        }
                        if (scene.skillSlots[scene.pendingSlot][0] == 2) {
                            level.actors[scene.skillSlots[scene.pendingSlot][0]][0].state[11] = level.actors[scene.skillSlots[scene.pendingSlot][0]][0].baseX;
                        }
                        if (scene.counters[0] < scene.skillDescriptions[scene.pendingSlot][0].length()) {
                            scene.counters[0]++;
                        }
                        break;

                    case 2:
                        // A featured slot of 1 skips substates 3 and 4, because 2 plus 1 plus 2
                        // lands on 5, the third description.
                        if (AnimalBattleScript.tickCounter(scene.counters, 0, 15)) {
                            scene.subState++;
                            if (scene.skillSlots[scene.pendingSlot][0] == 1) {
                                scene.subState += 2;
                            }
                        }
                        break;

                    case 3:
                        if (level.actors[scene.skillSlots[scene.pendingSlot][0]] != null) {
                            switch (scene.skillSlots[scene.pendingSlot][0]) {
                                // Slot 1 arriving at substate 3 jumps ahead by two as well, with
                                // the counter reset for the typing in 5.
                                case 1:
                                    scene.counters[0] = 0;
                                    scene.subState += 2;
                                    break;
                                case 2:
                                    if (level.actors[scene.skillSlots[scene.pendingSlot][0]][0].state[1] == 0) {
                                        level.startAction(7, 2, scene.skillSlots[scene.pendingSlot][0]);
                                        level.actors[2][0].state[19] = 0;
                                    }
                                    break;
                                case 4:
                                    if (level.actors[scene.skillSlots[scene.pendingSlot][0]][0].state[1] == 0) {
                                        level.actors[scene.skillSlots[scene.pendingSlot][0]][0].state[11] = level.actors[scene.skillSlots[scene.pendingSlot][0]][0].baseX;
                                        level.startAction(7, 2, scene.skillSlots[scene.pendingSlot][0]);
                                    }
                                    break;
                            }
                        }
                        if (scene.counters[0] < scene.skillDescriptions[scene.pendingSlot][1].length()) {
                            scene.counters[0]++;
                        }
                        break;

                    case 4:
                        if (AnimalBattleScript.tickCounter(scene.counters, 0, 15)) {
                            scene.subState++;
                        }
                        break;

                    case 5:
                        // The third demonstration uses action 9 whatever the featured slot.
                        if (level.actors[scene.skillSlots[scene.pendingSlot][0]][0].state[1] == 0) {
                            level.startAction(9, 2, scene.skillSlots[scene.pendingSlot][0]);
                        }
                        if (scene.counters[0] < scene.skillDescriptions[scene.pendingSlot][2].length()) {
                            scene.counters[0]++;
                        }
                        break;

                    case 6:
                        if (AnimalBattleScript.tickCounter(scene.counters, 0, 10)) {
                            scene.subState++;
                        }
                        break;

                    case 7: {
                        // Unloading: counter 2 drops actors and sprite data for every slot and
                        // both base images; 3 drops the animation arrays and the queue; 4 drops
                        // the parameter tables and the AI. The label shows counters[0] times 9,
                        // reaching 90% at 10.
                        int[] slots = scene.skillSlots[scene.pendingSlot];
                        switch (scene.counters[0]) {
                            case 2:
                                for (int i = 0; i < slots.length; i++) {
                                    level.actors[slots[i]] = null;
                                    level.spriteImages[slots[i]] = null;
                                    level.spriteData.moduleTable[slots[i]] = null;
                                    level.spriteData.animParts[slots[i]] = null;
                                    level.spriteData.animations[slots[i]] = null;
                                    level.spriteData.boxes[slots[i]] = null;
                                }
                                level.baseSpriteImages[0] = null;
                                level.baseSpriteImages[1] = null;
                                break;
                            case 3:
                                level.loadQueueSize = 0;
                                for (int i = 0; i < slots.length; i++) {
                                    level.animIndices[slots[i]] = null;
                                    level.stepTicks[slots[i]] = null;
                                    level.animSteps[slots[i]] = null;
                                    level.lastStates[slots[i]] = null;
                                    level.startFacings[slots[i]] = null;
                                }
                                break;
                            case 4:
                                level.spriteParams = null;
                                level.skillParams = null;
                                level.extraAi = null;
                                break;
                        }
                        if (AnimalBattleScript.tickCounter(scene.counters, 0, 10)) {
                            scene.subState++;
                        }
                        break;
                    }

                    case 8:
                        // subState is reset so the next showcase starts loading from step 0, then
                        // play resumes with the HUD menu.
                        scene.subState = 0;
                        screenState = 2;
                        gameState.action = 0;
                        gameState.currentMenu = gameState.hudMenu;
                        break;

                    default:
                        break;
                }
                break;
            }

            // Nothing advances while paused; run reads the resume keys.
            case 888:
                // Paused state
                break;
        }
    }

    /**
     * Handles key press events.
     *
     * @param keyCode The key code
     */
    public final void keyPressed(int keyCode) {
        // KeyState is told whether the press came outside play. Action 5 counts as play whatever
        // the screen state.
        boolean outsideGameplay = screenState != 2 && gameState.action != 5;
        KeyState.pressKey(keyCode, outsideGameplay);
    }

    /**
     * Handles key release events.
     *
     * @param keyCode The key code
     */
    public final void keyReleased(int keyCode) {
        // Uses the same test as keyPressed, so a press and its release are classified the same
        // way.
        boolean outsideGameplay = screenState != 2 && gameState.action != 5;
        KeyState.releaseKey(keyCode, outsideGameplay);
    }

    /**
     * Main game thread loop.
     * Handles game state updates and rendering at 80ms intervals.
     */
    public final void run() {
        // Each pass handles music, then input, updateScreen and game logic, then repaint, then
        // sleeps out the rest of 80 ms. An interrupted sleep is swallowed and the loop carries on.
        while (true) {
            // The flag is checked at the top, so clearing it stops the thread before the next
            // frame.
            if (!running) return;
            try {
                frameStartTime = System.currentTimeMillis();

                // Music management
                if (screenState != 2 && screenState != 7 && screenState != 10 && screenState != 4 &&
                        gameState.action != 5 && gameState.action != 12 && gameState.action != 28) {
                    // Outside the playing screens, music is released unless the current action is
                    // one of those listed here. In playing screens, or under actions 5, 12 or 28
                    // anywhere, music is kept or started.
                    if (gameState.action != 1 &&
                            gameState.action != 3 && gameState.action != 21 &&
                            gameState.action != 8 && gameState.action != 9 &&
                            gameState.action != 10 && gameState.action != 24 &&
                            gameState.action != 50 && gameState.action != 14 &&
                            gameState.action != 18 && gameState.action != 19 &&
                            gameState.action != 23 && gameState.action != 25 &&
                            gameState.action != 26 && gameState.action != 31) {
                        music.release();
                    }
                } else if (gameState.soundLevel > 0 && musicPaused == 0) {
                    // A track is created only when none exists, so once playing this costs
                    // nothing. Actions 5, 12 and 28 use track 7; all others use the track in
                    // music.sequence for the current stage. musicPaused blocks a restart until
                    // resume.
                    music.volumeEnabled = true;
                    if (music.player == null) {
                        if (gameState.action != 5 && gameState.action != 12 && gameState.action != 28) {
                            music.load("/Music/" + music.sequence[stage] + ".mid", -1);
                        } else {
                            music.load("/Music/7.mid", -1);
                        }
                        music.volumeControl = (VolumeControl) music.player.getControl("VolumeControl");
                        music.volumeLevel = gameState.soundLevel;
                        music.play();
                    }
                }

                // Decrement tick delay
                if (tickDelay > 0) tickDelay--;

                // Process input
                if (tickDelay == 0) {
                    // KeyState advances only while enabled. pauseGame disables it, so key state is
                    // reset instead.
                    if (KeyState.enabled) {
                        KeyState.advance();
                    } else {
                        KeyState.reset();
                    }

                    switch (screenState) {
                        case 2: {  // Main gameplay
                            // The two direction masks, 16400 and 32832, choose actions 1 or 4 and
                            // 3 or 6, depending on whether 4100 is also held. The else-if chain
                            // below then lets only one of the remaining inputs act per frame, in
                            // the order listed.
                            if (!KeyState.wasPressed(1) && !KeyState.wasPressed(2048) &&
                                    !KeyState.wasPressed(1024) && KeyState.wasPressed(4100)) {
                                level.startAction(2, 2, level.currentIndex);
                            }
                            if (KeyState.wasHeld(16400)) {
                                if (KeyState.wasHeld(4100)) {
                                    level.startAction(1, 0, level.currentIndex);
                                } else {
                                    level.startAction(4, 0, level.currentIndex);
                                }
                            }
                            if (KeyState.wasHeld(32832)) {
                                if (KeyState.wasHeld(4100)) {
                                    level.startAction(3, 1, level.currentIndex);
                                } else {
                                    level.startAction(6, 1, level.currentIndex);
                                }
                            }
                            if (KeyState.wasPressed(2)) {
                                level.startAction(1, 0, level.currentIndex);
                            } else if (KeyState.wasPressed(8)) {
                                level.startAction(3, 1, level.currentIndex);
                            } else if (!level.inputLocked && KeyState.wasHeld(262176)) {
                                // Mask 262176 depends on context. In town with grounded false, it
                                // opens the menu of effects.selectedMonster (0 to 4) once
                                // actionCooldown has run out. Failing that, it opens a hint book,
                                // then a door in group 55, and otherwise starts action 5.
                                if (stage == 0 && effects.selectedMonster != -1 &&
                                        !level.actors[level.currentIndex][0].grounded && level.actionCooldown <= 0) {
                                    switch (effects.selectedMonster) {
                                        case 0:
                                            screenState = 3;
                                            gameState.action = 30;
                                            gameState.menuState = -1;
                                            gameState.itemLimit = 10;
                                            gameState.pauseHud();
                                            // The small images load on first use and stay cached
                                            // afterwards.
                                            if (gameState.smallImages == null) {
                                                gameState.smallImages = new Image[11];
                                                loadImageArray(gameState.smallImages, "/smallimg/smallimg.bin", 0);
                                            }
                                            // Picks a random tip from that menu's list. Math.abs
                                            // keeps the remainder between 0 and length minus 1.
                                            gameState.tipIndex = Math.abs(level.random.nextInt() % gameState.tips[0].length);
                                            if (gameState.tipIndex < gameState.tips[0].length) {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[0][gameState.tipIndex], gameState.textArea[1]);
                                            } else {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[0][0], gameState.textArea[1]);
                                            }
                                            gameState.currentMenu = gameState.hudMenu;
                                            gameState.currentMenu.selectedIndex = 0;
                                            level.startAction(0, 2, level.currentIndex);
                                            break;
                                        case 1:
                                            screenState = 3;
                                            gameState.pageIndex = 0;
                                            gameState.action = 23;
                                            gameState.openAchievements();
                                            gameState.listOffset = 0;
                                            gameState.listIndex = 0;
                                            gameState.menuState = -1;
                                            gameState.pauseHud();
                                            gameState.tipIndex = Math.abs(level.random.nextInt() % gameState.tips[1].length);
                                            if (gameState.tipIndex < gameState.tips[1].length) {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[1][gameState.tipIndex], gameState.textArea[1]);
                                            } else {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[1][0], gameState.textArea[1]);
                                            }
                                            gameState.animFrame = 0;
                                            level.startAction(0, 2, level.currentIndex);
                                            break;
                                        case 2:
                                            screenState = 3;
                                            gameState.action = 9;
                                            gameState.listIndex = 0;
                                            gameState.currentMenu = gameState.equipMenu;
                                            gameState.currentMenu.selectedIndex = 0;
                                            gameState.animFrame = 0;
                                            gameState.listOffset = 0;
                                            gameState.menuState = -1;
                                            gameState.pauseHud();
                                            gameState.tipIndex = Math.abs(level.random.nextInt() % gameState.tips[2].length);
                                            if (gameState.tipIndex < gameState.tips[2].length) {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[2][gameState.tipIndex], gameState.textArea[1]);
                                            } else {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[2][0], gameState.textArea[1]);
                                            }
                                            break;
                                        case 3:
                                            screenState = 3;
                                            gameState.action = 19;
                                            gameState.currentMenu = gameState.hudMenu;
                                            gameState.currentMenu.selectedIndex = 0;
                                            gameState.animFrame = 0;
                                            gameState.choice = 0;
                                            gameState.menuState = -1;
                                            gameState.pauseHud();
                                            gameState.tipIndex = Math.abs(level.random.nextInt() % gameState.tips[3].length);
                                            if (gameState.tipIndex < gameState.tips[3].length) {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[3][gameState.tipIndex], gameState.textArea[1]);
                                            } else {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[3][0], gameState.textArea[1]);
                                            }
                                            gameState.prepareHealing();
                                            level.startAction(0, 2, level.currentIndex);
                                            break;
                                        case 4:
                                            screenState = 3;
                                            gameState.action = 10;
                                            gameState.currentMenu = gameState.jobMenu;
                                            gameState.currentMenu.selectedIndex = 0;
                                            gameState.animFrame = 0;
                                            gameState.menuState = -1;
                                            gameState.listOffset = 0;
                                            gameState.listIndex = 0;
                                            gameState.pauseHud();
                                            gameState.tipIndex = Math.abs(level.random.nextInt() % gameState.tips[4].length);
                                            if (gameState.tipIndex < gameState.tips[4].length) {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[4][gameState.tipIndex], gameState.textArea[1]);
                                            } else {
                                                gameState.tipLayout = gameState.measureText(gameState.tips[4][0], gameState.textArea[1]);
                                            }
                                            gameState.setupJobs(true);
                                            level.startAction(0, 2, level.currentIndex);
                                            break;
                                    }
                                } else if (stage == 0 && !level.actors[level.currentIndex][0].grounded && level.hintIndex != -1) {
                                    screenState = 3;
                                    gameState.action = 18;
                                    gameState.clearBook();
                                    gameState.menuState = -1;
                                    gameState.bookId = level.hintIndex;
                                    gameState.pauseHud();
                                    gameState.prepareBook();
                                    gameState.tipIndex = Math.abs(level.random.nextInt() % gameState.tips[5].length);
                                    if (gameState.tipIndex < gameState.tips[5].length) {
                                        gameState.tipLayout = gameState.measureText(gameState.tips[5][gameState.tipIndex], gameState.textArea[1]);
                                    } else {
                                        gameState.tipLayout = gameState.measureText(gameState.tips[5][0], gameState.textArea[1]);
                                    }
                                    gameState.currentMenu = gameState.hudMenu;
                                    gameState.currentMenu.selectedIndex = 0;
                                    gameState.loadBook();
                                    level.startAction(0, 2, level.currentIndex);
                                } else if (level.actors[55] != null && level.doorIndex >= 0 &&
                                        !level.actors[level.currentIndex][0].grounded &&
                                        level.actors[55][level.doorIndex].state[1] == 0) {
                                    // Unlock with a key
                                    if (level.itemCounts[15] > 0) {
                                        level.itemCounts[15]--;
                                        gameState.refreshItems();
                                        level.actors[55][level.doorIndex].state[1] = 1;
                                        level.actors[55][level.doorIndex].state[19] = 0;
                                        gameState.messageText = "消耗一个钥匙";
                                        gameState.messageTimer = 50;
                                    } else {
                                        gameState.warningTimer = 50;
                                        gameState.messageText = gameState.warningTexts[3];
                                    }
                                } else {
                                    level.startAction(5, 2, level.currentIndex);
                                }
                            } else if (KeyState.wasHeld(8448)) {
                                level.startAction(8, 2, level.currentIndex);
                            } else if (KeyState.wasHeld(4100)) {
                                // Holding 4100 restarts action 2 only on layer 1, or on layer 4
                                // when flagSet is true, and only while no direction mask is held.
                                if ((level.currentIndex == 1 ||
                                        (level.currentIndex == 4 && level.flagSet)) &&
                                        !KeyState.wasHeld(16400) && !KeyState.wasHeld(32832)) {
                                    level.startAction(2, 2, level.currentIndex);
                                }
                            } else if (KeyState.wasHeld(2)) {
                                if (level.currentIndex == 1) {
                                    level.startAction(1, 0, level.currentIndex);
                                }
                            } else if (KeyState.wasHeld(8)) {
                                if (level.currentIndex == 1) {
                                    level.startAction(3, 1, level.currentIndex);
                                }
                            } else if (KeyState.wasPressed(128)) {
                                level.startAction(7, 0, level.currentIndex);
                            } else if (KeyState.wasPressed(512)) {
                                level.startAction(9, 1, level.currentIndex);
                            } else if (KeyState.wasPressed(131072)) {
                                level.startAction(0, 2, level.currentIndex);
                            } else if (KeyState.wasPressed(65536)) {
                                level.startAction(0, 2, level.currentIndex);
                            }

                            // Releasing 4100 returns to idle (action 0) in the cases listed.
                            // Releasing any of the other action masks below does so every time.
                            if (KeyState.wasReleased(4100) &&
                                    (!level.actors[level.currentIndex][0].grounded ||
                                            level.currentIndex == 1 ||
                                            (level.currentIndex == 4 && level.flagSet) ||
                                            (KeyState.wasReleased(32832) && KeyState.wasReleased(16400)))) {
                                level.startAction(0, 2, level.currentIndex);
                            }
                            if (KeyState.wasReleased(32832) || KeyState.wasReleased(16400) ||
                                    KeyState.wasReleased(8448) || KeyState.wasReleased(2) ||
                                    KeyState.wasReleased(8) || KeyState.wasReleased(512) ||
                                    KeyState.wasReleased(128) || KeyState.wasReleased(262176)) {
                                level.startAction(0, 2, level.currentIndex);
                            }
                            // Layer 2 keeps a counter in state[14]. Holding 262176 pins it to 11
                            // if above 6, or to 5 if from 1 to 6. Otherwise it counts down and
                            // drops to 0 at each multiple of 6, so 11 runs 10, 9, 8, 7, 0 and 5
                            // runs 4, 3, 2, 1, 0.
                            if (level.currentIndex == 2) {
                                if (KeyState.wasHeld(262176)) {
                                    if (level.actors[level.currentIndex][0].state[14] > 6) {
                                        level.actors[level.currentIndex][0].state[14] = 11;
                                    } else if (level.actors[level.currentIndex][0].state[14] > 0) {
                                        level.actors[level.currentIndex][0].state[14] = 5;
                                    }
                                } else if (level.actors[level.currentIndex][0].state[14] > 0) {
                                    level.actors[level.currentIndex][0].state[14]--;
                                    if (level.actors[level.currentIndex][0].state[14] % 6 == 0) {
                                        level.actors[level.currentIndex][0].state[14] = 0;
                                    }
                                }
                            }
                            // The input lock lasts a single frame: it is read by the mask-262176
                            // branch above and cleared here.
                            level.inputLocked = false;

                            // During play, the same keys also reach the HUD and menu handler.
                            gameState.handleInput(midlet);
                            break;
                        }

                        case 3:  // UI state
                            gameState.handleInput(midlet);
                            break;

                        case 4:  // Cutscene
                            // Dialog action 3 takes input during cutscenes. Mask 1 ends the
                            // waiting text step of cutscene stages 0, 1, 2 and 4, while stage 6
                            // waits for mask 327712.
                            if (gameState.action == 3) {
                                gameState.handleInput(midlet);
                            }
                            // Handle cutscene stage-specific input
                            switch (cutscene.stage) {
                                case 0:
                                    if (cutscene.stageStates[cutscene.stage] == 1) {
                                        switch (cutscene.step) {
                                            case 1:
                                            case 2:
                                                if (KeyState.wasPressed(1)) {
                                                    cutscene.step = 3;
                                                }
                                                break;
                                        }
                                    }
                                    break;
                                case 1:
                                    if (cutscene.stageStates[cutscene.stage] == 1) {
                                        switch (cutscene.step) {
                                            case 6:
                                                if (KeyState.wasPressed(1)) {
                                                    cutscene.step = 7;
                                                }
                                                break;
                                        }
                                    }
                                    break;
                                case 2:
                                    if (cutscene.stageStates[cutscene.stage] == 1) {
                                        switch (cutscene.step) {
                                            case 15:
                                                if (KeyState.wasPressed(1)) {
                                                    cutscene.step = 16;
                                                }
                                                break;
                                        }
                                    }
                                    break;
                                case 4:
                                    if (cutscene.stageStates[cutscene.stage] == 1) {
                                        switch (cutscene.step) {
                                            case 8:
                                                if (KeyState.wasPressed(1)) {
                                                    cutscene.step = 9;
                                                }
                                                break;
                                        }
                                    }
                                    break;
                                case 6:
                                    if (cutscene.stageStates[cutscene.stage] == 1) {
                                        switch (cutscene.step) {
                                            case 8:
                                                if (KeyState.wasPressed(327712)) {
                                                    cutscene.step = 9;
                                                }
                                                break;
                                        }
                                    }
                                    break;
                            }
                            // Mode 1 (NPC 12's dialog) closes on mask 327712. The task resets to 0
                            // and control passes to the pattern screen.
                            switch (cutscene.mode) {
                                case 1:
                                    if (KeyState.wasPressed(327712)) {
                                        level.activeIndex = 0;
                                        gameState.pageIndex = 0;
                                        gameState.currentMenu = gameState.hudMenu;
                                        screenState = 7;
                                        gameState.action = 0;
                                        cutscene.mode = 0;
                                    }
                                    break;
                            }
                            break;

                        case 7:
                            // Outside town, mask 1 on the pattern screen goes straight to the
                            // closing fade, which is how the stopover stages move on.
                            if (stage != 0 && KeyState.wasPressed(1)) {
                                cutscene.subState = 0;
                                screenState = 5;
                                fadingIn = false;
                            }
                            break;

                        case 8:  // Ending screen
                            // Moves the ending from waiting (phase 1) to teardown (phase 2).
                            if (cutscene.endingPhase == 1 && KeyState.wasPressed(1)) {
                                cutscene.endingPhase = 2;
                            }
                            break;

                        case 10:  // Loading screen
                            switch (cutscene.subState) {
                                case 1:
                                    // A description can be dismissed only after it has fully typed
                                    // out. The first two dismissals return the featured actor to
                                    // idle at baseX and groundY for the next demonstration.
                                    if (cutscene.counters[0] >= cutscene.skillDescriptions[cutscene.pendingSlot][0].length() &&
                                            KeyState.wasPressed(1)) {
                                        level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].state[1] = 0;
                                        level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].state[11] =
                                                level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].baseX;
                                        level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].state[12] =
                                                level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].groundY;
                                        cutscene.counters[0] = 0;
                                        cutscene.subState++;
                                    }
                                    break;
                                case 3:
                                    if (cutscene.counters[0] >= cutscene.skillDescriptions[cutscene.pendingSlot][1].length() &&
                                            KeyState.wasPressed(1)) {
                                        level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].state[1] = 0;
                                        level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].state[11] =
                                                level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].baseX;
                                        level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].state[12] =
                                                level.actors[cutscene.skillSlots[cutscene.pendingSlot][0]][0].groundY;
                                        cutscene.counters[0] = 0;
                                        cutscene.subState++;
                                    }
                                    break;
                                case 5:
                                    if (cutscene.counters[0] >= cutscene.skillDescriptions[cutscene.pendingSlot][2].length() &&
                                            KeyState.wasPressed(1)) {
                                        cutscene.counters[0] = 0;
                                        cutscene.subState++;
                                    }
                                    break;
                            }
                            break;

                        case 888:  // Paused
                            // Keys are re-enabled while paused so the resume keys can be read. Any
                            // of masks 32, 262144 or 65536 restores the screen and action that
                            // pauseGame saved and allows music again.
                            KeyState.enabled = true;
                            if (KeyState.wasPressed(32) ||
                                    KeyState.wasPressed(262144) ||
                                    KeyState.wasPressed(65536)) {
                                screenState = previousScreen;
                                gameState.action = previousAction;
                                musicPaused = 0;
                            }
                            break;
                    }

                    // Update all subsystems
                    updateScreen();
                    // updateScreen may have left play, so the rules run only if the screen is
                    // still 2.
                    if (screenState == 2) {
                        updateGameLogic();
                    }
                }

                // serviceRepaints waits for paint to finish, so the next update never overlaps the
                // frame being drawn.
                if (running) {
                    repaint();
                    this.serviceRepaints();
                }

                lastFrameTime = System.currentTimeMillis();

                // Frame rate limiting
                if (lastFrameTime - frameStartTime < 80L) {
                    // Sleeps the rest of 80 ms, so a 30 ms frame sleeps 50 ms. A frame longer than
                    // 80 ms runs the next pass at once.
                    Thread.sleep(80L - (lastFrameTime - frameStartTime));
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Renders the current frame to the screen.
     *
     * @param g The graphics context
     */
    protected final void paint(Graphics g) {
        // Kept in a field so drawSprite and drawImageAt draw with the context of the current paint
        // call.
        graphics = g;
        DirectUtils.getDirectGraphics(graphics);
        graphics.setFont(font);
        graphics.setColor(0);

        // Clear background
        graphics.setClip(0, 0, 240, 320);
        // Every frame starts from a black 240 by 320 screen, so a state that draws nothing shows
        // black.
        graphics.fillRect(0, 0, 240, 320);

        switch (screenState) {
            // A full white frame replaces the world while group 46 has state[1] 2 and state[20]
            // 12, while group 53 has state[1] 1 and state[19] below 4 (at 3 it also starts a
            // 3-frame strong shake), or under the listed group 2 condition with frameTimers[1]
            // set.
            case 2:  // Main gameplay
                // White flashes for specific animations
                if (level.actors[46] != null &&
                        level.actors[46][0].state[1] == 2 &&
                        level.actors[46][0].state[20] == 12) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, 240, 320);
                } else if (level.actors[53] != null &&
                        level.actors[53][0].state[1] == 1 &&
                        level.actors[53][0].state[19] < 4) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, 240, 320);
                    if (level.actors[53][0].state[19] == 3) {
                        camera.shaking = true;
                        strongShake = true;
                        camera.shakeFrames = 3;
                    }
                } else if (level.actors[2] != null &&
                        level.frameTimers[1] >= 1 &&
                        level.actors[2][0].state[1] == 10 &&
                        level.actors[2][0].state[19] < 10 &&
                        level.actors[2][0].state[20] == 37) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, 240, 320);
                } else {
                    // Normal rendering
                    if (tickDelay % 2 == 0) {
                        // Odd tickDelay values replace the back layers with red. Because tickDelay
                        // drops by one per frame, a delay flashes red every other frame.
                        renderer.drawLayer(camera, stage, 0);
                        renderer.drawLayer(camera, stage, 2);
                    } else {
                        // Red flash
                        graphics.setColor(0xFF0000);
                        graphics.fillRect(0, 0, 240, 320);
                    }
                    // Draw order: back layers 0, 2 and 3, then stage effects, actors behind, map
                    // objects and sprites, front layer 4, hit effects and counters, and actors in
                    // front last.
                    renderer.drawLayer(camera, stage, 3);

                    // Special effects for specific stages
                    if (stage == 5 || stage == 10 || stage == 20 || stage == 25) {
                        effects.drawCursor();
                    }
                    if (stage == 0) {
                        effects.drawTownEffects();
                    }

                    // Render player and sprites
                    level.drawBack(level.drawOrder);
                    effects.drawMapObjects();
                    effects.drawSprites();
                    renderer.drawLayer(camera, stage, 4);
                    effects.drawHitEffects();
                    effects.drawCounters();
                    level.drawFront(level.drawOrder);
                }

                // Render HUD on top
                if (gameState.action == 0) {
                    // The HUD is drawn here only in free play; other actions are drawn by screen
                    // 3.
                    gameState.paintUI();
                }
                break;

            case 3:  // UI state
                // Render game + UI overlay
                int action = gameState.action;
                // The actions listed draw the UI alone over black. Every other action draws the
                // world underneath first.
                switch (action) {
                    case -2:
                    case -1:
                    case 5:
                    case 12:
                    case 34:
                    case 35:
                    case 50:
                        break;  // Full UI, no game render
                    case 13:
                        break;
                    case 15:
                    case 16:
                    case 17:
                    case 27:
                        break;
                    default:
                        // Render game underneath
                        renderer.drawLayer(camera, stage, 0);
                        renderer.drawLayer(camera, stage, 2);
                        renderer.drawLayer(camera, stage, 3);
                        if (stage == 0) {
                            effects.drawTownEffects();
                        }
                        level.drawBack(level.drawOrder);
                        renderer.drawLayer(camera, stage, 4);
                        level.drawFront(level.drawOrder);
                        break;
                }
                gameState.paintUI();
                break;

            case 4:  // Cutscene
                // Cutscene stage 0 draws only its own text over black; later stages draw the world
                // and HUD first.
                if (cutscene.stage > 0) {
                    // Render game world
                    renderer.drawLayer(camera, stage, 0);
                    renderer.drawLayer(camera, stage, 2);
                    renderer.drawLayer(camera, stage, 3);
                    if (stage == 0) {
                        effects.drawTownEffects();
                    }
                    if (stage == 5 || stage == 10 || stage == 20 || stage == 25) {
                        effects.drawCursor();
                    }
                    level.drawBack(level.drawOrder);
                    renderer.drawLayer(camera, stage, 4);
                    level.drawFront(level.drawOrder);
                    effects.drawSprites();
                    effects.drawMapObjects();
                }

                // Render HUD
                if (gameState.currentMenu == gameState.hudMenu && cutscene.stage > 0) {
                    gameState.paintUI();
                }

                // Render cutscene-specific graphics
                switch (cutscene.stage) {
                    case 0:
                        if (cutscene.stageStates[cutscene.stage] == 1) {
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, 240, 320);
                            // Story text rises as counters[1] grows, starting at y 295, and comes
                            // out from behind the fixed bar drawn over 295 to 325.
                            gameState.drawText(gameState.storyTexts[0],
                                    20, 295 - cutscene.counters[1],
                                    200, 0, gameState.tipLayout,
                                    0xFFFFFF, 36);
                            graphics.setColor(6506827);
                            graphics.fillRect(0, 295, 240, 30);
                            gameState.drawHint(gameState.skipHint, 120, 318, 33);
                        }
                        break;
                    case 1:
                        if (cutscene.stageStates[cutscene.stage] == 1) {
                            switch (cutscene.step) {
                                case 6:
                                    gameState.prepareDialogBox();
                                    gameState.dialogFrame.paint(graphics, 0, 0);
                                    // Intro lines step down by lineHeight minus 3 pixels each, so
                                    // 13 pixels when lineHeight is 16.
                                    for (int i = 0; i < gameState.introLines[0].length; i++) {
                                        gameState.drawText(gameState.introLines[0][i],
                                                122,
                                                gameState.textArea[2] + 20 + 2 + i * (gameState.lineHeight + 1 - 4),
                                                gameState.textArea[1] + 40,
                                                0, gameState.tipLayout,
                                                gameState.colors[3], 33);
                                    }
                                    drawImageAt(gameState.icons[39],
                                            120, 254, 33, 0, 0);
                                    break;
                            }
                        }
                        break;
                    case 2:
                        if (cutscene.stageStates[cutscene.stage] == 1) {
                            switch (cutscene.step) {
                                case 13:
                                    // Even counter values flash white, so the flash alternates
                                    // with each tick.
                                    if (cutscene.counters[0] % 2 == 0) {
                                        graphics.setColor(0xFFFFFF);
                                        graphics.fillRect(0, 0, 240, 320);
                                    }
                                    break;
                                case 15:
                                    gameState.prepareDialogBox();
                                    gameState.dialogFrame.paint(graphics, 0, 0);
                                    gameState.drawText(gameState.storyTexts[1],
                                            120,
                                            gameState.textArea[2] + 20,
                                            gameState.textArea[1] + 20,
                                            0, gameState.tipLayout,
                                            gameState.colors[3], 33);
                                    drawImageAt(gameState.icons[39],
                                            120, 254, 33, 0, 0);
                                    break;
                            }
                        }
                        break;
                    case 4:
                        if (cutscene.stageStates[cutscene.stage] == 1) {
                            switch (cutscene.step) {
                                case 8:
                                    gameState.prepareDialogBox();
                                    gameState.dialogFrame.paint(graphics, 0, 0);
                                    gameState.drawText(gameState.storyTexts[2],
                                            120,
                                            gameState.textArea[2] + 30,
                                            gameState.textArea[1],
                                            0, gameState.tipLayout,
                                            gameState.colors[3], 33);
                                    drawImageAt(gameState.icons[39],
                                            120, 254, 33, 0, 0);
                                    break;
                            }
                        }
                        break;
                    case 6:
                        if (cutscene.stageStates[cutscene.stage] == 1) {
                            switch (cutscene.step) {
                                case 3:
                                    if (cutscene.counters[0] % 2 == 0) {
                                        graphics.setColor(0xFFFFFF);
                                        graphics.fillRect(0, 0, 240, 320);
                                    }
                                    break;
                                case 8:
                                    gameState.prepareDialogBox();
                                    gameState.dialogFrame.paint(graphics, 0, 0);
                                    drawImageAt(gameState.portraits[6],
                                            10, 244, 36, 0, 0);
                                    gameState.drawText(
                                            "找到合适的地方，将蛋孵化出来。驯养他成为你的好帮手。",
                                            gameState.textArea[0],
                                            gameState.textArea[2] + 1,
                                            gameState.textArea[1],
                                            0, 3,
                                            gameState.colors[7], 0);
                                    break;
                            }
                        }
                        break;
                }

                // Mode 1 draws NPC 12's dialog box, face, portrait and fixed text over everything
                // drawn above.
                switch (cutscene.mode) {
                    case 1:
                        gameState.prepareDialogBox();
                        gameState.dialogFrame.paint(graphics, 0, 0);
                        drawImageAt(gameState.faces[1],
                                gameState.facePos[1][0],
                                gameState.facePos[1][1],
                                36, 0, 0);
                        drawImageAt(gameState.portraits[1],
                                gameState.portraitPos[1][0],
                                gameState.portraitPos[1][1],
                                36, 0, 0);
                        gameState.drawText(
                                "奥利维亚，快看，火龙蛋就快孵化！",
                                gameState.textArea[0],
                                gameState.textArea[2] + 5,
                                gameState.textArea[1],
                                0, 3,
                                gameState.colors[7], 0);
                        break;
                }
                break;

            case 5:  // Scene transition
                renderer.drawLayer(camera, stage, 0);
                renderer.drawLayer(camera, stage, 2);
                renderer.drawLayer(camera, stage, 3);
                if (stage == 0) {
                    effects.drawTownEffects();
                }
                level.drawBack(level.drawOrder);
                renderer.drawLayer(camera, stage, 4);
                level.drawFront(level.drawOrder);
                // Black bars
                graphics.setColor(0);
                // The top bar covers 0 to 160 - fadeOffset and the bottom bar 160 + fadeOffset to
                // 320. At fadeOffset 60 each bar is 100 pixels tall and a 120-pixel band of the
                // world shows.
                graphics.fillRect(0, 0, 240, 160 - fadeOffset);
                graphics.fillRect(0, 160 + fadeOffset, 240, 160 - fadeOffset);
                break;

            // Screen 6 draws the UI alone, with no world behind it.
            case 6:
                gameState.paintUI();
                break;

            case 7:
                // The pattern screen uses the same flashes and draw order as play, but always
                // draws the UI on top.
                if (level.actors[46] != null &&
                        level.actors[46][0].state[1] == 2 &&
                        level.actors[46][0].state[20] == 12) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, 240, 320);
                } else if (level.actors[53] != null &&
                        level.actors[53][0].state[1] == 1 &&
                        level.actors[53][0].state[19] < 4) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, 240, 320);
                    if (level.actors[53][0].state[19] == 3) {
                        camera.shaking = true;
                        strongShake = true;
                        camera.shakeFrames = 3;
                    }
                } else {
                    if (tickDelay % 2 == 0) {
                        renderer.drawLayer(camera, stage, 0);
                        renderer.drawLayer(camera, stage, 2);
                    } else {
                        graphics.setColor(0xFF0000);
                        graphics.fillRect(0, 0, 240, 320);
                    }
                    renderer.drawLayer(camera, stage, 3);
                    if (stage == 5 || stage == 10 || stage == 20 || stage == 25) {
                        effects.drawCursor();
                    }
                    if (stage == 0) {
                        effects.drawTownEffects();
                    }
                    level.drawBack(level.drawOrder);
                    effects.drawMapObjects();
                    effects.drawSprites();
                    renderer.drawLayer(camera, stage, 4);
                    effects.drawHitEffects();
                    effects.drawCounters();
                    level.drawFront(level.drawOrder);
                    gameState.paintUI();
                }
                break;

            case 8:  // Ending screen
                switch (cutscene.endingPhase) {
                    case 0:
                    case 1:
                    case 2:
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 320);
                        gameState.drawText("感谢您的支持，游戏已通关。",
                                120, 125, 220, 0, 10, 0xFFFFFF, 33);
                        gameState.drawText("更多精彩后续内容，敬请期待《守护传说2》",
                                120, 175, 220, 0, 10, 0xFFFFFF, 33);
                        // The skip hint appears only while the ending waits for the key.
                        if (cutscene.endingPhase == 1) {
                            gameState.drawHint(gameState.skipHint, 120, 318, 33);
                        }
                        break;
                }
                break;

            case 10:  // Loading screen
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                switch (cutscene.subState) {
                    case 0:
                        // The percentage shown is the step counter times 7 while loading.
                        gameState.drawLabel(
                                "读取：" + cutscene.counters[0] * 7 + "%",
                                120, 186,
                                gameState.colors[6], 17);
                        break;
                    case 2:
                    case 4:
                    case 6:
                    case 1:
                    case 3:
                    case 5:
                        level.drawBack(
                                cutscene.skillSlots[cutscene.pendingSlot]);
                        if (cutscene.subState == 1 || cutscene.subState == 3 || cutscene.subState == 5) {
                            if (cutscene.counters[0] > 0) {
                                // The description index is subState / 2, so substates 1, 3 and 5
                                // show descriptions 0, 1 and 2, drawn up to counters[0]
                                // characters. The skip label appears once the text is complete.
                                gameState.drawTextPartial(
                                        cutscene.skillDescriptions[cutscene.pendingSlot][cutscene.subState / 2],
                                        gameState.textArea[0], 200,
                                        gameState.textArea[1], 0, 3,
                                        gameState.colors[7], 0,
                                        cutscene.counters[0]);
                            }
                            if (cutscene.counters[0] >= cutscene.skillDescriptions[cutscene.pendingSlot][cutscene.subState / 2].length()) {
                                gameState.drawLabel("按0键跳过",
                                        120, 310,
                                        gameState.colors[6], 33);
                            }
                        }
                        break;
                    case 7:
                        gameState.drawLabel(
                                "读取：" + cutscene.counters[0] * 9 + "%",
                                120, 186,
                                gameState.colors[6], 17);
                        break;
                }
                break;

            case 888:  // Paused
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0xFF0000);
                graphics.drawString("按5键继续游戏", 120, 160, 33);
                break;
        }
    }

    /**
     * Draws a region of an image.
     *
     * @param source    Source image
     * @param srcX      Source X coordinate
     * @param srcY      Source Y coordinate
     * @param width     Region width
     * @param height    Region height
     * @param destX     Destination X coordinate
     * @param destY     Destination Y coordinate
     * @param anchor    Anchor position
     * @param transform Transform (mirror/rotation)
     * @param dx        Delta X
     * @param dy        Delta Y
     */
    public final void drawSprite(Image source, int srcX, int srcY, int width,
                                 int height, int destX, int destY, int anchor,
                                 int transform, int dx, int dy) {
        // Null images are skipped without error, so callers may pass sprites that have not loaded
        // yet. dx and dy shift only the destination point.
        if (null != source) {
            graphics.drawRegion(source, srcX, srcY, width, height, transform,
                    destX + dx, destY + dy, anchor);
        }
    }

    /**
     * Draws an image at the specified position.
     *
     * @param source Source image
     * @param destX  Destination X coordinate
     * @param destY  Destination Y coordinate
     * @param anchor Anchor position
     * @param dx     Delta X
     * @param dy     Delta Y
     */
    public final void drawImageAt(Image source, int destX, int destY, int anchor, int dx, int dy) {
        // Same null skip as drawSprite; dx and dy move the anchor point.
        if (null != source) {
            graphics.drawImage(source, destX + dx, destY + dy, anchor);
        }
    }

    /**
     * Saves the game state to RMS.
     */
    public final void saveGame() {
        // Copies live state into saveData and stores all of it. Any slot not written here keeps
        // its earlier value.
        try {
            // Every save is stamped version 1, whatever was loaded.
            saveVersion = 1;
            saveData[0] = saveVersion;
            saveData[314] = gameState.settings;

            // Only the active layer's player values are written. Stats 1 to 3 go from 2 + (layer -
            // 1) * 3, and state 5 to 9 from 14 + (layer - 1) * 5, so layer 2 uses 5 to 7 and 19 to
            // 23. Town (layer 0) writes neither block.
            if (level.actors != null &&
                    level.currentIndex != 0 &&
                    level.actors[level.currentIndex] != null) {
                for (int i = 1; i < 4; i++) {
                    saveData[i + 1 + (level.currentIndex - 1) * 3] =
                            level.actors[level.currentIndex][0].stats[i];
                }
                for (int i = 5; i <= 9; i++) {
                    saveData[i + 14 - 5 + (level.currentIndex - 1) * 5] =
                            level.actors[level.currentIndex][0].state[i];
                }
            }

            // Item counts start at slot 34 and must end before 115, where the first equipment list
            // begins. The other two lists start at 130 and 163.
            if (level.itemCounts != null) {
                for (int i = 0; i < level.itemCounts.length; i++) {
                    saveData[i + 34] = level.itemCounts[i];
                }
            }

            if (gameState.equipSlots != null) {
                for (int i = 0; i < gameState.equipSlots[0].length; i++) {
                    saveData[i + 115] = gameState.equipSlots[0][i];
                }
                for (int i = 0; i < gameState.equipSlots[1].length; i++) {
                    saveData[i + 130] = gameState.equipSlots[1][i];
                }
                for (int i = 0; i < gameState.equipSlots[2].length; i++) {
                    saveData[i + 163] = gameState.equipSlots[2][i];
                }
            }

            // Slot 193 holds progress, 194 the cutscene stage, then row states from 195, the first
            // 25 flags at 205 to 229 and the pet count at 230. Pet experience takes 231 to 234 and
            // frame timers 236 to 239.
            saveData[193] = inventory.progress;
            saveData[194] = cutscene.stage;

            if (cutscene.stageStates != null) {
                for (int i = 0; i < cutscene.stageStates.length; i++) {
                    saveData[i + 195] = cutscene.stageStates[i];
                }
            }

            if (inventory.flags != null) {
                for (int i = 0; i < 25; i++) {
                    saveData[i + 205] = inventory.flags[i];
                }
            }

            saveData[230] = level.petCount;

            if (level.petExp != null) {
                for (int i = 0; i < 4; i++) {
                    saveData[i + 231] = level.petExp[i];
                }
            }
            if (level.frameTimers != null) {
                for (int i = 0; i < 4; i++) {
                    saveData[i + 236] = level.frameTimers[i];
                }
            }

            // Four pet stat rows start at 241, each ten slots apart, so each row must stay within
            // ten entries.
            if (level.petStats != null) {
                for (int i = 0; i < level.petStats[0].length; i++) {
                    saveData[i + 241] = level.petStats[0][i];
                    saveData[i + 251] = level.petStats[1][i];
                    saveData[i + 261] = level.petStats[2][i];
                    saveData[i + 271] = level.petStats[3][i];
                }
            }

            saveData[281] = gameState.openedStage;
            saveData[282] = gameState.skillId;

            for (int i = 0; i < gameState.equipIds.length; i++) {
                saveData[i + 283] = gameState.equipIds[i];
            }
            saveData[286] = gameState.titleIndex;

            for (int i = 0; i < gameState.achievementLevels.length; i++) {
                saveData[i + 287] = gameState.achievementLevels[i];
            }
            for (int i = 0; i < gameState.records.length; i++) {
                saveData[i + 296] = gameState.records[i];
            }

            // Slot 235, between the experience and timer blocks, holds eventIndex. Only the
            // current event's state is stored, at 305; restoreState marks earlier events finished.
            saveData[235] = script.eventIndex;
            if (script.eventIndex < script.eventStates.length) {
                saveData[305] = script.eventStates[script.eventIndex];
            }

            for (int i = 0; i < level.bossDefeats.length; i++) {
                saveData[i + 306] = level.bossDefeats[i];
            }
            for (int i = 0; i < level.levelFlags.length; i++) {
                saveData[i + 309] = level.levelFlags[i];
            }
            saveData[313] = level.activeIndex;
            // Purchase block: 316 holds the state and 317 entry 10's third column. Column 0 of
            // every entry follows from 318, with column 1 right after, so 11 entries fill 318 to
            // 328 and 329 to 339.
            saveData[316] = gameState.purchaseState;
            saveData[317] = gameState.buyData[10][2];
            for (int i = 0; i < gameState.buyData.length; i++) {
                saveData[i + 318] = gameState.buyData[i][0];
                saveData[i + 318 + gameState.buyData.length] = gameState.buyData[i][1];
            }

            // Every slot is written as a 4-byte big-endian int, 1400 bytes in all. Record 1 is
            // overwritten, or added when the store is still empty.
            ByteArrayOutputStream dstream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(dstream);
            for (int i = 0; i < saveData.length; i++) {
                dos.writeInt(saveData[i]);
            }
            recordStore = RecordStore.openRecordStore("shouhuchuasuo", true);
            if (recordStore.getNumRecords() != 0) {
                recordStore.setRecord(1, dstream.toByteArray(), 0,
                        dstream.toByteArray().length);
            } else {
                recordStore.addRecord(dstream.toByteArray(), 0,
                        dstream.toByteArray().length);
            }
            recordStore.closeRecordStore();
            dos.close();
            dstream.close();
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchecked. The callers in this class catch
            // it and only log it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Saves the buy data to RMS.
     */
    public final void saveBuyData() {
        // Updates only the purchase block but stores the whole array, so every other slot keeps
        // what the last load or save left in it.
        try {
            saveData[316] = gameState.purchaseState;
            saveData[317] = gameState.buyData[10][2];
            for (int i = 0; i < gameState.buyData.length; i++) {
                saveData[i + 318] = gameState.buyData[i][0];
                saveData[i + 318 + gameState.buyData.length] = gameState.buyData[i][1];
                // Prints each entry and the two slots it was copied to on standard output.
                System.out.println("um.BuySms[" + i + "][" + 0 + "]=" +
                        gameState.buyData[i][0] + "  um.BuySms[" + i + "][" + 1 + "]=" +
                        gameState.buyData[i][1] + "   saveData[" + (i + 318) + "]=" +
                        saveData[i + 318] + "   saveData[" +
                        (i + 318 + gameState.buyData.length) + "]=" +
                        saveData[i + 318 + gameState.buyData.length]);
            }

            ByteArrayOutputStream dstream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(dstream);
            for (int i = 0; i < saveData.length; i++) {
                dos.writeInt(saveData[i]);
            }
            recordStore = RecordStore.openRecordStore("shouhuchuasuo", true);
            if (recordStore.getNumRecords() != 0) {
                recordStore.setRecord(1, dstream.toByteArray(), 0,
                        dstream.toByteArray().length);
            } else {
                recordStore.addRecord(dstream.toByteArray(), 0,
                        dstream.toByteArray().length);
            }
            recordStore.closeRecordStore();
            dos.close();
            dstream.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Loads the game state from RMS.
     */
    private void loadGame() {
        // Reads record 1 back as 350 big-endian ints. With no record, or on any read error, the
        // slots not yet read keep their values (zeros at startup), and the error is ignored.
        try {
            recordStore = RecordStore.openRecordStore("shouhuchuasuo", true);
            if (recordStore.getNumRecords() != 0) {
                ByteArrayInputStream byteStream =
                        new ByteArrayInputStream(recordStore.getRecord(1));
                DataInputStream dataInputStream = new DataInputStream(byteStream);
                for (int i = 0; i < saveData.length; i++) {
                    saveData[i] = dataInputStream.readInt();
                }
                dataInputStream.close();
                byteStream.close();
            }
            // The store is opened with create set, so a first run leaves behind an empty store
            // that the first save adds to.
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Checks and adjusts level state based on save data.
     */
    public final void checkLevelState() {
        // Acts only on a requested load. A save whose cutscene stage is below 6 restarts the
        // opening: slot 194 and the eight row states 195 to 202 are cleared and play returns to
        // stage 26. Later saves resume in town with the task flags restored.
        if (gameState.loadRequested == 1) {
            if (saveData[194] < 6) {
                saveData[194] = 0;
                for (int i = 0; i < 8; i++) {
                    saveData[i + 195] = 0;
                }
                stage = 26;
                nextStage = 26;
            } else {
                stage = 0;
                for (int i = 0; i < level.levelFlags.length; i++) {
                    level.levelFlags[i] = saveData[i + 309];
                }
            }
        }
        // Camera shake is set back to normal on every call, whether or not a load was requested.
        strongShake = false;
    }

    /**
     * Restores all game state from saved data.
     */
    public final void restoreState() {
        // Settings come from the save only for a requested load, and this clears the request.
        // checkLevelState tests the same request, so it must run before this.
        if (gameState.loadRequested == 1) {
            gameState.settings = saveData[314];
            gameState.loadRequested = 0;
        }

        int derivedStat;
        int i;

        // Layer values are restored only when the saved state[5] for the active layer is above 0,
        // so a layer never saved keeps its defaults. state[29] takes the restored state[5].
        if (level.actors != null &&
                level.currentIndex != 0 &&
                level.actors[level.currentIndex] != null &&
                saveData[14 + (level.currentIndex - 1) * 5] > 0) {
            for (i = 1; i < 4; i++) {
                level.actors[level.currentIndex][0].stats[i] =
                        saveData[i + 1 + (level.currentIndex - 1) * 3];
            }
            for (i = 5; i <= 9; i++) {
                level.actors[level.currentIndex][0].state[i] =
                        saveData[i + 14 - 5 + (level.currentIndex - 1) * 5];
            }
            level.actors[level.currentIndex][0].state[29] =
                    level.actors[level.currentIndex][0].state[5];
        }

        if (level.itemCounts != null) {
            for (i = 0; i < level.itemCounts.length; i++) {
                level.itemCounts[i] = saveData[i + 34];
            }
        }

        if (gameState.equipSlots != null) {
            // Each equipment list is restored only if its first entry is -1 or names an item still
            // owned, checked against the item counts just restored.
            if (saveData[115] == -1 || level.itemCounts[saveData[115]] > 0) {
                for (i = 0; i < gameState.equipSlots[0].length; i++) {
                    gameState.equipSlots[0][i] = saveData[i + 115];
                }
            }
            if (saveData[130] == -1 || level.itemCounts[saveData[130]] > 0) {
                for (i = 0; i < gameState.equipSlots[1].length; i++) {
                    gameState.equipSlots[1][i] = saveData[i + 130];
                }
            }
            if (saveData[163] == -1 || level.itemCounts[saveData[163]] > 0) {
                for (i = 0; i < gameState.equipSlots[2].length; i++) {
                    gameState.equipSlots[2][i] = saveData[i + 163];
                }
            }
        }

        inventory.progress = saveData[193];
        cutscene.stage = saveData[194];

        if (cutscene.stageStates != null) {
            for (i = 0; i < cutscene.stageStates.length; i++) {
                cutscene.stageStates[i] = saveData[i + 195];
            }
        }

        // Flags are restored only when the saved flag 0 is above zero; otherwise the current flags
        // stay.
        if (inventory.flags != null && saveData[205] > 0) {
            for (i = 0; i < 25; i++) {
                inventory.flags[i] = saveData[i + 205];
            }
        }

        level.petCount = saveData[230];

        if (level.petExp != null) {
            for (i = 0; i < 4; i++) {
                level.petExp[i] = saveData[i + 231];
            }
        }
        if (level.frameTimers != null) {
            for (i = 0; i < 4; i++) {
                level.frameTimers[i] = saveData[i + 236];
            }
        }

        // Pet stats are restored only when the first stored stat is above 100.
        if (level.petStats != null && saveData[241] > 100) {
            for (i = 0; i < level.petStats[0].length; i++) {
                level.petStats[0][i] = saveData[i + 241];
                level.petStats[1][i] = saveData[i + 251];
                level.petStats[2][i] = saveData[i + 261];
                level.petStats[3][i] = saveData[i + 271];
            }
        }

        // Thresholds are recomputed rather than stored: level squared times 100 below level 50,
        // otherwise 1. Level 7 needs 4900.
        if (level.petExpNeeded != null) {
            for (i = 0; i < 4; i++) {
                if (level.petStats[i][7] < 50) {
                    level.petExpNeeded[i] =
                            level.petStats[i][7] *
                                    level.petStats[i][7] * 100;
                } else {
                    level.petExpNeeded[i] = 1;
                }
            }
        }

        gameState.openedStage = (short) saveData[281];
        gameState.skillId = saveData[282];

        // Equipment ids of 48 and up take their icon from equipTable row id - 48, so 50 uses row
        // 2. Lower ids get no icon (-1).
        for (i = 0; i < gameState.equipIds.length; i++) {
            gameState.equipIds[i] = saveData[i + 283];
            if (gameState.equipIds[i] >= 48) {
                gameState.equipIcons[i] = gameState.equipTable[gameState.equipIds[i] - 48][0];
            } else {
                gameState.equipIcons[i] = -1;
            }
        }
        // Runs before the stat rebuild below, which reads statBonus.
        gameState.applyEquipment();

        // For the active layer, the two maxima and stats 1 to 3 become pet stat plus bonus, capped
        // at statCaps: base 180, bonus 30 and cap 200 give 200.
        if (level.currentIndex > 0) {
            if (level.petStats[level.currentIndex - 1][0] +
                    level.statBonus[0] < level.statCaps[level.currentIndex - 1][0]) {
                level.actors[level.currentIndex][0].state[6] =
                        level.petStats[level.currentIndex - 1][0] +
                                level.statBonus[0];
            } else {
                level.actors[level.currentIndex][0].state[6] =
                        level.statCaps[level.currentIndex - 1][0];
            }
            if (level.petStats[level.currentIndex - 1][1] +
                    level.statBonus[1] < level.statCaps[level.currentIndex - 1][1]) {
                level.actors[level.currentIndex][0].state[8] =
                        level.petStats[level.currentIndex - 1][1] +
                                level.statBonus[1];
            } else {
                level.actors[level.currentIndex][0].state[8] =
                        level.statCaps[level.currentIndex - 1][1];
            }
            if (level.petStats[level.currentIndex - 1][2] +
                    level.statBonus[2] < level.statCaps[level.currentIndex - 1][2]) {
                level.actors[level.currentIndex][0].stats[1] =
                        level.petStats[level.currentIndex - 1][2] +
                                level.statBonus[2];
            } else {
                level.actors[level.currentIndex][0].stats[1] =
                        level.statCaps[level.currentIndex - 1][2];
            }
            if (level.petStats[level.currentIndex - 1][3] +
                    level.statBonus[3] < level.statCaps[level.currentIndex - 1][3]) {
                level.actors[level.currentIndex][0].stats[2] =
                        level.petStats[level.currentIndex - 1][3] +
                                level.statBonus[3];
            } else {
                level.actors[level.currentIndex][0].stats[2] =
                        level.statCaps[level.currentIndex - 1][3];
            }
            if (level.petStats[level.currentIndex - 1][4] +
                    level.statBonus[4] < level.statCaps[level.currentIndex - 1][4]) {
                level.actors[level.currentIndex][0].stats[3] =
                        level.petStats[level.currentIndex - 1][4] +
                                level.statBonus[4];
            } else {
                level.actors[level.currentIndex][0].stats[3] =
                        level.statCaps[level.currentIndex - 1][4];
            }

            // Derived stats 5 and 6 are stat 4 plus its bonus, divided by statDivisors[0] and [1]
            // and capped, so (90 + 10) / 20 gives 5. Both are also written back into petStats.
            derivedStat = (level.petStats[level.currentIndex - 1][4] +
                    level.statBonus[4]) / level.statDivisors[0];
            if (derivedStat < level.statCaps[level.currentIndex - 1][5]) {
                level.petStats[level.currentIndex - 1][5] =
                        (level.petStats[level.currentIndex - 1][4] +
                                level.statBonus[4]) / level.statDivisors[0];
            } else {
                level.petStats[level.currentIndex - 1][5] =
                        level.statCaps[level.currentIndex - 1][5];
            }

            derivedStat = (level.petStats[level.currentIndex - 1][4] +
                    level.statBonus[4]) / level.statDivisors[1];
            if (derivedStat < level.statCaps[level.currentIndex - 1][6]) {
                level.petStats[level.currentIndex - 1][6] =
                        (level.petStats[level.currentIndex - 1][4] +
                                level.statBonus[4]) / level.statDivisors[1];
            } else {
                level.petStats[level.currentIndex - 1][6] =
                        level.statCaps[level.currentIndex - 1][6];
            }

            level.actors[level.currentIndex][0].stats[5] =
                    level.petStats[level.currentIndex - 1][5];
            level.actors[level.currentIndex][0].stats[6] =
                    level.petStats[level.currentIndex - 1][6];
            // Current values come from pet stat entries 8, 9 and 7, then are clamped so they never
            // exceed the maxima just set.
            level.actors[level.currentIndex][0].state[5] =
                    level.petStats[level.currentIndex - 1][8];
            level.actors[level.currentIndex][0].state[7] =
                    level.petStats[level.currentIndex - 1][9];
            level.actors[level.currentIndex][0].state[9] =
                    level.petStats[level.currentIndex - 1][7];

            if (level.actors[level.currentIndex][0].state[5] >
                    level.actors[level.currentIndex][0].state[6]) {
                level.actors[level.currentIndex][0].state[5] =
                        level.actors[level.currentIndex][0].state[6];
            }
            if (level.actors[level.currentIndex][0].state[7] >
                    level.actors[level.currentIndex][0].state[8]) {
                level.actors[level.currentIndex][0].state[7] =
                        level.actors[level.currentIndex][0].state[8];
            }
        }

        gameState.titleIndex = saveData[286];
        for (i = 0; i < gameState.achievementLevels.length; i++) {
            gameState.achievementLevels[i] = saveData[i + 287];
        }
        for (i = 0; i < gameState.records.length; i++) {
            gameState.records[i] = saveData[i + 296];
        }

        // Only the current event's state was saved. Every earlier event is marked finished (3), so
        // the event scan resumes exactly at eventIndex.
        script.eventIndex = saveData[235];
        if (script.eventIndex < script.eventStates.length) {
            script.eventStates[script.eventIndex] = saveData[305];
        }
        if (script.eventStates != null) {
            if (script.eventIndex != 0) {
                for (i = 0; i < script.eventStates.length &&
                        i < script.eventIndex; i++) {
                    script.eventStates[i] = 3;
                }
            }
        }

        for (i = 0; i < level.bossDefeats.length; i++) {
            level.bossDefeats[i] = (short) saveData[i + 306];
        }
        for (i = 0; i < level.levelFlags.length; i++) {
            level.levelFlags[i] = saveData[i + 309];
        }
        level.activeIndex = saveData[313];

        // Purchase state, entry 10's third column and column 0 of each entry are read back,
        // narrowed to short.
        gameState.purchaseState = saveData[316];
        gameState.buyData[10][2] = (short) saveData[317];
        for (i = 0; i < gameState.buyData.length; i++) {
            gameState.buyData[i][0] = (short) saveData[i + 318];
        }
    }

    /**
     * Loads an array of images from a resource file of length-prefixed chunks.
     *
     * @param target Target image array
     * @param path   Resource path
     * @param index  Base index
     */
    public final void loadImageArray(Image[] target, String path, int index) {
        // The resource holds repeated chunks, each a 4-byte big-endian length followed by that
        // many image bytes, and ends at a length of 0 or less. At end of stream read returns -1,
        // so each byte becomes 0xFF and the length -1 ends the loop. Images fill target from
        // resourceIndex, which is reset to 0 afterwards.
        try {
            InputStream is = getClass().getResourceAsStream(path);
            resourceLength = (is.read() & 0xFF) << 24;
            resourceLength |= (is.read() & 0xFF) << 16;
            resourceLength |= (is.read() & 0xFF) << 8;
            resourceLength |= is.read() & 0xFF;
            while (resourceLength > 0) {
                byte[] buffer = new byte[resourceLength];
                is.read(buffer, 0, buffer.length);
                target[resourceIndex] = Image.createImage(buffer, 0, buffer.length);
                resourceIndex++;
                resourceLength = (is.read() & 0xFF) << 24;
                resourceLength |= (is.read() & 0xFF) << 16;
                resourceLength |= (is.read() & 0xFF) << 8;
                resourceLength |= is.read() & 0xFF;
            }
            is.close();
            resourceIndex = 0;
            resourceLength = 0;
        } catch (Exception e) {
            // On failure both counters are reset, so the next call starts at slot 0 with a fresh
            // length.
            resourceIndex = 0;
            resourceLength = 0;
            e.printStackTrace();
        }
    }

    /**
     * Called by the canvas when it is hidden; the game pauses.
     */
    public final void hideNotify() {
        pauseGame();
    }

    /**
     * Called when the canvas is shown again. If the pause screen is up, music stays blocked until
     * a resume key is read in run.
     */
    public final void showNotify() {
        resumeGame();
    }

    /**
     * Pauses the game.
     */
    public final void pauseGame() {
        // Key input stops and music is released. musicPaused keeps run from reloading the track.
        KeyState.enabled = false;
        music.release();
        musicPaused = 1;
        // During play, the pause menu is rebuilt each time and shown under action 11. Elsewhere
        // the current screen and action are saved and the 888 screen shows, unless the game is
        // already there or in the pause menu, so the saved values are never overwritten by the
        // pause state itself.
        if (screenState == 2) {
            screenState = 3;
            gameState.action = 11;
            gameState.pauseMenu = null;
            gameState.pauseMenu = gameState.createMenu(gameState.menuIds[5]);
            gameState.currentMenu = gameState.pauseMenu;
            gameState.currentMenu.selectedIndex = 0;
            if (null != gameState.currentMenu) {
                gameState.currentMenu.activate();
            }
        } else {
            if (!(screenState == 888 || gameState.action == 11)) {
                previousScreen = screenState;
                previousAction = gameState.action;
                screenState = 888;
            }
        }
    }

    /**
     * Resumes the game.
     */
    public final void resumeGame() {
        // At the 888 screen music stays blocked; run clears musicPaused when a resume key arrives.
        KeyState.enabled = true;
        if (screenState != 888) {
            musicPaused = 0;
        }
    }

    /**
     * Loads an image from resource at specified offset.
     *
     * @param path Resource path
     * @param skip Bytes to skip before reading
     * @return Loaded image, or null if failed
     */
    public final Image loadImageAt(String path, long skip) {
        // Reads one length-prefixed image at a byte offset. After the skip, four bytes form a
        // big-endian length (bytes 0, 0, 1, 2 give 258), then that many bytes are decoded. Any
        // failure is logged and null is returned.
        try {
            InputStream inputstream = getClass().getResourceAsStream(path);
            inputstream.skip(skip);
            int length = (inputstream.read() & 0xFF) << 8;
            length = (length | inputstream.read() & 0xFF) << 8;
            length = (length | inputstream.read() & 0xFF) << 8;
            length |= inputstream.read() & 0xFF;
            byte[] buffer = new byte[length];
            inputstream.read(buffer, 0, buffer.length);
            inputstream.close();
            Image image = Image.createImage(buffer, 0, buffer.length);
            // Collects garbage and yields after each decode, making room before the next large
            // image.
            System.gc();
            Thread.yield();
            return image;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the original throwable escape without a throws clause. The
        // method never returns normally; callers write throw sneakyThrow(t) only so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
