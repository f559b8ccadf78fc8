package com.garvetec.android.anehwkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CheckHWKeyboardFunction implements FREFunction {
	public static final String TAG = "CheckHWKeyboardFunction"; 

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject freObject = null;
		try {
			// Preset to false so that a failure in the configuration lookup still returns false
			// rather than null.
			freObject = FREObject.newObject(false);
			
			Context context = arg0.getActivity().getApplicationContext();
			int keyState = context.getResources().getConfiguration().keyboard;
			// True for any keyboard type other than KEYBOARD_NOKEYS.
			freObject = FREObject.newObject(keyState != Configuration.KEYBOARD_NOKEYS);
		}catch(Exception e) {
			Log.w(TAG, e);
		}
		return freObject;
	}

}
