/**
 * Runs scripted story stages and short demonstration battles as state machines that move on by at
 * most one case per call, so a caller is expected to invoke runStep or runPattern once per tick.
 * runStep picks a branch by stage and acts only while stageStates[stage] holds the value that
 * branch waits for; step then walks through timed waits, dialogs opened with startDialog and
 * polled through gameState.phase, and direct writes to actor state arrays, ending by marking the
 * stage finished and changing game.screenState. runPattern does the same with subState for a
 * chosen pattern, mostly issuing level.startAction for the current fighter until a position or
 * timer condition holds. tickCounter is the timer behind most waits, and counters[0] is reused by
 * consecutive waits, which works because tickCounter clears it each time a limit is reached.
 */
public final class AnimalBattleScript {
   /**
    * Only link to the rest of the game; level, camera and dialog state are all reached through it,
    * so it must be non-null before either run method is called.
    */
   GameView game;
   /**
    * Position inside the current stage's switch in runStep. Each stage's final case sets it back
    * to 0 so the next stage starts at its first case; initData and clearState also reset it.
    */
   int step = 0;
   /**
    * Chooses the branch of runStep. Within this class only clearState writes it. Values 0 to 7
    * have branches and also index stageStates, which initData sizes to 8; a value with no case
    * makes runStep do nothing.
    */
   int stage = 0;
   /**
    * Per-stage status read by runStep: stage 0 moves itself from 0 to 1, and every stage runs its
    * steps only while its entry is 1; finishing writes 2, or 3 for stages 0 and 7. For stages 1 to
    * 7 runStep never writes 1, so those stages start only after the entry is set to 1 from outside
    * this method. It is null until initData runs and again after clearState.
    */
   int[] stageStates = null;
   /**
    * Index 0 is the shared wait timer used through tickCounter and, in stage 2 step 2, a phase
    * index set by hand. Index 1 holds the long stage 0 wait and, in runPattern pattern 0, the
    * count of 10-unit camera moves still to undo; both uses leave it at 0 when they finish.
    */
   public int[] counters = new int[]{0, 0};
   int mode = 0;
   int subState = 0;
   int pendingSlot = 0;
   int endingPhase = 0;
   int[][] skillSlots = new int[][]{{2, 56}, {4, 32, 40}, {1, 30, 31}};
   /**
    * Three rows of three help lines each; the second line of the third row is empty.
    */
   String[][] skillDescriptions = new String[][]{
      {
         "独眼巨兽的普通攻击三连击，按5键使用。",
         "防御技能，可以防御远程攻击，成功后处于无敌状态。按7键使用。",
         "怒吼技能，造成2倍伤害，独眼转生后可全屏攻击。按9键使用。"
      },
      {
         "水龙的普通攻击水龙弹，按5键使用。",
         "冲刺技能，对敌人造成伤害，按7键使用。",
         "召唤水柱，造成2倍伤害，水龙转生后可同时召唤2个。按9键使用。"
      },
      {"神鹰的普通攻击，按5键使用，转生后可以发射更多的羽毛飞镖。", "", "召唤旋风，造成2倍伤害，神鹰转生后可召唤更多，按9键使用。"}
   };

   /**
    * stageStates stays null after construction, so initData has to run before the first runStep.
    */
   public AnimalBattleScript(GameView game) {
      this.game = game;
   }

   /**
    * Allocates the eight stageStates entries only when none exist, so status from earlier stages
    * survives repeated calls, then rewinds step and the shared timer counters[0]. counters[1],
    * stage and subState keep their values.
    */
   public final void initData() {
      try {
         if (this.stageStates == null) {
            this.stageStates = new int[8];
         }
      } catch (Exception e) {
         System.out.println("初始化data");
      }

      this.step = 0;
      this.counters[0] = 0;
   }

   /**
    * action 3 and npcId must be set before gameState.startDialog runs. Every caller in runStep
    * then repeats a step that waits for gameState.phase to read 2 before moving on.
    */
   private void startDialog(int slot) {
      this.game.gameState.action = 3;
      this.game.gameState.npcId = slot;
      this.game.gameState.startDialog();
   }

   /**
    * After this, initData must run again before runStep, since every stage branch indexes
    * stageStates and would throw on null. counters and subState are left as they are.
    */
   public final void clearState() {
      this.stageStates = null;
      this.stage = 0;
      this.stageStates = null;
      this.step = 0;
   }

   /**
    * Advances one timer and reports whether it has reached limit. For index 0 a limit of n returns
    * false on n-1 calls and true on the nth, clearing the counter so the next wait starts from 0;
    * with limit 5 the values run 1, 2, 3, 4, then 5 returns true and stores 0. Index 1 is never
    * cleared here, so once it reaches limit every later call also returns true until the caller
    * zeroes it.
    */
   public static boolean tickCounter(int[] counters, int index, int limit) {
      // 特殊处理：第2个计数器每次增加2
      if (index == 1) {
         counters[index] += 2;
      } else {
         counters[index]++;
      }
      
      if (counters[index] >= limit) {
         if (index != 1) {
            counters[index] = 0;
         }
         return true;
      } else {
         return false;
      }
   }

