/*
 * Answers an ActionScript call with a Boolean that tells whether the device configuration reports
 * a keyboard, read through the activity's application resources.
 */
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
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject freObject = null;
		try {
			// Preset to false so that a later failure still returns false, not null.
			freObject = FREObject.newObject(false);
			
			Context applicationContext = context.getActivity().getApplicationContext();
			int keyState = applicationContext.getResources().getConfiguration().keyboard;
			// Any value other than KEYBOARD_NOKEYS gives true, and that includes
			// KEYBOARD_UNDEFINED.
			freObject = FREObject.newObject(keyState != Configuration.KEYBOARD_NOKEYS);
		}catch(Exception e) {
			Log.w(TAG, e);
		}
		return freObject;
	}

}
