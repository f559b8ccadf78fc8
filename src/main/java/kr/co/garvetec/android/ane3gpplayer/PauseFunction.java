/*
 * Pauses the player from AudioPlayer.getInstance(); it answers true, or false when pause throws.
 */
package kr.co.garvetec.android.ane3gpplayer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioPlayer;

public class PauseFunction implements FREFunction {
	public static final String TAG = "PauseFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject freObject = null;
		try {
			// Created first so that the catch path has a false result to return.
			freObject = FREObject.newObject(false);
			
			AudioPlayer player = AudioPlayer.getInstance();
			player.pause();
			freObject = FREObject.newObject(true);
		}catch(Exception e) {
			Log.w(TAG, e);
		}		
		return freObject;
	}

}
