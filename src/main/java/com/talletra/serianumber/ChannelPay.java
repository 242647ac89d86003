/*
 * Runs one content order attempt through login, a pay or bind result broadcast, and a call back to
 * the caller. getChannelpay logs in on a worker thread and then, on the Handler's thread, runs
 * goToPay. goToPay registers the receiver and either opens the single-item order screen or loads
 * the monthly catalog list to build a monthly order. The fields contentId, nid, catalogName,
 * originalPrice, isPromotion and freeMonths are shared state: the caller's map fills them first,
 * and server responses may overwrite them before they go into an order Intent. A bind-success
 * broadcast starts a second chain: node info, then a login for a session cookie, then a status
 * check. Every outcome ends in errorMsg or successMsg, which call the listener once, clear it and
 * unregister the receiver.
 */
package com.talletra.serianumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.talletra.serianumber.pay.OrderActivity;
import com.talletra.serianumber.pay.PackageOrderActivity;
import com.talletra.serianumber.ui.ChOrderPrompt;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.utils.HttpRequest;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;
import com.brarimex.ChannelConstant;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.brarimex.bean.BaoYueListBean;
import com.brarimex.bean.ContentDetailInfoBean;
import com.brarimex.bean.MonthCatalogListBean;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the prompt callbacks so that showOrderPromptDialog can call onPromptSuccessDilog
 * directly. One instance holds the state of one order attempt, because the listener is cleared
 * after the first result.
 */
