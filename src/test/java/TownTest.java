/*
 * Drives the running game through one emulator that every test shares: set-up starts a new game,
 * loads stage 0 and moves the story's event index past its last event. Each test stands the player
 * by an NPC or slot, writes counts straight into the game's arrays, opens a screen with key
 * presses and checks the arrays afterwards. The tests run in name order and share state, so the
 * gold, items and stage that one test leaves are what the next one starts from. After each test,
 * key -7 is pressed while screenState is 3 until play (state 2) returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The town's services, each opened with the fire key next to it, in the running program. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest {

    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
        game.newGameToPlay();
        game.loadStage(0);
        // The story's events are over, so only the services answer the fire key.
        game.set("script.eventIndex", ((int[][]) game.get("script.events")).length);
    }

    /** Stands by NPC k and holds fire until its screen (action) opens. */
    private static void open(int k, int action) throws Exception {
        // Copies NPC k's first slot value into the player's entry 11, then waits until the game
        // reports k as the selected monster.
        game.player()[11] = ((int[][]) game.get("effects.monsterSlots"))[k][0];
        Emulator.waitFor("NPC " + k + " selected", 5, () -> game.getInt("effects.selectedMonster") == k);
        Emulator.waitFor("service " + k, 20, () -> {
            // Key 53 is held for 200 on each try until the action matches; the wait for menuState
            // 0 that follows keeps the next press from reaching a screen still setting up.
            game.hold(53, 200);
            return game.getInt("gameState.action") == action;
        });
        Emulator.waitFor("its set-up", 5, () -> game.getInt("gameState.menuState") == 0);
    }

    private static int[] items() throws Exception {
        return (int[]) game.get("level.itemCounts");
    }

    @After
    public void backToPlay() throws Exception {
        Emulator.waitFor("play", 10, () -> {
            if (game.getInt("screenState") == 3) {
                game.press(-7);
            }
            return game.getInt("screenState") == 2;
        });
    }

    @Test
    public void a_shopSellsForGoldAndRefusesWithout() throws Exception {
        // With 30 gold, the first purchase leaves item 0 at 1 and gold at 10, so the second is
        // refused: the counts stay the same and the message timer runs.
        items()[68] = 30;
        open(0, 30);
        game.press(-5);
        assertEquals(1, items()[0]);
        assertEquals(10, items()[68]);
        game.press(-5);
        assertEquals(1, items()[0]);
        assertEquals(10, items()[68]);
        assertTrue(game.getInt("gameState.messageTimer") > 0);
    }

    @Test
    public void b_achievementTierRisesAfterItsGoal() throws Exception {
        int[] records = (int[]) game.get("gameState.records");
        // Record 1 at 50 opens the popup with no key; its press raises record 1's tier to 1.
        records[1] = 50;
        // The popup's action comes a moment before its menu state.
        Emulator.waitFor("the achievement", 10, () -> game.getInt("gameState.action") == 23
                && game.getInt("gameState.menuState") == 3);
        game.press(-5);
        assertEquals(1, ((int[]) game.get("gameState.achievementLevels"))[1]);
    }

    @Test
    public void c_equippingChangesTheStatBonus() throws Exception {
        items()[48] = 1;
        open(2, 9);
        game.press(-5);
        // Equipping item 48 fills slot 0, and stat bonus 0 then equals column 2 of the table's row
        // 0.
        assertEquals(48, ((int[]) game.get("gameState.equipIds"))[0]);
        int[] row = ((int[][]) game.get("gameState.equipTable"))[0];
        assertEquals(row[2], ((int[]) game.get("level.statBonus"))[0]);
    }

    @Test
    public void d_healerRestoresThePetsForGold() throws Exception {
        int[][] pets = (int[][]) game.get("level.petStats");
        // Pet 2's entry 8 at 1 must return to its entry 0, paid from the 100 gold.
        pets[2][8] = 1;
        items()[68] = 100;
        open(3, 19);
        game.press(-5);
        assertEquals(pets[2][0], pets[2][8]);
        assertTrue(items()[68] < 100);
    }

    @Test
    public void e_jobIsTakenAndCompletedByItsKills() throws Exception {
        open(4, 10);
        game.press(-5);
        assertEquals(1, game.getInt("gameState.activeJob"));
        assertEquals(1, ((int[]) game.get("inventory.flags"))[1]);
        game.press(-7);
        // The job's target group fights on stage 1; its last kill completes it.
        game.set("inventory.progress", 9);
        int gold = items()[68];
        game.loadStage(1);
        Object enemy = java.lang.reflect.Array.get(java.lang.reflect.Array.get(game.get("level.actors"), 10), 0);
        int[] state = (int[]) Emulator.get(enemy, "state");
        // The player goes 60 below the enemy's entry 11 and waits for canCounter; the enemy's
        // entry 5 is then zeroed, and completion must pay at least 100 gold.
        game.player()[11] = state[11] - 60;
        Emulator.waitFor("the enemy in view", 10, () -> (Boolean) Emulator.get(enemy, "canCounter"));
        state[5] = 0;
        Emulator.waitFor("the job done", 20, () -> ((int[]) game.get("inventory.flags"))[1] == 2);
        assertTrue(items()[68] >= gold + 100);
        // Stage 0 is reloaded so the next test starts in town.
        game.loadStage(0);
    }

    @Test
    public void f_petSlotSendsItsPetToFight() throws Exception {
        int[] flags = (int[]) game.get("level.levelFlags");
        // Flag 0 at 3 makes slot 0 answer the fire key; choosing from battleHero 1 ends at 3.
        flags[0] = 3;
        game.player()[11] = ((int[][]) game.get("level.slotPositions"))[0][0] + 20;
        Emulator.waitFor("the pet slot", 20, () -> {
            game.hold(53, 200);
            return game.getInt("gameState.action") == 18;
        });
        Emulator.waitFor("its set-up", 5, () -> game.getInt("gameState.menuState") == 0);
        game.set("gameState.battleHero", 1);
        game.press(-5);
        assertEquals(3, game.getInt("gameState.battleHero"));
    }
}
