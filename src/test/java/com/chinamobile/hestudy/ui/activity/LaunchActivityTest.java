/*
 * Launches the app with no intent and follows its first screen. The splash picture has an image
 * and is still shown after a wait of 2.5 but gone after one more wait of 1. At that point the
 * update dialog built from the server's record is in front. Two backs bring up a LogoutDialog, and
 * left then ok on it leaves no activity open.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.custom.LogoutDialog;
import com.chinamobile.hestudy.ui.custom.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void splashThenTheServersUpdateNotesThenBackAsksToLeave() {
        // Confirms that the test runs with the app's own App class as its application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Activity activity = host.launch(null);
        assertEquals(LaunchActivity.class, activity.getClass());
        ImageView picture = activity.findViewById(R.id.launch_picture);
        assertNotNull(picture.getDrawable());
        // These two waits put the end of the splash between 2.5 and 3.5 of waiting.
        host.waitFor(2.5);
        assertEquals(View.VISIBLE, picture.getVisibility());
        host.waitFor(1);
        assertEquals(View.GONE, picture.getVisibility());
        assertTrue(host.frontDialog() instanceof UpdateDialog);
        // the data's update record: version OTT_V2.4.0, notes split at ';'
        assertTrue(host.texts(), host.texts().contains("版本号：2.4.0 | 新增少儿点唱机 | 优化播放体验 | 修复已知问题"));
        host.key("back");
        host.key("back");
        assertTrue(host.frontDialog() instanceof LogoutDialog);
        // Left moves the focus to the dialog button that leaves, and ok presses it.
        host.key("left");
        host.key("ok");
        assertNull(host.top());
    }
}
