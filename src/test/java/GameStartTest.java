import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/** The title's jobs, in the running program: new game, continue, the sound option and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStartTest {

    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
    }

    /**
     * Finds the player: level.actors holds one row per group, and the player sits at slot 0 of the
     * row that level.currentIndex names.
     */
    private static Object player() throws Exception {
        Object actors = game.get("level.actors");
        return Array.get(Array.get(actors, game.getInt("level.currentIndex")), 0);
    }

    /** Pauses with the soft key and chooses the pause menu's return to the title. */
    private static void backToTitle() throws Exception {
        game.press(-6);
        // The keys that follow only reach the pause menu once action 11 is showing, so the test
        // waits for it before pressing them.
        Emulator.waitFor("the pause menu", 10, () -> game.getInt("gameState.action") == 11);
        game.press(-2);
        game.press(-5);
        Emulator.waitFor("the title", 10, () -> game.getInt("gameState.action") == 5);
    }

    @Test
    public void a_newGameReachesPlayInStage26() throws Exception {
        game.newGameToPlay();
        assertEquals(26, game.getInt("stage"));
        int x = ((int[]) Emulator.get(player(), "state"))[11];
        assertTrue(x >= 0 && x < 1024);
    }

    @Test
    public void b_continueRestoresTheSave() throws Exception {
        ((int[]) game.get("level.itemCounts"))[68] = 77;
        // 77 is saved and then cleared in memory, so the assertion at the end can only pass if
        // continue reads the value back from the save.
        Emulator.call(game.view, "saveGame");
        ((int[]) game.get("level.itemCounts"))[68] = 0;
        backToTitle();
        // Continue is the second entry now that a save exists.
        game.press(-2);
        game.press(-5);
        game.playUntil("play", 90, () -> game.getInt("screenState") == 2 && game.getInt("gameState.action") == 0);
        assertEquals(77, ((int[]) game.get("level.itemCounts"))[68]);
    }

    @Test
    public void c_soundOptionDecidesTheMusic() throws Exception {
        backToTitle();
        // Sound is the third entry: open its choice box and take "off", then "loud".
        game.press(-2);
        game.press(-2);
        game.press(-5);
        game.press(-1);
        game.press(-1);
        game.press(-5);
        assertEquals(0, game.getInt("gameState.soundLevel"));
        Thread.sleep(500);
        assertNull(game.get("music.player"));
        game.press(-5);
        game.press(-2);
        game.press(-2);
        game.press(-5);
        assertEquals(2, game.getInt("gameState.soundLevel"));
        Emulator.waitFor("the title music", 10, () -> game.get("music.player") != null);
    }

    @Test
    public void d_exitEndsTheMidlet() throws Exception {
        game.press(-2);
        game.press(-5);
        Emulator.waitFor("the MIDlet to end", 10, () -> MIDletBridge.getCurrentMIDlet() != game.midlet);
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
