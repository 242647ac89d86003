/*
 * Opens Category2Activity with catalog_id 1278183, the extra the home's topic card passes. It
 * checks the tab row and the first tab's courses. Then down brings the courses of the 赢在职场
 * catalogs, and right then ok opens course 10030's detail.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chinamobile.hestudy.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Category2ActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void topicCardShowsItsCatalogsAndTheirCourses() {
        // as BaseActivity.dispatchPages starts it for the topic card (description 1278183)
        host.start(new Intent(RuntimeEnvironment.getApplication(), Category2Activity.class).putExtra("catalog_id", 1278183));
        // The short waits let each catalog request to the server finish before the texts are read.
        host.waitFor(0.1);
        assertTrue(host.texts(), host.texts().startsWith("精彩推荐 | 赢在职场 | 健康生活 | 外语学习 | 全部专题 | 搜索 | 赢在职场 | Excel办公技巧 | "));
        host.key("down");
        host.waitFor(0.1);
        // 赢在职场's courses, from its catalogs 办公软件 and 职场沟通
        String texts = host.texts();
        // The last check fails if 健康生活's courses show, which would mean down moved to the wrong
        // tab.
        assertTrue(texts, texts.contains("搜索 | Excel办公技巧 | ") && texts.contains("PPT设计") && texts.contains("职场沟通")
                && texts.contains("商务英语") && !texts.contains("健康生活 | 瑜伽入门"));
        host.key("right");
        host.key("ok");
        assertEquals(DetailActivity.class, host.top().getClass());
        assertEquals("10030", host.top().getIntent().getStringExtra("course_id"));
    }
}