   /**
    * Advances the current stage by one step per call. Each branch does nothing unless
    * stageStates[stage] holds its running value, so calls after a stage has finished change
    * nothing. Steps that wait use tickCounter on counters[0] or poll gameState.phase; steps that
    * act once move step on in the same call.
    */
   public final void runStep() {
      switch (this.stage) {
         case 0:
            // The first call for stage 0 only prepares the game state and flips the entry to 1;
            // the timed steps begin on the next call.
            if (this.stageStates[this.stage] == 0) {
               this.stageStates[this.stage] = 1;
               this.game.gameState.prepare();
            } else if (this.stageStates[this.stage] == 1) {
               switch (this.step) {
                  case 0:
                     // Five calls pass before the text is measured. It reads storyTexts[0], so
                     // storyTexts itself must be non-null by then.
                     if (tickCounter(this.counters, 0, 5)) {
                        // tipLayout is set only once, when the 5-tick wait in step 0 ends, so the
                        // limit in step 1 uses that value.
                        this.game.gameState.tipLayout = this.game.gameState.measureText(this.game.gameState.storyTexts[0], 200);
                        this.step = 1;
                     }
                     break;
                  case 1:
                     // The wait grows with tipLayout: tipLayout 3 and lineHeight 2 give a limit of 86,
                     // which index 1 reaches in 43 calls at 2 per call. counters[1] must start at
                     // 0, and step 3 clears it afterwards.
                     if (tickCounter(this.counters, 1, this.game.gameState.tipLayout * this.game.gameState.lineHeight + 80)) {
                        this.step = 2;
                     }
                     break;
                  case 2:
                     // counters[0] was cleared when the step 0 wait ended, so these ten calls are
                     // a fresh count.
                     if (tickCounter(this.counters, 0, 10)) {
                        this.step = 3;
                     }
                     break;
                  // Stage 0 ends with status 3 and screenState 5, not the status 2 and screenState
                  // 2 used by stages 1 to 4.
                  case 3:
                     this.stageStates[this.stage] = 3;
                     this.game.screenState = 5;
                     this.step = 0;
                     this.counters[1] = 0;
               }
            }
            break;
         case 1:
            // Stage 1 resets the first member of actor group 23, waits for it to reach the camera,
            // runs dialog 0, then moves it away and hands back with screenState 2 and the HUD
            // menu.
            if (this.stageStates[this.stage] == 1) {
               switch (this.step) {
                  case 0:
                     // counters[0] starts at 0 here only if initData or an earlier finished wait
                     // cleared it.
                     if (tickCounter(this.counters, 0, 10)) {
                        this.step = 1;
                        // The enemy in group 23 is set up only if that group exists. Steps 1 and 4
                        // read actors[23][0] without a check, so they depend on this group being
                        // present.
                        if (this.game.level.actors[23] != null) {
                           this.game.level.actors[23][0].state[1] = 0;
                           this.game.level.actors[23][0].state[5] = this.game.level.actors[23][0].state[6];
                           this.game.level.actors[23][0].state[2] = 1;
                           this.game.level.actors[23][0].baseX = 0;
                           this.game.level.actors[23][0].state[11] = 0;
                           this.game.level.actors[23][0].state[12] = this.game.level.actors[0][0].state[12];
                        }
                     }
                     break;
                  case 1:
                     // Waits until that actor's state[11] reaches cameraX + 20; with cameraX 100
                     // it moves on once state[11] is 120 or more. The actor then gets state[1] 4
                     // and fighter 0 gets state[2] 0.
                     if (this.game.level.actors[23][0].state[11] >= this.game.camera.cameraX + 20) {
                        this.game.level.actors[23][0].state[1] = 4;
                        this.game.level.actors[0][0].state[2] = 0;
                        this.step = 2;
                     }
                     break;
                  case 2:
                     // Fifteen calls, then dialog stage - 1, which is dialog 0 for this stage.
                     if (tickCounter(this.counters, 0, 15)) {
                        this.startDialog(this.stage - 1);
                        this.step = 3;
                     }
                     break;
                  case 3:
                     // Until gameState.phase reads 2 this step repeats with no side effects.
                     if (this.game.gameState.phase == 2) {
                        this.step = 4;
                     }
                     break;
                  case 4:
                     // startAction(6, 1) is issued for the current fighter on every call until the
                     // gap test below passes, not once.
                     this.game.level.startAction(6, 1, this.game.level.currentIndex);
                     // Ends when cameraX is at least 60 past the actor's state[11], for example
                     // cameraX 200 with state[11] 140. The actor is left at state[1] 14, which
                     // stage 2 step 0 looks for before resetting member 0.
                     if (this.game.camera.cameraX - this.game.level.actors[23][0].state[11] >= 60) {
                        this.game.level.actors[23][0].state[1] = 14;
                        this.game.level.actors[23][0].state[11] = -50;
                        this.game.level.actors[23][0].state[5] = 0;
                        this.game.level.startAction(0, 2, this.game.level.currentIndex);
                        this.step = 5;
                     }
                     break;
                  case 5:
                     if (tickCounter(this.counters, 0, 10)) {
                        this.step++;
                     }
                     break;
                  // Step 6 has no exit in this method, so steps 7 and 8 run only if step is
                  // changed from outside runStep.
                  case 6:
                     break;
                  case 7:
                     this.step++;
                     break;
                  // Same finish as stages 2, 3 and 4: status 2, step back to 0, screenState 2,
                  // action 0 and the HUD menu as currentMenu.
                  case 8:
                     this.stageStates[this.stage] = 2;
                     this.step = 0;
                     this.game.screenState = 2;
                     this.game.gameState.action = 0;
                     this.game.gameState.currentMenu = this.game.gameState.hudMenu;
               }
            }
            break;
         case 2:
            // Stage 2 brings in the other members of group 23, moves the current fighter between
            // them, runs dialogs 1 to 3, shakes the camera, brings in fighter 3 with stats from
            // statCaps[2], and in step 13 hands control to fighter 3. Group 23 must hold at least
            // four members.
            if (this.stageStates[this.stage] == 1) {
               switch (this.step) {
                  case 0:
                     // Members 1 and 3 are reset only while member 1 still has state[1] 14; the
                     // reset sets it to 0, so the block runs once. They start at 780 and 800 with
                     // state[2] 0 and state[23] 0 and take member 0's state[12].
                     if (this.game.level.actors[23][1].state[1] == 14) {
                        this.game.level.actors[23][1].state[1] = 0;
                        this.game.level.actors[23][1].state[5] = this.game.level.actors[23][1].state[6];
                        this.game.level.actors[23][1].state[2] = 0;
                        this.game.level.actors[23][1].state[23] = 0;
                        this.game.level.actors[23][1].baseX = 780;
                        this.game.level.actors[23][1].state[11] = 780;
                        this.game.level.actors[23][1].state[12] = this.game.level.actors[23][0].state[12];
                        this.game.level.actors[23][3].state[1] = 0;
                        this.game.level.actors[23][3].state[5] = this.game.level.actors[23][3].state[6];
                        this.game.level.actors[23][3].state[2] = 0;
                        this.game.level.actors[23][3].state[23] = 0;
                        this.game.level.actors[23][3].baseX = 800;
                        this.game.level.actors[23][3].state[11] = 800;
                        this.game.level.actors[23][3].state[12] = this.game.level.actors[23][0].state[12];
                     }

                     // Runs on every call, including the one that did the reset, until the gap
                     // test below passes.
                     this.game.level.startAction(6, 1, this.game.level.currentIndex);
                     // Passes once member 1 is out of state[1] 14 and its state[11] is at most 60
                     // beyond fighter 0's; with member 1 at 780 that needs fighter 0 at 720 or
                     // more.
                     if (this.game.level.actors[23][1].state[1] != 14
                        && this.game.level.actors[23][1].state[11] - this.game.level.actors[0][0].state[11]
                           <= 60) {
                        this.game.level.startAction(0, 2, this.game.level.currentIndex);
                        this.game.level.actors[23][1].state[1] = 4;
                        this.game.level.actors[23][3].state[1] = 4;
                        // Members 0 and 2 are reset only if stage 1 left member 0 at state[1] 14.
                        // They get state[2] 1 and state[23] 1, the opposite of members 1 and 3,
                        // and start at 600 and 580 with fighter 0's state[12].
                        if (this.game.level.actors[23][0].state[1] == 14) {
                           this.game.level.actors[23][0].state[1] = 0;
                           this.game.level.actors[23][0].state[5] = this.game.level.actors[23][0].state[6];
                           this.game.level.actors[23][0].state[2] = 1;
                           this.game.level.actors[23][0].state[23] = 1;
                           this.game.level.actors[23][0].baseX = 600;
                           this.game.level.actors[23][0].state[11] = 600;
                           this.game.level.actors[23][0].state[12] = this.game.level.actors[0][0].state[12];
                           this.game.level.actors[23][2].state[1] = 0;
                           this.game.level.actors[23][2].state[5] = this.game.level.actors[23][2].state[6];
                           this.game.level.actors[23][2].state[2] = 1;
                           this.game.level.actors[23][2].state[23] = 1;
                           this.game.level.actors[23][2].baseX = 580;
                           this.game.level.actors[23][2].state[11] = 580;
                           this.game.level.actors[23][2].state[12] = this.game.level.actors[0][0].state[12];
                        }

                        this.step = 1;
                     }
                     break;
                  case 1:
                     // Every tenth call on which member 0 has state[1] 0 issues startAction(4, 0).
                     if (this.game.level.actors[23][0].state[1] == 0) {
                        if (tickCounter(this.counters, 0, 10)) {
                           this.game.level.startAction(4, 0, this.game.level.currentIndex);
                        }
                     }

                     // Both this test and the one above tick counters[0], so on a call where both
                     // hold the count rises by two. Once member 0's state[11] is past cameraX +
                     // 10, all four members are set to state[1] 4 on each such call.
                     if (this.game.level.actors[23][0].state[11] > this.game.camera.cameraX + 10) {
                        this.game.level.startAction(0, 2, this.game.level.currentIndex);
                        this.game.level.actors[23][0].state[1] = 4;
                        this.game.level.actors[23][1].state[1] = 4;
                        this.game.level.actors[23][2].state[1] = 4;
                        this.game.level.actors[23][3].state[1] = 4;
                        if (tickCounter(this.counters, 0, 10)) {
                           this.step = 2;
                        }
                     }
                     break;
                  case 2:
                     // Here counters[0] is a phase index from 0 to 3 set by hand, not a timer; it
                     // starts at 0 because the step 1 wait cleared it on reaching 10.
                     if (this.counters[0] == 0) {
                        this.game.level.startAction(6, 1, this.game.level.currentIndex);
                        this.counters[0]++;
                     } else if (this.counters[0] == 1) {
                        // Phase 1 repeats startAction(4, 0) until fighter 0's state[11] minus
                        // member 0's is 40 or less, then issues (0, 2).
                        this.game.level.startAction(4, 0, this.game.level.currentIndex);
                        if (this.game.level.actors[0][0].state[11] - this.game.level.actors[23][0].state[11] <= 40) {
                           this.game.level.startAction(0, 2, this.game.level.currentIndex);
                           this.counters[0]++;
                        }
                     } else if (this.counters[0] == 2) {
                        this.game.level.startAction(6, 1, this.game.level.currentIndex);
                        // Phase 2 repeats startAction(6, 1) until member 1's state[11] minus
                        // fighter 0's is 30 or less, then issues (0, 0).
                        if (this.game.level.actors[23][1].state[11] - this.game.level.actors[0][0].state[11] <= 30) {
                           this.game.level.startAction(0, 0, this.game.level.currentIndex);
                           this.counters[0]++;
                        }
                     } else if (this.counters[0] == 3) {
                        this.game.level.startAction(4, 0, this.game.level.currentIndex);
                        // Phase 3 is phase 1 with a gap of 60. counters[0] is set back to 0 before
                        // step 3 because step 3 uses it as a timer again.
                        if (this.game.level.actors[0][0].state[11] - this.game.level.actors[23][0].state[11] <= 60) {
                           this.game.level.startAction(0, 2, this.game.level.currentIndex);
                           this.counters[0] = 0;
                           this.step = 3;
                        }
                     }
                     break;
                  case 3:
                     // Action (0, 2) is reissued on each of the ten calls before dialog 1 opens.
                     this.game.level.startAction(0, 2, this.game.level.currentIndex);
                     if (tickCounter(this.counters, 0, 10)) {
                        this.startDialog(1);
                        this.step = 4;
                     }
                     break;
                  case 4:
                     if (this.game.gameState.phase == 2) {
                        this.step = 5;
                     }
                     break;
                  case 5:
                     // Starts a seven-frame strong camera shake once and moves on without waiting
                     // for it to end; step 6 then waits 12 calls.
                     this.game.camera.shaking = true;
                     this.game.strongShake = true;
                     this.game.camera.shakeFrames = 7;
                     this.step++;
                     break;
                  case 6:
                     if (tickCounter(this.counters, 0, 12)) {
                        // 复制第3组备用属性并同步到3号角色
                        Level manager = this.game.level;
                        // Copies every entry of statCaps[2] into petStats[2], then sets
                        // entries 7 to 9 by hand. petStats[2] must hold at least 10 entries,
                        // since index 9 is written.
                        for (int i = 0; i < manager.statCaps[2].length; i++) {
                           manager.petStats[2][i] = manager.statCaps[2][i];
                        }

                        // After the copy, entries 8 and 9 repeat entries 0 and 1, so fighter 3
                        // ends with state[5] equal to state[6] and state[7] equal to state[8];
                        // entry 7 is fixed at 50 whatever statCaps held.
                        manager.petStats[2][7] = 50;
                        manager.petStats[2][8] = manager.petStats[2][0];
                        manager.petStats[2][9] = manager.petStats[2][1];
                        // Mapping of petStats[2] onto fighter 3: entries 0 and 1 go to state[6]
                        // and state[8], entries 2 to 6 to stats[1], [2], [3], [5] and [6], and
                        // entries 7 to 9 to state[9], state[5] and state[7]. Stage 6 step 10
                        // repeats this mapping from currentStats.
                        if (manager.actors[3] != null) {
                           manager.actors[3][0].state[6] = manager.petStats[2][0];
                           manager.actors[3][0].state[8] = manager.petStats[2][1];
                           manager.actors[3][0].stats[1] = manager.petStats[2][2];
                           manager.actors[3][0].stats[2] = manager.petStats[2][3];
                           manager.actors[3][0].stats[3] = manager.petStats[2][4];
                           manager.actors[3][0].stats[5] = manager.petStats[2][5];
                           manager.actors[3][0].stats[6] = manager.petStats[2][6];
                           manager.actors[3][0].state[9] = manager.petStats[2][7];
                           manager.actors[3][0].state[5] = manager.petStats[2][8];
                           manager.actors[3][0].state[7] = manager.petStats[2][9];
                        }

                        // From here on, actors[3] is used without a null check, even though the
                        // copy above checks it for null.
                        this.game.level.actors[3][0].state[1] = 0;
                        this.game.level.actors[3][0].state[2] = 0;
                        // Fighter 3 is placed at state[11] 860 on fighter 0's state[12], with
                        // canCounter and active set, before step 7 scrolls the camera toward maxX.
                        this.game.level.actors[3][0].state[11] = 860;
                        this.game.level.actors[3][0].state[12] = this.game.level.actors[0][0].state[12];
                        this.game.level.actors[3][0].canCounter = true;
                        this.game.level.actors[3][0].active = true;
                        this.step++;
                     }
                     break;
                  case 7:
                     // Scrolls 10 per call and opens dialog 2 only on the call that passes maxX;
                     // with cameraX 700 and maxX 725 it goes 710, 720, then 730 is clamped to 725
                     // and the dialog starts.
                     this.game.camera.cameraX += 10;
                     if (this.game.camera.cameraX > this.game.camera.maxX) {
                        this.game.camera.cameraX = this.game.camera.maxX;
                        this.startDialog(2);
                        this.step++;
                     }
                     break;
                  case 8:
                     if (this.game.gameState.phase == 2) {
                        this.step++;
                     }
                     break;
                  case 9:
                     // Each call sets fighter 3 to state[1] 3 with state[16] 6 until its state[11]
                     // is within 70 of member 3's, then both are cleared to 0.
                     this.game.level.actors[3][0].state[1] = 3;
                     this.game.level.actors[3][0].state[16] = 6;
                     if (this.game.level.actors[3][0].state[11] - this.game.level.actors[23][3].state[11]
                        <= 70) {
                        this.game.level.actors[3][0].state[1] = 0;
                        this.game.level.actors[3][0].state[16] = 0;
                        this.step++;
                     }
                     break;
                  case 10:
                     // While member 1 has state[5] above 0 or member 3 above 14, fighter 3 is
                     // given state[1] 7 with state[19] 0 each time it is back at state[1] 0. The
                     // 10-call wait ticks only on calls where both are at or below those values,
                     // and its count is kept if they rise again.
                     if (this.game.level.actors[23][1].state[5] > 0 || this.game.level.actors[23][3].state[5] > 14) {
                        if (this.game.level.actors[3][0].state[1] == 0) {
                           this.game.level.actors[3][0].state[1] = 7;
                           this.game.level.actors[3][0].state[19] = 0;
                        }
                     } else if (tickCounter(this.counters, 0, 10)) {
                        this.step++;
                     }
                     break;
                  case 11:
                     // Same as step 9 but toward fighter 0 with a gap of 20, and dialog 3 opens as
                     // soon as the gap is reached.
                     this.game.level.actors[3][0].state[1] = 3;
                     this.game.level.actors[3][0].state[16] = 6;
                     if (this.game.level.actors[3][0].state[11] - this.game.level.actors[0][0].state[11] <= 20) {
                        this.game.level.actors[3][0].state[1] = 0;
                        this.game.level.actors[3][0].state[16] = 0;
                        this.startDialog(3);
                        this.step++;
                     }
                     break;
                  case 12:
                     if (this.game.gameState.phase == 2) {
                        this.step++;
                     }
                     break;
                  case 13:
                     // Checks counters[0] == 3 while that counter counts toward 6. Control is
                     // handed to fighter 3 once, on the third tick. The handover swaps
                     // mainAi for extraAi and stops fighter 0 from countering.
                     if (this.counters[0] == 3) {
                        this.game.level.currentIndex = 3;
                        this.game.level.actors[this.game.level.currentIndex][0].state[1] = 0;
                        this.game.level.actors[this.game.level.currentIndex][0].state[12] = this.game.level.actors[0][0].state[12];
                        this.game.level.mainAi = null;
                        this.game.level.mainAi = this.game.level.extraAi;
                        this.game.level.actors[0][0].canCounter = false;
                     }

                     // Trace from counters[0] 0: calls one to three tick it to 3, the fourth call
                     // sees 3 and hands over before ticking to 4, and the sixth call reaches 6,
                     // clears it and moves to step 14.
                     if (tickCounter(this.counters, 0, 6)) {
                        this.step++;
                     }
                     break;
                  case 14:
                     // prepare() is called on all 15 calls of this wait; afterwards the current
                     // fighter, now fighter 3, gets state[2] 0.
                     this.game.gameState.prepare();
                     if (tickCounter(this.counters, 0, 15)) {
                        this.game.level.actors[this.game.level.currentIndex][0].state[2] = 0;
                        this.step++;
                     }
                     break;
                  // Step 15 has no exit in this method, so step 16 runs only if step is changed
                  // from outside runStep.
                  case 15:
                     break;
                  case 16:
                     // Members 0 and 2 have state[1] and state[19] cleared before the usual
                     // finish.
                     this.game.level.actors[23][0].state[1] = 0;
                     this.game.level.actors[23][0].state[19] = 0;
                     this.game.level.actors[23][2].state[1] = 0;
                     this.game.level.actors[23][2].state[19] = 0;
                     this.stageStates[this.stage] = 2;
                     this.step = 0;
                     this.game.screenState = 2;
                     this.game.gameState.action = 0;
                     this.game.gameState.currentMenu = this.game.gameState.hudMenu;
                     break;
               }
            }
            break;
         case 3:
            // Stage 3 holds the current fighter at state[1] 0 on every call of a 15-call wait,
            // opens dialog 4 on the next call, and finishes once it closes.
            if (this.stageStates[this.stage] == 1) {
               switch (this.step) {
                  case 0:
                     this.game.level.actors[this.game.level.currentIndex][0].state[1] = 0;
                     if (tickCounter(this.counters, 0, 15)) {
                        this.step = 1;
                     }
                     break;
                  case 1:
                     this.startDialog(4);
                     this.step = 2;
                     break;
                  case 2:
                     if (this.game.gameState.phase == 2) {
                        this.step = 3;
                     }
                     break;
                  case 3:
                     this.stageStates[this.stage] = 2;
                     this.step = 0;
                     this.game.screenState = 2;
                     this.game.gameState.action = 0;
                     this.game.gameState.currentMenu = this.game.gameState.hudMenu;
               }
            }
            break;
         case 4:
            // Stage 4 moves the camera to actor group 9, runs dialog 5, scrolls back to 0, runs
            // dialog 6, then puts fighter 3 in state[1] 22 and waits for it to return to 0.
            if (this.stageStates[this.stage] == 1) {
               switch (this.step) {
                  case 0:
                     // Step 0 repeats until group 9 exists, then puts cameraX 120 before its
                     // state[11]; with state[11] 400 the camera goes to 280. Step 1 is skipped.
                     if (this.game.level.actors[9] != null) {
                        this.game.camera.cameraX = this.game.level.actors[9][0].state[11] - 120;
                        this.step = 2;
                     }
                     break;
                  case 2:
                     if (tickCounter(this.counters, 0, 10)) {
                        this.startDialog(5);
                        this.step = 3;
                     }
                     break;
                  case 3:
                     if (this.game.gameState.phase == 2) {
                        this.step = 4;
                     }
                     break;
                  case 4:
                     // Scrolls back 20 per call and clamps at 0; from 280 it takes 14 calls, and
                     // from 290 the fifteenth call clamps -10 to 0.
                     this.game.camera.cameraX -= 20;
                     if (this.game.camera.cameraX <= 0) {
                        this.game.camera.cameraX = 0;
                        this.step = 5;
                     }
                     break;
                  case 5:
                     if (tickCounter(this.counters, 0, 10)) {
                        this.startDialog(6);
                        this.step = 6;
                     }
                     break;
                  case 6:
                     if (this.game.gameState.phase == 2) {
                        // Fighter 3 gets state[1] 22 and state[19] 0 in the call that sees dialog
                        // 6 close.
                        this.step = 7;
                        this.game.level.actors[3][0].state[1] = 22;
                        this.game.level.actors[3][0].state[19] = 0;
                     }
                     break;
                  case 7:
                     if (this.game.level.actors[3][0].state[1] == 0) {
                        this.step = 8;
                     }
                  // Step 7 has no break and falls into this shared break, which does nothing more.
                  // Step 8 has no exit in this method, so step 9 runs only if step is changed from
                  // outside runStep.
                  case 1:
                  case 8:
                     break;
                  case 9:
                     this.stageStates[this.stage] = 2;
                     this.step = 0;
                     this.game.screenState = 2;
                     this.game.gameState.action = 0;
                     this.game.gameState.currentMenu = this.game.gameState.hudMenu;
                     // Dropping storyTexts means stage 0 cannot compute tipLayout again until
                     // something outside this method sets it.
                     this.game.gameState.storyTexts = null;
               }
            }
            break;
         case 5:
            if (this.stageStates[this.stage] == 1) {
               switch (this.step) {
                  case 0:
                     // Stage 5 keeps fighter 3's state[21] at 0 on every call of the 10-call wait
                     // before dialog 7.
                     this.game.level.actors[3][0].state[21] = 0;
                     if (tickCounter(this.counters, 0, 10)) {
                        this.startDialog(7);
                        this.step = 1;
                     }
                     break;
                  case 1:
                     if (this.game.gameState.phase == 2) {
                        this.step = 2;
                     }
                     break;
                  case 2:
                     // Two calls after dialog 7 closes the stage ends: nextStage 25, status 2 and
                     // screenState 5 are all set before saveGame runs.
                     if (tickCounter(this.counters, 0, 2)) {
                        this.step = 0;
                        this.game.nextStage = 25;
                        this.stageStates[this.stage] = 2;
                        this.game.screenState = 5;

                        // A failing save is printed and not rethrown, so fadingIn is still cleared
                        // and the stage stays marked finished.
                        try {
                           this.game.saveGame();
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        this.game.fadingIn = false;
                     }
               }
            }
            break;
         case 6:
            if (this.stageStates[this.stage] == 1) {
               switch (this.step) {
                  case 0:
                     // Fighter 9's state[21] is held at 0 during the wait before dialog 8, so
                     // actors[9] must exist when this stage starts.
                     this.game.level.actors[9][0].state[21] = 0;
                     if (tickCounter(this.counters, 0, 10)) {
                        this.startDialog(8);
                        this.step = 1;
                     }
                     break;
                  case 1:
                     if (this.game.gameState.phase == 2) {
                        this.step = 2;
                     }
                     break;
                  case 2:
                     // Nothing happens in step 2 until fighter 9 has state[1] 14. Then the current
                     // fighter is given action (6, 1) while fighter 3's state[11] is below 100 and
                     // (4, 0) while above 140; for example 90 gives (6, 1) and 120 gives (0, 2)
                     // plus a tick.
                     if (this.game.level.actors[9][0].state[1] == 14) {
                        if (this.game.level.actors[3][0].state[11] < 100) {
                           this.game.level.startAction(6, 1, this.game.level.currentIndex);
                        } else if (this.game.level.actors[3][0].state[11] > 140) {
                           this.game.level.startAction(4, 0, this.game.level.currentIndex);
                        }

                        // Ticks only on calls inside the 100 to 140 range; ten such calls end the
                        // step, and they need not be in a row because the count is kept while
                        // outside.
                        if (this.game.level.actors[3][0].state[11] >= 100 && this.game.level.actors[3][0].state[11] <= 140) {
                           this.game.level.startAction(0, 2, this.game.level.currentIndex);
                           if (tickCounter(this.counters, 0, 10)) {
                              this.step = 3;
                           }
                        }
                     }
                     break;
                  case 3:
                     // On the fourth call, when the counter reads 3, control goes back to fighter
                     // 0: it gets state[2] 1 and state[11] 100, fighter 3 gets state[2] 0 and
                     // state[11] 150, fighter 0 takes fighter 3's state[12] and may counter again.
                     if (this.counters[0] == 3) {
                        this.game.level.currentIndex = 0;
                        this.game.level.actors[this.game.level.currentIndex][0].state[1] = 0;
                        this.game.level.actors[this.game.level.currentIndex][0].state[2] = 1;
                        this.game.level.actors[3][0].state[2] = 0;
                        this.game.level.actors[this.game.level.currentIndex][0].state[11] = 100;
                        this.game.level.actors[3][0].state[11] = 150;
                        this.game.level.actors[this.game.level.currentIndex][0].state[12] = this.game.level.actors[3][0].state[12];
                        this.game.level.actors[0][0].canCounter = true;
                     }

                     // Six calls in all, as in stage 2 step 13.
                     if (tickCounter(this.counters, 0, 6)) {
                        this.step++;
                     }
                     break;
                  case 4:
                     if (tickCounter(this.counters, 0, 10)) {
                        this.startDialog(9);
                        this.step = 5;
                     }
                     break;
                  case 5:
                     if (this.game.gameState.phase == 2) {
                        this.step = 6;
                     }
                     break;
                  case 6:
                     // The heroAnimRef array is set up only after heroAnimRef[0] has turned non-zero.
                     // Step 7 then waits for it to be non-zero again, so whatever sets heroAnimRef[0]
                     // outside this method drives this.
                     if (this.game.level.heroAnimRef[0] != 0) {
                        this.game.level.heroAnimRef[0] = 0;
                        this.game.level.heroAnimRef[1] = 0;
                        this.game.level.heroAnimRef[2] = 0;
                        this.game.level.heroAnimRef[3] = 0;
                        // Entries 0 to 3 and 6 are cleared, entry 4 set to 120 and entry 5 to the
                        // current fighter's state[12]; clearing entry 0 is what lets step 7 see
                        // the next non-zero write.
                        this.game.level.heroAnimRef[4] = 120;
                        this.game.level.heroAnimRef[5] = this.game.level.actors[this.game.level.currentIndex][0].state[12];
                        this.game.level.heroAnimRef[6] = 0;
                        this.step = 7;
                     }
                     break;
                  case 7:
                     if (this.game.level.heroAnimRef[0] != 0) {
                        this.step = 8;
                     }
                     break;
                  // Step 8 has no exit in this method, so step 9 runs only if step is changed from
                  // outside runStep.
                  case 8:
                     break;
                  case 9:
                     // Fighter 3 gets state[1] 3, state[2] 1 and state[16] 10 on every call until
                     // its state[11] + 10 passes cameraX + viewWidth or ten calls pass; with
                     // cameraX 0 and viewWidth 240, state[11] 231 is enough.
                     this.game.level.actors[3][0].state[1] = 3;
                     this.game.level.actors[3][0].state[2] = 1;
                     this.game.level.actors[3][0].state[16] = 10;
                     if (this.game.level.actors[3][0].state[11] + 10 > this.game.camera.cameraX + this.game.camera.viewWidth
                        || tickCounter(this.counters, 0, 10)) {
                        this.step = 10;
                        // Needed because || skips tickCounter when the first test holds, which can
                        // leave counters[0] partly counted.
                        this.counters[0] = 0;
                     }
                     break;
                  case 10:
                     this.step = 0;
                     this.game.nextStage = 0;
                     this.stageStates[this.stage] = 2;
                     // 复制第3组默认属性并同步到3号角色
                     Level manager = this.game.level;
                     // Unlike stage 2, which loads statCaps and forces entries 7 to 9, this copies
                     // currentStats[2] as it is; if that row has fewer than 10 entries, the
                     // remaining petStats[2] entries keep their earlier values.
                     for (int i = 0; i < manager.currentStats[2].length; i++) {
                        manager.petStats[2][i] = manager.currentStats[2][i];
                     }

                     if (manager.actors[3] != null) {
                        manager.actors[3][0].state[6] = manager.petStats[2][0];
                        manager.actors[3][0].state[8] = manager.petStats[2][1];
                        manager.actors[3][0].stats[1] = manager.petStats[2][2];
                        manager.actors[3][0].stats[2] = manager.petStats[2][3];
                        manager.actors[3][0].stats[3] = manager.petStats[2][4];
                        manager.actors[3][0].stats[5] = manager.petStats[2][5];
                        manager.actors[3][0].stats[6] = manager.petStats[2][6];
                        manager.actors[3][0].state[9] = manager.petStats[2][7];
                        manager.actors[3][0].state[5] = manager.petStats[2][8];
                        manager.actors[3][0].state[7] = manager.petStats[2][9];
                        // state[29] also takes the new state[5], a write the stage 2 copy does not
                        // make.
                        manager.actors[3][0].state[29] = manager.actors[3][0].state[5];
                     }

                     // Ends like stage 5 with screenState 5 and a save, but with nextStage 0 and
                     // storyTexts dropped.
                     this.game.screenState = 5;

                     try {
                        this.game.saveGame();
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     this.game.fadingIn = false;
                     this.game.gameState.storyTexts = null;
               }
            }
            break;
         case 7:
            // Stage 7 runs dialogs 89 and 90, each after a 10-call wait, then ends with status 3
            // and screenState 2 and saves; unlike stages 5 and 6 it leaves fadingIn unchanged.
            if (this.stageStates[this.stage] == 1) {
               switch (this.step) {
                  case 0:
                     if (tickCounter(this.counters, 0, 10)) {
                        this.startDialog(89);
                        this.step = 1;
                     }
                     break;
                  case 1:
                     if (this.game.gameState.phase == 2) {
                        this.step = 2;
                     }
                     break;
                  case 2:
                     if (tickCounter(this.counters, 0, 10)) {
                        this.startDialog(90);
                        this.step = 3;
                     }
                     break;
                  case 3:
                     if (this.game.gameState.phase == 2) {
                        this.step = 4;
                     }
                     break;
                  case 4:
                     this.step = 0;
                     this.stageStates[this.stage] = 3;
                     this.game.screenState = 2;
                     this.game.gameState.action = 0;
                     this.game.gameState.currentMenu = this.game.gameState.hudMenu;

                     try {
                        this.game.saveGame();
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
               }
            }
      }
   }

   /**
    * Plays the scripted sequence chosen by pattern, one subState transition per call; a pattern
    * with no case does nothing. Every pattern returns subState to 0 when it ends, so the next run
    * starts at its first case, and every pattern except 0 finishes with screenState 5 and fadingIn
    * false. Most waits need the current fighter at state[1] 0 with state[19] reaching a threshold.
    */
   public final void runPattern(Level level, int pattern) {
      switch (pattern) {
         case 0:
            // Action (0, 2) is issued for the current fighter on every call of pattern 0, whatever
            // the subState.
            level.startAction(0, 2, this.game.level.currentIndex);
            switch (this.subState) {
               case 0:
                  // 镜头向目标位置平移，counters[1] 记录偏移步数以便之后复位
                  if (this.game.camera.cameraX + 80 > level.slotPositions[level.activeIndex][0]) {
                     this.game.camera.cameraX -= 10;
                     this.counters[1]--;
                     if (this.game.camera.cameraX <= 0) {
                        this.game.camera.cameraX = 0;
                        this.subState = 1;
                     }
                  } else if (this.game.camera.cameraX + 120 < level.slotPositions[level.activeIndex][0]) {
                     this.counters[1]++;
                     this.game.camera.cameraX += 10;
                  } else {
                     this.subState = 1;
                  }
                  break;
               case 1:
                  // Waits for actor group 29 to exist, then in one call places its first member at
                  // the slot coordinates plus 17 and 31 and sets levelFlags[activeIndex] to 2.
                  if (level.actors[29] != null) {
                     level.actors[29][0].state[11] = level.slotPositions[level.activeIndex][0] + 17;
                     level.actors[29][0].state[12] = level.slotPositions[level.activeIndex][1] + 31;
                     level.actors[29][0].state[1] = 1;
                     level.actors[29][0].state[2] = 1;
                     level.actors[29][0].state[19] = 0;
                     level.levelFlags[level.activeIndex] = 2;
                     this.subState = 2;
                  }
                  break;
               case 2:
                  // && short-circuits, so the 10-call wait counts only calls on which that member
                  // has state[1] 14.
                  if (level.actors[29] != null && level.actors[29][0].state[1] == 14 && tickCounter(this.counters, 0, 10)) {
                     this.subState = 3;
                  }
                  break;
               case 3:
                  // Undoes the pan one move per call: counters[1] 8 gives eight moves of -10,
                  // taking cameraX from 180 back to 100.
                  if (this.counters[1] > 0) {
                     this.counters[1]--;
                     this.game.camera.cameraX -= 10;
                  } else if (this.counters[1] < 0) {
                     this.counters[1]++;
                     this.game.camera.cameraX += 10;
                  } else if (this.counters[1] == 0) {
                     this.subState = 4;
                  }
                  break;
               case 4:
                  // Sets sceneFlag on game.script, then picks the next screen by activeIndex: any
                  // non-zero index returns to screenState 2 with action 0, while index 0 opens
                  // screenState 3 with action 14, lastChoice 0 and targetIndex 7.
                  this.subState = 0;
                  this.game.script.sceneFlag = true;
                  if (level.activeIndex != 0) {
                     this.game.screenState = 2;
                     this.game.gameState.action = 0;
                  } else {
                     this.game.screenState = 3;
                     this.game.gameState.action = 14;
                     this.game.gameState.lastChoice = 0;
                     this.game.gameState.currentMenu = this.game.gameState.hudMenu;
                     // currentMenu is assigned first, so this selects entry 0 of the HUD menu.
                     this.game.gameState.currentMenu.selectedIndex = 0;
                     this.game.gameState.targetIndex = 7;
                  }
            }
            break;
         case 5:
            // Uses actors[46] without a null check, though actors[6] is checked.
            if (level.actors[6] != null && level.actors[6][0].state[11] <= level.actors[46][0].state[11]) {
               level.actors[6][0].state[1] = 0;
               level.actors[6][0].state[19] = 0;
            }

            // Pattern 5 runs (6, 1) until state[11] is 32, then (2, 2), (3, 1) twice, (5, 2), (4,
            // 0) repeated until state[11] is 174 or less, (0, 2), (1, 0), (5, 2), and (6, 1) with
            // state[16] 3, before a 40-call window.
            switch (this.subState) {
               case 0:
                  level.startAction(6, 1, this.game.level.currentIndex);
                  if (level.actors[level.currentIndex][0].state[11] >= 32) {
                     level.startAction(2, 2, this.game.level.currentIndex);
                     this.subState = 1;
                  }
                  break;
               case 1:
                  // Waits for state[1] 0 with state[19] at least 6; subState 2 checks state[1]
                  // alone.
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 6) {
                     level.startAction(3, 1, this.game.level.currentIndex);
                     this.subState = 2;
                  }
                  break;
               case 2:
                  if (level.actors[level.currentIndex][0].state[1] == 0) {
                     level.startAction(3, 1, this.game.level.currentIndex);
                     this.subState = 3;
                  }
                  break;
               case 3:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 6) {
                     level.startAction(5, 2, this.game.level.currentIndex);
                     this.subState = 4;
                  }
                  break;
               case 4:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 3) {
                     level.startAction(4, 0, this.game.level.currentIndex);
                     this.subState = 5;
                  }
                  break;
               case 5:
                  // Repeats (4, 0) each call until state[11] is 174 or less, then (0, 2).
                  if (level.actors[level.currentIndex][0].state[11] <= 174) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     this.subState = 6;
                  } else {
                     level.startAction(4, 0, this.game.level.currentIndex);
                  }
                  break;
               case 6:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 6) {
                     level.startAction(1, 0, this.game.level.currentIndex);
                     this.subState = 7;
                  }
                  break;
               case 7:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 6) {
                     level.startAction(5, 2, this.game.level.currentIndex);
                     this.subState = 8;
                  }
                  break;
               case 8:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     // The state[16] value 3 set with this action is cleared in subState 9 once
                     // the fighter shows state[1] 5.
                     level.startAction(6, 1, this.game.level.currentIndex);
                     level.actors[level.currentIndex][0].state[16] = 3;
                     this.subState = 9;
                  }
                  break;
               case 9:
                  if (level.actors[level.currentIndex][0].state[1] == 5) {
                     level.actors[level.currentIndex][0].state[16] = 0;
                     level.startAction(0, 2, this.game.level.currentIndex);
                  }

                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     level.startAction(5, 2, this.game.level.currentIndex);
                  }

                  // The 40-call window runs whatever the checks above did; they only add actions
                  // within it.
                  if (tickCounter(this.counters, 0, 40)) {
                     this.subState = 10;
                  }
                  break;
               // Patterns 5, 10 and 20 end only once the fighter is at state[1] 0 with state[19]
               // at least 2; patterns 28, 29 and 30 end on the call that reaches their end case.
               case 10:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     this.subState = 0;
                     this.game.screenState = 5;
                     this.game.fadingIn = false;
                  }
            }
            break;
         case 10:
            // Actor group 8, if present, is adjusted every call before the subState step:
            // state[24] is set to 1, state[19] cleared while its state[12] is 144 or less and
            // state[1] is 0, and state[1] set to 11 once state[12] passes 200.
            if (level.actors[8] != null) {
               if (level.actors[8][0].state[12] <= 144 && level.actors[8][0].state[1] == 0) {
                  level.actors[8][0].state[19] = 0;
               }

               level.actors[8][0].state[24] = 1;
               if (level.actors[8][0].state[12] > 200) {
                  level.actors[8][0].state[1] = 11;
               }
            }

            switch (this.subState) {
               case 0:
                  level.startAction(6, 1, this.game.level.currentIndex);
                  // Pattern 10 runs (6, 1) to 224 and then (2, 2); subStates 1 and 2 reissue (4,
                  // 0) whenever state[1] is 0 and state[19] is at least 6, while waiting for
                  // state[11] to drop to 220 and then to 160.
                  if (level.actors[level.currentIndex][0].state[11] >= 224) {
                     level.startAction(2, 2, this.game.level.currentIndex);
                     this.subState = 1;
                  }
                  break;
               case 1:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 6) {
                     level.startAction(4, 0, this.game.level.currentIndex);
                  }

                  if (level.actors[level.currentIndex][0].state[11] <= 220) {
                     level.startAction(1, 0, this.game.level.currentIndex);
                     this.subState = 2;
                  }
                  break;
               case 2:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 6) {
                     level.startAction(4, 0, this.game.level.currentIndex);
                  }

                  if (level.actors[level.currentIndex][0].state[11] <= 160) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     // Action (2, 2) follows (0, 2) in the same call only when the fighter's
                     // state[12] is above 210.
                     if (level.actors[level.currentIndex][0].state[12] > 210) {
                        level.startAction(2, 2, this.game.level.currentIndex);
                     }

                     this.subState = 3;
                  }
                  break;
               case 3:
                  if (level.actors[level.currentIndex][0].state[1] == 0) {
                     // state[2] is set to 1 only on calls where state[19] is exactly 2; at 6 or
                     // more action (9, 2) starts instead.
                     if (level.actors[level.currentIndex][0].state[19] == 2) {
                        level.actors[level.currentIndex][0].state[2] = 1;
                     } else if (level.actors[level.currentIndex][0].state[19] >= 6) {
                        level.startAction(9, 2, this.game.level.currentIndex);
                        this.subState = 4;
                     }
                  }
                  break;
               case 4:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 3) {
                     level.startAction(6, 1, this.game.level.currentIndex);
                  }

                  // subState 4 reissues (6, 1) whenever state[1] is 0 and state[19] is at least 3,
                  // until state[11] reaches 160, then starts (3, 1).
                  if (level.actors[level.currentIndex][0].state[11] >= 160) {
                     level.startAction(3, 1, this.game.level.currentIndex);
                     this.subState = 5;
                  }
                  break;
               case 5:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 3) {
                     this.subState = 6;
                  }
                  break;
               case 6:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     level.startAction(5, 2, this.game.level.currentIndex);
                  }

                  // Jumps from subState 6 straight to the end case 10 after 35 calls.
                  if (tickCounter(this.counters, 0, 35)) {
                     this.subState = 10;
                  }
                  break;
               case 10:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     this.subState = 0;
                     this.game.screenState = 5;
                     this.game.fadingIn = false;
                  }
            }
            break;
         case 20:
            if (level.actors[5] != null) {
               // Actor group 5, if present, has state[19] cleared each call while it is in
               // state[1] 3, or in state[1] 0 with state[11] at most 110 and state[12] at most
               // 135. subStates 1, 2 and 4 read actors[5][0] directly, so the group must exist by
               // then.
               if (level.actors[5][0].state[1] == 3) {
                  level.actors[5][0].state[19] = 0;
               } else if (level.actors[5][0].state[1] == 0 && level.actors[5][0].state[11] <= 110 && level.actors[5][0].state[12] <= 135) {
                  level.actors[5][0].state[19] = 0;
               }
            }

            switch (this.subState) {
               case 0:
                  level.startAction(6, 1, this.game.level.currentIndex);
                  if (level.actors[level.currentIndex][0].state[11] >= 256) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     this.subState = 1;
                  }
                  break;
               case 1:
                  // The first matching test wins: fighter state[11] 40 or less ends this subState;
                  // otherwise actor 5 at 160 or less gives (4, 0) and at 161 to 200 clears the
                  // fighter's state[2]. For example actor 5 at 150 gives (4, 0), at 180 state[2]
                  // 0, and at 250 nothing.
                  if (level.actors[level.currentIndex][0].state[11] <= 40) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     this.subState = 2;
                  } else if (level.actors[5][0].state[11] <= 160) {
                     level.startAction(4, 0, this.game.level.currentIndex);
                  } else if (level.actors[5][0].state[11] <= 200) {
                     level.actors[level.currentIndex][0].state[2] = 0;
                  }
                  break;
               case 2:
                  // Waits for actor 5 to be at state[1] 0 with state[11] 110 or less before
                  // starting (5, 2).
                  if (level.actors[5][0].state[1] == 0 && level.actors[5][0].state[11] <= 110) {
                     level.startAction(5, 2, this.game.level.currentIndex);
                     // Clears state[14] of actors[2] with no null check on that group.
                     level.actors[2][0].state[14] = 0;
                     this.subState = 3;
                  }
                  break;
               case 3:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     level.startAction(6, 1, this.game.level.currentIndex);
                  }

                  if (level.actors[level.currentIndex][0].state[11] >= 110) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     this.subState = 4;
                  }
                  break;
               case 4:
                  level.startAction(4, 0, this.game.level.currentIndex);
                  // Repeats (4, 0) every call until the fighter's state[11] is at most 30 above
                  // actor 5's, for example 130 against 100.
                  if (level.actors[level.currentIndex][0].state[11] <= level.actors[5][0].state[11] + 30) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     this.subState = 5;
                  }
                  break;
               case 5:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     level.startAction(5, 2, this.game.level.currentIndex);
                  }

                  if (tickCounter(this.counters, 0, 20)) {
                     this.subState = 10;
                  }
                  break;
               case 10:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     this.subState = 0;
                     this.game.screenState = 5;
                     this.game.fadingIn = false;
                  }
            }
            break;
         // Pattern 28 runs (6, 1) to 96, then (8, 2), walks again to 160, stops with (0, 2), then
         // starts (9, 2) after a 2-call wait and again once state[1] is 0 with state[19] 2, and
         // finally waits for state[19] 10.
         case 28:
            switch (this.subState) {
               case 0:
                  level.startAction(6, 1, this.game.level.currentIndex);
                  if (level.actors[level.currentIndex][0].state[11] >= 96) {
                     level.startAction(8, 2, this.game.level.currentIndex);
                     this.subState = 1;
                  }
                  break;
               case 1:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     level.startAction(6, 1, this.game.level.currentIndex);
                     this.subState = 2;
                  }
                  break;
               case 2:
                  if (level.actors[level.currentIndex][0].state[11] >= 160) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     this.subState = 3;
                  }
                  break;
               case 3:
                  if (tickCounter(this.counters, 0, 2)) {
                     level.startAction(9, 2, this.game.level.currentIndex);
                     this.subState = 4;
                  }
                  break;
               case 4:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     level.startAction(9, 2, this.game.level.currentIndex);
                     this.subState = 5;
                  }
                  break;
               case 5:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 10) {
                     this.subState = 10;
                  }
                  break;
               // Ends on the same call it is reached, with no state[1] or state[19] check.
               case 10:
                  this.subState = 0;
                  this.game.screenState = 5;
                  this.game.fadingIn = false;
            }
            break;
         // Pattern 29 runs (6, 1) to 70, stops with (0, 2), then starts (7, 2) once state[1] is 0
         // and state[19] reaches 4.
         case 29:
            switch (this.subState) {
               case 0:
                  level.startAction(6, 1, this.game.level.currentIndex);
                  if (level.actors[level.currentIndex][0].state[11] >= 70) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     this.subState = 1;
                  }
                  break;
               case 1:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 4) {
                     level.startAction(7, 2, this.game.level.currentIndex);
                     this.subState = 2;
                  }
                  break;
               case 2:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 4) {
                     // Repeats action 7 while fighter 18 still has state[5] above 0, and goes on
                     // once that reaches 0. actors[18] must exist here.
                     if (level.actors[18][0].state[5] > 0) {
                        level.startAction(7, 2, this.game.level.currentIndex);
                     } else {
                        this.subState = 3;
                     }
                  }
                  break;
               case 3:
                  // After the last action the pattern still waits 40 calls before its end case.
                  if (tickCounter(this.counters, 0, 40)) {
                     this.subState = 10;
                  }
                  break;
               case 10:
                  this.subState = 0;
                  this.game.screenState = 5;
                  this.game.fadingIn = false;
            }
            break;
         // Pattern 30 runs (6, 1) to 40, stops with (0, 2), waits 10 calls, starts (9, 2), then
         // waits for state[1] 0 with state[19] 2 and a further 40 calls before ending.
         case 30:
            switch (this.subState) {
               case 0:
                  level.startAction(6, 1, this.game.level.currentIndex);
                  if (level.actors[level.currentIndex][0].state[11] >= 40) {
                     level.startAction(0, 2, this.game.level.currentIndex);
                     this.subState = 1;
                  }
                  break;
               case 1:
                  if (tickCounter(this.counters, 0, 10)) {
                     level.startAction(9, 2, this.game.level.currentIndex);
                     this.subState = 2;
                  }
                  break;
               case 2:
                  if (level.actors[level.currentIndex][0].state[1] == 0 && level.actors[level.currentIndex][0].state[19] >= 2) {
                     this.subState = 3;
                  }
                  break;
               case 3:
                  if (tickCounter(this.counters, 0, 40)) {
                     this.subState = 10;
                  }
                  break;
               case 10:
                  this.subState = 0;
                  this.game.screenState = 5;
                  this.game.fadingIn = false;
            }
      }
   }
}
