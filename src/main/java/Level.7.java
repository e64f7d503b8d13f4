/*
 * Level runs per-tick behaviour for groups of Fighter actors stored as actors[classId][index],
 * with several per-actor arrays indexed the same way. updateActors reads the lead actor of classes
 * 1 to 4, and every active actor of class 19, and reacts to set state and frame values. Reactions
 * include changing stats or state, starting a camera shake, or handing the first pooled actor
 * whose state[1] is 14 to applyState. updateAnimation steps one actor through animations.frames,
 * writing the current frame value into state[20] and the previous one into state[22]. The
 * "state[20] is X and state[22] is not X" checks in updateActors depend on that pair.
 */
import javax.microedition.lcdui.Image;

public final class Level {
    GameView game;       
    Image[] backImages;   
    Image[] effectImages3;
    /**
     * First index is a class id, second an actor within that class; a null row means the class is
     * absent, and every block below checks that before reading index 0.
     */
    Fighter[][] actors;
    CameraController camera; 
    boolean flagSet;
    AnimationTable animations;
    /**
     * animIndex, animStep, animFrame, hitCounters and flashTimers all run parallel to actors,
     * indexed [classId][actorIndex], and are written only by updateAnimation.
     */
    int[][] animIndex;  
    int[][] animStep;    
    int[][] animFrame;    
    int[][] hitCounters; 
    int[][] flashTimers;   
    int[] directions;
    /**
     * Entries 0 to 3 act as gates in updateActors; a value of 1 or more enables an extra trigger
     * for actors 1, 2, 3 and 4 respectively.
     */
    int[] frameTimers;    
    /**
     * Indexed by an actor's state[2], so it needs entries for both values 0 and 1 that
     * updateActors tests.
     */
    private int[][] panelRects;
    private boolean finished;
    private int cooldown;  
    private int fieldWidth;
    int[][] activeFlags;   
    
    /**
     * Counts consecutive calls while actor 1's state[1] is 9, 16 or 17; any other state resets it,
     * so the 12-call interval must be unbroken.
     */
    private int delayCounter;
    
    
    
