/*
 * Extension entry point that returns a new AMRPlayerContext for any context type; initialize and
 * dispose do nothing.
 */
package kr.co.garvetec.android.ane3gpplayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AMRPlayerExtension implements FREExtension {
	
	@Override
	public FREContext createContext(String contextType) {
		return new AMRPlayerContext();
	}
	
	@Override
	public void dispose() {

	}
	
	@Override
	public void initialize() {
		
	}
}
