/*
 * Shows the partner catalog's first-level entries in a horizontal row, with a title and
 * cover-image balloon for the focused item, and routes a click by its description string to one of
 * several screens. Two requests share onSuccess: code 0 fills the row and closes the loading
 * dialog, and code 1 answers the second-level lookup made for descriptions with no direct screen.
 * jumpPage stores the clicked id and title in CatagoryId and Title before that lookup, and
 * fetIsDetailSuccess reads them back to open the list. A non-empty datadotting from the intent is
 * appended to both request URLs and forwarded with "-partn" added.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.PartnerRecycleAdapt;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.torrono.ott.base.activity.WelcomeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName PartnerActivity.java
 * 品牌合作伙伴界面
 */
public class PartnerActivity extends BaseActivity implements IView {
	private RecyclerView recycler;
	private TextView text_balloon;
	private ImageView select_image;
	private PartnerRecycleAdapt partnerAdapt;

	private String catagoryId;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Counts Glide loads into select_image; after the first, the focused item's own drawable is
	 * reused. It is never reset.
	 */
	private int count = 0; 
	
	private LoadingDialog mLoadingDialog;
	/**
	 * Replaced only when the catalog reply has children; the focus callback indexes it modulo its
	 * size.
	 */
	private List<CatalogInfoBean.CatalogInfo> firstchildtitlist = new ArrayList<CatalogInfoBean.CatalogInfo>(); // 一级目录的集合
	
	private String CatagoryId,Title;
	
	public static final String CATAGORY_ID = "catagory_id";
	private static final String BBC_DESCRIPTION = "MBPP";
	private static final String HB_DESCRIPTION = "MBHB";
	private long lastClickTime = 0;
	private final Handler mBalloonHandler = new Handler();
	/**
	 * Empty means no suffix is added to request URLs or forwarded intents.
	 */
	private String datadotting="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partnerr);
		if (getIntent() != null){
			if(getIntent().getStringExtra("datadotting")!=null ){
				datadotting=getIntent().getStringExtra("datadotting");
			}
		}

