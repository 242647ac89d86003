/*
 * Builds the control layer drawn over a video player inside an Activity: it inflates the control
 * layout, updates its views when play state or play mode changes, and turns clicks and menu
 * requests into calls on the attached IVideoPlayer. Two timers drive the UI. A one-second
 * java.util.Timer refreshes the seek bar and time labels, and a five-second CountDownTimer hides
 * the top and bottom bars during playback. The constructor that is used fixes the video source,
 * and the source decides which adapter is updated when a lesson is picked in the full-screen
 * lesson dialog. setVideoPlayer must be called before any click, progress or mode handling, since
 * those paths dereference the player.
 */
package com.chinamobile.hestudy.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.model.result.VideoInfo;
import com.chinamobile.hestudy.presenter.DetailPresenter;
import com.chinamobile.hestudy.ui.activity.SingleOrderActivity;
import com.chinamobile.hestudy.ui.adapter.JukeboxAdapter;
import com.chinamobile.hestudy.ui.adapter.LessonAdapter;
import com.chinamobile.hestudy.ui.custom.PlayPauseButton;
import com.chinamobile.hestudy.ui.custom.VideoPosSeekBar;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.QRCodeUtil;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayerController extends FrameLayout implements View.OnClickListener,
		FullScreenBottomDialog.OnCharityOrScaleChangeListener {

	/**
	 * Menu type codes accepted by drawMenu: the right-side lesson list and the bottom menu.
	 */
	public static final int TYPE_RIGHT_MENU = 17;
	public static final int TYPE_BOTTOM_MENU = 18;
	/**
	 * Template for the QR code target; setQRCode replaces its courseId, lessonId and mTokenId
	 * placeholders.
	 */
	private static final String TWO_CODE_URL = "http://m.study-portal.example/c/readView?&chid=lessonId&cid=courseId&isNewVersion=1&tokenId=mTokenId";
	private static final String NORMAL_VIDEO = "normal_video";
	private static final String JUKEBOX_VIDEO = "jukebox_video";
	private static final String BBC_VIDEO = "bbc_video";
	/**
	 * Stays the normal source unless the Activity-only constructor or the jukebox constructor
	 * overwrites it.
	 */
	private String videoSource = NORMAL_VIDEO;
	/**
	 * Last chosen scale label. Only the two labels handled in onScaleChange ever replace it, and
	 * resetViewScale reapplies it each time a new lesson is set.
	 */
	private String scaleType = "原始";

	private IVideoPlayer mVideoPlayer;
	/**
	 * Both are set to null on cancel and rebuilt on start, because a cancelled Timer or TimerTask
	 * cannot be scheduled again.
	 */
	private Timer mUpdateProgressTimer;
	private TimerTask mUpdateProgressTimerTask;


	/**
	 * Created once, then restarted by every startDismissTopBottomTimer call.
	 */
	private CountDownTimer mDismissTopBottomCountDownTimer;
	private LinearLayout mTop;

	private TextView mTitle;
	private LinearLayout mQRCodeImage;
	private LinearLayout mBottom;
	private PlayPauseButton mPlayPauseBtn;
	private TextView mPosition;
	private TextView mDuration;
	private VideoPosSeekBar mSeek;
	private LinearLayout mLoading;
	private TextView mLoadText;
	private ImageView mCenterStart;
	private ImageView mImage;
	private LinearLayout mError;

	//右侧列表
	private FullScreenLessonDialog lessonDialog;
	//底部菜单
	private FullScreenBottomDialog bottomDialog;

	private Handler handler = new Handler();
	/**
	 * Pending auto-dismiss of the lesson dialog, kept so the next right-menu request can remove it
	 * before posting a new one.
	 */
	private Runnable runnable;
	/**
	 * Last mode passed to onPlayModeChanged; setLessonItem reads it to decide whether the order
	 * prompt is shown.
	 */
	private int curPlayMode;
	private ImageView orderPrompt;
	/**显示控制栏*/
	private boolean topBottomVisible;
	/**
	 * Stored by setLessonItem. The order prompt can only appear when this is 1.
	 */
	private int lessonState;
	private Activity activity;
	private DetailPresenter presenter;
	private String curLessonId;
	private JukeboxAdapter jukeboxAdapter;
	private LessonAdapter adapter;

	/**
	 * No presenter or adapter is given here, so the four-argument setParams skips the QR code.
	 */
	public VideoPlayerController(Activity context) {
		super(context);
		this.activity = context;
		this.videoSource = BBC_VIDEO;
		init();
	}

	public VideoPlayerController(Activity context, DetailPresenter presenter, JukeboxAdapter adapter) {
		super(context);
		this.activity = context;
		this.presenter = presenter;
		this.jukeboxAdapter = adapter;
		this.videoSource = JUKEBOX_VIDEO;
		init();
	}

	public VideoPlayerController(Activity context, DetailPresenter presenter, LessonAdapter adapter) {
		super(context);
		this.activity = context;
		this.presenter = presenter;
		this.adapter = adapter;
		init();
	}

	/**
	 * Inflates the layout into this view and keeps references to its children. This view is its
	 * own click listener, so a tap anywhere on it can toggle the bars. The two full-screen dialogs
	 * are created once here and reused.
	 */
	private void init() {
		LayoutInflater.from(activity).inflate(R.layout.view_palyer_controller, this, true);
		mCenterStart = (ImageView) findViewById(R.id.center_start);
		mImage = (ImageView) findViewById(R.id.image);

		mTop = (LinearLayout) findViewById(R.id.top);

		mTitle = (TextView) findViewById(R.id.video_top_title);
		orderPrompt = (ImageView) findViewById(R.id.video_order_prompt);
		mQRCodeImage = (LinearLayout) findViewById(R.id.video_ad_contain);
		mBottom = (LinearLayout) findViewById(R.id.bottom);

		mPlayPauseBtn = (PlayPauseButton) findViewById(R.id.restart_or_pause);
		mPosition = (TextView) findViewById(R.id.position);

		mDuration = (TextView) findViewById(R.id.duration);
		mSeek = (VideoPosSeekBar) findViewById(R.id.seek);
		mLoading = (LinearLayout) findViewById(R.id.loading);
		mLoadText = (TextView) findViewById(R.id.load_text);
		mError = (LinearLayout) findViewById(R.id.error);

		mPlayPauseBtn.setOnClickListener(this);
		mCenterStart.setOnClickListener(this);
		setOnClickListener(this);

		lessonDialog = new FullScreenLessonDialog(activity);
		bottomDialog = new FullScreenBottomDialog(activity);
		// The bottom dialog reports choices back through onClarityChange and onScaleChange.
		bottomDialog.setStatusListener(this);
	}

	public void setVideoPlayer(IVideoPlayer niceVideoPlayer) {
		mVideoPlayer = niceVideoPlayer;
	}

	/**
	 * 播放状态改变，子类可覆写此方法做相应的UI处理
	 *
	 * @param playState 播放状态
	 */
	protected void onPlayStateChanged(int playState) {
		// States not listed here leave the views unchanged.
		switch (playState) {
			//出错
			case BasePlayer.STATE_ERROR:
				// Progress ticks stop on error, so the seek bar and labels keep their last values.
				cancelUpdateProgressTimer();
				setTopBottomVisible(false);
				mError.setVisibility(VISIBLE);
				mCenterStart.setVisibility(GONE);
				break;
			//准备中
			case BasePlayer.STATE_PREPARING:
				mImage.setVisibility(GONE);
				mLoading.setVisibility(VISIBLE);
				mLoadText.setText("正在准备...");
				mError.setVisibility(GONE);
				mTop.setVisibility(GONE);
				mBottom.setVisibility(GONE);
				mCenterStart.setVisibility(GONE);
				break;
			//准备就绪
			case BasePlayer.STATE_PREPARED:
				// Progress updates start as soon as the player is prepared, before playback itself
				// begins.
				startUpdateProgressTimer();
				break;
			//播放中
			case BasePlayer.STATE_PLAYING:
				mLoading.setVisibility(GONE);
				// The guard skips the animation when the button already shows playing, for example
				// when playback resumes after buffering.
				if (!mPlayPauseBtn.isPlayed()) {
					mPlayPauseBtn.setPlayed(true);
					mPlayPauseBtn.startAnimation();
				}
				startDismissTopBottomTimer();
				break;
			//暂停
			case BasePlayer.STATE_PAUSED:
				mLoading.setVisibility(GONE);
				mPlayPauseBtn.setPlayed(false);
				mPlayPauseBtn.startAnimation();
				// While paused, the auto-hide timer is cancelled, so the bars stay on screen.
				cancelDismissTopBottomTimer();
				break;
			//播放时缓冲
			case BasePlayer.STATE_BUFFERING_PLAYING:
				mLoading.setVisibility(VISIBLE);
				mLoadText.setText("正在缓冲...");
				startDismissTopBottomTimer();
				break;
			//暂停时缓冲
			case BasePlayer.STATE_BUFFERING_PAUSED:
				mLoading.setVisibility(VISIBLE);
				mLoadText.setText("正在缓冲...");
				break;
			//播放完成
			case BasePlayer.STATE_COMPLETED:
				cancelUpdateProgressTimer();
				setTopBottomVisible(false);
				mImage.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 播放模式改变，子类可覆写此方法做相应的UI处理
	 *
	 * @param playMode 播放模式
	 */
	protected void onPlayModeChanged(int playMode) {
		curPlayMode = playMode;
		// This and setLessonItem both set the order prompt, so whichever of them runs last decides
		// it.
		if (lessonState == 1) {
			orderPrompt.setVisibility(playMode == 10 ? GONE : VISIBLE);
		}
		switch (playMode) {
			case BasePlayer.MODE_NORMAL:
				// Switching back to the normal mode resumes playback if it is paused.
				if (mVideoPlayer.isPaused()) {
					mVideoPlayer.restart();
				}
				break;
			case BasePlayer.MODE_EXIT_PLAYER:
				// RESULT_OK is set before finish so the calling Activity receives it.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				break;
		}
	}

	public void drawMenu(int typeCode) {
		switch (typeCode) {
			case TYPE_RIGHT_MENU:
				if (lessonDialog != null && !lessonDialog.isShowing()) {
					lessonDialog.show();
				}
				// Removing the earlier pending dismiss restarts the 10-second window on each
				// request. For example, a second request at 6 s keeps the dialog open until 16 s.
				if (runnable != null) {
					handler.removeCallbacks(runnable);
				}
				runnable = () -> {
					if (lessonDialog != null && lessonDialog.isShowing()) {
						lessonDialog.dismiss();
					}
				};
				handler.postDelayed(runnable, 10 * 1000);
				break;
			case TYPE_BOTTOM_MENU:
				if (bottomDialog != null && !bottomDialog.isShowing()) {
					bottomDialog.show();
				}
				break;
		}
	}

	/**
	 * 设置控制器显示的标题
	 *
	 * @param title 标题
	 */
	public void setParams(String title) {
		mTitle.setText(title);
		// The single-title form also hides the top prompt, and it sets neither the QR code nor a
		// lesson index.
		findViewById(R.id.video_top_prompt).setVisibility(GONE);
	}

	/**
	 * 设置播放的参数
	 */
	public void setParams(String title, int currentIndex, String lessonId) {
		mTitle.setText(title);
		lessonDialog.updateLessonIndex(currentIndex);
		// curLessonId must be set before setQRCode, which builds the URL from it.
		this.curLessonId = lessonId;
		setQRCode();
		resetViewScale();
	}

	private void resetViewScale() {
		if (mVideoPlayer != null && mVideoPlayer.getVideoView() != null) {
			// Auto-measure is on only for the original-scale label; any other stored label turns
			// it off.
			mVideoPlayer.getVideoView().setAutoMeasure("原始".equals(scaleType));
		}
	}

	/**
	 * 设置播放的参数 BBC用
	 */
	public void setParams(String title, int curChapterIndex, int curLessonIndex, String lessonId) {
		mTitle.setText(title);
		lessonDialog.updateChapterIndex(curChapterIndex);
		lessonDialog.updateLessonIndex(curLessonIndex);
		this.curLessonId = lessonId;
		// Skips the QR code when there is no presenter, as happens with the Activity-only
		// constructor.
		if (presenter != null) {
			setQRCode();
		}
		resetViewScale();
	}

	/**设置课列表Item*/
	public void setLessonItem(List<Lesson> newData, int lessonState) {
		this.lessonState = lessonState;
		if (lessonState == 1) {
			// With lessonState 1, the prompt shows only in play modes 11 and 12.
			boolean isShow = curPlayMode == 12 || curPlayMode == 11;
			orderPrompt.setVisibility(isShow ? VISIBLE : GONE);
		} else {
			orderPrompt.setVisibility(GONE);
		}
		lessonDialog.setLessonDatas(newData, lessonState, presenter);
		// The listener is replaced each time lesson data is set.
		lessonDialog.setOnLessonChangedListener(new FullScreenLessonDialog.OnLessonChangedListener() {
			@Override
			public void onLessonChanged(int adapterIndex, @NonNull String lessonId) {
				// For the BBC source, neither adapter is updated here.
				if (videoSource.equals(JUKEBOX_VIDEO)) {
					jukeboxAdapter.setLessonAlive(adapterIndex);
				} else if (videoSource.equals(NORMAL_VIDEO)) {
					adapter.activateItem(adapterIndex);
				}
				// The presenter is asked for the new lesson's address. reset then shows the cover
				// and the start button until new state callbacks arrive.
				presenter.getVideoAddress(lessonId);
				reset();
			}

			@Override
			public void onLessonChanged(int chapterIndex, int adapterIndex, String lessonId) {
				// The chapter-indexed form only marks the item and resets; it does not request an
				// address itself.
				if (adapter != null) {
					adapter.activateItem(chapterIndex, adapterIndex);
				}
				reset();
			}
		});
	}

	public void setQRCode() {
		TextView title = (TextView) findViewById(R.id.video_ad_title);
		title.setSelected(true);
		ImageView imageView = (ImageView) findViewById(R.id.video_ad_image);
		// courseId is replaced before lessonId, and the token is read from preferences. This needs
		// a presenter and a current lesson id.
		String url = TWO_CODE_URL.replace("courseId", presenter.getCourseId()).replace("lessonId", curLessonId)
				.replace("mTokenId", PreferenceUtils.get("tokenId"));
		// A square bitmap whose side is the d291 dimension in pixels, truncated to an int.
		Bitmap qrImage = QRCodeUtil.createQRImage(url,
				(int) activity.getResources().getDimension(R.dimen.d291),
				(int) activity.getResources().getDimension(R.dimen.d291),
				null, false);
		imageView.setImageBitmap(qrImage);
	}

	public boolean isShowAD() {
		return mQRCodeImage.getVisibility() == VISIBLE;
	}

	public void showAD(boolean b) {
		mQRCodeImage.setVisibility(b ? VISIBLE : GONE);
		if (b) {
			// Opening the panel also records the current lesson and playback position with the
			// presenter.
			presenter.recordLessonPlaying(curLessonId, mVideoPlayer.getCurrentPosition());
		}
	}

	public boolean isShowOrderPrompt() {
		return orderPrompt.getVisibility() == VISIBLE;
	}

	public void goToPay() {
		//去支付
		mVideoPlayer.pause();
		Bundle bundle = new Bundle();
		bundle.putParcelable("course_model", presenter.getCourse());
		activity.startActivity(new Intent(activity, SingleOrderActivity.class).putExtras(bundle));
	}

	/**
	 * 尽可能去重置控制器
	 */
	protected void reset() {
		// Clears the bar flag and both timers. The player itself is not touched.
		topBottomVisible = false;
		cancelUpdateProgressTimer();
		cancelDismissTopBottomTimer();

		mSeek.setProgress(0);
		mSeek.setSecondaryProgress(0);
		mCenterStart.setVisibility(VISIBLE);
		mImage.setVisibility(VISIBLE);
		mBottom.setVisibility(GONE);
		mLoading.setVisibility(GONE);
		mError.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mCenterStart) {
			// The centre button only starts playback from the idle state.
			if (mVideoPlayer.isIdle()) {
				mVideoPlayer.start();
			}
		} else if (v == mPlayPauseBtn) {
			// Buffering while playing counts as playing, and buffering while paused counts as
			// paused.
			if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
				mVideoPlayer.pause();
			} else if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {
				mVideoPlayer.restart();
			}
		} else if (v == this) {
			// The bars toggle only in these four states; taps in idle, error or completed states
			// are ignored.
			if (mVideoPlayer.isPlaying() || mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPlaying() || mVideoPlayer.isBufferingPaused()) {
				setTopBottomVisible(!topBottomVisible);
			}
		}
	}

	public void setTopBottomVisible(boolean visible) {
		mTop.setVisibility(visible ? VISIBLE : GONE);
		mBottom.setVisibility(visible ? VISIBLE : GONE);
		topBottomVisible = visible;
		if (visible) {
			// When paused, no auto-hide is scheduled, so the bars remain until the next tap.
			if (!mVideoPlayer.isPaused() && !mVideoPlayer.isBufferingPaused()) {
				startDismissTopBottomTimer();
			}
		} else {
			cancelDismissTopBottomTimer();
		}
	}

	/**
	 * 开启top、bottom自动消失的timer
	 */
	private void startDismissTopBottomTimer() {
		if (mDismissTopBottomCountDownTimer == null) {
			// The tick interval equals the total, so onTick does nothing useful and onFinish hides
			// the bars after 5 s.
			mDismissTopBottomCountDownTimer = new CountDownTimer(5000, 5000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					setTopBottomVisible(false);
					cancelDismissTopBottomTimer();
				}
			};
		}
		// start() restarts the countdown from the full 5 s, so every call postpones hiding.
		mDismissTopBottomCountDownTimer.start();
	}

	/**
	 * 取消top、bottom自动消失的timer
	 */
	private void cancelDismissTopBottomTimer() {
		if (mDismissTopBottomCountDownTimer != null) {
			mDismissTopBottomCountDownTimer.cancel();
		}
	}

	/**
	 * 转化进度条
	 */
	protected void updateProgress() {
		// Closes the seek bubble opened by setProgressChange once regular ticks resume.
		if (mSeek.isShowing()) {
			mSeek.hideSeekDialog();
		}

		long position = mVideoPlayer.getCurrentPosition();
		long duration = mVideoPlayer.getDuration();
		int bufferPercentage = mVideoPlayer.getBufferPercentage();
		mSeek.setSecondaryProgress(bufferPercentage);
		// For example, position 30000 ms and duration 120000 ms give progress 25.
		int progress = (int) (100f * position / duration);
		mSeek.setProgress(progress);
		mPosition.setText(Utils.formatTime(position));
		mDuration.setText(Utils.formatTime(duration));
	}

	/**
	 * Shows a key-seek preview: a bubble with the target time, plus a moved bar and label. The
	 * player position itself is unchanged.
	 */
	public void setProgressChange(long newPosition, int progress) {
		mSeek.show(Utils.formatTime(newPosition), progress);
		mSeek.setProgress(progress);
		mPosition.setText(Utils.formatTime(newPosition));
	}

	/**
	 * 开启更新进度的计时器
	 */
	protected void startUpdateProgressTimer() {
		// Cancelling first means two timers never run at the same time; after the cancel, both
		// fields are null and are rebuilt.
		cancelUpdateProgressTimer();
		if (mUpdateProgressTimer == null) {
			mUpdateProgressTimer = new Timer();
		}
		if (mUpdateProgressTimerTask == null) {
			mUpdateProgressTimerTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's background thread, so post moves the view
					// update onto the UI thread.
					post(() -> updateProgress());
				}
			};
		}
		// The first update runs at once, then once every second.
		mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 0, 1000);
	}

	/**
	 * 取消更新进度的计时器
	 */
	protected void cancelUpdateProgressTimer() {
		if (mUpdateProgressTimer != null) {
			mUpdateProgressTimer.cancel();
			mUpdateProgressTimer = null;
		}
		if (mUpdateProgressTimerTask != null) {
			mUpdateProgressTimerTask.cancel();
			mUpdateProgressTimerTask = null;
		}
	}

	@Override
	public void onClarityChange(@NonNull String level) {
		String resolution;
		// Maps the clarity label to a resolution code; any label other than the two matched gets
		// 54.
		if ("高清".equals(level)) {
			resolution = "56";
		} else if ("标清".equals(level)) {
			resolution = "55";
		} else {
			resolution = "54";
		}
		String courseId = presenter.getCourseId();
		// With an empty course id, no request is made and the current stream stays.
		if (!TextUtils.isEmpty(courseId)) {
			JsonObject params = Params.call().add("contentId", courseId).add("lessonId", curLessonId).add("resolution", resolution).toJson();
			NetManager.majorApi().getVideoAddress(params).enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					VideoInfo videoInfo = Utils.json2obj(response.body(), VideoInfo.class);
					// A missing body or video leaves the current stream playing.
					if (videoInfo == null || videoInfo.video == null) {
						return;
					}
					// The position is read before release, so the new stream resumes where the old
					// one stopped.
					long skipPos = mVideoPlayer.getCurrentPosition();
					mVideoPlayer.releasePlayer();
					mVideoPlayer.setDataSource(videoInfo.video.readUrl);
					mVideoPlayer.start(skipPos);
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {

				}
			});
		}
	}

	@Override
	public void onScaleChange(@NonNull String type) {
		mVideoPlayer.setViewScale(type);
		// setViewScale is always called, but only these two labels update scaleType and
		// auto-measure.
		if ("原始".equals(type)) {
			scaleType = type;
			mVideoPlayer.getVideoView().setAutoMeasure(true);
		} else if ("全屏".equals(type)) {
			scaleType = type;
			mVideoPlayer.getVideoView().setAutoMeasure(false);
		}
	}
}
