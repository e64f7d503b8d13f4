/**
 * The story's tables and where the story stands: which cutscene stage starts where
 * (GameView.updateGameLogic scans triggers each gameplay frame), the stage's exit box, and the
 * chain of NPC events that the town and the boss stages run one after another.
 */
public final class EventRunner {
    /**
     * One row per cutscene stage c: [0] 1 when the action key is needed, [1] inventory flag
     * index or -1, [2] a cutscene that must not have started or -1, [3] a cutscene that must be
     * done or -1, [4] the stage it runs in, [5] the value flag [1] must hold. Each stage needs the
     * one before it: 0 is the intro on stage 26 (the transition starts it before any gameplay),
     * 1 to 3 the first fight on stage 26, 4 and 5 stage 27, 6 the end of the boss on stage 25, and
     * 7 the last scene on stage 25 once flags[24] is 2. GameView itself fires 3 on the two
     * defeated type-23 fighters and 6 on fighter 9's state, not on the area.
     */
    int[][] triggers = {
            {0, -1, -1, -1, 26, 0},
            {0, -1, -1, 0, 26, 0},
            {0, -1, -1, 1, 26, 0},
            {0, -1, -1, 2, 26, 0},
            {0, -1, -1, 3, 27, 0},
            {0, -1, -1, 4, 27, 0},
            {0, -1, -1, 5, 25, 0},
            {0, 24, -1, 6, 25, 2}};
    /**
     * Box {left, top, right, bottom} the player must touch to start cutscene c: the start of the
     * stage for 1 and 4, a band 400 to 480 pixels in for 2 and 5, the whole stage otherwise.
     */
    int[][] triggerAreas = {
            {0, 0, 32767, 320},
            {0, 0, 160, 320},
            {400, 0, 480, 320},
            {0, 0, 32767, 320},
            {0, 0, 160, 320},
            {400, 0, 480, 320},
            {0, 0, 32767, 320},
            {0, 0, 32767, 320}};
    /** Cutscene stage that trigger c starts. */
    int[] pendingSlot = {0, 1, 2, 3, 4, 5, 6, 7};
    /** The loaded stage's exit box {left, top, right, bottom} (StageMap.exitBox); null for none. */
    int[] exitArea;
    /**
     * NPC events in the order they happen: [0] stage, [1] dialog id, [2] target (0 to 4 a town
     * NPC; above 5 the actor group target - 10 coming into view, or for 18 just present), [3]
     * type (1 chat, 2 task, 3 sale, 4 new skill, 5 scene), [4] inventory flag index or -1, [5] the
     * value it must hold, or with no flag the type's parameter, [6] the scene when there is a flag.
     * Dialog 12 hatches the first egg; tasks 30, 46 and 75 each send the player to a boss stage
     * (5, 10 and 20), where the boss's approach is the next event; after the first task the sale
     * at NPC 2 comes first, since its dialog opens travel (openedStage 1) at the town's left edge. The
     * chat after the new skill is the event that GameView's pending-skill screen passes over.
     */
    int[][] events = {
            {0, 12, 0, 1, -1, 0, 0},
            {0, 30, 1, 2, -1, 0, 0},
            {0, 32, 2, 3, -1, 1, 0},
            {5, 31, 16, 1, -1, 0, 0},
            {0, 46, 1, 2, -1, 0, 0},
            {10, 47, 18, 1, -1, 0, 0},
            {0, 48, 3, 4, -1, 1, 0},
            {0, 49, 4, 1, -1, 0, 0},
            {0, 75, 1, 2, -1, 0, 0},
            {20, 76, 15, 1, -1, 0, 0},
            {0, 77, 0, 5, -1, 2, 0}};
    /** Per event: 0 waiting, 2 started, 3 done. */
    int[] eventStates = new int[this.events.length];
    int eventIndex;
    /** events[eventIndex][3] of the event that last started. */
    int eventType;
    /** Target of the current event, marked in the town while it is 0 to 4; -1 for none. */
    int targetNpc = -1;
    /** 1 while the player walks off the screen after taking an exit. */
    int transitionState;
    /** The town's exit prompt has been shown since the player reached the edge. */
    boolean prompted;
    /** Dialog 12's hatching scene has played. */
    boolean sceneFlag;

    /** Back to the start of the story, for a new game after the ending. */
    public final void reset() {
        for (int i = 0; i < this.eventStates.length; i++) {
            this.eventStates[i] = 0;
        }
        this.eventIndex = 0;
        this.eventType = 0;
        this.targetNpc = -1;
        this.transitionState = 0;
        this.prompted = false;
        this.sceneFlag = false;
    }
}
