/*
 * Tests a course detail for a logged-in user. The page must list the course's lessons and start
 * the free first lesson playing. Ok on the favourite button adds the course to the server's
 * favourites and removes it again. Ok on a charged lesson prompts to order and then opens
 * SingleOrderActivity. The local database records the course and lesson as the last one watched.
 */
package com.chinamobile.hestudy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.activity.SingleOrderActivity;
import com.chinamobile.hestudy.utils.database.DBUtils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.chinamobile.hestudy.video.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DetailFragmentTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Asks the server for the first 50 favourites from the start; a favourite beyond those would
     * not be found.
     */
    private static List<String> favorites() throws Exception {
        List<String> ids = new ArrayList<>();
        for (Course c : NetManager.majorApi().getFavorite(Params.call().add("start", "1").add("count", "50").toJson())
                .execute().body().list) {
            ids.add(c.contentId);
        }
        return ids;
    }

    @Test
    public void courseShowsLessonsTogglesFavouritePlaysFreeOrdersChargedAndIsRecorded() throws Exception {
        host.login("13800000002", "abc123");
        Activity detail = host.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("course_id", "10027"));
        host.waitFor(0.5);
        assertTrue(host.texts(), host.texts().contains("托福英语 | 未订购 | 共4课 | 全屏播放 | 订 购 | 收 藏 | "
                + "托福听说读写全攻略。 | 听力 | 口语 | 听力概述 | 免费 | 06:22 | 讲座题 | 07:03 | "));
        VideoPlayer player = detail.findViewById(R.id.videoView);
        // The free first lesson starts playing as soon as the detail opens.
        assertTrue(player.isPlaying());

        View collect = detail.findViewById(R.id.detail_tv_collect);
        collect.requestFocus();
        // The first ok adds the course to the favourites and the second removes it, checked
        // against the server each time.
        host.key("ok");
        assertTrue(favorites().contains("10027"));
        host.key("ok");
        assertFalse(favorites().contains("10027"));

        VerticalGridView lessons = detail.findViewById(R.id.detail_lesson_list);
        // The second lesson is a charged one, so ok on it shows the order prompt instead of
        // playing.
        lessons.getChildAt(1).requestFocus();
        host.key("ok");
        assertTrue(host.texts(), host.texts().startsWith("该课程尚未买单,按确认键立即订购 | "));
        host.key("ok");
        assertEquals(SingleOrderActivity.class, host.top().getClass());
        // findLast returns the newest record, which must be the course and the charged lesson just
        // chosen.
        Course last = DBUtils.call().findLast();
        assertEquals("10027", last.contentId);
        assertEquals("1002701", last.lid);
    }
}
