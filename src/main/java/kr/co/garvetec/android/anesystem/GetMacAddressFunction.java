/*
 * Reads the Wi-Fi MAC address from WifiManager's current connection info and returns it as a
 * string object. If the service or the connection info is null, or any call throws, the exception
 * is logged and null is returned.
 */
package kr.co.garvetec.android.anesystem;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetMacAddressFunction implements FREFunction {

    public static final String TAG = "GetMacAddressFunction";
    
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject objRet = null;

        // This lookup sits outside the try, so a failure here reaches the caller instead of being
        // logged.
        Context applicationContext = context.getActivity().getApplicationContext();
        
        try 
        {
        	WifiManager wm = (WifiManager)applicationContext.getSystemService(Context.WIFI_SERVICE);
        	WifiInfo wi = wm.getConnectionInfo();
        	String macAddress = wi.getMacAddress();
        	objRet = FREObject.newObject(macAddress);
        }
        catch (Exception e)
        {
            Log.w(TAG, e);
        }
        
        return objRet;
    }

}
