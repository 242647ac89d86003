/*
 * Tests the search screen. The hot words are seeded into preferences from the test server as the
 * home does, then SearchActivity is started. Letters typed on the on-screen keyboard bring up the
 * server's matching courses, and ok on a result opens its detail with the right course id. Going
 * back and clearing shows the hot-search list again.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void keysTypedOnTheKeyboardFindTheServersCourses() throws Exception {
        // the hot words as the home keeps them
        PreferenceUtils.add("hotWords", NetManager.majorApi().getHotWords(new JsonObject()).execute().body().toString());
        // as the home's title bar starts it
        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // The short waits let the screen's pending work finish before its texts are read.
        host.waitFor(0.1);
        assertTrue(host.texts(), host.texts().contains("大家都想学 | 托福英语 | 小猪佩奇 | 儿歌 | "));
        host.keys("down", "down", "down", "right", "right", "right", "right", "ok");
        // The two key paths type the two letters that the result row then shows as TF.
        host.keys("up", "up", "left", "left", "left", "left", "ok");
        host.waitFor(0.1);
        assertTrue(host.texts(), host.texts().startsWith("TF | A | B | ") && host.texts().endsWith("搜索结果 | 托福英语 | "));
        // Five rights move the focus from the keyboard onto the result card.
        host.keys("right", "right", "right", "right", "right");
        host.key("ok");
        assertEquals(DetailActivity.class, host.top().getClass());
        assertEquals("10027", host.top().getIntent().getStringExtra("course_id"));
        host.keys("back", "left", "ok");
        host.waitFor(0.1);
        // After going back from the detail, the hot-search list is shown again.
        assertTrue(host.texts(), host.texts().contains("热门搜索 | 托福英语 | 小猪佩奇 | "));
    }
}
