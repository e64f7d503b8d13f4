/*
 * Grows a slot's profile values by random gains and derives the player fighter's maximums and
 * stats from them. produce fills gains from the slot's counter, tiers and weights and adds them to
 * menuLayout. With addDays it then calls applyBonuses and, for the player's slot, syncDisplay.
 * Both act only when playerIndex is positive, reading menuLayout row playerIndex - 1 and writing
 * battle[playerIndex][0].
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Level {

	You	you;

	Image[]	bgs;

	/**
	 * Only entry [playerIndex][0] is read or written here.
	 */
	Fighter[][]	battle;

	Random	random;

	/** Slot of the current player in battle, or 0 if there is none. */
	int	playerIndex;

	/**
	 * Added to profile values 0 to 4 in applyBonuses before each is capped.
	 */
	int[]	bonuses;

	/** Divisors for the two values derived from index 4 of a profile. */
	int[]	frameTimers;

	/** Per-slot profile values; index 7 is a counter, 8 and 9 mirror the current values. */
	int[][]	menuLayout;

	private int	menuIndex;
	private int	menuStep;
	/**
	 * Scratch buffer refilled by every produce call; only its first five entries reach the
	 * profile.
	 */
	private int[]	gains;
	private int[]	menuWeights;
	/**
	 * Per-slot tier for each value: 3 gives a fixed factor 5, 2 gives 3 or 4, anything else gives
	 * 1 or 2.
	 */
	private int[][]	itemCosts;
	/** Per-slot upper limits for the profile values. */
	int[][]	itemStats;

	/**
 	Adds this turn's random gains to the profile of the given slot.
  
	@param who row index in menuLayout.
	@param addDays whether to also increment the counter at index 7 and recalculate the bonuses.
 	*/
	public final void produce(int who, boolean addDays) {

		// The step grows with the counter: up to 10 gives 1, 11 to 30 gives 2, above that 3.
		if (menuLayout[who][7] <= 10)
			menuStep= 1;
		else
			if (menuLayout[who][7] <= 30)
				menuStep= 2;
			else
				menuStep= 3;
		for (int j= 0; j < gains.length; j++) {

			// Math.abs of a remainder by 2 is always 0 or 1.
			menuIndex= Math.abs( random.nextInt() % 2);
			if (itemCosts[who][j] == 3) {
				gains[j]=5 * menuStep * menuWeights[j];
			} else 
				if (itemCosts[who][j] == 2) {

					// Example: counter 15 gives step 2; with tier 2, a toss of 1 and weight 1 the
					// gain is (1 + 3) * 2 * 1 = 8.
					gains[j]=(menuIndex + 3) * menuStep * menuWeights[j];
			} else 
				gains[j]=(menuIndex + 1) * menuStep * menuWeights[j];
		}
		// Add points from the toss to players profile.
		menuLayout[who][0] += gains[0];
		menuLayout[who][1] += gains[1];
		menuLayout[who][2] += gains[2];
		menuLayout[who][3] += gains[3];
		menuLayout[who][4] += gains[4];

		if (addDays) {

			menuLayout[who][7]++;
			// Recalculate bonuses.
			applyBonuses();
			// Refresh the current values if this slot is the player's.
			if (playerIndex == who + 1) {

				// applyBonuses runs first, so the current values are restored to the new maximums
				// rather than the old ones.
				syncDisplay( true);
			}
		}	
	}

	/**
	 * With minus true both current values are refilled; with false only state[5] becomes a tenth
	 * of its maximum by integer division, e.g. 47 gives 4, and state[7] and index 9 are left as
	 * they were.
	 */
	public final void syncDisplay(boolean minus) {

		if (playerIndex > 0) {
			if (minus) {

				// Restore current values to their maximums.
				battle[playerIndex][0].state[5]=battle[playerIndex][0].state[6];
				battle[playerIndex][0].state[7]=battle[playerIndex][0].state[8];
				menuLayout[playerIndex - 1][8]=battle[playerIndex][0].state[5];
				menuLayout[playerIndex - 1][9]=battle[playerIndex][0].state[7];
			} else {
				// Set to a tenth of the maximum.
				battle[playerIndex][0].state[5]=battle[playerIndex][0].state[6]/ 10;
				// Sync turn points.
				menuLayout[playerIndex - 1][8]=battle[playerIndex][0].state[5];
			}
		}
	}

	public final void applyBonuses() {

		// Profile values 0 and 1 set the maximums state[6] and state[8]; values 2 to 4 set
		// stats[1] to stats[3].
		if (playerIndex > 0) {

			// Each value is the profile value plus its bonus, capped by its limit.
			if (menuLayout[playerIndex - 1][0] + bonuses[0] < itemStats[playerIndex - 1][0])
				battle[playerIndex][0].state[6]=menuLayout[playerIndex - 1][0] + bonuses[0];
			else
				battle[playerIndex][0].state[6]=itemStats[playerIndex - 1][0];
			if (menuLayout[playerIndex - 1][1] + bonuses[1] < itemStats[playerIndex - 1][1])
				battle[playerIndex][0].state[8]=menuLayout[playerIndex - 1][1] + bonuses[1];
			else
				battle[playerIndex][0].state[8]=itemStats[playerIndex - 1][1];
			if (menuLayout[playerIndex - 1][2] + bonuses[2] < itemStats[playerIndex - 1][2])
				battle[playerIndex][0].stats[1]=menuLayout[playerIndex - 1][2] + bonuses[2];
			else
				battle[playerIndex][0].stats[1]=itemStats[playerIndex - 1][2];
			if (menuLayout[playerIndex - 1][3] + bonuses[3] < itemStats[playerIndex - 1][3])
				battle[playerIndex][0].stats[2]=menuLayout[playerIndex - 1][3] + bonuses[3];
			else
				battle[playerIndex][0].stats[2]=itemStats[playerIndex - 1][3];
			if (menuLayout[playerIndex - 1][4] + bonuses[4] < itemStats[playerIndex - 1][4])
				battle[playerIndex][0].stats[3]=menuLayout[playerIndex - 1][4] + bonuses[4];
			else
				battle[playerIndex][0].stats[3]=itemStats[playerIndex - 1][4];
			// Values 5 and 6 derive from value 4 divided by frameTimers.
			if ((menuLayout[playerIndex - 1][4] + bonuses[4])/ frameTimers[ 0] < itemStats[playerIndex - 1][5])
				menuLayout[playerIndex - 1][5]=(menuLayout[playerIndex - 1][4] + bonuses[4])/ frameTimers[ 0];
			else
				menuLayout[playerIndex - 1][5]=itemStats[playerIndex - 1][5];
			// Both derived values use the uncapped value 4 plus its bonus, so frameTimers entries
			// must be nonzero or the division throws ArithmeticException; e.g. 25 / 4 gives 6.
			if ((menuLayout[playerIndex - 1][4] + bonuses[4])/ frameTimers[ 1] < itemStats[playerIndex - 1][6])
				menuLayout[playerIndex - 1][6]=(menuLayout[playerIndex - 1][4] + bonuses[4])/ frameTimers[ 1];
			else
				menuLayout[playerIndex - 1][6]=itemStats[playerIndex - 1][6];

			battle[playerIndex][0].stats[5]=menuLayout[playerIndex - 1][5];
			battle[playerIndex][0].stats[6]=menuLayout[playerIndex - 1][6];
			battle[playerIndex][0].state[9]=menuLayout[playerIndex - 1][7];

			// Clamping after the maximums change keeps each current value at or below its new
			// maximum before it is mirrored.
			if (battle[playerIndex][0].state[5] > battle[playerIndex][0].state[6])
				battle[playerIndex][0].state[5]=battle[playerIndex][0].state[6];
			if (battle[playerIndex][0].state[7] > battle[playerIndex][0].state[8])
				battle[playerIndex][0].state[7]=battle[playerIndex][0].state[8];

			menuLayout[playerIndex - 1][8]=battle[playerIndex][0].state[5];
			menuLayout[playerIndex - 1][9]=battle[playerIndex][0].state[7];
		}
	}

}
