/*
 * Enforces parental viewing limits on a VideoPlayer. A one-second Timer posts message 100 to a
 * Handler, and each tick while the video plays either counts one second of watch time or pauses
 * playback and shows a dialog. is_time_control limits play to the HH:mm window from first_time to
 * last_time, and is_control caps daily play at watch_time minutes. getTimeSetting loads these and
 * the stored counter into fields, so it must run before the ticks rely on them; it also resumes
 * play once saved settings allow it.
 */
package com.chinamobile.hestudy.ui.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.video.VideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeControlView {
    private String firstDate = "";
    private String lastDate = "";
    private SimpleDateFormat df;
    private int nowH, firstH, lastH, nowM, firstM, lastM;
    private String date;
    private int watchTime;
    private int watchTime_length;
    private VideoPlayer videoView;
    private Timer pTimer;
    private CalculateDialog calcuDialog;
    private ParentalControlDialog parentDialog;
    /**
     * Points at the most recently constructed instance.
     */
    public static TimeControlView sInstance;

    /**
     * context must be an Activity, because both dialogs are created from it by a cast.
     */
    public TimeControlView(Context context, VideoPlayer videoPlayer) {
        pTimer = new Timer();
        sInstance = this;
        this.videoView = videoPlayer;
        calcuDialog = CalculateDialog.create((Activity) context);
        parentDialog = ParentalControlDialog.create((Activity) context);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Timer tick. When both controls are off, the ticks stop as in onDestory (queued
                // ones dropped too), so setTime must not be called again on this instance.
                case 100:
                    if (!PreferenceUtils.getBoolean("is_control", false) && !PreferenceUtils.getBoolean("is_time_control", false)) {
                        onDestory();
                    } else if (videoView.isPlaying()) {
                        parentalControl();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setTime() {
        // Fires at once and then every second, so watchTime_length counts seconds played.
        pTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        }, 0, 1000);
    }

    public void onDestory() {
        if (pTimer != null) {
            pTimer.cancel();
            pTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Inside the allowed window, each tick adds one second until watchTime_length reaches
     * watchTime. For example, a 30-minute setting gives a watchTime of 1800, and the pause comes
     * on the tick after the counter hits 1800. Outside the window, play is paused at once,
     * whatever the daily cap.
     */
    private void parentalControl() {
        if (isPlayTime()) {//空闲时间或没有时间控制
            if (PreferenceUtils.getBoolean("is_control", false)) {
                if (watchTime_length < watchTime) {
                    watchTime_length++;
                    // Saved every second so that a new instance on the same day continues the
                    // count.
                    PreferenceUtils.putInt("watch_time_length", watchTime_length);
                } else {
                    if (!calcuDialog.isShowing()) {
                        calcuDialog.show();
                    }
                    if (videoView.isPlaying()) {
                        isParentsControl = true;
                        videoView.pause();
                    }
                }
            }
        } else {//不在空闲时间
            if (videoView.isPlaying()) {
                if (!parentDialog.isShowing()) {
                    parentDialog.show();
                }
                videoView.pause();
                isParentsControl = true;
            }
        }
    }

    public boolean isParentsControl = false;

    /**
     * An empty or 不限 setting becomes 0, so with is_control on, the calculation dialog appears on
     * the first playing tick; any other non-numeric value makes parseInt throw.
     */
    public void getTimeSetting() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = sDateFormat.format(new java.util.Date());
        int nowDay = PreferenceUtils.getInt("now_day");
        String time = PreferenceUtils.get("watch_time");
        if ("".equals(time) || "不限".equals(time)) {
            time = "0";
        }
        watchTime = Integer.parseInt(time) * 60;
        watchTime_length = PreferenceUtils.getInt("watch_time_length");
        firstDate = PreferenceUtils.get("first_time");
        lastDate = PreferenceUtils.get("last_time");
        // yyyyMMdd read as an int grows with each calendar day, so a value above now_day means a
        // new day and the counter resets.
        if (Integer.parseInt(date) > nowDay) {//新的一天消除之前的记录
            PreferenceUtils.putInt("watch_time_length", 0);
            watchTime_length = 0;
            PreferenceUtils.putInt("now_day", Integer.parseInt(date));
        } else {
            if (watchTime_length > watchTime) {//设定时间后没有保存设定的play过久，强制改正过来
                PreferenceUtils.putInt("watch_time_length", watchTime);
                watchTime_length = watchTime;
            }
        }
        // Only a paused player is resumed, and each dialog is dismissed only once the current
        // settings permit play again.
        if (videoView.isPaused()) {
            if (isPlayTime() && parentDialog.isShowing()) {//保存之后播放变成开始状态，弹出框消失并播放
                parentDialog.dismiss();
                videoView.restart();
                isParentsControl = false;
            }
            if (watchTime_length < watchTime && calcuDialog.isShowing()
                    || !PreferenceUtils.getBoolean("is_control", false)) {//保存之后播放
                calcuDialog.dismiss();
                videoView.restart();
                isParentsControl = false;
            }
        }
    }

    /**
     * Also overwrites date and the hour and minute fields. firstDate and lastDate come from
     * getTimeSetting, and any value that is not exactly five characters blocks play.
     */
    public boolean isPlayTime() {
        df = new SimpleDateFormat("HH:mm");
        date = df.format(new java.util.Date());

        if (PreferenceUtils.getBoolean("is_time_control", false)) {//时间控制
            if (firstDate.length() != 5 || lastDate.length() != 5) {//如果未设置不允许播放
                return false;
            } else {
                firstH = Integer.parseInt(firstDate.substring(0, 2));
                lastH = Integer.parseInt(lastDate.substring(0, 2));
                nowH = Integer.parseInt(date.substring(0, 2));
                firstM = Integer.parseInt(firstDate.substring(3, 5));
                lastM = Integer.parseInt(lastDate.substring(3, 5));
                nowM = Integer.parseInt(date.substring(3, 5));
                // Bounds are exclusive to the minute: with 08:30 to 10:15, 09:00 passes by the
                // last clause and 10:14 by the third, while 08:30 and 10:15 match none and return
                // false.
                if ((firstH == nowH && lastH == nowH && firstM < nowM && nowM < lastM)//第一次判断是否同一个小时
                        || (firstH == nowH && nowH < lastH && firstM < nowM)
                        || (firstH < nowH && nowH == lastH && nowM < lastM)
                        || (firstH < nowH && nowH < lastH)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Adds two minutes (120 one-second ticks) to the cap in memory only, then resumes play; the
     * next getTimeSetting recomputes watchTime from watch_time.
     */
    void upDateWatchTime() {
        watchTime += 2 * 60;
        videoView.restart();
        isParentsControl = false;
    }
}
