/*
 * Gives the runtime its table of callable functions. Each getFunctions call builds a new map that
 * links ten names, from Open and Close to Seek and SetSpeed, to new handler objects. dispose has
 * no state to release.
 */
package kr.co.garvetec.android.anesoundplayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayerContext extends FREContext
{
	public void dispose()
	{
    }
	
	@Override
    public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		
		// The keys are case-sensitive and must match exactly the function names the caller uses.
		map.put("Open", new OpenFunction());
		map.put("Close", new CloseFunction());
		
		map.put("Play", new PlayFunction());
		map.put("Stop", new StopFunction());
		
		map.put("Pause", new PauseFunction());
		map.put("Resume", new ResumeFunction());
		
		map.put("GetLength", new GetLengthFunction());
		map.put("GetPosition", new GetPositionFunction());
		
		map.put("Seek", new SeekFunction());
		
		map.put("SetSpeed", new SetSpeedFunction());
		
		return map;
	}
}
