/*
 * Reports whether the device has a network connection, by asking the system connectivity service
 * for its active network.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Networking {

    /**
     * True when the device has a connected network.
     */
    public static boolean check(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
