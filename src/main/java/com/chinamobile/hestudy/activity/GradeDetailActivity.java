/*
 * Shows one course: it loads the course detail, lesson navigation and recommendations through the
 * presenter, then requests a play URL for the current lesson and plays it in a small window that
 * can switch to full screen. Responses return through onSuccess and onFailure, keyed by the FLAG_
 * constants. The detail response leads to the navigation request, which leads to the play-URL
 * request. The prompt text on the video window, together with the money and shikan strings,
 * decides what an OK press does: play, pay or verify. Two timers and a weak-reference handler
 * drive progress, stall detection and overlays, and onDestroy stops them.
 */
package com.chinamobile.hestudy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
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
import com.chinamobile.hestudy.ui.OrderPrompt;
import com.chinamobile.hestudy.ui.StarBabyDialog;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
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
 * Implementing IView makes presenter results arrive in onSuccess and onFailure.
 * DetailFragmentCallBack supplies the lesson and recommendation callbacks further down.
 */
public class GradeDetailActivity extends BaseFragmentActivity implements IView, DetailFragmentCallBack {
	
	/**
	 * These are request tags passed as the last argument of fetchData and returned as flags[0] to
	 * onSuccess and onFailure, which dispatch on them. login_flag also holds FLAG_DETAIL to mark
	 * the first load, and userLoginSuccess re-requests the play URL only when login_flag differs
	 * from it.
	 */
	private final static int FLAG_LOGIN = 0x00;
	private final static int FLAG_DETAIL = 0x01;
	private final static int FLAG_FLORILEGIUM = 0x02;
	private final static int FLAG_RECOMMEND = 0x03;
	private final static int FLAG_READURL = 0x04;
	private final static int FLAG_BAOYUE = 0x05;
	/**
	 * True until a play-URL response arrives or a detail, navigation or URL request fails. While
	 * it is true, dispatchKeyEvent ignores every key except BACK. nextPlayVideo sets it again in
	 * full screen.
	 */
	private boolean isLoading=true;

	/**
	 * mTimer samples the play position every second to detect stalls, and mSpeedTimer samples
	 * received bytes every 500 ms for the speed text. initTimeSChedule recreates both; completion
	 * and onDestroy cancel them.
	 */
	private Timer mTimer, mSpeedTimer;
	
	private VideoView mPlayVideoView;
	private MySeekBar mVideoControllerProgress;
	private SeekBar mVideoVolumeProgress;
	private TextView mControllerCurrentTime, mControllerTotalTime, mPlayVideoName, mVideoWPrompt,mVideoWLoadingPrompt,mVideoFLoadingPrompt;
	private TextView mVolumnLevel;
	private LinearLayout mVideoFLoading,mVideoWindow;
	private ImageView mVideoFLoadingBg,mVideoWLoadingBg,mVideoPlayPause;
    private RelativeLayout mVideoWLoading, mVideoFullScreen, mVideoPlayController, mVideoPlayVolume;
	private AudioManager am;
	/**
	 * These are the music-stream bounds read in initView. mMaxVolumn is the divisor for the
	 * percentage shown in mVolumnLevel and the basis of the tenth-of-maximum volume step.
	 */
	private int mMaxVolumn, mCurrentVolumn;
	private boolean isViewPaperFocusing = false;
	
	private Button mPack,mCollect,mValue;
	
	//通过传过来的ID进行标题，简介，视频详情的获取。
	private String mContentId,mContentName,mContentPrice,mContentPriceFen;
	/**
	 * money is set to "money" when the content has a non-zero fee and is not ordered, and to "no"
	 * once it is ordered. shikan is set to "shikan" on every lesson switch and back to "no" after
	 * a prompt is shown in windowed mode.
	 */
	private String shikan="",money="",originalPrice = "15.00";		//用来控制 点此试看和 点此点播 的界面变化 ，shikan为试看，money为点播
	private TextView listview_intro_content;
	private ImageView intro_arraw;		//点击简介后的箭头	
	private RelativeLayout mPromotionlayout;			//优惠活动
	private TextView mPromotion_value,mPromotion_value_real,mTotalNumberOf;
	private LinearLayout lisLinearLayout;
	private String mLessonId,mPromotionRealPrice;
	private String mVideoName;
	private FrameLayout frameLayout,frameLayout_recommend;	
	private GradeFlorilegiumAdat florilegiumAdapter;//精选列表
	private DetailRecommendAdapt recommendAdapt; //推荐
	private RecyclerView chapter_recyclerView,lesson_recyclerView,reommend_recyclerView;
	private TextView quanLesson_text,text_recommend;
	private ImageView recommend_bottom_mask;

	private ScrollView scrollView2;
	private TextView mTitle;
	/**
	 * Holds the lessons being played. This is either the flat lesson list from the navigation
	 * response or one chapter's list taken from listMap, and mCurPlayIndex indexes into it.
	 */
	private List<ContentNavInfoBean> mContentNavInfoBeans = new ArrayList<ContentNavInfoBean>();//精选列表数据
	private ImageView loadingBg;
	/**
	 * onDestroy sets this flag, and both play-URL handlers skip all work while it is true, so a
	 * response arriving after destruction cannot touch the player.
	 */
	private boolean isStoped = false;//用于区分是否在进入其他activity时候请求成功停止播放
	private int login_flag; //1 详情页面过来； 2 重新加载视频
	private String logoinData;

	private OrderPrompt mPromptDialog;
	private OrderPrompt mPromptOplDialog;

	private AnimationDrawable mAnimation;
	private ImageView mVideoWLoadingImage, mVideoFLoadingImage;

	/**
	 * netSpeed holds the last computed download-rate text, shown in the buffering prompt.
	 * lastTotalRxBytes (in KB) and lastTimeStamp (in ms) are the previous sample that showNetSpeed
	 * measures from.
	 */
	private String netSpeed = "0KB/s";
	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;
	
	private Intent intent;
	
	private DBHelper dbHelper;
	/**
	 * The handler holds the activity weakly. Timers and channel callbacks route every UI update
	 * through it as MSG_ or GET_ codes.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private static final int MSG_UPDATE_PROCESS = 101;
	private static final int MSG_SHOW_CONTROLLER_VIEW = 102;
	private static final int MSG_HIDE_CONTROLLER_VIEW = 103;
	private static final int MSG_SHOW_VOLUME_VIEW = 104;
	private static final int MSG_HIDE_VOLUME_VIEW = 105;
	private static final int MSG_VIDEO_BUFFERING = 106;
	private static final int MSG_VIDEO_BUFFER_DONE = 107;
	private static final int GET_PACKAGE_INFO_SUCCESS = 114;
	private static final int GET_PACKAGE_INFO_FAILURE = 115;
	private static final int GET_LOGOIN_SUCCESS = 123;
	private static final int GET_LOGOIN_FAILURE = 124;

	/**
	 * mTotalTime is the duration in ms from the prepared player. mCurrentPosition is used for
	 * progress, seeking and saved history. mContinueTime is the last position seen by the stall
	 * timer, where onResume seeks back to. mOldPosition is the previous stall sample, and
	 * mRapidTime is the seek step.
	 */
	private int mCurPlayIndex = 0;
	private int mTotalTime = 0;
	private int mCurrentPosition  = 0;
	private int mContinueTime = 0;
	private int mOldPosition = 0;
	private int mRapidTime = 0;
	private boolean isfullscreen = false;
	private boolean isControllerShowing = false;
	private boolean isVideoBuffer = false;
	private boolean isVideoPlaying = false;
	/**
	 * Starts true and is cleared only in onPrepared. While it is true, neither onResume nor
	 * leaving full screen restarts playback.
	 */
	private boolean isVideoFinished = true;
	/**
	 * Counts OK presses on an order prompt, and only the press that brings it to 1 opens payment.
	 * It returns to 0 when the payment succeeds or fails, or when the billing-verification check
	 * refuses it.
	 */
	private long mPayClickCount = 0L;
	/**
	 * When non-empty, this value is appended to every request path. It is also passed on, with a
	 * "-detail" suffix, to each screen started from here.
	 */
	private String datadotting = "";//数据打点
	private String yidingou_flag = "";
	private List<ContentNavInfoBean> lessonlist =new ArrayList<ContentNavInfoBean>();
	private ImageView img_yidinggou,videoView_mask;//页面右上方，标示已购的图片
	/**
	 * Keys are chapter positions in mChapterContentNavInfo, filled in fetchFlorilegiumSuccess.
	 */
	private Map<Integer, List<ContentNavInfoBean>>listMap =new HashMap<Integer, List<ContentNavInfoBean>>();//章节，下面的课程列表
	/**
	 * lessonfocusPosition is the focused lesson row, and chapterFocusPosition is the focused
	 * chapter (-1 before any chapter gets focus). chapterPlayPosition is the chapter whose lessons
	 * sit in mContentNavInfoBeans. isFocusChapter is true while a chapter item has focus.
	 */
	private int lessonfocusPosition = 0;
	private int chapterFocusPosition = -1;
	private int chapterPlayPosition = 0;
	boolean isFocusChapter = false;
	private ImageView lesson_dirction;//向下方向标识
	private LinearLayoutManager layoutManager,lesson_layoutManager;
	private DetailChapterAdapter chapterAdapter;  //章节的adpter
	private List<ContentNavInfoBean> mChapterContentNavInfo=new ArrayList<ContentNavInfoBean>();	//章节数据
	private ImageView img_chapter_left, img_chapter_right;
	private RelativeLayout chapter_lesson_relayout;//章节布局
	private int totalLesson=0;//课程总数
	private LoadingDialog loaddialog;
	/**
	 * The chapter index given to chapterAdapter. DPAD_UP from the first lesson returns focus to
	 * this chapter.
	 */
	private int chapterSelect = 0;

    /**
     * Forwards play and pause events from the video view to onKeyDown as center and enter key
     * codes, with a null event; onKeyDown hands them to the superclass.
     */
    private VideoView.VideoViewEventListener mVideoViewEventListener = new VideoView.VideoViewEventListener() {

		@Override
		public void onVideoViewEventPlayed() {
			onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
			onKeyDown(KeyEvent.KEYCODE_ENTER, null);
		}

		@Override
		public void onVideoViewEventPaused() {
			onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
			onKeyDown(KeyEvent.KEYCODE_ENTER, null);
		}
	};
	
