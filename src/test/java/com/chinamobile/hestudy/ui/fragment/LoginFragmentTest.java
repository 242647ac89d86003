package com.chinamobile.hestudy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.activity.MineActivity;
import com.chinamobile.hestudy.ui.adapter.KeyBoardAdapter;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LoginFragmentTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /** Mine's account card is a login gate: ok on it opens the login dialog. */
    private Activity openLogin() {
        Activity mine = host.start(new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
        mine.findViewById(R.id.mine_rl_user).requestFocus();
        host.key("ok");
        return mine;
    }

    private static String name(Activity mine) {
        return ((TextView) mine.findViewById(R.id.mine_tv_user_name)).getText().toString();
    }

    @Test
    public void passwordLoginShowsTheServersErrorLogsInAndIsKeptAtTheNextStart() throws Exception {
        Activity mine = openLogin();
        host.key("right"); // the account tab hands the focus to the keyboard
        host.waitFor(0.1);
        host.type(R.id.view_login_keyboard, "下一项", "111111", "下一项"); // no phone number
        host.key("ok");
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(host.frontDialog());
        host.key("up");
        host.key("up");
        host.key("right"); // phone field, then the keyboard
        host.type(R.id.view_login_keyboard, "13800000001", "下一项", "下一项");
        host.key("ok");
        assertEquals("用户名或密码错误", Host.toastText(ShadowToast.getLatestToast()));
        assertFalse(PreferenceUtils.isLogin());
        host.key("up");
        host.key("right"); // password field, then the keyboard
        host.frontView().findViewWithTag(KeyBoardAdapter.ICON_CLEAR).performClick();
        host.type(R.id.view_login_keyboard, "123456", "下一项");
        host.key("ok");
        assertNull(host.frontDialog());
        assertEquals("小明", name(mine));

        // logout, then the saved account is offered at the next login
        host.key("ok");
        host.frontView().findViewById(R.id.btn_select_yes).performClick();
        assertEquals("未登录，点击登录", name(mine));
        host.key("ok");
        host.waitFor(0.2);
        assertTrue(host.texts().contains("13800000001"));
        host.key("ok");
        assertEquals("小明", name(mine));

        // each start asks validateLogin: a valid login stays, another one is cleared
        host.launch(null);
        assertTrue(PreferenceUtils.isLogin());
        PreferenceUtils.add(PreferenceUtils.TOKEN_ID, "expired");
        host.launch(null);
        assertFalse(PreferenceUtils.isLogin());
    }

    @Test
    public void theUpperCaseKeyboardTypesACapitalPWhereItsPBelongs() throws Exception {
        // upper case: the key under Q (beside O) typed a second "O"; capital P could not be typed
        KeyBoardAdapter.isLetterUpper = false; // the keyboard as the app starts it
        openLogin();
        host.key("right"); // the account tab hands the focus to the keyboard
        host.waitFor(0.1);
        host.keys("down", "down", "right", "right", "right", "ok"); // 英: the letters
        host.waitFor(0.2);
        host.keys("down", "down", "ok"); // the case key: upper case
        host.waitFor(0.2);
        host.keys("down", "ok"); // the key under Q
        assertEquals("P", ((TextView) host.frontView().findViewById(R.id.login_et_username)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR image's pixels, for the phone's scan
    public void qrLoginLogsInOnceThePhoneOpensTheCodesLink() throws Exception {
        Activity mine = openLogin();
        ImageView code = host.frontView().findViewById(R.id.login_iv_two_code);
        assertEquals(View.VISIBLE, code.getVisibility());
        Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // the phone scans the code and opens its link, confirming with its account
        link += "&msisdn=13800000001&password=" + URLEncoder.encode(Utils.aes("123456"), "UTF-8");
        assertEquals(HttpURLConnection.HTTP_OK, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        for (int i = 0; i < 40 && host.frontDialog() != null; i++) {
            host.waitFor(0.5);
        }
        assertNull(host.frontDialog());
        assertEquals("小明", name(mine));
    }
}
