/*
 * Shows one page of a paged channel as a 4-column, focus-driven grid and fills it page by page
 * from remote requests. On index 0 it first requests catalog info, keeps two child catalogs as
 * grid headers, then pages that catalog's content; other indices page content by class. Responses
 * come back through onSuccess and onFailure tagged with a request kind (0 catalog info, 1 catalog
 * content, 2 class content) and the page number. Focus changes drive paging, the vertical scroll
 * bar, edge reports to the host activity and the shake on DPAD_UP. Loaded lists live in fields, so
 * a rebuilt view can refill its adapter without new requests.
 */
package com.chinamobile.hestudy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.BBCTopicActivity;
import com.chinamobile.hestudy.activity.BrandActivity;
import com.chinamobile.hestudy.activity.CattlePeopleLectureActivity;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.activity.RecommendActivity;
import com.chinamobile.hestudy.activity.Template3AC;
import com.chinamobile.hestudy.activity.TemplateActivity;
import com.chinamobile.hestudy.activity.TopicListActivity;
import com.chinamobile.hestudy.activity.UESActivity;
import com.chinamobile.hestudy.adapter.DetailInfoAdapter;
import com.chinamobile.hestudy.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.chinamobile.hestudy.adapter.HeaderSpanSizeLookup;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.libinterface.EffectBridge;
import com.chinamobile.hestudy.libinterface.OnItemClickListener;
import com.chinamobile.hestudy.libinterface.OnItemFocusChangeListener;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.GridRecyclerView;
import com.chinamobile.hestudy.ui.VerticalSeekBar;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IView so the presenter created by PresenterHolder can deliver responses to onSuccess
 * and onFailure.
 */
public class ChannelFragment extends BasePageFragment implements IView {

	/**
	 * Keys under which the host passes this page's setup in the fragment arguments, read once in
	 * onCreate; the request suffix travels under the literal key datadotting instead.
	 */
	public static final String CATALOG_ID = "catalog_id";
	public static final String SECOND_LEVEL_CLASS_ID = "second_level_class_id";
	public static final String THIRD_LEVEL_CLASS_ID = "third_level_class_id";
	public static final String INDEX = "index";
	public static final String CLASS_ID = "class_id";
	public static final String RECOMMEND_ID = "recommend_id";
	public static final String ORIENTATION = "orientation";
	// View
	private GridRecyclerView mRecyclerView;
	private VerticalSeekBar mVerticalSeekbar;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingImg;
	/**
	 * Frame animation taken from the loading image's background; it runs while the first page is
	 * pending, and also during later class-content requests.
	 */
	private AnimationDrawable mAnimationDrawable;
	private EffectBridge mRecyclerViewBridge;
	private LayoutAnimationController mLayoutAnimationController;
	// Adapter
	private DetailInfoAdapter mRecyclerViewAdapter;
	private GridLayoutManager mGridLayoutManager;
	// 通信
	private FragmentListener mFragmentListener;
	private Context mContext;
	// 标识
	private int index;
	/**
	 * Catalog id sent with the catalog-info request on index 0.
	 */
	private String recommendId;
	/**
	 * Set once the stored item count equals the server total; stops fetchMoreData from asking for
	 * more.
	 */
	private boolean finished = false;
	/**
	 * Accumulates every page received; because fields outlive onDestroyView, a non-empty list on
	 * the next onCreateView makes initData rebuild the adapter from memory instead of requesting
	 * again.
	 */
	private List<ContentInfoBean> mContentInfoBeans = new ArrayList<ContentInfoBean>();
	/**
	 * Holds at most two child catalogs, filled only by the first catalog-info response on index 0;
	 * they become the grid headers.
	 */
	private List<CatalogInfoBean.CatalogInfo> mCatalogInfoBeans = new ArrayList<>();
	private String classId;
	private String secondLevelClassId;
	private String thirdLevelClassId;
	private String catalogId;
	/**
	 * Page size sent as count; initData's literal 24 assumes the same value.
	 */
	private static final int COUNT = 24;
	/**
	 * page counts pages requested and is echoed back in responses; start is the 1-based server
	 * offset of the next page, so page p starts at 1 + (p - 1) * 24.
	 */
	private int page = 1, start = 1;
	/**
	 * headerCount is the number of catalog headers added on index 0 (0 or 2), and 0 otherwise.
	 */
	private int orientation, headerCount = 0;
	private List<String> mFooterList = new ArrayList<>();
	/**
	 * Total reported by the latest content response; setProgress and the edge tests measure the
	 * grid with it.
	 */
	private int itemTotalCount; // 总共数据
	/**
	 * Last focused adapter position, used by handleOnKeyDown to restore focus.
	 */
	private int location = 0;
	/**
	 * Last item view an edge test matched; shakeAnimationY shakes it on DPAD_UP.
	 */
	private View mView;
	// 日志时间
	private long startTime = 0;
	/**
	 * When non-empty, appended to every request URL and forwarded with "-channel" added to opened
	 * activities.
	 */
	private String datadotting = "";

