import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// main class. The MIDlet. 
public class gameMidlet extends MIDlet{ 

	/**
	 * Created along with the MIDlet and shown as soon as the constructor runs.
	 */
	private GameView canvas = new GameView(this); 

	/** Creates a new instance of gameMidlet */ 
	public gameMidlet() 
	{ 
		Display.getDisplay(this).setCurrent(canvas); 
	} 

	/** 
	 * starts the midlet, resuming the game from a "paused" state. 
	 */ 
	protected void startApp() 
	{ 
		canvas.resumeGame(); 
	} 

	/** 
	 * pauses the midlet, pausing the game. 
	 */ 
	protected void pauseApp() 
	{ 
		canvas.pauseGame(); 
	} 

	/** 
	 * destroys the midlet and notifies the application manager. 
	 */ 
	public final void destroy() 
	{
		// Any exception from shutdown is swallowed, so notifyDestroyed is skipped if destroyApp
		// throws.
		try
		{
			destroyApp(true); 
			notifyDestroyed(); 
		}
		catch ( Exception e )
		{
		}
	} 
	protected void destroyApp(boolean unconditional) 
	{ 
			
	} 
}
