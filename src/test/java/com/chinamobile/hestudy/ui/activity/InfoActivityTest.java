/*
 * Tests the about screen, InfoActivity, against update records set on the test server. The first
 * record is a forced update (mustUpdate 1): back does not close its dialog, and ok downloads the
 * package and sends an install intent. The second record has the app's own version, so no dialog
 * opens. about() starts the screen and returns its texts once the version check has answered.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.model.result.UpdateInfo;
import com.chinamobile.hestudy.ui.custom.UpdateDialog;
import com.chinamobile.hestudy.utils.FileUtils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class InfoActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /** Mine's about entry, as MineActivity builds its intent. */
    private String about() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class));
        // Settles while 已是最新版本 is shown, so a pending check can turn into an offer; when there is
        // no update, the loop ends after 20 rounds.
        for (int i = 0; i < 20 && host.texts().contains("已是最新版本"); i++) {
            host.settle();
        }
        return host.texts();
    }

    @Test
    public void aboutOffersTheServersUpdateWhichDownloadsAndInstallsAndAForcedOneRefusesBack() throws Exception {
        host.server.setUpdate("mustUpdate", "1");
        String texts = about();
        assertTrue(texts, texts.contains("当前版本：2.3.1") && texts.contains("升级新版本"));
        host.key("ok");
        texts = host.texts();
        assertTrue(texts, texts.startsWith("版本号：2.4.0 | 新增少儿点唱机 | 优化播放体验 | 修复已知问题 | 立即更新"));
        host.key("back");
        // With mustUpdate set to 1, back leaves the update dialog in front.
        assertTrue(host.frontDialog() instanceof UpdateDialog);

        host.key("ok");
        // Settles up to 100 rounds until host.others receives an intent, here the install VIEW
        // intent sent after the download.
        for (int i = 0; i < 100 && host.others.isEmpty(); i++) {
            host.settle();
        }
        String path = new FileUtils().getDownloadPath();
        Intent install = host.others.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(path, install.getData().getPath());
        // Fetches the same update record the app received, so that its fileHash can be checked
        // against the downloaded file.
        UpdateInfo sent = NetManager.majorApi().checkUpdate(new JsonObject()).execute().body();
        // The downloaded file must have the same size as the package the test server sends.
        assertEquals(65536, new File(path).length());
        assertTrue(new FileUtils().isDownload(sent.info.fileHash, path));
        assertTrue(host.texts(), host.texts().contains("下载完成"));

        // the same version as the app's: no update offered
        host.server.setUpdate("version", "OTT_V2.3.1");
        texts = about();
        assertTrue(texts, texts.contains("已是最新版本"));
        host.key("ok");
        assertNull(host.frontDialog());
    }
}
