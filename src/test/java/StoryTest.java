import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Dialogs, cutscenes and the new pet's skill demo, in the running program. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {

    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
        Emulator.waitFor("the title", 30, () -> game.getInt("gameState.action") == 5);
        game.press(-5);
    }

    @Test
    public void a_cutsceneDialogEndsWithPhase2AndTheCutsceneGoesOn() throws Exception {
        Emulator.waitFor("the first cutscene dialog", 60, () -> {
            if (game.getInt("screenState") == 4 && game.getInt("gameState.action") != 3) {
                game.press(48);
            }
            return game.getInt("gameState.action") == 3 && game.getInt("gameState.phase") == 1;
        });
        int step = game.getInt("cutscene.step");
        Emulator.waitFor("the dialog's end", 10, () -> {
            game.press(-5);
            return game.getInt("gameState.action") != 3;
        });
        assertEquals(2, game.getInt("gameState.phase"));
        assertEquals(4, game.getInt("screenState"));
        Emulator.waitFor("the next step", 10, () -> game.getInt("cutscene.step") > step);
    }

    @Test
    public void b_townEventOpensItsDialogAndPlayResumesWhenPaged() throws Exception {
        game.playUntil("play", 90, () -> game.getInt("screenState") == 2);
        game.loadStage(0);
        // The first event is the egg at NPC 0: its hatching scene, then the new pet, then its dialog.
        int npc = ((int[][]) game.get("effects.monsterSlots"))[0][0];
        game.player()[11] = npc;
        Emulator.waitFor("the egg scene", 20, () -> game.getInt("screenState") == 4);
        game.press(53);
        Emulator.waitFor("the new pet", 60, () -> game.getInt("gameState.action") == 14);
        game.press(-5);
        Emulator.waitFor("the egg's dialog", 20, () -> game.getInt("gameState.action") == 3
                && game.getInt("gameState.npcId") == 12);
        assertEquals(1, game.getInt("level.petCount"));
        Emulator.waitFor("play", 10, () -> {
            game.press(-5);
            return game.getInt("screenState") == 2 && game.getInt("gameState.action") == 0;
        });
        Emulator.waitFor("the event done", 10, () -> ((int[]) game.get("script.eventStates"))[0] == 3);
    }

    @Test
    public void c_afterTheFirstTaskTheSaleOpensTravelAtTheLeftEdge() throws Exception {
        // NPC 1 gives the first task, then NPC 2's sale opens travel.
        for (int k = 1; k <= 2; k++) {
            final int event = k;
            game.player()[11] = ((int[][]) game.get("effects.monsterSlots"))[k][0];
            game.playUntil("event " + k, 30, () -> ((int[]) game.get("script.eventStates"))[event] == 3);
        }
        assertEquals(1, game.getInt("gameState.openedStage"));
        // Standing at the left edge, turned left, opens the travel list.
        game.player()[2] = 0;
        game.player()[11] = 10;
        Emulator.waitFor("the travel list", 20, () -> game.getInt("gameState.action") == 28);
        game.press(-7);
    }

    @Test
    public void d_skillRewardLeadsThroughTheDemoBackToPlay() throws Exception {
        // Away from the NPCs, a pending skill reward opens the new pet screen.
        game.player()[11] = 100;
        game.set("gameState.skillId", 1);
        Emulator.waitFor("the new pet", 20, () -> game.getInt("gameState.action") == 14);
        game.press(-5);
        Emulator.waitFor("the skill demo", 10, () -> game.getInt("screenState") == 10);
        assertEquals(0, game.getInt("cutscene.pendingSlot"));
        assertEquals(0, game.getInt("gameState.skillId"));
        Emulator.waitFor("the demo's end", 120, () -> {
            game.press(48);
            return game.getInt("screenState") != 10;
        });
        // Back in play; the second pet may reach an achievement at once, whose popup is closed.
        game.playUntil("play", 20, () -> game.getInt("screenState") == 2 && game.getInt("gameState.action") == 0);
        assertTrue(game.getInt("level.petCount") == 2);
    }
}
