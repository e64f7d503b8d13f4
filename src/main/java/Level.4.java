/**
 * Turns an incoming transition code into changes on one fighter: its state array, its motion
 * values, its facing, and its grounded and blocking flags. applyTransition only ever touches
 * actors[slot][0]. An outer switch picks the transition, an inner switch picks the slot, and an
 * innermost switch picks the fighter's current state[1]. Several transitions spend a resource kept
 * in state[7] against a cost from gridSizes; when the fighter cannot pay, they write a width and
 * sprite into game.gameState instead. Many branches also set finished and clear fieldWidth when
 * actors[6] exists and cooldown is 0. pieceShapes, gridSizes and directions must be filled for
 * every slot used before any call.
 */
public final class Level {

    /**
     * Supplies screenState, where the value 7 changes or skips the cost check, and gameState,
     * which gets actorWidth 50 and sprites[4] as nextSprite whenever a paid move cannot be
     * afforded.
     */
    GameView game;
    /**
     * Added to pieceShapes[slot][1] when transitions 4 and 6 move a fighter into state 3. With the
     * default 2 and a table value of 6, state[16] becomes 8.
     */
    private int moveOffset = 2;
    byte mode;
    /**
     * Indexed by slot, and only element 0 of each row is read or changed here. A non-null row 6 is
     * one of the two conditions for setting finished, so the outer array must have at least seven
     * rows. Rows for the slots being driven must hold a fighter at index 0, or the first state
     * check throws.
     */
    Fighter[][] actors;
    /**
     * Its height is set to 160 only when transition 0 takes an airborne fighter out of state 3.
     */
    CameraController camera;
    /**
     * Read only by transition 5 for slot 4. When true, entering state 20 also zeroes state[17] and
     * sets vertical accel to 1.
     */
    boolean flagSet;
    /**
     * A pair of values per slot. Column 0 is copied into state[16] when a grounded fighter moves
     * or re-enters state 17. Column 1, plus moveOffset, is the state[16] value a fighter gets on
     * entering state 3.
     */
    private int[][] pieceShapes;
    /**
     * Indexed by slot - 1. A value of 0 selects the first cost of the pair in gridSizes and any
     * other value selects the second. For slot 3 it also decides whether finished2 gets set.
     */
    int[] directions;
    /**
     * Row slot - 1 holds four costs. Transitions 7 and 8 use columns 0 and 1, and transition 9
     * uses columns 2 and 3, each pair chosen by directions. Every row used needs at least four
     * columns.
     */
    private int[][] gridSizes;
    /**
     * applyTransition only ever sets this to true, always together with fieldWidth = 0, and only
     * when actors[6] is non-null and cooldown is 0.
     */
    private boolean finished;
    /**
     * Gates slot 3's chain from state 19 into state 17 under transition 9. It is set when
     * directions[2] is 0 and cleared when slot 3 pays to enter state 16.
     */
    private boolean finished2;
    /**
     * Read here but never changed. Any non-zero value stops every branch from setting finished.
     */
    private int cooldown;
    /**
     * Zeroed at exactly the points where finished becomes true.
     */
    private int fieldWidth;

