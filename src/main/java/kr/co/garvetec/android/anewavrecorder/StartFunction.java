/*
 * Starts recording on the shared WavRecorder with a path and sampling rate taken from the first
 * two arguments, and returns true only if startRecording returns without throwing.
 */
package kr.co.garvetec.android.anewavrecorder;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.WavRecorder;

/**
 * 녹음 시작 
 * 
 */
public class StartFunction implements FREFunction {
	
	public static final String TAG = "StartFunction";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		
		try {
			// The result is preset to false so that any exception, such as a missing argument,
			// still returns false.
			result = FREObject.newObject(false);
			
			String path = args[0].getAsString();
			int samplingRate = args[1].getAsInt();
			
			Log.d(TAG, "path:" + path);
			Log.d(TAG, "samplingRate:" + samplingRate);
			
			WavRecorder wavRecorder = WavRecorder.getInstance();	
			wavRecorder.startRecording(context, path, samplingRate);
			
			// 녹음이 시작 되면 TRUE 를 전달 한다.
			result = FREObject.newObject(true);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		
		return result;
	}
	

}
