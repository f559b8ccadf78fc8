/*
 * Returns the device model string from Build.MODEL and ignores its arguments. If creating the
 * string object throws, the error is logged and null is returned to the caller.
 */
package kr.co.garvetec.android.anesystem;

import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetModelFunction implements FREFunction {

    public static final String TAG = "GetModelFunction";
    
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject objRet = null;

        try 
        {
        	objRet = FREObject.newObject(Build.MODEL);
        }
        catch (Exception e)
        {
            Log.w(TAG, e);
        }
        
        return objRet;
    }

}
