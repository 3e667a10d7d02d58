/*
 * Reports whether the device lacks a usable network. It asks the system connectivity service for
 * its active network info.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

	public static boolean isNetworkUnavailable(Context ctx) {
		ConnectivityManager cmg = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		// true when there is no usable active connection
		return cmg.getActiveNetworkInfo() == null
				|| !cmg.getActiveNetworkInfo().isAvailable()
				|| !cmg.getActiveNetworkInfo().isConnected();
	}
}
