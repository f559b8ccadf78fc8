/*
 * Starts recording through AudioRecorder.getInstance(), taking the path, channel count, bit rate
 * and sampling rate in that order from the ActionScript arguments; it answers true once start
 * returns.
 */
package kr.co.garvetec.android.ane3gprecorder;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioRecorder;

public class StartFunction implements FREFunction {
	public static final String TAG = "StartFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject freObject = null;
		try {
			// Preset to false, so a missing or non-int argument, or a throwing start, still
			// answers false.
			freObject = FREObject.newObject(false);
			
			String path = args[0].getAsString();
			int numChannels = args[1].getAsInt();
			int bitRate = args[2].getAsInt();
			int samplingRate = args[3].getAsInt();
			Log.d(TAG, "path:" + path);
			Log.d(TAG, "numChannels:" + numChannels);
			Log.d(TAG, "bitRate:" + bitRate);
			Log.d(TAG, "samplingRate:" + samplingRate);
			
			AudioRecorder recorder = AudioRecorder.getInstance();
			recorder.start(path, numChannels, bitRate, samplingRate);
			freObject = FREObject.newObject(true);
		}catch(Exception e) {
			Log.w(TAG, e);
		}	
		return freObject;
	}

}
