/*
 * Sets up a logged-in account with two purchases on the test server and one local history entry.
 * It then walks through MineActivity by focusing a view and pressing ok: the user header and last
 * watched course, the member package dialog, the bills screen with its two tabs, and the logout
 * confirmation. The purchases are stored on the server for user u1001, and the package dialog and
 * the bills read them back from there.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.database.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MineActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Casts the view found by id to TextView; this throws if the id is missing or the view is not
     * a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mineShowsTheAccountThePackagesAndTheBillsAndLogsOut() throws Exception {
        // a login, as LoginPresenter keeps it, its purchases and a watched course
        host.login("13800000001", "123456");
        // Buys course 10021 and package 1505002; both expire far in the future, so they stay
        // valid, which the ordered mark and the bills' expiry text rely on.
        host.server.pay("u1001", "10021", "2024-02-10 09:30:00", "2099-12-31 23:59:59");
        host.server.pay("u1001", "1505002", "2024-03-01 10:00:00", "2099-12-31 23:59:59");
        Course watched = new Course();
        watched.contentId = "10021";
        watched.contentName = "初中数学七年级";
        // Written straight to the local history so the mine screen's history tile has 初中数学七年级 to
        // show.
        DBUtils.call().add2History(watched);

        Activity mine = host.start(new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
        assertEquals("小明", text(mine.getWindow().getDecorView(), R.id.mine_tv_user_name));
        ImageView head = mine.findViewById(R.id.mine_iv_user_header);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertNotNull(head.getDrawable());
        assertEquals("初中数学七年级", text(mine.findViewById(R.id.mine_iv_history), R.id.mine_subtitle));

        // member packages: the server's month packages; the ordered one is marked and not sold again
        mine.findViewById(R.id.mine_ll_member).requestFocus();
        host.key("ok");
        // a card's tip shows while it has the focus, which the dialog may give the first one
        assertTrue(host.texts(), host.texts().matches("(?s).*全能学习包 \\| 30天有效期 \\| ¥20\\.00 \\| ¥30\\.00 \\| "
                + "(全部课程随心学 \\| )?少儿英语包 \\| 30天有效期 \\| ¥15\\.00 \\| 中小学同步包.*"));
        RecyclerView packages = host.frontView().findViewById(R.id.vip_rv_content);
        // The second card, 少儿英语包, is package 1505002, which was paid above, so only it shows
        // iv_payed.
        assertEquals(View.VISIBLE, packages.getChildAt(1).findViewById(R.id.iv_payed).getVisibility());
        assertEquals(View.INVISIBLE, packages.getChildAt(0).findViewById(R.id.iv_payed).getVisibility());
        // An ordered package only shows the toast 您已订购; the null next start shows that no order
        // screen opened.
        packages.getChildAt(1).performClick();
        assertEquals("您已订购", Host.toastText(ShadowToast.getLatestToast()));
        assertNull(shadowOf(mine).getNextStartedActivityForResult());
        packages.getChildAt(0).performClick();
        // The unordered package starts OrderActivity for result from the mine activity.
        assertEquals(OrderActivity.class.getName(), shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
        host.key("back");

        // bills: course orders and month packages from the server, a package past its expiry marked
        mine.findViewById(R.id.mine_iv_bill).requestFocus();
        host.key("ok");
        Activity bills = host.top();
        // A course order line shows the name, 5.00元, the order date written with slashes although
        // pay was given dashes, the masked account and the expiry.
        assertTrue(host.texts().contains("初中数学七年级 | 5.00元 | 2024/02/10 | 138****0001 | 2099/12/31"));
        ((RecyclerView) bills.findViewById(R.id.bill_rv)).getChildAt(0).performClick();
        assertEquals("10021", shadowOf(bills).getNextStartedActivityForResult().intent.getStringExtra("course_id"));
        // Right switches to the package tab, which lists an older package from the server's own
        // data alongside the one paid above.
        host.key("right");
        assertTrue(host.texts().contains("20.00 | 2023/01/05 | 138****0001 | 已失效 | 15.00 | 2024/03/01 | 138****0001 | 有效期至\n2099/12/31"));
        host.key("back");

        mine.findViewById(R.id.mine_rl_user).requestFocus();
        host.key("ok");
        // Pressing yes in the logout dialog must reset the header to the login prompt and clear
        // the stored login.
        host.frontView().findViewById(R.id.btn_select_yes).performClick();
        assertEquals("未登录，点击登录", text(mine.getWindow().getDecorView(), R.id.mine_tv_user_name));
        assertFalse(PreferenceUtils.isLogin());
    }
}
