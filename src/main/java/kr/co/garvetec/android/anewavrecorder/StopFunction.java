/*
 * Stops recording on the same shared WavRecorder instance that StartFunction starts, and returns
 * null rather than a boolean result.
 */
package kr.co.garvetec.android.anewavrecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.WavRecorder;

/**
 * 녹음 중지 
 * 
 */
public class StopFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		WavRecorder wavRecorder = WavRecorder.getInstance();
		wavRecorder.stopRecording();
		return null;
	}

}
