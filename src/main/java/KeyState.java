/** 
 * this class is responsible for all the key handling strategies. 
 */ 
public final class KeyState 
{ 
	
	public static boolean enabled = true;

	/** bitmask of pressed keys */ 
	private static int heldKeys = 0; 

	/** bitmask of just pressed keys */ 
	private static int pressedKeys = 0;
	/** bitmask of just released keys */
	private static int releasedKeys = 0;
 
	/** snapshots taken once per loop by advance() */ 
	private static int pressedFrame = 0;
	private static int heldFrame = 0;
	private static int releasedFrame = 0;
	
	/**
	 * Maps key codes to bits; codes 48..57 are '0'..'9', 35 is '#' and 42 is '*'. Code -11 counts
	 * only while outsideGameplay is set, and unknown codes map to 0.
	 */
	private final static int keyToMask( int key, boolean outsideGameplay )
	{
		switch (key)
		{
			case ( 48 ):
				return 0x1;
			case ( 49 ):
				return 0x2;
			case ( 50 ):
				return 0x4;
			case ( 51 ):
				return 0x8;
			case ( 52 ):
				return 0x10;
			case ( 53 ):
				return 0x20;
			case ( 54 ):
				return 0x40;
			case ( 55 ):
				return 0x80;
			case ( 56 ):
				return 0x100;
			case ( 57 ):
				return 0x200;
			case ( 35 ):
				return 0x400;
			case ( 42 ):
				return 0x800;
			case (-22):
			case (-7):
			case (22):
				return 0x20000;
			case (-21):
			case (-6):
			case (21):
				return 0x10000;
			case (-20):
			case (-5):
			case (20):
				return 0x40000;
			case (-11):
				if ( outsideGameplay == true )
				{
					return 0x20000;
				}
				return 0;
			case (-2):
			case (6):
				return 0x2000;
			case (-3):
			case (2):
				return 0x4000;
			case (5):
			case (-4):
				return 0x8000;
			case (-1):
			case (1):
				return 0x1000;
		}
		return 0;
	}
	
	public final static void reset()
	{
		heldKeys = 0;
		pressedKeys = 0;
		releasedKeys = 0;
	}
	
	/**
	 * Call once per frame before any was* query: it freezes the edges seen since the last call and
	 * clears them, so a press is reported for exactly one frame.
	 */
	public final static void advance()
	{	
		pressedFrame = pressedKeys;
		// The held snapshot is heldKeys itself, which is not cleared here, so held keys persist until
		// released.
		heldFrame = heldKeys;

		releasedFrame = releasedKeys;

		pressedKeys = 0;
		releasedKeys = 0;
	}
	
	public final static boolean wasPressed( int key )
	{
		if ( ( pressedFrame & key ) != 0 )
		{
			return true;
		}
		return false;
	}
	
	public final static boolean wasReleased( int key )
	{
		if ( ( releasedFrame & key ) != 0 )
		{
			return true;
		}
		return false;
	}
	
	public final static boolean wasHeld( int key )
	{
		if ( ( heldFrame & key ) != 0 )
		{
			return true;
		}
		return false;
	}
	
	public final static void pressKey( int keyCode, boolean outsideGameplay )
	{
		if ( enabled == false )
		{
			// While input is disabled, every event clears all live key state; the frame snapshots
			// keep their values until the next advance().
			reset();
			return;
		}
		// get a bitmask of the pressed key value
		int mask = keyToMask( keyCode, outsideGameplay );
		// accumulate new key
		pressedKeys |= mask;
		// accumulate held key
		heldKeys |= mask;
	}
	
	public final static void releaseKey( int keyCode, boolean outsideGameplay )
	{
		if ( enabled == false )
		{
			reset();
			return;
		}
		// get a bitmask of the released key value
		int mask = keyToMask( keyCode, outsideGameplay );
		// accumulate released key
		releasedKeys |= mask;
		// invalidate held key
		heldKeys &= ~mask;
	}
}