public class ChannelPay implements ChOrderPrompt.OnClickFromPrompt {
	/**
	 * Set by fetchUserLoginResult; its value becomes mJsessionId, and onBindSuccess copies the
	 * cookie itself into the static PACKAGE_LOGIN_COOKIE.
	 */
	private Cookie seesionCookie;
	private String mJsessionId;
	private HttpRequest httpRequest = new HttpRequest();
	private Handler mHandler = new Handler();
	/**
	 * Static, so the cookie from the latest onBindSuccess is shared by every instance and outlives
	 * this object.
	 */
	public static Cookie PACKAGE_LOGIN_COOKIE;
	private String mMsisdn;
	private String mPw;
	private HashMap<String, String> mMap;
	private String contentId;
	private String nid;
	private String freeMonths;
	private String originalPrice;
	private String isPromotion;
	private String catalogName;
	/**
	 * True when the caller's map held a non-empty nid; the node info fetches then query by nid on
	 * one endpoint instead of by cid on the other.
	 */
	private boolean isNid = false;
	/**
	 * Page address read from the order status response; onBindSuccess passes it to
	 * PackageOrderActivity.
	 */
	private String url;
	private GetPayInfofromChannel listener;
	/**
	 * Context from getChannelpay; the receiver is registered and unregistered on this same
	 * context, and it also serves toasts and activity launches.
	 */
	private Context that;
	private LoadingDialog mLoadingDialog;
	/**
	 * Static, so a discount price computed for one promotion stays in place for later instances
	 * until another promotion replaces it.
	 */
	private static String DISCOUNT_PRICE = "0.00";
	private String productId;
	private String monthlyType;
	/**
	 * Promotion text built in getBaoYueList; getChannelpay resets it to empty so an earlier
	 * attempt's text is not sent again.
	 */
	private String monthMsg;
	/**
	 * In "pay_channel_result", pay_type "0" is a single-item order and any other value is monthly.
	 * pay_result "1" is success with a toast, "4" is success with an empty message, and any other
	 * value is an error. In "bind_channel_result", "1" continues to fetchPackageInfoData.
	 */
	BroadcastReceiver mPayReciver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.e("jsx=chpay=onReceive=", "" + intent.getStringExtra("pay_result"));
			if ("pay_channel_result".equals(intent.getAction())) {
				try {
					if (intent.getStringExtra("pay_type").equals("0")) {

						Log.e("jsx=chpay=onReceive=", "收到单点订购广播");
						if (intent.getStringExtra("pay_result").equals("1")) {
							successMsg("订购成功");
						} else if (intent.getStringExtra("pay_result").equals("4")) {
							// An empty string makes successMsg skip the toast while the listener
							// still gets onSuccess("", map).
							successMsg("");
						} else {
							errorMsg(null);
						}
					} else {
						Log.e("jsx=chpay=onReceive=", "收到包月广播");
						if (intent.getStringExtra("pay_result").equals("1")) {
							successMsg("包月订购成功");
						} else if (intent.getStringExtra("pay_result").equals("4")) {
							successMsg("");
						} else {
							errorMsg(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ("bind_channel_result".equals(intent.getAction())) {
				if (intent.getStringExtra("pay_result").equals("1")) {
					Log.e("jsx=mPayReciver=", "绑定成功,跳转支付页面");
					// The dialog stays up while node info and login run; errorMsg or successMsg
					// cancels it at the end of that chain.
					mLoadingDialog = new LoadingDialog(that);
					mLoadingDialog.show();
					fetchPackageInfoData();
				} else {
					Log.e("jsx=mPayReciver=", "用户取消绑定,绑定不成功,不进行下一步");
					errorMsg(null);
					destoryBroadcast();
				}
			}

		}
	};

	/**
	 * Entry point. Stores the context and listener, shows the loading dialog and runs
	 * Channellogoin.getLogin on a new thread. A non-empty user message together with a non-empty
	 * map leads to goToPay; every other outcome cancels the dialog and calls onError(0, mMap). The
	 * login toast near the top does not stop the flow.
	 */
	public void getChannelpay(Context context, HashMap<String, String> map,
			GetPayInfofromChannel getPayInfofromChannel) {
		that = context;
		listener = getPayInfofromChannel;
		if (TextUtils.isEmpty(AppPreference
				.getString(context, "user_id"))) {
			ToastUtil.showToast(that, "订购课程前，请先登录");
		}
		mMap = map;
		mLoadingDialog = new LoadingDialog(that);
		mLoadingDialog.show();
		monthMsg = "";
		new Thread(new Runnable() {

			@Override
			public void run() {

				// A one-element array lets the anonymous callback assign a value from inside its
				// body.
				final String[] logoinData = { "" };
				HashMap<String, String> login_hashMap = new HashMap<String, String>();
				login_hashMap.put("needs", "true");
				Channellogoin mChannellogoin = new Channellogoin();
				mChannellogoin.getLogin(that, login_hashMap,
						new GetUserInfofromChannel() {

							@Override
							public void onSuccess(String userMsg,
									HashMap<String, String> map) {
								logoinData[0] = userMsg;
								if (logoinData[0] != null
										&& !logoinData[0].equals("")) {

									if (mMap != null && mMap.size() > 0) {
										// mHandler was created with the no-argument constructor
										// when this object was built, so it posts to that thread's
										// looper. ChannelPay must therefore be constructed on a
										// thread with a looper, normally the main thread.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												goToPay(that, mMap, listener);
											}
										});

									} else {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												if (mLoadingDialog != null) {
													mLoadingDialog.cancel();
												}
												ToastUtil.showToast(
														that, "您还未登录");
												// A login that succeeds but comes with a null or
												// empty map is reported as an error, after the
												// toast.
												listener.onError(0, mMap);
											}
										});

									}
								} else {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (mLoadingDialog != null) {
												mLoadingDialog.cancel();
											}
											ToastUtil.showToast(that, "登录异常");
											listener.onError(0, mMap);
										}
									});

								}
							}

