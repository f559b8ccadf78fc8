/*
 * Publishes one native function to the AIR runtime, mapping the name checkHWKeyboard to a new
 * CheckHWKeyboardFunction; the context keeps no state, so dispose has nothing to free.
 */
package com.garvetec.android.anehwkeyboard;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class HWKeyboardContext extends FREContext {

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();

		map.put("checkHWKeyboard", new CheckHWKeyboardFunction());

		return map;
	}
}
