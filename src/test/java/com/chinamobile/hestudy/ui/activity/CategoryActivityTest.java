/*
 * Opens CategoryActivity as the side menu's 中学课堂 entry does, with param_id 71002 and a title, and
 * moves through its subject tabs with down, waiting briefly each time for that subject's courses.
 * After three more downs the grid is empty and the progress bar is hidden. Going up, then right
 * twice and ok, opens course 10026.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CategoryActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void sideMenuClassShowsItsSubjectsAndTheirCourses() {
        // as the side menu's 中学课堂 entry starts it
        Activity activity = host.start(new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("param_id", 71002).putExtra("title", "中学课堂"));
        host.waitFor(0.1);
        assertTrue(host.texts(), host.texts().startsWith("中学课堂 | 语文 | 数学 | 英语 | 物理 | 化学 | 搜索 | 初中语文七年级 | "));
        host.key("down");
        host.waitFor(0.1);
        // After one down, the grid holds the next subject's courses, here two 数学 courses.
        assertTrue(host.texts(), host.texts().endsWith("搜索 | 初中数学七年级 | 高中数学必修一 | "));
        host.key("down");
        host.key("down");
        host.key("down");
        host.waitFor(0.1);
        RecyclerView grid = activity.findViewById(R.id.category_content);
        // Zero items together with a GONE progress bar show that loading finished with no courses,
        // rather than still running.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // Up returns to a subject with courses, which reload before the two rights reach the
        // course opened below.
        host.key("up");
        host.waitFor(0.1);
        host.key("right");
        host.key("right");
        host.key("ok");
        assertEquals(DetailActivity.class, host.top().getClass());
        assertEquals("10026", host.top().getIntent().getStringExtra("course_id"));
    }
}
