/*
 * Shows a second-level channel page: a vertical list of third-level categories on the left and a
 * vertical ViewPager of ChannelFragment pages on the right. onCreate reads the class ids and name
 * from the intent and builds the views. When both classId and subClassId are present it requests
 * the category list, and the presenter answers through onSuccess or onFailure. Focusing a category
 * creates its ChannelFragment the first time and pages the ViewPager to it. Key handlers move
 * focus between the list and the current fragment, using edge flags from onItemSelected and the
 * readiness flag set by onInitiated.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.serianumber.ChannelInit;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.SubChannelCategoryAdapter;
import com.chinamobile.hestudy.adapter.UFragmentStatePagerAdapter;
import com.chinamobile.hestudy.model.ClassInfo;
import com.chinamobile.hestudy.model.result.ContentCategoryInfo;
import com.chinamobile.hestudy.fragment.ChannelFragment;
import com.chinamobile.hestudy.libinterface.OnItemFocusChangeListener;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.VerticalPageTransformer;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.ChannelCode;
import com.chinamobile.hestudy.utils.LogUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道fragment页面
 */
public class ChannelFragmentActivity extends FragmentActivity implements IView,ChannelFragment.FragmentListener {
	
	/**
	 * Sent as the "count" field of the category request, next to start.
	 */
	private static int COUNT = 1;

	/**
	 * Intent extra keys; the same keys are reused as argument keys for the fragments built in
	 * addNewFragment.
	 */
	public static final String INTENT_CLASS_ID="class_id";

	public final static String INTENT_SUBCLASS_ID = "subclass_id";

	public final static String INTENT_CLASS_NAME = "class_name";

	public final static String INTENT_RECOMMEND_ID = "recommend_id";

	public final static String INTENT_CATALOG_ID = "catalog_id";

	public final static String INTENT_INDEX = "index";

	private RecyclerView mChannelCategoryRv;
	private ViewPager mViewPager;

	private UFragmentStatePagerAdapter mFragmentStatePagerAdapter;
	private SubChannelCategoryAdapter mSubChannelCategoryAdapter;

	/**
	 * Pages are stored in creation order, not list order; mFragmentIndex maps a category position
	 * to its page in mFragmentList, e.g. focusing position 0 and then 3 gives {0→0, 3→1}, so page
	 * 1 shows category 3.
	 */
	private List<Fragment> mFragmentList = new ArrayList<>();
	private Map<Integer, Fragment> mFragmentMap = new HashMap<>();
	private Map<Integer, Integer> mFragmentIndex = new HashMap<>();

	private LinearLayoutManager mLinearLayoutManager;

	/**
	 * Replaced as a whole in onSuccess by the server's third-level list.
	 */
	private List<ClassInfo> mClassInfoBeans = new ArrayList<>();

	//页面标题
	private String classId;
	private String subClassId;
	private String className;
	//精品推荐单独处理使用
	private String recommendId;

	private String catalogId;

	private TextView mTvIcon;
	private ImageView mTitleIcon;

	/**
	 * Both are passed to the request unchanged; nothing in this class advances them.
	 */
	private int start = 1;
	private int page = 0;

	/**
	 * Edge flags reported by the current fragment through onItemSelected; dispatchKeyEvent uses
	 * left to return focus to the list and swallows up, down or right when the matching flag is
	 * set.
	 */
	private boolean left = false;
	private boolean right = false;
	private boolean top = false;
	private boolean bottom = false;

	/**
	 * Category count after filtering; onKeyDown compares index with itemCount - 1 to detect the
	 * last item.
	 */
	private int itemCount;
	/**
	 * True while focus is in the category list; cleared when RIGHT hands focus to a fragment, set
	 * again when a list item gains focus.
	 */
	private boolean focused = true;
	private TextView mBtnSearch;
	/**
	 * Chooses the unfocused item style in setAnimation: true while focus moves inside the list,
	 * false while the fragment holds focus, so the left item keeps a selected background.
	 */
	private volatile boolean indexChange = true;
	
	/**
	 * Parsed from the INTENT_INDEX string extra and handed to the list adapter; stays 0 when the
	 * extra is missing or not all digits.
	 */
	private int thirdClassIndex;

	private LinearLayout mContentLayout;
	private LinearLayout mLeftLl;
	/**
	 * Position of the last focused category; also compared with a newly focused position to pick
	 * the fragment orientation.
	 */
	private int index;
	
