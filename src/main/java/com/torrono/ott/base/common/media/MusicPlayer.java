/*
 * Wraps one Android MediaPlayer and keeps its own status code beside it. It passes the player's
 * callbacks to a single IOnPlayerStatusChangedListener by posting numbered messages to a Handler,
 * so the listener runs on that Handler's looper, tagged with mPlayerId. A play call stops and
 * resets the player, sets the data source and calls prepareAsync. onPrepared then starts playback,
 * after an optional seek to a start position, unless auto-play was turned off. Fast forward and
 * rewind are stepped: a second Handler pauses playback and seeks by a fixed step once per second
 * until the caller resumes or an end is reached. mStatus is shared by every path and decides which
 * calls reach MediaPlayer.
 */
package com.torrono.ott.base.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MusicPlayer implements OnCompletionListener, OnBufferingUpdateListener, OnErrorListener, OnInfoListener,
        OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener {

	// left, right, stereo, mute
	public static final int CHANEL_LEFT = 1;
	public static final int CHANEL_RIGHT = 2;
	public static final int CHANEL_STEREO = 3;
	public static final int CHANEL_MUTE = 4;

	/**
	 * UNKNOW is the status after construction and after any reset; getPosition and getDuration
	 * return 0 unless the status is PLAYING or PAUSED.
	 */
	public static final int STATUS_UNKNOW = 255;
	public static final int STATUS_ERROR = 6;
	public static final int STATUS_PREPARED = 1;
	public static final int STATUS_PLAYING = 2;
	public static final int STATUS_PAUSED = 3;
	public static final int STATUS_STOP = 4;
	public static final int STATUS_COMPLETED = 5;

	/**
	 * Holds whatever value was last passed to setChannel, including values outside the four
	 * constants, which play both sides at full volume.
	 */
	private int mChannelType = CHANEL_STEREO;
	private int mPlayerId;
	private int mStatus = STATUS_UNKNOW;
	/**
	 * When false, onPrepared only reports preparation and leaves the status at PREPARED until
	 * start() is called. play(String, int) calls reset(), which sets this back to true, so a false
	 * value set before that call is lost; the one-argument play keeps it.
	 */
	private boolean mIsPlayImmediately = true;

	// steep level
	private int mSteepLevel;
	// current speed or rewind status
	private boolean mSpeedOrRewind;
	/**
	 * Target position in ms for the step loop; each tick moves it by mSteepLevel *
	 * DEFAULT_STEEP_SIZE, e.g. level 3 moves it 6000 ms forward per second and level -2 moves it
	 * 4000 ms back.
	 */
	private long mSpeedPosition;
	/**
	 * Cached duration for stepping and dragTo; resetSteepLevel sets it to 0 so dragTo fetches it
	 * again for a new source.
	 */
	private long mSpeedDuration;
	private static final int DEFAULT_STEEP_SIZE = 2000;

	private IOnPlayerStatusChangedListener mStatusListener;
	private Context mContext;
	private MediaPlayer mPlayer;

	private String mUrl;
	private SurfaceHolder mSurfaceHolder;
	private int mStartPosition = 0;

	// speed and rewind
	private Handler mSteepHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// pause, continues and stop only clear the flag and leave any queued tick in place, so
			// this check is what makes such a tick do nothing.
			if (mSpeedOrRewind == false) {
				return;
			}
			// Playback is paused while stepping so only the seeks move the position; the PAUSED
			// status still lets dragTo seek.
			if (mPlayer != null && mStatus == STATUS_PLAYING) {
				mPlayer.pause();
				mStatus = STATUS_PAUSED;
			}
			mSpeedPosition += mSteepLevel * DEFAULT_STEEP_SIZE;

			// Forward past the end: stepping ends 500 ms before the end with status STOP, and
			// completion is reported with those values, e.g. duration 180000 gives position
			// 179500. No seek is made, and STOP makes onCompletion ignore a later end from
			// MediaPlayer.
			if (mSteepLevel > 0 && mSpeedPosition >= mSpeedDuration) {
				mSpeedOrRewind = false;
				mSpeedPosition = mSpeedDuration - 500;
				mStatus = STATUS_STOP;
				handlerSendOnCompletion((int) mSpeedPosition, (int) mSpeedDuration);
			} else if (mSteepLevel < 0 && mSpeedPosition <= 0) {
				mSpeedOrRewind = false;
				mSpeedPosition = 500;
				dragTo(mSpeedPosition);
				continues();
				handlerSendOnFastRewindAutoPlay();
			} else if (mSteepLevel == 0) {
				continues();
			} else {
				// Seeks and schedules the next tick in 1000 ms; 0 is the only message code used,
				// so removeMessages(0) in stopSpeed cancels the loop.
				dragTo(mSpeedPosition);
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	// status callback
	private Handler mStatusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			// Codes 1 to 9 match the msg.what values set by the handlerSend methods below;
			// changing a number on one side needs the same change on the other.
			if (msg.what == 1) {
				if (mStatusListener != null) {
					mStatusListener.onPrepared(mPlayerId);
				}

			} else if (msg.what == 2) {
				if (mStatusListener != null) {
					mStatusListener.onError(mPlayerId, msg.arg1, msg.arg2);
				}

			} else if (msg.what == 3) {
				if (mStatusListener != null) {
					mStatusListener.onPlaying(mPlayerId);
				}

			} else if (msg.what == 4) {
				if (mStatusListener != null) {
					mStatusListener.onInfo(mPlayerId, msg.arg1, msg.arg2);
				}

			} else if (msg.what == 5) {
				if (mStatusListener != null) {
					mStatusListener.onCompletion(mPlayerId, msg.arg1, msg.arg2);
				}

			} else if (msg.what == 6) {
				if (mStatusListener != null) {
					mStatusListener.onSeekComplete(mPlayerId);
				}

			} else if (msg.what == 7) {
				if (mStatusListener != null) {
					mStatusListener.onBufferingUpdate(mPlayerId, msg.arg1);
				}

			} else if (msg.what == 8) {
				if (mStatusListener != null) {
					mStatusListener.onVideoSizeChanged(mPlayerId, msg.arg1, msg.arg2);
				}

			} else if (msg.what == 9) {
				if (mStatusListener != null) {
					mStatusListener.onFastRewindAutoPlay();
				}

			}
		}
	};

	// set and init
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////

	public MusicPlayer(Context context) {
		mContext = context;
		// Registers this object for all seven MediaPlayer callbacks; each callback is forwarded
		// through mStatusHandler.
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnSeekCompleteListener(this);
	}

	public void setVolume(float left, float right) {
		if (mPlayer != null) {
			mPlayer.setVolume(left, right);
		}
	}

	/**
	 * Sets the volume pair from the channel: left gives (1,0), right (0,1), mute (0,0), anything
	 * else (1,1).
	 */
	public void setChannel(int chanel) {
		if (mPlayer == null) {
			return;
		}
		if (chanel == CHANEL_LEFT) {
			mChannelType = chanel;
			setVolume(1, 0);
		} else if (chanel == CHANEL_RIGHT) {
			mChannelType = chanel;
			setVolume(0, 1);
		} else if (chanel == CHANEL_MUTE) {
			mChannelType = chanel;
			setVolume(0, 0);
		} else {
			mChannelType = chanel;
			setVolume(1, 1);
		}
	}

	public int getChannel() {
		return mChannelType;
	}

	public MediaPlayer getCurPlayer() {
		return mPlayer;
	}

	public void setPlayerId(int playerId) {
		mPlayerId = playerId;
	}

	public int getPlayerId() {
		return mPlayerId;
	}

	public void setPlayUrl(String url) {
		mUrl = url;
	}

	public String getPlayUrl() {
		return mUrl;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatusListener(IOnPlayerStatusChangedListener listener) {
		mStatusListener = listener;
	}

	public IOnPlayerStatusChangedListener getStatusListener() {
		return mStatusListener;
	}

	public void setPlaySurfaceHolder(SurfaceHolder surfaceHolder) {
		mSurfaceHolder = surfaceHolder;
	}

	public SurfaceHolder getPlaySurfaceHolder() {
		return mSurfaceHolder;
	}

	/**
	 * Applies the holder to the player at once, unlike setPlaySurfaceHolder, which only stores it
	 * for the next play call.
	 */
	public void setSurfaceHolderImp(SurfaceHolder surfaceHolder) {
		mSurfaceHolder = surfaceHolder;
		if (mPlayer != null) {
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			if (mSurfaceHolder != null) {
				mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		}
	}

	public void setStartPosition(int position) {
		mStartPosition = position;
	}

	public int getStartPosition() {
		return mStartPosition;
	}

	public void setIsPlayImmediatelyOnPrepare(boolean IsImmediately) {
		mIsPlayImmediately = IsImmediately;
	}

	public boolean getIsPlayImmediatelyOnPrepare() {
		return mIsPlayImmediately;
	}

	/**
	 * Returns false for ERROR, STOP, UNKNOW and COMPLETED from the own status without asking
	 * MediaPlayer; otherwise MediaPlayer answers, so a paused player gives false.
	 */
	public boolean isPlaying() {
		if (mPlayer == null || mStatus == STATUS_ERROR || mStatus == STATUS_STOP || mStatus == STATUS_UNKNOW
				|| mStatus == STATUS_COMPLETED) {
			return false;
		}
		return mPlayer.isPlaying();
	}

	public int getSpeedLevel() {
		return mSteepLevel;
	}

	// invoke control
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////

	public void resetPlay() {
		// Resets MediaPlayer in any status, including while a source is still preparing.
		if (mPlayer != null) {
			// Status goes to UNKNOW before reset so status checks made afterwards see an idle
			// player.
			mStatus = STATUS_UNKNOW;
			mPlayer.reset();
		}
	}

	public void resetStatus() {
		mStatus = STATUS_UNKNOW;
	}

	public void resetChanelType() {
		mChannelType = CHANEL_STEREO;
	}

	public void resetUrl() {
		mUrl = null;
	}

	public void resetStartPosition() {
		mStartPosition = 0;
	}

	public void resetSteepLevel() {
		mSteepLevel = 0;
		mSpeedDuration = 0;
	}

	public void resetIsPlayImmediately() {
		mIsPlayImmediately = true;
	}

	/**
	 * MediaPlayer accepts setDataSource only when idle, so the player is stopped and reset first.
	 * Unlike play(String, int), this does not restore auto-play.
	 */
	public void play(String url) {
		if (mPlayer == null) {
			return;
		}
		stop();
		resetPlay();
		resetStatus();
		resetChanelType();
		resetStartPosition();
		resetUrl();
		resetSteepLevel();
		if (url != null) {
			setPlayUrl(url);
		}
		if (mSurfaceHolder != null) {
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mPlayer.setDataSource(mUrl);
			mPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			// Any failure in setDataSource or prepareAsync sets ERROR and posts onError with
			// MEDIA_ERROR_UNKNOWN and extra 0.
			mStatus = STATUS_ERROR;
			e.printStackTrace();
			handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		} catch (IllegalStateException e) {
			mStatus = STATUS_ERROR;
			e.printStackTrace();
			handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		} catch (IOException e) {
			mStatus = STATUS_ERROR;
			e.printStackTrace();
			handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void play(String url, int startPos) {
		if (mPlayer == null) {
			return;
		}
		stop();
		reset();
		if (url != null) {
			setPlayUrl(url);
		}
		// Stored after reset(), which clears it; onPrepared seeks here before starting.
		setStartPosition(startPos);

		if (mSurfaceHolder != null) {
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			mPlayer.setDataSource(mUrl);
			mPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			mStatus = STATUS_ERROR;
			e.printStackTrace();
			handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		} catch (IllegalStateException e) {
			mStatus = STATUS_ERROR;
			e.printStackTrace();
			handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		} catch (IOException e) {
			mStatus = STATUS_ERROR;
			e.printStackTrace();
			handlerSendOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Seeks only while playing or paused, capped at the duration, e.g. duration 200000 and
	 * position 250000 seek to 200000.
	 */
	public void dragTo(long position) {
		if (isPlaying() || mStatus == STATUS_PAUSED) {
			if (mSpeedDuration <= 0) {
				mSpeedDuration = mPlayer.getDuration();
			}

			int seekPosition = (int) (mSpeedDuration < position ? mSpeedDuration : position);
			mPlayer.seekTo(seekPosition);
		}
	}

	/**
	 * Only from PAUSED or PLAYING. If a loop is already running, startSpeed does nothing, but the
	 * new level still applies from the next tick, because each tick reads mSteepLevel.
	 */
	public void speedOnLevel(int level) {
		if (mPlayer != null) {
			if (mStatus == STATUS_PAUSED || mStatus == STATUS_PLAYING) {
				mSteepLevel = level;
				startSpeed();
			}
		}
	}

	public void speedResume() {
		// Removes queued ticks before starting so no pending tick pauses playback again.
		stopSpeed();
		start();
	}

	public void start() {
		if (mPlayer != null) {
			mSpeedOrRewind = false;
			// Sets PLAYING from any status.
			mStatus = STATUS_PLAYING;
			mPlayer.start();
		}
	}

	public void pause() {
		mSpeedOrRewind = false;
		if (mPlayer != null && mStatus == STATUS_PLAYING) {
			mPlayer.pause();
			mStatus = STATUS_PAUSED;
		}
	}

	public void continues() {
		mSpeedOrRewind = false;
		if (mPlayer != null && mStatus == STATUS_PAUSED) {
			mPlayer.start();
			mStatus = STATUS_PLAYING;
		}
	}

	/**
	 * A paused player is not stopped, since isPlaying returns false while paused.
	 */
	public void stop() {
		mSpeedOrRewind = false;
		if (isPlaying() && mPlayer != null) {
			mPlayer.stop();
			mStatus = STATUS_STOP;
		}
	}

	public void release() {
		// Steps are cancelled and the state reset before the native player is released.
		stopSpeed();
		reset();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	public void reset() {
		// resetPlay runs first so the native player is idle before the fields are cleared.
		resetPlay();
		resetStatus();
		resetChanelType();
		resetStartPosition();
		resetUrl();
		resetSteepLevel();
		resetIsPlayImmediately();
	}

	public int getPosition() {
		if (mPlayer == null || mStatus != STATUS_PLAYING && mStatus != STATUS_PAUSED) {
			return 0;
		}
		return mPlayer.getCurrentPosition();
	}

	public int getDuration() {
		if (mPlayer == null || (mStatus != STATUS_PLAYING && mStatus != STATUS_PAUSED)) {
			return 0;
		}
		return mPlayer.getDuration();
	}

	public int getVideoWidth() {
		if (mPlayer != null) {
			return mPlayer.getVideoWidth();
		} else {
			return 0;
		}
	}

	public int getVideoHeight() {
		if (mPlayer != null) {
			return mPlayer.getVideoHeight();
		} else {
			return 0;
		}
	}

	public boolean isSpeedOrRewind() {
		return mSpeedOrRewind;
	}

	// speed
	private void startSpeed() {
		if (mPlayer != null) {
			// Starts a single loop: the flag keeps a second call from snapshotting again, and
			// removeMessages drops any stale tick before the first one is posted at once.
			if (mSteepHandler != null && !mSpeedOrRewind) {
				mSpeedOrRewind = true;
				mSpeedPosition = mPlayer.getCurrentPosition();
				mSpeedDuration = mPlayer.getDuration();
				// Keeps the starting position within the duration reported when stepping began.
				if (mSpeedPosition >= mSpeedDuration) {
					mSpeedPosition = mSpeedDuration;
				}
				mSteepHandler.removeMessages(0);
				mSteepHandler.sendEmptyMessage(0);
			}
		}
	}

	private void stopSpeed() {
		mSpeedOrRewind = false;
		if (mSteepHandler != null) {
			mSteepHandler.removeMessages(0);
		}
	}

	// handler send status to caller
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////

	public void handlerSendOnPrepared() {
		if (mStatusHandler != null) {
			// Messages come from the shared pool; each handlerSend method sets only the fields its
			// code needs.
			Message msg = Message.obtain();
			msg.what = 1;
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnError(int what, int extra) {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = what;
			msg.arg2 = extra;
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnPlaying() {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 3;
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnInfo(int what, int extra) {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = what;
			msg.arg2 = extra;
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnCompletion() {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 5;
			// getPosition and getDuration return 0 unless the status is PLAYING or PAUSED;
			// onCompletion calls this before it sets COMPLETED.
			msg.arg1 = getPosition();
			msg.arg2 = getDuration();
			Log.i("info", "call onCompletion position: " + msg.arg1 + "  duration:" + msg.arg2);
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnCompletion(int position, int duration) {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = position;
			msg.arg2 = duration;
			Log.i("info", "call onCompletion position: " + msg.arg1 + "  duration:" + msg.arg2);
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnSeekComplete() {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 6;
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnBufferingUpdate(int percent) {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 7;
			msg.arg1 = percent;
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnVideoSizeChanged(int width, int height) {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 8;
			msg.arg1 = width;
			msg.arg2 = height;
			mStatusHandler.sendMessage(msg);
		}
	}

	public void handlerSendOnFastRewindAutoPlay() {
		if (mStatusHandler != null) {
			Message msg = Message.obtain();
			msg.what = 9;
			mStatusHandler.sendMessage(msg);
		}
	}

	// MediaPlayer listener
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		handlerSendOnVideoSizeChanged(width, height);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The listener gets onPrepared first; if auto-play proceeds, the status becomes PLAYING
		// without an onPlaying message being posted.
		mStatus = STATUS_PREPARED;
		handlerSendOnPrepared();
		if (!mIsPlayImmediately || mPlayer == null) {
			return;
		}
		// With a start position, the seek is issued before start so playback begins near that
		// point.
		if (mStartPosition != 0) {
			mStatus = STATUS_PLAYING;
			mPlayer.seekTo(mStartPosition);
			mPlayer.start();
		} else {
			mStatus = STATUS_PLAYING;
			mPlayer.start();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		handlerSendOnInfo(what, extra);
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		handlerSendOnError(what, extra);
		// Returning false means MediaPlayer also calls onCompletion after an error, so the
		// listener gets onCompletion after onError unless the status is STOP.
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		handlerSendOnBufferingUpdate(percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("info", "call onCompletion");
		// STOP means either that stop() was called or that forward stepping already reported
		// completion, so this end is not reported twice.
		if (mStatus == STATUS_STOP) {
			return;
		}
		Log.i("info", "call onCompletion status is not stop");
		handlerSendOnCompletion();
		mStatus = STATUS_COMPLETED;
	}
}