    /**
     * Each block is keyed on one actor's state[1] and usually on its current frame in state[20].
     */
    private void updateActors() {

        if (actors[1] != null) {
            switch (actors[1][0].state[1]) {
                case 9:
                case 16:
                case 17:
                    delayCounter++;
                    // Every 12th call takes 10 from state[7]; from 25 it goes to 15, then 5, then
                    // −5, which clamps to 0 and sets state[1] to 5, leaving the counting states.
                    if( delayCounter >= 12 )
                    {
                        delayCounter = 0;

                        actors[1][0].state[7] -= 10;
                        if( actors[1][0].state[7] < 0 )
                        {
                            actors[1][0].state[7] = 0;
                            actors[1][0].state[1] = 5;
                        }
                    }
                    break;
                default:
                    delayCounter = 0;
                    break;
            }
            // state[1] is read again because the first switch may have just changed it to 5.
            switch (actors[1][0].state[1]) {
                case 1:
                    if (actors[1][0].state[20] == 11) {
                        // Runs on every call while frame 11 is shown, so state[12] falls by 4 each
                        // time; e.g. 3 calls on that frame lower it by 12.
                        actors[1][0].state[12] -= 4;
                    }
                    break;
                case 7:
                    // There is no previous-frame test here, so while frame 27 holds, each call
                    // claims another free class-30 slot, as long as one remains.
                    if (actors[1][0].state[20] == 27) {
                        if (actors[30] != null) {
                            for (int i = 0; i < actors[30].length; i++) {
                                if (actors[30][i].state[1] == 14) {
                                    actors[30][i].state[14] = 0;
                                    applyState(30, i, 1, 0);
                                    break;
                                }
                            }
                        }
                    }
                    // Frame 23 causes the same class-30 reaction, but only while frameTimers[0] is
                    // at least 1.
                    if ((frameTimers[0] >= 1) && (actors[1][0].state[20] == 23)) {
                        if (actors[30] != null) {
                            for (int i = 0; i < actors[30].length; i++) {
                                if (actors[30][i].state[1] == 14) {
                                    actors[30][i].state[14] = 0;
                                    applyState(30, i, 1, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 8:
                case 9:
                    // Fires only on the call that enters frame 43. The loop steps by 5, so only
                    // indices 0, 5, 10 and so on are checked.
                    if (actors[1][0].state[20] == 43 && actors[1][0].state[22] != 43) {
                        if (actors[31] != null) {
                            for (int i = 0; i < actors[31].length; i += 5) {
                                if (actors[31][i].state[1] == 14) {
                                    applyState(31, i, 1, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
            }
        }

        if (actors[2] != null) {

            // Both stats are rewritten on every call, so they always follow the current state:
            // stats[7] is 1 only in state 11, and stats[4] is 20 in state 10 and 10 otherwise.
            if (actors[2][0].state[1] == 11) {
                actors[2][0].stats[7] = 1;
            } else {
                actors[2][0].stats[7] = 0;
            }
            if (actors[2][0].state[1] == 10) {
                actors[2][0].stats[4] = 20;
                // Fires exactly on the move from frame 35 to 36. This shake goes through
                // game.camera, while the later ones use the camera field.
                if ((frameTimers[1] >= 1) && (actors[2][0].state[22] == 35) && (actors[2][0].state[20] == 36)) {
                    game.camera.shaking = true;
                    game.redrawFlag = true;
                    game.camera.shakeFrames = 3;
                }
            } else {
                actors[2][0].stats[4] = 10;
            }

            switch (actors[2][0].state[1]) {
                case 7:
                    // In cases 7 to 9, state[16] is set only while the actor is not grounded: 1 on
                    // the listed frames, 0 on the rest.
                    if (!actors[2][0].grounded) {
                        if (actors[2][0].state[20] == 16) {
                            actors[2][0].state[16] = 1;
                        } else {
                            actors[2][0].state[16] = 0;
                        }
                    }
                    // Case 7 folds state[14] values above 6 back with modulo 6, e.g. 9 becomes 3
                    // and 12 becomes 0. Case 8 instead lifts 1 to 5 up by 6, e.g. 4 becomes 10.
                    if (actors[2][0].state[14] > 6) {
                        actors[2][0].state[14] %= 6;
                    }
                    if (actors[5] != null) {
                        // Only checked when class 5 exists. The actor must be near the edge it
                        // faces: state[11] below 80 with state[2] equal to 0, or above 210 with
                        // state[2] equal to 1. It must also overlap the panel for that side, and
                        // the !camera.shaking test keeps a running shake from being restarted.
                        if (((actors[2][0].state[11] < 80) && (actors[2][0].state[2] == 0)) || ((actors[2][0].state[11] > 210) && (actors[2][0].state[2] == 1))) {
                            if (actors[2][0].overlapsBox(panelRects[actors[2][0].state[2]]) && !camera.shaking) {
                                camera.shaking = true;
                                game.redrawFlag = true;
                                camera.shakeFrames = 3;
                            }
                        }
                    }
                    break;
                case 8:
                    if (!actors[2][0].grounded) {
                        if ((actors[2][0].state[20] >= 21) && (actors[2][0].state[20] <= 22)) {
                            actors[2][0].state[16] = 1;
                        } else {
                            actors[2][0].state[16] = 0;
                        }
                    }
                    if ((actors[2][0].state[14] > 0) && (actors[2][0].state[14] < 6)) {
                        actors[2][0].state[14] += 6;
                    }
                    if (actors[5] != null) {
                        if (((actors[2][0].state[11] < 80) && (actors[2][0].state[2] == 0)) || ((actors[2][0].state[11] > 210) && (actors[2][0].state[2] == 1))) {
                            if (actors[2][0].overlapsBox(panelRects[actors[2][0].state[2]]) && !camera.shaking) {
                                camera.shaking = true;
                                game.redrawFlag = true;
                                camera.shakeFrames = 3;
                            }
                        }
                    }
                    break;
                case 9:
                    if (!actors[2][0].grounded) {
                        if ((actors[2][0].state[20] >= 27) && (actors[2][0].state[20] <= 29)) {
                            // On frames 27 to 29 an airborne actor is marked grounded. Frame 27
                            // also sets state[17] to −16 and verticalAccel to 7.
                            actors[2][0].grounded = true;
                            actors[2][0].state[16] = 1;
                            if (actors[2][0].state[20] == 27) {
                                actors[2][0].state[17] = -16;
                                actors[2][0].verticalAccel = 7;
                            }
                        } else {
                            actors[2][0].state[16] = 0;
                            // Skipped when screenState is 10. Unlike the other shake triggers,
                            // this one sets redrawFlag to false.
                            if ((actors[2][0].state[20] == 30) && (!camera.shaking) && (game.screenState != 10)) {
                                camera.shaking = true;
                                game.redrawFlag = false;
                                camera.shakeFrames = 3;
                            }
                            // Fires only when frame 30 held on the previous call too, so never on
                            // the first call of that frame. actors[56] has no null check, so class
                            // 56 must exist whenever this branch runs.
                            if ((actors[2][0].state[20] == 30) && (actors[2][0].state[22] == 30)) {
                                for (int i = 0; i < actors[56].length; i++) {
                                    if (actors[56][i].state[1] == 14) {
                                        applyState(56, i, 2, 0);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (actors[5] != null) {
                        if (((actors[2][0].state[11] < 80) && (actors[2][0].state[2] == 0)) || ((actors[2][0].state[11] > 210) && (actors[2][0].state[2] == 1))) {
                            if (actors[2][0].overlapsBox(panelRects[actors[2][0].state[2]]) && !camera.shaking) {
                                camera.shaking = true;
                                game.redrawFlag = true;
                                camera.shakeFrames = 3;
                            }
                        }
                    }
                    // state[14] is cleared on every call in state 9, after the edge-shake test.
                    actors[2][0].state[14] = 0;
                    break;
                default:
            }
        }

        if (actors[3] != null) {
            switch (actors[3][0].state[1]) {
                case 7:
                    if (actors[3][0].state[20] == 18) {
                        // Always uses slot 0 of class 25, with no free-slot search, and repeats on
                        // every call while frame 18 holds.
                        applyState(25, 0, 3, 0);
                    }
                    break;
                case 10:
                    // When state[19] reaches 4, class 6 exists and cooldown is 0, finished is set
                    // and fieldWidth is zeroed.
                    if (actors[3][0].state[19] == 4) {
                        if (actors[6] != null) {
                            if ((cooldown == 0)) {
                                finished = true;
                                fieldWidth = 0;
                            }
                        }
                    }
                    // The else branch pairs with the frameTimers[2] test. With the timer at 1 or
                    // more, frames 50 and 52 claim a class-27 slot; without it, only frame 51
                    // does.
                    if ((frameTimers[2] >= 1)) {
                        if ((actors[3][0].state[20] == 50) || (actors[3][0].state[20] == 52)) {
                            if (actors[27] != null) {
                                for (int i = 0; i < actors[27].length; i++) {
                                    if (actors[27][i].state[1] == 14) {
                                        applyState(27, i, 3, 0);
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (actors[3][0].state[20] == 51) {
                        if (actors[27] != null) {
                            for (int i = 0; i < actors[27].length; i++) {
                                if (actors[27][i].state[1] == 14) {
                                    applyState(27, i, 3, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 17:
                    if (actors[3][0].state[20] == 27) {
                        if (actors[26] != null) {
                            for (int i = 0; i < actors[26].length; i++) {
                                if (actors[26][i].state[1] == 14) {
                                    applyState(26, i, 3, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
            }
        }

        if (actors[4] != null) {
            switch (actors[4][0].state[1]) {
                case 2:
                    // When flagSet is true, state[1] becomes 16 without calling tryMove. Otherwise
                    // the tryMove(3) result picks 0 on success and 5 on failure.
                    if (!flagSet) {
                        if (!actors[4][0].tryMove(3)) {
                            actors[4][0].state[1] = 5;
                        } else {
                            actors[4][0].state[1] = 0;
                        }
                    } else {
                        actors[4][0].state[1] = 16;
                    }
                    break;
                case 9:
                    // These values are rewritten on every call while state[1] is 9.
                    actors[4][0].state[16] = 20;

                    actors[4][0].horizontalAccel = -2;
                    break;
                case 10:
                    if (game.screenState != 10) {
                        // Outside screenState 10, once state[19] reaches 2, row 0 of activeFlags
                        // becomes {0,0,0,0,3}, so that row needs at least five entries.
                        if (actors[4][0].state[19] >= 2) {
                            actors[4][0].state[21] = 30;
                            activeFlags[0][0] = 0;
                            activeFlags[0][1] = 0;
                            activeFlags[0][2] = 0;
                            activeFlags[0][3] = 0;
                            activeFlags[0][4] = 3;
                        }
                    }
                    break;
                case 20:
                    // Fires once, on the call that enters frame 12.
                    if ((actors[4][0].state[20] == 12) && (actors[4][0].state[22] != 12)) {
                        if (actors[32] != null) {
                            for (int i = 0; i < actors[32].length; i++) {
                                if (actors[32][i].state[1] == 14) {
                                    applyState(32, i, 4, 0);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 21:
                    if (actors[4][0].state[20] == 8) {
                        if (actors[40] != null) {
                            for (int i = 0; i < actors[40].length; i++) {
                                if (actors[40][i].state[1] == 14) {
                                    applyState(40, i, 4, 0);
                                    break;
                                }
                            }
                        }
                        // With frameTimers[3] at 1 or more, a second search for a free class-40
                        // slot copies stats 20, 1 and 5 and state[2] from actor 4. It then clears
                        // state 1, 19 and 20 on that slot and places it at state[11] + state[3]/2
                        // − 195 + state[2]·355. For example, with state[11] = 100 and state[3] =
                        // 40, x is −75 when state[2] is 0 and 280 when it is 1.
                        if ((frameTimers[3] >= 1) && (actors[40] != null)) {
                            for (int i = 0; i < actors[40].length; i++) {
                                if (actors[40][i].state[1] == 14) {
                                    actors[40][i].stats[20] = actors[4][0].stats[20];
                                    actors[40][i].stats[1] = actors[4][0].stats[1];
                                    actors[40][i].stats[5] = actors[4][0].stats[5];
                                    actors[40][i].state[1] = 0;
                                    actors[40][i].state[20] = 0;
                                    actors[40][i].state[19] = 0;
                                    actors[40][i].state[2] = actors[4][0].state[2];
                                    actors[40][i].setPosition((actors[4][0].state[11] + (actors[4][0].state[3] / 2)) - 195 + (actors[4][0].state[2] * 355), actors[4][0].state[12], true);
                                    break;
                                }
                            }
                        }
                    }
                    break;

                default:
            }
        }

        if (actors[19] != null) {
            for (int i = 0; i < actors[19].length; i++) {
                if (actors[19][i].active) {
                    switch (actors[19][i].state[1]) {
                        case 8:
                            // Moves x by −50 when state[2] is 0 and by +50 when it is 1 (e.g. 200
                            // becomes 150 or 250), and raises the actor by 30. This repeats on
                            // every call while state[1] stays 8.
                            actors[19][i].state[11] = (actors[19][i].state[11] - 50) + (actors[19][i].state[2] * 100);
                            actors[19][i].state[12] = actors[19][i].state[12] - 30;
                            actors[19][i].state[16] = 9;
                            actors[19][i].state[17] = 5;
                            actors[19][i].verticalAccel = 5;
                            actors[19][i].horizontalAccel = -1;
                            actors[19][i].grounded = true;
                            break;

                        default:
                    }
                }
            }
        }
    }
    
    // Advances the animation frame of one actor; restarts it when the actor's state changes
    private void updateAnimation(int classId, int actorIndex) {
        // Classes below 5 are animated whenever active. Higher classes are skipped while state[1]
        // is 14, the free-slot mark that updateActors searches for.
        if (actors[classId] != null && ((classId < 5) || (actors[classId][actorIndex].state[1] != 14)) && actors[classId][actorIndex].active) {
            // hitCounters holds the state[1] seen on the last call. A mismatch means the state
            // changed, so step and frame restart at 0, and flashTimers records state[2] at that
            // moment.
            if (hitCounters[classId][actorIndex] != actors[classId][actorIndex].state[1]) {

                animStep[classId][actorIndex] = 0;
                animFrame[classId][actorIndex] = 0;
                hitCounters[classId][actorIndex] = actors[classId][actorIndex].state[1];
                flashTimers[classId][actorIndex] = actors[classId][actorIndex].state[2];
            }
            // The sequence is looked up again on every call from stateAnims by the current
            // state[1].
            animIndex[classId][actorIndex] = animations.stateAnims[classId][actors[classId][actorIndex].state[1]];

            // state[22] must be saved before state[20] is overwritten; updateActors compares the
            // two to detect frame entry.
            actors[classId][actorIndex].state[22] = actors[classId][actorIndex].state[20];
            // Each frame entry holds [0], the number of calls to show it, and [1], the value
            // written to state[20]. For example, {3, 12} shows 12 for three calls before moving
            // on.
            actors[classId][actorIndex].state[20] = animations.frames[classId][animIndex[classId][actorIndex]][animFrame[classId][actorIndex]][1];
            animStep[classId][actorIndex]++;
            if (animStep[classId][actorIndex] >= animations.frames[classId][animIndex[classId][actorIndex]][animFrame[classId][actorIndex]][0]) {
                animFrame[classId][actorIndex]++;
                animStep[classId][actorIndex] = 0;
                // After the last entry the sequence wraps back to frame 0, so animations loop
                // until state[1] changes.
                if (animFrame[classId][actorIndex] >= animations.frames[classId][animIndex[classId][actorIndex]].length) {
                    animFrame[classId][actorIndex] = 0;
                }
            }
        }
    }
    
}
