/*
 * Exposes a single native function, StartApp, to the AIR runtime; the context keeps no state of
 * its own, so dispose is empty.
 */
package kr.co.garvetec.android.aneexec;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ExecContext extends FREContext
{
	public void dispose()
	{
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();

		map.put("StartApp", new StartAppFunction());

		return map;
	}
}
