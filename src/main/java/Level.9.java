/*
 * Drives one Fighter per call through a two-pass state machine kept in its integer state array.
 * The first pass runs only while state[5] is 0 or less and state[1] is not 14: it forces the
 * sub-state in state[1] into a set allowed for the kind in state[0]. The second pass sets the
 * speed pair state[16]/state[17] and the horizontal and vertical accelerations for that sub-state
 * and kind. Chasing, aiming and turning branches always measure against actors[playerIndex][0],
 * imageCache supplies tile sizes that scale the tile count in state[13], and camera supplies
 * cameraY for one ceiling. Each call ends by cancelling vertical motion when grounded is false,
 * calling updateVerticalMotion and copying state[5] into state[29].
 */
import javax.microedition.lcdui.Image;

/**
 * No field of Level is assigned in this class, so actors, imageCache, camera and playerIndex must
 * all be in place before updateCell is first called.
 */
public final class Level {

    Image[] effectImages2;
    /**
     * 角色.
     */
    Fighter actors[][];
    /**
     * Only tileWidth and tileHeight are read from it, as multipliers that turn the tile count in
     * state[13] into an offset from baseX or groundY when the code computes travel limits.
     */
    StageMap imageCache;
    /**
     * 观察镜头对象.
     */
    CameraController camera;
    /**
     * Selects the group whose first member is the reference actor; the value 3 also changes which
     * sub-states kind 21 is held in during the first pass.
     */
    int playerIndex;

