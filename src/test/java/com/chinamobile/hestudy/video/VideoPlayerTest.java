/*
 * Plays courses on the detail screen under Robolectric at a 960x540 landscape mdpi size, driving
 * the player with remote-control keys through the test host. Each test opens DetailActivity for a
 * course id and lets the host run briefly. It then presses keys, waits on the host and reads the
 * player's state, the title, the front dialog and the lesson records the LMS API returns. The long
 * test also sets the parental-control preferences so that a second course opens with the day's
 * allowance used. The other two tests cover seeking below zero and a lesson that becomes ready
 * while another screen covers it.
 */
package com.chinamobile.hestudy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.activity.SearchActivity;
import com.chinamobile.hestudy.ui.custom.CalculateDialog;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VideoPlayerTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Opens the detail screen for courseId and lets the host run for waitFor(0.5) before the test
     * looks at the player.
     */
    private Activity open(String courseId) {
        Activity detail = host.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("course_id", courseId));
        host.waitFor(0.5);
        return detail;
    }

    /**
     * Reads a lesson's record synchronously through execute() on the LMS API, so the checks see
     * what the player reported to the server.
     */
    private static JsonObject lms(String lessonId) throws Exception {
        return NetManager.lmsApi().getLessonStateById(lessonId).execute().body();
    }

    @Test
    public void playsSeeksPausesSwitchesLessonsRecordsMovesOnAndStopsAtTheParentalLimit() throws Exception {
        host.login("13800000001", "123456");
        Activity detail = open("10016");
        VideoPlayer player = detail.findViewById(R.id.videoView);
        TextView title = detail.findViewById(R.id.video_top_title);
        // The first lesson starts by itself in the small window; OK on the focused player must
        // switch it to full screen.
        assertTrue(player.isPlaying());
        assertFalse(player.isFullScreen());
        player.requestFocus();
        host.key("ok");
        assertTrue(player.isFullScreen());

        // Down in full screen opens the lesson list, and right, down and OK pick a lesson. After
        // back, the title must read 金木水火 with playback running, and lesson 1001601 must have watch
        // time on record.
        host.key("down");
        assertTrue(host.frontDialog() instanceof FullScreenLessonDialog);
        host.key("right");
        host.key("down");
        host.key("ok");
        host.key("back");
        assertEquals("金木水火", title.getText().toString());
        assertTrue(player.isPlaying());
        assertTrue(lms("1001601").get("watchTime").getAsLong() > 0);
        // Menu must open the bottom dialog; back leaves it before the pause checks.
        host.key("menu");
        assertTrue(host.frontDialog() instanceof FullScreenBottomDialog);
        host.key("back");

        host.key("ok");
        assertTrue(player.isPaused());
        host.key("ok");
        assertTrue(player.isPlaying());
        // Five right presses and a wait of waitFor(1) must reach at least 50000 ms, so the presses
        // together have to move the play point by about 50 s.
        for (int i = 0; i < 5; i++) {
            host.key("right");
        }
        host.waitFor(1);
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 50000);
        host.key("back");
        // The record for lesson 1001602 must show a playTime of at least 50, matching the position
        // of 50000 ms or more.
        assertTrue(lms("1001602").get("playTime").getAsLong() >= 50);
        host.key("ok");
        // After OK and waitFor(12), lesson 1001602 must be marked learned and the title must move
        // on to 口耳目 with playback running.
        host.waitFor(12);
        assertEquals("learned", lms("1001602").get("learnStatus").getAsString());
        assertEquals("口耳目", title.getText().toString());
        assertTrue(player.isPlaying());
        // another screen in front pauses the lesson where it is; back in front, it plays on from there
        long at = player.getCurrentPosition();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        host.waitFor(2);
        assertTrue(player.isPaused());
        assertEquals(at, player.getCurrentPosition());
        host.key("back");
        assertTrue(player.isPlaying());
        host.waitFor(1);
        assertTrue(player.getCurrentPosition() > at);

        // These preferences turn on parental control with an allowance of 30 * 60 = 1800, add "30"
        // to watch_time and stamp today as yyyyMMdd, so the next course is expected to meet the
        // limit.
        PreferenceUtils.putBoolean("starBaby", true);
        PreferenceUtils.putBoolean("is_control", true);
        PreferenceUtils.add("watch_time", "30");
        PreferenceUtils.putInt("watch_time_length", 30 * 60);
        PreferenceUtils.putInt("now_day", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())));
        // Course 10001 must then show the CalculateDialog saying today's viewing time is up, with
        // its player paused.
        VideoPlayer limited = open("10001").findViewById(R.id.videoView);
        host.waitFor(2);
        assertTrue(host.frontDialog() instanceof CalculateDialog);
        assertTrue(host.texts(), host.texts().contains("今日观看时间已到"));
        assertTrue(limited.isPaused());
    }

    @Test
    public void rewindingPastTheStartStopsAtZero() {
        Activity detail = open("10016");
        VideoPlayer player = detail.findViewById(R.id.videoView);
        player.requestFocus();
        host.key("ok");
        host.waitFor(2);
        // Left presses from about 00:02 go back past the start: the preview and the seek stop at 00:00
        for (int i = 0; i < 3; i++) {
            host.key("left");
            // The text check runs after every press, so a negative time shown by the preview even
            // once fails the test.
            assertFalse(host.texts(), host.texts().contains(":-"));
        }
        host.waitFor(1);
        // After the seek the position must not be below zero, and playback must not have stopped.
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 0);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aLessonPreparedWhileCoveredWaitsPausedAndPlaysOnBack() {
        DataSource lesson = DataSource.toDataSource("http://vod.learning-portal.example/v/1001601.mp4");
        // Every source gets a duration of 60000 ms; this lesson takes 3000 ms to prepare and every
        // other source takes 10 ms. That keeps the lesson still preparing when the search screen
        // covers it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, source.equals(lesson) ? 3000 : 10));
        VideoPlayer player = open("10016").findViewById(R.id.videoView);
        // covered while still preparing, the prepared lesson doesn't play under the other screen
        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // waitFor(4) outlasts the 3000 ms preparation, so the lesson becomes ready while covered
        // and must not be playing; back must start it.
        host.waitFor(4);
        assertFalse(player.isPlaying());
        host.key("back");
        assertTrue(player.isPlaying());
    }
}
