/*
 * Returns to ActionScript, as an int, the duration reported by the player from
 * AudioPlayer.getInstance().
 */
package kr.co.garvetec.android.ane3gpplayer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.android.media.AudioPlayer;

public class GetDurationFunction implements FREFunction {
	public static final String TAG = "GetDurationFunction";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// No default value is set first, so any exception leaves the result null.
		FREObject freObject = null;
		try {
			AudioPlayer player = AudioPlayer.getInstance();
			freObject = FREObject.newObject(player.getDuration());
		}catch(Exception e) {
			Log.w(TAG, e);
		}		
		return freObject;
	}

}
