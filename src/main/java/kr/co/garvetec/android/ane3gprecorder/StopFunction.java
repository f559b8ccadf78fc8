/*
 * Stops the recorder from AudioRecorder.getInstance() and returns null; an exception from stop is
 * not caught here.
 */
package kr.co.garvetec.android.ane3gprecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioRecorder;

public class StopFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		AudioRecorder recorder = AudioRecorder.getInstance();
		recorder.stop();
		
		return null;
	}

}
