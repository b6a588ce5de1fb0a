/*
 * Stand-in for the MLwifi library, on Android's ConnectivityManager and WifiManager.
 */
package wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import anywheresoftware.b4a.BA;

public class MLwifi {
	public boolean isWifiConnected() {
		NetworkInfo info = ((ConnectivityManager) BA.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** The signal of the Wi-Fi network the phone is on, in percent. */
	public int WifiStrength() {
		WifiManager wifi = (WifiManager) BA.applicationContext.getSystemService(Context.WIFI_SERVICE);
		return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 101);
	}
}
