package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;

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
    public void launcherShowsTheSplashThroughApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Activity activity = host.launch(null);
        assertEquals(LaunchActivity.class, activity.getClass());
        ImageView picture = activity.findViewById(R.id.launch_picture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
    }
}
