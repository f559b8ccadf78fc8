/*
 * Reports whether Wi-Fi is connected by asking ConnectivityManager for the TYPE_WIFI network info.
 * The answer is wrapped in a Boolean object, and any failure along the way is logged.
 */
package kr.co.garvetec.android.anesystem;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IsWifiConnectedFunction implements FREFunction {

    public static final String TAG = "IsWifiConnectedFunction";
    
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject objRet = null;

        Context applicationContext = context.getActivity().getApplicationContext();
        
        try 
        {
            // This is the default result. If getNetworkInfo returns null because the device has no
            // Wi-Fi, info.isConnected() throws, and the catch leaves this false as the answer.
            objRet = FREObject.newObject(false); 

        	ConnectivityManager cm = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isConnected = info.isConnected();
            objRet = FREObject.newObject(isConnected);
        }
        catch (Exception e)
        {
            Log.w(TAG, e);
        }
        
        return objRet;
    }

}
