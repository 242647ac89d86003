/*
 * Runs a splash screen that shows a boot image or a bundled GIF while a countdown runs, then opens
 * MainActivity. On start it sends two requests through the shared presenter: catalog data (op 546)
 * and boot-screen data (FLAG_REFRESH_USER_INFO). Both results come back through onSuccess. The
 * image shown now comes from the "URL" preferences written by an earlier boot-screen response, and
 * each new response only updates those preferences for later launches. The countdown Handler hands
 * off to gotoMainActivity, which forwards the catalog response if it has arrived by then.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talletra.serianumber.LoginManger;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.BootScreenBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.talletra.serianumber.login.IView;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends BaseActivity implements IView{

	/**
	 * Operation code for the boot-screen request. In onSuccess, any code other than 546 is treated
	 * as a boot-screen response.
	 */
	private static final int FLAG_REFRESH_USER_INFO = 0x111;
	private ImageView logoImg;
	private TextView timing;
	private Drawable mDrawable;
	/**
	 * Starting countdown in milliseconds, passed as the first message's what value.
	 */
	private static final int LAUNCH_TIME = 5000;
	private int time = 0;
	private String picUrl = null;
	private String linkUrl = null;
	/**
	 * Raw catalog response. It stays null if the countdown ends before that response arrives.
	 */
	private String mainData = null;
	private int width = 0;
	private int height = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_activity_layout);
		getMainData();
		
		//取屏幕的大小
		DisplayMetrics metric = new DisplayMetrics();   		       
        // The width and height must be measured before initView, because the boot-screen request
        // and the GIF choice both read them. Otherwise both would still be 0.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;  // 屏幕宽度（像素）
        height = metric.heightPixels;  // 屏幕高度（像素）
        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi;  // 屏幕密度（120 / 160 / 240）
        LogUtil.v("Main", "Width = " + width); 
        LogUtil.v("Main", "Height = " + height);
        LogUtil.v("Main", "density = " + density);
        LogUtil.v("Main", "densityDpi = " + densityDpi);
        AppPreference.putString(this, "width", ""+width);
        AppPreference.putString(this, "height", ""+height);
		initView();
		// The first tick fires after one second. Traced through handleMessage, what goes 5000,
		// 4000, 3000, 2000, 1000, showing 4s down to 0s, so the hand-off comes about five seconds
		// after start.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(LAUNCH_TIME), 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("jsx=logo", "onDestroy") ;
		PresenterHolder.getInstance().remove(this);
		clearGif() ;
	}

	private void clearGif(){
		if (logoImg != null){
			// Cancels the Glide request and detaches the drawable callback so the animated GIF
			// stops referring to the view being released.
			Glide.with(logoImg).clear(logoImg) ;
			if(logoImg.getDrawable() != null){
				logoImg.getDrawable().setCallback(null);
			}
			logoImg.setImageDrawable(null) ;
			logoImg = null ;
		}
		Glide.get(this).clearMemory() ;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving by the logo or back ends the countdown, so it does not open the main page again.
		if (isFinishing() && mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// When the activity is not finishing, messages already queued stay queued. handleMessage
		// reposts through the Handler itself rather than through this field, so the countdown
		// keeps going.
		mHandler = null;
	}

	// 倒计时：msg.what 为剩余毫秒数，每秒减一次，不足一秒时进入主页
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int temp = msg.what - 1000;
			timing.setText(temp / 1000 + "s");
			if (temp < 1000) {
				gotoMainActivity();
				
			} else
			{
				sendMessageDelayed(obtainMessage(temp), 1000);
			}
		};
	};
	
	private void initView(){
		logoImg = (ImageView) findViewById(R.id.logo_img);
		timing = (TextView) findViewById(R.id.time);
		try {
			//用户不为空，用户名为空，视为用户是野鸡用户，清除用户信息
			if (!TextUtils.isEmpty(AppPreference.getString(this, "user_id"))) {
				if (TextUtils.isEmpty(AppPreference.getString(this, "userName"))) {
					AppPreference.logout(this);
				}else{
					//更新用户信息
					LoginManger.refreshUserInfo();
				}
			}
			PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.edu-portal.example/client/interface/getBootScreen", getBootScreenJson(), FLAG_REFRESH_USER_INFO);
			SharedPreferences settings = getSharedPreferences("URL", MODE_PRIVATE);
			if(settings != null)
			{
				// These values were saved by onSuccess during an earlier launch, not by the
				// request just sent.
				picUrl = settings.getString("url", "");
				linkUrl= settings.getString("linkUrl", "");
			}
			if (picUrl!=null && !picUrl.equals("")) {
				Glide.with(this)
				.load(picUrl)
				.into(logoImg);
			} else {
				// Wide screens get the second GIF. For example, a width of 1920 loads
				// loading_gif2, while 1280 loads loading_gif.
				if(width > 1280)
				{
					Glide.with(this)
					.asGif()
					.load(R.drawable.loading_gif2)
					.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
					.into(logoImg);
				}
				else
				{
					Glide.with(this)
					.asGif()
					.load(R.drawable.loading_gif)
					.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
					.into(logoImg);
				}
			}
			if (linkUrl !=null && !linkUrl.equals("")) {
				// The listener reads the linkUrl field when tapped, so a newer value set by
				// onSuccess is the one used. This path passes the link as "param" and skips
				// mainData.
				logoImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mintent = new Intent(LogoActivity.this, MainActivity.class);
						mintent.putExtra("param", linkUrl);
						startActivity(mintent);
						finish();
						
					}
				});
			}
		} catch (Exception e) {
			
		}
		
	}

	private void frescoGif() {
		Log.e("jsx=", "frescoGif");
	}

	private void gotoMainActivity() {
		String param = null;
		try {
			// Forwards the "param" extra this activity was launched with, if there was one.
			param= this.getIntent().getStringExtra("param");
		} catch (Exception e) {
		}
		
		Intent mintent = new Intent(this, MainActivity.class);
		if (param !=null) {
			mintent.putExtra("param", param);
		}
		if(!TextUtils.isEmpty(mainData)){
			mintent.putExtra("mainData", mainData);
		}
		startActivity(mintent);
		finish();
	}
	private void getMainData() {
		try {
            JSONObject json = new JSONObject();
            json.put("catalogId", "713955");
            // Operation code 546 routes the response to the mainData branch of onSuccess.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.edu-portal.example/client/interface/getCatalogInfo", json, 546);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	private JSONObject getBootScreenJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("width", width);
			json.put("height", height);
			json.put("deviceType", "") ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	@Override
	public void onSuccess(String data, int... op) {			
		// Only the first image in the list is used. An empty list or an unparsable response clears
		// both stored values, so the next launch falls back to the GIF.
		if(op[0] == 546){
			mainData = data;
			return ;
		}
		Log.v("mfz", data);
		BootScreenBean bean = GetJsonToJavaBean.getInstance().transition(data, BootScreenBean.class);
		SharedPreferences settings = getSharedPreferences("URL", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (bean != null && null != bean.getImageInfoList() && !bean.getImageInfoList().isEmpty()) {
			linkUrl = bean.getImageInfoList().get(0).getLinkUrl();
			picUrl = bean.getImageInfoList().get(0).getImageUrl();
			editor.putString("url", picUrl);
			editor.putString("linkUrl", linkUrl);
		}else {
			editor.putString("url", "");
			editor.putString("linkUrl", "");
		}
		// commit writes the preferences synchronously. The image already on screen is not
		// reloaded.
		editor.commit();
	}

	@Override
	public void onFailure(int... op) {
		
	}
}
