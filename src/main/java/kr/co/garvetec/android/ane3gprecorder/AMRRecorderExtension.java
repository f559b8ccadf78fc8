/*
 * Extension entry point that returns a new AMRRecorderContext for any context type; initialize and
 * dispose do nothing.
 */
package kr.co.garvetec.android.ane3gprecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AMRRecorderExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		return new AMRRecorderContext();
	}

	@Override
	public void dispose() {
	
	}

	@Override
	public void initialize() {

	}

}
