/*
 * Calls stopPlayer on the player from AudioPlayer.getInstance() and returns null; any exception it
 * throws is left to the caller.
 */
package kr.co.garvetec.android.ane3gpplayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioPlayer;

public class StopPlayerFunction implements FREFunction {
	public static final String TAG = "StopPlayerFunction";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		AudioPlayer player = AudioPlayer.getInstance();
		player.stopPlayer();
		
		return null;
	}

}
