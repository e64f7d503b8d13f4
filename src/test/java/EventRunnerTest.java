import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventRunnerTest {

    @Test
    public void eachCutsceneIsStartedInItsStageAfterTheOneBefore() {
        EventRunner runner = new EventRunner();
        // Stages whose actors the cutscenes of AnimalBattleScript.runStep move: 26, 27 and 25.
        int[] stages = {26, 26, 26, 26, 27, 27, 25, 25};
        for (int c = 0; c < 8; c++) {
            assertEquals(c, runner.pendingSlot[c]);
            assertEquals(stages[c], runner.triggers[c][4]);
            assertEquals(c - 1, runner.triggers[c][3]);
        }
        // The last scene waits for the ending flag.
        assertEquals(24, runner.triggers[7][1]);
        assertEquals(2, runner.triggers[7][5]);
    }

    @Test
    public void theSpecialDialogsComeOnceInOrderAndEveryTypeOccurs() {
        EventRunner runner = new EventRunner();
        int[] special = {12, 30, 46, 75};
        int next = 0;
        boolean[] types = new boolean[6];
        for (int i = 0; i < runner.events.length; i++) {
            // No event lies away from the town before a sale has opened travel.
            assertTrue(runner.events[i][0] == 0 || types[3]);
            types[runner.events[i][3]] = true;
            for (int k = 0; k < special.length; k++) {
                if (runner.events[i][1] == special[k]) {
                    assertEquals(next, k);
                    next++;
                    // A task is followed by the approach of its boss on the boss stage, the
                    // first one after the sale.
                    if (k > 0) {
                        assertEquals(2, runner.events[i][3]);
                        int boss = k == 1 ? i + 2 : i + 1;
                        assertTrue(runner.events[boss][0] % 5 == 0 && runner.events[boss][2] > 5);
                    }
                }
            }
        }
        assertEquals(special.length, next);
        for (int t = 1; t <= 5; t++) {
            assertTrue(types[t]);
        }
        assertEquals(runner.events.length, runner.eventStates.length);
    }

    @Test
    public void resetStartsTheChainAgain() {
        EventRunner runner = new EventRunner();
        runner.eventIndex = 3;
        runner.eventStates[0] = 3;
        runner.targetNpc = 2;
        runner.sceneFlag = true;
        runner.prompted = true;
        runner.reset();
        assertEquals(0, runner.eventIndex);
        assertEquals(0, runner.eventStates[0]);
        assertEquals(-1, runner.targetNpc);
        assertTrue(!runner.sceneFlag && !runner.prompted);
    }
}
