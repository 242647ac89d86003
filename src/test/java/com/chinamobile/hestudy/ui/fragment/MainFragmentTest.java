/*
 * Tests the home screen. The test launches the app, dismisses the update dialog and checks the
 * catalog names on the cards of the top and bottom rows. It also checks that the hot words are
 * saved and that the first top card has the focus. The side menu opens on left and lists its
 * entries. Ok on the third top card then starts TemplateActivity with that card's catalog id and
 * param_desc.
 */
package com.chinamobile.hestudy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.ui.activity.TemplateActivity;
import com.chinamobile.hestudy.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainFragmentTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void homeShowsCatalog713955AndOpensTheCardsScreen() {
        Activity home = host.launch(null);
        // The wait lets the home load its catalogs and show the update dialog, which back then
        // closes.
        host.waitFor(3.5);
        host.key("back"); // the update dialog
        ViewGroup top = home.findViewById(R.id.main_top);
        ViewGroup bottom = home.findViewById(R.id.main_bottom);
        // The names come from the Catalog each card holds as tag data, not from the card's visible
        // text.
        assertEquals(Arrays.asList("专题分类", "亲子幼儿", "名师课堂", "精品推荐", "BBC纪录片", "点唱机"), names(top, 0));
        // the bottom row starts with the three "recently watched" cards
        assertEquals(Arrays.asList("同步课堂", "牛津英语", "新东方", "卡通乐园", "暑期活动", "少儿英语包OTT"), names(bottom, 3));
        assertTrue(PreferenceUtils.get("hotWords").contains("小猪佩奇"));
        // The first top card must hold the focus once the home is loaded.
        assertSame(top.getChildAt(0), home.getWindow().getDecorView().findFocus());

        host.key("left"); // the side menu: catalog 968358's first four, then category_name
        assertTrue(host.texts(), host.texts().contains("中学课堂 | 小学中学 | 牛津英语 | 新东方 | 更多品牌 | 亲子幼儿 |"));
        assertTrue(home.findViewById(R.id.main_menu).hasFocus());
        host.key("right");
        host.key("right");
        host.key("right");
        // After the three rights the focus must be on the top row's third card.
        assertSame(top.getChildAt(2), home.getWindow().getDecorView().findFocus());
        host.key("ok");
        assertEquals(TemplateActivity.class, host.top().getClass());
        assertEquals("713961", host.top().getIntent().getStringExtra("catalog_id"));
        assertEquals("MBHB", host.top().getIntent().getStringExtra("param_desc"));
    }

    /**
     * Reads each child's Catalog tag from index from to the end; a child without that tag would
     * throw NullPointerException.
     */
    private static List<String> names(ViewGroup row, int from) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < row.getChildCount(); i++) {
            out.add(((Catalog) row.getChildAt(i).getTag(R.id.tag_data)).catalogName);
        }
        return out;
    }
}
