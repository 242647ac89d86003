/*
 * Checks the brand zone against the test server: its grid of seven brands, the route from the
 * third brand to a TemplateActivity, and the brand topic that starts playing its first course and
 * shows a QR code. Playback is seen through ShadowMediaPlayer's info provider, which records every
 * data source a player is given. The QR bitmap is decoded with ZXing to compare the URL it holds.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.video.VideoPlayer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BrandZoneActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void brandsOfTheServerOpenTemplatesAndTheBrandTopicPlaysItsFirstCourseWithItsQrCode() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // The provider is called for each data source set on a player; it records the source and
        // reports a 60000 ms duration and a 10 ms prepare delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 10);
        });
        // as the side menu's "更多品牌" starts it
        host.start(new Intent(RuntimeEnvironment.getApplication(), BrandZoneActivity.class));
        RecyclerView grid = host.top().findViewById(R.id.brand_zone_gv);
        assertEquals(7, grid.getAdapter().getItemCount());
        // Position 2 is the third brand, and its cover path carries catalog 968361, the catalog
        // that the rights and ok below open.
        ImageCardView card = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.brand_item_image);
        assertTrue(card.getImageUrl(), card.getImageUrl().contains("/cover/968361_0_"));

        // Two rights from the first card land on position 2, the card checked above.
        host.key("right");
        host.key("right");
        host.key("ok");
        Intent template = host.top().getIntent();
        assertEquals(TemplateActivity.class.getName(), template.getComponent().getClassName());
        assertEquals("968361", template.getStringExtra("catalog_id"));
        assertEquals("牛津英语", template.getStringExtra("catalog_title"));
        assertEquals("MBPPG", template.getStringExtra("param_desc"));

        host.key("back");
        // Back on the grid, two lefts return to the first card, and down reaches the card that
        // opens BBCTopicActivity.
        host.key("left");
        host.key("left");
        host.key("down");
        host.key("ok");
        // Lets the topic load its courses and start the player.
        host.waitFor(1);
        BBCTopicActivity topic = (BBCTopicActivity) host.top();
        String texts = host.texts();
        for (String s : new String[]{"BBC纪录片", "BBC自然纪录片。", "BBC地球脉动", "BBC蓝色星球"}) {
            assertTrue(texts, texts.contains(s));
        }
        assertTrue(((VideoPlayer) topic.findViewById(R.id.videoView)).isPlaying());
        // A singleton list shows that exactly one source was played: the first course's video.
        assertEquals(Collections.singletonList(DataSource.toDataSource("http://vod.learning-portal.example/v/1001201.mp4")), played);
        // The bitmap is read back as ARGB pixels, which RGBLuminanceSource turns into luminance;
        // PURE_BARCODE tells the reader the image holds only the code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) topic.findViewById(R.id.bbc_two_code)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals("http://m.study.example/course/10012.html", url);
    }
}
