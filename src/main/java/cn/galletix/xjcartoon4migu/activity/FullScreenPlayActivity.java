/*
 * Plays one video full screen from the "path" intent extra. An animated loading image shows until
 * the player is prepared, and then playback starts. When the video finishes or back is pressed,
 * the screen sets RESULT_OK and closes, and the caller sees that as its result. Pressing center or
 * enter while the video plays pauses it and opens a dialog, and closing that dialog resumes
 * playback.
 */
package cn.galletix.xjcartoon4migu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.galletix.xjcartoon4migu.R;
import cn.galletix.xjcartoon4migu.widget.MediaController;
import cn.galletix.xjcartoon4migu.widget.MyVideoView;

public class FullScreenPlayActivity extends Activity{
	public MyVideoView videoView;
	String mVideoPath;
	private ImageView loadImg;
	private MediaController mMediaController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreenpaly);
		loadImg=(ImageView) findViewById(R.id.load_img);
		videoView=(MyVideoView) findViewById(R.id.vv);
		videoView.setKeepScreenOn(true);
		mVideoPath= this.getIntent().getStringExtra("path");
		
		loadImg.setBackgroundResource(R.drawable.load_pic);
		// The background set just above must be an AnimationDrawable resource for this cast to
		// work; the animation runs until onPrepared hides the view.
		AnimationDrawable anim = (AnimationDrawable) loadImg.getBackground();
		anim.start();
		mMediaController = new MediaController(this);
		videoView.setMediaController(mMediaController);
		videoView.setVideoPath(mVideoPath);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer miMediaPlayer) {
				miMediaPlayer.start();
				loadImg.setVisibility(View.GONE);
				
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	/**
	 * 视频暂停时，显示暂停提示框
	 */
	public void showVideoPause(){
		// The dialog can close by the image click or by a back press inside it; either way
		// onDismiss runs, and that is the only place playback resumes after showVideoPause.
		final AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.MyTheme).create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				videoView.start();
			}
		});
		alertDialog.show();
		// The layout is set after show(), so the lookup of video_pause_img below finds it in the
		// shown window.
		alertDialog.getWindow().setContentView(R.layout.activity_video_pause);
		ImageView video_pause_img=	(ImageView) alertDialog.getWindow().findViewById(R.id.video_pause_img);
		// The image takes focus so a remote's center key clicks it and closes the dialog.
		video_pause_img.requestFocus();
		video_pause_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode==KeyEvent.KEYCODE_BACK){
				setResult(RESULT_OK);
				finish();
			}else if((keyCode==KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER) && videoView.isPlaying()){
				videoView.pause();
				showVideoPause();
			}	
		}
		return super.onKeyDown(keyCode, event);
	}
}
