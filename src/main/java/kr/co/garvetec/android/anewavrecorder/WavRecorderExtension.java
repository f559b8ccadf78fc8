/*
 * Serves as the native extension's entry point: each createContext call returns a new
 * WavRecorderContext, whatever the context type, while initialize and dispose do nothing.
 */
package kr.co.garvetec.android.anewavrecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Android WavRecorder Native Extension
 * 
 */
public class WavRecorderExtension implements FREExtension {
	
	@Override
	public void initialize() { }	
	@Override
	public FREContext createContext(String contextType) { return new WavRecorderContext(); }
	@Override
	public void dispose()  { }

}
