/*
 * Starts DetailActivity with nothing but a videoUrl extra, the case that JSInterface.playByUrl
 * covers, after setting the starBaby preference. It then reads the player's state, and reads the
 * activity's result through its Robolectric shadow.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.video.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /** JSInterface.playByUrl: a bare video URL plays full screen only; Back twice leaves with RESULT_OK. */
    @Test
    public void bareVideoUrlPlaysFullScreenUntilBackTwice() {
        // Stored before start so the preference is already there when the screen is created.
        PreferenceUtils.putBoolean("starBaby", true);
        Activity detail = host.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("videoUrl", "http://vod.learning-portal.example/v/1000101.mp4"));
        // Gives the player time to prepare from the media shadow before isPlaying is read.
        host.waitFor(0.5);
        VideoPlayer player = detail.findViewById(R.id.videoView);
        assertTrue(player.isPlaying());
        assertTrue(player.isFullScreen());
        host.key("back");
        host.key("back");
        // The result code is the value the activity passed to setResult; a null host.top() then
        // shows that no activity is left.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNull(host.top());
    }
}
