import java.awt.Color;

import javax.swing.JLabel;

public class ModePanel extends BoxPanel {

	private static final String[] stringTable = {
		decode("K>1I6\u001F\u001C`7@\u001F8@x"),
		decode("@:X7^+\u0005"),
		decode("))r\"1(]`tJ\f6n"),
		decode("\u0000\u000baw\u001C`7@\u001F8@x\fYl=zR1e^U\u000b\u0019@}4N\u0005}\\1S!&"),
		decode("@:R-\\R0h_\"rYw4\\,h~r"),
		decode("\u001c]%:\u0015!\u001egrA"), };

	// Strings are stored XOR-masked with a five-character key
	private static String decode( String s ){
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ){
			int key;
			switch( i % 5 ){
				case 0: key = 102; break;
				case 1: key = 40; break;
				case 2: key = 44; break;
				case 3: key = 81; break;
				default: key = 109; break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	protected RadioButtonPanel modeSelector;
	protected OwnedPanel leftPanel = new OwnedPanel( this );
	protected OwnedPanel rightPanel = new OwnedPanel( this );
	protected Record handler;

	public boolean isModeOne(){
		return modeSelector.getSelectedIndex() == 1;
	}

	public boolean isModeTwo(){
		return modeSelector.getSelectedIndex() == 2;
	}

	public void setHandler( Record handler ){
		try {
			this.handler = handler;
		} catch (Exception e) {
			ErrorLogger.log( e );
		}
	}

	public ModePanel(){
		super( Orientation.Vertical, 0, null );

		try	{

			modeSelector = new RadioButtonPanel( Orientation.Vertical, stringTable[1], stringTable[0], stringTable[4], stringTable[3] );

			addComponent( modeSelector, 0 );

			JLabel leftLabel = new JLabel( stringTable[5] );
			FontUtil.applyFontOffset( leftLabel, 3 );;
			leftLabel.setForeground( Color.blue );
			addComponent( leftLabel, 0 );
			addComponent( leftPanel, 10 );

			JLabel rightLabel = new JLabel( stringTable[2] );
			FontUtil.applyFontOffset( rightLabel, 3 );;
			rightLabel.setForeground( Color.blue );
			addComponent( rightLabel, 0 );
			addComponent( rightPanel, 10 );
		}

		catch( Exception e ){
			ErrorLogger.log( e );
		}
	}


}
