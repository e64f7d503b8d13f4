/*
 * Places and initialises actors that another actor creates, using the two-dimensional actors table
 * indexed by type row and slot. applyState first copies a few stats entries from the source into
 * the new actor, then switches on the new actor's type to set its state entries and move it with
 * setPosition. Each offset is built from the source's position and its facing value in state[2],
 * so the result mirrors around the source. Some types fill several consecutive slots at once, so
 * the caller must reserve that many entries in the row.
 */
import java.util.Random;

public final class Level {

	/**
	 * Row numbers compared against sourceType in applyState; they select special source handling,
	 * not the spawned type.
	 */
	final static int FIGHTER = 1;

	final static int MUSHROOM = 5;
	final static int SPINOSAURUS = 8;
	final static int PHOENIX = 9;

	GameView game;
	/**
	 * Indexed [type][slot]; applyState reads a source entry and writes spawned entries in the same
	 * table, and expects every addressed slot to hold an object already.
	 */
	Fighter[][] actors;
	CameraController camera;
	Random random;
	/**
	 * Row of actors whose slot 0 is read as the player in cases 38 and 40.
	 */
	int playerIndex;
	/**
	 * Only directions[0] is read here, to decide whether case 31 also fills slot+3 and slot+4.
	 */
	int[] directions;

