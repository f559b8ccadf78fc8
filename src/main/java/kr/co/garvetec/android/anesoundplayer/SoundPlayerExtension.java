/*
 * Extension entry point whose createContext returns a new SoundPlayerContext for any context type.
 * initialize and dispose do nothing.
 */
package kr.co.garvetec.android.anesoundplayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SoundPlayerExtension implements FREExtension
{
    @SuppressWarnings("unused")
    public static final String TAG = "SoundPlayerExtension";
    
	public void dispose()
	{
	}
	
	public void initialize()
	{
	}
	
	public FREContext createContext(String contextType)
	{
	    return new SoundPlayerContext();
	}
}
