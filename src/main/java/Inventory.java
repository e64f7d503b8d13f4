/**
 * Story progress that goes into the save with the rest (GameView.saveGame writes it at slots 193
 * and 205 to 229).
 */
public final class Inventory {
    /**
     * Story flags. flags[0] is the main story counter; flags[24] is 2 while the ending is due and 3
     * once it has been seen. The cutscene triggers and NPC events test the others by index.
     */
    int[] flags = new int[25];
    /** Kills of the current task's target group, counted by EffectManager up to the task's goal. */
    int progress;
}
