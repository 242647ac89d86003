/*
 * Downloads an APK over HTTP with xUtils into app-private storage, or into external storage when
 * the files directory is missing. It then checks the file's MD5 against an expected hash before
 * starting the installer. Both downloadApk overloads build the same target path and Client-Agent
 * header and call installApk from the success callback; the Handler overload also posts progress,
 * completion and failure messages. delete first clears whatever already sits at the target path.
 * installApk uses a vendor install action for one channel code and the standard view intent
 * otherwise, and shows a toast when the hash check fails or an exception is thrown.
 */
package com.chinamobile.hestudy.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public class DownLoadApk {

    /**
     * Messages posted to handler: 17 with arg1 set to the bytes received so far, 18 when the file
     * is complete, and 19 with the failure message in obj.
     */
    public static void downloadApk(final String channelCode, String url, String appversion, final Context context, final Handler handler,final String fileHash) {
        String applicationInstallPath = "";
        // 下载到应用内部文件
        applicationInstallPath = context.getFilesDir().getAbsolutePath();
        // The file is named after appversion with an .apk suffix, directly inside the chosen
        // directory.
        String apkFileDownloadPath = applicationInstallPath+"/"+appversion+".apk";

        LogUtil.e("applicationInstallPath =",applicationInstallPath);
        // 如果内部存储不可用 则下载到外部存储
        if(!context.getFilesDir().exists() && Environment.getExternalStorageDirectory().exists()){
            applicationInstallPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            apkFileDownloadPath = applicationInstallPath+"/"+appversion+".apk";
        }
        File file = new File(apkFileDownloadPath);
        // Removes any file or directory left at the path so the download starts from an empty
        // target.
        File mfile=delete(file,apkFileDownloadPath);
        LogUtil.e("apkFileDownloadPath =",mfile.getAbsolutePath());
        final HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String clientAgent = null;
        // The header has the form V<versionName>/<width>*<height>/ott_<Android release>.
        clientAgent = "V" +  Utils.getAppVersionName(context)+"/"+ Utils.getScreenSize().first+"*"
                + Utils.getScreenSize().second+"/"+"ott_"+ Build.VERSION.RELEASE;
        params.addHeader("Client-Agent", clientAgent);
        http.download(url, mfile.getAbsolutePath(), params, true,true, new RequestCallBack<File>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.e("onLoading", "" + current);
                Message msg =new Message();
                msg.what =17;
                // current is cast to int, so a byte count above Integer.MAX_VALUE wraps.
                msg.arg1= (int) current;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtil.e("onSuccess","apkFileDownloadPath ="+mfile.getAbsolutePath());
                // 18 is sent before installApk runs, so it signals that the download finished, not
                // that the install succeeded.
                handler.sendEmptyMessage(18);
                installApk(channelCode,context,mfile.getAbsolutePath(),fileHash);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("onFailure", msg);
                Message msg1 =new Message();
                msg1.what =19;
                msg1.obj =msg;
                handler.sendMessage(msg1);
            }
        });
    }
    /**
     * Same download and install as the Handler overload, but progress and failure are only logged.
     */
    public static void downloadApk(final String channelCode,String url, String appversion, final Context context,final String fileHash) {
        String applicationInstallPath = "";
        // 下载到应用内部文件
        applicationInstallPath = context.getFilesDir().getAbsolutePath();
        String apkFileDownloadPath = applicationInstallPath+"/"+appversion+".apk";
        LogUtil.e("applicationInstallPath =",applicationInstallPath);
        // 如果内部存储不可用 则下载到外部存储
        if(!context.getFilesDir().exists() && Environment.getExternalStorageDirectory().exists()){
            applicationInstallPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            apkFileDownloadPath = applicationInstallPath+"/"+appversion+".apk";
        }
        File file = new File(apkFileDownloadPath);
        File mfile=delete(file,apkFileDownloadPath);
        LogUtil.e("apkFileDownloadPath =",mfile.getAbsolutePath());
        final HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String clientAgent = null;
        clientAgent = "V" +  Utils.getAppVersionName(context)+"/"+ Utils.getScreenSize().first+"*"
                + Utils.getScreenSize().second+"/"+"ott_"+ Build.VERSION.RELEASE;
        params.addHeader("Client-Agent", clientAgent);
        http.download(url, mfile.getAbsolutePath(), params, true,true, new RequestCallBack<File>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.e("onLoading", "" + current);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtil.e("onSuccess","apkFileDownloadPath ="+mfile.getAbsolutePath());
                installApk(channelCode,context,mfile.getAbsolutePath(),fileHash);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("onFailure", msg);
            }
        });
    }
    /**
     * Deletes a file, or a directory and its contents recursively, and returns a new File for
     * filePath. The recursive calls pass the same filePath and their results are discarded; if
     * nothing exists at the path, nothing is deleted.
     */
    private static File delete(File file,String filePath)
    {
        if (file.isFile()) {
            file.delete();
            return new File(filePath);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null||files.length==0) {
                file.delete();
                return new File(filePath);
            }

            for (int i = 0; i < files.length; i++) {
                delete(files[i],filePath);
            }

            file.delete();

        }
        return new File(filePath);

    }

    /**
     * Installs only when the downloaded file's MD5 is non-empty and equals fileHash; otherwise, or
     * on any exception, it shows a failure toast.
     */
    private static void installApk(final String channelCode, Context context, String apkFileName,final String fileHash) {
                try{
                    String hashVale=MD5.getHash(new File(apkFileName).getPath());
                    if (!TextUtils.isEmpty(hashVale) && hashVale.equals(fileHash)){
                        // Makes the file readable by all users so the installer process can open a
                        // file stored in app storage.
                        new File(apkFileName).setReadable(true, false);
                        // This channel code uses a vendor install action with app-name and
                        // app-code extras; every other code uses ACTION_VIEW with the
                        // package-archive MIME type.
                        if ("J0140014".equals(channelCode)) {
                            Intent intent = new Intent("com.cmcc.action.INSTALL_PACKAGE");
                            intent.setDataAndType(Uri.fromFile(new File(apkFileName)),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK is needed because context need not be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("com.cmcc.extra.INSTALL_APP_NAME","miguxuetang");
                            intent.putExtra("com.cmcc.extra.INSTALL_APP_CODE","YOUR_INSTALL_APP_CODE");
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(apkFileName)),
                                    "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                    else{
                        Toast.makeText(context, "地球很危险，下载没有成功!", Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "地球很危险，下载没有成功!", Toast.LENGTH_LONG).show();
                }
    }
    private static void apkInstallation(Context context,String apkFilePath){
        try {//改变apk权限
            String command;
            String permission = "655";
            command = "chmod " + permission + "\n" + apkFilePath;
            Runtime runtime = Runtime.getRuntime();
            Runtime.getRuntime().exec("su");
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
