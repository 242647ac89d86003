/*
 * Runs a TV remote-driven course detail screen that loads one content item, lists its chapters,
 * lessons and recommendations, and plays the selected lesson in an embedded VideoView. Requests go
 * through the presenter and return to onSuccess or onFailure tagged with a FLAG_ value. The detail
 * response triggers the navigation request, the navigation response picks the starting lesson, and
 * getVideoUrlJudge then fetches a play address from either the channel pay SDK or the read-URL
 * endpoint. mContentNavInfoBeans and mCurPlayIndex identify the current lesson throughout. Timer
 * threads and D-pad handling post MyHandler messages for progress, buffering and panel updates,
 * and play history is written to DBHelper on switch, completion and exit.
 */
package com.chinamobile.hestudy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talletra.serianumber.ChannelInit;
import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.DetailChapterAdapter;
import com.chinamobile.hestudy.adapter.DetailRecommendAdapt;
import com.chinamobile.hestudy.adapter.GradeFlorilegiumAdat;
import com.chinamobile.hestudy.adapter.RecommendAdaptNew;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.ContentAuthenticateBean;
import com.chinamobile.hestudy.bean.ContentDetailInfoBean;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.ContentNavInfoBean;
import com.chinamobile.hestudy.bean.ContentNavigationBean;
import com.chinamobile.hestudy.bean.ReadURLBean;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.db.MyCollect;
import com.chinamobile.hestudy.db.PlayDuration;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.libinterface.DetailFragmentCallBack;
import com.chinamobile.hestudy.media.VideoView;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.BlurBehind;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.MySeekBar;
import com.chinamobile.hestudy.ui.OnBlurCompleteListener;
import com.chinamobile.hestudy.ui.StarBabyDialog;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the view that receives presenter results and as the DetailFragmentCallBack target
 * for lesson and recommendation selections.
 */
public class DetailActivity extends BaseFragmentActivity implements IView, DetailFragmentCallBack
{
    /**
     * Request tags passed as the last fetchData argument and echoed back as params[0]. FLAG_DETAIL
     * is also the starting login_flag, so a login success re-requests the detail. The literal 2
     * later stored in login_flag has the same value as FLAG_FLORILEGIUM, but userLoginSuccess
     * treats it as a request to refetch the read URL.
     */
    private static final int FLAG_LOGIN = 0;
    private static final int FLAG_DETAIL = 1;
    private static final int FLAG_FLORILEGIUM = 2;
    private static final int FLAG_RECOMMEND = 3;
    private static final int FLAG_READURL = 4;

    /**
     * True until content data arrives or a failure closes the loading dialog. While it is true,
     * dispatchKeyEvent swallows every non-confirm key except BACK.
     */
    private boolean isLoading = true;
    /**
     * Holds "shikan" right after the user switches lessons and "no" once the small-window block
     * prompt has been shown. getVideoUrlJudge and fetchMobileBoxReadURLSuccess compare it to
     * choose between the no-free and the order prompt for a charged lesson.
     */
    private String shikan = "";
    /**
     * Holds "money" only when the detail reports a nonzero price and the content is not ordered.
     * It decides whether a free lesson shows the preview prompt and whether callBackOfFlorilegium
     * shows the small-window loading overlay.
     */
    private String money = "";
    /**
     * Chapter entries, meaning navigation items whose type is not "lesson", in server order. An
     * entry's index here is its key in listMap.
     */
    private List<ContentNavInfoBean> mChapterContentNavInfo = new ArrayList<ContentNavInfoBean>();
    /**
     * The lesson list that mCurPlayIndex indexes. When chapters exist it is replaced by one
     * chapter's list from listMap, so it is not always the list that fetchFlorilegiumSuccess
     * filled.
     */
    private List<ContentNavInfoBean> mContentNavInfoBeans = new ArrayList<ContentNavInfoBean>();
    /**
     * Message codes handled by MyHandler. Timer threads post them so that view updates run on the
     * main thread.
     */
    private static final int MSG_UPDATE_PROCESS = 101;
    private static final int MSG_SHOW_CONTROLLER_VIEW = 102;
    private static final int MSG_HIDE_CONTROLLER_VIEW = 103;
    private static final int MSG_SHOW_VOLUME_VIEW = 104;
    private static final int MSG_HIDE_VOLUME_VIEW = 105;
    private static final int MSG_VIDEO_BUFFERING = 106;
    private static final int MSG_VIDEO_BUFFER_DONE = 107;
    /**
     * Latest receive rate text, written by showNetSpeed on the speed timer thread and appended to
     * the buffering prompt.
     */
    private String netSpeed = "0KB/s";
    /**
     * Previous traffic sample in KB, since getTotalRxBytes divides by 1024, together with its
     * wall-clock time in lastTimeStamp. showNetSpeed computes the rate from the difference.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * Posted from the channel login callback so that userLoginSuccess and userLoginFailue run on
     * the main thread.
     */
    private static final int GET_LOGOIN_SUCCESS = 123;
    private static final int GET_LOGOIN_FAILURE = 124;
    /**
     * Used only for the STREAM_MUSIC volume shown in the volume panel.
     */
    private AudioManager am;

    private String mVideoName;
    private TextView mTitle;
    private TextView mPlayVideoName;

    private TextView mControllerCurrentTime;
    private TextView mControllerTotalTime;
    private TextView mVolumnLevel;

    /**
     * Progress in percent from 0 to 100, not in milliseconds.
     */
    private MySeekBar mVideoControllerProgress;

    private VideoView mPlayVideoView;
    private ImageView mVideoWLoadingImage;
    private ImageView mVideoFLoadingImage;
    private ImageView loadingBg;
    private ImageView videoView_mask;
    /**
     * Frame animation of whichever loading image loadingShow last picked. It is read from that
     * view's background, so the layout must give both loading images an AnimationDrawable
     * background.
     */
    private AnimationDrawable mAnimation;

    /**
     * Black cover shown with the no-free prompt when a charged lesson is blocked. loadingShow
     * hides it again.
     */
    private LinearLayout mWindowBlack;


    private LinearLayout mVideoWindow;

    private LinearLayout mVideoFLoading;

    private RelativeLayout mVideoWLoading;

    /**
     * Small-window prompt text. Its current text also serves as state: the click and confirm
     * handlers compare it with string resources to decide between ordering, billing verification
     * and toggling full screen.
     */
    private TextView mVideoWPrompt;

    private TextView mVideoWLoadingPrompt;

    private TextView mVideoFLoadingPrompt;

    private ImageView mVideoWLoadingBg;
    private ImageView mVideoFLoadingBg;
    private RelativeLayout mVideoFullScreen;

    private ImageView mVideoPlayPause;

    private RelativeLayout mVideoPlayController;

    private RelativeLayout mVideoPlayVolume;

    private SeekBar mVideoVolumeProgress;

    /**
     * Stall detector created in initTimeSChedule and cancelled on completion and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Receive-rate sampler, created and cancelled together with mTimer.
     */
    private Timer mSpeedTimer;
    /**
     * One-shot 25 second fallback to getReadURLLow. Each getReadURLJson call cancels and replaces
     * it.
     */
    private Timer mReadUrlTimer;

    private int mCurPlayIndex = 0;

    /**
     * Duration in ms read in onPrepared. It stays 0 until then, which stops seekToNewPosition from
     * updating the bar and caps handleUpdateProgressMessage at 0.
     */
    private int mTotalTime = 0;
    private int mCurrentPosition = 0;
    /**
     * Position from the previous stall-check tick. An equal position on the next tick is read as
     * buffering.
     */
    private int mOldPosition = 0;
    /**
     * Seek step for LEFT and RIGHT in full screen, 2% of the duration. A 600000 ms video gives
     * 12000 ms per press.
     */
    private int mRapidTime = 0;
    private int mCurrentVolumn;
    private int mMaxVolumn;

    private boolean isfullscreen = false;
    private boolean isControllerShowing = false;
    private boolean isVideoBuffer = false;
    /**
     * Set when the current video is prepared and cleared when another lesson is chosen. While it
     * is false, toggleFullScreen moves the loading overlay into the target mode.
     */
    private boolean isFirstVideoPlay = false;
    private boolean isVideoPlaying = false;
    /**
     * True while nothing should resume: after completion, an error, a blocked lesson or BACK.
     * onPrepared clears it. onResume and toggleFullScreen restart playback only when it is false.
     */
    private boolean isVideoFinished = true;

    /**
     * Counts confirm presses on an order prompt, and only the first press calls goToOrder. It is
     * reset by a failed login, by the billing-verification refusal and by the payment screen's
     * result.
     */
    private long mPayClickCount = 0;
    /**
     * Index of the focused recommendation. In the two-column grid an even index is in the left
     * column, and only there does LEFT leave the recommendations.
     */
    private int recommendFocusPosition = -1;

    /**
     * MyHandler holds only a weak reference, so delayed messages do not keep a destroyed activity
     * alive.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Set in onDestroy so that URL responses arriving later no longer touch the video view.
     */
    private boolean isStoped = false;
    private Intent intent0;
    /**
     * Appended to every request URL. Screens opened from here receive it with "-detail" added.
     */
    private String datadotting = "";    //打点数据
    /**
     * "yes" when the content is ordered, "no" when it is priced and not ordered, empty otherwise.
     * The lesson adapter receives it with each list.
     */
    private String yidingou_flag ="";
    /**
     * 系列课程
     */
    private List<ContentNavInfoBean> lessonlist = new ArrayList<ContentNavInfoBean>(); //一节课程列表
    /**
     * Maps a chapter index to that chapter's lessons. An empty map means the content has a flat
     * lesson list, and several branches test listMap.size() for exactly that.
     */
    private Map<Integer, List<ContentNavInfoBean>> listMap = new HashMap<Integer, List<ContentNavInfoBean>>();  //存放每集课程的map
    /**
     * Last focused row in the lesson list. It is compared with the last index to hide the overflow
     * mask.
     */
    private int lessonfocusPosition = 0;//系列课程焦点位置
    /**
     * Chapter whose lessons the lesson list currently shows, or -1 before any chapter has taken
     * focus.
     */
    private int chapterFocusPosition = -1; //章节焦点
    /**
     * Chapter whose lessons are loaded in mContentNavInfoBeans. A click on a lesson from another
     * chapter switches the list before indexing it.
     */
    private int chapterPlayPosition = 0;//章节播放
    /**
     * True while a chapter row has focus. It drives LEFT and RIGHT in dispatchKeyEvent.
     */
    boolean isFocusChapter = false;

    private boolean isGradeDetail = false;//判断是否是详情页

    /**
     * Overflow hint shown when the lesson list has more than 10 items and hidden when the last
     * item has focus.
     */
    private ImageView lesson_mask;
    private RecyclerView lesson_recyclerView;
    private LinearLayoutManager lesson_layoutManager;
    private GradeFlorilegiumAdat florilegiumAdapter; //系列列表适配器
    private RecyclerView chapter_recycleView;
    private DetailChapterAdapter chapterAdapter;   //章节适配器
    private RecyclerView reommend_recyclerView;
    private RecommendAdaptNew horizRecommendAdapt;  //推荐适配器
    private DetailRecommendAdapt verticRecomdAdapt;

    /**
     * Scrolled right by d662 when focus moves from the lessons into the recommendations, and back
     * by the same amount when LEFT returns.
     */
    private HorizontalScrollView horscrollView2;//横向滚动左右两张图片
    private ImageView img_recomm_right;//向右按钮
    private LinearLayout recommend_linnear;//推荐
    private TextView text_recommend;//推荐

    private TextView mTotalNumberOf;
    private LinearLayout lisLinearLayout;
    private Button mFullScreen; //全屏播放
    /**
     * Sum of lesson counts over all chapters, added up in fetchFlorilegiumSuccess. Only the
     * chapter view shows it.
     */
    private int totalLesson = 0;//集数
    private String mContentId;
    private String mContentName;
    private Button mOrder; //订购
    private TextView yidinggou;//已订购或者是未订购
    private Button mCollect; //收藏
    private TextView listview_intro_content;//内容介绍
    private String mContentDescription;
    private String mIsOrdered;//判断是否可以订购
    /**
     * Price string chosen in fetchContentDetailSuccess. "0" marks the content as free.
     */
    private String mContentPriceFen;
    private String mInfoFee;
    private String mRealFee;
    private String mMiddleLogo;
    private String mLessonId;

    /**
     * Position last sampled by the stall timer. onResume seeks back to it.
     */
    private int mContinueTime = 0;//播放中断时间
    /**
     * 0 while the resolution 56 request from getReadURLJson is the latest attempt. It becomes 1
     * once a URL has been applied or the resolution 55 request from getReadURLLow has been sent,
     * which limits each lesson to one fallback.
     */
    private long mLastTime = 0;

    private DBHelper dbHelper;
    private ContentInfoBean contentInfoBean;