	/**
	 * Cleared whenever a fragment is created and set by onInitiated; while false, dispatchKeyEvent
	 * consumes DPAD_RIGHT so focus can't enter an unready fragment.
	 */
	private boolean isFinished = false;
	
	/**
	 * Time of the last key accepted by onKeyDown, used for its 200 ms debounce.
	 */
	private long mLastKeyDownTime = 0;
	
	private String datadotting=""; //数据统计扩展参数

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置背景图
		getWindow().setBackgroundDrawableResource(R.drawable.bg);
		setContentView(R.layout.activity_channel_fragment);
		Bundle bundle = getIntent().getExtras();
		// Read apart from the bundle so it stays "" when absent; it is appended to the request URL
		// and passed on to fragments and to search.
		if(getIntent().getStringExtra("datadotting")!=null){
			datadotting=getIntent().getStringExtra("datadotting");
		}
		if (bundle != null) {
			 classId = bundle.getString(INTENT_CLASS_ID);
			 subClassId = bundle.getString(INTENT_SUBCLASS_ID);
			 className = bundle.getString(INTENT_CLASS_NAME);
			 recommendId = bundle.getString(INTENT_RECOMMEND_ID);
			catalogId = bundle.getString(INTENT_CATALOG_ID);
			String indexStr=bundle.getString(INTENT_INDEX);
			// isNumeric returns true for "", so the isEmpty check is what keeps parseInt away from
			// empty input; "2a" is rejected and leaves the index at 0.
			if (!TextUtils.isEmpty(indexStr) && isNumeric(indexStr)) {
				thirdClassIndex = Integer.parseInt(indexStr);
			}
		}
		// Runs after the extras are read, because initData uses classId, subClassId and
		// thirdClassIndex.
		init();
	}

	@Override
	public void onSuccess(String result, int... args) {
		// args[0] is the request code; getContentClass sends 0, and other codes are ignored.
		if(args[0]==0){
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			}
			ContentCategoryInfo bean = GetJsonToJavaBean.getInstance().transition(result,ContentCategoryInfo.class);
			mClassInfoBeans = bean.getThirdLevelClassList();
			itemCount = mClassInfoBeans.size();
			//屏蔽“J0140010”用户的开心动画
			if("J0140010".equals(ChannelCode.ChannelCodeByPre(this)) && "亲子幼儿".equals(className)){
                for(int i =0;i<mClassInfoBeans.size();i++){
                    if("开心动画".equals(mClassInfoBeans.get(i).getClassName())){
                        mClassInfoBeans.remove(i);
                        break;
                    }
                }
                itemCount = mClassInfoBeans.size();
			}
			// The adapter is filled and attached only here, so the list stays empty until a
			// non-empty response arrives; an empty one shows the network error stub instead.
			if (itemCount == 0) {
				ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_layout);
				viewStub.inflate();
			} else {
				mSubChannelCategoryAdapter.add(0, itemCount, mClassInfoBeans);
				mChannelCategoryRv.setAdapter(mSubChannelCategoryAdapter);
				mContentLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onFailure(int... args) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
		}
		// Any failed request shows the network error stub.
		ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_layout);
		viewStub.inflate();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// initView must come first, since initData and initEvent use the views it looks up.
		initView();
		initData();
		initEvent();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mContentLayout = findViewById(R.id.content_layout);
		
		mBtnSearch = findViewById(R.id.btn_search);
		mChannelCategoryRv = findViewById(R.id.channel_category_rv);
		mTvIcon = findViewById(R.id.tv_icon);
		mViewPager = findViewById(R.id.view_pager);
		mLeftLl = findViewById(R.id.left_ll);
		mTitleIcon = findViewById(R.id.title_icon);
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		//init title data
		initTitle();
		//init classList data
		mSubChannelCategoryAdapter = new SubChannelCategoryAdapter(
				ChannelFragmentActivity.this, R.layout.sub_channel_category_item,thirdClassIndex);
		mLinearLayoutManager = new LinearLayoutManager(ChannelFragmentActivity.this,
				LinearLayoutManager.VERTICAL, false);
		mChannelCategoryRv.setLayoutManager(mLinearLayoutManager);
		mChannelCategoryRv.setHasFixedSize(true);
		//init channel list data
		initViewPager();
		// Without both ids no request is made and the list stays empty.
		if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(subClassId)) {
			getContentClass();
		}
	}

	private void initTitle() {
		// Maps a subClassId to its title icon; an id not in the map leaves the layout's image
		// unchanged.
		Map<String, Integer> iconMap = new HashMap<>();
		iconMap.put("70999", R.drawable.infant_education);
		iconMap.put("71001", R.drawable.professional_life);
		iconMap.put("71003", R.drawable.healthy_life);
		iconMap.put("71039", R.drawable.primary_education);
		iconMap.put("71040", R.drawable.secondary_education);
		//Display classification
		if (!TextUtils.isEmpty(className))
			mTvIcon.setText(className);
		//set classification icon
		if (iconMap.containsKey(subClassId)) {
			mTitleIcon.setImageResource(iconMap.get(subClassId));
		}
	}

	/**
	 * 请求服务器，获取channel列表
	 */
	private void getContentClass() {
		JSONObject json = new JSONObject();
		try {
			json.put("classId", classId);
			json.put("subClassId", subClassId);
			json.put("start", start);
			json.put("count", COUNT);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Request code 0 comes back as args[0] in onSuccess.
			PresenterHolder.getInstance().createPresenter(this).
					fetchData("http://m.learning.example/client/interface/getContentClass"+datadotting,
							json, 0, page);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void initEvent() {
		mSubChannelCategoryAdapter.setOnItemFocusChangeListener(new OnItemFocusChangeListener(){

			@Override
			public void onItemFocusChanged(ViewGroup parent, View itemView,
					Object itemData, int position, boolean hasFocus) {
				// 1 when focus moves to a smaller position, 0 otherwise; e.g. index 3 then
				// position 1 gives 1. The value goes to the fragment's arguments or its
				// setOrientation.
				int orientation;
				setAnimation(itemView, hasFocus, indexChange);
				if (hasFocus) {
					if (position < index) {
						orientation = 1;
					} else {
						orientation = 0;
					}
					focused = true;
					index = position;
					LogUtil.d("jsx=true", "position = " + position
							+ ";hasFocus =" + hasFocus);
					if (itemData instanceof ClassInfo) {
						String thirdLevelClassId = ((ClassInfo) itemData)
								.getClassId();
						// Fragments are made lazily the first time their position gains focus;
						// isFinished is cleared so RIGHT stays blocked until the new fragment
						// reports ready.
						if (!mFragmentIndex.containsKey(position)) {
							isFinished = false;
							addNewFragment(position, thirdLevelClassId, orientation);
						}
						// Checked again so a just-created fragment is shown at once with a smooth
						// scroll.
						if(mFragmentIndex.containsKey(position)) {
							((ChannelFragment)mFragmentList.get(mFragmentIndex.get(position)))
									.setOrientation(orientation);
							mViewPager.setCurrentItem(mFragmentIndex.get(position), true);
						}
					}
				}
			}

	    });
		
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(ChannelFragmentActivity.this, SearchActivity.class);
				// The "-channel" suffix is added only when an extension parameter was received.
				if (!"".equals(datadotting)) {
					intent.putExtra("datadotting", datadotting+"-channel");
				}
				startActivity(intent);
			}

		});
	}

	/**
	 * Focused items get the rounded background and white text; unfocused items get no background
	 * and the title color when indexChange is true, or select_btn_2 and the middle text color when
	 * it is false.
	 */
	private void setAnimation(View itemView, boolean hasFocus,
			boolean indexChange) {
		if (itemView != null) {
			TextView mTextView = itemView
					.findViewById(R.id.channel_category_tv);
			int bgId;
			int textColor;
			if (hasFocus) {
				bgId = R.drawable.round_corner_rectangle;
				textColor = R.color.white;
			} else {
				if (indexChange) {
					bgId = 0;
				} else {
					bgId = R.drawable.select_btn_2;
				}
				if (indexChange) {
					textColor = R.color.item_title_color;
				} else {
					textColor = R.color.item_text_middle_color;
				}
			}
			itemView.setBackgroundResource(bgId);
			if (mTextView != null)
				mTextView.setTextColor(getResources().getColor(textColor));
		}
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		//item list fragment adapter
		mFragmentStatePagerAdapter = new UFragmentStatePagerAdapter(getSupportFragmentManager(), mFragmentList);

		mViewPager.setPageTransformer(true, new VerticalPageTransformer());
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Keeps up to two pages on each side of the current one attached.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mFragmentStatePagerAdapter);
	}

	/**
	 * Position 0 receives catalogId and recommendId instead of a third-level id; each new page is
	 * appended and its page index recorded before the adapter is notified.
	 */
	private void addNewFragment(int position, String thirdLevelId, int orientation) {
		ChannelFragment fragment = new ChannelFragment();
		Bundle bundle = new Bundle();
		bundle.putString("datadotting", datadotting); //扩展参数字段
		bundle.putString(INTENT_CLASS_ID, classId);
		bundle.putString(ChannelFragment.SECOND_LEVEL_CLASS_ID, subClassId);
		bundle.putInt(INTENT_INDEX, position);
		bundle.putInt(ChannelFragment.ORIENTATION, orientation);
		if (position == 0) {
			bundle.putString(INTENT_CATALOG_ID, catalogId);
			bundle.putString(INTENT_RECOMMEND_ID, recommendId);
		} else {
			bundle.putString(ChannelFragment.THIRD_LEVEL_CLASS_ID, thirdLevelId);
		}
		fragment.setArguments(bundle);
		mFragmentList.add(fragment);
		mFragmentIndex.put(position, mFragmentList.size()-1);
		mFragmentStatePagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Check is the string contain number or not
	 *
	 * @param str
	 * @return if string only contain number ,return true
	 */
	private boolean isNumeric(String str) {
		// Scans from the last character; "" returns true, "12" true, "1-2" false.
		// Character.isDigit also accepts non-ASCII digits.
		int i = str.length();
		boolean b = true;
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				b = false;
				break;
			}
		}
		return b;
	}

	

	@Override
	public void onItemSelected(boolean left, boolean right, boolean top,
			boolean bottom) {

		// Kept for dispatchKeyEvent; reset clears them once focus returns to the list.
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	public void onInitiated(int index ,boolean result) {
		// Any successful report sets isFinished; the index argument is not checked.
		if (result) {
			isFinished = true;
			
		}
	}

	@Override
	public void onFragmentDestroied(int index) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this view from PresenterHolder once destroyed.
		PresenterHolder.getInstance().remove(this);
	}



	private void reset() {
		left = false;
		right = false;
		top = false;
		bottom = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		long keyDownTime = System.currentTimeMillis();
		boolean result=true;
		// A key within 200 ms of the last accepted one is consumed and does not move the
		// timestamp, e.g. keys at 0, 150 and 250 ms: 150 is dropped, 250 is handled.
		if(keyDownTime-mLastKeyDownTime<200){
		}else{
			mLastKeyDownTime=keyDownTime;
		// RIGHT from the list hands the key to the current fragment and blocks the list's children
		// from focus, so focus can't fall back into the list.
		if (focused && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& mFragmentIndex.containsKey(index)) {
			ChannelFragment fragment = (ChannelFragment) mFragmentList.get(mFragmentIndex.get(index));
			focused = false;
			indexChange = false;
			
			mLeftLl
			.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			result=fragment.handleOnKeyDown(keyCode, event);
			
		}  else if (focused && index == itemCount - 1
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				&& mBtnSearch != null && !mBtnSearch.isFocused()) {
			// 标签列表焦点滑出列表
			
		} 
		else {
			result=super.onKeyDown(keyCode, event);
		}
		}
		return result;
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs before onKeyDown; DPAD_RIGHT is consumed, down and up alike, until the current
		// fragment reports ready.
		boolean result=true;
		// 如果fragment未初始化完成，则键盘右键无效
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		if (! isFinished && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			
		}
		else{
			if (action == KeyEvent.ACTION_DOWN) {
				// LEFT at the fragment's edge reopens the list to focus and focuses the last
				// category, if its view is still laid out, then clears the edge flags.
				if (left && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						&& mLinearLayoutManager != null
						&& mLinearLayoutManager.findViewByPosition(index) != null) {
					mLeftLl
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					indexChange = true;
					mLinearLayoutManager.findViewByPosition(index)
							.requestFocus();
					reset();
				} else if ((top && keyCode == KeyEvent.KEYCODE_DPAD_UP)
						|| (bottom && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
						|| (right && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
				} else {
					result=super.dispatchKeyEvent(event);
				}
			} else {
				result=super.dispatchKeyEvent(event);
			}
		}
		
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// ChannelInit gets matching pause and resume calls tagged with this class name.
		ChannelInit mChannelInit = new ChannelInit();
		mChannelInit.channelOnPause(this, ChannelFragmentActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelInit mChannelInit = new ChannelInit();
		mChannelInit.channelOnResume(this, ChannelFragmentActivity.class.getName());
	}

}
