/*
 * Tests the place and grade selector for a logged-in user. It checks each step's choices as full
 * text. It confirms that StudentActivity opens with that grade's subjects. The choice must be
 * saved to the account, which the test reads back by logging in again through the API. Opening a
 * subject card then starts DetailActivity with the right course id.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SelectorActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void chosenPlaceAndGradeAreKeptAndGiveTheirSubjects() throws Exception {
        // Logging in first lets the choice be saved to the account.
        host.login("13800000001", "123456");
        // as the side menu's 小学中学 entry starts it
        host.start(new Intent(RuntimeEnvironment.getApplication(), SelectorActivity.class));
        host.waitFor(0.3);
        // The full text is compared, so the order of places and labels matters too.
        assertEquals("北京 | 上海 | 江苏 | 浙江 | 广东 | 四川 | 学段 | 年级 | 确定 | ", host.texts());
        host.key("ok");
        host.key("ok");
        host.waitFor(0.3);
        assertEquals("江苏 | 初中 | 七年级 | 八年级 | 九年级 | 确定 | ", host.texts());
        host.key("ok");
        host.key("ok");
        host.waitFor(0.3);
        assertEquals(StudentActivity.class, host.top().getClass());
        assertTrue(host.texts(), host.texts().startsWith("精选 | 语文 | 数学 | 英语 | 物理 | 语文精品课程 | 数学精品课程 | 初中九年级 | 江苏 | "));
        // The password goes through Utils.aes the same way the app sends it, and userInfo holds
        // the ids saved by the selector.
        JsonObject kept = NetManager.majorApi().login(Params.call().add("msisdn", "13800000001")
                .add("password", Utils.aes("123456")).toJson()).execute().body().getAsJsonObject("userInfo");
        // The four ids are joined with "/" so that one failure shows all of them.
        assertEquals("32/3201/23/2", kept.get("provinceId").getAsString() + "/" + kept.get("cityId").getAsString()
                + "/" + kept.get("gradeId").getAsString() + "/" + kept.get("schoolPhaseId").getAsString());
        host.key("down");
        host.waitFor(0.3);
        // Moving down switches the student screen to the subject's course rows.
        assertTrue(host.texts(), host.texts().contains("物理 | 同步课程 | 主题课程 | 初中九年级"));
        host.key("right");
        host.key("ok");
        assertEquals(DetailActivity.class, host.top().getClass());
        assertEquals("10038", host.top().getIntent().getStringExtra("course_id"));
    }
}
