/*
 * Returns to ActionScript, as an int, the playback position reported by the player from
 * AudioPlayer.getInstance().
 */
package kr.co.garvetec.android.ane3gpplayer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioPlayer;

public class GetCurrentPositionFunction implements FREFunction {
	public static final String TAG = "GetCurrentPositionFunction";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {	
		// No default is set first, so if the lookup or the conversion throws, ActionScript gets
		// null instead of a number.
		FREObject freObject = null;
		try {
			AudioPlayer player = AudioPlayer.getInstance();
			freObject = FREObject.newObject(player.getCurrentPosition());
		}catch(Exception e) {
			Log.w(TAG, e);
		}	
		return freObject;
	}

}
