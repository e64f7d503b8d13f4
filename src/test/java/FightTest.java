/*
 * Plays one shared game session through the emulator, one test after another in name order, so
 * each test starts from the state the one before left. b2 sorts before b, e before ea, and g,
 * which kills the player, comes last. Movement uses the arrow codes -1 up, -3 left and -4 right,
 * and -5 is fire. The keys '5' (53) and '7' (55) attack and cast a skill. The fighters' state
 * arrays are the game's own, so every read sees live values.
 */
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

    /**
     * Started once for the whole class; every later test builds on it.
     */
    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
        // The intro ends in stage 26. The game's loader then brings in stage 1 with hero 3 as the
        // player.
        game.newGameToPlay();
        game.loadStage(1);
        assertEquals(3, game.getInt("level.currentIndex"));
        // The first pet has joined (the story counter the pets raise), so the fight is for real.
        ((int[]) game.get("inventory.flags"))[0] = 1;
    }

    /** The living enemy (groups 5 to 24) nearest to the player, or null. */
    private static int[] enemy() throws Exception {
        Object actors = game.get("level.actors");
        int[] best = null;
        for (int g = 5; g < 25; g++) {
            Object row = Array.get(actors, g);
            for (int i = 0; row != null && i < Array.getLength(row); i++) {
                int[] s = (int[]) Emulator.get(Array.get(row, i), "state");
                // Keeps the array with health above zero and an action other than 14 whose x lies
                // nearest the player's. player() is read again for each comparison.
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
                // Actions 8 and 23 are the screens a user closes with fire.
                if (game.getInt("gameState.action") == 8 || game.getInt("gameState.action") == 23) {
                    game.press(-5);
                }
                // The && lets the condition, which may itself hold keys, run only in play, that is
                // screenState 2 with action 0.
                return game.getInt("screenState") == 2 && game.getInt("gameState.action") == 0 && condition.holds();
            });
        } catch (AssertionError e) {
            // A timeout adds both state arrays to its message.
            throw new AssertionError(e.getMessage() + "; player " + Arrays.toString(game.player()) + ", enemy " + Arrays.toString(enemy()));
        }
    }

    /** Holds the key in play. */
    private static void hold(int key, long millis) throws Exception {
        // Waiting for play first keeps the key from landing on a menu.
        until("play", 30, () -> true);
        game.hold(key, millis);
    }

    /** Walks up to the enemy and turns towards it. */
    private static void approach(int[] enemy) throws Exception {
        until("the enemy", 20, () -> {
            int dx = enemy[11] - game.player()[11];
            // Done when the player is within 40 pixels and facing the enemy: facing is 1 when the
            // enemy is to the right (dx > 0) and 0 when it is to the left. Otherwise the player
            // takes a 100 ms step toward it.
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
        // Holds right in 200 ms steps until the player is more than 80 pixels further right; the
        // camera must then have moved right too.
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
        // The up key jumps. The feet must rise more than 20 pixels, then come back to the same
        // ground with action 0.
        until("the jump", 10, () -> game.player()[12] < ground - 20);
        until("the landing", 10, () -> game.player()[12] == ground && game.player()[1] == 0);
    }

    @Test
    public void b2_theSecondPetsSkillSpendsManaToo() throws Exception {
        // Hero 2 fights on the player's layer 2, as on its linking stage.
        game.set("level.currentIndex", 2);
        // A fresh load puts hero 2 in place. The finally block loads stage 1 again with hero 3, so
        // the later tests meet the usual setup.
        game.loadStage(1);
        try {
            int mana = game.player()[7];
            hold(55, 200);
            until("the skill", 10, () -> game.player()[1] == 11);
            // Hero 2's skill shows action 11 and costs exactly 10 mana.
            assertEquals(mana - 10, game.player()[7]);
        } finally {
            game.set("level.currentIndex", 3);
            game.loadStage(1);
        }
    }

    @Test
    public void b_aSkillSpendsManaAndWithoutEnoughShowsTheWarning() throws Exception {
        int[] items = (int[]) game.get("level.itemCounts");
        items[3] = 0;
        items[4] = 0;
        int mana = game.player()[7];
        hold(55, 200);
        // Hero 3's skill shows action 10.
        until("the skill", 10, () -> game.player()[1] == 10);
        assertTrue(game.player()[7] < mana);
        String warning = ((String[]) game.get("gameState.warningTexts"))[4];
        // Each round waits for standing (action 0) and casts again. It stops once the warning
        // timer runs and the message equals warningTexts[4]; by then mana must be under a quarter
        // of state[8].
        until("the warning", 60, () -> {
            until("standing", 10, () -> game.player()[1] == 0);
            hold(55, 200);
            return game.getInt("gameState.warningTimer") > 0 && warning.equals(game.get("gameState.messageText"));
        });
        assertTrue(game.player()[7] < game.player()[8] / 4);
    }

    @Test
    public void c_anEnemyTurnsAndAttacksBack() throws Exception {
        // The player walks past the enemy and waits at its back, out of reach of its attack.
        int[] enemy = enemy();
        // side is 1 when the enemy faces left (state[2] is 0), so behind is positive at its back.
        // The player aims for 13 < behind <= 30.
        int side = enemy[2] == 0 ? 1 : -1;
        until("behind the enemy", 20, () -> {
            int behind = (game.player()[11] - enemy[11]) * side;
            if (behind > 13 && behind <= 30) {
                return true;
            }
            // Steps so that behind moves into that band. With side 1 and behind 50, both tests are
            // true and left (-3) lowers it; with behind 5 the first test is false and right (-4)
            // raises it.
            hold(behind > 13 == side > 0 ? -3 : -4, 100);
            return false;
        });
        int hp = game.player()[5];
        // Success is any drop in the player's health within 30 seconds.
        until("a hit", 30, () -> game.player()[5] < hp);
    }

    @Test
    public void d_anAttackLowersTheEnemysHealthAndShowsADamageNumber() throws Exception {
        int[] enemy = enemy();
        int hp = enemy[5];
        // Keeps approaching and holding '5' for 250 ms until the enemy's health falls below its
        // starting value.
        until("a hit on the enemy", 30, () -> {
            approach(enemy);
            hold(53, 250);
            return enemy[5] < hp;
        });
        // The number comes with the effects' update after the hit.
        Object numbers = game.get("effects.damageNumbers");
        // Looks for any damage number with nonzero health, level above 0 and power equal to the
        // enemy's state[0].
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
        int[] items = (int[]) game.get("level.itemCounts");
        // A snapshot, so the live counts can be compared with those from before the fight.
        int[] before = items.clone();
        int[] enemy = enemy();
        until("the enemy's defeat", 40, () -> {
            approach(enemy);
            hold(53, 250);
            return enemy[5] <= 0;
        });
        // The drops fly out of the enemy; the player walks over them.
        Object drops = game.get("effects.drops");
        int n = Array.getLength(drops);
        until("a pickup", 20, () -> {
            // Only the last nine entries of drops are scanned. The first one in state 1, 3 or 5
            // draws an 80 ms step toward its x in stats[0].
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
                // A code below 0 lists nothing. A pickup counts once that item's count exceeds its
                // snapshot.
                if (code >= 0 && items[code] > before[code]) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void ea_aDropHalfOverAGapLandsOnItsEdge() throws Exception {
        until("play", 30, () -> true);
        // The column under the drop's left part is emptied, as at a pit's edge; its right part is
        // over the floor.
        short[][][] grid = (short[][][]) game.get("effects.map.tileGrid");
        // col is five tiles right of the player's tile, and row is the tile row holding the
        // player's y. The column after col must have a layer-0 tile in that row.
        int col = game.player()[11] / 16 + 5;
        int row = game.player()[12] / 16;
        assertTrue(grid[col + 1][row][0] != -1);
        short[] gap = new short[grid[col].length];
        // Layer 0 of col is saved and set to -1 in every row, for the finally block to put back.
        for (int r = 0; r < gap.length; r++) {
            gap[r] = grid[col][r][0];
            grid[col][r][0] = -1;
        }
        Object drop = null;
        Object drops = game.get("effects.drops");
        // Takes the first of the last nine drops whose health is 0.
        for (int i = Array.getLength(drops) - 9; drop == null; i++) {
            if (((Number) Emulator.get(Array.get(drops, i), "health")).intValue() == 0) {
                drop = Array.get(drops, i);
            }
        }
        int[] stats = (int[]) Emulator.get(drop, "stats");
        try {
            // The drop starts 80 pixels above the row at x = col * 16 + 4 and is 25 wide. It
            // therefore spans 4 to 29 pixels past the column's start: 12 pixels over the gap and
            // 13 over the next column's tile.
            System.arraycopy(new int[] {col * 16 + 4, row * 16 - 80, 25, game.getInt("effects.actorHeight"), 0, 0, 0, 3}, 0, stats, 0, 8);
            Emulator.set(drop, "power", 1);
            Emulator.set(drop, "health", (short) 5);
            // The wait ends when stats[7] reaches 0, or once the drop has fallen more than 32
            // pixels below the row's top.
            Emulator.waitFor("the drop to stop", 10, () -> stats[7] == 0 || stats[1] > row * 16 + 32);
            // Resting means the drop's y plus its height in stats[3] equals the row's top edge.
            assertEquals(row * 16 - stats[3], stats[1]);
        } finally {
            // Health 0 frees the drop again, and the tiles go back even when the assertion fails.
            Emulator.set(drop, "health", (short) 0);
            for (int r = 0; r < gap.length; r++) {
                grid[col][r][0] = gap[r];
            }
        }
    }

    @Test
    public void f_aPotionIsUsedWhenHealthIsLow() throws Exception {
        int[] items = (int[]) game.get("level.itemCounts");
        items[0] = 1;
        int[] player = game.player();
        // Health drops to a fifth of state[6]. The single potion must then be spent without a key
        // press and its message shown.
        player[5] = player[6] / 5;
        until("the potion and its message", 10, () -> items[0] == 0
                && ((String) game.get("gameState.messageText")).contains("血瓶"));
        assertTrue(player[5] > player[6] / 5);
    }

    @Test
    public void g_thePlayersDeathOpensTheDeathScreen() throws Exception {
        game.player()[5] = 0;
        // playUntil is called directly, because until would wait for play, which death never
        // returns to; only action 26 counts.
        game.playUntil("the death screen", 20, () -> {
            if (game.getInt("gameState.action") == 8 || game.getInt("gameState.action") == 23) {
                game.press(-5);
            }
            return game.getInt("gameState.action") == 26;
        });
        assertEquals(3, game.getInt("screenState"));
    }
}