    // Changes the state of the fighter in the given slot according to the incoming transition code.
    public final void applyTransition(int transition, int direction, int slot) {
        // A fighter in state 14 ignores every transition. Otherwise all branches test state[1],
        // and every branch that replaces state[1] also zeroes state[19], so that counter restarts
        // with each new state. A slot outside the actors array, or a null actors[slot][0], makes
        // this first access throw.
        if(this.actors[slot][0].state[1] != 14) {
            switch(transition) {
                // Transition 0 never changes facing or blocking and ends with a return. Only the
                // current state decides what happens, plus the slot for the states 11, 17 and 19
                // cases.
                case 0:
                    switch(this.actors[slot][0].state[1]) {
                        case 3:
                            // An airborne fighter drops from state 3 back to state 0 with
                            // state[16] and horizontal accel cleared. A grounded fighter stays in
                            // state 3 unchanged.
                            if(!this.actors[slot][0].grounded) {
                                this.actors[slot][0].state[1] = 0;
                                this.actors[slot][0].state[19] = 0;
                                this.actors[slot][0].state[16] = 0;
                                this.actors[slot][0].setHorizontalAccel(0);
                                this.camera.height = 160;
                            }
                            break;
                        case 4:
                        case 5:
                            // A grounded fighter in state 4 or 5 has state[16] reduced by 3 and
                            // clamped at 0, so 7 becomes 4, then 1, then 0. Vertical accel is set
                            // to 4 even when state[16] was already 0, and an airborne fighter is
                            // left alone.
                            if(this.actors[slot][0].grounded) {
                                if(this.actors[slot][0].state[16] != 0) {
                                    this.actors[slot][0].state[16] -= 3;
                                    if(this.actors[slot][0].state[16] < 0) {
                                        this.actors[slot][0].state[16] = 0;
                                    }
                                }

                                this.actors[slot][0].setVerticalAccel(4);
                            }
                            break;
                        case 11:
                        case 19:
                            // Slot 4 goes to state 16. For slot 2 the extra test rules out state
                            // 11, so only state 19 returns to 0. Other slots, and slot 2 in state
                            // 11, are unchanged.
                            if(slot == 4) {
                                this.actors[slot][0].state[1] = 16;
                                this.actors[slot][0].state[19] = 0;
                            } else if(slot == 2 && this.actors[slot][0].state[1] != 11) {
                                this.actors[slot][0].state[1] = 0;
                                this.actors[slot][0].state[19] = 0;
                            }
                            break;
                        case 17:
                            // Slot 3 is skipped. Slot 4 moves to state 16 but keeps its motion,
                            // while every other slot also has state[16], state[17] and both accels
                            // zeroed.
                            if(slot != 3) {
                                this.actors[slot][0].state[1] = 16;
                                this.actors[slot][0].state[19] = 0;
                                if(slot != 4) {
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].setVerticalAccel(0);
                                }
                            }
                    }

                    return;
                // Transitions 1 and 3 are handled identically. The slot picks the response, and
                // slots without a case of their own, including 3, fall to the default branch.
                case 1:
                case 3:
                    switch(slot) {
                        case 1:
                            // Slot 1 from state 0, 2 or 3 enters state 1 with all motion zeroed.
                            // From 16 or 17 it re-enters 17 with state[17] = -10 and keeps
                            // state[16] and its accels.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 1;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    break;
                                case 16:
                                case 17:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = -10;
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                    // Slot 2 enters state 4 only if grounded was false, giving
                                    // state[17] = -25 and vertical accel 4. The grounded test
                                    // stops a repeat call from restarting the move.
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].grounded = true;
                                        this.actors[slot][0].state[1] = 4;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[17] = -25;
                                        this.actors[slot][0].setVerticalAccel(4);
                                    }
                            }
                            break;
                        case 4:
                            // Slot 4 enters state 4 from 0 or 3 without the grounded test that
                            // slot 2 has. From the air states 11, 16, 17 or 19 it enters 17
                            // instead.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 4;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = -25;
                                    this.actors[slot][0].setVerticalAccel(4);
                                    break;
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    // When direction is not 2 and differs from state[2], 4 is
                                    // added to state[16] and the sign is flipped, so 6 becomes -10
                                    // and -2 becomes -2.
                                    if(direction != 2 && this.actors[slot][0].state[2] != direction) {
                                        this.actors[slot][0].state[16] += 4;
                                        this.actors[slot][0].state[16] = -this.actors[slot][0].state[16];
                                    }

                                    // state[17] is capped at 4 but may stay below it, so -25 is
                                    // kept and 9 becomes 4.
                                    if(this.actors[slot][0].state[17] >= 5) {
                                        this.actors[slot][0].state[17] = 4;
                                    }

