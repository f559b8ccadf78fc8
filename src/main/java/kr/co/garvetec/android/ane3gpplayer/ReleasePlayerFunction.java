/*
 * Calls releasePlayer on the player from AudioPlayer.getInstance() and returns null; nothing here
 * catches an exception from it.
 */
package kr.co.garvetec.android.ane3gpplayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioPlayer;

public class ReleasePlayerFunction implements FREFunction {
	public static final String TAG = "ReleasePlayerFunction";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		AudioPlayer player = AudioPlayer.getInstance();
		player.releasePlayer();
		return null;
	}

}
