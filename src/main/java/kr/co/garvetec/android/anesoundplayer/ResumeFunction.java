/*
 * Answers the AIR side's resume call as an FREFunction that ignores its arguments. The boolean
 * result is built inside try, so a failure from FREObject.newObject is logged under TAG instead of
 * reaching the runtime.
 */
package kr.co.garvetec.android.anesoundplayer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ResumeFunction implements FREFunction
{
    public static final String TAG = "ResumeFunction";

	/**
	 * Ignores its arguments and always reports true; returns null only if the result cannot be
	 * created.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject objRet = null;
		
        try 
        {
        	objRet = FREObject.newObject(true); 
        }
        catch (Exception e) 
        {
            Log.w(TAG, e);
        }
        
        return objRet;
	}
}
