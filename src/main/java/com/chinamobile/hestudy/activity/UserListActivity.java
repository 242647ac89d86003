/*
 * Hosts a four-page ViewPager (play history, orders, collections, about) whose pages are chosen by
 * a row of focusable radio-button tabs, with a header that shows the clock and a network icon.
 * onCreate reads the starting tab index, builds the tabs and pages, and starts a one-second timer
 * that posts to mHandler to refresh the header. Tab focus and clicks move the pager, and page
 * changes check the matching tab, so tabs and pages stay in step. onKeyDown routes back and D-pad
 * keys by the current page, either to the page fragment's needHandleMainActivityKeyEvent or back
 * to the tab row, showing or hiding the shared indicator image as focus moves. onDestroy stops the
 * timer and drops queued messages.
 */
package com.chinamobile.hestudy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talletra.serianumber.ChannelInit;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.my.LemonFragmentPagerAdapter;
import com.chinamobile.hestudy.db.MyCollect;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.fragment.HeStudyBaseFragment;
import com.chinamobile.hestudy.fragment.my.AboutUsFragment;
import com.chinamobile.hestudy.fragment.my.MyCollectFragment;
import com.chinamobile.hestudy.fragment.my.MyOrderFragment;
import com.chinamobile.hestudy.fragment.my.PlayHistoryFragment;
import com.chinamobile.hestudy.ui.MyTabRadioButton;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.LogUtil;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserListActivity extends BaseFragmentActivity {

	private static final String TAG = UserListActivity.class.getSimpleName();

	public static final String INTENT_TITLE_LIST = "intent_title_list";
	public static final String INTENT_IDS_LIST = "intent_ids_list";
	public static final String INTENT_INDEX = "intent_index";

	private String[] userCatalogTitleList = null;
	private String[] userCatalogIdsList = null;

	private ConnectivityManager connectivityManager;
	private TextView mTimeTextView;
	private ImageView mNetwork;
	private NetworkInfo wifiNetworkInfo;
	private NetworkInfo networkInfo;
	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Message code that mHandler accepts; any other what value is ignored.
	 */
	private static final int MSG_UPDATE_TIME = 108;

	private ViewPager mViewPager;
	/**
	 * Index of the selected tab and page, 0 to 3; it starts from the INTENT_INDEX extra and is
	 * updated in onPageSelected.
	 */
	private int selectedTabIndex;
	private RadioGroup mMainRadioGroup;
	private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	private ImageView mIndicatorImgView;
	/**
	 * Set first in onDestroy so that focus callbacks fired during teardown return at once.
	 */
	private boolean isDestory;

	/**
	 * Runs on the main thread through mHandler once a second: formats the current time as 24-hour
	 * hours and minutes, then refreshes the network icon.
	 */
	private void handleUpdteTime() {
		DateFormat df = new SimpleDateFormat("HH:mm");
		String date = df.format(new Date());
		mTimeTextView.setText("" + date);
		isNetworkConnected();
	}

	/**
	 * Bound to the thread that creates the activity, so the timer's background thread can post
	 * here and the view updates run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case MSG_UPDATE_TIME:
				handleUpdteTime();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list_activity_layout);
		// Defaults to tab 0 when no index is passed; the value must be 0 to 3, since it indexes
		// the four tabs in initViewPager.
		selectedTabIndex = getIntent().getIntExtra(INTENT_INDEX, 0);
		userCatalogTitleList = getIntent().getStringArrayExtra(INTENT_TITLE_LIST);
		userCatalogTitleList = getResources().getStringArray(R.array.user_item_titles);
		userCatalogIdsList = getIntent().getStringArrayExtra(INTENT_IDS_LIST);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// init must run after connectivityManager is set, because the timer's first tick runs at
		// once and calls isNetworkConnected.
		init();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.version.update");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void init() {
		initView();
		initData();
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
	
	/**
	 * Picks the header network icon. No active network gives wifi_none. A connected Wi-Fi link
	 * with a MAC address picks by signal strength: an RSSI of -65 is above -70 and gives wifi,
	 * while -75 gives wifi_weak. Any other active network, or Wi-Fi with a null MAC address, gives
	 * wifi_wired.
	 */
	public void isNetworkConnected(){
		networkInfo = connectivityManager.getActiveNetworkInfo();
		wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo != null && networkInfo.isAvailable()){
			if(wifiNetworkInfo != null && wifiNetworkInfo.isConnected()){
				WifiManager wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi_service.getConnectionInfo();
				if(wifiInfo.getMacAddress() != null){
					int rssi = wifiInfo.getRssi();
					if(rssi > -70){    //wifi好
						mNetwork.setBackgroundResource(R.drawable.wifi);
					}else{    //wifi弱
						mNetwork.setBackgroundResource(R.drawable.wifi_weak);
					}
				}else{
					mNetwork.setBackgroundResource(R.drawable.wifi_wired);
				}
			}else{ //有线网
				mNetwork.setBackgroundResource(R.drawable.wifi_wired);
			}
		}else{  //没有网络
			mNetwork.setBackgroundResource(R.drawable.wifi_none);
		}
	}
	
	private void initView() {
		((TextView) findViewById(R.id.title_title)).setText(R.string.myStudy);
		mTimeTextView = (TextView) findViewById(R.id.title_time);
		mNetwork = (ImageView) findViewById(R.id.title_network);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// With a limit of 4 and only four pages, every page fragment stays alive, so switching
		// tabs does not rebuild a page.
		mViewPager.setOffscreenPageLimit(4);
		mMainRadioGroup = (RadioGroup) findViewById(R.id.main_raido_group);
		mIndicatorImgView = (ImageView) findViewById(R.id.indicator_imgview);
		initViewPager();
	}

	private void initData() {
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
			}
		};
		// First run at once, then every 1000 ms on the Timer's own thread.
		mTimer.schedule(mTask, 0, 1000);
	}

	/**
	 * Only gaining focus has an effect: the focused tab's position in mRadioButtons becomes the
	 * pager page. Losing focus is only logged.
	 */
	private View.OnFocusChangeListener mOnTabItemFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (isDestory) {
				return;
			}
            if (hasFocus == false) {
                for ( int i=0, size=mRadioButtons.size(); i<size; i++ ) {
                	RadioButton radioButton = mRadioButtons.get(i);
                	if ( v.getId() == radioButton.getId() ) {
                		Log.v("jsx=Page", i + "页面失去焦点");
                		break;
                	}
                }
            }
            if (hasFocus) {
                for ( int i=0, size=mRadioButtons.size(); i<size; i++ ) {
                	RadioButton radioButton = mRadioButtons.get(i);
                	if ( v.getId() == radioButton.getId() ) {
                		Log.v("jsx=Page", i + "页面获得焦点");
                		if (mViewPager != null) {
                			mViewPager.setCurrentItem(i);
                		}
                		break;
                	}
                }
            }
		}
	};

	/**
	 * Matches the clicked view's id against the tabs and shows that tab's page.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for ( int i=0, size=mRadioButtons.size(); i<size; i++ ) {
            	RadioButton radioButton = mRadioButtons.get(i);
            	if ( v.getId() == radioButton.getId() ) {
            		if (mViewPager != null) {
            			mViewPager.setCurrentItem(i);
            		}
            		break;
            	}
            }
		}
	};

	/**
	 * The order of adds pairs each fragment with its tab: position i in mFragmentList is the page
	 * for position i in mRadioButtons, and onKeyDown depends on these positions (0 history, 1
	 * orders, 2 collections, 3 about).
	 */
	private void initViewPager() {
		mFragmentList.add(new PlayHistoryFragment(0, this));
		MyTabRadioButton reButton = (MyTabRadioButton) findViewById(R.id.radio_button_1);
		reButton.setOnFocusChangeListener(mOnTabItemFocusChangeListener);
		reButton.setOnClickListener(mClickListener);
		reButton.setIndicatorImageView(mIndicatorImgView);
		mRadioButtons.add(reButton);
		
		mFragmentList.add(new MyOrderFragment());
		reButton = (MyTabRadioButton) findViewById(R.id.radio_button_2);
		reButton.setOnFocusChangeListener(mOnTabItemFocusChangeListener);
		reButton.setOnClickListener(mClickListener);
		reButton.setIndicatorImageView(mIndicatorImgView);
		mRadioButtons.add(reButton);
		
		mFragmentList.add(new MyCollectFragment(2, this));
		reButton = (MyTabRadioButton) findViewById(R.id.radio_button_3);
		reButton.setOnFocusChangeListener(mOnTabItemFocusChangeListener);
		reButton.setOnClickListener(mClickListener);
		reButton.setIndicatorImageView(mIndicatorImgView);
		mRadioButtons.add(reButton);

		mFragmentList.add(new AboutUsFragment());
		reButton = (MyTabRadioButton) findViewById(R.id.radio_button_4);
		reButton.setOnFocusChangeListener(mOnTabItemFocusChangeListener);
		reButton.setOnClickListener(mClickListener);
		reButton.setIndicatorImageView(mIndicatorImgView);
		mRadioButtons.add(reButton);

		// The pager shows the fragments in list order.
		LemonFragmentPagerAdapter adapter = new LemonFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, null);
		mViewPager.setAdapter(adapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int page) {
				selectedTabIndex = page;
				LogUtil.e("jsx=onPageSelected=", selectedTabIndex+"");
				RadioButton radioButton = mRadioButtons.get(page);
				radioButton.setChecked(true);
				if(selectedTabIndex == 0){
					((HeStudyBaseFragment)mFragmentList.get(selectedTabIndex)).setGridViewFocusable(false);
				}
			}
		});
		
		// Labels the tabs in order; the title array may hold at most four entries, or get(i)
		// fails.
		for(int i=0;i<userCatalogTitleList.length; i++){
			mRadioButtons.get(i).setText(userCatalogTitleList[i]);
		}

		// Check, focus and show the start tab before the first draw, so the header and page agree
		// from the start.
		mRadioButtons.get(selectedTabIndex).setChecked(true);
		mRadioButtons.get(selectedTabIndex).requestFocus();
		mViewPager.setCurrentItem(selectedTabIndex);
		//根据选中的tab，设置指示条的位置
		ViewTreeObserver vto = mRadioButtons.get(selectedTabIndex).getViewTreeObserver();
        // Layout sizes are not known until just before drawing, so the indicator is placed here.
        // It is centred under the tab: with a tab width of 200, a tab left edge of 100 and an
        // indicator width of 80, x = 100 + (200 - 80) / 2 = 160. The inited flag limits this to
        // the first pre-draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        	boolean inited = false;
            @Override
            public boolean onPreDraw() {
            	if (!inited) {
            		inited = true;
            		int width = mRadioButtons.get(selectedTabIndex).getMeasuredWidth();
            		int left = mRadioButtons.get(selectedTabIndex).getLeft();
            		int indicatorViewWidth = mIndicatorImgView.getMeasuredWidth();
            		left += (width - indicatorViewWidth) / 2;
            		ViewPropertyAnimator.animate(mIndicatorImgView).x(left).setDuration(0).start();
            	}
            	// Returning true lets the frame draw as usual.
            	return true;
            }
        });
	}

	@Override
	protected void onDestroy() {
		isDestory = true;
		super.onDestroy();
		// Stopping the timer prevents new ticks; removing messages drops ticks already queued,
		// which would otherwise touch views after destroy.
		mTimer.cancel();
		mTask.cancel();
		mHandler.removeCallbacksAndMessages(null);
		if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
	}

	/* dispatchKeyEvent 最先收到按键事件，这里记录当前获得焦点的view */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only logs the focused view; the event then goes through the normal dispatch, which
		// reaches onKeyDown.
		View view = getCurrentFocus();
		
		Log.d("jsx=focused", view+"");
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every branch below casts the page fragment to HeStudyBaseFragment, so each page that
		// takes part must extend it. A return of true stops the key; super lets the system move
		// focus.
		int curIndex = mViewPager.getCurrentItem();
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//如果是我的收藏当前页面，按返回键先交给我的收藏处理
			if(curIndex == 2){
				//取出当前正在显示的那个Fragment
				HeStudyBaseFragment fragment = (HeStudyBaseFragment)(mFragmentList.get(curIndex));
				// Back on the collections page is offered to its fragment first. If the fragment
				// consumes it, the indicator is hidden and the activity stays open.
				boolean result = fragment.needHandleMainActivityKeyEvent(keyCode);
				if(result == true){ //如果处理了这个事件那就直接返回
					mIndicatorImgView.setVisibility(View.INVISIBLE);
					return true;
				}else{
					Log.v("keyEvent", "curIndex"+curIndex+"你按下了向返回键" + mRadioButtons.get(curIndex).isFocused() + curIndex);
					return super.onKeyDown(keyCode, event);
				}
			}
			return super.onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			// History page: left sends focus to the tab. Up goes to the fragment first and falls
			// back to the tab. Right and other keys use the default handling.
			if(curIndex == 0){
				//如果切换到页面0,向右还是有效 
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ){
					LogUtil.e("jsx=onkeydown=", "KEYCODE_DPAD_LEFT");
					mIndicatorImgView.setVisibility(View.VISIBLE);
					mRadioButtons.get(curIndex).requestFocus();
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
					//取出当前正在显示的那个Fragment
					HeStudyBaseFragment fragment = (HeStudyBaseFragment)(mFragmentList.get(curIndex));
					boolean result = fragment.needHandleMainActivityKeyEvent(keyCode);
					//如果处理了这个事件那就直接返回
					if(result == true){ 
						return true;
					}else{
						mIndicatorImgView.setVisibility(View.VISIBLE);
						mRadioButtons.get(curIndex).requestFocus(); //获得焦点
						return true;
					}
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
					// Down asks the database for play history. If there is none, focus returns to
					// the tab. Otherwise the indicator is hidden and the fragment gets the key.
					// Both outcomes consume it.
					List<PlayHistory> mItemPlayHistoriyList = DBHelper.getInstance(this).getAllPlayHistory();
					//如果没有播放历史
					if (mItemPlayHistoriyList.isEmpty()) { 
						//执行跟上面一样的事情
						mIndicatorImgView.setVisibility(View.VISIBLE);
						mRadioButtons.get(curIndex).requestFocus(); // 获得焦点
						return true;
					}else{
						//取出当前正在显示的那个Fragment
						HeStudyBaseFragment fragment = (HeStudyBaseFragment)(mFragmentList.get(curIndex));
						//播放历史有数据，隐藏指示条，向下键交给fragment处理
						Log.v("playHistory", "背景消失");
						mIndicatorImgView.setVisibility(View.INVISIBLE);
						boolean result = fragment.needHandleMainActivityKeyEvent(keyCode);
						//如果处理了这个事件那就直接返回
						if(result == true){ 
							return true;
						}else{
							return true;
						}
					}
				}else{
					LogUtil.e("jsx=onkeydown=", "系统");
					return super.onKeyDown(keyCode, event);
				}
			}else if(curIndex == 1){
				// Orders page: up and down go to the fragment. Up always continues to the default
				// handling as well, and moves focus to the tab when the fragment declines. Down
				// stops only when the fragment consumes it.
				if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
					//取出当前正在显示的那个Fragment
					HeStudyBaseFragment fragment = (HeStudyBaseFragment)(mFragmentList.get(curIndex));
					boolean result = fragment.needHandleMainActivityKeyEvent(keyCode);
					if(result == true){ 
						return super.onKeyDown(keyCode, event);
					}else{
						mIndicatorImgView.setVisibility(View.VISIBLE);
						mRadioButtons.get(curIndex).requestFocus();  //获得焦点
						return super.onKeyDown(keyCode, event);
					}
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
					//取出当前正在显示的那个Fragment
					HeStudyBaseFragment fragment = (HeStudyBaseFragment)(mFragmentList.get(curIndex));
					boolean result = fragment.needHandleMainActivityKeyEvent(keyCode);
					if(result == true){ 
						// 不向下传递事件
						mIndicatorImgView.setVisibility(View.INVISIBLE);
						return true;
					}else{
						return super.onKeyDown(keyCode, event);
					}
				}else{
					LogUtil.e("jsx=onkeydown=", "系统" + keyCode);
					return super.onKeyDown(keyCode, event);
				}
			}else if(curIndex == 2){
				//如果我的收藏页面  向左向右不处理
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					return super.onKeyDown(keyCode, event);
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
					//取出当前正在显示的那个Fragment
					HeStudyBaseFragment fragment = (HeStudyBaseFragment)(mFragmentList.get(curIndex));
					boolean result = fragment.needHandleMainActivityKeyEvent(keyCode);
					//如果处理了这个事件那就直接返回
					if(result == true){
						return true;
					}else{  
						mIndicatorImgView.setVisibility(View.VISIBLE);
						mRadioButtons.get(curIndex).requestFocus();  // 获得焦点
						return true;
					}
				}else{
					//如果是向下键 先判断有无数据，如果有就交给fragment处理 没有就让tab获得焦点
					List<MyCollect> mItemCollectList = DBHelper.getInstance(this).getMyCollectList();
					if(mItemCollectList.isEmpty()){
						//执行跟上面一样的事情
						mIndicatorImgView.setVisibility(View.VISIBLE);
						mRadioButtons.get(curIndex).requestFocus(); // 获得焦点
						return true;
					}else{
						//如果我的收藏列表有数据 隐藏指示条  处理，并不向下执行 
						//取出当前正在显示的那个Fragment
						HeStudyBaseFragment fragment = (HeStudyBaseFragment)(mFragmentList.get(curIndex));
						mIndicatorImgView.setVisibility(View.INVISIBLE);
						boolean result = fragment.needHandleMainActivityKeyEvent(keyCode);
						//如果处理了这个事件那就直接返回
						if(result == true){ 
							return true;
						}else{
							return true;
						}
					}
				}
			}else if(curIndex == 3){
				//关于我们界面
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					//取出上一个tab的Fragment
					HeStudyBaseFragment fragment = (HeStudyBaseFragment)(mFragmentList.get(curIndex-1));
					boolean result = fragment.needHandleMainActivityKeyEvent(keyCode);
					if(result == true){ 
						//处理焦点到上一个tab,重写向左键相应事件
						mRadioButtons.get(curIndex - 1).requestFocus();
						return true;
					}else{
						return super.onKeyDown(keyCode, event);
					}
				}else{
					//向上 向下 向右键 都让当前tab获得焦点
					mRadioButtons.get(curIndex).requestFocus();
					return true;
				}
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Returns true when any of the four tabs holds focus, stopping at the first.
	 */
	public boolean isTabFocused()
	{
		boolean isFocused = false;
		for(int i=0; i<mRadioButtons.size(); i++)
		{
			if(mRadioButtons.get(i).isFocused())
			{
				isFocused = true;
				break;
			}
		}
		return isFocused;
	}
	
	/**
	 * Shows page index, checks and focuses its tab, and makes the indicator visible again. The
	 * index must be 0 to 3.
	 */
	public void tabRequestFocus(int index)
	{
		mViewPager.setCurrentItem(index);
		mRadioButtons.get(index).setChecked(true);
		mRadioButtons.get(index).requestFocus();
		mIndicatorImgView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelInit channelInit = new ChannelInit();
		channelInit.channelOnPause(this, UserListActivity.class.getName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ChannelInit channelInit = new ChannelInit();
		channelInit.channelOnResume(this, UserListActivity.class.getName());
	}
}
