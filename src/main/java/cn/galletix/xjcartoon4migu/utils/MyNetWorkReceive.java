/*
 * Runs on each broadcast it is registered for. It asks the connectivity service for the active
 * network and shows a short toast when there is none or it is not connected.
 */
package cn.galletix.xjcartoon4migu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络变化监听，断网时提示用户
 */
public class MyNetWorkReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means no network at all, so it counts as disconnected.
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
