package cn.galletix.xjcartoon4migu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.ui.activity.ThirdPartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WisdomEdenActivityTest {
    private static final String VIDEO = "http://vod.learning-portal.example/v/1000101.mp4";
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void cartoonPagePlaysOrdersAndOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.login("13800000001", "123456");
        // the intent dispatchPages builds for an XJIA card
        WisdomEdenActivity eden = (WisdomEdenActivity) host.start(new Intent(app, WisdomEdenActivity.class));
        assertTrue(host.page(), host.page().startsWith("http://portal.example/cartoon/index.html?time="));
        WisdomEdenActivity.JSInterface js = (WisdomEdenActivity.JSInterface) shadowOf(eden.mwebView).getJavascriptInterface("androidjs");

        js.playVideo(VIDEO, 100, 100, 320, 180);
        host.settle();
        assertTrue(eden.mvideoView.isPlaying());
        js.hiddenVideo();
        host.settle();

        js.fullScreenPlayVideo(VIDEO);
        host.settle();
        FullScreenPlayActivity full = (FullScreenPlayActivity) host.top();
        assertEquals(VIDEO, shadowOf(full.videoView).getVideoPath());
        assertTrue(full.videoView.isPlaying());
        host.key("ok");
        assertFalse(full.videoView.isPlaying());
        assertNotNull(host.frontDialog());
        host.key("ok");
        assertNull(host.frontDialog());
        assertTrue(full.videoView.isPlaying());
        host.key("back");
        assertEquals(eden, host.top());
        assertEquals("javascript:fromFullScreenPlay();", host.page());

        js.gotoOrderPage("1505001", "1", "20.00", js.getUserId());
        ShadowActivity.IntentForResult order = shadowOf(eden).getNextStartedActivityForResult();
        assertEquals("com.cyvevo.open", order.intent.getAction());
        assertEquals(ThirdPartActivity.class.getName(), app.getPackageManager().resolveActivity(order.intent, 0).activityInfo.name);
        assertEquals("1505001", order.intent.getStringExtra("id"));
        assertEquals("1", order.intent.getStringExtra("type"));
        assertEquals("u1001", js.getUserId()); // 13800000001 in the data
        shadowOf(eden).receiveResult(order.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:succeedOrder('true');", host.page());
        for (int i = 0; i < 50 && host.server.statisticsCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, host.server.statisticsCount());

        js.gotoGame("http://portal.example/cartoon/game.html", "http://portal.example/cartoon/list.html");
        host.settle();
        assertEquals(WebGameActivity.class, host.top().getClass());
        assertEquals("http://portal.example/cartoon/game.html", host.page());
        host.key("back");
        assertEquals("http://portal.example/cartoon/list.html", host.page());
    }
}
