/*
 * Extension entry point whose createContext returns a new SystemContext for any context type.
 * initialize and dispose are both empty.
 */
package kr.co.garvetec.android.anesystem;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SystemExtension implements FREExtension
{
    @SuppressWarnings("unused")
    public static final String TAG = "SystemExtension";
    
	public void dispose()
	{
	}
	
	public void initialize()
	{
	}
	
	public FREContext createContext(String contextType)
	{
	    return new SystemContext();
	}
}
