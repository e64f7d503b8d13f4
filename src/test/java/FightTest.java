import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The fight in the running program: hero 3 (the first pet) in stage 1, played with the keys as a
 * user would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {

    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
        game.newGameToPlay();
        game.loadStage(1);
        assertEquals(3, game.getInt("spriteManager.currentIndex"));
        // The first pet has joined (the story counter the pets raise), so the fight is for real.
        ((int[]) game.get("inventory.flags"))[0] = 1;
    }

    /** The living enemy (groups 5 to 24) nearest to the player, or null. */
    private static int[] enemy() throws Exception {
        Object actors = game.get("spriteManager.actors");
        int[] best = null;
        for (int g = 5; g < 25; g++) {
            Object row = Array.get(actors, g);
            for (int i = 0; row != null && i < Array.getLength(row); i++) {
                int[] s = (int[]) Emulator.get(Array.get(row, i), "state");
                if (s[5] > 0 && s[1] != 14 && (best == null || Math.abs(s[11] - game.player()[11]) < Math.abs(best[11] - game.player()[11]))) {
                    best = s;
                }
            }
        }
        return best;
    }

    /**
     * Plays on until the condition holds, closing the level-up and achievement screens that the
     * fight and the play time bring, as a user would.
     */
    private static void until(String what, int seconds, Emulator.Condition condition) throws Exception {
        try {
            game.playUntil(what, seconds, () -> {
                if (game.getInt("gameState.action") == 8 || game.getInt("gameState.action") == 23) {
                    game.press(-5);
                }
                return game.getInt("screenState") == 2 && game.getInt("gameState.action") == 0 && condition.holds();
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; player " + Arrays.toString(game.player()) + ", enemy " + Arrays.toString(enemy()));
        }
    }

    /** Holds the key in play. */
    private static void hold(int key, long millis) throws Exception {
        until("play", 30, () -> true);
        game.hold(key, millis);
    }

    /** Walks up to the enemy and turns towards it. */
    private static void approach(int[] enemy) throws Exception {
        until("the enemy", 20, () -> {
            int dx = enemy[11] - game.player()[11];
            if (Math.abs(dx) <= 40 && game.player()[2] == (dx > 0 ? 1 : 0)) {
                return true;
            }
            hold(dx > 0 ? -4 : -3, 100);
            return false;
        });
    }

    @Test
    public void a_walkingAndJumpingMoveThePlayerAndTheCameraFollows() throws Exception {
        int x = game.player()[11];
        int ground = game.player()[12];
        int camera = game.getInt("camera.cameraX");
        until("walking right", 10, () -> {
            hold(-4, 200);
            return game.player()[11] > x + 80;
        });
        assertTrue(game.getInt("camera.cameraX") > camera);
        until("turning left", 10, () -> {
            hold(-3, 200);
            return game.player()[2] == 0;
        });
        hold(-1, 200);
        until("the jump", 10, () -> game.player()[12] < ground - 20);
        until("the landing", 10, () -> game.player()[12] == ground && game.player()[1] == 0);
    }

    @Test
    public void b_aSkillSpendsManaAndWithoutEnoughShowsTheWarning() throws Exception {
        int[] items = (int[]) game.get("spriteManager.itemCounts");
        items[3] = 0;
        items[4] = 0;
        int mana = game.player()[7];
        hold(55, 200);
        until("the skill", 10, () -> game.player()[1] == 10);
        assertTrue(game.player()[7] < mana);
        String warning = ((String[]) game.get("gameState.sprites"))[4];
        until("the warning", 60, () -> {
            until("standing", 10, () -> game.player()[1] == 0);
            hold(55, 200);
            return game.getInt("gameState.actorWidth") > 0 && warning.equals(game.get("gameState.nextSprite"));
        });
        assertTrue(game.player()[7] < game.player()[8] / 4);
    }

    @Test
    public void c_anEnemyTurnsAndAttacksBack() throws Exception {
        // The player walks past the enemy and waits at its back, out of reach of its attack.
        int[] enemy = enemy();
        int side = enemy[2] == 0 ? 1 : -1;
        until("behind the enemy", 20, () -> {
            int behind = (game.player()[11] - enemy[11]) * side;
            if (behind > 13 && behind <= 30) {
                return true;
            }
            hold(behind > 13 == side > 0 ? -3 : -4, 100);
            return false;
        });
        int hp = game.player()[5];
        until("a hit", 30, () -> game.player()[5] < hp);
    }

    @Test
    public void d_anAttackLowersTheEnemysHealthAndShowsADamageNumber() throws Exception {
        int[] enemy = enemy();
        int hp = enemy[5];
        until("a hit on the enemy", 30, () -> {
            approach(enemy);
            hold(53, 250);
            return enemy[5] < hp;
        });
        // The number comes with the effects' update after the hit.
        Object numbers = game.get("effects.tiles");
        Emulator.waitFor("its damage number", 5, () -> {
            boolean shown = false;
            for (int i = 0; i < Array.getLength(numbers); i++) {
                Object n = Array.get(numbers, i);
                shown |= ((Number) Emulator.get(n, "health")).intValue() != 0 && ((Number) Emulator.get(n, "level")).intValue() > 0
                        && ((Number) Emulator.get(n, "power")).intValue() == enemy[0];
            }
            return shown;
        });
    }

    @Test
    public void e_aDefeatedEnemyDropsAnItemThePlayerPicksUp() throws Exception {
        int[] items = (int[]) game.get("spriteManager.itemCounts");
        int[] before = items.clone();
        int[] enemy = enemy();
        until("the enemy's defeat", 40, () -> {
            approach(enemy);
            hold(53, 250);
            return enemy[5] <= 0;
        });
        // The drops fly out of the enemy; the player walks over them.
        Object drops = game.get("effects.actors");
        int n = Array.getLength(drops);
        until("a pickup", 20, () -> {
            for (int i = n - 9; i < n; i++) {
                int state = ((Number) Emulator.get(Array.get(drops, i), "health")).intValue();
                if (state == 1 || state == 3 || state == 5) {
                    int x = ((int[]) Emulator.get(Array.get(drops, i), "stats"))[0];
                    hold(x > game.player()[11] ? -4 : -3, 80);
                    break;
                }
            }
            // A pickup is listed on the screen with its code, and that item's count has risen.
            for (int code : (int[]) game.get("effects.floatingCodes")) {
                if (code >= 0 && items[code] > before[code]) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void f_aPotionIsUsedWhenHealthIsLow() throws Exception {
        int[] items = (int[]) game.get("spriteManager.itemCounts");
        items[0] = 1;
        int[] player = game.player();
        player[5] = player[6] / 5;
        until("the potion and its message", 10, () -> items[0] == 0
                && ((String) game.get("gameState.nextSprite")).contains("血瓶"));
        assertTrue(player[5] > player[6] / 5);
    }

    @Test
    public void g_thePlayersDeathOpensTheDeathScreen() throws Exception {
        game.player()[5] = 0;
        game.playUntil("the death screen", 20, () -> {
            if (game.getInt("gameState.action") == 8 || game.getInt("gameState.action") == 23) {
                game.press(-5);
            }
            return game.getInt("gameState.action") == 26;
        });
        assertEquals(3, game.getInt("screenState"));
    }
}