	/**
	 * Runs when a new URL is ready. It hides the loading layer for the current mode, marks
	 * playback active, reads the duration, starts the stall and speed timers, and then plays from
	 * any saved position.
	 */
	private MediaPlayer.OnPreparedListener mVideoPrepareListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (isfullscreen) {
				mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, 5 * 1000);
				mVideoFLoading.setVisibility(View.GONE);
				mVideoFLoadingBg.setVisibility(View.GONE);
			} else {
				mVideoWLoading.setVisibility(View.GONE);
				mVideoWLoadingBg.setVisibility(View.GONE);
			}
			isVideoFinished = false;
			isVideoPlaying = true;
			mPlayVideoName.setText(mVideoName);
			mTotalTime = mPlayVideoView.getDuration();
			mControllerTotalTime.setText(Utils.formatTime(mTotalTime));
			mControllerCurrentTime.setTranslationX(0);
			// The seek step is 2% of the duration. Example: a 600000 ms lesson gives 12000 ms per
			// LEFT or RIGHT press.
			mRapidTime = (int) (mTotalTime*0.02);

			// initTimeSChedule replaces any timers left from the previous lesson before playback
			// starts.
			initTimeSChedule();
			playVideoForHistory();
		}
	};
	
	/**
	 * At the end of a lesson it clears the playing mark and stops the player and timers. It then
	 * saves position 0 so a replay starts from the beginning, advances to the next lesson and
	 * loads it.
	 */
	private MediaPlayer.OnCompletionListener mVideoCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
			bean.setPlay(false);
			mPlayVideoView.stopPlayback();
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mSpeedTimer != null) {
				mSpeedTimer.cancel();
				mSpeedTimer = null;
			}
			isVideoFinished = true;
			// Zeroed before updatePlayDuration so that the record stored for the finished lesson
			// holds 0.
			mCurrentPosition =0;
			updatePlayDuration();
			florilegiumAdapter.notifyItemChanged(mCurPlayIndex);
			if(mContentNavInfoBeans!=null)
			{
				// Wraps from the last lesson to the first. Example: with 5 lessons and index 4,
				// the next index is 0; nextPlayVideo may still step past one entry whose title
				// type is 1.
				if (mCurPlayIndex == mContentNavInfoBeans.size()-1) 
				{
					mCurPlayIndex = 0;
				} 
				else 
					 mCurPlayIndex=mCurPlayIndex+1;
				
				nextPlayVideo();
			}
		}
	};
	
	/**
	 * Marks playback finished, so neither onResume nor returning to the window restarts it.
	 * Returning false reports the error as not handled.
	 */
	private MediaPlayer.OnErrorListener mVideoErroListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			isVideoFinished = true;
			return false;
		}
	};	

	/**
	 * Reads the content id and the optional tracking suffix from the launch intent. initView must
	 * run first because initData and initEvent use the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=getIntent();
		if (intent!=null) {
			mContentId = intent.getStringExtra("content_id");
			Log.v("dev_a",mContentId+"--mContentId");
			setContentView(R.layout.grade_activity_detail);
			if(intent.getStringExtra("datadotting")!= null)
			{
				datadotting = intent.getStringExtra("datadotting");
			}
		}	
		initView();
		initData();
		initEvent();
		LogUtil.e("dev_b", "打点="+datadotting);
	}

	/**
	 * Finds all views and shows the modal loading dialog, which stays until the first URL response
	 * or a failure. It also seeds the volume bar from the music stream.
	 */
	private void initView() {

		mVideoWLoadingImage = (ImageView) findViewById(R.id.loadingTV);
		mVideoFLoadingImage = (ImageView) findViewById(R.id.loadingTV2);
		loadingBg = (ImageView) findViewById(R.id.loading_bg);
		//Dialog 类是模态对话框，loading动画时候获取焦点
		loaddialog=new LoadingDialog(this,loadingBg,100);
		loaddialog.show();
		mTitle = (TextView) findViewById(R.id.title);
		mTotalNumberOf=(TextView)findViewById(R.id.total_number_of);
		img_yidinggou=(ImageView)findViewById(R.id.img_yidinggou);
		
		mPromotionlayout = (RelativeLayout)findViewById(R.id.promotion_layout);
		mPromotion_value = (TextView)findViewById(R.id.promotion_value);
		mPromotion_value_real = (TextView)findViewById(R.id.promotion_value_real);
		lisLinearLayout = (LinearLayout)findViewById(R.id.intro);
		mValue = (Button) findViewById(R.id.value);
		mPack = (Button) findViewById(R.id.pack);
		mCollect = (Button) findViewById(R.id.collect);
		intro_arraw = (ImageView)findViewById(R.id.intro_arrow);
		listview_intro_content = (TextView)findViewById(R.id.listview_intro_content);
		chapter_recyclerView = (RecyclerView) findViewById(R.id.chapter_recyclerview);
		lesson_dirction = (ImageView) findViewById(R.id.lesson_direction);
		lesson_recyclerView = (RecyclerView) findViewById(R.id.lesson_recyclerview);
		reommend_recyclerView = (RecyclerView) findViewById(R.id.recommend_recyclerView);
		text_recommend = (TextView) findViewById(R.id.text_recommend);
		scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
		recommend_bottom_mask =(ImageView)findViewById(R.id.recommend_bottom_mask);
		frameLayout_recommend =(FrameLayout)findViewById(R.id.content_recommend_frameyout);
		img_chapter_left = (ImageView) findViewById(R.id.chapter_left);
		img_chapter_right = (ImageView) findViewById(R.id.chapter_right);
		chapter_lesson_relayout =(RelativeLayout)findViewById(R.id.chapter_lesson_relayout);
		quanLesson_text = (TextView) findViewById(R.id.quanLesson_text);
		videoView_mask =(ImageView)findViewById(R.id.videoview_mask);


		
		mPlayVideoView = (VideoView) findViewById(R.id.videoView);
		mPlayVideoName = (TextView) findViewById(R.id.video_name);
		mVideoWindow = (LinearLayout) findViewById(R.id.video_window_widget_layout);
		mVideoFullScreen = (RelativeLayout) findViewById(R.id.video_fullscreen_widget_layout);
		mVideoWLoading = (RelativeLayout) findViewById(R.id.video_window_loading_layout);
		mVideoFLoading = (LinearLayout) findViewById(R.id.video_fullscreen_loading_layout);
		mVideoWPrompt = (TextView) findViewById(R.id.video_window_prompt);
		mVideoWLoadingPrompt =(TextView) findViewById(R.id.video_loading_window_state);
		mVideoFLoadingPrompt =(TextView) findViewById(R.id.video_loading_state);
		mVideoWLoadingBg = (ImageView) findViewById(R.id.video_window_loading_image_view);
		mVideoFLoadingBg = (ImageView) findViewById(R.id.video_full_loading_image_view);
		mVideoPlayPause = (ImageView) findViewById(R.id.video_play_pause);
		mVideoPlayController = (RelativeLayout) findViewById(R.id.video_play_control);
		mControllerTotalTime = (TextView) findViewById(R.id.small_controller_bottom_totaltime);
		mControllerCurrentTime = (TextView) findViewById(R.id.small_controller_bottom_currenttime);
		mVideoControllerProgress = (MySeekBar) findViewById(R.id.small_controller_bottom_seek_bar);
		mVideoPlayVolume = (RelativeLayout) findViewById(R.id.video_play_volume);
		mVolumnLevel = (TextView) findViewById(R.id.volumn_level);
		mVideoVolumeProgress = (SeekBar) findViewById(R.id.volumnseekbar);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		mMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVideoVolumeProgress.setMax(mMaxVolumn);
		mVideoVolumeProgress.setProgress(mCurrentVolumn);
		// Example: current level 6 of a maximum of 15 gives 6*100/15 = 40.
		mVolumnLevel.setText(String.valueOf(mCurrentVolumn * 100 / mMaxVolumn));
		initRecyclerView();

	}
	/**
	 * Sets up a horizontal chapter strip, a vertical lesson list and a 6-column recommendation
	 * grid, and installs their item listeners. The lesson adapter is attached later in
	 * insertChapterInfo, and the other adapters once their data arrives.
	 */
	private void initRecyclerView() {
		chapter_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		chapter_recyclerView.setItemAnimator(new DefaultItemAnimator());
		florilegiumAdapter=new GradeFlorilegiumAdat(this);//精选，课程列表
		chapterAdapter = new DetailChapterAdapter(this);//章节列表
		lesson_recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
		layoutManager=(LinearLayoutManager)chapter_recyclerView.getLayoutManager();
		lesson_layoutManager =(LinearLayoutManager)lesson_recyclerView.getLayoutManager();
		lesson_recyclerView.setItemAnimator(new DefaultItemAnimator());

		DetailChapterAdapter.OnChapterItemListener clistener  = new DetailChapterAdapter.OnChapterItemListener() {
			@Override
			public void onItemClick(View view, int position) {

			}

			@Override
			public void onItemFocusChange(View view,int position, boolean hasFocus) {
				// Focusing a chapter makes it the selected chapter and refreshes the lesson list.
				// The left arrow hides on the first chapter and the right arrow on the last. The
				// down arrow shows only when there are more than 9 lessons.
				if(hasFocus)
				{
					chapterFocusPosition = position;
					isFocusChapter =true;
					chapterSelect =position;
					if(position==0){
						img_chapter_left.setVisibility(View.GONE);
					}
					if(position==chapterAdapter.getItemCount()-1){
						img_chapter_right.setVisibility(View.GONE);
					}
					florilegiumAdapter.notifyDataSetChanged();
					if(florilegiumAdapter.getItemCount()>9)
					{
						lesson_dirction.setVisibility(View.VISIBLE);
					}
					else{
						lesson_dirction.setVisibility(View.GONE);
					}
				}else{
					isFocusChapter =false;
					img_chapter_right.setVisibility(View.VISIBLE);
					img_chapter_left.setVisibility(View.VISIBLE);

				}
			}
		};
		chapterAdapter.setChapteOnItemListener(clistener);
		GradeFlorilegiumAdat.OnItemListener flistener = new GradeFlorilegiumAdat.OnItemListener() {
			@Override
			public void onItemClick(View view, int position) {
				// A visible quanLesson_text marks flat mode, which has no chapters. In flat mode,
				// clicking a lesson other than the playing one switches to it.
				if(quanLesson_text.getVisibility()==View.VISIBLE)
				{
					if(mCurPlayIndex!=position) {
						noChapterlessonClick(position);
					}
				}
				else{
					// In chapter mode, a click under a chapter other than the playing one swaps
					// mContentNavInfoBeans to that chapter's list, then loads the clicked lesson.
					// Inside the playing chapter it behaves as in flat mode.
					if(chapterFocusPosition!=chapterPlayPosition)
					{

						florilegiumAdapter.notifyItemChanged(mCurPlayIndex);
						shikan="shikan";
						ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
						bean.setPlay(false);
						mPlayVideoView.stopPlayback();
						// Saves the position of the lesson being left before the list and index
						// change, because updatePlayDuration finds its record by the current
						// mVideoName.
						updatePlayDuration();
						mContentNavInfoBeans = listMap.get(chapterFocusPosition);
						chapterPlayPosition =chapterFocusPosition;
						mCurPlayIndex = position;
						mLessonId = mContentNavInfoBeans.get(position).getNavId();
						mVideoName = mContentNavInfoBeans.get(position).getNavName();
						// The windowed loading layer appears only when the content is not in the
						// unpaid "money" state; in that state the prompt stays on the window.
						if (!isfullscreen&&!("money").equals(money)) {
							mVideoWLoading.setVisibility(View.VISIBLE);
							mVideoWLoadingBg.setVisibility(View.VISIBLE);
							mVideoWLoadingPrompt.setText("正在加载：" + mVideoName);
						}
                        // Under the J0140014 channel code, the URL comes from the channel library
                        // through getMobileBoxURL. It passes preview "1" when the lesson's
                        // isCharge is "0" and "0" otherwise. Other channels use the getReadURL
                        // request.
                        if (AppPreference.getString(getApplicationContext(),
                                "channel_code_key", "").equals("J0140014")) {
                            if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){
                                getMobileBoxURL("1");
                            }else{
                                getMobileBoxURL("0");
                            }
                        } else {
                            getReadURLJson();
                        }
						
					}else if(mCurPlayIndex!=position)
					{
						noChapterlessonClick(position);
					}
				}
							
			}
			@Override
			public void onItemFocusChange(View view, int position, boolean hasFocus) {
				// Tracks the focused lesson for key handling. With more than 9 lessons the down
				// arrow hides on the last row; example: with 12 lessons, focus on row 11 hides it.
				if(hasFocus)
				{
					lessonfocusPosition=position;

					isLessonFocus =true;
					if(florilegiumAdapter.getItemCount()>9)
					{
						if(lessonfocusPosition==florilegiumAdapter.getItemCount()-1){
							lesson_dirction.setVisibility(View.GONE);
						}else{
							lesson_dirction.setVisibility(View.VISIBLE);
						}
					}

				}
				else{
					isLessonFocus =false;
				}

			}
		};
		florilegiumAdapter.setOnItemListener(flistener);
		//初始化推荐的 adapter
		recommendAdapt = new DetailRecommendAdapt(this);
		// Six columns per row. getRecommendJson asks for seven items.
		reommend_recyclerView.setLayoutManager(new GridLayoutManager(this,6,LinearLayoutManager.VERTICAL,false));
		reommend_recyclerView.setItemAnimator(new DefaultItemAnimator());
		DetailRecommendAdapt.OnItemListener detaillisten = new DetailRecommendAdapt.OnItemListener() {
			@Override
			public void onItemClick(View v, int position, String contentId) {
				finish();
				Intent intent =new Intent(GradeDetailActivity.this,GradeDetailActivity.class);
				intent.putExtra("content_id", contentId);
				intent.putExtra("isxinbao",GradeDetailActivity.this.intent.getBooleanExtra("isxinbao",false));
				if(!"".equals(datadotting))
				{
					intent.putExtra("datadotting", datadotting+"-detail");
				}
				startActivity(intent);
			}

			@Override
			public void onItemFocusChange(View view, int position, boolean hasFocus) {

			}
		};
		recommendAdapt.setOnItemListener(detaillisten);



	}

    /**
     * Under the J0140001 channel code, an overlay image is shown on the small video. login_flag
     * starts as FLAG_DETAIL, so a login completing now only stores credentials. The detail and
     * recommendation requests are sent one after the other without waiting.
     */
    private void initData() {

        if (AppPreference.getString(this,
                "channel_code_key", "").equals("J0140001")) {
            videoView_mask.setImageResource(R.drawable.wasu_mark_small);
            videoView_mask.setVisibility(View.VISIBLE);
        }
        dbHelper = DBHelper.getInstance(this);
        login_flag = FLAG_DETAIL;
        getDetailJson();
        getRecommendJson();
    }

	/**
	 * Wires the focus, click and player listeners. The window click and the OK key in
	 * dispatchKeyEvent share the same prompt-driven decisions.
	 */
	private void initEvent() {

		listview_intro_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					lisLinearLayout.setSelected(true);//设置小三角为选中状态
					lisLinearLayout.setFocusable(false);
					listview_intro_content.setTextColor(getResources().getColor(R.color.white));//设置字体颜色为白色
				}
				else{
					lisLinearLayout.setSelected(false);
					lisLinearLayout.setFocusable(false);
					listview_intro_content.setTextColor(getResources().getColor(R.color.detail_gray));//设置字体颜色为灰色
				}
				
			}
		});

        listview_intro_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContentDescDialog();
            }
        });

        // Clicking the promotion starts payment for unpaid content; otherwise it only shows a
        // toast.
        mPromotionlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (("money").equals(money)) {
                    OplToPay();
                } else {
                    ToastUtil.showToast(GradeDetailActivity.this, "点播限免促销活动，赶快观看吧");
                }

            }
        });

        mValue.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The button stays disabled until OplToPay's callbacks or its billing check
				// re-enable it, so repeated clicks cannot start several payments.
				mValue.setClickable(false);
				OplToPay();
			}
		});
		
		mPack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While the prompt asks for billing verification, the package screen is refused.
				// Otherwise the screen is blurred, and the membership screen opens with request
				// code 1, which onActivityResult handles.
				if (getString(R.string.media_billing_verification).equals(mVideoWPrompt.getText().toString())) {
					ToastUtil.showToast(GradeDetailActivity.this, "请先完成您账户的计费标识验证！");
				}else {
					// onActivityResult re-enables it for any result.
					mPack.setClickable(false);

					BlurBehind.getInstance().execute(GradeDetailActivity.this, new OnBlurCompleteListener(){

						@Override
						public void onBlurComplete() {
							Intent intent = new Intent(GradeDetailActivity.this, OpenMemberActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("CONTENTID", mContentId);
							intent.putExtra("open_member_type", 0);
							if(!"".equals(datadotting))
							{
								intent.putExtra("datadotting", datadotting+"-detail");
							}
							startActivityForResult(intent, 1);
						}});
				}

			}
		});
		
		mCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the favourite by looking it up by content name: a missing entry adds a
				// row, and an existing one deletes it. A null or empty name adds nothing.
				if (dbHelper.getMyCollectItem(mContentName) == null || dbHelper.getMyCollectItem(mContentName).size() <= 0)
				{
					if(mContentName!=null&&!mContentName.equals("")) {
						MyCollect myCollectItem = new MyCollect();
						myCollectItem.setVideoLogo(contentInfoBean.getBigLogo());
						myCollectItem.setVideoName(mContentName);
						myCollectItem.setDate(new Date());
						myCollectItem.setContentId(mContentId);
						myCollectItem.setCatalogId("");
						myCollectItem.setFlag("");
						myCollectItem.setNid("");
						//这张表中的vType 0 代表宝宝 1 代表星宝
						if (GradeDetailActivity.this.intent.getBooleanExtra("isxinbao", false)) {
							myCollectItem.setvType("1");
						} else {
							myCollectItem.setvType("0");
						}
						// The success message shows only when the insert returned a row id other
						// than -1 and mIsSceneEffective is true.
						long id = dbHelper.addMyCollectItem(myCollectItem);
						mCollect.setText(getResources().getString(R.string.detail_iscollect));
						if (id != -1 && mIsSceneEffective) {

							if (GradeDetailActivity.this.intent.getBooleanExtra("isxinbao",false)) {
								StarBabyDialog.create(GradeDetailActivity.this,"成功收藏").showCycle(3000);
							} else {
								ToastUtil.showToast(GradeDetailActivity.this,
										getResources().getString(R.string.detail_collect_success));
							}
						}
					}
				}
				else
				{
					dbHelper.deleteMyCollectItem(mContentName);
					mCollect.setText(getResources().getString(R.string.detail_uncollect));
					if (mIsSceneEffective) {

						if (GradeDetailActivity.this.intent.getBooleanExtra("isxinbao",false)) {
							StarBabyDialog.create(GradeDetailActivity.this,"取消收藏").showCycle(3000);
						} else {
							ToastUtil.showToast(GradeDetailActivity.this,
									getResources().getString(R.string.detail_collect_cancel));
						}
					}
				}
			}
		});
        
        // The window overlay with its prompt appears only while the video has focus and is not
        // buffering.
        mPlayVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !isVideoBuffer) {
					isViewPaperFocusing = false;
					mVideoWindow.setVisibility(View.VISIBLE);
				} else {
					mVideoWindow.setVisibility(View.GONE);
				}
			}
		});
        
        // Works like the OK key on the video in dispatchKeyEvent. The prompt text chooses between
        // payment (first press only), billing verification and switching to full screen.
        mVideoWindow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mPlayVideoView.isFocused())
				{
					return;
				}
				
				// 立即订购/免费试看
				if (getString(R.string.media_prompt_nofree).equals(mVideoWPrompt.getText().toString())
						|| getString(R.string.media_prompt_order).equals(mVideoWPrompt.getText().toString())) {
					mPayClickCount++;
					System.out.println("mPayClickCount====" + mPayClickCount);
					if (mPayClickCount == 1)
					{
						OplToPay();
					}
				}
				else if (getString(R.string.media_billing_verification).equals(mVideoWPrompt.getText().toString())) {
					getMobileBoxBillingVerification();
				}else
				{

					toggleFullScreen();//全屏与小窗切换
				}
            }
        });
        

        mPlayVideoView.setOnVideoViewEventListener(mVideoViewEventListener);
		mPlayVideoView.setOnPreparedListener(mVideoPrepareListener);
		mPlayVideoView.setOnCompletionListener(mVideoCompletionListener);
		mPlayVideoView.setOnErrorListener(mVideoErroListener);
	}
	
	/**
	 * Asks the channel library for a login with needs=true. The result is kept in logoinData and
	 * passed on as GET_LOGOIN_SUCCESS or GET_LOGOIN_FAILURE through mHandler; a null or empty
	 * result counts as failure.
	 */
	private void logoin() {
	    Channellogoin logoin =new Channellogoin();
	    HashMap <String,String >map=new HashMap<String,String>();
	    map.put("needs","true");
	    logoin.getLogin(this, map, new GetUserInfofromChannel() {
            
            @Override
            public void onSuccess(String data, HashMap<String, String> map) {
                logoinData = data;
                if (logoinData == null || ("").equals(logoinData)) {
                    mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
                } else {
                    mHandler.sendEmptyMessage(GET_LOGOIN_SUCCESS);
                }
            }
            @Override
            public void onError(int errorCode, HashMap<String, String> map) {
                mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
            }
        });
    }
	
    /**
     * Presenter callback: flags[0] is the tag given to fetchData, and it selects the parser for
     * data.
     */
    public void onSuccess(String data, int ...flags) {
    	LogUtil.e(flags[0]+"onSuccess");
        switch (flags[0]) {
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
        case FLAG_BAOYUE:
        	// Monthly catalog response: mPack becomes visible only when the content is unpaid and
        	// at least one catalog name ends with "OTT".
        	CatalogInfoBean bean=GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);
        	ArrayList<CatalogInfoBean.CatalogInfo>catalogInfos=new ArrayList<>();
        	if(bean.getCatalogList()!=null&&bean.getCatalogList().size()!=0)
			{
				for (CatalogInfoBean.CatalogInfo listBean:bean.getCatalogList()) {
					if (listBean.getCatalogName().endsWith("OTT"))
						catalogInfos.add(listBean);
				}
				if (("money").equals(money)&&catalogInfos.size()!=0) {
					mPack.setVisibility(View.VISIBLE);
				}
			}
        	break;
        default:
            break;
        }
    }

    /**
     * A failed detail, navigation or URL request ends the loading state, closes the dialog and
     * hides its background, so keys work again. Failed recommendation or catalog requests change
     * nothing.
     */
    public void onFailure(int ...flags) {
    	LogUtil.e(flags[0]+"onFailure");
    	if (flags[0] == FLAG_DETAIL || flags[0] == FLAG_FLORILEGIUM || flags[0] == FLAG_READURL) {
    		isLoading = false;
    		if (loaddialog!=null&&loaddialog.isShowing())
    		{
    			loaddialog.cancel();
    			loadingBg.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * Stores each non-null credential field from the login response in preferences. When the login
     * was for a reload (a flag other than FLAG_DETAIL), the play URL is requested again.
     */
    private void userLoginSuccess(String data, int flag) {
        UserLoginBean bean = GetJsonToJavaBean.getInstance().transition(data, UserLoginBean.class);
        if (bean != null&&bean.getUserInfo()!=null&&bean.getUserInfo().getUserId()!=null) {
            AppPreference.putString(this, "user_id", bean.getUserInfo().getUserId());
        }
        if (bean != null&&bean.getUserInfo()!=null&&bean.getUserInfo().getPayMsisdn()!=null) {
            AppPreference.putString(this, "payMsisdn", bean.getUserInfo().getPayMsisdn());
        }
        if (bean != null&&bean.getTokenId()!=null) {
            AppPreference.putString(this, "tokenId", bean.getTokenId());
        }
        if (bean != null&&bean.getTId()!=null) {
            AppPreference.putString(this, "tid", bean.getTId());
        }
        
        if (flag != FLAG_DETAIL) {
            getReadURLJson();
        }
    }
    
    private void userLoginFailue(String data) {
        
    }
    
    private ContentInfoBean contentInfoBean;
    /**
     * Starts the monthly catalog request, then handles the detail. It closes the screen for result
     * code 25602 or for content without video. Otherwise it fills the title, description, collect
     * state and price, and continues to the navigation request.
     */
    private void fetchContentDetailSuccess(String data) {

        fetchPackageInfoData();
		ContentDetailInfoBean bean=GetJsonToJavaBean.getInstance().transition(data, ContentDetailInfoBean.class);
		// For result code 25602, the server's message is shown and the screen closes.
		if (bean != null && bean.getResultInfo() != null && "25602".equals(bean.getResultInfo().getResultCode())) {
			ToastUtil.showLongToast(this,bean.getResultInfo().getResultMsg());
			if (loaddialog!=null&&loaddialog.isShowing())
			{
				loaddialog.cancel();
			}
			finish();
		}else if (bean != null && bean.getContentInfo() != null && "0".equals(bean.getContentInfo().getIsHaveVideo())){
			ToastUtil.showLongToast(this,"抱歉，该视频无法播放");
			if (loaddialog!=null&&loaddialog.isShowing())
			{
				loaddialog.cancel();
			}
			finish();
		}else{
				if(bean!=null&&bean.getContentInfo()!=null)
				{
					contentInfoBean=bean.getContentInfo();
					mContentName = bean.getContentInfo().getContentName();
					mTitle.setText(mContentName);
					mValue.setText(getString(R.string.detail_value, mContentPrice));
					listview_intro_content.setText("内容介绍: " + bean.getContentInfo().getDescription());
					if (dbHelper.getMyCollectItem(mContentName) != null && dbHelper.getMyCollectItem(mContentName).size() > 0)
					{
						mCollect.setText(getResources().getString(R.string.detail_iscollect));
					}
					if(bean.getContentInfo().getContentExtInfo()!=null)
					{
                        // Fees arrive in fen. Under J0140014, operateFee is preferred, with
                        // infoFee as the fallback when it is null.
                        if (AppPreference.getString(getApplicationContext(), "channel_code_key", "").equals("J0140014")) {
                            mContentPriceFen = bean.getContentInfo().getContentExtInfo().getOperateFee()!=null?bean.getContentInfo().getContentExtInfo().getOperateFee():bean.getContentInfo().getContentExtInfo().getInfoFee();
                        }else{
                            mContentPriceFen = bean.getContentInfo().getContentExtInfo().getInfoFee();
                        }
						// Example: "1500" divided by 100 at scale 2 with half-up rounding gives
						// "15.00".
						mContentPrice = new BigDecimal(mContentPriceFen).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
						mValue.setText(getString(R.string.detail_value, mContentPrice));
					}
					// Free case: a fee of "0" with no promotional realFee hides the buy and
					// package buttons and shows the free badge and prompt.
					if("0".equals(mContentPriceFen)&&contentInfoBean.getContentExtInfo().getRealFee()==null)
					{
						mValue.setVisibility(View.INVISIBLE);
						mPack.setVisibility(View.INVISIBLE);
						img_yidinggou.setVisibility(View.VISIBLE);
						img_yidinggou.setImageDrawable(getResources().getDrawable(R.drawable.detail_top_free));
						mVideoWPrompt.setText(getString(R.string.media_prompt_free));
					}else
					{
						if(contentInfoBean.getContentExtInfo()!=null&&contentInfoBean.getContentExtInfo().getRealFee()!=null)
						{
							// The promotional price keeps one decimal: realFee "990" gives "9.9".
							// The promotion layout replaces the buy button, and the strike-through
							// flag is set on the real-price view's paint.
							mPromotionRealPrice = new BigDecimal(bean.getContentInfo().getContentExtInfo().getRealFee()).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP).toString();
							mPromotion_value_real.setText(getString(R.string.detail_value_real, mPromotionRealPrice));
							mPromotion_value.setText(mContentPrice+"元");
							mPromotion_value_real.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							mPromotionlayout.setVisibility(View.VISIBLE);
							mValue.setVisibility(View.GONE);
						}
						else{
							mValue.setVisibility(View.VISIBLE);
						}
						// A non-zero fee marks the content unpaid. An isOrdered of "1" below
						// overrides that: it hides the buying controls and shows the ordered
						// badge.
						if (!"0".equals(mContentPriceFen)) {
							money = "money";
							yidingou_flag = "no";
							mVideoWPrompt.setText(getString(R.string.media_prompt_lookat));
						} else {
							mVideoWPrompt.setText(getString(R.string.media_prompt_free));
						}
						if (bean.getContentInfo().getContentExtInfo()!=null&&bean.getContentInfo().getContentExtInfo().getIsOrdered()!=null&&"1".equals(bean.getContentInfo().getContentExtInfo().getIsOrdered())) {
							money = "no";
							mValue.setVisibility(View.INVISIBLE);
							mPromotionlayout.setVisibility(View.GONE);
							mPack.setVisibility(View.INVISIBLE);
							mVideoWPrompt.setText(getString(R.string.media_prompt_free));
							img_yidinggou.setVisibility(View.VISIBLE);
							yidingou_flag = "yes";
						}
					}

				}


			// Runs for every detail response that does not close the screen, including those
			// requested from onResume, after a failed payment and after a cancelled membership
			// screen. Each time, the lesson list and play URL are reloaded.
			getNavigationJson();
		}
    }
    
    /**
     * Posts the course id to the monthly catalog endpoint; the response returns tagged
     * FLAG_BAOYUE.
     */
    private void fetchPackageInfoData() {
    	try {
			PresenterHolder.getInstance()
					.createPresenter(this)
					.fetchData(
							"http://edu-api.example/client/"
									+ "interface/getMonthlyCatalogListByCourseId"+datadotting, getDataBaoyue(),
							FLAG_BAOYUE);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
	}
    
    //包月栏目列表请求体
    private JSONObject getDataBaoyue()
    {
    	JSONObject json = new JSONObject();
    	try {
    		json.put("courseId", mContentId);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return json;
    }
    
    /**
     * Splits the navigation list. "lesson" entries whose lessonType is "2" form the flat list.
     * Every other entry is a chapter, whose child list goes into listMap under its chapter index;
     * totalLesson sums those lists. Example: chapters with 3 and 4 lessons give keys 0 and 1 and a
     * total of 7.
     */
    private void fetchFlorilegiumSuccess(String data) {
    	ContentNavigationBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentNavigationBean.class);
         if (bean != null && bean.getContentNavList() != null && !bean.getContentNavList().isEmpty()) {
        	 List<ContentNavInfoBean>list=bean.getContentNavList();
        	 // The lists and the total are reset first because this runs again for each detail
        	 // response.
        	 mChapterContentNavInfo.clear();
			 mContentNavInfoBeans.clear();
			 totalLesson = 0;
			 for(int i=0;i<list.size();i++)
        	 {
				 if("lesson".equals(list.get(i).getNavType()))
        		 {
					 if("2".equals(list.get(i).getLessonInfo().getLessonType())){
						 mContentNavInfoBeans.add(list.get(i));
					 }
        		 }else{
					 mChapterContentNavInfo.add(list.get(i));
					 listMap.put(mChapterContentNavInfo.size()-1, list.get(i).getNavList());
					 totalLesson = totalLesson+list.get(i).getNavList().size();//课程总数
				 }
        	 }
		 }
    	// A null or empty response leaves the lists and UI as they were and requests no URL.
    	if (bean != null && bean.getContentNavList() != null && !bean.getContentNavList().isEmpty()) {
			insertChapterInfo();
			// With chapters, the strip is filled and the count shows the chapter lesson total.
			// Without chapters, the strip is hidden, the flat-mode label is shown and the count is
			// the flat list size.
			if(mChapterContentNavInfo.size()>0)
			{
				chapterAdapter.setItem(mChapterContentNavInfo,chapterSelect);
				chapter_recyclerView.setAdapter(chapterAdapter);
				mTotalNumberOf.setText(getString(R.string.detail_totle_number_of,totalLesson));
			}
			else{
				chapter_lesson_relayout.setVisibility(View.GONE);
				quanLesson_text.setVisibility(View.VISIBLE);
				mTotalNumberOf.setText(getString(R.string.detail_totle_number_of,mContentNavInfoBeans.size()));
			}

			// Shows the loading animation, then requests the URL for the lesson chosen by
			// insertChapterInfo.
			loadingShow();
            if (isfullscreen) {
                mVideoFLoadingPrompt.setText("正在加载：" + mVideoName);
            } else {
                mVideoWLoadingBg.setVisibility(View.VISIBLE);
                mVideoWLoadingPrompt.setText("正在加载：" + mVideoName);
            }

			if (AppPreference.getString(getApplicationContext(),
					"channel_code_key", "").equals("J0140014")) {
				if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){
					getMobileBoxURL("1");
				}else{
					getMobileBoxURL("0");
				}
			} else {
				getReadURLJson();
			}

         }
     
         
    }
    
    /**
     * A non-empty list shows the recommendation grid, passing the isxinbao flag and the tracking
     * suffix to the adapter. Otherwise the grid, its title and the bottom mask are hidden.
     */
    private void fetchRecommendSuccess(String data) {
    	ContentListBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
        
        if(bean != null && bean.getContentList() != null && !bean.getContentList().isEmpty()) {
        	frameLayout_recommend.setVisibility(View.VISIBLE);
        	text_recommend.setVisibility(View.VISIBLE);
			recommendAdapt.setItem(bean.getContentList(), intent.getBooleanExtra("isxinbao", false),datadotting);
			reommend_recyclerView.setAdapter(recommendAdapt);
        } else {
        	frameLayout_recommend.setVisibility(View.GONE);
        	text_recommend.setVisibility(View.GONE);
        	recommend_bottom_mask.setVisibility(View.GONE);
        }
       
    }

    /**
     * Handles the getReadURL response while the screen is alive. Codes other than 200 and 71001
     * mean the lesson cannot play: an order or trial-ended prompt is shown and the player is
     * stopped. For 71001 a login starts; any readUrl present is handed to the player, and the
     * prepared listener takes over from there.
     */
    private void fetchReadURLSuccess(String data) {
        
        if (false == isStoped) 
        {
            ReadURLBean bean = GetJsonToJavaBean.getInstance().transition(data, ReadURLBean.class);

			// In windowed mode, a free lesson (isCharge "0") of unpaid content shows the trial
			// prompt.
			if(!isfullscreen&&("money").equals(money)&&"0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge()))
			{
				shikan="no";
				mVideoWPrompt.setText(getString(R.string.media_prompt_lookat));
			}

			isLoading =false;
			if (loaddialog!=null&&loaddialog.isShowing())
			{
				loaddialog.cancel();
				loadingBg.setVisibility(View.GONE);
			}
            if (bean != null && bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&!"200".equals(bean.getResultInfo().getResultCode())&&!"71001".equals(bean.getResultInfo().getResultCode())) {
				mVideoFLoading.setVisibility(View.GONE);
				mVideoWLoading.setVisibility(View.GONE);
				// The nofree prompt is chosen only when a lesson switch set shikan and the lesson
				// is charged; otherwise the order prompt is used. The OK key reads these texts
				// back to decide on payment.
				if ("shikan".equals(shikan)&& "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())) {
					mPlayVideoView.requestFocus();
					mVideoWPrompt.setText(getString(R.string.media_prompt_nofree));
					isVideoBuffer=false;
				} else {
					mVideoWPrompt.setText(getString(R.string.media_prompt_order));
					isVideoBuffer=false;
				}
				if (!isfullscreen)
				{
					mVideoFLoading.setVisibility(View.GONE);
					mVideoFLoadingBg.setVisibility(View.GONE);
					mVideoWindow.setVisibility(View.VISIBLE);
					shikan = "no";
				}



				mPlayVideoView.stopPlayback();
					    
			} else {

                if (bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && bean.getResultInfo().getResultCode().equals("71001")) {
                    // 2 differs from FLAG_DETAIL, so the login result leads userLoginSuccess to
                    // request the URL again.
                    login_flag = 2;
                    logoin();
                }
                
                if (bean != null && bean.getUrlInfo() != null&& bean.getUrlInfo().getReadUrl() != null) 
                {    
                	String    readUrl = bean.getUrlInfo().getReadUrl();
                	mPlayVideoView.setVideoURI(Uri.parse(readUrl));
                }
            }
        }
    }


	/**
	 * Plays the same role as fetchReadURLSuccess for the channel-library URL, with its own result
	 * codes. "50" shows the trial prompt; "1" shows an order prompt and stops the player. "20",
	 * "30" and "31" put fixed messages on the window. Any other code plays playUrl when present,
	 * and 71001 also starts a login.
	 */
	private void fetchMobileBoxReadURLSuccess(String data) {

		Log.v("mobileMoudle","data---"+data);
		if (false == isStoped)
		{
			ContentAuthenticateBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentAuthenticateBean.class);

			if(bean != null && bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("50")){
				shikan="no";
				mVideoWPrompt.setText(getString(R.string.media_prompt_lookat));
			}

			isLoading =false;
			if (loaddialog!=null&&loaddialog.isShowing())
			{
				loaddialog.cancel();
				loadingBg.setVisibility(View.GONE);
			}
			if (bean != null && bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("1")) {
				mVideoFLoading.setVisibility(View.GONE);
				mVideoWLoading.setVisibility(View.GONE);
				if ("shikan".equals(shikan)&& "1".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())) {
					mPlayVideoView.requestFocus();
					mVideoWPrompt.setText(getString(R.string.media_prompt_nofree));
					isVideoBuffer=false;
				} else {
					mVideoWPrompt.setText(getString(R.string.media_prompt_order));
					isVideoBuffer=false;
				}
				if (!isfullscreen)
				{
					mVideoFLoading.setVisibility(View.GONE);
					mVideoFLoadingBg.setVisibility(View.GONE);
					mVideoWindow.setVisibility(View.VISIBLE);
					shikan = "no";
				}



				mPlayVideoView.stopPlayback();

			}else if(bean != null && bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("20")) //鉴权不通过，需要按确定进行验证
			{
				mVideoFLoading.setVisibility(View.GONE);
				mVideoWLoading.setVisibility(View.GONE);
				mPlayVideoView.requestFocus();
				mVideoWPrompt.setText("您的账户的计费标识需要验证,按确认键立即验证");
				isVideoBuffer=false;
			}else if(bean != null && bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("30")) //账户不能消费
			{
				mVideoFLoading.setVisibility(View.GONE);
				mVideoWLoading.setVisibility(View.GONE);
				mPlayVideoView.requestFocus();
				mVideoWPrompt.setText("亲，您的账户不能消费，详情可垂询400 000 0000");
				isVideoBuffer=false;
			}else if(bean != null && bean.getResultInfo()!=null&&bean.getResultInfo().getResultCode()!=null&&bean.getResultInfo().getResultCode().equals("31")) //课程不能购买
			{
				mVideoFLoading.setVisibility(View.GONE);
				mVideoWLoading.setVisibility(View.GONE);
				mPlayVideoView.requestFocus();
				mVideoWPrompt.setText("亲，该课程不能购买，详情可垂询400 000 0000");
				isVideoBuffer=false;
			}else {

				if (bean != null && bean.getResultInfo() != null && bean.getResultInfo().getResultCode() != null && bean.getResultInfo().getResultCode().equals("71001")) {
					login_flag = 2;
					logoin();
				}

				if (bean != null && bean.getPlayUrl() != null)
				{
					Log.v("mobileMoudle","url---"+bean.getPlayUrl());

					mPlayVideoView.setVideoURI(Uri.parse(bean.getPlayUrl()));
				}
			}
		}
	}
    /**
     * Replaces both timers. The stall timer starts after 2 s and then runs every second, comparing
     * the position with the previous sample. An unchanged position while the player reports
     * playing posts MSG_VIDEO_BUFFERING; a changed one posts MSG_VIDEO_BUFFER_DONE. Each branch
     * first removes the opposite pending message.
     */
    private void initTimeSChedule() {
        if (mTimer != null) {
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
                            // The last sampled position is also where onResume seeks back to.
                            mContinueTime = curPositing;
                            if (curPositing == mOldPosition) {
                                mHandler.removeMessages(MSG_VIDEO_BUFFER_DONE);
                                if (mPlayVideoView.isPlaying()) {
                                    mHandler.sendEmptyMessage(MSG_VIDEO_BUFFERING);
                                }
                            } else {
                                mHandler.removeMessages(MSG_VIDEO_BUFFERING);
                                mHandler.sendEmptyMessage(MSG_VIDEO_BUFFER_DONE);
                            }
                            mOldPosition = curPositing;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            },
                    2000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //start net speed timer
        if (mSpeedTimer != null) {
            mSpeedTimer.cancel();
            mSpeedTimer = null;
        }
        mSpeedTimer = new Timer();
        // Baseline for the first speed sample, taken when the timers start.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        try {
            mSpeedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isVideoPlaying)
                        showNetSpeed();
                }
            }, 2000, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns device-wide received kilobytes. Outside the J0140014 channel it returns 0 when
     * per-uid statistics report UNSUPPORTED.
     */
    private long getTotalRxBytes() {
        if ("J0140014".equals(AppPreference.getString(this, "channel_code_key"))) {
            return TrafficStats.getTotalRxBytes() / 1024;
        } else {
            return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
        }
    }

    /**
     * Computes KB per second over the last interval. Example: 600 KB received in 500 ms gives
     * 600*1000/500 = 1200 KB/s. The text appears only when the next buffering message runs.
     */
    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        netSpeed = String.valueOf(speed) + " KB/s";
    }

    /**
     * Loads the lesson at mCurPlayIndex after a completion, stepping past one entry whose title
     * type is 1. The loading layers depend on the prompt state and the mode.
     */
    private void nextPlayVideo() {

        if(mContentNavInfoBeans.get(mCurPlayIndex).getTitleType() == 1) {
            mCurPlayIndex++;
        }

        ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
        mLessonId = bean.getNavId();
        mVideoName = bean.getNavName();

        // The loading animation shows only while the prompt is the free text, so an order prompt
        // stays visible for unpaid content.
        if (getString(R.string.media_prompt_free).equals(mVideoWPrompt.getText().toString())) {
            loadingShow();
        }
		if(isfullscreen)
		{
			// In full screen, isLoading blocks every key except BACK until the URL response clears
			// it. A charged lesson opens payment unless the prompt is the free text.
			isLoading = true;
			//未订购 且当前播放章节为收费 时，中途换课程
			if ("1".equals(bean.getLessonInfo().getIsCharge())
					&&!getString(R.string.media_prompt_free).equals(mVideoWPrompt.getText().toString()))
			{
				OplToPay();
			}
			mVideoFLoadingBg.setVisibility(View.VISIBLE);
			mVideoFLoadingPrompt.setText("正在加载："+mVideoName);
		}
		else{
			isLoading = false;

			if (getString(R.string.media_prompt_free).equals(mVideoWPrompt.getText().toString())) {
				mVideoWLoadingBg.setVisibility(View.VISIBLE);
				mVideoWLoadingPrompt.setText("正在加载："+mVideoName);
			}
		}


        if (AppPreference.getString(getApplicationContext(),
                "channel_code_key", "").equals("J0140014")) {

            // Same channel split as in the lesson click handler: the channel library for J0140014,
            // otherwise getReadURL.
            if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){
                getMobileBoxURL("1");
            }else{
                getMobileBoxURL("0");
            }
        } else {
            getReadURLJson();
        }
    }

    /**
     * Starts playback, then seeks to the stored position when a duration record exists for this
     * lesson name. The position is parsed from its stored string; example: "125000" resumes at 125
     * s.
     */
    private void playVideoForHistory() {
        List<PlayDuration> durations = DBHelper.getInstance(this).getPlayDurationItem(mVideoName);
        if (durations != null && durations.size() > 0) {
            PlayDuration playDuration = durations.get(0);
            int nowDuration = Integer.parseInt(playDuration.getCurrentDuration());
            playVideo();
            seekToNewPosition(nowDuration);
        } else {
            playVideo();
        }
    }

    /**
     * Marks the lesson as playing in the list, starts the 500 ms progress loop through
     * MSG_UPDATE_PROCESS, and starts the player.
     */
    private void playVideo() {
        ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
        bean.setPlay(true);
        florilegiumAdapter.notifyItemChanged(mCurPlayIndex);
        mHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);
        isVideoPlaying = true;
        mPlayVideoView.start();
    }
    
    /**
     * Removes the pending progress message and clears isVideoPlaying before pausing, so the
     * progress loop stops rescheduling itself.
     */
    private void pauseVideo() {
        mHandler.removeMessages(MSG_UPDATE_PROCESS);
        isVideoPlaying = false;
        mPlayVideoView.pause();
    }
    
    /**
     * Acts only while playing. It hides the volume overlay, shows the controller, seeks forward by
     * mRapidTime clamped to the duration, and restarts the 5 s hide countdown. Example: at 590000
     * of 600000 with a 12000 step, it seeks to 600000.
     */
    private void FastForwardPlayer() {
        if (isVideoPlaying) {
            mHandler.removeMessages(MSG_SHOW_VOLUME_VIEW);
            mHandler.sendEmptyMessage(MSG_HIDE_VOLUME_VIEW);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);
            
            int newposition = mCurrentPosition + mRapidTime;
            if (newposition > mTotalTime) {
                newposition = mTotalTime;
            }
            
            seekToNewPosition(newposition);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, 5 * 1000);
        }
    }
    
    /**
     * Mirror of FastForwardPlayer, clamped at 0. Example: at 5000 with a 12000 step, it seeks to
     * 0.
     */
    private void RewindPlayer() {
        if (isVideoPlaying) {
            mHandler.removeMessages(MSG_SHOW_VOLUME_VIEW);
            mHandler.sendEmptyMessage(MSG_HIDE_VOLUME_VIEW);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_VIEW);
            
            int newposition = mCurrentPosition - mRapidTime;
            if (newposition <= 0) {
                newposition = 0;
            }

            
            seekToNewPosition(newposition);
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, 5 * 1000);
        }
    }
    
    /**
     * Swaps the controller overlay for the volume overlay. The system volume moves one step
     * through adjustStreamVolume, while the bar and percentage show the current level plus a tenth
     * of the maximum, capped. Example: maximum 15 and level 14 give 14+1 = 15, shown as 100.
     */
    private void increaseVolume() {
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
        mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);
        mHandler.sendEmptyMessage(MSG_SHOW_VOLUME_VIEW);
        int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeLevel += mMaxVolumn / 10;
        if (volumeLevel > mMaxVolumn) {
            volumeLevel = mMaxVolumn;
        }
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        mVideoVolumeProgress.setProgress(volumeLevel);
        mVolumnLevel.setText(String.valueOf(volumeLevel * 100 / mMaxVolumn));
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_VIEW, 5 * 1000);
    }
    
    /**
     * When the computed level drops below zero, the displayed level is clamped to 0 and the ringer
     * is set to silent; otherwise the ringer is set to normal. Example: maximum 15 and level 0
     * give -1, shown as 0.
     */
    private void descreaseVolume() {
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
        mHandler.removeMessages(MSG_HIDE_VOLUME_VIEW);
        mHandler.sendEmptyMessage(MSG_SHOW_VOLUME_VIEW);
        int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeLevel -= mMaxVolumn / 10;
        if (volumeLevel < 0) {
            volumeLevel = 0;
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        mVideoVolumeProgress.setProgress(volumeLevel);
        mVolumnLevel.setText(String.valueOf(volumeLevel * 100 / mMaxVolumn));
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_VIEW, 5 * 1000);
    }
    //全屏与小窗切换
    private void toggleFullScreen() {
        // Leaving full screen: the view gets the d586 by d329 window size, placed below and right
        // of the two marker views. The window overlay returns unless buffering, and playback
        // paused in full screen resumes unless the lesson has finished.
        if (isfullscreen) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.d586), (int)getResources().getDimension(R.dimen.d329));
            lp.addRule(RelativeLayout.BELOW,R.id.videoView_marginTop);
            lp.addRule(RelativeLayout.RIGHT_OF,R.id.videoView_marginLift);
            mPlayVideoView.setLayoutParams(lp);
            if (AppPreference.getString(this, "channel_code_key", "").equals("J0140001")) {
                videoView_mask.setImageResource(R.drawable.wasu_mark_small);
                videoView_mask.setVisibility(View.VISIBLE);
            }
            isfullscreen = false;
            if (!isVideoBuffer)
                mVideoWindow.setVisibility(View.VISIBLE);
            if (!isVideoPlaying && !isVideoFinished) {
                playVideo();
                mVideoPlayPause.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
                mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_VIEW);
            }
            mVideoFullScreen.setVisibility(View.GONE);
            mVideoFLoading.setVisibility(View.GONE);
            mVideoFLoadingBg.setVisibility(View.GONE);
        } else {
            // Entering full screen: the view is aligned to the parent's top, left and right, and
            // setVideoScale receives the display size in pixels. The windowed overlays are hidden
            // and the full-screen layer is shown.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mPlayVideoView.setLayoutParams(lp);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mPlayVideoView.setVideoScale(dm.widthPixels, dm.heightPixels);
            if (AppPreference.getString(this, "channel_code_key", "").equals("J0140001")) {
                videoView_mask.setImageResource(R.drawable.wasu_mark_big);
                videoView_mask.setVisibility(View.VISIBLE);
            }
            isfullscreen = true;
            mVideoWindow.setVisibility(View.GONE);
            mVideoWLoading.setVisibility(View.GONE);
            mVideoWLoadingBg.setVisibility(View.GONE);
            mVideoFullScreen.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs every 500 ms while playing. It clamps the position to the duration, sets progress as a
     * percentage (0 when the duration is 0) and reschedules itself. Example: 150000 of 600000
     * gives 25.
     */
    private void handleUpdateProgressMessage() {
        if (isVideoPlaying) {
            mCurrentPosition = mPlayVideoView.getCurrentPosition();
            if (mCurrentPosition > mTotalTime) {
                mCurrentPosition = mTotalTime;
            }

            int progress;
            if (mPlayVideoView.getDuration() != 0) {
                progress = (mCurrentPosition * 100 / mPlayVideoView.getDuration());
            } else {
                progress = 0;
            }
            mVideoControllerProgress.setProgress(progress);
            mControllerCurrentTime.setText(Utils.formatTime(mCurrentPosition));
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROCESS, 500);	
        }
    }
    
    private void handleShowControllerViewMessage() {
        // The flag stops repeated show messages from restarting the animation.
        if (!isControllerShowing) {
            isControllerShowing = true;
            mVideoPlayController.setVisibility(View.VISIBLE);
            mPlayVideoName.setVisibility(View.VISIBLE);
            mVideoPlayController.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
        }
    }
    
    private void handleHideControllerViewMessage() {
        if (isControllerShowing) {
            isControllerShowing = false;
            // The views are hidden when the slide-down animation ends, not when it starts, so the
            // animation stays visible.
            Animation bottomDownAnim =AnimationUtils.loadAnimation(this, R.anim.bottom_down);			
            bottomDownAnim.setAnimationListener(new Animation.AnimationListener() {				
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }				
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }				
                @Override
                public void onAnimationEnd(Animation animation) {
                    mVideoPlayController.setVisibility(View.GONE);
                    mPlayVideoName.setVisibility(View.GONE);
                }
            });
            mVideoPlayController.startAnimation(bottomDownAnim);	
        }	
    }
    
    private void handleShowVolumeViewMessage() {
        mVideoPlayVolume.setVisibility(View.VISIBLE);
    }
    
    private void handleHideVolumeViewMessage() {
        mVideoPlayVolume.setVisibility(View.GONE);
    }
    
    /**
     * In full screen, the prompt shows the loading text plus the latest speed. In the window, the
     * speed text replaces the loading prompt only while the free prompt is shown, so order prompts
     * are not overwritten.
     */
    private void handleVideoBufferingMessage() {
        isVideoBuffer = true;
        loadingShow();
        if (isfullscreen) {
            mVideoFLoadingPrompt.setText(getString(R.string.video_loading) + "\n" + netSpeed);
            mVideoFLoading.setVisibility(View.VISIBLE);
        } else {
            mVideoWindow.setVisibility(View.GONE);
            mVideoFLoading.setVisibility(View.GONE);
            if (getString(R.string.media_prompt_free).equals(mVideoWPrompt.getText().toString())) {
				mVideoWLoadingPrompt.setText(getString(R.string.video_loading) + "\n" + netSpeed);
            }
        }
    }
    
    /**
     * Hides both loading layers. The window overlay returns only when windowed and the video still
     * has focus.
     */
    private void handleVideoBufferDoneMessage() {
        isVideoBuffer = false;
        mVideoFLoading.setVisibility(View.GONE);
        mVideoWLoading.setVisibility(View.GONE);
        if (!isfullscreen && mPlayVideoView.isFocused())
        {
            mVideoWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the progress loop, seeks, and sets the bar from the target position. The loop restarts
     * only once the duration is known.
     */
    private void seekToNewPosition(int newPos) {
        mHandler.removeMessages(MSG_UPDATE_PROCESS);
        mCurrentPosition = newPos;
        mPlayVideoView.seekTo(mCurrentPosition);
        if (mTotalTime > 0) {
            mVideoControllerProgress.setProgress(newPos * 100 / mTotalTime);
            mHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);	
        }
    }

    /**
     * Defers to the base class. The video event listener and dispatchKeyEvent call it directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    private boolean isRecommFocus = false;//推荐是否得到焦点
    private boolean isLessonFocus = false;//课程 是否得到焦点
    /**
     * All key handling runs through here. OK on the lesson list, intro, promotion or buttons
     * passes through so their click listeners fire. While loading, only BACK acts. Full screen
     * maps keys to playback control, and the windowed mode moves focus by hand between the video,
     * buttons, intro, chapters, lessons and recommendations.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        int keyCode = event.getKeyCode();
        final int action = event.getAction();

        if (((!isfullscreen&&isLessonFocus)||listview_intro_content.isFocused()||mPromotionlayout.isFocused()||mValue.isFocused()||mPack.isFocused()||mCollect.isFocused())
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
        {
            //简介列表可以正常拦截到键
            return super.dispatchKeyEvent(event);
        }
        // Every key-up returns true here with no further handling; the branches below act on
        // key-down only.
        if (action == KeyEvent.ACTION_UP)
            return ret;

        if (isLoading) {// 加载播放连接时-提示界面
            if (keyCode == KeyEvent.KEYCODE_BACK) {
				// BACK while loading in full screen returns to the window instead of leaving the
				// screen.
				if (isfullscreen)
				{
                    isLoading=false;
					toggleFullScreen();
                }
                else
				{
					ret = super.onKeyDown(keyCode, event);
				}
            }

            return ret;
        }

        if (isfullscreen) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                toggleFullScreen();
                return ret;
            }
            // OK toggles pause: while paused, the pause icon and controller stay up, and on resume
            // the controller hides. Keys with no branch in full screen are consumed without
            // action.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) 
            {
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
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                FastForwardPlayer();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                RewindPlayer();
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                increaseVolume();
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                descreaseVolume();
            } 
        } else {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
				// BACK in windowed mode saves history for content not in the unpaid state, then
				// closes the screen.
				if(!"money".equals(money)){
					updateChapterInfo();
				}
                isVideoFinished = true;
				if (loaddialog!=null&&loaddialog.isShowing())
				{
					loaddialog.cancel();
				}
                finish();
                ret = super.onKeyDown(keyCode, event);
                return ret;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
            {
                // OK on the video reads the prompt text the same way as the window click listener.
                if (mPlayVideoView.isFocused())
                {
                    // 立即订购/免费试看
                    if (getString(R.string.media_prompt_nofree).equals(mVideoWPrompt.getText().toString())
                            || getString(R.string.media_prompt_order).equals(mVideoWPrompt.getText().toString())) 
                    {
                        mPayClickCount++;
                        System.out.println("mPayClickCount====" + mPayClickCount);
                        if (mPayClickCount == 1)
                        {
                            OplToPay();
                        }
                    }
                    else if (getString(R.string.media_billing_verification).equals(mVideoWPrompt.getText().toString())) {
                        getMobileBoxBillingVerification();
                    }else
                    {

						toggleFullScreen();//全屏与小窗切换
                    }
                } else 
                {
                    ret = super.dispatchKeyEvent(event);
                    return ret;
                }
                
            } else
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) 
                {
                   // UP from the first lesson returns focus to the selected chapter. getChildAt
                   // takes a child index, so the first visible position is subtracted; example:
                   // selected 5 with first visible 3 gives child 2.
                   if(isLessonFocus&&lessonfocusPosition==0)
                    {
                    	if(chapter_lesson_relayout.getVisibility()==View.VISIBLE) {
    						chapter_recyclerView.getChildAt(chapterSelect - layoutManager.findFirstVisibleItemPosition()).requestFocus();
    					}
                    	return ret;
                    }
                    // Leaving the recommendations scrolls back to the top, resumes the playback
                    // that was paused on the way down, and restores the bottom mask.
                    if(isRecommFocus){
    					scrollView2.scrollTo(0,0);
    					playVideo();
    					isRecommFocus=false;
    					listview_intro_content.requestFocus();
    					recommend_bottom_mask.setVisibility(View.VISIBLE);
    					return ret;
    				}
                    else if(listview_intro_content.isFocused())//向上切换焦点
                    {
                    	if(mPromotionlayout.getVisibility() == View.VISIBLE)
                    	{
                    		mPromotionlayout.requestFocus();
                            return ret;
                    	}

                    	if(mValue.getVisibility() == View.VISIBLE)
                    	{
                    		mValue.requestFocus();
                            return ret;
                    	}

    				}
                    else if (mPlayVideoView.isFocused()) {	
                    	return ret;
    				}else if (mValue.isFocused() || mCollect.isFocused() || mPack.isFocused()||mPromotionlayout.isFocused())
    				{
                    	mPlayVideoView.requestFocus();
                        return ret;
    				}

                } 


                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) 
                {

                    // DOWN from a chapter moves into the first lesson row shown.
                    if(isFocusChapter)
                    {
                        chapterAdapter.notifyItemChanged(chapterSelect);
                        lesson_recyclerView.getChildAt(0).requestFocus();
                        isLessonFocus=true;
                        return ret;
                    }

                    if (mPlayVideoView.isFocused()){
                    	if(mValue.getVisibility() == View.VISIBLE)
                    	{
                    		mValue.requestFocus();
                    		return ret;
                    	}
                        if(mPromotionlayout.getVisibility() == View.VISIBLE)
                        {
                        	mPromotionlayout.requestFocus();
                        	return ret;
                        }

                        mCollect.requestFocus();
                        return ret;
    				}
                    else if(listview_intro_content.isFocused()) {
    					// From the intro, DOWN reaches the recommendations only when they are
    					// shown: the video pauses and the page scrolls by d450.
    					if(text_recommend.getVisibility()==View.VISIBLE)
    					{
    						pauseVideo();
    						scrollView2.smoothScrollBy(0,(int) getResources().getDimension(R.dimen.d450));
    						reommend_recyclerView.getChildAt(0).requestFocus();
    						recommend_bottom_mask.setVisibility(View.GONE);
    						isRecommFocus=true;
    					}
    					return ret;
    				}else if (mValue.isFocused() || mCollect.isFocused() || mPack.isFocused()||mPromotionlayout.isFocused())
    				{
    					listview_intro_content.requestFocus();
    					return ret;
    				}
                    // DOWN on the last lesson also moves into the recommendations, in the same
                    // way.
                    if(isLessonFocus)
    				{
    					if(lessonfocusPosition==florilegiumAdapter.getItemCount()-1)
    					{

    						pauseVideo();
    						if(florilegiumAdapter.getItemCount()>9)
    						{
    							lesson_dirction.setVisibility(View.VISIBLE);
    						}
    						scrollView2.smoothScrollBy(0,(int) getResources().getDimension(R.dimen.d450));
    						reommend_recyclerView.getChildAt(0).requestFocus();
    						recommend_bottom_mask.setVisibility(View.GONE);
    						isRecommFocus =true;


    						return ret;
    					}
    				}

                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) 
                {
                    if(isFocusChapter)
                    {

                        if(chapterAdapter.getItemCount()>4)
    					{
    						if(chapterFocusPosition>2)
    						{
    						}
    					}

                    }

                    // LEFT from the first chapter, or from any lesson, returns focus to the video.
                    if(isFocusChapter&&chapterFocusPosition==0)
    				{
    					chapterAdapter.notifyItemChanged(chapterSelect);
    					mPlayVideoView.requestFocus();
    					isFocusChapter = false;
    					return ret;

    				}

                    if(isLessonFocus) {
    					mPlayVideoView.requestFocus();
    					isLessonFocus =false;
    					return ret;
    				}

                    if (mPlayVideoView.isFocused()){
                    	return ret;
    				}
    				 
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                   // With more than 4 chapters, RIGHT scrolls the strip by the focused chapter's
                   // width. Example: focused chapter 3 with first visible 1 uses child 2's width.
                   if(isFocusChapter&&chapterFocusPosition>=1)
                   {
                	   if(chapterAdapter.getItemCount()>4)
                	   {
                		   chapter_recyclerView.smoothScrollBy(chapter_recyclerView.getChildAt(chapterFocusPosition-layoutManager.findFirstVisibleItemPosition()).getWidth(),0);
                	   }
                   }
                   // RIGHT stops on the last chapter when there are fewer than 4, and always stops
                   // inside the lesson list.
                   if ((chapter_lesson_relayout.getVisibility()==View.VISIBLE&&chapterAdapter.getItemCount()<4&&chapter_recyclerView.getChildAt(chapterAdapter.getItemCount()-1).isFocused())
                           ||isLessonFocus)
    				{
    					return ret;
    				}
                   // From the video, the collect button or the intro, RIGHT jumps to the first
                   // lesson row.
                   if((mPlayVideoView.isFocused()||mCollect.isFocused()||listview_intro_content.isFocused())
                           && lesson_recyclerView.getVisibility()==View.VISIBLE)
                   {
    				   lesson_recyclerView.getChildAt(0).requestFocus();
    				   isLessonFocus = true;
    				   return ret;
    			   }
    			   if (!mValue.isFocused() && !mPack.isFocused()){
    					isViewPaperFocusing = true;
    				}
                } 
                // Keys not handled above reach the base onKeyDown.
                ret = super.onKeyDown(keyCode, event);
            }

        }

        return ret;
    }
    /**
     * 转半角的函数(DBC case)
     *
     * @param input 任意字符串
     * @return 半角字符串
     *         <p/>
     *         全角空格为12288，半角空格为32 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     */
    public static String ToDBC(String input) {
        // Example: full-width 'Ａ' (65313) becomes 65313 - 65248 = 65, 'A'. Other characters are
        // kept, and a null input throws NullPointerException from toCharArray.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

	/**
	 * DetailFragmentCallBack entry. It switches to pos within the current list, saving the old
	 * lesson's position first, then requests the new URL through the same channel split.
	 */
	@Override
	public void callBackOfFlorilegium(int pos) {
		shikan="shikan";
		ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
		bean.setPlay(false);
		mPlayVideoView.stopPlayback();
		updatePlayDuration();
		mCurPlayIndex = pos;
		mLessonId = mContentNavInfoBeans.get(pos).getNavId();
		mVideoName = mContentNavInfoBeans.get(pos).getNavName();

		if (!isfullscreen&&!("money").equals(money)) {
			mVideoWLoading.setVisibility(View.VISIBLE);
			mVideoWLoadingBg.setVisibility(View.VISIBLE);
			mVideoWLoadingPrompt.setText("正在加载：" + mVideoName);
		}

		if (AppPreference.getString(getApplicationContext(),
				"channel_code_key", "").equals("J0140014")) {
			if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){
				getMobileBoxURL("1");
			}else{
				getMobileBoxURL("0");
			}
		} else {
			getReadURLJson();
		}
	}

	/**
	 * Only closes this screen.
	 */
	@Override
	public void callBackOfRecommend(String contentId) {
		finish();
	}
    //首次进入根据记录播放当前章节
    private void insertChapterInfo() {
		
        // Runs after each navigation parse, once the detail has set mContentName. With chapters,
        // the first chapter's list is used. A stored index is reused only in flat mode; otherwise
        // play starts at 0. Then the lesson adapter is attached and a history row for this content
        // is saved.
        if (mContentName != null) {
        	List<PlayHistory> mplayHistorys = DBHelper.getInstance(this).getPlayHistoryItem(mContentName);
        	PlayHistory mplayHistory; 
            if (mplayHistorys != null && mplayHistorys.size() > 0) {
            	mplayHistory = mplayHistorys.get(0);
            } else {        
            	mplayHistory = new PlayHistory();	
            }	
            if (mplayHistory.getCurPlayIndex() != null) {
                

                if (listMap.size()>0)
                {
                	mContentNavInfoBeans = listMap.get(0);
                	chapterSelect =0;
                }
                if(quanLesson_text.getVisibility()==View.VISIBLE)
                {
                	mCurPlayIndex = mplayHistory.getCurPlayIndex();
                }
                else{
                	mCurPlayIndex =0;
                }
                
            } else {

            	if(listMap.size()>0)
            	{
            		chapterSelect=0;
            		mContentNavInfoBeans = listMap.get(0);
            	}            
                mCurPlayIndex = 0;
            }

			lesson_recyclerView.setAdapter(florilegiumAdapter);
			if(florilegiumAdapter.getItemCount()>9)
			{
				lesson_dirction.setVisibility(View.VISIBLE);
			}

            // These set the lesson that the following URL request asks for.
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
			//这张表中的vType 0 代表宝宝 1 代表星宝
			if (this.intent.getBooleanExtra("isxinbao", false)) {
				mplayHistory.setvType("1");
			} else {
				mplayHistory.setvType("0");
			}
            // addPlayHistory receives either the row found by getPlayHistoryItem or a new one.
            dbHelper.addPlayHistory(mplayHistory);
        }
    }

    /**
     * Called on BACK. It updates the history row found by content id with the current lesson,
     * position and index, then stores the per-lesson position. When no row exists, only the
     * duration record is written.
     */
    private void updateChapterInfo() {
        List<PlayHistory> mplayHistorys = DBHelper.getInstance(this).getPlayHistoryItemByContentId(mContentId);
        if (mplayHistorys != null && mplayHistorys.size() > 0) {
            PlayHistory mplayHistory = mplayHistorys.get(0);
            mplayHistory.setLastlessonId(mLessonId);
            mplayHistory.setLastlessonTitle(mVideoName);
            mplayHistory.setLastPlayDuration(mCurrentPosition);
            mplayHistory.setCurPlayIndex(mCurPlayIndex);
			if (this.intent.getBooleanExtra("isxinbao", false))
			{
				mplayHistory.setvType("1");
			}else
			{
				mplayHistory.setvType("0");
			}
            dbHelper.addPlayHistory(mplayHistory);
        }
        
        updateLastPlayDuration();
    }
//切换课程信息时更新上次播放时间
    private void updatePlayDuration() {
    	
        List<PlayHistory> duration = DBHelper.getInstance(this).getPlayHistoryItemByChapterTitle(mVideoName);
        if (duration != null && duration.size() > 0) {
            PlayHistory playHistory = duration.get(0);
            playHistory.setLastPlayDuration(mCurrentPosition);
        }
        // Writes the per-lesson record that playVideoForHistory reads on the next prepare.
        updateLastPlayDuration();
    }

    /**
     * Upserts the position record keyed by lesson name, storing milliseconds as strings. Example:
     * position 125000 and total 600000 store "125000" and "600000".
     */
    private void updateLastPlayDuration() {
        List<PlayDuration> durations = DBHelper.getInstance(this).getPlayDurationItem(mVideoName);
        PlayDuration playDuration;
        if (durations != null && durations.size() > 0) {
            playDuration = durations.get(0);
        } else {
            playDuration = new PlayDuration();
        }
        playDuration.setVideoName(mVideoName);
        playDuration.setCurrentDuration(""+mCurrentPosition);
        playDuration.setTotalDuration(""+mTotalTime);
        dbHelper.addPlayDuration(playDuration);
    }

	/**
	 * When a lesson had started and not finished, playback resumes from mContinueTime, the last
	 * position sampled by the stall timer. It then requests the detail again, which reloads
	 * navigation and the URL, and notifies the channel library.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isVideoFinished) 
		{
			mPlayVideoView.seekTo(mContinueTime);
			playVideo();
		}
		getDetailJson();
		ChannelInit channelInit =new ChannelInit();
		channelInit.channelOnResume(this, GradeDetailActivity.class.getName());
	}

	/**
	 * Pauses playback and stops the progress loop. isVideoFinished is left as it is so onResume
	 * can continue.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		pauseVideo();
		ChannelInit channelInit =new ChannelInit();
		channelInit.channelOnPause(this, GradeDetailActivity.class.getName());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Stops the player, sets isStoped so late URL responses are ignored, and detaches from the
	 * presenter. It then cancels both timers and clears every pending handler message.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mPlayVideoView.stopPlayback();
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
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The weak reference lets the activity be collected while messages are still queued; messages
	 * that arrive after that are dropped.
	 */
	private static class MyHandler extends Handler {
        private final WeakReference<GradeDetailActivity> mActivity;

        public MyHandler(GradeDetailActivity activity) {
            mActivity = new WeakReference<GradeDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GradeDetailActivity activity = mActivity.get();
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

                case GET_LOGOIN_SUCCESS:
                    // Login messages read logoinData and login_flag from the activity, so both
                    // must be set before the message is sent, as logoin and the URL handlers do.
                    activity.userLoginSuccess(activity.logoinData, activity.login_flag);
                    break;

                case GET_LOGOIN_FAILURE:
                    activity.userLoginFailue(activity.logoinData);
                    break;
				case GET_PACKAGE_INFO_SUCCESS:
					activity.handlePackageSuccess();
					break;
				case GET_PACKAGE_INFO_FAILURE:
					activity.handlePackageFailure();
					break;
                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }
	
	/**
	 * Handles GET_PACKAGE_INFO_FAILURE by hiding the package button; the success case shows it
	 * only for unpaid content.
	 */
	private void handlePackageFailure()
	{
		mPack.setVisibility(View.INVISIBLE);
	}

	private void handlePackageSuccess()
	{
		if (("money").equals(money)) {
			mPack.setVisibility(View.VISIBLE);
		}
	}

	 /**
	  * Starts a channel payment (pay_type 0) with the content id, title and fee in fen. If billing
	  * verification is pending, it instead resets the click guards and asks for verification.
	  * Success reopens this screen to show the purchase; failure resets the guards, leaves full
	  * screen if needed and refreshes the detail.
	  */
	 public void OplToPay() {
        if (getString(R.string.media_billing_verification).equals(mVideoWPrompt.getText().toString())) {
            ToastUtil.showToast(this, "请先完成您账户的计费标识验证！");
            mPayClickCount = 0L;
            mValue.setClickable(true);
        } else {


            ChannelPay pay = new ChannelPay();
            HashMap<String, String> mMap = new HashMap<String, String>();
            mMap.put("pay_type", "0");
            mMap.put("contentId", mContentId);
            mMap.put("catalogName", mTitle.getText().toString());
            // The fee in fen, not the formatted yuan price.
            mMap.put("order_price", mContentPriceFen);
            if (!"".equals(datadotting)) {
                mMap.put("datadotting", datadotting + "-detail");
            }
            pay.getChannelpay(this, mMap, new GetPayInfofromChannel() {
                @Override
                public void onSuccess(String data, HashMap<String, String> map) {
                    mPayClickCount = 0L;
                    mValue.setClickable(true);
                    mValue.setVisibility(View.INVISIBLE);
                    mPromotionlayout.setVisibility(View.GONE);
                    LogUtil.e("dev_b", "sucess 来着支付");
                    // finish followed by a new instance reloads every request with the paid state.
                    finish();
                    Intent intent = new Intent(GradeDetailActivity.this, GradeDetailActivity.class);
                    intent.putExtra("content_id", mContentId);
                    if (!"".equals(datadotting)) {
                        intent.putExtra("datadotting", datadotting + "-detail");
                    }
                    startActivity(intent);

                }

                @Override
                public void onError(int errorCode, HashMap<String, String> map) {
                    LogUtil.e("dev_b", "faile 来着支付");
                    mPayClickCount = 0L;
                    mValue.setClickable(true);
                    if (isfullscreen) {
                        LogUtil.e("dev_b", "faile 来着支付2");
                        toggleFullScreen();
                        // toggleFullScreen shows the window overlay only when not buffering, so it
                        // is forced visible here to show the prompt.
                        mVideoWindow.setVisibility(View.VISIBLE);
                        getDetailJson();
                    } else {
                        getDetailJson();
                    }
                }
            });
        }

        }

    //返回的，请求码为1
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        super.onActivityResult(requestCode, resultCode, data);
        
        // Re-enables the package button for any result. RESULT_OK reopens the screen for this
        // content; RESULT_CANCELED refreshes the detail.
        mPack.setClickable(true);
        switch (resultCode) {
		case RESULT_OK:
			mPack.setVisibility(View.INVISIBLE);
			 finish();
			Intent intent = new Intent(this,GradeDetailActivity.class);
			intent.putExtra("content_id", mContentId);
			if(!"".equals(datadotting))
			{
				intent.putExtra("datadotting", datadotting+"-detail");
			}
			startActivity(intent);
			break;
			
		case RESULT_CANCELED:
			 getDetailJson();
			 break;
		default:
			 break;
		}
        
	}
    /**
     * Converts a yuan string to fen. It removes $, ￥ and commas, then keeps at most two decimals
     * without rounding. Examples: "1,234" gives "123400", "12.5" gives "1250", "12.345" gives
     * "1234", "12." gives "1200". Input that is not numeric throws NumberFormatException from
     * Long.valueOf.
     */
    public static String changeY2F(String amount) 
    {
        String currency =  amount.replaceAll("\\$|\\￥|\\,",""); 
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0l;
        if(index == -1){
            amLong = Long.valueOf(currency+"00");
        }else if(length - index >= 3){
            amLong = Long.valueOf((currency.substring(0, index+3)).replace(".", ""));
        }else if(length - index == 2){
            amLong = Long.valueOf((currency.substring(0, index+2)).replace(".", "")+0);
        }else{
            amLong = Long.valueOf((currency.substring(0, index+1)).replace(".", "")+"00");
        }
        return amLong.toString();
    }



	/**
	 * Shows the loading layer for the current mode, hides the other one, and starts the frame
	 * animation set as that image's background. The cast requires the background to be an
	 * AnimationDrawable. start is posted to the view's queue instead of being called inline.
	 */
	private void loadingShow() {
		ImageView imageView;

		if (isfullscreen) {
			imageView = mVideoFLoadingImage;
			mVideoWLoading.setVisibility(View.GONE);
			mVideoFLoading.setVisibility(View.VISIBLE);
		} else {
			imageView = mVideoWLoadingImage;
			mVideoWLoading.setVisibility(View.VISIBLE);
			mVideoFLoading.setVisibility(View.GONE);
		}

		mAnimation = (AnimationDrawable)imageView.getBackground();
		imageView.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});

	}

	/**
	 * Stops the animation last started by loadingShow, if it is still running.
	 */
	private void loadingCancel() {

		if (mAnimation != null && mAnimation.isRunning()) {
			mAnimation.stop();
		}
	}

    /**
     * Asks the channel library (pay_type 2) for the current lesson's play URL with the given
     * preview flag. fetchMobileBoxReadURLSuccess parses a success; a failure only shows a toast.
     */
    private void getMobileBoxURL(String preview) {
    	ChannelPay pay = new ChannelPay();
	    HashMap <String,String >mMap=new HashMap<String,String>();
	    mMap.put("pay_type", "2");
		mMap.put("preview", preview);
		mMap.put("contentId", mContentId);
		mMap.put("lessonId", mLessonId);
	    pay.getChannelpay(this, mMap,
	    		new GetPayInfofromChannel() {
                
                @Override
                public void onSuccess(final String data,final HashMap<String, String> map) {
                     fetchMobileBoxReadURLSuccess(data);
                }
                @Override
                public void onError(int errorCode,final HashMap<String, String> map) {
					ToastUtil.showToast(GradeDetailActivity.this, "亲，该课程暂时不能学习，详情可垂询400 000 0000");
                }
            });
	}

	/**
	 * Runs the channel's pay_type 3 check. Success reopens this screen so the detail and URL are
	 * fetched again; failure shows a toast.
	 */
	private void getMobileBoxBillingVerification() {
		ChannelPay pay = new ChannelPay();
		HashMap <String,String >mMap=new HashMap<String,String>();
		mMap.put("pay_type", "3");

		pay.getChannelpay(this, mMap,
				new GetPayInfofromChannel() {

					@Override
					public void onSuccess(final String data,final HashMap<String, String> map) {
						Log.v("mobileMoudle",data+"-----data");
						mValue.setVisibility(View.INVISIBLE);
						mPromotionlayout.setVisibility(View.GONE);
						finish();
						Intent intent = new Intent(GradeDetailActivity.this,GradeDetailActivity.class);
						intent.putExtra("content_id", mContentId);
						if(!"".equals(datadotting))
						{
							intent.putExtra("datadotting", datadotting+"-detail");
						}
						startActivity(intent);
					}
					@Override
					public void onError(int errorCode,final HashMap<String, String> map) {
						ToastUtil.showToast(GradeDetailActivity.this, "亲，该课程暂时不能学习，详情可垂询400 000 0000");
					}
				});
	}

	//点击非精选布局时的跳转
	private void noChapterlessonClick(int position){
		// Refreshes the previously playing row and clears its playing mark. It then saves the old
		// lesson's position, switches the index, id and name, and requests the new URL. position
		// must be a valid index into mContentNavInfoBeans.
		florilegiumAdapter.notifyItemChanged(mCurPlayIndex);
		shikan="shikan";
		ContentNavInfoBean bean = mContentNavInfoBeans.get(mCurPlayIndex);
		bean.setPlay(false);
		mPlayVideoView.stopPlayback();
		updatePlayDuration();
		mCurPlayIndex = position;
		mLessonId = mContentNavInfoBeans.get(position).getNavId();
		mVideoName = mContentNavInfoBeans.get(position).getNavName();
		if (!isfullscreen&&!("money").equals(money)) {
			mVideoWLoading.setVisibility(View.VISIBLE);
			mVideoWLoadingBg.setVisibility(View.VISIBLE);
			mVideoWLoadingPrompt.setText("正在加载：" + mVideoName);
		}
		if (AppPreference.getString(getApplicationContext(),
				"channel_code_key", "").equals("J0140014")) {
			if("0".equals(mContentNavInfoBeans.get(mCurPlayIndex).getLessonInfo().getIsCharge())){
				getMobileBoxURL("1");
			}else{
				getMobileBoxURL("0");
			}
		} else {
			getReadURLJson();
		}

	}

	//显示简介的dialog
	public class Mydialog extends Dialog {
		public Mydialog(Context context, int theme) {
			super(context, theme);
		}

		/**
		 * Must run before show: it sets the layout and copies the intro text, including its label
		 * prefix, into the dialog.
		 */
		public void init() {
			setContentView(R.layout.gradedetail_content_descrotion);

			TextView text = (TextView) findViewById(R.id.detail_text_desction);
			text.setText(listview_intro_content.getText().toString());
		}
	}

	private void showContentDescDialog() {

		final Mydialog dialog = new Mydialog(GradeDetailActivity.this, R.style.pay_result_dialog_style);
		dialog.init();
		dialog.show();
		// Any key dismisses the dialog; returning false leaves the key to the default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
				dialog.dismiss();
				return false;
			}
		});


	}

	/**
	 * Posts the content id to the detail endpoint, with the tracking suffix appended to the path.
	 * The response returns as FLAG_DETAIL, and request errors are only printed.
	 */
	private void getDetailJson()
	{
			JSONObject json = new JSONObject();
			try {
					json.put("contentId", mContentId);
					PresenterHolder.getInstance()
							.createPresenter(this)
							.fetchData(
									"http://edu-api.example/client/"
											+ "interface/getContentDetailInfo"+datadotting, json,
									FLAG_DETAIL);
			} catch (JSONException e) {
					e.printStackTrace();
			} catch (IOException e) {
					e.printStackTrace();
			}

	}
	/**
	 * The response returns as FLAG_FLORILEGIUM and is parsed by fetchFlorilegiumSuccess.
	 */
	private void getNavigationJson()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("contentId", mContentId);
			PresenterHolder.getInstance()
					.createPresenter(this)
					.fetchData(
							"http://edu-api.example/client/"
									+ "interface/getContentNavigation"+datadotting, json,
							FLAG_FLORILEGIUM);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Asks for seven recommendations with an empty isCharge value; the response returns as
	 * FLAG_RECOMMEND.
	 */
	private void getRecommendJson()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("contentId", mContentId);
			json.put("isCharge", "");
			json.put("count", "7");
			PresenterHolder.getInstance()
					.createPresenter(this)
					.fetchData(
							"http://edu-api.example/client/"
									+ "interface/getRecommendBooksByContent"+datadotting, json,
							FLAG_RECOMMEND);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests the play URL for mLessonId, so every caller sets mLessonId first. The fixed
	 * resolution value is sent as is, and the response returns as FLAG_READURL.
	 */
	private void getReadURLJson()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("contentId", mContentId);
			json.put("lessonId", mLessonId);
			json.put("resolution", "56");
			PresenterHolder.getInstance()
					.createPresenter(this)
					.fetchData(
							"http://edu-api.example/client/"
									+ "interface/getReadURL"+datadotting, json,
							FLAG_READURL);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


}
