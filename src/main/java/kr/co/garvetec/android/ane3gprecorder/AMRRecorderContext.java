/*
 * Maps the four names the AIR side calls by (start, stop, upload3gp and reqRecognize) to fresh
 * function objects, building a new map on every getFunctions call; the context itself holds no
 * state, so dispose is empty.
 */
package kr.co.garvetec.android.ane3gprecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class AMRRecorderContext extends FREContext {

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();

		map.put("start", new StartFunction());
		map.put("stop", new StopFunction());
		map.put("upload3gp", new Upload3gpFunction());
		map.put("reqRecognize", new ReqRecognizeFunction());

		return map;
	}
}
