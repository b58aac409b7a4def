/**
 * Validates a RegionLabel when constructed: it logs and throws if the label is not enabled or its
 * index is not 0. It then sets isInside or isOutside, at most one of them, only when the context
 * settings are enabled and the label's left placement is Inside or Outside. When the label text
 * equals keyLeft ignoring case, it stores leftValue and that placement under the primary name for
 * index 0.
 */
public class ZoneChecker {

	protected RegionLabel r;
	protected CurveModel curve = new CurveModel();
	protected boolean isInside;
	protected boolean isOutside;

	private static final String[] stringTable = {
		decode("kd`\u007f\003Zkl0\037\037`d=\024S,l,QQcq\u007f\024Qmg3\024["),
		decode("pbi&QKd`\u007f\027V~v+QMib6\036Q,i>\023Z`%<\020Q,g:Q\\d`<\032Zh"), };

	// Strings are stored XOR-masked with a five-character key
	private static String decode( String s ){
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ){
			int key;
			switch( i % 5 ){
				case 0: key = 63; break;
				case 1: key = 12; break;
				case 2: key = 5; break;
				case 3: key = 95; break;
				default: key = 113; break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	public ZoneChecker( RegionLabel sides ) throws Exception{
		try {

			AppContext2 context = AppContext2.getInstance();

			r = sides;
			if( ! r.enabled ) throw new Exception( stringTable[ 0 ] );
			if( r.index != 0 ) throw new Exception( stringTable[ 1 ] );
			isInside = context.getSettings().isEnabled() && ( sides.leftLocation == Placement.Inside );
			isOutside = context.getSettings().isEnabled() && ( sides.leftLocation == Placement.Outside );

			if( r.label.equalsIgnoreCase( r.keyLeft ) ) Resources.store( Options.primaryName( 0 ), r.leftValue, sides.leftLocation );

		} catch (Exception e) {
			ErrorLogger.log( e );
			throw e;
		}
	}

}
