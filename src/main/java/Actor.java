/*
Actor is the object that will represent fighters.
They have health and stats.
*/

public final class Actor
{
	short health;
	int[] stats; // static stats
	int power;
	int level;
	
	// condition flags
	boolean isDoubled; // on
	boolean isHidden; // drawn
	boolean isActive; // can move

	boolean isFlipped; // override flip
	boolean isSelected; // palette change
	{
		isDoubled = false;
		isHidden = false;
		isActive = false;
		isFlipped = false;
		isSelected = false;
		// Fixed at eight entries; higher indices throw.
		stats = new int[ 8 ];
	}
}