                                    this.actors[slot][0].setHorizontalAccel(2);
                                    this.actors[slot][0].setVerticalAccel(-2);
                            }
                            break;
                        default:
                            // Slot 3 and any other unlisted slot follow the slot-2 rule, but
                            // without state 11 as a starting state.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].grounded = true;
                                        this.actors[slot][0].state[1] = 4;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[17] = -25;
                                        this.actors[slot][0].setVerticalAccel(4);
                                    }
                            }
                    }

                    // Only fighters whose grounded flag is true at this point are turned or given
                    // a new state[16]. That includes those just set true in the branches above.
                    if(this.actors[slot][0].grounded) {
                        // Facing stays fixed for slot 3 in states 7, 10, 16, 17 and 18, for slot 4
                        // in state 21 and for slot 2 in state 7. Every other pair of slot and
                        // state turns to direction.
                        if((slot != 3 || this.actors[slot][0].state[1] != 7 && this.actors[slot][0].state[1] != 10 && this.actors[slot][0].state[1] != 16 && this.actors[slot][0].state[1] != 17 && this.actors[slot][0].state[1] != 18) && (slot != 4 || this.actors[slot][0].state[1] != 21) && (slot != 2 || this.actors[slot][0].state[1] != 7)) {
                            this.actors[slot][0].setFacing(direction);
                        }
                        // Slot 4 in state 17 and slot 1 in state 1 keep their state[16]. That
                        // protects slot 4's reversed value from the branch above and slot 1's
                        // zero.
                        if((slot != 4 || this.actors[slot][0].state[1] != 17) && (slot != 1 || this.actors[slot][0].state[1] != 1)) {
                            this.actors[slot][0].state[16] = this.pieceShapes[slot][0];
                            this.actors[slot][0].setHorizontalAccel(0);
                        }
                    }

                    // blocking is cleared on every path through transitions 1 and 3, whether or
                    // not anything else changed.
                    this.actors[slot][0].blocking = false;
                    return;
                // Transition 2 mirrors transitions 1 and 3 with three differences: slot 4's air
                // states go to 11 without reversing state[16], there is no facing change, and
                // state[16] with horizontal accel is zeroed for every slot afterwards.
                case 2:
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 1;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    break;
                                case 16:
                                case 17:
                                    // Slot 1 re-enters 17 here just as in transitions 1 and 3, but
                                    // the shared tail below then clears its state[16].
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = -10;
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].grounded = true;
                                        this.actors[slot][0].state[1] = 4;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[17] = -25;
                                        this.actors[slot][0].setVerticalAccel(4);
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 4;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = -25;
                                    this.actors[slot][0].setVerticalAccel(4);
                                    break;
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // Slot 4 airborne enters state 11 and, unlike transitions 1
                                    // and 3, gets only vertical accel -2 with no horizontal
                                    // change.
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 11;
                                    this.actors[slot][0].state[19] = 0;
                                    if(this.actors[slot][0].state[17] >= 5) {
                                        this.actors[slot][0].state[17] = 4;
                                    }

                                    this.actors[slot][0].setVerticalAccel(-2);
                            }
                            break;
                        default:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].grounded = true;
                                        this.actors[slot][0].state[1] = 4;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[17] = -25;
                                        this.actors[slot][0].setVerticalAccel(4);
                                    }
                            }
                    }

                    // Runs for every slot and state, so even a fighter that no branch changed
                    // loses its state[16] and horizontal accel.
                    this.actors[slot][0].state[16] = 0;
                    this.actors[slot][0].setHorizontalAccel(0);
                    this.actors[slot][0].blocking = false;
                    return;
                // Transitions 4 and 6 put most slots into state 3 with state[16] =
                // pieceShapes[slot][1] + moveOffset. The break only leaves the switch, and nothing
                // runs after it.
                case 4:
                case 6:
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    this.actors[slot][0].state[1] = 3;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.pieceShapes[slot][1] + this.moveOffset;
                                    break;
                                // From 16 or 17, slot 1 re-enters 17 and keeps its motion values.
                                // The facing and state[16] step below may still change them.
                                case 16:
                                case 17:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                            }
                            break;
                        case 2:
                            // Slot 2 also accepts states 6 and 11 and has no airborne branch here,
                            // so it gets state 3 in the air as well.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 6:
                                case 11:
                                    this.actors[slot][0].state[1] = 3;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.pieceShapes[slot][1] + this.moveOffset;
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 6:
                                    this.actors[slot][0].state[1] = 3;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.pieceShapes[slot][1] + this.moveOffset;
                                    break;
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // An airborne slot 4 re-enters 17 with horizontal accel 2 and
                                    // vertical accel 1. It also gets the same reversal as
                                    // transitions 1 and 3, so a state[16] of 3 becomes -7 when
                                    // direction opposes state[2].
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].setHorizontalAccel(2);
                                    this.actors[slot][0].setVerticalAccel(1);
                                    if(direction != 2 && this.actors[slot][0].state[2] != direction) {
                                        this.actors[slot][0].state[16] += 4;
                                        this.actors[slot][0].state[16] = -this.actors[slot][0].state[16];
                                    }
                            }
                            break;
                        default:
                            // Slot 3 and any unlisted slot enter state 3 from 0, 3 or 6.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 6:
                                    this.actors[slot][0].state[1] = 3;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.pieceShapes[slot][1] + this.moveOffset;
                            }
                    }

                    // A direction of 2 leaves both facing and state[16] as the branch above set
                    // them.
                    if(direction != 2) {
                        // Slot 1 turns only while state[1] is below 5 or is 16 or 17. The other
                        // exclusions match transitions 1 and 3.
                        if((slot != 1 || this.actors[slot][0].state[1] < 5 || this.actors[slot][0].state[1] == 16 || this.actors[slot][0].state[1] == 17) && (slot != 3 || this.actors[slot][0].state[1] != 7 && this.actors[slot][0].state[1] != 10 && this.actors[slot][0].state[1] != 16 && this.actors[slot][0].state[1] != 17 && this.actors[slot][0].state[1] != 18) && (slot != 4 || this.actors[slot][0].state[1] != 21) && (slot != 2 || this.actors[slot][0].state[1] != 7)) {
                            this.actors[slot][0].setFacing(direction);
                        }
                        // state[16] is reset from pieceShapes[slot][0] only for a grounded
                        // fighter, and only if slot 1 is in 17, slot 4 is neither 17 nor 7 to 10,
                        // and slot 3 is below 16 and not 7. For grounded slots 2, 3 and 4 this
                        // replaces the state-3 value just written.
                        if(this.actors[slot][0].grounded && (slot != 1 || this.actors[slot][0].state[1] == 17) && (slot != 4 || this.actors[slot][0].state[1] != 17 && (this.actors[slot][0].state[1] < 7 || this.actors[slot][0].state[1] > 10)) && (slot != 3 || this.actors[slot][0].state[1] < 16 && this.actors[slot][0].state[1] != 7)) {
                            this.actors[slot][0].state[16] = this.pieceShapes[slot][0];
                        }
                    }
                    break;
                case 5:
                    // Transition 5 moves each slot into its own states: 8 or 9, then 7 to 9, then
                    // 7, then 20. Each entry sets finished and zeroes fieldWidth when actors[6]
                    // exists and cooldown is 0. Slots outside 1 to 4 are left unchanged.
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    // Slot 1 enters 8 from states 0, 2 or 3, and enters 9 from 16
                                    // or 17. Both stop all motion before the finished check.
                                    this.actors[slot][0].state[1] = 8;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.finished = true;
                                        this.fieldWidth = 0;
                                    }
                                    break;
                                case 16:
                                case 17:
                                    this.actors[slot][0].state[1] = 9;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.finished = true;
                                        this.fieldWidth = 0;
                                    }
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                    // state[14] picks the state when it is positive and the
                                    // fighter is airborne. Above 5 gives state 9 and resets
                                    // state[14] to 0; 1 to 5 gives state 8 and sets it to 11.
                                    // Otherwise the result is state 7 with state[14] = 5. For
                                    // example, 5 in the air yields state 8 and 11, and a later
                                    // call from state 0, 3 or 11 with 11 yields state 9 and 0.
                                    if(this.actors[slot][0].state[14] > 0 && !this.actors[slot][0].grounded) {
                                        if(this.actors[slot][0].state[14] > 5) {
                                            this.actors[slot][0].state[1] = 9;
                                            this.actors[slot][0].state[14] = 0;
                                        } else {
                                            this.actors[slot][0].state[1] = 8;
                                            this.actors[slot][0].state[14] = 11;
                                        }
                                    } else {
                                        this.actors[slot][0].state[1] = 7;
                                        this.actors[slot][0].state[14] = 5;
                                    }

                                    this.actors[slot][0].state[19] = 0;
                                    // Motion is stopped only for an airborne fighter. On the
                                    // ground, state[16], state[17] and both accels carry over into
                                    // the new state.
                                    if(!this.actors[slot][0].grounded) {
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                    }

                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.finished = true;
                                        this.fieldWidth = 0;
                                    }
                                    break;
                                case 4:
                                case 5:
                                case 16:
                                    // From 4, 5 or 16, slot 2 always enters 7 with state[14] = 5
                                    // and leaves every motion value alone.
                                    this.actors[slot][0].state[1] = 7;
                                    this.actors[slot][0].state[14] = 5;
                                    this.actors[slot][0].state[19] = 0;
                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.finished = true;
                                        this.fieldWidth = 0;
                                    }
                            }
                            break;
                        case 3:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    // Slot 3 enters 7 from states 0, 2, 3, 4 or 5. On the ground
                                    // it bleeds state[16] by 3 down to 0, as in transition 0, and
                                    // in the air it zeroes state[16].
                                    this.actors[slot][0].state[1] = 7;
                                    this.actors[slot][0].state[19] = 0;
                                    if(this.actors[slot][0].grounded) {
                                        if(this.actors[slot][0].state[16] != 0) {
                                            this.actors[slot][0].state[16] -= 3;
                                            if(this.actors[slot][0].state[16] < 0) {
                                                this.actors[slot][0].state[16] = 0;
                                            }
                                        }
                                    } else {
                                        this.actors[slot][0].state[16] = 0;
                                    }

                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.finished = true;
                                        this.fieldWidth = 0;
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 4:
                                case 5:
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // Slot 4 enters 20 from the ground states and from every air
                                    // state it uses.
                                    this.actors[slot][0].state[1] = 20;
                                    this.actors[slot][0].state[19] = 0;
                                    if(this.actors[6] != null && this.cooldown == 0) {
                                        this.finished = true;
                                        this.fieldWidth = 0;
                                    }

                                    if(this.flagSet) {
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setVerticalAccel(1);
                                    }
                            }
                    }
                    break;
                // Transition 7 is a paid move for slots 2 to 4. The cost is gridSizes[slot - 1][0]
                // when directions[slot - 1] is 0, else column 1, and it is compared with state[7].
                // When the check fails, the fighter keeps its state and game.gameState gets
                // actorWidth 50 and sprites[4] as nextSprite.
                case 7:
                    switch(slot) {
                        case 1:
                            // Slot 1 pays nothing. From ground states it behaves as in transitions
                            // 1 and 3; from 16 or 17 it also refreshes state[16], sets state[17]
                            // to 10 and turns to direction.
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 1;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    this.actors[slot][0].state[17] = 0;
                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(0);
                                    break;
                                case 16:
                                case 17:
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.pieceShapes[slot][0];
                                    this.actors[slot][0].state[17] = 10;
                                    this.actors[slot][0].setFacing(direction);
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    // Slot 2 acts only when grounded is false.
                                    if(!this.actors[slot][0].grounded) {
                                        // With screenState 7 the comparison is skipped and the
                                        // cost is added to state[7]. Otherwise the move needs cost
                                        // at most state[7] and leaves state[7] as it was.
                                        if(this.game.screenState == 7 || this.gridSizes[slot - 1][this.directions[slot - 1] == 0?0:1] <= this.actors[slot][0].state[7]) {
                                            if(this.game.screenState == 7) {
                                                this.actors[slot][0].state[7] += this.gridSizes[slot - 1][this.directions[slot - 1] == 0?0:1];
                                            }

                                            this.actors[slot][0].state[1] = 11;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setVerticalAccel(0);
                                        } else {
                                            this.game.gameState.actorWidth = 50;
                                            this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                        }
                                    }
                            }
                            break;
                        case 3:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    // Slot 3 ignores grounded. The cost is subtracted unless
                                    // screenState is 7, so a cost of 4 from state[7] = 10 leaves
                                    // 6, and the fighter enters state 10 with all motion stopped.
                                    if(this.game.screenState == 7 || this.gridSizes[slot - 1][this.directions[slot - 1] == 0?0:1] <= this.actors[slot][0].state[7]) {
                                        if(this.game.screenState != 7) {
                                            this.actors[slot][0].state[7] -= this.gridSizes[slot - 1][this.directions[slot - 1] == 0?0:1];
                                        }

                                        this.actors[slot][0].state[1] = 10;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                    } else {
                                        this.game.gameState.actorWidth = 50;
                                        this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // Slot 4 has no screenState exemption. It always needs and
                                    // pays the cost, then enters 7 from any listed state and may
                                    // set finished, which the slot 2 and 3 branches of this
                                    // transition never do.
                                    if(this.gridSizes[slot - 1][this.directions[slot - 1] == 0?0:1] <= this.actors[slot][0].state[7]) {
                                        this.actors[slot][0].state[7] -= this.gridSizes[slot - 1][this.directions[slot - 1] == 0?0:1];
                                        this.actors[slot][0].state[1] = 7;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                        if(this.actors[6] != null && this.cooldown == 0) {
                                            this.finished = true;
                                            this.fieldWidth = 0;
                                        }
                                    } else {
                                        this.game.gameState.actorWidth = 50;
                                        this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                    }
                            }
                    }
                    break;
                case 8:
                    // Transition 8 reuses transition 7's cost rule for slot 2. Slots 1 and 4 react
                    // only from their air states and pay nothing.
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 16:
                                case 17:
                                    // Slot 1 from 16 or 17 re-enters 17 with state[17] = 10 and
                                    // keeps state[16] and its facing.
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[17] = 10;
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    if(!this.actors[slot][0].grounded) {
                                        // Same rule as transition 7 for slot 2: an airborne
                                        // fighter passes on screenState 7, which adds the cost, or
                                        // when the cost is at most state[7], which leaves state[7]
                                        // alone.
                                        if(this.game.screenState == 7 || this.gridSizes[slot - 1][this.directions[slot - 1] == 0?0:1] <= this.actors[slot][0].state[7]) {
                                            if(this.game.screenState == 7) {
                                                this.actors[slot][0].state[7] += this.gridSizes[slot - 1][this.directions[slot - 1] == 0?0:1];
                                            }

                                            this.actors[slot][0].state[1] = 11;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].setVerticalAccel(0);
                                        } else {
                                            this.game.gameState.actorWidth = 50;
                                            this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                        }
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    this.actors[slot][0].grounded = true;
                                    // Slot 4 airborne enters 19 with state[16] cleared, horizontal
                                    // accel 0 and vertical accel 2.
                                    this.actors[slot][0].state[1] = 19;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = 0;
                                    // Only a negative state[17] is raised by 2, so -25 becomes
                                    // -23. Zero and positive values are kept.
                                    if(this.actors[slot][0].state[17] < 0) {
                                        this.actors[slot][0].state[17] += 2;
                                    }

                                    this.actors[slot][0].setHorizontalAccel(0);
                                    this.actors[slot][0].setVerticalAccel(2);
                            }
                    }
                    break;
                case 9:
                    // Transition 9 uses cost columns 2 and 3 of gridSizes, again chosen by
                    // directions[slot - 1], with the same fallback to actorWidth 50 and sprites[4]
                    // when a fighter cannot pay.
                    switch(slot) {
                        case 1:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                    // Slot 1 acts only while state[19] is positive, so nothing
                                    // happens right after a state change here, which zeroes it. It
                                    // has no screenState exemption, pays the cost and enters 7.
                                    if(this.actors[slot][0].state[19] > 0) {
                                        if(this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                            this.actors[slot][0].state[7] -= this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3];
                                            this.actors[slot][0].state[1] = 7;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].setVerticalAccel(0);
                                            if(this.actors[6] != null && this.cooldown == 0) {
                                                this.finished = true;
                                                this.fieldWidth = 0;
                                            }
                                        } else {
                                            this.game.gameState.actorWidth = 50;
                                            this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                        }
                                    }
                                    break;
                                case 16:
                                case 17:
                                    // From 16 or 17, slot 1 pays nothing and behaves exactly as in
                                    // transition 7.
                                    this.actors[slot][0].grounded = true;
                                    this.actors[slot][0].state[1] = 17;
                                    this.actors[slot][0].state[19] = 0;
                                    this.actors[slot][0].state[16] = this.pieceShapes[slot][0];
                                    this.actors[slot][0].state[17] = 10;
                                    this.actors[slot][0].setFacing(direction);
                            }
                            break;
                        case 2:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                case 11:
                                    // Slot 2 acts only in the air. It pays the cost unless
                                    // screenState is 7, then enters 10 and may set finished.
                                    if(!this.actors[slot][0].grounded) {
                                        if(this.game.screenState == 7 || this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                            if(this.game.screenState != 7) {
                                                this.actors[slot][0].state[7] -= this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3];
                                            }

                                            this.actors[slot][0].state[1] = 10;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].setVerticalAccel(0);
                                            if(this.actors[6] != null && this.cooldown == 0) {
                                                this.finished = true;
                                                this.fieldWidth = 0;
                                            }
                                        } else {
                                            this.game.gameState.actorWidth = 50;
                                            this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                        }
                                    }
                            }
                            break;
                        case 3:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 3:
                                    // From 0 or 3, slot 3 pays unless screenState is 7 and enters
                                    // 16. Clearing finished2 re-opens the chain from state 19.
                                    if(this.game.screenState == 7 || this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                        if(this.game.screenState != 7) {
                                            this.actors[slot][0].state[7] -= this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3];
                                        }

                                        this.actors[slot][0].state[1] = 16;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                        if(this.actors[6] != null && this.cooldown == 0) {
                                            this.finished = true;
                                            this.fieldWidth = 0;
                                        }

                                        this.finished2 = false;
                                    } else {
                                        this.game.gameState.actorWidth = 50;
                                        this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                    }
                                    break;
                                case 19:
                                    // From 19, the chain into 17 runs only while state[19] is at
                                    // most 6 and finished2 is false. When directions[2] is 0,
                                    // finished2 is set, so that direction allows one chain until
                                    // state 16 is paid for again. Other directions never set it.
                                    if(this.actors[slot][0].state[19] <= 6 && !this.finished2) {
                                        if(this.game.screenState == 7 || this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                            if(this.game.screenState != 7) {
                                                this.actors[slot][0].state[7] -= this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3];
                                            }

                                            if(this.directions[slot - 1] == 0) {
                                                this.finished2 = true;
                                            }

                                            this.actors[slot][0].state[1] = 17;
                                            this.actors[slot][0].state[19] = 0;
                                            this.actors[slot][0].state[16] = 0;
                                            this.actors[slot][0].state[17] = 0;
                                            this.actors[slot][0].setHorizontalAccel(0);
                                            this.actors[slot][0].setVerticalAccel(0);
                                            if(this.actors[6] != null && this.cooldown == 0) {
                                                this.finished = true;
                                                this.fieldWidth = 0;
                                            }
                                        } else {
                                            this.game.gameState.actorWidth = 50;
                                            this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                        }
                                    }
                            }
                            break;
                        case 4:
                            switch(this.actors[slot][0].state[1]) {
                                case 0:
                                case 2:
                                case 3:
                                case 11:
                                case 16:
                                case 17:
                                case 19:
                                    // Slot 4 has no exemption. It pays and enters 21 from any
                                    // listed state, and in 21 it keeps its facing under
                                    // transitions 1, 3, 4 and 6.
                                    if(this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3] <= this.actors[slot][0].state[7]) {
                                        this.actors[slot][0].state[7] -= this.gridSizes[slot - 1][this.directions[slot - 1] == 0?2:3];
                                        this.actors[slot][0].state[1] = 21;
                                        this.actors[slot][0].state[19] = 0;
                                        this.actors[slot][0].state[16] = 0;
                                        this.actors[slot][0].state[17] = 0;
                                        this.actors[slot][0].setHorizontalAccel(0);
                                        this.actors[slot][0].setVerticalAccel(0);
                                        if(this.actors[6] != null && this.cooldown == 0) {
                                            this.finished = true;
                                            this.fieldWidth = 0;
                                        }
                                    } else {
                                        this.game.gameState.actorWidth = 50;
                                        this.game.gameState.nextSprite = this.game.gameState.sprites[4];
                                    }
                            }
                    }
            }

        }
    }
}
