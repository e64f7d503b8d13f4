import javax.microedition.lcdui.Graphics;

/**
 * Text input widget with a blinking cursor; entering it shows its screen.
*/ 

public final class InputField extends Widget { 

	GameState screen;
	private TextItem label;
	private int blinkTick = 0;
	private int textWidth;
 		
 	 public InputField(String name, String defaultText, int xPos, int yPos, int foo, int bar) {
 		id = name;
 		text = defaultText;
 		textWidth = font.stringWidth( text );
 		label = new TextItem( defaultText, xPos, yPos, foo, bar );
 		label.setEnabled( true );
 		x = xPos;
 		y = yPos;
 		width = foo;
 		height = bar;
 		this.setVisible( true );
 	}
	
	public final void setLevel( int rank )
	{
		level = ( byte ) rank;
		label.setLevel( rank );
	}
	
	protected final void onEnter( Navigator controller )
	{
		navigator = controller;
		setState( 2 );
		ScreenManager.show( screen );
	}
	
	public final void setText( String subject )
	{
		super.setText( subject );
		text = subject;
		textWidth = font.stringWidth( text );
		label.setText( subject );
	}
	
	protected final void onBack()
	{
		navigator.goTo( 2 );
		reset();
	}
  
 	public final void paint(Graphics g, int xOffset, int yOffset) {
 		blinkTick = blinkTick + 1;
 	 	super.drawBackground( g, xOffset, yOffset );
 	 	switch ( style )
 	 	{
			case ( '\u0001' ):
				// draw cursor
				g.setColor( cursorColor );
	  			if ( ( blinkTick % 24 ) > 12 )
	  				g.drawLine( x + xOffset + textWidth + border, y + yOffset + ( ( height - lineHeight ) / 2 ), x + xOffset + textWidth + border, y + yOffset + ( ( height - lineHeight ) / 2 ) + lineHeight );
				break;
		}
		label.setColor( color );
	  	label.paint( g, xOffset, yOffset );
  		super.drawFrame( g, xOffset, yOffset );
   } 
}
