/*
 * Runs a remote-driven topic page. Contents of one catalog load page by page into a horizontal
 * list. For the chosen content, its description and chapter list are fetched, then a playable URL,
 * which plays in a small window that can switch to full screen. Presenter replies arrive in
 * onSuccess and onFailure, routed by the FLAG passed as the first int, and login, order and
 * channel payment flows branch off the read-URL reply. Chapter index and play position are saved
 * to the local database and restored. Two Timers poll position and throughput and post to a
 * weak-referenced handler that makes the view changes.
 */
package com.chinamobile.hestudy.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.BBCTopicRecycleViewAdapter;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.ContentAuthenticateBean;
import com.chinamobile.hestudy.bean.ContentDetailInfoBean;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.ContentNavInfoBean;
import com.chinamobile.hestudy.bean.ContentNavigationBean;
import com.chinamobile.hestudy.bean.ReadURLBean;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.db.PlayDuration;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.media.VideoView;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.BBCMoreRecommend;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.MySeekBar;
import com.chinamobile.hestudy.ui.OrderPrompt;
import com.chinamobile.hestudy.utils.QRCodeUtil;
import com.chinamobile.hestudy.ui.ScaleView;
import com.chinamobile.hestudy.ui.ScrollSpeedLinearLayoutManger;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.HttpHeaderUtil;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BBCTopicActivity extends BaseActivity implements OrderPrompt.OnClickFromPrompt, IView{
    
    /**
     * Keys of the launching Intent's extras that initData reads.
     */
    public static final String INTENT_CATALOGID = "catalogId";
    public static final String INTENT_CATALOGNAME = "catalogName";
    public static final String INTENT_CATALOGINTRO = "catalogIntro";
    public static final String INTENT_CATALOGBG = "catalogBg";
    /**
     * Message codes: 101 to 108 are handled by MyHandler for playback UI and the background image,
     * and 109 and 110 by the login handler.
     */
    private static final int MSG_UPDATE_PROCESS = 101;
    private static final int MSG_SHOW_CONTROLLER_VIEW = 102;
    private static final int MSG_HIDE_CONTROLLER_VIEW = 103;
    private static final int MSG_SHOW_VOLUME_VIEW = 104;
    private static final int MSG_HIDE_VOLUME_VIEW = 105;
    private static final int MSG_VIDEO_BUFFERING = 106;
    private static final int MSG_VIDEO_BUFFER_DONE = 107;
    private static final int GET_BACKGROUND_IMAGE_SUCCESS = 108; 
    private static final int GET_LOGOIN_SUCCESS = 109;
    private static final int GET_LOGOIN_FAILURE = 110;
    /**
     * Request tags passed as the first extra int to fetchData and read back as params[0] in
     * onSuccess and onFailure.
     */
    private static final int FLAG_LOGIN = 0;
    private static final int FLAG_LIST = 1;
    private static final int FLAG_DETAIL = 2;
    private static final int FLAG_NAVIGATION = 3;
    private static final int FLAG_READURL = 4;
    private static final int FLAG_CATALOG = 5;
    /**
     * Also used as a time base: times 4 gives the 400 ms debounce window for left and right keys,
     * and times 50 gives the 5000 ms auto-hide delay for the controller and volume bars.
     */
    public static final int REQUEST_TAG = 100;
    /**
     * QR code template; updateContentUI replaces the literal token mContentId in it with the
     * current content id.
     */
    private static final String TWO_CODE_URL = "http://m.edu-portal.example/course/mContentId.html";

    /**
     * page counts the list pages requested so far, and start is the 1-based offset sent with the
     * next list request.
     */
    private int page = 1;
    private int start = 1;
    /**
     * count is 1 on the first load and becomes 2 after a 71001 read-URL reply. userLoginSuccess
     * then requests the read URL instead of the list.
     */
    private int count;
    private int totalCount;
    /**
     * Page size for list requests; the next page is fetched once selection comes within three
     * items of the loaded end.
     */
    private final int COUNT = 16;
    /**
     * Time of the last accepted left or right key. -1 means none, so the next press is always
     * accepted.
     */
    private long mPreviousTime = -1;
    /**
     * isFirstRequest is cleared by the first chapter list. isLoading starts true, so onKeyDown
     * swallows every key except back until content is ready.
     */
    private boolean isFirstRequest = true;
    private boolean isLoading = true ;
    private Drawable mBackgroundDrawable;

    private List<ContentInfoBean> mContentListBeans = new ArrayList<ContentInfoBean>();
    private List<ContentNavInfoBean> mContentNavInfoBeans = new ArrayList<ContentNavInfoBean>();
    /**
     * Latest throughput text, written from the speed Timer thread and shown under the buffering
     * prompt.
     */
    private String netSpeed = "0KB/s";
    /**
     * Received KB and wall-clock time at the previous sample, the baseline that showNetSpeed
     * subtracts from.
     */
    private long lastTotalRxBytes = 0; 
    private long lastTimeStamp = 0;

    private String mCatalogId;
    private String mCatalogName;
    private String mCatalogIntro;
    private String mCatalogBgURL;

    private String mContentId;
    private String mContentName;
    private String mContentPrice;
    private String mLessonId;
    /**
     * Index into mContentNavInfoBeans of the chapter now playing, restored per content from play
     * history.
     */
    private int mCurPlayIndex = 0;
    /**
     * Duration in ms, read in onPrepared; it caps seeks and the progress position.
     */
    private int mTotalTime = 0;
    private int mCurrentPosition = 0;
    /**
     * Position sampled every 500 ms by the position Timer; onResume seeks back to it.
     */
    private int mContinueTime = 0;
    /**
     * Position seen by the previous Timer sample; no change between samples while playing is
     * treated as buffering.
     */
    private int mOldPosition = 0;
    /**
     * Seek step for left and right in full screen, set in onPrepared to 2% of the duration.
     */
    private int mRapidTime = 0;
    private String mVideoName;
    
    private FrameLayout mBackground;
    private TextView mTitle;
    private TextView mIntro;
    private TextView mContentIntro;
    private ImageView mContentTwoCode;
    private RecyclerView mContentList;
    private BBCTopicRecycleViewAdapter mContentListAdapter;
    /**
     * List position of the content now loaded. onItemClick ignores clicks on it; after a failed
     * order it is set to -1, so a click on any item reloads.
     */
    private int mLastSelectedContent = 0;
    private ContentInfoBean contentInfoBean;
    private RelativeLayout mVideoWindow;
    private RelativeLayout mVideoFullScreen;
    private RelativeLayout mVideoWLoading;
    private ImageView mVideoWLoadingImage;
    private ImageView mVideoWLoadingBg;
    private TextView mVideoWLoadingPrompt;
    private LinearLayout mVideoFLoading;
    private ImageView mVideoFLoadingImage;
    private ImageView mVideoFLoadingBg;
    private TextView mVideoFLoadingPrompt;
    private VideoView mPlayVideoView;
    /**
     * True while the video fills the screen; key handling and the choice of loading overlay both
     * switch on it.
     */
    private boolean isfullscreen = false;        
    private TextView mPlayVideoName;
    /**
     * List item that had focus when up left the list, so down from the video can return to it.
     */
    private View mSelectedview;
    private boolean isControllerShowing = false;
    /**
     * Set while the position Timer sees no progress during play; it keeps the small-window
     * controls hidden.
     */
    private boolean isVideoBuffer = false;
    private boolean isVideoPlaying = false;
    /**
     * Set after completion, an error or a content switch. While it is true, onResume and leaving
     * full screen do not restart play.
     */
    private boolean isVideoFinished = false;
    private RelativeLayout mVideoPlayController;
    private RelativeLayout mVideoPlayVolume;
    private ImageView mVideoPlayPause;
    private TextView mControllerTotalTime ;
    private TextView mControllerCurrentTime;
    private TextView mVolumnLevel;
    private MySeekBar mVideoControllerProgress;
    private SeekBar mVideoVolumeProgress;

    private Button orderBtn;
    /**
     * Catalog layout value from getCatalogInfo. The order button is shown only when it is non-null
     * and sends it as nid.
     */
    private String layout;
    private ImageView mWidgetFrame;
    AnimatorSet mAnimatorSet;
    private static final int DEFUALT_FLY_FRAME_ANIM = 200;
    /**
     * Pixel gap from the d20 dimension. flyWidgetFrame adds it to an item width to get a one-item
     * shift.
     */
    int D20;
    private static final int LIST_OFFSET_X = 0;
    private static final int LIST_OFFSET_Y = 0;
    /**
     * Pixel offsets added after the enlarged frame is centred on its target.
     */
    private static final int VIDEO_OFFSET_X = -1;
    private static final int VIDEO_OFFSET_Y = 0;

    /**
     * Frame size factors for list items and for the video view. onCreate raises them for one
     * channel code, and because they are static the change lasts for the process.
     */
    private static float LIST_SCALE_X = 1.21f;
    private static float LIST_SCALE_Y = 1.29f;
    private static float  VIDEO_SCALE_X = 1.055f;
    private static float VIDEO_SCALE_Y = 1.095f;
    /**
     * Screen x limits used when focus reaches the list ends. initDimens replaces these, and the QR
     * and window sizes, with pixel values from dimension resources.
     */
    private static int LEFT_MOVE_BENCHMARK = 266;
    private static int RIGHT_MOVE_BENCHMARK = 738;

    private AnimationDrawable mAnimation;
    private DBHelper dbHelper;

    private AudioManager am;
    private int mCurrentVolumn;
    private int mMaxVolumn;
    private int mScreenWidth;
    private static int TWO_CODE_WIDTH = 148;
    private static int TWO_CODE_HEIGHT = 148;
    private static int AUDIO_WIDTH = 533;
    private static int AUDIO_HEIGHT = 319;
    /**
     * Last horizontal key pressed in the list; flyWidgetFrame reads it to pick the scroll
     * direction.
     */
    private int mKeyCode;

    /**
     * mTimer detects buffering from a stalled position and mSpeedTimer samples throughput. Both
     * run off the main thread and are replaced by initTimeSChedule.
     */
    private Timer mTimer;
    private Timer mSpeedTimer;
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Static handler that holds the activity through a WeakReference, so delayed messages do not
     * keep a finished activity alive. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BBCTopicActivity> mActivity;
        public MyHandler(BBCTopicActivity activity) {
            mActivity = new WeakReference<BBCTopicActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            BBCTopicActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_UPDATE_PROCESS:
                        activity.handleUpdateProgressMessage();
                        break;
                    case MSG_SHOW_CONTROLLER_VIEW:
                        activity.handleShowControllerViewMessage();
                        break;
                    case MSG_HIDE_CONTROLLER_VIEW:
                        activity.handleHideControllerViewMessage();
                        break;
                    case MSG_SHOW_VOLUME_VIEW:
                        activity.handleShowVolumeViewMessage();
                        break;
                    case MSG_HIDE_VOLUME_VIEW:
                        activity.handleHideVolumeViewMessage();
                        break;
                    case MSG_VIDEO_BUFFERING:
                        activity.handleVideoBufferingMessage();
                        break;
                    case MSG_VIDEO_BUFFER_DONE:
                        activity.handleVideoBufferDoneMessage();
                        break;
                    case GET_BACKGROUND_IMAGE_SUCCESS:
                        activity.handleGetBackgroundImageSuccess();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    }
    private LoadingDialog loaddialog;
    /**
     * Handler for login results. It is created on the main thread with the activity, so
     * userLoginSuccess runs there even though the login callback fires on a worker thread.
     */
    private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_LOGOIN_SUCCESS:
                    userLoginSuccess(logoinData);
                    break;
                case GET_LOGOIN_FAILURE:
                    ToastUtil.showToast(BBCTopicActivity.this,"网络发生错误，请稍后重试！");
                    break;
            }
        }
    };
    /**
     * Login reply text. It is written on the worker thread before the message is sent and read
     * when the message is handled.
     */
    private String logoinData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until the first chapter list arrives in
        // fetchContentNavigationSuccess.
        loaddialog=new LoadingDialog(this);
        loaddialog.show();
        Log.v("bbc",AppPreference.getString(this,"channel_code_key")+"-----bbc");
        // Calling equals on the constant keeps a missing preference from throwing a
        // NullPointerException.
        if("J0030066".equals(AppPreference.getString(this,"channel_code_key"))){
            LIST_SCALE_X = 1.25f;
            LIST_SCALE_Y = 1.35f;
            VIDEO_SCALE_X = 1.07f;
            VIDEO_SCALE_Y =1.12f;
        }
        // datadotting is appended to every interface URL, so this extra changes the address of all
        // requests.
        if(getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        // initView must run before initData writes to the title views, and initEvent attaches
        // listeners to views that initView looked up.
        initDimens();
        initView();
        initData();
        initEvent();
    }

    private void initDimens(){
        // getDimension returns pixels for the current density and the cast drops the fraction, so
        // these replace the literal defaults with device sizes.
        AUDIO_WIDTH = (int) getResources().getDimension(R.dimen.d533);
        AUDIO_HEIGHT = (int) getResources().getDimension(R.dimen.d319);
        D20 = (int) getResources().getDimension(R.dimen.d20);
        LEFT_MOVE_BENCHMARK = (int) getResources().getDimension(R.dimen.d266);
        RIGHT_MOVE_BENCHMARK = (int) getResources().getDimension(R.dimen.d738);
        TWO_CODE_WIDTH =( int) getResources().getDimension(R.dimen.d148);
        TWO_CODE_HEIGHT =( int) getResources().getDimension(R.dimen.d148);
    }

    private void initView(){
        setContentView(R.layout.bbc_topic_activity_layout);
        mVideoWLoadingImage = (ImageView)findViewById(R.id.loadingTV);
        mVideoFLoadingImage = (ImageView)findViewById(R.id.loadingTV2);
        mTitle = (TextView) findViewById(R.id.bbc_topic_title);
        mIntro = (TextView) findViewById(R.id.bbc_topic_title_intro);
        mBackground = (FrameLayout) findViewById(R.id.bbc_bg);
        mContentIntro = (TextView) findViewById(R.id.bbc_content_intro);
        mContentTwoCode = (ImageView) findViewById(R.id.bbc_two_code);
        mContentList = (RecyclerView) findViewById(R.id.bbc_content_list);
        mContentListAdapter = new BBCTopicRecycleViewAdapter(this);
        mContentList.setLayoutManager(new ScrollSpeedLinearLayoutManger(this,LinearLayoutManager.HORIZONTAL,false));
        mContentList.setItemAnimator(new DefaultItemAnimator());
        mContentList.setHasFixedSize(true);
        mWidgetFrame =(ImageView)findViewById(R.id.widget_frame);
        // The focus frame stays hidden until the first list selection places it.
        mWidgetFrame.setVisibility(View.GONE);

        mPlayVideoView = (VideoView) findViewById(R.id.videoView);
        mPlayVideoName = (TextView) findViewById(R.id.video_name);
        mVideoWindow = (RelativeLayout)findViewById(R.id.video_window_widget_layout);
        mVideoFullScreen = (RelativeLayout)findViewById(R.id.video_fullscreen_widget_layout);
        mVideoWLoading = (RelativeLayout)findViewById(R.id.video_window_loading_layout);
        mVideoFLoading = (LinearLayout)findViewById(R.id.video_fullscreen_loading_layout);

        mVideoWLoadingPrompt = (TextView)findViewById(R.id.video_loading_window_state);
        mVideoFLoadingPrompt = (TextView)findViewById(R.id.video_loading_state);

        mVideoWLoadingBg = (ImageView)findViewById(R.id.video_window_loading_image_view);
        mVideoFLoadingBg = (ImageView)findViewById(R.id.video_full_loading_image_view);

        mVideoPlayPause = (ImageView)findViewById(R.id.video_play_pause);
        mVideoPlayController = (RelativeLayout)findViewById(R.id.video_play_control);
        mControllerTotalTime = (TextView)findViewById(R.id.small_controller_bottom_totaltime);
        mControllerCurrentTime = (TextView)findViewById(R.id.small_controller_bottom_currenttime);
        mVideoControllerProgress = (MySeekBar)findViewById(R.id.small_controller_bottom_seek_bar);
        mVideoPlayVolume = (RelativeLayout)findViewById(R.id.video_play_volume);
        mVolumnLevel = (TextView)findViewById(R.id.volumn_level);   
        mVideoVolumeProgress = (SeekBar)findViewById(R.id.volumnseekbar);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The volume bar starts at the current music-stream level, and the label shows it as a
        // percentage: level 7 of 15 shows 46.
        mCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVideoVolumeProgress.setMax(mMaxVolumn);
        mVideoVolumeProgress.setProgress(mCurrentVolumn);
        mVolumnLevel.setText(String.valueOf(mCurrentVolumn*100 / mMaxVolumn));

        orderBtn=(Button)findViewById(R.id.order);
        // The frame hides while the order button has focus, since the button is not one of the
        // frame's targets, and shows again when focus leaves.
        orderBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus==true)
                    mWidgetFrame.setVisibility(View.GONE);
                else
                    mWidgetFrame.setVisibility(View.VISIBLE);

            }
        });
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts channel payment type 1 with the catalog layout as nid; both callbacks are
                // empty, so the page does not react to the result.
                ChannelPay pay = new ChannelPay();
                HashMap<String,String> mMap = new HashMap<>();
                mMap.put("pay_type","1");
                mMap.put("nid",layout);
                pay.getChannelpay(BBCTopicActivity.this, mMap, new GetPayInfofromChannel() {
                    @Override
                    public void onSuccess(String data,HashMap<String,String> response) {
                    }

                    @Override
                    public void onError(int errorCode,HashMap<String,String> response) {
                    }
                });
            }
        });
    }
    private String datadotting = "";
    private void initData(){
        dbHelper = DBHelper.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Extras that are not present leave these fields null.
            mCatalogId = bundle.getString(INTENT_CATALOGID);
            mCatalogName = bundle.getString(INTENT_CATALOGNAME);
            mCatalogIntro = bundle.getString(INTENT_CATALOGINTRO);
            mCatalogBgURL = bundle.getString(INTENT_CATALOGBG);
        }
        // A name of the form title&intro is split: the part before the first '&' becomes the title
        // and the next part the intro. "Nature&Wild life" gives "Nature" and "Wild life".
        if(mCatalogName.contains("&")){
            mTitle.setText(mCatalogName.split("&")[0]);
            mIntro.setText(mCatalogName.split("&")[1]);
        }else{
            mTitle.setText(mCatalogName);
            mIntro.setText(mCatalogIntro);
        }
        // With a background URL from the caller the image loads at once. Otherwise the catalog
        // info is fetched first, and its reply supplies the URL, name and layout.
        if(mCatalogBgURL != null && !mCatalogBgURL.isEmpty()&&!mCatalogBgURL.equals("")) {
            getBitmapResource();
        }else{
            try {
                PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getCatalogInfo"+datadotting,getCatalogInfoJson(),FLAG_CATALOG);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Screen width in pixels sets the thresholds at which flyWidgetFrame scrolls the list to
        // centre an item.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        // count has just been set to 1, so this requests the first list page. The page number
        // rides along as the extra int and comes back as params[1].
        count =1;
        try{
            if(count==1) {
                PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getContentListByCatalog"+datadotting, getListJson(),FLAG_LIST, count);
            }else{
                if(AppPreference.getString(getApplicationContext(),"channel_code_key","").equals("J0140014")){
                    if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){//预览状态
                        getMobileBoxURL("1");
                    }else{
                        getMobileBoxURL("0");
                    }
                }else {
                    PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getReadURL" + datadotting, getReadURLJson(), FLAG_READURL);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initEvent(){
        mContentListAdapter.setOnItemListener(new BBCTopicRecycleViewAdapter.OnBBCTopicItemLitener() {
            @Override
            public void onItemClick(View view, int position) {
                    // Progress is saved before the fields change, so it is recorded against the
                    // content being left.
                    if(mLastSelectedContent != position){
                        mLastSelectedContent = position;
                        updateChapterInfo();
                        contentInfoBean = mContentListBeans.get(position);
                        mContentId = contentInfoBean.getContentId();
                        mContentName = contentInfoBean.getContentName();
                        // The price is the fee divided by 100, rounded half up to two places: a
                        // fee of "1990" gives "19.90". Without fee info the price is "0".
                        if(contentInfoBean.getContentExtInfo() != null&& contentInfoBean.getContentExtInfo().getInfoFee()!= null) {
                            BigDecimal priceBig = new BigDecimal(100);
                            priceBig = BigDecimal.valueOf(Long.valueOf(contentInfoBean.getContentExtInfo().getInfoFee()).longValue()).divide(priceBig);
                            mContentPrice = priceBig.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                        }else{
                            mContentPrice = "0";
                        }
                        updateContentUI();
                    }
            }

            @Override
            public void onItemSelected(View view, int position) {
                Log.e("bbc_topic=","onItemSelected="+position);
                // The first selection places the frame directly at a fixed size, aligned to the
                // item's screen y minus a top margin. Later selections animate it with
                // flyWidgetFrame.
                if(isFirst){
                    isFirst =false;
                    int location[] = new int[2];
                    view.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    int width = (int)BBCTopicActivity.this.getResources().getDimension(R.dimen.d284);
                    int height = (int)BBCTopicActivity.this.getResources().getDimension(R.dimen.d210);
                    int marginL = (int)BBCTopicActivity.this.getResources().getDimension(R.dimen.d16);
                    int marginT = (int)BBCTopicActivity.this.getResources().getDimension(R.dimen.d26);
                    FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(width,height);
                    lytp.topMargin = y-marginT;
                    lytp.leftMargin = marginL;
                    mWidgetFrame.setLayoutParams(lytp);
                    mWidgetFrame.setVisibility(View.VISIBLE);
                }else{
                    flyWidgetFrame(view, mWidgetFrame, LIST_SCALE_X, LIST_SCALE_Y, LIST_OFFSET_X, LIST_OFFSET_Y,position);
                }
                    // The next page loads when the server has more items and selection is within
                    // three of the loaded end. With 40 items and page 1, position 13 sets start to
                    // 17 and page to 2.
                    if(totalCount > COUNT * page) {
                        if (position >= COUNT * page - 3) {
                            // Keys stay blocked until fetchContentListSuccess inserts the page and
                            // clears isLoading.
                            isLoading = true;
                            start = COUNT * page + 1;
                            page = page + 1;
                            try {
                                PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getContentListByCatalog"+datadotting, getListJson(), FLAG_LIST, page);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        });

        // When the video view gains focus, the frame flies to it with the video factors. Position
        // -1 skips list scrolling. The window controls show only while the view is focused and not
        // buffering.
        mPlayVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.e("bbc_topic=","setOnFocusChangeListener="+hasFocus);
                if(hasFocus){
                    flyWidgetFrame( view, mWidgetFrame, VIDEO_SCALE_X, VIDEO_SCALE_Y, VIDEO_OFFSET_X, VIDEO_OFFSET_Y, -1);
                }
                if (hasFocus && !isVideoBuffer) {
                    mVideoWindow.setVisibility(View.VISIBLE);
                } else {
                    mVideoWindow.setVisibility(View.GONE);
                }
            }
        });
        mPlayVideoView.setOnVideoViewEventListener(mVideoViewEventListener);
        mPlayVideoView.setOnPreparedListener(mVideoPrepareListener);
        mPlayVideoView.setOnCompletionListener(mVideoCompletionListener);
        mPlayVideoView.setOnErrorListener(mVideoErroListener);
    }


    /**
     * Runs channel login on a new thread and reports back through handler. Non-empty data counts
     * as success; an empty or null reply, or an error, counts as failure and only shows a toast.
     */
    private void logoin() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Channellogoin logoin=new Channellogoin();
                logoin.getLogin(BBCTopicActivity.this, new HashMap<String, String>(), new GetUserInfofromChannel() {

                    @Override
                    public void onSuccess(String data, HashMap<String, String> response) {
                        logoinData=data;
                        if(logoinData!=null&&!logoinData.equals("")){
                            handler.sendEmptyMessage(GET_LOGOIN_SUCCESS);
                        }else{
                            handler.sendEmptyMessage(GET_LOGOIN_FAILURE);
                        }

                    }

                    @Override
                    public void onError(int errorCode, HashMap<String, String> response) {
                        logoinData="";
                        handler.sendEmptyMessage(GET_LOGOIN_FAILURE);
                    }
                });
            }
        }).start();
    }
    private void userLoginSuccess(String data){
        UserLoginBean bean = GetJsonToJavaBean.getInstance().transition(data, UserLoginBean.class);
        // User fields are stored only when userInfo is present and the result code is "200". Null
        // values are skipped, except payMsisdn, which is reset to empty. Other result codes show
        // the server message.
        if (bean != null &&bean.getUserInfo()!=null&& bean.getResultInfo().getResultCode().equals("200")) {
            if(bean.getUserInfo().getUserId()!=null){
                AppPreference.putString(this, "user_id", bean.getUserInfo().getUserId());
            }
            if(bean.getUserInfo().getPayMsisdn()!=null){
                AppPreference.putString(this, "payMsisdn",bean.getUserInfo().getPayMsisdn());
            }else{
                AppPreference.putString(this, "payMsisdn","");
            }
            if(bean.getTokenId()!=null){
                AppPreference.putString(this, "tokenId", bean.getTokenId());
            }
            if(bean.getTId()!=null){
                AppPreference.putString(this, "tid",bean.getTId());
            }
            if(bean.getUserInfo().getMsisdn()!=null){
                AppPreference.putString(this,"msisdn",bean.getUserInfo().getMsisdn());
            }
            if(bean.getUserInfo().getHeadPicUrl()!=null){
                AppPreference.putString(this, "headPic",bean.getUserInfo().getHeadPicUrl());
            }
            if(bean.getUserInfo().getNickname()!=null){
                AppPreference.putString(this, "nickname",  bean.getUserInfo().getNickname());
            }
        }else if(bean != null &&bean.getResultInfo()  != null&& bean.getResultInfo().getResultCode().equals("11003")){
            ToastUtil.showToast(this,bean.getResultInfo().getResultMsg());
        } else if (bean != null && bean.getResultInfo() != null) {
            ToastUtil.showToast(this,bean.getResultInfo().getResultMsg());
        }
        try{
            // Whatever the login result, the request that needed it is retried: the list while
            // count is 1, or the read URL once a 71001 reply has set count to 2.
            if(count==1) {
                PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getContentListByCatalog"+datadotting, getListJson(),FLAG_LIST, count);
            }else{
                if(AppPreference.getString(getApplicationContext(),"channel_code_key","").equals("J0140014")){
                    if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){//预览状态
                        getMobileBoxURL("1");
                    }else{
                        getMobileBoxURL("0");
                    }
                }else {
                    PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getReadURL" + datadotting, getReadURLJson(), FLAG_READURL);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onSuccess(String data, int... params) {
        // params[0] is the request FLAG; only FLAG_LIST also carries params[1], the page number.
        switch (params[0]){
            case FLAG_LIST:
                fetchContentListSuccess(data,params[1]);
                break;
            case FLAG_DETAIL:
                fetchContentDetailSuccess(data);
                break;
            case FLAG_NAVIGATION:
                fetchContentNavigationSuccess(data);
                break;
            case FLAG_READURL:
                fetchReadURLSuccess(data);
                break;
            case FLAG_CATALOG:
                fetchCatalogInfoSuccess(data);
                break;
        }
    }

    private void fetchCatalogInfoSuccess(String data){
        TopicCataloginfoBean bean = GetJsonToJavaBean.getInstance().transition(data,TopicCataloginfoBean.class);
        // At least two cover images are required, since the background URL comes from the second;
        // otherwise nothing changes.
        if(bean != null&&bean.getCatalogInfo()!=null&&bean.getCatalogInfo().getCoverImages()!=null&&bean.getCatalogInfo().getCoverImages().size() >= 2) {
            layout = bean.getCatalogInfo().getLayout();
            if(layout != null) {
                orderBtn.setVisibility(View.VISIBLE);
            }
            mCatalogBgURL = bean.getCatalogInfo().getCoverImages().get(1).getImageUrl();
            mCatalogName = bean.getCatalogInfo().getCatalogName();
            if(mCatalogName.contains("&")){
                mTitle.setText(mCatalogName.split("&")[0]);
                mIntro.setText(mCatalogName.split("&")[1]);
            }else{
                mTitle.setText(mCatalogName);
                // When the name has no '&', the intro from the launching extra is kept.
                mIntro.setText(mCatalogIntro);
            }
            getBitmapResource();
        }

    }

    private void fetchContentListSuccess(String data,int page){
        Log.v("bbc",data+"---data");
        ContentListBean bean = GetJsonToJavaBean.getInstance().transition(data,ContentListBean.class);
        if(bean != null&&bean.getContentList()!=null&&!bean.getContentList().isEmpty()) {
            // New items are appended in both cases. Page 1 binds the adapter and loads the first
            // content. Later pages only notify the new range: page 2 of 40 items calls insertItem
            // with 16 and min(40, 32) = 32.
            mContentListBeans.addAll(bean.getContentList());
            if(page == 1) {
                // totalCount comes only from the page 1 reply and bounds all later paging; a
                // non-numeric value throws NumberFormatException here.
                totalCount = Integer.parseInt(bean.getTotalCount());
                mContentListAdapter.setItems(mContentListBeans);
                mContentList.setAdapter(mContentListAdapter);
                mContentListAdapter.notifyDataSetChanged();
                contentInfoBean = mContentListBeans.get(0);
                mContentId = contentInfoBean.getContentId();
                mContentName = contentInfoBean.getContentName();
                if(contentInfoBean.getContentExtInfo()!= null&& contentInfoBean.getContentExtInfo().getInfoFee()!= null) {
                    BigDecimal priceBig = new BigDecimal(100);
                    priceBig = BigDecimal.valueOf(Long.valueOf(contentInfoBean.getContentExtInfo().getInfoFee()).longValue()).divide(priceBig);
                    mContentPrice = priceBig.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                }else{
                    mContentPrice = "0";
                }
                updateContentUI();
            }else{
                int itemCount = Math.min(totalCount, page * COUNT);
                mContentListAdapter.insertItem((page - 1) * COUNT, itemCount, mContentListBeans);
                isLoading = false;
            }
        }
    }

    private void fetchContentDetailSuccess(String data){
        ContentDetailInfoBean bean = GetJsonToJavaBean.getInstance().transition(data,ContentDetailInfoBean.class);
        // The description is replaced only when the reply has one; otherwise the previous text
        // stays.
        if(bean != null&&bean.getContentInfo()!=null&&bean.getContentInfo().getDescription()!=null) {
            mContentIntro.setText(bean.getContentInfo().getDescription());
        }
    }

    private void fetchContentNavigationSuccess(String data){
        ContentNavigationBean bean = GetJsonToJavaBean.getInstance().transition(data,ContentNavigationBean.class);
        // A non-empty chapter list replaces the old one. An empty or missing list returns early,
        // which keeps the old chapters and sends no URL request.
        if(bean != null&&bean.getContentNavList()!=null&&!bean.getContentNavList().isEmpty()) {
            mContentNavInfoBeans.clear();
            mContentNavInfoBeans.addAll(bean.getContentNavList());
        }else{
            return;
        }
        // insertChapterInfo has to run first: it restores mCurPlayIndex, mLessonId and mVideoName
        // from history, and the prompt text and URL request use them.
        insertChapterInfo();
        loadingShow();
        if(isfullscreen){
            mVideoFLoadingPrompt.setText("正在加载："+mVideoName);
        }else{
            mVideoWLoadingBg.setVisibility(View.VISIBLE);
            mVideoWLoadingPrompt.setText("正在加载："+mVideoName);
        }
        // Only for the first chapter list: the startup dialog closes, the first list child takes
        // focus and keys are unblocked.
        if(isFirstRequest) {
            loaddialog.cancel();
            isFirstRequest = false;
            mContentList.getChildAt(0).requestFocus();
            isLoading = false;
        }
        // One channel code gets its play URL through channel payment type 2, asking for a preview
        // when the chapter's isCharge is "0". Every other channel calls getReadURL.
        if(AppPreference.getString(getApplicationContext(),"channel_code_key","").equals("J0140014")){
            if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){//预览状态
                getMobileBoxURL("1");
            }else{
                getMobileBoxURL("0");
            }
        }else{
            try {
                PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getReadURL" + datadotting, getReadURLJson(), FLAG_READURL);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void fetchReadURLSuccess(String data){
        ReadURLBean bean = null;
        // A parse failure shows a resource error toast and returns without touching playback.
        try {
            bean = GetJsonToJavaBean.getInstance().transition(data, ReadURLBean.class);
        }catch (Exception e){
            ToastUtil.showToast(getApplicationContext(),"视频资源错误!");
            return;
        }

        // 81001 opens the order prompt. The exception is when the stored serial equals one fixed
        // string: then a serial-number toast appears and the failure path restores the chapter.
        if(bean!=null&&bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("81001")){
            if(AppPreference.getString(BBCTopicActivity.this, "channel_sn_key").equals("AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH")){
                ToastUtil.showToast(BBCTopicActivity.this,getResources().getString(R.string.userless_serise_number));
                onPromptFailureDilog();
            }else{
                showOrderPromptOPLDialog();
            }
        }else if(bean!=null&&bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("71001")){
            // 71001 starts a login. count 2 makes userLoginSuccess request this URL again
            // afterwards.
            count=2;
            logoin();
        }else if(bean != null&&bean.getUrlInfo()!=null&&bean.getUrlInfo().getReadUrl() != null) {
            // Playback itself is started by mVideoPrepareListener once the view reports prepared.
            mPlayVideoView.setVideoURI(Uri.parse(bean.getUrlInfo().getReadUrl()));
        }
    }


    /**
     * Handles the channel payment URL reply. Code "1" opens the order prompt, "20" runs billing
     * verification, and otherwise a play URL, if present, is set on the view.
     */
    private void fetchMobileBoxReadURLSuccess(String data){
        Log.v("mobileMoudle","data---"+data);
        ContentAuthenticateBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentAuthenticateBean.class);
        if(bean!=null&&bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("1")){
            showOrderPromptOPLDialog();
        }else if(bean!=null&&bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("20")){
            getMobileBoxBillingVerification();
        }else if(bean != null&&bean.getPlayUrl()!=null) {
            mPlayVideoView.setVideoURI(Uri.parse(bean.getPlayUrl()));
        }

    }
    /**
     * Each failure reissues the same request at once, built from the current fields. FLAG_LIST
     * passes back the page it received as params[1]. Exceptions while building a request are
     * caught and printed.
     */
    @Override
    public void onFailure(int... params) {
        try {
            switch (params[0]){
                case FLAG_LIST:
                    PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getContentListByCatalog"+datadotting, getListJson(),FLAG_LIST, params[1]);
                    break;
                case FLAG_DETAIL:
                    PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getContentDetailInfo"+datadotting, getDetailAndNavigationJson(),FLAG_DETAIL);
                    break;
                case FLAG_NAVIGATION:
                    PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getContentNavigation"+datadotting, getDetailAndNavigationJson(),FLAG_NAVIGATION);
                    break;
                case FLAG_READURL:
                    if(AppPreference.getString(getApplicationContext(),"channel_code_key","").equals("J0140014")){
                        if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){//预览状态
                            getMobileBoxURL("1");
                        }else{
                            getMobileBoxURL("0");
                        }
                    }else {
                        try {
                            PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getReadURL" + datadotting, getReadURLJson(), FLAG_READURL);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case FLAG_CATALOG:
                    PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getCatalogInfo"+datadotting,getCatalogInfoJson(),FLAG_CATALOG);
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Three layers. While isLoading, every key except back is swallowed. In full screen the remote
     * controls playback. Otherwise keys move focus among the list, the video and the order button.
     * Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isLoading){
            // Back while loading leaves full screen and unblocks keys; in the small window it
            // falls through to the default back handling.
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if(isfullscreen) {
                    isLoading = false;
                    toggleFullScreen();
                }else{
                        return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }
        if(isfullscreen){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                toggleFullScreen();
            }else if ((keyCode == KeyEvent.KEYCODE_ENTER)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                // Centre toggles play. Pausing keeps the controller and the pause icon on screen;
                // playing hides both.
                if(isVideoPlaying) {
                    pauseVideo();
                    mVideoPlayPause.setVisibility(View.VISIBLE);
                    mVideoFLoading.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
                    mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);
                } else {
                    playVideo();
                    mVideoPlayPause.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
                    mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                // Left and right seek by mRapidTime, and up, down and the volume keys change the
                // volume.
                RewindPlayer();
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                FastForwardPlayer();
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP){
                increaseVolume();
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                descreaseVolume();
            }
        }else{
            if(keyCode == KeyEvent.KEYCODE_BACK){
                // Progress is saved before the default back handling runs.
                updateChapterInfo();
                return super.onKeyDown(keyCode, event);
            }
            if ((keyCode == KeyEvent.KEYCODE_ENTER) ||(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                // Centre on the focused video enters full screen; on other views it falls through,
                // so list items receive their click.
                if(mPlayVideoView.isFocused()){
                    toggleFullScreen();
                    return true;
                }else {
                    return super.onKeyDown(keyCode, event);
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                // The focused list item is remembered before up moves focus away from the list.
                if(mContentList != null && mContentList.getFocusedChild() != null){
                    mSelectedview = mContentList.getFocusedChild();
                }
                return super.onKeyDown(keyCode, event);
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                // Down toggles: from the video back to the remembered item, or to the video from
                // anywhere else. With no remembered item, the default focus search picks the
                // target.
                if(mPlayVideoView.isFocused()){
                    if(mContentList != null){
                        if(mSelectedview != null)
                            mSelectedview.requestFocus();
                            else
                            return super.onKeyDown(keyCode, event);
                    }
                }else{
                    mPlayVideoView.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                //左键处理
                if (mPlayVideoView.isFocused() || orderBtn.isFocused()) return true;
                // Left is consumed on the video and the order button, and right on the video, so
                // focus does not slide off them. mKeyCode is set before debounce, so
                // flyWidgetFrame knows the direction when the selection changes.
                mKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                if (!debounce()) {
                    return true;
                }
            } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                //右键处理
                if (mPlayVideoView.isFocused()) return true;
                mKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                if (!debounce()) {
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * A press is accepted if none was accepted before, or if 400 ms have passed since the last
     * accepted one. Presses at 0, 250 and 500 ms give true, false, true, and the rejected press
     * does not restart the window.
     */
    private boolean debounce(){
        if(mPreviousTime == -1){
            mPreviousTime = System.currentTimeMillis();
        }else{
            long currentTime = System.currentTimeMillis();
            if(currentTime - mPreviousTime < REQUEST_TAG * 4){
                return false;
            }else{
                mPreviousTime = currentTime;
            }
        }
        return true;
    }

    /**
     * Replaces both Timers and resets the speed baseline. Each task first runs after 2 s, then
     * every 500 ms, and acts only while isVideoPlaying.
     */
    private void  initTimeSChedule(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        try {
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isVideoPlaying) {
                        try {
                            int curPositing = mPlayVideoView.getCurrentPosition();
                            mContinueTime = curPositing;
                            // An unchanged position while the view reports playing means a stall,
                            // shown as buffering; any movement clears it. The opposite pending
                            // message is removed first, so a late one cannot undo the new state.
                            if(curPositing == mOldPosition){
                                mHandler.removeMessages(MSG_VIDEO_BUFFER_DONE);
                                if(mPlayVideoView.isPlaying()){
                                    mHandler.sendEmptyMessage(MSG_VIDEO_BUFFERING);
                                }
                            }else{
                                mHandler.removeMessages(MSG_VIDEO_BUFFERING);
                                mHandler.sendEmptyMessage(MSG_VIDEO_BUFFER_DONE);
                            }
                            mOldPosition = curPositing;
                        } catch (Exception e) {
                        }
                    }
                }
            }, 1000*2, 500);
        } catch (Exception e) {

        }
        if(mSpeedTimer != null){
            mSpeedTimer.cancel();
            mSpeedTimer = null;
        }
        mSpeedTimer = new Timer();
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        try {
            mSpeedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isVideoPlaying) {
                            showNetSpeed();
                    }
                    }
            }, 1000*2, 500);
        } catch (Exception e) {

        }
    }

    private long getTotalRxBytes() {
        long totalRxBytes;
        // For one channel code this is the device-wide received KB. For the others it is 0 when
        // per-UID counting reports -1, and the same device-wide KB otherwise.
        if("J0140014".equals(AppPreference.getString(this, "channel_code_key"))){
            totalRxBytes = TrafficStats.getTotalRxBytes()/1024;
        }else {
            totalRxBytes = TrafficStats.getUidRxBytes(getApplicationInfo().uid) == -1 ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
        }
        return totalRxBytes;
    }

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Rate in KB/s from the change since the last sample: 600 KB more after 500 ms gives 600 *
        // 1000 / 500 = 1200 KB/s.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        netSpeed = String.valueOf(speed) + " KB/s";
        Log.v("speed",nowTotalRxBytes+"----nowTotalRxBytes");
        Log.v("speed",netSpeed+"----netSpeed");
    }

    /**
     * Loads the chapter at mCurPlayIndex: sets the lesson id and name, shows the loading overlay
     * for the current mode, then requests its URL through the same channel split. Keys stay
     * blocked until the video is prepared only when in full screen.
     */
    private void nextPlayVideo(){

        ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
        mLessonId = bean.getNavId();
        mVideoName = bean.getNavName();
        loadingShow();
        if(isfullscreen){
            isLoading = true;
            mVideoFLoadingBg.setVisibility(View.VISIBLE);
            mVideoFLoadingPrompt.setText("正在加载："+mVideoName);
        }else{
            isLoading = false;
            mVideoWLoadingBg.setVisibility(View.VISIBLE);
            mVideoWLoadingPrompt.setText("正在加载："+mVideoName);
        }
        if(AppPreference.getString(getApplicationContext(),"channel_code_key","").equals("J0140014")){
            if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){//预览状态
                getMobileBoxURL("1");
            }else{
                getMobileBoxURL("0");
            }
        }else {
            try {
                PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getReadURL" + datadotting, getReadURLJson(), FLAG_READURL);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes at the position saved under this chapter name: play starts, then seeks there.
     * Without a record it calls start directly and does not post the progress message.
     */
    private void playVideoForHistory(){
        List<PlayDuration> durations = DBHelper.getInstance(this).getPlayDurationItem(mVideoName);
        if (durations != null &&durations.size() > 0) {
            PlayDuration playDuration = durations.get(0);
            int nowDuration = Integer.parseInt(playDuration.getCurrentDuration());
            playVideo();
            seekToNewPosition(nowDuration);
        }else {
            mPlayVideoView.start();
        }

    }

    /**
     * playVideo and pauseVideo keep isVideoPlaying and the progress loop in step with the player;
     * the Timers and key handlers read that flag.
     */
    private void playVideo(){
        mHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);
        isVideoPlaying = true;
        mPlayVideoView.start() ;
    }

    private void pauseVideo(){
        mHandler.removeMessages(MSG_UPDATE_PROCESS);
        isVideoPlaying = false;
        mPlayVideoView.pause();
    }

    private void FastForwardPlayer(){
        if(isVideoPlaying){
            mHandler.removeMessages(MSG_SHOW_VOLUME_VIEW);
            mHandler.sendEmptyMessage(MSG_HIDE_VOLUME_VIEW);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);
            // Jumps ahead by mRapidTime, capped at the duration. At 100000 ms, with a 72000 ms
            // step in a 3600000 ms video, it seeks to 172000. This happens only while playing.
            int newposition = mCurrentPosition + mRapidTime;
            if(newposition > mTotalTime){
                newposition = mTotalTime;
            }
            seekToNewPosition(newposition);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            // Any earlier hide is cancelled, so the controller stays up for 5 s after the last
            // seek.
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW,REQUEST_TAG * 50);
        }
    }

    private void RewindPlayer(){
        if(isVideoPlaying){
            mHandler.removeMessages(MSG_SHOW_VOLUME_VIEW);
            mHandler.sendEmptyMessage(MSG_HIDE_VOLUME_VIEW);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);
            // Jumps back by the same step, stopping at 0.
            int newposition = mCurrentPosition - mRapidTime;
            if(newposition <= 0){
                newposition = 0;
            }
            seekToNewPosition(newposition);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW,REQUEST_TAG * 50);
        }
    }

    private void increaseVolume(){
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
        mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);
        mHandler.sendEmptyMessage(MSG_SHOW_VOLUME_VIEW);
        int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The step is a tenth of the maximum, using integer division: 1 for a maximum of 15, 0 for
        // a maximum below 10. The bar and percentage show this computed level, while the stream
        // itself moves by one platform step.
        volumeLevel = volumeLevel + mMaxVolumn / 10;
        if(volumeLevel >= mMaxVolumn){
            volumeLevel = mMaxVolumn ;
        }
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        mVideoVolumeProgress.setProgress(volumeLevel);
        mVolumnLevel.setText(String.valueOf(volumeLevel*100 / mMaxVolumn));
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_VIEW,REQUEST_TAG * 50);
    }

    private void descreaseVolume(){
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
        mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);
        mHandler.sendEmptyMessage(MSG_SHOW_VOLUME_VIEW);
        int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeLevel = volumeLevel - mMaxVolumn / 10;
        // Going below zero clamps the level to 0 and switches the ringer to silent; any other
        // level restores normal mode.
        if(volumeLevel < 0){
            volumeLevel = 0;
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }else{
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        mVideoVolumeProgress.setProgress(volumeLevel);
        mVolumnLevel.setText(String.valueOf(volumeLevel*100 / mMaxVolumn));
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_VIEW,REQUEST_TAG * 50);
    }

    /**
     * Switches the video between the fixed window, placed by two spacer views, and all four parent
     * edges. Resetting mPreviousTime makes the first list key after the switch always accepted.
     */
    private void toggleFullScreen(){
        mPreviousTime = -1;
        if(isfullscreen){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AUDIO_WIDTH,AUDIO_HEIGHT);
            lp.addRule(RelativeLayout.BELOW,R.id.videoView_marginTop);
            lp.addRule(RelativeLayout.RIGHT_OF,R.id.videoView_marginLift);
            mPlayVideoView.setLayoutParams(lp);
            isfullscreen = false;
            if(!isVideoBuffer) {
                mVideoWindow.setVisibility(View.VISIBLE);
            }
            // Leaving full screen resumes a user pause, but not after completion, an error or a
            // content switch.
            if(!isVideoPlaying && !isVideoFinished){
                playVideo();
                mVideoPlayPause.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
                mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
            }
            mVideoFullScreen.setVisibility(View.GONE);
            mVideoFLoading.setVisibility(View.GONE);
            mVideoFLoadingBg.setVisibility(View.GONE);
            mWidgetFrame.setVisibility(View.VISIBLE);
            // A position of 0 means nothing has played yet, so the loading overlay for the new
            // mode is shown.
            if(mCurrentPosition == 0){
                   mVideoWLoadingBg.setVisibility(View.VISIBLE);
                   mVideoWLoadingPrompt.setText("正在加载："+mVideoName);
                loadingShow();
            }
        }else{
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mPlayVideoView.setLayoutParams(lp);
            isfullscreen = true;
            mVideoWindow.setVisibility(View.GONE);
            mVideoWLoading.setVisibility(View.GONE);
            mVideoWLoadingBg.setVisibility(View.GONE);
            mVideoFullScreen.setVisibility(View.VISIBLE);
            mWidgetFrame.setVisibility(View.GONE);

            if(mCurrentPosition == 0){
                mVideoFLoadingBg.setVisibility(View.VISIBLE);
                mVideoFLoadingPrompt.setText("正在加载："+mVideoName);
                loadingShow();
            }
        }
    }

    /**
     * Reschedules itself every 500 ms while playing; pauseVideo and seekToNewPosition remove the
     * pending message to stop or restart it. Progress is a percentage: 90000 ms of 3600000 gives
     * 2.
     */
    private void handleUpdateProgressMessage(){
        if(isVideoPlaying){
            mCurrentPosition = mPlayVideoView.getCurrentPosition();
            if(mCurrentPosition > mTotalTime){
                mCurrentPosition = mTotalTime;
            }
            int progress;
            if(mPlayVideoView.getDuration() != 0){
                progress = mCurrentPosition*100 / mPlayVideoView.getDuration();
            }else{
                progress = 0;
            }
            mVideoControllerProgress.setProgress(progress);
            mControllerCurrentTime.setText(Utils.formatTime(mCurrentPosition));
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROCESS, 500);
        }
    }

    private void handleShowControllerViewMessage(){
        // The flag keeps repeated show messages from restarting the slide-up animation.
        if(! isControllerShowing){
            isControllerShowing = true;
            mVideoPlayController.setVisibility(View.VISIBLE);
            mPlayVideoName.setVisibility(View.VISIBLE);
            mVideoPlayController.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
        }
    }

    private void handleHideControllerViewMessage(){
        if(isControllerShowing){
            isControllerShowing = false;
            // The views are hidden only when the slide-down ends, so the animation stays visible.
            Animation bottomDownAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
            bottomDownAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mVideoPlayController.setVisibility(View.GONE);
                    mPlayVideoName.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mVideoPlayController.startAnimation(bottomDownAnim);
        }
    }

    private void handleShowVolumeViewMessage(){
        mVideoPlayVolume.setVisibility(View.VISIBLE);
    }

    private void handleHideVolumeViewMessage(){
        mVideoPlayVolume.setVisibility(View.GONE);
    }

    /**
     * Shows the loading overlay with the latest speed text. In the small window, the controls are
     * hidden while buffering.
     */
    private void handleVideoBufferingMessage(){
        isVideoBuffer = true;
        loadingShow();
        if(isfullscreen){
            mVideoFLoadingPrompt.setText(getString(R.string.video_loading)+"\n"+netSpeed);
        }else{
            mVideoWindow.setVisibility(View.GONE);
            mVideoWLoadingPrompt.setText(getString(R.string.video_loading)+"\n"+netSpeed);
        }
    }

    private void handleVideoBufferDoneMessage(){
        isVideoBuffer = false;
        loadingCancel();
        mVideoFLoading.setVisibility(View.GONE);
        mVideoWLoading.setVisibility(View.GONE);
        // Controls come back in the small window only if the video still has focus.
        if(!isfullscreen && mPlayVideoView.isFocused()){
            mVideoWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the progress loop, then seeks. The loop restarts only when the duration is known; with
     * mTotalTime 0 the bar is left alone.
     */
    private void seekToNewPosition(int newPos){
        mHandler.removeMessages(MSG_UPDATE_PROCESS);
        mCurrentPosition = newPos;
        mPlayVideoView.seekTo(mCurrentPosition);
        if(mTotalTime >0){
            mVideoControllerProgress.setProgress (newPos * 100 / mTotalTime);
            mHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);
        }
    }

    private VideoView.VideoViewEventListener mVideoViewEventListener = new VideoView.VideoViewEventListener() {
        @Override
        public void onVideoViewEventPlayed() {
            // Play and pause events from the player go through onKeyDown as a centre key with no
            // event. In full screen they toggle play as the remote does; in the window, with the
            // video focused, they enter full screen.
            onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        }
        @Override
        public void onVideoViewEventPaused() {
            onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        }
    };

    /**
     * Replaces any open order dialog with one showing the content name and formatted price, and
     * unblocks keys so the dialog can be used.
     */
    private void showOrderPromptOPLDialog() {
        if (mOrderDialog != null) {
            mOrderDialog.dissMiss();
        }
        mOrderDialog = new OrderPrompt( BBCTopicActivity.this, R.style.order_activity_dialog_style, R.layout.order_prompt, mContentName, mContentPrice, "", "", this, "opl");
        isLoading = false;
        mOrderDialog.show();
    }
    
     private OrderPrompt mOrderDialog;

	@Override
	public void onOplPromptSuccessDilog() {
		if(mOrderDialog != null && mOrderDialog.isShowing()){
			mOrderDialog.dissMiss();
		}
		// Confirming starts channel payment type 0 with the raw fee string rather than the
		// formatted price. Success requests the current chapter's URL again; failure goes to
		// onPromptFailureDilog.
		ChannelPay pay = new ChannelPay();
        HashMap<String,String> mMap = new HashMap();
        mMap.put("pay_type","0");
        mMap.put("contentId",mContentId);
        mMap.put("catalogName",mContentName);
        mMap.put("order_price",contentInfoBean.getContentExtInfo().getInfoFee());
        pay.getChannelpay(BBCTopicActivity.this, mMap, new GetPayInfofromChannel() {
            @Override
            public void onSuccess(String data,HashMap<String,String> response) {
                nextPlayVideo();
            }

            @Override
            public void onError(int errorCode,HashMap<String,String> response) {
                onPromptFailureDilog();
            }
        });
	}

    @Override
    public void onPromptFailureDilog() {
        // Restores the chapter from history as insertChapterInfo does, but deletes the content's
        // record instead of saving it. It then saves progress, sets mLastSelectedContent to -1 so
        // the same item can be reloaded, and drops back to the small window or hides its loading
        // overlay.
        PlayHistory mplayHistory = new PlayHistory();
        List<PlayHistory> histories = DBHelper.getInstance(this).getPlayHistoryItem(mContentName);
        if (histories != null && histories.size() > 0) {
            mplayHistory = histories.get(0);
        }
        if(mplayHistory.getCurPlayIndex() != null &&!"".equals(mplayHistory.getCurPlayIndex())){
            mCurPlayIndex = mplayHistory.getCurPlayIndex();
        }else {
            mCurPlayIndex = 0;
        }
        // The stored index must be within mContentNavInfoBeans, which must already hold this
        // content's chapters.
        mLessonId = mContentNavInfoBeans.get(mCurPlayIndex).getNavId();
        mVideoName = mContentNavInfoBeans.get(mCurPlayIndex).getNavName();
        mplayHistory.setLastlessonId(mContentNavInfoBeans.get(mCurPlayIndex).getNavId());
        mplayHistory.setLastlessonTitle(mContentNavInfoBeans.get(mCurPlayIndex).getNavName());
        mplayHistory.setCurPlayIndex(mCurPlayIndex);
        mplayHistory.setVideoLogo(contentInfoBean.getBigLogo());
        mplayHistory.setContentTitle(mContentName);
        mplayHistory.setDate(new Date());
        mplayHistory.setContentId(mContentId);
        mplayHistory.setCatalogId(mCatalogId);
        dbHelper.deletePlayHistory(mplayHistory);
        updateChapterInfo();
        mLastSelectedContent = -1;
        if(isfullscreen) {
            toggleFullScreen();
        }else{
            mVideoWLoading.setVisibility(View.GONE);
            mVideoWLoadingBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPromptSuccessDilog() {

    }

    @Override
    public void onDebookPromptSuccessDilog() {

    }

    private MediaPlayer.OnPreparedListener mVideoPrepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // In full screen the controller shows at once and hides after 5 s.
            if(isfullscreen) {
                mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, REQUEST_TAG * 50);
                mVideoFLoading.setVisibility(View.GONE);
                mVideoFLoadingBg.setVisibility(View.GONE);
            }else{
                mVideoWLoading.setVisibility(View.GONE);
                mVideoWLoadingBg.setVisibility(View.GONE);
            }
            loadingCancel();
            isLoading = false;
            isVideoFinished = false;
            isVideoPlaying = true;
            mPlayVideoName.setText(mVideoName);
            mTotalTime = mPlayVideoView.getDuration();
            mControllerTotalTime.setText(Utils.formatTime(mTotalTime));
            mControllerCurrentTime.setTranslationX(0);
            // Seek step is 2% of the duration: a one-hour video of 3600000 ms gives 72000 ms per
            // press.
            mRapidTime = (int)(mTotalTime * 0.02);
            // Both Timers start only once a duration exists, then play resumes from history.
            initTimeSChedule();
            playVideoForHistory();
        }
    };

    private void insertChapterInfo(){
        PlayHistory mplayHistory = new PlayHistory();
        // History is found by content name. The stored chapter index is used, or 0 when none is
        // stored. The record is written back with the current lesson, content and catalog.
        List<PlayHistory> histories = DBHelper.getInstance(this).getPlayHistoryItem(mContentName);
        if (histories != null && histories.size() > 0) {
            mplayHistory = histories.get(0);
        }
        if(mplayHistory.getCurPlayIndex() != null &&!"".equals(mplayHistory.getCurPlayIndex())){
            mCurPlayIndex = mplayHistory.getCurPlayIndex();
        }else {
            mCurPlayIndex = 0;
        }
        mLessonId = mContentNavInfoBeans.get(mCurPlayIndex).getNavId();
        mVideoName = mContentNavInfoBeans.get(mCurPlayIndex).getNavName();
        mplayHistory.setLastlessonId(mContentNavInfoBeans.get(mCurPlayIndex).getNavId());
        mplayHistory.setLastlessonTitle(mContentNavInfoBeans.get(mCurPlayIndex).getNavName());
        mplayHistory.setCurPlayIndex(mCurPlayIndex);
        mplayHistory.setVideoLogo(contentInfoBean.getBigLogo());
        mplayHistory.setContentTitle(mContentName);
        mplayHistory.setDate(new Date());
        mplayHistory.setContentId(mContentId);
        mplayHistory.setCatalogId(mCatalogId);
        dbHelper.addPlayHistory(mplayHistory);
    }

    private void updateChapterInfo(){
        // Updates the history record found by content id with the current lesson, name, position
        // and index. The position is then saved under the video name; with no record, only that
        // duration entry is written.
        List<PlayHistory> duration = DBHelper.getInstance(this).getPlayHistoryItemByContentId(mContentId);
        if(duration != null && duration.size() > 0)
        {
            PlayHistory playHistory = duration.get(0);
            playHistory.setLastlessonId(mLessonId);
            playHistory.setLastlessonTitle(mVideoName);
            playHistory.setLastPlayDuration(mCurrentPosition);
            playHistory.setCurPlayIndex(mCurPlayIndex);
            dbHelper.addPlayHistory(playHistory);
        }
        updateLastPlayDuration();
    }

    private void updatePlayDuration(){
        // Same as updateChapterInfo, but the record is found by chapter title and only the
        // position changes.
        List<PlayHistory> duration = DBHelper.getInstance(this).getPlayHistoryItemByChapterTitle(mVideoName);
        if(duration != null && duration.size() > 0)
        {
            PlayHistory playHistory = duration.get(0);
            playHistory.setLastPlayDuration(mCurrentPosition);
            dbHelper.addPlayHistory(playHistory);
        }
        updateLastPlayDuration();
    }

    private void updateLastPlayDuration(){
        PlayDuration playDuration = new PlayDuration();
        // Saves the current and total time as strings under the video name, reusing an existing
        // entry if there is one; playVideoForHistory reads the current time back.
        List<PlayDuration> duration = DBHelper.getInstance(this).getPlayDurationItem(mVideoName);
        if(duration != null && duration.size() > 0)
        {
            playDuration = duration.get(0);
        }
        playDuration.setVideoName(mVideoName);
        playDuration.setCurrentDuration(""+mCurrentPosition);
        playDuration.setTotalDuration(""+mTotalTime);
        dbHelper.addPlayDuration(playDuration);
    }

    private MediaPlayer.OnCompletionListener mVideoCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // After a chapter ends, the Timers stop and position 0 is saved. Then the next chapter
            // plays, or after the last chapter the first chapter of the next content in the list.
            mPlayVideoView.stopPlayback();
            if(mTimer != null){
               mTimer.cancel();
               mTimer = null;
            }

            if(mSpeedTimer != null){
                mSpeedTimer.cancel();
                mSpeedTimer = null;
            }
            isVideoFinished = true;
            mCurrentPosition = 0;
            updatePlayDuration();
            if(mContentNavInfoBeans != null){
                if( mCurPlayIndex == mContentNavInfoBeans.size() - 1 ){
                    // With 5 contents and item 4 selected, (4 + 1) % 5 gives 0, which wraps to the
                    // first. updateChapterInfo runs while mContentId still names the finished
                    // content, so that record gets index 0.
                    mLastSelectedContent = (mLastSelectedContent + 1) % mContentListBeans.size();
                    mCurPlayIndex = 0;
                    updateChapterInfo();
                    contentInfoBean = mContentListBeans.get(mLastSelectedContent);
                    mContentId = contentInfoBean.getContentId();
                    mContentName = contentInfoBean.getContentName();
                    if(contentInfoBean.getContentExtInfo()!= null&& contentInfoBean.getContentExtInfo().getInfoFee()!= null) {
                        BigDecimal priceBig = new BigDecimal(100);
                        priceBig = BigDecimal.valueOf(Long.valueOf(contentInfoBean.getContentExtInfo().getInfoFee()).longValue()).divide(priceBig);
                        mContentPrice = priceBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    }else{
                        mContentPrice = "0";
                    }
                    updateContentUI();
                    // findViewByPosition returns null when the item is not laid out, so focus
                    // moves only when the view exists.
                    View nextView = mContentList.getLayoutManager().findViewByPosition(mLastSelectedContent);
                    if(isfullscreen ||mPlayVideoView.isFocused()){// keep focus on the player; only remember the next item
                        mSelectedview = nextView;
                    }else if(nextView != null){
                        nextView.requestFocus();
                    }
                }else{
                    mCurPlayIndex = mCurPlayIndex + 1;
                }
                nextPlayVideo();
            }
        }
    };

    private MediaPlayer.OnErrorListener mVideoErroListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Marks playback finished, so onResume and leaving full screen do not restart it.
            isVideoFinished = true;
            return false;
        }
    };

    private boolean isFirst =true;
    /**
     * Animates moveView over 200 ms to cover focusView enlarged by the scale factors and centred
     * on it. A 200 px item at 1.21 becomes 242 px, and the frame starts 21 px left of the item.
     * For list items it also scrolls the list, keeping the focused item centred or handling the
     * ends. Position -1 skips scrolling.
     */
    public void flyWidgetFrame(View focusView, View moveView, float scaleX, float scaleY, int OffsetX, int OffsetY,int position) {
        int newX = 0;
        int newY = 0;
        int newWidth = 0;
        int newHeight = 0;
        int oldWidth = 0;
        int oldHeight = 0;
        // Cancelling a running animation first lets rapid focus moves start a fresh one.
        if ( mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        if (focusView != null) {
            newWidth = (int) (focusView.getMeasuredWidth() * scaleX);
            newHeight = (int) (focusView.getMeasuredHeight() * scaleY);
            oldWidth = moveView.getMeasuredWidth();
            oldHeight = moveView.getMeasuredHeight();
            Rect fromRect = findLocationWithView(moveView, moveView);
            Rect toRect = findLocationWithView(focusView, moveView);
            // The translation is the item's top-left corner in the frame's parent coordinates,
            // minus the frame's own corner.
            int x = toRect.left - fromRect.left;
            int y = toRect.top - fromRect.top;
            newX = x - Math.abs(focusView.getMeasuredWidth() - newWidth) / 2 + OffsetX;
            newY = y - Math.abs(focusView.getMeasuredHeight() - newHeight) / 2 + OffsetY;

            if(position != -1) {
                int shift = focusView.getMeasuredWidth() + D20;
                if (mKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Near the start, only position 2 adjusts: the list scrolls to the first item,
                    // and the frame is corrected by one item shift minus how far the focused child
                    // sits past LEFT_MOVE_BENCHMARK.
                    if (position <= 2) {

                        if (position == 2) {
                            mContentList.smoothScrollToPosition(0);
                            newX += shift - (mContentList.getFocusedChild().getLeft() - LEFT_MOVE_BENCHMARK);
                        }
                    } else {
                        // When the target is in the left third of the screen, the list scrolls so
                        // the item lands centred. On a 1920 px screen, an item 200 wide at x 300
                        // gives move = 300 - (960 - 100) = -560, and the frame moves the opposite
                        // way by the same amount.
                        if (newX <= mScreenWidth / 3) {

                            int location[] = new int[2];
                            focusView.getLocationOnScreen(location);
                            int x_right = location[0];
                            int move = x_right - (mScreenWidth / 2 - focusView.getWidth() / 2);
                            mContentList.smoothScrollBy(move, newY);
                            newX += -move;
                        }
                    }
                } else if (mKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Near the end, only position totalCount - 3 scrolls to the last item and
                    // corrects by RIGHT_MOVE_BENCHMARK and one shift. From the right half the item
                    // is centred as on the left: x 1200 gives move 340.
                    if (position >= totalCount - 3) {
                        if (position == totalCount - 3) {
                            mContentList.smoothScrollToPosition(totalCount - 1);
                            newX -= mContentList.getFocusedChild().getLeft() - RIGHT_MOVE_BENCHMARK + shift;
                        }
                    } else {
                        if (newX >= mScreenWidth / 2) {
                            int location[] = new int[2];
                            focusView.getLocationOnScreen(location);
                            int x_right = location[0];
                            int move = x_right - (mScreenWidth / 2 - focusView.getWidth() / 2);
                            mContentList.smoothScrollBy(move, newY);
                            newX -= move;
                        }
                    }
                }
            }

        }
        // Translation animates from the frame's current value. Width and height go from the
        // measured size to the enlarged one through ScaleView's width and height properties.
        ObjectAnimator transAnimatorX = ObjectAnimator.ofFloat(moveView, "translationX",newX);
        ObjectAnimator transAnimatorY = ObjectAnimator.ofFloat(moveView, "translationY", newY);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofInt(new ScaleView(moveView), "width", oldWidth, newWidth);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofInt(new ScaleView(moveView), "height", oldHeight, newHeight);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(transAnimatorX, transAnimatorY, scaleXAnimator,scaleYAnimator);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.setDuration( DEFUALT_FLY_FRAME_ANIM);
        mAnimatorSet.start();
    }

    /**
     * Maps an empty rect at focusView's origin into the coordinates of moveView's parent, so only
     * left and top mean anything. focusView must be a descendant of that parent, or the platform
     * call throws.
     */
    public Rect findLocationWithView(View focusView, View moveView) {
        ViewGroup root = (ViewGroup) moveView.getParent();
        Rect rect = new Rect();
        root.offsetDescendantRectToMyCoords(focusView, rect);
        return rect;
    }

    private void getBitmapResource() {
        // Loads the URL as a Bitmap through Glide. When it is ready, it is wrapped in a drawable
        // and a message applies it; an empty URL leaves the background unchanged.
        if(mCatalogBgURL != null && mCatalogBgURL.length()> 0) {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    mBackgroundDrawable = new BitmapDrawable(getResources(), resource);
                    mHandler.sendEmptyMessage(GET_BACKGROUND_IMAGE_SUCCESS);
                }
            };
                 try {
                     Glide.with(this)
                            .asBitmap()
                            .load( mCatalogBgURL)
                            .into(target);
                 } catch (Exception e) {
                         e.printStackTrace();
                }
        }
    }

    @SuppressLint("NewApi")
    private void handleGetBackgroundImageSuccess() {
        if (mBackgroundDrawable != null ) {
            // setBackground needs API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBackground.setBackground(mBackgroundDrawable);
            }else {
                mBackground.setBackgroundDrawable(mBackgroundDrawable);
            }
        }
    }

    private void updateContentUI(){
        // Switching content marks playback finished, stops it and cancels both Timers, so nothing
        // from the old content resumes. Detail and chapter list are requested for mContentId; the
        // chapter list reply then drives the URL request.
        isVideoFinished = true;
        mPlayVideoView.stopPlayback();
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mSpeedTimer != null){
            mSpeedTimer.cancel();
            mSpeedTimer = null;
        }
        try {
            PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getContentDetailInfo"+datadotting, getDetailAndNavigationJson(), FLAG_DETAIL);
            PresenterHolder.getInstance().createPresenter(BBCTopicActivity.this).fetchData("http://m.edu-portal.example/client/interface/getContentNavigation" + datadotting, getDetailAndNavigationJson(), FLAG_NAVIGATION);
        }catch (Exception e){

        }
        // The QR code links to the template with this content id, drawn at the pixel size set by
        // initDimens.
        mContentTwoCode.setImageBitmap(QRCodeUtil.createQRImage(TWO_CODE_URL.replace("mContentId",mContentId),TWO_CODE_WIDTH,TWO_CODE_HEIGHT,null, false));
        orderBtn.setFocusable(true);
    }

    private BBCMoreRecommend mPromptDialog;
    private void showMoreContent(){
        if(BBCTopicActivity.this != null){
            // The dialog is created once and reused after that.
            if(mPromptDialog == null) {
                mPromptDialog = new BBCMoreRecommend(BBCTopicActivity.this);
            }
            mPromptDialog.show();
        }
    }

    private JSONObject getCatalogInfoJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId",mCatalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getLoginJson(){
        JSONObject json = new JSONObject();
        return json;
    }

    private JSONObject getListJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId",mCatalogId);
            json.put("channelCode","");
            // start is the 1-based offset kept by paging; count is always COUNT, so each request
            // asks for 16 items.
            json.put("start",start);
            json.put("count",COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getDetailAndNavigationJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("contentId",mContentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getReadURLJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("contentId",mContentId);
            // mLessonId picks the chapter within the content; resolution is sent as a fixed value.
            json.put("lessonId",mLessonId);
            json.put("resolution","56");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

     @Override
    protected void onResume() {
        super.onResume();
         // Unless playback finished, it resumes from mContinueTime, the last position the Timer
         // sampled before the pause.
         if(!isVideoFinished){
            mPlayVideoView.seekTo(mContinueTime);
            playVideo();
        }
        MobclickAgent.onPageStart("BBCTopicActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause also pauses the video and stops the progress loop.
        pauseVideo();
        MobclickAgent.onPageEnd("BBCTopicActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback and both Timers, removes this view from PresenterHolder so replies stop
        // arriving, and closes any open dialogs.
        mPlayVideoView.stopPlayback();
        PresenterHolder.getInstance().remove(this);
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mSpeedTimer != null){
            mSpeedTimer.cancel();
            mSpeedTimer = null;
        }
        if(mPromptDialog != null && mPromptDialog.isShowing()){
            mPromptDialog.disMiss();
        }

        if(mOrderDialog != null && mOrderDialog.isShowing()){
                mOrderDialog.dissMiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PresenterHolder.getInstance().remove(this);
        // Clearing all messages ends the self-rescheduling progress loop and any delayed hide
        // messages.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void loadingShow(){
        Log.v("loading","---Loading");
        ImageView imageView;
        // Shows the loading layout for the current mode and hides the other one. The frame
        // animation comes from the image's background and is started from a posted runnable, after
        // the current message.
        if(isfullscreen) {
            imageView = mVideoFLoadingImage;
            mVideoWLoading.setVisibility(View.GONE);
            mVideoFLoading.setVisibility(View.VISIBLE);
        }else{
            imageView = mVideoWLoadingImage;
            mVideoWLoading.setVisibility(View.VISIBLE);
            mVideoFLoading.setVisibility(View.GONE);
        }
        mAnimation  = (AnimationDrawable)imageView.getBackground();
        imageView.post(new Runnable(){
            @Override
            public void run() {
                mAnimation.start();
            }});
    }

    private void loadingCancel(){
        // Stops the shared loading animation and hides only the overlay for the current mode.
        if(mAnimation != null && mAnimation.isRunning()){
            mAnimation.stop();
        }
        if(isfullscreen) {
            mVideoFLoading.setVisibility(View.GONE);
            mVideoFLoadingBg.setVisibility(View.GONE);
        }else{
            mVideoWLoading.setVisibility(View.GONE);
            mVideoWLoadingBg.setVisibility(View.GONE);
        }
    }
    private void getMobileBoxURL(String preview){
        // Requests the play URL through channel payment type 2, with the preview flag and the ids.
        // Success goes to fetchMobileBoxReadURLSuccess; an error restores the chapter through
        // onPromptFailureDilog.
        ChannelPay pay = new ChannelPay();
        HashMap<String,String> mMap = new HashMap<>();
        mMap.put("pay_type","2");
        mMap.put("preview",preview);
        mMap.put("contentId",mContentId);
        mMap.put("lessonId",mLessonId);
        pay.getChannelpay(BBCTopicActivity.this, mMap, new GetPayInfofromChannel() {
            @Override
            public void onSuccess(String data,HashMap<String,String> response) {
                fetchMobileBoxReadURLSuccess(data);
            }

            @Override
            public void onError(int errorCode,HashMap<String,String> response) {
                onPromptFailureDilog();
                Log.v("mobileMoudle",errorCode+"-----var1");
            }
        });
    }

    private void getMobileBoxBillingVerification(){
        ChannelPay pay = new ChannelPay();
        HashMap<String,String> mMap = new HashMap<>();
        mMap.put("pay_type","3");
        // On success this activity finishes and starts a new instance whose only extra is
        // content_id; errors are only logged.
        pay.getChannelpay(BBCTopicActivity.this, mMap, new GetPayInfofromChannel() {
            @Override
            public void onSuccess(String data,HashMap<String,String> response) {
                Log.v("mobileMoudle",data+"-----data");
                finish();
                Intent intent=new Intent(BBCTopicActivity.this, BBCTopicActivity.class);
                intent.putExtra("content_id",mContentId);
                startActivity(intent);
            }

            @Override
            public void onError(int errorCode,HashMap<String,String> response) {
                Log.v("mobileMoudle",errorCode+"-----var1");
            }
        });
    }

}
