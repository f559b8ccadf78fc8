/*
 * Reports to ActionScript, as a Boolean, whether the player from AudioPlayer.getInstance() says it
 * is playing.
 */
package kr.co.garvetec.android.ane3gpplayer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioPlayer;

public class IsPlayingFunction implements FREFunction {
	public static final String TAG = "IsPlayingFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject freObject = null;
		try {
			// Preset to false, so if the lookup or isPlaying throws, the caller sees false instead
			// of null.
			freObject = FREObject.newObject(false);
			
			AudioPlayer player = AudioPlayer.getInstance();
			freObject = FREObject.newObject(player.isPlaying());
		}catch(Exception e) {
			Log.w(TAG, e);
		}
		return freObject;
	}
}
