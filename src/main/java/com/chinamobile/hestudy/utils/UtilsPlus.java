/*
 * Gathers app-wide helpers, most of which act through App.context rather than a passed-in context.
 * The update flow runs in steps: updateApp installs an APK already present for the given hash,
 * otherwise it starts an asynchronous Retrofit download whose response download writes to disk on
 * a new thread before reporting through the DownloadListener. netState and getBabyAge feed the UI
 * directly: the first returns a drawable id, the second also sets an image on the given view.
 */
package com.chinamobile.hestudy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.UserInfo;
import com.chinamobile.hestudy.model.result.UpdateInfo;
import com.chinamobile.hestudy.service.ResetService;
import com.chinamobile.hestudy.ui.activity.SingleOrderActivity;
import com.chinamobile.hestudy.utils.database.DBUtils;
import com.chinamobile.hestudy.utils.network.NetManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 工具类
 *
 */
public class UtilsPlus {

    /**
     * 显示提示框
     */
    public static void showToast(String msg) {
        View layout = LayoutInflater.from(App.context).inflate(R.layout.view_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.toast_tv_content);
        text.setText(msg);

        Toast toastStart = new Toast(App.context);
        // Uses the custom toast layout, anchored at the top of the screen rather than the default
        // position.
        toastStart.setGravity(Gravity.TOP, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(layout);
        toastStart.show();
    }

    /**
     * App升级操作
     */
    public static void updateApp(UpdateInfo updateInfo, final DownloadListener listener) {
        final FileUtils fW = new FileUtils();
        final String apkPath = fW.getDownloadPath();
        // With no download path the method returns without calling the listener, so the caller
        // sees neither success nor failure.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }

        // 判断本地是否已经下载
        if (fW.isDownload(updateInfo.info.fileHash, apkPath)) {
            installApp(apkPath);
            return;
        }

        // 发起下载更新请求
        Call<ResponseBody> call = NetManager.openApi()
                .downloadFile(updateInfo.info.updateURL);
        // enqueue returns immediately; Retrofit delivers one of the two callbacks later.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // onResponse also runs for a non-success HTTP status; the response is handed to
                // download either way.
                download(response, fW, listener, apkPath);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures map to ERROR_REQUEST.
                listener.downloadFailure(DownloadListener.ERROR_REQUEST);
            }
        });
    }

    //写入本地文件
    private static void download(final Response<ResponseBody> response, final FileUtils fW,
                                 final DownloadListener listener, final String apkPath) {
        // Writing the body is blocking I/O, so it runs on a fresh thread; the listener callbacks
        // therefore arrive on that thread, not the main thread.
        new Thread() {
            @Override
            public void run() {
                if (fW.writeResponseBodyToDisk(response.body(), listener)) {
                    // Reports apkPath, the same path passed in, not one returned by the writer.
                    listener.downloadSuccess(apkPath);
                } else {
                    listener.downloadFailure(DownloadListener.ERROR_MISSING);
                }
            }
        }.start();
    }

    /**
     * 安装app
     */
    public static void installApp(String path) {
        Intent intent;
        // On the mobile-box channel a vendor install action with app name and code extras is used;
        // every other channel opens the APK with ACTION_VIEW.
        if (ChannelManager.isMobilebox()) {
            intent = new Intent("com.cmcc.action.INSTALL_PACKAGE");
            intent.putExtra("com.cmcc.extra.INSTALL_APP_NAME", "miguxuetang");
            intent.putExtra("com.cmcc.extra.INSTALL_APP_CODE", "YOUR_INSTALL_APP_CODE");
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(intent);
    }

    //距离当前时间
    public static int  timeLevel(long time) {
        try {
            // Compares calendar days as yyyy-MM-dd text in the default time zone, not elapsed
            // hours: a time from 23:50 yesterday gives 1 even ten minutes later.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String old = formatter.format(new Date(time));
            String today = formatter.format(new Date());
            Calendar cal = Calendar.getInstance();
            // Yesterday is today minus one day through Calendar, so month and year boundaries roll
            // over correctly.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            String yesterday = formatter.format(cal.getTime());
            if (today.equals(old)) {
               return 0;
            } else if (yesterday.equals(old)) {
                return 1;
            } else {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if formatting throws; the fallback matches the older-day result.
        return 2;
    }

    /**
     * 网络状态
     */
    public static int  netState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is a drawable resource id, not a state code.
        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo netInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        int netWorkState;
        if (activeNetInfo != null
                && activeNetInfo.isAvailable()) {
            // Wifi
            if (netInfo != null && netInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // A connected Wi-Fi with no MAC address is shown with the wired icon.
                if (wifiInfo.getMacAddress() != null) {
                    // RSSI is in dBm, so a reading above -70 (for example -55) counts as strong,
                    // and -70 or lower (for example -80) as weak.
                    if (wifiInfo.getRssi() > -70) {
                        netWorkState = R.drawable.wifi;
                    } else {
                        netWorkState = R.drawable.wifi_weak;
                    }
                } else {
                    netWorkState = R.drawable.wifi_wired;
                }
            } else {
                // 网线
                netWorkState = R.drawable.wifi_wired;
            }
        } else {
            // 没网
            netWorkState = R.drawable.wifi_none;
        }
        return netWorkState;
    }

    //重启
    public static void resetApp(Context context, long delayed) {
        // The service must be started before the kill below, since nothing after that line runs;
        // it receives the package name and the delay.
        Intent intent = new Intent(context, ResetService.class);
        intent.putExtra("PackageName", context.getPackageName());
        intent.putExtra("delayed", delayed);
        context.startService(intent);

        // Kills the current process immediately, so no code after a call to resetApp runs.
        Process.killProcess(Process.myPid());
    }

    public static String labelType(String label, String vip) {
        // The VIP flag "1" wins over any label. Otherwise the label is split on |: "new|hot" gives
        // "hot", the last part; a label with no | or an empty label gives null.
        if ("1".equals(vip)) {
            return "VIP";
        } else if (!TextUtils.isEmpty(label)){
            String[] temp = label.split("\\|");
            if (temp.length > 1) {
                return temp[temp.length - 1];
            }
        }
        return null;
    }

    /**
     * 购买课程
     */
    public static void goToOrder(Activity activity, Course course) {
        Bundle bundle = new Bundle();
        // The course travels as a Parcelable under the key "course_model".
        bundle.putParcelable("course_model", course);
        activity.startActivity(new Intent(activity, SingleOrderActivity.class)
                .putExtras(bundle));

    }

    /**
     * 格式化为两位长度的字符串，个位数前补0，末尾加冒号
     */
    public static String format2LenStr(int num) {
        // 7 gives "07:", 12 gives "12:".
        return (num < 10) ? "0" + num + ":" : String.valueOf(num) + ":";
    }

    /**
     * 获取宝贝年龄
     */
    public static String getBabyAge(String year, String month, String child_sex, ImageView img, boolean where) {
        String AgeInfo = "";
        // Only year and month count; the day of birth is ignored.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = sDateFormat.format(new java.util.Date());
        // Both fields must be non-empty digit strings; non-numeric text makes parseInt throw.
        if ((!"".equals(year)) && (!"".equals(month))) {
            int currentYear = Integer.parseInt(year);
            int currentMoth = Integer.parseInt(month);
            int nowYear = Integer.parseInt(date.substring(0, 4));
            int nowMoth = Integer.parseInt(date.substring(4, 6));
            // Same year: months are the current month minus the birth month, so birth month 3 with
            // current month 8 gives 0岁5个月.
            if (currentYear == nowYear) {
                AgeInfo = "0岁" + (nowMoth - currentMoth) + "个月";
            } else if (nowMoth > currentMoth) {
                AgeInfo = (nowYear - currentYear) + "岁"
                        + (nowMoth - currentMoth) + "个月";
            } else if (nowMoth < currentMoth) {
                // Birth month not yet reached this year: one year is borrowed. Birth month 9,
                // current month 4, three calendar years later gives 2岁7个月 (12 - 9 + 4).
                AgeInfo = (nowYear - currentYear - 1) + "岁"
                        + (12 - currentMoth + nowMoth) + "个月";
            } else {
                AgeInfo = (nowYear - currentYear) + "岁0个月";
            }
            // When where is true, the sex text is put in front of the age, and with missing data
            // the shorter prompt is used.
            if (where)
                AgeInfo = child_sex + " " + AgeInfo;
            // Any sex text other than 男孩 picks the girl icon.
            if ("男孩".equals(child_sex))
                img.setImageResource(R.drawable.icon_boy_unclick);
            else
                img.setImageResource(R.drawable.icon_parent_girl_unclick);
        } else {
            img.setImageResource(R.drawable.icon_parent_child_head);
            AgeInfo = "未完善,请设置";
            if (where)
                AgeInfo = "完善宝贝信息";
        }
        return AgeInfo;
    }

    public static void saveToProvider(UserInfo info, String deviceId) {
        // The provider is queried only to count its rows; that count goes to DBUtils along with
        // the user and the device id.
        Uri uri = Uri.parse("content://hestudy.authority/third_part");
        Cursor cursor = null;
        try {
            cursor = App.context.getContentResolver().query(uri, null,
                    null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            DBUtils.call().add2Provider(info, cursor.getCount(), deviceId);
            cursor.close();
        }
    }
}