							@Override
							public void onError(int mode,
									HashMap<String, String> map) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (mLoadingDialog != null) {
											mLoadingDialog.cancel();
										}
										listener.onError(0, mMap);
									}
								});

							}
						});

			}
		}).start();

	}

	/**
	 * Registers the receiver before any order screen starts, so no result broadcast arrives before
	 * it is listening. On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts
	 * from this app. An empty or "0" pay_type takes the single-item path; any other value takes
	 * the monthly list path.
	 */
	private void goToPay(Context context, HashMap<String, String> map,
			GetPayInfofromChannel listener) {
		IntentFilter intentC1 = new IntentFilter();
		intentC1.addAction("pay_channel_result");
		intentC1.addAction("bind_channel_result");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mPayReciver, intentC1,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mPayReciver, intentC1);
		}
		if (null == map) {
			if (mLoadingDialog != null) {
				mLoadingDialog.cancel();
			}
			listener.onError(0, map);
		} else {
			// Copies the map into fields before either branch reads them.
			initPassData();
			if (StringTools.isEmpty(map.get("pay_type"))
					|| map.get("pay_type").equals("0")) {
				startAC();
			} else {
				AppPreference.getString(context, "payMsisdn");
				getBaoYueList();
			}
		}
	}

	/**
	 * Posts the contentId and picks ChannelConstant.isNewPayType from the two fees, then opens the
	 * order screen. Example: realFee empty and infoFee "0" gives isDD true. realFee "500" with
	 * infoFee "1000" differs, so isDD is also true. Equal fees give false, which sets isNewPayType
	 * to true.
	 */
	private void getPriceByContentId() {
		final JSONObject json = new JSONObject();
		try {
			json.put("contentId", contentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			OkHttpUtils.postString().url("http://m.school-portal.example/client/interface/getContentDetailInfo")
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							errorMsg("获取价格信息失败,请稍后再试");
						}

						@Override
						public void onResponse(String response, int id) {
							mLoadingDialog.cancel();
							try {
								ContentDetailInfoBean mContentDetailInfoBean = GetJsonToJavaBean
										.getInstance().transition(response,
												ContentDetailInfoBean.class);
								if (null != mContentDetailInfoBean
										&& null != mContentDetailInfoBean
												.getContentInfo()) {
									String mRealFee = mContentDetailInfoBean
											.getContentInfo()
											.getContentExtInfo().getRealFee();
									String mInfoFee = mContentDetailInfoBean
											.getContentInfo()
											.getContentExtInfo().getInfoFee();
										boolean isDD = false;
										if (StringTools.isEmpty(mRealFee)) {
											if (mInfoFee.equals("0")) {
												isDD = true;
											}else{
												isDD = false;
											}
										} else {
											if (!mRealFee.equals(mInfoFee)) {
												isDD = true;
											}else{
												isDD = false;
											}
										}
										// aa holds the effective fee (realFee if present, else
										// infoFee) and is used only in the log line.
										String aa = "";
										if(StringTools.isEmpty(mRealFee)){
											aa = mInfoFee;
										}else{
											aa = mRealFee;
										}

										Log.e("jsx=点播","价格="+mInfoFee+"="+aa);
										if (isDD) {
											ChannelConstant.isNewPayType = false;
											Log.e("jsx=点播","价格=0，走普遍支付");
										} else {
											ChannelConstant.isNewPayType = true;
											Log.e("jsx=点播","价格!!=0，走阳光计划支付");
										}

									startAC();
								} else {
									errorMsg("获取价格信息失败,请稍后再试");
								}
							} catch (Exception e) {
								e.printStackTrace();
								errorMsg("获取价格信息失败,请稍后再试");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens OrderActivity with the current fields, forwarding datadotting as a string only when
	 * the map has it.
	 */
	private void startAC() {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
		}
		Intent order = new Intent();
		order.setClass(that, OrderActivity.class);
		order.putExtra("content_name", catalogName);
		order.putExtra("content_id", contentId);
		order.putExtra("order_price", originalPrice);
		if (mMap.get("datadotting") != null) {
			order.putExtra("datadotting", mMap.get("datadotting") + "");
		}
		that.startActivity(order);
	}

	private void initPassData() {

		contentId = mMap.get("contentId");
		nid = mMap.get("nid");
		isPromotion = mMap.get("isPromotion");
		catalogName = mMap.get("catalogName");
		originalPrice = mMap.get("order_price");
		freeMonths = mMap.get("freeMonths");
		// isNid must be set here, because both node info fetches read it to choose the endpoint
		// and query key.
		if (StringTools.isNotEmpty(nid)) {
			isNid = true;
		} else {
			isNid = false;
		}
	}

	/**
	 * Builds the login form from the channel serial number, with the msisdn prefix and password
	 * chosen by channel_code. The password is Base64-encoded by encryptPassword. The blocking
	 * request runs on its own thread. A missing cookie ends in errorMsg; otherwise the session id
	 * is used by fetchPackageOrderInfoData.
	 */
	private void fetchUserLoginResult() {
		String channel_code = AppPreference.getString(that,
				"channel_code_key", "");
		mPw = "PASSWORD_PLACEHOLDER";
		mMsisdn = "msisdn=ott_";
		// This single channel code switches both the msisdn prefix and the password; every other
		// code keeps the defaults set just above.
		if (channel_code.equals("J003002E")) {
			mPw = "CHANNEL_PASSWORD_PLACEHOLDER";
			mMsisdn = "msisdn=";
		}
		Log.e("jsx=fetchUserLogin=",
				"http://www.school-portal.example/c/userLogin"
						+ AppPreference.getString(that,
								"channel_sn_key"));
		new Thread() {
			public void run() {
				seesionCookie = httpRequest.getLoginHttpClientCookie(
						"http://www.school-portal.example/c/userLogin", mMsisdn
								+ AppPreference.getString(that,
										"channel_sn_key")
								+ "&password=" + encryptPassword(mPw));

				if (seesionCookie != null) {
					mJsessionId = seesionCookie.getValue();
				} else {
					mJsessionId = null;
				}
				if (mJsessionId == null) {
					errorMsg("获取用户登录信息失败,请稍后再试");
				} else {
					fetchPackageOrderInfoData();
				}
			}
		}.start();

	}

	/**
	 * Queries node info with the session id and reads url, login and Status. Status "1" means the
	 * monthly package is already ordered and ends in success. Otherwise a true login flag moves on
	 * to the order prompt, and a false one ends in error.
	 */
	private void fetchPackageOrderInfoData() {
		Log.e("jsx=fetchPackageOrder=",
				"http://www.school-portal.example/p/c_nodeInfo.jsp");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				HttpRequest httpRequest = new HttpRequest();
				String url;
				String u;
				if (isNid) {
					url = "http://www.school-portal.example/p/nodeInfo.jsp";
					u = "vt=9&nid=" + nid + "&cm="
							+ AppPreference.getString(that,
									"channel_code_key");

				} else {
					url = "http://www.school-portal.example/p/c_nodeInfo.jsp";
					u = "vt=9&cid=" + contentId
							+ "&cm="
							+ AppPreference.getString(that,
									"channel_code_key");
				}
				Log.e("jsx=fetPackageOrder=u=", "" + u);
				result = httpRequest.startGetData(url, u, mJsessionId);

				Log.e("jsx=fetPackageOrder=r=", "" + result);
				if (StringTools.isEmpty(result)) {
					errorMsg("获取包月信息失败,请稍后再试");
				} else {
					try {
						String statues;
						boolean isLogin;
						// The response may be a JSON object or an array; for an array only the
						// first element is used.
						Object json = new JSONTokener(result).nextValue();
						JSONObject mPackageInfo = null;
						if (json instanceof JSONObject) {
							mPackageInfo = (JSONObject) json;
						} else if (json instanceof JSONArray) {
							JSONArray temp = (JSONArray) json;
							if (temp.length() > 0) {
								mPackageInfo = temp.getJSONObject(0);
							}
						}
						// An empty array leaves mPackageInfo null, so this throws and the catch
						// reports the error.
						ChannelPay.this.url = mPackageInfo.getString("url");
						isLogin = mPackageInfo.getBoolean("login");
						statues = mPackageInfo.getString("Status");
						Log.e("jsx=fetPackageOrder=rx=", ChannelPay.this.url + "--~~isLogin--"
								+ isLogin + "~~statues--" + statues);
						if (statues.equals("1")) {
							// errorMsg and successMsg both post to mHandler, so this worker thread
							// can call them.
							successMsg("包月已订购");
						} else {
							if (isLogin) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										showOrderPromptDialog();
									}
								});
							} else {
								errorMsg("获取包月信息失败,请稍后再试");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMsg("获取包月信息失败,请稍后再试");
					}
				}

			}
		}).start();

	}

	/**
	 * No dialog is shown; the call goes straight to the confirm callback.
	 */
	protected void showOrderPromptDialog() {
		onPromptSuccessDilog();
	}

	/**
	 * Posts the node query without a session, then fills catalogName, originalPrice, isPromotion
	 * and freeMonths from the reply before logging in. Example: a CatalogName of "OTT Math"
	 * becomes " Math", because only the substring is removed.
	 */
	private void fetchPackageInfoData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url;
				HttpRequest httpRequest = new HttpRequest();
				String u;
				if (isNid) {
					url = "http://www.school-portal.example/p/nodeInfo.jsp";
					u = "vt=9&nid=" + nid + "&cm="
							+ AppPreference.getString(that,
									"channel_code_key");

				} else {
					url = "http://www.school-portal.example/p/c_nodeInfo.jsp";
					u = "vt=9&cid=" + contentId
							+ "&cm="
							+ AppPreference.getString(that,
									"channel_code_key");
				}
				String result = httpRequest.sendPost(url, u);
				Log.e("jsx=", url + u);
				Log.e("jsx=", "" + result);
				Log.e("jsx=", "contentId:" + contentId);
				if (StringTools.isEmpty(result)) {
					errorMsg("获取包月信息失败,请稍后再试");
				} else {
					try {
						Object json = new JSONTokener(result).nextValue();
						JSONObject mPackageInfo = null;
						if (json instanceof JSONObject) {
							mPackageInfo = (JSONObject) json;
						} else if (json instanceof JSONArray) {
							JSONArray temp = (JSONArray) json;
							if (temp.length() > 0) {
								mPackageInfo = temp.getJSONObject(0);
							}
						}
						catalogName = mPackageInfo.getString("CatalogName");
						if(StringTools.isNotEmpty(catalogName)){
							catalogName = catalogName.replace("OTT", "");
						}
						originalPrice = mPackageInfo.getString("price");
						isPromotion = mPackageInfo.getString("promotion");
						freeMonths = mPackageInfo.getString("PromotionExplain");
						fetchUserLoginResult();
					} catch (Exception e) {
						e.printStackTrace();
						errorMsg("获取包月信息失败,请稍后再试");
					}
				}
			}

		}).start();

	}

	/**
	 * Base64.DEFAULT wraps lines, so newlines are stripped to keep the form value on one line; for
	 * example "abc" becomes "YWJj". Returns null only if the UTF-8 encoding throws.
	 */
	public static String encryptPassword(String str) {
		String encodeStr = null;
		try {
			encodeStr = Base64.encodeToString(str.getBytes("UTF-8"),
					Base64.DEFAULT).replace("\n", "").toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeStr;
	}

	/**
	 * Builds the monthly order Intent from the fields set by getBaoYueList or
	 * fetchPackageInfoData. A promotion adds type "1" with freeMonths; otherwise the type is "0".
	 * DISCOUNT_PRICE is sent either way.
	 */
	@Override
	public void onPromptSuccessDilog() {
		Intent intent = new Intent();
		intent.setClass(that, OrderActivity.class);
		intent.putExtra("content_name", catalogName);
		intent.putExtra("nid", nid);
		intent.putExtra("pay_type_baoyue", true);
		intent.putExtra("productId", productId);
		intent.putExtra("monthlyType", monthlyType);
		if(StringTools.isNotEmpty(monthMsg)){
			intent.putExtra("pay_xm_msg", monthMsg);
		}
		// isPromotion must be non-null here; it comes from the map in initPassData or from the
		// server replies.
		if (isPromotion.equals("true")) {
			intent.putExtra("pay_type_baoyue_type", "1");
			intent.putExtra("pay_type_baoyue_month", freeMonths);
		} else {
			intent.putExtra("pay_type_baoyue_type", "0");
		}
		intent.putExtra("order_price", originalPrice);
		intent.putExtra("pay_type_baoyue_freeprice", DISCOUNT_PRICE + "");

		if (mMap.get("datadotting") != null) {
			intent.putExtra("datadotting", mMap.get("datadotting") + "");
		}
		that.startActivity(intent);
	}

	@Override
	public void onOplPromptSuccessDilog() {
	}

	/**
	 * A cancelled prompt ends the attempt as an error with a user-cancelled toast.
	 */
	@Override
	public void onPromptFailureDilog() {
		errorMsg("用户取消");
	}

	@Override
	public void onDebookPromptSuccessDilog() {

	}

	/**
	 * Opens the package page with the address from the status check and exposes the session cookie
	 * through the static field.
	 */
	public void onBindSuccess() {
		Log.e("jsx=onBindSuccess=", "进入webview");

		Intent intent = new Intent(that, PackageOrderActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("content_name", catalogName);
		PACKAGE_LOGIN_COOKIE = seesionCookie;
		if (mMap.get("datadotting") != null) {
			intent.putExtra("datadotting", mMap.get("datadotting") + "");
		}
		that.startActivity(intent);
	}

	/**
	 * Runs on mHandler's thread and shows a toast only for a non-empty message. The listener is
	 * cleared after its first call, so any later result is only logged. The receiver is then
	 * unregistered.
	 */
	private void errorMsg(final String str) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (StringTools.isNotEmpty(str)) {
					ToastUtil.showToast(that, str);
				}
				if (mLoadingDialog != null) {
					mLoadingDialog.cancel();
				}
				if (listener != null) {
					listener.onError(0, mMap);
					listener = null;
				} else {
					Log.e("jsx=errorMsg", "listener==null");
				}
				destoryBroadcast();
			}
		});

	}

	/**
	 * Mirrors errorMsg but calls onSuccess with the same message, which may be empty.
	 */
	private void successMsg(final String str) {
		Log.e("jsx=successMsg=", "" + str);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (StringTools.isNotEmpty(str)) {
					ToastUtil.showToast(that, str);
				}
				if (mLoadingDialog != null) {
					mLoadingDialog.cancel();
				}
				if (listener != null) {
					listener.onSuccess(str, mMap);
					listener = null;
				} else {
					Log.e("jsx=successMsg", "listener==null");
				}
				destoryBroadcast();
			}
		});

	}

	/**
	 * Nulling the receiver after unregistering makes repeat calls skip the body; an unregister of
	 * a receiver that was never registered throws and is caught here.
	 */
	private void destoryBroadcast() {
		if (mPayReciver != null) {
			try {
				that.unregisterReceiver(mPayReciver);
				mPayReciver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Posts empty start and count values, then picks the catalog whose id equals nid, falling back
	 * to the first entry. It copies name, id, product and monthly type into fields and sets
	 * ChannelConstant.isNewBYType. It also fills the promotion and price fields before opening the
	 * monthly order screen.
	 */
	public void getBaoYueList() {
		JSONObject baoyueJson = new JSONObject();
		try {
			baoyueJson.put("start", "");
			baoyueJson.put("count", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			OkHttpUtils.postString().url("http://m.school-portal.example/client/interface/monthCatalogList")
					.content(baoyueJson.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					errorMsg("获取包月信息失败,请稍后再试");
				}
				@Override
				public void onResponse(String response, int id) {
					Log.e("jsx=getBaoYueList=", "" + response);
					mLoadingDialog.cancel();
					try {
						final BaoYueListBean mBaoYueListBean = GetJsonToJavaBean
								.getInstance().transition(response,
										BaoYueListBean.class);

						MonthCatalogListBean mMonthCatalogListBean = null;
						for (MonthCatalogListBean bean:mBaoYueListBean.getMonthCatalogList()) {
							// A null nid never matches, so the first entry is used.
							if(bean.getCatlogId().equals(nid)){
								mMonthCatalogListBean = bean;
								break;
							}
						}
						if(mMonthCatalogListBean == null){
							ToastUtil.showToast(that, "没有找到当前专区，自动使用第一个");
							// An empty list makes get(0) throw; the outer catch then reports the
							// error.
							mMonthCatalogListBean = mBaoYueListBean.getMonthCatalogList().get(0);
						}
						catalogName = mMonthCatalogListBean.getName();
						if(StringTools.isNotEmpty(catalogName)){
							catalogName = catalogName.replace("OTT", "");
						}
						nid = mMonthCatalogListBean.getCatlogId();
						productId = mMonthCatalogListBean.getProductId();
						monthlyType = mMonthCatalogListBean.getMonthlyType();

						try {
							// Uses the same fee comparison as the single-item path: an empty
							// realFee with price "0", or a realFee that differs from the price,
							// gives isNewBYType false.
							if(ChannelConstant.isSBType){
								boolean isDebook = false;
								if (StringTools.isEmpty(mMonthCatalogListBean
										.getRealFee())) {
									if (mMonthCatalogListBean.getPrice().equals(
											"0")) {
										isDebook = true;
									} else {
										isDebook = false;
									}
								} else {
									if (!mMonthCatalogListBean
											.getRealFee()
											.equals(mMonthCatalogListBean
													.getPrice())) {
										isDebook = true;
									} else {
										isDebook = false;
									}
								}
									Log.e("jsx=包月", "价格="+mMonthCatalogListBean.getPrice()+"="+mMonthCatalogListBean.getRealFee());
									if (isDebook) {
										ChannelConstant.isNewBYType = false;
										Log.e("jsx=包月", "价格=0，走普遍支付");
									} else {
										ChannelConstant.isNewBYType = true;
										Log.e("jsx=包月", "价格!!=0，走阳光计划支付");
									}
							}else{
								ChannelConstant.isNewBYType = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}



						if(null != mMonthCatalogListBean.getSalesActivityInfo() && null != mMonthCatalogListBean.getSalesActivityInfo().getActivityId()){
							isPromotion = "true";
							freeMonths = mMonthCatalogListBean.getSalesActivityInfo().getFreeMonths()+"";
							try {
								// Fees are divided by 100 with two decimals, so "1990" becomes
								// "19.90". Rounding only matters for fractional input: "1.5" gives
								// 0.015, which becomes "0.02".
								DISCOUNT_PRICE = (new BigDecimal(mMonthCatalogListBean.getRealFee()).divide(new BigDecimal(100), 2,
										BigDecimal.ROUND_HALF_UP).toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								originalPrice = (new BigDecimal(mMonthCatalogListBean.getPrice()).divide(new BigDecimal(100), 2,
										BigDecimal.ROUND_HALF_UP).toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								int ru = mMonthCatalogListBean.getSalesActivityInfo().getRuleType();
								String endO = mMonthCatalogListBean.getSalesActivityInfo().getEndOperate();
								// endOperate "1" selects the auto-renew text; "2", empty or any
								// other value keeps the auto-unsubscribe text.
								String endS = "自动退订";
								if(StringTools.isNotEmpty(endO)){
									if(endO.equals("1")){
										endS = "自动续订";
									}else if(endO.equals("2")){
										endS = "自动退订";
									}
								}else{
									endS = "自动退订";
								}

								if(ru == 1){//ruleType包月模式：1-限免;2-限免到期;3-预缴赠送;4-预缴特价
									// Example: freeMonths 3 with endOperate "1" gives
									// "限免3个月，到期自动续订".
									monthMsg = "限免" + mMonthCatalogListBean.getSalesActivityInfo().getFreeMonths() + "个月，到期"+endS;
								}else if(ru == 2){
									monthMsg = "限免至" + mMonthCatalogListBean.getSalesActivityInfo().getFreeEndMonth() + ",到期"+endS;
								}else if(ru == 3){
									monthMsg = "预缴"+mMonthCatalogListBean.getSalesActivityInfo().getPrePayMonths()+"享受"+mMonthCatalogListBean.getSalesActivityInfo().getMonthlyMonths()+"月包月权益,到期"+endS;
								}else if(ru == 4){
									monthMsg = "预缴"+mMonthCatalogListBean.getSalesActivityInfo().getPrePayMonths()+"享受"+mMonthCatalogListBean.getSalesActivityInfo().getPrePaySaleAmount()+"元特价,到期"+endS;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							// DISCOUNT_PRICE is left unchanged here, so it keeps whatever an
							// earlier promotion set.
							isPromotion = "false";
							try {
								originalPrice = (new BigDecimal(mMonthCatalogListBean.getPrice()).divide(new BigDecimal(100), 2,
										BigDecimal.ROUND_HALF_UP).toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}



						showOrderPromptDialog();
					} catch (Exception e) {
						e.printStackTrace();
						errorMsg("获取包月信息失败,请稍后再试");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
