/*
 * Tests HistoryActivity in its two modes, play history and favourites (type COLLECT), with data
 * set up directly. History rows are written to the local database through DBUtils, while
 * favourites come from the test server after host.login. The first test checks the empty text,
 * newest-first order, the click route and server-side deletion. The second checks that a long ok
 * on a history card deletes it and that the release does not open the course.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.utils.database.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HistoryActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /** What the course screen writes when a course is opened. */
    private static void watch(String id, String name) throws InterruptedException {
        Course c = new Course();
        c.contentId = id;
        c.contentName = name;
        // Gives the card an image path in the server's course picture pattern.
        c.middleLogo = "/file/course/" + id + "_m_320x180.jpg";
        DBUtils.call().add2History(c);
        // Spaces consecutive writes apart in time; the newest-first check depends on 10027 being
        // written after 10021.
        Thread.sleep(5);
    }

    @Test
    public void historyListsWatchedCoursesNewestFirstAndFavouritesAreDeletedOnTheServer() throws Exception {
        // Cleared first so the empty check does not depend on rows left in the table.
        DBUtils.call().clearDatabase(DBUtils.TABLE_HISTORY);
        Intent history = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class); // the home's history entry
        host.start(history);
        assertTrue(host.texts().contains("暂无播放记录"));
        host.key("back");
        watch("10021", "初中数学七年级");
        watch("10027", "托福英语");
        Activity a = host.start(history);
        // 10027 was written last, so it comes first under 今天; the .* parts allow each card's other
        // texts between the names.
        assertTrue(host.texts(), host.texts().matches("学习记录 \\| 今天 \\| 托福英语 \\| .*初中数学七年级 \\| .*"));
        host.frontView().findFocus().performClick(); // ok on the first card
        // The course screen is started for result from the history activity, so its shadow holds
        // the intent with course_id.
        assertEquals("10027", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("course_id"));
        host.key("back");

        host.login("13800000001", "123456");
        Intent favourites = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("type", HistoryActivity.COLLECT);
        host.start(favourites);
        // These cards come from the server account that logged in above, not from the local table.
        assertTrue(host.texts().startsWith("我的收藏 | BBC地球脉动 | ") && host.texts().contains(" | 托福英语 | "));
        host.key("down"); // onto the first card
        host.key("menu"); // delete mode
        host.key("ok");
        host.key("ok");
        host.key("back");
        // A fresh start reloads favourites from the server, so 暂无收藏内容 shows that the deletes
        // reached the server and not just the list on screen.
        host.start(favourites);
        assertTrue(host.texts().contains("暂无收藏内容"));
    }

    @Test
    public void longOkOnAHistoryCardDeletesItWithoutOpeningTheCourse() throws Exception {
        // the long press deletes the entry and is consumed: its release is no click that opens the course
        DBUtils.call().clearDatabase(DBUtils.TABLE_HISTORY);
        watch("10027", "托福英语");
        Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
        assertTrue(host.texts(), host.texts().contains("托福英语"));
        // ok held on the focused card until its long press fires, released right then
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // The down event starts the press on the focused card; the up below is posted with the
        // long-press timeout as its delay, so the press counts as long when it ends.
        a.dispatchKeyEvent(down);
        new Handler(Looper.getMainLooper()).postDelayed(() -> a.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP)),
                ViewConfiguration.getLongPressTimeout());
        // Runs the looper past the posted release and whatever the long press started.
        host.waitFor(1);
        // Still on HistoryActivity, so the release started no course screen.
        assertEquals(HistoryActivity.class, host.top().getClass());
        assertTrue(host.texts(), host.texts().contains("暂无播放记录"));
    }
}
