import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Array;

import org.junit.Test;

/** A new game plays its prologue, stages 26, 27 and 25 with their cutscenes, into the town. */
public class PrologueTest {

    /** The fighter i of group g while it lives, or null. */
    private static int[] living(Emulator game, int g, int i) throws Exception {
        Object row = Array.get(game.get("level.actors"), g);
        if (row == null || Array.getLength(row) <= i) {
            return null;
        }
        int[] state = (int[]) Emulator.get(Array.get(row, i), "state");
        return state[5] > 0 ? state : null;
    }

    @Test
    public void aNewGamePlaysThroughItsCutscenesIntoTheTown() throws Exception {
        Emulator game = Emulator.start();
        game.newGameToPlay();
        // The user fights the two soldiers of stage 26 and the boss of stage 25, and otherwise
        // walks right, to the exits.
        game.playUntil("the town", 600, () -> {
            if (game.getInt("screenState") != 2 || game.getInt("stage") == 0) {
                return game.getInt("stage") == 0;
            }
            int[] enemy = game.getInt("stage") == 26 ? living(game, 23, 0) : living(game, 9, 0);
            if (enemy == null && game.getInt("stage") == 26) {
                enemy = living(game, 23, 2);
            }
            int[] player = game.player();
            if (enemy == null) {
                game.hold(-4, 250);
            } else if (Math.abs(enemy[11] - player[11]) > 30 || player[2] != (enemy[11] > player[11] ? 1 : 0)) {
                game.hold(enemy[11] > player[11] ? -4 : -3, 120);
            } else {
                game.hold(53, 200);
            }
            return false;
        });
        game.playUntil("play in the town", 60, () -> game.getInt("screenState") == 2 && game.getInt("gameState.action") == 0);
        assertArrayEquals(new int[] {3, 3, 3, 3, 3, 3, 3, 0}, (int[]) game.get("cutscene.stageStates"));
        assertEquals(0, game.getInt("level.currentIndex"));
    }
}
