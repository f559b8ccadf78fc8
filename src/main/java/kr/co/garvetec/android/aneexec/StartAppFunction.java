/*
 * Opens the URL in the first argument with an ACTION_VIEW intent. If that launch throws, it shows
 * a long toast and tries the URL in the second argument instead. The result is a Boolean object:
 * true only when the first URL launched, false whenever the fallback path ran, and null if even
 * the false object could not be created.
 */
package kr.co.garvetec.android.aneexec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StartAppFunction implements FREFunction
{
    public static final String TAG = "StartAppFunction";
    
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
    	FREObject objRet = null;
		Context appContext = context.getActivity().getApplicationContext();
        
        try 
        {
        	// The result is preset to false, so a failure at any later step in this block still
        	// returns false.
        	objRet = FREObject.newObject(false); 

        	String urlMarket = args[0].getAsString();
    		Log.d(TAG, urlMarket);
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlMarket));
        	// The intent is started from the application context, not an activity, so
        	// FLAG_ACTIVITY_NEW_TASK is required.
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	appContext.startActivity(intent);
        	
        	objRet = FREObject.newObject(true);
        }
        catch (Exception e)
        {
            Log.w(TAG, e);

    		Toast.makeText(appContext, "프로그램을 설치해야 합니다.", Toast.LENGTH_LONG).show();
        	
        	try
        	{
            	// If only one argument was passed, this throws an index exception, which the inner
            	// catch logs. The result stays false even if this fallback launch succeeds.
            	String urlStore = args[1].getAsString();
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStore));
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	intent.putExtra("com.android.browser.application_id", TAG);
            	appContext.startActivity(intent);
        	} 
            catch (Exception ee)
            {
                Log.w(TAG, ee);
        	}
        }
        
        return objRet;
    }
}