		initView();
	}

	private void initView() {
		recycler = (RecyclerView) findViewById(R.id.partner_recycler);
		text_balloon = (TextView)findViewById(R.id.text_balloon);
		select_image=(ImageView)findViewById(R.id.select_image);
		recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		partnerAdapt = new PartnerRecycleAdapt(this, recycler);
        // The adapter also decides the drawing order of the row's children.
        recycler.setChildDrawingOrderCallback(partnerAdapt);
		partnerAdapt.setOnItemListener(new PartnerRecycleAdapt.OnItemListener() {

			@Override
			public void onItemFocusChange(View v, final int pos,
					boolean hasfous, String title, ImageView imageView) {
				if (hasfous) {

					text_balloon.setText(title);
					// Positions past the list wrap back: with 5 entries, position 9998 reads entry
					// 9998 % 5 = 3.
					if (firstchildtitlist.get(pos % firstchildtitlist.size())
							.getCoverImages() != null) {
						if (count == 0) {
							// Only the first focus loads the third cover image from the network;
							// later focus changes copy the drawable already shown in the focused
							// item.
							Glide.with(PartnerActivity.this)
									.load(firstchildtitlist
											.get(pos
													% firstchildtitlist.size())
											.getCoverImages().get(2)
											.getImageUrl())
									.apply(RequestOptions.placeholderOf(0)).into(select_image);
							count++;
						} else
							select_image.setImageDrawable(imageView
									.getDrawable());
					} else {
						select_image.setImageDrawable(PartnerActivity.this
								.getResources().getDrawable(
										R.drawable.partner_new_bw_selected));
					}
					// Cancelling first means a quick run of focus moves shows the balloon only
					// once focus has rested for 280 ms.
					mBalloonHandler.removeCallbacksAndMessages(null);
					mBalloonHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							text_balloon.setVisibility(View.VISIBLE);
							select_image.setVisibility(View.VISIBLE);

						}
					},  280);

				} else {
					// Losing focus cancels any pending show and hides both views at once.
					mBalloonHandler.removeCallbacksAndMessages(null);
					select_image.setVisibility(View.GONE);
					text_balloon.setVisibility(View.GONE);
				}

			}

			@Override
			public void onItemClick(View v, String description, String cataid,
					String cataname) {
				jumpPage(description, cataid, cataname);

			}

		});
		mLoadingDialog=new LoadingDialog(this);
		// Dismissed in onSuccess for code 0 or in onFailure.
		mLoadingDialog.show();
		getCatalogInfo();
	}

	/**
	 * 合作栏目二级目录的数据请求
	 */
	private void getClicktCatalogInfo(String clickId) {
		JSONObject json = new JSONObject();
		// Asks for the first 10 items of the clicked catalog.
		try {
			json.put("catalogId", clickId);
			json.put("channelCode", "");
			json.put("start", "0");
			json.put("count", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Codes 1,0 send the reply to the fetIsDetailSuccess branch of onSuccess.
			PresenterHolder.getInstance().createPresenter(this)
					.fetchData("http://m.learning.example/client/interface/getContentListByCatalog"+datadotting, json, 1,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 电视端手机端合作栏目目录获取
	 */
	private void getCatalogInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("catalogId", "853513");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Codes 0,1 send the reply to the row-building branch of onSuccess.
			PresenterHolder.getInstance().createPresenter(this)
					.fetchData("http://m.learning.example/client/interface/getCatalogInfo"+datadotting, json, 0, 1);
		} catch (IOException e) {
			e.printStackTrace();

		}
	}
	@Override
	public void onSuccess(String bean, int... values) {
		if (values[0] == 0) {
			CatalogInfoBean data = GetJsonToJavaBean.getInstance().transition(
					bean, CatalogInfoBean.class); //进行json转换
			// An empty or missing child list keeps the previous data, but the dialog still closes.
			if (data.getCatalogInfo().getChildren() != null && data.getCatalogInfo().getChildren().size()>0) {
				firstchildtitlist = data.getCatalogInfo().getChildren();
				partnerAdapt.setData(firstchildtitlist); // 设置一级目录数据
				// Starts at position size + 9993. With 4 entries that is 9997, which the focus
				// callback maps to entry 9997 % 4 = 1.
				recycler.scrollToPosition(firstchildtitlist.size() + 9993);
				recycler.setAdapter(partnerAdapt);
			}
			mLoadingDialog.dismiss();

		}
		if (values[0] == 1) {
			fetIsDetailSuccess(bean); //二级目录事务处理
		}

	}

	@Override
	public void onFailure(int... values) {
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private long mLastKeyDownTime = 0;// 上次点击的时间

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long currentTime = System.currentTimeMillis();// 获取系统时间
		// Key downs within 500 ms of the last accepted one are consumed without updating the time,
		// so presses at 0, 300 and 600 ms pass, drop and pass.
		if ((currentTime - mLastKeyDownTime) < 500) {// 判断是否在半秒之内
			return true;// 不再处理该事件
		} else {
			mLastKeyDownTime = currentTime;// 保存当前时间
		}
			return super.onKeyDown(keyCode, event);

	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

	private void jumpPage(String description, String cataid, String cataName) {
		LogUtil.v("cj", description+"----description");
		LogUtil.v("cj", cataid+"----cataId");
		LogUtil.v("cj", cataName+"----title");
		long millisecondsSinceEpoch = Calendar.getInstance().getTimeInMillis();
		String[] nids_id = getResources().getStringArray(R.array.nid_random_arrays);
		// Yields index 0, 1 or 2, since Math.random() stays below 1; the array needs at least
		// three entries.
		String nid = nids_id[(int) (Math.random() * 3)];
		// Clicks within 4000 ms of the last accepted click do nothing; lastClickTime moves only
		// when a click is accepted.
		if (millisecondsSinceEpoch - lastClickTime > 4000) {
			lastClickTime = millisecondsSinceEpoch;
			Intent intent;
			// Substring tests come first, so a description holding one of these markers takes that
			// branch even if it also contains a URL.
			if (description.indexOf("mgggly") != -1) {
				intent = new Intent(PartnerActivity.this, WelcomeActivity.class);
				Bundle exIntentBundle = new Bundle();
				exIntentBundle.putString("key_app_id", "com.torrono.ott.ggly");
				exIntentBundle.putString("key_channel_code", "migu_read");
				intent.putExtras(exIntentBundle);
				HashMap<String, String> param = new HashMap<>();
				param.put("type", "ggly");
				param.put("title", "果果乐园");
			} else if (description.indexOf("mgjst") != -1) {
				intent = new Intent(PartnerActivity.this, WelcomeActivity.class);
				Bundle exIntentBundle = new Bundle();
				exIntentBundle.putString("key_app_id", "com.torrono.ott.health");
				exIntentBundle.putString("key_channel_code", "migu_read");
				intent.putExtras(exIntentBundle);
				HashMap<String, String> param = new HashMap<>();
				param.put("type", "health");
				param.put("title", "幸福健身团");
			} else if (description != null && (description.contains("http:") || description.contains("https:"))) {
				intent = new Intent(this, UESActivity.class);
				intent.putExtra("intent_id", cataid);
				intent.putExtra("ues_url", description);
			} else if (description.equals("mgxm1")) {
				intent = new Intent(this, RecommendActivity.class);
				intent.putExtra("catalog_id", cataid);
				intent.putExtra("child_catalog_id", cataid);
				intent.putExtra("isxinbao", true);
				intent.putExtra("nid", nid);
			} else if (description.equals("MBPPG")) {
				intent = new Intent(this, BrandActivity.class);
				intent.putExtra(CATAGORY_ID, cataid);
				intent.putExtra("isxinbao", true);
			} else if ("MGTJ".equals(description)) {
				intent = new Intent(this, Template3AC.class);
				intent.putExtra("catalog_id", cataid);
				intent.putExtra("isxinbao", true);
			} else if ("dakahui".equals(description)){
				intent=new Intent(this, CattlePeopleLectureActivity.class);
				intent.putExtra("catalog_id", cataid);
				intent.putExtra("isxinbao", true);
			} else if (description.equals(HB_DESCRIPTION)) {
				intent = new Intent(this, TemplateActivity.class);
				intent.putExtra("catagory_id", cataid);
				intent.putExtra("catagory_title", cataName);
				intent.putExtra("isxinbao", true);
			} else if (!description.equals(BBC_DESCRIPTION)) {// 二级目录点击事件
				CatagoryId = cataid;
				Title = cataName;
				getClicktCatalogInfo(cataid);// 二级目录的数据请求
				return;
			} else {
				intent = new Intent(this, BBCTopicActivity.class);
				Bundle extras = new Bundle();
				extras.putString("catalogId", cataid);
				extras.putString("catalogName", cataName);
				extras.putString("catalogIntro", "");
				extras.putString("catalogBg", "");
				intent.putExtras(extras);
			}

			// Forwards the suffix with "-partn" appended, so "home" becomes "home-partn".
			if(!datadotting.equals("")){
				intent.putExtra("datadotting", datadotting+"-partn");
			}
			startActivity(intent);
		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 二级目录的事务传输
	 */
	private void fetIsDetailSuccess(String bean) {
		ContentListBean data = GetJsonToJavaBean.getInstance().transition(
				bean, ContentListBean.class);
		// A null list or a total of "0" shows a toast, a total of "1" opens that single content's
		// detail page, and any other total opens the list for the stored catalog.
		if (data.getContentList() == null) {
			ToastUtil.showToast(PartnerActivity.this, "暂无数据");
		} else {
			if (data.getTotalCount().equals("0")) {
				ToastUtil.showToast(PartnerActivity.this, "暂无数据");
			} else if (data.getTotalCount().equals("1")) {
				Intent intent = new Intent(PartnerActivity.this,
						DetailActivity.class);
				intent.putExtra("isxinbao", true);
				intent.putExtra("content_id", data.getContentList().get(0)
						.getContentId());
				if(!datadotting.equals("")){
					intent.putExtra("datadotting", datadotting+"-partn");
				}
				startActivity(intent);
			} else {
				Intent intent = new Intent(PartnerActivity.this,
						TopicListActivity.class);
				intent.putExtra("isxinbao", true);
				// Holds the catalog from the most recent jumpPage call that made a second-level
				// request.
				intent.putExtra("intent_id", CatagoryId);
				intent.putExtra("intent_title", Title);
				if(!datadotting.equals("")){
					intent.putExtra("datadotting", datadotting+"-partn");
				}
				startActivity(intent);
			}
		}
	}
}
