/*
 * Tests the catalog list shown by DetailActivity. It checks the courses listed for a catalog and
 * that ok on a card opens that course's detail. A second catalog, opened on top of the first,
 * lists its own courses.
 */
package com.chinamobile.hestudy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.activity.DetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CoursesFragmentTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /** The intent BaseActivity.dispatchPages builds for a card whose description is "1". */
    private Activity openCatalog(String id, String name) {
        // The catalog id and title travel as extras, and param_desc "1" makes DetailActivity show
        // the catalog list.
        return host.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("catalog_id", id).putExtra("catalog_title", name).putExtra("param_desc", "1"));
    }

    @Test
    public void catalogListsItsCoursesAndOneCourseOpensItsDetail() {
        Activity list = openCatalog("713971", "同步课堂");
        String texts = host.texts();
        assertTrue(texts, texts.startsWith("同步课堂 | 小学语文一年级上册 | 小学数学一年级 | "));
        assertTrue(texts, texts.contains("高中物理力学"));
        // The focused card's image must hold the focus for ok to open its course, here course
        // 10016.
        list.findViewById(R.id.category_sub_image).requestFocus();
        host.key("ok");
        assertEquals("10016", host.top().getIntent().getStringExtra("course_id"));
        assertTrue(host.texts(), host.texts().contains("小学语文一年级上册 | 免费 | "));

        // Opened over the course detail, so the texts now come from the second catalog.
        openCatalog("12781861", "瑜伽健身");
        assertTrue(host.texts(), host.texts().contains("瑜伽入门 | 免费 | "));
    }
}
