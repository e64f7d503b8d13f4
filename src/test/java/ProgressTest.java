/*
 * Plays the game's progression paths in one running Emulator, with the test classes on its path so
 * that PaidBilling can be loaded into the game. The tests run in name order and build on each
 * other. Setup reaches the town (stage 0), then the tests cover a level-up, the purchase prompt
 * answered unpaid and then paid, travel, death, a stage exit, a boss result and the last boss
 * through the ending. Most steps set a field to bring on a state and then wait for
 * gameState.action to reach the number that the wait's label names.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level-up, travel, death, the boss result and the purchase prompt, in the running program. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {

    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        // test.classes names the compiled test folder; it falls back to target/test-classes, which
        // is how c_ can load PaidBilling through the MIDlet's class loader.
        game = Emulator.start(System.getProperty("test.classes", "target/test-classes"));
        game.newGameToPlay();
        game.loadStage(0);
        // Sets the script index to the length of script.events, which is past its last entry.
        game.set("script.eventIndex", ((int[][]) game.get("script.events")).length);
    }

    private static void waitForPlay() throws Exception {
        game.playUntil("play", 60, () -> game.getInt("screenState") == 2 && game.getInt("gameState.action") == 0);
    }

    @Test
    public void a_levelUpScreenReturnsToPlay() throws Exception {
        // The value read here is the one the assertion expects to rise by one. Filling petExp up
        // to petExpNeeded lets the game's own check raise the pet's level.
        int level = ((int[][]) game.get("level.petStats"))[2][7];
        ((int[]) game.get("level.petExp"))[2] = ((int[]) game.get("level.petExpNeeded"))[2];
        Emulator.waitFor("the level-up of pet 2", 10, () -> game.getInt("gameState.action") == 8
                && game.getInt("gameState.levelUpPet") == 2);
        game.press(-5);
        Emulator.waitFor("play", 10, () -> game.getInt("screenState") == 2);
        assertEquals(level + 1, ((int[][]) game.get("level.petStats"))[2][7]);
    }

    @Test
    public void b_purchasePromptAnswersUnpaidAndThePlayerStaysInTown() throws Exception {
        ((int[]) game.get("inventory.flags"))[0] = 2;
        game.set("gameState.openedStage", (short) 3);
        int[] player = game.player();
        player[2] = 0;
        player[11] = 10;
        Emulator.waitFor("the purchase prompt", 10, () -> game.getInt("gameState.action") == 34);
        game.press(-5);
        Emulator.waitFor("play", 10, () -> game.getInt("screenState") == 2);
        assertEquals(0, ((short[][]) game.get("gameState.buyData"))[0][0]);
        assertEquals(0, game.getInt("stage"));
    }

    @Test
    public void c_paidAnswerOpensTheWayAndIsSaved() throws Exception {
        Object paid = game.midlet.getClass().getClassLoader().loadClass("PaidBilling").newInstance();
        game.set("gameState.billing", paid);
        // The player steps away to x 40, and the 300 ms sleep gives the game frames to see it.
        // Clearing prompted then lets the return to x 10 raise the prompt again.
        game.player()[11] = 40;
        Thread.sleep(300);
        game.set("script.prompted", false);
        game.player()[11] = 10;
        Emulator.waitFor("the purchase prompt", 10, () -> game.getInt("gameState.action") == 34);
        game.press(-5);
        assertEquals(1, ((short[][]) game.get("gameState.buyData"))[0][0]);
        // A paid answer sets buyData[0][0] to 1 and also writes 1 into saveData[318], so the
        // purchase is kept in the save.
        assertEquals(1, ((int[]) game.get("saveData"))[318]);
        // Paid, the left edge now leads to the travel list.
        game.player()[2] = 0;
        game.player()[11] = 10;
        Emulator.waitFor("the travel list", 20, () -> game.getInt("gameState.action") == 28);
    }

    @Test
    public void d_travelReachesTheChosenStage() throws Exception {
        game.press(-2);
        game.press(-2);
        game.press(-5);
        waitForPlay();
        assertEquals(3, game.getInt("stage"));
    }

    /** Kills the player as a fight would and waits for the death screen. */
    private static void die() throws Exception {
        int[] player = game.player();
        // Health (index 5) at 0 and state 14 are what a lost fight leaves. The wait also needs
        // currentMenu to be the death menu before any key is sent.
        player[5] = 0;
        player[1] = 14;
        Emulator.waitFor("the death screen", 20, () -> game.getInt("gameState.action") == 26
                && game.get("gameState.currentMenu") == game.get("gameState.deathMenu"));
    }

    @Test
    public void e_deathOffersRetryAndTown() throws Exception {
        die();
        // The first entry retries stage 3 with health above 0. After a second death, one step down
        // and a confirm take the player back to the town.
        game.press(-5);
        waitForPlay();
        assertEquals(3, game.getInt("stage"));
        assertTrue(game.player()[5] > 0);
        die();
        game.press(-2);
        game.press(-5);
        waitForPlay();
        assertEquals(0, game.getInt("stage"));
    }

    /**
     * Name order puts this after e_deathOffersRetryAndTown, because 'd' sorts before 'x'. It
     * therefore starts in the town and loads stage 3 itself.
     */
    @Test
    public void e_exitOpensTheNextStageForGood() throws Exception {
        game.loadStage(3);
        // Putting the player's x at the first value of script.exitArea stands it on the exit,
        // which opens the travel list (action 28).
        game.player()[11] = ((int[]) game.get("script.exitArea"))[0];
        Emulator.waitFor("the travel list", 30, () -> game.getInt("gameState.action") == 28);
        // With stage 4 opened the list has four entries, and three steps down select the one that
        // loads stage 4.
        assertEquals(4, game.getInt("gameState.listCount"));
        for (int i = 0; i < 3; i++) {
            game.press(-2);
        }
        game.press(-5);
        waitForPlay();
        assertEquals(4, game.getInt("stage"));
        // Stage 4 started from the save, which still holds the stage that the exit opened.
        assertEquals(4, game.getInt("gameState.openedStage"));
    }

    @Test
    public void f_bossResultLeadsOnToTownWhereTheTaskIsMarkedDone() throws Exception {
        ((int[]) game.get("inventory.flags"))[0] = 1;
        // The first task sends the player to stage 5's boss.
        game.set("level.activeIndex", 1);
        game.loadStage(5);
        // Group 6, slot 0 holds stage 5's boss; StagesTest's boss table also pairs stage 5 with
        // group 6.
        Object boss = Array.get(Array.get(game.get("level.actors"), 6), 0);
        int[] state = (int[]) Emulator.get(boss, "state");
        state[5] = 0;
        state[1] = 14;
        game.playUntil("the boss result", 60, () -> game.getInt("gameState.action") == 31);
        game.press(-5);
        waitForPlay();
        assertEquals(0, game.getInt("stage"));
        assertTrue(game.getInt("gameState.openedStage") >= 6);
        assertEquals(0, game.getInt("level.currentIndex"));
        // Back in the town, the task's scene marks it done.
        Emulator.waitFor("the task done", 60, () -> ((int[]) game.get("level.levelFlags"))[1] == 3);
    }

    @Test
    public void g_lastBossAfterAllTasksLeadsThroughTheEndingToTheTitle() throws Exception {
        int[] scenes = (int[]) game.get("cutscene.stageStates");
        // Scenes 0 to 6 and every task flag are set to 3, the value these tests read as done.
        // Stage 25 is opened so the last scene can start there.
        java.util.Arrays.fill(scenes, 0, 7, 3);
        java.util.Arrays.fill((int[]) game.get("level.levelFlags"), 3);
        game.set("gameState.openedStage", (short) 25);
        // The last scene plays as the player comes to stage 25 with all tasks done.
        game.loadStage(25);
        game.playUntil("the last scene", 60, () -> ((int[]) game.get("cutscene.stageStates"))[7] == 3
                && game.getInt("screenState") == 2);
        // inventory.flags[24] reads 2 after the last scene and 3 once the ending has returned to
        // the title.
        assertEquals(2, ((int[]) game.get("inventory.flags"))[24]);
        int[] boss = (int[]) Emulator.get(Array.get(Array.get(game.get("level.actors"), 9), 0), "state");
        boss[5] = 0;
        boss[1] = 14;
        game.playUntil("the boss result leading to the ending", 60, () -> game.getInt("gameState.action") == 31
                && game.getInt("gameState.actionPhase") == 1);
        game.press(-5);
        Emulator.waitFor("the ending", 20, () -> game.getInt("screenState") == 8);
        Emulator.waitFor("the title", 60, () -> {
            // Key 48 is pressed on every check, as StagesTest does for cutscenes, to move the
            // ending along until the title (action 5) shows.
            game.press(48);
            return game.getInt("gameState.action") == 5;
        });
        assertEquals(3, ((int[]) game.get("inventory.flags"))[24]);
    }
}