	/**
	 * Host activity callbacks: onInitiated tells whether the first load of page index succeeded,
	 * onItemSelected which grid edges the focused item touches.
	 */
	public interface FragmentListener {
		void onInitiated(int id, boolean visibility);

		void onItemSelected(boolean left, boolean right, boolean top,
				boolean bottom);

		void onFragmentDestroied(int index);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless the host activity implements FragmentListener; the
		// application context is kept so it outlives the activity.
		mFragmentListener = (FragmentListener) getActivity();
		mContext = context.getApplicationContext();
		LogUtil.d("lifeCycle", index + "--onAttach");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("lifeCycle", index + "--onCreate");
		// Without arguments the defaults stay: index 0 takes the catalog path and orientation 0
		// picks the down animation.
		Bundle arguments = getArguments();
		if (arguments != null) {
			index = arguments.getInt(INDEX);
			classId = arguments.getString(CLASS_ID);
			secondLevelClassId = arguments.getString(SECOND_LEVEL_CLASS_ID);
			thirdLevelClassId = arguments.getString(THIRD_LEVEL_CLASS_ID);
			catalogId = arguments.getString(CATALOG_ID);
			recommendId = arguments.getString(RECOMMEND_ID);
			orientation= arguments.getInt(ORIENTATION);
			datadotting=arguments.getString("datadotting");
		}
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LogUtil.d("lifeCycle", index + "--onCreateView");
		mRootView = inflater.inflate(R.layout.fragment_channel, container,
				false);
		// Must run after mRootView is inflated, since initView looks up its children there.
		init();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("lifeCycle", index + "--onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d("lifeCycle", index + "--onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("lifeCycle", index + "--onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d("lifeCycle", index + "--onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d("lifeCycle", index + "--onStop");
	}

	private void init() {
		// Order matters: views must exist before initData uses them, and the adapter must exist
		// before initEvent registers listeners on it.
		initView();
		initData();
		initEvent();
	}

	@Override
	public void fetchData() {
	}

	/**
	 * Only affects layout animations loaded afterwards, in initData or the next time the page
	 * becomes visible.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		
	}
	

	// 初始化View
	private void initView() {
		mLoadingLayout = (LinearLayout) mRootView
				.findViewById(R.id.loading_layout);
		mRecyclerView = (GridRecyclerView) mRootView
				.findViewById(R.id.recyclerView);
		mVerticalSeekbar = (VerticalSeekBar) mRootView
				.findViewById(R.id.vertical_seekbar);
		mLoadingImg = (ImageView) mRootView.findViewById(R.id.loadingTV);
		// Requires the loading image's background to be an AnimationDrawable, or the cast fails.
		mAnimationDrawable = (AnimationDrawable) mLoadingImg.getBackground();

	}

	protected void initData() {
		mRecyclerViewBridge = new EffectBridge(R.id.scale_zone,
				R.id.study_count_ll, R.id.item_title,
				1.05F);
		mGridLayoutManager = new GridLayoutManager(getContext(),
				4);
		mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		// Separate layouts are given for content items, headers and footers.
		mRecyclerViewAdapter = new DetailInfoAdapter(getContext(),
				R.layout.recyclerview_item, R.layout.recyclerview_header_item,
				R.layout.recyclerview_footer_item);
		mRecyclerView.setAdapter(mRecyclerViewAdapter);
		// The span lookup reads the adapter back from the view, so setAdapter must come first; it
		// gets the 4-column span count.
		mGridLayoutManager
				.setSpanSizeLookup(new HeaderSpanSizeLookup(
						(HeaderAndFooterRecyclerViewAdapter) mRecyclerView
								.getAdapter(), mGridLayoutManager
								.getSpanCount()));

		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		// Orientation 1 selects the upward layout animation; any other value the downward one.
		if(orientation==1){
			mLayoutAnimationController = AnimationUtils.loadLayoutAnimation(getContext(),
					R.anim.gridview_up_anim);
		}
		else{
			mLayoutAnimationController = AnimationUtils.loadLayoutAnimation(getContext(),
					R.anim.gridview_down_anim);
		}

		// An empty list means a first load; otherwise the view was rebuilt over data already held.
		if (mContentInfoBeans== null||mContentInfoBeans.size()==0) {
			// The loader appears only for page 1, so a rebuild after paging doesn't show it.
			if (page == 1 && mAnimationDrawable != null
					&& !(mAnimationDrawable.isRunning())) {
				mLoadingLayout.setVisibility(View.VISIBLE);
				mAnimationDrawable.start();
			}
			
			// Index 0 hides the scroll bar and starts the catalog-info request, whose success
			// chains to the first content page.
			if (index == 0) {
				mVerticalSeekbar.setVisibility(View.GONE);
				getCatalogInfo();
			} else {
				getContentListByClass();

			}

		} else {
			LogUtil.e("lifeCycle=jsx=", "不加载数据");
			LogUtil.e("lifeCycle=jsx=page", page + "");
			LogUtil.e("lifeCycle=jsx=itemTotalCount", itemTotalCount + "");
			if (index == 0) {
				mRecyclerViewAdapter.addHeader(0, mCatalogInfoBeans.size(),
						mCatalogInfoBeans);
				headerCount = mCatalogInfoBeans.size();
				start=1;
				mRecyclerViewAdapter.addItem(start,
						mContentInfoBeans.size(), mContentInfoBeans);
				// Restores start to the offset of the last page fetched: with 48 items, 1 + 48 -
				// 24 = 25, page 2's start, so the next fetchMoreData adds 24 and asks from 49.
				start+=mContentInfoBeans.size()-24;
			} else {
				start=1;
				mRecyclerViewAdapter.add(start,
						mContentInfoBeans.size(), mContentInfoBeans);
				start+=mContentInfoBeans.size()-24;
			}

		}
	}

	/**
	 * Requests the page at start of catalogId's content as kind 1 with the current page, so
	 * onSuccess appends it and adds the headers first when page is 1.
	 */
	private void getContentListByCatalog() {
		LogUtil.d("lifeCycle", "第" + index + "页第" + page + "次数据请求");
		JSONObject json = new JSONObject();
		try {
			json.put("catalogId", catalogId);
			json.put("channelCode", "");
			json.put("start", start);
			json.put("count", COUNT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			PresenterHolder
					.getInstance()
					.createPresenter(this)
					.fetchData("http://api.example/client/interface/getContentListByCatalog"+datadotting, json,
							1, page);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent as kind 0 with page 0; onSuccess then always issues the first catalog-content request,
	 * and a failure shows the error layout.
	 */
	private void getCatalogInfo() {
		JSONObject json = new JSONObject();
		try {
			// Describes recommendId's catalog, while catalogId names the catalog whose content is
			// paged.
			json.put("catalogId", recommendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			PresenterHolder.getInstance().createPresenter(this)
					.fetchData("http://api.example/client/interface/getCatalogInfo"+datadotting, json, 0, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * Requests the page at start of the class-filtered content as kind 2 with the current page.
	 */
	private void getContentListByClass() {
		LogUtil.d("lifeCycle", "第" + index + "页第" + page + "次数据请求");
		JSONObject json = new JSONObject();
		try {
			json.put("classId", classId);
			json.put("secondLevelClassId", secondLevelClassId);
			json.put("thirdLevelClassId", thirdLevelClassId);
			json.put("isCharge", "");
			json.put("start", start);
			json.put("count", COUNT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Only this request records startTime, which is why only kind 2 responses log a
			// duration.
			startTime = System.currentTimeMillis();
			PresenterHolder
					.getInstance()
					.createPresenter(this)
					.fetchData("http://api.example/client/interface/getContentListByClass"+datadotting, json,
							2, page);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 设置Recyclerview item点击事件
	protected void initEvent() {
		// On each focus gain the handler records the position, moves the scroll bar, may request
		// the next page and reports edges, in that order.
		mRecyclerViewAdapter
				.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
					@Override
					public void onItemFocusChanged(ViewGroup parent,
							View itemView, Object data, int position, boolean hasFocus) {
						setAnimation(itemView, hasFocus);
						if (hasFocus) {
							location = position;
							setProgress(position);
							fetchMoreData(position);
							callBack(position, itemView);

						}
					}
				});
		mRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, Object data,
					int position) {
				// Content items open DetailActivity with their content id.
				if (data instanceof ContentInfoBean) {
					String contentId = ((ContentInfoBean) data).getContentId();
					Intent intent = new Intent(getContext(),
							DetailActivity.class);
					intent.putExtra("content_id", contentId);
					// The suffix is forwarded only when non-empty.
					if(!"".equals(datadotting)){
						intent.putExtra("datadotting",datadotting+"-channel");					
					}
					startActivity(intent);

				}
				// Header catalogs are routed by description: an empty one does nothing, exact
				// codes pick their activity, one containing http: or https: opens UESActivity with
				// the description as URL, anything else opens TopicListActivity.
				if (data instanceof CatalogInfoBean.CatalogInfo) {
					String catalogId = ((CatalogInfoBean.CatalogInfo)data).getCatalogId();
					String catalogName = ((CatalogInfoBean.CatalogInfo)data).getCatalogName();
					String description = ((CatalogInfoBean.CatalogInfo)data).getDescription();
					LogUtil.e("jsx=ch=description", ""+description);
					if (!TextUtils.isEmpty(description)) {
						if ("MBHB".equals(description)) {
							Intent intent = new Intent(mContext, TemplateActivity.class);
							intent.putExtra("catagory_id",catalogId);
							intent.putExtra("catagory_title",catalogName);
							if(!"".equals(datadotting)){
								intent.putExtra("datadotting",datadotting+"-channel");					
							}	
							startActivity(intent);
						}else if(description.equals("MBPPG")){
							Intent intent=new Intent(mContext,BrandActivity.class);
							intent.putExtra("catagory_id",catalogId);
							startActivity(intent);
						}else if("mgxm1".equals(description)){
							Intent intent=new Intent(mContext, RecommendActivity.class);
							intent.putExtra("catalog_id",catalogId);
							if(!"".equals(datadotting)){
								intent.putExtra("datadotting",datadotting+"-channel");					
							}
							startActivity(intent);
						}else if("MGTJ".equals(description)){
							Intent intent=new Intent(mContext,Template3AC.class);
							intent.putExtra("catalog_id",catalogId);
							if(!"".equals(datadotting)){
								intent.putExtra("datadotting",datadotting+"-channel");					
							}
							startActivity(intent);
						}else if("dakahui".equals(description)){
							Intent intent=new Intent(mContext,CattlePeopleLectureActivity.class);
							intent.putExtra("catalog_id",catalogId);
							startActivity(intent);
						}else if("MBPP".equals(description)){
							// BBCTopicActivity receives its arguments in a bundle, with intro and
							// background left empty.
							Intent intent = new Intent(mContext, BBCTopicActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("catalogId", catalogId);
							bundle.putString("catalogName", catalogName);
							bundle.putString("catalogIntro", "");
							bundle.putString("catalogBg", "");
							intent.putExtras(bundle);
							if(!"".equals(datadotting)){
								intent.putExtra("datadotting",datadotting+"-channel");					
							}
							startActivity(intent);
						}else if(description.contains("http:")||description.contains("https:")){
							Intent intent=new Intent(mContext, UESActivity.class);
							intent.putExtra("intent_id",catalogId);
							intent.putExtra("ues_url",description);
							if(!"".equals(datadotting)){
								intent.putExtra("datadotting",datadotting+"-channel");					
							}
							startActivity(intent);
						}else{
							Intent intent=new Intent(mContext, TopicListActivity.class);
							intent.putExtra("intent_id",catalogId);
							intent.putExtra("intent_title",catalogName);
							if(!"".equals(datadotting)){
								intent.putExtra("datadotting",datadotting+"-channel");					
							}
							startActivity(intent);
						}
					}
					
				}
			}

			@Override
			public boolean onItemLongClick(ViewGroup parent, View view,
					Object data, int position) {
				// Returning false leaves long clicks unhandled.
				return false;
			}
		});

	}

	/**
	 * Uses a span of 4 to match the grid; each edge test that passes stores itemView in mView, and
	 * when none pass mView keeps the previous edge item.
	 */
	private void callBack(int position, View itemView) {
		boolean isLeft = isLeft(position, 4, itemView);
		boolean isRight = isRight(position, 4, itemView);
		boolean isTop = isTop(position, 4, itemView);
		boolean isBottom = isBottom(position, 4, itemView);
		if (mFragmentListener != null) {
			mFragmentListener.onItemSelected(isLeft, isRight, isTop, isBottom);
		}
	}

	/**
	 * 加载下一页数据
	 */
	private void fetchMoreData(final int position) {
		// Headers count, since adapter positions include them.
		int current_size = mContentInfoBeans.size()
				+ mCatalogInfoBeans.size();
		// Holds only while every page so far came back full: on page 1 with two headers, 24 + 2 =
		// 26 entries must be stored. A short page, or finished, stops further requests.
		if (page * COUNT + headerCount == current_size && !finished) {
			// With 26 entries, focus on positions 22 to 25 triggers page 2 with start 25.
			if (position > current_size - 5) {
				page++;
				start += COUNT;
				// Index 0 pages by catalog without showing the loader; other pages show it while
				// the class request runs.
				if (index == 0) {
					getContentListByCatalog();
				} else {
					mLoadingLayout.setVisibility(View.VISIBLE);
					mAnimationDrawable.start();
					getContentListByClass();
				}
			}
		}
	}

	// 设置每个item选中动效
	private void setAnimation(View itemView, boolean hasFocus) {
		mRecyclerViewBridge.setViewAnimation(itemView, hasFocus);
	}

	// 设置滚动条滚动高度
	private void setProgress(int position) {
		int progressMax;
		int progress;
		int fullRows = itemTotalCount / 4;
		int remainder = itemTotalCount % 4;
		int currentRow = position / 4;
		// Rows count from the bottom so the first row gets the maximum: 10 items give 2 full rows
		// and a partial, max 2, and position 5 (row 1) gives progress 1; with 8 items max is 1 and
		// position 0 gives 1.
		if (remainder == 0) {
			progressMax = fullRows - 1;
			progress = fullRows - currentRow - 1;
		} else {
			progressMax = fullRows;
			progress = fullRows - currentRow;
		}
		mVerticalSeekbar.setMax(progressMax);
		mVerticalSeekbar.setThumb(progress);
	}

	@Override
	public void onFailure(int... values) {
		// values[0] is the request kind and values[1] the page. Only a first-load failure swaps
		// in the network error layout; later pages show a toast instead.
		if (values[0] == 2) {
			// startTime is set only by getContentListByClass, so only kind 2 is timed.
			long failureDuration = System.currentTimeMillis() - startTime;
			Log.e("responseDuration", "failureDuration = " + failureDuration
					+ "ms");
		}
		// A catalog-info failure counts as a first-load failure, since no content request follows
		// it.
		if (values[1] == 1 || values[0] == 0) {
			if (mFragmentListener != null) {
				mFragmentListener.onInitiated(index, false);
			}
			if ((mAnimationDrawable != null)
					&& (mAnimationDrawable.isRunning())) {
				mAnimationDrawable.stop();
				mLoadingLayout.setVisibility(View.GONE);
			}
			// Inflates the network_error_layout stub into the page.
			ViewStub viewStub = (ViewStub) mRootView
					.findViewById(R.id.network_error_layout);
			viewStub.inflate();
		}else{
			ToastUtil.showToast(mContext,"数据加载失败,请稍后重试！");
		}
	}

	@Override
	public void onSuccess(String result, int... values) {
		// Catalog content page.
		if (values[0] == 1) {
			ContentListBean mContentListBean = GetJsonToJavaBean.getInstance()
					.transition(result, ContentListBean.class);
			// Integer.parseInt throws NumberFormatException if totalCount isn't a decimal integer.
			itemTotalCount = Integer.parseInt(mContentListBean.getTotalCount());
			if (values[1] == 1) {
				LogUtil.d("lifeCycle", "数据开始加载,共"
						+ itemTotalCount + "条数据！");
				// Headers go in before the first page's items, and headerCount is set so
				// fetchMoreData's size check matches.
				mRecyclerViewAdapter.addHeader(0, mCatalogInfoBeans.size(),
						mCatalogInfoBeans);
				headerCount=mCatalogInfoBeans.size();
			}
			mContentInfoBeans.addAll(mContentListBean.getContentList());
			// Passes start, the count just received and the whole accumulated list.
			mRecyclerViewAdapter.addItem(start,
					mContentListBean.getContentList().size(),
					mContentInfoBeans);
			LogUtil.d("lifeCycle",
					"第" + index + "页第" + values[1] + "次数据请求成功,返回"
							+ mContentListBean.getContentList().size() + "条数据!");
			// Equality with the server total marks the end of paging.
			if (mContentInfoBeans.size() == itemTotalCount) {
				finished = true;
				LogUtil.d("lifeCycle", "所有数据加载完成,共"
						+ mContentInfoBeans.size() + "条数据！");

			}
		}
		if (values[0] == 0) {
			CatalogInfoBean catalogInfoBean = GetJsonToJavaBean.getInstance()
					.transition(result, CatalogInfoBean.class);
			List<CatalogInfoBean.CatalogInfo> catalogInfo = catalogInfoBean
					.getCatalogInfo().getChildren();
			// Headers are taken only when at least two children exist and none are stored yet;
			// otherwise index 0 shows content without headers and headerCount stays 0.
			if (mCatalogInfoBeans.isEmpty() && catalogInfo!=null&& catalogInfo.size()>1) {
					mCatalogInfoBeans.add(catalogInfoBean.getCatalogInfo()
							.getChildren().get(0));
					mCatalogInfoBeans.add(catalogInfoBean.getCatalogInfo()
							.getChildren().get(1));
			}
			// Content is requested whether or not headers were found.
			getContentListByCatalog();
		}
		if (values[0] == 2) {
			long successDuration = System.currentTimeMillis() - startTime;
			Log.e("responseDuration", "successDuration = " + successDuration
					+ "ms");
			ContentListBean mContentListBean = GetJsonToJavaBean.getInstance()
					.transition(result, ContentListBean.class);
			mContentInfoBeans.addAll(mContentListBean.getContentList());
			// Class pages are added without headers.
			mRecyclerViewAdapter.add(start, mContentListBean
					.getContentList().size(), mContentInfoBeans);
			itemTotalCount = Integer.parseInt(mContentListBean.getTotalCount());
			if (values[1] == 1) {
				LogUtil.d("lifeCycle", "数据开始加载,共"
						+ itemTotalCount + "条数据！");
			}
			LogUtil.d("lifeCycle", "第" + index + "页第" + values[1] + "次数据请求成功,返回"
					+ mContentListBean.getContentList().size() + "条数据!共"
					+ itemTotalCount);
			if (mContentInfoBeans.size() == itemTotalCount) {
				finished = true;
				LogUtil.d("lifeCycle", "所有数据加载完成,共"
						+ mContentInfoBeans.size() + "条数据！");
			}
		}

		// First content page: report success, hide the loader and attach the entry animation; kind
		// 0 is excluded because its content response is still to come.
		if (values[1] == 1 && values[0] != 0) {
			if (mFragmentListener != null) {
				mFragmentListener.onInitiated(index, true);
			}
			if ((mAnimationDrawable != null)
					&& (mAnimationDrawable.isRunning())) {
				mAnimationDrawable.stop();
				mLoadingLayout.setVisibility(View.GONE);
			}
			mRecyclerView.setLayoutAnimation(mLayoutAnimationController);

		}
		// Later pages only need the loader hidden.
		if (values[1] > 1 && values[0] != 0) {
			if ((mAnimationDrawable != null)
					&& (mAnimationDrawable.isRunning())) {
				mAnimationDrawable.stop();
				mLoadingLayout.setVisibility(View.GONE);
			}
		}

	}


	/**
	 * DPAD_RIGHT moves focus back to the last focused item when it is still laid out and reports
	 * the key consumed; DPAD_UP shakes the last edge item and returns false.
	 */
	public boolean handleOnKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& mGridLayoutManager != null
				&& mGridLayoutManager.findViewByPosition(location) != null) {
			mGridLayoutManager.findViewByPosition(location).requestFocus();
			isExit = true;
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
			shakeAnimationY(mView);
		}
		return isExit;
	}
	
	/**
	 * 上下抖动动画
	 */
	private void shakeAnimationY(View view) {
		// mView is null until some edge test has matched an item.
		if (view != null) {
			Animation translateAnimation = AnimationUtils.loadAnimation(
					mContext, R.anim.shake_up);
			view.startAnimation(translateAnimation);
		}
	}

	/**
	 * 判断当前是否是最左处
	 * 
	 * @param spanCount
	 *            列数
	 */
	private boolean isLeft(int position, int spanCount, View itemView) {
		if (index == 0) {
			// On index 0 the two headers occupy positions 0 and 1, so content rows start at 2:
			// left edges are 0 and 2, 6, 10 and so on; elsewhere 0, 4, 8 and so on.
			if ((position == 0) || ((position + 2) % spanCount == 0)) {
				mView = itemView;
				return true;
			}
		} else {
			if (position % spanCount == 0) {
				mView = itemView;
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前是否是最右处
	 * 
	 * @param spanCount
	 *            列数
	 */
	private boolean isRight(int position, int spanCount, View itemView) {
		if (index == 0) {
			// Right edges on index 0 are 1 and 5, 9, 13 and so on, plus the last content item at
			// itemTotalCount + 1 behind the two headers; elsewhere 3, 7, 11 and so on, plus
			// itemTotalCount - 1.
			if ((position == 1) || ((position + 3) % spanCount == 0)
					|| (position == itemTotalCount + 1)) {
				mView = itemView;
				return true;
			}

		} else {
			if (((position + 1) % spanCount == 0)
					|| (position == itemTotalCount - 1)) {
				mView = itemView;
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前是否是最顶端
	 * 
	 * @param spanCount
	 *            列数
	 */
	private boolean isTop(int position, int spanCount, View view) {
		if (index == 0) {
			// On index 0 only the two header positions form the top row.
			if (position < 2) {
				mView = view;
				return true;
			}
		} else {
			if (position < spanCount) {
				mView = view;
				return true;
			}
		}
		return false;

	}

	/**
	 * 判断当前是否是最底部
	 * 
	 * @param spanCount
	 *            列数
	 */
	private boolean isBottom(int position, int spanCount, View view) {
		boolean isBottom;
		int itemCount;
		int columns;
		if (index == 0){
			// Index 0 adds the two header positions to the count.
			itemCount = itemTotalCount + 2;
		} else {
			itemCount = itemTotalCount;
		}
		// columns is the size of the last row: 10 items off index 0 give 10 % 4 = 2, so positions
		// 8 and 9 are bottom; on index 0, 10 items make 12 entries, full rows, so positions 8 to
		// 11 are bottom.
		if (itemCount % spanCount == 0) {
			columns = spanCount;
		} else {
			columns = itemCount % spanCount;
		}
		isBottom = position >= itemCount - columns;
		if (isBottom) {
			mView = view;
		}
		return isBottom;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters this view from PresenterHolder when the view goes, while the fragment and
		// its data stay.
		PresenterHolder.getInstance().remove(this);
		LogUtil.d("lifeCycle", index + "--onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("lifeCycle", index + "--onDestroy");
		// Unregisters again, detaches the adapter from the grid and clears Glide's memory cache.
		PresenterHolder.getInstance().remove(this);
		if (mRecyclerView != null) {
			mRecyclerView.setAdapter(null);
		}
		Glide.get(getActivity()).clearMemory();
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.d("lifeCycle", index + "--onDetach");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.d("lifeCycle", index + "--setUserVisibleHint");
		// When the page becomes visible with its view built, reloads the entry animation for the
		// current orientation and replays it; before onAttach or onCreateView it does nothing.
		if (isVisibleToUser) {
			if ((mContext != null) && (mRecyclerView != null)) {
				mRecyclerView.clearAnimation();
				if(orientation==1){
					mLayoutAnimationController = AnimationUtils.loadLayoutAnimation(mContext,
							R.anim.gridview_up_anim);
				}
				else{
					mLayoutAnimationController = AnimationUtils.loadLayoutAnimation(mContext,
							R.anim.gridview_down_anim);
				}
				mRecyclerView.setLayoutAnimation(mLayoutAnimationController);
				mRecyclerView.startLayoutAnimation();
			}
		}
	}
	
	
}
