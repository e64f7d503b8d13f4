/*
 * Drives one fighter from integer tables on each applyRules call, in a fixed order: proximity
 * rules choose state[15], timed events keyed by that value may request a state, fighters in the
 * target groups are tested for hits, scripted triggers run, and the fighter may turn toward the
 * first fighter of the caller's group. Events and triggers request a state through nextState and
 * transitionPending, while hits rewrite state[1] and reset the frame counter state[19] at once.
 * computeDamage, tryAttackGroup and checkCondition serve the hit and trigger steps, and
 * updateState separately reacts to tryMove results. All reads and writes go to the state and stats
 * arrays of fighters in the shared units grid.
 */
import java.util.Random;

public final class BattleScript
{
    /**
     * The fighter driven by this script. Its state positions have fixed roles across the class:
     * state[0] is its type, state[1] its state id, state[2] its facing (0 or 1), state[15] the
     * rule result that selects the event list, state[19] the frame counter and state[21] the hit
     * cooldown.
     */
    private Fighter unit;
    /**
     * Requested next state, written together with transitionPending and a reset of state[19]
     * whenever an event or trigger fires; nothing in this class reads it back.
     */
    int nextState;
    /**
     * Fighters grouped by index. Any group may be null and is then skipped. The rule step never
     * scans group 0, and the trigger and facing steps read only element 0 of a group.
     */
    private Fighter[][] units;
    /**
     * State id and frame counter captured as shorts just before a hit interrupts a fighter of type
     * 5..22; both stay -1 until the first such capture.
     */
    short[] savedState = {-1, -1};
    /**
     * Proximity rules, one row each: [0] value for state[15], [1] group to scan (0 defers to the
     * caller's group), [2]..[5] bounds on the state[11] and state[12] differences, [6] period, [7]
     * percent chance, [8] 0 for all bounds or 1 for any bound, [9] -1 any fighter, 0 state[1]
     * equal to [10], 1 state[1] different, and an optional [11] facing.
     */
    int[][] rules;
    /**
     * Trigger rows: [0] required state[15] or -1, [1] state for nextState or -1, [2]
     * checkCondition code or -1, [3] group for tryAttackGroup or -1, [4] required state[1] or -1,
     * [5] required facing or 2 for any, [6] period on state[19] when present, and in rows longer
     * than 7, [7] write target, [8] state index and [9] value.
     */
    int[][] triggers;
    /**
     * Timed events grouped by the value of state[15]. Each row holds [0] the state for nextState,
     * [1] required state[1], [2] period on state[19], [3] percent chance, [4] required facing or 2
     * for any, and [5] an index into rangeChecks, or -1 for no range test.
     */
    int[][][] events;
    /**
     * Raised together with nextState by events and triggers; this class only ever sets it to true.
     */
    boolean transitionPending = false;
    /**
     * Shared generator for every roll: rule and event chances, and through randomBelow the hitKind
     * and damage rolls. A roll is drawn only when the earlier conditions in the same test pass, so
     * adding or reordering a test changes which later draws each roll receives.
     */
    private Random random;
    /**
     * Group picked by the last rule that passed its period and chance gates. It keeps its value
     * across calls when no rule passes, and the trigger step uses it to write to
     * units[activeGroup][0].
     */
    private int activeGroup;
    /**
     * May be null, and then the hit logic never interrupts this fighter. Other fighters' scripts
     * read this array through the target's battle.resetIds to interrupt this fighter when they hit
     * it.
     */
    int[] resetIds;
    /**
     * Group indices that the hit scan visits in order; null turns the hit scan off. A repeated
     * index makes its fighters be tested once per occurrence.
     */
    private int[] targetGroups;
    /**
     * Selects the rangeChecks table for event range tests. It is set afresh before each test: 2
     * for type-8 fighters and 0 for all others.
     */
    private int mode = 0;
    /**
     * Range tests for events, indexed by [mode][row[5] of the event]. Each entry is a single
     * triple, so an event tests exactly one state value. Example: in table 0, entry 3 passes when
     * state[5] lies between -10000000 and 0, and entry 4 passes when it lies between 1 and
     * 1000000000.
     */
    private int[][][] rangeChecks = {{{14, 0, 0}, {14, 1, 1}, {14, 2, 2}, {5, 0, -10000000}, {5, 1000000000, 1}}, 
                                     {{14, 0, 0}, {14, 20, 1}}, 
                                     {{14, 0, 0}, {14, 20, 1}, {24, 0, 0}, {24, 1, 1}, {24, 2, 2}, {5, 0, -10000000}, {5, 1000000000, 1}}};
    
    /**
     * Returns a value in 0..i-1 for a positive i; an argument of 0 is treated as 1 and so yields
     * 0.
     */
    private int randomBelow(int i)
    {
        // Without this, the remainder by zero below would throw ArithmeticException.
        if (i == 0)
        {
            i = 1;
        }
        // nextInt may be negative, which gives a negative remainder; abs folds it back, so
        // randomBelow(10) returns 7 for a remainder of either 7 or -7.
        return Math.abs(random.nextInt() % i);
    }