    /**
     * 更新角色.
     *
     * @param stateIndex 角色组索引.
     * @param index      角色索引.
     */
    private void updateCell(int stateIndex, int index) {
        // TRUE is cleared on entry, so the loop body runs exactly once. The loop only gives break
        // out a target, which lets every case ending in break out skip the fallback that forces
        // state[1] to 14.
        boolean TRUE = true;
        out:
        while (TRUE) {
            TRUE = false;

            // A positive state[5] skips the whole first pass, and so does a sub-state that is
            // already 14, so this pass never moves an actor out of 14.
            if (actors[stateIndex][index].state[5] <= 0 && actors[stateIndex][index].state[1] != 14) {
                // A state[0] value with no case here leaves the switch normally and reaches the
                // fallback below, and break check does the same from inside a case. For example,
                // state[0] = 25 matches nothing, so state[1] becomes 14 on every call in which
                // state[5] is not positive.
                check:
                switch (actors[stateIndex][index].state[0]) {
                    // Kind 5 keeps sub-states 5, 13, 22 and 24 as they are, and keeps 19 only
                    // while state[19] is below 4. Every other sub-state is redirected to 13, with
                    // state[19] reset so that timing restarts.
                    case 5:
                        switch (actors[stateIndex][index].state[1]) {
                            case 5:
                            case 13:
                            case 22:
                            case 24:
                                break;
                            case 19:
                                // With state[19] at 4 or more, this exits switch check rather than
                                // loop out, so control reaches the fallback and state[1] becomes
                                // 14. Unlike the redirect in the default branch, state[19] is not
                                // cleared on that path.
                                if (actors[stateIndex][index].state[19] >= 4) break check;
                                break;
                            default:
                                actors[stateIndex][index].state[1] = 13;
                                actors[stateIndex][index].state[19] = 0;
                        }
                        break out;
                    // Kind 6 moves only the listed sub-states to 13. Anything else, including 13
                    // itself and the sub-states 2, 4 and 5, is left as it is.
                    case 6:
                        switch (actors[stateIndex][index].state[1]) {
                            case 0:
                            case 1:
                            case 3:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 12:
                            case 15:
                            case 18:
                            case 23:
                                actors[stateIndex][index].state[1] = 13;
                                actors[stateIndex][index].state[19] = 0;
                                break;
                            default:
                                break;
                        }
                        break out;
                    // Kind 7 has two targets: most listed sub-states go to 12, while 22 alone goes
                    // to 13. Each redirect clears state[19].
                    case 7:
                        switch (actors[stateIndex][index].state[1]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 15:
                            case 20:
                            case 23:
                                actors[stateIndex][index].state[1] = 12;
                                actors[stateIndex][index].state[19] = 0;
                                break;
                            case 22:
                                actors[stateIndex][index].state[1] = 13;
                                actors[stateIndex][index].state[19] = 0;
                                break;
                            default:
                                break;
                        }
                        break out;
                    // Kind 8 keeps only sub-states 2 and 13; every other value becomes 13 with
                    // state[19] cleared.
                    case 8:
                        switch (actors[stateIndex][index].state[1]) {
                            case 2:
                                break;
                            case 13:
                                break;
                            default:
                                actors[stateIndex][index].state[1] = 13;
                                actors[stateIndex][index].state[19] = 0;
                                break;
                        }
                        break out;
                    // Kind 9 sends the first list to sub-state 5 and sends 21 or 22 to sub-state
                    // 10. Values in neither list, such as 1, 2 or 5, are kept.
                    case 9:
                        switch (actors[stateIndex][index].state[1]) {
                            case 0:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 15:
                            case 16:
                            case 17:
                            case 19:
                            case 20:
                            case 23:
                                actors[stateIndex][index].state[1] = 5;
                                actors[stateIndex][index].state[19] = 0;
                                break;
                            case 21:
                            case 22:
                                actors[stateIndex][index].state[1] = 10;
                                actors[stateIndex][index].state[19] = 0;
                                break;
                            default:
                                break;
                        }
                        break out;
                    // These kinds only ever settle on 13. The inequality test avoids resetting
                    // state[19] for an actor already in 13, so its count since entering 13 is
                    // preserved.
                    case 10:
                    case 11:
                    case 16:
                    case 18:
                    case 20:
                    case 22:
                    case 51:
                    case 54:
                        if (actors[stateIndex][index].state[1] != 13) {
                            actors[stateIndex][index].state[1] = 13;
                            actors[stateIndex][index].state[19] = 0;
                        }
                        break out;
                    // Kind 12 is pinned to sub-state 7 by the same rule: state[19] is cleared only
                    // on the call that actually moves it there.
                    case 12:
                        if (actors[stateIndex][index].state[1] != 7) {
                            actors[stateIndex][index].state[1] = 7;
                            actors[stateIndex][index].state[19] = 0;
                        }
                        break out;
                    // Two steps can run in one call. A sub-state outside 10..14 is first moved to
                    // 10, and then a sub-state of 10 with state[19] at 3 or more advances to 11. A
                    // fresh move to 10 leaves state[19] at 0, so the second test cannot also pass
                    // in that same call.
                    case 13:
                        if (actors[stateIndex][index].state[1] < 10 || actors[stateIndex][index].state[1] > 14) {
                            actors[stateIndex][index].state[1] = 10;
                            actors[stateIndex][index].state[19] = 0;
                        }
                        if (actors[stateIndex][index].state[1] == 10 && actors[stateIndex][index].state[19] >= 3) {
                            actors[stateIndex][index].state[1] = 11;
                            actors[stateIndex][index].state[19] = 0;
                        }
                        break out;
                    // This works like kind 13 but between 12 and 13. Any other sub-state starts at
                    // 12, and 12 moves on to 13 once state[19] reaches 3. In this kind, state[19]
                    // is cleared before state[1] is written, which has the same effect as the
                    // reverse order.
                    case 14:
                        if (actors[stateIndex][index].state[1] != 12 && actors[stateIndex][index].state[1] != 13) {
                            actors[stateIndex][index].state[19] = 0;
                            actors[stateIndex][index].state[1] = 12;
                        }
                        if (actors[stateIndex][index].state[1] == 12 && actors[stateIndex][index].state[19] >= 3) {
                            actors[stateIndex][index].state[19] = 0;
                            actors[stateIndex][index].state[1] = 13;
                        }
                        break out;

                    // These kinds are forced into 12 unless they are already in 12 or 13. Nothing
                    // in this pass advances them from 12 to 13.
                    case 15:
                    case 23:
                    case 24:
                        if (actors[stateIndex][index].state[1] != 12 && actors[stateIndex][index].state[1] != 13) {
                            actors[stateIndex][index].state[19] = 0;
                            actors[stateIndex][index].state[1] = 12;
                        }
                        break out;
                    // Kind 17 enters the 10..14 range at 11 rather than 10. Values already inside
                    // the range, including 10, are kept.
                    case 17:
                        if (actors[stateIndex][index].state[1] < 10 || actors[stateIndex][index].state[1] > 14) {
                            actors[stateIndex][index].state[1] = 11;
                            actors[stateIndex][index].state[19] = 0;
                        }
                        break out;
                    // Sub-states 7 through 10 also leave without change, so kind 19 keeps 7..10,
                    // 12 and 13 and sends every other sub-state to 12. For example, state[1] = 8
                    // is kept, while state[1] = 3 becomes 12.
                    case 19:
                        if (actors[stateIndex][index].state[1] != 12 && actors[stateIndex][index].state[1] != 13) {
                            if (actors[stateIndex][index].state[1] >= 7 && actors[stateIndex][index].state[1] <= 10)
                                break out;
                            actors[stateIndex][index].state[19] = 0;
                            actors[stateIndex][index].state[1] = 12;
                        }
                        break out;
                    // Kind 21 depends on playerIndex. When it is 3, the actor is held in 9 or 10,
                    // with 9 as the entry point. Otherwise it is held in 12 or 13, with 12 as the
                    // entry point.
                    case 21:
                        if (playerIndex == 3) {
                            if (actors[stateIndex][index].state[1] != 9 && actors[stateIndex][index].state[1] != 10) {
                                actors[stateIndex][index].state[19] = 0;
                                actors[stateIndex][index].state[1] = 9;
                            }
                        } else if (actors[stateIndex][index].state[1] != 12 && actors[stateIndex][index].state[1] != 13) {
                            actors[stateIndex][index].state[19] = 0;
                            actors[stateIndex][index].state[1] = 12;
                        }
                        break out;
                }
                // This is reached only when no case matched state[0] or when break check fired. It
                // leaves state[19] untouched, unlike the other redirects.
                actors[stateIndex][index].state[1] = 14;
            }
            break;
        }
        // state[21] counts down by one per call and stops at 0. Kinds 51 and 54 in sub-state 13
        // restart it at 15 whenever it has run out.
        if (actors[stateIndex][index].state[21] > 0) {
            actors[stateIndex][index].state[21]--;
        }
        // This is the second pass, keyed on the now-settled sub-state. In every branch, state[16]
        // pairs with horizontalAccel and state[17] with verticalAccel, as the kind 30 steering
        // code shows. A kind without a case in a given sub-state keeps whatever speeds it had
        // before.
        switch (actors[stateIndex][index].state[1]) {
            // Sub-state 0 clears grounded and all motion, so the final grounded check also cancels
            // vertical motion. Kind 19 is then passed to setState(15).
            case 0:
                actors[stateIndex][index].grounded = false;
                actors[stateIndex][index].state[17] = 0;
                actors[stateIndex][index].state[16] = 0;
                actors[stateIndex][index].setHorizontalAccel(0);
                actors[stateIndex][index].setVerticalAccel(0);

                if (actors[stateIndex][index].state[0] == 19) actors[stateIndex][index].setState(15);
                else if (actors[stateIndex][index].state[0] == 54) {
                    // Kind 54 flips its travel direction in state[2] on the call where state[19]
                    // is exactly 3. The modulo keeps the value at 0 or 1, so 0 becomes 1, and 1
                    // becomes 2 and then 0. This flip is what reverses the bounded travel in
                    // sub-states 3 and 8.
                    if (actors[stateIndex][index].state[19] == 3) {
                        actors[stateIndex][index].state[2]++;
                        actors[stateIndex][index].state[2] %= 2;
                    }
                }
                break;
            // The long list of kinds stops all motion. Kind 15 gets a backward horizontal
            // acceleration equal to state[16], capped at 3. Any other kind is given state[16] = 2
            // and no vertical speed.
            case 1:
                switch (actors[stateIndex][index].state[0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 29:
                    case 31:
                    case 37:
                    case 40:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 53:
                    case 55:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    case 15:
                        // For example, state[16] = 2 gives setHorizontalAccel(-2), while state[16]
                        // = 5 is capped to -3. State[16] itself is not changed here.
                        if (actors[stateIndex][index].state[16] > 3) {
                            actors[stateIndex][index].setHorizontalAccel(-3);
                        } else {
                            actors[stateIndex][index].setHorizontalAccel(-actors[stateIndex][index].state[16]);
                        }
                        break;
                    default:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 2;
                        break;
                }
                break;
            // Kind 8 probes tryMove(3). When it fails, the actor is made grounded and accelerates
            // vertically by 2 until state[17] reaches 8. When it succeeds, vertical speed and
            // acceleration are both cleared.
            case 2:
                switch (actors[stateIndex][index].state[0]) {
                    case 8:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        if (!actors[stateIndex][index].tryMove(3)) {
                            actors[stateIndex][index].grounded = true;
                            actors[stateIndex][index].setVerticalAccel(2);
                            if (actors[stateIndex][index].state[17] >= 8) {
                                actors[stateIndex][index].setVerticalAccel(0);
                            }
                        } else {
                            actors[stateIndex][index].state[17] = 0;
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 23:
                        actors[stateIndex][index].state[16] = 3;
                        actors[stateIndex][index].setState(16);
                        break;
                    default:
                        actors[stateIndex][index].grounded = false;
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                }
                break;
            // Sub-state 3 has the most kind-specific motion. Several kinds take fixed speeds,
            // while kinds 15, 30, 41 and 54 compute theirs from limits or positions.
            case 3:
                switch (actors[stateIndex][index].state[0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                        actors[stateIndex][index].state[16] = 6;
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 15:
                    case 16:
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                        // Within this group, kind 15 accelerates by 3, with state[16] raised to at
                        // least 3 and pinned at 8. Kind 23 takes 2; kinds 16, 11, 18 and 20 take
                        // 1; and the remaining kinds 10, 12, 19 and 22 take 3. For example, kind
                        // 15 with state[16] = 9 is pinned to 8 and its acceleration dropped to 0.
                        if (actors[stateIndex][index].state[0] == 15) {
                            actors[stateIndex][index].setHorizontalAccel(3);
                            if (actors[stateIndex][index].state[16] < 3)
                                actors[stateIndex][index].state[16] = 3;
                            if (actors[stateIndex][index].state[16] >= 8) {
                                actors[stateIndex][index].state[16] = 8;
                                actors[stateIndex][index].setHorizontalAccel(0);
                            }
                        } else if (actors[stateIndex][index].state[0] == 23) {
                            actors[stateIndex][index].state[16] = 2;
                        } else {
                            if (actors[stateIndex][index].state[0] == 16 || actors[stateIndex][index].state[0] ==
                                    11 || actors[stateIndex][index].state[0] == 18 || actors[stateIndex][index].state[0] ==
                                    20) {
                                actors[stateIndex][index].state[16] = 1;
                            } else {
                                actors[stateIndex][index].state[16] = 3;
                            }
                        }
                        // The speed is set before the state change: kind 15 goes to setState(1)
                        // and every other kind in this group to setState(15).
                        if (actors[stateIndex][index].state[0] == 15) {
                            actors[stateIndex][index].setState(1);
                        } else {
                            actors[stateIndex][index].setState(15);
                        }

                        // Kind 19 also caps its vertical speed at 12 and drops vertical
                        // acceleration once it passes that value.
                        if (actors[stateIndex][index].state[0] == 19 && actors[stateIndex][index].state[17] > 12) {
                            actors[stateIndex][index].state[17] = 12;
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 25:
                        actors[stateIndex][index].state[16] = 10;
                        break;
                    // Kind 30 has two modes, chosen by state[14]. At 0 it builds horizontal speed
                    // by 2 until state[16] reaches 14. Any other value makes it home in on the
                    // reference actor.
                    case 30:
                        if (actors[stateIndex][index].state[14] == 0) {
                            actors[stateIndex][index].setHorizontalAccel(2);
                            if (actors[stateIndex][index].state[16] >= 14) {
                                actors[stateIndex][index].setHorizontalAccel(0);
                            }
                        } else {
                            actors[stateIndex][index].grounded = true;
                            // The first homing call, with both speeds at 0, seeds them from the
                            // offset to the reference actor divided by 20. The x offset is taken
                            // as own minus target and the y offset as target minus own. If the y
                            // result is 0, the x speed becomes ±8; else if the x result is 0, the
                            // y speed becomes ±8. For example, own x 300 and target x 100 at equal
                            // y give state[16] = 10 and state[17] = 0, and then state[16] is
                            // replaced by 8.
                            if (actors[stateIndex][index].state[16] == 0 && actors[stateIndex][index].state[17] ==
                                    0) {
                                actors[stateIndex][index].state[17] = (actors[playerIndex][0].state[12] -
                                        actors[stateIndex][index].state[12]) / 20;
                                actors[stateIndex][index].state[16] = (actors[stateIndex][index].state[11] -
                                        actors[playerIndex][0].state[11]) / 20;
                                // Integer division truncates toward zero, so any offset smaller
                                // than 20 in either direction yields 0 and triggers the fixed ±8
                                // fallback on the other axis.
                                if (actors[stateIndex][index].state[17] == 0) {
                                    if (actors[stateIndex][index].state[11] > actors[playerIndex][0].state[11]) {
                                        actors[stateIndex][index].state[16] = 8;
                                    } else {
                                        actors[stateIndex][index].state[16] = -8;
                                    }
                                } else if (actors[stateIndex][index].state[16] == 0) {
                                    if (actors[stateIndex][index].state[12] > actors[playerIndex][0].state[12]) {
                                        actors[stateIndex][index].state[17] = -8;
                                    } else {
                                        actors[stateIndex][index].state[17] = 8;
                                    }
                                }
                            } else if (actors[stateIndex][index].state[19] % 8 == 4) {
                                // 每8帧向目标方向调整一次速度
                                actors[stateIndex][index].verticalAccel = (actors[playerIndex][0].state[12] -
                                        actors[stateIndex][index].state[12]) / 20;
                                actors[stateIndex][index].horizontalAccel = (actors[stateIndex][index].state[11] -
                                        actors[playerIndex][0].state[11]) / 20;

                                if (actors[stateIndex][index].state[16] > actors[stateIndex][index].horizontalAccel) {
                                    actors[stateIndex][index].state[16]--;
                                } else if (actors[stateIndex][index].state[16] < actors[stateIndex][index].horizontalAccel) {
                                    actors[stateIndex][index].state[16]++;
                                }

                                if (actors[stateIndex][index].state[17] > actors[stateIndex][index].verticalAccel) {
                                    actors[stateIndex][index].state[17]--;
                                } else if (actors[stateIndex][index].state[17] < actors[stateIndex][index].verticalAccel) {
                                    actors[stateIndex][index].state[17]++;
                                }

                                // Both fields are cleared before leaving, because they held only
                                // the desired speeds above and no acceleration is meant to remain
                                // from this step.
                                actors[stateIndex][index].verticalAccel = 0;
                                actors[stateIndex][index].horizontalAccel = 0;
                            }
                        }
                        break;
                    // Kind 31 is given fixed speeds in this sub-state and in several others below.
                    // Only the values differ from one sub-state to another.
                    case 31:
                        actors[stateIndex][index].state[16] = 16;
                        actors[stateIndex][index].state[17] = -8;
                        break;
                    case 35:
                        actors[stateIndex][index].state[16] = 12;
                        break;
                    // Kind 41 builds horizontal speed by 3 up to 9. When state[24] exceeds 8, it
                    // converts that value into a vertical speed of 2 − state[24]/2 and clears
                    // state[24]. State[24] is filled by kind 41 in sub-state 5 with its vertical
                    // speed. For example, state[24] = 14 gives state[17] = 2 − 7 = −5.
                    case 41:
                        actors[stateIndex][index].setHorizontalAccel(3);
                        if (actors[stateIndex][index].state[16] >= 9) {
                            actors[stateIndex][index].state[16] = 9;
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[stateIndex][index].state[24] > 8) {
                            actors[stateIndex][index].grounded = true;
                            actors[stateIndex][index].state[17] = 2 - actors[stateIndex][index].state[24] / 2;
                            actors[stateIndex][index].state[24] = 0;
                        }
                        break;
                    case 42:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[16] = 8;
                        actors[stateIndex][index].state[17] = 12;
                        break;
                    // When tryMove(3) fails, the sub-state becomes 14. The first pass leaves 14
                    // alone, so from then on the actor stays stopped until something else changes
                    // state[1].
                    case 44:
                        actors[stateIndex][index].state[16] = 8;
                        if (!actors[stateIndex][index].tryMove(3)) {
                            actors[stateIndex][index].state[1] = 14;
                        }
                        break;
                    case 46:
                    case 47:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        break;
                    // Kind 54 travels vertically between two limits measured from groundY. With
                    // state[23] below 2, it only sets state[16] = 2 and calls setState(0).
                    // Otherwise, direction 0 moves at −2 until state[12] is at or below its limit,
                    // and direction 1 moves at +2 until state[12] is at or beyond its limit.
                    // Either limit returns the actor to sub-state 0, where state[2] is flipped.
                    case 54:
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[23] < 2) {
                            actors[stateIndex][index].state[16] = 2;
                            actors[stateIndex][index].setState(0);
                        } else {
                            if (actors[stateIndex][index].state[2] == 0) {
                                actors[stateIndex][index].state[17] = -2;
                                // The span is state[13] × tileWidth. With state[23] = 3 the travel
                                // runs from groundY down to groundY + span; otherwise it runs from
                                // groundY − span to groundY. For example, groundY 200, state[13] =
                                // 2, tileWidth 16 and state[23] = 2 give limits of 168 and 200.
                                if (actors[stateIndex][index].state[12] <= actors[stateIndex][index].groundY + (actors[stateIndex][index].state[23] ==
                                        3 ? 0 : -actors[stateIndex][index].state[13] * imageCache.tileWidth)) {
                                    actors[stateIndex][index].state[17] = 0;
                                    actors[stateIndex][index].state[19] = 0;
                                    actors[stateIndex][index].state[1] = 0;
                                }

                            } else {
                                actors[stateIndex][index].state[17] = 2;
                                if (actors[stateIndex][index].state[12] >= actors[stateIndex][index].groundY + (actors[stateIndex][index].state[23] ==
                                        3 ? actors[stateIndex][index].state[13] * imageCache.tileWidth : 0)) {
                                    actors[stateIndex][index].state[16] = 0;
                                    actors[stateIndex][index].state[19] = 0;
                                    actors[stateIndex][index].state[1] = 0;
                                }
                            }
                        }
                        break;
                    case 55:
                        actors[stateIndex][index].setVerticalAccel(3);
                        break;
                    case 56:
                        actors[stateIndex][index].state[16] = 12;
                        break;
                }
                break;
            // Sub-state 4 covers rising launches for kinds 5, 6 and 7, plus fixed or zero speeds
            // for kinds 23 and 31.
            case 4:
                switch (actors[stateIndex][index].state[0]) {
                    // Kind 5 accelerates by −4 and stops accelerating once state[17] reaches −8 or
                    // less.
                    case 5:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(-4);
                        if (actors[stateIndex][index].state[17] <= -8) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // Kind 6 launches once. When state[17] is 0, it sets −19 with acceleration 3,
                    // and its horizontal speed is 0 if state[24] is 3 and 8 otherwise. While the
                    // speed is negative but verticalAccel + state[17] is above −3, it moves to
                    // sub-state 10. For example, state[17] = −5 with verticalAccel 3 gives −2, so
                    // it switches.
                    case 6:
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[24] == 3) {
                            actors[stateIndex][index].state[16] = 0;
                        } else {
                            actors[stateIndex][index].state[16] = 8;
                        }
                        if (actors[stateIndex][index].state[17] == 0) {
                            actors[stateIndex][index].state[17] = -19;
                            actors[stateIndex][index].setVerticalAccel(3);
                        }
                        if (actors[stateIndex][index].state[17] < 0 && actors[stateIndex][index].verticalAccel +
                                actors[stateIndex][index].state[17] > -3)
                            actors[stateIndex][index].state[1] = 10;
                        break;
                    // Kind 7 mirrors kind 6 with a launch speed of −22 and sub-state 5 as the next
                    // step. Its horizontal speed is 6 only when state[24] is 1.
                    case 7:
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[24] == 1) {
                            actors[stateIndex][index].state[16] = 6;
                        } else {
                            actors[stateIndex][index].state[16] = 0;
                        }
                        if (actors[stateIndex][index].state[17] == 0) {
                            actors[stateIndex][index].state[17] = -22;
                            actors[stateIndex][index].setVerticalAccel(3);
                        }

                        if (actors[stateIndex][index].state[17] < 0 && actors[stateIndex][index].verticalAccel +
                                actors[stateIndex][index].state[17] > -3) {
                            actors[stateIndex][index].state[1] = 5;
                        }
                        break;
                    case 23:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    case 31:
                        actors[stateIndex][index].state[16] = 16;
                        actors[stateIndex][index].state[17] = 8;
                        break;
                }
                break;
            // Sub-state 5 mostly applies positive vertical acceleration with a per-kind cap. In
            // each case grounded is set true so that the final check does not cancel it.
            case 5:
                switch (actors[stateIndex][index].state[0]) {
                    // Kind 5 accelerates by 4 and is pinned at 16. A positive horizontal speed is
                    // cleared, while a negative one is left as it is.
                    case 5:
                        actors[stateIndex][index].setVerticalAccel(4);
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[17] >= 16) {
                            actors[stateIndex][index].state[17] = 16;
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        if (actors[stateIndex][index].state[16] > 0) {
                            actors[stateIndex][index].state[16] = 0;
                        }
                        break;
                    // Kinds 6 and 7 accelerate by 3 and cap their horizontal speed at 3 without
                    // changing its sign.
                    case 6:
                    case 7:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(3);
                        if (actors[stateIndex][index].state[16] > 3) {
                            actors[stateIndex][index].state[16] = 3;
                        }
                        break;
                    case 8:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(2);
                        if (actors[stateIndex][index].state[17] >= 8) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // Kind 9 falls straight: horizontal speed and acceleration are cleared, and
                    // vertical acceleration 3 runs until state[17] reaches 12.
                    case 9:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setVerticalAccel(3);
                        if (actors[stateIndex][index].state[17] >= 12) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // For kinds 27 and 41, positive horizontal speed decays by 1 per application,
                    // and vertical acceleration 4 stops once state[17] exceeds 16. Kind 41 stores
                    // its current vertical speed in state[24] for later use in sub-state 3.
                    case 27:
                    case 41:
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[16] > 0) {
                            actors[stateIndex][index].setHorizontalAccel(-1);
                        } else {
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        actors[stateIndex][index].setVerticalAccel(4);
                        if (actors[stateIndex][index].state[17] > 16) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        if (actors[stateIndex][index].state[0] == 41) {
                            actors[stateIndex][index].state[24] = actors[stateIndex][index].state[17];
                        }
                        break;
                    case 31:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 18;
                        break;
                    case 45:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(4);
                        if (actors[stateIndex][index].state[17] > 16) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                }
                break;
            // Sub-state 6 stops everything and clears grounded, so the final check also keeps
            // vertical motion at zero.
            case 6:
                actors[stateIndex][index].state[16] = 0;
                actors[stateIndex][index].state[17] = 0;
                actors[stateIndex][index].setHorizontalAccel(0);
                actors[stateIndex][index].setVerticalAccel(0);
                actors[stateIndex][index].grounded = false;
                break;
            case 7:
                switch (actors[stateIndex][index].state[0]) {
                    // The listed kinds stop all motion. Kind 12 also clears a positive state[5],
                    // which lets the first pass run again on the next call.
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 15:
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 29:
                    case 37:
                    case 54:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        if (actors[stateIndex][index].state[0] == 12 && actors[stateIndex][index].state[5] > 0) {
                            actors[stateIndex][index].state[5] = 0;
                        }
                        break;
                    // Kind 6 reads state[20]. The values 16, 22, 23, 28 and 29 give a horizontal
                    // speed of 1. The value 27 gives the same speed plus a launch with state[17] =
                    // −9 and acceleration 3. Any other value stops it horizontally.
                    case 6:
                        switch (actors[stateIndex][index].state[20]) {
                            case 16:
                            case 22:
                            case 23:
                                actors[stateIndex][index].state[16] = 1;
                                break;
                            case 27:
                                actors[stateIndex][index].grounded = true;
                                actors[stateIndex][index].state[16] = 1;
                                actors[stateIndex][index].state[17] = -9;
                                actors[stateIndex][index].setVerticalAccel(3);
                                break;
                            case 28:
                            case 29:
                                actors[stateIndex][index].state[16] = 1;
                                break;
                            default:
                                actors[stateIndex][index].state[16] = 0;
                                break;
                        }
                        break;
                    case 13:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    // Kind 14 accelerates by +2 horizontally and −2 vertically, dropping each
                    // acceleration once its speed reaches 4 or −4.
                    case 14:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setHorizontalAccel(2);
                        actors[stateIndex][index].setVerticalAccel(-2);
                        if (actors[stateIndex][index].state[16] >= 4) {
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[stateIndex][index].state[17] <= -4) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // Kind 17 waits stopped until state[19] reaches 10. Then it moves to 17 if
                    // state[12] is at or below groundY, and to 16 otherwise, with state[19]
                    // cleared either way.
                    case 17:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        if (actors[stateIndex][index].state[19] >= 10) {
                            if (actors[stateIndex][index].state[12] <= actors[stateIndex][index].groundY) {
                                actors[stateIndex][index].state[1] = 17;
                                actors[stateIndex][index].state[19] = 0;
                            } else {
                                actors[stateIndex][index].state[1] = 16;
                                actors[stateIndex][index].state[19] = 0;
                            }
                        }
                        break;
                    case 26:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[16] = 8;
                        actors[stateIndex][index].state[17] = 14;
                        break;
                    case 27:
                    case 34:
                        actors[stateIndex][index].state[16] = 12;
                        break;
                    case 31:
                    case 43:
                        actors[stateIndex][index].state[16] = 18;
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    case 32:
                        actors[stateIndex][index].state[16] = 16;
                        break;
                    // Kind 33 reseeds speeds of 10 and −8 only when horizontal speed has fallen
                    // below 2. It then applies accelerations −1 and +1, which sub-states 8 and 9
                    // drop once the speeds pass 2 and 7.
                    case 33:
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[16] < 2) {
                            actors[stateIndex][index].state[16] = 10;
                            actors[stateIndex][index].state[17] = -8;
                        }
                        actors[stateIndex][index].setHorizontalAccel(-1);
                        actors[stateIndex][index].setVerticalAccel(1);
                        break;
                    case 36:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[17] = 6;
                        break;
                    // State[24] acts as a delay. Until state[19] exceeds it, grounded stays false
                    // and the final check holds vertical motion at zero. After that, vertical
                    // acceleration is 2 below speed 16 and 1 above. Horizontal speed decays by 1
                    // while above 1.
                    case 38:
                        if (actors[stateIndex][index].state[19] > actors[stateIndex][index].state[24]) {
                            actors[stateIndex][index].grounded = true;
                            if (actors[stateIndex][index].state[17] < 16) {
                                actors[stateIndex][index].setVerticalAccel(2);
                            } else {
                                actors[stateIndex][index].setVerticalAccel(1);
                            }
                        } else {
                            actors[stateIndex][index].grounded = false;
                        }
                        if (actors[stateIndex][index].state[16] > 1) {
                            actors[stateIndex][index].setHorizontalAccel(-1);
                        } else {
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        break;
                    // Kind 52 accelerates by −2 and stops accelerating once state[17] drops below
                    // −5.
                    case 52:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(-2);
                        if (actors[stateIndex][index].state[17] < -5) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                }
                break;
            // Sub-state 8 also holds the reference-relative decision for kind 14 and the second
            // bounded-travel branch for kind 54.
            case 8:
                switch (actors[stateIndex][index].state[0]) {
                    case 5:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[17] = 26;
                        actors[stateIndex][index].state[16] = 12;
                        break;
                    case 6:
                    case 7:
                    case 9:
                    case 15:
                    case 23:
                    case 29:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        break;
                    case 33:
                        if (actors[stateIndex][index].state[16] < 2) {
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[stateIndex][index].state[17] > 7) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 35:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[16] = 12;
                        actors[stateIndex][index].state[17] = -12;
                        break;
                    // Kind 14 decelerates horizontally to zero and accelerates vertically by 2 up
                    // to 5. Once state[19] reaches 5, it compares its position with
                    // actors[playerIndex][0] to choose the next sub-state.
                    case 14:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setHorizontalAccel(-2);
                        actors[stateIndex][index].setVerticalAccel(2);
                        if (actors[stateIndex][index].state[16] <= 2) {
                            actors[stateIndex][index].state[16] = 0;
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[stateIndex][index].state[17] >= 5) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }

                        if (actors[stateIndex][index].state[19] >= 5) {
                            if (actors[stateIndex][index].state[12] > actors[playerIndex][0].state[12]) {
                                // Each actor spans x from state[11] to state[11] + state[3], and
                                // an overlap must exceed 10 at both edges. If the actor is below
                                // the reference actor (larger state[12]), it goes to 9 when
                                // overlapping and to 7 when not. If it is not below, it goes to 10
                                // only when not overlapping and otherwise stays in 8. For example,
                                // a target spanning 100..140 and this actor spanning 120..150 give
                                // 120 ≤ 130 and 150 ≥ 110, which counts as overlap.
                                if (actors[stateIndex][index].state[11] <= actors[playerIndex][0].state[11] +
                                        actors[playerIndex][0].state[3] - 10 && actors[stateIndex][index].state[11] +
                                        actors[stateIndex][index].state[3] >= actors[playerIndex][0].state[11] + 10) {
                                    actors[stateIndex][index].state[1] = 9;
                                    actors[stateIndex][index].state[19] = 0;
                                } else {
                                    actors[stateIndex][index].state[1] = 7;
                                    actors[stateIndex][index].state[19] = 0;
                                }
                            } else if (actors[stateIndex][index].state[11] > actors[playerIndex][0].state[11] +
                                    actors[playerIndex][0].state[3] - 10 || actors[stateIndex][index].state[11] +
                                    actors[stateIndex][index].state[3] < actors[playerIndex][0].state[11] + 10) {
                                actors[stateIndex][index].state[1] = 10;
                                actors[stateIndex][index].state[19] = 0;
                            }
                        }
                        break;
                    case 31:
                        actors[stateIndex][index].state[16] = 13;
                        actors[stateIndex][index].state[17] = -13;
                        break;
                    case 43:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[16] = 14;
                        actors[stateIndex][index].state[17] = 14;
                        break;
                    case 26:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[16] = 6;
                        actors[stateIndex][index].state[17] = 10;
                        break;
                    // Kind 22 accelerates by 3 until state[16] reaches 12.
                    case 22:
                        if (actors[stateIndex][index].state[16] < 12) {
                            actors[stateIndex][index].setHorizontalAccel(3);
                        } else {
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        break;
                    // Kind 18 accelerates by 4 until state[16] exceeds 11, and it calls
                    // turnAround(8) on every call it spends in this sub-state.
                    case 18:
                        actors[stateIndex][index].setHorizontalAccel(4);
                        if (actors[stateIndex][index].state[16] > 11) {
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        actors[stateIndex][index].turnAround(8);
                        break;
                    // This is the same bounded vertical travel as kind 54 in sub-state 3,
                    // including the state[23] = 3 switch between span placements. Here sub-state 9
                    // is both the short path through setState(9) and the state reached at either
                    // limit. Sub-state 9 then flips state[2] when state[19] equals 3.
                    case 54:
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[23] < 2) {
                            actors[stateIndex][index].state[16] = 2;
                            actors[stateIndex][index].setState(9);
                        } else {
                            if (actors[stateIndex][index].state[2] == 0) {
                                actors[stateIndex][index].state[17] = -2;
                                if (actors[stateIndex][index].state[12] <= actors[stateIndex][index].groundY + (actors[stateIndex][index].state[23] ==
                                        3 ? 0 : -actors[stateIndex][index].state[13] * imageCache.tileWidth)) {
                                    actors[stateIndex][index].state[17] = 0;
                                    actors[stateIndex][index].state[19] = 0;
                                    actors[stateIndex][index].state[1] = 9;
                                }

                            } else {
                                actors[stateIndex][index].state[17] = 2;
                                if (actors[stateIndex][index].state[12] >= actors[stateIndex][index].groundY + (actors[stateIndex][index].state[23] ==
                                        3 ? actors[stateIndex][index].state[13] * imageCache.tileWidth : 0)) {
                                    actors[stateIndex][index].state[16] = 0;
                                    actors[stateIndex][index].state[19] = 0;
                                    actors[stateIndex][index].state[1] = 9;
                                }
                            }
                        }
                        break;
                }
                break;
            // Sub-state 9 sets mostly fixed horizontal speeds per kind, with the direction flip
            // for kind 54 and a bounded horizontal run for kind 23.
            case 9:
                switch (actors[stateIndex][index].state[0]) {
                    case 5:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 26;
                        break;
                    case 22:
                    case 18:
                    case 6:
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].state[16] = 0;
                        break;
                    case 54:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        if (actors[stateIndex][index].state[19] == 3) {
                            actors[stateIndex][index].state[2]++;
                            actors[stateIndex][index].state[2] %= 2;
                        }
                        break;
                    case 7:
                    case 29:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        break;
                    case 9:
                        actors[stateIndex][index].state[16] = 5;
                        break;
                    case 31:
                        actors[stateIndex][index].state[16] = 13;
                        actors[stateIndex][index].state[17] = 13;
                        break;
                    // Kind 8 is given state[16] = 24 again on every call in this sub-state,
                    // together with acceleration −2.
                    case 8:
                        actors[stateIndex][index].state[16] = 24;
                        actors[stateIndex][index].setHorizontalAccel(-2);
                        break;
                    // Kind 14 mirrors its sub-state 8 motion with vertical acceleration −2 down to
                    // −6 instead of +2. Horizontal speed is zeroed once it falls to 2 or less.
                    case 14:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setHorizontalAccel(-2);
                        actors[stateIndex][index].setVerticalAccel(-2);
                        if (actors[stateIndex][index].state[16] <= 2) {
                            actors[stateIndex][index].state[16] = 0;
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[stateIndex][index].state[17] <= -6) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 33:
                        if (actors[stateIndex][index].state[16] < 2) {
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[stateIndex][index].state[17] > 7) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // Kind 23 runs horizontally at 5 and stops at a limit set from baseX and the
                    // span state[13] × tileWidth. With state[23] = 1, direction 0 stops at or
                    // below baseX and direction 1 stops at baseX + span. Otherwise, direction 0
                    // stops at baseX − span and direction 1 stops at baseX. The speed is set to 5
                    // on every call and cleared again while the actor is past the limit.
                    case 23:
                        actors[stateIndex][index].state[16] = 5;
                        if (actors[stateIndex][index].state[2] == 0) {
                            if (actors[stateIndex][index].baseX + (actors[stateIndex][index].state[23] ==
                                    1 ? 0 : -actors[stateIndex][index].state[13] * imageCache.tileWidth) >= actors[stateIndex][index].state[11]) {
                                actors[stateIndex][index].state[16] = 0;
                            }
                        } else {
                            if (actors[stateIndex][index].state[11] >= actors[stateIndex][index].baseX + (actors[stateIndex][index].state[23] ==
                                    1 ? actors[stateIndex][index].state[13] * imageCache.tileWidth : 0)) {
                                actors[stateIndex][index].state[16] = 0;
                            }
                        }
                        break;
                    case 15:
                        actors[stateIndex][index].state[16] = 8;
                        break;
                }
                break;
            // In sub-state 10, kind 5 drops vertical speed and decelerates horizontally by 1,
            // while kind 14 accelerates on both axes by 2 up to 4.
            case 10:
                switch (actors[stateIndex][index].state[0]) {
                    case 5:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setHorizontalAccel(-1);
                        break;
                    case 7:
                    case 15:
                    case 23:
                        actors[stateIndex][index].state[16] = 0;
                        break;
                    case 9:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    case 14:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setHorizontalAccel(2);
                        actors[stateIndex][index].setVerticalAccel(2);
                        if (actors[stateIndex][index].state[16] >= 4) {
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        if (actors[stateIndex][index].state[17] >= 4) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 13:
                    case 22:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        break;
                    case 31:
                        actors[stateIndex][index].state[16] = 9;
                        actors[stateIndex][index].state[17] = 15;
                        break;
                    case 35:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[16] = 12;
                        actors[stateIndex][index].state[17] = 12;
                        break;
                    case 17:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    // Kind 19 zeroes its horizontal speed and acceleration once state[16] is 5 or
                    // less, and leaves larger speeds unchanged.
                    case 19:
                        if (actors[stateIndex][index].state[16] <= 5) {
                            actors[stateIndex][index].state[16] = 0;
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        break;
                }
                break;
            // In sub-state 11, most kinds stop. Kinds 6, 8, 13 and 17 are grounded and accelerate
            // vertically instead.
            case 11:
                switch (actors[stateIndex][index].state[0]) {
                    case 5:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 4;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        break;
                    // Kind 6 launches at −6 only when vertical speed is 0, and keeps acceleration
                    // 3 on every call.
                    case 6:
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[17] == 0) {
                            actors[stateIndex][index].state[17] = -6;
                        }
                        actors[stateIndex][index].setVerticalAccel(3);
                        break;
                    // Kind 8 accelerates by −2, pinned at −12. Once state[12] falls below 162, its
                    // vertical speed is halved by integer division (−12 becomes −6, −7 becomes −3)
                    // and it moves to sub-state 5, where kind 8 accelerates by +2.
                    case 8:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(-2);
                        if (actors[stateIndex][index].state[17] <= -12) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        if (actors[stateIndex][index].state[12] < 162) {
                            actors[stateIndex][index].state[17] /= 2;
                            actors[stateIndex][index].state[1] = 5;
                        }
                        break;
                    case 30:
                    case 33:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        break;
                    case 7:
                    case 9:
                    case 15:
                    case 19:
                    case 23:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        break;
                    case 13:
                    case 17:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(2);
                        if (actors[stateIndex][index].state[17] >= 10) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;

                }
                break;
            // In sub-state 12, the listed kinds stop. Any kind without its own case loses both
            // accelerations but keeps its speeds.
            case 12:
                switch (actors[stateIndex][index].state[0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 14:
                    case 16:
                    case 17:
                    case 18:
                    case 20:
                    case 22:
                    case 23:
                    case 51:
                    case 54:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    case 13:
                        if (actors[stateIndex][index].state[17] >= 10) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 19:
                        actors[stateIndex][index].state[16] = -2;
                        break;
                    // Kind 15 is grounded and pushed by −1, with no horizontal motion. Reaching
                    // cameraY + 80 or above stops it, which overrides the speed limit check just
                    // before.
                    case 15:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(-1);
                        if (actors[stateIndex][index].state[17] >= 6) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        if (actors[stateIndex][index].state[12] <= camera.cameraY + 80) {
                            actors[stateIndex][index].state[17] = 0;
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    default:
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                }
                break;
            // The first list clears both speeds and vertical acceleration but leaves horizontal
            // acceleration as it was. Kinds 41 and 8 clear it explicitly.
            case 13:
                switch (actors[stateIndex][index].state[0]) {
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 26:
                    case 27:
                    case 28:
                    case 36:
                    case 38:
                    case 43:
                    case 49:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    case 13:
                        if (actors[stateIndex][index].state[17] >= 10) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 41:
                    {
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    }
                    // This matches kind 8 in sub-state 2: tryMove(3) decides between a grounded
                    // vertical acceleration capped at 8 and a vertical stop.
                    case 8:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        if (!actors[stateIndex][index].tryMove(3)) {
                            actors[stateIndex][index].grounded = true;
                            actors[stateIndex][index].setVerticalAccel(2);
                            if (actors[stateIndex][index].state[17] >= 8) {
                                actors[stateIndex][index].setVerticalAccel(0);
                            }
                        } else {
                            actors[stateIndex][index].state[17] = 0;
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    // For kinds 51 and 54, the state[21] countdown is restarted at 15 only after
                    // it has run out, so repeated calls in this sub-state do not keep extending
                    // it.
                    case 51:
                    case 54:
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].setVerticalAccel(0);
                        if (actors[stateIndex][index].state[21] <= 0) {
                            actors[stateIndex][index].state[21] = 15;
                        }
                        break;

                }
                break;
            // Sub-state 14 stops all motion. Because the first pass skips actors already in 14,
            // only code outside this pass moves them out again.
            case 14:
                actors[stateIndex][index].state[17] = 0;
                actors[stateIndex][index].state[16] = 0;
                actors[stateIndex][index].setHorizontalAccel(0);
                actors[stateIndex][index].setVerticalAccel(0);
                break;
            case 15:
                actors[stateIndex][index].state[17] = 0;
                actors[stateIndex][index].state[16] = 0;
                actors[stateIndex][index].setHorizontalAccel(0);
                actors[stateIndex][index].setVerticalAccel(0);
                break;
            // Sub-states 16 and 17 form a vertical oscillation for kind 13, and they drive kind 17
            // through updateStance.
            case 16:
                switch (actors[stateIndex][index].state[0]) {
                    case 8:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    case 5:
                    case 9:
                    case 19:
                    case 23:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    // Kind 7 launches at −26 with horizontal speed 3 only on the call where
                    // state[19] equals exactly 2.
                    case 7:
                        if (actors[stateIndex][index].state[19] == 2) {
                            actors[stateIndex][index].grounded = true;
                            actors[stateIndex][index].state[17] = -26;
                            actors[stateIndex][index].state[16] = 3;
                            actors[stateIndex][index].setVerticalAccel(3);
                        }
                        break;
                    // Kind 13 accelerates by 1 up to 7 and switches to 17 once state[12] exceeds
                    // groundY. Sub-state 17 pushes back and returns here below groundY − state[13]
                    // × tileHeight. For example, groundY 200, state[13] = 3 and tileHeight 16 give
                    // turning points above 200 and below 152.
                    case 13:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(1);
                        if (actors[stateIndex][index].state[17] > 7) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        if (actors[stateIndex][index].state[12] > actors[stateIndex][index].groundY) {
                            actors[stateIndex][index].state[1] = 17;
                            actors[stateIndex][index].state[19] = 0;
                        }
                        break;
                    // Kind 17 uses acceleration −1 with updateStance(7, 2) here, and +1 with
                    // updateStance(7, 3) in sub-state 17. Each direction stops accelerating past a
                    // speed of 2.
                    case 17:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(-1);
                        if (actors[stateIndex][index].state[17] < -2) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        actors[stateIndex][index].updateStance(7, 2);
                        break;
                }
                break;
            case 17:
                switch (actors[stateIndex][index].state[0]) {
                    case 9:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                        break;
                    // Kind 7 reads state[20] here. The values 24 and 25 stop it vertically, and 27
                    // launches it at −16 vertically and −10 horizontally, with accelerations 3 and
                    // 1. Other values change nothing.
                    case 7:
                        switch (actors[stateIndex][index].state[20]) {
                            case 24:
                            case 25:
                                actors[stateIndex][index].state[17] = 0;
                                actors[stateIndex][index].state[16] = 0;
                                actors[stateIndex][index].setVerticalAccel(0);
                                break;
                            case 27:
                                actors[stateIndex][index].grounded = true;
                                actors[stateIndex][index].state[17] = -16;
                                actors[stateIndex][index].state[16] = -10;
                                actors[stateIndex][index].setVerticalAccel(3);
                                actors[stateIndex][index].setHorizontalAccel(1);
                                break;
                        }
                        break;
                    case 5:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].state[17] = 3;
                        break;
                    // The return leg of the kind 13 oscillation accelerates by −2, pinned at −6,
                    // and its limit uses tileHeight rather than the tileWidth used by the kind 54
                    // and kind 23 limits.
                    case 13:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(-2);
                        if (actors[stateIndex][index].state[17] < -6) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        if (actors[stateIndex][index].state[12] < actors[stateIndex][index].groundY -
                                actors[stateIndex][index].state[13] * imageCache.tileHeight) {
                            actors[stateIndex][index].state[1] = 16;
                            actors[stateIndex][index].state[19] = 0;
                        }
                        break;
                    case 17:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(1);
                        if (actors[stateIndex][index].state[17] > 2) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        actors[stateIndex][index].updateStance(7, 3);
                        break;
                }
                break;
            // In sub-state 18, kind 7 falls with acceleration 3 and no horizontal speed, and the
            // listed kinds only have their speeds cleared.
            case 18:
                switch (actors[stateIndex][index].state[0]) {
                    case 7:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(3);
                        actors[stateIndex][index].state[16] = 0;
                        break;
                    case 5:
                    case 6:
                    case 9:
                    case 19:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        break;
                }
                break;
            // Sub-state 19 gives kinds 6, 7 and 8 grounded motion. Every other kind is fully
            // stopped.
            case 19:
                switch (actors[stateIndex][index].state[0]) {
                    case 7:
                        actors[stateIndex][index].grounded = true;
                        if (actors[stateIndex][index].state[16] < 1) {
                            actors[stateIndex][index].state[16] = 0;
                            actors[stateIndex][index].setHorizontalAccel(0);
                        }
                        break;
                    case 8:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(2);
                        if (actors[stateIndex][index].state[17] >= 12) {
                            actors[stateIndex][index].setVerticalAccel(0);
                        }
                        break;
                    case 6:
                        actors[stateIndex][index].grounded = true;
                        actors[stateIndex][index].setVerticalAccel(3);
                        break;
                    default:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                }
                break;
            // Only kind 19 moves in sub-state 20, at a horizontal speed of 3. All other kinds are
            // stopped.
            case 20:
                switch (actors[stateIndex][index].state[0]) {
                    case 19:
                        actors[stateIndex][index].state[16] = 3;
                        break;
                    default:
                        actors[stateIndex][index].state[17] = 0;
                        actors[stateIndex][index].state[16] = 0;
                        actors[stateIndex][index].setHorizontalAccel(0);
                        actors[stateIndex][index].setVerticalAccel(0);
                }
                break;
            case 21:
                actors[stateIndex][index].state[17] = 0;
                actors[stateIndex][index].state[16] = 0;
                actors[stateIndex][index].setHorizontalAccel(0);
                actors[stateIndex][index].setVerticalAccel(0);
                break;
            case 22:
                actors[stateIndex][index].state[17] = 0;
                actors[stateIndex][index].state[16] = 0;
                actors[stateIndex][index].setHorizontalAccel(0);
                actors[stateIndex][index].setVerticalAccel(0);
                break;
            // Sub-state 23 completes a turn within a single call: it flips state[2], clears timing
            // and motion, and returns to sub-state 0 for the next call.
            case 23:
                actors[stateIndex][index].state[2]++;
                actors[stateIndex][index].state[2] %= 2;
                actors[stateIndex][index].state[19] = 0;
                actors[stateIndex][index].state[16] = 0;
                actors[stateIndex][index].state[17] = 0;
                actors[stateIndex][index].setHorizontalAccel(0);
                actors[stateIndex][index].setVerticalAccel(0);
                actors[stateIndex][index].state[1] = 0;
                break;
            // Every kind stops here. Kinds 19 and 23 also flip state[2] and move on, 19 to
            // sub-state 20 and 23 to sub-state 1, while any other kind stays in 24.
            case 24:
                actors[stateIndex][index].state[17] = 0;
                actors[stateIndex][index].state[16] = 0;
                actors[stateIndex][index].setHorizontalAccel(0);
                actors[stateIndex][index].setVerticalAccel(0);
                if (actors[stateIndex][index].state[0] == 19) {
                    actors[stateIndex][index].state[2]++;
                    actors[stateIndex][index].state[2] %= 2;
                    actors[stateIndex][index].state[19] = 0;
                    actors[stateIndex][index].state[1] = 20;
                } else if (actors[stateIndex][index].state[0] == 23) {
                    actors[stateIndex][index].state[2]++;
                    actors[stateIndex][index].state[2] %= 2;
                    actors[stateIndex][index].state[19] = 0;
                    actors[stateIndex][index].state[1] = 1;
                }
                break;
            // Only kind 19 reacts to sub-state 25, by clearing grounded and all motion.
            case 25:
                if (actors[stateIndex][index].state[0] == 19) {
                    actors[stateIndex][index].grounded = false;
                    actors[stateIndex][index].state[17] = 0;
                    actors[stateIndex][index].state[16] = 0;
                    actors[stateIndex][index].setHorizontalAccel(0);
                    actors[stateIndex][index].setVerticalAccel(0);
                }
                break;
        }
        // Grounded is never reset at the start of a call, so a true value set on an earlier call
        // lasts until some branch clears it. Running this check after the switch means that a
        // false value always wins over any vertical speed a branch just set.
        if (!actors[stateIndex][index].grounded) {
            actors[stateIndex][index].state[17] = 0;
            actors[stateIndex][index].setVerticalAccel(0);
        }
        // This runs only once speeds, accelerations and grounded are final for this call.
        actors[stateIndex][index].updateVerticalMotion();
        // State[29] always ends the call equal to this call's state[5], which may already have
        // been cleared above for kind 12 in sub-state 7.
        actors[stateIndex][index].state[29] = actors[stateIndex][index].state[5];
    }
}