    /**
     * Tells userLoginSuccess what to re-request: FLAG_DETAIL refetches the detail and 2 refetches
     * the read URL.
     */
    private int login_flag;
    private LoadingDialog loaddialog;
    /**
     * Raw login response, written in the login callback and read by MyHandler when it dispatches
     * the login message.
     */
    private String logoinData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The isxinbao extra selects between two layouts that must both contain every id initView
        // looks up.
        super.onCreate(savedInstanceState);
        intent0 = getIntent();
        if (intent0 != null)
        {
            mContentId = intent0.getStringExtra("content_id");
            boolean isxinbao = intent0.getBooleanExtra("isxinbao", false);
            if (isxinbao)
            {
                setContentView(R.layout.activity_detail_xingbao);
            }
            else
            {
                setContentView(R.layout.activity_detail_new);
            }
            if (intent0.getStringExtra("datadotting") != null)
            {
                datadotting = intent0.getStringExtra("datadotting");
            }
        }
        // The order matters: initData starts requests whose callbacks use the views and adapters
        // that initView creates, and initEvent attaches listeners to those same views.
        initView();
        initData();
        initEvent();
        LogUtil.e("xk","打点="+datadotting);
    }

    private void initView()
    {
        mVideoWLoadingImage = (ImageView) findViewById(R.id.loadingTV);
        mVideoFLoadingImage = (ImageView) findViewById(R.id.loadingTV2);
        loadingBg = (ImageView) findViewById(R.id.loading_bg);
        // The dialog covers the screen until the first data arrives. Every later path that cancels
        // it also clears isLoading.
        loaddialog = new LoadingDialog(this, loadingBg, 100, 100);
        loaddialog.show();
        mTitle = (TextView) findViewById(R.id.title);
        mTotalNumberOf = (TextView) findViewById(R.id.total_number_of);
        yidinggou = (TextView) findViewById(R.id.text_yidinggou);
        lisLinearLayout = (LinearLayout) findViewById(R.id.intro);
        mFullScreen = (Button) findViewById(R.id.fullScreen);
        mOrder = (Button) findViewById(R.id.order2);
        mCollect = (Button) findViewById(R.id.collect);
        listview_intro_content = (TextView) findViewById(R.id.listview_intro_content);
        if (intent0.getBooleanExtra("isxinbao", false))
        {
            listview_intro_content.setBackgroundResource(R.drawable.new_detail_intro_xingbao);
        }

        lesson_mask = (ImageView) findViewById(R.id.lesson_mask);
        lesson_recyclerView = (RecyclerView) findViewById(R.id.lesson_recyclerview);
        chapter_recycleView = (RecyclerView) findViewById(R.id.chapter_recyclerview);

        reommend_recyclerView = (RecyclerView) findViewById(R.id.recommend_recyclerView);
        text_recommend = (TextView) findViewById(R.id.text_recommend);
        img_recomm_right = (ImageView) findViewById(R.id.img_recommend_right);
        horscrollView2 = (HorizontalScrollView) findViewById(R.id.horScrollView2);
        recommend_linnear = (LinearLayout) findViewById(R.id.recommend_linnear);

        videoView_mask = (ImageView) findViewById(R.id.videoview_mask);
        mPlayVideoView = (VideoView) findViewById(R.id.videoView);
        mPlayVideoName = (TextView) findViewById(R.id.video_name);
        mVideoWindow = (LinearLayout) findViewById(R.id.video_window_widget_layout);
        mWindowBlack = (LinearLayout) findViewById(R.id.video_window_black);
        mVideoFullScreen = (RelativeLayout) findViewById(R.id.video_fullscreen_widget_layout);
        mVideoWLoading = (RelativeLayout) findViewById(R.id.video_window_loading_layout);
        mVideoFLoading = (LinearLayout) findViewById(R.id.video_fullscreen_loading_layout);
        mVideoWPrompt = (TextView) findViewById(R.id.video_window_prompt);
        mVideoWLoadingPrompt = (TextView) findViewById(R.id.video_loading_window_state);
        mVideoFLoadingPrompt = (TextView) findViewById(R.id.video_loading_state);
        mVideoWLoadingBg = (ImageView) (findViewById(R.id.video_window_loading_image_view));
        mVideoFLoadingBg = (ImageView) (findViewById(R.id.video_full_loading_image_view));
        mVideoPlayPause = (ImageView) findViewById(R.id.video_play_pause);
        mVideoPlayController = (RelativeLayout) findViewById(R.id.video_play_control);
        mControllerTotalTime = (TextView) findViewById(R.id.small_controller_bottom_totaltime);
        mControllerCurrentTime = (TextView) findViewById(R.id.small_controller_bottom_currenttime);
        mVideoControllerProgress = (MySeekBar) findViewById(R.id.small_controller_bottom_seek_bar);

        mVideoPlayVolume = (RelativeLayout) findViewById(R.id.video_play_volume);
        mVolumnLevel = (TextView) findViewById(R.id.volumn_level);
        mVideoVolumeProgress = (SeekBar) findViewById(R.id.volumnseekbar);

        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        mCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVideoVolumeProgress.setMax(mMaxVolumn);
        mVideoVolumeProgress.setProgress(mCurrentVolumn);
        // The panel shows a percentage by integer division, so a current level of 7 with a maximum
        // of 15 shows 700 / 15 = 46.
        mVolumnLevel.setText(String.valueOf((mCurrentVolumn * 100) / mMaxVolumn));

        // All three adapters are created here before any response can arrive, because the response
        // handlers call setItem on them.
        initChapterRecycle();
        initLessonRecycle();
        initRecommendRecycle();
    }

    /**
     * 章节初始化
     */
    private void initChapterRecycle()
    {
        // Focusing a chapter only swaps the lesson list to that chapter's lessons. The playing
        // lesson changes only when a lesson is clicked.
        chapterAdapter = new DetailChapterAdapter(this);
        chapter_recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chapter_recycleView.setItemAnimator(new DefaultItemAnimator());


        DetailChapterAdapter.OnChapterItemListener clistener = new DetailChapterAdapter.OnChapterItemListener() {
            @Override
            public void onItemClick(View view, int position)
            {

            }

            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Recorded so that a later lesson click can tell whether the shown chapter is
                    // the one being played.
                    chapterFocusPosition = position;  //章节焦点

                    isFocusChapter = true;
                    // chapterSelect lets LEFT from the lesson list and RIGHT from the video return
                    // focus to this chapter row. listMap.get(position) is that chapter's lesson
                    // list.
                    chapterSelect = position;
                    florilegiumAdapter.setItem(listMap.get(position), intent0.getBooleanExtra("isxinbao", false), yidingou_flag,new ImageView(DetailActivity.this), listMap.size());
                    florilegiumAdapter.notifyDataSetChanged();
                    // The mask is re-evaluated for each chapter, because chapters can hold
                    // different lesson counts.
                    if(florilegiumAdapter.getItemCount()>10){
                        lesson_mask.setVisibility(View.VISIBLE);
                    }else{
                        lesson_mask.setVisibility(View.GONE);
                    }

                }
                else
                {
                    // Losing focus only clears the flag. The lesson list keeps showing the last
                    // focused chapter.
                    isFocusChapter = false;
                }
            }
        };
        chapterAdapter.setChapteOnItemListener(clistener);
    }
    /**
     * 系列课程列表初始化
     */
    private void initLessonRecycle()
    {
        // Lesson list callbacks. Focus here marks the lesson pane as active for key routing, and
        // clicks switch playback.
        florilegiumAdapter = new GradeFlorilegiumAdat(this);
        lesson_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lesson_layoutManager = (LinearLayoutManager) lesson_recyclerView.getLayoutManager();
        lesson_recyclerView.setItemAnimator(new DefaultItemAnimator());

        GradeFlorilegiumAdat.OnItemListener flistener = new GradeFlorilegiumAdat.OnItemListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus)
            {
                if (hasFocus)
                {
                    lessonfocusPosition = position;  //焦点在选课列表上
                    isLessonFocus = true;

                    // With more than 10 rows, the mask shows on every row except the last, which
                    // hints that more rows remain below.
                    if(florilegiumAdapter.getItemCount()> 10){
                        if (lessonfocusPosition == florilegiumAdapter.getItemCount()-1){
                            lesson_mask.setVisibility(View.GONE);
                        }else{
                            lesson_mask.setVisibility(View.VISIBLE);
                        }

                    }

                }

            }

            @Override
            public void onItemClick(View view, int position)
            {
                // Without chapters, clicking another lesson plays it, and clicking the lesson
                // already playing does nothing.
                if (listMap.size() <= 0){
                    if (mCurPlayIndex != position)
                    {
                        noChapterlessonClick(position);
                    }
                }
                else if (chapterFocusPosition != chapterPlayPosition){

                    // A lesson from a chapter other than the playing one was clicked. The current
                    // lesson is stopped and saved, then mContentNavInfoBeans is replaced by the
                    // focused chapter's list before the clicked position is used.
                    florilegiumAdapter.notifyItemChanged(mCurPlayIndex);
                    shikan = "shikan";
                    // The old bean is read before the list is replaced, so the play marker is
                    // cleared on the lesson that was actually playing.
                    ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
                    bean.setPlay(false);
                    mPlayVideoView.stopPlayback();
                    // This must run before mVideoName changes, because the position is stored
                    // under the current video name.
                    updatePlayDuration();
                    mContentNavInfoBeans = listMap.get(chapterFocusPosition);
                    chapterPlayPosition =  chapterFocusPosition;
                    mCurPlayIndex = position;


                    mLessonId = mContentNavInfoBeans.get(position).getNavId();
                    mVideoName = mContentNavInfoBeans.get(position).getNavName();

                    // The spinner appears only when the lesson can play, meaning it is free
                    // (isCharge "0") or ordered (isOrdered "1").
                    if ("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()) || (mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered() != null && "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered())))
                    {                   //显示转圈动画
                        loadingShow();
                        mVideoWLoadingBg.setVisibility(View.VISIBLE);
                        mVideoWLoadingPrompt.setText(mVideoName);  //显示视频名称
                    }
                    // In this path the small-window loading card is forced visible only for free
                    // lessons. Ordered lessons rely on loadingShow above.
                    if ((!isfullscreen) && "0".equals(mContentNavInfoBeans.get(position).getLessonInfo().getIsCharge()))
                    {
                        mVideoWLoading.setVisibility(View.VISIBLE);
                        mVideoWLoadingBg.setVisibility(View.VISIBLE);
                        mVideoWLoadingPrompt.setText(mVideoName);
                    }
                    // getVideoUrlJudge decides whether the new lesson is fetched or blocked.
                    getVideoUrlJudge();


                }
                else if (chapterFocusPosition == chapterPlayPosition)
                {
                    // Same chapter as the playing one: this behaves like the flat-list case, and
                    // re-clicking the current lesson is ignored.
                    if (mCurPlayIndex != position)
                    {
                        noChapterlessonClick(position);
                    }
                }


            }
        };
        florilegiumAdapter.setOnItemListener(flistener);

    }

    /**
     * Switches to another lesson within the current list. It clears the old lesson's marker, stops
     * it, saves its position under the old name, selects the new index and name, shows loading if
     * the lesson can play, and lets getVideoUrlJudge fetch or block it.
     */
    private void noChapterlessonClick(int position){
        florilegiumAdapter.notifyItemChanged(mCurPlayIndex);
        shikan = "shikan";
        ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
        bean.setPlay(false);
        mPlayVideoView.stopPlayback();
        // Saved before mCurPlayIndex and mVideoName move to the new lesson.
        updatePlayDuration();
        mCurPlayIndex = position;
        // Marks the new video as not yet prepared, so toggleFullScreen shows loading for it.
        isFirstVideoPlay =false;
        mLessonId = mContentNavInfoBeans.get(position).getNavId();
        mVideoName = mContentNavInfoBeans.get(position).getNavName();

        // The condition "free or ordered" recurs throughout: isCharge "0", or isOrdered present
        // and equal to "1".
        if ("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()) || (mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered() != null && "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered())))
        {                   //显示转圈动画
            loadingShow();
            mVideoWLoadingBg.setVisibility(View.VISIBLE);
            mVideoWLoadingPrompt.setText(mVideoName);  //显示视频名称
        }
        if ((!isfullscreen) && ("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()) || (mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered() != null && "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered()))))
        {
            mVideoWLoading.setVisibility(View.VISIBLE);
            mVideoWLoadingBg.setVisibility(View.VISIBLE);
            mVideoWLoadingPrompt.setText(mVideoName);
        }
        getVideoUrlJudge();
    }

    /**
     * Chooses how to obtain the address of mContentNavInfoBeans[mCurPlayIndex]. On the J0140014
     * channel the pay SDK is always asked, and full screen is disabled for charged lessons.
     * Elsewhere, a charged lesson that is not ordered is blocked with a prompt; for example
     * isCharge "1" with isOrdered null is blocked, and isCharge "1" with isOrdered "1" proceeds to
     * getReadURLJson.
     */
    private void getVideoUrlJudge(){
        mFullScreen.setClickable(true);
        // The channel code is read from preferences on every call.
        if (AppPreference.getString(getApplicationContext(), "channel_code_key", "").equals("J0140014"))
        {

            if ("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()))
            {          //课程免费
                // A preview value of "1" asks the SDK for a free lesson. The answer goes to
                // fetchMobileBoxReadURLSuccess, which may still block playback.
                getMobileBoxURL("1"); //preview为1是获取免费课程
            }
            else
            {
                // The full-screen button becomes unclickable, and dispatchKeyEvent then stops
                // passing confirm to it.
                mFullScreen.setClickable(false);
                getMobileBoxURL("0");
            }
        }
        else if (!"0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()) && (mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered() == null || (!"1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered()))))
        {
            // Blocked lesson: loading overlays are hidden and the prompt text changes. That text
            // later routes a confirm press to goToOrder.
            mFullScreen.setClickable(false);
            mVideoFLoading.setVisibility(View.GONE);
            mVideoWLoading.setVisibility(View.GONE);//隐藏视频载入界面

            // A user switch (shikan is "shikan") to a charged lesson shows the no-free prompt over
            // the black cover. Any other case, such as the first lesson on entry, shows the order
            // prompt.
            if ("shikan".equals(shikan) && "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()))
            {
                mPlayVideoView.requestFocus();
                // isVideoFinished stays true so that onResume and toggleFullScreen do not try to
                // resume a lesson that cannot play.
                isVideoFinished = true;
                isLessonFocus = false;
                mWindowBlack.setVisibility(View.VISIBLE);
                mVideoWPrompt.setText(getString(R.string.media_prompt_nofree));
                isVideoBuffer = false; //视频是否缓冲完毕
            }
            else
            {
                mPlayVideoView.requestFocus();
                isVideoFinished = true;
                isLessonFocus = false;
                mVideoWPrompt.setText(getString(R.string.media_prompt_order));
                isVideoBuffer = false;
            }

            // In the small window the control widget is shown at once so the prompt can be
            // clicked, and shikan returns to "no".
            if (!isfullscreen)
            {
                mVideoFLoading.setVisibility(View.GONE);
                mVideoFLoadingBg.setVisibility(View.GONE); //隐藏全屏的视频载入图片
                mVideoWindow.setVisibility(View.VISIBLE);
                shikan = "no";
            }
            // Stops whatever the previous lesson left in the player.
            mPlayVideoView.stopPlayback();
        } else {
            // Playable lesson. isFirstVideoStart keeps the loading overlays up, even if a
            // buffer-done message arrives, until playVideo runs.
            loadingShow();
            isFirstVideoStart = true;
            mVideoWLoadingBg.setVisibility(View.VISIBLE);
            mVideoWLoadingPrompt.setText(mVideoName);
            getReadURLJson();//获取视频链接
        }
    }

    /**
     * 推荐的横竖版实现
     */
    private void initRecommendRecycle()
    {
        // Both adapters share one two-column vertical grid. fetchRecommendSuccess attaches
        // DetailRecommendAdapt when the isgrade extra is true and RecommendAdaptNew otherwise.
        horizRecommendAdapt = new RecommendAdaptNew(this);
        verticRecomdAdapt = new DetailRecommendAdapt(this);

        // Column parity matters: dispatchKeyEvent treats even positions as the left column.
        reommend_recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        reommend_recyclerView.setItemAnimator(new DefaultItemAnimator());

        RecommendAdaptNew.OnItemListener horRecom = new RecommendAdaptNew.OnItemListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus)
            {
                if (hasFocus)
                {
                    isRecommFocus = true;
                    recommendFocusPosition = position;
                }
                else
                {
                    isRecommFocus = false;

                }
            }

            @Override
            public void onItemClick(View view, int position, String contentId)
            {//详情页推荐点击进入详情页
                // Opening a recommendation replaces this screen with a new detail screen for the
                // chosen content. It keeps the layout flag and extends the tracking path with
                // "-detail".
                finish();
                Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                intent.putExtra("content_id", contentId);
                intent.putExtra("isxinbao", intent0.getBooleanExtra("isxinbao", false));
                intent.putExtra("isxinbao", intent0.getBooleanExtra("isxinbao", false));
                if (!"".equals(datadotting)){
                    intent.putExtra("datadotting", datadotting + "-detail");
                }
                startActivity(intent);
            }
        };
        horizRecommendAdapt.setOnItemListener(horRecom);

        DetailRecommendAdapt.OnItemListener detaillisten = new DetailRecommendAdapt.OnItemListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus)
            {
                if (hasFocus)
                {
                    isRecommFocus = true;
                    recommendFocusPosition = position;
                }
                else
                {
                    isRecommFocus = false;

                }
            }

            @Override
            public void onItemClick(View view, int position, String contentId)
            {
                finish();
                Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                intent.putExtra("content_id", contentId);
                intent.putExtra("isxinbao", intent0.getBooleanExtra("isxinbao", false));
                // This variant also passes isgrade on, so the new screen picks the same
                // recommendation adapter.
                intent.putExtra("isgrade",intent0.getBooleanExtra("isgrade",false));
                if (!"".equals(datadotting)){
                    intent.putExtra("datadotting", datadotting + "-detail");
                }
                startActivity(intent);

            }
        };
        verticRecomdAdapt.setOnItemListener(detaillisten);
    }


    private void initData()
    {
        // On the J0140001 channel a small watermark image covers the video, and toggleFullScreen
        // swaps it for the large one.
        if (AppPreference.getString(this, "channel_code_key", "").equals("J0140001"))
        {
            videoView_mask.setImageResource(R.drawable.wasu_mark_small);
            videoView_mask.setVisibility(View.VISIBLE);
        }

        dbHelper = DBHelper.getInstance(this);
        // Until a login changes it, a login success re-requests the detail.
        login_flag = FLAG_DETAIL;

        // The detail and recommendation requests run in parallel. The navigation request waits for
        // the detail response, because it needs the price and order state first.
        getDetailJson();
        getRecommendJson();


    }

    private void initEvent()
    {
        //简介
        listview_intro_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // Highlights the intro container and switches the text colour with focus. The
                // container is set unfocusable so that focus stays on the text view.
                if (b)
                {
                    lisLinearLayout.setSelected(b);
                    lisLinearLayout.setFocusable(false);
                    listview_intro_content.setTextColor(getResources().getColor(R.color.white));
                }
                else
                {
                    lisLinearLayout.setSelected(b);
                    lisLinearLayout.setFocusable(false);
                    listview_intro_content.setTextColor(getResources().getColor(R.color.detail_gray));
                }
            }
        });
        // The dialog shows the same text as the intro view, which may be cut off on the page.
        listview_intro_content.setOnClickListener(new View.OnClickListener() {//点击弹出简介对话框
            @Override
            public void onClick(View view)
            {
                showContentDescDialog();
            }
        });
        //全屏播放
        mFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The button is disabled once pressed and re-enabled when toggleFullScreen leaves
                // full screen.
                toggleFullScreen();
                mFullScreen.setClickable(false);
            }
        });

        mOrder.setOnClickListener(new View.OnClickListener() {//价格那块的订购
            @Override
            public void onClick(View v)
            {
                // Disabled to block repeated clicks while ordering. The login callbacks, the
                // billing refusal in goToOrder and onActivityResult re-enable it.
                mOrder.setClickable(false);
                goToOrder();
            }

        });

        mCollect.setOnClickListener(new View.OnClickListener() { //收藏按钮的点击事件
            @Override
            public void onClick(View v)
            {
                // Collection entries are keyed by content name. An existing entry is removed;
                // otherwise a new one is added, but only once the detail has supplied a name.
                if ((dbHelper.getMyCollectItem(mContentName) != null) && (dbHelper.getMyCollectItem(mContentName).size() > 0))
                {
                    dbHelper.deleteMyCollectItem(mContentName);
                    mCollect.setText(getResources().getString(R.string.detail_uncollect));
                    // Feedback depends on mIsSceneEffective. The isxinbao layout uses
                    // StarBabyDialog for 3 seconds, the other layout a toast.
                    if (mIsSceneEffective)
                    {
                        if (intent0.getBooleanExtra("isxinbao", false))
                        {
                            StarBabyDialog.create(DetailActivity.this, "取消收藏").showCycle(3000);
                        }
                        else
                        {
                            ToastUtil.showToast(DetailActivity.this, getResources().getString(R.string.detail_collect_cancel));
                        }
                    }

                }
                else if (mContentName != null && !mContentName.equals(""))
                {
                    // contentInfoBean is set together with mContentName in
                    // fetchContentDetailSuccess, so a known name implies the logo is available.
                    MyCollect myCollectItem = new MyCollect();
                    myCollectItem.setVideoLogo(contentInfoBean.getBigLogo());
                    myCollectItem.setVideoName(mContentName);
                    myCollectItem.setDate(new Date());
                    myCollectItem.setContentId(mContentId);
                    myCollectItem.setCatalogId("");
                    myCollectItem.setFlag("");
                    myCollectItem.setNid("");
                    if (intent0.getBooleanExtra("isxinbao", false))
                    {
                        // vType "1" marks isxinbao content, both here and in play history.
                        myCollectItem.setvType("1");
                    }
                    else
                    {
                        myCollectItem.setvType("0");
                    }
                    // An id of -1 means the insert was rejected. The label still changes, but no
                    // success feedback is shown.
                    long id = dbHelper.addMyCollectItem(myCollectItem);
                    mCollect.setText(getResources().getString(R.string.detail_iscollect));
                    if (id != -1 && mIsSceneEffective)
                    {
                        if (intent0.getBooleanExtra("isxinbao", false))
                        {
                            StarBabyDialog.create(DetailActivity.this, "成功收藏").showCycle(3000);
                        }
                        else
                        {
                            ToastUtil.showToast(DetailActivity.this, getResources().getString(R.string.detail_collect_success));
                        }
                    }
                }
            }
        });

        //视频部分

        mPlayVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The small-window control widget is visible only while the video view has focus.
                if (hasFocus)
                {
                    mVideoWindow.setVisibility(View.VISIBLE);
                }
                else
                {
                    mVideoWindow.setVisibility(View.GONE);
                }
            }
        });

        // Uses the same routing as a confirm key on the focused video in dispatchKeyEvent: an
        // order prompt opens ordering on the first press only, the billing prompt starts
        // verification, and any other prompt toggles full screen.
        mVideoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (mPlayVideoView.isFocused())
                {
                    if (getString(R.string.media_prompt_nofree).equals(mVideoWPrompt.getText().toString()) || getString(R.string.media_prompt_order).equals(mVideoWPrompt.getText().toString()))
                    {
                        mPayClickCount += 1;
                        System.out.println("mPayClickCount====" + mPayClickCount);
                        if (mPayClickCount == 1)
                        {
                            goToOrder();
                        }
                    }
                    else if (getString(R.string.media_billing_verification).equals(mVideoWPrompt.getText().toString())) //显示计费标识验证的按钮
                    {
                        getMobileBoxBillingVerification();
                    }
                    else
                    {
                        toggleFullScreen();
                    }
                }
            }
        });

        // The prepared listener starts playback, the completion listener advances to the next
        // lesson, and the error listener marks the video finished.
        mPlayVideoView.setOnVideoViewEventListener(mVideoViewEventListener);

        mPlayVideoView.setOnPreparedListener(mVideoPrepareListener);

        mPlayVideoView.setOnCompletionListener(mVideoCompletionListener);

        mPlayVideoView.setOnErrorListener(mVideoErroListener);
    }


    /**
     * Asks the channel SDK to log in with needs=true. The outcome is posted to mHandler, so the
     * follow-up runs on the main thread whichever thread calls back.
     */
    private void logoin(){
        final Channellogoin logoin = new Channellogoin();
        HashMap<String, String> sendMap = new HashMap<String, String>();
        sendMap.put("needs","true");
        logoin.getLogin(this, sendMap, new GetUserInfofromChannel() {
            @Override
            public void onSuccess(String data, HashMap<String, String> hashMap) {
                logoinData = data;
                // A null or empty response counts as failure, like an SDK error.
                if (logoinData !=null && !logoinData.equals("")) {
                    mHandler.sendEmptyMessage(GET_LOGOIN_SUCCESS);
                }else{
                    mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
                }
            }

            @Override
            public void onError(int errorCode, HashMap<String, String> hashMap) {
                mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
            }
        });
    }

    /**
     * Routes a presenter response by the request tag in params[0]. FLAG_LOGIN responses are
     * accepted without action.
     */
    @Override
    public void onSuccess(String data, int... params)
    {
        LogUtil.e(params [0] + "onSuccess");
        switch (params [0])
        {
            case FLAG_DETAIL:
                fetchContentDetailSuccess(data);
                break;
            case FLAG_FLORILEGIUM:
                fetchFlorilegiumSuccess(data);
                break;
            case FLAG_RECOMMEND:
                fetchRecommendSuccess(data);
                break;
            case FLAG_READURL:
                fetchReadURLSuccess(data);
                break;
            case FLAG_LOGIN:
                break;
        }
    }

    @Override
    public void onFailure(int... params)
    {
        // While the initial loading dialog still shows, any failed request closes the screen with
        // a toast, because the page cannot be built.
        if (loaddialog.isShowing())
        {
            isLoading = false;
            loaddialog.cancel();
            ToastUtil.showToast(this,"网络发生错误，请稍后再试......");
            finish();
        }

        // Only a read-URL failure gets further handling. Other tags end here once the dialog is
        // gone.
        switch (params[0])
        {
            case FLAG_READURL:    //获取视频地址失败，重新获取低清晰度地址
                // A failure after the fallback request (mLastTime is 1) hides the spinner and
                // shows a toast. A first failure retries once through getReadURLLow.
                if (mLastTime == 1)
                {
                    if (isfullscreen)
                    {
                        mVideoFLoadingImage.setVisibility(View.GONE);
                    }
                    else
                    {
                        mVideoWLoadingImage.setVisibility(View.GONE);
                    }

                    ToastUtil.showToast(this, "网络开了小差，请稍后再试...");
                }else {
                    getReadURLLow();

                }

                break;
        }
    }


    private void userLoginSuccess(String data, int count)      //处理用户登陆的返回消息
    {
        // Each present field of the login response is stored separately, and missing fields leave
        // the old preference values in place.
        UserLoginBean bean = GetJsonToJavaBean.getInstance().transition(data, UserLoginBean.class);
        if (bean != null && bean.getUserInfo() != null && bean.getUserInfo().getUserId() != null)
        {
            AppPreference.putString(this, "user_id", bean.getUserInfo().getUserId()); //获取登录返回的用户ID
        }
        if (bean != null && bean.getUserInfo() != null && bean.getUserInfo().getPayMsisdn() != null)
        {
            AppPreference.putString(this, "payMsisdn", bean.getUserInfo().getPayMsisdn()); //获取登录返回的支付手机号
        }
        if (bean != null && bean.getTokenId() != null)
        {
            AppPreference.putString(this, "tokenId", bean.getTokenId());
        }
        if (bean != null && bean.getTId() != null)
        {
            AppPreference.putString(this, "tid", bean.getTId());
        }
        // Re-enables ordering that was disabled while the login ran.
        mOrder.setClickable(true);
        // count is login_flag, which decides what the login was for.
        if (count == FLAG_DETAIL)
        {
            getDetailJson();

        }
        // Login after a read-URL answer with result code 71001 (login_flag 2) repeats the address
        // request for the current lesson.
        if (count == 2)
        {
            getReadURLJson();  //获取视频地址

        }
    }

    private void userLoginFailue(String data)
    {
        // Resetting the counter lets the next confirm press on the order prompt open ordering
        // again.
        mOrder.setClickable(true);
        mPayClickCount = 0;    //重新点击后，点击的次数设置为0
    }

    //视频地址返回
    private void fetchReadURLSuccess(String data)
    {
        // Ignored after onDestroy. A usable readUrl goes to the VideoView, and mLastTime becomes
        // 1, so the pending 25 second timer does nothing once the video position is above zero. An
        // empty address triggers the fallback request once.
        if (!isStoped)
        {
            ReadURLBean bean = GetJsonToJavaBean.getInstance().transition(data, ReadURLBean.class);
            // Priced content with a free lesson in the small window shows the preview prompt
            // instead of the free one.
            if (!isfullscreen && "money".equals(money) && "0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()))
            {
                shikan = "no";
                mVideoWPrompt.setText(getString(R.string.media_prompt_lookat));
            }
            isLoading = false;
            if (loaddialog != null && loaddialog.isShowing())
            {
                loaddialog.cancel();
                loadingBg.setVisibility(View.GONE);
            }
            // Preparation starts asynchronously, and mVideoPrepareListener starts playback when it
            // completes.
            if (bean != null && bean.getUrlInfo() != null && StringTools.isNotEmpty(bean.getUrlInfo().getReadUrl())) //要有视频链接
            {
                String readUrl = bean.getUrlInfo().getReadUrl();
                mPlayVideoView.setVideoURI(Uri.parse(readUrl));//获取成功，加载视频
                mLastTime = 1;

            }
            else if (mLastTime != 1)
            {
                // With no address, the fallback runs unless it has already been sent for this
                // lesson.
                getReadURLLow();
            }

            // Result code 71001 sets login_flag to 2, so a later login success refetches the
            // address.
            if (bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && bean.getResultInfo().getResultCode().equals("71001"))
            { //重新登录
                login_flag = 2;
            }
        }
    }

    /**
     * 渠道鉴权后读取视频地址
     */
    private void fetchMobileBoxReadURLSuccess(String data)    //处理返回地址播放视频
    {
        // Handles the pay SDK answer. Any result code other than 200 blocks the lesson with a
        // prompt and stops the player. A 200 code, or a response without result info, plays
        // getPlayUrl when present.
        if (!isStoped)
        {
            ContentAuthenticateBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentAuthenticateBean.class);
            // Code 50 sets shikan to "no", which makes the blocking branch below show the order
            // prompt rather than the no-free one.
            if (bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && bean.getResultInfo().getResultCode().equals("50"))
            {
                shikan = "no";
                mVideoWPrompt.setText(getString(R.string.media_prompt_lookat));
            }
            isLoading = false;
            if (loaddialog != null && loaddialog.isShowing())
            {
                loaddialog.cancel();
                loadingBg.setVisibility(View.GONE);
            }

            // Blocked: the loading overlays are hidden first, so only the prompt stays visible.
            if (bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && !bean.getResultInfo().getResultCode().equals("200"))
            {
                mVideoFLoading.setVisibility(View.GONE);
                mVideoWLoading.setVisibility(View.GONE); //隐藏视频载入界面
                // A user switch to a charged lesson shows the no-free prompt and pauses. Otherwise
                // the order prompt is shown and the lesson is marked finished so it is not
                // resumed.
                if ("shikan".equals(shikan) && "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()))
                {
                    mPlayVideoView.requestFocus();
                    isLessonFocus = false;
                    mVideoWPrompt.setText(getString(R.string.media_prompt_nofree));
                    pauseVideo();
                    isVideoBuffer = false; //视频是否缓冲完毕
                }
                else
                {
                    mPlayVideoView.requestFocus();
                    isVideoFinished = true;
                    isLessonFocus = false;
                    mVideoWPrompt.setText(getString(R.string.media_prompt_order));
                    isVideoBuffer = false;
                }

                // In the small window the widget is shown so the prompt can be clicked.
                if (!isfullscreen)
                {
                    mVideoFLoading.setVisibility(View.GONE);
                    mVideoFLoadingBg.setVisibility(View.GONE); //隐藏全屏的视频载入图片
                    mVideoWindow.setVisibility(View.VISIBLE);
                    shikan = "no";
                }
                // Clears the player so nothing from the previous lesson keeps running behind the
                // prompt.
                mPlayVideoView.stopPlayback();//停止播放
            }
            else if (bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && bean.getResultInfo().getResultCode().equals("20"))
            { //显示计费标识验证
                mVideoFLoading.setVisibility(View.GONE);
                mVideoWLoading.setVisibility(View.GONE);
                mPlayVideoView.requestFocus();
                mVideoWPrompt.setText("您的账户的计费标识需要验证,按确认键立即验证");
                isVideoBuffer = false; //视频是否缓冲完毕
            }
            else if (bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && bean.getResultInfo().getResultCode().equals("30"))
            {	//账户不能消费
                mVideoFLoading.setVisibility(View.GONE);
                mVideoWLoading.setVisibility(View.GONE);
                mPlayVideoView.requestFocus();
                mVideoWPrompt.setText("亲，您的账户不能消费，详情可垂询400 000 0000");
                isVideoBuffer = false; //视频是否缓冲完毕
            }
            else if (bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && bean.getResultInfo().getResultCode().equals("31"))
            {	//该课程不能购买
                mVideoFLoading.setVisibility(View.GONE);
                mVideoWLoading.setVisibility(View.GONE);
                mPlayVideoView.requestFocus();
                mVideoWPrompt.setText("亲，该课程不能购买，详情可垂询400 000 0000");
                isVideoBuffer = false; //视频是否缓冲完毕
            }
            else
            { //可以播放
                if  ( bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && bean.getResultInfo().getResultCode().equals("71001"))
                {      //重新登录
                    login_flag = 2;
                }
                // Without a play URL nothing starts, and the loading overlay stays visible.
                if(bean != null && bean.getPlayUrl()!= null)
                {
                    Log.v("mobileMoudle","url---"+bean.getPlayUrl());
                    mPlayVideoView.setVideoURI(Uri.parse(bean.getPlayUrl()));//播放视频
                }
            }
        }
    }

    //课程详情
    private void fetchContentDetailSuccess(String data)    //处理返回的内容详情
    {
        // Result code 25602 closes the screen with the server's message. Content flagged as having
        // no video closes it with a toast. Otherwise the name, description, fees and order state
        // are stored, the header and buttons are filled, and navigation is requested.
        ContentDetailInfoBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentDetailInfoBean.class);

        // The dialog is cancelled before finish so it is not left attached to a finishing window.
        if (bean != null && bean.getResultInfo() != null && "25602".equals(bean.getResultInfo().getResultCode()))
        {
            ToastUtil.showLongToast(this, bean.getResultInfo().getResultMsg());
            if (loaddialog != null && loaddialog.isShowing())
            {
                loaddialog.cancel();
            }
            finish();
        }
        else if (bean != null && bean.getContentInfo() != null && "0".equals(bean.getContentInfo().getIsHaveVideo()))     //视频不能播放
        {  //处理视频无法播放
            // An isHaveVideo value of "0" means nothing on this page could play, so the screen
            // closes.
            ToastUtil.showLongToast(this, "抱歉，该视频无法播放");
            if (loaddialog != null && loaddialog.isShowing())
            {
                loaddialog.cancel();

            }
            finish();
        }
        else if (bean != null && bean.getContentInfo() != null)
        {
            // These fields feed goToOrder and the collection and history rows written later.
            contentInfoBean = bean.getContentInfo();
            mContentName = bean.getContentInfo().getContentName();
            mContentDescription = contentInfoBean.getDescription();
            mMiddleLogo = contentInfoBean.getMiddleLogo();
            mInfoFee = contentInfoBean.getContentExtInfo().getInfoFee();
            mRealFee = contentInfoBean.getContentExtInfo().getRealFee();
            mIsOrdered = contentInfoBean.getContentExtInfo().getIsOrdered();

            mTitle.setText(mContentName);
            listview_intro_content.setText("内容介绍: " + bean.getContentInfo().getDescription());
            // The collect label reflects an existing collection entry for this content name.
            if ((dbHelper.getMyCollectItem(mContentName) != null) && (dbHelper.getMyCollectItem(mContentName).size() > 0))
            {
                mCollect.setText(getResources().getString(R.string.detail_iscollect));
            }

            if (bean.getContentInfo().getContentExtInfo() != null)
            {
                // On the J0140014 channel, OperateFee takes priority over InfoFee when present.
                // Every other channel uses InfoFee.
                if (AppPreference.getString(getApplicationContext(), "channel_code_key", "").equals("J0140014"))
                {
                    if (bean.getContentInfo().getContentExtInfo().getOperateFee() != null)
                    {
                        mContentPriceFen = bean.getContentInfo().getContentExtInfo().getOperateFee();
                    }
                    else
                    {
                        mContentPriceFen = bean.getContentInfo().getContentExtInfo().getInfoFee();
                    }
                }
                else
                {
                    mContentPriceFen = bean.getContentInfo().getContentExtInfo().getInfoFee();
                }
            }
            // Ordered content hides the order button and marks itself ordered. A nonzero price
            // such as "990" shows the button and sets money. A price of "0" is free, and the label
            // changes to the limited-free one when mRealFee is non-empty and not "0".
            if ("1".equals(bean.getContentInfo().getContentExtInfo().getIsOrdered()))
            {
                mOrder.setVisibility(View.INVISIBLE);
                yidinggou.setText("已订购");
                yidingou_flag = "yes";
                mVideoWPrompt.setText(getString(R.string.media_prompt_free));
            }
            else if (!"0".equals(mContentPriceFen))
            {
                // Unordered priced content uses the preview prompt, so free lessons can still play
                // while charged ones are blocked.
                mOrder.setVisibility(View.VISIBLE);
                money = "money";
                yidingou_flag ="no";
                yidinggou.setText("未订购");
                mVideoWPrompt.setText(getString(R.string.media_prompt_lookat));
            }
            else
            {
                mOrder.setVisibility(View.INVISIBLE);
                mVideoWPrompt.setText(getString(R.string.media_prompt_free));
                yidinggou.setText("免费");
                if (StringTools.isNotEmpty(mRealFee)&&!"0".equals(mRealFee))
                {
                    yidinggou.setText("限免");
                }
            }
            // Navigation is requested only after success here, so yidingou_flag is already set
            // when the lesson adapter receives it.
            getNavigationJson();
        }
    }

    //章节和系列课程
    private void fetchFlorilegiumSuccess(String data)
    {

        // Splits the navigation items. A lesson item with lessonType "2" joins the flat list, and
        // every non-lesson item is a chapter whose sub-list goes into listMap under its chapter
        // index. Example: chapters A (3 lessons) and B (2) give listMap {0: A, 1: B} and
        // totalLesson 5.
        ContentNavigationBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentNavigationBean.class);
        if (bean != null && bean.getContentNavList() != null && !bean.getContentNavList().isEmpty())
        {
            List<ContentNavInfoBean> list = bean.getContentNavList();
            mChapterContentNavInfo.clear();
            mContentNavInfoBeans.clear();
            for (int i = 0; i < list.size(); i++)
            {
                if ("lesson".equals(list.get(i).getNavType()))
                {
                    // Lesson items with any other lessonType are left out of the flat list.
                    if ("2".equals(list.get(i).getLessonInfo().getLessonType()))
                    {    //lessontype为2是系列课程
                        mContentNavInfoBeans.add(list.get(i));
                    }
                }
                else
                {
                    mChapterContentNavInfo.add(list.get(i));
                    // The key is the chapter's position in mChapterContentNavInfo, which is also
                    // its row in the chapter adapter.
                    listMap.put(mChapterContentNavInfo.size() - 1, list.get(i).getNavList());
                    totalLesson += list.get(i).getNavList().size();

                }
            }

        }

        if (bean != null && bean.getContentNavList() != null && !bean.getContentNavList().isEmpty())
        {
            // insertChapterInfo chooses the starting list and index and binds the lesson adapter.
            // It has to run before anything below reads mContentNavInfoBeans.get(mCurPlayIndex).
            insertChapterInfo();
            if (mChapterContentNavInfo.size() > 0) //有章节有视频
            {
                chapter_recycleView.setVisibility(View.VISIBLE);
                // When chapters exist, the lesson list is resized to d430 by d588 and placed to
                // the right of the chapter column.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        (int) getResources().getDimension(R.dimen.d430),
                        (int) getResources().getDimension(R.dimen.d588));
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.lesson_marginLift);
                lesson_recyclerView.setLayoutParams(lp);

                // chapterSelect, set to 0 by insertChapterInfo, marks the initially selected
                // chapter.
                chapterAdapter.setItem(mChapterContentNavInfo, chapterSelect);
                chapter_recycleView.setAdapter(chapterAdapter);
                mTotalNumberOf.setText(getString(R.string.detail_totle_number_of, totalLesson));


            }
            else //直接显示课时数
            {
                // Without chapters, the count is the number of flat lessons.
                mTotalNumberOf.setText(getString(R.string.detail_totle_number_of, mContentNavInfoBeans.size()));

            }

            // The spinner is shown only if the starting lesson is free or ordered.
            if ("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()) || (mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered() != null && "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered()))) //显示视频加载动画
            {
                loadingShow();
            }

            // The lesson name is shown on whichever loading overlay matches the current mode.
            if (isfullscreen)
            {
                mVideoFLoadingPrompt.setText(mVideoName);
            }
            else
            {
                mVideoWLoadingBg.setVisibility(View.VISIBLE); //显示缩小全屏的视频载图
                mVideoWLoadingPrompt.setText(mVideoName);
            }

            // The page is now usable. The dialog is cancelled and focus starts on the full-screen
            // button.
            isLoading = false;
            if (loaddialog != null && loaddialog.isShowing())
            {
                loaddialog.cancel();
                loadingBg.setVisibility(View.GONE);
                mFullScreen.requestFocus();
            }
            // Starts fetching or blocking the starting lesson.
            getVideoUrlJudge();

        }
    }

    /**
     * 推荐课程成功
     * @param data
     */
    private void fetchRecommendSuccess(String data)
    {

        // An empty or failed recommendation response hides the whole recommendation area,
        // including its heading.
        ContentListBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
        if( bean != null && bean.getContentList() != null && !bean.getContentList().isEmpty()){
            recommend_linnear.setVisibility(View.VISIBLE);
            text_recommend.setVisibility(View.VISIBLE);
            // The isgrade extra chooses the adapter. Both receive the layout flag and the tracking
            // path for the screens they open.
            if (intent0.getBooleanExtra("isgrade",false)){
                verticRecomdAdapt.setItem(bean.getContentList(),intent0.getBooleanExtra("isxinbao", false),datadotting);
                reommend_recyclerView.setAdapter(verticRecomdAdapt);
            }else{
                horizRecommendAdapt.setItem(bean.getContentList(),intent0.getBooleanExtra("isxinbao", false),datadotting);
                reommend_recyclerView.setAdapter(horizRecommendAdapt);
            }

        }else {
            recommend_linnear.setVisibility(View.GONE);
            text_recommend.setVisibility(View.GONE);

        }

    }

    /**
     * 更新播放进度
     */
    private void handleUpdateProgressMessage()
    {
        // Reschedules itself every 500 ms while isVideoPlaying is true. pauseVideo and
        // seekToNewPosition remove the pending message to stop or restart the loop.
        if (isVideoPlaying)
        {
            mCurrentPosition = mPlayVideoView.getCurrentPosition();
            // The position is capped at the duration taken in onPrepared.
            if (mCurrentPosition > mTotalTime)
            {
                mCurrentPosition = mTotalTime;
            }

            int progress = 0;
            // A duration of 0 leaves progress at 0 instead of dividing by zero. For example, 90000
            // ms of 600000 gives 15.
            if(mPlayVideoView.getDuration()!=0){
            	progress = (mCurrentPosition * 100) / mPlayVideoView.getDuration();
            }
            mVideoControllerProgress.setProgress(progress);
            mControllerCurrentTime.setText(Utils.formatTime(mCurrentPosition));
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROCESS, 500);
        }
    }

    /**
     * 显示视频控制面板
     */
    private void handleShowControllerViewMessage()
    {
        // The flag keeps repeated show messages from restarting the slide-in animation.
        if (!isControllerShowing)
        {
            isControllerShowing = true;
            mVideoPlayController.setVisibility(View.VISIBLE);
            mPlayVideoName.setVisibility(View.VISIBLE);
            mVideoPlayController.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
        }
    }

    /**
     * 隐藏视频控制面板
     */
    private void handleHideControllerViewMessage()
    {
        // The flag is cleared at once, and the views are hidden only when the slide-out animation
        // ends.
        if (isControllerShowing)
        {
            isControllerShowing = false;
            final Animation bottomDownAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
            bottomDownAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mVideoPlayController.setVisibility(View.GONE);
                    mPlayVideoName.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
            mVideoPlayController.startAnimation(bottomDownAnim);
        }
    }

    /**
     * 显示音量调节面板
     */
    private void handleShowVolumeViewMessage()
    {
        mVideoPlayVolume.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏音量调节面板
     */
    private void handleHideVolumeViewMessage()
    {
        mVideoPlayVolume.setVisibility(View.GONE);
    }

    private void handleVideoBufferingMessage()  //视频缓冲
    {
        // Posted by the stall timer when the position has not moved for a tick. It shows loading
        // in the current mode with the latest receive rate.
        isVideoBuffer = true;
        loadingShow();
        if (isfullscreen)
        {
            mVideoFLoadingPrompt.setText(getString(R.string.video_loading) + "\n" + netSpeed);
            mVideoFLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            mVideoFLoading.setVisibility(View.GONE);
            mVideoWLoadingBg.setVisibility(View.GONE);

            // The small-window prompt shows the rate only for lessons that can play, so a block
            // prompt is not overwritten.
            if ("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()) || (mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered() != null && "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered())))
            {
                mVideoWLoadingPrompt.setText(getString(R.string.video_loading) + "\n" + netSpeed);
            }
        }
    }

    /**
     * 视频播放中断，缓冲解决
     */
    private void handleVideoBufferDoneMessage()   //视频中断后缓冲解决
    {
        // Posted when the position moves again.
        isVideoBuffer = false;
        // While isFirstVideoStart is set, an address request is still pending, so the overlays
        // stay until playVideo clears the flag.
        if (!isFirstVideoStart)
        {
            mVideoFLoading.setVisibility(View.GONE);
            mVideoWLoading.setVisibility(View.GONE);
            mVideoFLoadingBg.setVisibility(View.GONE); //隐藏全屏的视频载入图片
        }

        // In the small window the control widget returns only when the video has focus.
        if (!isfullscreen && mPlayVideoView.isFocused())
        {
            mVideoWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 定位到播放点
     *
     */
    private void seekToNewPosition(int newPos)
    {
        // The pending progress update is removed first, so a tick from before the seek cannot
        // overwrite the new position.
        mHandler.removeMessages(MSG_UPDATE_PROCESS);

        mCurrentPosition = newPos;
        mPlayVideoView.seekTo(mCurrentPosition);

        // The bar is set directly and the loop restarts only when the duration is known. For
        // example, 30000 of 600000 gives 5.
        if (mTotalTime > 0)
        {
            mVideoControllerProgress.setProgress((newPos * 100) / mTotalTime);
            mHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
    /* 屏蔽按钮事件处理 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Routes TV remote keys. A confirm key on the lesson list in the small window, on the
        // intro, on a clickable full-screen button, or on order or collect goes to normal
        // dispatch, so those views' click listeners fire. Every other key acts on ACTION_DOWN
        // only, and key-up events are consumed.
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // mFullScreen.isClickable() is tested so that confirm on a disabled full-screen button
        // falls through to the branches below.
        if ((((!isfullscreen && isLessonFocus) || listview_intro_content.isFocused() || (mFullScreen.isFocused() && mFullScreen.isClickable()) ||  mOrder.isFocused() || mCollect.isFocused()) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER))) {
            return super.dispatchKeyEvent(event);
        }else {
            // Any non-UP action reaches the handling below, and UP events go straight to the final
            // return true.
            if (action != KeyEvent.ACTION_UP) {
                // While loading, BACK leaves full screen or goes to the default back handling, and
                // every other key is swallowed.
                if (isLoading) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isfullscreen) {
                            isLoading = false;
                            toggleFullScreen();
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                    }
                } else {
                    // Full screen: BACK leaves it, confirm toggles pause, LEFT and RIGHT seek by
                    // mRapidTime, and UP and DOWN change volume except on the J0140022 channel.
                    if (isfullscreen) { //全屏

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            toggleFullScreen();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) { //暂停
                            // Pausing shows the pause icon and keeps the controller visible.
                            // Resuming hides both.
                            if (isVideoPlaying) {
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
                            return true;

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { //回退
                            // Seeks work only while playing. RewindPlayer and FastForwardPlayer
                            // check isVideoPlaying.
                            RewindPlayer();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //快进
                            FastForwardPlayer();
                            return true;
                        } else if (!(AppPreference.getString(this, "channel_code_key", "").equals("J0140022"))) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                increaseVolume(); //增加音量
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                descreaseVolume(); //降低音量
                                return true;
                            }
                        }


                    } else { //非全屏

                        // BACK in the small window saves the current lesson and position before
                        // closing.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Saving has to happen before finish, while mContentId, mLessonId and
                            // mCurrentPosition still describe the current lesson.
                            updateChapterInfo();
                            isVideoFinished = true;
                            if (loaddialog != null && loaddialog.isShowing()) {
                                loaddialog.cancel();
                            }
                            finish();
                            return super.onKeyDown(keyCode, event);
                        }
                        else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Confirm on the focused video behaves like a click on mVideoWindow.
                            // Anywhere else it goes to normal dispatch.
                            if (mPlayVideoView.isFocused()) {
                                if (getString(R.string.media_prompt_nofree).equals(mVideoWPrompt.getText().toString()) || getString(R.string.media_prompt_order).equals(mVideoWPrompt.getText().toString())) {
                                    mPayClickCount += 1;
                                    System.out.println("mPayClickCount====" + mPayClickCount);
                                    if (mPayClickCount == 1) {
                                        goToOrder();
                                    }
                                } else if (getString(R.string.media_billing_verification).equals(mVideoWPrompt.getText().toString())) //显示计费标识验证的按钮
                                {
                                    getMobileBoxBillingVerification();
                                } else {
                                    toggleFullScreen();
                                }
                                return true;
                            } else {
                                // Confirm elsewhere, for example on a chapter row, goes to normal
                                // dispatch.
                                return super.dispatchKeyEvent(event);
                            }
                        }
                        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        {
                            // UP moves from the intro to the full-screen button and from any of
                            // the three buttons to the video. The video itself keeps focus. Inside
                            // the lists, default focus search applies.
                            if (listview_intro_content.isFocused()) {
                                mFullScreen.requestFocus();
                                return true;
                            }
                            else if (mPlayVideoView.isFocused()) {
                                return true;
                            }
                            else if (mOrder.isFocused() || mCollect.isFocused() || mFullScreen.isFocused()) {
                                mPlayVideoView.requestFocus();
                                return true;
                            }
                            else if (isRecommFocus || isFocusChapter || isLessonFocus) {
                                return super.dispatchKeyEvent(event);
                            }
                        }
                        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        {
                            // DOWN moves from the video to the full-screen button, from any button
                            // to the intro, and stays on the intro. Inside the lists, default
                            // focus search applies.
                            if (mPlayVideoView.isFocused()) {
                                mFullScreen.requestFocus();
                                return true;
                            }
                            else if (mFullScreen.isFocused() || mCollect.isFocused() || mOrder.isFocused()) {
                                listview_intro_content.requestFocus();
                                return true;
                            }
                            else if (listview_intro_content.isFocused()) {
                                return true;
                            }
                            else if (isRecommFocus || isFocusChapter || isLessonFocus) {
                                return super.dispatchKeyEvent(event);
                            }
                        }
                        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { //往左
                            // LEFT from a chapter returns to the video. chapterSelect is refreshed
                            // so its row redraws without focus.
                            if (isFocusChapter) {
                                chapterAdapter.notifyItemChanged(chapterSelect);
                                mPlayVideoView.requestFocus();
                                isFocusChapter = false;
                                return true;
                            }
                            else
                            {
                                // Only the left column leaves the recommendations: position 2
                                // returns to the lessons, while position 3 falls to default
                                // handling and moves within the grid.
                                if (isRecommFocus && recommendFocusPosition % 2 == 0) //当前焦点在推荐中。向左回到选课列表中播放
                                {
                                    // getChildAt(0) is the first laid-out row, not necessarily
                                    // lesson 0.
                                    lesson_recyclerView.getChildAt(0).requestFocus();
                                    horscrollView2.smoothScrollBy(-(int)getResources().getDimension(R.dimen.d662), 0);
                                    img_recomm_right.setVisibility(View.VISIBLE);
                                    // Resumes the playback that RIGHT into the recommendations
                                    // paused.
                                    mHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);
                                    isVideoPlaying = true;
                                    mPlayVideoView.start();
                                    // Re-arms the one-time scroll, so the next RIGHT from the
                                    // lessons scrolls the strip again.
                                    isFirstScrollViewToScroll = true;
                                    isLessonFocus = true;
                                    return true;

                                }
                                else if (isLessonFocus)
                                {  //当前焦点在选课列表，向左回到章节列表或播放框
                                    // From the lessons, LEFT goes to the selected chapter when
                                    // chapters exist, otherwise to the video.
                                    isLessonFocus = false;
                                    if (listMap.size() > 0)
                                    {
                                        // getChildAt returns null when that chapter row is not
                                        // laid out. Focus then stays where it is, but the key is
                                        // still consumed.
                                        if(chapter_recycleView.getChildAt(chapterSelect)!=null)
                                        {
                                            chapter_recycleView.getChildAt(chapterSelect).requestFocus();
                                        }
                                        return true;
                                    }
                                    else
                                    {
                                        mPlayVideoView.requestFocus();
                                        return true;
                                    }

                                }
                                else if (mPlayVideoView.isFocused())
                                {

                                    return true;
                                }
                                else if (mCollect.isFocused())
                                {
                                    if (mOrder.getVisibility() == View.VISIBLE)
                                    {
                                        mOrder.requestFocus();
                                        return true;
                                    }
                                    else
                                    {
                                        mFullScreen.requestFocus();
                                        return true;
                                    }
                                }
                            }
                        }
                        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //往右
                            // RIGHT from the video, collect or intro jumps into the lists: to the
                            // selected chapter when chapters exist, otherwise to the first
                            // laid-out lesson.
                            if (mPlayVideoView.isFocused() || mCollect.isFocused() || listview_intro_content.isFocused())
                            {//当前的位置为播放，收藏,简介。向右回到选课列表中

                                if (listMap.size() > 0)
                                {//有章节时，返回章节列表焦点
                                    if(chapter_recycleView.getChildAt(chapterSelect)!=null)
                                    {
                                        chapter_recycleView.getChildAt(chapterSelect).requestFocus();
                                    }
                                }
                                else
                                {//无章节时，返回详情列表
                                    lesson_recyclerView.getChildAt(0).requestFocus();

                                    isLessonFocus = true;

                                }
                                return true;
                            }
                            else if (isFocusChapter)
                            {//当前的位置在章节中。向右回到详情列表中的第一个

                                // RIGHT from a chapter moves to the first laid-out lesson. The
                                // chapter row redraws to show it is no longer focused.
                                isLessonFocus = true;
                                lesson_recyclerView.getChildAt(0).requestFocus();
                                chapterAdapter.notifyItemChanged(chapterSelect);

                                return true;
                            }
                            else if (isLessonFocus && text_recommend.getVisibility() == View.VISIBLE && isFirstScrollViewToScroll){
                                isRecommFocus = true;
                                isLessonFocus = false;
                                isFirstScrollViewToScroll = false;
                                img_recomm_right.setVisibility(View.GONE);
                                horscrollView2.smoothScrollBy((int)getResources().getDimension(R.dimen.d662), 0);
                                pauseVideo();
                            }

                            // RIGHT from full screen goes to order when that button is visible,
                            // otherwise to collect.
                            if (mFullScreen.isFocused())
                            {
                                if (mOrder.getVisibility() == View.VISIBLE)
                                {
                                    mOrder.requestFocus();
                                    return true;
                                }
                                else
                                {
                                    mCollect.requestFocus();
                                    return true;
                                }
                            }
                        }
                    }

                    // Keys not consumed above are passed to the default handling.
                    return super.onKeyDown(keyCode, event);
                }
            }
            // Reached for key-up events and for keys swallowed while loading.
            return true;
        }
    }

    /**
     * 获取视频播放地址
     *
     * @param preview
     */
    private void getMobileBoxURL(String preview)
    {  //preview为1是获取免费课程     得到地址播放
        // Requests a play address from the channel pay SDK with pay_type 2, the preview flag, the
        // content id and the lesson id. Success is handled by fetchMobileBoxReadURLSuccess. An
        // error only shows a toast and leaves the loading overlay as it is.
        ChannelPay pay = new ChannelPay();
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("pay_type", "2");

        // "1" asks for a free lesson and "0" for a charged one, as chosen by the caller.
        mMap.put("preview", preview);
        mMap.put("contentId", mContentId);
        mMap.put("lessonId", mLessonId);

        pay.getChannelpay(this, mMap, new GetPayInfofromChannel() {
            @Override
            public void onSuccess(String data, HashMap<String, String> hashMap)
            {
                // The callback's thread is not switched here, so fetchMobileBoxReadURLSuccess
                // updates views directly from it.
                fetchMobileBoxReadURLSuccess(data);

            }

            @Override
            public void onError(int errorCode, HashMap<String, String> hashMap)
            {
                ToastUtil.showToast(DetailActivity.this, "亲，该课程暂时不能学习，详情可垂询400 000 0000");
            }
        });
    }

    /**
     * 计费标识验证
     */
    private void getMobileBoxBillingVerification()
    {
        // Runs the SDK's billing check (pay_type 3). On success the screen restarts for the same
        // content, so the detail and order state load again.
        ChannelPay pay = new ChannelPay();
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("pay_type", "3");

        pay.getChannelpay(this, mMap, new GetPayInfofromChannel() {
            @Override
            public void onSuccess(String data, HashMap<String, String> hashMap)
            {
                Log.v("mobileMoudle", data + "-----data");
                mOrder.setVisibility(View.INVISIBLE);
                // finish comes before startActivity, so the new instance replaces this one instead
                // of stacking on top.
                finish();
                Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                intent.putExtra("content_id", mContentId);
                intent.putExtra("isxinbao", intent0.getBooleanExtra("isxinbao", false));
                intent.putExtra("isgrade", intent0.getBooleanExtra("isgrade", false));
                if (!"".equals(datadotting))
                {
                    intent.putExtra("datadotting", datadotting + "-detail");
                }
                startActivity(intent);
            }

            @Override
            public void onError(int errorCode, HashMap<String, String> hashMap)
            {
                ToastUtil.showToast(DetailActivity.this, "亲，该课程暂时不能学习，详情可垂询400 000 0000");
            }
        });
    }

    /**
     * 快进
     */
    private void FastForwardPlayer()
    {
        // Jumps ahead by mRapidTime while playing. The volume panel is hidden, the controller is
        // shown, and the controller hides 5 seconds after the last press.
        if (isVideoPlaying)
        {
            mHandler.removeMessages(MSG_SHOW_VOLUME_VIEW);
            mHandler.sendEmptyMessage(MSG_HIDE_VOLUME_VIEW);

            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);

            // The target is capped at the duration. At 590000 ms with a 12000 ms step and a 600000
            // ms total, the seek goes to 600000.
            int newposition = mCurrentPosition + mRapidTime;
            if (newposition > mTotalTime)
            {
                newposition = mTotalTime;
            }
            seekToNewPosition(newposition);
            // Removing the hide message again restarts the 5 second countdown on every press.
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, 5000);

        }
    }

    /**
     * 回退
     */
    private void RewindPlayer()
    {
        // Jumps back by mRapidTime while playing, with the same panel handling as
        // FastForwardPlayer.
        if (isVideoPlaying)
        {
            mHandler.removeMessages(MSG_SHOW_VOLUME_VIEW);
            mHandler.sendEmptyMessage(MSG_HIDE_VOLUME_VIEW);

            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);

            // The target is clamped at 0. At 5000 ms with a 12000 ms step, the seek goes to 0.
            int newposition = mCurrentPosition - mRapidTime;
            if (newposition <= 0)
            {
                newposition = 0;
            }
            seekToNewPosition(newposition);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, 5000);
        }
    }

    /**
     * 增加音量
     */
    private void increaseVolume()
    {
        // Hides the controller, shows the volume panel and raises STREAM_MUSIC by one system step.
        // The panel hides 5 seconds after the last press.
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
        mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);
        mHandler.sendEmptyMessage(MSG_SHOW_VOLUME_VIEW);
        int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeLevel += mMaxVolumn / 10;
        if (volumeLevel > mMaxVolumn)
        {
            volumeLevel = mMaxVolumn;
        }
        // The ringer is set to normal, so a device left silent by descreaseVolume becomes audible
        // again.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // The level is read back after the system step, so the panel shows the real stream level.
        volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVideoVolumeProgress.setProgress(volumeLevel);
        mVolumnLevel.setText(String.valueOf((volumeLevel * 100) / mMaxVolumn));
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_VIEW, 5000);
    }

    /**
     * 降低音量
     */
    private void descreaseVolume()
    {
        // Lowers STREAM_MUSIC by one system step and shows an estimated level on the panel.
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
        mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);
        mHandler.sendEmptyMessage(MSG_SHOW_VOLUME_VIEW);
        int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The estimate is the current level minus a tenth of the maximum by integer division. With
        // a maximum of 15, 7 becomes 6.
        volumeLevel = volumeLevel - (mMaxVolumn / 10);
        if (volumeLevel < 0)
        {
            volumeLevel = 0;
            // An estimate below zero is shown as 0, and the ringer is switched to silent.
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        else
        {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        mVideoVolumeProgress.setProgress(volumeLevel);
        mVolumnLevel.setText(String.valueOf((volumeLevel * 100) / mMaxVolumn));
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_VIEW, 5000);
    }

    /**
     * 小窗与全屏播放切换
     */
    private void toggleFullScreen()
    {
        // Switches the video between the fixed d586 by d329 window, anchored by two margin views,
        // and a screen-sized full screen. It swaps the watermark, flips isfullscreen and moves the
        // overlays. Leaving full screen resumes a paused, unfinished video. Either way, a video
        // not yet prepared with a free or preview prompt gets its loading overlay in the target
        // mode.
        if (isfullscreen)
        {
            mFullScreen.setClickable(true);

            // The window geometry is rebuilt on every exit from full screen, so the layout file's
            // anchors must keep these ids.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.d586),
                    (int) getResources().getDimension(R.dimen.d329));
            lp.addRule(RelativeLayout.BELOW, R.id.videoView_marginTop);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.videoView_marginLift);
            mPlayVideoView.setLayoutParams(lp);
            if (AppPreference.getString(this, "channel_code_key", "").equals("J0140001"))
            {
                videoView_mask.setImageResource(R.drawable.wasu_mark_small);
                videoView_mask.setVisibility(View.VISIBLE);
            }
            isfullscreen = false;
            if (mPlayVideoView.isFocused())
            {
                mVideoWindow.setVisibility(View.VISIBLE);
            }

            // Resumes only a video that was paused without finishing. A blocked or completed
            // lesson stays stopped.
            if ((!isVideoPlaying) && (!isVideoFinished))
            {
                playVideo();
                mVideoPlayPause.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
                mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
            }

            mVideoFullScreen.setVisibility(View.GONE);
            mVideoFLoading.setVisibility(View.GONE);
            mVideoFLoadingBg.setVisibility(View.GONE);

            // The prompt check makes the spinner appear only when the pending lesson can play.
            if (!isFirstVideoPlay)
            {
                if (getString(R.string.media_prompt_free).equals(mVideoWPrompt.getText().toString()) || getString(R.string.media_prompt_lookat).equals(mVideoWPrompt.getText().toString()))
                {              //显示加载图片
                    loadingShow();
                    mVideoWLoadingBg.setVisibility(View.VISIBLE); //显示缩小全屏的视频载图
                    mVideoWLoadingPrompt.setText(mVideoName);
                }
            }

        }
        else
        {
            // Full screen uses the display's pixel size for both the video and the control
            // overlay.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
            mPlayVideoView.setLayoutParams(lp);

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(dm.widthPixels,dm.heightPixels);
            mVideoFullScreen.setLayoutParams(lp2);
            if (AppPreference.getString(this, "channel_code_key", "").equals("J0140001"))
            {
                videoView_mask.setImageResource(R.drawable.wasu_mark_big);
                videoView_mask.setVisibility(View.VISIBLE);
            }
            isfullscreen = true;

            // The small-window widgets are hidden so that only full-screen overlays cover the
            // video.
            mVideoWindow.setVisibility(View.GONE); //隐藏播放框   全屏
            mVideoWLoading.setVisibility(View.GONE); //隐藏点播图片及提示，及加载动画
            mVideoWLoadingBg.setVisibility(View.GONE);
            mVideoFullScreen.setVisibility(View.VISIBLE);

            // The full-screen loading overlay is shown only when the pending lesson can play.
            if (!isFirstVideoPlay)
            {
                if (getString(R.string.media_prompt_free).equals(mVideoWPrompt.getText().toString()) || getString(R.string.media_prompt_lookat).equals(mVideoWPrompt.getText().toString()))
                {                 //显示加载动画
                    loadingShow();
                    mVideoFLoadingBg.setVisibility(View.VISIBLE); //显示全屏的视频载图
                    mVideoFLoadingPrompt.setText(mVideoName);
                }
            }

        }
    }

    private void playVideoForHistory()  //从历史记录时的播放，返回上次的时间点
    {
        // Called from onPrepared. It starts playback, seeks to the position saved under this video
        // name if one exists, then restarts the stall and speed timers.
        List<PlayDuration> durations = DBHelper.getInstance(this).getPlayDurationItem(mVideoName);
        if (durations != null && durations.size() > 0)
        {
            final PlayDuration playDuration = durations.get(0);
            // Positions are stored as strings by updateLastPlayDuration and parsed back here.
            int nowDuration = Integer.parseInt(playDuration.getCurrentDuration());
            playVideo();
            seekToNewPosition(nowDuration);
        }
        else
        {
            playVideo();
        }
        // The timers start only after playback has begun, so the first stall check compares real
        // positions.
        initTimeSChedule();
    }

    private void playVideo()
    {
        // Marks the current lesson as playing, so its row redraws with the play marker.
        ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
        bean.setPlay(true);
        florilegiumAdapter.notifyItemChanged(mCurPlayIndex);
        // Starts the 500 ms progress loop, which continues while isVideoPlaying stays true.
        mHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);
        isVideoPlaying = true;
        mPlayVideoView.start();
        mVideoFLoading.setVisibility(View.GONE);
        mVideoWLoading.setVisibility(View.GONE);
        mVideoFLoadingBg.setVisibility(View.GONE); //隐藏全屏的视频载入图片
        // From here on, a buffer-done message is allowed to hide the loading overlays.
        isFirstVideoStart = false;
    }

    private void initTimeSChedule()
    {
        // Each timer is cancelled and replaced, so at most one of each runs.
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        try
        {
            // After 2 seconds and then every second, compares the position with the last tick. An
            // unchanged position while the player reports playing posts buffering, and a moved
            // position posts buffer done.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    if (isVideoPlaying)
                    {
                        try
                        {
                            // Stored for onResume, which seeks back here after a pause.
                            int curPositing = mPlayVideoView.getCurrentPosition();
                            mContinueTime = curPositing;

                            // For example, 10000 followed by 10000 means buffering, while 10000
                            // followed by 11000 means playback is moving.
                            if (curPositing == mOldPosition)
                            {
                                // Removing the opposite pending message leaves only the latest
                                // state queued.
                                mHandler.removeMessages(MSG_VIDEO_BUFFER_DONE);
                                if (mPlayVideoView.isPlaying())
                                {
                                    mHandler.sendEmptyMessage(MSG_VIDEO_BUFFERING);
                                }
                            }
                            else
                            {
                                mHandler.removeMessages(MSG_VIDEO_BUFFERING);
                                mHandler.sendEmptyMessage(MSG_VIDEO_BUFFER_DONE);
                            }
                            mOldPosition = curPositing;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }, 2000, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //start timer task to display net speed
        if (mSpeedTimer != null)
        {
            mSpeedTimer.cancel();
            mSpeedTimer = null;
        }

        // After 2 seconds and then every 500 ms, refreshes netSpeed while playing.
        mSpeedTimer = new Timer();
        // The baseline is taken now, so the first sample measures traffic since the timers
        // started.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        try
        {
            mSpeedTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    if (isVideoPlaying)
                    {
                        showNetSpeed();
                    }
                }
            }, 2000, 500);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private long getTotalRxBytes()
    {
        // Returns device-wide received data in KB.
        if("J0140014".equals(AppPreference.getString(this, "channel_code_key"))){
            return TrafficStats.getTotalRxBytes() / 1024;
        }else{
            // On other channels the result is 0 when per-uid traffic stats are unsupported for
            // this app, which makes the shown rate 0.
            return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
        }
    }

    private void showNetSpeed()
    {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // KB received since the last sample, scaled to one second. For example, 300 KB over 500 ms
        // gives 300 * 1000 / 500 = 600, shown as "600 KB/s".
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        netSpeed = String.valueOf(speed) + " KB/s";
    }

    private void pauseVideo()
    {
        // The progress loop is stopped before the flag changes, so no tick runs against a paused
        // player.
        mHandler.removeMessages(MSG_UPDATE_PROCESS);
        isVideoPlaying = false;
        mPlayVideoView.pause();
    }

    private void insertChapterInfo()    //写入播放记录并设置课程列表
    {
        // Chooses the starting list and index, binds the lesson adapter and writes a history row
        // for this content. Nothing is chosen or saved while the content name is unknown.
        if (mContentName != null)
        {
            List<PlayHistory> mplayHistorys = DBHelper.getInstance(this).getPlayHistoryItem(mContentName);
            PlayHistory mplayHistory;
            if (mplayHistorys != null && mplayHistorys.size() > 0)
            {
                mplayHistory = mplayHistorys.get(0);
            }
            else
            {
                mplayHistory = new PlayHistory();
            }

            // With chapters, playback always starts at chapter 0, lesson 0. Without chapters it
            // resumes the saved index, for example 3 when history stored 3, and falls back to 0
            // when no history exists.
            if (mplayHistory.getCurPlayIndex() != null)
            {
                if (listMap.size() > 0)
                {
                    mContentNavInfoBeans = listMap.get(0);
                    chapterSelect = 0;
                    mCurPlayIndex = 0;
                }
                else
                {
                    // The saved index is used as is, so it must still fit the current flat lesson
                    // list.
                    mCurPlayIndex = mplayHistory.getCurPlayIndex();
                }
            }
            else
            {
                if (listMap.size() > 0)
                {
                    chapterSelect = 0;
                    mContentNavInfoBeans = listMap.get(0);
                }
                mCurPlayIndex = 0;
            }

            // The adapter receives the order flag and the chapter count together with the list it
            // will display.
            florilegiumAdapter.setItem(mContentNavInfoBeans, intent0.getBooleanExtra("isxinbao", false), yidingou_flag, new ImageView(this), listMap.size());
            lesson_recyclerView.setAdapter(florilegiumAdapter);
            if (florilegiumAdapter.getItemCount() > 10)
            {
                lesson_mask.setVisibility(View.VISIBLE);
            }

            // The lesson id and name chosen here feed the address request and the history row.
            mLessonId = mContentNavInfoBeans.get(mCurPlayIndex).getNavId();
            mVideoName = mContentNavInfoBeans.get(mCurPlayIndex).getNavName();
            mplayHistory.setLastlessonId(mContentNavInfoBeans.get(mCurPlayIndex).getNavId());
            mplayHistory.setLastlessonTitle(mContentNavInfoBeans.get(mCurPlayIndex).getNavName());
            mplayHistory.setCurPlayIndex(mCurPlayIndex);
            mplayHistory.setVideoLogo(contentInfoBean.getBigLogo());
            mplayHistory.setContentTitle(mContentName);
            mplayHistory.setDate(new Date());
            mplayHistory.setContentId(mContentId);
            mplayHistory.setCatalogId("");
            if (intent0.getBooleanExtra("isxinbao", false))
            {
                mplayHistory.setvType("1");
            }
            else
            {
                mplayHistory.setvType("0");
            }
            dbHelper.addPlayHistory(mplayHistory);
        }
    }

    private void updateChapterInfo()    //退出时保存的信息
    {
        // Runs on BACK. It updates the history row found by content id with the current lesson,
        // position and index, then saves the per-video duration.
        List<PlayHistory> mplayHistorys = DBHelper.getInstance(this).getPlayHistoryItemByContentId(mContentId);
        if (mplayHistorys != null && mplayHistorys.size() > 0)
        {
            PlayHistory mplayHistory = mplayHistorys.get(0);
            mplayHistory.setLastlessonId(mLessonId);
            mplayHistory.setLastlessonTitle(mVideoName);
            // mCurrentPosition is the last position seen by the progress loop or a seek.
            mplayHistory.setLastPlayDuration(mCurrentPosition);
            mplayHistory.setCurPlayIndex(mCurPlayIndex);

            if (intent0.getBooleanExtra("isxinbao", false))
            {
                mplayHistory.setvType("1");
            }
            else
            {
                mplayHistory.setvType("0");
            }
            dbHelper.addPlayHistory(mplayHistory);
        }
        // The per-video row is saved even when no history row exists for the content.
        updateLastPlayDuration();
    }


    private void updatePlayDuration()
    {
        // Called before switching lessons and after completion. It looks up history by the current
        // video name, sets its position, and then saves the per-video duration.
        List<PlayHistory> duration = DBHelper.getInstance(this).getPlayHistoryItemByChapterTitle(mVideoName);
        if (duration != null && duration.size() > 0)
        {
            PlayHistory playHistory= duration.get(0);
            playHistory.setLastPlayDuration(mCurrentPosition);
        }
        updateLastPlayDuration();
    }


    private void updateLastPlayDuration()
    {
        // Reuses the first row for this video name or creates one, fills in the position and the
        // total as strings, and passes it to addPlayDuration. playVideoForHistory reads it back on
        // the next prepare.
        List<PlayDuration> durations = DBHelper.getInstance(this).getPlayDurationItem(mVideoName);
        PlayDuration playDuration;
        if (durations != null && durations.size() > 0)
        {
            playDuration = durations.get(0);
        }
        else
        {
            playDuration = new PlayDuration();
        }
        playDuration.setVideoName(mVideoName);
        // On completion mCurrentPosition is reset to 0 first, so a finished lesson starts from the
        // beginning next time.
        playDuration.setCurrentDuration(mCurrentPosition + "");
        playDuration.setTotalDuration(mTotalTime + "");

        dbHelper.addPlayDuration(playDuration);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Resumes only a video that was prepared and not finished, starting from the last position
        // the stall timer sampled.
        if (!isVideoFinished)
        {
            mPlayVideoView.seekTo(mContinueTime);

            playVideo();
        }
        // The channel SDK is told about every resume and pause of this screen.
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnResume(this, DetailActivity.class.getName());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pausing clears isVideoPlaying, so both timers stop working until playback resumes.
        pauseVideo();
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnPause(this, DetailActivity.class.getName());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Playback stops before the flags and timers are cleared.
        mPlayVideoView.stopPlayback();
        // Address responses arriving after this point are ignored.
        isStoped = true;
        PresenterHolder.getInstance().remove(this);
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        if (mSpeedTimer != null)
        {
            mSpeedTimer.cancel();
            mSpeedTimer = null;
        }
        if (mReadUrlTimer != null)
        {
            mReadUrlTimer.cancel();
            mReadUrlTimer = null;
        }
        // Clearing every queued message stops the progress loop and the delayed panel hides.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 回调函数，接收在此Acivity中通过startActivityForResult 方法启动的其他Activity返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mOrder.setClickable(true);
        // Only the result code is examined. The button is re-enabled in every case.
        switch (resultCode)
        {
            // Payment succeeded: the screen restarts for the same content, so the order state and
            // the lessons' charge flags load again.
            case RESULT_OK://支付成功返回
                mPayClickCount = 0;
                mOrder.setVisibility(View.INVISIBLE);
                finish();
                Intent intent = new Intent(this,DetailActivity.class);
                intent.putExtra("content_id",mContentId);
                intent.putExtra("isxinbao",intent0.getBooleanExtra("isxinbao",false));
                intent.putExtra("isgrade",intent0.getBooleanExtra("isgrade",false));
                if (!"".equals(datadotting)){
                    intent.putExtra("datadotting",datadotting+"-detail");
                }
                startActivity(intent);
                break;

            // Payment cancelled: the counter is reset so the next confirm can reopen ordering, and
            // full screen is left so the prompt is visible.
            case RESULT_CANCELED://支付失败返回
                mPayClickCount = 0;
                LogUtil.e("xk", "faile 来着支付");
                mPayClickCount = 0;
                mOrder.setClickable(true);
                // goToOrder can be reached from full screen through nextPlayVideo.
                if (isfullscreen)
                {
                    toggleFullScreen();
                    isLoading = false;
                    mVideoWindow.setVisibility(View.VISIBLE);
                }


                break;
            default:
                break;
        }
    }

    private VideoView.VideoViewEventListener mVideoViewEventListener = new VideoView.VideoViewEventListener() {
        @Override
        public void onVideoViewEventPlayed()
        {
            // VideoView play and pause events are passed to onKeyDown as centre and enter presses.
            onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
            onKeyDown(KeyEvent.KEYCODE_ENTER, null);
        }

        @Override
        public void onVideoViewEventPaused()
        {
            onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
            onKeyDown(KeyEvent.KEYCODE_ENTER, null);
        }
    };


    private MediaPlayer.OnPreparedListener mVideoPrepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // Preparation marks the video as playing and not finished, records its duration and
            // seek step, then hands over to playVideoForHistory.
            isVideoFinished = false;
            isVideoPlaying = true;
            isFirstVideoPlay = true;
            mPlayVideoName.setText(mVideoName);
            mTotalTime = mPlayVideoView.getDuration();
            mControllerTotalTime.setText(Utils.formatTime(mTotalTime));
            mControllerCurrentTime.setTranslationX(0);
            // For example, a 600000 ms video gives a step of (int) (600000 * 0.02) = 12000 ms.
            mRapidTime = (int) (mTotalTime * 0.02);
            // Playback starts here, not on setVideoURI.
            playVideoForHistory();  //播放
        }
    };

    public static String ToDBC(String input)
    {
        // Maps full-width characters to their ASCII forms: 12288 becomes a space (32), and each
        // char from 65281 to 65374 is shifted down by 65248. For example, 65297 becomes 49, the
        // digit "1". All other chars stay unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i] == 12288)
            {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    private MediaPlayer.OnCompletionListener mVideoCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp)
        { //视频播放完毕接着顺序播放
            // Clears the play marker, stops the player and both timers, records position 0 for the
            // finished lesson, then advances to the next lesson.
            ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
            bean.setPlay(false);
            mPlayVideoView.stopPlayback();
            if (mTimer != null)
            {
                mTimer.cancel();
                mTimer = null;
            }
            if (mSpeedTimer != null)
            {
                mSpeedTimer.cancel();
                mSpeedTimer = null;
            }
            isVideoFinished = true;
            // Reset before updatePlayDuration, so the finished lesson restarts from 0 next time.
            mCurrentPosition = 0;
            updatePlayDuration();
            florilegiumAdapter.notifyItemChanged(mCurPlayIndex);
            if (mContentNavInfoBeans != null)
            {
                // The index wraps: after the last of 5 lessons (index 4) it returns to 0.
                if (mCurPlayIndex == mContentNavInfoBeans.size() - 1)  //播放的课程是本章的最后一节课
                {
                    mCurPlayIndex = 0;
                }
                else
                {
                    mCurPlayIndex = mCurPlayIndex + 1;
                }
                nextPlayVideo(); //继续播放下一节视频
            }

        }
    };

    private void nextPlayVideo()   //播放下一节视频
    {
        // An item with titleType 1 is skipped by moving one index further.
        if (mContentNavInfoBeans.get(mCurPlayIndex).getTitleType() == 1)
        {
            mCurPlayIndex++;
        }

        final ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
        mLessonId = bean.getNavId();
        mVideoName = bean.getNavName();
        isFirstVideoPlay = false;
        if (isfullscreen)
        {
            // In full screen, isLoading restricts keys until the next lesson loads. A charged
            // lesson opens ordering unless the prompt is the free one.
            isLoading = true;

            // Only the prompt is compared here, not isOrdered.
            if ("1".equals(bean.getLessonInfo().getIsCharge()))
            {
                if (!getString(R.string.media_prompt_free).equals(mVideoWPrompt.getText().toString()))
                {
                    goToOrder(); //进入订购提示页面
                }
            }

            mVideoFLoadingBg.setVisibility(View.VISIBLE);
            mVideoFLoadingPrompt.setText(mVideoName);
        }
        else
        {
            // In the small window, keys stay active, and the loading card shows the next lesson's
            // name only if it can play.
            isLoading = false;

            if ("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()) || (mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered() != null && "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsOrdered())))
            {
                mVideoWLoadingBg.setVisibility(View.VISIBLE);
                mVideoWLoadingPrompt.setText(mVideoName);
            }
        }

        getVideoUrlJudge();//获取视频url地址和免费商业模式和收费的商业模式

    }

    private MediaPlayer.OnErrorListener mVideoErroListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            // Marks the video finished so it is not resumed. Returning false leaves the error to
            // the player's default handling.
            isVideoFinished = true;
            return false;
        }
    };

    /**
     * True from a playable address request until playVideo. While it is set, buffer-done messages
     * keep the loading overlays.
     */
    private boolean isFirstVideoStart = true;

    private static class MyHandler extends Handler
    {
        /**
         * A weak reference, so queued messages do not hold the activity. Messages arriving after
         * it is collected are dropped.
         */
        private final WeakReference<DetailActivity> mActivity;

        public MyHandler(DetailActivity activity)
        {
            mActivity = new WeakReference<DetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Each case delegates to an activity method, so all of them run on the main thread.
            DetailActivity activity = mActivity.get();
            if (activity != null)
            {
                switch (msg.what)
                {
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
                    case GET_LOGOIN_SUCCESS:
                        // The stored response and login_flag are read when the message is handled,
                        // not when it was posted.
                        activity.userLoginSuccess(activity.logoinData,activity.login_flag);
                        break;
                    case GET_LOGOIN_FAILURE:
                        activity.userLoginFailue(activity.logoinData);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        }
    }

    public static String changeY2F(String amount)
    {
        // Strips "$", "￥" and "," and converts an amount string to a whole number of hundredths.
        // Digits beyond two decimals are cut off.
        String currency = amount.replaceAll("\\$|\\￥|\\,", "");
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0l;
        // Without a decimal point, "00" is appended, so "12" gives "1200".
        if (index == -1)
        {
            amLong = Long.valueOf(currency + "00");
        }
        else if (length - index >= 3)
        {
            // With two or more decimals, only two are kept, so "12.345" gives "1234".
            amLong = Long.valueOf((currency.substring(0, index + 3)).replace(".", ""));
        }
        else if (length - index == 2)
        {
            // With one decimal, a zero is appended, so "12.5" gives "1250".
            amLong = Long.valueOf((currency.substring(0, index + 2)).replace(".", "") + 0);
        }
        else
        {
            // A trailing point gets "00", so "12." gives "1200".
            amLong = Long.valueOf((currency.substring(0, index + 1)).replace(".", "") + "00");
        }
        return amLong.toString();
    }

    /**
     * 加载数据动画
     */
    private void loadingShow()
    {
        // Hides the black block cover and shows the loading image and layout that match the
        // current mode, hiding the other mode's layout.
        mWindowBlack.setVisibility(View.GONE);
        ImageView imageView;
        if (isfullscreen)
        {
            mVideoFLoadingImage.setVisibility(View.VISIBLE);
            imageView = mVideoFLoadingImage;
            mVideoWLoading.setVisibility(View.GONE);
            mVideoFLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            mVideoWLoadingImage.setVisibility(View.VISIBLE);
            imageView = mVideoWLoadingImage;
            mVideoWLoading.setVisibility(View.VISIBLE);
            mVideoWLoadingBg.setVisibility(View.VISIBLE);
            mVideoFLoading.setVisibility(View.GONE);
        }
        // The AnimationDrawable is the chosen image's background, stored so loadingCancel can stop
        // it.
        mAnimation = (AnimationDrawable) imageView.getBackground();
        // Starting from a posted runnable lets the frame animation start after the view is laid
        // out.
        imageView.post(new Runnable() {
            @Override
            public void run()
            {
                mAnimation.start();
            }
        });
    }

    /**
     * 停止加载数据动画
     */
    private void loadingCancel()
    {
        // Stops only an animation that is running.
        if (mAnimation != null && mAnimation.isRunning())
        {
            mAnimation.stop();
        }
    }

    @Override
    public void callBackOfFlorilegium(int pos)
    {
        // Lesson selected through the fragment callback. The old lesson is stopped and saved, then
        // the address is requested directly, unlike noChapterlessonClick, which goes through
        // getVideoUrlJudge.
        shikan = "shikan";
        ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
        bean.setPlay(false);

        mPlayVideoView.stopPlayback();
        updatePlayDuration();
        mCurPlayIndex = pos;

        mLessonId = mContentNavInfoBeans.get(pos).getNavId();
        mVideoName = mContentNavInfoBeans.get(pos).getNavName();

        // For unpriced content the small-window loading card shows the new lesson's name.
        if (!isfullscreen && !"money".equals(money))
        {
            mVideoWLoading.setVisibility(View.VISIBLE);
            mVideoWLoadingBg.setVisibility(View.VISIBLE);
            mVideoWLoadingPrompt.setText(mVideoName);
        }
        // The same channel split as getVideoUrlJudge: J0140014 uses the pay SDK and every other
        // channel uses the read-URL request.
        if (AppPreference.getString(getApplicationContext(), "channel_code_key", "").equals("J0140014"))
        {
            if ("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()))
            {          //课程免费
                getMobileBoxURL("1"); //preview为1是获取免费课程
            }
            else
            {
                getMobileBoxURL("0");
            }
        }
        else
        {
            getReadURLJson();  //获取视频地址
        }
    }

    @Override
    public void callBackOfRecommend(String contentId)
    {
        // Recommendations chosen through the fragment callback only close this screen.
        finish();
    }

    /**
     * An inner class, so init can copy the intro text from this activity's view.
     */
    public class Mydialog extends Dialog
    {

        public Mydialog(Context context, int themeResId)
        {
            super(context, themeResId);
        }

        public void init()
        {
            setContentView(R.layout.gradedetail_content_descrotion);
            TextView text = (TextView) findViewById(R.id.detail_text_desction);
            // Shows the intro view's full text, including its label prefix.
            text.setText(listview_intro_content.getText().toString());
        }

    }

    private void showContentDescDialog()
    {
        // The dialog uses the payment-result dialog style.
        final Mydialog dialog = new Mydialog(this, R.style.pay_result_dialog_style);
        dialog.init();
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Any key closes the dialog. Returning false lets the key continue to the dialog's
                // normal handling.
                dialog.dismiss();
                return false;
            }
        });
    }

    /**
     * Set by the recommendation adapters' focus callbacks and read by the UP, DOWN and LEFT
     * routing.
     */
    private boolean isRecommFocus = false;
    /**
     * Set by lesson focus and by the RIGHT and LEFT moves into the lesson list. Blocking a lesson
     * clears it.
     */
    private boolean isLessonFocus = false;
    /**
     * True while the recommendation strip is scrolled to its start, so the next RIGHT from the
     * lessons may scroll it.
     */
    private boolean isFirstScrollViewToScroll = true;
    /**
     * Row of the selected chapter. It is 0 by default and updated on chapter focus. Key routing
     * returns focus here.
     */
    private int chapterSelect = 0;

    private void goToOrder()    //跳转到订购页面
    {
        // Ordering is refused until billing verification is done. The counter and button are reset
        // so the user can try again afterwards.
        if (getString(R.string.media_billing_verification).equals(mVideoWPrompt.getText().toString()))
        {
            ToastUtil.showToast(this, "请先完成您账户的计费标识验证！");
            mPayClickCount = 0;
            mOrder.setClickable(true);
        }
        else
        {
            // Playback is paused before the payment screen covers it, and onResume continues it if
            // it was unfinished.
            pauseVideo();
            // The payment screen opens only after the background blur completes, so it can show
            // the blurred capture.
            BlurBehind.getInstance().execute(DetailActivity.this, new OnBlurCompleteListener() {
                @Override
                public void onBlurComplete()
                {
                    Intent intent = new Intent(DetailActivity.this, ProductPaymentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("CONTENTID", mContentId);
                    intent.putExtra("CONTENT_NAME", mContentName);
                    intent.putExtra("CONTENT_DESCRIPTION", mContentDescription);
                    intent.putExtra("CONTENT_INFO_FEE", mInfoFee);
                    intent.putExtra("CONTENT_REAL_FEE", mRealFee);
                    intent.putExtra("CONTENT_IMAGE", mMiddleLogo);
                    intent.putExtra("CONTENT_ORDER", mIsOrdered);
                    if (!"".equals(datadotting))
                    {
                        intent.putExtra("datadotting", datadotting + "-detail");
                    }
                    // Request code 1. onActivityResult looks only at the result code.
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    private void getDetailJson()
    {
        // Posts {contentId} to the detail endpoint with datadotting appended. JSON and IO errors
        // are only printed, so no callback follows.
        JSONObject json = new JSONObject();
        try
        {
            json.put("contentId", mContentId);
            PresenterHolder.getInstance()
                    .createPresenter(DetailActivity.this)
                    .fetchData("http://m.study.example/client/interface/getContentDetailInfo" + datadotting, json, FLAG_DETAIL);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void getNavigationJson()
    {
        // Posts {contentId} to the navigation endpoint. The reply reaches fetchFlorilegiumSuccess.
        JSONObject json = new JSONObject();
        try
        {
            json.put("contentId", mContentId);
            PresenterHolder.getInstance()
                    .createPresenter(DetailActivity.this)
                    .fetchData("http://m.study.example/client/interface/getContentNavigation" + datadotting, json, FLAG_FLORILEGIUM);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void getRecommendJson()
    {
        // Asks for up to 8 recommendations for this content. isCharge is sent empty.
        JSONObject json = new JSONObject();
        try
        {
            json.put("contentId", mContentId);
            json.put("isCharge", "");
            // The count is sent as a string.
            json.put("count", "8");
            PresenterHolder.getInstance()
                    .createPresenter(DetailActivity.this)
                    .fetchData("http://m.study.example/client/interface/getRecommendBooksByContent" + datadotting, json, FLAG_RECOMMEND);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void getReadURLJson()
    {  //获取视频地址
        // Requests the current lesson's address at resolution 56 and arms a 25 second fallback to
        // getReadURLLow.
        JSONObject json = new JSONObject();
        try
        {
            json.put("contentId", mContentId);
            json.put("lessonId", mLessonId);
            json.put("resolution", "56");   //清晰度    初始56   55
            // mLastTime is reset before the request, so this lesson may fall back once.
            mLastTime = 0;
            PresenterHolder.getInstance()
                    .createPresenter(DetailActivity.this)
                    .fetchData("http://m.study.example/client/interface/getReadURL" + datadotting, json, FLAG_READURL);
            // Replacing the timer leaves only one fallback pending, for the latest lesson.
            if (mReadUrlTimer != null)
            {
                mReadUrlTimer.cancel();
            }
            mReadUrlTimer = new Timer();
            // The fallback runs on the timer thread and does nothing if an address was applied and
            // playback has moved.
            mReadUrlTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    getReadURLLow();
                }
            }, 25000);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void getReadURLLow()
    {
        // Sends the resolution 55 request when no address has been applied yet, or when the video
        // has not advanced past position 0.
        if (mLastTime != 1 || mPlayVideoView.getCurrentPosition() <= 0)
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put("contentId", mContentId);
                json.put("lessonId", mLessonId);
                json.put("resolution", "55");   //清晰度    初始56   55
                PresenterHolder.getInstance()
                        .createPresenter(DetailActivity.this)
                        .fetchData("http://m.study.example/client/interface/getReadURL" + datadotting, json, FLAG_READURL);
                // mLastTime becomes 1 right after the request is sent. A later failure or empty
                // reply then shows an error instead of retrying again.
                mLastTime = 1;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
