/*
 * Holds a level's image sets, a table of Fighter records and an EnemyAi helper, and steps one
 * fighter's state machine per call. Only element 0 of each actors row is used, and slot numbers 1
 * to 4 choose per-character transition tables. Each call first checks for defeat, then clamps
 * health and counts down timers, then applies per-state movement rules. Last, it zeroes vertical
 * acceleration for fighters whose grounded is false and clears lastX and lastY unless blocking.
 * The defeat switch runs first and can change state[1], so the movement switch acts on that new
 * state in the same call.
 */
import javax.microedition.lcdui.Image;

public final class Level
{
  Image[] baseImages;
  Image[] effectImages;
  /**
   * Indexed by character slot; updateActor touches only element 0 of the given slot's row, so that
   * entry must be non-null before the call.
   */
  Fighter[][] actors;
  /**
   * updateActor only decrements its pauseTimer, and only for slot 2.
   */
  EnemyAi effects;
  /**
   * Read only by the state 10 rule for slot 4; when true, that slot gets no grounded push.
   */
  boolean flagSet;

  // Advances the state machine of the character in slot charId and settles its movement.
  private void updateActor(int charId, int playerIdx)
  {
    // Out of health: switch to the character's defeat sequence.
    if ((actors[charId][0].state[5] <= 0) && (actors[charId][0].state[1] != 14))
    {
      // Every defeated fighter loses state[16] and horizontalAccel before its slot table picks a
      // new state. The guard skips state 14, so once a chain reaches 14 this block no longer runs.
      actors[charId][0].state[16] = 0;
      actors[charId][0].horizontalAccel = 0;
      // Slot numbers outside 1 to 4 get only the reset above.
      switch (charId)
      {
      case 1:
        switch (actors[charId][0].state[1])
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
        case 8:
          // Entering 12 restarts the state[19] counter and restores state[11] and state[12] from
          // state[30] and state[31].
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].horizontalAccel = 0;
          actors[charId][0].state[11] = actors[charId][0].state[30];
          actors[charId][0].state[12] = actors[charId][0].state[31];
          break;
        case 9:
        case 16:
        case 17:
          actors[charId][0].state[1] = 13;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].horizontalAccel = 0;
          break;
        case 11:
          if (actors[charId][0].state[19] >= 8)
          {
            actors[charId][0].state[1] = 14;
            actors[charId][0].state[19] = 0;
          }
          break;
        // State[19] is only reset in this method, so each later step waits for it to reach a
        // threshold. For slot 1, state 12 moves to 19 at 3, and 19 moves to 14 at 14, which ends
        // the chain.
        case 12:
          if (actors[charId][0].state[19] >= 3)
          {
            actors[charId][0].state[1] = 19;
            actors[charId][0].state[19] = 0;
          }
          break;
        case 13:
          if (actors[charId][0].state[19] >= 3)
          {
            // Slot 1 leaves state 13 for 10, not 14.
            actors[charId][0].state[1] = 10;
            actors[charId][0].state[19] = 0;
          }
          break;
        case 19:
          if (actors[charId][0].state[19] >= 14)
          {
            actors[charId][0].state[1] = 14;
            actors[charId][0].state[19] = 0;
          }
          break;
        default:
          break;
        }
        break;
      case 2:
        switch (actors[charId][0].state[1])
        {
        case 0:
        case 1:
        case 3:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 17:
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[11] = actors[charId][0].state[30];
          actors[charId][0].state[12] = actors[charId][0].state[31];
          actors[charId][0].horizontalAccel = 0;
          break;
        // Slots 2 to 4 end their chain at 13 once state[19] reaches 2 for slot 2, or 3 for slots 3
        // and 4.
        case 12:
          if (actors[charId][0].state[19] >= 2)
          {
            actors[charId][0].state[1] = 13;
            actors[charId][0].state[19] = 0;
          }
          break;
        default:
          break;
        }
        break;
      case 3:
        switch (actors[charId][0].state[1])
        {
        case 0:
        case 1:
        case 3:
        case 8:
        case 6:
        case 7:
        case 9:
        case 10:
        case 20:
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[11] = actors[charId][0].state[30];
          actors[charId][0].state[12] = actors[charId][0].state[31];
          actors[charId][0].horizontalAccel = 0;
          break;
        case 12:
          if (actors[charId][0].state[19] >= 3)
          {
            actors[charId][0].state[1] = 13;
            actors[charId][0].state[19] = 0;
          }
          break;
        default:
          break;
        }
        break;
      case 4:
        switch (actors[charId][0].state[1])
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
        case 11:
        case 16:
        case 17:
        case 19:
        case 20:
        case 21:
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[1] = 12;
          actors[charId][0].state[19] = 0;
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[11] = actors[charId][0].state[30];
          actors[charId][0].state[12] = actors[charId][0].state[31];
          actors[charId][0].horizontalAccel = 0;
          break;
        case 12:
          if (actors[charId][0].state[19] >= 3)
          {
            actors[charId][0].state[1] = 13;
            actors[charId][0].state[19] = 0;
          }
          break;
        default:
          break;
        }
        break;
      default:
        break;
      }
    }
    // Health in state[5] may not exceed the cap in state[6]; for example 120 with a cap of 100
    // becomes 100.
    if (actors[charId][0].state[5] > actors[charId][0].state[6])
      actors[charId][0].state[5] = actors[charId][0].state[6];
    // Counts down by one per call and stops at zero.
    if (actors[charId][0].state[21] > 0)
      actors[charId][0].state[21]--;
    // While the shared pause countdown runs, a slot 2 fighter in state 11 drops back to state 0
    // with its counter reset. This still happens on the call that takes the timer from 1 to 0.
    if ((charId == 2) && (effects.pauseTimer > 0))
    {
      effects.pauseTimer--;
      if (actors[charId][0].state[1] == 11)
      {
        actors[charId][0].state[1] = 0;
        actors[charId][0].state[19] = 0;
      }
    }
    switch (actors[charId][0].state[1])
    {
    default:
      break;
    case 0:
      // Stops horizontal motion; every slot but 4 also loses grounded and vertical motion.
      actors[charId][0].state[16] = 0;
      actors[charId][0].horizontalAccel = 0;
      if (charId != 4)
      {
        actors[charId][0].grounded = false;
        actors[charId][0].verticalAccel = 0;
        actors[charId][0].state[17] = 0;
      }
      break;
    case 6:
      actors[charId][0].horizontalAccel = 0;
      actors[charId][0].verticalAccel = 0;
      actors[charId][0].state[16] = 0;
      actors[charId][0].state[17] = 0;
      actors[charId][0].grounded = false;
      break;
    case 4:
     // Slots 2 and 3 leave state 4 when state[17] is negative and verticalAccel plus state[17] is
     // above -3. For example, state[17] of -2 with verticalAccel 0 gives -2, which switches, while
     // -5 does not. Other slots switch to 5 once state[17] is positive. Either way state[12] is
     // saved to state[23], and verticalAccel is set to 4 even after a switch.
     if (((charId == 2) || (charId == 3)))
      {
        if ((actors[charId][0].state[17] < 0) && ((actors[charId][0].verticalAccel + actors[charId][0].state[17]) > -3))
        {
          if (charId == 2)
          {
            actors[charId][0].state[1] = 16;
            actors[charId][0].state[19] = 0;
          }
          else
          {
            actors[charId][0].state[1] = 2;
            actors[charId][0].state[19] = 0;
          }
          actors[charId][0].state[23] = actors[charId][0].state[12];
        }
      }
      else if (actors[charId][0].state[17] > 0)
      {
        actors[charId][0].state[1] = 5;
        actors[charId][0].state[19] = 0;
        actors[charId][0].state[23] = actors[charId][0].state[12];
      }
      actors[charId][0].verticalAccel = 4;
     break;
    case 5:
      // Grounded and verticalAccel 5 are set only when not blocking.
      if (!actors[charId][0].blocking)
      {
        actors[charId][0].grounded = true;
        actors[charId][0].verticalAccel = 5;
      }
      break;
    case 20:
    case 21:
      // State 21, or state 20 while not grounded, halts horizontal motion. Vertical motion also
      // halts, except for slot 4 in state 20.
      if ((!actors[charId][0].grounded) || (actors[charId][0].state[1] == 21))
      {
       if ((actors[charId][0].state[1] != 20) || (charId != 4))
       {
         actors[charId][0].verticalAccel = 0;
         actors[charId][0].state[17] = 0;
       }
       actors[charId][0].horizontalAccel = 0;
       actors[charId][0].state[16] = 0;
      } else if (actors[charId][0].state[1] == 20)
      {
        // Grounded state 20 clears a negative state[16] and clamps a positive horizontalAccel to
        // 0; slot 3 is stopped outright.
        if (actors[charId][0].state[16] < 0)
        {
          actors[charId][0].horizontalAccel = 0;
          actors[charId][0].state[16] = 0;
        }
        if (actors[charId][0].horizontalAccel > 0)
          actors[charId][0].horizontalAccel = 0;

        if (charId == 3)
        {
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[17] = 0;
          actors[charId][0].horizontalAccel = 0;
          actors[charId][0].verticalAccel = 0;
        }
      }
      break;
    case 11:
      // Vertical acceleration stops once state[17] is -8 or below.
      if (actors[charId][0].state[17] <= -8)
        actors[charId][0].verticalAccel = 0;
      break;
    case 19:
      // Slot 3 is kept grounded and has its horizontal values cleared when state[16] is below 1.
      // Other slots lose vertical acceleration at state[17] of 8 or more.
      if (charId == 3)
      {
        actors[charId][0].grounded = true;
        if (actors[charId][0].state[16] < 1)
        {
          actors[charId][0].state[16] = 0;
          actors[charId][0].horizontalAccel = 0;
        }
      }
      else if (actors[charId][0].state[17] >= 8)
        actors[charId][0].verticalAccel = 0;
      break;
    case 16:
      if (charId == 4)
      {
        // Uses verticalAccel 1 until state[17] reaches 5, with horizontalAccel -1 while state[16]
        // is positive.
        actors[charId][0].verticalAccel = 1;
        if (actors[charId][0].state[16] > 0)
          actors[charId][0].horizontalAccel = -1;
        if (actors[charId][0].state[17] >= 5)
          actors[charId][0].verticalAccel = 0;
      }
      else if (charId == 3)
      {
       // Launches only on the call where state[19] is exactly 2, setting state[17] to -26 and
       // state[16] to 3.
       if (actors[charId][0].state[19] == 2)
        {
          actors[charId][0].grounded = true;
          actors[charId][0].state[17] = -26;
          actors[charId][0].state[16] = 3;
          actors[charId][0].verticalAccel = 3;
        }
      } else if (charId == 2)
        actors[charId][0].verticalAccel = 5;
       // For every slot, state 16 clears horizontal values only when state[16] is between -2 and
       // 1. Slot 3's launch value of 3 is therefore kept.
       if ((actors[charId][0].state[16] < -2) || (actors[charId][0].state[16] > 1))
        break;
      actors[charId][0].state[16] = 0;
      actors[charId][0].horizontalAccel = 0;
      break;
    case 10:
      // Grounded with verticalAccel 3 once state[19] reaches 2, unless flagSet is true.
      if ((charId == 4) && (!flagSet) && (actors[charId][0].state[19] >= 2))
      {
        actors[charId][0].grounded = true;
        actors[charId][0].verticalAccel = 3;
      }
      break;
    case 17:
      // Horizontal acceleration stops at state[16] of 8 or more. Slot 4 then keeps vertical
      // acceleration only while state[17] is strictly between -8 and 5, and slot 1 loses it at 8
      // and above or -8 and below.
      if (actors[charId][0].state[16] >= 8)
        actors[charId][0].horizontalAccel = 0;
      if (charId == 4)
      {
        if ((actors[charId][0].state[17] < 5) && (actors[charId][0].state[17] > -8))
          break;
        actors[charId][0].verticalAccel = 0;
        break;
      }
      if (((charId == 1) && ((actors[charId][0].state[17] >= 8) || (actors[charId][0].state[17] <= -8))))
      {
        actors[charId][0].verticalAccel = 0;
        break;
      }
      if (charId == 3)
        switch (actors[charId][0].state[20])
        {
        case 27:
          actors[charId][0].grounded = true;
          actors[charId][0].state[16] = -10;
          actors[charId][0].state[17] = -16;
          actors[charId][0].verticalAccel = 3;
          actors[charId][0].horizontalAccel = 1;
          break;
        case 24:
        case 25:
          actors[charId][0].state[16] = 0;
          actors[charId][0].state[17] = 0;
          actors[charId][0].verticalAccel = 0;
          break;
        default:
          break;
        }
      break;
    case 12:
      // Horizontal motion stops only when not grounded.
      if (!actors[charId][0].grounded)
      {
        actors[charId][0].horizontalAccel = 0;
        actors[charId][0].state[16] = 0;
      }
      break;
    }
    // Overrides any vertical acceleration set above whenever grounded is false, for example state
    // 4's value of 4.
    if (!actors[charId][0].grounded)
      actors[charId][0].verticalAccel = 0;
    // lastX and lastY are kept only while blocking.
    if (!actors[charId][0].blocking)
    {
      actors[charId][0].lastY = 0;
      actors[charId][0].lastX = 0;
    }
    // Stores state[5] after the cap is applied, so it never exceeds state[6].
    actors[charId][0].state[29] = actors[charId][0].state[5];
  }
}
