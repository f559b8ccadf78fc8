/*
 * Maps the audio player's ActionScript function names to their handlers. Every handler works on
 * the player returned by AudioPlayer.getInstance(), so player state lives there and not in this
 * context.
 */
package kr.co.garvetec.android.ane3gpplayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class AMRPlayerContext extends FREContext {

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Each call builds a fresh map that holds new handler instances.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();

		map.put("initPlayer", new InitPlayerFunction());
		map.put("releasePlayer", new ReleasePlayerFunction());
		map.put("stopPlayer", new StopPlayerFunction());
		map.put("start", new StartFunction());
		map.put("pause", new PauseFunction());
		map.put("isPlaying", new IsPlayingFunction());
		map.put("getDuration", new GetDurationFunction());
		map.put("getCurrentPosition", new GetCurrentPositionFunction());
		map.put("seek", new SeekFunction());
		
		return map;
	}
}
