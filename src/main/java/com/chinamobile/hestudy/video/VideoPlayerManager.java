/*
 * Holds a single shared player and its controller, and turns remote-control key events into player
 * actions. Left and right presses add to a skip offset and preview the target; releasing the key
 * schedules the real seek after a short delay. The back and centre keys step through the QR panel,
 * full screen and the payment prompt. Both setters must have been called before handleKeyEvent,
 * which dereferences the player and the controller.
 */
package com.chinamobile.hestudy.video;

import android.os.Handler;
import android.view.KeyEvent;

public class VideoPlayerManager {

	//快进快退的时间
	private static final int mRapidTime = 10 * 1000;
	//播放器管理者
	private static VideoPlayerManager sInstance;
	private VideoPlayerController mController;
	//当前的播放器
	private VideoPlayer mVideoPlayer;
	//快进快退的时间
	private long skipPosition;
	private Handler handler = new Handler();
	private Runnable runnable;

	/**
	 * 单例模式
	 */
	public static synchronized VideoPlayerManager instance() {
		if (sInstance == null) {
			sInstance = new VideoPlayerManager();
		}
		return sInstance;
	}

	/**
	 * 设置当前播放器
	 */
	void setCurrentVideoPlayer(VideoPlayer videoPlayer) {
		// The previous player is released before it is replaced; passing the same player again
		// keeps it.
		if (mVideoPlayer != videoPlayer) {
			releaseVideoPlayer();
			mVideoPlayer = videoPlayer;
		}
	}

	/**
	 * 设置当前控制器
	 */
	void setVideoPlayController(VideoPlayerController controller) {
		if (mController != controller) {
			mController = controller;
		}
	}

	/**
	 * 释放播放器
	 */
	public void releaseVideoPlayer() {
		if (mVideoPlayer != null) {
			mVideoPlayer.release();
			mVideoPlayer = null;
		}
	}

	/**
	 * 全屏时将对应处理参数逻辑
	 */
	private void onBackPressed() {
		// Outside full screen, nothing happens here. In full screen, the first back shows the
		// panel and pauses, and the next back hides it and leaves full screen.
		if (isFullScreen()) {
			if (mController.isShowAD()) {
				mController.showAD(false);
				mVideoPlayer.exitFullScreen();
			} else {
				mController.showAD(true);
				mVideoPlayer.pause();
			}
		}
	}

	/**
	 * 当前播放器是否全屏
	 */
	public boolean isFullScreen() {
		return mVideoPlayer != null && mVideoPlayer.isFullScreen();
	}

	/**
	 * 按键处理
	 */
	public void handleKeyEvent(int action, int keyCode) {
		if (action == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					//侧边选集
					mController.drawMenu(VideoPlayerController.TYPE_RIGHT_MENU);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// Each press adds 10 s to the offset or takes 10 s from it. For example, two
					// right presses at 50 s preview 70 s.
					skipPosition -= mRapidTime;
					fastPlay();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					skipPosition += mRapidTime;
					fastPlay();
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					actionEnter();
					break;
				case KeyEvent.KEYCODE_MENU:
					mController.drawMenu(VideoPlayerController.TYPE_BOTTOM_MENU);
					break;
			}
		} else if (action == KeyEvent.ACTION_UP) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					instance().onBackPressed();
					// The bars are hidden on every back release.
					mController.setTopBottomVisible(false);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					seekTo();
					break;
			}
		}
	}

	private void fastPlay() {
		mVideoPlayer.cancelTimer();
		long nextPosition = mVideoPlayer.getCurrentPosition() + skipPosition;
		// The target is clamped to the range 0 to duration. For example, 115 s plus 10 s in a
		// 120-second video gives 120 s.
		nextPosition = nextPosition > mVideoPlayer.getDuration() ? mVideoPlayer.getDuration() : nextPosition;
		nextPosition = Math.max(0, nextPosition);
		mVideoPlayer.changeProgress(nextPosition);
	}

	private void seekTo() {
		// A new release cancels the pending seek, so rapid presses end in one seek 700 ms after
		// the last release.
		if (this.runnable != null) {
			handler.removeCallbacks(runnable);
		}
		this.runnable = () -> {
			//声明运行的内容
			long nextPosition = mVideoPlayer.getCurrentPosition() + skipPosition;
			nextPosition = nextPosition > mVideoPlayer.getDuration() ? mVideoPlayer.getDuration() : nextPosition;
			nextPosition = Math.max(0, nextPosition);
			mVideoPlayer.seekTo(nextPosition);
			mVideoPlayer.startTimer();
			// The offset is cleared only after the seek, so presses made before it keep adding to
			// it.
			skipPosition = 0;

		};
		//延时运行
		handler.postDelayed(runnable, 700);
	}

	private void actionEnter() {
		// 中间按键处理
		if (mVideoPlayer.isFullScreen() && mController.isShowAD()) {
			mController.showAD(false);
			mVideoPlayer.restart();
		} else if (mController.isShowOrderPrompt()) {
			// 去支付
			mController.goToPay();
		} else {
			mVideoPlayer.cancelTimer();
			mVideoPlayer.actionEnter();
		}
	}

}
