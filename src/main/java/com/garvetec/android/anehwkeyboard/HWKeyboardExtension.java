/*
 * Extension entry point that returns a new HWKeyboardContext for any context type and ignores
 * contextType; initialize and dispose do nothing.
 */
package com.garvetec.android.anehwkeyboard;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class HWKeyboardExtension implements FREExtension {
	public static final String TAG = "HWKeyboardExtension"; 
	
	@Override
	public FREContext createContext(String contextType) {
		Log.e(TAG, "call createContext");
		return new HWKeyboardContext();
	}
	
	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {
		
	}
	
}
