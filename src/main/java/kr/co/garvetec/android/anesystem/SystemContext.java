/*
 * Registers the device-information functions under the names the AIR side calls: the Wi-Fi MAC
 * address, the device model, and whether the mobile or Wi-Fi network is connected. No state is
 * kept, so dispose is empty.
 */
package kr.co.garvetec.android.anesystem;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class SystemContext extends FREContext
{
	public void dispose()
	{
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();

		map.put("GetMacAddress", new GetMacAddressFunction());
		map.put("GetModel", new GetModelFunction());

		map.put("IsMobileConnected", new IsMobileConnectedFunction());
		map.put("IsWifiConnected", new IsWifiConnectedFunction());

		return map;
	}
}
