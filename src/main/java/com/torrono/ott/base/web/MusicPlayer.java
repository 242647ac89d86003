/*
 * Wraps one Android MediaPlayer for a single stream and keeps its own status integer beside it.
 * Player events are passed on to an IOnPlayerStatusChangedListener, tagged with a player id that
 * the caller sets. The class registers itself for all seven MediaPlayer callbacks, and each
 * callback calls a handlerSendOn* method that posts a numbered Message to mStatusHandler, so
 * listener calls are queued and run later on the looper of the thread that built this object.
 * play() stops and resets, sets the data source and prepares asynchronously; onPrepared then
 * starts playback if mIsPlayImmediately is set. Fast forward and rewind are simulated by
 * mSteepHandler, which keeps the player paused and seeks one step per second.
 */
package com.torrono.ott.base.web;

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

public class MusicPlayer implements OnCompletionListener, OnBufferingUpdateListener, OnErrorListener,
	OnInfoListener,  OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener {

	/**
	 * Channel codes accepted by setChannel; any value other than left, right or mute is treated as
	 * stereo.
	 */
	public final static int CHANEL_LEFT = 1;
    public final static int CHANEL_RIGHT = 2;
    public final static int CHANEL_STEREO = 3;
    public final static int CHANEL_MUTE = 4; 

    /**
     * Milliseconds moved per tick for each unit of level; for example level 3 moves 6000 ms each
     * one-second tick, and level -2 moves back 4000 ms.
     */
    private static final int DEFAULT_STEEP_SIZE = 2000;// 快进快退控制步长

	private Context mContext;
	private MediaPlayer mPlayer;
	private int mPlayerId;
	private String mUrl;
	private IOnPlayerStatusChangedListener mStatusListener;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Only recorded for getChannel; play() and reset() set it back to stereo.
	 */
	private int mChannelType = CHANEL_STEREO;
	/**
	 * This class's own view of the player state, one of the STATUS_ codes; MediaPlayer is not
	 * asked for its state, so every method that drives the player must update this too.
	 */
	private int mStatus = STATUS_UNKNOW;
	private boolean mIsPlayImmediately = true;
    private int mStartPosition = 0;

    private boolean mSpeedOrRewind;// 是否正在快进或快退
    private int mSteepLevel; // 快进快退步长
    private long mSpeedPosition;// 快进快退当前位置
    /**
     * Also the upper bound in dragTo, which fills it from the player on first use if it is still
     * zero.
     */
    private long mSpeedDuration;// 快进快退终点位置
	/**
	 * Seek loop: each tick moves mSpeedPosition by level * step and either ends at a boundary or
	 * seeks and schedules the next tick one second later.
	 */
	private Handler mSteepHandler = new Handler(){
		
		public void handleMessage(Message msg) {
            // A tick that arrives after pause, stop, start or continues has cleared the flag does
            // nothing, which ends the loop.
            if (mSpeedOrRewind) {
                if (mPlayer != null && mStatus == STATUS_PLAYING) {
                    mPlayer.pause();
                    mStatus = STATUS_PAUSED;
                }
                // For example, position 10000 with level -2 gives 6000.
                mSpeedPosition += mSteepLevel * DEFAULT_STEEP_SIZE;
                // Forward past the end: with duration 60000, position 59000 and level 1, the new
                // value 61000 is clamped to 59500. Status becomes STOP and completion is reported
                // with those numbers, and no further tick is queued.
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
                    // Ordinary step: seek to the new position and queue the next tick after 1000
                    // ms.
                    dragTo(mSpeedPosition);
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
		}
	};
	
	 /**
	  * Turns the numeric codes posted by the handlerSendOn* methods into listener calls, with arg1
	  * and arg2 carrying values such as error codes, percent or size. Messages are dropped if no
	  * listener is set.
	  */
	 private Handler mStatusHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            if (msg != null) {
	                switch (msg.what) {
	                    case 1: {
	                        if (mStatusListener != null) {
	                            mStatusListener.onPrepared(mPlayerId);
	                        }
	                        break;
	                    }
	                    case 2: {
	                        if (mStatusListener != null) {
	                            mStatusListener.onError(mPlayerId,msg.arg1, msg.arg2);
	                        }
	                        break;
	                    }
	                    case 3: {
	                        if (mStatusListener != null) {
	                            mStatusListener.onPlaying(mPlayerId);
	                        }
	                        break;
	                    }
	                    case 4: {
	                        if (mStatusListener != null) {
	                            mStatusListener.onInfo(mPlayerId, msg.arg1,msg.arg2);
	                        }
	                        break;
	                    }
	                    case 5: {
	                        if (mStatusListener != null) {
	                            mStatusListener.onCompletion(mPlayerId,msg.arg1, msg.arg2);
	                        }
	                        break;
	                    }
	                    case 6: {
	                        if (mStatusListener != null) {
	                            mStatusListener.onSeekComplete(mPlayerId);
	                        }
	                        break;
	                    }
	                    case 7: {
	                        if (mStatusListener != null) {
	                            mStatusListener.onBufferingUpdate(mPlayerId,msg.arg1);
	                        }
	                        break;
	                    }
	                    case 8:{
	                       if(mStatusListener != null) {
	                           mStatusListener.onVideoSizeChanged(mPlayerId,msg.arg1,msg.arg2);
	                        }
	                      break;
	                    }
	                    case 9:{
	                        if(mStatusListener != null) {
	                            mStatusListener.onFastRewindAutoPlay();
	                         }
	                       break;
	                     }
	                    default:
	                        break;
	                }
	            }
	        };
	    };
 
	/**
	 * The MediaPlayer is created at once with no data source; play() must supply one before
	 * anything else works.
	 */
	public MusicPlayer(Context context) {
		mContext = context;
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
		if (mPlayer == null) {
			return;
		}
		mPlayer.setVolume(left, right);
	}

	/**
	 * Maps the channel to a volume pair, full on one side and zero on the other. Unknown codes are
	 * stored as given but play as stereo (1, 1).
	 */
	public void setChannel(int chanel) {
        if (mPlayer == null) {
            return;
        }
        if (CHANEL_LEFT == chanel) {
            mChannelType = chanel;
            setVolume(1, 0);
        } else if (CHANEL_RIGHT == chanel) {
            mChannelType = chanel;
            setVolume(0, 1);
        } else if (CHANEL_MUTE == chanel) {
            mChannelType = chanel;
            setVolume(0, 0);
        } else{
            mChannelType = chanel;
            setVolume(1, 1);
        }
    }
	
	public int getChannel() {
		return  mChannelType;
	}

	public MediaPlayer getCurPlayer()
	{
		return mPlayer;
	}

	public void setPlayerId(int id) {
		mPlayerId = id;
	}

	public int getPlayerId() {
		return mPlayerId;
	}

	public void setPlayUrl(String url) {
		mUrl = url;
	}
	public String getPlayUrl()
	{
	    return mUrl;
	}
	
	public int getStatus()
	{
		return mStatus;
	}

	public void setStatusListener(IOnPlayerStatusChangedListener statusListener) {
		mStatusListener = statusListener;
	}
	public IOnPlayerStatusChangedListener getStatusListener(){
		return mStatusListener;
	}

	public void setPlaySurfaceHolder(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}
	public SurfaceHolder getPlaySurfaceHolder(){
		return mSurfaceHolder;
	}
	/**
	 * Unlike setPlaySurfaceHolder, which only stores the holder for the next play(), this applies
	 * it to the current player right away.
	 */
	public void setSurfaceHolderImp(SurfaceHolder holder)
	{
		mSurfaceHolder = holder;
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
    public int getStartPosition(){
        return mStartPosition;
    }
    public void setIsPlayImmediatelyOnPrepare(boolean IsImmediately) {
        mIsPlayImmediately = IsImmediately;
    }
    public boolean getIsPlayImmediatelyOnPrepare(){
        return mIsPlayImmediately ;
    }	
	/**
	 * Checks the status first so a stopped, failed, completed or unprepared player is not queried.
	 * Otherwise it defers to MediaPlayer, so a paused player returns false.
	 */
	public boolean isPlaying() {
		if (mPlayer == null ||  mStatus == STATUS_ERROR || mStatus == STATUS_STOP || mStatus == STATUS_UNKNOW || mStatus == STATUS_COMPLETED) {
			return false;
		}
		return mPlayer.isPlaying();
	}
	
	public int getSpeedLevel(){
	    return mSteepLevel;
	}
    public void resetPlay(){
        // MediaPlayer.reset returns it to the Idle state that setDataSource needs, in any status,
        // including while a source is still preparing.
        if(mPlayer != null){
            mStatus = STATUS_UNKNOW;
            mPlayer.reset();
        }
    }
    public void resetStatus(){
        mStatus = STATUS_UNKNOW;
    }
    public void resetChanelType(){
        mChannelType = CHANEL_STEREO;
    }
    public void resetUrl(){
        mUrl = null;
    }
    public void resetStartPosition(){
        mStartPosition = 0;
    }
    public void resetSteepLevel(){
        mSteepLevel = 0;
        mSpeedDuration = 0;
    }
    public void resetIsPlayImmediately(){
        mIsPlayImmediately = true;
    }
	
	/**
	 * Clears every field except mIsPlayImmediately and the surface holder, then prepares the new
	 * source. Each exception sets STATUS_ERROR and reports MEDIA_ERROR_UNKNOWN with extra 0
	 * through the listener queue.
	 */
	public void play(String url) {
		if (mPlayer != null) {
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
			// The stream type must be set before preparing, so it comes before setDataSource and
			// prepareAsync.
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mPlayer.setDataSource(mUrl);
				// Returns at once; onPrepared continues the sequence when the source is ready.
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
	}
	
    /**
     * Unlike play(url), this calls reset(), which also restores mIsPlayImmediately to true, and
     * then sets the start position that onPrepared seeks to.
     */
    public void play(String url, int startPos) {
        if (mPlayer != null) {
            stop();
            reset();
            if (url != null) {
                setPlayUrl(url);
            }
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
    }
	
    public void dragTo(long targetMillis) {
        // Seeks only while playing or paused, since seekTo needs a prepared player.
        if (isPlaying() || mStatus == STATUS_PAUSED) {
            if (mSpeedDuration <= 0) {
                mSpeedDuration = mPlayer.getDuration();
            }
            // Clamps the target to the duration: duration 60000 and target 75000 seek to 60000.
            int position = (int) (mSpeedDuration < targetMillis ? mSpeedDuration : targetMillis);
            mPlayer.seekTo(position);
        }
    }
    
 // level大于0为快进, 小于0为快退, 每秒移动 level * DEFAULT_STEEP_SIZE 毫秒; 值为0时恢复播放
    public void speedOnLevel(int level) {
        // Ignored unless playing or paused. If a loop is already running, startSpeed does nothing
        // and the new level takes effect on the next tick.
        if (mPlayer != null  && (mStatus == STATUS_PAUSED || mStatus == STATUS_PLAYING)) {
            mSteepLevel = level;
            startSpeed();
        }
    }

    /**
     * Cancels queued ticks before starting, so no later tick pauses or seeks again.
     */
    public void speedResume() {
        stopSpeed();
        start();
    }

	/**
	 * Only the first call of a run sets up the loop. It captures the position and duration, clamps
	 * the position to the duration, clears any queued tick and runs the first tick at once.
	 */
	private void startSpeed() {
        if (mPlayer != null) {
            if (mSteepHandler != null) {
                if (!mSpeedOrRewind) {
                    mSpeedOrRewind = true;
                    mSpeedPosition = mPlayer.getCurrentPosition();
                    mSpeedDuration = mPlayer.getDuration();
                    mSpeedPosition = mSpeedPosition >= mSpeedDuration ? mSpeedDuration : mSpeedPosition;
                    mSteepHandler.removeMessages(0);
                    mSteepHandler.sendEmptyMessage(0);
                }
                
            }
        }
	}
	
    private void stopSpeed() {
        mSpeedOrRewind = false;
        if (mSteepHandler != null) {
            mSteepHandler.removeMessages(0);
        }
    }
    
	/**
	 * Sets PLAYING without checking the current status, so it is the way out of PREPARED when
	 * play-immediately is off.
	 */
	public void start() {
		if (mPlayer != null) {
		    mSpeedOrRewind = false;
			mStatus = STATUS_PLAYING;
			mPlayer.start();
		}
	}

	/**
	 * Clearing the flag also ends any running seek loop at its next tick.
	 */
	public void pause() {
	    mSpeedOrRewind = false;
		if (mPlayer != null && mStatus == STATUS_PLAYING) {
			mPlayer.pause();
			mStatus = STATUS_PAUSED;
		}
	}
    /**
     * Resumes only from PAUSED; in any other status only the seek flag is cleared.
     */
    public void continues() {
        mSpeedOrRewind = false;
        if (mPlayer != null && mStatus == STATUS_PAUSED) {
            mPlayer.start();
            mStatus = STATUS_PLAYING;
        }
    }
	public void stop() {
	    mSpeedOrRewind = false;
		// Stops only when isPlaying() is true, so a paused player is not stopped here; play()
		// relies on resetPlay afterwards.
		if (isPlaying() && mPlayer != null) {
			mPlayer.stop();
			mStatus = STATUS_STOP;
		}
	}

	
	/**
	 * Ends the seek loop and resets the fields and the player before freeing the native player.
	 */
	public void release() {
	    stopSpeed();
	    reset();
		if(mPlayer != null)
		{
			mPlayer.release();
		}
	}
	
	/**
	 * resetPlay comes first so the player is back in Idle before the fields return to their
	 * defaults.
	 */
	public void reset(){
	    resetPlay();
	    resetStatus();
	    resetChanelType();
        resetStartPosition();
        resetUrl();
        resetSteepLevel();
        resetIsPlayImmediately();
	}
	
	public int getPosition()
	{
		int ret = 0;
		// Returns 0 outside PLAYING or PAUSED, which is why the seek loop reports completion with
		// its own numbers after setting STOP.
		if (mPlayer != null && (mStatus == STATUS_PLAYING || mStatus == STATUS_PAUSED)) {
			ret = mPlayer.getCurrentPosition();
		}
		return ret;
	}
	
	public int getDuration()
	{
		int ret = 0;
		if (mPlayer != null && (mStatus == STATUS_PLAYING || mStatus == STATUS_PAUSED)) {
			ret = mPlayer.getDuration();
		}
		return ret;
	}
	
    public int getVideoWidth(){
        int width = 0;
        if (mPlayer != null) {
            width = mPlayer.getVideoWidth();
        }
        return width;
    }

    public int getVideoHeight(){
        int height = 0;
        if (mPlayer != null) {
            height = mPlayer.getVideoHeight();
        }
        return height;
    }
	
	public boolean isSpeedOrRewind() {
		return mSpeedOrRewind;
	}
	
    //******************** 定义回调 ******************//
    public final static int STATUS_UNKNOW = 255;
    public final static int STATUS_PREPARED = 1;
    public final static int STATUS_PLAYING = 2;
    public final static int STATUS_PAUSED = 3;
    public final static int STATUS_STOP = 4;
    public final static int STATUS_COMPLETED = 5;
    public final static int STATUS_ERROR= 6;
    
    /**
     * Each handlerSendOn* method takes a pooled Message and sets the code that the mStatusHandler
     * switch expects; here 1 means prepared.
     */
    public void handlerSendOnPrepared() {
        if (mStatusHandler != null) {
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
    /**
     * Reads position and duration while the status is still PLAYING or PAUSED; onCompletion calls
     * this before setting COMPLETED so the values are not 0.
     */
    public void handlerSendOnCompletion() {
        if (mStatusHandler != null) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = getPosition();
            msg.arg2 = getDuration();
            Log.i("info", "call onCompletion position: " + msg.arg1 + "  duration:" + msg.arg2);
            mStatusHandler.sendMessage(msg);
        }
        
    }
    /**
     * Used by the seek loop, which has already set STOP, so getPosition would return 0; the caller
     * passes the computed position and duration instead.
     */
    public void handlerSendOnCompletion(int msec, int total) {
        if (mStatusHandler != null) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = msec;
            msg.arg2 = total;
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
    public void handlerSendOnVideoSizeChanged(int width,int height){
        if(mStatusHandler != null){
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
    
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {		
		handlerSendOnVideoSizeChanged(width,height);
	} 
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// PREPARED is reported first; if play-immediately is off, status stays PREPARED until
		// start() is called.
		mStatus = STATUS_PREPARED;
		handlerSendOnPrepared();
        if(mIsPlayImmediately && mPlayer != null){
            // A nonzero start position is sought first; both branches start playing.
            if(mStartPosition != 0){
                mStatus = STATUS_PLAYING; 
                mPlayer.seekTo(mStartPosition);
                mPlayer.start();
            }else{
                mStatus = STATUS_PLAYING; 
                mPlayer.start();
            }
       }
	}

	/**
	 * Returning false is the MediaPlayer convention for "not handled"; the info is only relayed.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {		
		handlerSendOnInfo(what, extra);
		return false;
	}

	/**
	 * Returning false makes MediaPlayer call onCompletion afterwards, so an error is followed by a
	 * completion report unless the status is STOP.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		handlerSendOnError(what, extra);
		return false;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) { 
		handlerSendOnBufferingUpdate(percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {	
		Log.i("info", "call onCompletion");
		// After stop() or the seek loop's own completion report the status is STOP, so this
		// callback sends nothing more.
		if(mStatus != STATUS_STOP){
			Log.i("info", "call onCompletion status is not stop");
			handlerSendOnCompletion();
			// Set after the message is built so getPosition and getDuration in
			// handlerSendOnCompletion still return real values.
			mStatus = STATUS_COMPLETED;
		}
	}
}
