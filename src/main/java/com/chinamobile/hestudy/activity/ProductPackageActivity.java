/*
 * Shows up to four packages as tiles, marks the ones the user already owns and lets the user buy
 * the rest. On creation a channel login runs on a worker thread. Its success or error both move to
 * the main thread through mHandler and start fetchUserLoginResult, which logs in to the portal
 * over HTTP and captures a jsessionid cookie. That session id drives a chain of worker threads
 * that fetch one package per NID entry in order and fill mList; the last one posts GET_FINISH so
 * handelFinish can draw the tiles. Failures post MSG_FAIL instead, and a finished purchase reruns
 * the whole login-and-fetch sequence.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.BlurBehind;
import com.chinamobile.hestudy.ui.FirstLevelFragmentItemLayout;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.HttpRequest;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.brarimex.ChPackageBean;
import com.chinamobile.hestudy.utils.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ProductPackageActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private FirstLevelFragmentItemLayout mVip1Layout, mVip2Layout, mVip3Layout, mVip4Layout;
	private LoadingDialog mLoadingDialog;
	private ImageView mVip1IV, mVip2IV, mVip3IV, mVip4IV;
	private ImageView mVipPayed1IV, mVipPayed2IV, mVipPayed3IV, mVipPayed4IV;
	private LinearLayout mVipLayout;
	/**
	 * Package node ids. Position i is sent as nid for tile i+1, and the array length decides which
	 * index ends a fetch chain and posts GET_FINISH.
	 */
	private String[] NID = {"526327", "285433", "526303", "526298"};
	/**
	 * One bean per fetched package, read by position: mList.get(i) backs tile i+1 in handelFinish
	 * and in clickItem(i).
	 */
	private List<ChPackageBean> mList;
	/**
	 * Session cookie value captured by the portal login and passed with every package request of
	 * the logged-in chain.
	 */
	private String mJsessionId;
	/**
	 * Runs on the main thread, so worker threads reach the views and dialog through it; messages
	 * are ignored while mIsSceneEffective is false.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(mIsSceneEffective){
				switch(msg.what){
				case GET_FINISH:
					handelFinish();
					break;
				case MSG_FAIL:
					// Hides the loading dialog but leaves the tile area hidden, as
					// fetchUserLoginResult left it.
					ToastUtil.showToast(mContext, "数据请求失败,请稍后重试!");
					mLoadingDialog.cancel();
					break;
				}
			}
		};
	};
	private static final int MSG_FAIL = 0x02;
	
	private static final int GET_FINISH = 0x01;
	/**
	 * Login password and msisdn query prefix; fetchUserLoginResult resets both on each call before
	 * choosing them by channel code.
	 */
	String mPw = "YOUR_DEFAULT_PASSWORD";
	String mMsisdn = "msisdn=ott_";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_package);
		mContext = this;
		BlurBehind.getInstance().withAlpha(80).setBackground(this);
		// Views must be looked up before listeners are attached and before resetView hides them;
		// initData runs last because its callbacks use those views.
		initView();
		initAciton();
		resetView();
		initData();
	}

	private void initData() {
		mLoadingDialog = new LoadingDialog(mContext);
		mList = new ArrayList<ChPackageBean>();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] userId = {""};
				HashMap<String,String> mMap = new HashMap<String, String>();
				mMap.put("needs", "true");
				Channellogoin channellogoin = new Channellogoin();
				// Both outcomes continue the same way, so the portal login runs whether or not the
				// channel login succeeded.
				channellogoin.getLogin(mContext, mMap, new GetUserInfofromChannel(){
					@Override
					public void onSuccess(String userInfo, HashMap<String, String> map) {
						// Posting to mHandler moves the call to the main thread, which
						// fetchUserLoginResult needs for the dialog and layout; the null check
						// skips it after onDestroy.
						if(mHandler != null) mHandler.post(new Runnable() {
							@Override
							public void run() {
								fetchUserLoginResult();
							}
						});
					}
					@Override
					public void onError(final int errorcode, HashMap<String, String> map) {
						if(mHandler != null) mHandler.post(new Runnable() {
							@Override
							public void run() {
								fetchUserLoginResult();
							}
						});
					}
				});
			}
		}).start();
	}

	private void initAciton() {
		mVip1Layout.setOnClickListener(this);
		mVip2Layout.setOnClickListener(this);
		mVip3Layout.setOnClickListener(this);
		mVip4Layout.setOnClickListener(this);
	}

	/**
	 * Hides every tile and paid badge. handelFinish calls it first so that a reload after a
	 * purchase does not keep tiles or badges from the previous list.
	 */
	private void resetView() {
		mVip1Layout.setVisibility(View.INVISIBLE);
		mVip2Layout.setVisibility(View.INVISIBLE);
		mVip3Layout.setVisibility(View.INVISIBLE);
		mVip4Layout.setVisibility(View.INVISIBLE);
		mVipPayed1IV.setVisibility(View.INVISIBLE);
		mVipPayed2IV.setVisibility(View.INVISIBLE);
		mVipPayed3IV.setVisibility(View.INVISIBLE);
		mVipPayed4IV.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		mVip1Layout = (FirstLevelFragmentItemLayout) findViewById(R.id.flfVip1);
		mVip2Layout = (FirstLevelFragmentItemLayout) findViewById(R.id.flfVip2);
		mVip3Layout = (FirstLevelFragmentItemLayout) findViewById(R.id.flfVip3);
		mVip4Layout = (FirstLevelFragmentItemLayout) findViewById(R.id.flfVip4);
		mVip1IV = (ImageView) findViewById(R.id.ivVip1);
		mVip2IV = (ImageView) findViewById(R.id.ivVip2);
		mVip3IV = (ImageView) findViewById(R.id.ivVip3);
		mVip4IV = (ImageView) findViewById(R.id.ivVip4);
		mVipPayed1IV = (ImageView) findViewById(R.id.ivVipPayed1);
		mVipPayed2IV = (ImageView) findViewById(R.id.ivVipPayed2);
		mVipPayed3IV = (ImageView) findViewById(R.id.ivVipPayed3);
		mVipPayed4IV = (ImageView) findViewById(R.id.ivVipPayed4);
		mVipLayout = (LinearLayout) findViewById(R.id.llVipContent);
	}

	@Override
	public void onClick(View v) {
		// Each tile maps to its position in NID and mList, from tile 1 at index 0 through tile 4
		// at index 3.
		if(v.getId() == mVip1Layout.getId()){
			clickItem(0);
		}else if(v.getId() == mVip2Layout.getId()){
			clickItem(1);
		}else if(v.getId() == mVip3Layout.getId()){
			clickItem(2);
		}else if(v.getId() == mVip4Layout.getId()){
			clickItem(3);
		}
	}
	
	private void clickItem(int index){
		// A status of "1" marks an owned package, so no payment starts. If the slot is missing or
		// has no status, the exception is caught and the payment goes ahead.
		try {
			if(mList.get(index).getStatus().equals("1")){
				ToastUtil.showToast(mContext, "您已订购,无需重复订购!");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ChannelPay channelpay = new ChannelPay();
		
		HashMap<String,String> mMap = new HashMap<String, String>();
		// The payment request carries a fixed pay type and the tile's NID entry; for example,
		// clickItem(2) sends nid 526303.
		mMap.put("pay_type", "1");
		mMap.put("nid", NID[index]);
		
		channelpay.getChannelpay(mContext, mMap, new GetPayInfofromChannel(){
			@Override
			public void onSuccess(String payInfo, HashMap<String, String> map) {
				// A finished purchase reloads the login and package status so the new paid badge
				// appears; an error leaves the screen as it is.
				fetchUserLoginResult();
			}

			@Override
			public void onError(int errorcode, HashMap<String, String> map) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the handler stops further work: every worker checks mHandler before posting or
		// chaining to the next index.
		mHandler = null;
	}
	
	private void fetchUserLoginResult() {
		// Shows the loading state and hides the tiles until handelFinish or MSG_FAIL ends the
		// request.
		mLoadingDialog.show();
		mVipLayout.setVisibility(View.INVISIBLE);
		String channelcode = AppPreference.getString(mContext, "channel_code_key",
				"");
		// Defaults are restored on each call so a previous run's channel-specific values never
		// carry over; only the matching channel code gets the other password and a prefix without
		// ott_.
		mPw = "YOUR_DEFAULT_PASSWORD";
		mMsisdn = "msisdn=ott_";
		if(channelcode.equals("J003002E")){
			mPw = "YOUR_CHANNEL_PASSWORD";
			mMsisdn = "msisdn=";
		}
		// Per-call in-memory cookie store keyed by the exact request URL. The jar below fills it,
		// and the scan after the request reads it.
		final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<HttpUrl, List<Cookie>>();

		final String urlLogin = "http://www.learning-portal.example/c/userLogin";
		Log.e("jsx=fetchUserLogin=", urlLogin);

		new Thread() {
			@Override
			public void run() {
				// Builds the query from the chosen prefix, the stored channel serial and the
				// encrypted password; with the default prefix and a serial of ABC, the query
				// starts msisdn=ott_ABC&password=.
				String urlName = urlLogin +"?" 
						+mMsisdn + AppPreference.getString(mContext, "channel_sn_key")
						+ "&password=" + ChannelPay.encryptPassword(mPw);
						Request request = new Request.Builder().url(urlName).build();
						OkHttpClient client = new OkHttpClient.Builder()
						.cookieJar(new CookieJar() {
							@Override
							public void saveFromResponse(HttpUrl url,
									List<Cookie> cookies) {
								LogUtil.e("jsx=saveFromResponse", new StringBuilder()
										.append(url.host()).append(url.encodedPath()).toString());
								// Replaces any cookies already stored for this URL, so only the
								// latest response for it is kept.
								cookieStore.put(url, cookies);
							}

							@Override
							public List<Cookie> loadForRequest(HttpUrl url) {
								List<Cookie> cookies = cookieStore.get(url);
								LogUtil.e("jsx=loadForRequest", new StringBuilder()
										.append(url.host()).append(url.encodedPath()).toString());
								return cookies != null ? cookies
										: new ArrayList<Cookie>();
							}
						}).build();

				Call call = client.newCall(request);
				try {
					// Only the cookies matter, so the body is closed unread. A network exception
					// reports MSG_FAIL and ends the thread.
					Response response = call.execute();
					response.close();
				} catch (Exception e) {
					e.printStackTrace();
					if(mHandler != null){
						mHandler.sendEmptyMessage(MSG_FAIL);
					}
					return;
				}

				// Look for the session cookie set by the login response
				boolean match = false;
				String jsessonid = null;
				Iterator it = cookieStore.entrySet().iterator();
				List<Cookie> cookies;
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					cookies = (List<Cookie>) entry.getValue();
					// Walks each list from its last cookie backwards, so if one response set
					// jsessionid twice the later one is taken. The flag then breaks out of the
					// outer loop too.
					for (int j = cookies.size(); j > 0; j--) {
						Cookie cookie = cookies.get(j - 1);
						if (cookie.name().equalsIgnoreCase("jsessionid")) {
							jsessonid = cookie.value();
							match = true;
							break;
						}
					}
					if (match == true) {
						break;
					}
				}
				if (match == true) {
					// Clearing mList before the chain starts keeps a reload from appending after
					// the old packages, since slots are matched by position.
					mJsessionId = jsessonid;
					LogUtil.e("jsx=mJsessionId", "session id received");
					if(mList != null){
						mList.clear();						
					}
					fetchPackageOrderInfoDataLogin(0);
				}else if(mHandler != null){
					mHandler.sendEmptyMessage(MSG_FAIL);
				}
			}
		}.start();
	}

	private static final String PACKAGE_INFO_API = "http://www.learning-portal.example/p/nodeInfo.jsp";
	/**
	 * Fetches package details without a session by posting the same form parameters, walking NID
	 * in order one thread per index.
	 */
	private void fetchPackageInfoDataNotLogin(final int index){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequest httpUtil = new HttpRequest();
				// Form parameters are a fixed vt of 9, the package node id and the stored channel
				// code.
				String mParams = "vt="+9 + "&nid=" + NID[index]
						+ "&cm="
						+ AppPreference.getString(mContext, "channel_code_key");
				String r = httpUtil.sendPost(PACKAGE_INFO_API, mParams);
				// An empty response adds nothing for this id but still moves on, so the chain
				// reaches the last index and posts GET_FINISH.
				if (StringTools.isEmpty(r)){
					if(mHandler != null){
						if(index == NID.length-1){
							mHandler.sendEmptyMessage(GET_FINISH);
						}else{
							fetchPackageInfoDataNotLogin(index+1);
						}
					}
				}else{
					try {
						JSONObject mPackageInfo = new JSONObject(r);
						String catalogName = mPackageInfo.getString("CatalogName");
						String catalogDesc = mPackageInfo.getString("CatalogDesc");
						String originalPrice = mPackageInfo.getString("price");
						String cover = mPackageInfo.getString("Cover");
						String url = mPackageInfo.getString("url");
						String statues = mPackageInfo.getString("Status");
						boolean isLogin = mPackageInfo.getBoolean("login");
						String isPromotion = mPackageInfo
								.getString("promotion");
						String freeMonths = mPackageInfo
								.getString("PromotionExplain");

						ChPackageBean chPackageBean = new ChPackageBean();
						chPackageBean.setCatalogName(catalogName);
						chPackageBean.setCatalogDesc(catalogDesc);
						chPackageBean.setOriginalPrice(originalPrice);
						chPackageBean.setCover(cover);
						chPackageBean.setUrl(url);
						chPackageBean.setLogin(isLogin);
						chPackageBean.setIsPromotion(isPromotion);
						chPackageBean.setFreeMonths(freeMonths);
						chPackageBean.setStatus(statues);
						mList.add(chPackageBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(mHandler != null){
						if(index == NID.length-1){
							mHandler.sendEmptyMessage(GET_FINISH);
						}else{
							fetchPackageInfoDataNotLogin(index+1);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Fetches one package per call with the session id, then starts itself on a new thread for
	 * index+1. Ids are therefore requested one after another and beans are added in NID order. At
	 * index NID.length-1 it posts GET_FINISH instead of recursing.
	 */
	private void fetchPackageOrderInfoDataLogin(final int index){
		Log.e("jsx=fetchPackageOrder=", PACKAGE_INFO_API);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequest httpUtil = new HttpRequest();
				String mParams = "vt="+9 + "&nid=" + NID[index]
						+ "&cm="
						+ AppPreference.getString(mContext, "channel_code_key");
				String r = httpUtil.startGetData(PACKAGE_INFO_API, mParams, mJsessionId);
				Log.e("jsx=fetPackageOrder=r=", r + "");
				if (StringTools.isEmpty(r)){
					if(mHandler != null){
						if(index == NID.length-1){
							mHandler.sendEmptyMessage(GET_FINISH);
						}else{
							fetchPackageOrderInfoDataLogin(index+1);
						}
					}
				}else{
					try {
						// A missing key or malformed JSON throws, drops this bean and is only
						// logged; the chain still continues below.
						JSONObject mPackageInfo = new JSONObject(r);
						String catalogName = mPackageInfo.getString("CatalogName");
						String catalogDesc = mPackageInfo.getString("CatalogDesc");
						String originalPrice = mPackageInfo.getString("price");
						String cover = mPackageInfo.getString("Cover");
						String url = mPackageInfo.getString("url");
						String statues = mPackageInfo.getString("Status");
						boolean isLogin = mPackageInfo.getBoolean("login");
						String isPromotion = mPackageInfo
								.getString("promotion");
						String freeMonths = mPackageInfo
								.getString("PromotionExplain");

						ChPackageBean chPackageBean = new ChPackageBean();
						chPackageBean.setCatalogName(catalogName);
						chPackageBean.setCatalogDesc(catalogDesc);
						chPackageBean.setOriginalPrice(originalPrice);
						chPackageBean.setCover(cover);
						chPackageBean.setUrl(url);
						chPackageBean.setLogin(isLogin);
						chPackageBean.setIsPromotion(isPromotion);
						chPackageBean.setFreeMonths(freeMonths);
						chPackageBean.setStatus(statues);
						// Pads with empty beans so this package lands at position index. For
						// example, if ids 0 and 1 returned nothing, index 2 adds two blanks and
						// then its bean at position 2, which keeps tile 3 aligned with NID[2].
						while(mList.size() < index){
							mList.add(new ChPackageBean());
						}
						mList.add(chPackageBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(mHandler != null){
						if(index == NID.length-1){
							mHandler.sendEmptyMessage(GET_FINISH);
						}else{
							fetchPackageOrderInfoDataLogin(index+1);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Runs on the main thread after the last fetch. Tiles are shown up to mList.size(), so a list
	 * of two shows tiles 1 and 2 only. A tile gets the paid badge and a grey cover only when its
	 * status is non-empty and equals "1".
	 */
	private void handelFinish(){
		resetView();
		mLoadingDialog.cancel();
		mVipLayout.setVisibility(View.VISIBLE);
		if(mList.size()>0){
			ChPackageBean chPackageBean = mList.get(0);
			mVip1Layout.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(chPackageBean.getCover()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 10, 0, RoundedCornersTransformation.CornerType.ALL))).into(mVip1IV);
			if(StringTools.isNotEmpty(chPackageBean.getStatus())){
				if(chPackageBean.getStatus().equals("1")){
					mVipPayed1IV.setVisibility(View.VISIBLE);
					setBlack(mVip1IV);
				}
			}
		}
		if(mList.size()>1){
			ChPackageBean chPackageBean = mList.get(1);
			mVip2Layout.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(chPackageBean.getCover()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 10, 0, RoundedCornersTransformation.CornerType.ALL))).into(mVip2IV);
			if(StringTools.isNotEmpty(chPackageBean.getStatus())){
				if(chPackageBean.getStatus().equals("1")){
					mVipPayed2IV.setVisibility(View.VISIBLE);
					setBlack(mVip2IV);
				}
			}
		}
		if(mList.size()>2){
			ChPackageBean chPackageBean = mList.get(2);
			mVip3Layout.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(chPackageBean.getCover()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 10, 0, RoundedCornersTransformation.CornerType.ALL))).into(mVip3IV);
			if(StringTools.isNotEmpty(chPackageBean.getStatus())){
				if(chPackageBean.getStatus().equals("1")){
					mVipPayed3IV.setVisibility(View.VISIBLE);
					setBlack(mVip3IV);
				}
			}
		}
		if(mList.size()>3){
			ChPackageBean chPackageBean = mList.get(3);
			mVip4Layout.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(chPackageBean.getCover()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 10, 0, RoundedCornersTransformation.CornerType.ALL))).into(mVip4IV);
			if(StringTools.isNotEmpty(chPackageBean.getStatus())){
				if(chPackageBean.getStatus().equals("1")){
					mVipPayed4IV.setVisibility(View.VISIBLE);
					setBlack(mVip4IV);
				}
			}
		}
	}

	/**
	 * Setting saturation to 0 draws the image in greyscale, which dims packages the user already
	 * owns.
	 */
	public void setBlack(ImageView img){
        ColorMatrix cm = new ColorMatrix();  
        cm.setSaturation(0);  
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);  
        img.setColorFilter(f);  
    }
}
