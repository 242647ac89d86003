/*
 * Drives the web page screen under Robolectric against the test host's server. It opens the FAQ
 * and feedback pages and checks which links the WebViewClient leaves to the WebView. It then calls
 * the JavaScript bridge registered as "ott_UES" the way a page would and reads back each answer, a
 * javascript: URL naming the page's callback and the tag it passed. Most bridge calls are followed
 * by host.settle() before their effect is checked. Each test instance makes its own Host, and its
 * server is stopped after every test.
 */
package com.chinamobile.hestudy.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.activity.OrderActivity;
import com.chinamobile.hestudy.ui.activity.SearchActivity;
import com.chinamobile.hestudy.ui.activity.ThirdPartActivity;
import com.chinamobile.hestudy.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String FAQ = "http://www.eduportal.example/p/ott_qanda.jsp";
    private static final String FEEDBACK = "http://www.eduportal.example/p/ott_feedback.jsp";
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Starts WebActivity with the page address in the "web_url" extra, then checks that this
     * activity came to the front and that the shown page is that address, so later steps start
     * from a loaded page.
     */
    private Activity open(String url) {
        // the intent MineActivity builds for its FAQ and feedback cards
        Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("web_url", url));
        assertEquals(WebActivity.class, page.getClass());
        assertEquals(url, host.page());
        return page;
    }

    @Test
    public void pagesOpenAndTheirBridgeDoesWhatThePageAsks() throws Exception {
        Activity faq = open(FAQ);
        WebView web = faq.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the WebView loads the feedback link itself, since both pages are on the same
        // site; true for the other site means the client takes the link over instead of loading
        // it.
        assertFalse(client.shouldOverrideUrlLoading(web, link(FEEDBACK)));
        assertTrue("a link to another site stays out of reach of the bridge",
                client.shouldOverrideUrlLoading(web, link("http://elsewhere.example/page.html")));
        Activity page = open(FEEDBACK);
        JSInterface js = bridge(page);

        // Logs in first so the bridge has a tokenId to report; the stored value is read back to
        // compare with what the page receives.
        host.login("13800000001", "123456");
        String stored = PreferenceUtils.get("tokenId");
        js.getUserLogin("onLogin", "true", "t1");
        host.settle();
        // The answer must call onLogin with the tag t1 and a JSON body holding the stored tokenId
        // and resultCode 200.
        assertTrue(stored + " " + host.page(), host.page().startsWith("javascript:onLogin('t1','{")
                && host.page().contains("\"tokenId\":\"" + stored + "\"") && host.page().contains("\"resultCode\":\"200\""));
        // Asks for the play address of lesson 1000101; the onLesson answer for tag t2 must name
        // that lesson's .mp4 file.
        js.getLessonPlay("1000101", "onLesson", "t2");
        host.settle();
        assertTrue(host.page(), host.page().startsWith("javascript:onLesson('t2','{") && host.page().contains("1000101.mp4"));

        js.go("ues://www.eduportal.example/p/ott_more.jsp");
        host.settle();
        assertEquals("http://www.eduportal.example/p/ott_more.jsp", host.page());
        host.key("back");
        assertEquals(page, host.top());
        js.goSearch(); // the search screen has its own test: its intent is taken, not opened
        assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // close finishes the feedback page, which leaves the FAQ page on top.
        js.close();
        host.settle();
        assertEquals(faq, host.top());

        // Paying for 1505001 with type 1 must start ThirdPartActivity for result with request code
        // 274 and those two extras; peek, unlike get, leaves the intent queued, and after settling
        // the top screen is an OrderActivity naming the package.
        bridge(faq).userPay("1505001", "onPay", "1", "t3");
        ShadowActivity.IntentForResult order = shadowOf(faq).peekNextStartedActivityForResult();
        assertEquals(ThirdPartActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals(274, order.requestCode);
        assertEquals("1505001", order.intent.getStringExtra("id"));
        assertEquals("1", order.intent.getStringExtra("type"));
        host.settle();
        assertEquals(OrderActivity.class, host.top().getClass());
        assertTrue(host.texts(), host.texts().contains("全能学习包"));
        // Handing RESULT_OK for that intent back to the FAQ page must make it call onPay with tag
        // t3 and resultCode 200.
        shadowOf(faq).receiveResult(order.intent, Activity.RESULT_OK, null);
        String answer = shadowOf((WebView) faq.findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onPay('t3','{") && answer.contains("\"resultCode\":\"200\""));

        // a page calls its bridge on the WebView's own thread, not on the main one
        Executors.newSingleThreadExecutor().submit(() -> bridge(faq).userPay("10016", "onPay", "0", "t4")).get();
        // Even from that thread, the order for course 10016 must reach OrderActivity, whose text
        // starts with the course title.
        host.settle();
        assertEquals(OrderActivity.class, host.top().getClass());
        assertTrue(host.texts(), host.texts().startsWith("小学语文一年级上册"));

        // Logging out through the bridge must clear the stored login.
        bridge(faq).loginOut();
        assertFalse(PreferenceUtils.isLogin());
    }

    /**
     * A main-frame GET request with a user gesture and no headers. It carries enough for
     * shouldOverrideUrlLoading(WebView, WebResourceRequest) to read the address.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The object the activity added to its WebView under the name "ott_UES", cast to JSInterface.
     * The shadow keeps it, so the test can call its methods directly.
     */
    private static JSInterface bridge(Activity page) {
        return (JSInterface) shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("ott_UES");
    }
}
