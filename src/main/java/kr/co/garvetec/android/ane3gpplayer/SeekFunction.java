/*
 * Seeks the player to the int offset given in the first argument and returns what seek reports,
 * wrapped by FREObject.newObject.
 */
package kr.co.garvetec.android.ane3gpplayer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioPlayer;

public class SeekFunction implements FREFunction {
	public static final String TAG = "SeekFunction";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject freObject = null;
		try {
			// Preset to false so that a missing or non-int argument, or a throwing seek, still
			// returns false.
			freObject = FREObject.newObject(false);
			
			int msec = args[0].getAsInt();
			Log.d(TAG, "msec:" + msec);
			
			AudioPlayer player = AudioPlayer.getInstance();
			freObject = FREObject.newObject(player.seek(msec));
		}catch(Exception e) {
			Log.w(TAG, e);
		}	
		return freObject;
	}

}
