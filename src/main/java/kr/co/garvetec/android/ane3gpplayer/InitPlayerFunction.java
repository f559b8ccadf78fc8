/*
 * Takes a file path from the first ActionScript argument and passes it, with the calling context,
 * to the player's initPlayer; it answers true once initPlayer returns.
 */
package kr.co.garvetec.android.ane3gpplayer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioPlayer;

public class InitPlayerFunction implements FREFunction {
	public static final String TAG = "InitPlayerFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject freObject = null;
		try {
			// Preset to false so that a missing argument or a throwing initPlayer still yields
			// false rather than null.
			freObject = FREObject.newObject(false);
			
			String path = args[0].getAsString();
			Log.e(TAG, "path:" + path);
			
			AudioPlayer player = AudioPlayer.getInstance();
			player.initPlayer(context, path);
			freObject = FREObject.newObject(true);
		}catch(Exception e) {
			Log.w(TAG, e);
		}
		return freObject;
	}

}