    /**
     * Runs all behaviour steps for this fighter once. group is the group used when a rule's group
     * entry is 0 (only if group is 0..4), and also the group whose first fighter the final facing
     * step turns toward; -1 skips that facing step. unit and units must be non-null, while any
     * null table skips its step.
     */
    public final void applyRules(int group, int slot) 
    {
        if (this.rules != null) 
        {
            // Every rule is evaluated in order and each match overwrites state[15], so the last
            // matching rule wins. Within one rule the scan stops at the first matching fighter. If
            // no rule matches, state[15] keeps its previous value.
            for (int ruleIndex = 0; ruleIndex < this.rules.length; ++ruleIndex) 
            {
                // A rule row must have exactly 11 or 12 entries; any other length is ignored. The
                // 12th entry, when present, must equal the facing in state[2]. Entry 6 is a period
                // on the frame counter state[19] and must not be 0. Entry 7 is a percent chance:
                // 100 always passes, otherwise a roll in 0..99 must be below it, so 30 passes 30
                // times in 100.
                if ((this.rules[ruleIndex].length == 11 || this.rules[ruleIndex].length == 12 && this.unit.state[2] == this.rules[ruleIndex][11]) && this.unit.state[19] % this.rules[ruleIndex][6] == 0 && (this.rules[ruleIndex][7] == 100 || Math.abs(this.random.nextInt() % 100) < this.rules[ruleIndex][7])) 
                {
                    // Example: with rule[1] = 0 and group = 2, group 2 is scanned. With group = -1
                    // or 7, activeGroup becomes 0 and the rule finds nothing. A non-zero rule[1]
                    // is used whatever the caller passed.
                    if (this.rules[ruleIndex][1] == 0 && group >= 0 && group < 5) 
                    {
                        this.activeGroup = group;
                    } 
                    else 
                    {
                        this.activeGroup = this.rules[ruleIndex][1];
                    }

                    // The activeGroup set above still counts for the trigger step even when its
                    // group is skipped here.
                    if (this.units[this.activeGroup] != null && this.activeGroup != 0) 
                    {
                        for (int enemyIndex = 0; enemyIndex < this.units[this.activeGroup].length; ++enemyIndex) 
                        {
                            // Only fighters whose canCounter flag is set can satisfy a rule.
                            if (this.units[this.activeGroup][enemyIndex].canCounter) 
                            {
                                // rule[9] filters on the other fighter's state id. Any value other
                                // than -1, 0 or 1 matches nobody.
                                if (this.rules[ruleIndex][9] == -1) 
                                {
                                    // rule[8] = 0 needs both differences inside their ranges, and
                                    // rule[8] = 1 needs any one of four one-sided tests; other
                                    // values never match.
                                    if (this.rules[ruleIndex][8] == 0) 
                                    {
                                        // Differences are this fighter's value minus the other's.
                                        // Example: with rule[2..5] = -40, 40, -10, 10, this
                                        // fighter at 130/50 and another at 100/55 give differences
                                        // 30 and -5, both inside, so state[15] takes rule[0].
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] >= this.rules[ruleIndex][2] && this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] <= this.rules[ruleIndex][3] && this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] >= this.rules[ruleIndex][4] && this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] <= this.rules[ruleIndex][5])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                    }
                                    else if (this.rules[ruleIndex][8] == 1)
                                    {
                                        // Any single test suffices. Example: rule[2..5] = 80, -80,
                                        // 1000, -1000 matches a fighter whose state[11] differs by
                                        // 80 or more either way, or whose state[12] differs by
                                        // 1000 or more either way.
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] >= this.rules[ruleIndex][2]) 
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] <= this.rules[ruleIndex][3])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] >= this.rules[ruleIndex][4])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] <= this.rules[ruleIndex][5])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                    }
                                }
                                else if (this.rules[ruleIndex][9] == 0 && this.units[this.activeGroup][enemyIndex].state[1] == this.rules[ruleIndex][10])
                                {
                                    // Same two matching modes as above, applied only to fighters
                                    // whose state[1] equals rule[10].
                                    if (this.rules[ruleIndex][8] == 0)
                                    {
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] >= this.rules[ruleIndex][2] && this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] <= this.rules[ruleIndex][3] && this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] >= this.rules[ruleIndex][4] && this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] <= this.rules[ruleIndex][5])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                    }
                                    else if (this.rules[ruleIndex][8] == 1)
                                    {
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] >= this.rules[ruleIndex][2])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] <= this.rules[ruleIndex][3])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] >= this.rules[ruleIndex][4])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] <= this.rules[ruleIndex][5])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                    }
                                }
                                else if (this.rules[ruleIndex][9] == 1 && this.units[this.activeGroup][enemyIndex].state[1] != this.rules[ruleIndex][10])
                                {
                                    // Same two matching modes, applied only to fighters whose
                                    // state[1] differs from rule[10].
                                    if (this.rules[ruleIndex][8] == 0)
                                    {
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] >= this.rules[ruleIndex][2] && this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] <= this.rules[ruleIndex][3] && this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] >= this.rules[ruleIndex][4] && this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] <= this.rules[ruleIndex][5])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                    }
                                    else if (this.rules[ruleIndex][8] == 1)
                                    {
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] >= this.rules[ruleIndex][2])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[11] - this.units[this.activeGroup][enemyIndex].state[11] <= this.rules[ruleIndex][3])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] >= this.rules[ruleIndex][4])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                        if (this.unit.state[12] - this.units[this.activeGroup][enemyIndex].state[12] <= this.rules[ruleIndex][5])
                                        {
                                            this.unit.state[15] = this.rules[ruleIndex][0];
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Events run after the rules, so they see the state[15] chosen in this same call.
        if (this.events != null) 
        {
            // state[15] must be a valid index into events, and every row in that list needs a
            // non-zero period in [2].
            for (int eventIndex = 0; eventIndex < this.events[this.unit.state[15]].length; ++eventIndex)
            {
                // No event fires while state[19] is 0. Example: with period 10, an event is
                // considered at counter values 10, 20, 30 and so on. Its chance in [3] is tested
                // like a rule's, and only after the other tests pass.
                if (this.unit.state[19] != 0 && this.unit.state[19] % this.events[this.unit.state[15]][eventIndex][2] == 0 && this.unit.state[1] == this.events[this.unit.state[15]][eventIndex][1] && (this.events[this.unit.state[15]][eventIndex][4] == 2 || this.events[this.unit.state[15]][eventIndex][4] == this.unit.state[2]) && (this.events[this.unit.state[15]][eventIndex][3] == 100 || Math.abs(this.random.nextInt() % 100) < this.events[this.unit.state[15]][eventIndex][3])) 
                {
                    // A row[5] of -1 fires without a range test.
                    if (this.events[this.unit.state[15]][eventIndex][5] == -1) 
                    {
                        // Breaking after the reset means the first event in list order that fires
                        // wins, and later rows are not tested.
                        this.unit.state[19] = 0;
                        this.nextState = this.events[this.unit.state[15]][eventIndex][0];
                        this.transitionPending = true;
                        break;
                    }
                    
                    // Must index an entry of the chosen table: 0..4 for mode 0, or 0..6 for mode
                    // 2.
                    int eventRangeIndex = this.events[this.unit.state[15]][eventIndex][5];

                    switch (this.unit.state[0]) 
                    {
                        case 8: 
                        {
                            this.mode = 2;
                            break;
                        }
                        default: 
                        {
                            this.mode = 0;
                            break;
                        }
                    }

                    // Each range check is a triple {state index, upper bound, lower bound}; all must hold
                    boolean judged = false;
                    // Each entry holds one triple, so the loop makes a single pass. Index 0 is
                    // tested, and because 0 equals length − 3, judged becomes true if it holds.
                    // Example: in mode 0, entry 0 {14, 0, 0} passes only when state[14] is 0.
                    int comparisonIndex = 0;
                    while (this.rangeChecks != null && comparisonIndex < this.rangeChecks[this.mode][eventRangeIndex].length) 
                    {
                        if (this.unit.state[this.rangeChecks[this.mode][eventRangeIndex][comparisonIndex]] > this.rangeChecks[this.mode][eventRangeIndex][comparisonIndex + 1] || this.unit.state[this.rangeChecks[this.mode][eventRangeIndex][comparisonIndex]] < this.rangeChecks[this.mode][eventRangeIndex][comparisonIndex + 2]) 
                        {
                            judged = false;
                            break;
                        }
                        // judged turns true only after the last triple has passed.
                        if (comparisonIndex >= this.rangeChecks[this.mode][eventRangeIndex].length - 3)
                        {
                            judged = true;
                            break;
                        }
                        comparisonIndex += 3;
                    }

                    // A failed range test leaves the event loop running, so a later row can still
                    // fire.
                    if (judged) 
                    {
                        this.unit.state[19] = 0;
                        this.nextState = this.events[this.unit.state[15]][eventIndex][0];
                        this.transitionPending = true;
                        break;
                    }
                }
            }
        }
        // The hit step is skipped only for a type-7 fighter whose state[24] is 3. Any other
        // state[24] value or any other type runs it.
        if (this.unit.state[0] != 7 || this.unit.state[24] != 3) 
        {
            // Needs this fighter outside state 14, with state[5] above 0, and a target group list.
            if (this.unit.state[1] != 14 && this.unit.state[5] > 0 && null != this.targetGroups) 
            {
                for (int i = 0; i < this.targetGroups.length; ++i) 
                {
                    if (this.units[this.targetGroups[i]] != null) 
                    {
                        for (int j = 0; j < this.units[this.targetGroups[i]].length; ++j) 
                        {
                            // Fighters in state 14, inactive ones, and those sharing this
                            // fighter's stats[20] value are never hit.
                            if (this.units[this.targetGroups[i]][j].state[1] == 14 || !this.units[this.targetGroups[i]][j].active || this.unit.stats[20] == this.units[this.targetGroups[i]][j].stats[20]) 
                            {
                                continue;
                            }
                            // This fighter's type decides the hit test and the reaction. The break
                            // ending each case leaves only the switch, so the scan goes on and one
                            // call can hit several fighters.
                            switch (this.unit.state[0]) 
                            {
                                case 27: 
                                case 30: 
                                case 32: 
                                case 38: 
                                case 41: 
                                {
                                    // Only the default case calls computeDamage; these
                                    // checkAttackHit cases change states and positions but deal no
                                    // damage.
                                    if (this.unit.checkAttackHit(this.units[this.targetGroups[i]][j])) 
                                    {
                                        // Two touching type-32 fighters are both moved in
                                        // state[11], unless this one is already in its reaction
                                        // state resetIds[0].
                                        if (this.unit.state[0] == 32 && this.units[this.targetGroups[i]][j].state[0] == 32 && (null == this.resetIds || this.unit.state[1] != this.resetIds[0])) 
                                        {
                                            if (this.unit.state[11] > this.units[this.targetGroups[i]][j].state[11]) 
                                            {
                                                // The second line reads this fighter's already
                                                // updated state[11]. Example: this fighter at 100,
                                                // the other at 60, state[3] 20: this fighter becomes
                                                // 80 − 20 = 60, and the other becomes (60 + 60) / 2
                                                // = 60.
                                                this.unit.state[11] = (this.unit.state[11] + this.units[this.targetGroups[i]][j].state[11]) / 2 - this.unit.state[3];
                                                this.units[this.targetGroups[i]][j].state[11] = (this.unit.state[11] + this.units[this.targetGroups[i]][j].state[11]) / 2;
                                            } else 
                                            {
                                                // Example: this fighter at 60, the other at 100,
                                                // state[3] 20: this fighter becomes 80, and the
                                                // other becomes (80 + 100) / 2 − 20 = 70.
                                                this.unit.state[11] = (this.unit.state[11] + this.units[this.targetGroups[i]][j].state[11]) / 2;
                                                this.units[this.targetGroups[i]][j].state[11] = (this.unit.state[11] + this.units[this.targetGroups[i]][j].state[11]) / 2 - this.unit.state[3];
                                            }
                                        }
                                        // resetIds[0] is the reaction state. Entries from index 1
                                        // list the states that get interrupted into it, and the
                                        // frame counter restarts so the new state begins from
                                        // frame 0.
                                        for (int k = 1; null != this.resetIds && k < this.resetIds.length; ++k) 
                                        {
                                            if (this.unit.state[1] != this.resetIds[k]) continue;
                                            this.unit.state[1] = this.resetIds[0];
                                            this.unit.state[19] = 0;
                                            break;
                                        }
                                        // The target is interrupted through its own BattleScript's
                                        // resetIds, not this unit's.
                                        if (null != this.units[this.targetGroups[i]][j].battle.resetIds) 
                                        {
                                            for (int k = 1; k < this.units[this.targetGroups[i]][j].battle.resetIds.length; ++k) 
                                            {
                                                if (this.units[this.targetGroups[i]][j].state[1] != this.units[this.targetGroups[i]][j].battle.resetIds[k]) continue;
                                                this.units[this.targetGroups[i]][j].state[1] = this.units[this.targetGroups[i]][j].battle.resetIds[0];
                                                this.units[this.targetGroups[i]][j].state[19] = 0;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // These types only interrupt themselves on a hit; the other
                                // fighter is left unchanged.
                                case 47: 
                                case 49: 
                                {
                                    if (this.unit.checkAttackHit(this.units[this.targetGroups[i]][j]) && null != this.resetIds) 
                                    {
                                        for (int k = 1; k < this.resetIds.length; ++k) 
                                        {
                                            if (this.unit.state[1] != this.resetIds[k]) continue;
                                            this.unit.state[1] = this.resetIds[0];
                                            this.unit.state[19] = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                // Reacts only to fighters whose state[1] is 7, 8 or 9, and the hit
                                // test runs only after that check passes.
                                case 48: 
                                {
                                    if (this.units[this.targetGroups[i]][j].state[1] > 6 && this.units[this.targetGroups[i]][j].state[1] < 10 && this.unit.checkAttackHit(this.units[this.targetGroups[i]][j]) && null != this.resetIds) 
                                    {
                                        for (int k = 1; k < this.resetIds.length; ++k) 
                                        {
                                            if (this.unit.state[1] != this.resetIds[k]) continue;
                                            this.unit.state[1] = this.resetIds[0];
                                            this.unit.state[19] = 0;
                                            // Facing changes only when the interrupt happened.
                                            // This fighter then faces 1 when the other's state[11]
                                            // is smaller than its own, and 0 otherwise, including
                                            // when they are equal.
                                            if (this.units[this.targetGroups[i]][j].state[11] < this.unit.state[11]) 
                                            {
                                                this.unit.state[2] = 1;
                                                break;
                                            }
                                            this.unit.state[2] = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default: 
                                {
                                    // A positive state[21] blocks this whole branch. After a
                                    // damaging hit sets it to 5, later fighters in the same scan
                                    // are skipped.
                                    if (this.unit.state[21] <= 0 && this.unit.checkHit(this.units[this.targetGroups[i]][j])) 
                                    {
                                        // Only unit types below 25, and types 51 and 54, compute
                                        // damage. hitKind 0 or 5 deducts the target's state[10]
                                        // from this unit's state[5]. 6 and 7 set that value to 0,
                                        // so nothing is deducted.
                                        if (this.unit.state[0] < 25 || this.unit.state[0] == 51 || this.unit.state[0] == 54) 
                                        {
                                            this.computeDamage(this.targetGroups[i], j);
                                            if (this.unit.hitKind == 0 || this.unit.hitKind == 5) 
                                            {
                                                this.unit.state[5] -= this.units[this.targetGroups[i]][j].state[10];
                                                this.unit.state[21] = 5;
                                            }
                                        }
                                        // With hitKind 7, a type-6 unit gets a 30-frame
                                        // cooldown and its controller's second input row is set to
                                        // 0,0,0,0,3.
                                        if (this.unit.hitKind == 7) 
                                        {
                                            if (this.unit.state[0] == 6) 
                                            {
                                                this.unit.state[21] = 30;
                                                this.unit.game.level.activeFlags[1][0] = 0;
                                                this.unit.game.level.activeFlags[1][1] = 0;
                                                this.unit.game.level.activeFlags[1][2] = 0;
                                                this.unit.game.level.activeFlags[1][3] = 0;
                                                this.unit.game.level.activeFlags[1][4] = 3;
                                            }
                                        } 
                                        else if (this.unit.state[0] == 6 && this.unit.stats[7] == 1 && this.unit.hitKind != 7) 
                                        {
                                            // A type-6 fighter with stats[7] set moves from state
                                            // 9 to state 20 on a hit, and in any state gets a
                                            // cooldown of 5.
                                            if (this.unit.state[1] == 9) 
                                            {
                                                this.unit.state[1] = 20;
                                                this.unit.state[19] = 0;
                                            }
                                            this.unit.state[21] = 5;
                                        } 
                                        else if (this.unit.state[0] == 23 && this.unit.stats[8] == 1) 
                                        {
                                            // For a type-23 fighter with stats[8] set, the
                                            // threshold is 30% of state[6] in integer math:
                                            // state[6] = 200 gives 60, so a state[5] of 59 or less
                                            // counts as low. Entering state 21 clears stats[8],
                                            // which ends this branch for later hits. This first
                                            // case covers another fighter with the same facing
                                            // that isn't type 40.
                                            if (this.units[this.targetGroups[i]][j].state[2] == this.unit.state[2] && this.units[this.targetGroups[i]][j].state[0] != 40) 
                                            {
                                                if (this.unit.state[5] < this.unit.state[6] * 3 / 10) 
                                                {
                                                    this.unit.state[1] = 21;
                                                    this.unit.state[19] = 0;
                                                    this.unit.state[14] = 1;
                                                    this.unit.stats[8] = 0;
                                                } else 
                                                {
                                                    // Turns around: facing 0 becomes 1 and 1 becomes 0,
                                                    // and state 0 restarts at frame 0.
                                                    this.unit.state[2] = this.unit.state[2] + 1;
                                                    this.unit.state[2] = this.unit.state[2] % 2;
                                                    this.unit.state[1] = 0;
                                                    this.unit.state[19] = 0;
                                                }
                                            } else if (this.units[this.targetGroups[i]][j].stats[10] == 0) 
                                            {
                                                // When the other's stats[10] is 0, a low fighter
                                                // goes to state 21; otherwise it goes to state 20,
                                                // restarting the counter only if it wasn't already
                                                // in 20.
                                                if (this.unit.state[5] < this.unit.state[6] * 3 / 10) 
                                                {
                                                    this.unit.state[1] = 21;
                                                    this.unit.state[19] = 0;
                                                    this.unit.state[14] = 1;
                                                    this.unit.stats[8] = 0;
                                                } else if (this.unit.state[1] != 20) 
                                                {
                                                    this.unit.state[1] = 20;
                                                    this.unit.state[19] = 0;
                                                }
                                            } else 
                                            {
                                                // Another fighter with a non-zero stats[10] sends it
                                                // straight to state 21, whatever the threshold.
                                                this.unit.state[1] = 21;
                                                this.unit.state[19] = 0;
                                                this.unit.state[14] = 1;
                                                this.unit.stats[8] = 0;
                                            }
                                        } else if (this.resetIds != null && (this.unit.state[0] > 9 || this.units[this.targetGroups[i]][j].state[0] != 28)) 
                                        {
                                            // Generic interrupt for the remaining types when
                                            // resetIds exists. When this fighter's type is 9 or
                                            // below and the other's type is 28, no interrupt
                                            // happens.
                                            for (int k = 1; k < this.resetIds.length; ++k) 
                                            {
                                                if (this.unit.state[1] != this.resetIds[k]) 
                                                {
                                                    continue;
                                                }
                                                // For types 5..22 the interrupted state and frame
                                                // are kept in savedState as shorts, so values
                                                // outside the short range wrap.
                                                if (this.unit.state[0] > 4 && this.unit.state[0] < 23) 
                                                {
                                                    this.savedState[0] = (short)this.unit.state[1];
                                                    this.savedState[1] = (short)this.unit.state[19];
                                                }
                                                // A type-21 fighter goes to state 8 instead of
                                                // resetIds[0] when the other's stats[0] is 1.
                                                if (this.unit.state[0] == 21 && this.units[this.targetGroups[i]][j].stats[0] == 1) 
                                                {
                                                    this.unit.state[1] = 8;
                                                } else 
                                                {
                                                    this.unit.state[1] = this.resetIds[0];
                                                }
                                                this.unit.state[19] = 0;
                                                // Only types below 10 get a cooldown of 5 from an
                                                // interrupt.
                                                if (this.unit.state[0] < 10) 
                                                {
                                                    this.unit.state[21] = 5;
                                                }
                                                break;
                                            }
                                        }
                                        // The other fighter's type decides whether it is also
                                        // interrupted, through its own resetIds. This runs after
                                        // any hit in this branch, whether or not damage was dealt.
                                        switch (this.units[this.targetGroups[i]][j].state[0]) 
                                        {
                                            case 30: 
                                            {
                                                // A type-30 fighter is interrupted only by fighters
                                                // of type 26, 30 or 41.
                                                switch (this.unit.state[0]) 
                                                {
                                                    case 26: 
                                                    case 30: 
                                                    case 41: 
                                                    {
                                                        if (null != this.units[this.targetGroups[i]][j].battle.resetIds) 
                                                        {
                                                            for (int k = 1; k < this.units[this.targetGroups[i]][j].battle.resetIds.length; ++k) 
                                                            {
                                                                if (this.units[this.targetGroups[i]][j].state[1] != this.units[this.targetGroups[i]][j].battle.resetIds[k]) continue;
                                                                this.units[this.targetGroups[i]][j].state[1] = this.units[this.targetGroups[i]][j].battle.resetIds[0];
                                                                this.units[this.targetGroups[i]][j].state[19] = 0;
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    default: 
                                                    {
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                            case 32: 
                                            case 38: 
                                            case 41: 
                                            {
                                                // Types 32, 38 and 41 are interrupted by a hit from
                                                // any fighter that reaches this branch.
                                                if (null != this.units[this.targetGroups[i]][j].battle.resetIds) 
                                                {
                                                    for (int k = 1; k < this.units[this.targetGroups[i]][j].battle.resetIds.length; ++k) 
                                                    {
                                                        if (this.units[this.targetGroups[i]][j].state[1] != this.units[this.targetGroups[i]][j].battle.resetIds[k]) continue;
                                                        this.units[this.targetGroups[i]][j].state[1] = this.units[this.targetGroups[i]][j].battle.resetIds[0];
                                                        this.units[this.targetGroups[i]][j].state[19] = 0;
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                            default: 
                                            {
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Triggers are skipped while this fighter is in state 14, and the first trigger that fires
        // ends the scan.
        if (this.triggers != null && this.unit.state[1] != 14) 
        {
            for (int i = 0; i < this.triggers.length; ++i) 
            {
                // A row is skipped unless each set filter matches: [0] against state[15], [4]
                // against state[1], and [5] against facing (2 for any). A row of 7 or more entries
                // also needs state[19] to be a multiple of [6]; rows shorter than 6 are always
                // skipped. Example: [6] = 15 passes at counter values 0, 15 and 30.
                if ((this.triggers[i][0] != -1 && this.unit.state[15] != this.triggers[i][0] || this.triggers[i][4] != -1 && this.unit.state[1] != this.triggers[i][4] || this.triggers[i][5] != 2 && this.unit.state[2] != this.triggers[i][5]) || (this.triggers[i].length != 6 && (this.triggers[i].length < 7 || this.unit.state[19] % this.triggers[i][6] != 0))) continue;
                // With both [2] and [3] set, both must pass; with only one set, that one must
                // pass; with neither set, the row never fires.
                if (this.triggers[i][2] != -1) 
                {
                    if (this.triggers[i][3] != -1) 
                    {
                        // The condition is tested first, so tryAttackGroup, which can deal damage,
                        // runs only once the condition passes.
                        if (!this.checkCondition(this.triggers[i][2]) || !this.tryAttackGroup(this.triggers[i][3])) continue;
                        // A row with [1] = -1 requests no state change, but it still runs the
                        // write below and stops the scan.
                        if (this.triggers[i][1] != -1) 
                        {
                            this.nextState = this.triggers[i][1];
                            this.unit.state[19] = 0;
                            this.transitionPending = true;
                        }
                        // Rows of 6 or 7 entries have no write; longer rows need entries through
                        // [9] when [7] is 0 or 1.
                        if (this.triggers[i].length <= 7) break;
                        // Example: [7] = 0, [8] = 14, [9] = 1 sets this fighter's state[14] to 1.
                        if (this.triggers[i][7] == 0) 
                        {
                            this.unit.state[this.triggers[i][8]] = this.triggers[i][9];
                            break;
                        }
                        // [7] = 1 writes to the first fighter of activeGroup, the group from the
                        // last passing rule, and only when that group is below 5; other [7] values
                        // write nothing.
                        if (this.triggers[i][7] != 1 || this.activeGroup >= 5) break;
                        this.units[this.activeGroup][0].state[this.triggers[i][8]] = this.triggers[i][9];
                        break;
                    }
                    // Condition-only path, with the same transition and write steps as above.
                    if (!this.checkCondition(this.triggers[i][2])) continue;
                    if (this.triggers[i][1] != -1) 
                    {
                        this.nextState = this.triggers[i][1];
                        this.unit.state[19] = 0;
                        this.transitionPending = true;
                    }
                    if (this.triggers[i].length <= 7) break;
                    if (this.triggers[i][7] == 0) 
                    {
                        this.unit.state[this.triggers[i][8]] = this.triggers[i][9];
                        break;
                    }
                    if (this.triggers[i][7] != 1 || this.activeGroup >= 5) break;
                    this.units[this.activeGroup][0].state[this.triggers[i][8]] = this.triggers[i][9];
                    break;
                }
                // Group-only path. A [3] of -1 here means both [2] and [3] are -1, so the row is
                // skipped.
                if (this.triggers[i][3] == -1 || !this.tryAttackGroup(this.triggers[i][3])) continue;
                if (this.triggers[i][1] != -1) 
                {
                    this.nextState = this.triggers[i][1];
                    this.unit.state[19] = 0;
                    this.transitionPending = true;
                }
                if (this.triggers[i].length <= 7) break;
                if (this.triggers[i][7] == 0) 
                {
                    this.unit.state[this.triggers[i][8]] = this.triggers[i][9];
                    break;
                }
                if (this.triggers[i][7] != 1 || this.activeGroup >= 5) break;
                this.units[this.activeGroup][0].state[this.triggers[i][8]] = this.triggers[i][9];
                break;
            }
        }
        // A group of -1 stops here, so the facing step needs a real group with an element 0.
        if (group == -1) return;
        // Some types turn toward units[group][0] in certain states. Facing 1 becomes 0 when this
        // state[11] exceeds the other's state[11] + state[3], and facing 0 becomes 1 when this
        // state[11] + its own state[3] is below the other's state[11]. Example: this fighter at
        // 200 and the other at 100 with state[3] 30: 200 > 130, so facing 1 becomes 0.
        switch (this.unit.state[0]) 
        {
            default: 
            {
                break;
            }
            case 9: 
            {
                // The empty case falls out of the inner switch to the turning code, and every
                // other state id returns.
                switch (this.unit.state[1]) 
                {
                    default: 
                    {
                        return;
                    }
                    case 17: 
                }
                
                // Type 9 turns only while its state[11] is between 66 and 259 inclusive.
                if (this.unit.state[11] > 65 && this.unit.state[11] < 260) 
                {
                    if (this.unit.state[11] > this.units[group][0].state[11] + this.units[group][0].state[3] && this.unit.state[2] == 1) 
                    {
                        this.unit.state[2] = 0;
                        return;
                    }
                    if (this.unit.state[11] + this.unit.state[3] < this.units[group][0].state[11] && this.unit.state[2] == 0) 
                    {
                        this.unit.state[2] = 1;
                    }
                }
                return;
            }
            
            case 13: 
            case 21: 
            {
                // Types 13 and 21 reach the turning code from states 0, 16 and 17.
                switch (this.unit.state[1]) 
                {
                    default: 
                    {
                        return;
                    }
                    
                    case 0: 
                    case 16: 
                    case 17: 
                }
                
                if (this.unit.state[11] > this.units[group][0].state[11] + this.units[group][0].state[3] && this.unit.state[2] == 1) 
                {
                    this.unit.state[2] = 0;
                    return;
                }
                if (this.unit.state[11] + this.unit.state[3] < this.units[group][0].state[11] && this.unit.state[2] == 0) 
                {
                    this.unit.state[2] = 1;
                }
                return;
            }
            
            case 14: 
            {
                // Type 14 reaches the turning code from states 8 and 9.
                switch (this.unit.state[1]) 
                {
                    default: 
                    {
                        return;
                    }
                    case 8: 
                    case 9: 
                }
                
                if (this.unit.state[11] > this.units[group][0].state[11] + this.units[group][0].state[3] && this.unit.state[2] == 1) 
                {
                    this.unit.state[2] = 0;
                    return;
                }
                if (this.unit.state[11] + this.unit.state[3] < this.units[group][0].state[11] && this.unit.state[2] == 0) 
                {
                    this.unit.state[2] = 1;
                }
                return;
            }
            
            case 24: 
            {
                // Type 24 reaches the turning code from state 0 only.
                switch (this.unit.state[1]) 
                {
                    default: 
                    {
                        return;
                    }
                    case 0: 
                }
                
                if (this.unit.state[11] > this.units[group][0].state[11] + this.units[group][0].state[3] && this.unit.state[2] == 1) 
                {
                    this.unit.state[2] = 0;
                    return;
                }
                if (this.unit.state[11] + this.unit.state[3] < this.units[group][0].state[11] && this.unit.state[2] == 0) 
                {
                    this.unit.state[2] = 1;
                }
                return;
            }
            
            // Type 5 never turns here, and other unlisted types fall to the default and do
            // nothing.
            case 5: 
            {
                return;
            }
        }
    }

    /**
     * Computes the damage this unit deals to units[group][target], stores it in the target's
     * state[10] and returns it. As side effects it sets this unit's hitKind and may set flags
     * in this unit's stats.
     */
    private int computeDamage(int group, int target) 
    {
        // hitKind 7 and 6 both zero the damage. 7 needs stats[7] set and the target's stats[9]
        // clear. 6 is a stats[6]% roll, and its >= test against 0..99 gives (stats[6]+1) in 100.
        if (this.unit.stats[16] == 0 && this.unit.stats[19] != 1 && this.unit.stats[7] == 1 && this.units[group][target].stats[9] == 0) 
        {
            // Both zero-damage branches also require stats[16] to be 0 and stats[19] not to be 1,
            // so either flag forces the damage branch below.
            this.unit.hitKind = 7;
            this.units[group][target].state[10] = 0;
        } else if (this.unit.stats[16] == 0 && this.unit.stats[19] != 1 && this.unit.stats[3] != 0 && this.unit.stats[6] != 0 && this.unit.stats[6] >= randomBelow(100)) 
        {
            // This kind also needs a non-zero stats[3], and its roll is drawn only when the tests
            // before it pass.
            this.unit.hitKind = 6;
            this.units[group][target].state[10] = 0;
        } else 
        {
            this.unit.hitKind = 0;
            // Base value: the other fighter's stats[1] × stats[4] / 10, minus this fighter's
            // stats[2]. Example: 30 × 20 / 10 − 15 = 45.
            this.units[group][target].state[10] = this.units[group][target].stats[1] * this.units[group][target].stats[4] / 10 - this.unit.stats[2];
            // Results under 11, negatives included, are replaced by a roll of 1..10.
            if (this.units[group][target].state[10] < 11) 
            {
                this.units[group][target].state[10] = randomBelow(10) + 1;
            } else 
            {
                // Otherwise the value is scaled by 100..109 percent with integer division: a roll
                // of 7 gives 45 × 107 / 100 = 48.
                this.units[group][target].state[10] = this.units[group][target].state[10] * (randomBelow(10) + 100);
                this.units[group][target].state[10] = this.units[group][target].state[10] / 100;
            }
            // When both stats[0] values are non-zero and differ, the value is multiplied by 15/10,
            // so 48 becomes 72.
            if (this.unit.stats[0] != 0 && this.units[group][target].stats[0] != 0 && this.unit.stats[0] != this.units[group][target].stats[0]) 
            {
                this.units[group][target].state[10] = this.units[group][target].state[10] * 15;
                this.units[group][target].state[10] = this.units[group][target].state[10] / 10;
            }
            // When this fighter's stats[8] is set and the other's stats[10] is 0, the value is
            // halved: 72 becomes 36.
            if (this.unit.stats[8] == 1 && this.units[group][target].stats[10] == 0) 
            {
                this.units[group][target].state[10] = this.units[group][target].state[10] / 2;
            }
            // The other fighter's stats[12] = 2 applies the same 15/10 factor.
            if (this.units[group][target].stats[12] == 2) 
            {
                this.units[group][target].state[10] = this.units[group][target].state[10] * 15;
                this.units[group][target].state[10] = this.units[group][target].state[10] / 10;
            }
            // stats[16] or stats[19] force a double (hitKind 5). Otherwise the target's
            // stats[5] acts as a percent chance. The flags are read before this call may set
            // stats[16] below, so that flag affects the next hit.
            if (this.unit.stats[16] == 1 || this.unit.stats[19] == 1 || this.units[group][target].stats[5] != 0 && this.units[group][target].stats[5] >= randomBelow(100)) 
            {
                this.unit.hitKind = 5;
                // One left shift doubles the value: 36 becomes 72. With the other's stats[5] at 9,
                // rolls 0..9 pass, which is 10 in 100.
                this.units[group][target].state[10] = this.units[group][target].state[10] << 1;
            }
        }
        // The default case, listed first, falls through into the empty cases 7 and 10. Those two
        // types leave stats[15] alone, and every other type sets it whenever the other's stats[11]
        // is 1, whatever the hitKind.
        if (this.units[group][target].stats[11] == 1) 
        {
            switch (this.unit.state[0]) {
                default: {
                    this.unit.stats[15] = 1;
                }
                case 7: 
                case 10: 
            }
        }
        // stats[17] is set the same way from the other's stats[13], for every type except 8 and
        // 17.
        if (this.units[group][target].stats[13] == 1) 
        {
            switch (this.unit.state[0]) 
            {
                default: 
                {
                    this.unit.stats[17] = 1;
                }
                case 8: 
                case 17: 
            }
        }
        // For types above 9, the other's stats[12] = 1 sets stats[16], which on later calls rules
        // out hitKind 6 and 7.
        if (this.units[group][target].stats[12] == 1 && this.unit.state[0] > 9) 
        {
            this.unit.stats[16] = 1;
        }
        // stats[18] is set the same way from the other's stats[14]; nothing in this class reads
        // it.
        if (this.units[group][target].stats[14] == 1 && this.unit.state[0] > 9) 
        {
            this.unit.stats[18] = 1;
        }
        // Values above 10000 become 9999, while exactly 10000 is kept. The zero results of hitKind
        // 6 and 7 pass through unchanged.
        if (this.units[group][target].state[10] > 10000) 
        {
            this.units[group][target].state[10] = 9999;
        }
        return this.units[group][target].state[10];
    }

    /**
     * Finds the first fighter in units[group] that checkHit reports, applies the same damage step
     * as the default hit branch of applyRules, and returns true. It returns false for a null
     * group, while the cooldown state[21] is above 0, or when no fighter is hit. Unlike the hit
     * scan, it doesn't skip inactive fighters or those sharing stats[20], and it interrupts no
     * one.
     */
    private boolean tryAttackGroup(int group) {
        if (this.units[group] != null) 
        {
            for (int i = 0; i < this.units[group].length; ++i) 
            {
                if (this.units[group][i].state[1] == 14 || this.unit.state[21] > 0 || !this.unit.checkHit(this.units[group][i])) continue;
                if (this.unit.state[0] < 25 || this.unit.state[0] == 51 || this.unit.state[0] == 54) 
                {
                    this.computeDamage(group, i);
                    if (this.unit.hitKind == 0 || this.unit.hitKind == 5) 
                    {
                        this.unit.state[5] = this.unit.state[5] - this.units[group][i].state[10];
                        this.unit.state[21] = 5;
                    }
                }
                // Returning here means one call hits at most one fighter.
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a trigger condition code to a tryMove test; any code outside 0..7 is false.
     */
    private boolean checkCondition(int condition) 
    {
        switch (condition) 
        {
            default: 
            {
                return false;
            }
            
            case 0: 
            case 1: 
            {
                // Codes 0 and 1 both test the current facing, whatever the code value.
                if (!this.unit.tryMove(this.unit.state[2])) return false;
                return true;
            }

            case 2: 
            case 3: 
            {
                // Codes 2 and 3 pass that number straight to tryMove.
                if (!this.unit.tryMove(condition)) return false;
                return true;
            }

            case 4: 
            case 5: 
            {
                // Codes 4 and 5 also require the facing to equal the code minus 4. Example: code 5
                // needs facing 1 and tryMove(1) returning true.
                if (this.unit.state[2] != condition - 4 || !this.unit.tryMove(this.unit.state[2])) return false;
                return true;
            }

            case 6: 
            case 7: 
        }
        
        // Only codes 6 and 7 reach this test, which passes when tryMove(2) or tryMove(3) returns
        // false.
        if (this.unit.tryMove(condition - 4)) return false;
        return true;
    }

    /**
     * Reacts to tryMove(3) results for a few pairs of state id and type, and every other pair
     * returns without change. When it switches state it writes state[1] and resets the frame
     * counter directly, without using nextState or transitionPending.
     */
    public final void updateState() {
        switch (this.unit.state[1]) {
            default: {
                return;
            }
            
            case 2: 
            case 13: 
            {
                // Applies to type 8 only. When tryMove(3) returns true, state[17] and
                // verticalAccel are zeroed; tryMove is not called for other types.
                if (this.unit.state[0] != 8 || !this.unit.tryMove(3)) return;
                this.unit.state[17] = 0;
                this.unit.verticalAccel = 0;
                return;
            }
            
            case 3: 
            {
                // Type 19 sets verticalAccel to 3 while tryMove(3) returns false, and zeroes it
                // together with state[17] once tryMove(3) returns true.
                if (this.unit.state[0] == 19) 
                {
                    if (!this.unit.tryMove(3)) 
                    {
                        this.unit.verticalAccel = 3;
                        return;
                    }
                    this.unit.state[17] = 0;
                    this.unit.verticalAccel = 0;
                    return;
                }
                // Once tryMove(3) returns true, type 55 returns to state 0 at frame 0, with
                // state[16], state[17] and verticalAccel zeroed and grounded cleared.
                if (this.unit.state[0] != 55) return;
                if (this.unit.tryMove(3)) 
                {
                    this.unit.state[16] = 0;
                    this.unit.state[17] = 0;
                    this.unit.verticalAccel = 0;
                    this.unit.state[1] = 0;
                    this.unit.state[19] = 0;
                    this.unit.grounded = false;
                }
                // Runs for type 55 whether or not the reset above happened, using the direction
                // held in state[2].
                this.unit.tryMove(this.unit.state[2]);
                return;
            }

            case 5: 
            case 22: 
            {
                if (this.unit.state[0] == 5) 
                {
                    // Type 5 switches to state 24 once state[12] is at least 224 and tryMove(3)
                    // returns true; tryMove is not called below 224.
                    if (this.unit.state[12] < 224 || !this.unit.tryMove(3)) return;
                    this.unit.state[1] = 24;
                    this.unit.state[19] = 0;
                    return;
                }
                // Type 7 in state 22 zeroes state[16], state[17] and both accel fields once
                // tryMove(3) returns true. Type 7 in state 5 goes on to the type-45 test below and
                // returns.
                if (this.unit.state[0] == 7 && this.unit.state[1] == 22) 
                {
                    if (!this.unit.tryMove(3)) return;
                    this.unit.state[17] = 0;
                    this.unit.verticalAccel = 0;
                    this.unit.state[16] = 0;
                    this.unit.horizontalAccel = 0;
                    return;
                }
                // Type 45 is clamped once the sum of state[12], state[17] and verticalAccel
                // reaches 288. Example: 280 + 5 + 4 = 289, so state[12] becomes 288 and state 6
                // begins at frame 0.
                if (this.unit.state[0] != 45 || this.unit.state[12] + this.unit.state[17] + this.unit.verticalAccel < 288) return;
                this.unit.state[12] = 288;
                this.unit.state[17] = 0;
                this.unit.verticalAccel = 0;
                this.unit.state[1] = 6;
                this.unit.state[19] = 0;
                return;
            }
            
            case 7: 
            case 8: 
            {
                // Type 26 in state 7 or 8 moves to state 13 at frame 0 with state[16] zeroed once
                // tryMove(3) returns true.
                if (this.unit.state[0] == 26) 
                {
                    if (!this.unit.tryMove(3)) return;
                    this.unit.state[1] = 13;
                    this.unit.state[16] = 0;
                    this.unit.state[19] = 0;
                    return;
                }
                // Type 43 does the same, but only from state 8 and only while state[24] is not
                // above state[12].
                if (this.unit.state[0] != 43 || this.unit.state[1] != 8 || this.unit.state[24] > this.unit.state[12] || !this.unit.tryMove(3)) return;
                this.unit.state[1] = 13;
                this.unit.state[16] = 0;
                this.unit.state[19] = 0;
                return;
            }
            
            case 18: 
            {
                // Type 6 in state 18 zeroes state[16], state[17] and both accel fields once
                // tryMove(3) returns true.
                if (this.unit.state[0] != 6 || !this.unit.tryMove(3)) return;
                this.unit.state[17] = 0;
                this.unit.verticalAccel = 0;
                this.unit.state[16] = 0;
                this.unit.horizontalAccel = 0;
                return;
            }
            
            case 21: 
            {
                // Type 7 in state 21 does the same zeroing once tryMove(3) returns true.
                if (this.unit.state[0] != 7 || !this.unit.tryMove(3)) return;
                this.unit.state[17] = 0;
                this.unit.verticalAccel = 0;
                this.unit.state[16] = 0;
                this.unit.horizontalAccel = 0;
                return;
            }
        }
    }

    /**
     * Stores the references only. rules, triggers and events stay null until assigned, and
     * applyRules skips each null table, while unit, units and random are used without null checks.
     */
    public BattleScript(Fighter unit, Fighter[][] units, Random random, int[] resetIds, int[] targetGroups) {
        this.unit = unit;
        this.units = units;
        this.random = random;
        this.resetIds = resetIds;
        this.targetGroups = targetGroups;
    }
}
