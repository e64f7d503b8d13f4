import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every stage in the running program: each loads through the game's own loader (action 13) with
 * the player and the map's actors on the map, a beaten boss leads to the boss result (action 31),
 * the bosses of stages 15 and 20 fall to the attack key, and each stage event that runPattern
 * plays reaches its end.
 */
public class StagesTest {

    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
        Emulator.waitFor("the title", 30, () -> game.getInt("gameState.action") == 5);
    }

    private static boolean loopRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("GameView") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Plays on (dialogs, level-ups and achievements with fire, cutscenes with '0') until the condition holds. */
    private static void playUntil(String what, Emulator.Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            assertTrue("the game loop ended before " + what, loopRuns());
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            int screen = game.getInt("screenState"), action = game.getInt("gameState.action");
            if (action == 3 || screen == 3 && (action == 8 || action == 23)) {
                game.press(-5);
            } else if (screen == 4) {
                game.press(48);
            } else {
                Thread.sleep(40);
            }
        }
    }

    private static boolean inPlay() throws Exception {
        return game.getInt("screenState") == 2 && game.getInt("gameState.action") == 0;
    }

    /** Loads the stage as a stage change does, with the given player layer, until the loader is done. */
    private static void load(int stage, int hero) throws Exception {
        // Out of play first, so that no frame runs the old stage's logic with the new number.
        game.set("screenState", 3);
        Thread.sleep(150);
        game.set("cutscene.subState", 0);
        ((int[]) game.get("cutscene.counters"))[0] = 0;
        game.set("level.currentIndex", hero);
        game.set("stage", stage);
        game.set("nextStage", stage);
        game.set("gameState.loadStep", 0);
        game.set("gameState.action", 13);
        playUntil("the loader of stage " + stage, () -> game.getInt("gameState.action") != 13);
        assertEquals(stage, game.getInt("stage"));
    }

    /** Waits for play or the stage's event after a load. */
    private static void settle() throws Exception {
        playUntil("play", () -> inPlay() || game.getInt("screenState") == 7);
    }

    private static Object fighter(int type, int index) throws Exception {
        Object row = Array.get(game.get("level.actors"), type);
        return row == null || index >= Array.getLength(row) ? null : Array.get(row, index);
    }

    private static int[] state(int type, int index) throws Exception {
        return (int[]) Emulator.get(fighter(type, index), "state");
    }

    @Test
    public void everyStageLoadsWithItsActorsOnTheMap() throws Exception {
        for (int stage = 0; stage <= 30; stage++) {
            // The linking stages use their own layer, as GameView's stage change sets it.
            load(stage, stage == 28 ? 2 : stage == 29 || stage == 30 ? 3 : 0);
            int width = game.getInt("renderer.gridCols") * 16;
            int height = game.getInt("renderer.gridRows") * 16;
            int[][] rows = (int[][]) game.get("renderer.events");
            assertNotNull("stage " + stage + " has no actor rows", rows);
            int[] placed = new int[57];
            for (int[] row : rows) {
                // Rows of types 0 to 4 all place the player.
                int type = row[0] < 5 ? game.getInt("level.currentIndex") : row[0];
                int index = row[0] < 5 ? 0 : placed[type]++;
                String who = "stage " + stage + " actor " + type + "/" + index;
                assertNotNull(who + " missing", fighter(type, index));
                int[] s = state(type, index);
                assertTrue(who + " off the map at " + s[11] + "," + s[12], s[11] >= 0 && s[11] < width && s[12] > 0 && s[12] <= height);
            }
            settle();
        }
    }

    @Test
    public void aBeatenBossLeadsToTheBossResult() throws Exception {
        int[][] bosses = { { 5, 6 }, { 10, 8 }, { 15, 7 }, { 20, 5 }, { 25, 9 } };
        for (int[] boss : bosses) {
            load(boss[0], 0);
            settle();
            // By the boss stages the story has hatched a pet (flags[0] counts them).
            ((int[]) Emulator.get(game.get("inventory"), "flags"))[0] = 1;
            playUntil("the boss of stage " + boss[0] + " in view", () -> Boolean.TRUE.equals(Emulator.get(fighter(boss[1], 0), "active")));
            state(boss[1], 0)[5] = 0;
            // The result opens 200 frames after the boss is down (state 14); most of the wait is skipped.
            playUntil("the boss of stage " + boss[0] + " down", () -> state(boss[1], 0)[1] == 14);
            state(boss[1], 0)[19] = Math.max(state(boss[1], 0)[19], 180);
            playUntil("the boss result of stage " + boss[0], () -> game.getInt("gameState.action") == 31);
        }
    }

    @Test
    public void theBossesOf15And20AreBeatenWithTheAttackKey() throws Exception {
        for (int[] boss : new int[][] { { 15, 7 }, { 20, 5 } }) {
            load(boss[0], 0);
            settle();
            ((int[]) Emulator.get(game.get("inventory"), "flags"))[0] = 1;
            int[] b = state(boss[1], 0);
            // As a user would: walk up to the boss, turn to it and attack, until its result opens.
            game.playUntil("the boss result of stage " + boss[0], 120, () -> {
                int[] p = game.player();
                int dx = b[11] - p[11];
                if (inPlay() && b[5] > 0) {
                    game.hold(Math.abs(dx) > 30 || p[2] != (dx > 0 ? 1 : 0) ? (dx > 0 ? -4 : -3) : 53, 150);
                }
                return game.getInt("gameState.action") == 31;
            });
            assertTrue("stage " + boss[0] + " boss health " + b[5], b[5] <= 0);
        }
    }

    @Test
    public void stageEventsReachTheirEnd() throws Exception {
        // stage, player layer, slotActive entry that opens it (-1: linking stages always run it)
        int[][] events = { { 28, 2, -1 }, { 29, 3, -1 }, { 30, 3, -1 }, { 5, 3, 0 }, { 10, 3, 1 }, { 20, 2, 3 } };
        boolean[] open = (boolean[]) game.get("level.slotActive");
        for (int[] event : events) {
            if (event[2] >= 0) {
                open[event[2]] = true;
            }
            load(event[0], event[1]);
            settle();
            assertEquals("stage " + event[0] + " event", 7, game.getInt("screenState"));
            playUntil("the end of the stage " + event[0] + " event", () -> game.getInt("screenState") != 7);
            assertEquals(0, game.getInt("cutscene.subState"));
            if (event[2] >= 0) {
                open[event[2]] = false;
            }
            // The end starts the stage change; let it settle before the next load.
            playUntil("the stage after the event", () -> inPlay() || game.getInt("screenState") == 7);
        }
    }
}
