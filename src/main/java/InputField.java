/*
 * Text field that mirrors its text into a focusable TextItem label and caches the text's pixel
 * width so paint can place a blinking cursor after it. setParentScreen stores the navigator, sets
 * state 2 and shows screen; activate sends key 2 to that navigator and closes, so it needs
 * parentScreen set first.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Text input widget with a blinking cursor; entering it shows its screen.
*/ 

public final class InputField extends Widget { 

	GameState screen;
	private TextItem label;
	private int blinkTick = 0;
	private int textWidth;
 		
 	 public InputField(String name, String defaultText, int xPos, int yPos, int fieldWidth, int fieldHeight) {
 		id = name;
 		text = defaultText;
 		textWidth = font.stringWidth( text );
 		label = new TextItem( defaultText, xPos, yPos, fieldWidth, fieldHeight );
 		label.setFocusable( true );
 		x = xPos;
 		y = yPos;
 		width = fieldWidth;
 		height = fieldHeight;
 		this.setHidden( false );
 	}
	
	public final void setItemStyle( int style )
	{
		alignment = ( byte ) style;
		label.setItemStyle( style );
	}
	
	protected final void setParentScreen( Navigator controller )
	{
		parentScreen = controller;
		setState( 2 );
		ScreenManager.show( screen );
	}
	
	public final void setText( String value )
	{
		super.setText( value );
		text = value;
		textWidth = font.stringWidth( text );
		label.setText( value );
	}
	
	protected final void activate()
	{
		parentScreen.handleKey( 2 );
		close();
	}
  
 	public final void paint(Graphics g, int xOffset, int yOffset) {
 		blinkTick = blinkTick + 1;
 	 	super.paintBase( g, xOffset, yOffset );
 	 	switch ( state )
 	 	{
			case ( 1 ):
				// draw cursor
				g.setColor( cursorColor );
	  			// The cursor shows when blinkTick % 24 is 13..23, 11 of every 24 paints, as a
	  			// vertical line of lineHeight centred in the field just past the text.
	  			if ( ( blinkTick % 24 ) > 12 )
	  				g.drawLine( x + xOffset + textWidth + border, y + yOffset + ( ( height - lineHeight ) / 2 ), x + xOffset + textWidth + border, y + yOffset + ( ( height - lineHeight ) / 2 ) + lineHeight );
				break;
		}
		label.setForeground( color );
	  	label.paint( g, xOffset, yOffset );
  		super.paintBorder( g, xOffset, yOffset );
   } 
}
