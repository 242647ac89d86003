/*
 * Prepares the launch screen. setView stores the view and starts loadData, which requests launch
 * images for the screen size, saves the last image's link in preferences and passes the last image
 * URL to savePicture. savePicture keeps one cached picture named by the MD5 of its URL, downloads
 * it with Glide only when that name changes, and clears the cache when no URL came back.
 * checkUpdate separately asks for update info and shows UpdateDialog when the version string
 * differs; it casts the context to Activity, so that path needs an Activity context.
 */
package com.chinamobile.hestudy.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinamobile.hestudy.contract.LaunchContract;
import com.chinamobile.hestudy.model.ImageInfo;
import com.chinamobile.hestudy.model.result.LaunchInfo;
import com.chinamobile.hestudy.model.result.UpdateInfo;
import com.chinamobile.hestudy.ui.custom.UpdateDialog;
import com.chinamobile.hestudy.utils.FileUtils;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetAction;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchPresenter implements LaunchContract.Presenter {
    private LaunchContract.View view;
    private Context context;

    /**
     * The context is used for Glide loads, and checkUpdate casts it to Activity.
     */
    public LaunchPresenter(Context context) {
        this.context = context;
    }


    @Override
    public void loadData() {
        // The screen width and height are sent so the server can size the launch image.
        Pair<Integer, Integer> p = Utils.getScreenSize();
        JsonObject obj = new JsonObject();
        obj.addProperty("width", p.first);
        obj.addProperty("height", p.second);
        obj.addProperty("deviceType", "");
        NetManager.majorApi().getLaunchInfo(obj).enqueue(new Callback<LaunchInfo>() {
            @Override
            public void onResponse(Call<LaunchInfo> call, Response<LaunchInfo> response) {
                LaunchInfo data = response.body();
                String url = null, link = null;
                if (data != null) {
                    // Only the last list entry's URL and link survive the loop. A null body leaves
                    // both null, and an empty list does too.
                    for (ImageInfo img : data.list) {
                        url = img.imageUrl;
                        link = img.linkUrl;
                    }
                }
                // The link is stored even when it is null.
                PreferenceUtils.add("launch_url", link);
                // A null URL makes savePicture clear the cached picture.
                savePicture(url);
            }

            @Override
            public void onFailure(Call<LaunchInfo> call, Throwable t) {
                // Relies on setView having stored the view before this failure arrives, which
                // setView ensures by setting the field before calling loadData.
                view.loadFailure();
            }
        });

    }

    @Override
    public void savePicture(String url) {
        // The preference holds the MD5 name of the picture currently saved.
        String picName = PreferenceUtils.get("launch_pic");
        final FileUtils fileUtils = new FileUtils();
        String launchPath = fileUtils.getLaunchPath();
        if (!TextUtils.isEmpty(url)) {
            final String temp = Utils.Md5(url);
            // The hash comparison ignores case. An unchanged URL hash means the cached file is
            // kept and nothing is downloaded.
            if (!temp.equalsIgnoreCase(picName)) {
                // The old file is deleted before the download starts. Until onResourceReady runs,
                // the preference still names the deleted file.
                fileUtils.delete(new File(launchPath, picName));
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is saved under the hash name, and only then is the hash
                        // recorded as the current picture.
                        fileUtils.saveBitmap(fileUtils.getLaunchPath(), temp, resource);
                        PreferenceUtils.add("launch_pic", temp);
                    }
                });
            }
        } else {
            // With no URL, the preference is removed and the whole launch path is passed to
            // fileUtils.delete.
            PreferenceUtils.remove("launch_pic");
            fileUtils.delete(new File(launchPath));
        }
    }


    @Override
    public void checkUpdate() {
        JsonObject obj = new JsonObject();
        // Sends an empty request body, and NetAction delivers only the success case here.
        NetManager.majorApi().checkUpdate(obj).enqueue(new NetAction<UpdateInfo>() {
            @Override
            protected void onSuccess(UpdateInfo body, Object mark) {
                // Only result code "200" is examined. The local name "OTT_" plus the version name
                // is compared without case to updateVersion, and any difference, higher or lower,
                // shows the dialog.
                if ("200".equals(body.resultInfo.code)) {
                    String s = "OTT_" + Utils.getVersionName();
                    if (!s.equalsIgnoreCase(body.info.updateVersion)) {
                        UpdateDialog.create((Activity) context, body).show();
                    }
                }
            }
        });
    }


    @Override
    public void setView(LaunchContract.View launchActivity) {
        this.view = launchActivity;
        loadData();
    }


}
