package com.lorrozo;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins the board's own Wi-Fi network, named and keyed by the board's QR code. Share one
 * instance through getInstance.
 */
public class CWifiManagar {

	private static CWifiManagar sInstance;

	public static synchronized CWifiManagar getInstance()
		{
			if (sInstance == null) {
				sInstance = new CWifiManagar();
			}
			return sInstance;
		}

	/**
	 * True when the last Wi-Fi scan results hold a network with this name.
	 */
	public boolean scanWifi(WifiManager objWifiManager, String strWifiName)
		{
			for (ScanResult objResult : objWifiManager.getScanResults())
			{
				if (strWifiName.equals(objResult.SSID))
					return true;
			}
			return false;
		}

	/**
	 * Configures the network as WPA with the given password and asks WifiManager to join it.
	 */
	public void requestWIFIConnection(WifiManager objWifiManager, String strWifiName, String strWifiPassword)
		{
			WifiConfiguration objConfig = new WifiConfiguration();
			objConfig.SSID = "\"" + strWifiName + "\"";
			objConfig.preSharedKey = "\"" + strWifiPassword + "\"";
			int iNetworkId = objWifiManager.addNetwork(objConfig);
			objWifiManager.enableNetwork(iNetworkId, true);
		}
}
