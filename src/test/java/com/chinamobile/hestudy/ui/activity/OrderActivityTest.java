/*
 * Drives the order flow end to end under Robolectric through a Host helper that launches the app,
 * logs in, presses remote keys and waits. A course's detail is fetched from the test server and
 * passed in a Bundle to SingleOrderActivity, and ok there opens OrderActivity. From that screen
 * the test decodes both QR images and checks that they are renewed after the screen is covered. It
 * then takes the phone-bill path to an unpaid result, rebinds the paying phone until a wrong code
 * is refused, and leaves through the exit dialog. Each test's Host owns a server that the @After
 * method stops.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.result.DetailInfo;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OrderActivityTest {
    /**
     * JUnit builds a fresh test instance for each test method, so every test gets its own Host and
     * server.
     */
    private final Host host = new Host();

    @After
    public void stop() {
        // Runs after every test, passed or failed, so the server started by this Host is stopped.
        host.server.stop();
    }

    @Test
    public void aPackageOfTheCourseIsOrderedByQrAndPhoneBillButStaysUnpaidAndAWrongBindCodeIsRefused() throws Exception {
        // The app is launched and given time to finish starting before the login and the order
        // screens.
        host.launch(null);
        host.waitFor(6);
        host.login("13800000001", "123456");
        // the course as the detail screen reads it, handed on as DetailFragment.goToOrderView does
        Course course = Utils.json2obj(NetManager.majorApi().getDetailInfo(Params.call().add("contentId", "10032").toJson())
                .execute().body(), DetailInfo.class).course;
        Bundle bundle = new Bundle();
        bundle.putParcelable("course_model", course);
        host.start(new Intent(RuntimeEnvironment.getApplication(), SingleOrderActivity.class).putExtras(bundle));
        host.waitFor(1);
        host.key("ok");
        // The cast holds only if ok on the package screen has put OrderActivity on top; any other
        // screen throws ClassCastException here.
        OrderActivity order = (OrderActivity) host.top();
        String texts = host.texts();
        // host.texts() joins the screen's texts with " | ", and passing it as the message prints
        // the whole screen when the check fails.
        assertTrue(texts, texts.contains("全能学习包 | 价格:20.00 | 30.00"));

        host.key("up");
        host.key("up");
        host.key("right");
        // Each QR image must decode to a pay link whose trade parameter is T followed by digits.
        assertTrue(qr(order, R.id.order_iv_two_code).matches("http://.*/qr/pay\\?trade=T\\d+"));
        host.key("right");
        assertTrue(qr(order, R.id.order_iv_two_code_wx).matches("http://.*/qr/pay\\?trade=T\\d+"));
        // After waiting, the unpaid trade must leave the order screen on top with no dialog open.
        host.waitFor(4);
        assertEquals(order, host.top());
        assertEquals(null, host.frontDialog());

        // covered by another screen and back: the QR codes are renewed and the payment polling goes on
        String shown = qr(order, R.id.order_iv_two_code_wx);
        host.start(new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class));
        host.key("back");
        // The log is cleared only after coming back, so the later check sees only requests sent
        // after the return.
        ShadowLog.clear();
        host.waitFor(4);
        assertEquals(order, host.top());
        assertNotEquals(shown, qr(order, R.id.order_iv_two_code_wx));
        assertTrue(ShadowLog.getLogsForTag("MGXT").stream()
                .anyMatch(l -> l.msg.startsWith("Sending request") && l.msg.contains("/queryTradeResult")));

        // phone bill: SMS code from the SDK, six digits on the popup keyboard, order
        host.key("left");
        host.key("left");
        host.key("down");
        host.key("down");
        host.key("right");
        host.key("ok");
        host.keys("left", "ok", "ok", "ok", "ok", "ok", "ok");
        host.key("down");
        host.key("down");
        host.key("down");
        host.key("ok");
        // toast() reads the latest toast, so this is the answer to the order just confirmed.
        assertEquals("未支付", toast());
        assertEquals(order, host.top());

        // another paying phone: unbind, then a wrong code is refused by the server
        host.key("up");
        host.key("up");
        host.key("right");
        host.key("ok");
        host.key("ok");
        // the number just unbound, typed again, is refused as the one already bound
        host.type(R.id.grid_key, "13800000001");
        assertEquals("当前手机号已绑定，请更换新手机号", ((TextView) order.findViewById(R.id.order_tv_phone_hint)).getText().toString());
        host.keys("up", "ok");
        // Eleven presses of the delete key clear the eleven-digit number typed above.
        host.type(R.id.grid_key, Collections.nCopies(11, "删除").toArray(new String[0]));
        host.keys("left", "ok", "right", "right", "ok", "down", "down", "left");
        host.keys("ok", "ok", "ok", "ok", "ok", "ok", "ok", "ok", "ok");
        host.key("ok");
        assertEquals("验证码已发出，请注意查收", toast());
        host.keys("left", "ok", "ok", "ok", "ok", "ok", "ok");
        host.key("down");
        host.key("ok");
        assertEquals("验证码错误", ((TextView) order.findViewById(R.id.order_tv_phone_hint)).getText().toString());
        // No paying number is saved after the refused code.
        assertEquals("", PreferenceUtils.get("payMsisdn"));

        // leaving: the exit dialog, then "app_pay_fail" back to the package screen
        host.key("back");
        assertTrue(host.texts().contains("确定放弃订购吗？"));
        host.key("right");
        host.key("ok");
        // Confirming the exit dialog closes OrderActivity and leaves the package screen on top.
        assertEquals(SingleOrderActivity.class, host.top().getClass());
        // the dialog's, then the one the package screen sends on ChannelPay's onError
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "app_pay_fail".equals(i.getAction())).count() > 1);
    }

    /**
     * Reads the custom toast layout's text view; it throws NullPointerException if no toast has
     * been shown yet.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv_content)).getText().toString();
    }

    /**
     * Copies the image's pixels row by row into a w*h array (a 300 by 300 image gives 90000 ints),
     * binarizes them and decodes the QR code. The PURE_BARCODE hint tells the reader that the
     * image holds only the code. An image with no readable code throws from decode.
     */
    private static String qr(OrderActivity order, int id) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) order.findViewById(id)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
