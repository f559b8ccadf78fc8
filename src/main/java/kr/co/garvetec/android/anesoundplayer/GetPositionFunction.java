/*
 * Handles GetPosition by returning the number -1 on every call and reading no arguments. If
 * building that FREObject throws, the exception is logged and null is returned instead.
 */
package kr.co.garvetec.android.anesoundplayer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetPositionFunction implements FREFunction
{
    public static final String TAG = "GetPositionFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject objRet = null;
		
        try 
        {
        	objRet = FREObject.newObject(-1); 
        }
        catch (Exception e) 
        {
            Log.w(TAG, e);
        }
        
        return objRet;
	}
}
