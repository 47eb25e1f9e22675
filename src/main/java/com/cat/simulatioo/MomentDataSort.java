package com.cat.simulatioo;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders moment records by the date text stored under key, oldest first when isAsc is set and
 * newest first otherwise; records whose dates compare equal return 0 and keep their relative order
 * under a stable sort.
 */
public class MomentDataSort implements Comparator<HashMap<String, String>> {
	
	private boolean isAsc;
	private boolean isNum;
	private String key = null;
	
	@Override
	public int compare( HashMap<String, String> lhs, HashMap<String, String> rhs ) {
		String keyLeft = lhs.get( key );
		String keyRight = rhs.get( key );
		if ( this.isAsc )
		{	
			// Dates are converted on every comparison, up to four times per call, so a slow
			// Utils.stringToDate multiplies over a sort.
			if ( Utils.stringToDate( keyLeft ) > Utils.stringToDate( keyRight ) ) {
				return 1;
			} else if( Utils.stringToDate( keyLeft ) < Utils.stringToDate( keyRight ) ) {
				return -1;
			} 
		} else {
			if ( Utils.stringToDate( keyLeft ) > Utils.stringToDate( keyRight ) ) {
				return -1;
			} else if( Utils.stringToDate( keyLeft ) < Utils.stringToDate( keyRight ) ) {
				return 1;
			} 
 		}
		
		return 0;
	}

	public MomentDataSort( boolean _isAsc, boolean _isNum, String _key ) {
		super();

		this.isAsc = _isAsc;
		this.isNum = _isNum;
		this.key = _key;

	}
	
}
