package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.video.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChildrenActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void childrenHomeOpensChannelsPartnersAndTheJukebox() {
        // what BaseActivity.dispatchPages starts for a QZYE card
        host.start(new Intent(RuntimeEnvironment.getApplication(), ChildrenActivity.class));
        // 小伙伴专区 (848216) and the ranking (856444) from the server
        assertTrue(host.texts(), host.texts().startsWith("小猪佩奇 | 汪汪队 | 超级飞侠 | 宝宝巴士 | 更多小伙伴 | 小猪佩奇第一季 | 汪汪队立大功 |"));

        host.keys("up", "ok"); // a channel (频道 848215) of the top row: 儿歌馆 853522
        assertEquals(ChildrenChannelActivity.class, host.top().getClass());
        assertEquals("儿歌多多 | 宝宝巴士儿歌 | 小小音乐家 | ", host.texts());
        host.keys("right", "right", "right"); // past the row's end: the next channel, 知识馆 853523
        assertEquals("三字经 | 十万个为什么 | 洪恩识字 | ", host.texts());
        host.keys("ok"); // the switch hands the focus on to the new channel's card
        assertEquals(DetailActivity.class, host.top().getClass());
        assertEquals("10006", host.top().getIntent().getStringExtra("course_id"));
        host.keys("back", "back", "left"); // from 知识馆's first card back to 儿歌馆
        assertEquals("儿歌多多 | 宝宝巴士儿歌 | 小小音乐家 | ", host.texts());
        assertTrue(host.top().getWindow().getDecorView().findFocus() instanceof ImageCardView);

        host.keys("back", "down", "down", "right", "right", "right", "right", "right", "ok"); // 更多小伙伴
        assertEquals(PartnerActivity.class, host.top().getClass());
        host.keys("right");
        assertTrue(host.texts(), host.texts().matches("(小猪佩奇|汪汪队|超级飞侠|宝宝巴士|洪恩) \\| "));

        host.waitFor(1); // the partner page takes one key each half second
        host.keys("back", "left", "left", "left", "left", "left", "ok"); // the DCJ card 1488149
        assertEquals(JukeboxActivity.class, host.top().getClass());
        VideoPlayer player = host.top().findViewById(R.id.videoView);
        TextView song = host.top().findViewById(R.id.jukebox_lesson_title);
        assertTrue(host.texts(), host.texts().startsWith("小小音乐家 | 儿歌多多 | 宝宝巴士儿歌 | 少儿英语启蒙 | "));
        host.keys("down", "ok");
        host.waitFor(0.5);
        assertEquals("小星星", song.getText().toString());
        assertTrue(player.isPlaying());

        // a charged course: its free first lesson plays, the next one, not ordered, doesn't
        host.keys("down", "down", "ok");
        host.waitFor(0.5);
        assertEquals("ABC字母歌", song.getText().toString());
        assertTrue(player.isPlaying());
        host.keys("right", "down", "right", "ok"); // 下一首
        assertFalse(player.isPlaying());
        assertTrue(host.texts(), host.texts().contains("该课程尚未买单,按确认键立即订购"));
    }
}
