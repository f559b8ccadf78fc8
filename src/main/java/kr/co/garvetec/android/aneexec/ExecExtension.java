/*
 * Extension entry point: the runtime calls createContext, which logs the call as an error-level
 * entry and returns a new ExecContext. initialize and dispose do nothing.
 */
package kr.co.garvetec.android.aneexec;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ExecExtension implements FREExtension
{
    @SuppressWarnings("unused")
    public static final String TAG = "ExecExtension";
    
	public void dispose()
	{
	}
	
	public void initialize()
	{
	}
	
	public FREContext createContext(String contextType)
	{
		Log.e(TAG, "call createContext");
	    return new ExecContext();
	}
}
