/*
 * Draws a bar filled to value percent of its inner width; setValue parses the string and falls
 * back to 10 when parsing fails.
 */
import javax.microedition.lcdui.Graphics;

/*
 * progress bar widget; the value is a percentage of the bar's width.
*/ 

public final class ProgressBar extends Widget {
 	
 	private int value = 0; 
 	
 	 public ProgressBar(String id, int x, int y, int width, int height) {
 	 	this.id = id;
 	 	this.x = x;
 	 	this.y = y;
 	 	this.width = width;
 		this.height = height;
 		setValue( "10" );
 	}
 	 public final void setValue(String newValue) {
 	 	try
 	 	{
 			value = Integer.parseInt( newValue );
 		}
 		catch ( Exception e )
 		{
 			value = 10;
 		}
 	}
 	 	
 	public final void paint( Graphics g, int originX, int originY ) { 
	super.paintBase( g , originX, originY);
		// With width 101, border 2 and value 50 the fill is (101 - 2 + 1) * 50 / 100 = 50 pixels
		// wide.
		g.setColor( color );
			// draw bar
			g.fillRect( x + originX + ( border >> 1 ), y + originY + ( border >> 1 ), ( ( ( width - border + 1 ) * value ) / 100 ), height - border + 1 );
		super.paintBorder( g , originX, originY);
   	}
 
}