	// Initialises a spawned actor (type, slot) from the actor that created it (sourceType, sourceSlot):
	// copies its stats, sets its state and direction and places it relative to the source.
	private void applyState(int type, int slot, int sourceType, int sourceSlot) {
		// A PHOENIX source is always read from slot 0 of its row whatever sourceSlot is, and its
		// stats[5] is not copied.
		if (sourceType == PHOENIX) {
			actors[type][slot].stats[20] = actors[sourceType][0].stats[20];
			actors[type][slot].stats[1] = actors[sourceType][0].stats[1];
		} else {
			actors[type][slot].stats[20] = actors[sourceType][sourceSlot].stats[20];
			actors[type][slot].stats[1] = actors[sourceType][sourceSlot].stats[1];
			actors[type][slot].stats[5] = actors[sourceType][sourceSlot].stats[5];
		}
		switch (type) {
		case 25:
			actors[type][slot].state[1] = 3;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			// Facing 0 gives x = sourceX - 50 and facing 1 gives sourceX + 72, so the spawn sits
			// on the side the source faces.
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 50
							+ actors[sourceType][sourceSlot].state[2] * 122,
					actors[sourceType][sourceSlot].state[12] - 28,
					true);
			break;
		case 26:
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 45
							+ actors[sourceType][sourceSlot].state[2] * 138,
					actors[sourceType][sourceSlot].state[12] + 34,
					true);
			break;
		case 27:
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 20
							+ actors[sourceType][sourceSlot].state[2] * 77,
					actors[sourceType][sourceSlot].state[12],
					true);
			break;
		case 28:
			actors[type][slot].state[1] = 0;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			// The facing term is subtracted here, so facing 0 gives sourceX + 10 and facing 1
			// gives sourceX - 5.
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] + 10
							- actors[sourceType][sourceSlot].state[2] * 15,
					actors[sourceType][sourceSlot].state[12],
					true);
			break;
		case 30:
			actors[type][slot].state[1] = 0;
			actors[type][slot].state[19] = 0;
			// The direction choice reads the spawned actor's own state[14], which this method
			// never sets; the position below still follows the source's facing either way.
			if (actors[type][slot].state[14] == 0) {
				actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			} else {
				actors[type][slot].state[2] = 0;
			}
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 45
							+ actors[sourceType][sourceSlot].state[2] * 85,
					actors[sourceType][sourceSlot].state[12],
					true);
			break;
		case 31:
			// The shared copy at the top fills only the first slot, so the companions at slot+1
			// and slot+2 get their stats here; the row must have room for slot+2, or slot+4 when
			// directions[0] is at least 1.
			actors[type][slot + 1].stats[1] = actors[sourceType][sourceSlot].stats[1];
			actors[type][slot + 1].stats[20] = actors[sourceType][sourceSlot].stats[20];
			actors[type][slot + 1].stats[5] = actors[sourceType][sourceSlot].stats[5];

			actors[type][slot + 2].stats[1] = actors[sourceType][sourceSlot].stats[1];
			actors[type][slot + 2].stats[20] = actors[sourceType][sourceSlot].stats[20];
			actors[type][slot + 2].stats[5] = actors[sourceType][sourceSlot].stats[5];
			if (sourceType == FIGHTER) {
				actors[type][slot].state[1] = 7;
				actors[type][slot + 2].state[1] = 9;

				// state[20] tags each part: 1 for slot, 0 for slot+1, 2 for slot+2, and 5 and 6
				// for the optional extra parts.
				actors[type][slot].state[20] = 1;
				actors[type][slot + 2].state[20] = 2;

				actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
				actors[type][slot + 1].state[2] = actors[sourceType][sourceSlot].state[2];
				actors[type][slot + 2].state[2] = actors[sourceType][sourceSlot].state[2];
				actors[type][slot].grounded = true;
				actors[type][slot + 1].grounded = true;
				actors[type][slot + 2].grounded = true;
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 50
								+ actors[sourceType][sourceSlot].state[2] * 94,
						actors[sourceType][sourceSlot].state[12] - 30,
						true);
				actors[type][slot + 2].setPosition(
						actors[sourceType][sourceSlot].state[11] - 47
								+ actors[sourceType][sourceSlot].state[2] * 90,
						actors[sourceType][sourceSlot].state[12] + 15,
						true);
				actors[type][slot + 1].state[1] = 8;
				actors[type][slot + 1].state[20] = 0;
				actors[type][slot + 1].setPosition(
						actors[sourceType][sourceSlot].state[11] - 43
								+ actors[sourceType][sourceSlot].state[2] * 83,
						actors[sourceType][sourceSlot].state[12] - 48,
						true);
				// The two extra parts are spawned only in this FIGHTER branch; they share x offset
				// -45 + 86 per facing and differ only in height.
				if (directions[0] >= 1) {
					actors[type][slot + 3].stats[1] = actors[sourceType][sourceSlot].stats[1];
					actors[type][slot + 3].stats[20] = actors[sourceType][sourceSlot].stats[20];
					actors[type][slot + 3].stats[5] = actors[sourceType][sourceSlot].stats[5];
					actors[type][slot + 3].grounded = true;
					actors[type][slot + 3].state[1] = 3;
					actors[type][slot + 3].state[20] = 5;
					actors[type][slot + 3].state[2] = actors[sourceType][sourceSlot].state[2];
					actors[type][slot + 3].setPosition(actors[sourceType][sourceSlot].state[11]
							- 45
							+ actors[sourceType][sourceSlot].state[2]
							* 86, actors[sourceType][sourceSlot].state[12] - 40, true);
					actors[type][slot + 4].stats[1] = actors[sourceType][sourceSlot].stats[1];
					actors[type][slot + 4].stats[20] = actors[sourceType][sourceSlot].stats[20];
					actors[type][slot + 4].stats[5] = actors[sourceType][sourceSlot].stats[5];
					actors[type][slot + 4].grounded = true;
					actors[type][slot + 4].state[1] = 4;
					actors[type][slot + 4].state[20] = 6;
					actors[type][slot + 4].state[2] = actors[sourceType][sourceSlot].state[2];
					actors[type][slot + 4].setPosition(actors[sourceType][sourceSlot].state[11]
							- 45
							+ actors[sourceType][sourceSlot].state[2]
							* 86, actors[sourceType][sourceSlot].state[12] - 8, true);
				}
			}
			else if (sourceType == MUSHROOM) {
				actors[type][slot].state[1] = 5;
				actors[type][slot + 1].state[1] = 10;
				actors[type][slot + 2].state[1] = 10;

				actors[type][slot].state[20] = 4;
				actors[type][slot + 1].state[20] = 3;
				actors[type][slot + 2].state[20] = 3;

				actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
				actors[type][slot + 1].state[2] = actors[sourceType][sourceSlot].state[2];
				// The third part always faces the other way: a source facing 0 gives 1 and any
				// other value gives 0.
				actors[type][slot + 2].state[2] = actors[sourceType][sourceSlot].state[2] == 0 ? 1 : 0;
				actors[type][slot].grounded = true;
				actors[type][slot + 1].grounded = true;
				actors[type][slot + 2].grounded = true;
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 10
								+ actors[sourceType][sourceSlot].state[2] * 25,
						actors[sourceType][sourceSlot].state[12] + 10,
						true);
				actors[type][slot + 1].setPosition(
						actors[sourceType][sourceSlot].state[11] - 20
								+ actors[sourceType][sourceSlot].state[2] * 45,
						actors[sourceType][sourceSlot].state[12] + 6,
						true);
				// Mirrors the x offset of slot+1: with facing 0 they land at sourceX - 20 and
				// sourceX + 25, with facing 1 at sourceX + 25 and sourceX - 20.
				actors[type][slot + 2].setPosition(
						actors[sourceType][sourceSlot].state[11] + 25
								- actors[sourceType][sourceSlot].state[2] * 45,
						actors[sourceType][sourceSlot].state[12] + 6,
						true);
			}
			// When sourceType is neither FIGHTER nor MUSHROOM only stats are copied, and no state
			// or position is set for the three slots.
			break;
		case 32:
		case 33:
		case 34:
			// These three types share state setup and differ only in their offsets from the
			// source.
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			if (type == 32) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 57
								+ actors[sourceType][sourceSlot].state[2] * 150,
						actors[sourceType][sourceSlot].state[12] - 27,
						true);
			}
			else if (type == 33) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 44
								+ actors[sourceType][sourceSlot].state[2] * 88,
						actors[sourceType][sourceSlot].state[12] - 29,
						true);
			}
			else if (type == 34) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 21
								+ actors[sourceType][sourceSlot].state[2] * 42,
						actors[sourceType][sourceSlot].state[12] - 17,
						true);
			}
			break;
		case 35:
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].state[19] = 0;
			// state[1] is not set in this case, so the value already in the spawned actor picks
			// the offset; any value other than 0, 7 or 9 leaves the position unchanged.
			if (actors[type][slot].state[1] == 0) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 40
								+ actors[sourceType][sourceSlot].state[2] * 77,
						actors[sourceType][sourceSlot].state[12] - 16,
						true);
			}
			else if (actors[type][slot].state[1] == 7) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 27
								+ actors[sourceType][sourceSlot].state[2] * 54,
						actors[sourceType][sourceSlot].state[12] - 36,
						true);
			}
			else if (actors[type][slot].state[1] == 9) {
				actors[type][slot].setPosition(
						actors[sourceType][sourceSlot].state[11] - 31
								+ actors[sourceType][sourceSlot].state[2] * 62,
						actors[sourceType][sourceSlot].state[12] + 22,
						true);
			}
			break;
		case 36:
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			// The facing is not copied, so the offset from the source is the same whichever way
			// the source faces.
			actors[type][slot].setPosition(actors[sourceType][sourceSlot].state[11] + 3,
					actors[sourceType][sourceSlot].state[12] + 25,
					true);
			break;
		case 38: {
			actors[type][slot].state[1] = 7;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].setPosition(actors[sourceType][sourceSlot].state[11],
					actors[sourceType][sourceSlot].state[12] - 65,
					true);
			// state[16] is the horizontal step size used to work out the step count below.
			actors[type][slot].state[16] = 25;
			// number of steps to reach the player horizontally, at least one
			int steps = (Math.abs(actors[playerIndex][0].state[11]
					- actors[type][slot].state[11]) + 20) / actors[type][slot].state[16];
			if (steps == 0) steps = 1;
			// Splits the vertical gap to the player evenly over the steps; integer division drops
			// the remainder, so the actor can end a few pixels off vertically.
			actors[type][slot].state[24] = (actors[playerIndex][0].state[12] - actors[type][slot].state[12]) / steps;
			actors[type][slot].state[17] = 0;
			actors[type][slot].updateHorizontalMotion();
			break;
		}
		case 40:
			// A SPINOSAURUS source spawns the actor at the player's horizontal centre, facing 1,
			// and ignores the source's own position.
			if (sourceType == SPINOSAURUS) {
				actors[type][slot].state[1] = 1;
			}
			else {
				actors[type][slot].state[1] = 0;
			}
			actors[type][slot].state[20] = 0;
			actors[type][slot].state[19] = 0;
			if (sourceType == SPINOSAURUS) {
				actors[type][slot].state[2] = 1;
				actors[type][slot].setPosition(actors[playerIndex][0].state[11] + actors[playerIndex][0].state[3] / 2,
						actors[playerIndex][0].state[12],
						true);
			}
			else {
				actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
				// Centres on the source using its state[3] / 2, then offsets: facing 0 gives
				// centre - 135 and facing 1 gives centre + 100.
				actors[type][slot].setPosition(actors[sourceType][sourceSlot].state[11] + actors[sourceType][sourceSlot].state[3] / 2 - 135
						+ 235 * actors[sourceType][sourceSlot].state[2],
						actors[sourceType][sourceSlot].state[12],
						true);
			}
			break;
		case 41:
			actors[type][slot].state[1] = 0;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			// Uses the source's baseX and groundY rather than its current state[11] and state[12].
			actors[type][slot].setPosition(actors[sourceType][sourceSlot].baseX,
					actors[sourceType][sourceSlot].groundY,
					true);
			break;
		case 42:
			actors[type][slot].state[1] = 3;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			// random horizontal offset from the camera
			actors[type][slot].state[24] = Math.abs(random.nextInt() % 300);
			// Facing 0 puts the x in cameraX + 80..379 and facing 1 in cameraX - 140..159, both
			// starting at y = -10.
			if (actors[type][slot].state[2] == 0) {
				actors[type][slot].setPosition(
						camera.cameraX + 80 + actors[type][slot].state[24],
						-10,
						true);
			} else {
				actors[type][slot].setPosition(
						camera.cameraX - 140 + actors[type][slot].state[24],
						-10,
						true);
			}

			break;
		case 43:
			// The source is always read from slot 0 of its row; sourceSlot only picks the variant,
			// 0 for state 7 above the source and any other value for state 8 below it.
			actors[type][slot].state[2] = actors[sourceType][0].state[2];
			actors[type][slot].state[19] = 0;
			if (sourceSlot == 0) {
				actors[type][slot].state[1] = 7;
				actors[type][slot].setPosition(
						actors[sourceType][0].state[11] - 77
								+ actors[sourceType][0].state[2] * 180,
						actors[sourceType][0].state[12] - 39,
						true);
			}
			else {
				actors[type][slot].state[1] = 8;
				actors[type][slot].setPosition(
						actors[sourceType][0].state[11] - 87
								+ actors[sourceType][0].state[2] * 207,
						actors[sourceType][0].state[12] + 40,
						true);
			}
			break;
		case 44:
			// Fills slot and slot+1 as a pair facing 0 and 1; slot+1 gets stats[1] and stats[20]
			// copied here, but not stats[5].
			actors[type][slot + 1].stats[1] = actors[sourceType][sourceSlot].stats[1];
			actors[type][slot].state[2] = 0;
			actors[type][slot + 1].state[2] = 1;
			actors[type][slot].state[1] = 3;
			actors[type][slot + 1].state[1] = 3;
			actors[type][slot].state[19] = 0;
			actors[type][slot + 1].state[19] = 0;
			actors[type][slot + 1].stats[20] = actors[sourceType][sourceSlot].stats[20];
			// The two halves are always 50 apart: slot at sourceX - 45 * facing and slot+1 at
			// sourceX + 50 - 45 * facing.
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - actors[sourceType][sourceSlot].state[2] * 45,
					actors[sourceType][sourceSlot].state[12],
					true);
			actors[type][slot + 1].setPosition(
					actors[sourceType][sourceSlot].state[11] + 50
							- actors[sourceType][sourceSlot].state[2] * 45,
					actors[sourceType][sourceSlot].state[12],
					true);
			break;
		case 52:
			actors[type][slot].state[1] = 0;
			actors[type][slot].state[19] = 0;
			// Fixed offset of +10, -30 with no facing copied, so it does not depend on which way
			// the source faces.
			actors[type][slot].setPosition(actors[sourceType][sourceSlot].state[11] + 10,
					actors[sourceType][sourceSlot].state[12] - 30,
					true);
			break;
		case 56:
			actors[type][slot].state[1] = 3;
			actors[type][slot].state[19] = 0;
			actors[type][slot].state[2] = actors[sourceType][sourceSlot].state[2];
			actors[type][slot].setPosition(
					actors[sourceType][sourceSlot].state[11] - 45
							+ actors[sourceType][sourceSlot].state[2] * 110,
					actors[sourceType][sourceSlot].state[12] + 4,
					true);
			break;
		// Types not listed keep only the stats copied at the top, with state and position left as
		// they were.
		default:
		}
	}
}
