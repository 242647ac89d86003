/*
 * Runs a remote-control (D-pad) home screen for children, made of focusable cards, top images, a
 * right-hand content list and a bottom list. onCreate builds the views and starts a one-second
 * timer that updates the clock and network icon. It then fires five catalog requests and logs in
 * on a background thread. Responses come back through onSuccess, routed by flag to handlers that
 * fill the views and set readiness flags; the timer closes the loading dialog once all four
 * display flags are set. Clicks map each view's tag to catalog data, and jumpPage picks the
 * destination screen from the catalog entry's description string.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galletix.xjcartoon4migu.activity.WisdomEdenActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.ChilderBottomAdapter;
import com.chinamobile.hestudy.adapter.ChilderRightAdapter;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.ImageCardView;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.ui.StarBabyDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IView: the flag constants passed to each fetchData call are the values that the
 * switches in onSuccess and onFailure dispatch on. isNetworkConnected also belongs to that
 * contract, and here it is additionally polled every second through the timer.
 */
public class ChildrenActivity extends BaseActivity implements IView {

    /**
     * Title and idx, together with CatagoryId, are saved by jumpPage just before its content-list
     * request. fetIsDetailSuccess runs later on the response and reads them to build its intents
     * and analytics event. Any later jumpPage fallback overwrites them.
     */
    private String Title;
    private int idx;
    // 防重复操作设置时间
    public static final int MIN_CLICK_DELAY_TIME = 4000;
    /**
     * Request flags, one per fetchData call. The values 1, 2, 3, 5, 6 and 7 only need to differ
     * from one another so each response can be routed to its handler.
     */
    private static final int RIGHT_TOP_CHANNEL = 1;
    private static final int FLAG_MAIN = 2;
    private static final int FLAG_TOP_CHANNEL = 3;
    private static final int FLAG_BG = 5;
    private static final int FLAG_BOTTOM = 6;
    private static final int FLAG_ISDETAIL = 7;
    /**
     * Handler message codes. GET_LOGOIN_FAILURE evaluates to 104 and has no case in handleMessage,
     * so it reaches the default branch and nothing happens.
     */
    private static final int MSG_UPDATE_TIME = 100;
    private static final int GET_LOGOIN_SUCCESS = 103;
    private static final int GET_LOGOIN_FAILURE = GET_LOGOIN_SUCCESS + 1;
    /**
     * When a catalog entry's description equals one of these exactly, jumpPage opens
     * BBCTopicActivity for BBC_DESCRIPTION and TemplateActivity for HB_DESCRIPTION.
     */
    private static final String BBC_DESCRIPTION = "MBPP";
    private static final String HB_DESCRIPTION = "MBHB";
    private LoadingDialog loaddialog;
    private RelativeLayout mChildren;
    private RecyclerView mRecyclerView, mBottomRecyclerView;
    private ChilderRightAdapter mChildrenAdapter;
    private ChilderBottomAdapter mChilderBottomAdapter;
    private TextView mTimeTextView;
    private ImageView mNetwork;
    /**
     * Millisecond timestamp of the last click that jumpPage accepted; 0 means the next click
     * always passes the delay check.
     */
    private long lastClickTime = 0;
    /**
     * The eight main cards in fixed order: the two third-row cards (tags 0 and 1), then the six
     * second-row cards (tags 2 to 7). The tag is both the position here and the index into
     * mainBean's children. Index 2 is the card that receives default focus.
     */
    private Vector<ImageCardView> itemViews = new Vector<ImageCardView>();
    /**
     * The key listeners scroll this view horizontally so that the view about to take focus lands
     * near the center of the screen.
     */
    private HorizontalScrollView scrollView;
    private ImageView tv, search, arrow;
    private LinearLayout left;
    /**
     * Read once in initView; the scroll math uses half of this width as the target center line.
     */
    private int mScreenWidth;
    private DateFormat df;
    private Timer mTimer;
    private TimerTask mTask;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo, wifiNetworkInfo;
    /**
     * Starts true so that the first network check does not re-login and re-fetch. It goes false
     * while offline and back to true only inside isNetworkConnected.
     */
    private boolean isNetwork = true;
    private TopicCataloginfoBean topBean, mainBean, bottomBean;
    /**
     * Set by the four display handlers; the timer waits until all four are true. The background
     * request has no flag, so it never holds up the dialog. onFailure sets none of these flags,
     * but it cancels the dialog itself.
     */
    private boolean isTopData = false, isMainData = false,
            isBottomData = false, isRightTopData = false;
    /**
     * Created in a field initializer while the activity is being constructed on the main thread.
     * That lets the Timer thread and the login thread hand UI work over by sending empty messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    handleUpdteTime();
                    break;

                case GET_LOGOIN_SUCCESS:
                    // logoinData was written on the login thread just before that thread sent this
                    // message.
                    userLoginSuccess(logoinData);
                    break;

                default:

                    break;
            }

        }

    };
    private String date;
    /**
     * The six top-row images. initView tags them 8 to 13, so tag minus 8 is the index into
     * topBean's children.
     */
    private Vector<ImageView> topViews = new Vector<ImageView>();
    /**
     * Custom D-pad focus moves for the cards, the look and search buttons, and top images 0, 3, 4
     * and 5. Any action except ACTION_UP is handled. Returning true consumes the key so the
     * framework does not move focus; returning false leaves the default focus search in charge.
     */
    private android.view.View.OnKeyListener itemOnKeyListener = new android.view.View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.getAction() != KeyEvent.ACTION_UP) {
                // Right from look or search jumps to the default card (index 2), restarts the
                // bouncing arrow and hides the left column.
                if (v.getId() == R.id.look || v.getId() == R.id.search) {
                    itemViews.get(2).requestFocus();
                    scrollView.smoothScrollBy(0,
                            0);
                    arrow.startAnimation(rebound);
                    arrow.setVisibility(View.VISIBLE);
                    left.setVisibility(View.GONE);
                    return true;
                }
                // Every view with this listener except look and search has an Integer tag under
                // tag_top; the tag chooses which neighbor to scroll toward.
                int index = Integer.valueOf(v.getTag(R.id.tag_top).toString());
                int[] location = new int[2];
                // Cards 3 to 6 scroll so that card index+1 lands near the center. Example: screen
                // 1920, focused width 400, next card's left edge at 1500 gives move = 1500 - (960
                // - 200) = 740 pixels to the right.
                if (index > 2 && index < 7) {
                    itemViews.get(index + 1).getLocationOnScreen(location);
                    int x_right = location[0];
                    int move = x_right
                            - (mScreenWidth / 2 - v.getWidth() / 2);
                    scrollView.smoothScrollBy(move,
                            0);
                } else if (index == 7) {
                    // Card 7 ends the strip, so right moves focus into the first child of the
                    // right-hand list instead of scrolling. That list's left key sends focus back
                    // to card 7. If the list has no children yet, the key is still consumed and
                    // focus stays put.
                    if (mRecyclerView.getChildAt(0) != null) {
                        mRecyclerView.getChildAt(0).requestFocus();
                    }
                    return true;
                } else if (index == 12) {
                    // Tag 12 (the fifth top image) centers against card 5's screen position and
                    // card 2's width, not against the focused view's width.
                    itemViews.get(5).getLocationOnScreen(location);
                    int x_right = location[0];
                    int move = x_right
                            - (mScreenWidth / 2 - itemViews.get(2)
                            .getWidth() / 2);
                    scrollView.smoothScrollBy(move,
                            0);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && event.getAction() != KeyEvent.ACTION_UP) {
                // Look and search skip this block and keep default left handling.
                if (v.getId() != R.id.look && v.getId() != R.id.search) {
                    int index = Integer
                            .valueOf(v.getTag(R.id.tag_top).toString());
                    // Left from the leftmost items (cards 0 and 2 and the first top image, tag 8)
                    // shows the left column, stops the arrow animation, focuses look and scrolls
                    // back by the d36 dimension.
                    if (index == 0 || index == 2 || index == 8) {
                        left.setVisibility(View.VISIBLE);
                        arrow.clearAnimation();
                        arrow.setVisibility(View.INVISIBLE);
                        tv.requestFocus();
                        scrollView.smoothScrollBy(-(int) getResources()
                                .getDimension(R.dimen.d36), 0);
                        return true;
                    }
                    int[] location = new int[2];
                    // Tags 13 and 11 (top images) scroll toward card 4 and card 2 respectively,
                    // each centering against the width of the card just before it. This mirrors
                    // the right-key case for tag 12.
                    if (index == 13) {
                        itemViews.get(4).getLocationOnScreen(location);
                        int x_left = location[0];
                        int move = x_left
                                - (mScreenWidth / 2 - itemViews.get(3)
                                .getWidth() / 2);
                        scrollView.smoothScrollBy(move,
                                0);
                    } else if (index == 11) {
                        itemViews.get(2).getLocationOnScreen(location);
                        int x_left = location[0];
                        int move = x_left
                                - (mScreenWidth / 2 - itemViews.get(1)
                                .getWidth() / 2);
                        scrollView.smoothScrollBy(move,
                                0);
                    } else if (index < 8) {
                        // Cards 1 and 3 to 7 scroll so that card index-1 lands near the center,
                        // using the same formula as the right key.
                        itemViews.get(index - 1).getLocationOnScreen(location);
                        int x_left = location[0];
                        int move = x_left
                                - (mScreenWidth / 2 - v.getWidth() / 2);
                        scrollView.smoothScrollBy(move,
                                0);
                        // From card 3, focus is forced onto card 2 and the key consumed, so the
                        // default focus search cannot pick some other neighbor.
                        if (index == 3) {
                            itemViews.get(2).requestFocus();
                            return true;
                        }
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    && event.getAction() != KeyEvent.ACTION_UP) {
                // Down is blocked on search and on the two third_item ids, so focus cannot leave
                // them downward.
                if (v.getId() == R.id.search
                        || v.getId() == R.id.third_item_1
                        || v.getId() == R.id.third_item_2) {
                    return true;
                } else if (v.getId() == R.id.second_item_1) {
                    // Down from second_item_1 goes to card 0; up from it goes to top image 0 in
                    // the branch below.
                    itemViews.get(0).requestFocus();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && event.getAction() != KeyEvent.ACTION_UP) {
                // Up is blocked on look.
                if (v.getId() == R.id.look) {
                    return true;
                } else if (v.getId() == R.id.second_item_1) {
                    topViews.get(0).requestFocus();
                    return true;
                }
            }

            // Unhandled keys and key-up events fall through to the framework's focus handling.
            return false;
        }
    };
    /**
     * The focused view is raised above its siblings before it scales up, so the enlarged view is
     * drawn over its neighbors. Losing focus plays the matching shrink animation.
     */
    private android.view.View.OnFocusChangeListener onFocusChangeListener = new android.view.View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtil.e("jsx=onFocusChange=", getCurrentFocus() + "=" + v + "="
                    + hasFocus);
            if (hasFocus) {
                v.bringToFront();
                v.startAnimation(AnimationUtils.loadAnimation(ChildrenActivity.this,
                        R.anim.anim_scale_big));
            } else {
                v.startAnimation(AnimationUtils.loadAnimation(ChildrenActivity.this,
                        R.anim.anim_scale_small));
            }
        }
    };
    /**
     * Routes clicks by view. Look and search open fixed screens. Tags 0 to 7 go through jumpPage
     * with the matching mainBean child. Tags 8 to 12 open ChannelXingBaoActivity for topBean's
     * child at tag minus 8. Tag 13 only shows a notice. Without a network, every click only shows
     * a toast.
     */
    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isNetwork) {
                ToastUtil.showToast(
                        ChildrenActivity.this,
                        "无网络连接请连接有线或无线网络！");
                return;
            }
            if (v.getId() == R.id.look) {
                Intent intent = new Intent(ChildrenActivity.this,
                        HisAndCollectAC.class);
                intent.putExtra("isxinbao", true);
                intent.putExtra("index", 0);
                // The extra is added only when datadotting is non-empty, with -chrd appended;
                // every outgoing intent in this class follows the same pattern.
                if (!("").equals(datadotting)) {
                    intent.putExtra("datadotting", datadotting + "-chrd");
                }
                startActivity(intent);
            } else if (v.getId() == R.id.search) {
                Intent intent = new Intent(ChildrenActivity.this,
                        SearchActivity.class);
                intent.putExtra("isxinbao", true);
                if (!("").equals(datadotting)) {
                    intent.putExtra("datadotting", datadotting + "-chrd");
                }
                startActivity(intent);
            } else {
                int index = Integer.valueOf(v.getTag(R.id.tag_top).toString());
                if (index > 7) {
                    if (index > 12) {
                        // Tag 13, the sixth top image, has no destination and shows a notice for
                        // 5000 ms.
                        StarBabyDialog.create(ChildrenActivity.this,
                                "暂未开放，敬请期待！").showCycle(5000);
                        return;
                    }

                    // Ignores the click if the top catalog is not loaded yet or has too few
                    // children. Example: tag 10 needs at least three children and reads child 2.
                    if (topBean == null || topBean.getCatalogInfo() == null
                            || topBean.getCatalogInfo().getChildren() == null
                            || topBean.getCatalogInfo().getChildren().size() <= index - 8) {
                        return;
                    }
                    String cataId = topBean.getCatalogInfo().getChildren()
                            .get(index - 8).getCatalogId();

                    Intent intent = new Intent(ChildrenActivity.this,
                            ChannelXingBaoActivity.class);

                    intent.putExtra("catalog_id", cataId);
                    if (!("").equals(datadotting)) {
                        intent.putExtra("datadotting", datadotting + "-chrd");
                    }
                    startActivity(intent);
                } else {
                    // Same guard for the main catalog: a card with tag 5 needs at least six
                    // children.
                    if (mainBean == null || mainBean.getCatalogInfo() == null
                            || mainBean.getCatalogInfo().getChildren() == null
                            || mainBean.getCatalogInfo().getChildren().size() <= index) {
                        return;
                    }
                    String description = mainBean.getCatalogInfo().getChildren()
                            .get(index).getDescription();
                    String cataId = mainBean.getCatalogInfo().getChildren()
                            .get(index).getCatalogId();
                    String Title = mainBean.getCatalogInfo().getChildren()
                            .get(index).getCatalogName();
                    // The position is passed along so that fetIsDetailSuccess can number its
                    // analytics event after the card.
                    jumpPage(description, cataId, Title,index);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.children_activity_layout_new);
        // The time format must exist before init: time() and updateMain both format the current
        // time, and both are reached from initData.
        df = new SimpleDateFormat("HH:mm");

        if (getIntent() != null
                && getIntent().getStringExtra("datadotting") != null) {
            // Must be read before init, because updateMain appends datadotting to every request
            // URL.
            datadotting = getIntent().getStringExtra("datadotting");

        }

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the click timestamp on every start lets the first click after returning from
        // another screen through at once.
        lastClickTime = 0;

    }

    /**
     * Order matters: views and adapters must exist before initData starts the requests whose
     * responses write into them. The login runs last on its own thread.
     */
    private void init() {
        initView();
        initData();
        logoin();
    }

    /**
     * Builds the two focus groups and wires their listeners. The key and click listeners read
     * tag_top with toString and Integer.valueOf, so every view given those listeners, other than
     * look and search, must carry a tag.
     */
    private void initView() {
        loaddialog = new LoadingDialog(this);
        connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mChildren = (RelativeLayout) findViewById(R.id.children_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.channel_category_rv);
        mBottomRecyclerView = (RecyclerView) findViewById(R.id.bottom);
        left = (LinearLayout) findViewById(R.id.left);
        tv = (ImageView) findViewById(R.id.look);
        search = (ImageView) findViewById(R.id.search);
        mTimeTextView = (TextView) findViewById(R.id.title_time);
        mNetwork = (ImageView) findViewById(R.id.title_network);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        topViews.add((ImageView) findViewById(R.id.top_item_1));
        topViews.add((ImageView) findViewById(R.id.top_item_2));
        topViews.add((ImageView) findViewById(R.id.top_item_3));
        topViews.add((ImageView) findViewById(R.id.top_item_4));
        topViews.add((ImageView) findViewById(R.id.top_item_5));
        topViews.add((ImageView) findViewById(R.id.top_item_6));

        mThirdCard1 = (ImageCardView) findViewById(R.id.third_item_1_new);
        mThirdCard2 = (ImageCardView) findViewById(R.id.third_item_2_new);
        mSecondCard1 = (ImageCardView) findViewById(R.id.second_item_1_new);
        mSecondCard2 = (ImageCardView) findViewById(R.id.second_item_2_new);
        mSecondCard3 = (ImageCardView) findViewById(R.id.second_item_3_new);
        mSecondCard4 = (ImageCardView) findViewById(R.id.second_item_4_new);
        mSecondCard5 = (ImageCardView) findViewById(R.id.second_item_5_new);
        mSecondCard6 = (ImageCardView) findViewById(R.id.second_item_6_new);

        itemViews.add(mThirdCard1);
        itemViews.add(mThirdCard2);
        itemViews.add(mSecondCard1);
        itemViews.add(mSecondCard2);
        itemViews.add(mSecondCard3);
        itemViews.add(mSecondCard4);
        itemViews.add(mSecondCard5);
        itemViews.add(mSecondCard6);
        arrow = (ImageView) findViewById(R.id.arrow);
        rebound = AnimationUtils.loadAnimation(this, R.anim.arrow_rebound);
        arrow.startAnimation(rebound);
        // Top images get tags 8 to 13, continuing after the cards' 0 to 7, so a single click
        // listener can tell the two groups apart by range.
        for (int i = 0; i < topViews.size(); i++) {
            topViews.get(i).setOnClickListener(onClickListener);
            topViews.get(i).setOnFocusChangeListener(onFocusChangeListener);
            topViews.get(i).setTag(R.id.tag_top, i + 8);
        }
        // Only top images 0, 3, 4 and 5 get the key listener; images 1 and 2 keep default focus
        // movement.
        topViews.get(0).setOnKeyListener(itemOnKeyListener);
        topViews.get(3).setOnKeyListener(itemOnKeyListener);
        topViews.get(4).setOnKeyListener(itemOnKeyListener);
        topViews.get(5).setOnKeyListener(itemOnKeyListener);
        for (int i = 0; i < itemViews.size(); i++) {
            // Each card is given its own light child view through setView.
            itemViews
                    .get(i)
                    .setView(
                            (ImageView) itemViews.get(i).findViewById(
                                    R.id.light));
            itemViews.get(i).setOnKeyListener(itemOnKeyListener);
            itemViews.get(i).setOnClickListener(onClickListener);
            itemViews.get(i).setTag(R.id.tag_top, i);
        }
        // Both adapters are created here but attached to their RecyclerViews only when data
        // arrives, in fetRightTopSuccess and BottomSuccess.
        mChildrenAdapter = new ChilderRightAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        tv.setOnKeyListener(itemOnKeyListener);
        tv.setOnClickListener(onClickListener);
        search.setOnKeyListener(itemOnKeyListener);
        search.setOnClickListener(onClickListener);

        mChilderBottomAdapter = new ChilderBottomAdapter(this);
        mBottomRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mBottomRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mBottomRecyclerView.setHasFixedSize(true);
    }

    /**
     * Shows the loading dialog that the timer later cancels. Loads the parallel id arrays that
     * jumpPage's XBPD branch searches. Applies the cached background URL, then starts the clock
     * and the requests.
     */
    private void initData() {
        loaddialog.show();
        recommendId = getResources().getStringArray(
                R.array.main_recommend_ids);
        catalogId = getResources().getStringArray(R.array.main_catalog_ids);
        sharepreferences = getSharedPreferences("ChilderBg", Context.MODE_PRIVATE);
        editor = sharepreferences.edit();
        bgUrl = sharepreferences.getString("url", "");
        // The URL comes from what fetBgSuccess stored in these preferences. That method only saves
        // it, so a newly fetched background appears the next time this screen is created. With
        // nothing cached, the default drawable is set directly.
        if (bgUrl != null && !bgUrl.isEmpty() && !bgUrl.equals("")) {
            Glide.with(this).load(bgUrl).apply(RequestOptions.placeholderOf(R.drawable.home_img_bg))
                    .apply(RequestOptions.errorOf(R.drawable.home_img_bg)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    mChildren.setBackgroundDrawable(resource);
                }
            });
        } else {
            mChildren.setBackgroundResource(R.drawable.home_img_bg);
        }
        time();
        updateMain();
    }

    /**
     * Runs the channel login off the main thread and posts the outcome to mHandler. A null or
     * empty result string counts as failure. The result string reaches the handler through the
     * logoinData field.
     */
    private void logoin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Channellogoin logoin = new Channellogoin();
                logoin.getLogin(ChildrenActivity.this, new HashMap<String, String>(), new GetUserInfofromChannel() {
                    @Override
                    public void onSuccess(String s, HashMap<String, String> hashMap) {
                        logoinData = s;
                        if (logoinData != null && !logoinData.equals("")) {
                            mHandler.sendEmptyMessage(GET_LOGOIN_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
                        }
                    }

                    @Override
                    public void onError(int i, HashMap<String, String> hashMap) {
                        mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);

                    }
                });
            }
        }).start();
    }

    /**
     * Runs immediately and then every 1000 ms on the Timer thread. Each tick posts a clock and
     * network update to the main thread. Once all four readiness flags are true, it closes the
     * loading dialog and focuses card 2 on the UI thread.
     */
    private void time() {
        mTimer = new Timer();
        mTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                if (isTopData && isMainData && isBottomData && isRightTopData) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loaddialog.cancel();
                            itemViews.get(2).requestFocus();
                        }
                    });

                    // Clearing two of the four flags makes the block run once per batch. After a
                    // reconnect, updateMain fetches again, and the block runs again when the main
                    // and bottom responses land, because the top and right-top flags stay true.
                    isMainData = false;
                    isBottomData = false;
                }
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Handles the content list requested by jumpPage's fallback branch. No list, or a total of
     * "0", shows a toast. Exactly "1" opens DetailActivity for that item; any other total opens
     * TopicListActivity for the saved catalog. totalCount is compared as text, so only those exact
     * strings are special.
     */
    private void fetIsDetailSuccess(String bean) {
        ContentListBean data = GetJsonToJavaBean.getInstance().transition(bean,
                ContentListBean.class);
        if (data == null || data.getContentList() == null) {
            ToastUtil.showToast(this, "暂无数据");
            return;
        }
        if (data.getTotalCount().equals("0")) {
            ToastUtil.showToast(this, "暂无数据");
            return;
        } else if (data.getTotalCount().equals("1")) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("content_id", data.getContentList().get(0)
                    .getContentId());
            intent.putExtra("isxinbao", true);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", CatagoryId);
            map.put("title", Title);
            // The event id is 1-based from the saved position: idx 2 gives childerpage3. The saved
            // catalog id and title are sent as attributes.
            MobclickAgent.onEvent(ChildrenActivity.this, "childerpage" + (idx+1),
                    map);
            if (!("").equals(datadotting)) {
                intent.putExtra("datadotting", datadotting + "-chrd");
            }
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, TopicListActivity.class);
            intent.putExtra("intent_id", CatagoryId);
            intent.putExtra("intent_title", Title);
            intent.putExtra("isxinbao", true);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", CatagoryId);
            map.put("title", Title);
            MobclickAgent.onEvent(ChildrenActivity.this, "childerpage" + (idx+1),
                    map);
            if (!("").equals(datadotting)) {
                intent.putExtra("datadotting", datadotting + "-chrd");
            }
            startActivity(intent);
        }

    }

    /**
     * Called every second through the handler. It also refreshes the network icon and can trigger
     * a reload after a reconnect.
     */
    private void handleUpdteTime() {
        date = df.format(new Date());
        mTimeTextView.setText("" + date);
        isNetworkConnected();

    }

    /**
     * Rate-limited navigation. A click no more than MIN_CLICK_DELAY_TIME after the last accepted
     * one does nothing: accepted at 10000 ms, a click at 12500 ms gives 2500 and is ignored, while
     * one at 14001 ms passes. The description string chooses the destination. Unknown descriptions
     * fall back to fetching the catalog's content list and deciding in fetIsDetailSuccess.
     */
    private void jumpPage(String description, String cataId, String Title,int index) {
        // 点击按钮倒计时，防重复操作
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String[] nidrandomArrays = getResources().getStringArray(R.array.nid_random_arrays);
        // Math.random()*3 truncates to 0, 1 or 2, so nid_random_arrays needs at least three
        // entries. The chosen nid is used only by the mgxm1 branch.
        int index_rd = (int)(Math.random()*3);
        String nid = nidrandomArrays[index_rd];

        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            //Description中Ues跳转
            if (description == null) {
                // Null becomes empty so the contains and equals calls below cannot throw; an empty
                // description matches no keyword and reaches the fallback.
                description = "";
            }
            if (description.contains("ues") && "2.2.0".equalsIgnoreCase("2.1.0")) {
                String[] temp = description.split("\\|");
                if (temp.length > 1) {
                    Intent intent = new Intent(this,
                            UESActivity.class);
                    String url = temp[1].replace("ues", "http");
                    intent.putExtra("ues_url", url);
                    intent.putExtra("isxinbao", true);
                    if (!("").equals(datadotting)) {
                        intent.putExtra("datadotting", datadotting + "-chrd");
                    }
                    startActivity(intent);
                }
            } else {
                Intent intent;
                // Checks run in order and the first match wins. Any description containing http:
                // or https: is passed on as a web address before the exact keyword comparisons
                // run.
                if (description != null
                        && (description.contains("http:") || description
                        .contains("https:"))) {
                    intent = new Intent(this,
                            UESActivity.class);
                    intent.putExtra("intent_id", cataId);
                    intent.putExtra("ues_url", description);
                    intent.putExtra("isxinbao", true);
                } else if (description.equals("XJIA")) {
                    intent = new Intent(this, WisdomEdenActivity.class);
                } else if (description.equals("mgxm1")) {
                    intent = new Intent(this, RecommendActivity.class);
                    intent.putExtra("catalog_id", cataId);
                    intent.putExtra("child_catalog_id", cataId);
                    intent.putExtra("isxinbao", true);
                    intent.putExtra("nid", nid);
                } else if (description.equals(HB_DESCRIPTION)) {
                    intent = new Intent(this, TemplateActivity.class);
                    intent.putExtra("catagory_id", cataId);
                    intent.putExtra("catagory_title", Title);
                    intent.putExtra("isxinbao", true);
                } else if (description.equals(BBC_DESCRIPTION)) {
                    intent = new Intent(this, BBCTopicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("catalogId", cataId);
                    bundle.putString("catalogName", Title);
                    bundle.putString("catalogIntro", "");
                    bundle.putString("catalogBg", "");
                    intent.putExtras(bundle);
                } else if (description.indexOf("XBPD") != -1) {
                    intent = new Intent(this,
                            ChannelFragmentActivity.class);
                    String[] descriptionArray = description.split("&");
                    String subclassId = descriptionArray[1];
                    String className = descriptionArray[2];
                    String recdId = descriptionArray[3];
                    String Index = descriptionArray[4];
                    Bundle bundle = new Bundle();
                    bundle.putString("class_id", "70998");
                    bundle.putString("subclass_id", subclassId);
                    bundle.putString("class_name", className);
                    bundle.putString("recommend_id", recdId);
                    // The position of the recommend id in recommendId picks the catalog id at the
                    // same position, so recommendId must be at least as long as catalogId. With no
                    // match, no catalog_id is added; with duplicates, the last match wins.
                    for (int i = 0; i < catalogId.length; i++) {
                        if (recdId.equals(recommendId[i])) {
                            bundle.putString("catalog_id", catalogId[i]);
                        }
                    }
                    bundle.putString("index", Index);
                    intent.putExtras(bundle);
                } else if (description.equals("MBPPG")) {
                    intent = new Intent(this,
                            BrandActivity.class);
                    intent.putExtra("catagory_id", cataId);
                    intent.putExtra("isxinbao", true);
                } else if ("MGTJ".equals(description)) {
                    intent = new Intent(this,
                            Template3AC.class);
                    intent.putExtra("catalog_id", cataId);
                    intent.putExtra("isxinbao", true);
                } else if ("dakahui".equals(description)) {
                    intent = new Intent(this,
                            CattlePeopleLectureActivity.class);
                    intent.putExtra("catalog_id", cataId);
                    intent.putExtra("isxinbao", true);
                } else {
                    // Fallback: saves the title, id and position for fetIsDetailSuccess, requests
                    // the first ten entries of the catalog, and returns without starting an
                    // activity. The response decides the screen.
                    this.Title = Title;
                    CatagoryId = cataId;
                    idx = index;
                    try {
                        PresenterHolder
                                .getInstance()
                                .createPresenter(this)
                                .fetchData(
                                        "http://learn-portal.example/client/interface/getContentListByCatalog"
                                                + datadotting,
                                        getCatalogJson(cataId), FLAG_ISDETAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Reached by every keyword branch above, each of which assigns intent.
                if (!("").equals(datadotting)) {
                    intent.putExtra("datadotting", datadotting + "-chrd");
                }
                startActivity(intent);
            }
        }
    }

    /**
     * No active network, or one that is not available, shows the no-signal icon and marks the
     * screen offline. A connected Wi-Fi network with a MAC address shows strong or weak by RSSI:
     * above -70 is strong, so -65 is strong and -75 weak. Wi-Fi without a MAC address, and any
     * other network type, shows the wired icon.
     */
    @Override
    public void isNetworkConnected() {
        networkInfo = connectivityManager.getActiveNetworkInfo();
        wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo == null || !networkInfo.isAvailable()) {
            isNetwork = false;
            mNetwork.setBackgroundResource(R.drawable.wifi_none);
        } else {
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                WifiManager wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi_service.getConnectionInfo();
                if (wifiInfo.getMacAddress() != null) {
                    if (wifiInfo.getRssi() > -70) {
                        mNetwork.setBackgroundResource(R.drawable.wifi);
                    } else {
                        mNetwork.setBackgroundResource(R.drawable.wifi_weak);
                    }
                } else {
                    mNetwork.setBackgroundResource(R.drawable.wifi_wired);
                }
            } else {
                mNetwork.setBackgroundResource(R.drawable.wifi_wired);
            }
            // Offline-to-online transition: the login and all five requests are repeated once, and
            // setting the flag stops repeats on later ticks.
            if (!isNetwork) {
                isNetwork = true;
                logoin();
                updateMain();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and its task and removes pending handler messages, ending the
        // per-second clock, network and dialog work. The presenter entry for this activity is
        // removed first.
        super.onDestroy();
        PresenterHolder.getInstance().remove(this);
        mTimer.cancel();
        mTask.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSuccess(String data, int... args) {
        // args[0] is the flag given to the matching fetchData call; unknown flags are ignored.
        switch (args[0]) {
            case FLAG_TOP_CHANNEL:
                TopSuccess(data);
                break;
            case FLAG_MAIN:
                fetMainSuccess(data);
                break;
            case FLAG_BOTTOM:
                BottomSuccess(data);
                break;
            case FLAG_BG:
                fetBgSuccess(data);
                break;
            case FLAG_ISDETAIL:
                fetIsDetailSuccess(data);
                break;
            case RIGHT_TOP_CHANNEL:
                fetRightTopSuccess(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int... args) {
        // Any failure closes the loading dialog at once, even while other requests are still
        // pending. Every flag except FLAG_BG shows the same network-error toast. A main-catalog
        // failure also writes update_home as false, and a background failure sets the default
        // drawable.
        loaddialog.cancel();
        switch (args[0]) {
            case FLAG_TOP_CHANNEL:
                ToastUtil.showToast(this, "网络发生错误，请稍后重试！");
                break;
            case FLAG_MAIN:
                ToastUtil.showToast(this, "网络发生错误，请稍后重试！");
                AppPreference.putString(this, "update_home", "false");
                break;
            case FLAG_BOTTOM:
                ToastUtil.showToast(this, "网络发生错误，请稍后重试！");
                break;
            case FLAG_BG:
                mChildren.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_img_bg));
                break;
            case FLAG_ISDETAIL:
                ToastUtil.showToast(this, "网络发生错误，请稍后重试！");
                break;
            case RIGHT_TOP_CHANNEL:
                ToastUtil.showToast(this, "网络发生错误，请稍后重试！");
                break;
            default:
                break;
        }
    }

    /**
     * Parallel arrays loaded in initData: recommendId[i] pairs with catalogId[i] in jumpPage's
     * XBPD lookup.
     */
    private String[] catalogId;
    private String[] recommendId;
    private String bgUrl;
    /**
     * Private preferences named ChilderBg hold the background image URL under the key url;
     * fetBgSuccess writes it through editor.
     */
    private SharedPreferences sharepreferences;
    private SharedPreferences.Editor editor;
    private ImageCardView mThirdCard1;
    private ImageCardView mThirdCard2;
    private ImageCardView mSecondCard1;
    private ImageCardView mSecondCard2;
    private ImageCardView mSecondCard3;
    private ImageCardView mSecondCard4;
    private ImageCardView mSecondCard5;
    private ImageCardView mSecondCard6;
    private Animation rebound;
    /**
     * Catalog id saved by jumpPage for fetIsDetailSuccess.
     */
    private String CatagoryId;
    /**
     * Empty unless the starting intent supplied it. It is appended as is to every request URL and,
     * with -chrd, to outgoing intents.
     */
    private String datadotting = "";
    /**
     * Login response text, written on the login thread and read by the handler on the main thread.
     */
    private String logoinData;

    /**
     * Parses the login response. Result code 200 stores each present user field in AppPreference.
     * payMsisdn is written as empty when missing, so an earlier value does not linger; the other
     * keys keep their old values when the field is null.
     */
    private void userLoginSuccess(String data) {
        UserLoginBean bean = GetJsonToJavaBean.getInstance().transition(data,
                UserLoginBean.class);

        if (bean != null && bean.getUserInfo() != null
                && bean.getResultInfo().getResultCode().equals("200")) {
            if (bean.getUserInfo().getUserId() != null) {
                AppPreference.putString(this, "user_id", bean.getUserInfo()
                        .getUserId());
            }
            if (bean.getUserInfo().getPayMsisdn() != null) {
                AppPreference.putString(this, "payMsisdn", bean.getUserInfo()
                        .getPayMsisdn());
            } else {
                AppPreference.putString(this, "payMsisdn", "");
            }
            if (bean.getTokenId() != null) {
                AppPreference.putString(this, "tokenId", bean.getTokenId());
            }
            if (bean.getTId() != null) {
                AppPreference.putString(this, "tid", bean.getTId());
            }
            if (bean.getUserInfo().getMsisdn() != null) {
                AppPreference.putString(this, "msisdn", bean.getUserInfo()
                        .getMsisdn());
            }
            if (bean.getUserInfo().getHeadPicUrl() != null) {
                AppPreference.putString(this, "headPic", bean.getUserInfo()
                        .getHeadPicUrl());
            }
            if (bean.getUserInfo().getNickname() != null) {
                AppPreference.putString(this, "nickname", bean.getUserInfo()
                        .getNickname());
            }
        } else if (bean != null && bean.getUserInfo() != null
                && bean.getResultInfo().getResultCode().equals("11003")) {
            // Code 11003 with user info, and any other code that has result info, both show the
            // server's result message.
            ToastUtil.showToast(this, bean.getResultInfo().getResultMsg());
        } else if (bean != null && bean.getResultInfo() != null) {
            ToastUtil.showToast(this, bean.getResultInfo().getResultMsg());
        }
    }

    /**
     * 获取一级目录json
     */
    private JSONObject getMainJson(String catalogId) {
        // The body holds only the catalog id. A JSONException on put is printed, and the object is
        // still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 获取目录内容列表json
     */
    private JSONObject getCatalogJson(String catalogId) {
        // Asks for the first ten entries; start and count are sent as strings, and channelCode as
        // an empty string.
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogId);
            json.put("channelCode", "");
            json.put("start", "0");
            json.put("count", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 获取顶部数据
     */
    private void TopSuccess(String data) {
        Log.v("cj", data + "-----data11111");
        // Only stored, for the click listener to read by tag minus 8; no views are filled here.
        // The flag is set even when parsing yields null, so the dialog can close while clicks on
        // top images are then ignored by the guard.
        topBean = GetJsonToJavaBean.getInstance().transition(data,
                TopicCataloginfoBean.class);
        isTopData = true;
    }

    /**
     * 设置中间数据
     */
    private void fetMainSuccess(String data) {
        Log.v("cj", data + "-----data22222");
        mainBean = GetJsonToJavaBean.getInstance().transition(data,
                TopicCataloginfoBean.class);
        // Fills at most eight cards, one per child in order: child i's first cover image goes into
        // card i's zoom_img. With ten children, cards 0 to 7 are filled and the rest are unused;
        // with five, cards 5 to 7 stay as laid out. Each child needs at least one cover image.
        if (mainBean != null && mainBean.getCatalogInfo() != null
                && mainBean.getCatalogInfo().getChildren() != null) {
            List<TopicCataloginfoBean.CatalogInfo> ids = mainBean.getCatalogInfo().getChildren();
            for (int i = 0; i < (ids.size() > 8 ? 8 : ids.size()); i++) {

                // Cards 0 and 1, card 2, and cards 3 to 7 each use a different loading
                // placeholder.
                if (i == 0 || i == 1) {
                    Glide.with(this).load(ids.get(i).getCoverImages().get(0).getImageUrl())
                            .apply(RequestOptions.placeholderOf(R.drawable.home_img_loading_4))
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 6, 0, RoundedCornersTransformation.CornerType.ALL)))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((ImageView) itemViews.get(i)
                                    .findViewById(R.id.zoom_img));
                } else if (i == 2) {
                    Glide.with(this).load(ids.get(i).getCoverImages().get(0).getImageUrl())
                            .apply(RequestOptions.placeholderOf(R.drawable.home_img_loading_1))
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 6, 0, RoundedCornersTransformation.CornerType.ALL)))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((ImageView) itemViews.get(i)
                                    .findViewById(R.id.zoom_img));
                } else {
                    Glide.with(this).load(ids.get(i).getCoverImages().get(0).getImageUrl())
                            .apply(RequestOptions.placeholderOf(R.drawable.home_img_loading_2))
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 6, 0, RoundedCornersTransformation.CornerType.ALL)))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((ImageView) itemViews.get(i)
                                    .findViewById(R.id.zoom_img));

                }

            }
        }
        isMainData = true;
    }

    /**
     * Fills the horizontal bottom list and sets its click, focus and key callbacks. The readiness
     * flag is set whether or not parsing succeeded.
     */
    private void BottomSuccess(String data) {
        Log.v("cj", data + "-----data33333");
        bottomBean = GetJsonToJavaBean.getInstance().transition(data,
                TopicCataloginfoBean.class);
        if (bottomBean != null && bottomBean.getCatalogInfo() != null
                && bottomBean.getCatalogInfo().getChildren() != null) {
            mChilderBottomAdapter.setItems(bottomBean.getCatalogInfo()
                    .getChildren());
            // The adapter is attached only after its items are set, so the list never shows an
            // empty adapter.
            mBottomRecyclerView.setAdapter(mChilderBottomAdapter);
            mChilderBottomAdapter
                    .setOnItemListener(new ChilderBottomAdapter.OnChilderBottomAdapterItemListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            // Position 4 always opens PartnerActivity, whatever the catalog entry
                            // at that position says.
                            if (position == 4) {
                                Intent intent = new Intent(ChildrenActivity.this,
                                        PartnerActivity.class);
                                if (!("").equals(datadotting)) {
                                    intent.putExtra("datadotting", datadotting
                                            + "-chrd");
                                }
                                startActivity(intent);
                            } else {
                                // Reads the clicked child straight from bottomBean, the same
                                // children list given to the adapter, so positions line up.
                                String description = bottomBean.getCatalogInfo()
                                        .getChildren().get(position)
                                        .getDescription();
                                String cataId = bottomBean.getCatalogInfo()
                                        .getChildren().get(position)
                                        .getCatalogId();
                                String Title = bottomBean.getCatalogInfo()
                                        .getChildren().get(position)
                                        .getCatalogName();
                                jumpPage(description, cataId, Title,position);
                            }
                        }

                        @Override
                        public void onItemFocusChange(int position,
                                                      ImageView imageView, TextView textView,
                                                      boolean hasFocus) {
                            if (hasFocus) {
                                textView.setBackgroundResource(R.drawable.home_img_partner_name_bg_highlight);
                                imageView
                                        .startAnimation(AnimationUtils
                                                .loadAnimation(
                                                        ChildrenActivity.this,
                                                        R.anim.anim_scale_big));
                            } else {
                                textView.setBackgroundResource(R.drawable.home_img_partner_name_bg);
                                imageView.startAnimation(AnimationUtils
                                        .loadAnimation(ChildrenActivity.this,
                                                R.anim.anim_scale_small));
                            }
                        }

                        @Override
                        public void onItemKeyListenerLeft(int position, View v,
                                                          int keyCode, KeyEvent event) {
                            // Left scrolls the outer scroll view toward the previous child, using
                            // the same centering formula as the card strip; nothing scrolls at
                            // position 0.
                            if (position > 0) {
                                int[] location = new int[2];
                                mBottomRecyclerView.getChildAt(position - 1)
                                        .getLocationOnScreen(location);
                                int x_right = location[0];
                                int move = x_right
                                        - (mScreenWidth / 2 - v.getWidth() / 2);
                                scrollView.smoothScrollBy(move,
                                        0);
                            }
                        }

                        @Override
                        public void onItemKeyListenerRight(int position, View v,
                                                           int keyCode, KeyEvent event) {
                            // Right scrolls toward the next child only up to position 4, so the
                            // last target is child 4.
                            if (position < 4) {
                                int[] location = new int[2];
                                mBottomRecyclerView.getChildAt(position + 1)
                                        .getLocationOnScreen(location);
                                int x_right = location[0];
                                int move = x_right
                                        - (mScreenWidth / 2 - v.getWidth() / 2);
                                scrollView.smoothScrollBy(move,
                                        0);
                            }
                        }
                    });
        }
        isBottomData = true;

    }

    /**
     * Shows the catalog's content list on the right. A click opens DetailActivity for that item's
     * content id, and left sends focus back to card 7. The captured contentList is the list given
     * to the adapter, so positions match.
     */
    private void fetRightTopSuccess(String bean) {
        ContentListBean data = GetJsonToJavaBean.getInstance().transition(bean,
                ContentListBean.class);
        if (data != null && data.getContentList() != null) {
            List<ContentInfoBean> contentList = data.getContentList();
            mChildrenAdapter.setItems(contentList);
            mRecyclerView.setAdapter(mChildrenAdapter);
            mChildrenAdapter
                    .setOnItemListener(new ChilderRightAdapter.OnChilderRightAdapterItemListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(ChildrenActivity.this,
                                    DetailActivity.class);
                            intent.putExtra("content_id", contentList
                                    .get(position).getContentId());
                            intent.putExtra("isxinbao", true);
                            if (!("").equals(datadotting)) {
                                intent.putExtra("datadotting", datadotting
                                        + "-chrd");
                            }
                            startActivity(intent);
                        }

                        @Override
                        public void onItemKeyListenerLeft(int position, View v,
                                                          int keyCode, KeyEvent event) {
                            itemViews.get(7).requestFocus();
                        }

                    });

        }
        // Set even when parsing fails, so an empty right-hand list does not keep the loading
        // dialog open.
        isRightTopData = true;
    }

    /**
     * Saves the first cover image URL of the background catalog, or an empty string when there is
     * none; commit writes synchronously. The current background is not changed; initData applies
     * the saved URL the next time the screen is created.
     */
    private void fetBgSuccess(String data) {
        TopicCataloginfoBean bean =
                GetJsonToJavaBean.getInstance().transition(data, TopicCataloginfoBean.class);

        if (bean != null && bean.getCatalogInfo() != null && bean.getCatalogInfo().getCoverImages() != null
                && !bean.getCatalogInfo().getCoverImages().isEmpty()) {
            editor.putString("url", bean.getCatalogInfo().getCoverImages().get(0).getImageUrl());
        } else {
            editor.putString("url", "");
        }
        editor.commit();
    }

    /**
     * 接口
     */
    private void updateMain() {
        // Records the refresh time as HH:mm in AppPreference, then fires five independent
        // requests. Each response is handled under its own flag, so their completion order does
        // not matter.
        date = df.format(new Date());
        AppPreference.putString(ChildrenActivity.this, "update_Time", date);

        // fetchData declares IOException. One thrown here skips every request after it in this
        // block, and it is only printed.
        try {
            // 获取背景图
            PresenterHolder
                    .getInstance()
                    .createPresenter(this)
                    .fetchData(
                            "http://learn-portal.example/client/interface/getCatalogInfo" + datadotting,
                            getMainJson("848213"),
                            FLAG_BG);
            // 获取顶部
            PresenterHolder
                    .getInstance()
                    .createPresenter(this)
                    .fetchData(
                            "http://learn-portal.example/client/interface/getCatalogInfo" + datadotting,
                            getMainJson("853527"),
                            FLAG_TOP_CHANNEL);
            // 获取中间
            PresenterHolder
                    .getInstance()
                    .createPresenter(this)
                    .fetchData(
                            "http://learn-portal.example/client/interface/getCatalogInfo" + datadotting,
                            getMainJson("848214"),
                            FLAG_MAIN);
            // 获取底部
            PresenterHolder
                    .getInstance()
                    .createPresenter(this)
                    .fetchData(
                            "http://learn-portal.example/client/interface/getCatalogInfo" + datadotting,
                            getMainJson("853513"),
                            FLAG_BOTTOM);

            // 获取右上
            PresenterHolder
                    .getInstance()
                    .createPresenter(this)
                    .fetchData(
                            "http://learn-portal.example/client/interface/getContentListByCatalog"
                                    + datadotting,
                            getCatalogJson("856444"),
                            RIGHT_TOP_CHANNEL);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
