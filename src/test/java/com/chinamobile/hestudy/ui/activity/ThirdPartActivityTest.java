/*
 * Tests ThirdPartActivity as another app reaches it through an intent with action com.cyvevo.open.
 * A login request logs the user in and returns the token in the result intent, and the app's
 * content provider then serves the token, user id and device id. A second login request while
 * logged in finishes at once with the same token. Logging out from Mine clears the provider row. A
 * package request opens that package's order screen, and backing out of it cancels the caller's
 * result.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ThirdPartActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /** Another app's request, as its intent reaches the app: action com.cyvevo.open. */
    private Activity request(Intent extras) {
        // The action alone routes the intent, and the caller's extras are copied onto it.
        return host.start(new Intent("com.cyvevo.open").putExtras(extras));
    }

    /**
     * Null projection and selection return every column and row. The caller must close the cursor,
     * as the try-with-resources blocks do.
     */
    private static Cursor provider() {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://hestudy.authority/third_part"), null, null, null, null);
    }

    @Test
    public void aLoginRequestReturnsTheUsersTokenWhichTheProviderServesUntilLogout() {
        host.launch(null);
        host.waitFor(6);
        Activity third = request(new Intent().putExtra("login", true));
        host.key("right"); // the account tab hands the focus to the keyboard
        host.waitFor(0.1);
        host.type(R.id.view_login_keyboard, "13800000001", "下一项", "123456", "下一项");
        host.key("ok");
        // shadowOf reads the result code and intent that the activity set for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        String token = PreferenceUtils.get("user_token");
        assertTrue(token.length() > 0);
        assertEquals(token, shadowOf(third).getResultIntent().getStringExtra("user_token"));

        try (Cursor row = provider()) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // getColumnIndex gives -1 for a missing column, and getString then throws.
            assertEquals(token, row.getString(row.getColumnIndex("user_token")));
            assertEquals("u1001", row.getString(row.getColumnIndex("user_id")));
            assertEquals(Utils.getDeviceId(), row.getString(row.getColumnIndex("device_id")));
        }

        // asked again while logged in, it answers at once
        Activity again = Robolectric.buildActivity(ThirdPartActivity.class,
                new Intent("com.cyvevo.open").putExtra("login", true)).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(token, shadowOf(again).getResultIntent().getStringExtra("user_token"));

        // Mine's logout clears the row's login
        Activity mine = host.start(new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
        // Focusing the account card and pressing ok opens the logout confirmation. settle then
        // lets the logout's work finish before the provider is read.
        mine.findViewById(R.id.mine_rl_user).requestFocus();
        host.key("ok");
        host.frontView().findViewById(R.id.btn_select_yes).performClick();
        host.settle();
        try (Cursor row = provider()) {
            row.moveToFirst();
            // The row stays, but its token and user id are cleared.
            assertEquals("", row.getString(row.getColumnIndex("user_token")));
            assertEquals("", row.getString(row.getColumnIndex("user_id")));
        }
    }

    @Test
    public void aPackageRequestLeadsToItsOrderScreenAndBackCancels() {
        host.launch(null);
        host.waitFor(6);
        host.login("13800000002", "abc123");
        // The id and type extras name the package to order.
        Activity third = request(new Intent().putExtra("id", "1505001").putExtra("type", "1"));
        assertEquals(OrderActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("全能学习包"));
        host.key("back");
        // Back opens the exit dialog, and right then ok confirm leaving.
        host.key("right");
        host.key("ok");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
        assertTrue(third.isFinishing());
    }
}
